package app.core.photo.databinding;

import android.view.View;
import android.widget.CheckBox;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.photo.R;

/** Binds ph_dialog_auto_frame_tip under the names its dialog uses: v the button that closes it, w "do not show again". */
public class AutoFrameTipBinding extends LayoutBinding {
  public final View v;
  public final CheckBox w;

  public AutoFrameTipBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    v = find(R.id.ph_auto_frame_tip_ok);
    w = find(R.id.ph_auto_frame_tip_never);
  }
}
