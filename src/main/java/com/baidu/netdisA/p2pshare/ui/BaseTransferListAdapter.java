/*
 * Binds transfer records to an expandable list. Group rows show a title from column 2, and child
 * rows are built from fixed cursor columns into one of two layouts chosen by the type in column
 * 16: 0 selects the send layout and any other value the receive layout. Binding turns each row
 * into a task model and fills in the icon, size, progress bar and a status line whose text depends
 * on the status in column 15. In check mode, checkboxes show the inherited selection.
 * getFinishedTaskList walks every group's child cursor to build the task list and start index that
 * the image preview opens with, and the adapter owns a single-thread executor that
 * shutDownExecutor stops.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.BaseTransmitter;
import com.baidu.netdisA.p2pshare.ui.scanlist.ScanResultList;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public  class BaseTransferListAdapter extends BaseTransferAdapter {
    /**
     * Lives as long as the adapter; shutDownExecutor is the only place shown that stops it.
     */
    final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    private static final String TAG="TransferRecorderAdapter";
    protected BaseTransmitter mTransmitHelper;
    public BaseTransferListAdapter(Activity context) {
        super(context);
    }

    /**
     * Starts no load, so child cursors reach the cache only when setChildrenCursor is called from
     * outside.
     */
    @Override
    protected void asyncGetChildrenCursor(Cursor groupCursor) {
        
    }
    
    private void bindSendChildView(TransferItemViewHolder viewHolder,BaseTransferTask task,int taskStatus,Cursor cursor){
        // Send rows use one header path that does not depend on the task, while receive rows look
        // it up by the task's device id.
        String headerPath = InfoGetHelper.getInstance().fetchHeaderPath(null);
        setUserIcon(viewHolder.statusIcon,headerPath,0);
        if(isCheckMode){
            // The container tag marks whether the operation view is already attached. Without it,
            // a recycled row would add the same view a second time, which Android rejects because
            // that view already has a parent.
            if(viewHolder.container.getTag() == null){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Places the operation view vertically centred, to the right of the view whose id
                // is given here, with a 10 dip gap.
                params.addRule(RelativeLayout.RIGHT_OF,2131559889);
                params.leftMargin = DisplayHelper.dipToPx(10);
                viewHolder.container.addView(viewHolder.operationView, params);
                viewHolder.container.setTag(viewHolder.operationView);
            }
            
            viewHolder.operationView.setVisibility(View.VISIBLE);
            
            // The checkbox carries its task, so the task can be read back from the checkbox
            // itself.
            viewHolder.checkBox.setTag(task);
            // The checked state comes from the shared selection, not from whatever state the
            // recycled checkbox had.
            if(mCheckList.contains(task)){
                viewHolder.checkBox.setChecked(true);
            }else{
                viewHolder.checkBox.setChecked(false);
            }
        }else{
            // Detaching the view and clearing the tag lets the next check-mode bind attach it
            // again.
            viewHolder.container.removeView(viewHolder.operationView);
            viewHolder.container.setTag(null);
            viewHolder.operationView.setVisibility(View.GONE);
        }        
        
        // Status 2 shows the paused text, 0 the waiting text, 1 the text from column 23, 3 a red
        // message derived from the task's error fields, and 4 the may-cancel text plus the
        // formatted size from column 12; any other status leaves the line as the recycled row had
        // it.
        if(2 == taskStatus){
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setText(R.string.p2p_paused);
        }else if(taskStatus == 0){
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setText(R.string.wait_receiver);
            
        }else if(1 == taskStatus){
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setText(cursor.getString(23));
        }else if(3 ==  taskStatus){
			
        	viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setTextColor(mContext.getResources().getColor(R.color.p2p_red));
            viewHolder.speed.setText(getStatusByExtraInfo(task.extraInfo, task.errorCode));
        }else if(4 ==  taskStatus){
        	viewHolder.speed.setVisibility(View.VISIBLE);
        	viewHolder.speed.setText(R.string.may_cancel);
        	long filesize = cursor.getLong(12);
        	viewHolder.status.setVisibility(View.VISIBLE);    
        	viewHolder.status.setText(FileSizeFormatter.formatFileSize(filesize));  
        }
    }
 
    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        // Column 16 is the row type: 0 for send rows and anything else for receive rows, the same
        // value newChildView used to pick the layout.
        int type = cursor.getInt(16);

        TransferItemViewHolder viewHolder = (TransferItemViewHolder)view.getTag();
        // Reset on every bind because status 3 turns this text red and views are reused between
        // rows.
        viewHolder.speed.setTextColor(mContext.getResources().getColor(R.color.p2p_status_color));
        StringBuilder sb = new StringBuilder();
        sb.append("filename=");
        sb.append(cursor.getString(5));
        sb.append(" tasktype=");
        sb.append(type);
        // The model is stored on the row view under its own key, beside the holder kept as the
        // plain tag.
        BaseTransferTask task = changeCursor2Model(cursor);
        view.setTag(R.id.transfer_item_task,task);
        // The text of column 5 goes into the size view.
        viewHolder.size.setText(cursor.getString(5));
        
        
        // set the icon
        if(!isDirTask(task)){
            int iconid = FileType.getIconResId(task.filePath);
            String uri =cursor.getString(13);
            if(!TextUtils.isEmpty(uri)){
                ImageLoaderManager.getInstance().displayExifImage(uri, viewHolder.icon, iconid, null);
            }else{
                
                ImageLoaderManager.getInstance().displayImageById(iconid, viewHolder.icon);
                
            }
        }else{
            ImageLoaderManager.getInstance().displayImageById(com.baidu.netdisA.R.drawable.ic_dir, viewHolder.icon);
        }
        
        
        // transfer size info infomation
        long transfersize= cursor.getLong(6);
        long filesize = cursor.getLong(12);
        
        viewHolder.status.setText(FileSizeFormatter.formatFileSize(filesize));
        // Cleared here so a recycled bar does not keep a previous row's progress when nothing has
        // been transferred.
        if(transfersize == 0){
            viewHolder.progressBar.setProgress(0);
        }
        
        // The bar is shown only for statuses 0, 1 and 2 with a non-zero file size, and that size
        // check keeps the division below from dividing by zero.
        if(0!=filesize && (1 == task.status || 0 == task.status || 2 == task.status)){
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // Multiplies in long before dividing: 512 of 2048 bytes gives 51200 / 2048 = 25, on
            // the bar's scale of 0 to 100.
            int progressRate = (int) (transfersize * 100 / filesize);
            StringBuilder sb1 = new StringBuilder();
            sb1.append("progressRate=");
            sb1.append(progressRate);
            sb1.append(";transferstate=");
            sb1.append(task.status);
            viewHolder.progressBar.setProgress(progressRate);
        }else{
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        
        // the diffetent task will display different info
        int taskStatus = cursor.getInt(15);
        // Only receive rows get a position tag and a click listener.
        if(0==type){            
            bindSendChildView(viewHolder,task,taskStatus, cursor);
        }else{
            
            bindReceiveChildView(viewHolder,task,taskStatus, cursor);
            // The row's position within its child cursor is stored on the clickable view and also
            // passed to the listener.
            int position = cursor.getPosition();
            viewHolder.itemView.setTag(Integer.valueOf(position));
            viewHolder.itemView.setOnClickListener(new TransferItemClickListener(this, taskStatus, task, position,viewHolder));        
            
        }
        
        // Column 17 supplies the name shown as the row title.
        String username = cursor.getString(17);
        setUsername(username, viewHolder.title);
        
        
        
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        // Reuses the holder that newGroupView stored as the view's tag.
        TransferGroupViewHolder viewHolder = (TransferGroupViewHolder)view.getTag();
        String title = cursor.getString(2); 
        viewHolder.titleView.setText(title);
    }
    
    protected void bindReceiveChildView(TransferItemViewHolder viewHolder,BaseTransferTask task,int taskStatus,Cursor cursor){
        String headerPath = InfoGetHelper.getInstance().getUserHeaderPath(task.deviceId);
        setUserIcon(viewHolder.statusIcon,headerPath,1);
        
        // In check mode the checkbox is shown and the clickable area is hidden.
        if(isCheckMode){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setTag(task);
             viewHolder.itemView.setVisibility(View.INVISIBLE);
            if(mCheckList.contains(task)){
                viewHolder.checkBox.setChecked(true);
            }else{
                viewHolder.checkBox.setChecked(false);
            }
        }else{
            viewHolder.checkBox.setVisibility(View.GONE);
        }      
        // Hidden by default; only statuses 0 and 4 outside check mode show it again, each with its
        // own arrow background.
        viewHolder.itemView.setVisibility(View.INVISIBLE);
        if(0 == taskStatus){
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setText(R.string.wait_receiver);
            if(!isCheckMode){
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.arrowIcon.setBackgroundResource(R.drawable.ic_l3_shortcut_right);
            }
        }else if(1 == taskStatus){
            // The running state shows only the text from column 23 in the status line.
            setReceicerViewWhenRunning(viewHolder, cursor);
        }else if(3 == taskStatus){
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setTextColor(mContext.getResources().getColor(R.color.p2p_red));
            viewHolder.speed.setText(getStatusByExtraInfo(task.extraInfo, task.errorCode));
            if(!isCheckMode){
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }else if(4 ==  taskStatus){
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setText(R.string.may_cancel);
            long filesize = cursor.getLong(12);
            viewHolder.status.setVisibility(View.VISIBLE);    
            viewHolder.status.setText(FileSizeFormatter.formatFileSize(filesize));  
            if(!isCheckMode){
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.arrowIcon.setBackgroundResource(R.drawable.ic_l3_shortcut);

            }
        }    
    }

    @Override
    protected BaseTransferTask changeCursor2Model(Cursor cursor) {
        return null;
    }

    
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        
        // getChild positions the child cursor on the requested row, so column 16 is read for that
        // child; a missing or closed cursor counts as type 0.
        Cursor cursor = getChild(groupPosition, childPosition);
        if(cursor!=null && !cursor.isClosed()){
            return cursor.getInt(16);
        }else{
            return 0;
        }
    }
    
    
    @Override
    public int getChildTypeCount() {
        // Two view types match the two layouts, so getChildType values must stay between 0 and 1
        // for view recycling to pick a matching layout.
        return 2;
    }
    
    /**
     * get the send tasks and the finished tasks of all groups, and the index of the
     * task at the given position among them
     * @param endGroup 结束的组
     * @param endChild 结束的组的child
     */
    public Pair<Integer, ArrayList<BaseTransferTask>> getFinishedTaskList(int endGroup,int endChild) {
        // Starts at -1, so after each collected task at or before the end position is counted, it
        // is the list index of the last such task; it stays -1 if none come before the end.
        int endTaskIndex = -1;
        int currentIndex = 0;
        ArrayList<BaseTransferTask> mTaskList = new ArrayList<BaseTransferTask>();
        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            Cursor groupCursor = getGroup(i);
            Cursor childCursor = getChildrenCursor(groupCursor);
            if (childCursor != null && !childCursor.isClosed() && childCursor.moveToFirst()){
                // Reset per group, and it counts every child, collected or not, so it is compared
                // with endChild as a position within the group.
                currentIndex = 0;
                do{
                    int taskStatus = childCursor.getInt(15);
                    boolean isSendTask = 0 ==childCursor.getInt(16) ;
                    // Collects send rows and rows whose status is 4; other rows only advance the
                    // position.
                    if((isSendTask ||  4 ==  taskStatus)){
                        mTaskList.add(changeCursor2Model(childCursor));
                        // Example: group 0 collects 3 tasks, and with endGroup 1 and endChild 1,
                        // children 0 and 1 of group 1 are both collected, so the index ends at -1
                        // + 3 + 2 = 4. Tasks from later groups are added to the list but not
                        // counted.
                        if(i < endGroup){
                            endTaskIndex++;
                        }else if(i==endGroup && currentIndex <=  endChild){
                            endTaskIndex ++;
                        }
                    }

                    currentIndex ++;
                }while(childCursor.moveToNext());
            }
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("end getfinish tasklist task size=");
        sb.append(mTaskList);
        return new Pair<Integer, ArrayList<BaseTransferTask>>(endTaskIndex, mTaskList);
    }
    
    
    /**
     * Checks errorCode in the order 1, 6, 4, 5, 3, 7, and extraInfo only splits codes 6, 4 and 5.
     * Example: errorCode 4 with extraInfo 2 matches neither branch of the 4 check and no later
     * code, so it ends at the try-another text.
     */
    protected String getStatusByExtraInfo(int extraInfo,int errorCode){
        if(1 == errorCode){
            return mContext.getString(R.string.error_unnetwork);
        }
        
        if(6 ==  errorCode){
            if(0 ==extraInfo ){
                return mContext.getString(R.string.error_nospace);
            }else{
                return mContext.getString(R.string.nospace);
            }
        }
        if(4 ==  errorCode){
            if(0 == extraInfo  ){
                return mContext.getString(R.string.account_limit);
            }else if(1== extraInfo){
                return mContext.getString(R.string.device_cover);
            }
        }
        if(5 == errorCode){
            if(0 == extraInfo ){
                return mContext.getString(R.string.account_limit);
            }
            
            if(1== extraInfo){
                return mContext.getString(R.string.account_limit_another);
            }
        }
        if(3 == errorCode){
            return mContext.getString(R.string.error_unknow);
        }
        if(7 == errorCode){
            return mContext.getString(R.string.out_line);
        }
        return mContext.getString(R.string.error_try_another);
    }
    

    /**
     * Type 0 builds the send layout plus a separately inflated operation view holding the
     * checkbox, which stays outside the row until check mode attaches it. Any other type builds
     * the receive layout with its own checkbox, clickable area and arrow.
     */
    protected View initChildViewHolder(int type) {
        TransferItemViewHolder viewHolder = new TransferItemViewHolder(this);
        View tempView = null;
        if(type!=0){
            tempView = mInflater.inflate(R.layout.tansfer_item_recieved, null);
            viewHolder.itemView = tempView.findViewById(R.id.transfer_item_finished);  
            viewHolder.arrowIcon = (ImageView)tempView.findViewById(R.id.transfer_item_arrow);

            viewHolder.checkBox =(CheckBox)tempView.findViewById(R.id.tansfer_item_checkbox);

            
        }else{
            tempView = mInflater.inflate(R.layout.tansfer_item,null);

            viewHolder.operationView = mInflater.inflate(R.layout.tansfer_item_sub, null);
            viewHolder.container = (RelativeLayout)tempView.findViewById(R.id.transfter_item_container);
            viewHolder.checkBox = (CheckBox) viewHolder.operationView.findViewById(R.id.tansfer_item_checkbox);

        }
        
        viewHolder.size = (TextView) tempView.
                findViewById(R.id.transfer_item_size);
				
	      viewHolder.icon = (ImageView) tempView.findViewById(R.id.transfer_item_icon_file);
        
        viewHolder.status = (TextView) tempView.findViewById(R.id.status);
        viewHolder.speed = (TextView) tempView
                .findViewById(R.id.tranfer_item_user_info);
        viewHolder.title = (TextView) tempView
                .findViewById(R.id.tranfer_item_user_name);
        viewHolder.statusIcon  = (ImageView) tempView
                .findViewById(R.id.tranfer_item_icon);
        viewHolder.progressBar = (ProgressBar) tempView.findViewById(R.id.tranfer_item_progress);
        // A maximum of 100 matches the percentage computed in bindChildView.
        viewHolder.progressBar.setMax(100);
        // Stored as the tag so that binding reuses the holder instead of searching the view tree
        // again.
        tempView.setTag(viewHolder);
        
        
        return tempView;
    }    
    
    protected boolean isDirTask(BaseTransferTask task){
        return task.isDir();
    }

    @Override
    protected View newChildView(Context context, Cursor cursor,
            boolean isLastChild, ViewGroup parent) {

        // The type in column 16 of the current row picks which layout is built.
        return  initChildViewHolder(cursor.getInt(16));
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor,
            boolean isExpanded, ViewGroup parent) {
       View view = mInflater.inflate(R.layout.tansfer_item_group, null,false);
       view.setClickable(false);
       TransferGroupViewHolder viewHolder = new TransferGroupViewHolder(this);
       viewHolder.titleView = (TextView) view.findViewById(R.id.transfer_item_group_title);
       view.setTag(viewHolder);
       return view;
    }
    
    protected void openDir(BaseTransferTask task){
        File file = new File(task.filePath);
        new AppRecommendHelper().openDir(mContext,file,new TransferAppRecommendListener(this, file));
                
    }
    
    
    
    
    protected void openImage(BaseTransferTask task,int groupPosition,int chilidPosition){
        
        // The preview opens on the collected list, starting at the index computed for the given
        // group and child position.
        Pair<Integer, ArrayList<BaseTransferTask>> result = getFinishedTaskList(groupPosition, chilidPosition);
        StringBuilder sb = new StringBuilder();
        sb.append("index=");
        sb.append(result.first);
        sb.append(" groupposition=");
        sb.append(groupPosition);
        sb.append(" chilidposition=");
        sb.append(chilidPosition);
        ImagePreviewLauncher launcher = new ImagePreviewLauncher();
        // ScanResultList receives the collected tasks together with the computed start index.
        launcher.openImagePagerWithLoader(mContext,new ScanResultList(result.second, result.first));
        
    }
    
    protected void openRecorder(BaseTransferTask task,int groupPosition,int chilidPosition){

        
    }

    
    protected void setReceicerViewWhenRunning(TransferItemViewHolder viewHolder,Cursor cursor) {
      
        viewHolder.speed.setVisibility(View.VISIBLE);
        viewHolder.speed.setText(cursor.getString(23));
       
    }
    
    protected void setUserIcon(ImageView icon,String iconPath,int type){
        // An empty path leaves the view showing whatever image it already had.
        if(!TextUtils.isEmpty(iconPath)){
            ImageLoaderManager.getInstance().displayExifImage(iconPath, icon, R.drawable.ic_video, null);
        }
    }
    
    
    protected void setUsername(String username, TextView textView) {
        textView.setText(username);
    }
    
    
    
    /**
     * shut down the executor, waiting up to two seconds for running work
     */
    public void shutDownExecutor(){
        // shutdown stops new work from being accepted; if running work has not ended within two
        // seconds, shutdownNow interrupts it and the method waits two more seconds. An interrupt
        // during a wait calls shutdownNow at once.
        if(mSingleThreadExecutor!= null){
            mSingleThreadExecutor.shutdown();
            try {
                if (!mSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS)) {
                    mSingleThreadExecutor.shutdownNow();
                    mSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                mSingleThreadExecutor.shutdownNow();
            }
        }
    }
}
