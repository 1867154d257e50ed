// Stand-in for the data-binding runtime (not served): maps a layout to the binding class that
// binds it. The app registers its own mapper with DataBindingUtil.setDefaultMapper.
package androidx.databinding;

import android.view.View;

public interface DataBinderMapper {

    /** The binding for [view], inflated from [layoutId], or null if the layout has none. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
