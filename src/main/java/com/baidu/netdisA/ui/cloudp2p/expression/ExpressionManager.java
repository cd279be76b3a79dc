/*
 * Turns bracketed emoticon codes in message text into inline image spans, and builds the paged
 * emoticon panel. The two static lookup maps are filled lazily from three parallel string-array
 * resources by ensureLoaded, which every public method calls before any lookup. parseExpressions
 * scans the text with a regex and maps each match to a drawable name. It decodes and scales each
 * drawable once, then keeps it in a per-instance bitmap cache until releaseBitmaps recycles the
 * cache. getPages builds the item list once, in map order, and splits it into fixed-size pages
 * that end with a delete key.
 */
package com.baidu.netdisA.ui.cloudp2p.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.baidu.netdisA.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理类。 1. 解析传入的string字符串类型的文本内容，动态生成表情。 2. 根据资源数组加载表情。
 */
public class ExpressionManager {

    /**
     * Static, so it is shared by every instance and filled once per process. It maps bracket text
     * to a drawable file name. The LinkedHashMap keeps resource-array order, which sets the order
     * of items on the pages.
     */
    private static Map<String, String> resNameByText = new LinkedHashMap<String, String>();
    /**
     * Maps an entry of mood_resnames to its bracket text, for isExpression and getExpressionSpan.
     */
    private static Map<String, String> textByResName = new LinkedHashMap<String, String>();
    private List<ExpressionItem> items = new ArrayList<ExpressionItem>();
    private List<List<ExpressionItem>> pages = new ArrayList<List<ExpressionItem>>();

    /**
     * Matches one to four characters inside square brackets, each a CJK ideograph in the given
     * range or X or O. With CASE_INSENSITIVE, lowercase x and o also match.
     */
    private final String expressionRegex = "\\[([\u4E00-\u9FA5]|X|O){1,4}\\]";

    private Pattern expressionPattern = Pattern.compile(expressionRegex, Pattern.CASE_INSENSITIVE);

    /**
     * Number of emoticons per page. buildPage appends a delete item, so each page holds pageSize +
     * 1 entries.
     */
    private final int pageSize = 20;

