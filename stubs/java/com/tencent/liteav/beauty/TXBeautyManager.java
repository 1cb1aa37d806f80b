// Stand-in for Tencent LiteAV (com.tencent.liteav.beauty), which no registry serves: the beauty
// filter settings of the call engine, kept and not applied.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public static final int TXBeautyStyleNature = 1;

    private int beautyStyle;
    private float beautyLevel;

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }
}
