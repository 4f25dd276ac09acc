/*
 * Holds the views and variables of the personal_frag_setbase layout binding. The constructor
 * stores the views a subclass passes in, then looks ten more up by id in the root. The abstract
 * setters, one per layout variable, are implemented by the subclass, which keeps the values in the
 * protected m-fields. setEp and setStick add other names for two of those variables: setEp stores
 * its own copy and passes the negation on to setEc, while setStick simply forwards to setIsStick.
 */
package com.pelmebex.device.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelmebex.beauty.CornersTextView;
import com.pelmebex.device.R;
import com.velbedex.personal.fragment.DeviceSetBaseFrag;

/**
 * The binding of personal_frag_setbase, the base settings of a printer (DeviceSetBaseFrag): the
 * views and variables that PersonalFragSetbaseBindingImpl binds, and the rows the fragment itself
 * handles (share, network, the audit-free and PC-print switches, the stick's printer state). The
 * fragment's "ep" is the opposite of the layout's "ec".
 */
public abstract class PersonalFragSetbaseBinding extends ViewDataBinding {
  /**
   * This field and the views through pcPrintIcon are the ones the subclass passes to the
   * constructor, in the order of its parameters.
   */
  public final AppCompatTextView macTitle;
  public final AppCompatTextView unbindDeviceButton;
  public final AppCompatTextView boxModelText;
  public final AppCompatTextView boxVersionText;
  public final ConstraintLayout boxVersionLayout;
  public final View boxVersionLine;
  public final CornersTextView clearPrintQueueButton;
  public final AppCompatTextView deviceIdText;
  public final AppCompatTextView deviceIdTitle;
  public final AppCompatTextView emailText;
  public final AppCompatTextView emailTitle;
  public final LinearLayoutCompat unbindLayout;
  public final ConstraintLayout maintainButton;
  public final ConstraintLayout networkLayout;
  public final LinearLayoutCompat nonEcLayout;
  public final View nonEcDivider;
  public final ConstraintLayout stickOnlyView;
  public final LinearLayoutCompat switchLayout;
  public final LinearLayoutCompat printerLayout;
  public final ConstraintLayout queueLayout;
  public final AppCompatTextView printerText;
  public final AppCompatTextView printerIpText;
  public final AppCompatTextView printerTitle;
  public final AppCompatImageView noReviewIcon;
  public final AppCompatImageView pcPrintIcon;

  /**
   * These ten views are not passed in but found by id in the constructor. findViewById returns
   * null for an id the root does not contain, so each of these may be null.
   */
  public final View shareLayout;
  public final View bindLayout;
  public final TextView bindTitleText;
  public final CompoundButton noReviewSwitch;
  public final View ecShareLayout;
  public final CompoundButton ecNoReviewSwitch;
  public final CompoundButton pcPrintSwitch;
  public final TextView offlineText;
  public final TextView printerNameText;
  public final TextView stateReasonText;

  /**
   * Binding variables are boxed, so null means not set. Each is written only through its abstract
   * setter's implementation.
   */
  protected Boolean mAuditFree;
  protected Boolean mBox;
  protected Boolean mBrother;
  protected String mDeviceId;
  protected Boolean mEc;
  protected String mEmail;
  protected Boolean mHasPcPrint;
  protected Boolean mHp;
  protected String mIp;
  protected Boolean mIsJd;
  protected Boolean mIsMaintain;
  protected Boolean mIsStick;
  protected Boolean mPcPrint;
  protected DeviceSetBaseFrag mSetBaseFrag;
  protected Boolean mShowIp;
  protected Boolean mShowNetwork;
  protected String mSn;
  protected String mTypeVersion;
  /**
   * This is not a layout variable, and only setEp writes it.
   */
  private Boolean ep;

