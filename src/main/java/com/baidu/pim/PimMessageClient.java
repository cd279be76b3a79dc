package com.baidu.pim;

import android.content.Context;

import com.baidu.common.PermissionCallback;
import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.impl.MessageProcessorImpl;
import com.baidu.pim.smsmms.IMessageProcessor;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.impl.ConfigImpl;
import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;

/**
 * Both constructors call this() first, so only the public constructors can create a client.
 */
public class PimMessageClient {
	
	
	static {
		
		// Registration failures are logged and swallowed, so loading this class never fails
		// because of them.
		try {
			ServiceLocator.getInstance().register(IMessageProcessor.class, MessageProcessorImpl.class, true);
			// The shared config, unless the contacts client registered it already.
			if (ServiceLocator.getInstance().get(IConfig.class) == null) {
				ServiceLocator.getInstance().register(IConfig.class, ConfigImpl.class, true);
			}
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}
	
	private static final String TAG = PimMessageClient.class.getName();
	
	private Context context;
	
	private String accessToken;
	
	private String bduss;
	/**
	 * Login type handed to the shared config: 0 from the access-token constructor, 1 from the
	 * bduss constructor.
	 */
	private int type;
	
	private String stoken;
	private String appID;
	private String uid;
	private String channel;
	private NetDiskParamBean netdiskParamBean;
    private PimMessageClient() {
		
	}

	

	/**
	 * Access-token mode. The token is rejected if null or if it contains any of &, | or ^, and
	 * appID and stoken must not be blank. The caller's appID is passed in init's uid position, so
	 * it becomes the config's user id, while bduss, appID and channel are stored as empty strings.
	 */
	public PimMessageClient(String stoken, String AccessToken, String appID,Context context,NetDiskParamBean netdiskParamBean) {
		this();
		if (AccessToken == null || AccessToken.indexOf("&") != -1
				|| AccessToken.indexOf("|") != -1
				|| AccessToken.indexOf("^") != -1) {
			throw new IllegalArgumentException("AccessToken Illegal.");
		}
		if(appID==null||appID.trim().length()==0){
			throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
		}
		if (stoken == null || stoken.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的stoken");
		}
		init("", stoken, "",AccessToken,appID, context, 0, "",netdiskParamBean);
	}

	/**
	 * Bduss mode, where all five strings must be non-blank; they are passed to init in their
	 * matching positions with login type 1.
	 */
	public PimMessageClient(String bduss,String stoken,String appID,String uid,String channel,Context context,NetDiskParamBean netdiskParamBean) {
		this();
		if (bduss == null || bduss.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的bduss");
		}
		if (stoken == null || stoken.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的stoken");
		}
		if (appID == null || appID.trim().length() == 0) {
			throw new IllegalArgumentException("请设置正确的appID");
		}
		
		if(uid==null||uid.trim().length()==0){
			throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
		}
		if(channel==null||channel.trim().length()==0){
			throw new IllegalArgumentException("请设置非空的渠道号");
		}
		init(bduss,stoken,appID,"",uid,context,1,channel,netdiskParamBean);
	}
	
	/**
	 * Keeps the values on this instance and pushes them into the shared config right away.
	 */
	private void init(String bduss, String stoken, String appID,String AccessToken,String uid,Context context,int type,String channel,NetDiskParamBean netdiskParamBean) {
		this.bduss = bduss;
		this.stoken = stoken;
		this.appID = appID;
		this.accessToken = AccessToken;
		this.uid = uid;
		this.context = context;
		this.type = type;
		this.channel  =channel;
		this.netdiskParamBean = netdiskParamBean;
		this.initialize();
	}
	
	/**
	 * Copies this client's values into the shared IConfig from the service locator. A blank string
	 * is skipped instead of written, so the empty strings stored by the access-token constructor
	 * leave earlier config values in place. Only the application context is kept, and the channel
	 * goes to PermissionCallback instead of the config. The login type is written every time.
	 */
	private void initialize(){
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);
		if(bduss!=null && bduss.trim().length()>0){
			config.setBduss(bduss);
		}
		if(stoken!=null && stoken.trim().length()>0){
			config.setStoken(stoken);
		}
		if(accessToken!=null && accessToken.trim().length()>0){
			config.setAccessToken(accessToken);
		}
		if(appID!=null && appID.trim().length()>0){
			config.setAppId(appID);
		}
		if(context!=null){
			config.setApplicationContext(context.getApplicationContext());
		}
		if(uid!=null && uid.trim().length()>0){
			config.setUserId(uid);
		}
		if(channel!=null && channel.trim().length()>0){
			 PermissionCallback.getInstance(context).setChannel(channel);
		}
		if(netdiskParamBean!=null){
			config.setNetDiskParamBean(netdiskParamBean);
		}
		config.setLoginType(type);
	}
	/**
	 * No initialize call here or in cancelMessageRestore, because cancelling needs no credentials
	 * pushed into the config.
	 */
	public void cancelMessageBackup() {
		IMessageProcessor impl = ServiceLocator.getInstance().get(IMessageProcessor.class);
		if(impl!=null){
			impl.cancelBackup();
		}else{
			Logger.debug(TAG, "mMsgProcessor null");
		}
	}
	
