/*
 * Checks login credentials, copies them into the IConfig obtained from the service locator, and
 * forwards contact sync, counting and restore calls to a processor or manager. The static block
 * registers the config and processor implementations when the class loads. Either public
 * constructor validates its arguments and then calls init, which fills the config and fetches the
 * processor. Contact-touching calls first probe permission. The write probe inserts and deletes an
 * empty raw contact. If that deletion fails, the probe saves the contact's id in shared
 * preferences, and the next probe deletes it first.
 */
package com.baidu.pimcontact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.commoncontact.BaiduIdentityManager;
import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.impl.ConfigImpl;
import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.DebugSetConfig;
import com.baidu.pimcontact.contact.IContactProcessor;
import com.baidu.pimcontact.contact.business.cloudmsg.CloudContactManager;
import com.baidu.pimcontact.contact.business.cloudmsg.CloudCountBean;
import com.baidu.pimcontact.contact.business.cloudmsg.LocalCountBean;
import com.baidu.pimcontact.contact.business.cloudmsg.RestoreResult;
import com.baidu.pimcontact.contact.business.cloudmsg.TimeMachineList;
import com.baidu.pimcontact.contact.business.statistic.RepeatedResult;
import com.baidu.pimcontact.contact.business.statistic.RepeatedUtils;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.HashMap;

/**
 * 手机联系人及群组云同步云备份主入口.<br>
 * 请注意，不同的用户，应使用不同的UID
 * 
 */
public class PimContactClient {

	/**
	 * Stays null when the locator cannot supply a processor; the sync methods then only log.
	 */
	private IContactProcessor mCantactProcessor = null;
	private static final String TAG = PimContactClient.class.getName();
	/**
	 * Shared-preferences key for the id of a probe raw contact whose deletion failed; an empty
	 * value means none is pending.
	 */
	private static final String CONTACT_PERMISSION_KEY = "contact_permission_key";

	// 注册联系人处理模块的实现类
	static {
		// Registers the processor implementation by name, so that
		// get(IContactProcessor.class) in init can build it. A failed lookup is only logged,
		// and the sync methods then log instead of throwing when the processor is null.
		// The config is shared with the message client, which may have registered it already.
		if (ServiceLocator.getInstance().get(IConfig.class) == null) {
			ServiceLocator.getInstance().register(IConfig.class, ConfigImpl.class, true);
		}
		try {
			Class processorClass = Class.forName("com.baidu.pimcontact.impl.ContactProcessorImpl");
			if (processorClass != null) {
				ServiceLocator.getInstance().register(IContactProcessor.class, processorClass, true);
			}
		} catch (Exception e) {
			BaiduLogUtil.printException(e);
		}
	}

	/**
	 * Chained by both public constructors; it does nothing itself.
	 */
	private PimContactClient() {
	}

	/**
	 * 构造函数.
	 * <p>
	 * SDK会检测联系人权限，<br>
	 * 若无权限，则调用{@link #startContactSync(IPimTaskListener)}时回调<br>
	 * {@link IPimTaskListener#onError(int, String) }<br>
	 * <ul>
	 * <li>code : 39308</li>
	 * <li>message : no contact permisson</li>
	 * </ul>
	 * 
	 * @param sToken
	 *            sToken
	 * @param accessToken
	 *            登录后得到的accessToken
	 * @param userId
	 *            用户唯一标识
	 * @param ctx
	 *            上下文
	 * @param netBean
	 *            网络请求参数
	 * 
	 */
	public PimContactClient(String sToken, String accessToken, String userId, Context ctx, NetDiskParamBean netBean) {
		this();

		// 检查sToken
		if (sToken == null || sToken.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的sToken");
		}

		// 检查AccessToken
		if (accessToken == null || accessToken.indexOf("&") != -1 || accessToken.indexOf("|") != -1 || accessToken.indexOf("^") != -1) {
			throw new IllegalArgumentException("AccessToken Illegal.");
		}

		// 检查UserId
		if (userId == null || userId.trim().length() == 0) {
			throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
		}

		if (netBean == null) {
			throw new IllegalArgumentException("请设置网络请求参数");
		}

		// Passes bduss, appId and channel as empty strings, so init skips those setters; loginType
		// is 0 here and 1 in the other constructor.
		init(sToken, "", "", accessToken, userId, ctx, 0, "", netBean);
	}

