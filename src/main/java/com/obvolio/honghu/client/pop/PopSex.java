/*
 * Bottom sheet for changing the user's gender. Each of the three options sends its UpdateSexBody
 * constant to the server, and cancel just closes the sheet.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.UpdateSexBody;

public class PopSex extends BottomPopupView {
    public PopSex(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tvBoy).setOnClickListener(v -> updateSex(UpdateSexBody.TYPE_BOY));
        findViewById(R.id.tvGirl).setOnClickListener(v -> updateSex(UpdateSexBody.TYPE_GIRL));
        findViewById(R.id.tvPrivate).setOnClickListener(v -> updateSex(UpdateSexBody.TYPE_KEEP_SECRET));
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Nothing changes until the request's callback runs. The sheet stays open while the request is
     * pending and is dismissed only on that callback.
     */
    private void updateSex(int sex) {
        HttpsUtil.getInstance().updateSex(sex, response -> {
            // A sticky post lets a subscriber that registers later still receive the new value.
            BusUtils.postSticky("TAG_UPDATE_SEX", sex);
            ToastUtils.showShort("修改成功");
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_sex;
    }
}
