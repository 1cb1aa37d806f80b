/*
 * Shows TXLBean contacts in the item_group_user layout, loading each avatar through GlideUtil and
 * writing the name beside it, with no click handling.
 */
package com.obvolio.honghu.client.adapter.share;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.util.GlideUtil;

import java.util.List;

public class ShareGroupUsersAdapter extends BaseQuickAdapter<TXLBean, BaseViewHolder> {

    public ShareGroupUsersAdapter(List<TXLBean> data) {
        super(R.layout.item_group_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TXLBean data) {
        GlideUtil.getInstance().show(getContext(), data.getAvatar(), helper.getView(R.id.ivAvatar));
        TextView tv_name = helper.getView(R.id.tvUserName);
        tv_name.setText(data.getName());
    }
}
