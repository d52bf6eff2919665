/*
 * Runs face detection and the aging effect for one stored face image, then hands off to the result
 * screen. onCreate reads the face type and target age from the intent; for type 5 it inflates the
 * aging layout and asks the presenter to detect a face in the first stored face image. showResult
 * decodes that image, processes it with the detection result and target age, saves the crop and
 * calls onFaceProcessed, which opens FaceOlderResultActivity once every expected image is done.
 * Errors stop the animations and show a dialog whose dismissal finishes this screen with the
 * choose-first flag, and any result from the result screen is forwarded unchanged to this screen's
 * caller.
 */
package com.prilaria.pdf.scanner.faceold.face

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.lottie.LottieAnimationView
import com.prilaria.pdf.scanner.analytics.Analytics
import com.prilaria.pdf.scanner.faceold.base.BaseTitleActivity
import com.prilaria.pdf.scanner.faceold.face.bean.FaceDetectResult
import com.prilaria.pdf.scanner.faceold.face.factory.ModelFactory
import com.prilaria.pdf.scanner.faceold.facehelper.BitmapStore
import com.prilaria.pdf.scanner.faceold.faceplus.FaceDetectPresenter
import com.prilaria.pdf.scanner.faceold.processor.FaceImageProcessor
import com.prilaria.pdf.scanner.util.Logger
import com.easyscanner.picpdf.R
import com.sollavex.sdk.core.base.common.utils.BitmapUtils
import com.sollavex.face_plus.a.ObservableTransformers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

/**
 * “检测人脸”Activity
 */
class FaceDetectActivity : BaseTitleActivity(), FaceContract.DetectView {
    private val tag: String = javaClass.simpleName
    /**
     * Created during construction with this activity as the argument, before onCreate has run.
     */
    private var presenter: FaceContract.Model? = ModelFactory.createModel(this, FaceDetectPresenter::class.java)

    private var faceType: Int = 0
    private var detectResult: FaceDetectResult? = null
    /**
     * successCount and totalCount gate onFaceProcessed: the result screen opens only when they
     * become equal. showResult resets successCount to 0, and its success path sets totalCount to
     * 1.
     */
    private var successCount: Int = 0
    private var totalCount: Int = 0
    private var disposable: Disposable? = null
    private var errorDialogBuilder: AlertDialog.Builder? = null

    /**
     * The default of 40 is also the fallback in readIntent when the intent lacks the age extra, as
     * with start().
     */
    private var targetAge: Int = 40

    @BindView(R.id.viewstub)
    @JvmField
    var mViewStub: ViewStub? = null

    private var lottieView: LottieAnimationView? = null
    private var ageTipView: TextView? = null

    private var progressAnimator: ValueAnimator? = null

    fun currentTag(): String? {
        return tag
    }

