/*
 * Counts records added, updated and deleted on the server and on the client, separately for
 * contacts, groups and group members; the sync manager hands them to the listener and logs them in
 * end().
 */
package com.baidu.pimcontact.contact.business.worker;

public class SyncResults {
	public boolean active = false;
	public SyncResult Contact = new SyncResult();
	public SyncResult Group = new SyncResult();
	public SyncResult Member = new SyncResult();

	/**
	 * An inner, non-static class, so each instance belongs to an enclosing SyncResults.
	 */
	public class SyncResult {
		public SyncResult() {
			this.server_add = 0;
			this.server_update = 0;
			this.server_delete = 0;
			this.client_add = 0;
			this.client_update = 0;
			this.client_delete = 0;
		}
		public int server_add;
		public int server_update;
		public int server_delete;
		public int client_add;
		public int client_update;
		public int client_delete;
	}
}
