/*
 * Holds the views of the printer-bound success screen, with its title bar wrapped in its own
 * binding, and the printer name shown there; setName keeps the name and writes it straight into
 * the name line, so getName returns what was last shown.
 */
package shared.app.ipp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;

/** Binds ipp_act_bind_success; name is the line naming the bound printer. */
public class IppActBindSuccessBinding extends LayoutBinding {
  public final IppIncludeTitleBinding ippBindSuccessActTop;
  public final ImageView ippBindSuccessActImg;
  public final TextView ippBindSuccessActName;
  public final TextView ippBindSuccessActHint;
  private String name;

  public IppActBindSuccessBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ippBindSuccessActTop = new IppIncludeTitleBinding(bindingComponent, find(R.id.ipp_bind_success_act_top));
    ippBindSuccessActImg = find(R.id.ipp_bind_success_act_img);
    ippBindSuccessActName = find(R.id.ipp_bind_success_act_name);
    ippBindSuccessActHint = find(R.id.ipp_bind_success_act_hint);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
    // A null name is stored as is and passed to setText, which shows empty text.
    ippBindSuccessActName.setText(name);
  }
}
