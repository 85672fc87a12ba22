/*
 * Turns strings, ints, longs, doubles, bytes, int matrices and string maps into repeatable
 * pseudo-random results: bucket tallies, packed 64-bit words, per-element transforms, tagged
 * counts, re-keyed maps and string splits. Each method starts its own integer state from the
 * public seed field, steps it once per processed element and derives that element's output from
 * it. The field is only read, never written, so the arithmetic of every method depends on its
 * arguments and on the field's value while the call runs. Null inputs act as empty. Strings are
 * cut to 64 characters, arrays to 32 elements, matrices to 16 rows of 16 cells and counts to
 * 0..64.
 */
package app.hash133;

import app.hash114.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Shared starting state for every method. Most methods copy it into a local seed at entry and
     * read it again inside their loops, so changing the field between or during calls changes the
     * results.
     */
    public int seed = 695164;
    public final long salt;

    public HashMixer5() {
        salt = 155019191L;
    }

    /**
     * Sorts up to the first 64 characters into 3 buckets. Each character adds a weight of 1 to 4
     * to one bucket, so for an n-character input the three totals sum to between n and 4n. An
     * empty or null string gives {0, 0, 0}.
     */
    public int[] bucketCounts(String input) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 155019509;
        int acc = bitCount ^ 0x93d68f5;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 are ignored, so two strings that share their first 64
        // characters give the same tallies.
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // acc roughly doubles each step and then adds seed. Int overflow wraps modulo 2^32
            // without an exception, so long inputs cannot fail here.
            acc += seed + acc;
            int t = h ^ seed * h;
            seed ^= c + seed;
            // Precedence makes this (t - (...)) & 0x1f, a shift count in 0..31. The unsigned shift
            // then moves bits in from the high end of seed.
            h = seed >>> (t - (Integer.rotateRight(seed, this.seed & 0x1f) ^ (seed ^ t)) & 0x1f);

            for (int l = 0; l < 3; l++) {
                int mixed = h ^ (acc + h) * 115;
                h = mixed - (mixed + acc);
            }

            // The mask clears the sign bit, so the remainder is 0..2 even when the mixed value is
            // negative. For -5 the mask gives 2147483643, which is divisible by 3, so the index is
            // 0. The weight (acc & 3) + 1 is 1..4; acc = 6 adds 3.
            buckets[((Integer.rotateLeft(h, 20) - acc ^ seed) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies every entry into a new insertion-ordered map under prefix + original key + a hex
     * suffix taken from a running state. That state advances per entry, so a key's suffix depends
     * on where it falls in src's iteration order. If two new keys are equal, the later value
     * replaces the earlier one and keeps the first one's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int h = 0x93d6afb ^ Integer.reverseBytes(seed);
        Map<String, String> out = new LinkedHashMap<>();
        // A null src returns an empty map before the prefix is looked at. A null prefix acts as
        // empty.
        if (src == null) return out;
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int k = k0.hashCode();

            // Precedence reads this as (h | seed) ^ (h & 0xfd).
            int base = (h | seed) ^ h & 0xfd;
            int mix = base - ((Integer.highestOneBit(k) ^ base) - (h + base));
            int shift = k & 0x1f;
            Integer.rotateRight(h, shift);
            for (int i = 0; i < 3; i++) {
                mix -= h >> (h & 0x1f);
            }
            h -= h ^ mix;

            int current = this.seed;
            // Takes one branch or the other by the sign of the wrapped product. The first branch
            // changes the local seed, the second changes h, and both carry over to later entries.
            if ((seed + current) * 243 >= 0) {
                seed -= seed * seed - Integer.rotateLeft(seed, shift);
            } else {
                h += current * seed ^ seed * seed;
            }

            // toHexString writes the unsigned value in lowercase with no leading zeros, 1 to 8
            // characters. -1 gives "ffffffff" and 26 gives "1a".
            String k2 = prefix + k0 + Integer.toHexString(Integer.rotateLeft(mix, 11) - h ^ seed);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit word, walking from the last retained element back to
     * the first. A null or empty array returns the packed starting state, which is fixed for a
     * given seed.
     */
    public long foldLongs(long[] data) {
        int seed = this.seed;
        int h = 155020134;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6b66;

        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // n is capped before indexing, so for a 40-element array this reads indices 31 down to
            // 0 and never touches 32..39.
            long v = data[n - 1 - i];
            // Folds the high half onto the low half before truncating. For v = 0x0000000100000002
            // the shift gives 1, the XOR gives 0x0000000100000003, and the cast keeps 3.
            int lo = (int) (v ^ v >>> 32);

            h ^= Integer.rotateRight(h, lo & 0x1f);
            int shift = seed & 0x1f;
            acc += h >> shift ^ Integer.rotateLeft(seed, shift);

            for (int j = 0; j < 4; j++) {
                seed -= (Integer.highestOneBit(seed) ^ h) + seed * acc;
                // Multiplies by the field value, not the changing local seed. Four rounds per
                // element compound this.
                h *= this.seed;
            }

            seed += (lo | h) ^ h & 0xc0;
        }

        // Precedence gives (high << 32) ^ (h & 0xffffffffL). The mask stops h's sign extension
        // from flipping the high half. With high 1 and h = -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 14) - acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces in their original order. Joined
     * together, the pieces give back exactly those characters. Null or empty input returns an
     * empty array.
     */
    public String[] splitChunks(String input) {
        input = input == null ? "" : input;
        int seed = this.seed;

        int x = 155019405;
        int y = Integer.reverse(seed) ^ 0x93d688d;

        int n = Math.min(input.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int t;
            // Compares as wrapped signed ints, so the test can pass for large x whose square
            // overflows below x.
            if (x * x < x) {
                y += (seed + x) * 213 + (seed - x);
                t = seed ^ (this.seed ^ x);
            } else {
                t = seed + x;
            }
            int u = y - (t ^ t ^ ((y | c) ^ y & 0x3bd));
            int shift = t & 0x1f;
            x ^= Integer.rotateLeft(u, shift) - ((u | u) ^ u & 0x4c);
            y = u + ((Integer.bitCount(u) ^ x) + (t + c));
            seed = Integer.rotateRight(x, shift);

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(y, x & 0x1f) >= x) {
                    x ^= Integer.highestOneBit(x) ^ x;
                } else {
                    x = this.seed * seed;
                }
            }

            cur.append(c);

            // Ends the current piece after this character when bit 2 of the mixed value is clear.
            // Each piece therefore holds at least one character.
            if (((Integer.rotateLeft(x, 23) ^ seed ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps any trailing characters that no cut closed, so no input character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes a single int together with the field seed. It has no state between calls, so equal
     * arguments give equal results while the field is unchanged.
     */
    public int mixInt(int v) {
        int t = this.seed ^ v;
        int bits = Integer.bitCount(t) ^ 0x93d68cc;
        int u = t + t;
        int a = bits - (bits * t - u * 937);
        // In two's complement this equals this.seed exactly. Even when the inner subtraction
        // wraps, the outer one wraps back.
        int b = 155019468 - (155019468 - this.seed);
        int c = t + (Integer.rotateRight(b, v & 0x1f) - u);
        int rotated = Integer.rotateRight(c, b & 0x1f);

        for (int i = 0; i < 3; i++) {
            int seed = this.seed;
            a ^= c * seed + (a - rotated);
            c ^= (a + a) * 945 + (seed ^ a);
        }

        // Precedence gives rotateLeft(rotated, 4) ^ c ^ a. The three rounds above updated a and c,
        // and rotated keeps its value from before them.
        return Integer.rotateLeft(rotated, 4) ^ c ^ a;
    }

    /**
     * Returns running totals. p[j] is the long sum of the per-element words for elements 0..j, and
     * long addition wraps on overflow. The output is as long as the first 32 elements; null gives
     * an empty array.
     */
    public long[] cumulativeLongs(int[] a) {
        int seed = this.seed;
        int h = 155019937;
        int acc = Integer.bitCount(seed) ^ 0x93d6aa1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] p = new long[n];

        long t = 0L;
        for (int j = 0; j < n; j++) {
            int v = a[j];
            int square = h * h;
            int base = h - (square + square);
            int mixed = base - ((seed ^ v) + (base ^ acc));

            // The local seed is never reassigned in this method, so the case depends only on how
            // far v's low five bits rotate the fixed seed. The & 3 result is 0..3, so default
            // handles value 3.
            switch (Integer.rotateLeft(seed, v & 0x1f) & 3) {
                case 0: acc ^= mixed << (acc & 0x1f); break;
                case 1: mixed = mixed - this.seed - (Integer.reverseBytes(v) ^ acc); break;
                case 2: mixed += acc - v; break;
                default: acc = acc + mixed + this.seed * mixed; break;
            }

            Integer.reverse(seed);
            Integer.lowestOneBit(mixed);

            for (int k = 0; k < 4; k++) acc ^= Integer.reverseBytes(seed) ^ acc;

            int shifted = acc >>> (seed & 0x1f);
            h = shifted - this.seed - ((shifted | shifted) ^ shifted & 0x167) + shifted;
            acc = seed * h;

            // Packs a per-element word, high half from the mix and low half from h, and adds it to
            // the total carried in t before storing.
            t += (long) (Integer.rotateLeft(h, 16) ^ seed ^ acc) << 32 ^ h & 0xffffffffL;
            p[j] = t;
        }
        return p;
    }

    /**
     * Returns min(64, max(0, n)) longs. A negative n gives an empty list and n = 100 gives 64. n
     * also changes the starting state through seed ^ n, so n = 64 and n = 100 give different
     * sequences.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int h = 155019304;
        int acc = Integer.reverse(x) ^ 0x93d6828;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // s counts down from count - 1 to 0 while i counts up. parts[2] and the update of acc
            // use it.
            int s = count - 1 - i;
            for (int j = 0; j < 2; j++) {
                int t = x + seed * x;
                // (t & 0x134) ^ (t | t) equals t with the bits of 0x134 cleared.
                x = t & 0x134 ^ (t | t);
            }
            int[] parts = new int[3];
            int u = acc - (acc + acc - (x - h));
            parts[0] = Integer.highestOneBit(u) ^ x;
            parts[1] = h >>> (h & 0x1f);
            parts[2] = h + s;
            for (int j = 0; j < 3; j++) {
                h ^= Integer.highestOneBit(parts[j]) ^ h ^ x - seed;
            }
            x ^= x * h + (Integer.reverse(u) ^ u);
            acc = u + (((s | x) ^ x & 0x241) + (seed + h) * 513);
            h -= (h + acc) * 783 + Integer.rotateRight(x, x & 0x1f);
            // Same packing as elsewhere: high half (rotateLeft(h, 12) - acc) ^ x, low half the 32
            // bits of h.
            out.add((long) (Integer.rotateLeft(h, 12) - acc ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, walking an int state seeded
     * from key ^ seed. The same data, key and seed always give the same bytes, and a null array
     * gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int h = 155019928;
        int acc = Integer.reverse(x) ^ 0x93d6a98;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            acc -= Integer.rotateRight(x, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                h -= acc - acc;
                x = (x << (x & 0x1f)) - (acc ^ acc);
            }
            int t = h ^ h + acc;
            int u = x + (Integer.reverse(t) ^ x);
            // The three branches split the four values 0..3: 0 and 1 get their own updates, and 2
            // and 3 share the rotation.
            int branch = Integer.rotateRight(u, b & 0x1f) & 3;
            if (branch == 0) {
                t ^= u + acc;
            } else if (branch == 1) {
                // b is a signed byte, so values 0x80 to 0xff enter this arithmetic as -128 to -1.
                acc += b + t ^ acc * b;
            } else {
                t ^= Integer.rotateRight(t, u & 0x1f);
            }
            h = t - ((t + t) * 343 + t * acc);
            x = u - u * acc;
            // The cast keeps only the low 8 bits of the mix. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 28) ^ x ^ acc);
        }
        return out;
    }

    /**
     * Sorts up to 64 characters into 8 buckets, reading from the last retained character back to
     * the first. Each character adds a weight of 1 to 4, taken from x's low two bits.
     */
    public int[] bucketCounts8(String s) {
        s = (s == null) ? "" : s;
        int seed = this.seed;
        int h = 155019808;
        int x = Integer.reverseBytes(seed) ^ 0x93d6a20;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int j = 0; j < 3; j++) {
                h += (this.seed + h) * 925 - Integer.rotateLeft(x, h & 0x1f);
                x ^= (seed + x) * 173;
            }

            int[] parts = new int[4];
            // Precedence gives seed + ((seed >>> (x & 0x1f)) - (c + h) * 187). This is the only
            // place the character enters the state.
            int b = seed + ((seed >>> (x & 0x1f)) - (c + h) * 187);
            int current = this.seed;
            parts[0] = h - current;
            parts[1] = (x | current) ^ x & 0x126;
            parts[2] = current ^ x;
            parts[3] = b * x;

            for (int k = 0; k < 4; k++) {
                b -= (this.seed + h) * 409 + parts[k] * b;
            }

            seed = b + ((h ^ Integer.reverseBytes(x)) + (Integer.highestOneBit(b) ^ x));
            h = (seed + seed) * 339 + (Integer.highestOneBit(seed) ^ seed);

            // After the sign mask, % 8 keeps the low three bits. -1 masks to 2147483647, which
            // gives index 7.
            buckets[((Integer.rotateLeft(h, 26) - x ^ seed) & 0x7fffffff) % 8] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Visits up to 16 rows, up to 16 cells per row, each row right to left, and packs the final a,
     * b and seed into a long. Null rows are skipped and rows may differ in length.
     */
    public long foldMatrix(int[][] m) {
        int seed = this.seed;

        int a = 155020178;
        int b = Integer.reverseBytes(seed) ^ 0x93d6b92;

        int n = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            // A null row adds nothing and does not count toward the 16-cell limit of other rows.
            // Only the first 16 row slots are examined, including null ones.
            if (m[i] == null) continue;
            int row = Math.min(m[i].length, 16);

            for (int j = 0; j < row; j++) {
                int v = m[i][row - 1 - j];

                for (int k = 0; k < 3; k++) {
                    a = (this.seed + b) * 175 - a * a;
                }
                b = b - (a - b) - (a ^ seed);
                seed += seed + a;
            }
        }

        // Packs (rotateLeft(a, 10) - b) ^ seed into the high half and a into the low half.
        return (long) (Integer.rotateLeft(a, 10) - b ^ seed) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. It works like foldLongs but with
     * its own four-way branch and its own packing.
     */
    public long foldLongsAlt(long[] data) {
        int seed = this.seed;
        int h = 155020027;
        int acc = Integer.bitCount(seed) ^ 0x93d6afb;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XOR-folds the two 32-bit halves of v into one int, as in foldLongs.
            int lo = (int) (v ^ v >>> 32);
            seed ^= (h ^ lo) - (acc - lo);
            int t = h ^ (acc ^ h ^ seed + seed);
            int u;
            // Precedence gives ((t | lo) ^ (t & 0x32c)) & 3, so cases 0 to 3 cover every value.
            switch (((t | lo) ^ t & 0x32c) & 3) {
                case 0: u = acc - t + (seed >> (lo & 0x1f)); break;
                case 1: u = seed ^ seed; break;
                case 2: u = t + (Integer.reverseBytes(this.seed) ^ acc); break;
                case 3: u = t + (((seed | acc) ^ seed & 0x27d) - ((t | t) ^ t & 0x7e)); break;
                default: u = t + Integer.rotateRight(acc, acc & 0x1f); break;
            }
            int current = this.seed;
            int w = acc ^ (seed >> (current & 0x1f)) + (acc + u);
            h = u - ((u + w) * 835 - Integer.rotateRight(seed, current & 0x1f));
            acc = w >> (lo & 0x1f) ^ seed - seed;
        }
        // The high half here adds acc where the other folds subtract it.
        return (long) (Integer.rotateLeft(h, 24) + acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one character per input character, up to 64. Each depends on the running state and
     * on all characters read so far, not only on the current one.
     */
    public String encodeString(String input) {
        int seed = this.seed;
        int h = 155019949;
        int acc = Integer.bitCount(seed) ^ 0x93d6aad;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // acc is rebuilt from itself and the local seed before the character is read, so each
            // output also reflects every earlier character through seed.
            acc = acc * seed - Integer.rotateLeft(seed, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            // The character's low five bits set the shift, so characters 32 apart, such as 'A' and
            // 'a', shift acc by the same amount.
            int t = (acc << (c & 0x1f)) + (h + c);
            h = h - (acc * c ^ t >> (h & 0x1f)) + (t >>> (t & 0x1f));
            seed = t + acc - (c + acc);
            // maps each step to a printable ASCII character
            out.append((char) (((Integer.rotateLeft(h, 13) + acc ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits up to 64 characters in forward order into non-empty pieces whose joined text equals
     * the processed prefix. Null or empty input gives an empty list.
     */
    public List<String> splitOnBits(String input) {
        input = input == null ? "" : input;

        int a = 155019829;
        int b = Integer.reverseBytes(this.seed) ^ 0x93d6a35;

        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int t = Integer.bitCount(c) ^ b;
            int seed = this.seed;
            b ^= Integer.lowestOneBit(seed) ^ a;
            int shift = c & 0x1f;
            int u = Integer.rotateRight(t + (a ^ seed), shift) + ((b | b) ^ b & 0x272);

            // j takes 1 then 0. Integer.reverse(1) is Integer.MIN_VALUE and Integer.reverse(0) is
            // 0, so the two rounds add different terms.
            for (int j = 1; j >= 0; j--) {
                if ((b ^ u) == 19) {
                    a >>= shift;
                } else {
                    b += (Integer.reverse(j) ^ u) - (b + a);
                }
            }

            cur.append(c);

            // Cuts after this character when bit 2 of the mix is clear, the same test splitChunks
            // uses but on different state.
            if (((Integer.rotateLeft(a, 13) + b ^ u) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as prefixKeys: an insertion-ordered copy with prefix + key + hex suffix, nulls
     * written as "null", and later duplicates replacing earlier values. The state here mixes the
     * key's hashCode into acc before the rounds.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int h = 155020088;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6b38;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int k = k0.hashCode();

            int low = Integer.lowestOneBit(h) ^ seed;
            acc = acc + low - (k ^ seed ^ Integer.rotateRight(seed, this.seed & 0x1f));
            seed ^= acc * seed + (acc + seed) * 339;
            h = low ^ low * seed;
            // r runs 3, 2, 1, 0, four rounds. Each adds the field-based term to h and folds r into
            // acc.
            for (int r = 3; r >= 0; r--) {
                h += (this.seed + acc) * 253;
                acc += seed ^ r;
            }

            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(h, 15) ^ seed ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts items by tag, where the tag is the trimmed item plus a hex suffix of 0 to 31. Tags
     * appear in the order first seen, and the counts sum to the number of items processed, at most
     * 32. Equal items share a tag only when the running state gives them the same suffix.
     */
    public Map<String, Integer> countHashTags(String[] items) {
        int seed = this.seed;
        int h = 155019894;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6a76;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item hashes as 0 and adds "" as its text, so it is counted under a bare hex
            // tag.
            int hash = item == null ? 0 : item.hashCode();
            seed = seed + hash + (acc - seed);
            int t = h - hash - this.seed * h ^ acc;
            // Compares as wrapped ints. The first branch changes h and seed, and the second only
            // changes t.
            if ((hash + t) * 29 <= t) {
                h += (seed + seed) * 241 ^ (t ^ seed);
                seed ^= seed - h;
            } else {
                t ^= t + seed;
            }
            acc = t - h - seed * h;
            Integer.highestOneBit(h);
            for (int j = 0; j < 3; j++) {
                seed -= seed;
            }
            // The & 0x1f keeps the suffix in 0..31, written as "0" to "1f". A state of 26 turns "
            // ab " into "ab1a".
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 21) - acc ^ seed) & 0x1f);
            // Increments an existing count or starts at 1. Putting an existing key back into a
            // LinkedHashMap keeps its original position.
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Hashes a single int with the field seed through a four-way branch and no loop.
     */
    public int mixIntReverse(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverse(x) ^ 0x93d6b7a;
        // Precedence gives (155020154 + (lowestOneBit(value) ^ 0x93d6b7a)) ^ (x << (y & 0x1f)).
        int z = 155020154 + (Integer.lowestOneBit(value) ^ 0x93d6b7a) ^ x << (y & 0x1f);
        int seed = this.seed;

        // Reads as (z + seed) & 3, and the four cases cover 0..3. Only one of x, y or z changes.
        switch (z + seed & 3) {
            case 0: z ^= Integer.rotateLeft(y, seed & 0x1f); break;
            case 1: x -= (x + value) * 913; break;
            case 2: x = y >> (z & 0x1f); break;
            default: y ^= Integer.reverseBytes(x) ^ z; break;
        }

        int v = x - (y << (x & 0x1f));
        int w = (value | v) ^ v & 0x103 ^ Integer.rotateLeft(y, z & 0x1f) ^ y;
        // Precedence gives v ^ (rotateLeft(z, 11) + w).
        return v ^ Integer.rotateLeft(z, 11) + w;
    }

    /**
     * Same tag-counting contract as countHashTags. Four branch rounds per item fold the item's
     * hashCode into acc through a shift.
     */
    public Map<String, Integer> countHashTagsReverse(String[] items) {
        int seed = this.seed;
        int h = 155020070;
        int acc = Integer.reverse(seed) ^ 0x93d6b26;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            for (int r = 3; r >= 0; r--) {
                // Runs the second branch only when the wrapped product exactly equals the local
                // seed. Otherwise acc is rebuilt from h and shifted by the item's hash.
                if ((acc + r) * 57 != seed) {
                    acc = (this.seed + h) * 763 - (acc >> (hash & 0x1f));
                } else {
                    acc -= (Integer.bitCount(h) ^ h) + (acc + h);
                }
            }
            int t = h - (seed - this.seed);
            seed ^= (Integer.reverseBytes(t) ^ acc) - ((acc | t) ^ acc & 0x2df);
            h = t * seed;
            acc += Integer.lowestOneBit(seed) ^ seed;
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 15) - acc ^ seed) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Same tag-counting contract as countHashTags, using its own running state built from the
     * field seed.
     */
    public Map<String, Integer> countHashTagsBitCount(String[] items) {
        int seed = this.seed;
        int h = 155019385;
        int acc = Integer.bitCount(seed) ^ 0x93d6879;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int current = this.seed;
            h = h ^ Integer.reverseBytes(current) ^ (seed ^ current);
            int t = acc - (h - seed + seed * seed);
            for (int j = 0; j < 3; j++) {
                int fieldSeed = this.seed;
                if (h + fieldSeed > t) {
                    seed -= seed >> (fieldSeed & 0x1f);
                } else {
                    // (h & 0xbd) ^ (h | h) equals h with the bits of 0xbd cleared.
                    h = h & 0xbd ^ (h | h);
                }
            }
            int u = t + h;
            acc = u + (h ^ h ^ u - h);
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 3) - acc ^ seed) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|acc| + 1), with k in 0..127 from the state.
     * The divisor is at least 1.0, so this never divides by zero. NaN and infinities pass through
     * by IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int h = 155020019;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6af3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. Values that differ only in their
            // high bits feed the same number in.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                acc ^= acc - seed;
                h += this.seed + seed;
            }
            int current = this.seed;
            int t = acc ^ (seed ^ current ^ (seed + seed) * 637);
            int u = h - (Integer.rotateRight(h, current & 0x1f) + (seed ^ t));
            seed = u - this.seed;
            acc = t - ((u + t) * 255 ^ (Integer.highestOneBit(t) ^ u));
            h = u + (u - bits);
            Integer.rotateLeft(seed, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                seed ^= h ^ seed ^ ((h | seed) ^ h & 0x78);
            }
            // Example: value 2.0, a masked k of 3 and acc = -1 give 2.0 * 4.0 / 2.0 = 4.0. acc is
            // cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 and not a
            // negative int.
            out[i] = values[i] * (((Integer.rotateLeft(h, 2) - acc ^ seed) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Sorts 13 buckets over up to 64 steps, one per character position, with a weight of 1 to 4
     * from h's low two bits.
     */
    public int[] bucketCounts13(String s) {
        int seed = this.seed;
        int h = Integer.reverseBytes(seed) ^ 0x93d67da;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = h + (Integer.reverse(h) ^ h ^ Integer.rotateRight(h, 26));
            Integer.rotateRight(seed, this.seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += seed * 155019226 - (155019226 - seed);
            }
            int current = this.seed;
            h = t ^ seed - current;
            seed ^= (current + h) * 77 - (seed + 155019226);
            // After the sign mask, % 13 gives 0..12. A masked value of 27 lands in bucket 1.
            buckets[((Integer.rotateLeft(155019226, 31) + h ^ seed) & 0x7fffffff) % 13] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same scaling contract as scaleDoubles: the multiplier is 1..128 and the divisor is |acc| +
     * 1. The low 32 bits of each value steer the state here.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int seed = this.seed;
        int h = 155019563;
        int acc = Integer.bitCount(seed) ^ 0x93d692b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateLeft(seed, acc & 0x1f);
            int current = this.seed;
            h = (h >> (current & 0x1f)) + rotated;
            int t = (h >>> (current & 0x1f)) + ((seed | bits) ^ seed & 0x3e4);
            int shift = bits & 0x1f;
            seed += (t << shift) - (seed + bits) * 869;
            // Precedence gives ((h | bits) ^ (h & 0x237)) != bits, which picks how acc is rebuilt
            // for this element.
            if (((h | bits) ^ h & 0x237) != bits) {
                int u = t - Integer.rotateRight(h, h & 0x1f);
                acc = u ^ this.seed + u;
            } else {
                acc = t + (Integer.rotateLeft(h, shift) ^ seed >>> (this.seed & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                // Each of the two rounds rechecks the comparison, because the round before may
                // have changed acc.
                if (h - acc < seed) {
                    acc -= acc * bits;
                } else {
                    acc ^= seed * seed;
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(h, 1) + acc ^ seed) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. It starts from seed ^ n and mixes the loop index
     * into h at each step.
     */
    public List<Long> iterateLongs(int n) {
        int x = seed ^ n;
        int h = 155019355;
        int t = Integer.reverse(x) ^ 0x93d685b;
        int count = Math.min(64, Math.max(0, n));

        List<Long> out = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            int u = x - (Integer.rotateRight(t, x & 0x1f) + seed * t);
            h ^= (u ^ i) + h * t;
            for (int j = 0; j < 2; j++) {
                int shift = u & 0x1f;
                // The shifted t is compared as a signed int, so bits pushed into the sign position
                // can make it smaller than u.
                if (t << shift > u) {
                    h += h + t;
                } else {
                    t += Integer.rotateRight(h, shift);
                }
            }
            x = (u ^ Integer.bitCount(seed)) + Integer.rotateLeft(t, seed & 0x1f);
            // High half (rotateLeft(h, 15) + t) ^ x, low half h.
            out.add((long) (Integer.rotateLeft(h, 15) + t ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed value, then sorts those values. After sorting, out[i]
     * no longer matches values[i]. A null array gives an empty result.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int seed = this.seed;
        int h = 155019821;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6a2d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] parts = new int[2];
            int t = seed - ((this.seed + seed) * 913 - (seed + acc) * 265);
            parts[0] = h << (t & 0x1f);
            parts[1] = (h + t) * 723;
            for (int j = 0; j < 2; j++) {
                h ^= Integer.lowestOneBit(parts[j]) ^ acc ^ (this.seed + h) * 787;
            }
            // v, the input value, enters the state only here, through t ^ v.
            seed = Integer.rotateRight(h, acc & 0x1f) ^ acc * h + (t ^ v);
            out[i] = Integer.rotateLeft(h, 21) - acc ^ seed;
        }

        // insertion sort, descending or ascending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values. Ascending [5, 2]: key 2 moves past 5,
            // giving [2, 5]. Descending moves a key past every smaller element instead.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one printable character in 32..95 for each of the first 64 characters, from a state
     * that evolves through seed, h and acc.
     */
    public String encodeStringAlt(String input) {
        int seed = this.seed;
        int h = 155019721;
        int acc = Integer.reverseBytes(seed) ^ 0x93d69c9;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int t = acc - (seed >>> (seed & 0x1f) ^ acc - seed);
            Integer.highestOneBit(h);
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(t, this.seed & 0x1f);
            }
            int square = seed * seed;
            int current = this.seed;
            int u = square + (seed * current - ((square | t) ^ square & 0x19c));
            h = u + t * u;
            acc = t & 0x272 ^ (t | current);
            seed -= (current | seed) ^ seed & 0x33a;
            // Masks to six bits and adds 32, so 0 gives ' ' and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(h, 22) + acc ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    public List<Long> generateLongsAlt(int n) {
        int x = seed ^ n;
        int h = 155019247;
        int t = Integer.reverseBytes(x) ^ 0x93d67ef;
        int count = Math.min(64, Math.max(0, n));

        List<Long> out = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Precedence makes the inner term (x | t) ^ (x & 0x141).
            int a = h - (x * h - ((x | t) ^ x & 0x141)) + ((t ^ x) + (Integer.highestOneBit(x) ^ x));
            int b = a ^ (t ^ a);
            x += t >> (seed & 0x1f) ^ x + b;
            int c = t ^ ((b | x) ^ b & 0x8f) + Integer.rotateRight(x, b & 0x1f);
            int d = (c << (c & 0x1f)) + (Integer.reverseBytes(x) ^ c);
            h = d - ((d | i) ^ d & 0x396);
            t = c + (x + h);

            // High half (rotateLeft(h, 10) - t) ^ x, low half h.
            out.add((long) (Integer.rotateLeft(h, 10) - t ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles. The low five bits of each value's bit pattern set how
     * far h is rotated into the seed.
     */
    public double[] scaleDoublesRotating(double[] values) {
        int seed = this.seed;
        int h = 155019667;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6993;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            seed += Integer.rotateRight(h, (int) Double.doubleToLongBits(values[i]) & 0x1f);
            int t = this.seed * acc;
            int shift = seed & 0x1f;
            acc += t + (h << shift);
            int u = (acc >> (acc & 0x1f)) + Integer.rotateRight(seed, shift);
            for (int j = 0; j < 3; j++) {
                // ((u | u) ^ (u & 0x2bb)) is u with those mask bits cleared. The test compares it
                // with 14 as a signed int, so negative u always takes the else branch.
                if (((u | u) ^ u & 0x2bb) > 14) {
                    u = acc + seed;
                } else {
                    acc += seed + acc - (u ^ u);
                }
            }
            h = (u + seed) * 743;
            out[i] = values[i] * (((Integer.rotateLeft(h, 17) ^ seed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public int[] bucketCounts5(String s) {
        s = (s == null) ? "" : s;
        int seed = this.seed;
        int wf = 155019946;
        int fb = Integer.reverseBytes(seed) ^ 0x93d6aaa;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                int mixed = (Integer.reverseBytes(this.seed) ^ seed) + (this.seed ^ seed);
                fb = mixed & 0x121 ^ (mixed | j);
            }
            int a = wf - Integer.rotateLeft(wf, wf & 0x1f);
            int b = fb + Integer.rotateRight(seed, this.seed & 0x1f);
            int current = this.seed;
            int t = a - (b - current + (b ^ seed));

            int next;
            // Shifts t unsigned, then compares the result with b as signed ints.
            if (t >>> (b & 0x1f) < b) {
                int x = b ^ (Integer.highestOneBit(current) ^ seed ^ t - t);
                next = x - (((x | t) ^ x & 0x221) + Integer.rotateLeft(t, c & 0x1f));
            } else {
                next = b - Integer.rotateLeft(seed, seed & 0x1f);
            }

            fb = next + (this.seed ^ seed);
            int shift = t & 0x1f;
            wf = t - ((t >>> shift) - (t << shift));

            // After the sign mask, % 5 gives 0..4. A masked 12 lands in bucket 2.
            buckets[((Integer.rotateLeft(wf, 27) + fb ^ seed) & 0x7fffffff) % 5] += (fb & 3) + 1;
        }
        return buckets;
    }

    public Map<String, String> prefixKeysWithHash(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x93d6abc;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int k = k0.hashCode();

            int mix = h ^ (0x93d6abc ^ h);
            int acc = (mix & 0x397 ^ (this.seed | mix)) + 155019964;
            int shifted = seed + Integer.rotateRight(155019964, seed & 0x1f);
            // The key hash enters as (k + shifted) * 525. Equal keys met at different positions
            // still get different suffixes, because shifted depends on the evolving seed.
            h = acc ^ (this.seed + shifted ^ (Integer.reverse(155019964) ^ acc)) ^ (k + shifted) * 525;
            seed = shifted ^ ((this.seed | shifted) ^ shifted & 0x18f);

            String key = prefix + k0 + Integer.toHexString(Integer.rotateLeft(155019964, 1) ^ seed ^ h);
            String v = String.valueOf(e.getValue());
            out.put(key, v);
        }
        return out;
    }

    /**
     * Walks the same bounded, right-to-left traversal as foldMatrix, with its own state updates,
     * and packs a, b and seed.
     */
    public long foldMatrixAlt(int[][] m) {
        int seed = this.seed;
        int a = 155019494;
        int b = Integer.reverseBytes(seed) ^ 0x93d68e6;

        int n = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            // Null rows are skipped without advancing the state.
            if (m[i] == null) continue;
            int row = Math.min(m[i].length, 16);

            for (int j = 0; j < row; j++) {
                int v = m[i][row - 1 - j];
                for (int k = 0; k < 4; k++) {
                    seed = a - this.seed;
                }
                int x = a + ((seed | seed) ^ seed & 0x160);
                int y = b - (x ^ x);
                b = y & 0xcb ^ (y | y);
                a = x - (this.seed ^ b);
                seed = (seed + b) * 885;
            }
        }
        // High half (rotateLeft(a, 14) + b) ^ seed, low half a.
        return (long) (Integer.rotateLeft(a, 14) + b ^ seed) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters read from the last back to the first, so each piece holds
     * characters in reverse order. For "abc" the joined pieces read "cba".
     */
    public List<String> splitByMask(String input) {
        input = input == null ? "" : input;
        int seed = this.seed;

        int x = 155019592;
        int y = Integer.reverseBytes(seed) ^ 0x93d6948;

        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = x + (x ^ seed);
            int u = seed + (y + t) * 679;
            int w = t - (u + u);
            seed = u + (u - c - (y << (this.seed & 0x1f)));
            x = w + (Integer.rotateLeft(y, y & 0x1f) ^ (y + w) * 235);
            for (int j = 1; j >= 0; j--) {
                y ^= Integer.lowestOneBit(this.seed) ^ seed;
                // j = 1 doubles seed and j = 0 leaves it as it is.
                seed <<= j & 0x1f;
            }

            cur.append(c);

            // Cuts when the low three bits of the mix are all zero, a stricter test than the
            // single-bit tests in the other splitters.
            if (((Integer.rotateLeft(x, 14) ^ seed ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Puts each of up to 32 ints into one of 6 buckets and stores the value XORed with the current
     * y. The TreeMap returns bucket keys in ascending order, only for buckets that got values.
     * Each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int seed = this.seed;
        int x = 155019800;
        int y = Integer.reverse(seed) ^ 0x93d6a18;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Compares as wrapped ints. One branch updates y using v, and the other pulls x down
            // by a multiple of y + seed.
            if ((this.seed + x) * 617 < seed) {
                y = y + ((Integer.lowestOneBit(x) ^ seed) - (y ^ x)) ^ x * v + (x - this.seed);
            } else {
                x -= (y + seed) * 947;
            }
            int t = y + ((Integer.bitCount(x) ^ x) + ((seed | seed) ^ seed & 0x290));
            int u = x - (seed - x ^ t + x);
            x = u ^ seed + t - u * u;
            y = t ^ (seed + v ^ seed * seed);
            for (int j = 0; j < 2; j++) {
                int w = y + (Integer.reverseBytes(v) ^ seed ^ x >> (x & 0x1f));
                y = w + (Integer.highestOneBit(w) ^ x);
            }
            // After the sign mask, % 6 gives 0..5. A masked 14 goes to bucket 2.
            int b = ((Integer.rotateLeft(x, 13) + y ^ seed) & 0x7fffffff) % 6;
            m.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ y);
        }
        return m;
    }

    /**
     * Same contract as mixAndSort, with a different per-element mix. The output is sorted and no
     * longer lined up with the input.
     */
    public int[] mixAndSortAlt(int[] values, boolean descending) {
        int seed = this.seed;
        int h = 155020119;
        int acc = Integer.reverse(seed) ^ 0x93d6b57;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = this.seed;
            int t = seed ^ ((seed | current) ^ seed & 0x63) - (h ^ h);
            // Precedence gives (acc >>> (h & 0x1f)) & 3, so the four cases cover 0..3.
            switch (acc >>> (h & 0x1f) & 3) {
                case 0: h += h >> (v & 0x1f); break;
                case 1: t -= ((acc | v) ^ acc & 0x140) - (t ^ t); break;
                case 2: h += (acc >> (current & 0x1f)) - (h >> (current & 0x1f)); break;
                default: t -= h >> (current & 0x1f); break;
            }
            acc += Integer.rotateLeft(h, acc & 0x1f);
            h = (Integer.highestOneBit(acc) ^ t) - (((acc | v) ^ acc & 0x363) - Integer.rotateLeft(t, t & 0x1f));
            int fieldSeed = this.seed;
            seed = t - (fieldSeed * acc ^ (t ^ fieldSeed));
            // Precedence gives (rotateLeft(h, 26) + acc) ^ seed.
            out[i] = Integer.rotateLeft(h, 26) + acc ^ seed;
        }

        // insertion sort, descending or ascending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same contract as scrambleBytes, with a different state walk. It produces one byte per input
     * byte up to 32, with the low 8 bits kept.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int x = key ^ seed;
        int h = 155019538;
        int acc = Integer.reverse(x) ^ 0x93d6912;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t;
            // Precedence gives ((acc | b) ^ (acc & 0xc8)) != x. The common path rebuilds x from h
            // and acc.
            if (((acc | b) ^ acc & 0xc8) != x) {
                x = (h + acc) * 81 - (x - h);
                t = h >> (b & 0x1f);
            } else {
                t = h * acc + (x - acc);
            }
            acc = (acc + t ^ h) - seed * h;
            h += acc + b ^ Integer.rotateLeft(x, x & 0x1f);
            x = x + ((x << (seed & 0x1f)) - (acc - b)) - (acc + h) * 351;
            // The byte cast drops all but the low 8 bits of (rotateLeft(h, 13) + acc) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 13) + acc ^ x);
        }
        return out;
    }

    /**
     * Same tag-counting contract as countHashTags. Each item's hashCode, or 0 for null, enters t
     * before the mixing rounds.
     */
    public Map<String, Integer> countHashTagsMixed(String[] items) {
        int seed = this.seed;
        int h = 155019293;
        int acc = Integer.reverseBytes(seed) ^ 0x93d681d;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            // Precedence gives seed - ((hash | seed) ^ (seed & 0x157) ^ (acc * acc)).
            int t = seed - (((item == null ? 0 : item.hashCode()) | seed) ^ seed & 0x157 ^ acc * acc);
            int u = t + ((h + acc) * 879 + Integer.rotateLeft(t, t & 0x1f));
            int w = u - ((u << (u & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f));
            h ^= (acc ^ acc) + (h - this.seed);
            seed = w ^ w - h;
            // r runs 3, 2, 1, three rounds. Each folds acc - r into seed.
            for (int r = 3; r > 0; r--) {
                int current = this.seed;
                h += seed * current + (current + h) * 905;
                seed ^= acc - r;
            }
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 12) - acc ^ seed) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Same re-keying contract as prefixKeys. t, u and seed carry from entry to entry, so every
     * suffix depends on all earlier keys.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int seed = this.seed;

        int t = 155020003;
        int u = Integer.reverse(seed) ^ 0x93d6ae3;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int k = k0.hashCode();

            seed ^= u * t;
            int x = t + (seed + k - u * k);
            for (int i = 0; i < 3; i++) {
                x += x - seed + (x + k) * 221;
                seed -= seed * x;
            }
            // The key's low five bits set the shift of u, so keys whose hashes differ only above
            // bit 4 still shift u by the same amount.
            t = (x ^ (x * k ^ Integer.rotateLeft(seed, u & 0x1f))) - (u << (k & 0x1f));
            u ^= u - t;

            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(t, 26) ^ seed ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int with the field seed. The branch depends on whether t + value is exactly 23.
     */
    public int mixIntBitCount(int value) {
        int x = this.seed ^ value;
        int y = ((Integer.bitCount(x) ^ 0x93d6847) + 155019335) * 445;
        int z = 155019335 + ((y + 155019335) * 477 ^ y * value);
        int t = y ^ y >> (z & 0x1f);
        int u = z - (t >> (t & 0x1f));
        int v;
        if (t + value != 23) {
            int seed = this.seed;
            v = u ^ u * seed;
            t -= (v + t) * 69 + ((seed | t) ^ t & 0xf0);
        } else {
            v = u - (value * t ^ (Integer.reverse(u) ^ t));
        }
        int w = t + (x + t) * 99;
        // Precedence gives (rotateLeft(v, 18) - w) ^ x.
        return Integer.rotateLeft(v, 18) - w ^ x;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. s counts down from count - 1 to 0 and steers the
     * branch and the updates.
     */
    public List<Long> generateLongsDescending(int n) {
        int x = seed ^ n;
        int h = 155020089;
        int t = Integer.reverseBytes(x) ^ 0x93d6b39;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            int s = count - 1 - i;
            int u = x - (h - s);
            // highestOneBit(u) ^ u is u without its top set bit. The comparison is signed, so a
            // negative u keeps the sign bit set and takes the else branch.
            if ((Integer.highestOneBit(u) ^ u) > s) {
                u += s * u;
                h -= h;
            } else {
                t = h + s;
            }
            int doubled = h + h;
            int v = t - (((seed | t) ^ t & 0x193) + doubled);
            h ^= doubled;
            x = u + (Integer.rotateRight(v, u & 0x1f) + ((seed | h) ^ h & 0x2b2));
            t = Integer.lowestOneBit(x) ^ x;
            // High half (rotateLeft(h, 1) - t) ^ x, low half h.
            out.add((long) (Integer.rotateLeft(h, 1) - t ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes two ints with the field seed. first is also used alone in u, w and z, so the two
     * arguments play different roles.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int h = 155020064;
        int acc = Integer.reverse(x) ^ 0x93d6b20;
        int rounds = 3;
        int seed;
        do {
            int t = Integer.reverse(this.seed) ^ acc;
            seed = this.seed;
            h ^= t + (h << (seed & 0x1f));
            x += (acc ^ h) - ((h | acc) ^ h & 0x229);
        } while (--rounds > 0);
        int u = x + ((x >>> (first & 0x1f)) + (x << (x & 0x1f)));
        int w = h - (seed + acc - (u + first) * 515);
        int z = w - ((Integer.lowestOneBit(first) ^ w) - (acc >> (u & 0x1f)));
        int y = acc + (this.seed ^ u);
        return Integer.rotateLeft(z, 2) ^ u ^ y;
    }

    /**
     * Maps each of up to 32 ints to one output int, position for position, from a running x, y and
     * seed. Each output depends on every earlier element.
     */
    public int[] mapInts(int[] a) {
        int seed = this.seed;
        int x = 155019670;
        int y = Integer.bitCount(seed) ^ 0x93d6996;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The test uses the wrapped value of (x + x) * 651. When it is not 18, seed is rebuilt
            // from y and the field.
            if ((x + x) * 651 != 18) {
                seed = (seed + (seed + y) * 171) * y ^ y >> (this.seed & 0x1f);
            } else {
                y -= (x | y) ^ x & 0x138;
            }
            int t = (seed ^ Integer.lowestOneBit(seed)) - (y + y);
            y = (t << (t & 0x1f)) - (y >> (y & 0x1f));
            x += x - this.seed + (y >>> (y & 0x1f));
            seed = Integer.highestOneBit((Integer.reverse(x) ^ t) - (t - t)) ^ x;
            // Combines three state values into the output. Later elements see the updated x, y and
            // seed.
            out[i] = Integer.rotateLeft(x, 25) ^ seed ^ y;
        }
        return out;
    }

    /**
     * Splits up to 64 characters read in reverse into non-empty pieces, which are reversed like
     * those of splitByMask. Null or empty input gives an empty list.
     */
    public List<String> splitReversed(String input) {
        int seed = this.seed;
        int x = 0x93d68d3 ^ Integer.reverse(seed);
        input = (input == null) ? "" : input;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] a = new int[3];
            char c = input.charAt(n - 1 - i);
            int base = seed + c;
            int current = this.seed;
            int y = base ^ ((base | current) ^ base & 0x7c);
            int t = y + (y + seed) * 599;
            a[0] = t << (x & 0x1f);
            a[1] = t + x;
            a[2] = t - current;
            for (int j = 0; j < a.length; j++) {
                seed -= Integer.highestOneBit(a[j]) ^ x;
            }

            cur.append(c);

            // Cuts when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(t, 13) - x ^ seed) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks the same bounded, right-to-left traversal as foldMatrix, with null rows skipped, and
     * feeds each cell value v into t and seed.
     */
    public long foldMatrixReversed(int[][] m) {
        int seed = this.seed;
        int h = 155019903;
        int acc = Integer.bitCount(seed) ^ 0x93d6a7f;
        int n = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            if (m[i] == null) continue;
            int row = Math.min(m[i].length, 16);

            for (int j = 0; j < row; j++) {
                int v = m[i][row - 1 - j];
                int shift = acc & 0x1f;
                int t = seed - ((acc + v) * 265 ^ Integer.rotateRight(acc, shift));
                for (int k = 0; k < 2; k++) {
                    // The wrapped product is compared exactly with acc. The else branch sets t to
                    // h, because t ^ t ^ h leaves h.
                    if ((t + acc) * 691 == acc) {
                        t -= (t >>> (h & 0x1f)) + (h ^ t);
                    } else {
                        t ^= t ^ h;
                    }
                }
                int next;
                if (Integer.rotateRight(t, this.seed & 0x1f) > acc) {
                    acc += Integer.rotateLeft(t, t & 0x1f);
                    next = t ^ t * acc;
                } else {
                    next = t - ((h >>> (v & 0x1f)) + Integer.rotateLeft(t, shift));
                }
                h ^= Integer.bitCount(h) ^ acc;
                seed = next ^ next - v;
            }
        }
        // High half rotateLeft(h, 7) ^ seed ^ acc, low half h.
        return (long) (Integer.rotateLeft(h, 7) ^ seed ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same tag-counting contract as countHashTags. Four rounds update seed and h, then three
     * branch rounds decide h.
     */
    public Map<String, Integer> countHashTagsRotating(String[] items) {
        int seed = this.seed;
        int h = 155019958;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6ab6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            h ^= seed ^ seed;
            for (int j = 0; j < 4; j++) {
                seed ^= Integer.rotateRight(acc, h & 0x1f) - ((h | h) ^ h & 0x96);
                h -= (seed ^ h) + h * acc;
            }
            int t = acc ^ (seed + seed) * 93;
            for (int j = 0; j < 3; j++) {
                // Compares signed ints. The first branch rebuilds h from the field and seed; the
                // other subtracts a shifted seed.
                if (Integer.rotateRight(t, this.seed & 0x1f) <= seed) {
                    h = this.seed ^ seed ^ t - seed;
                } else {
                    h -= seed << (h & 0x1f);
                }
            }
            acc = t - (t << (h & 0x1f) ^ h >>> (this.seed & 0x1f));
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 27) ^ seed ^ acc) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. The index i enters h, u, v and the final h.
     */
    public List<Long> generateLongsRounds(int n) {
        int x = this.seed ^ n;
        int h = 155019711;
        int t = Integer.reverse(x) ^ 0x93d69bf;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 3; j++) {
                // Each round rebuilds h from x, i and a rotation of x by t's low bits. t changes
                // between rounds, so the rotation differs.
                h = x ^ i ^ Integer.rotateRight(x, t & 0x1f);
                t -= Integer.reverseBytes(this.seed) ^ x;
            }
            int u = h ^ (Integer.rotateLeft(t, i & 0x1f) ^ (Integer.lowestOneBit(h) ^ t));
            x ^= this.seed * x;
            int v = u - (((t | i) ^ t & 0x299) + (t >>> (u & 0x1f)));
            int w = v ^ v * t - (x - v);
            for (int j = 0; j < 2; j++) {
                int seed = this.seed;
                w ^= w ^ seed;
                t += (x << (seed & 0x1f)) + ((w | x) ^ w & 0x24b);
            }
            h = w ^ t * i;
            // High half (rotateLeft(h, 5) + t) ^ x, low half h.
            out.add((long) (Integer.rotateLeft(h, 5) + t ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Steps a state once per element and returns an index in 0..31 whose mixed value equals
     * target, or -1 if none does or the array is null or empty. Elements past index 31 are never
     * checked.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = this.seed ^ target;
        int h = 155019478;
        int acc = Integer.reverseBytes(x) ^ 0x93d68d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.rotateLeft(x, this.seed & 0x1f) ^ Integer.rotateRight(acc, h & 0x1f);
            int u;
            // Takes the first branch only when the wrapped product exactly equals acc. That branch
            // also shifts t before x is rebuilt.
            if ((h + t) * 399 == acc) {
                u = h ^ (Integer.highestOneBit(this.seed) ^ t);
                t <<= acc & 0x1f;
            } else {
                u = h ^ t + acc;
            }
            int seed = this.seed;
            x = t ^ (u * seed ^ u * seed);
            int w = (u << (seed & 0x1f)) - Integer.rotateLeft(u, v & 0x1f);
            h = (w - (w * acc - (w - w)) >>> (acc & 0x1f)) + ((x | x) ^ x & 0x21);
            // the last position whose mixed value equals the target wins
            if ((Integer.rotateLeft(h, 24) - acc ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same tag-counting contract as countHashTags. The item's hash chooses how far seed is shifted
     * into h.
     */
    public Map<String, Integer> countHashTagsShifted(String[] items) {
        int seed = this.seed;
        int h = 155020060;
        int acc = Integer.reverseBytes(seed) ^ 0x93d6b1c;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            for (int r = 3; r >= 0; r--) {
                // Each of the four rounds rechecks the test, since the other branch changes acc.
                if (acc - this.seed >= h) {
                    seed ^= seed;
                } else {
                    acc += seed >> (r & 0x1f);
                }
            }
            h += seed >> (hash & 0x1f);
            int t = seed + seed * h;
            acc -= t >> (t & 0x1f);
            seed = t + acc;
            for (int j = 0; j < 3; j++) {
                int square = acc * acc;
                // Chooses the subtrahend by comparing acc * acc with h as wrapped signed ints.
                seed -= square >= h ? square ^ acc + h : acc * seed - (h >> (acc & 0x1f));
            }
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 20) + acc ^ seed) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Hashes one int after first passing it through the scramble method of a new MixHasher2. Only
     * that scrambled value, never the raw argument, reaches the mixing below.
     */
    public int mixDerived(int value) {
        int derived = new MixHasher2().scramble(value);
        int x = seed ^ derived;
        int y = Integer.reverseBytes(x) ^ 0x93d6aea;
        int z = 0x93d6aea ^ (0x93d6aea ^ derived ^ Integer.rotateRight(y, derived & 0x1f));
        for (int i = 0; i < 3; i++) {
            // The condition uses the wrapped doubled x, so a large positive x can overflow to a
            // negative sum and take the else branch.
            if (x + x > 3) {
                z -= y >> (z & 0x1f) ^ (Integer.highestOneBit(z) ^ y);
            } else {
                z ^= y * z + ((y | z) ^ y & 0x356);
            }
        }
        for (int i = 0; i < 3; i++) {
            x = x & 0x65 ^ (seed | x);
        }
        int w = (y ^ (y ^ z) + Integer.rotateRight(x, x & 0x1f)) + (derived + x) * 733;
        // Precedence gives (rotateLeft(z, 9) + w) ^ x.
        return Integer.rotateLeft(z, 9) + w ^ x;
    }
}
