/*
 * Decides whether a response is usable by checking its error message against a fixed list of fatal
 * messages.
 */
package com.sollavex.face_plus.b

import com.sollavex.face_plus.bean.FaceplusResult

object ErrorFilter {
    private val ERROR_MESSAGES= arrayOf("AUTHORIZATION_ERROR:Denied by Client",
            "AUTHORIZATION_ERROR:Denied by Admin",
            "AUTHORIZATION_ERROR:Insufficient Account Balance",
            "API_NOT_FOUND",
            "INTERNAL_ERROR")

    fun isValidResult(result: FaceplusResult): Boolean {
        if (result.error_message.isNullOrEmpty()){
            return true
        }else{
            var valid=true
            // The match is exact, so any message not in the list still counts as valid.
            ERROR_MESSAGES.forEach {
                if (it.equals(result.error_message)) valid=false
            }
            return valid
        }
    }
}
