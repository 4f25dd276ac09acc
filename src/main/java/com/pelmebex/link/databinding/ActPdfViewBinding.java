/*
 * Holds the PDF viewer screen's views, each looked up by id once in the constructor.
 */
package com.pelmebex.link.databinding;

import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.link.R;

/** Binds link_act_pdf_view: the PDF, its page indicator and the print button. */
public class ActPdfViewBinding extends LayoutBinding {
  public final LinkIncludeTitleBinding titleBar;
  public final View rootView;
  public final PDFView pdfView;
  public final TextView pageIndicator;
  public final View printButton;

  public ActPdfViewBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The title include is found as one view and handed to a nested binding, which looks up the
    // back, title and right-hand views inside it.
    titleBar = new LinkIncludeTitleBinding(bindingComponent, find(R.id.include_title));
    rootView = find(R.id.link_pdf_view_act_root);
    pdfView = find(R.id.link_pdf_view_act_pdf);
    pageIndicator = find(R.id.link_pdf_view_act_pages);
    printButton = find(R.id.link_pdf_view_act_print);
  }
}
