/*
 * Keeps one IWXAPI in a single shared holder; getApi returns null until setApi has been called.
 */
package core.print.common.platform;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/** Holds the registered WeChat API. */
public class WxApiHolder {
  private static final WxApiHolder HOLDER = new WxApiHolder();

  private IWXAPI api;

  public static WxApiHolder getDefault() {
    return HOLDER;
  }

  public IWXAPI getApi() {
    return api;
  }

  public void setApi(IWXAPI api) {
    this.api = api;
  }
}
