/*
 * Rectangle and token pair used as the element type of FaceplusCompareResult.faces1.
 */
package com.sollavex.face_plus.bean

data class Faces1(
    var face_rectangle: FaceRectangle,
    var face_token: String
)
