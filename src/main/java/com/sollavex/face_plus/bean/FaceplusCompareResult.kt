/*
 * Extends the shared result base with a Double confidence, two face lists and two image ids. The
 * request id, time used and error message go straight to the base constructor, so position stays
 * 0.
 */
package com.sollavex.face_plus.bean

class FaceplusCompareResult(
    request_id: String?, var confidence: Double, var faces1: List<Faces1>, var faces2: List<Faces2>, var image_id1: String, var image_id2: String, time_used: Int, error_message: String?
) : FaceplusResult(request_id, time_used, error_message){

    /**
     * Prints only this class's own fields; the inherited request id, time, error and position are
     * left out.
     */
    override fun toString(): String {
        return "FaceplusCompareResult(confidence=$confidence, faces1=$faces1, faces2=$faces2, image_id1='$image_id1', image_id2='$image_id2')"
    }
}
