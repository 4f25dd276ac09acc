/*
 * Looks up the print record screen's views once and then drives them from the variables set on it.
 * The view model's device name is followed through a property-change callback, moved over when
 * another view model is set; empty toggles the empty note, and admin and hadPermission together
 * toggle the permission hint, which both setters recompute. isJd is only stored.
 */
package com.app.personal.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.StateImageView;
import com.pelmebex.personal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velbedex.personal.viewmodel.PrintRecordsVm;

/**
 * Binds personal_act_print_record, the print records: the title, the printer row (its picture,
 * its name from the view model, the drop-down mark, the admin's review filter), the file-permission
 * hint, the paged list and its empty note.
 */
public class PersonalActPrintRecordBinding extends LayoutBinding {
  /** The title bar (ipp_include_title). */
  public static class Title {
    public final View baseTitleRoot;
    public final ImageView ivBack;
    public final ImageView ivBackArrow;
    public final TextView tvTitle;

    Title(View root) {
      baseTitleRoot = root;
      ivBack = root.findViewById(R.id.base_title_back);
      // The back arrow is the same view as ivBack.
      ivBackArrow = ivBack;
      tvTitle = root.findViewById(R.id.base_title_name);
    }
  }

  public final Title personalPrintRecordActTitle;
  public final View rvtv;
  public final ImageView personalPrintRecordActLogo;
  public final TextView tvDevice;
  public final StateImageView tag;
  public final CheckBox appCheck;
  public final ImageView btnDel;
  public final TextView tvPermission;
  public final SmartRefreshLayout smart;
  public final RecyclerView recycler;
  public final TextView tvEmpty;

  private PrintRecordsVm recordVm;
  private Boolean admin;
  private Boolean empty;
  private Boolean isJd;
  private Boolean hadPermission;

  /**
   * Kept in a field so the same callback can be removed from an earlier view model in setRecordVm;
   * it reads recordVm at call time.
   */
  private final Observable.OnPropertyChangedCallback deviceName = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      tvDevice.setText(recordVm.showDeviceName.get());
    }
  };

  public PersonalActPrintRecordBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalPrintRecordActTitle = new Title(find(R.id.personal_print_record_act_title));
    rvtv = find(R.id.rvtv);
    personalPrintRecordActLogo = find(R.id.personal_print_record_act_logo);
    tvDevice = find(R.id.tv_device);
    tag = find(R.id.tag);
    appCheck = find(R.id.app_check);
    btnDel = find(R.id.btn_del);
    tvPermission = find(R.id.tv_permission);
    smart = find(R.id.smart);
    recycler = find(R.id.recycler);
    tvEmpty = find(R.id.tv_empty);
    // Both notes start hidden until setEmpty, setAdmin or setHadPermission decide otherwise.
    tvEmpty.setVisibility(View.GONE);
    tvPermission.setVisibility(View.GONE);
  }

  public void setRecordVm(PrintRecordsVm recordVm) {
    // Unregisters from the previous view model so a replaced one no longer writes into tvDevice.
    if (this.recordVm != null) {
      this.recordVm.showDeviceName.removeOnPropertyChangedCallback(deviceName);
    }
    this.recordVm = recordVm;
    recordVm.showDeviceName.addOnPropertyChangedCallback(deviceName);
    // Sets the current name at once, since the callback fires only on later changes; recordVm must
    // not be null.
    tvDevice.setText(recordVm.showDeviceName.get());
  }

  public PrintRecordsVm getRecordVm() {
    return recordVm;
  }

  public void setAdmin(Boolean admin) {
    this.admin = admin;
    showPermissionHint();
  }

  public Boolean getAdmin() {
    return admin;
  }

  public void setEmpty(Boolean empty) {
    this.empty = empty;
    // A null value counts as not empty and hides the note.
    tvEmpty.setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
  }

  public Boolean getEmpty() {
    return empty;
  }

  public void setIsJd(Boolean isJd) {
    this.isJd = isJd;
  }

  public Boolean getIsJd() {
    return isJd;
  }

  /** Without the permission to read the files, the admin is offered to open it. */
  public void setHadPermission(Boolean hadPermission) {
    this.hadPermission = hadPermission;
    showPermissionHint();
  }

  public Boolean getHadPermission() {
    return hadPermission;
  }

  private void showPermissionHint() {
    // Shown only for admin TRUE with hadPermission exactly FALSE: admin true with hadPermission
    // null, not yet known, keeps it hidden, while admin true with false shows it; either setter
    // order ends in the same result.
    boolean show = Boolean.TRUE.equals(admin) && Boolean.FALSE.equals(hadPermission);
    tvPermission.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
