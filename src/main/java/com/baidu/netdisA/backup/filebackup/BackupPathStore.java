/*
 * Keeps the account's list of backup folders in the content provider URI for the current bduss,
 * with one row per local_path and its remote_path. load must run first: it fills the in-memory map
 * and lists that addPath, deletePath, uniqueRemoteName and getRemotePathsFor consult, and it
 * generates and writes back a remote path for any row that lacks one. getRemotePathsFor maps a
 * changed local file to its upload targets by walking up the file's parent folders. clear empties
 * and drops the in-memory state, after which the map-dependent methods behave as they did before
 * load.
 */
package com.baidu.netdisA.backup.filebackup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.directory.provider.BackupFilePathsUri;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BackupPathStore {
    /**
     * Every generated remote folder sits under this prefix, which ends in the device model, so
     * folders from different devices stay apart.
     */
    private static final String remoteDirPrefix = "/来自："
            + Build.MODEL;

    private Context context;
    /**
     * load fills this with the local paths that removeNestedPaths moved out of localPaths, so it
     * holds local paths despite its name; FileBackupManager edits this list directly.
     */
    private ArrayList<String> remotePaths;
    /**
     * Maps each local folder to its remote folder for every row read or added; it is null until
     * load runs and again after clear.
     */
    private HashMap<String, String> localToRemote;
    /**
     * After load this holds only the local paths left by removeNestedPaths; getLocalPaths returns
     * this live list, and FileBackupManager edits it in place.
     */
    private ArrayList<String> localPaths;

    public BackupPathStore(Context context) {
        this.context = context;
    }
    
    /**
     * Sorts the given list in place by ascending length, then removes every later path j for which
     * FileUtils.comparePaths(path i, path j) returns 1. The input list is left holding the
     * remaining paths, and the returned list holds the removed ones. A list of zero or one element
     * is left unsorted and gives an empty result.
     */
    public ArrayList<String> removeNestedPaths(ArrayList<String> paths) {
        ArrayList<String> nestedPaths = new ArrayList<String>();
        if (paths.size() > 1) {
            //sort,length small to big
            Collections.sort(paths, new PathLengthComparator(this));
            for (int i = 0; i < paths.size() - 1; i++) {
                for (int j = i + 1; j < paths.size(); j++) {
                    if (FileUtils.comparePaths(paths.get(i), paths.get(j)) == 1) {
                        nestedPaths.add(paths.get(j));
                        // j-- keeps the index on the element that slid into the removed slot.
                        paths.remove(j);
                        j--;
                    }
                    // Removals can shrink the list until i is the last index; the loop stops then
                    // because no later path remains to compare.
                    if (i >= (paths.size() - 1)) {
                        break;
                    }
                }
            }
        }
        return nestedPaths;
    }

    public List<String> getLocalPaths() {
        return localPaths;
    }

    /**
     * A null localPath deletes every row for the account; otherwise only the matching row is
     * deleted, along with its map entry if the map is loaded.
     */
    public void deletePath(String localPath) {
        ContentResolver cr = context.getContentResolver();
        Uri backupInfoUri = BackupFilePathsUri.uriForBduss(AccountUtils
                .getInstance().getBduss());
        if (null == localPath) {
            cr.delete(backupInfoUri, null, null);
        } else {
            cr.delete(backupInfoUri, "local_path=?", new String[]{localPath});
            if (this.localToRemote != null) {
                this.localToRemote.remove(localPath);
            }
        }
    }
    
    public ArrayList<String> getRemotePaths() {
        return this.remotePaths;
    }
    
    /**
     * The remote name is the prefix plus the folder's own name, made unique against the loaded
     * map. If load has not run, uniqueRemoteName returns an empty string, so the row is saved with
     * an empty remote_path that a later load replaces.
     */
    public void addPath(String localPath) {
        ContentResolver cr = context.getContentResolver();
        Uri backupInfoUri = BackupFilePathsUri.uriForBduss(AccountUtils
                .getInstance().getBduss());
        // 多台机器备份目录进行区分
        String baseName = remoteDirPrefix + "/" + new File(localPath).getName();
        String remotePath = this.uniqueRemoteName(baseName);
        ContentValues cv = new ContentValues();
        cv.put("local_path", localPath);
        cv.put("remote_path", remotePath);
        cr.insert(backupInfoUri, cv);
        if (null != this.localToRemote) {
            this.localToRemote.put(localPath, remotePath);
        }
    }
    
    /**
     * Tries the name, then appends "(1)", "(2)" and so on, at most once per map entry. Example:
     * the values already hold base and base(1), so size is 2; pass 0 finds base and moves to
     * base(1), and pass 1 finds base(1) and moves to base(2), which is the result. An empty map
     * returns the name unchanged.
     */
    protected String uniqueRemoteName(String path) {
        if (this.localToRemote == null) {
            return "";
        } else {
            String newPath = path;
            int size = this.localToRemote.size();
            int i = 0;
            while (i < size) {
                //如果这个备份路径已经存在,要重新命名
                if (this.localToRemote.containsValue(newPath)) {
                    newPath = path + "(" + (i + 1) + ")";
                }
                i++;
            }
            return newPath;
        }
    }
    
    /**
     * Rebuilds all in-memory state from a fresh query, so earlier in-memory additions are replaced
     * rather than merged.
     */
    public void load() {
        remotePaths = new ArrayList<String>();
        localToRemote = new HashMap<String, String>();
        localPaths = new ArrayList<String>();

        ContentResolver cr = context.getContentResolver();
        Uri backupInfoUri = BackupFilePathsUri.uriForBduss(AccountUtils
                .getInstance().getBduss());
        Cursor cursor = null;
        try {
            cursor = cr.query(backupInfoUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int idxOfLocal = cursor
                            .getColumnIndex("local_path");
                    int idxOfRemote = cursor
                            .getColumnIndex("remote_path");
                    String localPath = cursor.getString(idxOfLocal);
                    String remotePath = cursor.getString(idxOfRemote);
                    //加入本地列表
                    localPaths.add(localPath);
                    // Only rows read earlier are in the map at this point, so the generated name
                    // is unique against those rows alone.
                    if (TextUtils.isEmpty(remotePath)) {
                        String baseName = remoteDirPrefix + "/"
                                + new File(localPath).getName();
                        remotePath = this.uniqueRemoteName(baseName);
                        ContentValues cv = new ContentValues();
                        cv.put("remote_path",
                                remotePath);
                        cr.update(backupInfoUri, cv,
                                "local_path"
                                        + "=?", new String[] { localPath });
                    }
                    this.localToRemote.put(localPath, remotePath);
                } while (cursor.moveToNext());
                //剔除嵌套目录
                this.remotePaths.addAll(this.removeNestedPaths(localPaths));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Example: the map holds /s/A -> R and localPath is /s/A/b/c.txt. Parent /s/A/b is not a key,
     * so relativePath becomes "b/"; then /s/A matches and R/b/c.txt is added. The walk stops early
     * once it has found as many targets as there are map entries. With no matching ancestor, the
     * single fallback is the prefix plus the file name; before load the result is empty.
     */
    public ArrayList<String> getRemotePathsFor(String localPath) {
        ArrayList<String> remotePaths = new ArrayList<String>();
        if (null != this.localToRemote) {
            File localFile = new File(localPath);
            File parent = localFile.getParentFile();
            String relativePath = "";
            //往上遍历父目录;
            //将本地目录变更成远程目录，并加入到远程队列
            while (parent != null) {
                String parentPath = parent.getAbsolutePath();
                //父目录是已保存的备份目录
                if (this.localToRemote.containsKey(parentPath)) {
                    String prefix = this.localToRemote.get(parentPath);
                    String remotePath = prefix + "/" + relativePath
                            + localFile.getName();
                    remotePaths.add(remotePath);
                }
                // This is prepended after the check, so a match on a parent uses only the folders
                // below it.
                relativePath = parent.getName() + "/" + relativePath;
                
                //当对应远程路径数量与本地列表数量一致，跳出循环
                if (remotePaths.size() >= this.localToRemote.size()) {
                    break;
                }
                parent = parent.getParentFile();
            }
            //如果路径已经有替代，则不加入；没有替代，则加入 remote/localname
            if (remotePaths.size() <= 0) {
                remotePaths.add(remoteDirPrefix + "/" + localFile.getName());
            }
        }
        return remotePaths;
        
    }
    
    /**
     * Requires load to have run, since it calls clear on the three fields before nulling them.
     */
    public void clear() {
        this.remotePaths.clear();
        this.localToRemote.clear();
        this.localPaths.clear();

        this.remotePaths = null;
        this.localToRemote = null;
        this.localPaths = null;
    }
    
}
