/*
 * Deterministic mixing routines that turn arrays, strings, maps and single ints into scrambled
 * ints, longs, bytes, doubles, printable strings, sorted arrays, buckets, tag counts and string
 * splits. Each method starts a local chain of ints (usually state, h, m or g) from the seed field
 * and a fixed constant, then updates that chain one input element at a time, some methods reading
 * front to back and some back to front. Outputs are taken from the chain's current value, so an
 * element's contribution can depend on the elements handled before it. No method assigns seed or
 * keeps anything between calls. The public seed field is the only state the methods share, and
 * hashInt also routes its input through HashMixer4.mixInt.
 */
package app.hash71;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing12.HashMixer4;

/**
 * Deterministic hash-based mixing transforms over primitive arrays, strings and maps.
 * Array inputs are capped at 32 elements (16 per dimension for matrices), strings at 64 characters.
 */
public final class HashMixer3 {

    /**
     * Public and mutable, and each method reads it at the start of every call (many also inside
     * their loops). Assigning a different value therefore changes every later result. Nothing in
     * the class synchronizes access to it.
     */
    public int seed = 744358;
    /**
     * Final and assigned only in the constructor, so it is fixed for the lifetime of the instance.
     */
    public final long salt;

    public HashMixer3() {
        salt = 463594741L;
    }

