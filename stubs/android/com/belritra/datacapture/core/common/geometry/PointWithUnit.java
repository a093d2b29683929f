// Stand-in for the belritra data-capture SDK's geometry types (not served here): a point whose
// coordinates carry units.
package com.belritra.datacapture.core.common.geometry;

public final class PointWithUnit {
    private final FloatWithUnit x;
    private final FloatWithUnit y;

    public PointWithUnit(FloatWithUnit x, FloatWithUnit y) {
        this.x = x;
        this.y = y;
    }

    public FloatWithUnit getX() {
        return x;
    }

    public FloatWithUnit getY() {
        return y;
    }
}
