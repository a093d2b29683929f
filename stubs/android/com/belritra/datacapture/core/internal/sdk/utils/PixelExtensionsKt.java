// Stand-in for the belritra data-capture SDK's pixel helpers (not served here): dips to pixels at
// the device's display density.
package com.belritra.datacapture.core.internal.sdk.utils;

import android.content.res.Resources;

public final class PixelExtensionsKt {
    private PixelExtensionsKt() {
    }

    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
