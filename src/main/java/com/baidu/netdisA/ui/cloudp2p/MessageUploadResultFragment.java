/*
 * Shows the outcome of uploading the files attached to one chat message. It starts in a loading
 * state and then either shows success and closes, or shows a failure panel via showFailedView. The
 * message URI comes from the hosting activity's intent, and each button handler parses it again.
 * Retry depends on mFailedTaskIds, which only showFailedView fills. "Share anyway" needs the host
 * to be an UploadsActivity, because it reads the successful fsids from it.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessageUploadResultFragment extends BaseFragment implements View.OnClickListener, Wap2NetdiskConstant {
    public static final String TAG = "BatchTransferCopyByUserFragment";
    /**
     * Ids of the failed upload tasks, as last passed to showFailedView. It is null until that
     * call, and retry hands it to UploadManager.deleteUploads.
     */
    private Set<Integer> mFailedTaskIds;
    private LinearLayout mFailedLayout;
    private TextView mFailedInfoTextView;
    private Button mShareButton;
    private RotateImageView mLoadingIcon;
    private TextView mLoadingText;
    private LinearLayout mLoadingBox;
    
    /**
     * Deletes the message from its people or group message list, matching on msg_id, which is the
     * numeric last segment of msgUri. The result handling runs on a new thread only when at least
     * one row was deleted. The activity finishes whether or not anything was deleted.
     */
    private void cancel(Uri msgUri, long chatKey, String bduss) {
        boolean isPeopleChat = PeopleUris.isPeopleUri(msgUri);
        Uri listUri = isPeopleChat ? PeopleMessageUris.buildMessageListUri(chatKey, bduss) :
            GroupMessageUris.buildMessageListUri(chatKey, bduss);
            
        final long id = ContentUris.parseId(msgUri);
        int deletedNum = getContext().getContentResolver().delete(listUri, "msg_id=?", new String[] { String.valueOf(id) });
        if (deletedNum > 0) {
            new Thread(new UploadResultRunnable(this, msgUri, chatKey, bduss)).start();
        }
        getActivity().finish();
    }
    
    public static MessageUploadResultFragment newInstance(Bundle bundle) {
        MessageUploadResultFragment fragment = new MessageUploadResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Sends the message with only the files that uploaded successfully. First the stored message
     * type is rewritten for every row of this chat (0 for people, 1 for group), matched on
     * conversation_uk or group_id. Then the successful fsids are sent to a single-session list,
     * the upload state is reset, the conversation preview is refreshed, and the activity closes.
     */
    private void sendShareWithoutFailedTasks(Uri uri, long chatId, long msgId, boolean isPeopleChat) {
        final ContentValues values = new ContentValues(1);
        values.put("msg_type", isPeopleChat ? 0 : 1);
        getContext().getContentResolver().update(uri, values, 
                (isPeopleChat ? "conversation_uk" 
                        : "group_id") + "=?", 
                new String[] { String.valueOf(chatId) });
        
        ArrayList<String> sessionList = new ArrayList<String>();
        sessionList.add(String.valueOf(chatId));
        // This cast throws ClassCastException if the fragment is hosted by anything other than
        // UploadsActivity.
        long[] fsids = ((UploadsActivity) getActivity()).getSuccessFsids();
        // The send type is 3 for a people chat and 4 for a group chat. The session list holds only
        // this chat's key.
        CloudP2pServiceLauncher.sendMsgFsidsToUsers(getContext(), 
                sessionList, isPeopleChat ? 3 : 4, msgId, fsids);
        UploadManager.getInstance().resetUpload(msgId, chatId, 
                (isPeopleChat ? 0 : 1));
        
        CloudP2PProviderHelper providerHelper = 
                new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss());
        providerHelper.updateConversationPreview(getContext().getContentResolver(), 
                msgId, chatId, !isPeopleChat, false);
        ToastHelper.showLongToast(R.string.message_upload_done);
        getActivity().finish();
    }
    
    /**
     * Puts the fragment into its loading state, with the spinner rotating and the failure panel
     * hidden. It is used both on first display and when a retry starts.
     */
    private void showLoading() {
        mLoadingText.setText(R.string.message_upload_loading);
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();
        mFailedLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        // Every click re-derives the chat key and message id from the intent URI. Path segment 1
        // becomes chatKey, which stays -1 if the URI has fewer than two segments. The last segment
        // becomes msgId. For example, with segments x, 123 and 456, chatKey is 123 and msgId is
        // 456. A non-numeric segment makes parseLong or parseId throw.
        Uri uri = getActivity().getIntent().getData();
        long chatKey = -1;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() >= 2) {
            String ukStr = pathSegments.get(1);
            chatKey = Long.parseLong(ukStr);
        }
        
        final long msgId = ContentUris.parseId(uri);
        final boolean isPeopleChat = PeopleUris.isPeopleUri(uri);
        final String bduss = AccountUtils.getInstance().getBduss();
        switch (v.getId()) {
            case R.id.fail_tip_cancle:
                if (isPeopleChat) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_upload_detail_cancel_people");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_upload_detail_cancel_group");
                }
                // 取消
                cancel(uri, chatKey, bduss);
                break;
            case R.id.fail_tip_retry:
                if (isPeopleChat) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_upload_detail_retry_people");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_upload_detail_retry_group");
                }
                // 重试上传
                showLoading();
                // Retry deletes the failed tasks so they can be uploaded again, and the spinner
                // stays up until showSuccess or showFailedView is called. The chat type is passed
                // as 0 for people and 1 for group.
                UploadManager.getInstance().deleteUploads(msgId, 
                        isPeopleChat ? 0 : 1, 
                        chatKey, mFailedTaskIds);
                break;
            case R.id.share_last_time:
                if (isPeopleChat) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_upload_detail_ignore_people");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_upload_detail_ignore_group");
                }
                sendShareWithoutFailedTasks(uri, chatKey, msgId, isPeopleChat);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mLayoutView, and the findViewById calls in onViewCreated
        // look up its children.
        mLayoutView = inflater.inflate(R.layout.fragment_message_upload_result, null, false);
        return mLayoutView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFailedLayout = (LinearLayout) findViewById(R.id.fail_tip);
        mFailedLayout.setVisibility(View.GONE);
        mLoadingBox = (LinearLayout) findViewById(R.id.loading_box);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        // The loading text is set to size 12 in code rather than by the layout.
        mLoadingText.setTextSize(12);
        mFailedInfoTextView = (TextView) findViewById(R.id.fail_detail);
        findViewById(R.id.fail_tip_cancle).setOnClickListener(this);
        findViewById(R.id.fail_tip_retry).setOnClickListener(this);
        mShareButton = (Button) findViewById(R.id.share_last_time);
        mShareButton.setOnClickListener(this);
        // The fragment always opens in the loading state and stays there until one of the result
        // methods is called.
        showLoading();
    }
    
    /**
     * Switches from loading to the failure panel and remembers the failed task ids for a later
     * retry. The count shown is the size of the set; for example, 3 ids show a count of 3. When
     * every file failed, the share button is hidden because there is nothing successful to send.
     */
    void showFailedView(Set<Integer> taskIdsSet, boolean isAllFailed) {
        mFailedTaskIds = taskIdsSet;
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        int failedFilesCount = taskIdsSet.size();
        mFailedInfoTextView.setText(getString(R.string.message_upload_failed_count, failedFilesCount));
        if (isAllFailed) {
            mShareButton.setVisibility(View.GONE);
        } else {
            mShareButton.setVisibility(View.VISIBLE);
        }
        mFailedLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void showSuccess(int fsidMsgType) {
        ToastHelper.showLongToast(R.string.message_upload_done);
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mFailedLayout.setVisibility(View.GONE);
        getActivity().finish();
    }
}
