/*
 * Home screen activity. initData sets the user session and asks the router to inject homeService.
 * It then adds HomeFrag to the content container and starts the service class that homeService
 * names, when one was found. Last, it asks for external-storage write permission and logs the
 * outcome, showing a toast on refusal.
 */
package com.velbedex.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.base.user.UserSession;
import lib.shared.permission.PermissionCallback;
import lib.shared.permission.PermissionRequest;
import com.pelmebex.common.log.Logger2;
import com.velbedex.home.databinding.HomeBinding;
import com.velbedex.home.fragment.HomeFrag;
import com.velbedex.home.service.HomeServiceImpl;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelmebex.base.base.BaseActivity;

import java.util.Map;

@Route(path = "/home/HomeAct")
public class HomeAct extends BaseActivity<HomeBinding> {

    /**
     * Filled by the router's generated injector from this path. It stays null if nothing is
     * registered there.
     */
    @Autowired(name = "/home/HomeServiceImpl")
    public HomeServiceImpl homeService;

    @Override
    public void initData(Bundle savedInstanceState) {
        UserSession.init("YOUR_USER_ID", "YOUR_TOKEN");
        // Must come before the homeService check below, which relies on the field set here.
        ARouter.getInstance().inject(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int contentId = R.id.home_content;
        HomeFrag homeFrag = new HomeFrag();
        transaction.add(contentId, homeFrag);
        // Reports the fragment addition to the analytics agent before commit.
        VdsAgent.onFragmentTransactionAdd(transaction, contentId, homeFrag, transaction);
        transaction.commit();

        // Starting the service is skipped when injection left the field null.
        if (homeService != null) {
            startService(new Intent(this, homeService.getService()));
        }

        PermissionRequest request = PermissionRequest.get();
        // The request object is shared, so it is reset before this screen's rationale, tip flag
        // and permission list are set.
        request.reset();
        request.rationale = getString(R.string.pm_permission_refuse);
        request.showTip = true;
        request.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        request.request(null, new PermissionCallback() {
            @Override
            public void onGranted(String... grantedPermission) {
                Logger2.info("onGranted");
            }

            @Override
            public void onRefuse(Map<String, Boolean> requestFailPermission) {
                Logger2.info("onRefuse");
                // Refusal shows the same rationale string as a short toast.
                showToast(R.string.pm_permission_refuse, false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_main;
    }

    @Override
    public byte getTitleBarMode() {
        return 1;
    }
}
