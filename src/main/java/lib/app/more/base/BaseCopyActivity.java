package lib.app.more.base;

import androidx.databinding.ViewDataBinding;

import com.pelmebex.base.base.BaseActivity;

/** The base of the copy screens: a screen on its layout's binding (the older generation's names). */
public abstract class BaseCopyActivity<T extends ViewDataBinding> extends BaseActivity<T> {
}
