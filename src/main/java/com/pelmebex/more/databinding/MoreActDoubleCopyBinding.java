/*
 * Holds the two-sided copy screen's views and ties its edit buttons to a CopyVm. setCopy moves one
 * shared callback from the old view model's frontChecked and backChecked to the new one's, then
 * applies it at once. Whenever either field changes, the callback resets the visibility of both
 * buttons.
 */
package com.pelmebex.more.databinding;

import android.view.View;

import androidx.databinding.Observable;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.image.ResizeImageView;
import com.pelmebex.more.R;
import com.pelmebex.more.vm.CopyVm;

/** Binds more_act_double_copy: the front and back pictures, their edit buttons and the build button. */
public class MoreActDoubleCopyBinding extends LayoutBinding {
  public final View rootLayout;

  public final CopyTitleBinding titleBar;

  public final ResizeImageView topPhoto;

  public final ResizeImageView bottomPhoto;

  public final View topEditButton;

  public final View bottomEditButton;

  public final View buildButton;

  /**
   * The view model that showEdit reads; the callback is registered only while this is non-null.
   */
  private CopyVm copy;

  private final Observable.OnPropertyChangedCallback showEdit = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      // Both sides are rechecked on every change, so it does not matter which field fired or what
      // propertyId holds.
      topEditButton.setVisibility(copy.frontChecked.get() ? View.VISIBLE : View.GONE);
      bottomEditButton.setVisibility(copy.backChecked.get() ? View.VISIBLE : View.GONE);
    }
  };

  public MoreActDoubleCopyBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rootLayout = find(R.id.more_double_copy_act_root);
    titleBar = new CopyTitleBinding(find(R.id.more_double_copy_act_title));
    topPhoto = find(R.id.more_double_copy_act_top_photo);
    bottomPhoto = find(R.id.more_double_copy_act_bottom_photo);
    topEditButton = find(R.id.more_double_copy_act_top_edit);
    bottomEditButton = find(R.id.more_double_copy_act_bottom_edit);
    buildButton = find(R.id.more_double_copy_act_build);
  }

  /** Each side's edit button shows while the side holds a picture (copy.frontChecked/backChecked). */
  public void setCopy(CopyVm copy) {
    // Detach from the old view model first, so its later changes no longer drive these buttons.
    if (this.copy != null) {
      this.copy.frontChecked.removeOnPropertyChangedCallback(showEdit);
      this.copy.backChecked.removeOnPropertyChangedCallback(showEdit);
    }
    this.copy = copy;
    if (copy != null) {
      copy.frontChecked.addOnPropertyChangedCallback(showEdit);
      copy.backChecked.addOnPropertyChangedCallback(showEdit);
      // Applies the current state now, because adding a callback does not fire it; sender and id
      // are ignored, so frontChecked and 0 serve for both sides.
      showEdit.onPropertyChanged(copy.frontChecked, 0);
    }
  }

  public CopyVm getCopy() {
    return copy;
  }
}
