/*
 * Timber tree that writes to Android's Log under a prefixed tag taken from a one-shot per-thread
 * override or the caller's simple class name. Each log method joins its arguments onto the
 * message, then throwShade builds the tag, optionally prepends caller file, line and method per
 * the Level, appends any throwable's trace and prints. Caller frames are found at fixed depths, so
 * log methods must call throwShade directly.
 */
package pl.prisafen.lib.log;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * A {@link Timber.Tree} which will add optional prefix to each tag
 */
public class TagPrefixTree implements Timber.TaggedTree {

    private static final String UNKNOWN_SOURCE = "Unknown Source";

    /**
     * Matches a trailing "$" and digits, e.g. "com.app.Foo$2", so anonymous inner classes are
     * tagged by their enclosing class.
     */
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("\\$\\d+$");

    /**
     * Set by tag() and consumed by the next log call on the same thread only.
     */
    private static final ThreadLocal<String> NEXT_TAG = new ThreadLocal<String>();

    /**
     * For "com.app.Foo.bar(Foo.java:42)" group 1 is "com.app.Foo", group 2 "bar", group 4 "Foo"
     * and group 5 "42"; for "(Unknown Source)" group 3 holds that text and groups 4 and 5 are
     * empty.
     */
    private static final Pattern REGEX = Pattern.compile("^([\\w.$]+)\\.([\\w<>]+)\\((([\\w.]+).java:(\\d+)|(Unknown Source))\\)$");

    private final String mTagPrefix;

    private final Level mLevel;

    public enum Level {
        NONE,
        METHOD,
        CLASS,
        CLASS_AND_LINE,
        ALL,
    }

    public TagPrefixTree(String tagPrefix) {
        this(tagPrefix, Level.NONE);
    }

    public TagPrefixTree(String tagPrefix, Level mLevel) {
        mTagPrefix = Strings.nullToEmpty(tagPrefix);
        this.mLevel = Preconditions.checkNotNull(mLevel);
    }

    private StackTraceElement[] getStackTrace() {
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 5 is read by createTag, so a shorter trace fails here with a message.
        if (stackTrace.length < 6) {
            throw new IllegalStateException(
                    "Synthetic stacktrace didn't have enough elements: are you using proguard?");
        }
        return stackTrace;
    }

    private String createTag(StackTraceElement[] stackTrace) {
        String tag = NEXT_TAG.get();
        // An override wins and is removed at once, so it applies to exactly one log call.
        if (tag != null) {
            NEXT_TAG.remove();
            tag = mTagPrefix + tag;
        } else {
            // The frame at index 5 is taken as the logger's caller; "com.app.Foo$1" becomes "Foo",
            // and with prefix "App:" the tag is "App:Foo".
            tag = stackTrace[5].getClassName();

            Matcher m = ANONYMOUS_CLASS.matcher(tag);
            if (m.find()) {
                tag = m.replaceAll("");
            }
            tag = mTagPrefix + tag.substring(tag.lastIndexOf('.') + 1);
        }
        return tag;
    }

    private String formatStackTraceOutput(String className, String lineNumber, String methodName) {
        // For file "Foo", line "42", method "bar": CLASS_AND_LINE gives "Foo:42 " and ALL gives
        // "Foo:42 bar "; NONE reaches the default and throws, which throwShade avoids by checking
        // the level first.
        switch (mLevel) {
            case METHOD:
                methodName = String.format("%s ", methodName);
                break;
            case CLASS:
                methodName = String.format("%s.%s ", className, methodName);
                break;
            case CLASS_AND_LINE:
                methodName = String.format("%s:%s ", className, lineNumber);
                break;
            case ALL:
                methodName = String.format("%s:%s %s ", className, lineNumber, methodName);
                break;
            default:
                throw new IllegalStateException(mLevel.name());
        }

        return methodName;
    }

