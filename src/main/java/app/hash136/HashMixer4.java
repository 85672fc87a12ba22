/*
 * Turns strings, int, long, double and byte arrays, int matrices, string maps and int pairs into
 * hashes, derived arrays, re-keyed or counted maps, chunk lists and buckets. Each method starts
 * from local constants plus the instance field seed, and some also take a caller-supplied second
 * value. A per-element loop threads three words (mix, state, acc) from one element to the next,
 * and the method ends by folding those words into its result. No method writes back to the
 * instance, so calls can come in any order, and a result changes only when seed, the inputs or
 * their order change. Inputs are capped at 64 chars, 32 elements or 16x16 cells, and null inputs
 * behave like empty ones.
 */
package app.hash136;

import app.hash56.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash utility — string scrambling and map key hashing.
 */
public final class HashMixer4 {

    /**
     * The methods read this at call time. Because it is public and not final, assigning a new
     * value between calls changes the results of later calls.
     */
    public int seed = 221088;
    /**
     * Fixed once by the constructor and final afterward, so unlike seed it cannot be changed per
     * instance after creation.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initialiser, so every new instance starts with
     * identical parameters.
     */
    public HashMixer4() {
        salt = 603183459L;
    }

    /**
     * Hashes characters of a string (up to 64 chars, read from the end) into printable characters.
     */
    public String hashChars(String s) {
        // mix starts at seed and acc starts from seed's bit count, so two seeds with the same
        // number of set bits still diverge through mix.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183518;
        int acc = bitCount ^ 0x23f3d99e;
        String src = (s != null) ? s : "";
        // Only the first 64 characters count, and they are visited last-to-first. For a 100-char
        // input, pos 0 reads index 63 and pos 63 reads index 0, so characters 64..99 never enter
        // the hash.
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = src.charAt(limit - 1 - pos);
            int rounds = 4;
            for (int k = 4; k > 0; k--) {
                // The shift is acc & 0x1f, always 0..31, so shifting state is well defined. Each
                // of the four rounds then updates either acc from seed * mix or mix from mix *
                // acc.
                if (state << (acc & 0x1f) >= k - 1) {
                    acc -= seed * mix;
                } else {
                    mix = mix * acc ^ (acc ^ acc);
                }
            }
            int t = mix ^ (state ^ c);
            // rounds starts at 4 and is pre-decremented in the test, so the body runs exactly four
            // times. The first branch adds t - t, which is zero.
            do {
                if ((Integer.reverseBytes(t) ^ acc) >= 31) {
                    acc += t - t;
                } else {
                    acc = Integer.rotateRight(t, seed & 0x1f) - acc * t;
                }
            } while (--rounds > 0);
            int shift = t & 0x1f;
            int u = state + Integer.rotateRight(state, shift);
            state = ((u | c) ^ u & 0x1bd) + Integer.rotateRight(u, shift);
            mix = Integer.rotateRight((acc | c) ^ acc & 0x1a1, c & 0x1f) ^ (acc + c) * 283;
            // Masking with 0x3f gives 0..63, and adding 32 lands in 32..95, space through
            // underscore. For example, a folded value whose low six bits are 33 emits 65, 'A'. One
            // char is appended per input char, so the output length equals min(length, 64).
            out.append((char) (((Integer.rotateLeft(state, 30) + acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes a string from the end with a provided salt.
     */
    public int hashCharsSeeded(String s, int seed2) {
        // seed2 enters only through this xor with the field seed, so it affects the hash through
        // acc's start value and everything derived from it.
        int acc = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 603183911;
        int mix = reverseBytes ^ 0x23f3db27;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = src.charAt(limit - 1 - pos);
            // state + (acc - state) cancels in wrapping int arithmetic, so t equals acc here. The
            // incoming state matters only through u's later use and the final fold.
            int t = state + (acc - state);
            mix -= t * t;
            int shift = c & 0x1f;
            int u = t - (acc << shift);
            // Two bits of the rotated mix choose the update. 0 subtracts from acc, 1 sets mix to u
            // rotated by seed's low five bits, and 2 or 3 set mix to c * u.
            int branch = Integer.rotateRight(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = c * u;
                } else {
                    mix = Integer.rotateRight(u, seed & 0x1f);
                }
            } else {
                acc -= (mix | mix) ^ mix & 0x179;
            }
            int shift2 = mix & 0x1f;
            // Additive operators bind tighter than ^, so this is (acc + ((u ^ acc) - (mix <<
            // shift2))) ^ (mix >>> (seed & 0x1f)).
            int v = acc + ((u ^ acc) - (mix << shift2)) ^ mix >>> (seed & 0x1f);
            state = u + Integer.rotateLeft(v, shift2);
            acc = (v & 0x2f5 ^ v) - (mix - v);
        }
        // A null or empty string skips the loop and returns this fold of the start values. That
        // fold still depends on seed and seed2.
        return Integer.rotateLeft(state, 25) ^ acc ^ mix;
    }

    /**
     * Rewires keys of a map: tag, original key and a hex hash suffix.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String tag) {
        // A null map returns a fresh empty map rather than null. A null tag acts as an empty
        // prefix.
        int mix = seed;
        Integer.bitCount(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (tag != null) ? tag : "";
        int state = 603184097;
        // The mix/state chain carries across entries, so a key's suffix depends on every entry
        // before it in the input map's iteration order. Reordering the same entries changes the
        // suffixes.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the four-letter text "null", which is
            // then hashed and tagged like any other string.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // & binds tighter than ^, so this reads (mix | state) ^ (mix & 0x130). The same (x |
            // y) ^ x & M shape recurs throughout this class with that grouping.
            int t = (mix | state) ^ mix & 0x130;
            int u = t ^ (t + hash) * 231;
            // The rotation count comes from u, and the low two bits pick one of three updates: 0
            // scales u, 1 subtracts a rotated mix, and 2 or 3 xor in state - u.
            int branch = Integer.rotateRight(state, u & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= state - u;
                } else {
                    mix -= Integer.rotateLeft(mix, hash & 0x1f);
                }
            } else {
                u -= (u + u) * 961;
            }
            Integer.rotateLeft(state, state & 0x1f);
            Integer.rotateLeft(mix, hash & 0x1f);
            for (int j = 0; j < 4; j++) state = state + u ^ seed + u;
            mix ^= (u >>> (state & 0x1f)) + (Integer.reverseBytes(seed) ^ mix);
            state += Integer.rotateRight(state, mix & 0x1f) - (state >> (seed & 0x1f));
            // Integer.toHexString prints the value unsigned in lowercase with no leading zeros, 1
            // to 8 digits (-1 gives ffffffff, 255 gives ff). Because nothing separates key from
            // suffix, two entries can yield the same new key. put then keeps the later value at
            // the first entry's position in the LinkedHashMap.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(state, 22) - u ^ mix);
            String val = String.valueOf(e.getValue());
            out.put(newKey, val);
        }
        return out;
    }

    /**
     * Rewires keys with a suffix derived from the key hash.
     */
    public Map<String, String> tagMapKeysWithHash(Map<String, String> in, String tag) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183707;
        int acc = bitCount ^ 0x23f3da5b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (tag != null) ? tag : "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Integer.lowestOneBit isolates acc's lowest set bit, e.g. 12 gives 4 and 0 gives 0.
            int t = acc + (Integer.lowestOneBit(acc) ^ mix);
            acc = t + (t + t) * 263;
            int u = state + ((mix + acc) * 155 + (state - seed));
            mix = (mix ^ hash) - ((acc | hash) ^ acc & 0x1d5);
            int shift = u & 0x1f;
            // mix is shifted unsigned but compared signed against the key's hashCode. The key
            // therefore decides which branch runs, either refolding acc or folding u into itself.
            if (mix >>> shift > hash) {
                int v = acc + (u + seed);
                acc = v - ((v | seed) ^ v & 0x286);
            } else {
                u ^= (u >>> shift) + (u ^ acc);
            }
            state = u ^ hash + mix;
            // Three rounds feed acc's lowest bit into mix and rotate acc by mix's low five bits,
            // spreading the key's effect before the suffix is printed.
            for (int k = 0; k < 3; k++) {
                mix += Integer.lowestOneBit(acc) ^ acc;
                acc ^= Integer.rotateRight(acc, mix & 0x1f);
            }
            String prefix = pre + key + Integer.toHexString(Integer.rotateLeft(state, 30) + acc ^ mix);
            String val2 = String.valueOf(e.getValue());
            out.put(prefix, val2);
        }
        return out;
    }

    /**
     * Hash up to a 16x16 matrix (row-major) to a compact long checksum.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184372;
        int acc = bitCount ^ 0x23f3dcf4;
        // Rows and columns are each capped at 16, so at most 256 cells contribute. A null matrix
        // gives r = 0, and the method returns the fold of the start values.
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            // A null row and an empty row both leave the chain untouched. Ragged rows are fine
            // because each row uses its own capped length.
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = row[j];
                int t = mix - ((acc + acc) * 865 ^ mix * acc);
                mix = t ^ Integer.rotateLeft(t, seed & 0x1f);
                // state - state is zero, so u is acc plus (v + state) * 855.
                int u = acc + ((v + state) * 855 + (state - state));
                acc = u + u - Integer.rotateRight(mix, mix & 0x1f);
                // Two rounds, k = 2 then 1. Each either rebuilds mix from seed and a shifted acc,
                // or toggles seed into state.
                for (int k = 2; k > 0; k--) {
                    if ((acc ^ mix) <= mix) {
                        mix = (mix & 0x68 ^ (mix | seed)) - (acc << (seed & 0x1f));
                    } else {
                        state ^= seed;
                    }
                }
            }
        }
        // Java precedence makes this ((long) hi << 32) ^ (state & 0xffffffffL), where hi =
        // (rotl(state, 26) - acc) ^ mix. Masking stops state's sign from spreading into the high
        // half. For example, hi = 1 and state = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(state, 26) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mix up to 32 ints to new values while folding across the array.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = seed;
        int acc = 0x23f3daf5 ^ Integer.bitCount(mix);
        // At most 32 outputs; elements past index 31 are ignored and a null array gives an empty
        // result.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (mix ^ v) - (seed + acc);
            for (int k = 0; k < 3; k++) {
                // (t | t) ^ (t & 0x35b) is t with those bits cleared, and subtracting it from t
                // leaves t & 0x35b. For example, t = 0xFFFF becomes 0x35b. Later rounds then
                // subtract zero from t while acc keeps changing.
                t -= (t | t) ^ t & 0x35b;
                acc -= Integer.reverseBytes(mix) ^ acc;
            }
            int u = t - (acc ^ mix ^ (Integer.reverseBytes(v) ^ t));
            mix += ((acc | acc) ^ acc & 0x68) + (Integer.reverseBytes(v) ^ mix);
            acc += Integer.rotateRight(u, v & 0x1f);
            // Each output depends on its element and on all earlier ones through the carried
            // words, so equal values at different positions can map to different outputs.
            out[i] = Integer.rotateLeft(u, 2) + acc ^ mix;
        }
        return out;
    }

    /**
     * Hashes a string from the end using a seed.
     */
    public int hashStringInt(String s, int seed2) {
        int acc = seed2 ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 603183475;
        int mix = reverse ^ 0x23f3d973;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int t = state + mix;
            int u = Integer.bitCount(state) ^ state;
            acc = acc ^ (acc + c ^ t * 151) ^ u - (mix + seed);
            int v = t + (acc + state) * 395;
            if (state << (c & 0x1f) == state) {
                acc = acc - ((acc + seed) * 549 + (v + acc) * 519) ^ v << (seed & 0x1f);
            } else {
                state += ((state | acc) ^ state & 0x1fb) - (Integer.reverseBytes(v) ^ v);
            }
            mix = ((seed | acc) ^ acc & 0xa8) - (v + acc);
        }
        return Integer.rotateLeft(state, 1) - mix ^ acc;
    }