	public void cancelMessageRestore() {
		IMessageProcessor impl = ServiceLocator.getInstance().get(IMessageProcessor.class);
		if(impl!=null){
			impl.cancelRestore();
		}else{
			Logger.debug(TAG, "mMsgProcessor null");
		}
	}
	
	/**
	 * Re-pushes this client's values before each call, since another client may have written
	 * different ones into the shared config. If no processor is registered, an empty
	 * PimDeviceListBean is returned instead of null.
	 */
	public PimDeviceListBean getCloudDeviceList() {
		initialize();
		IMessageProcessor impl = ServiceLocator.getInstance().get(IMessageProcessor.class);
		PimDeviceListBean result = null;
		if(impl!=null){
			result= impl.getCloudDeviceList();
		}else{
			Logger.debug(TAG, "mMsgProcessor null");
			result = new PimDeviceListBean();
		}
		return result;
	}

	public PimMessageCountBean getCloudMessageCount() {
		initialize();
		IMessageProcessor impl = ServiceLocator.getInstance().get(IMessageProcessor.class);
		PimMessageCountBean result = null;
		if(impl!=null){
			result= impl.getCloudMsgCount();
		}else{
			Logger.debug(TAG, "mMsgProcessor null");
			// Without a processor, a bean built from a fixed error code and message is returned
			// instead of null.
			result = new PimMessageCountBean(39306,"unknow error", -1);
		}
		return result;
	}

	/**
	 * The count arrives through the listener; if no processor is registered, the listener is never
	 * called.
	 */
	public void getThisPhoneMessageCount(IGetThisPhoneMessageListener listner) {
		initialize();
		IMessageProcessor impl = ServiceLocator.getInstance().get(IMessageProcessor.class);
		if(impl!=null){
			impl.getThisPhoneMessageCount(listner);
		}else{
			Logger.debug(TAG, "mMsgProcessor null");
		}
	}
	
	
        
        
	
        /**
         * The config should come from PimConfig.makeBackupConfig. Without a processor the call is
         * only logged and taskListener gets no callbacks.
         */
        public void startMessageBackup(IPimTaskListener taskListener, PimConfig config) {
		initialize();
		IMessageProcessor impl = ServiceLocator.getInstance().get(IMessageProcessor.class);
		if(impl!=null){
			impl.startBackup(taskListener, config);

		}else{
			Logger.debug(TAG, "mMsgProcessor null");
		}
	}

	/**
	 * The config should come from one of the makeRestoreConfig factories.
	 */
	public void startMessageRestore(IPimTaskListener taskListener, PimConfig config) {
		initialize();
		IMessageProcessor impl = ServiceLocator.getInstance().get(IMessageProcessor.class);
		if(impl!=null){
			impl.startRestore(taskListener, config);
		}else{
			Logger.debug(TAG, "mMsgProcessor null");
		}

	}
	
}
