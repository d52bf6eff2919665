/*
 * Declares the callbacks a face detection screen receives, and a model whose detectFace starts
 * work on an image path and position and returns a Disposable or null.
 */
package com.prilaria.pdf.scanner.faceold.face

import com.prilaria.pdf.scanner.faceold.face.bean.FaceDetectResult
import io.reactivex.disposables.Disposable

interface FaceContract {

    interface  DetectView {

        fun showNoFaceError()

        fun showResult(result: FaceDetectResult)

        fun showServiceError()

        fun showError()
    }

    interface Model {

        fun detectFace(path: String, position: Int): Disposable?
    }

    interface Presenter {

    }
}
