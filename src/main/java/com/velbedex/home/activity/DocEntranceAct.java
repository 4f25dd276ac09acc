/*
 * Serves as the entry screen for printing documents. Each source card routes through ARouter to a
 * library page, a guide page or an app-folder browser, and the title's right button opens the
 * document print list. A file picked through selectLocal comes back in onActivityResult. That
 * method shows loading and hands either the content Uri or a resolved file path to an import task
 * on ThreadPoolManager, with this activity as the DocImportCallback. The task reports a code to
 * onImportResult, which hides loading and then shows a message or opens the print list.
 */
package com.velbedex.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.home.R;
import com.velbedex.home.databinding.HomeActDocentranceBinding;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.callback.DocImportCallback;
import com.pelmebex.base.listener.RouteTouchListener;
import com.pelmebex.base.print.DocPrintHelper;
import com.pelmebex.base.task.PathDocImportTask;
import com.pelmebex.base.task.UriDocImportTask;
import com.pelmebex.base.util.UriPathUtil;
import com.pelmebex.common.app.BaseApp;
import core.print.base.thread.ThreadPoolManager;
import com.pelmebex.common.version.VersionUtil;
import com.pelmebex.datasql.bean.PrinterBean;

/**
 * 文档打印入口界面
 */
@Route(path = "/home/DocEntranceAct")
public class DocEntranceAct extends BaseActivity<HomeActDocentranceBinding> implements View.OnClickListener, DocImportCallback {

