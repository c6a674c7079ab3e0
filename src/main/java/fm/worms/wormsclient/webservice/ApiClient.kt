/*
 * Builds one Retrofit instance for a base URL, with Moshi turning JSON into Kotlin classes and
 * RxJava 2 types as call results, and hands out the ApiEndpoint made from it.
 */
package fm.worms.wormsclient.webservice

import android.util.Log
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiClient(baseUrl: String) {

    /**
     * Must stay above retrofit: property initializers run in declaration order, and retrofit reads
     * moshi.
     */
    private val moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    @Suppress("MemberVisibilityCanBePrivate")
    var retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(createClient())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /**
     * Created on first access and then reused; the default lazy mode gives concurrent first reads
     * one shared instance.
     */
    val apiEndpoint: ApiEndpoint by lazy {
        Log.e("ApiClienttest","Creating retrofit client")
        retrofit.create(ApiEndpoint::class.java)
    }

    fun createClient(): OkHttpClient{

        val logging = HttpLoggingInterceptor()
        // BASIC level logs each call's method, URL, status and size; headers and bodies, which carry
        // passwords, tokens and personal data, stay out of the device log.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // Sending a request body gets 60 seconds, while connecting and each read wait fail after
        // 20.
        return OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()
    }
}
