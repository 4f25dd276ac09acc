/*
 * Finds the two tabs and two zoomable images by id at construction. setHintFrag routes tab taps to
 * the fragment but changes no view itself; only setSelectLeft switches which tab looks selected
 * and which picture shows.
 */
package app.printer.personal.databinding;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.EcConnectHintFrag;

/** Binds personal_frag_ec_hint: two tabs, each showing its picture of where the address is found (selectLeft). */
public class PersonalFragEcHintBinding extends LayoutBinding {
  public final View leftTab;
  public final View rightTab;
  public final SubsamplingScaleImageView ivHint;
  public final SubsamplingScaleImageView ivHint2;

  public PersonalFragEcHintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    leftTab = find(R.id.personal_echint_left);
    rightTab = find(R.id.personal_echint_right);
    ivHint = find(R.id.personal_echint_image);
    ivHint2 = find(R.id.personal_echint_image2);
  }

  public void setHintFrag(EcConnectHintFrag hintFrag) {
    leftTab.setOnClickListener(v -> hintFrag.selectLeft());
    rightTab.setOnClickListener(v -> hintFrag.deselectLeft());
  }

  /**
   * Keeps both pairs in step: true selects leftTab and shows ivHint, false selects rightTab and
   * shows ivHint2, and the hidden image is GONE so it takes no space.
   */
  public void setSelectLeft(boolean selectLeft) {
    leftTab.setSelected(selectLeft);
    rightTab.setSelected(!selectLeft);
    ivHint.setVisibility(selectLeft ? View.VISIBLE : View.GONE);
    ivHint2.setVisibility(selectLeft ? View.GONE : View.VISIBLE);
  }
}
