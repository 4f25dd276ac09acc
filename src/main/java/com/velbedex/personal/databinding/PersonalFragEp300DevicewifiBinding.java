/*
 * Holds the list of networks a printer reports, its empty view, and the button to ask again.
 * setWifiFrag routes that button to the fragment's requestWifiList. This class sets no visibility
 * itself.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.recycleview.LRecyclerView;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep300WifiListFrag;

/** Binds personal_frag_ep300_devicewifi: the networks the printer sees, or none with ask again (wifiFrag). */
public class PersonalFragEp300DevicewifiBinding extends LayoutBinding {
  public final LRecyclerView recyclerView;
  public final LinearLayout emptyLayout;
  public final View refreshButton;

  public PersonalFragEp300DevicewifiBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    recyclerView = find(R.id.personal_ep300wifi_list);
    emptyLayout = find(R.id.personal_ep300wifi_empty);
    refreshButton = find(R.id.personal_ep300wifi_refresh);
  }

  /**
   * Each tap asks again; the lambda ignores the tapped view.
   */
  public void setWifiFrag(Ep300WifiListFrag wifiFrag) {
    refreshButton.setOnClickListener(v -> wifiFrag.requestWifiList());
  }
}
