/*
 * Feeds the DocAppGuideAct guide page three step images, three captions, a button label and a
 * title. openOtherApp opens the PreStartActivity of package cn.wps.moffice_eng.
 */
package com.velbedex.home.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;

import com.pelmebex.common.utils.DensityUtils;

@Route(path = "/home/DocGuideWpsAct")
public class DocGuideWpsAct extends DocAppGuideAct {

    @Override
    public int[] getImageResIds() {
        // Three images, in the same order as the three captions from getTitleResIds.
        return new int[]{
                R.mipmap.home_img_guideact_wps_1,
                R.mipmap.home_img_guideact_wps_2,
                R.mipmap.home_img_guideact_wps_3
        };
    }

    @Override
    public int[] getTitleResIds() {
        return new int[]{
                R.string.home_docappsact_go_wps_1,
                R.string.home_docappsact_go_wps_2,
                R.string.home_docappsact_go_wps_3
        };
    }

    @Override
    public void openOtherApp() {
        Context context = mContext;
        // An absent package makes startActivity throw ActivityNotFoundException. The catch logs it
        // and shows a toast asking the user to confirm the app is installed.
        try {
            Intent intent = new Intent();
            /**
             * WPS
             */
            //找到要启动的应用包名和页面，直接启动
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
            intent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK opens the app in a task of its own and lets the call work when mContext is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DensityUtils.showToast(context, "请确认是否安装了WPS应用");
        }
    }

    @Override
    public String getButtonText() {
        return getString(R.string.home_docappsact_go_wps);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.home_docappsact_from_wps);
    }
}
