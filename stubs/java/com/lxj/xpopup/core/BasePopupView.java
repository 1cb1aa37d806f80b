// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the base of every popup.
// The popup is a full-screen FrameLayout shown over the activity in an android.app.Dialog. Its
// content (the layout of getImplLayoutId(), or a view built in code by the stand-in's own popups)
// is made and onCreate() runs once, before the first show. A tap beside the content and the back
// key dismiss it unless the builder turned that off.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is made and before the popup first shows. */
    protected void onCreate() {
    }

    /** 0 = no limit; otherwise the content is at most this many pixels wide. */
    protected int getMaxWidth() {
        return 0;
    }

    /** The content view; by default the layout of getImplLayoutId(). */
    protected View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Where the content sits on the screen. */
    protected void placeContent(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (!created) {
            created = true;
            View content = createContent();
            content.setClickable(true);
            LayoutParams params = content.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) content.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            placeContent(params);
            addView(content, params);
            setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
            setOnClickListener(v -> {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            });
            onCreate();
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dialog.setCancelable(popupInfo.dismissOnBackPressed);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Dismisses, then runs the runnable (on the main thread). */
    public void dismissWith(Runnable runnable) {
        dismiss();
        if (runnable != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int max = getMaxWidth();
        if (max > 0 && MeasureSpec.getSize(widthSpec) > max) {
            widthSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(widthSpec));
        }
        super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
    }
}
