/*
 * Shows the title given by setTitleValue and the Wi-Fi name held in wifiVM's wifiState, which a
 * callback on that state redraws. setWifiVM moves the callback from any old view model to the new
 * one. Attaching and detaching the root add and remove it again, and close dismisses the dialog
 * once setDialog has run.
 */
package common.app.printer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;
import com.pelmebex.ipp.dialog.ShowPrinterDialog;
import com.pelmebex.ipp.vm.WifiCheckVm;

/**
 * Binds ipp_dialog_show_printer: the title with the number of printers found, the Wi-Fi the phone
 * is on (wifiVM), the list, and a close button that dismisses the dialog.
 */
public class IppDialogShowPrinterBinding extends LayoutBinding {
  public final TextView tvTitle;
  public final TextView tvWifi;
  public final TextView tvClose;
  public final RecyclerView recyclerView;
  private ShowPrinterDialog dialog;
  private WifiCheckVm wifiVM;
  private String titleValue;
  private final Observable.OnPropertyChangedCallback wifiCallback =
      new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
          // Posted through the view so the text is set on the UI thread, whichever thread changed
          // the state.
          tvWifi.post(() -> showWifi());
        }
      };

  public IppDialogShowPrinterBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The callback holds this view, so it is on the view model only while the view is shown.
    root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        if (wifiVM != null) {
          wifiVM.getWifiState().addOnPropertyChangedCallback(wifiCallback);
          // Redraws on attach, because changes made while the callback was off were not heard.
          showWifi();
        }
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        if (wifiVM != null) {
          wifiVM.getWifiState().removeOnPropertyChangedCallback(wifiCallback);
        }
      }
    });
    tvTitle = find(R.id.ipp_show_printer_title);
    tvWifi = find(R.id.ipp_show_printer_wifi);
    tvClose = find(R.id.ipp_show_printer_close);
    recyclerView = find(R.id.recycler_view);
  }

  public ShowPrinterDialog getDialog() {
    return dialog;
  }

  public void setDialog(ShowPrinterDialog dialog) {
    this.dialog = dialog;
    tvClose.setOnClickListener(v -> dialog.dismiss());
  }

  public WifiCheckVm getWifiVM() {
    return wifiVM;
  }

  public void setWifiVM(WifiCheckVm wifiVM) {
    // Takes the callback off the old view model first, so a replaced one no longer drives this
    // view.
    if (this.wifiVM != null) {
      this.wifiVM.getWifiState().removeOnPropertyChangedCallback(wifiCallback);
    }
    this.wifiVM = wifiVM;
    if (wifiVM != null) {
      wifiVM.getWifiState().addOnPropertyChangedCallback(wifiCallback);
    }
    // Redraws at once, also when the view model is cleared: a null wifiVM or a null name shows
    // empty text.
    showWifi();
  }

  private void showWifi() {
    String name = wifiVM == null ? null : wifiVM.getWifiState().get();
    tvWifi.setText(name == null ? "" : name);
  }

  public String getTitleValue() {
    return titleValue;
  }

  public void setTitleValue(String titleValue) {
    this.titleValue = titleValue;
    tvTitle.setText(titleValue);
  }
}
