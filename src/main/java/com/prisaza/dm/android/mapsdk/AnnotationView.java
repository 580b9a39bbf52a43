/*
 * A frame layout that inflates a layout holding a title and a subtitle text view and shows an
 * annotation's title and subtitle in them. Every constructor runs init first, so the text view
 * fields are set before any setter or setAnnotation uses them.
 */
package com.prisaza.dm.android.mapsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisaza.dm.android.mapcore.R;

public class AnnotationView extends FrameLayout {

    public TextView _titleText;
    public TextView _subtitleText;
    private Annotation _annotation;

    public AnnotationView(Context context) {
        super(context);
        init();
    }

    public AnnotationView(Context context, Annotation annotation) {
        super(context);
        init();
        setAnnotation(annotation);
    }

    public AnnotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnnotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnnotationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating with this view as the root attaches the layout's children to this frame, so the
     * findViewById calls below search those children.
     */
    private void init() {
        inflate(getContext(), R.layout.hdm_annotation_view, this);
        _titleText = findViewById(R.id.hdm_text_title);
        _subtitleText = findViewById(R.id.hdm_text_subtitle);
    }

    /**
     * The annotation must be non-null. Its title and subtitle are copied into the text views once,
     * so a later setTitle or setSubtitle on the annotation does not show here until this is called
     * again.
     */
    public void setAnnotation(Annotation annotation) {
        this._annotation = annotation;
        setText(_annotation.title,_annotation.subtitle);
    }

    public void setTitleText(String text) {
        _titleText.setText(text);
    }

    public void setSubtitleText(String text) {
        _subtitleText.setText(text);
    }

    public void setText(String title, String subtitle) {
        _titleText.setText(title);
        _subtitleText.setText(subtitle);
    }
}
