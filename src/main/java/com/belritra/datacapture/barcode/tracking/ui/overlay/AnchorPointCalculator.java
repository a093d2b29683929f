/*
 * Computes the pixel position at which to place an overlay view for a tracked barcode.
 * calculateLocationInPixels picks an anchor on the barcode quadrilateral by averaging one, two or
 * four corners with calculateAverage. It converts each axis of the offset to pixels with
 * calculateSingleDimensionOffset, using the view's width or height. It then combines the result
 * through access$plus and applies the half-size shift through access$minus. No state is kept
 * between calls.
 */
package com.belritra.datacapture.barcode.tracking.ui.overlay;

import android.view.View;

import com.belritra.datacapture.core.common.geometry.Anchor;
import com.belritra.datacapture.core.common.geometry.FloatWithUnit;
import com.belritra.datacapture.core.common.geometry.MeasureUnit;
import com.belritra.datacapture.core.common.geometry.Point;
import com.belritra.datacapture.core.common.geometry.PointWithUnit;
import com.belritra.datacapture.core.common.geometry.Quadrilateral;
import com.belritra.datacapture.core.internal.sdk.utils.PixelExtensionsKt;

import kotlin.NoWhenBranchMatchedException;

public final class AnchorPointCalculator {
   /**
    * Shared instance through which callers reach calculateLocationInPixels, the only non-static
    * method.
    */
   public static final AnchorPointCalculator INSTANCE = new AnchorPointCalculator();

   /**
    * Returns the mean of the points' coordinates, tagged as pixels: one point yields itself and
    * two yield their midpoint, e.g. (0,0) and (10,4) give (5,2). With no points, both sums are 0
    * and the divisions give NaN rather than throwing.
    */
   public static PointWithUnit calculateAverage(Point... points) {
      float sumY = 0.0F;
      float sumX = 0.0F;

      for(Point point : points) {
         sumX += point.getX();
      }

      float averageX = sumX / (float)points.length;

      for(Point point : points) {
         sumY += point.getY();
      }

      float averageY = sumY / (float)points.length;
      return new PointWithUnit(new FloatWithUnit(averageX, MeasureUnit.PIXEL), new FloatWithUnit(averageY, MeasureUnit.PIXEL));
   }

   // Converts an offset given in pixels, dips or a fraction of the view size into pixels.
   public static FloatWithUnit calculateSingleDimensionOffset(FloatWithUnit offset, int viewSizeInPixels) {
      MeasureUnit unit = offset.getUnit();
      // A null unit is rejected here, since switching on a null enum would otherwise throw a
      // NullPointerException.
      if(unit == null) {
         StringBuilder message = new StringBuilder();
         message.append("Unit of a ");
         message.append(FloatWithUnit.class.getSimpleName());
         message.append(" has to be non-null");
         throw new IllegalStateException(message.toString());
      }

      switch(unit) {
      case PIXEL:
         // Pixel offsets are returned as the same object.
         return offset;
      case DIP:
         return new FloatWithUnit(PixelExtensionsKt.pxFromDp(offset.getValue()), MeasureUnit.PIXEL);
      case FRACTION:
         // A fraction scales this axis's view size, e.g. 0.25 with a 200 px width gives 50 px;
         // without a view the size is 0, so any fraction becomes 0 px.
         return new FloatWithUnit(offset.getValue() * (float)viewSizeInPixels, MeasureUnit.PIXEL);
      default:
         throw new NoWhenBranchMatchedException();
      }
   }

   public final PointWithUnit calculateLocationInPixels$sdc_barcode_android_release(Quadrilateral trackedBarcodeLocation, Anchor anchor, PointWithUnit offset, View view) {
      PointWithUnit anchorPoint;
      // Corner anchors use a single corner, side anchors use the midpoint of that edge, and CENTER
      // uses the mean of all four corners.
      switch(anchor) {
      case TOP_LEFT:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getTopLeft()});
         break;
      case TOP_CENTER:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getTopLeft(), trackedBarcodeLocation.getTopRight()});
         break;
      case TOP_RIGHT:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getTopRight()});
         break;
      case CENTER_LEFT:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getTopLeft(), trackedBarcodeLocation.getBottomLeft()});
         break;
      case CENTER:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getTopRight(), trackedBarcodeLocation.getTopLeft(), trackedBarcodeLocation.getBottomLeft(), trackedBarcodeLocation.getBottomRight()});
         break;
      case CENTER_RIGHT:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getTopRight(), trackedBarcodeLocation.getBottomRight()});
         break;
      case BOTTOM_LEFT:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getBottomLeft()});
         break;
      case BOTTOM_CENTER:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getBottomLeft(), trackedBarcodeLocation.getBottomRight()});
         break;
      case BOTTOM_RIGHT:
         anchorPoint = calculateAverage(new Point[]{trackedBarcodeLocation.getBottomRight()});
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      FloatWithUnit offsetX = offset.getX();
      int viewWidth;
      // A null view is allowed: its width and height count as 0, which zeroes fractional offsets
      // and the centering shift below.
      if(view != null) {
         viewWidth = view.getWidth();
      } else {
         viewWidth = 0;
      }

      FloatWithUnit offsetXInPixels = calculateSingleDimensionOffset(offsetX, viewWidth);
      FloatWithUnit offsetY = offset.getY();
      int viewHeight;
      if(view != null) {
         viewHeight = view.getHeight();
      } else {
         viewHeight = 0;
      }

      PointWithUnit offsetInPixels = new PointWithUnit(offsetXInPixels, calculateSingleDimensionOffset(offsetY, viewHeight));
      // Both operands carry pixel units here, since the anchor comes from calculateAverage and
      // each offset axis was converted above.
      PointWithUnit location = BarcodeTrackingAdvancedOverlayKt.access$plus(anchorPoint, offsetInPixels);
      FloatWithUnit halfWidth;
      if(view != null) {
         // Half sizes come from the view's current size, e.g. a 120 by 40 px view gives 60 and 20;
         // a view not yet laid out reports 0 and gets no shift.
         float halfWidthValue = (float)view.getWidth() / 2.0F;
         MeasureUnit widthUnit = MeasureUnit.PIXEL;
         halfWidth = new FloatWithUnit(halfWidthValue, widthUnit);
      } else {
         halfWidth = new FloatWithUnit(0.0F, MeasureUnit.PIXEL);
      }

      FloatWithUnit halfHeight;
      if(view != null) {
         float halfHeightValue = (float)view.getHeight() / 2.0F;
         MeasureUnit heightUnit = MeasureUnit.PIXEL;
         halfHeight = new FloatWithUnit(halfHeightValue, heightUnit);
      } else {
         halfHeight = new FloatWithUnit(0.0F, MeasureUnit.PIXEL);
      }

      // Shift by half the view size so the view is centered on the location.
      return BarcodeTrackingAdvancedOverlayKt.access$minus(location, new PointWithUnit(halfWidth, halfHeight));
   }
}
