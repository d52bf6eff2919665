/*
 * Data holder with seven mutable Double fields, one per emotion label.
 */
package com.sollavex.face_plus.bean

data class Emotion(
    var anger:Double,
    var disgust:Double,
    var fear:Double,
    var happiness:Double,
    var neutral:Double,
    var sadness:Double,
    var surprise:Double
)
