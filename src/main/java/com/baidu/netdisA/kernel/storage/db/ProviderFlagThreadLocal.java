/*
 * Per-thread Boolean tied to a provider; each thread first reads defaultFlag(), false here, which
 * subclasses may override.
 */
package com.baidu.netdisA.kernel.storage.db;

class ProviderFlagThreadLocal extends ThreadLocal<Boolean> {
    final BaseContentProvider provider;

    ProviderFlagThreadLocal(BaseContentProvider p) {
        provider = p;
    }

    protected Boolean defaultFlag() {
        return false;
    }

    @Override
    protected Boolean initialValue() {
        return defaultFlag();
    }
}