	/**
	 * 构造函数.
	 * 
	 * <p>
	 * SDK会检测联系人权限，<br>
	 * 若无权限，则调用{@link #startContactSync(IPimTaskListener)}时回调<br>
	 * {@link IPimTaskListener#onError(int, String) }<br>
	 * <ul>
	 * <li>code : 39308</li>
	 * <li>message : no contact permisson</li>
	 * </ul>
	 * 
	 * @param sToken
	 *            sToken
	 * @param bduss
	 *            登录得到的bduss
	 * @param appId
	 *            应用的appid
	 * @param channelStr
	 *            渠道号
	 * @param uid
	 *            用户唯一标识
	 * @param ctx
	 *            上下文
	 * @param netBean
	 *            网络请求参数
	 * 
	 */
	public PimContactClient(String sToken, String bduss, String appId, String channelStr, String uid, Context ctx,
			NetDiskParamBean netBean) {
		this();
		// 检查sToken
		if (sToken == null || sToken.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的sToken");
		}
		// 检查bduss
		if (bduss == null || bduss.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的bduss");
		}
		// 检查appid
		if (appId == null || appId.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的appID");
		}
		// 检查UID
		if (uid == null || uid.trim().length() == 0) {
			throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
		}
		// 检查渠道号
		if (channelStr == null || channelStr.trim().length() == 0) {
			throw new IllegalArgumentException("请设置非空的渠道号");
		}

		if (netBean == null) {
			throw new IllegalArgumentException("请设置网络请求参数");
		}

		// The empty access token makes init leave that config value untouched.
		init(sToken, bduss, appId, "", uid, ctx, 1, channelStr, netBean);
	}

	private void init(String sToken, String bduss, String appId, String accessToken, String userId, Context context,
			int loginType, String channelStr, NetDiskParamBean netBean) {
		// Checked before any config write, so a null context leaves the shared config unchanged.
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		// Each setter below runs only for a non-blank value, so a blank argument keeps whatever
		// the config already held.
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);
		// 设置sToken
		if (sToken != null && sToken.trim().length() > 0) {
			config.setStoken(sToken);
		}
		// 设置bduss
		if (bduss != null && bduss.trim().length() > 0) {
			config.setBduss(bduss);
		}
		// 设置accessToken
		if (accessToken != null && accessToken.trim().length() > 0) {
			config.setAccessToken(accessToken);
		}
		// 设置appID
		if (appId != null && appId.trim().length() > 0) {
			config.setAppId(appId);
		}
		// 设置context
		if (context != null) {
			// The application context is stored rather than the caller's context; the permission
			// checks later read it back from the config.
			config.setApplicationContext(context.getApplicationContext());
		}

