/*
 * Screen for editing an existing product quote. initIntent reads the passed Product, initView uses
 * it to prefill the photo grid, fields and a default price tier, and initData asks the presenter
 * for full detail by ProductId, so initIntent must run before initView and initPresenter before
 * initData. The presenter answers through getProductResponse, which converts the reply into
 * addProduct, the editable model that the unit, batch-spec and introduction dialogs read and
 * write. The OK button validates and submits addProduct; on success two EventBus events are posted
 * and the screen closes.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPhotoAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.presenter.EditGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.mvp.supplier.goods.widget.IntroductionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.ShowBatchSettingDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.ShowUnitDialog;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view callback; the presenter reports loading, errors, the loaded detail
 * and save success back through the overridden interface methods.
 */
public class EditGoodsActivity extends PermissionsActivity implements IAddGoodsView {

    /**
     * These fields are package-visible because EditGoodsActivity$$ViewInjector assigns them
     * directly.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;
    @InjectView(R.id.photo_recycler)
    RecyclerView mRvPhoto;
    @InjectView(R.id.tv_goods_barcode)
    TextView mTvGoodsBarCode;
    @InjectView(R.id.et_goods_name)
    EditText mEdtGoodsName;
    @InjectView(R.id.tv_goods_category)
    TextView mTvGoodsCategory;
    @InjectView(R.id.tv_goods_unit)
    TextView mTvGoodsUnit;
    @InjectView(R.id.layout_spec)
    LinearLayout mLayoutSpec;
    @InjectView(R.id.layout_price)
    LinearLayout mLayoutPrice;
    @InjectView(R.id.tv_product_price)
    TextView mTvProductPrice;
    @InjectView(R.id.rv_step_price)
    RecyclerView mRvStepPrice;
    @InjectView(R.id.cb_goods_shelves)
    CheckBox mCbGoodsShelves;

    /**
     * The product passed in from the list; used for the first prefill and for the ProductId sent
     * with the detail request.
     */
    private Product mProduct;
    private EditGoodsPresenter mPresenter;
    /**
     * Null until getProductResponse converts the detail reply, except that OK creates an empty one
     * on demand; every dialog and the save path read this object.
     */
    private AddProduct addProduct;
    private GoodsPhotoAdapter photoAdapter;
    private ShowUnitDialog showUnitDialog;
    private ShowBatchSettingDialog showBatchSettingDialog;
    private IntroductionDialog introductionDialog;
    private StepPriceAdapter stepPriceAdapter;
    /**
     * The same list object is handed to stepPriceAdapter and, for a single non-spec goods entry,
     * attached as that goods entry's PriceRule, so they share one instance.
     */
    private List<PriceRule> goodsPriceRules;
    private List<ChooseSpec> mChooseSpecs;
    /**
     * Rebuilt on each detail reply by flattening the SpecValue lists of every goods entry.
     */
    private List<SpecValue> mSpecValues;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar_title.setText(getString(R.string.edit_quote_goods));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // All three steps read mProduct, so they only prefill when the intent carried a product;
        // otherwise the grid is empty and the default tier is still shown.
        initPhotoGridView();
        initProductView();
        initPriceRules();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Null when the extra is missing, in which case no prefill happens and initData sends no
        // detail request.
        mProduct = intent.getParcelableExtra("product_data");
    }

    @Override
    protected void initData() {
        super.initData();
        if(mProduct != null) {
            // The reply comes back asynchronously through getProductResponse, which overwrites the
            // prefilled values.
            mPresenter.requestProductDetailData(mProduct.ProductId);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * 初始化商品的基本信息
     */
    private void initProductView() {
        if(mProduct != null) {
            mTvGoodsBarCode.setText(mProduct.BarCode);
            mEdtGoodsName.setText(mProduct.ProductName);
            mTvGoodsCategory.setText(mProduct.CategoryName);
            mTvGoodsUnit.setText(mProduct.Unit);
            mTvProductPrice.setText(MoneyUtil.convertMoneyFormat(mProduct.Price));
            // Here Shelved is an int and only 1 checks the box; after the detail loads the boolean
            // AddProduct.Shelved is used instead.
            mCbGoodsShelves.setChecked(mProduct.Shelved == 1 ? true : false);
        }
    }

    /**
     * 初始化已编辑的GoodsPhoto
     */
    private void initPhotoGridView() {
        List<GoodsPicture> pictureList = new ArrayList<>();
        if(mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {
            // Example: "a.jpg,,b.jpg" gives three entries, the middle one with an empty path,
            // while a trailing comma adds nothing because split drops trailing empty strings.
            String[] pics = mProduct.Pics.split(",");
            if (pics != null){
                for (String picPath : pics) {
                    GoodsPicture picture = new GoodsPicture();
                    picture.VirtualPath = picPath;
                    // Uses the same FileType string that getProductResponse sets on pictures from
                    // the detail reply.
                    picture.FileType = "ServerFile";
                    pictureList.add(picture);
                }
            }
        }

        photoAdapter = new GoodsPhotoAdapter(mContext, R.layout.item_goods_photo, R.layout.item_goods_photo, pictureList);
        photoAdapter.setLayoutType(1);

        // Four photos per row.
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRvPhoto.setAdapter(photoAdapter);
    }

    /**
     * 初始化商品价格的ReccyclerView
     */
    private void initPriceRules() {
        // With no rules yet, one default tier from quantity 1 up to Integer.MAX_VALUE is created
        // so a product without step prices still has a single price band.
        if(goodsPriceRules == null) {
            goodsPriceRules = new ArrayList<>();
            PriceRule priceRule = new PriceRule();
            priceRule.MinQuantity = 1;
            priceRule.MaxQuantity = Integer.MAX_VALUE;
            goodsPriceRules.add(priceRule);
        }
        mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));

        stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, goodsPriceRules);
        mRvStepPrice.setAdapter(stepPriceAdapter);

        // Messages raised by the step-price adapter are shown as toasts.
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field because initData and the click handler call the presenter directly.
        mPresenter = new EditGoodsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @OnClick({R.id.btn_ok, R.id.layout_goods_unit, R.id.layout_batch_spec, R.id.layout_goods_introduction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String productName = mEdtGoodsName.getText().toString().trim();
                // If the detail never loaded, a fresh AddProduct holding only the typed name is
                // validated, so checkAddProduct decides whether such a save can go through.
                if(addProduct == null) addProduct = new AddProduct();
                addProduct.ProductName = productName;
                // 校验提交上去的规格和阶价以后，提交
                if(mPresenter.checkAddProduct(addProduct)) {
                    // Shelf state and Status 1 are set only after validation passes, so a rejected
                    // object keeps its previous values.
                    addProduct.Shelved = mCbGoodsShelves.isChecked();
                    addProduct.Status = 1;
                    mPresenter.commitSaveGoodsData(addProduct);
                }
                break;
            case R.id.layout_goods_unit:
                if(addProduct == null) break;
                if(showUnitDialog == null) {
                    // The dialog is built once with the units present at first open; later changes
                    // to addProduct are not passed to it again. This also reads addProduct, so
                    // tapping before the detail data loads does nothing.
                    showUnitDialog = new ShowUnitDialog(mContext, null, addProduct.Unit, addProduct.AuxiliaryUnit, addProduct.MinSaleUnit);
                }
                showUnitDialog.show();
                break;
            case R.id.layout_batch_spec:
                // 初始化addGoods数据源
                if(addProduct.Goods == null) addProduct.Goods = new ArrayList<>();
                List<AddGoods> specAddGoods = new ArrayList<>();
                if(addProduct.Specification != null && !addProduct.Specification.isEmpty()) {
                    // 多规格选择
                    specAddGoods = addProduct.Goods;
                }

                // 设置addGoods里的条码
                for(AddGoods addGoods : specAddGoods) {
                    if(StringUtils.isEmpty(addGoods.BarCode)) {
                        addGoods.BarCode = mTvGoodsBarCode.getText().toString().trim();
                    }
                }
                // The dialog is built once from specAddGoods; later openings hand it
                // addProduct.Goods directly, whether or not the product has specifications.
                if(showBatchSettingDialog == null) {
                    // 批量设置一般是选择规格，或者添加规格
                    showBatchSettingDialog = new ShowBatchSettingDialog(mContext, null, specAddGoods);
                    showBatchSettingDialog.setOnSelectedListener(new ShowBatchSettingDialog.OnSelectedListener() {
                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                        @Override
                        public void onConfirmBatchSetting(List<AddGoods> addGoodsList) {
                            // A confirmation replaces the whole goods list on the model, and that
                            // new list is what the next opening passes to updateAddGoodsList.
                            addProduct.Goods = addGoodsList;
                        }
                    });
                } else {
                    showBatchSettingDialog.updateAddGoodsList(addProduct.Goods);
                }
                showBatchSettingDialog.show();
                break;
            case R.id.layout_goods_introduction:
                if(addProduct == null) break;
                if(introductionDialog == null) {
                    // Built once with the introduction text present at first open; later openings
                    // reuse this dialog.
                    introductionDialog = new IntroductionDialog(mContext, null, addProduct.IntroStr);
                }
                introductionDialog.show();
                break;
        }
    }

    @Override
    public Context getAddGoodsContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
    }

    @Override
    public void showMessage(String result) {
        showToast(result);
    }

    @Override
    public void showLoadingDialog(String result) {
        // Loading and dismissal map onto the base activity's alert dialog helpers.
        showSweetAlertDialog(result);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getProductResponse(GoodsResponse goodsResponse) {
        // Conversion runs before the null check, so addProduct may become null here and later
        // clicks that read it are ignored.
        addProduct = mPresenter.convertAddProduct(goodsResponse);
        // UI is refreshed only when both the reply and the converted model exist; otherwise the
        // intent prefill stays on screen.
        if(goodsResponse != null && addProduct != null) {
            // 初始化图片的列表, 获取虚拟地址
            List<GoodsPicture> pictureList = new ArrayList<>();
            if(goodsResponse.Pics != null) {
                for (GoodsPicture goodsPicture : goodsResponse.Pics) {
                    goodsPicture.FileType = "ServerFile";
                    pictureList.add(goodsPicture);
                }
            }
            // Replaces the grid built from the intent's comma list with the reply's pictures; a
            // null picture list clears the grid.
            photoAdapter.setNewData(pictureList);

            mTvGoodsBarCode.setText(addProduct.BarCode);
            mEdtGoodsName.setText(addProduct.ProductName);
            mTvGoodsCategory.setText(goodsResponse.CategoryText);
            mTvGoodsUnit.setText(addProduct.Unit);
            mTvProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
            mCbGoodsShelves.setChecked(addProduct.Shelved);
            // A product with at least one specification shows the spec section and hides the
            // single price section, and the reverse when there are none.
            boolean isSpecification = (addProduct.Specification != null && addProduct.Specification.size() > 0) ? true : false;
            if(isSpecification) {
                mLayoutSpec.setVisibility(View.VISIBLE);
                mLayoutPrice.setVisibility(View.GONE);
            } else {
                mLayoutPrice.setVisibility(View.VISIBLE);
                mLayoutSpec.setVisibility(View.GONE);
            }
            // 添加到Adapter中
            if(addProduct.Goods != null) {
                // Step prices are synced only for exactly one goods entry without specifications:
                // rules from the reply replace the default tier in the adapter, and when the reply
                // has none the default 1 to Integer.MAX_VALUE tier is attached to that goods entry
                // so it is saved.
                if(addProduct.Goods.size() == 1 && isSpecification == false) {
                    List<PriceRule> priceRules = addProduct.Goods.get(0).PriceRule;
                    if(priceRules != null && !priceRules.isEmpty()) {
                        goodsPriceRules = priceRules;
                        stepPriceAdapter.setPriceRules(goodsPriceRules);
                    } else {
                        addProduct.Goods.get(0).PriceRule = goodsPriceRules;
                    }
                }
                // Left unchanged when Goods is null, so mSpecValues keeps its previous value in
                // that case.
                mSpecValues = new ArrayList<>();
                for(AddGoods addGoods : addProduct.Goods) {
                    if(addGoods.SpecValue != null && !addGoods.SpecValue.isEmpty()) {
                        mSpecValues.addAll(addGoods.SpecValue);
                    }
                }
            }
        }
    }

    @Override
    public void getCategorySuccess(List<Category> datas) {

    }

    @Override
    public void getChooseSpecSuccess(List<ChooseSpec> result) {

    }

    @Override
    public void getProductIsQuoted(Integer productId) {

    }

    @Override
    public void uploadPictureSuccess(List<String> goodsPics) {

    }

    @Override
    public void addGoodsSuccess(String result) {
        // Toast first, then both events so other screens listening for goods updates can refresh,
        // and only then the screen closes.
        showMessage(result);
        // 更新选择商品的列表
        EventBus.getDefault().post(new UpdateGoodsSuccessEvent());
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        finishActivityWithAnimaion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
