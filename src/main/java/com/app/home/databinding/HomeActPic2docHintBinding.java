/*
 * Looks up the template print hint screen's views once in the constructor: the content area and
 * action button through the base binding's find, and the title bar's back area and title as a
 * nested group.
 */
package com.app.home.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_act_pic2doc_hint: the title bar and the button of the template print hint. */
public class HomeActPic2docHintBinding extends LayoutBinding {
  /** The title bar's views. */
  public static class TitleBar {
    public final LinearLayout leftLayout;
    public final TextView titleText;

    /**
     * The title views are searched in the whole root, not in a separate title layout.
     */
    TitleBar(View root) {
      leftLayout = root.findViewById(R.id.home_pic2dochint_back);
      titleText = root.findViewById(R.id.home_pic2dochint_title);
    }
  }

  public final View contentLayout;
  public final TitleBar titleBar;
  public final TextView actionButton;

  public HomeActPic2docHintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.home_pic2dochint_content);
    titleBar = new TitleBar(root);
    actionButton = find(R.id.home_pic2dochint_go);
  }
}
