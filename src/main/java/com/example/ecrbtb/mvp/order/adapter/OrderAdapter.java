/*
 * Renders an order list that mixes header, product and footer rows, told apart by item types 0, 1
 * and 2, which convert casts to SupplierInfo, Goods or SupplierOrder. The footer SupplierOrder
 * objects hold per-supplier state: remark, freight, chosen coupon and coupon list. The adapter
 * changes that state in place: a remark watcher writes edits back, and updateSupplierCoupons and
 * updateSupplierFreight change coupon or freight, re-total across every footer and refresh.
 * getSupplierOrderList and getSupplierCoupons read that state back out. Price text comes from an
 * IOrderListener, which must be set before product rows bind.
 */
package com.example.ecrbtb.mvp.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.order.bean.OrderCoupon;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */

public class OrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each type maps to a layout in the constructor and picks the cast in convert, so every item's
     * getItemType must return one of these three values.
     */
    public final static int TYPE_ORDER_HEADER = 0;
    public final static int TYPE_ORDER_PRODUCT = 1;
    public final static int TYPE_ORDER_FOOTER = 2;

    /**
     * Set through setOrderListener. The product price line calls it with no null check, so it must
     * be set before product rows bind. The coupon click does check for null.
     */
    private IOrderListener listener;

    /**
     * Mode 2 shows each footer's Freight. Any other value, including the default 1, shows
     * PayFreight.
     */
    private int mFreightMode = 1;

    public OrderAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        // mContext is needed later for dip2px and for building gift TextViews.
        mContext = context;
        addItemType(TYPE_ORDER_HEADER, R.layout.item_order_header);
        addItemType(TYPE_ORDER_PRODUCT, R.layout.item_order_product);
        addItemType(TYPE_ORDER_FOOTER, R.layout.item_order_footer);
    }

    public void setOrderListener(IOrderListener listener) {
        this.listener = listener;
    }

    public void setFreightMode(int freightMode) {
        this.mFreightMode = freightMode;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_HEADER:
                SupplierInfo supplierInfo = (SupplierInfo) item;
                helper.setText(R.id.tv_info, "供应商：" + supplierInfo.SupplierName);
                break;
            case TYPE_ORDER_PRODUCT:
                Goods goods = (Goods) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, goods.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, goods.ProductName);
                // Hides the spec when it is empty or holds the placeholder values "无" or "-".
                helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(goods.SpecValue) && !goods.SpecValue.equals("无") && !goods.SpecValue.equals("-") ? goods.SpecValue : ""));
                helper.setText(R.id.tv_price, listener.getProductPrice(goods.Price, goods.SalesIntegral));
                // A zero or negative count is shown as X0.
                helper.setText(R.id.tv_number, "X" + (goods.GoodsNumber > 0 ? goods.GoodsNumber : 0));

                LinearLayout lyGift = helper.getView(R.id.list_goods_gifts);
                // Rows are recycled, so gift views from an earlier binding must be cleared first
                // or they would pile up.
                lyGift.removeAllViews();
                if (goods.ProGifts != null && !goods.ProGifts.isEmpty()) {
                    int i = 0;
                    for (ProGift entity : goods.ProGifts) {
                        TextView giftsTxt = new TextView(mContext);
                        giftsTxt.setText(entity.Name + " X" + entity.Quantity);
                        giftsTxt.setTextSize(14);
                        giftsTxt.setTextColor(Color.parseColor("#a9a9a9"));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only gifts after the first get a top margin of 5. setMargins takes
                        // pixels.
                        if (i > 0) {
                            layoutParams.setMargins(0, 5, 0, 0);
                        }
                        lyGift.addView(giftsTxt, layoutParams);
                        i++;
                    }
                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(goods.Discount)) {
                    helper.setText(R.id.tv_goods_discount, goods.Discount);
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.GONE);
                }
                break;
            case TYPE_ORDER_FOOTER:
                final SupplierOrder supplierOrder = (SupplierOrder) item;

                // For example, with mode 2 and Freight 12.5 this shows the formatted Freight; in
                // mode 1 it shows PayFreight, which updateSupplierFreight sets.
                helper.setText(R.id.tv_freight, "¥" + MoneyUtil.convertMoneyFormat(mFreightMode == 2 ? supplierOrder.Freight : supplierOrder.PayFreight));

                final EditText etRemarks = helper.getView(R.id.et_remarks);
                // A recycled EditText still carries the watcher from its earlier binding, stored
                // under this tag. Removing it stops watchers from piling up and keeps the setText
                // below from firing an old watcher.
                if (etRemarks.getTag(R.id.et_remarks) instanceof TextWatcher) {
                    etRemarks.removeTextChangedListener((TextWatcher) etRemarks.getTag(R.id.et_remarks));
                }

                helper.setText(R.id.et_remarks, supplierOrder.BuyRemark);

                TextWatcher remarksWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Looks up the item by the holder's position at edit time rather than
                        // using the captured supplierOrder, so the remark goes to whichever footer
                        // the row currently shows.
                        SupplierOrder orderHeader = (SupplierOrder) mData.get(helper.getAdapterPosition());
                        orderHeader.BuyRemark = s.toString();
                    }
                };
                etRemarks.addTextChangedListener(remarksWatcher);
                // Stored under the field's own id so the next binding of this view can find and
                // remove it.
                etRemarks.setTag(R.id.et_remarks, remarksWatcher);

                helper.setVisible(R.id.layout_freight_amount,false);

                final List<Coupon> coupons = supplierOrder.Coupons;
                helper.setVisible(R.id.linear_coupons_amount, coupons != null && coupons.size() > 0);
                helper.setText(R.id.tv_coupons, coupons != null && coupons.size() > 0 ? "有优惠券可用" : "暂无可用优惠劵");

                // Clicks do nothing when the coupon list is null or empty. Otherwise the
                // supplier's Unit value is passed as the front-end supplier id.
                helper.setOnClickListener(R.id.layout_coupons_amount, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (coupons == null || coupons.size() <= 0)
                            return;

                        if (listener != null) {
                            listener.openSelectCoupons(supplierOrder.Unit, coupons);
                        }
                    }
                });
                // An applied coupon shows "-¥" plus its discount in red; with none, "未使用" is shown
                // in grey.
                if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null) {
                    ((TextView)helper.getView(R.id.tv_coupons_amount)).setText("-¥" + MoneyUtil.convertMoneyFormat(supplierOrder.coupon.Coupon.DiscountAmount));
                    helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#ff4242"));
                } else {
                    ((TextView)helper.getView(R.id.tv_coupons_amount)).setText("未使用");
                    helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#696969"));
                }
                helper.setVisible(R.id.layout_coupons_amount, false);
                break;
        }
    }

    /**
     * Toggles the coupon at position and unchecks all others, so at most one stays checked. A
     * newly checked coupon goes into a fresh OrderCoupon; unchecking leaves it null. Every footer
     * whose SupplierId appears in the comma-separated fkIds gets that OrderCoupon and the list.
     * The return value is the total DiscountAmount of applied coupons across all footers. For
     * example, fkIds "12,15" with position 1 not yet checked applies coupon 1 to suppliers 12 and
     * 15. Calling it again with position 1 clears them. A null or empty list returns 0 and changes
     * nothing.
     */
    public double updateSupplierCoupons(String fkIds, int position, List<Coupon> couponList) {
        // The long literal widens to 0.0.
        double amount = 0L;
        if (couponList == null || couponList.isEmpty())
            return amount;
        OrderCoupon orderCoupon = new OrderCoupon();
        for (int i = 0; i < couponList.size(); i++) {
            // If position is out of range, no coupon matches, so every coupon is unchecked and
            // orderCoupon keeps a null Coupon.
            if (i == position) {
                if (couponList.get(i).IsChecked) {
                    couponList.get(i).IsChecked = false;
                    orderCoupon.Coupon = null;
                } else {
                    couponList.get(i).IsChecked = true;
                    orderCoupon.Coupon = couponList.get(position);
                }
            } else {
                couponList.get(i).IsChecked = false;
            }
        }
        for (MultiItemEntity data : mData) {
            if (data.getItemType() == TYPE_ORDER_FOOTER) {
                SupplierOrder supplierOrder = (SupplierOrder) data;
                String[] fks = fkIds.split(",");
                // Matching compares the SupplierId converted to a string against the split ids.
                if (fks != null && fks.length > 0 && CommonUtils.useArraysBinarySearch(fks, String.valueOf(supplierOrder.SupplierId))) {
                    // All matched suppliers share this one OrderCoupon and list object.
                    supplierOrder.coupon = orderCoupon;
                    supplierOrder.Coupons = couponList;
                }
                // The total also counts footers that did not match, so the caller gets the
                // discount for the whole order.
                if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null)
                    amount += supplierOrder.coupon.Coupon.DiscountAmount;
            }
        }
        // Redraws every row so the coupon texts reflect the new state.
        notifyDataSetChanged();
        return amount;
    }

    /**
     * Sets PayFreight on the footer with this supplierId: freight, or 0 when FreeFreight is set.
     * Returns the sum of PayFreight over all footers. For example, footer A holds 5 and B is
     * updated with 8: the total is 13, or 5 if B has free freight. An unmatched id changes nothing
     * and returns the current sum.
     */
    public double updateSupplierFreight(int supplierId, double freight) {
        double amount = 0L;
        for (MultiItemEntity data : mData) {
            if (data.getItemType() == TYPE_ORDER_FOOTER) {
                SupplierOrder supplierOrder = (SupplierOrder) data;
                if (supplierOrder.SupplierId == supplierId) {
                    if (!supplierOrder.FreeFreight)
                        supplierOrder.PayFreight = freight;
                    else
                        supplierOrder.PayFreight = 0;
                }
                amount += supplierOrder.PayFreight;
            }
        }
        notifyDataSetChanged();
        return amount;
    }

    public List<SupplierOrder> getSupplierOrderList() {
        // Returns the footer objects themselves in list order, so changes to them reach the
        // adapter's data. A null or empty data list gives an empty list.
        List<SupplierOrder> supplierOrders = new ArrayList<>();
        if (mData == null || mData.isEmpty())
            return supplierOrders;

        for (MultiItemEntity data : mData) {
            if (data.getItemType() == TYPE_ORDER_FOOTER) {
                supplierOrders.add((SupplierOrder) data);
            }
        }
        return supplierOrders;
    }

    /**
     * Joins the Id of each footer's applied coupon with commas in list order, for example "3,7".
     * Returns "" when none is applied.
     */
    public String getSupplierCoupons() {
        StringBuffer couponIdBuffer = new StringBuffer();
        for (MultiItemEntity data : mData) {
            if (data.getItemType() == TYPE_ORDER_FOOTER) {
                SupplierOrder supplierOrder = (SupplierOrder) data;
                if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null) {
                    couponIdBuffer.append(supplierOrder.coupon.Coupon.Id + ",");
                }
            }
        }
        String couponIds = couponIdBuffer.toString();
        // Every id is appended with a trailing comma, so the last one is trimmed.
        if (couponIds.endsWith(","))
            couponIds = couponIds.substring(0, couponIds.length() - 1);
        return couponIds;
    }
}
