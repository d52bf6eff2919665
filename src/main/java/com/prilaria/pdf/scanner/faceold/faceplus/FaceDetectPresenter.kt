/*
 * Runs one face-detection request for an image path and reports the outcome to the view.
 * detectFace first checks the network, then takes an Observable from FaceDetectModel, filters
 * results with a Predicate that reports rejections itself, applies the shared schedulers and
 * subscribes. Offline calls get showError, failed or empty results get showServiceError or
 * showNoFaceError, stream errors get showNoFaceError, and accepted results get showResult. The
 * returned Disposable lets the caller cancel the request.
 */
package com.prilaria.pdf.scanner.faceold.faceplus

import com.prilaria.pdf.scanner.faceold.face.FaceContract
import com.prilaria.pdf.scanner.faceold.face.factory.PresenterFactory
import com.prilaria.pdf.scanner.faceold.facehelper.FaceResultMapper
import com.sollavex.lib.base.core.common.util.LogUtil
import com.sollavex.lib.base.core.common.util.NetworkUtil
import com.sollavex.face_plus.b.ErrorFilter
import com.sollavex.face_plus.a.ObservableTransformers
import com.sollavex.face_plus.bean.FaceplusDetectResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class FaceDetectPresenter(val view: FaceContract.DetectView
) : FaceContract.Model {

    val tag = javaClass.simpleName

    /**
     * Created once per presenter through PresenterFactory and reused for every detectFace call.
     */
    private var model: FaceDetectModel? = PresenterFactory.createPresenter(FaceDetectModel::class.java) as FaceDetectModel

    override fun detectFace(path: String,position:Int): Disposable? {
        var networkAvailable = false
        if (NetworkUtil.isNetworkAvailable()) {
            networkAvailable = true
        }
        // Offline, no request is made and null is returned, so callers must accept a null
        // Disposable.
        if (!networkAvailable) {
            view.showError()
            return null
        }

        // Rejected items never reach resultConsumer, because the filter itself has already called
        // the matching view error.
        val resultFilter: Predicate<FaceplusDetectResult> = object : Predicate<FaceplusDetectResult> {
            override fun test(it: FaceplusDetectResult): Boolean {
                // Only results that pass ErrorFilter and have at least one face reach showResult.
                // A failed result shows the service error, and a valid result with no faces the no-face error.
                val valid = ErrorFilter.isValidResult(it) && !it.faces.isEmpty()
                if (!valid) {
                    // Example: a result that passes ErrorFilter but has an empty faces list lands
                    // in the else branch and shows the no-face error.
                    if (!ErrorFilter.isValidResult(it)) {
                        view.showServiceError()
                    } else {
                        view.showNoFaceError()
                    }
                }
                return valid
            }
        }

        val resultConsumer: Consumer<FaceplusDetectResult> = object : Consumer<FaceplusDetectResult> {
            override fun accept(t: FaceplusDetectResult) {
                handleResult(t)
            }

            private fun handleResult(result: FaceplusDetectResult) {
                LogUtil.d(tag, "face++人脸识别结果：$result")
                // Only filtered results arrive here, so the mapped result always has at least one
                // face.
                view.showResult(FaceResultMapper.convert(result))
            }
        }

        val errorConsumer: Consumer<Throwable> = object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                handleError(t)
            }

            // Any stream error, including a request failure, goes to showNoFaceError. showError is
            // reached only through the network check above.
            private fun handleError(e: Throwable) {
                view.showNoFaceError()
            }
        }

        // Path and position pass through unchanged, and the class argument only fixes the generic
        // type for the cast.
        val requestNetwork = model?.detectFace(path, FaceplusDetectResult::class.java,position) as Observable<FaceplusDetectResult>
        // The filter runs before compose; disposing the returned Disposable before an item arrives
        // means the view gets no callback.
        return requestNetwork
                .filter(resultFilter)
                .compose(ObservableTransformers.applySchedulers())
                .subscribe(resultConsumer, errorConsumer)
    }

}
