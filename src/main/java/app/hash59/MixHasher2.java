/*
 * Deterministic mixing routines that turn ints, longs, doubles, byte arrays, strings, string maps
 * and int matrices into hash words, packed longs, bucket maps, count maps, split string lists or
 * scaled copies. Every method builds its working state from the public seed field plus fixed
 * constants. Where there are elements, it steps that state once per element and reads the output
 * from it. No method writes seed, so results depend only on the arguments and the seed at call
 * time, and calls may come in any order. Null inputs are treated as empty; array inputs are capped
 * at 32 elements and strings at 64 characters. Several methods pack two 32-bit words into a long,
 * masking the low word so that its sign bit does not spread into the high word.
 */
package app.hash59;

import app.hash123.MixHasher4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing and aggregation helpers driven by a fixed seed.
 */
public final class MixHasher2 {
    public final long salt;
    /**
     * Every method reads this at call time and none writes it, so assigning a new value changes
     * every later result. With the initial 90778, seed & 31 is 26, which is the shift or rotate
     * distance wherever the code takes seed & 31.
     */
    public int seed = 90778;

    public MixHasher2() {
        this.salt = 812639943L;
    }

    /**
     * Mixes one int with seed into a 32-bit word in a single pass. The values x, k and the
     * three-round fold of n feed m, and the result xors h, a mask of h and a rotated m plus j.
     */
    public int mixInt(int value) {
        int x = value ^ seed;
        int r = Integer.reverseBytes(x);
        int n = 812640222;
        int k = r ^ 0x306fe7de;
        int rounds = 3;
        do {
            int y = n - value;
            // Arithmetic shift by the low five bits of y: y = 35 gives 35 & 31 = 3 and 35 >> 3 =
            // 4. A negative y stays negative.
            n = y >> (y & 31);
        } while (--rounds > 0);
        int m = n + (k + x) * 889;
        int shift = m & 31;
        int j = (x >> (value & 31)) + (x >>> shift);
        // Addition and multiplication bind tighter than ^, so this is x ^ (m + value + 2 * m *
        // 687), not (x ^ m) + ....
        int t = x ^ m + value + (m + m) * 687;
        // Parsed as (value + j - t * t) ^ t.
        int h = value + j - t * t ^ t;
        Integer.rotateRight(h, shift);
        for (int i = 0; i < 4; i++) {
            h += (seed + m) * 605 ^ h + seed;
        }
        // & and + bind tighter than ^. Since h | h is h, the middle term is h ^ (h & 0x3a0), and
        // the last term is rotateLeft(m, 18) + j.
        return h ^ ((h | h) ^ h & 0x3a0) ^ Integer.rotateLeft(m, 18) + j;
    }

    /**
     * Starts from the word a fresh MixHasher4 gives for value, then mixes it with seed. The branch
     * chooses between a rotated update of d and adding helper into b.
     */
    public int hashIntWithHelper(int value) {
        int helper = new MixHasher4().mixCheck(value);
        int b = seed ^ helper;
        int c = 0x306fe9f7 ^ Integer.reverse(b);
        int d = seed + c;
        if ((Integer.lowestOneBit(c) ^ d) < c) {
            int rot = Integer.rotateLeft(b, c & 31);
            d = ((d + seed) * 143 ^ rot) - (Integer.lowestOneBit(c) ^ b);
        } else {
            b += helper;
        }
        for (int i = 0; i < 4; i++) {
            d -= (c + c) * 503;
            // c + (d - c) equals d even when the subtraction wraps, so after each pass c holds the
            // new d.
            c += d - c;
        }
        int e = c + Integer.rotateRight(c, helper & 31);
        // d - (d - helper) is helper under wrapping arithmetic, so the first term is helper
        // rotated left by 22.
        return Integer.rotateLeft(d - (d - helper), 22) ^ b ^ e;
    }

