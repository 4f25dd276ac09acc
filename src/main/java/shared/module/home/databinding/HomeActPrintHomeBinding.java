/*
 * Looks up the print home screen's views under the root: the root view, the nested title bar
 * wrapped in its own binding, the pager, and three tab labels with three underline views in
 * matching order. setCurrPosition is the one place where tab selection is drawn. The constructor
 * calls it with 0, so the first tab starts selected.
 */
package shared.module.home.databinding;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/**
 * Binds home_act_print_home: title bar, the photo/doc/more tabs and the pager. currPosition marks
 * the selected tab (0 photo, 1 doc, 2 more).
 */
public class HomeActPrintHomeBinding extends LayoutBinding {
  public final View homePrintHomeRoot;

  public final HomeIncludePrintHomeTitleBinding homePrintHomeTitle;

  public final ViewPager homePrintHomeVp;

  private final TextView[] tabs;

  private final View[] lines;

  private int currPosition;

  public HomeActPrintHomeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homePrintHomeRoot = find(R.id.home_print_home_root);
    homePrintHomeTitle = new HomeIncludePrintHomeTitleBinding(bindingComponent, find(R.id.home_print_home_title));
    homePrintHomeVp = find(R.id.home_print_home_vp);
    tabs = new TextView[] {find(R.id.home_print_home_tab_photo), find(R.id.home_print_home_tab_doc),
        find(R.id.home_print_home_tab_more)};
    lines = new View[] {find(R.id.home_print_home_line_photo), find(R.id.home_print_home_line_doc),
        find(R.id.home_print_home_line_more)};
    setCurrPosition(0);
  }

  public int getCurrPosition() {
    return currPosition;
  }

  /**
   * Position i styles tabs[i] and lines[i] together, so the two arrays must keep the same length
   * and order. The chosen tab is selected, gets the darker text colour and shows its line. The
   * others get the lighter colour and an INVISIBLE line, which still takes up its space. A value
   * outside 0 to 2 leaves every tab unselected.
   */
  public void setCurrPosition(int currPosition) {
    this.currPosition = currPosition;
    for (int i = 0; i < tabs.length; i++) {
      tabs[i].setSelected(i == currPosition);
      tabs[i].setTextColor(i == currPosition ? Color.parseColor("#333333") : Color.parseColor("#999999"));
      lines[i].setVisibility(i == currPosition ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
