/*
 * Holds one faceset response: its token, outer id, tags, display name, counts of faces added and
 * in total, per-face failure details and face tokens, while request id, time used and error
 * message go to FaceplusResult's constructor.
 */
package com.sollavex.face_plus.bean

/**
 * Only the var parameters become properties; requestId, timeUsed and errorMessage go straight to
 * FaceplusResult.
 */
class Faceset(requestId: String?,
              var faceset_token: String?,
              var outer_id: String?,
              var tags: String?,
              var face_added: Int,
              var face_count: Int,
              var failure_detail: List<FailureDetail>,
              var face_tokens: List<String>,
              timeUsed: Int, errorMessage: String?,
              var display_name: String?) : FaceplusResult(requestId, timeUsed, errorMessage) {

    override fun toString(): String {
        // Leaves out face_tokens, display_name and the inherited fields.
        return "Faceset(faceset_token=$faceset_token, outer_id=$outer_id, tags=$tags, face_added=$face_added, face_count=$face_count, failure_detail=$failure_detail)"
    }
}
