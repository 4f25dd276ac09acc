/*
 * Looks up the back view and the QR code scanner view of the scan layout once, when the binding is
 * built.
 */
package common.app.ui.databinding;

import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.ecprint.R;

public class FragmentScanDeviceBinding extends LayoutBinding {
  public final View backView;

  public final QRCodeView qrCodeView;

  public FragmentScanDeviceBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    backView = find(R.id.back_view);
    qrCodeView = find(R.id.qr_code_view);
  }
}
