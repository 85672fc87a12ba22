/*
 * Deterministic integer mixers over long and int arrays, strings, string maps, matrices, bytes and
 * int pairs. Each method starts private x, y and acc words from fixed constants and the seed
 * field. It steps them once per element with shifts, rotations and multiplies that wrap on int
 * overflow. It then returns a packed hash, a tagged copy, buckets, splits, counts or sorted arrays
 * of the mixed values. No method writes any field, so calls can come in any order. Inputs are
 * capped at 32 elements, 16 rows of 16, or 64 characters, and null arrays, strings and maps act as
 * empty.
 */
package app.hash129;

import app.hash123.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines driven by {@link #seed}; every input is capped to a fixed length
 * (32 elements, 16x16 for matrices, 64 characters for strings).
 */
public final class HashMixer6 {
    /**
     * A long constant. Methods that declare an int parameter named salt shadow it, so inside them
     * salt means the argument, not this field.
     */
    public final long salt = 458789752L;
    /**
     * Every method reads seed at call time and most mix it in again at each step, so changing this
     * public value changes every result from then on. No method assigns it.
     */
    public int seed = 515343;

    /**
     * Folds up to 32 longs into one long. Each value is squeezed to 32 bits and multiplied into
     * acc, and the x, y and acc words are then stirred together through a switch picked per step.
     * Null or empty input skips the loop, so the result comes only from the starting constants and
     * seed.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int x = 458790522;
        int y = 458790522 ^ Integer.reverse(acc);
        // A 40-element array contributes only its first 32 values, and a null array counts as
        // length zero.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high half onto the low half before truncating, so both halves matter. For
            // example, 0x0000000100000002 gives 1 ^ 2 = 3.
            int h = (int) (v ^ (v >>> 32));
            int scaled = acc * h;
            int mixed = y + ((y + x) * 749 ^ (x + scaled) * 417);
            acc = scaled ^ ((x | mixed) ^ x & 0x375) + Integer.rotateRight(x, scaled & 0x1f);
            y = mixed - (x - mixed);
            x -= (x + seed) * 529;
            // The low two bits of a seed-dependent rotation of x pick the update for this element.
            // The & 3 keeps the selector in 0 to 3, so the branch taken can change per element and
            // per seed.
            switch (Integer.rotateLeft(x, seed & 0x1f) & 3) {
                case 0: acc = acc ^ y ^ y * acc; break;
                case 1: acc -= y - y - (h ^ x); break;
                case 2: x = ((acc | y) ^ acc & 0x3ce) + (h + y); break;
                case 3: acc = Integer.rotateRight(y, h & 0x1f); break;
                default: acc += Integer.reverse(x) ^ y;
            }
        }
        // Packs a mix of x, y and acc into the high word and x into the low word. The 0xffffffffL
        // mask stops a negative x from sign-extending over the high word: with high part 1 and x =
        // -1 the result is 0x00000001FFFFFFFF.
        return ((long) (Integer.rotateLeft(x, 17) + y ^ acc) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Copies source into a new insertion-ordered map whose keys are prefix, then the original key,
     * then a hex tag. The x, y and acc words carry from entry to entry, so each tag depends on
     * every earlier key in the source's iteration order. Keys and values become text through
     * String.valueOf, which turns null into the text null.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int acc = seed;
        int x = 458790701;
        int y = 458790701 ^ Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source yields an empty map, never null, and a null prefix is then treated as
        // empty.
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            x ^= y + x;
            int mixed = acc - (acc * x ^ (Integer.bitCount(hk) ^ y));
            // Values of x at or below zero keep x and only disturb mixed. Positive values rotate x
            // right by one and fold in its lowest set bit.
            if (x < 1) {
                mixed += y ^ mixed;
            } else {
                x = Integer.rotateRight(x, 1) + (Integer.lowestOneBit(x) ^ mixed);
            }
            y += Integer.highestOneBit(hk) ^ y;
            acc = mixed ^ mixed + y;
            int tagged = Integer.rotateLeft(x, 31) ^ acc ^ y;
            // toHexString prints tagged as unsigned without leading zeros, so -1 gives ffffffff
            // and 26 gives 1a. If two entries build the same key, put keeps the later value.
            out.put(p + key + Integer.toHexString(tagged), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as prefixMapKeys, but sep is placed before each key. acc is rebuilt from
     * seed and mixed for every entry, yet mixed itself uses the previous acc and y, so tags still
     * depend on earlier keys.
     */
    public Map<String, String> saltMapKeys(Map<String, String> source, String sep) {
        int acc = seed;
        int y = Integer.reverseBytes(acc) ^ 0x1b589557;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String s = sep == null ? "" : sep;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int mixed = (Integer.bitCount(hk) ^ y) - (acc - (acc >>> (acc & 0x1f)) << (hk & 0x1f));
            acc = (seed | 0x1b589557) ^ 6 ^ mixed;
            int j = 2;
            // The post-decrement test runs the body twice, with j equal to 1 and then 0 inside it.
            while (j-- > 0) {
                acc ^= 458790231 - hk - (y ^ seed);
                y -= (y + j) * 927 ^ Integer.rotateLeft(y, 0x1f & seed);
            }
            int tagged = Integer.rotateLeft(458790231, 31) + y ^ acc;
            out.put(s + key + Integer.toHexString(tagged), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tags each key like prefixMapKeys. Here acc stays at seed for the whole call, and only x and
     * y carry state from one entry to the next.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String tag) {
        int acc = seed;
        int x = 458790434;
        int y = 458790434 ^ Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int mixed = y + acc + Integer.rotateLeft(x, hk & 0x1f);
            int j = 2;
            // The do-while with a pre-decrement runs twice, for j = 2 and j = 1. Each pass either
            // adjusts x by the key hash or replaces x with a seed-based rotation of acc.
            do {
                if (mixed * x == x) {
                    x = x - hk + (x & 0x103 ^ (x | x));
                } else {
                    x = Integer.rotateLeft(acc, seed & 0x1f);
                }
            } while (--j > 0);
            x ^= x - hk;
            y = mixed + (Integer.rotateLeft(mixed, x & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f));
            int tagged = Integer.rotateLeft(x, 25) + y ^ acc;
            // Java operator precedence applies: the rotation of x plus y is computed first, then
            // XORed with acc, and the result is printed as unsigned hex after the tag text.
            out.put(t + key + Integer.toHexString(tagged), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns each of up to 32 inputs into a mixed value and returns those mixed values sorted, not
     * the inputs themselves. A null input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int x = Integer.bitCount(seed) ^ 0x1b589418;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(seed);
            Integer.reverse(458789912);
            // Four rounds of stepping x that use only x and the round index, so x moves the same
            // way no matter what the input value is.
            for (int j = 0; j < 4; j++) {
                x = (x ^ x + x - 396989776) - (Integer.reverseBytes(j) ^ 0x1b589418);
            }
            int scaled = seed * 458789912;
            // x carries from element to element, so each output depends on v and on every earlier
            // input.
            x ^= Integer.reverse(v);
            out[i] = Integer.rotateLeft(458789912, 31) + x ^ scaled;
        }
        // Insertion sort. Ascending [3,1,2] becomes [1,3,2] once 3 shifts right for key 1, and
        // then [1,2,3] once 3 shifts right for key 2 and the loop stops at 1.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Equal values are never shifted because the comparison is strict, which keeps the
                // sort stable. The descending flag only flips the comparison.
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j--];
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs and returns the mixed values ordered by selection sort. y carries
     * between elements, while x is rebuilt at each element from t, y and j.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int x = 458790524;
        int y = 458790524 ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(seed);
            Integer.reverse(v);
            Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
            }
            int j = 3;
            int t;
            // Runs for j = 3, 2 and 1. t depends only on y and v, so each pass recomputes the same
            // t and changes x only through j.
            do {
                t = (y | v) ^ y & 0x1a1;
                x = t + t ^ (y ^ j);
            } while (--j > 0);
            y -= t * x;
            out[i] = Integer.rotateLeft(x, 20) + y ^ t;
        }
        // Selection sort. Ascending [3,1,2] swaps to [1,3,2], then [1,2,3], and the last pass
        // swaps index 2 with itself.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first minimum (or maximum) found when several
                // outputs are equal.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters into chunks, reading them from last to first. The
     * chunks therefore hold reversed text: "abc" is appended as c, b, a, so the concatenated
     * chunks read "cba".
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int x = 458789839;
        int y = 458789839 ^ Integer.reverseBytes(acc);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backward through the capped prefix. For text of 100 characters it
            // starts at index 63.
            char ch = s.charAt(n - 1 - i);
            int t = x - (y << (acc & 0x1f));
            x = t ^ seed + t - (Integer.bitCount(y) ^ acc);
            switch (Integer.rotateLeft(x, x & 0x1f) & 3) {
                case 0: acc += y - x; break;
                case 1: y ^= acc >> (y & 0x1f) ^ y >>> (ch & 0x1f); break;
                case 2: x = Integer.bitCount(ch) ^ y; break;
                default: x += Integer.rotateLeft(acc, y & 0x1f);
            }
            y = (y & 0x18c ^ (y | ch)) - (Integer.reverse(seed) ^ x);
            int j = 3;
            while (j-- > 0) {
                x = Integer.rotateRight(y, x & 0x1f);
                y += Integer.rotateLeft(x, y & 0x1f) ^ y << (seed & 0x1f);
            }
            cur.append(ch);
            // A chunk closes after the current character whenever bit 1 of the mixed state is
            // clear, so chunk lengths follow the state, not the text.
            if (((Integer.rotateLeft(x, 14) ^ acc ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any trailing characters as a final chunk. Empty or null text returns an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Forward version of the chunk splitter. It reads up to 64 characters in order, so the joined
     * parts equal that prefix, and a part closes when bit 2 (value 4) of the mixed state is clear.
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int x = 458790584;
        int y = 458790584 ^ Integer.reverse(acc);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc - y + (x + x) * 95;
            x = acc - ch - (t ^ acc);
            int mixed = t + (t + ch) * 109;
            // Compares two wrapped sums. Only when x + ch exceeds mixed does acc change, and it
            // carries that change into later characters.
            if (x + ch > mixed) {
                int w = x ^ ch;
                acc += (acc + acc) * 223 ^ w;
                mixed = w - acc * ch;
            } else {
                x = Integer.bitCount(x) ^ acc;
            }
            y = mixed ^ (mixed << (x & 0x1f)) - x * mixed;
            Integer.reverseBytes(ch);
            // Each round multiplies y by 1 + acc, with wrap, so four rounds multiply it by (1 +
            // acc) to the fourth power.
            for (int j = 0; j < 4; j++) {
                y += y * acc;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(x, 14) ^ acc ^ y) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Copies the parts into an array of exactly the right size. Empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters, last character first, starting from the salt argument XORed with
     * seed. acc is never reassigned inside the loop, so only x and y carry the text.
     */
    public int hashText(String input, int salt) {
        int acc = salt ^ seed;
        int x = 458790311;
        int y = Integer.reverse(acc) ^ 0x1b5895a7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reverse traversal means that appending characters to a string changes which
            // characters are visited first.
            char ch = s.charAt(n - 1 - i);
            int t = x ^ ch;
            int shift = t & 0x1f;
            x = t ^ (t ^ t) + (Integer.highestOneBit(y + (acc >>> shift ^ y >> shift)) ^ t);
            int j = 2;
            // The inner loop runs for j = 1 and then j = 0, so acc is folded into x twice: once
            // shifted left by one and once unshifted.
            while (j-- > 0) {
                x ^= acc << (j & 0x1f);
            }
            y = acc * (x ^ y) ^ t;
        }
        // Precedence applies: the rotation of x plus y is computed first, then XORed with acc.
        return Integer.rotateLeft(x, 15) + y ^ acc;
    }

    /**
     * A salted text hash, last character first. Here acc is rebuilt for every character from t, so
     * it carries the character data forward along with x and y.
     */
    public int hashTextSalted(String input, int salt) {
        int acc = salt ^ seed;
        int x = 458790475;
        int y = Integer.reverseBytes(acc) ^ 0x1b58964b;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Four right rotations by the same distance equal one rotation by four times that
            // distance mod 32. For seed & 0x1f = 9, that is 36 mod 32, a rotation by 4.
            for (int j = 0; j < 4; j++) {
                x = Integer.rotateRight(x, seed & 0x1f);
            }
            int t = acc - (acc - ch ^ (Integer.highestOneBit(seed) ^ y));
            int u = x + (((ch | y) ^ y & 0x398) - (y + y) * 509);
            acc = t + (u ^ u);
            x = u + (u + acc) * 791;
            // Three coupled rounds. Each round first updates y from x and then feeds the new y
            // back into x.
            for (int j = 0; j < 3; j++) {
                y += Integer.rotateRight(y, y & 0x1f) + ((x | y) ^ x & 0x10c);
                x -= (y + j) * 255 - (acc ^ x);
            }
        }
        return Integer.rotateLeft(x, 25) - y ^ acc;
    }

    /**
     * A salted text hash, last character first. acc is reassigned at the end of every character,
     * so each step sees an acc built from the previous character and y.
     */
    public int hashTextMix(String input, int salt) {
        int acc = salt ^ seed;
        int x = 458790537;
        int y = Integer.reverse(acc) ^ 0x1b589689;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x - (Integer.highestOneBit(x) ^ acc);
            y -= (t | ch) ^ t & 0x17 ^ acc - acc;
            int u;
            // The branch depends on the signed comparison of t ^ acc with y. The first arm also
            // folds the character into acc before deriving u.
            if ((t ^ acc) > y) {
                acc ^= (t + ch) * 171;
                u = acc >>> (acc & 0x1f);
            } else {
                u = y >>> (t & 0x1f);
            }
            x = u ^ t;
            int j = 3;
            // Runs for j = 3, 2 and 1. (acc ^ j) == j holds only when acc is zero, so in practice
            // x is usually the word that changes.
            do {
                if ((acc ^ j) == j) {
                    acc ^= x * ch;
                } else {
                    x -= seed ^ acc ^ acc * acc;
                }
            } while (--j > 0);
            // acc depends only on ch, y and seed here, which discards what the inner loop wrote to
            // it.
            acc = (ch + y) * 49 - (y << (seed & 0x1f));
        }
        return Integer.rotateLeft(x, 31) ^ acc ^ y;
    }

    /**
     * Sorts up to 32 values into five buckets keyed 0 to 4. The map is insertion-ordered, so
     * buckets appear in the order their keys are first produced. Each bucket stores v ^ y, not v.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int acc = seed;
        int x = 458789921;
        int y = 458789921 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - ((Integer.lowestOneBit(v) ^ acc) - (y - v));
            y = t - (t + acc) * 557;
            acc += (seed + y) * 817 - ((y | v) ^ y & 0x258);
            int j = 2;
            while (j-- > 0) {
                // Runs with j = 1 and then j = 0. The signed comparison picks between changing acc
                // and resetting x from acc.
                if ((seed ^ x) < 5) {
                    acc -= y - y - x * y;
                } else {
                    x = acc - j;
                }
            }
            x ^= x - x + ((y | acc) ^ y & 0x301);
            for (int k = 0; k < 2; k++) {
                y ^= x - acc - ((seed | acc) ^ acc & 0x16);
            }
            // Clearing the sign bit keeps the remainder non-negative. If the mix is -1, the masked
            // value is 2147483647 and % 5 gives 2.
            int key = ((Integer.rotateLeft(x, 10) ^ acc ^ y) & 0x7fffffff) % 5;
            // Buckets are created on first use, so only keys that actually occur are present, and
            // an empty input gives an empty map.
            List<Integer> b = out.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(key, b);
            }
            b.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Eleven buckets keyed 0 to 10, reading the values from last to first. A TreeMap returns
     * buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] values) {
        int acc = seed;
        int x = 458790219;
        int y = 458790219 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // The low two bits of y ^ seed select one of four updates. Only case 3 uses the
            // current value v.
            switch ((y ^ seed) & 3) {
                case 0: y ^= (Integer.lowestOneBit(seed) ^ acc) + (Integer.lowestOneBit(seed) ^ acc); break;
                case 1: acc = acc + x ^ (y ^ x); break;
                case 2: x -= acc - x; break;
                case 3: y ^= (y >>> (v & 0x1f)) - (acc - acc); break;
                default: y ^= Integer.highestOneBit(v) ^ x ^ Integer.rotateLeft(acc, v & 0x1f);
            }
            acc ^= (x ^ acc) - (x ^ x);
            for (int j = 0; j < 4; j++) {
                x = (x ^ (acc >>> (acc & 0x1f)) + (y ^ x)) + (seed ^ acc);
            }
            y ^= Integer.reverseBytes(x) ^ y;
            x = x + (x + v) * 755 + seed * y;
            // If the mix is -1, the mask gives 2147483647, and % 11 yields 1.
            int key = ((Integer.rotateLeft(x, 31) ^ acc ^ y) & 0x7fffffff) % 11;
            List<Integer> b = out.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(key, b);
            }
            b.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Twelve buckets keyed 0 to 11, reading values last to first. Buckets appear in first-seen
     * order, and each one stores mixed, which is y ^ v.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] values) {
        int acc = seed;
        int x = 458790742;
        int y = 458790742 ^ Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int j = 0; j < 4; j++) {
                acc ^= (y | y) ^ y & 0xd4 ^ ((y | acc) ^ y & 0x2d3);
            }
            int t = acc ^ acc - y;
            Integer.rotateLeft(t, t & 0x1f);
            y -= Integer.bitCount(x) ^ y;
            int mixed = y ^ v;
            x += Integer.rotateRight(y, mixed & 0x1f) ^ (mixed ^ mixed);
            // The product wraps on overflow, so the signed comparison can go either way for large
            // x + y.
            if ((x + y) * 259 > mixed) {
                x = Integer.rotateRight(x, seed & 0x1f) + Integer.rotateLeft(mixed, v & 0x1f);
                acc = y + x;
            } else {
                acc = (v ^ x) - (mixed + y) * 203;
            }
            // Precedence means (rotation of x minus y) is XORed with acc. If that is -1, the mask
            // and % 12 give 7.
            int key = ((Integer.rotateLeft(x, 29) - y ^ acc) & 0x7fffffff) % 12;
            List<Integer> b = out.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(key, b);
            }
            b.add(Integer.valueOf(mixed));
        }
        return out;
    }

    /**
     * Twelve buckets in ascending key order. Only acc carries between values, and y is a fresh
     * local for each value.
     */
    public Map<Integer, List<Integer>> bucketByMod12Tree(int[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.bitCount(acc);
            int t = acc ^ Integer.reverseBytes(v);
            acc = (t | v) ^ t & 0x147;
            // The signed right shift of the constant by t & 0x1f fills from the sign bit.
            int y = t - (458790711 >> (t & 0x1f)) + acc + (acc + acc) * 235;
            if (Integer.rotateRight(y, acc & 0x1f) >= acc) {
                // Precedence makes the rotation distance (acc - (y >> 23)) & 0x1f, because & binds
                // looser than subtraction.
                acc = Integer.rotateLeft(y, acc - (y >> 23) & 0x1f);
            } else {
                y ^= ((acc | v) ^ acc & 0x329) - (acc - acc);
            }
            int key = ((Integer.rotateLeft(458790711, 13) + y ^ acc) & 0x7fffffff) % 12;
            List<Integer> b = out.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(key, b);
            }
            b.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Three buckets keyed 0 to 2, values read last to first, returned in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByMod3Tree(int[] values) {
        int acc = seed;
        int x = 458790134;
        int y = 458790134 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = acc - (acc >>> (y & 0x1f));
            acc = t ^ seed * t - (x << (x & 0x1f));
            for (int j = 0; j < 3; j++) {
                x ^= ((x | acc) ^ x & 0xdf) - (acc << (acc & 0x1f));
            }
            int u = x & 0x243 ^ (seed | x);
            int shift = acc & 0x1f;
            int w = u - Integer.rotateRight(y, shift);
            y += (y + y) * 865;
            x = w + (Integer.rotateRight(w, seed & 0x1f) - (w - y));
            // (y << shift) & 3 is zero whenever shift is at least 2, so case 0 is taken. Case 1 is
            // reachable only when shift is 0 and y & 3 is 1.
            switch (y << shift & 3) {
                case 0: x ^= y - v + acc * v; break;
                case 1: acc ^= acc - acc; break;
                default: x -= ((acc | acc) ^ acc & 0x10e) - (x ^ y);
            }
            // If the mix is -1, the mask gives 2147483647, and % 3 yields 1.
            int key = ((Integer.rotateLeft(x, 22) ^ acc ^ y) & 0x7fffffff) % 3;
            List<Integer> b = out.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(key, b);
            }
            b.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Three buckets in ascending key order, with values read first to last. Each bucket stores v ^
     * y.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] values) {
        int acc = seed;
        int x = 458790082;
        int y = 458790082 ^ Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 3;
            while (j-- > 0) {
                // Runs for j = 2, 1 and 0. The test is false only when x equals acc ^ j.
                if ((x ^ acc) != j) {
                    x -= y ^ y;
                } else {
                    x += (seed + acc) * 339 ^ (acc ^ acc);
                }
            }
            int t = x ^ y * v;
            acc ^= y - y;
            // Precedence applies: & binds tighter than ^, and ^ binds tighter than |, so (y | y) ^
            // y & 0x378 groups as (y | y) ^ (y & 0x378).
            x = (t ^ (t ^ y) ^ ((y | y) ^ y & 0x378) - Integer.rotateRight(acc, acc & 0x1f)) - (seed ^ acc);
            int key = ((Integer.rotateLeft(x, 3) ^ acc ^ y) & 0x7fffffff) % 3;
            List<Integer> b = out.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(key, b);
            }
            b.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f
     * taken from the mixed state. The same token can land under different keys at different
     * positions. Counts keep first-seen key order.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int acc = seed;
        int x = 458789987;
        int y = 458789987 ^ Integer.bitCount(acc);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            if (tok != null) {
                tok.hashCode();
            }
            // The product is taken first and then masked, giving a selector from 0 to 3.
            switch ((x + acc) * 561 & 3) {
                case 0: y += ((seed | y) ^ y & 0x2e6) + ((y | y) ^ y & 0x1e5); break;
                case 1: x -= seed * acc ^ ((acc | y) ^ acc & 0x99); break;
                default: x += (y + y) * 651 + ((acc | acc) ^ acc & 0xd3);
            }
            int t = y + x;
            int u = y + (t * 689 + t) - ((acc + acc) * 65 - acc * x);
            y = u - (x * u - ((seed | x) ^ x & 0x3da));
            x = x & 0x56 ^ (x | acc);
            // A null token contributes an empty string. A token " a " with mix bits 26 gives the
            // key "a1a", and with mix bits 5 it gives "a5".
            String k = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(x, 18) ^ acc ^ y) & 0x1f);
            Integer v = m.get(k);
            // A missing key starts at 1, and each repeat replaces the count with one more.
            m.put(k, v == null ? Integer.valueOf(1) : Integer.valueOf(v.intValue() + 1));
        }
        return m;
    }

    /**
     * Like countTrimmedTokens, but the token's hash code drives the mixing. A null token uses hash
     * 0 and is counted under an empty-text key.
     */
    public Map<String, Integer> countTokensTrimmed(String[] tokens) {
        int acc = seed;
        int x = 458789926;
        int y = 458789926 ^ Integer.reverse(acc);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int j = 1;
            // The body runs once, with j already 0 inside it, so the shift is by zero and the test
            // is simply x < y.
            while (j-- > 0) {
                if (x >>> (j & 0x1f) < y) {
                    y += y ^ acc;
                } else {
                    acc = (x | x) ^ x & 0x26f;
                }
            }
            // Four rounds that either reset x from the hash's lowest set bit and y, or scale y by
            // 1 + seed.
            for (int r = 0; r < 4; r++) {
                if ((x ^ seed) >= acc) {
                    x = Integer.lowestOneBit(h) ^ y;
                } else {
                    y += seed * y;
                }
            }
            int t = Integer.rotateRight(acc, h & 0x1f) + ((y - (acc ^ acc ^ (y + h) * 923) | acc) ^ acc & 0x1d9);
            int u = x + (x - acc);
            y = t - (u + t);
            x = u - ((u | y) ^ u & 0x2dd);
            String k = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(x, 23) - y ^ acc) & 0x1f);
            Integer v = m.get(k);
            m.put(k, v == null ? Integer.valueOf(1) : Integer.valueOf(v.intValue() + 1));
        }
        return m;
    }

    /**
     * Counts trimmed tokens under keys suffixed with a 5-bit hex value. The x, y and acc words
     * carry across tokens, so the suffix depends on token position and on the earlier tokens.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int x = 458790076;
        int y = 458790076 ^ Integer.reverse(acc);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int t = (acc + h) * 789;
            int u = x + (t ^ (acc ^ seed));
            int w = u ^ acc * u + (y + y);
            y = y + ((y ^ seed) - (seed + w)) - (w + h);
            int j = 3;
            // Runs three times. acc gets the same value w ^ h each time, and y drops by 2w per
            // round, 6w in all.
            while (j-- > 0) {
                acc = w ^ h;
                y -= w + w;
            }
            x = w - acc * acc;
            // Precedence means (rotation of x minus y) is XORed with acc. Only the low five bits
            // are kept, so the suffix is one or two hex digits.
            String k = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) - y ^ acc) & 0x1f);
            Integer v = m.get(k);
            m.put(k, v == null ? Integer.valueOf(1) : Integer.valueOf(v.intValue() + 1));
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 for no
     * match or for null or empty input. target also seeds acc.
     */
    public int indexOfMatch(int[] values, int target) {
        int acc = seed ^ target;
        int x = 458790385;
        int y = 458790385 ^ Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(x);
            Integer.bitCount(x);
            for (int j = 0; j < 4; j++) {
                x -= x;
            }
            int t = y + (acc >> (acc & 0x1f));
            int u = x ^ (t ^ x);
            x = u + ((Integer.reverseBytes(u) ^ acc) - (u ^ acc));
            y = t + (v + t ^ (acc + acc) * 843) - seed * acc;
            // The loop does not stop at a hit, so a later match overwrites idx.
            if ((Integer.rotateLeft(x, 6) - y ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Like indexOfMatch, but scans hashList with its own mixing. It returns the last matching
     * index, or -1.
     */
    public int indexOfHash(int[] hashList, int requestedHash) {
        int acc = seed ^ requestedHash;
        int x = 458790736;
        int y = 458790736 ^ Integer.reverseBytes(acc);
        int n = hashList == null ? 0 : Math.min(hashList.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = hashList[i];
            int j = 4;
            // Four rounds for j = 4 down to 1. (y | y) ^ y & 0xec is y with the bits of 0xec
            // cleared, compared as a signed value against 19.
            do {
                if (((y | y) ^ y & 0xec) < 19) {
                    x ^= acc ^ y;
                } else {
                    acc += x * x;
                }
            } while (--j > 0);
            int t = acc ^ (y + acc) * 213 + (y ^ v);
            x ^= (t ^ x) - (y >> (x & 0x1f));
            acc = t ^ ((v + y) * 503 ^ (x + y) * 947);
            // idx is overwritten on each hit, so the last match wins.
            if ((Integer.rotateLeft(x, 13) ^ acc ^ y) == requestedHash) idx = i;
        }
        return idx;
    }

    /**
     * Returns one long per input, up to 32. sum is combined by XOR, not addition, so out[i] is the
     * XOR of every packed step value from 0 through i.
     */
    public long[] prefixSumLongs(int[] values) {
        int acc = seed;
        int x = 458790029;
        int y = 458790029 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = (acc + acc) * 587;
            int j = 1;
            // The body runs once, with j = 0 inside it.
            while (j-- > 0) {
                if ((Integer.reverse(y) ^ acc) > acc) {
                    int t = (seed + x) * 579;
                    x = Integer.rotateLeft(y, x & 0x1f) + t;
                } else {
                    x = Integer.reverseBytes(seed) ^ y ^ (y + j) * 989;
                }
            }
            x ^= x + seed + (y - seed);
            y = (y ^ seed) + ((acc | seed) ^ acc & 0x2ec);
            // The high word holds (rotation of x minus y) XOR acc, and the low word holds x. It is
            // masked to avoid sign extension before being XORed into the running value.
            sum ^= ((long) (Integer.rotateLeft(x, 29) - y ^ acc) << 32) ^ (x & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, first to last, halving each value to 32 bits as
     * hashLongs does.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int x = 458790460;
        int y = 458790460 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int h = (int) (v ^ (v >>> 32));
            // The product wraps, so the signed comparison with y decides the branch even for large
            // h.
            if ((y + h) * 637 <= y) {
                y = acc * x;
                acc -= y * acc - (y + acc);
            } else {
                acc += (seed + y) * 187;
            }
            int t = x ^ ((acc | h) ^ acc & 0x325) + (Integer.lowestOneBit(seed) ^ acc);
            // The wrapped product is masked to pick one of three updates. Selector values 2 and 3
            // both take the default.
            switch ((h + t) * 77 & 3) {
                case 0: t += Integer.bitCount(y) ^ t; break;
                case 1: y ^= seed ^ y ^ (Integer.reverse(y) ^ y); break;
                default: t ^= Integer.rotateLeft(t, seed & 0x1f);
            }
            int shift = acc & 0x1f;
            int u = y + (t << shift);
            int w = u ^ ((u | u) ^ u & 0x3c3) + (seed ^ u);
            y = w - (t & 0x54 ^ (t | w) ^ acc >> shift);
            x = (Integer.bitCount(y) ^ acc) + (acc + y) * 515;
        }
        return ((long) (Integer.rotateLeft(x, 14) ^ acc ^ y) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Folds up to 32 longs from last to first, so reversing the array changes which value enters
     * the state first.
     */
    public long foldLongsReverse(long[] values) {
        int acc = seed;
        int x = 458790482;
        int y = 458790482 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h = (int) (v ^ (v >>> 32));
            x -= h ^ y ^ (y ^ acc);
            int j = 3;
            while (j-- > 0) {
                // Runs for j = 2, 1 and 0, so the test holds only when acc equals 4, 2 or 0 in the
                // matching round.
                if (acc - j == j) {
                    y = x - y - Integer.rotateRight(acc, x & 0x1f);
                } else {
                    x = (seed + acc) * 283;
                }
            }
            int t = acc - (acc * seed - (x >> (x & 0x1f)));
            int u = t ^ t - seed;
            acc = u - (u - seed + ((u | u) ^ u & 0x2e));
            // The rotation leaves y unchanged when y is 0 or -1, or when y & 0x1f is 0. Only then
            // is x set to y.
            if (Integer.rotateLeft(y, y & 0x1f) != y) {
                y += acc * acc ^ x - acc;
                acc = acc + acc + (x - seed);
            } else {
                x += y - x;
            }
        }
        return ((long) (Integer.rotateLeft(x, 17) - y ^ acc) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Starts from MixHasher7's foldInt of input XORed with seed, using a new MixHasher7 for every
     * call, then applies a fixed sequence of mixes to that word.
     */
    public int hashIntRemote(int input) {
        int acc = new MixHasher7().foldInt(input) ^ seed;
        int y = Integer.bitCount(acc) ^ 0x1b5896f3;
        int t = acc + (y * 458790643 ^ acc * acc);
        int x = 0x1b5896f3 ^ (y + 458790643) * 219 + (t >> (y & 0x1f));
        int u = t ^ seed * y;
        int w = y ^ y + y - (Integer.bitCount(y) ^ u);
        int shift = w & 0x1f;
        int r = u + ((u << shift) - (Integer.bitCount(seed) ^ u));
        int k = 4;
        // Runs four times, with k = 3 down to 0. The signed comparison of the wrapped product w *
        // r with w picks the update to x.
        while (k-- > 0) {
            if (w * r > w) {
                x += (x ^ w) + (seed + r) * 905;
            } else {
                x ^= r + k - Integer.rotateLeft(x, shift);
            }
        }
        // Precedence makes this r ^ (rotation of x plus w).
        return r ^ Integer.rotateLeft(x, 20) + w;
    }

    /**
     * Hashes one int by first folding four derived words into y, then mixing x and y for two
     * rounds before a final scramble.
     */
    public int hashIntWide(int value) {
        int[] parts = new int[4];
        int acc = seed ^ value;
        int y = Integer.reverseBytes(acc) ^ 0x1b589632;
        parts[0] = (value | acc) ^ acc & 0x34f;
        parts[1] = Integer.reverse(458790450) ^ acc;
        parts[2] = (seed | 0x1b589632) ^ 0x220;
        parts[3] = 458790450 + y;
        // Each part in turn adjusts y, so the parts' order affects the result.
        for (int i = 0; i < 4; i++) {
            y ^= (parts[i] ^ y) - (acc + 458790450);
        }
        int x = Integer.lowestOneBit(acc) ^ acc;
        for (int i = 0; i < 2; i++) {
            if ((x + i) * 977 < y) {
                x += seed + x;
            } else {
                y += seed + y - (y ^ x);
            }
        }
        Integer.reverse(x - ((x | y) ^ x & 0x6f));
        int scaled = seed * y;
        // The rotation applies to the whole parenthesised difference. Precedence then adds y
        // before the final XOR with scaled.
        return scaled ^ Integer.rotateLeft(((scaled | y) ^ scaled & 0x333) - (Integer.highestOneBit(y) ^ y), 23) + y;
    }

    /**
     * Generates min(64, max(0, amount)) packed longs, so -5 gives an empty list and 100 gives 64.
     * acc is seeded with the raw amount, so 64 and 100 give different sequences of equal length.
     */
    public List<Long> generateLongs(int amount) {
        int acc = seed ^ amount;
        int x = 458790472;
        int y = 458790472 ^ Integer.bitCount(acc);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, amount));
        for (int i = 0; i < n; i++) {
            int t = Integer.highestOneBit(x) ^ y;
            int u = t ^ (Integer.highestOneBit(acc) ^ t) ^ y * y;
            for (int j = 0; j < 3; j++) {
                u += Integer.rotateRight(u, y & 0x1f);
            }
            x = u ^ (u >> (u & 0x1f)) - (y + u);
            // The high word is (rotation of x plus y) XOR acc, and the low word is x.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(x, 22) + y ^ acc) << 32) ^ (x & 0xffffffffL)));
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to new bytes. The key and seed start acc, and state carries
     * along the array. A null source gives an empty array.
     */
    public byte[] transformBytes(byte[] source, int key) {
        int acc = key ^ seed;
        int x = 458789860;
        int y = 458789860 ^ Integer.reverseBytes(acc);
        int n = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] mix = new int[2];
            // The byte is sign-extended when used as an int. -128 becomes 0xFFFFFF80, so v & 0x1f
            // is 0 and its bit count is 25.
            byte v = source[i];
            int t = y ^ seed * acc;
            int u = x + (Integer.lowestOneBit(t) ^ acc);
            mix[0] = Integer.rotateLeft(u, v & 0x1f);
            mix[1] = seed + t;
            for (int j = 0; j < 2; j++) {
                t = (u + u) * 289 - (t + mix[j]) * 787;
            }
            acc ^= (u | v) ^ u & 0x2ff ^ (Integer.bitCount(v) ^ t);
            x = u + ((Integer.lowestOneBit(t) ^ u) - (v ^ t));
            y = t - (Integer.rotateLeft(x, x & 0x1f) + (x + x) * 253);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 22) + y ^ acc);
        }
        return out;
    }

    /**
     * Scrambles one int through three rotation rounds, whose distances come from rot, and then
     * four fixed rounds of subtract-rotate-multiply.
     */
    public int scrambleInt(int value) {
        int[] rot = new int[3];
        int acc = seed ^ value;
        int x = Integer.reverse(acc) ^ 0x1b5894cf;
        rot[0] = Integer.rotateRight(acc, value & 0x1f);
        rot[1] = (value | x) ^ x & 0x32c;
        rot[2] = Integer.bitCount(458790095) ^ x;
        for (int j = 0; j < 3; j++) {
            // Each round XORs acc with x shifted by seed bits and with x rotated by the low five
            // bits of rot[j].
            acc ^= x >>> (seed & 0x1f) ^ Integer.rotateRight(x, rot[j] & 0x1f);
        }
        int t = x - (acc + acc) * 107;
        int u = t - (Integer.highestOneBit(458790095) ^ t);
        int w = ((acc | acc) ^ acc & 0x2e) - Integer.rotateRight(458790095, acc & 0x1f) ^ u;
        int r = w - (w >>> (w & 0x1f));
        for (int j = 0; j < 4; j++) {
            int s = r - Integer.rotateRight(r, 15);
            r = s + ((s + 458790095) * 199 - Integer.rotateLeft(acc, s & 0x1f));
        }
        // Precedence makes the middle term (acc | r) ^ (acc & 0x199).
        return r ^ ((acc | r) ^ acc & 0x199) ^ (acc ^ Integer.rotateLeft(458790095, 26));
    }

    /**
     * Mixes up to 32 inputs and returns the mixed values in stable insertion-sorted order. The
     * sort is the same as sortIntsInsertion, but the mixing differs.
     */
    public int[] sortIntsStable(int[] values, boolean descending) {
        int acc = seed;
        int x = 458790251;
        int y = 458790251 ^ Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (acc - v - (y + Integer.rotateRight(x, x & 0x1f)) * acc);
            acc = t - (((t | x) ^ t & 0x343) - (t + t) * 831);
            int u = Integer.reverseBytes(acc) ^ acc ^ ((acc | v) ^ acc & 0x14e);
            Integer.bitCount(v);
            for (int j = 0; j < 2; j++) {
                u += acc + x;
            }
            int shift = acc & 0x1f;
            int rot = Integer.rotateRight(u, shift);
            y = (u ^ Integer.bitCount(acc)) - (v ^ acc);
            x = (y << shift) + rot;
            out[i] = Integer.rotateLeft(x, 24) ^ acc ^ y;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j--];
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * second enters only through acc = second ^ first ^ seed, while first also feeds diff and x
     * directly.
     */
    public int mixPair(int first, int second) {
        int acc = second ^ first ^ seed;
        int y = 0x1b5896a3 ^ Integer.bitCount(acc);
        int diff = y - first;
        int x = y + (Integer.reverseBytes(first) ^ acc) - (acc + diff);
        int shifted = acc + (acc << (diff & 0x1f));
        return Integer.rotateLeft(diff - (x ^ shifted), 16) + x ^ shifted;
    }

    /**
     * Both arguments enter only through first ^ second ^ seed. Swapping them, or passing any pair
     * with the same XOR, such as (1,2) and (3,0), gives the same result.
     */
    public int mixPairRotated(int first, int second) {
        int acc = first ^ second ^ seed;
        int y = Integer.reverse(acc) ^ 0x1b5894d3 ^ Integer.reverseBytes(acc);
        int t = acc ^ (458790099 << (acc & 0x1f)) - (acc + 458790099) * 599;
        int x = t + (t + t);
        for (int j = 0; j < 2; j++) {
            y += (0x1b5894d3 ^ x) + ((x | 0x1b5894d3) ^ x & 0x229);
        }
        int u = y ^ x;
        int r = 458790099 - (Integer.rotateLeft(y, x & 0x1f) ^ u);
        for (int j = 0; j < 3; j++) {
            if (((y | j) ^ y & 0x112) == 15) {
                r += Integer.rotateLeft(y, r & 0x1f) ^ u;
            } else {
                r = x - seed;
            }
        }
        return x ^ Integer.rotateLeft(r, 30) ^ y;
    }

    /**
     * first chooses the branch and also enters r. second enters only through acc.
     */
    public int mixPairSelect(int first, int second) {
        int acc = second ^ first ^ seed;
        int x = 458790585;
        int y = Integer.reverse(acc) ^ 0x1b5896b9;
        int t = y ^ (Integer.rotateLeft(458790585, seed & 0x1f) ^ ((acc | y) ^ acc & 0x74));
        // The low two bits of first, combined with a fixed constant and 9, select the update.
        switch (((0x1b5896b9 | first) ^ 9) & 3) {
            case 0: x = (Integer.reverseBytes(458790585) ^ acc) + (458790585 >>> (t & 0x1f)); break;
            case 1: t += Integer.bitCount(seed) ^ acc; break;
            case 2: x = 458790585 + Integer.rotateLeft(458790585, t & 0x1f); break;
            case 3: t += t - first + (acc >> (t & 0x1f)); break;
            default: t = Integer.bitCount(acc) ^ acc;
        }
        // Three rounds that either add a seed-shifted acc to t or XOR t with a mix of acc, seed
        // and t, picked by a signed comparison.
        for (int j = 0; j < 3; j++) {
            if (t - x >= acc) {
                t += acc << (seed & 0x1f);
            } else {
                t ^= (acc ^ t) + (seed ^ acc);
            }
        }
        int u = acc ^ (x ^ x);
        int r = u - (Integer.rotateRight(t, u & 0x1f) + first * u);
        return Integer.rotateLeft(x, 1) ^ r ^ t;
    }

    /**
     * Text hash read last character first. Each character shifts y into x by the character's low
     * five bits, and the last step folds x into acc.
     */
    public int hashTextShifted(String input, int salt) {
        int acc = salt ^ seed;
        int x = 458790571;
        int y = Integer.reverseBytes(acc) ^ 0x1b5896ab;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            x = x - (y ^ y) - (y << (ch & 0x1f));
            for (int j = 0; j < 3; j++) {
                // The same test is repeated for three rounds, but y and seed do not change inside
                // the loop, so all three rounds take the same arm.
                if ((y ^ seed) >= y) {
                    x ^= Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    x -= ((y | acc) ^ y & 0x302) + acc * y;
                }
            }
            // Equivalent to acc ^= acc * (ch + x) under wrapping arithmetic.
            acc ^= ch * acc + acc * x;
        }
        return Integer.rotateLeft(x, 4) ^ acc ^ y;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a packed long, row by row. Jagged rows are
     * fine.
     */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int x = 458790327;
        int y = Integer.reverse(acc) ^ 0x1b5895b7;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // A null row is skipped without changing the state.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    int v = row[k];
                    x = x + ((y << (acc & 0x1f)) - (acc + y) * 93) + (acc ^ acc);
                    y -= seed + x;
                    int j = 1;
                    // The body runs once, with j = 0 inside it, so the acc * j term adds nothing.
                    while (j-- > 0) {
                        acc ^= (acc + x) * 377 + (y - seed);
                        x -= Integer.rotateRight(x, x & 0x1f) - acc * j;
                    }
                    // When y rotated by the value's low five bits equals acc, y is reset from x.
                    // Otherwise acc absorbs shifted and rotated forms of y.
                    if (Integer.rotateLeft(y, v & 0x1f) == acc) {
                        int t = x - x;
                        y = t ^ (x + t) * 877;
                    } else {
                        acc -= (y >> (seed & 0x1f)) - Integer.rotateRight(y, x & 0x1f);
                    }
                }
            }
        }
        // The high word is (rotation of x minus y) XOR acc, and the low word is x.
        return ((long) (Integer.rotateLeft(x, 13) - y ^ acc) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters into segments, last character first, like splitChunks.
     * Joined, the segments spell that prefix reversed.
     */
    public List<String> splitSegments(String text) {
        int acc = seed;
        Integer.reverse(acc);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x = 458790242;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = seed + acc ^ acc - x;
            int j = 4;
            while (j-- > 0) {
                int u = acc ^ Integer.rotateLeft(x, t & 0x1f);
                acc = u + (seed ^ u);
            }
            // Precedence makes the left side (acc | ch) ^ (acc & 0x332), compared as signed with
            // t.
            if (((acc | ch) ^ acc & 0x332) > t) {
                Integer.rotateRight(x, ch & 0x1f);
                Integer.rotateRight(x, seed & 0x1f);
                x = acc + acc;
            } else {
                acc = t >> (acc & 0x1f) ^ ((seed | t) ^ t & 0x1a0);
            }
            int w = t - (x + seed) + ((x + seed) * 203 + ((x | ch) ^ x & 0x113));
            x ^= w >>> (seed & 0x1f) ^ w * seed;
            cur.append(ch);
            // A segment closes when bit 1 of ((rotation of x minus w) XOR acc) is clear. Leftover
            // characters become a final segment.
            if (((Integer.rotateLeft(x, 9) - w ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
