package com.pelmebex.topic.activity;

import com.pelmebex.base.dialog.pop.PopCollectionDialog;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import i.a_2;

@DaggerGenerated
public final class TextbookChapterDetailAct_MembersInjector implements a_2<TextbookChapterDetailAct> {
  /**
   * get() is called once per injectMembers, so whether pop is shared or fresh depends on the
   * provider.
   */
  public final k.a.a_2<PopCollectionDialog> popProvider;

  public TextbookChapterDetailAct_MembersInjector(k.a.a_2<PopCollectionDialog> popProvider) {
    this.popProvider = popProvider;
  }

  public static a_2<TextbookChapterDetailAct> create(
      k.a.a_2<PopCollectionDialog> popProvider) {
    return new TextbookChapterDetailAct_MembersInjector(popProvider);
  }

  @Override
  public void injectMembers(TextbookChapterDetailAct instance) {
    // Replaces any existing pop on every call, so calling this again overwrites the earlier
    // dialog.
    injectPop(instance, popProvider.get());
  }

  /**
   * The annotation names the target field. pop must stay non-private and keep this name for the
   * direct assignment below.
   */
  @InjectedFieldSignature("com.pelmebex.topic.activity.TextbookChapterDetailAct.pop")
  public static void injectPop(TextbookChapterDetailAct instance, PopCollectionDialog pop) {
    instance.pop = pop;
  }
}
