/*
 * Gives the error book input fragment typed handles to the views of one captured question, and a
 * bound frag that receives the grade and add-photo clicks. The shared subject, reason and level
 * picker is an included layout with its own binding. The binding sets listeners on those two views
 * only in setFrag, and none before it.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.FlexFilterView;
import com.pelmebex.base.view.StarBar;
import com.pelmebex.tools.R;
import com.pelmebex.tools.ui.errorbook.input.ErrorBookInputFrag;

/**
 * Binds tool_frag_error_book_input, one captured question: its picture, grade, subject, reason,
 * level, type, difficulty, source, importance and answer; the grade and add-photo buttons call the
 * fragment.
 */
public class ToolFragErrorBookInputBinding extends LayoutBinding {
  public final TextView tvErrorBookOriginImage;
  public final ImageView ivErrorBookInput;
  public final TextView tvGrade;
  public final ToolIncludeErrorCommonFilterBinding toolEbifragCommonFilter;
  public final FlexFilterView apqif;
  public final FlexFilterView apqif2;
  public final FlexFilterView apqif3;
  public final TextView importanceTag;
  public final StarBar starImportance;
  public final EditText etAnswer;
  public final RecyclerView rlPicture;
  public final View ivAditPicture;
  /**
   * Null until setFrag runs; getFrag returns whatever was set last.
   */
  private ErrorBookInputFrag frag;

  public ToolFragErrorBookInputBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvErrorBookOriginImage = find(R.id.tv_error_book_origin_image);
    ivErrorBookInput = find(R.id.iv_error_book_input);
    tvGrade = find(R.id.tv_grade);
    // The included picker is wrapped in ToolIncludeErrorCommonFilterBinding, so its selectors are
    // reached through this field.
    toolEbifragCommonFilter = new ToolIncludeErrorCommonFilterBinding(bindingComponent, find(R.id.tool_ebifrag_common_filter));
    apqif = find(R.id.apqif);
    apqif2 = find(R.id.apqif2);
    apqif3 = find(R.id.apqif3);
    importanceTag = find(R.id.importance_tag);
    starImportance = find(R.id.star_importance);
    etAnswer = find(R.id.et_answer);
    rlPicture = find(R.id.rl_picture);
    ivAditPicture = find(R.id.iv_adit_picture);
  }

  public ErrorBookInputFrag getFrag() {
    return frag;
  }

  public void setFrag(ErrorBookInputFrag frag) {
    this.frag = frag;
    // The lambda calls the frag passed to this call, so a later setFrag replaces both listeners
    // with ones for the new fragment.
    tvGrade.setOnClickListener(v -> frag.selectGrade());
    // The method reference is bound to this frag at once, and the clicked view is passed to
    // addPhoto.
    ivAditPicture.setOnClickListener(frag::addPhoto);
  }
}
