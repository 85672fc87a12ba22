/*
 * Turns numbers, strings, arrays and maps into scrambled results by running each input through
 * fixed rounds of additions, XORs, shifts, rotations and multiplications seeded from the public
 * state field. Each method stands alone: it reads state, keeps its own local accumulators, walks a
 * bounded prefix of its input once, and packs the final accumulators into the return value. No
 * method here writes state, salt or its argument, so calls need no particular order, but changing
 * state between calls changes every later output. Results take a few recurring shapes: longs made
 * of two 32-bit halves, printable-character strings, bucket tallies, last-match indexes, suffixed
 * map keys and string chunks.
 */
package app.hash129;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash37.HashMixer4;

/**
 * Deterministic bit-mixing transforms over numbers, strings, arrays and maps.
 * Every input is capped to a fixed number of elements or characters.
 */
public final class HashMixer {
    /**
     * Seed read by every method, often more than once per round, so all results depend on its
     * current value. It is public and mutable, so assigning it between calls changes what the same
     * inputs produce; none of the methods here assign it.
     */
    public int state = 195493;
    public final long salt;

    /**
     * Sets salt once per instance. State starts from its field initializer, so two fresh instances
     * give identical results until state is changed.
     */
    public HashMixer() {
        salt = 761796650L;
    }

