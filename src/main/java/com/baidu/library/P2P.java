/*
 * Wraps a native P2P download kernel as a process-wide singleton: it loads the kernel library
 * through SoManager, initializes it, and gates the task and query wrappers on the yunp2pInited
 * flag, so calls made before init return fixed defaults. Parameters given to setParameter are kept
 * in a static map and replayed into the kernel at init, so they may be set before or after
 * yunP2PInit. setAndroidContext must come first, because network detection, the data directory and
 * the update config path all read the context. Static wrappers forward to the singleton, and
 * message strings passed to staticCallbackMsg go to a CallbackParser.
 */
package com.baidu.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class P2P {
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static P2P ourInstance = new P2P();

    /**
     * Set by setAndroidContext and cleared by unregisterMonitor; helpers that read it fall back to
     * defaults or fail while it is null.
     */
    Context context = null;

    // for update
    private static final String ONLINE_UPDATE_URL = "http://update.cloudvendor.example/autoupdate";
    private static final String ONLINE_UPLOAD_DMP_URL = "http://api.cloudvendor.example";
    private static final String APP_SO_PREFIX = "p2psdk_";
    /**
     * Base soname of the kernel library; getSoVersion strips this plus one separator character to
     * get the version suffix.
     */
    private static final String SO_FILE_NAME = "libjni-kernel.so";
    public static final String JAR_VERSION = "2.0.12.1";

    //status
    public static final String NETWORK_NULL = "NULL";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_MOBILE = "MOBILE";

    /**
     * Records a successful kernel load; yunP2PUninit does not reset it, so a later init skips
     * reloading the library.
     */
    private static boolean libraryLoaded = false;
    /**
     * Gates the wrapper methods' native calls; set only when the native init returns 0 and cleared
     * by yunP2PUninit.
     */
    private static boolean yunp2pInited = false;

    public native int nativeYunP2PInit();
    public native int nativeYunP2PUninit();

    public native String nativeGetUpdateUrl();

    private native int nativeSetParameter(int key, String value);

    private native int nativeGetParameter(int key, String value);

    private native int nativeControlTask(String gcid, int operation);

    public native int nativeGetTaskInfo(String gcid);

    public native int nativeCreateP2SPTask(String url, long length, String host, String path, String refUrl, boolean useHttps);

    public static native String nativeConvertToRC4Key(long length, int type, String gcid, String cid);

    public native String nativeGetVersion();

    public native String nativeGetTempFileAppendix();

    public native int nativeReport(String json);

    public native int nativeGetHttpServerPort();

    /**
     * Turns message strings from callbackMsg into calls on the CallbackInterface given to
     * setP2SPCallbackImpl.
     */
    private CallbackParser callbackParser = new CallbackParser();

    /**
     * Static store of every parameter set on the Java side, keyed by Key with String values. It
     * survives uninit, is replayed into the kernel by yunP2PInit, and is read by the getters
     * below.
     */
    private static Map parameterMap = new HashMap();
    /**
     * Non-null while a connectivity receiver is registered; setAndroidContext and yunP2PUninit
     * check it to decide whether to unregister.
     */
    static private BroadcastReceiver adapterListener = null;

    private static final String CLIENT_TYPE = "17";
    private static final String UPDATE_CONFIG_FILE_NAME = "update.cfg";
    private static final String VERSION_FILE_NAME = "clientInfo.txt";
    /**
     * Path of update.cfg in the app data dir, computed in setAndroidContext and given to SoManager
     * when it is created; if loadKernel runs before setAndroidContext, SoManager receives null.
     */
    private String appUpdateSoConfigPath = null;
    private SoManager soManager = null;

    /**
     * Options for the downloaded kernel set before soManager exists. The *Set flags tell
     * loadKernel which ones to apply once it creates the manager, so a stored false can be told
     * apart from never set.
     */
    private boolean appUpdateSoPendingEnableSet = false;
    private boolean appUpdateSoPendingEnableValue = false;
    private boolean appUpdateSoPendingPathSet = false;
    private String appUpdateSoPendingPathValue = null;
    private String appUpdateSoPendingMd5Value = null;

    private P2P() {
    }

    public static P2P getInstance() {
        return ourInstance;
    }

    /**
     * Before init this returns a fixed fallback key without touching native code. After init it
     * asks the kernel, and returns null if the native call throws an exception or an Error such as
     * an unsatisfied link.
     */
    public static String convertToRC4Key(long length, int type, String gcid, String cid) {
        String rc4Key = null;

        if (!yunp2pInited) {
            rc4Key = "YGJ-P2P";
        }
        else {
            try {
                rc4Key = nativeConvertToRC4Key(length, type, gcid, cid);
            }
            catch (Exception e) {
                Logger.logException(e);
            }
            catch (Error err) {
                Logger.log("error:" + err.toString());
            }
        }
        return rc4Key;
    }

    public static String getClientType() {
        return CLIENT_TYPE;
    }

    /**
     * Re-detects the network and pushes NETWORK_TYPE only when it differs from the stored value.
     * For example, a stored WIFI followed by MOBILE triggers setParameter, while repeated WIFI
     * broadcasts are ignored.
     */
    final void onAdapterChanged(Context context, Intent intent) {
        String networkType = testNetwork();
        if (!networkType.equals(parameterMap.get(Key.NETWORK_TYPE))) {
            Logger.log(String.format("AdapterChangedDetected:%s", networkType));
            setParameter(Key.NETWORK_TYPE, networkType);
        }
    }


    /**
     * Creates SoManager on the first call and applies any options stored earlier by
     * setUseAppDownloadedSo or setAppDownloadedSoPath, so they are in place before
     * soManager.loadKernel runs.
     */
    private boolean loadKernel() {

        boolean result = false;

        // 首次载入内核时创建 manager，并设置之前暂存的参数
        if (soManager == null) {
            soManager = new SoManager(this, appUpdateSoConfigPath);

            if (appUpdateSoPendingEnableSet) {
                soManager.setUseAppDownloadedSo(appUpdateSoPendingEnableValue);
            }
            if (appUpdateSoPendingPathSet) {
                soManager.setAppDownloadedSo(appUpdateSoPendingPathValue,
                        appUpdateSoPendingMd5Value);
            }

        }

        // Later calls reuse the same manager; yunP2PInit only calls this while libraryLoaded is
        // false.
        result = soManager.loadKernel();

        return result;
    }

    /**
     * Static entry point that hands a message string to the singleton's parser; it runs on the
     * caller's thread and takes no lock.
     */
    public static void staticCallbackMsg(String msg) {
        P2P.getInstance().callbackMsg(msg);
    }

    private void callbackMsg(String msg) {
        callbackParser.dispatchMessage(msg);
    }

    private boolean getDebugMode() {
        return Logger.getInstance().isDebug();
    }

    /**
     * @Description app data 路径，程序可读写
     */
    public static String staticGetAppDataDir() {
        return P2P.getInstance().getAppDataDir();
    }

    final String getAppDataDir() {
        // Used when context is null or getFilesDir throws; the exception is logged, not rethrown.
        String path = "/storage/sdcard0/p2psdk";
        try {
            path = context.getFilesDir().toString();

        } catch (Exception e) {
            Logger.logException(e);
        }

        return path;
    }

    private String getLibDir() {
        return getAppDataDir();
    }

    private String getMacAddress() {
        // The all-zero address is returned when there is no Wi-Fi service or connection info, or
        // when the platform reports no address.
        String macAddress = "00:00:00:00:00:00";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            if (macAddress == null) {
                macAddress = "00:00:00:00:00:00";
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return macAddress;
    }

    /**
     * Reads the library's soname and strips the base name, so libjni-kernel.so.2.0.12 gives 2.0.12
     * (16 characters plus the dot removed). A bare base name, an empty suffix, a null soname or
     * any exception, including a soname too short for substring, all give 0.0.0.0.
     */
    final String getSoVersion(String soPath) {
        String version = "0.0.0.0";
        try {
            version = new SoNameReader().getSoName(soPath);
            if (version == null || version.equals(SO_FILE_NAME)) {
                version = "0.0.0.0";
                Logger.log(soPath + " soname has no version");
            } else {
                // skip "libjni-kernel.so" and the separator before the version
                version = version.substring(SO_FILE_NAME.length() + 1);
                Logger.log("soversion = " + version);
                if (version.length() == 0) {
                    version = "0.0.0.0";
                    Logger.log(soPath + " soname has no version");
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.log(String.format("%s readelf failed", soPath));
            version = "0.0.0.0";
        }
        return version;
    }

    private String readVersionFile() {
        String path = String.format("%s/%s", getAppDataDir(), VERSION_FILE_NAME);
        String version = "0.0.0.0";
        try {
            JSONObject jsonObject = readJsonObjectFromFile(path, false);
            version = jsonObject.getString("version");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return version;
    }

    /**
     * Rewrites clientInfo.txt and keeps any other fields it already holds; a missing or unparsable
     * file starts from an empty object.
     */
    private void writeVersionFile(String version) {
        String path = String.format("%s/%s", getAppDataDir(), VERSION_FILE_NAME);
        JSONObject jsonObject = null;
        try {
            jsonObject = readJsonObjectFromFile(path, false);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (jsonObject.has("version")) {
                jsonObject.remove("version");
            }
            jsonObject.put("version", version);
        } catch (Exception e) {
            Logger.logException(e);
            jsonObject = null;
        }
        writeJsonObjectToFile(path, jsonObject, false);
    }

    /**
     * Registers a receiver for connectivity broadcasts on the given context; the receiver is built
     * with this instance.
     */
    private void registerMonitor(Context context) {
        adapterListener = new AdapterChangeReceiver(this);
        IntentFilter intentFileter = new IntentFilter();
        intentFileter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(adapterListener, intentFileter);
    }

    /**
     * Unregisters on the same context the receiver was registered with, which is why context is
     * cleared only afterwards.
     */
    private void unregisterMonitor() {
        context.unregisterReceiver(adapterListener);
        context = null;
        adapterListener = null;
    }


    /**
     * Order matters: the old receiver is removed while the old context is still set, and the new
     * context is stored before anything reads it. The update config path is set here so that it
     * exists before loadKernel creates SoManager.
     */
    public synchronized void setAndroidContext(Context outerContext) {
        if (adapterListener != null) {
            unregisterMonitor();
        }
        context = outerContext;
        Logger.openLog(getAppDataDir());
        // Seeded before the receiver is registered, so a broadcast that repeats the current type
        // is not pushed again. The seed bypasses setParameter and reaches the kernel only through
        // the replay in yunP2PInit.
        parameterMap.put(Key.NETWORK_TYPE, testNetwork());
        registerMonitor(context);
        appUpdateSoConfigPath = String.format("%s/%s", getAppDataDir(), UPDATE_CONFIG_FILE_NAME);
    }

    /**
     * 已废弃的接口，只记录调用日志。
     */
    public synchronized void setAppDownloadedSoPath(final String soDir) {
        Logger.log("obsolete interface setAppDownloadedSoPath called");
    }


    /**
     * @param soPath 用户下载新版本so的路径
     * @param md5Str 新版本so的md5值
     * @Des 添加新版本so的路径和md5值，重复设置会替换之前的值。
     */
    public synchronized void setAppDownloadedSoPath(final String soPath, final String md5Str){
        Logger.log("setAppDownloadedSoPath|path=" + soPath + ";md5=" + md5Str);
        // 已创建 manager 时直接设置；否则先暂存，待载入内核创建 manager 时再设置
        if (soManager != null) {
            soManager.setAppDownloadedSo(soPath, md5Str);
        } else {
            // A later call overwrites path and md5 together.
            appUpdateSoPendingPathSet = true;
            appUpdateSoPendingPathValue  = soPath;
            appUpdateSoPendingMd5Value = md5Str;
        }
    }
    /**
     * 方法作用: 设置程序启动时是否使用程序下载的更新SO.
     *
     * @param setUsed true:使用程序下载更新SO;false:不使用程序下载更新SO.
     */
    public synchronized void setUseAppDownloadedSo(boolean setUsed){
        Logger.log("setUseAppDownloadedSo|set=" + setUsed);
        // 已创建 manager 时直接设置；否则先暂存，待载入内核创建 manager 时再设置
        if (soManager != null) {
            soManager.setUseAppDownloadedSo(setUsed);
        } else {
            appUpdateSoPendingEnableSet = true;
            appUpdateSoPendingEnableValue = setUsed;
        }
    }

    /**
     * May be called at any time, because the parser is created along with the instance.
     */
    public void setP2SPCallbackImpl(final CallbackInterface instance) {
        callbackParser.setCallback(instance);
    }

    /**
     * Always records the value, replacing any earlier one for the same key, and returns 0 before
     * init. After init it also forwards the key's numeric code and returns the native result.
     */
    public synchronized int setParameter(Key key, String value) {
        Logger.log(String.format("jar setParameter:%s:%s", key, value));
        parameterMap.put(key, value);
        int ret = 0;
        if (yunp2pInited) {
            ret = nativeSetParameter(key.code, value);
        }
        return ret;
    }

    public static String staticGetMacAddress() {
        return P2P.getInstance().getMacAddress();
    }

    public static void staticReport(String json) {
        P2P.getInstance().report(json);
    }

    public static boolean staticGetDebugMode() {
        return P2P.getInstance().getDebugMode();
    }

    public static String staticGetAppDownloadPath() {
        return P2P.getInstance().getAppDownloadPath();
    }

    /**
     * These getters return the stored value or a fixed default when the key was never set. A key
     * stored with a null value yields null here, while getUserId and getDeviceID treat null as
     * unset.
     */
    public String getAppDownloadPath() {
        return parameterMap.containsKey(Key.APP_DOWNLOAD_PATH) ? (String) parameterMap.get(Key.APP_DOWNLOAD_PATH): "/storage/emulated/0/CloudDisk/";
    }

    public String getMembershipType() {
        return parameterMap.containsKey(Key.MEMBERSHIP_TYPE) ? (String) parameterMap.get(Key.MEMBERSHIP_TYPE): "normal";
    }

    public static String staticGetMembershipType() {
        return P2P.getInstance().getMembershipType();
    }

    /**
     * Falls back to 0 when the key is unset or holds null; any exception in the lookup is
     * swallowed and also yields the default.
     */
    public String getUserId() {
        String result = "0";
        try {
            String value = (String) parameterMap.get(Key.USER_ID);
            if (value != null) {
                result = value;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public String getDeviceID() {
        String result = "NULL_DEVICE_ID";
        try {
            String value = (String) parameterMap.get(Key.DEVICE_ID);
            if (value != null) {
                result = value;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public String getUserAgent() {
        return parameterMap.containsKey(Key.USER_AGENT) ? (String) parameterMap.get(Key.USER_AGENT): "NULL_USER_AGENT";
    }

    public String getAppInfo() {
        return parameterMap.containsKey(Key.APP_INFO) ? (String) parameterMap.get(Key.APP_INFO): "NULL_APP_INFO";
    }

    public String getJarVersion() {
        return JAR_VERSION;
    }

    /**
     * Returns -1 if the kernel was never initialized, otherwise the native result. The receiver
     * teardown and log close run either way, and parameterMap is kept for the next init.
     */
    public synchronized int yunP2PUninit() {
        int result = -1;
        if (yunp2pInited) {
            result = nativeYunP2PUninit();
            yunp2pInited = false;
        }
        if (adapterListener != null) {
            unregisterMonitor();
        }
        Logger.getInstance().close();
        return result;
    }

    /**
     * Maps the active network to WIFI or MOBILE; no active network, or any other type, gives NULL.
     * Needs context to be set, because it reads the connectivity service from it.
     */
    public String testNetwork() {
        String testResult = NETWORK_NULL;
        ConnectivityManager connectivityManager= (android.net.ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if(activeNetwork != null && activeNetwork.getType()==ConnectivityManager.TYPE_WIFI) {
            testResult = NETWORK_WIFI;

        } else if (activeNetwork != null && activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE) {
            testResult = NETWORK_MOBILE;

        }
        return testResult;
    }

    /**
     * Repeated calls are cheap once they succeed: the dump upload and library load run only until
     * the load succeeds, and the native init runs only until it returns 0. Returns true only when
     * both have succeeded.
     */
    public synchronized boolean yunP2PInit() {
        boolean loadResult = true;
        try {
            if (!libraryLoaded) {
                // Runs before loadKernel, so readVersionFile still reports the version recorded by
                // the previous successful init rather than the one about to load.
                uploadDmp();
                libraryLoaded = loadKernel();
            }
        } catch (Exception e) {
            // A thrown load leaves libraryLoaded false, so the next call attempts the upload and
            // load again.
            libraryLoaded = false;
        }

        if (!libraryLoaded) {
            Logger.log(String.format("library loaded failed, return fail"));
            loadResult = false;

        } else {
            if (!yunp2pInited) {
                // 0 means success; any other value leaves yunp2pInited false and makes this call
                // return false, so the next call retries only the native init.
                if (0 == nativeYunP2PInit()) {
                    yunp2pInited = true;
                    // Replays everything set before init, since setParameter only stored it then;
                    // because parameterMap is static, keys from earlier init and uninit cycles are
                    // replayed too.
                    for (Object key : parameterMap.keySet()) {
                        Logger.log(String.format("native set parameter:%s:%s", ((Key) key).code, parameterMap.get(key)));
                        nativeSetParameter(((Key) key).code, (String) parameterMap.get(key));
                    }

                    // The update check runs only on Wi-Fi at init time; soManager is non-null here
                    // because the successful load created it.
                    if (testNetwork().equals(NETWORK_WIFI)) {
                        soManager.checkUpdate();
                    }

                    // Records the loaded kernel's version for the next uploadDmp.
                    writeVersionFile(nativeGetVersion());

                    Logger.log(String.format("jar http server port:%d", nativeGetHttpServerPort()));

                }
            }
            loadResult = yunp2pInited;
        }
        return loadResult;
    }

    /**
     * This wrapper and the task wrappers below return -1 without calling native code before init;
     * after init they return the native result unchanged.
     */
    public int getTaskInfo(String gcid) {
        int ret = -1;
        if (yunp2pInited) {
            ret = nativeGetTaskInfo(gcid);
        }
        return ret;
    }

    public int controlTask(String gcid, Operation Op) {
        int ret = -1;
        if (yunp2pInited) {
            ret = nativeControlTask(gcid, Op.code);
        }
        return ret;
    }

    /**
     * Returns defaultUrl before init; afterwards the kernel's URL is used as it is.
     */
    public String getUpdateUrl(String defaultUrl) {
        String url = defaultUrl;
        if (yunp2pInited) {
            url = nativeGetUpdateUrl();
        }
        return url;
    }

    /**
     * The built-in temp-file suffix applies until init; after that, the kernel's suffix is
     * returned.
     */
    public String getTempFileAppendix() {
        String appendix = ".clouddisk.p.downloading";
        if (yunp2pInited) {
            appendix = nativeGetTempFileAppendix();
        }
        return appendix;
    }

    public String getVersion() {
        String version = "0.0.0.0";
        if (yunp2pInited) {
            version = nativeGetVersion();
        }
        return version;
    }

    /**
     * Creates the file if it is absent and overwrites it whole; with needEncode, the JSON text is
     * encrypted by Rc4Crypto before writing. Any failure is logged, not thrown.
     */
    protected void writeJsonObjectToFile(String path, JSONObject jsonData, boolean needEncode) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            if (!needEncode) {
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write(jsonData.toString());
                fileWriter.flush();
                fileWriter.close();

            } else {
                byte[] encodedData = Rc4Crypto.encrypt(jsonData.toString().getBytes());
                Rc4Crypto.decrypt(encodedData);
                Logger.log("jsonString:" + jsonData.toString());

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(encodedData);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns null when the file is missing or on any read or parse error. The whole file is
     * buffered in 1 KB chunks; with needDecode, the raw bytes are decrypted before being turned
     * into a String, otherwise they are decoded directly with the platform charset.
     */
    protected JSONObject readJsonObjectFromFile(String path, boolean needDecode){
        JSONObject jsonObject = null;
        File file = new File(path);
        try {
            if (!file.exists()) {
                Logger.log("json file not exist");
            } else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                FileInputStream fileInputStream = new FileInputStream(path);
                byte[] decodedData = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = fileInputStream.read(decodedData)) > 0) {
                    byteArrayOutputStream.write(decodedData, 0, len);
                }
                fileInputStream.close();
                byteArrayOutputStream.close();
                String jsonString = byteArrayOutputStream.toString();
                if (needDecode) {
                    decodedData = byteArrayOutputStream.toByteArray();
                    decodedData = Rc4Crypto.decrypt(decodedData);
                    jsonString = new String(decodedData);
                }
                jsonObject = new JSONObject(jsonString);
            }
        }  catch (Exception e) {
            Logger.logException(e);
        }
        return jsonObject;
    }

    public int createP2SPTask(String url, long gcid, String hostport, String path, String agent, boolean isPrivate) {
        int ret = -1;
        if (yunp2pInited) {
            ret = nativeCreateP2SPTask(url, gcid, hostport, path, agent, isPrivate);
        }
        return ret;
    }

    /**
     * Returns -1 before init. Afterwards it returns the native result, or -1 if the native call
     * throws; the failure is logged rather than propagated.
     */
    public int report(String json) {
        int ret = -1;
        if (yunp2pInited) {
            try {
                ret = nativeReport(json);
            } catch (Exception e) {
                Logger.logException(e);
            }
            catch (Error err) {
                Logger.log("error:" + err.toString());
            }
        }
        return ret;
    }

    /**
     * The debug log path is passed only when debug logging is on and DEBUG_LOG_PATH was set,
     * otherwise null. Always returns 0, whatever the uploader does.
     */
    public int uploadDmp(){
        String debugPath = null;
        if (Logger.getInstance().isDebug() && parameterMap.containsKey(Key.DEBUG_LOG_PATH)) {
            debugPath = (String) parameterMap.get(Key.DEBUG_LOG_PATH);
        }
        Logger.log(String.format("read %s:%s", VERSION_FILE_NAME, readVersionFile()));
        DumpUploader.startUpload(ONLINE_UPLOAD_DMP_URL, getDeviceID(), getAppDataDir()+"/", debugPath, readVersionFile());
        return 0;
    }

    public int update() {
        KernelUpdater.startUpdate(getVersion(), getUpdateUrl(ONLINE_UPDATE_URL), getAppDataDir(), getLibDir());
        return 0;
    }

    /**
     * Stores DEBUG_MODE straight into parameterMap instead of going through setParameter, so an
     * already initialized kernel is not told and the value reaches it at the next init replay. The
     * Java logger switches at once; logOff works the same way.
     */
    public synchronized void logOn() {
        parameterMap.put(Key.DEBUG_MODE, "true");
        Logger.getInstance().setDebug(true);
    }

    public synchronized void logOff() {
        parameterMap.put(Key.DEBUG_MODE, "false");
        Logger.getInstance().setDebug(false);
    }

}
