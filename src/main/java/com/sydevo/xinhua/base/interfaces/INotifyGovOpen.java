/*
 * Callback by which a task returns one parsed channel page and its result code.
 */
package com.sydevo.xinhua.base.interfaces;

import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;

public interface INotifyGovOpen {
    /**
     * Receives one parsed channel page (may be null) and the task's result code.
     */
    void notifyChange(SubPageContentDataStruct data, int resultCode);
}
