/*
 * Registers with ARouter at "/personal/PersonalServiceImpl" as an IService provider, and its
 * getService returns PreloadWebService as the Android Service class.
 */
package com.velbedex.personal.service;

import android.app.Service;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.base.iprovider.IService;
import com.pelmebex.personal.service.PreloadWebService;

@Route(path = "/personal/PersonalServiceImpl")
public class PersonalServiceImpl implements IService {
    @Override
    public void init(Context context) {

    }

    @Override
    public Class<? extends Service> getService() {
        return PreloadWebService.class;
    }
}
