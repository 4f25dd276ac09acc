/*
 * Holds the one-sided copy screen's views and shows its edit button only while the bound CopyVm's
 * frontChecked is true. setCopy moves the callback from the old view model to the new one and runs
 * it once, so the button matches the current state straight away.
 */
package com.pelmebex.more.databinding;

import android.view.View;

import androidx.databinding.Observable;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.image.ResizeImageView;
import com.pelmebex.more.R;
import com.pelmebex.more.vm.CopyVm;

/** Binds more_act_single_copy: the one side's picture, its edit button and the print button. */
public class MoreActSingleCopyBinding extends LayoutBinding {
  public final View contentLayout;

  public final CopyTitleBinding toolbar;

  public final ResizeImageView photoView;

  public final View editButton;

  public final View printButton;

  private CopyVm copy;

  private final Observable.OnPropertyChangedCallback showEdit = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      // Watches frontChecked alone; this screen has a single side.
      editButton.setVisibility(copy.frontChecked.get() ? View.VISIBLE : View.GONE);
    }
  };

  public MoreActSingleCopyBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.more_single_copy_act_root);
    toolbar = new CopyTitleBinding(find(R.id.more_single_copy_act_title));
    photoView = find(R.id.more_single_copy_act_photo);
    editButton = find(R.id.more_single_copy_act_edit);
    printButton = find(R.id.more_single_copy_act_print);
  }

  /** The edit button shows while the side holds a picture (copy.frontChecked). */
  public void setCopy(CopyVm copy) {
    // Unhooking the old view model keeps its later changes from moving this screen's button.
    if (this.copy != null) {
      this.copy.frontChecked.removeOnPropertyChangedCallback(showEdit);
    }
    this.copy = copy;
    // With a null copy the callback stays detached and the button keeps its last visibility.
    if (copy != null) {
      copy.frontChecked.addOnPropertyChangedCallback(showEdit);
      showEdit.onPropertyChanged(copy.frontChecked, 0);
    }
  }

  public CopyVm getCopy() {
    return copy;
  }
}
