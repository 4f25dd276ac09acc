/*
 * Looks up the doc tab's views once, in the constructor, and keeps them as final fields. Only the
 * local-document card gets a click handler here, attached by setFrag; the screen wires the other
 * cards itself. setPrinting keeps the raw value and shows it through a string resource.
 */
package app.module.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;
import com.velbedex.home.fragment.DocPrintHomeFrag;

/**
 * Binds home_frag_print_doc, the doc tab: the local-document card (frag.pickDocument), the app
 * cards, the tool cards and the count of documents waiting to print (printing).
 */
public class HomeFragPrintDocBinding extends LayoutBinding {
  public final View homeDocPrintHomeFragCvLocal;

  public final View homeDocPrintHomeFragCvWechat;

  public final View homeDocPrintHomeFragCvQq;

  public final View homeDocPrintHomeFragCvEmail;

  public final View homeDocPrintHomeFragCvDing;

  public final View homeDocPrintHomeFragCvWps;

  public final View homeDocPrintHomeFragCvLinkPrint;

  public final View homeDocPrintHomeFragCvTextPrint;

  public final View homeDocPrintHomeFragCvLib;

  public final View homeDocPrintHomeFragCvPrintList;

  public final TextView homeDocPrintHomeFragTvPrinting;

  /**
   * Kept only so getFrag can return it; the click lambda uses the captured argument, not this
   * field.
   */
  private DocPrintHomeFrag frag;

  /**
   * The raw value as given, before formatting; getPrinting returns this rather than the shown
   * text.
   */
  private String printing;

  public HomeFragPrintDocBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homeDocPrintHomeFragCvLocal = find(R.id.home_doc_print_home_frag_cv_local);
    homeDocPrintHomeFragCvWechat = find(R.id.home_doc_print_home_frag_cv_wechat);
    homeDocPrintHomeFragCvQq = find(R.id.home_doc_print_home_frag_cv_qq);
    homeDocPrintHomeFragCvEmail = find(R.id.home_doc_print_home_frag_cv_email);
    homeDocPrintHomeFragCvDing = find(R.id.home_doc_print_home_frag_cv_ding);
    homeDocPrintHomeFragCvWps = find(R.id.home_doc_print_home_frag_cv_wps);
    homeDocPrintHomeFragCvLinkPrint = find(R.id.home_doc_print_home_frag_cv_link_print);
    homeDocPrintHomeFragCvTextPrint = find(R.id.home_doc_print_home_frag_cv_text_print);
    homeDocPrintHomeFragCvLib = find(R.id.home_doc_print_home_frag_cv_lib);
    homeDocPrintHomeFragCvPrintList = find(R.id.home_doc_print_home_frag_cv_print_list);
    homeDocPrintHomeFragTvPrinting = find(R.id.home_doc_print_home_frag_tv_printing);
  }

  public DocPrintHomeFrag getFrag() {
    return frag;
  }

  public void setFrag(DocPrintHomeFrag frag) {
    this.frag = frag;
    // A null fragment removes the listener, so the card holds no lambda that refers to an old
    // fragment.
    homeDocPrintHomeFragCvLocal.setOnClickListener(frag == null ? null : v -> frag.pickDocument());
  }

  public String getPrinting() {
    return printing;
  }

  /**
   * For example, "3" is put into the placeholder of home_docprinthome_printing, and the result is
   * shown in the printing TextView.
   */
  public void setPrinting(String printing) {
    this.printing = printing;
    homeDocPrintHomeFragTvPrinting.setText(
        getRoot().getContext().getString(R.string.home_docprinthome_printing, printing));
  }
}
