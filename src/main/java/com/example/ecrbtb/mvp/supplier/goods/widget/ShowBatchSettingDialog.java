/*
 * Shows a bottom dialog where a list of goods items is reviewed on three tabs (barcode, tiered
 * sale price, market price), and where one shared tier table can be pushed onto every item. The
 * constructor seeds a dialog-wide rule list, plus each item that has no rules, with a single
 * open-ended tier. onCreateView then builds the tab strip and the four lists. The step-price tab
 * edits the shared rules, and the set-all button copies them into each item and refreshes the
 * per-item tier list. Confirm hands the same, edited item list to the listener before dismissing,
 * while cancel and close only dismiss.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowBatchSettingDialog extends BottomBaseDialog<ShowBatchSettingDialog>{

    private TabLayout mTabSetting;
    private LinearLayout mLayoutBarcode;
    private LinearLayout mLayoutStepprice;
    private LinearLayout mLayoutRetailPrice;
    private RecyclerView mRecyclerViewSpec;
    private RecyclerView mRecyclerViewStepPrice;
    private RecyclerView mRecyclerViewSalePrice;

    private ImageButton mBtnClose;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;

    private RecyclerView mRecyclerViewPrice;
    private Button mBtnSettingAll;

    // 阶梯销售价格
    private StepPriceAdapter stepPriceAdapter;
    /**
     * Dialog-wide tier table edited on the step-price tab; it starts as one tier (1 to
     * Integer.MAX_VALUE) and is copied into every item by the set-all button.
     */
    private List<PriceRule> allPriceRules;

    // tab名称选择
    private int scanIndex = -1;
    private List<String> tabTitles;

    /**
     * Held by reference: tier lists are replaced on these items in place, and this same list
     * object is what the confirm button hands back.
     */
    private List<AddGoods> addGoodsList;

    private OnSelectedListener mListener;

    private BaseQuickAdapter mBarcodeAdapter;
    private BaseQuickAdapter mSalePriceAdapter;
    private BaseQuickAdapter mPriceAdapter;

    /**
     * allPriceRules is filled here so that initStepPrice, run from onCreateView, binds its adapter
     * to a non-null list; addGoodsList must be assigned before initGoodPriceRules reads it.
     */
    public ShowBatchSettingDialog(Context context, View animateView, List<AddGoods> addGoodsList) {
        super(context, animateView);
        this.addGoodsList = addGoodsList;
        init();
        initAllPriceRules();
        initGoodPriceRules();
    }

    private void init() {
        // Makes the dialog span the full screen width.
        widthScale(1.0f);
    }

    /**
     * Empties the given list and leaves exactly one tier covering quantity 1 up to
     * Integer.MAX_VALUE, so one price applies to any quantity.
     */
    private void initPriceRules(List<PriceRule> priceRules) {
        if (priceRules == null) {
            priceRules = new ArrayList<>();
        } else {
            priceRules.clear();
        }
        PriceRule priceRule = new PriceRule();
        priceRule.MinQuantity = 1;
        priceRule.MaxQuantity = Integer.MAX_VALUE;
        priceRules.add(priceRule);
    }

    private void initAllPriceRules() {
        allPriceRules = new ArrayList<>();
        initPriceRules(allPriceRules);
    }

    /**
     * Only items whose PriceRule is null or empty get the default tier, so existing tiers,
     * including ones edited earlier, survive repeated calls; a null or empty item list does
     * nothing.
     */
    private void initGoodPriceRules() {
        if (addGoodsList == null || addGoodsList.isEmpty())
            return;
        for (AddGoods addGoods : addGoodsList) {
            if (addGoods.PriceRule == null || addGoods.PriceRule.isEmpty()) {
                addGoods.PriceRule = new ArrayList<>();
                initPriceRules(addGoods.PriceRule);
            }
        }
    }
    
    /**
     * Before onCreateView the three adapters are still null, so a call at that point only stores
     * and seeds the list, and the adapters built later pick it up.
     */
    public void updateAddGoodsList(List<AddGoods> addGoodsList) {
        this.addGoodsList = addGoodsList;
        initGoodPriceRules();
        if (mBarcodeAdapter != null) {
            mBarcodeAdapter.setNewData(this.addGoodsList);
        }
        if (mSalePriceAdapter != null) {
            mSalePriceAdapter.setNewData(this.addGoodsList);
        }
        if (mPriceAdapter != null) {
            mPriceAdapter.setNewData(this.addGoodsList);
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_show_batch_setting, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mTabSetting = inflate.findViewById(R.id.set_tab);
        mLayoutBarcode = inflate.findViewById(R.id.layout_tab_barcode);
        mLayoutStepprice = inflate.findViewById(R.id.layout_tab_stepprice);
        mLayoutRetailPrice = inflate.findViewById(R.id.layout_tab_retailprice);
        mTvSettingCancel = inflate.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);

        mRecyclerViewSpec = inflate.findViewById(R.id.recycler_spec);
        mBtnSettingAll = inflate.findViewById(R.id.btn_setting_all);
        mRecyclerViewStepPrice = inflate.findViewById(R.id.rv_step_price);
        mRecyclerViewSalePrice = inflate.findViewById(R.id.recycler_saleprice);
        mRecyclerViewPrice = inflate.findViewById(R.id.recycler_price);

        // Replaces every item's tiers with the shared table, discarding whatever per-item tiers
        // were there.
        mBtnSettingAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods addGoods : addGoodsList) {
                        // Each item gets its own copies of the tiers, so editing a tier field on
                        // one item after this leaves the other items and allPriceRules as they are.
                        addGoods.PriceRule = new ArrayList<>();
                        for (PriceRule rule : allPriceRules) {
                            PriceRule copy = new PriceRule();
                            copy.Id = rule.Id;
                            copy.MinQuantity = rule.MinQuantity;
                            copy.MaxQuantity = rule.MaxQuantity;
                            copy.Price = rule.Price;
                            copy.Integral = rule.Integral;
                            addGoods.PriceRule.add(copy);
                        }
                    }
                }
                // Only the tier list is refreshed, because barcodes and market prices are
                // untouched here; the adapter exists because initGoodsSalePrice runs in this same
                // onCreateView before any click can arrive.
                mSalePriceAdapter.setNewData(addGoodsList);
            }
        });

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the dialog's own list, so the listener sees every tier change made
                    // while the dialog was open.
                    mListener.onConfirmBatchSetting(addGoodsList);
                }
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tabs are added before the selection listener is attached, so the automatic selection of
        // the first added tab never reaches the listener and the panels keep their layout-defined
        // visibility at first.
        initTabLayout();
        initStepPrice();
        initGoodsSpec();
        initGoodsSalePrice();
        initGoodsPrice();

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("商品条码");
        tabTitles.add("阶梯销售价");
        tabTitles.add("市场价");

        // Fixed mode gives the three tabs equal width instead of scrolling.
        mTabSetting.setTabMode(TabLayout.MODE_FIXED);
        // Each tab gets a tag string that onTabSelected matches on, so renaming a title does not
        // change which panel it shows.
        for (int i = 0; i < tabTitles.size(); i++) {
            if (i == 0) {
                mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(i)).setTag("barcode"));
            } else if (i == 1) {
                mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(i)).setTag("stepprice"));
            } else {
                mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(i)).setTag("retailprice"));
            }
        }
        mTabSetting.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every branch makes one panel visible and hides the other two, so exactly one
                // panel shows after any selection.
                if (tab.getTag().equals("barcode")) {
                    mLayoutBarcode.setVisibility(View.VISIBLE);
                    mLayoutStepprice.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("stepprice")) {
                    mLayoutStepprice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("retailprice")) {
                    mLayoutRetailPrice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutStepprice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化商品规格
     */
    private void initGoodsSpec() {
        mRecyclerViewSpec.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSpec.setLayoutManager(new LinearLayoutManager(mContext));
        // Barcode rows are display only: the scan button is hidden and the barcode field is
        // disabled.
        mRecyclerViewSpec.setAdapter(mBarcodeAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_spec_barcode, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                helper.setText(R.id.et_goods_barcode, item.BarCode);
                helper.setVisible(R.id.btn_scan, false);
                EditText mEtBarcode = helper.getView(R.id.et_goods_barcode);
                mEtBarcode.setEnabled(false);
            }
        });
    }

    /**
     * 初始化阶梯销售价
     */
    private void initStepPrice() {
        mRecyclerViewStepPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRecyclerViewStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // Bound straight to allPriceRules, so tier edits on this tab change the shared table that
        // set-all copies; adapter messages are relayed to the listener.
        mRecyclerViewStepPrice.setAdapter(stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, allPriceRules));
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String message) {
                if (mListener != null) {
                    mListener.showMessage(message);
                }
            }
        });
    }

    /**
     * 初始化商品销售价
     */
    private void initGoodsSalePrice() {
        mRecyclerViewSalePrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSalePrice.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewSalePrice.setAdapter(mSalePriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_step_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                // Each bound row gets its own nested StepPriceAdapter over that item's PriceRule
                // list, so edits in a row land only on that item.
                RecyclerView mRvStepPrice = helper.getView(R.id.rv_step_price);
                mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
                mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
                StepPriceAdapter priceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, item.PriceRule);
                priceAdapter.setStepPriceListener(new IStepPriceListener() {
                    @Override
                    public void showMessage(String message) {
                        if (mListener != null) {
                            mListener.showMessage(message);
                        }
                    }
                });
                mRvStepPrice.setAdapter(priceAdapter);
            }

        });
    }

    /**
     * 初始化市场价
     */
    private void initGoodsPrice() {
        mRecyclerViewPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewPrice.setAdapter(mPriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                // Market price is shown money-formatted in a disabled field, so this tab is
                // read-only.
                helper.setText(R.id.et_goods_price, MoneyUtil.convertMoneyFormat(item.Price));
                EditText mEtPrice = helper.getView(R.id.et_goods_price);
                mEtPrice.setEnabled(false);
            }
        });
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    /**
     * onConfirmBatchSetting receives the edited item list; showMessage relays text raised by
     * either kind of tier adapter.
     */
    public interface OnSelectedListener {
        void onConfirmBatchSetting(List<AddGoods> addGoodsList);
        void showMessage(String message);
    }
}
