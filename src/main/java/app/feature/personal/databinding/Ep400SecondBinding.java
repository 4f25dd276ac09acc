/*
 * Finds the light image, the check row and the next button once, then lets the fragment drive
 * them. setSecond routes next clicks to sendSecondEvent, and setNext keeps the check mark and the
 * button's enabled state in step.
 */
package app.feature.personal.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep400SearchSecondFrag;

/** Binds personal_frag_ep400_second: the blinking light, its check (clickArea) and next, enabled once it is checked (next). */
public class Ep400SecondBinding extends LayoutBinding {
  public final ImageView lightImage;
  public final CheckedTextView clickArea;
  public final View nextButton;

  public Ep400SecondBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    lightImage = find(R.id.personal_ep400second_light);
    clickArea = find(R.id.personal_ep400second_check);
    nextButton = find(R.id.personal_ep400second_next);
  }

  public void setSecond(Ep400SearchSecondFrag second) {
    nextButton.setOnClickListener(v -> second.sendSecondEvent());
  }

  public void setNext(boolean next) {
    clickArea.setChecked(next);
    nextButton.setEnabled(next);
    // Half alpha marks the disabled state. For example, setNext(false) leaves the row unchecked
    // and the button disabled at 0.5.
    nextButton.setAlpha(next ? 1f : 0.5f);
  }
}
