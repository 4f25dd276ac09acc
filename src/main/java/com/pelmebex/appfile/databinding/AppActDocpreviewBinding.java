/*
 * Holds the document preview screen's views, each looked up by id once in the constructor so the
 * screen can read them as final fields. The title row gets its own nested AppIncludeTitleBinding,
 * built over the view found at include_title. The PDF view and the page counter text sit beside
 * it.
 */
package com.pelmebex.appfile.databinding;

import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds app_act_docpreview: the title, the PDF view and its page counter. */
public class AppActDocpreviewBinding extends LayoutBinding {
  public final AppIncludeTitleBinding includeTitle;
  public final View appDocpreviewactRoot;
  public final PDFView appDocpreviewactPdfview;
  public final TextView appDocpreviewactPages;

  public AppActDocpreviewBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    includeTitle = new AppIncludeTitleBinding(bindingComponent, find(R.id.include_title));
    appDocpreviewactRoot = find(R.id.app_docpreviewact_root);
    appDocpreviewactPdfview = find(R.id.app_docpreviewact_pdfview);
    appDocpreviewactPages = find(R.id.app_docpreviewact_pages);
  }
}
