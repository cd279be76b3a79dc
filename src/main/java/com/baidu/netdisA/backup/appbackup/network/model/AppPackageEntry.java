/*
 * Display name and package name pair, used both as the payload of a backup submission and as the
 * rows saved to the local backup records.
 */
package com.baidu.netdisA.backup.appbackup.network.model;

import com.google.gson.annotations.SerializedName;

public class AppPackageEntry {

	@SerializedName("name")
	public String name;
	
	@SerializedName("package")
	public String packageName;
	
	public AppPackageEntry(String name, String packageName){
		this.name=name;
		this.packageName=packageName;
	}
}
