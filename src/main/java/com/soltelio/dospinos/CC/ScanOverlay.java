/*
 * A RelativeLayout that draws its children, then lays a cached dimming bitmap over them: a
 * translucent black_alpha fill with a transparent rounded square cut out at the center. The
 * square's side is the width divided by 2.5. onLayout drops the bitmap so the next dispatchDraw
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

public class ScanOverlay extends RelativeLayout {

    public Bitmap maskBitmap;

    public ScanOverlay(Context context) {
        super(context);
    }

    public ScanOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ScanOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Overrides the resource's alpha: 99 of 255 leaves roughly 39% opacity.
        mPaint.setAlpha(99);
        maskCanvas.drawRect(rectangle,mPaint);

        int side = (int)(getWidth()/2.5);
        int center_x = getWidth()/2;
        int center_y = getHeight()/2;

        // For a 1080-pixel width, side is 432, so with center x 540 the square spans 324 to 756;
        // integer halving makes an odd side come out one pixel shorter.
        RectF centerRect = new RectF(center_x- (side/2),center_y- (side/2),center_x+ (side/2), center_y+ (side/2));

        // Punch a transparent rounded square in the middle of the dimmed mask
        mPaint.setColor (Color.TRANSPARENT);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawRoundRect(centerRect,10,10,mPaint);

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(maskBitmap==null)
            buildMask();

        // Drawn after the children so the dim layer covers them.
        canvas.drawBitmap(maskBitmap, 0,0, null);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        maskBitmap = null;
    }

}
