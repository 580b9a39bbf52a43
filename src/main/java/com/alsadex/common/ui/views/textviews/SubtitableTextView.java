/*
 * A TextView whose text is the title followed by each non-empty subtitle on its own line.
 */
package com.alsadex.common.ui.views.textviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView showing a title and, below it, its subtitle lines.
 */
public class SubtitableTextView extends TextView {

    public SubtitableTextView(Context context) {
        super(context);
    }

    public SubtitableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleAndSubtitles(String title, String[] subtitles) {
        // A null title starts the text empty, so the first subtitle line then begins with a
        // newline.
        StringBuilder text = new StringBuilder(title == null ? "" : title);
        if (subtitles != null) {
            for (String subtitle : subtitles) {
                // Null and empty subtitles are skipped, so no blank lines appear. "Ann" with
                // {"Sales", "", "Paris"} gives "Ann\nSales\nParis".
                if (!TextUtils.isEmpty(subtitle)) {
                    text.append('\n').append(subtitle);
                }
            }
        }
        setText(text);
    }
}
