package com.baidu.netdisA.base.storage.config;

public interface ServerConfigKey$GlobalServerEncryptConfigKey$Private {
}
