/*
 * Holds the settings screen's views and mirrors each bound variable into them. Every setter stores
 * its value, and most also update the matching view at once; side and rangeType are only stored.
 * setSetact wires the range, side, copies and save views to the activity, and calling it again
 * replaces those listeners. setData fills the name, setColor and setScale select the matching
 * control, and the isCan setters enable or disable the double-sided and colour choices. The
 * getters return the last value set.
 */
package app.home.module.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.velbedex.home.R;
import com.velbedex.home.activity.DocPrintSetAct;

/**
 * Binds home_act_docset, the document print settings: the option views, and the variables setact
 * (whose methods the option and save views call), data (the document), copies, color, side,
 * rangeType, scale, isCanSide and isCanColor.
 */
public class DocSetBinding extends LayoutBinding {
  public final DocSetTitleBinding titleBar;

  public final View contentLayout;

  public final TextView nameView;

  public final View previewView;

  public final View copiesMinusView;

  public final TextView copiesView;

  public final View copiesPlusView;

  public final RadioButton bwRadioButton;

  public final RadioButton colorRadioButton;

  public final View singleSideView;

  public final View doubleSideView;

  public final TextView sideTipView;

  public final View rangeAllView;

  public final View rangeOddView;

  public final View rangeEvenView;

  public final TextView allPagesView;

  public final EditText rangeStartEdit;

  public final EditText rangeEndEdit;

  public final View scaleOneView;

  public final View scaleTwoView;

  public final View scaleFourView;

  public final View scaleSixView;

  public final View scaleEightView;

  public final Switch fixSwitch;

  public final View saveView;

  private DocPrintSetAct setact;

  private DocPrintBean data;

  private int copies;

  private int color;

  private int side;

  private int rangeType;

  private int scale;

  private boolean isCanSide;

  private boolean isCanColor;

  public DocSetBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // find returns the included title's root, and DocSetTitleBinding looks up the back and title
    // views under it.
    titleBar = new DocSetTitleBinding(find(R.id.home_docset_title));
    contentLayout = find(R.id.home_docset_root);
    nameView = find(R.id.home_docset_name);
    previewView = find(R.id.home_docset_preview);
    copiesMinusView = find(R.id.home_docset_copies_minus);
    copiesView = find(R.id.home_docset_tv_copies);
    copiesPlusView = find(R.id.home_docset_copies_plus);
    bwRadioButton = find(R.id.home_docset_rb_bw);
    colorRadioButton = find(R.id.home_docset_rb_color);
    singleSideView = find(R.id.home_docset_single_side);
    doubleSideView = find(R.id.home_docset_double_side);
    sideTipView = find(R.id.home_docset_side_tip);
    rangeAllView = find(R.id.home_docset_range_all);
    rangeOddView = find(R.id.home_docset_range_odd);
    rangeEvenView = find(R.id.home_docset_range_even);
    allPagesView = find(R.id.home_docset_all_pages);
    rangeStartEdit = find(R.id.home_docset_et_start);
    rangeEndEdit = find(R.id.home_docset_et_end);
    scaleOneView = find(R.id.home_docset_iv_one);
    scaleTwoView = find(R.id.home_docset_iv_two);
    scaleFourView = find(R.id.home_docset_iv_four);
    scaleSixView = find(R.id.home_docset_iv_six);
    scaleEightView = find(R.id.home_docset_iv_eight);
    fixSwitch = find(R.id.home_docset_file_fix_switch);
    saveView = find(R.id.home_docset_save);
  }

  public void setSetact(DocPrintSetAct setact) {
    this.setact = setact;
    // A method reference binds its receiver immediately, so a null setact throws here rather than
    // on a click.
    rangeAllView.setOnClickListener(setact::selectRange);
    rangeOddView.setOnClickListener(setact::selectRangeOdd);
    rangeEvenView.setOnClickListener(setact::selectRangeEven);
    singleSideView.setOnClickListener(setact::selectSingleSide);
    doubleSideView.setOnClickListener(setact::selectDoubleSide);
    // The minus view passes true and the plus view false to changeCopies. The number shown changes
    // only when setCopies is called back.
    copiesMinusView.setOnClickListener(v -> setact.changeCopies(true));
    copiesPlusView.setOnClickListener(v -> setact.changeCopies(false));
    saveView.setOnClickListener(setact::buildChange);
  }

  public DocPrintSetAct getSetact() {
    return setact;
  }

  public void setData(DocPrintBean data) {
    this.data = data;
    // A null document clears the name instead of throwing.
    nameView.setText(data == null ? null : data.getUiname());
  }

  public DocPrintBean getData() {
    return data;
  }

  public void setCopies(int copies) {
    this.copies = copies;
    // The count is shown as a plain decimal, for example 3 as "3". No range is enforced here.
    copiesView.setText(String.valueOf(copies));
  }

  public int getCopies() {
    return copies;
  }

  /** 1 black and white, 2 colour. */
  public void setColor(int color) {
    this.color = color;
    // Any value other than 1 or 2, such as 0, leaves both buttons unchecked.
    bwRadioButton.setChecked(color == 1);
    colorRadioButton.setChecked(color == 2);
  }

  public int getColor() {
    return color;
  }

  public void setSide(int side) {
    // Only stored: unlike color and scale, no view reflects side, and rangeType is handled the
    // same way.
    this.side = side;
  }

  public int getSide() {
    return side;
  }

  public void setRangeType(int rangeType) {
    this.rangeType = rangeType;
  }

  public int getRangeType() {
    return rangeType;
  }

  /** 1 to 5: one, two, four, six or eight pages a sheet. */
  public void setScale(int scale) {
    this.scale = scale;
    // Scale is an index, not a page count: setScale(3) selects the four-pages view, while 0 or 6
    // selects none.
    scaleOneView.setSelected(scale == 1);
    scaleTwoView.setSelected(scale == 2);
    scaleFourView.setSelected(scale == 3);
    scaleSixView.setSelected(scale == 4);
    scaleEightView.setSelected(scale == 5);
  }

  public int getScale() {
    return scale;
  }

  public void setIsCanSide(boolean isCanSide) {
    this.isCanSide = isCanSide;
    // Only the double-sided choice is disabled; the single-sided view stays enabled whatever
    // isCanSide is.
    doubleSideView.setEnabled(isCanSide);
  }

  public boolean getIsCanSide() {
    return isCanSide;
  }

  public void setIsCanColor(boolean isCanColor) {
    this.isCanColor = isCanColor;
    // Disabling does not uncheck the button: if color is 2, the colour button stays checked while
    // disabled.
    colorRadioButton.setEnabled(isCanColor);
  }

  public boolean getIsCanColor() {
    return isCanColor;
  }
}
