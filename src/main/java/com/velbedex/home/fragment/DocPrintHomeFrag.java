/*
 * Home screen for document printing. initViews takes the activity-scoped DocAppsVm, binds this
 * fragment to the layout, shows the print count after 100 ms and observes the view model's home
 * LiveData, where tag 2 shows the loading dialog and tag 1 hides it. CardRouteListener serves the
 * five app-source cards: it requires storage permission and, for four of them, asks the view model
 * to check the app's folder instead of navigating. ToolRouteListener navigates the four tool cards
 * directly. pickDocument opens the system picker with request code 101. onActivityResult then
 * shows loading and starts one background save task per chosen Uri, sending task errors to
 * handleDocError.
 */
package com.velbedex.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.home.R;
import com.velbedex.home.viewmodel.DocAppsVm;
import com.pelmebex.base.bean.PrintEventBean;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import app.common.core.file.UriUtils;
import com.pelmebex.base.user.UserSession;
import shared.app.common.toast.ToastUtils;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.base.work.SaveFileToPrintQ;
import lib.app.utils.handler.MainHandler;
import lib.shared.utils.system.NavBarUtils;
import core.print.base.thread.ThreadPoolManager;
import app.module.home.databinding.HomeFragPrintDocBinding;

@AndroidEntryPoint
public class DocPrintHomeFrag extends Hilt_DocPrintHomeFrag implements Observer<PrintEventBean> {

    /**
     * Scoped to the activity through ViewModelProvider(activity).
     */
    public DocAppsVm appsViewModel;

    public static DocPrintHomeFrag getInstance() {
        return new DocPrintHomeFrag();
    }

