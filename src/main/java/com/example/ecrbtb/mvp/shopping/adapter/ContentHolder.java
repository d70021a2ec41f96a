/*
 * Holds the views of one shopping cart product row, looked up once when the holder is created so
 * binding code can set them directly without searching the row again. The fields are public and
 * are assigned only in initView, which the constructor runs after the superclass has stored
 * itemView.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CounterView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 商品item
 */

public class ContentHolder extends RecyclerView.ViewHolder {
    public CheckBox itemCheck;//商品checkBox勾选框
    public SimpleDraweeView simpleView;//商品图片
    public TextView nameText;//商品名称
    public CounterView counterView;//商品数量加减
    public TextView priceText;//商品价格
    public ImageView deleteImage;//删除商品
    public LinearLayout discountLayout;//商品原件&会员最低价
    public TextView productGiftText;//换购与赠品
    public LinearLayout priceRulesLayout;//会员卡降价规则（赠品和换购商品无会员卡降价）
    public TextView priceRulesText;//降价规则

    public ContentHolder(View itemView) {
        super(itemView);
        // Must come after super, which sets the itemView that initView searches.
        initView();
    }

    private void initView() {
        // findViewById returns null for an id that the row layout lacks, and a cast to the wrong
        // view type throws ClassCastException, so the layout must supply each id with a matching
        // type.
        itemCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
        simpleView = (SimpleDraweeView) itemView.findViewById(R.id.simple_view);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        counterView = (CounterView) itemView.findViewById(R.id.cart_num);
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
        deleteImage = (ImageView) itemView.findViewById(R.id.iv_delete);
        discountLayout = (LinearLayout) itemView.findViewById(R.id.discount_layout);
        productGiftText = (TextView) itemView.findViewById(R.id.product_gift);
        priceRulesLayout = (LinearLayout) itemView.findViewById(R.id.pr_layout);
        priceRulesText = (TextView) itemView.findViewById(R.id.tv_PriceRules);
    }
}
