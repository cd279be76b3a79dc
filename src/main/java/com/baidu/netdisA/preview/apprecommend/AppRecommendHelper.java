package com.baidu.netdisA.preview.apprecommend;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.file.MimeTypeResolver;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendCheckInstalledListener;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenTypeListener;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;
import com.baidu.netdisA.preview.apprecommend.transfer.download.ApkDownloadProcessorFactoryImpl;
import com.baidu.netdisA.preview.apprecommend.transfer.download.ApkDownloadableImpl;
import com.baidu.netdisA.preview.apprecommend.transfer.download.ApkTaskGeneratorImpl;
import com.baidu.netdisA.preview.apprecommend.transfer.download.IApkDownloadProcessorFactory;
import com.baidu.netdisA.preview.apprecommend.transfer.download.IApkDownloadable;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.File;
import java.util.List;

/**
 * Chooses, remembers and launches the external app that opens a local file or directory, and
 * starts APK downloads. Default choices are kept in ConfigStore under keys built from the
 * extension.
 */
public class AppRecommendHelper {
    
    private Intent buildOpenDirIntent(Intent intent, Uri path) {
        // NEW_TASK is needed because startActivity may be called with a non-Activity Context,
        // which the platform rejects without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A null path falls back to the root file URI, which getDirOpenApps uses to ask which apps
        // can open any directory.
        if (path == null) {
            path = Uri.parse("file:///");
        }

        intent.setData(path);

        new StringBuilder(" AR_DBG handleOpenDirIntent data: ").append(path);

        return intent;
    }

    /**
     * This changes and returns the same Intent, so a component or package set by the caller is
     * kept.
     */
    private Intent buildOpenFileIntent(Intent intent, String fileName, Uri contentUri) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setAction(android.content.Intent.ACTION_VIEW);

        // This extra lets the receiving app tell where the request came from.
        intent.putExtra("app_recommend_from", "baidunetdisk");

        MimeTypeResolver mimeTypeResolver = new MimeTypeResolver();
        String mimeType = mimeTypeResolver.getMimeType(fileName);

        if (contentUri == null) {
            contentUri = Uri.parse("file:///" + fileName);
        }

        intent.setDataAndType(contentUri, mimeType);

        new StringBuilder(" AR_DBG performOpenFile data: ").append(contentUri);

