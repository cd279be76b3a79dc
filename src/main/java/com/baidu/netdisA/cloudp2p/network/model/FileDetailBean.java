/*
 * Describes the file details of one conversation message and can be filled from a database Cursor
 * or from a Parcel. initFromCursor reads ordinary message rows and calls buildFromUK to work out
 * the other party from the signed-in account's uk. initFromTagCursor reads rows keyed by tag
 * columns instead. Most columns are optional: when a column's index is negative it is skipped, and
 * the field keeps its previous value. writeToParcel and the Parcel constructor share one field
 * order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;

public class FileDetailBean implements Parcelable{

    private static final String TAG = "FileDetailBean";

    /**
     * Starts at -1 and is set by neither cursor loader, but it is kept through parcelling.
     */
    public int mCategorySort = -1;

    //文件类型
    public int mType;

    //消息id
    public long mMsgId;
    
    //发送者的uk
    public long mFromUk;
    
    public long mToUk;
    
    public String mAvatarUrl;
    
    //用户名
    public String mUname;

    //群id
    public long mGid;

    //消息时间戳
    public long mTime;

    public int isDir;

    public int filesCount;

    //状态
    public int mStatus;

    //消息种类
    public int mMsgType;

    public FileDetailBean() {
    }

    /**
     * Reads thirteen fields in writeToParcel's order. mCategorySort comes twelfth, after mStatus,
     * not where it is declared.
     */
    public FileDetailBean(Parcel in) {
        mType = in.readInt();
        mMsgId = in.readLong();
        mFromUk = in.readLong();
        mToUk = in.readLong();
        mAvatarUrl = in.readString();
        mUname = in.readString();
        mGid = in.readLong();
        mTime = in.readLong();
        isDir = in.readInt();
        filesCount = in.readInt();
        mStatus = in.readInt();
        mCategorySort = in.readInt();
        mMsgType = in.readInt();
    }
    
    /**
     * Sets mToUk to the other side relative to the current account. If the signed-in user sent the
     * message, the recipient is toUK; otherwise the recipient is the user. Example: with my uk 100
     * and toUK 200, mFromUk 100 gives mToUk 200, while mFromUk 300 gives mToUk 100. mFromUk must
     * already be set before this is called.
     */
    public void buildFromUK(long toUK) {
        long myUK = AccountUtils.getInstance().getUk();
        if(mFromUk == myUK) {
            mToUk = toUK;
        } else {
            mToUk = myUK;
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * 发送方为 2890734439 且消息种类为 4 时返回发送方uk，否则返回接收方uk
     * @return
     */
    public long getToUK() {
        if(2890734439L == mFromUk && mMsgType == 4) {
            return mFromUk;
        } else {
            return mToUk;
        }
    }
    
    public void initFromCursor(Cursor cur) {
        // msg_id and uk are read without an index check, so the cursor is expected to hold both
        // columns. mFromUk must be loaded here, before buildFromUK compares against it.
        mMsgId = cur.getLong(cur.getColumnIndex("msg_id"));
        mFromUk = cur.getLong(cur.getColumnIndex("uk"));
        
        int index = cur.getColumnIndex("conversation_uk");
        if ( index >= 0 ) {
            buildFromUK(cur.getLong(index));
        }
        
        index = cur.getColumnIndex("group_id");
        if ( index >= 0 ) {
            mGid = cur.getLong(index);
        }
        
        index = cur.getColumnIndex("avatar_url");
        if ( index >= 0 ) {
            mAvatarUrl = cur.getString(index);
        }
        
        // name takes priority over uname; if neither column exists, mUname is left unchanged.
        index = cur.getColumnIndex("name");
        if ( index >= 0 ) {
            mUname = cur.getString(index);
        } else {
            if (cur.getColumnIndex("uname") >= 0) {
                mUname = cur.getString(cur.getColumnIndex("uname"));
            }
        }
        
        index = cur.getColumnIndex("ctime");
        if ( index >= 0 ) {
            mTime = cur.getLong(index);
        }
        
        index = cur.getColumnIndex("status");
        
        if ( index >= 0 ) {
            mStatus = cur.getInt(index);
        }
        
        index = cur.getColumnIndex("is_dir");
        if ( index >= 0 ) {
            isDir = cur.getInt(index);
        }
        
        index = cur.getColumnIndex("files_count");
        if ( index >= 0 ) {
            filesCount = cur.getInt(index);
        } 
        
        // files_msg_type takes priority over msg_type, so a row that has both uses files_msg_type.
        index = cur.getColumnIndex("files_msg_type");
        if ( index >= 0 ) {
            mMsgType = cur.getInt(index);
        } else {
            index = cur.getColumnIndex("msg_type");
            if ( index >= 0 ) {
                mMsgType = cur.getInt(index);
            }
        }
        
    }

    public void initFromTagCursor(Cursor cur) {
        // Unlike initFromCursor, this leaves mToUk untouched. It reads tag_msg_id, uk,
        // tag_msg_ctime, status and is_dir with no index check, so the cursor must contain those
        // columns.
        mMsgId = cur.getLong(cur.getColumnIndex("tag_msg_id"));
        mFromUk = cur.getLong(cur.getColumnIndex("uk"));
        int index = cur.getColumnIndex("group_id");
        if (index >= 0) {
            mGid = cur.getLong(index);
        }
        index = cur.getColumnIndex("avatar_url");
        if (index >= 0) {
            mAvatarUrl = cur.getString(index);
        }
        index = cur.getColumnIndex("name");
        if (index >= 0) {
            mUname = cur.getString(index);
        } else {
            if (cur.getColumnIndex("uname") >= 0) {
                mUname = cur.getString(cur.getColumnIndex("uname"));
            }
        }
        mTime = cur.getLong(cur.getColumnIndex("tag_msg_ctime"));
        mStatus = cur.getInt(cur.getColumnIndex("status"));
        isDir = cur.getInt(cur.getColumnIndex("is_dir"));
        // Here filesCount comes from tag_msg_count rather than files_count.
        index = cur.getColumnIndex("tag_msg_count");
        if (index >= 0) {
            filesCount = cur.getInt(index);
        }
    }
    
    /**
     * 是否为单个文件：不是目录且文件数为1
     * @return
     */
    public boolean isSingeFile() {
        return !CloudFileContract.isDirectory(isDir) && filesCount == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeLong(mMsgId);
        dest.writeLong(mFromUk);
        dest.writeLong(mToUk);
        dest.writeString(mAvatarUrl);
        dest.writeString(mUname);
        dest.writeLong(mGid);
        dest.writeLong(mTime);
        dest.writeInt(isDir);
        dest.writeInt(filesCount);
        dest.writeInt(mStatus);
        dest.writeInt(mCategorySort);
        dest.writeInt(mMsgType);
    }

    public static final Parcelable.Creator<FileDetailBean> CREATOR = new FileDetailBeanCreator();

}
