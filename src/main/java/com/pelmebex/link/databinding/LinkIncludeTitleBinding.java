/*
 * Wraps the shared title bar include. Given the include's root view, it looks up the back button,
 * the title text and the right-hand text button once, in the constructor.
 */
package com.pelmebex.link.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.link.R;

/** Binds link_include_title: back, title and the right-hand print settings link. */
public class LinkIncludeTitleBinding extends LayoutBinding {
  public final View backButton;
  public final TextView titleText;
  public final TextView rightButton;

  public LinkIncludeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    backButton = find(R.id.title_back);
    titleText = find(R.id.title_text);
    rightButton = find(R.id.base_title_tv_right_printset);
  }
}
