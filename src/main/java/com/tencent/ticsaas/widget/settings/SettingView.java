package com.tencent.ticsaas.widget.settings;

/**
 * 设置项点击回调
 */
public interface SettingView {
    /**
     * 设置项状态改变
     *
     * @param type 设置项：camera、camera_front、beauty、mirror、mic、speaker、mute 或 quit
     * @param on   是否打开
     */
    void onSettingClick(String type, boolean on);
}
