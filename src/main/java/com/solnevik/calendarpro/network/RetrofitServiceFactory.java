/*
 * Builds and caches Retrofit implementations of API interfaces, one per interface class.
 * createServerObject checks the services map and, on a miss, calls createService. createService
 * gives each interface its own OkHttpClient with fixed timeouts, a pass-through application
 * interceptor and a network interceptor that appends device and login query parameters. Login
 * state is read from LoginManager on every request, not when the service is built, so a cached
 * service picks up later logins and logouts.
 */
package com.solnevik.calendarpro.network;

import android.os.Build;

import com.solnevik.calendarpro.network.api.CalProApi;
import com.solnevik.calendarpro.network.api.HttpClientProvider;
import com.solnevik.calendarpro.network.api.JsonConverterFactory;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.utils.DeviceInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class RetrofitServiceFactory {

    /**
     * Cache keyed by interface class; each value is the Retrofit proxy created for that class.
     */
    public HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private final Interceptor timingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long startTime = System.currentTimeMillis();
            Response response = chain.proceed(request);
            long endTime = System.currentTimeMillis();

            return response;
        }
    };


    /**
     * Registered as a network interceptor, so it runs on each request that actually reaches the
     * network, including each followed redirect.
     */
    private Interceptor commonParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            // Values are added as already encoded and go into the URL as they are. With no user
            // info, uid is sent as an empty string rather than left out.
            HttpUrl.Builder builder = request.url().newBuilder()
                    .addEncodedQueryParameter("bd",         DeviceInfo.packageName)
                    .addEncodedQueryParameter("cc", DeviceInfo.country)
                    .addEncodedQueryParameter("lang",       DeviceInfo.language)
                    .addEncodedQueryParameter("mac",       DeviceInfo.getMacAddress())
                    .addEncodedQueryParameter("did",        DeviceInfo.getDeviceId())
                    .addEncodedQueryParameter("cid",        "Example_Android")
                    .addEncodedQueryParameter("av",         DeviceInfo.versionName)
                    .addEncodedQueryParameter("idfa",       DeviceInfo.getAndroidId())
                    .addEncodedQueryParameter("uid", LoginManager.getIns().getUserInfo() == null ? "" : LoginManager.getIns().getUserInfo().userId)
                    .addEncodedQueryParameter("ov",         Build.VERSION.RELEASE)
                    .addEncodedQueryParameter("imei",       DeviceInfo.getIMEI())
                    .addEncodedQueryParameter("oudid",      DeviceInfo.getAndroidId());

            // tkn is added only while a user is logged in; otherwise it is absent entirely.
            if (LoginManager.getIns().getUserInfo() != null) {
                builder.addEncodedQueryParameter("tkn",LoginManager.getIns().getUserInfo().userToken);
            }

            HttpUrl url = builder.build();

            return chain.proceed(request.newBuilder().url(url).build());
        }
    };


    /**
     * The second containsKey inside the lock stops two threads that both missed from each building
     * and storing a proxy. Later calls with the same class return the same object.
     */
    public <T> T createServerObject(Class<T> serviceClass) {
        if (!services.containsKey(serviceClass)) {
            synchronized (services) {
                if (!services.containsKey(serviceClass)) {
                    T service = createService(serviceClass);
                    services.put(serviceClass, service);
                }
            }
        }

        // The unchecked cast holds because each key is only ever stored with a proxy created for
        // that same class.
        return (T) services.get(serviceClass);
    }

    private <T> T createService(Class<T> serviceInterface) {
        // Each service builds its own client from a fresh builder rather than using the shared
        // one. Connections time out after 10 seconds and reads after 20.
        OkHttpClient client = HttpClientProvider.getHttpClientBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .followRedirects(true)

                // 应用拦截器
                .addInterceptor(timingInterceptor)

                // 网络拦截器,增加公共参数
                .addNetworkInterceptor(commonParamsInterceptor)

                .retryOnConnectionFailure(true)
                .build();

        // Only an interface whose simple name equals CalProApi's goes to the calendar host;
        // CalendarConfigApi, for example, resolves against the config host. The system properties
        // calpro.calendar.url and calpro.config.url point them elsewhere, e.g. at a local server.
        return new Retrofit.Builder()
                .addConverterFactory(JsonConverterFactory.create())
                .client(client)
                .baseUrl(serviceInterface.getSimpleName().equals(CalProApi.class.getSimpleName()) ?
                        System.getProperty("calpro.calendar.url", "https://calendar.example") :
                        System.getProperty("calpro.config.url", "https://config.example"))
                .build()
                .create(serviceInterface);
    }

}