    /**
     * Folds up to 32 longs, read last to first, into a packed long. Each long is folded to an int,
     * a two-bit selector picks one of four updates, and accum and h carry the state forward. Null
     * or empty input returns the word built from the initial state.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x306fe7ec;
        int accum = 812640236;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Walks the input from the last element to the first.
        for (int i = 0; i < n; i++) {
            long vv = values[n - 1 - i];
            // Xors the high half into the low half: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (vv ^ (vv >>> 32));
            int u = h + accum;
            int r = u & 31;
            int s = (accum ^ (u + accum ^ Integer.rotateRight(u, r)))
                    - ((seed + acc) * 637 ^ (Integer.highestOneBit(acc) ^ u));
            // >> binds tighter than &, so sel is (u >> r) & 3, a value from 0 to 3.
            int sel = u >> r & 3;
            if (sel == 0) {
                u ^= (u - s) - (s + u) * 203;
            } else if (sel == 1) {
                acc ^= (s ^ s) + (Integer.bitCount(seed) ^ s);
            } else if (sel == 2) {
                acc -= u - folded ^ acc - acc;
            } else if (sel == 3) {
                u ^= Integer.rotateLeft(s, acc & 31) - (acc >> (s & 31));
            } else {
                u -= (seed | acc) ^ acc & 0x25f;
            }
            accum = s ^ ((s | acc) ^ s & 0x36) - (acc ^ acc);
            h = u ^ Integer.rotateLeft(u, accum & 31) - ((acc | acc) ^ acc & 0x2ad);
        }
        // The high word is rotateLeft(accum, 29) ^ acc ^ h and the low word is accum. The
        // 0xFFFFFFFFL mask stops sign extension: an unmasked accum of -1 would set all 64 bits and
        // flip the high word.
        return (long) (Integer.rotateLeft(accum, 29) ^ acc ^ h) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Same packed-long shape as hashLongs, but it reads the first 32 longs in order. One branch
     * reseeds h and acc from seed alone, dropping the state built so far.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x306fe944;
        int acc = 812640580;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long w = values[i];
            int x = (int) (w ^ (w >>> 32));
            acc ^= acc >> (h & 31);
            int u = s - (Integer.rotateRight(acc, acc & 31) + h * h);
            s = u + (acc + h + (u + x));
            h ^= (acc + s) * 651 - Integer.rotateRight(s, seed & 31);
            // Signed test on acc shifted left by the low five bits of x. A shift that sets the
            // sign bit makes the value negative and sends it to the else branch.
            if ((acc << (x & 31)) > 15) {
                h = (acc + seed) * 761;
                acc = Integer.rotateLeft(h, seed & 31) ^ (h >> (h & 31));
            } else {
                s ^= (h | acc) ^ h & 0x11b;
            }
        }
        // - binds tighter than ^, so the high word is (rotateLeft(acc, 13) - h) ^ s. The low word
        // is acc, masked on the next line.
        long out = ((long) (Integer.rotateLeft(acc, 13) - h ^ s)) << 32;
        out = out ^ (acc & 0xFFFFFFFFL);
        return out;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input's iteration order. Each key is rebuilt
     * as prefix + key + a hex suffix taken from a running state that also mixes in each key's
     * hashCode. Null input gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int s = seed, h = Integer.reverseBytes(s) ^ 0x306fea8a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and values get the same treatment on
            // the put. If two rebuilt keys come out equal, the later put replaces the earlier
            // value.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = s - (s + seed + (s + s) * 909);
            // The selector is 0 to 3. Values 2 and 3 both fall to default, which resets h from the
            // key's hashCode.
            switch ((t ^ seed) & 3) {
                case 0:
                    t -= h ^ 0x306fea8a;
                    break;
                case 1:
                    break;
                default:
                    h = Integer.rotateRight(812640906, kh & 31) ^ seed * 812640906;
                    break;
            }
            int g = h ^ (h >> (t & 31) ^ ((h | t) ^ h & 0x1b9));
            s = t - (812640906 + t);
            int u = g >> 10;
            int m = g ^ (u ^ (g + seed) * 243);
            h = 812640906 - m ^ seed + m;
            // toHexString prints the word unsigned, in lowercase, without leading zeros, so the
            // suffix is 1 to 8 characters: 255 gives ff and -1 gives ffffffff.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(812640906, 11) - h ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0..64. The unclamped count
     * is mixed into h, so counts 64 and 100 both give 64 entries but different values.
     */
    public List<Long> generateLongList(int count) {
        int h = seed ^ count;
        int q = Integer.reverseBytes(h) ^ 0x306fe9da;
        int state = 812640730;
        List<Long> result = new ArrayList<Long>();
        // A negative count yields an empty list.
        int bound = Math.max(0, count);
        bound = Math.min(64, bound);
        for (int i = 0; i < bound; i++) {
            // rev counts down from bound - 1 to 0 and feeds the state updates.
            int rev = bound - 1 - i;
            q = (Integer.reverse(q + ((state ^ state) - (h ^ state))) ^ state) - (Integer.reverse(h) ^ h);
            state ^= (h | rev) ^ h & 0xca ^ Integer.rotateRight(h, q & 31);
            for (int j = 0; j < 2; j++) {
                q += Integer.bitCount(seed) ^ q;
            }
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(q, state & 31) < h) {
                    q += (q + rev) * 913;
                } else {
                    q ^= seed + state;
                }
            }
            // The high word is (rotateLeft(state, 2) + q) ^ h and the low word is state, masked
            // against sign extension.
            result.add((long) (Integer.rotateLeft(state, 2) + q ^ h) << 32 ^ (state & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Groups up to 32 ints, read last to first, into 13 category buckets. A branch picks between
     * two state updates, the category comes from the state, and each bucket stores v ^ acc rather
     * than v. Buckets appear in the order their categories are first hit.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int s = seed;
        int acc = Integer.bitCount(seed) ^ 0x306fe916;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // + binds tighter than >>>, so the whole sum is shifted right unsigned by seed & 31.
            int x = s + (acc - 812640534) >>> (seed & 31);
            s = x - 64;
            if (((0x306fe916 | s) ^ 0x106) <= 812640534) {
                // x - -812640470 is x + 812640470.
                int d = (0x306fe916 ^ s) - (x - -812640470);
                acc = (Integer.reverse(s) ^ d) - 812640534 * d ^ d;
            } else {
                s = s * v + 812640534 * s ^ s;
                acc = 193;
            }
            // Clearing the sign bit before % 13 keeps cat in 0..12, because Java's % keeps the
            // dividend's sign. -5 % 13 would be -5, while (-5 & 0x7FFFFFFF) % 13 is 2147483643 %
            // 13 = 6.
            int cat = ((Integer.rotateLeft(812640534, 16) ^ s ^ acc) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = out.get(cat);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(cat, bucket);
            }
            // acc holds its value after this element's update, so each stored value is xored with
            // a different word.
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Runs a state over the first 32 values and returns the index of the last step whose derived
     * word equals target, or -1. It compares the derived word, not the element itself, and target
     * also seeds x.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target, t = 812640129;
        int u = Integer.reverse(x) ^ 0x306fe781;
        int best = -1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = u - (Integer.rotateLeft(x, seed & 31) ^ ((x | t) ^ x & 0x2ad));
            int r = Integer.rotateRight(x, t & 31);
            int w = x ^ (r ^ z >>> (seed & 31));
            t ^= t >> (w & 31);
            // & binds tighter than ^, so x = w - ((t | v) ^ (t & 0x102)).
            x = w - ((t | v) ^ t & 0x102);
            int sel = z * z & 3;
            if (sel == 0) {
                t += t * x;
            } else if (sel == 1) {
                z = x - x ^ Integer.rotateRight(x, v & 31);
            } else if (sel == 2) {
                z += t - z;
            } else {
                t += seed * z + (t + v);
            }
            u = z + (t >> (v & 31));
            // The last matching position wins.
            if ((Integer.rotateLeft(t, 7) - u ^ x) == target) best = i;
        }
        return best;
    }

