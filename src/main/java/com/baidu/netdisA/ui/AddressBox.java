/*
 * Collects recipient addresses as a row of buttons followed by a text input, or collapses to a
 * label and a one-line summary. The addresses are phone numbers when mType is 0 and emails when it
 * is 1. Typed text is checked and turned into a button. Each button is tracked in two parallel
 * lists, mButtons and mIsAllAddressValid, plus the mRecipients set used to reject duplicates, so
 * all three must change together. setState picks summary or edit mode, and setViewDisplay rebuilds
 * the child views so that, in edit mode, the label is child 0, button k is child k+1 and the input
 * comes last. Changes in validity post MSG_SHOW_WRONG_TIPS to the handler given through
 * resetActivityHandle.
 */
package com.baidu.netdisA.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱和电话地址输入框。
 * 
 */
public class AddressBox extends LinearLayout {

    /**
     * 地址输入框控件类型
     * 
     */
    public enum AddressBoxType {
        /**
         * 收件人输入框
         */
        TO,

        /**
         * 抄送人输入框
         */
        CC,

        /**
         * 密送人输入框
         */
        BCC;
    }

    /**
     * 提示显示消息编号
     */
    public static final int MSG_SHOW = 0;

    /**
     * 提示消失消息编号
     */
    public static final int MSG_DISMISS = 1;

    /**
     * 提示电话号码消息编号
     */
    public static final int MSG_SHOW_WRONG_TIPS = 6;

    /**
     * Sent only to the internal mHandler to show the keyboard. It shares the value 0 with
     * MSG_SHOW, which goes to the activity handler instead.
     */
    private static final int MSG_SHOW_INPUTMETHOD = 0;

    /**
     * 电话号码最大长度
     */
    public static final int PHONE_MAX = 17;

    static final int PADDING = 8;

    static final int PADDING_WIDTH = PADDING;
    private static final String TAG = "AdressBox";

    private static final float CUSTOMTEXT_SIZE = 15F;

    /**
     * Matches the "name <addr>" form, where the name may be in quotes; group 2 is the text inside
     * the angle brackets.
     */
    public static final Pattern NAME_ADDR_EMAIL_PATTERN =
            Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

    /**
     * A character class matching '(', ')', ',', '+' and '-'; replaceAll with it strips those
     * characters from phone input.
     */
    public static String regnum = "[\\(,\\),+,-]";

    /**
     * 电话号码正则表达式
     */
    public static final Pattern PHONE =
            Pattern.compile("(13|14|15|18)\\d{9}$");
    /**
     * 其他号码正则
     */
    public static final Pattern MOBILE = Pattern
            .compile("(([0\\+]\\d{2,3}-?)?(0\\d{2,3})-?)?(\\d{7,8})(-(\\d{3,}))?");

    /**
     * Set by addInput2Button just before addButton, which reads it to pick the background and
     * record the validity flag. updateLeft and addButtons do not reset it, so they reuse whatever
     * value it last held.
     */
    public boolean mIsCurrentAddressValid = true;

    /**
     * Static, so it is shared by every AddressBox instance; true means the summary view is shown.
     */
    static boolean mShowSummary = true;

    private AddressBoxType mAddressType;

    private boolean noNeedRefreshFocus = false;

    private int LENGTH = 80;

    private Handler activityHandle;

    static int i = 0;

    /**
     * Index into mButtons, or -1 for no selection; removeButton removes this button, or the last
     * one when it is -1.
     */
    int mSelectedButton = -1;

    /**
     * mButtons and mIsAllAddressValid stay index-aligned: entry k of each describes the same
     * button.
     */
    ArrayList<Button> mButtons = new ArrayList<Button>();

    ArrayList<Boolean> mIsAllAddressValid = new ArrayList<Boolean>();

    /**
     * Holds button tags, which are the address strings, so HashSet.add returning false signals a
     * duplicate.
     */
    HashSet<String> mRecipients = new HashSet<String>();

