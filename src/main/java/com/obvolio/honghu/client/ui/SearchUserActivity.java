/*
 * Searches for a user by the typed key and lists the result; tapping a row opens that user's
 * detail page by id. The result list starts empty, is handed to the adapter in initData, and is
 * refilled by each search before the adapter is told to redraw.
 */
package com.obvolio.honghu.client.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.SearchUserAdapter;
import com.obvolio.honghu.client.bean.UserBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.ui.chat.TXLDetailActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity {

    @BindView(R.id.etSearch)
    EditText etSearch;

    @BindView(R.id.recyclerSearch)
    RecyclerView recyclerSearch;
    
    /**
     * Backs both the adapter rows and the click lookup, so positions in the two stay aligned.
     */
    private List<UserBean> userBeanList = new ArrayList<>();
    private SearchUserAdapter mAdapter;

    public static void startSearchUserActivity(Context context) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initView() {
        recyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        recyclerSearch.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
    }

    @Override
    protected void initData() {
        // Creates the adapter here; initListener depends on it existing.
        mAdapter = new SearchUserAdapter(userBeanList);
        recyclerSearch.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvSearch).setOnClickListener(view -> searchUser());

        // Needs mAdapter from initData, otherwise this call meets null; the position indexes
        // userBeanList, the list the adapter was given.
        mAdapter.setOnItemClickListener((adapter, view, position) -> TXLDetailActivity.startTXLDetailActivity(this, userBeanList.get(position).getId()));
    }
    
    private void searchUser() {
        // Leading and trailing spaces are trimmed, so a blank entry sends no request.
        String key = etSearch.getText().toString().trim();
        if (StringUtils.isEmpty(key)) {
            return;
        }
        HttpsUtil.getInstance().searchUser(key, res -> {
            // The reply is parsed as one user object, so each search replaces the list with
            // exactly one entry.
            UserBean userBean = ParseUtils.parseJsonObject(GsonUtils.toJson(res),UserBean.class);
            userBeanList.clear();
            userBeanList.add(userBean);
            // A full redraw is needed because the list was cleared and refilled in place.
            mAdapter.notifyDataSetChanged();
        });
    }
}
