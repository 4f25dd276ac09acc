// Stand-in for the barteksc PDF viewer's OnErrorListener (not served by any registry): told why a document could not be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
