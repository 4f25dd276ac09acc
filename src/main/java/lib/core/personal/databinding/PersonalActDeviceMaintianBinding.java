package lib.core.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;

/** Binds personal_act_device_maintian: the title bar in its top view, over the maintenance pages' container. */
public class PersonalActDeviceMaintianBinding extends LayoutBinding {
  /** The title bar: back and title. */
  public static class TitleBar {
    public final View backView;
    public final TextView titleView;

    TitleBar(View root) {
      backView = root.findViewById(R.id.base_title_back);
      titleView = root.findViewById(R.id.base_title_name);
    }
  }

  public final View topView;
  public final TitleBar titleBar;

  public PersonalActDeviceMaintianBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    topView = find(R.id.top_view);
    titleBar = new TitleBar(find(R.id.title_bar));
  }
}
