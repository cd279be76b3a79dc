/*
 * Static helpers that read device facts from Android system services, Build constants,
 * /proc/meminfo, network interfaces and the Java runtime. The methods are independent of each
 * other, and the only shared state is the lazily cached model name. Several of them swallow
 * failures and return false, null, 0 or an empty string instead of throwing.
 */
package com.baidu.netdisA.kernel.device.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备相关信息
 */
public class DeviceInfo {
	/**
	 * Cached Build.MODEL; it is read again whenever it is still null or empty.
	 */
	private static String model = null;
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * 获取系统model信息
	 */
	public static String getModel() {
		if (TextUtils.isEmpty(model)) {
			model = Build.MODEL;
		}
		return model;
	}

	public static boolean isGpsEnabled(Context ctx){
		// False when the context is null, the location service is missing, or the provider check
		// throws SecurityException.
		if (ctx == null)
			return false;
		boolean gpsEnable = false;
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) return false;
		try {
			gpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
		}
		return gpsEnable;
	}

	/**
	 * 获取国际移动用户识别码（SubscriberId）
	 */
	@Nullable
	public static String getSubscriberId(Context context) {
		String sid = null;
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A SecurityException is swallowed, leaving null.
			sid = manager.getSubscriberId();
		} catch (SecurityException ignored) {
		}
		return sid;
	}

	public static boolean isKitKatOrLater() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
	}

	@Nullable
	public static String getSimSerialNumber(Context context) {
		String simState = null;
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Same handling as getSubscriberId: a SecurityException yields null.
			simState = manager.getSimSerialNumber();
		} catch (SecurityException ignored) {
		}

		return simState;
	}

	/**
	 * The threshold is in KB to match getTotalMemory, so 512 * 1024 KB is 512 MB.
	 */
	private static final long LOW_MEMORY_SIZE = 512 * 1024L;

	/**
	 * Return whether current device is low-memory device.
	 *
	 * @return true if it is low memory, otherwise false
	 */
	public static boolean isLowMemoryDevice() {
		// if total memory lower than 512Mb
		return getTotalMemory() <= LOW_MEMORY_SIZE;
	}

	/**
	 * Return the total memory size of the device.
	 *
	 * @return total memory size in KB
	 */
	public static long getTotalMemory() {
		BufferedReader reader = null;

		long memTotal = 0;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
			// Only the first line is parsed, which is expected to be the total-memory entry.
			String line = reader.readLine();
			if (line != null) {
				// Takes the text between the first ':' and the first 'k' and trims it, e.g.
				// "MemTotal:  2048000 kB" gives 2048000 KB.
				memTotal = Integer.parseInt(line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim());
			}
		} catch (FileNotFoundException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.getMessage();
				}
			}
		}

		return memTotal;
	}



	public static String getDcimDirectoryName() {
		return Environment.DIRECTORY_DCIM;
	}

    public static String getLocalIpAddress() {
        try {
            //获取本地设备的所有网络接口
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            // Interfaces and their addresses are scanned in enumeration order and the first
            // non-loopback address wins, so it may be an IPv6 or link-local address. No match or
            // any exception yields an empty string.
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                //获取绑定在网络接口上的所有IP
                Enumeration<InetAddress> enumAddr = networkInterface.getInetAddresses();
                InetAddress address;
                while (enumAddr.hasMoreElements()) {
                    address = enumAddr.nextElement();
                    if (!address.isLoopbackAddress()) {//判断是否是环路地址
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception e) {
        }
        return "";
    }

	/**
	 * 获取已占用内存
	 *
	 * @return 已占用内存
	 */
	public static long getUsedMemory() {
		// Measures the Java heap of this process, not device RAM: the bytes the heap has claimed
		// minus its free bytes.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}


	/**
	 * 获取可用内存
	 *
	 * @return 可用内存
	 */
	public static long getAvailableMemory() {
		// Heap headroom: the heap's maximum size minus the bytes in use, so it also counts room
		// the heap can still grow into.
		return Runtime.getRuntime().maxMemory() - getUsedMemory();
	}
}
