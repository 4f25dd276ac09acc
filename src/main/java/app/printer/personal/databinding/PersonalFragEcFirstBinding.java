/*
 * Finds the three clickable views of personal_frag_ec_first by id once, when the binding is built;
 * no view reacts until setEcFrag gives them their click listeners.
 */
package app.printer.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.EcConnectFirstFrag;

/** Binds personal_frag_ec_first: bind by the typed address, by scanning, or read how to get it. */
public class PersonalFragEcFirstBinding extends LayoutBinding {
  public final View inputButton;
  public final View scanButton;
  public final View howText;

  public PersonalFragEcFirstBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    inputButton = find(R.id.personal_ecfirst_input);
    scanButton = find(R.id.personal_ecfirst_scan);
    howText = find(R.id.personal_ecfirst_how);
  }

  /**
   * Each call replaces the three listeners, so only the last fragment passed gets clicks, and the
   * views keep that fragment referenced.
   */
  public void setEcFrag(EcConnectFirstFrag ecFrag) {
    inputButton.setOnClickListener(v -> ecFrag.onScanStart());
    scanButton.setOnClickListener(v -> ecFrag.onScanCancel());
    howText.setOnClickListener(v -> ecFrag.onCameraDone());
  }
}
