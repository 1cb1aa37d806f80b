/*
 * Binds each search result to a row with the user's avatar, name and an "ID:" label built from the
 * user's number.
 */
package com.obvolio.honghu.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.UserBean;
import com.obvolio.honghu.client.util.GlideUtil;

import java.util.List;

public class SearchUserAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public SearchUserAdapter(List<UserBean> list) {
        super(R.layout.activity_search_user_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserBean bean) {

        GlideUtil.getInstance().showAvatar(getContext(), bean.getAvatar(), holder.getView(R.id.ivAvatar));

        // The number goes through %s, so 5 shows as "ID:5" and null as "ID:null".
        holder.setText(R.id.tvUsername, bean.getName())
                .setText(R.id.tvIDNumber, String.format("ID:%s", bean.getNumber()));
    }
}
