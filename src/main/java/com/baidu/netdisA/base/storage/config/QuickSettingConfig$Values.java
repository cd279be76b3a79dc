package com.baidu.netdisA.base.storage.config;

public interface QuickSettingConfig$Values {
}
