/*
 * Finds the login screen's views once by id and sends their clicks to whichever LoginVm was last
 * set, so taps on the three buttons do nothing until setLoginModel is called. The boolean setters
 * keep each flag and its button's enabled state in step, so callers should change those buttons
 * through the setters rather than on the views directly. The watcher setters swap a TextWatcher on
 * the phone or code field, removing the one set before so repeated calls never leave two attached.
 */
package com.velbedex.ecprint.databinding;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.TimingButton;
import com.velbedex.ecprint.R;
import com.velbedex.ecprint.viewmodel.LoginVm;

/**
 * Binds act_login: the code, login and WeChat buttons call the view model; codeClick and
 * loginClick enable the first two, and loginWechat disables the WeChat button while it runs.
 */
public class ActLoginBinding extends LayoutBinding {
  public final ImageView logo;
  public final EditText etPhone;
  public final EditText etCode;
  public final TimingButton btnCode;
  public final Button btnLogin;
  public final TextView btnWechat;
  public final TextView tvPrivacy;
  public final TextView tvUserPrivacy;

  private LoginVm loginModel;
  private boolean codeClick;
  private boolean loginClick;
  private boolean loginWechat;
  private TextWatcher phoneWatch;
  private TextWatcher codeWatch;

  public ActLoginBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    logo = find(R.id.logo);
    etPhone = find(R.id.et_phone);
    etCode = find(R.id.et_code);
    btnCode = find(R.id.btn_code);
    btnLogin = find(R.id.btn_login);
    btnWechat = find(R.id.btn_wechat);
    tvPrivacy = find(R.id.tv_privacy);
    tvUserPrivacy = find(R.id.tv_user_privacy);
    btnCode.setOnClickListener(v -> {
      if (loginModel != null) {
        loginModel.sendCode(v);
      }
    });
    btnLogin.setOnClickListener(v -> {
      if (loginModel != null) {
        loginModel.login(v);
      }
    });
    btnWechat.setOnClickListener(v -> {
      if (loginModel != null) {
        // The button is disabled before the request starts, so a second tap cannot start another
        // attempt while this one runs; only setLoginWechat(false) enables it again.
        setLoginWechat(true);
        loginModel.loginWithWechat(v);
      }
    });
  }

  public LoginVm getLoginModel() {
    return loginModel;
  }

  public void setLoginModel(LoginVm loginModel) {
    this.loginModel = loginModel;
  }

  public boolean getCodeClick() {
    return codeClick;
  }

  public void setCodeClick(boolean codeClick) {
    this.codeClick = codeClick;
    btnCode.setEnabled(codeClick);
  }

  public boolean getLoginClick() {
    return loginClick;
  }

  public void setLoginClick(boolean loginClick) {
    this.loginClick = loginClick;
    btnLogin.setEnabled(loginClick);
  }

  public boolean getLoginWechat() {
    return loginWechat;
  }

  public void setLoginWechat(boolean loginWechat) {
    this.loginWechat = loginWechat;
    // Inverted compared with the other two setters: true means an attempt is running, so the
    // button is disabled.
    btnWechat.setEnabled(!loginWechat);
  }

  public TextWatcher getPhoneWatch() {
    return phoneWatch;
  }

  public void setPhoneWatch(TextWatcher phoneWatch) {
    // Removing the previous watcher first stops listeners piling up across calls; passing null
    // just detaches the current one.
    if (this.phoneWatch != null) {
      etPhone.removeTextChangedListener(this.phoneWatch);
    }
    this.phoneWatch = phoneWatch;
    if (phoneWatch != null) {
      etPhone.addTextChangedListener(phoneWatch);
    }
  }

  public TextWatcher getCodeWatch() {
    return codeWatch;
  }

  public void setCodeWatch(TextWatcher codeWatch) {
    if (this.codeWatch != null) {
      etCode.removeTextChangedListener(this.codeWatch);
    }
    this.codeWatch = codeWatch;
    if (codeWatch != null) {
      etCode.addTextChangedListener(codeWatch);
    }
  }
}
