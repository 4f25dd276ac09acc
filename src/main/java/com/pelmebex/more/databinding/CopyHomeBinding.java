/*
 * Holds the ID-copy home screen's views, found by id in the constructor: the root, the title bar
 * and five cards.
 */
package com.pelmebex.more.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.more.R;

/** Binds more_act_copy_home, the ID-copy home with its five cards. */
public class CopyHomeBinding extends LayoutBinding {
  public final View rootLayout;

  public final CopyTitleBinding titleBar;

  public final View cardIdCopy;

  public final View cardFamilyCopy;

  public final View cardBusinessCopy;

  public final View cardCarCopy;

  public final View cardBankCopy;

  public CopyHomeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rootLayout = find(R.id.more_copy_home_act_root);
    // The title include is looked up as a single view and passed to CopyTitleBinding, which finds
    // its back and title views inside it.
    titleBar = new CopyTitleBinding(find(R.id.more_copy_home_act_title));
    cardIdCopy = find(R.id.more_copy_home_act_cv_id_copy);
    cardFamilyCopy = find(R.id.more_copy_home_act_cv_family_copy);
    cardBusinessCopy = find(R.id.more_copy_home_act_cv_business_copy);
    cardCarCopy = find(R.id.more_copy_home_act_cv_car_copy);
    cardBankCopy = find(R.id.more_copy_home_act_cv_bank_copy);
  }
}
