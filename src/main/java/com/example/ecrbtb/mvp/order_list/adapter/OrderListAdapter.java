/*
 * Binds a RecyclerView of order rows of three kinds, each selected in convert by view type. A
 * header row (type 0) is a TradeOrder wrapping an Order, an item row (type 1) is an OrderItem, and
 * a footer row (type 2) is the Order itself. The numeric Status, PayStatus and PayTypeId codes
 * decide the header's status label and checkbox and the footer's action buttons. Clicks and price
 * lookups go to the IOrderListListener given to setTradeOrderListener. Selection for payment is
 * kept in each TradeOrder's IsChecked field and reported through checkOrder.
 */
package com.example.ecrbtb.mvp.order_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private CoreConfig coreConfig;                    //核心设置
    /**
     * Null until setTradeOrderListener is called; click handlers skip their call while it is null.
     */
    private IOrderListListener orderListener;

    public OrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        coreConfig = MyApplication.getInstance().getCoreConfig();

        // 0：订单头部，1：订单商品，2：订单底部
        addItemType(0, R.layout.item_tradeorder_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_tradeorder_footer);
    }

    /**
     * The click handlers read the field when clicked rather than when bound, so calling this later
     * also affects rows already on screen.
     */
    public void setTradeOrderListener(IOrderListListener orderListener) {
        this.orderListener = orderListener;
    }


    /**
     * The view type decides the cast, so an entity whose type is 0 must be a TradeOrder, 1 an
     * OrderItem and 2 an Order, or binding throws ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final TradeOrder tradeOrder = (TradeOrder) item;
                final Order order = tradeOrder.Order;
                helper.setText(R.id.tv_seller, order.SellerName);
                //线上支付未付款可选中
                helper.setChecked(R.id.pay_check, tradeOrder.IsChecked);
                // The checkbox shows only for unpaid (PayStatus 0) orders with PayTypeId 2 or 3
                // and a Status other than 0, 3 or 8. For example, Status 1, PayStatus 0 and
                // PayTypeId 2 shows it, while Status 8 hides it whatever the pay fields are.
                if (order.Status != 0 && order.Status != 3 && order.Status != 8 && order.PayStatus == 0 && (order.PayTypeId == 2 || order.PayTypeId == 3)) {
                    helper.setVisible(R.id.pay_check, true);
                } else {
                    helper.setVisible(R.id.pay_check, false);
                }
                helper.setOnClickListener(R.id.pay_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // The new state is the inverse of the model flag IsChecked, not of the
                            // view, so the model decides what a click means.
                            boolean isChecked = !tradeOrder.IsChecked;
                            // Selecting is refused when isCheckOrder returns false: the view is
                            // forced back to unchecked, and neither IsChecked nor checkOrder is
                            // touched. Unchecking is never refused.
                            if (isChecked && !orderListener.isCheckOrder(order)) {
                                helper.setChecked(R.id.pay_check, false);
                            } else {
                                tradeOrder.IsChecked = isChecked;
                                orderListener.checkOrder(order, isChecked);
                            }
                        }
                    }
                });
                // A non-empty PayName from the order wins. Otherwise PayTypeId 1 to 4 maps to a
                // fixed label, and any other id hides the label.
                if (!TextUtils.isEmpty(order.PayName)) {
                    helper.setText(R.id.tv_payname, order.PayName);
                } else {
                    switch (order.PayTypeId) {
                        case 1:
                            helper.setText(R.id.tv_payname, "货到付款");
                            break;
                        case 2:
                            helper.setText(R.id.tv_payname, "在线支付");
                            break;
                        case 3:
                            helper.setText(R.id.tv_payname, "授信支付");
                            break;
                        case 4:
                            helper.setText(R.id.tv_payname, "转账汇款");
                            break;
                        default:
                            helper.setVisible(R.id.tv_payname, false);
                            break;
                    }
                }
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                helper.setText(R.id.tv_parent, "父订单号：" + order.ParentOddNumber);
                // Cleared first so a recycled holder keeps no earlier label when no rule below
                // matches, e.g. Status 9.
                helper.setText(R.id.tv_status, "");
                // This label is never replaced below, because it needs Status 1–5, PayStatus 0 or
                // 3 and PayTypeId above 1, which rules out every later branch.
                if ((order.PayStatus == 0 || order.PayStatus == 3)
                        && order.PayTypeId > 1 && order.Status < 6 && order.Status > 0) {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }
                if (order.Status == 0) {
                    helper.setText(R.id.tv_status, "待提交");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status < 6 && order.Status > 0 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 6) {
                    helper.setText(R.id.tv_status, "待收货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 7) {
                    helper.setText(R.id.tv_status, "已完成");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                } else if (order.Status == 8) {
                    helper.setText(R.id.tv_status, "已作废");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status == 10) {
                    helper.setText(R.id.tv_status, "部分发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }
                helper.setVisible(R.id.tv_parent, false);
                helper.setOnClickListener(R.id.header_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(tradeOrder.Order);
                        }
                    }
                });
                break;
            case 1:
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
                // The image is requested at 80dp converted to pixels on both sides.
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                // Gift lines (IsGift 1) show Name; all other lines show ProductName.
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                // There is no null check here, so binding an item row before setTradeOrderListener
                // throws NullPointerException.
                helper.setText(R.id.tv_price, orderListener.getOrderItemPrice(orderItem));
                // A spec value that StringUtils.isEmpty accepts, or that is "无" or "-", is shown
                // as blank text; the view stays visible.
                helper.setText(R.id.tv_spec, StringUtils.isEmpty(orderItem.SpecValue) || orderItem.SpecValue.equals("无") || orderItem.SpecValue.equals("-") ? "" : orderItem.SpecValue);
                // Zero or negative quantities show as X0, e.g. Quantity -2 gives "X0".
                helper.setText(R.id.tv_number, "X" + (orderItem.Quantity > 0 ? orderItem.Quantity : 0));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // Opens the detail of the owning order through the item's order field;
                            // if that field was never set, onStartDetail receives null.
                            orderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case 2:
                final Order oo = (Order) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(oo.AddTime));
                // The kind count is the size of OrderItems (0 when null) and the piece count is
                // ProductNum. For example, 3 items and ProductNum 10 give 共3种货品，10件.
                helper.setText(R.id.tv_quantity, "共" + (oo.OrderItems != null ? oo.OrderItems.size() : 0) + "种货品，" + oo.ProductNum + "件");
                String priceStr;
                // Points are PayableIntegral plus DeductionIntegral. For example, Payables 12.5
                // with 100 and 20 points gives ¥, the formatted 12.5, " + 120积分". Zero Payables
                // with no points falls through to ¥0.00.
                if (oo.Payables > 0 && (oo.PayableIntegral > 0 || oo.DeductionIntegral > 0)) {
                    priceStr = "¥" + MoneyUtil.convertMoneyFormat(oo.Payables) + " + " + (oo.PayableIntegral + oo.DeductionIntegral) + "积分";
                } else if (oo.PayableIntegral > 0 || oo.DeductionIntegral > 0) {
                    priceStr = (oo.PayableIntegral + oo.DeductionIntegral) + "积分";
                } else if (oo.Payables > 0) {
                    priceStr = "¥" + MoneyUtil.convertMoneyFormat(oo.Payables);
                } else {
                    priceStr = "¥0.00";
                }
                helper.setText(R.id.tv_price, priceStr);
                // 根据订单状态显示操作按钮
                helper.setVisible(R.id.layout_order_btn, false);
                // Everything is hidden first so a recycled footer keeps no buttons from an earlier
                // order. Each rule below only turns buttons on, so several can show together. For
                // example, an undispatched Status 5 order with PayStatus 0 and PayTypeId 2 shows
                // both pay and cancel.
                helper.setVisible(R.id.btn_pay, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_after_sale, false);
                helper.setVisible(R.id.btn_againbuy, false);
                // Unlike the header checkbox, the pay button also appears for PayStatus 3 and for
                // PayTypeId 4.
                if (oo.Status != 0 && oo.Status != 3 && oo.Status != 8 && (oo.PayStatus == 0 || oo.PayStatus == 3)
                        && oo.PayTypeId > 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_pay, true);
                }
                if (oo.Status == 6) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                    helper.setText(R.id.btn_receiving, "立即收货");
                }
                // Status 10 reuses btn_receiving with another label. Both cases reach
                // confirmReceiving, which can tell them apart only by the order's Status.
                if (oo.Status == 10) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                    helper.setText(R.id.btn_receiving, "部分收货");
                }
                // Cancel is offered for any Status below 6 with no DispatchTime, including Status
                // 0 and 3 and orders already paid. TextUtils.isEmpty counts null as empty.
                if (oo.Status < 6 && TextUtils.isEmpty(oo.DispatchTime)) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cancel, true);
                }
                // After-sale needs Status 7, RetreatCount 0 and IsRetreatAuthor 1; again-buy below
                // needs only Status 7.
                if (oo.Status == 7 && oo.RetreatCount == 0 && oo.IsRetreatAuthor == 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_after_sale, true);
                }
                if (oo.Status == 7) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_againbuy, true);
                }
                // Listeners are attached on every bind whatever the visibility; hidden buttons
                // receive no clicks. Each closure captures this row's order oo.
                helper.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.immediatelyPay(oo);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.confirmReceiving(oo);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.cancelOrder(oo);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_after_sale, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.retreatApply(oo);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_againbuy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.againBuy(oo);
                        }
                    }
                });
                break;
        }
    }


    //根据Type获取指定Type的数量
    public int getItemCountByType(int type) {
        // Counts by a linear scan of the current data; null or empty data gives 0. For example,
        // rows of types 0, 1, 1, 2 give 2 for type 1.
        int totalCount = 0;

        List<MultiItemEntity> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == type) {
                    totalCount++;
                }
            }
        }
        return totalCount;
    }
}
