// Stand-in for NineGridView (com.lwkandroid.widget.ninegridview), which no registry serves: loads a
// grid image into its ImageView (the app's util.GlideImageLoader implements it).
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.widget.ImageView;

public interface INineGridImageLoader {
    void displayNineGridImage(Context context, String url, ImageView imageView);

    void displayNineGridImage(Context context, String url, ImageView imageView, int width, int height);
}