  /**
   * localFieldCount is handed unchanged to ViewDataBinding. The view arguments are kept as the
   * public final fields.
   */
  protected PersonalFragSetbaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      AppCompatTextView macTitle, AppCompatTextView unbindDeviceButton, AppCompatTextView boxModelText,
      AppCompatTextView boxVersionText, ConstraintLayout boxVersionLayout, View boxVersionLine,
      CornersTextView clearPrintQueueButton, AppCompatTextView deviceIdText, AppCompatTextView deviceIdTitle,
      AppCompatTextView emailText, AppCompatTextView emailTitle, LinearLayoutCompat unbindLayout,
      ConstraintLayout maintainButton, ConstraintLayout networkLayout, LinearLayoutCompat nonEcLayout,
      View nonEcDivider, ConstraintLayout stickOnlyView, LinearLayoutCompat switchLayout,
      LinearLayoutCompat printerLayout, ConstraintLayout queueLayout, AppCompatTextView printerText,
      AppCompatTextView printerIpText, AppCompatTextView printerTitle, AppCompatImageView noReviewIcon,
      AppCompatImageView pcPrintIcon) {
    super(bindingComponent, root, localFieldCount);
    this.macTitle = macTitle;
    this.unbindDeviceButton = unbindDeviceButton;
    this.boxModelText = boxModelText;
    this.boxVersionText = boxVersionText;
    this.boxVersionLayout = boxVersionLayout;
    this.boxVersionLine = boxVersionLine;
    this.clearPrintQueueButton = clearPrintQueueButton;
    this.deviceIdText = deviceIdText;
    this.deviceIdTitle = deviceIdTitle;
    this.emailText = emailText;
    this.emailTitle = emailTitle;
    this.unbindLayout = unbindLayout;
    this.maintainButton = maintainButton;
    this.networkLayout = networkLayout;
    this.nonEcLayout = nonEcLayout;
    this.nonEcDivider = nonEcDivider;
    this.stickOnlyView = stickOnlyView;
    this.switchLayout = switchLayout;
    this.printerLayout = printerLayout;
    this.queueLayout = queueLayout;
    this.printerText = printerText;
    this.printerIpText = printerIpText;
    this.printerTitle = printerTitle;
    this.noReviewIcon = noReviewIcon;
    this.pcPrintIcon = pcPrintIcon;
    // These lookups search the root's subtree, so root must already hold the inflated layout when
    // the constructor runs.
    shareLayout = root.findViewById(R.id.personal_setbasefrag_rl_share);
    bindLayout = root.findViewById(R.id.personal_setbasefrag_rl_bind);
    bindTitleText = root.findViewById(R.id.personal_setbasefrag_bind_title);
    noReviewSwitch = root.findViewById(R.id.personal_setbasefrag_switch_noreview);
    ecShareLayout = root.findViewById(R.id.personal_setbasefrag_ec_rl_share);
    ecNoReviewSwitch = root.findViewById(R.id.personal_setbasefrag_ec_switch_noreview);
    pcPrintSwitch = root.findViewById(R.id.personal_setbasefrag_switch_pc_print);
    offlineText = root.findViewById(R.id.personal_setbasefrag_offline);
    printerNameText = root.findViewById(R.id.personal_setbasefrag_printer_name);
    stateReasonText = root.findViewById(R.id.personal_setbasefrag_state_reason);
  }

  /**
   * Each abstract setter stands for one layout variable of the same name. Its implementation
   * decides when the views are refreshed.
   */
  public abstract void setAuditFree(@Nullable Boolean auditFree);

  public abstract void setBox(@Nullable Boolean box);

  public abstract void setBrother(@Nullable Boolean brother);

  public abstract void setDeviceId(@Nullable String deviceId);

  public abstract void setEc(@Nullable Boolean ec);

  public abstract void setEmail(@Nullable String email);

  public abstract void setHasPcPrint(@Nullable Boolean hasPcPrint);

  public abstract void setHp(@Nullable Boolean hp);

  public abstract void setIp(@Nullable String ip);

  public abstract void setIsJd(@Nullable Boolean isJd);

  public abstract void setIsMaintain(@Nullable Boolean isMaintain);

  public abstract void setIsStick(@Nullable Boolean isStick);

  public abstract void setPcPrint(@Nullable Boolean pcPrint);

  public abstract void setSetBaseFrag(@Nullable DeviceSetBaseFrag setBaseFrag);

  public abstract void setShowIp(@Nullable Boolean showIp);

  public abstract void setShowNetwork(@Nullable Boolean showNetwork);

  public abstract void setSn(@Nullable String sn);

  public abstract void setTypeVersion(@Nullable String typeVersion);

  /** An EP box or stick (its serial, model, share and network rows), else a printer bound by e-mail. */
  public void setEp(@Nullable Boolean ep) {
    // Calling setEp(true) leads to setEc(false), and setEp(null) to setEc(null); the null check
    // prevents the unboxing that would throw. A direct setEc call does not update this field, so
    // getEp keeps whatever setEp last stored.
    this.ep = ep;
    setEc(ep == null ? null : !ep);
  }

  @Nullable
  public Boolean getEp() {
    return ep;
  }

  /**
   * Nothing is stored here; the value lives only in whatever setIsStick keeps.
   */
  public void setStick(@Nullable Boolean stick) {
    setIsStick(stick);
  }
}
