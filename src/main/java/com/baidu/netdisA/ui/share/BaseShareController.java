/*
 * Shows the sharing UI for an activity. One part is a grid dialog of share targets, built once
 * from mDialogShowItems; the other is a list dialog of installed apps that accept ACTION_SEND. A
 * grid tap becomes onPopupwindowItemClicked, which picks a source (home, picture or video) from
 * the owning activity's type and passes it, with the tapped view's id, to handleShareFile.
 * getShareAppListInfo collects, filters and orders the app entries that buildAppChooseDialog then
 * displays, with clicks and dismissal delegated to separate listener objects. Progress dialogs
 * appear only while the owning activity is on top.
 */
package com.baidu.netdisA.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.CustomListAdapter;
import com.baidu.netdisA.ui.ImagePagerActivity;
import com.baidu.netdisA.ui.TypeAdapter;
import com.baidu.netdisA.ui.TypeItem;
import com.baidu.netdisA.ui.preview.video.VideoPlayerActivity;
import com.baidu.netdisA.ui.widget.BasePopupMenu.IPopupwindowItemClickListener;
import com.baidu.netdisA.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享相关的弹出窗口.
 */
public class BaseShareController implements OnItemClickListener, IPopupwindowItemClickListener
{
    private static final String TAG = "BaseShareController";
    
    /**
     * Kind of content being shared; held in mShareInfoType, which starts as OTHER and changes only
     * through setShareInfoType.
     */
    public enum ShareInfoType
    {
        GIFT_PACK_LINK, /* 礼包链接 */
        GROUP_LINK_SHARE_FILE, /* 私信/群 链接分享文件 */
        GROUP_LINK_CREATE_GROUP, /* 私信/群 链接新建群 */
        GROUP_LINK_SINGLE_CONVERSATION, /* 私信/群 链接单聊 */
        GROUP_LINK_GROUP_CONVERSATION, /* 私信/群 链接群聊 */
        OTHER
        /* 其他 */
    };
    
    /**
     * Fully qualified class names of receiving activities, exposed to subclasses as plain strings.
     */
    protected static final String RECEIVE_P2PSRHARE_ACTIVITY = "com.baidu.netdisA.p2pshare.ui.ReceiverP2PShareFileActivity";
    protected static final String RECEIVE_SRHARE_ACTIVITY = "com.baidu.netdisA.ui.ReceiveShareFileActivity";
    public static final int SHARE_FINISHED_MESSAGE = 1091;
    private static final int SHARE_ERROR_MESSAGE = 1092;

    /**
     * Source codes given to handleShareFile as fromWhere; onPopupwindowItemClicked chooses one by
     * activity type.
     */
    public static final int FROM_HOME = 0;
    public static final int FROM_PIC = 1;
    public static final int FROM_VIDEO = 2;
    
    protected final Activity mActivity;
    private ShareInfoType mShareInfoType = ShareInfoType.OTHER;
    protected int mNowShareFrom = FROM_HOME;
    /**
     * Held by reference from the constructor and read when the share dialog is first built.
     */
    protected final ArrayList<TypeItem> mDialogShowItems;
    /**
     * Built lazily on the first showShareDialog call and reused afterwards.
     */
    private Dialog mShareDialog;
    /**
     * Most recent loading dialog; stays unchanged when showProgressDialog declines to show one.
     */
    private Dialog mProgressDialog;
    protected final Handler mHandler;
    
    protected BaseShareController(final Activity activity,
            final ArrayList<TypeItem> dialogShowItems, final Handler handler)
    {
        mActivity = activity;
        mDialogShowItems = dialogShowItems;
        mHandler = handler;
    }
    
    public ShareInfoType getShareInfoType()
    {
        return mShareInfoType;
    }
    
    public void setShareInfoType(final ShareInfoType shareInfoType)
    {
        mShareInfoType = shareInfoType;
    }
    
    /**
     * Starts the prepared intent from the owning activity.
     */
    protected void lauchShareApp(final String shareContent,
            final Intent intent)
    {
        mActivity.startActivity(intent);
    }
    
