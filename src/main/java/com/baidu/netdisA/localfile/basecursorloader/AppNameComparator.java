/*
 * Orders AppEntry objects by label using a collator for the China locale, comparing lowercased
 * forms so that letter case does not change the order.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import com.baidu.netdisA.localfile.model.AppEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AppNameComparator implements Comparator<AppEntry> {
    final AppLoader loader;

    public Collator collator;

    public AppNameComparator(AppLoader appLoader) {
        this.loader = appLoader;
        collator = Collator.getInstance(Locale.CHINA);
    }

    public int compareByName(AppEntry object1, AppEntry object2) {
        String name1 = object1.label;
        String name2 = object2.label;
        // Labels must be non-null, since toLowerCase is called on each one.
        return collator.compare(name1.toLowerCase(), name2.toLowerCase());
    }

    @Override
    public int compare(AppEntry object1, AppEntry object2) {
        return compareByName(object1, object2);
    }
}
