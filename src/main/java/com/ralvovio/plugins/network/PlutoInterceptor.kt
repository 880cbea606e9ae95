/*
 * OkHttp interceptor that forwards each request untouched and returns the downstream response as
 * it comes back.
 */
package com.ralvovio.plugins.network

import androidx.annotation.Keep
import okhttp3.Interceptor
import okhttp3.Response

@Keep
class PlutoInterceptor() : Interceptor {

    /**
     * Passes the request through unchanged
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request()
        // proceed hands the same request to the next interceptor in the chain.
        val response = chain.proceed(newRequest)
        return response
    }
}
