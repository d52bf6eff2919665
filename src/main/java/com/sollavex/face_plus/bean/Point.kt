package com.sollavex.face_plus.bean

/**
 * A landmark point in pixels of the detected image.
 */
data class Point(var x: Int, var y: Int)
