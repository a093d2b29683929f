/*
 * Serialises an outgoing value into an in-memory JSON request body with the adapter chosen by the
 * factory.
 */
package app.json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okio.Buffer;

import retrofit2.Converter;

public final class JsonRequestBodyConverter<T> implements Converter {
	public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
	public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

	public final Gson gson;
	public final TypeAdapter<T> adapter;

	public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override public Object convert(Object value) throws IOException {
		Buffer buffer = new Buffer();
		// Encoding through a UTF-8 writer keeps the bytes in line with the charset declared in
		// MEDIA_TYPE.
		Writer writer = new OutputStreamWriter(buffer.outputStream(), CHARSET_UTF8);
		JsonWriter jsonWriter = gson.newJsonWriter(writer);
		adapter.write(jsonWriter, (T) value);
		// Closing the JsonWriter flushes the writer into the buffer, so the bytes must not be read
		// before this step or the body could be cut short.
		jsonWriter.close();
		return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
	}
}
