package com.pelmebex.dialog.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

/**
 * The base of the dialogs bound to a layout: the subclass names its layout (setLayoutId), its
 * style (setDialogStyle) and its window (setParams), and fills the views in initView. A dialog
 * that is not saved in the state (the default) closes when its screen is rebuilt.
 */
public abstract class BaseDialogBindingFragment<B extends ViewDataBinding> extends DialogFragment {
    public B mDataBind;

    /** The same binding under the older dialogs' name. */
    public B dialogBinding;

    private boolean saveInState;

    public int setLayoutId() {
        return getLayoutId();
    }

    public void initView(View view) {
        onViewCreated(view);
    }

    public int setDialogStyle() {
        return getThemeId();
    }

    public void setParams() {
        adjustWindow();
    }

    // ---- the older dialogs' names for the layout, the filling of the views, the style and the window ----

    public int getLayoutId() {
        return 0;
    }

    public void onViewCreated(View view) {
    }

    public int getThemeId() {
        return 0;
    }

    public void adjustWindow() {
    }

    /** Closes the dialog if it is shown. */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public boolean isSaveInState() {
        return saveInState;
    }

    public void setSaveInState(boolean saveInState) {
        this.saveInState = saveInState;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setDialogStyle() != 0) {
            setStyle(STYLE_NO_TITLE, setDialogStyle());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mDataBind = DataBindingUtil.inflate(inflater, setLayoutId(), container, false);
        mDataBind.setLifecycleOwner(getViewLifecycleOwner());
        dialogBinding = mDataBind;
        return mDataBind.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null && !saveInState) {
            dismissAllowingStateLoss();
            return;
        }
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        setParams();
    }
}
