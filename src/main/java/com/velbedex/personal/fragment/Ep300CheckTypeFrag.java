/*
 * Layout-only step that does no data setup. On back it restores the device-list title and returns
 * false so the back press is not consumed.
 */
package com.velbedex.personal.fragment;

import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseFragmentX;

import app.printer.personal.databinding.PersonalFragEp300ChecktypeBinding;

public class Ep300CheckTypeFrag extends BaseFragmentX<PersonalFragEp300ChecktypeBinding> {

    public static Ep300CheckTypeFrag getFragment(){
        return new Ep300CheckTypeFrag();
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean handleBack() {
        activity.setTopTitleValue(R.string.personal_ep300_devicelistfrag_title);
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep300_checktype;
    }
}
