/*
 * Holds process-wide API credentials that the detection calls read on each request.
 */
package com.sollavex.face_plus

class FaceConfig {
    companion object {
        var apiKey:String=""
        var apiSecret:String=""

        @JvmStatic
        fun setApiCredentials(apiKey:String,apiSecret:String){
            this.apiKey=apiKey
            this.apiSecret=apiSecret
        }
    }
}