    /**
     * Scales each kept value by a factor drawn from the chain; a null array gives an empty result.
     * Each value feeds the chain only through the low 32 bits of its IEEE bits. So 1.0
     * (0x3FF0000000000000) and 2.0 (0x4000000000000000) both feed 0, and so do 0.0 and -0.0. The
     * result is values[i] * k / (|m| + 1) with k between 1 and 128. A zero therefore stays zero
     * with its sign, signs are kept, and NaN and infinities pass through.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463594796;
        int m = swapped ^ 0x1ba1e52c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h ^ Integer.rotateLeft(state, state & 0x1f);
            // Java precedence: * binds tighter than &, and & binds tighter than ^. This is
            // therefore (t & 0xe6) ^ (seed | t) ^ (bits * m).
            int u = t & 0xe6 ^ (seed | t) ^ bits * m;
            int w = u + (((m | state) ^ m & 0x177) + (m & 0x399 ^ (m | u)));
            m = w + w;
            h = w + ((Integer.reverse(state) ^ state) - (w + state) * 399);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (state - state == 29) {
                    h ^= (Integer.reverse(state) ^ h) + (Integer.bitCount(seed) ^ m);
                } else {
                    state ^= ((m | h) ^ m & 0xe2) - m * m;
                }
                round = next;
            }
            for (int j = 0; j < 2; j++) {
                if (m >>> (j & 0x1f) != m) {
                    m += m * m - (Integer.highestOneBit(h) ^ state);
                } else {
                    state ^= (h >> (seed & 0x1f)) + ((h | h) ^ h & 0x8e);
                }
            }
            // The 0x7f mask keeps 7 bits, so the multiplier runs from 1.0 to 128.0. m is cast to
            // double before Math.abs, so m = Integer.MIN_VALUE yields the divisor 2147483649.0
            // rather than going through the int overflow of Math.abs(int).
            out[i] = values[i] * (((Integer.rotateLeft(h, 15) - m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Maps each kept byte to one output byte, with the chain keyed by key ^ seed. The same key
     * under a different seed therefore starts from a different m. Output i is fixed once element i
     * is processed, so later bytes never change earlier outputs.
     */
    public byte[] hashBytes(byte[] data, int key) {
        int m = key ^ seed;
        Integer.reverse(m);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        int h = 463594910;
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int t = h + m - (h >> (m & 0x1f));
            m += m - h - (h >>> (t & 0x1f));
            h ^= (h + t) * 323;
            int branch = (h ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            m += m - m - (seed + h) * 687;
                        } else {
                            t -= value + m;
                        }
                    } else {
                        m = (seed ^ m) - (m + t);
                    }
                } else {
                    m = t * seed + (m & 0x262 ^ (seed | m));
                }
            } else {
                m ^= Integer.lowestOneBit(value) ^ m;
            }
            // The byte cast keeps only the low 8 bits of the chain value. For example, 0x1234
            // yields 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 14) + t ^ m);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars into one int, seeded by key ^ seed. Null counts as empty,
     * and then the result depends only on key and seed. Characters beyond 64 are ignored, so
     * strings that share their first 64 chars hash alike. Each char enters through (m + ch) * 321,
     * and the result XORs h rotated by 10 with m and g.
     */
    public int hashString(String text, int key) {
        int m = key ^ seed;
        int reversed = Integer.reverse(m);
        int h = 463594807;
        int g = reversed ^ 0x1ba1e537;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // This parses as m - (rotateRight(h, h & 31) ^ ((m + ch) * 321)). Rotation distances
            // use only their low 5 bits.
            int t = m - (Integer.rotateRight(h, h & 0x1f) ^ (m + ch) * 321);
            Integer.rotateLeft(h, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                g -= h ^ t;
            }
            // ^ binds looser than + and -, so this is ((g + h) - (h - g)) ^ t.
            m = g + h - (h - g) ^ t;
            h = (h | ch) ^ h & 0x215 ^ h;
            int round = 2;
            do {
                if ((m + m) * 597 != m) {
                    g = seed + h;
                } else {
                    h -= seed + g ^ m * h;
                }
            } while (--round > 0);
        }
        return Integer.rotateLeft(h, 10) ^ m ^ g;
    }

    /**
     * Emits one printable char per input char. It reads the first min(length, 64) chars from last
     * to first, so output char 0 comes from input char n - 1. Each output is (x & 0x3f) + 32,
     * which lands in 32..95 (space through underscore). For example, x & 0x3f = 33 gives 65, 'A'.
     * Null or empty text yields an empty string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int h = 463594970;
        int m = ones ^ 0x1ba1e5da;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The char is XORed straight into state, so it steers both the rotation that builds t
            // and the final output XOR.
            state ^= text.charAt(n - 1 - i);
            int shift = h & 0x1f;
            int t = m + Integer.rotateLeft(state, shift);
            int u = t + Integer.rotateRight(t, shift);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (u - seed >= u) {
                    u += (Integer.reverse(u) ^ u) - ((u | h) ^ u & 0x1cf);
                } else {
                    state += seed;
                }
                round = next;
            }
            if ((Integer.reverseBytes(h) ^ u) != u) {
                // The shift is h's low 5 bits, captured before h changes. So h >>> shift uses the
                // old h's own bits as the distance.
                h += (u + u) * 353 - (h >>> shift);
            } else {
                Integer.reverse(h);
            }
            // The explicit & 0x1f keeps the distance in 0..31, matching how Java masks int shift
            // counts anyway.
            int w = h >>> (seed & 0x1f);
            m = w + ((w ^ w) - seed * w);
            state ^= Integer.bitCount(h) ^ m;
            sb.append((char) (((Integer.rotateLeft(h, 2) + m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per kept input. h accumulates each v through (state | v), and m is
     * shifted right by v's low 5 bits. So output i depends on all inputs up to i through h and m.
     * Output i is (rotateLeft(h, 29) - m) ^ state.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595350;
        int m = reversed ^ 0x1ba1e756;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                // Four passes of the same update on m, with state held fixed. Each pass reads the
                // m left by the one before, so the passes cannot be collapsed into one.
                m ^= (state | m) ^ state & 0xb3;
            }
            h += (m ^ seed) + ((state | v) ^ state & 0x20a);
            m = (m >> (seed & 0x1f)) - (h >> (v & 0x1f));
            Integer.rotateRight(state, m & 0x1f);
            // This parses as (h - v) ^ (h + h), because ^ binds looser than + and -.
            state = h - v ^ h + h;
            out[i] = Integer.rotateLeft(h, 29) - m ^ state;
        }
        return out;
    }

    /**
     * Maps each kept int to an int. v enters h by subtracting state * v. It enters m through (h ^
     * v) and through a right shift of m by v's low 5 bits. Output i is (rotateLeft(h, 4) + m) ^
     * state.
     */
    public int[] foldInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463595038;
        int m = swapped ^ 0x1ba1e61e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((state ^ h) != h) {
                // (h | h) is h, so the inner term is h ^ (h & 0x3d) before the state term is
                // subtracted.
                h = (h ^ ((h | h) ^ h & 0x3d)) - ((state | state) ^ state & 0x186);
            } else {
                m -= (m + state) * 571 + ((state | state) ^ state & 0x2f1);
            }
            h = ((h | state) ^ state & 0x371) - state * v;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (m * seed == state) {
                    h ^= h + seed + Integer.rotateRight(h, seed & 0x1f);
                } else {
                    h = (m + m) * 215 ^ Integer.rotateLeft(state, seed & 0x1f);
                }
                round = next;
            }
            m -= (h ^ v) + (m >> (v & 0x1f));
            state -= (state | state) ^ state & 0x1f8;
            out[i] = Integer.rotateLeft(h, 4) + m ^ state;
        }
        return out;
    }

    /**
     * Hashes one int in two stages. A fresh HashMixer4 first produces a base value from value.
     * That base is then mixed with seed for two rounds and folded with the base once more. value
     * therefore reaches the result only through that base.
     */
    public int hashInt(int value) {
        int base = new HashMixer4().mixInt(value);
        int m = seed ^ base;
        int ones = Integer.bitCount(m);
        int h = 463594984;
        int g = ones ^ 0x1ba1e5e8;
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // Parses as (g | m) ^ (g & 0x3da). The rotation distance g & 0x1f on the next line
            // stays constant because g is never reassigned here.
            h ^= (g | m) ^ g & 0x3da;
            m = (m + h) * 113 ^ Integer.rotateRight(h, g & 0x1f);
            round = next;
        }
        int t = m ^ ((m | base) ^ m & 0x5c) - (base + h) * 673;
        // Parses as t ^ (rotateLeft(h + rotateLeft(h, t & 31), 18) - (g + m * m)). Each product
        // wraps in 32-bit arithmetic.
        return t ^ Integer.rotateLeft(h + Integer.rotateLeft(h, t & 0x1f), 18) - (g + m * m);
    }

    /**
     * Folds the kept longs into one long. Each long is first reduced to an int by XORing its high
     * and low halves. For example, 0x0000000100000002 folds to 3, so longs with equal folded
     * halves feed the chain identically. The result carries (rotateLeft(h, 29) - m) ^ state in the
     * high 32 bits and h in the low 32 bits.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463594753;
        int m = reversed ^ 0x1ba1e501;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // >>> shifts in zeros, so the high half of a negative long lands in the low 32 bits
            // without sign copies before the XOR and the int cast.
            int folded = (int) (v ^ v >>> 32);
            h -= (m | state) ^ m & 0x251 ^ (Integer.reverseBytes(folded) ^ m);
            state += h - folded + (folded ^ h);
            m += h + h;
            for (int j = 0; j < 3; j++) {
                h = h * h + (m - seed);
                state = m * h;
            }
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((state + state) * 441 == next) {
                    m = (state >> (seed & 0x1f)) - (m - m);
                } else {
                    state = h + h;
                }
                round = next;
            }
        }
        // << binds tighter than ^, and & binds tighter than ^, so this is (high << 32) ^ (h &
        // 0xffffffffL). Masking h stops its sign bits from filling the upper half. For example,
        // high = 1 and h = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 29) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes each kept int into a hashed int, then orders the hashed values with a selection sort,
     * descending when the flag is set. The returned array holds the mixed values, not the inputs,
     * and after sorting nothing links an output slot back to its input.
     */
    public int[] stableSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595029;
        int m = reversed ^ 0x1ba1e615;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // ^ binds looser than * and +, so t = m ^ (seed * state + m * state).
            int t = m ^ seed * state + m * state;
            for (int j = 0; j < 3; j++) {
                state ^= h + t ^ t - v;
                h -= (state | j) ^ state & 0x16;
            }
            int u = t + t;
            int shift = v & 0x1f;
            // u >>> shift brings in zeros, so this subtraction uses a non-negative amount whenever
            // shift is above 0.
            state -= u >>> shift;
            m = u ^ Integer.highestOneBit(state);
            int branch = (h ^ state) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    h -= Integer.rotateRight(state, shift) ^ Integer.rotateLeft(h, m & 0x1f);
                } else if (branch == 2) {
                    state ^= v + m ^ Integer.rotateRight(m, h & 0x1f);
                } else if (branch == 3) {
                    m += v;
                } else {
                    int left = (m + state) * 31;
                    int right = h ^ m;
                    h = left + right;
                }
            } else {
                int left = (v | h) ^ h & 0x58;
                int right = (h | m) ^ m & 0x397;
                h = left + right;
            }
            out[i] = Integer.rotateLeft(h, 20) ^ state ^ m;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < n; i++) {
            // Finds the extreme of out[i..n-1] using a strict comparison, so among equal values
            // the earliest stays as best. With n at most 32, the scan makes at most 496
            // comparisons in total.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap runs unconditionally. When best == i it swaps an element with itself and
            // changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines the kept longs into one packed long. The chain advances once per element. The high
     * half is (rotateLeft(h, 18) - m) ^ state, and the low half is h, masked as in hashLongs.
     */
    public long combineLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595274;
        int m = reversed ^ 0x1ba1e70a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = m + ((seed | state) ^ state & 0x3bc);
            // This parses as state ^ (state * 917), with the multiply wrapping.
            int u = state ^ state * 917;
            Integer.bitCount(h - (((int) (v ^ v >>> 32) + t) * 771 - (t >>> (t & 0x1f))));
            h = t - t;
            m = t - (u + u);
            // (h | h) ^ (h & 0x368) reduces to h with the masked bits cleared, and that is added
            // alongside u ^ m.
            state = u + ((u ^ m) + ((h | h) ^ h & 0x368));
        }
        return (long) (Integer.rotateLeft(h, 18) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int. The start value second ^ first ^ seed is the same when
     * the arguments are swapped. first also picks a shift distance, though, so the result can
     * change with argument order.
     */
    public int mixPair(int first, int second) {
        int m = second ^ first ^ seed;
        int ones = Integer.bitCount(m);
        int h = 463595404;
        int g = ones ^ 0x1ba1e78c;
        // The first arm runs only when reversing g and XORing the constant back reproduces m
        // exactly. Otherwise m is replaced by g shifted right by first's low 5 bits.
        if ((Integer.reverse(g) ^ 0x1ba1e78c) == m) {
            g = 463595404 << (m & 0x1f);
            int shift = g & 0x1f;
            h = 463595404 - (Integer.rotateLeft(m, shift) ^ m >>> shift);
        } else {
            m = g >>> (first & 0x1f);
        }
        int t = g >> (g & 0x1f);
        int rotated = Integer.rotateRight(m, m & 0x1f);
        int u = h - ((Integer.highestOneBit(h) ^ h) - (t >>> (first & 0x1f)));
        // + and - bind tighter than ^, so this is (rotated + rotated + (reverseBytes(u) ^ u)) ^
        // (rotateLeft(u, 2) - ((t * u) ^ t)).
        return rotated + rotated + (Integer.reverseBytes(u) ^ u) ^ Integer.rotateLeft(u, 2) - (t * u ^ t);
    }

    /**
     * Like scrambleString, it reads the first min(length, 64) chars from last to first and emits
     * one char in 32..95 for each. Here, though, a char only sets a rotate distance, ch & 0x1f. So
     * chars equal in their low 5 bits drive the chain identically, such as 'A' (65) and 'a' (97),
     * which both give 1.
     */
    public String encodeString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595504;
        int m = reversed ^ 0x1ba1e7f0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = h + (Integer.rotateLeft(m, state & 0x1f) + (Integer.reverse(state) ^ h));
            // m - m cancels, so u is state rotated right by seed's low 5 bits. state never changes
            // in this method, so u is the same for every char.
            int u = m - m + Integer.rotateRight(state, seed & 0x1f);
            int shift = ch & 0x1f;
            m = u ^ Integer.rotateLeft(u, shift) + (Integer.bitCount(u) ^ t);
            int round = 4;
            // Four passes, each rewriting t from itself, m and state, using the char-driven shift
            // and seed's low 5 bits as rotation distances.
            do {
                int w = t ^ (m ^ state) + Integer.rotateRight(t, shift);
                t = Integer.rotateLeft(w, seed & 0x1f) ^ (w ^ state);
            } while (--round > 0);
            h = m + m;
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ state ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each kept int to an int. v enters through (t + v) * 331 when building u. Output i is
     * (rotateLeft(h, 29) - m) ^ state.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595586;
        int m = reversed ^ 0x1ba1e842;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - seed ^ m * seed;
            int u = t - ((t + v) * 331 ^ t >>> (t & 0x1f));
            // This parses as u ^ ((u ^ state) + (u ^ (u & 0x348))), because + binds tighter than
            // ^.
            int w = u ^ (u ^ state) + ((u | u) ^ u & 0x348);
            Integer.rotateRight(state, w & 0x1f);
            Integer.highestOneBit(v);
            Integer.reverseBytes(v);
            Integer.lowestOneBit(v);
            for (int j = 0; j < 4; j++) {
                // Four passes, each adding the lowest set bit of m XOR state to m. Each pass sees
                // the m from the pass before, so the lowest set bit can move between passes.
                m += Integer.lowestOneBit(m) ^ state;
            }
            h = w - (w >>> (m & 0x1f));
            out[i] = Integer.rotateLeft(h, 29) - m ^ state;
        }
        return out;
    }

    /**
     * Copies every entry, with no size cap, into a new insertion-ordered map. Each key becomes
     * prefix + key + a hex suffix from the chain, and each value goes through String.valueOf. A
     * null key or value therefore becomes the text "null". The chain runs across entries, so a
     * key's suffix depends on the entries iterated before it, and keys that come out equal
     * overwrite one another. A null map gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463595183;
        int m = swapped ^ 0x1ba1e6af;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int[] pair = {h - h, m + h};
            for (int j = 0; j < 2; j++) {
                state ^= Integer.bitCount(pair[j]) ^ h;
            }
            int t = h + state * state;
            state ^= ((t | seed) ^ t & 0x7b) + (state + m) * 393;
            // Parses as (state - seed) & 3, giving 0..3. Arms 2 and 3 share the same update of m.
            int branch = state - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m -= (t | state) ^ t & 0x12;
                } else {
                    m ^= state >> (seed & 0x1f);
                }
            } else {
                state += m - m - (Integer.reverse(hash) ^ state);
            }
            h = t + (m - hash ^ m + t);
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 chars long. For example, 26 gives "1a" and -1 gives "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 14) - m ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes each kept int into a hashed int with its own chain. It returns those hashed values
     * sorted ascending, or descending when the flag is set. The input values themselves are not
     * what is returned.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463594922;
        int m = swapped ^ 0x1ba1e5aa;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m - (h ^ h ^ h * seed) + ((h ^ seed) - (Integer.bitCount(seed) ^ h));
            // Rotating by 0 leaves t as it is, so the arm choice is just the sign of t.
            if (Integer.rotateRight(t, 0) < 0) {
                h -= seed;
            } else {
                state ^= seed;
            }
            state -= h << (h & 0x1f);
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            // Parses as (state * v) & 3. Arm 3 changes state rather than rotated, so in that case
            // rotated keeps t rotated by t's low 5 bits.
            int branch = state * v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= rotated + h;
                    } else {
                        rotated = Integer.lowestOneBit(rotated) ^ h;
                        rotated += state << (seed & 0x1f);
                    }
                } else {
                    rotated += (h + state) * 47;
                }
            } else {
                rotated = (seed + state) * 449 ^ (state ^ h);
            }
            m = rotated ^ (v + h) * 789;
            out[i] = Integer.rotateLeft(h, 18) - m ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Counts tags built from the kept words. A tag is the trimmed word plus the hex of a 5-bit
     * chain value, "0" through "1f". Because the suffix comes from the chain, one word seen twice
     * may land under two tags. Because the suffix length varies, different words can share a tag:
     * "a1" with suffix "0" and "a" with suffix "10" both give "a10". Null words act as empty text
     * with hash 0.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int h = 463595555;
        int m = ones ^ 0x1ba1e823;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = h + (m ^ h);
            int u = t + ((t ^ state) - Integer.rotateRight(t, state & 0x1f));
            int branch = u + seed & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= (u | u) ^ u & 0x290;
                        } else {
                            state ^= state + m;
                        }
                    } else {
                        u -= Integer.rotateRight(u, seed & 0x1f) ^ m - state;
                    }
                } else {
                    u += m ^ m;
                }
            } else {
                u += Integer.rotateRight(state, seed & 0x1f) + (m << (seed & 0x1f));
            }
            int w = m - ((hash | state) ^ state & 0x2d);
            h = u + ((Integer.bitCount(seed) ^ u) + (state + w) * 645);
            m = w ^ (Integer.bitCount(state) ^ state);
            String raw = words[i];
            // Trimming removes leading and trailing whitespace, so "cat" and " cat " share a base
            // before the suffix is added.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) - m ^ state) & 0x1f);
            // Putting an existing key again keeps its original position in the LinkedHashMap, so
            // the map order shows when each tag first appeared.
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Cuts the first min(length, 64) chars into consecutive pieces. Each char is appended to the
     * current piece. The piece closes when the low two bits of (rotateLeft(h, 5) - m) ^ state are
     * both zero. Pieces are never empty, and joining them gives back that prefix. Null or empty
     * text yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463595363;
        int m = swapped ^ 0x1ba1e763;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = h + ((m ^ m) + seed * h);
            int round = 2;
            do {
                if ((state ^ m) != m) {
                    state += seed + t;
                } else {
                    m += t * t;
                }
            } while (--round > 0);
            for (int j = 0; j < 4; j++) {
                t = (t ^ (state + m) * 349 - ((m | ch) ^ m & 0xd9)) + (Integer.highestOneBit(state) ^ m);
            }
            int u = ((m | m) ^ m & 0x326) + (t + state) * 567;
            h = m - ch;
            m -= m >> (u & 0x1f);
            state = Integer.bitCount(u) ^ h ^ u;
            // append returns the same builder, so this reassignment keeps using the same object.
            current = current.append(ch);
            if (((Integer.rotateLeft(h, 5) - m ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The final piece is added only if it holds chars, which is why no empty string ever
        // reaches the list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Folds the kept longs, each reduced by XORing its high and low halves, into one long. The
     * high half is (rotateLeft(h, 20) - m) ^ state and the low half is h. The folded value picks
     * one of two formulas for u and also sets the left-shift distance when h is rebuilt.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595454;
        int m = reversed ^ 0x1ba1e7be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int shift = m & 0x1f;
            int t = h ^ (m >> shift) - (m ^ state);
            int u;
            // Parses as ((t | folded) ^ (t & 0x293)) != folded, comparing a mix of t and folded
            // against folded itself.
            if (((t | folded) ^ t & 0x293) != folded) {
                u = t ^ state + folded + ((t | state) ^ t & 0x18f) ^ Integer.highestOneBit(seed);
            } else {
                u = (t >>> (seed & 0x1f)) - ((seed | m) ^ m & 0x232);
            }
            int w = m * u - Integer.rotateRight(u, shift);
            int q;
            if (((u | w) ^ u & 0x34c) == state) {
                q = w - state;
            } else {
                q = state ^ state - w;
            }
            m = w - (Integer.reverse(w) ^ u);
            h = u + ((u << (folded & 0x1f)) + ((seed | u) ^ u & 0x3a));
            state = q - (q >> (h & 0x1f) ^ Integer.rotateLeft(h, q & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 20) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Sorts the kept ints into buckets 0..9, visiting them from the last kept element back to the
     * first. Each stored value is v ^ m, not v itself. A bucket is created on first use, so a
     * missing key means an empty bucket, and map order follows first use.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595436;
        int m = reversed ^ 0x1ba1e7ac;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            h ^= Integer.rotateLeft(h, state & 0x1f) - (seed ^ m);
            int shift = v & 0x1f;
            int t = m + ((h + state) * 887 ^ state >>> shift);
            int u = state ^ Integer.rotateLeft(t, t & 0x1f) - (t ^ h);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                t -= u ^ t ^ (Integer.reverse(seed) ^ h);
                h -= t + u;
                round = next;
            }
            int pass = 3;
            do {
                // The comparison is signed, so any negative masked mix of u and h takes the first
                // arm.
                if (((u | h) ^ u & 0x23a) <= 9) {
                    u = t - h + (h ^ v);
                } else {
                    int w = Integer.reverseBytes(pass) ^ h;
                    h = Integer.rotateLeft(u, h & 0x1f) ^ w;
                }
            } while (--pass > 0);
            state = u + (t + h + (u >>> shift));
            m = t - state * t;
            // Masking with 0x7fffffff clears the sign bit so that % 10 gives 0..9. Without it a
            // negative value would give a negative remainder; for example, -7 % 10 is -7.
            int bucket = ((Integer.rotateLeft(h, 10) + m ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and anything
     * above 64 gives 64. count also enters m, so lists for different counts start from different
     * values. The position runs from n - 1 down to 0 and feeds the shifts and masks.
     */
    public List<Long> generateLongs(int count) {
        int m = seed ^ count;
        int ones = Integer.bitCount(m);
        int h = 463595324;
        int g = ones ^ 0x1ba1e73c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int shift = pos & 0x1f;
            m ^= Integer.rotateLeft(m, shift) - (g >>> shift);
            int t = g ^ ((m | pos) ^ m & 0x9c) - Integer.rotateLeft(h, m & 0x1f);
            int u = t + (t * h - Integer.rotateLeft(h, t & 0x1f));
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                m -= (u | m) ^ u & 0x244 ^ h + pos;
                h ^= (Integer.reverse(seed) ^ m) + m * h;
                round = next;
            }
            g = u - (m ^ h);
            int branch = g * h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    g = g - seed - (h + m);
                } else {
                    Integer.rotateRight(h, seed & 0x1f);
                }
            } else {
                Integer.bitCount(seed);
            }
            h = m + g + (m ^ m);
            // Packs (rotateLeft(h, 9) - g) ^ m into the high half and h into the low half. The
            // mask keeps h's sign out of the upper bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 9) - g ^ m) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the kept values front to back and uses 11 buckets, 0..10. Each stored value is v ^ m,
     * where m is taken after v is mixed in. The TreeMap returns bucket keys in ascending order
     * rather than in order of first use.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595350;
        int m = reversed ^ 0x1ba1e756;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (state * v == m) {
                m ^= (h + ((h + m) * 79 + (h - v)) + m) * 401 - state * state;
            } else {
                m += h * h ^ (seed ^ m);
            }
            h = (m + v) * 625 ^ Integer.highestOneBit(state) ^ Integer.rotateLeft(state, m & 0x1f);
            // The sign bit is cleared before % 11, so the key is 0..10.
            int bucket = ((Integer.rotateLeft(h, 16) ^ state ^ m) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows by up to 16 columns into one packed long. Each row is read from its
     * last kept column back to the first, so a 20-wide row contributes columns 15 down to 0. Null
     * rows are skipped, and each row is clamped to its own length. The result has (rotateLeft(h,
     * 12) + m) ^ state high and h low.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463594779;
        int m = swapped ^ 0x1ba1e51b;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = rows[i][cols - 1 - j];
                    int t = m >> (v & 0x1f);
                    state += m * m;
                    int branch = m - m & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            m ^= (t ^ t) - (state - m);
                        } else {
                            t += ((state | t) ^ state & 0x7d) + (state << (state & 0x1f));
                        }
                    } else {
                        state = t ^ v;
                    }
                    int round = 4;
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        if (Integer.rotateRight(m, m & 0x1f) <= next) {
                            t ^= Integer.highestOneBit(t) ^ state;
                        } else {
                            state -= (state ^ next) + (m + m);
                        }
                        round = next;
                    }
                    // h is recomputed from m and state after every cell, so only the last cell's h
                    // goes straight into the low half.
                    h = (m + state) * 219;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 12) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Renames keys with its own chain: each key becomes prefix + key + the hex of (rotateLeft(h,
     * 16) - m) ^ state. Values are copied through String.valueOf, unchanged apart from null
     * becoming "null". The key's hashCode feeds u and state, and a null map returns an empty map.
     */
    public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int h = 463595124;
        int m = ones ^ 0x1ba1e674;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = state - (m ^ m);
            int u;
            // (t | t) ^ (t & 0x370) is t with those bits cleared. The comparison with 23 is
            // signed, so any negative t takes the first arm.
            if (((t | t) ^ t & 0x370) < 23) {
                h += seed;
                u = (h >> (m & 0x1f)) - (m >>> (h & 0x1f));
            } else {
                u = Integer.lowestOneBit(hash) ^ m;
            }
            int w = h ^ u;
            int q = t + t * w;
            h = w ^ Integer.rotateRight(q, q & 0x1f);
            int branch = (Integer.lowestOneBit(h) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m = q + q ^ (q + hash) * 633;
                } else {
                    h += (h + m) * 755;
                }
            } else {
                m = h + h;
            }
            // ^ binds loosest, so this subtracts hash ^ m ^ (seed ^ q) from q.
            state = q - (hash ^ m ^ (seed ^ q));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 16) - m ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals. Each element produces a packed long, with (rotateLeft(h, 16) + m) ^
     * state high and h low, which is subtracted from acc. out[i] is acc after element i, so out[0]
     * is the negation of the first packed value, and long arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463595171;
        int m = swapped ^ 0x1ba1e6a3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state * seed - (m << (m & 0x1f));
            int u = h ^ ((m | v) ^ m & 0x368) - (t ^ v);
            state = t ^ (u + u) * 347 - ((u | m) ^ u & 0x33a);
            int round = 2;
            do {
                // u - m can wrap, so this test is on the wrapped int and not on the true
                // difference.
                if (u - m > state) {
                    m -= Integer.lowestOneBit(state) ^ state ^ m + v;
                } else {
                    state = (m + u) * 547 + (u - u);
                }
            } while (--round > 0);
            h = (Integer.bitCount(u) ^ m) + (m ^ m);
            acc -= (long) (Integer.rotateLeft(h, 16) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each kept int to an int. (state - v) & 3 picks one of three updates, with arms 2 and 3
     * shared. Output i is (rotateLeft(h, 16) + m) ^ state.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int h = 463595411;
        int m = ones ^ 0x1ba1e793;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + ((h >>> (h & 0x1f)) + (h + m) * 103);
            state = t ^ (t ^ m) - (t + t) * 55;
            int branch = state - v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m ^= (h | m) ^ h & 0x1a9;
                } else {
                    h ^= (Integer.reverseBytes(m) ^ state) - (h >>> (v & 0x1f));
                }
            } else {
                m -= m + v + (m >> (m & 0x1f));
            }
            h += h - v;
            // Shifts by seed's low 5 bits. With the default seed 744358 that distance is 6, giving
            // m ^= m << 6 for every element.
            m ^= m << (seed & 0x1f);
            out[i] = Integer.rotateLeft(h, 16) + m ^ state;
        }
        return out;
    }

    /**
     * Folds the kept longs into one packed long, reading from the last kept element back to the
     * first. Each long is reduced by XORing its halves. The high half is (rotateLeft(h, 20) - m) ^
     * state and the low half is h.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463595517;
        int m = swapped ^ 0x1ba1e7fd;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = h + ((seed ^ state) - Integer.rotateRight(m, folded & 0x1f));
            m = m - (m << (m & 0x1f)) - (((t | state) ^ t & 0x332) - (t + folded));
            // The unsigned shift makes the left side non-negative for any nonzero shift, while
            // state is compared signed, so a negative state sends shifted values to the else arm.
            if (t >>> (t & 0x1f) <= state) {
                int u = t + Integer.rotateRight(m, seed & 0x1f);
                h = u ^ (folded ^ u);
            } else {
                h = t - (Integer.highestOneBit(folded) ^ m);
            }
            for (int j = 0; j < 2; j++) {
                // - binds tighter than ^, so the right side is state ^ state ^ (state - h), which
                // equals state - h. Each pass therefore sets state to h.
                state -= state ^ state ^ state - h;
            }
        }
        return (long) (Integer.rotateLeft(h, 20) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads the first min(length, 64) chars, read from last to first, over 7 counters. Each char
     * adds (m & 3) + 1, that is 1 to 4, to the counter at ((rotateLeft(h, 9) ^ state ^ m) &
     * 0x7fffffff) % 7. The counts sum to between n and 4n, for example 10 to 40 for a 10-char
     * text, and null or empty text gives seven zeros.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463594997;
        int m = swapped ^ 0x1ba1e5f5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = h - ((m | seed) ^ m & 0x136);
            m = ((state | t) ^ state & 0x1e6) - (m & 0x3b9 ^ (ch | m));
            state -= m * seed + (state + seed) * 825;
            h = t ^ (m - state ^ (state + t) * 231);
            int shift = h & 0x1f;
            // << binds tighter than &, so this is (h << shift) & 3.
            int branch = h << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = state ^ Integer.highestOneBit(h) ^ ((h | seed) ^ h & 0x2b2);
                        } else {
                            h += (m + m) * 719 - state * state;
                        }
                    } else {
                        h ^= Integer.highestOneBit(m) ^ h ^ (Integer.reverseBytes(seed) ^ h);
                    }
                } else {
                    h *= m;
                    h ^= state ^ state;
                }
            } else {
                h ^= state + m + (state >> shift);
            }
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (h - m == 8) {
                    state = state ^ Integer.reverse(state) ^ ((state | h) ^ state & 0x39f);
                } else {
                    state += Integer.rotateRight(state, next & 0x1f);
                }
                round = next;
            }
            buckets[((Integer.rotateLeft(h, 9) ^ state ^ m) & 0x7fffffff) % 7] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each kept double by a chain factor, like weightDoubles. Here, though, m is set to h -
     * h, which is zero, just before the output. So the divisor is |0| + 1 = 1, and each result is
     * values[i] times a factor from 1 to 128.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595662;
        int m = reversed ^ 0x1ba1e88e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h -= Integer.rotateLeft(state, m & 0x1f) - (m & 0x347 ^ (seed | m));
            int t = (state | bits) ^ state & 0x244;
            int shift = t & 0x1f;
            Integer.rotateLeft(state, shift);
            state = Integer.lowestOneBit(t) ^ h;
            int round = 3;
            // Parses as (h * bits) & 3, using the h just updated and the value's low 32 IEEE bits.
            int branch = h * bits & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h = state << shift;
                        } else {
                            t ^= (state + state) * 385 ^ t >> (state & 0x1f);
                        }
                    } else {
                        h ^= state ^ bits ^ (t ^ bits);
                    }
                } else {
                    state -= state >>> (seed & 0x1f) ^ ((h | seed) ^ h & 0x1f5);
                }
            } else {
                h = t << (bits & 0x1f);
            }
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (state - t == state) {
                    h -= (seed ^ h) + (state >> (bits & 0x1f));
                } else {
                    h += Integer.reverse(h) ^ h;
                }
                round = next;
            }
            m = h - h;
            out[i] = values[i] * (((Integer.rotateLeft(h, 18) - m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Scales each kept double. t is the value's low 32 IEEE bits times state. The divisor is |h| +
     * 1, where h is u rotated by seed's low 5 bits. Factor and divisor are both positive and
     * finite, so sign, zero, NaN and infinity carry through, though a huge finite value times up
     * to 128 can overflow to infinity.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int h = 0x1ba1e7f6 ^ Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = (int) Double.doubleToLongBits(values[i]) * state;
            int branch = (Integer.lowestOneBit(h) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= ((state | h) ^ state & 0xfc) + Integer.rotateRight(h, h & 0x1f);
                    } else {
                        t = state ^ h;
                    }
                } else {
                    state -= (seed + state) * 595 ^ ((t | t) ^ t & 0x39f);
                }
            } else {
                state -= Integer.rotateLeft(h, h & 0x1f);
            }
            int u = state ^ state >> (t & 0x1f);
            // u ^ u cancels, so w equals t here.
            int w = u ^ u ^ t;
            h = Integer.rotateLeft(u, seed & 0x1f);
            state = w - seed;
            out[i] = values[i] * (((Integer.rotateLeft(w, 2) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into one packed long. The high half is
     * rotateLeft(h, 27) ^ state ^ m and the low half is h. Null rows are skipped, and each row is
     * clamped to its own first 16 cells.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int h = 463594793;
        int m = ones ^ 0x1ba1e529;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = rows[i][j];
                    m += (m + seed) * 567 - (h - m);
                    // m - seed can wrap, so the signed comparison with v runs on the wrapped
                    // value.
                    if (m - seed <= v) {
                        state = (state & 0xb ^ (state | m)) + (state << (seed & 0x1f));
                        h = (m | state) ^ m & 0x1e1 ^ seed + m;
                    } else {
                        m += (seed ^ m) - (h + state);
                    }
                    int t = state ^ m;
                    state ^= Integer.reverseBytes(v) ^ h ^ t;
                    int square = h * h;
                    int round = 0;
                    // Each of the four passes assigns m = square, so afterwards m is the h * h
                    // computed before the loop.
                    while (round < 4) {
                        round++;
                        m = square;
                    }
                    h -= state * state - (m - h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one output byte per kept input position, keyed by key ^ seed. Output i is the low 8
     * bits of (rotateLeft(h, 13) + g) ^ m, taken after the chain advances for that position.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int m = key ^ seed;
        int ones = Integer.bitCount(m);
        int h = 463595605;
        int g = ones ^ 0x1ba1e855;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (((m | next) ^ m & 0x142) <= g) {
                    m += (Integer.reverseBytes(m) ^ h) - (seed + m) * 897;
                } else {
                    h -= g * g;
                }
                round = next;
            }
            g ^= h - g;
            for (int j = 0; j < 3; j++) {
                // The comparison is signed and g * j wraps. At j = 0 it asks whether 0 > g, which
                // holds only for negative g.
                if (g * j > g) {
                    g += (Integer.reverse(g) ^ h) + (seed ^ h);
                } else {
                    h -= (m << (j & 0x1f)) + Integer.rotateRight(m, h & 0x1f);
                }
            }
            Integer.lowestOneBit(m);
            Integer.rotateLeft(m, m & 0x1f);
            h = (m + g) * 175;
            out[i] = (byte) (Integer.rotateLeft(h, 13) + g ^ m);
        }
        return out;
    }

    /**
     * Steps through the kept values, advancing the chain with each, and records i whenever the
     * check value (rotateLeft(h, 20) + g) ^ m equals target. The loop never stops early, so the
     * last match wins. It returns -1 when nothing matches, including for null or empty input.
     * target also seeds m and g, so the check values depend on the target itself.
     */
    public int indexOfHash(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int h = 463594984;
        int g = reversed ^ 0x1ba1e5e8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = m - Integer.rotateLeft(h, values[i] & 0x1f);
            // Subtracts g >> (h & 31) when t is non-negative, and (seed + t) * 345 otherwise.
            int u = t - (t >= 0 ? g >> (h & 0x1f) : (seed + t) * 345);
            int w = h + (Integer.rotateRight(g, seed & 0x1f) - Integer.rotateLeft(h, seed & 0x1f))
                    ^ Integer.lowestOneBit(g) ^ (u + g) * 41;
            m = u + (seed ^ w);
            h = w + (g + w - (g - m));
            if ((Integer.rotateLeft(h, 20) + g ^ m) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds min(64, max(0, count)) longs. Each packs (rotateLeft(h, 12) + g) ^ m high and h = g *
     * i low. At i = 0, g ^= g * 0 leaves g as it is and h becomes 0, so entry 0 always has a zero
     * low half.
     */
    public List<Long> generateHashes(int count) {
        int m = seed ^ count;
        int ones = Integer.bitCount(m);
        int h = 463595152;
        int g = ones ^ 0x1ba1e690;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            g ^= g * i;
            int t = m ^ ((seed | h) ^ h & 0xa) + (Integer.lowestOneBit(m) ^ h);
            // The multiply by 257 wraps, and its low two bits match those of t + t, so the branch
            // is 0 or 2 whenever t + t is even.
            int branch = (t + t) * 257 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = t - g;
                    } else {
                        h ^= t ^ i ^ (h + g) * 265;
                    }
                } else {
                    t ^= Integer.reverseBytes(seed) ^ h ^ Integer.rotateRight(g, i & 0x1f);
                }
            } else {
                g -= h ^ i ^ (t + h) * 457;
            }
            m = t ^ Integer.reverseBytes(h);
            h = g * i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) + g ^ m) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two ints and seed in a single pass. m is the same when the arguments are swapped.
     * first also sets the rotation of a fixed constant and appears in the final sum, so the result
     * can change with argument order.
     */
    public int combineTwo(int first, int second) {
        int m = second ^ first ^ seed;
        int g = Integer.reverseBytes(m) ^ 0x1ba1e5b6;
        int t = g - ((Integer.highestOneBit(seed) ^ g) + ((m | g) ^ m & 0xe3));
        int rotated = Integer.rotateLeft(463594934, first & 0x1f);
        int u = t ^ Integer.highestOneBit(seed);
        int w = u - (Integer.bitCount(rotated) ^ u);
        int q = (Integer.bitCount(m) ^ rotated) - Integer.rotateRight(rotated, m & 0x1f);
        // ^ binds loosest, so the result is rotateLeft(...) ^ q ^ (w + ((m >> (w & 31)) ^ ((w |
        // rotated) ^ (w & 0x2aa)))).
        return Integer.rotateLeft(rotated + (first + rotated ^ rotated * q), 13) ^ q
                ^ w + (m >> (w & 0x1f) ^ ((w | rotated) ^ w & 0x2aa));
    }

    /**
     * Scales each kept double by ((rotateLeft(h, 16) ^ state ^ m) & 0x7f) + 1 over |m| + 1. The
     * value's low 32 IEEE bits set a rotation and, in one arm, also enter m. That arm is chosen by
     * a signed comparison of a seed mix of w against w.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int h = 463595325;
        int m = ones ^ 0x1ba1e73d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state ^ (Integer.reverse(h) ^ m ^ Integer.rotateRight(h, bits & 0x1f));
            int u = h - Integer.rotateLeft(t, h & 0x1f);
            int w = t ^ ((u | t) ^ u & 0x196);
            // Signed comparison: when w is negative, a non-negative left side always takes the
            // first arm.
            if (((seed | w) ^ w & 0x3a5) >= w) {
                h = u ^ u * m;
                m += (Integer.reverseBytes(h) ^ m) + (bits + w) * 487;
            } else {
                h = w + w;
            }
            int q = w ^ (m >> (seed & 0x1f) ^ h >> (h & 0x1f));
            Integer.reverseBytes(q);
            for (int j = 0; j < 4; j++) {
                h += h - h;
            }
            state = q + ((m | q) ^ m & 0x15c);
            out[i] = values[i] * (((Integer.rotateLeft(h, 16) ^ state ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Maps each kept byte keyed by key ^ seed. A byte is sign-extended when subtracted from h, so
     * 0xFF counts as -1. Output i is the low 8 bits of (rotateLeft(h, 20) + g) ^ m.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int m = key ^ seed;
        int reversed = Integer.reverse(m);
        int h = 463595021;
        int g = reversed ^ 0x1ba1e60d;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int t = h - data[i];
            // For non-negative m, a right shift cannot make it larger, so the first arm runs. For
            // negative m this holds only when the shift is 0 or m is -1.
            if (m >> (m & 0x1f) <= m) {
                g = seed * m;
            } else {
                t = g - t;
            }
            g ^= (Integer.lowestOneBit(g) ^ m) - (Integer.reverse(g) ^ m);
            h = t ^ (m ^ g);
            out[i] = (byte) (Integer.rotateLeft(h, 20) + g ^ m);
        }
        return out;
    }

    /**
     * Walks the kept values and records i whenever (rotateLeft(h, 2) + g) ^ m equals target. There
     * is no early exit, so the last match is returned, or -1 when none match. target seeds m and g
     * through seed ^ target and its bit count.
     */
    public int indexOfDigest(int[] values, int target) {
        int m = seed ^ target;
        int ones = Integer.bitCount(m);
        int h = 463595727;
        int g = ones ^ 0x1ba1e8cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = h + (m - h) ^ Integer.reverseBytes(g);
            int rotated = Integer.rotateRight(m, v & 0x1f);
            int t = g + (Integer.bitCount(v) ^ m ^ rotated);
            // A signed comparison of reverseBytes(seed) ^ t against m decides which of the two g
            // updates runs.
            if ((Integer.reverseBytes(seed) ^ t) <= m) {
                m += m + t;
                g = t + ((t >>> (t & 0x1f)) - (h ^ h));
            } else {
                g = t - (m + m) * 325;
            }
            if ((Integer.rotateLeft(h, 2) + g ^ m) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits like splitByHash, but a piece closes when bits 0 and 2 of (rotateLeft(h, 2) - m) ^
     * state are both clear (mask 5), and the result is an array. Pieces are never empty, joined
     * they give the first min(length, 64) chars, and null or empty text gives a zero-length array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463595544;
        int m = swapped ^ 0x1ba1e818;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            m += (h | ch) ^ h & 0x2fa;
            int t = h - ((seed | m) ^ m & 0x3cd ^ (state + state) * 559) - (m + state);
            for (int j = 0; j < 2; j++) {
                int u = m + t;
                // u is built from m and t, which this loop never changes. Both passes therefore
                // take the same arm and add the same amount, either m - ch or u * 375.
                state += u * 425 > m ? m - ch : u * 375;
            }
            h = t ^ state - seed ^ m - ch;
            current = current.append(ch);
            if (((Integer.rotateLeft(h, 2) - m ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int with seed in straight-line code. The sign of q, rotated by seed's low bits,
     * decides whether q is reduced or m is reset from t. Then two bits of mixed - folded pick one
     * last tweak before the three parts are XORed together.
     */
    public int scrambleHash(int value) {
        int m = seed ^ value;
        int g = Integer.reverseBytes(m) ^ 0x1ba1e748;
        // m - m is zero and binds before ^, so t is rotateLeft(m, 8).
        int t = m - m ^ Integer.rotateLeft(m, 8);
        int u = 463595336 - t;
        int w = g - (Integer.lowestOneBit(u) ^ g ^ (m ^ value));
        int q = (w ^ w) + (w + w);
        if (Integer.rotateRight(q, seed & 0x1f) < 1) {
            q -= seed + q;
        } else {
            m = 463595335 - t;
        }
        int mixed = m ^ (Integer.reverse(m) ^ u) + (m ^ q);
        int folded = mixed * mixed - (u ^ value) ^ q;
        int branch = mixed - folded & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed ^= value ^ folded;
                } else {
                    folded ^= (value | u) ^ u & 0x8a;
                }
            } else {
                u += Integer.reverseBytes(mixed) ^ u;
            }
        } else {
            folded = Integer.rotateRight(folded, folded & 0x1f);
        }
        return Integer.rotateLeft(u, 23) ^ mixed ^ folded;
    }

    /**
     * Builds min(64, max(0, count)) longs, with positions running from n - 1 down to 0. The
     * position enters only through reverseBytes(pos) when h is rebuilt. Each long packs
     * (rotateLeft(h, 19) - g) ^ m high and h low.
     */
    public List<Long> generateLongList(int count) {
        int m = seed ^ count;
        int ones = Integer.bitCount(m);
        int h = 463595143;
        int g = ones ^ 0x1ba1e687;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int t = h + (h >> (g & 0x1f));
            m ^= (seed + t) * 311 ^ t * seed;
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(g, g & 0x1f);
                g += (m + g) * 443 - ((g | m) ^ g & 0x3d7);
            }
            int round = 4;
            // Four rotate-and-add passes. Each rotation distance comes from the t produced by the
            // previous pass.
            do {
                m = Integer.rotateLeft(m, t & 0x1f);
                t += m ^ g;
            } while (--round > 0);
            h = g << (seed & 0x1f) ^ (Integer.reverseBytes(pos) ^ g);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) - g ^ m) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each kept double like weightDoubles. The value's low 32 IEEE bits set the rotation of
     * t, enter m through (state + bits) * 533, and enter h.
     */
    public double[] warpDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463594816;
        int m = swapped ^ 0x1ba1e540;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h + ((m | h) ^ m & 0x2a5 ^ (Integer.lowestOneBit(m) ^ h));
            for (int j = 0; j < 3; j++) {
                t = (t & 0x51 ^ (t | state)) + (t + m) * 431;
            }
            int round = 3;
            int u = t ^ Integer.rotateLeft(t, bits & 0x1f) + (t + m) * 309;
            do {
                int w = m - ((state + bits) * 533 - (state + m) * 969);
                m = w ^ (seed + w) * 97 + (u ^ u);
            } while (--round > 0);
            // m ^ m is zero, so h becomes m ^ bits.
            h = (m ^ bits) + (m ^ m);
            out[i] = values[i] * (((Integer.rotateLeft(h, 25) - m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Counts tags the same way as countKeys but with its own chain: the trimmed word plus the hex
     * of a 5-bit value, with counts summed per tag in first-seen order. The word's hashCode sets
     * the rotation and shift distances, and a null word counts as empty with hash 0.
     */
    public Map<String, Integer> countTags(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595212;
        int m = reversed ^ 0x1ba1e6cc;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = m + (m + state - state * state);
            int u = h - (h + h);
            int shift = hash & 0x1f;
            h = u - (Integer.rotateLeft(state, shift) - seed * u);
            int branch = Integer.rotateRight(state, shift) & 3;
            int round = 2;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= state >>> (state & 0x1f) ^ state - state;
                    } else {
                        h ^= (t | state) ^ t & 0x125;
                    }
                } else {
                    h -= h * h;
                }
            } else {
                h = (seed + t) * 567;
            }
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int w = h - (((state | h) ^ state & 0x20b) + (state - seed));
                h = w + (w - t);
                round = next;
            }
            m = (t << shift) + (h << (state & 0x1f));
            String raw = words[i];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) - m ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Splits the first min(length, 64) chars, closing a piece when bits 0 and 2 of rotateLeft(h,
     * 9) ^ state ^ m are both clear. state * h picks the chain update before each char. Pieces are
     * never empty, and joined they rebuild that prefix.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 463595019;
        int m = swapped ^ 0x1ba1e60b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int branch = state * h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (seed ^ state) - Integer.rotateRight(m, h & 0x1f);
                    } else {
                        h = (m >> (state & 0x1f)) - h * seed;
                    }
                } else {
                    state -= (seed | m) ^ m & 0x42;
                }
            } else {
                h ^= (state >> (state & 0x1f)) + m * m;
            }
            state += Integer.rotateRight(m, ch & 0x1f) + (m ^ h);
            m = (m ^ h >> (state & 0x1f)) + (state + h) * 803;
            current = current.append(ch);
            if (((Integer.rotateLeft(h, 9) ^ state ^ m) & 5) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Reads the first min(length, 64) chars from last to first. Each piece therefore holds chars
     * in reverse order, and joining the pieces gives the prefix reversed; for example, "abc" is
     * split from "cba". A piece closes when the low bit of (rotateLeft(h, 19) - m) ^ state is 0.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595513;
        int m = reversed ^ 0x1ba1e7f9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = m + ((state | seed) ^ state & 0x271 ^ (state + m) * 113);
            state += seed * t;
            int round = 3;
            do {
                if ((t + h) * 815 != state) {
                    h = Integer.lowestOneBit(t) ^ state;
                } else {
                    h -= (t | t) ^ t & 0x3e0 ^ (Integer.reverseBytes(state) ^ h);
                }
            } while (--round > 0);
            m = t ^ Integer.rotateRight(state, seed & 0x1f) - (Integer.highestOneBit(state) ^ h);
            current = current.append(ch);
            if (((Integer.rotateLeft(h, 19) - m ^ state) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Renames keys by appending the hex of rotateLeft(h, 27) ^ state ^ m. The chain never reads
     * the key or value text. So the suffix depends only on the entry's position in iteration order
     * and on seed, and the k-th entry of any map gets the same suffix. Null keys and values become
     * "null", and a null map gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 463595458;
        int m = reversed ^ 0x1ba1e7c2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = m + (state - m + (Integer.reverse(seed) ^ h));
            int doubled = state + state;
            int u = t + (state ^ t ^ doubled);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.highestOneBit(h) ^ u;
            }
            m = u + u * state;
            h ^= doubled * 163 + ((m | m) ^ m & 0x37d);
            state -= ((h | h) ^ h & 0x20) + state * state;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 27) ^ state ^ m), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each kept int to an int; v enters t, u and m. A wrapping, sign-sensitive test of h *
     * state against state chooses between resetting state and halving u. Output i is
     * (rotateLeft(h, 25) + m) ^ state.
     */
    public int[] blendInts(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int h = 463594864;
        int m = ones ^ 0x1ba1e570;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (state ^ ((state | v) ^ state & 0x33d)) - ((Integer.reverseBytes(h) ^ h) + (m + m));
            int u = m + (m - v);
            state = t + Integer.rotateRight(u, seed & 0x1f);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (h * next == next) {
                    h -= (seed | h) ^ h & 0x3a;
                } else {
                    state -= state + state;
                }
                round = next;
            }
            if (h * state < state) {
                state = Integer.rotateLeft(u, h & 0x1f) - (seed ^ u);
            } else {
                // >>>= 1 shifts in a zero, so u becomes non-negative; for example, -2 becomes
                // 0x7FFFFFFF.
                u >>>= 1;
            }
            m = u ^ v + u;
            out[i] = Integer.rotateLeft(h, 25) + m ^ state;
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) chars, read from last to first, into one int seeded by key
     * ^ seed. Each char enters through h - ch * m. The result is rotateLeft(h, 18) ^ m ^ g, and
     * null counts as empty.
     */
    public int hashStringSeeded(String text, int key) {
        int m = key ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 463594899;
        int g = swapped ^ 0x1ba1e593;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = g << (seed & 0x1f);
            int shift = h & 0x1f;
            m -= t + (g >>> shift);
            if (Integer.rotateRight(g, shift) > m) {
                m = (Integer.reverseBytes(g) ^ h) + (h ^ g);
                h += m + m;
            } else {
                g ^= (g | h) ^ g & 0x44;
            }
            int u = h - ch * m;
            h = u - (((u | g) ^ u & 0x38f) + (u - g));
        }
        return Integer.rotateLeft(h, 18) ^ m ^ g;
    }

    /**
     * Maps each kept byte keyed by key ^ seed. The byte's low 5 bits set a rotation and a shift,
     * and its bit-reversed, sign-extended value is mixed into h. Output i is the low 8 bits of
     * (rotateLeft(h, 22) - g) ^ m.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int m = key ^ seed;
        int reversed = Integer.reverse(m);
        int h = 463595444;
        int g = reversed ^ 0x1ba1e7b4;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int shift = value & 0x1f;
            h ^= Integer.rotateLeft(h, shift) - (Integer.reverse(value) ^ m);
            int t = h - m;
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (((g | g) ^ g & 0x1fc) < t) {
                    h -= (t + g) * 299 - ((t | g) ^ t & 0x148);
                } else {
                    g -= Integer.rotateRight(t, g & 0x1f);
                }
                round = next;
            }
            // seed + t wraps, so a large t can make the sum negative and send control to the else
            // arm.
            if (seed + t > 25) {
                int rot = g & 0x1f;
                h ^= Integer.rotateRight(t, rot);
                g -= Integer.rotateLeft(g, rot);
            } else {
                g += (Integer.highestOneBit(g) ^ g) + (g << shift);
            }
            m = t + ((Integer.bitCount(g) ^ h) - (g >> (h & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(h, 22) - g ^ m);
        }
        return out;
    }

    /**
     * Returns running XOR totals. Each element yields a packed long with u in the low half and
     * (rotateLeft(u, 27) + h) ^ state in the high half. out[i] is the XOR of all packed values up
     * to i, so out[i - 1] ^ out[i] recovers element i's packed value.
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int h = 0x1ba1e656 ^ Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ v ^ state - state;
            h -= (h << (state & 0x1f)) - (t + v);
            int u = (t ^ ((t + state) * 569 ^ Integer.rotateRight(state, v & 0x1f))) - h;
            state -= (seed + state) * 883 + (v + u) * 25;
            for (int j = 0; j < 4; j++) {
                if ((state ^ u) != u) {
                    u = (u + u) * 841 ^ seed + state;
                } else {
                    state += j;
                }
            }
            // & and << bind tighter than ^, so this XORs (u & 0xffffffffL) with the shifted high
            // part into acc.
            acc ^= u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 27) + h ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. m is the same when the arguments are swapped, but first also
     * enters g and t. Three rounds update t and g before the function returns (rotateLeft(t, 3) -
     * g) ^ m.
     */
    public int combineHash(int first, int second) {
        int m = second ^ first ^ seed;
        int g = (Integer.reverse(m) ^ 0x1ba1e88b) + (463595659 - first);
        int t = (0x1ba1e88b ^ (g ^ 0x1ba1e88b ^ ((seed | m) ^ m & 0x12f))) * m;
        int round = 3;
        do {
            // t - first + (t ^ t) is t - first, so each round sets t to first, while g keeps
            // changing from m shifted by t's low 5 bits.
            t -= t - first + (t ^ t);
            g -= (m << (t & 0x1f)) - (Integer.reverseBytes(g) ^ g);
        } while (--round > 0);
        return Integer.rotateLeft(t, 3) - g ^ m;
    }
}
