/*
 * Callback by which a task returns a keyed result map and its result code.
 */
package com.sydevo.xinhua.base.interfaces;

import java.util.Map;

public interface INotifyCommon {
    /**
     * Receives a key-to-value map (may be null) and the task's result code.
     */
    void notifyChange(Map<String, Object> map, int resultCode);
}