    /**
     * 因为表情所用位图占用内存较小，可直接全部加载内存。<br/>
     * Key为表情图片名，Value为位图。
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public ExpressionManager() {
    }

    /**
     * 为view创建指定图标的SpannableString。
     * 
     * @param context
     * @param resId 图标资源Id.
     * @param src view0文本.
     * @return 带有图标的SpannableString.
     */
    public SpannableString createIconSpannable(Context context, int resId, String src) {
        // Returns null for empty text. Otherwise the icon is decoded and scaled to
        // main_tab_icon_default_size on every call and is not cached. The span covers the whole
        // string, so the image draws in place of all of src.
        SpannableString spannableString;
        if (TextUtils.isEmpty(src)) {
            spannableString = null;
        } else {
            ensureLoaded(context);

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
            int iconSize = context.getResources().getDimensionPixelSize(
                    R.dimen.main_tab_icon_default_size);
            Bitmap bitmapResized = Bitmap.createScaledBitmap(bm, iconSize, iconSize, true);
            // createScaledBitmap can return the source bitmap itself when the size already
            // matches; recycling it then would leave the span with a recycled bitmap.
            if (bitmapResized != bm) {
                bm.recycle();
            }
            ImageSpan bitmapSpan = new ImageSpan(context, bitmapResized);

            spannableString = new SpannableString(src);
            spannableString.setSpan(bitmapSpan, 0, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 解析文本并根据文本创建表情。
     * 
     * @param context
     * @param msg
     * @param iconSize the width and height of icon.
     * @return
     */
    public SpannableString parseExpressions(Context context, String msg, int iconSize) {
        ensureLoaded(context);

        // Empty text yields null. Any exception during replacement is caught, so the caller still
        // gets the string, possibly with only the spans set before the failure.
        SpannableString src = TextUtils.isEmpty(msg) ? null : new SpannableString(msg);
        try {
            if (src != null) {
                replaceExpressions(context, src, 0, iconSize);
            }
        } catch (Exception ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("getExpressionSpannableString dealExpression exception:");
            sb.append(ex);
        }

        return src;
    }

    /**
     * 字符串被转换成unicode形式。<br/>
     * 
     * @param srcStr 原始字符串。
     * @return unicode格式的字符串。
     */
    public String encodeUnicode(String srcStr) {
        // Each char becomes "u" plus four lowercase hex digits: the high byte and then the low
        // byte, each padded to two digits. For example 'A' (0x41) gives "u0041". Null input is
        // treated as empty and gives "".
        String rtn = null;
        String src = srcStr != null ? srcStr : "";
        StringBuffer sb = new StringBuffer();
        sb.setLength(0);
        for (int i = 0; i < src.length(); i++) {
            sb.append("u");
            char ch = src.charAt(i);
            String str = Integer.toHexString(ch >>> 8);
            if (str.length() == 1) {
                // 高位不足两位时补0
                sb.append("0");
            }
            // 高位部分
            sb.append(str);
            str = Integer.toHexString(ch & 0xff);
            if (str.length() == 1) {
                // 低位不足两位时补0
                sb.append("0");
            }
            // 低位部分
            sb.append(str);
        }
        rtn = sb.toString();

        return rtn;
    }

    /**
     * 获取加载了固定数目表情的多页表情列表。
     */
    public List<List<ExpressionItem>> getPages(Context context) {
        ensureLoaded(context);
        // Pages are built only once. Later calls return the same list until a mapping reload
        // clears it.
        if (pages.isEmpty()) {
            buildPages(context);
        }
        return pages;
    }

    /**
     * 解析文本并根据文本创建表情。
     * 
     * @param context 上下文。
     * @param src 原始SpannableString。
     * @param startPos 起始位置。
     * @param iconSize 表情大小（宽和高）
     */
    private void replaceExpressions(Context context, SpannableString src, int startPos,
            int iconSize) {
        ensureLoaded(context);

        Matcher mather = expressionPattern.matcher(src);

        int find = startPos;
        // find(int) resets the matcher and searches from that index. Starting the next search at
        // the previous match's end visits each match once. For example, in "ab[XO]c" the match
        // spans 2 to 6, and the next search starts at 6.
        while (mather.find(find)) {

            String key = mather.group();
            int start = mather.start();
            int end = start + key.length();

            // The lookup is exact, so a match whose text is not a key is left as plain text with
            // no span.
            String resName = resNameByText.get(key);
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(resName)) {
                bitmap = bitmapCache.get(resName);
                // The cache key ignores iconSize. A bitmap scaled on first use is reused at that
                // size by later calls with other sizes, until releaseBitmaps clears it.
                if (bitmap == null) {
                    // 本地记录不存在，通过id获取表情
                    int resId = context.getResources().getIdentifier(resName, "drawable",
                            context.getPackageName());
                    // getIdentifier returns 0 when no drawable of that name exists in the app
                    // package; the match is then skipped.
                    if (0 != resId) {
                        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
                        bitmap = Bitmap.createScaledBitmap(bm, iconSize, iconSize, true);
                        if (bitmap != bm) {
                            bm.recycle();
                        }

                        bitmapCache.put(resName, bitmap);
                    }
                }
            }

            if (bitmap != null) {
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                src.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            find = end;
        }
    }

    /**
     * Clears the shared static maps and this instance's items and pages. The bitmap cache is not
     * touched.
     */
    private void clearAll() {
        resNameByText.clear();
        textByResName.clear();
        items.clear();
        pages.clear();
    }

    /**
     * 将表情名与表情文本映射关系、表情文本与drawable名字的映射关系分别加入hash表方便查询.
     * 
     * @param context
     */
    private void loadMappings(Context context) {
        // The three arrays are read as parallel, by the same index, for texts.length entries. A
        // later duplicate text overwrites the earlier value but keeps its first position in the
        // LinkedHashMap. Note that resNameByText takes its values from the png-name array, not
        // from mood_resnames.
        clearAll();
        String[] texts = context.getResources().getStringArray(R.array.mood_symbol_texts);
        String[] resNames = context.getResources().getStringArray(R.array.mood_resnames);
        String[] drawables = context.getResources().getStringArray(
                R.array.mood_symbol_png_name_array);
        for (int i = 0; i < texts.length; i++) {
            String pngName = drawables[i];
            String text = texts[i];
            String resName = resNames[i];
            resNameByText.put(text, pngName);
            textByResName.put(resName, text);
        }

    }

    /**
     * 把所有表情构造成表情页.
     * 
     * @param context
     */
    private void buildPages(Context context) {
        ensureLoaded(context);
        // Entries whose drawable name does not resolve to an id are left out, so pages hold only
        // displayable emoticons.
        for (String text : resNameByText.keySet()) {
            String pngName = resNameByText.get(text);
            int id = context.getResources().getIdentifier(pngName, "drawable",
                    context.getPackageName());
            if (0 != id) {
                ExpressionItem item = new ExpressionItem();
                item.setResId(id);
                item.setResName(pngName);
                item.setText(text);
                items.add(item);
            }
        }

        // 构造表情页
        int pageCount = items.size() / pageSize;
        // Rounds the page count up. For example, 45 items give 45 / 20 = 2 with remainder 5, so 3
        // pages.
        if (items.size() % pageSize != 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            pages.add(buildPage(i));
        }
    }

    private void ensureLoaded(Context context) {
        // Reloads if either map is empty, so empty resource arrays cause a reload on every call.
        if (resNameByText.isEmpty() || textByResName.isEmpty()) {
            loadMappings(context);
        }
    }

    /**
     * 单页加载表情列表。
     * 
     * @param page 第几页。
     * @return 单页表情列表。
     */
    private List<ExpressionItem> buildPage(final int page) {
        // Example with 45 items and page 2: start is 40 and end is min(60, 45) = 45, giving 5
        // items, 15 blank fillers and the delete item, 21 entries in all.
        int start = page * pageSize;
        int end = start + pageSize > items.size() ? items.size() : start + pageSize;
        List<ExpressionItem> halfItems = new ArrayList<ExpressionItem>();
        halfItems.addAll(items.subList(start, end));

        int size = halfItems.size();
        if (size < pageSize) {
            for (int i = size; i < pageSize; i++) {
                // Fillers have resId 0 and null text, so every page has the same length and the
                // delete key stays in the last slot.
                halfItems.add(new ExpressionItem());
            }
        }

        // 最后添加'ＤＥＬ'，表示回退键
        ExpressionItem delItem = new ExpressionItem();
        delItem.setResId(R.drawable.file_selector_delete);
        halfItems.add(delItem);

        return halfItems;
    }

    /**
     * 释放表情Bitmap。
     * 
     */
    public void releaseBitmaps() {
        // Spans created earlier still point at these bitmaps. Call this only once the texts that
        // hold those spans are no longer drawn.
        if (!bitmapCache.isEmpty()) {
            for (Bitmap bmp : bitmapCache.values()) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    /**
     * 本数字串是否是一个表情标识。
     * 
     * @param context
     * @param key
     * @return
     */
    public boolean isExpression(Context context, String key) {
        ensureLoaded(context);

        // The key is a mood_resnames entry, not the bracket text. Only a non-empty mapped text
        // counts as an emoticon.
        return !TextUtils.isEmpty(textByResName.get(key));
    }

    /**
     * 获取一个表情标识对应的表情SpannableString。
     * 
     * @param context
     * @param key
     * @return
     */
    public SpannableString getExpressionSpan(Context context, String key) {
        ensureLoaded(context);

        // Chains resName to bracket text to drawable name to drawable id.
        String text = textByResName.get(key);
        String pngName = null;
        if (text != null) {
            pngName = resNameByText.get(text);
        }
        int resId = context.getResources().getIdentifier(pngName, "drawable",
                context.getPackageName());
        // A missing drawable gives null. Otherwise the span carries the bracket text, drawn at the
        // main-tab default icon size.
        SpannableString rtnSpan = resId == 0 ? null : createIconSpannable(context, resId, text);

        return rtnSpan;
    }

}
