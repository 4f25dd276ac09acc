/*
 * The injector interface the study guide screen's base casts its component to.
 */
package com.pelmebex.tools.ui.study_guide.act;

public interface StudyGuideHomeAct_GeneratedInjector {
  void injectStudyGuideHomeAct(StudyGuideHomeAct studyGuideHomeAct);
}
