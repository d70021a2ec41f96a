/*
 * Drives the shopping cart screen by loading the cart, working out prices and sending the user's
 * cart edits to the business layer. Cart sellers come first from a cache and then, when the device
 * is online, from the server. For each seller list, gift, discount and coupon data are requested
 * side by side, and the view gets them together once all three have reported back. Sellers are
 * flattened into a mixed seller/product list for the adapter, and each line's price is computed
 * from its price string and discount ladder. Quantity, check-state, delete and settlement calls go
 * through ShoppingBiz, and view updates from biz callbacks are scheduled onto the Android main
 * thread.
 */
package com.example.ecrbtb.mvp.shopping.presenter;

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
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.example.ecrbtb.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShoppingPresenter implements BasePresenter {
    private IShoppingView mIShoppingView;
    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;


    /**
     * Both biz objects are fetched as singletons from the view's context, so the view must already
     * be able to supply a context when the presenter is constructed.
     */
    public ShoppingPresenter(IShoppingView shoppingView) {
        mIShoppingView = shoppingView;
        mShoppingBiz = ShoppingBiz.getInstance(mIShoppingView.getShoppingContext());
        mCategoryBiz = CategoryBiz.getInstance(mIShoppingView.getShoppingContext());
    }

    /**
     * 先取缓存数据，如果有缓存数据进行展示
     */
    public void initShoppingData() {
        // Each call builds a fresh anonymous listener, so the three flags and three results below
        // are per-load state. Each sub-request sets its flag on success or on error, and on error
        // it substitutes an empty collection. The view therefore gets non-null gift, discount and
        // coupon collections even when a request fails, as long as the successful results
        // themselves are non-null.
        mShoppingBiz.getShoppingCartData(new MyResponseListener<List<Seller>>() {
            boolean isGetGiftOk = false;
            boolean isGetDiscountOk = false;
            boolean isGetCouponsOk = false;
            HashMap<String, SpannableString> giftMap;
            List<Discount> discountList;
            List<Coupon> couponList;

            @Override
            public void onResponse(final List<Seller> data) {
                // A null or empty cached list does nothing at all: no view call and no
                // sub-requests. The empty page is only shown by the network path in
                // loadShoppingData.
                if (data != null && !data.isEmpty()) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (mIShoppingView != null) {
                                mIShoppingView.completeRefresh();
                            }
                            mIShoppingView.getShoppingData(data);
                        }
                    });
                    //获取赠品信息
                    mShoppingBiz.getGiftData(data, new MyResponseListener<HashMap<String, SpannableString>>() {
                        @Override
                        public void onResponse(HashMap<String, SpannableString> mData) {
                            giftMap = mData;
                            isGetGiftOk = true;
                            checkGetDiscountStatus();
                        }

                        @Override
                        public void onError(String error) {
                            giftMap = new HashMap<>();
                            isGetGiftOk = true;
                            checkGetDiscountStatus();
                        }
                    });
                    //获取优惠信息
                    mShoppingBiz.getDiscountData(data, new MyResponseListener<List<Discount>>() {
                        @Override
                        public void onResponse(List<Discount> data) {
                            discountList = data;
                            isGetDiscountOk = true;
                            checkGetDiscountStatus();
                        }

                        @Override
                        public void onError(String error) {
                            discountList = new ArrayList<>();
                            isGetDiscountOk = true;
                            checkGetDiscountStatus();
                        }
                    });
                    //获取优惠券信息
                    mShoppingBiz.getCouponsData(new MyResponseListener<List<Coupon>>() {
                        @Override
                        public void onResponse(List<Coupon> mData) {
                            MyApplication.getInstance().setCouponsList(mData);
                            couponList = mData;
                            isGetCouponsOk = true;
                            checkGetDiscountStatus();
                        }

                        @Override
                        public void onError(String error) {
                            couponList = new ArrayList<>();
                            isGetCouponsOk = true;
                            checkGetDiscountStatus();
                        }
                    });
                }
            }

            // A cache read failure is ignored; what the user finally sees is decided by the
            // network load in loadShoppingData.
            @Override
            public void onError(String error) {

            }

            // Called after every sub-request completes. Only the call that finds all three flags
            // set posts the combined result to the view, whatever order the three requests finish
            // in.
            private void checkGetDiscountStatus() {
                if (isGetGiftOk && isGetDiscountOk && isGetCouponsOk) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.getDiscountData(giftMap, discountList, couponList);
                        }
                    });
                }
            }
        });
    }

    /**
     * With isInit the cache is shown first and the network load then follows regardless. When
     * offline, an init load only toasts, leaving any cached data on screen. A non-init load also
     * ends a pull refresh and shows the error page. For example, isInit=false and isPull=true
     * while offline calls completeRefresh, then the toast, then showErrorPage.
     */
    public void loadShoppingData(final boolean isInit, final boolean isPull) {
        if (isInit) {
            initShoppingData();
        }
        if (!MyApplication.getInstance().isNetWork()) {
            if (isInit) {
                mIShoppingView.showNetErrorToast();
            } else {
                if (isPull) {
                    mIShoppingView.completeRefresh();
                }
                mIShoppingView.showNetErrorToast();
                mIShoppingView.showErrorPage();
            }
        } else {
            // A pull-to-refresh already has its own spinner, so the full loading page is shown
            // only for non-pull loads.
            if (!isPull) {
                mIShoppingView.showLoadingPage();
            }

            // Same aggregation scheme as initShoppingData, but the data comes from the server and
            // empty or failed results are reported to the view.
            mShoppingBiz.requstShoppingCartData(new MyResponseListener<List<Seller>>() {
                boolean isGetGiftOk = false;
                boolean isGetDiscountOk = false;
                boolean isGetCouponsOk = false;
                HashMap<String, SpannableString> giftMap;
                List<Discount> discountList;
                List<Coupon> couponList;

                @Override
                public void onResponse(final List<Seller> data) {
                    if (data != null && !data.isEmpty()) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (mIShoppingView != null) {
                                    mIShoppingView.completeRefresh();
                                }
                                mIShoppingView.getShoppingData(data);
                            }
                        });
                        //获取赠品信息
                        mShoppingBiz.requestGiftData(data, new MyResponseListener<HashMap<String, SpannableString>>() {
                            @Override
                            public void onResponse(HashMap<String, SpannableString> mData) {
                                giftMap = mData;
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                giftMap = new HashMap<>();
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                        //获取优惠信息
                        mShoppingBiz.requestDiscountData(data, new MyResponseListener<List<Discount>>() {
                            @Override
                            public void onResponse(List<Discount> mData) {
                                discountList = mData;
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                discountList = new ArrayList<>();
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                        //获取优惠券信息
                        mShoppingBiz.requestCouponsData(data, new MyResponseListener<List<Coupon>>() {
                            @Override
                            public void onResponse(List<Coupon> mData) {
                                MyApplication.getInstance().setCouponsList(mData);
                                couponList = mData;
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                couponList = new ArrayList<>();
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                    } else {
                        // The server returned no sellers: stop any pull refresh and show the empty
                        // page rather than leaving stale cached data.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (isPull) {
                                    mIShoppingView.completeRefresh();
                                }
                                mIShoppingView.showEmptyPage();
                            }
                        });

                    }
                }

                @Override
                public void onError(final String error) {
                    // Only the cart request's failure shows the error page; failures of the gift,
                    // discount or coupon requests are absorbed as empty collections.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mIShoppingView.completeRefresh();
                            }
                            mIShoppingView.showErrorPage();
                        }
                    });
                }

                private void checkGetDiscountStatus() {
                    if (isGetGiftOk && isGetDiscountOk && isGetCouponsOk) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIShoppingView.getDiscountData(giftMap, discountList, couponList);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows the sellers only when every value in the map is true. A null or empty map counts as
     * all done. For example, {a=true, b=false} stops at b and posts nothing, and a null sellers
     * list also posts nothing.
     */
    public void checkLoadState(final List<Seller> sellers, HashMap<String,Boolean> map){
        boolean isAllOk = true;
            if (map != null && map.size() > 0){
                for (Iterator<String> iter = map.keySet().iterator();iter.hasNext();){
                   Boolean isOk = map.get(iter.next());
                    if (!isOk){
                        isAllOk = false;
                        break;
                    }
                }
            }

        if (isAllOk && sellers != null){
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    if (mIShoppingView !=null) {
                        mIShoppingView.completeRefresh();
                        mIShoppingView.getShoppingData(sellers);
                    }
                }
            });
        }
    }
    /**
     * 将数据处理为adapter使用的列表
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<Seller> sellers) {
        // The sort uses Seller's own ordering and reorders the caller's list in place.
        if (sellers != null) {
            Collections.sort(sellers);
        }
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        List<Product> productList;
        boolean isSellerCheck;
        boolean hasSettleSeller = false;
        Product product;
        // Sellers without products add nothing, not even a header row.
        for (Seller seller : sellers) {
            if (seller.Products != null && !seller.Products.isEmpty()) {
                productList = new ArrayList<>();
                isSellerCheck = true;
                for (Product totalProduct : seller.Products) {
                    // A product with no goods entries is kept as a single row unchanged apart from
                    // IsSingle. It has no effect on the seller's check state.
                    if (totalProduct.Goods_2 == null || totalProduct.Goods_2.isEmpty()){
                        totalProduct.IsSingle = "1";
                        productList.add(totalProduct);
                        continue;
                    }
                    List<Goods> goodsList = totalProduct.Goods_2;
                    // Each goods entry becomes its own Product row. Seller fields supply the
                    // supplier and FK ids, the parent product supplies name, category, brand, unit
                    // and ZeroStockBuy, and the goods supply everything else.
                    for (Goods goods : goodsList) {
                        product = new Product();
                        product.FKFlag = 2;
                        product.FKId = seller.Id;
                        product.SupplierId = seller.Id;
                        product.SupplierName = seller.Name;
                        product.ProductId = totalProduct.ProductId;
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
                        // HasDeduction is true only when IsDeduction equals 1; any other value,
                        // including 2, gives false.
                        product.HasDeduction = goods.IsDeduction == 1 ? true : false;
                        product.DeductionIntegral = goods.DeductionIntegral;
                        product.PriceType = goods.PriceType;
                        product.SaleMode = goods.SaleMode;
                        product.SalesPrice = goods.SalesPrice;
                        product.SalesIntegral = goods.SalesIntegral;
                        product.IsSingle = "1";
                        product.Deductrate = goods.Deductrate;
                        product.PriceRule = goods.PriceRule;
                        product.Unit = totalProduct.Unit;
                        product.logId = goods.Id;
                        product.BarCode = goods.BarCode;
                        product.Radix = goods.Radix;
                        product.Stock = goods.Stock;
                        product.Shelved = goods.Shelved;
                        product.ZeroStockBuy = totalProduct.ZeroStockBuy;
                        product.MinQuantity = goods.MinQuantity;
                        product.DiscountType = goods.DiscountType;
                        product.DiscountId = goods.DiscountId;
                        // A row is forced unchecked when it is unshelved or has zero stock and
                        // ZeroStockBuy is 0; otherwise it follows goods.IsChecked == 1. For
                        // example, Shelved=1, Stock=0 and ZeroStockBuy=0 gives false even if the
                        // cart marked it checked.
                        product.IsChecked = (goods.Shelved == 0 || goods.Stock == 0) && totalProduct.ZeroStockBuy == 0 ? false : goods.IsChecked == 1 ? true : false;
                        productList.add(product);
                        // Rows that can't be bought (unshelved or out of stock without
                        // ZeroStockBuy == 1) are listed but skipped for the seller check, so they
                        // never clear the seller's checkbox.
                        if ((product.Shelved == 0 || product.Stock == 0) && product.ZeroStockBuy != 1){
                            continue;
                        }
                        // The seller is checked only if every buyable goods row is checked. A
                        // seller with no buyable rows stays checked.
                        if (!product.IsChecked && isSellerCheck) {
                            isSellerCheck = false;
                        }
                    }
                }
                seller.IsChecked = isSellerCheck;
                // Once a SettleType 1 seller's header has been added, later headers are added only
                // for SettleType 2 sellers, but their products are always appended. For example,
                // sellers A(1), B(1), C(2) give A, A's rows, B's rows, C, C's rows.
                if (!hasSettleSeller || seller.SettleType == 2) {
                    if (seller.SettleType == 1) {
                        hasSettleSeller = true;
                    }
                    multiItemEntityList.add(seller);
                }
                multiItemEntityList.addAll(productList);
            }
        }
        return multiItemEntityList;
    }

    /**
     * Parses the display price string into totals for the whole line. "¥p" yields price only,
     * "¥p+n积分" yields price and points, and a string without a leading ¥ yields points only. Price
     * is rounded to two decimals. Points are rounded as hundredths and then cut by integer
     * division. For example, "¥12.5+30.5积分" with num 3 gives price 37.5 and integral 9150/100 =
     * 91.
     */
    public CartPrice getCartPrice(Product product) {
        CartPrice cartPrice = new CartPrice();
        cartPrice.price = 0;
        cartPrice.integral = 0;
        cartPrice.num = product.ProductNum;
        cartPrice.deductrate = product.Deductrate;
        if (!TextUtils.isEmpty(product.priceStr)) {
            if (product.priceStr.startsWith("¥")) {
                if (product.priceStr.contains("积分")) {
                    // The ¥ part runs up to the plus sign and the points part runs from the plus
                    // sign up to the 积 character. Strings in any other shape will fail to parse.
                    cartPrice.price = Math.round(Double.parseDouble(product.priceStr.substring(product.priceStr.indexOf("¥") + 1, product.priceStr.indexOf("+"))) * cartPrice.num * 100) / 100.0;
                    cartPrice.integral = (int) Math.round(Double.parseDouble(product.priceStr.substring(product.priceStr.indexOf("+") + 1, product.priceStr.indexOf("积"))) * cartPrice.num * 100) / 100;
                } else {
                    cartPrice.price = Math.round(Double.parseDouble(product.priceStr.substring(product.priceStr.indexOf("¥") + 1, product.priceStr.length())) * cartPrice.num * 100) / 100.0;
                }
            } else {
                cartPrice.integral = (int) Math.round(Double.parseDouble(product.priceStr.substring(0, product.priceStr.indexOf("积"))) * cartPrice.num * 100) / 100;
            }
        }
        // When several discounts apply, the one with the smallest Id wins; ties keep the earlier
        // entry.
        if (product.discountList != null && !product.discountList.isEmpty()) {
            Discount discount = null;
            for (Discount dis : product.discountList) {
                if (discount == null || discount.Id > dis.Id){
                    discount = dis;
                }
            }
            if (discount != null) {
                PromotLadder promotLadder;
                // Modes 1 and 2 pick a ladder step by line price, and modes 4 and 5 pick one by
                // quantity. Modes 1 and 4 subtract DiscountValue, while modes 2 and 5 multiply by
                // it. Any other mode leaves the price unchanged, and points are never discounted.
                // For example, price 100 with mode 2 and a step of MinimumValue 80, DiscountValue
                // 0.9 gives 90.
                switch (discount.DiscountMode) {
                    case 1:
                        promotLadder = mShoppingBiz.getPromotLadderByPrice(cartPrice.price, discount.PromotLadder);
                        if (promotLadder != null && cartPrice.price >= promotLadder.MinimumValue) {
                            cartPrice.price -= promotLadder.DiscountValue;
                        }
                        break;
                    case 2:
                        promotLadder = mShoppingBiz.getPromotLadderByPrice(cartPrice.price, discount.PromotLadder);
                        if (promotLadder != null && cartPrice.price >= promotLadder.MinimumValue) {
                            cartPrice.price *= promotLadder.DiscountValue;
                        }
                        break;
                    case 4:
                        promotLadder = mShoppingBiz.getPromotLadderByNum(product.ProductNum, discount.PromotLadder);
                        if (promotLadder != null && cartPrice.num >= promotLadder.MinimumValue) {
                            cartPrice.price -= promotLadder.DiscountValue;
                        }
                        break;
                    case 5:
                        promotLadder = mShoppingBiz.getPromotLadderByNum(product.ProductNum, discount.PromotLadder);
                        if (promotLadder != null && cartPrice.num >= promotLadder.MinimumValue) {
                            cartPrice.price *= promotLadder.DiscountValue;
                        }
                        break;
                }
            }
        }
        // A subtract step larger than the price would go negative, for example 20 minus 30, so the
        // price is clamped to 0.
        cartPrice.price = cartPrice.price > 0 ? cartPrice.price : 0;
        return cartPrice;
    }

    /**
     * A null list sums to zero price and zero points. Building the display string from the two
     * totals is left to ShoppingBiz.getPriceRules.
     */
    public String getTotalPrice(List<CartPrice> cartPriceList) {
        double totalPrice = 0;
        int totalIntegral = 0;
        if (cartPriceList != null) {
            for (CartPrice cartPrice : cartPriceList) {
                totalPrice += cartPrice.price;
                totalIntegral += cartPrice.integral;
            }
        }

        return mShoppingBiz.getPriceRules(totalPrice, totalIntegral);
    }

    /**
     * Removes the goods through ShoppingBiz, then has CategoryBiz update that product's number for
     * the supplier. Both run on the caller's thread and nothing is sent to the view.
     */
    public void deleteProduct(int supplierId, int productId, int goodsId) {
        mShoppingBiz.deleteGoods(supplierId, productId, goodsId);
        mCategoryBiz.updateProductNum(productId, supplierId);
    }

    /**
     * CategoryBiz takes (supplierId, productId) here but updateProductNum takes (productId,
     * supplierId); keep the argument order straight when editing.
     */
    public int getProductNum(int supplierId, int productId) {
        return mCategoryBiz.getProductNum(supplierId, productId);
    }

    /**
     * Offline, only a toast is shown. Online, the outcome of the check-state update is ignored, so
     * the view is neither refreshed nor told about a failure.
     */
    public void updateCartIsChecked(List<Product> products, boolean isChecked) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIShoppingView.showNetErrorToast();
        } else {
            mShoppingBiz.updateCartIsChecked(products, isChecked, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * The single product is wrapped in a list because the biz call deletes lists. On success the
     * view removes the row at the given position, and on failure the toast names the product.
     */
    public void deleteProductOnPosition(final Product product, final int position) {
        List<Product> list = new ArrayList<>();
        list.add(product);
        mShoppingBiz.deleteCartProduct(list, new MyResponseListener<String>() {
            @Override
            public void onResponse(String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.deleteProdudtResult(product, position);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.showErrorToast(product.ProductName + "删除失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * The loading dialog appears before validation, so each early return must dismiss it, as the
     * check below does.
     */
    public void commitSettlement(List<Product> productList, String buyType) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIShoppingView.showNetErrorToast();
        } else {
            mIShoppingView.showLoadingDialog("提交中……");
            //最小起批数检测
            for (Product product:productList){
                // minBatch becomes the smallest MinQuantity among the product's price rules, and a
                // 0 is treated as unset. Rules [10, 5, 20] give 5, so a ProductNum of 3 fails. No
                // rules leaves 0, which every quantity passes.
                int minBatch = 0;
                if (product.PriceRule != null && product.PriceRule.size() > 0){
                    for (PriceRules rules:product.PriceRule){
                        if (minBatch == 0){
                            minBatch = rules.MinQuantity;
                        }else {
                            if (rules.MinQuantity < minBatch){
                                minBatch = rules.MinQuantity;
                            }
                        }
                    }
                }
                // The first product that fails aborts the whole submission before any network
                // call.
                if (product.ProductNum < minBatch){
                    mIShoppingView.dismissLoadingDialog();
                    mIShoppingView.showErrorToast(String.format("%1$s不满足起批数量",product.ProductName));
                    return;
                }
            }
            mShoppingBiz.commitSettlement(productList, buyType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.dismissLoadingDialog();
                            // The settlement response string is handed unchanged to the order
                            // screen.
                            mIShoppingView.startOrderActivity(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.dismissLoadingDialog();
                            mIShoppingView.showErrorToast(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Formatting of the unit price string is done entirely by ShoppingBiz.handlerPriceRules.
     */
    public String getProductPrice(Product product) {
        return mShoppingBiz.handlerPriceRules(product);
    }

    /**
     * Returns ShoppingBiz's price-rule text for the product; this presenter adds nothing to it.
     */
    public String getProductPriceRules(Product product) {
        return mShoppingBiz.getPriceRulesData(product);
    }

    /**
     * Discount text lines come straight from ShoppingBiz.calculateDiscount.
     */
    public List<String> calculateDiscount(Product product, Discount discount) {
        return mShoppingBiz.calculateDiscount(product, discount);
    }

    /**
     * Steps the quantity by Radix, which defaults to 1 when not positive. MinQuantity also
     * defaults to 1 when not positive.
     */
    public void addOrSubProductNum(Product product, int position, boolean isSubNum) {
        int minQuantity;
        if (product.MinQuantity > 0) {
            minQuantity = product.MinQuantity;
        } else {
            minQuantity = 1;
        }
        int redix;
        if (product.Radix > 0) {
            redix = product.Radix;
        } else {
            redix = 1;
        }

        int changeCount = 0;
        if (!isSubNum) {
            changeCount = product.ProductNum + redix;
        } else {
            changeCount = product.ProductNum - redix;
        }
        // If the stepped count drops below the minimum batch, it is raised to that batch. When the
        // product already had a positive count the view shows the minimum message, and a decrease
        // stops there while an increase still goes on with the minimum. A count of 0 gets no
        // message. Counts at or above the minimum are snapped to a Radix multiple by
        // CommonUtils.getMultipleRedix.
        int minimumBatch = CommonUtils.getMinimumBatch(minQuantity, redix);
        if (changeCount < minimumBatch) {
            changeCount = minimumBatch;
            if (product.ProductNum > 0) {
                mIShoppingView.showErrorMessage("已经是最低起批数");
                if (isSubNum) {

                    return;
                }
            }
        } else {
            changeCount = CommonUtils.getMultipleRedix(changeCount, redix);
        }
        changeProductNum(product, changeCount, position);
    }

    /**
     * 商品数量改变
     */
    public void changeProductNum(final Product product, final int subOrAddNum, final int position) {
        // The request carries product.ProductNum as GoodsNumber; subOrAddNum is not sent and is
        // only passed back to the view together with the position.
        final Goods goods = new Goods();
        goods.SupplierId = product.SupplierId;
        goods.ProductId = product.ProductId;
        // GoodsId falls back to ProductGoodsId when it is 0.
        goods.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        goods.SpecValue = product.SpecValue;
        goods.GoodsNumber = product.ProductNum;
        goods.DiscountId = product.DiscountId;
        goods.DiscountType = product.DiscountType;
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // The category store is updated on the callback's thread before anything is
                // posted. The product total is read after both updates, so the view gets the
                // refreshed total.
                mCategoryBiz.updateGoodsNumById(goods.GoodsId, product.SupplierId, product.ProductNum);
                mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId);
                final int pnum = mCategoryBiz.getProductNum(product.SupplierId, product.ProductId);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.notifyAdapterChanged(product, position, pnum, subOrAddNum);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }
}
