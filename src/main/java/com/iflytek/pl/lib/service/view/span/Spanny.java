/*
 * A SpannableStringBuilder with chainable append methods that attach one or more spans to each
 * appended piece, plus static helpers that wrap a whole text in spans. Every span goes through
 * applySpan with spanFlags, which setFlag changes for spans added afterwards. findAndSpan marks
 * each match of a text with a fresh span obtained from a GetSpan factory.
 */
package com.iflytek.pl.lib.service.view.span;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

public class Spanny extends SpannableStringBuilder {

    /**
     * Span factory for findAndSpan. Setting the same span object again only moves it, so each
     * match needs a new instance.
     */
    public interface GetSpan {
        Object getSpan();
    }

    /**
     * Applies to spans added from now on; spans already set keep their flags.
     */
    public int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public static SpannableString spanText(CharSequence text, Object what) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(what, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString spanText(CharSequence text, Object... whats) {
        SpannableString spannable = new SpannableString(text);
        for (Object o : whats) {
            spannable.setSpan(o, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    public Spanny(CharSequence text, Object what) {
        super(text);
        applySpan(what, 0, text.length());
    }

    public Spanny(CharSequence text, Object... whats) {
        super(text);
        for (Object o : whats) {
            // Each span covers the whole initial text.
            applySpan(o, 0, length());
        }
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    public Spanny append(CharSequence text, Object what) {
        append(text);
        // After appending, the new piece is the last text.length() characters. Appending "ab" to
        // "xyz" spans 3 to 5.
        applySpan(what, length() - text.length(), length());
        return this;
    }

    public Spanny append(CharSequence text, ImageSpan imageSpan) {
        // A dot is placed before text, and the image span covers only that one character, which
        // the image replaces when drawn. Appending "c" to "ab" gives "ab.c", with the image on 2
        // to 3 and "c" left plain.
        String temp = ".";
        temp = temp + text;
        append(temp);
        applySpan(imageSpan, length() - temp.length(), length() - temp.length() + 1);
        return this;
    }

    public Spanny append(CharSequence text, Object... whats) {
        append(text);
        for (Object o : whats) {
            // Every span covers the same range, the appended piece.
            applySpan(o, length() - text.length(), length());
        }
        return this;
    }

    public final void applySpan(Object what, int start, int end) {
        if (ClickableSpan.class.isAssignableFrom(what.getClass())) {
            ClickableSpan delegate = (ClickableSpan) what;
            setSpan(what, start, end, spanFlags);
        } else {
            setSpan(what, start, end, spanFlags);
        }
    }

    public Spanny findAndSpan(CharSequence text, GetSpan what) {
        // The search runs over a String snapshot taken when the call starts.
        String string = this.toString();
        String textString = text.toString();
        int cp = 0;

        while (cp != -1) {
            cp = string.indexOf(textString, cp);
            if (cp != -1) {
                applySpan(what.getSpan(), cp, cp + text.length());
                // The search resumes past each match, so overlapping matches are skipped: finding
                // "aa" in "aaa" spans only 0 to 2.
                cp += text.length();
            }
        }
        return this;
    }

    public void setFlag(int flag) {
        this.spanFlags = flag;
    }
}
