package com.pelmebex.appfile.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds app_act_invoice_print: the title, the guide picture and the two ways to add invoices. */
public class AppActInvoicePrintBinding extends LayoutBinding {
  public final Top appActInvoiceTop;
  public final ImageView appActIvInvoiceGuide;
  public final View uiDocPrint;
  public final View uiImagePrint;

  public AppActInvoicePrintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    appActInvoiceTop = new Top(bindingComponent, find(R.id.app_act_invoice_top));
    appActIvInvoiceGuide = find(R.id.app_act_iv_invoice_guide);
    uiDocPrint = find(R.id.ui_doc_print);
    uiImagePrint = find(R.id.ui_image_print);
  }

  /** ipp_include_title where the screen names its views uiBack and uiTitle. */
  public static class Top extends LayoutBinding {
    public final View baseTitleRoot;
    public final View uiBack;
    public final TextView uiTitle;

    public Top(Object bindingComponent, View root) {
      super(bindingComponent, root);
      baseTitleRoot = root;
      uiBack = find(R.id.base_title_back);
      uiTitle = find(R.id.base_title_name);
    }
  }
}
