/*
 * Lets the user adjust a picture's saturation, brightness and contrast inside a crop rectangle,
 * then saves it and returns the result to the caller. Each adjustment panel is inflated lazily
 * from a ViewStub. While a panel is open, changes go into a temp field and are previewed as a
 * color filter on editImage. Confirm copies the temp value into the committed value, and cancel
 * re-applies the committed one. Saving passes the committed values and the crop size to
 * PicEditViewModel, whose outcome returns as a PrintEventBean on the EventBus key
 * picedit_observer.
 */
package com.velbedex.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.databinding.BlackWhitePanelBinding;
import com.velbedex.home.databinding.HomeActPiceditBinding;
import com.velbedex.home.databinding.SeekPanelBinding;
import com.velbedex.home.viewmodel.PicEditViewModel;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.base.view.RectCutView;
import com.pelmebex.beauty.listener.ProgressChangedAdapter;
import com.pelmebex.beauty.seekbar.BubbleSeekBar;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.common.log.Logger2;

import java.io.File;

/**
 * 图片编辑的界面
 */
@Route(path = "/home/PicEditAct")
public class PicEditAct extends BaseActivity<HomeActPiceditBinding>
        implements View.OnClickListener, RectCutView.OnSizeChangeListener {
    /**
     * The item being edited, read from the picdata extra. Its edited path is loaded for display
     * and returned to the caller on success.
     */
    public PicPrintBean picData;
    /**
     * Root views of the three panels, each null until its ViewStub is first inflated. A non-null
     * view means the panel is shown again instead of being inflated again.
     */
    public View blackWhiteView, brightView, contrastView;
    public PicEditViewModel filterHelper;
    /**
     * Each setting has a temp value for the live preview and a committed value used when saving.
     * Opening a panel copies committed to temp, confirm copies temp to committed, and cancel
     * leaves committed untouched.
     */
    public int tempSaturation;
    public int saturationValue;
    public int tempContrast;
    public int contrastValue;
    public int tempBright;
    public int brightValue;
    /**
     * The list position from the caller, or -1 if missing. It is sent back unchanged with the
     * edited path so the caller can tell which item changed.
     */
    public int picPosition;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_picedit;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The observer is bound to this activity's lifecycle and removed by key in onDestroy; it
        // is registered before any save can post a result.
        EventBus.getDefault()
                .with("picedit_observer", PrintEventBean.class).observe(this, new PrintEventObserver());
        binding.setEdit(this);
        binding.setShowOption(true);
        binding.title.titleText.setText(getString(R.string.home_piceditact_editpic));
        binding.title.titleLeft.setOnClickListener(this);
        binding.title.titleRightSave.setVisibility(View.VISIBLE);
        binding.title.titleRight.setOnClickListener(this);
        // The view model comes from ViewModelProvider, and startFilter is called before any filter
        // is built from it.
        filterHelper = new ViewModelProvider(this).get(PicEditViewModel.class);
        //开启滤镜
        filterHelper.startFilter();
        Intent intent = getIntent();
        // The launching intent must carry a PicPrintBean under picdata, because its brightness,
        // saturation, contrast and size type are read right away.
        picData = (PicPrintBean)intent.getSerializableExtra("picdata");
        picPosition = intent.getIntExtra("picdataposition", -1);
        //初始化默认值
        brightValue = picData.getBright();
        saturationValue = picData.getSaturation();
        contrastValue = picData.getContrast();
        // The crop view takes its size type from the item and reports its measured rectangle back
        // through onSize.
        binding.rectCutView.setSizeType(picData.getSizeType());
        binding.rectCutView.setOnSizeChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_title_ll_left) {
            onBackPressed();
            return;
        }
        // Apart from the title's left button, only titleRight is registered here, so every other
        // click is a save. Loading shown here is hidden by PrintEventObserver when the result
        // arrives.
        showLoading();
        setLoadingText(R.string.home_piceditact_save_loading);
        // Only committed values are saved, so a preview left in a panel without pressing confirm
        // does not reach the output.
        filterHelper.saveEditedPic(binding.editImage, picData, binding.rectCutView.getRectWidth(), binding.rectCutView.getRectHeight(),
                binding.rectCutView.getSizeScale(picData.getSizeType()), brightValue, contrastValue, saturationValue);
    }
    public byte getLaunchMode() {
        return 1;
    }

    @Override
    public void onDestroy() {
        // Removing the key unregisters the lifecycle observer from EventBus, and Glide's memory
        // cache is cleared before the activity is torn down.
        EventBus.getDefault().remove("picedit_observer");
        com.bumptech.glide.Glide.get(this).clearMemory();
        super.onDestroy();
    }
    /**
     * Only two tags act. -15 hides loading and shows the bean's error message. -8 hides loading,
     * returns RESULT_OK with the position and the edited file path under picdata, and finishes.
     * Other tags are ignored.
     */
    public class PrintEventObserver implements Observer {
        @Override
        public void onChanged(Object value) {
            PrintEventBean  o = (PrintEventBean) value;
            switch (o.getEventTag()) {
                case -15:
                    hideLoading();
                    showToast(o.getErrorMsg(), true);
                    break;
                case -8:
                    hideLoading();
                    Intent data = new Intent();
                    data.putExtra("picdataposition", picPosition);
                    data.putExtra("picdata", picData.getEditedPath());
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }

        }
    }

    /**
     * 与自定义裁剪区域界面进行联动
     */
    @Override
    public void onSize(int width, int height) {
        Logger2.log("PicEditAct onSize width " + width + ",height " + height);
        // A zero or negative size is skipped, so the image view is never resized to an empty
        // rectangle.
        if (width <= 0 || height <= 0) {
            return;
        }
        //设置布局参数
        ViewGroup.LayoutParams lp = binding.editImage.getLayoutParams();
        // The image view is sized to exactly the crop rectangle, and Glide loads the picture at
        // that same width and height.
        lp.width = width;
        lp.height = height;
        binding.editImage.setLayoutParams(lp);
        //显示选中图片
        File f = new File(picData.getEditedPath());
        // A missing edited file closes the editor with a tip instead of loading nothing into the
        // view.
        if (!f.exists()) {
            tip(R.string.home_piceditact_choose_pic_not_found);
            onBackPressed();
            return;
        }
        //载入图片
        GlideImageLoader.get().displayImage(this, picData.getEditedPath(), binding.editImage, width, height);
    }

    ////选项间切换监听、相关属性设置   滤镜明暗

    /**
     * 显示色彩设置选项布局
     * @param view 点击的视图
     */
    public void showBlackWhite(View view) {
        // Temp starts from the committed value, so a reopened panel previews from what was last
        // confirmed.
        tempSaturation = saturationValue;
        if (null == blackWhiteView) {
            //viewStub 初始化实现
            binding.blackWhiteStub.setOnInflateListener((stub, inflated)-> setupBlackWhitePanel(inflated));
            blackWhiteView = binding.blackWhiteStub.getViewStub().inflate();
        }else{
            blackWhiteView.setVisibility(View.VISIBLE);
        }
        // Hides the main options while a panel is open; the panel's confirm or cancel sets them
        // back to shown.
        binding.setShowOption(false);
    }

    /**
     * 设置色彩控制面板
     * @param inflated 滤镜设置面板父布局视图
     */
    public final void setupBlackWhitePanel(View inflated) {
        // Saturation has only two choices here: gray sets temp to 0 and color sets it to 128, each
        // previewed immediately.
        BlackWhitePanelBinding panelBinding = (BlackWhitePanelBinding) DataBindingUtil.bind(inflated);
        //默认带颜色的饱和度
        panelBinding.setIsColor(true);
        panelBinding.setShowOption(false);
        //取消色彩设置，恢复已保存的饱和度
        panelBinding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换布局显示
                panelBinding.setShowOption(true);
                binding.setShowOption(true);
                // Cancel derives the toggle from the committed value: 0 marks gray, and any other
                // value, such as 128, marks color.
                if (saturationValue == 0) {
                    //饱和度为 0 时为无颜色
                    panelBinding.setIsColor(false);
                }else{
                    panelBinding.setIsColor(true);
                }
                //设置滤镜
                binding.editImage.setColorFilter(filterHelper.saturationFilter(saturationValue));
            }
        });
        //确定色彩设置
        panelBinding.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelBinding.setShowOption(true);
                binding.setShowOption(true);
                //保存预览的参数值
                saturationValue = tempSaturation;
            }
        });
        //无颜色图像设置
        panelBinding.grayOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换显示
                panelBinding.setIsColor(false);
                //设置预览参数 和 滤镜
                tempSaturation = 0;
                binding.editImage.setColorFilter(filterHelper.saturationFilter(tempSaturation));
            }
        });
        //有颜色图像设置
        panelBinding.colorOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换状态
                panelBinding.setIsColor(true);
                //设置预览参数 和 滤镜
                tempSaturation = 128;
                binding.editImage.setColorFilter(filterHelper.saturationFilter(tempSaturation));
            }
        });
    }

    /**
     * 显示亮度布局
     * @param view 点击的视图
     */
    public void showBright(View view) {
        // Same lazy pattern as showBlackWhite, with its own stub and cached view, so the seek bar
        // keeps its position between openings.
        tempBright = brightValue;
        if (null == brightView) {
            //viewStub 初始化实现
            binding.brightStub.setOnInflateListener((stub, inflated)-> setupBrightPanel(inflated));
            brightView = binding.brightStub.getViewStub().inflate();
        }else{
            brightView.setVisibility(View.VISIBLE);
        }
        binding.setShowOption(false);
    }

    /**
     * 设置亮度控制面板
     * @param inflated 滤镜设置面板父布局视图
     */
    public final void setupBrightPanel(View inflated) {
        // The seek bar's progress is passed directly to brightFilter as the brightness value.
        SeekPanelBinding panelBinding = (SeekPanelBinding) DataBindingUtil.bind(inflated);
        panelBinding.setShowOption(false);

        //亮度使用textTitle
        panelBinding.panelTitle.setText(R.string.home_piceditact_bright);

        //取消设置亮度，恢复已保存的亮度
        panelBinding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不显示控制面板
                panelBinding.setShowOption(true);
                binding.setShowOption(true);

                //设置进度条
                panelBinding.seekBar.setProgress(brightValue);
                //设置滤镜
                binding.editImage.setColorFilter(filterHelper.brightFilter(brightValue));
            }
        });
        //确定亮度设置
        panelBinding.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不显示控制面板
                panelBinding.setShowOption(true);
                binding.setShowOption(true);
                //保存预览的参数值
                brightValue = tempBright;
            }
        });
        //进度条数值改变监听
        panelBinding.seekBar.setOnProgressChangedListener(new ProgressChangedAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // A repeated callback with unchanged progress is skipped, so the filter is rebuilt
                // only when the value moves.
                if(tempBright != progress) {
                    tempBright = progress;
                    //设置滤镜
                    binding.editImage.setColorFilter(filterHelper.brightFilter(progress));
                }
            }
        });
    }
    /**
     * Opens the contrast panel the same way as showBright, using its own stub and view so its
     * state is kept apart from brightness.
     */
    public void showContrast(View view) {
        tempContrast = contrastValue;
        if (null == contrastView) {
            //viewStub 初始化实现
            binding.contrastStub.setOnInflateListener((stub, inflated)-> setupContrastPanel(inflated));
            contrastView = binding.contrastStub.getViewStub().inflate();
        }else{
            contrastView.setVisibility(View.VISIBLE);
        }
        binding.setShowOption(false);
    }

    /**
     * 设置对比度控制面板
     * @param inflated 滤镜设置面板父布局视图
     */
    public final void setupContrastPanel(View inflated) {
        // Reuses the seek panel layout; progress goes to contrastFilter, and confirm or cancel
        // commit or restore contrastValue.
        SeekPanelBinding panelBinding = (SeekPanelBinding) DataBindingUtil.bind(inflated);
        panelBinding.setShowOption(false);

        panelBinding.panelTitle.setText(R.string.home_piceditact_saturation);

        //取消对比度设置，恢复已保存的对比度
        panelBinding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不显示控制面板
                panelBinding.setShowOption(true);
                binding.setShowOption(true);

                //设置进度条
                panelBinding.seekBar.setProgress(contrastValue);
                //设置滤镜
                binding.editImage.setColorFilter(filterHelper.contrastFilter(contrastValue));
            }
        });
        //确定对比度设置
        panelBinding.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不显示控制面板
                panelBinding.setShowOption(true);
                binding.setShowOption(true);
                //保存预览的参数值
                contrastValue = tempContrast;
            }
        });
        //进度条数值改变监听
        panelBinding.seekBar.setOnProgressChangedListener(new ProgressChangedAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // As with brightness, the preview is rebuilt only when progress actually changes.
                if(tempContrast != progress) {
                    tempContrast = progress;
                    //设置滤镜
                    binding.editImage.setColorFilter(filterHelper.contrastFilter(progress));
                }
            }
        });
    }
}
