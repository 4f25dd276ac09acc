// Stand-in for the barteksc PDF viewer's OnLoadCompleteListener (not served by any registry): told the page count once a document is open.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
