/*
 * Scrambles maps, strings and int, long, byte and double arrays through seed-driven integer
 * mixing. Each method builds its own local state from the public seed field, plus a salt, start or
 * input value where one is given. It then walks its input forward or backward and carries that
 * state from element to element, so each output depends on the elements before it and on their
 * order. Array inputs are read to at most 32 elements and strings to at most 64 chars, and null
 * inputs are treated as empty. Methods share no state beyond seed, so they can be called in any
 * order.
 */
package app.hash3;

import app.hash35.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Results depend only on seed and the arguments, except in mixInt, which also depends on what
 * HashMixer6 returns. Each call keeps its state in locals.
 */
public final class ScrambleHasher {
    /**
     * Starting value for every method's state. It is public and not final, so callers can change
     * it, and any change alters all later outputs.
     */
    public int seed = 447_842;
    public final long salt = 865_697_892L; // int-range salt

    /**
     * Hash map keys with incremental scrambling.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        // s and h carry over between entries, so each appended code depends on every earlier entry
        // and on the input map's iteration order.
        int s = seed;
        int h = 0x33998270 ^ Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty, modifiable LinkedHashMap rather than null. A null prefix is
        // treated as empty.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int acc = Integer.rotateLeft(h, s & 31) ^ (s + h) * 413;
            Integer.lowestOneBit(s);
            for (int i = 0; i < 4; i++) {
                s -= Integer.rotateRight(acc, s & 31);
            }
            for (int i = 0; i < 2; i++) {
                // This test depends on int wraparound, not only on the sign of h. For example, s =
                // Integer.MAX_VALUE and h = 1 wraps s + h to Integer.MIN_VALUE, so the else branch
                // runs.
                if (s + h > s) {
                    s ^= h - acc;
                } else {
                    h = (acc + s) * 501 + ((this.seed | acc) ^ acc & 0x9d);
                }
            }
            int mix = acc + (((hk | h) ^ h & 0x3B9) - (h ^ acc));
            h -= (h ^ mix) - h * mix;
            int code = Integer.rotateLeft(mix, 20) + h ^ s;
            // The new key is prefix, then the original key, then the unsigned hex of code: 1 to 8
            // lowercase digits with no leading zeros. Prefix "p", key "id" and code -1 give
            // "pidffffffff".
            String nk = prefix + k + Integer.toHexString(code);
            // LinkedHashMap keeps input order. If two entries build the same new key, the later
            // value replaces the earlier one. Null values become the string "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mix a list of doubles into scrambled values.
     */
    public double[] mixDoubles(double[] values) {
        int s = seed;
        int h = 865698432;
        int h2 = Integer.reverseBytes(s) ^ 0x33998280;
        // Only the first 32 values are processed. Longer arrays are cut short rather than
        // rejected, and a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double v = values[i];
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so doubles that
            // differ only in their high bits feed in the same bits value.
            int bits = (int) Double.doubleToLongBits(v);
            int t = h ^ h2 + h2;
            h2 -= t * bits;
            s ^= s ^ s;
            h = t ^ s >> (h2 & 31);
            // Shift binds tighter than &, so op is (h >> (h & 31)) & 3, a value from 0 to 3. The
            // value 3 takes the default branch.
            int op = h >> (h & 31) & 3;
            switch (op) {
                case 0:
                    s ^= Integer.lowestOneBit(this.seed);
                    break;
                case 1:
                    s += bits * h2;
                    break;
                case 2:
                    h2 -= h;
                    break;
                default:
                    h2 = Integer.highestOneBit(s) ^ s;
                    break;
            }
            Integer.rotateLeft(h, h2 & 31);
            for (int j = 0; j < 4; j++) {
                s = h << (this.seed & 31) ^ (h + h2) * 299;
            }
            int finalBits = Integer.rotateLeft(h, 29) + h2 ^ s;
            // Casting to double before Math.abs avoids int overflow when h2 is Integer.MIN_VALUE.
            // Adding 1.0 keeps the divisor at least 1, so there is never a division by zero.
            double denom = Math.abs((double) h2) + 1.0;
            double numer = v * ((finalBits & 0x7F) + 1.0);
            // The multiplier is 1 to 128, so the output is v times (1..128) / (|h2| + 1). With v =
            // 2.0, finalBits & 0x7F = 3 and h2 = -9, the result is 8.0 / 10.0 = 0.8. NaN stays
            // NaN, infinities stay infinite and zero stays zero.
            out[i] = numer / denom;
        }
        return out;
    }

    /**
     * Find index of last matching mixed value.
     */
    public int findIndex(int[] arr, int target) {
        // target seeds the state as well as being compared at the end. The same array can
        // therefore match at different positions for different targets.
        int s = seed ^ target;
        int h = 865698440;
        int h2 = Integer.bitCount(s) ^ 0x33998288;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            s ^= v + s ^ Integer.rotateLeft(h, v & 31);
            int t = h ^ (s + h) * 897;
            h = t - (seed + t - Integer.rotateRight(h2, h2 & 31))
                    + ((s >> (seed & 31)) + Integer.rotateLeft(h2, s & 31));
            for (int j = 0; j < 4; j++) {
                s ^= h2 * s + ((h2 | s) ^ h2 & 0x379);
                h -= s + j ^ ((h | h2) ^ h & 0x26);
            }
            // h2 is rotated by the low five bits of h, which ties the next element's rounds to
            // this one.
            h2 = Integer.rotateLeft(h2, h & 31);
            int mixed = Integer.rotateLeft(h, 19) - h2 ^ s;
            // The loop never exits early, and later matches overwrite idx. The last matching
            // position (0 to 31) is returned, or -1 when nothing matches or arr is null or empty.
            if (mixed == target) idx = i;
        }
        return idx;
    }

    /**
     * Mix an int with an externally mixed value.
     */
    public int mixInt(int x) {
        // A new HashMixer6 is created on each call. Its mixInt result n, not x itself, seeds s, so
        // the output depends on whatever that call returns.
        int n = new HashMixer6().mixInt(x);
        int s = seed ^ n;
        int h = 0x339981F1 ^ Integer.reverseBytes(s);
        int t = Integer.rotateRight(s, seed & 31);
        int a = h + (t ^ t);
        int b = s + (a * seed ^ s + t) ^ a << (seed & 31);
        Integer.rotateLeft(t, n & 31);
        for (int i = 0; i < 4; i++) {
            t += Integer.reverseBytes(b) ^ b ^ a - a;
        }
        int u = (b + b) * 239;
        // op is 0 to 3, and values 2 and 3 both take the default branch.
        int op = (Integer.reverse(t) ^ a) & 3;
        switch (op) {
            case 0:
                u -= Integer.rotateRight(a, a & 31);
                break;
            case 1:
                a = t * u + (t ^ t);
                break;
            default:
                a = a & 0x35B ^ (this.seed | a) ^ t * t;
                break;
        }
        // Exactly one of u or a was changed by the switch: case 0 changes u, the other cases
        // change a. Both are folded into the result together with t.
        return Integer.rotateLeft(t, 4) ^ u ^ a;
    }

    /**
     * Rehash map keys with salt and rotations.
     */
    public Map<String, String> rehashMapKeysRotated(Map<String, String> input, String prefix) {
        int s = seed;
        int h = 0x339982D0 ^ Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // rot is the low five bits of the key's hash (0 to 31) and sets how far s is rotated
            // for this entry.
            int rot = k.hashCode() & 31;
            int a = Integer.rotateLeft(s, rot);
            h = s ^ Integer.rotateLeft(s, rot) + (h ^ s);
            for (int i = 0; i < 3; i++) {
                int shift = s << (h & 31);
                a -= shift - (h - s);
                h += shift ^ s - a;
            }
            int delta;
            // The branch compares h with its own rotation by a & 31. When that amount is 0 the two
            // are equal and the first branch runs.
            if (Integer.rotateRight(h, a & 31) <= h) {
                int t = a | s;
                h += (a & 0x364 ^ t) + Integer.rotateLeft(s, h & 31);
                delta = (t ^ s & 0x176) + ((h | a) ^ h & 0x14F);
            } else {
                delta = (a >> (h & 31)) - (this.seed + a) * 203;
            }
            // delta, from either branch, is added to s, so the next entry starts from a different
            // state.
            s += delta;
            int code = Integer.rotateLeft(a, 25) + h ^ s;
            // The key format is the same as in hashMapKeys: prefix, original key, then 1 to 8
            // unsigned hex digits.
            String nk = prefix + k + Integer.toHexString(code);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rehash map keys with linear transform.
     */
    public Map<String, String> rehashMapKeysLinear(Map<String, String> input, String prefix) {
        int s = seed;
        int h = 865697940;
        int h2 = Integer.bitCount(s) ^ 0x33998094;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int a = h2 - (h - hk ^ Integer.rotateRight(s, this.seed & 31));
            // The else branch runs only when the bit-reversed h XOR a equals exactly 31.
            if ((Integer.reverse(h) ^ a) != 31) {
                h = (s ^ a) - (s + s);
            } else {
                a ^= Integer.reverse(a);
            }
            h -= a - hk - (a ^ Integer.highestOneBit(this.seed));
            // h2 is rebuilt from h for every entry, so its seed-derived starting value affects
            // only the first entry's a.
            h2 = Integer.rotateLeft(h, s & 31);
            int code = Integer.rotateLeft(h, 9) - h2 ^ s;
            // Appends the hex of code. As in the other key methods, a later entry that builds the
            // same key overwrites the earlier one.
            String nk = prefix + k + Integer.toHexString(code);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hash a string into printable chars.
     */
    public String hashString(String s) {
        int state = this.seed;
        int h = 865698477;
        int h2 = Integer.bitCount(state) ^ 0x339982AD;
        // A null string is hashed as empty and gives an empty result. Only the first 64 chars are
        // used, so the output length is min(length, 64).
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            if ((h2 ^ h2) >= 26) {
                state ^= (h2 ^ h) - (state >> (h2 & 31));
            } else {
                h = (h + h) * 167 + h * h;
            }
            int t = state - (state ^ h);
            int u = h2 - (t - this.seed + Integer.rotateRight(h, h & 31));
            h2 = u - t * u;
            int w = t - (t - t ^ h >>> (this.seed & 31));
            // Integer.reverse moves the char's 16 bits into the top half of the word before they
            // mix into state.
            state = w - (Integer.reverse(c) ^ h2 ^ (w ^ h2));
            for (int j = 3; j > 0; j--) {
                int mix = state + (j - 1);
                if (mix * 451 <= h2) {
                    h2 ^= (h2 >> (h & 31)) - (h2 ^ h2);
                } else {
                    h ^= mix - (Integer.lowestOneBit(h2) ^ h2);
                }
            }
            int out = Integer.rotateLeft(h, 22) - h2 ^ state;
            // The six low bits plus 32 give codes 32 to 95, from space through underscore. For
            // example, out & 0x3F = 6 yields '&'.
            sb.append((char) ((out & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Count hashed strings with small suffix keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int s = seed;
        int h = 865698105;
        int h2 = Integer.reverseBytes(s) ^ 0x33998139;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // A null item hashes as 0 and is later counted under an empty prefix.
            int hk = item == null ? 0 : item.hashCode();
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 4; j++) {
                h2 ^= s + h;
            }
            int rot = h & 31;
            // Shift binds tighter than ^, so x is s ^ (s << rot).
            int x = s ^ s << rot;
            h -= Integer.rotateRight(h2, rot);
            int hash = h2 ^ (hk + x) * 219 + ((h2 | h) ^ h2 & 0x2B7);
            if (x + x <= hash) {
                hash = hash + (((x | h) ^ x & 0x1E2) - (x >>> (h & 31))) - (h + x);
            } else {
                x -= hash ^ x;
            }
            h2 = hash + h * h;
            s = x + ((Integer.lowestOneBit(h2) ^ h) + h2 * h);
            // Keys use the trimmed item, so " a" and "a" share a prefix, though their suffixes can
            // still differ.
            String key = (item == null ? "" : item.trim());
            int code = Integer.rotateLeft(h, 12) - h2 ^ s;
            // code & 31 is 0 to 31, so the suffix is one or two hex digits. For example, "x" with
            // code & 31 = 26 becomes "x1a".
            key = key + Integer.toHexString(code & 31);
            // getOrDefault starts a new key at 0 before adding 1. LinkedHashMap keeps keys in
            // first-seen order.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Split a string into segments using parity checks.
     */
    public List<String> splitString(String s) {
        int state = this.seed;
        int h = 865698657;
        int h2 = Integer.reverse(state) ^ 0x33998361;
        String in = s == null ? "" : s;
        // Chars past index 63 are dropped, so joining the returned segments gives back only the
        // first min(length, 64) chars.
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            for (int j = 4; j > 0; j--) {
                if ((h2 + j) * 613 < h) {
                    state ^= Integer.bitCount(h);
                } else {
                    state += Integer.rotateLeft(h, j & 31);
                }
            }
            // In wrapping arithmetic, state - (state - h) is exactly h, so state takes the current
            // h here.
            state -= state - h;
            h -= state - c - (h >> (h2 & 31));
            h2 ^= h ^ h2;
            cur.append(c);
            int bit = Integer.rotateLeft(h, 31) - h2 ^ state;
            // A segment closes after any char whose mix has a clear low bit. That char stays in
            // the closed segment, so no segment is empty.
            if ((bit & 0x1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chars that did not close a segment form the last one. Null or empty input gives an empty
        // list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Split a string using masked selection.
     */
    public List<String> splitStringMixed(String s) {
        int state = this.seed;
        int h = 865697953;
        int h2 = Integer.bitCount(state) ^ 0x339980A1;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int m = state - (state - this.seed);
            for (int j = 0; j < 2; j++) {
                m += m >> (h & 31) ^ (Integer.lowestOneBit(this.seed) ^ h2);
            }
            h2 = h << (h2 & 31) ^ h - h;
            state = (m ^ (h ^ m)) + (h + h2) * 201;
            for (int j = 0; j < 2; j++) {
                int t = h ^ ((this.seed | h) ^ h & 0x363) - Integer.rotateRight(h, h2 & 31);
                h = t + (Integer.rotateLeft(state, t & 31) + (h2 + state));
            }
            cur.append(c);
            int bit = Integer.rotateLeft(h, 14) - h2 ^ state;
            // Here bit 2 (mask 0x4) decides the cut instead of bit 0. A clear bit 2 ends the
            // segment after this char.
            if ((bit & 0x4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is kept only when it is non-empty, so the list never holds an empty
        // string.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hash a string in reverse order into printable chars.
     */
    public String reverseHashString(String s) {
        int state = this.seed;
        int h = 865698425;
        int h2 = Integer.reverseBytes(state) ^ 0x33998279;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from last to first: for "abc" the order is c, b, a. In
            // longer strings, chars past index 63 are ignored.
            char c = in.charAt(n - 1 - i);
            state = Integer.bitCount(state) ^ h;
            // + binds tighter than &, and & tighter than ^, so this is (h2 | c) ^ (h2 & 0x4B) ^
            // (h2 + c).
            h = (h2 | c) ^ h2 & 0x4B ^ h2 + c;
            for (int j = 0; j < 4; j++) {
                h2 = h2 + ((h | h2) ^ h & 0x20) - (h >> (h & 31));
            }
            for (int j = 0; j < 2; j++) {
                h2 = (state | h) ^ state & 0x2B6;
            }
            h2 += c ^ h ^ this.seed * h;
            int bit = Integer.rotateLeft(h, 25) ^ state ^ h2;
            // The result lies from 32 to 95, so every output char is printable ASCII and output
            // length equals the number of chars read.
            int out = (bit & 0x3F) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Count strings with small key patterns.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int h = 865698492;
        int h2 = Integer.bitCount(state) ^ 0x339982BC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int hk = item == null ? 0 : item.hashCode();
            for (int j = 0; j < 3; j++) {
                h -= (state | h) ^ state & 0x220;
                h2 += h << (j & 31);
            }
            int t = Integer.rotateLeft(h2, h2 & 31) - (h - state);
            state = Integer.rotateLeft(t, state & 31) ^ h2 + t;
            h2 = Integer.reverse(h2) ^ t ^ (t + hk) * 525;
            // Arithmetic shift by the low five bits of the item's hash, so h keeps t's sign.
            h = t >> (hk & 31);
            String prefix = (item == null ? "" : item.trim());
            int code = (Integer.rotateLeft(h, 15) + h2 ^ state) & 31;
            // The key is the trimmed item plus the hex of code (0 to 31). The same key string is
            // built twice, once for the lookup and once for the put.
            freq.put(prefix + Integer.toHexString(code), freq.getOrDefault(prefix + Integer.toHexString(code), 0) + 1);
        }
        return freq;
    }

    /**
     * Scale doubles with mixed shifts.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        Integer.reverseBytes(s);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int h = 865698149;
        for (int i = 0; i < count; i++) {
            double v = values[i];
            int bits = (int) Double.doubleToLongBits(v);
            // This test fails only when s equals 2 * bits in wrapping arithmetic. In that case h
            // is built from seed and the previous h instead.
            if (s - bits != bits) {
                // >>> fills from the left with zeros, so this h is non-negative whenever bits & 31
                // is above 0.
                h = (s ^ Integer.reverseBytes(bits)) >>> (bits & 31);
            } else {
                h = s ^ Integer.reverse(this.seed) ^ h;
            }
            s = ((h | this.seed) ^ h & 0x278) - (bits + h);
            int p = this.seed * h;
            int t = p + ((h + s) * 493 ^ (Integer.lowestOneBit(h) ^ p));
            for (int j = 0; j < 2; j++) {
                h += ((this.seed | h) ^ h & 0xF8) - (s ^ t);
                s -= h - h;
            }
            int finalBits = Integer.rotateLeft(h, 6) - t ^ s;
            // t forms the divisor here, with the same abs-then-plus-1 guard, so the divisor is at
            // least 1.
            double denom = Math.abs((double) t) + 1.0;
            double numer = v * ((finalBits & 0x7F) + 1.0);
            out[i] = numer / denom;
        }
        return out;
    }

    /**
     * Hash map keys with mixed state carry.
     */
    public Map<String, String> hashMapKeysMixed(Map<String, String> input, String prefix) {
        int s = seed;
        int h = 865698335;
        int h2 = Integer.reverseBytes(s) ^ 0x3399821F;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = h2 ^ (this.seed ^ h2) + (h2 << (s & 31));
            for (int i = 0; i < 3; i++) {
                // t * s wraps, so a large product can turn negative and take the else branch.
                if (t * s > 21) {
                    h ^= Integer.highestOneBit(s) ^ s;
                } else {
                    // s can be replaced on one pass and tested again on the next, so the three
                    // passes depend on each other.
                    s = Integer.rotateRight(t, t & 31);
                }
            }
            int u = t - (h + s - (h >>> (t & 31)));
            for (int i = 0; i < 2; i++) {
                if (s + s > 10) {
                    s = Integer.rotateLeft(s, s & 31);
                } else {
                    s = (this.seed + u) * 911 - (s >>> (s & 31));
                }
            }
            s ^= (hk + u) * 217;
            h2 = u + (h ^ s);
            // The code mixes h, s and h2, and the key gets the same prefix-key-hex layout as the
            // other map methods.
            int code = Integer.rotateLeft(h, 9) ^ s ^ h2;
            String nk = prefix + k + Integer.toHexString(code);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hash an int with fixed mixing rounds.
     */
    public int hashInt(int x) {
        int s = seed ^ x;
        int h = 865698271;
        int h2 = Integer.reverse(s) ^ 0x339981DF;
        for (int r = 0; r < 2; r++) {
            // A signed comparison, so the branch taken depends on sign bits as well as magnitude.
            if (Integer.rotateRight(s, h2 & 31) <= h) {
                s += h2 + h2 - Integer.rotateRight(s, x & 31);
            } else {
                h -= (h2 | s) ^ h2 & 0xA5;
            }
        }
        int t = s - Integer.rotateLeft(h2, seed & 31);
        int u;
        // Also a signed comparison. The first branch folds x's highest set bit into t; the other
        // XORs t's lowest set bit into h.
        if ((seed ^ h) < h2) {
            int high = Integer.highestOneBit(x) ^ t;
            t = Integer.rotateLeft(t, t & 31) ^ high;
            u = h2 * t;
        } else {
            h ^= Integer.lowestOneBit(t);
            u = h2 ^ t;
        }
        int v = h + u;
        int rev = Integer.reverse(h2) ^ h2;
        int w = v + (Integer.rotateLeft(h2, x & 31) ^ rev);
        int z = t + t - w;
        // Precedence gives ((z + w) * 515) ^ rotateLeft(w, 14) ^ z, with all arithmetic wrapping
        // mod 2^32.
        return (z + w) * 515 ^ Integer.rotateLeft(w, 14) ^ z;
    }

    /**
     * Transform doubles with added state swap.
     */
    public double[] transformDoubles(double[] values) {
        int s = seed;
        int h = 865698522;
        int h2 = Integer.reverseBytes(s) ^ 0x339982DA;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double v = values[i];
            Double.doubleToLongBits(v);
            int t = h + (s + s) * 209;
            // The loop variable counts 3, 2, 1 and is XORed into h2, so each value gets three
            // distinct updates.
            for (int x = 3; x > 0; x--) {
                s += (s | t) ^ s & 0x233;
                h2 += h2 ^ x;
            }
            h = t - (Integer.rotateLeft(h2, this.seed & 31) + (Integer.reverseBytes(this.seed) ^ s));
            s += (s + h2) * 425 + (h2 + h);
            int finalBits = Integer.rotateLeft(h, 16) - h2 ^ s;
            // |h2| + 1 is at least 1 after the double cast, even when h2 is Integer.MIN_VALUE.
            double denom = Math.abs((double) h2) + 1.0;
            double numer = v * ((finalBits & 0x7F) + 1.0);
            out[i] = numer / denom;
        }
        return out;
    }

    /**
     * Hash bytes with a salt and state feedback.
     */
    public byte[] hashBytes(byte[] input, int salt) {
        // The salt parameter shadows the salt field, so s starts from the argument XOR seed.
        int s = salt ^ seed;
        int hh = 865698493;
        int h = Integer.reverseBytes(s) ^ 0x339982BD;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            s += hh;
            h += Integer.rotateRight(s, hh & 31);
            // b is sign-extended, so byte 0xFF adds -1 here, not 255.
            int c = hh ^ (b + h) * 913;
            // The loop body runs exactly once, with idx = 0.
            for (int j = 1; j > 0; j--) {
                int idx = j - 1;
                // The else branch runs only when s equals c exactly.
                if (s + idx != c) {
                    h ^= (Integer.reverse(h) ^ s) - (c + c);
                } else {
                    s = s * c + h * idx;
                }
            }
            hh = (seed ^ h) + (Integer.bitCount(h) ^ s);
            int code = Integer.rotateLeft(hh, 17) ^ s ^ h;
            // Only the low 8 bits of code are kept: 0x1234 stores 0x34.
            out[i] = (byte) code;
        }
        return out;
    }

    /**
     * Transform ints with alternating ops.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int h = 865698435;
        int h2 = Integer.reverseBytes(s) ^ 0x33998283;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = input[i];
            int t = h - x;
            // Java uses only the low five bits of an int shift count, which matches the explicit &
            // 31 masks.
            int u = s + ((h2 << (t & 31)) - Integer.rotateRight(h2, s & 31));
            h = t + ((t ^ x) + (t << (x & 31)));
            for (int j = 0; j < 2; j++) {
                // h * j == h holds for j = 1 with any h, and for j = 0 only when h is 0. So u is
                // always reduced at least once.
                if (h * j == h) {
                    u -= (this.seed | h) ^ h & 0x27A;
                } else {
                    u ^= h2;
                }
            }
            s = u + (h - this.seed - (h2 + u) * 903);
            h2 -= (h + h) * 687 - ((h | s) ^ h & 0x21);
            // Precedence gives (rotateLeft(h, 24) + h2) ^ s, and the int is stored unchanged.
            int out0 = Integer.rotateLeft(h, 24) + h2 ^ s;
            out[i] = out0;
        }
        return out;
    }

    /**
     * Transform doubles with periodic adjustments.
     */
    public double[] transformDoublesWithConst(double[] values) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x33998104;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double v = values[i];
            int bits = (int) Double.doubleToLongBits(v);
            int t = h + ((865698052 >>> (this.seed & 31)) + Integer.rotateLeft(865698052, bits & 31))
                    ^ (Integer.reverse(this.seed) ^ 0x33998104);
            Integer.rotateLeft(865698052, 4);
            for (int j = 0; j < 2; j++) {
                s ^= 0x33998000;
            }
            s = s + (865698052 - this.seed) + t * t;
            int u;
            // The first branch runs only when the wrapped product t * s equals that exact
            // constant. Otherwise u is derived from s and seed.
            if (t * s == 865698052) {
                t = ((0x33998104 | bits) ^ 4) - (s + 865698052);
                u = (bits + 865698052) * 115 ^ ((s | t) ^ s & 0x1B4);
            } else {
                u = s + s - (Integer.reverse(this.seed) ^ 0x33998104);
            }
            h = t + u;
            // The rotated term is fixed, so finalBits varies only through h and s.
            int finalBits = Integer.rotateLeft(865698052, 22) - h ^ s;
            double denom = Math.abs((double) h) + 1.0;
            double numer = v * ((finalBits & 0x7F) + 1.0);
            out[i] = numer / denom;
        }
        return out;
    }

    /**
     * Mix doubles with feedback accumulation.
     */
    public double[] mixDoublesWithShift(double[] values) {
        int s = seed;
        Integer.reverseBytes(s);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int h = 865698370;
        for (int i = 0; i < count; i++) {
            double v = values[i];
            int bits = (int) Double.doubleToLongBits(v);
            int b = h ^ bits;
            s -= b * this.seed;
            h += Integer.rotateLeft(b, this.seed & 31) + ((b | b) ^ b & 0x2BB);
            // mode is 0 to 3, taken from s rotated right by bits & 31.
            int mode = Integer.rotateRight(s, bits & 31) & 3;
            switch (mode) {
                case 0:
                    b ^= (h >> (b & 31)) + (this.seed ^ b);
                    break;
                case 1:
                    s += Integer.rotateRight(s, s & 31);
                    break;
                case 2:
                    b += h + s - (Integer.bitCount(b) ^ b);
                    break;
                case 3:
                    h -= (h ^ this.seed) + ((this.seed | s) ^ s & 0x194);
                    break;
                default:
                    b -= (h + s) * 949;
                    break;
            }
            int mix = b + (h ^ s);
            int finalBits = Integer.rotateLeft(h, 20) ^ s ^ mix;
            // mix, not h or s alone, forms the divisor, guarded to be at least 1.
            double denom = Math.abs((double) mix) + 1.0;
            double numer = v * ((finalBits & 0x7F) + 1.0);
            out[i] = numer / denom;
        }
        return out;
    }

    /**
     * Group values into buckets with ordered transforms.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int s = seed;
        int h = 865698887;
        int hh = Integer.reverse(s) ^ 0x33998447;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Walks input from the last counted element back to the first, so each bucket list
            // holds values in reverse input order.
            int p = count - 1 - i;
            int v = input[p];
            // hh - (hh - seed) is seed in wrapping arithmetic, so hh restarts at seed before each
            // element's rounds.
            hh -= hh - this.seed;
            for (int j = 0; j < 4; j++) {
                h += (h | v) ^ h & 0x155;
                hh -= (hh >> (j & 31)) - (Integer.reverseBytes(this.seed) ^ hh);
            }
            int t = s - (((h | h) ^ h & 0x34E) + (Integer.reverse(this.seed) ^ h));
            if ((h ^ hh) < v) {
                h -= (this.seed + hh) * 427 + hh * t;
                t -= h << (h & 31) ^ hh >>> (t & 31);
            } else {
                hh = Integer.bitCount(h) ^ t;
            }
            int x = t - ((h + hh) * 509 + (hh - this.seed));
            int y = x * x;
            s = x ^ y - y;
            int finalBits = Integer.rotateLeft(h, 7) ^ s ^ hh;
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 12 gives 0 to 11. For
            // example, finalBits = -5 becomes 2147483643, which lands in bucket 3.
            int bucket = (finalBits & Integer.MAX_VALUE) % 12;
            List<Integer> bucketList = out.get(bucket);
            // Lists are created on first use, so buckets that receive no value are absent rather
            // than empty. TreeMap iterates keys in ascending order.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Stores v XOR hh, not v itself, so callers do not get the original values back.
            bucketList.add(v ^ hh);
        }
        return out;
    }

    /**
     * Split a string by a mask condition.
     */
    public List<String> splitStringByMask(String s) {
        int state = this.seed;
        int h = 865698516;
        int hh = Integer.reverse(state) ^ 0x339982D4;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int t = hh ^ h * state;
            state ^= (t + c) * 579;
            hh = t ^ ((h | c) ^ h & 0x2C3) + Integer.rotateLeft(state, t & 31);
            for (int j = 0; j < 2; j++) {
                state += this.seed ^ state ^ (state ^ this.seed);
                h -= state ^ h;
            }
            cur.append(c);
            int bit = Integer.rotateLeft(h, 15) ^ state ^ hh;
            // Both low bits must be clear to close a segment. This is stricter than the single-bit
            // tests in splitString and splitStringMixed.
            if ((bit & 0x3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Split string to array with stateful masks.
     */
    public String[] splitStringToArray(String s) {
        int state = this.seed;
        int h = 865698317;
        int hh = Integer.bitCount(state) ^ 0x3399820D;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int t = hh ^ hh << (h & 31);
            int u = state * c;
            int w;
            // u = state * c wraps, so a negative product takes the else branch, as small products
            // do.
            if (u > 12) {
                Integer.bitCount(this.seed);
                w = (state + c) * 995 - (state + t);
            } else {
                w = h + (Integer.rotateRight(t, c & 31) - this.seed * t);
            }
            h = w + (u - (state ^ c));
            // mode is 0 to 3, and 3 takes the default branch, which changes h instead of state or
            // t.
            int mode = (state ^ t) & 3;
            switch (mode) {
                case 0:
                    state ^= h - t;
                    break;
                case 1:
                    state = t - state ^ ((h | c) ^ h & 0x3A9);
                    break;
                case 2:
                    t -= t >>> (state & 31) ^ (this.seed ^ h);
                    break;
                default:
                    h ^= (t >> (state & 31)) + (state - h);
                    break;
            }
            hh = (t + h) * 979 - (this.seed ^ h);
            cur.append(c);
            int bit = Integer.rotateLeft(h, 1) - hh ^ state;
            if ((bit & 0x3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with a zero-length array returns a new String[] sized to the list. Empty input
        // gives a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Expand an int into a list of up to 64 mixed longs.
     */
    public List<Long> expandToLongs(int base) {
        int s = seed ^ base;
        int h = 865698331;
        int hh = Integer.reverse(s) ^ 0x3399821B;
        List<Long> out = new ArrayList<>();
        // Output length is base clamped to 0..64: a negative base gives an empty list, 10 gives 10
        // longs and 100 gives 64.
        int n = Math.min(64, Math.max(0, base));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0 and feeds the mode, hh and h.
            int j = n - 1 - i;
            int mode = Integer.rotateLeft(s,
                    s - j - (h << (hh - (((s | j) ^ s & 0x17D) - (Integer.reverseBytes(hh) ^ s)) & 31)) & 31)
                    & 3;
            // mode is 0 to 3, and among these only mode 2 reassigns h.
            switch (mode) {
                case 0:
                    Integer.bitCount(h);
                    break;
                case 2:
                    h = h * seed ^ (h ^ h);
                    break;
                case 3:
                    Integer.rotateLeft(h, s & 31);
                    break;
            }
            hh = Integer.rotateLeft(s, s & 31) + (s + j);
            h -= j + h ^ hh >>> (j & 31);
            // << binds tighter than ^, and & tighter than ^, so the high word is (rotateLeft(h,
            // 13) + hh) ^ s. The low word is h zero-extended by the mask, so h = -1 sets only the
            // low 32 bits.
            long code = (long) (Integer.rotateLeft(h, 13) + hh ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out.add(code);
        }
        return out;
    }

    /**
     * Hash a string in reverse order into printable chars.
     */
    public String hashStringReversed(String s) {
        int state = this.seed;
        int h = 865697895;
        int hh = Integer.reverseBytes(state) ^ 0x33998067;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from last to first, as in reverseHashString.
            char c = in.charAt(n - 1 - i);
            int t = h - ((this.seed | state) ^ state & 0xEB);
            for (int j = 0; j < 3; j++) {
                int u = hh + ((this.seed | hh) ^ hh & 0x28F ^ hh << (hh & 31));
                hh = u + (u * state + t * u);
            }
            h = t ^ (t * t ^ Integer.rotateLeft(t, state & 31));
            state = state + (h - h ^ hh - this.seed) + (h + h + (c + h));
            for (int j = 1; j > 0; j--) {
                state = state - state + h * hh;
                // XOR with h cancels h, leaving h equal to the lowest set bit of state: a power of
                // two, or 0 when state is 0.
                h ^= Integer.lowestOneBit(state) ^ h;
            }
            int out = Integer.rotateLeft(h, 10) + hh ^ state;
            // The six low bits of out plus 32 give a printable char from 32 to 95.
            sb.append((char) (32 + (out & 63)));
        }
        return sb.toString();
    }

    /**
     * Scramble an int with rotations.
     */
    public int scrambleInt(int x) {
        int s = seed ^ x;
        int h = 865698662;
        int h2 = Integer.bitCount(s) ^ 0x33998366;
        int t = h2 + Integer.rotateRight(h2, s & 31);
        int u = s + (t + t ^ Integer.rotateRight(s, 6));
        for (int j = 0; j < 2; j++) {
            u ^= t ^ t;
            h += u ^ u;
        }
        Integer.rotateLeft(u, h & 31);
        for (int j = 0; j < 3; j++) {
            u += h - t ^ Integer.rotateRight(u, u & 31);
        }
        // Precedence gives (rotateLeft(h + rotateLeft(t, x & 31), 31) - t) ^ u. Rotating left by
        // 31 equals rotating right by 1.
        return Integer.rotateLeft(h + Integer.rotateLeft(t, x & 31), 31) - t ^ u;
    }

    /**
     * Hash ints into a running sequence of longs.
     */
    public long[] hashIntsToLongs(int[] input) {
        int s = seed;
        int h = 865698302;
        int hh = Integer.reverseBytes(s) ^ 0x339981FE;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        // acc accumulates by XOR, so out[i] is the XOR of every per-element code from 0 through i.
        // out[0] is the first code alone.
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int t = h * v + s * this.seed;
            int u = h + hh;
            s = t ^ (u * 891 ^ Integer.rotateRight(h, v & 31));
            hh = hh ^ s + s + u ^ Integer.highestOneBit(h) ^ s + v;
            // mode is 0 to 3, and each case updates exactly one of hh, s or h.
            int mode = Integer.rotateLeft(hh, s & 31) & 3;
            switch (mode) {
                case 0:
                    hh += s ^ hh;
                    break;
                case 1:
                    hh = h >> (hh & 31);
                    break;
                case 2:
                    s ^= hh * hh;
                    break;
                case 3:
                    h += s ^ hh;
                    break;
                default:
                    s ^= h * hh;
                    break;
            }
            // The loop runs exactly once, with d = 1.
            for (int d = 1; d > 0; d--) {
                if ((Integer.highestOneBit(s) ^ h) != s) {
                    s ^= s - v;
                } else {
                    hh += (s ^ hh) - (s + h);
                }
            }
            h -= (v + hh) * 499 ^ hh - s;
            // The high word is (rotateLeft(h, 23) - hh) ^ s and the low word is h zero-extended.
            // The long is then folded into acc.
            acc ^= (long) (Integer.rotateLeft(h, 23) - hh ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hash bytes with a salt and repeated rounds.
     */
    public byte[] hashBytesWithSeed(byte[] input, int salt) {
        int s = salt ^ seed;
        int h = 865698679;
        int hh = Integer.bitCount(s) ^ 0x33998377;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            for (int j = 3; j > 0; j--) {
                // The test depends on wraparound: hh = 1 takes the first branch, hh = -1 the
                // second, and hh = Integer.MIN_VALUE doubles to 0 and takes the first.
                if (hh + hh >= hh) {
                    s ^= s >> (hh & 31);
                } else {
                    hh = hh & 0x27 ^ (hh | hh);
                }
            }
            int t = h - hh * hh;
            s -= s - s;
            h = t ^ (Integer.lowestOneBit(t) ^ t) + Integer.rotateRight(s, t & 31);
            Integer.lowestOneBit(h);
            Integer.bitCount(s);
            for (int j = 0; j < 3; j++) {
                hh = Integer.reverseBytes(h) ^ s;
            }
            int mixed = hh + (hh - s);
            hh = mixed + seed * mixed;
            int code = Integer.rotateLeft(h, 31) - hh ^ s;
            // Keeps the low 8 bits, so output length equals the number of bytes read (at most 32).
            out[i] = (byte) code;
        }
        return out;
    }

    /**
     * Combine two ints via a gcd-style reduction.
     */
    public long combineInts(int a, int b) {
        int s = a ^ b ^ seed;
        int h = Integer.bitCount(s) ^ 0x33998353;
        int[] shifts = new int[]{s >>> (s & 31), h >>> (seed & 31)};
        for (int i = 0; i < 2; i++) {
            s += (h >> (h & 31)) + (Integer.reverse(shifts[i]) ^ 0x33998353);
        }
        int hh = Integer.highestOneBit(h) ^ s ^ s >>> (s & 31);
        int t = s - s ^ (hh ^ a);
        int w = t - ((Integer.highestOneBit(s) ^ t) + ((s | s) ^ s & 0x19A));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added byte from s or hh, plus 1, makes both operands at least 1.
        long ah = Math.abs((long) a) + (s & 0xFF) + 1L;
        long bh = Math.abs((long) b) + (hh & 0xFF) + 1L;
        // Euclid's loop leaves the gcd in ah. With a = 12, b = 18 and both added bytes 0, the
        // operands 13 and 19 reduce through 19, 13, 6 and 1 to a gcd of 1.
        while (bh != 0) {
            long r = ah % bh;
            ah = bh;
            bh = r;
        }
        // - binds tighter than ^, giving s ^ (rotateLeft(hh, 16) - w). That int is sign-extended
        // before the XOR with ah, so a negative mix sets all upper 32 bits.
        return ah ^ (s ^ Integer.rotateLeft(hh, 16) - w);
    }

    /**
     * Find index of last value whose mixed state matches start.
     */
    public int findMatchIndex(int[] goal, int start) {
        int s = this.seed ^ start;
        int h = 865698845;
        int h2 = Integer.bitCount(s) ^ 0x3399841D;
        int count = goal == null ? 0 : Math.min(goal.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = goal[i];
            int t = s + (((s | h) ^ s & 0x33E) + (s + h) * 877);
            int u = h ^ (h2 << (v & 31)) - (h + seed);
            s = t - ((h2 ^ h2) + (t - u));
            // A signed comparison; the two branches rebuild h differently and only the first also
            // adjusts s.
            if ((u ^ h2) <= s) {
                s -= ((u | s) ^ u & 0x3A7) + (seed ^ h2);
                h = u ^ (s ^ u) + ((v | h2) ^ h2 & 0x4C);
            } else {
                h = u + ((s ^ s) - (seed + s));
            }
            // start both seeds s and is the match target. Later matches overwrite index, so the
            // last match among the first 32 values wins, or -1.
            if ((Integer.rotateLeft(h, 29) - h2 ^ s) == start) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Hash longs into a single long.
     */
    public long hashLongs(long[] input) {
        int s = seed;
        int h = 865698084;
        int h2 = Integer.reverseBytes(s) ^ 0x33998124;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long v = input[i];
            // Folds the high word into the low word before narrowing: v = 0x100000002L gives 2 ^ 1
            // = 3.
            int lo = (int) (v ^ (v >>> 32));
            int t = h - (s + h2) * 165;
            for (int j = 0; j < 3; j++) {
                t += Integer.rotateLeft(t, t & 31) ^ h2 - s;
            }
            s ^= t + lo;
            int u = s >> (s & 31);
            h = u * s ^ u;
            h2 = s ^ lo;
        }
        // For a null or empty array the loop is skipped, and the result comes from the
        // seed-derived starting values alone. The high and low words are laid out as in
        // expandToLongs.
        return (long) (Integer.rotateLeft(h, 27) + h2 ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scramble ints with stateful mixing.
     */
    public int[] scrambleInts(int[] input) {
        int s = seed;
        int h = 865697931;
        int hh = Integer.reverseBytes(s) ^ 0x3399808B;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            Integer.rotateRight(s, this.seed & 31);
            s = (h + v) * 777 - this.seed * hh;
            // When h rotated by its own low five bits is at least h, s is set to zero (hh - hh).
            // Otherwise h takes hh ^ s and s keeps the value from the line above.
            if (Integer.rotateRight(h, h & 31) >= h) {
                s = hh - hh;
            } else {
                h = hh ^ s;
            }
            h = s - h - (v + hh);
            // Precedence gives (rotateLeft(h, 16) - hh) ^ s, and each result is stored as is, one
            // output per input.
            int code = Integer.rotateLeft(h, 16) - hh ^ s;
            out[i] = code;
        }
        return out;
    }

    /**
     * Combine two ints into a mixed int.
     */
    public int combineIntPair(int a, int b) {
        int s = b ^ a ^ this.seed;
        int h = Integer.reverse(s) ^ 0x33998344;
        // - binds tighter than ^, so a enters as (865698628 - a), XORed with s and the two fixed
        // terms.
        int h2 = s ^ (Integer.reverseBytes(865698628) ^ 0x33998344 ^ 865698628 - a);
        // The first branch needs h, rotated right by seed's low five bits, to equal that exact
        // constant.
        if (Integer.rotateRight(h, this.seed & 31) == 865698628) {
            h2 = h2 - (865698628 + h) + h * a;
        } else {
            h = (h2 << (h & 31)) - (Integer.bitCount(a) ^ h2);
        }
        int rot = h2 & 31;
        int u = h + (h >>> rot);
        int w = 865698628 - (h2 + a + (Integer.reverseBytes(865698628) ^ h2)) + Integer.rotateRight(u, this.seed & 31);
        // mode is (h2 * u) & 3. Values 0 and 1 have their own branches, while 2 and 3 share the
        // last.
        int mode = h2 * u & 3;
        if (mode == 0) {
            u += w + h2;
        } else if (mode == 1) {
            w += this.seed ^ h2;
        } else {
            u ^= w;
            u += h2 >>> rot;
        }
        return Integer.rotateLeft(w + ((a | h2) ^ h2 & 0x1B6), 31) ^ h2 ^ u;
    }

    /**
     * Count hashed strings with small suffix keys, alternate mixing.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int s = seed;
        int h = 865698039;
        int h2 = Integer.reverseBytes(s) ^ 0x339980F7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int hk = item == null ? 0 : item.hashCode();
            for (int j = 0; j < 4; j++) {
                h -= h;
                // s does not change inside this loop, so h2 gains seed ^ s four times.
                h2 += this.seed ^ s;
            }
            int t = h2 ^ (s ^ hk) + (h2 ^ hk);
            Integer.lowestOneBit(h);
            h = s - seed + (t ^ s);
            // mode is 0 to 3, and 3 takes the default branch.
            int mode = (t ^ hk) & 3;
            switch (mode) {
                case 0:
                    h = (t ^ h) + (h + t) * 519;
                    break;
                case 1:
                    s ^= Integer.bitCount(s) ^ h ^ Integer.rotateLeft(t, this.seed & 31);
                    break;
                case 2:
                    s ^= ((t | seed) ^ t & 0x2E0) + (seed ^ t);
                    break;
                default:
                    h = (seed | s) ^ s & 0x102;
                    break;
            }
            h2 = t + (hk + h);
            // The suffix value is 0 to 31 and is appended as one or two hex digits after the
            // trimmed item.
            int bit = (Integer.rotateLeft(h, 7) + h2 ^ s) & 31;
            String key = (item == null ? "" : item.trim());
            key = key + Integer.toHexString(bit);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Hash a string in reverse order with a start value.
     */
    public int hashStringWithSeed(String s, int start) {
        int h = start ^ this.seed;
        int h2 = 865698041;
        int h3 = Integer.bitCount(h) ^ 0x339980F9;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are read from last to first among the first 64, so for "ab" b is mixed before
            // a.
            char c = in.charAt(n - 1 - i);
            h -= (h | h2) ^ h & 0x1C8;
            int t = h2 + seed;
            // An unsigned shift by seed's low five bits keeps h2 non-negative unless that shift is
            // 0.
            h2 = t >>> (seed & 31);
            h3 = t - ((c + h) * 553 ^ h2 + h);
            for (int j = 0; j < 2; j++) {
                h -= ((h2 | h2) ^ h2 & 0x20F) + (h2 + h3) * 167;
                h2 = h3 & 0x3A0 ^ (h3 | h);
            }
        }
        // For an empty or null string the loop is skipped, and the result mixes only the starting
        // values, with h = start ^ seed.
        return Integer.rotateLeft(h2, 20) - h3 ^ h;
    }

    /**
     * Hash a string in reverse order with a start value, alternate mixing.
     */
    public int hashStringWithSeedAlt(String s, int start) {
        int h = start ^ seed;
        int h2 = 865698678;
        int h3 = Integer.bitCount(h) ^ 0x33998376;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            int t = h + (Integer.lowestOneBit(h3) ^ h2);
            Integer.rotateRight(t, c & 31);
            for (int j = 0; j < 4; j++) {
                t += (seed | h3) ^ h3 & 0x3C9;
            }
            h = t ^ (t ^ h2) + (t + h3) * 867;
            h3 ^= ((h | h3) ^ h & 0xB9) - ((seed | h) ^ h & 0xAA);
            // h is replaced only when h2 + h, compared signed after wrapping, is at most h3.
            if (h2 + h <= h3) {
                h = h2 * h3 - (h3 - c);
            }
            h2 = (h ^ h) + ((h | h3) ^ h & 0x1D3);
        }
        // Precedence gives (rotateLeft(h2, 5) - h3) ^ h. An empty string returns a value built
        // from start and seed alone.
        return Integer.rotateLeft(h2, 5) - h3 ^ h;
    }
}