    /**
     * Arguments are appended space-separated, not substituted, so ("count", 3, null) gives "count
     * 3 null"; with no arguments the message is returned unchanged, even when null.
     */
    private static String preFormatMessage(String message, Object... args) {
        if (args.length != 0) {
            message = (message == null) ? "null" : message;
            StringBuilder sb = new StringBuilder(message);
            for (Object arg : args) {
                sb.append(' ').append(arg == null ? "null" : arg.toString());
            }
            message = sb.toString();
        }
        return message;
    }

    private static GroupsHolder match(String frame) {
        final Matcher matcher = REGEX.matcher(frame);

        GroupsHolder groupsHolder = null;

        // A frame fitting neither form, such as "(Native Method)", yields null, which throwShade
        // turns into an exception.
        if (matcher.find()) {
            final String fqName = matcher.group(1);
            final String methodName = matcher.group(2);
            final String classAndLineNumber = matcher.group(3);
            if (classAndLineNumber.equals(UNKNOWN_SOURCE)) {
                groupsHolder = GroupsHolder.newGroupsHolder(fqName, methodName, UNKNOWN_SOURCE, "0");
            } else {
                final String className = matcher.group(4);
                final String lineNumber = matcher.group(5);
                groupsHolder = GroupsHolder.newGroupsHolder(fqName, methodName, className, lineNumber);
            }

        }

        return groupsHolder;
    }

    @Override
    public void v(String message, Object... args) {
        throwShade(Log.VERBOSE, preFormatMessage(message, args), null);
    }

    @Override
    public void v(Throwable t, String message, Object... args) {
        throwShade(Log.VERBOSE, preFormatMessage(message, args), t);
    }

    @Override
    public void d(String message, Object... args) {
        throwShade(Log.DEBUG, preFormatMessage(message, args), null);
    }

    @Override
    public void d(Throwable t, String message, Object... args) {
        throwShade(Log.DEBUG, preFormatMessage(message, args), t);
    }

    @Override
    public void i(String message, Object... args) {
        throwShade(Log.INFO, preFormatMessage(message, args), null);
    }

    @Override
    public void i(Throwable t, String message, Object... args) {
        throwShade(Log.INFO, preFormatMessage(message, args), t);
    }

    @Override
    public void w(String message, Object... args) {
        throwShade(Log.WARN, preFormatMessage(message, args), null);
    }

    @Override
    public void w(Throwable t, String message, Object... args) {
        throwShade(Log.WARN, preFormatMessage(message, args), t);
    }

    @Override
    public void e(String message, Object... args) {
        throwShade(Log.ERROR, preFormatMessage(message, args), null);
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        throwShade(Log.ERROR, preFormatMessage(message, args), t);
    }

    private void throwShade(int priority, String message, Throwable t) {
        final StackTraceElement[] stackTrace = getStackTrace();

        final String tag = createTag(stackTrace);

        if (mLevel != Level.NONE) {
            // This trace starts one call shallower than getStackTrace's, so index 4 here is the
            // same caller frame as index 5 used for the tag.
            final StackTraceElement stackTraceElement = new Throwable().getStackTrace()[4];
            final String stringRepresentation = stackTraceElement.toString();

            final GroupsHolder groupsHolder = match(stringRepresentation);
            if (groupsHolder == null) {
                throw new IllegalStateException(stringRepresentation);
            }

            String methodName = formatStackTraceOutput(groupsHolder.mClassName, groupsHolder.mLineOfCode, groupsHolder.mMethodName);

            message = methodName + message;
        }

        if (t != null) {
            message += "\n" + Log.getStackTraceString(t);
        }

        // Messages of 4000 characters or more are split on newlines and each line logged
        // separately under the same tag and priority, since logcat truncates very long entries.
        if (message.length() < 4000) {
            Log.println(priority, tag, message);
        } else {
            String[] lines = message.split("\n");
            for (String line : lines) {
                Log.println(priority, tag, line);
            }
        }
    }

    @Override
    public void tag(String tag) {
        NEXT_TAG.set(tag);
    }
}
