/*
 * Sets the injected members of a TextbookChapterDetailAct. injectMembers takes a value from the
 * stored PopCollectionDialog provider and writes it into the pop field through the static
 * injectPop. injectPop can also be called directly with an existing dialog.
 */
package com.pelmebex.topic.activity;

import com.pelmebex.base.dialog.pop.PopCollectionDialog;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import dagger.MembersInjector;

import javax.inject.Provider;

@DaggerGenerated
public final class TextbookChapterDetailAct_MembersInjector implements MembersInjector<TextbookChapterDetailAct> {
  public final Provider<PopCollectionDialog> popProvider;

  public TextbookChapterDetailAct_MembersInjector(Provider<PopCollectionDialog> popProvider) {
    this.popProvider = popProvider;
  }

  public static MembersInjector<TextbookChapterDetailAct> create(
      Provider<PopCollectionDialog> popProvider) {
    return new TextbookChapterDetailAct_MembersInjector(popProvider);
  }

  @Override
  public void injectMembers(TextbookChapterDetailAct instance) {
    // Provider.get is called on each injectMembers call, so whether dialogs are shared depends on
    // the provider that was passed to create.
    injectPop(instance, popProvider.get());
  }

  @InjectedFieldSignature("com.pelmebex.topic.activity.TextbookChapterDetailAct.pop")
  public static void injectPop(TextbookChapterDetailAct instance, PopCollectionDialog pop) {
    instance.pop = pop;
  }
}
