/*
 * Finds the guide's content and copy button, and wraps the title include as a CopyTitleBinding.
 * The copy button is wired only when the layout was inflated with a PcPrintAct as its context.
 * With any other host it has no listener.
 */
package lib.app.more.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.more.R;
import com.pelmebex.more.activity.PcPrintAct;
import com.pelmebex.more.databinding.CopyTitleBinding;

/** Binds more_act_pc_print, the "print from a PC" guide; its copy button copies the address (act). */
public class PcPrintActBinding extends LayoutBinding {
  public final View contentLayout;

  public final CopyTitleBinding toolbar;

  public final View copyButton;

  public PcPrintActBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.more_pc_print_act_content);
    toolbar = new CopyTitleBinding(find(R.id.more_pc_print_act_title));
    copyButton = find(R.id.more_pc_print_act_copy);
    if (root.getContext() instanceof PcPrintAct) {
      PcPrintAct act = (PcPrintAct) root.getContext();
      copyButton.setOnClickListener(act::copyUrl);
    }
  }
}
