/*
 * Menu popup attached to an anchor view, offering three actions: QR code, new group chat, and
 * adding a user. A single onClick handles all three buttons by view id, after closing the menu.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.BusUtils;
import com.lxj.xpopup.core.AttachPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.ui.SearchUserActivity;
import com.obvolio.honghu.client.ui.chat.NewGroupChatActivity;

public class PopMsgPlus extends AttachPopupView implements View.OnClickListener {

    public PopMsgPlus(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.tvQrCode).setOnClickListener(this);
        findViewById(R.id.tvNewGroupChat).setOnClickListener(this);
        findViewById(R.id.tvAdd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the menu closes whichever item was tapped, even before a new
        // activity starts.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvQrCode) {
            // Nothing is opened here. A "TAG_QR_CODE" event is posted on BusUtils, and a
            // subscriber elsewhere acts on it.
            BusUtils.post("TAG_QR_CODE");
        } else if (id == R.id.tvNewGroupChat) {
            // The type extra selects new-group mode in NewGroupChatActivity.
            getContext().startActivity(new Intent(getContext(), NewGroupChatActivity.class).putExtra("type", NewGroupChatActivity.TYPE_NEW_GROUP_CHAT));
        } else if (id == R.id.tvAdd) {
            getContext().startActivity(new Intent(getContext(), SearchUserActivity.class));
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_add_msg;
    }
}
