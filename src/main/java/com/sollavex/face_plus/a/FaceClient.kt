/*
 * Sends face-detection requests through a single lazily created client, with either base64 image
 * data or an image URL. Construction builds Retrofit over one OkHttp client. Each detect call
 * makes a ServerApi proxy and posts the stored credentials with a fixed attribute list. It
 * subscribes on the io scheduler, delivers results on the main thread, and maps the response with
 * a mapper carrying the caller's position.
 */
package com.sollavex.face_plus.a

import com.sollavex.face_plus.FaceConfig
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class FaceClient private constructor(){
    private val tag=javaClass.simpleName
    private var retrofit: Retrofit? = null
    private var secondRetrofit: Retrofit? = null

    init {
        initRetrofit()
    }

    private fun initRetrofit() {
        // Connect, read and write each get their own timeout of timeoutSeconds, which is 60
        // seconds.
        val client=OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds,TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds,TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds,TimeUnit.SECONDS).build()
        retrofit=Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
        secondRetrofit=Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
    }


    private fun <T> createService(clz:Class<T>):T{
        // init always sets retrofit during construction, so the assertion holds for any instance.
        return retrofit!!.create(clz)
    }


    fun detectFaceBase64(imgBase64:String,position:Int): Observable<*> {
        // Credentials are read per call, so updating FaceConfig needs no client rebuild.
        // return_landmark is 1, the attribute list is fixed, and position goes to the mapper.
        return createService(ServerApi::class.java).detectBase64(
                FaceConfig.apiKey, FaceConfig.apiSecret, imgBase64, 1, "gender,age,smiling,facequality,beauty,skinstatus,emotion,ethnicity,headpose")
                .compose(ObservableTransformers.applySchedulers())
                .map(Base64Mapper(position))
    }

    /**
     * Sends the same request as detectFaceBase64 but with image_url, and maps the response with
     * UrlMapper instead.
     */
    fun detectFaceUrl(imgUrl: String, position: Int): Observable<*> {
        return createService(ServerApi::class.java).detectUrl(
                FaceConfig.apiKey, FaceConfig.apiSecret,imgUrl,1,"gender,age,smiling,facequality,beauty,skinstatus,emotion,ethnicity,headpose")
                .compose(ObservableTransformers.applySchedulers())
                .map(UrlMapper(position))
    }
    companion object {
        /**
         * Volatile lets threads that pass the unlocked null check see a fully built client.
         */
        @Volatile
        private var instance: FaceClient?=null
        private var baseUrl="https://api-cn.faceplusplus.com"
        private var timeoutSeconds=60L

        fun getInstance():FaceClient?{
            // Double-checked: the inner check stops two threads that both saw null from building
            // two clients.
            if (null==instance){
                synchronized(FaceClient::class.java){
                    if (null==instance){
                        instance= FaceClient()
                    }
                }
            }
            return instance
        }
    }
}
