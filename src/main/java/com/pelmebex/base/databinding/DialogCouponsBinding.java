/*
 * Resolves the picture, the coupon list and the close button by id once at construction. It sets
 * no adapter and no click listener, so the list and the button do nothing until they are given
 * one.
 */
package com.pelmebex.base.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds base_dialog_coupons: the alert's picture, its coupons and the close button. */
public class DialogCouponsBinding extends LayoutBinding {
  public final ImageView ivCoupon;
  public final RecyclerView rvCoupons;
  public final View btnClose;

  public DialogCouponsBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ivCoupon = find(R.id.iv_coupon);
    rvCoupons = find(R.id.rv_coupons);
    btnClose = find(R.id.btn_close);
  }
}
