// Stand-in for the PDF viewer library com.joanzapata.pdfview, which no reachable registry serves.
// It renders nothing: load() opens the asset, counts its pages and tells the listener the page it opens at.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public void load() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                // Counts raw /Type /Page markers, so pages stored in compressed object streams are
                // missed. The library instead gets the page count from its PDF decoder.
                Matcher pages = PAGE.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                int pageCount = 0;
                while (pages.find()) {
                    pageCount++;
                }
                Log.i("PDFView", "load(): " + assetName + ", page " + defaultPage + " of " + pageCount);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChanged(defaultPage, pageCount);
                }
            } catch (Exception e) {
                Log.e("PDFView", "load(" + assetName + "): " + e);
            }
        }
    }
}
