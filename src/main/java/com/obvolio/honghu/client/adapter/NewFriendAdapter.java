/*
 * Shows friend requests with avatar and name, and sends the user's agree or refuse answer to the
 * server through HttpsUtil.makeFriend. When the reply callback runs, the request is marked handled
 * on the client and every row is redrawn. Agreeing also posts a sticky TAG_ADD_FRIEND event.
 */
package com.obvolio.honghu.client.adapter;

import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.WaitUserBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.MakeFriendBody;
import com.obvolio.honghu.client.util.GlideUtil;

import java.util.List;

/**
 * Friend requests. A pending one (type 1) has agree and refuse buttons; a handled one shows
 * 已处理.
 */
public class NewFriendAdapter extends BaseQuickAdapter<WaitUserBean, BaseViewHolder> {

    public NewFriendAdapter(List<WaitUserBean> list) {
        super(R.layout.item_new_friend, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, WaitUserBean bean) {
        GlideUtil.getInstance().showAvatar(getContext(), bean.getAvatar(), holder.getView(R.id.ivAvatar));
        // Any type other than 1 counts as handled, which hides both buttons and shows the handled
        // mark.
        boolean pending = bean.getType() == 1;
        holder.setText(R.id.tvUsername, bean.getName())
                .setGone(R.id.tvAgree, !pending)
                .setGone(R.id.tvRefuse, !pending)
                .setGone(R.id.tvHandled, pending);
        // Listeners are set again on each bind, which replaces those left by the recycled row's
        // earlier item.
        holder.getView(R.id.tvAgree).setOnClickListener(v -> makeFriend(bean, MakeFriendBody.AGREE));
        holder.getView(R.id.tvRefuse).setOnClickListener(v -> makeFriend(bean, MakeFriendBody.REFUSE));
    }

    private void makeFriend(WaitUserBean bean, int type) {
        HttpsUtil.getInstance().makeFriend(bean.getId(), type, response -> {
            // 0 is not 1, so the next bind shows this row as handled. notifyDataSetChanged redraws
            // all rows because the row's position isn't known here.
            bean.setType(0);
            notifyDataSetChanged();
            // A new friend: the contacts list reloads.
            if (type == MakeFriendBody.AGREE) {
                // The event is posted sticky, so a subscriber that registers later still receives
                // it.
                BusUtils.postSticky("TAG_ADD_FRIEND");
            }
        });
    }
}
