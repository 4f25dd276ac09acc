package app.gfd.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;

/** Binds ipp_include_title where the older device screens name its views backButton and titleText. */
public class PersonalIncludeTitleBinding extends LayoutBinding {
  public final View baseTitleRoot;
  public final ImageView backButton;
  public final TextView titleText;

  public PersonalIncludeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleRoot = root;
    backButton = find(R.id.base_title_back);
    titleText = find(R.id.base_title_name);
  }
}
