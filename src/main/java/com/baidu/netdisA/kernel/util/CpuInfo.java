/*
 * Reads CPU facts from the Linux sysfs tree. The core count is the number of entries under
 * cpuDirPath that CpuDirFilter accepts. The maximum frequency of cpu0 comes from running cat as a
 * child process and parsing its output. Failures are swallowed: the count falls back to 0 and the
 * frequency to -1.
 */
package com.baidu.netdisA.kernel.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CpuInfo {
    /**
     * Public and mutable; countCpuCores reads it again on every call.
     */
    public static String cpuDirPath = "/sys/devices/system/cpu/";

    /*读取失败时返回0*/
    public static int countCpuCores() {
        int count = 0;
        File cpuPath = new File(cpuDirPath);
        try {
            // listFiles returns null if the directory cannot be listed. The resulting
            // NullPointerException is caught, and count stays 0.
            count = cpuPath.listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {

            String message = e.getMessage();
        }

        return count;
    }

    public static long readMaxCpuFreq() {
        String result = "";
        InputStream inputStream = null;
        long packedResult = -1;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            process = processBuilder.start();
            inputStream = process.getInputStream();
            byte[] buffer = new byte[24];
            while (inputStream.read(buffer) != -1) {
                result = result + new String(buffer);
            }
            // trim drops every char up to U+0020, which removes the trailing newline and the zero
            // bytes left in the unfilled part of the buffer. Text that is not a number throws
            // NumberFormatException, which is caught below and leaves -1.
            packedResult = Long.parseLong(result.trim());
        } catch (FileNotFoundException e) {

            String message = e.getMessage();
        } catch (java.io.IOException e) {

            String message = e.getMessage();
        } catch (Exception e) {

            String message = e.getMessage();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                    String message = e.getMessage();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return packedResult;
    }
}