        return intent;
    }

    /**
     * This method gets the default app's package of a specified extension.
     * @param extension string
     * return String package
     */
    final String getDefaultPackage(String extension) {
        // For example, "pdf" reads "key_default_app_pdf". Directories use the pseudo-extension
        // "dir_extension". The suffix must match the one saveDefaultApp wrote.
        return ConfigStore.getInstance().getString("key_default_app_" + extension);
    }

    /**
     * This method queries the installed apps for handling the intent.
     * @param context The Context to use
     * @param intent The Intent
     * @return List
     */
    private List<ResolveInfo> queryActivities(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * This method gets the default app's class name of a specified extension.
     * @param extension string
     * return String class
     */
     final String getDefaultClass(String extension) {
        // This shares its suffix with getDefaultPackage, e.g. "key_default_app_class_pdf". It may
        // be empty when only a package was saved.
        return ConfigStore.getInstance().getString("key_default_app_class_" + extension);
    }

    /**
     * This function checks the installed status of a user specified package.
     *
     * @param context    the Context to use
     * @param pkg        the specified package
     * @param minVersion passed on to the stored version code lookup
     * return int
     */
    public int checkInstalled(Context context, String pkg, int minVersion) {
        // This blocks on PackageManager, which is why callers run it inside background tasks.
        int ret;

        try {
            // getPackageInfo throws when the package is not installed, so the catch below is the
            // normal path for a missing app.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ret = AppRecommendHelper.AppInstallStatus.APP_AVAILABLE;

                AppRecommendDao dao = new AppRecommendDao();
                // -1 means no required version is stored, so any installed build counts as
                // available. For example, installed versionCode 30 against a stored 42 gives
                // APP_VERSION_INCOMPATIBLE.
                int availableVersion = dao.getVersionCode(pkg, minVersion);
                if (availableVersion != -1 && packageInfo.versionCode < availableVersion) {
                    ret = AppRecommendHelper.AppInstallStatus.APP_VERSION_INCOMPATIBLE;
                }
            } else {
                ret = AppRecommendHelper.AppInstallStatus.APP_NOT_EXIST;
            }
        } catch (Exception e) {
            e.getMessage();
            // Any failure, including an unknown package, is reported as not installed.
            ret = AppRecommendHelper.AppInstallStatus.APP_NOT_EXIST;
        }

        return ret;
    }
    
    /**
     * This function gets the apps which can open a directory.
     * @param context the specified context
     * return ResolveInfo
     */
    public List<ResolveInfo> getDirOpenApps(Context context) {
        return queryActivities(context, buildOpenDirIntent(new Intent(), null));
    }

    /**
     * This function gets the apps which can open the specified file.
     * @param context  the specified context
     * @param fileExtension the extension of the file
     * return ResolveInfo
     */
    public List<ResolveInfo> getFileOpenApps(Context context, String fileExtension) {
        // The "tmp." prefix gives a file name whose MIME type follows from the extension, e.g.
        // "docx" becomes "tmp.docx".
        return queryActivities(context, buildOpenFileIntent(new Intent(), "tmp." + fileExtension, null));
    }

    /**
     * This method opens the specified file with the default app of its extension.
     * @param context the specified context
     * @param localFile local file which needed to be opened.
     * @param openFileListener call back interface of open result.
     */
    public void openFile(Context context, File localFile, IAppRecommendOpenFileListener openFileListener) {

        // The order is: validate the file, then read the stored default, then check installation
        // asynchronously. The result arrives later through the listener.
        if (localFile != null && localFile.exists()) {
            // The extension is taken without the dot so that it matches the keys written by
            // saveDefaultApp.
            String fileExtension = FileUtils.getExtensionWithoutDot(localFile.getAbsolutePath());
            String defaultApp = getDefaultPackage(fileExtension);

            if (!TextUtils.isEmpty(defaultApp)) {
                if (context != null) {
                    checkInstalledAsync(context, defaultApp, 0,
                            new OpenFileInstalledListener(this, fileExtension, context, localFile, defaultApp,
                                    openFileListener));
                }
            } else {
                if (openFileListener != null) {
                    openFileListener.onOpenError(AppRecommendHelper.OpenFileError.NO_DEFAULT_APP_ERROR);
                }
            }
        } else {
            if (openFileListener != null) {
                openFileListener.onOpenError(AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR);
            }
        }
    }

    /**
     * This method opens the specified file using specified app.
     * @param context the specified context
     * @param localFile local file which needed to be opened.
     * @param packageName package name of the app
     * @param className class name of the app
     * @param openFileListener call back interface of open result.
     */
    public void openFileWithApp(Context context, File localFile, String packageName, String className,
            IAppRecommendOpenFileListener openFileListener) {
        // When the class is known, the intent targets that exact component. Otherwise it is
        // limited to the package and resolved by action and MIME type.
        if (localFile != null && localFile.exists() && !TextUtils.isEmpty(packageName)) {
            try {
                Intent targetIntent = new Intent();
                if (!TextUtils.isEmpty(className)) {
                    targetIntent.setComponent(new ComponentName(packageName, className));
                } else {
                    targetIntent.setPackage(packageName);
                }

                // This is called after the target is set, because buildOpenFileIntent keeps the
                // existing component or package.
                targetIntent = buildOpenFileIntent(targetIntent, localFile.getName(), Uri.fromFile(localFile));
                context.startActivity(targetIntent);
                if (openFileListener != null) {
                    // Success means only that startActivity returned without throwing.
                    openFileListener.onOpenSuccess();
                }
                // The open event is logged only after the activity has started.
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("app_recommend_open_app",
                        packageName);
            } catch (ActivityNotFoundException e) {
                if (openFileListener != null) {
                    openFileListener.onOpenError(AppRecommendHelper.OpenFileError.APP_ERROR);
                }
            } catch (Exception e) {
                if (openFileListener != null) {
                    openFileListener.onOpenError(AppRecommendHelper.OpenFileError.APP_ERROR);
                }
            }
        } else {
            if (openFileListener != null) {
                openFileListener.onOpenError(AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR);
            }
        }
    }

    /**
     * This function asynchronously checks the installed status of a user specified package.
     * @param context the specified context
     * @param packageName package name of the app
     * @param minVersion passed on to the stored version code lookup
     * @param checkInstalledListener check installed call back interface.
     */
    public void checkInstalledAsync(Context context, String packageName, int minVersion,
            IAppRecommendCheckInstalledListener checkInstalledListener) {
        // The status is delivered to the listener when the task completes.
        CheckInstalledTask task = new CheckInstalledTask(this, context, packageName, minVersion,
                checkInstalledListener);
        task.execute();
    }

    /**
     * This method queries the open type of a specified file extension.
     * @param context the specified context
     * @param fileExt the extension of a file, for example, "txt"
     * @param openTypeListener OpenType call back interface.
     */
    public void queryOpenType(Context context, String fileExt, IAppRecommendOpenTypeListener openTypeListener) {
        QueryOpenTypeTask task = new QueryOpenTypeTask(this, fileExt, context, openTypeListener);
        task.execute();
    }

    /**
     * This method downloads apk from specified url.
     * @param packageName package name of the apk
     * @param url apk download link
     */
    public void downloadApk(String packageName, String url) {
        // Downloads go through the shared single-thread executor. No receiver is passed, so the
        // outcome is not reported back.
        IApkDownloadable downloadable = new ApkDownloadableImpl(url, packageName);
        ApkTaskGeneratorImpl taskGenerator = new ApkTaskGeneratorImpl(url);
        IApkDownloadProcessorFactory factory = new ApkDownloadProcessorFactoryImpl(taskGenerator);
        ApkDownloadExecutor executor = new ApkDownloadExecutor();
        executor.download(downloadable, factory, null);
    }

    /**
     * This method set the default open app of the specified file extension.
     * @param fileExt extension of the file.
     * @param packageName package name of the app
     * @param className class name of the app
     */
    public void saveDefaultApp(String fileExt, String packageName, String className) {
        // The package key is always written. Without a class name, the class key for this
        // extension is left as it was.
        ConfigStore.getInstance().putString("key_default_app_" + fileExt, packageName);
        if (!TextUtils.isEmpty(className)) {
            ConfigStore.getInstance().putString("key_default_app_class_" + fileExt, className);
        }
        // A single commit persists both writes together.
        ConfigStore.getInstance().commit();
    }
    /**
     * This function opens a directory with its default app.
     * @param context the specified context
     * @param localFile local file to be opened
     * @param openFileListener call back interface of open result.
     */
    public void openDir(Context context, File localFile, IAppRecommendOpenFileListener openFileListener) {
        if (localFile != null && localFile.exists()) {
            // Directories use the pseudo-extension "dir_extension" as the key suffix.
            // OpenDirInstalledListener reads the class with the same suffix.
            String defaultApp = getDefaultPackage("dir_extension");

            if (!TextUtils.isEmpty(defaultApp)) {
                if (context != null) {
                    OpenDirInstalledListener listener =
                            new OpenDirInstalledListener(this, context, localFile, defaultApp,
                                    openFileListener);
                    checkInstalledAsync(context, defaultApp, 0, listener);
                }
            } else {
                if (openFileListener != null) {
                    openFileListener.onOpenError(AppRecommendHelper.OpenFileError.NO_DEFAULT_APP_ERROR);
                }
            }
        } else {
            if (openFileListener != null) {
                openFileListener.onOpenError(AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR);
            }
        }
    }

    /**
     * This method opens a directory with the specified app.
     * @param context the specified context
     * @param localFile local file which needed to be opened.
     * @param packageName package name of the app
     * @param className class name of the app
     * @param openFileListener call back interface of open result.
     */
    public void openDirWithApp(Context context, File localFile, String packageName, String className,
            IAppRecommendOpenFileListener openFileListener) {
        if (localFile != null && localFile.exists() && !TextUtils.isEmpty(packageName)) {
            try {
                Intent targetIntent = new Intent();
                if (!TextUtils.isEmpty(className)) {
                    targetIntent.setComponent(new ComponentName(packageName, className));
                } else {
                    targetIntent.setPackage(packageName);
                }

                targetIntent = buildOpenDirIntent(targetIntent, Uri.fromFile(localFile));
                context.startActivity(targetIntent);

                if (openFileListener != null) {
                    openFileListener.onOpenSuccess();
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("app_recommend_open_app",
                        packageName);
            } catch (ActivityNotFoundException e) {
                if (openFileListener != null) {
                    openFileListener.onOpenError(AppRecommendHelper.OpenFileError.APP_ERROR);
                }
            } catch (Exception e) {
                if (openFileListener != null) {
                    openFileListener.onOpenError(AppRecommendHelper.OpenFileError.APP_ERROR);
                }
            }
        } else {
            if (openFileListener != null) {
                openFileListener.onOpenError(AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR);
            }
        }
    }

    /**
     * Stored open-type value meaning "use the saved default app".
     */
    public interface OpenType {
        int DEFAULT_APP = 1;
    }

    /**
     * Errors passed to open listeners and returned by QueryOpenTypeTask.
     */
    public enum OpenFileError {
        LOCAL_FILE_ERROR, // 文件不存在
        PACKAGE_NAME_ERROR, // 指定的包名错误
        APP_ERROR, // 找不到应用
        NO_DEFAULT_APP_ERROR, // 无默认app
        NOT_DLINK_ERROR,
        OTHER_ERROR
    }

    /**
     * Status codes returned by checkInstalled; a missing package is 0.
     */
    public interface AppInstallStatus {
        int APP_AVAILABLE = 1;

        int APP_NOT_EXIST = 0;

        int APP_VERSION_INCOMPATIBLE = 2;
    }
}
