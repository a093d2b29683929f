// Stand-in for the flipboard bottomsheet library's BottomSheetLayout (not served here): a FrameLayout
// that shows one sheet view at its bottom over a dimmed backdrop and dismisses it again.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View backdrop;
    private View sheetView;

    public BottomSheetLayout(Context context) { super(context); }

    public BottomSheetLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void showWithSheetView(View view) {
        dismissSheet();
        // A tap outside the sheet dismisses it, as on the real sheet.
        backdrop = new View(getContext());
        backdrop.setBackgroundColor(Color.argb(120, 0, 0, 0));
        backdrop.setOnClickListener(v -> dismissSheet());
        addView(backdrop, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sheetView = view;
        // The sheet appears at once here, without the slide-in animation of the library's
        // BottomSheetLayout.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (sheetView == null) return;
        removeView(sheetView);
        removeView(backdrop);
        sheetView = null;
        backdrop = null;
    }
}
