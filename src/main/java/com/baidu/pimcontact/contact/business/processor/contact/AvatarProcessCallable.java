/*
 * Downloads one avatar and writes it for a single raw contact, as a job on AvatarWriteProcessor's
 * thread pool. It builds an Avatar from the luid and hurl, has the processor fetch the bytes, and
 * writes them with AvatarUpdateDao. It then advances progress and copies hmd5 back onto the shared
 * RawContactMD5. Failures inside the try are caught and the luid is added to the processor's
 * mFailIdsList.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Avatar;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.contact.write.AvatarUpdateDao;

import java.util.concurrent.Callable;

class AvatarProcessCallable implements Callable<Void> {

	final AvatarWriteProcessor mProcessor;
	RawContactMD5 mRawContactMD5 = null;

	public AvatarProcessCallable(AvatarWriteProcessor processor, RawContactMD5 rawContactMD5) {
		this.mProcessor = processor;
		this.mRawContactMD5 = rawContactMD5;
	}

	@Override
	public Void call() {
		// Runs outside the try, so anything it throws records no failed id and reaches Future.get
		// in the processor as an ExecutionException.
		ContactSyncManager.checkCancel("AvatarWriteProcessor", true);
		try {
			Avatar avatar = new Avatar();
			avatar.luid = this.mRawContactMD5.luid;
			avatar.hurl = this.mRawContactMD5.hurl;
			this.mProcessor.fillAvatart(avatar);
			if (avatar == null) {
				throw new RuntimeException("avatar is null");
			}
			// Missing bytes go to the catch below, which records the luid as failed.
			if(avatar.bytes == null)
				throw new RuntimeException("avatar is null");
			ContentResolver cr = ServiceLocator.getInstance().get(IConfig.class).getApplicationContext().getContentResolver();
			AvatarUpdateDao avatarDao = new AvatarUpdateDao(cr);
			Log.d("test", "" + avatar.bytes.length);
			avatarDao.update(avatar);
			ContactSyncManager.getInstance().setTaskProgress(25);
			// The bytes are dropped once written, and hmd5 goes onto the RawContactMD5, which
			// belongs to a list that AvatarWriteProcessor returns from getData.
			avatar.bytes = null;
			this.mRawContactMD5.hmd5 = avatar.hmd5;
			System.gc();
		} catch (Throwable e) {
			BaiduLogUtil.printException(e);
			// Entries with an empty luid fail without being recorded.
			if(!TextUtils.isEmpty(this.mRawContactMD5.luid))
				this.mProcessor.mFailIdsList.add(this.mRawContactMD5.luid);
		}
		return null;
	}
}
