/*
 * Holds the estimated age as an integer value within the detection attributes.
 */
package com.sollavex.face_plus.bean

data class Age(var value:Int)
