// Stand-in for the obfuscated support-library FragmentActivity (b.k.a.i); a plain
// android.app.Activity whose d() hands out its platform fragment manager.
package b.k.a;

import android.app.Activity;

public class i extends Activity {

    public h d() {
        return new h(getFragmentManager());
    }
}
