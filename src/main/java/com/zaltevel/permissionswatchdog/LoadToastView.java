/*
 * Status label for a running check: centered white text on dark gray, which success() or error()
 * recolor by background alone, leaving the text as it is.
 */
package com.zaltevel.permissionswatchdog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows that a check is running, until success() or error() shows its outcome in green or red.
 */
public class LoadToastView extends TextView {

    public LoadToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels and truncated: a density of 2.0 gives 24 px, and 1.5 gives 18.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(R.string.load_toast_checking);
        setBackgroundColor(Color.DKGRAY);
    }

    public void success() {
        setBackgroundColor(0xFF2E7D32);
    }

    public void error() {
        setBackgroundColor(0xFFC62828);
    }
}
