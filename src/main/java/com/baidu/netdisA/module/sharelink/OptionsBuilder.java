package com.baidu.netdisA.module.sharelink;

/**
 * Builds MutilShareFileFragment.Options. Flags are kept as 0/1 ints with the defaults below, and
 * videoSelectDefault and audioSelectDefault default to false.
 */
public class OptionsBuilder {
    boolean videoSelectDefault;

    boolean audioSelectDefault;

    // 以0/1保存的选项开关，由MutilShareFileFragment.Options读取
    int isCrossPage = 0;

    int defaultSelectAll = 1;

    int folderChooseAble = 0;

    int showCheckbox = 1;

    int showUserName = 1;

    int showUserQuota = 1;

    int customLeftTitle = 0;

    int customRightTitle = 0;

    int zip = 0;

    public MutilShareFileFragment.Options build() {
        return new MutilShareFileFragment.Options(this);
    }

    /**
     * Each flag setter stores true as 1 and false as 0 and returns the builder for chaining.
     * isCrossPage has no setter here and stays 0 unless assigned directly.
     */
    public OptionsBuilder setZip(boolean flag) {
        zip = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setDefaultSelectAll(boolean flag) {
        defaultSelectAll = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFolderChooseAble(boolean flag) {
        folderChooseAble = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowCheckbox(boolean flag) {
        showCheckbox = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowUserName(boolean flag) {
        showUserName = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowUserQuota(boolean flag) {
        showUserQuota = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setCustomLeftTitle(boolean flag) {
        customLeftTitle = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setCustomRightTitle(boolean flag) {
        customRightTitle = flag ? 1 : 0;
        return this;
    }

    /**
     * Downloading takes folders whole and needs no quota bar, which is what folderChooseAble
     * gives.
     */
    public OptionsBuilder setDownloadMode(boolean downloadMode) {
        return setFolderChooseAble(downloadMode);
    }

    public OptionsBuilder setVideoSelectDefault(boolean b) {
        videoSelectDefault = b;
        return this;
    }

    public OptionsBuilder setAudioSelectDefault(boolean b) {
        audioSelectDefault = b;
        return this;
    }
}
