package com.sollavex.face_plus.a

import io.reactivex.f_2
import io.reactivex.i
import io.reactivex.j

object ObservableTransformers {
    fun <T: Any> applySchedulers(): j<T, T> {
        // One shared transformer serves every element type through this unchecked cast.
        return IoMainTransformer as j<T,T>
    }

    private object IoMainTransformer: j<Any, Any>{
        override fun a(upstream: f_2<Any>): i<Any> {
            return schedule(upstream)
        }

        private fun schedule(upstream: f_2<Any>): f_2<Any> {
            return upstream.b(io.reactivex.f.a_2.b())
                    .c(io.reactivex.f.a_2.b())
                    .a(io.reactivex.a.b.a_2.a())
        }

    }
}
