/*
 * Centered image-captcha popup shown before an SMS code is sent to a phone number. It fills a
 * 4-column grid from the captcha data passed in and lets the user toggle images. On submit it
 * sends the ids of the selected images with the phone number and send type. A reply of "-1" loads
 * a fresh captcha into the same popup; any other reply reports success through OnCodeListener and
 * closes it. The refresh button also reloads the captcha. imgsBeanList is the single list shared
 * by the adapter and both requests, so it is always cleared and refilled in place, never replaced.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.PopForgetAdapter;
import com.obvolio.honghu.client.bean.ImageCodeBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PopForget extends CenterPopupView {
    private int sendType;
    private String phone;
    private ImageCodeBean codeBean;
    private List<ImageCodeBean.ImgsBean> imgsBeanList = new ArrayList<>();
    private OnCodeListener mOnCodeListener;
    RecyclerView recyclerCode;
    TextView tvText;
    private PopForgetAdapter mAdapter;

    public PopForget(Context context, int sendType, String phone, ImageCodeBean codeBean, OnCodeListener mOnCodeListener) {
        super(context);
        this.sendType = sendType;
        this.phone = phone;
        this.codeBean = codeBean;
        this.mOnCodeListener = mOnCodeListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvText = findViewById(R.id.tvText);
        recyclerCode = findViewById(R.id.recyclerCode);
        // Turning off change animations stops a cell from flashing when notifyItemChanged redraws
        // a toggled image.
        if (recyclerCode.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerCode.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerCode.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Spacing of 5dp between the 4 columns, with the edge flag false.
        recyclerCode.addItemDecoration(new GridSpacingItemDecoration(4, SizeUtils.dp2px(5), false));
        tvText.setText(codeBean.getType_name());
        // The adapter keeps a reference to this list, so it is filled in place; getImageCode
        // refills the same list later.
        imgsBeanList.clear();
        imgsBeanList.addAll(codeBean.getImgs());
        mAdapter = new PopForgetAdapter(imgsBeanList);
        recyclerCode.setAdapter(mAdapter);
        findViewById(R.id.tvRefresh).setOnClickListener(v -> getImageCode());
        findViewById(R.id.tvSubmit).setOnClickListener(v -> sendSms());
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        // Flips the tapped image's selection and redraws only that cell. The selection is stored
        // on the bean itself, so sendSms reads it straight from the list.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!imgsBeanList.get(position).isSelect()) {
                imgsBeanList.get(position).setSelect(true);
            } else {
                imgsBeanList.get(position).setSelect(false);
            }
            mAdapter.notifyItemChanged(position);
        });
    }

    /**
     * Requests a new captcha for the same phone and swaps in its prompt and images. Earlier
     * selections go away with the old beans, and notifyDataSetChanged redraws the whole grid.
     */
    private void getImageCode() {
        HttpsUtil.getInstance().getImageCode(phone, response -> {
            ImageCodeBean imageCodeBean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), ImageCodeBean.class);
            tvText.setText(imageCodeBean.getType_name());
            imgsBeanList.clear();
            imgsBeanList.addAll(imageCodeBean.getImgs());
            mAdapter.notifyDataSetChanged();
        });
    }

    private void sendSms() {
        // Collects the ids of the selected images in list order; if nothing is selected, an empty
        // list is sent as it is.
        List imageIdList = new ArrayList<>();
        for (ImageCodeBean.ImgsBean imgsBean : imgsBeanList) {
            if (imgsBean.isSelect()) {
                imageIdList.add(imgsBean.getImg_id());
            }
        }
        HttpsUtil.getInstance().sendSms(phone, sendType, imageIdList, response -> {
            // The reply is compared as a string. Exactly "-1" keeps the popup open with a fresh
            // captcha, and anything else counts as success.
            if (response.equals("-1")) {
                getImageCode();
            } else {
                mOnCodeListener.onSuccess();
                dismiss();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Width is the screen width less 30dp; for example, a 1080px screen at density 3 gives
        // 1080 - 90 = 990px.
        return ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_forget;
    }

    public interface OnCodeListener {
        void onSuccess();
    }

}
