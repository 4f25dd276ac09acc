/*
 * Edits one photo for printing. It reads the picture position, the print bean and a page size from
 * the launching intent, and closes with RESULT_CANCELED when the position or the bean is missing.
 * The image is built into the photo view through PhotoEditVm. Two bottom panels, colour and
 * border, open and close by animating their heights. Seekbar and ruler callbacks update the filter
 * and the rotation matrix live. Photo build, border loading and saving all report back through one
 * shared uiState LiveData as integer codes handled in onChanged. Both adapters exist only after
 * code 5 arrives, so the border selection callbacks depend on that load having finished.
 */
package com.velbedex.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.velbedex.home.R;
import com.velbedex.home.bean.PhotoTemplate;
import com.velbedex.home.viewmodel.PhotoBorderVm;
import com.velbedex.home.viewmodel.PhotoEditVm;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.beauty.image.PhotoEditView;
import com.pelmebex.beauty.seekbar.BubbleSeekBar;

import dagger.hilt.android.AndroidEntryPoint;

import lib.base.print.size.PageSize;
import com.pelmebex.common.log.Logger2;
import app.base.rx.RxSchedulers;
import com.pelmebex.common.utils.DensityUtils;
import core.base.view.listener.StateObserver;
import core.module.home.adapter.BorderAdapter;
import modules.app.photo.adapter.TemplateAdapter;
import core.module.home.callback.BorderBitmapTarget;
import modules.app.photo.task.EditSubscriber;
import core.module.home.databinding.PhotoEditBinding;
import shared.app.personal.base.BaseBindingActivity;

import io.reactivex.Observable;

/**
 * 编辑界面
 */
