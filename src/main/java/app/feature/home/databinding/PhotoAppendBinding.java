/*
 * Resolves the content, the two paper choices and the title bar once, in the constructor. Toolbar
 * looks up its back and title views inside the included title layout rather than across the whole
 * screen.
 */
package app.feature.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_act_photo_append, the collage's paper choice: title bar, the A4 and the 6" card. */
public class PhotoAppendBinding extends LayoutBinding {
  /** The title bar's views. */
  public static class Toolbar {
    public final View backView;
    public final TextView titleText;

    /**
     * If the included layout lacks either id, that field is null instead of failing here.
     */
    Toolbar(View root) {
      backView = root.findViewById(R.id.base_title_ll_left);
      titleText = root.findViewById(R.id.home_pic_title_text);
    }
  }

  public final View photoAppendContent;
  public final Toolbar toolbar;
  public final View photoAppendA4;
  public final View photoAppend6;

  public PhotoAppendBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    photoAppendContent = find(R.id.home_photo_append_content);
    toolbar = new Toolbar(find(R.id.home_photo_append_title));
    photoAppendA4 = find(R.id.home_photo_append_act_a4);
    photoAppend6 = find(R.id.home_photo_append_act_6);
  }
}
