// Stand-in for Fragmentation (me.yokeyword.fragmentation): a support Fragment that tells when it becomes visible to the user.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * onSupportVisible runs each time the fragment comes into view: on resume, when shown after being
 * hidden, when its ViewPager page is selected, and when a hidden parent fragment is shown again.
 */
public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;
    private boolean mSupportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(shouldBeVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(shouldBeVisible());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(shouldBeVisible());
        }
    }

    private boolean shouldBeVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = !(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible;
        return parentVisible && !isHidden() && getUserVisibleHint();
    }

    private void dispatchVisible(boolean visible) {
        if (mSupportVisible == visible) {
            return;
        }
        mSupportVisible = visible;
        // Only becoming visible triggers a hook in this stub, whereas Fragmentation also calls
        // onSupportInvisible when the fragment leaves view.
        if (visible) {
            onSupportVisible();
        }
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            if (children != null) {
                for (Fragment child : children) {
                    if (child instanceof SupportFragment && child.isResumed()) {
                        SupportFragment fragment = (SupportFragment) child;
                        fragment.dispatchVisible(visible && fragment.shouldBeVisible());
                    }
                }
            }
        }
    }
}