@Route(path = "/home/PhotoEditAct")
@AndroidEntryPoint
public class PhotoEditAct extends BaseBindingActivity<PhotoEditBinding> implements StateObserver,
		BubbleSeekBar.j,
		Observer,
		TemplateAdapter.OnGroupSelectListener,
		BorderAdapter.OnBorderSelectListener {

	/**
	 * Both adapters stay null until onChanged receives code 5 with no border error.
	 */
	public BorderAdapter borderAdapter;
	public TemplateAdapter templateAdapter;
	public PhotoEditVm editVm;
	public PhotoBorderVm borderVm;

	@Override
	public void initEditor(Bundle savedInstanceState) {
		// Getting the model from the activity's ViewModelStore keeps the same instance across
		// configuration changes.
		editVm = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory())
				.get(PhotoEditVm.class);
		Intent intent = getIntent();
		editVm.position = intent.getIntExtra("picdataposition", -1);
		editVm.picPrintBean = intent.getParcelableExtra("item");
		// parseSize yields width at index 0 and height at index 1. pivotX stores their aspect
		// ratio, so a 4 by 6 size gives 4 / 6 ≈ 0.667, and that ratio drives the crop, border and
		// photo views.
		float[] size = PageSize.parseSize(editVm.photoName = intent.getStringExtra("key_size_type"));
		editVm.pivotX = (editVm.width = size[0]) / (editVm.height = size[1]);
		if (editVm.picPrintBean != null) {
			// The saved values are the committed baseline. Only saveColorSet copies the live
			// values back into them.
			editVm.bright = editVm.savedBright = editVm.picPrintBean.getBright();
			editVm.contrast = editVm.savedContrast = editVm.picPrintBean.getContrast();
			editVm.saturation = editVm.savedSaturation = editVm.picPrintBean.getSaturation();
		}
		// Brightness is the default adjustment, matching the setColorType(1) call at the end of
		// this method.
		editVm.colorType = 1;
		Logger2.log("PhotoEditVm position " + editVm.position + ",printBean=" + editVm.picPrintBean
				+ ",ratio=" + editVm.pivotX);
		// This check runs after logging so the bad input is still recorded. Returning stops any
		// view model or view setup for an activity that is already finishing.
		if (editVm.position == -1 || editVm.picPrintBean == null) {
			onBackPressed();
			return;
		}
		borderVm = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory())
				.get(PhotoBorderVm.class);
		// borderVm is handed this same LiveData, so border load results (code 5) arrive in the
		// same onChanged as the photo and save results.
		editVm.uiState.observe(this, this);
		//最初选中的边框模板数据
		borderVm.setUsedTemplateUrl(editVm.picPrintBean);
		borderVm.setLiveData(editVm.uiState);
		//初始化颜色调整面板
		binding.colorSetPanel.setEditAct(this);
		binding.setEditVm(editVm);

		// post defers these calls until the view has been laid out, so the ratio is applied
		// against real dimensions.
		binding.cropView.post(() -> {
			binding.cropView.setRatio(editVm.pivotX);
			binding.cropView.setEnableRectMask(true);
		});
		binding.borderImage.post(() -> binding.borderImage.applyRatio(editVm.pivotX));
		//加载图片
		binding.photoView.post(() -> {
			// This loading state is cleared by onChanged when buildPhoto reports code 3.
			showLoading();
			setLoadingText(R.string.home_common_init_photo);
			binding.photoView.setSizeRatio(editVm.pivotX);
			editVm.buildPhoto(binding.photoView);
		});
		//设置视图滚动监听
		binding.rotateScale.scaleRuler.setOnScaleValueUpdateListener(this);
		// Progress changes go to i(), which applies them according to editVm.colorType.
		binding.colorSetPanel.colorSeekBar.setOnProgressChangedListener(this);
		//初始化数据
		setColorType(1);
	}

	@Override public int getLayoutId() {
		return R.layout.home_act_photo_edit;
	}

	public void rotate(View view) {
		binding.photoView.rotate(true);
	}

	public void rotateReverse(View view) {
		binding.photoView.rotate(false);
	}

	/**
	 * observableMode is 0 while a panel is open and is set back to 1 when it collapses.
	 */
	public void color(View view) {
		editVm.observableMode.set(0);
		// The seekbar is synced to the active adjustment before the panel grows. Any type other
		// than 1 or 2 shows saturation.
		if (editVm.colorType == 1) {
			binding.colorSetPanel.colorSeekBar.setProgress(editVm.bright);
		} else if (editVm.colorType == 2) {
			binding.colorSetPanel.colorSeekBar.setProgress(editVm.contrast);
		} else {
			binding.colorSetPanel.colorSeekBar.setProgress(editVm.saturation);
		}
		// Each animated value is treated as dp and converted to pixels for the container height.
		// The listener is removed once the final value 155 is reached.
		DensityUtils.animateValue(1, 155, 350, animation -> {
			int height = (int) animation.getAnimatedValue();
			ViewGroup.LayoutParams params =
					binding.colorSetPanel.colorSetContainer.getLayoutParams();
			params.height = (int) DensityUtils.dpToPx(height);
			binding.colorSetPanel.colorSetContainer.setLayoutParams(params);
			if (height == 155) {
				animation.removeAllListeners();
			}
		});
	}

	public void text(View view) {

	}

	/**
	 * The rect mask is hidden while the border panel is open and shown again in saveBorder.
	 */
	public void border(View view) {
		binding.setHideRectMask(true);

		editVm.observableMode.set(0);
		DensityUtils.animateValue(1, 190, 300, animation -> {
			int height = (int) animation.getAnimatedValue();
			ViewGroup.LayoutParams panelParams = binding.borderPanel.panelLayout.getLayoutParams();
			panelParams.height = (int) DensityUtils.dpToPx(height);
			binding.borderPanel.panelLayout.setLayoutParams(panelParams);

			if (height == 190) {
				// Borders are loaded only once, when the list is still empty. The result comes
				// back as uiState code 5.
				if (borderVm.borderList.isEmpty()) {
					showLoading();
					setLoadingText(R.string.home_piceditact_load_border);
					borderVm.loadBorders(editVm.photoName);
				}
				if (borderVm.selectedBorder != null) {
					GlideImageLoader.get()
							.load(this, borderVm.selectedBorder.getUrl(), binding.borderImage);
				}
				animation.removeAllListeners();
			}
		});
	}

	/**
	 * 应用修改
	 */
	public void editSave(View view) {
		showLoading();
		setLoadingText(R.string.home_piceditact_save_loading);

		// These values are captured into locals before the Observable is created, so the
		// background task uses the state at the moment of the tap.
		PhotoEditVm vm = editVm;
		PhotoEditView photoView = binding.photoView;
		PhotoTemplate appliedGroup = borderVm.appliedGroup;
		PhotoTemplate.Template appliedBorder = borderVm.appliedBorder;
		Bitmap borderBitmap = borderVm.borderBitmap;
		// saveEditedPhoto signals through the emitter and EditSubscriber handles the result. The
		// value returned by subscribeWith is kept on the view model as observerLog.
		vm.observerLog = Observable.create(emitter -> vm.saveEditedPhoto(photoView, borderBitmap,
				appliedGroup, appliedBorder, emitter))
				.compose(RxSchedulers.applySchedulers())
				.subscribeWith(new EditSubscriber(vm, this));
	}

	public void hideColorSet(View view) {
		DensityUtils.animateValue(155, 1, 300, animation -> {
			int height = (int) animation.getAnimatedValue();
			ViewGroup.LayoutParams panelParams = binding.colorSetPanel.colorSetContainer.getLayoutParams();
			panelParams.height = (int) DensityUtils.dpToPx(height);
			binding.colorSetPanel.colorSetContainer.setLayoutParams(panelParams);
			if (height == 1) {
				// The pending filter is applied only after the panel has fully collapsed, and then
				// the mode returns to 1.
				editVm.applyPendingFilter(binding.photoView);
				editVm.observableMode.set(1);
				animation.removeAllListeners();
			}
		});
	}

	//取消修改边框
	public void hideBorder(View view) {
		// This reverts the preview to the last applied border, and clears it when that border's
		// URL is empty. It expects borderVm.appliedBorder to be non-null.
		AppCompatImageView borderImage = binding.borderImage;
		if (TextUtils.isEmpty(borderVm.appliedBorder.getUrl())) {
			borderImage.setImageBitmap(null);
		} else {
			GlideImageLoader.get().load(this, borderVm.appliedBorder.getUrl(), borderImage);
		}
		// Passing null skips validation in saveBorder and only collapses the panel.
		saveBorder(null);
	}

	//保存修改边框
	public void saveBorder(View view) {
		//点击保持按钮进来才校验
		if (view != null) {
			PhotoTemplate.Template selected = borderVm.selectedBorder;
			PhotoTemplate group = borderVm.selectedGroup;
			// With no border or group chosen, a tip is shown and the panel stays open.
			if (selected == null || group == null) {
				showMessageRes(R.string.home_piceditact_choose_border_tip, false);
				return;
			}
			borderVm.appliedGroup = group;
			borderVm.appliedBorder = selected;
			// The chosen border's bitmap is fetched asynchronously into BorderBitmapTarget, which
			// receives borderVm.
			Glide.with((Activity) this).asBitmap().load(borderVm.appliedBorder.getUrl())
					.into(new BorderBitmapTarget(borderVm));
		}
		binding.setHideRectMask(false);
		DensityUtils.animateValue(190, 1, 300, animation -> {
			int height = (int) animation.getAnimatedValue();
			ViewGroup.LayoutParams panelParams = binding.borderPanel.panelLayout.getLayoutParams();
			panelParams.height = (int) DensityUtils.dpToPx(height);
			binding.borderPanel.panelLayout.setLayoutParams(panelParams);
			if (height == 1) {
				editVm.observableMode.set(1);
				animation.removeAllListeners();
			}
		});
	}

	//保持颜色调整
	public void saveColorSet(View view) {
		// These assignments commit the live slider values as the new baseline before the panel
		// closes.
		editVm.savedBright = editVm.bright;
		editVm.savedContrast = editVm.contrast;
		editVm.savedSaturation = editVm.saturation;
		hideColorSet(view);
	}

	/**
	 * 调整亮度
	 */
	public void colorSetBright(View view) {
		setColorType(1);
	}

	/**
	 * 调整对比度
	 */
	public void colorSetContrast(View view) {
		setColorType(2);
	}

	/**
	 * 调整黑白
	 */
	public void colorSetBW(View view) {
		setColorType(3);
	}

	/**
	 * 选择的颜色调整类型
	 *
	 * @param type 类型
	 */
	public void setColorType(int type) {
		// Type 1 maps to brightness, 2 to contrast and anything else to saturation. The buttons
		// are marked selected only for exact matches of 1, 2 or 3.
		editVm.setColorType(type);
		if (type == 1) {
			binding.colorSetPanel.colorSeekBar.setProgress(editVm.bright);
		} else if (type == 2) {
			binding.colorSetPanel.colorSeekBar.setProgress(editVm.contrast);
		} else {
			binding.colorSetPanel.colorSeekBar.setProgress(editVm.saturation);
		}

		binding.colorSetPanel.brightButton.setSelected(type == 1);
		binding.colorSetPanel.contrastButton.setSelected(type == 2);
		binding.colorSetPanel.bwButton.setSelected(type == 3);
	}

	@Override public void onBackPressed() {
		// Every exit path, including an invalid launch, reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * pivotY is the absolute target angle, and only the difference is applied around the view
	 * centre. For example, going from 10 to 25 calls postRotate(15). An unchanged value does
	 * nothing.
	 */
	@Override
	public void rotateImage(float pivotY) {
		PhotoEditVm vm = editVm;
		PhotoEditView photoView = binding.photoView;
		float current = vm.rotateDegree;
		if (current != pivotY) {
			photoView.photoMatrix.postRotate(pivotY - current, photoView.centerX, photoView.centerY);
			photoView.setImageMatrix(photoView.photoMatrix);
			vm.rotateDegree = pivotY;
		}
	}

	public void onBack(View view) {
		onBackPressed();
	}

	/**
	 * 选择边框模板
	 *
	 * @param template    模板数据
	 * @param templatePos 选择的位置
	 */
	@Override
	public void selectBorderTemplate(PhotoTemplate.Template template, int templatePos) {
		PhotoBorderVm vm = borderVm;
		PhotoTemplate.Template selected = vm.selectedBorder;
		boolean changed = false;
		// A matching typeId means the tap is within the same group as the current selection, so
		// only a different position changes anything, and both the old and new rows are refreshed.
		if (selected != null && TextUtils.equals(selected.getTypeId(), template.getTypeId())) {
			if (vm.selectedBorderPos != templatePos) {
				vm.selectedBorder.setSelect(false);
				template.setSelect(true);
				templateAdapter.refreshItem(vm.selectedBorderPos);
				templateAdapter.refreshItem(templatePos);
				vm.selectedBorderPos = templatePos;
				vm.selectedBorder = template;
				changed = true;
			}
		} else {
			// This branch covers the first pick or a pick from another group. The old item is only
			// deselected, because its row is not in the current template list.
			if (vm.selectedBorder != null) {
				vm.selectedBorder.setSelect(false);
			}
			template.setSelect(true);
			templateAdapter.refreshItem(templatePos);
			vm.selectedBorderPos = templatePos;
			vm.selectedBorder = template;
			changed = true;
		}
		// The preview reloads only when the selection actually changed.
		if (changed) {
			GlideImageLoader.get()
					.load(this, template.getUrl(), binding.borderImage);
		}
	}

	/**
	 * 切换模板分组
	 *
	 * @param group    模板分组
	 * @param groupPos 模板分组位置
	 */
	@Override public void selectTemplateGroup(PhotoTemplate group, int groupPos) {
		PhotoBorderVm vm = borderVm;
		boolean changed = false;
		// Re-selecting the current position only refreshes the group reference, and the template
		// list is left as it is.
		if (groupPos == vm.selectedGroupPos) {
			vm.selectedGroup = group;
		} else {
			PhotoTemplate selected = vm.selectedGroup;
			if (selected != null) {
				selected.setSelect(false);
				borderAdapter.refreshItem(vm.selectedGroupPos);
			}
			changed = true;
			group.setSelect(true);
			borderAdapter.refreshItem(groupPos);
			vm.selectedGroupPos = groupPos;
			vm.selectedGroup = group;
		}
		if (changed) {
			// Switching groups replaces the template row with the new group's templates.
			templateAdapter.setData(group.getTemplates());
		}
	}

	@Override public void onChanged(Object stateType) {
		// The state arrives as Object and is unboxed to int. Codes not listed here are ignored.
		switch ((int) stateType) {
			case 1:
				hideLoading();
				break;
			case 2:
				hideLoading();
				showError(getString(R.string.home_piceditact_save_error), false);
				break;
			case 3:
				hideLoading();
				// A non-empty errorMessage after the photo build means it failed, so the activity
				// reports the message and closes. Otherwise the bean's template path is shown as
				// the border.
				if (!TextUtils.isEmpty(editVm.errorMessage)) {
					showMessage(editVm.errorMessage, false);
					onBackPressed();
				} else {
					GlideImageLoader.get()
							.load(this, editVm.picPrintBean.getTemplatePath(), binding.borderImage);
				}
				break;
			case 5:
				hideLoading();
				//边框数据加载失败
				if (!TextUtils.isEmpty(borderVm.errorMessage)) {
					showMessage(borderVm.errorMessage, false);
				} else {
					//初始化适配器
					RecyclerView boderRecycler = binding.borderPanel.borderRecycler;
					boderRecycler.setLayoutManager(
							new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
									false));
					borderAdapter = new BorderAdapter(this);
					borderAdapter.setData(borderVm.borderList);
					borderAdapter.setHasStableIds(true);
					boderRecycler.setAdapter(borderAdapter);

					RecyclerView templateRecycler = binding.borderPanel.templateRecycler;
					templateRecycler.setLayoutManager(
							new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
					templateAdapter = new TemplateAdapter(this, this);
					// This relies on borderVm having non-null selectedGroup and selectedBorder
					// after a successful load.
					templateAdapter.setData(borderVm.selectedGroup.getTemplates());
					templateRecycler.setAdapter(templateAdapter);
					GlideImageLoader.get()
							.load(this, borderVm.selectedBorder.getUrl(), binding.borderImage);
				}

				break;
		}
	}

	@Override public void i(BubbleSeekBar seekBar, int progress, float progressFloat,
			boolean fromUserTouch) {
		// Changes made in code, such as setProgress in setColorType, are ignored so they don't
		// overwrite the stored values.
		if (!fromUserTouch) return;
		PhotoEditVm vm = editVm;
		ImageView photoView = binding.photoView;
		int type = vm.colorType;
		if (type == 1) {
			vm.bright = progress;
			vm.colorAdjuster.setBrightNum(progress);
			photoView.setColorFilter(vm.colorAdjuster.buildFilter(1));
		} else if (type == 2) {
			vm.contrast = progress;
			vm.colorAdjuster.setContrastNum(progress);
			photoView.setColorFilter(vm.colorAdjuster.buildFilter(2));
		} else {
			vm.saturation = progress;
			vm.colorAdjuster.setSaturationNum(progress);
			// Saturation, type 3, passes 0 to buildFilter, while brightness and contrast pass
			// their own type number.
			photoView.setColorFilter(vm.colorAdjuster.buildFilter(0));
		}
	}

	/**
	 * This interface callback needs no action here.
	 */
	@Override public void m(BubbleSeekBar seekBar, int progress,
			float progressFloat,
			boolean fromUserTouch) {

	}

	/**
	 * This interface callback is also left empty.
	 */
	@Override public void p(BubbleSeekBar seekBar, int progress,
			float progressFloat) {

	}
}
