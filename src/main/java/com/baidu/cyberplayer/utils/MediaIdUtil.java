package com.baidu.cyberplayer.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Media ids (MD5 of the path) and the device figures the player uses to choose a transcoding
 * level.
 */
public class MediaIdUtil {

    /**
     * cpuMaxFreq is in kHz as the kernel reports it, -1 when unknown.
     */
    public static class CpuInfo {
        public String cpuType;
        public int cpuCount;
        public long cpuMaxFreq;
    }

    public static CpuInfo getCpuInfo() {
        CpuInfo info = new CpuInfo();
        info.cpuType = Build.CPU_ABI;
        info.cpuCount = Runtime.getRuntime().availableProcessors();
        info.cpuMaxFreq = readMaxCpuFreq();
        if (info.cpuCount <= 0 || info.cpuMaxFreq <= 0) {
            return null;
        }
        return info;
    }

    /**
     * The clock of cpu0 in kHz from the kernel, -1 when it cannot be read.
     */
    static long readMaxCpuFreq() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            return line == null ? -1 : Long.parseLong(line.trim());
        } catch (IOException e) {
            return -1;
        } catch (NumberFormatException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * Between 0 and 1: the core count times the clock (a 4 core 2 GHz CPU counts as 1) against the
     * pixels of a 1280x720 screen; the smaller of the two.
     */
    public static double getDeviceAbility(CpuInfo info, int screenWidth, int screenHeight) {
        if (info == null || info.cpuCount <= 0 || info.cpuMaxFreq <= 0) {
            return 0;
        }
        double cpu = info.cpuCount * (info.cpuMaxFreq / 1000.0) / (4 * 2000.0);
        double screen = (double) screenWidth * screenHeight / (1280.0 * 720.0);
        double ability = Math.min(cpu, screen <= 0 ? cpu : screen);
        return ability > 1.0 ? 1.0 : ability;
    }

    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String toMediaId(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return hash(path);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Streams (http, https, rtsp, rtmp, p2p) are traced in the log; local files are not.
     */
    public static boolean shouldTrace(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://")
                || lower.startsWith("rtmp://") || lower.startsWith("p2p://");
    }
}
