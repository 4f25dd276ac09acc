/*
 * Binds an account as a printer as soon as the fragment initialises. It reads the "email" argument
 * and builds a BindPrinterMutation with service type EPSON_CONNECT and model ECPRINTER. The
 * mutation is sent through the activity-scoped EcBindingVm, and each response passes through
 * vm.bindPrinter into EcBindObserver. CountdownHandler rewrites a TextView once a second and
 * navigates to the main route when it reaches zero. Both back paths remove its pending messages so
 * it cannot navigate after the user leaves.
 */
package com.velbedex.personal.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velbedex.ec.type.PrinterModelEnum;
import com.velbedex.ec.type.PrinterTypeEnum;
import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.EcBindingVm;
import com.pelmebex.base.base.BaseActivity;

import dagger.hilt.android.AndroidEntryPoint;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.pelmebex.network.ApiClient;
import core.print.graphql.BindPrinterMutation;
import app.printer.ec.input.BindPrinterInput;
import app.printer.personal.observer.EcBindObserver;
import core.tools.kit.text.check.ValueUtils;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import support.rx.RxUtils;

import java.lang.ref.WeakReference;

@AndroidEntryPoint
public class EcConnectBindingFrag extends Hilt_EcConnectBindingFrag {
    public EcBindingVm bindingVm;
    /**
     * Only read in this class, to remove pending what==1 messages; nothing shown here creates it,
     * so it may be null.
     */
    public CountdownHandler countdownHandler;
    public String email;

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ec_bind;
    }

    /**
     * Cancels the pending countdown tick before going back, so the handler cannot later navigate
     * to the main route on its own.
     */
    public void exitOnBack() {
        if (countdownHandler != null){
            countdownHandler.removeMessages(1);
        }
        activity.onBackPressed();
    }

    /**
     * Navigates to the main route with the flag set to true, then finishes the hosting activity if
     * it is still attached.
     */
    public void goHome(View view){
        ValueUtils.navigate("/lg/MainAct", true);
        if (activity != null){
            activity.finish();
        }
    }

    @Override
    public boolean handleBack() {
        if (countdownHandler != null){
            countdownHandler.removeMessages(1);
        }
        //顶部标题
        activity.setTopTitleValue(R.string.personal_ecinputfrag_title);
        return false;
    }

    @Override
    public void initData() {
        // Without arguments there is no address to bind, so the fragment leaves at once and
        // nothing is requested.
        if (getArguments() == null){
            activity.onBackPressed();
            return;
        }
        BaseActivity activity = this.activity;
        // Uses the activity's store and its default factory when it offers one, and
        // NewInstanceFactory otherwise. This yields the same activity-scoped view model that
        // ViewModelProvider(activity) would.
        ViewModelStore viewModelStore = activity.getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory;
        if (activity instanceof HasDefaultViewModelProviderFactory) {
            defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        } else {
            defaultViewModelProviderFactory = ViewModelProvider.NewInstanceFactory.getInstance();
        }
        bindingVm = new ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(EcBindingVm.class);
        email = getArguments().getString("email");
        binding.setBindFrag(this);
        // State 0 is the layout state set before any response arrives.
        binding.setState(0);
        EcBindingVm vm = bindingVm;
        String serviceSn = email;
        // bind the entered address as an Epson Connect printer
        Input<String> firstAbsent = Input.absent();
        // The two optional fields are sent as absent rather than null, so they are left out of the
        // request.
        Input<String> lastAbsent = Input.absent();
        PrinterTypeEnum serviceType = PrinterTypeEnum.EPSON_CONNECT;
        Input<PrinterModelEnum> modelInput = Input.fromNullable(PrinterModelEnum.ECPRINTER);
        // Throws if the arguments lacked "email", before any request is built.
        Utils.checkNotNull(serviceSn, "serviceSn == null");
        Utils.checkNotNull(serviceType, "serviceType == null");
        BindPrinterInput input = new BindPrinterInput(serviceSn, firstAbsent, serviceType, modelInput, lastAbsent);
        BindPrinterMutation.Builder builder = BindPrinterMutation.builder();
        builder.input = input;
        BindPrinterMutation mutation = builder.build();
        // Wraps the Apollo mutate call as an Rx Observable; nothing is sent until the subscription
        // below is made.
        Observable<Response<BindPrinterMutation.Data>> observable = RxUtils.toObservable(vm.getApolloApi().mutate(mutation));
        // The client is passed to RxUtils.bindClient along with the observable, before the
        // schedulers are applied and the subscription is made.
        ApiClient client = ApiClient.getClient();
        // The subscription is kept in vm.observerLog. Each response goes through bindPrinter
        // before EcBindObserver sees it.
        vm.observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, observable)
                .map(vm::bindPrinter))
                .subscribeWith(new EcBindObserver(vm));
    }

    /**
     * Counts down from 8 while the handler receives what==1 messages. Each message first
     * decrements the count, then writes it into the format: the first tick shows 7 and the eighth
     * shows 0, then navigates to the main route and schedules nothing more.
     */
    public static class CountdownHandler extends Handler {
        /**
         * A weak reference, so the handler does not keep the view alive; once the view is
         * collected, the next message returns early and the countdown stops.
         */
        public WeakReference<TextView> textRef;
        public String format;
        public int remaining = 8;

        public CountdownHandler(TextView textView, String format){
            textRef = new WeakReference<>(textView);
            this.format = format;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if (msg.what == 1){
                TextView textView = textRef.get();
                if (textView == null) return;
                remaining -= 1;
                textView.setText(String.format(format, remaining));
                if (remaining == 0){
                    ValueUtils.navigate("/lg/MainAct", true);
                } else {
                    // Each tick schedules the next one a second later; removeMessages(1) in the
                    // fragment breaks this chain.
                    sendEmptyMessageDelayed(1, 1000L);
                }
            }
        }
    }

}
