/*
 * Holds the photo size chooser's views, each looked up once when the binding is made: the content
 * area, a title bar group searched from the root, and one view per size card, Lomo, 5, 6 and 7
 * inch, A4 and to-document.
 */
package com.app.home.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_act_sizechoose: the title bar and the six size cards of the photo size chooser. */
public class HomeActSizechooseBinding extends LayoutBinding {
  /** The title bar's views. */
  public static class TitleBar {
    public final LinearLayout leftLayout;
    public final TextView titleText;

    TitleBar(View root) {
      leftLayout = root.findViewById(R.id.home_picsizeact_back);
      titleText = root.findViewById(R.id.home_picsizeact_title);
    }
  }

  public final View contentLayout;
  public final TitleBar titleBar;
  public final View cardLomo;
  public final View card5Inch;
  public final View card6Inch;
  public final View card7Inch;
  public final View cardA4;
  public final View cardToDoc;

  /**
   * Only lookups happen here: no listener, text or visibility is set, so the cards keep whatever
   * state their layout gives them.
   */
  public HomeActSizechooseBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.home_picsizeact_content);
    titleBar = new TitleBar(root);
    cardLomo = find(R.id.home_picsizeact_cv_lomo);
    card5Inch = find(R.id.home_picsizeact_cv_5);
    card6Inch = find(R.id.home_picsizeact_cv_6);
    card7Inch = find(R.id.home_picsizeact_cv_7);
    cardA4 = find(R.id.home_picsizeact_cv_a4);
    cardToDoc = find(R.id.home_picsizeact_cv_todoc);
  }
}
