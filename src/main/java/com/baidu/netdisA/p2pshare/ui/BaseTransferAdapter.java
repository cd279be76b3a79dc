/*
 * Adapts a group cursor and per-group child cursors into an expandable list, and keeps a selection
 * of child items as model objects. Child cursors arrive through setChildrenCursor, are cached by
 * group position and are handed back from getChildrenCursor. Subclasses request child cursors in
 * asyncGetChildrenCursor and turn cursor rows into models in changeCursor2Model. The check helpers
 * compare the selection with the total child count. Each change to the selection or to check mode
 * redraws the list while keeping the cached child cursors open.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;

import java.util.ArrayList;

public abstract class BaseTransferAdapter<T> extends CursorTreeAdapter implements ICheckableListener {
    public Activity mContext;
    protected AsyncQueryHandler mQueryHandler;
    protected LayoutInflater mInflater;
    protected static final int TOKEN_GROUP = 0;
    protected static final int TOKEN_CHILD = 1;
    protected boolean isCheckMode;
    // used to store the checked item 
    protected ArrayList<T> mCheckList = new ArrayList<T>();
    /**
     * Maps a child position to the group it was last drawn under; it is keyed by child position
     * alone, so equal child positions in different groups share one entry.
     */
    protected SparseIntArray mGroupChildMap;
    /**
     * Child cursors cached by group position; only setChildrenCursor fills it, and
     * getChildrenCursor and closeChildrenCursor read it.
     */
    private SparseArray<Cursor> mCursors;
    private static final String TAG="BaseTransferAdapter";
    public BaseTransferAdapter(Activity context) {
        // Starts with no group cursor and with automatic requery turned off.
        super(null, context,false);
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mQueryHandler = new CursorTreeQueryHandler(context, this);
        mGroupChildMap = new SparseIntArray();
        mCursors = new SparseArray<Cursor>();
    }

 
    /**
     * request the children cursor of the given group
     */
    abstract protected void asyncGetChildrenCursor(Cursor cursor);
    
    @Override
    protected abstract void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild);
    
    
    @Override
    protected abstract void bindGroupView(View view, Context context, Cursor cursor, boolean isLastChild);

    
    /**
     * close all the cached children cursors
     */
    public void closeChildrenCursor(){
        // Closes each cached cursor but leaves it in the cache; getChildrenCursor then reports
        // those entries as null because they are closed.
        for(int i=0;i<mCursors.size();i++){
            final Cursor oldCursor = mCursors.valueAt(i);
            if(oldCursor != null && !oldCursor.isClosed()){
                oldCursor.close();
            }
        }
    }

    
    protected abstract T changeCursor2Model(Cursor cursor);

 
    /**
     * get the child item count of all groups
     */
    public int getAllItemSize(){
        int size = 0;
        int count = getGroupCount();
        // Sums the child counts of every group, so groups with 3 and 2 children give 5.
        for(int i=0;i<count;i++){
            size += getChildrenCount(i);
        }
        
        return size;
    }
    
    /**
     * if it is, the adapter in check mode.
     */
    public boolean getCheckMode(){
        return isCheckMode;
    }
    
    /**
     * get check list
     */
    public ArrayList<T> getCheckedList(){
        return mCheckList;
    }
    
    public int getCheckedListSize(){
        return mCheckList.size();
    }
    
    /**
     * remember the group position of each child position
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // Recorded before the row is bound, so the map holds the group from the most recent draw
        // of this child position.
        mGroupChildMap.put(childPosition, groupPosition);
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }
    
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Asks the subclass to start loading before the cache lookup. The delivered cursor reaches
        // the cache only through setChildrenCursor, so until that happens this call returns null
        // and the group's children appear once setChildrenCursor supplies them.
        asyncGetChildrenCursor(groupCursor);
        Cursor subCursor = mCursors.get(groupCursor.getPosition());
        // A closed cached cursor is reported as null, the same as a missing one.
        if(subCursor == null || subCursor.isClosed()){
            StringBuilder sb = new StringBuilder();
            sb.append("get children cursor =");
            sb.append(subCursor);
            subCursor = null;
        }
        return subCursor;
    }
    
    
    /**
     * return true if all child items are checked
     */
    public boolean isAllChecked(){
        // The counts must match exactly: with 4 children and 4 selected models this is true, and
        // with no children and nothing selected it is also true.
        return mCheckList.size()==getAllItemSize();
    }

    
    @Override
    protected abstract View newChildView(Context context, Cursor cursor, boolean isLastChild,
            ViewGroup parent); 
   

    @Override
    protected abstract View newGroupView(Context context, Cursor cursor, boolean isLastChild,
            ViewGroup parent);
    

    /**
     * set all the item in the adapter checked
     */
    public void setAllItemChecked(){
        // Rebuilds the selection from nothing by adding one model per child row of every group
        // that has an open cursor; contains keeps equal models from being added twice. Each
        // getChildrenCursor call here also runs asyncGetChildrenCursor.
        mCheckList.clear();
        int count = getGroupCount();
        for(int i=0;i<count;i++){
            Cursor subCursor  = getChildrenCursor(getGroup(i));
            if(subCursor != null && !subCursor.isClosed()){
                if(subCursor.moveToFirst()){
                    do{
                        T task = changeCursor2Model(subCursor);
                        if(!mCheckList.contains(task)){
                            mCheckList.add(task);
                        }
                    }while(subCursor.moveToNext());
                }      
            }
        }
        // Passing false keeps the cached child cursors open instead of releasing them.
        notifyDataSetChanged(false);
    }

    /**
     * uncheck all the items in the adapter
     */
    public void setAllItemUnchecked(){
        mCheckList.clear();

        notifyDataSetChanged(false);
    }

    public void setCheckMode(boolean mode){
        isCheckMode = mode;
        // Leaving check mode drops the selection; entering it keeps whatever was already selected.
        if(!isCheckMode){
            mCheckList.clear();
        }
        notifyDataSetChanged(false);
    }

    public void setChecked(T item) {
        // Toggles membership by the model's equals: a selected item is removed, and any other item
        // is added.
        if(mCheckList.contains(item)){
            mCheckList.remove(item);
        }else{
            mCheckList.add(item);
        }
        notifyDataSetChanged(false);
    }

    
    @Override
    public void setChildrenCursor(int groupPosition, Cursor childrenCursor) {
        // With no group at this position, the cached cursor and the incoming cursor are closed, and
        // the incoming one is neither cached nor passed on. A closed incoming cursor is ignored too.
        if(getGroup(groupPosition) == null){
            Cursor oldCursor = mCursors.get(groupPosition);
            if(oldCursor != null && !oldCursor.isClosed()){
                oldCursor.close();
            }
            if(childrenCursor != null){
                childrenCursor.close();
            }
        }else if(!childrenCursor.isClosed()){
                // Cached before it is handed to the parent, so later getChildrenCursor calls for
                // this group position return it.
                mCursors.put(groupPosition, childrenCursor);
                super.setChildrenCursor(groupPosition, childrenCursor);
        }
        
    }
}
