/*
 * An RxJava map step that writes the request index into the result's position and passes the same
 * object on; UrlMapper does the same under another type name.
 */
package com.sollavex.face_plus.a

import com.sollavex.face_plus.bean.FaceplusResult
import io.reactivex.functions.Function

/**
 * Stamps the request's index on the result as position and hands the result on.
 */
open class Base64Mapper<T : FaceplusResult>(private val position: Int) : Function<T, T> {
    override fun apply(result: T): T {
        result.position = position
        return result
    }
}

class UrlMapper<T : FaceplusResult>(position: Int) : Base64Mapper<T>(position)
