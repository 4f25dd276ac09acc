/*
 * Wraps the stage dialog's layout in three bindings: the outer one, a nested FamilyBinding for the
 * family tab's four root labels and chip rows, and a CommonBinding for the common tab's single
 * text. Each setter stores its value and pushes it to the matching view, so a getter returns what
 * was last set rather than what the view shows. setDialog wires the tab, relocation and confirm
 * clicks to the dialog, and setSelectFamily switches which tab's content is visible.
 */
package app.core.base.databinding;

import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.dialog.ShowStageDialog;

/**
 * Binds base_dialog_show_stage: the family tab (stage chips by root) or the common tab, as
 * selectFamily says; the location line; the buttons report to the dialog.
 */
public class ShowStageBinding extends LayoutBinding {
  /** The family tab's four groups of stage chips. */
  public static class FamilyBinding extends LayoutBinding {
    /**
     * Each root is a label above a FlexboxLayout of chips. The setRoot* setters change only the
     * label, and nothing in this binding touches the chip rows.
     */
    public final TextView baseStagChooseTvRootKid;
    public final FlexboxLayout baseStagChooseFlexRootKid;
    public final TextView baseStagChooseTvRootPrimary;
    public final FlexboxLayout baseStagChooseFlexRootPrimary;
    public final TextView baseStagChooseTvRootJunior;
    public final FlexboxLayout baseStagChooseFlexRootJunior;
    public final TextView baseStagChooseTvRootSenior;
    public final FlexboxLayout baseStagChooseFlexRootSenior;

    public FamilyBinding(Object bindingComponent, View root) {
      super(bindingComponent, root);
      baseStagChooseTvRootKid = find(R.id.base_stag_choose_tv_root_kid);
      baseStagChooseFlexRootKid = find(R.id.base_stag_choose_flex_root_kid);
      baseStagChooseTvRootPrimary = find(R.id.base_stag_choose_tv_root_primary);
      baseStagChooseFlexRootPrimary = find(R.id.base_stag_choose_flex_root_primary);
      baseStagChooseTvRootJunior = find(R.id.base_stag_choose_tv_root_junior);
      baseStagChooseFlexRootJunior = find(R.id.base_stag_choose_flex_root_junior);
      baseStagChooseTvRootSenior = find(R.id.base_stag_choose_tv_root_senior);
      baseStagChooseFlexRootSenior = find(R.id.base_stag_choose_flex_root_senior);
    }
  }

  /** The common tab's one choice. */
  public static class CommonBinding extends LayoutBinding {
    public final TextView commonView;

    public CommonBinding(Object bindingComponent, View root) {
      super(bindingComponent, root);
      commonView = find(R.id.common_view);
    }
  }

  public final FamilyBinding familyBinding;
  public final CommonBinding commonBinding;
  public final TextView tabFamily;
  public final TextView tabCommon;
  public final TextView tvLocation;
  public final TextView tvRelocation;
  public final TextView tvSure;
  private ShowStageDialog dialog;
  private Boolean selectFamily;
  private String value;
  private String location;
  private String rootKid;
  private String rootPrimary;
  private String rootJunior;
  private String rootSenior;

  public ShowStageBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // Both tab contents are included layouts. Each nested binding is built on the included root
    // found by id and shares the same binding component.
    familyBinding = new FamilyBinding(bindingComponent, find(R.id.base_stage_family));
    commonBinding = new CommonBinding(bindingComponent, find(R.id.base_stage_common));
    tabFamily = find(R.id.base_stage_tab_family);
    tabCommon = find(R.id.base_stage_tab_common);
    tvLocation = find(R.id.base_stage_location);
    tvRelocation = find(R.id.base_stage_relocation);
    tvSure = find(R.id.base_stage_sure);
  }

  /**
   * The listeners are set here rather than in the constructor because the handlers are the
   * dialog's methods. Calling this again replaces them, and a null dialog fails when the method
   * references are made.
   */
  public void setDialog(ShowStageDialog dialog) {
    this.dialog = dialog;
    tabFamily.setOnClickListener(dialog::chooseStageTab);
    tabCommon.setOnClickListener(dialog::chooseCommonTab);
    tvRelocation.setOnClickListener(dialog::reLocation);
    tvSure.setOnClickListener(dialog::sure);
  }

  public ShowStageDialog getDialog() {
    return dialog;
  }

  public Boolean getSelectFamily() {
    return selectFamily;
  }

  /**
   * Any value other than TRUE counts as the common tab, null included. For example,
   * setSelectFamily(null) hides the family content, shows the common one and marks tabCommon
   * selected, while getSelectFamily still returns null.
   */
  public void setSelectFamily(Boolean selectFamily) {
    this.selectFamily = selectFamily;
    boolean family = Boolean.TRUE.equals(selectFamily);
    familyBinding.getRoot().setVisibility(family ? View.VISIBLE : View.GONE);
    commonBinding.getRoot().setVisibility(family ? View.GONE : View.VISIBLE);
    tabFamily.setSelected(family);
    tabCommon.setSelected(!family);
  }

  public String getValue() {
    return value;
  }

  /**
   * The value appears only in the common tab's view. Setting null leaves that view empty.
   */
  public void setValue(String value) {
    this.value = value;
    commonBinding.commonView.setText(value);
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
    tvLocation.setText(location);
  }

  /**
   * This and the other three root setters only label a family-tab group; they neither check nor
   * change the chips under it.
   */
  public void setRootKid(String rootKid) {
    this.rootKid = rootKid;
    familyBinding.baseStagChooseTvRootKid.setText(rootKid);
  }

  public String getRootKid() {
    return rootKid;
  }

  public void setRootPrimary(String rootPrimary) {
    this.rootPrimary = rootPrimary;
    familyBinding.baseStagChooseTvRootPrimary.setText(rootPrimary);
  }

  public String getRootPrimary() {
    return rootPrimary;
  }

  public void setRootJunior(String rootJunior) {
    this.rootJunior = rootJunior;
    familyBinding.baseStagChooseTvRootJunior.setText(rootJunior);
  }

  public String getRootJunior() {
    return rootJunior;
  }

  public void setRootSenior(String rootSenior) {
    this.rootSenior = rootSenior;
    familyBinding.baseStagChooseTvRootSenior.setText(rootSenior);
  }

  public String getRootSenior() {
    return rootSenior;
  }
}
