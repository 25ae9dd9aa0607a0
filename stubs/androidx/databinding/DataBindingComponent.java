// Stands in for androidx.databinding.DataBindingComponent of the data-binding runtime, which no
// Maven Central artifact serves (Google's repository only). The app defines no binding adapters
// that need a component, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