    /**
     * Rebuilds keys as prefix + key + hex suffix, like hashMapEntries. Here the suffix state never
     * reads the key, so the suffix depends only on the entry's position and seed.
     */
    public Map<String, String> hashMapKeysWithPrefix(Map<String, String> input, String prefix) {
        int k = Integer.reverseBytes(seed) ^ 0x306fe948, acc = 812640584;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kx = k * k;
            int ky = k + (((acc | seed) ^ acc & 0x67) + (acc - k));
            int kz;
            // Signed comparison. Overflowing products wrap and can flip the sign, so either branch
            // can be taken.
            if (seed * ky < kx) {
                kz = kx - (Integer.reverse(kx) ^ ky);
                // Precedence makes this (ky - kz) ^ (ky - ky). Since ky - ky is 0, acc drops by ky
                // - kz.
                acc -= ky - kz ^ ky - ky;
            } else {
                kz = kx + acc * ky;
            }
            k = ky ^ Integer.rotateRight(ky, kz & 31);
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ kz ^ k);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Takes the first 64 characters and walks them from the 64th back to the first. It cuts a
     * piece whenever the state has bits 1 and 2 clear after a character, so pieces hold characters
     * in reversed order. Null or empty input gives an empty list, and no piece is empty because a
     * cut always follows an append.
     */
    public List<String> splitStringByHash(String input) {
        int s = seed, b = Integer.reverseBytes(seed) ^ 0x306fe9c2, k = 812640706;
        String str = (input == null) ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Reads the characters from the end of the input backwards.
        while (i < n) {
            // n - 1 - i runs from n - 1 down to 0, so characters past index 63 are never read.
            char ch = str.charAt(n - 1 - i);
            b += seed + b;
            // char ch widens to int here, so its code point scales b.
            s = s + ((s << (k & 31)) + (s - k)) + (Integer.lowestOneBit(b) ^ b ^ ((b | k) ^ b & 0x154))
                    ^ b * ch - (b + k);
            k -= (k | ch) ^ k & 0x104;
            Integer.highestOneBit(seed);
            int z = k - s;
            for (int j = 0; j < 4; j++) {
                b ^= z;
            }
            int sel = k * s & 3;
            if (sel == 0) {
                b -= (Integer.lowestOneBit(seed) ^ k) - s * ch;
            } else if (sel == 1) {
                s ^= (Integer.bitCount(s) ^ s) - (Integer.bitCount(k) ^ s);
            } else if (sel == 2) {
                b -= Integer.rotateLeft(b, k & 31) - Integer.rotateRight(s, seed & 31);
            } else {
                b ^= (k ^ b) - b * b;
            }
            sb.append(ch);
            // (... & 6) == 0 tests bits 1 and 2: a word ending in binary 001 cuts, while one
            // ending in 010 does not.
            if (((Integer.rotateLeft(k, 8) ^ s ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        // Flushes the characters after the last cut so every read character lands in a piece.
        // Concatenating the list gives the first 64 characters reversed.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * One-shot mix of x with seed. The branch compares w shifted by seed & 31 (26 for the initial
     * seed) against v and picks the word later rotated into the result.
     */
    public int mixSingle(int x) {
        int s = x ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x306fe7c8;
        // Parsed as (0x306fe7c8 | t) ^ (t & 0x30b).
        int w = (0x306fe7c8 | t) ^ t & 0x30b;
        int u = s - (w + w) * 847;
        int v = t + ((t | seed) ^ t & 0x14a);
        int pick;
        if (w >> (seed & 31) < v) {
            pick = u ^ v ^ w;
            u -= pick - seed;
        } else {
            pick = v - x;
        }
        // The result is (rotateLeft(pick, 13) + v) ^ u.
        return Integer.rotateLeft(pick, 13) + v ^ u;
    }

    /**
     * Returns the last index among the first 32 positions at which the derived word (rotateLeft(k,
     * 4) + q) ^ s equals target. It returns -1 when none matches or values is null. target seeds s
     * through seed ^ target.
     */
    public int indexOfValue(int[] values, int target) {
        int s = seed ^ target, q = Integer.bitCount(s) ^ 0x306fe827, k = 812640295;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int i = 0;
        while (i < n) {
            int t = values[i];
            for (int j = 0; j < 2; j++) {
                k += k >> (s & 31);
                s -= Integer.reverseBytes(q) ^ q;
            }
            int w = s ^ ((s | seed) ^ s & 0x37a) - (seed + k) * 747;
            s = w + (Integer.reverse(q) ^ w) - (q + q);
            q += (Integer.lowestOneBit(k) ^ q) - (seed ^ k);
            // The last matching position wins.
            if ((Integer.rotateLeft(k, 4) + q ^ s) == target) found = i;
            i++;
        }
        return found;
    }

    /**
     * Buckets up to 32 ints, read in order, into categories 0..4 kept in a TreeMap. Iteration
     * therefore runs in ascending category order rather than first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int s = seed;
        // mask is set once and never changes during the call, so xoring a stored v ^ mask with
        // mask again gives back v.
        int mask = Integer.bitCount(s) ^ 0x306fe9af;
        int b = 812640687;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= s + mask ^ b * b;
            for (int r = 0; r < 4; r++) {
            }
            s = seed + b - (mask >>> (v & 31));
            // The sign bit is cleared before % 5 so the category is never negative.
            int cat = ((Integer.rotateLeft(b, 17) - mask ^ s) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = out.get(cat);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(cat, bucket);
            }
            bucket.add(v ^ mask);
        }
        return out;
    }

    /**
     * Same key-rebuilding contract as hashMapEntries, with the suffix taken from rotateLeft(acc,
     * 12) ^ s ^ h. The state mixes in each key's hashCode.
     */
    public Map<String, String> hashMapEntriesAlt(Map<String, String> input, String prefix) {
        int s = seed, h = Integer.reverseBytes(s) ^ 0x306fe944, acc = 812640580;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int i = 0; i < 2; i++) {
                s -= (h + acc) * 169;
            }
            int shift = kh & 31;
            s -= Integer.rotateLeft(s, shift);
            acc += Integer.highestOneBit(kh) ^ h;
            for (int i = 0; i < 4; i++) {
                // Signed test, so any negative reversed word passes. Each of the four passes
                // either folds s into acc or adds acc into s.
                if ((Integer.reverse(s) ^ h) < 17) acc ^= (s + kh) * 599 + Integer.rotateRight(h, shift);
                else    s += acc;
            }
            h = h & 0x312 ^ (h | acc);
            String mapped = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ s ^ h);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 drawn from the state, then
     * divides by |h| + 1. It returns a new array of length min(length, 32).
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int h = Integer.reverseBytes(seed) ^ 0x306fe9f9;
        int k = 812640761;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] dst = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE pattern: 1.0, 2.0 and
            // 0.5 all have zero low words and give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int u = k * bits - (acc - bits);
            int v = u + h ^ u;
            int w = h + (h + seed) * 569;
            h = w + ((v | w) ^ v & 0x190);
            int sel = (k + k) * 91 & 3;
            if (sel == 0) {
                v ^= (v + h) * 87;
            } else if (sel == 1) {
                v -= (k ^ v) + (seed ^ v);
            } else {
                int d;
                if (sel == 2) {
                    d = ((h | seed) ^ h & 0x29e) - (k << (seed & 31));
                } else {
                    k = v - h;
                    d = (bits | v) ^ v & 0x1a9;
                }
                k ^= d;
            }
            acc = k * h - Integer.rotateLeft(v, v & 31);
            // The divisor is at least 1, and taking abs of h as a double avoids
            // Math.abs(Integer.MIN_VALUE) staying negative. NaN stays NaN and infinities stay
            // infinite, since the factor and divisor are positive and finite.
            dst[i] = values[i] * (((Integer.rotateLeft(k, 8) + h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return dst;
    }

    /**
     * Mixes a and b with seed into the words s, t and m, then xors them onto the greatest common
     * divisor of the two offset magnitudes.
     */
    public long mixIntPairToLong(int a, int b) {
        int s = a ^ b ^ seed;
        int s2 = Integer.reverse(s) ^ 0x306fe911;
        int h = 812640529;
        for (int i = 2; i >= 0; i--) {
            h = ((s2 | s) ^ s2 & 0x393) + (s2 + i);
        }
        for (int i = 0; i < 2; i++) {
            s = Integer.rotateLeft(s2, s2 & 31);
        }
        int h2 = h ^ (h ^ s);
        int m = s2 * h2 ^ Integer.rotateLeft(h2, h2 & 31);
        int t = h2 + (h2 * a ^ h2 + a);
        // Both operands are at least 1, so the loop ends and never divides by zero. Widening
        // before abs keeps Integer.MIN_VALUE positive as 2147483648.
        long aa = Math.abs((long) a) + (s & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm: aa ends up as the greatest common divisor.
        while (bb != 0L) {
            // Example: aa = 12, bb = 18 steps through (18, 12), (12, 6) and (6, 0), leaving aa =
            // 6.
            long c = aa % bb;
            aa = bb;
            bb = c;
        }
        // + binds tighter than ^, so the int term is s ^ (rotateLeft(t, 18) + m). It is
        // sign-extended when xored with the long, so a negative mix flips all high 32 bits.
        return aa ^ (s ^ Integer.rotateLeft(t, 18) + m);
    }

    /**
     * Same key-rebuilding contract as hashMapEntries, driven by an explicit iterator. Each entry
     * refills a four-word scratch array whose words are folded into s, then a selector picks one
     * of four final updates.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
        int s = seed, h = Integer.bitCount(s) ^ 0x306fe75e, acc = 812640094;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            // A new array is created per entry, so no scratch word carries over between entries.
            int[] parts = new int[4];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int q = acc - h;
            int rot = Integer.rotateRight(s, kh & 31);
            int sq = s + q;
            int g = h ^ rot + sq * 7;
            int u = sq * 945 - (s >> (q & 31));
            acc = (u | s) ^ u & 0x156;
            int shift = acc & 31;
            h = g + (s * s - (g >> shift));
            parts[0] = s ^ s;
            parts[1] = Integer.rotateRight(s, seed & 31);
            parts[2] = h - h;
            parts[3] = seed * h;
            for (int i = 0; i < 4; i++) {
                s = parts[i] ^ h;
            }
            // & binds tighter than ^, and h | h is h, so this is (h ^ (h & 0x19a)) & 3.
            int sel = ((h | h) ^ h & 0x19a) & 3;
            if (sel == 0) {
                s += s * h + ((h | acc) ^ h & 0x34b);
            } else if (sel == 1) {
                s -= (Integer.reverseBytes(h) ^ h) + Integer.rotateRight(acc, shift);
            } else if (sel == 2) {
                acc = acc >>> (seed & 31) ^ s - s;
            } else {
                s = (h | acc) ^ h & 0x4f;
            }

            String mapped = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 24) - h ^ s);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
     * 1f taken from the running state. One token can therefore be counted under different keys at
     * different positions. A null token counts under the empty string plus its suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed, h = Integer.bitCount(s) ^ 0x306fe7bf, k = 812640191;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = arr[i];
            int h0 = (token == null) ? 0 : token.hashCode();
            int[] parts = new int[2];
            int u = s - ((k | seed) ^ k & 0x36f);
            k = k ^ k - h0 ^ u + (seed ^ u) + h;
            s = Integer.rotateLeft(h, k & 31);
            parts[0] = s * k;
            parts[1] = k ^ s;
            for (int j = 0; j < 2; j++) {
                int c = Integer.bitCount(k) ^ s;
                h -= Integer.rotateLeft(s, 31 & parts[j]) ^ c;
            }
            // & 31 keeps the suffix to one or two hex digits: 5 gives "5" and 31 gives "1f".
            // Trimming happens after hashing, so " a" and "a" hash differently but share a prefix.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(k, 31) - h ^ s) & 31);
            Integer cur = out.get(key);
            // The first sighting stores 1, and LinkedHashMap keeps keys in first-sighting order.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Same counting contract as countStrings with a different state update. The token's hashCode
     * enters u, and the suffix comes from rotateLeft(k, 13) ^ s ^ h.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int s = seed, h = Integer.bitCount(s) ^ 0x306fe9da, k = 812640730;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = arr[i];
            int u = h + (k - (token == null ? 0 : token.hashCode()) + ((k | s) ^ k & 0x310));
            h = u + (s ^ seed);
            s ^= seed;
            k = (k + (h * k ^ (h ^ s)) ^ (Integer.reverse(s) ^ h)) - (seed + s) ^ (h + h) * 217;
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(k, 13) ^ s ^ h) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into a packed long. Three inner rounds stir s and acc,
     * then a selector on (acc - x) & 3 picks one of four updates to h or t.
     */
    public long digestLongs(long[] values) {
        int s = seed, acc = 812640080;
        int h = Integer.reverse(s) ^ 0x306fe750;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long w = values[i];
            int x = (int) (w ^ (w >>> 32));
            for (int j = 0; j < 3; j++) {
                int u = h + acc;
                s -= Integer.rotateLeft(s, acc & 31) ^ u;
                acc ^= u * 33 - (Integer.reverse(h) ^ h);
            }
            int d = s - ((s ^ s) + (h + x));
            int t = d - (acc + h - (Integer.reverse(h) ^ d));
            // acc ^= 2 * acc; for example, 3 becomes 3 ^ 6 = 5.
            acc ^= acc + acc;
            int sel = acc - x & 3;
            if (sel == 0) {
                h = Integer.rotateLeft(t, t & 31) - (h + t) * 287;
            } else if (sel == 1) {
                t ^= (acc | x) ^ acc & 0x264;
            } else if (sel == 2) {
                h ^= (h >>> (t & 31)) + (t ^ t);
            } else if (sel == 3) {
                t -= t ^ acc;
            } else {
                h = t * x;
            }
            s = (t >> (h & 31)) - (Integer.reverse(acc) ^ h);
            h -= h + h - Integer.rotateRight(h, x & 31);
        }
        // The high word is (rotateLeft(acc, 11) + h) ^ s and the low word is acc, masked against
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 11) + h ^ s) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Works like mixIntPairToLong: a two-round loop and a selector derive m, t and g from a, b and
     * seed. The result xors them onto the gcd of |a| + (t & 0xFF) + 1 and |b| + (g & 0xFF) + 1.
     */
    public long combineIntPair(int a, int b) {
        int s = a ^ b ^ seed;
        int h = 812640877;
        int k = Integer.reverseBytes(s) ^ 0x306fea6d;
        int m = k + k * a;
        for (int round = 2; round > 0; round--) {
            // True exactly when s is positive and seed & 31 is nonzero. A negative s becomes
            // non-negative after an unsigned shift, and a zero shift leaves s equal.
            if (s >>> (seed & 31) < s) {
                m -= s ^ a;
            } else {
                m += m ^ round ^ Integer.rotateLeft(m, m & 31);
            }
        }
        int t = s - (m - seed);
        int sel = ((m | t) ^ m & 0x1a8) & 3;
        if (sel == 0) {
            h = 812640877 + t ^ 812640877 * a;
        } else if (sel == 1) {
            t -= 812640877 - a;
        } else {
            t ^= m - t;
        }
        int g = h ^ t;
        long aa = Math.abs((long) a) + (t & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (g & 0xFF) + 1L;
        // Euclid's algorithm: aa ends up as the greatest common divisor.
        while (bb != 0L) {
            long c = aa % bb;
            aa = bb;
            bb = c;
        }
        // + binds tighter than ^, so this xors t ^ (rotateLeft(g, 4) + m) onto the gcd.
        return aa ^ (t ^ Integer.rotateLeft(g, 4) + m);
    }

    /**
     * Returns a running total for each of the first 32 positions. Each step's packed long is
     * subtracted from total, so dst[i] holds the negated sum of the first i + 1 words, wrapping on
     * long overflow.
     */
    public long[] accumulateInts(int[] values) {
        int s = seed, k = 812639981;
        int h = Integer.bitCount(s) ^ 0x306fe6ed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] dst = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            h -= h + k;
            int u = h + s;
            int d = k - (k >> (s & 31) ^ u);
            k = d ^ Integer.rotateRight(d, seed & 31) + (u + d);
            // Signed test: only rotated words of 1 or less, including all negatives, take the
            // first branch.
            if (Integer.rotateLeft(k, u & 31) <= 1) {
                h += h * u + (u ^ k);
                s = u;
            } else {
                s = Integer.rotateRight(u, seed & 31) ^ u;
            }
            // Running total of the per-step words.
            total -= (long) (Integer.rotateLeft(k, 30) - h ^ s) << 32 ^ k & 0xFFFFFFFFL;
            dst[i] = total;
        }
        return dst;
    }

    /**
     * Maps the first 32 bytes to new bytes from a state started by key ^ seed. The same data, key
     * and seed give the same output, of length min(length, 32).
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int k = 812640808;
        int h = Integer.bitCount(x) ^ 0x306fea28;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] dst = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is signed, but & 31 still gives 0..31: byte -1 gives 31.
            int shift = b & 31;
            int u = k + Integer.rotateLeft(x, shift);
            k = u - (Integer.bitCount(seed) ^ h ^ u >> shift);
            for (int j = 0; j < 2; j++) {
                x -= x + h;
            }
            int sel = k >>> (seed & 31) & 3;
            if (sel == 0) {
                x = k + k ^ ((h | h) ^ h & 0x111);
            } else if (sel == 1) {
                h -= (h >> shift) + Integer.rotateLeft(h, seed & 31);
            } else if (sel == 2) {
                x >>= seed & 31;
            } else {
                h = (x ^ k) + h * x;
            }
            x -= Integer.lowestOneBit(b) ^ h ^ (h + k) * 429;
            // The cast keeps the low 8 bits of the mixed word.
            dst[i] = (byte) (Integer.rotateLeft(k, 17) ^ x ^ h);
        }
        return dst;
    }

    /**
     * Same scaling contract as scaleDoubles: a factor of 1..128 over |h| + 1, with
     * Integer.bitCount of the low bits feeding s.
     */
    public double[] weightDoubles(double[] values) {
        int s = seed, k = 812640406;
        int h = Integer.bitCount(s) ^ 0x306fe896;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] dst = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            s = (s ^ Integer.bitCount(bits)) + ((h | k) ^ h & 0x100);
            int u = k + (k + h) * 885;
            k = u * h + (s - u);
            h = h + Integer.rotateLeft(s, seed & 31) - s * k;
            int shift = k & 31;
            // Parsed as (h >> shift) & 3, a value from 0 to 3.
            int sel = h >> shift & 3;
            if (sel == 0) {
                h -= (s + bits) * 347 ^ bits + h;
            } else if (sel == 1) {
                h += s << shift;
            } else if (sel == 2) {
                h += h;
            } else if (sel == 3) {
                k += Integer.bitCount(h) ^ s;
            } else {
                h += Integer.rotateLeft(h, h & 31) - (h - bits);
            }
            dst[i] = values[i] * (((Integer.rotateLeft(k, 20) ^ s ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return dst;
    }

    /**
     * Runs a single selector step on s, k and h, then xors (rotateLeft(g, 4) + k) ^ t onto the gcd
     * of the offset magnitudes.
     */
    public long blendIntPair(int a, int b) {
        int s = a ^ b ^ seed;
        int h = 812640286;
        int k = Integer.bitCount(s) ^ 0x306fe81e;
        int sel = Integer.rotateRight(s, k & 31) & 3;
        if (sel == 0) {
            s ^= (k + a) * 663 + (812640286 + a);
        } else if (sel == 1) {
            k -= seed + k;
        } else if (sel == 2) {
            h = Integer.highestOneBit(s) ^ s;
        } else if (sel == 3) {
            s += seed * s + 812640286 * k;
        } else {
            k += Integer.rotateLeft(s, s & 31);
        }
        int t = (h >> (k & 31)) - (s - (k + h) + h) * 527;
        // Parsed as (seed + k + k * h) ^ h.
        int g = seed + k + k * h ^ h;
        long aa = Math.abs((long) a) + (t & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (g & 0xFF) + 1L;
        // Euclid's algorithm: aa ends up as the greatest common divisor.
        while (bb != 0L) {
            long c = aa % bb;
            aa = bb;
            bb = c;
        }
        return aa ^ (Integer.rotateLeft(g, 4) + k ^ t);
    }

    /**
     * Same scaling contract as scaleDoubles. Each step folds seed ^ h into s, then a selector on
     * (k - bits) & 3 updates one of h, k or s.
     */
    public double[] adjustDoubles(double[] values) {
        int s = seed, k = 812640494;
        int h = Integer.bitCount(s) ^ 0x306fe8ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] dst = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(s, s & 31);
            for (int j = 0; j < 3; j++) {
                s ^= seed ^ h;
            }
            k -= k + s - (Integer.highestOneBit(s) ^ s);
            int sel = k - bits & 3;
            if (sel == 0) {
                h ^= (seed + s) * 581;
            } else if (sel == 1) {
                k = Integer.rotateRight(s, k & 31);
            } else if (sel == 2) {
                s = (s + k) * 769;
            } else {
                h ^= bits;
            }
            s = (s ^ k - bits) - (Integer.reverse(bits) ^ k);
            dst[i] = values[i] * (((Integer.rotateLeft(k, 1) + h ^ s) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return dst;
    }

    /**
     * Same scaling contract as scaleDoubles, with k multiplied against seed every step and a
     * selector on (v ^ k) & 3.
     */
    public double[] normalizeDoubles(double[] values) {
        int k = 812640061;
        int h = Integer.bitCount(seed) ^ 0x306fe73d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] dst = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            k -= seed * k;
            // h << (h & 31) shifts h by its own low five bits, and the shifted-out bits are lost.
            int u = (h << (h & 31)) + (Integer.bitCount(k) ^ h);
            int v = u ^ u * seed;
            int sel = (v ^ k) & 3;
            if (sel == 0) {
                v += (v + h) * 993 - (h - v);
            } else if (sel == 1) {
                h += (bits + v) * 83 - (Integer.reverse(seed) ^ k);
            } else if (sel == 2) {
                h = v >> (k & 31) ^ k - bits;
            } else if (sel == 3) {
                k = h - h;
            } else {
                v ^= v + k;
            }
            dst[i] = values[i] * (((Integer.rotateLeft(k, 24) - h ^ v) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return dst;
    }

    /**
     * Buckets up to 32 ints, read last to first, into categories 0..15 in first-hit order. Each is
     * stored as v ^ h, where h is its value after this element's updates.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int s = seed, k = 812640290;
        int h = Integer.reverseBytes(s) ^ 0x306fe822;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int u = h >> (k & 31);
            int sel = Integer.rotateLeft(s, u & 31) & 3;
            if (sel != 0) {
                // Selector 1 uses u * u + (h + v); selectors 2 and 3 use reverseBytes(u) ^ u.
                u ^= sel != 1 ? Integer.reverseBytes(u) ^ u : u * u + (h + v);
            } else {
                h -= (h | v) ^ h & 0x344;
            }
            int w = u ^ v;
            Integer.rotateLeft(s, u & 31);
            for (int j = 0; j < 4; j++) {
                h -= s >> (s & 31);
            }
            s += s + h;
            k = u - w;
            // With the sign bit cleared, % 16 equals & 15: 0x7FFFFFFF gives 15.
            int cat = ((Integer.rotateLeft(k, 26) - h ^ s) & 0x7FFFFFFF) % 16;
            List<Integer> bucket = out.get(cat);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(cat, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles. Three rounds update h and k per value before bits
     * enters through the shift of v and the mask with s.
     */
    public double[] rescaleDoubles(double[] values) {
        int s = seed, k = 812640552;
        int h = Integer.bitCount(s) ^ 0x306fe928;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] dst = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                h -= (Integer.reverseBytes(h) ^ s) + (k + k);
                k = (k + h) * 975 - (Integer.bitCount(h) ^ s);
            }
            int u = k ^ k + k;
            int v = u - (u - u);
            s ^= h + s;
            // << binds tighter than ^, so this is v ^ (v << (bits & 31)).
            int w = v ^ v << (bits & 31);
            k = w + ((h << (w & 31)) - ((bits | s) ^ s & 0xea));
            dst[i] = values[i] * (((Integer.rotateLeft(k, 18) ^ s ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return dst;
    }

    /**
     * Steps k, h and s once per position over the first 32 longs. It packs them with
     * (rotateLeft(k, 22) + h) ^ s as the high word and k as the low word.
     */
    public long reduceLongs(long[] values) {
        int s = seed, k = 812640081;
        int h = Integer.reverseBytes(s) ^ 0x306fe751;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long w = values[i];
            Integer.rotateLeft(k, k & 31);
            k = (h + seed) * 299;
            // Computes s - (seed ^ s): with s = 5 and seed = 3, this is 5 - 6 = -1.
            int u = s - (seed ^ s);
            for (int j = 0; j < 3; j++) {
                h = ((h | u) ^ u & 0x265) + (Integer.bitCount(seed) ^ k);
            }
            h -= Integer.rotateLeft(k, k & 31) - (seed + k);
            s = Integer.reverse(k) ^ h;
        }
        return (long) (Integer.rotateLeft(k, 22) + h ^ s) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters from the last back to the first. It cuts a piece when bit 1 of
     * rotateLeft(k, 25) ^ s ^ h is clear, so pieces hold reversed text and no piece is empty.
     */
    public List<String> segmentString(String x) {
        int s = seed, k = 812640792;
        int h = Integer.bitCount(s) ^ 0x306fea18;
        String input = (x == null) ? "" : x;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int u;
            // s - s is 0, so this tests k != 0.
            if (s - s != k) {
                h -= (s + seed) * 733 + k * k;
                u = s + (seed + k - (Integer.highestOneBit(h) ^ h));
            } else {
                u = (h + h) * 131 - (k << (seed & 31));
            }
            int sq = u * u;
            for (int j = 0; j < 2; j++) {
                // h + k == h holds exactly when k is 0, even with wrapping.
                if (h + k == h) {
                    k -= Integer.rotateRight(k, h & 31);
                } else {
                    k = k & 0x66 ^ (k | j);
                }
            }
            // Takes the low five bits of the character code: 'A' (65) gives 1.
            int shift = ch & 31;
            k = k >> shift ^ sq >>> (h & 31);
            int d = sq ^ Integer.rotateLeft(h, shift) - (h + sq) * 937;
            h ^= h + d - Integer.rotateRight(d, k & 31);
            s = d + (k ^ k);
            sb.append(ch);
            if (((Integer.rotateLeft(k, 25) ^ s ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in reading order. It cuts after a character when bits 1 and 2
     * of (rotateLeft(812640460, 27) + bb) ^ s are clear, so concatenating the pieces gives back
     * those characters.
     */
    public List<String> splitText(String x) {
        int s = seed, bb = Integer.reverse(s) ^ 0x306fe8cc;
        String input = (x == null) ? "" : x;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = input.charAt(i);
            int u = s + ((bb ^ Integer.lowestOneBit(bb)) + (s << 12));
            int v = ((u | seed) ^ u & 0x3a7) + ((seed | 0x306fe8cc) ^ 0x40);
            s = u + Integer.rotateLeft(v, u & 31);
            int z = s * v + (Integer.reverseBytes(812640460) ^ s) ^ v;
            Integer.highestOneBit(812640460);
            for (int j = 0; j < 3; j++) {
                s += s * s ^ s + 812640460;
            }
            // The character enters the state only here, scaled into bb for the next cut test and
            // the next step.
            bb = z - 812640460 * ch;
            sb.append(ch);
            if (((Integer.rotateLeft(812640460, 27) + bb ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed word. The element enters t and the selector, and k
     * keeps its start value for the whole call.
     */
    public int[] transformInts(int[] values) {
        int s = seed, v = Integer.reverse(seed) ^ 0x306fe99b;
        int k = 812640667;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = Integer.rotateRight(k, v & 31) - (k - value);
            v = t + Integer.rotateRight(k, t & 31);
            s ^= Integer.rotateRight(s, s & 31);
            Integer.lowestOneBit(k);
            for (int j = 0; j < 4; j++) {
                s -= seed + s + (v + k);
            }
            int sel = (s ^ value) & 3;
            if (sel == 0) {
                s = s - value - (v + v);
            } else if (sel == 1) {
                s ^= v << (seed & 31) ^ s >> (v & 31);
            } else if (sel == 2) {
                s = k + v;
            } else if (sel == 3) {
                v += Integer.rotateLeft(k, s & 31) + ((value | s) ^ s & 0x345);
            } else {
                v ^= v - k - ((s | v) ^ s & 0x167);
            }
            // Parsed as (rotateLeft(k, 20) - v) ^ s.
            dst[i] = Integer.rotateLeft(k, 20) - v ^ s;
        }
        return dst;
    }

    /**
     * Maps each of the first 32 ints to a mixed word from a running s and k. The output is not a
     * reordering of the input.
     */
    public int[] permuteInts(int[] values) {
        int s = seed, k = Integer.reverseBytes(s) ^ 0x306fe956;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int j = 0; j < 2; j++) {
                int u = k - ((s ^ value) + ((k | s) ^ k & 0x20b));
                k = u + (u - 812640598 - (u + j) * 141);
            }
            for (int j = 0; j < 3; j++) {
                k -= ((s | 0x306fe956) ^ s & 0x229) + (s + k) * 949;
            }
            // - binds tighter than ^, so s = 0x60dfd2ac ^ ((reverseBytes(k) ^ s) -
            // (lowestOneBit(s) ^ k)).
            s = 0x60dfd2ac ^ (Integer.reverseBytes(k) ^ s) - (Integer.lowestOneBit(s) ^ k);
            k -= 812640598 * s;
            dst[i] = Integer.rotateLeft(812640598, 11) - k ^ s;
        }
        return dst;
    }

    /**
     * Reads the first 64 characters from last to first and cuts when bits 1 and 2 of rotateLeft(k,
     * 7) ^ s ^ b are clear. s never changes here, so it only contributes the seed.
     */
    public List<String> chunkStrings(String x) {
        int s = seed, b = Integer.bitCount(s) ^ 0x306fe897, k = 812640407;
        String input = (x == null) ? "" : x;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = input.charAt(n - 1 - i);
            int b2 = b ^ ((s | s) ^ s & 0x268) - (b - s);
            int j = 1;
            // Starting from j = 1, the pre-decrement test passes once with j = 0, so the body runs
            // exactly once.
            while (--j >= 0) {
                k += s * s + (k ^ ch);
                b2 = b2 * k + s * k;
            }
            int c = k + ch;
            int d = b2 - (k * s + c);
            k = (s ^ s) + c * 405;
            int z = 3;
            // A do-while with --z > 0 starting from 3 runs the body three times.
            do {
                if (Integer.rotateRight(k, d & 31) >= d) {
                    k ^= Integer.rotateRight(k, seed & 31) + (d << (ch & 31));
                } else {
                    // Squaring wraps on overflow.
                    k *= k;
                }
            } while (--z > 0);
            b = d ^ k >> (k & 31);
            sb.append(ch);
            if (((Integer.rotateLeft(k, 7) ^ s ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives r, m and g from a, b and seed, then xors r ^ (rotateLeft(g, 18) + m) onto the gcd of
     * the two offset magnitudes.
     */
    public long mixLongPair(int a, int b) {
        int q = (a ^ b) ^ seed;
        int z = Integer.reverse(q) ^ 0x306fe97c;
        int pb = z + ((z | a) ^ z & 0x1a);
        int h = 812640636 - (q >>> (q & 31));
        int m = pb + (seed + pb) * 725;
        int r = m * a;
        for (int p = 0; p < 2; p++) {
            // p is 0 or 1, so this holds whenever (h + h) * 135 is at most p, for example for any
            // negative product.
            if ((h + h) * 135 <= p) {
                r ^= r - seed - (r + m);
            } else {
                r += Integer.reverseBytes(m) ^ m;
            }
        }
        int g = h - ((r ^ m) + ((h | r) ^ h & 0x113));
        long aa = Math.abs((long) a) + (r & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (g & 0xFF) + 1L;
        // Euclid's algorithm: aa ends up as the greatest common divisor.
        while (bb != 0L) {
            long c = aa % bb;
            aa = bb;
            bb = c;
        }
        return aa ^ (r ^ Integer.rotateLeft(g, 18) + m);
    }

    /**
     * Returns one character per input character among the first 64, in reversed order, so the
     * output length is min(length, 64).
     */
    public String scrambleString(String x) {
        int s = seed, b = Integer.bitCount(s) ^ 0x306fe986, k = 812640646;
        String input = (x == null) ? "" : x;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = input.charAt(n - 1 - i);
            int t = k - (seed ^ s);
            // lowestOneBit(ch) is the lowest set bit of the character code: 'A' (65) gives 1 and
            // '@' (64) gives 64.
            int sel = (Integer.lowestOneBit(ch) ^ s) & 3;
            if (sel == 0) {
                s -= Integer.reverseBytes(s) ^ s ^ b << (seed & 31);
            } else if (sel == 1) {
                t ^= (t | b) ^ t & 0x130;
            } else if (sel == 2) {
                t = (t + b) * 563 + (s ^ t);
            } else {
                s = b << (ch & 31) ^ b >> (b & 31);
            }
            s -= Integer.rotateRight(s, ch & 31);
            k = t - (Integer.reverse(seed) ^ s);
            // Maps each step to a printable character in the range 32..95.
            out.append((char) (((Integer.rotateLeft(k, 2) ^ s ^ b) & 63) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * First maps each of the first 32 values to a derived word, then sorts those words. The result
     * holds sorted derived words, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed, b = Integer.reverse(s) ^ 0x306fe7b3, k = 812640179;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = b & 31;
            int t = (k << shift) - (b << (k & 31));
            for (int j = 0; j < 2; j++) {
                s ^= b >> (s & 31);
                t -= b >> (j & 31);
            }
            if (Integer.rotateLeft(s, shift) >= s) {
                b = (b ^ Integer.reverseBytes(seed)) + ((s | v) ^ s & 0x170);
                s = Integer.rotateLeft(s, t & 31) - (seed ^ b);
            } else {
                t ^= (seed + b) * 787;
            }
            b += b ^ s;
            k = (Integer.highestOneBit(v) ^ t) - s * t + t;
            dst[i] = Integer.rotateLeft(k, 21) - b ^ s;
        }
        // Selection sort, descending or ascending.
        for (int i = 0; i < n; i++) {
            // Scans i..n-1 for the smallest (or largest) word and swaps it into place; the strict
            // comparison keeps the earliest of equal words. Ascending [3, 1, 2] becomes [1, 3, 2],
            // then [1, 2, 3].
            int m = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? (dst[j] > dst[m]) : (dst[j] < dst[m])) m = j;
                j++;
            }
            int tmp = dst[i];
            dst[i] = dst[m];
            dst[m] = tmp;
        }
        return dst;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, skipping null rows and allowing rows of
     * different lengths. It packs k, b and s into a long with k as the low word.
     */
    public long mixMatrix(int[][] m) {
        int s = seed, b = Integer.reverse(s) ^ 0x306fe9be, k = 812640702;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // m[i][j] is row[j], and j stays below row.length.
                int v = m[i][j];
                for (int r = 0; r < 2; r++) {
                    int u = s + (k + v ^ (Integer.lowestOneBit(seed) ^ s));
                    s = u ^ u - u;
                }
                k = (k ^ k + s) + ((s << (seed & 31)) - ((b | b) ^ b & 0x2ec));
                int shift = k & 31;
                // rotateLeft(...) & 3 selects cases 0 to 3.
                switch (Integer.rotateLeft(s, shift) & 3) {
                    case 0:
                        k -= (seed + b) * 967;
                        break;
                    case 1:
                        b += (s | k) ^ s & 0x1e5;
                        break;
                    case 2:
                        b ^= seed;
                        break;
                    case 3:
                        b -= k ^ k;
                        break;
                    default:
                        s += k << shift ^ s << (s & 31);
                        break;
                }
                // Shifts by seed & 31; with the initial seed this is s ^= s << 26.
                s ^= s << (seed & 31);
            }
        }
        long f = ((long) (Integer.rotateLeft(k, 17) + b ^ s) << 32);
        return f ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Mixes a and b with seed into one int through a single selector step on (d * pb) & 3. The
     * result is (rotateLeft(bb, 22) - g) ^ pb.
     */
    public int mixIntPair(int a, int b) {
        int pb = seed ^ b ^ a;
        int q = Integer.reverseBytes(pb) ^ 0x306fe98e;
        int h = q ^ (q + q) * 739;
        int k = Integer.reverseBytes(pb) ^ h;
        // >> binds tighter than ^, so this is h - (k ^ (812640654 >> (seed & 31))).
        int d = h - (k ^ 812640654 >> (seed & 31));
        int bb = (d + d) * 157 + (812640654 + ((0x306fe98e ^ a) - (pb - 812640654))) * seed;
        switch (d * pb & 3) {
            case 0: bb = pb - bb;
                break;
            case 1: pb += d ^ d;
                break;
            case 2:
                d ^= (Integer.lowestOneBit(bb) ^ pb) - Integer.rotateRight(bb, pb & 31);
                break;
            case 3: bb ^= (d + pb) * 859;
                break;
            default: d = pb - d + ((bb | a) ^ bb & 0x231);
        }
        int g = d + (Integer.rotateLeft(pb, a & 31) - (Integer.lowestOneBit(pb) ^ pb));
        return Integer.rotateLeft(bb, 22) - g ^ pb;
    }
}
