/*
 * Gives typed fields for the personal tab and eight bound values. The show flags become visibility
 * through visibleIf, so only a true value shows a view, while the username and end-time strings go
 * straight into their TextViews; each getter returns the value last set. The three grids are
 * separate PersonalIncludeGridBinding instances that share this binding's component.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.personal.R;

/**
 * Binds personal_frag_new_tab, the personal tab: the user's header with the VIP/SVIP badges and
 * their expiry tips, the entries row, the share card and the three grids.
 */
public class PersonalFragNewTabBinding extends LayoutBinding {
  public final ImageView ivTopBg;

  public final ImageView ivTopBanner;

  public final ImageView ivAvatar;

  public final TextView tvUsername;

  public final TextView tvStages;

  public final View viewVip;

  public final View viewSvip;

  public final TextView tvVipTip;

  public final TextView tvSvipTip;

  public final View viewMyPlan;

  public final View viewCoupons;

  public final TextView tvCouponNum;

  public final View viewOrders;

  public final View viewCollection;

  public final View viewDownloadRecord;

  public final View viewPaperList;

  public final ImageView ivShareBg;

  public final ImageView ivShareGift;

  public final PersonalIncludeGridBinding includeMyDevices;

  public final PersonalIncludeGridBinding includeConsumeMall;

  public final PersonalIncludeGridBinding includeMyServices;

  /**
   * Boxed so they can be null before a setter runs; visibleIf treats null like false.
   */
  private Boolean showShare;

  private String username;

  private Boolean showVip;

  private Boolean showSvip;

  private Boolean showVipTip;

  private Boolean showSvipTip;

  private String vipTipEndTime;

  private String svipTipEndTime;

  /**
   * Views are resolved once; find casts to each field's type, so a mismatched class at one of
   * these ids throws here.
   */
  public PersonalFragNewTabBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ivTopBg = find(R.id.iv_top_bg);
    ivTopBanner = find(R.id.iv_top_banner);
    ivAvatar = find(R.id.iv_avatar);
    tvUsername = find(R.id.tv_username);
    tvStages = find(R.id.tv_stages);
    viewVip = find(R.id.view_vip);
    viewSvip = find(R.id.view_svip);
    tvVipTip = find(R.id.tv_vip_tip);
    tvSvipTip = find(R.id.tv_svip_tip);
    viewMyPlan = find(R.id.view_my_plan);
    viewCoupons = find(R.id.view_coupons);
    tvCouponNum = find(R.id.tv_coupon_num);
    viewOrders = find(R.id.view_orders);
    viewCollection = find(R.id.view_collection);
    viewDownloadRecord = find(R.id.view_download_record);
    viewPaperList = find(R.id.view_paper_list);
    ivShareBg = find(R.id.iv_share_bg);
    ivShareGift = find(R.id.iv_share_gift);
    // Each grid include is found first and wrapped with the same component; the three wrappers are
    // independent of one another.
    includeMyDevices = new PersonalIncludeGridBinding(bindingComponent, find(R.id.include_my_devices));
    includeConsumeMall = new PersonalIncludeGridBinding(bindingComponent, find(R.id.include_consume_mall));
    includeMyServices = new PersonalIncludeGridBinding(bindingComponent, find(R.id.include_my_services));
  }

  /**
   * Boolean.TRUE.equals avoids unboxing, so null gives GONE instead of a NullPointerException:
   * visibleIf(true) is VISIBLE, while visibleIf(false) and visibleIf(null) are GONE.
   */
  private static int visibleIf(Boolean shown) {
    return Boolean.TRUE.equals(shown) ? View.VISIBLE : View.GONE;
  }

  /**
   * One flag drives both share views, so the background and the gift appear and disappear
   * together.
   */
  public void setShowShare(Boolean showShare) {
    this.showShare = showShare;
    ivShareBg.setVisibility(visibleIf(showShare));
    ivShareGift.setVisibility(visibleIf(showShare));
  }

  public Boolean getShowShare() {
    return showShare;
  }

  /**
   * A null name shows empty text in tvUsername.
   */
  public void setUsername(String username) {
    this.username = username;
    tvUsername.setText(username);
  }

  public String getUsername() {
    return username;
  }

  public void setShowVip(Boolean showVip) {
    this.showVip = showVip;
    viewVip.setVisibility(visibleIf(showVip));
  }

  public Boolean getShowVip() {
    return showVip;
  }

  public void setShowSvip(Boolean showSvip) {
    this.showSvip = showSvip;
    viewSvip.setVisibility(visibleIf(showSvip));
  }

  public Boolean getShowSvip() {
    return showSvip;
  }

  /**
   * The VIP tip's visibility and its text come from separate setters, so they can be set in any
   * order.
   */
  public void setShowVipTip(Boolean showVipTip) {
    this.showVipTip = showVipTip;
    tvVipTip.setVisibility(visibleIf(showVipTip));
  }

  public Boolean getShowVipTip() {
    return showVipTip;
  }

  public void setShowSvipTip(Boolean showSvipTip) {
    this.showSvipTip = showSvipTip;
    tvSvipTip.setVisibility(visibleIf(showSvipTip));
  }

  public Boolean getShowSvipTip() {
    return showSvipTip;
  }

  /**
   * Sets the tip text only; whether the tip is visible depends on setShowVipTip.
   */
  public void setVipTipEndTime(String vipTipEndTime) {
    this.vipTipEndTime = vipTipEndTime;
    tvVipTip.setText(vipTipEndTime);
  }

  public String getVipTipEndTime() {
    return vipTipEndTime;
  }

  /**
   * Works like the VIP end time, for tvSvipTip, whose visibility comes from setShowSvipTip.
   */
  public void setSvipTipEndTime(String svipTipEndTime) {
    this.svipTipEndTime = svipTipEndTime;
    tvSvipTip.setText(svipTipEndTime);
  }

  public String getSvipTipEndTime() {
    return svipTipEndTime;
  }
}
