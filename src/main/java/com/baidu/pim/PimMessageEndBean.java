package com.baidu.pim;

/**
 * End of a message backup or restore, with the counts gathered while it ran.
 */
public class PimMessageEndBean extends PimEndBean {

    private PimMessageResultBean mResultBean;

    public PimMessageEndBean(int statusCode, String statusMessage, String stageMessage,
            PimMessageResultBean resultBean) {
        super(statusCode, statusMessage, stageMessage);
        mResultBean = resultBean;
    }

    public PimMessageResultBean getResultBean() {
        return mResultBean;
    }
}
