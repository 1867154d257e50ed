// Stand-in for the data-binding runtime (not served): the component handed to the bindings.
// The app's bindings use no binding adapters of their own, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
