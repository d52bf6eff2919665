/*
 * Holds one mutable String value, which is empty when not passed.
 */
package com.sollavex.face_plus.bean

data class Ethnicity(
    var value: String = ""
)
