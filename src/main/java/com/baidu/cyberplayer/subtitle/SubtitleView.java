package com.baidu.cyberplayer.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The layer over the video that shows the current subtitle line. Laid out full size by
 * BVideoView; the text sits at the bottom (or top) with the margin the settings give.
 */
public class SubtitleView extends RelativeLayout {
    private final TextView textView;

    public SubtitleView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setVisibility(GONE);
        addView(textView, newTextParams(SubtitleSettings.ALIGN_BOTTOM, 0));
    }

    private static LayoutParams newTextParams(int align, int margin) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (align == SubtitleSettings.ALIGN_TOP) {
            params.addRule(ALIGN_PARENT_TOP);
            params.topMargin = margin;
        } else {
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.bottomMargin = margin;
        }
        return params;
    }

    /**
     * A null or empty text hides the line.
     */
    public void showText(String text) {
        if (text == null || text.length() == 0) {
            textView.setText("");
            textView.setVisibility(GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }

    public CharSequence getText() {
        return textView.getText();
    }

    void setTextColor(int color) {
        textView.setTextColor(color);
    }

    void setLocation(int align, int margin) {
        textView.setLayoutParams(newTextParams(align, margin));
    }
}
