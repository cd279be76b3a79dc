/*
 * Static helpers for local files built on java.io.File: readable sizes, copy, move, rename and
 * delete, directory size and emptiness checks, and slicing path strings at separators and dots.
 * Most String overloads reject null or empty input, wrap the path in a File and pass it to the
 * File overload. Deletion recurses through deleteRecursively and deleteDirectory calling each
 * other. moveFile is copyFile followed by deleting the source. The copy methods catch
 * FileNotFoundException and IOException and report them as false.
 */
package com.baidu.netdisA.kernel.file;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.LinkedList;

public class FileUtils {

    public static final String SEPARATOR = File.separator;

    /**
     * Formats with the caller's NumberFormat, then drops everything from the first ".0" onward
     * when that substring appears.
     */
    private static String formatNumber(double d, NumberFormat format) {
        String n = format.format(d);
        if (n.indexOf(".0") != -1) {
            n = n.substring(0, n.indexOf(".0"));
        }
        return n;
    }

    /**
     * Picks B, KB, MB or GB by dividing by 1024 per step and keeps at most one fraction digit in
     * the default locale. For example, 1536 gives "1.5KB" and 500 gives "500B". Values under 1024,
     * negatives included, print as plain bytes.
     */
    public static final String formatSize(long size) {
        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(1);
        String r = "";
        if (size < 1024) {
            r = size + "B";
        } else if (size < 1024 * 1024) {
            r = formatNumber((float) size / 1024, f) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            r = formatNumber((float) size / 1024 / 1024, f) + "MB";
        } else {
            r = formatNumber((float) size / 1024 / 1024 / 1024, f) + "GB";
        }
        return r;
    }

    /**
     * Deletes a directory's contents depth-first and removes the directory itself only when
     * delRoot is set. A null, missing or non-directory argument is ignored, so a plain file passed
     * here is never deleted.
     */
    public static void deleteRecursively(File file, boolean delRoot) {
        if ((file == null) || !file.exists() || !file.isDirectory()) {
            return;
        }

        // isDirEmpty also returns true when listFiles gives null, so the loop below only runs when
        // listFiles returned an array.
        if (isDirEmpty(file)) {
            if (delRoot) {
                file.delete();
            }
            return;
        }

        File[] fArr = file.listFiles();
        for (int i = 0; i < fArr.length; i++) {
            if (fArr[i].isFile()) {
                deleteFile(fArr[i]);
            } else {
                // Non-file entries go through deleteDirectory, which calls back into this method
                // with delRoot true; that is the recursion.
                deleteDirectory(fArr[i]);
            }
        }

        // File.delete only removes an empty directory, so the root goes after its children. A
        // child that failed to delete keeps the root in place.
        if (delRoot) {
            file.delete();
        }
    }

    /*
     * copy a file to internal memory nam are absolute path
     */
    public static boolean copyToInternal(Context ctx, String fullpath, String nam) {
        // Copies fullpath into a file named nam in the app's private files directory. MODE_PRIVATE
        // replaces any existing file of that name. Returns true only after the whole stream is
        // copied; empty arguments or a caught I/O failure give false.
        boolean res = false;

        if (TextUtils.isEmpty(fullpath) || TextUtils.isEmpty(nam)) {
            return res;
        }
        new StringBuilder("copy file to ").append(fullpath).append(" ").append(nam);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(fullpath));
            fos = ctx.openFileOutput(nam, Context.MODE_PRIVATE);

            byte[] buffer = new byte[10240];

            // Copies in 10240-byte chunks until read returns -1 and writes only the len bytes
            // actually read each time.
            int len = fis.read(buffer);
            while (len != -1) {
                fos.write(buffer, 0, len);
                len = fis.read(buffer);
            }

