/*
 * Hosts the main screen: five fragments sit behind a bottom navigation bar, and only one shows at
 * a time because the last is hidden and the new one shown. On start it registers with the event
 * bus, starts MessageService and asks the server for pending friend entries, which can light the
 * contacts badge. Bus events toggle that badge, set the unread count on the home badge and open a
 * QR scanner. The scanner's result, read in onActivityResult, opens a team page, a project page or
 * a web page. The bus registration made in initData is undone in onDestroy.
 */
package com.obvolio.honghu.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.WaitUserBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.service.MessageService;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.ui.fragment.FocusOnFragment;
import com.obvolio.honghu.client.ui.fragment.MessageFragment;
import com.obvolio.honghu.client.ui.fragment.MyFragment;
import com.obvolio.honghu.client.ui.fragment.ProjectFragment;
import com.obvolio.honghu.client.ui.fragment.TXLFragment;
import com.obvolio.honghu.client.ui.project.ProjectDetailActivity;
import com.obvolio.honghu.client.ui.share.ShareGroupDetailActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.nav_view)
    BottomNavigationView nav_view;

    /**
     * Badges on the home and contacts menu items; initView creates them hidden, and the server
     * reply or bus events show them later.
     */
    private BadgeDrawable messageBadge;
    private BadgeDrawable txlBadge;

    /**
     * Index in mFragments of the fragment now shown; it starts at 0, so the first
     * setFragmentPosition(0) hides and then reshows the same fragment.
     */
    private int lastIndex = 0;

    /**
     * Index-aligned with the menu: setFragmentPosition checks the menu item at the same index, so
     * the menu order and this list order must agree.
     */
    private List<Fragment> mFragments;

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // A null tint keeps each icon's own colours instead of tinting them from the theme.
        nav_view.setItemIconTintList(null);

        messageBadge = nav_view.getOrCreateBadge(R.id.menuHome);
        messageBadge.setVisible(false);
        messageBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.appDotColor));
        messageBadge.setBadgeTextColor(ContextCompat.getColor(this, R.color.appWhite));


        txlBadge = nav_view.getOrCreateBadge(R.id.menuTXL);
        txlBadge.setVisible(false);
        txlBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.appDotColor));
        txlBadge.setBadgeTextColor(ContextCompat.getColor(this, R.color.appWhite));


        mFragments = new ArrayList<>();
        mFragments.add(new MessageFragment());
        mFragments.add(new TXLFragment());
        mFragments.add(new FocusOnFragment());
        mFragments.add(new ProjectFragment());
        mFragments.add(new MyFragment());

        // Shows the first fragment and checks its menu item before any tap.
        setFragmentPosition(0);
    }

    @Override
    protected void initData() {
        BusUtils.register(this);

        startService(new Intent(this, MessageService.class));

        // The mark of an earlier home or account goes; the server's answer sets it again.
        BusUtils.removeSticky("TAG_WAIT_FRIEND");
        getWaitFriend();
    }

    @Override
    protected void initListener() {
        // Maps each menu id to its fragment index; returning true lets the tapped item show as
        // selected.
        nav_view.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.menuFocusOn:
                    setFragmentPosition(2);
                    break;
                case R.id.menuHome:
                    setFragmentPosition(0);
                    break;
                case R.id.menuMy:
                    setFragmentPosition(4);
                    break;
                case R.id.menuProject:
                    setFragmentPosition(3);
                    break;
                case R.id.menuTXL:
                    setFragmentPosition(1);
                    break;
            }
            return true;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Styles the status bar for the tab (light grey for index 1, white for the rest), then checks
     * the matching menu item. In one transaction it hides the last fragment, adds the new one on
     * first use and shows it. Fragments are kept rather than replaced, so their state survives tab
     * switches. For example, going from 0 to 3 hides MessageFragment, adds and shows
     * ProjectFragment, and leaves lastIndex at 3.
     */
    private void setFragmentPosition(int position) {
        switch (position) {
            case 0:
                ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(android.R.color.white).fitsSystemWindows(true).init();
                break;
            case 1:
                ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color_F7F7F7).fitsSystemWindows(true).init();
                break;
            case 2:
            case 3:
            case 4:
                ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(android.R.color.white).fitsSystemWindows(true).init();
        }
        nav_view.getMenu().getItem(position).setChecked(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = mFragments.get(position);
        Fragment lastFragment = mFragments.get(lastIndex);
        // lastFragment already holds the old fragment, so lastIndex can move before the
        // transaction runs.
        lastIndex = position;
        transaction.hide(lastFragment);
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.nav_fragment, currentFragment);
        }
        transaction.show(currentFragment);
        // Commits even after the state has been saved, accepting that this change may be lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 网络获取接口 加好友
     */
    private void getWaitFriend() {
        HttpsUtil.getInstance().getWaitFriend(false, res -> {
            // The raw reply is turned back into JSON and parsed as a list. Only entries with type
            // 1 light the badge, and the sticky TAG_WAIT_FRIEND is posted once per such entry so
            // that subscribers registered later still receive it.
            List<WaitUserBean> objects = ParseUtils.parseJsonArray(GsonUtils.toJson(res), WaitUserBean.class);
            if (objects.size() > 0) {
                for (WaitUserBean waitUserBean : objects) {
                    if (waitUserBean.getType() == 1) {
                        txlBadge.setVisible(true);
                        BusUtils.postSticky("TAG_WAIT_FRIEND");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, every activity of the app is closed, so no screen stays
        // behind the main one.
        ActivityUtils.finishAllActivities();
    }

    @BusUtils.Bus(tag = "TAG_QR_CODE")
    public void onQRCode() {
        // Opens the scanner after a 300 ms delay; request code 200 is the value onActivityResult
        // matches.
        new Handler().postDelayed(() -> {
            //创建二维码扫描界面
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 200);
        }, 300);
    }

    @BusUtils.Bus(tag = "TAG_CLICK_WAIT_FRIEND")
    public void onClickWaitFriend() {
        // Hides only the badge; the sticky TAG_WAIT_FRIEND posted earlier stays in place.
        txlBadge.setVisible(false);
    }

    /**
     * Delivered on the main thread because it changes a view; the sticky mark is posted again for
     * subscribers that register later.
     */
    @BusUtils.Bus(tag = "TAG_SOCKET_ADD_FRIEND_MESSAGE", threadMode = BusUtils.ThreadMode.MAIN)
    public void onFriendRequest() {
        txlBadge.setVisible(true);

        BusUtils.postSticky("TAG_WAIT_FRIEND");
    }

    @BusUtils.Bus(tag = "TAG_UN_READ_MESSAGE")
    public void onUnReadMessage(int count) {
        // A count of zero or less hides the badge; a positive count shows it with that number.
        if (count > 0) {
            messageBadge.setVisible(true);
            messageBadge.setNumber(count);
        } else {
            messageBadge.setVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 200) {
            // A result without data or without extras is ignored.
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in result_string and type 2 reports a
                // failed decode; any other value does nothing.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (StringUtils.isEmpty(result)) {
                        return;
                    }
                    // The team-link prefix is 32 characters long, so substring(32) starts at the
                    // id, and splitting on '&' drops any later parameters. A tail of "57&x=1"
                    // opens team 57, while an empty or non-numeric id reaches the catch and shows
                    // the failure toast.
                    if (result.startsWith("https://app.example/jointeam?id=")) {
                        try {
                            ShareGroupDetailActivity.startShareGroupDetailActivity(this, Integer.parseInt(result.substring(32).split("&")[0]));
                        } catch (NumberFormatException e) {
                            ToastUtils.showShort("解析二维码失败");
                        }
                    } else if (result.startsWith("https://app.example/profx?id=") || result.startsWith("https://app.example/profx/?id=")) {
                        ProjectDetailActivity.startProjectDetailActivity(this, result);
                    } else {
                        WebActivity.startWebActivity(this, "", result);
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showShort("解析二维码失败");
                }
            }
        }
    }
}
