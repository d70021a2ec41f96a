/*
 * Bottom dialog for editing a list of AddGoods items in bulk, with three tabs that switch between
 * barcode, tiered sale price and market price panels. Every edit writes straight into the AddGoods
 * objects of the list the caller passed in, since the dialog stores that reference rather than a
 * copy. Each panel's adapter is refreshed from that same list with setNewData. The shared tier
 * list allPriceRules starts as one tier and is copied into every item by the "set all" button.
 * Scans go out through OnSelectedListener.onScan, and the host returns the result with
 * setScanResult, which uses scanIndex to target one row or the shared barcode field.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 批量设置
 */
public class BatchSettingDialog extends BottomBaseDialog<BatchSettingDialog> {

    /**
     * Barcode rows, one per item; null until onCreateView builds it, which is why
     * updateAddGoodsList checks it.
     */
    private BaseQuickAdapter mBarcodeAdapter;
    private ImageButton mBtnClose;
    private ImageButton mBtnScan;
    private TabLayout mTabSetting;
    private LinearLayout mLayoutBarcode;
    private EditText mEditUnifyBarcode;
    private LinearLayout mLayoutStepprice;
    private LinearLayout mLayoutRetailPrice;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;
    private RecyclerView mRecyclerViewSpec;
    private Button mBtnSettingAll;
    private RecyclerView mRecyclerViewStepPrice;
    private RecyclerView mRecyclerViewSalePrice;
    private RecyclerView mRecyclerViewPrice;
    private EditText mEditRetailPrice;
    /**
     * Tab texts only; the panel shown is chosen by each tab's tag, not by these titles.
     */
    private List<String> tabTitles;
    private BaseQuickAdapter mPriceAdapter;
    private BaseQuickAdapter mSalePriceAdapter;
    /**
     * Held by reference, so the caller sees every BarCode, Price and PriceRule change made here.
     */
    private List<AddGoods> addGoodsList;
    private StepPriceAdapter stepPriceAdapter;
    /**
     * Tiers edited in the step-price tab; "set all" copies them into each item, so later edits
     * here do not reach the items until it is pressed again.
     */
    private List<PriceRule> allPriceRules;

    /**
     * May be null; each callback checks it, so without a listener scans, messages and confirm
     * results are dropped.
     */
    private OnSelectedListener mListener;
    /**
     * Target of the next scan result: -1 means the shared barcode field (and so every item), 0 or
     * more is the adapter position of one barcode row.
     */
    private int scanIndex = -1;

    /**
     * Only data is prepared here: the list is stored, the shared tiers get their default, and
     * items without tiers get one; the views and adapters are made later in onCreateView.
     */
    public BatchSettingDialog(Context context, View animateView, List<AddGoods> addGoodsList) {
        super(context, animateView);
        this.addGoodsList = addGoodsList;
        init();
        initAllPriceRules();
        initGoodPriceRules();
    }

    private void init() {
        widthScale(1.0f);
    }

    /**
     * 阶梯价默认一条数据
     *
     * @param priceRule
     */
    private void initPriceRules(List<PriceRule> priceRule) {
        if (priceRule == null) {
            priceRule = new ArrayList<>();
        } else {
            priceRule.clear();
        }
        PriceRule firstRule = new PriceRule();
        firstRule.MinQuantity = 1;
        firstRule.MaxQuantity = Integer.MAX_VALUE;
        priceRule.add(firstRule);
    }

    /**
     * 创建总的阶梯价规则
     */
    private void initAllPriceRules() {
        allPriceRules = new ArrayList<>();
        initPriceRules(allPriceRules);
    }

    /**
     * 初始化商品的阶梯价
     */
    private void initGoodPriceRules() {
        // Only items whose PriceRule is null or empty get the default tier; for example an item
        // already holding tiers 1–9 and 10–MAX keeps both.
        if (addGoodsList != null && !addGoodsList.isEmpty()) {
            for (AddGoods goods : addGoodsList) {
                if (goods.PriceRule == null || goods.PriceRule.isEmpty()) {
                    goods.PriceRule = new ArrayList<>();
                    initPriceRules(goods.PriceRule);
                }
            }
        }
    }

