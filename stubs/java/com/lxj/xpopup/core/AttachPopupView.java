// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup whose content sits at the
// right, just below the view given to XPopup.Builder.atView (at the top when there is none).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.END;
        if (popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationOnScreen(location);
            params.topMargin = location[1] + popupInfo.atView.getHeight();
        }
    }
}
