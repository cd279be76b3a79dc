/*
 * Holds a username and password pair together with the guide screen that created it.
 */
package com.baidu.devicesecurity.activity;

public class AccountInfo
{
    public String username;
    public String password;
    final DeviceSecurityGuide guide;

    public AccountInfo(DeviceSecurityGuide deviceSecurityGuide)
    {
        guide = deviceSecurityGuide;
    }
}
