/*
 * Builds Retrofit converters that turn HTTP bodies into objects and back, all sharing one Gson
 * instance. For each type Retrofit asks about, it resolves a Gson TypeAdapter and passes the Gson
 * and the adapter to the matching request or response converter, which does the streaming.
 */
package app.json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory that reads and writes bodies as JSON through Gson.
 */
public final class JsonConverterFactory extends Converter.Factory {
	/**
	 * Shared by every converter this factory creates, so Gson settings such as leniency or null
	 * handling apply to both directions.
	 */
	public final Gson gson;

	public JsonConverterFactory(Gson gson)
	{
		this.gson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit)
	{
		//noinspection unchecked
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		// The adapter is resolved here, when Retrofit asks for a converter, so each body
		// conversion reuses it instead of looking the type up again.
		return new JsonResponseBodyConverter<>(gson, adapter);
	}

	@Override public Converter<?, RequestBody> requestBodyConverter(Type type,
			Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		//noinspection unchecked
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new JsonRequestBodyConverter<>(gson, adapter);
	}
}
