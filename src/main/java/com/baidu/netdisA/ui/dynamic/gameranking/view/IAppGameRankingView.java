package com.baidu.netdisA.ui.dynamic.gameranking.view;

public interface IAppGameRankingView {

    /**
     * 启动百度手机助手
     *
     * @return true if the activity was started, false otherwise
     */
    boolean launchAppSearch();

    /**
     * 通过动态插件启动
     */
    void launchPlugin();
}
