/*
 * Holds one plugin record as the plugin-list server sends it and as it is stored locally, and
 * picks per-type helpers for it. Gson fills the annotated fields from the server JSON. config is
 * filled separately, either from extInfo by OnlinePluginListParser or by the second constructor.
 * action, mode, localPath and extra are set by local code such as OnlinePluginSyncTask. The three
 * create methods switch on type in the same way, so types 2, 3 and 4 each get a matching version
 * controller, downloader and executor, and any other type gets null from all three.
 */
package com.baidu.netdisA.dynamic.base.info;

import android.support.annotation.Nullable;

import com.baidu.netdisA.dynamic.defaults.DefaultDownloadPolicy;
import com.baidu.netdisA.dynamic.defaults.DefaultPluginExecutor;
import com.baidu.netdisA.dynamic.defaults.DefaultVersionComparator;
import com.baidu.netdisA.dynamic.gporter.DefaultDownloader;
import com.baidu.netdisA.dynamic.gporter.GPortExecutor;
import com.baidu.netdisA.dynamic.gporter.GPortVersionController;
import com.baidu.netdisA.dynamic.p2p.P2pDownloader;
import com.baidu.netdisA.dynamic.p2p.P2pExecutor;
import com.baidu.netdisA.dynamic.p2p.VersionChangeController;
import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.PluginExecutor;
import com.baidu.netdisA.dynamic.base.PluginVersionController;
import com.google.gson.annotations.SerializedName;

/**
 * 插件信息基本类
 */
public class PluginInfo {
    @SerializedName("id")
    public String pluginId;
    @SerializedName("version")
    public int version;
    @SerializedName("type")
    public int type;
    @SerializedName("filemd5")
    public String fileMd5;
    @SerializedName("downloadurl")
    public String downloadUrl;

    @SerializedName("starttime")
    public long startTime;

    @SerializedName("endtime")
    public long endTime;

    @SerializedName("state")
    public int state;
    @SerializedName("info")
    public String info;
    @SerializedName("tag")
    public String tag;
    @SerializedName("extinfo")
    public String extInfo;

    // 由extinfo解析得到的安装配置
    public PluginInstallConfig config;

    @SerializedName("filesize")
    public long fileSize;

    // 插件相应操作
    public int action;

    /**
     * Not mapped by Gson; the sync task sets it to 1 for a new plugin and copies the stored value
     * when a newer version replaces an existing one.
     */
    public int mode;

    // 业务插件本地存放的目录
    public String localPath;

    /**
     * Local-only value carried over from the stored record when a newer online version is
     * inserted.
     */
    public String extra;

    public PluginInfo() {

    }

    /**
     * Builds a record from locally known values; unlike a Gson-created instance it always has a
     * non-null config holding the package name and version code.
     */
    public PluginInfo(String id, int type, int version, String packageName, int versionCode, String path, int action,
            int state) {
        this.pluginId = id;
        this.type = type;
        this.version = version;
        this.config = new PluginInstallConfig();
        this.config.packageName = packageName;
        this.config.versionCode = versionCode;
        this.localPath = path;
        this.action = action;
        this.state = state;
    }

    /**
     * Returns the directory PluginDownloader reports for this plugin id rather than the
     * downloadUrl field.
     */
    public String getDownloadUrl(){
        PluginDownloader downloader = new PluginDownloader();
        return downloader.getPluginDir(pluginId);
    }

    /**
     * 根据不同的插件类型生成一个对应版本比较类
     * @return 版本比较类的实例
     */
    @Nullable
    public PluginVersionController.SubVersionController createVersionController(){
        PluginVersionController.SubVersionController controller = null;

        // Only types 2, 3 and 4 get a controller, so callers must handle a null result for any
        // other type.
        switch (this.type){
            case 2:
                controller = new DefaultVersionComparator();
                break;

            case 3:
                controller = new GPortVersionController();
                break;

            case 4:
                controller = new VersionChangeController();
                break;

            default:
                break;
        }
        return controller;
    }

    /**
     * 根据不同类型插件生成对应的下载类
     * @return 下载工具类实例
     */
    @Nullable
    public PluginDownloader.SubDownloader createDownloader(){
        PluginDownloader.SubDownloader downloader = null;

        switch (this.type){
            case 2:
                downloader = new DefaultDownloadPolicy();
                break;

            case 3:
                downloader = new DefaultDownloader();
                break;

            case 4:
                downloader = new P2pDownloader();
                break;

            default:
                break;
        }
        return downloader;
    }

    /**
     * 根据不同类型插件生成对应的操作类
     * @return 插件操作类实例
     */
    @Nullable
    public PluginExecutor.SubExecutor createExecutor(){
        PluginExecutor.SubExecutor executor = null;

        switch (this.type){
            case 2:
                executor = new DefaultPluginExecutor();
                break;

            case 3:
                executor = new GPortExecutor();
                break;

            case 4:
                executor = new P2pExecutor();
                break;

            default:
                break;
        }
        return executor;
    }

}
