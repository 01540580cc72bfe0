/*
 * Checks the dialogs that report back to the native engine under Robolectric: AlertWindow with
 * each window type's button layout and click reporting, and MailComposer's chooser and send
 * intents. Results meant for the engine are read back from EngineLog as call strings, and each
 * test compares either the last logged call or the whole list for a prefix. Every step that posts
 * work is followed by a main-looper idle before checking.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.Button;

import com.belnevel.mediaapp.EngineLog;
import com.belnevel.mediaapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Dialog button slots in the same order as each row of WINDOWS, so index b pairs a slot with
     * its expected entry.
     */
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};

    /** Per window type: the positive, neutral and negative buttons as "label=id", null where absent. */
    private static final String[][] WINDOWS = {
            {"Ok=0", null, null}, {"Cancel=1", null, "Ok=0"}, {"No=3", null, "Yes=2"}, {"Cancel=1", "No=3", "Yes=2"},
            {"Ignore=6", "Retry=5", "Abort=4"}, {"Cancel=1", null, "Retry=5"}, {"Don't Allow=8", null, "Allow=7"},
            {"Continue=9", null, null}, {"Cancel=1", null, "Continue=9"}, {"Retry=5", null, "Continue=9"},
            {"Cancel=1", null, "Enable=10"}, {"Disable=11", null, "Continue=9"}, {"Later=12", null, "Okay=0"}};

    /**
     * Created anew before each test and used as the owner of every dialog.
     */
    private MainActivity activity;

    @Before
    public void startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds an AlertWindow of the given type with the given engine pointer, shows it, and idles
     * the main looper so the dialog exists before it is fetched as the latest alert.
     */
    private AlertDialog show(int windowType, long pointer) {
        AlertWindow window = new AlertWindow(activity, "Message", "Title", windowType);
        window.setCppPointer(pointer);
        window.show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // Alerts
    @Test
    public void eachWindowTypeShowsItsButtonsAndReportsTheClickedOne() {
        // A fresh dialog is shown for every type and slot, since a click closes it; for example,
        // type 4 expects "Ignore" positive reporting 6, "Retry" neutral reporting 5 and "Abort"
        // negative reporting 4.
        for (int type = 0; type < WINDOWS.length; type++) {
            for (int b = 0; b < BUTTONS.length; b++) {
                AlertDialog dialog = show(type, 77);
                // Each window type is non-cancelable, so it can end only through a button.
                assertFalse(shadowOf(dialog).isCancelable());
                Button button = dialog.getButton(BUTTONS[b]);
                String expected = WINDOWS[type][b];
                if (expected == null) {
                    // A slot with no entry must have no button or one that isn't visible; that
                    // dialog is dismissed without a click.
                    assertTrue("type " + type, button == null || button.getVisibility() != android.view.View.VISIBLE);
                    dialog.dismiss();
                    continue;
                }
                String[] labelAndId = expected.split("=");
                assertEquals(labelAndId[0], button.getText().toString());
                // The click reaches the engine once the main looper runs, as OnButtonClicked with
                // pointer 77 and the button's id, checked against the latest such call.
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                List<String> calls = EngineLog.calls("AlertWindow.OnButtonClicked(");
                assertEquals("type " + type, "AlertWindow.OnButtonClicked(77, " + labelAndId[1] + ")", calls.get(calls.size() - 1));
            }
        }
    }

    @Test
    public void noClickReachesTheEngineWithoutAPointer() {
        // With a zero pointer the click is not passed on, so no call is logged.
        show(0, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EngineLog.calls("AlertWindow.OnButtonClicked(").isEmpty());
    }

    // Mail
    @Test
    public void mailComposerSendsAndTheResultReachesTheEngine() {
        // The assertions below bear out the arguments as request id 55, chooser title, to, cc,
        // bcc, subject, body and an HTML flag.
        new MailComposer(55, activity, "Send with", new String[] {"a@example.org"}, new String[0], new String[] {"b@example.org"},
                "Report", "Plain body", false).Show();
        // Show starts a chooser for result that wraps the actual ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertEquals(Arrays.asList("a@example.org"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The empty cc array adds no extra at all.
        assertFalse(send.hasExtra(Intent.EXTRA_CC));
        assertEquals(Arrays.asList("b@example.org"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_BCC)));
        assertEquals("Report", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Plain body", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delivering RESULT_OK for the chooser reports the finished composition to the engine
        // under the same id 55.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("MailComposer.OnMailComposingFinished(55)"), EngineLog.calls("MailComposer.OnMailComposingFinished("));
    }

    @Test
    public void htmlBodyIsSentAsHtmlAndEmptyFieldsAreLeftOut() {
        // With the HTML flag on, the type is text/html and the text is a Spanned parsed from the
        // markup, so its plain string is "Bold" without tags; null recipient arrays and an empty
        // subject add no extras.
        new MailComposer(56, activity, "Send with", null, null, null, "", "<b>Bold</b>", true).Show();
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", send.getType());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT) instanceof Spanned);
        assertEquals("Bold", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertNull(send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));

        // A null subject and an empty body with the flag off keep the plain type and leave out the
        // text extra.
        new MailComposer(57, activity, "Send with", null, null, null, null, "", false).Show();
        send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_TEXT));
    }
}
