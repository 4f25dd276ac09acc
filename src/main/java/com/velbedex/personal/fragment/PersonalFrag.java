/*
 * Runs the personal tab: it shows the current user's name and avatar, an update badge on the About
 * item, and navigation rows for profile, devices, history, feedback, support chat and About. User
 * changes arrive as PrintEventBean events on the "personal_observer" bus channel and are drawn by
 * updateUserInfo, while onResume and event 103 recompute the badge from the activity-scoped
 * UpdateAppVm. A successful result from the profile screen (request 11) logs out and opens the
 * login screen. Five quick taps on a hidden view copy the day's log folder on a background thread.
 */
package com.velbedex.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.personal.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.base.update.UpdateAppVm;
import com.pelmebex.datasql.bean.UserBean;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.user.UserSession;
import app.core.base.tools.HiddenTapHelper;
import app.core.base.tools.UpdateResultChecker;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.bus.EventBus;
import lib.shared.utils.bitmap.BitmapCache;
import core.print.base.prefs.PreferenceUtil;
import core.print.base.thread.ThreadPoolManager;
import com.pelmebex.common.utils.DensityUtils;
import app.shared.common.util.EventLogger;
import app.module.personal.binding.PersonalFragBinding;

import java.io.File;

@AndroidEntryPoint
public class PersonalFrag extends Hilt_PersonalFrag {
    /**
     * Shared by all six rows: getRoute chooses the destination from the view id and navigate adds
     * extras per row.
     */
    public class ItemNavigator extends PostcardTouchListener {
        @Override
        public void navigate(View v, Postcard postcard) {
            int rid = v.getId();
            if (rid == R.id.personal_frag_person) {
                // Request code 11 is the one onActivityResult treats as a logout confirmation.
                postcard.navigation(mActivity, 11);
            } else if (rid == R.id.personal_frag_call) {
                postcard.withString("url", "https://helpdesk.example/im_client/?web_plugin_id=YOUR_WEB_PLUGIN_ID")
                        .withInt("state_color", R.color.base_blue_30)
                        .navigation();
            } else if (rid == R.id.personal_frag_about) {
                // Gives the About screen the same update result that drives the badge here.
                postcard.withSerializable("update_result", updateAppVm.updateResult).navigation();
            } else {
                postcard.navigation();
            }
        }

        @Override
        public String getRoute(View v) {
            // Any id not matched below, including the About row, routes to the About screen.
            int rid = v.getId();
            String target;
            if (rid == R.id.personal_frag_person) {
                target = "/personal/SetPersonAct";
            } else if (rid == R.id.personal_frag_devicelist) {
                target = "/personal/DeviceListAct";
            } else if (rid == R.id.personal_frag_history) {
                target = "/personal/PrintHistoryAct";
            } else if (rid == R.id.personal_frag_report) {
                target = "/personal/FeedBackAct";
            } else if (rid == R.id.personal_frag_call) {
                target = "/web/DefaultWebViewAct";
            } else {
                target = "/personal/AboutBoxAct";
            }
            return target;
        }

    }

    public class PersonalEventObserver implements androidx.lifecycle.Observer<PrintEventBean> {

