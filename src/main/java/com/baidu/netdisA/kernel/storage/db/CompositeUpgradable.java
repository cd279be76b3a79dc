/*
 * Merges the upgrade steps that several openables supply for one version into a single chain,
 * linked in list order.
 */
package com.baidu.netdisA.kernel.storage.db;

import java.util.List;

public class CompositeUpgradable implements IUpgradable {
    private final List<IDatabaseOpenable> openables;

    public CompositeUpgradable(List<IDatabaseOpenable> openables) {
        this.openables = openables;
    }

    /**
     * Openables returning null are skipped: if A and C give steps but B does not, the result is A
     * linked to C, and with no steps at all null is returned.
     */
    @Override
    public IVersion getUpgrade(int version) {
        ChainedVersion beginChain = null;
        ChainedVersion lastChain = null;
        for (IDatabaseOpenable openable : openables) {
            ChainedVersion chain = openable.getUpgradeStep(version);
            if (chain != null) {
                if (beginChain == null) {
                    beginChain = chain;
                } else {
                    lastChain.setNext(chain);
                }
                lastChain = chain;
            }
        }
        return beginChain;
    }
}
