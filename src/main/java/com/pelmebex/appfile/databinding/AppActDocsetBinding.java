/*
 * Holds the print-settings screen's views together with the settings of one queued document. The
 * constructor looks up every view by id, and setSetact then wires the option views' clicks to the
 * DocPrintSetAct. The setters for color, scale, isCanSide, isCanColor and data push their value
 * into the matching views, while copies, side and rangeType are only stored. Each getter returns
 * the last value set, or 0, false or null before any call.
 */
package com.pelmebex.appfile.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelmebex.appfile.R;
import com.pelmebex.appfile.activity.DocPrintSetAct;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.datasql.bean.DocPrintBean;

/**
 * Binds app_act_docset, one queued document's print settings: the option views, and the variables
 * setact (whose methods the option, scale and save views call), data (the document), copies,
 * color, side, rangeType, scale, isCanSide and isCanColor.
 */
public class AppActDocsetBinding extends LayoutBinding {
  public final AppIncludeTitleBinding appDocsetTitle;
  public final View appDocsetRoot;
  public final TextView appDocsetName;
  public final View appDocsetPreview;
  public final View appDocsetReduce;
  public final EditText appDocsetTvCopies;
  public final View appDocsetIncrease;
  public final RadioButton appDocsetRbBw;
  public final RadioButton appDocsetRbColor;
  public final View appDocsetSingleSide;
  public final View appDocsetDoubleSide;
  public final TextView appDocsetSideTip;
  public final View appDocsetRangeOnly;
  public final View appDocsetRangeOdd;
  public final View appDocsetRangeEven;
  public final TextView appDocsetRangePrint;
  public final EditText appDocsetEtStart;
  public final EditText appDocsetEtEnd;
  public final View appDocsetIvOne;
  public final View appDocsetIvTwo;
  public final View appDocsetIvFour;
  public final View appDocsetIvSix;
  public final View appDocsetIvEight;
  public final Switch appDocsetFileFixSwitch;
  public final View appDocsetOptionButton;
  public final View appDocsetSave;
  /**
   * Null until setSetact runs, and until then none of the option views has a click listener from
   * this class.
   */
  private DocPrintSetAct setact;
  private DocPrintBean data;
  private int copies;
  private int color;
  private int side;
  private int rangeType;
  private int scale;
  private boolean isCanSide;
  private boolean isCanColor;

