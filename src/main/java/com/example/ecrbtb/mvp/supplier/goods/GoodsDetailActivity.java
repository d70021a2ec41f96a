/*
 * Shows one supplier product: its name, category, units, stock, a picture banner, a list of goods
 * variants and an HTML description, with controls to shelve, unshelve, edit or delete it. The
 * product passed in the intent is drawn first. The presenter then fetches full details and calls
 * back into getGoodsResponse and getGoodsBannerData, which copy the server fields into the same
 * mProduct and redraw through initProductView. Shelving and deleting go through the presenter, and
 * their success callbacks update mProduct, refresh the bottom buttons and post a list update
 * event. The description page reports image taps back through openImage, which opens an image
 * browser.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsDetailAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsDetailListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;
import com.melsavan.imgbrowse.ImageBrowseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 供应商商品详情界面
 */


public class GoodsDetailActivity extends BaseActivity implements IGoodsDetailView{

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_product_name)
    TextView mTvProductName;
    @InjectView(R.id.tv_category)
    TextView mTvCategory;
    @InjectView(R.id.tv_unit)
    TextView mTvUnit;
    @InjectView(R.id.tv_multiUnit)
    TextView mTvMultiUnit;
    @InjectView(R.id.rv_goods)
    RecyclerView mRvGoods;
    @InjectView(R.id.tv_empyt)
    TextView mTextEmpty;
    @InjectView(R.id.web_view)
    MerchantWebView mWebView;
    @InjectView(R.id.cb_shelves)
    CheckBox mCbShelves;
    @InjectView(R.id.tv_delete)
    TextView mTvDelete;
    @InjectView(R.id.tv_edit)
    TextView mTvEdit;
    @InjectView(R.id.tv_stock)
    TextView mTvStock;
    @InjectView(R.id.linear_bottom)
    LinearLayout mLayoutBottom;

    /**
     * Created in initPresenter; the adapter's price callback, the shelf checkbox, the delete
     * dialog and retry all call into it.
     */
    private GoodsDetailPresenter mPresenter;
    /**
     * The product shown and edited here, first taken from the intent extra and then overwritten
     * field by field by each server response. It is null only when the intent carried no product;
     * in that case the detail views stay unfilled and no request is made.
     */
    private Product mProduct;
    /**
     * Set true by an image tap in the page and reset to false whenever the page starts loading or
     * a link is followed, so openImage can tell a plain tap from a tap that also navigated.
     */
    private boolean mIsClick = false;

    private GoodsDetailAdapter goodsAdapter;

    /**
     * Image URLs found in the description HTML, in page order; openImage uses them as the browser
     * list and finds the tapped image's position in it.
     */
    private ArrayList<String> imgs;

    /**
     * Decided by each server response: edit mode 1 gives true, and the edit button then opens
     * AddGoodsActivity; any other value opens EditGoodsActivity.
     */
    private boolean mIsMySelfProduct = true; //true：卖我产品 false：采购产品


    @Override
    protected void initView(ViewDataBinding bind) {

        mToolbar.setTitle(getString(R.string.goods_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        // Transition names for a shared-element animation with the screen that opened this one.
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvProductName, getString(R.string.transition_text));


        LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(this);
        goodsLayoutManager.setSmoothScrollbarEnabled(true);
        goodsLayoutManager.setAutoMeasureEnabled(true);
        mRvGoods.setLayoutManager(goodsLayoutManager);
        mRvGoods.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5,
                getResources().getColor(R.color.view_bg)));
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        mRvGoods.setNestedScrollingEnabled(false);
        goodsAdapter = new GoodsDetailAdapter(this, R.layout.item_goods_detail, new ArrayList<Goods>());
        mRvGoods.setAdapter(goodsAdapter);
        goodsAdapter.openLoadAnimation(1);
        goodsAdapter.isFirstOnly(false);

        // The adapter asks the presenter for each goods price, so the price rules stay in the
        // presenter.
        goodsAdapter.setGoodsDetailListener(new IGoodsDetailListener() {
            @Override
            public String getGoodsPrice(Goods goods) {
                return mPresenter.getGoodsPrice(goods);
            }
        });

        // Checked maps to shelved 1 and unchecked to 0. A request goes out only when the new value
        // differs from mProduct.Shelved, which keeps initProductView's setChecked, writing the
        // stored value, from sending one. Example: with stored Shelved 0, the user checks the box,
        // shelved becomes 1 and the presenter is asked to shelve the product.
        mCbShelves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int shelved = isChecked ? 1 : 0;
                    if (mProduct.Shelved != shelved) {
                        mPresenter.requestSetShelved(mProduct.ProductId, shelved);
                    }
            }
        });

        initImageLoader();

        // With no product in the intent, this passes an empty category name and initProductView
        // draws nothing.
        initProductView(mProduct != null ? mProduct.CategoryName : "");

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Reads the same "product_data" key that the edit button uses when it starts the add or
        // edit screen.
        mProduct = intent.getParcelableExtra("product_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a product there is no id to request, so the screen keeps its initial state.
        if (mProduct != null){
            mPresenter.requestGoodsDetailData(mProduct.ProductId);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);//设置状态栏
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//设置背景颜色

    }

    /**
     * 初始化商品信息
     * @param categoryName
     */
    private void initProductView(String categoryName) {

        // Called from initView with the intent's product and again after each server response.
        // Every view is rewritten from mProduct, so repeated calls replace the earlier content.
        if (mProduct != null) {
            if (!StringUtils.isEmpty(mProduct.ProductName)){
                mTvProductName.setText(mProduct.ProductName);
            }
            mTvCategory.setText("分类：" + categoryName);
            mTvUnit.setText("单位：" + mProduct.Unit);

            // The helper combines the auxiliary units with the base unit. A null or blank result
            // hides the auxiliary unit row instead of showing an empty label.
            String mConverUnit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit);

            if (mConverUnit != null && !TextUtils.isEmpty(mConverUnit.trim())){
                mTvMultiUnit.setText("辅助单位：" + mConverUnit);
                mTvMultiUnit.setVisibility(View.VISIBLE);
            }else {
                mTvMultiUnit.setText("");
                mTvMultiUnit.setVisibility(View.GONE);
            }
            //是否上下架
            mCbShelves.setChecked(mProduct.Shelved == 1);
            // A null goods list leaves whatever the adapter already holds.
            if (mProduct.Goods_2 != null) {
                goodsAdapter.setNewData(mProduct.Goods_2);
            }

            initImageParam();

            initBottomBtn();
        }
    }

    /**
     * 初始化底部按钮显示（状态为正常且未上架的商品才有编辑按钮，删除按钮始终隐藏）
     */
    private void initBottomBtn() {

        mTvDelete.setVisibility(View.GONE);
        // Example: Status 1 with Shelved 0 shows the edit button; Shelved 1 or any other status
        // hides it.
        mTvEdit.setVisibility((mProduct.Status == 1 && mProduct.Shelved != 1)?View.VISIBLE:View.GONE); //状态为1 并且 未上架

        // The bottom bar shows only while at least one of its buttons is visible; since delete is
        // always hidden here, the bar follows the edit button.
        mLayoutBottom.setVisibility((mTvDelete.getVisibility() != View.GONE || mTvEdit.getVisibility() != View.GONE) ?
                View.VISIBLE : View.GONE);
    }

    /**
     * 初始化图文详情
     */
    private void initImageParam() {

        // Cache and history are cleared on each call because the description is reloaded on every
        // redraw.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        // A missing description, an empty one or the literal text "null" shows the empty label
        // instead of the web view.
        if (mProduct == null || TextUtils.isEmpty(mProduct.Intro) || TextUtils.equals(mProduct.Intro, "null")){
            mTextEmpty.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            return;
        }

        if (imgs == null) {
            imgs = new ArrayList<>();
        } else {
            imgs.clear();
        }
        // Strips every U+007F character before parsing and display. mProduct.Intro keeps the
        // stripped text, which the edit button later passes on.
        mProduct.Intro = mProduct.Intro.replace("\u007F", "");
        // The list is replaced by the helper's result, which holds the src attribute of each img
        // tag.
        imgs = CommonUtils.matchHtml(mProduct.Intro, "img", "src");


        // The head sets a device-width viewport without zoom and limits images to the page width.
        // The doubled percent sign is a format escape, so the CSS receives max-width:100%.
        String head = String.format("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\">" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />" +
                "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />" +
                "<meta name=\"keywords\" content=\"webview Android\" />" +
                "<style>img{max-width:100%% !important;} </style>" +
                "</head>" +
                "<body>");

        String end = "</body></html>";
        String htmlStr = head + mProduct.Intro + end;

        // Exposes this activity to page scripts as window.JsInterface; only methods marked with
        // JavascriptInterface, here openImage, are callable from the page.
        mWebView.addJavascriptInterface(this, "JsInterface");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        mWebView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                mIsClick = false;
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // After each load, injects a script that gives every img element a click handler
                // calling JsInterface.openImage with its src.
                view.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++) " +
                        "{"
                        + "      objs[i].onclick=function() " +
                        "{" +
                        "             window.JsInterface.openImage(this.src);" +
                        "         }" +
                        "   }" +
                        "})()");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                mIsClick = false;
                startWebUrlOrActivity(s);
                return true;
            }
        });
        // Relative URLs in the description resolve against Constants.BASE_URL.
        mWebView.loadDataWithBaseURL(Constants.BASE_URL, htmlStr, "text/html", "utf-8", "about:blank");
        mWebView.setVisibility(View.VISIBLE);
        mTextEmpty.setVisibility(View.GONE);
    }

    /**
     * 给webView 图片注册点击事件
     */
    @JavascriptInterface //api>=17(4.2) 加上这句
    public void openImage(final String imgSrc) {
        // Page script calls arrive here. The flag and the 500 ms wait let a link navigation from
        // the same tap reset mIsClick and cancel the image browser. Example: a tap on a plain
        // image keeps the flag true, and after 500 ms the browser opens at that image's index.
        mIsClick = true;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsClick){
                    return;
                }
                if (!TextUtils.isEmpty(imgSrc)) {
                    int position = 0;
                    if (imgs == null){
                        imgs = new ArrayList<>();
                    }
                    // If no img tags were found, the browser gets a one-item list holding only the
                    // tapped image.
                    if (imgs.isEmpty()){
                        imgs.add(imgSrc);
                    }
                    // The first matching URL gives the position; with no match the browser starts
                    // at 0.
                    for (int i=0;i<imgs.size();i++){
                        if (imgs.get(i).equals(imgSrc)){
                            position = i;
                            break;
                        }
                    }

                    Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                    intent.putStringArrayListExtra("images", imgs);
                    intent.putExtra("position", position);
                    startActivityWithAnimation(intent);
                }

            }

        }, 500);
    }


    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GoodsDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getGoodsDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showNetErrorToast();
        showErrorPage();
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry asks for the same product id as the first load.
        mPresenter.requestGoodsDetailData(mProduct.ProductId);
    }

    @Override
    public void getGoodsResponse(GoodsResponse goodsResponse) {

        // Fields are copied onto the existing mProduct rather than replacing it, so the object
        // that the checkbox and the edit button read is the one shown.
        mProduct.Id = goodsResponse.id;
        mProduct.ProductId = goodsResponse.pid;
        mProduct.FKId = goodsResponse.fkid;
        mProduct.FKFlag = goodsResponse.fkflag;
        mProduct.ProductName = goodsResponse.productname;
        mProduct.ProductCode = goodsResponse.productcode;
        mProduct.CategoryId = goodsResponse.categoryid;
        mProduct.CategoryName = goodsResponse.categoryname;
        mProduct.BarCode = goodsResponse.barcode;
        mProduct.Unit = goodsResponse.unit;
        mProduct.Weight = goodsResponse.weight;
        mProduct.Intro = goodsResponse.intro;
        mProduct.Shelved = goodsResponse.Shelved;
        mProduct.Status = goodsResponse.Status;
        mProduct.Stock = goodsResponse.stock;
        mProduct.VirtualStock = goodsResponse.virtualstock;
        mProduct.Sells = goodsResponse.sells;
        mProduct.BrandId = goodsResponse.brandid;
        mProduct.BrandName = goodsResponse.brandname;
        mProduct.SaleMode = goodsResponse.salemode;
        mProduct.TypeId = goodsResponse.typeid;
        mProduct.Deductrate = goodsResponse.deductrate;
        // Mode arrives as a number and is stored as text.
        mProduct.Mode = String.valueOf(goodsResponse.Mode);
        mProduct.Price = goodsResponse.price;
        // Any non-zero purchase power counts as purchasable.
        mProduct.IsPurchase = goodsResponse.purchasepower != 0;


        // Joins the non-empty picture paths with commas, using the index to skip the comma after
        // the last picture. Example: paths a, b and c give "a,b,c".
        StringBuffer picsBuffer = new StringBuffer();
        if (goodsResponse.Pics != null){

            int index = 0;
            for (GoodsPicture picture : goodsResponse.Pics){
                //添加到图片链接
                if (!TextUtils.isEmpty(picture.VirtualPath)){
                    picsBuffer.append(picture.VirtualPath+ (index == goodsResponse.Pics.size()-1 ? "" : ","));
                }
                index++;
            }
        }

        mProduct.Pics = picsBuffer.toString();
        mProduct.AuxiliaryUnits = goodsResponse.AuxiliaryUnit;


        mProduct.Goods_2 = goodsResponse.Goods;

        if (goodsResponse.eidtmode == 1){
            mIsMySelfProduct = true;
        }else {
            mIsMySelfProduct = false;
        }

        // Shows the supplier's real stock with its caption on the next line.
        mTvStock.setText(goodsResponse.supplierrealstock + "\n总库存");


        // The server's category text is shown here rather than the copied CategoryName.
        initProductView(goodsResponse.CategoryText);

    }

    @Override
    public void getGoodsBannerData(final ArrayList<String> bannerList) {

        // Each banner page gets a NetworkImageHolderView. Tapping a page opens the image browser
        // on the whole banner list at that page.
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageTransformer(new ZoomOutTranformer())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        // Turning every 5000 ms starts only when there is more than one picture; onStop stops it.
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000); //设置自动翻页切换
        }

    }

    @Override
    public void setShelvedSuccess(int shelved) {
        // Records the new state before redrawing the buttons so that initBottomBtn sees it; the
        // checkbox already shows the change.
        mProduct.Shelved = shelved;
        showMessage(shelved == 0 ? "下架成功" : "上架成功");
        initBottomBtn();
        //通知刷新商品列表
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
    }

    @Override
    public void setStatusSuccess(int status) {
        // Status -1 is what the delete dialog requests. The 2000 ms delay leaves the success toast
        // visible before the screen closes.
        mProduct.Status = status;
        showMessage("删除成功");
        //通知刷新商品列表
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 2000);
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String error) {
        showToast(error);
    }

    @Override
    public void showLoadingPage() {
        // The page states passed to showPageState here are 0 for normal, 1 for loading and 2 for
        // error.
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startTurning in getGoodsBannerData, so the banner stops paging while the
        // screen is hidden.
        mBanner.stopTurning();
    }

    /**
     * 初始化图片加载引擎
     */
    private void initImageLoader() {

        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty_page) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .build();

        // 使用ImageLoaderConfiguration.Builder()创建配置ImageLoader
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)       // 设置图片下载和显示的工具类
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()    // 防止缓存多套尺寸的图片
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())     // 用MD5生成缓存文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();                                 // 开始构建

        // 全局初始化此配置
        ImageLoader.getInstance().init(configuration);
    }


    /**
     * Both bottom buttons land here through the injector's debouncing listeners, and the view id
     * picks the action.
     */
    @OnClick({R.id.tv_delete, R.id.tv_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // Delete asks for confirmation first. Only the confirm button sends the status
                // change, and its success arrives in setStatusSuccess.
                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.btnNum(2).title("温馨提示")
                        .btnText("取消", "确定")
                        .content("你确定要删除该商品吗?")
                        .showAnim(new FlipVerticalSwingEnter())
                        .dismissAnim(new FlipVerticalExit())
                        .show();

                dialog.setOnBtnClickL(
                        new OnBtnClickL() {//取消
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {//确定
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                //请求删除
                                mPresenter.requestSetStatus(mProduct.ProductId, -1);
                            }
                        });
                break;
            case R.id.tv_edit:
                Intent addIntent;
                if (mIsMySelfProduct){
                    addIntent = new Intent(mContext, AddGoodsActivity.class);
                }else {
                    addIntent = new Intent(mContext, EditGoodsActivity.class);
                }
                // A fresh product carries only the fields the add or edit screen needs, under the
                // same "product_data" key that this screen reads in initIntent.
                Product product = new Product();
                product.Id = mProduct.Id; //原始数据的id
                product.FKId = mProduct.FKId; //供应商id
                product.FKFlag = mProduct.FKFlag;
                product.ProductId = mProduct.ProductId;
                product.BarCode = mProduct.BarCode;
                product.ProductName = mProduct.ProductName;
                product.CategoryName = mProduct.CategoryName;
                product.Pics = mProduct.Pics;
                product.Unit = mProduct.Unit;
                product.Price = mProduct.Price;
                product.Shelved = mProduct.Shelved;
                product.Intro = mProduct.Intro;
                addIntent.putExtra("product_data", product);
                startActivityWithAnimation(addIntent);
                break;
        }
    }

    /**
     * A goods update from another screen triggers a fresh details request for the current product.
     * It is delivered on the main thread, where the response redraws the views.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateGoodsSuccessEvent event) {
        //重新请求初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is cleared and destroyed after the base teardown; the null check skips this
        // when the field was never set.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Sets the bottom exit animation as the screen closes.
        overridePendingTransition(R.anim.bottom_exit, 0);

    }
}
