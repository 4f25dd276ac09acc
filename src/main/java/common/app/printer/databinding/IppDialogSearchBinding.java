/*
 * Finds the views when the binding is built. setDialog wires cancel, search again and Wi-Fi to the
 * dialog, then registers a callback on the dialog's searchState. Each later change of that state
 * reruns show, which picks the views to display.
 */
package common.app.printer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;
import com.pelmebex.ipp.dialog.IppSearchDialog;

/**
 * Binds ipp_dialog_search: the search icon and tip, the list of printers found, "search again",
 * "go to the Wi-Fi settings" and "cancel". What shows follows the dialog's searchState: 0
 * searching, 1 nothing found, 2 no Wi-Fi or the search stopped, 3 printers found.
 */
public class IppDialogSearchBinding extends LayoutBinding {
  public final ImageView searchIcon;
  public final TextView searchTipText;
  public final RecyclerView recyclerView;
  public final TextView tvResearch;
  public final TextView tvWifi;
  public final TextView tvCancel;
  private IppSearchDialog dialog;
  private final Observable.OnPropertyChangedCallback changed = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      show();
    }
  };

  public IppDialogSearchBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    searchIcon = find(R.id.search_icon);
    searchTipText = find(R.id.search_tip_text);
    recyclerView = find(R.id.recycler_view);
    tvResearch = find(R.id.tv_research);
    tvWifi = find(R.id.tv_wifi);
    tvCancel = find(R.id.tv_cancel);
  }

  public IppSearchDialog getDialog() {
    return dialog;
  }

  public void setDialog(IppSearchDialog dialog) {
    this.dialog = dialog;
    tvCancel.setOnClickListener(dialog::cancel);
    tvResearch.setOnClickListener(dialog::search);
    // The Wi-Fi listener is read at click time and may be null; with none set a click does
    // nothing.
    tvWifi.setOnClickListener(v -> {
      if (dialog.getOpenWifiListener() != null) {
        dialog.getOpenWifiListener().invoke();
      }
    });
    dialog.getSearchState().addOnPropertyChangedCallback(changed);
    // Run once directly so the views match the state the dialog already holds, since the callback
    // hears only later changes.
    show();
  }

  /**
   * For example, state 2 shows search again and the Wi-Fi button and hides the list, and state 0
   * hides all three. The icon and tip are never hidden here.
   */
  private void show() {
    int state = dialog.getSearchState().get();
    recyclerView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    tvResearch.setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
    tvWifi.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
  }
}
