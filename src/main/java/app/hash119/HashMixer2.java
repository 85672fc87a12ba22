/*
 * Deterministic integer mixing routines that turn ints, strings, arrays and maps into digests,
 * transformed arrays, bin counts, chunk lists or match indices. Each method starts from locals
 * derived from the field seed and its own constant. It walks a bounded prefix of its input (32
 * elements, 64 characters, or 16 by 16 cells) and folds each element into those locals. No method
 * writes a field, so calls can come in any order and a result depends only on the arguments and
 * the current seed. Null inputs are treated as empty, and fingerprintInt also relies on
 * HashMixer10.
 */
package app.hash119;

import app.hash97.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stateless apart from its two fields; every public method is independent of the others and may be
 * called on its own.
 */
public final class HashMixer2 {

    /**
     * Read by every method, so assigning a new value changes every later result; nothing in the
     * class assigns it after construction.
     */
    public int seed = 158759;
    /**
     * Fixed per instance by the constructor and never reassigned afterwards, because the field is
     * final.
     */
    public final long salt;

    public HashMixer2() {
        salt = 62069708L;
    }

    /** Counts up to 32 trimmed strings, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countHashedKeys(String[] inputs) {
        // The key, and with it every suffix, depends on the element's position as well as its
        // text, since state and acc carry over between elements.
        int state = seed;
        int acc = 62069723;
        int key = Integer.reverse(state) ^ 0x3b31bdb;
        // Only the first 32 elements count; a null array gives n = 0 and an empty map.
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hs = (inputs[i] == null) ? 0 : inputs[i].hashCode();
            if ((seed + state) * 271 != state) {
                state -= acc * key;
            } else {
                state ^= state ^ state;
            }
            // Precedence matters here: the key term is key + hs minus the xor, and the whole
            // bracket is subtracted from key * state. Int arithmetic wraps silently on overflow.
            acc = key * state - (key + hs - (Integer.reverse(hs) ^ state));
            // Masking with 0x1f keeps the suffix in 0..31, so toHexString yields one or two
            // characters, for example "7" or "1c". A null element contributes the empty string
            // before the suffix.
            String k = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - key ^ state) & 0x1f);
            // A LinkedHashMap keeps first-seen order; a repeated key (same trimmed text and same
            // suffix) increments its count instead of adding an entry.
            Integer c = counts.get(k);
            counts.put(k, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /** Mix a single 32-bit int into a 32-bit digest. */
    public int mixInt(int x) {
        // Every step uses wrapping int arithmetic, so the result is defined for every x, including
        // Integer.MIN_VALUE.
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int base = 62069895;
        int key = reverse ^ 0x3b31c87;
        // mixed * x may overflow and wrap, so the test is on the wrapped product rather than the
        // mathematical one.
        if (mixed * x >= x) {
            key -= key;
            mixed += Integer.rotateRight(key, key & 0x1f);
        } else {
            base = 62069895 - (reverse ^ (mixed + key) * 397);
        }
        // Java precedence makes this base - ((x | key) ^ (key & 0x166)), because & binds tighter
        // than ^.
        int t = base - ((x | key) ^ key & 0x166);
        int u = key - (Integer.rotateLeft(t, key & 0x1f) ^ key - mixed);
        int acc = t - (mixed ^ mixed);
        int round = 2;
        // The body runs exactly twice, with round equal to 2 and then 1, before the pre-decrement
        // reaches 0.
        do {
            if ((mixed ^ round) < mixed) {
                acc += u;
            } else {
                acc -= Integer.rotateRight(mixed, acc & 0x1f);
            }
        } while (--round > 0);
        // Subtraction binds tighter than xor, so this is (rotateLeft(acc, 23) - u) ^ mixed.
        return Integer.rotateLeft(acc, 23) - u ^ mixed;
    }

