package com.obvolio.honghu.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.LruCache;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.https.HttpsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Group avatar: the avatars of the first nine members (message/get_group_peo) laid out in a grid
 * of one, two or three columns on one square bitmap.
 */
public class GroupAvatarUtil {

    private static final int SIZE = 300;
    private static final int GAP = 6;
    private static final int MAX = 9;

    /**
     * Last composed avatar per group, shown at once while the members are fetched again.
     */
    private static final LruCache<Integer, Bitmap> cache = new LruCache<>(50);

    /**
     * The target keeps the group id as its tag while loading, so a view that was meanwhile reused
     * for another group or a user (GlideUtil clears the tag) is left alone.
     */
    public static void getGroupAvatar(int groupId, ImageView target) {
        Context context = target.getContext().getApplicationContext();
        // Stops a pending single-avatar load into a reused view.
        Glide.with(context).clear(target);
        target.setTag(groupId);
        target.setImageBitmap(cache.get(groupId));
        HttpsUtil.getInstance().getGroupUsers(groupId, result -> {
            List<TXLBean> users = ParseUtils.parseJsonArray(GsonUtils.toJson(result), TXLBean.class);
            List<String> urls = new ArrayList<>();
            for (TXLBean user : users) {
                if (urls.size() == MAX) {
                    break;
                }
                urls.add(user.getAvatar());
            }
            new Thread(() -> {
                List<Bitmap> bitmaps = new ArrayList<>();
                for (String url : urls) {
                    Bitmap bitmap = null;
                    if (!StringUtils.isEmpty(url)) {
                        try {
                            bitmap = Glide.with(context).asBitmap().load(url).centerCrop().submit(SIZE / 2, SIZE / 2).get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bitmaps.add(bitmap);
                }
                Bitmap avatar = compose(bitmaps);
                cache.put(groupId, avatar);
                target.post(() -> {
                    if (Integer.valueOf(groupId).equals(target.getTag())) {
                        target.setImageBitmap(avatar);
                    }
                });
            }).start();
        });
    }

    /**
     * A member without a loadable avatar gets a grey cell.
     */
    private static Bitmap compose(List<Bitmap> bitmaps) {
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#E6E6E6"));
        int count = bitmaps.size();
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        int cell = (SIZE - GAP * (columns + 1)) / columns;
        // Rows are centred vertically, and a short first row is centred horizontally.
        int top = (SIZE - rows * cell - (rows - 1) * GAP) / 2;
        int firstRow = count - (rows - 1) * columns;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Paint empty = new Paint();
        empty.setColor(Color.parseColor("#B3B3B3"));
        for (int i = 0; i < count; i++) {
            int row;
            int column;
            int inRow;
            if (i < firstRow) {
                row = 0;
                column = i;
                inRow = firstRow;
            } else {
                row = 1 + (i - firstRow) / columns;
                column = (i - firstRow) % columns;
                inRow = columns;
            }
            int left = (SIZE - inRow * cell - (inRow - 1) * GAP) / 2 + column * (cell + GAP);
            int y = top + row * (cell + GAP);
            Rect rect = new Rect(left, y, left + cell, y + cell);
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
                canvas.drawRect(rect, empty);
            }
        }
        return result;
    }
}
