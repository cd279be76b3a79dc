package com.baidu.pim.smsmms;

/**
 * Shared values of the message module.
 */
public final class Constant {

    /**
     * Progress weights of a restore of SMS only: comparing digests, then downloading and saving.
     */
    public static final int[] RECOVER_FACTORY = new int[] {1, 4};

    /**
     * Progress weights of a restore of SMS and MMS: the same two stages for each.
     */
    public static final int[] RECOVER_BOTH_FACTOR = new int[] {1, 4, 1, 4};

    private Constant() {
    }
}
