/*
 * Edits the user name: the current name arrives as the "name" extra and prefills the field, a
 * delete icon clears it, and the right-hand title action submits. After a successful update the
 * new name is saved under "name" in SPUtils, posted as a sticky "TAG_UPDATE_NAME" bus event, and
 * the screen closes.
 */
package com.obvolio.honghu.client.ui.my;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;

public class UpdateNameActivity extends BaseActivity {

    @BindView(R.id.etName)
    EditText etName;

    private String name;

    public static void startUpdateNameActivity(Context context, String name) {
        Intent intent = new Intent(context, UpdateNameActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_name;
    }

    @Override
    protected void initView() {
        setCenterText("");
        setRightText("确定");
    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        etName.setText(name);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ivDelete).setOnClickListener(view -> etName.setText(null));
    }

    @Override
    protected void initRightListener() {
        super.initRightListener();
        // 修改
        updateName();
    }

    private void updateName() {
        // Trimming comes before the empty check, so a name of only spaces is rejected and
        // surrounding spaces are never sent.
        String newName = etName.getText().toString().trim();
        if (StringUtils.isEmpty(newName)) {
            ToastUtils.showShort("请输入用户名");
            return;
        }
        HttpsUtil.getInstance().updateName(newName, response -> {
            ToastUtils.showShort("用户名修改成功");
            SPUtils.getInstance().put("name", newName);
            // Posting it as sticky keeps the last name for subscribers that register later, so
            // screens not yet listening still receive it.
            BusUtils.postSticky("TAG_UPDATE_NAME", newName);
            finish();
        });
    }

}
