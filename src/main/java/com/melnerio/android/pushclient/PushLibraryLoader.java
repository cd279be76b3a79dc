package com.melnerio.android.pushclient;

import com.melnerio.android.HceEnvironment;

public class PushLibraryLoader
{

    public PushLibraryLoader()
    {
        try
        {
            com.baidu.apollon.log.Logger.debug("HceManager", (new StringBuilder()).append("BDHcePushLibraryLoader loac ").append(HceEnvironment.getInstance().getLibraryDir()).toString());
            // Loads libhce-push.so by absolute path from HceEnvironment's library directory. An
            // Exception or a failure to link is logged and swallowed, so the constructor still returns.
            System.load((new StringBuilder()).append(HceEnvironment.getInstance().getLibraryDir()).append("/libhce-push.so").toString());
        }
        catch (Exception | LinkageError exception)
        {
            com.baidu.apollon.log.Logger.error("HcePushLibraryLoader", "Failed to load push-engine");
        }
    }
}
