// Stand-in for the plug-in host SDK (com.baidu.android.gporter), which no registry serves: it keeps a
// register of installed plug-in APKs, but has no engine to load and run their code.
package com.baidu.android.gporter.pm;

public class GPTPackageInfo {
    public String packageName;
    public int versionCode;
}
