/*
 * Shows one order's detail screen: a status banner, a recipient or self-pickup block, a product
 * list and two tabbed pagers. initView builds the list and pagers and fills a first pass from
 * mOrder, which initIntent read from the launching intent. initData then asks the presenter for
 * the full detail. orderDetailSuccess redraws the status, items and consignee from that reply and
 * posts it on the default EventBus. The presenter created in initPresenter also prices each item
 * row through the adapter listener.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.InvoicePagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderPagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderDetailPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDetailView;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情页面
 */

public class OrderDetailActivity extends BaseActivity implements IOrderDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    // 订单状态显示和收货人信息
    @InjectView(R.id.layout_order_status)
    LinearLayout mLayoutOrderStatus;
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    @InjectView(R.id.tv_payables)
    TextView mTvOrderPayables;
    @InjectView(R.id.tv_selfExtraction)
    TextView mTvSelfExtraction;

    @InjectView(R.id.layout_address)
    LinearLayout mLayoutAddressee;
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;

    @InjectView(R.id.order_layout)
    LinearLayout mLayoutOrder;
    @InjectView(R.id.invoice_layout)
    LinearLayout mLayoutInvoice;
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    @InjectView(R.id.invoice_tab)
    TabLayout mTabInvoice;
    @InjectView(R.id.invoice_viewpager)
    CustomViewPager mViewPagerInvoice;

    /**
     * Set only by initPresenter, and used by initData and by the item listener's price callback,
     * so those calls need initPresenter to have run first.
     */
    private OrderDetailPresenter mPresenter;
    /**
     * Read from the "oder_data" intent extra and may be null; initOrderView and both pager
     * adapters are handed whatever is stored here when initView runs.
     */
    private Order mOrder;
    /**
     * Starts with an empty list; initOrderView and orderDetailSuccess replace its data.
     */
    private OrderItemAdapter itemAdapter;

    @Override
    protected void initView(ViewDataBinding bind) {

        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // Created with an empty list so the RecyclerView has an adapter before any order data is
        // shown.
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {

            @Override
            public void onStartProductDetail(OrderItem orderItem) {

                // A supplier login opens the native goods screen with a Product copied field by
                // field from the row. Any other login opens a store web page instead, e.g.
                // ProductId 12 and FKId 5 give BASE_URL +
                // "Store/Product/Product.aspx?pid=12&sid=5".
                if (Constants.IS_SUPPLIER_LOGIN) {
                    Product product = new Product();
                    product.FKFlag = orderItem.FKFlag;
                    product.FKId = orderItem.FKId;
                    product.ProductId = orderItem.ProductId;
                    product.GoodsId = orderItem.GoodsId;
                    product.BarCode = orderItem.BarCode;
                    product.SpecValue = orderItem.SpecValue;
                    product.ProductName = orderItem.ProductName;
                    product.DefaultPic = orderItem.DefaultPic;
                    product.Price = orderItem.Price;
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("product_data", product);
                    startActivityWithAnimation(intent);
                } else {
                    String url = Constants.BASE_URL + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", orderItem.ProductId, orderItem.FKId);
                    startWebUrlOrActivity(url);
                }
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                // Each row's price text comes from the presenter, so the adapter does no
                // formatting of its own.
                return mPresenter.getOrderItemPrice(orderItem);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // Turning off nested scrolling and turning on auto-measure let the product list take its
        // full height and scroll with the page around it.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);
        // Runs after the adapter is attached, because it may push the intent order's items into
        // itemAdapter.
        initOrderView();


        // Three tabs are added by hand so getTabCount returns 3 when the offscreen limit is set,
        // which happens before setupWithViewPager rebuilds the tabs from the adapter.
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());

        mViewPagerOrder.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), mOrder));
        mTabInvoice.addTab(mTabInvoice.newTab());
        mTabInvoice.addTab(mTabInvoice.newTab());
        mTabInvoice.addTab(mTabInvoice.newTab());

        mViewPagerInvoice.setAdapter(new InvoicePagerAdapter(getSupportFragmentManager(), mOrder));
        // With three tabs the limit is 3, so every invoice page stays alive after it is first
        // created.
        mViewPagerInvoice.setOffscreenPageLimit(mTabInvoice.getTabCount());
        mViewPagerInvoice.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Asks for a new layout pass on each page change, so the pager is measured again
                // for the page now shown.
                mViewPagerInvoice.requestLayout();
            }
        });
        mTabInvoice.setupWithViewPager(mViewPagerInvoice);
        // Only the invoice section is made visible here; this method leaves mLayoutOrder's
        // visibility unchanged.
        mLayoutInvoice.setVisibility(View.VISIBLE);

        // Read before setupWithViewPager on the order tabs, so it also sees the three hand-added
        // tabs.
        mViewPagerOrder.setOffscreenPageLimit(mTabOrder.getTabCount());
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mViewPagerOrder.requestLayout();
            }
        });
        mTabOrder.setupWithViewPager(mViewPagerOrder);

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The key must match the one the starting screen used; a missing extra leaves mOrder null.
        mOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // The reply comes back through orderDetailSuccess, or through one of the page-state
        // methods below.
        mPresenter.requestOrderDetailData(mOrder);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stores the presenter in mPresenter as well as returning it to the base class.
        return mPresenter = new OrderDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Fills the status banner, recipient fields and item list from the intent order so the screen
     * shows data before the detail request returns. It does nothing when mOrder is null.
     */
    private void initOrderView() {

        if (mOrder == null) {
            return;
        }

        // The to-pay case comes first. For example, PayStatus 0, PayTypeId 2, Status 5, Payables
        // 100 and PaidMoney 30 show 待付款 with the remaining 70 formatted by MoneyUtil. Otherwise
        // the Status chain applies, where 4 and 5 also need PayStatus 2 or PayTypeId 1.
        if ((mOrder.PayStatus == 0 || mOrder.PayStatus == 3) && mOrder.PayTypeId > 1 && mOrder.Status != 8) {
            mTvOrderStatus.setText("待付款");
            mTvOrderPayables.setText("还需支付¥" + MoneyUtil.convertMoneyFormat(mOrder.Payables - mOrder.PaidMoney));
            mTvOrderPayables.setVisibility(View.VISIBLE);
            mLayoutOrderStatus.setVisibility(View.VISIBLE);
        } else {
            if (mOrder.Status == 3) {
                mTvOrderStatus.setText("待确认");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if ((mOrder.Status == 4) && (mOrder.PayStatus == 2 || mOrder.PayTypeId == 1)) {
                mTvOrderStatus.setText("待打印");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if ((mOrder.Status == 5) && (mOrder.PayStatus == 2 || mOrder.PayTypeId == 1)) {
                mTvOrderStatus.setText("待发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrder.Status == 6) {
                mTvOrderStatus.setText("待收货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrder.Status == 7) {
                mTvOrderStatus.setText("已完成");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrder.Status == 8) {
                mTvOrderStatus.setText("已作废");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrder.Status == 10) {
                mTvOrderStatus.setText("部分发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                // Any Status not matched above, including 4 or 5 without the payment condition,
                // hides the whole banner.
                mLayoutOrderStatus.setVisibility(View.GONE);
            }
        }

        mTvRecipient.setText(mOrder.ReceiveName);
        mTvPhone.setText(mOrder.ReceiveMobile);
        mTvAddressee.setText(mOrder.ReceiveAddress);

        // Items are replaced only when the list has entries, so a null or empty list leaves the
        // adapter as it was.
        if (mOrder.OrderItems != null && !mOrder.OrderItems.isEmpty()) {
            itemAdapter.setNewData(mOrder.OrderItems);
        }

    }

    @Override
    public void orderDetailSuccess(OrderDetail orderDetail) {

        // If any required part is missing or empty, a message is shown and the screen closes after
        // 3000 ms. The return stops the rest from touching views with incomplete data.
        if (orderDetail == null || orderDetail.OrderInfo == null || orderDetail.OrderInfo.isEmpty()
                || orderDetail.OrderItem == null || orderDetail.OrderItem.isEmpty()) {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
            return;
        }

        // Only the first OrderInfo entry is used.
        OrderInfo orderInfo = orderDetail.OrderInfo.get(0);

        // PayStatus is a string in this reply. Inside the unpaid branch, a non-online or voided
        // order falls through to the same Status chain. For example, PayStatus "0", PayTypeId 1
        // and Status 4 are not to-pay, since PayTypeId is not above 1, and they show 待打印.
        if (orderInfo.PayStatus.equals("0") || orderInfo.PayStatus.equals("3")) {
            if (orderInfo.PayTypeId > 1 && orderInfo.Status != 8) {
                mTvOrderStatus.setText("待付款");
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.convertMoneyFormat(orderInfo.Payables - orderInfo.PaidMoney));
                mTvOrderPayables.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                if (orderInfo.Status == 3) {
                    mTvOrderStatus.setText("待确认");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if ((orderInfo.Status == 4) && (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1)) {
                    mTvOrderStatus.setText("待打印");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if ((orderInfo.Status == 5) && (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1)) {
                    mTvOrderStatus.setText("待发货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 6) {
                    mTvOrderStatus.setText("待收货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 7) {
                    mTvOrderStatus.setText("已完成");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 8) {
                    mTvOrderStatus.setText("已作废");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 10) {
                    mTvOrderStatus.setText("部分发货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else {
                    mLayoutOrderStatus.setVisibility(View.GONE);
                }
            }
        } else {
            // When PayStatus is neither "0" nor "3", there is no to-pay case and only the Status
            // chain decides the banner.
            if (orderInfo.Status == 3) {
                mTvOrderStatus.setText("待确认");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if ((orderInfo.Status == 4) && (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1)) {
                mTvOrderStatus.setText("待打印");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if ((orderInfo.Status == 5) && (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1)) {
                mTvOrderStatus.setText("待发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (orderInfo.Status == 6) {
                mTvOrderStatus.setText("待收货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (orderInfo.Status == 7) {
                mTvOrderStatus.setText("已完成");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (orderInfo.Status == 8) {
                mTvOrderStatus.setText("已作废");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (orderInfo.Status == 10) {
                mTvOrderStatus.setText("部分发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                mLayoutOrderStatus.setVisibility(View.GONE);
            }
        }

        // The reply's items always replace whatever initOrderView loaded from the intent order.
        itemAdapter.setNewData(orderDetail.OrderItem);

        // When a consignee list is present, a null first entry or one with an empty name or mobile
        // shows the self-pickup label instead of the address. Otherwise the address is built by
        // joining Province, City, Area and Address with no separators.
        if (orderDetail.Consignee != null && !orderDetail.Consignee.isEmpty()) {
            Consignee consignee = orderDetail.Consignee.get(0);
            if (consignee == null || StringUtils.isEmpty(consignee.Name) || StringUtils.isEmpty(consignee.Mobile)) {
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            } else {
                mTvSelfExtraction.setVisibility(View.GONE);
                mLayoutAddressee.setVisibility(View.VISIBLE);
                mTvRecipient.setText(consignee.Name);
                mTvPhone.setText(consignee.Mobile);
                mTvAddressee.setText(consignee.Province + consignee.City + consignee.Area + consignee.Address);
            }
        } else {
            // With no consignee list, only IsDelivery 0 switches to self-pickup; any other value
            // leaves both views as they were.
            if (orderInfo.IsDelivery == 0) {
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            }
        }

        // Posted only after the views are updated, so any subscriber for OrderDetail receives the
        // same reply.
        EventBus.getDefault().post(orderDetail);
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the no-network toast and then switches to the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * Across these four methods the page-state codes are 0 normal, 1 loading, 2 error and 3 empty.
     */
    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        // The dialog text is fixed here; dismissLoadingDialog closes the same dialog.
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class's teardown.
        super.onDestroy();
    }
}
