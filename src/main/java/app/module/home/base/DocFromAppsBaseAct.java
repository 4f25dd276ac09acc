package app.module.home.base;

import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.recycleview.interfaces.OnRefreshListener;
import com.velbedex.home.activity.DocFromAppsAct;

import java.util.List;

import app.module.home.adapter.DocAppsAdapter;
import app.module.home.databinding.HomeActDocappBinding;

/**
 * Base of /home/DocFromAppsAct: a refresh of its list reloads the folder (loadData), and a change
 * of the checked documents becomes the screen's docFiles and enables print when any is checked.
 */
public abstract class DocFromAppsBaseAct extends BaseActivity<HomeActDocappBinding>
        implements DocAppsAdapter.CheckedListener, OnRefreshListener {

    public abstract void loadData();

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onChecked(List<DocFileBean> files) {
        ((DocFromAppsAct) this).docFiles = files;
        mBinding.setPrintable(!files.isEmpty());
    }
}
