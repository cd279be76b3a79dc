/*
 * Each implementation builds one kind of quick setting item view, either plain or bound to a
 * backup setting.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;

interface QuickSettingItemFactory {

    BaseQuickSettingsItemView createItem();

    BaseQuickSettingsItemView createBackupItem();
}
