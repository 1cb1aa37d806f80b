// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui), which no registry serves: the view a call's
// video is drawn into. The stand-in engine draws no video, so it is an empty FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
