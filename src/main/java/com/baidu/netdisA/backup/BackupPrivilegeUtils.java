/*
 * Keeps backup settings in line with the account's "backup" privilege. getPrivilegeLostTypes
 * compares the enabled auto-backup settings with that privilege, yielding code 12 for the setting
 * paired with the video privilege and 13 for file backup. disableLostBackupTypes turns those
 * settings off, and the two save methods persist the codes as a JSON array under separate keys.
 * restoreVipOverdueSettings reads the codes back and re-enables each setting the privilege now
 * allows. All state lives in PersonalConfigStore and AutoBackupSettings.
 */
package com.baidu.netdisA.backup;

import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 备份权限相关函数
 *
 */
public class BackupPrivilegeUtils {
    /**
     * 是否打开了照片自动备份
     */
    public static boolean isPhotoBackupEnabled() {
        AutoBackupSettings settings = new AutoBackupSettings();
        return settings.isVideoAutoBackup();
    }
    
    /**
     * 是否打开了文件自动备份
     */
    public static boolean isFileBackupEnabled() {
        PersonalConfigStore store = PersonalConfigStore.getInstance();
        // Reads the same file_auto_backup key that disableLostBackupTypes clears and
        // restoreVipOverdueSettings sets.
        return store.getBoolean("file_auto_backup");
    }
    
    /**
     * 获取vip过期时失效的备份类型
     */
    public static HashSet<Byte> getPrivilegeLostTypes() {
        // Example: with file backup on, the privilege's file flag false and the AutoBackupSettings
        // flag off, the result is {13}; an empty set means nothing was lost. The privilege is cast
        // straight to ConfigBackup, so getPrivilege must return one.
        HashSet<Byte> types = new HashSet<Byte>();
        AccountUtils utils = AccountUtils.getInstance();
        ConfigBackup backup = (ConfigBackup) utils.getPrivilege("backup");
        if (isPhotoBackupEnabled() && !backup.video) {
            types.add((byte) 12);
        }
        if (isFileBackupEnabled() && !backup.file) {
            types.add((byte) 13);
        }
        return types;
    }
    
    /**
     * 当前用户是否允许备份视频
     */
    public static boolean isVideoBackupAllowed() {
        // The allowed checks read the current privilege each time and cache nothing.
        AccountUtils utils = AccountUtils.getInstance();
        ConfigBackup backup = (ConfigBackup) utils.getPrivilege("backup");
        return backup.video;
    }
    
    public static void disableLostBackupTypes() {
        HashSet<Byte> lostTypes = getPrivilegeLostTypes();
        if (lostTypes != null) {
            Iterator<Byte> it = lostTypes.iterator();
            while (it.hasNext()) {
                byte type = it.next().byteValue();
                // Codes other than 12 and 13 are ignored. For 13, the running file backup is
                // cancelled before the flag is cleared, and apply writes the change
                // asynchronously.
                switch (type) {
                case 12:
                    AutoBackupSettings settings = new AutoBackupSettings();
                    settings.setVideoAutoBackup(false);
                    break;
                case 13:
                    BackupServiceHelper.cancelBackup();
                    PersonalConfigStore store = PersonalConfigStore.getInstance();
                    store.putBoolean("file_auto_backup", false);
                    store.apply();
                    break;
                }
            }
        }
    }
    
    public static boolean isFileBackupAllowed() {
        AccountUtils utils = AccountUtils.getInstance();
        ConfigBackup backup = (ConfigBackup) utils.getPrivilege("backup");
        return backup.file;
    }
    
