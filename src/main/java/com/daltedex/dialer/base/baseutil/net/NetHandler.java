/*
 * createService keeps one cached Retrofit and rebuilds it only when the configured address has
 * changed, so a new property value takes effect on the next call. Every client it builds gets an
 * interceptor that checks connectivity before each request.
 */
package com.daltedex.dialer.base.baseutil.net;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes Retrofit services for the game server. The server's address is the system property
 * "game.server.url". Without a network every request fails with an IOException.
 */
public class NetHandler {

    /**
     * Read on every getServerUrl call, never cached.
     */
    public static final String SERVER_URL_PROPERTY = "game.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8642/";

    private static Retrofit sRetrofit;

    public static String getServerUrl() {
        // Retrofit needs a base URL ending in "/", so a property value without one makes
        // createService throw.
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    /**
     * The lock keeps two threads from building and replacing sRetrofit at the same time.
     */
    public static synchronized <T> T createService(Class<T> service) {
        String url = getServerUrl();
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(url)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // Checked per request when the call runs, not when the service is made.
                        // With the RxJava adapter, this IOException reaches the subscriber's
                        // onError.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            throw new IOException("network unavailable");
                        }
                        return chain.proceed(chain.request());
                    })
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Each call returns a new service proxy backed by the cached instance.
        return sRetrofit.create(service);
    }
}
