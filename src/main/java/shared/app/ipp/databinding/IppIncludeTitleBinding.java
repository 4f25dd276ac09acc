package shared.app.ipp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;

/** Binds ipp_include_title, the top bar of the IPP screens: back arrow and title. */
public class IppIncludeTitleBinding extends LayoutBinding {
  public final View baseTitleRoot;
  public final ImageView baseTitleBack;
  public final TextView baseTitleName;

  public IppIncludeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleRoot = root;
    baseTitleBack = find(R.id.base_title_back);
    baseTitleName = find(R.id.base_title_name);
  }
}
