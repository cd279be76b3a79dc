package com.baidu.netdisA.ui.cloudp2p.expression;

/**
 * 单条小表情
 */
public class ExpressionItem {
    /**
     * Page filler items keep every field at its default. The delete key item sets only resId, so
     * text is null there.
     */
    private String text;
    private String resName;
    private int resId;

    /**
     * @return the resId
     */
    public int getResId() {
        return resId;
    }

    /**
     * @param drawableId the drawableId to set
     */
    public void setResId(int drawableId) {
        this.resId = drawableId;
    }

    /**
     * @param resName the resName to set
     */
    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }
}
