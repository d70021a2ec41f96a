/*
 * Binds a mixed list of supplier order entities for a RecyclerView, drawing each one as a header,
 * a product row or a footer according to its item type. Header rows show the order number, buyer,
 * source and a status label chosen from status, payment status and payment type. Footer rows show
 * time, quantity, total and the action buttons the order currently allows. Prices and every click
 * go through one listener set after construction, and a helper counts rows of a given type.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class SupplierOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Must be set before rows of type 1 or 2 are bound, because their price text is read from it
     * directly; the click handlers instead check it for null and do nothing when it is absent.
     */
    private ISupplierOrderListener supplierOrderListener;

    public SupplierOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        // 0: header, 1: order item, 2: footer
        addItemType(0, R.layout.item_supplier_order_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }

    /**
     * Click handlers read this field when clicked, not when bound, so replacing the listener also
     * affects rows that are already on screen.
     */
    public void setSupplierOrderListener(ISupplierOrderListener supplierOrderListener) {
        this.supplierOrderListener = supplierOrderListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Any view type other than 0, 1 or 2 matches no case, so that row is left as it was.
        switch (helper.getItemViewType()) {
            case 0: {
                // Type 0 entries must be SupplierOrder instances; the header shows only the Order
                // they wrap.
                final SupplierOrder supplierOrder = (SupplierOrder)item;
                final Order order = supplierOrder.Order;

                //标题
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                // Rows are recycled, so the distribution label is hidden and the status cleared on
                // every bind rather than left as it was.
                helper.setVisible(R.id.tv_distribution, false);
                helper.setText(R.id.tv_status, "");
                // This unpaid check runs before the status chain and may be overwritten by it. For
                // example, Status 3 with PayStatus 0 first gets the red unpaid label, then Status
                // 3 replaces it. Status 4 with PayStatus 0 and PayTypeId 2 matches nothing below,
                // so the unpaid label stays.
                if ((order.PayStatus == 0 || order.PayStatus == 3) && order.PayTypeId != 1 && order.Status != 8)
                {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }
                // The Status 4 and 5 branches need PayStatus 1 or PayTypeId 1. With Status 4,
                // PayStatus 0 and PayTypeId 1, the unpaid check above is skipped and this chain
                // sets the Status 4 label. A status outside the listed values, for an order not
                // caught above, leaves the label empty.
                if (order.Status == 3)
                {
                    helper.setText(R.id.tv_status, "待确认");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }
                else if (order.Status == 4 && (order.PayStatus == 1 || order.PayTypeId == 1))
                {
                    helper.setText(R.id.tv_status, "待打印");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }
                else if (order.Status == 5 && (order.PayStatus == 1 || order.PayTypeId == 1))
                {
                    helper.setText(R.id.tv_status, "待发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }
                else if (order.Status == 6)
                {
                    helper.setText(R.id.tv_status, "待收货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }
                else if (order.Status == 7)
                {
                    helper.setText(R.id.tv_status, "已完成");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                }
                else if (order.Status == 8)
                {
                    helper.setText(R.id.tv_status, "已作废");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }
                else if (order.Status == 10)
                {
                    helper.setText(R.id.tv_status, "部分发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }
                helper.setText(R.id.tv_user_name, order.UserName);
                helper.setText(R.id.tv_source_name, order.SourceName);

                // The header click reads the wrapped Order from the captured SupplierOrder, so it
                // opens the order this row showed at bind time.
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onStartDetail(supplierOrder.Order);
                        }
                    }
                });
                break;
            }
            case 1:
                // Type 1 entries must be OrderItem instances; their click opens the order held in
                // the item's own order field, not the header's.
                final OrderItem orderItem = (OrderItem)item;
                SquareDraweeView draweeView = helper.getView( R.id.simple_view);
                // The image is requested at 80 dp square, converted to pixels for the current
                // screen.
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic, CommonUtils.dip2px(mContext,80),CommonUtils.dip2px(mContext,80));
                helper.setText(R.id.tv_name, orderItem.Name);
                // Price text is not built here; the listener decides the format.
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderItemPrice(orderItem));
                // An empty spec and the placeholder values "无" and "-" all show as blank text.
                helper.setText(R.id.tv_spec, StringUtils.isEmpty(orderItem.SpecValue) || orderItem.SpecValue.equals("无") || orderItem.SpecValue.equals("-") ? "" : orderItem.SpecValue);
                // Zero or negative quantities show as "X0"; for example, -2 gives "X0" and 3 gives
                // "X3".
                helper.setText(R.id.tv_number, "X" + (orderItem.Quantity > 0 ? orderItem.Quantity : 0));
                helper.setOnClickListener( R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( supplierOrderListener != null ) {
                            supplierOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case 2:
                // Type 2 entries must be Order instances, and the footer's buttons act on this
                // same object.
                final Order order = (Order)item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(order.AddTime));
                helper.setText(R.id.tv_quantity, "共" + order.ProductNum + "件货品");
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderPrice(order));

                // Every button and their container start hidden on each bind, because rows are
                // reused and would otherwise keep buttons from a previously bound order.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_adjust_price, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);
                // The four checks are independent, so several buttons can show together. For
                // example, IsAlone 1, Status 4, PayStatus 0, PayTypeId 1 and Payables 10.0 shows
                // delivery, cancel, adjust price and cashier. When IsAlone is not 1, none of these
                // four checks run.
                if (order.IsAlone == 1) {
                    if ((order.Status == 4 || order.Status == 5 || order.Status == 10) && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_delivery, true);
                    }
                    // Any status up to 5 with PayStatus 0 qualifies, including statuses below 3.
                    if (order.Status <= 5 && order.PayStatus == 0) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cancel, true);
                        helper.setVisible(R.id.btn_adjust_price, true);
                    }
                    // Cashier needs an unpaid order with Status 4 to 7, a PayTypeId other than 3
                    // and a positive payable amount; a payable of exactly 0.0 hides it.
                    if (order.PayStatus == 0 && order.PayTypeId != 3 && order.Status > 3 && order.Status < 8 && order.Payables > 0.0) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cashier, true);
                    }
                    if (order.Status == 6) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_receiving, true);
                    }
                }
                // This check also requires IsAlone 1 and, unlike the checks above, PayStatus 2, so
                // it can add the account button beside delivery or receiving but never beside
                // cancel or cashier.
                if (order.Proprietor == 2 && order.IsAlone == 1 && order.PayStatus == 2)
                {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_account, true);
                }
                // Handlers are attached on every bind, even to hidden buttons, and each captures
                // this bind's order, replacing the handler a reused row had before.
                helper.setOnClickListener( R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( supplierOrderListener != null ) {
                            supplierOrderListener.onCancelOrder(order);
                        }
                    }
                });
                helper.setOnClickListener( R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( supplierOrderListener != null ) {
                            supplierOrderListener.onAdjustPrice(order);
                        }
                    }
                });
                helper.setOnClickListener( R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( supplierOrderListener != null ) {
                            supplierOrderListener.onConfirmDelivery(order);
                        }
                    }
                });
                helper.setOnClickListener( R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( supplierOrderListener != null ) {
                            supplierOrderListener.onConfirmReceiving(order);
                        }
                    }
                });
                helper.setOnClickListener( R.id.btn_cashier, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( supplierOrderListener != null ) {
                            supplierOrderListener.onConfirmCashier(order);
                        }
                    }
                });
                helper.setOnClickListener( R.id.btn_account, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( supplierOrderListener != null ) {
                            supplierOrderListener.onConfirmAccount(order);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Walks the whole list on each call, so the cost grows with list size. For example, a list of
     * header, item, item and footer gives 2 for type 1 and 0 for type 3.
     */
    public int getItemCountByType(int type) {
        int num = 0;
        List<MultiItemEntity> datas = getData();
        // A null or empty list gives 0 rather than failing.
        if (datas != null && !datas.isEmpty())
        {
            for (MultiItemEntity item : datas) {
                if (item.getItemType() == type){
                    num++;
                }
            }
        }
        return num;
    }
}
