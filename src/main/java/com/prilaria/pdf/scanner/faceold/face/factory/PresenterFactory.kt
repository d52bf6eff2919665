package com.prilaria.pdf.scanner.faceold.face.factory

import com.prilaria.pdf.scanner.faceold.faceplus.FaceDetectModel
import com.prilaria.pdf.scanner.faceold.face.FaceContract

object PresenterFactory {

    // Returns null for any class that has no known implementation
    fun <T> createPresenter(clazz: Class<T>): FaceContract.Presenter? {
        return when {
            // Matches the exact class only; any other class, even a subclass, yields null.
            clazz == FaceDetectModel::class.java  -> FaceDetectModel()
            else -> null
        }
    }
}
