// Stands in for the phone's Activity.getParent(), which answers the parent attach gave (Robolectric's keeps a field of its own, null for a tab started through a LocalActivityManager).
package com.baidu.netdisA.stubs.robolectric;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * An ActivityGroup's tab (started by its LocalActivityManager) reaches the group through
 * getParent(), as on a phone. Named in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowAttachedParentActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
