package shared.app.base.di;

import com.pelmebex.base.wps.ConvertPdfAct;

/** Injects the WPS converter screen, as Hilt's generated injector does. */
public interface ActivityInjector {
  void injectConvertPdfAct(ConvertPdfAct act);
}
