/*
 * Turns strings, ints, longs, byte arrays, doubles and int matrices into scrambled ints, longs,
 * strings, byte arrays, histograms, chunk lists and bucket maps through 32-bit wrapping
 * arithmetic, rotations, byte and bit reversals and bit counts. Each method starts from the seed
 * field, its own arguments and a constant of its own, then folds the input in one element at a
 * time. Working values live in locals and no method writes seed, so calls may come in any order,
 * but every result changes whenever seed changes. Strings are capped at 64 chars, arrays at 32
 * elements, matrices at 16 by 16 and counts are clamped to 0..64, while null inputs behave as
 * empty.
 */
package app.hash60;

import hashing.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final class whose methods depend only on their arguments and the current seed, apart from
 * hashInt, which also runs a HashMixer2 that it creates on each call.
 */
public final class IntMixer {

    /**
     * Read by every method, often several times per step; it is public and mutable, so callers who
     * need repeatable output must keep it at one value for as long as they compare results.
     */
    public int seed = 428771;
    /**
     * Final, so the value assigned in the constructor is fixed for the life of the instance.
     */
    public final long key;

    public IntMixer() {
        key = 978692658L;
    }

    /**
     * Weighs the first 64 chars of s, taken last to first, into eight buckets; each char adds its
     * weight to one bucket, so the array holds weights rather than plain occurrence counts.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = 978692859;
        int c = Integer.reverseBytes(a) ^ 0x3a55aafb;
        // A null string is treated as empty, which skips the loop and returns eight zeros.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i reads the capped prefix backwards: for "abc" the chars arrive as
            // c, b, a.
            char ch = s.charAt(len - 1 - i);
            int op = (a ^ a) & 3;
            if (op != 0) {
                if (op != 1) {
                    a -= op != 2 ? seed ^ a : b * a;
                } else {
                    c -= c + a;
                }
            } else {
                c += Integer.rotateLeft(b, c & 31);
            }
            int base = seed;
            int t0 = a + base - (c ^ b ^ ch);
            a = ((a ^ (b ^ t0 ^ b - base)) + t0) * 733;
            c = t0 - (t0 + t0) * 281;
            b = a - base;
            // Clearing the sign bit keeps the remainder on the next line in 0..7, because Java's %
            // keeps the sign of the dividend: -13 % 8 is -5, which would be an invalid index.
            int idx = (Integer.rotateLeft(b, 20) + c ^ a) & 0x7fffffff;
            int bucket = idx % 8;
            // Each char adds between 1 and 4, so the eight slots always sum to between len and 4 *
            // len; "abc" gives a total from 3 to 12.
            counts[bucket] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one packed long per step, its length clamped to 0..64 by n, so a negative n gives
     * an empty list and 100 gives 64 entries.
     */
    public List<Long> mixLongs(int n) {
        int b = seed ^ n;
        int a = 978692721;
        int c = Integer.reverseBytes(b) ^ 0x3a55aa71;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            c = Integer.rotateLeft(a, c & 31) - ((b | b) ^ b & 0x30d);
            int shift = i & 31;
            int op = Integer.rotateRight(b, shift) & 3;
            if (op != 0) {
                if (op != 2) {
                    if (op == 3) {
                        c = b - i;
                    }
                } else {
                    b += c >>> (a & 31) ^ Integer.rotateLeft(b, b & 31);
                }
            } else {
                c += b ^ c;
            }
            a = (seed + c) * 267 + ((c | c) ^ c & 0x336);
            Integer.rotateLeft(b - (Integer.rotateRight(b, shift) - (seed + c)), shift);
            // Four squaring rounds stir a with c before each output is packed.
            for (int r = 0; r < 4; r++) {
                a -= a * a + ((a | c) ^ a & 0x203);
            }
            b = c >> (c & 31);
            // Precedence gives ((rotl(a,24) - c) ^ b) shifted into the upper 32 bits, XORed with a
            // masked to its unsigned low word; without the mask a negative a would sign-extend and
            // flip every upper bit.
            out.add((long) (Integer.rotateLeft(a, 24) - c ^ b) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, last to first, to one printable output char, so the output
     * length always equals min(s.length(), 64).
     */
    public String scrambleString(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 978692921;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rot = Integer.rotateRight(b, seed & 31);
            // Only the bit count of ch enters here; the char's own value enters later through the
            // rotation amount and the subtraction that updates a.
            int t0 = a - ((Integer.bitCount(ch) ^ a) - (rot + b) * 581);
            // These four passes leave rot and t0 as they stand after the last pass; each pass
            // reads seed, b and t0 and rewrites both.
            for (int r = 0; r < 4; r++) {
                rot = (seed + b) * 21 - (t0 ^ t0);
                t0 = Integer.rotateRight(b, rot & 31);
            }
            for (int r = 0; r < 3; r++) {
                b ^= b - rot - (b ^ b);
            }
            int t1 = rot * b;
            int t2 = rot + (Integer.rotateRight(t1, ch & 31) ^ rot + ch);
            a = t1 - (((t1 | t1) ^ t1 & 0x1fa) - (b - ch));
            // Masking with 0x3F and adding ' ' keeps every output char within 0x20..0x5F, i.e.
            // space through underscore.
            sb.append((char) (' ' + ((Integer.rotateLeft(b, 10) - t2 ^ a) & 0x3F)));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(bytes.length, 32) mixed bytes; the input array is only read, and
     * k is folded in with seed by XOR.
     */
    public byte[] mixBytes(byte[] bytes, int k) {
        int a = k ^ seed;
        int x = 978692940;
        int b = Integer.bitCount(a) ^ 0x3a55ab4c;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // bv is signed, so a byte of 0xFF takes part in the arithmetic as -1, not 255.
            byte bv = bytes[i];
            // Parsed as x ^ (bv + b), since addition binds tighter than XOR.
            int x0 = x ^ bv + b;
            a = a ^ bv ^ Integer.bitCount(b);
            x = x0 + (b - seed ^ x0 * b);
            for (int j = 0; j < 3; j++) {
                x += Integer.bitCount(x) ^ x;
                a += seed * a + ((b | x) ^ b & 0x13);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 25) + b ^ a);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; for null or empty input it returns the packing of the
     * starting values of a, b and c.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = 978693001;
        int c = Integer.reverse(a) ^ 0x3a55ab89;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // XORing the high half onto the low half lets both 32-bit halves of each element
            // affect the state.
            int lo = (int) (v ^ (v >>> 32));
            for (int r = 0; r < 2; r++) {
                b ^= c - c;
                a >>>= seed & 31;
            }
            int t0 = c + (Integer.rotateLeft(c, 31 & lo) + b * b);
            c = t0 ^ a - t0 + (Integer.highestOneBit(t0) ^ t0);
            int base = seed;
            int t1 = a ^ ((c | base) ^ c & 0x252);
            b ^= (t1 | t1) ^ t1 & 0x24b;
            a = t1 - (base * t1 + (b ^ b));
        }
        // Packs the mixed word into the upper half and b, masked against sign extension, into the
        // lower half.
        return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 ints into keys 0..5 of a LinkedHashMap, which keeps keys in the order each
     * bucket first received a value.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int s = seed;
        int x = 978692693;
        int y = Integer.bitCount(s) ^ 0x3a55aa55;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // x and y advance from seed and the loop position only; val never enters them, so a
            // given seed and array length always give the same bucket sequence.
            int a0 = x - (y >> (x & 31));
            x = y + s ^ y + y - ((a0 ^ Integer.bitCount(a0)) + (seed + y) * 219 + s) * 245
                    ^ (Integer.bitCount(s) ^ s);
            Integer.rotateRight(s, seed & 31);
            for (int k = 0; k < 3; k++) {
                y -= seed ^ x;
            }
            // Masking the sign bit before % 6 keeps the key in 0..5.
            int h = ((Integer.rotateLeft(x, 20) ^ s ^ y) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(h);
            // Lists are created lazily, so only buckets that received at least one value appear in
            // the map.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(h, bucket);
            }
            // The stored value is val ^ y, not the input itself; recovering val needs the same y
            // for that position.
            bucket.add(val ^ y);
        }
        return buckets;
    }

