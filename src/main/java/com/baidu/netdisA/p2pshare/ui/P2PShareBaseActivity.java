/*
 * Abstract base for the sharing screens, adding no members to BaseActivity.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.BaseActivity;

public abstract class P2PShareBaseActivity extends BaseActivity {

}
