/*
 * A cloud file list adapter for search results that highlights the current keyword in each file
 * name. setSearchText stores the keyword and redraws the list. setTileText then writes the name
 * with highlighted spans.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.ui.widget.EllipsizeTextView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

public class SearchFileAdapter extends MyNetdiskAdapter {

    private static final String TAG = "SearchFileAdapter";
    private String mHighlightText;

    public SearchFileAdapter(BaseNetdiskFragment frag, PullWidgetListView pullWidgetListView) {
        super(frag, pullWidgetListView);
    }
    
    public void setSearchText(String text) {
        mHighlightText = text;
        // Redrawing at once makes the visible rows pick up the new keyword.
        notifyDataSetChanged();
    }
    
    @Override
    protected void setTileText(String text, TextView filenameView) {
        
        // While no keyword is set, this override writes nothing, so the name view keeps its
        // earlier text.
        if (mHighlightText != null) {
            if (filenameView instanceof EllipsizeTextView) {
                ((EllipsizeTextView)filenameView).setHighlightText(mHighlightText);
            }
            
            // Matches of the keyword are colored with text_red in the returned text.
            filenameView.setText(TextHelper.highlightKeywords(text, ContextCompat.getColor(mContext, R.color.text_red), true, mHighlightText));
        }
        
    }
}