    /**
     * Display texts rejected by addButtons between beginAddRecipients and endAddRecipients.
     */
    ArrayList<String> mDuplicateRecipients = new ArrayList<String>();

    TextView mLabel;

    /**
     * True only while setState is re-rendering the view.
     */
    boolean mInChange = false;

    AutoCompleteTextView mInput;

    TextView mSummary;

    /**
     * 1 is summary mode and 0 is edit mode; setState turns 2 into 0 without taking focus.
     */
    int mState = 1;

    /**
     * 0 validates phone numbers and 1 validates emails; any other value makes isValidAddress
     * return false.
     */
    int mType;

    Object mLock = new Object();

    /**
     * Holds the listener given to the overridden setOnFocusChangeListener instead of registering
     * it on this view.
     */
    View.OnFocusChangeListener mListener;

    /**
     * 获取焦点后，是否显示键盘
     */
    boolean showInputMethod = true;

    Context mContext;

    /**
     * Receives the delayed MSG_SHOW_INPUTMETHOD posted by setViewDisplay.
     */
    private Handler mHandler = new AddressBoxShowKeyboardHandler(
            this);

    int DEFAULT_HEIGHT;

    /**
     * Builds the label, summary and input, wires the input listeners, and starts in summary mode
     * with phone validation (mType 0).
     */
    public AddressBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mType = 0;
        DEFAULT_HEIGHT = context.getResources().getDimensionPixelSize(
                R.dimen.address_box_min_height);

        setOrientation(VERTICAL);
        // 设置label的显示方式
        mLabel = new TextView(context);
        mLabel.setText("");
        float customTextSize = DisplayHelper.dpToSp(mContext, CUSTOMTEXT_SIZE);
        mLabel.setTextSize(customTextSize);
        setOnClickListener(new AddressBoxClickListener(this));

        // 设置摘要的显示方式
        mSummary = new TextView(context);
        mSummary.setSingleLine(true);
        mSummary.setEllipsize(TruncateAt.END);
        mSummary.setTextSize(customTextSize);

        // 设置input的显示方式
        mInput = new AutoCompleteTextView(context);
        mInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
        mInput.setTextSize(customTextSize);
        mInput.addTextChangedListener(new AddressBoxTextWatcher(this));
        mInput.setSingleLine(true);
        mInput.setMinimumWidth(
                context.getResources().getDimensionPixelSize(R.dimen.address_box_min_width));
        mInput.setBackgroundDrawable(null);
        // Keeps a 10 px gap at the top of the input because its background is removed.
        mInput.setPadding(0, 10, 0, 0);

