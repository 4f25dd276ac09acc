/*
 * Shows a feedback form where the user picks one of six fixed category tags, types a message and a
 * phone number, then sends them as a GraphQL mutation. On success the screen closes; on failure it
 * shows the failure message. initView builds the tags from the static feedbackTypes list, and each
 * tag's click handler stores its text in selectedType. commit validates the form, maps that text
 * back to a FeedbackTypeEnum by its list index and sends the request. The screen also shows a
 * support WeChat ID that copyWeChat puts on the clipboard, with a clipboard listener that shows a
 * confirmation toast and is detached in onStop.
 */
package com.velbedex.personal.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.ec.type.FeedbackTypeEnum;
import com.velbedex.personal.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import dagger.hilt.android.AndroidEntryPoint;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import shared.app.graphql.FeedbackMutation;
import shared.app.graphql.input.FeedbackInput;
import shared.app.personal.base.BaseBindingActivity;
import shared.app.personal.databinding.PersonalActFeedbackBinding;
import com.pelmebex.network.ApiClient;
import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.widget.toast.ToastHelper;
import com.pelmebex.common.log.Logger2;
import app.shared.common.util.EventLogger;

@Route(path = "/personal/FeedBackAct")
@AndroidEntryPoint
public class FeedBackAct extends BaseBindingActivity<PersonalActFeedbackBinding> implements View.OnClickListener {
    /**
     * Order matters: commit maps a selected label to a FeedbackTypeEnum by its index in this list,
     * so inserting or reordering entries changes which type is sent. The list is static, filled
     * once when the class loads and shared by every instance.
     */
    public static List<String> feedbackTypes = new ArrayList<>();
    static {
        feedbackTypes.add("给产品提意见");
        feedbackTypes.add("打印机无法绑定提示离线");
        feedbackTypes.add("对产品功能有疑问");
        feedbackTypes.add("打印速度慢，打印不出");
        feedbackTypes.add("新增内容");
        feedbackTypes.add("其他");
    }

    /**
     * Text of the tapped tag, matched back against feedbackTypes in commit; it is null until a tag
     * is tapped, and commit rejects that case.
     */
    public String selectedType;
    /**
     * Kept so onDestroy can dispose the pending submission if the screen closes before the
     * response arrives.
     */
    public BaseObserver subscription;

    /**
     * Stops clipListener from being registered twice with the clipboard; onStop resets it when it
     * removes the listener, so the next copy registers it again.
     */
    public boolean listenerAdded;
    public ClipChangedListener clipListener;
    public String weChatId;

    @Inject
    public ApolloClient apiClient;

    @Override
    public View getTopView() {
        return binding.topView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_feedback;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.setFeedback(this);
        binding.titleBar.titleText.setText(getString(R.string.personal_feedbackact_title));
        binding.titleBar.backButton.setOnClickListener(this);
        // The same value is shown in wechatText and copied by copyWeChat, so the displayed and
        // copied IDs stay in step.
        weChatId = "wx_support_example";
        String phone = getString(R.string.personal_feedbackact_hotline);
        String wxString = String.format(getString(R.string.personal_feedbackact_wechat), weChatId);
        // API 24 and up takes the explicit legacy flag; older devices use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            binding.hotlineText.setText(Html.fromHtml(phone,Html.FROM_HTML_MODE_LEGACY));
            binding.wechatText.setText(Html.fromHtml(wxString,Html.FROM_HTML_MODE_LEGACY));
        }else {
            binding.hotlineText.setText(Html.fromHtml(phone));
            binding.wechatText.setText(Html.fromHtml(wxString));
        }

