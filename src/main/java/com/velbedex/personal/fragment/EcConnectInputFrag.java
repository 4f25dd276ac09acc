/*
 * Collects the account name for the binding step. An input filter rejects a typed space or
 * newline. A text watcher enables submit only while the field is non-empty. submitEmail appends a
 * suffix string resource and posts tag 162, with the full address as loadText, to the shared
 * "ec_connect_camera" channel for the flow's observer to act on.
 */
package com.velbedex.personal.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.bean.PrintEventBean;

import com.pelmebex.base.bus.EventBus;
import app.printer.personal.databinding.PersonalFragEcInputBinding;

import androidx.lifecycle.MutableLiveData;

public class EcConnectInputFrag extends BaseFragmentX<PersonalFragEcInputBinding> {

    public static EcConnectInputFrag getFragment(){
        return new EcConnectInputFrag();
    }

    @Override
    public void initData() {
        binding.setInputFrag(this);
        binding.setClick(false);

        // Compares the whole inserted chunk, so a single typed " " or "\n" is replaced by an empty
        // string. A pasted "a b" does not equal either value and passes unchanged; returning null
        // keeps the input as it is.
        InputFilter blankInput = (source, start, end, dest, dstart, dend) -> {
            if (TextUtils.equals(source, " ") || TextUtils.equals(source, "\n"))
                return "";
            return null;
        };

        binding.etEmail.setFilters(new InputFilter[]{blankInput});

        //--------添加文本监听器

        binding.setEmailWatch(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than the Editable argument, which for this field
                // holds the same text.
                String text = binding.etEmail.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    binding.setClick(false);
                } else {
                    binding.setClick(true);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ec_input;
    }

    public void submitEmail(){
        String text = binding.etEmail.getText().toString();
        // Guards the submit path on its own, so an empty field shows a toast even if the disabled
        // state were bypassed.
        if (TextUtils.isEmpty(text)){
            showToast(R.string.personal_ecinputfrag_not_empty);
            return;
        }
        // The typed text plus the suffix resource: typing "abc" posts "abc" followed by that
        // string.
        String tempMail = new StringBuilder(text).append(getString(R.string.personal_ecinputfrag_hint3)).toString();
        MutableLiveData<PrintEventBean> liveData = EventBus.getDefault().with("ec_connect_camera", PrintEventBean.class);
        // Reuses the bean already on the channel and keeps its other fields; a new one is made
        // only when the channel holds none.
        PrintEventBean printEventBean = liveData.getValue();
        if (printEventBean == null){
            printEventBean = new PrintEventBean();
        }
        printEventBean.setEventTag(162);
        printEventBean.setLoadText(tempMail);
        liveData.setValue(printEventBean);
    }

    @Override
    public boolean handleBack() {
        activity.setTopTitleValue(R.string.personal_deviceaddact_title);
        return false;
    }
}
