/*
 * Holds the views of a titled grid section, found by id once in the constructor. It keeps the
 * title string beside the text it shows, so getTitle returns what setTitle last stored.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.personal.R;

/** Binds personal_include_grid: a titled grid of the personal tab, with an optional "more" picture. */
public class PersonalIncludeGridBinding extends LayoutBinding {
  public final TextView tvTitle;

  public final TextView tvMore;

  public final ImageView ivMore;

  public final RecyclerView recyclerView;

  private String title;

  public PersonalIncludeGridBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvTitle = find(R.id.tv_title);
    tvMore = find(R.id.tv_more);
    ivMore = find(R.id.iv_more);
    recyclerView = find(R.id.recycler_view);
  }

  /**
   * Stores the title before showing it. getTitle reads this stored value, not the TextView's text,
   * and returns null until the first call.
   */
  public void setTitle(String title) {
    this.title = title;
    tvTitle.setText(title);
  }

  public String getTitle() {
    return title;
  }
}
