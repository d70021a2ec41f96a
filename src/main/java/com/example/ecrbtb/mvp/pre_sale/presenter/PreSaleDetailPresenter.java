/*
 * Drives the pre-sale product detail screen: it asks GroupListBiz for the product detail, its
 * goods, the user's order count and settlement, asks DetailBiz to add or cancel a favourite, and
 * hands each result to IPreSaleDetailView. Every network callback is scheduled onto the Android
 * main thread before any view method runs. Each network action first checks MyApplication's
 * connectivity flag and reports a network error to the view instead of sending. The other methods
 * are synchronous helpers the view calls to build banner URLs, price and tier labels, quantity
 * totals and purchase checks from GroupProduct and GroupGoods data.
 */
package com.example.ecrbtb.mvp.pre_sale.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class PreSaleDetailPresenter implements BasePresenter {
    /**
     * Serves the group and pre-sale requests, plus the login, store id and level id lookups.
     */
    private GroupListBiz mGroupListBiz;
    /**
     * Used only for adding and cancelling favourites.
     */
    private DetailBiz mDetailBiz;
    private IPreSaleDetailView mPreSaleDetailView;

    public boolean isLogin() {
        return this.mGroupListBiz.isLogin();
    }

    /**
     * Both biz singletons are fetched with the view's context, so the view must be able to supply
     * it while the presenter is being built.
     */
    public PreSaleDetailPresenter(IPreSaleDetailView preSaleDetailView) {
        this.mPreSaleDetailView = preSaleDetailView;
        this.mGroupListBiz = GroupListBiz.getInstance(this.mPreSaleDetailView.getPreSaleDetailContext());
        this.mDetailBiz = DetailBiz.getInstance(this.mPreSaleDetailView.getPreSaleDetailContext());
    }

    public void requestDetailData(GroupProduct groupProduct) {
        if (MyApplication.getInstance().isNetWork()) {
            // The loading page stays up until the detail arrives; a detail failure swaps it for
            // the server error page.
            this.mPreSaleDetailView.showLoadingPage();
            this.mGroupListBiz.requestGroupDetail(2, groupProduct.FKId, groupProduct.GroupType, groupProduct.Id, 0, new MyResponseListener<GroupDetailResponse>() {
                @Override
                public void onResponse(GroupDetailResponse detailResponse) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Goods are loaded separately; the detail page is shown right away
                            PreSaleDetailPresenter.this.mGroupListBiz.rquestGroupGoodsData(2, groupProduct.FKId, groupProduct.GroupType, groupProduct.Id, new MyResponseListener<List<GroupGoods>>() {
                                @Override
                                public void onResponse(List<GroupGoods> goodsList) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            // isMultiSpec is computed from the same list and
                                            // passed with it, so the view gets both together.
                                            PreSaleDetailPresenter.this.mPreSaleDetailView.getGroupGoodsData(goodsList, PreSaleDetailPresenter.this.mGroupListBiz.isMultiSpec(goodsList));
                                        }
                                    });
                                }

                                // A goods failure is ignored, so for this load the view never
                                // receives getGroupGoodsData.
                                @Override
                                public void onError(String error) {
                                }
                            });
                            PreSaleDetailPresenter.this.mPreSaleDetailView.getGroupProductData(detailResponse);
                            PreSaleDetailPresenter.this.mPreSaleDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            PreSaleDetailPresenter.this.mPreSaleDetailView.showServerError();
                        }
                    });
                }
            });
            return;
        }
        // Offline, nothing is requested and the full network error page is shown.
        this.mPreSaleDetailView.showNetError();
    }

    /**
     * With LevelIds "1, 3" and level 3, the test string is ",1,3,", which contains ",3,", so the
     * user can buy; spaces are stripped first so they cannot break the match.
     */
    public boolean isCanBuy(GroupProduct groupProduct) {
        // Buying needs a positive store id and the user's level id appearing in LevelIds. Ids
        // are compared whole: level 1 does not match a LevelIds value of "12".
        return this.mGroupListBiz.getStoreId() > 0 && !StringUtils.isEmpty(groupProduct.LevelIds) && ("," + groupProduct.LevelIds.replace(" ", "") + ",").contains("," + this.mGroupListBiz.getLevelId() + ",");
    }

    public void isLimit(GroupProduct groupProduct) {
        // A LimitOrders of zero or less means no per-user order limit, so the answer is given at
        // once without a request.
        if (groupProduct.LimitOrders > 0) {
            this.mGroupListBiz.rquestGroupOrderCount(2, groupProduct.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer orderCount) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The limit is reached once the count equals it: LimitOrders 3 with 3
                            // earlier orders gives true.
                            boolean isLimit = orderCount.intValue() >= groupProduct.LimitOrders;
                            PreSaleDetailPresenter.this.mPreSaleDetailView.getGroupIsLimit(isLimit);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // If the count cannot be fetched, the product is treated as not
                            // limited.
                            PreSaleDetailPresenter.this.mPreSaleDetailView.getGroupIsLimit(false);
                        }
                    });
                }
            });
        } else {
            this.mPreSaleDetailView.getGroupIsLimit(false);
        }
    }

    public ArrayList<String> getGroupProductBanner(List<ProductPic> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        // A null list yields an empty list; pictures with an empty VirtualPath are skipped, and
        // the rest get Constants.IMAGE_URL prefixed.
        if (list != null) {
            for (ProductPic productPic : list) {
                if (!StringUtils.isEmpty(productPic.VirtualPath)) {
                    arrayList.add(Constants.IMAGE_URL + productPic.VirtualPath);
                }
            }
        }
        return arrayList;
    }

    public void commitPreSaleOrderData(GroupProduct groupProduct, List<GroupGoods> list) {
        if (MyApplication.getInstance().isNetWork()) {
            // Unlike the detail load, this uses a loading dialog, failures go to showResponseError
            // with the server's message, and being offline only shows a toast.
            this.mPreSaleDetailView.showLoadingDialog();
            this.mGroupListBiz.commitGroupSettlement(2, groupProduct.GroupType, groupProduct.Id, groupProduct.GroupItemId, groupProduct.FKId, list, new MyResponseListener<GroupOrder>() {
                @Override
                public void onResponse(GroupOrder groupOrder) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            PreSaleDetailPresenter.this.mPreSaleDetailView.confirmGroupOrder(groupOrder);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            PreSaleDetailPresenter.this.mPreSaleDetailView.showResponseError(error);
                        }
                    });
                }
            });
            return;
        }
        this.mPreSaleDetailView.showNetErrorToast();
    }

    public void requestCollection(boolean isCollection, int supplierId, int productId, int favouriteId) {
        if (!MyApplication.getInstance().isNetWork()) {
            this.mPreSaleDetailView.showNetErrorToast();
        } else if (isCollection) {
            this.mPreSaleDetailView.showLoadingDialog();
            this.mDetailBiz.requestCollection(supplierId, productId, new MyResponseListener<String>() {
                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure "0" is passed in place of the server reply, with the same
                            // isCollection flag so the view knows which action failed.
                            PreSaleDetailPresenter.this.mPreSaleDetailView.showCollectionResult("0", isCollection);
                        }
                    });
                }

                @Override
                public void onResponse(String comp) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            PreSaleDetailPresenter.this.mPreSaleDetailView.showCollectionResult(comp, isCollection);
                        }
                    });
                }
            });
        } else {
            this.mPreSaleDetailView.showLoadingDialog();
            this.mDetailBiz.requestCancelCollection(supplierId, favouriteId, new MyResponseListener<String>() {
                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            PreSaleDetailPresenter.this.mPreSaleDetailView.showCollectionResult("0", isCollection);
                        }
                    });
                }

                @Override
                public void onResponse(String comp) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            PreSaleDetailPresenter.this.mPreSaleDetailView.showCollectionResult(comp, isCollection);
                        }
                    });
                }
            });
        }
    }

    public double getGroupGoodsPrice(GroupGoods groupGoods) {
        // With a chosen quantity, the price comes from the biz's tiered price rules; with none
        // selected, the goods' MaxPrice is shown.
        return groupGoods.GoodsNumber > 0 ? this.mGroupListBiz.getPriceRulesData(groupGoods) : groupGoods.MaxPrice;
    }

    public String getGoodsPriceRules(GroupGoods groupGoods, String unit) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!(groupGoods.PriceRules == null || groupGoods.PriceRules.isEmpty())) {
            for (GroupPriceRule groupPriceRule : groupGoods.PriceRules) {
                StringBuffer ruleBuffer = new StringBuffer();
                // A MaxQuantity of 0 or Integer.MAX_VALUE marks an open-ended tier: Min 10 gives
                // "≧10(件)", while Min 1, Max 9 gives "1-9(件)"; an empty unit falls back to "件".
                if (groupPriceRule.MaxQuantity == 0 || groupPriceRule.MaxQuantity == Integer.MAX_VALUE) {
                    ruleBuffer.append("≧" + groupPriceRule.MinQuantity + "(" + (TextUtils.isEmpty(unit) ? "件" : unit) + ")");
                } else {
                    ruleBuffer.append(groupPriceRule.MinQuantity + "-" + groupPriceRule.MaxQuantity + "(" + (TextUtils.isEmpty(unit) ? "件" : unit) + ")");
                }
                ruleBuffer.append("¥" + MoneyUtil.convertMoneyFormat(groupPriceRule.Price));
                stringBuffer.append(ruleBuffer);
                // Every tier, the last included, is followed by two tabs; null or empty PriceRules
                // gives an empty string.
                stringBuffer.append("\t\t");
            }
        }
        return stringBuffer.toString();
    }

    public int getGoodsNumber(List<GroupGoods> list) {
        int number = 0;
        if (list != null) {
            if (!list.isEmpty()) {
                for (GroupGoods groupGoods : list) {
                    // Only goods with stock count: quantities 2 (stock 5) and 3 (stock 0) total 2.
                    // A null or empty list gives 0.
                    if (groupGoods.GroupStock > 0) {
                        number += groupGoods.GoodsNumber;
                    }
                }
            }
        }
        return number;
    }

    // Returns -1 if a chosen quantity is below the minimum, 1 if above the maximum, otherwise 0
    public int checkGroupQuantity(GroupProduct groupProduct, List<GroupGoods> list) {
        if (groupProduct != null && list != null && !list.isEmpty()) {
            for (GroupGoods groupGoods : list) {
                // Goods with zero quantity are skipped, and a bound of 0 or less turns that check
                // off. The first offending goods decides: with minimum 5, maximum 20 and
                // quantities 0, 3, 25, the result is -1 from the 3 before the 25 is seen.
                if (groupGoods.GoodsNumber > 0 && groupProduct.BuyMinQuantity > 0 && groupGoods.GoodsNumber < groupProduct.BuyMinQuantity) {
                    return -1;
                }
                if (groupGoods.GoodsNumber > 0 && groupProduct.BuyMaxQuantity > 0 && groupGoods.GoodsNumber > groupProduct.BuyMaxQuantity) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
