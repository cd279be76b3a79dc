package com.baidu.netdisA.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable set of display and selection flags. Most flags are ints holding TRUE (1) or FALSE
 * (0), so they can be written straight into a Parcel.
 */
public class MutilShareFileFragment$Options implements Parcelable{
    public static final Parcelable.Creator<MutilShareFileFragment$Options> CREATOR = new OptionsCreator();
    
    private static final int TRUE = 1;
    private static final int FALSE = 0;

    /**
     * <p>开发涵义：是否跨页面</p>
     * <p>适用范围：是否可以跨页面的选择文件</p>
     */
    private int mIsCrossPage = FALSE;
    
    /**
     * <p>开发涵义：设置文件是否默认全选</p>
     */
    private int mDefaultSelectAll = TRUE;
    
    /**
     * <p>开发涵义：文件夹是否可选</p>
     * <p>适用范围：是否可以选择文件夹</p>
     */
    private int mIsFolderChooseAble = FALSE;
    
    /**
     * <p>开发涵义：显示文件前面的选择框</p>
     * <p>适用范围：是否可以选择文件</p>
     */
    private int mIsShowCheckbox = TRUE;
    
    /**
     * <p>开发涵义：显示左上角左上角自定义的用户名</p>
     */
    private int mIsShowUserName = TRUE;

    /**
    * <p>开发涵义：显示空间栏，显示文件大小</p>
    */
    private int mIsShowUserQuta = TRUE;

    /**
     * <p>开发涵义：左上角自定义标题</p>
     */
    private int mIsCustomLeftTitle = FALSE;

    /**
     * <p>开发涵义：右上角自定义标题</p>
     */
    private int mIsCustomRightTitle = FALSE;
    
    
    /**
     * When true, entering a directory does not show the loading dialog.
     */
    private int mIsZip = TRUE;
    
    /**
     * <p>开发涵义：视频文件默认选中</p>
     */
    private boolean mIsVideoSelectDefault;
    
    /**
     * <p>开发涵义：音频文件默认选中</p>
     */
    private boolean mIsAudioSelectDefault;
    
    public boolean isAudioSelectDefault() {
        return mIsAudioSelectDefault;
    }

    public boolean isVideoSelectDefault() {
        return mIsVideoSelectDefault;
    }

    public boolean isZip() {
        return mIsZip == TRUE;
    }
    
    public void setIsZip(boolean isZip) {
        mIsZip = isZip? TRUE : FALSE;
    }

    public boolean isCrossPage() {
        return mIsCrossPage == TRUE;
    }

    public boolean isDefaultSelectAll() {
        return mDefaultSelectAll == TRUE;
    }

    public boolean isFolderChooseAble() {
        return mIsFolderChooseAble == TRUE;
    }

    public boolean isShowCheckbox() {
        return mIsShowCheckbox == TRUE;
    }

    public boolean isShowUserName() {
        return mIsShowUserName == TRUE;
    }

    public boolean isShowUserQuta() {
        return mIsShowUserQuta == TRUE;
    }
    
    public boolean isCustomLeftTitle() {
        return mIsCustomLeftTitle == TRUE;
    }
    
    public boolean isCustomRightTitle() {
        return mIsCustomRightTitle == TRUE;
    }

    /**
     * Reads must follow the order of writeToParcel exactly. mIsZip comes seventh, before the two
     * custom-title flags.
     */
    public MutilShareFileFragment$Options(Parcel source) {
        mIsCrossPage = source.readInt();
        mDefaultSelectAll = source.readInt();
        mIsFolderChooseAble = source.readInt();
        mIsShowCheckbox = source.readInt();
        mIsShowUserName = source.readInt();
        mIsShowUserQuta = source.readInt();
        mIsZip = source.readInt();
        mIsCustomLeftTitle = source.readInt();
        mIsCustomRightTitle = source.readInt();
        // These two booleans are encoded inverted: 0 means true and 1 means false, matching
        // writeToParcel.
        mIsVideoSelectDefault = source.readInt() == FALSE;
        mIsAudioSelectDefault = source.readInt() == FALSE;
    }

    /**
     * Builder values are copied unchecked. Because the getters compare with TRUE, any int other
     * than 1 reads as false.
     */
    public MutilShareFileFragment$Options(@SuppressWarnings("rawtypes") OptionsBuilder builder) {
        mIsCrossPage = builder.flagZero;
        mDefaultSelectAll = builder.flagOne;
        mIsFolderChooseAble = builder.flagTwo;
        mIsShowCheckbox = builder.flagThree;
        mIsShowUserName = builder.flagFour;
        mIsShowUserQuta = builder.flagFive;
        mIsZip = builder.flagEight;
        mIsCustomLeftTitle = builder.flagSix;
        mIsCustomRightTitle = builder.flagSeven;
        mIsVideoSelectDefault = builder.folderChooseAble;
        mIsAudioSelectDefault = builder.showCheckbox;
    }

    @Override
    public int describeContents() {
    
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsCrossPage);
        dest.writeInt(mDefaultSelectAll);
        dest.writeInt(mIsFolderChooseAble);
        dest.writeInt(mIsShowCheckbox);
        dest.writeInt(mIsShowUserName);
        dest.writeInt(mIsShowUserQuta);
        dest.writeInt(mIsZip);
        dest.writeInt(mIsCustomLeftTitle);
        dest.writeInt(mIsCustomRightTitle);
        // Inverted encoding, which must stay in step with the Parcel constructor.
        dest.writeInt(mIsVideoSelectDefault? FALSE: TRUE);
        dest.writeInt(mIsAudioSelectDefault? FALSE: TRUE);
    }

}
