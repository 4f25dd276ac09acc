package app.core.photo.databinding;

import android.view.View;
import android.widget.CheckBox;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.photo.R;

/** Binds ph_dialog_auto_frame_tip: the button that closes it and "do not show again". */
public class AutoFrameTipBinding extends LayoutBinding {
  public final View phAutoFrameTipOk;
  public final CheckBox phAutoFrameTipNever;

  public AutoFrameTipBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    phAutoFrameTipOk = find(R.id.ph_auto_frame_tip_ok);
    phAutoFrameTipNever = find(R.id.ph_auto_frame_tip_never);
  }
}
