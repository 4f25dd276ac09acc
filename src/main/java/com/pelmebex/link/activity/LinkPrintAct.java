/*
 * Screen where the user enters a web link and asks for it to be converted into a document for
 * printing. preview() checks the input, emits a start event, posts a conversion request and passes
 * the reactive result to a ConvertObserver built with the shared LinkPrintVm. onChanged reacts to
 * the view model's eventData: it shows loading, opens PdfViewAct with the produced file, shows an
 * error, or clears the input. On window focus, a clipboard holding an http(s) link can trigger a
 * dialog offering to paste it. Results from PdfViewAct reach the view model through
 * onActivityResult.
 */
package com.pelmebex.link.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.home.net.request.ConvertDocRequest;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.listener.OnButtonListener;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.widget.toast.ToastHelper;
import com.pelmebex.link.R;
import com.pelmebex.link.databinding.ActLinkPrintBinding;
import com.pelmebex.link.observer.ConvertObserver;
import com.pelmebex.link.vm.LinkPrintVm;
import com.pelmebex.network.ApiClient;
import com.pelmebex.network.bean.BaseResponse;
import com.pelmebex.util.clipboard.ClipboardHelper;
import com.pelmebex.util.json.JsonHelper;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/link/LinkPrintAct")
@AndroidEntryPoint
public class LinkPrintAct extends Hilt_LinkPrintAct<ActLinkPrintBinding> implements View.OnClickListener, Observer<PrintEventBean> {

    @Override
    public void initView(Bundle savedInstanceState) {
        // The view model must exist before the observe() call below and before any click or
        // activity result, because preview, onChanged and onActivityResult all read viewModel.
        viewModel = new ViewModelProvider(this).get(LinkPrintVm.class);
        // 标题
        binding.titleBar.titleText.setText(R.string.link_print_act_title);
        binding.titleBar.backButton.setOnClickListener(this);
        // 输入框
        binding.setPreview(false);
        // 快速转换
        TutorialClickHandler clickHandler = new TutorialClickHandler();
        // One handler serves all three tutorial buttons; onLinkClick tells them apart by view id.
        binding.wechatButton.setOnTouchListener(clickHandler);
        binding.baiduButton.setOnTouchListener(clickHandler);
        binding.xxButton.setOnTouchListener(clickHandler);
        // The activity is both lifecycle owner and observer, so tag events reach onChanged only
        // while this screen is active.
        viewModel.eventData.observe(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.link_act_link_print;
    }

    @Override
    public View getRootView() {
        return binding.rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is forwarded; requestCode and data are ignored here. The view model
        // decides what each code means, including a cancel from PdfViewAct.
        viewModel.onConvertEvent(resultCode);
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click here means going
        // back.
        onBackPressed();
    }

    /**
     * 处理点击请求
     */
    public void preview(View view) {
        LinkPrintVm vm = viewModel;
        String link = binding.linkInput.getText().toString();
        // Empty input only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(link)) {
            ToastHelper.getHelper().show(vm.getString(R.string.link_print_act_link_empty));
        } else {
            PrintEventBean value = vm.getValue(vm.eventData);
            // Tag -5 makes onChanged show the loading overlay. setValue delivers it at once, so
            // loading appears before the request is built.
            value.setEventTag(-5);
            vm.eventData.setValue(value);
            ConvertDocRequest request = new ConvertDocRequest();
            // The JSON body holds handle "wx_file" and worker data with the entered URL, display 1
            // and extract "all".
            request.setHandle("wx_file");
            ConvertDocRequest.ConvertRequest convertRequest = new ConvertDocRequest.ConvertRequest();
            convertRequest.url = link;
            convertRequest.display = 1;
            convertRequest.extract = "all";
            request.setWorker_data(convertRequest);
            String json = JsonHelper.toJson(request);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // The chain calls the network on the io scheduler and checks the response with the app
            // error handler. It then chains onConvertCreated's second call and checks that result
            // too, delivering the outcome on the main thread to ConvertObserver. The Disposable is
            // kept on the view model in observerLog.
            vm.observerLog = (io.reactivex.disposables.Disposable) vm.repository.convertDoc(body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(ApiClient.getClient().getAppDataErrorHandler())
                    .flatMap(response -> vm.onConvertCreated((BaseResponse) response))
                    .map(ApiClient.getClient().getAppDataErrorHandler())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ConvertObserver(vm));
        }
    }

