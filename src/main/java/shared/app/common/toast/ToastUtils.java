package shared.app.common.toast;

import com.pelmebex.widget.toast.ToastHelper;

/** A short message, as the older screens show it. */
public final class ToastUtils {
  private ToastUtils() {
  }

  public static void showToast(String msg) {
    ToastHelper.getHelper().show(msg);
  }
}
