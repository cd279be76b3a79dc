/*
 * Splits the bar's height into equal slices, one per section, and uses the same slices both for
 * drawing the labels and for mapping a touch to a section. The list, indexer and indicator arrive
 * together through init. Until init gives an indexer, getSections returns null, so onDraw draws
 * nothing and onTouchEvent falls back to View's handling.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Side index bar of the follow and contacts lists: draws the adapter's sections from top to
 * bottom; touching a section scrolls the list to its first row and shows the section in the
 * indicator text until the finger is lifted.
 */
public class SectionIndexerView extends View {
    private static final String TAG = "SectionIndexerView";

    private ListView mListView;
    private SectionIndexer mIndexer;
    /**
     * Optional: when null, touches still scroll the list but no section letter is shown.
     */
    private TextView mSectionText;
    // the list has header rows in front of the adapter's rows
    private boolean mHasHeader;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionIndexerView(Context context) {
        super(context);
        initPaint();
    }

    public SectionIndexerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SectionIndexerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text is 12 dp, turned into pixels with the display density.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void init(ListView listView, SectionIndexer indexer, TextView sectionText, boolean hasHeader) {
        mListView = listView;
        mIndexer = indexer;
        mSectionText = sectionText;
        mHasHeader = hasHeader;
        // Redraws because the section labels may have changed.
        invalidate();
    }

    private Object[] getSections() {
        if (mIndexer == null) {
            return null;
        }
        return mIndexer.getSections();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        // For example, a 520 px bar with 26 sections gives 20 px per slice.
        final float itemHeight = (float) getHeight() / sections.length;
        final float x = getWidth() / 2f;
        for (int i = 0; i < sections.length; i++) {
            // The baseline sits at the slice bottom, raised by the descent, so letters stay inside
            // their own slice.
            canvas.drawText(String.valueOf(sections[i]), x, itemHeight * (i + 1) - mPaint.descent(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Object[] sections = getSections();
        if (sections == null || sections.length == 0 || mListView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, y = 250 on a 520 px bar with 26 sections gives 250 * 26 / 520 = 12.
                // Math.max avoids dividing by a zero height before layout.
                int section = (int) (event.getY() * sections.length / Math.max(getHeight(), 1));
                // A finger dragged above or below the bar gives an index outside the range, so it
                // is clamped to 0 .. length - 1.
                section = Math.max(0, Math.min(section, sections.length - 1));
                final int position = mIndexer.getPositionForSection(section);
                // A negative position from the indexer leaves the list where it is.
                if (position >= 0) {
                    // The indexer returns adapter positions; with headers, the header count is
                    // added so the selection lands on the adapter's row.
                    mListView.setSelection(mHasHeader ? position + mListView.getHeaderViewsCount() : position);
                }
                if (mSectionText != null) {
                    mSectionText.setText(String.valueOf(sections[section]));
                    mSectionText.setVisibility(View.VISIBLE);
                }
                // DOWN must be consumed for the later MOVE and UP events to reach this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSectionText != null) {
                    mSectionText.setVisibility(View.INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
