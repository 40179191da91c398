/*
 * Reversible character substitution between lowercase hex-style strings and a form built from a
 * ten-letter dictionary. encrypt swaps each digit for the dictionary letter at that index and each
 * letter for its distance from 'a'; decrypt undoes both steps. test runs one round trip and prints
 * whether the result matches the input.
 */
package com.ralsadex.mibc.library;

import android.text.TextUtils;

public class AndroidIDEncryptUtil {
    private final static String encrpt_dict = "hawkisgody";

    private static char indexAt(int idx) {
        return encrpt_dict.charAt(idx);
    }

    private static int indexOf(char c) {
        return encrpt_dict.indexOf(c);
    }

    public static String encrypt(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String input = str.toLowerCase();
        char[] array = input.toCharArray();

        for(char c : array) {
            if(Character.isDigit(c)) {
                int offset = c - '0';
                sb.append(indexAt(offset));
            }else {
                // For hex letters a to f this gives a single digit from 0 to 5; for example, 'c'
                // becomes "2", which decrypt turns back into 'c'.
                int offset = c - 'a';
                sb.append(offset);
            }
        }


        return sb.toString();
    }

    public static String decrypt(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char[] array = str.toLowerCase().toCharArray();
        for(char c : array) {
            if(Character.isDigit(c)) {
                // Digit back to letter: '2' gives 2 + 'a', which is 'c'.
                char decChar = (char)(Character.getNumericValue(c) + 'a');
                sb.append(decChar);
            }else {
                sb.append(indexOf(c));
            }
        }


        return sb.toString();
    }

    public static void test() {
        String test = "cd1437d60ecfa546";
        String enc = encrypt(test);
        System.out.println(test + " encrypted to " + enc);

        String dec = decrypt(enc);
        System.out.println(enc + " decrypted to " + dec);
        System.out.println("androidid == " + " text? " + test.equalsIgnoreCase(dec));
    }

}
