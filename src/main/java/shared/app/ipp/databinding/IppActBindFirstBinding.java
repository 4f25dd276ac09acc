package shared.app.ipp.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;

/** Binds ipp_act_bind_first; its buttons call the screen's methods named in the layout. */
public class IppActBindFirstBinding extends LayoutBinding {
  public final IppIncludeTitleBinding ippBindFirstActTop;

  public IppActBindFirstBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ippBindFirstActTop = new IppIncludeTitleBinding(bindingComponent, find(R.id.ipp_bind_first_act_top));
  }
}
