/*
 * An OkHttp interceptor that, unless its level is NONE, prints the request line, then headers and
 * body as the level allows, passes the request on, and prints the response the same way. The
 * response is returned unchanged. The level is read once at the start of each call, so a change
 * takes effect from the next call.
 */
package com.valteren.whpe.seniorscardrefund

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer

/**
 * prints each call to standard output: NONE nothing, BASIC the lines, HEADERS also the headers,
 * BODY also the bodies
 */
class MyHttpLoggingInterceptor : Interceptor {

    private var level = HttpLoggingInterceptor.Level.NONE

    /**
     * Returns this so the level can be set in the same expression that builds the client.
     */
    fun setLevel(level: HttpLoggingInterceptor.Level): MyHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // At NONE the call passes straight through, with nothing copied or printed.
        if (level == HttpLoggingInterceptor.Level.NONE) return chain.proceed(request)
        // True for HEADERS and BODY; bodies are printed only at BODY.
        val headers = level != HttpLoggingInterceptor.Level.BASIC
        val bodies = level == HttpLoggingInterceptor.Level.BODY
        println("--> ${request.method()} ${request.url()}")
        if (headers) print(request.headers())
        if (bodies && request.body() != null) {
            val buffer = Buffer()
            // Writes the body into a separate buffer only to print it; the request passed on below
            // is the same object.
            request.body()!!.writeTo(buffer)
            println(buffer.readUtf8())
        }
        val response = chain.proceed(request)
        println("<-- ${response.code()} ${response.message()} ${response.request().url()}")
        if (headers) print(response.headers())
        // peekBody copies the bytes without consuming the response body, so the caller can still
        // read it in full.
        if (bodies && response.body() != null) println(response.peekBody(Long.MAX_VALUE).string())
        return response
    }
}
