/*
 * Supplies one shared transformer that moves subscription and unsubscription to the io scheduler
 * and delivers items on the Android main thread. applySchedulers casts that single Any-typed
 * instance to the caller's type. This works because the transformer only changes threads and never
 * touches the items.
 */
package com.sollavex.face_plus.a

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ObservableTransformers {
    fun <T: Any> applySchedulers(): ObservableTransformer<T, T> {
        return IoMainTransformer as ObservableTransformer<T,T>
    }

    private object IoMainTransformer: ObservableTransformer<Any, Any>{
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return schedule(upstream)
        }

        private fun schedule(upstream: Observable<Any>): Observable<Any> {
            return upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

    }
}
