package androidx.databinding;

/**
 * The data-binding compiler writes this in an Android build. The app's layouts use no instance
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