        // One inflated tag per feedback type, added in list order, so child i of typeLayout
        // matches feedbackTypes index i; clearSelection relies on this.
        for (int position = 0; position < feedbackTypes.size(); position++) {
            String name = feedbackTypes.get(position);
            TextView tag = (TextView) LayoutInflater.from(this).inflate(R.layout.personal_item_flex, binding.typeLayout, false);
            tag.setText(name);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Single choice: every tag is deselected before the tapped one is marked.
                    clearSelection();
                    v.setSelected(true);
                    selectedType = ((TextView)v).getText().toString();
                }
            });
            binding.typeLayout.addView(tag);
        }
    }

    /**
     * Walks as many children as there are feedback types, so typeLayout must hold exactly the tags
     * added in initView, with nothing placed before them.
     */
    private void clearSelection() {
        for (int position = 0; position < feedbackTypes.size(); position++) {
            binding.typeLayout.getChildAt(position).setSelected(false);
        }
    }

    /**
     * Checks run in the order type, content, length, phone, and the first one that fails shows its
     * message and stops without sending. Example: a 9-character message passes the empty check but
     * stops at the length check.
     */
    public void commit(View view) {
        FeedbackTypeEnum asType = FeedbackTypeEnum.OTHER;
        String feedbackType = selectedType;
        String content = binding.contentInput.getText().toString();
        String phone = binding.phoneInput.getText().toString();
        if (TextUtils.isEmpty(feedbackType)) {
            showTip(R.string.personal_feedbackact_select_type, false);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showTip(R.string.personal_feedbackact_input_content, false);
            return;
        }
        if (content.length() < 10) {
            showToast(R.string.personal_feedbackact_content_tooshort);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showTip(R.string.personal_feedbackact_save_phone, false);
            return;
        }
        // The loading indicator appears only after every check passes; both observer callbacks
        // hide it again.
        showLoading();
        // Indices 0 to 4 pick a specific type. Index 5, the last label, matches no case, so asType
        // keeps its OTHER default, as would -1 for a label not in the list.
        switch (feedbackTypes.indexOf(feedbackType)) {
            case 0:
                asType = FeedbackTypeEnum.IDEA;
                break;
            case 1:
                asType = FeedbackTypeEnum.OFFLINE;
                break;
            case 2:
                asType = FeedbackTypeEnum.FEATURE;
                break;
            case 3:
                asType = FeedbackTypeEnum.SLOW;
                break;
            case 4:
                asType = FeedbackTypeEnum.SEARCH;
                break;
        }
        // Build the feedback input; the remaining builder fields keep their defaults
        FeedbackInput.Builder inputBuilder = new FeedbackInput.Builder();
        inputBuilder.asType = asType;
        inputBuilder.content = content;
        // The phone goes in through Input.fromNullable, while content and type are plain fields
        // checked for null right after.
        inputBuilder.csMobile = Input.fromNullable(phone);
        Utils.checkNotNull(inputBuilder.content, "content == null");
        Utils.checkNotNull(inputBuilder.asType, "asType == null");
        FeedbackInput cfbi = new FeedbackInput(inputBuilder.csMobile, inputBuilder.content, inputBuilder.asType,
                inputBuilder.fourthInput, inputBuilder.fifthInput, inputBuilder.sixthInput, inputBuilder.seventhInput);
        FeedbackMutation.Builder mutationBuilder = FeedbackMutation.builder();
        mutationBuilder.cfbi = cfbi;
        Utils.checkNotNull(cfbi, "cfbi == null");
        FeedbackMutation cfb = new FeedbackMutation(mutationBuilder.cfbi);
        // Rx2Apollo turns the Apollo mutation call into an Observable. checkResponse then turns
        // each response into its Cfc result or an error, so onSuccess only sees accepted
        // submissions.
        Observable<Response<FeedbackMutation.Data>> request = Rx2Apollo.from(apiClient.mutate(cfb));
        ApiClient client = ApiClient.getClient();
        subscription = (BaseObserver) EventLogger.compose(EventLogger.attachClient(client, request).map(this::checkResponse))
                .subscribeWith(new BaseObserver<FeedbackMutation.Cfc>() {
                    @Override
                    public String getTag() {
                        return "FeedBackAct commit";
                    }

                    @Override
                    public void onSuccess(FeedbackMutation.Cfc cfc) {
                        hideLoading();
                        // Closes the form after a successful submission.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        hideLoading();
                        // The form stays open with its inputs intact, so the user can retry.
                        tipSad(message, false);
                    }
                });
    }

    /**
     * Runs inside the Rx chain. Returning passes the result to onSuccess; the thrown
     * ServerDataException, with code 1004 and a localized message, ends the stream in onFailure.
     */
    public FeedbackMutation.Cfc checkResponse(Response<FeedbackMutation.Data> response) throws Exception {
        FeedbackMutation.Cfc feedbackCode = response.getData().cfc;
        Logger2.log("FeedBackAct commit " + feedbackCode);
        if (feedbackCode.success) {
            return feedbackCode;
        } else {
            throw new ExceptionHandler.ServerDataException(getString(R.string.personal_feedbackact_error), 1004);
        }
    }

    /**
     * The listener is created on the first copy and registered at most once until onStop. The
     * success toast comes from that listener reacting to setPrimaryClip, not from a direct toast
     * call here.
     */
    public void copyWeChat(View view) {
        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipListener == null) {
            clipListener = new ClipChangedListener(getString(R.string.personal_feedbackact_wechat_copy_success));
        }
        if (!listenerAdded) {
            listenerAdded = true;
            clip.addPrimaryClipChangedListener(clipListener);
        }
        clip.setPrimaryClip(ClipData.newPlainText(null, weChatId));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Disposing keeps onSuccess and onFailure from hiding loading or calling finish on a
        // destroyed activity.
        if (subscription != null) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed on every stop, so it does not toast on clipboard changes made
        // while the screen is in the background. listenerAdded is cleared so copyWeChat registers
        // it again on return.
        if (clipListener != null) {
            listenerAdded = false;
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        }
    }


    @Override
    public byte getStatusBarStyle() {
        return 3;
    }

    /**
     * Static, so it holds no reference to the activity; it only carries the toast text chosen when
     * it is created.
     */
    public static class ClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
        public String text;

        public ClipChangedListener(String text) {
            this.text = text;
        }

        @Override
        public void onPrimaryClipChanged() {
            Logger2.log("ClipListener " + text);
            ToastHelper.getHelper().show(text);
        }
    }
}
