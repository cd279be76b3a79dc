/*
 * Builds content URIs for cached cloud files under cloudfiles/files: the whole list, one category,
 * one server path, a directory or its files, one file id, and one fsid. Most of them carry the
 * account's bduss, passed through Uri.encode before appendQueryParameter. The getters read path
 * segment 3 back, relying on the fixed segment layout the builders produce.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.file.FileUtils;

public class CloudFiles implements BaseColumns, CloudFileContract.FilesColumns {

	private static final Uri filesUri = CloudFileContract.baseUri.buildUpon().appendPath("files")
			.build();

	/**
	 * Both orders put directories (isdir 1) before files. COLLATE LOCALIZED is Android's
	 * locale-aware SQLite collator.
	 */
	public static final String SORT_BY_MTIME = "isdir DESC, server_mtime DESC";
	public static final String SORT_BY_NAME = "isdir DESC, file_name COLLATE LOCALIZED ASC";
	public static final String DEFAULT_SORT_ORDER = SORT_BY_MTIME;

	public static Uri buildCategoryUri(int category, String bduss) {
		return filesUri.buildUpon().appendPath("category").appendPath(String.valueOf(category))
				.appendPath("files").appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}

	public static Uri buildFilesUri(String bduss) {
		return filesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}

	/**
	 * Uri.encode runs before appendPath encodes again, so a value like /a/b stays one segment.
	 * getServerPath decodes it back from index 3 (cloudfiles, files, serverpath, path).
	 */
	public static Uri buildServerPathUri(String serverPath, String bduss) {
		String encodedPath = Uri.encode(serverPath);
		return filesUri.buildUpon().appendPath("serverpath").appendPath(encodedPath).appendQueryParameter(
				"bduss", Uri.encode(bduss)).build();
	}

	public static String getServerPath(Uri uri) {
		return Uri.decode(uri.getPathSegments().get(3));
	}

	/**
	 * Parses segment index 3 as an int, so a missing segment throws IndexOutOfBoundsException and
	 * a non-numeric one throws NumberFormatException.
	 */
	public static int getIdFromUri(Uri uri) {
		return Integer.parseInt(uri.getPathSegments().get(3));
	}

	public static Uri buildFileUri(String fileId) {

		return filesUri.buildUpon().appendPath(fileId).build();
	}

	/**
	 * Adding the separator makes /a and /a/ produce the same URI, and getDirectoryPathFromUri then
	 * returns /a/ for both.
	 */
	public static Uri buildDirectoryUri(String path, String bduss) {
		/*
		 * 目录路径末尾补全分隔符
		 */
		if (!path.endsWith(FileUtils.SEPARATOR)) {
			path += FileUtils.SEPARATOR;
		}
		return filesUri.buildUpon().appendPath("directory").appendPath(Uri.encode(path)).appendQueryParameter(
				"bduss", Uri.encode(bduss)).build();
	}

	public static Uri buildFsidUri(String fsid) {
		return filesUri.buildUpon().appendPath("fsid").appendPath(fsid).build();
	}

    /**
     * path 在这里应该保证正确性
     */
    public static Uri buildDirectoryFilesUri(String path, String bduss) {

        // Unlike buildDirectoryUri, this adds no separator, so /a and /a/ give different URIs. The
        // path is still segment 3, followed by files.
        return filesUri.buildUpon().appendPath("directory").appendPath(Uri.encode(path)).appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();

    }

	public static String getDirectoryPathFromUri(Uri uri) {
		return Uri.decode(uri.getPathSegments().get(3));
	}

}
