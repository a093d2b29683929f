/*
 * Parses a response body as JSON into the adapter's type and closes the body whether parsing
 * succeeds or throws.
 */
package app.json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.Reader;

import retrofit2.Converter;

public final class JsonResponseBodyConverter<T> implements Converter {
	public final Gson gson;
	public final TypeAdapter<T> adapter;

	public JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override public Object convert(Object value) throws IOException {
		ResponseBody body = (ResponseBody) value;
		// OkHttp's charStream decodes with the charset from the body's content type, falling back
		// to UTF-8.
		Reader reader = body.charStream();
		JsonReader jsonReader = gson.newJsonReader(reader);
		try {
			return adapter.read(jsonReader);
		} finally {
			// Closing in finally releases the body even when the adapter throws on malformed JSON.
			body.close();
		}
	}
}
