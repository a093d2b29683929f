// Stand-in for the belritra data-capture SDK's geometry types (not served here): the unit of a
// FloatWithUnit (pixels, density-independent pixels, or a fraction of a view's size).
package com.belritra.datacapture.core.common.geometry;

public enum MeasureUnit { PIXEL, DIP, FRACTION }
