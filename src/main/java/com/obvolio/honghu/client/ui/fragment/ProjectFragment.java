/*
 * Shows two project lists, in progress and finished, as pages of a ViewPager2 and keeps two title
 * tabs in step with the visible page. initView builds both child pages and selects the in-progress
 * tab. A tab click and a swipe both end in setStatus, which moves the pager and restyles the tabs.
 * After a tab click, the page change fires onPageSelected, which calls setStatus once more with
 * the same position.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.ViewPagerAdapter;
import com.obvolio.honghu.client.https.body.GetProjectListBody;
import com.obvolio.honghu.client.ui.base.BaseFragment;
import com.obvolio.honghu.client.ui.project.ProjectChildFragment;
import com.obvolio.honghu.client.view.FragmentTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProjectFragment extends BaseFragment {
    @BindView(R.id.finishLayout)
    FragmentTitleView finishLayout;
    @BindView(R.id.ingLayout)
    FragmentTitleView ingLayout;
    @BindView(R.id.viewPager)
    ViewPager2 viewPager;

    private int type;
    /**
     * Tab indexes double as pager positions: the first child page is in progress and the second is
     * finished, matching the order of the adds in initView.
     */
    private static final int ING = 0;
    private static final int FINISH = 1;
    private String[] tabTitles = {"进行中", "已完成"};
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Stores the type under the key "type" in the arguments, where initData reads it back.
     */
    public static ProjectFragment newInstance(int type) {
        ProjectFragment fragment = new ProjectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResource() {
        return R.layout.fragment_project;
    }

    @Override
    protected void initView() {
        fragments.add(ProjectChildFragment.newInstance(GetProjectListBody.ING));
        fragments.add(ProjectChildFragment.newInstance(GetProjectListBody.FINISH));
        // The adapter gets the host activity; requireNonNull throws if the fragment is not
        // attached at this point.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(Objects.requireNonNull(getActivity()), fragments);
        viewPager.setAdapter(viewPagerAdapter);

        // Starts on page 0 with the in-progress tab styled as selected.
        setStatus(ING);
    }

    @Override
    protected void initData() {
        // Without arguments, type stays at its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab styling in step when the page changes, whether by swiping or by
                // setCurrentItem.
                setStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @OnClick({R.id.finishLayout, R.id.ingLayout})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ingLayout:
                setStatus(ING);
                break;
            case R.id.finishLayout:
                setStatus(FINISH);
                break;
        }

    }

    /**
     * Positions other than 0 and 1 still reach setCurrentItem but leave the tab styling unchanged.
     * The selected tab shows its tag with dark text at size 24; the other tab hides its tag and
     * uses grey text at size 18.
     */
    private void setStatus(int tab){
        viewPager.setCurrentItem(tab);
        switch (tab){
            case ING:
                ingLayout.setFragmentTitleTagVisible(View.VISIBLE);
                ingLayout.setFragmentTitleTextColor(R.color.color_1A1A1A);
                ingLayout.setFragmentTitleTextSize(24);
                finishLayout.setFragmentTitleTagVisible(View.GONE);
                finishLayout.setFragmentTitleTextColor(R.color.color_999999);
                finishLayout.setFragmentTitleTextSize(18);
                break;
            case FINISH:
                finishLayout.setFragmentTitleTagVisible(View.VISIBLE);
                finishLayout.setFragmentTitleTextColor(R.color.color_1A1A1A);
                finishLayout.setFragmentTitleTextSize(24);
                ingLayout.setFragmentTitleTagVisible(View.GONE);
                ingLayout.setFragmentTitleTextColor(R.color.color_999999);
                ingLayout.setFragmentTitleTextSize(18);
                break;
        }
    }
}
