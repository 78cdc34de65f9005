// Stand-in for the android-pdf-viewer library (not served by Maven Central): told the page count once loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
