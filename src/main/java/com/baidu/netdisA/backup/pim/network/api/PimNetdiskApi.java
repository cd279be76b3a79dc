/*
 * Wraps two PIM SDK clients and a plain HTTP call behind count, backup-list and restore methods
 * that turn SDK error beans into exceptions. The constructor's InitSDKType picks which client is
 * built: contact methods need PIM_CONTACT_SDK, getCloudSmsCount needs PIM_SMSMMS_SDK, and NONE
 * builds neither. A null SDK result becomes IOException, an SDK error code becomes RemoteException
 * carrying that code and message, and the code meaning success differs by call. The local SMS and
 * call log counts use device-side services, and the cloud call log count issues its own GET
 * request.
 */
package com.baidu.netdisA.backup.pim.network.api;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupPager;
import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.backup.pim.calllog.network.parser.DeviceInfoResponseParser;
import com.baidu.netdisA.backup.pim.network.model.CloudContactCountBeanWrapper;
import com.baidu.netdisA.backup.pim.network.model.LocalContactCountBeanWrapper;
import com.baidu.netdisA.backup.pim.network.model.TimeMachineBeanWrapper;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.pim.PimMessageClient;
import com.baidu.pim.PimMessageCountBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;
import com.baidu.pimcontact.PimContactClient;
import com.baidu.pimcontact.contact.business.cloudmsg.CloudCountBean;
import com.baidu.pimcontact.contact.business.cloudmsg.LocalCountBean;
import com.baidu.pimcontact.contact.business.cloudmsg.RestoreResult;
import com.baidu.pimcontact.contact.business.cloudmsg.TimeMachineBean;
import com.baidu.pimcontact.contact.business.cloudmsg.TimeMachineList;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;
import java.util.ArrayList;

/**
 * PIM模块功能Api
 */
public class PimNetdiskApi extends BdussApi {
    /**
     * 标记当前连接api是连接联系人sdk还是短消息彩信sdk
     */
    public enum InitSDKType {
        /**
         * Selects which SDK client the constructor creates; NONE leaves both client fields null.
         */
        PIM_CONTACT_SDK, PIM_SMSMMS_SDK, NONE
    }

    /**
     * Set only by the PIM_CONTACT_SDK constructor path; read by the contact count, backup list and
     * restore methods.
     */
    private PimContactClient contactClient;
    /**
     * Set only by the PIM_SMSMMS_SDK constructor path; read only by getCloudSmsCount.
     */
    private PimMessageClient messageClient;

    /**
     * Builds no SDK client, so only getLocalSmsCount, getCloudCallLogCount and
     * getLocalCallLogCount are usable on the result.
     */
    public PimNetdiskApi(String bduss, long uid) throws IOException {
        this(bduss, InitSDKType.NONE, uid);
    }

