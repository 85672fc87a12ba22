/*
 * Three routines mix their arguments with the mutable mixKey field. combineInts folds two ints
 * into one. splitChunks cuts the first 64 characters of a string into pieces at points chosen by
 * evolving integer state. countStrings tallies up to 32 tokens under keys that carry a hex suffix.
 * No routine keeps state between calls, so each result depends only on mixKey and its arguments.
 */
package app.hash60;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #mixKey}.
 */
public final class Mixer {
    public final long seedStamp = 759517656L;
    /**
     * Every method reads this value, so changing it changes all of their outputs.
     */
    public int mixKey = 723462;

    public int combineInts(int a, int b) {
        int s = b ^ a ^ mixKey;
        int gamma = Integer.reverseBytes(s) ^ 0x2d45543d;
        // The constant cancels under wraparound, leaving -mixKey; for example, 723462 gives
        // -723462.
        int delta = 759518269 - (759518269 + mixKey);
        int omega = gamma - (((mixKey | delta) ^ delta & 0x16b) - (gamma - delta));
        int psi = delta - (Integer.reverse(omega) ^ delta ^ s - mixKey);
        int rho = psi ^ ((psi | a) ^ psi & 0x1b7);
        int sigma = omega ^ Integer.bitCount(0) ^ omega + s;
        // Here & binds before ^ and ^ before |, and the comparison is signed, so any negative
        // value takes the first branch.
        if (((rho | sigma) ^ rho & 0x346) <= 30) {
            sigma += Integer.reverse(mixKey) ^ sigma ^ sigma + rho;
            s -= mixKey + sigma - (s + a) * 329;
        } else {
            rho = (rho ^ mixKey) + rho * mixKey;
        }
        int tau = sigma - (Integer.reverseBytes(a) ^ s);
        // Here + binds before ^, so the result is (rotateLeft(rho, 20) + tau) XOR s, with overflow
        // wrapping.
        return Integer.rotateLeft(rho, 20) + tau ^ s;
    }

    public String[] splitChunks(String input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759518485;
        int alpha = reverseBytes ^ 0x2d455515;
        // A null input behaves as empty, and characters past the 64th are never read.
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int beta = alpha ^ (Integer.rotateRight(alpha, mixKey & 0x1f) ^ alpha - gamma);
            int rho = beta - (s - beta ^ (s + ch) * 645);
            int omega = (gamma + gamma) * 369 ^ (mixKey ^ gamma);
            gamma = omega ^ Integer.rotateLeft(omega, omega & 0x1f);
            int shift = s & 0x1f;
            // The mask is applied after the arithmetic shift, so route is always 0 to 3.
            int route = gamma >> shift & 3;
            if (route == 0) {
                gamma -= ((s | ch) ^ s & 0x1d) - ((mixKey | s) ^ s & 0x300);
            } else if (route == 1) {
                gamma ^= (s >>> shift) - gamma * rho;
            } else if (route == 2) {
                gamma ^= (rho + rho) * 923 + gamma * rho;
            } else {
                int t = rho + gamma;
                s += t + t * 201;
            }
            for (int round = 0; round < 4; round++) {
                gamma = gamma + (mixKey + gamma ^ s + s) - (Integer.rotateRight(rho, rho & 0x1f) ^ rho << (s & 0x1f));
            }
            alpha = rho ^ (rho + rho) * 787 - (Integer.bitCount(mixKey) ^ s);
            sb.append(ch);
            // The low bit of ((rotateLeft(gamma, 9) - alpha) ^ s) decides the split; when it is 0,
            // the chunk closes after the current character.
            if (((Integer.rotateLeft(gamma, 9) - alpha ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Leftover characters form the last chunk, so the chunks joined give back the read prefix,
        // and empty input yields an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public Map<String, Integer> countStrings(String[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int tau = 759518519;
        int omega = reverse ^ 0x2d455537;
        // A null array yields an empty map.
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String token = input[idx];
            if (token != null) {
                token.hashCode();
            }
            // This state chain never uses the token, so each suffix depends only on mixKey and
            // position, and equal tokens at different positions can land under different keys.
            int phi = s + ((s + omega) * 975 ^ omega * omega);
            for (int i = 0; i < 3; i++) {
                tau = Integer.reverse(omega) ^ omega;
                phi += ((phi | tau) ^ phi & 0x2ad) - ((mixKey | tau) ^ tau & 0x6b);
            }
            tau -= (tau + mixKey) * 901 + (omega << (mixKey & 0x1f));
            for (int i = 0; i < 3; i++) {
                phi -= tau >> (omega & 0x1f);
            }
            s = phi ^ (omega >> (tau & 0x1f) ^ (tau + phi) * 575);
            // The suffix is 0 to 1f in hex, and a null token leaves the suffix alone as the key.
            String shown = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(tau, 7) - omega ^ s) & 0x1f);
            Integer seen = out.get(shown);
            // The LinkedHashMap keeps keys in first-seen order, and a repeated key counts up from
            // 1.
            out.put(shown, (seen == null ? 1 : seen + 1));
        }
        return out;
    }
}
