/*
 * Callback by which a task returns one article's detail and its result code.
 */
package com.sydevo.xinhua.newsdetail.interfaces;

import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;

public interface INotifyNewsDetail {
    /**
     * Receives one article's detail (may be null) and the task's result code.
     */
    void notifyChange(NewsDetailDataStruct detail, int resultCode);
}
