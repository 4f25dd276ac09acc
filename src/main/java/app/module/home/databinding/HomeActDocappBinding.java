package app.module.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.recycleview.LRecyclerView;
import com.velbedex.home.R;

/**
 * Binds home_act_docapp (/home/DocFromAppsAct): the title bar, the list of an app folder's
 * documents with its empty view, and the print button, enabled while printable.
 */
public class HomeActDocappBinding extends LayoutBinding {
  /** The title bar's views. */
  public static class TitleBar {
    public final View backView;
    public final TextView titleText;

    TitleBar(View root) {
      backView = root.findViewById(R.id.home_docappsact_back);
      titleText = root.findViewById(R.id.home_docappsact_title);
    }
  }

  public final View rootLayout;
  public final TitleBar titleBar;
  public final LRecyclerView recyclerView;
  public final View emptyView;
  public final TextView printButton;

  private boolean printable;

  public HomeActDocappBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rootLayout = find(R.id.home_docappsact_root);
    titleBar = new TitleBar(root);
    recyclerView = find(R.id.home_docappsact_list);
    emptyView = find(R.id.home_docappsact_empty);
    printButton = find(R.id.home_docappsact_print);
  }

  public boolean getPrintable() {
    return printable;
  }

  public void setPrintable(boolean printable) {
    this.printable = printable;
    printButton.setEnabled(printable);
    printButton.setAlpha(printable ? 1f : 0.5f);
  }
}
