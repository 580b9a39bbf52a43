package com.prisaza.dm.android.gl;

import android.util.AttributeSet;

/**
 * Surface that a native renderer draws into. Subclasses create their native side in
 * {@link #createNative(Context)}, which runs once, from the constructor, before any native call.
 * It runs before the subclass's own field initialisers, so it may only set fields that have none.
 */
public abstract class SurfaceView extends android.view.SurfaceView {

    private Context _context;

    public SurfaceView(android.content.Context context) {
        super(context);
        create();
    }

    public SurfaceView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public SurfaceView(android.content.Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        create();
    }

    protected abstract void createNative(Context context);

    private void create() {
        // The null guard keeps createNative to a single run per view.
        if (_context == null) {
            _context = new Context();
            createNative(_context);
        }
    }

    /**
     * Releases the rendering context; the view draws nothing afterwards.
     */
    public void dispose() {
        // requestRender does nothing from here on.
        _context = null;
    }

    /**
     * Disposes on the view's thread, after the work already posted to it.
     */
    public void postDispose() {
        // post queues it on the view's message queue, behind work already posted.
        post(new Runnable() {
            @Override public void run() {
                dispose();
            }
        });
    }

    public void requestRender() {
        if (_context != null) {
            // postInvalidate may be called from any thread.
            postInvalidate();
        }
    }
}
