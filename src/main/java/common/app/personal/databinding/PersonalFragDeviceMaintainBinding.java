/*
 * Holds no view fields. setDmFrag looks up the four menu entries and points each click at the
 * fragment, so the menu does nothing until a fragment is set.
 */
package common.app.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.fragment.DeviceMaintainFrag;
import com.velbedex.personal.R;

/** Binds personal_frag_device_maintain, the maintenance menu: test, cleaning, update pages and customer service (dmFrag). */
public class PersonalFragDeviceMaintainBinding extends LayoutBinding {
  public PersonalFragDeviceMaintainBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }

  /**
   * A second call replaces the listeners, since each view keeps one click listener.
   */
  public void setDmFrag(DeviceMaintainFrag frag) {
    find(R.id.personal_dmfrag_test).setOnClickListener(v -> frag.onType1Click());
    find(R.id.personal_dmfrag_clean).setOnClickListener(v -> frag.onType2Click());
    find(R.id.personal_dmfrag_update).setOnClickListener(v -> frag.onType3Click());
    find(R.id.personal_dmfrag_service).setOnClickListener(v -> frag.showTipDialog());
  }
}
