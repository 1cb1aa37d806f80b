/*
 * Receives the complete current selection each time a contact's selection is toggled.
 */
package com.obvolio.honghu.client.adapter.chat;

import com.obvolio.honghu.client.bean.TXLBean;

import java.util.List;

public interface SelectedCallback {
    void callback(List<TXLBean> selectedBeans);
}
