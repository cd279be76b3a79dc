/*
 * Abstracts looking up a plugin's stored transfer task; the processor factory treats a null result
 * as never downloaded.
 */
package com.baidu.netdisA.dynamic.base.transfer.download;

import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.transfer.task.TransferTask;

public interface IPluginDownloadTaskGenerator {
  public TransferTask generateTask(PluginInfo pluginInfo);
}
