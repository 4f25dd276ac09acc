package core.inject.component.service;

import com.velbedex.home.service.PreloadPrintService;

/** Injects the print preloading service, as Hilt's generated injector does. */
public interface ServiceGeneratedInjector {
  void injectService(PreloadPrintService service);
}
