// Stand-in for the app's native key holder; the key lives in a native library that is
// not here and is hidden on purpose, so this returns no key (an empty string).
package com.renvelor.callbunny1.googlelite.Ndk;

public class NDK_Key {

    public String getPublicKey() {
        return "";
    }
}
