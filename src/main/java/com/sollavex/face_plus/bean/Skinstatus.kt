/*
 * Holds four skin scores as doubles: acne, dark circle, health, stain.
 */
package com.sollavex.face_plus.bean

data class Skinstatus(var acne:Double,
                 var dark_circle:Double,
                 var health:Double,
                 var stain:Double)
