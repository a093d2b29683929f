/*
 * A NestedScrollView whose constructors pass straight through and whose scroll callback only runs
 * the parent's handling; the listener interface declares no methods and the setter stores nothing.
 */
package com.soltelio.dospinos.CC;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class ObservableScrollview extends NestedScrollView {


    public ObservableScrollview(Context context) {
        // Passes null attributes and a default style attribute of 0.
        super(context, null, 0);
    }

    public ObservableScrollview(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ObservableScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ScrollViewListener {
    }
    

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);


    }
}
