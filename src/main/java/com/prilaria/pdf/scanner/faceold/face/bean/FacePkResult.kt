/*
 * Holds two detected faces side by side, without any score.
 */
package com.prilaria.pdf.scanner.faceold.face.bean

data class FacePkResult(
        var face1: FaceDetectResult? = null,
        var face2: FaceDetectResult? = null
) {
}
