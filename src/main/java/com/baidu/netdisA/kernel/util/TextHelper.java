/*
 * Text helpers built on one width rule: ASCII letters and digits count 1, other letters count 2,
 * and everything else counts 1. getDisplayWidth measures a string and truncateToWidth cuts it by
 * this rule. The remaining methods highlight keywords with colour spans, join longs, and read or
 * write the clipboard through android.text.ClipboardManager.
 */
package com.baidu.netdisA.kernel.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextHelper {

    /**
     * Null returns -1. For example, "ab中" gives 1 + 1 + 2 = 4.
     */
    public static int getDisplayWidth(String text) {
        if (text == null) {
            return -1;
        }
        int displayWidth = 0;
        final int len = text.length();
        for (int index = 0; index < len; index++) {
            final char c = text.charAt(index);
            if (isAsciiAlphanumeric(c)) {
                // English and numeric characters are the same width
                displayWidth += 1;
            } else if (Character.isLetter(c)) {
                // Chinese and other language characters are twice
                // English characters
                displayWidth += 2;
            } else {
                // Other characters are non-visible characters like
                // punctuations
                displayWidth += 1;
            }
        }

        return displayWidth;
    }

    public static boolean isAsciiAlphanumeric(char c) {
        // Checks plain ASCII ranges only; any other letter goes through Character.isLetter in the
        // callers.
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Only the first occurrence of each keyword gets a span. Matching runs on lowercased copies
     * when ignoreCase is set, and the span offsets are applied to the original text. An empty
     * keyword matches at index 0 and adds a zero-length span. Null text returns null.
     */
    public static SpannableStringBuilder highlightKeywords(String text, int colour, boolean ignoreCase, String... itemToEmphasizes) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        String caseText = ignoreCase ? text.toLowerCase() : text;
        for (String itemToEmphasize : itemToEmphasizes) {
            String caseItem = ignoreCase ? itemToEmphasize.toLowerCase() : itemToEmphasize;
            int position = caseText.indexOf(caseItem);
            if (position >= 0) {
                sb.setSpan(new ForegroundColorSpan(colour), position, position + caseItem.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return sb;
    }

    public static CharSequence getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText();
    }

    /**
     * Characters are kept while the running width stays within maxWidth. Because width only grows,
     * nothing is appended once it passes the limit. For example, "ab中c" with maxWidth 3 gives a→1,
     * b→2, 中→4 dropped, c→5 dropped, so the result is "ab". A null text throws
     * NullPointerException.
     */
    public static String truncateToWidth(String text, final int maxWidth) {
        int currentWidth = 0;
        final StringBuffer sb = new StringBuffer();
        final int len = text.length();
        for (int index = 0; index < len; index++) {
            final char c = text.charAt(index);
            if (isAsciiAlphanumeric(c)) {
                currentWidth += 1;
            } else if (Character.isLetter(c)) {
                currentWidth += 2;
            } else {
                currentWidth += 1;
            }
            if (currentWidth <= maxWidth) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The separator goes only between values: {1,2,3} with "," gives "1,2,3", and an empty array
     * gives "".
     */
    public static String joinLongs(final CharSequence separator,
                                   final long[] values) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (long l : values) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            sb.append(String.valueOf(l));
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // A null service makes the copy a no-op instead of throwing.
        if (clipboard != null) {
            clipboard.setText(text);
        }
    }
}
