package com.solnevik.calendarpro.webview;

import android.app.Activity;

public interface WebHostCallback {

    void onWebTitleRecieved(String title);

    void onLoadProgressChanged(int newProgress);

    /**
     * 更新历史状态
     * 
     * @param canBack
     * @param appendHistory
     */
    void onHistoryChanged(boolean canBack, boolean appendHistory);

    void closeActivity();

    /**
     * 处理Cmd
     * 
     * @param cmd
     * @return true 表示终结,否则Fragment继续处理
     */
    boolean onHandleCommand(WebCommand cmd);

    /**
     * Fragment完成基础命令后回调主方法做进一步处理
     * 
     * @param cmd
     */
    void afterHandleCmd(WebCommand cmd);

    Activity getActivity();
}
