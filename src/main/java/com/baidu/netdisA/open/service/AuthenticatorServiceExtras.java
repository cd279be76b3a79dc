/*
 * Extras contract for the authenticator service; it adds nothing to BaseExtras.
 */
package com.baidu.netdisA.open.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

public interface AuthenticatorServiceExtras extends BaseExtras{
    // 无额外Extras
}
