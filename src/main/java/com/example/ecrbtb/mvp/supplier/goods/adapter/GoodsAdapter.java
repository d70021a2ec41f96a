/*
 * Binds each Product into a list row with its default picture, name, a price string supplied by
 * the listener and its stock. Taps on the picture or on the name are passed to the listener's
 * detail callback. The listener is set after construction through setGoodsListener and is read
 * again on every bind.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    private Context mContext;
    /**
     * convert calls getProductPrice on this field without a null check, so setGoodsListener has to
     * be called before rows are bound.
     */
    private IGoodsListener mListener;

    public GoodsAdapter(Context context, int layoutResId, List<Product> lists) {
        super(layoutResId, lists);

        mContext = context;
    }

    public void setGoodsListener(IGoodsListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        // The image is requested as a 70dp square, converted to pixels for this context's density.
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, mListener.getProductPrice(item));
        // Stock of zero or below is shown as 0, and positive stock is cut to a whole number, so
        // 12.7 shows as 12.
        helper.setText(R.id.tv_stock, "库存"+ (item.RealStock > 0 ? (int) item.RealStock : 0));
        // The picture and the name both open the detail screen, and the null check drops taps made
        // while no listener is set.
        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.startDetailActivity(item);
                }
            }
        });

        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.startDetailActivity(item);
                }
            }
        });
    }
}
