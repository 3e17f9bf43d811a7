/*
 * Creates Retrofit services whose base URL is the definition's server host over https, with Gson
 * converting bodies. Two call adapters decide what a service method returns. A method declared as
 * ApiCall<T> gets the Retrofit call wrapped in ApiCall, with T as the type the body converts to. A
 * method declared as WebViewCall only builds its request and keeps the URL. The shared factory
 * sits in an AtomicReference, so a test or caller can swap in one built on another OkHttpClient.
 */
package core

import app.api.ApiCall
import com.navercorp.nng.android.core.api.entity.WebViewCall
import core.api.ApiOptions
import core.api.spec.ApiDefinition
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicReference

/**
 * Builds the Retrofit service of an ApiDefinition at https://<host>/ on the given client.
 */
class ApiFactory(private val client: OkHttpClient) {

    /**
     * A new Retrofit is built on every call, so environment.host is read at that moment and a
     * later change of host affects only services created afterwards.
     */
    fun <S> create(definition: ApiDefinition<S>, options: ApiOptions): S =
        Retrofit.Builder()
            .baseUrl("https://" + definition.environment.host + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ApiCallAdapterFactory)
            .addCallAdapterFactory(WebViewCallAdapterFactory)
            .build()
            .create(definition.serviceType)

    /**
     * Methods returning ApiCall<T> get the Retrofit call wrapped.
     */
    private object ApiCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null tells Retrofit to ask the next factory, so each adapter claims only
            // its own return type.
            if (getRawType(returnType) != ApiCall::class.java) return null
            // For ApiCall<SimpleUser>, the upper bound of the first type argument is SimpleUser,
            // the type Gson converts the response body to.
            val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<Any, ApiCall<Any>> {
                override fun responseType(): Type = responseType
                override fun adapt(call: Call<Any>): ApiCall<Any> = ApiCall(call)
            }
        }
    }

    /**
     * Methods returning WebViewCall get the request's URL; nothing is sent.
     */
    private object WebViewCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // This is an exact class match, which is enough because WebViewCall has no type
            // parameters.
            if (returnType != WebViewCall::class.java) return null
            return object : CallAdapter<ResponseBody, WebViewCall> {
                override fun responseType(): Type = ResponseBody::class.java
                /**
                 * request() builds the OkHttp request from the method's annotations and arguments
                 * without executing or enqueueing it, so the server never sees a request.
                 */
                override fun adapt(call: Call<ResponseBody>): WebViewCall = WebViewCall(call.request().url.toString())
            }
        }
    }

    companion object {
        /**
         * The factory in use. A caller may set one built on its own OkHttpClient.
         */
        @JvmField
        val factory: AtomicReference<ApiFactory> = AtomicReference(ApiFactory(OkHttpClient()))
    }
}
