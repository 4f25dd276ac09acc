/*
 * Looks up the photo print list screen's title bar, content area and loading container once, when
 * the binding is constructed.
 */
package app.home.core.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;
import com.velbedex.home.databinding.HomeTitleBinding;

/** Binds home_act_print_photo_doc, the photo print list's screen: title bar and content area. */
public class PhotoPrintListBinding extends LayoutBinding {
  public final HomeTitleBinding titleBar;

  public final View content;

  public final View loadingContainer;

  public PhotoPrintListBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The title include's root is passed to HomeTitleBinding, which looks up its own views inside
    // it.
    titleBar = new HomeTitleBinding(find(R.id.home_photo2docact_title));
    content = find(R.id.home_photo2docact_content);
    loadingContainer = find(R.id.home_photo2docact_loading);
  }
}
