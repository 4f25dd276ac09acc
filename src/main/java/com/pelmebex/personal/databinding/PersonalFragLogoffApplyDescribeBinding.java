/*
 * Holds the one view of this logoff step that code needs, the next button, found once when the
 * binding is built.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.personal.R;

/** Binds personal_frag_logoff_apply_describe: what deleting the account means, and "next". */
public class PersonalFragLogoffApplyDescribeBinding extends LayoutBinding {
  public final TextView personalLogoffBtnNext;

  public PersonalFragLogoffApplyDescribeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalLogoffBtnNext = find(R.id.personal_logoff_btn_next);
  }
}