    public GfdAskDialog askDialog;
    /**
     * Keeps the clipboard prompt to at most once per activity instance, even though focus changes
     * repeat. It is set only after both checks below pass, so a later focus can still prompt once
     * a link is copied.
     */
    public boolean dialogShown;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !dialogShown) {
            // 剪切板中没有文本则不提示
            if (!ClipboardHelper.getDefault().hasText()) {
                return;
            }
            // 判断是否是链接，是链接才提示
            final String clipText = ClipboardHelper.getDefault().getFormatText();
            if (!(clipText.startsWith("https://") || clipText.startsWith("http://"))) {
                return;
            }
            dialogShown = true;
            // The dialog object is created once and reused; its content, buttons and listener are
            // reset on each showing.
            if (askDialog == null) {
                askDialog = new GfdAskDialog();
            }
            askDialog.setContent(R.string.link_print_act_dialog_content);
            askDialog.setPositiveTxt(R.string.base_ok);
            askDialog.setNagativeTxt(R.string.base_cancle);
            askDialog.setOnButtonListener(new OnButtonListener() {
                @Override
                public void onPositive() {
                    // Pastes the clipText captured for this focus event and switches the binding's
                    // preview flag on.
                    binding.setPreview(true);
                    binding.linkInput.setText(clipText);
                    askDialog.dismissDialog();
                }

                @Override
                public void onNegative() {
                    askDialog.dismissDialog();
                }
            });
            askDialog.showDialog(getSupportFragmentManager(), null);
        }
    }

    public LinkPrintVm viewModel;

    @Override
    public byte getPageType() {
        return 3;
    }

    /**
     * observer
     *
     * @param printEventBean link print event
     */
    @Override
    public void onChanged(PrintEventBean printEventBean) {
        // Handled tags: -5 starts conversion, 3 means done, 2 means failed, and 4 clears the
        // input. Any other tag is ignored.
        switch (printEventBean.getEventTag()) {
            case -5: // 开始转换
                showLoading();
                setLoadingText(R.string.link_print_act_link_convert);
                break;
            case 3: // 转换完成，打开pdf预览
                hideLoading();
                // viewModel.pdfFile must be set before tag 3 arrives. Request code 11 makes
                // PdfViewAct's result come back through onActivityResult.
                ARouter.getInstance().build("/link/PdfViewAct")
                        .withString("pdf", viewModel.pdfFile.getAbsolutePath())
                        .withSerializable("print_bean", viewModel.printBean)
                        .navigation(this, 11);
                break;
            case 2: // 转换失败
                hideLoading();
                showMessage(printEventBean.getErrorMsg(), false);
                break;
            case 4:
                // 清空编辑框
                binding.linkInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Every button goes to the same tutorial route; only the tutor_title and tutor_resource extras
     * differ.
     */
    public class TutorialClickHandler extends PostcardTouchListener {

        @Override
        public String getRoutePath(View view) {
            return "/base/CommonTutorialAct";
        }

        @Override
        public void onLinkClick(View view, Postcard postcard) {
            int id = view.getId();
            // Any id other than the two matched here falls to the last branch and gets the third
            // tutorial.
            if (id == R.id.more_pc_print_act_wechat) {
                postcard.withString("tutor_title", getString(R.string.link_print_act_wechat_link)).withString("tutor_resource", "link_wechat_article.png");
            } else if (id == R.id.more_pc_print_act_baidu) {
                postcard.withString("tutor_title", getString(R.string.link_print_act_baidu_link)).withString("tutor_resource", "link_baidu_article.png");
            } else {
                postcard.withString("tutor_title", getString(R.string.link_print_act_xx_link)).withString("tutor_resource", "link_xxqg_article.png");
            }
            postcard.navigation();
        }
    }
}
