/*
 * Finds the tip image and the next button once. setFirst wires next to the fragment's
 * sendFirstEvent, and the click listener keeps that fragment until another one is set.
 */
package app.feature.personal.databinding;

import android.view.View;
import android.widget.ImageView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep400SearchFirstFrag;

/** Binds personal_frag_ep400_first: the picture of the box powered on, and next (first). */
public class Ep400FirstBinding extends LayoutBinding {
  public final ImageView tipImage;
  public final View nextButton;

  public Ep400FirstBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tipImage = find(R.id.personal_ep400first_tip);
    nextButton = find(R.id.personal_ep400first_next);
  }

  public void setFirst(Ep400SearchFirstFrag first) {
    nextButton.setOnClickListener(v -> first.sendFirstEvent());
  }
}
