/*
 * A RelativeLayout that draws its children, then covers them with a bitmap of its own size: an
 * opaque white_bg fill with a large circle erased from it. onLayout drops the bitmap and the next
 * dispatchDraw rebuilds it from the current size.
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

import androidx.core.content.ContextCompat;

import com.soltelio.dospinos.R;

public class ArcOverlay extends RelativeLayout {

    public Bitmap maskBitmap;

    public ArcOverlay(Context context) {
        super(context);
    }

    public ArcOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ArcOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_bg));
        // Forces full opacity whatever alpha the color resource carries.
        mPaint.setAlpha(255);

        maskCanvas.drawRect(rectangle,mPaint);
        // Cut a large circle out of the filled mask, leaving an arc on the right side
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // SRC_OUT with a transparent source clears every pixel the circle covers. The circle,
        // centered at (-w, h/2) with radius 2w, reaches x = w only at mid-height; for w = 100 and
        // h = 200 it ends near x = 73 on the top and bottom rows.
        maskCanvas.drawCircle(-getWidth(),getHeight()/2,getWidth()*2,mPaint);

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
