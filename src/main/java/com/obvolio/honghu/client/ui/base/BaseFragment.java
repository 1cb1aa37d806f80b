/*
 * Gives every subclassed fragment one lifecycle: onCreateView inflates getResource() and binds the
 * views, onViewCreated then runs the three setup hooks, and onResume or onHiddenChanged call
 * tryLazyLoad, which fires lazyLoadData at most once per fragment instance.
 */
package com.obvolio.honghu.client.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base tab/page fragment. Subclasses supply the layout and the setup hooks; the hooks run in
 * order view, data, listener once the view is bound. lazyLoadData runs once, the first time the
 * fragment is resumed while not hidden.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    /**
     * Never reset, not even in onDestroyView, so a fragment whose view is rebuilt from the back
     * stack does not lazy-load a second time.
     */
    private boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getResource(), container, false);
        // The Unbinder is kept so onDestroyView can release the bound view references and null it
        // out.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment that is not yet resumed does nothing here; its load waits for
        // onResume instead.
        if (!hidden && isResumed()) {
            tryLazyLoad();
        }
    }

    private void tryLazyLoad() {
        if (!isLoaded && !isHidden()) {
            // The flag is set before the hook runs, so a call that re-enters tryLazyLoad from
            // lazyLoadData cannot load twice.
            isLoaded = true;
            lazyLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected abstract int getResource();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void lazyLoadData();
}
