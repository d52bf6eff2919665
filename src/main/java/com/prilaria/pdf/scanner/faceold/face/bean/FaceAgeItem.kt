/*
 * Holds one age option and whether it is currently chosen.
 */
package com.prilaria.pdf.scanner.faceold.face.bean

data class FaceAgeItem(
        var age : Int = 0,
        var isChoose : Boolean = false
) {
}
