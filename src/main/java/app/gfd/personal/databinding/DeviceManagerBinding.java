package app.gfd.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;

/**
 * Binds personal_act_devicemanager, one printer's manager: its icon, name (a tap renames it),
 * state, the device id shown to a user who is not its admin, the share and state-check rows, the
 * two setting tabs over their container, and the unbind row of a local printer (which has only the
 * print tab).
 */
public class DeviceManagerBinding extends LayoutBinding {
  /** The title bar: back, title and the refresh icon on the right. */
  public static class TitleBar {
    public final ImageView backButton;
    public final TextView titleText;
    public final ImageView rightIcon;

    TitleBar(View root) {
      backButton = root.findViewById(R.id.base_title_iv_back);
      titleText = root.findViewById(R.id.base_title_tv_middle);
      rightIcon = root.findViewById(R.id.base_title_iv_right);
    }
  }

  public final View rootLayout;
  public final TitleBar titleBar;
  public final ImageView deviceIcon;
  public final TextView nameText;
  public final TextView stateText;
  public final View snRow;
  public final TextView snLabel;
  public final TextView snText;
  public final View checkStateView;
  public final View shareView;
  public final View tabLayout;
  public final View tabBase;
  public final View tabPrint;
  public final View unbindView;

  private Boolean selectTabBase;
  private boolean admin;

  public DeviceManagerBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rootLayout = root;
    titleBar = new TitleBar(find(R.id.personal_manageract_title));
    titleBar.rightIcon.setImageResource(R.drawable.personal_ic_refresh);
    deviceIcon = find(R.id.personal_manageract_icon);
    nameText = find(R.id.personal_manageract_name);
    stateText = find(R.id.personal_manageract_state);
    snRow = find(R.id.personal_manageract_sn_row);
    snLabel = find(R.id.personal_manageract_sn_label);
    snText = find(R.id.personal_manageract_sn);
    checkStateView = find(R.id.personal_manageract_check_state);
    shareView = find(R.id.personal_manageract_share);
    tabLayout = find(R.id.personal_manageract_tabs);
    tabBase = find(R.id.personal_manageract_tab_base);
    tabPrint = find(R.id.personal_manageract_tab_print);
    unbindView = find(R.id.personal_manageract_unbind);
  }

  public void setName(String name) {
    nameText.setText(name);
  }

  public void setState(boolean online) {
    stateText.setText(online ? R.string.personal_menufrag_online : R.string.personal_menufrag_offline);
  }

  public void setShowStateCheck(boolean show) {
    checkStateView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void setShowShare(boolean show) {
    shareView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /** A local printer has only the print settings, and is unbound from this screen itself. */
  public void setLocal(boolean local) {
    tabLayout.setVisibility(local ? View.GONE : View.VISIBLE);
    unbindView.setVisibility(local ? View.VISIBLE : View.GONE);
  }

  /** The device id is shown to a user who is not the printer's admin. */
  public void setAdmin(boolean admin) {
    this.admin = admin;
    snRow.setVisibility(admin ? View.GONE : View.VISIBLE);
  }

  public boolean getAdmin() {
    return admin;
  }

  public void setSn(String sn) {
    snText.setText(sn);
  }

  public void setSelectTabBase(Boolean selectTabBase) {
    this.selectTabBase = selectTabBase;
  }

  public Boolean getSelectTabBase() {
    return selectTabBase;
  }
}