    /**
     * The count is read when the delayed lambda runs, not when refreshData is called.
     */
    @Override
    public void refreshData() {
        //延时100毫秒刷新打印数量
        MainHandler.getHandler().postDelayed(() -> ((HomeFragPrintDocBinding) binding).setPrinting(appsViewModel.getDocPrintCount() + ""), 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_frag_print_doc;
    }

    @Override
    public void initViews() {
        appsViewModel = new ViewModelProvider(activity).get(DocAppsVm.class);
        ((HomeFragPrintDocBinding) binding).setFrag(this);
        MainHandler.getHandler().postDelayed(() -> ((HomeFragPrintDocBinding) binding).setPrinting(appsViewModel.getDocPrintCount() + ""), 100);
        // This fragment is the observer; onChanged reacts only to tags 1 and 2.
        appsViewModel.getDocHomeLiveData().observe(this, this);

        HomeFragPrintDocBinding printDocBinding = (HomeFragPrintDocBinding) binding;
        // One listener instance serves all five source cards; getRoutePath picks the route from
        // the touched view's id.
        PostcardTouchListener actionListener = new CardRouteListener();
        printDocBinding.homeDocPrintHomeFragCvDing.setOnTouchListener(actionListener);
        printDocBinding.homeDocPrintHomeFragCvEmail.setOnTouchListener(actionListener);
        printDocBinding.homeDocPrintHomeFragCvWechat.setOnTouchListener(actionListener);
        printDocBinding.homeDocPrintHomeFragCvQq.setOnTouchListener(actionListener);
        printDocBinding.homeDocPrintHomeFragCvWps.setOnTouchListener(actionListener);

        PostcardTouchListener touchListener = new ToolRouteListener();
        printDocBinding.homeDocPrintHomeFragCvLinkPrint.setOnTouchListener(touchListener);
        printDocBinding.homeDocPrintHomeFragCvPrintList.setOnTouchListener(touchListener);
        printDocBinding.homeDocPrintHomeFragCvLib.setOnTouchListener(touchListener);
        printDocBinding.homeDocPrintHomeFragCvTextPrint.setOnTouchListener(touchListener);
    }

    public void pickDocument() {
        // Without the storage permission this only shows a toast; no permission request is made
        // here.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(appsViewModel.getString(R.string.home_docentranceact_permission_hint));
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            activity.startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //101: pickDocument发起的文档选择
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            PrintEventBean eventBean = appsViewModel.getValue(appsViewModel.docHomeLiveData);
            // Tag 2 makes onChanged show the loading dialog before any save task starts.
            eventBean.setEventTag(2);
            appsViewModel.docHomeLiveData.setValue(eventBean);
            // When isAndroidQ() holds, the Uri is copied as is. Otherwise it is first resolved to
            // a file path. In both cases every selected Uri is handled.
            List<Uri> uris = new ArrayList<>();
            // Several picked files come back as ClipData and a single file as getData; for
            // example, three picked files give three Uris and so three tasks.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                if (NavBarUtils.isAndroidQ()) {
                    // The returned instance is not used; the tasks run on the static executor.
                    ThreadPoolManager.getInstance();
                    // The callback passes only the tag on to handleDocError; the name and bean it
                    // receives are ignored.
                    SaveFileToPrintQ uriTask = new SaveFileToPrintQ(appsViewModel.application(), (tag, name, bean) -> appsViewModel.handleDocError(tag), uri, UserSession.getUserSn());
                    ThreadPoolManager.executor.execute(uriTask);
                } else {
                    String path = UriUtils.getPath(context, uri);
                    ThreadPoolManager.getInstance();
                    SaveFileToPrint pathTask = new SaveFileToPrint(appsViewModel.getApplication(), (tag, name, bean) -> appsViewModel.handleDocError(tag), path, UserSession.getUserSn());
                    ThreadPoolManager.executor.execute(pathTask);
                }
            }
        }
    }

    @Override
    public void onChanged(PrintEventBean bean) {
        // Tag 1 hides the loading dialog and tag 2 shows it; other tags are ignored.
        switch (bean.getEventTag()) {
            case 1:
                hideLoadingDialog();
                break;
            case 2:
                showLoadingDialog();
                break;
        }
    }

    public class CardRouteListener extends PostcardTouchListener {

        @Override
        public String getRoutePath(View v) {
            int id = v.getId();
            // The WPS card goes to its guide screen; the other four cards use DocFromAppsAct.
            if (id == R.id.home_doc_print_home_frag_cv_wps) {
                return "/home/DocGuideWpsAct";
            }
            return "/home/DocFromAppsAct";
        }

        @Override
        public void onLinkClick(View v, Postcard postcard) {
            //检查是否有存储权限
            boolean hasReadPath = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // The permission is checked on every tap, and nothing is navigated without it.
            if (!hasReadPath) {
                ToastUtils.showToast(getString(R.string.home_docentranceact_permission_hint));
                return;
            }
            int id = v.getId();
            // Each of the Ding, WeChat, QQ and email cards shows loading, then passes the view
            // model a folder path relative to storage, a label and a guide route together with the
            // postcard, and returns without navigating here.
            if (id == R.id.home_doc_print_home_frag_cv_ding) {
                showLoadingDialog();
                appsViewModel.checkAppsFileExist(postcard, "DingTalk"
                        , getString(R.string.home_doclibact_ding_file)
                        , "/home/DocGuideDingAct");
                return;
            }
            if (id == R.id.home_doc_print_home_frag_cv_wechat) {
                showLoadingDialog();
                appsViewModel.checkAppsFileExist(postcard, "Android/data/com.tencent.mm/MicroMsg/Download"
                        , getString(R.string.home_doclibact_wechat_file)
                        , "/home/DocGuideWeChatAct");
                return;
            }
            if (id == R.id.home_doc_print_home_frag_cv_qq) {
                showLoadingDialog();
                appsViewModel.checkAppsFileExist(postcard, "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"
                        , getString(R.string.home_doclibact_qq_file)
                        , "/home/DocGuideQqAct");
                return;
            }
            if (id == R.id.home_doc_print_home_frag_cv_email) {
                showLoadingDialog();
                appsViewModel.checkAppsFileExist(postcard, "Download/QQMail"
                        , getString(R.string.home_doclibact_email_file)
                        , "/home/DocGuideEmailAct");
                return;
            }
            // Of the five cards only WPS reaches this line, so it opens "/home/DocGuideWpsAct"
            // directly.
            postcard.navigation();
        }
    }

    public class ToolRouteListener extends PostcardTouchListener {

        @Override
        public String getRoutePath(View v) {
            int id = v.getId();
            if (id == R.id.home_doc_print_home_frag_cv_lib) {
                return "/app/DocLibsAct";
            }
            if (id == R.id.home_doc_print_home_frag_cv_text_print) {
                return "/text/TextPrintAct";
            }
            if (id == R.id.home_doc_print_home_frag_cv_link_print) {
                return "/link/LinkPrintAct";
            }
            // Library, text and link cards have their own routes; the print-list card falls
            // through to this default.
            return "/app/DocPrintListAct";
        }

        @Override
        public void onLinkClick(View v, Postcard postcard) {
            // Tool cards navigate with no permission or folder check.
            postcard.navigation();
        }
    }
}
