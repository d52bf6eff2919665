package com.sollavex.face_plus.a

import com.sollavex.face_plus.bean.FaceplusDetectResult
import io.reactivex.f_2
import retrofit2.b.c_2
import retrofit2.b.e_2
import retrofit2.b.o

/**
 * Both methods hit the same detect path with identical fields, except that the image goes as
 * image_base64 or image_url.
 */
interface ServerApi {

    @o(a= "/facepp/v3/detect")

    @e_2
    fun detectBase64(
            @c_2(a = "api_key")  apikey:String,
            @c_2(a = "api_secret") api_secret:String,
            @c_2(a = "image_base64") imgBase64:String,
            @c_2(a = "return_landmark") landmark:Int,
            @c_2(a = "return_attributes") attributes:String
    ): f_2<FaceplusDetectResult>


    @o(a = "/facepp/v3/detect")
    @e_2
    fun detectUrl(
            @c_2(a = "api_key") apikey:String,
            @c_2(a = "api_secret") api_secret:String,
            @c_2(a = "image_url") imgUrl:String,
            @c_2(a = "return_landmark") landmark: Int,
            @c_2(a = "return_attributes")attributes: String
    ):f_2<FaceplusDetectResult>

}
