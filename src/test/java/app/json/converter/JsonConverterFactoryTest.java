/*
 * Runs JsonConverterFactory through a Retrofit instance in both directions. A map becomes a JSON
 * request body typed application/json in UTF-8, and a JSON response body reads back into a map.
 */
package app.json.converter;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Test;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactoryTest {

    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("https://localhost/")
            .addConverterFactory(new JsonConverterFactory(new Gson())).build();

    @Test
    public void bodiesConvertThroughGsonBothWays() throws Exception {
        Annotation[] none = new Annotation[0];
        Converter<Map<String, String>, RequestBody> request =
                retrofit.requestBodyConverter(Map.class, none, none);
        // The ñ in the value checks that the body is written as raw UTF-8, since the expected text
        // holds the character itself.
        RequestBody body = request.convert(Collections.singletonMap("email", "ñu@x.es"));
        Buffer sent = new Buffer();
        body.writeTo(sent);
        assertEquals(MediaType.get("application/json; charset=UTF-8"), body.contentType());
        assertEquals("{\"email\":\"ñu@x.es\"}", sent.readUtf8());

        Converter<ResponseBody, Map<String, Object>> response = retrofit.responseBodyConverter(Map.class, none);
        Map<String, Object> read = response.convert(ResponseBody.create(
                MediaType.get("application/json"), "{\"result\":200,\"payload\":{\"id\":7}}"));
        // Gson reads untyped JSON numbers as Double, so result 200 comes back as 200.0 and the
        // nested id 7 as 7.0.
        assertEquals(200.0, read.get("result"));
        assertEquals(Collections.singletonMap("id", 7.0), read.get("payload"));
    }
}