    public PimNetdiskApi(String bduss, InitSDKType sdkType, long uid)
            throws IOException {
        super(bduss, String.valueOf(uid));
        // Both SDK branches build the same NetDiskParamBean from build info, account level and
        // common request params, with the user agent and version name URI-encoded.
        switch (sdkType) {
            case PIM_CONTACT_SDK:
                try {
                    NetDiskParamBean mNetParamsBean = new NetDiskParamBean(
                            AppBuildInfo.extraInfo,
                            String.valueOf(AccountUtils.getInstance().getLevel()), Uri
                                    .encode(RequestCommonParams.getUserAgentParams()), Uri
                                    .encode(AppBuildInfo.versionName),
                            RequestCommonParams.getParamD(),
                            RequestCommonParams.getParamB(),
                            RequestCommonParams.getCachedParamA());

                    // When no stoken is stored, a BdussEncoder for the account bduss is asked to
                    // append a stoken cookie before the client is constructed.
                    if (TextUtils.isEmpty(AccountUtils.getInstance().getStoken())) {
                        new BdussEncoder(AccountUtils.getInstance().getBduss())
                                .appendStokenCookie("");
                    }

                    // BDUSS auth also passes buildTag and channel, while other auth types use the
                    // shorter constructor; the contact client takes the bduss given to this
                    // constructor, not the one stored on the account.
                    if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
                        contactClient = new PimContactClient(AccountUtils.getInstance().getStoken(),
                                        bduss, AppBuildInfo.buildTag, AppBuildInfo.channel,
                                        String.valueOf(uid),
                                        BaseApplication.getAppContext(),
                                        mNetParamsBean);
                    } else {
                        contactClient = new PimContactClient(AccountUtils.getInstance().getStoken(),
                                        bduss, String.valueOf(uid),
                                        BaseApplication.getAppContext(),
                                        mNetParamsBean);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // Any failure while building the client, including from the param bean, is
                    // rethrown as IOException carrying the cause's message.
                    throw new IOException("PimContactClient create err: " + e.getMessage());
                }
                break;

            case PIM_SMSMMS_SDK:
                try {
                    NetDiskParamBean mNetParamsBean = new NetDiskParamBean(
                            AppBuildInfo.extraInfo,
                            String.valueOf(AccountUtils.getInstance().getLevel()), Uri
                                    .encode(RequestCommonParams.getUserAgentParams()), Uri
                                    .encode(AppBuildInfo.versionName),
                            RequestCommonParams.getParamD(),
                            RequestCommonParams.getParamB(),
                            RequestCommonParams.getCachedParamA());

                    if (TextUtils.isEmpty(AccountUtils.getInstance().getStoken())) {
                        new BdussEncoder(AccountUtils.getInstance().getBduss())
                                .appendStokenCookie("");
                    }

                    if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
                        // Unlike the contact client, the message client takes the bduss stored on
                        // the account, and this branch passes bduss before stoken while the other
                        // branch passes stoken first.
                        messageClient = new PimMessageClient(
                                AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getStoken(),
                                AppBuildInfo.buildTag, AppBuildInfo.channel, String.valueOf(uid),
                                BaseApplication.getAppContext(), mNetParamsBean);
                    } else {
                        messageClient = new PimMessageClient(
                                AccountUtils.getInstance().getStoken(), AccountUtils.getInstance().getBduss(),
                                String.valueOf(uid), BaseApplication.getAppContext(), mNetParamsBean);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    throw new IOException("PimMessageClient create err: " + e.getMessage());
                }
                break;

            // NONE ends here with both clients unset.
            default:
                break;
        }
    }

    /**
     * 联系人云端数量
     */
    public CloudContactCountBeanWrapper getCloudContactCount()
            throws RemoteException, IOException {
        // A null bean means IOException; only an error code above zero counts as failure, so a
        // zero or negative code returns the count.
        CloudCountBean bean = contactClient.getCloudCount();
        if (bean == null) {
            throw new IOException("getCloudContactCount error, sdk return null");
        }
        if (bean.getmErrorCode() > 0) {
            throw new RemoteException(bean.getmErrorCode(), bean.getmErrorMsg());
        }
        // The wrapper's second value is 0 here.
        return new CloudContactCountBeanWrapper(bean.getmCount(), 0);
    }

    /**
     * 联系人获取备份详情列表
     */
    public ArrayList<TimeMachineBeanWrapper> getTimeMachineList(
            String machindId) throws RemoteException, IOException {
        // A null list object or a null inner list both raise IOException, so an empty but present
        // list gives an empty result.
        TimeMachineList mList = contactClient.getTimeMachine(machindId);
        if (mList == null || mList.mMachineList == null) {
            throw new IOException("get time machine list error, sdk return null");
        }
        // the sdk reports success as -1
        if (mList.mErrorCode != -1) {
            throw new RemoteException(mList.mErrorCode, mList.mErrorMsg);
        }

        // One wrapper per bean, in the SDK's list order.
        int size = mList.mMachineList.size();
        ArrayList<TimeMachineBeanWrapper> list = new ArrayList<TimeMachineBeanWrapper>(size);
        for (TimeMachineBean bean : mList.mMachineList) {
            list.add(new TimeMachineBeanWrapper(bean));
        }

        return list;
    }