    protected void showProgressDialog(final String title, final String message)
    {
        // Shows nothing unless this controller's activity is the current top activity and is not
        // finishing.
        if (mActivity == BaseActivity.getTopActivity()
                && !mActivity.isFinishing())
        {
            mProgressDialog = LoadingDialog.show(mActivity, message);
        }
    }
    
    protected void dismissProgressDialog()
    {
        // Does nothing when no dialog was ever shown or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }
    
    public void handleShareFile(final int shareTo, final int fromWhere)
    {

        new StringBuilder("handleShareFile shareTo:").append(shareTo).append(
                " ,fromWhere:").append(fromWhere);
    }
    
    public void showShareDialog(final String title)
    {
        if(mActivity != null && !mActivity.isFinishing())
        {
            // The dialog and its grid are built only once; later calls reuse them, so a different
            // title passed after the first call is not applied.
            if (mShareDialog == null)
            {
                mShareDialog = new Dialog(mActivity,
                        R.style.BaiduNetdiskDialogTheme);
                mShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                
                final View view = LayoutInflater.from(mActivity).inflate(
                        R.layout.share_gridview, null);
                
                TextView popWindowTitle = (TextView) view
                        .findViewById(R.id.share_pop_title);
                // A null or empty title falls back to the default share-way heading.
                if(TextUtils.isEmpty(title))
                {
                    popWindowTitle.setText(R.string.select_share_way);
                }
                else
                {
                    popWindowTitle.setText(title);
                }
                
                final GridView gridview = (GridView) view
                        .findViewById(R.id.share_gridview);
                gridview.setAdapter(new TypeAdapter(mActivity
                        .getApplicationContext(),
                        mDialogShowItems, R.layout.gridview_item, 3));
                // Grid taps come back to this object's onItemClick.
                gridview.setOnItemClickListener(this);
                mShareDialog.setContentView(view);
            }
            mShareDialog.show();
        }
    }
    
    public boolean isShareDialogShowing()
    {
        // Reports false before the dialog has ever been built.
        return mShareDialog != null ? mShareDialog.isShowing() : false;
    }
    
    public void closePopupWindow()
    {
        if(mShareDialog != null && mShareDialog.isShowing())
        {
            mShareDialog.dismiss();
        }
    }
    
    public void showShareDialog()
    {
        // Uses the default heading, but only if this call is the one that builds the dialog.
        showShareDialog(null);
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long rowId)
    {
        final int id = view.getId();
        // -1 is View.NO_ID, so items whose view has no id do nothing and leave the dialog open.
        if(id != -1)
        {
            // The view id serves as the share target tag; the dialog closes only after the handler
            // has run.
            onPopupwindowItemClicked(view, position, view.getId());
            closePopupWindow();
        }
    }
    
    public List<ShareAppInfo> getShareAppListInfo(final Context context,
            final String mimeType, final String action,
            final String[] blockList, final String shareContent,
            final String shortLinkWithcode)
    {
        // Candidates are the activities that handle ACTION_SEND for the given MIME type.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        final List<ShareAppInfo> shareInfos = new ArrayList<ShareAppInfo>();
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> infos = pm.queryIntentActivities(shareIntent, 0);
        // Sorted by display label first, so the result keeps alphabetical order apart from entries
        // moved to the front below.
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
        final int mallSize = infos.size();
        int nIndex = 0;
        while (nIndex != mallSize)
        {
            final ShareAppInfo shareAppInfo = new ShareAppInfo(this);
            final ResolveInfo info = infos.get(nIndex++);
            final ActivityInfo activityInfo = info.activityInfo;
            final String className = activityInfo.name;
            
            boolean filter = false;
            // blockList must be non-null, since a for-each over null throws; a match needs the
            // exact activity class name.
            for (final String blockName : blockList)
            {
                if (className != null && className.equals(blockName))
                {
                    filter = true;
                }
            }
            if (!filter)
            {
                Drawable drawable = info.loadIcon(pm);
                // Falls back to the owning application's icon when the activity yields none.
                if (drawable == null)
                {
                    drawable = activityInfo.applicationInfo.loadIcon(pm);
                }
                final String appName = info.loadLabel(pm).toString();
                shareAppInfo.icon = drawable;
                shareAppInfo.label = appName;
                shareAppInfo.activityInfo = activityInfo;
                // Share text is the short link, when present, followed by shareContent: link "abc"
                // and content "xyz" give "abcxyz"; a null shareContent appends the text null.
                final StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(shortLinkWithcode))
                {
                    sb.append(shortLinkWithcode);
                }
                sb.append(shareContent);
                // 为微博应用时，追加微博专用的分享文字并排在首位
                if (className != null && className.contains("com.sina.weibo"))
                {
                    shareAppInfo.shareContent = sb
                            .append(context
                                    .getResources()
                                    .getString(
                                            R.string.share_to_at_baiduyun_weibo_app))
                            .toString();
                    // Each such match is inserted at index 0, so when several match they end up in
                    // reverse of their sorted order.
                    shareInfos.add(0, shareAppInfo);
                }
                else
                {
                    shareAppInfo.shareContent = sb.toString();
                    // Outside that branch, entries whose class name contains the second package
                    // marker, or whose class name is null, are left out of the list.
                    if (className != null && !className.contains("com.tencent.mm"))
                    {
                        shareInfos.add(shareAppInfo);
                    }
                }
            }
        }
        return shareInfos;
    }
    
