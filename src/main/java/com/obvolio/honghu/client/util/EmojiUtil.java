package com.obvolio.honghu.client.util;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.obvolio.honghu.client.bean.chat.EmojiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat emoji set: the Unicode emoticons block, U+1F600 to U+1F64F.
 */
public class EmojiUtil {

    /**
     * JSON array of EmojiBean.
     */
    public static String getEmojiData(Context context) {
        List<EmojiBean> list = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            EmojiBean bean = new EmojiBean();
            bean.setCharX(new String(Character.toChars(codePoint)));
            list.add(bean);
        }
        return GsonUtils.toJson(list);
    }
}
