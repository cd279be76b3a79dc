/*
 * Maps between section indices and list positions for a list split into titled sections with given
 * item counts. The constructor stores each section's start position as a running sum of the
 * counts. getPositionForSection looks up that start, and getSectionForPosition binary-searches the
 * starts to find the section holding a position.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Generic SectionIndexer implementation.
 */
public class MemberSectionIndexer implements SectionIndexer {
    private static final String TAG = "MemberSectionIndexer";
    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    /**
     * Titles are trimmed, with null becoming an empty string, inside the caller's array. Example:
     * counts {3,0,2} give start positions {0,3,3} and a total count of 5.
     */
    public MemberSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < mSections.length; i++) {
            if (mSections[i] == null) {
                mSections[i] = "";
            } else {
                mSections[i] = mSections[i].trim();
            }

            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Indices outside 0 to length-1 return -1 instead of throwing.
        if (sectionIndex < 0 || sectionIndex > mSections.length - 1) {
            return -1;
        }

        return mPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }

        // The binary search relies on the start positions being sorted, which holds while no count
        // is negative.
        int index = Arrays.binarySearch(mPositions, position);

        if (index >= 0) {
            // Empty sections share a start with the section after them, so the loop moves to the
            // last one. With starts {0,3,3}, position 3 returns section 2.
            while (index < mPositions.length - 1 && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }

        // For a miss, binarySearch returns -(insertion point)-1, so this gives the insertion point
        // minus one, the section that holds the position. With starts {0,3,3}, position 1 gives -2
        // and returns section 0.
        return -index - 2;
    }

    @Override
    public Object[] getSections() {
        // The internal array itself is returned, so changes made by a caller show up in this
        // indexer.
        return mSections;
    }
}
