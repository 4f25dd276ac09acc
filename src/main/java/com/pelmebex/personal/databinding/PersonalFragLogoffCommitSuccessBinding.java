/*
 * Holds the finish button of the logoff success step, looked up once when the binding is built; no
 * handler is set here.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.personal.R;

/** Binds personal_frag_logoff_commit_success: the application is in, and "finish". */
public class PersonalFragLogoffCommitSuccessBinding extends LayoutBinding {
  public final TextView personalLogoffBtnFinish;

  public PersonalFragLogoffCommitSuccessBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalLogoffBtnFinish = find(R.id.personal_logoff_btn_finish);
  }
}
