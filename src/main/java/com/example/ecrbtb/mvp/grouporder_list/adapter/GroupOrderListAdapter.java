/*
 * Binds a flat list of group-buy or presale order rows into a RecyclerView. Each order appears as
 * a type-0 header (seller, number, status), then type-1 product rows, then a type-2 footer (time,
 * total, action buttons). The groupFlag given to the constructor picks the wording: 1 uses
 * group-buy labels and any other value uses presale labels, while only 2 shows the footer total.
 * Clicks go to the listener set through setGroupOrderListListener, and until one is set, taps do
 * nothing.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private int groupFlag = 1;
    private IGroupOrderListListener mListener;

    public GroupOrderListAdapter(int GroupFlag, List<MultiItemEntity> data) {
        super(data);
        groupFlag = GroupFlag;

        // These view types must equal the items' getItemType values: GroupOrderHeader returns 0
        // and GroupOrderProduct returns 1. Type-2 items are cast to GroupOrder in convert, so they
        // must be GroupOrder instances.
        addItemType(0, R.layout.item_grouporder_header);
        addItemType(1, R.layout.item_grouporder_content);
        addItemType(2, R.layout.item_grouporder_footer);
    }

    public void setGroupOrderListListener(IGroupOrderListListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final GroupOrderHeader orderHeader = (GroupOrderHeader) item;
                // Null or empty names and numbers become an empty string, because the
                // concatenation on the next line would otherwise print the word null.
                helper.setText(R.id.tv_seller, StringUtils.isEmpty(orderHeader.SellerName) ? "" : orderHeader.SellerName);
                helper.setText(R.id.tv_number, (groupFlag == 1 ? "拼团单号：" : "预售单号：") + (StringUtils.isEmpty(orderHeader.GroupNumber) ? "" : orderHeader.GroupNumber));
                if (StringUtils.isEmpty(orderHeader.GroupStatus)) {
                    helper.setText(R.id.tv_status, "");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }else
                {
                    helper.setText(R.id.tv_status,orderHeader.GroupStatus);
                    // Only the exact status text 交易成功 is green, and every other status, including
                    // the empty case above, is red. The color is set in both branches so a reused
                    // view does not keep the previous row's color.
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(orderHeader.GroupStatus.equals("交易成功") ? R.color.text_green : R.color.text_red));
                }
                break;
            case 1:
                final GroupOrderProduct orderProduct = (GroupOrderProduct) item;
                SquareDraweeView draweeview = (SquareDraweeView) helper.getView(R.id.simple_view);
                // The image is requested at 80dp square, converted to pixels for the current
                // display.
                CommonUtils.setDraweeViewImage(draweeview, orderProduct.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, orderProduct.ProductName);
                String priceStr = "¥" + MoneyUtil.convertMoneyFormat(orderProduct.GroupPrice);
                // The deposit line is left off only for presale lists whose product has GroupType
                // 1. Example: if the formatted price is 12.50, priceStr is ¥12.50 (6 chars). Red
                // is painted over the whole text, then grey from index 6 recolors just the newline
                // and deposit text.
                SpannableString spanpriceStr = new SpannableString(priceStr +
                        ((groupFlag == 2 && orderProduct.GroupType == 1)? "" :("\n含定金：¥" + MoneyUtil.convertMoneyFormat(orderProduct.Earnest))));
                spanpriceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, spanpriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanpriceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceStr.length(), spanpriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, spanpriceStr);
                helper.setText(R.id.tv_spec, orderProduct.GoodsName);
                helper.setText(R.id.tv_number, "X" + orderProduct.Quantity);
                // The row opens the parent order held in the product's groupOrder back-reference,
                // not the product itself.
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startGroupDetail(orderProduct.groupOrder);
                        }
                    }
                });
                break;
            case 2:
                final GroupOrder groupOrder = (GroupOrder) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString7(groupOrder.AddTime));
                if(groupFlag == 2){
                    // The 6-character label 订单总金额： (indexes 0 to 6) is grey and the ¥ amount after
                    // it is red. Once an order exists (OrderId above 0), the payable amount is
                    // shown instead of the order amount.
                    String amount = "订单总金额：¥" + MoneyUtil.convertMoneyFormat(groupOrder.OrderId > 0 ? groupOrder.Payables : groupOrder.OrderAmount);
                    SpannableString orderAmountSS = new SpannableString(amount);
                    orderAmountSS.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    orderAmountSS.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 6, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_orderamount, orderAmountSS);
                    helper.setVisible(R.id.tv_orderamount,true);
                }else
                {
                    // Non-presale lists hide the total, and the fixed text only resets a reused
                    // view.
                    helper.setText(R.id.tv_orderamount, "订单总金额：¥0.00");
                    helper.setVisible(R.id.tv_orderamount,false);
                }

                // All buttons are hidden first on every bind because holders are reused. The
                // branches below reveal only what applies to this order.
                helper.setVisible(R.id.layout_order_btn,false);
                helper.setVisible(R.id.btn_payment,false);
                helper.setVisible(R.id.btn_cancel,false);
                helper.setVisible(R.id.btn_orderinfo,false);

                // An unpaid deposit on a group still forming (Status 1) gets a pay button tagged 1
                // and a cancel button.
                if(groupOrder.PayStatus == 0 && groupOrder.Status == 1) {
                    //预交金未付款
                    helper.setVisible(R.id.layout_order_btn,true);
                    helper.setText(R.id.btn_payment,"立即付款");
                    helper.setTag(R.id.btn_payment, 1);
                    helper.setVisible(R.id.btn_payment,true);
                    helper.setText(R.id.btn_cancel,groupFlag == 1 ? "取消拼团" : "取消预售");
                    helper.setVisible(R.id.btn_cancel,true);
                }else
                if(groupOrder.OrderPayStatus == 3 && groupOrder.OrderId > 0 &&
                        groupOrder.OrderStatus != -1 && groupOrder.Status != -1) {
                    //定金已付款，尾款未付款
                    if(groupFlag == 1)
                    {
                        // This point is reached when the parent order is partly paid
                        // (OrderPayStatus 3), exists, and neither it nor the group is marked -1.
                        // Group-buy lists offer the balance payment, tagged 2, and presale lists
                        // offer it only for GroupType 2 with PayStatus 1 and Status 2.
                        helper.setVisible(R.id.layout_order_btn,true);
                        helper.setText(R.id.btn_payment,"支付尾款");
                        helper.setTag(R.id.btn_payment, 2);
                        helper.setVisible(R.id.btn_payment,true);
                    }else
                    if(groupOrder.GroupType == 2 &&
                            groupOrder.PayStatus == 1 && groupOrder.Status == 2){
                        helper.setVisible(R.id.layout_order_btn,true);
                        helper.setText(R.id.btn_payment,"支付尾款");
                        helper.setTag(R.id.btn_payment, 2);
                        helper.setVisible(R.id.btn_payment,true);
                    }
                }
                // Any existing order gets the order-info button regardless of the payment
                // branches, so the button row may show with only this button.
                if(groupOrder.OrderId > 0) {
                    helper.setVisible(R.id.layout_order_btn,true);
                    helper.setVisible(R.id.btn_orderinfo, true);
                }
                helper.setOnClickListener(R.id.btn_payment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The tag tells the listener which payment is meant: 1 for the
                            // deposit, 2 for the balance. A missing or empty tag falls back to 1,
                            // and a tag must be a numeric string since it goes through
                            // Integer.parseInt.
                            int flag = 1;
                            if(v.getTag() != null && !StringUtils.isEmpty(v.getTag().toString()))
                            {
                                flag =Integer.parseInt(v.getTag().toString());
                            }
                            mListener.immediatelyPay(groupOrder,flag);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.cancelGroupOrder(groupOrder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_orderinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startOrderDetail(groupOrder);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Counts the entries whose getItemType equals type and returns 0 for null or empty data.
     * Example: header, product, product, footer with type 1 returns 2.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> datas = getData();
        if (datas == null || datas.isEmpty()) {
            return 0;
        } else {
            int rc = 0;
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == type) {
                    rc++;
                }
            }
            return rc;
        }
    }
}
