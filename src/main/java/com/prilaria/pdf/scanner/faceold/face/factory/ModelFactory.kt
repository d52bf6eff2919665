package com.prilaria.pdf.scanner.faceold.face.factory

import com.prilaria.pdf.scanner.faceold.faceplus.FaceDetectPresenter
import com.prilaria.pdf.scanner.faceold.face.FaceContract

object ModelFactory {

    // Returns null for any class that has no known implementation
    fun <T> createModel(view: FaceContract.DetectView, clazz: Class<T>): FaceContract.Model? {
        return when {
            // Matches the exact class only; any other class, even a subclass, yields null, and the
            // view is passed in.
            clazz == FaceDetectPresenter::class.java -> FaceDetectPresenter(view)
            else -> null
        }
    }
}
