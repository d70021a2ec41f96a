/*
 * Drives a screen for creating a product or, when an existing product arrives in the intent as
 * product_data, editing it. In edit mode initData asks the presenter for the full detail, and
 * getProductResponse replaces the working AddProduct, goods list, specs and pictures with it. The
 * working state lives in fields shared by the click handlers and by dialogs that are built on
 * first use and then reused. Saving runs in order: the save button fills and validates the
 * product, the presenter uploads pictures, uploadPictureSuccess attaches pictures, goods and specs
 * and submits, and addGoodsSuccess broadcasts refresh events and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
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
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPictureAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.presenter.AddGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.mvp.supplier.goods.widget.BatchSettingDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectCategoryDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectSpecValueDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingIntroductionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingUnitDialog;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ClickCheckBox;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：新建商品
 */
public class AddGoodsActivity extends PermissionsActivity implements IAddGoodsView {
    /**
     * Codes 1 and 2 are permission request codes handed to checkPermissions; codes 3 and 4 tag the
     * image picker and barcode scanner results that onActivityResult tells apart.
     */
    private static final int REQUECT_CODE_CAMERA = 1;
    private static final int REQUECT_CODE_SCAN = 2;
    private static final int MUILT_REQUST_CODE = 3;
    private static final int SCAN_REQUEST_CODE = 4;
    /**
     * Decides where the next scan result goes: 1, set by the scan button, writes it into the
     * barcode field; 2, set by the batch dialog, passes it to that dialog.
     */
    private int scanFlag = 1;
    /**
     * Filled by getProductIsQuoted; while it is above zero on an existing product, the spec
     * checkbox refuses to change state.
     */
    private int quoted = 0;//该商品是否已经被引用

    /**
     * These fields are assigned by AddGoodsActivity$$ViewInjector by name, so a rename or type
     * change has to match it.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;
    @InjectView(R.id.photo_recycler)
    RecyclerView mRvPhoto;
    @InjectView(R.id.et_goods_barcode)
    EditText mEdtGoodsBarCode;
    @InjectView(R.id.et_goods_name)
    EditText mEdtGoodsName;
    @InjectView(R.id.tv_goods_category)
    TextView mTvGoodsCategory;
    @InjectView(R.id.tv_goods_unit)
    TextView mTvGoodsUnit;
    @InjectView(R.id.cb_goods_spec)
    ClickCheckBox mCbGoodsSpec;
    @InjectView(R.id.layout_spec)
    LinearLayout mLayoutSpec;
    //商品价格
    @InjectView(R.id.layout_price)
    LinearLayout mLayoutPrice;
    @InjectView(R.id.et_product_price)
    EditText mEdtProductPrice;
    @InjectView(R.id.rv_step_price)
    RecyclerView mRvStepPrice;
    @InjectView(R.id.cb_goods_shelves)
    CheckBox mCbGoodsShelves;

    /**
     * Its picture list always starts with a blank entry at position 0 that acts as the add tile;
     * real pictures follow it.
     */
    private GoodsPictureAdapter pictureAdapter;
    private StepPriceAdapter stepPriceAdapter;
    /**
     * Starts as one rule covering every quantity from 1 upward. This same list object backs the
     * step-price list and is attached to the single goods entry on save when specs are off.
     */
    private List<PriceRule> goodsPriceRules;//采购商价格区间
    /**
     * The dialogs are built on first open and reused afterwards, so their constructor arguments
     * are read only that first time.
     */
    private SelectCategoryDialog selectCategoryDialog;
    private SettingUnitDialog settingUnitDialog;
    private SelectSpecValueDialog selectSpecValueDialog;
    private BatchSettingDialog batchSettingDialog;
    private SettingIntroductionDialog settingIntroductionDialog;

    private ImageConfig imageConfig;

    private AddGoodsPresenter mPresenter;
    /**
     * Set only from the intent; non-null means the screen is editing an existing product.
     */
    private Product mProduct;//所编辑的商品信息
    /**
     * Working product that every handler fills in. It is created lazily by whichever handler runs
     * first, and replaced wholesale when the product detail loads.
     */
    private AddProduct addProduct;//新增商品信息
    /**
     * With specs off this holds exactly one entry built at save time; with specs on it comes from
     * the spec and batch dialogs.
     */
    private List<AddGoods> addGoodsList;//货品信息
    private List<ChooseSpec> addSpecification;//勾选的规格项
    private List<ChooseSpec> mChooseSpecs;//规格信息
    /**
     * All spec values of the loaded product's goods, used by the spec dialog to decide which
     * values may be checked.
     */
    private List<SpecValue> mSpecValues;//已选规格值

