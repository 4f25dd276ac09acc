package com.app.home.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;
import com.velbedex.home.activity.PrintSetAct;

/**
 * Binds home_act_printset: the title bar, the print order row and save; the variables setAct
 * (whose methods the row and save call) and pic (photo or document settings).
 */
public class HomeActPrintsetBinding extends LayoutBinding {
  /** The title bar's views. */
  public static class TitleBar {
    public final LinearLayout leftLayout;
    public final TextView titleText;

    TitleBar(View root) {
      leftLayout = root.findViewById(R.id.home_printsetact_back);
      titleText = root.findViewById(R.id.home_printsetact_title);
    }
  }

  public final View contentLayout;
  public final TitleBar titleBar;
  public final View orderView;
  public final View saveView;
  private PrintSetAct setAct;
  private boolean pic;

  public HomeActPrintsetBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.home_printsetact_content);
    titleBar = new TitleBar(root);
    orderView = find(R.id.home_printsetact_order);
    saveView = find(R.id.home_printsetact_save);
  }

  public void setSetAct(PrintSetAct setAct) {
    this.setAct = setAct;
    orderView.setOnClickListener(setAct::showOrder);
    saveView.setOnClickListener(v -> setAct.onSaveSet(pic));
  }

  public PrintSetAct getSetAct() {
    return setAct;
  }

  public void setPic(boolean pic) {
    this.pic = pic;
  }

  public boolean getPic() {
    return pic;
  }
}
