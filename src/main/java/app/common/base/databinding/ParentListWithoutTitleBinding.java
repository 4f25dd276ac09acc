package app.common.base.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds parent_list_without_title, a floor that is just its list of items (a title only when it has one). */
public class ParentListWithoutTitleBinding extends LayoutBinding {
  public final TextView titleView;
  public final RecyclerView recyclerView;

  private String title;

  public ParentListWithoutTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    titleView = find(R.id.parent_list_title);
    recyclerView = find(R.id.recycler_view);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
    titleView.setText(title);
    titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
  }
}
