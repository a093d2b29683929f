/*
 * A RelativeLayout that draws its children, then covers them with a cached bitmap: a translucent
 * black_alpha fill with a transparent rounded square, corner radius 10 px, cut out at the center,
 * its side being the height divided by 2.5. onLayout discards the bitmap so the next dispatchDraw
 * rebuilds it at the current size.
 */
package com.soltelio.dospinos.CC;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soltelio.dospinos.R;

public class ScanOverlayTablet extends RelativeLayout {

    public Bitmap maskBitmap;

    public ScanOverlayTablet(Context context) {
        super(context);
    }

    public ScanOverlayTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanOverlayTablet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ScanOverlayTablet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    public void buildMask(){
        // Needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height.
        maskBitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);

        RectF rectangle = new RectF(0, 0, getWidth(), getHeight());

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint.setColor (getResources().getColor(R.color.black_alpha));
        // Replaces the resource's alpha with 99 of 255, about 39% opacity.
        mPaint.setAlpha(99);
        maskCanvas.drawRect(rectangle,mPaint);

        // On tablets the cut-out size follows the height instead of the width
        int side = (int)(getHeight()/2.5);
        int center_x = getWidth()/2;
        int center_y = getHeight()/2;

        // For a 2560 by 1600 view, side is 640, so the square spans x 960 to 1600 and y 480 to
        // 1120; it runs past the left and right edges only when the width is under height / 2.5.
        RectF centerRect = new RectF(center_x- (side/2),center_y- (side/2),center_x+ (side/2), center_y+ (side/2));

        mPaint.setColor (Color.TRANSPARENT);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawRoundRect(centerRect,10,10,mPaint);

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(maskBitmap==null)
            buildMask();

        canvas.drawBitmap(maskBitmap, 0,0, null);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        maskBitmap = null;
    }

}
