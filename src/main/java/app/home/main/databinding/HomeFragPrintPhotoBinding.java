/*
 * Resolves every card of the photo tab once, at construction, by calling the base class's find
 * with each layout id. The views are kept in final fields, so the fragment can wire clicks without
 * looking them up again.
 */
package app.home.main.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_frag_print_photo, the photo tab: the print card, the size cards and the ID photo cards. */
public class HomeFragPrintPhotoBinding extends LayoutBinding {
  /**
   * This is the one field not named after its id, home_printphotofrag_print_card.
   */
  public final View printCard;

  public final View homePrintphotofragCvA4Doc;

  public final View homePrintphotofragCv6;

  public final View homePrintphotofragCv7;

  public final View homePrintphotofragCv5;

  public final View homePrintphotofragCvLomo;

  public final View homePrintphotofragCvA4;

  public final View homePrintphotofragCard1;

  public final View homePrintphotofragCard2;

  public final View homePrintphotofragCardVisa;

  public final View homePrintphotofragCardOther;

  /**
   * Each lookup runs in field order against root. No field is reassigned later, so the views stay
   * fixed for the binding's life.
   */
  public HomeFragPrintPhotoBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    printCard = find(R.id.home_printphotofrag_print_card);
    homePrintphotofragCvA4Doc = find(R.id.home_printphotofrag_cv_a4_doc);
    homePrintphotofragCv6 = find(R.id.home_printphotofrag_cv_6);
    homePrintphotofragCv7 = find(R.id.home_printphotofrag_cv_7);
    homePrintphotofragCv5 = find(R.id.home_printphotofrag_cv_5);
    homePrintphotofragCvLomo = find(R.id.home_printphotofrag_cv_lomo);
    homePrintphotofragCvA4 = find(R.id.home_printphotofrag_cv_a4);
    homePrintphotofragCard1 = find(R.id.home_printphotofrag_card_1);
    homePrintphotofragCard2 = find(R.id.home_printphotofrag_card_2);
    homePrintphotofragCardVisa = find(R.id.home_printphotofrag_card_visa);
    homePrintphotofragCardOther = find(R.id.home_printphotofrag_card_other);
  }
}
