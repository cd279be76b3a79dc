/*
 * Builds the SQLite schema for cached cloud files by assembling CREATE statements in
 * StringBuilders and running each through execSQL. onCreate creates the cachefilelist, refresh,
 * task, failed-list and recycle-bin tables, plus indexes and two triggers on cachefilelist that
 * keep a directory's descendants in step when it is deleted or renamed. getUpgradeStep maps a
 * stored schema version to its ChainedVersion step.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;

public class CloudFileDatabase implements IDatabaseOpenable {

	/**
	 * Only onCreate calls this here, with cachefilelist. It is a plain CREATE TABLE without IF NOT
	 * EXISTS, so execSQL throws SQLException if the table already exists.
	 */
	private void createFilesTable(SQLiteDatabase db, String tableName) {
		StringBuilder filesTable = new StringBuilder();
		filesTable.append("CREATE TABLE ").append(tableName).append(" (");

		filesTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		/*
		 * 必选，文件唯一标识
		 */
		filesTable.append("fid").append(" TEXT not null,");

		/*
		 * 必选，文件所在路径
		 */
		filesTable.append("server_path").append(" TEXT not null,");

		/*
		 * 必选，文件名
		 */
		filesTable.append("file_name").append(" TEXT not null,");

		/*
		 * 1 为文件夹
		 */
		filesTable.append("isdir").append(" INTEGER NOT NULL DEFAULT 0,");

		filesTable.append("state").append(" INTEGER NOT NULL DEFAULT 0,");

		filesTable.append("file_category").append(" INTEGER NOT NULL DEFAULT -1,");

		filesTable.append("file_property").append(" INTEGER NOT NULL DEFAULT -1,");

		/*
		 * 可选，父目录路径
		 */
		filesTable.append("parent_path").append(" TEXT,");

		/*
		 * 可选，分片文件MD5 列表
		 */
		filesTable.append("blocklist").append(" TEXT,");

		/*
		 * 可选，文件MD5
		 */
		filesTable.append("file_md5").append(" TEXT,");

		/*
		 * 可选，文件s3Handle
		 */
		filesTable.append("s3_handle").append(" TEXT,");

		/*
		 * 可选，文件大小
		 */
		filesTable.append("file_size").append(" INTEGER,");

		/*
		 * 可选，文件创建时间
		 */
		filesTable.append("server_ctime").append(" INTEGER,");

		/*
		 * 可选，文件修改时间
		 */
		filesTable.append("server_mtime").append(" INTEGER,");

		/*
		 * 可选，客户端创建时间
		 */
		filesTable.append("client_ctime").append(" INTEGER,");

		/*
		 * 可选，客户端修改时间
		 */
		filesTable.append("client_mtime").append(" INTEGER,");

		// Inserting a row whose server_path already exists deletes the old row and inserts the new
		// one instead of failing. server_path therefore acts as the key, and _id is not stable
		// across re-inserts.
		filesTable.append("UNIQUE(").append("server_path").append(") ON CONFLICT REPLACE");
		filesTable.append(")");

		db.execSQL(filesTable.toString());
	}

	/**
	 * Uses fixed index names with no IF NOT EXISTS, so running this twice, or before cachefilelist
	 * exists, makes execSQL throw.
	 */
	private void createIndexes(SQLiteDatabase db) {
		db.execSQL("CREATE INDEX PARENT_PATH ON cachefilelist(parent_path)");
		db.execSQL("CREATE INDEX FILE_ID ON cachefilelist(fid)");
		db.execSQL("CREATE INDEX FILE_SERVER_PATH ON cachefilelist(server_path)");
		db.execSQL("CREATE INDEX FILE_NAME ON cachefilelist(file_name)");
		db.execSQL("CREATE INDEX FILE_SERVER_MTIME ON cachefilelist(server_mtime)");
		db.execSQL("CREATE INDEX FILE_CATEGORY ON cachefilelist(file_category)");
		db.execSQL("CREATE INDEX FILE_IS_DIRECTORY ON cachefilelist(isdir)");
	}

    /**
     * Unlike the files table, this uses IF NOT EXISTS, so calling it on a database that already
     * has filemanager_tasks changes nothing.
     */
    private void createTasksTable(SQLiteDatabase db) {
        StringBuilder taskTables = new StringBuilder();
        taskTables.append("CREATE TABLE IF NOT EXISTS ").append("filemanager_tasks").append("(");

        // _id 列 int
        taskTables.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        // task id
        taskTables.append("task_id").append(" INTEGER,");
        // 任务类型
        taskTables.append("task_opera").append(" INTEGER,");
        // 任务结果
        taskTables.append("task_error").append(" INTEGER,");
        // 任务状态
        taskTables.append("task_status").append(" TEXT,");
        // 总数和进度
        taskTables.append("total").append(" INTEGER,");
        // Because of UNIQUE(task_id) ON CONFLICT REPLACE, inserting again for the same task_id
        // replaces its row rather than adding a second one.
        taskTables.append("progress").append(" INTEGER,");
        // 设置唯一
        taskTables.append("UNIQUE(").append("task_id").append(") ON CONFLICT REPLACE)");

        db.execSQL(taskTables.toString());
    }

    /**
     * The composite UNIQUE with REPLACE allows one row per task_id and from_file_path pair. For
     * example, two inserts for task 7 with from_file_path /a.txt leave only the later row, while
     * /b.txt in the same task gets its own row.
     */
    private void createFailedListTable(SQLiteDatabase db) {
        StringBuilder failedListTable = new StringBuilder();
        failedListTable.append("CREATE TABLE IF NOT EXISTS ").append("file_manager_failed_list").append("(");

        // _id 列 int
        failedListTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        failedListTable.append("task_id").append(" INTEGER,");

        failedListTable.append("from_file_path").append(" TEXT,");
        failedListTable.append("from_file_size").append(" INTEGER,");
        // SQLite gives the declared type BIG INTEGER integer affinity because the name contains
        // INT, so these ctime values are stored like the INTEGER columns.
        failedListTable.append("from_file_ctime").append(" BIG INTEGER,");
        failedListTable.append("from_file_isdir").append(" INTEGER,");

        failedListTable.append("to_file_path").append(" TEXT,");
        failedListTable.append("to_file_size").append(" INTEGER,");
        failedListTable.append("to_file_ctime").append(" BIG INTEGER,");
        failedListTable.append("to_file_isdir").append(" INTEGER,");

        failedListTable.append("failed_type").append(" INTEGER,");

        // task_id 与 from_file_path 联合唯一
        failedListTable.append("UNIQUE(").append("task_id").append(",");
        failedListTable.append("from_file_path").append(") ON CONFLICT REPLACE)");
        db.execSQL(failedListTable.toString());
    }

    /**
     * 回收站文件数据库table
     */
    private void createRecycleBinTable(SQLiteDatabase db) {

        // Repeats the cachefilelist columns and appends the thumbnail and left_time columns. It is
        // a plain CREATE TABLE, so it throws if recycle_bin_files already exists.
        StringBuilder recycleBinFilesTable = new StringBuilder();
        recycleBinFilesTable.append("CREATE TABLE ").append("recycle_bin_files").append(" (");

        recycleBinFilesTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

        recycleBinFilesTable.append("fid").append(" TEXT not null,");

        recycleBinFilesTable.append("server_path").append(" TEXT not null,");

        recycleBinFilesTable.append("file_name").append(" TEXT not null,");

        recycleBinFilesTable.append("isdir").append(" INTEGER NOT NULL DEFAULT 0,");

        recycleBinFilesTable.append("state").append(" INTEGER NOT NULL DEFAULT 0,");

        recycleBinFilesTable.append("file_category").append(" INTEGER NOT NULL DEFAULT -1,");

        recycleBinFilesTable.append("file_property").append(" INTEGER NOT NULL DEFAULT -1,");

        recycleBinFilesTable.append("parent_path").append(" TEXT,");

        recycleBinFilesTable.append("blocklist").append(" TEXT,");

        recycleBinFilesTable.append("file_md5").append(" TEXT,");

        recycleBinFilesTable.append("s3_handle").append(" TEXT,");

        recycleBinFilesTable.append("file_size").append(" INTEGER,");

        recycleBinFilesTable.append("server_ctime").append(" INTEGER,");

        recycleBinFilesTable.append("server_mtime").append(" INTEGER,");

        recycleBinFilesTable.append("client_ctime").append(" INTEGER,");

        recycleBinFilesTable.append("client_mtime").append(" INTEGER,");

        recycleBinFilesTable.append("small_thumb_url").append(" TEXT,");

        recycleBinFilesTable.append("large_thumb_url").append(" TEXT,");

        recycleBinFilesTable.append("left_time").append(" INTEGER,");

        // 此处与原有的 server_path 唯一约束不同
        recycleBinFilesTable.append("UNIQUE(").append("fid").append(") ON CONFLICT REPLACE");
        // With fid as the key, two rows may share a server_path, while re-inserting the same fid
        // replaces its row.
        recycleBinFilesTable.append(")");

        db.execSQL(recycleBinFilesTable.toString());
    }

    /**
     * Holds only fid, server_path and parent_path, all NOT NULL, so every insert must supply all
     * three. The plain CREATE TABLE throws if the table already exists.
     */
    private void createRefreshTable(SQLiteDatabase db) {

        StringBuilder refreshTable = new StringBuilder();
        refreshTable.append("CREATE TABLE ").append("refresh_directory_files").append(" (");

        refreshTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

        refreshTable.append("fid").append(" TEXT not null,");

        refreshTable.append("server_path").append(" TEXT not null,");

        refreshTable.append("parent_path").append(" TEXT not null,");

        // 此处与原有的 server_path 唯一约束相同
        refreshTable.append("UNIQUE(").append("server_path").append(") ON CONFLICT REPLACE");
        refreshTable.append(")");

        db.execSQL(refreshTable.toString());

    }

	/**
	 * After a directory row is deleted, removes every row whose parent_path starts with that
	 * directory's server_path plus a slash. Example: deleting /a takes the first length('/a')+1 =
	 * 3 characters of each parent_path, so rows under /a/ and /a/b/ go while /ab/ does not match.
	 * The prefix test reaches every depth in one statement.
	 */
	private void createDeleteTrigger(SQLiteDatabase db) {

		StringBuilder deleteTrigger = new StringBuilder();
		deleteTrigger.append("CREATE TRIGGER directories_delete");
		deleteTrigger.append(" AFTER DELETE ON ").append("cachefilelist");
		deleteTrigger.append(" FOR EACH ROW BEGIN");
		deleteTrigger.append(" DELETE FROM ").append("cachefilelist");
		// Relies on a directory's server_path having no trailing slash while its children's
		// parent_path ends with one. Deleting a row with isdir 0 removes nothing else.
		deleteTrigger.append(" WHERE old.").append("isdir").append("=1 AND ");
		deleteTrigger.append("substr(").append("parent_path").append(",1,length(old.");
		deleteTrigger.append("server_path").append(")+1)=old.").append("server_path").append("||'/';");
		deleteTrigger.append(" END;");

		db.execSQL(deleteTrigger.toString());
	}

	/**
	 * After an update on cachefilelist, if the old row was a directory and its server_path
	 * changed, rewrites server_path and parent_path of every descendant by swapping the old prefix
	 * for the new one. Example: renaming /a to /x turns child /a/b.txt into
	 * '/x'||substr('/a/b.txt',3) = /x/b.txt, and its parent_path /a/ into /x/.
	 */
	private void createMoveTrigger(SQLiteDatabase db) {
		StringBuilder moveTrigger = new StringBuilder();

		moveTrigger.append("CREATE TRIGGER directories_move");

		moveTrigger.append(" AFTER UPDATE ON ").append("cachefilelist");

		moveTrigger.append(" BEGIN");

		moveTrigger.append(" UPDATE ").append("cachefilelist");

		moveTrigger.append(" SET ").append("server_path").append("=");

		moveTrigger.append("new.").append("server_path");

		moveTrigger.append("||substr(");

		moveTrigger.append("server_path").append(",length(old.");

		moveTrigger.append("server_path").append(")+1),");

		moveTrigger.append("parent_path").append("=");

		moveTrigger.append("new.").append("server_path");

		moveTrigger.append("||substr(").append("parent_path");

		moveTrigger.append(",length(old.").append("server_path");

		moveTrigger.append(")+1)");

		// The path comparison keeps updates that change other columns, such as state, from
		// touching children. Only the old row's isdir is checked.
		moveTrigger.append(" WHERE old.").append("isdir").append("=1");

		moveTrigger.append(" AND old.").append("server_path");

		moveTrigger.append(" <> new.").append("server_path");

		moveTrigger.append(" AND substr(").append("parent_path");

		// A direct child matches only if its parent_path keeps the trailing separator, as in /a/
		// starting with /a/.
		moveTrigger.append(",1,length(old.").append("server_path");

		moveTrigger.append(")+1)=old.").append("server_path").append("||'/';");

		moveTrigger.append(" END;");

		db.execSQL(moveTrigger.toString());

	}

	/**
	 * Returns a new step object for each listed version and null for every other version, for
	 * example 7, 26 or 28.
	 */
	@Override
	public ChainedVersion getUpgradeStep(int currentVersion) {
		ChainedVersion upgradeVersion = null;
		switch (currentVersion) {
		case 2:
			upgradeVersion = new DropCacheFileListTableUpgrade();
			break;

		case 3:
			upgradeVersion = new AddCacheFileColumnsUpgrade();
			break;

		case 4:
			upgradeVersion = new RebuildCacheFileListUpgrade();
			break;

		case 5:
			upgradeVersion = new RecreateDirectoriesDeleteTriggerUpgrade();
			break;

		case 6:
			upgradeVersion = new CreateRefreshDirectoryUpgrade();
			break;

		case 9:
			upgradeVersion = new RecreateDirectoryTriggersUpgrade();
			break;

		case 16:
			upgradeVersion = new DropDirectoryIndexesUpgrade();
			break;

		case 22:
			upgradeVersion = new CreateTaskTablesUpgrade();
			break;

		case 25:
			upgradeVersion = new CreateRecycleBinTableUpgrade();
			break;

		case 27:
			upgradeVersion = new AddRecycleBinLeftTimeUpgrade();
			break;

		default:
			break;
		}
		return upgradeVersion;

	}

	/**
	 * cachefilelist must exist before createIndexes and the two triggers, which name it directly.
	 * The other tables do not depend on this order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		createFilesTable(db, "cachefilelist");

		createRefreshTable(db);

        createTasksTable(db);

        createFailedListTable(db);

		createIndexes(db);

		createDeleteTrigger(db);

		createMoveTrigger(db);

        createRecycleBinTable(db);

    }

	public interface Tables {
	}
}
