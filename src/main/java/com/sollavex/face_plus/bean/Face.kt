/*
 * Groups one face's attributes, bounding rectangle, token string and landmark into a single
 * mutable record.
 */
package com.sollavex.face_plus.bean

data class Face(
    var attributes: Attributes,
    var face_rectangle: FaceRectangle,
    var face_token: String,
    var landmark: Landmark
)
