// Stand-in for the PDF viewer library com.joanzapata.pdfview, which no reachable registry serves.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
