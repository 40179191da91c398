/*
 * Supplies converters only for plain Class types that carry the TypeString annotation, and returns
 * null for every other type to decline it. Responses are turned into a String by
 * StringResponseConverter. String request parameters are wrapped by StringRequestConverter into an
 * RequestBody body with the media type application/octet-stream.
 */
package com.ralsadex.mig.commonframework.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A converter factory which converts {@link TypeString} annotated types to string.
 */

public class StringConverterFactory extends Converter.Factory {

    /**
     * Returns a string converter to the {@link Retrofit} framework for response
     * body conversion. Here it only serves {@link  Class  Class}
     * types annotated with {@link TypeString}.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                          Retrofit retrofit) {
        // Generic types such as List<String> are not Class instances, so they are declined before
        // any annotation is checked.
        if(!(type instanceof Class<?>)){
            return null;
        }
        // The first TypeString found decides the result, and each call creates a new converter.
        for (Annotation annotation : annotations) {
            if (annotation instanceof TypeString) {
                return new StringResponseConverter();
            }
        }
        return null;
    }

    /**
     * Returns a string converter to the {@link Retrofit}
     * framework for request body conversion. Here it only serves {@link Class Class}
     * parameters annotated with {@link TypeString}.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                            Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                            Retrofit retrofit) {
        if(!(type instanceof Class<?>)){
            return null;
        }
        // Only parameter annotations are scanned here, so a TypeString placed on the method alone
        // does not select the request converter.
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof TypeString) {
                return new StringRequestConverter();
            }
        }
        return null;
    }

    public static class StringRequestConverter implements Converter<String,RequestBody> {
        @Override
        public RequestBody convert(String value) throws IOException {
            // The media type is always application/octet-stream, whatever the string holds.
            return RequestBody.create(MediaType.parse("application/octet-stream"), value);
        }
    }

    public static class StringResponseConverter implements Converter<ResponseBody,String> {
        @Override
        public String convert(ResponseBody value) throws IOException {
            // The result is exactly what value.string() returns; this converter adds no processing of
            // its own.
            return value.string();
        }
    }
}
