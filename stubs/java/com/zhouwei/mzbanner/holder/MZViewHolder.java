// Stand-in for the MZBannerView library (not served by any registry here): only the members this app calls.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page.
 */
public interface MZViewHolder<T> {

    /** The page's view, made once per page. */
    View createView(Context context);

    /** Shows the item at position in the view made by createView. */
    void onBind(Context context, int position, T data);
}
