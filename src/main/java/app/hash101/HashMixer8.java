/*
 * Deterministic integer mixing routines that turn ints, int pairs, longs, doubles, bytes, strings,
 * arrays and maps into scrambled values, printable strings, sorted arrays, running totals, hash
 * buckets or match indexes. Every method takes its starting values from the public seed field plus
 * fixed constants and keeps all other working state in locals. Results therefore depend only on
 * the arguments and the current seed, apart from scrambleInt, which also goes through
 * Mixer5.mixBits, and calls can be made in any order. Null arrays and strings count as empty, and
 * most inputs are cut to their first 32 elements or 64 characters before mixing.
 */
package app.hash101;

import app.hash11.Mixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over ints, longs, doubles, bytes and strings, all driven by {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Fixed by the constructor. Methods that take a parameter named key (mixBytes and the search
     * methods) read that parameter, not this field.
     */
    public final long key;
    /**
     * Public and mutable. Each method reads it on every call, and many read it again inside their
     * loops, so assigning a new value changes the results of all later calls. No method here
     * writes it.
     */
    public int seed = 777460;

    /**
     * Leaves seed at its field initializer, so callers who want another seed assign the public
     * field after construction.
     */
    public HashMixer8() {
        key = 640859548L;
    }

    /**
     * Returns one mixed int per input element, for at most the first 32 elements; a null array
     * gives an empty result. x, y and state carry across iterations, so each output depends on
     * every earlier element as well as its own, and reordering the input changes later outputs
     * too.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 640859587;
        int y = rev ^ 0x2632bdc3;
        int i = 0;
        int length = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (; i < length; i++) {
            int val = values[i];
            int t = x + this.seed * state;
            // rotateRight already uses only the low five bits of its distance, so the 0x1f mask
            // keeps the same meaning and makes the 0..31 range explicit; the same pattern recurs
            // throughout.
            y = Integer.rotateRight(y - val, state & 0x1f);
            // k counts 1 then 0, so the body runs twice; state ^ state is zero, so the first
            // branch sets y to 0.
            for (int k = 2; k-- > 0; ) {
                if (state + y <= y) {
                    y = state ^ state;
                } else {
                    t ^= t - k + (state ^ t);
                }
            }
            // & binds tighter than ^, so the inner part reads (y | t) ^ (y & 0x172) before it is
            // XORed with t.
            x = (t ^ ((y | t) ^ y & 0x172)) + (val + state);
            state += Integer.reverseBytes(y) ^ y ^ Integer.rotateRight(x, this.seed & 0x1f);
            // Parsed as (rotateLeft(x, 11) + y) ^ state, because + binds tighter than ^; most
            // methods here end each step with this shape and a different rotation.
            out[i] = Integer.rotateLeft(x, 11) + y ^ state;
        }
        return out;
    }

    /**
     * Combines a and b into a long built from the greatest common divisor of two positive moduli,
     * XORed with a mixed int. a ^ b ^ seed is symmetric, but the two moduli add different mixed
     * low bytes to |a| and |b|, so swapping the arguments can change the result.
     */
    public long hashPair(int a, int b) {
        int s = a ^ b ^ this.seed;
        int x = Integer.reverse(s) ^ 0x2632be1b;
        int t = 640859675 - (Integer.rotateLeft(x, 27) ^ s - a);
        for (int i = 0; i < 4; i++) {
            if (((t | s) ^ t & 0x29a) <= i) {
                x ^= Integer.rotateLeft(x, this.seed & 0x1f);
            } else {
                x += Integer.lowestOneBit(s) ^ x;
            }
        }
        int u = t ^ x + x - (t - t);
        // j counts only 0, so this body runs exactly once.
        for (int j = 1; j-- > 0; ) {
            int state = this.seed;
            x ^= state * s ^ u >>> (state & 0x1f);
            s += x << (u & 0x1f) ^ (Integer.reverse(u) ^ s);
        }
        int v = u + ((u | u) ^ u & 0x2e6) ^ s * s;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs(-2147483648L) is
        // 2147483648. Adding a byte and 1 makes each modulus at least 1, so the remainder loop
        // never divides by zero and ends with m1 >= 1.
        long m1 = Math.abs((long) a) + (s & 0xff) + 1L;
        long m2 = Math.abs((long) b) + (v & 0xff) + 1L;
        // greatest common divisor of m1 and m2
        while (0 != m2) {
            long t2 = m1;
            m1 = m2;
            m2 = t2 % m2;
        }
        // The int term is sign-extended when it is XORed with the long m1, so a negative mix sets
        // every upper bit while a non-negative one leaves the upper bits as they are in m1.
        return m1 ^ (s ^ Integer.rotateLeft(v, 11) - x);
    }

    /**
     * Produces one printable char per input char for the first 64 characters, read from the last
     * to the first, so output position 0 comes from the last input character; null gives an empty
     * string. Each char is the low six bits of the running mix plus 32, a code from 32 (space) to
     * 95 (underscore).
     */
    public String scrambleText(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860534;
        int y = bits ^ 0x2632c176;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For n = 3 the loop reads indices 2, 1 and 0 in that order.
            char ch = input.charAt(n - 1 - i);
            int s = x ^ state + y;
            // j counts 3, 2, 1, 0, so there are four rounds, and j itself is fed into s through
            // reverseBytes.
            for (int j = 4; j-- > 0; ) {
                int t = s + (state - y - Integer.rotateRight(y, s & 0x1f));
                s = t + t + (Integer.reverseBytes(j) ^ state);
            }
            int current = this.seed;
            x = (s & 0xdb ^ (current | s)) + (y ^ current);
            // The character enters the running state only here, through x - ch, and this state
            // then drives every later position.
            state -= x - ch ^ (Integer.highestOneBit(x) ^ x);
            int u = y ^ (Integer.rotateRight(y, x & 0x1f) ^ Integer.rotateLeft(x, state & 0x1f));
            y = u + (x * x + u * x);
            // Example: a masked value of 0 appends ' ' (32) and a masked value of 33 appends 'A'
            // (65).
            sb.append((char) (((Integer.rotateLeft(x, 11) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a string as long as the first 64 characters of input (empty for null), with chars in
     * 32..95 produced from x, y and state as they advance one step per position.
     */
    public String foldText(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860143;
        int y = bits ^ 0x2632bfef;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            // Both offsets are taken from y and state before s changes, and they are applied in
            // the fixed order deltas[0], then deltas[1].
            int[] deltas = new int[2];
            int sum = y + state;
            int s = x ^ sum;
            deltas[0] = Integer.reverse(y) ^ state;
            deltas[1] = state - s;
            for (int j = 0; j < 2; j++) {
                int d = deltas[j];
                s ^= ((state | d) ^ state & 0x1c2) + (y - d);
            }
            // s - (s - y) reduces to y under wrapping int arithmetic, so t takes y's value here.
            int t = s - (s - y);
            x = t ^ (sum ^ t - y);
            // Same output mapping as scrambleText, with a rotation of 17: low six bits plus 32.
            sb.append((char) (((Integer.rotateLeft(x, 17) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read in reverse, into consecutive pieces and returns them in
     * processing order, so joining the list gives the reversed prefix; null or empty input gives
     * an empty list. A piece closes after a character whenever the probe has bits 0 and 2 both
     * clear (mask 5).
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 640860060;
        int y = rev ^ 0x2632bf9c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = y - (state + state) * 679;
            int u = (this.seed | state) ^ state & 0xe4;
            x = x + (t >> (t & 0x1f)) - ((Integer.reverse(state) ^ u) - (u + u));
            // highestOneBit(0) is 0, so this tests state != 29; when it holds, state is folded
            // with its byte-reversed self and the shifted u.
            if ((Integer.highestOneBit(0) ^ state) != 29) {
                int w = u >> (this.seed & 0x1f);
                state = state ^ Integer.reverseBytes(state) ^ w;
            }
            // Besides its place in the pieces, the character affects the mix only through its low
            // five bits, which are used as a shift count here.
            y = state >> (ch & 0x1f);
            buf.append(ch);
            // Example: a probe ending in binary 010 gives (2 & 5) == 0 and closes the piece;
            // endings 001 or 100 keep it open.
            if (((Integer.rotateLeft(x, 31) ^ state ^ y) & 5) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the trailing characters that never reached a boundary. No empty piece is added,
        // because a piece only closes right after a character has been appended.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Maps one int to another in constant time: value is XORed with seed, mixed through y, u and x
     * over three rounds, then combined using rotations whose distances come from value, u and y.
     */
    public int mixInt(int value) {
        int t = this.seed ^ value;
        int rev = Integer.reverse(t);
        int x = 640860136;
        int y = rev ^ 0x2632bfe8;
        int u = t + (640860136 - value ^ (Integer.reverse(y) ^ y));
        // k counts 2, 1, 0, giving three rounds; on the else path (u | k) feeds the round number
        // into u.
        for (int k = 3; k-- > 0; ) {
            if ((Integer.highestOneBit(y) ^ y) > y) {
                x += Integer.bitCount(x) ^ u;
            } else {
                u += (u | k) ^ u & 0x78;
            }
        }
        // The rotation distances come from the data itself (value, u, y), each reduced to 0..31.
        int left = Integer.rotateLeft(x, value & 0x1f);
        int right = Integer.rotateRight(u, u & 0x1f);
        int shift = y & 0x1f;
        int v = u - (right - Integer.rotateLeft(left, shift));
        int w = y + (left >>> shift);
        if ((w ^ w) > 8) {
            v = (Integer.lowestOneBit(value) ^ left ^ v) - w;
        } else {
            w += (w + w) * 905 + (v >>> (left & 0x1f));
        }
        // Parsed as (rotateLeft(left, 12) - w) ^ v.
        return Integer.rotateLeft(left, 12) - w ^ v;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes (empty for null). The key argument,
     * not the key field, is XORed with seed to start x. x, y and z carry between positions, so
     * each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ this.seed;
        int rev = Integer.reverseBytes(x);
        int y = 640859875;
        int z = rev ^ 0x2632bee3;
        int count = null == input ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // b is signed, so bytes 0x80..0xFF enter the arithmetic as -128..-1, while b & 0x1f
            // still yields a shift of 0..31.
            byte b = input[i];
            x += (x + b) * 885 - (y + b) * 905;
            int shift = b & 0x1f;
            int t = y ^ x << shift;
            int m = t - t & 3;
            if (0 != m) {
                if (1 != m) {
                    t -= b + x - (Integer.bitCount(t) ^ z);
                } else {
                    z -= t ^ x;
                }
            } else {
                x = (x | z) ^ z & 0x71;
            }
            int u = t - (x + z) * 665;
            y = u ^ u + u + Integer.rotateLeft(u, z & 0x1f);
            if ((z + z) * 905 <= 3) {
                y -= Integer.rotateLeft(y, shift) ^ (Integer.highestOneBit(x) ^ x);
            } else {
                z -= (y + x) * 337;
            }
            z -= Integer.reverse(z) ^ x;
            // The cast keeps only the low eight bits of the mixed int; for example 0x12345678
            // becomes 0x78.
            out[i] = (byte) (Integer.rotateLeft(y, 13) ^ x ^ z);
        }
        return out;
    }

    /**
     * Uses the same cutting rule as splitChunks (close after a character when the probe's mask-5
     * bits are clear), with its own mix and an array result. Tokens hold the first 64 characters
     * in reverse order; null gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860170;
        int y = bits ^ 0x2632c00a;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            state ^= x & 0xd0 ^ (this.seed | x) ^ (x + x) * 561;
            // reverseBytes moves the char's two significant bytes into the top 16 bits, so the
            // character mainly affects the high bits of s.
            int s = Integer.reverseBytes(ch) ^ y;
            int current = this.seed;
            int t = y - (s ^ state * current);
            x = (t + t) * 101 - (current ^ state);
            // Four rounds; each multiplies t by ch into state, and because t ^ t is zero, t grows
            // by (state + state) * 763 per round.
            for (int j = 0; j < 4; j++) {
                state += t * ch;
                t += (state + state) * 763 - (t ^ t);
            }
            y = t - (t + x + Integer.rotateLeft(state, t & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(x, 10) - y ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Because the array is sized to parts.size(), toArray fills it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like hashPair, returns the gcd of two positive moduli XORed with a mixed int, but here the
     * second modulus is |b| + 82, so it depends on b alone.
     */
    public long hashPairWide(int a, int b) {
        int s = a ^ b ^ this.seed;
        int x = Integer.reverseBytes(s) ^ 0x2632c151;
        int t = (x ^ (Integer.bitCount(this.seed) ^ s) + (x << 17)) + 4889;
        int u = t ^ ((this.seed | t) ^ t & 0x3e1);
        for (int i = 0; i < 4; i++) {
            // Four rounds. Each round either lowers s by a seed-rotated constant or folds a
            // rotation of s into u, depending on how s compares with its own bit reversal.
            if ((Integer.reverse(s) ^ 0x2632c151) != s) {
                s -= Integer.rotateLeft(640860497, this.seed & 0x1f) ^ 0x1319;
            } else {
                u ^= Integer.rotateLeft(s, this.seed & 0x1f);
            }
        }
        // j counts 2, 1, 0, and after the last round s equals u - seed.
        for (int j = 3; j-- > 0; ) {
            u ^= (s + 640860497) * 833;
            s = u - this.seed;
        }
        int v = u ^ (u >>> 17) + (u >>> (this.seed & 0x1f));
        long m1 = Math.abs((long) a) + (s & 0xff) + 1L;
        // Example: b = -5 gives m2 = 5 + 81 + 1 = 87; with m1 = 30 the loop below passes through
        // (87, 30), (30, 27), (27, 3), (3, 0) and yields 3.
        long m2 = Math.abs((long) b) + 81 + 1L;
        // greatest common divisor of m1 and m2
        while (0 != m2) {
            long t2 = m1;
            m1 = m2;
            m2 = t2 % m2;
        }
        // As in hashPair, the int term is sign-extended before it is XORed with the long gcd.
        return m1 ^ (s ^ Integer.rotateLeft(640860497, 13) ^ v);
    }

    /**
     * Counts items under keys formed from the trimmed text plus a hex suffix taken from the
     * running mix at that position, so the suffix depends on the items before it and not only on
     * the item. Only the first 32 entries are read; a null array gives an empty map. The
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860274;
        int y = bits ^ 0x2632c072;
        int n = null == items ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item contributes 0 here. String.hashCode depends only on content, so equal
            // strings contribute equally at this step.
            x -= ((item == null ? 0 : item.hashCode()) | y) ^ y & 0x20e ^ (x ^ y);
            int t = state + ((Integer.lowestOneBit(state) ^ y) + (Integer.reverseBytes(x) ^ y));
            int u = (t & 0x236 ^ (t | x) ^ this.seed * x) - (y >>> (y & 0x1f));
            // Four rounds; each rotates x by seed's low five bits and mixes in y * j.
            for (int j = 0; j < 4; j++) {
                int current = this.seed;
                int w = x + (Integer.rotateLeft(x, current & 0x1f) ^ x + current);
                x = w ^ (y * j ^ Integer.rotateRight(w, u & 0x1f));
            }
            state = u - (x ^ y ^ (this.seed ^ u));
            String raw = items[i];
            // The mask keeps five bits, so the suffix is one or two lowercase hex digits, 0 to 1f.
            // Example: item " ab " with a masked value of 26 gives key "ab1a"; a null item gives
            // just the suffix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) - y ^ state) & 0x1f);
            Integer c = counts.get(key);
            // A first sighting stores 1, and each later sighting of the same key adds 1.
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Mixes the first 32 values (null gives an empty array) and then sorts the mixed results,
     * ascending, or descending when desc is true. The sort reorders outputs only, so an output's
     * position no longer matches the input it came from.
     */
    public int[] mixAndSortInts(int[] values, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640859575;
        int y = bits ^ 0x2632bdb7;
        int length = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int t = state ^ ((x + x) * 929 ^ (Integer.lowestOneBit(x) ^ x)) ^ ((y | y) ^ y & 0x8a);
            int shift = val & 0x1f;
            int u = y + (y << shift);
            state = t - val;
            // Picks one of four updates from the low two bits of state ^ u; each case changes just
            // one of u, x or state.
            switch ((state ^ u) & 3) {
                case 0:
                    u ^= (val | x) ^ x & 0x17e;
                    break;
                case 1:
                    x ^= (state | x) ^ state & 7;
                    break;
                case 2:
                    x += Integer.rotateRight(u, shift) ^ state + x;
                    break;
                case 3:
                    state ^= (this.seed | x) ^ x & 0x296;
                    break;
                default:
                    state -= x >>> (this.seed & 0x1f);
            }
            y = u + (x - x ^ state + x);
            out[i] = Integer.rotateLeft(x, 11) + y ^ state;
        }
        // selection sort; desc puts the largest values first
        for (int i = 0; i < length; i++) {
            // idx tracks the smallest (or, with desc, largest) value in out[i..length-1]; strict
            // comparisons keep the earliest of equal values. Example, ascending: [5, -2, 9]
            // becomes [-2, 5, 9] after swapping positions 0 and 1, and the later passes swap in
            // place. With at most 32 elements, the quadratic cost stays small.
            int idx = i;
            for (int j = i + 1; j < length; j++) {
                boolean cmp = desc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            // When idx equals i this writes the same value back, which is harmless.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Maps one int to another with fixed-constant arithmetic and seed. value enters through t =
     * seed ^ value and, on one branch, through a shift of d by value's low five bits.
     */
    public int mixValue(int value) {
        int t = this.seed ^ value;
        int bits = Integer.bitCount(t);
        int x = 640859597;
        int y = bits ^ 0x2632bdcd;
        int u = y ^ (y + y) * 501 + (640859597 + t) * 415;
        int w = t ^ Integer.rotateRight(u, t & 0x1f);
        // Two rounds of the same update on w.
        for (int ii = 0; ii < 2; ii++) {
            w += (w | 0x2632bdcd) ^ w & 0x386;
        }
        int d = u - 640859597;
        int v = Integer.bitCount(w) ^ 0x2632bdcd ^ (d + w) * 555;
        int mix = Integer.rotateRight(640859597, 13) & 3;
        if (mix != 0) {
            x = mix != 1 ? 640859597 - (1471782912 - (d << (value & 0x1f))) : 640859597 + ((d ^ d) - (0x2632bdcd ^ v));
        } else {
            v += (0x2632bdcd | v) ^ 5;
        }
        return Integer.rotateLeft(x, 12) + d ^ v;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array returns the value packed from the
     * starting x, y and state. Each long is cut to 32 bits by XORing its halves before it is
     * mixed, and x, y and state carry across elements.
     */
    public long foldLongs(long[] input) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 640859564;
        int y = rev ^ 0x2632bdac;
        int length = null == input ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long v = input[i];
            // Example: v = 0x0000000100000002L gives h = 1 ^ 2 = 3. The >>> is unsigned, so
            // negative longs fold the same way without sign fill.
            int h = (int) (v ^ v >>> 32);
            y += (state >> (y & 0x1f)) - (y + state) * 627;
            state = (y + h) * 209 ^ x << (y & 0x1f) ^ state;
            int s;
            if (((state | h) ^ state & 0x295) < h) {
                int t = x + (state + y);
                s = t - (y - h ^ t + t);
            } else {
                s = x + (state - state);
            }
            int k = 4;
            // The do-while runs with k = 4, 3, 2, 1, so four rounds.
            do {
                if ((y ^ y) <= 31) {
                    s ^= (Integer.highestOneBit(y) ^ state) + (s + state);
                } else {
                    y = s - k;
                }
            } while (--k > 0);
            x = s - (s >> (s & 0x1f));
        }
        // Packs two ints: the mixed value goes into the upper 32 bits and x into the lower 32.
        // Masking x with 0xffffffffL stops its sign from spreading into the upper half. Shifts
        // bind tighter than &, and & tighter than ^.
        return (long) (Integer.rotateLeft(x, 25) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scans the first 32 items and returns the index of the last position whose running mix equals
     * key, or -1 when none does or items is null. d, s and z carry across items, so whether
     * position i matches depends on all earlier items, not only on items[i].
     */
    public int indexOfMatch(int[] items, int key) {
        int z = this.seed ^ key;
        int bits = Integer.bitCount(z);
        int d = 640860108;
        int s = bits ^ 0x2632bfcc;
        int n = null == items ? 0 : Math.min(items.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // Four offsets computed from the fresh t and d are folded into s in order 0 to 3.
            int[] offsets = new int[4];
            int val = items[i];
            int t = z + (Integer.rotateRight(d, s & 0x1f) + (s + val) * 267);
            d = t + val + this.seed + (s - val);
            offsets[0] = t >> (t & 0x1f);
            offsets[1] = Integer.lowestOneBit(d) ^ d;
            offsets[2] = t << (this.seed & 0x1f);
            offsets[3] = (d + d) * 829;
            for (int k = 0; k < 4; k++) {
                s ^= d - offsets[k] + (s >> (d & 0x1f));
            }
            z = val * d - ((t | d) ^ d & 0x100);
            // A later match overwrites idx, so the result is the highest matching index.
            if ((Integer.rotateLeft(d, 27) - s ^ z) == key) idx = i;
        }
        return idx;
    }

    /**
     * Multiplies each of the first 32 values by (m + 1) / (|y| + 1), where m is a 7-bit mix
     * (0..127) and y is a running int; a null array gives an empty one. The factor is positive, so
     * signs carry through, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640859871;
        int y = bits ^ 0x2632bedf;
        int n = null == values ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, so 1.0 and 2.0, whose
            // low halves are both zero, give the same h = 0.
            int h = (int) Double.doubleToLongBits(values[i]);
            int current = this.seed;
            int t = y - ((x + current) * 629 + (y ^ h));
            if (Integer.rotateLeft(t, current & 0x1f) != 1) {
                state ^= Integer.bitCount(this.seed) ^ x ^ (Integer.reverse(state) ^ state);
            } else {
                x ^= t ^ x;
            }
            int shift = h & 0x1f;
            x = (x ^ Integer.rotateLeft(x, shift)) >>> shift;
            current = this.seed;
            y = ((x | h) ^ x & 0x1bf) + ((state | current) ^ state & 0x23c);
            if ((y ^ current) > 21) {
                y += h * y - (x >>> (y & 0x1f));
                state -= (y | state) ^ y & 0x2c3;
            } else {
                state += current + state + (Integer.reverse(x) ^ x);
            }
            // Example: value 2.0 with a masked m of 3 and y = -7 gives 2.0 * 4.0 / 8.0 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(x, 25) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Another mix-then-sort variant. Each mixed output depends on its input and on the x, y and
     * state carried from earlier elements, and the results are sorted ascending, or descending
     * when desc is true.
     */
    public int[] mixSortInts(int[] values, boolean desc) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 640859648;
        int y = rev ^ 0x2632be00;
        int length = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            // The low two bits of x ^ state pick which one of x, state or y absorbs the current
            // value.
            switch ((x ^ state) & 3) {
                case 0:
                    x -= Integer.reverseBytes(val) ^ x;
                    break;
                case 1:
                    state -= y ^ x;
                    break;
                case 2:
                    y -= state ^ val;
                    break;
                default:
                    y = state << (this.seed & 0x1f);
            }
            int t = y ^ y + x - (Integer.reverse(x) ^ y);
            if ((x + val) * 133 != x) {
                state ^= (t ^ state) - (x ^ state);
                t = (state | val) ^ state & 0x3b2;
            } else {
                x += Integer.lowestOneBit(val) ^ x ^ Integer.rotateRight(t, x & 0x1f);
            }
            y = t + ((t + t) * 679 + (t >>> (t & 0x1f))) + Integer.rotateLeft(x, val & 0x1f);
            out[i] = Integer.rotateLeft(x, 24) ^ state ^ y;
        }
        // selection sort; desc puts the largest values first
        for (int i = 0; i < length; i++) {
            // Same selection sort as in mixAndSortInts: find the extreme of the unsorted tail,
            // then swap it into position i.
            int idx = i;
            for (int j = i + 1; j < length; j++) {
                boolean cmp = desc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints in constant time. a and b enter only through s = a ^ b ^ seed, so the
     * result depends only on a ^ b: combineInts(a, b) equals combineInts(b, a), and (1, 2) and (0,
     * 3) give the same value because both pairs XOR to 3.
     */
    public int combineInts(int a, int b) {
        int s = a ^ b ^ this.seed;
        int x = Integer.reverse(s) ^ 0x2632bf48;
        int t = x + (x - 640859976 ^ s * s);
        int u = (t ^ (Integer.lowestOneBit(640859976) ^ t)) + 640859976 * s;
        int v = Integer.highestOneBit(this.seed) ^ u;
        // i counts 1, 0, so two rounds.
        for (int i = 2; i-- > 0; ) {
            v = v + u ^ s << (s & 0x1f) ^ ((this.seed + u) * 853 ^ s + s);
        }
        // Parsed as s ^ (rotateLeft(v, 22) + u).
        return s ^ Integer.rotateLeft(v, 22) + u;
    }

    /**
     * Like hashText and unlike the other text methods, reads characters front to back, so output
     * position i comes from input position i. Output length is min(length, 64), each char is in
     * 32..95, and null gives an empty string.
     */
    public String mixText(String input) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 640859648;
        int y = rev ^ 0x2632be00;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            y ^= Integer.rotateRight(y, state & 0x1f) + (Integer.highestOneBit(state) ^ y);
            int t = x + (state - ch);
            // Compares a rotation of t, by the character's low five bits, against y. On a match y
            // is reset from t and state; otherwise seed ^ y is added into t.
            if (Integer.rotateRight(t, ch & 0x1f) == y) {
                y = t ^ state;
            } else {
                t += this.seed ^ y;
            }
            int u = t * y;
            int current = this.seed;
            x = u ^ state >>> (current & 0x1f);
            state -= (y ^ current) - (current + x);
            // Output mapping with a rotation of 4: low six bits of the mix plus 32.
            sb.append((char) (((Integer.rotateLeft(x, 4) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read in reverse, into segments and closes a segment after a
     * character when the low two bits of the probe are both zero. A trailing partial segment is
     * kept, and null or empty input gives an empty list.
     */
    public List<String> splitSegments(String input) {
        int state = this.seed;
        int t = Integer.reverseBytes(state) ^ 0x2632c0e0;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // w is derived from t and state, then t gets a fixed increment before the
            // character-driven rounds.
            int w = 640860384 * t + (state ^ t);
            t += 237784000;
            // Four rounds; the character's low five bits set the rotation of t in each round.
            for (int j = 4; j-- > 0; ) {
                t = w + w - Integer.rotateLeft(t, ch & 0x1f);
                w ^= 0 - Integer.rotateRight(t, t & 0x1f);
            }
            state = w - ((0x2632c0e0 | w) ^ 0xe0);
            if (t >> (state & 0x1f) < state) {
                int u = t - Integer.rotateLeft(640860384, this.seed & 0x1f);
                t = Integer.rotateRight(u, u & 0x1f) - state * state ^ u;
            } else {
                state = state >> (this.seed & 0x1f) ^ state;
            }
            buf.append(ch);
            // Example: a probe ending in binary 00 closes the segment, while endings 01, 10 or 11
            // keep it open.
            if (((Integer.rotateLeft(640860384, 29) - t ^ state) & 3) == 0) {
                segs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) segs.add(buf.toString());
        return segs;
    }

    /**
     * Mix-then-sort variant. x, y and state advance once per element, with the value folded into
     * state, and the outputs are sorted ascending or descending by desc.
     */
    public int[] sortMixed(int[] values, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640859868;
        int y = bits ^ 0x2632bedc;
        int n = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int current = this.seed;
            x ^= (y + current) * 779;
            // Parsed as state -= (y - val) ^ (current + y).
            state -= y - val ^ current + y;
            for (int j = 0; j < 2; j++) {}
            y = this.seed + state;
            out[i] = Integer.rotateLeft(x, 14) + y ^ state;
        }
        // selection sort; desc puts the largest values first
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean cmp = desc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * The value enters only through bitCount(val), so inputs with the same number of set bits give
     * identical results: 3 and 5 both have two set bits, and swapping one for the other leaves
     * every output unchanged. The outputs are then sorted by desc.
     */
    public int[] sortMixedAlt(int[] values, boolean desc) {
        int rev = Integer.reverseBytes(this.seed);
        int x = 640860249;
        int y = rev ^ 0x2632c059;
        int n = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            Integer.rotateRight(x, this.seed & 0x1f);
            // t starts from the bit count of val; the carried x and y supply the rest of the mix.
            int t = Integer.bitCount(val) ^ x;
            int sum = x + y;
            int u = t + sum;
            int w;
            if ((Integer.reverseBytes(u) ^ x) != y) {
                y += Integer.rotateRight(u, x & 0x1f);
                w = u ^ (x ^ x) - (u ^ u);
            } else {
                w = y - this.seed + sum * 415;
            }
            int v = w - (Integer.reverseBytes(x) ^ x);
            // Four rounds of feeding y and v into x; j counts 3 down to 0.
            for (int j = 4; j-- > 0; ) {
                y ^= Integer.lowestOneBit(v) ^ y;
                x ^= y * y ^ ((x | y) ^ x & 0xb6);
            }
            x = Integer.highestOneBit(x) ^ y;
            out[i] = v ^ Integer.rotateLeft(x, 20) ^ y;
        }
        // selection sort; desc puts the largest values first
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean cmp = desc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals over the first 32 positions: element i is the wrapping long sum of
     * the first i + 1 packed terms, each built from x, y and state after that step. A null array
     * gives an empty result.
     */
    public long[] prefixSums(int[] input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 640860053;
        int y = rev ^ 0x2632bf95;
        int n = null == input ? 0 : Math.min(input.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t;
            if (state * state >= y) {
                y += this.seed ^ state;
                t = Integer.rotateRight(x, x & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ state);
            } else {
                t = this.seed ^ y;
            }
            int u = y + t;
            x -= Integer.rotateRight(u, state & 0x1f);
            state -= u + x;
            int current = this.seed;
            y = u + (Integer.rotateLeft(x, current & 0x1f) ^ x - current);
            // Each term puts a mixed int in the upper half and x in the lower half; acc wraps
            // modulo 2^64 on overflow, as long addition does.
            acc += (long) (Integer.rotateLeft(x, 27) + y ^ state) << 32 ^ x & 0xffffffffL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Reads the first 64 characters front to back and emits one char in 32..95 for each; null
     * gives an empty string. x and y carry between characters, and v is recomputed at each step.
     */
    public String hashText(String input) {
        int rev = Integer.reverseBytes(this.seed);
        int x = 640859798;
        int y = rev ^ 0x2632be96;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = (y + y) * 563;
            x ^= t * y + (Integer.reverse(x) ^ t);
            // t ^ (bitCount(ch) ^ t) reduces to bitCount(ch), so u is the number of set bits in
            // the char, 0..16; for 'A' (0x41) u is 2.
            int u = t ^ (Integer.bitCount(ch) ^ t);
            if (Integer.rotateLeft(x, y & 0x1f) > u) {
                int w = y ^ u << (x & 0x1f);
                y = w ^ Integer.rotateLeft(x, w & 0x1f);
            } else {
                x -= u * ch;
            }
            // Two rounds, each taking x + u off y.
            for (int j = 0; j < 2; j++) {
                y -= x + u;
            }
            y ^= Integer.lowestOneBit(ch) ^ x ^ x - u;
            int v = u - ((y >> (u & 0x1f)) - this.seed * u);
            sb.append((char) (((Integer.rotateLeft(x, 17) - y ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through a new Mixer5's mixBits first. All later mixing depends on value only
     * through that result n, combined with seed over two short loops.
     */
    public int scrambleInt(int value) {
        int n = new Mixer5().mixBits(value);
        int x = this.seed ^ n;
        int s = Integer.bitCount(x) ^ 0x2632bf12;
        int acc = s ^ x ^ 640859922 + Integer.rotateRight(640859922, n & 0x1f);
        // Three rounds; the loop index i is added into s on each one.
        for (int i = 0; i < 3; i++) {
            x ^= (s | acc) ^ s & 0x17f ^ x * x;
            s ^= acc + i;
        }
        int t = acc ^ acc * s;
        for (int i = 0; i < 4; i++) {
            s -= Integer.rotateRight(t, s & 0x1f);
        }
        int current = this.seed;
        return Integer.rotateLeft(t, 29) + (s - (current + x ^ (x ^ current))) ^ x;
    }

    /**
     * Maps one int in constant time. x = seed ^ value seeds s, t, u and v; one of four updates is
     * chosen, and the result combines v rotated by 17 with u and w.
     */
    public int mixAlt(int value) {
        int x = this.seed ^ value;
        int s = Integer.bitCount(x) ^ 0x2632c0de;
        int t = s ^ s * value;
        int u = (Integer.bitCount(640860382) ^ 0x2632c0de) + t * t;
        int v = 640860382 + (this.seed * x - (Integer.bitCount(640860382) ^ x));
        // The low two bits of ((u | value) ^ (u & 0x2ce)) choose which of u, x or v is updated.
        switch (((u | value) ^ u & 0x2ce) & 3) {
            case 0:
                u ^= x - x - ((v | u) ^ v & 0x2e9);
                break;
            case 1:
                x -= (u + v) * 831;
                break;
            case 2:
                v = Integer.rotateLeft(u, v & 0x1f) + x * v;
                break;
            default:
                x = (x + v) * 239 ^ Integer.rotateLeft(v, x & 0x1f);
        }
        // value's low five bits shift v, so value also affects the final result outside the
        // switch.
        int w = ((x | v) ^ v & 0x97) + (v << (value & 0x1f)) - this.seed;
        return Integer.rotateLeft(v, 17) + u ^ w;
    }

    /**
     * Returns prefix values where element i is the XOR of the first i + 1 packed terms. Because
     * XOR is used rather than addition, a term that appears twice cancels itself out of later
     * prefixes.
     */
    public long[] prefixHashes(int[] input) {
        int state = this.seed;
        Integer.reverse(state);
        int n = null == input ? 0 : Math.min(input.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int t = (state ^ state) + state * val;
            int u = state ^ this.seed * t;
            // k counts 2, 1, 0, so three rounds that feed a rotation of u back into t.
            for (int k = 3; k-- > 0; ) {
                int w = t + (t * 640860115 + (u + t));
                t = w + (((this.seed | w) ^ w & 0x256) + Integer.rotateLeft(u, 19));
            }
            if (((0x2632bfd3 | val) ^ 0x182) <= 18) {
                t = ((u | u) ^ u & 0x2c1) - (u >> (t & 0x1f));
                Integer.reverseBytes(val);
            }
            state = (t | val) ^ t & 0x358;
            acc ^= (long) (Integer.rotateLeft(640860115, 14) + t ^ state) << 32 ^ 640860115 & 0xffffffffL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Reads the first 64 characters last to first and emits one char in 32..95 per character; null
     * gives an empty string.
     */
    public String encodeText(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 640860225;
        int y = rev ^ 0x2632c041;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                y ^= (x | y) ^ x & 0x8d;
            }
            int t = y + (Integer.highestOneBit(state) ^ y);
            int u = (t + state) * 369 - (x ^ ch);
            // k counts 2, 1, 0; t drops by (state + k) * 665 each round, after u has absorbed it.
            for (int k = 3; k-- > 0; ) {
                u += (t ^ u) + (t >>> (state & 0x1f));
                t -= (state + k) * 665;
            }
            // t ^ (t ^ t) reduces to t, so y takes t's value.
            y = t ^ (t ^ t);
            x = u - (ch + state) * 233;
            sb.append((char) (((Integer.rotateLeft(x, 24) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|y| + 1), with m in 0..127, as x, y and
     * state advance one step per element. The factor is positive, so signs, zeros, NaN and
     * infinities carry through; a null array gives an empty one.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860136;
        int y = bits ^ 0x2632bfe8;
        int n = null == values ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            x += (y | x) ^ y & 0x1f4;
            Integer.reverse(x);
            // Four rounds, each adding state to x.
            for (int k = 0; k < 4; k++) {
                x += state;
            }
            int t = y - x * y;
            y = Integer.rotateLeft(t, t & 0x1f) + ((state | x) ^ state & 0x392);
            state ^= (this.seed | y) ^ y & 0x339;
            // m here uses a rotation of 15 and XORs in state and y before the 7-bit mask.
            out[i] = values[i] * (((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling scheme as scaleDoubles, but the running mix is driven by the low 32 bits of
     * each value's bit pattern through multiplication and rotation.
     */
    public double[] weighDoublesAlt(double[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 640859855;
        int y = rev ^ 0x2632becf;
        int n = null == values ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the IEEE-754 pattern; values whose bits differ only in the upper
            // half give the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = y ^ (Integer.rotateLeft(y, bits & 0x1f) ^ Integer.rotateLeft(x, y & 0x1f));
            for (int j = 0; j < 4; j++) {
                t -= Integer.rotateRight(state, t & 0x1f);
                state += t << (x & 0x1f);
            }
            for (int j = 4; j-- > 0; ) {
                x += state * bits;
                t += (this.seed | x) ^ x & 0x37a;
            }
            y = t + (state + x) * 557;
            x -= x * state;
            out[i] = values[i] * (((Integer.rotateLeft(x, 29) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mix-then-sort variant: x, y and state advance per element, with the value folded in
     * byte-reversed, and the outputs are sorted ascending or descending by desc.
     */
    public int[] mixSorted(int[] input, boolean desc) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 640860137;
        int y = rev ^ 0x2632bfe9;
        int length = null == input ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = input[i];
            int t = y ^ (Integer.lowestOneBit(this.seed) ^ y);
            for (int k = 3; k-- > 0; ) {
                int u = t ^ x;
                t = u + (x - state ^ (Integer.bitCount(state) ^ u));
            }
            y = t ^ t + x ^ (Integer.reverseBytes(val) ^ x ^ x * state);
            // >> is an arithmetic shift, so a negative product keeps its sign bits as it shifts.
            x = (x ^ this.seed * x) >> (state & 0x1f);
            for (int j = 0; j < 3; j++) {
                y -= y - y - (state - this.seed);
                x -= x * state + state * j;
            }
            out[i] = Integer.rotateLeft(x, 8) ^ state ^ y;
        }
        // selection sort; desc puts the largest values first
        for (int i = 0; i < length; i++) {
            // Selection sort over the mixed outputs; strict comparisons keep the earliest of equal
            // values in front.
            int idx = i;
            for (int j = i + 1; j < length; j++) {
                boolean cmp = desc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 items whose running mix equals key, or -1 if
     * none does or items is null. d, s and z carry across items, so a match at i depends on
     * everything before it.
     */
    public int findMatch(int[] items, int key) {
        int z = this.seed ^ key;
        int rev = Integer.reverse(z);
        int d = 640860005;
        int s = rev ^ 0x2632bf65;
        int n = null == items ? 0 : Math.min(items.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = items[i];
            // k counts 3 down to 0, giving four rounds of d and z updates before the current item
            // is used.
            for (int k = 4; k-- > 0; ) {
                d += s * z ^ s - d;
                z = z - s - (s ^ d);
            }
            int t = d ^ z - s;
            z += (s + val) * 979;
            s += s * z;
            d = t - ((Integer.reverse(s) ^ z) + (t << (val & 0x1f)));
            // Parsed as (rotateLeft(d, 28) + s) ^ z; a later match overwrites idx.
            if ((Integer.rotateLeft(d, 28) + s ^ z) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns running totals: element i is the wrapping long sum of the first i + 1 packed terms,
     * each built from y, state and d after that element. A null array gives an empty result.
     */
    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        Integer.bitCount(state);
        int length = null == input ? 0 : Math.min(input.length, 32);
        long[] acc = new long[length];
        int y = 640860153;
        long sum = 0L;
        for (int i = 0; i < length; i++) {
            int val = input[i];
            int t = y >> (y & 0x1f);
            int u = t - t;
            int k = 3;
            // The do-while runs with k = 3, 2, 1. k is compared against bitCount(state) ^ u and is
            // also used as a rotation amount.
            do {
                if ((Integer.bitCount(state) ^ u) == k) {
                    y -= Integer.rotateLeft(y, y & 0x1f) - u * val;
                } else {
                    state += (Integer.lowestOneBit(u) ^ u) + Integer.rotateRight(u, k & 0x1f);
                }
            } while (--k > 0);
            state -= Integer.rotateLeft(y, val & 0x1f);
            y = (state + state) * 425 + u * u;
            int w = u - y - (u + val) * 941;
            int d = w - Integer.rotateLeft(w, state & 0x1f);
            // Upper half from the XOR of rotated y, state and d; lower half is y masked so that
            // its sign does not spread.
            sum += (long) (Integer.rotateLeft(y, 25) ^ state ^ d) << 32 ^ y & 0xffffffffL;
            acc[i] = sum;
        }
        return acc;
    }

    /**
     * Groups the first 32 values into buckets numbered 0..10, visiting them from last to first.
     * Each list stores val ^ y rather than the value itself, in visiting order, so a bucket lists
     * later input positions first. The TreeMap keeps keys ascending, buckets that receive nothing
     * are absent, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860527;
        int y = bits ^ 0x2632c16f;
        int n = null == values ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // For n = 3 the loop visits values[2], values[1], values[0].
            int val = values[n - 1 - i];
            int t = state - Integer.rotateLeft(y, x & 0x1f);
            int u = x + ((this.seed | x) ^ x & 0x171);
            for (int j = 4; j-- > 0; ) {
                int w = u ^ (y ^ y) + (t - y);
                u = w + Integer.rotateLeft(y, w & 0x1f);
            }
            int d = (this.seed + u) * 399;
            state = t ^ Integer.lowestOneBit(val) ^ d;
            for (int j = 0; j < 4; j++) {
                if (((state | state) ^ state & 0x30f) <= 14) {
                    u ^= u + val;
                } else {
                    u -= y >>> (u & 0x1f);
                }
            }
            x = u - (((y | u) ^ y & 0x1d6) - ((this.seed | y) ^ y & 0x1c3));
            // Clearing the sign bit keeps % non-negative: a mix of -1 becomes 2147483647, and
            // 2147483647 % 11 is 1.
            int bucket = ((Integer.rotateLeft(x, 6) + y ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored entry is XORed with this step's y, so recovering val requires that same
            // y.
            list.add(val ^ y);
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, read last to first, over nine counters. Each character adds
     * a weight of (y & 3) + 1, that is 1 to 4, to one counter, so the counters total between n and
     * 4n: a two-character string gives a total from 2 to 8, and null or empty input gives nine
     * zeros.
     */
    public int[] countCharBuckets(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860005;
        int y = bits ^ 0x2632bf65;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int current = this.seed;
            int t = y ^ ((x | current) ^ x & 0x289 ^ x + ch);
            state += t >>> (t & 0x1f);
            int u = (Integer.bitCount(current) ^ x) + (t ^ x) + Integer.rotateLeft(x, this.seed & 0x1f);
            for (int j = 3; j-- > 0; ) {
                if (u + u > u) {
                    state ^= Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    x = x * state ^ u << (this.seed & 0x1f);
                }
            }
            if (x - ch > ch) {
                y = state - u - (u ^ x);
                x >>>= y & 0x1f;
            } else {
                y = (x | state) ^ x & 0x3da;
            }
            // Clearing the sign bit before % 9 keeps the index in 0..8, which matches the array
            // length.
            buckets[((Integer.rotateLeft(x, 20) + y ^ state) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the value packed
     * from the starting x, y and state.
     */
    public long foldLongArray(long[] input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 640860125;
        int y = rev ^ 0x2632bfdd;
        int length = null == input ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long v = input[i];
            // The same 64-to-32-bit fold as in foldLongs: high half XOR low half.
            int h = (int) (v ^ v >>> 32);
            int j = 4;
            // j-- > 0 with j starting at 4 gives four rounds, with the body seeing j = 3, 2, 1, 0.
            while (j-- > 0) {
                x += (Integer.lowestOneBit(state) ^ x) < state
                        ? state * state - (Integer.reverseBytes(this.seed) ^ state)
                        : Integer.lowestOneBit(j) ^ state;
            }
            Integer.lowestOneBit(x);
            y = (h + state) * 835;
        }
        // Packs the rotated x ^ state ^ y into the upper half and x, masked, into the lower half.
        return (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one mixed int per element for the first 32 values; a null array gives an empty one.
     * x, y and state carry between elements.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860070;
        int y = bits ^ 0x2632bfa6;
        int length = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            state += y + y;
            int current = this.seed;
            x ^= ((state | current) ^ state & 0xa1) + (state - state);
            // Parsed as (x * current) & 3: 0 and 1 have their own cases, and 2 and 3 both take the
            // default path.
            switch (x * current & 3) {
                case 0:
                    x -= (state + val) * 513 + ((current | state) ^ state & 0x11b);
                    break;
                case 1:
                    Integer.rotateLeft(state, y & 0x1f);
                    break;
                default:
                    state = (state + y) * 213;
            }
            y = Integer.reverse(this.seed) ^ x;
            // Three rounds that recompute y from x, val and the previous y.
            for (int j = 0; j < 3; j++) {
                y = (x ^ val) - (y + x) - (x - x - (state - state));
            }
            out[i] = Integer.rotateLeft(x, 23) + y ^ state;
        }
        return out;
    }

    /**
     * Mix-then-sort variant. Each element resets y from the value and the carried x and y, builds
     * three offsets, and the outputs are sorted ascending or descending by desc.
     */
    public int[] sortMixedSecond(int[] values, boolean desc) {
        int rev = Integer.reverse(this.seed);
        int x = 640860203;
        int y = rev ^ 0x2632c02b;
        int length = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            // A new three-slot array each element; its offsets are fixed before the j loop applies
            // them in order 0 to 2.
            int[] t = new int[3];
            y = (y & 0x132 ^ (values[i] | y)) - (x + y);
            int u = y - y;
            int w = y + y;
            t[0] = u * u;
            t[1] = w ^ y;
            t[2] = u - w;
            for (int j = 0; j < 3; j++) {
                w ^= ((u | w) ^ u & 0x25a) - (t[j] + y) * 327;
            }
            int current = this.seed;
            x = u ^ ((current | y) ^ y & 0xdc ^ (u ^ current));
            out[i] = w ^ Integer.rotateLeft(x, 5) + y;
        }
        // selection sort; desc puts the largest values first
        for (int i = 0; i < length; i++) {
            // Selection sort; with desc the comparison flips so the largest value moves to the
            // front.
            int idx = i;
            for (int j = i + 1; j < length; j++) {
                boolean cmp = desc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into blocks, closing a block after a
     * character when the probe has bits 0 and 2 clear. A trailing partial block is kept, and null
     * or empty input gives an empty list.
     */
    public List<String> splitBlocks(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640859746;
        int y = bits ^ 0x2632be62;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Parsed as (state + y) & 3. Cases 0 to 2 each fold the character in differently, and
            // 3 leaves state and y unchanged.
            switch (state + y & 3) {
                case 0:
                    y ^= x + state + (Integer.reverseBytes(ch) ^ state);
                    break;
                case 1:
                    state -= Integer.rotateLeft(x, ch & 0x1f);
                    break;
                case 2:
                    state += ch;
                    break;
                default:
                    break;
            }
            int t = state << (ch & 0x1f);
            int u = state + (state - t);
            int sh = u & 0x1f;
            y = (y ^ y) + Integer.rotateRight(u, sh);
            state = u - Integer.rotateLeft(y, sh);
            x = t ^ (Integer.bitCount(t) ^ state);
            cur.append(ch);
            int probe = Integer.rotateLeft(x, 26) ^ state ^ y;
            // Example: a probe of 8 (binary 1000) closes the block, while 4 or 1 does not.
            if (0 == (probe & 5)) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps characters after the last boundary; a block is only closed right after a character
        // is appended, so no block is empty.
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks;
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex suffix taken from the running mix. A null prefix counts as empty, and a
     * null map gives an empty map. If two renamed keys collide, the later value replaces the
     * earlier one and the key keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 640860469;
        int y = rev ^ 0x2632c135;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (null == map) return out;
        String pfx = null == prefix ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are renamed like
            // any other.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = (this.seed ^ x) + (state ^ state);
            // Two rounds updating y and then x from t.
            for (int j = 2; j-- > 0; ) {
                y = (t >> (y & 0x1f)) + (t + y) * 841;
                x = t - this.seed + (t - y);
            }
            state = x >>> (x & 0x1f) ^ y - this.seed ^ t ^ (Integer.lowestOneBit(h) ^ x);
            x = Integer.lowestOneBit(x) ^ y ^ x * x;
            // toHexString treats the int as unsigned, so the suffix is 1 to 8 lowercase hex
            // digits; -1 gives ffffffff. Example: prefix "p_", key "id" and a suffix value of 255
            // give "p_idff".
            String nk = pfx + key + Integer.toHexString(Integer.rotateLeft(x, 3) - y ^ state);
            // Values are copied as text; a null value becomes "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int in constant time; word enters through x = seed ^ word and again, bit-reversed,
     * in the term taken from u.
     */
    public int mixWord(int word) {
        int x = this.seed ^ word;
        int bits = Integer.bitCount(x);
        int y = 640859716;
        int z = bits ^ 0x2632be44;
        // Three rounds; each tests the bit-reversed seed XOR y against z to choose which variable
        // to update.
        for (int k = 3; k-- > 0; ) {
            if ((Integer.reverse(this.seed) ^ y) == z) {
                x += (z | x) ^ z & 0x3e0;
            } else {
                y -= x ^ x;
            }
        }
        int t = z + (y ^ z ^ y + x);
        // The comparison chooses seed ^ t or a longer x-based expression, and the reversed word
        // XOR t is then subtracted from whichever was chosen.
        int u = (((t | t) ^ t & 0x1d8) == y ? this.seed ^ t : x + (((this.seed | x) ^ x & 0x30d) + t * y))
                - (Integer.reverse(word) ^ t);
        int v = t + (u - t ^ y - this.seed);
        return Integer.rotateLeft(y, 27) + v ^ u;
    }

    /**
     * Groups the first 32 values into buckets 0..7, visiting them last to first, and stores val ^
     * x, with x as it stands at that step. The TreeMap keeps keys ascending, and only buckets that
     * receive values appear.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int state = this.seed;
        int x = 0x2632bdad ^ Integer.reverse(state);
        int n = null == values ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reverse traversal: index n - 1 first, index 0 last.
            int val = values[n - 1 - i];
            int t = this.seed * x + Integer.rotateLeft(state, val & 0x1f);
            if (this.seed + t != state) {
                state = x + t + (t << (x & 0x1f));
            } else {
                state -= (x | t) ^ x & 0x186;
            }
            x = Integer.bitCount(x - (Integer.highestOneBit(t) ^ t ^ t - x)) ^ t;
            // The low two bits of x rotated by t choose the update; 2 and 3 share the default.
            switch (Integer.rotateRight(x, t & 0x1f) & 3) {
                case 0:
                    state += (x ^ this.seed) + this.seed * state;
                    break;
                case 1:
                    state += x - t;
                    break;
                default:
                    t -= Integer.rotateRight(t, state & 0x1f) - (Integer.bitCount(t) ^ x);
            }
            // Clearing the sign bit keeps % 8 in 0..7; for example a mix of -1 becomes 2147483647,
            // which gives 7.
            int b = ((Integer.rotateLeft(t, 18) ^ state ^ x) & 0x7fffffff) % 8;
            List<Integer> l = buckets.get(b);
            if (l == null) {
                l = new ArrayList<Integer>();
                buckets.put(b, l);
            }
            // List order follows the reverse traversal, so later input positions come first within
            // a bucket.
            l.add(val ^ x);
        }
        return buckets;
    }

    /**
     * Returns a list of packed longs of size min(max(length, 0), 64). length is also XORed into
     * the starting x, so it affects every element's value, not only how many elements there are.
     */
    public List<Long> generateSequence(int length) {
        int x = this.seed ^ length;
        int rev = Integer.reverse(x);
        int y = 640859858;
        int z = rev ^ 0x2632bed2;
        List<Long> out = new ArrayList<Long>();
        // Example: length -3 gives an empty list, 10 gives 10 elements and 100 gives 64.
        int n = Math.min(64, Math.max(0, length));
        for (int pos = 0; pos < n; pos++) {
            x -= y ^ x;
            // Parsed as (y + x) & 3; case 0 leaves both unchanged.
            switch (y + x & 3) {
                case 0:
                    break;
                case 1:
                    y += Integer.bitCount(z) ^ y ^ (x - this.seed);
                    break;
                case 2:
                    // pos runs up to 63, so the mask makes the shift repeat every 32 positions;
                    // pos 33 shifts by 1.
                    y += y >> (pos & 0x1f);
                    break;
                default:
                    x ^= Integer.rotateRight(x, this.seed & 0x1f);
            }
            Integer.reverse(pos);
            z = x + y;
            // Upper half from (rotateLeft(y, 9) - z) ^ x; lower half is y masked to 32 bits.
            long l = (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL;
            out.add(l);
        }
        return out;
    }

    /**
     * Returns one mixed int per element for the first 32 values; a null array gives an empty one.
     * x, y and state carry over, and the value enters through its highest set bit or a multiply,
     * depending on the selector.
     */
    public int[] mixIntsBis(int[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 640859611;
        int y = rev ^ 0x2632bddb;
        int length = null == values ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int sh = y & 0x1f;
            x += (x << (state & 0x1f)) + (y >>> sh);
            y ^= Integer.rotateRight(y, sh) + (state + x);
            // (state | state) equals state, so the selector is the low two bits of state ^ (state
            // & 0x34c).
            switch (((state | state) ^ state & 0x34c) & 3) {
                case 0:
                    y = Integer.reverseBytes(state) ^ state ^ (Integer.bitCount(this.seed) ^ x);
                    break;
                case 1:
                    state ^= Integer.highestOneBit(val) ^ y;
                    break;
                default:
                    y -= (val + y) * 679;
            }
            // Two rounds; with k = 0 the else path subtracts zero, so only the second round can
            // change y on that path.
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(y) ^ x) == x) {
                    x ^= x >> (state & 0x1f);
                } else {
                    y -= state * k;
                }
            }
            state += (x | state) ^ x & 0x26b ^ Integer.rotateLeft(state, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(x, 8) ^ state ^ y;
        }
        return out;
    }

    /**
     * Combines two ints in constant time. b enters only through s = b ^ a ^ seed, while a also
     * appears directly in x and in z's update, so swapping the arguments can change the result.
     */
    public int combineMix(int a, int b) {
        int s = b ^ a ^ this.seed;
        int bits = Integer.bitCount(s);
        int z = 640860183;
        int x = (bits ^ 0x2632c017) + (1281720366 + (s - a));
        // Four rounds, each doubling x, adding s minus a constant and multiplying back in.
        for (int k = 4; k-- > 0; ) {
            int step = x + x + (s - 640860183);
            x = step - (0 - step * 640860183);
        }
        int t = (0x2632c017 | x) ^ 0x15;
        int u;
        // z keeps its constant starting value unless this rotated comparison holds, and z later
        // feeds both e and w.
        if (Integer.rotateLeft(t, this.seed & 0x1f) >= 640860183) {
            z = 640860183 + ((a + 640860183) * 111 + Integer.rotateRight(640860183, 23));
            u = t + (z - x + ((z | t) ^ z & 0xa9));
        } else {
            u = t ^ (Integer.highestOneBit(this.seed) ^ t);
        }
        int e = u - (Integer.reverse(this.seed) ^ z);
        int w = x ^ z;
        return Integer.rotateLeft((w << (this.seed & 0x1f)) - (w ^ Integer.reverseBytes(x)), 15) ^ e ^ x;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running mix equals key, or -1
     * if none does or arr is null. x and y carry across elements, so a match depends on every
     * earlier element.
     */
    public int indexOfLast(int[] arr, int key) {
        int x = this.seed ^ key;
        Integer.reverseBytes(x);
        int length = null == arr ? 0 : Math.min(arr.length, 32);
        int y = 640859691;
        int lastMatch = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            // Int multiplication wraps, so the sign of y * x decides this branch after any
            // overflow.
            if (y * x > 0) {
                x ^= Integer.highestOneBit(0) ^ x ^ (this.seed ^ y);
            }
            int t = (Integer.bitCount(x) ^ y) + (y >>> (y & 0x1f));
            int u = y + ((v + x) * 233 ^ (Integer.lowestOneBit(t) ^ t));
            int current = this.seed;
            x = x + (t + current ^ t + x) - (u * current ^ u + t);
            y = u + (current * t ^ u >>> (u & 0x1f));
            // Parsed as (rotateLeft(y, 10) - t) ^ x; later matches replace earlier ones.
            if ((Integer.rotateLeft(y, 10) - t ^ x) == key) {
                lastMatch = i;
            }
        }
        return lastMatch;
    }

    /**
     * Returns running totals: element i is the wrapping long sum of the first i + 1 packed terms
     * built from x, y and state. A null array gives an empty result.
     */
    public long[] accumulateHashes(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 640860471;
        int y = bits ^ 0x2632c137;
        int n = null == input ? 0 : Math.min(input.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int t = x ^ (x ^ x);
            // Four rounds that take the reversed seed XOR state, plus an unsigned shift of t, off
            // t.
            for (int j = 4; j-- > 0; ) {
                t -= (Integer.reverse(this.seed) ^ state) + (t >>> (this.seed & 0x1f));
                state += t - t;
            }
            int sh = state & 0x1f;
            y += (t >> sh) + (y + state);
            Integer.highestOneBit(state);
            Integer.bitCount(y);
            for (int j = 0; j < 3; j++) {
                t ^= (state | y) ^ state & 0xac;
            }
            x = t - Integer.rotateLeft(y, sh);
            // Each term packs (rotateLeft(x, 28) - y) ^ state into the upper half and x into the
            // lower half before being added.
            acc += (long) (Integer.rotateLeft(x, 28) - y ^ state) << 32 ^ x & 0xffffffffL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Produces an int from the seed argument XORed with the seed field, running one mixing round
     * per character position, up to 64. The parameter shadows the field, so this.seed is written
     * out wherever the field is meant. Null text counts as empty, and empty text returns the value
     * formed from the starting x, y and z.
     */
    public int hashStringSeeded(String text, int seed) {
        int x = seed ^ this.seed;
        int rev = Integer.reverse(x);
        int y = 640859666;
        int z = rev ^ 0x2632be12;
        if (text == null) text = "";
        // At most 64 rounds, however long text is.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int t = y + (Integer.highestOneBit(z) ^ z ^ Integer.rotateRight(x, this.seed & 0x1f));
            z = z & 0x3d4 ^ (z | t);
            int u = x ^ Integer.rotateLeft(x, z & 0x1f);
            int sh = u & 0x1f;
            int w = t - ((z << sh) + (u << (this.seed & 0x1f)));
            if ((Integer.bitCount(u) ^ w) >= 24) {
                y = w + ((this.seed ^ u) - Integer.rotateLeft(w, sh));
                z -= z ^ z;
            } else {
                y = z * u + (this.seed + z) * 679;
            }
            int current = this.seed;
            x = u - current + (u + current) * 395;
            int k = 2;
            // The do-while runs with k = 2 and then 1, so two rounds of z updates.
            do {
                if (Integer.rotateLeft(z, k & 0x1f) != x) {
                    z -= ((x | y) ^ x & 0x1f) + (Integer.highestOneBit(y) ^ x);
                } else {
                    z ^= Integer.bitCount(y);
                }
            } while (--k > 0);
        }
        // Parsed as (rotateLeft(y, 23) - z) ^ x.
        return Integer.rotateLeft(y, 23) - z ^ x;
    }

    /**
     * Combines two ints in constant time. b enters only through s, while a also appears in the
     * highest-bit term and in the final expression, so the arguments are not interchangeable.
     */
    public int mixPair(int a, int b) {
        int s = Integer.reverseBytes(b ^ a ^ this.seed) ^ 0x2632be2c;
        for (int i = 0; i < 3; i++) {}
        int d = this.seed ^ 0x6a57c274;
        int k = 2;
        while (--k > 0) {}
        int x = s ^ (Integer.highestOneBit(a) ^ d);
        // The rotated argument is ((((x | d) ^ (x & 0x4d)) + x * a) ^ (seed + d + (a + x))); +
        // binds tighter than ^.
        return Integer.rotateLeft(((x | d) ^ x & 0x4d) + x * a ^ this.seed + d + (a + x), 27) ^ d ^ x;
    }
}
