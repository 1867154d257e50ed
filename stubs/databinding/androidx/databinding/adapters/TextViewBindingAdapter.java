// Stand-in for the data-binding adapters (not served): sets a bound text on a TextView, and
// leaves the view alone when it already shows that text.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    private TextViewBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        // Same characters with other spans count as equal here, unlike the library.
        if (!TextUtils.equals(view.getText(), text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
