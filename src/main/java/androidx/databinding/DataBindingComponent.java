package androidx.databinding;

/**
 * The data binding compiler's per-app component interface (generated in a Gradle build): the app
 * binds through no instance adapters, so it declares none.
 */
public interface DataBindingComponent {
}
