package lib.app.more.base;

import androidx.databinding.ViewDataBinding;

/** The base of the two-sided copy editor: a copy screen on its layout's binding. */
public abstract class BaseDoubleCopyActivity<T extends ViewDataBinding> extends BaseCopyActivity<T> {
}
