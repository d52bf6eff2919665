/*
 * Pairs a face token with its failure reason; either may be null.
 */
package com.sollavex.face_plus.bean

data class FailureDetail(val face_token: String?,
                    val reason: String?)
