// Stand-in for the obfuscated support-library FragmentTransaction (b.k.a.z); wraps the
// platform android.app.FragmentTransaction. Its animations load as animators.
package b.k.a;

import android.app.FragmentTransaction;

public class z {
    private final FragmentTransaction transaction;

    public z(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // Sets the enter and exit animations.
    public z a(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    // Replaces the fragment in the container.
    public z a(int containerId, g fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    // Commits; returns the commit id.
    public int a() {
        return transaction.commit();
    }
}
