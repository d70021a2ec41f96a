/*
 * Lays out past orders as a flat, multi-type list in which each order appears as a header row (its
 * number), content rows (one per item) and a footer row (totals and a buy-again button). The view
 * type of each entity decides which layout it gets and which class it is cast to in convert.
 * Prices, detail navigation and reordering go through ILongPurchaseListener. getItemCountByType
 * counts entities of one row type in the current data.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 订单列表
 */
public class LongPurchaseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These values must match what each entity's getItemType returns, since they select both the
     * layout and the cast in convert.
     */
    public static final int TYPE_PURCHASE_HEADER = 0;
    public static final int TYPE_PURCHASE_CONTENT = 1;
    public static final int TYPE_PURCHASE_FOOTER = 2;

    private ILongPurchaseListener mListener;

    /**
     * Each row type is tied to its own layout before any binding happens.
     */
    public LongPurchaseAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_PURCHASE_HEADER, R.layout.item_purchase_header);
        addItemType(TYPE_PURCHASE_CONTENT, R.layout.item_purchase_content);
        addItemType(TYPE_PURCHASE_FOOTER, R.layout.item_purchase_footer);
    }


    public void setLongPurchaseListener(ILongPurchaseListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        // The entity must be the class its type implies (TradeOrder, OrderItem or Order); any
        // other class makes the cast throw.
        switch (helper.getItemViewType()) {
            case TYPE_PURCHASE_HEADER:
                //订单头部
                final TradeOrder tradeOrder = (TradeOrder) item;
                helper.setText(R.id.tv_number, tradeOrder.Order.OddNumber);
                break;

            case TYPE_PURCHASE_CONTENT:
                //订单商品内容
                final OrderItem orderItem = (OrderItem) item;

                // The image is requested at 80dp square.
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                // Gift items show Name and other items show ProductName. The price below comes
                // from the listener, which must already be set. The spec is blanked when it is
                // empty, 无 or -, and a quantity of 0 or less shows as X0.
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                //商品价格
                helper.setText(R.id.tv_price, mListener.getOrderItemPrice(orderItem));
                //商品规格
                helper.setText(R.id.tv_spec, !StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-") ? orderItem.SpecValue : "");
                //商品数量
                helper.setText(R.id.tv_number, "X" + (orderItem.Quantity > 0 ? orderItem.Quantity : 0 + ""));
                //跳转到详情页面
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the order that this item belongs to, not the item itself.
                        if (mListener != null) mListener.onStartDetail(orderItem.order);
                    }
                });
                break;

            case TYPE_PURCHASE_FOOTER:
                // The footer text is built from the order's item list size and ProductNum; a null
                // list counts as 0 kinds of goods.
                final Order order = (Order) item;
                //商品数量
                SpannableString quantityStr = new SpannableString("共" + (order.OrderItems != null ? order.OrderItems.size() : 0) + "种货品，" + order.ProductNum + "件");
                // The colour runs from just after 共 for as many characters as ItemCount has
                // digits; ItemCount 12 colours characters 1 to 3.
                quantityStr.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), 1, String.valueOf(order.ItemCount).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_quantity, quantityStr);
                //商品金额和积分
                String priceStr = ("商品合计：");
                // The first branch shows money plus the sum of both point kinds. It is taken when
                // the amount and the payable points are both positive, or when the deduction
                // points are positive. Otherwise the text falls back to money only, then points
                // only, then ¥0.00.
                if (order.ProductAmount > 0 && order.PayableIntegral > 0 || order.DeductionIntegral > 0) {
                    priceStr += ("¥" + MoneyUtil.convertMoneyFormat(order.ProductAmount) + " + " + (order.PayableIntegral + order.DeductionIntegral) + "积分");
                } else if (order.ProductAmount > 0) {
                    priceStr += ("¥" + MoneyUtil.convertMoneyFormat(order.ProductAmount));
                } else if (order.PayableIntegral > 0 || order.DeductionIntegral > 0) {
                    priceStr += ((order.PayableIntegral + order.DeductionIntegral) + "积分");
                } else {
                    priceStr += ("¥0.00");
                }
                SpannableString priceStrSpan = new SpannableString(priceStr);
                // The colour starts at index 5, which is right after the five-character label
                // 商品合计：, so only the value is coloured.
                priceStrSpan.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), 5, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, priceStrSpan);

                helper.setOnClickListener(R.id.btn_againbuy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buy-again passes the whole order to the listener.
                        if (mListener != null) mListener.onAgainBuy(order);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 根据类型返回Item数
     */
    public int getItemCountByType(int type) {
        // This scans the whole data list on each call; with null or empty data the result is 0.
        List<MultiItemEntity> datas = getData();
        int count = 0;
        if (datas == null || datas.isEmpty()) {
            return count;
        }
        for (MultiItemEntity entity : datas) {
            if (entity.getItemType() == type) {
                count += 1;
            }
        }
        return count;
    }
}