        @Override
        public void onChanged(PrintEventBean boxEventBean) {
            int eventTag = boxEventBean.getEventTag();
            EventLogger.log("PersonalFrag onChanged tag ", eventTag);
            // Tag 101 takes the user from UserSession, tag 102 clears it, and tag 103 recomputes
            // the update badge. If the check throws, the badge is left as it was.
            if (eventTag == 101) {
                userBean = UserSession.userBean;
                updateUserInfo();
            } else if (eventTag == 102) {
                userBean = null;
                updateUserInfo();
            } else if (eventTag == 103) {
                try {
                    if (UpdateResultChecker.isUpdateAvailable(mContext, updateAppVm.updateResult)) {
                        ((PersonalFragBinding) mBinding).aboutBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((PersonalFragBinding) mBinding).aboutBadge.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks one of three displays: no user gives the load-fail text; a user when UserSession is
     * not logged in gives the formatted name string with the mobile and the default head; a
     * logged-in user gives the name, or the mobile when the name is empty, plus the avatar.
     */
    public final void updateUserInfo() {
        UserBean userBean = this.userBean;
        if (userBean == null) {
            ((PersonalFragBinding) mBinding).setUsername(getString(R.string.personal_name_load_fail));
        } else {
            if (!UserSession.isLoggedIn) {
                String guest = userBean.getMobile();
                String uname = getString(R.string.personal_username, getString(R.string.personal_name), guest);
                ((PersonalFragBinding) mBinding).setUsername(uname);
                ((PersonalFragBinding) mBinding).headImage.setImageResource(R.mipmap.personal_icon_head);
            } else {
                String name = TextUtils.isEmpty(userBean.getName()) ? this.userBean.getMobile() : this.userBean.getName();
                String photo = this.userBean.getAvatar();
                ((PersonalFragBinding) mBinding).setUsername(name);
                if (TextUtils.isEmpty(photo)) {
                    ((PersonalFragBinding) mBinding).headImage.setImageResource(R.mipmap.personal_icon_head);
                } else {
                    // The default head image is passed for both the placeholder and the error
                    // image, so a failed load still shows it.
                    GlideImageLoader.get().loadImage(mActivity, photo, ((PersonalFragBinding) mBinding).headImage, R.mipmap.personal_icon_head, R.mipmap.personal_icon_head);
                }
            }
        }
    }

    /**
     * Static so the binding can call it without an instance; the tap count and timestamps live in
     * HiddenTapHelper.
     */
    public static void onHiddenTapClick(View v) {
        VdsAgent.lambdaOnClick(v);

        // taps more than 600 ms apart restart the count
        if (HiddenTapHelper.lastTapTime != 0 && System.currentTimeMillis() - HiddenTapHelper.lastTapTime > 600) {
            // For example, taps at 0, 400, 900, 1400 and 1900 ms never exceed the gap and reach 5;
            // a 700 ms gap resets the count to 0 and that tap counts as 1.
            HiddenTapHelper.tapCount.set(0);
        }
        HiddenTapHelper.lastTapTime = System.currentTimeMillis();

        int tap = HiddenTapHelper.tapCount.addAndGet(1);
        if (tap == 5) {
            // Resets both fields; with lastTapTime at 0, the next tap skips the gap check and
            // starts a new count.
            HiddenTapHelper.tapCount.set(0);
            HiddenTapHelper.lastTapTime = 0;

            final String date = DensityUtils.formatNow("yyyy.MM.dd");
            // The folder name is today's date, so only today's logs are copied.
            final String path = BitmapCache.getInstance().getExternalStoragePrivate() + "/EPBox/" + date;
            final File logsDir = new File(path);
            // The copying flag keeps another five-tap series from starting a second copy while one
            // is marked as running.
            if (logsDir.exists() && !HiddenTapHelper.copying) {
                HiddenTapHelper.copying = true;
                ThreadPoolManager.getInstance();
                ThreadPoolManager.executor.execute(() -> HiddenTapHelper.copyLogs(logsDir));
            }
        }
    }

    /**
     * Set in initViews from the activity, so the badge and the About screen read the same update
     * result.
     */
    public UpdateAppVm updateAppVm;
    /**
     * The user currently displayed; null means none is known yet.
     */
    public UserBean userBean;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the session, the stored token, refresh and usesn preferences and the analytics
        // user id before opening login and finishing this activity.
        if (11 == requestCode && Activity.RESULT_OK == resultCode) {
            UserSession.reset();
            UserSession.isLoggedIn = false;
            UserSession.userBean = null;
            PreferenceUtil.remove("token");
            PreferenceUtil.remove("refresh");
            PreferenceUtil.remove("usesn");
            AbstractGrowingIO.getInstance().clearUserId();
            ARouter.getInstance().build("/print/LoginAct").navigation();
            mActivity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().remove("personal_observer");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so the badge follows the latest update result.
        if (UpdateResultChecker.isUpdateAvailable(mContext, updateAppVm.updateResult)) {
            ((PersonalFragBinding) mBinding).aboutBadge.setVisibility(View.VISIBLE);
        } else {
            ((PersonalFragBinding) mBinding).aboutBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // Must be set before onResume or event 103 read updateAppVm.updateResult.
        updateAppVm = new ViewModelProvider(mActivity).get(UpdateAppVm.class);
        ((PersonalFragBinding) mBinding).setPersonal(this);
        ((PersonalFragBinding) mBinding).setUsername(getString(R.string.personal_name_loading));
        EventBus.getDefault().observe("personal_observer", PrintEventBean.class).observe(this, new PersonalEventObserver());

        // One navigator serves every row because it tells them apart by view id.
        ItemNavigator navigator = new ItemNavigator();
        ((PersonalFragBinding) mBinding).personItem.setOnTouchListener(navigator);
        ((PersonalFragBinding) mBinding).deviceListItem.setOnTouchListener(navigator);
        ((PersonalFragBinding) mBinding).reportItem.setOnTouchListener(navigator);
        ((PersonalFragBinding) mBinding).historyItem.setOnTouchListener(navigator);
        ((PersonalFragBinding) mBinding).callItem.setOnTouchListener(navigator);
        ((PersonalFragBinding) mBinding).aboutItem.setOnTouchListener(navigator);
        ((PersonalFragBinding) mBinding).hiddenTapView.setOnClickListener(PersonalFrag::onHiddenTapClick);

        // Fill from UserSession only if no user is set yet. If UserSession is also empty, the
        // loading text stays until event 101 or 102.
        if (userBean == null) {
            userBean = UserSession.userBean;
            if (userBean != null) {
                updateUserInfo();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_tab;
    }


}
