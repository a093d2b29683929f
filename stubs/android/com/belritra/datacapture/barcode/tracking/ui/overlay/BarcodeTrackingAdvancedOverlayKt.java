// Stand-in for the belritra data-capture SDK's overlay helpers (not served here): adding and
// subtracting points, component by component, as AnchorPointCalculator does with pixel points.
// Written in Java because the names carry the '$' of Kotlin's synthetic accessors.
package com.belritra.datacapture.barcode.tracking.ui.overlay;

import com.belritra.datacapture.core.common.geometry.FloatWithUnit;
import com.belritra.datacapture.core.common.geometry.PointWithUnit;

public final class BarcodeTrackingAdvancedOverlayKt {
    private BarcodeTrackingAdvancedOverlayKt() {
    }

    public static PointWithUnit access$plus(PointWithUnit a, PointWithUnit b) {
        return new PointWithUnit(sum(a.getX(), b.getX(), 1), sum(a.getY(), b.getY(), 1));
    }

    public static PointWithUnit access$minus(PointWithUnit a, PointWithUnit b) {
        return new PointWithUnit(sum(a.getX(), b.getX(), -1), sum(a.getY(), b.getY(), -1));
    }

    // The result keeps the first operand's unit; the callers pass both in pixels.
    private static FloatWithUnit sum(FloatWithUnit a, FloatWithUnit b, int sign) {
        return new FloatWithUnit(a.getValue() + sign * b.getValue(), a.getUnit());
    }
}
