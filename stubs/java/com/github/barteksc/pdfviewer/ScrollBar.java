// Stand-in for the android-pdf-viewer library (not served by Maven Central): the page scroll bar beside the view.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScrollBar extends View {
    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
