// Stand-in for the data-binding runtime (not served): inflates a layout, or takes an inflated
// root, and hands it to the binding class that the registered mapper names for the layout.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static DataBinderMapper sMapper;

    private DataBindingUtil() {
    }

    public static void setDefaultMapper(DataBinderMapper mapper) {
        sMapper = mapper;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(null, root, layoutId);
    }

    /** Binds an inflated root; the layout is read from its tag {@code layout/<name>_0}. */
    public static <T extends ViewDataBinding> T bind(View root) {
        // The library returns a root's existing binding; here setRootTag has replaced that tag, so
        // binding it again throws.
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        String tagText = (String) tag;
        String name = tagText.substring("layout/".length(), tagText.lastIndexOf('_'));
        int layoutId = root.getResources().getIdentifier(name, "layout",
                root.getContext().getPackageName());
        return bind(null, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        if (sMapper == null) {
            throw new IllegalStateException("No DataBinderMapper is registered");
        }
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
