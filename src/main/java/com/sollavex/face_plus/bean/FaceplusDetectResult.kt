/*
 * Adds an optional image id and a list of Face records to the base result. The remaining arguments
 * are forwarded to the base.
 */
package com.sollavex.face_plus.bean

class FaceplusDetectResult(request_id: String?, var image_id: String?, time_used: Int, error_message: String?, var faces: List<Face>) : FaceplusResult(request_id, time_used, error_message){

    /**
     * Leaves the inherited base fields out of the printed text.
     */
    override fun toString(): String {
        return "FaceplusDetectResult(image_id=$image_id, faces=$faces)"
    }
}
