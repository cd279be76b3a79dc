// Stand-in for the Samsung Pass SDK's fingerprint-manager proxy interface (com.samsung.android.sdk.pass.support),
// which no registry serves. This device has no Samsung fingerprint service, so the interface declares no
// methods and the proxy forwards none.
package com.samsung.android.sdk.pass.support;

public interface IFingerprintManagerProxy {
}
