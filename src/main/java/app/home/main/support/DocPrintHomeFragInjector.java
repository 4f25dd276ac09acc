package app.home.main.support;

import com.velbedex.home.fragment.DocPrintHomeFrag;

/** The injector Hilt_DocPrintHomeFrag casts its fragment component to. */
public interface DocPrintHomeFragInjector {
  void injectDocPrintHomeFrag(DocPrintHomeFrag docPrintHomeFrag);
}
