/*
 * Gives typed fields for the profile screen and two bound values. setEnable subscribes to the
 * ObservableBoolean so that the save button's enabled state follows it, and setChildInfo copies a
 * profile's name, birthday, address and stage into the views.
 */
package com.pelmebex.personal.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.pelmebex.base.bean.ChildBean;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.personal.R;

/**
 * Binds personal_act_user_info, the profile: avatar, nickname, gender, birthday, address and stage
 * of the profile shown (childInfo), and the save button, enabled by enable.
 */
public class PersonalActUserInfoBinding extends LayoutBinding {
  /** The title bar (ipp_include_title). */
  public static class Top {
    public final View baseTitleRoot;
    public final ImageView ivLeft;
    public final TextView tvTitle;

    Top(View root) {
      baseTitleRoot = root;
      ivLeft = root.findViewById(R.id.base_title_back);
      tvTitle = root.findViewById(R.id.base_title_name);
    }
  }

  public final Top personalInfoActTop;
  public final View infoLayout;
  public final ImageView ivUser;
  public final EditText etNick;
  public final TextView male;
  public final TextView female;
  public final TextView tvBirthday;
  public final TextView tvAddress;
  public final TextView tvStage;
  public final TextView btnSave;

  private ObservableBoolean enable;
  private ChildBean childInfo;

  private final Observable.OnPropertyChangedCallback enableChanged = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      // Runs on every change the observable reports and copies the new value to the button.
      btnSave.setEnabled(enable.get());
    }
  };

  public PersonalActUserInfoBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalInfoActTop = new Top(find(R.id.personal_info_act_top));
    infoLayout = find(R.id.info_layout);
    ivUser = find(R.id.iv_user);
    etNick = find(R.id.et_nick);
    male = find(R.id.male);
    female = find(R.id.female);
    tvBirthday = find(R.id.tv_birthday);
    tvAddress = find(R.id.tv_address);
    tvStage = find(R.id.tv_stage);
    btnSave = find(R.id.btn_save);
  }

  /**
   * enable must not be null; the button is updated at once, because the callback fires only on
   * later changes.
   */
  public void setEnable(ObservableBoolean enable) {
    this.enable = enable;
    enable.addOnPropertyChangedCallback(enableChanged);
    btnSave.setEnabled(enable.get());
  }

  public ObservableBoolean getEnable() {
    return enable;
  }

  /** Shows the profile; the nickname is set only when it differs, so typing is not disturbed. */
  public void setChildInfo(ChildBean childInfo) {
    this.childInfo = childInfo;
    // With null, the kept profile is cleared, but the views keep their previous text.
    if (childInfo == null) {
      return;
    }
    // TextUtils.equals compares character by character, so the Editable and the name match when
    // their text is equal; a null name against empty input does not match.
    if (!TextUtils.equals(etNick.getText(), childInfo.getName())) {
      etNick.setText(childInfo.getName());
    }
    tvBirthday.setText(childInfo.getBirthday());
    tvAddress.setText(childInfo.getAddress());
    // Parent and name are joined by one space, e.g. "Primary" and "Grade 3" show "Primary Grade
    // 3"; a null stage name clears the text.
    tvStage.setText(childInfo.getStageName() == null ? null : childInfo.getStageParent() + " " + childInfo.getStageName());
  }

  public ChildBean getChildInfo() {
    return childInfo;
  }
}
