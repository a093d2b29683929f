/*
 * Checks three helpers. isSuccessResponse reads a response map by the keys result, error and
 * payload. isHttpSuccess tests a status range. getErrorMessage maps network codes to string
 * resources.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.soltelio.dospinos.R;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsKtTest {

    /**
     * Builds a map from alternating keys and values. An odd count of arguments makes keyValues[i +
     * 1] throw ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> response(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    @Test
    public void successNeedsResult200NoErrorAndPayloadForIdentityCalls() {
        assertTrue(AndroidUtilsKt.isSuccessResponse(response("result", 200), false));
        // The second argument demands a payload: result 200 alone passes when it is false and
        // fails when it is true.
        assertFalse(AndroidUtilsKt.isSuccessResponse(response("result", 200), true));
        assertTrue(AndroidUtilsKt.isSuccessResponse(response("result", 200, "payload", "{}"), true));
        // An error key fails the response even with result 200.
        assertFalse(AndroidUtilsKt.isSuccessResponse(response("result", 200, "error", "x"), false));
        assertFalse(AndroidUtilsKt.isSuccessResponse(response("result", 400), false));
        // A payload without a result fails, and a null map fails too.
        assertFalse(AndroidUtilsKt.isSuccessResponse(response("payload", "{}"), true));
        assertFalse(AndroidUtilsKt.isSuccessResponse(null, false));
    }

    @Test
    public void httpSuccessIs200To399() {
        // The range is inclusive at both ends: 199 and 400 fall outside, while 200 and 399 fall
        // inside.
        assertFalse(AndroidUtilsKt.isHttpSuccess(199));
        assertTrue(AndroidUtilsKt.isHttpSuccess(200));
        assertTrue(AndroidUtilsKt.isHttpSuccess(399));
        assertFalse(AndroidUtilsKt.isHttpSuccess(400));
    }

    @Test
    public void networkCodesMapToTheirMessages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.no_internet_error), AndroidUtilsKt.getErrorMessage(context, -1004));
        assertEquals(context.getString(R.string.timeout_error), AndroidUtilsKt.getErrorMessage(context, -1001));
        assertEquals(context.getString(R.string.internal_error), AndroidUtilsKt.getErrorMessage(context, -1003));
        // -1003 and an unlisted code such as 42 both fall back to internal_error.
        assertEquals(context.getString(R.string.internal_error), AndroidUtilsKt.getErrorMessage(context, 42));
    }
}
