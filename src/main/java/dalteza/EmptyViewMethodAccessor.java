package dalteza;

import android.view.View;

/**
 * Interface to gain access to the setEmptyView(...) method
 * and to setEmptyViewInternal(...)
 */
public interface EmptyViewMethodAccessor {
    /**
     * Both methods take the view to show when the list has no items.
     */
    public void setEmptyView(View v);
    public void setEmptyViewInternal(View v);
}
