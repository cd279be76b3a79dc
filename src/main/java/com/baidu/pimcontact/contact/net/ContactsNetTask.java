/*
 * Base for contact-service HTTP requests. The constructor picks the base address from
 * configuration and adds either a cursor or a task id parameter. init adds the device id and an
 * optional Host header. parseNetTask turns the JSON reply into a NetTaskResponse carrying its
 * error code and message, then hands the whole object to the subclass's doJSON.
 */
package com.baidu.pimcontact.contact.net;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactsNetTask extends NetTask {
	private static final String TAG = "ContactsNetTask";
	private static final String DEFAULT_URL = "https://pcs.baidu.com/rest/2.0/pim";

	public ContactsNetTask(String url, String cmd, HttpEntity entity,HTTPType httpType) {
		super(getContactUrl(), url, cmd, httpType, entity);
		
		ServiceLocator.getInstance().get(IConfig.class);
		
		// The syncstart command sends the sync cursor; every other command sends the task id
		// instead. cmd must not be null.
		if (!cmd.equals("syncstart")) {
			addParameter("task_id", PimUtil.getTaskId());
		} else {
			addParameter("cursor", PimUtil.getCursor());
		}
		
	}
	/**
	 * The contacts base address: "pim_contact_url" from the config when set, else the PCS one.
	 */
	private static String getContactUrl() {
		Object url = ServiceLocator.getInstance().get(IConfig.class).get("pim_contact_url");
		// A configured value that is not a String fails here with a ClassCastException.
		return url == null ? DEFAULT_URL : (String) url;
	}

	/**
	 * 解析后台返回的结果
	 */
	protected abstract void doJSON(JSONObject object);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.baidu.commoncontact.net.impl.NetTask#init()
	 */
	@Override
	protected void init() {
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);
		
		addParameter("device", config.getDeviceId());		
		String host = (String)config.get("pim_contact_host");
		if(host != null)
			addHeader("Host", host);
	}

	/**
	 * 
	 * @param content
	 *            表示后台返回的数据
	 */
	@Override
	public NetTaskResponse parseNetTask(byte[] content) {
		// Decodes the bytes with the platform default charset. doJSON is called even when the
		// reply carries error_code, and a body that is not valid JSON is logged and rethrown
		// unchecked.
		String result = new String(content);
		NetTaskResponse resp = new NetTaskResponse();
		
		BaiduLogUtil.d(TAG,"conent:"+result);
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("error_code")) {
				int errorcode = object.getInt("error_code");
				resp.setErrorCode(errorcode);
			}
			if (object.has("error_msg")) {
				String error_msg = object.getString("error_msg");
				resp.setErrorMsg(error_msg);
			}
			doJSON(object);
		} catch (JSONException e) {
			BaiduLogUtil.printException(e);
			throw new RuntimeException(e);
		}

		return resp;
	}
}
