/*
 * Renders a mixed list of product parameters. Each entry's item type picks its layout: a group
 * title or a name/value pair. convert then casts the entry to the matching bean and fills that
 * layout's text views. The list only works if ParamGroup reports type 0 and ParamValue reports
 * type 1, matching the two constants here.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;

import java.util.List;

/**
 * 商品参数：分组标题行与“名称 值”行
 */
public class ParameterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Must equal ParamGroup.getItemType(), which returns 0. Rows of this type are cast to
     * ParamGroup in convert.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_VALUE = 1;

    public ParameterAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        // The base constructor receives only the data, so the context is stored on the inherited
        // field here.
        this.mContext = context;
        addItemType(TYPE_GROUP, R.layout.item_param_group);
        addItemType(TYPE_VALUE, R.layout.item_param_value);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The choice comes from the holder's view type, not an instanceof test, so a bean whose
        // getItemType disagreed with its class would fail the cast below.
        switch (helper.getItemViewType()) {
            case TYPE_GROUP:
                helper.setText(R.id.tv_group, ((ParamGroup) item).GroupName);
                break;
            case TYPE_VALUE:
                ParamValue value = (ParamValue) item;
                helper.setText(R.id.tv_name, value.Name);
                helper.setText(R.id.tv_value, value.Value);
                break;
            default:
                break;
        }
    }
}
