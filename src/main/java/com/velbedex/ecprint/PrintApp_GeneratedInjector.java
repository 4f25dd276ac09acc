/*
 * Hook through which the application component sets PrintApp's injected fields.
 */
package com.velbedex.ecprint;

public interface PrintApp_GeneratedInjector {
  void injectPrintApp(PrintApp printApp);
}
