/*
 * Shows a group's QR code beside its name and avatar and lets the user save or share a snapshot of
 * that card. The code encodes a join address built from the teamId and is drawn at 225dp square.
 * Save and share both render qrCodeLayout into an RGB_565 bitmap: save writes it to the album as
 * PNG, and share opens PopGroupShare with it. When onGroupAvatar has supplied a bitmap, share
 * first uploads that bitmap and stores the returned URL under group_avatar in preferences.
 */
package com.obvolio.honghu.client.ui.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.pop.PopGroupShare;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.BitmapUtil;
import com.obvolio.honghu.client.util.GroupAvatarUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

public class ChatGroupQRCodeActivity extends BaseActivity {

    private RelativeLayout qrCodeLayout;

    private ImageView ivQRCode;

    private ImageView ivAvatar;

    private TextView tvGroupName;

    private DBV2ChatTeam dbv2ChatTeam;

    private UploadFileUtil uploadUtil;

    private Bitmap qrBitmap;

    /**
     * The group avatar handed in through onGroupAvatar; while it is null, sharing skips the
     * upload.
     */
    private Bitmap bitmap;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat_group_qrcode;
    }

    @Override
    protected void initView() {
        setCenterText("群二维码");

        qrCodeLayout = findViewById(R.id.qrCodeLayout);
        ivQRCode = findViewById(R.id.ivQRCode);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvGroupName = findViewById(R.id.tvGroupName);

    }

    @Override
    protected void initData() {
        BusUtils.register(this);

        uploadUtil = new UploadFileUtil();

        dbv2ChatTeam = (DBV2ChatTeam) getIntent().getSerializableExtra("dbv2ChatTeam");

        tvGroupName.setText(dbv2ChatTeam.getTeamName());

        GroupAvatarUtil.getGroupAvatar(dbv2ChatTeam.getTeamId(), ivAvatar);


        qrBitmap = CodeUtils.createImage("https://app.example/jointeam?id=" + dbv2ChatTeam.getTeamId(),
                SizeUtils.dp2px(225f), SizeUtils.dp2px(225f), null);
        ivQRCode.setImageBitmap(qrBitmap);
    }

    @Override
    protected void initListener() {

        findViewById(R.id.tvSave).setOnClickListener(view -> {
            // Uses the layout's current on-screen size, so the view must already be laid out,
            // because createBitmap throws for a width or height of zero.
            Bitmap con_bm = drawMeasureView(qrCodeLayout);
            File result = ImageUtils.save2Album(con_bm, Bitmap.CompressFormat.PNG);
            if (null != result) {
                ToastUtils.showShort("保存成功");
            } else {
                ToastUtils.showShort("保存失败");
            }
        });

        findViewById(R.id.tvShare).setOnClickListener(view -> {

            Bitmap con_bm;

            if (bitmap != null) {

                // The share popup below does not take the upload result; it only receives the
                // rendered snapshot.
                uploadAvatar(bitmap);
            }

            con_bm = drawMeasureView(qrCodeLayout);

            new XPopup.Builder(this).asCustom(new PopGroupShare(this, dbv2ChatTeam, con_bm)).show();
        });
    }

    public void onGroupAvatar(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private Bitmap drawMeasureView(View v) {

        //得到要生成的bitmap 大小和格式（注意使用RGB_565文件要小很多）
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        //将view画在Canvas上
        v.draw(c);// v为要转bitmap的view
        return bitmap;
    }

    private void uploadAvatar(Bitmap avatar) {

        // The file is named with the current time in milliseconds and sits in a package-named
        // folder in app-specific external storage.
        File file = new File(getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator), TimeUtils.getNowMills() + ".jpeg");

        BitmapUtil.mInstance().saveBitmapFile(avatar, file);

        uploadUtil.upload(file, (url, path) -> {
            // The uploaded URL is kept only in preferences; nothing in this screen reads
            // group_avatar back.
            SPUtils.getInstance().put("group_avatar", url);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
