/*
 * Screen where a supplier imports starter data in two steps. Industries load first. Checking one
 * loads its template packages, and addRadioButtons auto-checks the first button in each group, so
 * mCategory and mPackage fill without a tap. The import button first imports product data for
 * mCategory. It then either finishes or downloads the captured package, gets a remote id and
 * imports that package. Every failure and the success path close the progress dialog on the UI
 * thread. Success posts SupplierInitialEvent and leaves through leave(), as the toolbar, skip
 * button and back key also do.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商初始化数据：还没有商品的供应商选择行业和模板包，导入商品分类、商品和店铺模板。
 * InitFlag 0 登录后进入，完成或跳过后进入供应商首页；1 从系统设置进入，完成后返回。
 */
public class SupplierInitialActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rg_category)
    FlowRadioGroup mRgCategory;
    @InjectView(R.id.rg_package)
    FlowRadioGroup mRgPackage;
    @InjectView(R.id.tv_no_package)
    TextView mTvNoPackage;
    @InjectView(R.id.btn_skip)
    Button mBtnSkip;

    private SupplierMainBiz mMainBiz;
    /**
     * Read in initIntent, so it is set before initView chooses the skip text and before leave()
     * uses it.
     */
    private int mInitFlag;
    /**
     * Index-aligned with the category buttons: a button's tag is its position in this list.
     */
    private List<TemplateCategory> mCategories = new ArrayList<>();
    /**
     * Replaced, never mutated, each time packages load. Package buttons index into whichever list
     * was last set.
     */
    private List<TemplatePackage> mPackages = new ArrayList<>();
    private TemplateCategory mCategory;
    /**
     * Stays null when the chosen industry has no packages or their request failed. The import then
     * stops after product data.
     */
    private TemplatePackage mPackage;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_initial;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used here; the biz singleton is called directly, and null is returned as
        // the presenter.
        mMainBiz = SupplierMainBiz.getInstance(mContext);
        return null;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mInitFlag = intent.getIntExtra("InitFlag", 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("初始化数据");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        // Entered after login the button skips ahead to the main screen; from settings it only
        // cancels back.
        mBtnSkip.setText(mInitFlag == 0 ? "跳过" : "取消");
        mRgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a new button also unchecks the old one. The guard keeps only the newly
                // checked button, whose id lookup returns a RadioButton with isChecked true.
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                if (button != null && button.isChecked()) {
                    // Example: the third button has tag 2, so mCategories.get(2) becomes the
                    // industry and its Id is sent to loadPackages.
                    mCategory = mCategories.get((Integer) button.getTag());
                    loadPackages(mCategory.Id);
                }
            }
        });
        mRgPackage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                if (button != null && button.isChecked()) {
                    mPackage = mPackages.get((Integer) button.getTag());
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadCategories();
    }

    @Override
    protected void retryLoading() {
        // Retrying reloads from the categories, which also reloads packages through the
        // auto-check.
        super.retryLoading();
        loadCategories();
    }

    /**
     * 加载行业分类，默认选中第一个
     */
    private void loadCategories() {
        // Offline, the page shows state 2, the same state a request error shows. Nothing is
        // requested.
        if (!MyApplication.getInstance().isNetWork()) {
            showPageState(2);
            return;
        }
        showPageState(1);
        mMainBiz.requestTemplateCategory(new MyResponseListener<List<TemplateCategory>>() {
            @Override
            public void onResponse(final List<TemplateCategory> data) {
                // The listener may be called off the UI thread, so the list swap and the view
                // updates are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list is treated as empty, which shows state 3 and builds no
                        // buttons.
                        mCategories = data != null ? data : new ArrayList<TemplateCategory>();
                        if (mCategories.isEmpty()) {
                            showPageState(3);
                            return;
                        }
                        showPageState(0);
                        List<String> names = new ArrayList<>();
                        for (TemplateCategory category : mCategories) {
                            names.add(category.Name);
                        }
                        // Building the buttons checks the first one, which starts the package load
                        // for the first industry.
                        addRadioButtons(mRgCategory, names);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                        showPageState(2);
                    }
                });
            }
        });
    }

    /**
     * 加载所选行业的模板包，默认选中第一个；没有模板包时只导入商品数据
     */
    private void loadPackages(final int categoryId) {
        // The old selection is cleared at once, so an import started while this request is pending
        // sends no package.
        mPackage = null;
        mPackages = new ArrayList<>();
        mRgPackage.removeAllViews();
        mTvNoPackage.setVisibility(View.GONE);
        mMainBiz.requestTemplatePackage(categoryId, new MyResponseListener<List<TemplatePackage>>() {
            @Override
            public void onResponse(final List<TemplatePackage> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 只显示当前选中行业的结果
                        if (mCategory == null || mCategory.Id != categoryId) {
                            return;
                        }
                        mPackages = data != null ? data : new ArrayList<TemplatePackage>();
                        // An empty list shows the no-package hint. The import still runs, but only
                        // with product data.
                        mTvNoPackage.setVisibility(mPackages.isEmpty() ? View.VISIBLE : View.GONE);
                        List<String> names = new ArrayList<>();
                        for (TemplatePackage templatePackage : mPackages) {
                            names.add(templatePackage.Name);
                        }
                        addRadioButtons(mRgPackage, names);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                        // On failure the hint is shown and mPackage stays null, so the import
                        // sends product data only.
                        mTvNoPackage.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 按钮的标签是数据的下标；添加后选中第一个
     */
    private void addRadioButtons(FlowRadioGroup group, List<String> names) {
        // Clearing first keeps tags aligned with a freshly replaced data list.
        group.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            RadioButton button = new RadioButton(mContext);
            // Each button needs a unique id, because RadioGroup tracks and checks children by id.
            button.setId(CommonUtils.generateViewId());
            button.setTag(i);
            button.setText(names.get(i));
            group.addView(button);
        }
        if (!names.isEmpty()) {
            // Checking by id fires the group's change listener, so selection side effects run as
            // if the user had tapped.
            group.check(group.getChildAt(0).getId());
        }
    }

    @OnClick({R.id.btn_skip, R.id.btn_initial})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_skip:
                leave();
                break;
            case R.id.btn_initial:
                // No mPackage check is needed: a package is optional, only an industry is
                // required.
                if (!MyApplication.getInstance().isNetWork()) {
                    showToast(getString(R.string.notnet_error));
                } else if (mCategory == null) {
                    showToast("请选择所属行业");
                } else {
                    initialProductData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 第一步：导入所选行业的商品分类和商品
     */
    private void initialProductData() {
        showSweetAlertDialog("正在导入商品数据……");
        // The package is captured before the request, so changing selection while product data
        // imports doesn't change what step two uses.
        final TemplatePackage templatePackage = mPackage;
        mMainBiz.requestInitialProductData(mCategory.Id, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // Without a package the first step is the whole import.
                if (templatePackage == null) {
                    initialSuccess();
                } else {
                    downloadPackageData(templatePackage);
                }
            }

            @Override
            public void onError(String error) {
                initialFail(error);
            }
        });
    }

    /**
     * 第二步：下载模板包，得到模板ID后导入
     */
    private void downloadPackageData(TemplatePackage templatePackage) {
        // This runs inside a network callback, so the dialog text change is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSweetAlertDialog("正在导入店铺模板……");
            }
        });
        mMainBiz.requestDownloadPackageData(templatePackage, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer remoteId) {
                // A null id is treated as a failed download, and no package import is started.
                if (remoteId == null) {
                    initialFail("下载模板包失败");
                    return;
                }
                // The third request runs only after the download gives the remote id it needs.
                mMainBiz.requestInitialPackageData(remoteId, new MyResponseListener<Integer>() {
                    @Override
                    public void onResponse(Integer data) {
                        initialSuccess();
                    }

                    @Override
                    public void onError(String error) {
                        initialFail(error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                initialFail(error);
            }
        });
    }

    /**
     * Closes the progress dialog and shows the error; the screen stays open so the user can try
     * again.
     */
    private void initialFail(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissSweetAlertDialog();
                showToast(error);
            }
        });
    }

    private void initialSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissSweetAlertDialog();
                showToast("初始化数据完成");
                // 系统设置据此重新获取初始化数量
                EventBus.getDefault().post(new SupplierInitialEvent(true));
                leave();
            }
        });
    }

    /**
     * 登录后进入的去供应商首页，从设置进入的直接返回
     */
    private void leave() {
        if (mInitFlag == 0) {
            // With flag 0 the main screen is opened before this one finishes. With flag 1 the
            // screen only finishes, back to where it was opened.
            startActivityWithAnimation(new Intent(mContext, SupplierMainActivity.class));
        }
        finishActivityWithAnimaion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event counts, so a held key doesn't call leave() repeatedly.
        // Returning true stops the default back handling from also finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
