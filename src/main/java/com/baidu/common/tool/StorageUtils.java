/*
 * Finds a removable storage volume that can be used and measures its free space. The storage
 * service's volume list, each volume's path and removable flag, and the volume state are all
 * reached by calling methods by name through invokeMethod. Any reflective failure becomes null, ""
 * or false. findSecondaryStorage walks the list and returns the first removable volume that is
 * mounted, readable, writable and has enough room. getAvailableSize is public and also serves as
 * the size check in that walk.
 */
package com.baidu.common.tool;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;

import java.io.File;
import java.lang.reflect.Method;

/**
 * StorageUtils.
 */
public class StorageUtils {
    /** get available size of a volume.
     * 
     * @param vaFile
     *            volume root
     * @return available size in bytes, minus a reserve of 4 blocks
     */
    public static long getAvailableSize(File vaFile) {
        StatFs lvSFs;
        lvSFs = new StatFs(vaFile.getPath());
        // Keeps back four blocks, so a volume with fewer than four free blocks gives a negative
        // size.
        long lvBlocks = lvSFs.getAvailableBlocks() - 4;
        // lvBlocks is a long, so the product is computed in long arithmetic; for example 1000
        // blocks of 4096 bytes give 4096000 bytes.
        long lvSize = lvBlocks * lvSFs.getBlockSize();
        return lvSize;
    } 
    /** get second storage file.
     * 
     * @return file
     */
    public static File getSecondaryStorage() {
        // A minimum of 0 accepts any qualifying volume whose reserved-adjusted free size is above
        // zero.
        return findSecondaryStorage(0);
    } 
    
    /** find second storage file.
     * 
     * @param vaMinBlockSize
     *            minimum available size in bytes
     * @return a mounted, readable and writable removable volume, or null
     */
    public static File findSecondaryStorage(int vaMinBlockSize) {
        IConfig config = ServiceLocator.getInstance().getService(IConfig.class);
        Context lvContext = config.getApplicationContext();
        Object[] lvStorageArray;
        File lvVolume = null;
        // Null here means the SDK is below 2.2 or the reflective call failed, and then no volume
        // is searched.
        lvStorageArray = getVolumeList(lvContext);
        if (null == lvStorageArray) {
            return null;
        }  
        String lvTag = "SecondaryStorageReflect";
        int lvTotalvolumeCount = lvStorageArray.length;
        Logger.info(lvTag, "TotalvolumeCount=" + lvTotalvolumeCount);
        // Volumes are tried in list order and the first one that passes every check wins, so later
        // volumes are never examined.
        for (int i = 0; i < lvTotalvolumeCount; i++) {
            if (isRemovable(lvStorageArray[i])) {
                String lvVolumePath = getVolumePath(lvStorageArray[i]);
                Logger.info(lvTag, "volume path[" + i + "]===========" + lvVolumePath);
                String lvVolumeState = getVolumeState(lvContext, lvVolumePath);
                // An unknown state comes back as "" and never equals MEDIA_MOUNTED, so such a
                // volume is skipped.
                if (lvVolumeState.equals(Environment.MEDIA_MOUNTED)) {
                    lvVolume = new File(lvVolumePath);
                    if (lvVolume.canRead() && lvVolume.canWrite()) {
                        long lvAvailableSize = getAvailableSize(lvVolume);
                        // The parameter is compared against a byte count from getAvailableSize,
                        // not a block count, and the test is strictly greater.
                        if (lvAvailableSize > vaMinBlockSize) {
                            return lvVolume;
                        }
                    }
                }
            }
        }
        return null;
    } 

    /**
     * Invokes a public method reflectively.
     *
     * @return the result, or null on failure
     */
    private static Object invokeMethod(Object vaObject, String vaMethodName, Class<?>[] vaParameterTypes,
                                      Object[] vaParameters) {
        try {
            Class<?> vaDemo = vaObject.getClass();
            // getMethod finds only public methods, including inherited ones; a null type array
            // looks up a method with no parameters.
            Method vaMethod = vaDemo.getMethod(vaMethodName, vaParameterTypes);
            Object lvResult = vaMethod.invoke(vaObject, vaParameters);
            return lvResult;
        } catch (Exception e) {
            Logger.logThrowable(e);
            // Every failure, including a missing method or an exception thrown by the invoked
            // method, is logged and turned into null, which callers read as failure.
            return null;
        }
    } 
    
    /**
     * Reads the state of a volume through the storage service.
     *
     * @return the state, or "" if unknown
     */
    private static String getVolumeState(Context vaContext, String vaPath) {
        // Android 2.2 and later
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            Object lvSM = vaContext.getSystemService(Context.STORAGE_SERVICE);
            // The storage service is held as an Object, and its getVolumeState(String) is called
            // by name.
            Object lvResult = invokeMethod(lvSM, "getVolumeState", new Class[] {String.class},
                                        new Object[] {vaPath});
            if (null != lvResult) {
                return (String)lvResult;
            }
        }
        return "";
    }  
    private static String getVolumePath(Object vaVolume) {
        // A volume whose getPath call fails gives "", which then fails the mounted-state check.
        Object lvResult = invokeMethod(vaVolume, "getPath", null, null);
        if (null != lvResult) {
            return (String)lvResult;
        }
        return "";
    }  
    
    private static Object[] getVolumeList(Context vaContext) {
        // Android 2.2 and later
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            Object lvStorage = vaContext.getSystemService(Context.STORAGE_SERVICE);
            Object lvCallResult = invokeMethod(lvStorage, "getVolumeList", null, null);
            if (null != lvCallResult) {
                // The result of getVolumeList is cast to Object[]; each element is later queried
                // by name for getPath and isRemovable.
                return (Object[])lvCallResult;
            }
        }
        return null;
    } 
    
    private static boolean isRemovable(Object vaVolume) {
        boolean lvRemovable = false;
        Object lvResult = invokeMethod(vaVolume, "isRemovable", null, null);
        if (null != lvResult) {
            // Unboxes the reflective Boolean; a failed call leaves the volume treated as not
            // removable.
            lvRemovable = (Boolean)lvResult;
        }
        return lvRemovable;
    } 
}