    /**
     * 展示分享应用列表.
     */
    protected Dialog buildAppChooseDialog(final int titleResId,
            final List<ShareAppInfo> activityInfoList, final Intent shareIntent)
    {
        // Returns null, with nothing shown, when the activity is missing or finishing; callers
        // must check the result.
        Dialog dialog = null;
        // 如果Activity已经不存在了，则直接返回，不显示dialog
        if (mActivity != null && !mActivity.isFinishing())
        {
            dialog = new Dialog(mActivity, R.style.BaiduNetdiskDialogTheme);
            final LayoutInflater layoutInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layoutView = layoutInflater.inflate(
                    R.layout.baidunetdisk_dialog, null);
            dialog.setCancelable(true);
            // Content must be set before the findViewById calls below, which search the dialog's
            // content view.
            dialog.setContentView(layoutView);
            
            final TextView textView = (TextView) dialog
                    .findViewById(R.id.common_dialog_title);
            textView.setText(titleResId);
            
            final ListView listView = (ListView) dialog
                    .findViewById(R.id.commondialog_custom_list);
            listView.setVisibility(View.VISIBLE);
            
            // Each app becomes a map keyed icon, text, info and shareContent; the same list goes
            // to both the adapter and the click listener, so row positions line up with its
            // entries.
            final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (final ShareAppInfo shareAppInfo : activityInfoList)
            {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("icon", shareAppInfo.icon);
                map.put("text", shareAppInfo.label);
                map.put("info", shareAppInfo.activityInfo);
                map.put("shareContent", shareAppInfo.shareContent);
                list.add(map);
            }
            
            final CustomListAdapter simpleAdapter = new CustomListAdapter(
                    mActivity, R.layout.listitem_commondialog, list,
                    1);
            listView.setAdapter(simpleAdapter);
            
            listView.setOnItemClickListener(new ShareItemClickListener(this,
                    list, shareIntent, dialog));
            dialog.show();
            
            dialog.setOnDismissListener(new ShareDismissListener(this));
        }
        return dialog;
    }
    
    @Override
    public void onPopupwindowItemClicked(final View v, final long position,
            final int tag)
    {
        // The picture viewer is checked first, then the video player; any other activity shares as
        // FROM_HOME, with the view id tag passed on as shareTo.
        if (mActivity instanceof ImagePagerActivity)
        {
            handleShareFile(tag, FROM_PIC);
            
        }
        else if (mActivity instanceof VideoPlayerActivity)
        {
            handleShareFile(tag, FROM_VIDEO);
        }
        else
        {
            handleShareFile(tag, FROM_HOME);
        }
    }
}
