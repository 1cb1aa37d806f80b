/*
 * Feeds an expandable list with project log entries grouped by day. Each group row shows a date
 * and an expand arrow, and each child row shows a name, some content text and a nine-image grid.
 * Group i reads its children from mChildList at index i, so the two lists must stay aligned by
 * index. Tapping a grid image collects the origin URLs of every image in that child and opens a
 * full-screen XPopup viewer at the tapped index, with Glide loading each page.
 */
package com.obvolio.honghu.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectLogBean;
import com.obvolio.honghu.client.util.GlideImageLoader;
import com.obvolio.honghu.client.view.DrawableTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectDetailLogAdapter extends BaseExpandableListAdapter {

    /**
     * One bean per group, and the group's title holds a timestamp in seconds. The adapter keeps
     * the caller's list reference, so later changes to it show up after the list is notified.
     */
    private List<ProjectLogBean> mGroupList;
    /**
     * Parallel to mGroupList: entry i is the child list for group i. A missing entry makes
     * List.get throw IndexOutOfBoundsException when that group is counted or drawn.
     */
    private List<List<ProjectLogBean>> mChildList;

    public ProjectDetailLogAdapter(List<ProjectLogBean> mGroupList, List<List<ProjectLogBean>> mChildList) {
        this.mGroupList = mGroupList;
        this.mChildList = mChildList;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions. Because hasStableIds returns false, the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only unique within a group: the first child of every group returns 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //如果isExpanded==true，说明组展开，若不改变ImageView显示图片，则始终显示最后的一次点击效果；
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_detail_log_header, parent, false);
        }

        ImageView iv_image_tag = convertView.findViewById(R.id.iv_image_tag);
        // The first group gets the header1 marker and every later group gets header2. Both
        // branches set an image because a recycled convertView keeps whatever marker it showed
        // before.
        if (groupPosition == 0) {
            iv_image_tag.setImageResource(R.drawable.work_project_detail_log_header1);
        } else {
            iv_image_tag.setImageResource(R.drawable.work_project_detail_log_header2);
        }

        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        if (isExpanded) {
            iv_image.setImageResource(R.mipmap.icon_black_up);
        } else {
            iv_image.setImageResource(R.mipmap.icon_black_down);
        }

        TextView tv_log_title = convertView.findViewById(R.id.tv_log_title);
        // The title is parsed as seconds since the epoch and scaled to milliseconds before
        // formatting as yyyy-MM-dd. For example, "1600000000" becomes 1600000000000 ms. A null or
        // non-numeric title makes Long.parseLong throw NumberFormatException.
        tv_log_title.setText(TimeUtils.millis2String(Long.parseLong(mGroupList.get(groupPosition).getTitle()) * 1000L, "yyyy-MM-dd"));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_detail_log_child, parent, false);
        }

        DrawableTextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_content = convertView.findViewById(R.id.tv_content);
        NineGridView gridView = convertView.findViewById(R.id.gridView);

        tv_name.setText(mChildList.get(groupPosition).get(childPosition).getTitle());
        tv_content.setText(mChildList.get(groupPosition).get(childPosition).getContent());
        // A fresh loader and listener are set on every bind. The listener then captures this
        // bind's groupPosition and childPosition, and a recycled row never opens another entry's
        // images.
        gridView.setImageLoader(new GlideImageLoader());
        gridView.setDataList(mChildList.get(groupPosition).get(childPosition).getData());
        gridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdItemClick(int index, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                List<Object> urls = new ArrayList<>();

                // Iterates the same getData() list the grid was given, so urls keeps the grid's
                // order. The tapped index therefore points at the matching URL: tapping the third
                // image passes index 2, which is urls.get(2).
                for (Iterator iterator = mChildList.get(groupPosition).get(childPosition).getData().iterator(); iterator.hasNext(); ) {
                    NineGridBean bean = (NineGridBean) iterator.next();
                    urls.add(bean.getOriginUrl());
                }

                showBigPicture(index, imageContainer.getImageView(), urls);
            }

            @Override
            public void onNineGirdAddMoreClick(NineGridView nineGridView, int size) {

            }

            @Override
            public void onNineGirdItemDeleted(int index, NineGridBean gridBean, NineGirdImageContainer imageContainer) {

            }
        });

        return convertView;
    }

    //异步加载网络大图
    private void showBigPicture(int position, ImageView imageView, List<Object> urls) {
        // The tapped ImageView is the viewer's source view and supplies the context. position
        // picks the first page shown out of urls.
        new XPopup.Builder(imageView.getContext())
                .asImageViewer(imageView, position, urls, new OnSrcViewUpdateListener() {
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

                    }
                }, new XPopupImageLoader() {
                    @Override
                    public void loadImage(int position, Object url, ImageView imageView) {
                        // Loads each page at its original size rather than the view size, and
                        // shows the launcher icon until the image arrives.
                        Glide.with(imageView).load(url)
                                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).override(Target.SIZE_ORIGINAL))
                                .into(imageView);
                    }

                    @Override
                    public File getImageFile(Context context, Object uri) {
                        try {
                            // submit().get() blocks the calling thread until Glide has downloaded
                            // the image and returns the file. On any exception the stack trace is
                            // printed and null is returned.
                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .show();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child-click handling.
        return true;
    }
}
