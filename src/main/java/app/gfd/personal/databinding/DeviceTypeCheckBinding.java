/*
 * Looks up the device-type screen's views once, in the constructor, so later code reads them as
 * final fields. The title include is wrapped in its own PersonalIncludeTitleBinding, which shares
 * this binding component.
 */
package app.gfd.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;

/** Binds personal_act_devicetype_check: the title bar and the four device types. */
public class DeviceTypeCheckBinding extends LayoutBinding {
  public final View rootLayout;
  public final PersonalIncludeTitleBinding titleBar;
  public final View ecItem;
  public final View localItem;
  public final View stickItem;
  public final View ep300Item;

  public DeviceTypeCheckBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rootLayout = root;
    // The include's root is found first and handed over, so the back button and the title are
    // looked up inside it.
    titleBar = new PersonalIncludeTitleBinding(bindingComponent, find(R.id.personal_deviceType_title));
    ecItem = find(R.id.personal_deviceType_ec);
    localItem = find(R.id.personal_deviceType_iv_local);
    stickItem = find(R.id.personal_deviceType_stick);
    ep300Item = find(R.id.personal_deviceType_ep300);
  }
}
