/*
 * Holds one OkHttpClient and caches Retrofit services built on it per interface and base URL,
 * using Moshi for JSON and posting callbacks to the main thread. Every request passes an
 * interceptor that adds the current default arguments from networkConfig to the query string.
 * server() rewrites base URLs when the rx.server property is set and runs at each lookup, so the
 * cache key changes with it. The listener interfaces give success, status-failure and error
 * callbacks for each shape of result.
 */
package com.ixdalio.rx.network

import android.os.Handler
import android.os.Looper
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The app's Retrofit services. Every base URL the code names keeps its path; the system property
 * `rx.server` (such as `http://127.0.0.1:8080`), when set, replaces its scheme, host and port.
 */
object Network {

    private const val BASE_URL = "http://api.example/app/"

    /**
     * Computed on each read, so a change to rx.server applies from then on; with the property set,
     * this URL, having no path, becomes the property value itself.
     */
    val h5Url: String get() = server("http://h5.example")

    val resUrl: String get() = server("http://res.example/")

    val networkConfig = NetworkConfig()

    private val services = ConcurrentHashMap<String, Any>()

    /**
     * Built on first use; the interceptor reads networkConfig on each request, so default
     * arguments set later still apply.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val url = chain.request().url().newBuilder()
                // setQueryParameter replaces any value of the same name the call already had.
                networkConfig.defaultArgs().forEach { (k, v) -> url.setQueryParameter(k, v) }
                chain.proceed(chain.request().newBuilder().url(url.build()).build())
            }
            .build()
    }

    /** The service for [baseUrl], made once and kept. */
    @JvmOverloads
    fun <T> load(service: Class<T>, baseUrl: String = BASE_URL): T {
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service.name + "@" + server(baseUrl)) { createApi(service, baseUrl) as Any } as T
    }

    /** A new service for [baseUrl]. */
    @JvmOverloads
    fun <T> createApi(service: Class<T>, baseUrl: String = BASE_URL): T =
        Retrofit.Builder()
            .baseUrl(server(baseUrl))
            .client(client)
            // As on Android, answers reach the callbacks on the main thread.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build()
            .create(service)

    private fun server(url: String): String {
        val server = System.getProperty("rx.server")?.trimEnd('/') ?: return url
        // Trailing slashes are trimmed off the property and the regex cuts the base URL's scheme
        // and host, so a base path such as /app/ is appended to the property value unchanged.
        return server + url.replace(Regex("^[a-z]+://[^/]*"), "")
    }

    /** Arguments sent with every request, such as the signed-in user's id. */
    class NetworkConfig {
        private var provider: () -> Map<String, String> = { emptyMap() }

        fun setDefaultArgs(provider: () -> Map<String, String>) {
            this.provider = provider
        }

        fun defaultArgs(): Map<String, String> = provider()
    }

    interface OnResponseBaseListener {
        fun onSuccess()
        fun onFailure(status: Int, message: String)
        fun onError(message: String)
    }

    interface OnResponseModelListener<T> {
        fun onSuccess(model: T?)
        fun onFailure(status: Int, message: String)
        fun onError(message: String)
    }

    interface OnResponseModel2Listener<T, R> {
        fun onSuccess(t: T?, r: R?)
        fun onFailure(status: Int, message: String)
        fun onError(message: String)
    }

    interface OnResponseListListener<T> {
        fun onSuccess(list: List<T>?)
        fun onFailure(status: Int, message: String)
        fun onError(message: String)
    }

    interface OnResponseList2Listener<T, R> {
        fun onSuccess(list1: List<T>?, list2: List<R>?)
        fun onFailure(status: Int, message: String)
        fun onError(message: String)
    }

    interface OnResponseStringListener {
        fun onSuccess(s: String)
        fun onFailure(status: Int, message: String)
        fun onError(message: String)
    }

    interface OnResponseImageStringListener {
        fun onSuccess(url: String?)
        fun onFailure(status: Int, message: String)
        fun onError(message: String)
    }
}
