/*
 * A set of deterministic mixing routines that turn ints, int pairs, strings, byte and int arrays,
 * string arrays and string maps into scrambled numbers, strings, chunk lists, counts, buckets and
 * sorted arrays. Every method starts its local state (typically m, acc, base) from the public seed
 * field plus fixed constants, then folds each input element into that state in turn, so later
 * outputs depend on all earlier inputs. No method writes a field, so calls can come in any order,
 * and the same arguments with the same seed give the same result. Array inputs are capped at 32
 * elements, string inputs at 64 characters and generated lists at 64 entries, while maps are
 * walked in full. Null inputs are read as empty.
 */
package app.hash43;

import app.hash49.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state; the only mutable field is seed, which every method reads at entry and
 * some also reread inside their loops.
 */
public final class HashMixer6 {
    public final long baseKey = 976114600L;
    /**
     * Changing seed between calls changes the starting state of every method, so stored outputs
     * only match new outputs computed with the same seed.
     */
    public int seed = 394934;

    /**
     * Builds a rotated and reversed mix r, w, v from a, b and seed, then runs Euclid's algorithm
     * on two positive longs built from |a|, |b| and low bytes of r and w, and XORs that divisor
     * into the mixed bits. Example of the divisor step: A = 12, B = 18 goes (12,18) to (18,12) to
     * (12,6) to (6,0), giving 6.
     */
    public long mixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3a2e5622;
        int k = 976115234;
        // Java precedence makes this ((x | a) ^ (x & 0x1be)), because & binds tighter than ^, and
        // ^ binds tighter than |; the same reading applies to every similar mask expression below.
        if (((x | a) ^ x & 0x1be) > 976115234) {
            k = x + x - ((0x3a2e5622 | y) ^ y & 0x195);
            int z = Integer.reverse(a) ^ k;
            x += y ^ Integer.bitCount(a) ^ z;
        }
        int t = Integer.rotateRight(x, x & 0x1f) ^ k;
        int u = x + ((t | x) ^ t & 0x250);
        int v = Integer.rotateLeft(u, a & 0x1f);
        // With two's-complement wraparound, t - (t + u) always equals -u.
        int w = t - (t + u);
        int r = u + (w >>> (seed & 0x1f) ^ v - v);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 makes A and B at least 1, so the divisor loop never divides by zero. For a = 0 the
        // result A lies in 1..256.
        long A = (Math.abs((long) a) + (r & 255)) + 1;
        long B = (Math.abs((long) b) + (w & 255)) + 1;
        long g = A;
        long h = B;
        // greatest common divisor of A and B
        while (h != 0) { long tmp = g % h; g = h; h = tmp; }
        // g is at least 1 here because both inputs to Euclid's loop were positive.
        return g ^ (r ^ Integer.rotateLeft(w, 12) ^ v);
    }

    /**
     * Returns an array of the same length as the input, capped at 32. Element i is a scramble of
     * input[i] chained through t and u, so it also depends on every earlier element.
     */
    public int[] scrambleInts(int[] input) {
        int s = seed;
        int t = 976115541;
        int u = Integer.reverse(s) ^ 0x3a2e5755;
        // A null input gives an empty array. A longer input is cut to its first 32 elements.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int w = (t | s) ^ s & 0xbb;
            // This loop body runs exactly once (j = 1 only). In it, the shift binds before ^, so
            // the expression is ((w + v) * 375) ^ (s << (seed & 0x1f)).
            for (int j = 1; j > 0; j--) {
                int x = (w + v) * 375 ^ s << (seed & 0x1f);
                w = x ^ (Integer.highestOneBit(x) ^ s);
            }
            // t carries the state forward to the next element; u is then updated from t, so both
            // chains advance once per element.
            t = w + (((w | w) ^ w & 0x71) + (Integer.bitCount(seed) ^ w));
            int k = u & 0x312 ^ (u | seed);
            u = k + (seed * k + (s + t) * 297);
            result[i] = Integer.rotateLeft(t, 18) ^ s ^ u;
        }
        return result;
    }

    /**
     * Derives x from a, b and seed, then runs three subtractive rounds that reuse the same z each
     * time, and returns a rotate/XOR of z, x and the final w.
     */
    public int mixInt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x3a2e5515;
        // Reads as (y >>> (a & 0x1f)) ^ (976114965 - rotateLeft(976114965, seed & 0x1f)), because
        // subtraction binds before the shift and the shift before ^.
        int z = y >>> (a & 0x1f) ^ 976114965 - Integer.rotateLeft(976114965, seed & 0x1f);
        int w = y + ((x | y) ^ x & 0x101);
        // z and seed stay fixed across the three rounds, so only w evolves: w = 2t - z where t = w
        // - (reverse(seed) ^ z).
        for (int i = 0; i < 3; i++) {
            int t = w - (Integer.reverse(seed) ^ z);
            w = t + (t - z);
        }
        return Integer.rotateLeft(z, 13) ^ x ^ w;
    }

    /**
     * Produces running sums: results[i] is the wrapping long total of the per-element 64-bit words
     * for elements 0..i, so the last entry holds the sum of them all. Input is capped at 32
     * elements, and null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x3a2e54e3;
        int u = 976114915;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] results = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int p = ((t | t) ^ t & 0x3da) - (u + s) * 809;
            int q = p - (Integer.highestOneBit(t) ^ p);
            int shift = val & 0x1f;
            t -= s - s - (q >>> shift);
            u = (s + q ^ q) + (t * t - (t + seed) * 585);
            // The low 5 bits of val choose how far u is shifted before its two lowest bits pick
            // one of four updates; >> is arithmetic, so a negative u keeps feeding ones into the
            // selector.
            switch (u >> shift & 3) {
                case 0: u -= val * u ^ seed * s; break;
                case 1: t -= u << (t & 0x1f); break;
                case 2: u -= val + s; break;
                default: u -= (val ^ u) + (Integer.bitCount(seed) ^ s); break;
            }
            // The cast and shift apply to the whole int expression, so its 32 bits become the high
            // half. The mask zero-extends u into the low half, so a negative u cannot set high
            // bits. The combined word is then added to acc with long wraparound.
            acc += (long) (Integer.rotateLeft(u, 7) - t ^ s) << 32 ^ u & 0xffffffffL;
            results[i] = acc;
        }
        return results;
    }

    /**
     * Fills a three-slot table from input and v = seed ^ input, subtracts (slot + v) * 315 from
     * base for each slot, then combines base, w and the input through XOR, rotation and a
     * self-shift.
     */
    public int scrambleOne(int input) {
        int[] t = new int[3];
        int v = seed ^ input;
        int w = Integer.reverseBytes(v) ^ 0x3a2e53dc;
        t[0] = (976114652 + input) * 829;
        t[1] = v * v;
        t[2] = Integer.bitCount(v) ^ 0x3a2e53dc;
        int base = 976114652;
        // Slots are folded in array order. Because each step is a subtraction of an independent
        // term, the order does not change the final base.
        for (int h : t) {
            base -= (h + v) * 315;
        }
        int mixed = base ^ (w - seed ^ (base ^ input));
        int rest = w - (input + v + mixed * v);
        // The sum binds before ^, so this is (rotateLeft(mixed, 4) + (rest - (rest >>> (rest &
        // 0x1f)))) ^ v.
        return Integer.rotateLeft(mixed, 4) + (rest - (rest >>> (rest & 0x1f))) ^ v;
    }

    /**
     * Counts occurrences of derived keys, each a trimmed input string followed by a lowercase hex
     * suffix in 0..1f taken from the evolving state. A LinkedHashMap keeps the order in which keys
     * were first seen. At most 32 strings are read, and a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int m = seed;
        int k = 976115142;
        int base = Integer.reverse(m) ^ 0x3a2e55c6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element contributes hash 0 and an empty text part, so it still produces a key
            // and a count.
            int h = (s == null) ? 0 : s.hashCode();
            int diff = base - (m ^ base);
            int val = Integer.reverseBytes(k) ^ diff ^ k >> (diff & 0x1f);
            // Two rounds, j = 1 then j = 0. Both add to val, and the branch depends on whether k -
            // j <= diff.
            for (int j = 1; j >= 0; j--) {
                if (k - j <= diff) {
                    val += k;
                } else {
                    val += k - seed - (k ^ k);
                }
            }
            base = (diff | val) ^ val & 0x2b1;
            m = val + Integer.rotateLeft(k, h & 0x1f);
            k -= (m + base) * 255;
            // The suffix is 1 or 2 hex digits, so keys from different strings can coincide: "a"
            // with suffix 10 and "a1" with suffix 0 both give "a10", and both count toward the
            // same entry.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 13) - base ^ m) & 0x1f);
            Integer prev = map.get(key);
            // The first sighting stores 1 and each repeat adds 1. A key's position in the map is
            // fixed by its first sighting.
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Turns each of up to 32 input values into a mixed value chained through k, base and m, then
     * sorts those mixed values rather than the inputs. A null input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int m = seed;
        int k = 976114628;
        int base = Integer.reverseBytes(m) ^ 0x3a2e53c4;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Two rounds update either base or k depending on whether base + m is at least 6; the
            // sum is recomputed each round because base can change.
            for (int round = 0; round < 2; round++) {
                int sum = base + m;
                if (sum >= 6) {
                    base ^= (m >>> (base & 0x1f)) - (k + base);
                } else {
                    k = sum * 589;
                }
            }
            k += v + m;
            if (((m | k) ^ m & 0x302) < 26) {
                base = (base + m) * 751 - (k - k);
            } else {
                k += Integer.rotateLeft(m, seed & 0x1f) ^ (seed ^ k);
            }
            int mix = m ^ (k ^ base ^ (k + base) * 503);
            m = mix - (seed * mix ^ mix + mix);
            // The stored value depends on the input only through k, and m carries into the next
            // element.
            vals[i] = Integer.rotateLeft(k, 29) + base ^ m;
        }
        // selection sort
        for (int i = 0; i < vals.length; i++) {
            // Selection sort: each pass finds the extreme of vals[i..] and swaps it into position
            // i. With at most 32 elements, this is at most 496 comparisons.
            int idx = i;
            for (int j = i + 1; j < vals.length; j++) {
                // The comparisons are strict, so among equal values the earliest one is chosen.
                boolean swap = descending ? (vals[j] > vals[idx]) : (vals[j] < vals[idx]);
                if (swap) idx = j;
            }
            int tmp = vals[i];
            vals[i] = vals[idx];
            vals[idx] = tmp;
        }
        return vals;
    }

    /**
     * Maps each of the first 64 characters to one output character in the range 32..95 (space
     * through underscore), so the output has the same length as the capped input. Each character
     * depends on all earlier ones through m, k and base.
     */
    public String hashString(String s) {
        int m = seed;
        int k = 976115416;
        int base = Integer.reverse(m) ^ 0x3a2e56d8;
        if (s == null) s = "";
        // A null string is treated as empty and gives "".
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = m & 0x1f;
            int shifted = m >> shift;
            for (int j = 0; j < 4; j++) {
                base -= Integer.reverse(m) ^ base;
            }
            int mix = base ^ ((base | base) ^ base & 0x1e2) ^ m ^ shifted ^ k;
            base = mix + m;
            int step;
            if (m - m != ch) {
                base -= (seed | mix) ^ mix & 0x229;
                step = (base >>> shift) + (Integer.reverseBytes(m) ^ mix);
            } else {
                step = mix * base;
            }
            m += step;
            k = mix ^ mix << (mix & 0x1f);
            // Masking to 6 bits gives 0..63; adding 32 shifts that into printable ASCII.
            sb.append((char) (((Integer.rotateLeft(k, 31) - base ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex of a
     * mixed int, with the value turned into a string. The suffix depends on the key's hash and on
     * the state left by earlier entries, so the input map's iteration order affects the suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int m = seed;
        int acc = 976114652;
        int base = Integer.reverseBytes(m) ^ 0x3a2e53dc;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as "".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys hash and print as that
            // text. Null values likewise become "null" when stored.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            switch (Integer.rotateLeft(base, m & 0x1f) & 3) {
                case 0: base ^= acc * acc; break;
                case 1: acc ^= m; break;
                case 2: m -= ((base | seed) ^ base & 0xd) + (Integer.lowestOneBit(seed) ^ base); break;
                default: base ^= acc ^ acc; break;
            }
            int t = base + (base - acc ^ (Integer.bitCount(seed) ^ base));
            int u = t ^ (m ^ hk) - (m ^ seed);
            acc ^= u * seed;
            // A left shift by 0..31 bits; high bits of m that are shifted out are lost.
            m <<= acc & 0x1f;
            base = (u ^ Integer.lowestOneBit(seed)) + ((hk | acc) ^ acc & 0x256);
            for (int i = 0; i < 2; i++) {
                acc = (acc ^ Integer.rotateRight(m, m & 0x1f) - (Integer.reverseBytes(base) ^ acc)) + (m - seed);
            }
            // The suffix is 1 to 8 lowercase hex digits. If two entries build the same composite
            // key, the later put replaces the earlier value.
            String composite = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) + base ^ m);
            result.put(composite, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes the string with a key of seedLocal ^ seed, so seedLocal changes the result only
     * through that XOR. Each character updates acc and base and reshapes m, and the result is a
     * rotate/XOR of the three.
     */
    public int hashStringSeeded(String s, int seedLocal) {
        int m = seedLocal ^ seed;
        int base = Integer.bitCount(m) ^ 0x3a2e53c6;
        int acc = 976114630;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read from index len - 1 down to 0, so a long string is hashed as its
            // first 64 characters in reverse, not its last 64.
            char ch = s.charAt(len - 1 - i);
            acc = (acc + ch) * 289 + m - Integer.rotateRight(m, ch & 0x1f);
            base ^= Integer.rotateRight(m, base & 0x1f) ^ ((seed | base) ^ base & 0x3ab);
            int sum = base + m;
            for (int j = 0; j < 3; j++) {
                acc += acc ^ base;
            }
            int t = m + sum * 455;
            m = t + ((acc ^ t) - (Integer.lowestOneBit(acc) ^ acc));
        }
        // An empty or null string skips the loop and returns a value that depends only on
        // seedLocal ^ seed.
        return Integer.rotateLeft(acc, 4) ^ m ^ base;
    }

    /**
     * Like hashString, emits one character in 32..95 per input character, capped at 64; the mixing
     * chains through acc, base and m so each character depends on all earlier ones.
     */
    public String scrambleString(String s) {
        int m = seed;
        int acc = 976115251;
        int base = Integer.reverse(m) ^ 0x3a2e5633;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = m & 0x1f;
            int t = base ^ acc + ch + Integer.rotateLeft(m, shift);
            int mix = t ^ acc - seed;
            // Parsed as ((ch | acc) ^ (acc & 0xda)) >= 18. This signed test picks between
            // recomputing acc from m, seed and mix, or folding mix into itself.
            if (((ch | acc) ^ acc & 0xda) >= 18) {
                acc = (m >>> (seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix))
                        - ((mix + m) * 189 - (Integer.reverseBytes(seed) ^ m));
            } else {
                mix ^= (mix | mix) ^ mix & 0x161;
            }
            switch (((mix | m) ^ mix & 0x365) & 3) {
                case 0: mix += mix ^ mix ^ m * mix; break;
                case 1: acc += mix << shift ^ acc * m; break;
                default: mix = (mix + m) * 487; break;
            }
            acc ^= acc >>> (acc & 0x1f);
            int doubled = acc + acc;
            base = mix - (doubled * 637 - (m ^ m)) ^ doubled;
            // Rotated acc plus base, XOR m, masked to 6 bits and offset by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + base ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after any character
     * where the state test fires. Joining the pieces in order gives back those characters, and a
     * null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int m = seed;
        int base = Integer.reverse(m) ^ 0x3a2e53be;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The constant shift binds before ^, so t = ((m + ch) * 825) ^ (976114622 >> (base &
            // 0x1f)).
            int t = (m + ch) * 825 ^ 976114622 >> (base & 0x1f);
            switch ((Integer.bitCount(976114622) ^ base) & 3) {
                case 0: t += t + t ^ ((base | ch) ^ base & 0xb6); break;
                case 1: t += 976114622 + t; break;
                default: {
                    int u = t + 976114622;
                    base ^= u + u * 101;
                    break;
                }
            }
            int u = t + (t - t);
            m = u ^ (Integer.bitCount(976114622) ^ u);
            // The character is appended before the split test, so every stored piece holds at
            // least one character.
            cur.append(ch);
            // a chunk ends wherever bit 2 of the mixed state is clear
            if (((Integer.rotateLeft(976114622, 30) - base ^ m) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece when the last character did not close one; the length check
        // keeps this from adding an empty string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns up to 64 longs. n both sets the count and is XORed into the starting state, so
     * generateLongs(3) and generateLongs(4) start from different m, and the shorter list need not
     * be a prefix of the longer one.
     */
    public List<Long> generateLongs(int n) {
        int m = seed ^ n;
        int base = Integer.reverse(m) ^ 0x3a2e56fd;
        List<Long> res = new ArrayList<>();
        // Negative n gives an empty list, and n above 64 gives 64 entries.
        int max = Math.min(64, Math.max(0, n));
        int s = 976115453;
        for (int i = 0; i < max; i++) {
            s = s ^ (m >> (m & 0x1f) ^ (s + m) * 517) ^ base * m + (m ^ base);
            int j = 3;
            do {
                if (Integer.rotateLeft(base, base & 0x1f) <= m) {
                    m = (m + base) * 915 ^ base + i;
                } else {
                    base ^= Integer.highestOneBit(base) ^ s;
                }
            } while (--j > 0);
            base ^= m - m;
            int sh = base & 0x1f;
            // Masking with 3 yields only 0..3, so one of the four numbered cases handles every
            // value.
            switch (Integer.rotateRight(base, sh) & 3) {
                case 0: s += base + base - (base + i) * 59; break;
                case 1: m ^= (s << (seed & 0x1f)) - (base + m); break;
                case 2: s += Integer.rotateLeft(s, sh) + s * m; break;
                case 3: s = s + m - ((s | base) ^ base & 0x36e); break;
                default: base -= m - base ^ (s ^ s); break;
            }
            // Packs a 64-bit result: the high half comes from rotated s XOR m XOR base, and the
            // low half is s zero-extended. XORing these keeps the low half equal to s.
            long hi = (long) (Integer.rotateLeft(s, 14) ^ m ^ base) << 32;
            long lo = s & 0xffffffffL;
            res.add(hi ^ lo);
        }
        return res;
    }

    /**
     * Reads the first 64 characters from last to first and cuts pieces on a state test. The pieces
     * therefore hold reversed text in reversed order: "abc" yields pieces that concatenate to
     * "cba".
     */
    public String[] splitReversedChunks(String s) {
        int m = seed;
        int acc = 976115563;
        int base = Integer.reverse(m) ^ 0x3a2e576b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Three rounds (j = 3, 2, 1) each update either base or m, depending on whether acc *
            // j < m with int wraparound.
            char ch = s.charAt(len - 1 - i);
            int j = 3;
            do {
                if (acc * j < m) {
                    base += base << (seed & 0x1f) ^ m + m;
                } else {
                    m += ((m | m) ^ m & 0x243) + (base + j) * 605;
                }
            } while (--j > 0);
            int diff = base - m;
            int mix = base ^ (m ^ ch) - (diff >>> (base & 0x1f));
            acc = diff + (mix >>> (diff & 0x1f));
            base = mix + Integer.rotateLeft(acc, seed & 0x1f);
            cur.append(ch);
            // A piece closes when bit 2 of the combined state is clear; the character was already
            // appended, so pieces are never empty.
            if (((Integer.rotateLeft(acc, 1) - base ^ m) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f, like countStrings but through a different
     * state chain (m, acc, base). Insertion order is kept, and at most 32 strings are read.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int m = seed;
        int acc = 976114735;
        int base = Integer.reverseBytes(m) ^ 0x3a2e542f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            m += (m + seed) * 53 - (m - base);
            switch (acc >> (seed & 0x1f) & 3) {
                case 0: m = (base | base) ^ base & 0x2a9; break;
                case 1: acc = acc - m ^ m >>> (m & 0x1f); break;
                case 2: m -= Integer.lowestOneBit(h) ^ base ^ seed * base; break;
                default: acc -= Integer.lowestOneBit(acc) ^ base; break;
            }
            int t = acc & 0x1b5 ^ (acc | base);
            int hm = h ^ m;
            acc = t - (hm ^ (t + seed) * 963);
            int u = base ^ ((acc | seed) ^ acc & 0x301 ^ ((acc | seed) ^ acc & 0x61));
            base = u - (seed + u);
            // The suffix is the low 5 bits of the mixed state, so the same string can land under
            // different keys at different positions in the array.
            String mixed = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + base ^ m) & 0x1f);
            Integer prev = map.get(mixed);
            map.put(mixed, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Mixes a with seed into m, t and base, runs two accumulation rounds on acc, and returns an
     * XOR/rotate of t, acc and base.
     */
    public int mixIntOnce(int a) {
        int m = seed ^ a;
        int base = Integer.reverse(m) ^ 0x3a2e5523;
        int acc = 976114979;
        int t = m * a + (976114979 - seed);
        Integer.lowestOneBit(a);
        // Each round adds base rotated by acc's own low 5 bits plus (t - acc), so the rotation
        // amount changes between the two rounds.
        for (int j = 0; j < 2; j++) {
            acc += Integer.rotateLeft(base, acc & 0x1f) + (t - acc);
        }
        return t + acc ^ t ^ Integer.rotateLeft(acc * seed, 12) ^ base;
    }

    /**
     * Builds a new MixHasher5 on each call and uses its mixSingle(a) result as helper; every later
     * step depends on a only through helper and on this object's seed.
     */
    public int hashWithHelper(int a) {
        MixHasher5 hasher = new MixHasher5();
        // helper feeds both the starting state and the final rotation amount.
        int helper = hasher.mixSingle(a);
        int m = seed ^ helper;
        int base = Integer.bitCount(m) ^ 0x3a2e55c8;
        int acc = 976115144;
        int s1 = m ^ base ^ (base + helper) * 195;
        int s2 = (base + seed) * 415 - (Integer.highestOneBit(976115144) ^ 0x3a2e55c8);
        for (int j = 1; j >= 0; j--) {
            if ((Integer.lowestOneBit(s2) ^ s2) == 17) {
                acc = (s1 + s1) * 675 + ((s2 | s2) ^ s2 & 0xaa);
            } else {
                s2 += (Integer.reverseBytes(seed) ^ s2) - (s2 - j);
            }
        }
        // Only the low 5 bits of helper set the rotation, so helpers that differ only above bit 4
        // rotate acc by the same amount.
        int rot = helper & 0x1f;
        int t = acc ^ Integer.rotateRight(acc, rot) + Integer.rotateLeft(acc, rot);
        return Integer.rotateLeft(t - (s2 + s2 - ((seed | t) ^ t & 0xee)), 14) ^ s1 ^ s2;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, driven by acc and base,
     * which carry across characters.
     */
    public String hashChars(String s) {
        int acc = 976115093;
        int base = Integer.reverseBytes(seed) ^ 0x3a2e5595;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            acc -= Integer.highestOneBit(acc) ^ base;
            int mul = (seed + acc) * 881;
            int mix = base - ((acc | base) ^ acc & 0x24e);
            int diff = mul - (Integer.rotateRight(mix, mul & 0x1f) + (acc + mix) * 249);
            // Four rounds either XOR in acc and the character or add a rotation of acc. Because
            // mix changes each round, the branch can switch partway through.
            for (int j = 0; j < 4; j++) {
                if (mix + diff >= 30) {
                    mix ^= acc ^ ch;
                } else {
                    mix += Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
            base = mix - ((diff | diff) ^ diff & 0x314);
            // Uses diff rather than m as the final XOR term, which keeps the offset form ((...) &
            // 0x3f) + 32.
            sb.append((char) (((Integer.rotateLeft(acc, 14) + base ^ diff) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles up to 32 bytes under the key seedLocal ^ seed. The output has the same length as
     * the capped input, and each byte depends on all earlier ones through m, acc and base.
     */
    public byte[] scrambleBytes(byte[] arr, int seedLocal) {
        int m = seedLocal ^ seed;
        int base = Integer.reverse(m) ^ 0x3a2e53af;
        int acc = 976114607;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            // The byte is sign-extended when promoted to int, so (byte) -1 adds -1, not 255.
            int t = base + (b + m + (base + base));
            acc = (acc - (base ^ base) ^ ((base | seed) ^ base & 0xa)) + (t - t);
            m -= acc * acc + (acc + acc);
            int d = m - seed;
            base = d + Integer.rotateLeft(d, d & 0x1f);
            Integer.rotateLeft(base, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                m -= (base | base) ^ base & 0x377;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) ^ m ^ base);
        }
        return out;
    }

    /**
     * Converts each of up to 32 inputs into a mixed value chained through s, acc and base, then
     * insertion-sorts those mixed values. Example of the sort for [3, 1, 2] ascending: 1 shifts 3
     * right giving [1, 3, 2], then 2 shifts 3 right giving [1, 2, 3].
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int s = seed;
        int acc = 976114824;
        int base = Integer.reverse(s) ^ 0x3a2e5488;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int sum = s + v;
            int mix = acc ^ (sum * 247 ^ (seed + acc) * 993);
            for (int j = 0; j < 2; j++) {
                // Compares the masked s value with base. base changes inside the loop, so the
                // second round can take the other branch.
                if (((s | seed) ^ s & 0x1f9) != base) {
                    base -= mix * mix;
                } else {
                    base = (base + seed) * 743;
                }
            }
            for (int j = 0; j < 2; j++) {
                mix -= Integer.rotateLeft(base, s & 0x1f) != s ? (seed ^ base) + sum * 397 : s * s - (base >>> (mix & 0x1f));
            }
            base = ((base | mix) ^ mix & 0xc2) - (Integer.reverseBytes(mix) ^ s);
            s ^= (base >> (seed & 0x1f)) - (s << (base & 0x1f));
            acc = mix - ((Integer.bitCount(v) ^ mix) - (seed + s));
            res[i] = Integer.rotateLeft(acc, 28) - base ^ s;
        }
        // Insertion sort over the derived values. Strict comparisons stop at equal elements, so
        // equal values keep their relative order.
        for (int i = 1; i < len; i++) {
            int v = res[i];
            int j = i - 1;
            // Elements are shifted right while they are on the wrong side of v, which opens a gap
            // for v.
            while (j >= 0 && (descending ? (res[j] < v) : (res[j] > v))) {
                res[j + 1] = res[j];
                j--;
            }
            // j + 1 is the gap left after the last shift; it is 0 when v belongs at the front.
            res[j + 1] = v;
        }
        return res;
    }

    /**
     * Produces one mixed int per input element, capped at 32. The values are chained through s,
     * acc and base, so each output reflects every earlier element.
     */
    public int[] transformInts(int[] arr) {
        int s = seed;
        int acc = 976115007;
        int base = Integer.reverse(s) ^ 0x3a2e553f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mix = s + (acc + acc) * 647;
            for (int j = 0; j < 4; j++) {
                // With a positive seed this holds only when seed + base wraps past
                // Integer.MAX_VALUE; with seed 0 it always holds.
                if (seed + base <= base) {
                    acc = acc & 0x358 ^ (acc | base);
                } else {
                    acc = base - mix - (acc & 0x46 ^ (acc | mix));
                }
            }
            for (int j = 0; j < 3; j++) {
                if ((mix + mix) * 331 >= mix) {
                    mix ^= ((base | acc) ^ base & 0x3c4) - (acc >>> (seed & 0x1f));
                } else {
                    acc += base - base ^ base * base;
                }
            }
            s = Integer.rotateRight(mix - (mix ^ acc ^ (base + seed) * 661), seed & 0x1f) ^ (acc ^ base);
            // The arithmetic shift keeps base's sign, so base shrinks toward zero (or toward -1)
            // by a seed-dependent fraction each element.
            base -= base >> (seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 26) - base ^ s;
        }
        return out;
    }

    /**
     * Uses the same structure as mixLong: mix a, b and seed into base, y and mix, then XOR a
     * Euclid divisor of two positive longs into the mixed bits.
     */
    public long mixLongAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3a2e5453;
        int s = 976114771;
        int base = x + ((Integer.highestOneBit(y) ^ y) - ((y | y) ^ y & 0x2d6)) + 94018094;
        // base ^ base is 0, so this branch runs exactly when base is non-negative.
        if ((base ^ base) <= base) {
            y ^= Integer.rotateRight(976114771, seed & 0x1f);
            s = (base | y) ^ base & 0x2b1;
        } else {
            base ^= 0x3a2e5453;
        }
        int mix = s + (s + y ^ ((s | s) ^ s & 0x9c));
        // The long widening and +1 keep A and B at 1 or more, so the divisor loop terminates.
        long A = (Math.abs((long) a) + (base & 255)) + 1;
        long B = (Math.abs((long) b) + (mix & 255)) + 1;
        long g = A;
        long h = B;
        while (h != 0) { long t = g % h; g = h; h = t; }
        return g ^ (base ^ Integer.rotateLeft(mix, 31) - y);
    }

    /**
     * Reads the first 64 characters in reverse and cuts pieces wherever bit 2 of the combined
     * state is clear. Joining the pieces gives those characters reversed.
     */
    public String[] chunkByHash(String s) {
        int m = seed;
        Integer.reverseBytes(m);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 976115190;
        for (int i = 0; i < len; i++) {
            // The character is multiplied into p before anything else, so a NUL character makes p
            // zero for this step.
            char ch = s.charAt(len - 1 - i);
            int p = acc * ch;
            int t = 2;
            do {
                int q = m ^ p * p;
                m = q - ((seed | q) ^ q & 0x99);
            } while (--t > 0);
            int b = p ^ (Integer.reverseBytes(acc) ^ p) - ((seed | p) ^ p & 0x2ba);
            switch ((acc + b) * 937 & 3) {
                case 0: m -= acc * b + acc * acc; break;
                case 1: m -= (acc | m) ^ acc & 0x18f; break;
                default: acc ^= (acc | acc) ^ acc & 0x3dd; break;
            }
            acc ^= Integer.rotateRight(m, acc & 0x1f) + seed * b;
            cur.append(ch);
            // The cut test is made after the character has been appended, so no piece is empty.
            // The tail is added after the loop only if it is non-empty.
            if (((Integer.rotateLeft(acc, 23) ^ m ^ b) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Fills 16 counters while walking the first 64 characters in reverse. Each character adds 1 to
     * 4 to one counter, so the counters sum to between len and 4 * len. A null or empty string
     * gives all zeros.
     */
    public int[] histogramBuckets(String s) {
        int m = seed;
        int acc = 976115145;
        int base = Integer.reverse(m) ^ 0x3a2e55c9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // The array always has 16 slots, whatever the input length.
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = m - (base - seed ^ Integer.rotateRight(m, m & 0x1f));
            acc -= base ^ ch ^ acc * ch;
            int u = t + ((t | acc) ^ t & 0x240);
            m = u ^ ((u | acc) ^ u & 0x3b3);
            switch (acc << (base & 0x1f) & 3) {
                case 0: m ^= (m + m) * 795 ^ ((acc | m) ^ acc & 0x1f4); break;
                case 1: m -= (base << (ch & 0x1f)) + ((ch | acc) ^ acc & 0x34d); break;
                case 2: acc -= (m | acc) ^ m & 0x2d9; break;
                case 3: base = Integer.rotateRight(base, m & 0x1f) - (base ^ seed); break;
                default: acc -= (ch + acc) * 315; break;
            }
            // Clearing the sign bit before % 16 keeps the index in 0..15. The increment is (base &
            // 3) + 1, using base after this character's update.
            buckets[((Integer.rotateLeft(acc, 15) - base ^ m) & 0x7fffffff) % 16] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters with the key seedLocal ^ seed. Each character updates base,
     * then conditionally acc, then m, and the result combines all three.
     */
    public int hashStringWith(String s, int seedLocal) {
        int m = seedLocal ^ seed;
        int base = Integer.bitCount(m) ^ 0x3a2e5674;
        int acc = 976115316;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            base = base & 0x3c0 ^ (base | ch);
            int hash = m + ((seed ^ m) + (acc + ch));
            int t = hash - Integer.rotateRight(hash, ch & 0x1f);
            int u = t - ((Integer.lowestOneBit(base) ^ acc) - (t - seed));
            // When sel is 0, acc keeps its value for this character. sel 1 uses a self-rotation of
            // u, and sel 2 or 3 uses the subtract/shift form.
            int sel = (Integer.lowestOneBit(acc) ^ acc) & 3;
            if (sel != 0) {
                acc = (sel != 1 ? u - base ^ acc >> (base & 0x1f) : Integer.rotateRight(u, u & 0x1f)) ^ acc;
            }
            m = base - acc ^ Integer.rotateLeft(base, base & 0x1f);
        }
        return Integer.rotateLeft(acc, 1) + base ^ m;
    }

    /**
     * Like generateLongs: n caps the count at 0..64 and also seeds m, and each entry packs two
     * 32-bit halves derived from s, m and base.
     */
    public List<Long> generateMixedLongs(int n) {
        int m = seed ^ n;
        int base = Integer.reverse(m) ^ 0x3a2e54ab;
        List<Long> res = new ArrayList<>();
        // Negative n yields an empty list.
        int max = Math.min(64, Math.max(0, n));
        int s = 976114859;
        for (int i = 0; i < max; i++) {
            m ^= (s ^ s) + (base - seed);
            Integer.highestOneBit(s);
            for (int j = 0; j < 2; j++) {
                s += Integer.rotateLeft(m, s & 0x1f) - m * s;
            }
            base = ((m | m) ^ m & 0x1a4) - Integer.rotateLeft(s, seed & 0x1f);
            s += base * s ^ s + base;
            // The high half is rotated s ^ m ^ base, and the low half is s zero-extended.
            long hi = (long) (Integer.rotateLeft(s, 20) ^ m ^ base) << 32;
            long lo = s & 0xffffffffL;
            res.add(hi ^ lo);
        }
        return res;
    }

    /**
     * Mixes a, b and seed, then combines the Euclid divisor of two positive longs with t, s and u.
     * After the loop, mix = s * a using s rotated once, while s itself has been rotated twice by
     * seed & 0x1f.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3a2e5722;
        int s = 976115490;
        int mix = y + (x + y ^ (Integer.bitCount(x) ^ 0x3a2e5722));
        // Each round assigns mix afresh, so only the second round's product survives.
        for (int i = 0; i < 2; i++) {
            mix = s * a;
            s = Integer.rotateLeft(s, seed & 0x1f);
        }
        int doubled = mix + mix;
        int t = x + (seed + doubled) * 887;
        int u = doubled - (t ^ s);
        // As in the other long mixers, widening to long and adding 1 keep both operands positive
        // for the divisor loop.
        long A = (Math.abs((long) a) + (t & 255)) + 1;
        long B = (Math.abs((long) b) + (s & 255)) + 1;
        long g = A;
        long h = B;
        while (h != 0) { long tt = g % h; g = h; h = tt; }
        return g ^ (t ^ Integer.rotateLeft(s, 12) - u);
    }

    /**
     * Scrambles up to 32 bytes under the key seedLocal ^ seed, with a different state chain from
     * scrambleBytes. Output byte i depends on all bytes 0..i.
     */
    public byte[] scrambleBytesKeyed(byte[] arr, int seedLocal) {
        int m = seedLocal ^ seed;
        int base = Integer.reverseBytes(m) ^ 0x3a2e5619;
        int acc = 976115225;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int t = base - (((acc | acc) ^ acc & 0x18f) - (base << (base & 0x1f)));
            int u = acc - (((b | m) ^ m & 0x2f6) + (t ^ seed));
            acc = u ^ (t + seed) * 361 - (t + u);
            base = t ^ seed * t;
            // Three rounds (j = 3, 2, 1). Each round adds shift ^ add to base, with both terms
            // chosen by comparing (base + j) * 167 against m.
            int j = 3;
            do {
                int shift;
                int add;
                if ((base + j) * 167 > m) {
                    shift = Integer.rotateRight(m, m & 0x1f);
                    add = (seed | acc) ^ acc & 0x5d;
                } else {
                    shift = acc << (j & 0x1f);
                    add = base >>> (acc & 0x1f);
                }
                base += shift ^ add;
            } while (--j > 0);
            m ^= Integer.rotateLeft(m, acc & 0x1f);
            int chosen = Integer.rotateLeft(acc, 26) + base ^ m;
            // Only the low 8 bits of chosen are kept.
            out[i] = (byte) chosen;
        }
        return out;
    }

    /**
     * Copies entries into an insertion-ordered map keyed by prefix + key + hex of a mixed int. The
     * state (m, acc, base) carries from one entry to the next, so the order of entries affects
     * every later suffix.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int m = seed;
        int acc = 976114748;
        int base = Integer.reverseBytes(m) ^ 0x3a2e543c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            m += acc + base;
            acc = ((base | base) ^ base & 0x2ee) + (((seed | m) ^ m & 0x272 | m) ^ m & 0x204);
            // Masking with 3 gives 0..3, so one of the four numbered cases always applies.
            switch (Integer.rotateRight(acc, acc & 0x1f) & 3) {
                case 0: acc = m * base; break;
                case 1: m ^= Integer.rotateRight(base, m & 0x1f) ^ m * acc; break;
                case 2: acc = base * hk ^ acc; break;
                case 3: m -= m + base - (seed ^ acc); break;
                default: m ^= (seed + acc) * 607 - (base ^ m); break;
            }
            int t = base - (base - base);
            base = t + ((Integer.reverse(t) ^ acc) + (acc >>> (hk & 0x1f)));
            // The suffix is 1 to 8 lowercase hex digits; a repeated composite key keeps the later
            // value.
            String mixed = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - base ^ m);
            result.put(mixed, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Folds four derived words into x, builds u and v, and XORs a Euclid divisor of two positive
     * longs into the combined bits.
     */
    public long mixLongWithCounter(int a, int b) {
        int[] parts = new int[4];
        int x = a ^ b ^ seed;
        int y = 0x3a2e56cb ^ Integer.bitCount(x);
        int mix = y * a + Integer.rotateRight(x, x & 0x1f);
        int t = mix - y ^ y + a;
        int sum = mix + t;
        parts[0] = sum * 699;
        parts[1] = sum;
        parts[2] = x - mix;
        parts[3] = t * x;
        // Each step adds highestOneBit(p) ^ x to x. The single set bit of p (or none when p is 0)
        // therefore nudges x while x roughly doubles.
        for (int p : parts) {
            x += Integer.highestOneBit(p) ^ x;
        }
        int u = t + Integer.rotateLeft(x, mix & 0x1f);
        int v = x - (((mix | a) ^ mix & 0x32c) + Integer.rotateLeft(mix, a & 0x1f));
        // The long widening and +1 keep both operands at 1 or more, so the divisor loop ends.
        long A = (Math.abs((long) a) + (v & 255)) + 1;
        long B = (Math.abs((long) b) + (mix & 255)) + 1;
        long g = A;
        long h = B;
        while (h != 0) { long tt = g % h; g = h; h = tt; }
        return g ^ (v ^ Integer.rotateLeft(mix, 21) - u);
    }

    /**
     * Builds prefix + key + hex suffix entries in an insertion-ordered map. Null map and prefix
     * are handled as in prefixKeys, and m and base carry from entry to entry.
     */
    public Map<String, String> prefixKeysFixed(Map<String, String> map, String prefix) {
        int m = seed;
        int base = Integer.reverseBytes(m) ^ 0x3a2e5484;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        // String.valueOf turns a null key into "null" before hashing.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = base - (k.hashCode() + base);
            int t = hk ^ (hk + m) * 921;
            Integer.lowestOneBit(976114820);
            for (int j = 0; j < 4; j++) {
                t = (seed + 976114820) * 147;
            }
            m += ((0x3a2e5484 | seed) ^ 0x84) + (m - t);
            base = t - (m - m - (seed ^ m));
            // A repeated composite key overwrites the earlier value, and the map's size can shrink
            // accordingly.
            String mixed = prefix + k + Integer.toHexString(Integer.rotateLeft(976114820, 27) + base ^ m);
            result.put(mixed, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Mixes a with seed into m, base and tmp. A branch on base * seed versus tmp then updates acc
     * and base or adjusts tmp, and sel (acc's two low bits after masking) decides whether picked
     * gets the extra shifted term.
     */
    public int mixSingle(int a) {
        int m = a ^ seed;
        int base = Integer.reverse(m) ^ 0x3a2e5789;
        int acc = 976115593;
        int tmp = m ^ (976115593 + m) * 93;
        if (base * seed != tmp) {
            acc = Integer.lowestOneBit(976115593) ^ base;
            base ^= Integer.reverse(acc) ^ acc;
        } else {
            tmp += (tmp >>> (base & 0x1f)) - Integer.rotateRight(base, seed & 0x1f);
        }
        int shift = acc & 0x1f;
        int mix = base ^ (base << shift ^ tmp - acc);
        // The mask makes sel 0..3. Only 2 and 3 take the extended formula below, while 0 and 1 use
        // acc directly.
        int sel = ((acc | acc) ^ acc & 0x26) & 3;
        int last = seed + mix;
        // >> is arithmetic, so a negative inner value fills ones from the top as it shifts.
        int picked = sel != 0 && sel != 1 ? acc + ((tmp ^ ((mix + seed) * 595 ^ (acc + mix) * 131)) >> shift) : acc;
        return Integer.rotateLeft(picked, 11) - mix ^ last;
    }

    /**
     * Splits the first 64 characters into pieces, closing a piece when bits 0 and 2 of the
     * combined state are both clear. Joining the pieces gives back those characters.
     */
    public String[] splitByFiveMask(String s) {
        int m = seed;
        Integer.bitCount(m);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 976115362;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            m -= m ^ m;
            int t = seed * m - (acc - acc);
            int shift = ch & 0x1f;
            acc = t >>> (acc - Integer.rotateLeft(acc, shift) & 0x1f);
            // acc - acc is 0, so this branch runs exactly when t is zero.
            if (acc - acc == t) {
                int u = m - (m >> (m & 0x1f));
                m = u + (u - seed + ((seed | acc) ^ acc & 0x134));
            } else {
                t += acc << shift ^ m - t;
            }
            cur.append(ch);
            // The mask 5 tests bits 0 and 2 together. The character was appended first, so pieces
            // are never empty.
            if (((Integer.rotateLeft(acc, 21) - t ^ m) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Groups up to 32 values into buckets 0..11. Each stored value is v ^ base, not v, and the
     * TreeMap returns the buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int m = seed;
        int base = Integer.reverse(m) ^ 0x3a2e53b5;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // Only buckets that received a value appear as keys. Within a bucket, the list keeps input
        // order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.rotateLeft(base, base & 0x1f);
            base = (Integer.reverse(976114613) ^ m) + 1163021694;
            m = m + (base << (seed & 0x1f)) + 976114613 * base;
            // Clearing the sign bit before % 12 keeps the bucket in 0..11.
            int b = ((Integer.rotateLeft(976114613, 3) ^ m ^ base) & 0x7fffffff) % 12;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            // base is the value computed for this element, so recovering v needs the same base
            // sequence.
            list.add(v ^ base);
        }
        return map;
    }

    /**
     * Walks up to 32 positions and returns the index of the last one whose state test equals
     * target, or -1 when none match or values is null or empty.
     */
    public int findMatchingIndex(int[] values, int target) {
        int m = seed ^ target;
        Integer.reverse(m);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;
        // The loop never breaks, so a later match replaces an earlier one.
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int val = (m + 976115287) * 661 ^ Integer.rotateLeft(m, m & 0x1f);
            for (int j = 0; j < 2; j++) {
                int t = m - (val + val) * 715;
                m = t ^ (Integer.rotateLeft(976115287, val & 0x1f) ^ t - j);
            }
            m += seed + m;
            // The shift binds before ^, so the right part is val ^ (val << 23).
            if ((Integer.rotateLeft(976115287, 23) ^ m ^ (val ^ val << 23)) == target) {
                res = i;
            }
        }
        return res;
    }
}
