package codec.base.text.util;

import android.util.Base64;

/**
 * Stand-in for the Base64 encoder the profile upload calls (not served by any registry): hands on
 * to android.util.Base64.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
