/*
 * Holds a head's pitch, roll and yaw angles as floats.
 */
package com.sollavex.face_plus.bean

data class Headpose(var pitch_angle:Float,
               var roll_angle:Float,
               var yaw_angle:Float)
