// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the options XPopup.Builder hands
// to the popup it shows.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public View atView;
}
