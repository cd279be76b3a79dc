/*
 * Contract for sending a list of files together with an integer share argument.
 */
package com.baidu.netdisA.cloudp2p.service;

import java.util.ArrayList;

public interface ISendFilesSplitToGroups {
	void sendFiles(ArrayList<?> files, int share);
}
