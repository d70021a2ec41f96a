// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base): a RecyclerView adapter over a data list, bound through convert.
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row per item of mData, inflated from the item layout and filled by convert. getItemCount is
 * the number of items: the load-more state is drawn below the last row by an item decoration, not
 * held as an extra row. Load more is asked for when the last row binds.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int ALPHAIN = 0x00000001;

    private static final int LOAD_DEFAULT = 0;
    private static final int LOAD_FAIL = 1;
    private static final int LOAD_END = 2;
    private static final int LOAD_END_GONE = 3;

    protected Context mContext;
    protected List<T> mData;

    private int mLayoutResId;
    private int mSecondLayoutResId;
    private int mLayoutType;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable = true;
    private boolean mLoading;
    private int mLoadState = LOAD_DEFAULT;
    private final LoadMoreFooter mFooter = new LoadMoreFooter();

    private boolean mOpenAnimationEnable;
    private boolean mFirstOnly = true;
    private int mLastAnimatedPosition = -1;

    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(List<T> data) {
        this(0, 0, data);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this(layoutResId, layoutResId, data);
    }

    /** Layout type 0 uses layoutResId, type 1 secondLayoutResId (see setLayoutType). */
    public BaseQuickAdapter(int layoutResId, int secondLayoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mSecondLayoutResId = secondLayoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setLayoutType(int layoutType) {
        mLayoutType = layoutType;
        notifyDataSetChanged();
    }

    int getLayoutId(int viewType) {
        return viewType == 1 ? mSecondLayoutResId : mLayoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        return mLayoutType;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // This is always a plain BaseViewHolder, unlike the library, which builds the holder
        // subclass that K names.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        if (position == mData.size() - 1) {
            requestLoadMore();
        }
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Takes the list itself as the data (null means empty) and starts paging afresh. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadState = LOAD_DEFAULT;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
        refreshFooter();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        refreshFooter();
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMoreComplete() {
        mLoading = false;
        mLoadState = LOAD_DEFAULT;
        refreshFooter();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; with gone true nothing is shown below the last row. */
    public void loadMoreEnd(boolean gone) {
        mLoading = false;
        mLoadState = gone ? LOAD_END_GONE : LOAD_END;
        refreshFooter();
    }

    /** The page failed; it is asked for again when the last row binds again. */
    public void loadMoreFail() {
        mLoading = false;
        mLoadState = LOAD_FAIL;
        refreshFooter();
    }

    private void requestLoadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mLoading || mData.isEmpty()
                || mLoadState == LOAD_END || mLoadState == LOAD_END_GONE) {
            return;
        }
        mLoading = true;
        mLoadState = LOAD_DEFAULT;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                refreshFooter();
                if (mLoading && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        };
        // Binding runs inside a layout pass, where the listener's data changes may not be made.
        if (mRecyclerView != null) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    private void refreshFooter() {
        if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
            mRecyclerView.invalidateItemDecorations();
        }
    }

    private String footerText() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return null;
        }
        if (mLoading) {
            return "正在加载...";
        }
        if (mLoadState == LOAD_FAIL) {
            return "加载失败，上拉重试";
        }
        if (mLoadState == LOAD_END) {
            return "没有更多数据了";
        }
        return null;
    }

    /** Draws the load-more state in a strip below the last row. */
    private class LoadMoreFooter extends RecyclerView.ItemDecoration {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (footerText() != null && position >= 0 && position == getItemCount() - 1) {
                outRect.bottom = footerHeight(parent);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            String text = footerText();
            if (text == null) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == getItemCount() - 1) {
                    float density = parent.getResources().getDisplayMetrics().density;
                    mPaint.setColor(Color.GRAY);
                    mPaint.setTextSize(14 * density);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    float y = child.getBottom() + footerHeight(parent) / 2f + 5 * density;
                    c.drawText(text, parent.getWidth() / 2f, y, mPaint);
                    return;
                }
            }
        }

        private int footerHeight(RecyclerView parent) {
            return (int) (40 * parent.getResources().getDisplayMetrics().density);
        }
    }

    // ---- animation ----

    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    /** ALPHAIN (the only type the callers ask for) fades each row in as it comes on screen. */
    public void openLoadAnimation(int animationType) {
        // animationType is ignored and every value gives the fade-in, where the library also has
        // scale and slide types.
        mOpenAnimationEnable = true;
    }

    public void closeLoadAnimation() {
        mOpenAnimationEnable = false;
    }

    public boolean getOpenAnimationEnable() {
        return mOpenAnimationEnable;
    }

    /** With firstOnly true a row animates only the first time its position shows. */
    public void isFirstOnly(boolean firstOnly) {
        mFirstOnly = firstOnly;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mOpenAnimationEnable && (!mFirstOnly || position > mLastAnimatedPosition)) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
            mLastAnimatedPosition = Math.max(mLastAnimatedPosition, position);
        }
    }

    // ---- attachment ----

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView != recyclerView) {
            if (mRecyclerView != null) {
                mRecyclerView.removeItemDecoration(mFooter);
            }
            mRecyclerView = recyclerView;
            recyclerView.addItemDecoration(mFooter);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            recyclerView.removeItemDecoration(mFooter);
            mRecyclerView = null;
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
