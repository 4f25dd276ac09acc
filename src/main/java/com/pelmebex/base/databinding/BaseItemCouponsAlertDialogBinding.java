/*
 * Looks up the coupon row's three text views by id once at construction. It binds no data itself,
 * so the texts stay as the layout sets them until they are assigned.
 */
package com.pelmebex.base.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds base_item_coupons_alert_dialog: one coupon's amount, title and validity. */
public class BaseItemCouponsAlertDialogBinding extends LayoutBinding {
  public final TextView tvDenominations;
  public final TextView tvTitle;
  public final TextView tvValidity;

  public BaseItemCouponsAlertDialogBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvDenominations = find(R.id.tv_denominations);
    tvTitle = find(R.id.tv_title);
    tvValidity = find(R.id.tv_validity);
  }
}
