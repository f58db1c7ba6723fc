/*
 * Supplies the fastjson-backed converters that RetrofitServiceFactory registers.
 */
package com.solnevik.calendarpro.network.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    /**
     * Returns a converter for every response type regardless of annotations, so Retrofit always
     * parses response bodies with fastjson.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseConverter<>(type);
    }

    /**
     * Never returns null, so it claims every body type that Retrofit's built-in converters do not
     * handle first.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestConverter<>();
    }
}
