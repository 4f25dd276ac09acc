/*
 * Finds all views in the constructor and keeps two nullable Boolean flags whose setters also drive
 * visibility. setIsFold shows or hides the expand button, and setIsUnFold the collapse button. The
 * two flags are independent, so if both are true both buttons show.
 */
package lib.core.tools.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.indicator.ViewPagerIndicator;
import com.pelmebex.tools.R;
import com.pelmebex.tools.databinding.ToolIncludeTitleBinding;

/**
 * Binds tool_act_error_book_home: the subject pages with their indicator, the expand and collapse
 * buttons (isFold shows expand, isUnFold shows collapse), the banner, the capture buttons and the
 * latest error papers.
 */
public class ToolErrorBookHomeBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding toolEbhactActionBar;
  public final ViewPager toolEbhactViewPager;
  public final ViewPagerIndicator toolEbhactIndicator;
  public final View toolEbhactExpand;
  public final View toolEbhactCollapse;
  public final GTouchBanner toolEbhactBanner;
  public final ImageView toolEbhactCaptureMistakes;
  public final View toolEbhactCapturePaper;
  public final View toolEbhactRecord;
  public final RecyclerView toolEbhactRecordList;

  /**
   * Both flags start null, and the buttons keep the layout's own visibility until a setter runs.
   */
  private Boolean isFold;
  private Boolean isUnFold;

  public ToolErrorBookHomeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The action bar include gets its own binding, built from the same component.
    toolEbhactActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tool_ebhact_action_bar));
    toolEbhactViewPager = find(R.id.tool_ebhact_view_pager);
    toolEbhactIndicator = find(R.id.tool_ebhact_indicator);
    toolEbhactExpand = find(R.id.tool_ebhact_expand);
    toolEbhactCollapse = find(R.id.tool_ebhact_collapse);
    toolEbhactBanner = find(R.id.tool_ebhact_banner);
    toolEbhactCaptureMistakes = find(R.id.tool_ebhact_capture_mistakes);
    toolEbhactCapturePaper = find(R.id.tool_ebhact_capture_paper);
    toolEbhactRecord = find(R.id.tool_ebhact_record);
    toolEbhactRecordList = find(R.id.tool_ebhact_record_list);
  }

  public Boolean getIsFold() {
    return isFold;
  }

  public void setIsFold(Boolean isFold) {
    this.isFold = isFold;
    // Boolean.TRUE.equals avoids unboxing. null or false both give GONE, so the hidden button
    // takes no space.
    toolEbhactExpand.setVisibility(Boolean.TRUE.equals(isFold) ? View.VISIBLE : View.GONE);
  }

  public Boolean getIsUnFold() {
    return isUnFold;
  }

  public void setIsUnFold(Boolean isUnFold) {
    this.isUnFold = isUnFold;
    toolEbhactCollapse.setVisibility(Boolean.TRUE.equals(isUnFold) ? View.VISIBLE : View.GONE);
  }
}
