/*
 * Pairs two detected faces with a confidence value for their comparison.
 */
package com.prilaria.pdf.scanner.faceold.face.bean

data class FaceCompareResult(
        var confidence : Double = 0.0,
        var face1 : FaceDetectResult? = null,
        var face2 : FaceDetectResult? = null
) {
}
