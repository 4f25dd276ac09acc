/*
 * Binds the content screen's single FrameLayout, which is exposed under two names.
 */
package app.print.main.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.ecprint.R;

public class ContentActBinding extends LayoutBinding {
  public final FrameLayout contentContainer;

  /** The screen's content, as the share screen names it. */
  public final View printShareactContent;

  public ContentActBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentContainer = find(R.id.content_container);
    // Both fields refer to the same FrameLayout, so code written against either name finds the one
    // container.
    printShareactContent = contentContainer;
  }
}