    /**
     * 联系人本地数量
     */
    public LocalContactCountBeanWrapper getLocalContactCount()
            throws RemoteException, IOException {
        // Same checks as getCloudContactCount: a null bean is IOException and only a positive
        // error code is RemoteException.
        LocalCountBean bean = contactClient.getLocalCount();
        if (bean == null) {
            throw new IOException("getCloudContactCount error, sdk return null");
        }
        if (bean.getmErrorCode() > 0) {
            throw new RemoteException(bean.getmErrorCode(), bean.getmErrorMsg());
        }

        // Returns both the contact count and the group value from the SDK bean.
        return new LocalContactCountBeanWrapper(bean.getmCount(),
                bean.getmGroup());
    }

    /**
     * 联系人恢复接口
     */
    public boolean restoreTimeMachine(String machindId) throws RemoteException,
            IOException {
        // Returns true or throws: a null result gives IOException and any code other than -1 gives
        // RemoteException, so false is never returned.
        RestoreResult rest = contactClient.restore(machindId);
        if (rest == null) {
            throw new IOException(
                    "time machine restore failed, sdk return null");
        }
        // the sdk reports success as -1
        if (rest.mErrorCode != -1) {
            throw new RemoteException(rest.mErrorCode, rest.mErrorMsg);
        }
        return true;
    }

    /**
     * 短消息云端数量
     */
    public long getCloudSmsCount() throws RemoteException, IOException {
        // Unlike the contact calls, success here is error code 0; any other code, negative
        // included, raises RemoteException.
        PimMessageCountBean bean = messageClient.getCloudMessageCount();
        if (bean == null) {
            throw new IOException("getCloudSmsmmsCount error, sdk return null");
        }
        if (bean.getErrorCode() != 0) {
            throw new RemoteException(bean.getErrorCode(), bean.getErrorMessage());
        }
        // The result is the bean's getWebMsgCount value.
        return bean.getWebMsgCount();
    }

    /**
     * 短消息本地数量
     */
    public long getLocalSmsCount() throws IOException {
        int count = 0;
        // The message service is looked up outside the try, so a failure in the lookup itself
        // propagates unchanged.
        IMessage di = ServiceLocator.getInstance().getService(IMessage.class);
        try {
            // Any exception from the count call, including a null service, is replaced by
            // IOException without its message; the int count widens to long on return.
            count = di.getMessageCount(IMessage.MsgType.TYPE_SMS, -1L, -1L);
        } catch (Exception e) {
            e.getMessage();
            throw new IOException("getLocalSmsmmsCount error");
        }

        return count;
    }

    /**
     * 云端通话记录数量
     */
    public long getCloudCallLogCount() throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // The device-info endpoint is the phone-calls base URL with "devinfo" appended, sent as a
        // request built by buildGetRequest.
        String url = NetworkConfig.getPhoneCallsUrl() + "devinfo";
        RequestExecutor<ArrayList<DeviceInfoBean>> executor = new RequestExecutor<ArrayList<DeviceInfoBean>>();
        ArrayList<DeviceInfoBean> beanList = executor.execute(buildGetRequest(url),
                new DeviceInfoResponseParser());
        // Sums getAllCount over non-null device beans, and a null list yields 0; for example,
        // devices with 120 and 30 entries give 150.
        long cloudCount = 0;
        if (beanList != null) {
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i) != null) {
                    cloudCount += beanList.get(i).getAllCount();
                    new StringBuilder("DBG getCloudCalllogCount beans:").append(i).append("  name:")
                            .append(beanList.get(i).getDeviceName()).append("  count:")
                            .append(beanList.get(i).getAllCount());
                }
            }
        }

        return cloudCount;
    }

    /**
     * 本机通话记录数量
     */
    public long getLocalCallLogCount() throws IOException {
        int count = 0;
        try {
            // Counts local call log entries by preparing a backup pager and reading its total; any
            // exception from construction, preparation or counting becomes IOException without its
            // message.
            CallLogBackupPager pager = new CallLogBackupPager();
            pager.prepareBackup();
            count = pager.getTotalCount();
        } catch (Exception e) {
            e.getMessage();
            throw new IOException("getLocalCalllogCount error");
        }

        return count;
    }

}
