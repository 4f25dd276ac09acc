/*
 * Registers, in a map the caller supplies, the constructor of the binding for each personal layout
 * id, so a binding can be created from a component and a root view by looking up its layout.
 */
package com.pelmebex.personal.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelmebex.personal.R;

import java.util.Map;
import java.util.function.BiFunction;

/** The layouts of the personal tab and the user's own screens, and their bindings. */
public final class PersonalBindings {
  /**
   * Private and empty: the class exposes only the static register.
   */
  private PersonalBindings() {
  }

  /**
   * Map.put replaces any earlier factory for the same id, so the last registration of a layout
   * wins.
   */
  public static void register(Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> bindings) {
    bindings.put(R.layout.personal_frag_new_tab, PersonalFragNewTabBinding::new);
    // This binding and the two others written with a full package name live outside this package.
    bindings.put(R.layout.personal_act_feedback, shared.app.personal.databinding.PersonalActFeedbackBinding::new);
    bindings.put(R.layout.personal_act_logoff, PersonalActLogoffBinding::new);
    bindings.put(R.layout.personal_frag_logoff_apply_describe, PersonalFragLogoffApplyDescribeBinding::new);
    bindings.put(R.layout.personal_frag_logoff_commit, PersonalFragLogoffCommitBinding::new);
    bindings.put(R.layout.personal_frag_logoff_commit_success, PersonalFragLogoffCommitSuccessBinding::new);
    bindings.put(R.layout.personal_act_print_record, com.app.personal.databinding.PersonalActPrintRecordBinding::new);
    bindings.put(R.layout.personal_act_record_details, PersonalActRecordDetailsBinding::new);
    bindings.put(R.layout.personal_act_orders, PersonalActOrdersBinding::new);
    bindings.put(R.layout.personal_act_order_detail, PersonalActOrderDetailBinding::new);
    bindings.put(R.layout.personal_act_download_record, PersonalDownloadActBinding::new);
    bindings.put(R.layout.personal_act_user_info, PersonalActUserInfoBinding::new);
    bindings.put(R.layout.personal_act_setperson, app.feature.personal.databinding.ActSetpersonBinding::new);
  }
}