    /**
     * 更新添加商品信息集合
     *
     * @param addGoodsList
     */
    public void updateAddGoodsList(List<AddGoods> addGoodsList) {
        // Replaces the stored list, gives tier-less items the default tier, then refreshes
        // whichever adapters exist; before onCreateView all three are null and only the data
        // changes.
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
        View view = View.inflate(mContext, R.layout.dialog_batch_setting, null);
        mBtnClose = view.findViewById(R.id.btn_close);
        mBtnScan = view.findViewById(R.id.btn_scan);
        mTabSetting = view.findViewById(R.id.set_tab);
        mLayoutBarcode = view.findViewById(R.id.layout_tab_barcode);
        mEditUnifyBarcode = view.findViewById(R.id.et_unify_barcode);
        mLayoutStepprice = view.findViewById(R.id.layout_tab_stepprice);
        mLayoutRetailPrice = view.findViewById(R.id.layout_tab_retailprice);
        mTvSettingCancel = view.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = view.findViewById(R.id.tv_confirm);
        mRecyclerViewSpec = view.findViewById(R.id.recycler_spec);
        mBtnSettingAll = view.findViewById(R.id.btn_setting_all);
        mRecyclerViewStepPrice = view.findViewById(R.id.rv_step_price);
        mRecyclerViewSalePrice = view.findViewById(R.id.recycler_saleprice);
        mRecyclerViewPrice = view.findViewById(R.id.recycler_price);
        mEditRetailPrice = view.findViewById(R.id.et_retail_price);

        // Typing in the shared barcode field overwrites BarCode on every item, then rebinds all
        // barcode rows so each shows the new value.
        mEditUnifyBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int after, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String barcode = s.toString();
                if (barcode == null) {
                    barcode = "";
                }
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods goods : addGoodsList) {
                        goods.BarCode = barcode;
                    }
                }
                // mBarcodeAdapter is built further down in this method, before the user can type,
                // so it is set when this runs.
                mBarcodeAdapter.setNewData(addGoodsList);
            }
        });

        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reset so that setScanResult sends the result to the shared field rather than
                    // to the row scanned last.
                    scanIndex = -1;
                    mListener.onScan();
                }
            }
        });

        // Replaces every item's tiers with copies of the shared tiers, discarding any tiers set
        // per item before.
        mBtnSettingAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGoodsList != null && !addGoodsList.isEmpty()) {

                    for (AddGoods goods : addGoodsList) {
                        // Each goods item gets its own copies of the tiers, so editing one item's
                        // tier later leaves the other items and the shared tiers as they are.
                        goods.PriceRule = new ArrayList<>();
                        for (PriceRule rule : allPriceRules) {
                            PriceRule copy = new PriceRule();
                            copy.Id = rule.Id;
                            copy.MinQuantity = rule.MinQuantity;
                            copy.MaxQuantity = rule.MaxQuantity;
                            copy.Price = rule.Price;
                            copy.Integral = rule.Integral;
                            goods.PriceRule.add(copy);
                        }
                    }
                }

                // Only the sale-price rows are rebound, since only PriceRule changed; their nested
                // adapters then pick up the new lists.
                mSalePriceAdapter.setNewData(addGoodsList);
            }
        });

        // Each change to the shared market price sets the same Price on every item; for example
        // typing "12.5" gives each item a Price of 12.5.
        mEditRetailPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int after, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                // An empty field, or a lone ".", counts as price 0.00, so clearing the field zeroes
                // every item. Market-price rows hide prices that are not above 0, so those rows then
                // show blank.
                if (price == null || price.isEmpty() || price.equals(".")) {
                    price = "0.00";
                }
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods goods : addGoodsList) {
                        // The text is parsed once per item.
                        goods.Price = Double.parseDouble(price);
                    }
                }
                // Rebinding shows the new value in every row, formatted by MoneyUtil when it is
                // above 0.
                mPriceAdapter.setNewData(addGoodsList);
            }
        });

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a non-empty list, the whole list and item 0's Price go to the listener and the
        // dialog closes. With a null or empty list, a message is shown and the dialog stays open.
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    if (mListener != null) {
                        // Per-row market prices can differ, but only the first item's Price is
                        // passed as the price argument.
                        mListener.onConfirmBatchSetting(addGoodsList, addGoodsList.get(0).Price);
                    }
                    dismiss();
                } else {
                    if (mListener != null) {
                        mListener.showMessage("请先设置货品规格");
                    }
                }
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initTabLayout();
        //初始化阶梯售价
        initStepPrice();
        //初始化规格
        initGoodsSpec();

        //初始化规格售价
        initGoodsSalePrice();

        //初始化规格市场价
        initGoodsPrice();

        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Tabs are added in the order barcode, step price, market price, each tagged so the listener
     * can tell them apart.
     */
    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("商品条码");
        tabTitles.add("阶梯销售价");
        tabTitles.add("市场价");

        mTabSetting.setTabMode(TabLayout.MODE_FIXED);
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(0)).setTag("barcode"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(1)).setTag("stepprice"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(2)).setTag("retailprice"));

        mTabSetting.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each branch shows one panel and hides the other two, so exactly one panel is
                // visible after any tab is selected.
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
     * Vertical list of one barcode row per item, backed directly by addGoodsList.
     */
    private void initGoodsSpec() {
        mRecyclerViewSpec.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSpec.setLayoutManager(new LinearLayoutManager(mContext));

        mBarcodeAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_spec_barcode, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                helper.setText(R.id.et_goods_barcode, item.BarCode);
                helper.setOnClickListener(R.id.btn_scan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Remembers which row asked for the scan, so setScanResult writes the
                            // result into that item.
                            scanIndex = helper.getAdapterPosition();
                            mListener.onScan();
                        }
                    }
                });

                EditText mEditBarcode = helper.getView(R.id.et_goods_barcode);
                // A new watcher is added each time this row is bound. Recycled EditTexts keep
                // their earlier watchers, which also fire on setText; each one writes to the
                // row's current item.
                mEditBarcode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int after, int count) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String barcode = s.toString();
                        if (barcode == null) {
                            barcode = "";
                        }
                        // The item is read at the row's current position, as a watcher left from an
                        // earlier bind of this row may belong to another item.
                        addGoodsList.get(helper.getAdapterPosition()).BarCode = barcode;
                    }
                });
            }
        };
        mRecyclerViewSpec.setAdapter(mBarcodeAdapter);

    }

    /**
     * The step-price editor is backed by allPriceRules, the list that "set all" copies from; its
     * messages are passed on to the listener.
     */
    private void initStepPrice() {
        mRecyclerViewStepPrice.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRecyclerViewStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, allPriceRules);
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String msg) {
                if (mListener != null) {
                    mListener.showMessage(msg);
                }
            }
        });
        mRecyclerViewStepPrice.setAdapter(stepPriceAdapter);
    }

    /**
     * Each row holds a nested list that edits the tiers of that row's item.
     */
    private void initGoodsSalePrice() {
        mRecyclerViewSalePrice.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSalePrice.setLayoutManager(new LinearLayoutManager(mContext));

        mSalePriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_step_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);

                // The decoration, layout manager and a new adapter are set on each bind, so the
                // nested list always shows the PriceRule of the item currently bound.
                RecyclerView mRvStepPrice = helper.getView(R.id.rv_step_price);
                mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext,
                        LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
                mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));

                // The adapter gets the item's own PriceRule list, so after "set all" replaces that
                // list, only a rebind shows the new tiers.
                StepPriceAdapter priceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, item.PriceRule);
                priceAdapter.setStepPriceListener(new IStepPriceListener() {
                    @Override
                    public void showMessage(String msg) {
                        if (mListener != null) {
                            mListener.showMessage(msg);
                        }
                    }
                });
                mRvStepPrice.setAdapter(priceAdapter);
            }
        };
        mRecyclerViewSalePrice.setAdapter(mSalePriceAdapter);
    }

    /**
     * One market-price row per item, each with an editable price bound to that item's Price.
     */
    private void initGoodsPrice() {
        mRecyclerViewPrice.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(mContext));

        mPriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                String price = "";
                // A Price of 0 or below shows as empty text instead of a formatted amount.
                if (item.Price > 0) {
                    price = MoneyUtil.convertMoneyFormat(item.Price);
                }
                // This setText also fires watchers left on a recycled EditText; for an item with
                // Price 0 the empty text is parsed as 0.00 and written back to the item.
                helper.setText(R.id.et_goods_price, price);

                EditText mEditMarketPrice = helper.getView(R.id.et_goods_price);

                mEditMarketPrice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int after, int count) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String price = s.toString();
                        if (price == null || price.isEmpty() || price.equals(".")) {
                            price = "0.00";
                        }
                        // The empty text, or a lone ".", is treated as 0.00, as for the shared
                        // market-price field. The row's current item is written, as the barcode
                        // rows do, since a recycled row keeps the watchers of earlier binds.
                        addGoodsList.get(helper.getAdapterPosition()).Price = Double.parseDouble(price);
                    }
                });
            }
        };
        mRecyclerViewPrice.setAdapter(mPriceAdapter);
    }

    /**
     * Must be set before the scan and confirm buttons can call out; confirm still closes the
     * dialog without a listener.
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * scanIndex is not reset here, so a second result without a new scan tap goes to the same
     * target.
     */
    public void setScanResult(String barcode) {
        if (scanIndex >= 0) {
            // A row index was stored from a row's scan button; for example after scanning from row
            // 2, the result "ABC" becomes item 2's BarCode.
            AddGoods addGoods = addGoodsList.get(scanIndex);
            addGoods.BarCode = barcode;
            // Stores the same object back; the entry was already changed through the reference on
            // the line above.
            addGoodsList.set(scanIndex, addGoods);

            // Only this row is rebound, passing the item as the payload.
            mBarcodeAdapter.notifyItemChanged(scanIndex, addGoods);
        } else {
            // Goes through the shared field's watcher, which copies the barcode into every item
            // and rebinds all rows.
            mEditUnifyBarcode.setText(barcode);
        }
    }


    /**
     * Host callbacks; after onScan the host is expected to return the scanned code through
     * setScanResult.
     */
    public interface OnSelectedListener {
        /**
         * 扫描按钮回调
         */
        void onScan();

        /**
         * 确认批量设置的数据
         *
         * @param addGoodsList
         * @param price
         */
        void onConfirmBatchSetting(List<AddGoods> addGoodsList, double price);

        /**
         * Toast提示
         *
         * @param msg
         */
        void showMessage(String msg);
    }
}
