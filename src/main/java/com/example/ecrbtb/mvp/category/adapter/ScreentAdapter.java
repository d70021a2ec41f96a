/*
 * Shows screening attributes as collapsible sections, each with a grid of candidate buttons, and
 * answers queries about the current selection. A per-position expanded flag decides whether a
 * section shows all its candidates or only the first six, and the 价格区间 and 无货商品 sections start
 * expanded. The 品牌 section also has a search box whose watcher filters brand candidates by
 * substring. Tapping a candidate toggles it, unchecks the other candidates of its attribute, and
 * reports whether any candidate is still checked. The getChecked methods read the selection
 * directly from the Candidate objects.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ScreentAdapter extends BaseQuickAdapter<Attribute, BaseViewHolder> {

    /**
     * Used to inflate candidate buttons; this field shadows the base class's mContext.
     */
    private Context mContext;
    /**
     * Expanded flags keyed by adapter position, where true means all candidates are shown. They
     * are rebuilt whenever the data list is replaced, so they stay aligned with getData().
     */
    private SparseBooleanArray mBooleanArray;

    /**
     * Told after each candidate tap; it must be set before the first tap, because switchCandidate
     * calls it without a null check.
     */
    private IChangeCheckedListener mChangeCheckedListener;

    public ScreentAdapter(Context context, int layoutResId, List<Attribute> data) {
        super(layoutResId, data);
        this.mContext = context;
        initSparseBooleanArray(data);
    }


    /**
     * Marks 价格区间 and 无货商品 as expanded and every other attribute as collapsed. For null or empty
     * data the array stays empty, and SparseBooleanArray.get then returns false, meaning
     * collapsed.
     */
    private void initSparseBooleanArray(List<Attribute> data) {
        mBooleanArray = new SparseBooleanArray((data != null && !data.isEmpty()) ? data.size() : 0);
        if (data != null && !data.isEmpty()) {
            int i = 0;
            for (Attribute item : data) {
                if (!StringUtils.isEmpty(item.AttrName) && (item.AttrName.equals("价格区间") || item.AttrName.equals("无货商品"))) {
                    mBooleanArray.put(i, true);
                } else {
                    mBooleanArray.put(i, false);
                }
                i++;
            }
        }

    }

    /**
     * The flags are rebuilt before setNewData, so they match the new positions when the rows are
     * bound.
     */
    public void updateAttributeList(List<Attribute> data) {
        initSparseBooleanArray(data);
        setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Attribute item) {

        helper.setText(R.id.tv_attrname, item.AttrName);

        final NonScrollGridView itemGridView = helper.getView(R.id.grid_attr);

        final EditText edtSearch = helper.getView(R.id.et_search);

        List<Candidate> mCandidateDatas;
        // Only the 品牌 attribute filters by the search box, using whatever text the row's box
        // currently holds, so re-binding the row keeps the current filter.
        if (item.AttrName.equals("品牌") && !StringUtils.isEmpty(edtSearch.getText().toString())) {
            mCandidateDatas = searchCandidates(item.candidates, edtSearch.getText().toString());
        } else {
            mCandidateDatas = item.candidates;
        }

        // Collapsed sections show only the first six candidates. subList is a view, so the grid
        // still works on the attribute's own Candidate objects.
        if (!mBooleanArray.get(helper.getAdapterPosition()) && mCandidateDatas != null && mCandidateDatas.size() > 6) {
            mCandidateDatas = mCandidateDatas.subList(0, 6);
        }

        // Each bind builds a fresh grid adapter, which the new watcher then refreshes.
        CandidateAdapter mAdapter = new CandidateAdapter(mCandidateDatas);
        itemGridView.setAdapter(mAdapter);

        /**
         * 监听搜索的文本输入变化
         */

        Object oldWatcher = edtSearch.getTag(R.id.et_search);
        // The previous watcher is stored as a tag under R.id.et_search and removed first. Without
        // this, a recycled search box would accumulate watchers, each refreshing an older grid
        // adapter for an older position.
        if (oldWatcher instanceof TextWatcher) {
            edtSearch.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The watcher captures the adapter position at bind time; binding the row again replaces
        // it.
        ScreenTextWatcher watcher = new ScreenTextWatcher(mAdapter, helper.getAdapterPosition());
        edtSearch.addTextChangedListener(watcher);
        edtSearch.setTag(R.id.et_search, watcher);


        // An up arrow marks an expanded section.
        if (mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setImageResource(R.id.iv_arrow, R.mipmap.arrow_up);
        } else {
            helper.setImageResource(R.id.iv_arrow,R.mipmap.arrow_down);
        }


        if (item.AttrName.equals("品牌")) {
            helper.setVisible(R.id.layout_search, true);
        } else {
            helper.setVisible(R.id.layout_search, false);
        }

        helper.setOnClickListener(R.id.item_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this position's expanded flag and re-binds only this row, which rebuilds
                // its grid with or without the six-candidate cap.
                mBooleanArray.put(helper.getAdapterPosition(), !mBooleanArray.get(helper.getAdapterPosition()));
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

    }


    /**
     * Refilters one grid from the search text, using the grid adapter and the position captured
     * when the row was bound.
     */
    private class ScreenTextWatcher implements TextWatcher {
        private CandidateAdapter adapter;
        private int position;

        public ScreenTextWatcher(CandidateAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty trimmed keyword restores the attribute's full candidate list. A position at
            // or beyond getItemCount() leaves item null and skips the lookup.
            String keywords = s.toString().trim();
            List<Candidate> mCandidateDatas = null;
            Attribute item = null;
            if (position < getItemCount()) {
                item = getData().get(position);
                List<Candidate> mCandidates = item.candidates;
                if (!StringUtils.isEmpty(keywords)) {
                    mCandidateDatas = searchCandidates(mCandidates, keywords);
                } else {
                    mCandidateDatas = mCandidates;
                }
            }

            // Here the six-item cap applies only to 品牌, and only while its section is collapsed.
            // For example, a keyword matching ten brands in a collapsed section shows the first
            // six matches.
            if (item != null && item.AttrName.equals("品牌") && !mBooleanArray.get(position) && mCandidateDatas != null && mCandidateDatas.size() > 6) {
                mCandidateDatas = mCandidateDatas.subList(0, 6);
            }
            adapter.setNewCandidates(mCandidateDatas);
        }
    }

    /**
     * 查找品牌属性
     */
    private List<Candidate> searchCandidates(List<Candidate> candidates, String keywords) {
        // Keeps the IsBrand candidates whose Name contains the keyword, case-sensitively and in
        // their original order. It returns a new list, which is empty when nothing matches.
        List<Candidate> mSearchAttrs = new ArrayList<>();
        for (Candidate attr : candidates) {
            if (attr.IsBrand && attr.Name.contains(keywords)) {
                mSearchAttrs.add(attr);
            }
        }
        return mSearchAttrs;
    }

    /**
     * Grid adapter over one attribute's candidates, possibly capped or filtered. getView inflates
     * a new button on every call, ignoring convertView, and picks the text colour and background
     * from IsChecked.
     */
    private class CandidateAdapter extends BaseAdapter {

        private List<Candidate> candidates;


        public CandidateAdapter(List<Candidate> candidates) {
            this.candidates = candidates;
        }

        /**
         * Replaces the list and redraws the grid; the search watcher uses this to show filtered
         * results.
         */
        public void setNewCandidates(List<Candidate> candidates) {
            this.candidates = candidates;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return candidates.size();
        }

        @Override
        public Object getItem(int position) {
            return candidates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions in the current list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {



            final Candidate item = candidates.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_attribute, parent, false);
            final Button itemBtn = convertView.findViewById(R.id.btn_candidate);
            itemBtn.setText(item.Name);
            if (item.IsChecked) {
                itemBtn.setTextColor(Color.parseColor("#ff4242"));
                itemBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
            } else {
                itemBtn.setTextColor(Color.parseColor("#393939"));
                itemBtn.setBackgroundResource(R.mipmap.ic_button_bg);
            }

            itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this adapter's list and position, so the toggle acts on exactly the
                    // list the grid shows.
                    switchCandidate(candidates, CandidateAdapter.this, position);
                }
            });

            return convertView;
        }
    }

    /**
     * 切换候选属性
     */
    public void switchCandidate(List<Candidate> datas, BaseAdapter adapter, int position) {

        // When the list is a capped or filtered sub-list, hidden candidates of the same attribute
        // are cleared as well.
        Candidate clicked = datas.get(position);
        // Every attribute whose full list contains the clicked candidate, matched by equals in
        // contains, has all its other candidates unchecked, compared by identity.
        for (Attribute attr : getData()) {
            if (attr != null && attr.candidates != null && attr.candidates.contains(clicked)) {
                for (Candidate c : attr.candidates) {
                    if (c != clicked) {
                        c.IsChecked = false;
                    }
                }
            }
        }
        // Within the shown list, the clicked candidate is toggled and the others are unchecked, so
        // tapping an already checked button leaves its attribute with nothing checked.
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).IsChecked = !datas.get(i).IsChecked;
            } else {
                datas.get(i).IsChecked = false;

            }
        }
        // Redraws only this grid, then reports whether any candidate in any attribute is still
        // checked.
        adapter.notifyDataSetChanged();
        mChangeCheckedListener.onChangeCheckedListener(checkScreenCandidate());
    }

    /**
     * 清空筛选条件
     */
    public void clearScreenCandidate() {
        // Unchecks every candidate and redraws all rows, which rebuilds each grid. Expanded flags
        // stay as they are, and the listener is not called here.
        if (getItemCount() > 0) {
            for (Attribute item : getData()) {
                if (item.candidates != null && !item.candidates.isEmpty()) {
                    for (Candidate candidate : item.candidates) {
                        candidate.IsChecked = false;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 检测是否有筛选属性
     *
     * @return true 有筛选 false 没有筛选条件
     */
    public boolean checkScreenCandidate() {
        // The labelled break stops both loops at the first checked candidate anywhere.
        boolean isCheck = false;
        if (getItemCount() > 0) {
            victory:
            for (Attribute item : getData()) {
                if (item.candidates != null && !item.candidates.isEmpty()) {
                    for (Candidate candidate : item.candidates) {
                        if(candidate.IsChecked){
                            isCheck = true;
                            break victory;
                        }
                    }
                }
            }
        }

        return isCheck;
    }

    /**
     * 获取当前选中的品牌id
     */
    public int getCheckedBrandId() {
        // Returns the Id of the first checked brand candidate in list order, or 0 when none is
        // checked.
        int brandId = 0;
        if (getItemCount() > 0) {
            victory:
            for (Attribute item : getData()) {
                if (item != null && item.candidates != null && !item.candidates.isEmpty()) {
                    for (Candidate candidate : item.candidates) {
                        if (candidate.IsBrand && candidate.IsChecked) {
                            brandId = candidate.Id;
                            break victory;
                        }
                    }
                }
            }
        }

        return brandId;
    }


    /**
     * 获取当前选中的价格属性
     */
    public PriceScreen getCheckedPriceScreen() {
        // The break exits only the inner loop, so later attributes are still scanned. The result
        // comes from the last attribute that has a checked non-brand candidate with a PriceScreen,
        // or null when there is none.
        PriceScreen priceScreen = null;
        if (getItemCount() > 0) {
            for (Attribute item : getData()) {
                if (item.candidates != null && !item.candidates.isEmpty()) {
                    for (Candidate candidate : item.candidates) {
                        if (!candidate.IsBrand && candidate.IsChecked && candidate.PriceScreen != null) {
                            priceScreen = candidate.PriceScreen;
                            break;
                        }
                    }
                }
            }
        }
        return priceScreen;
    }
    /**
     * 获取当前选中的商品筛选属性
     */
    public List<Attribute> getCheckedAttribute() {
        // Gives at most one entry per attribute: its first checked non-brand candidate with a
        // positive Id becomes a new Attribute holding the attribute's Id and AttrName and the
        // candidate's Name. Candidates with an Id of 0 or below are skipped.
        List<Attribute> attributes = new ArrayList<>();
        if (getItemCount() > 0) {
            for (Attribute item : getData()) {
                if (item.candidates != null && !item.candidates.isEmpty()) {
                    for (Candidate candidate : item.candidates) {
                        if (!candidate.IsBrand && candidate.IsChecked && candidate.Id > 0) {
                            Attribute mAttribute = new Attribute();
                            mAttribute.Id = item.Id;
                            mAttribute.AttrName = item.AttrName;
                            mAttribute.Candidate = candidate.Name;
                            attributes.add(mAttribute);
                            break;
                        }
                    }
                }
            }
        }
        return attributes;
    }

    /**
     * 获取是否需要显示无货商品
     */
    public boolean getCheckedShowNoStock() {
        // True only when the 无货商品 attribute has its 显示 candidate checked.
        boolean isCheck = false;
        if (getItemCount() > 0) {
            victory:
            for (Attribute item : getData()) {
                if (item != null && item.AttrName.equals("无货商品") && item.candidates != null && !item.candidates.isEmpty()) {
                    for (Candidate candidate : item.candidates) {
                        if (candidate.Name.equals("显示") && candidate.IsChecked) {
                            isCheck = true;
                            break victory;
                        }
                    }
                }
            }
        }

        return isCheck;
    }

    /**
     * Must be set before any candidate can be tapped.
     */
    public void setOnChangeCheckedListener(IChangeCheckedListener listener) {
        mChangeCheckedListener = listener;
    }
}
