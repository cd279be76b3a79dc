package com.baidu.netdisA.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.p2pshare.ui.WifiScannerActivity;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screens opened for a signed-in user, looked at once: every shown text says something a person
 * can read (no "Item", no widget's class name, no word and number, no words taken from the view's
 * own id), and the views the code shows only on an event are not shown yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensReadableTest {

    private static final List<String> WIDGET_WORDS = Arrays.asList("item", "text", "textview", "button",
            "checkbox", "radiobutton", "edittext", "imageview", "listview", "title", "label", "summary");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        ReflectionHelpers.setStaticField(AccountErrorHandler.class, "reloginCount", 0);
        RunningApplication.signIn("readable-bduss", "4243", "tester");
    }

    @After
    public void signOut() {
        AccountUtils.getInstance().logout(app);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<String>();
        for (String word : text.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase(Locale.US).split("[^a-z0-9]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** A text made from the view's own id: two or more of its words, in order, ending with its last. */
    private static boolean madeFromId(List<String> text, List<String> id) {
        if (text.size() < 2 || id.isEmpty() || !text.get(text.size() - 1).equals(id.get(id.size() - 1))) {
            return false;
        }
        int at = 0;
        for (String word : id) {
            if (at < text.size() && word.equals(text.get(at))) {
                at++;
            }
        }
        return at == text.size();
    }

    /** The placeholder words shown anywhere under root, with the ids of the views that show them. */
    private static List<String> placeholders(View root) {
        List<String> found = new ArrayList<String>();
        if (!root.isShown()) {
            return found;
        }
        if (root instanceof TextView) {
            String text = ((TextView) root).getText().toString().trim();
            List<String> id = root.getId() > 0 ? words(root.getResources().getResourceEntryName(root.getId()))
                    : new ArrayList<String>();
            if (WIDGET_WORDS.contains(text.toLowerCase(Locale.US).replace(" ", ""))
                    || text.matches("[A-Za-z]+ ?[0-9]+") || madeFromId(words(text), id)) {
                found.add(id + ": " + text);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(placeholders(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The screen's shown words are readable and these of its views are not shown. */
    private static void assertReadable(View screen, int... hidden) {
        ShadowLooper.idleMainLooper();
        assertTrue(placeholders(screen).toString(), placeholders(screen).isEmpty());
        assertNotShown(screen, hidden);
    }

    private static void assertNotShown(View screen, int... hidden) {
        for (int id : hidden) {
            View view = screen.findViewById(id);
            assertFalse(screen.getResources().getResourceEntryName(id), view != null && view.isShown());
        }
    }

    private static View open(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView();
    }

    private View open(Class<? extends Activity> type) {
        return open(type, new Intent(app, type));
    }

    @Test
    public void theMainScreensShareTabAConversationAndTheTransferListAreReadable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = main.findViewById(R.id.content);
        // The file tab's category menu is a popup of its own, shown from the category button.
        ShadowLooper.idleMainLooper();
        assertNotShown(content, R.id.id_7f0d00f0, R.id.id_7f0d0223);
        main.findViewById(R.id.share_tab).performClick();
        assertReadable(content, R.id.edit_bar_layout, R.id.btn_choose_all);

        Intent chat = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, "readable-bduss")).putExtra("extra_title", "friend");
        assertReadable(open(ConversationActivity.class, chat), R.id.edit_bar_layout, R.id.btn_send_text,
                R.id.bottom_input_layout, R.id.expression_relative_layout, R.id.right_btn);
        assertReadable(open(TransferListTabActivity.class), R.id.edit_tools_box);
    }

    @Test
    public void theBackupCentreTheContactsBackupAndNearbyTransferAreReadable() {
        assertReadable(open(BackUpCenterActivity.class));
        assertReadable(open(PimSettingsActivity.class));
        assertReadable(open(WifiScannerActivity.class), R.id.device_list_layout, R.id.connecting_layout,
                R.id.waiting_layout, R.id.searching_layout);
    }
}
