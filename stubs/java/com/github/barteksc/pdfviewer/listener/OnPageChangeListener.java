// Stand-in for the android-pdf-viewer library (not served by Maven Central): told the page shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
