/*
 * Bottom sheet that lets the user drill down a category tree one level at a time and pick a
 * category. It has no data source of its own: it asks the listener for a level through
 * onRequestCategories, and the caller answers with setCategoryList, which swaps the list on
 * screen. stepCategory keeps the path of tapped categories, and initStepCateName rebuilds the
 * header text and the path string after every push or pop. setUiBeforShow clears the path and asks
 * for the root level (0, 0) on each show, so the views from onCreateView must already exist.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示带分类选择的Dialog
 */
public class SelectCategoryDialog extends BottomBaseDialog<SelectCategoryDialog> {

    private ImageButton mBtnClose;
    private TextView mTvSelectCategory;
    private TextView mTvSelectBack;
    private TextView mTvSelectConfirm;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Current level shown by the adapter; replaced by setCategoryList and reset to a new empty
     * list in onCreateView and setUiBeforShow.
     */
    private List<Category> mCategories;
    /**
     * Path of tapped categories, root-most first; the last entry is the category whose children
     * are on screen. Created in setUiBeforShow.
     */
    private List<Category> stepCategory;
    private OnSelectedListener mListener;
    /**
     * Path names joined by ">" with no spaces, e.g. Food>Fruit; null until initStepCateName first
     * runs, which is why the callers fall back to an empty string.
     */
    private StringBuffer selectBuffer;

    public SelectCategoryDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1.0f);
    }

    /**
     * A null list is ignored and the current level stays. Before onCreateView the list is only
     * stored, and onCreateView then starts the adapter with a fresh empty list.
     */
    public void setCategoryList(List<Category> categoryList) {
        if (null != categoryList) {
            mCategories = categoryList;
            if (null != mAdapter) {
                mAdapter.setNewData(mCategories);
            }
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_select_category, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mTvSelectCategory = (TextView) view.findViewById(R.id.tv_select_category);
        mTvSelectBack = (TextView) view.findViewById(R.id.tv_back);
        mTvSelectConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1,
                mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_select_category, mCategories = new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, final Category item) {
                helper.setText(R.id.tv_category, item.CateName);
                helper.setVisible(R.id.ic_arrow, item.ChildCount > 0);
                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing without a listener, since the next level can only come
                        // from it.
                        if (null != mListener) {
                            stepCategory.add(item);
                            initStepCateName();
                            // A category with children stays on the path and requests the next
                            // level as (item.Id, item.Layer + 1). A leaf is reported with the full
                            // path string and closes the dialog.
                            if (item.ChildCount > 0) {
                                mListener.onRequestCategories(item.Id, item.Layer + 1);
                            } else {
                                mListener.onSelectedListener(item, selectBuffer != null ? selectBuffer.toString() : "");
                                dismiss();
                            }
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mTvSelectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Back pops the last path entry and requests the children of the new last
                    // entry, passing its Id and its own Layer; if the path is now empty it
                    // requests the root as (0, 0). With an already empty path, back closes the
                    // dialog.
                    if (null != stepCategory && !stepCategory.isEmpty()) {
                        stepCategory.remove(stepCategory.size() - 1);
                        initStepCateName();
                        mListener.onRequestCategories(stepCategory.isEmpty() ?
                                0 : stepCategory.get(stepCategory.size() - 1).Id,
                                !stepCategory.isEmpty() ? stepCategory.get(stepCategory.size() - 1).Layer : 0);
                    } else {
                        dismiss();
                    }
                }
            }
        });
        mTvSelectConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Confirm reports the last path entry even if it still has children. With an
                    // empty path nothing is reported, but the dialog still closes; without a
                    // listener nothing happens.
                    if (null != stepCategory && !stepCategory.isEmpty()) {
                        mListener.onSelectedListener(stepCategory.get(stepCategory.size() - 1), selectBuffer != null ? selectBuffer.toString() : "");
                    }
                    dismiss();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Runs on every show: clears the list and path, resets the header, then asks the listener for
     * the root level.
     */
    @Override
    public void setUiBeforShow() {
        mCategories = new ArrayList<>();
        stepCategory = new ArrayList<>();
        mTvSelectCategory.setText("商品目录");
        if (null != mAdapter) {
            mAdapter.setNewData(mCategories);
        }
        if(null != mListener){
            mListener.onRequestCategories(0,0);
        }
    }

    /**
     * Header is the root title plus " > name" per path entry, while selectBuffer puts ">" only
     * between names. For the path Food, Fruit the header reads 商品目录 > Food > Fruit and
     * selectBuffer holds Food>Fruit.
     */
    private void initStepCateName() {
        StringBuffer buffer = new StringBuffer("商品目录");
        selectBuffer = new StringBuffer();
        if (null != stepCategory && !stepCategory.isEmpty()) {
            int i = 0;
            for (Category category : stepCategory) {
                buffer.append(" > " + category.CateName);
                selectBuffer.append(category.CateName + (i<stepCategory.size()-1 ? ">" :""));
                i++;
            }
        }
        mTvSelectCategory.setText(buffer.toString());
    }

    public void setOnSelectedListener(OnSelectedListener listener){
        mListener = listener;
    }

    /**
     * Callback pair that feeds and receives the selection; each onRequestCategories call must lead
     * to setCategoryList for the list to move to the next level.
     */
    public interface OnSelectedListener{

        void onSelectedListener(Category category,String categoryName);

        void onRequestCategories(int parentId,int layer);

    }
}
