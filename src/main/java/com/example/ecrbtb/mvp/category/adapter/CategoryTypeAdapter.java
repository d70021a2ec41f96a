/*
 * Shows a two-level category list in one RecyclerView. Tapping a first-level row (Column0) opens
 * it by splicing its Column1 children into the adapter's own data list right below it, and closes
 * it by removing the same number of rows. A single checked id, shared by both row kinds, decides
 * which row is highlighted. Every selection, whether from a tap or from setC0ItemCheckedById, goes
 * through checkColumn: it rebinds all rows, then tells the listener which Category was chosen and
 * whether the search key should be cleared.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Column0;
import com.example.ecrbtb.mvp.category.bean.Column1;

import java.util.List;

/**
 * 分类列：一级分类（Column0）可展开出二级分类（Column1），点中的分类高亮
 */
public class CategoryTypeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type keys for the two row layouts; they must equal what the entities return from
     * getItemType (Column1 returns 1), or rows are bound with the wrong layout and cast to the
     * wrong class in convert.
     */
    public static final int TYPE_COLUMN0 = 0;
    public static final int TYPE_COLUMN1 = 1;

    /**
     * Optional receiver of selections; while it is null a tap only moves the highlight.
     */
    private IOnClickColumnListener mListener;
    /**
     * Id of the highlighted category; 0 highlights nothing (all categories).
     */
    private int mCheckedId = -1;

    public CategoryTypeAdapter(List<MultiItemEntity> data) {
        super(data);
        // Maps each view type to its layout; convert switches on the same keys.
        addItemType(TYPE_COLUMN0, R.layout.item_category_column0);
        addItemType(TYPE_COLUMN1, R.layout.item_category_column1);
    }

    public void setOnClickColumnListener(IOnClickColumnListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_COLUMN0:
                final Column0 column0 = (Column0) item;
                helper.setText(R.id.tv_name, column0.name);
                // The highlight compares ids only, whatever the row's level.
                bindChecked(helper, column0.id == mCheckedId);
                helper.setVisible(R.id.iv_arrow, hasSubItems(column0));
                // The arrow image follows the stored expanded flag, so rebinding just this row
                // after an expand or collapse is enough to flip it.
                helper.setImageResource(R.id.iv_arrow, column0.isExpanded() ? R.mipmap.arrow_up : R.mipmap.arrow_down);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not captured at bind time, because
                        // expanding or collapsing rows above shifts where this row sits.
                        int position = helper.getAdapterPosition();
                        // A click opens or closes the second level and selects the column; a new
                        // first-level category starts without the search key.
                        if (hasSubItems(column0)) {
                            if (column0.isExpanded()) {
                                collapseColumn(position, column0);
                            } else {
                                expandColumn(position, column0);
                            }
                        }
                        // Selection runs after the expand or collapse, so checkColumn's full
                        // rebind sees the updated list.
                        checkColumn(column0.id, column0.category, true);
                    }
                });
                break;
            case TYPE_COLUMN1:
                final Column1 column1 = (Column1) item;
                helper.setText(R.id.tv_name, column1.name);
                bindChecked(helper, column1.id == mCheckedId);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second-level click keeps the search, narrowing it to this category.
                        checkColumn(column1.id, column1.category, false);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void bindChecked(BaseViewHolder helper, boolean isChecked) {
        helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(isChecked ? R.color.colorAccent : R.color.blacktext));
        helper.itemView.setBackgroundColor(mContext.getResources().getColor(isChecked ? R.color.white : R.color.bg_color));
    }

    /**
     * A Column0 whose child list is null or empty shows no arrow, and a tap on it only selects it.
     */
    private boolean hasSubItems(Column0 column0) {
        return column0.getSubItems() != null && !column0.getSubItems().isEmpty();
    }

    private void expandColumn(int position, Column0 column0) {
        List<Column1> subItems = column0.getSubItems();
        column0.setExpanded(true);
        // Children go directly below the parent, which collapseColumn relies on; for example, a
        // parent at 2 with three children puts them at 3, 4 and 5.
        mData.addAll(position + 1, subItems);
        // The change notification redraws the parent's arrow; the range insert animates the new
        // rows in.
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subItems.size());
    }

    private void collapseColumn(int position, Column0 column0) {
        int count = column0.getSubItems().size();
        column0.setExpanded(false);
        // Removing index position + 1 repeatedly drops the children one by one as later rows shift
        // up: with the parent at 2 and count 3, index 3 is removed three times, taking the old
        // rows 3, 4 and 5. This holds only if the child list still has the size expandColumn
        // inserted.
        for (int i = 0; i < count; i++) {
            mData.remove(position + 1);
        }
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }

    private void checkColumn(int id, Category category, boolean isClear) {
        // A full rebind is needed so the previously highlighted row loses its colours as well as
        // the new one gaining them; the listener is told only after that.
        mCheckedId = id;
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onClickColumnListener(category, isClear);
        }
    }

    /**
     * Selects the category with this id (a first-level one, or a second-level one whose column is
     * then opened), scrolls it into view and reports it, keeping any search key. An id that no
     * column has, such as 0, stands for all categories.
     */
    public void setC0ItemCheckedById(int id, LinearLayoutManager layoutManager) {
        // Only first-level entries are matched directly; children are searched through each
        // parent's sub-item list, so a child of a collapsed parent is found too.
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity item = mData.get(i);
            if (!(item instanceof Column0)) {
                continue;
            }
            Column0 column0 = (Column0) item;
            if (column0.id == id) {
                // An offset of 0 puts the row at the top of the visible list.
                layoutManager.scrollToPositionWithOffset(i, 0);
                checkColumn(id, column0.category, false);
                return;
            }
            if (hasSubItems(column0)) {
                for (Column1 column1 : column0.getSubItems()) {
                    if (column1.id == id) {
                        if (!column0.isExpanded()) {
                            // Expanding inserts rows into mData while this loop is running; the
                            // return right after means the loop never reads the shifted indexes.
                            expandColumn(i, column0);
                        }
                        // This scrolls to the parent row at i, not to the child, which sits just
                        // below it.
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        checkColumn(id, column1.category, false);
                        return;
                    }
                }
            }
        }
        // The fallback category carries only Id; its other fields keep Java defaults, so Name is
        // null and ParentId is 0 when the listener receives it.
        Category all = new Category();
        all.Id = id;
        checkColumn(id, all, false);
    }
}
