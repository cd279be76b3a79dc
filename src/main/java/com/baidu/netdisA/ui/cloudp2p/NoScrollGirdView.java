/*
 * A GridView that always measures to its full content height, so inside a scrolling parent it
 * shows every row instead of scrolling itself.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGirdView extends GridView{

    private static final String TAG = "NoScrollGuidView";
    
    public NoScrollGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The size is Integer.MAX_VALUE shifted right by 2 because a MeasureSpec keeps its mode in
        // the top two bits. AT_MOST with that size lets the grid take the full height its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2,    
                MeasureSpec.AT_MOST );    
        super.onMeasure(widthMeasureSpec, expandSpec);   
    }    
}
