/*
 * Callback contract: a listener receives a list of string-keyed records along with an integer type
 * code.
 */
package com.sydevo.xinhua.base.interfaces;

import java.util.List;
import java.util.Map;

public interface INotifyFeedback {
    void notifyChange(List<Map<String, Object>> lstNotify, int iType);
}
