/*
 * Acts as the presenter for a cart screen whose items are grouped by seller, and relays between an
 * IGenerationOrderView and three business singletons (UserBiz, ShoppingBiz, CategoryBiz). Loading
 * the cart hands the sellers to the view, then starts gift, discount and coupon requests side by
 * side; a per-load flag set releases their combined result to the view only once all three have
 * answered. The file also flattens sellers into list rows and computes each row's price and points
 * from its price string and ladder discounts. It checks minimum order quantities before settlement
 * and pushes quantity, check-state and delete changes to the cart, keeping CategoryBiz counts in
 * step. Results from callbacks reach the view through AndroidSchedulers.mainThread() workers.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

import android.text.SpannableString;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no cart data of its own; each load creates its own listener, which keeps that load's gift,
 * discount and coupon results and flags.
 */
public class GenShoppingPresenter implements BasePresenter {
    /**
     * Target of every callback; result handlers mostly call it without a null check, so the view
     * must outlive pending requests.
     */
    private IGenerationOrderView mGenerationOrderView;
    private UserBiz mUserBiz;
    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;

    /**
     * The view is asked for its context three times here, so it must be non-null and ready before
     * construction.
     */
    public GenShoppingPresenter(IGenerationOrderView genOrderView) {
        this.mGenerationOrderView = genOrderView;

        mUserBiz = UserBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
        mShoppingBiz = ShoppingBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
        mCategoryBiz = CategoryBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
    }

    public void saveShoppingCartNum(int num) {
        int nums = num;
        // Clamps a negative count to zero, so saving -3 stores 0.
        if (num < 0) {
            nums = 0;
        }
        mUserBiz.saveShoppingCartNum(nums);
    }

    public int getShoppingCartNum() {
        return mUserBiz.getShoppingCartNum();
    }

    /**
     * Only delegates to UserBiz; this presenter keeps no login state.
     */
    public void exitStoreLogin() {
        mUserBiz.removeStoreLogin();
    }

