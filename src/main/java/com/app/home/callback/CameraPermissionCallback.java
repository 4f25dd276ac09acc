package com.app.home.callback;

import com.pelmebex.base.router.ActivityStarter;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.pelmebex.permission.PermissionListener;

import java.util.Map;

import lib.shared.permission.PermissionRequest;

/** The camera permission asked for by the photo list: once granted, the picture source for a shot opens (request 101). */
public class CameraPermissionCallback implements PermissionListener {
    private final Object host;

    public CameraPermissionCallback(Object host) {
        this.host = host;
    }

    @Override
    public void onGranted(String... permissions) {
        PermissionRequest.get().reset();
        new ActivityStarter(host).target(ImageGridActivity.class).extra("TAKE", true).startForResult(101);
    }

    @Override
    public void onDenied(Map<String, Boolean> map) {
        PermissionRequest.get().reset();
    }
}
