// Stand-in for obfuscated outside code (c.a.a.c_2); a(Activity) hands out a new c.a.a.m,
// which F4_CallActivity only keeps.
package c.a.a;

import android.app.Activity;

public class c_2 {

    public static m a(Activity activity) {
        return new m();
    }
}
