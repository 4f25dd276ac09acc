/*
 * Registers, into a map the caller owns, a constructor for each of five layout ids. Each
 * constructor takes a binding component and a root view and returns the binding for that layout. A
 * later put for the same layout id replaces an earlier one, so the order of registration calls
 * decides which binding wins.
 */
package shared.module.home.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbedex.home.R;

import java.util.Map;
import java.util.function.BiFunction;

/** The layouts of the print home and the document/photo screens, and their bindings. */
public final class HomeBindings {
  private HomeBindings() {
  }

  public static void register(Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> bindings) {
    bindings.put(R.layout.home_act_print_home, HomeActPrintHomeBinding::new);
    bindings.put(R.layout.home_frag_print_photo, app.home.main.databinding.HomeFragPrintPhotoBinding::new);
    bindings.put(R.layout.home_frag_print_doc, app.module.home.databinding.HomeFragPrintDocBinding::new);
    bindings.put(R.layout.lg_act_receivefile, com.pelmebex.login.databinding.LgActReceivefileBinding::new);
    bindings.put(R.layout.home_act_docset, app.home.module.databinding.DocSetBinding::new);
  }
}
