/*
 * Publishes a personal-tab fragment through an ARouter provider at
 * "/personal/PersonalFragmentServiceImpl". It returns the PersonalFrag imported from
 * com.pelmebex.personal.fragment, both as a class and as a new instance, and needs no setup in
 * init.
 */
package com.velbedex.personal.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.base.iprovider.IFragmentService;
import com.pelmebex.personal.fragment.PersonalFrag;

@Route(path = "/personal/PersonalFragmentServiceImpl")
public class PersonalFragmentServiceImpl implements IFragmentService {

    @Override
    public Class<? extends Fragment> getFragment() {
        return PersonalFrag.class;
    }

    @Override
    public Fragment getTabFragment() {
        // Creates a new fragment on every call; nothing is cached.
        return new PersonalFrag();
    }

    @Override
    public void init(Context context) {

    }
}
