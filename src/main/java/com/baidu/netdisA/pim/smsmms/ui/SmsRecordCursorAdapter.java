/*
 * Binds each row of the SMS operation cursor to a list item, showing its date, operation name and
 * message count, plus either the restored count or the backup failure count. The adapter starts
 * with no cursor and receives one later through changeCursor. newView inflates the row layout and
 * bindView fills it by fixed column positions.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 短信备份记录列表的adapter
 */

public class SmsRecordCursorAdapter extends CursorAdapter {
    private static final String TAG       = "SmsRecordCursorAdapter";
    private Context             mContext;

    private LayoutInflater      mInflater;
    /**
     * SimpleDateFormat is not thread-safe; this instance is used only inside bindView.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat(
                                                       "yyyy-MM-dd     HH:mm:ss",
                                                       Locale.CHINA);

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView operationDateTextView = (TextView) view
                .findViewById(R.id.sms_mms_record_date);
        TextView operationTypeTextView = (TextView) view
                .findViewById(R.id.sms_operation_type);
        TextView operationSmsCountTextView = (TextView) view
                .findViewById(R.id.sms_operation_count);
        TextView operationResultTextView = (TextView) view
                .findViewById(R.id.sms_operation_result);
        TextView operationFailCountTextView = (TextView) view
                .findViewById(R.id.sms_operation_fail_count);
        // Columns are read by position: 1 type, 2 timestamp in milliseconds, 3 count, 5 failures,
        // 6 restored; the query projection must keep this order.
        long recordDate = cursor.getLong(2);
        int type = cursor.getInt(1);
        int count = cursor.getInt(3);
        int failCount = cursor.getInt(5);
        int restoreCount = cursor.getInt(6);
        // 数据库里面存的long的时间戳
        String recordDateStr = mDateFormat.format(new Date(recordDate));
        String[] syncModeStrArray = mContext.getResources().getStringArray(
                R.array.pim_sms_backup_op_name);
        // The type doubles as an index into the operation name array, so it must lie within that
        // array's bounds.
        String operationType = syncModeStrArray[type];
        // 备份记录显示
        operationDateTextView.setText(recordDateStr);
        // 条数
        operationSmsCountTextView.setText(String.valueOf(count));
        // 备份类型显示
        operationTypeTextView.setText(operationType);
        // 类型2为恢复操作
        if (type == 2) {
            // 恢复操作成功显示
            operationResultTextView.setText(R.string.sms_restore_success);
            // 恢复成功的条数
            operationFailCountTextView.setText(String.valueOf(restoreCount));
        } else {
            // 备份操作成功显示
            operationResultTextView.setText(R.string.sms_backup_success);
            // 失败的条数
            if (failCount <= 0) {
                // A failure count of zero or less shows a dash: 0 gives "--", 3 gives "3".
                operationFailCountTextView.setText("--");
            } else {
                operationFailCountTextView.setText(String.valueOf(failCount));
            }

        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return (mInflater.inflate(R.layout.sms_record_list_item_layout, parent,
                false));

    }

    public SmsRecordCursorAdapter(Context context){
        // Starts with a null cursor and no auto-requery; rows appear once changeCursor supplies
        // data.
        super(context, null, false);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
