// Stand-in for the belritra data-capture SDK's geometry types (not served here): the point of a
// barcode's outline an overlay is anchored to.
package com.belritra.datacapture.core.common.geometry;

public enum Anchor {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
