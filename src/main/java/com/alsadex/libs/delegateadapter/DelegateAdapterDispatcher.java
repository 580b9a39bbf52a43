package com.alsadex.libs.delegateadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * An adapter that hands each row to the delegate registered for the row's type string, read once
 * from the subclass's DelegateAdaptersClasses and each delegate's DelegateAdapterType. A new row
 * gets its view type's layout, with the holder in its tag; a type with no delegate gets the null
 * view.
 */
public abstract class DelegateAdapterDispatcher<T> extends BaseAdapter {
    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;
    private final boolean mEnabled;
    private final Map<String, DelegateAdapter<T>> mDelegates = new HashMap<>();
    private final Map<String, ViewType> mViewTypes = new HashMap<>();

    public DelegateAdapterDispatcher(Context context, boolean enabled) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mEnabled = enabled;
        // The subclass must carry DelegateAdaptersClasses, and each listed class
        // DelegateAdapterType and a no-argument constructor.
        DelegateAdaptersClasses classes = getClass().getAnnotation(DelegateAdaptersClasses.class);
        for (Class<? extends DelegateAdapter> delegateClass : classes.delegateAdapters()) {
            DelegateAdapterType delegateType = delegateClass.getAnnotation(DelegateAdapterType.class);
            try {
                // One instance per delegate class serves all its type strings and rows.
                DelegateAdapter<T> delegate = delegateClass.newInstance();
                for (String type : delegateType.type()) {
                    // A type string listed by two delegates goes to the one listed later.
                    mDelegates.put(type, delegate);
                    mViewTypes.put(type, delegateType.viewType());
                }
            } catch (InstantiationException | IllegalAccessException e) {
                // A delegate that cannot be created fails the dispatcher's construction.
                throw new IllegalStateException(e);
            }
        }
    }

    protected abstract String getItemViewTypeStr(int position);

    /**
     * A new empty, hidden view: what a row or header with nothing to show gets.
     */
    public View getNullView() {
        View view = new View(mContext);
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ViewType plus one for rows with no delegate: 7 + 1 = 8.
        return ViewType.values().length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ViewType viewType = mViewTypes.get(getItemViewTypeStr(position));
        // Rows with no delegate get the extra last index, 7, so they are never handed another
        // type's recycled view.
        return viewType == null ? ViewType.values().length : viewType.ordinal();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        String type = getItemViewTypeStr(position);
        DelegateAdapter<T> delegate = mDelegates.get(type);
        if (delegate == null) {
            // A new view each time; this index never receives a recycled one.
            return getNullView();
        }
        // A recycled view comes from the same view type, so its tag already holds the matching
        // holder.
        if (convertView == null) {
            ViewType viewType = mViewTypes.get(type);
            convertView = mLayoutInflater.inflate(viewType.getLayoutId(), parent, false);
            convertView.setTag(viewType.createViewHolder(convertView));
        }
        // getItem must return a T; the cast is unchecked.
        return delegate.getView(this, convertView, parent, mLayoutInflater, (T) getItem(position), type, position, mEnabled);
    }
}
