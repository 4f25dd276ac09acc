/*
 * The constructor finds the title include, content frame, print button, full notice and three tab
 * labels once. The binding then keeps three state values whose setters store the value and update
 * the views at once. The getters return only the stored value, so a change made directly on the
 * views does not show up in them.
 */
package com.pelmebex.appfile.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;

/**
 * Binds app_act_doclibs: printable enables the print button, full shows the library-full notice,
 * currPosition marks the tab shown.
 */
public class AppActDoclibsBinding extends LayoutBinding {
  public final AppIncludeTitleBinding includeTitle;
  public final View homeDoclibactRoot;
  public final FrameLayout homeDoclibactContent;
  public final TextView homeDoclibactPrint;
  public final TextView homeDoclibactFull;
  public final TextView[] tabs;

  private boolean printable;
  private boolean full;
  private int currPosition;

  public AppActDoclibsBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    includeTitle = new AppIncludeTitleBinding(bindingComponent, find(R.id.include_title));
    homeDoclibactRoot = find(R.id.home_doclibact_root);
    homeDoclibactContent = find(R.id.home_doclibact_content);
    homeDoclibactPrint = find(R.id.home_doclibact_print);
    homeDoclibactFull = find(R.id.home_doclibact_full);
    // The tabs are ordered tab_all, tab_qq, tab_wechat, and currPosition indexes into this array.
    tabs = new TextView[] {find(R.id.home_doclibact_tab_all), find(R.id.home_doclibact_tab_qq),
        find(R.id.home_doclibact_tab_wechat)};
  }

  public boolean getPrintable() {
    return printable;
  }

  public void setPrintable(boolean printable) {
    this.printable = printable;
    homeDoclibactPrint.setEnabled(printable);
    // A disabled button is also dimmed to 40% opacity, and enabling it restores full opacity.
    homeDoclibactPrint.setAlpha(printable ? 1f : 0.4f);
  }

  public boolean getFull() {
    return full;
  }

  public void setFull(boolean full) {
    this.full = full;
    homeDoclibactFull.setVisibility(full ? View.VISIBLE : View.GONE);
  }

  public int getCurrPosition() {
    return currPosition;
  }

  public void setCurrPosition(int currPosition) {
    this.currPosition = currPosition;
    // Every tab is recoloured on each call, so only the tab at currPosition gets the selected
    // colour; a value outside 0 to 2 leaves all three in the normal colour.
    for (int i = 0; i < tabs.length; i++) {
      tabs[i].setTextColor(ContextCompat.getColor(getRoot().getContext(),
          i == currPosition ? R.color.app_doc_tab_selected : R.color.app_doc_tab_normal));
    }
  }
}
