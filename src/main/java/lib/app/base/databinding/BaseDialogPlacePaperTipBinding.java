package lib.app.base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.dialog.PlacePaperTipDialog;

/** Binds base_dialog_place_paper_tip: the paper picture, the printer's name and state, cancel and print. */
public class BaseDialogPlacePaperTipBinding extends LayoutBinding {
  public final ImageView ivPaper;
  public final TextView printerNameView;
  public final TextView onlineView;
  private PlacePaperTipDialog dialog;
  private String printerName;
  private boolean online;

  public PlacePaperTipDialog getDialog() {
    return dialog;
  }

  public String getPrinterName() {
    return printerName;
  }

  public boolean getOnline() {
    return online;
  }

  public BaseDialogPlacePaperTipBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ivPaper = find(R.id.base_placepaper_image);
    printerNameView = find(R.id.base_placepaper_printer);
    onlineView = find(R.id.base_placepaper_state);
  }

  public void setDialog(PlacePaperTipDialog dialog) {
    this.dialog = dialog;
    find(R.id.base_placepaper_cancel).setOnClickListener(dialog::hide);
    find(R.id.base_placepaper_print).setOnClickListener(dialog::confirmPrint);
  }

  public void setPrinterName(String name) {
    this.printerName = name;
    printerNameView.setText(name);
  }

  public void setOnline(boolean online) {
    this.online = online;
    onlineView.setText(online ? R.string.base_placepaper_online : R.string.base_placepaper_offline);
  }
}
