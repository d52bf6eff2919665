/*
 * Same shape as Faces1, used as the element type of FaceplusCompareResult.faces2.
 */
package com.sollavex.face_plus.bean

data class Faces2(
    var face_rectangle: FaceRectangle,
    var face_token: String
)
