/*
 * Pairs a Double threshold with a Double value in one mutable record.
 */
package com.sollavex.face_plus.bean

data class Facequality(
    var threshold: Double,
    var value: Double
)
