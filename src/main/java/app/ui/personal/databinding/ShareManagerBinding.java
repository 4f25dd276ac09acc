package app.ui.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.recycleview.LRecyclerView;
import com.velbedex.personal.R;

/**
 * Binds personal_act_sharemanager: the title bar (back, title, select all), the list of the users
 * the printer is shared with or the empty view in its place, and the stop-sharing button, usable
 * once a user is checked (select).
 */
public class ShareManagerBinding extends LayoutBinding {
  /** The title bar: back, title and select-all. */
  public static class TitleBar {
    public final View leftLayout;
    public final TextView titleText;
    public final View selectAllLayout;
    public final TextView selectAllText;

    TitleBar(View root) {
      leftLayout = root.findViewById(R.id.base_title_ll_left);
      titleText = root.findViewById(R.id.personal_sharemanageract_title);
      selectAllLayout = root.findViewById(R.id.personal_sharemanageract_select_all_layout);
      selectAllText = root.findViewById(R.id.personal_sharemanageract_select_all);
    }
  }

  public final View statusView;
  public final TitleBar titleBar;
  public final LRecyclerView recyclerView;
  public final View emptyView;
  public final TextView stopButton;

  public ShareManagerBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    statusView = find(R.id.personal_sharemanageract_top);
    titleBar = new TitleBar(statusView);
    recyclerView = find(R.id.personal_sharemanageract_list);
    emptyView = find(R.id.personal_sharemanageract_empty);
    stopButton = find(R.id.personal_sharemanageract_stop);
  }

  public void setSelect(boolean select) {
    stopButton.setEnabled(select);
    stopButton.setAlpha(select ? 1f : 0.5f);
  }

  public void setEmpty(boolean empty) {
    emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
  }
}
