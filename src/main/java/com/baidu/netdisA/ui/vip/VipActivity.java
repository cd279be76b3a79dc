/*
 * Builds intents that open the membership web page in this web-view activity, then hosts that page
 * and keeps its title in step with the loaded URL. Callers pass a source code and an optional
 * target level, and getStartIntent(Context,int,int) turns them into query parameters and a
 * fragment on the configured VIP URL. It then hands off to getStartIntent(Context,String), which
 * checks the network and wraps the URL into the extras that the web-view fragment reads. Every
 * startActivity variant does nothing when that check fails and the intent comes back null. On
 * creation the activity attaches the web-view fragment with the launch extras as its arguments,
 * then records notification and overdue statistics.
 */
package com.baidu.netdisA.ui.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.webview.BaseDownloadListener;
import com.baidu.netdisA.ui.webview.BaseWebViewActivity;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.WebViewClientFactory;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;

public class VipActivity extends BaseWebViewActivity {
    private static final String TAG = "VipActivity";

    /**
     * Captured once when the class loads; getStartIntent and isHomePage compare against this copy,
     * not against a fresh lookup of the VIP URL.
     */
    private static final String MAIN_URL = NetworkConfig.getVipUserUrl();

    /**
     * Intent extra holding the int source code; statisticsVipOverdue reads it back with a default
     * of 0, which matches no FROM_ constant.
     */
    public static final String EXTRA_FROM = "com.baidu.netdisA.EXTRA_FROM";
    // sometimes, we can use from to record statistics msg, then the "from" should be a value.
    // we support another value to record value, which is a String type. eg : the fileID.
    public static final String EXTRA_VALUE = "com.baidu.netdisA.EXTRA_VALUE";

    // target level
    public static final int TO_DEFAULT = -1;
    /**
     * Passed as toTarget, TO_VIP appends the fragment "#vip" and TO_SVIP appends "#svip" to the
     * URL; TO_DEFAULT or any other value appends nothing.
     */
    public static final int TO_VIP = 131;
    public static final int TO_SVIP = 132;

