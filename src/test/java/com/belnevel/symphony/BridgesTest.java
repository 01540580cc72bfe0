/*
 * Robolectric tests for the Java halves of two engine bridges: TextInput, which wraps an EditText,
 * and MyWebView, which wraps a WebView, both placed in MainActivity's main layout. Bridge methods
 * are called from a background thread, as the engine calls them, while the test keeps the main
 * looper running so work posted to the main thread completes. Engine callbacks are observed as
 * EngineLog entries under each class name prefix.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belnevel.mediaapp.EngineLog;
import com.belnevel.mediaapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * Three distinct colours let each assertion tell whether the EditText is showing its normal,
     * disabled or placeholder colour.
     */
    private static final int TEXT = 0xFF101010;
    private static final int DISABLED = 0xFF808080;
    private static final int PLACEHOLDER = 0xFF404040;

    private MainActivity activity;

    @Before
    public void startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs a bridge call as the engine does: from its own thread, while the main looper runs. */
    private static <T> T fromEngine(Callable<T> call) throws Exception {
        // The call runs on a new thread while this thread keeps idling the main looper, so a
        // bridge call that waits for main-thread work finishes instead of hanging.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        // One more idle runs anything posted just before the task finished; get() then returns the
        // result or rethrows the call's exception wrapped in ExecutionException.
        shadowOf(Looper.getMainLooper()).idle();
        return task.get();
    }

    /**
     * Builds on the engine thread with an empty font name, size 24 and the three colours, at left
     * 10, top 20, width 300 and height 40, the values the layout assertion checks.
     */
    private TextInput input(int inputType, int correction, int capitalization, int keyboard, int returnKey) throws Exception {
        return fromEngine(() -> new TextInput(31, activity, inputType, correction, capitalization,
                new TextInputFontDesc("", 24, TEXT, DISABLED, PLACEHOLDER), new TextInputKeyboardDesc(keyboard, returnKey),
                "Login", 10, 20, 300, 40));
    }

    /**
     * Reads the private field by reflection, so renaming mEditText breaks every test that uses
     * this helper.
     */
    private static EditText editText(TextInput input) throws Exception {
        java.lang.reflect.Field field = TextInput.class.getDeclaredField("mEditText");
        field.setAccessible(true);
        return (EditText) field.get(input);
    }

    // Text input
    @Test
    public void textInputBridgesTheEditTextToTheEngine() throws Exception {
        TextInput input = input(TextInput.INPUT_TYPE_NORMAL, TextInput.AUTO_CORRECTION_MODE_NO, TextInput.AUTO_CAPITALIZATION_MODE_NO, 0, 0);
        EditText edit = editText(input);
        fromEngine(() -> { input.show("hello"); return null; });
        // show() attaches the EditText to the main layout and sets its text without sending any
        // engine callback.
        assertEquals(activity.getMainLayout(), edit.getParent());
        assertEquals("hello", input.getText());
        assertEquals("Login", edit.getHint().toString());
        assertEquals(PLACEHOLDER, edit.getCurrentHintTextColor());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 40), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertTrue(EngineLog.calls("TextInput.").isEmpty());

        // Expected call order: focus gained; the typed "!" reported as the full text "hello!",
        // then after-text-changed; Done as enter; Back before the IME as keyboard back, which also
        // clears the keyboard flag; unfocus as focus lost.
        fromEngine(() -> { input.focus(false); return null; });
        assertTrue(edit.isFocused());
        assertTrue(input.isSoftwareKeyboardShownForThisInput());
        edit.append("!");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(input.isSoftwareKeyboardShownForThisInput());
        fromEngine(() -> { input.unfocus(); return null; });
        assertFalse(edit.isFocused());
        assertEquals(Arrays.asList("TextInput.onFocusChangeNative(true)", "TextInput.onFormatTextNative(hello!)", "TextInput.onAfterTextChangedNative()",
                "TextInput.onEnterKeyNative()", "TextInput.onKeyboardBackNative()", "TextInput.onFocusChangeNative(false)"), EngineLog.calls("TextInput."));

        fromEngine(() -> { input.setText("new text"); input.setPlaceholderText("Password"); input.setEnabled(false); input.position(5, 6, 200, 30); return null; });
        assertEquals("new text", input.getText());
        // Setters called from the engine must not echo back, so the count stays at the six calls
        // above.
        assertEquals(6, EngineLog.calls("TextInput.").size());
        assertEquals("Password", edit.getHint().toString());
        assertFalse(edit.isEnabled());
        // Disabling switches the text to the disabled colour, and re-enabling restores the normal
        // colour.
        assertEquals(DISABLED, edit.getCurrentTextColor());
        assertEquals(200, edit.getLayoutParams().width);
        fromEngine(() -> { input.setEnabled(true); return null; });
        assertEquals(TEXT, edit.getCurrentTextColor());

        // hide() detaches the view; show() and destroy() in one engine call also leave it
        // detached.
        fromEngine(() -> { input.hide(); return null; });
        assertNull(edit.getParent());
        fromEngine(() -> { input.show("again"); input.destroy(); return null; });
        assertNull(edit.getParent());
    }

    @Test
    public void keyboardTypesGiveTheirInputTypeFlags() throws Exception {
        int text = InputType.TYPE_CLASS_TEXT;
        // Correction 1 adds auto-correct and capitalization 1 adds cap-words. Keyboard 0 gives
        // plain text, or a text password for password inputs.
        assertEquals(text | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT,
                editText(input(TextInput.INPUT_TYPE_NORMAL, 1, 1, 0, 0)).getInputType());
        assertEquals(text | InputType.TYPE_TEXT_VARIATION_PASSWORD, editText(input(TextInput.INPUT_TYPE_PASSWORD, 0, 0, 0, 0)).getInputType());
        // Keyboard 1 gives a numeric password. Keyboard 2 gives a phone class, dropping the
        // correction and capitalization flags.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, editText(input(TextInput.INPUT_TYPE_PASSWORD, 0, 0, 1, 0)).getInputType());
        assertEquals(InputType.TYPE_CLASS_PHONE, editText(input(TextInput.INPUT_TYPE_PASSWORD, 1, 1, 2, 0)).getInputType());
        // Keyboard 3 gives an email variation, and capitalization 2 adds cap-sentences.
        assertEquals(text | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT,
                editText(input(TextInput.INPUT_TYPE_PASSWORD, 1, 2, 3, 0)).getInputType());
        // Keyboard 7 is not one of the values above and gives no class bits.
        assertEquals(0, editText(input(TextInput.INPUT_TYPE_NORMAL, 0, 0, 7, 0)).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void returnKeysGiveTheirActionAndOnlyThatActionReachesTheEngine() throws Exception {
        // Return key 1 maps to Done, 2 to Go and 9 to unspecified, and each is combined with the
        // no-fullscreen flag.
        assertEquals(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN, editText(input(0, 0, 0, 0, 1)).getImeOptions());
        assertEquals(EditorInfo.IME_ACTION_UNSPECIFIED | EditorInfo.IME_FLAG_NO_FULLSCREEN, editText(input(0, 0, 0, 0, 9)).getImeOptions());
        EditText go = editText(input(0, 0, 0, 0, 2));
        assertEquals(EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_FULLSCREEN, go.getImeOptions());
        // Only the action the field was configured with reaches the engine; Done on a Go field
        // sends nothing.
        go.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(EngineLog.calls("TextInput.onEnterKeyNative(").isEmpty());
        go.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(1, EngineLog.calls("TextInput.onEnterKeyNative(").size());
    }

    // Web view
    @Test
    public void webViewBridgesThePageToTheEngine() throws Exception {
        // The web view is created and shown from the engine thread.
        MyWebView web = fromEngine(() -> new MyWebView(41, activity, 0, 0, 640, 360));
        WebView view = null;
        fromEngine(() -> { web.show(); return null; });
        // Scans the layout for the WebView; if several were present, the last one would be picked.
        for (int i = 0; i < activity.getMainLayout().getChildCount(); i++)
            if (activity.getMainLayout().getChildAt(i) instanceof WebView)
                view = (WebView) activity.getMainLayout().getChildAt(i);
        // Page-load callbacks fired before navigate() produce the single onFinishLoadingNative
        // entry expected below.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        fromEngine(() -> { web.navigate("https://portal.example/help"); return null; });
        assertEquals("https://portal.example/help", shadowOf(view).getLastLoadedUrl());
        assertEquals(640, view.getLayoutParams().width);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(Arrays.asList("MyWebView.onFinishLoadingNative()"), EngineLog.calls("MyWebView."));

        // getUrl() returns the URL cached by updateUrl(), so updateUrl() must run first.
        fromEngine(() -> { web.updateUrl(); return null; });
        assertEquals("https://portal.example/help", web.getUrl());
        // setPosition moves the left margin and keeps the width.
        fromEngine(() -> { web.setPosition(30, 40); return null; });
        assertEquals(30, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(640, view.getLayoutParams().width);

        // Cookies are read back through CookieManager for the given URL.
        CookieManager.getInstance().setCookie("https://portal.example/", "session=abc");
        assertEquals("session=abc", fromEngine(() -> web.getWebviewCookies("https://portal.example/")));

        // hide() detaches the WebView; show() then destroy() leaves it detached and destroyed.
        fromEngine(() -> { web.hide(); return null; });
        assertNull(view.getParent());
        fromEngine(() -> { web.show(); web.destroy(); return null; });
        assertNull(view.getParent());
        assertTrue(shadowOf(view).wasDestroyCalled());
    }
}
