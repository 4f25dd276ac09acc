package com.app.base.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

/**
 * Binds parent_list_item, a floor with a title: its vertical line, title, "more" action (shown when
 * the floor has more, with the button's name) and the list of its items.
 */
public class ParentListItemBinding extends LayoutBinding {
  public final View homeItemVerLine;
  public final TextView homeItemTitle;
  public final TextView homeItemAction;
  public final RecyclerView homeItemRvContent;

  private String title;
  private boolean hasMore;
  private String buttonName;

  public ParentListItemBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homeItemVerLine = find(R.id.home_item_ver_line);
    homeItemTitle = find(R.id.home_item_title);
    homeItemAction = find(R.id.home_item_action);
    homeItemRvContent = find(R.id.home_item_rv_content);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
    homeItemTitle.setText(title);
  }

  public boolean getHasMore() {
    return hasMore;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
    homeItemAction.setVisibility(hasMore ? View.VISIBLE : View.GONE);
  }

  public String getButtonName() {
    return buttonName;
  }

  public void setButtonName(String buttonName) {
    this.buttonName = buttonName;
    homeItemAction.setText(buttonName);
  }
}
