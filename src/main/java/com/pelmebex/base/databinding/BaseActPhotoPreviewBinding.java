/*
 * Finds the close view and the zoomable PhotoView by id once at construction. It has no variables,
 * so the base class's no-op binding methods apply.
 */
package com.pelmebex.base.databinding;

import android.view.View;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

import uk.co.senab.photoview.PhotoView;

public class BaseActPhotoPreviewBinding extends LayoutBinding {
  public final View closeView;

  public final PhotoView photoView;

  public BaseActPhotoPreviewBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    closeView = find(R.id.close_view);
    photoView = find(R.id.photo_view);
  }
}
