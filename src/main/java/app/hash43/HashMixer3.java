/*
 * Derives scrambled numbers, byte arrays, string chunkings, counted or rekeyed maps and bucket
 * groupings from caller input. Each method seeds a few local int registers from the public state
 * field, and often from the input, then steps them through fixed shift, rotate, multiply and xor
 * rounds per element and reads its output off the registers. No method assigns state and all
 * working values are locals, so for one state value the same arguments give the same results and
 * the methods can be called in any order. Null inputs count as empty; counts and strings are
 * capped at 64, arrays at 32, and the two map-rekeying methods walk every entry.
 */
package app.hash43;

import app.hash101.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    /**
     * Seed read by the methods below; it is public and mutable, so results change whenever a
     * caller changes it.
     */
    public int state = 315344;
    /**
     * Set once by the constructor; being final it cannot change afterwards.
     */
    public final long salt;

    public HashMixer3() {
        salt = 831533111L;
    }

    /** Generate nums using internal state as seed + input. */
    public List<Long> generateLongs(int n) {
        int acc = state ^ n;
        int count = Integer.bitCount(acc);
        int key = 831533859;
        int mask = count ^ 0x31903323;
        List<Long> out = new ArrayList<Long>();
        // Clamps the element count to 0..64: n = -5 yields an empty list, n = 100 yields 64 longs,
        // and exactly L longs are added.
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // The rotation amount is the low 5 bits of state, 0..31, and is the same on every
            // iteration because state is not changed here.
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            int cur = state;
            int step = rotated + (mask ^ cur);
            Integer.lowestOneBit(cur);
            // Each pass computes step - (key + step), which is -key in wrapping arithmetic, so
            // step leaves the loop equal to -key.
            for (int r = 0; r < 2; r++) {
                step -= key + step;
            }
            int shift = mask & 0x1f;
            acc = step - (key + i ^ key >>> shift) + ((state | mask) ^ shift);
            key = Integer.rotateLeft(acc, i & 0x1f) - (Integer.reverse(state) ^ mask);
            // Masking with 3 gives 0..3, so exactly one of the numbered cases runs per element.
            int pick = (Integer.bitCount(mask) ^ key) & 3;
            switch (pick) {
                case 0:
                    mask += Integer.bitCount(i) ^ mask;
                    break;
                case 1:
                    acc += Integer.rotateRight(acc, acc & 0x1f) + (acc << (key & 0x1f));
                    break;
                case 2:
                    acc -= Integer.reverse(key) ^ key;
                    break;
                case 3:
                    acc -= (acc >> (state & 0x1f)) - (acc + i) * 369;
                    break;
                default:
                    mask ^= key + mask;
                    break;
            }
            // The high word is (rotateLeft(key, 19) - mask) ^ acc, since subtraction binds before
            // xor; the low word is key masked to 32 unsigned bits so its sign does not spill
            // upward, e.g. key = -1 contributes 0x00000000FFFFFFFF.
            out.add(((long) (Integer.rotateLeft(key, 19) - mask ^ acc) << 32) ^ (key & 0xffffffffL));
        }
        return out;
    }

    /** Mixes two ints through a gcd-style remainder loop. */
    public long gcdMix(int x, int y) {
        int seed = x ^ y ^ state;
        int count = Integer.bitCount(seed);
        int key = 831533500;
        int mask = count ^ 0x319031bc;
        int c = seed - x - (mask + 831533500);
        for (int i = 0; i < 3; i++) c = Integer.highestOneBit(state) ^ mask;
        if ((c + 831533500) * 245 == 1) {
            key = 831533500 + (831533500 >> (c & 0x1f));
        } else {
            mask ^= Integer.rotateLeft(831533500, mask & 0x1f);
        }
        int d = key - (Integer.rotateLeft(c, key & 0x1f) ^ c * mask);
        int e = c - (d ^ mask);
        int g = mask - ((e | d) ^ e & 0x2d2 ^ mask >> (state & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of e plus 1 makes ax at least 1; bx is built the same way, so the
        // loop starts from two positive values and ends.
        long ax = Math.abs((long) x) + (e & 0xff) + 1L;
        long bx = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's remainder loop leaves gcd(ax, bx) in ax: for ax = 13, bx = 19 the pairs go (19,
        // 13), (13, 6), (6, 1), (1, 0), so 1 enters the final mix.
        while (bx != 0) {
            long t = ax % bx;
            ax = bx;
            bx = t;
        }
        // The int expression on the right is sign-extended to long, so a negative mix sets all 32
        // high bits of the result.
        return ax ^ (e ^ Integer.rotateLeft(d, 14) - g);
    }

    /** Split a string into chunks at state-driven positions. */
    public String[] splitChunks(String s) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int c = 831534062;
        int b = rev ^ 0x319033ee;
        // Null becomes an empty string, which yields an empty array; only the first 64 characters
        // are read.
        if (s == null) s = "";
        int N = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char ch = s.charAt(i);
            int t = c - (b - c - ((c | c) ^ c & 0x20f));
            int steps = 4;
            while (steps-- > 0) {
                // t * a wraps, so this compares the overflowed product with t; four passes run per
                // character.
                if (t * a < t) {
                    t ^= (state ^ a) + (a - t);
                } else {
                    b = Integer.rotateLeft(t, b & 0x1f);
                }
            }
            if (a * a == 5) {
                c = ((b | a) ^ b & 0x372) + (Integer.reverseBytes(a) ^ a);
                a -= b << (state & 0x1f) ^ ((c | c) ^ c & 0x316);
            } else {
                c = b * b;
            }
            int u = b + (((a | b) ^ a & 0x38e) - b * ch);
            b = u ^ u << (ch & 0x1f);
            cur.append(ch);
            // When bit 2 of the mix is clear, the characters gathered so far, including the
            // current one, close a chunk, so no chunk is ever empty.
            int make = (Integer.rotateLeft(c, 19) ^ a ^ b) & 4;
            if (make == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any tail left after the last cut becomes the final chunk, so joining the chunks gives
        // back the first min(length, 64) characters.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Folds up to 32 longs, last to first, into one long. */
    public long foldLongs(long[] data) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int c = 831533652;
        int b = rev ^ 0x31903254;
        // Null counts as zero elements, and then the result is built from the initial registers
        // alone; longer arrays are cut to their first 32 entries.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the kept entries from last to first: with n = 3 the order is
            // data[2], data[1], data[0].
            long v = data[n - 1 - i];
            // Folds 64 bits to 32 by xoring the halves: v = 0x0000000100000002 gives 0x100000003,
            // which the int cast turns into 3.
            int fold = (int) (v ^ v >>> 32);
            int u = (a | c) ^ a & 0x1f0 ^ (c ^ c);
            b = u + ((c + u) * 39 - ((a | fold) ^ a & 0x70));
            // b - b is zero, so this branch runs only when c is zero or negative.
            if (b - b >= c) {
                int k = c + (b - fold);
                c = k & 0x39b ^ (k | b);
            } else {
                b ^= (b >> (a & 0x1f)) - ((a | a) ^ a & 0x257);
            }
            c ^= a + b - (fold + b);
        }
        return ((long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
    }

    /** Generate a printable string from the reversed input using internal state. */
    public String scrambleString(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 831533508;
        int d = rev ^ 0x319031c4;
        if (s == null) s = "";
        // The output has min(length, 64) characters, one per input character; null gives an empty
        // string.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end backwards, so for "abc" the first output character
            // comes from 'c'.
            char ch = s.charAt(n - 1 - i);
            for (int k = 3; k >= 0; k--) {
                int shift = a & 0x1f;
                // Four passes with k = 3 down to 0; k only feeds the else branch.
                if (c << shift < d) {
                    d = Integer.rotateRight(a, shift) - (c + c);
                } else {
                    c ^= a - k;
                }
            }
            int tmp = c << (a & 0x1f) ^ a << (ch & 0x1f);
            int j = 3;
            do {
                tmp -= tmp + d + (Integer.reverse(a) ^ a);
                d = (tmp << (j & 0x1f)) - (d & 0x273 ^ (d | tmp));
            } while (--j > 0);
            // Xoring d with itself clears it, so the character below depends on c and a only, and
            // the next character starts with d = 0.
            d ^= d;
            c = tmp - (Integer.reverseBytes(tmp) ^ a);
            // maps into the printable range 32..95
            char o = (char) (((Integer.rotateLeft(c, 5) - d ^ a) & 0x3f) + 32);
            // Low six bits of 0 give ' ' and 63 give '_'.
            out.append(o);
        }
        return out.toString();
    }

    /**
     * Mixes x with state and with the value from HashMixer10.mixInt(x).
     */
    public int mixInt(int x) {
        int[] vals = new int[4];
        // A new HashMixer10 is created on every call; its mixInt(x) result is used as seed
        // material here and again in the final expression.
        int twisted = new HashMixer10().mixInt(x);
        int seed = state ^ twisted;
        int y = Integer.reverse(seed) ^ 0x319030ee;
        int z = seed + ((seed | seed) ^ seed & 0x35b);
        int w = y - (Integer.highestOneBit(z) ^ 0x319030ee);
        int rot = 831533294 * z;
        vals[0] = w * twisted;
        vals[1] = rot + rot;
        vals[2] = rot * z;
        vals[3] = Integer.reverse(rot) ^ rot;
        int k = 0;
        // Folds the four words into rot in index order, each step also feeding the current rot
        // back in.
        while (k < 4) {
            rot -= (vals[k] + z) * 319 + (state + rot) * 207;
            k++;
        }
        int idx = rot + (Integer.highestOneBit(state) ^ z);
        // Subtraction binds before xor, so the final ^ z applies to the whole difference.
        return Integer.rotateLeft(idx, 5) - (w + ((twisted | z) ^ z & 0x10 ^ (w + idx) * 741)) ^ z;
    }

    /**
     * Maps one int to another through state-seeded rounds, a two-bit case choice and a four-pass
     * additive loop.
     */
    public int scrambleInt(int x) {
        int seed = state ^ x;
        int z = Integer.reverse(seed) ^ 0x319030f2;
        int key = 831533298;
        int y = seed + ((z ^ x) + (seed ^ 0x319030f2));
        int v = y - (Integer.rotateLeft(y, 18) ^ 831533298 - z);
        int w = v & 0x88 ^ (v | 0x319030f2);
        // Two bits of the mix pick one of four adjustments; case 1 replaces w with a fixed value,
        // so from then on w no longer carries x.
        int m = (Integer.reverseBytes(w) ^ z) & 3;
        switch (m) {
            case 0:
                w ^= 1663066596;
                break;
            case 1:
                w = 831533104;
                break;
            case 2:
                key = 831533298 - (w - w - (state + 831533298));
                break;
            case 3:
                z ^= ((0x319030f2 | x) ^ 0x72) - (w + w);
                break;
            default:
                w ^= Integer.rotateLeft(w, state & 0x1f);
                break;
        }
        int r = key - (Integer.highestOneBit(z) ^ key ^ (Integer.lowestOneBit(x) ^ w));
        Integer.lowestOneBit(r);
        Integer.highestOneBit(x);
        int k = 0;
        // Neither w nor state changes inside the loop, so r ends as its start value plus four
        // times the same rotation of w, wrapped.
        while (k < 4) {
            r += Integer.rotateLeft(w, state & 0x1f);
            k++;
        }
        // Subtraction binds before xor: the result is (rotateLeft(r, 21) - z) ^ w.
        return Integer.rotateLeft(r, 21) - z ^ w;
    }

    /** Group ints into buckets by mod 9 with stable mixing. */
    public Map<Integer, List<Integer>> bucketByModNine(int[] arr) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int b = 831533930;
        int c = rev ^ 0x3190336a;
        // Null or empty input gives an empty map; at most the first 32 values are grouped.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in the order each is first hit, not in numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = 4;
            // Runs four times with t = 4, 3, 2, 1; t sets the shift applied to b.
            do {
                a ^= a - v;
                b -= Integer.rotateLeft(c, a & 0x1f) ^ b << (t & 0x1f);
            } while (--t > 0);
            int part = c ^ ((b | b) ^ b & 0x8a ^ (b ^ a));
            int q = a ^ (part + part) * 447 + (a + v) * 947;
            int r = part - (Integer.reverse(q) ^ part);
            if ((r ^ v) != 7) {
                a = (q ^ q * r) + ((state + r) * 511 ^ (b + r) * 301);
            } else {
                a = q - (r - state ^ b + v);
            }
            c = r ^ Integer.rotateRight(r, a & 0x1f) ^ a * v;
            // Clearing the sign bit keeps the remainder in 0..8: a mix of -1 becomes 2147483647,
            // which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(b, 7) + c ^ a) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores v ^ c rather than v; the list sizes add up to the number of values read.
            list.add(v ^ c);
        }
        return map;
    }

    /** Generate nums using internal state as seed + input. */
    public int[] transformInts(int[] arr) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 831533560;
        int d = rev ^ 0x319031f8;
        // Output length is min(length, 32); null gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Three rounds of the same update, each starting from the d left by the previous one.
            for (int t = 0; t < 3; t++) {
                d = (d + state) * 849 ^ (c + c) * 117;
            }
            int e = c + (a + d ^ (c ^ v));
            int f = e - ((v + e) * 813 ^ (Integer.highestOneBit(d) ^ e));
            // a += d - a leaves a equal to d, wraparound included.
            a += d - a;
            int cur = state;
            int twice = a + a;
            d ^= (a >> (cur & 0x1f)) - twice * 29;
            if (twice <= a) {
                c = f + (f * a ^ twice * 363);
                a = d >> (a & 0x1f) ^ (Integer.bitCount(d) ^ a);
            } else {
                c = f - ((f + a) * 579 + (cur + f) * 93);
            }
            // Subtraction binds before xor: (rotateLeft(c, 13) - d) ^ a.
            out[i] = Integer.rotateLeft(c, 13) - d ^ a;
        }
        return out;
    }

    /** Generate nums using internal state as seed + input. */
    public int[] transformIntsAlt(int[] arr) {
        int a = state;
        int count = Integer.bitCount(a);
        int c = 831533498;
        int b = count ^ 0x319031ba;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = a - (b - c);
            int cur = state;
            c += x >> (cur & 0x1f);
            a = x - (c >>> (cur & 0x1f));
            int k = b ^ a + v - ((cur | b) ^ b & 0x3c2);
            int kk = 1;
            // kk-- > 0 admits a single pass, and inside it kk is already 0, so the test asks
            // whether the rotated a is nonzero.
            while (kk-- > 0) {
                if (Integer.rotateRight(a, c & 0x1f) != kk) {
                    a = a + v ^ (k + a) * 549;
                } else {
                    a -= c + c - (a + a);
                }
            }
            // The last term uses Integer.reverseBytes(1), which is 0x01000000 (16777216), xored
            // with a.
            b = (k ^ Integer.rotateLeft(c, v & 0x1f) - ((c | c) ^ c & 0x303))
                    - (Integer.rotateLeft(a, state & 0x1f) - (Integer.reverse(v) ^ a))
                    - (Integer.reverseBytes(1) ^ a);
            out[i] = Integer.rotateLeft(c, 10) + b ^ a;
        }
        return out;
    }

    /** Generate nums using internal state as seed + input. */
    public List<Long> generateLongsAlt(int n) {
        int a = state ^ n;
        int count = Integer.bitCount(a);
        int c = 831533123;
        int b = count ^ 0x31903043;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64; negative n yields an empty list.
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            int base = state;
            a = (a + base) * 669;
            b ^= b + b - Integer.rotateRight(a, i & 0x1f);
            c = c + c * base + (a + a) * 189;
            int j = 4;
            // Four passes with j = 4, 3, 2, 1, each adding j into b.
            do {
                b = Integer.rotateLeft(b, c & 0x1f) + (Integer.highestOneBit(state) ^ a) + j
                        + ((state | c) ^ c & 0x53);
            } while (--j > 0);
            // High word is (rotateLeft(c, 23) - b) ^ a; the low word is c taken as 32 unsigned
            // bits.
            out.add(((long) (Integer.rotateLeft(c, 23) - b ^ a) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /** Mix a byte buffer. */
    public byte[] mixBytes(byte[] arr, int waveOffset) {
        int a = waveOffset ^ state;
        int c = 0x319033d1 ^ Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed: 0xFF arrives as -1, so v & 0x1f is 31 and subtracting v adds 1.
            byte v = arr[i];
            // Multiplication binds before &, so idx is the low two bits of (state + a) * 41;
            // values 2 and 3 both take the default arm.
            int idx = (state + a) * 41 & 3;
            switch (idx) {
                case 0:
                    c += c - v;
                    break;
                case 1:
                    Integer.highestOneBit(v);
                    break;
                default:
                    a ^= Integer.lowestOneBit(c);
                    break;
            }
            int x = Integer.rotateLeft(c, v & 0x1f) - (c + a) * 861;
            // a - a is zero and x does not change in the loop, so all three passes subtract the
            // same amount from c.
            for (int k = 0; k < 3; k++) {
                c -= a - a + (Integer.highestOneBit(x) ^ x);
            }
            int y = a ^ c - v;
            a = y + (x >> (y & 0x1f));
            // The cast keeps the low 8 bits of the mix; the output has one byte for each of the
            // first min(length, 32) input bytes.
            out[i] = (byte) (Integer.rotateLeft(x - (c + c), 24) ^ a ^ c);
        }
        return out;
    }

    /** Copy a map, extending each key with the prefix and a state-derived hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> map, String pfx) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int d = 831533580;
        int c = rev ^ 0x3190320c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map and a null prefix counts as empty; unlike the array
        // methods, there is no entry cap.
        if (map == null)
            return out;
        if (pfx == null)
            pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and prefixes
            // like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mix;
            if (d - state >= d) {
                c ^= Integer.highestOneBit(h) ^ c;
                d = Integer.rotateRight(a, d & 0x1f);
                mix = (c | c) ^ c & 0x27a;
            } else {
                mix = c - h;
            }
            int t = d + mix;
            d = t + Integer.rotateRight(t, state & 0x1f);
            int w = a - (a >>> (state & 0x1f));
            // Two passes; each clears d's lowest set bit, e.g. d = 12 becomes 8 then 0, and w
            // keeps only the last pass's value.
            for (int j = 0; j < 2; j++) {
                w = (d + c) * 461;
                d ^= Integer.lowestOneBit(d);
            }
            a = (w & 0x2e5 ^ (w | d)) + (w + d);
            // New key is prefix, original key and the tag in unsigned lowercase hex (-1 gives
            // "ffffffff"); if two entries produce the same text the later value replaces the
            // earlier, and null values become "null".
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(d, 11) - c ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Split a string into chunks at state-driven positions. */
    public List<String> splitString(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 831533275;
        int c = rev ^ 0x319030db;
        // Null becomes an empty string and yields an empty list; only the first 64 characters are
        // read.
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Three passes; k enters only the comparison and the reversed value in the else
                // arm.
                if ((Integer.reverse(b) ^ c) != k) {
                    c += Integer.rotateRight(a, c & 0x1f) - (a >> (a & 0x1f));
                } else {
                    b ^= Integer.reverse(k) ^ b;
                }
            }
            int prod = a * ch;
            for (int k = 0; k < 2; k++) {
                c = c * b ^ b - b;
            }
            int w = prod - (b + (Integer.bitCount(state) ^ c) - c);
            b = Integer.rotateRight(a, state & 0x1f) + Integer.rotateRight(w, ch & 0x1f);
            cur.append(ch);
            // A clear bit 1 closes the chunk after the current character, so each chunk has at
            // least one character.
            int cut = (Integer.rotateLeft(b, 10) - c ^ a) & 2;
            if (cut == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The leftover tail becomes the last chunk, and this list is returned directly rather than
        // as an array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Counts strings under keys of trimmed text plus a state-driven hex tag, reading at most 32
     * entries; the tag uses the string's hash and registers carried over from earlier entries, so
     * equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = state;
        int rev = Integer.reverse(a);
        int d = 831534061;
        int c = rev ^ 0x319033ed;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null entries hash as 0 and are counted under the empty-string prefix.
            int h = (s == null) ? 0 : s.hashCode();
            // Two low bits select the update; value 3 takes the default arm.
            int k = ((d | c) ^ d & 0x299) & 3;
            switch (k) {
                case 0:
                    c = (a ^ h) - (c + a) * 731;
                    break;
                case 1:
                    d -= (c | h) ^ c & 0x32a;
                    break;
                case 2:
                    a ^= (state + a) * 661 + Integer.rotateRight(d, d & 0x1f);
                    break;
                default:
                    a ^= (a ^ a) - Integer.rotateRight(a, c & 0x1f);
                    break;
            }
            int pos = h & 0x1f;
            c -= d + d + (c >>> pos);
            d = (d ^ d) + (c + a) * 743 - (state + c) * 597;
            a -= d * a - (d ^ c);
            // c + c == c holds only when c is zero, so the first branch runs just for c = 0.
            if (c + c == c) {
                c = c - a - (d - d);
                d ^= (a >>> pos) - (c + a);
            } else {
                a = (a | d) ^ d & 0x1e5 ^ (a + a) * 267;
            }
            String safe = (s == null) ? "" : s.trim();
            int low5 = Integer.rotateLeft(d, 14) ^ a ^ c;
            // The tag is low5 & 0x1f in hex, one or two characters: 10 gives "a", 26 gives "1a".
            String key = safe + Integer.toHexString(low5 & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1 and a repeated one goes up by 1, so the counts sum to the
            // number of entries read.
            map.put(key, (prev == null) ? (1) : (prev + 1));
        }
        return map;
    }

    /** Generate nums using internal state as seed + input. */
    public List<Long> generateHashes(int n) {
        int a = state ^ n;
        int rev = Integer.reverse(a);
        int c = 831533350;
        int b = rev ^ 0x31903126;
        List<Long> out = new ArrayList<Long>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // Subtraction binds before &, so the selector is (b - a) & 3, one of four arms per
            // element.
            switch (b - a & 3) {
                case 0:
                    a += state * b ^ c * c;
                    break;
                case 1:
                    c ^= (c ^ c) + (c + b);
                    break;
                case 2:
                    b ^= c >> (b & 0x1f);
                    break;
                default:
                    a += (b + c) * 51 ^ (c - a);
                    break;
            }
            int ref = c + (a << (b & 0x1f));
            // The index enters the stream here through the byte-reversed i in the rotation amount.
            int r = Integer.rotateLeft(ref, (a ^ Integer.reverseBytes(i)) & 0x1f);
            c = ref - (Integer.bitCount(ref) ^ r ^ (ref + b) * 503);
            a = r + ((b >> (c & 0x1f)) + (r + c) * 893);
            // High word is (rotateLeft(c, 22) + b) ^ a; the low word is c as 32 unsigned bits.
            out.add(((long) (Integer.rotateLeft(c, 22) + b ^ a) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /** Group ints into buckets by mod 12 with stable mixing. */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] arr) {
        int a = state;
        int count = Integer.bitCount(a);
        int c = 831534035;
        int b = count ^ 0x319033d3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a += Integer.lowestOneBit(c) ^ a;
            int w = b ^ (a << (v & 0x1f)) + b * v;
            for (int t = 0; t < 4; t++) {
                a -= (state | w) ^ w & 0x1a8 ^ w * w;
            }
            // Only when this masked pattern equals exactly 11 does c change instead of w.
            if (((a | w) ^ a & 0xab) != 11) {
                w = w ^ ((w | v) ^ w & 0x285 ^ w * c) ^ state;
            } else {
                c -= w ^ c ^ w << (c & 0x1f);
            }
            b = w + (((c | w) ^ c & 0x291) + (Integer.reverse(c) ^ c));
            int pos = (Integer.rotateLeft(c, 28) ^ a ^ b) & 0x7fffffff;
            // pos has its sign bit cleared, so the bucket is 0..11; e.g. pos 2147483647 gives 7.
            int bucket = pos % 12;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            // Stores v ^ b rather than v.
            lst.add(v ^ b);
        }
        return map;
    }

    /** Generate values from the state, then selection sort them with optional descending order. */
    public int[] selectionSort(int[] arr, boolean desc) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int c = 831533489;
        int b = rev ^ 0x319031b1;
        // Output length follows the input, capped at 32; the first loop fills it with
        // state-derived values and the second loop sorts them.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = b ^ (Integer.lowestOneBit(b) ^ a);
            int or = a | c;
            a -= or ^ c & 0x203 ^ (a & 0x2a0 ^ or);
            b = x - (a - x + x * x);
            c -= ((c | b) ^ c & 0x2a9) - a * c;
            for (int k = 0; k < 3; k++) {
                c = c & 0x195 ^ (c | b);
            }
            int k = 2;
            // Two passes, with k = 2 then 1.
            do {
                if ((c + k) * 933 >= k) {
                    c = a - b;
                } else {
                    a ^= Integer.rotateRight(b, b & 0x1f);
                }
            } while (--k > 0);
            int next = Integer.rotateLeft(c, 15) + b ^ a;
            out[i] = next;
        }
        // Selection sort: for each slot i, find the smallest value in i..n-1 (largest with desc)
        // and swap it in; strict comparisons keep the first of equal values. Ascending [3, 1, 2]
        // becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean upd = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (upd)
                    best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Generate nums using internal state as seed + input. */
    public List<Long> generateSequence(int n) {
        int a = state ^ n;
        int b = Integer.reverse(a) ^ 0x31903153;
        List<Long> out = new ArrayList<Long>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // The shifted constant depends only on state, so x is the same on every iteration,
            // while dyn drops by 1 per index.
            int x = 831533395 << (state & 0x1f);
            int dyn = 831533395 - i;
            int s = a + (x ^ dyn);
            b *= b;
            int u = 4;
            while (u-- > 0) {
                s ^= b - b;
            }
            // + binds before &, so the selector is the low two bits of 2s.
            switch (s + s & 3) {
                case 0:
                    s ^= state + b;
                    break;
                case 1:
                    b = Integer.rotateLeft(s, i & 0x1f) + Integer.rotateRight(s, b & 0x1f);
                    break;
                default:
                    s += s * 831533395;
            }
            a = s - (dyn - (s >>> (i & 0x1f))) - -1969750016;
            int high = Integer.rotateLeft(831533395, 4) + b;
            // The low word is the same fixed constant in every element; only the high word, high ^
            // a, varies.
            out.add(((long) (high ^ a) << 32) ^ (831533395 & 0xffffffffL));
        }
        return out;
    }

    /** Generate nums using internal state as seed + input. */
    public List<Long> generateTrail(int n) {
        int a = state ^ n;
        int count = Integer.bitCount(a);
        int c = 831533150;
        int b = count ^ 0x3190305e;
        List<Long> out = new ArrayList<Long>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // cnt counts down from L - 1 to 0: for n = 3 it takes 2, 1, 0, and it drives both the
            // branch and the shift der.
            int cnt = L - 1 - i;
            int shift = c & 0x1f;
            for (int k = 0; k < 3; k++) {
                a += Integer.reverse(c) ^ c;
            }
            int d;
            if ((Integer.reverseBytes(cnt) ^ a) > cnt) {
                a -= c + a;
                d = a ^ c;
            } else {
                d = ((c | b) ^ c & 0x15a) - (b + cnt) * 641;
            }
            a -= d;
            int rot = Integer.rotateRight(c, shift);
            int m = rot + (rot * b ^ (Integer.reverse(a) ^ rot));
            int der = cnt & 0x1f;
            // der is cnt & 0x1f, so for the last element (cnt = 0) c becomes m + m.
            c = Integer.rotateLeft(m, der) + (m >> der);
            out.add(((long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /** Mix a byte buffer. */
    public byte[] scrambleBytes(byte[] arr, int waveOffset) {
        int a = waveOffset ^ state;
        int count = Integer.bitCount(a);
        int d = 831533820;
        int c = count ^ 0x319032fc;
        // Null gives an empty array; at most 32 bytes are mixed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int cur = state;
            int t = c + v;
            int u = d - cur - t * 463;
            int w = u + (t + (v + u) * 265);
            d = w - (cur + a - (c - w));
            c = a - d - (d - c);
            // Two passes; the first branch sets a to state, because a ^ state ^ a cancels a.
            int k = 2;
            do {
                if (((a | d) ^ a & 0x68) != c) {
                    a ^= state ^ a;
                } else {
                    c = (c + state) * 401;
                }
            } while (--k > 0);
            // The cast keeps the low 8 bits of (rotateLeft(d, 13) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(d, 13) + c ^ a);
        }
        return out;
    }

    /** Split a string into segments at state-driven positions. */
    public List<String> splitSegments(String s) {
        int a = state;
        int count = Integer.bitCount(a);
        int b = 831534107;
        int c = count ^ 0x3190341b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c - (Integer.reverse(a) ^ c);
            // Two bits of b ^ a choose the update; case 1 sets a to -b.
            int mode = (b ^ a) & 3;
            switch (mode) {
                case 0:
                    t = t & 0x18 ^ (state | t);
                    break;
                case 1:
                    a -= a + b;
                    break;
                case 2:
                    b -= (Integer.highestOneBit(ch) ^ b) - Integer.rotateLeft(t, t & 0x1f);
                    break;
                default:
                    a += a - ch;
                    break;
            }
            a ^= a - b - (t + ch) * 901;
            int p = b - (state + b ^ (b + t) * 277);
            int k = 0;
            // Two passes; a ^= p ^ a sets a to p each time, and t picks up its own bit count and
            // the new a.
            while (k < 2) {
                a ^= p ^ a;
                t ^= Integer.bitCount(t) ^ a;
                k++;
            }
            c = t - t * p;
            b = p ^ p * p;
            cur.append(ch);
            int mask = 7;
            // A cut happens when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(b, 10) - c ^ a) & mask) == 0) {
                segs.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Counts up to 32 strings under their trimmed text plus a hex tag 0..31 taken from registers
     * that carry over from one entry to the next.
     */
    public Map<String, Integer> countSegments(String[] arr) {
        int a = state;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int c = 831534052;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int base = a + state;
            int x = (h + base) * 141 + ((c | base) ^ c & 0x3ad);
            a = x + (Integer.rotateRight(x, base & 0x1f) - (x - state));
            int k = 3;
            do {
                // The test does not involve a, so for k = 3, 2, 1 it is decided by state, base and
                // k alone.
                if ((state + base) * 327 != k) {
                    a += c >>> (c & 0x1f);
                } else {
                    a -= c + a + a * c;
                }
            } while (--k > 0);
            c ^= Integer.lowestOneBit(a);
            int rot = base + (base + a - Integer.rotateLeft(base, a & 0x1f));
            String pfx = (s == null) ? "" : s.trim();
            // Subtraction and addition bind before xor; the masked tag prints as one or two hex
            // characters.
            String key = pfx + Integer.toHexString((a ^ Integer.rotateLeft(c, 19) + rot) & 0x1f);
            Integer prev = map.get(key);
            int nVal = (prev == null) ? 1 : (prev + 1);
            map.put(key, nVal);
        }
        return map;
    }

    /** Flatten input(s) and tokenize. */
    public String[] tokenizeChunks(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 831533965;
        int c = rev ^ 0x3190338d;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c -= (a >> (b & 0x1f)) + (a + a);
            int t;
            // Multiplication binds before &, giving one of the four numbered cases; case 1 leaves
            // c as it is.
            switch ((b + a) * 953 & 3) {
                case 0:
                    // t = b ^ c followed by c = t ^ c leaves c equal to b; case 3 likewise sets c
                    // to the highest set bit of b.
                    t = b ^ c;
                    c = t ^ c;
                    break;
                case 1:
                    break;
                case 2:
                    c += a ^ Integer.highestOneBit(state);
                    break;
                case 3:
                    t = Integer.highestOneBit(b) ^ c;
                    c = t ^ c;
                    break;
                default:
                    b -= c * ch;
                    break;
            }
            int mix = (c + c) * 529;
            int kk = 0;
            // Four passes; each either xors b with c shifted by state's low bits or resets b to
            // (state ^ c) + mix * mix, depending on whether b - kk equals mix.
            while (kk < 4) {
                if (b - kk == mix) {
                    b ^= c >>> (state & 0x1f);
                } else {
                    b = (state ^ c) + mix * mix;
                }
                kk++;
            }
            a = mix ^ (c ^ mix);
            b -= Integer.rotateRight(b, a & 0x1f) + (a ^ ch);
            cur.append(ch);
            int q = Integer.rotateLeft(b, 18) - c ^ a;
            // An even q closes the chunk after the current character.
            if ((q & 1) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies every entry, without a cap, under a new key built from the prefix, the original key
     * and a hex tag that depends on the key's hash and the running a; null keys and values become
     * "null".
     */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int a = state;
        int c = Integer.reverse(a) ^ 0x31903315;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // c ^ (reverseBytes(constant) ^ c) cancels c, so x is the same byte-reversed constant
            // for every entry.
            int x = c ^ (Integer.reverseBytes(831533845) ^ c);
            int off = x - (831533845 + x - ((state | a) ^ a & 0x2a4));
            // Runs once with j = 1, so the test is off >>> (a & 0x1f) > 0; when the shift is
            // nonzero the result is non-negative and the test asks whether it is nonzero.
            for (int j = 1; j > 0; j--) {
                if (off >>> (a & 0x1f) > j - 1) {
                    a ^= 831533845 * h;
                } else {
                    a += j + 831533844 ^ a * a;
                }
            }
            c = (0x31903315 | a) ^ 0x314;
            // If two entries produce the same key text, the later value replaces the earlier one.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(831533845, 15) + c ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Generate nums using internal state as seed + input. */
    public List<Long> generateMix(int n) {
        int a = state ^ n;
        int rev = Integer.reverseBytes(a);
        int b = 831533360;
        int c = rev ^ 0x31903130;
        List<Long> out = new ArrayList<Long>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // low is the lowest set bit of b: clearing that bit and subtracting leaves only it,
            // e.g. b = 12 gives 4, and b = 0 gives 0.
            int low = b - (Integer.lowestOneBit(b) ^ b);
            c ^= low - low;
            int shift = a & 0x1f;
            b = low << (low & 0x1f) ^ Integer.rotateLeft(a, shift);
            int t = a + (b - c + Integer.rotateLeft(a, shift));
            a = t - (t << (t & 0x1f) ^ t >>> (b & 0x1f));
            int k = 3;
            // Three passes; c = u - (u - b) sets c to b each time, so c equals b after the loop.
            while (k-- > 0) {
                int u = c ^ a + a + (a + i) * 759;
                c = u - (u - b);
            }
            // Here the low word comes from b, not c, as 32 unsigned bits.
            out.add(((long) (Integer.rotateLeft(b, 7) - c ^ a) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /** Generate nums using internal state as seed + input. */
    public int[] mixInts(int[] arr) {
        int a = state;
        int count = Integer.bitCount(a);
        int c = 831533454;
        int b = count ^ 0x3190318e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = a ^ b >>> (b & 0x1f);
            int sq = c - c * c;
            int t = b + (sq - m);
            int u = t ^ ((t + sq) * 651 ^ (m ^ v));
            // + binds before ^ and m ^ m is zero, so a becomes m ^ (state + u).
            a = m ^ (m ^ m ^ state + u);
            int w = sq ^ (a ^ u);
            b = (u + a) * 731;
            // The product wraps, so this branch can be taken for positive as well as negative v.
            if ((w + v) * 335 < v) {
                a -= Integer.bitCount(v) ^ w;
                c = w - (state + a) * 273;
            } else {
                c = w + (Integer.bitCount(a) ^ w);
            }
            out[i] = Integer.rotateLeft(c, 15) - b ^ a;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex tag 0..31; the tag comes from b and
     * state only, carried across entries.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int c = 831533416;
        int b = rev ^ 0x31903168;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int k = 0;
            while (k < 3) {
                if ((Integer.highestOneBit(state) ^ b) < 1) {
                    b = c * c - (b >>> (c & 0x1f));
                } else {
                    a += (a ^ k) + state * b;
                }
                k++;
            }
            // a -= a sets a to zero, so the tag below comes from b and c alone.
            a -= a;
            Integer.rotateRight(b, c & 0x1f);
            Integer.reverseBytes(c);
            // c becomes state + b, dropping the previous c.
            c = state + b;
            String pfx = (s == null) ? "" : s.trim();
            String key = pfx + Integer.toHexString((Integer.rotateLeft(c, 20) + b ^ a) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? (1) : (prev + 1));
        }
        return map;
    }

    /** Generate nums using internal state as seed + input. */
    public long[] cumulativeHash(int[] arr) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int d = 831533645;
        int c = rev ^ 0x3190324d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // d ^ (d ^ d) is just d.
            int x = d ^ (d ^ d);
            int y;
            if (state * x == 25) {
                y = a >>> (a & 0x1f);
                x += Integer.rotateLeft(x, x & 0x1f) ^ a * x;
            } else {
                y = c ^ ((c | v) ^ c & 0x1e9);
            }
            c = y ^ x * a + Integer.rotateRight(y, state & 0x1f);
            a ^= a ^ a ^ (Integer.lowestOneBit(a) ^ x);
            d = x ^ (Integer.highestOneBit(c) ^ c);
            int j = 3;
            do {
                int cur = state;
                if (d * cur <= c) {
                    c = d - d - (a >>> (v & 0x1f));
                } else {
                    c += cur ^ d;
                }
            } while (--j > 0);
            // acc xors in one word per element, so out[i] is the xor of words 0..i: with words w0
            // and w1, out[0] = w0 and out[1] = w0 ^ w1.
            acc ^= ((long) (Integer.rotateLeft(d, 30) + c ^ a) << 32) ^ (d & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex tag 0..31 from registers carried
     * across entries; each entry adds 1 to its key.
     */
    public Map<String, Integer> countKeyed(String[] arr) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 831533279;
        int c = rev ^ 0x319030df;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int[] tmp = new int[2];
            int x = c ^ Integer.rotateRight(b, state & 0x1f);
            int cur = state;
            int d = x ^ (cur + x ^ x + cur);
            tmp[0] = (d | a) ^ d & 0x3c0;
            tmp[1] = Integer.rotateLeft(a, a & 0x1f);
            // b absorbs both tmp words in order, each step also subtracting a - b.
            for (int idx = 0; idx < 2; idx++) {
                b = ((tmp[idx] | d) ^ d & 0x11c) - (a - b);
            }
            a += (b + a) * 517;
            b -= Integer.bitCount(state) ^ d;
            c = (d | b) ^ b & 0x176;
            String safe = (s == null) ? "" : s.trim();
            String key = safe + Integer.toHexString((Integer.rotateLeft(b, 2) + c ^ a) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? (1) : (prev + 1));
        }
        return map;
    }

    /** Group ints into buckets by mod 16 with stable mixing. */
    public Map<Integer, List<Integer>> bucketByModSixteen(int[] arr) {
        int a = state;
        int count = Integer.bitCount(a);
        int b = 831533131;
        int c = count ^ 0x3190304b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap returns buckets in ascending numeric order, unlike the LinkedHashMap used by the
        // other bucketing methods.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(c, state & 0x1f);
            Integer.rotateRight(a, c & 0x1f);
            int k = 3;
            // Three passes, each subtracting c - state from b.
            do {
                b -= c - state;
                k--;
            } while (k > 0);
            c += a - v + b * c;
            int cur = state;
            int x = a ^ b * cur;
            a = x + (x - cur);
            int j = 1;
            while (j-- > 0) {
                if ((c + c) * 493 < a) {
                    b ^= (Integer.bitCount(c) ^ c) + (a + v);
                } else {
                    a -= state ^ a ^ b - c;
                }
            }
            int pos = Integer.rotateLeft(b, 23) ^ a ^ c;
            // With the sign bit cleared, the remainder is 0..15 and equals the low four bits of
            // pos.
            int bucket = (pos & 0x7fffffff) % 16;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            // Stores v ^ c rather than v; list sizes sum to the number of values read.
            lst.add(v ^ c);
        }
        return map;
    }

    /**
     * Maps one int through a state-seeded rotation of a fixed constant, a four-pass branch loop
     * and a final reversal mix.
     */
    public int mixValue(int x) {
        int seed = state ^ x;
        int b = seed ^ Integer.rotateLeft(831533992,
                (Integer.reverseBytes(seed) ^ 0x319033a8 ^ seed * seed - Integer.rotateRight(seed, 8)) & 0x1f);
        int c = ((state | b) ^ b & 0x3bd) + (b + b);
        // Four passes with j = 4..1; c is fixed inside the loop, so only b's changes move the
        // rotation test.
        for (int j = 4; j > 0; j--) {
            int shift = c & 0x1f;
            if (Integer.rotateLeft(b, shift) < 14) {
                b += (831533992 >>> shift) + (c - x);
            } else {
                b ^= (j + 831533991) * 661;
            }
        }
        int h = (0x319033a8 | b) ^ 0xa8 ^ (state + b) * 703 ^ b;
        int m = Integer.reverse(c) ^ 0x319033a8 ^ (c ^ Integer.reverse(h));
        // + binds before ^, so h is xored with the sum of the rotated constant and m.
        return h ^ Integer.rotateLeft(831533992, 7) + m;
    }

    /**
     * Maps one int through three rounds on c, then a branch that updates either a or b before the
     * final rotation.
     */
    public int mixWord(int x) {
        int a = state ^ x;
        int count = Integer.bitCount(a);
        int c = 831533743;
        int b = count ^ 0x319032af;
        int j = 3;
        int shift;
        // b is not changed inside the loop, so shift is the same on every pass and still holds it
        // for the test after the loop.
        do {
            shift = b & 0x1f;
            int p;
            int q;
            if (a >>> shift == c) {
                p = c ^ b;
                q = (a | b) ^ a & 0x34d;
            } else {
                p = Integer.rotateLeft(a, c & 0x1f);
                q = c ^ a;
            }
            c ^= p + q;
        } while (--j > 0);
        int m2 = c ^ a - c + (b + state);
        if (m2 >>> shift != a) {
            int r = Integer.reverseBytes(state) ^ b;
            a = r - a * state - state * b;
        } else {
            b = b + a - (m2 >> (x & 0x1f));
        }
        int m3 = m2 + (b - state);
        return Integer.rotateLeft(m3 + ((b + state) * 961 + ((b | m3) ^ b & 0x187)) + (Integer.lowestOneBit(state) ^ a)
                - (x * b - (b >>> (a & 0x1f))), 5) - b ^ a;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex tag 0..31 from registers carried
     * across entries.
     */
    public Map<String, Integer> countEntries(String[] arr) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int b = 831533181;
        int c = rev ^ 0x3190307d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // Only when c ^ b is exactly 27 does a change here; otherwise c is multiplied by a.
            if ((c ^ b) == 27) {
                a = (a ^ (a + a) * 679) + c * c;
            } else {
                c *= a;
            }
            a -= b + c + (a ^ c);
            int j = 4;
            // Four passes, each setting b to b ^ (b - state).
            do {
                b ^= b - state;
                j--;
            } while (j > 0);
            b += Integer.reverse(b) ^ a;
            c += a << (b & 0x1f);
            String pfx = (s == null) ? "" : s.trim();
            int h2 = Integer.rotateLeft(b, 17) - c ^ a;
            String key = pfx + Integer.toHexString(h2 & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? (1) : (prev + 1));
        }
        return map;
    }

    /** Generate nums using internal state as seed + input. */
    public List<Long> generateStream(int n) {
        int a = state ^ n;
        int rev = Integer.reverse(a);
        int c = 831533917;
        int b = rev ^ 0x3190335d;
        List<Long> out = new ArrayList<Long>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // The selector keeps two bits of a mixed with i; values 2 and 3 both take the default
            // arm.
            switch (((a | i) ^ a & 0x342) & 3) {
                case 0:
                    a += c * c;
                    break;
                case 1:
                    a += Integer.rotateRight(a, state & 0x1f) ^ (b ^ a);
                    break;
                default:
                    b -= Integer.bitCount(b) ^ c ^ ((b | a) ^ b & 0x2b4);
                    break;
            }
            for (int k = 0; k < 3; k++) {
                // Each of three passes xors c with one of two values, chosen by whether b <<
                // (state & 0x1f) equals k.
                c ^= b << (state & 0x1f) == k ? (c | b) ^ c & 0x1a3 : Integer.rotateLeft(c, c & 0x1f);
            }
            int cur = state;
            int t = c + cur ^ b * cur;
            // a doubles, wrapping on overflow.
            a += a;
            int u = t + ((b + t) * 161 + ((cur | a) ^ a & 0x3bf));
            c = u ^ ((b | a) ^ b & 0x28c) + (u ^ i);
            // High word is (rotateLeft(c, 18) - b) ^ a; the low word is c as 32 unsigned bits.
            out.add(((long) (Integer.rotateLeft(c, 18) - b ^ a) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /** Generate nums using internal state as seed + input. */
    public int[] accumulateInts(int[] arr) {
        int a = state;
        int count = Integer.bitCount(a);
        int b = 831533867;
        int c = count ^ 0x3190332b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b = b + (state + c) * 91 - (Integer.reverse(c) ^ c);
            c = c + (c << (b & 0x1f)) - (state + a) * 545;
            int t = 3;
            do {
                // reverseBytes(c) ^ a differs from a exactly when c is nonzero, so the first arm
                // runs whenever c != 0; the other arm subtracts b ^ b, which is zero.
                if ((Integer.reverseBytes(c) ^ a) != a) {
                    b += Integer.rotateRight(c, v & 0x1f);
                } else {
                    a -= b ^ b;
                }
                t--;
            } while (t > 0);
            int seed = Integer.rotateLeft(b, 13) ^ a;
            // Each output is rotateLeft(b, 13) ^ a ^ c, one per input value up to 32.
            out[i] = seed ^ c;
        }
        return out;
    }

    /**
     * Maps one int through four rounds on b and c, then folds in bit reversals and a state-shifted
     * term.
     */
    public int finalizeMix(int x) {
        int seed = x ^ state;
        int c = Integer.reverse(seed) ^ 0x3190311b;
        int rot = c & 0x1f;
        int b = seed ^ Integer.rotateLeft(831533339, rot);
        int arms = 831533339 + (831533339 >>> rot);
        int k = 4;
        do {
            int cur = state;
            c -= b >> (cur & 0x1f) ^ (c ^ cur);
            b = (arms + c) * 819 ^ cur + c;
            k--;
        } while (k > 0);
        int a = c + (Integer.reverse(c) ^ b);
        int m = a + (a << (state & 0x1f));
        // m - m is zero, so the rotated term is arms rotated left by 26; + binds before ^.
        return b + (Integer.reverse(b) ^ m) ^ Integer.rotateLeft(arms ^ m - m, 26) ^ m;
    }

    /** Generate nums using internal state as seed + input. */
    public int[] histogramChars(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 831533420;
        int b = rev ^ 0x3190316c;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        // Seven bins; null or empty input returns them all zero, and only the first 64 characters
        // are counted.
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int cur = state;
            int t = a + (c + cur);
            c -= t + c ^ (t ^ c);
            a = t * c;
            int u = b + (Integer.reverseBytes(cur) ^ b);
            b = u - (Integer.reverse(ch) ^ u ^ u - state);
            Integer.rotateLeft(c, ch & 0x1f);
            Integer.rotateRight(b, b & 0x1f);
            for (int p = 0; p < 4; p++) {
                a += a - state;
            }
            // Clearing the sign bit keeps idx in 0..6: a mix of -1 becomes 2147483647, which falls
            // in bin 1.
            int idx = ((Integer.rotateLeft(c, 15) - b ^ a) & 0x7fffffff) % 7;
            // Each character adds 1 to 4 to one bin, so the bins sum to between n and 4n.
            hist[idx] += (b & 3) + 1;
        }
        return hist;
    }
}