    public static void savePrivilegeChangeSettings() {
        HashSet<Byte> lostTypes = getPrivilegeLostTypes();
        // An empty set writes nothing, so any value already saved under the key stays. Gson turns
        // the set into an array such as [12,13], and commit writes it synchronously.
        if (lostTypes != null && !lostTypes.isEmpty()) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(lostTypes);
            if (!TextUtils.isEmpty(jsonString)) {
                PersonalConfigStore store = PersonalConfigStore.getInstance();
                store.putString("backup_setting_when_privilege_changed", jsonString);
                store.commit();
            }
        }
    }
    
    /**
     * Only reads the saved codes and changes no settings.
     */
    public static HashSet<Byte> loadPrivilegeChangeSettings() {
        PersonalConfigStore store = PersonalConfigStore.getInstance();
        String jsonString = store.getString("backup_setting_when_privilege_changed");
        final HashSet<Byte> types = new HashSet<Byte>();
        // A missing or unparsable value gives an empty set rather than an error: parse failures
        // are caught and the array stays null.
        if (!TextUtils.isEmpty(jsonString)) {
            byte[] array = null;
            try {
                Gson gson = new Gson();
                array = gson.fromJson(jsonString, byte[].class);
            } catch (JsonSyntaxException e) {
                new StringBuilder().append("JsonSyntaxException.e:").append(e.getMessage());
            } catch (JsonIOException e) {
                new StringBuilder().append("IOException.e:").append(e.getMessage());
            } catch (NullPointerException e) {
                new StringBuilder().append("NullPointerException.e:").append(e.getMessage());
            } catch (JsonParseException e) {
                new StringBuilder().append("JsonParseException.e:").append(e.getMessage());
            } catch (IllegalArgumentException e) {
                new StringBuilder().append("IllegalArgumentException.e:").append(e.getMessage());
            }
            if (array != null && array.length > 0) {
                // The HashSet drops duplicates, so a stored [13,13] yields {13}.
                for (byte element : array) {
                    types.add(element);
                }
            }
        }
        return types;
    }
    
    public static void saveVipOverdueSettings() {
        // Same as savePrivilegeChangeSettings but under its own key, so the two saved records
        // never overwrite each other.
        HashSet<Byte> lostTypes = getPrivilegeLostTypes();
        if (lostTypes != null && !lostTypes.isEmpty()) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(lostTypes);
            if (!TextUtils.isEmpty(jsonString)) {
                PersonalConfigStore store = PersonalConfigStore.getInstance();
                store.putString("backup_setting_when_vip_overdue", jsonString);
                store.commit();
            }
        }
    }
    
    public static void restoreVipOverdueSettings() {
        PersonalConfigStore store = PersonalConfigStore.getInstance();
        
        // Parsing matches loadPrivilegeChangeSettings; a missing or bad value leaves types empty
        // and nothing is restored.
        String jsonString = store.getString("backup_setting_when_vip_overdue");
        HashSet<Byte> types = new HashSet<Byte>();
        byte[] array = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                array = gson.fromJson(jsonString, byte[].class);
            } catch (JsonSyntaxException e) {
                new StringBuilder().append("JsonSyntaxException.e:").append(e.getMessage());
            } catch (JsonIOException e) {
                new StringBuilder().append("IOException.e:").append(e.getMessage());
            } catch (NullPointerException e) {
                new StringBuilder().append("NullPointerException.e:").append(e.getMessage());
            } catch (JsonParseException e) {
                new StringBuilder().append("JsonParseException.e:").append(e.getMessage());
            } catch (IllegalArgumentException e) {
                new StringBuilder().append("IllegalArgumentException.e:").append(e.getMessage());
            }
            if (array != null && array.length > 0) {
                for (byte element : array) {
                    types.add(element);
                }
            }
        }
        
        // A setting comes back only if it was saved as lost and the current privilege grants it.
        // Saved {12,13} with video allowed and file not re-enables only the video flag. The stored
        // key is left in place.
        if (!types.isEmpty()) {
            AccountUtils utils = AccountUtils.getInstance();
            ConfigBackup backup = (ConfigBackup) utils.getPrivilege("backup");
            if (types.contains((byte) 12) && backup.video) {
                AutoBackupSettings settings = new AutoBackupSettings();
                settings.setVideoAutoBackup(true);
            }
            
            if (types.contains((byte) 13) && backup.file) {
                store.putBoolean("file_auto_backup", true);
                store.apply();
            }
        }
    }
}
