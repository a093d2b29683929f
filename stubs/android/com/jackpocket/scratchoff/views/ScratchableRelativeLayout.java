// Stand-in for the jackpocket scratchoff library's ScratchableRelativeLayout (not served here): a
// RelativeLayout drawn as a scratch-off cover (its background and children). Touching it scratches
// the cover away along the finger's path; once enough of it is gone the rest clears and the
// OnRevealListener is told. Setting the background colour lays a fresh, unscratched cover.
package com.jackpocket.scratchoff.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ScratchableRelativeLayout extends RelativeLayout {
    public interface OnRevealListener {
        void onRevealed(ScratchableRelativeLayout view);
    }

    /** Share of the cover that must be scratched before the rest clears. */
    public static final float REVEAL_FRACTION = 0.5f;
    // Scratched area is counted on a coarse grid of GRID x GRID cells.
    private static final int GRID = 10;

    private final Path scratchPath = new Path();
    private final boolean[] scratchedCells = new boolean[GRID * GRID];
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float brushRadius;
    private int scratchedCount;
    private boolean revealed;
    private OnRevealListener revealListener;

    public ScratchableRelativeLayout(Context context) {
        this(context, null);
    }

    public ScratchableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        brushRadius = 20 * getResources().getDisplayMetrics().density;
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(2 * brushRadius);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOnRevealListener(OnRevealListener listener) {
        revealListener = listener;
    }

    public boolean isRevealed() {
        return revealed;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        scratchPath.reset();
        java.util.Arrays.fill(scratchedCells, false);
        scratchedCount = 0;
        revealed = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || getWidth() == 0 || getHeight() == 0) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratchPath.moveTo(x, y);
                scratchPath.addCircle(x, y, brushRadius, Path.Direction.CW);
                break;
            case MotionEvent.ACTION_MOVE:
                scratchPath.lineTo(x, y);
                break;
            default:
                return true;
        }
        markScratched(x, y);
        invalidate();
        if (scratchedCount >= REVEAL_FRACTION * GRID * GRID) {
            revealed = true;
            if (revealListener != null) revealListener.onRevealed(this);
        }
        return true;
    }

    // Marks the grid cells whose centres lie under the brush.
    private void markScratched(float x, float y) {
        float cellW = getWidth() / (float) GRID, cellH = getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                float dx = (col + 0.5f) * cellW - x, dy = (row + 0.5f) * cellH - y;
                int i = row * GRID + col;
                if (!scratchedCells[i] && dx * dx + dy * dy <= brushRadius * brushRadius) {
                    scratchedCells[i] = true;
                    scratchedCount++;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (revealed) return;
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        canvas.drawPath(scratchPath, clearPaint);
        canvas.restoreToCount(saved);
    }
}
