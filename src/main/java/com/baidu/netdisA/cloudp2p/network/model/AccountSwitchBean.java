/*
 * Holds account switch flags as ints that Gson fills from JSON keys written as numeric strings,
 * and carries them across Android Parcels. Each field's SerializedName key also serves as the
 * selector that getAccountSet accepts, for the four fields it covers. The Parcel constructor and
 * writeToParcel must move the eleven ints in one identical order, or values land in the wrong
 * fields.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountSwitchBean implements Parcelable{

    private static final String TAG = "AccountSwitchBean";

	@SerializedName("1")
	public int mRenRenAsync;
	
	@SerializedName("2")
	public int mWeiboAsync;
	
	@SerializedName("4")
	public int mQQzoneAsync;
	
	@SerializedName("16")
	public int mSystemNotifyForbid;
	
	@SerializedName("32")
	public int mP2PNotifyForbid;
	
	@SerializedName("64")
	public int mBuyNotifyForbid;
	
	@SerializedName("128")
	public int mIOSP2PNotifyForbid;
	
	@SerializedName("256")
	public int mStrangerNotifyForbid;
	
	@SerializedName("512")
	public int mSearchMeByPhoneNumber;
	
	@SerializedName("1024")
	public int mRecommendMe;
	
	@SerializedName("65536")
	public int mStrangerForbidAddGroup;
		
	/**
	 * Android uses this to rebuild instances from a Parcel; the instances are produced by
	 * AccountSwitchBeanCreator.
	 */
	public static final Parcelable.Creator<AccountSwitchBean> CREATOR = new AccountSwitchBeanCreator();
	
	/**
	 * No-arg constructor for Gson to create an instance; any flag absent from the JSON stays 0.
	 */
	public AccountSwitchBean() {
		
	}	
	
	/**
	 * Reads the ints in the exact order writeToParcel writes them; adding or moving a field means
	 * changing both methods together, or every later field shifts by one.
	 */
	public AccountSwitchBean(Parcel source)
	{
		mRenRenAsync = source.readInt();
		mWeiboAsync = source.readInt();
		mQQzoneAsync = source.readInt();
		mSystemNotifyForbid = source.readInt();
		mP2PNotifyForbid = source.readInt();
		mBuyNotifyForbid = source.readInt();
		mIOSP2PNotifyForbid = source.readInt();
		mStrangerNotifyForbid = source.readInt();	
		mSearchMeByPhoneNumber = source.readInt();
		mRecommendMe = source.readInt();
		mStrangerForbidAddGroup = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns the flag whose JSON key equals asynGroup, so 512 gives mSearchMeByPhoneNumber. Only
	 * 256, 512, 1024 and 65536 are mapped; any other value, including 1 or 16, falls through the
	 * switch and yields 0.
	 */
	public int getAccountSet(int asynGroup)
	{
		int asynStatus = 0;
		switch (asynGroup)
		{
			case 256:
				asynStatus = mStrangerNotifyForbid;
				break;
			case 512:
				asynStatus = mSearchMeByPhoneNumber;
				break;
			case 1024:
				asynStatus = mRecommendMe;
				break;
			case 65536:
				asynStatus = mStrangerForbidAddGroup;
				break;
		}
		return asynStatus;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRenRenAsync);
		dest.writeInt(mWeiboAsync);
		dest.writeInt(mQQzoneAsync);
		dest.writeInt(mSystemNotifyForbid);
		dest.writeInt(mP2PNotifyForbid);
		dest.writeInt(mBuyNotifyForbid);
		dest.writeInt(mIOSP2PNotifyForbid);
		dest.writeInt(mStrangerNotifyForbid);
		dest.writeInt(mSearchMeByPhoneNumber);
		dest.writeInt(mRecommendMe);
		dest.writeInt(mStrangerForbidAddGroup);
	}
}
