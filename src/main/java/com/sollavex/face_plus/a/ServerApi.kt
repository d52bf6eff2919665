/*
 * Declares the Retrofit interface for the remote detect endpoint. It has two form-encoded POSTs to
 * the same path that differ only in how the image is sent, as base64 data or as a URL. Each
 * returns an Observable of the parsed FaceplusDetectResult.
 */
package com.sollavex.face_plus.a

import com.sollavex.face_plus.bean.FaceplusDetectResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ServerApi {

    @POST("/facepp/v3/detect")

    @FormUrlEncoded
    fun detectBase64(
            @Field("api_key")  apikey:String,
            @Field("api_secret") api_secret:String,
            @Field("image_base64") imgBase64:String,
            @Field("return_landmark") landmark:Int,
            @Field("return_attributes") attributes:String
    ): Observable<FaceplusDetectResult>


    @POST("/facepp/v3/detect")
    @FormUrlEncoded
    fun detectUrl(
            @Field("api_key") apikey:String,
            @Field("api_secret") api_secret:String,
            @Field("image_url") imgUrl:String,
            @Field("return_landmark") landmark: Int,
            @Field("return_attributes")attributes: String
    ):Observable<FaceplusDetectResult>

}
