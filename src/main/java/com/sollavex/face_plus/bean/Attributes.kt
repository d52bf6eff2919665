/*
 * Groups the per-face attribute objects, with one property for each attribute named in the detect
 * request.
 */
package com.sollavex.face_plus.bean

data class Attributes(
        var age:Age,
        var beauty: Beauty,
        var emotion:Emotion,
        var facequality:Facequality,
        var gender:Gender,
        var skinstatus:Skinstatus,
        var smile: Smile,
        var ethnicity:Ethnicity,
        var headpose:Headpose
)