    /**
     * Mixes a single int with seed through fixed setup steps, four conditional rounds and a final
     * rotation.
     */
    public int mixInt(int n) {
        int a = seed ^ n;
        Integer.bitCount(a);
        int b = seed ^ a;
        int e = 978693245;
        int c = a + 978693245;
        int t = b ^ c * 39;
        int d = a + ((Integer.highestOneBit(978693245) ^ a) + c);
        int f = t ^ (978693245 >>> (t & 31) ^ t + n);

        int rounds = 4;
        do {
            // The signed shift of f is compared with d; the branch taken decides whether f or e
            // absorbs the round.
            if (f >> (e & 31) < d) {
                f += (f | n) ^ f & 0x321 ^ ((d | e) ^ d & 0x264);
            } else {
                e ^= f - rounds;
            }
            // The do-while runs exactly four times, with rounds going 4, 3, 2, 1.
            --rounds;
        } while (rounds > 0);

        return Integer.rotateLeft((e | e) ^ e & 0x328 ^ e, 23) - (f - (n ^ d)) ^ d;
    }

    /**
     * Returns min(64, max(0, seedArg)) packed longs, so the argument is both the list length and
     * part of the starting state.
     */
    public List<Long> generateLongSequence(int seedArg) {
        int a = seed ^ seedArg;
        int c = 978693226;
        int b = Integer.reverse(a) ^ 0x3a55ac6a;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seedArg));
        for (int i = 0; i < iters; i++) {
            // v0 counts down: with iters = 3 it takes 2, 1, 0.
            int v0 = (iters - 1 - i);
            int t0 = b - (a * b);
            int t1 = t0 - (((a | t0) ^ (a & 0x18D)) - (t0 * v0));
            // Signed comparison of c - seed with 17 picks whether c is rebuilt or t1 is adjusted.
            if (c - seed < 0x11) {
                int t2 = c + (Integer.highestOneBit(v0) ^ a ^ (seed + t1) * 0x7F);
                c = t2 + (t2 + t2);
            } else {
                t1 -= (c ^ c) - (c - t1);
            }
            int t3 = c + (a + a);
            b = t1 + (a + t1 ^ (Integer.lowestOneBit(t1) ^ t3));
            // Multiplying by an odd constant and masking with 3 yields 0..3, so the switch picks
            // exactly one of its four cases each step.
            int mod = (t3 + v0) * 0x2AD & 3;
            switch (mod) {
                case 0:
                    b = (a | a) ^ (a & 0x3BA);
                    break;
                case 1:
                    t3 += t3 - b - ((v0 | t3) ^ (t3 & 0x2C4));
                    break;
                case 2:
                    a = b + a - (a * v0);
                    break;
                case 3:
                    a = a - ((b + a) * 0x315);
                    break;
            }
            c = t3 + (seed * b ^ b * b);
            // Upper word is (rotl(c,13) + b) ^ a; lower word is c masked as unsigned.
            long item = (long) (Integer.rotateLeft(c, 13) + b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
            out.add(item);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read last to first, into consecutive pieces whose boundaries come
     * from the mixed state, not from the characters.
     */
    public List<String> splitIntoChunks(String s) {
        int a = seed;
        int c = 978693322;
        int b = Integer.reverse(a) ^ 0x3a55acca;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = seed;
            a += a + a - (c - base);
            c ^= Integer.rotateLeft(c, base & 31) + (Integer.bitCount(seed) ^ c);
            Integer.rotateLeft(b, seed & 31);
            Integer.lowestOneBit(b);
            Integer.rotateRight(c, c & 31);
            for (int j = 0; j < 3; j++) {
                a += Integer.reverse(c) ^ c;
            }
            int sh = b & 31;
            b += Integer.rotateRight(c, sh) - (b >> sh);
            // The char is appended before the split test, so every emitted chunk holds at least
            // one char.
            cur.append(ch);
            // A split happens when bit 1 of the mixed value is clear; the chunk just built is
            // emitted and a fresh builder started.
            if (((Integer.rotateLeft(c, 23) - b ^ a) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail, so joining all chunks gives the capped prefix reversed; for "abc" a
        // result could be ["cb", "a"].
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Runs n through a freshly built HashMixer2 first, then mixes that result with seed and fixed
     * constants.
     */
    public int hashInt(int n) {
        HashMixer2 m = new HashMixer2();
        int t1 = m.mixInt(n);
        int a = seed ^ t1;
        int b = Integer.bitCount(a) ^ 0x3A55AC46;
        int d = a ^ (Integer.highestOneBit(t1) ^ 0x3A55AC46);
        int c = b - ((Integer.reverse(seed) ^ b) - (b - t1));
        int op = d - d & 3;
        if (op != 0) {
            if (op != 1) {
                d -= 0x3A55AC46 ^ c;
            }
        } else {
            d += c * d + (c ^ 0x3A55AC46);
        }
        // Shifting left by seed & 31 can push bits of d out of the word.
        int v = d - d + (d << (seed & 31));
        return d ^ Integer.rotateLeft(Integer.reverse(978693190) ^ v, 5) + v;
    }

    /**
     * Emits min(64, max(0, n)) packed longs; negative n gives an empty list.
     */
    public List<Long> generateMixedLongs(int n) {
        int a = seed ^ n;
        int c = 978693507;
        int b = Integer.reverse(a) ^ 0x3A55AD83;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int sh = i & 31;
            a += Integer.rotateLeft(a, sh);
            int t1 = a * i;
            c -= (b << (a & 31)) + t1;
            if ((a ^ a) != c) {
                int base = seed;
                c = a + base ^ a * a;
                a ^= (base + b) * 853 - (a >>> sh);
            } else {
                b -= t1 - (a >> (c & 31));
            }
            b -= ((seed | b) ^ b & 0xed) - (Integer.reverse(b) ^ c);
            // Inner do-while runs four times per output, each time choosing between updating c or
            // b.
            int inner = 4;
            do {
                int base = seed;
                // b * base wraps on overflow, so this signed comparison can go either way for
                // large values.
                if (b * base < b) {
                    c = (c & 0x28F ^ (c | c)) - (a >>> sh);
                } else {
                    b -= Integer.highestOneBit(base) ^ b;
                }
                --inner;
            } while (inner > 0);
            // Upper word is rotl(c,6) ^ a ^ b; lower word is c masked as unsigned.
            out.add((long) (Integer.rotateLeft(c, 6) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading elements first to last.
     */
    public long foldLongsAlt(long[] arr) {
        int s = seed;
        int a = 978693211;
        int b = Integer.reverse(s) ^ 0x3a55ac5b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));

            int w0 = a + (s ^ s);
            int w1 = w0 + (w0 ^ w0);
            // s is compared with w1 as signed ints to choose between the two formulas for s2.
            int s2 = Integer.rotateLeft(s, 0) >= w1 ? (s + b) * 551 + (seed ^ w1) : s ^ (seed ^ b);
            b ^= b >> (b & 31);
            s = s2 + ((b << (b & 31)) + (w1 + s2));

            if ((Integer.reverseBytes(b) ^ b) >= 5) {
                s -= Integer.rotateLeft(b, s & 31);
                // lo enters the state only here; when the else branch runs, that element's value
                // does not change a.
                a = w1 + lo * s;
            } else {
                a = w1 - ((w1 | b) ^ w1 & 0x390);
            }
        }
        return (long) (Integer.rotateLeft(a, 24) + b ^ s) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Places up to 32 ints into keys 0..9 of a TreeMap, so iteration yields keys in ascending
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
        Integer.bitCount(seed);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int a = 978693622;
        for (int i = 0; i < len; i++) {
            // Reads the first 32 elements from last to first: with 40 elements, indices 31 down to
            // 0 are used and 32..39 are ignored.
            int v = arr[len - 1 - i];
            int s = seed;
            int t0 = (a + s) * 0x193;
            int t1 = t0 & 31;
            int seedTerm = t0 << t1;
            int aa = a + seedTerm;
            int bb = (t0 | v) ^ (t0 & 0x3CB);
            // Odd multiplier then & 3 gives 0..3, so one of the four numbered cases runs.
            int mod = (bb + s) * 0x291 & 3;
            switch (mod) {
                case 0:
                    bb -= t0 * aa;
                    break;
                case 1:
                    aa ^= (aa ^ v) + Integer.rotateLeft(aa, t1);
                    break;
                case 2:
                    aa -= aa + aa - (aa ^ v);
                    break;
                case 3:
                    bb += Integer.reverseBytes(s) ^ bb ^ t0 - t0;
                    break;
                default:
                    t0 ^= (aa | v) ^ (aa & 0x358);
                    break;
            }
            a = aa ^ (Integer.rotateRight(bb, t0 & 31) ^ t0 + aa);
            // Sign bit cleared before % 10 so the key stays in 0..9.
            int val = ((Integer.rotateLeft(a, 23) ^ t0 ^ bb) & 0x7fffffff) % 10;

            List<Integer> bin = map.get(val);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(val, bin);
            }
            // Each bin stores v ^ bb, not the original value.
            bin.add(v ^ bb);
        }
        return map;
    }

    /**
     * Returns a scaled copy of up to 32 doubles, each multiplied by a factor drawn from the mixed
     * state.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = 0x3A55AB81 ^ Integer.bitCount(a);
        int c = 978692993;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // doubleToLongBits maps every NaN to one canonical pattern, so all NaNs mix the same;
            // lo keeps the low 32 bits of the pattern.
            long bits = Double.doubleToLongBits(arr[i]);
            int lo = (int) bits;
            // Two passes with j = 2 then j = 1.
            for (int j = 2; j > 0; j--) {
                if ((a ^ j) < a) {
                    c += Integer.rotateRight(b, c & 31);
                } else {
                    a += ((a | j) ^ (a & 0x257)) - b * j;
                }
            }
            b = b - (b ^ lo);
            switch ((b ^ lo) & 3) {
                case 0:
                    a = Integer.rotateRight(b, lo & 31);
                    break;
                case 1:
                    c ^= c + lo;
                    break;
                case 2:
                    c ^= Integer.reverse(lo);
                    c += Integer.rotateLeft(a, lo & 31);
                    break;
                case 3:
                    int l3 = (((a | b) ^ (a & 0x3B8)) + (b - c));
                    c += l3;
                    break;
                default:
                    a -= Integer.rotateRight(a, lo & 31) ^ c * lo;
                    break;
            }
            int t = a + (lo + c ^ c * a);
            a = t + (c - b ^ c + t);

            int aux = (Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7F;
            // aux + 1 lies in 1..128 and the divisor is at least 1, so there is no division by
            // zero; casting b to double before abs avoids Math.abs(Integer.MIN_VALUE) staying
            // negative. Signs, zeros and NaN carry through; e.g. 2.0 with aux 3 and b -1 gives 2 *
            // 4 / 2 = 4.0.
            out[i] = arr[i] * (aux + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes, in order, into a new array; k is combined with seed by XOR.
     */
    public byte[] mixBytesReverse(byte[] bytes, int k) {
        int a = k ^ seed;
        int c = 978692943;
        int b = Integer.reverse(a) ^ 0x3A55AB4F;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = bytes[i];
            for (int j = 0; j < 2; j++) {
                c = Integer.rotateRight(a, a & 31);
            }
            int t0 = c ^ b * c;
            int t1 = Integer.bitCount(seed) ^ b;
            int s = seed;
            int c0 = a - (t1 ^ t0 - s);
            // The step's case depends on seed and b; only case 0 brings the input byte bv into the
            // state.
            switch ((s + b) * 567 & 3) {
                case 0:
                    b = c0 ^ bv;
                    break;
                case 1:
                    t0 -= (t0 + b) * 427 + b * b;
                    break;
                case 2:
                    t0 -= c0 ^ b;
                    break;
                case 3:
                    b = Integer.rotateLeft(c0, b & 31);
                    break;
                default:
                    b -= Integer.reverse(b) ^ b;
                    break;
            }
            c = t0 + seed * b;
            a = c0 + (b - b ^ c * c0);
            // The cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(c, 5) - b ^ a);
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 columns into one long; a null row counts as having no
     * columns.
     */
    public long foldMatrix(int[][] mat) {
        int a = seed;
        int b = 978692681;
        int c = Integer.bitCount(a) ^ 0x3A55AA49;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = mat[i] == null ? 0 : Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Within each row the first 16 columns are read right to left.
                int val = mat[i][cols - 1 - j];

                int t0 = a + (a * a - (a << (c & 31)));
                int k = 1;
                // The post-decrement makes the body run once, with k already 0 inside it.
                while (k-- > 0) {
                    if (Integer.rotateRight(t0, k & 31) >= k) {
                        t0 = (c ^ b) - ((b | val) ^ b & 0x1f8);
                    } else {
                        c -= Integer.bitCount(b) ^ b;
                    }
                }
                c ^= (c | c) ^ c & 0x217;
                for (int r = 0; r < 2; r++) {
                    t0 -= seed + b;
                }

                a = ((t0 + b) * 0x67);
                b ^= ((seed | c) ^ (c & 0x1E6)) - (a + c);
            }
        }

        // Upper word is (rotl(b,20) - c) ^ a; lower word is b masked as unsigned.
        return (long) (Integer.rotateLeft(b, 20) - c ^ a) << 32 ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces whose boundaries depend on the
     * mixed state.
     */
    public List<String> chunkString(String s) {
        int a = seed;
        int c = 978692915;
        int b = Integer.reverse(a) ^ 0x3A55AB33;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t0 = b ^ (Integer.lowestOneBit(seed) ^ b);
            a = a + (c - a);
            b = ((c | a) ^ (c & 0x260)) - ((t0 & 0x226) ^ (seed | t0));
            Integer.bitCount(b);
            // Three identical rounds fold the sum a + c and the product b * c into b.
            b = b ^ (((a + c) * 0x1E9) ^ b * c);
            b = b ^ (((a + c) * 0x1E9) ^ b * c);
            b = b ^ (((a + c) * 0x1E9) ^ b * c);
            int idx = c - (c - c + ((b | ch) ^ (b & 0x2A2)));

            // A signed comparison of idx ^ b with idx picks which formula sets c.
            c = ((idx ^ b) < idx) ? idx + ((b + b) * 0x12F) :
                    idx - (a + 1 + (b >>> (a & 31)));

            cur.append(ch);
            // Masking with 0x6 tests bits 1 and 2; a chunk closes only when both are clear.
            int id1 = (Integer.rotateLeft(c, 30) + b ^ a) & 0x6;
            if (id1 == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so no input char is dropped and no chunk is empty.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Counts up to 32 strings under keys built from each trimmed string plus a state-derived hex
     * suffix, in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int c = 978693503;
        int b = Integer.reverseBytes(a) ^ 0x3A55AD7F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null element contributes hash 0 and later the empty string as its key prefix.
            int h = str == null ? 0 : str.hashCode();
            int b0 = c - (b >> (a & 31) ^ b * b);
            int c0 = a ^ b * a;
            // Four passes leave c0 and b0 as set by the last one; each pass recomputes c0 from b0,
            // h and b.
            for (int r = 0; r < 4; r++) {
                c0 = b0 ^ h ^ (b + h) * 503;
                b0 = c0 ^ c0;
            }
            int t = ((c0 | b0) ^ c0 & 0x8a) - (c0 ^ Integer.highestOneBit(h)) + (b0 - seed);
            c = b0 + (b0 << (h & 31));
            if ((b + c) <= 17) {
                b = b - (Integer.highestOneBit(t) ^ c);
                a = t - (t ^ h);
            } else {
                a = t - b ^ t;
            }
            // The suffix is a hex form of 0..31, one or two chars ("0" to "1f"); " ab " with
            // suffix 0x1a becomes "ab1a". Different inputs can yield one key, and their counts
            // then merge.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) ^ a ^ b) & 0x1F);
            // Starts a new key at 1, otherwise adds 1 to its count.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Scans the first 32 ints and returns the position of the last one whose mixed value equals
     * target, or -1 if none does.
     */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = 978693100;
        int c = Integer.bitCount(a) ^ 0x3A55ABEC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int s = seed;
            int op = ((b | s) ^ (b & 0x1E5)) & 3;
            // Ops 2 and 3 fall into default and leave c unchanged for this step.
            switch (op) {
                case 0:
                    c ^= Integer.rotateLeft(b, a & 31);
                    break;
                case 1:
                    c += (b + b) * 0x1A3 - (b + s);
                    break;
                default:
                    break;
            }
            int t = c ^ val;
            Integer.bitCount(seed);
            int sh = t & 31;
            a = c - c + Integer.rotateLeft(t, sh);
            b = t ^ Integer.rotateLeft(a, sh);
            c -= c * a + Integer.rotateRight(a, c & 31);
            int unmix = Integer.rotateLeft(b, 7) ^ a ^ c;
            // Matches keep overwriting pos, so the last matching index wins.
            if (unmix == target) pos = i;
        }
        return pos;
    }

    /**
     * Returns a new array with one mixed int per input element, for at most 32 elements.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int c = 978693001;
        int b = Integer.reverseBytes(a) ^ 0x3A55AB89;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t0 = b - (Integer.rotateLeft(c, val & 31) ^ ((b | b) ^ (b & 0x1C)));
            int base = seed;
            int t1 = t0 + (c * c - (c + base) * 0x3B1);
            // a + c equals c only when a is zero, so that alone selects the second formula for b.
            if (a + c != c) {
                b = t1 ^ c + c;
                a ^= (b | base) ^ b & 0xb8;
            } else {
                b = t1 - (a - base);
            }
            a += (Integer.lowestOneBit(val) ^ a) + (c ^ a);
            c = Integer.rotateLeft(b, b & 31) + b * b;
            out[i] = Integer.rotateLeft(c, 16) - b ^ a;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with seedArg ^ seed into a new array of the same capped length.
     */
    public byte[] mixBytesAlt(byte[] arr, int seedArg) {
        int a = seedArg ^ seed;
        int c = 978693540;
        int b = Integer.bitCount(a) ^ 0x3A55ADA4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = arr[i];
            int s = seed;
            b = b ^ (((c | b) ^ (c & 0x32)) - (a + s) * 0x49);
            int t2 = (Integer.reverse(s) ^ b);

            // t2 & 3 selects one of four ways to update a or b; bv enters the state only in case
            // 0.
            switch (t2 & 0x3) {
                case 0:
                    a += bv + a;
                    break;
                case 1:
                    a = Integer.rotateRight(b, c & 31);
                    a += (seed + c) * 0x1EB;
                    break;
                case 2:
                    b = (a + a) * 0xEF - (a >> (b & 0x1F));
                    break;
                case 3:
                    a = a - ((b >>> (a & 31)) - (c + b));
                    break;
                default:
                    b += c >>> (a & 31);
                    break;
            }

            a = a - (Integer.reverseBytes(a) ^ b);

            c -= (a + b) * 0x2EB;
            // The low 8 bits of (rotl(c,27) + b) ^ a become the output byte.
            res[i] = (byte) ((Integer.rotateLeft(c, 27) + b) ^ a);
        }
        return res;
    }

    /**
     * Folds up to 32 longs, reading the first 32 from last to first.
     */
    public long foldLongsReverse(long[] arr) {
        int a = seed;
        int c = 978693607;
        int b = Integer.bitCount(a) ^ 0x3A55ADE7;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // Both halves of the element are folded into one int before mixing.
            int hi = (int) (v ^ (v >>> 32));
            c = c - (((b + c) * 0x3DD) + (b << (c & 31))) - (hi ^ a);
            int rot = Integer.rotateLeft(a, b & 31);
            int base = seed;
            a ^= rot + b * base;
            b = b + ((base + a) * 0xAB);
            for (int j = 0; j < 3; j++) {
                // Three passes, each also subtracting the pass number j from c before the XOR.
                b = b - (b << (c & 31)) ^ (c - j);
            }
        }

        return (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 64 chars, last to first, to a char in ' '..'_', so output length
     * equals the capped input length.
     */
    public String scrambleText(String s) {
        int a = seed;
        int c = 978693120;
        int b = Integer.reverseBytes(a) ^ 0x3A55AC00;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t0 = (b << (seed & 31));
            c = c - (a + c);
            int t1 = ((Integer.reverse((seed ^ c) + (c - a))) ^ c);
            int t2 = (t1 - ((t1 | t1) ^ (t1 & 0x383)));
            a = t2 + ((t0 + 1) * 0x12D + (t2 >>> (t2 & 31)));
            b = t0 + (a + c + (t0 >>> (c & 31)));
            // The current char picks one of four updates through the low two bits of a + ch.
            switch ((a + ch) & 0x3) {
                case 0:
                    b += Integer.rotateRight(b, seed & 31) + Integer.rotateLeft(c, a & 31);
                    break;
                case 1:
                    c ^= (b >>> (b & 31)) - (ch ^ a);
                    break;
                case 2:
                    c ^= (a + a);
                    break;
                case 3:
                    b = c - c - (seed + c);
                    break;
                default:
                    c ^= Integer.rotateRight(b, b & 31);
                    break;
            }
            char outCh = (char) (' ' + ((Integer.rotateLeft(c, 28) ^ a ^ b) & 0x3F));
            out.append(outCh);
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through two setup rounds, one four-way branch and a final rotation.
     */
    public int mixIntAlt(int n) {
        int a = seed ^ n;
        int c = 978693174;
        int b = Integer.bitCount(a) ^ 0x3A55AC36;
        int t0 = b + Integer.rotateRight(b, a & 31);
        for (int r = 0; r < 2; r++) {
            c ^= (a | t0) ^ (a & 0x215);
            t0 ^= a - a + c * a;
        }
        int t1 = t0 ^ c * n;
        int t2 = t1 + (Integer.reverseBytes(t1) ^ t1 ^ ((t1 | c) ^ t1 & 0x1c8));
        // a * c wraps on overflow; its low two bits choose the branch.
        switch (a * c & 0x3) {
            case 0:
                c += seed + c + t2 * n;
                break;
            case 1:
                a -= (Integer.highestOneBit(n) ^ a) + (a + c) * 583;
                break;
            case 2:
                a += a * n - (seed + a) * 89;
                break;
            case 3:
                c = t2 * a;
                break;
        }
        return Integer.rotateLeft(n + a + ((c | a) ^ c & 0x99) ^ c, 20) ^ a ^ t2;
    }

    /**
     * Mixes up to 32 bytes with seedArg ^ seed; each byte feeds c and a directly, so every byte
     * affects the output.
     */
    public byte[] mixBytesThird(byte[] arr, int seedArg) {
        int a = seedArg ^ seed;
        int c = 978693397;
        int b = Integer.reverseBytes(a) ^ 0x3A55AD15;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = arr[i];
            c += (b + bv) * 319 + (a - b);
            int sh = a & 31;
            int t1 = b ^ (b >> sh ^ Integer.rotateLeft(b, sh));
            int t0 = a ^ (a ^ c);
            a = t0 + (Integer.rotateLeft(c, t0 & 31) + (bv + t1) * 7);
            int j = 2;
            // Runs twice, with j equal to 1 and then 0 inside the body.
            while (j-- > 0) {
                if ((c >>> (j & 31)) <= t1) {
                    c ^= c + c;
                } else {
                    c += a * j ^ (seed ^ t1);
                }
            }
            b = c - c;
            out[i] = (byte) ((Integer.rotateLeft(c, 15) + b) ^ a);
        }
        return out;
    }

    /**
     * Combines two ints; only x ^ y ^ seed feeds the computation, so swapping arguments gives the
     * same result, and so do any pairs with equal XOR, such as (5, 3) and (6, 0).
     */
    public int combineInts(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x3A55ABD6;
        int c = 0x3A55ABD6 ^ (Integer.lowestOneBit(978693078) ^ b);
        b = (b ^ b) - (b - c);
        b = (b ^ b) - (b - c);
        // The loop body runs exactly once.
        for (int i = 1; i > 0; --i) {
            if ((seed * a) >= 29) {
                a ^= b ^ c ^ a >>> (b & 31);
            } else {
                c ^= a ^ c;
            }
        }
        return (a | b) ^ b & 0xC6 ^ Integer.rotateLeft(c + (c >> (b & 31)), 21) ^ b;
    }

    /**
     * Weighs the first 64 chars, read first to last, into 15 slots, each char adding 1 to 4.
     */
    public int[] countCharHistogram(String s) {
        int a = seed;
        int c = 978693654;
        int b = Integer.bitCount(a) ^ 0x3A55AE16;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t0 = Integer.rotateRight(b, seed & 31);
            int rl = Integer.rotateLeft(a, t0 & 31);
            int sum = c + a;
            int t1 = t0 - (rl + sum);
            if ((c - a) >= 3) {
                b = t1 + (a - t1 ^ c >>> (t1 & 31));
                a = sum * 0x343 + ch * c;
            } else {
                b = t1 - Integer.rotateRight(c, a & 31);
            }
            Integer.rotateLeft(c, seed & 31);
            c = (seed | b) ^ b & 0x2E1;
            // Clearing the sign bit keeps the remainder in 0..14.
            int idx = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7FFFFFFF) % 15;
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running totals: each slot holds the total so far after subtracting one packed long
     * per element, with long overflow wrapping.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        int c = 978692827;
        int b = Integer.bitCount(a) ^ 0x3A55AADB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a - (c - c);
            int sum = t + b;
            // sum & 3 is in 0..3, so one of the four cases always updates b or c.
            switch (sum & 3) {
                case 0:
                    c += ((t | c) ^ (t & 0x14)) - b * b;
                    break;
                case 1:
                    b ^= c * b + sum * 217;
                    break;
                case 2:
                    c = c & 0x26B ^ (seed | c) ^ (c + c) * 599;
                    break;
                case 3:
                    c = (b + b) * 943;
                    break;
            }
            int mix = b + (t ^ b);
            int rot = Integer.rotateLeft(c, c & 31);
            int base = seed;
            b = mix - (rot + (c + base));
            a = t + ((c | c) ^ (c & 0x21B));
            c += (v + a) * 0x33B ^ base * b;
            // Subtraction, not addition, so out[0] is the negation of the first packed value.
            acc -= (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into keys 0..13 of a TreeMap, with keys iterated in ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] arr) {
        int a = 978693494;
        int b = Integer.reverseBytes(seed) ^ 0x3A55AD76;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = seed;
            int t0 = b + s;
            if ((t0 - a) < b) {
                t0 -= s ^ b ^ (b + a) * 0xE5;
                b = Integer.reverse(b) ^ a;
            } else {
                a = a - a ^ t0 - t0;
            }
            b -= (Integer.reverseBytes(b) ^ a) + ((t0 | a) ^ (t0 & 0x340));
            int t1 = t0 + ((a | b) ^ (a & 0x105));
            int t2 = (b >>> (a & 31)) - Integer.rotateLeft(a, t1 & 31) ^ t1;
            // The value v enters only here, multiplied by t2, before masking and % 14 pick the
            // key.
            int idx = ((t2 + t2 * v ^ Integer.rotateLeft(a, 4) - b) & 0x7FFFFFFF) % 14;

            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            // Lists store v ^ b using the b of this step.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Splits the first 64 chars, read last to first, at points chosen by a bit test on the mixed
     * state, not at any given separator char.
     */
    public List<String> splitOnSeparators(String s) {
        int a = seed;
        int c = 0x3A55AB29 ^ Integer.bitCount(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = seed;
            int t0 = a >>> (ch & 31);
            c ^= c * c + (c - c);
            int t1 = a + (base ^ c);
            a = t1 + ((t1 ^ t0) - (c - ch));
            // Three passes with j = 3, 2, 1.
            for (int j = 3; j > 0; j--) {
                if ((a ^ a) != j) {
                    c += (seed | t0) ^ (t0 & 0x87);
                } else {
                    t0 = (Integer.lowestOneBit(c) ^ t0) - (t0 - j);
                }
            }
            cur.append(ch);
            // A chunk closes when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(t0, 7) - c ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes x, y and seed into h and d, then runs Euclid's algorithm on two positive values
     * derived from x, y and h and folds the resulting gcd into the return value.
     */
    public long computeGcdHash(int x, int y) {
        int[] factors = new int[2];
        int a = x ^ y ^ seed;
        Integer.bitCount(a);
        int c = a - (978693432 << (a & 31));
        int d = (c | x) ^ (c & 0x264);
        factors[0] = c * d;
        factors[1] = d << (d & 31);
        // One pass per element of factors, two in all.
        for (int k = 0; k < factors.length; k++) {
            c = c - ((Integer.lowestOneBit(c) ^ c) - Integer.rotateLeft(c, factors[k] & 31));
        }
        int h = c - c * x + (seed + 978693432) * 0x159;

        // Casting to long before abs keeps Integer.MIN_VALUE positive (2147483648); both operands
        // are at least 1, so the loop ends.
        long a0 = Math.abs((long) x) + (h & 0xFF) + 1L;
        long b0 = Math.abs((long) y) + 56 + 1L;
        // Euclid: with x = 0, h & 0xFF = 0, y = 0 the pair (1, 57) becomes (57, 1) and then (1,
        // 0), giving gcd 1.
        while (b0 != 0) {
            long t = b0;
            b0 = a0 % b0;
            a0 = t;
        }
        // Addition binds tighter than XOR, so d is added to the rotated constant before the XORs;
        // the int result sign-extends when XORed into the long.
        return a0 ^ (h ^ Integer.rotateLeft(978693432, 2) + d);
    }

    /**
     * Mixes two ints with seed; unlike combineInts, x also enters c on its own, not only through x
     * ^ y.
     */
    public int mixTwoInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3A55AB9F;
        int c = b - (((b | x) ^ (b & 0x163)) - x * b);
        int e = c + 978693023 - (978693023 - c);
        int d = c - (e * e + a * c);
        // The branch taken depends on whether a is nonzero.
        if ((e ^ a) != e) {
            a = (a + e) * 0x249 ^ (Integer.reverse(e) ^ e) + (Integer.reverse(seed) ^ e);
        } else {
            d += a * a - (a << (a & 31));
        }
        return Integer.rotateLeft(e + (e - e), 20) ^ a ^ d;
    }

    /**
     * Hashes the first 64 chars, last to first, under seedArg ^ seed; for empty or null s the
     * initial a, b and c alone give the result.
     */
    public int hashStringWithSeed(String s, int seedArg) {
        int a = seedArg ^ seed;
        int b = 978693586;
        int c = Integer.reverse(a) ^ 0x3A55ADD2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // a is rebuilt from b and c at each char, so seedArg reaches later steps through c's
            // starting value.
            a = Integer.reverseBytes(b) ^ c;
            int k = 1;
            // Runs once per char.
            while (k-- > 0) {
                a -= Integer.lowestOneBit(a) ^ c;
                c += Integer.rotateRight(a, seed & 31);
            }
            int mix = b ^ (seed ^ c);
            b = mix ^ c * mix;
            // The char sets how far c is shifted right (its low five bits), which is how s enters
            // the state.
            c ^= c >> (ch & 31);
        }
        return Integer.rotateLeft(b, 15) + c ^ a;
    }

    /**
     * Final mixing of one int with seed through four conditional rounds and one more
     * state-dependent branch.
     */
    public int finalizeMix(int n) {
        int seedVal = seed ^ n;
        int t0 = Integer.bitCount(seedVal) ^ 0x3A55AD50;
        int xx = 978693456 + ((Integer.highestOneBit(seedVal) ^ 0x3A55AD50) - (t0 + t0));
        int temp = 4;
        do {
            // Across the four rounds temp runs 4, 3, 2, 1; the first branch runs only when t0 +
            // temp is exactly 8.
            if ((t0 + temp) == 8) {
                t0 ^= xx + seedVal + ((seed | seedVal) ^ (seedVal & 0x26A));
            } else {
                t0 -= t0 + t0 + (Integer.reverse(temp) ^ t0);
            }
            --temp;
        } while (temp > 0);
        int y;
        // Only when the top bit of n XOR seedVal equals 16 are seedVal and y both rebuilt.
        if ((Integer.highestOneBit(n) ^ seedVal) == 16) {
            seedVal -= (t0 + xx) * 0x391 ^ seed + xx;
            y = xx - (t0 ^ xx);
        } else {
            y = Integer.rotateLeft(t0, seed & 31) - (seedVal << (seed & 31));
        }
        int xyMix = (seed | seedVal) ^ (seedVal & 0x3A9) ^ t0;
        int x = xyMix + ((xyMix | y) ^ (xyMix & 0x17F));
        return x ^ (x ^ y) ^ (seedVal ^ Integer.rotateLeft(y, 12));
    }
}
