package com.belnevel.mediaapp;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The calls that reached the engine stand-in, read from its log lines. */
public final class EngineLog {
    public static List<String> calls() {
        List<String> calls = new ArrayList<>();
        // Every engine call is logged under the tag MediaAppEngine, in the order it was made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MediaAppEngine"))
            calls.add(item.msg);
        return calls;
    }

    /** The engine calls whose text starts with the given prefix, e.g. "MainActivity.HandleUrl(". */
    public static List<String> calls(String prefix) {
        List<String> matching = new ArrayList<>();
        // This is a plain prefix match, so "MainActivity.NativeTouch" matches Down, Move, Up and
        // Cancel alike.
        for (String call : calls())
            if (call.startsWith(prefix))
                matching.add(call);
        return matching;
    }
}
