/*
 * Tests a Timber tree that prefixes every tag, tags each line with the calling class or with a
 * one-shot tag, and can prepend caller details at several levels. It also checks how a long
 * message is split. Robolectric's ShadowLog captures the output, and each test reads it back by
 * the full, prefixed tag.
 */
package pl.prisafen.lib.log;

import android.util.Log;

import com.google.common.base.Strings;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TagPrefixTreeTest {

    @After
    public void uproot() {
        // Planted trees are global to Timber, so each test removes them; otherwise a tree from one
        // test would log again in the next.
        Timber.uprootAll();
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void tagsWithThePrefixAndTheCallingClassOrAOneShotTag() {
        Timber.plant(new TagPrefixTree("p_"));
        // Logging from an anonymous class still tags with the outer class name, as the first
        // assertion shows.
        new Runnable() {
            @Override public void run() {
                Timber.w("from an anonymous class");
            }
        }.run();
        // The one-shot tag covers only the next call; the debug line after it goes back to the
        // class tag.
        Timber.tag("once");
        Timber.e(new IllegalStateException("boom"), "tagged");
        Timber.d("untagged %s", 1);

        assertEquals("from an anonymous class", logs("p_TagPrefixTreeTest").get(0).msg);
        assertEquals(Log.WARN, logs("p_TagPrefixTreeTest").get(0).type);
        assertEquals(Log.ERROR, logs("p_once").get(0).type);
        // The throwable's trace follows the message on a new line.
        assertTrue(logs("p_once").get(0).msg.startsWith(
                "tagged\njava.lang.IllegalStateException: boom"));
        // The argument is not substituted: the test expects it appended after a space.
        assertEquals("untagged %s 1", logs("p_TagPrefixTreeTest").get(1).msg);
    }

    @Test
    public void eachLevelFormatsTheCaller() {
        String[] expected = {"eachLevelFormatsTheCaller ",
                "TagPrefixTreeTest.eachLevelFormatsTheCaller ", "TagPrefixTreeTest:%d ",
                "TagPrefixTreeTest:%d eachLevelFormatsTheCaller "};
        TagPrefixTree.Level[] levels = {TagPrefixTree.Level.METHOD, TagPrefixTree.Level.CLASS,
                TagPrefixTree.Level.CLASS_AND_LINE, TagPrefixTree.Level.ALL};
        for (int i = 0; i < levels.length; i++) {
            ShadowLog.clear();
            Timber.uprootAll();
            Timber.plant(new TagPrefixTree("", levels[i]));
            // The line number is read on the same source line as the log call, so it equals the
            // caller's line that the CLASS_AND_LINE and ALL levels print.
            int line = new Throwable().getStackTrace()[0].getLineNumber(); Timber.i("message");
            assertEquals(String.format(expected[i], line) + "message",
                    logs("TagPrefixTreeTest").get(0).msg);
        }
    }

    @Test
    public void aLongMessageIsSplitOnItsNewlines() {
        Timber.plant(new TagPrefixTree(""));
        // Each half is 2500 characters, 5001 with the newline; the test expects two entries, one
        // per line.
        String line = Strings.repeat("x", 2500);
        Timber.v(line + "\n" + line);
        assertEquals(List.of(line, line),
                List.of(logs("TagPrefixTreeTest").get(0).msg, logs("TagPrefixTreeTest").get(1).msg));
    }
}
