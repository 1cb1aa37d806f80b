/*
 * Mutable carrier pairing an action code with the affected members. Both start as 0 and null, and
 * the list is stored and returned as the same reference, not a copy.
 */
package com.obvolio.honghu.client.bean.event;

import com.obvolio.honghu.client.bean.TXLBean;
import java.util.List;

/**
 * Members invited (type 1) to or removed (type 2) from a group.
 */
public class GroupChatUserEvent {
    private int type;
    private List<TXLBean> txlBeans;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TXLBean> getTxlBeans() {
        return txlBeans;
    }

    public void setTxlBeans(List<TXLBean> txlBeans) {
        this.txlBeans = txlBeans;
    }
}
