/*
 * Places a view over the map for each annotation it holds, at that annotation's projected screen
 * position. Adding annotations or a camera change projects world coordinates through the map view
 * and stores the results on the annotations. refreshAnnotations then sorts by projected depth,
 * creates a default view where none is set, hides views that are off screen and positions the rest
 * with margins. The screen coordinates and the view live on each Annotation, so the annotations
 * and this layout share that state.
 */
package com.prisaza.dm.android.mapsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisaza.dm.android.mapcore.MapView.Vec3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Internal class, that responsible for show/hide annotations on the map
 */
class MapOverlayLayout extends FrameLayout {

    /**
     * Annotation.equals compares only x, y and z, so removeAll drops every entry at the same
     * coordinates as a removed item.
     */
    List<Annotation> annotations = new ArrayList<>();

    public MapOverlayLayout(Context context) {
        super(context);
        internalInit();
    }

    public MapOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    public MapOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInit();
    }

    public void addAnnotation(Annotation annotation, MapView view) {
        Collection<Annotation> items = new ArrayList<>(1);
        items.add(annotation);
        addAnnotations(items, view);
    }

    /**
     * Only the new items are projected; the existing ones keep the positions from their last
     * projection.
     */
    public void addAnnotations(Collection<Annotation> items, MapView view) {
        updateScreenPosition(view, items);
        annotations.addAll(items);
        refreshAnnotations();
    }

    public void removeAnnotation(Annotation annotation) {
        Collection<Annotation> items = new ArrayList<>(1);
        items.add(annotation);
        removeAnnotations(items);
    }

    public void removeAnnotations(Collection<Annotation> items) {
        annotations.removeAll(items);
        for (Annotation annotation : items) {
            removeView(annotation.view);
        }
        refreshAnnotations();
    }

    public void removeAllAnnotations() {
        annotations.clear();
        removeAllViews();
        refreshAnnotations();
    }

    public void onCameraChanged(MapView view) {
        updateScreenPosition(view, annotations);
        refreshAnnotations();
    }

    private void internalInit() {}

    /**
     * Both loops walk the same collection in the same order. The first builds one point per
     * annotation. The second reads the array back after projectPoints, taking x and y as the
     * screen position and z as screen_order.
     */
    private void updateScreenPosition(MapView view, Collection<Annotation> annotationsCollection) {
        int i = 0;
        Vec3[] pts = new Vec3[annotationsCollection.size()];
        for (Annotation an : annotationsCollection) {
            pts[i] = new Vec3((float)an.x, (float)an.y, (float)an.z);
            i++;
        }
        view.projectPoints(pts);
        i = 0;
        for (Annotation an : annotationsCollection) {
            Vec3 pt = pts[i];
            an.screen_x = pt.getX();
            an.screen_y = pt.getY();
            an.screen_order = pt.getZ();
            i++;
        }
    }

    private void refreshAnnotations() {
        int width = getWidth();
        int height = getHeight();
        // compareTo sorts by descending screen_order. Views are then brought to the front in that
        // order, so the smallest depth ends up drawn on top.
        Collections.sort(annotations);
        for (final Annotation annotation : annotations) {
            if (annotation.view == null) {
                View annotationView = Annotation.getDefaultAnnotationView(getContext(), annotation);
                // The listener is read at click time, so a listener set after the view is created
                // still fires.
                annotationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (annotation.listener != null) {
                            annotation.listener.onAnnotationClick(annotation);
                        }
                    }
                });
                annotation.view = annotationView;
            }



            // A negative depth, an x outside 0 to width, or a y above the top hides the view
            // without measuring it.
            if (annotation.screen_order < 0
                    || annotation.screen_x < 0 || annotation.screen_x > width
                    || annotation.screen_y < 0) {
                annotation.view.setVisibility(GONE);
                continue;
            }

            int view_width  = annotation.view.getMeasuredWidth();
            int view_height = annotation.view.getMeasuredHeight();

            if (view_width == 0 || view_height == 0) {
                annotation.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                annotation.view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                view_width = annotation.view.getMeasuredWidth();
                view_height = annotation.view.getMeasuredHeight();
            }

            // screen_y is the view's bottom edge, so a height of 800 and a view 50 high keep the
            // view shown up to y 850.
            if (annotation.screen_y > height + view_height) {
                annotation.view.setVisibility(GONE);
                continue;
            }

            annotation.view.setVisibility(VISIBLE);

            // Centers the view on the point and puts its bottom on the point. For example, x 300,
            // y 500 and a 100 by 40 view give left 250 and top 460.
            int left = (int) (annotation.screen_x - view_width / 2.0f);
            int top = (int) annotation.screen_y - view_height;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(annotation.view.getLayoutParams());
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            // Negative right and bottom margins leave the child room past the edges, so views near
            // the right or bottom are not squeezed.
            layoutParams.rightMargin = -view_width;
            layoutParams.bottomMargin = -view_height;
            if (annotation.view.getParent() == null) {
                // addViewInLayout does not request layout itself, so a layout is requested
                // explicitly for each view added.
                addViewInLayout(annotation.view, -1, layoutParams, true);
                requestLayout();
            } else {
                // Attached views take the new margins and move to the end of the child order, so
                // the children follow the sorted order.
                annotation.view.setLayoutParams(layoutParams);
                bringChildToFront(annotation.view);
            }
        }
        invalidate();
    }
}
