/*
 * Publishes a new group notice. The team id comes from the id extra and is 0 when absent. The
 * right-text action trims the input and rejects empty text with a toast. It posts
 * TAG_ADD_GROUP_NOTICE and closes only after the server accepts the notice.
 */
package com.obvolio.honghu.client.ui.chat;

import android.widget.EditText;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;

public class ChatGroupNoticeAddActivity extends BaseActivity {


    private EditText etContent;

    private int id = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat_group_notice_add;
    }

    @Override
    protected void initView() {
        setCenterText("群公告");
        setRightText("发布");

        etContent = findViewById(R.id.etContent);
    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id", 0);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initRightListener() {
        super.initRightListener();
        String detail = etContent.getText().toString().trim();
        if (StringUtils.isEmpty(detail)) {
            ToastUtils.showShort("请输入公告内容");
            return;
        }
        // The notice list screen listens for this tag and reloads its list, so the post must stay
        // inside the success callback.
        HttpsUtil.getInstance().addGroupNotice(id, detail, result -> {
            BusUtils.post("TAG_ADD_GROUP_NOTICE");
            finish();
        });
    }
}