        // 设置候选框宽度
        mInput.setDropDownWidth(context.getResources().getDimensionPixelSize(
                R.dimen.address_box_drop_down_width));
        mInput.setOnItemClickListener(new AddressBoxItemClickListener(this));
        mInput.setOnClickListener(new AddressBoxButtonClickListener(this));
        mInput.setOnKeyListener(new AddressBoxKeyListener(this));
        mInput.setOnFocusChangeListener(new AddressBoxFocusListener(this));
        // 测试摘要显示
        mSummary.setText("summaryText");
        // setViewDisplay replaces the placeholder summary with makeDisplayName, which is "" while
        // there are no buttons.
        setState(1);

    }

    // 拼装地址：向addressbutton中添加地址
    final boolean addInput2Button() {
        // Always returns true, even for empty input, which adds nothing. Invalid text still
        // becomes a button, only with the error background. A phone entry also fails when it is
        // longer than 17 characters: "0086138123456789012" matches PHONE at its end but has 19
        // characters, so it is marked invalid.
        mIsCurrentAddressValid = true;
        // 去掉首尾空白
        String result = mInput.getText().toString().trim();
        if (result == null || result.equals("")) {
            return true;
        }
        if (!isValidAddress(mType, result)
            || (mType == 0 && result.length() > PHONE_MAX)) {
            mIsCurrentAddressValid = false;
        }

        // The input is cleared before the button is added, and the trimmed text serves as both
        // label and tag, so duplicates are found by exact text.
        mInput.setText("");
        addButton(result, result);
        // 更新状态
        setState(0);
        return true;
    }

    /**
     * 解析邮箱
     * 
     * @param address
     *            String 邮箱地址
     * @return String
     */
    public static String extractAddrSpec(String address) {
        // The whole string must match; "name <user@host>" gives "user@host", and any other text is
        // returned unchanged.
        Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);

        if (match.matches()) {
            return match.group(2);
        }
        return address;
    }

    /**
     * 获取号码正则匹配
     * 
     * @param phone
     *            电话号码
     * @return String 网络盘标准的电话号码
     */
    public static String getRegulationPhoneNum(String phone) {
        // null becomes "". Otherwise spaces and regnum characters are stripped and PHONE is
        // searched; "+86 138-1234-5678" strips to "8613812345678" and returns "13812345678". Text
        // without a match comes back unstripped, as in "010-1234".
        if (phone == null) {
            phone = "";
        } else {
            // 号码去掉空格与括号
            String stripped = phone.replace(" ", "").replaceAll(regnum, "");
            // 用手机号码正则匹配，匹配不到时返回原号码
            if (!stripped.equals("")) {
                Matcher num = PHONE.matcher(stripped);
                if (num.find()) {
                    phone = num.group(0);
                }
            }
        }
        return phone;
    }

    /**
     * 判断邮箱是否合法
     * 
     * @param text
     *            String 邮箱
     * @return boolean
     */
    public static boolean isEmailAddress(String text) {
        // Unwraps a "name <addr>" form first, so only the bracketed part must fully match
        // Patterns.EMAIL_ADDRESS.
        String address = null;
        boolean isMatch = false;
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            address = extractAddrSpec(text);
            isMatch = Patterns.EMAIL_ADDRESS.matcher(address).matches();
            return isMatch;
        }
    }

    /**
     * 判断电话号码是否合法
     * 
     * @param text
     *            String 电话号码
     * @return boolean
     */
    public static boolean isPhoneNumber(String text) {
        // Uses the same stripping as getRegulationPhoneNum. find with PHONE's trailing $ accepts
        // any text that ends in an 11-digit number starting 13, 14, 15 or 18.
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            text = text.replace(" ", "");
            // 号码去掉空格与括号
            text = text.replaceAll(regnum, "");
            // 用手机号码正则匹配
            Matcher match = PHONE.matcher(text);
            if (match.find()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidAddress(int addressType, String address) {
        switch (addressType) {
            case 0:
                return isPhoneNumber(address);
            case 1:
                return isEmailAddress(address);
            default:
                break;
        }
        return false;
    }

    /**
     * index is a child index, which already counts the label at 0; nothing happens when no child
     * is there.
     */
    private void removeButtonView(int index) {
        View view = getChildAt(index);
        if (view != null) {
            removeViewAt(index);
            requestLayout();
            setCursorVisible(true);
        }
    }

    final void setCursorVisible(boolean readOnly) {
        if (mInput != null) {
            mInput.setCursorVisible(readOnly);
        }
    }

    // 更新界面显示的状态，是显示summary还是显示button和input
    private synchronized void setViewDisplay() {
        // The built string is discarded; its only lasting effect is incrementing the shared
        // counter i.
        new StringBuilder()
                .append("set view display ").append(mShowSummary).append(" ")
                .append(++i).append(" ").append(this)
                .toString();

        // Buttons are only hidden, so they stay children; the label and summary are put back at
        // positions 0 and 1.
        if (this.mShowSummary) {
            // 先释放旧的view
            removeView(mLabel);
            for (Button btn : mButtons) {
                btn.setVisibility(View.GONE);
            }
            removeView(mSummary);
            mInput.setVisibility(View.GONE);
            // 显示新的
            addView(mLabel, 0);
            mSummary.setText(makeDisplayName());
            addView(mSummary, 1);
        } else {
            // Removing all views detaches every button, so the getParent check re-adds each one in
            // list order, restoring the label, buttons, input layout that addButton and
            // removeButton index into.
            removeAllViews();
            addView(mLabel);
            for (Button btn : mButtons) {
                if (btn.getParent() == null) {
                    addView(btn);
                }
                btn.setVisibility(View.VISIBLE);
            }
            addView(mInput);
            mInput.setVisibility(View.VISIBLE);
            // Focus is taken only when the input lacks it and showInputMethod is true; after
            // setState(2) it is false. The keyboard is then shown about 100 ms later through
            // mHandler.
            if (!mInput.hasFocus() && showInputMethod) {
                mInput.requestFocus();
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_INPUTMETHOD, 100);
            }
        }

        new StringBuilder()
                .append("set view display ").append(mShowSummary).append(" ")
                .append(i).append(" ").append(this)
                .toString();
    }

    /**
     * Does nothing without an activity handler. arg1 is MSG_DISMISS when no recorded address is
     * invalid, including when there are none, and MSG_SHOW otherwise.
     */
    private void showTips() {
        if (this.activityHandle != null) {
            Message message = activityHandle.obtainMessage(MSG_SHOW_WRONG_TIPS);
            if (isAllAddressInvalid()) {
                message.arg1 = MSG_DISMISS;
            } else {
                message.arg1 = MSG_SHOW;
            }
            activityHandle.sendMessage(message);
        }
    }

    /**
     * Redraws only the selected button from its validity flag; it does nothing without buttons or
     * without a selection.
     */
    final void updateButton() {
        if (!mButtons.isEmpty() && mSelectedButton != -1) {
            if (mIsAllAddressValid.get(mSelectedButton)) {
                mButtons.get(mSelectedButton)
                        .setBackgroundDrawable(
                                this.mContext.getResources()
                                        .getDrawable(
                                                R.drawable.address_btn_bg_normal));
            } else {
                mButtons.get(mSelectedButton)
                        .setBackgroundDrawable(
                                this.mContext.getResources()
                                        .getDrawable(
                                                R.drawable.address_btn_bg_error));
            }
        }
    }

    /**
     * The validity flag is appended before the button so both lists grow together. The child is
     * inserted at the new mButtons.size(), after the label and earlier buttons. It does not touch
     * mRecipients; the two-argument overloads do that.
     */
    public Button addButton(String tmp) {
        Button b = new Button(mContext);
        b.setText(tmp);
        float customTextSize = DisplayHelper.dpToSp(mContext, CUSTOMTEXT_SIZE);
        b.setTextSize(customTextSize);
        b.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (this.mIsCurrentAddressValid) {
            b.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.address_btn_bg_normal));
        } else {
            b.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.address_btn_bg_error));
        }

        b.setSingleLine(true);
        b.setEllipsize(TruncateAt.END);
        b.setOnClickListener(new AddressButtonClickListener(this));
        this.mIsAllAddressValid.add(Boolean.valueOf(this.mIsCurrentAddressValid));
        showTips();

        mButtons.add(b);
        // Placed after the label and the earlier buttons, so it comes before the input.
        addView(b, mButtons.size());
        // Lets the hosting ContactsPickActivity refresh its right button after the count changes.
        if (this.mContext instanceof ContactsPickActivity) {
            ((ContactsPickActivity) this.mContext).checkAndUpdateRiceRightButtonState();
        }
        return b;
    }

    public void addButton(String text, String tag) {
        new StringBuilder().append("add button").append(text).append(" ")
                .append(tag).toString();
        // A repeated tag adds no button and shows an "already exists" toast at once.
        if (mRecipients.add(tag)) {
            addButton(text).setTag(R.id.manager_tag, tag);
        } else {
            ToastHelper.showToast(mContext.getResources()
                            .getString(R.string.already_exist_email, tag));
        }
    }

    /**
     * Like addButton(String, String), but duplicates are collected for endAddRecipients. Call
     * beginAddRecipients first, then endAddRecipients to report them.
     */
    public void addButtons(String text, String tag) {
        new StringBuilder().append("add button").append(text).append(" ")
                .append(tag).toString();
        if (mRecipients.add(tag)) {
            addButton(text).setTag(R.id.manager_tag, tag);
        } else {
            mDuplicateRecipients.add(text);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mInput.addTextChangedListener(watcher);
    }

    public void beginAddRecipients() {
        mDuplicateRecipients.clear();
    }

    public void clearText() {
        mInput.setText("");
    }

    public void deleteRecipient() {
        removeButton();
    }

    /**
     * One duplicate gives a message naming it; more give a count, so three duplicates show
     * already_exist_emails with "3". The list is cleared either way.
     */
    public void endAddRecipients() {
        int duplicateSize = mDuplicateRecipients.size();
        if(duplicateSize != 0){
            String tmp = duplicateSize == 1 ? mContext.getResources()
                    .getString(R.string.already_exist_email, mDuplicateRecipients.get(0)) : mContext
                    .getResources()
                    .getString(R.string.already_exist_emails,
                            String.valueOf(duplicateSize));
            ToastHelper.showToast(tmp);
        }
        mDuplicateRecipients.clear();
    }

    /**
     * Returns the text still in the input, which is not yet a button.
     */
    public String getLastAddress() {
        return mInput.getText().toString().trim();
    }

    /**
     * Returns the tags in button order.
     */
    public ArrayList<String> getRawTextList() {
        ArrayList<String> recipients = new ArrayList<String>();
        for (Button btn : mButtons) {
            recipients.add((String) btn.getTag(R.id.manager_tag));
        }
        return recipients;
    }

    public void hideSoftInput() {
        InputMethodManager imm = ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 2);
    }

    /**
     * Buttons, validity flags, the recipient set and the selection are cleared together. Pending
     * duplicates are left as they are.
     */
    public void initButtons() {
        for (Button btn : mButtons) {
            removeView(btn);
        }
        mButtons.clear();
        mSelectedButton = -1;

        mIsAllAddressValid.clear();
        mRecipients.clear();
    }

    /**
     * Returns false as soon as any flag is false, and true when every flag is true or the list is
     * empty: [true, false] gives false.
     */
    public boolean isAllAddressInvalid() {
        Iterator<Boolean> it = mIsAllAddressValid.iterator();
        while (it.hasNext()) {
            if (!it.next()) {
                return false;
            }
        }
        return true;
    }

    /**
     * One button gives its own text, none gives "", and two or more give the info_multil_receiver
     * string.
     */
    public String makeDisplayName() {
        String text = "";
        boolean first = true;
        int count = 0;
        for (Button btn : mButtons) {
            if (first) {
                text = (String) btn.getText();
                first = false;
            }
            count++;
        }
        if (count != 1) {
            if (count == 0) {
                text = "";
            } else {
                text = mContext.getString(R.string.info_multil_receiver);
            }
        }
        return text;
    }

    /**
     * Empty on purpose of the code path: focus changes of the layout itself do nothing, and input
     * focus goes through AddressBoxFocusListener.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
    }

    /**
     * For each button, queries the contacts email filter URI with the button's tag and maps the
     * first row's display name and number to it. Buttons without a match are absent from the map,
     * and every cursor is closed even if reading fails.
     */
    public HashMap<Button, String[]> refreshView() {
        HashMap<Button, String[]> view2Entry = new HashMap<Button, String[]>();

        ContentResolver contentResolver = mContext.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        for (Button btn : mButtons) {
            String filter = btn.getTag(R.id.manager_tag).toString();
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                    Uri.encode(filter));
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, projection, null, null, null);

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String name = cursor.getString(1);
                    String address = cursor.getString(2);
                    String[] entry = {name, address};
                    view2Entry.put(btn, entry);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return view2Entry;
    }

    /**
     * Removes the selected button, or the last one when none is selected; returns null when empty.
     * With 3 buttons and no selection, index 2 is removed from both lists and child 3 is removed,
     * one more than the index because of the label. Its tag leaves mRecipients, so the same
     * address can be added again.
     */
    protected Button removeButton() {
        Button removeButton = null;
        if (mButtons.size() != 0) {
            int removeIndex = mSelectedButton;
            if (mSelectedButton == -1) {
                removeIndex = mButtons.size() - 1;
            }
            removeButton = mButtons.remove(removeIndex);
            mIsAllAddressValid.remove(removeIndex);
            removeIndex++;
            removeButtonView(removeIndex);
            String cto = (String) removeButton.getTag(R.id.manager_tag);
            mRecipients.remove(cto);
            if (this.mContext instanceof ContactsPickActivity) {
                ((ContactsPickActivity) this.mContext).checkAndUpdateRiceRightButtonState();
            }
            showTips();
        }
        return removeButton;
    }

    /**
     * After the removal, mButtons.size() equals the removed index. With 3 buttons: list index 2,
     * flag index 2, child index 2 - 1 + 2 = 3. Unlike removeButton, it neither notifies the
     * activity nor refreshes the tips.
     */
    protected void removeLastButton() {
        if (mButtons.size() != 0) {
            Button removeButton = mButtons.remove(mButtons.size() - 1);
            mIsAllAddressValid.remove(mButtons.size());
            removeButtonView(mButtons.size() - 1 + 2);
            String cto = (String) removeButton.getTag(R.id.manager_tag);
            mRecipients.remove(cto);
        }
    }

    /**
     * Switches to edit mode, which requests focus and shows the keyboard.
     */
    public void requestFocus2() {
        setState(0);
    }

    public void resetActivityHandle(Handler handler) {
        this.activityHandle = handler;
    }

    public void resetAddressBoxType(AddressBoxType type) {
        this.mAddressType = type;
    }

    public void resetSelectedButton() {
        // Clears the selection only while it is set and not past the button count.
        if (mSelectedButton != -1 && mSelectedButton <= mButtons.size()) {
            mSelectedButton = -1;
        }
    }

    public void setAdapter(ResourceCursorAdapter adapter) {
        mInput.setAdapter(adapter);
    }

    public void setError(String errorText) {
        mInput.setError(errorText);
    }

    public void setHint(String hint) {
        mInput.setHint(hint);
    }

    public void setInputType(int type) {
        if (this.mInput != null) {
            mInput.setInputType(type);
        }
    }

    /**
     * 设置姓名或是邮箱
     * 
     * @param label
     *            String 要显示的字符串
     */
    public void setLabel(String label) {
        mLabel.setText(label);
    }

    @Override
    public void setOnFocusChangeListener(
        OnFocusChangeListener listener) {
        // The listener is kept in mListener and not passed to super, so the layout itself never
        // calls it.
        mListener = listener;
    }

    /**
     * 2 means edit mode without requesting focus or the keyboard; 0 is edit mode; any other value
     * shows the summary and clears the input error. setState(2) ends with mState 0, mShowSummary
     * false and showInputMethod false.
     */
    synchronized public void setState(int state) {
        this.mState = state;
        if (mState == 2) {
            // 不抢夺焦点
            showInputMethod = false;
            mState = 0;
        } else {
            showInputMethod = true;
        }
        resetSelectedButton();
        mInChange = true;
        if (mState == 0) {
            mShowSummary = false;
        } else {
            setError(null);
            mShowSummary = true;
        }
        setViewDisplay();
        requestLayout();
        mInChange = false;
    }

    /**
     * 0 selects phone validation and 1 selects email validation.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public void setValidator(AutoCompleteTextView.Validator validator) {
        mInput.setValidator(validator);
    }

    /**
     * Adds the pending text without checking it, reusing the last mIsCurrentAddressValid value,
     * and leaves the display state unchanged; empty text adds nothing.
     */
    public void updateLeft() {
        // 去掉首尾空白
        String result = mInput.getText().toString().trim();
        if (result != null) {
            if (!result.equals("")) {
                addButton(result, result);
                mInput.setText("");
            }
        }

    }

}
