/*
 * A one-method injector that takes the input fragment to inject.
 */
package com.pelmebex.tools.ui.errorbook.input;

public interface ErrorBookInputFragInjector {
  void inject(ErrorBookInputFrag errorBookInputFrag);
}
