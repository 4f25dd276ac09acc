package com.pelmebex.photo.mistake_frame;

/** Hilt's injector of MistakeFrameAct, which its activity component implements. */
public interface MistakeFrameAct_GeneratedInjector {
  void injectMistakeFrameAct(MistakeFrameAct mistakeFrameAct);
}
