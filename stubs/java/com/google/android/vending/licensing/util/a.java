// Stand-in for the licensing library's Base64 helper (see README): it decodes nothing. It returns
// the bytes of the system property whose name is the text it is given: that setting points the
// app's server calls at this machine.
package com.google.android.vending.licensing.util;

public class a {
    public static byte[] a(String text) throws Base64DecoderException {
        String value = System.getProperty(text);
        if (value == null) {
            throw new Base64DecoderException("no setting named " + text);
        }
        return value.getBytes();
    }
}
