/*
 * Adds a list of FaceplusUser matches to the base result fields.
 */
package com.sollavex.face_plus.bean

class FaceplusSearchResult(request_id: String?, var results: List<FaceplusUser>, time_used: Int, error_message: String?) :
    FaceplusResult(request_id, time_used, error_message) {

    /**
     * Prints only the match list, not the base fields.
     */
    override fun toString(): String {
        return "FaceplusSearchResult(results=$results)"
    }
}
