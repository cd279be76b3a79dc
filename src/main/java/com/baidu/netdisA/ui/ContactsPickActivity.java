/*
 * Lets the user enter or pick phone numbers or email addresses and shares a set of cloud files
 * with them. onCreate reads the file paths, file ids, directory flags, origin and pick type from
 * the launching intent and sets up the address box for that pick type. The pick button opens the
 * system contact picker; onActivityResult turns the chosen entry into a recipient message for
 * recipientHandler, and handleRecipientMessage adds recipients as buttons in the box. onSend
 * collects and validates the addresses, logs statistics and starts the share through
 * CloudP2pServiceLauncher with mShareResultReceiver. It also shows a loading dialog that the
 * receiver or onPause dismisses.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.HandlerRegistry;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contacts pick logic
 */
public class ContactsPickActivity extends BaseActivity implements
        ICommonTitleBarClickListener {

    private static final String TAG = "ContactsPickActivity";
    /**
     * Recipient addresses, rebuilt from the address box buttons on each send attempt.
     */
    private ArrayList<String> persons;
    /**
     * File paths to share; index i matches index i of shareFilesId, and onSend sends nothing if
     * the two sizes differ.
     */
    private ArrayList<String> shareFiles;
    private ArrayList<String> shareFilesId;
    /**
     * Directory flag per shared file, used by the file list adapter; an empty or missing array
     * blocks sending.
     */
    private boolean[] shareFilesIsDir;
    /**
     * Origin of the share: 1 logs share_from_pic and 2 logs share_from_video on send, and any
     * other value logs nothing.
     */
    private int nowShareFrom = 0;
    /**
     * Intent extra key holding PICK_BY_MMS or PICK_BY_EMAIL.
     */
    public static final String ExtraName = "pick_type";
    
    public static final int PICK_BY_MMS = 0;
    public static final int PICK_BY_EMAIL = 1;
    /**
     * Current pick type, read from the intent in onCreate and overwritten by the request code in
     * onActivityResult.
     */
    private int share_kind;
    private TextView mMessageTitleTextView;

    private TextView mMessageContentShareTitle;
    
    private Button mButton;

    private Button sendBtn;

    private TextView mWrongAddressTips;

    /**
     * Hint for the current pick type, restored by checkAndUpdateRiceRightButtonState whenever the
     * box is empty.
     */
    private String mhint = "";
    
    /**
     * Modes carried in arg1 of a recipient message: a single recipient is wrapped in begin/end on
     * its own, while a batch must start with FIRST and end with LAST so beginAddRecipients and
     * endAddRecipients stay paired.
     */
    private final static int LOAD_ONLY_RECIPIENT = 0;
    private final static int LOAD_RECIPIENTS_FIRST = 1;
    private final static int LOAD_RECIPIENTS_OTHER = 2;
    private final static int LOAD_RECIPIENTS_LAST = 3;

    /**
     * SDK level below which the contact pick button is hidden for email sharing.
     */
    private static final int CONTACT_EMAIL_PICK_LEAST_VERSION = 14;
    /**
     * Reused across calls so a new message replaces the visible toast instead of queueing another
     * one.
     */
    private Toast mToast;
    Context mContext;
    private TextWatcher watcher;
    private AddressBox mAddressBox;

    private Dialog mProgressDialog;

    /**
     * Gets the outcome of the share request started in onSend.
     */
    final ResultReceiver mShareResultReceiver = new ContactsPickResultReceiver(this, new Handler());

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final Handler handler = new ContactsPickFinishHandler(this);

    private final Handler recipientHandler = new ContactsPickRecipientHandler(this);

    /**
     * Given to the address box in onCreate.
     */
    private final Handler mHandler = new ContactsPickWrongAddressHandler(this);

    /**
     * Sets only the box's current-address validity flag and adds nothing; for example, an MMS
     * address of 18 digits is marked invalid even if isValidAddress accepts it.
     */
    private void checkAddress(int type, String address) {
        // phone numbers longer than 17 characters are rejected
        if (AddressBox.isValidAddress(type, address) && !(type == PICK_BY_MMS && address.length() > 17)) {
            mAddressBox.mIsCurrentAddressValid = true;
        } else {
            mAddressBox.mIsCurrentAddressValid = false;
        }
    }

    final void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Only messages with what 0 are handled; obj must be a String array of the address at index 0
     * and the display name at index 1. The address is validated first, so the box's validity flag
     * reflects it before the button is added.
     */
    final void handleRecipientMessage(Message message) {

        switch (message.what) {
            case 0:

                final int mode = message.arg1;
                String[] result = (String[]) message.obj;
                checkAddress(share_kind, result[0]);

                switch (mode) {
                    case LOAD_ONLY_RECIPIENT:
                        mAddressBox.beginAddRecipients();
                        // The name becomes the button label and the address its value.
                        mAddressBox.addButtons(result[1], result[0]);
                        mAddressBox.setState(0);
                        mAddressBox.endAddRecipients();
                        break;

                    case LOAD_RECIPIENTS_FIRST:
                        mAddressBox.beginAddRecipients();
                        mAddressBox.addButtons(result[1], result[0]);
                        mAddressBox.setState(0);
                        break;
                    case LOAD_RECIPIENTS_OTHER:
                        mAddressBox.addButtons(result[1], result[0]);
                        mAddressBox.setState(0);
                        break;
                    case LOAD_RECIPIENTS_LAST:
                        mAddressBox.addButtons(result[1], result[0]);
                        mAddressBox.setState(0);
                        mAddressBox.endAddRecipients();
                        break;
                    default:
                }

                break;
            default:
                break;
        }
    }

          @Override
     protected void initView() {
    }

          @Override
     protected int getLayoutId() {
        return 0;
    }

     final void onButtonSend(View v) {
        onSend(v);
    }
     
    
    /**
     * -1 is not one of the two pick constants, so in that case nothing is collected or sent.
     */
    private void onSend(View v) {
        if (-1 != share_kind) {
            persons = mAddressBox.getRawTextList();
            String lastAddress = mAddressBox.getLastAddress();
            // The text still being typed counts as a recipient only if it passes the same checks
            // as checkAddress.
            if (AddressBox.isValidAddress(share_kind, lastAddress) && !(share_kind == PICK_BY_MMS && lastAddress.length() > 17)) {
                mAddressBox.mIsCurrentAddressValid = true;
                persons.add(lastAddress);
            } else {
                mAddressBox.mIsCurrentAddressValid = false;
            }
            
            // Any non-empty typed text, valid or not, is turned into a button with state 2 and the
            // input is cleared.
            if (lastAddress != null && !lastAddress.equals("")) {
                mAddressBox.mInput.setText("");
                mAddressBox.addButton(lastAddress, lastAddress);
                mAddressBox.setState(2);
                mAddressBox.resetSelectedButton();
            }
            
            // Only warns and does not return; the combined check below is what stops the send when
            // there are no recipients.
            if (persons == null || persons.size() == 0) {
                if (share_kind == PICK_BY_MMS) {
                    ToastHelper.showToast(R.string.sendmessage_warn);
                } else {
                    ToastHelper.showToast(R.string.email_format_error);
                }
            }
            new StringBuilder("persons:").append(persons);
            // The send goes ahead only when every list is non-null and non-empty, the path and id
            // lists have equal size, and isAllAddressInvalid returns true.
            if (!(shareFiles == null || shareFilesId == null || persons == null || shareFilesIsDir == null
                    || shareFiles.size() == 0 || persons.size() == 0 || shareFilesIsDir.length == 0
                    || !mAddressBox.isAllAddressInvalid() || shareFiles.size() != shareFilesId.size())) {
                mAddressBox.hideSoftInput();
                int size = shareFiles.size();
                ArrayList<String> newShareFiles = new ArrayList<String>(size);
                // Paths go only to the statistics log; the share request carries file ids.
                for (int i = 0; i < size; i++) {
                    String filePath = shareFiles.get(i);
                    String fileId  = shareFilesId.get(i);
                    NetdiskStatisticsLog.logShareFile(filePath);
                    newShareFiles.add(fileId);
                }
                ArrayList<String> toList = new ArrayList<String>(persons.size());
                if (nowShareFrom == 1) {
                    NetdiskStatisticsLog.logEvent("share_from_pic");
                } else if (nowShareFrom == 2) {
                    NetdiskStatisticsLog.logEvent("share_from_video");
                }
                if (share_kind == PICK_BY_MMS) {
                    NetdiskStatisticsLog.logEvent("share_by_sms");
                    NetdiskStatisticsLog.logEvent("DTShareSMS");
                    // Phone numbers are normalised with getRegulationPhoneNum before sending,
                    // while email addresses are passed on unchanged.
                    for (String phone : persons) {
                        toList.add(AddressBox.getRegulationPhoneNum(phone));
                    }
                    CloudP2pServiceLauncher.sendMsgShareToUsers(getApplicationContext(), mShareResultReceiver, toList, newShareFiles);
                } else if (share_kind == PICK_BY_EMAIL) {
                    NetdiskStatisticsLog.logEvent("share_by_email");
                    NetdiskStatisticsLog.logEvent("DTShareEmail");
                    for (String address : persons) {
                        toList.add(address);
                    }
                    CloudP2pServiceLauncher.sendSingleMsgShare(getApplicationContext(), mShareResultReceiver, toList,
                            newShareFiles);
                }
                // The dialog stays up until mShareResultReceiver calls dismissDialog or the
                // activity pauses.
                showDialog(getString(R.string.common_sending));
                
            }
        }
    }
                                                                                                                                                                                               
    private void showDialog(String text) {
        mProgressDialog = LoadingDialog.show(ContactsPickActivity.this, text);
    }
    
    /**
     * Creates the toast on the first call; later calls only change its text.
     */
    final void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    /**
     * INVISIBLE rather than GONE, so the tip keeps its space and the layout does not shift when it
     * toggles.
     */
    final void showWrongAddressTips(boolean show) {
        if (show) {
            mWrongAddressTips.setVisibility(View.VISIBLE);
        } else {
            mWrongAddressTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The hint is shown only when the input is empty and there are no recipient buttons; otherwise
     * it is cleared.
     */
    public void checkAndUpdateRiceRightButtonState() {
        if (mAddressBox.mInput.getText().length() == 0 && mAddressBox.mButtons.size() > 0) {
        }

        if (mAddressBox.mInput.getText().length() == 0 && mAddressBox.mButtons.size() == 0) {
            mAddressBox.setHint(mhint);
        } else {
            mAddressBox.setHint("");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A null intent, such as from a cancelled pick, resets the box state; a non-OK result with
        // an intent returns with no change.
        if (intent == null) {
            mAddressBox.setState(0);
            return;
        } else {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
        }

        // the request code is the share kind the picker was started for
        share_kind = requestCode;
        Uri result = intent.getData();
        if (result != null) {
            // Reads the address (DATA1) and display name from the first row only and does nothing
            // if the cursor is empty.
            Cursor cursor = managedQuery(result, null, null, null, null);
            if (cursor.moveToFirst()) {

                String numbers = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.Data.DATA1));
                String names = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                // arg1 is left at 0, which handleRecipientMessage treats as LOAD_ONLY_RECIPIENT.
                Message message = recipientHandler.obtainMessage(0);
                message.obj = new String[] {numbers, names};
                message.sendToTarget();
            }
        } else {
            // When the picker returns no URI, the address and name are taken from extras keyed by
            // the same column names.
            Bundle bundle = intent.getExtras();
            Iterator<String> iterator = bundle.keySet().iterator();
            String key = null;
            String data = null;
            String[] fixDatas = new String[2];
            while (iterator.hasNext()) {
                key = iterator.next();

                if (ContactsContract.Data.DATA1.equals(key)) {
                    data = intent.getStringExtra(key);
                    fixDatas[0] = data;
                    new StringBuilder("key = ").append(key).append(" data = ").append(data);
                }
                if (ContactsContract.Contacts.DISPLAY_NAME.equals(key)) {
                    data = intent.getStringExtra(key);
                    fixDatas[1] = data;
                    new StringBuilder("key = ").append(key).append(" data = ").append(data);
                }
            }

            // A missing name falls back to the address, so the button shows the address itself.
            if (fixDatas[0] != null && fixDatas[1] == null) {
                fixDatas[1] = fixDatas[0];
            }
            // Nothing is posted when the address is missing.
            if (fixDatas[0] == null || fixDatas[1] == null) {
            } else {
                Message message = recipientHandler.obtainMessage(0);
                message.obj = fixDatas;
                message.sendToTarget();
            }
        }

    }

          @Override
     protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        HandlerRegistry.unregisterHandler(handler);
    }

          @Override
     protected void onPause() {
        super.onPause();
        // Dismisses the loading dialog whenever the activity leaves the foreground, even if the
        // send is still running.
        dismissDialog();
    }

          @Override
     protected void onResume() {
        super.onResume();
    }

          @Override
     public void onBackButtonClicked() {
        // Finishes without setting a result, unlike a successful send.
        finish();
    }

          @Override
     public void onRightButtonClicked() {
    }

    /**
     * The request code equals share_kind, so onActivityResult can restore the pick type from it.
     * Any other share_kind opens no picker.
     */
    public void onButtonPickContacts() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        int requestCode = 0;
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        switch (share_kind) {
            case PICK_BY_MMS:
                // Intent.setType clears the data URI set above, so the picker is resolved by the
                // phone or email item type.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                requestCode = PICK_BY_MMS;
                 try {
                startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    // Shown when no activity on the device can handle the pick intent.
                    ToastHelper.showToast(R.string.contacts_not_found);
                }
                break;
            case PICK_BY_EMAIL:
                intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                 requestCode = PICK_BY_EMAIL;
                try {
                    startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showToast(R.string.contacts_not_found);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_pick_view);
        mContext = getApplicationContext(); 
        watcher = new AddressTextWatcher(this);
        // The address box gets its handler, type, watcher and initial state before share_kind is
        // known; its input type and pick type are set further down.
        mAddressBox = (AddressBox)findViewById(R.id.to);
        mAddressBox.resetActivityHandle(mHandler);
        mAddressBox.resetAddressBoxType(AddressBox.AddressBoxType.TO);
        mAddressBox.addTextChangedListener(watcher);
        mAddressBox.setOnFocusChangeListener(null);
        mAddressBox.setState(0);
        mButton = (Button) findViewById(R.id.buttonPickContacts);
        mButton.setOnClickListener(new ContactsPickButtonListener(this));
        sendBtn = (Button) findViewById(R.id.con_sendMessage);
        sendBtn.setOnClickListener(new ContactsPickSendListener(this));
        if (null == mTitleBar) {
            mTitleBar = new CommonTitleBar(this);
        }
        Bundle bundle = this.getIntent().getExtras();
        // A missing extras bundle or missing keys leave the share fields null or at defaults, and
        // onSend then never sends.
        try {
            shareFiles = bundle.getStringArrayList("share_file"); 
            shareFilesId = bundle.getStringArrayList("share_file_id");
            shareFilesIsDir = bundle.getBooleanArray("share_file_is_dir");
            nowShareFrom = bundle.getInt("bundle_share_from");
        } catch (Exception e) {
        }
        String userName = AccountUtils.getInstance().getUserName();
        mMessageTitleTextView = (TextView) findViewById(R.id.message_title);
        String title = getResources().getString(R.string.message_share, userName);
        mMessageContentShareTitle = (TextView) findViewById(R.id.message_content_share);
        mMessageContentShareTitle.setText(title);
        ((TextView) findViewById(R.id.share_file_title)).setText(getResources().getString(
                R.string.message_share_file_title));
        new StringBuilder("share files:").append(shareFiles);
        new StringBuilder("share files is dir:").append(shareFilesIsDir);

        TextView hint_contacts = (TextView) findViewById(R.id.hint_contacts);
        try {
            // Defaults to PICK_BY_MMS when the extra is absent.
            share_kind = getIntent().getIntExtra(ExtraName, PICK_BY_MMS);
        } catch (Exception e) {
        }
        ((ListView) findViewById(R.id.share_file_list)).setAdapter(new ShareFileListAdapter(this,
                shareFiles, shareFilesIsDir));

        mWrongAddressTips = (TextView) findViewById(R.id.wrong_address_tips);
        
        // Sets the error text, labels, hint and keyboard for the pick type; any other value leaves
        // the defaults from the layout.
        switch (share_kind) {
            case PICK_BY_MMS:
                mWrongAddressTips.setText(R.string.phone_format_error);
                hint_contacts.setVisibility(View.VISIBLE);
                hint_contacts.setText(R.string.message_chosen_contacts_title);
                mMessageTitleTextView.setText(R.string.message_choose_phone);
                mTitleBar.setCenterLabel(R.string.phone);
                mhint = getResources().getString(R.string.phone_hint);
                mAddressBox.setHint(mhint);
                mAddressBox.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case PICK_BY_EMAIL:
                mWrongAddressTips.setText(R.string.mail_format_error);
                hint_contacts.setVisibility(View.GONE);
                mMessageTitleTextView.setText(R.string.message_choose_email);
                mTitleBar.setCenterLabel(R.string.email);
                mhint = getResources().getString(R.string.email_hint);
                mAddressBox.setHint(mhint);
                mAddressBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                // Below SDK 14 email sharing uses typed addresses only.
                if (DeviceInfo.sdkVersion < CONTACT_EMAIL_PICK_LEAST_VERSION) {
                    mButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }

        mTitleBar.setTopTitleBarClickListener(this);
        mAddressBox.setType(share_kind);
        // Registered last, after every view it may touch is set up.
        HandlerRegistry.registerHandler(handler);
    }

}
