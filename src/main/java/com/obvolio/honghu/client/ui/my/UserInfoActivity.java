/*
 * Shows the signed-in user's profile and lets the user change avatar, name and sex, log out, or
 * open the privacy page. The profile bean arrives in the launch intent and fills the rows. A
 * captured or picked picture is uploaded, and its URL goes through a Handler to the main thread.
 * Only inside the callback of the server update is the new avatar shown, stored and posted on the
 * bus. Name and sex changes come back as bus events that update both the bean and the rows, so the
 * activity stays registered on the bus from initData until onDestroy.
 */
package com.obvolio.honghu.client.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.UserInfoBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.UpdateSexBody;
import com.obvolio.honghu.client.pop.PopBaseConfirm;
import com.obvolio.honghu.client.pop.PopSex;
import com.obvolio.honghu.client.pop.PopTakePhotoAlbum;
import com.obvolio.honghu.client.service.MessageService;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.ui.WebActivity;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.ui.login.LoginActivity;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.PictureUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.obvolio.honghu.client.view.ListingView;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

import java.io.File;

public class UserInfoActivity extends BaseActivity {
    /**
     * Message code that marks a message carrying an uploaded avatar URL.
     */
    private final static int WHAT = 200;
    @BindView(R.id.ivUserAvatar)
    RoundedImageView ivUserAvatar;
    @BindView(R.id.lvName)
    ListingView lvName;
    @BindView(R.id.lvID)
    ListingView lvID;
    @BindView(R.id.lvSex)
    ListingView lvSex;
    @BindView(R.id.tvPrivacyAgreement)
    TextView tvPrivacyAgreement;

    private UserInfoBean infoBean;
    /**
     * Runs on the thread that created the activity, its main thread, so the upload callback hands
     * over the URL without touching views itself. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    Handler handler = new Handler(msg -> {
        if (msg.what == WHAT) {
            updateAvatar((String) msg.obj);
        }
        return false;
    });
    UploadFileUtil uploadUtil;

    /**
     * Callers must pass a non-null bean, because initData reads it back under the same "infoBean"
     * key and dereferences it at once.
     */
    public static void startUserInfoActivity(Context context, UserInfoBean infoBean) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("infoBean", infoBean);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        setCenterText("");
        // setFlags replaces all other paint flags, so anti-aliasing has to be switched back on in
        // the next line.
        tvPrivacyAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyAgreement.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData() {
        // Registered before the rows are filled, and paired with the unregister in onDestroy.
        BusUtils.register(this);
        uploadUtil = new UploadFileUtil();
        infoBean = (UserInfoBean) getIntent().getSerializableExtra("infoBean");
        GlideUtil.getInstance().showAvatar(this, infoBean.getAvatar(), ivUserAvatar);
        lvName.setRightText(infoBean.getName());
        lvID.setRightText(infoBean.getNumber());
        // The keep-secret code shows 保密 and the boy code shows 男; any other value falls through to
        // 女.
        if (infoBean.getSex() == UpdateSexBody.TYPE_KEEP_SECRET) {
            lvSex.setRightText("保密");
        } else {
            lvSex.setRightText(infoBean.getSex() == UpdateSexBody.TYPE_BOY ? "男" : "女");
        }
    }

    @Override
    protected void initListener() {
        ivUserAvatar.setOnClickListener(v -> {
            new XPopup.Builder(this)
                    .asCustom(new PopTakePhotoAlbum(this, new PopTakePhotoAlbum.OnClickCallback() {
                        @Override
                        public void onTakePhotoClick() {
                            // Capture, upload, then post the returned URL as a WHAT message; the
                            // key from the upload is ignored.
                            PictureUtil.getInstance(UserInfoActivity.this).openCamera(true, absolutePath -> uploadUtil.upload(new File(absolutePath), (url, key) -> {
                                Message msg = new Message();
                                msg.what = WHAT;
                                msg.obj = url;
                                handler.sendMessage(msg);
                            }));
                        }

                        @Override
                        public void onAlbumClick() {
                            // Same pipeline as the camera branch, for a single picture picked from
                            // the gallery.
                            PictureUtil.getInstance(UserInfoActivity.this).openGallerySingle(true, absolutePath -> uploadUtil.upload(new File(absolutePath), (url, key) -> {
                                Message msg = new Message();
                                msg.what = WHAT;
                                msg.obj = url;
                                handler.sendMessage(msg);
                            }));
                        }
                    }))
                    .show();
        });
        // Passes the current name; the edited name comes back through onUpdateName.
        lvName.setOnClickListener(v -> UpdateNameActivity.startUpdateNameActivity(this, infoBean.getName()));
        lvSex.setOnClickListener(v -> {
            new XPopup.Builder(this)
                    .asCustom(new PopSex(this))
                    .show();
        });
        // tvLogout is looked up directly here rather than bound to a field.
        findViewById(R.id.tvLogout).setOnClickListener(v -> {
            new XPopup.Builder(this)
                    .asCustom(new PopBaseConfirm(this, "退出", "确定退出登录？", () -> {
                        // Logout order: drop the socket connection if one is open, wipe all stored
                        // preferences, start the message service, finish every activity, then open
                        // login.
                        if (NettyClient.getInstance().isConnecting()) {
                            NettyClient.getInstance().disconnect();
                        }
                        SPUtils.getInstance().clear();
                        ServiceUtils.startService(MessageService.class);
                        ActivityUtils.finishAllActivities();
                        ActivityUtils.startActivity(LoginActivity.class);
                    }))
                    .show();
        });
        tvPrivacyAgreement.setOnClickListener(v -> {
            WebActivity.startWebActivity(this, "隐私协议", "file:///android_asset/privacyAgreement.html");
        });
    }

    /**
     * Keeps the bean in step with the row, so a later tap on the name row opens the editor with
     * the new name.
     */
    @BusUtils.Bus(tag = "TAG_UPDATE_NAME")
    public void onUpdateName(String name) {
        infoBean.setName(name);
        lvName.setRightText(name);
    }

    @BusUtils.Bus(tag = "TAG_UPDATE_SEX")
    public void onUpdateSex(int sex) {
        infoBean.setSex(sex);
        // A value outside the three codes updates the bean but leaves the old label shown.
        switch (sex) {
            case UpdateSexBody.TYPE_KEEP_SECRET:
                lvSex.setRightText("保密");
                break;
            case UpdateSexBody.TYPE_BOY:
                lvSex.setRightText("男");
                break;
            case UpdateSexBody.TYPE_GIRL:
                lvSex.setRightText("女");
                break;
        }
    }

    /**
     * The shown avatar, the stored "avatar" preference and the sticky TAG_UPDATE_AVATAR event
     * change only inside the callback of the server update. Because the event is sticky,
     * subscribers that register later still receive it.
     */
    private void updateAvatar(String avatar) {
        HttpsUtil.getInstance().updateAvatar(avatar, o -> {
            GlideUtil.getInstance().showAvatar(this, avatar, ivUserAvatar);
            SPUtils.getInstance().put("avatar", avatar);
            BusUtils.postSticky("TAG_UPDATE_AVATAR", avatar);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
