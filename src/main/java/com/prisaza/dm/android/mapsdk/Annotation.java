package com.prisaza.dm.android.mapsdk;

import android.content.Context;
import android.view.View;

public class Annotation implements Comparable<Annotation> {

    public interface OnAnnotationClickListener {

        /**
         * Called when the annotation has been clicked
         *
         * @param annotation the annotation that has been clicked
         */
        void onAnnotationClick(Annotation annotation);
    }

    OnAnnotationClickListener listener;
    double x;
    double y;
    double z;
    String title;
    String subtitle;
    View view;
    float screen_x = 0, screen_y = 0, screen_order = 0;

    private Annotation(String title, String subtitle, double x, double y, double z) {
        this.title = title;
        this.subtitle = subtitle;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Annotation(double x, double y) {
        // The missing title and subtitle become empty strings, not null, so AnnotationView can set
        // them as text directly.
        this("", "", x, y, 0.0f);
    }

    public Annotation(double x, double y, double z) {
        this("", "", x, y, z);
    }

    public Annotation(String title, double x, double y) {
        this(title, "", x, y, 0.0f);
    }

    public Annotation(String title, String subtitle, double x, double y) {
        this(title, subtitle, x, y, 0.0f);
    }

    public Annotation(String title, double x, double y, double z) {
        this(title, "", x, y, z);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Sets the given annotation click listener to the marker. If the annotation has already an annotation click listener it will be replaced.
     *
     * @param listener the listener to attach to the annotation
     */
    public void setClickListener(OnAnnotationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets a custom annotation view to the annotation, replacing the previously set one.
     *
     * @param view the View compound widget
     */
    public void setCustomView(View view) { this.view = view; }

    public static View getDefaultAnnotationView(Context context, Annotation annotation) {
        return new AnnotationView(context, annotation);
    }

    @Override
    public int compareTo(Annotation another) {
        // Sorts in descending screen_order, so farther annotations come first and nearer ones are
        // handled later in refreshAnnotations.
        return screen_order > another.screen_order ? -1 : screen_order < another.screen_order ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Annotation that = (Annotation) o;

        // Equality uses only the coordinates; title, subtitle, listener and view are ignored, so
        // two annotations at the same point are equal.
        if (x != that.x) return false;
        if (y != that.y) return false;
        if (z != that.z) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The sum is truncated to int, so nearby points share a hash; equal coordinates always
        // give equal hashes, which keeps the contract with equals.
        long temp = (int) (x + y + z);
        return (int) (temp ^ (temp >>> 32));
    }
}
