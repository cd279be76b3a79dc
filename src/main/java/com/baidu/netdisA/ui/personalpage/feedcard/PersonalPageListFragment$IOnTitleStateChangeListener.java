package com.baidu.netdisA.ui.personalpage.feedcard;

/**
 * Callback set through setTitleStateChangeListener to receive the title text and its visibility.
 */
public interface PersonalPageListFragment$IOnTitleStateChangeListener
{
    void setTitle(String title);
    void setTitleVisible(boolean isVisible);
}
