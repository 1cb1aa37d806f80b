/*
 * Renames a chat group, reusing the remark layout: the team passed in the intent fills the text
 * box, and the title bar's right-hand text confirms. A blank name only shows a toast; otherwise
 * the server is asked to rename, and its callback saves the name to the local team row, posts it
 * as a sticky bus event and closes the screen.
 */
package com.obvolio.honghu.client.ui.chat;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;

public class ChangeGroupNameActivity extends BaseActivity {

    @BindView(R.id.et_remark)
    AppCompatEditText et_remark;

    private DBV2ChatTeam dbv2ChatTeam;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_remark;
    }

    @Override
    protected void initView() {
        setCenterText("修改群名");
        setRightText("确定");
    }

    @Override
    protected void initData() {
        dbv2ChatTeam = (DBV2ChatTeam) getIntent().getSerializableExtra("dbv2ChatTeam");
        et_remark.setText(dbv2ChatTeam.getTeamName());
    }

    @Override
    protected void initListener() {
        // The delete icon empties the text box.
        findViewById(R.id.iv_delete).setOnClickListener(view -> et_remark.setText(null));
    }

    @Override
    protected void initRightListener() {
        super.initRightListener();
        if(StringUtils.isEmpty(et_remark.getText().toString().trim())){
            ToastUtils.showShort("请输入新的群名");
            return;
        }
        HttpsUtil.getInstance().changeGroupName(dbv2ChatTeam.getTeamId(), et_remark.getText().toString().trim(), response -> {
            dbv2ChatTeam.setTeamName(et_remark.getText().toString().trim());
            // LitePal updates the row whose teamId matches, or inserts one if none does.
            dbv2ChatTeam.saveOrUpdate("teamId = ?", String.valueOf(dbv2ChatTeam.getTeamId()));
            // Sticky, so a subscriber that registers after this post still gets the new name.
            BusUtils.postSticky("TAG_UPDATE_GROUP_NAME", et_remark.getText().toString().trim());
            finish();
        });
    }
}
