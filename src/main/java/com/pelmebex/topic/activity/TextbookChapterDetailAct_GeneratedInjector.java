/*
 * Declares the entry point that the activity component implements, so that
 * Hilt_TextbookChapterDetailAct.inject can cast the component to this type and call
 * injectTextbookChapterDetailAct.
 */
package com.pelmebex.topic.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.ActivityComponent;

@OriginatingElement(
    topLevelClass = TextbookChapterDetailAct.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TextbookChapterDetailAct_GeneratedInjector {
  void injectTextbookChapterDetailAct(TextbookChapterDetailAct textbookChapterDetailAct);
}
