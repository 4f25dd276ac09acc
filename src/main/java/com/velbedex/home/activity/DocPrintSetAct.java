/*
 * Hosts the print-settings screen for one document, received as a DocPrintBean with its list
 * position in the launching intent. initView copies the bean's settings into fields, binds them to
 * the layout, and enables the duplex and color options from the current printer's capability,
 * asking the view model for it when none is cached. Clicks and check changes update those fields;
 * buildChange validates the page range and hands a snapshot of the settings to the view model's
 * savePrintSettings through an Rx observable. PrintEventObserver handles PrintEventBean events on
 * the "docset_observer" bus channel, either refreshing the capability options or returning the
 * saved bean through setResult and finishing.
 */
package com.velbedex.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.viewmodel.DocSetVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterCapability;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.listener.OnButtonListener;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.listener.PostcardTouchListener;
import app.base.rx.RxSchedulers;
import app.home.module.databinding.DocSetBinding;
import app.home.module.observer.DocSetSubscriber;
import com.pelmebex.base.base.BaseActivity;

import io.reactivex.Observable;

@AndroidEntryPoint
@Route(path = "/home/DocPrintSetAct")
public class DocPrintSetAct extends BaseActivity<DocSetBinding> implements View.OnClickListener {
    /**
     * List index read from "position_key" (default 0) and sent back in the result after a
     * successful save; back navigation sends -1 instead.
     */
    public int position;
    public DocSetVm docSetVm;
    public GfdAskDialog askDialog;
    /**
     * Settings being edited, received as "print_key"; replaced by the bean carried in the
     * save-success event before it is returned.
     */
    public DocPrintBean printBean;
    public String convertPath;
    /**
     * Working copies of the settings, changed by the UI and read by buildChange. Values the code
     * uses: color 1 black/white, 2 color, 0 unset; rangeType 1 all, 2 odd, 3 even; side 1 single,
     * 2 double; fix 1 off, 2 on; scale 1 to 5.
     */
    public int color,rangeType,side,copies,fix,scale;
    /**
     * Total page count of the document, the upper bound for both range fields in buildChange.
     */
    public int sourcePages;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_docset;
    }

    @Override
    public View getContentView() {
        return binding.contentLayout;
    }

    @Override
    public byte getTitleBarMode() {
        return 3;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position_key",0);
        printBean = (DocPrintBean) getIntent().getSerializableExtra("print_key");
        // Without a bean there is nothing to edit: onBackPressed returns -1 with a null bean and
        // finishes, and the return keeps the rest of setup from dereferencing it.
        if(printBean == null){
            onBackPressed();
            return;
        }
        docSetVm = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(DocSetVm.class);
        // The observer is tied to this activity's lifecycle, so events arriving after destruction
        // are not delivered; onDestroy also removes the channel.
        EventBus.getDefault().with("docset_observer", PrintEventBean.class).observe(this, new PrintEventObserver());
        docSetVm.initDocSet(true);

        binding.titleBar.backView.setOnClickListener(this);
        binding.titleBar.titleView.setText(R.string.home_docsetact_title);
        if(printBean.getFileid() == -11L){
            TextView sideTipView = binding.sideTipView;
            sideTipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(sideTipView,View.GONE);
        }
        //打印参数
        convertPath = printBean.getConvertPath();
        color = printBean.getColor();
        rangeType = printBean.getRangetype();
        side = printBean.getSide();
        copies = printBean.getCopies();
        fix = printBean.getFix();
        scale = printBean.getScale();

        // setSideState and setRangeState also write the side and rangeType fields; setCopiesState
        // only updates the views.
        setCopiesState(copies);
        setSideState(side);
        setRangeState(rangeType);
        binding.setSetact(this);
        binding.setData(printBean);
        binding.setColor(color);
        binding.setScale(scale);
        // The switch is on for any fix other than 1, e.g. 2 shows checked and 1 shows unchecked.
        binding.fixSwitch.setChecked(fix != 1);
        // The stored start is shown as is, even 0; buildChange rejects values below 1.
        binding.rangeStartEdit.setText(String.valueOf(printBean.getRangestart()));

        PrintOptionCheckListener checkListener = new PrintOptionCheckListener();
        binding.bwRadioButton.setOnCheckedChangeListener(checkListener);
        binding.colorRadioButton.setOnCheckedChangeListener(checkListener);

        binding.scaleOneView.setOnClickListener(this);
        binding.scaleTwoView.setOnClickListener(this);
        binding.scaleFourView.setOnClickListener(this);
        binding.scaleSixView.setOnClickListener(this);
        binding.fixSwitch.setOnClickListener(this);

        PreviewRouteTouchListener routeTouchListener = new PreviewRouteTouchListener();
        binding.sideTipView.setOnTouchListener(routeTouchListener);
        binding.previewView.setOnTouchListener(routeTouchListener);

        sourcePages = printBean.getSourcePages();
        String allPagesText = String.format(getString(R.string.home_docsetact_allpages),sourcePages);
        binding.allPagesView.setText(allPagesText);
        // A stored end of 0 or less counts as unset, so the full count is shown, e.g. sourcePages
        // 12 gives "12".
        if(printBean.getRangeend() <= 0){
            binding.rangeEndEdit.setText(String.valueOf(sourcePages));
        }else{
            binding.rangeEndEdit.setText(String.valueOf(printBean.getRangeend()));
        }

        // Both options stay disabled until a capability is known.
        binding.setIsCanSide(false);
        binding.setIsCanColor(false);

        // With no current printer or no cached capability, a request is made behind a loading
        // view; the answer arrives as event 13 or 14.
        if(UserSession.currentPrinter != null){
            PrinterCapability capability = UserSession.currentPrinter.getCapability();
            if(capability == null){
                showLoading();
                setLoadingText(R.string.home_docsetact_power);
                docSetVm.requestPrinterCapability(true);
            }else{
                binding.setIsCanSide(capability.getDuplex() == 1);
                if(capability.getColor() == 1){
                    binding.setIsCanColor(true);
                    // A color of 0 is replaced by the printer's default: "Color" gives 2, any
                    // other value gives 1.
                    if(color == 0){
                        color = TextUtils.equals(UserSession.currentPrinter.getDefaultPrintColor(),"Color") ? 2 : 1;
                    }
                }else{
                    binding.setIsCanColor(false);
                    //打印机不支持彩色打印
                    color = capability.getColor();
                }
                binding.setColor(color);
            }
        }else{
            showLoading();
            setLoadingText(R.string.home_docsetact_power);
            docSetVm.requestPrinterCapability(true);
        }
    }

    /**
     * Range type 1 highlights the all-pages view.
     */
    public void selectRange(View view) {
        setRangeState(1);
    }

    public void selectRangeOdd(View view) {
        setRangeState(2);
    }

    public void selectRangeEven(View view) {
        setRangeState(3);
    }

    public void selectSingleSide(View view) {
        setSideState(1);
    }

    public void selectDoubleSide(View view) {
        setSideState(2);
    }

    /**
     * No clamping here: the minus and plus views are disabled at 1 and 50 by setCopiesState, which
     * bounds the count through the UI, e.g. 2 minus one gives 1 and disables minus.
     */
    public void changeCopies(boolean cut){
        if(cut){
            copies--;
        }else{
            copies++;
        }
        setCopiesState(copies);
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: start present and at
     * least 1, end present, end not above sourcePages, start not above sourcePages, start not
     * above end. Example: sourcePages 10, start 3, end 12 fails on the end check.
     */
    public void buildChange(View view) {
        String rangeStartText = binding.rangeStartEdit.getText().toString();
        String rangeEndText = binding.rangeEndEdit.getText().toString();
        boolean isParamsError = false;
        if(TextUtils.isEmpty(rangeStartText)){
            isParamsError = true;
            showToast("请输入打印起始页", false);
        }else{
            int rangeStart = Integer.valueOf(rangeStartText);
            if(rangeStart <= 0){
                isParamsError = true;
                showToast("起始页不能小于1",false);
            }else if(TextUtils.isEmpty(rangeEndText)){
                isParamsError = true;
                showToast("请输入打印结束页", false);
            }else{
                int rangeEnd = Integer.valueOf(rangeEndText);
                if(rangeEnd > sourcePages){
                    isParamsError = true;
                    showToast("结束页不能大于总页数",false);
                }else if(rangeStart > sourcePages){
                    isParamsError = true;
                    showToast("起始页不能大于总页数",false);
                }else if(rangeStart > rangeEnd){
                    isParamsError = true;
                    showToast("起始页不能大于结束页", false);
                }
            }
        }
        if(isParamsError){
            return;
        }

        // Parsed again because the validated values were scoped inside the checks above.
        int rangeStart = Integer.valueOf(rangeStartText);
        int rangeEnd = Integer.valueOf(rangeEndText);
        // 先取出当前参数，订阅执行时使用这些值
        DocSetVm vm = docSetVm;
        DocPrintBean bean = printBean;
        // A lambda may only capture effectively final locals, so each field is copied into its own
        // local.
        int copiesValue = copies;
        int rangeTypeValue = rangeType;
        int colorValue = color;
        int sideValue = side;
        int fixValue = fix;
        int scaleValue = scale;
        String path = convertPath;
        // The loading dialog is tied to the same channel the results arrive on.
        vm.showLoadingDialog("docset_observer", null, true);
        // savePrintSettings runs with the emitter once the observable is subscribed, and the
        // resulting subscriber is kept in vm.observerLog.
        vm.observerLog = Observable.create(emitter -> vm.savePrintSettings(bean, copiesValue, rangeTypeValue,
                        rangeStart, rangeEnd,
                        colorValue, sideValue, fixValue, scaleValue, path, emitter))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new DocSetSubscriber(vm, bean));
    }

    /**
     * Both buttons are re-enabled first, then at most one is disabled: minus at 1 or below, plus
     * at 50 or above.
     */
    private void setCopiesState(int num){
        binding.setCopies(num);
        binding.copiesMinusView.setEnabled(true);
        binding.copiesPlusView.setEnabled(true);
        if(num <= 1){
            binding.copiesMinusView.setEnabled(false);
        }else if(num >= 50){
            binding.copiesPlusView.setEnabled(false);
        }
    }

    private void setSideState(int sideType){
        this.side = sideType;
        binding.setSide(sideType);
        binding.singleSideView.setSelected(side == 1);
        binding.doubleSideView.setSelected(side == 2);
    }

    private void setRangeState(int rangeState){
        this.rangeType = rangeState;
        binding.setRangeType(rangeState);
        binding.rangeAllView.setSelected(rangeType == 1);
        binding.rangeOddView.setSelected(rangeType == 2);
        binding.rangeEvenView.setSelected(rangeType == 3);
    }

    /**
     * Unlike the other settings, scale is written to the bean at once, so back navigation also
     * returns it.
     */
    private void setScale(int scaleState){
        scale = scaleState;
        binding.setScale(scaleState);
        printBean.setScale(scale);
    }

    /**
     * 彩色/黑白打印选项监听器
     */
    public class PrintOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        @Instrumented
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            VdsAgent.onCheckedChanged(this, button, isChecked);
            int id = button.getId();
            // Only a checked event changes color; the uncheck event of the other button leaves it
            // alone.
            if(id == R.id.home_docset_rb_bw){
                if(isChecked){
                    color = 1;
                    binding.setColor(1);
                }
            }else if(id == R.id.home_docset_rb_color && isChecked){
                color = 2;
                binding.setColor(2);
            }
        }
    }

    public class PrintEventObserver implements Observer {

        /**
         * Called when the data is changed.
         *
         * @param o The new data
         */
        @Override
        public void onChanged(Object o) {
            // Tags handled: -5 loading text, 13 capability received, 14 no capability, 15 saved,
            // 16 save failed, 17 error message; others are ignored.
            PrintEventBean eventInfo = (PrintEventBean) o;
            switch (eventInfo.getEventTag()){
                case -5:
                    showLoading();
                    setLoadingText(eventInfo.getLoadText());
                    break;

                case 13:
                    hideLoading();
                    // Reads the printer that initView or the capability request relied on; the
                    // logic mirrors the capability branch of initView.
                    PrinterCapability capability = UserSession.currentPrinter.getCapability();
                    if(capability == null){
                        binding.setIsCanSide(false);
                        binding.setIsCanColor(false);
                    }else{
                        if(capability.getDuplex() == 1){
                            binding.setIsCanSide(true);
                        }else{
                            binding.setIsCanSide(false);
                        }
                        if(capability.getColor() == 1){
                            binding.setIsCanColor(true);
                            if(color == 0){
                                color = TextUtils.equals(UserSession.currentPrinter.getDefaultPrintColor(),"Color") ? 2 : 1;
                            }
                        }else{
                            binding.setIsCanColor(false);
                            //打印机不支持彩色打印
                            color = capability.getColor();
                        }
                        binding.setColor(color);
                    }
                    break;

                case 14:
                    hideLoading();
                    binding.setIsCanSide(false);
                    binding.setIsCanColor(false);
                    break;

                case 15:
                    hideLoading();
                    // Returns the bean from the event, not the local copy, with the original
                    // position.
                    printBean = eventInfo.getPrintBean();
                    Intent intent = new Intent();
                    intent.putExtra("position_key", position);
                    intent.putExtra("print_key", (java.io.Serializable) printBean);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case 16:
                    hideLoading();
                    showToast("保存设置失败", false);
                    break;

                case 17:
                    showErrorMessage(eventInfo.getErrorMsg(), true);
                    hideLoading();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 跳转到预览页或双面打印提示页的路由监听器
     */
    public class PreviewRouteTouchListener extends PostcardTouchListener{
        /**
         * @param view touch点位view
         * @return 要跳转的路由
         */
        @Override
        public String getRoutePath(View view) {
            // The side tip opens the duplex hint; any other view, here the preview, opens the
            // preview.
            if(view.getId() == R.id.home_docset_side_tip){
                return "/home/TwoSidePrintHintAct";
            }else{
                return "/app/DocPreviewAct";
            }
        }

        @Override
        public void onLinkClick(View view, Postcard postcard) {
            if(view.getId() == R.id.home_docset_side_tip){
                postcard.navigation();
            }else{
                // The preview receives the converted file path under "preview_key".
                postcard.withString("preview_key", convertPath)
                        .navigation();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the channel before the base class tears down.
        EventBus.getDefault().remove("docset_observer");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends -1 in place of the position, unlike the save path of event 15.
        Intent intent = new Intent();
        intent.putExtra("position_key", -1);
        if(printBean != null){
            // Only color (and scale, set earlier) reach the bean here; copies, side, range and fix
            // changes are not copied.
            printBean.setColor(this.color);
        }
        intent.putExtra("print_key", (java.io.Serializable) printBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Scale views map one to 1, two to 2, four to 3, six to 4, eight to 5.
        if(id == R.id.home_docset_iv_one){
            setScale(1);
        }else if(id == R.id.home_docset_iv_two){
            setScale(2);
        }else if(id == R.id.home_docset_iv_four){
            setScale(3);
        }else if(id == R.id.home_docset_iv_six){
            setScale(4);
        }else if(id == R.id.home_docset_iv_eight){
            setScale(5);
        }else if(id == R.id.home_docset_file_fix_switch){
            if(askDialog == null){
                askDialog = new GfdAskDialog();
                askDialog.setContent(R.string.home_docsetact_fix_hint);
                askDialog.setPositiveTxt(R.string.home_docsetact_fix_open);
                askDialog.setNagativeTxt(R.string.home_doclibact_remove_cancle);
                askDialog.setOnButtonListener(new OnButtonListener() {
                    @Override
                    public void onPositive() {
                        fix = 2;
                        askDialog.dismissDialog();
                    }

                    @Override
                    public void onNegative() {
                        fix = 1;
                        binding.fixSwitch.setChecked(false);
                    }
                });
            }
            if(binding.fixSwitch.isChecked()){
                askDialog.showDialog(getSupportFragmentManager(),null);
            }else{
                fix = 1;
                showToast("已关闭修复",false);
            }
        }else{
            // Any other click, such as the title-bar back view, behaves as back navigation.
            onBackPressed();
        }
    }
}
