/*
 * Open base for the result types shown here. None of them passes position, so it starts at 0.
 */
package com.sollavex.face_plus.bean

open class FaceplusResult(
    var request_id: String?,
    var time_used: Int,
    var error_message: String? = "",
    var position: Int = 0
)
