/*
 * Base screen for the app's fragment activities: onCreate sets a light status bar, inflates the
 * layout id a subclass returns, binds ButterKnife fields, then calls initView, initData and
 * initListener in that order, and onDestroy unbinds. The public helpers drive an optional shared
 * title bar by looking up its views by id, and do nothing when the current layout lacks them. The
 * right-hand text or image routes clicks to initRightListener, which subclasses override.
 */
package com.obvolio.honghu.client.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.DrawableTextView;

public abstract class BaseActivity extends FragmentActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this,true);
        setContentView(setLayoutId());
        // Binding runs after setContentView and before the init hooks, so bound fields are already
        // set when initView and the later hooks use them.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void setBackImage(int imgResId) {
        DrawableTextView tvBack = findViewById(R.id.titleBack);
        if(tvBack != null){
            // Zero removes the left drawable instead of loading a resource.
            if(imgResId == 0){
                tvBack.setLeftDrawable(null);
            }else {
                tvBack.setLeftDrawable(ContextCompat.getDrawable(this, imgResId));
            }
        }
    }

    public void setBackText(String content){
        DrawableTextView tvBack = findViewById(R.id.titleBack);
        if(tvBack != null){
            tvBack.setText(content);
        }
    }

    public void setTitleBackground(int resId) {
        RelativeLayout relativeLayout = findViewById(R.id.titleLayout);
        if (relativeLayout != null) {
            // The id names a color resource; zero leaves the current background unchanged.
            if (resId != 0) {
                relativeLayout.setBackgroundColor(ContextCompat.getColor(this, resId));
            }
        }
    }

    public void hideTitleView() {
        View titleView = findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setCenterText(String centerString) {
        TextView titleText = findViewById(R.id.titleText);
        if (titleText != null) {
            titleText.setText(centerString);
        }
    }

    /**
     * Click hook for both right-hand title views; it does nothing unless a subclass overrides it.
     */
    protected void initRightListener() {

    }

    public void setRightText(String rightString) {
        TextView titleRightText = findViewById(R.id.titleRightText);
        if (titleRightText != null) {
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText(rightString);
            titleRightText.setOnClickListener(view -> initRightListener());
        }
    }

    public void setRightImage(int rightResId) {
        ImageView imageView = findViewById(R.id.titleRightImage);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            // Zero falls back to the built-in share icon.
            if (rightResId == 0) {
                imageView.setImageResource(R.mipmap.icon_share_black);
            } else {
                imageView.setImageResource(rightResId);
            }
            imageView.setOnClickListener(view -> initRightListener());
        }
    }

    public void onBack(View view) {
        // Only the back and cancel views close the screen; clicks from other views are ignored.
        if(view.getId() == R.id.titleBack ||view.getId() == R.id.tvCancel){
            finish();
        }
    }
}