    // from
    /**
     * from about me grid view item
     */
    public static final int FROM_ABOUT_ME_GRID_VIEW_ITEM = 52;
    /**
     * 从会员过期发送通知、用户点击进入会员活动页 专用
     */
    public static final int FROM_VIP_OVERDUE = 1;
    /**
     * 手动点的加速下载
     */
    public static final int FROM_NORMAL_ACCELERATION = 2;
    /**
     * 解压
     */
    public static final int FROM_UNZIP = 3;
    /**
     * 回收站剩余空间小于100M
     */
    public static final int FROM_RECYCLE_BIN_RESTORE_EXPANSION = 4;
    /**
     * mbox空间不足释放空间
     */
    public static final int FROM_MBOX_SPACE = 5;
    /**
     * 快速配置打开自动备份视频
     */
    public static final int FROM_QUICK_SETTINGS_VIDEO_BACKUP = 7;
    /**
     * 快速配置打开自动备份文件夹
     */
    public static final int FROM_QUICK_SETTINGS_FILE_BACKUP = 8;
    /**
     * 打开自动备份视频
     */
    public static final int FROM_BACKUP_PRIVILEGE_GUIDE_VIDEO_BACKUP = 10;
    /**
     * 打开自动备份文件夹
     */
    public static final int FROM_BACKUP_PRIVILEGE_GUIDE_FILE_BACKUP = 11;
    /**
     * 会员过期引导，自动备份
     */
    public static final int FROM_BACKUP_VIP_OVERDUE_GUIDE = 12;
    /**
     * 视频备份引导
     */
    public static final int FROM_VIP_PRIVILEGE_GUIDE_VIDEO = 14;
    /**
     * 文件夹备份引导
     */
    public static final int FROM_VIP_PRIVILEGE_GUIDE_FILE = 15;
    /**
     * 网盘空间不足引导购买扩容
     */
    public static final int FROM_CAPACITY_EXPANSION = 16;
    /**
     * 扩容弹框点击我要扩容
     */
    public static final int FROM_EXPANSION_TIP = 17;
    /**
     * VIP加速下载
     */
    public static final int FROM_VIP_ACCELERATION = 18;
    /**
     * 快速配置打开自动备份视频(联合活动)
     */
    public static final int FROM_QUICK_SETTINGS_VIDEO_BACKUP_WITH_EXERCISE = 19;
    /**
     * 快速配置打开自动备份文件夹(联合活动)
     */
    public static final int FROM_QUICK_SETTINGS_FILE_BACKUP_WITH_EXERCISE = 20;
    /**
     * 打开自动备份视频(联合活动)
     */
    public static final int FROM_BACKUP_PRIVILEGE_GUIDE_VIDEO_BACKUP_WITH_EXERCISE = 21;
    /**
     * 打开自动备份文件夹(联合活动)
     */
    public static final int FROM_BACKUP_PRIVILEGE_GUIDE_FILE_BACKUP_WITH_EXERCISE = 22;
    /**
     * 快速配置, 老用户的优惠活动点击
     */
    public static final int FROM_QUICK_SETTINGS_EXERCISE_OLD_USER_DISCOUNT = 23;
    /**
     * 备份配置, 老用户的优惠活动点击
     */
    public static final int FROM_BACKUP_PRIVILEGE_GUIDE_EXERCISE_OLD_USER_DISCOUNT = 24;
    /**
     * 扩容弹框点击我要扩容
     */
    public static final int FROM_EXPANSION_DIALOG = 25;
    /**
     * 从删除弹框中进入购买vip
     */
    public static final int FROM_DELETE_DIALOG = 26;
    /**
     * 从删除弹框1打开自动备份视频(联合活动)
     */
    public static final int FROM_DELETE_DIALOG_FIRST_TIME = 27;
    /**
     * 从回收站 续费
     */
    public static final int FROM_RECYCLE_BIN_RENEWAL = 28;
    /**
     * 从回收站 即命中将过期
     */
    public static final int FROM_RECYCLE_BIN_PRE_DEADLINE = 29;
    /**
     * 从回收站 命中过期日
     */
    public static final int FROM_RECYCLE_BIN_DEADLINE_DAY = 30;
    /**
     * 从解压 我要解压对话框进入的 购买vip button
     */
    public static final int FROM_UNZIP_TO_BUY_VIP = 31;
    /**
     * 从解压 我要解压对话框进入的 升级或者购买svip button
     */
    public static final int FROM_UNZIP_TO_BUY_SVIP = 32;
    /**
     * 从解压 我要解压对话框进入的 直接升级或者购买svip button
     */
    public static final int FROM_UNZIP_TO_UPGRADE_SVIP = 33;
    /**
     * 从解压引导 进入vip页
     */
    public static final int FROM_UNZIP_GUIDE_BOTH_TO_BUY_VIP = 34;
    /**
     * 从解压引导 进入svip页
     */
    public static final int FROM_UNZIP_GUIDE_BOTH_TO_BUY_SVIP = 35;
    /**
     * 从我的会员 进入vip页面
     */
    public static final int FROM_ABOUT_ME = 36;
    /**
     * 从我的钱包 进入vip页面
     */
    public static final int FROM_WALLET = 37;
    /**
     *从首页标题栏会员   进入vip页面
     */
    public static final int FROM_TITLE_BAR = 38;
    /**
     * mbox转存vip对话框
     */
    public static final int FROM_MBOX_SAVE_FILE_TO_BUY_VIP = 39;
    /**
     * mbox转存svip对话框
     */
    public static final int FROM_MBOX_SAVE_FILE_TO_BUY_SVIP = 40;
    /**
     * mbox转存升级svip对话框
     */
    public static final int FROM_MBOX_SAVE_FILE_TO_UPGRADE_SVIP = 41;
    /**
     * mbox转存引导去vip
     */
    public static final int FROM_MBOX_SAVE_FILE_GUIDE_BOTH_TO_BUY_VIP = 42;
    /**
     * mbox转存引导去svip
     */
    public static final int FROM_MBOX_SAVE_FILE_GUIDE_BOTH_TO_BUY_SVIP = 43;

    /**
     * linkshare普通用户保存文件引导去vip
     */
    public static final int FROM_PERSONAL_SAVE_FILE_TO_BUY_VIP = 45;
    /**
     * linkshare普通用户保存文件引导去svip
     */
    public static final int FROM_PERSONAL_SAVE_FILE_TO_BUY_SVIP = 46;
    /**
     * linkshare普通用户保存文件引导去升级svip
     */
    public static final int FROM_PERSONAL_SAVE_FILE_TO_UPGRADE_SVIP = 47;
    /**
     * linkshare普通用户保存文件引导购买vip
     */
    public static final int FROM_PERSONAL_SAVE_FILE_GUIDE_BOTH_TO_BUY_VIP = 48;