  public AppActDocsetBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    appDocsetTitle = new AppIncludeTitleBinding(bindingComponent, find(R.id.app_docset_title));
    appDocsetRoot = find(R.id.app_docset_root);
    appDocsetName = find(R.id.app_docset_name);
    appDocsetPreview = find(R.id.app_docset_preview);
    appDocsetReduce = find(R.id.app_docset_reduce);
    appDocsetTvCopies = find(R.id.app_docset_tv_copies);
    appDocsetIncrease = find(R.id.app_docset_increase);
    appDocsetRbBw = find(R.id.app_docset_rb_bw);
    appDocsetRbColor = find(R.id.app_docset_rb_color);
    appDocsetSingleSide = find(R.id.app_docset_single_side);
    appDocsetDoubleSide = find(R.id.app_docset_double_side);
    appDocsetSideTip = find(R.id.app_docset_side_tip);
    appDocsetRangeOnly = find(R.id.app_docset_range_only);
    appDocsetRangeOdd = find(R.id.app_docset_range_odd);
    appDocsetRangeEven = find(R.id.app_docset_range_even);
    appDocsetRangePrint = find(R.id.app_docset_range_print);
    appDocsetEtStart = find(R.id.app_docset_et_start);
    appDocsetEtEnd = find(R.id.app_docset_et_end);
    appDocsetIvOne = find(R.id.app_docset_iv_one);
    appDocsetIvTwo = find(R.id.app_docset_iv_two);
    appDocsetIvFour = find(R.id.app_docset_iv_four);
    appDocsetIvSix = find(R.id.app_docset_iv_six);
    appDocsetIvEight = find(R.id.app_docset_iv_eight);
    appDocsetFileFixSwitch = find(R.id.app_docset_file_fix_switch);
    appDocsetOptionButton = find(R.id.app_docset_option_button);
    appDocsetSave = find(R.id.app_docset_save);
  }

  /**
   * Keeps the screen and routes the clicks. The range and side views pass the clicked view to
   * setact's select methods, reduce calls adjustCopies(true) and increase calls
   * adjustCopies(false). The two-page and six-page icons use setact itself as their
   * OnClickListener, and save calls buildChange. Calling this a second time replaces every one of
   * these listeners.
   */
  public void setSetact(DocPrintSetAct setact) {
    this.setact = setact;
    appDocsetRangeOnly.setOnClickListener(setact::selectRange);
    appDocsetRangeOdd.setOnClickListener(setact::selectRangeOdd);
    appDocsetRangeEven.setOnClickListener(setact::selectRangeEven);
    appDocsetSingleSide.setOnClickListener(setact::selectSingleSide);
    appDocsetDoubleSide.setOnClickListener(setact::selectDoubleSide);
    appDocsetReduce.setOnClickListener(v -> setact.adjustCopies(true));
    appDocsetIncrease.setOnClickListener(v -> setact.adjustCopies(false));
    appDocsetIvTwo.setOnClickListener(setact);
    appDocsetIvSix.setOnClickListener(setact);
    appDocsetSave.setOnClickListener(setact::buildChange);
  }

  public DocPrintSetAct getSetact() {
    return setact;
  }

  public void setData(DocPrintBean data) {
    this.data = data;
    // A null document clears the name, otherwise its uiname is shown.
    appDocsetName.setText(data == null ? null : data.getUiname());
  }

  public DocPrintBean getData() {
    return data;
  }

  public void setCopies(int copies) {
    // Only the field changes; appDocsetTvCopies is not written here.
    this.copies = copies;
  }

  public int getCopies() {
    return copies;
  }

  /** 1 black and white, 2 colour. */
  public void setColor(int color) {
    this.color = color;
    // Each button is checked only for its own code, so any other value, such as 3, leaves both
    // unchecked.
    appDocsetRbBw.setChecked(color == 1);
    appDocsetRbColor.setChecked(color == 2);
  }

  public int getColor() {
    return color;
  }

  public void setSide(int side) {
    // Stored only; neither side view changes here.
    this.side = side;
  }

  public int getSide() {
    return side;
  }

  public void setRangeType(int rangeType) {
    // Stored only; none of the range views changes here.
    this.rangeType = rangeType;
  }

  public int getRangeType() {
    return rangeType;
  }

  /** 1 to 5: one, two, four, six or eight pages a sheet. */
  public void setScale(int scale) {
    this.scale = scale;
    // The codes map to the icons in order: scale 3 selects the four-page icon and scale 5 the
    // eight-page one, while a value outside 1 to 5 selects none.
    appDocsetIvOne.setSelected(scale == 1);
    appDocsetIvTwo.setSelected(scale == 2);
    appDocsetIvFour.setSelected(scale == 3);
    appDocsetIvSix.setSelected(scale == 4);
    appDocsetIvEight.setSelected(scale == 5);
  }

  public int getScale() {
    return scale;
  }

  public void setIsCanSide(boolean isCanSide) {
    this.isCanSide = isCanSide;
    // Only the double-sided option is disabled, and the single-sided one stays usable.
    appDocsetDoubleSide.setEnabled(isCanSide);
  }

  public boolean getIsCanSide() {
    return isCanSide;
  }

  public void setIsCanColor(boolean isCanColor) {
    this.isCanColor = isCanColor;
    // Only the colour button is disabled, and black and white stays enabled.
    appDocsetRbColor.setEnabled(isCanColor);
  }

  public boolean getIsCanColor() {
    return isCanColor;
  }
}