    /**
     * Counts trimmed strings after tagging each one with a hex suffix taken from the running mix.
     * The map key for an element therefore depends on every earlier element as well as on its own
     * hash. A null array yields an empty map, and a null element is treated as hash 0 and text "".
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 761797049;
        int key = reversed ^ 0x2d6819b9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int sv = s == null ? 0 : s.hashCode();
            mix ^= key - acc - (key - sv);
            key ^= key * mix ^ Integer.rotateLeft(acc, key & 0x1f);
            int count = 1;
            int rounds = 1;
            while (rounds-- > 0) {
                // & binds tighter than ^, so this is (state | key) ^ (key & 0x2eb). The loop body
                // runs exactly once because rounds starts at 1.
                mix = (state | key) ^ key & 0x2eb;
                key -= mix + mix ^ acc - rounds;
            }
            acc += key ^ key;
            for (int t = 0; t < 3; t++) {
                acc ^= acc - mix;
            }
            String raw = values[i];
            String clean = raw == null ? "" : raw.trim();
            // The suffix is masked to 0..31, so Integer.toHexString yields one or two hex digits:
            // 26 gives "1a" and 5 gives "5". Because the digit count varies, different inputs can
            // reach the same key. For example, "a" with suffix 17 and "a1" with suffix 1 both
            // become "a11" and are counted together.
            String name = clean + Integer.toHexString((Integer.rotateLeft(acc, 17) - key ^ mix) & 0x1f);
            // A repeated key increments its earlier count. LinkedHashMap keeps keys in the order
            // they were first produced.
            Integer prev = counts.get(name);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Produces min(max(n, 0), 64) longs, so a negative n yields an empty list and n = 100 yields
     * 64. The updated s, c and acc carry from one element to the next, so element i depends on all
     * earlier rounds.
     */
    public java.util.List<Long> mixLongList(int n) {
        int s = state ^ n;
        int reversed = Integer.reverse(s);
        int acc = 761797566;
        int c = reversed ^ 0x2d681bbe;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // s ^ s cancels to zero, so this step adds s ^ i to s, which brings the loop index
            // into the state.
            s += s ^ s ^ (s ^ i);
            int t = c + ((s | s) ^ s & 0x332);
            c = t ^ (Integer.highestOneBit(s) ^ t);
            // By precedence the test is ((c | acc) ^ (c & 0x10d)) != c. Its outcome decides
            // whether acc and c are both reseeded or only s is folded.
            if (((c | acc) ^ c & 0x10d) != c) {
                acc = (c ^ s) - Integer.rotateRight(c, i & 0x1f);
                c -= (Integer.bitCount(c) ^ c) + (Integer.highestOneBit(state) ^ c);
            } else {
                s ^= (s | acc) ^ s & 0x242;
            }
            // << binds tighter than ^, and & binds tighter than ^. So the high 32 bits hold the
            // rotated mix and the low 32 bits hold acc as an unsigned value. The mask stops acc's
            // sign bit from spilling into the high half.
            long value = (long) (Integer.rotateLeft(acc, 14) ^ s ^ c) << 32 ^ acc & 0xffffffffL;
            out.add(Long.valueOf(value));
        }
        return out;
    }

    /**
     * Mixes a single int with state through a one-time branch, three subtraction rounds and a
     * final fold of rotations, reversals and products. The result depends only on n and state.
     */
    public int mixIntWide(int n) {
        int bits = Integer.bitCount(state ^ n);
        int c = 761797150;
        int s = bits ^ 0x2d681a1e;
        // The condition is false for exactly one n, the one whose XOR with the constant equals 14.
        // Every other n takes the first branch.
        if ((0x2d681a1e ^ n) != 14) {
            int base = state;
            s ^= ((0x2d681a1e | base) ^ 0xa) + ((s | n) ^ s & 0x66);
            Integer.bitCount(base);
        } else {
            c = 761797150 + (Integer.rotateLeft(s, state & 0x1f) ^ (s ^ s));
        }
        int doubled = s + s;
        int t = (c >>> (n & 0x1f)) + doubled * 169;
        // i counts from 2 down to 0, so the body runs three times. t drops by doubled on each pass
        // while c absorbs the current t.
        for (int i = 3; i-- > 0;) {
            c -= (t ^ n) - doubled;
            t -= doubled;
        }
        int k = c - ((c ^ s) - (c ^ c));
        int m = k - (k >> (s & 0x1f) ^ (k + s) * 35);
        // + and * bind tighter than ^, so each operand of the XORs is a whole sum or difference
        // computed first.
        return (t ^ (Integer.bitCount(state) ^ m) + (n + m) * 837) - (Integer.reverse(m) ^ s)
                ^ Integer.rotateLeft(m, 20) + s;
    }

    /**
     * Returns running totals: acc adds each round's packed long, so out[i] is the sum of rounds 0
     * through i, wrapping on long overflow. At most 32 entries are produced, and a null array
     * gives an empty array.
     */
    public long[] cumulativeMixLongs(int[] values) {
        long acc = 0L;
        int b = state;
        int reversed = Integer.reverse(b);
        int c = 761796803;
        int d = reversed ^ 0x2d6818c3;
        int lim;
        if (values == null) {
            lim = 0;
        } else {
            lim = Math.min(values.length, 32);
        }
        long[] out = new long[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int shifted = c << (c & 0x1f);
            // The low two bits of c shifted by its own low five bits choose one of four update
            // rules. Since & 3 gives 0..3, the default branch handles the value 3.
            switch (shifted & 3) {
                case 0:
                    c ^= (d + b) * 291;
                    break;
                case 1: {
                    int r = Integer.reverseBytes(b) ^ b;
                    int r2 = d >> (state & 0x1f);
                    c -= r - r2;
                    break;
                }
                case 2: {
                    int r3 = Integer.rotateRight(d, d & 0x1f);
                    int r4 = Integer.bitCount(state) ^ b;
                    c -= r3 - r4;
                    break;
                }
                default:
                    b += shifted + (b + d);
            }
            c = c & 0x2af ^ (c | c);
            int n = 3;
            int current;
            // The do/while with --n runs three times and rereads state on each pass.
            do {
                current = state;
                int t = b + (c - current);
                b = t ^ (t ^ current);
            } while (--n > 0);
            d ^= (b & 0xf0 ^ (b | c)) << (current & 0x1f);
            b = d * c;
            // Builds this round's long with the rotated mix in the high half and c, masked
            // unsigned, in the low half, then adds it to the total.
            acc += (long) (Integer.rotateLeft(c, 2) ^ b ^ d) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds a jagged 2-D array into one long, reading at most 16 rows and at most 16 columns of
     * each. Null rows are skipped and leave every accumulator unchanged.
     */
    public long mixNestedArray(int[][] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 761796844;
        int key = bits ^ 0x2d6818ec;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; ++row) {
            if (values[row] == null) {
                continue;
            }
            int cols = Math.min(values[row].length, 16);
            for (int col = 0; col < cols; ++col) {
                // Columns are read back to front within the capped width. For a row of length 20,
                // cols is 16 and reads run from index 15 down to 0, so entries 16..19 never affect
                // the result.
                int v = values[row][cols - 1 - col];
                int p = key ^ (Integer.highestOneBit(state) ^ acc) - (mix + key) * 991;
                int q = p + ((acc << (acc & 0x1f)) + (acc ^ p));
                mix ^= acc + mix + mix * acc;
                switch ((acc ^ acc) & 3) {
                    case 0:
                        q ^= mix - state;
                        break;
                    case 1:
                        mix += acc - v + (mix + q);
                        break;
                    default:
                        q ^= (q | q) ^ q & 0x1f2;
                }
                acc += Integer.rotateLeft(acc, mix & 0x1f) - (Integer.lowestOneBit(state) ^ q);
                key = q - (state + acc + q * mix);
            }
        }
        // The high half carries the rotated mix and the low half carries acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 1) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes n through a freshly built HashMixer4 first, then mixes that result with state. A new
     * instance is made on every call, so nothing held by HashMixer4 carries between calls.
     */
    public int mixWithHasher(int n) {
        HashMixer4 h = new HashMixer4();
        int p = h.mixInt(n);
        int s = state ^ p;
        int bits = Integer.bitCount(s);
        int acc = 761797629;
        int c = bits ^ 0x2d681bfd;
        // p also supplies a shift amount, so the HashMixer4 result shapes t both through s and
        // through the shift.
        int t = Integer.rotateLeft(s, state & 0x1f) + (s << (p & 0x1f));
        Integer.rotateLeft(c, t & 0x1f);
        // Both passes subtract the same product, because neither state nor c changes inside the
        // loop.
        for (int u = 0; u < 2; u++) {
            acc -= (state + c) * 985;
        }
        int v = acc - Integer.rotateLeft(c, c & 0x1f);
        int r = t - (((t | t) ^ t & 0x1c6) + (state + t) * 601);
        return Integer.rotateLeft(v, 2) + c ^ r;
    }

    /**
     * Scans up to 32 elements with a state seeded by target. Returns the index of the last element
     * whose derived check value equals target, or -1 when none does or the array is null or empty.
     * Because b, c and d carry over, whether element i matches depends on every earlier element
     * too.
     */
    public int findMixedIndex(int[] values, int target) {
        int b = state ^ target;
        int reversed = Integer.reverse(b);
        int d = 761797641;
        int c = reversed ^ 0x2d681c09;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            d -= b * b;
            for (int j = 0; j < 2; j++) {
                c = b - v;
                // This is an arithmetic shift by the low five bits of state. When those bits are
                // zero, b is unchanged; otherwise its sign bit is copied in from the left.
                b >>= state & 0x1f;
            }
            int a = c - (b - d);
            // The sum can wrap, so large positive d and a can produce a negative total and take
            // the else branch.
            if (d + a > 8) {
                int t = d - Integer.rotateRight(b, d & 0x1f);
                d = a >>> (t & 0x1f) ^ (a + t) * 399;
            } else {
                b -= d - a + (a ^ b);
            }
            b += Integer.rotateRight(a, d & 0x1f);
            int base = state;
            c = (d ^ base) + (v + d) + ((b + base) * 853 - (base + b));
            if ((Integer.rotateLeft(d, 10) + c ^ b) == target) {
                // A later match overwrites idx, so the last matching position wins.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one scrambled byte per input byte, for at most 32 bytes. n seeds the state, so the
     * same bytes with a different n give a different result. Null input yields an empty array.
     */
    public byte[] mixBytes(byte[] values, int n) {
        int b = n ^ state;
        int reversed = Integer.reverseBytes(b);
        int c = 761796893;
        int a = reversed ^ 0x2d68191d;
        int lim;
        if (values == null) {
            lim = 0;
        } else {
            lim = Math.min(values.length, 32);
        }
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte v = values[i];
            // By precedence this is a ^ ((c + a) + (lowestOneBit(c) ^ a)); the additions run
            // before the XOR.
            int t = a ^ c + a + (Integer.lowestOneBit(c) ^ a);
            int d = b & 0x2d5 ^ (b | c) ^ (t & 0x23b ^ (t | c));
            int shift = d & 0x1f;
            a = Integer.rotateRight(d, shift);
            c = Integer.rotateRight(c, shift) - (d - c);
            int f;
            // Under wrap-around arithmetic this holds for non-negative c unless c + v overflows,
            // and fails for negative c unless the sum wraps. So the branch follows the sign of c
            // together with the size of v.
            if (c + v >= v) {
                a = ((a | v) ^ a & 0x24a) + v * a ^ a;
                f = d ^ (Integer.reverseBytes(state) ^ c);
            } else {
                f = d - state + d * c;
            }
            b = f - (c >>> (a & 0x1f));
            // The cast keeps only the low 8 bits of (rotated c minus a) XOR b.
            out[i] = (byte) (Integer.rotateLeft(c, 10) - a ^ b);
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) longs. s and c are set once from state and n and stay fixed, so
     * element i differs from the others only through i entering t and the two inner rounds.
     */
    public java.util.List<Long> mixLongListAlt(int n) {
        int s = state ^ n;
        int c = 0x2d681934 ^ Integer.bitCount(s);
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            for (int k = 0; k < 2; k++) {
            }
            int shift = s & 0x1f;
            int t = Integer.rotateLeft(s, shift) ^ s - i;
            int r = Integer.rotateRight(s, shift) ^ t;
            for (int j = 0; j < 2; j++) {
                int m = r - (Integer.rotateRight(s, r & 0x1f) - ((c | r) ^ c & 0x331));
                r = m ^ (m ^ c);
            }
            // The high half holds rotated r mixed with s and c; the low half holds r as unsigned
            // 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 22) ^ s ^ c) << 32 ^ r & 0xffffffffL));
        }
        return out;
    }

    /**
     * Follows the same contract as findMixedIndex with a different mix. It returns the last index
     * whose check value equals target, else -1, reading at most 32 elements.
     */
    public int findMatchingIndex(int[] values, int target) {
        int b = state ^ target;
        int c = Integer.reverse(b) ^ 0x2d681ac7;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                // Both passes add the same amount, because c and state do not change inside the
                // loop.
                b += 761797319 + c - (c >>> (state & 0x1f));
            }
            c -= Integer.highestOneBit(b) ^ c;
            int d = b + (b - state);
            // Four rounds feed d into c, and c carries over to the next element.
            for (int j = 0; j < 4; j++) {
                int t = c - 1274190976;
                c = t + ((t + d) * 135 + (state + t));
            }
            b = d - (Integer.reverseBytes(761797319) ^ 0x2d681ac7);
            if ((Integer.rotateLeft(761797319, 27) + c ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int through a single branch, a four-way switch on the low bits of e ^ d, and a
     * final rotate. The result depends only on n and state.
     */
    public int mixSeeded(int n) {
        int s = state ^ n;
        int c = 0x2d681a1f ^ Integer.reverseBytes(s);
        int d = state ^ c;
        int e = c ^ (s ^ c);
        int i = 1;
        // i starts at 1, so the loop body runs once.
        while (i-- > 0) {
            if (Integer.rotateRight(s, e & 0x1f) == 7) {
                e += e - s;
            } else {
                e = e - s - (d - s);
            }
        }
        int f = s - Integer.rotateRight(d, state & 0x1f);
        // Only the low two bits of e ^ d matter; the default branch handles the value 3.
        switch ((e ^ d) & 3) {
            case 0:
                d += Integer.rotateLeft(f, d & 0x1f) - (d + e) * 447;
                break;
            case 1:
                f ^= Integer.lowestOneBit(d) ^ d;
                break;
            case 2:
                e = Integer.rotateRight(e, state & 0x1f) + (d + e);
                break;
            default:
                e ^= n + e;
        }
        return Integer.rotateLeft(d, 28) - e ^ f;
    }

    /**
     * Hashes up to the first 64 characters of s, with n and state seeding h. A null s is treated
     * as "", which returns a value derived from n and state alone.
     */
    public int hashStringSeeded(String s, int n) {
        int h = n ^ state;
        int bits = Integer.bitCount(h);
        int t = 761797057;
        int k = bits ^ 0x2d6819c1;
        if (s == null) s = "";
        int limit = s.length() < 64 ? s.length() : 64;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int m;
            // The else branch runs only when (t + k) * 931 wraps to exactly k; otherwise m comes
            // from a shift of h.
            if ((t + k) * 931 != k) {
                m = k ^ h >> (k & 0x1f);
                t += (t | m) ^ t & 0xaa;
            } else {
                m = k - Integer.rotateLeft(h, k & 0x1f);
            }
            t += h + m ^ t >> (m & 0x1f);
            int p = h + (m - state - (m - h));
            // The character enters only as a rotation distance masked to five bits. So characters
            // with equal low five bits act the same at a given position: 'A' (65) and 'a' (97)
            // both rotate by 1.
            k = m + Integer.rotateLeft(p, c & 0x1f);
            h = p + (p ^ p ^ t >> (p & 0x1f));
        }
        return Integer.rotateLeft(t, 14) ^ h ^ k;
    }

    /**
     * Mixes one int through a switch on the low bits of e * n, then folds four derived values into
     * g in order. The result depends only on n and state.
     */
    public int mixRounds(int n) {
        int s = state ^ n;
        int c = Integer.bitCount(s) ^ 0x2d681846;
        int base = state;
        int d = (0x2d681846 | base) ^ 0x40 ^ ((c | c) ^ c & 0x27c);
        int e = c + d * d;
        int f = d & 0x5e ^ (d | e);
        int g = f - (f + n + (s - n));
        // When n is 0 the product is 0, so case 0 always runs for that input. For other n the
        // chosen case also depends on e.
        switch (e * n & 3) {
            case 0:
                s -= (Integer.highestOneBit(n) ^ s) - Integer.rotateLeft(g, g & 0x1f);
                break;
            case 1:
                e = ((e | s) ^ s & 0x1c) + (g << (e & 0x1f));
                break;
            case 2:
                s += Integer.rotateLeft(s, s & 0x1f) + (s >> (e & 0x1f));
                break;
            default:
                e ^= s * g ^ (Integer.reverseBytes(base) ^ g);
        }
        // The four values are computed after the switch. The loop subtracts one term per entry in
        // index order, so reordering the entries changes g.
        int[] arr = new int[4];
        arr[0] = g ^ e;
        arr[1] = s + s;
        int current = state;
        arr[2] = (e + current) * 39;
        arr[3] = current * g;
        int a = 0;
        while (a < 4) {
            int v = arr[a];
            g -= e * v + (v ^ e);
            a++;
        }
        return Integer.rotateLeft(g, 30) ^ s ^ e;
    }

    /**
     * Mixes one int through two identical updates of r and a closing expression. The result
     * depends only on n and state.
     */
    public int mixValue(int n) {
        int s = state ^ n;
        int r = Integer.reverse(s) ^ 0x2d681b06;
        int m = Integer.rotateRight(s, state & 0x1f) ^ ((r | s) ^ r & 0x1cb);
        Integer.lowestOneBit(n);
        int b = 0;
        while (b < 2) {
            r += (m + 761797382) * 823 + (state + 761797382);
            b++;
        }
        int k = r - (r - 761797382);
        int base = state;
        // + binds tighter than ^, so the return is (rotated constant + (k - base)) XOR (m +
        // product + (constant - k)).
        return Integer.rotateLeft(761797382, 12) + (k - base) ^ m + (761797382 + base) * 77 + (761797382 - k);
    }

    /**
     * Emits one character per input character for the first 64 characters, read last to first.
     * Each output character lies between ' ' (32) and '_' (95), because the mix is masked to six
     * bits and offset by 32.
     */
    public String scrambleString(String s0) {
        int init = state;
        int bits = Integer.bitCount(init);
        int t1 = 761797305;
        int acc = bits ^ 0x2d681ab9;
        String s = s0 == null ? "" : s0;
        int len = s.length();
        int n = len < 64 ? len : 64;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards. For a 100-character string it
            // reads positions 63 down to 0 and never sees 64..99.
            char ch = s.charAt(n - 1 - i);
            int mix = init + (acc - state) - (t1 ^ acc);
            acc += acc - mix ^ t1 + t1;
            init = mix & 0x129 ^ (mix | t1);
            int r = 2;
            // r is post-decremented, so the test sees 2 and then 1, giving two rounds.
            while (r-- > 0) {
                acc += t1 * t1 ^ ((init | init) ^ init & 0x1a1);
                t1 = acc + init;
            }
            // The character enters here, replacing t1 before the output character is derived.
            t1 = init - ch;
            out.append((char) (((Integer.rotateLeft(t1, 17) + acc ^ init) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes the first 32 elements into a new array, then orders those mixed values: ascending by
     * default, descending when the flag is set. The input array is read but never written, and
     * null yields an empty array.
     */
    public int[] sortInts(int[] array, boolean descending) {
        int a = state;
        int s = Integer.reverseBytes(a);
        int b = 761796698;
        int c = s ^ 0x2d68185a;
        int lim = 0;
        if (array == null) {
            lim = 0;
        } else {
            lim = array.length < 32 ? array.length : 32;
        }
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            // Each element updates a, b and c, so a mixed value depends on all earlier elements,
            // not only on its own input.
            int sub = a + (b - array[i]);
            int u = state ^ c;
            int shift = b & 0x1f;
            int m = sub - (u ^ sub << shift);
            int r = m ^ (b ^ c) + c * m;
            for (int k = 0; k < 2; k++) {
                int q = r - (c ^ c);
                r = q + b ^ (b ^ q);
            }
            int current = state;
            a = r + c * current;
            b = current + c + (c << shift);
            out[i] = Integer.rotateLeft(b, 7) + c ^ a;
        }
        // selection sort of the mixed values
        int i = 0;
        while (i < lim) {
            int j = i + 1;
            int m = i;
            for (j = i + 1; j < lim; j++) {
                // The strict comparisons pick the first of several equal extremes as m.
                int cmp = descending ? (out[j] > out[m] ? 1 : 0) : (out[j] < out[m] ? 1 : 0);
                if (cmp != 0) m = j;
            }
            // The swap moves the tail's smallest (or largest) value to position i; when m equals i
            // it leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + original key + a hex mix, with
     * values turned into strings. A null map returns an empty map, and a null prefix counts as "".
     * Mix state carries across entries, so the suffixes depend on the source map's iteration
     * order.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> m, String p) {
        int t = state;
        int bits = Integer.bitCount(t);
        int b = 761797212;
        int a = bits ^ 0x2d681a5c;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = p == null ? "" : p;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = (b >>> (t & 0x1f)) - (a << (b & 0x1f));
            // b + t differs from b whenever t is non-zero, so the else branch runs only when t is
            // 0.
            if (b + t != b) {
                b = (state + t) * 655 + (t + h) * 831;
            } else {
                mix -= ((mix | t) ^ mix & 0x21b) - (Integer.lowestOneBit(h) ^ t);
            }
            t ^= mix - b;
            a = mix + ((t ^ mix) + (h ^ b));
            for (int r = 0; r < 2; r++) {
                if (t * a <= t) {
                    t += a;
                } else {
                    a = (b + b) * 375 ^ b - state;
                }
            }
            int mixed = Integer.rotateLeft(b, 23) ^ t ^ a;
            // If two entries produce the same output key, put keeps the later value at the earlier
            // position.
            out.put(pre + key + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs. m counts down from n2 - 1 to 0 and feeds its bit
     * count into each round.
     */
    public java.util.List<Long> mixLongSeries(int n) {
        int s = state;
        s ^= n;
        int bits = Integer.bitCount(s);
        int c = 761796876;
        int k = bits ^ 0x2d68190c;
        java.util.List<Long> r = new java.util.ArrayList<Long>();
        int n2 = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n2; i++) {
            int m = n2 - 1 - i;
            int p = s + (state * c - (k + c) * 551);
            int q = c + (Integer.rotateLeft(c, c & 0x1f) - k * k);
            int t = p ^ q << (p & 0x1f);
            s = t ^ (Integer.bitCount(m) ^ t ^ Integer.rotateRight(q, state & 0x1f));
            // When the reversed q XOR k differs from s, s is scaled by (s + m) * 353; on equality,
            // q is reshaped instead.
            if ((Integer.reverse(q) ^ k) != s) {
                s = (s + m) * 353;
            } else {
                q = q & 0x265 ^ (q | k) ^ (Integer.reverse(q) ^ s);
            }
            c = q * s;
            // Packs (rotated c minus k) XOR s into the high half and c, unsigned, into the low
            // half.
            r.add(Long.valueOf((long) (Integer.rotateLeft(c, 11) - k ^ s) << 32 ^ c & 0xffffffffL));
        }
        return r;
    }

    /**
     * Tallies the first 64 characters into 15 buckets, each character adding 1 to 4 to one bucket.
     * The totals therefore sum to between n and 4n for n characters processed. Null or empty
     * strings yield all zeros.
     */
    public int[] bucketCharHashes(String s0) {
        int t = state;
        int bits = Integer.bitCount(t);
        int b = 761797478;
        int a = bits ^ 0x2d681b66;
        String s = s0 == null ? "" : s0;
        int len = s.length();
        int n = len < 64 ? len : 64;
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 2; k-- > 0;) {
                // t - t is 0, so the shifted form is chosen when a is negative and b + b is used
                // otherwise.
                a ^= t - t > a ? a << (t & 0x1f) : b + b;
            }
            Integer.rotateRight(a, a & 0x1f);
            Integer.highestOneBit(state);
            int current = state;
            t = b ^ current;
            a = Integer.rotateRight(b, current & 0x1f);
            int kind = Integer.rotateLeft(t, a & 0x1f) & 3;
            switch (kind) {
                case 0: t += (ch + b) * 275; break;
                case 1: t += state + t; break;
                case 2: b *= state; break;
                case 3: t = b + b; break;
                default: b = (b + a) * 847; break;
            }
            int h = Integer.rotateLeft(b, 10) ^ t ^ a;
            // Clearing the sign bit keeps the remainder in 0..14; % on a negative int would give a
            // negative index.
            int idx = ((h & 0x7FFFFFFF) % 15);
            buckets[idx] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives two positive longs from the inputs and state, finds their greatest common divisor,
     * and XORs it with a mix of the derived values. The result depends only on a0, b0 and state.
     */
    public long gcdMix(int a0, int b0) {
        int reversed = Integer.reverseBytes(a0 ^ b0 ^ state);
        int c = reversed ^ 0x2d681afc;
        int a = (c + 761797372) * 51 - c * c;
        int b = 761797372 + (state * 761797372 - reversed);
        int k = 2;
        while (k-- > 0) {
            if (Integer.rotateLeft(a, c & 0x1f) <= k) {
                a -= Integer.rotateLeft(b, a0 & 0x1f) ^ ((c | a0) ^ c & 0x297);
            } else {
                a = (a + b) * 231 + (c + c);
            }
        }
        int x0 = Integer.highestOneBit(state) ^ b ^ a;
        int y0 = b - (((state | x0) ^ x0 & 0x206) + (x0 - x0));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the masked byte plus 1 makes u at least 1, so the loop never starts from zero.
        long u = Math.abs((long) a0) + (x0 & 0xff) + 1L;
        long v = Math.abs((long) b0) + (y0 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = u;
            u = v;
            // Trace with u = 12, v = 18: t=12,u=18,v=12; t=18,u=12,v=6; t=12,u=6,v=0; t=6,u=0, so
            // 6 is XORed with the mix and returned.
            if (u == 0L) {
                // The int term x0 ^ (rotated y0 - c) is sign-extended to long, so a negative term
                // sets all high 32 bits of the result.
                return t ^ (x0 ^ Integer.rotateLeft(y0, 7) - c);
            }
            v = t % u;
        }
    }

    /**
     * Uses the same tally scheme as the other bucket methods, with 12 buckets and the first 64
     * characters read last to first.
     */
    public int[] bucketHashes11Rev(String s0) {
        int t = state;
        int reversed = Integer.reverse(t);
        int b = 761797003;
        int a = reversed ^ 0x2d68198b;
        String s = s0 == null ? "" : s0;
        int len = s.length();
        int n = len < 64 ? len : 64;
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t2 = a + ((a + b) * 357 ^ (b ^ t));
            int h;
            if ((Integer.bitCount(ch) ^ t) > t) {
                int m = ((state | t) ^ t & 0x36e) - ((t | b) ^ t & 0x2c9);
                h = m ^ (t + t) * 35 - Integer.rotateLeft(m, b & 0x1f);
            } else {
                h = t2 - (Integer.highestOneBit(ch) ^ b);
            }
            int r = 4;
            // Four rounds, each folding state * h into b.
            while (r-- > 0) {
                int q = (b ^ b) + state * h;
                b = q - (Integer.lowestOneBit(q) ^ q);
            }
            a = h ^ b - t - (t + h);
            t ^= (Integer.highestOneBit(b) ^ t) - (state ^ a);
            // Masking off the sign bit keeps mix % 12 in 0..11.
            int mix = (Integer.rotateLeft(b, 15) ^ t ^ a) & Integer.MAX_VALUE;
            buckets[mix % 12] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int, using n & 0x1f as a shift amount in several places. The result depends only
     * on n and state.
     */
    public int mixTwice(int n) {
        int s = state;
        s ^= n;
        int c = Integer.bitCount(s) ^ 0x2d681b9b;
        int shift = n & 0x1f;
        int a = 761797531 + (0x2d681b9b ^ s ^ s >>> shift);
        int b = s ^ (s << (s & 0x1f)) + (state + c);
        int t = 3;
        while (t-- > 0) {
            int base = state;
            // Tests whether multiplying a by state leaves it unchanged, as when state is 1;
            // otherwise b is updated from a.
            if (a * base != a) {
                b ^= (a >> (c & 0x1f)) - (a + n);
            } else {
                c -= (base + b) * 37;
            }
        }
        // + binds tighter than ^ and a - a is zero, so result equals b + (c >>> shift).
        int result = a - a ^ b + (c >>> shift);
        return result ^ Integer.rotateLeft(Integer.rotateLeft(result, a & 0x1f) - (a + result) ^ a, 13) - c;
    }

    /**
     * Emits one character between 32 and 95 per position, for the first 64 positions read in
     * order.
     */
    public String mixStringChars(String s0) {
        int m = state;
        int reversed = Integer.reverseBytes(m);
        int t = 761797183;
        int a = reversed ^ 0x2d681a3f;
        String s = s0 == null ? "" : s0;
        int len = s.length();
        int n = len < 64 ? len : 64;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int u = t - ((m | t) ^ m & 0x161);
            int current = state;
            int v;
            // The else branch runs only when a is exactly one more than state.
            if (a - current != 1) {
                v = a ^ (u + m) * 537 + (current + u);
            } else {
                v = a ^ Integer.rotateLeft(a, u & 0x1f) + state * m;
            }
            t = u + v * u;
            int w = v - m;
            // t ^ t is zero, so a becomes w plus the masked fold of w and t.
            a = w + (t ^ t ^ ((w | t) ^ w & 0x348));
            out.append((char) (((Integer.rotateLeft(t, 29) + a ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Tallies the first 64 characters into 3 buckets, adding 1 to 4 per character according to t's
     * low two bits.
     */
    public int[] bucketHashes3(String s0) {
        int a = state;
        int reversed = Integer.reverse(a);
        int b = 761797225;
        int t = reversed ^ 0x2d681a69;
        String s = s0 == null ? "" : s0;
        int len = s.length();
        int n = len < 64 ? len : 64;
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            t ^= b >> (b & 0x1f);
            int current = state;
            int m = a - (a + current) * 779 - t * t;
            b ^= Integer.rotateRight(b, current & 0x1f) - ((b | ch) ^ b & 0x2bd);
            // Arithmetic shift of m by state's low five bits; a negative m always satisfies the
            // test, since characters are non-negative.
            if (m >> (state & 0x1f) <= ch) {
                b += Integer.highestOneBit(ch) ^ b;
                a = m ^ t * b;
            } else {
                a = m - (Integer.reverseBytes(b) ^ m);
            }
            // The sign bit is cleared so idx % 3 stays in 0..2.
            int idx = (Integer.rotateLeft(b, 22) ^ a ^ t) & Integer.MAX_VALUE;
            buckets[idx % 3] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 elements into at most four lists keyed 0..3, with keys appearing in the
     * order they are first hit. Stored entries are v ^ k rather than the original values. Null
     * input gives an empty map.
     */
    public java.util.Map<Integer, List<Integer>> groupByBucket(int[] array) {
        int t = state;
        int bits = Integer.bitCount(t);
        int a = 761797041;
        int k = bits ^ 0x2d6819b1;
        int lim = array == null ? 0 : Math.min(array.length, 32);
        java.util.Map<Integer, List<Integer>> groups = new java.util.LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int v = array[i];
            int m = a + (k - t + k * v);
            int shift = v & 0x1f;
            Integer.rotateLeft(k, shift);
            // Unsigned shift by v's low five bits; when v is 32, the shift is 0 and k takes m
            // unchanged.
            k = m >>> shift;
            int r = 2;
            do {
                m += k;
                t += (t ^ t) - Integer.rotateLeft(m, m & 0x1f);
            } while (--r > 0);
            if (Integer.rotateLeft(m, k & 0x1f) == v) {
                m = m + ((k + v) * 203 ^ m * m) + ((t + k) * 721 - (t + t) * 693);
            } else {
                t = (t | m) ^ m & 0x384;
            }
            a = m - (k >> (m & 0x1f));
            // Clearing the sign bit before % 4 keeps keys in 0..3.
            int key = ((Integer.rotateLeft(a, 24) - k ^ t) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(Integer.valueOf(key));
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(Integer.valueOf(key), list);
            }
            // k is the value after this element's updates, so recovering v from a stored entry
            // needs that same k.
            list.add(Integer.valueOf(v ^ k));
        }
        return groups;
    }

    /**
     * Emits one character between 32 and 95 for each of the first 64 characters, in order. Each
     * character is multiplied into a, and the new a carries into the next round.
     */
    public String scrambleChars(String s0) {
        int a = state;
        int reversed = Integer.reverse(a);
        int b = 761797321;
        int t = reversed ^ 0x2d681ac9;
        String s = s0 == null ? "" : s0;
        int len = s.length();
        int n = len < 64 ? len : 64;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = a * ch;
            int u = t + ((b | b) ^ b & 0x340);
            // The first pass rotates b by 0 and the second by 1; state ^ b is subtracted from u
            // with b's value at each pass.
            for (int j = 0; j < 2; j++) {
                u -= state ^ b;
                b = Integer.rotateRight(b, j & 0x1f);
            }
            a = m + ch * b;
            b = (b + b) * 125;
            t = u ^ a * a;
            out.append((char) (((Integer.rotateLeft(b, 8) - t ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Tallies the first 64 characters into 11 buckets, adding 1 to 4 per character according to
     * t's low two bits.
     */
    public int[] bucketHashes11(String s0) {
        int a = state;
        int reversed = Integer.reverse(a);
        int b = 761797100;
        int t = reversed ^ 0x2d6819ec;
        String s = s0 == null ? "" : s0;
        int len = s.length();
        int n = len < 64 ? len : 64;
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = (a << (t & 0x1f)) - b * b;
            t -= b - state ^ t + t;
            a = m - (t * b - (t << (ch & 0x1f)));
            int r = 4;
            // Four rounds of folding t, b and state into a; each round reads the a left by the
            // previous one.
            while (r-- > 0) {
                a = a - (Integer.rotateRight(a, a & 0x1f) + (t ^ b)) ^ ((t | b) ^ t & 0x1fd) - state * t;
            }
            Integer.rotateLeft(a, t & 0x1f);
            for (int u = 0; u < 4; u++) {
                b = (b + a) * 337;
            }
            int idx = (Integer.rotateLeft(b, 18) + t ^ a) & Integer.MAX_VALUE;
            // The masked index keeps idx % 11 in 0..10.
            buckets[idx % 11] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |t| + 1. The
     * factor comes from the running mix and the low 32 bits of the value's IEEE bit pattern. NaN
     * inputs stay NaN, infinities stay infinite, and zeros stay zero.
     */
    public double[] scaleDoubles(double[] array) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int b = 761796920;
        int t = reversed ^ 0x2d681938;
        int lim = 0;
        if (array == null) {
            lim = 0;
        } else {
            lim = array.length < 32 ? array.length : 32;
        }
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. So doubles that
            // differ only in sign, exponent or the top mantissa bits feed the same vb.
            int vb = (int) Double.doubleToLongBits(array[i]);
            int m = a ^ Integer.rotateLeft(t, state & 0x1f) - (t + a);
            int sh = m & 0x1f;
            Integer.rotateLeft(m, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                b = t * t;
            }
            b -= b ^ b;
            t ^= (b >> sh) - (b ^ vb);
            int k = 3;
            do {
                b -= t + vb - (t ^ t);
                a = Integer.rotateLeft(b, state & 0x1f);
            } while (--k > 0);
            // Masking to seven bits and adding 1.0 gives 1..128, so the factor is never zero.
            double dd = ((Integer.rotateLeft(b, 6) - t ^ a) & 0x7f) + 1.0;
            // Converting t to double before Math.abs avoids int overflow at Integer.MIN_VALUE, and
            // adding 1.0 keeps the divisor at least 1.
            out[i] = array[i] * dd / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s0, with seed and state forming the starting h. A null
     * string is treated as "", giving a value from seed and state alone.
     */
    public int hashStringWithSeed(String s0, int seed) {
        int h = seed ^ state;
        int reversed = Integer.reverse(h);
        int t = 761797453;
        int u = reversed ^ 0x2d681b4d;
        String s1 = s0 == null ? "" : s0;
        int len = s1.length();
        int n = s1.length() < 64 ? len : 64;
        for (int i = 0; i < n; i++) {
            char ch = s1.charAt(i);
            // The array is rebuilt for each character from the current u, h and t, and its first
            // entry is always 0. Later updates to u inside the loop do not change the stored
            // steps.
            int[] steps = {u - u, h * u, t + t};
            for (int j = 0; j < 3; j++) {
                u ^= steps[j] + t ^ u * h;
            }
            int m = t - ch;
            int v = t - m * ch;
            // The first branch runs only when the bit count of m XOR u exactly equals v; otherwise
            // v absorbs state's lowest set bit and u.
            if ((Integer.bitCount(m) ^ u) == v) {
                int q = m ^ (u + u) * 49 - (ch + m);
                m = q ^ (v + v) * 783 - Integer.rotateLeft(v, q & 0x1f);
            } else {
                v += Integer.lowestOneBit(state) ^ u;
            }
            int w = v ^ Integer.rotateLeft(u, state & 0x1f);
            int current = state;
            t = w ^ w >>> (current & 0x1f);
            h = m - current * m;
        }
        return Integer.rotateLeft(t, 25) - u ^ h;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 6 buckets, adding 1 to 4 per
     * character according to s's low two bits.
     */
    public int[] bucketHashes6(String s0) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int t = 761797304;
        int s = reversed ^ 0x2d681ab8;
        String arg = s0 == null ? "" : s0;
        int len = arg.length();
        int n = arg.length() < 64 ? len : 64;
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = arg.charAt(n - 1 - i);
            int j = 3;
            do {
                // t - t is 0, so the first branch runs whenever a is non-zero, three times per
                // character.
                if (t - t != a) {
                    s += t >>> (state & 0x1f);
                } else {
                    t -= s - s;
                }
            } while (--j > 0);
            int m = ch * s;
            int current = state;
            int q = t ^ m - s * current;
            a ^= m;
            t = q + ((current + s) * 543 - Integer.rotateLeft(q, s & 0x1f));
            // The sign bit is cleared so h % 6 stays in 0..5.
            int h = (Integer.rotateLeft(t, 21) + s ^ a) & Integer.MAX_VALUE;
            buckets[h % 6] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1. b starts
     * from state ^ target and carries across elements, so a match depends on the whole prefix.
     */
    public int findMixedMatch(int[] array, int target) {
        int b = state ^ target;
        int reversed = Integer.reverseBytes(b);
        int d = 761796755;
        int c = reversed ^ 0x2d681893;
        int lim = 0;
        if (array == null) {
            lim = 0;
        } else {
            lim = array.length < 32 ? array.length : 32;
        }
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = array[i];
            int m = c ^ (b ^ d);
            int p = m - (m - d);
            int q = p - ((p + d) * 233 - (state ^ d));
            d -= Integer.rotateRight(q, b & 0x1f);
            // & binds tighter than ^ and + tighter than both, so this is (q | d) ^ (d & 0x26f) ^
            // (d + v).
            c = (q | d) ^ d & 0x26f ^ d + v;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each mixing the byte-reversed element with d and c into b.
                int e = b ^ (Integer.reverseBytes(v) ^ d) - (c + c) * 593;
                b = e + (e >> (c & 0x1f));
            }
            if ((Integer.rotateLeft(d, 24) + c ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int through a conditional seed, one branch and a closing rotate. The result
     * depends only on n and state.
     */
    public int mixShift(int n) {
        int s = state ^ n;
        int a = Integer.reverse(s) ^ 0x2d68184a;
        // Under wrap-around arithmetic, the shifted form is used when a + s is at least 5;
        // otherwise a rotated constant is added to a recomputed copy of a.
        int b = a ^ (a + s >= 5 ? a << 10 ^ a + n
                : Integer.rotateLeft(761796682, state & 0x1f) + (Integer.reverse(s) ^ 0x2d68184a));
        int c = 761796682 << (s & 0x1f) ^ (state ^ s);
        int e = (c << (c & 0x1f)) - (b + c);
        int d = s - Integer.rotateLeft(e, n & 0x1f);
        // Compares c - e with e after wrap-around, choosing whether d or c takes the extra fold.
        if (c - e <= e) {
            d = d + (e + c) ^ e + e;
        } else {
            c ^= (e ^ c) + (Integer.lowestOneBit(e) ^ d);
        }
        int k = d + e ^ (c ^ d) ^ e;
        return d ^ Integer.rotateLeft(c, 20) - k;
    }

    /**
     * Builds a new LinkedHashMap with rewritten keys: prefix + original key + a hex mix, while
     * values pass through String.valueOf. A null source gives an empty map and a null prefix
     * counts as "". The mix carries across entries, so suffixes depend on iteration order.
     */
    public java.util.Map<String, String> prefixMapValues(java.util.Map<String, String> src, String prefix) {
        int t = state;
        int bits = Integer.bitCount(t);
        int c = 761797252;
        int s = bits ^ 0x2d681a84;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            Integer.reverseBytes(t);
            Integer.rotateRight(s, h & 0x1f);
            // Three rounds fold s with its bit reversal and with t.
            for (int i = 0; i < 3; i++) {
                s = s ^ Integer.reverse(s) ^ ((s | t) ^ s & 0x10c);
            }
            int m = t + ((s ^ h) - (s + s));
            for (int j = 3; j-- > 0;) {
                // Compares against the loop counter, which takes the values 2, 1 and 0 in turn.
                if ((state ^ c) > j) {
                    m = s >>> (s & 0x1f);
                } else {
                    c -= Integer.rotateLeft(m, m & 0x1f);
                }
            }
            t = m ^ (h ^ c);
            int r = s ^ c >> (t & 0x1f);
            c ^= (r + c) * 375 ^ r * t;
            s = r - (r << (state & 0x1f));
            String kk = p + key + Integer.toHexString(Integer.rotateLeft(c, 9) - s ^ t);
            // A repeated output key keeps the later value at the earlier position.
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 32 elements into a new array, each element's output depending on all earlier
     * ones through a, b and k. Null input gives an empty array.
     */
    public int[] mixArray(int[] src) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int b = 761797408;
        int k = reversed ^ 0x2d681b20;
        int n = 0;
        if (src == null) {
            n = 0;
        } else {
            n = src.length < 32 ? src.length : 32;
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int diff = b - a;
            int t = diff - diff;
            int shift = v & 0x1f;
            int m = t - (Integer.rotateRight(k, shift) ^ Integer.rotateRight(t, shift));
            // m ^ m is always 0, so adding zero to q and subtracting it from m change nothing.
            int zero = m ^ m;
            int q = k ^ ((m | k) ^ m & 0x1a0) + zero;
            int w = a + m;
            // The low two bits of w * 737 pick one of cases 0 through 3.
            switch (w * 737 & 3) {
                case 0:
                    m -= zero;
                    break;
                case 1:
                    m += q - q ^ state + q;
                    break;
                case 2:
                    m += m ^ q ^ w * 757;
                    break;
                case 3:
                    q += w * 521;
                    break;
                default:
                    m ^= q + m;
                    break;
            }
            k = (q ^ state) + (m >>> shift);
            for (int j = 0; j < 2; j++) {
                // a - (a + m) cancels a, so each pass sets a to -m; k still reads that a between
                // passes.
                a -= a + m;
                k -= m << (a & 0x1f) ^ (Integer.bitCount(j) ^ a);
            }
            b = v * k - (Integer.reverse(state) ^ a);
            out[i] = Integer.rotateLeft(b, 11) ^ a ^ k;
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into chunks, ending a chunk whenever the mix
     * test below is met. Joining the chunks gives the reversed prefix, and no chunk is empty. A
     * null or empty string returns a zero-length array.
     */
    public String[] splitOnCharCount(String s0) {
        int m = state;
        int bits = Integer.bitCount(m);
        int b = 761797630;
        int t = bits ^ 0x2d681bfe;
        String s1 = s0 == null ? "" : s0;
        int n = Math.min(s1.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s1.charAt(n - 1 - i);
            int current = state;
            int u;
            // The else branch runs only when (m + state) * 623 wraps to exactly 1.
            if ((m + current) * 623 != 1) {
                u = t - (b + t) * 513;
            } else {
                u = t + ((t + b) * 385 ^ ((t | current) ^ t & 0x3a8));
            }
            t = u + (u + b - ((m | u) ^ m & 0x23e));
            m -= t - t;
            // Low two bits of b XOR the character pick one of four updates.
            switch ((b ^ ch) & 3) {
                case 0:
                    b ^= m;
                    break;
                case 1:
                    b += b + ch ^ b - t;
                    break;
                case 2: {
                    int v = t | ch;
                    m += (t & 0x2e ^ v) - (v ^ t & 0x1d3);
                    break;
                }
                default:
                    m ^= t ^ m;
                    break;
            }
            int w = b ^ (b + ch) * 473 ^ t - current;
            b = w + ((Integer.bitCount(t) ^ w) - ((t | m) ^ t & 0x21f));
            cur.append(ch);
            // the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(b, 16) - t ^ m) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters read after the last cut form one final chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reverses the first 64 characters and cuts them into chunks, ending a chunk whenever bit 1 of
     * the mix is clear. Joining the chunks gives the reversed prefix, and a null or empty string
     * returns a zero-length array.
     */
    public String[] splitOnBits(String s0) {
        int m = state;
        int bits = Integer.bitCount(m);
        int b = 761797425;
        int a = bits ^ 0x2d681b31;
        String s1 = s0 == null ? "" : s0;
        int n = Math.min(s1.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char h = s1.charAt(n - 1 - i);
            int u = a - ((a >>> (a & 0x1f)) - (Integer.highestOneBit(a) ^ a));
            int w = u - (u ^ b);
            a = w - (Integer.lowestOneBit(w) ^ m);
            int j = 2;
            while (j-- > 0) {
                int q = b - (m + b) * 867;
                b = q ^ m + q;
            }
            int r = 2;
            do {
                // Two rounds; m becomes a times the character each time, so the character enters
                // both passes.
                m = a * h;
                a += m + r - (b >> (state & 0x1f));
            } while (--r > 0);
            cur.append(h);
            if (((Integer.rotateLeft(b, 16) ^ m ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one character between 32 and 95 for each of the first 64 characters, read last to
     * first.
     */
    public String mixStringBytes(String s0) {
        int m = state;
        int reversed = Integer.reverseBytes(m);
        int b = 761796872;
        int t = reversed ^ 0x2d681908;
        String atmp = s0 == null ? "" : s0;
        int n = atmp.length();
        int lim = atmp.length() < 64 ? n : 64;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = atmp.charAt(lim - 1 - i);
            b += t - ch - (t + b) * 653;
            int u = t + (b >>> (t & 0x1f) ^ m - b);
            int current = state;
            m -= b ^ ch ^ m + current;
            t = u + current ^ m >> (b & 0x1f);
            // Rotating m by the character's low five bits and keeping two bits picks the update.
            int j = Integer.rotateRight(m, ch & 0x1f) & 3;
            switch (j) {
                case 0: m += t * t - (m + b); break;
                case 1: t += (m + m) * 533; break;
                case 2: t = (b + b) * 647 - (t & 0x1f4 ^ (ch | t)); break;
                default: b ^= (b ^ t) + (m + t) * 619;
            }
            int ii = 0;
            // Three rounds, each rereading state as base.
            while (ii < 3) {
                int base = state;
                t = ((b | base) ^ b & 0x3ab) - (t - base);
                ii++;
            }
            out.append((char) (((Integer.rotateLeft(b, 2) + t ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running totals of packed longs for the first 32 elements, wrapping on long overflow.
     * A null array gives an empty array.
     */
    public long[] mixLongPrefix(int[] array) {
        long acc = 0L;
        int a = state;
        int t = Integer.reverse(a) ^ 0x2d6818d9;
        int lim = 0;
        if (array == null) {
            lim = 0;
        } else {
            lim = array.length < 32 ? array.length : 32;
        }
        long[] out = new long[lim];
        for (int i = 0; i < lim; i++) {
            int v = array[i];
            int m = a - (t + t) * 21;
            int shift = v & 0x1f;
            int b = t + (761796825 - m - Integer.rotateLeft(761796825, shift));
            a = m + (761796825 << shift);
            // k starts at 1 and is post-decremented, so the body runs once.
            for (int k = 1; k-- > 0;) {
                if ((a ^ a) >= a) {
                    a += b >>> 25;
                } else {
                    b ^= Integer.rotateLeft(761796825, 25);
                }
            }
            switch ((Integer.lowestOneBit(v) ^ 0x2d6818d9) & 3) {
                case 0:
                    a += v * a - (a + b) * 247;
                    break;
                case 1:
                    b ^= b ^ 0x2d6818d9;
                    break;
                case 2:
                    a = state ^ 0x2d6818d9;
                    break;
                case 3:
                    a = (a + b) * 579;
                    break;
                default:
                    b -= b * b;
            }
            t = b + (2092525553 + Integer.rotateLeft(761796825, shift));
            // Each added term has the constant as its low 32 bits, so out[i]'s low word is (i + 1)
            // times that constant modulo 2^32. Only the high half carries the mix, including any
            // carry from the low word.
            acc += (long) (Integer.rotateLeft(761796825, 2) - t ^ a) << 32 ^ 761796825 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes the first 32 elements into a new array. Each output comes from t, k and a after they
     * absorb the element, so every output depends on all earlier elements. Null input gives an
     * empty array.
     */
    public int[] mixArrayCopy(int[] array) {
        int a = state;
        int reversed = Integer.reverse(a);
        int t = 761797424;
        int k = reversed ^ 0x2d681b30;
        int lim = 0;
        if (array == null) {
            lim = 0;
        } else {
            lim = array.length < 32 ? array.length : 32;
        }
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = array[i];
            int s = a + t;
            int current = state;
            // Masked folds of s and state adjust t, which then seeds k, and k in turn seeds a.
            t = t - (s - v) + (((s | current) ^ s & 0x3c7) - (k + current));
            k = (t | s) ^ t & 0x2e2;
            a = (s | k) ^ k & 0x2f4;
            out[i] = Integer.rotateLeft(t, 11) - k ^ a;
        }
        return out;
    }

}
