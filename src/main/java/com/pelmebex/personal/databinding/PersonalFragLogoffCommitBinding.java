/*
 * Gives typed fields for the final logoff step's reason and verification inputs, the verify
 * prompt, the tips text and the commit button, and keeps a LogoffVm that the caller sets.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.personal.R;
import com.pelmebex.personal.viewmodel.LogoffVm;

/** Binds personal_frag_logoff_commit: the reason, the phrase to type and the commit button (vm). */
public class PersonalFragLogoffCommitBinding extends LayoutBinding {
  public final TextView personalLogoffTips;

  public final EditText personalLogoffEtReason;

  public final TextView personalLogoffTvVerify;

  public final EditText personalLogoffEtVerify;

  public final TextView personalLogoffBtnCommit;

  private LogoffVm vm;

  public PersonalFragLogoffCommitBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalLogoffTips = find(R.id.personal_logoff_tips);
    personalLogoffEtReason = find(R.id.personal_logoff_et_reason);
    personalLogoffTvVerify = find(R.id.personal_logoff_tv_verify);
    personalLogoffEtVerify = find(R.id.personal_logoff_et_verify);
    personalLogoffBtnCommit = find(R.id.personal_logoff_btn_commit);
  }

  /**
   * Only stores the view model; nothing in this binding reads it except getVm, and no view is
   * updated here.
   */
  public void setVm(LogoffVm vm) {
    this.vm = vm;
  }

  public LogoffVm getVm() {
    return vm;
  }
}
