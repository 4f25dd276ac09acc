package com.pelmebex.login.act;

/** The injector Hilt_ReceiveFileAct's context listener casts its activity component to. */
public interface ReceiveFileAct_GeneratedInjector {
  void injectReceiveFileAct(ReceiveFileAct receiveFileAct);
}
