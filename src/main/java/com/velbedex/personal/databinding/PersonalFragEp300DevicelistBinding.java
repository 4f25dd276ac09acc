/*
 * Holds the list of found printers, the empty view with its search-again button, and the model
 * check button. setSearch wires only search-again, and this class switches neither the list nor
 * the empty view.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.recycleview.LRecyclerView;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep300DeviceListFrag;

/** Binds personal_frag_ep300_devicelist: the printers found, or none with search again (search), and the model check (btnAction). */
public class PersonalFragEp300DevicelistBinding extends LayoutBinding {
  public final LRecyclerView recyclerView;
  public final LinearLayout emptyLayout;
  public final View researchButton;
  public final View btnAction;

  public PersonalFragEp300DevicelistBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    recyclerView = find(R.id.personal_ep300list_list);
    emptyLayout = find(R.id.personal_ep300list_empty);
    researchButton = find(R.id.personal_ep300list_research);
    btnAction = find(R.id.personal_ep300list_check_type);
  }

  /**
   * reSearch receives the tapped view, which the method reference passes through.
   */
  public void setSearch(Ep300DeviceListFrag search) {
    researchButton.setOnClickListener(search::reSearch);
  }
}