    @Override
    public void initView(Bundle savedInstanceState) {
        DocPrintHelper.init(getIntent(), this);
        DocPrintHelper.resolvePrinter((PrinterBean) null);
        binding.title.titleLeft.setOnClickListener(this);
        binding.title.titleRightMore.setVisibility(View.VISIBLE);
        //跳转到文档打印列表
        binding.title.titleRight.setOnTouchListener(new RouteTouchListener() {
            @Override
            public String getRoutePath(View v) {
                return "/home/DocPrintListAct";
            }

            @Override
            public void onRoute(View v, Postcard postcard) {
                // The print list needs no extras, so the prepared postcard is sent as it is.
                postcard.navigation();
            }
        });
        binding.title.titleText.setText(getString(R.string.home_docentranceact_doc));
        //设置item点击监听
        DocEntranceTouchListener listener = new DocEntranceTouchListener();
        // One listener instance serves all six cards; it tells them apart only by view id, both in
        // getRoutePath and in onRoute.
        binding.cvLib.setOnTouchListener(listener);
        binding.cvWechat.setOnTouchListener(listener);
        binding.cvQq.setOnTouchListener(listener);
        binding.cvEmail.setOnTouchListener(listener);
        binding.cvWps.setOnTouchListener(listener);
        binding.cvDing.setOnTouchListener(listener);
    }
    /**
     * Import tasks run on ThreadPoolManager with this activity as the callback, so this method may
     * be called off the main thread, and all UI work is posted to BaseApp's handler. If the
     * activity is already finishing, the result is dropped without hiding loading or showing
     * anything.
     */
    @Override
    public void onImportResult(int code) {
        if (isFinishing()) {
            return;
        }
        BaseApp.getHandler().post(this::hideLoading);
        // Only the listed negative codes act: -5 opens the print list, and each of the others
        // shows one message. Any other code, such as 0 or -4, only hides loading.
        switch (code) {
            case -8:
                showToast(R.string.home_docreceiveract_private_doc);
                break;
            case -7:
                showToast(R.string.home_docreceiveract_out_size);
                break;
            case -6:    //打开文档失败
                showToast(R.string.home_docreceiveract_open_error);
                break;
            case -5:    //跳转到文档打印列表
                BaseApp.getHandler().post(() -> {
                    ARouter.getInstance().build("/home/DocPrintListAct").navigation();
                });
                break;
            case -3:
                showToast(R.string.home_docreceiveract_notinmedia);
                break;
            case -2:
                showToast(R.string.home_docreceiveract_un_work);
                break;
            case -1:
                showToast(R.string.home_docreceiveract_error_type);
                break;
            default:
                break;
        }
    }
    /**
     * Resolves the string resource on the caller's thread, then posts the toast to the handler, so
     * it is safe to use from onImportResult on a worker.
     */
    public final void showToast(int msg) {
        String strMsg = getString(msg);
        BaseApp.getHandler().post(() -> {
            toast(strMsg);
        });
    }
    //在打开文件夹操作后的响应事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed picks return before the request code is checked, so the user
            // sees nothing for them.
            if (resultCode != RESULT_OK) {
            return;
        }
        // 101 is the same request code that selectLocal passes to startActivityForResult.
        if (requestCode == 101) {   //获取本地文件
            if (data == null) {
                toast(R.string.home_docentranceact_filenotfound);
                return;
            }
            // Loading stays visible until onImportResult posts hideLoading, whatever code the task
            // reports.
            showLoading();
            // With scoped storage the content Uri goes straight to UriDocImportTask. Otherwise
            // UriPathUtil first turns it into a file path for PathDocImportTask. Both tasks get
            // the printer from DocPrintHelper.resolvePrinter and report back to this activity.
            if (VersionUtil.isScopedStorage()) {
                //按 uri 导入
                ThreadPoolManager.getInstance().execute(
                        new UriDocImportTask(this, data.getData(),
                                DocPrintHelper.resolvePrinter(printer)));
            }else {
                //按文件路径导入
                String path = UriPathUtil.getPath(this, data.getData());
                ThreadPoolManager.getInstance().execute(
                        new PathDocImportTask(this, path,
                                DocPrintHelper.resolvePrinter(printer)));
            }
        }
    }

    /**
     * 多个View共用同一个监听器，根据点击的View用ARouter跳转到对应界面
     */
    public class DocEntranceTouchListener extends RouteTouchListener {
        /**
         * Example: the library card routes to DocLibsAct, the id ending in cv_wps routes to
         * DocGuideWpsAct, and every other id, including the four app cards, routes to
         * DocFromAppsAct.
         */
        @Override
        public String getRoutePath(View v) {
            int id = v.getId();
            if (id == R.id.home_docentrancefrag_cv_lib) {
                return "/home/DocLibsAct";
            } else if (id == R.id.home_docentrancefrag_cv_wps) {
                //到引导WPS打印指向页面
                return "/home/DocGuideWpsAct";
            } else {
                //直接到相应的界面(微信、QQ等)
                return "/home/DocFromAppsAct";
            }
        }
        /**
         * For the four app cards it adds app_key, a label from string resources, and path_key, a
         * relative folder path, before navigating to DocFromAppsAct. The lib and wps cards
         * navigate without extras.
         */
        @Override
        public void onRoute(View v, Postcard postcard) {
            int id = v.getId();
            if (id == R.id.home_docentrancefrag_cv_wechat) {
                postcard.withString("app_key", getString(R.string.home_doclibact_wechat_file))
                        .withString("path_key", "tencent/MicroMsg/Download")
                        .navigation();
            } else if (id == R.id.home_docentrancefrag_cv_qq) {
                postcard.withString("app_key", getString(R.string.home_doclibact_qq_file))
                        .withString("path_key", "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")
                        .navigation();
            } else if (id == R.id.home_docentrancefrag_cv_email) {
                postcard.withString("app_key", getString(R.string.home_doclibact_email_file))
                        .withString("path_key", "Download/QQMail")
                        .navigation();
            } else if (id == R.id.home_docentrancefrag_cv_ding) {
                postcard.withString("app_key", getString(R.string.home_doclibact_ding_file))
                        .withString("path_key", "DingTalk")
                        .navigation();
            } else {
                postcard.navigation();
            }
        }
    }

    @Override
    public View getTopView() {
        return binding.topView;
    }

    @Override
    public void onClick(View v) {
        // Only the title's left button is registered with this click listener in initView, and it
        // acts as back.
        if (v.getId() == R.id.base_title_ll_left) {
            onBackPressed();
        }
    }
    public void selectLocal(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        //限定为 application 类型的文件
        intent.setType("application/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        this.activity.startActivityForResult(intent, 101);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_docentrance;
    }

    @Override
    public byte getLaunchMode() {
        return 3;
    }
}
