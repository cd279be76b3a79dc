/*
 * Maps one address-book contact to and from the server's JSON. Params holds the short JSON keys
 * and several key arrays. Each *_ARRAY names the keys of one multi-valued field's entries. Each
 * *_TYPE array lines up by position with a *_NAME array of text. BASE_ARRAY lists the top-level
 * keys handed to the PimUtil leftover helpers. build writes the scalar fields and each non-empty
 * list, parsing the other string as a JSONObject and passing it to every PimUtil builder. parse
 * reads the same keys back through matching PimUtil helpers and appends what parse2String returns
 * to other.
 */
package com.baidu.pimcontact.contact.bean.contacts;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact {

	private static final String TAG = "Contact";

	public String displayName;

	public byte[] avatar;

	/**
	 * The map lists are filled by PimUtil.parseHashMapList in parse and read by
	 * PimUtil.buildJsonArray in build. Each uses its own key array from Params, for example phones
	 * with TEL_ARRAY and addresses with ADDR_ARRAY.
	 */
	public ArrayList<HashMap<String, String>> mapImList;

	public ArrayList<HashMap<String, String>> mapEmailList;

	public ArrayList<HashMap<String, String>> mapEventList;

	public ArrayList<HashMap<String, String>> mapStructuredPostalList;

	public ArrayList<HashMap<String, String>> mapWebSiteList;

	public ArrayList<HashMap<String, String>> mapPhoneList;

	public ArrayList<HashMap<String, String>> mapRelationList;

	/**
	 * Nicknames and notes are plain string lists, unlike the map lists. They go through
	 * buildJsonList and parseList with the inner key n.
	 */
	public ArrayList<String> mapNickNameList;

	public ArrayList<HashMap<String, String>> mapOrganizationList;

	public ArrayList<String> mapNoteList;

	/**
	 * build writes luid, guid, hurl and hmd5 only when they are non-empty. parse sets them to
	 * empty strings when their keys are absent.
	 */
	public String luid;

	public String guid;

	public String hurl;

	public String hmd5;

	public byte[] hmd5Bytes;

	/**
	 * sctime and smtime come from _ctime and _mtime in parse, but build does not write them. Their
	 * default of 0 is also what optLong gives for a missing key.
	 */
	public long sctime = 0;

	public long smtime = 0;

	/**
	 * build omits lctime and lmtime while they are 0, which is both their default and the value
	 * parse gets for a missing key.
	 */
	public long lctime = 0;

	public long lmtime = 0;

	public String firstName;

	public String lastName;

	public String middleName;

	public String prefix;

	public String suffix;

	/**
	 * build writes fmd5 and rmd5 when they are non-empty, but parse does not assign them directly.
	 */
	public String fmd5;

	public String rmd5;

	public boolean isMd5Changed;

	/**
	 * 不被CDS规范包的数据
	 */
	public String other;

	/**
	 * Interface constants are implicitly public static final. Several short values repeat across
	 * groups: N_NAME and NOTE_N are both n, and ORG_C and TEL_C are both c. A key is therefore
	 * unambiguous only together with the array or object it belongs to.
	 */
	public interface Params {
		public String ERROR_CODE = "error_code";

		public String CONTACT_PARSE_ERROR = "contact_parse_error";

		public String NAME = "name";

		public String MAIL = "mail";

		public String LOC = "loc";

		public String NUM = "num";

		public String URL = "url";

		public String NICK_NAME = "nn";

		public String N_NAME = "n";

		public String NOTE = "note";

		public String NOTE_N = "n";

		public String PHONETIC_NAME = "pn";

		public String JOB_DESCRIPTION = "jd";

		public String TYPE = "tp";

		public String SYMBOL = "sb";

		public String ORG = "org";

		public String ORG_C = "c";

		/**
		 * Every *_NAME array except RE_NAME ends with this text, paired with OTHER (o) at the same
		 * last position of the matching type array.
		 */
		public String OTHER_NAME = "其他";

		public String OTHER = "o";

		public String TEL = "tel";

		public String TEL_C = "c";

		public String TEL_CHOME = "ch";

		public String TEL_CW = "cw";

		public String TEL_H = "w";

		public String TEL_F = "f";

		public String TEL_FH = "fh";

		public String TEL_FW = "fw";

		public String TEL_P = "p";

		public String TEL_TEL = "t";

		public String TEL_HOME = "h";

		public String EM = "em";

		public String EMAIL_H = "h";

		public String EMAIL_W = "w";

		public String WEBSITE = "ws";

		public String WS_H = "h";

		public String WS_W = "w";

		public String IM = "im";

		public String IM_WORK = "w";

		public String IM_GTALK = "gtalk";

		public String IM_HOME = "h";

		public String IM_QQ = "qq";

		public String IM_SKYPE = "skype";

		public String IM_MSN = "msn";

		public String IM_OTHER = "o";

		public String IM_YAH = "yah";

		public String IM_ICQ = "icq";

		public String IM_AIM = "aim";

		public String IM_JABBER = "jabber";

		public String IM_PRT = "prt";

		public String IM_NUM = "num";

		public String LCTIME = "lctime";

		public String LMTIME = "lmtime";

		public String MTIME = "_mtime";

		public String CTIME = "_ctime";

		public String GUID = "guid";

		public String LUID = "luid";

		public String FIRST_NAME = "fn";

		public String DISPLAY_NAME = "dn";

		public String MIDDLE_NAME = "mn";

		public String LAST_NAME = "ln";

		public String PRE = "pre";

		public String AFT = "aft";

		public String EVENT = "event";

		public String EVENT_YEAR = "y";

		public String EVENT_BIRTH = "b";

		public String TIME = "time";

		public String NEIGHBORHOOD = "nb";

		public String MA = "ma";

		public String TITLE = "title";

		public String DEP = "dep";

		public String ADDRESS = "adr";

		public String ADDR_W = "w";

		public String ADDR_H = "h";

		public String FOMATTED_ADDRESS = "fmaddr";

		public String STREET = "strt";

		public String CITY = "cty";

		public String PROVINCE = "prv";

		public String ZIP = "zip";

		public String COUNTRY = "cntry";

		public String RELATION = "rl";

		public String R = "r";

		public String HURL = "hurl";

		public String HMD5 = "hmd5";

		public String RMD5 = "rmd5";

		public String FMD5 = "fmd5";

		public String DEV_ID = "dev_id";

		public String DATA1 = "other";

		public String IS_DEL = "_isdelete";

		/**
		 * These are the keys expected inside each organization entry. build and parse pass this
		 * same array for the org list, so both directions use one key set.
		 */
		public String[] ORG_ARRAY = new String[] { Params.NAME,
				Params.DEP, Params.LOC, Params.TITLE, Params.TYPE,
				Params.JOB_DESCRIPTION, Params.SYMBOL, Params.PHONETIC_NAME };

		/**
		 * ORG_TYPE and ORG_NAME have equal length, so position i of one goes with position i of
		 * the other. For example, ORG_C (c) at index 0 pairs with the first ORG_NAME text.
		 */
		public String[] ORG_TYPE = new String[] { Params.ORG_C, Params.OTHER };

		public String[] ORG_NAME = new String[] { "公司", OTHER_NAME };

		public String[] TEL_ARRAY = new String[] { Params.NUM, Params.TYPE };

		/**
		 * TEL_TYPE holds ten codes in the same order as the ten TEL_NAME entries. For example,
		 * TEL_P (p) at index 8 lines up with the ninth TEL_NAME text, and OTHER at index 9 lines
		 * up with OTHER_NAME.
		 */
		public String[] TEL_TYPE = new String[] { Params.TEL_C,
				Params.TEL_CHOME, Params.TEL_CW, Params.TEL_TEL, Params.TEL_H,
				Params.TEL_F, Params.TEL_FH, Params.TEL_FW, Params.TEL_P,
				Params.OTHER };

		public String[] TEL_NAME = new String[] { "手机号码", "家庭手机", "商务手机",
				"电话号码", "家庭电话", "商务电话", "传真号码", "商务传真", "寻呼机", OTHER_NAME };

		public String[] WEB_ARRAY = new String[] { Params.URL, Params.TYPE };

		public String[] WEB_TYPE = new String[] { Params.WS_H, Params.WS_W,
				Params.OTHER };

		public String[] WEB_NAME = new String[] { "家庭", "工作", OTHER_NAME };

		public String[] IM_ARRAY = new String[] { Params.IM_NUM, Params.TYPE,
				Params.IM_PRT };

		/**
		 * IM_PRTS and IM_NAME match position by position and differ only in the last entry, OTHER
		 * (o) in one and OTHER_NAME in the other.
		 */
		public String[] IM_PRTS = new String[] { Params.IM_QQ, Params.IM_MSN,
				Params.IM_GTALK, Params.IM_SKYPE, Params.IM_ICQ, Params.IM_AIM,
				Params.IM_YAH, Params.IM_JABBER, Params.OTHER };
		public String[] IM_NAME = new String[] { Params.IM_QQ, Params.IM_MSN,
				Params.IM_GTALK, Params.IM_SKYPE, Params.IM_ICQ, Params.IM_AIM,
				Params.IM_YAH, Params.IM_JABBER, OTHER_NAME };

		public String[] IM_TYPE = new String[] { Params.IM_HOME,
				Params.IM_WORK, Params.IM_OTHER };

		public String[] EM_ARRAY = new String[] { Params.MA, Params.TYPE };

		public String[] EM_TYPE = new String[] { Params.EMAIL_H, Params.EMAIL_W,
				Params.OTHER };

		public String[] EM_NAME = new String[] { "家庭邮件", "工作邮件", OTHER_NAME };

		public String[] ADDR_ARRAY = new String[] { Params.FOMATTED_ADDRESS,
				Params.COUNTRY, Params.PROVINCE, Params.CITY, Params.MAIL,
				Params.STREET, Params.ZIP, Params.TYPE, Params.NEIGHBORHOOD };

		public String[] ADDR_TYPE = new String[] { Params.ADDR_H,
				Params.ADDR_W, Params.OTHER };

		public String[] ADDR_NAME = new String[] { "家庭", "工作", OTHER_NAME };

		public String[] EVENT_ARRAY = new String[] { Params.TIME, Params.TYPE };

		public String[] EVENT_TYPE = new String[] { Params.EVENT_BIRTH,
				Params.EVENT_YEAR, Params.OTHER };

		public String[] EVENT_NAME = new String[] { "生日", "周年纪念日", OTHER_NAME };

		public String[] RE_ARRAY = new String[] { Params.R, Params.TYPE };

		/**
		 * The relation group has a single type code, the key value tp itself, matched by the
		 * single RE_NAME text.
		 */
		public String[] RE_TYPE = new String[] { Params.TYPE };

		public String[] RE_NAME = new String[] { "和我的关系" };

		/**
		 * These are the top-level keys passed to buildUnrecJson and parse2String. FMD5, RMD5,
		 * DEV_ID and DATA1 are not in it. IS_DEL is in it, although no field of Contact holds that
		 * value.
		 */
		public String[] BASE_ARRAY = new String[] { Params.LUID, Params.GUID,
				Params.HURL, Params.HMD5, Params.CTIME, Params.MTIME,
				Params.LCTIME, Params.LMTIME, Params.FIRST_NAME,
				Params.LAST_NAME, Params.DISPLAY_NAME, Params.MIDDLE_NAME,
				Params.PRE, Params.AFT, Params.ORG, Params.NICK_NAME,
				Params.TEL, Params.WEBSITE, Params.IM, Params.EM,
				Params.ADDRESS, Params.EVENT, Params.RELATION, Params.NOTE,
				Params.IS_DEL };

	}

	/**
	 * 构造服务器需要的json字符串，
	 */
	public static JSONObject build(Contact mContactBean) throws JSONException {

		// A null bean gives a null result rather than an exception.
		if (mContactBean == null)
			return null;

		BaiduLogUtil.v(TAG, "build other=" + mContactBean.other);

		JSONObject mContactObject = new JSONObject();
		// other is parsed as a JSON object and passed to every PimUtil builder. A non-empty other
		// that is not a valid JSON object makes the JSONObject constructor throw JSONException,
		// which ends build.
		JSONObject unRecObj = null;
		if (null != mContactBean.other && !mContactBean.other.equals("")) {
			unRecObj = new JSONObject(mContactBean.other);
		}
		// A missing guid is only logged. The object is still built, without the guid key.
		if (!TextUtils.isEmpty(mContactBean.guid)) {
			mContactObject.put(Contact.Params.GUID, mContactBean.guid);
		} else {
			BaiduLogUtil.e(TAG, "contact guid is null");
		}

		// Scalar fields go in only when non-empty (strings) or non-zero (times), so absent values
		// produce no key at all rather than empty strings.
		if (!TextUtils.isEmpty(mContactBean.luid))
			mContactObject.put(Contact.Params.LUID, mContactBean.luid);
		if (!TextUtils.isEmpty(mContactBean.hurl))
			mContactObject.put(Contact.Params.HURL, mContactBean.hurl);
		if (!TextUtils.isEmpty(mContactBean.hmd5))
			mContactObject.put(Contact.Params.HMD5, mContactBean.hmd5);
		if (mContactBean.lctime != 0)
			mContactObject.put(Contact.Params.LCTIME, mContactBean.lctime);
		if (mContactBean.lmtime != 0)
			mContactObject.put(Contact.Params.LMTIME, mContactBean.lmtime);
		if (!TextUtils.isEmpty(mContactBean.firstName))
			mContactObject.put(Contact.Params.FIRST_NAME,
					mContactBean.firstName);
		if (!TextUtils.isEmpty(mContactBean.displayName))
			mContactObject.put(Contact.Params.DISPLAY_NAME,
					mContactBean.displayName);
		if (!TextUtils.isEmpty(mContactBean.middleName))
			mContactObject.put(Contact.Params.MIDDLE_NAME,
					mContactBean.middleName);
		if (!TextUtils.isEmpty(mContactBean.lastName))
			mContactObject.put(Contact.Params.LAST_NAME, mContactBean.lastName);
		if (!TextUtils.isEmpty(mContactBean.prefix))
			mContactObject.put(Contact.Params.PRE, mContactBean.prefix);
		if (!TextUtils.isEmpty(mContactBean.suffix))
			mContactObject.put(Contact.Params.AFT, mContactBean.suffix);
		if (!TextUtils.isEmpty(mContactBean.fmd5))
			mContactObject.put(Contact.Params.FMD5, mContactBean.fmd5);
		if (!TextUtils.isEmpty(mContactBean.rmd5))
			mContactObject.put(Contact.Params.RMD5, mContactBean.rmd5);

		// Each list below gets a fresh array, filled by PimUtil, and is added only when the list
		// is non-null and non-empty. For example, an empty mapPhoneList yields no tel key.
		JSONArray jArray;

		if (mContactBean.mapOrganizationList != null
				&& mContactBean.mapOrganizationList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.ORG, jArray, Params.ORG_ARRAY,
					mContactBean.mapOrganizationList, unRecObj);
			mContactObject.put(Contact.Params.ORG, jArray);
		}

		// Nicknames use buildJsonList with inner key n instead of a key array, because their
		// entries are plain strings. Notes below do the same.
		if (mContactBean.mapNickNameList != null
				&& mContactBean.mapNickNameList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonList(Params.NICK_NAME, jArray,
					mContactBean.mapNickNameList, Params.N_NAME, unRecObj);
			mContactObject.put(Contact.Params.NICK_NAME, jArray);
		}

		if (mContactBean.mapPhoneList != null
				&& mContactBean.mapPhoneList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.TEL, jArray, Params.TEL_ARRAY,
					mContactBean.mapPhoneList, unRecObj);
			mContactObject.put(Contact.Params.TEL, jArray);
		}
		if (mContactBean.mapWebSiteList != null
				&& mContactBean.mapWebSiteList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.WEBSITE, jArray, Params.WEB_ARRAY,
					mContactBean.mapWebSiteList, unRecObj);
			mContactObject.put(Contact.Params.WEBSITE, jArray);
		}
		if (mContactBean.mapImList != null
				&& mContactBean.mapImList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.IM, jArray, Params.IM_ARRAY,
					mContactBean.mapImList, unRecObj);
			mContactObject.put(Contact.Params.IM, jArray);
		}
		if (mContactBean.mapEmailList != null
				&& mContactBean.mapEmailList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.EM, jArray, Params.EM_ARRAY,
					mContactBean.mapEmailList, unRecObj);
			mContactObject.put(Contact.Params.EM, jArray);
		}
		if (mContactBean.mapStructuredPostalList != null
				&& mContactBean.mapStructuredPostalList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.ADDRESS, jArray, Params.ADDR_ARRAY,
					mContactBean.mapStructuredPostalList, unRecObj);
			mContactObject.put(Contact.Params.ADDRESS, jArray);
		}
		if (mContactBean.mapEventList != null
				&& mContactBean.mapEventList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.EVENT, jArray, Params.EVENT_ARRAY,
					mContactBean.mapEventList, unRecObj);
			mContactObject.put(Contact.Params.EVENT, jArray);
		}
		if (mContactBean.mapRelationList != null
				&& mContactBean.mapRelationList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonArray(Params.RELATION, jArray, Params.RE_ARRAY,
					mContactBean.mapRelationList, unRecObj);
			mContactObject.put(Contact.Params.RELATION, jArray);
		}
		if (mContactBean.mapNoteList != null
				&& mContactBean.mapNoteList.size() > 0) {
			jArray = new JSONArray();
			PimUtil.buildJsonList(Params.NOTE, jArray, mContactBean.mapNoteList,
					Params.NOTE_N, unRecObj);
			mContactObject.put(Contact.Params.NOTE, jArray);
		}

		// This runs last, after all known keys are set, with the same unRecObj and BASE_ARRAY.
		PimUtil.buildUnrecJson(mContactObject, Params.BASE_ARRAY, unRecObj);

		BaiduLogUtil.v(TAG, "builder json = " + mContactObject.toString());
		return mContactObject;
	}

	// ===================联系人查询反馈============================//
	public static Contact parse(JSONObject dataJson) throws JSONException {
		// Unlike build, parse throws on null input, raising JSONException with the message
		// contact_parse_error.
		if (null == dataJson) {
			throw new JSONException(Contact.Params.CONTACT_PARSE_ERROR);
		}
		Contact con = new Contact();

		// Starting other from an empty string keeps the final += from putting null at the front of
		// the text.
		con.other = "";
		// optString returns an empty string for a missing key, so these string fields are not null
		// after parse.
		con.luid = dataJson.optString(Contact.Params.LUID);
		con.guid = dataJson.optString(Contact.Params.GUID);
		con.hurl = dataJson.optString(Contact.Params.HURL);
		con.hmd5 = dataJson.optString(Contact.Params.HMD5);

		// Server times from _ctime and _mtime land in sctime and smtime. Local times from lctime
		// and lmtime land in the fields of the same name.
		con.sctime = dataJson.optLong(Contact.Params.CTIME);
		con.smtime = dataJson.optLong(Contact.Params.MTIME);
		con.lctime = dataJson.optLong(Contact.Params.LCTIME);
		con.lmtime = dataJson.optLong(Contact.Params.LMTIME);

		con.firstName = dataJson.optString(Contact.Params.FIRST_NAME);
		con.lastName = dataJson.optString(Contact.Params.LAST_NAME);
		con.displayName = dataJson.optString(Contact.Params.DISPLAY_NAME);
		con.middleName = dataJson.optString(Contact.Params.MIDDLE_NAME);
		con.prefix = dataJson.optString(Contact.Params.PRE);
		con.suffix = dataJson.optString(Contact.Params.AFT);

		JSONArray jsonArray = null;
		// Each multi-valued field passes the whole dataJson, its key array and con to PimUtil. A
		// missing or non-array key makes optJSONArray return null, which is handed on as is.
		jsonArray = dataJson.optJSONArray(Contact.Params.ORG);
		con.mapOrganizationList = PimUtil.parseHashMapList(Contact.Params.ORG,
				dataJson, Contact.Params.ORG_ARRAY, jsonArray, con);

		// Nicknames are parsed as a string list under inner key n, matching how build writes them.
		jsonArray = dataJson.optJSONArray(Contact.Params.NICK_NAME);
		con.mapNickNameList = PimUtil.parseList(Contact.Params.NICK_NAME,
				dataJson, Contact.Params.N_NAME, jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.TEL);
		con.mapPhoneList = PimUtil.parseHashMapList(Contact.Params.TEL,
				dataJson, Contact.Params.TEL_ARRAY, jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.WEBSITE);
		con.mapWebSiteList = PimUtil.parseHashMapList(Contact.Params.WEBSITE,
				dataJson, Contact.Params.WEB_ARRAY, jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.IM);
		con.mapImList = PimUtil.parseHashMapList(Contact.Params.IM, dataJson,
				Contact.Params.IM_ARRAY, jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.EM);
		con.mapEmailList = PimUtil.parseHashMapList(Contact.Params.EM,
				dataJson, Contact.Params.EM_ARRAY, jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.ADDRESS);
		con.mapStructuredPostalList = PimUtil.parseHashMapList(
				Contact.Params.ADDRESS, dataJson, Contact.Params.ADDR_ARRAY,
				jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.EVENT);
		con.mapEventList = PimUtil.parseHashMapList(Contact.Params.EVENT,
				dataJson, Contact.Params.EVENT_ARRAY, jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.RELATION);
		con.mapRelationList = PimUtil.parseHashMapList(Contact.Params.RELATION,
				dataJson, Contact.Params.RE_ARRAY, jsonArray, con);

		jsonArray = dataJson.optJSONArray(Contact.Params.NOTE);
		con.mapNoteList = PimUtil.parseList(Contact.Params.NOTE, dataJson,
				Contact.Params.NOTE_N, jsonArray, con);

		// Whatever parse2String returns for BASE_ARRAY is appended to other, the same string that
		// build later parses as a JSON object.
		con.other += PimUtil.parse2String(dataJson, Params.BASE_ARRAY, con);

		return con;

	}

}
