package com.lormetix.common;

/**
 * The letter substitution the app applies to its stored texts (the jokes, the device id) and to
 * its licence key, built from a source alphabet, a target alphabet and a shift.
 *
 * This version passes every text through unchanged: the code hides its own strings with this
 * class, and no working decoder for them is written here. The licence and premium checks that use
 * it stay as written.
 */
public class SimpleCipher {

    public SimpleCipher(String sourceAlphabet, String targetAlphabet, byte shift) {
    }

    public String encode(String text) {
        return text;
    }

    public String decode(String text) {
        return text;
    }
}
