package com.app.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.recycleview.LRecyclerView;
import com.velbedex.home.R;
import com.velbedex.home.activity.PicPrintListAct;
import com.velbedex.home.databinding.HomePicTitleBinding;

/**
 * Binds home_act_piclist, the older photo list: title bar, the grid and its empty page, and the
 * bottom bar whose count text and print button follow the variables picCounts and canPrint.
 */
public class HomeActPiclistBinding extends LayoutBinding {
  /** The empty page's views. */
  public static class EmptyLayout {
    public final View hintImage;
    public final View addPicView;

    EmptyLayout(View root) {
      hintImage = root.findViewById(R.id.home_empty_iv_hint);
      addPicView = root.findViewById(R.id.home_empty_tv_add);
    }
  }

  public final View contentLayout;
  public final HomePicTitleBinding titleBar;
  public final EmptyLayout emptyLayout;
  public final LRecyclerView recyclerView;
  public final View applyButton;
  public final TextView countText;
  public final View docTip;
  public PicPrintListAct piclist;

  public HomeActPiclistBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.home_piclistact_content);
    titleBar = new HomePicTitleBinding(find(R.id.home_piclistact_title));
    emptyLayout = new EmptyLayout(find(R.id.home_piclistact_empty));
    recyclerView = find(R.id.home_piclistact_list);
    applyButton = find(R.id.home_piclistact_apply);
    countText = find(R.id.home_piclistact_count);
    docTip = find(R.id.home_piclistact_doctip);
  }

  public void setPiclist(PicPrintListAct piclist) {
    this.piclist = piclist;
  }

  /** The template print tip shows in template mode. */
  public void setShowDocTip(boolean show) {
    docTip.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /** The print button takes a tap only while there is a picture to print. */
  public void setCanPrint(boolean canPrint) {
    applyButton.setEnabled(canPrint);
  }

  public void setPicCounts(String counts) {
    countText.setText(counts);
  }
}
