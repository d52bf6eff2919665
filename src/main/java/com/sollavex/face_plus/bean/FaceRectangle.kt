/*
 * Four mutable Int fields giving a rectangle's height, left and top offsets, and width.
 */
package com.sollavex.face_plus.bean

data class FaceRectangle(
    var height:Int,
    var left:Int,
    var top:Int,
    var width:Int
)