    /**
     * linkshare普通用户保存文件引导去svip
     */
    public static final int FROM_PERSONAL_SAVE_FILE_GUIDE_BOTH_TO_BUY_SVIP = 49;
    /**
     * linkshare vip用户保存文件引导购买扩容
     */
    public static final int FROM_PERSONAL_SAVE_FILE_NO_SPACE_GUIDE = 50;
    /**
     * mboxshare vip用户保存文件引导购买扩容
     */
    public static final int FROM_MBOX_SAVE_FILE_NO_SPACE_GUIDE = 51;

    /**
     * Has the same value as FROM_MBOX_SAVE_FILE_NO_SPACE_GUIDE, so getStartIntent tags it
     * "from=mbox-transfer-space" as well.
     */
    public static final int FROM_CLOUDP2P_SAVE_FILE_NO_SPACE_GUIDE = 51;

    public static final int FROM_PERSONAL_INFO_PAGE = 53;

    /**
     * Returns null when the network check fails; otherwise it builds the same extras as
     * getStartIntent(Context,String): the URL under "extra_url" and activity type 1. An empty or
     * null url falls back to the configured VIP URL.
     */
    public static Intent getOverdueIntent(final Context context, String url) {
        if (new NetworkStateChecker(context).checkNetworkWithTips()) {
            if (TextUtils.isEmpty(url)) {
                url = NetworkConfig.getVipUserUrl();
            }
            // The URL travels inside the extras so that initFragment can pass the whole extras set
            // to the web-view fragment as its arguments.
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", url);
            Intent intent = new Intent(context, VipActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("extra_activity_type", 1);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Composes the VIP URL from a source code and a target level, then hands off to
     * getStartIntent(Context,String). Parameters are joined with "?" or "&" depending on whether
     * the base URL already has a query, and the target fragment always goes last. Example:
     * FROM_UNZIP_TO_BUY_SVIP (32) with TO_SVIP on a base URL without "?" gives base +
     * "?privilege=unzip&from=unzip1#svip". FROM_VIP_OVERDUE with TO_DEFAULT leaves the base
     * unchanged. Returns null when the network check fails.
     */
    public static Intent getStartIntent(final Context context, int from, int toTarget) {

        String vipUrl = NetworkConfig.getVipUserUrl();

        // Only manual acceleration and the three unzip-dialog sources carry a privilege parameter;
        // every other source leaves it empty.
        String privilege = "";
        if (FROM_NORMAL_ACCELERATION == from) {
            privilege = "privilege=vipacceleration";
        } else if (FROM_UNZIP_TO_BUY_VIP == from || FROM_UNZIP_TO_BUY_SVIP == from
                || FROM_UNZIP_TO_UPGRADE_SVIP == from) {
            privilege = "privilege=unzip";
        }

        String fromStr = "";
        // The from tag is added only while the current VIP URL still contains the copy captured at
        // class load; otherwise fromStr stays empty and only the privilege and the target can be
        // appended.
        if (vipUrl.contains(MAIN_URL)) {
            // add from statistics msg
            switch (from) {
                // The overdue and plain unzip sources add no tag; the overdue source is marked
                // instead by an extra set after the intent is built.
                case FROM_VIP_OVERDUE:
                    break;
                case FROM_NORMAL_ACCELERATION:
                    fromStr = "from=speedup";
                    break;
                case FROM_UNZIP:
                    break;
                case FROM_RECYCLE_BIN_RESTORE_EXPANSION:
                    fromStr = "from=recycle-space-limit";
                    break;
                case FROM_MBOX_SPACE:
                    fromStr = "from=mbox-transfer-space";
                    break;
                case FROM_QUICK_SETTINGS_VIDEO_BACKUP:
                    fromStr = "from=fastsetvideo";
                    break;
                case FROM_QUICK_SETTINGS_FILE_BACKUP:
                    fromStr = "from=fastsetfolder";
                    break;
                case FROM_BACKUP_PRIVILEGE_GUIDE_VIDEO_BACKUP:
                    fromStr = "from=backupsetvideo";
                    break;
                case FROM_BACKUP_PRIVILEGE_GUIDE_FILE_BACKUP:
                    fromStr = "from=backupsetfolder";
                    break;
                case FROM_BACKUP_VIP_OVERDUE_GUIDE:
                    fromStr = "from=expire";
                    break;
                case FROM_VIP_PRIVILEGE_GUIDE_VIDEO:
                    fromStr = "from=buyvideo";
                    break;
                case FROM_VIP_PRIVILEGE_GUIDE_FILE:
                    fromStr = "from=buyfolder";
                    break;
                case FROM_CAPACITY_EXPANSION:
                    fromStr = "from=kr";
                    break;
                case FROM_EXPANSION_TIP:
                    fromStr = "from=space-full";
                    break;
                case FROM_VIP_ACCELERATION:
                    fromStr = "from=speedup1";
                    break;
                case FROM_QUICK_SETTINGS_VIDEO_BACKUP_WITH_EXERCISE:
                    fromStr = "from=fastsetvideo1";
                    break;
                case FROM_QUICK_SETTINGS_FILE_BACKUP_WITH_EXERCISE:
                    fromStr = "from=fastsetfolder1";
                    break;
                case FROM_BACKUP_PRIVILEGE_GUIDE_VIDEO_BACKUP_WITH_EXERCISE:
                    fromStr = "from=backupsetvideo1";
                    break;
                case FROM_BACKUP_PRIVILEGE_GUIDE_FILE_BACKUP_WITH_EXERCISE:
                    fromStr = "from=backupsetfolder1";
                    break;
                case FROM_QUICK_SETTINGS_EXERCISE_OLD_USER_DISCOUNT:
                    fromStr = "from=fastsetbanner";
                    break;
                case FROM_BACKUP_PRIVILEGE_GUIDE_EXERCISE_OLD_USER_DISCOUNT:
                    fromStr = "from=backupsetbanner";
                    break;
                // Shares the "space-full" tag with FROM_EXPANSION_TIP, so the URL alone does not
                // tell these two sources apart.
                case FROM_EXPANSION_DIALOG:
                    fromStr = "from=space-full";
                    break;
                case FROM_DELETE_DIALOG:
                    fromStr = "from=deletefile";
                    break;
                case FROM_DELETE_DIALOG_FIRST_TIME:
                    fromStr = "from=deletefile0";
                    break;
                case FROM_RECYCLE_BIN_RENEWAL:
                    fromStr = "from=recyclebin";
                    break;
                case FROM_RECYCLE_BIN_PRE_DEADLINE:
                    fromStr = "from=recyclebin1";
                    break;
                case FROM_RECYCLE_BIN_DEADLINE_DAY:
                    fromStr = "from=recyclebin2";
                    break;
                case FROM_UNZIP_TO_BUY_VIP:
                    fromStr = "from=unzip0";
                    break;
                case FROM_UNZIP_TO_BUY_SVIP:
                    fromStr = "from=unzip1";
                    break;
                case FROM_UNZIP_TO_UPGRADE_SVIP:
                    fromStr = "from=unzip2";
                    break;
                case FROM_UNZIP_GUIDE_BOTH_TO_BUY_VIP:
                    fromStr = "from=unzip3";
                    break;
                case FROM_UNZIP_GUIDE_BOTH_TO_BUY_SVIP:
                    fromStr = "from=unzip4";
                    break;
                case FROM_ABOUT_ME:
                    fromStr = "from=myvip";
                    break;
                case FROM_WALLET:
                    fromStr = "from=qianbao";
                    break;
                case FROM_TITLE_BAR:
                    fromStr = "from=hicon";
                    break;
                case FROM_MBOX_SAVE_FILE_TO_BUY_VIP:
                    fromStr = "from=mbox-transfer-file";
                    break;
                case FROM_MBOX_SAVE_FILE_TO_BUY_SVIP:
                	fromStr = "from=mbox-transfer-file1";
                    break;
                case FROM_MBOX_SAVE_FILE_TO_UPGRADE_SVIP:
                	fromStr = "from=mbox-transfer-file2";
                    break;
                case FROM_MBOX_SAVE_FILE_GUIDE_BOTH_TO_BUY_VIP:
                	fromStr = "from=mbox-transfer-file3";
                    break;
                case FROM_MBOX_SAVE_FILE_GUIDE_BOTH_TO_BUY_SVIP:
                	fromStr = "from=mbox-transfer-file4";
                    break;
                case FROM_PERSONAL_SAVE_FILE_TO_BUY_VIP:
                	fromStr = "from=link-transfer-file";
                    break;
                case FROM_PERSONAL_SAVE_FILE_TO_BUY_SVIP:
                	fromStr = "from=link-transfer-file1";
                    break;
                case FROM_PERSONAL_SAVE_FILE_TO_UPGRADE_SVIP:
                	fromStr = "from=link-transfer-file2";
                    break;
                case FROM_PERSONAL_SAVE_FILE_GUIDE_BOTH_TO_BUY_VIP:
                	fromStr = "from=link-transfer-file3";
                    break;
                case FROM_PERSONAL_SAVE_FILE_GUIDE_BOTH_TO_BUY_SVIP:
                	fromStr = "from=link-transfer-file4";
                    break;
                case FROM_PERSONAL_SAVE_FILE_NO_SPACE_GUIDE:
                    fromStr = "from=link-transfer-space";
                    break;
                // This case also covers FROM_CLOUDP2P_SAVE_FILE_NO_SPACE_GUIDE, because both
                // constants are 51, and its tag is the same as the one for FROM_MBOX_SPACE.
                case FROM_MBOX_SAVE_FILE_NO_SPACE_GUIDE:
                	fromStr = "from=mbox-transfer-space";
                	break;
                case FROM_ABOUT_ME_GRID_VIEW_ITEM:
                	fromStr = "from=myvip2";
                	break;
                case FROM_PERSONAL_INFO_PAGE:
                    fromStr = "from=information";
                    break;
                // Codes with no case, such as 0 or 44, produce no tag.
                default:
                    break;
            }
        }

        String target = "";
        if (TO_VIP == toTarget) {
            target = "#vip";
        } else if (TO_SVIP == toTarget) {
            target = "#svip";
        }

        // The three branches handle privilege with tag, privilege alone and tag alone; when both
        // are empty the query is left untouched.
        if (!TextUtils.isEmpty(privilege) && !TextUtils.isEmpty(fromStr))  {
            String strParams = privilege + "&" + fromStr;
            if (vipUrl.contains("?")) {
                vipUrl = vipUrl + "&" + strParams;
            } else {
                vipUrl = vipUrl + "?" + strParams;
            }
        } else if (!TextUtils.isEmpty(privilege) && TextUtils.isEmpty(fromStr)) {
            if (vipUrl.contains("?")) {
                vipUrl = vipUrl + "&" + privilege;
            } else {
                vipUrl = vipUrl + "?" + privilege;
            }
        } else if (TextUtils.isEmpty(privilege) && !TextUtils.isEmpty(fromStr)) {
            if (vipUrl.contains("?")) {
                vipUrl = vipUrl + "&" + fromStr;
            } else {
                vipUrl = vipUrl + "?" + fromStr;
            }
        }

        // Appended after the query so that "#vip" or "#svip" is a URL fragment rather than part of
        // the last parameter's value.
        vipUrl = vipUrl + target;

        Intent intent = getStartIntent(context, vipUrl);
        if (intent == null) {
            return null;
        } else {
            // The source code is stored even when it produced no URL tag, so that
            // statisticsVipOverdue can recognise FROM_VIP_OVERDUE.
            intent.putExtra(EXTRA_FROM, from);
            if (FROM_VIP_OVERDUE == from) {
                // Only the overdue source sets this extra, with the value 3; for every other
                // source it is absent.
                intent.putExtra("com.baidu.netdisA.ui.webview.BaseWebViewActivity.FINISH_TO_OTHER_PAGE", 3);
            }
        }

        return intent;
    }

    /**
     * Checks connectivity first and returns null when the check fails, so every caller must handle
     * null. An empty url falls back to the configured VIP URL, which goes into a Bundle under
     * "extra_url", and the activity type extra is set to 1.
     */
    public static Intent getStartIntent(final Context context, String url) {
        if (new NetworkStateChecker(context).checkNetworkWithTips()) {
            if (TextUtils.isEmpty(url)) {
                url = NetworkConfig.getVipUserUrl();
            }
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", url);
            Intent intent = new Intent(context, VipActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("extra_activity_type", 1);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Opens the unmodified VIP URL with no source and no target, so no EXTRA_FROM is stored and no
     * from statistic is counted.
     */
    public static void startActivity(Activity activity) {
        Intent intent = getStartIntent(activity, NetworkConfig.getVipUserUrl());
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Defaults the target to TO_VIP, so the URL ends with "#vip".
     */
    public static void startActivity(Activity activity, int from) {
        Intent intent = getStartIntent(activity, from, TO_VIP);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void startActivity(Activity activity, int from, int toTarget) {
        Intent intent = getStartIntent(activity, from, toTarget);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because starting an activity from a Context that is not an
     * Activity, such as the application context, requires a new task.
     */
    public static void startActivity(Context context, int from, int toTarget) {
        Intent intent = getStartIntent(context, from, toTarget);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startActivity(Context context, String url) {
        Intent intent = getStartIntent(context, url);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Picks the target from the account level: 0 goes to TO_VIP, 1 and 2 go to TO_SVIP, and -1 or
     * any other value falls back to TO_VIP.
     */
    public static void startActivityByLevel(Activity activity, int from) {
        int accountLevel = AccountUtils.getInstance().getLevel();
        switch (accountLevel) {
            case 0:
                startActivity(activity, from, TO_VIP);
                break;
            case 1:
                startActivity(activity, from, TO_SVIP);
                break;
            case 2:
                startActivity(activity, from, TO_SVIP);
                break;
            case -1:
            default:
                startActivity(activity, from, TO_VIP);
                break;
        }
    }

    public static void startOverdueActivity(Activity activity, String url) {
        Intent intent = getOverdueIntent(activity, url);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * True when the URL contains the class-load copy of the VIP URL; url must not be null.
     */
    private boolean isHomePage(String url) {
        return url.contains(MAIN_URL);
    }

    /**
     * Looks up the buy URL on each call rather than caching it.
     */
    private boolean isBuyPage(String url) {
        return url.contains(NetworkConfig.getVipBuyUrl());
    }

    /**
     * Builds the web-view fragment with its clients, a download listener and a URL loader that
     * syncs cookies, then adds it to the container.
     */
    @Override
    protected void initFragment() {
        mFragment = new WebViewFragmentBuilder()
                .setWebViewClient(new VipWebViewClient(this, this))
                .setWebChromeClient(new WebViewClientFactory())
                .setDownloadListener(new BaseDownloadListener())
                .setLoadable(new WebViewUrlLoader(new CookieSyncer(getApplicationContext())))
                .build();

        // The launch extras, including "extra_url", become the fragment's arguments; any exception
        // here is caught and dropped, which leaves the fragment without arguments.
        try {
            Intent intent = getIntent();
            mFragment.setArguments(intent.getExtras());
        } catch (Exception e) {
            e.getMessage();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.webview_container, mFragment, "BaseWebViewFragment");
        // Allowing state loss lets the commit go ahead even after the activity state has been
        // saved, but then the transaction is not part of the restored state.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        super.initView();

        // Sets the default title that is shown before the page reports a change through
        // onTitleChange.
        mTitleBar.setCenterLabel(R.string.vip_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so an activity that is recreated with the same intent records
        // these counts again.
        statisticsVipOverdue();
    }

    /**
     * The home check runs before the buy check, so a URL that contains both shows the VIP title;
     * on a buy page the title depends on hasLevel. The second argument is not used.
     */
    @Override
    public void onTitleChange(String s, String s1) {
        // here we change the titlebar by web url, to make sure the titlebar will be right.

        if (isHomePage(s)) {
            mTitleBar.setCenterLabel(R.string.vip_title);
        } else if (isBuyPage(s)) {
            mTitleBar.setCenterLabel(AccountUtils.getInstance().hasLevel()? R.string.buy_svip_title
                    : R.string.buy_vip_title);
        } else {
            mTitleBar.setCenterLabel(R.string.vip_title);
        }
    }

    /**
     * send statistics msg
     */
    private void statisticsVipOverdue() {
        // Any exception while reading extras or counting is caught here, so a statistics failure
        // does not propagate out of onCreate.
        try {
            // vip overdue must go here,
            Intent intent = getIntent();
            if (intent != null) {
                // A launch from a notification marks the notice read, then counts under the
                // business key when the message type is 2, and under the plain key otherwise,
                // including when the type extra is missing (default 1).
                if (intent.getBooleanExtra("extra_is_from_notification", false)) {
                    AccountService.setNoticeRead(BaseApplication.getAppContext());
                    if (intent.getIntExtra("extra_message_type", 1) == 2) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "click_push_vip_overdue_notification_business");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "click_push_vip_overdue_notification");
                    }
                }
                // A missing EXTRA_FROM reads as 0, which is not FROM_VIP_OVERDUE; the EXTRA_VALUE
                // string, possibly null, is logged with the count.
                if (intent.getIntExtra(EXTRA_FROM, 0) == FROM_VIP_OVERDUE) {
                    String fileId = getIntent().getStringExtra(EXTRA_VALUE);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vip_overdue_notification",
                            fileId);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
