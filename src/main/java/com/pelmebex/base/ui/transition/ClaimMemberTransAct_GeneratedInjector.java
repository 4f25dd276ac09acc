/*
 * Declares one method that receives a ClaimMemberTransAct for injection.
 */
package com.pelmebex.base.ui.transition;

public interface ClaimMemberTransAct_GeneratedInjector {
  void injectClaimMemberTransAct(ClaimMemberTransAct claimMemberTransAct);
}
