/*
 * Callback by which a task returns the cover image URLs and its result code.
 */
package com.sydevo.xinhua.base.interfaces;

public interface INotifyWelcome {
    /**
     * Receives the cover image URLs (non-null with result code 1) and the task's result code.
     */
    void notifyChange(String[] urls, int resultCode);
}
