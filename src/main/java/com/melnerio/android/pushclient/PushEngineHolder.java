package com.melnerio.android.pushclient;

public class PushEngineHolder
{

    public PushEngineHolder()
    {
        // Creating the loader loads the native push engine
        engineLoader = new PushLibraryLoader();
    }

    /**
     * No method reads this field; it exists so that building the holder always runs the native
     * library load.
     */
    private PushLibraryLoader engineLoader;
}
