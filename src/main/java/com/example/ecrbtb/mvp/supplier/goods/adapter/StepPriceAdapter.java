/*
 * Edits a list of quantity price tiers. Each row holds min, max and price inputs, and their text
 * watchers write straight back into the PriceRule objects and the datas list. Validation stops a
 * tier's min from shrinking or reaching its max, raises the previous tier's max to close gaps, and
 * reports rejections through IStepPriceListener.showMessage. Leaving a max field that holds a
 * finite, valid max drops all later tiers and appends a new open-ended tier; deleting a tier
 * reconnects its neighbours and reopens the last one. Every handler first checks mListener, so
 * edits are ignored until a listener is set.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.EditTextWatcher;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class StepPriceAdapter extends BaseQuickAdapter<PriceRule, BaseViewHolder> {

    /**
     * The edit handlers index and change this rule list. It is passed to setNewData whenever the
     * number of tiers changes, so the shown rows follow it.
     */
    private List<PriceRule> datas;
    private IStepPriceListener mListener;

    public StepPriceAdapter(Context context, int layoutResId, List<PriceRule> lists) {
        super(layoutResId, lists);

        this.mContext = context;
        this.datas = lists;
    }

    public void setStepPriceListener(IStepPriceListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the tiers and passes the same list to setNewData, so datas and the shown rows stay
     * in step.
     */
    public void setPriceRules(List<PriceRule> lists) {
        this.datas = lists;
        setNewData(datas);
    }

    @Override
    protected void convert(final BaseViewHolder helper, PriceRule item) {
        // Watchers left from the holder's previous bind are removed before setText. Otherwise
        // setting this item's values would fire them and write those values into the previously
        // bound rule, and watchers would pile up on recycled views.
        detachWatcher(helper.getView(R.id.edit_min));
        detachWatcher(helper.getView(R.id.edit_max));
        detachWatcher(helper.getView(R.id.edit_price));
        helper.setText(R.id.edit_min, String.valueOf(item.MinQuantity));
        // An open-ended max (0 or Integer.MAX_VALUE) shows as an empty field, and so does a price
        // of zero or below.
        helper.setText(R.id.edit_max, (item.MaxQuantity == 0 || item.MaxQuantity == Integer.MAX_VALUE) ? "" : String.valueOf(item.MaxQuantity));
        helper.setText(R.id.edit_price, item.Price > 0 ? MoneyUtil.convertMoneyFormat(item.Price) : "");
        // The delete icon shows only when there is more than one tier, so the last remaining tier
        // offers no delete button.
        helper.setVisible(R.id.ic_delete, datas.size() > 1);

        final EditText minEdit = helper.getView(R.id.edit_min);
        // The plain tag holds the row position that the watcher reads. The watcher itself is kept
        // under the keyed tag, so the two do not collide.
        minEdit.setTag(helper.getAdapterPosition());
        attachWatcher(minEdit, new EditTextWatcher().setEditTextChangedListener(new EditTextWatcher.EditTextChangedListener() {
            @Override
            public void getAfterText(String afterText) {
                if(mListener != null) {
                    int position = Integer.parseInt(minEdit.getTag().toString());
                    PriceRule item = getItem(position);
                    int minQuantity = 1;
                    try {
                        // Empty text counts as 1, and text that cannot be parsed keeps the default
                        // of 1; below, that is rejected whenever the tier's min is above 1.
                        minQuantity = TextUtils.isEmpty(afterText) ? 1 : Integer.parseInt(afterText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A min at or above the max is rejected, and so is a min below the current
                    // one, so a tier's min can only grow. Resetting the text fires this watcher
                    // again with the stored min, which passes. For example, with min 5 and max 10,
                    // typing 50 is rejected and restored to 5, and clearing the field reads as 1
                    // and is restored to 5.
                    if(item.MaxQuantity > 0 && minQuantity >= item.MaxQuantity) {
                        mListener.showMessage("最小数量不能大于最大数量");
                        minEdit.setText(String.valueOf(item.MinQuantity));
                        minEdit.setSelection(minEdit.getText().length());
                    } else if(minQuantity < item.MinQuantity) {
                        mListener.showMessage("最小数量不满足阶梯最小数");
                        minEdit.setText(String.valueOf(item.MinQuantity));
                        minEdit.setSelection(minEdit.getText().length());
                    } else {
                        item.MinQuantity = minQuantity;
                        updateStepPrice(position, item);
                        // A larger min would leave a gap after the previous tier, so that tier's
                        // max is raised to min - 1 and its row is rebound. For example, previous
                        // max 4 and new min 8 make the previous max 7. A previous max already at
                        // or above min - 1 is left alone.
                        if(position > 0) {
                            PriceRule previousPriceRules = datas.get(position-1);
                            if(previousPriceRules.MaxQuantity < item.MinQuantity - 1) {
                                previousPriceRules.MaxQuantity = item.MinQuantity - 1;
                                updateStepPrice(position-1, previousPriceRules);
                                notifyItemChanged(position-1, previousPriceRules);
                            }
                        }
                    }
                }
            }
        }));

        final EditText maxEdit = helper.getView(R.id.edit_max);
        // When there are exactly three tiers, the last tier's max field is disabled, so it cannot
        // be edited or take focus to append another tier.
        if(helper.getAdapterPosition() == datas.size() - 1 && datas.size() == 3) {
            maxEdit.setEnabled(false);
        } else {
            maxEdit.setEnabled(true);
        }
        maxEdit.setTag(helper.getAdapterPosition());
        attachWatcher(maxEdit, new EditTextWatcher().setEditTextChangedListener(new EditTextWatcher.EditTextChangedListener() {
            @Override
            public void getAfterText(String afterText) {
                if(mListener != null) {
                    int position = Integer.parseInt(maxEdit.getTag().toString());
                    PriceRule item = getItem(position);
                    int maxQuantity = Integer.MAX_VALUE;
                    try {
                        // Empty text, or text that cannot be parsed, means an open-ended max of
                        // Integer.MAX_VALUE.
                        maxQuantity = TextUtils.isEmpty(afterText) ? Integer.MAX_VALUE : Integer.parseInt(afterText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if(maxQuantity < item.MinQuantity) {
                        // The stored max becomes min + 1 even when the field is not reset, so
                        // while a short number is being typed the stored max can differ from the
                        // shown text.
                        item.MaxQuantity = item.MinQuantity + 1;
                        // A number with fewer digits than the min may still be the start of the
                        // max being typed, so the field is only reset to min+1 (which fires this
                        // watcher again with a valid value) once it has as many digits.
                        if(afterText.length() >= String.valueOf(item.MinQuantity).length()) {
                            mListener.showMessage("最大数量不能小于最小数量");
                            maxEdit.setText(String.valueOf(item.MaxQuantity));
                            maxEdit.setSelection(maxEdit.getText().length());
                        }
                    } else {
                        item.MaxQuantity = maxQuantity;
                        updateStepPrice(position, item);
                    }
                }
            }
        }));
        // When the field loses focus with a finite max at or above the min, every later tier is
        // dropped and one open-ended tier starting at max + 1 is appended. For example, tiers 1-9
        // and 10-∞ with the first max changed to 19 become 1-19 and 20-∞. On the last tier this
        // just appends the next tier.
        maxEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(mListener != null) {
                    if(!hasFocus) {
                        int position = Integer.parseInt(maxEdit.getTag().toString());
                        PriceRule item = getItem(position);
                        if(item.MaxQuantity > 0 && item.MaxQuantity < Integer.MAX_VALUE && item.MaxQuantity >= item.MinQuantity) {
                            if(position < datas.size() - 1) {
                                removeToLast(position);
                            }
                            addStepPrice(position);
                        }
                    }
                }
            }
        });

        final EditText priceEdit = helper.getView(R.id.edit_price);
        priceEdit.setTag(helper.getAdapterPosition());
        attachWatcher(priceEdit, new EditTextWatcher().setEditTextChangedListener(new EditTextWatcher.EditTextChangedListener() {
            @Override
            public void getAfterText(String afterText) {
                if(mListener != null) {
                    int position = Integer.parseInt(priceEdit.getTag().toString());
                    PriceRule item = getItem(position);
                    try {
                        // An empty or unparsable price is stored as 0, which the bind then shows
                        // as an empty field.
                        item.Price = TextUtils.isEmpty(afterText) ? 0 : Double.parseDouble(afterText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        item.Price = 0;
                    }
                    updateStepPrice(position, item);
                }
            }
        }));

        helper.setOnClickListener(R.id.ic_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it follows rows that earlier changes have shifted.
                    deleteStepPrice(helper.getAdapterPosition());
                }
            }
        });
    }


    /**
     * Looks up the watcher stored under the view's own id as the tag key. A view with no stored
     * watcher is left untouched.
     */
    private void detachWatcher(EditText edit) {
        Object watcher = edit.getTag(edit.getId());
        if(watcher instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) watcher);
        }
    }

    private void attachWatcher(EditText edit, TextWatcher watcher) {
        // The watcher is kept on the view so that the next bind of this holder can remove it.
        edit.setTag(edit.getId(), watcher);
        edit.addTextChangedListener(watcher);
    }

    /**
     * 移除该位置后面的所有记录
     * @param position
     */
    private void removeToLast(int position) {
        // Removes from the end down to position + 1, so the indices still to be removed do not
        // shift. It does not refresh the adapter; the addStepPrice call that follows does that.
        if(position < datas.size()) {
            for(int i=datas.size()-1;i>position;i--) {
                datas.remove(i);
            }
        }
    }

    /**
     * 在末尾新添加一条从该阶梯最大值之后开始的记录
     * @param position
     */
    private void addStepPrice(int position) {
        if(position < datas.size()) {
            PriceRule priceRule = getItem(position);
            PriceRule addpriceRule = new PriceRule();
            // The new tier starts one above this tier's max and is open-ended, so max 19 gives
            // 20-∞. setNewData then rebinds every row.
            addpriceRule.MinQuantity = priceRule.MaxQuantity + 1;
            addpriceRule.MaxQuantity = Integer.MAX_VALUE;
            datas.add(addpriceRule);

            setNewData(datas);
        }
    }

    /**
     * 更新阶梯价
     * @param position
     * @param priceRule
     */
    private void updateStepPrice(int position, PriceRule priceRule) {
        // Positions at or past the end of the list are ignored.
        if(position < datas.size()) {
            datas.set(position, priceRule);
        }
    }

    /**
     * 删除阶梯价
     * @param position
     */
    private void deleteStepPrice(int position) {
        if(position < datas.size()) {
            datas.remove(position);
        }
        // After the removal, the rule that followed the deleted one sits at the same position. If
        // that rule is not first, its min is set to one above the previous tier's max so the
        // ranges stay joined.
        if(position > 0 && position < datas.size()) {
            PriceRule previousPriceRule = getItem(position-1);

            PriceRule nextPriceRule = getItem(position);
            nextPriceRule.MinQuantity = previousPriceRule.MaxQuantity + 1;

            updateStepPrice(position, nextPriceRule);
        }

        // The last remaining tier is made open-ended whatever its max was. For example, deleting
        // the middle of 1-9, 10-19, 20-∞ gives 1-9, 10-∞, and deleting the last of 1-9, 10-19
        // reopens the remaining tier as 10-∞.
        if(datas.size() > 0) {
            PriceRule lastPriceRule = getItem(datas.size()-1);
            if(lastPriceRule.MaxQuantity < Integer.MAX_VALUE) {
                lastPriceRule.MaxQuantity = Integer.MAX_VALUE;
                updateStepPrice(datas.size()-1, lastPriceRule);
            }
        }
        // Rebinding all rows updates the delete icons and the enabled state of the max fields for
        // the new tier count.
        setNewData(datas);
    }
}
