/*
 * Holds the preview screen's views and mirrors the bound PreviewVm's setValueText into the
 * settings line. setPreview moves the change callback from the old view model to the new one. It
 * then copies the current text right away, so the line is correct before the first change.
 */
package com.pelmebex.more.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.more.R;
import com.pelmebex.more.vm.PreviewVm;

import uk.co.senab.photoview.PhotoView;

/** Binds more_act_preview: the built page, its print settings line and the print button. */
public class MorePreviewBinding extends LayoutBinding {
  public final View contentLayout;

  public final CopyTitleBinding toolbar;

  public final PhotoView photoView;

  public final TextView setValueView;

  public final View printButton;

  private PreviewVm preview;

  private final Observable.OnPropertyChangedCallback showSettings = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      // Runs on each setValueText change; a null value shows as empty text.
      setValueView.setText(preview.setValueText.get());
    }
  };

  public MorePreviewBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.more_preview_act_root);
    toolbar = new CopyTitleBinding(find(R.id.more_preview_act_title));
    photoView = find(R.id.more_preview_act_photo);
    setValueView = find(R.id.more_preview_act_set_value);
    printButton = find(R.id.more_preview_act_print);
  }

  public void setPreview(PreviewVm preview) {
    // Detaching first stops the previous view model from writing into this screen.
    if (this.preview != null) {
      this.preview.setValueText.removeOnPropertyChangedCallback(showSettings);
    }
    this.preview = preview;
    if (preview != null) {
      preview.setValueText.addOnPropertyChangedCallback(showSettings);
      // Set directly rather than through the callback, with the same result.
      setValueView.setText(preview.setValueText.get());
    }
  }

  public PreviewVm getPreview() {
    return preview;
  }
}
