/*
 * Holds the print queue screen's views, found by id in the constructor, plus a size value that
 * decides whether the list is shown. The top bar gets its own AppIncludeDocprintTitleBinding,
 * built over the app_docprintlistact_top view.
 */
package com.pelmebex.appfile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds app_act_docprintlist: the title, the queue and its buttons; size is the list's state (1 shown). */
public class AppActDocprintlistBinding extends LayoutBinding {
  public final AppIncludeDocprintTitleBinding appDocprintlistactTop;
  public final RecyclerView appDocprintlistactRv;
  public final TextView appDocprintlistactContinue;
  public final TextView appDocprintlistactPrint;
  /**
   * Stays 0 until setSize is first called.
   */
  private int size;

  public AppActDocprintlistBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    appDocprintlistactTop = new AppIncludeDocprintTitleBinding(bindingComponent, find(R.id.app_docprintlistact_top));
    appDocprintlistactRv = find(R.id.app_docprintlistact_rv);
    appDocprintlistactContinue = find(R.id.app_docprintlistact_continue);
    appDocprintlistactPrint = find(R.id.app_docprintlistact_print);
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    // Stores the count, then shows the list only for a positive one: setSize(3) makes it VISIBLE,
    // while setSize(0) or a negative value makes it GONE.
    this.size = size;
    appDocprintlistactRv.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
  }
}
