/*
 * Loads one product for a detail screen and sends shelve and status changes for it. Each request
 * checks connectivity first and shows a loading page or dialog. GoodsBiz's result then goes back
 * to the view on the main thread, and the dialog is dismissed on both success and failure. After a
 * successful load the view gets the raw response, then banner URLs from getGoodsBannerData, then
 * the normal page. Supplier id and price text come straight from GoodsBiz.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class GoodsDetailPresenter implements BasePresenter {

    private IGoodsDetailView mGoodsDetailView;
    private GoodsBiz mGoodsBiz;

    public GoodsDetailPresenter(IGoodsDetailView goodsDetailView) {
        this.mGoodsDetailView = goodsDetailView;
        mGoodsBiz = GoodsBiz.getInstance(mGoodsDetailView.getGoodsDetailContext());
    }

    public int getSupplierId() {
        return mGoodsBiz.getSupplierId();
    }

    /**
     * 获取商品详情数据
     */
    public void requestGoodsDetailData(int goodsId) {
        // The full loading page is shown here, not a dialog, because a failure swaps the whole
        // page for an error page.
        if (MyApplication.getInstance().isNetWork()) {
            mGoodsDetailView.showLoadingPage();
            mGoodsBiz.requestGoodsInfoData(goodsId, new MyResponseListener<GoodsResponse>() {
                @Override
                public void onResponse(final GoodsResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null body is treated like a failure and shows the server error
                            // page.
                            if (data != null) {
                                mGoodsDetailView.getGoodsResponse(data);
                                // Order is the response first, then the banner list, then the
                                // normal page.
                                mGoodsDetailView.getGoodsBannerData(getGoodsBannerData(data));
                                mGoodsDetailView.showNormalPage();
                            } else {
                                mGoodsDetailView.showServerError();
                            }
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The error text is dropped; only the error page is shown.
                            mGoodsDetailView.showServerError();
                        }
                    });
                }
            });
        } else {
            mGoodsDetailView.showNetError();
        }
    }

    /**
     * 上架/下架
     * @param goodsId   商品ID
     * @param shelved   上架状态
     */
    public void requestSetShelved(int goodsId, final int shelved) {
        // shelved is final so the callback can hand the requested value back; the view learns the
        // new state from this argument, not from the server's reply.
        if (MyApplication.getInstance().isNetWork()) {
            mGoodsDetailView.showLoadingDialog();
            mGoodsBiz.commitSetShelved(goodsId, shelved, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.setShelvedSuccess(shelved);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mGoodsDetailView.showNetError();
        }
    }

    /**
     * 设置商品状态
     * @param goodsId   商品ID
     * @param status   商品状态
     */
    public void requestSetStatus(int goodsId, final int status) {
        if (MyApplication.getInstance().isNetWork()) {
            mGoodsDetailView.showLoadingDialog();
            mGoodsBiz.commitSetStatus(goodsId, status, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            // As with shelving, success reports the status value that was
                            // requested.
                            mGoodsDetailView.setStatusSuccess(status);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mGoodsDetailView.showNetError();
        }
    }

    /**
     * 获取商品Banner图片地址列表
     */
    public ArrayList<String> getGoodsBannerData(GoodsResponse data) {
        ArrayList<String> list = new ArrayList<>();
        if (data != null && data.Pics != null) {
            for (GoodsPicture goodsPicture : data.Pics) {
                // One VirtualPath may hold several comma-separated paths, and each becomes a full
                // URL prefixed with Constants.IMAGE_URL. For example, "a.jpg,b.jpg" yields two
                // entries. Empty or null paths are skipped, and split drops trailing empty pieces,
                // so "a.jpg," yields one entry.
                if (!StringUtils.isEmpty(goodsPicture.VirtualPath)) {
                    String[] array = goodsPicture.VirtualPath.split(",");
                    for (int i = 0; i < array.length; i++) {
                        list.add(Constants.IMAGE_URL + array[i]);
                    }
                }
            }
        }
        return list;
    }

    /**
     *  获取商品价格
     */
    public String getGoodsPrice(Goods goods) {
        // Price text is formatted by GoodsBiz from the goods' price rules.
        return mGoodsBiz.getPriceRulesData(goods);
    }

}
