/*
 * Gives the shared subject, reason and mastery picker typed handles to its three views; the input
 * fragment includes it. Each view is reachable under two fields, the layout's name and an alias.
 */
package com.pelmebex.tools.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.FlexFilterView;
import com.pelmebex.base.view.UnderstandRatingBar;
import com.pelmebex.tools.R;

/** Binds tool_include_error_common_filter: a mistake's subject, reason and mastery level. */
public class ToolIncludeErrorCommonFilterBinding extends LayoutBinding {
  public final FlexFilterView baseIcfSubject;
  public final FlexFilterView baseIcfReason;
  public final UnderstandRatingBar viewUrbvUnderstand;
  /** The same three under the quick commit's names. */
  public final FlexFilterView subjectSelector;
  public final FlexFilterView reasonSelector;
  public final UnderstandRatingBar levelSelector;

  public ToolIncludeErrorCommonFilterBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseIcfSubject = find(R.id.base_icf_subject);
    baseIcfReason = find(R.id.base_icf_reason);
    viewUrbvUnderstand = find(R.id.view_urbv_understand);
    // The aliases point to the same view objects found above, so a change made through either name
    // changes the same widget.
    subjectSelector = baseIcfSubject;
    reasonSelector = baseIcfReason;
    levelSelector = viewUrbvUnderstand;
  }
}
