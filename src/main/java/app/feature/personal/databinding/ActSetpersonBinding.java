/*
 * Holds the settings screen's views, looked up once in the constructor, and three values that
 * drive them. setPhone writes straight to tvPhone. tvWechat depends on both bind and wechatName,
 * and each of their setters refreshes it, so the row is correct whichever of the two is set first.
 */
package app.feature.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;

/** Binds personal_act_setperson, the settings: the phone number, the WeChat row (bound name or "bind"), log out. */
public class ActSetpersonBinding extends LayoutBinding {
  /** The title bar (ipp_include_title). */
  public static class TitleBar {
    public final View back;
    public final TextView title;

    TitleBar(View root) {
      back = root.findViewById(R.id.base_title_back);
      title = root.findViewById(R.id.base_title_name);
    }
  }

  public final TitleBar titleBar;
  public final View targetView;
  public final TextView tvPhone;
  public final View layoutWechat;
  public final TextView tvWechat;
  public final TextView btnLogout;

  /**
   * Boxed so it can be null before setBind is called. Both null and false show the bind prompt.
   */
  private Boolean bind;
  private String phone;
  private String wechatName;

  public ActSetpersonBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The title bar's root also serves as targetView, and TitleBar searches inside it for the back
    // and title views.
    targetView = find(R.id.title_bar);
    titleBar = new TitleBar(targetView);
    tvPhone = find(R.id.tv_phone);
    layoutWechat = find(R.id.layout_wechat);
    tvWechat = find(R.id.tv_wechat);
    btnLogout = find(R.id.btn_logout);
  }

  /** Bound shows the WeChat name; unbound offers to bind. */
  public void setBind(Boolean bind) {
    this.bind = bind;
    tvWechat.setText(Boolean.TRUE.equals(bind) ? wechatName : getRoot().getContext().getString(R.string.personal_setpersonact_to_bind));
  }

  public Boolean getBind() {
    return bind;
  }

  public void setPhone(String phone) {
    this.phone = phone;
    tvPhone.setText(phone);
  }

  public String getPhone() {
    return phone;
  }

  public void setWechatName(String wechatName) {
    this.wechatName = wechatName;
    // While unbound the name is only stored. A later setBind(true) shows it.
    if (Boolean.TRUE.equals(bind)) {
      tvWechat.setText(wechatName);
    }
  }

  public String getWechatName() {
    return wechatName;
  }
}
