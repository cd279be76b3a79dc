package com.baidu.netdisA.module.sharelink;

/**
 * Builds MutilShareFileFragment.Options. Flags are kept as 0/1 ints with the defaults below, and
 * folderChooseAble and showCheckbox default to false.
 */
public class OptionsBuilder {
    boolean folderChooseAble;

    boolean showCheckbox;

    // 以0/1保存的选项开关，由MutilShareFileFragment.Options读取
    int flagZero = 0;

    int flagOne = 1;

    int flagTwo = 0;

    int flagThree = 1;

    int flagFour = 1;

    int flagFive = 1;

    int flagSix = 0;

    int flagSeven = 0;

    int flagEight = 0;

    public MutilShareFileFragment.Options build() {
        return new MutilShareFileFragment.Options(this);
    }

    /**
     * Each flag setter stores true as 1 and false as 0 and returns the builder for chaining.
     * flagZero has no setter here and stays 0 unless assigned directly.
     */
    public OptionsBuilder setZip(boolean flag) {
        flagEight = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setDefaultSelectAll(boolean flag) {
        flagOne = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFolderChooseAble(boolean flag) {
        flagTwo = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowCheckbox(boolean flag) {
        flagThree = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowUserName(boolean flag) {
        flagFour = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowUserQuota(boolean flag) {
        flagFive = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setCustomLeftTitle(boolean flag) {
        flagSix = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setCustomRightTitle(boolean flag) {
        flagSeven = flag ? 1 : 0;
        return this;
    }

    /**
     * Downloading takes folders whole and needs no quota bar, which is what flag two (folder
     * choosable) gives.
     */
    public OptionsBuilder setDownloadMode(boolean downloadMode) {
        return setFolderChooseAble(downloadMode);
    }

    public OptionsBuilder setVideoSelectDefault(boolean b) {
        folderChooseAble = b;
        return this;
    }

    public OptionsBuilder setAudioSelectDefault(boolean b) {
        showCheckbox = b;
        return this;
    }
}
