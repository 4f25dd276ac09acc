/*
 * Router-registered provider that exposes HomeFrag: getFragment returns its class, getTabFragment
 * builds a new instance on every call, and init does nothing.
 */
package com.velbedex.home.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.fragment.HomeFrag;
import com.pelmebex.base.iprovider.IFragmentService;

@Route(path = "/home/HomeFragmentServiceImpl")
public class HomeFragmentServiceImpl implements IFragmentService {

    @Override
    public Class<? extends Fragment> getFragment() {
        return HomeFrag.class;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment getTabFragment() {
        // No caching, so each call yields a separate fragment.
        return new HomeFrag();
    }

}