    @OnClick({R.id.btn_ok, R.id.btn_scan, R.id.layout_goods_category,
            R.id.layout_goods_unit, R.id.layout_goods_spec, R.id.layout_batch_spec, R.id.layout_goods_introduction})
    public void onClick(View v) {
        // Each case except scanning creates addProduct first when needed, because it stays null
        // until a load or an earlier action sets it.
        switch (v.getId()) {
            case R.id.btn_ok:

                String barCode = mEdtGoodsBarCode.getText().toString().trim();
                String productName = mEdtGoodsName.getText().toString().trim();
                String productPrice = mEdtProductPrice.getText().toString().trim();
                //商品信息
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }

                addProduct.BarCode = barCode;
                addProduct.ProductName = productName;

                // With specs off, the product is saved as a single goods entry priced from the
                // price field. With specs on, the goods list built by the dialogs is used as it is
                // and the price field is not read.
                if (!mCbGoodsSpec.isChecked()) {

                    // An empty price field counts as 0. Text that is not a number shows a
                    // message and stops the save.
                    double price;
                    try {
                        // Example: a blank field gives 0, "12.5" gives 12.5, and "abc" lands in
                        // the catch.
                        price = !TextUtils.isEmpty(productPrice) ? Double.parseDouble(productPrice) : 0;
                    } catch (NumberFormatException e) {
                        showMessage("请输入正确的价格");
                        return;
                    }
                    //价格
                    addProduct.Price = price;

                    if (addGoodsList == null) {
                        addGoodsList = new ArrayList<>();
                    }
                    // If the previous state had specs, its spec-based goods are dropped; removeAll
                    // called with the list itself empties it.
                    if (addProduct.Specification != null && !addProduct.Specification.isEmpty()) {
                        addGoodsList.removeAll(addGoodsList);
                    }

                    // Replacing Specification with an empty list here means a second save press
                    // skips the clearing above and reuses the remaining entry.
                    addSpecification = new ArrayList<>();
                    addProduct.Specification = addSpecification;

                    AddGoods addgoods;
                    // Reusing the first entry keeps any fields this block does not overwrite, such
                    // as data loaded for an edited product. The list is then rebuilt around that
                    // one entry.
                    if (!addGoodsList.isEmpty()) {
                        addgoods = addGoodsList.get(0);
                        addGoodsList.clear();
                    } else {
                        addgoods = new AddGoods();
                    }
                    addgoods.BarCode = barCode;
                    addgoods.Name = productName;
                    addgoods.Price = price;
                    // Shares the step-price rule list by reference, so the entry carries whatever
                    // rules that list holds when the save is made.
                    addgoods.PriceRule = goodsPriceRules;
                    addgoods.SpecValue = new ArrayList<>();
                    addGoodsList.add(addgoods);
                }
                // The picture count passed in is the adapter's item count, whose list begins with
                // the blank add entry.
                if (mPresenter.checkAddProduct(addProduct, addGoodsList, pictureAdapter.getItemCount())) {
                    //是否上架
                    addProduct.Shelved = mCbGoodsShelves.isChecked();
                    addProduct.Status = 1;
                    mPresenter.uploadGoodsPicture(pictureAdapter.getData());
                }
                break;
            case R.id.btn_scan:
                // Routes the coming scan result into the barcode field. The scanner starts only
                // after camera permission is granted, and a refusal does nothing.
                scanFlag = 1;
                checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        Intent intent = new Intent(AddGoodsActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, SCAN_REQUEST_CODE);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.CAMERA);
                break;
            case R.id.layout_goods_category:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (selectCategoryDialog == null) {

                    selectCategoryDialog = new SelectCategoryDialog(mContext, null);
                    // The listener reads the addProduct field when it fires, so a product loaded
                    // after the dialog was created still receives the chosen category.
                    selectCategoryDialog.setOnSelectedListener(new SelectCategoryDialog.OnSelectedListener() {

                        @Override
                        public void onRequestCategories(int rl, int level) {
                            mPresenter.requestCategoryData(rl, rl);
                        }

                        @Override
                        public void onSelectedListener(Category category,String str) {
                            addProduct.CategoryId = category.Id;
                            addProduct.CategoryName = category.Name;
                            // The label shows the text passed by the dialog rather than
                            // category.Name.
                            mTvGoodsCategory.setText(str);
                        }
                    });
                }
                selectCategoryDialog.show();
                break;
            case R.id.layout_goods_unit:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (settingUnitDialog == null) {
                    // Current unit values seed the dialog only when it is first created; later
                    // openings keep the dialog's own state.
                    settingUnitDialog = new SettingUnitDialog(mContext, null, addProduct.Unit, addProduct.AuxiliaryUnit, addProduct.MinSaleUnit);
                    settingUnitDialog.setOnSettingUnitListener(new SettingUnitDialog.OnSettingUnitListener() {
                        @Override
                        public void showMessage(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onConfirm(String unit, List<AuxiliaryUnit> auxiliaryUnit, AuxiliaryUnit minAuxiliaryUnit) {
                            addProduct.Unit = unit;
                            addProduct.AuxiliaryUnit = auxiliaryUnit;
                            addProduct.MinSaleUnit = minAuxiliaryUnit;
                            mTvGoodsUnit.setText(unit);
                        }
                    });
                }
                settingUnitDialog.show();
                break;
            case R.id.layout_goods_spec:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (addGoodsList == null) {
                    addGoodsList = new ArrayList<>();
                }
                if (selectSpecValueDialog == null) {
                    selectSpecValueDialog = new SelectSpecValueDialog(mContext, null);
                    selectSpecValueDialog.setOnSelectedListener(new SelectSpecValueDialog.OnSelectedListener() {

                        @Override
                        public void onRequestChooseSpecs() {
                            //规格信息
                            mPresenter.requestChooseSpecData(addSpecification);
                        }

                        @Override
                        public boolean isCanChecked(SpecValue specValue) {
                            // Checks the value against the spec values of the loaded product.
                            return selectSpecValueDialog.isCanChecked(mSpecValues, specValue);
                        }

                        @Override
                        public void onConfirmChooseSpecs(List<ChooseSpec> chooseSpec, List<List<SpecValue>> list) {

                            addSpecification = chooseSpec;
                            //条码和名称
                            String barCode = !TextUtils.isEmpty(addProduct.BarCode) ? addProduct.BarCode : mEdtGoodsBarCode.getText().toString().trim();
                            String productName = !TextUtils.isEmpty(addProduct.ProductName) ? addProduct.ProductName : mEdtGoodsName.getText().toString().trim();
                            // The presenter rebuilds the goods list from the chosen value
                            // combinations and is given the previous list as input.
                            addGoodsList = mPresenter.initGoodsList(barCode, productName, addProduct.Weight, addGoodsList, list);
                        }
                    });
                    // The spec list and chosen values are handed over only when the dialog is
                    // first built; later spec lists arrive through getChooseSpecSuccess.
                    selectSpecValueDialog.setChooseSpecList(mChooseSpecs);
                    selectSpecValueDialog.setChooseSpecValues(mSpecValues);
                }
                selectSpecValueDialog.show();
                break;
            case R.id.layout_batch_spec:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (addGoodsList == null) {
                    addGoodsList = new ArrayList<>();
                }
                List<AddGoods> specAddGoods = new ArrayList<>();
                // Without chosen specs the dialog gets an empty list, so there are no per-spec
                // goods to edit.
                if (addSpecification != null && !addSpecification.isEmpty()) {
                    specAddGoods = addGoodsList;
                }
                // Goods without a barcode take the product barcode from the field, changing the
                // entries inside addGoodsList itself.
                for (AddGoods addGoods : specAddGoods) {
                    if (StringUtils.isEmpty(addGoods.BarCode)) {
                        addGoods.BarCode = mEdtGoodsBarCode.getText().toString().trim();
                    }
                }
                if (batchSettingDialog == null) {
                    // Created with the list from this first call; later openings pass addGoodsList
                    // to updateAddGoodsList instead.
                    batchSettingDialog = new BatchSettingDialog(mContext, null, specAddGoods);
                    batchSettingDialog.setOnSelectedListener(new BatchSettingDialog.OnSelectedListener() {
                        @Override
                        public void onScan() {
                            // Marks the next scan result for this dialog instead of the barcode
                            // field; onActivityResult delivers it through setScanResult.
                            scanFlag = 2;
                            checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    Intent intent = new Intent(AddGoodsActivity.this, CaptureActivity.class);
                                    startActivityForResult(intent, SCAN_REQUEST_CODE);
                                }

                                @Override
                                public void onFailure() {

                                }
                            }, Manifest.permission.CAMERA);
                        }

                        @Override
                        public void showMessage(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onConfirmBatchSetting(List<AddGoods> list, double price) {
                            // The dialog's list replaces the goods list, and its price becomes the
                            // product price shown in the price field.
                            addGoodsList = list;
                            addProduct.Price = price;
                            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
                        }
                    });
                } else {
                    batchSettingDialog.updateAddGoodsList(addGoodsList);
                }
                batchSettingDialog.show();
                break;
            case R.id.layout_goods_introduction:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                // An intro that already contains HTML tags is not opened for editing here.
                if (!StringUtils.isEmpty(addProduct.IntroStr) && RegularUtils.matcheHTMLTag(addProduct.IntroStr)) {
                    showMessage("该商品详情包含样式(HTML)标签，请在PC端进行编辑");
                    return;
                }
                if (settingIntroductionDialog == null) {
                    settingIntroductionDialog = new SettingIntroductionDialog(mContext, null, addProduct.IntroStr);
                    settingIntroductionDialog.setOnConfirmListener(new SettingIntroductionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String intro) {
                            addProduct.IntroStr = intro;
                            // IntroStr keeps the plain text for the dialog and the HTML check;
                            // Intro holds the same text passed through
                            // StringUtils.getBase64String.
                            addProduct.Intro = StringUtils.getBase64String(intro);
                        }
                    });
                }
                settingIntroductionDialog.show();
                break;
        }
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        // mProduct, read from the intent in initIntent, picks between the edit title and the add
        // title.
        mToolbar_title.setText(mProduct != null ? getString(R.string.edit_goods) : getString(R.string.add_goods));

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mCbGoodsSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product already in use cannot switch specs on or off; the block needs all
                // three of a positive quote count, an edited product and a positive product id.
                if (quoted > 0 && mProduct != null && mProduct.ProductId > 0) {
                    showMessage("该商品已使用，不能启用或者关闭商品规格");
                    return;
                }

                // The handler sets the checked state itself, to the opposite of the current one,
                // and swaps sections: specs on shows the spec section and hides the single price,
                // specs off does the reverse.
                if (mCbGoodsSpec.isChecked()) {
                    mCbGoodsSpec.setChecked(false);
                    mLayoutPrice.setVisibility(View.VISIBLE);
                    mLayoutSpec.setVisibility(View.GONE);
                } else {
                    mCbGoodsSpec.setChecked(true);
                    mLayoutSpec.setVisibility(View.VISIBLE);
                    mLayoutPrice.setVisibility(View.GONE);

                }
            }
        });
        // The picture grid and list-item fields are filled before the price rules; product detail,
        // if any, replaces them later in getProductResponse.
        initPhotoGridView();
        initProductView();
        initPriceRules();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Null when the screen is opened to add a new product.
        mProduct = intent.getParcelableExtra("product_data");
    }

    @Override
    protected void initData() {
        super.initData();
        if (mProduct != null) {
            // Only edit mode loads the detail, which arrives later in getProductResponse.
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

    private void initProductView() {
        // Shows the values passed in with the intent right away, before the full detail has
        // loaded; Shelved is an int here, with 1 meaning shelved.
        if (mProduct != null) {
            mEdtGoodsBarCode.setText(mProduct.BarCode);
            mEdtGoodsName.setText(mProduct.ProductName);
            mTvGoodsCategory.setText(mProduct.CategoryName);
            mTvGoodsUnit.setText(mProduct.Unit);
            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(mProduct.Price));
            mCbGoodsShelves.setChecked(mProduct.Shelved == 1);
        }
    }

    private void initPhotoGridView() {

        List<GoodsPicture> pictureList = new ArrayList<>();
        // The blank placeholder at position 0 is the add-photo tile; only a tap on position 0
        // opens the picker.
        pictureList.add(new GoodsPicture());
        if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {
            // Pics is a comma-separated list of paths, each shown as a server file.
            String[] pics = mProduct.Pics.split(",");
            GoodsPicture picture;
            if (pics != null) {
                for (String picPath : pics) {
                    picture = new GoodsPicture();
                    picture.VirtualPath = picPath;
                    picture.FileType = "ServerFile";

                    pictureList.add(picture);
                }
            }
        }

        pictureAdapter = new GoodsPictureAdapter(mContext, R.layout.item_goods_photo, R.layout.item_goods_photo, pictureList);
        pictureAdapter.setLayoutType(1);
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        pictureAdapter.openLoadAnimation(1);
        pictureAdapter.onAttachedToRecyclerView(mRvPhoto);
        pictureAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (postion == 0) {
                    // Asks for both the camera and the storage read permissions; a refusal does
                    // nothing.
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // The item count includes the placeholder, so the limit is nine
                            // photos. Example: the placeholder and 3 photos give a count of 4,
                            // letting the picker select up to 6 more; at a count of 10 the toast
                            // is shown instead.
                            if (pictureAdapter.getItemCount() < 10) {
                                imageConfig = new ImageConfig.Builder
                                        (new GlideLoader())
                                        .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        .titleTextColor(getResources().getColor(R.color.white))
                                                // 多选图片的最大数量
                                        .mutiSelectMaxSize(10 - pictureAdapter.getItemCount())
                                        .showCamera()// 显示拍照按钮
                                        .requestCode(MUILT_REQUST_CODE)
                                        .build();
                                // Picked paths come back to onActivityResult under
                                // MUILT_REQUST_CODE.
                                ImageSelector.open(AddGoodsActivity.this, imageConfig);   // 开启图片选择器
                            } else {
                                showToast("最多只能添加9张照片噢!");
                            }

                        }

                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
        mRvPhoto.setAdapter(pictureAdapter);
    }

    private void initPriceRules() {
        // The default is a single tier, so the price applies from quantity 1 up to
        // Integer.MAX_VALUE, which is every quantity.
        if (goodsPriceRules == null) {
            goodsPriceRules = new ArrayList<>();
            PriceRule priceRule = new PriceRule();
            priceRule.MinQuantity = 1;
            priceRule.MaxQuantity = Integer.MAX_VALUE;
            goodsPriceRules.add(priceRule);
        }

        mRvStepPrice.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the goodsPriceRules list; getProductResponse later swaps in loaded
        // rules through setPriceRules.
        mRvStepPrice.setAdapter(stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, goodsPriceRules));
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference for this class's presenter calls while also returning it to the
        // base class.
        mPresenter = new AddGoodsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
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
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getProductResponse(GoodsResponse response) {

        // The presenter's conversion becomes the new working product, dropping anything entered on
        // the old one before the detail arrived.
        addProduct = mPresenter.convertAddProduct(response);
        if (response != null && addProduct != null) {

            List<GoodsPicture> pictureList = new ArrayList<>();
            // Rebuilds the grid with the placeholder first and the product's pictures marked as
            // server files.
            pictureList.add(new GoodsPicture());
            if (response.Pics != null) {
                for (GoodsPicture picture : response.Pics) {
                    picture.FileType = "ServerFile";
                    pictureList.add(picture);
                }
            }
            pictureAdapter.setNewData(pictureList);
            mEdtGoodsBarCode.setText(addProduct.BarCode);
            mEdtGoodsName.setText(addProduct.ProductName);
            mTvGoodsCategory.setText(response.CategoryText);
            mTvGoodsUnit.setText(addProduct.Unit);
            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
            // Goods and specs come from the converted product, and the spec checkbox and both
            // sections follow whether any spec is present.
            addGoodsList = addProduct.Goods;
            addSpecification = addProduct.Specification;
            mCbGoodsSpec.setChecked((addSpecification != null && addSpecification.size() > 0));
            mLayoutSpec.setVisibility(mCbGoodsSpec.isChecked() ? View.VISIBLE : View.GONE);
            mLayoutPrice.setVisibility(mCbGoodsSpec.isChecked() ? View.GONE : View.VISIBLE);
            mCbGoodsShelves.setChecked(addProduct.Shelved);
            //显示信息
            if (addGoodsList != null) {
                // Loaded step prices are shown only for a single goods entry without specs;
                // otherwise the default rule stays in place.
                if (addGoodsList.size() == 1 && !mCbGoodsSpec.isChecked()) {
                    List<PriceRule> priceRules = addGoodsList.get(0).PriceRule;
                    if (priceRules != null && !priceRules.isEmpty()) {
                        goodsPriceRules = priceRules;
                        stepPriceAdapter.setPriceRules(goodsPriceRules);
                    }

                }
                // Collects the spec values of every goods entry; the spec dialog picks this list
                // up only when it is first created.
                mSpecValues = new ArrayList<>();
                for (AddGoods goods : addGoodsList) {
                    if (goods.SpecValue != null && !goods.SpecValue.isEmpty()) {
                        mSpecValues.addAll(goods.SpecValue);
                    }
                }
            }
        }
    }

    @Override
    public void getProductIsQuoted(Integer quoted) {
        this.quoted = quoted;
    }

    @Override
    public void getCategorySuccess(List<Category> datas) {
        if (selectCategoryDialog != null) {
            selectCategoryDialog.setCategoryList(datas);
        }
    }

    @Override
    public void uploadPictureSuccess(List<String> goodsPics) {
        List<AddPicture> addPictures = new ArrayList<>();
        // When the upload returns paths, the grid is rebuilt with them as server files in place of
        // the local ones.
        if (goodsPics != null && !goodsPics.isEmpty()) {
            List<GoodsPicture> pictureList = new ArrayList<>();
            pictureList.add(new GoodsPicture());
            GoodsPicture gp;
            if (goodsPics != null && !goodsPics.isEmpty()) {
                for (String path : goodsPics) {
                    gp = new GoodsPicture();
                    gp.VirtualPath = path;
                    gp.FileType = "ServerFile";
                    pictureList.add(gp);
                }
            }
            pictureAdapter.setNewData(pictureList);

            AddPicture addPicture;
            int i = 0;
            // Reorder counts only non-empty paths, and the first of them becomes the default
            // picture. Example: ["", "a", "b"] gives a at 0 as default and b at 1.
            for (String picPath : goodsPics) {

                if (!TextUtils.isEmpty(picPath)) {
                    addPicture = new AddPicture();
                    addPicture.Content = picPath;
                    addPicture.Reorder = i;
                    addPictures.add(addPicture);

                    if (i == 0) {
                        addProduct.DefaultPic = picPath;
                    }
                    i++;
                }
            }
        }
        // With no paths, Pics is an empty list and DefaultPic keeps its previous value; goods and
        // specs are attached last, just before submitting.
        addProduct.Pics = addPictures;
        addProduct.Goods = addGoodsList;
        addProduct.Specification = addSpecification;
        mPresenter.commitSaveGoodsData(addProduct);
    }

    @Override
    public void getChooseSpecSuccess(List<ChooseSpec> chooseSpecs) {
        // Stored so a spec dialog built later receives it; an existing dialog is refreshed at
        // once.
        mChooseSpecs = chooseSpecs;
        if (selectSpecValueDialog != null) {
            selectSpecValueDialog.setChooseSpecList(mChooseSpecs);
            selectSpecValueDialog.initChooseSpecs();
        }

    }

    @Override
    public void addGoodsSuccess(String msg) {

        showMessage(msg);
        // Posts two refresh events so other screens can reload their goods data, then closes this
        // screen.
        EventBus.getDefault().post(new UpdateGoodsSuccessEvent());
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        finishActivityWithAnimaion();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MUILT_REQUST_CODE) {

            if (resultCode == RESULT_OK && data != null) {
                List<String> selectList = data.getStringArrayListExtra("select_result");
                List<GoodsPicture> pictureList = new ArrayList<>();
                GoodsPicture gp;
                if (selectList != null && !selectList.isEmpty()) {
                    for (String path : selectList) {
                        gp = new GoodsPicture();
                        gp.VirtualPath = path;
                        gp.FileType = "LocalFile";
                        pictureList.add(gp);
                    }
                }
                // Picked images are appended after the existing ones as local files.
                pictureAdapter.addData(pictureList);
            }
        } else if (requestCode == SCAN_REQUEST_CODE) {
            //处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // result_type 1 carries the decoded text under result_string, and scanFlag
                    // chooses whether it goes to the batch dialog or the barcode field;
                    // result_type 2 shows a failure toast.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        if (scanFlag == 2) {
                            if (batchSettingDialog != null) {
                                batchSettingDialog.setScanResult(result);
                            }
                        } else {
                            mEdtGoodsBarCode.setText(result);
                        }

                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(AddGoodsActivity.this, "解析条码失败");
                    }
                }
            }
        }
    }

    /**
     * Applies the bottom_exit animation, after the base class has handled destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭页面的动画
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
