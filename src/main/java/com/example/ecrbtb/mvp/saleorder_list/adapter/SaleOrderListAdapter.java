/*
 * Binds a flat list of mixed entries into a sales-order list where each order shows as a header
 * row, its line-item rows and a footer row, picked by item type 0, 1 or 2. The header and footer
 * turn the order's Status, PayStatus and PayTypeId codes into a status label and a set of action
 * buttons. Price text for content and footer rows comes from the ISaleOrderListener, so it must be
 * set through setSaleOrderListener before those rows bind. Row and button clicks go to the same
 * listener, which leaves every action to the hosting screen, and getItemCountByType lets that
 * screen count rows of one kind.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 销售单列表适配器
 */
public class SaleOrderListAdapter extends BaseMultiItemQuickAdapter <MultiItemEntity, BaseViewHolder>{

    /**
     * Receives row and button clicks and supplies the price strings; null until
     * setSaleOrderListener is called.
     */
    private ISaleOrderListener saleOrderListener;

    /**
     * Registers one layout per item type, and each entity's getItemType must return the matching
     * number, because convert casts type 0 to SaleOrder, type 1 to OrderItem and type 2 to Order.
     */
    public SaleOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_saleorder_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }

    /**
     * May be called after rows are bound, since click handlers read the field at click time.
     */
    public void setSaleOrderListener(ISaleOrderListener saleOrderListener) {
        this.saleOrderListener = saleOrderListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case 0:
                final SaleOrder saleOrder = (SaleOrder) item;
                final Order order = saleOrder.Order;

                helper.setText(R.id.tv_user_name, order.UserName);
                helper.setText(R.id.tv_source_name, order.SourceName);
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                // Cleared first because a recycled header may still show the previous order's
                // label; an order that matches none of the rules below shows no status.
                helper.setText(R.id.tv_status, "");

                // Unpaid orders that are neither PayTypeId 1 nor voided get 待付款 in red, but the
                // chain below can overwrite it, e.g. Status 6, PayStatus 0, PayTypeId 2 first gets
                // 待付款 and then 待收货 in blue.
                if (order.PayStatus == 0 && order.PayTypeId != 1 && order.Status != 8) {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }

                // Statuses 4 and 5 need payment or PayTypeId 1, e.g. Status 4, PayStatus 0,
                // PayTypeId 1 skips the rule above and shows 待打印, while Status 4, PayStatus 0,
                // PayTypeId 2 keeps 待付款.
                if (order.Status == 4 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待打印");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 5 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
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

                // A new handler is set on every bind so the click refers to this row's order and
                // not to the one a recycled view showed last.
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null)
                            saleOrderListener.onStartDetail(saleOrder.Order);
                    }
                });

                break;

            case 1:
                final OrderItem orderItem = (OrderItem) item;

                // The image is requested at 80 dp square, converted to pixels for the screen
                // density.
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic,
                        CommonUtils.dip2px(mContext, 80),
                        CommonUtils.dip2px(mContext, 80));

                //如果是赠品，显示赠品名称
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                helper.setText(R.id.tv_price, saleOrderListener.getOrderItemPrice(orderItem));
                // Spec text stays blank when it is empty or is the placeholder 无 or -.
                helper.setText(R.id.tv_spec, !StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-") ? orderItem.SpecValue : "");
                // Quantities of zero or below show as X0, e.g. -2 becomes X0.
                helper.setText(R.id.tv_number, "X" + (orderItem.Quantity > 0 ? orderItem.Quantity : 0));
                // Opens the order stored on the line item itself.
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null)
                            saleOrderListener.onStartDetail(orderItem.order);
                    }
                });
                break;

            case 2:
                final Order order1 = (Order) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(order1.AddTime));
                helper.setText(R.id.tv_quantity, "共" + order1.ProductNum + "件货品");
                helper.setText(R.id.tv_price, saleOrderListener.getOrderPrice(order1));
                // Every action view is hidden first so a recycled footer keeps no buttons from an
                // earlier order; the rules below only switch views on, and none of them shows
                // btn_account.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_adjust_price, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);

                // The rules are independent and can stack, e.g. Status 5, PayStatus 0, PayTypeId
                // 1, Payables 20 shows cancel and adjust price here, then delivery and cashier
                // below.
                if (order1.Status <= 5 && order1.PayStatus == 0) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cancel, true);
                    helper.setVisible(R.id.btn_adjust_price, true);
                }
                // Delivery is offered for statuses 4, 5 and 10 once paid or when PayTypeId is 1.
                if ((order1.Status == 4 || order1.Status == 5 || order1.Status == 10) && (order1.PayStatus == 1 || order1.PayTypeId == 1)) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_delivery, true);
                }
                // Cashier needs an unpaid PayTypeId 1 order with Status 4 to 7 and an amount above
                // zero still payable.
                if (order1.PayStatus == 0 && order1.Status > 3 && order1.Status < 8 && order1.Payables > 0 && order1.PayTypeId == 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cashier, true);
                }
                if (order1.Status == 6) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                }

                // Handlers are attached even to hidden buttons and capture this bind's order1.
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null)
                            saleOrderListener.onCancelOrder(order1);
                    }
                });
                helper.setOnClickListener(R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null)
                            saleOrderListener.onAdjustPrice(order1);
                    }
                });
                helper.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null)
                            saleOrderListener.onConfirmDelivery(order1);
                    }
                });
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null)
                            saleOrderListener.onConfirmReceive(order1);
                    }
                });
                helper.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null)
                            saleOrderListener.onConfirmCashier(order1);
                    }
                });
                break;
        }
    }


    /**
     * Counts data entries whose getItemType equals type, and returns 0 for a null or empty list;
     * e.g. header, content, content, footer gives 2 for type 1.
     */
    public int getItemCountByType(int type) {
        int count = 0;
        List<MultiItemEntity> datas = this.getData();
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity temp: datas) {
                if (temp.getItemType() == type) { count++; }
            }
        }
        return count;
    }
}
