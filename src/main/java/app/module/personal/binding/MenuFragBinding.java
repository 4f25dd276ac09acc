/*
 * Finds the drawer's printer list once, in the constructor, by the id recycler_view under the root
 * view.
 */
package app.module.personal.binding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.recycleview.LRecyclerView;
import com.velbedex.personal.R;

/** Binds personal_frag_menu: the drawer's list of the user's printers. */
public class MenuFragBinding extends LayoutBinding {
  public final LRecyclerView recyclerView;

  public MenuFragBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    recyclerView = find(R.id.recycler_view);
  }
}
