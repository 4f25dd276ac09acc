/*
 * Wraps the included title bar in a binding of its own, built from the included view found by id.
 * The share button is wired to the fragment only when setShareFrag runs.
 */
package common.app.ui.databinding;

import android.view.View;
import android.widget.TextView;

import app.core.base.databinding.BaseIncludeTitleBinding;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.ecprint.R;
import com.velbedex.ecprint.fragment.ShareDeviceFrag;

/** Binds fragment_share_device: the title bar and the button that shares the printer to WeChat. */
public class FragmentShareDeviceBinding extends LayoutBinding {
  public final BaseIncludeTitleBinding printSharefragToptitle;
  public final TextView printSharefragShare;
  private ShareDeviceFrag shareFrag;

  public FragmentShareDeviceBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    printSharefragToptitle = new BaseIncludeTitleBinding(bindingComponent, find(R.id.print_sharefrag_toptitle));
    printSharefragShare = find(R.id.print_sharefrag_share);
  }

  public ShareDeviceFrag getShareFrag() {
    return shareFrag;
  }

  public void setShareFrag(ShareDeviceFrag shareFrag) {
    this.shareFrag = shareFrag;
    // The method reference is taken from the fragment at once, so a null fragment throws here.
    // Setting another fragment replaces the listener with one for the new object.
    printSharefragShare.setOnClickListener(shareFrag::shareToMiniProgram);
  }
}
