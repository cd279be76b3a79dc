// Stand-in for the user-feedback SDK's feedback page (com.baidu.ufosdk), which no registry serves:
// what the user types is kept on the device (no feedback server).
package com.baidu.ufosdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> {
            String content = text.getText().toString();
            if (content.trim().length() > 0) {
                getSharedPreferences("ufosdk_standin", Context.MODE_PRIVATE).edit()
                        .putString(String.valueOf(System.currentTimeMillis()), ___3.uid + "|" + ___3.baseId + "|" + content)
                        .commit();
                finish();
            }
        });
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }
}
