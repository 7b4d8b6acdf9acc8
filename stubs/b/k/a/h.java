// Stand-in for the obfuscated support-library FragmentManager (b.k.a.h); wraps the
// platform android.app.FragmentManager.
package b.k.a;

import android.app.FragmentManager;

public class h {
    private final FragmentManager manager;

    public h(FragmentManager manager) {
        this.manager = manager;
    }

    // Begins a transaction.
    public z a() {
        return new z(manager.beginTransaction());
    }
}