		// 设置useruid
		if (userId != null && userId.trim().length() > 0) {
			config.setUserId(userId);
		}
		if (channelStr != null && channelStr.trim().length() > 0) {
			// Only the bduss constructor passes a channel, so only that path reaches this call.
			BaiduIdentityManager.getInstance(context).setCIDForBaiduProduct(channelStr);
		}
		config.setLoginType(loginType);
		if (netBean != null) {
			config.setNetDiskParamBean(netBean);
		}
		// Fetched after the config is filled; this is null if the static registration failed.
		mCantactProcessor = ServiceLocator.getInstance().get(IContactProcessor.class);
		HashMap<String, String> tempMap = DebugSetConfig.getInstance().getPropsMap();
		// A null debug map becomes an empty one, so the copy loop below does nothing.
		if (null == tempMap) {
			tempMap = new HashMap<String, String>();
		}
		if (tempMap != null && tempMap.size() > 0) {
			for (String key : tempMap.keySet()) {
				config.put(key, tempMap.get(key));
			}
		}
		BaiduLogUtil.init();
	}

	/**
	 * 启动联系人同步/备份流程.
	 * 
	 * @param listener
	 *            进度监听器.
	 */
	public void startContactSync(IPimTaskListener listener) {

		// The write probe runs before every sync start. On failure the listener gets 39308 with
		// "no contact permisson", and the processor is never called; a null listener gets no
		// notice.
		if (!checkPermission()) {
			if (listener != null) {
				listener.onError(39308, "no contact permisson");
			}
			return;
		}

		if (mCantactProcessor != null) {
			mCantactProcessor.startContactSync(listener);
		} else {
			// The listener is not told about a missing processor.
			BaiduLogUtil.d(TAG, "mCantactProcessor null");
		}
	}

	/**
	 * 取消联系人同步/备份任务.
	 */
	public void cancelContactSync() {
		if (mCantactProcessor != null) {
			mCantactProcessor.cancelContactSync();
		} else {
			BaiduLogUtil.d(TAG, "mCantactProcessor null");
		}
	}

	/**
	 * 检查是否具有联系人权限
	 * 
	 * @return {@link Boolean}
	 */
	public boolean checkPermission() {
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);

		// This is null until init has run and stored a context, in which case the method reports
		// no permission.
		Context context = config.getApplicationContext();
		if (context == null) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		boolean permission = false;
		try {
			String lastId = PimUtil.getStringFromSp(CONTACT_PERMISSION_KEY);

			String selection = "";
			// With no leftover id, the selection is empty and the query spans all raw contacts,
			// only to prove reads succeed.
			if (TextUtils.isEmpty(lastId)) {
				selection = "";
			} else {
				selection = "_id = '" + lastId + "'";
			}
			Cursor contactCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null, selection, null, null);
			if (contactCursor == null) {
				return false;
			}

			if (contactCursor.isClosed()) {
				return false;
			}

			// 删除上次检查时未能删除的测试联系人
			if (!TextUtils.isEmpty(lastId) && contactCursor.getCount() > 0) {
				contactCursor.close();
				selection = "_id = '" + lastId + " '";
				BaiduLogUtil.d(TAG, "delete last_id:" + lastId);
				int deleteCount = resolver.delete(ContactsContract.RawContacts.CONTENT_URI, selection, null);
				if (deleteCount == 0) {
					contactCursor.close();
					return false;
				} else {
					// Clearing the key after a successful delete stops later calls from targeting
					// that id again.
					PimUtil.saveToSp(CONTACT_PERMISSION_KEY, null);
				}
			}
			if (contactCursor != null) {
				contactCursor.close();
			}
			// 插入并删除一条空联系人以检测写权限
			ContentValues cv = new ContentValues();
			// The probe row is inserted with no values; a null Uri means the insert was refused,
			// so permission stays false.
			Uri rowUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, cv);

			if (rowUri == null) {
				BaiduLogUtil.d(TAG, "no permission");
			} else {
				long contentId = ContentUris.parseId(rowUri);
				// A negative parsed id is treated as no write access.
				if (contentId < 0) {
					return false;
				}
				selection = "_id = '" + contentId + " '";

				BaiduLogUtil.d(TAG, "delete id:" + contentId);

				int deleteCount = resolver.delete(ContactsContract.RawContacts.CONTENT_URI, selection, null);
				BaiduLogUtil.d(TAG, "delete count:" + deleteCount);
				if (deleteCount == 0) {
					// The row exists but could not be removed, so its id is saved for the next
					// call to delete, and false is returned.
					PimUtil.saveToSp(CONTACT_PERMISSION_KEY, contentId + "");
					return false;
				}
				permission = true;

			}
		} catch (Exception e) {
			// Any exception thrown by the provider, such as a SecurityException when access is
			// denied, makes the result false.
			e.printStackTrace();
			BaiduLogUtil.e(TAG, "checkPermission Exception");
			permission = false;
		}

		return permission;
	}

	/**
	 * 检查是否具有联系人查询权限
	 * 
	 * @return {@link Boolean}
	 */
	public boolean checkQueryPermission() {
		// The read-only counterpart to checkPermission: it queries but never inserts or deletes.
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);

		Context context = config.getApplicationContext();
		if (context == null) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		boolean query = false;
		try {
			String[] projection = new String[] { "raw_contact_id" };
			// Requests one column and closes the cursor at once; a non-null, open cursor is the
			// only test.
			Cursor cursor = resolver.query(Constant.CONTACT_URI, projection, null, null, null);
			if (cursor == null) {
				return false;
			}

			if (cursor.isClosed()) {
				return false;
			}

			if (cursor != null) {
				cursor.close();
			}
			query = true;
		} catch (Exception e) {
			BaiduLogUtil.e(TAG, "checkPermission Exception");
			query = false;
		}

		return query;
	}

	/**
	 * 清理所有游标.
	 */
	public void clearCursor() {
		PimUtil.clearAllCursor();
	}

	/**
	 * 获取本机手机联系人/群组数量.
	 */
	public LocalCountBean getLocalCount() {

		// Local counts need only read permission; on failure a bean with 39308 is returned instead
		// of an exception.
		if (!checkQueryPermission()) {
			return new LocalCountBean(39308, "no contact permisson");
		}

		return CloudContactManager.getLocalCount();
	}

	/**
	 * 获取重复联系人/群组数量.
	 */
	public RepeatedResult getRepeatedContact(boolean isCancel) {
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);

		Context context = config.getApplicationContext();
		if (context == null) {
			// Returned with code 39309 when init has not stored a context.
			return new RepeatedResult(39309, "context is null");
		}
		RepeatedResult result = new RepeatedResult();
		result.mContactTotalCount = RepeatedUtils.getContactTotalCount();
		result.mContactRepeatedCount = RepeatedUtils.getContactRepeatedCount();
		result.mGroupTotalCount = RepeatedUtils.getGroupTotalCount();
		result.mGroupRepeatedCount = RepeatedUtils.getGroupRepeatedCount();
		// With isCancel set, the result also carries the uid, task id and sync time from
		// preferences, and the two keys are then cleared, so each saved pair is reported once.
		if (isCancel) {
			result.mUid = config.getUserId();
			result.mTaskId = PimUtil.getStringFromSp("task_id_for_repeated");
			result.time = PimUtil.getStringFromSp("sync_time");
			PimUtil.clearByKey("task_id_for_repeated");
			PimUtil.clearByKey("sync_time");
		}
		return result;
	}

	/**
	 * 获取云端联系人/群组统计信息.
	 */
	public CloudCountBean getCloudCount() {
		// The cloud and time-machine calls below run without any permission check.
		return CloudContactManager.getCloudCount();
	}

	/**
	 * 从time machine中恢复联系人/群组记录.
	 */
	public RestoreResult restore(String token) {
		return CloudContactManager.restore(token);
	}

	/**
	 * 从time machine中获取联系人/群组记录列表.
	 */
	public TimeMachineList getTimeMachine(String token) {
		return CloudContactManager.getTimeMachine(token);
	}

	/**
	 * 获取SDK的设备ID.
	 */
	public String getSDKDeviceId() {
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);
		// The device id comes from the shared config, not from this instance.
		return config.getDeviceId();
	}

}
