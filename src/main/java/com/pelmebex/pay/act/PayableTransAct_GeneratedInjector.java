package com.pelmebex.pay.act;

/** Hilt's injector of PayableTransAct, implemented by the activity component. */
public interface PayableTransAct_GeneratedInjector {
  void injectPayableTransAct(PayableTransAct payableTransAct);
}
