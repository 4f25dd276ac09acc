/*
 * Looks up each view of the layout once in the constructor and keeps it in a final field, and the
 * two bars get holders of their own. setName and setCount keep the value for their getters and
 * write it to its text view at once, so a getter returns what was last set, or null before any
 * set.
 */
package com.pelmebex.topic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.indicator.ViewPagerIndicator;
import com.pelmebex.tools.widget.ImagePreviewView;
import com.pelmebex.topic.R;

/**
 * Binds tp_act_textbook_chapter_detail: the top bar (back, title, collect), the exercise's pages
 * with their indicator, its name, print count and member badge, and the bottom bar (another paper,
 * download, print).
 */
public class TpActTextbookChapterDetailBinding extends LayoutBinding {
  /** The top bar. */
  public static class ActionBar {
    public final LinearLayoutCompat baseTitleRoot;
    public final ImageView backButton;
    public final TextView titleText;
    public final View collectionButton;

    /**
     * The children are searched only within this root, which is also kept as baseTitleRoot.
     */
    ActionBar(LinearLayoutCompat root) {
      baseTitleRoot = root;
      backButton = root.findViewById(R.id.tp_detail_back);
      titleText = root.findViewById(R.id.tp_detail_title);
      collectionButton = root.findViewById(R.id.tp_detail_collection);
    }
  }

  /** The bottom bar. */
  public static class BottomBar {
    public final TextView changeTestpaperButton;
    public final View downloadButton;
    public final TextView printButton;

    /**
     * The collection and download buttons are held as plain View, so only View methods are
     * available on them without a cast.
     */
    BottomBar(View root) {
      changeTestpaperButton = root.findViewById(R.id.tp_detail_change);
      downloadButton = root.findViewById(R.id.tp_detail_download);
      printButton = root.findViewById(R.id.tp_detail_print);
    }
  }

  public final ActionBar tpActtpdetailActionBar;
  public final ImagePreviewView pager;
  public final ViewPagerIndicator indicator;
  public final TextView nameText;
  public final TextView countText;
  public final ImageView vipBadge;
  public final BottomBar bottomBar;
  private String name;
  private String count;

  /**
   * Every field is filled here and never reassigned; name and count stay null until their setters
   * run.
   */
  public TpActTextbookChapterDetailBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tpActtpdetailActionBar = new ActionBar(find(R.id.tp_acttpdetail_action_bar));
    pager = find(R.id.tp_detail_pager);
    indicator = find(R.id.tp_detail_indicator);
    nameText = find(R.id.tp_detail_name);
    countText = find(R.id.tp_detail_count);
    vipBadge = find(R.id.tp_detail_vip_badge);
    bottomBar = new BottomBar(find(R.id.tp_detail_bottom_bar));
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
    // The name is shown as given, while countText wraps its value in a string resource.
    nameText.setText(name);
  }

  public String getCount() {
    return count;
  }

  /** The times the exercise was printed. */
  public void setCount(String count) {
    this.count = count;
    // The count fills the argument of the tp_detail_count string, so with "5" the view shows that
    // string with 5 in its place, while getCount still returns the raw "5".
    countText.setText(getRoot().getContext().getString(R.string.tp_detail_count, count));
  }
}
