/*
 * Blank fragment that can be reached by route. It only inflates an empty layout and loads no data.
 */
package com.pelmebex.base.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.base.R;
import com.pelmebex.base.base.BaseFragmentX;

import com.pelmebex.base.databinding.BaseFragEmptyBinding;

/**
 * 空白页
 */
@Route(path = "/base/EmptyFragment")
public class EmptyFragment extends BaseFragmentX<BaseFragEmptyBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.base_frag_empty;
    }

    @Override
    public void initData() {

    }
}
