/*
 * Gives typed fields for the order detail screen's views, each looked up once in the constructor
 * through LayoutBinding.find; the title bar becomes a nested Top that searches its own subtree. No
 * text or visibility is set here, so callers fill the views.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.personal.R;

/**
 * Binds personal_act_order_detail, one order: its state (with the time left to pay), what it
 * bought, its numbers, times and amounts, and the pay and refresh buttons.
 */
public class PersonalActOrderDetailBinding extends LayoutBinding {
  /** The title bar (ipp_include_title). */
  public static class Top {
    public final View baseTitleRoot;
    public final View baseTitleBack;
    public final TextView baseTitleText;

    /**
     * root is the included title layout, so its back and name ids are searched inside it only and
     * cannot match views elsewhere on the screen.
     */
    Top(View root) {
      baseTitleRoot = root;
      baseTitleBack = root.findViewById(R.id.base_title_back);
      // findViewById gives null when the id is missing from the include, so these fields can be
      // null without an error.
      baseTitleText = root.findViewById(R.id.base_title_name);
    }
  }

  public final Top personalOdActTop;
  public final ContainerLayout personalOdActEmpty;
  public final ImageView personalOdActStateIcon;
  public final TextView personalOdActState;
  public final TextView personalOdActCountdown;
  public final View personalOdActTipsLayout;
  public final TextView personalOdActTips;
  public final TextView personalOdActTitle;
  public final TextView personalOdActPaymentId;
  public final View personalOdActBusinessLayout;
  public final TextView personalOdActBusinessNum;
  public final TextView personalOdActCreatedAt;
  public final TextView personalOdActAmount;
  public final TextView personalOdActCoupon;
  public final TextView personalOdActDiscount;
  public final TextView personalOdActPaid;
  public final View personalOdActBottom;
  public final TextView personalOdActRefresh;
  public final TextView personalOdActPay;

  /**
   * find is generic, so the declared field type picks the cast; a view of another class under an
   * id fails here with ClassCastException.
   */
  public PersonalActOrderDetailBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The include is found first and then wrapped, so Top's lookups start from it.
    personalOdActTop = new Top(find(R.id.personal_od_act_top));
    personalOdActEmpty = find(R.id.personal_od_act_empty);
    personalOdActStateIcon = find(R.id.personal_od_act_state_icon);
    personalOdActState = find(R.id.personal_od_act_state);
    personalOdActCountdown = find(R.id.personal_od_act_countdown);
    personalOdActTipsLayout = find(R.id.personal_od_act_tips_layout);
    personalOdActTips = find(R.id.personal_od_act_tips);
    personalOdActTitle = find(R.id.personal_od_act_title);
    personalOdActPaymentId = find(R.id.personal_od_act_payment_id);
    personalOdActBusinessLayout = find(R.id.personal_od_act_business_layout);
    personalOdActBusinessNum = find(R.id.personal_od_act_business_num);
    personalOdActCreatedAt = find(R.id.personal_od_act_created_at);
    personalOdActAmount = find(R.id.personal_od_act_amount);
    personalOdActCoupon = find(R.id.personal_od_act_coupon);
    personalOdActDiscount = find(R.id.personal_od_act_discount);
    personalOdActPaid = find(R.id.personal_od_act_paid);
    personalOdActBottom = find(R.id.personal_od_act_bottom);
    personalOdActRefresh = find(R.id.personal_od_act_refresh);
    personalOdActPay = find(R.id.personal_od_act_pay);
  }
}
