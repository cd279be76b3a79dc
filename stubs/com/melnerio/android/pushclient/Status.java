// Stand-in for the HCE push SDK's callback status (com.melnerio), which no registry serves.
package com.melnerio.android.pushclient;

public enum Status {
    ERROR
}
