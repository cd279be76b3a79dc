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
    public OptionsBuilder setFlagEight(boolean flag) {
        flagEight = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFlagOne(boolean flag) {
        flagOne = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFlagTwo(boolean flag) {
        flagTwo = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFlagThree(boolean flag) {
        flagThree = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFlagFour(boolean flag) {
        flagFour = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFlagFive(boolean flag) {
        flagFive = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFlagSix(boolean flag) {
        flagSix = flag ? 1 : 0;
        return this;
    }

    public OptionsBuilder setFlagSeven(boolean flag) {
        flagSeven = flag ? 1 : 0;
        return this;
    }

    /**
     * Downloading takes folders whole and needs no quota bar, which is what flag two (folder
     * choosable) gives.
     */
    public OptionsBuilder setDownloadMode(boolean downloadMode) {
        return setFlagTwo(downloadMode);
    }

    public OptionsBuilder setFolderChooseAble(boolean b) {
        folderChooseAble = b;
        return this;
    }

    public OptionsBuilder setShowCheckbox(boolean b) {
        showCheckbox = b;
        return this;
    }
}
