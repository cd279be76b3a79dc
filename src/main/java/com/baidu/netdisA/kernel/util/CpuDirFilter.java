package com.baidu.netdisA.kernel.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of the cpu directory: "cpu" followed by digits (cpu0, cpu1, ...),
 * not cpufreq or cpuidle.
 */
class CpuDirFilter implements FileFilter {

    private static final Pattern CORE = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CORE.matcher(file.getName()).matches();
    }
}
