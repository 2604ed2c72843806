/*
 * Supplies Retrofit with converters that turn HTTP response bodies into objects and objects into
 * request bodies, all using one shared Gson instance. Each factory method looks up a Gson
 * TypeAdapter for the requested type and passes it, with the Gson, to a new response or request
 * converter.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Gson을 사용하여 객체를 JSON으로, JSON을 객체로 변환하는 변환기 팩토리입니다.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * 기본 Gson 인스턴스를 사용하여 새로운 인스턴스를 만듭니다.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * 제공된 Gson 인스턴스를 사용하여 새로운 인스턴스를 만듭니다.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // A null Gson fails here at construction rather than later, on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The adapter is resolved once per call here, and the returned converter reuses it for
        // every body it converts.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
