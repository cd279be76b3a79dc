/*
 * Decides how to handle a plugin download request: the generator looks up any stored task,
 * resolveState classifies it, and buildProcessor maps that class to a processor. No task yields a
 * processor that inserts a new row. An unfinished or mismatched task yields one that deletes and
 * recreates it. A finished task whose file matches the expected MD5 yields no processor and is
 * reported to the listener instead.
 */
package com.baidu.netdisA.dynamic.base.transfer.download;

import android.text.TextUtils;

import com.baidu.netdisA.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.io.File;

public class PluginDownloadProcessorFactory {
  private final IPluginDownloadTaskGenerator taskGenerator;
  private IDownloadPluginListener listener;

  public PluginDownloadProcessorFactory(IPluginDownloadTaskGenerator taskGenerator,
      IDownloadPluginListener listener) {
    this.taskGenerator = taskGenerator;
    this.listener = listener;
  }

  /**
   * 检查插件/下载任务状态
   * @return 100表示未下载过, 应该插入一条新纪录; 0表示已经下载完成, 无需重新下载; 其它值表示存在下载任务, 但未完成, 继续下载
   */
  private int resolveState(final PluginInfo pluginInfo, final TransferTask task) {
    if (task == null) {
      return 100;
    }
    // Only state 110 counts as finished; any other state, or a missing file, falls through to 101
    // so the download restarts.
    if (task.state == 110) {
      File file = new File(task.getLocalUrl());
      if (file.exists()) {
        // 验证MD5, 如果MD5不一致, 仍旧需要重新下载
        String md5 = EncodeUtil.getFileMd5(task.getLocalUrl());
        // Comparison ignores case, so an expected "ABC" matches a computed "abc"; an empty hash
        // from an unreadable file forces 101.
        if (TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(pluginInfo.fileMd5)) {
          return 101;
        }
        return 0;
      }
    }
    return 101;
  }

  private Processor buildProcessor(final PluginInfo pluginInfo, final TransferTask task) {
    final int state = resolveState(pluginInfo, task);
    // No separator is inserted, so a value of "dir/" gives "dir/default.dynamic".
    final String savePath = pluginInfo.getDownloadUrl() + "default.dynamic";
    new StringBuilder(" DP DBG createProcessor  state:").append(state).append("  defaultPath:").append(savePath);
    Processor processor = null;
    if (state == 100) {
      // 新插件
      processor = new PluginDownloadNewTaskProcessor(pluginInfo.pluginId, pluginInfo.downloadUrl, savePath);
    } else if (state == 101) {
      // 存在插件信息, 且下载任务并未完成
      processor = new PluginDownloadNewExistTaskProcessor(task, pluginInfo.pluginId, pluginInfo.downloadUrl, savePath);
    } else if (state == 0) {
      // 已下载
      if (listener != null) {
        // Codes 0, 0 signal that the plugin is already present; the caller gets a null processor
        // alongside this callback.
        listener.onDownloadError(pluginInfo.pluginId, 0, 0);
      }
    }
    return processor;
  }

  public Processor createProcessor(final PluginInfo pluginInfo) {
    // Either null input returns null without calling the listener.
    if (pluginInfo == null || taskGenerator == null) {
      return null;
    }
    final TransferTask task = taskGenerator.generateTask(pluginInfo);
    return buildProcessor(pluginInfo, task);
  }
}
