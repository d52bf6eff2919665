/*
 * Describes one entry by type, image number, title and lock state.
 */
package com.prilaria.pdf.scanner.faceold.face.bean

data class FaceItem (
        var type: Int = 0,
        var image: Int=0,
        var title: String? = "",
        var lockDesc: String? = "",
        var isLock: Boolean=false
)