            res = true;
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }

        return res;
    }

    public static boolean deleteFile(File file) {
        boolean ret = false;

        if (file == null) {
            return ret;
        }
        // Returns whatever File.delete reports, so it works for files and empty directories alike.
        ret = file.delete();

        new StringBuilder("delete :").append(file.getAbsolutePath()).append("|").append(ret);
        return ret;
    }

    public static boolean copyFile(File src, File dest) {
        boolean res = false;

        // check src and dest existance
        if (src == null || dest == null || !src.exists() || src.isDirectory()
                || (dest.exists() && dest.isFile())) {
            return res;
        }

        File desPar = dest.getParentFile();
        // Creates missing parent directories of dest first; if mkdirs fails, the open below fails
        // instead.
        if (desPar != null && !desPar.exists()) {
            desPar.mkdirs();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);

            byte[] buffer = new byte[10240];

            int len = fis.read(buffer);
            while (len != -1) {
                fos.write(buffer, 0, len);
                len = fis.read(buffer);
            }
            res = true;
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }

        return res;
    }

    public static boolean deleteFile(String path) {
        boolean ret = false;

        if (TextUtils.isEmpty(path)) {
            return ret;
        }
        ret = deleteFile(new File(path));

        return ret;
    }

    public static boolean isFileModified(String path, long modified) {
        // Assumes modified by default. Only an existing file whose lastModified equals the given
        // value returns false; a null path or a missing file returns true.
        boolean isModified = true;
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.lastModified() == modified) {
                isModified = false;
            }
        }
        return isModified;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }

        boolean rlt = false;

        File old = new File(oldPath);
        if (old.exists()) {
            File newF = new File(newPath);
            if (newF.exists()) {
                if ((old.isFile() != newF.isFile()) && (old.isDirectory() != newF.isDirectory())) {
                    rlt = old.renameTo(newF);
                }
            } else {
                // A missing source skips both branches and returns false.
                rlt = old.renameTo(newF);
            }
        }

        return rlt;
    }

    public static void deleteDirectory(File dir) {
        deleteRecursively(dir, true);
    }

    public static void clearDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File dir = new File(path);
        // Empties the directory but keeps it; each subdirectory is removed entirely through
        // deleteDirectory.
        if (!dir.exists() || !dir.isDirectory() || isDirEmpty(dir)) {
            return;
        }
        File[] fArr = dir.listFiles();
        if (fArr == null) {
            return;
        }

        for (File f : fArr) {
            if (f.isFile()) {
                deleteFile(f);
            } else {
                deleteDirectory(f);
            }
        }
    }

    public static boolean moveFile(File source, File dest) {
        boolean res = true;
        // Since copyFile refuses an existing destination file, moving onto one returns false and
        // leaves the source untouched.
        if (copyFile(source, dest)) {
            res = source.delete();
            // If delete reports failure but the source is gone anyway, the move still counts as
            // done. If the source remains, false is returned even though dest already holds the
            // copy.
            if (!res) {
                res = !source.exists();
            }
        } else {
            res = false;
        }
        return res;
    }

    public static boolean copyFile(String source, String dest) {
        boolean res = false;

        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest)) {
            return res;
        }
        new StringBuilder("copy file to ").append(source).append(" ").append(dest);
        res = copyFile(new File(source), new File(dest));

        return res;
    }

    public static boolean isDirEmpty(File dir) {
        boolean res = false;
        File[] fArr;
        // Only an existing directory can be empty, so null, missing paths and files return false.
        // A null listFiles result counts as empty.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return res;
        }
        fArr = dir.listFiles();
        res = fArr == null || fArr.length <= 0;

        return res;
    }

    public static boolean isDirEmpty(String path) {
        boolean res = false;
        if (TextUtils.isEmpty(path)) {
            return res;
        }

        res = isDirEmpty(new File(path));

        return res;
    }

    public static boolean moveFile(String oldPath, String newPath) {
        boolean ret = false;

        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return ret;
        }

        ret = moveFile(new File(oldPath), new File(newPath));

        return ret;
    }

    public static String stripExtension(String str) {
        // Uses the last dot anywhere in the string, so a dot in a directory name counts too.
        // "a.tar.gz" gives "a.tar", a string with no dot comes back unchanged, and null input
        // throws.
        int pos = str.lastIndexOf("."); // $NON-NLS-1$
        return pos < 0 ? str : str.substring(0, pos);
    }

    /**
     * @brief 根据路径及默认值获取具体的文件名称
     */
    public static final String getFileNameOrDefault(String path, String defaultStr) {
        // With no separator the default comes back, not the path. "/sd/a.txt" gives "a.txt",
        // "a.txt" gives defaultStr, and a trailing separator gives "".
        String result = defaultStr;
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(File.separator);
            if (index != -1) {
                result = path.substring(index + 1);
            }
        }
        return result;
    }

    public static boolean canWriteTo(File dir) {
        // Tests writability by creating a file named after the current time in milliseconds and
        // deleting it in finally. Only an IOException counts as failure, so a name that already
        // exists still returns true.
        File file = new File(dir, System.currentTimeMillis() + "");
        try {
            file.createNewFile();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            file.delete();
        }
    }

    /**
     * 获取文件夹大小
     * 
     * @param folder
     * @return
     */
    public static long getFolderSize(File folder) {
        long length = 0;

        if (folder == null) {
            return length;
        }

        if (!folder.isDirectory()) {
            return folder.length();
        }

        // Walks the tree breadth-first with a queue instead of recursion. The top level is summed
        // here and subdirectories are queued for the loop below.
        LinkedList<File> dirList = new LinkedList<File>();
        File[] files = folder.listFiles();
        if (files == null) {
            return length;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) {
                continue;
            }
            if (files[i].isDirectory()) {
                dirList.add(files[i]);
            } else {
                length += files[i].length();
            }
        }

        File temp_dir;
        while (!dirList.isEmpty()) {
            temp_dir = dirList.removeFirst();
            if (temp_dir == null) {
                continue;
            }

            if (temp_dir.isDirectory()) {
                files = temp_dir.listFiles();
                // A directory that cannot be listed adds nothing and is skipped.
                if (files == null) {
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i] == null) {
                        continue;
                    }
                    if (files[i].isDirectory()) {
                        dirList.add(files[i]);
                    } else {
                        length += files[i].length();
                    }
                }
            } else {
                length += temp_dir.length();
            }
        }

        return length;
    }

    /**
     * 获取文件名
     * 
     * @param fullPath
     * @return
     */
    public static String getFileName(String fullPath) {
        // Takes everything after the last separator. With no separator, lastIndexOf gives -1 and
        // the whole string is returned; null or empty input gives null.
        String fileName = null;
        if (!TextUtils.isEmpty(fullPath)) {
            fileName = fullPath.substring(fullPath.lastIndexOf(FileUtils.SEPARATOR) + 1);
        }
        return fileName;
    }

    /**
     * The absolute form of a path, with "." and ".." resolved where the file system allows.
     */
    public static String getFullPath(String path) {
        File file = new File(path);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public static String joinPath(String path1, String path2) {
        // Adds a separator only when path1 lacks a trailing one, so ("/a", "b") and ("/a/", "b")
        // both give "/a/b". path2 is appended as it is, and a null path1 throws.
        StringBuilder sb = new StringBuilder();
        sb.append(path1);
        if (!path1.endsWith(FileUtils.SEPARATOR)) {
            sb.append(FileUtils.SEPARATOR);
        }
        sb.append(path2);

        return sb.toString();
    }

    /**
     * 先判断两个路径的长度，如果长度相同，说明是两个同一级的路径，返回0，否则赋值flag为之为1或者-1，0为长的那个负
     * 
     * @param path1
     * @param path2
     * @return 上述的flag
     */
    public static int comparePaths(String path1, String path2) {
        // Returns -1 when path1 has more segments and its leading segments equal all of path2's, 1
        // when path2 has at least as many and path1's segments all match, else 0. For example,
        // "/a/b" and "/a" split into ["", "a", "b"] and ["", "a"], both shared segments match, so
        // -1. "/ab" and "/a" have two segments each, so flag is 1, but "ab" differs from "a", so
        // 0.
        int flag = 0;
        if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
            return flag;
        }

        // 判断路径的长度，如果一样说明是同一级
        int length1 = path1.length();
        int length2 = path2.length();
        // Equal string lengths return 0 without any comparison, whether or not the text matches.
        if (length1 != length2) {
            String[] dirArray1 = path1.split(FileUtils.SEPARATOR); // 由于这里是怕切割路径的，所以用/
            String[] dirArray2 = path2.split(FileUtils.SEPARATOR); // 由于这里是怕切割路径的，所以用/
            int size = 1;
            if (dirArray1.length > dirArray2.length) {
                size = dirArray2.length;
                flag = -1;
            } else {
                size = dirArray1.length;
                flag = 1;
            }
            for (int i = 0; i < size; i++) {
                if (!dirArray1[i].equals(dirArray2[i])) {
                    return 0;
                }
            }
        }
        return flag;
    }

    public static boolean fileExists(String path) {
        boolean result = false;

        if (TextUtils.isEmpty(path)) {
            return result;
        }

        File temp = new File(path);
        return temp.exists();
    }

    /**
     * 返回父文件路径，不包含分隔符 示例 - 传入的路径："/storage/sdcard0/脱敏.mp3" - 返回："/storage/sdcard0" - 传入的路径："/脱敏.mp3" - 返回：""
     *
     * @param filePath
     * @return
     */
    public static String getParentPath(String filePath) {
        // A path with no separator gives "", the same as null or empty input.
        String name = "";
        if (TextUtils.isEmpty(filePath)) {
            return name;
        }

        int index = filePath.lastIndexOf(FileUtils.SEPARATOR);
        if (index != -1) {
            name = filePath.substring(0, index);
        }
        return name;
    }

    public static boolean renameFileCreatingParents(String originPath, String altPath) {
        if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(altPath)) {
            return false;
        }

        boolean rlt = false;

        // Unlike renameFile, this does not check for an existing target. It creates missing parent
        // directories of altPath, then returns the renameTo result.
        File old = new File(originPath);
        if (old.exists()) {
            File newF = new File(altPath);
            File parDirF =
                    newF.getParentFile();
            if (parDirF != null && !parDirF.exists()) { // 不存在上级目录
                parDirF.mkdirs();
            }
            rlt = old.renameTo(newF);
        }

        return rlt;
    }

    /**
     * 获取filePath最后“.”之前的字符串
     * 
     * @param filePath
     * @return
     */
    public static String getPathWithoutExtension(@Nullable String filePath) {
        // Unlike stripExtension, a path with no dot gives "" rather than the input. The last dot
        // anywhere is used, including one in a directory name.
        String name = "";

        if (TextUtils.isEmpty(filePath)) {
            return name;
        }

        int idx = filePath.lastIndexOf('.');
        if (idx != -1) {
            name = filePath.substring(0, idx);
        }

        return name;
    }

    /**
     * 获取父目录路径，包含最后一个分隔符，如：文件名为： "/storage/sdcard0/file.txt" 将返回“/storage/sdcard0/” 文件名为： "file.txt" 将返回“”
     * 
     * @return
     */
    public static String getParentDirWithSeparator(String nam) {
        // Null or empty input also gives "".
        String dir = "";

        if (TextUtils.isEmpty(nam)) {
            return dir;
        }

        int idx = nam.lastIndexOf(FileUtils.SEPARATOR);
        if (idx != -1) {
            dir = nam.substring(0, idx + 1);
        }

        return dir;
    }

    /**
     * 获取第一个“:”之后到最后一个分隔符（包含）为止的路径.
     * 
     * @param des
     * @return
     */
    public static String getMiddlePath(String des) {
        // For example, in "disk:/a/b/c.txt" the colon is at 4 and the last separator at 9, giving
        // "/a/b/". With no colon before the last separator the result starts at 0; with no
        // separator at all it is null. The result is trimmed.
        if (TextUtils.isEmpty(des)) {
            return null;
        }

        int idx = des.lastIndexOf(FileUtils.SEPARATOR);
        int firstIndex = des.indexOf(":");

        String nam = null;

        if (idx != -1 && firstIndex != -1 && idx > firstIndex) {
            nam = des.substring(firstIndex + 1, idx + 1).trim();
        } else if (idx > -1) {
            nam = des.substring(0, idx + 1).trim();
        }

        return nam;
    }

    /**
     * Keeps the dot and uses the last dot in the whole string. No dot gives "", and null gives
     * null; getExtensionWithoutDot differs only by dropping the dot.
     */
    public static String getExtension(String filePath) {
        if (filePath == null) {
            return null;
        } else {
            int index = filePath.lastIndexOf(".");
            return index >= 0 ? filePath.substring(index) : "";
        }
    }

    public static String getExtensionWithoutDot(String filePath) {
        if (filePath == null) {
            return null;
        } else {
            int index = filePath.lastIndexOf(".");
            return index >= 0 ? filePath.substring(index + 1) : "";
        }
    }

    /**
     * 获取文件名扩展名
     * 
     * @param fileName
     * @return
     */
    public static String getFileExtension(String fileName) {
        // Requires a separator, so a bare "a.mp3" gives "" while "/sd/a.mp3" gives ".mp3". Only
        // the part after the last separator is searched, so dots in directory names are ignored.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        // 去掉路径
        String pureName = "";
        int idx = fileName.lastIndexOf(FileUtils.SEPARATOR);
        if (idx != -1) {
            pureName = fileName.substring(idx + 1);
        } else {
            return "";
        }

        int point = pureName.lastIndexOf(".");
        // 如果没有.，则认为没有扩展名
        if (point < 0) {
            return "";
        }
        return pureName.substring(point);
    }

    /**
     * 获取Uri
     * 
     * @param nam
     * @return
     */
    public static Uri getFileUri(String nam) {
        // Returns a file Uri only for a path that exists when called; otherwise, and for empty
        // input, null.
        Uri fileUri = null;
        if (!TextUtils.isEmpty(nam)) {
            File file = new File(nam);
            if (file != null && file.exists()) {
                fileUri = Uri.fromFile(file);
            }
        }
        return fileUri;
    }
}
