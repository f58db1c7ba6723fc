/*
 * Hands out OkHttp builders and lazily keeps one shared client.
 */
package com.solnevik.calendarpro.network.api;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    private static OkHttpClient sharedHttpClient = null;

    /**
     * Each call returns a new builder with default settings, so callers' changes never affect the
     * shared client.
     */
    public static OkHttpClient.Builder getHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }

    public static OkHttpClient getHttpClient() {
        // The null check is repeated under the class lock, so only one shared client is ever
        // built.
        if (sharedHttpClient == null) {
            synchronized (HttpClientProvider.class) {
                if (sharedHttpClient == null) {
                    sharedHttpClient = getHttpClientBuilder().build();
                }
            }
        }

        return sharedHttpClient;
    }
}