    /** Return the index of the last value whose mixed form equals x, or -1 if none. */
    public int lastIndexMatching(int[] vals, int x) {
        int mixed = seed ^ x;
        int acc = 62070597;
        int key = Integer.bitCount(mixed) ^ 0x3b31f45;
        // Only indices 0..31 are examined, so a match at a later index is never reported.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int last = -1;
        for (int j = 0; j < n; j++) {
            int v = vals[j];
            if ((seed + key) * 891 == 1) {
                acc -= acc * mixed;
            } else {
                key -= (acc + mixed) * 599;
            }
            int rounds = 1;
            // The loop body runs once; after the post-decrement rounds is 0, so the comparison
            // inside is effectively against 0.
            while (rounds-- > 0) {
                if ((key ^ acc) <= rounds) {
                    acc += (seed | key) ^ key & 0x2b1 ^ acc - seed;
                } else {
                    acc = (key | key) ^ key & 0x274;
                }
            }
            acc -= key * key;
            mixed += (mixed + acc) * 467;
            // key for the next element is derived from the current value v, so every later
            // comparison depends on all earlier values.
            key = acc - v;
            // last is overwritten on every hit, so the method yields the highest matching index
            // among those examined, and -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(acc, 3) - key ^ mixed) == x) {
                last = j;
            }
        }
        return last;
    }

    /** Compute a digest over a 2D int array, walking each row backwards. */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int acc = 62070456;
        int key = Integer.reverse(state) ^ 0x3b31eb8;
        // At most 16 rows are read; null rows are skipped without changing the state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                // Width is capped before the reverse walk, so for a row of length 20, w is 16 and
                // the cells read are indices 15 down to 0, not the last 16.
                int w = Math.min(row.length, 16);
                for (int c = 0; c < w; c++) {
                    // Reading m[r][w - 1 - c] walks the capped row from its right end toward index
                    // 0.
                    int z = m[r][w - 1 - c];
                    key ^= Integer.rotateLeft(key, key & 0x1f);
                    state -= (acc >>> (state & 0x1f)) - (key ^ acc);
                    // Four fixed inner rounds per cell; the branch taken depends on whether seed ^
                    // state currently equals acc.
                    for (int k = 0; k < 4; k++) {
                        if ((seed ^ state) != acc) {
                            state -= (acc ^ key) - (key + acc) * 175;
                        } else {
                            key += (Integer.bitCount(k) ^ state) + (seed ^ acc);
                        }
                    }
                    if (((acc | seed) ^ acc & 0x1c2) == state) {
                        key -= (key | seed) ^ key & 0x370;
                        state = acc ^ z;
                    } else {
                        acc -= state + key;
                    }
                    acc ^= key ^ key;
                }
            }
        }
        // The high word is rotateLeft(acc, 28) ^ state ^ key; the low word is acc masked to 32
        // bits so its sign does not spill into the high half. Shift binds tighter than xor and &
        // tighter than ^.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Mix each value and insertion-sort the results. */
    public int[] sortIntsMixed(int[] in, boolean descending) {
        int state = seed;
        int acc = 62069945;
        int key = Integer.reverse(state) ^ 0x3b31cb9;
        // At most 32 values are mixed; the output length equals that count, and a null input gives
        // an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int merged = acc | v;
            int r = key - (key + seed + (acc & 0x173 ^ merged));
            // r * seed & 3 picks one of four update rules (0..3); the product may wrap before
            // masking.
            int m3 = r * seed & 3;
            if (m3 == 0) {
                acc += Integer.rotateRight(state, r & 0x1f) + Integer.rotateRight(r, state & 0x1f);
            } else if (m3 == 1) {
                state += (r | seed) ^ r & 0x11;
            } else if (m3 == 2) {
                r += (Integer.reverseBytes(acc) ^ acc) - r * r;
            } else {
                state = (state | acc) ^ acc & 0x98 ^ (acc & 0x282 ^ merged);
            }
            int mix = (r ^ r + v ^ state + v - (state + acc) * 479) + ((state + state) * 425 + (acc - v));
            key = mix + ((seed + mix) * 281 ^ (state ^ mix));
            // out[i] is a mixed value, not the input; because state, acc and key carry over, it
            // also depends on every earlier element.
            out[i] = Integer.rotateLeft(acc, 12) - key ^ state;
        }
        // insertion sort
        for (int p = 1; p < n; p++) {
            int k = out[p];
            int j = p - 1;
            // With descending true the loop shifts while the earlier element is smaller, giving
            // largest first; otherwise it shifts while it is larger, giving ascending order.
            while (j >= 0 && (descending ? (out[j] < k) : (out[j] > k))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Premix the value with another mixer, then fold it into a 32-bit digest. */
    public int fingerprintInt(int x0) {
        // A fresh HashMixer10 is built on every call, and its mixD result is then xored with seed.
        int mixed = new HashMixer10().mixD(x0) ^ seed;
        int acc = 62070541;
        int key = Integer.bitCount(mixed) ^ 0x3b31f0d;
        int round = 4;
        // The post-decrement runs the body four times with round equal to 3, 2, 1 and 0; at 0 the
        // shift mixed >>> 0 leaves mixed unchanged.
        while (round-- > 0) {
            acc ^= mixed ^ key;
            mixed -= (mixed >>> (round & 0x1f)) + (acc + acc) * 7;
        }
        // Precedence gives key ^ ((key >>> (seed & 0x1f)) - (seed + acc) * 183).
        int t = key ^ (key >>> (seed & 0x1f)) - (seed + acc) * 183;
        int u = mixed ^ Integer.rotateLeft(mixed, t & 0x1f);
        // Additions bind tighter than xor, so this is u ^ (u + u) ^ (rotateLeft(acc, 17) + t).
        return u ^ u + u ^ Integer.rotateLeft(acc, 17) + t;
    }

    /** Map up to 32 bytes to mixed bytes. */
    public byte[] scrambleBytes(byte[] in, int salt32x) {
        int mixed = salt32x ^ seed;
        int acc = 62070000;
        int t = Integer.reverse(mixed) ^ 0x3b31cf0;
        // At most 32 bytes are processed; the output has exactly that length.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // v is a signed byte, but v & 0x1f always yields a shift of 0..31.
            t = ((t | mixed) ^ mixed & 0xfd) + (mixed >>> (v & 0x1f));
            acc ^= v ^ acc ^ t * mixed;
            // Java uses only the low five bits of an int shift count, and the explicit masks keep
            // the amounts in that range.
            int sw = mixed ^ (mixed << (acc & 0x1f)) + (mixed >>> (mixed & 0x1f));
            int next;
            if (sw + seed == acc) {
                acc -= (seed | t) ^ t & 0x1e2;
                next = sw ^ ((t | t) ^ t & 0x234);
            } else {
                next = sw - (Integer.reverse(seed) ^ acc);
            }
            mixed = next ^ ((acc | t) ^ acc & 0x139);
            // The cast keeps only the low 8 bits of the mixed int, so each output byte depends on
            // the full state while fitting one byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) + t ^ mixed);
        }
        return out;
    }

    /** Mix two ints into a 32-bit digest. */
    public int mixPair(int x, int y) {
        // x and y enter symmetrically only here; later steps use x alone, so mixPair(x, y) and
        // mixPair(y, x) generally differ.
        int mixed = y ^ x ^ seed;
        int key = 0x3b31ce4 ^ Integer.reverseBytes(mixed);
        int square = mixed * mixed;
        int t = key ^ (key - mixed ^ key - x);
        int acc = t + (t ^ x);
        int tail = square - (square - x ^ (Integer.reverseBytes(mixed) ^ acc));
        int i = 4;
        // Four iterations with i from 3 down to 0; each takes one of two branches depending on how
        // tail compares with mixed.
        while (i-- > 0) {
            if ((mixed ^ tail) < mixed) {
                acc += tail >> (acc & 0x1f);
            } else {
                mixed -= (acc + tail) * 895;
            }
        }
        // The shift amount is x & 0x1f, so the left operand moves by 0..31 bits; subtraction binds
        // before both xors.
        return acc << (x & 0x1f) ^ mixed ^ Integer.rotateLeft(tail, 29) - acc;
    }

    /** Hash the first 64 characters of a string with a caller-supplied seed. */
    public int hashString(String key, int seed0) {
        int mixed = seed0 ^ seed;
        int acc = 62069825;
        int t = Integer.reverseBytes(mixed) ^ 0x3b31c41;
        // A null key is hashed as the empty string, so the loop is skipped and the result comes
        // from seed0 and seed alone.
        String k = key == null ? "" : key;
        // Only the first 64 characters count; longer strings sharing that prefix hash alike.
        int n = Math.min(k.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = k.charAt(i);
            int u = acc + (seed * acc + ((acc | ch) ^ acc & 0x205));
            t ^= Integer.reverseBytes(t) ^ mixed;
            int v = mixed ^ (t - 1 ^ (u ^ t));
            int w = v ^ ((t | v) ^ t & 0x282) - v * t;
            acc = u - (ch ^ u);
            mixed = w - ((acc | w) ^ acc & 0x236);
        }
        // Addition precedes xor: (rotateLeft(acc, 28) + t) ^ mixed.
        return Integer.rotateLeft(acc, 28) + t ^ mixed;
    }

    /** Mix two ints, then combine them through a gcd of derived longs. */
    public long gcdMixLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = 0x3b31d91 ^ Integer.reverseBytes(mixed);
        int t = mixed + (key * mixed ^ (seed + key) * 297);
        int a = Integer.reverse(key) ^ t ^ t * x;
        // The low two bits of the rotated key choose the branch; case 0 and case 1 are explicit,
        // and values 2 and 3 share the default.
        switch (Integer.rotateLeft(key, key & 0x1f) & 3) {
            case 0:
                a = (key + a) * 911 - a * t;
                break;
            case 1:
                key ^= Integer.rotateRight(t, seed & 0x1f) ^ key + seed;
                break;
            default:
                key -= Integer.reverseBytes(key) ^ t;
                break;
        }
        int b = a + (a * key ^ ((a | x) ^ a & 0x68));
        int shifted = t << (key & 0x1f);
        for (int i = 0; i < 4; i++) {
            if (shifted * seed != 23) {
                b = key - seed;
            } else {
                b ^= seed * b;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added low byte plus 1 makes both operands at least 1, so the loop below never divides by
        // zero on its first pass.
        long u = Math.abs((long) x) + (shifted & 0xff) + 1L;
        long v = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm, leaving the gcd in u. For example, u = 12 and v = 8 give (8, 4) and
        // then (4, 0), so u ends at 4.
        while (v != 0) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        // The gcd, a non-negative long, is xored with an int expression that is sign-extended to
        // long, so its high 32 bits may become all ones.
        return u ^ (shifted ^ Integer.rotateLeft(b, 1) ^ key);
    }

    /** Mix a single int with the seed into a 32-bit digest. */
    public int mixSeed(int x) {
        int a = seed ^ x;
        int swirl = Integer.reverse(a) ^ 0x3b31c61;
        Integer.reverse(x);
        // Four equal additions, equivalent to adding four times (62069857 - seed) with wraparound.
        for (int i = 0; i < 4; i++) {
            swirl += 62069857 - seed;
        }
        int t = swirl ^ (((0x3b31c61 | seed) ^ 0x60) - 1431608837 + a) * 919;
        int u = a ^ t - a;
        int c = u + t;
        int i = 2;
        do {
            // Each of the two passes either updates c or updates t, depending on whether c rotated
            // right by t & 0x1f equals 16.
            if (Integer.rotateRight(c, t & 0x1f) == 16) {
                c ^= u * u - (c - c);
            } else {
                t -= t >> (c & 0x1f) ^ (t + i) * 227;
            }
        } while (--i > 0);
        // Two rotations controlled by u and by x feed w, so the low five bits of x steer the final
        // mix.
        int w = Integer.rotateRight(c, u & 0x1f) - Integer.rotateLeft(u, x & 0x1f);
        return Integer.rotateLeft(c, 18) ^ w ^ t;
    }

    /** Combine two ints into a 32-bit digest. */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int c = 62069860;
        int b = Integer.bitCount(a) ^ 0x3b31c64;
        // For a non-negative a, an arithmetic right shift never increases it, so this branch can
        // only run when a is negative and the shift moves it toward zero.
        if (a >> (b & 0x1f) > a) {
            b -= Integer.rotateLeft(62069860, x & 0x1f);
            a ^= Integer.reverse(b) ^ b ^ ((0x3b31c64 | a) ^ 0x40);
        } else {
            c = b - x;
        }
        int t = c + (c - x - ((b | a) ^ a & 0x13));
        int u = x ^ a;
        int v = t + (a + t) * 505;
        int w = (u << (seed & 0x1f)) + (a & 0x263 ^ (a | v));
        // The rotate applies to v - ((w + v) * 807 - (bitCount(w) ^ u)); u is added to the rotated
        // value, and the sum is then xored with w.
        return w ^ Integer.rotateLeft(v - ((w + v) * 807 - (Integer.bitCount(w) ^ u)), 29) + u;
    }

    /** Split the first 64 characters into chunks wherever the mixed state has bits 0 and 2 clear. */
    public List<String> splitChunks(String s) {
        int state = seed;
        int h = 62070069;
        int b = Integer.reverseBytes(state) ^ 0x3b31d35;
        // A null string is treated as empty, which yields an empty list.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h ^= b * seed;
            int t = state + ((h ^ seed) + state * ch) ^ h;
            // The shift count is t & 0x1f, then & 3 keeps bits 0 and 1 of the shifted h, selecting
            // one of three updates; values 2 and 3 share the last branch.
            int m = h << (t & 0x1f) & 3;
            if (m == 0) {
                t += seed + h;
            } else if (m == 1) {
                h -= Integer.reverse(seed) ^ b;
            } else {
                h ^= t;
            }
            int round = 2;
            while (round-- > 0) {
                // Two passes with round 1 and then 0; minus binds tighter than xor, so the right
                // side is ((t ^ b) + (b + b)) ^ (h - round).
                t = (t ^ b) + (b + b) ^ h - round;
            }
            b ^= (h | t) ^ h & 0xf8;
            state = t - (Integer.reverse(ch) ^ b);
            bld.append(ch);
            // Mask 5 tests bits 0 and 2. When both are clear, the chunk built so far, including
            // the current character, is emitted and the builder is reset.
            if (((Integer.rotateLeft(h, 3) - b ^ state) & 5) == 0) {
                out.add(bld.toString());
                bld.setLength(0);
            }
        }
        // A trailing partial chunk is kept, so joining the list always reproduces the first
        // min(length, 64) characters.
        if (bld.length() > 0) {
            out.add(bld.toString());
        }
        return out;
    }

    /** Spread the first 64 characters over 12 bins. */
    public int[] histogramMod12(String s) {
        int s2 = seed;
        int s1 = 62070384;
        int key = Integer.bitCount(s2) ^ 0x3b31e70;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Twelve bins with all counts starting at zero; strings longer than 64 characters
        // contribute only their first 64.
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = 4;
            // Four fixed rounds update s2; the ternary chooses between two formulas based on (s1 ^
            // s2) < key.
            do {
                s2 -= (s1 ^ s2) < key ? Integer.highestOneBit(key) ^ key : (s2 + key) * 597;
            } while (--j > 0);
            key = Integer.reverse(key) ^ s1;
            int[] taps = {s2 - seed, Integer.rotateRight(s1, s1 & 0x1f), s1 ^ s2, s2 >> (seed & 0x1f)};
            for (int k = 0; k < 4; k++) {
                s1 ^= Integer.highestOneBit(taps[k]);
            }
            s2 = (s2 ^ c + key) + (key + key - (key - s1));
            // Masking off the sign bit before % 12 guarantees an index in 0..11. The increment is
            // (key & 3) + 1, between 1 and 4, so the bins total between n and 4n.
            bins[((Integer.rotateLeft(s1, 11) + key ^ s2) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return bins;
    }

    /** Spread the first 64 characters, read backwards, over 3 bins. */
    public int[] histogramMod3(String s) {
        int a = seed;
        int h = 62069713;
        int key = Integer.bitCount(a) ^ 0x3b31bd1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        // walk backwards over the characters
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i reads the capped prefix from its last character back to the
            // first.
            char ch = s.charAt(n - 1 - i);
            int below = h + a * ch;
            // The lowest set bit of the character, xored with a and masked to 0..3, chooses the
            // update; 2 and 3 share the final branch.
            int m = (Integer.lowestOneBit(ch) ^ a) & 3;
            if (m == 0) {
                below += below - a ^ (key ^ a);
            } else if (m == 1) {
                key -= (a | a) ^ a & 0x243;
            } else {
                key ^= (below + a) * 837 ^ (Integer.lowestOneBit(a) ^ below);
            }
            int t = below + (key - key + (below + below) * 865);
            int k = 2;
            while (k-- > 0) {
                key = Integer.rotateLeft(a, t & 0x1f) - key * a;
                t = (t + key) * 933 - ((t | key) ^ key & 0x17b);
            }
            h = t + ((ch ^ t) + (t ^ key));
            a += seed + h;
            // The sign bit is cleared before % 3, so the index is always 0, 1 or 2, and each
            // character adds 1..4 to one bin.
            bins[((Integer.rotateLeft(h, 31) ^ a ^ key) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return bins;
    }

    /** Compute a 64-bit digest that depends on the number of values (up to 32). */
    public long digestLongs(long[] values) {
        int state = seed;
        int acc = 62070228;
        int key = Integer.reverseBytes(state) ^ 0x3b31dd4;
        // At most 32 entries are walked, and a null array gives n = 0.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            for (int r = 0; r < 3; r++) {
                key = key + (Integer.reverseBytes(state) ^ key) - (acc + state) * 157;
            }
            Integer.rotateLeft(key, seed & 0x1f);
            state = Integer.highestOneBit(key) ^ acc;
            acc -= seed * state;
            for (int r = 0; r < 3; r++) {
                state -= state - seed;
            }
        }
        // Packs a high word and the masked low word of acc into one long, as in the other digest
        // methods.
        return (long) (Integer.rotateLeft(acc, 8) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Map up to 32 ints to mixed ints. */
    public int[] transformInts(int[] in) {
        int state = seed;
        int acc = 62069970;
        int key = Integer.bitCount(state) ^ 0x3b31cd2;
        // Output length equals min(length, 32); a null array gives an empty result.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = acc ^ acc;
            int u;
            // This branch runs only when v equals seed + key exactly; all other values take the
            // shift-based path.
            if (seed + key == v) {
                u = state + (key ^ v);
                key += (key >> (t & 0x1f)) - (key - v);
            } else {
                // Shift binds tighter than xor: state ^ (key << (v & 0x1f)).
                u = state ^ key << (v & 0x1f);
            }
            int shift = v & 0x1f;
            int w = u - (Integer.rotateRight(t, shift) ^ seed + key);
            acc = t - ((v + key) * 409 - (Integer.highestOneBit(w) ^ key));
            state = w - (key >>> shift);
            // state, acc and key persist across elements, so the same value at different positions
            // usually maps to different outputs.
            out[i] = Integer.rotateLeft(acc, 9) ^ state ^ key;
        }
        return out;
    }

    /** Split the first 64 characters into chunks wherever the mixed state has bit 1 clear. */
    public List<String> splitByParity(String s) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x3b31dfe;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder whole = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Each step recomputes h from a, the previous h and seed; the shift amount a & 0x1f
            // applies to the xor inside the parentheses.
            h = 62070270 + a + (a ^ (h ^ (h + seed ^ h - h)) >> (a & 0x1f)) - (0x3b31dfe ^ seed);
            // a is reset from the current character each iteration, so the character is the only
            // per-step input alongside h.
            a = (0x3b31dfe | c) ^ 0xc8;
            Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                a -= 62070270 * a + ((h | a) ^ h & 0xd7);
            }
            whole.append(c);
            // Mask 2 tests bit 1. When it is clear, the chunk ending at the current character is
            // emitted and a fresh builder starts.
            if (((Integer.rotateLeft(62070270, 12) - h ^ a) & 2) == 0) {
                out.add(whole.toString());
                whole = new StringBuilder();
            }
        }
        // The remainder is appended as a final chunk; an empty or null input yields an empty list.
        if (whole.length() > 0) {
            out.add(whole.toString());
        }
        return out;
    }

    /** Scale up to 32 doubles by factors derived from their bit patterns. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int key = 0x3b31d73 ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern; multiplication
            // binds before xor and subtraction.
            int t = state ^ ((int) Double.doubleToLongBits(values[i]) + state) * 47 - state * key;
            for (int r = 0; r < 2; r++) {
                // On each of the two passes t is replaced with t - (t ^ r) when t - key exceeds
                // 27.
                if (t - key > 27) {
                    t -= t ^ r;
                }
            }
            int u = seed * t ^ t >> (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                t = (t & 0x26d ^ (t | key)) - (key + u) * 895;
            }
            int v = t + t * key;
            state = v + (v >>> (u & 0x1f));
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor is |key| + 1.
            // Casting key to double before abs keeps Integer.MIN_VALUE positive, so the divisor is
            // never zero. Zero inputs stay zero, and NaN propagates.
            out[i] = values[i] * (((Integer.rotateLeft(u, 1) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Counts up to 32 trimmed ids, each suffixed with a mixed hex digit. */
    public Map<String, Integer> tallyHexKeys(String[] ids) {
        int a = seed;
        int h = 62070686;
        int key = Integer.reverseBytes(a) ^ 0x3b31f9e;
        // Same tally scheme as countHashedKeys but with its own mixing; counts follow first-seen
        // order.
        int n = ids == null ? 0 : Math.min(ids.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String id = ids[i];
            int hash = id == null ? 0 : id.hashCode();
            int t = key - (h - (Integer.bitCount(h) ^ key) >> (a & 0x1f) ^ (seed ^ key));
            h = (Integer.bitCount(a) ^ t) + t * a ^ (seed + a) * 957;
            key = t ^ (Integer.lowestOneBit(h) ^ h);
            int round = 4;
            do {
                // Of the four rounds (4, 3, 2, 1), the first branch runs only when a ^ round
                // equals round, that is when a is zero at that moment.
                if ((a ^ round) == round) {
                    a ^= (Integer.reverseBytes(hash) ^ key) + (h - seed);
                } else {
                    key ^= (a + a) * 545;
                }
            } while (--round > 0);
            // The suffix is in 0..31, so it is one or two hex characters appended to the trimmed
            // id, or to "" for a null id.
            String k = (id == null ? "" : id.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) - key ^ a) & 0x1f);
            Integer c = map.get(k);
            map.put(k, c == null ? 1 : c + 1);
        }
        return map;
    }

    /** Spread the first 64 characters over 4 bins. */
    public int[] histogramMod4(String s) {
        int state = seed;
        int acc = 62069971;
        int key = Integer.reverseBytes(state) ^ 0x3b31cd3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = state + ((state + state) * 337 - (acc - seed));
            for (int r = 0; r < 4; r++) {
                // key + acc <= key holds when acc is non-positive, or when the sum wraps past
                // Integer.MAX_VALUE.
                if (key + acc <= key) {
                    t += t - acc - Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc += Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            state = (key + acc) * 795;
            int u = acc + ((state << (state & 0x1f)) + (state - ch));
            if (((seed | key) ^ key & 0x270) == u) {
                key -= (state + key) * 53;
            } else {
                state += state >>> 1;
            }
            key += (u >> (state & 0x1f)) + (state + state);
            acc = u - (state >>> (ch & 0x1f));
            // Index in 0..3 after clearing the sign bit; each character adds 1..4 to one of the
            // four bins.
            bins[((Integer.rotateLeft(acc, 25) + key ^ state) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return bins;
    }

    /** Split the first 64 characters into chunks wherever the mixed state has its two low bits clear. */
    public List<String> splitByMod9(String s) {
        int state = seed;
        int h = 62069930;
        int k = Integer.reverse(state) ^ 0x3b31caa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h evolves only from itself and seed, never from the characters.
            h -= (h + seed) * 341;
            int mix = state ^ (k + seed) * 279 - (h ^ k);
            state = mix - ((mix ^ k) + Integer.rotateLeft(mix, seed & 0x1f));
            int round = 2;
            while (round-- > 0) {
                // Two passes with round 1 and then 0; the branch depends on whether h ^ round
                // exceeds round.
                if ((h ^ round) > round) {
                    state -= Integer.rotateRight(state, state & 0x1f) - (k - k);
                } else {
                    k ^= (h | state) ^ h & 0x113;
                }
            }
            cur.append(c);
            // Mask 3 tests bits 0 and 1; when both are clear, the current chunk, ending with c, is
            // emitted.
            if ((3 & (Integer.rotateLeft(h, 3) - k ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Compute a digest over a 2D int array, walking each row forwards. */
    public long digestPairs(int[][] pairs) {
        int a = seed;
        int s = 62070644;
        int acc = Integer.reverse(a) ^ 0x3b31f74;
        // At most 16 rows of 16 cells; null rows are skipped, so a grid of only null rows gives
        // the same digest as an empty grid.
        int n = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = pairs[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int key = pairs[i][j];
                    int t = a - ((s | seed) ^ s & 0x1b7);
                    acc = acc - (s + acc) * 711 ^ t - seed - ((t | s) ^ t & 0x2f6);
                    a = t ^ Integer.reverseBytes(s);
                    // Each cell value enters through s. Because s also feeds the next cell's t,
                    // acc and a, the order of cells affects the digest.
                    s += key + s + (acc + s) * 139;
                    int round = 3;
                    while (round-- > 0) {
                        if (Integer.rotateLeft(s, seed & 0x1f) > s) {
                            a -= (seed | acc) ^ acc & 0x362;
                        } else {
                            acc += acc >>> (seed & 0x1f);
                        }
                    }
                }
            }
        }
        // High word rotateLeft(s, 20) ^ a ^ acc; low word s masked to 32 bits.
        return (long) (Integer.rotateLeft(s, 20) ^ a ^ acc) << 32 ^ s & 0xffffffffL;
    }

    /** Generate up to 64 mixed longs. */
    public List<Long> generateLongs(int N) {
        int a = seed ^ N;
        int h = 62069837;
        int mask = Integer.reverse(a) ^ 0x3b31c4d;
        List<Long> out = new ArrayList<>();
        // Negative N gives no output and values above 64 are capped, so the list has between 0 and
        // 64 entries.
        int n = Math.min(64, Math.max(0, N));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0 and feeds the mask update, so the same position
            // yields different values for different N.
            int rev = n - 1 - i;
            int t = h - Integer.rotateRight(a, h & 0x1f);
            int v = t - ((t | mask) ^ t & 0x212);
            for (int r = 0; r < 3; r++) {
                a = a + (a + v) - (v * v - Integer.rotateLeft(v, seed & 0x1f));
            }
            h = v ^ (a - seed ^ ((mask | seed) ^ mask & 0x3c7));
            int k = 4;
            while (k-- > 0) {
                int u = mask ^ a * a - (a - rev);
                mask = u - (((seed | h) ^ h & 0xda) - (a + u));
            }
            // Each entry packs a mixed high word with h as an unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) - mask ^ a) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Running sums of mixed longs, one per input value (up to 32). */
    public long[] cumulativeLongs(int[] xs) {
        int a = seed;
        int h = 62069859;
        int z = Integer.reverse(a) ^ 0x3b31c63;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc is a long running sum; additions past Long.MAX_VALUE wrap silently.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int shift = z & 0x1f;
            h = (((h ^ (Integer.rotateRight(a, shift) ^ Integer.rotateRight(a, a & 0x1f))) << shift) + (a ^ z)) * z;
            a ^= h;
            z = Integer.rotateLeft(z, shift) - (a - z);
            int k = 3;
            do {
                // Three passes (k = 3, 2, 1); z either subtracts a ^ z or is doubled, scaled and
                // xored with a shifted a.
                if (z + seed < k) {
                    z -= a ^ z;
                } else {
                    z = (z + z) * 903 ^ a >>> (seed & 0x1f);
                }
            } while (--k > 0);
            // Each step adds a packed 64-bit value to the running total, and out[i] holds the
            // total after i + 1 steps.
            acc += (long) (Integer.rotateLeft(h, 9) + z ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mix two ints, then combine them through a gcd of derived longs. */
    public long mixLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3b31c06;
        for (int k = 0; k < 3; k++) {
            // Three rounds update either b or a; a + b > b holds when a is positive and the sum
            // does not wrap, or when a is non-positive and the sum wraps.
            if (a + b > b) {
                b = (b + x) * 719;
            } else {
                a ^= (Integer.reverseBytes(seed) ^ 0x3b31c06) + 62069766 * a;
            }
        }
        int c = ((seed | 0x3b31c06) ^ 4) - (62069766 + a) * 967;
        int d = a + (c - c);
        int e = b + d;
        int f = c - (((b | c) ^ b & 0x275) - e);
        int g = d - (b ^ x ^ e);
        int q = f - (f + g);
        // Both gcd operands are at least 1, because the absolute values are taken in long and a
        // masked byte plus 1 is added.
        long t = Math.abs((long) x) + (g & 0xff) + 1L;
        long u = Math.abs((long) y) + (q & 0xff) + 1L;
        while (u != 0) {
            long tmp = t;
            t = u;
            u = tmp % u;
        }
        // The int term is sign-extended before the xor with the gcd, so negative values set the
        // high 32 bits of the result.
        return t ^ (g ^ Integer.rotateLeft(q, 15) - b);
    }

    /** Encode the first 64 characters, read backwards, into printable characters. */
    public String scrambleString(String s) {
        int a = seed;
        int h = 62070096;
        int key = Integer.reverseBytes(a) ^ 0x3b31d50;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are consumed from the end of the capped prefix, so the first output
            // character corresponds to character n - 1.
            char ch = s.charAt(n - 1 - i);
            int t = h - ((h | seed) ^ h & 0x38a);
            // (t ^ seed) & 3 picks one of four updates for the current character.
            int k = (t ^ seed) & 3;
            if (k == 0) {
                t = (a >>> (seed & 0x1f)) + (Integer.lowestOneBit(ch) ^ key);
            } else if (k == 1) {
                t -= (t | ch) ^ t & 0x13c;
            } else if (k == 2) {
                t += t;
                t -= Integer.reverse(seed) ^ key;
            } else {
                a ^= (key | t) ^ key & 0x28c;
            }
            int[] taps = new int[3];
            h = t ^ (Integer.bitCount(a) ^ t);
            a -= (a + key) * 305;
            taps[0] = a + key;
            taps[1] = ch ^ key;
            taps[2] = h * a;
            for (int r = 0; r < 3; r++) {
                a += a + h - Integer.rotateLeft(key, taps[r] & 0x1f);
            }
            // Each output character is a 6-bit value plus 32, so it falls in 32..95, the ASCII
            // range from space to underscore; the output length equals n.
            sb.append((char) (((Integer.rotateLeft(h, 16) - key ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Compute a digest over a 2D int array with a per-cell mode switch. */
    public long digestGrid(int[][] grid) {
        int a = seed;
        int s = 62070556;
        int acc = Integer.reverse(a) ^ 0x3b31f1c;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = grid[i][j];
                    int h = acc + (Integer.highestOneBit(acc) ^ acc);
                    acc = h ^ (h ^ h);
                    int k = 3;
                    do {
                        // s - s is zero, so this branch is taken when a is positive and the other
                        // one otherwise.
                        if (s - s < a) {
                            acc ^= (a << (s & 0x1f)) + (acc - a);
                        } else {
                            a -= (s << (acc & 0x1f)) + (acc & 0x98 ^ (acc | k));
                        }
                    } while (--k > 0);
                    s += Integer.rotateRight(a, s & 0x1f);
                    // mode is 0..3; values 2 and 3 share the final branch.
                    int mode = Integer.rotateRight(s, seed & 0x1f) & 3;
                    if (mode == 0) {
                        acc = s * s;
                    } else if (mode == 1) {
                        s -= Integer.rotateRight(acc, v & 0x1f) + v * acc;
                    } else {
                        acc += (a | a) ^ a & 0x3b4;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(s, 24) + acc ^ a) << 32 ^ s & 0xffffffffL;
    }

    /** Map up to 32 bytes to mixed bytes with a second scheme. */
    public byte[] shuffleBytes(byte[] in, int tweak) {
        int mixed = tweak ^ seed;
        int acc = 62070547;
        int key = Integer.reverseBytes(mixed) ^ 0x3b31f13;
        // Output length equals min(length, 32); a null array gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            mixed -= seed ^ mixed;
            int t = acc ^ Integer.highestOneBit(mixed) ^ key * key;
            // mixed shifted left by seed & 0x1f, then masked to 0..3, picks one of three updates,
            // with 2 and 3 sharing the last.
            int mode = mixed << (seed & 0x1f) & 3;
            if (mode == 0) {
                key += Integer.bitCount(seed) ^ key;
            } else if (mode == 1) {
                t -= (key ^ v) - (Integer.reverse(mixed) ^ mixed);
            } else {
                mixed ^= mixed >> (t & 0x1f);
            }
            int rotated = Integer.rotateRight(mixed, key & 0x1f);
            acc = t - (Integer.rotateRight(t, v & 0x1f) ^ rotated);
            int round = 2;
            while (round-- > 0) {
                mixed ^= acc - acc;
                acc -= mixed << (mixed & 0x1f);
            }
            // Only the low byte of the mixed int survives the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) ^ mixed ^ key);
        }
        return out;
    }

    /** Return the index of the last value whose mixed form equals x, or -1 if none. */
    public int findLastMatch(int[] vals, int x) {
        int mixed = seed ^ x;
        int acc = 62070326;
        int key = Integer.reverse(mixed) ^ 0x3b31e36;
        // Like lastIndexMatching, only the first 32 values are scanned, and the last hit wins.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int last = -1;
        for (int j = 0; j < n; j++) {
            int v = vals[j];
            int t = mixed + (acc + v ^ (key + seed) * 43);
            acc *= key;
            int mode = key - key & 3;
            if (mode == 0) {
                key -= key + key;
            } else if (mode == 1) {
                key += (key >>> (acc & 0x1f)) + (t << (key & 0x1f));
            } else {
                acc = (mode != 2 ? (t + key) * 225 : key - v - ((key | seed) ^ key & 0x21b)) ^ acc;
            }
            int u = Integer.rotateRight(key, seed & 0x1f) ^ (Integer.reverse(acc) ^ acc);
            key ^= key << (acc & 0x1f);
            mixed = u ^ key;
            // Plus binds tighter than xor: (rotateLeft(acc, 14) + key) ^ mixed is compared with
            // the target x.
            if ((Integer.rotateLeft(acc, 14) + key ^ mixed) == x) {
                last = j;
            }
        }
        return last;
    }

    /** Encode the first 64 characters into printable characters; the characters themselves are not read. */
    public String encodeString(String s) {
        int a = seed;
        int phase = 62070264;
        int key = Integer.bitCount(a) ^ 0x3b31df8;
        if (s == null) {
            s = "";
        }
        // The output has one character per position of the capped prefix, each in 32..95.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            a ^= a * phase ^ (Integer.reverseBytes(a) ^ key);
            for (int k = 0; k < 3; k++) {
                phase ^= ((seed | key) ^ key & 0x2a1) - Integer.rotateRight(a, key & 0x1f);
                a += (a + phase) * 945;
            }
            int[] taps = new int[4];
            int shift = key & 0x1f;
            int t = Integer.reverseBytes(key) ^ a;
            int u = key - a;
            taps[0] = (key + key) * 419;
            taps[1] = u;
            taps[2] = (a + key) * 127;
            // Shift and plus bind tighter than xor, and >>> binds tighter than ^ in the outer
            // expression, so the unsigned shift applies only to (t ^ u) + ... once precedence is
            // resolved left to right among the additive terms.
            taps[3] = (phase ^ (key << shift ^ a - key)) + (t ^ u) >>> shift;
            for (int k = 0; k < 4; k++) {
                key -= taps[k] ^ key;
            }
            phase = seed * key ^ ((a | key) ^ a & 0xb3);
            // rotateLeft(phase, 30) ^ a ^ key is masked to six bits and offset by 32, giving a
            // printable character.
            sb.append((char) (((Integer.rotateLeft(phase, 30) ^ a ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Encode the first 64 characters, read backwards, into printable characters. */
    public String encodeStringReverse(String s) {
        int h = 62069968;
        int a = Integer.bitCount(seed) ^ 0x3b31cd0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // & binds tighter than |'s result xor: the test is ((h | a) ^ (h & 0x1fc)) != a.
            if (((h | a) ^ h & 0x1fc) != a) {
                a -= a + h;
            } else {
                Integer.rotateLeft(h, seed & 0x1f);
            }
            int t = (seed | a) ^ a & 0xaf;
            a = a - (Integer.lowestOneBit(h) ^ a) ^ h >> (t & 0x1f);
            // The character only influences h through the shift amount ch & 0x1f applied to t.
            h ^= (h + h) * 507 + (t >> (ch & 0x1f));
            // Output characters are in 32..95; the string is produced in reverse input order.
            sb.append((char) (((Integer.rotateLeft(h, 2) + a ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produce one mixed int per input slot (values are not read) and insertion-sort them. */
    public int[] sortIntsMixed2(int[] xs, boolean descending) {
        int h = 62070696;
        int a = Integer.reverse(seed) ^ 0x3b31fa8;
        // Output length equals min(length, 32), and each slot gets a value driven only by the
        // running h and a.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = a * h - (a + h);
            int k = 3;
            do {
                h = (h + h) * 801 ^ h << (a & 0x1f);
                t -= (a + h) * 753 + (t + a) * 215;
            } while (--k > 0);
            int u = t - (Integer.reverse(seed) ^ t);
            h = u * 693 - (Integer.reverseBytes(u) ^ u);
            int w = u - (((a | h) ^ a & 0x2d1) - (seed ^ h));
            tmp[i] = w ^ (a * a ^ (a ^ w)) ^ Integer.rotateLeft(h, 13) + a;
        }
        // insertion sort
        for (int j = 1; j < n; j++) {
            int key = tmp[j];
            int k = j - 1;
            while (k >= 0 && (descending ? tmp[k] < key : tmp[k] > key)) {
                tmp[k + 1] = tmp[k];
                k--;
            }
            tmp[k + 1] = key;
        }
        return tmp;
    }

    /** Group up to 32 masked values into 7 buckets. */
    public Map<Integer, List<Integer>> bucketByMod7(int[] xs) {
        int state = seed;
        int h = 62070268;
        int k = Integer.reverseBytes(state) ^ 0x3b31dfc;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // A TreeMap iterates bucket numbers in ascending order; only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int ii = 0; ii < n; ii++) {
            int v = xs[ii];
            int t = h + (k - seed);
            int u = t - (seed + t);
            int kk = 3;
            do {
                u ^= (k + seed) * 7;
                k = (state + state) * 923 + (u + u);
            } while (--kk > 0);
            state += (k | state) ^ k & 0x3d9;
            h = u + (k ^ u) - (state - v + (k >>> (k & 0x1f)));
            // Clearing the sign bit before % 7 keeps the bucket number in 0..6.
            int mod = ((Integer.rotateLeft(h, 17) - k ^ state) & 0x7fffffff) % 7;
            List<Integer> b = buckets.get(mod);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(mod, b);
            }
            // The stored entry is v ^ k rather than v itself; within a bucket, entries keep input
            // order.
            b.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /** Running differences of mixed longs, one per input slot (values are not read). */
    public long[] subtractiveLongs(int[] xs) {
        int state = seed;
        int acc = 62070400;
        int key = Integer.reverse(state) ^ 0x3b31e80;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // sum is a long that accumulates negated packed values, wrapping silently on overflow.
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            acc += acc * state + (Integer.highestOneBit(key) ^ state);
            int t = state + key * acc;
            int u = t - (key - t);
            int mode = ((u | u) ^ u & 0x2f5) & 3;
            if (mode == 0) {
                u -= acc ^ u ^ (Integer.bitCount(seed) ^ u);
            } else if (mode == 1) {
                acc += acc ^ key;
            } else if (mode == 2) {
                acc += (key | key) ^ key & 0x51;
            } else if (mode == 3) {
                acc ^= ((key | key) ^ key & 6) + seed * acc;
            } else {
                u -= Integer.rotateLeft(u, acc & 0x1f);
            }
            int round = 4;
            // Four rounds (4 down to 1); u ^ u is zero, so the first branch runs when acc is
            // non-negative.
            do {
                if ((u ^ u) <= acc) {
                    u ^= u + u + (key + key);
                } else {
                    key -= Integer.rotateLeft(u, u & 0x1f) ^ Integer.rotateLeft(acc, round & 0x1f);
                }
            } while (--round > 0);
            state = u - key ^ key * key;
            // Subtracts the packed value, so out[i] is the negated total of the first i + 1 packed
            // values.
            sum -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Copy a map, prefixing each key and suffixing it with a mixed hex value. */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int key = 0x3b31cbe ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; otherwise the output follows the input map's iteration
        // order.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hash and output key are
            // always defined.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = state * state + (Integer.reverseBytes(key) ^ key);
            int u = t * t ^ state + seed;
            int w = u - ((u | state) ^ u & 0x272);
            // The mode depends on the running state and the key's hash, scaled by 949 and masked
            // to 0..3; 2 and 3 share the last branch.
            int mode = (state + hashCode) * 949 & 3;
            int mix;
            if (mode == 0) {
                mix = w + seed + (key ^ key);
            } else if (mode == 1) {
                mix = w - (w * state ^ (key ^ hashCode));
            } else {
                mix = w ^ ((key | w) ^ key & 0x164);
            }
            state += (hashCode ^ key) - (state - state);
            key += (key ^ mix) - mix * mix;
            // The suffix is the full int in hex, one to eight characters. If two entries produce
            // the same output key, the later put replaces the earlier value. Null values become
            // "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 19) - key ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Split the first 64 characters into chunks wherever the mixed state has bits 1 and 2 clear. */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc = 62069883;
        int key = Integer.reverse(state) ^ 0x3b31c7b;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split; the pieces together equal that prefix.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = state ^ (key & 0xf ^ (key | seed)) - (state << (ch & 0x1f));
            int u = acc + (Integer.reverseBytes(seed) ^ acc ^ t * t);
            int low = Integer.lowestOneBit(u) ^ t;
            int w = t ^ u >> (seed & 0x1f);
            int shift = w & 0x1f;
            int mix;
            // The rotation comparison chooses between two formulas for mix; the first branch also
            // updates u from the character.
            if (Integer.rotateLeft(u, shift) <= u) {
                u += u * low + (w ^ ch);
                mix = ((u | ch) ^ u & 0x2c2) + (w + low) * 421;
            } else {
                mix = Integer.rotateLeft(w, shift) ^ (Integer.reverse(low) ^ w);
            }
            key = low ^ mix;
            state = w ^ (w + key) * 15 + (key + u) * 115;
            acc = u ^ Integer.rotateLeft(state, seed & 0x1f);
            cur.append(ch);
            // Mask 6 tests bits 1 and 2; when both are clear, the chunk ending at ch is emitted.
            if (((Integer.rotateLeft(acc, 1) + key ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Passing a presized array lets toArray fill it directly; the result is empty for null or
        // empty input.
        return parts.toArray(new String[parts.size()]);
    }

    /** Spread the first 64 characters, read backwards, over 9 bins. */
    public int[] histogramMod9(String s) {
        int acc = 62070455;
        int key = Integer.reverse(seed) ^ 0x3b31eb7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = key - key;
            int u;
            // (key + acc) * 225 may wrap, so the branch depends on the wrapped product compared
            // with the character code.
            if ((key + acc) * 225 >= ch) {
                acc += (ch + key) * 317;
                u = key + ((key >>> (key & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f));
            } else {
                u = key ^ (ch * key ^ seed * key);
            }
            int v = t + (u >>> (u & 0x1f) ^ u >>> (acc & 0x1f));
            int w = u + Integer.rotateRight(acc, seed & 0x1f);
            key = w ^ w * v;
            acc = (acc ^ w * w) - (v + key) * 803;
            int p = v - ((key >> (key & 0x1f)) + (seed + acc) * 829);
            // The sign bit is cleared before % 9, so the index is 0..8; each character adds 1..4.
            bins[((Integer.rotateLeft(acc, 4) ^ p ^ key) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return bins;
    }

    /** Fold a single int into a 32-bit digest. */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x3b31f78;
        int t = 62070648 - (key + mixed);
        // u combines value, mixed, t and key through wrapping additions; & binds tighter than ^
        // inside the second bracket.
        int u = mixed + (mixed - value - (t + key)) + (((t | key) ^ t & 0xb8) + (key + value));
        int v;
        // The first branch runs only when this expression equals key exactly; otherwise v is key
        // rotated right by u & 0x1f.
        if (((t | value) ^ t & 0xb9) == key) {
            int w = (value | key) ^ key & 0x28c ^ (u + key) * 833;
            v = w & 0x1a7 ^ (seed | w);
        } else {
            v = Integer.rotateRight(key, u & 0x1f);
        }
        Integer.reverseBytes(v);
        Integer.bitCount(t);
        for (int r = 0; r < 3; r++) {
            key = t + t + (t - v);
        }
        // Minus binds tighter than xor: (key - v) ^ rotateLeft((v + v) * 163, 25) ^ key.
        return key - v ^ Integer.rotateLeft((v + v) * 163, 25) ^ key;
    }

    /** Generate up to 64 mixed longs with a second scheme. */
    public List<Long> generateLongsAlt(int N) {
        int mixed = seed ^ N;
        int acc = 62070472;
        int key = Integer.reverseBytes(mixed) ^ 0x3b31ec8;
        List<Long> out = new ArrayList<>();
        // Output size is N clamped to 0..64.
        int n = Math.min(64, Math.max(0, N));
        for (int i = 0; i < n; i++) {
            // Minus binds tighter than &, so the rotation amount is (n - 1 - i) & 0x1f, decreasing
            // with each element.
            mixed ^= Integer.rotateRight(mixed, n - 1 - i & 0x1f);
            int round = 4;
            // Three rounds (4, 3, 2) recompute acc from mixed and key.
            do {
                int step = acc ^ mixed + key + ((key | mixed) ^ key & 0x1ff);
                int swapped = Integer.reverseBytes(mixed) ^ step;
                acc = step >> (seed & 0x1f) ^ swapped;
            } while (--round > 0);
            int base = key - key * mixed;
            for (int r = 0; r < 4; r++) {
                acc = acc ^ Integer.bitCount(mixed) ^ ((base | base) ^ base & 0x2c8);
            }
            key = base - (Integer.highestOneBit(acc) ^ base);
            // Each entry packs a mixed high word with acc as an unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Return the index of the last value whose mixed form equals seedLocal, or -1 if none. */
    public int indexOfMatchSwapped(int[] xs, int seedLocal) {
        int a = seed ^ seedLocal;
        int h = 62070554;
        int c = Integer.reverseBytes(a) ^ 0x3b31f1a;
        // At most 32 values are scanned, and the last index whose mixed form matches seedLocal is
        // returned.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = c + (h - seed);
            int u = h - ((a + a) * 661 - Integer.rotateLeft(h, a & 0x1f));
            int acc = t - (Integer.rotateRight(t, t & 0x1f) ^ seed * u);
            a ^= Integer.rotateLeft(a, u & 0x1f) - a * acc;
            h = u + ((acc | a) ^ acc & 0x3d3);
            // v steers the path here and, through c, every later element, so the match test
            // depends on all earlier values.
            if (Integer.rotateRight(a, acc & 0x1f) >= v) {
                a += (a | h) ^ a & 0x40;
                c = acc ^ (a >>> (v & 0x1f) ^ h * a);
            } else {
                c = Integer.reverseBytes(v) ^ a;
            }
            // found is overwritten on each hit; -1 remains for a null array, an empty array or no
            // hit.
            if ((Integer.rotateLeft(h, 26) ^ a ^ c) == seedLocal) {
                found = i;
            }
        }
        return found;
    }
}
