package com.velbedex.personal.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.permission.PermissionListener;
import com.velbedex.personal.R;

import java.util.Map;

/**
 * The answer to the camera request of the EC binding screen: granted, the code scanner opens for
 * the screen's result (request code 11); refused, the screen says why it cannot scan.
 */
public class PermissionCallback implements PermissionListener {
    public final EcConnectAct act;

    public PermissionCallback(EcConnectAct act) {
        this.act = act;
    }

    @Override
    public void onGranted(String... permissions) {
        ARouter.getInstance().build("/print/ScanCodeAct").withBoolean("option_share", false).navigation(act, 11);
    }

    @Override
    public void onDenied(Map<String, Boolean> map) {
        act.showToast(R.string.pm_camera_refuse, false);
    }
}
