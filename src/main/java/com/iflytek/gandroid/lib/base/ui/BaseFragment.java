/*
 * Base fragment that inflates its layout once and returns that same view every time the fragment's
 * view is rebuilt, so widget state carries over. Because the cached view may still be attached to
 * a previous parent, it is detached first, since Android refuses to add a view that already has a
 * parent. initData runs from onCreate; initView and setListener run from onViewCreated, after the
 * view exists.
 */
package com.iflytek.gandroid.lib.base.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.gandroid.lib.base.ui.delegate.IFragment;

public abstract class BaseFragment extends Fragment implements IFragment {

    /** The fragment's view; support 28 lacks Fragment.requireView, which the screens call. */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        return view;
    }

    /**
     * Holds the inflated layout for the fragment's lifetime; it is not cleared when the fragment's
     * view is destroyed.
     */
    public View rootView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            // Inflated with no parent, so the layout's own root layout parameters are not applied
            // here.
            rootView = inflater.inflate(getLayoutId(), null);
        }

        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so it must not touch views.
        initData(savedInstanceState);
    }
}
