/*
 * Holds a smile value as a double with an integer threshold.
 */
package com.sollavex.face_plus.bean

data class Smile(var threshold:Int,
            var value:Double)
