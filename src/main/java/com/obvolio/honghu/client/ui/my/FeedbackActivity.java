/*
 * Collects feedback text and images and submits them from the right-hand title action. Images come
 * from a PictureUtil gallery or camera pick chosen in a PopTakePhotoAlbum popup; each picked file
 * is uploaded with UploadFileUtil, and its key and returned URL are appended to dataList, which
 * feeds both the FeedbackAdapter and the request. Submission needs non-empty text, and on success
 * the screen closes.
 */
package com.obvolio.honghu.client.ui.my;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.FeedbackAdapter;
import com.obvolio.honghu.client.bean.ImageBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.pop.PopTakePhotoAlbum;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.PictureUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.obvolio.honghu.client.view.GridSpacingItemDecoration;
import com.obvolio.honghu.client.view.WrapContentGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements PopTakePhotoAlbum.OnClickCallback, PictureUtil.OnPictureListener {

    @BindView(R.id.etFeedback)
    EditText etFeedback;
    @BindView(R.id.recyclerFeedback)
    RecyclerView recyclerFeedback;

    private FeedbackAdapter mAdapter;
    private UploadFileUtil uploadUtil;
    /**
     * Handed to mAdapter in initData and to the feedback request on submit; onResult appends to it
     * and then notifies the adapter.
     */
    private List<ImageBean> dataList = new ArrayList<>();

    public static void startFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setCenterText("意见反馈");
        setRightText("提交");
        // Lays out four items per row with an 8 dp gap converted to pixels.
        recyclerFeedback.setLayoutManager(new WrapContentGridLayoutManager(this, 4));
        recyclerFeedback.addItemDecoration(new GridSpacingItemDecoration(4, SizeUtils.dp2px(8), false));
    }

    @Override
    protected void initData() {
        uploadUtil = new UploadFileUtil();
        mAdapter = new FeedbackAdapter(this, dataList);
        recyclerFeedback.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        // Only a click at the last adapter position opens the popup; clicks at other positions do
        // nothing here.
        mAdapter.setOnItemClickListener((view, position) -> {
            // 点击最后一项，打开相册或开启拍照
            if (position == mAdapter.getItemCount() - 1) {
                new XPopup.Builder(this).asCustom(new PopTakePhotoAlbum(this, this)).show();
            }
        });
    }

    @Override
    protected void initRightListener() {
        // The parent's handling runs before the submit.
        super.initRightListener();
        // 反馈
        feedback();
    }

    private void feedback() {
        // The text is not trimmed, so content made only of spaces passes the empty check.
        String content = etFeedback.getText().toString();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        HttpsUtil.getInstance().feedback(content, dataList, response -> {
            ToastUtils.showShort("意见反馈提交成功");
            finish();
        });
    }

    @Override
    public void onAlbumClick() {
        // Both pick paths report the chosen file's path back through onResult, because this
        // activity is passed as the listener.
        PictureUtil.getInstance(this).openGallerySingle(false, this);
    }

    @Override
    public void onTakePhotoClick() {
        PictureUtil.getInstance(this).openCamera(false, this);
    }

    @Override
    public void onResult(String urlPath) {
        // The ImageBean is added only once the upload callback returns the URL and key, so a
        // picture still uploading is not yet in dataList if submit is pressed.
        uploadUtil.upload(new File(urlPath), (resUrl, key) -> {
            dataList.add(new ImageBean(key, resUrl));
            mAdapter.notifyDataSetChanged();
        });
    }

}
