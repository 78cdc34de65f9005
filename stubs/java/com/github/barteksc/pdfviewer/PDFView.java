// Stand-in for the android-pdf-viewer library (not served by Maven Central; a renderer is not rebuilt here): it reads
// the file, counts its pages, reports them and the page shown, and draws no page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBar(ScrollBar scrollBar) {
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnPageChangeListener pageChange;
        private OnLoadCompleteListener loadComplete;
        private int defaultPage;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadComplete = listener;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * Loading runs on the calling thread and draws nothing; on a read error, the error is
         * printed and no listener is told. The library decodes in the background.
         */
        public void load() {
            int pages = 0;
            try {
                // Pages are counted by a regex over the raw bytes, so page objects inside
                // compressed streams are missed.
                Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    pages++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (loadComplete != null) {
                loadComplete.loadComplete(pages);
            }
            if (pageChange != null && pages > 0) {
                pageChange.onPageChanged(Math.min(Math.max(defaultPage, 1), pages), pages);
            }
        }
    }
}