    fun currentDetectResult(): FaceDetectResult? {
        return detectResult
    }

    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
    }

    fun currentTargetAge(): Int {
        return targetAge
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_activity_face_detect)
        ButterKnife.bind(this)
        initTitleBar()
        readIntent()
        initOlderView()
        Analytics.getInstance().logEvent("older_scan_show")
    }

    private fun initTitleBar() {
        titleBar?.setSettingDrawble(R.drawable.ic_back)
        titleBar?.setSettingVisible(false)
    }

    fun readIntent() {
        val intent = intent
        if (null != intent) {
            // Missing extras leave faceType at 0 and targetAge at 40; only type 5 does anything in
            // initOlderView.
            faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0)
            targetAge = intent.getIntExtra(getString(R.string.extra_key_chooose_age), 40)
        }
    }

    fun initOlderView() {
        // face type 5 is the aging effect
        if (faceType == 5) {
            mViewStub = findViewById(R.id.viewstub)
            val olderLayout = mViewStub?.inflate()
            lottieView = olderLayout?.findViewById(R.id.lav_older)
            ageTipView = olderLayout?.findViewById(R.id.tv_age_tip)
            // The returned Disposable is kept so that onDestroy or showNoFaceError can dispose the
            // detection work.
            presenter?.detectFace(BitmapStore.getFirstFacePath(this), 0).also {
                disposable = it
            }
            ageTipView?.let {
                val ageFormat = getString(R.string.time_is_accelerating)
                // The age is passed as a string into the localized format.
                it.text = String.format(ageFormat, targetAge.toString())
            }
        }
    }

    override fun onDestroy() {
        if (null != disposable) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }
        stopAnimations()
        super.onDestroy()
    }

    override fun showResult(result: FaceDetectResult) {
        // Stored before the pipeline starts because the map step reads it through
        // currentDetectResult().
        detectResult = result
        successCount = 0
        disposable = Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            try {
                val cropBitmap = BitmapFactory.decodeFile(BitmapStore.getFirstFacePath(this))
                emitter.onNext(cropBitmap)
            } catch (e: OutOfMemoryError) {
                Logger.e(currentTag(), e)
                emitter.onError(e)
                System.gc()
            }
        })
            .map { cropBitmap ->
                var olderBitmap: Bitmap
                try {
                    olderBitmap = FaceImageProcessor.process(
                        this, cropBitmap, currentDetectResult(),
                        currentTargetAge()
                    )
                } catch (e: OutOfMemoryError) {
                    Logger.e(currentTag(), e)
                    System.gc()
                    olderBitmap = cropBitmap
                }
                // The crop is recycled only when processing returned a different bitmap. After the
                // fallback, or when the same instance comes back, recycling would destroy the
                // bitmap passed downstream.
                if (cropBitmap != olderBitmap) {
                    BitmapUtils.recycle(cropBitmap)
                }
                olderBitmap
            }
            .compose(ObservableTransformers.applySchedulers())
            .subscribe({
                BitmapStore.saveCropImage(this, it)
                setTotalCount(1)
                onFaceProcessed()
            }, {
                showNoFaceError()
            })
    }

    override fun showNoFaceError() {
        // Disposes whichever work the disposable last holds. The error dialog then ends the screen
        // when it is dismissed.
        if (null != disposable) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }
        stopAnimations()
        showErrorDialog(getString(R.string.upload_human_face))
    }

    override fun showServiceError() {
        Logger.e(tag, "Face++请求服务器错误，替换为腾讯AI服务器")
        // A server error takes the same path as a missing face.
        showNoFaceError()
    }

    override fun showError() {
        stopAnimations()
        showErrorDialog(getString(R.string.net_error))
    }

    fun onFaceProcessed() {
        successCount += 1
        if (successCount == totalCount) {
            stopAnimations()
            // Other face types only stop the animations here.
            if (faceType == 5) {
                openOlderResult()
            }
        }
    }

    private fun openOlderResult() {
        val intent = Intent(this, FaceOlderResultActivity::class.java)
        intent.putExtra(getString(R.string.extra_key_chooose_age), targetAge)
        // Request code 103 is not checked in onActivityResult.
        startActivityForResult(intent, 103)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child result, including the retest extra from the result screen, is passed unchanged
        // to this activity's caller before finishing.
        setResult(resultCode, data)
        finish()
    }

    private fun stopAnimations() {
        // Each animation is cancelled and its reference cleared only while it is running.
        progressAnimator?.let {
            if (it.isRunning) {
                it.cancel()
                progressAnimator = null
            }
        }
        lottieView?.let {
            if (it.isAnimating) {
                it.cancelAnimation()
                lottieView = null
            }
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        return false
    }

    private fun showErrorDialog(message: String) {
        // No dialog is shown on a window that is going away.
        if (isFinishing || isDestroyed) {
            return
        }
        if (null == errorDialogBuilder) {
            // The builder is created once and reused; each error call replaces its message, and
            // show() makes a new dialog from it.
            errorDialogBuilder = AlertDialog.Builder(this)?.apply {
                setPositiveButton(getString(R.string.retry), RetryClickListener())
                    .setNegativeButton(getString(R.string.cancel), CancelClickListener())
                    .setOnDismissListener {
                        val data = Intent()
                        data.putExtra(getString(R.string.extra_key_choose_first), true)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
            }
        }
        errorDialogBuilder?.setMessage(message)
        errorDialogBuilder?.show()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, faceType: Int, requestCode: Int) {
            // Sends no age extra, so the detect screen uses the default of 40.
            val intent = Intent(activity, FaceDetectActivity::class.java)
            intent.putExtra(activity.resources.getString(R.string.extra_key_face_type), faceType)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun startWithAge(activity: Activity, faceType: Int, targetAge: Int, requestCode: Int) {
            val intent = Intent(activity, FaceDetectActivity::class.java)
            intent.putExtra(activity.resources.getString(R.string.extra_key_face_type), faceType)
            intent.putExtra(activity.resources.getString(R.string.extra_key_chooose_age), targetAge)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    class RetryClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
