/*
 * Merges the three sources of fragment visibility (setUserVisibleHint, hide/show and pause/resume)
 * into one visibility state and one set of hooks. Every change goes through dispatchVisibility,
 * which ignores repeats, keeps a child hidden while its parent LazyFragment is invisible, and
 * passes the change on to visible child fragments. The first-visible hook fires once per view,
 * because onDestroyView resets the flag and a rebuilt view fires it again. visibleToUser is the
 * state the hooks last reported, while getUserVisibleHint is the pager's hint.
 */
package com.iflytek.gandroid.lib.base.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

/**
 * 懒加载 Fragment，统一处理 {@link Fragment#setUserVisibleHint(boolean)} 与 hide/show 引起的可见性变化
 * <p>
 * 用法：
 * 子类重写
 * <p>
 * onFragmentFirstVisible
 * onFragmentResume
 * onFragmentPause
 * </p>
 */

public abstract class LazyFragment extends BaseFragment {

    public boolean firstVisible = true;
    public boolean viewCreated = false;
    public boolean visibleToUser = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // A new view will count as a first showing again.
        firstVisible = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing hides only a fragment that was reported visible and whose hint still says
        // visible.
        if (visibleToUser && getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first showing, becoming visible is left to onViewCreated or
        // setUserVisibleHint, so resume does not fire it.
        if (firstVisible) {
            return;
        }
        if (isHidden()) {
            return;
        }
        if (!visibleToUser && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // A fragment added in hidden state waits for onHiddenChanged(false).
        if (isHidden()) {
            return;
        }
        if (getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is only stored; onViewCreated reads it
        // through getUserVisibleHint later.
        if (viewCreated) {
            if (isVisibleToUser && !visibleToUser) {
                dispatchVisibility(true);
            } else if (!isVisibleToUser && visibleToUser) {
                dispatchVisibility(false);
            }
        }
    }

    /**
     * 分发当前 Fragment 的可见状态，父 Fragment 不可见时不显示
     */
    public final void dispatchVisibility(boolean visible) {
        if (visible) {
            Fragment parentFragment = getParentFragment();
            // Becoming visible is blocked while the parent LazyFragment is invisible; becoming
            // invisible is never blocked.
            if (parentFragment instanceof LazyFragment && !((LazyFragment) parentFragment).visibleToUser) {
                return;
            }
        }
        // Repeated calls with the same value, for example from onResume and then
        // setUserVisibleHint, run the hooks only once.
        if (visibleToUser == visible) {
            return;
        }

        visibleToUser = visible;
        if (visible) {
            // On the first showing the first-visible hook runs before onFragmentResume.
            if (firstVisible) {
                firstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
            // Children become visible after the parent's resume and are hidden before the parent's
            // pause, so a child is never visible while its parent is not.
            dispatchChildVisibility(true);
        } else {
            dispatchChildVisibility(false);
            onFragmentPause();
        }
    }

    public void onFragmentResume() {
    }

    public void onFragmentFirstVisible() {
    }

    public void onFragmentPause() {
    }

    /**
     * 子 Fragment 的可见处理
     */
    public final void dispatchChildVisibility(boolean visible) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments.isEmpty()) {
            return;
        }
        for (Fragment child : childFragments) {
            // Children that are hidden or whose hint says not visible are skipped, so their own
            // state stays invisible.
            if (child instanceof LazyFragment && !child.isHidden() && child.getUserVisibleHint()) {
                ((LazyFragment) child).dispatchVisibility(visible);
            }
        }
    }
}
