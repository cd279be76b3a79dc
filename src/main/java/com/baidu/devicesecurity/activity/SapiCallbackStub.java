/*
 * Implements SapiCallBack with no members of its own and serves as an empty callback.
 */
package com.baidu.devicesecurity.activity;

import com.baidu.sapi2.SapiCallBack;

class SapiCallbackStub implements SapiCallBack
{
    SapiCallbackStub()
    {
    }
}
