package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.baidu.android.gporter.api.TargetActivator;
import com.baidu.android.gporter.pm.GPTPackageManager;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.dynamic.DynamicPluginConstant;
import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.dynamic.SyncPluginListener;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.stubs.server.PluginArea;
import com.baidu.netdisA.stubs.server.Reply;
import com.baidu.netdisA.ui.preview.video.InstallVideoPlayerPluginActivity;
import com.baidu.netdisA.util.VideoPluginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.res.android.ApkAssetsCache;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Me tab's plug-in entries against the replacement server. Phone cleaner and Game rankings
 * ask (off Wi-Fi) to download their plug-in, then download it (telling the percent and bytes downloaded),
 * install it in the plug-in host and start it, and their wait closes; Cancel on the download's dialog
 * stops the download (nothing installed or started) and the plug-in downloads again later; a plug-in the server no
 * longer serves is told as not available. Player plugins installs the video plug-in and says it is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabPluginsOnServerTest extends SignedInServerTest {

    @Before
    public void setUp() throws Exception {
        signIn("mia");
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        BaseActivity.getActivityStack().clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app keeps its last network readings for a while: this test reads its own (mobile data)
        for (String name : new String[] {"wifiCheckTime", "connectedCheckTime"}) {
            Field field = NetWorkUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
        // the plug-in host keeps the register of an earlier test's application and the plug-ins it
        // started, the video plug-in's manager the address of an earlier test's server
        ReflectionHelpers.setStaticField(GPTPackageManager.class, "instance", null);
        ReflectionHelpers.<Set<String>>getStaticField(TargetActivator.class, "loaded").clear();
        ReflectionHelpers.setStaticField(VideoPluginManager.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        BaseActivity.getActivityStack().clear();
        RunningApplication.endPlugins();
    }

    /**
     * A plug-in package of this name and version, made by aapt as the build makes the app's, with 96 KB of
     * assets so that a slow download of it tells its progress on the way.
     */
    private static byte[] apk(String packageName, int versionCode) throws Exception {
        File dir = Files.createTempDirectory("plugin").toFile();
        File assets = new File(dir, "assets");
        assets.mkdir();
        byte[] noise = new byte[96 * 1024];
        new Random(versionCode).nextBytes(noise);
        Files.write(new File(assets, "noise.bin").toPath(), noise);
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"" + versionCode + "\"><application/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "plugin.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-A", assets.getPath(), "-F", apk.getPath())
                .redirectErrorStream(true).start();
        String said = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(said, 0, aapt.waitFor());
        byte[] made = Files.readAllBytes(apk.toPath());
        for (File file : new File[] {new File(assets, "noise.bin"), assets, manifest, apk, dir}) {
            file.delete();
        }
        return made;
    }

    /** Places the plug-in of the host's kind (3) and lists it in the app as the file screen's sync does; gives its file. */
    private byte[] placeAndList(String id, String packageName) throws Exception {
        return placeAndList(id, packageName, apk(packageName, 2));
    }

    /** As above, with this file as the plug-in's. */
    private byte[] placeAndList(String id, String packageName, byte[] file) throws Exception {
        PluginArea.placePlugin(server, id, 3, 1, file,
                "{\"package_name\":\"" + packageName + "\",\"version_code\":2}");
        final BlockingQueue<Integer> synced = new LinkedBlockingQueue<Integer>();
        new DynamicPluginManager().syncPlugins(new SyncPluginListener() {
            @Override
            public void onSyncFinish(int type, int code) {
                synced.add(type);
            }
        }, true);
        Integer type = null;
        for (int i = 0; i < 400 && type == null; i++) {
            ShadowLooper.idleMainLooper();
            type = synced.poll(25, TimeUnit.MILLISECONDS);
        }
        assertEquals(Integer.valueOf(0), type);
        return file;
    }

    /** The dialog shown that asks to download the plug-in, or null. */
    private Dialog askToDownload() {
        String asking = app.getString(R.string.dynamic_plugin_product_tips_dlg_msg);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) shown.findViewById(R.id.dialog_message);
            if (shown.isShowing() && message != null && asking.contentEquals(message.getText())) {
                return shown;
            }
        }
        return null;
    }

    /**
     * Taps the entry, agrees to the download it asks for and waits (a generous while) until its wait closes;
     * gives the lines of percent and size the download's dialog told meanwhile, each pair as it changed.
     * With cancel, taps the download dialog's Cancel once it tells a percent.
     */
    private List<String> tapAndAgree(int entry, boolean cancel) throws InterruptedException {
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        ShadowDialog.reset();
        me.findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        Dialog waiting = ShadowDialog.getShownDialogs().get(0);
        for (int i = 0; i < 400 && askToDownload() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(waiting.isShowing());
        askToDownload().findViewById(R.id.dialog_first_btn).performClick();
        List<String> told = new ArrayList<String>();
        for (int i = 0; i < 2400 && waiting.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            // a copy: the tap on Cancel runs the main looper, which may show another dialog
            for (Dialog shown : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
                TextView percent = (TextView) shown.findViewById(R.id.dynamic_plugin_tv_progress);
                TextView size = (TextView) shown.findViewById(R.id.dynamic_plugin_tv_size);
                if (percent != null && percent.length() > 0) {
                    String pair = percent.getText() + " / " + size.getText();
                    if (told.isEmpty() || !pair.equals(told.get(told.size() - 1))) {
                        told.add(pair);
                    }
                    if (cancel && shown.isShowing()) {
                        tap(shown.findViewById(R.id.dialog_first_btn));
                    }
                }
            }
        }
        assertFalse(waiting.isShowing());
        return told;
    }

    @Test
    public void phoneCleanerAndGameRankingsDownloadInstallAndStartTheirPlugins() throws Exception {
        int[] entries = {R.id.about_me_phone_clean_entrance, R.id.app_game_ranking_entrance};
        String[] ids = {"20", "21"};
        String[] packages = {"com.baidu.appsearch.clean", "com.example.gameranking"};
        for (int i = 0; i < entries.length; i++) {
            byte[] file = placeAndList(ids[i], packages[i]);
            // the server sends it slowly (16 KB every half second)
            server.on("/api/plugin/file?id=" + ids[i],
                    r -> Reply.bytes(file, "application/octet-stream").rate(() -> 32 * 1024));

            List<String> told = tapAndAgree(entries[i], false);

            // the download's dialog tells how far it got, in percent rising to 100, and the bytes
            // downloaded of the plug-in's size
            String size = ", size " + FileSizeFormatter.formatFileSize(file.length);
            int last = -1;
            for (String pair : told) {
                int percent = Integer.parseInt(pair.replaceAll("Downloaded (\\d+)% / .*", "$1"));
                assertTrue(told.toString(), (last < 0 ? percent < 100 : percent >= last) && pair.endsWith(size));
                last = percent;
            }
            assertEquals(told.toString(), 100, last);

            // 110: downloaded
            assertEquals(110, new DynamicPluginDao().queryState(ids[i]));
            assertTrue(packages[i], GPTPackageManager.getInstance(app).isPackageInstalled(packages[i]));
            assertTrue(packages[i], TargetActivator.isTargetLoaded(packages[i]));
        }
    }

    @Test
    public void cancelStopsTheGameRankingsDownloadAndItDownloadsAgainLater() throws Exception {
        byte[] file = placeAndList("21", "com.example.gameranking");
        // slowly until Cancel, then at full speed: a download Cancel does not stop ends at once
        AtomicBoolean cancelled = new AtomicBoolean();
        server.on("/api/plugin/file?id=21", r -> Reply.bytes(file, "application/octet-stream")
                .rate(() -> cancelled.get() ? 0 : 32 * 1024));

        List<String> told = tapAndAgree(R.id.app_game_ranking_entrance, true);
        cancelled.set(true);
        RunningApplication.endPlugins();
        ShadowLooper.idleMainLooper();

        assertFalse(told.toString(), told.isEmpty() || told.get(0).startsWith("Downloaded 100%"));
        // 105: the download cancelled
        assertEquals(105, new DynamicPluginDao().queryState("21"));
        assertFalse(GPTPackageManager.getInstance(app).isPackageInstalled("com.example.gameranking"));
        assertFalse(TargetActivator.isTargetLoaded("com.example.gameranking"));

        tapAndAgree(R.id.app_game_ranking_entrance, false);

        assertEquals(110, new DynamicPluginDao().queryState("21"));
        assertTrue(GPTPackageManager.getInstance(app).isPackageInstalled("com.example.gameranking"));
        assertTrue(TargetActivator.isTargetLoaded("com.example.gameranking"));
    }

    @Test
    public void aPluginTheServerNoLongerServesIsToldAsNotAvailable() throws Exception {
        placeAndList("20", "com.baidu.appsearch.clean");
        // the list the app holds still names it, but its file is gone from the server
        PluginArea.dropPlugin(server, "20");

        tapAndAgree(R.id.about_me_phone_clean_entrance, false);

        assertEquals(app.getString(R.string.dynamic_plugin_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(GPTPackageManager.getInstance(app).isPackageInstalled("com.baidu.appsearch.clean"));
    }

    @Test
    public void aPluginFileTheHostCannotInstallIsToldAsNotAvailable() throws Exception {
        // Robolectric keeps the packages it has read by path, and plug-in 20's path is that of an earlier test's
        ReflectionHelpers.<Map<ApkAssetsCache.Key, Long>>getStaticField(ApkAssetsCache.class, "cachedApkAssetsPtrs")
                .keySet().removeIf(key -> key.path().startsWith(DynamicPluginConstant.tempDirectory));
        placeAndList("20", "com.baidu.appsearch.clean", "no package".getBytes(StandardCharsets.UTF_8));

        tapAndAgree(R.id.about_me_phone_clean_entrance, false);

        assertEquals(app.getString(R.string.dynamic_plugin_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(GPTPackageManager.getInstance(app).isPackageInstalled("com.baidu.appsearch.clean"));
    }

    @Test
    public void playerPluginsInstallsTheVideoPluginAndSaysSo() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry("libcyberplayer.so"));
        entries.write("engine".getBytes(StandardCharsets.UTF_8));
        entries.putNextEntry(new ZipEntry("libcyberplayer-core.so"));
        entries.write("core".getBytes(StandardCharsets.UTF_8));
        entries.close();
        PluginArea.placeVideoPlugin(server, 4, zip.toByteArray());
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();

        while (shadowOf(me).getNextStartedActivity() != null || shadowOf(app).getNextStartedActivity() != null) {
        }

        me.findViewById(R.id.about_me_player_plugin_entrance).performClick();
        Intent started = shadowOf(me).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        InstallVideoPlayerPluginActivity install =
                Robolectric.buildActivity(InstallVideoPlayerPluginActivity.class, started).setup().get();
        install.findViewById(android.R.id.button2).performClick();
        String installed = app.getString(R.string.plugin_installed_tip);
        for (int i = 0; i < 2400 && !installed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(installed, ShadowToast.getTextOfLatestToast());
        assertEquals("engine", new String(Files.readAllBytes(new File(app.getFilesDir(),
                "libcyberplayer-netdisk.so").toPath()), StandardCharsets.UTF_8));
    }
}
