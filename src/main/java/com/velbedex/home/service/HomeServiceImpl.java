/*
 * Router-registered provider whose getService returns the PreloadPrintService class; init performs
 * no work.
 */
package com.velbedex.home.service;

import android.app.Service;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.base.iprovider.IService;

@Route(path = "/home/HomeServiceImpl")
public class HomeServiceImpl implements IService {

    @Override
    public Class<? extends Service> getService() {
        return PreloadPrintService.class;
    }

    @Override
    public void init(Context context) {

    }
}
