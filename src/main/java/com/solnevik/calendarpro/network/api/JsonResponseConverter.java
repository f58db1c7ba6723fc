/*
 * Turns a response body into the requested type by reading it fully as UTF-8 and parsing it with
 * fastjson.
 */
package com.solnevik.calendarpro.network.api;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class JsonResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Type responseType;

    public JsonResponseConverter(Type type) {

        responseType = type;

    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The whole body is buffered into one string before parsing, so memory use grows with
        // response size.
        BufferedSource reader = Okio.buffer(value.source());
        String result;
        try {
            result = reader.readUtf8();
        } finally {
            reader.close();
        }

        return JSON.parseObject(result, responseType);
    }
}