    /**
     * Derives up to 32 ints from the seed and sorts them (descending when requested).
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 603183838;
        int acc = reverse ^ 0x23f3dade;
        // The output length follows the input, capped at 32, and a null array gives length 0.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = mix + mix;
            for (int k = 0; k < 2; k++) {
                int x = t ^ Integer.rotateLeft(acc, t & 0x1f) + seed * acc;
                t = Integer.rotateRight(acc, x & 0x1f) - (x ^ seed);
            }
            int u = state ^ (Integer.reverse(t) ^ acc) - (t + acc) * 603;
            int w = (t >> (acc & 0x1f)) + u * u;
            int rotated = Integer.rotateRight(acc, w & 0x1f);
            mix = t - (rotated + (acc + seed));
            state = Integer.rotateLeft(mix, seed & 0x1f) + w;
            // out[i] is built from the carried mix, state and acc, rotated and xored the same way
            // each step.
            out[i] = Integer.rotateLeft(state, 26) ^ mix ^ acc;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Selection sort: each pass finds the smallest remaining value (the largest when
                // descending) and swaps it to position i. With at most 32 values that is at most
                // 496 comparisons. Strict comparison keeps the first of equal values as best; when
                // best equals i the swap is a no-op.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Compute a GCD-based checksum with extra mixing.
     */
    public long gcdMixInts(int x, int y) {
        int mix = x ^ y ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 603184078;
        int acc = reverse ^ 0x23f3dbce;
        // The sign of x picks the setup. x >= 0 overwrites acc and mix, while negative x keeps
        // them and adjusts state. Swapping x's sign therefore changes the whole derivation, not
        // just the gcd operand.
        if (x >= 0) {
            acc = Integer.rotateLeft(mix, x & 0x1f) - (Integer.lowestOneBit(603184078) ^ mix);
            mix -= 603184078 - mix;
        } else {
            state = 603184078 + (Integer.highestOneBit(acc) ^ mix);
        }
        int t = mix + (Integer.rotateRight(mix, mix & 0x1f) + state * mix);
        int u = t - seed + Integer.rotateLeft(acc + seed, t & 0x1f);
        int v = state + t;
        int w = u ^ v * 357 - (state + u) * 953;
        // Multiplication binds tighter than &, so the branch is ((state + x) * 859) & 3, one of
        // three updates to state or t.
        int branch = (state + x) * 859 & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = (state >>> (state & 0x1f)) - v * 793;
            } else {
                state += t ^ x ^ (w + t) * 995;
            }
        } else {
            t ^= Integer.highestOneBit(state) ^ w;
        }
        // m and n are each at least 1: the abs of the widened value is never negative, plus a low
        // byte of 0..255, plus 1. Widening first keeps abs(Integer.MIN_VALUE) at 2147483648. For
        // example, x = 12 and y = 18 with low bytes 3 and 5 give m = 16 and n = 24.
        long m = Math.abs((long) x) + (t & 0xff) + 1L;
        long n = Math.abs((long) y) + (state & 0xff) + 1L;
        // Euclid
        while (n != 0) { long r = m % n; m = n; n = r; }
        // The int on the right is sign-extended to long before the xor, so a negative mixing value
        // also flips the upper 32 bits of the gcd.
        return m ^ (t ^ Integer.rotateLeft(state, 10) - w);
    }

    /**
     * Hashes a matrix and returns a long from high/low 32-bit halves.
     */
    public long hashMatrixRows(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 603183647;
        int acc = reverse ^ 0x23f3da1f;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // A fresh four-slot array per cell holds derived words whose low five bits set the
                // rotations in the fold loop below.
                int[] tags = new int[4];
                int v = row[j];
                int t = acc + ((Integer.reverse(mix) ^ state) - Integer.rotateRight(acc, state & 0x1f));
                int u = t ^ (state << (v & 0x1f)) - Integer.rotateRight(t, t & 0x1f);
                // state ^ (highestOneBit(state) ^ state) leaves just the highest set bit, e.g.
                // 0xF0 becomes 0x80, any negative state becomes Integer.MIN_VALUE, and 0 stays 0.
                state ^= Integer.highestOneBit(state) ^ state;
                mix += Integer.highestOneBit(state) ^ u;
                acc = u - mix * u;
                tags[0] = acc ^ seed;
                tags[1] = (seed + mix) * 141;
                tags[2] = (mix | acc) ^ mix & 0x2e7;
                tags[3] = v * state;
                for (int k = 0; k < 4; k++) state ^= Integer.rotateLeft(mix, tags[k] & 0x1f);
                // Only when state + acc is exactly 1 does the else path run and rework mix instead
                // of scrambling state.
                if (state + acc != 1) {
                    state ^= (mix + state) * 171;
                } else {
                    int rotated = Integer.rotateRight(mix, state & 0x1f);
                    mix = mix ^ Integer.lowestOneBit(mix) ^ rotated;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 14) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts trimmed keys with a hex hash suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183817;
        int acc = bitCount ^ 0x23f3dac9;
        // At most 32 strings are counted; a null array yields an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later contributes the key "" plus a suffix.
            int h = (s == null) ? 0 : s.hashCode();
            mix = mix - (acc + mix) * 223 + ((state >> (state & 0x1f)) + (seed ^ state));
            int rounds = 4;
            // Four passes: each either adds seed ^ state into state when acc ^ seed equals mix, or
            // xors mix with its double.
            do {
                if ((acc ^ seed) == mix) {
                    state += seed ^ state;
                } else {
                    mix ^= mix + mix;
                }
            } while (--rounds > 0);
            state = (state ^ Integer.reverse(acc)) + (mix + h)
                    - (Integer.rotateRight(mix, seed & 0x1f) + (Integer.lowestOneBit(acc) ^ acc));
            int t = acc + (mix - h - Integer.rotateRight(state, state & 0x1f));
            // t * state wraps, so this signed comparison decides the branch by overflow as well as
            // by magnitude.
            if (t * state < state) {
                acc = t ^ (mix ^ seed ^ t >>> (seed & 0x1f));
                mix += Integer.rotateLeft(mix, seed & 0x1f) - (acc + state) * 203;
            } else {
                acc = t - (mix + t) * 273;
            }
            // The suffix is a 5-bit value printed as one or two hex digits ("0".."1f"). Trim
            // strips leading and trailing characters at or below a space first. Prefix and suffix
            // are not delimited, so "a" with suffix 1f and "a1" with suffix f both become "a1f"
            // and share one count.
            String tagged = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) ^ mix ^ acc) & 0x1f);
            Integer prev = map.get(tagged);
            // A missing key starts at 1 and an existing key is incremented. The LinkedHashMap
            // keeps keys in first-seen order.
            map.put(tagged, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Counts trimmed keys with a hex hash suffix.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184000;
        int acc = bitCount ^ 0x23f3db80;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int[] parts = new int[4];
            parts[0] = (mix + seed) * 611;
            parts[1] = mix + seed;
            parts[2] = Integer.lowestOneBit(seed) ^ mix;
            parts[3] = state >> (state & 0x1f);
            // Each round overwrites acc from parts[k] and state alone, so acc leaves the loop as
            // (parts[3] | state) ^ (state & 0x1f3).
            for (int k = 0; k < 4; k++) acc = (parts[k] | state) ^ state & 0x1f3;
            int t = state - mix - (h + mix);
            int u = t + acc;
            state = t - (u * 327 + u * 245);
            mix ^= Integer.rotateLeft(acc, seed & 0x1f) - (state - acc);
            // Same key shape as the other counting methods: trimmed text plus a 0..31 suffix in
            // hex, so different trimmed strings can still meet on one key.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 31) + acc ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks on hash boundaries.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 603184095;
        int acc = reverseBytes ^ 0x23f3dbdf;
        String src = (s != null) ? s : "";
        // Chars are read last-to-first over the first 64 only, so each chunk holds reversed text.
        int limit = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                // acc - seed wraps, so a large positive difference that overflows negative also
                // passes the <= 12 test.
                if (acc - seed <= 12) {
                    state -= acc - state - (state - c);
                } else {
                    acc = (state | seed) ^ state & 0xb5;
                }
            }
            int sh = state & 0x1f;
            int t = (acc ^ mix + mix - (acc + mix) * 147) + Integer.rotateRight(mix, sh);
            state = (state ^ t << sh) - Integer.rotateRight(mix, t & 0x1f);
            acc = t ^ state + c;
            cur.append(c);
            // A chunk closes right after the current char when bits 1 and 2 of the folded value
            // are both zero, so no chunk is empty. Joining the list gives the first 64 chars in
            // reverse order.
            if (((Integer.rotateLeft(state, 9) - acc ^ mix) & 6) == 0) { list.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The trailing partial chunk is flushed here; a null or empty input returns an empty list.
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Rewires keys with a tag prefix and a hex hash suffix.
     */
    public Map<String, String> tagMapKeysMixed(Map<String, String> in, String tag) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184347;
        int acc = bitCount ^ 0x23f3dcdb;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (tag != null) ? tag : "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // + binds tighter than &, so branch is (mix + state) & 3 and selects one of four
            // formulas for h.
            int branch = mix + state & 3;
            int h;
            if (branch == 0) h = mix - (state << (seed & 0x1f) ^ mix << (kh & 0x1f));
            else if (branch == 1) h = mix - (acc << (mix & 0x1f));
            else if (branch == 2) h = mix - (mix + kh);
            else h = mix ^ Integer.rotateRight(mix, acc & 0x1f) + (mix - state);
            int u = state + (acc >> (acc & 0x1f));
            mix = h * u;
            // Each round sets mix from acc and the key hash alone, since u ^ u is zero. mix
            // therefore leaves the loop as rotl(acc, kh & 0x1f), while u absorbs acc twice.
            for (int r = 0; r < 2; r++) {
                mix = Integer.rotateLeft(acc, kh & 0x1f) ^ (u ^ u);
                u ^= acc - r + (acc >>> (seed & 0x1f));
            }
            state = u - ((seed + acc) * 669 + (acc ^ mix));
            // The suffix is unsigned lowercase hex of 1 to 8 digits, appended straight after the
            // key, so distinct entries can collide; put then keeps the later value.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(state, 25) ^ mix ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks and returns them as an array.
     */
    public String[] splitToArray(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184345;
        int acc = bitCount ^ 0x23f3dcd9;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int t = mix ^ acc * acc;
            int u = acc + (state * t + (seed + acc) * 547);
            // & binds tighter than both ^ operators, so this subtracts (state | c) ^ (state &
            // 0x3db) ^ ((state + c) * 235) from state.
            int v = state - ((state | c) ^ state & 0x3db ^ (state + c) * 235);
            // Two passes, rounds = 2 then 1, each subtracting p - q from t.
            int rounds = 2;
            do {
                int p;
                int q;
                if ((v ^ rounds) != v) {
                    p = u * v;
                    q = Integer.bitCount(t) ^ t;
                } else {
                    p = v ^ t;
                    q = seed * u;
                }
                t -= p - q;
            } while (--rounds > 0);
            int w = v * t - (u ^ Integer.reverse(v));
            mix = t - ((w ^ w) + Integer.rotateLeft(v, v & 0x1f));
            acc = w * c + w;
            state = v ^ (Integer.reverseBytes(v) ^ v);
            cur.append(c);
            // The boundary test uses bits 1 and 2, as in splitChunks, but on this method's own
            // state/acc/mix fold, so the two methods cut the same text differently.
            if (((Integer.rotateLeft(state, 14) - acc ^ mix) & 6) == 0) { tmp.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tmp.add(cur.toString());
        // The presized array receives the chunks in list order; empty input gives a zero-length
        // array.
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Buckets up to 32 ints (read from the end) into 11 sorted buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] in) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 603183795;
        int acc = reverse ^ 0x23f3dab3;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        // A TreeMap keeps bucket keys ascending, 0 through 10, whatever order they were first hit
        // in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are taken from the end of the capped range, so bins list values in reverse
            // array order.
            int v = in[len - 1 - i];
            Integer.rotateRight(state, acc & 0x1f);
            for (int k = 0; k < 2; k++) mix += mix - state;
            if (acc + state <= state) {
                acc = seed + state;
                state ^= mix ^ acc;
            } else {
                acc ^= Integer.rotateRight(mix, state & 0x1f);
            }
            int t = state - state;
            int u = (t + t) * 247 ^ acc * mix;
            int w = u ^ (mix - u ^ (u ^ u));
            state = w + Integer.rotateRight(w, w & 0x1f);
            mix -= Integer.bitCount(acc) ^ state;
            // Masking with 0x7fffffff clears the sign bit, so % 11 gives 0..10. For example, a
            // folded value of -1 becomes 2147483647, and 2147483647 - 11 * 195225786 leaves
            // remainder 1.
            int r = ((Integer.rotateLeft(state, 18) - acc ^ mix) & 0x7fffffff) % 11;
            List<Integer> bin = buckets.get(r);
            if (bin == null) { bin = new ArrayList<>(); buckets.put(r, bin); }
            // Bins are created on first use, so only remainders that occur appear. Each stores v ^
            // acc rather than v.
            bin.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Rewires keys with a tag prefix and a hex hash suffix.
     */
    public Map<String, String> tagMapKeysFolded(Map<String, String> in, String tag) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183969;
        int acc = bitCount ^ 0x23f3db61;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (tag != null) ? tag : "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // - binds tighter than ^, so w is acc ^ ((highestOneBit(kh) ^ state) - state * acc).
            int w = acc ^ (Integer.highestOneBit(kh) ^ state) - state * acc;
            // (w * mix) & 3 picks a branch: 0 folds the key into state, 1 xors a shifted mix into
            // w, and 2 or 3 subtract 2w from state.
            int br = w * mix & 3;
            if (br != 0) {
                if (br != 1) {
                    state -= w + w;
                } else {
                    w ^= mix << (state & 0x1f);
                }
            } else {
                state ^= (w + kh) * 63 + Integer.rotateRight(mix, kh & 0x1f);
            }
            int u = mix ^ w + w + seed * w;
            acc = w - ((state | state) ^ state & 0x31a);
            state -= kh + u + (u ^ state);
            mix = u - (Integer.rotateRight(u, acc & 0x1f) + (seed + state) * 181);
            // rotl(state, 19) - acc is taken first, then ^ mix, and the result is printed as
            // unsigned hex after tag and key.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(state, 19) - acc ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] in) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184138;
        int acc = bitCount ^ 0x23f3dc0a;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern. For values such as 1.0
            // or 2.0 these are all zero, so such inputs enter the chain as bits = 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = state + ((seed + mix) * 113 - (mix + state));
            mix = Integer.rotateRight(acc, t & 0x1f);
            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                mix -= ((mix | t) ^ mix & 0x397) - (Integer.reverse(bits) ^ t);
                acc ^= Integer.highestOneBit(next) ^ mix;
            }
            int u = t + (Integer.bitCount(acc) ^ t);
            state = u - ((seed | u) ^ u & 0xdf);
            acc += mix * mix + ((mix | state) ^ mix & 0x118);
            // The factor is 1..128 from seven folded bits, and the divisor is |acc| + 1, at least
            // 1; taking abs as a double keeps Integer.MIN_VALUE positive. For example, 2.0 with
            // factor 5 and acc = -3 gives 2.0 * 5 / 4 = 2.5. Zero stays zero, and NaN stays NaN.
            out[i] = in[i] * (((Integer.rotateLeft(state, 14) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hash up to a 16x16 matrix, each row read from the end, and fold into a long.
     */
    public long hashMatrixReverse(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 603183487;
        int acc = reverse ^ 0x23f3d97f;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Each row is read backward within its capped length. A 20-element row gives c =
                // 16 and visits indices 15 down to 0, not the last 16 elements.
                int v = row[c - 1 - j];
                int t = acc * state;
                mix = t - (Integer.rotateRight(state, v & 0x1f) ^ (state ^ t));
                acc = state - mix ^ acc + mix;
                state = state + state * mix - mix * acc;
                for (int k = 0; k < 4; k++) {
                    // Four rounds: the folded state is compared with mix to pick between growing
                    // state by a rotation of itself and resetting acc to state shifted right by k.
                    if (((state | acc) ^ state & 0x1b1) > mix) {
                        state += Integer.rotateLeft(state, state & 0x1f) + (mix >> (seed & 0x1f));
                    } else {
                        acc = state >>> (k & 0x1f);
                    }
                }
                for (int k = 2; k > 0; k--) {
                    int next = k - 1;
                    // The comparison is against next (1, then 0), so each of the two rounds either
                    // shifts mix down by itself or reworks state from seed and mix.
                    if (((acc | mix) ^ acc & 0x331) != next) {
                        mix -= mix >> (mix & 0x1f);
                    } else {
                        state ^= (seed ^ mix) - (state - mix);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 5) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Hash up to 32 longs (read from the end) into a rolling long. */
    public long hashLongs(long[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 603184450;
        int acc = reverse ^ 0x23f3dd42;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // v ^ (v >>> 32), cast to int, xors the low and high halves. For example,
            // 0x0000000100000002 gives 2 ^ 1 = 3.
            int h = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; k++) {
                mix += mix + mix;
                state ^= Integer.rotateLeft(acc, mix & 0x1f) + (acc - mix);
            }
            acc -= (seed | mix) ^ mix & 0x26b;
            // The shift count is acc & 0x1f, so acc << it is defined for any acc. Note acc - acc
            // is zero, leaving state = (acc << s) + (h + acc) * 801 ^ -(state ^ mix).
            state = (acc << (acc & 0x1f)) + (h + acc) * 801 ^ acc - acc - (state ^ mix);
        }
        // The same 64-bit packing as the matrix hashes: folded word in the high half, state's
        // unsigned bits in the low half.
        return (long) (Integer.rotateLeft(state, 22) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hash folded halves of up to 32 longs into a long.
     */
    public long hashLongsMixed(long[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184149;
        int acc = bitCount ^ 0x23f3dc15;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);
            int u;
            // & binds tighter than ^, so the test is (seed | state) ^ (state & 0x100) against mix.
            // The first branch folds h into state, the second makes u from mix * state.
            if (((seed | state) ^ state & 0x100) > mix) {
                state -= state + h;
                u = mix + h;
            } else {
                u = mix * state;
            }
            int t = state + u;
            int w = Integer.reverse(mix) ^ t;
            int x = t + (Integer.highestOneBit(w) ^ acc);
            int rounds = 4;
            // Four rounds with rounds = 4, 3, 2, 1; lowestOneBit(rounds) is then 4, 1, 2, 1 in
            // turn.
            do {
                if ((Integer.lowestOneBit(rounds) ^ acc) != acc) {
                    x -= Integer.rotateRight(acc, w & 0x1f);
                } else {
                    w ^= acc + x - x * w;
                }
            } while (--rounds > 0);
            // h re-enters here through acc * h, so each long affects mix both through this step
            // and through the branch above.
            mix = w + acc * h;
            int y = (mix + mix) * 821 ^ mix - acc;
            state = y - ((h ^ y) - (Integer.highestOneBit(y) ^ mix));
        }
        return (long) (Integer.rotateLeft(state, 20) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Convert an int array into running (subtracted) longs. */
    public long[] mixToLongs(int[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184314;
        int acc = bitCount ^ 0x23f3dcba;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // The running total starts at zero, so out[0] is the negation of the first packed value.
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = acc - (state << (state & 0x1f));
            mix = (Integer.lowestOneBit(mix) ^ t) + ((t | t) ^ t & 0x5b);
            if (Integer.rotateLeft(mix, state & 0x1f) != state) {
                state = (state << (seed & 0x1f)) + ((mix | t) ^ mix & 0x2dc);
            } else {
                int r = Integer.reverse(mix) ^ t;
                t = (t + seed) * 107 + r;
            }
            int u = state - ((seed | state) ^ state & 0x91);
            for (int k = 0; k < 4; k++) {
                u = (u ^ Integer.rotateRight(mix, seed & 0x1f)) - (Integer.bitCount(seed) ^ mix);
            }
            state = u ^ Integer.rotateLeft(t, v & 0x1f);
            acc = t ^ (t << (mix & 0x1f) ^ t * t);
            // Each packed long is subtracted from the total with wrapping long arithmetic. For
            // example, packed values 5 and 7 give out = {-5, -12}.
            total -= (long) (Integer.rotateLeft(state, 14) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Generate up to 64 longs seeded by the count.
     */
    public List<Long> generateLongs(int count) {
        // count seeds acc as well as setting the length, so count 64 and count 100 both give 64
        // values but different sequences.
        int acc = seed ^ count;
        Integer.bitCount(acc);
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64: 100 gives 64, and -5 gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        int d = 603184132;
        for (int i = 0; i < n; i++) {
            int x = acc ^ (acc + d) * 397;
            int y = Integer.lowestOneBit(d) ^ x;
            int z = y + (x + seed);
            acc = x ^ (seed ^ z) + (z << (x & 0x1f));
            for (int k = 2; k > 0; k--) {
                // (acc + acc) * 805 wraps, so the >= 17 test flips with overflow. Each of the two
                // rounds updates d from z either by multiplying by 5 or by subtracting z * acc.
                if ((acc + acc) * 805 >= 17) {
                    d ^= (d + z) * 5;
                } else {
                    d -= z * acc;
                }
            }
            // The high half is acc ^ (rotl(d, 15) - z) and the low half is d's unsigned bits, the
            // same packing as the hash methods.
            list.add(Long.valueOf((long) (acc ^ Integer.rotateLeft(d, 15) - z) << 32 ^ d & 0xffffffffL));
        }
        return list;
    }

    /** Basic reduction using a chain of xor/rotate and multiply. */
    public int mixInt(int v) {
        int a = seed ^ v;
        int bitCount = Integer.bitCount(a);
        int d = 603183701;
        int b = bitCount ^ 0x23f3da55;
        // Additive binds tighter than ^, so y is (rotr(b, v & 0x1f) + (a >>> (b & 0x1f))) ^ b.
        int y = Integer.rotateRight(b, v & 0x1f) + (a >>> (b & 0x1f)) ^ b;
        for (int k = 0; k < 2; k++) {
            y += Integer.rotateRight(y, seed & 0x1f);
            d -= seed * d - a * y;
        }
        int t = y ^ ((y | a) ^ y & 0x3c3);
        int m = t ^ (Integer.lowestOneBit(t) ^ t) - (Integer.highestOneBit(t) ^ d);
        int w = d + (d + a);
        // w - (w - w) is w, so this returns a ^ (rotl(w, 20) - m).
        return a ^ Integer.rotateLeft(w - (w - w), 20) - m;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesMixed(double[] in) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183902;
        int acc = bitCount ^ 0x23f3db1e;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = state + (Integer.lowestOneBit(seed) ^ mix);
            int m = t + (acc + seed) * 663;
            // The branch is masked to 0..3 and picks which of mix, m or acc absorbs seed, acc or
            // the double's bits this step.
            int branch = (m + m) * 613 & 3;
            if (branch == 0) {
                mix ^= acc - acc - (m - seed);
            } else if (branch == 1) {
                m -= (mix + m) * 333 + (acc >> (m & 0x1f));
            } else if (branch == 2) {
                acc = acc * m + (m ^ m);
            } else if (branch == 3) {
                mix ^= (seed + m) * 71 + (acc << (bits & 0x1f));
            } else {
                m <<= seed & 0x1f;
            }
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                // m << (seed & 0x1f) equals m when the shift is 0 or m is 0, so with a zero shift
                // every round takes the else path.
                if (m << (seed & 0x1f) != m) {
                    acc -= acc + bits ^ Integer.rotateLeft(m, bits & 0x1f);
                } else {
                    m -= (m ^ m) - (m - next);
                }
            }
            int w = (acc >>> (m & 0x1f)) - (mix - mix);
            int z = w + (w * w - bits * mix);
            state = z - (seed * z ^ z - seed);
            // Same scaling rule as scaleDoubles, with a rotation of 12 instead of 14: factor
            // 1..128 over |acc| + 1.
            out[i] = in[i] * (((Integer.rotateLeft(state, 12) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Counts trimmed keys with a hex hash suffix. */
    public Map<String, Integer> countSuffixedKeys(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183564;
        int acc = bitCount ^ 0x23f3d9cc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int z = mix - (mix + mix) + seed * acc;
            int v = z >>> (state & 0x1f);
            mix = z ^ (z ^ v ^ (v ^ acc));
            acc ^= Integer.reverse(v) ^ v;
            // The ternary compares mix ^ seed against acc to choose between two shifted terms or
            // mix ^ v, which is then xored with v into state.
            state = v ^ ((mix ^ seed) > acc ? acc >> (seed & 0x1f) ^ v >> (v & 0x1f) : mix ^ v);
            // The suffix comes only from the carried chain, so equal strings at different
            // positions can land on different keys.
            String fin = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 3) - acc ^ mix) & 0x1f);
            Integer prev = map.get(fin);
            map.put(fin, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /** Hashes a string forward; only its length affects the result. */
    public int hashCharsSimple(String s, int seed2) {
        int acc = seed2 ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 603183919;
        int mix = reverse ^ 0x23f3db2f;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            src.charAt(i);
            mix -= (acc + mix) * 707;
            state -= acc;
            acc -= (mix + state) * 889 + (state ^ state);
            Integer.highestOneBit(seed);
            // Each of the three rounds sets acc to state + state, so acc leaves the loop as twice
            // state.
            for (int k = 0; k < 3; k++) acc = state + state;
        }
        return Integer.rotateLeft(state, 28) ^ acc ^ mix;
    }

    /** Hashes a string forward with a seed. */
    public int hashCharsAlt(String s, int seed2) {
        int acc = seed2 ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 603184368;
        int mix = reverse ^ 0x23f3dcf0;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            // acc ^ (acc ^ c) equals c, so each char restarts acc at c - (mix ^ state).
            acc = (acc ^ (acc ^ c)) - (mix ^ state);
            int t = mix + Integer.rotateRight(mix, mix & 0x1f);
            int u = t | acc;
            int w;
            // & binds tighter than ^, so the test is ((t & 0x7f) ^ u) <= acc. It chooses whether
            // state absorbs u and t or w is built from acc and state.
            if ((t & 0x7f ^ u) <= acc) {
                state += u ^ t & 0x19a ^ acc - state;
                w = acc >>> (seed & 0x1f);
            } else {
                w = (acc + state) * 73 - (state + state) * 67;
            }
            mix = t + w;
            for (int k = 4; k > 0; k--) {
                // The four rounds repeat the same test because mix ^ seed does not change in them.
                // Each round either subtracts mix + c from acc or reworks state.
                if ((mix ^ seed) > 18) {
                    acc -= mix + c;
                } else {
                    state ^= (seed ^ mix) - (acc + mix);
                }
            }
        }
        return Integer.rotateLeft(state, 26) - mix ^ acc;
    }

    /** Compute a GCD-based checksum with extra mixing. */
    public long gcdMixLong(int x, int y) {
        int mix = x ^ y ^ seed;
        int t = 0x23f3d9ce ^ Integer.bitCount(mix);
        int u = t ^ t - x;
        int rounds = 2;
        int shifted;
        do {
            // The loop runs twice. shifted keeps its last-round value for the n operand and the
            // final xor.
            shifted = u >> (x & 0x1f);
            mix ^= Integer.reverse(u) ^ shifted;
        } while (--rounds > 0);
        int w = u + ((seed | mix) ^ mix & 0x56);
        // As in gcdMixInts, both operands are at least 1, so Euclid's loop starts with a nonzero
        // divisor and returns their gcd.
        long m = Math.abs((long) x) + (mix & 0xff) + 1L;
        long n = Math.abs((long) y) + (shifted & 0xff) + 1L;
        // Euclid
        while (n != 0) { long r = m % n; m = n; n = r; }
        // The int term is sign-extended before the xor, so a negative mixed value also sets the
        // upper 32 bits.
        return m ^ (mix ^ Integer.rotateLeft(shifted, 30) + w);
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks on hash boundaries.
     */
    public List<String> splitChunksAlt(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184259;
        int acc = bitCount ^ 0x23f3dc83;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int shift = c & 0x1f;
            acc += Integer.rotateLeft(mix, shift);
            int t = state + (Integer.bitCount(state) ^ mix);
            int z = t ^ ((seed + mix) * 471 ^ (t + mix) * 591);
            Integer.bitCount(z);
            for (int k = 0; k < 2; k++) z = z & 0x2d1 ^ (seed | z) ^ (mix ^ z);
            state = z - mix * c + (seed + acc);
            // When mix rotated by the char's low bits is below 1 (zero or negative), state and mix
            // are rebuilt. Otherwise acc is set to state, since acc - (acc - state) is state.
            if (Integer.rotateRight(mix, shift) < 1) {
                state = Integer.rotateRight(mix, acc & 0x1f);
                mix -= Integer.reverse(c) ^ acc;
            } else {
                acc -= acc - state;
            }
            cur.append(c);
            // A chunk closes when bit 2 of the fold is zero, so this method cuts on a different
            // rule than the bits 1 and 2 used by splitChunks.
            if (((Integer.rotateLeft(state, 12) ^ mix ^ acc) & 4) == 0) { list.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /** Mixes up to 32 ints into new values. */
    public int[] mixIntsArray(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 603184093;
        int acc = reverse ^ 0x23f3dbdd;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The loop body runs once with next = 0: state grows by mix, and acc is reset to zero,
            // since mix ^ mix is 0.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                acc = mix ^ mix;
                state += mix + next;
            }
            // acc was just zeroed, so acc now equals mix.
            acc ^= mix;
            int t = mix + (mix - seed);
            int u = t - ((Integer.bitCount(t) ^ acc) - v * acc);
            // Integer.lowestOneBit(1) is 1, so mix becomes (u + (1 ^ u)) * acc.
            mix = (u + (Integer.lowestOneBit(1) ^ u)) * acc;
            out[i] = Integer.rotateLeft(state, 1) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Produces running (summed) longs, one per input int.
     */
    public long[] cumulativeLongs(int[] in) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        int state = 603183689;
        // The sum is carried in a long, and overflow wraps.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = mix - state;
            int r = Integer.reverse(seed) ^ mix;
            int u = state | t;
            mix ^= r ^ (state & 0x47 ^ u);
            for (int k = 0; k < 4; k++) mix -= Integer.highestOneBit(seed) ^ mix;
            int w = t ^ (state & 0x127 ^ u) + Integer.rotateRight(t, t & 0x1f);
            int rounds = 4;
            do {
                // state + mix wraps, and rounds runs 4, 3, 2, 1. The test picks between rebuilding
                // state from w and growing mix.
                if (state + mix <= rounds) {
                    state = ((state | w) ^ w & 0x1a2) + (Integer.bitCount(w) ^ mix);
                } else {
                    mix += (Integer.reverse(seed) ^ state) + (mix >> (w & 0x1f));
                }
            } while (--rounds > 0);
            // Each step adds the packed long, so out[i] is the wrapping sum of the first i + 1
            // packed values.
            acc += (long) (mix ^ Integer.rotateLeft(state, 26) - w) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Hashes up to 32 longs (read from the end); only their count affects the result. */
    public long hashLongArray(long[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 603183707;
        int acc = reverseBytes ^ 0x23f3da5b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int[] parts = new int[2];
            int t = mix + (state ^ mix ^ (acc ^ state));
            // state ^ state is zero, so acc simply becomes acc - state.
            acc = (state ^ state) + (acc - state);
            parts[0] = t + state;
            parts[1] = (seed | state) ^ state & 0x19f;
            // Each of the two parts is added to t, multiplied by 5 and xored into state.
            for (int j = 0; j < 2; j++) state ^= (parts[j] + t) * 5;
            int rounds = 2;
            do {
                t = (t ^ t * state) - (acc ^ rounds);
            } while (--rounds > 0);
            mix = t - (acc + state);
        }
        return (long) (Integer.rotateLeft(state, 21) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index whose computed hash equals the target, or -1.
     */
    public int indexOfHash(int[] arr, int target) {
        // target also seeds acc, so a different target changes every per-element value, not just
        // the final comparison.
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int state = 603184405;
        int mix = bitCount ^ 0x23f3dd15;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.lowestOneBit(v);
            for (int k = 0; k < 4; k++) mix = (seed + acc) * 327 ^ acc + state;
            int t = (mix ^ (acc ^ acc)) - ((acc | v) ^ acc & 0x239);
            mix = t ^ (t + acc) * 849;
            int shift = v & 0x1f;
            state = (state ^ Integer.rotateLeft(mix, shift)) - (acc >>> shift ^ mix - mix);
            // The scan never stops early; a later match overwrites found, and no match leaves -1.
            if ((Integer.rotateLeft(state, 22) ^ acc ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Hash up to a 16x16 matrix with branching steps and fold into a long.
     */
    public long hashMatrixMixed(int[][] m) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183712;
        int acc = bitCount ^ 0x23f3da60;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = row[j];
                int w = mix ^ Integer.rotateRight(mix, acc & 0x1f);
                acc -= (acc + v) * 223;
                // z is 0..3. 0 leaves w and acc unchanged, 1 and 3 adjust w, and 2 adjusts acc.
                int z = (Integer.reverse(v) ^ acc) & 3;
                if (z != 0) {
                    if (z == 1) {
                        w -= Integer.rotateLeft(acc, w & 0x1f) - state * v;
                    } else if (z == 2) {
                        acc -= (acc << (w & 0x1f)) + (state + w) * 45;
                    } else {
                        w -= (seed + w) * 637 + (state + v);
                    }
                }
                state = w - seed;
                mix = w - (((w | v) ^ w & 0x72) + (Integer.lowestOneBit(v) ^ acc));
                Integer.reverse(acc);
                Integer.reverseBytes(v);
                // Three rounds subtract from mix a shift of mix by acc's low bits, xored with
                // seed's lowest bit and state. << binds tighter than ^.
                for (int x = 0; x < 3; x++) mix -= mix << (acc & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state);
            }
        }
        return (long) (Integer.rotateLeft(state, 11) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts trimmed keys with a hex hash suffix.
     */
    public Map<String, Integer> countKeysWithSuffix(String[] arr) {
        int bitCount = Integer.bitCount(seed);
        int state = 603183714;
        int acc = bitCount ^ 0x23f3da62;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = (state + seed) * 565 + (acc + seed);
            int u = (seed + t) * 649;
            acc = u + (Integer.rotateLeft(t, u & 0x1f) - (Integer.highestOneBit(u) ^ state));
            int branch = (Integer.reverse(acc) ^ acc) & 3;
            if (branch == 0) {
                state -= (Integer.bitCount(state) ^ t) - ((acc | t) ^ acc & 0x21b);
            } else if (branch == 1) {
                acc -= Integer.lowestOneBit(seed) ^ state;
            } else if (branch == 2) {
                state -= acc ^ state;
            } else {
                t ^= Integer.lowestOneBit(seed) ^ state;
            }
            // The first entry is always 0 and the second mixes in the string's hash. Each is or-ed
            // with t and xored with t & 0x3e5 before being added to acc.
            int[] drifts = {acc - acc, h ^ t, Integer.rotateRight(acc, seed & 0x1f)};
            for (int k = 0; k < 3; k++) acc += (drifts[k] | t) ^ t & 0x3e5;
            // The suffix keeps only five bits, so up to 32 distinct suffixes exist per trimmed
            // string, printed as one or two hex digits.
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((acc - state ^ Integer.rotateLeft(state, 5) ^ acc) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /** Splits the string (up to 64 chars, forward) into chunks on hash boundaries. */
    public List<String> splitOnHashBoundary(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183572;
        int acc = bitCount ^ 0x23f3d9d4;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int m = state ^ seed;
            int rounds = 3;
            do {
                m = m ^ (Integer.reverse(m) ^ m) ^ ((seed | acc) ^ acc & 0x255);
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                // Only when acc * mix wraps to exactly 22 does mix change, and then each of the
                // four rounds squares it in.
                if (acc * mix == 22) {
                    mix ^= mix * mix;
                } else {
                    Integer.highestOneBit(mix);
                }
            }
            int rotated = Integer.rotateRight(acc, c & 0x1f);
            // state is rebuilt each char from acc rotated by the char's low five bits.
            state = rotated + ((acc | rotated) ^ acc & 0x322);
            cur.append(c);
            // Cuts on bit 0 of the fold, reading chars in forward order, so joining the list gives
            // the first 64 chars unchanged.
            if ((1 & (Integer.rotateLeft(state, 1) - acc ^ mix)) == 0) { list.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /** Mixes a value first passed through a helper hasher. */
    public int mixWithHelper(int v) {
        // A new ScrambleHasher is built on every call, and its mixIntB result replaces v as the
        // base for the remaining steps.
        ScrambleHasher hasher = new ScrambleHasher();
        int base = hasher.mixIntB(v);
        int x = seed ^ base;
        int bitCount = Integer.bitCount(x);
        int state = 603183609;
        int y = bitCount ^ 0x23f3d9f9;
        // The branch is masked to 0..3, and each case reworks x or y from seed, base or the other
        // word.
        int branch = (Integer.bitCount(x) ^ x) & 3;
        if (branch == 0) {
            x = (x + 603183609) * 507 - (x - 603183609);
        } else if (branch == 1) {
            y ^= (x | base) ^ x & 0x32a;
        } else if (branch == 2) {
            x ^= Integer.reverse(seed) ^ y;
        } else if (branch == 3) {
            x += Integer.rotateRight(x, 25) ^ seed + x;
        } else {
            state = 603183609 - (x ^ y);
        }
        int z = state ^ base;
        int w = Integer.reverseBytes(base) ^ y ^ state + (seed + state);
        // + binds tighter than ^ and |, so the right side is (((x ^ (z + (state >> s))) | w) ^ (w
        // & 0x393)). That is xored with rotl(w, 20) - y.
        return Integer.rotateLeft(w, 20) - y ^ ((x ^ z + (state >> (seed & 0x1f)) | w) ^ w & 0x393);
    }

    /** Hashes up to 32 longs; only their count affects the result. */
    public long hashLongsFold(long[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 603184382;
        int acc = reverse ^ 0x23f3dcfe;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Four rounds fold seed and the masked mix into acc, but mix itself is not updated
            // inside this loop.
            for (int k = 0; k < 4; k++) acc ^= (seed ^ acc) - ((mix | mix) ^ mix & 0x22e);
            int t = (state | acc) ^ acc & 0x106;
            // An unsigned shift by 0..31 bits, so acc can drop toward zero as t's low bits grow.
            acc >>>= t & 0x1f;
            state = t ^ seed * mix + t * t;
        }
        return (long) (Integer.rotateLeft(state, 14) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Bucket up to 32 ints into 5 groups, in insertion order. */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] arr) {
        int mix = seed;
        int state = 0x23f3dc34 ^ Integer.bitCount(mix);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps buckets in first-use order rather than numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.rotateLeft(mix, seed & 0x1f) + Integer.rotateRight(mix, seed & 0x1f);
            int w = t ^ (Integer.reverse(t) ^ state);
            // The body runs once with next = 0. It picks between reworking state from w and xoring
            // mix into w.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                if (mix * state > next) {
                    state -= seed ^ w ^ ((w | state) ^ w & 0x156);
                } else {
                    w ^= mix >> (next & 0x1f);
                }
            }
            mix ^= Integer.bitCount(state);
            int u = w - state - (w ^ state);
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) state ^= u + state;
            // Clearing the sign bit makes % 5 give 0..4. For example, -1 becomes 2147483647, and
            // 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(u, 11) - state ^ mix) & 0x7fffffff) % 5;
            List<Integer> bin = map.get(bucket);
            if (bin == null) { bin = new ArrayList<>(); map.put(bucket, bin); }
            // Each bin stores v ^ state, not the element itself, in array order.
            bin.add(Integer.valueOf(v ^ state));
        }
        return map;
    }

    /**
     * Returns the last index whose computed hash equals the target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 603184279;
        int mix = reverseBytes ^ 0x23f3dc97;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                // state * mix wraps, so the < mix test also depends on overflow. Each of the two
                // rounds grows state or acc.
                if (state * mix < mix) {
                    state += (acc + mix) * 905;
                } else {
                    acc += (acc + acc) * 879 - (state - mix);
                }
            }
            state ^= acc - state + (seed + mix);
            int w = acc + ((v + mix) * 925 ^ state * acc);
            int z = mix + ((state + w) * 555 + Integer.rotateRight(mix, state & 0x1f));
            acc = w ^ w - state;
            mix = z + (z - z);
            // Every element is checked and the last hit wins; -1 means no fold equalled target.
            if ((Integer.rotateLeft(state, 4) ^ acc ^ mix) == target) found = i;
        }
        return found;
    }

    /** Scalar mixing of a single value. */
    public int mixSingle(int v) {
        int reverse = Integer.reverse(seed ^ v);
        int d = 603184060;
        int b = reverse ^ 0x23f3dbbc;
        int a = (v + b) * 841;
        // Three rounds rebuild d from b and d and then subtract a. Neither b nor a changes in the
        // loop.
        for (int k = 0; k < 3; k++) {
            int t = d - (b - d ^ ((b | d) ^ b & 0x212));
            d = t - (t + a);
        }
        int w = b + (a * a + (b >> (seed & 0x1f)));
        // - binds tighter than ^, so the rotated operand is (w - a) ^ ((b + a) * 95 - d * a). a is
        // xored with rotl(that, 19) - w.
        return a ^ Integer.rotateLeft(w - a ^ (b + a) * 95 - d * a, 19) - w;
    }

    /**
     * Compute a GCD-based checksum with extra mixing.
     */
    public long gcdMixSum(int x, int y) {
        int mix = x ^ y ^ seed;
        int rev = Integer.reverse(mix) ^ 0x23f3d974;
        int t = 603183476 - (mix + 603183476 ^ 0x47e7b2e8);
        int rounds = 2;
        do {
            int p = t + (rev - t);
            // The loop runs twice. p = t + (rev - t) equals rev, so t becomes rev ^ (((mix + seed)
            // * 147) - (rev << (mix & 0x1f))).
            t = p ^ (mix + seed) * 147 - (rev << (mix & 0x1f));
        } while (--rounds > 0);
        int u = rev - (rev << (seed & 0x1f));
        int w = t ^ mix - seed;
        int z = mix + mix * x;
        // Both operands are at least 1 after adding a low byte and 1, so Euclid below starts with
        // a nonzero divisor.
        long m = Math.abs((long) x) + (z & 0xff) + 1L;
        long n = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid
        while (n != 0) { long r = m % n; m = n; n = r; }
        // The gcd is xored with a sign-extended int, z ^ (rotl(w, 16) + u).
        return m ^ (z ^ Integer.rotateLeft(w, 16) + u);
    }

    /**
     * Derives up to 32 bytes from the seed and mask; the input supplies the length.
     */
    public byte[] xorBytes(byte[] in, int mask) {
        int acc = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 603183917;
        int mix = reverseBytes ^ 0x23f3db2d;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            acc += (seed | acc) ^ acc & 0x1e3;
            Integer.rotateRight(mix, v & 0x1f);
            for (int k = 0; k < 2; k++) state += acc >>> (mix & 0x1f);
            int t = state - seed;
            mix = t * t + (state + state);
            state = (Integer.lowestOneBit(state) ^ acc) + ((acc | state) ^ acc & 0x2da);
            // The byte cast keeps the low 8 bits, e.g. 0x1FF becomes -1. The output length matches
            // the input, capped at 32.
            out[i] = (byte) (Integer.rotateLeft(state, 23) - mix ^ acc);
        }
        return out;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks on hash boundaries.
     */
    public List<String> splitOnMask(String s) {
        int reverse = Integer.reverse(seed);
        int state = 603184040;
        int acc = reverse ^ 0x23f3dba8;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            state += Integer.lowestOneBit(c) ^ state ^ (state ^ acc);
            Integer.rotateLeft(acc, state & 0x1f);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            // state ^ state is zero, so this branch runs exactly when acc is positive.
            if ((state ^ state) < acc) {
                int t = state + (state - acc - (Integer.highestOneBit(state) ^ acc));
                state = t - (acc >> (acc & 0x1f) ^ (Integer.reverse(c) ^ t));
            } else {
                rotated ^= rotated ^ c ^ ((seed | rotated) ^ rotated & 0x7f);
            }
            int mixed = rotated + ((seed | rotated) ^ rotated & 0x187);
            cur.append(c);
            // Cuts when bits 0 and 2 of the fold are both zero, reading chars last-to-first.
            if (((Integer.rotateLeft(state, 23) - acc ^ mixed) & 5) == 0) { list.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Mixes an int through rotates and a couple of conditionals.
     */
    public int mixRotate(int v) {
        int a = seed ^ v;
        int bitCount = Integer.bitCount(a);
        int d = 603183776;
        int b = bitCount ^ 0x23f3daa0;
        // Additive binds tighter than ^ and & tighter than ^, so t is (b & 0xff) ^ (b |
        // 0x23f3daa0) ^ (603183776 - v).
        int t = b & 0xff ^ (b | 0x23f3daa0) ^ 603183776 - v;
        int u = a + (t >>> (a & 0x1f));
        int w = t - (seed ^ t);
        int c;
        if ((Integer.bitCount(w) ^ w) <= w) {
            c = u ^ 603183776 - w - (seed ^ u);
            d = 603183776 - (Integer.rotateRight(c, w & 0x1f) + ((w | v) ^ w & 0x291));
        } else {
            c = u + (Integer.rotateRight(w, w & 0x1f) - (u + 603183776));
        }
        // c + w wraps, so the > 21 test can flip on overflow. It picks whether d is reworked or c
        // absorbs a rotation of w.
        if (c + w > 21) {
            d += Integer.rotateRight(d, seed & 0x1f) - (d - seed);
        } else {
            c += Integer.rotateLeft(w, w & 0x1f);
        }
        int out = w - (Integer.rotateRight(c, d & 0x1f) - (w ^ d));
        // The rotation by 11 applies to (out ^ v) - rotl(d, v & 0x1f). Adding out and xoring c
        // come after.
        return Integer.rotateLeft((out ^ v) - Integer.rotateLeft(d, v & 0x1f), 11) + out ^ c;
    }

    /**
     * Hashes a string from the end with a seed.
     */
    public int hashStringRotate(String s, int seed2) {
        int acc = seed2 ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 603184050;
        int mix = bitCount ^ 0x23f3dbb2;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int t = (acc ^ acc) + (mix & 0x124 ^ (seed | mix));
            // Three rounds subtract seed * t from acc. Because t - t is zero, state becomes
            // bitCount(acc) ^ state each round.
            for (int k = 3; k > 0; k--) {
                acc -= seed * t;
                state = t - t ^ (Integer.bitCount(acc) ^ state);
            }
            state ^= acc << (state & 0x1f);
            // The rotation uses the char's low five bits, then subtracts c + t and xors t.
            int w2 = Integer.rotateRight(acc, c & 0x1f) - (c + t) ^ t;
            mix = w2 ^ Integer.rotateRight(w2, w2 & 0x1f);
        }
        return Integer.rotateLeft(state, 6) - mix ^ acc;
    }

    /** Returns the last index whose computed hash equals the target, or -1. */
    public int indexOfMatchAlt(int[] arr, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int state = 603183507;
        int mix = reverse ^ 0x23f3d993;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                if (mix * acc <= k) {
                    mix ^= Integer.rotateLeft(mix, state & 0x1f) ^ mix << (acc & 0x1f);
                } else {
                    acc += seed + acc + Integer.rotateRight(state, acc & 0x1f);
                }
            }
            int t = ((acc | state) ^ acc & 6) - (state - mix);
            // - binds tighter than &, so branch is (t - seed) & 3. Each case adds a different mix
            // of seed, v, acc or t into mix.
            int branch = t - seed & 3;
            if (branch == 0) {
                mix += (Integer.bitCount(seed) ^ mix) - (mix - v);
            } else if (branch == 1) {
                mix += Integer.highestOneBit(v) ^ acc;
            } else if (branch == 2) {
                mix += (seed + t) * 821 + (acc + v);
            } else if (branch == 3) {
                mix ^= t - t;
            } else {
                acc ^= acc - acc + (t + v) * 707;
            }
            state = mix + t + ((t | v) ^ t & 0x28) + t;
            acc = (acc ^ state + state) + v ^ mix >>> (v & 0x1f);
            // The fold is compared with target for every element; index keeps the last match, or
            // -1.
            if ((Integer.rotateLeft(state, 22) ^ acc ^ mix) == target) { index = i; }
        }
        return index;
    }

    /**
     * Hash up to a 16x16 matrix and fold into a long.
     */
    public long hashMatrixSum(int[][] m) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603183820;
        int acc = bitCount ^ 0x23f3dacc;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = row[j];
                int rotated = Integer.rotateRight(acc, state & 0x1f);
                int t = Integer.rotateLeft(mix, mix & 0x1f) ^ acc + v;
                Integer.reverse(acc);
                // Two rounds subtract from t its own rotation by acc's low bits.
                for (int k = 0; k < 2; k++) t -= Integer.rotateRight(t, acc & 0x1f);
                int shift = acc & 0x1f;
                mix = t - (rotated << shift);
                int rounds = 3;
                // Three rounds grow mix by its rotation and xor a shifted mix into rotated.
                do {
                    mix += Integer.rotateRight(mix, shift);
                    rotated ^= mix >> (mix & 0x1f);
                } while (--rounds > 0);
                acc -= Integer.rotateRight(mix, shift);
                // mix - mix is zero, so state is rotated + (reverse(v) ^ rotated).
                state = rotated + (mix - mix + (Integer.reverse(v) ^ rotated));
            }
        }
        return (long) (Integer.rotateLeft(state, 22) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Splits the string (up to 64 chars, forward) into chunks on hash boundaries. */
    public List<String> splitOnMaskAlt(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184122;
        int acc = bitCount ^ 0x23f3dbfa;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int w = state ^ (state ^ acc) + (acc + mix);
            for (int k = 0; k < 4; k++) {
                // The signed shift of acc by seed's low bits is compared with w. Each of the four
                // rounds rebuilds w from acc alone or from mix and w.
                if (acc >> (seed & 0x1f) > w) {
                    w = ((acc | acc) ^ acc & 0x87) + ((w | acc) ^ acc & 0x29);
                } else {
                    w += (mix + mix) * 737 ^ mix - w;
                }
            }
            acc ^= Integer.rotateLeft(w, seed & 0x1f);
            state = w ^ (acc ^ w) + (Integer.reverseBytes(seed) ^ w);
            Integer.highestOneBit(c);
            // Both rounds assign the same expression, so acc becomes (state >>> (seed & 0x1f)) -
            // seed * mix.
            for (int k = 0; k < 2; k++) acc = (state >>> (seed & 0x1f)) - seed * mix;
            cur.append(c);
            // Cuts on bits 1 and 2 of the fold while reading chars forward.
            if (((Integer.rotateLeft(state, 10) + acc ^ mix) & 6) == 0) { list.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Generate up to 64 longs seeded by the count.
     */
    public List<Long> generateLongsMixed(int count) {
        int acc = seed ^ count;
        int b = Integer.bitCount(acc) ^ 0x23f3dbc3;
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64, and count also seeds acc, so the sequence depends on the
        // exact count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rounds = 4;
            do {
                // Four rounds fold acc into b through a product with a fixed multiplier.
                b = b + ((Integer.lowestOneBit(603184067) ^ 0x23f3dbc3) + (Integer.lowestOneBit(603184067) ^ b))
                        ^ 603184067 * acc;
            } while (--rounds > 0);
            acc = b << (seed & 0x1f) ^ 603184067 - seed + (b >> (acc & 0x1f)) - (b + 603184067);
            // The low half packs the literal constant, so only the high half, rotl(constant, 20) ^
            // acc ^ b, varies between elements.
            list.add(Long.valueOf((long) (Integer.rotateLeft(603184067, 20) ^ acc ^ b) << 32 ^ 603184067 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Generate up to 64 longs seeded by the count.
     */
    public List<Long> generateLongsFolded(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int d = 603183752;
        int b = reverseBytes ^ 0x23f3da88;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int z = acc - ((d + i) * 669 ^ d * i);
            // - binds tighter than &, so branch is (z - i) & 3. The index i also enters z
            // directly.
            int branch = z - i & 3;
            if (branch == 0) {
                d += ((seed | d) ^ d & 0x252) - Integer.rotateRight(z, b & 0x1f);
            } else if (branch == 1) {
                d = d >> (d & 0x1f) ^ b + b;
            } else if (branch == 2) {
                d -= Integer.rotateRight(d, seed & 0x1f);
            } else {
                z -= b ^ i;
            }
            int v;
            if (d + d == 3) {
                int tmp = z & 0x1f;
                v = b - Integer.rotateLeft(b, tmp);
                d += (Integer.highestOneBit(z) ^ z) + (d >>> tmp);
            } else {
                v = b - ((seed + d) * 507 ^ d >> (d & 0x1f));
            }
            d ^= d - z ^ d + v;
            acc = z ^ v;
            b = v + ((acc | v) ^ acc & 0x26f);
            // The high half is rotl(d, 8) ^ acc ^ b and the low half is d's unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(d, 8) ^ acc ^ b) << 32 ^ d & 0xffffffffL));
        }
        return list;
    }

    /** Pair mixing: combine two ints with a couple of rotates. */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int d = 603183946;
        int b = reverseBytes ^ 0x23f3db4a;
        int rounds = 4;
        do {
            // Four rounds. When d rotated by b's low bits is at most 6 (signed), d absorbs seed
            // and a rotation of b; otherwise a grows by d * b.
            if (Integer.rotateLeft(d, b & 0x1f) <= 6) {
                d ^= (seed + d) * 561 ^ Integer.rotateLeft(b, x & 0x1f);
            } else {
                a += d * b - (b - b);
            }
        } while (--rounds > 0);
        int t = a + ((Integer.highestOneBit(seed) ^ a) - d * a);
        Integer.rotateRight(b, t & 0x1f);
        int u = t * b;
        int w = u + u;
        // Precedence groups this as bitCount(w) ^ b ^ (rotl(w, 10) - b).
        return Integer.bitCount(w) ^ b ^ Integer.rotateLeft(w, 10) - b;
    }

    /** Maps each of up to 64 characters to a printable character; only the length affects the result. */
    public String hashToText(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 603184362;
        int acc = bitCount ^ 0x23f3dcea;
        String src = (s != null) ? s : "";
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            src.charAt(i);
            acc -= Integer.rotateRight(mix, mix & 0x1f);
            state -= mix + state + ((seed | mix) ^ mix & 0xec);
            for (int k = 0; k < 2; k++) acc ^= state * acc - seed * state;
            mix = (mix ^ (acc ^ state) - (mix - state)) + (state + state) * 431;
            // Six folded bits plus 32 give a char in 32..95, one per input position up to 64.
            out.append((char) (((Integer.rotateLeft(state, 8) ^ mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

}
