// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: told when the image viewer moves
// to another page. The stand-in viewer shows one page, so it never calls it.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
