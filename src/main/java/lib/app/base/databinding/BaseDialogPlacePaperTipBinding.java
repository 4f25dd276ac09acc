/*
 * Looks up the dialog's views once, in the constructor, and wires both buttons to forward to
 * whichever dialog is set later. Until setDialog is called, taps are ignored. The printer name and
 * online flag are kept in fields and written into their text views as each is set.
 */
package lib.app.base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.dialog.PlacePaperTipDialog;

/**
 * Binds base_dialog_place_paper_tip: the paper GIF, the printer's name and state, and the close and
 * print buttons, which call the dialog's hide and confirmPrint.
 */
public class BaseDialogPlacePaperTipBinding extends LayoutBinding {
  public final ImageView ivPaper;
  public final TextView tvPrinterName;
  public final TextView tvPrinterState;
  public final View btnClose;
  public final View btnPrint;

  private PlacePaperTipDialog dialog;
  private String printerName;
  private boolean online;

  public BaseDialogPlacePaperTipBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ivPaper = find(R.id.iv_paper);
    tvPrinterName = find(R.id.base_place_paper_printer_name);
    tvPrinterState = find(R.id.base_place_paper_printer_state);
    btnClose = find(R.id.base_place_paper_close);
    btnPrint = find(R.id.base_place_paper_print);
    // The dialog is read when the tap happens, not when the binding is built, so a dialog set or
    // replaced after construction still gets the click.
    btnClose.setOnClickListener(v -> {
      if (dialog != null) {
        dialog.hide(v);
      }
    });
    btnPrint.setOnClickListener(v -> {
      if (dialog != null) {
        dialog.confirmPrint(v);
      }
    });
  }

  public PlacePaperTipDialog getDialog() {
    return dialog;
  }

  public void setDialog(PlacePaperTipDialog dialog) {
    this.dialog = dialog;
  }

  public String getPrinterName() {
    return printerName;
  }

  public void setPrinterName(String printerName) {
    this.printerName = printerName;
    tvPrinterName.setText(printerName);
  }

  public boolean getOnline() {
    return online;
  }

  public void setOnline(boolean online) {
    this.online = online;
    // The state text comes from the online or offline string resource. Until setOnline runs, the
    // field reads false but the view shows the layout's own text.
    tvPrinterState.setText(online ? R.string.base_place_paper_online : R.string.base_place_paper_offline);
  }
}