    /**
     * Uses the get* family of ShoppingBiz calls, while loadShoppingData uses the request* family
     * with the same fan-out of three follow-up calls.
     */
    public void initShoppingData() {
        mShoppingBiz.getShoppingCartData(new MyResponseListener<List<Seller>>() {

            // Filled in by the three follow-up callbacks and read only by checkGetDiscountStatus
            // once all flags are set.
            private HashMap<String, SpannableString> giftMap;
            private List<Discount> discountList;
            private List<Coupon> couponList;

            // The three flags belong to this listener instance, so each call of initShoppingData
            // starts with all three false.
            boolean isGetGiftOk = false;
            boolean isGetDiscountOk = false;
            boolean isGetCouponsOk = false;

            @Override
            public void onResponse(final List<Seller> data) {
                // A null or empty seller list leaves the view untouched here; no empty page is
                // shown on this path.
                if (data != null && !data.isEmpty()) {
                    // Seller data goes to the view first, before the three follow-up requests are
                    // started, so the list can render while they run.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (mGenerationOrderView != null) {
                                mGenerationOrderView.completeRefresh();
                            }
                            mGenerationOrderView.getShoppingData(data);
                        }
                    });

                    // The gift, discount and coupon calls are started together; any of them may
                    // finish first, which is why each one re-checks all three flags.
                    mShoppingBiz.getGiftData(data, new MyResponseListener<HashMap<String, SpannableString>>() {
                        @Override
                        public void onResponse(HashMap<String, SpannableString> mData) {
                            giftMap = mData;
                            isGetGiftOk = true;
                            checkGetDiscountStatus();
                        }

                        @Override
                        public void onError(String msg) {
                            // A failed request still sets its flag, using an empty collection, so
                            // one failure cannot keep getDiscountData from being called.
                            giftMap = new HashMap<>();
                            isGetGiftOk = true;
                            checkGetDiscountStatus();
                        }
                    });

                    mShoppingBiz.getDiscountData(data, new MyResponseListener<List<Discount>>() {
                        @Override
                        public void onResponse(List<Discount> data) {
                            discountList = data;
                            isGetDiscountOk = true;
                            checkGetDiscountStatus();
                        }

                        @Override
                        public void onError(String msg) {
                            discountList = new ArrayList<>();
                            isGetDiscountOk = true;
                            checkGetDiscountStatus();
                        }
                    });

                    // Unlike the gift and discount calls, this coupon request takes no seller
                    // list; on success the coupons are also stored on MyApplication.
                    mShoppingBiz.getCouponsData(new MyResponseListener<List<Coupon>>() {
                        @Override
                        public void onResponse(List<Coupon> mData) {
                            MyApplication.getInstance().setCouponsList(mData);
                            couponList = mData;
                            isGetCouponsOk = true;
                            checkGetDiscountStatus();
                        }

                        @Override
                        public void onError(String msg) {
                            couponList = new ArrayList<>();
                            isGetCouponsOk = true;
                            checkGetDiscountStatus();
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {

            }

            // Called after every follow-up result; the view call fires only after the last of the
            // three arrives, whatever their order.
            private void checkGetDiscountStatus() {

                if (isGetGiftOk && isGetDiscountOk && isGetCouponsOk) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.getDiscountData(giftMap, discountList, couponList);
                        }
                    });
                }
            }

        });
    }

    /**
     * isInit also runs initShoppingData first; isPull marks a pull-to-refresh, which controls
     * completeRefresh and whether the loading page is shown.
     */
    public void loadShoppingData(final boolean isInit, final boolean isPull) {
        if (isInit) {
            initShoppingData();
        }
        // With no network on first load only a toast appears; on later loads the error page is
        // also shown and any pull-refresh spinner is ended.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isInit) {
                mGenerationOrderView.showNetErrorToast();
            } else {
                if (isPull) {
                    mGenerationOrderView.completeRefresh();
                }
                mGenerationOrderView.showNetErrorToast();
                mGenerationOrderView.showErrorPage();
            }
        } else {
            // A pull-to-refresh already shows its own indicator, so the full loading page is shown
            // only for non-pull loads.
            if (!isPull) {
                mGenerationOrderView.showLoadingPage();
            }
            // Same flag-join pattern as in initShoppingData, with its own fields, so a refresh
            // never reuses the flags of an earlier load.
            mShoppingBiz.requstShoppingCartData(new MyResponseListener<List<Seller>>() {

                private HashMap<String, SpannableString> giftMap;
                private List<Discount> discountList;
                private List<Coupon> couponList;

                boolean isGetGiftOk = false;
                boolean isGetDiscountOk = false;
                boolean isGetCouponsOk = false;

                @Override
                public void onResponse(final List<Seller> data) {
                    if (data != null && !data.isEmpty()) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (mGenerationOrderView != null) {
                                    mGenerationOrderView.completeRefresh();
                                }
                                mGenerationOrderView.getShoppingData(data);
                            }
                        });

                        mShoppingBiz.requestGiftData(data, new MyResponseListener<HashMap<String, SpannableString>>() {
                            @Override
                            public void onResponse(HashMap<String, SpannableString> mData) {
                                giftMap = mData;
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String msg) {
                                giftMap = new HashMap<>();
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }
                        });

                        mShoppingBiz.requestDiscountData(data, new MyResponseListener<List<Discount>>() {
                            @Override
                            public void onResponse(List<Discount> mData) {
                                discountList = mData;
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String msg) {
                                discountList = new ArrayList<>();
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }
                        });

                        // Here the coupon request receives the seller list, and success also
                        // updates the coupon list held by MyApplication.
                        mShoppingBiz.requestCouponsData(data, new MyResponseListener<List<Coupon>>() {
                            @Override
                            public void onResponse(List<Coupon> mData) {
                                MyApplication.getInstance().setCouponsList(mData);
                                couponList = mData;
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String msg) {
                                couponList = new ArrayList<>();
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }
                        });

                    } else {
                        // An empty or null cart ends any pull-refresh and shows the empty page
                        // instead of the list.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (isPull) {
                                    mGenerationOrderView.completeRefresh();
                                }
                                mGenerationOrderView.showEmptyPage();
                            }
                        });
                    }
                }

                @Override
                public void onError(String msg) {
                    // A failed cart request shows the error page; the three follow-up requests are
                    // never started in this case.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGenerationOrderView.completeRefresh();
                            }
                            mGenerationOrderView.showErrorPage();
                        }
                    });
                }

                // The view's getDiscountData is called at most once per load, when the last of the
                // three flags turns true.
                private void checkGetDiscountStatus() {
                    if (isGetGiftOk && isGetDiscountOk && isGetCouponsOk) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGenerationOrderView.getDiscountData(giftMap, discountList, couponList);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Turns sellers into one flat list of Product rows: one row per entry of a product's Goods_2,
     * or the product itself when it has none; sellers with no products add nothing.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<Seller> sellers) {

        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        for (Seller seller : sellers) {
            if (seller.Products == null || seller.Products.isEmpty()) {
                continue;
            }
            List<Product> productList = new ArrayList<>();
            for (Product totalProduct : seller.Products) {
                // For example, a seller whose first product has three goods and whose second has
                // none yields four rows: three built here and the second product itself.
                List<Goods> goodsList = totalProduct.Goods_2;
                if (goodsList != null && !goodsList.isEmpty()) {
                    for (Goods goods : goodsList) {
                        // Each spec row is a new Product combining seller fields, product-level
                        // fields (name, category, brand, unit) and goods-level fields.
                        Product product = new Product();
                        product.FKFlag = 2;
                        product.FKId = seller.Id;
                        product.SupplierId = seller.Id;
                        product.SupplierName = seller.Name;
                        product.ProductId = goods.ProductId;
                        product.ProductGoodsId = goods.GoodsId;
                        product.GoodsId = goods.GoodsId;
                        product.DefaultPic = goods.DefaultPic;
                        product.SpecValue = goods.SpecValue;
                        product.ProductName = totalProduct.ProductName;
                        product.CategoryId = totalProduct.CategoryId;
                        product.BrandId = totalProduct.BrandId;
                        product.ProductNum = goods.GoodsNumber;
                        product.CartCount = goods.CartCount;
                        product.AddCartTime = goods.AddCartTime;
                        product.IsDeduction = goods.IsDeduction;
                        // IsDeduction is copied as is, and HasDeduction is true only when it
                        // equals 1.
                        product.HasDeduction = goods.IsDeduction == 1 ? true : false;
                        product.DeductionIntegral = goods.DeductionIntegral;
                        product.PriceType = goods.PriceType;
                        product.SaleMode = goods.SaleMode;
                        product.SalesPrice = goods.SalesPrice;
                        product.SalesIntegral = goods.SalesIntegral;
                        product.IsSingle = "1";
                        product.Deductrate = goods.Deductrate;  //抵扣比例
                        product.PriceRule = goods.PriceRule;      //价格规则
                        product.Unit = totalProduct.Unit;
                        product.logId = goods.Id;
                        product.BarCode = goods.BarCode;    //条形码
                        product.Radix = goods.Radix;
                        product.Stock = goods.Stock; //库存
                        product.Shelved = goods.Shelved; //上架状态
                        product.ZeroStockBuy = goods.ZeroStockBuy; //可否零库存下单
                        product.MinQuantity = goods.MinQuantity;
                        product.DiscountType = goods.DiscountType;
                        product.DiscountId = goods.DiscountId;
                        //已上架且有库存，或允许零库存下单时，沿用选中状态；否则取消选中
                        if ((goods.Shelved != 0 && goods.Stock != 0) || goods.ZeroStockBuy != 0) {
                            product.IsChecked = goods.IsChecked == 1 ? true : false;
                        } else {
                            // For example, Shelved 1, Stock 0 and ZeroStockBuy 0 leave the row
                            // unchecked even if the server marked it checked.
                            product.IsChecked = false;
                        }
                        productList.add(product);
                    }
                } else {        //标准品
                    // A product without goods is reused as the same object and only has IsSingle
                    // set, so the caller's Seller data is changed in place.
                    totalProduct.IsSingle = "1";
                    productList.add(totalProduct);
                }

            }
            // Rows keep seller order, then product order, then goods order within each product.
            multiItemEntityList.addAll(productList);
        }

        return multiItemEntityList;
    }

    /**
     * 获得选中商品项计算价格和积分
     *
     * @param product
     * @return
     */
    public CartPrice getCartPrice(Product product) {
        // Price and points start at zero, so an empty priceStr yields 0 price and 0 points before
        // any discount.
        CartPrice cartPrice = new CartPrice();
        cartPrice.price = 0;
        cartPrice.integral = 0;
        // The quantity used as the multiplier comes from ProductNum, so callers must set the
        // current quantity before calling.
        cartPrice.num = product.ProductNum;
        //积分抵现比例
        cartPrice.deductrate = product.Deductrate;
        //innerPriceStr 用于计算价钱
        String innerPriceStr = product.priceStr;
        if (!TextUtils.isEmpty(innerPriceStr)) {//价格字符串不为空
            // Three formats are parsed: "¥P+I积分", "¥P" and "I积分"; for "¥12.5+3积分" with num 2,
            // price = round(12.5*2*100)/100.0 = 25.0 and points = 600/100 = 6.
            if (innerPriceStr.startsWith("\u00A5")) {
                //判断是否有积分
                if (innerPriceStr.contains("积分")) {
                    //cartPrice.price 使用double带来的风险，这里计算时使用round方式
                    cartPrice.price = Math.round(Double.parseDouble(innerPriceStr.substring(innerPriceStr.indexOf("\u00A5")+1, innerPriceStr.indexOf("+"))) * cartPrice.num*100)/100.0;
                    // Points use integer division after rounding, so any fraction is dropped: 1.5
                    // points per unit with num 1 gives 150/100 = 1.
                    cartPrice.integral = (int) Math.round(Double.parseDouble(innerPriceStr.substring(innerPriceStr.indexOf("+") + 1, innerPriceStr.indexOf("积"))) * cartPrice.num*100)/100;
                } else {
                    cartPrice.price = Math.round(Double.parseDouble(innerPriceStr.substring(innerPriceStr.indexOf("\u00A5")+1, innerPriceStr.length())) * cartPrice.num * 100)/100.0;
                }
            } else {
                // A string that does not start with the yen sign is read as points only; "20积分"
                // with num 3 gives 60 points and price stays 0.
                cartPrice.integral = (int) Math.round(Double.parseDouble(innerPriceStr.substring(0, innerPriceStr.indexOf("积")))*cartPrice.num*100)/100;
            }
        }

        // Discounts change only the price; points are never reduced by a discount.
        if (product.discountList != null && !product.discountList.isEmpty()) {//规则不为空
            //获得ID最小的优惠进行使用
            Discount discount = null;
            // Only the discount with the smallest Id is applied; the others in the list are
            // ignored.
            for (Discount dt : product.discountList) {
                if (discount == null || discount.Id > dt.Id) {
                    discount = dt;
                }
            }
            if (discount != null) {
                PromotLadder promotLadder;
                // Modes 1 and 2 choose a ladder step by price, modes 4 and 5 by quantity; any
                // other mode leaves the price unchanged.
                switch (discount.DiscountMode) {
                    case 1://不打折+金额
                        // For example, price 200 with a step of MinimumValue 100 and DiscountValue
                        // 20 becomes 180 in mode 1.
                        promotLadder = mShoppingBiz.getPromotLadderByPrice(cartPrice.price, discount.PromotLadder);
                        if (null != promotLadder && cartPrice.price >= promotLadder.MinimumValue) {
                            cartPrice.price = cartPrice.price - promotLadder.DiscountValue;
                        }
                        break;
                    case 2://打折+金额
                        // Here DiscountValue acts as a multiplier: price 200 with DiscountValue
                        // 0.9 becomes 180.
                        promotLadder = mShoppingBiz.getPromotLadderByPrice(cartPrice.price, discount.PromotLadder);
                        if (null != promotLadder && cartPrice.price >= promotLadder.MinimumValue) {
                            cartPrice.price = cartPrice.price * promotLadder.DiscountValue;
                        }
                        break;
                    case 4://不打折+数量
                        // The step is chosen by quantity, but the reduction is still taken from
                        // the price, so 5 units at total 50 with a 10-off step become 40.
                        promotLadder = mShoppingBiz.getPromotLadderByNum(product.ProductNum, discount.PromotLadder);
                        if (null != promotLadder && cartPrice.num >= promotLadder.MinimumValue) {
                            cartPrice.price = cartPrice.price - promotLadder.DiscountValue;
                        }
                        break;
                    case 5://打折+数量
                        promotLadder = mShoppingBiz.getPromotLadderByNum(product.ProductNum, discount.PromotLadder);
                        if (null != promotLadder && cartPrice.num >= promotLadder.MinimumValue) {
                            cartPrice.price = cartPrice.price * promotLadder.DiscountValue;
                        }
                        break;
                }
            }
        }
        //价格不能为负
        cartPrice.price = cartPrice.price > 0 ? cartPrice.price : 0;

        // Price is never negative after this clamp, so a 30 reduction on a 20 price gives 0.
        return cartPrice;
    }

    /**
     * 返回总价字符串
     *
     * @param cartPriceList
     * @return
     */
    public String getTotalPrice(List<CartPrice> cartPriceList) {
        // A null list yields totals of 0 and 0, which are still passed on for formatting.
        double totalPrice = 0;
        int totalIntegral = 0;
        if (cartPriceList != null) {
            for (CartPrice cartPrice : cartPriceList) {
                totalPrice += cartPrice.price;
                totalIntegral += cartPrice.integral;
            }
        }
        // The returned string comes from ShoppingBiz.getPriceRules; this method only sums price
        // and points.
        return mShoppingBiz.getPriceRules(totalPrice, totalIntegral);
    }

    /**
     * 根据supplierId删除产品
     *
     * @param supplierId
     */
    public void deleteProduct(int supplierId, int productId, int goodsId) {

        // The cart delete comes first, then CategoryBiz's count for that product and supplier is
        // updated, so the product page can show the new count.
        mShoppingBiz.deleteGoods(supplierId, productId, goodsId);
        //同步商品首页
        mCategoryBiz.updateProductNum(productId, supplierId);
    }

    /**
     * Note the argument order: supplierId first, then productId.
     */
    public int getProductNum(int supplierId, int productId) {
        return mCategoryBiz.getProductNum(supplierId, productId);
    }

    /**
     * 更新商品的选中状态
     *
     * @param products
     */
    public void updateCartIsChecked(List<Product> products, boolean isChecked) {
        // Offline, no request is sent and the local check state stays as the caller set it.
        if (!MyApplication.getInstance().isNetWork()) {
            mGenerationOrderView.showNetErrorToast();
        } else {
            // Both callbacks are empty, so the view is not told whether the server accepted the
            // change.
            mShoppingBiz.updateCartIsChecked(products, isChecked, new MyResponseListener<String>() {
                @Override
                public void onResponse(String json) {
                    //成功不需要提示
                }

                @Override
                public void onError(String s) {

                }
            });
        }
    }

    /**
     * 删除选中的产品
     *
     * @param product
     * @param position
     */
    public void deleteProductOnPosition(final Product product, final int position) {
        // The single product is wrapped in a list because deleteCartProduct takes a list.
        List<Product> productList = new ArrayList<>();
        productList.add(product);
        // The view removes the row only after the server confirms, using the position captured at
        // the time of the call.
        mShoppingBiz.deleteCartProduct(productList, new MyResponseListener<String>() {
            @Override
            public void onResponse(String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.deleteProdudtResult(product, position);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // On failure the row stays, and the toast names the product so the user knows
                // which delete failed.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.showErrorToast(product.ProductName + "删除失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * 点击结算下单
     *
     * @param productList
     * @param buyType
     */
    public void commitSettlement(List<Product> productList, String buyType) {
        // Offline, nothing is validated or sent; only the network toast appears.
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog is shown before validation, so each early return below must dismiss it
            // first.
            mGenerationOrderView.showLoadingDialog("提交中……");

            //订单校验：数量不能低于最小起批量
            for (Product itemProduct : productList) {
                // Takes the smallest MinQuantity among the price rules; a zero value counts as
                // unset, so rules [0, 8] give 8 and [10, 5, 20] give 5.
                int miniQuantity = 0;
                if (itemProduct.PriceRule != null && itemProduct.PriceRule.size() > 0) {
                    for (PriceRules rules : itemProduct.PriceRule) {
                        if (miniQuantity == 0) {
                            miniQuantity = rules.MinQuantity;
                        } else {
                            if (rules.MinQuantity < miniQuantity) {
                                miniQuantity = rules.MinQuantity;
                            }
                        }
                    }
                }
                // With no price rules the minimum stays 0 and any non-negative quantity passes;
                // the first product that fails stops the whole settlement.
                if (itemProduct.ProductNum < miniQuantity) {
                    mGenerationOrderView.dismissLoadingDialog();
                    mGenerationOrderView.showErrorToast(String.format("%1$s不满足起批数量", itemProduct.ProductName));
                    return;
                }
            }


            // The server response string goes to the view unchanged to open the order screen.
            mShoppingBiz.commitSettlement(productList, buyType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.dismissLoadingDialog();
                            mGenerationOrderView.startOrderActivity(json);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.dismissLoadingDialog();
                            mGenerationOrderView.showErrorToast(msg);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    /**
     * Price text for one product comes entirely from ShoppingBiz.handlerPriceRules.
     */
    public String getProductPrice(Product product) {
        return mShoppingBiz.handlerPriceRules(product);
    }


    /**
     * Returns ShoppingBiz's price-rule text for the product, without change.
     */
    public String getProductPriceRules(Product product) {
        return mShoppingBiz.getPriceRulesData(product);
    }

    /**
     * 优惠券打折计算
     *
     * @param product
     * @return
     */
    public List<String> calculateDiscount(Product product, Discount discount) {
        // The result list comes from ShoppingBiz; this presenter does not read or change it.
        return mShoppingBiz.calculateDiscount(product, discount);
    }

    /**
     * 点击+-号处理
     *
     * @param product
     * @param position
     * @param isSubNum
     */
    public void addOrSubProductNum(final Product product, final int position, boolean isSubNum) {

        // Zero or negative MinQuantity and Radix fall back to 1, so a product without batch
        // settings steps by one with a minimum of one.
        int minimumBatch = product.MinQuantity > 0 ? product.MinQuantity : 1;//最小起批量
        int batchQuantity = product.Radix > 0 ? product.Radix : 1;//起批倍数
        int productNum;

        // The step is always one Radix up or down from the current ProductNum.
        if (isSubNum) {
            productNum = product.ProductNum - batchQuantity;
        } else {
            productNum = product.ProductNum + batchQuantity;
        }
        // The minimum is recomputed from the step by CommonUtils before it is compared.
        minimumBatch = CommonUtils.getMinimumBatch(minimumBatch, batchQuantity);//根据起批基数去计算实际的起批数量
        // Below the minimum the quantity is raised to it; if the computed minimum is 10 and the
        // count is 0, adding gives 1, which becomes 10 without a message.
        if (productNum < minimumBatch) {
            productNum = minimumBatch;
            // The message appears only when the product already has a quantity; for a decrease the
            // method then stops, so no request is sent.
            if (product.ProductNum > 0) {
                mGenerationOrderView.showErrorMessage("已经是最低起批数");
                // An increase from a count still under the minimum, such as 3 to 4 with minimum
                // 10, shows the message but still proceeds with 10.
                if (isSubNum) {
                    return;
                }
            }
        } else {
            // At or above the minimum, the new quantity is adjusted by
            // CommonUtils.getMultipleRedix using the step size.
            productNum = CommonUtils.getMultipleRedix(productNum, batchQuantity);
        }
        // The computed quantity is passed on as the second argument of changeProductNum.
        changeProductNum(product, productNum, position);
    }

    /**
     * 请求网络去修改商品数量
     *
     * @param product
     * @param subOrAddNum
     * @param position
     */
    public void changeProductNum(final Product product, final int subOrAddNum, final int position) {
        // The request is built from a new Goods, so the product itself is not changed here.
        final Goods goods = new Goods();
        goods.SupplierId = product.SupplierId;
        goods.ProductId = product.ProductId;
        // A GoodsId of 0 falls back to ProductGoodsId, which lets rows built from spec goods and
        // standard products both send an id.
        goods.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        goods.SpecValue = product.SpecValue;
        // ProductNum already holds the new quantity (the adapter sets it before calling);
        // subOrAddNum is only the change, passed on to the view for the cart badge.
        goods.GoodsNumber = product.ProductNum;
        goods.DiscountId = product.DiscountId;
        goods.DiscountType = product.DiscountType;
        // The cart quantity sent is goods.GoodsNumber, taken from product.ProductNum.
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer integer) {
                // Local category data is updated in order: the goods count first, then the product
                // count, then that count is read back, so the read sees both updates.
                mCategoryBiz.updateGoodsNumById(goods.GoodsId, product.SupplierId, product.ProductNum);
                mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId);
                final int pnum = mCategoryBiz.getProductNum(product.SupplierId, product.ProductId);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The view gets the product, its row position, the count read back from
                        // CategoryBiz and the second argument exactly as passed in.
                        mGenerationOrderView.notifyAdapterChanged(product, position, pnum, subOrAddNum);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

}
