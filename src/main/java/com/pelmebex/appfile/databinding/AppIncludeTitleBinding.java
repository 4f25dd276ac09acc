/*
 * Holds the shared title row's three views (back, title text and right-hand text), looked up by id
 * once in the constructor for the screens that include this row.
 */
package com.pelmebex.appfile.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds app_include_title: back, title and the right-hand link. */
public class AppIncludeTitleBinding extends LayoutBinding {
  public final View titleBack;
  public final TextView titleText;
  public final TextView titleRight;

  public AppIncludeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    titleBack = find(R.id.title_back);
    titleText = find(R.id.title_text);
    titleRight = find(R.id.title_right);
  }
}
