/*
 * SmartWeatherActivity's notifyWeather implements this to receive the weather task's result on the
 * screen.
 */
package com.sydevo.xinhua.weather.interfaces;

import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;

public interface INotifySmartWeatherToday {
    /**
     * Receives today's weather (null on failure) and the task's result code.
     */
    void notifyChange(TodayWeatherDataStruct wItem, int resultCode);
}
