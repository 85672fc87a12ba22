/*
 * Implements many independent keyed mixing functions. Inputs are single ints, pairs of ints, byte,
 * double and int arrays, int grids, strings, string arrays and string maps. Outputs are ints,
 * longs, packed long series, bucket maps, histograms, sorted arrays, string chunks and printable
 * text. The methods up to gcdMixShort start from the public field key, and the methods from
 * mixStringWithSeed onward start from the public field seed; no method assigns either field, so
 * each result depends only on the arguments and on the two fields at call time. In the array and
 * string methods, local accumulators carry from one element to the next, so each output also
 * depends on the elements before it. Arrays are read up to 32 elements, strings up to 64
 * characters and grids up to 16 rows of 16, generated series hold at most 64 values, and null
 * arrays or strings act as empty while a null map gives an empty map.
 */
package app.hash49;

import app.hash37.MixingHasher;
import hashing20.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-level mixing utilities driven by a mutable integer key.
 */
public final class BitMixer {
    /**
     * Mixing key read by every method from scrambleBytes through gcdMixShort. It is public and not
     * final, so assigning it changes all later results of those methods; each call reads it
     * several times, so a reassignment from another thread during a call can mix old and new
     * values in one result.
     */
    public int key = 896500;
    /**
     * Final, so it must be assigned exactly once; the instance initializer block does that, and
     * Java runs that block before the constructor body.
     */
    public final long tag;
    public final long baseKey;
    /**
     * Starting value for the methods from mixStringWithSeed onward, which read it instead of key.
     * Several of those methods declare a local or a parameter named key, which shadows the field,
     * so writes to that name inside them never touch the field key.
     */
    public int seed = 567500;

    {
        tag = 868485113L;
    }

    public BitMixer() {
        baseKey = 407641966L;
    }

    /** Scramble a byte array by combining rotations and xors with the key. */
    public byte[] scrambleBytes(byte[] input, int seed) {
        // The parameter seed shadows the field seed, so this method combines the argument with the
        // field key only; mixed stays fixed and is folded into every byte below.
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int acc = 868485409;
        int mix = bitCount ^ 0x33c40921;

        // A null input yields an empty array. Longer inputs are cut to their first 32 bytes, so a
        // 50-byte input gives 32 output bytes and bytes 32..49 never affect the result.
        int max = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];

        // acc and mix carry over from one byte to the next, so each output byte depends on all
        // earlier input bytes as well as on input[i].
        for (int i = 0; i < max; i++) {
            int[] steps = new int[3];
            byte b = input[i];

            // b is a signed byte, so 0x80..0xff enter as -128..-1; with b = -1 the term (mix + b)
            // is mix - 1. The products wrap in 32-bit arithmetic.
            int x = mix + (mixed - key - (mix + b) * 145);
            // x ^ x is zero, so this reduces to acc - ((x + mixed) * 859).
            int y = acc - ((x + mixed) * 859 ^ (x ^ x));
            steps[0] = y - mixed;
            steps[1] = y * mixed;
            steps[2] = y + y;
            // The three step values are fixed before this loop, so each round adds x rotated by a
            // distance that does not depend on the rounds before it; only y accumulates.
            for (int round = 0; round < 3; round++) {
                y += Integer.rotateLeft(x, steps[round] & 0x1f);
            }

            // Only the low five bits of the byte choose the rotation, giving a distance of 0..31;
            // byte 37 rotates by 5, and byte -1 (low bits 11111) rotates by 31.
            int shift = b & 0x1f;
            int m = Integer.rotateLeft(y, shift);
            acc = y + (m ^ y * key);

            // The subtraction can wrap, so the comparison acts on the wrapped difference rather
            // than on the true values; the branch taken changes how mix and acc evolve for every
            // later byte.
            if (acc - mixed < mixed) {
                // Shift binds tighter than xor, so this is x ^ (acc << (key & 0x1f)).
                mix = x ^ acc << (key & 0x1f);
                acc ^= mixed - key + Integer.rotateRight(mix, shift);
            } else {
                // & binds tighter than ^, so (mixed | key) is xored with (mixed & 0x1c6) before
                // key * acc is subtracted.
                mix = x + (((mixed | key) ^ mixed & 0x1c6) - key * acc);
            }

            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ mixed ^ mix);
        }

        return out;
    }

    /** A GCD-like mixer for two ints producing a 64-bit value using modular stepping. */
    public long gcdMix(int a, int b) {
        // The two arguments and key are xored first, so swapping a and b gives the same mixed
        // value; the gcd operands below still use a and b separately.
        int mixed = a ^ b ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 868485503;
        int mix = reverse ^ 0x33c4097f;

        // Shift binds tighter than &, so mode is (mix << s) & 3 with s = key & 0x1f. When s is 2
        // or more, the two low bits are shifted out and mode is 0; for example, s = 5 gives mode
        // 0, and acc keeps its starting value.
        int mode = mix << (key & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc = 0x33c4097f ^ mix + mixed;
            } else {
                acc = 868485503 + (Integer.reverseBytes(mix) ^ 0x33c4097f);
            }
        }

        int[] steps = new int[3];
        // mixed - (acc + mixed) equals -acc in wrapping arithmetic, so m depends only on acc.
        int m = mixed - (acc + mixed);
        // m ^ m is zero, so r is simply m rotated right by acc's low five bits.
        int r = Integer.rotateRight(m, acc & 0x1f) - (m ^ m);
        steps[0] = Integer.highestOneBit(m) ^ r;
        steps[1] = (acc + m) * 93;
        steps[2] = (m | m) ^ m & 0x31a;

        // Each round reads the acc left by the round before; the three steps were fixed from m
        // before the loop.
        for (int i = 0; i < 3; i++) {
            acc ^= steps[i] + acc ^ acc - key;
        }

        int e = m - r - (m + a) * 891;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: it
        // becomes 2147483648. Adding a byte-sized offset plus 1 makes both operands at least 1.
        // For a = -5 with a low byte of e equal to 3, g starts at 5 + 3 + 1 = 9.
        long g = Math.abs((long) a) + (e & 0xff) + 1L;
        long rem = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with g = 12 and rem = 18: the pair steps to (18, 12), (12, 6) and (6, 0). When
            // g becomes 0, prev holds the gcd 6. The loop ends because each remainder is smaller
            // than its divisor.
            long prev = g;
            g = rem;
            if (g == 0L) {
                // The int tail is sign-extended to long before the xor, so a negative tail also
                // flips all 32 upper bits of the gcd.
                return prev ^ (Integer.rotateLeft(acc, 21) - r ^ e);
            }
            rem = prev % g;
        }
    }

    /** Bucket values by a simple hash-like derivation. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // state, acc and mix evolve from key alone and never read the values, so for a given key
        // the element at position i always lands in the same bucket; only the stored number v ^
        // mix depends on the value.
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485175;
        int mix = reverseBytes ^ 0x33c40837;

        // A null array gives an empty map; only the first 32 values are placed.
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[i];

            int round = 3;
            do {
                // mix ^ mix is zero, so this is acc ^= -(acc >> (mix & 0x1f)); the arithmetic
                // shift keeps acc's sign.
                acc ^= (mix ^ mix) - (acc >> (mix & 0x1f));
                // acc ^ acc is zero, so state gains ((mix | round) ^ (mix & 0x14c)) with round
                // taking 3, 2, then 1.
                state += acc ^ acc ^ ((mix | round) ^ mix & 0x14c);
            } while (--round > 0);

            int p = mix - (acc - key ^ mix * acc);
            mix = p + (p * p ^ Integer.rotateRight(state, state & 0x1f));
            state ^= mix + state;

            // Masking with 0x7fffffff clears the sign bit, so % 13 never yields a negative index.
            // A raw value of -1 becomes 2147483647 and lands in bucket 10, and buckets range over
            // 0..12.
            int bucket = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 13;

            // LinkedHashMap keeps buckets in the order they are first hit, not in numeric order,
            // and a bucket appears only once an element lands in it.
            List<Integer> list = out.computeIfAbsent(bucket, z -> new ArrayList<>());
            // Each entry is stored as v ^ mix, so the list holds mixed numbers rather than the
            // original values.
            list.add(v ^ mix);
        }

        return out;
    }

    /** Generate a sequence of up to 64 longs from a seed. */
    public List<Long> generateLongs(int seed) {
        // The parameter seed shadows the field seed; it is mixed with key here and also sets the
        // length of the series below.
        int base = key ^ seed;
        int reversed = Integer.reverseBytes(base);
        int a = 868485310;
        int b = reversed ^ 0x33c408be;

        List<Long> out = new ArrayList<>();
        // The count is seed clamped to 0..64: seed -5 gives an empty list, 10 gives ten longs and
        // 1000 gives 64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // Mode uses the two low bits of reverseBytes(key) ^ b, and b changes every step, so
            // the branch can differ from one element to the next.
            int mode = (Integer.reverseBytes(key) ^ b) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    a = key * b + (a + i);
                } else {
                    b = b * base ^ (Integer.reverse(b) ^ base);
                }
            } else {
                a ^= base * i ^ (key ^ base);
            }
            // b ^= b - i; at i = 0 this is b ^ b, which sets b to zero before the first output is
            // formed.
            b ^= b - i;
            // base ^ base is zero, so mixer is (a + b) * 745 with wrapping.
            int mixer = base ^ base ^ (a + b) * 745;
            base = mixer ^ (Integer.rotateRight(b, b & 0x1f) ^ (Integer.lowestOneBit(mixer) ^ b));
            // The high 32 bits are rotateLeft(a, 16) ^ base ^ b. Because & binds tighter than ^,
            // the low 32 bits are a masked as unsigned: with a = -1 the low word is 0xffffffff and
            // the high word is untouched, whereas a sign-extended a would flip every high bit.
            out.add((long) (Integer.rotateLeft(a, 16) ^ base ^ b) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /** Tiny integer mix. */
    public int mixInt(int a) {
        // The output depends only on a and key; no state persists between calls.
        int t = a ^ key;
        int r = Integer.reverse(t) ^ 0x33c408b5;
        int o = t - Integer.rotateRight(r, key & 0x1f);
        int u = r - (r + r) * 639;

        // u and o update in turn, each reading the other's newest value, over four rounds.
        for (int i = 0; i < 4; i++) {
            // (o | o) is o and & binds before ^, so the inner term is o ^ (o & 0x1ef).
            u -= 868485301 * o - ((o | o) ^ o & 0x1ef);
            o -= Integer.rotateLeft(u, o & 0x1f) - (868485301 + u);
        }

        // Shift and subtraction bind tighter than xor, so the last operand is (u << (key & 0x1f))
        // - (u - key) as a whole, xored onto the two earlier terms.
        return o ^ Integer.rotateLeft(868485301 + Integer.rotateLeft(o, o & 0x1f), 24)
                ^ (u << (key & 0x1f)) - (u - key);
    }

    /** Split a reversed string into small randomish chunks seeded by key. */
    public String[] splitChunks(String s) {
        // k, a and mode are local copies seeded from key; the field itself is left unchanged.
        int k = key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 868485159;
        int mode = reverseBytes ^ 0x33c40827;

        // A null string is treated as empty, which returns an empty array.
        char[] letters = (s == null ? "" : s).toCharArray();
        int limit = Math.min(letters.length, 64);

        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Only the first 64 characters are used, read back to front: for a 100-character
            // string, the loop visits indices 63 down to 0, so the chunks hold those characters in
            // reverse.
            char c = letters[limit - 1 - i];

            // The sum can overflow, so the comparison acts on the wrapped value.
            if (mode + key >= a) {
                a = (mode + mode) * 229 + (k ^ a);
                k = Integer.rotateRight(a, key & 0x1f);
            } else {
                mode += (k | mode) ^ k & 0x38f ^ mode - mode;
            }
            a += mode + a - (mode ^ a);
            // mode is rebuilt from k and the current character, so the mode carried from the
            // branch above affects only the update of a.
            mode = (k | c) ^ k & 0x3a1;

            sb.append(c);
            // The character is appended before the test, so a chunk closes right after it whenever
            // bit 1 of the mixed value is clear, and no chunk is empty.
            if (((Integer.rotateLeft(a, 18) - mode ^ k) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last boundary form the final chunk, so joining all chunks gives the
        // reversed prefix exactly.
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /** Combine a 2D array into a single long by iterative mixing. */
    public long digestRows(int[][] rows) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 868485993;
        int b = reverseBytes ^ 0x33c40b69;

        // At most 16 rows, each cut to 16 columns, are read; null rows are skipped, and a null or
        // empty grid returns a value built from key alone.
        int rcount = (rows == null ? 0 : Math.min(rows.length, 16));
        for (int i = 0; i < rcount; i++) {
            int[] r = rows[i];
            if (r == null) continue;
            int ccount = Math.min(r.length, 16);
            for (int j = 0; j < ccount; j++) {
                // rows[i][j] is the same element as r[j].
                int v = rows[i][j];
                // state, a and b carry across columns and rows without reset, so the position of
                // every element feeds the result, not only its value.
                int t = state + (Integer.bitCount(state) ^ b);
                state = t - (a - b - (t + t) * 583);
                b ^= a;

                // state ^ b ^ (b ^ v) cancels b, so each round sets a to state ^ v; b meanwhile
                // adds itself shifted right by 0, 1, then 2, first doubling.
                for (int k2 = 0; k2 < 3; k2++) {
                    a = state ^ b ^ (b ^ v);
                    b += b >> (k2 & 0x1f);
                }
                a -= Integer.reverseBytes(v) ^ state;
            }
        }

        // The high word is rotateLeft(a, 21) ^ state ^ b and the low word is a read as unsigned,
        // so no sign extension leaks into the high half.
        return (long) (Integer.rotateLeft(a, 21) ^ state ^ b) << 32 ^ a & 0xffffffffL;
    }

    /** Compute a small checksum over 2D arrays; returns long. */
    public long checksumRows(int[][] grid) {
        int k = key;
        int bitCount = Integer.bitCount(k);
        int s = 868485666;
        int m = bitCount ^ 0x33c40a22;
        // Up to 16 rows of 16 columns are read; null rows are skipped, and a null grid returns a
        // value built from key alone.
        int total = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < total; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                int val = grid[i][j];
                int rotated = Integer.rotateRight(k, m & 0x1f);
                // & binds before ^, so the inner term is (k | key) ^ (k & 0xd4).
                int d = m - (rotated + ((k | key) ^ k & 0xd4));
                // (k | k) is k, and + binds before ^, so the last operand is d + d.
                s -= (k | k) ^ k & 0x10 ^ d + d;
                k = s - k ^ d << (key & 0x1f) ^ Integer.rotateRight(d, d & 0x1f) + d * d;
                // Precedence makes each round k = k ^ (d - key) ^ (s + d), repeated four times on
                // the new k.
                for (int z = 0; z < 4; z++) {
                    k = k ^ d - key ^ s + d;
                }
                // m feeds the rotation of the next element, linking consecutive elements across
                // rows.
                m = s - k;
            }
        }
        return (long) (Integer.rotateLeft(s, 22) ^ k ^ m) << 32 ^ s & 0xffffffffL;
    }

    /** Scan ints and return the index of the last value matching a predicate computed on the fly. */
    public int indexOfMatch(int[] data, int needle) {
        // The needle is xored into the starting value, so the same data searched for different
        // needles follows different mixing paths.
        int k = key ^ needle;
        int reverse = Integer.reverse(k);
        int s = 868485548;
        int t = reverse ^ 0x33c409ac;

        // Null data returns -1, and only the first 32 elements are scanned.
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < cnt; i++) {
            // s ^ (data[i] ^ s) cancels s, leaving a equal to data[i].
            int a = s ^ (data[i] ^ s);
            int b = (a ^ ((t | a) ^ t & 0x365) - ((a | k) ^ a & 0x1b6))
                    - ((k + t) * 89 + ((t | k) ^ t & 0x359));
            int c = b - ((b + t) * 199 - (k ^ t));

            for (int j = 0; j < 2; j++) {
                int p = Integer.rotateRight(k, t & 0x1f) ^ (k + k) * 473;
                k = p + ((p | p) ^ p & 0x278 ^ ((c | p) ^ c & 0x1a0));
            }

            int e = 4;
            // The do-while runs with e = 4, 3, 2, 1; s is overwritten on each pass from the latest
            // k, while k is xored four times.
            do {
                s = Integer.reverse(k) ^ t;
                k ^= t - e;
            } while (--e > 0);

            // A match does not stop the scan, so found is overwritten by each later match: matches
            // at indices 2 and 7 return 7.
            if ((Integer.rotateLeft(s, 13) - t ^ k) == needle) {
                found = i;
            }
        }

        return found;
    }

    /** Create a prefix-xor sequence of longs with key mixing at each step. */
    public long[] cumulativeHashes(int[] v) {
        int k = key;
        int reverse = Integer.reverse(k);
        int acc = 868485894;
        int state = reverse ^ 0x33c40b06;
        // A null array gives an empty result; only the first 32 values are hashed.
        int count = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[count];
        long prev = 0L;

        for (int i = 0; i < count; i++) {
            int cur = v[i];
            // >> binds tighter than +, so this is acc - (acc * k + (state >> (key & 0x1f))).
            int step = acc - (acc * k + (state >> (key & 0x1f)));
            // This is a signed comparison of wrapped values; when it fails, k is rescaled by key
            // instead of step being rotated.
            if ((k ^ step) <= k) {
                step ^= Integer.rotateRight(state, cur & 0x1f);
            } else {
                k = (k + key) * 693;
            }

            // * binds before &, so ms is (k * cur) & 3, which picks one of the three formulas
            // below.
            int ms = k * cur & 3;
            // For the nested conditional, 0 rotates step by its own low bits, 1 xors step with
            // reverseBytes(cur) and state, and 2 or 3 use the multiply form.
            int comp = ms != 0
                    ? ms != 1 ? step * k ^ (step + state) * 331 : step ^ (Integer.reverseBytes(cur) ^ state)
                    : Integer.rotateRight(step, step & 0x1f);

            int shift = state & 0x1f;
            // Shifting k left drops its high bits: a shift of 0 leaves k unchanged, and a shift of
            // 31 keeps only k's lowest bit, moved into the sign position.
            k <<= shift;
            acc = comp + cur + Integer.rotateLeft(state, shift);

            // Each output is the xor of all packed words so far, so out[i] ^ out[i - 1] recovers
            // the word for element i, and out[0] is the first word itself.
            prev ^= (long) (Integer.rotateLeft(acc, 10) + state ^ k) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }

        return out;
    }

    /** Mix a value derived through HashMixer10 with the key. */
    public int mixOnce(int n) {
        // A new HashMixer10 is created on every call, and its mixPair result for n seeds the rest;
        // the only other input is key.
        int a = new HashMixer10().mixPair(n);
        int c = key ^ a;
        int d = Integer.reverseBytes(c);
        int e = 868485243;
        int f = d ^ 0x33c4087b;
        // + binds before &, so g is (868485243 + key) & 3, one of 0..3, decided by key alone.
        int g = 868485243 + key & 3;
        int delta;
        if (g != 0) {
            if (g == 1) {
                f = f & 0x398 ^ (f | a);
            } else if (g == 2) {
                e = 868485243 + f ^ (f + c) * 549;
            } else if (g != 3) {
                e = Integer.reverseBytes(key) ^ f;
            } else {
                // The unsigned shift fills with zeros, moving the constant right by c's low five
                // bits.
                delta = 868485243 >>> (c & 0x1f);
                c -= delta;
            }
        } else {
            // >> binds before ^; c >> (c & 0x1f) is an arithmetic shift that keeps c's sign.
            delta = Integer.rotateRight(868485243, key & 0x1f) ^ c >> (c & 0x1f);
            c -= delta;
        }

        int s = e - (c + a + (key + f));
        int t = c ^ ((s | c) ^ s & 0x2d6) + Integer.rotateRight(f, f & 0x1f);

        // This is a signed comparison, and the branch taken decides whether f or t gets the extra
        // mixing before the final combine.
        if ((Integer.bitCount(key) ^ f) <= t) {
            int shift = t & 0x1f;
            int w = f + (t >> shift ^ s - f);
            f = w - (Integer.rotateRight(w, s & 0x1f) + (w >> shift));
        } else {
            t -= (f | f) ^ f & 0xc6;
        }

        // t is rotated by its own low bits, a * t is subtracted, the result is rotated left by 4
        // and f is added, and only then is t xored in, because + binds tighter than ^.
        return Integer.rotateLeft(Integer.rotateLeft(t, t & 0x1f) - a * t, 4) + f ^ t;
    }

    /**
     * Find the index of the last value whose mixed result equals q.
     */
    public int findIndex(int[] values, int q) {
        // q enters the starting value, and the final test compares the mixed result against q
        // itself.
        int seed = key ^ q;
        int bitCount = Integer.bitCount(seed);
        int r = 868485713;
        int k = bitCount ^ 0x33c40a51;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // & binds before ^, so the subtracted term is (r | k) ^ (r & 0x97).
            int step = seed - ((r | k) ^ r & 0x97);
            int aj = 4;
            do {
                if ((k ^ k) <= 31) {
                    r -= v;
                } else {
                    step += r + k - (step + k);
                }
            } while (--aj > 0);

            // k - k is zero, so r becomes 0 ^ (k ^ v), that is k ^ v.
            r = k - k ^ (k ^ v);
            int switchN = k * k & 3;
            if (switchN == 0) {
                k ^= k + step + (v ^ step);
            } else if (switchN == 1) {
                int c = k - r;
                int d = (k + step) * 853;
                step += c - d;
            } else if (switchN == 2) {
                int roll = Integer.rotateLeft(step, v & 0x1f);
                int temp = (key + step) * 883;
                step += roll - temp;
            } else if (switchN == 3) {
                step = r ^ v ^ key * r;
            } else {
                step -= k >> (key & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f);
            }

            // seed here is the local started from key ^ q, not the field; it carries into the next
            // element's step.
            seed = step - r;
            // A later match overwrites best, so the last matching position is returned.
            if ((Integer.rotateLeft(r, 11) ^ seed ^ k) == q) best = i;
        }

        return best; // may be -1
    }

    /**
     * Find last occurrence whose mixed value matches q.
     */
    public int lastMatchIndex(int[] values, int q) {
        // mixq starts as key ^ q and is rebuilt at the end of each element.
        int mixq = key ^ q;
        int bitCount = Integer.bitCount(mixq);
        int a = 868485520;
        int r = bitCount ^ 0x33c40990;
        int found = -1;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // r is reset to key ^ a before each element is mixed, discarding the r left by the
            // previous element.
            for (int j = 0; j < 2; j++) {
                r = key ^ a;
            }
            // a steps down by the current mixq on each element, so a carries history across
            // elements.
            a -= mixq;
            r += r >> (v & 0x1f) ^ Integer.rotateLeft(r, mixq & 0x1f);

            // a ^ a is zero and - binds before ^, so s is mixq ^ (0 - a * a).
            int s = mixq ^ (a ^ a) - a * a;
            int e = s + (Integer.rotateRight(a, s & 0x1f) - (s - a));
            // When stmt is 0, r gets a further mix from key, e and a; otherwise r keeps the value
            // computed above.
            int stmt = a + a & 3;
            if (stmt != 0) {
                if (stmt == 1) {
                    Integer.rotateRight(a, e & 0x1f);
                }
            } else {
                r ^= key * e - (e + a);
            }

            // & binds before ^, so mixq becomes (r | a) ^ (r & 0x17).
            mixq = (r | a) ^ r & 0x17;

            if ((Integer.rotateLeft(a, 4) + r ^ mixq) == q) found = i; // keep last
        }

        return found;
    }

    /** Generate a pseudorandom series of up to 64 longs. */
    public List<Long> generateSeries(int seed) {
        int base = key ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int s = 868485365;
        int t = reverseBytes ^ 0x33c408f5;

        List<Long> out = new ArrayList<>();
        // The series length is seed clamped to 0..64, as in the other generators.
        int cap = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < cap; i++) {
            int idx = cap - 1 - i; // descender
            int shift = base & 0x1f;
            int prev;
            // Exact equality of a rotation with base; only when it holds does base change here and
            // prev take the sum form.
            if (Integer.rotateRight(s, shift) == base) {
                base += Integer.lowestOneBit(key) ^ t ^ ((base | base) ^ base & 0x175);
                // t ^ t is zero, so prev is s + t.
                prev = (t ^ t) + (s + t);
            } else {
                prev = Integer.rotateRight(base, shift) ^ s;
            }

            // The mask applies to (prev - key) ^ prev, giving a rotation distance of 0..31.
            s = (t + base) * 241 - Integer.rotateRight(t, (prev - key ^ prev) & 0x1f);
            t = Integer.rotateRight(t, base & 0x1f) + (key ^ base);
            // idx runs from cap - 1 down to 0, so with cap = 10 the first element rotates s by 9
            // and the last by 0.
            base -= t * s + Integer.rotateRight(s, idx & 0x1f);

            // The high word is rotateLeft(s, 20) ^ base ^ t, and the low word is s masked as
            // unsigned.
            out.add((long) (Integer.rotateLeft(s, 20) ^ base ^ t) << 32 ^ s & 0xffffffffL);
        }

        return out;
    }

    /** Scramble a single value using bit ops and shifts. */
    public int scrambleValue(int x) {
        int mix = key ^ x;
        int r = Integer.reverse(mix) ^ 0x33c4096f;
        int shift = r & 0x1f;

        // mix ^ (... ^ mix) cancels, so d is rotateRight(mix, shift) xored with the fixed bit
        // count of the constant.
        int d = mix ^ (Integer.rotateRight(mix, shift) ^ (Integer.bitCount(868485487) ^ mix));

        int step = Integer.rotateLeft(868485487, d & 0x1f);
        int s = 0x33c4096f ^ step - (868485487 - key);
        int u;
        // & binds before ^, so (r | key) ^ (r & 0x29c) is compared with 11; only that exact value
        // takes the shorter path.
        if (((r | key) ^ r & 0x29c) != 11) {
            s ^= r - x + (r << (s & 0x1f));
            u = r + (((d | s) ^ d & 0x1c0) + (s << shift));
        } else {
            u = (r >>> shift) - (d - key);
        }

        // The arithmetic shift by key's low bits keeps u's sign, and & binds before ^ inside the
        // inner term.
        int a = d - (((u | s) ^ u & 0x1d) - (u >> (key & 0x1f)));
        int b = a - (s - a);
        // The do-while runs twice, for i = 2 and 1; b does not change between passes, so both
        // rotate by the same distance.
        int i = 2;
        do {
            s = Integer.rotateLeft(s + ((u >>> (s & 0x1f)) - Integer.rotateRight(s, key & 0x1f)), b & 0x1f)
                    + (u << (u & 0x1f));
        } while (--i > 0);

        // x's own low five bits set the shift: x = 33 shifts s right by 1.
        int e = (s >> (x & 0x1f)) - Integer.rotateLeft(s, key & 0x1f);
        // + binds before ^, so the result is b ^ (rotateLeft(s, 23) + e).
        return b ^ Integer.rotateLeft(s, 23) + e;
    }

    /** Another 2D folding routine. */
    public long foldRows(int[][] g) {
        int k = key;
        int bitCount = Integer.bitCount(k);
        int a = 868485850;
        int b = bitCount ^ 0x33c40ada;

        // Up to 16 rows of 16 columns are read; null rows are skipped.
        int total = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = g[i][j];
                int xx = b - (a >> (key & 0x1f));
                // & binds before ^, so yy is (a & 0x366) ^ (a | xx).
                int yy = a & 0x366 ^ (a | xx);
                int shift = v & 0x1f;
                for (int u = 0; u < 3; u++) {
                    // (xx | xx) is xx, and each round reads the yy left by the previous one; for
                    // yy = 12, lowestOneBit gives 4.
                    yy -= ((xx | xx) ^ xx & 0x3b4) + (Integer.lowestOneBit(yy) ^ xx);
                }
                int sum = k + yy;
                a = yy + (yy ^ v);
                int folded = sum - v + (sum ^ Integer.reverseBytes(v));
                // This wraps in 32 bits; for xx = 3 it gives 3 - 9 = -6.
                b = xx - xx * xx;
                // k is carried into the next element's sum, chaining elements row after row.
                k = folded - Integer.rotateRight(b, shift);
            }
        }

        return (long) (Integer.rotateLeft(a, 12) ^ k ^ b) << 32 ^ a & 0xffffffffL;
    }

    /** Split a reversed string by a simple parity rule and store chunks. */
    public String[] splitByParity(String s) {
        int k = key;
        int reverse = Integer.reverse(k);
        int t = 868485275;
        int m = reverse ^ 0x33c4089b;

        // A null string is treated as empty, which yields an empty array.
        char[] arr = (s == null ? "" : s).toCharArray();
        int n = Math.min(arr.length, 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            // The first 64 characters are visited from the last to the first.
            char c = arr[n - 1 - i];
            // The unsigned shift uses c's low five bits: 'A' (65) shifts by 1.
            shifts[0] = k >>> (c & 0x1f);
            shifts[1] = m >> (k & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each round adds k shifted right unsigned by the low bits of a shift value fixed
                // before the loop.
                k += k >>> (shifts[j] & 0x1f);
            }
            int penalty = Integer.bitCount(k) ^ t ^ (Integer.bitCount(m) ^ m);
            int adjust = t - ((t ^ key) + (t ^ c));
            // - binds before &, so (penalty - key) & 3 selects a case; arrow cases never fall
            // through.
            switch (penalty - key & 3) {
                case 0 -> m ^= (penalty | penalty) ^ penalty & 0x21f;
                case 1 -> {
                    int delta = adjust - penalty;
                    // Cases 1 and 2 change penalty, which then sets k below, while cases 0 and 3
                    // change m instead.
                    penalty ^= delta;
                }
                case 2 -> {
                    int delta = (adjust + penalty) * 43 - (Integer.bitCount(c) ^ m);
                    penalty ^= delta;
                }
                case 3 -> m = penalty + c + (m & 0x6f ^ (m | c));
                default -> Integer.bitCount(c);
            }
            Integer.lowestOneBit(penalty);
            // t becomes m times the character code, widened to int, with wrapping.
            t = m * c;
            k = penalty ^ ((key | penalty) ^ penalty & 0xfd);
            sb.append(c);
            // Bit 0 decides the boundary: when it is clear, the chunk closes after c.
            if (((Integer.rotateLeft(t, 19) ^ k ^ m) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters form the last chunk, so joining the chunks gives the reversed
        // prefix.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Fold a 2D array into a long, reading each row back to front. */
    public long digestRowsReversed(int[][] grid) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485822;
        int mix = bitCount ^ 0x33c40abe;

        int total = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int count = Math.min(row.length, 16);
            for (int j = 0; j < count; j++) {
                // Columns are read last to first within the first 16: a 20-column row visits
                // indices 15 down to 0, and columns 16..19 are never read.
                int v = grid[i][count - 1 - j];
                acc ^= key ^ mix;
                // The two rounds run with round = 2 then 1, and the counter is not read in the
                // body.
                for (int round = 2; round > 0; round--) {
                    int t = acc - (acc * mix ^ (state ^ acc));
                    acc = t ^ ((t | mix) ^ t & 0xee);
                }
                int u = state + (mix ^ acc ^ mix + mix);
                state = (u & 0x2a8 ^ (key | u)) + (acc + mix);
                // << binds before ^, so mix -= (mix << (v & 0x1f)) ^ (state << (mix & 0x1f)).
                mix -= mix << (v & 0x1f) ^ state << (mix & 0x1f);
            }
        }

        // The high word is rotateLeft(acc, 14) ^ state ^ mix, and the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Count the reversed characters of a string into 13 mixed buckets. */
    public int[] histogram13(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485949;
        int mix = reverseBytes ^ 0x33c40b3d;
        // A null string counts as empty, so all 13 counts stay zero.
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        // The array always has 13 slots, whatever the length of the string.
        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            // The first 64 characters are visited back to front.
            char c = s.charAt(limit - 1 - i);
            state ^= (state ^ acc) + ((mix | state) ^ mix & 0x20d);
            // The product can wrap negative, and then it is below every char value (0..65535), so
            // the else branch runs.
            if ((acc + state) * 831 > c) {
                int t = mix ^ c * acc + (acc >> (mix & 0x1f));
                acc += ((state | t) ^ state & 0x16e) + (t ^ state);
            } else {
                state -= Integer.rotateRight(acc, state & 0x1f) ^ ((state | acc) ^ state & 0x51);
            }
            // Each of the four rounds subtracts (state + state) ^ (key * state), since + and *
            // bind before ^.
            for (int round = 0; round < 4; round++) {
                Integer.bitCount(acc);
                acc -= state + state ^ key * state;
            }
            int rotated = Integer.rotateLeft(state, key & 0x1f);
            acc = (acc >>> (key & 0x1f)) + rotated;
            mix = Integer.reverse(state) ^ state;
            // Each character adds 1..4 (mix's two low bits plus 1) to one of buckets 0..12, so the
            // counts sum to between limit and 4 * limit: 10 characters give a total of 10..40.
            counts[((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Count the positions of a string into 7 mixed buckets. */
    public int[] histogram7(String s) {
        int state = key;
        int acc = Integer.bitCount(state) ^ 0x33c40bce;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < limit; i++) {
            // The character is read, but its value does not enter the mixing, so the counts depend
            // on key and on the number of characters (up to 64); "abc" and "xyz" give the same
            // array.
            s.charAt(limit - 1 - i);
            int t = acc - (state ^ acc) + (868486094 >>> (key & 0x1f));
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                // state - state is zero, so this holds only when next is 0, in the last of the
                // four rounds; the other three rounds update state instead.
                if (state - state == next) {
                    t += 868486094 + state;
                } else {
                    state += (Integer.lowestOneBit(state) ^ t) + Integer.rotateRight(t, key & 0x1f);
                }
            }
            // acc is recomputed as state squared for each character, dropping its old value.
            acc = state * state;
            // Each character adds 1..4 to one of buckets 0..6; a masked value of 2147483647 falls
            // in bucket 1.
            counts[((Integer.rotateLeft(868486094, 10) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Return the index of the last value whose mixed result equals the needle, or -1. */
    public int searchIndex(int[] values, int needle) {
        // mixed starts as key ^ needle and is updated for every element.
        int mixed = key ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int acc = 868485184;
        int mix = bitCount ^ 0x33c40840;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int[] shifts = new int[2];
            int v = values[i];
            int t = acc - (mix << (acc & 0x1f));
            // >>> binds before +, and the whole sum is subtracted from mixed.
            mixed -= (mixed >>> (mixed & 0x1f)) + (Integer.reverseBytes(mix) ^ mixed);
            // + binds before ^, so t is reduced by (mixed + v) ^ ((mix | t) ^ (mix & 0x26c)).
            acc = t - (mixed + v ^ ((mix | t) ^ mix & 0x26c));
            shifts[0] = mixed * v;
            shifts[1] = acc - v;
            // The rounds shift acc right unsigned by the low bits of mixed * v and acc - v, both
            // fixed before the loop.
            for (int round = 0; round < 2; round++) {
                acc ^= (mixed + acc) * 33 ^ acc >>> (shifts[round] & 0x1f);
            }
            // This is a signed test; a result of 1 or less, including any negative value, updates
            // mix instead of acc.
            if ((Integer.reverse(key) ^ mix) > 1) {
                acc -= (v ^ acc) + (mixed + acc);
            } else {
                mix -= Integer.rotateLeft(mix, mixed & 0x1f);
            }
            // (rotateLeft(acc, 2) + mix) ^ mixed is compared with the needle, and later matches
            // overwrite earlier ones.
            if ((Integer.rotateLeft(acc, 2) + mix ^ mixed) == needle) {
                found = i;
            }
        }
        return found;
    }

    /** Generate a chained series of up to 64 longs from a seed. */
    public List<Long> generateChain(int seed) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 868485976;
        int mix = bitCount ^ 0x33c40b58;
        List<Long> out = new ArrayList<>();
        // The series length is seed clamped to 0..64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // This is a signed comparison; only when it holds is mixed adjusted before the step.
            if ((acc ^ mixed) > mixed) {
                int t = acc - (Integer.reverse(mixed) ^ acc);
                mixed -= Integer.rotateRight(t, key & 0x1f) - (mixed - t);
            }
            int u = Integer.reverse(mix) ^ mixed;
            int w = key * u;
            // + and - bind before ^, so z is w ^ ((w + u) - (w + mixed)), which equals w ^ (u -
            // mixed) in wrapping arithmetic.
            int z = w ^ w + u - (w + mixed);
            Integer.rotateRight(mixed, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round sets u to 2u + z, so after two rounds u is 4u + 3z of its starting
                // value.
                u += z + u;
            }
            // z - z is zero, so mix is u, and acc then becomes z - (u + z), which is -u.
            mix = u + (z - z);
            acc = z - (mix + z);
            // With acc equal to -mix, the low word holds the bits of -u as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 10) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Blend a single value with the key. */
    public int blendInt(int value) {
        int mixed = key ^ value;
        int rev = Integer.reverse(mixed) ^ 0x33c40818;
        int t = rev - (mixed + rev ^ Integer.rotateLeft(rev, rev & 0x1f))
                - (Integer.lowestOneBit(value) ^ 0x33c40818);
        // mode comes only from constants, so the same branch is taken on every call whatever value
        // and key are.
        int mode = (Integer.reverseBytes(868485144) ^ 0x33c40818) & 3;
        if (mode != 0) {
            if (mode != 1) {
                t = (868485144 << (key & 0x1f)) - (mixed >> (mixed & 0x1f));
            } else {
                t -= ((mixed | value) ^ mixed & 0x2ea) - (0x33c40818 ^ Integer.highestOneBit(mixed));
            }
        }
        int u = mixed ^ t;
        int w;
        // A signed comparison between a rotation of mixed and the raw value chooses how w and t
        // are formed.
        if (Integer.rotateRight(mixed, t & 0x1f) <= value) {
            w = u - mixed;
            t -= t * w;
        } else {
            // & binds before ^, so this is ((key | mixed) ^ (mixed & 0x10b)) + mixed.
            w = ((key | mixed) ^ mixed & 0x10b) + mixed;
        }
        // - binds before ^, so the result is w ^ (rotateLeft(u, 20) - t).
        return w ^ Integer.rotateLeft(u, 20) - t;
    }

    /** Mix each value, then insertion-sort the results (descending when requested). */
    public int[] insertionSorted(int[] values, boolean descending) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485762;
        int mix = bitCount ^ 0x33c40a82;
        // A null array gives an empty result, and at most 32 values are mixed and sorted.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // & binds before ^, so acc drops by (key | acc) ^ (acc & 0x6a).
            acc -= (key | acc) ^ acc & 0x6a;
            for (int round = 0; round < 4; round++) {
                // key and acc do not change in this loop, so state drops by 4 *
                // (highestOneBit(key) ^ acc), with wrapping.
                state -= Integer.highestOneBit(key) ^ acc;
            }
            for (int round = 0; round < 2; round++) {
                // mix - mix is zero, so the test is 0 >= mix: a zero or negative mix rotates
                // state, and a positive mix grows mix.
                if (mix - mix >= mix) {
                    state = Integer.rotateRight(state, acc & 0x1f) ^ ((acc | v) ^ acc & 0x1ee);
                } else {
                    mix += key + acc + (state + state) * 509;
                }
            }
            int t = state - (Integer.rotateLeft(state, mix & 0x1f) - Integer.rotateLeft(mix, v & 0x1f));
            state = t ^ t * acc;
            // + binds before ^, so the stored value is (rotateLeft(acc, 15) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        // Insertion sort over the mixed values, ascending or descending as requested; the strict
        // comparison stops at equal values, keeping their mixing order. For [5, 2, 9] ascending it
        // yields [2, 5, 9], and descending [9, 5, 2].
        for (int i = 1; i < count; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the insertion slot, or at -1, so j++ points where cur
            // belongs.
            j++;
            out[j] = cur;
        }
        return out;
    }

    /** Scale each double by a factor derived from the mixing state. */
    public double[] scaleDoubles(double[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485332;
        int mix = reverse ^ 0x33c408d4;
        // A null array gives an empty result, and only the first 32 doubles are scaled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are
            // all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix += acc;
            int t = mix | mix;
            state = (state * state - (state + acc) * 27 ^ (mix & 0x367 ^ t)) + (mix + mix + (acc + acc));
            acc += t ^ mix & 0x200;
            // * binds before &, so (acc * state) & 3 picks one of four updates.
            int mode = acc * state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // In this branch mode is 2 or 3: 2 shifts state left by key's low bits, and 3
                    // rotates it right by the value's low bits.
                    acc = (mode != 2 ? Integer.rotateRight(state, bits & 0x1f) : state << (key & 0x1f)) ^ acc;
                } else {
                    mix = (key | acc) ^ acc & 0x1d7 ^ mix;
                }
            } else {
                acc = (Integer.reverseBytes(mix) ^ state) - (acc & 0x127 ^ (acc | state));
            }
            // The multiplier is 1..128 (seven low bits plus 1), and the divisor |mix| + 1 is at
            // least 1, taken in double so the magnitude of Integer.MIN_VALUE stays positive. Value
            // 2.0 with low bits 3 and mix -1 gives 2.0 * 4 / 2 = 4.0, and NaN or infinite inputs
            // stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Split a string front to back into chunks chosen by the mixing state. */
    public List<String> chunkText(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485266;
        int mix = bitCount ^ 0x33c40892;
        if (s == null) {
            s = "";
        }
        // Up to 64 characters are taken from the front, in order.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // This is 2 * state + c, with wrapping.
            int t = state + (state + c);
            int round = 3;
            // round takes 3, 2, 1, so highestOneBit(round) is 2, 2, then 1.
            do {
                // >>> binds before >, so (mix >>> (t & 0x1f)) is compared, signed, with acc.
                if (mix >>> (t & 0x1f) > acc) {
                    acc = acc >>> (c & 0x1f) ^ acc - key;
                } else {
                    mix ^= Integer.highestOneBit(round) ^ t;
                }
            } while (--round > 0);
            acc ^= (acc + c) * 921;
            state = t - ((Integer.highestOneBit(t) ^ acc) - t * t);
            // There is a single pass with offset 0, so the rotation leaves state unchanged and the
            // test is state <= acc.
            for (int pass = 1; pass > 0; pass--) {
                int offset = pass - 1;
                if (Integer.rotateLeft(state, offset & 0x1f) <= acc) {
                    acc = (state >>> (mix & 0x1f)) + mix * mix;
                } else {
                    acc -= acc + state + (mix + state);
                }
            }
            sb.append(c);
            // A chunk closes only when bits 0, 1 and 2 are all clear, a stricter test than the
            // single-bit checks used by the other splitters.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Split a string front to back into chunks chosen by the mixing state. */
    public List<String> segmentText(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485170;
        int mix = reverse ^ 0x33c40832;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int round = 4;
            // Four rounds: mix grows by state ^ c, and since mix - mix cancels, state grows by its
            // own rotation.
            do {
                mix += state ^ c;
                state += mix - mix + Integer.rotateRight(state, acc & 0x1f);
            } while (--round > 0);
            state += mix - key;
            acc = acc - state ^ (mix + acc) * 745;
            // reverseBytes moves the char's low byte to the top: 'A' (0x41) becomes 0x41000000.
            mix ^= Integer.reverseBytes(c);
            sb.append(c);
            // Bit 1 clear closes the chunk after c.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Transform up to 32 bytes through the mixing state. */
    public byte[] transformBytes(byte[] input, int seed) {
        // The parameter seed shadows the field seed; only key and the argument start the mixing.
        int mixed = seed ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 868485338;
        int mix = reverse ^ 0x33c408da;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            for (int round = 0; round < 2; round++) {
                // + binds before ^, so each round sets acc to (acc ^ (mixed + b)) - (key + mix),
                // applied twice to the updated acc.
                acc = (acc ^ mixed + b) - (key + mix);
            }
            mix = Integer.rotateLeft(mixed, acc & 0x1f) - (Integer.reverse(acc) ^ acc);
            for (int round = 0; round < 3; round++) {
                // mixed and acc are fixed in this loop, so mix grows by 3 * (mixed + acc) * 919.
                mix += (mixed + acc) * 919;
            }
            int t = (Integer.lowestOneBit(mix) ^ acc) - ((mix | mix) ^ mix & 0x2d1);
            int u = t - (t + mix) * 15;
            // u ^ (u ^ u) is u, so w equals u.
            int w = u ^ (u ^ u);
            mixed = w + ((mix | w) ^ mix & 0xc9);
            // Only the low 8 bits of the combined int are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ mixed ^ mix);
        }
        return out;
    }

    /** Split a string front to back into chunks chosen by the mixing state. */
    public List<String> partitionText(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485733;
        int mix = bitCount ^ 0x33c40a65;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // << and + bind before ^, so state += (state << (acc & 0x1f)) ^ (mix + mix).
            state += state << (acc & 0x1f) ^ mix + mix;
            // + binds before ^, so t is mix ^ (state + mix).
            int t = mix ^ state + mix;
            int u = t | state;
            int w;
            // & binds before ^, so (t & 0x1bc) ^ u is compared, signed, with acc.
            if ((t & 0x1bc ^ u) > acc) {
                acc = (key | t) ^ t & 0x3b8 ^ state + key;
                w = t + ((acc + c) * 973 + (u ^ state & 0x11c));
            } else {
                w = t ^ (state * state ^ (acc ^ t));
            }
            int z = w ^ acc;
            // mix becomes twice z, so its lowest bit is always 0 after this step.
            mix = z + z;
            acc ^= (state + mix) * 827 + (acc + state) * 681;
            sb.append(c);
            // Bit 2 clear closes the chunk after c.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Count the reversed characters of a string into 8 mixed buckets. */
    public int[] histogram8(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485511;
        int mix = reverse ^ 0x33c40987;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // The three rounds assign the same value, so mix ends as acc << (key & 0x1f),
            // replacing its old value.
            for (int round = 0; round < 3; round++) {
                mix = acc << (key & 0x1f);
            }
            int t = acc - (state ^ mix);
            // Shifts and - bind before ^, so state becomes (state << (c & 0x1f)) ^ (mix - key);
            // 'A' shifts by 1.
            state = state << (c & 0x1f) ^ mix - key;
            acc = state * state - Integer.rotateLeft(t, key & 0x1f);
            // If key & 0x1f is 2 or more, mix's two low bits are zero and every increment is 1;
            // otherwise increments are 1..4 into buckets 0..7.
            counts[((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Count trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> countTagged(String[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485426;
        int mix = reverseBytes ^ 0x33c40932;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash;
            // A null string hashes as 0 and is later tagged as the empty string plus a suffix.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            for (int round = 4; round > 0; round--) {
                // Each round sets state to 2 * state - key and folds it into acc; the four rounds
                // run before the string's hash is mixed in.
                state += state - key;
                acc ^= (acc | state) ^ acc & 0x32b;
            }
            int t = state + ((state | hash) ^ state & 0x6a);
            int u = Integer.rotateRight(mix, t & 0x1f) ^ mix >>> (mix & 0x1f);
            state = t ^ t >>> (key & 0x1f);
            acc += Integer.highestOneBit(state) ^ acc;
            // Exact equality of acc rotated by its own low bits with state chooses how mix is
            // rebuilt.
            if (Integer.rotateLeft(acc, acc & 0x1f) != state) {
                state -= u + u;
                mix = u ^ key * state + hash * u;
            } else {
                mix = u - (acc + u - ((u | u) ^ u & 0xfc));
            }
            String raw = values[i];
            // The suffix is 0..31 in lower-case hex, one or two digits: 10 gives "a" and 31 gives
            // "1f". Different inputs can produce the same tag, for example "a" with suffix 1f and
            // "a1" with suffix f both give "a1f", and their counts then merge.
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            // A new tag starts at 1, and a repeated tag is incremented; LinkedHashMap keeps tags
            // in first-seen order.
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tag, total);
        }
        return counts;
    }

    /** Split a reversed string into chunks chosen by the mixing state. */
    public String[] splitReversed(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485544;
        int mix = reverseBytes ^ 0x33c409a8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Each round overwrites mix from state, acc and c, so only the last round's branch
            // counts; next takes 2, 1, 0.
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                // The product can wrap negative, which makes the comparison false.
                if ((acc + state) * 635 >= next) {
                    mix = (Integer.lowestOneBit(state) ^ state) - ((acc | c) ^ acc & 0x286);
                } else {
                    mix = key + acc ^ (Integer.reverse(state) ^ state);
                }
            }
            int shift = state & 0x1f;
            mix += state * state + (acc >> shift);
            // This groups as acc ^ ((mix >> shift) + (acc + state) * 203) ^ (highestOneBit(state)
            // ^ mix) ^ ((key ^ mix) - ((mix | state) ^ (mix & 0x2a4))).
            acc = acc ^ (mix >> shift) + (acc + state) * 203 ^ (Integer.highestOneBit(state) ^ mix)
                    ^ (key ^ mix) - ((mix | state) ^ mix & 0x2a4);
            int t;
            if (Integer.rotateRight(mix, acc & 0x1f) != state) {
                t = (state ^ (acc * state ^ mix - state)) * mix;
            } else {
                t = state + (mix + mix);
            }
            // The unsigned shift uses c's low five bits.
            state = t + (t + acc - (t >>> (c & 0x1f)));
            sb.append(c);
            // The chunk closes when the three low bits are clear.
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Count the positions of a string into 8 mixed buckets, front to back. */
    public int[] histogram8Forward(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485411;
        int mix = reverseBytes ^ 0x33c40923;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            // The character is read, but its value is not mixed in, so the counts depend on key
            // and the length (up to 64).
            s.charAt(i);
            mix -= Integer.reverseBytes(state) ^ mix;
            // The two low bits of bitCount(mix) ^ acc choose one of four updates.
            int mode = (Integer.bitCount(mix) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state -= mix;
                    } else {
                        state ^= Integer.highestOneBit(key) ^ acc;
                    }
                } else {
                    acc += mix + state;
                }
            } else {
                acc ^= Integer.reverse(state) ^ state;
            }
            state += state >> (mix & 0x1f);
            acc ^= ((state | state) ^ state & 0x382) + (mix << (acc & 0x1f));
            // Each position adds 1..4 to one of buckets 0..7.
            counts[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Generate a rolling series of up to 64 longs from a seed. */
    public List<Long> generateRolling(int seed) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 868485466;
        int mix = reverseBytes ^ 0x33c4095a;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // The four step values are fixed from t, acc, mixed and i before the rounds.
            int[] steps = new int[4];
            int t = mix - (mixed * acc + acc * mix);
            steps[0] = acc * t;
            steps[1] = Integer.rotateLeft(t, key & 0x1f);
            steps[2] = mixed - t;
            // i & 0x1f wraps, so elements 32..63 reuse rotations 0..31.
            steps[3] = Integer.rotateLeft(acc, i & 0x1f);
            for (int round = 0; round < 4; round++) {
                // & binds before ^, so t -= (steps[round] | t) ^ (t & 0x219).
                t -= (steps[round] | t) ^ t & 0x219;
            }
            // t ^ t is zero, so acc becomes 2 * acc + key.
            acc += key + acc + (t ^ t);
            mix = t - (Integer.rotateRight(acc, acc & 0x1f) - (Integer.reverseBytes(t) ^ t));
            out.add((long) (Integer.rotateLeft(acc, 28) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Bucket values into six groups by a hash-like derivation. */
    public Map<Integer, List<Integer>> bucketIntoSix(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868486032;
        int mix = reverse ^ 0x33c40b90;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Only the value's low five bits enter the mixing, as a shift, so values 3 and 35 mix
            // alike; the full value appears only in the stored v ^ mix.
            int shift = value & 0x1f;
            int t = acc + (mix >> shift);
            acc = t + (key ^ t);
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                Integer.rotateLeft(mix, shift);
                // Each pass overwrites mix; in the last pass next is 0 and reverseBytes(0) is 0,
                // so mix ends equal to acc.
                mix = Integer.reverseBytes(next) ^ acc;
            }
            int u = state - ((mix | state) ^ mix & 0x371);
            state = u - (acc - u - ((mix | acc) ^ mix & 0x31));
            // The cleared-sign value % 6 gives buckets 0..5; -1 becomes 2147483647 and lands in
            // bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 6;
            // The bucket list is created on first use and kept in first-hit order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /** Copy a map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int state = key;
        int acc = Integer.reverse(state) ^ 0x33c40bca;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix becomes empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            acc -= (Integer.highestOneBit(acc) ^ state) + (868486090 - key);
            int t = state ^ Integer.rotateRight(868486090, hash & 0x1f);
            // * binds before &, so mode is ((t + acc) * 443) & 3.
            int mode = (t + acc) * 443 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t += (868486090 + acc) * 405;
                } else {
                    t -= t - hash + (t - acc);
                }
            } else {
                acc ^= key;
            }
            state = t ^ (Integer.highestOneBit(t) ^ 0x33c40bca) + (t - acc);
            for (int round = 0; round < 2; round++) {
                // This is exact equality with 11; the loop runs twice, so acc can be set twice
                // from the same hash.
                if ((state ^ 0x33c40bca) != 11) {
                    acc = Integer.rotateRight(868486090, acc & 0x1f) - (868486090 - hash);
                } else {
                    state ^= (key + 868486090) * 321 ^ (0x33c40bca ^ acc);
                }
            }
            // The new key is prefix + name + unpadded lower-case hex of the mixed value, up to
            // eight digits, with eight for negative values. If two entries produce the same key,
            // the later value replaces the earlier while the key keeps its first position. Values
            // pass through String.valueOf, so null becomes "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(868486090, 12) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** A second GCD-based mixer for two ints producing a 64-bit value. */
    public long gcdBlend(int first, int second) {
        // The three inputs are xored, so swapping the arguments gives the same mixed value; first
        // is also used alone later.
        int mixed = first ^ second ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 868485782;
        int mix = reverse ^ 0x33c40a96;
        for (int round = 0; round < 3; round++) {
            // mix does not change in this loop, so only the round number (0, 1, 2) can change the
            // test's outcome.
            if ((Integer.reverse(mix) ^ mix) <= round) {
                acc = (acc + acc) * 155 ^ Integer.rotateLeft(acc, first & 0x1f);
            } else {
                acc ^= acc + round - Integer.rotateRight(acc, round & 0x1f);
            }
        }
        // This is a wrapping comparison: mix = 10, acc = 5 gives true, while mix =
        // Integer.MAX_VALUE, acc = 1 wraps to Integer.MIN_VALUE and gives false.
        if (mix + acc > mix) {
            mix += mix + first;
            acc ^= (acc >>> (mixed & 0x1f)) - (acc >>> (key & 0x1f));
        } else {
            mixed = Integer.rotateRight(acc, mix & 0x1f) + mix * acc;
        }
        int t = mix + mixed * first;
        int u = mixed + ((Integer.reverseBytes(mixed) ^ t) + Integer.rotateLeft(t, key & 0x1f));
        int v = acc * u ^ (t + first) * 111;
        int w = u ^ (key + u) * 49;
        // Both operands are at least 1, and the magnitude of Integer.MIN_VALUE is handled in long.
        long g = Math.abs((long) first) + (w & 0xff) + 1L;
        long rem = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For 8 and 20 the pair steps to (20, 8), (8, 4), (4, 0), returning the gcd 4 xored
            // with the tail.
            long prev = g;
            g = rem;
            if (g == 0L) {
                // + binds before ^, so the tail is w ^ (rotateLeft(v, 13) + t).
                return prev ^ (w ^ Integer.rotateLeft(v, 13) + t);
            }
            rem = prev % g;
        }
    }

    /** Mix each value, then selection-sort the results (descending when requested). */
    public int[] selectionSorted(int[] values, boolean descending) {
        int state = key;
        int acc = 0x33c4089b ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int round = 3; round > 0; round--) {
                // no-op loop
            }
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            // acc never changes in this loop, so each element rotates state by the same distance
            // before subtracting.
            state -= rotated - (acc + key) - v;
            // The sum key + state is rotated, then xored with state and acc.
            out[i] = Integer.rotateLeft(key + state, 22) ^ state ^ acc;
        }
        // Selection sort: each pass moves the smallest value from i onward (the largest when
        // descending) into place i, and when best stays i the swap is a self-swap. For [3, 1, 2]
        // ascending, the passes give [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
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

    /** Split a reversed string into chunks chosen by the mixing state. */
    public List<String> chunkReversed(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 868485655;
        int mix = reverseBytes ^ 0x33c40a17;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Operators group as state + (acc * acc - (state ^ mix)).
            state += acc * acc - (state ^ mix);
            // This groups as (acc + (state ^ c)) ^ (((mix | c) ^ (mix & 0x348)) - (key + mix) *
            // 905).
            acc = acc + (state ^ c) ^ ((mix | c) ^ mix & 0x348) - (key + mix) * 905;
            for (int pass = 1; pass > 0; pass--) {
                int offset = pass - 1;
                // When state squared differs from mix, acc becomes 2 * acc + c; equality resets
                // state instead.
                if (state * state != mix) {
                    acc += acc + c;
                } else {
                    state = (mix + offset) * 337;
                }
            }
            sb.append(c);
            // A chunk closes when the two low bits are clear.
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Copy a map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int reverse = Integer.reverse(key);
        int acc = 868485516;
        int mix = reverse ^ 0x33c4098c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // acc absorbs the name's hash here, so equal names seen in different positions still
            // get different suffixes.
            acc = (acc ^ key) - (mix - hash);
            int shift = hash & 0x1f;
            int t = Integer.rotateLeft(mix, shift) ^ (key ^ mix);
            mix += (acc | t) ^ acc & 0x338 ^ mix - acc;
            for (int pass = 1; pass > 0; pass--) {
                int next = pass - 1;
                int mixShift = mix & 0x1f;
                // next is 0 in the single pass, so a positive mix << (mix & 0x1f) reduces t, and
                // otherwise acc is rebuilt.
                if (mix << mixShift > next) {
                    t -= acc + t;
                } else {
                    acc = acc >>> mixShift ^ (acc ^ t);
                }
            }
            // * binds before &, so mode is (mix * t) & 3.
            int mode = mix * t & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t += Integer.rotateLeft(t, shift) + (mix - hash);
                        } else {
                            t -= ((t | t) ^ t & 0x3c5) + (t + t) * 643;
                        }
                    } else {
                        acc -= (acc | acc) ^ acc & 0xf9;
                    }
                } else {
                    mix += key * mix;
                }
            } else {
                acc = t - key;
            }
            // The new key is prefix + name + the hex of the mixed value; a later entry with the
            // same resulting key replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ t ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Create a prefix-xor sequence of longs from mixed values. */
    public long[] prefixHashes(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485348;
        int mix = reverse ^ 0x33c408e4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long prev = 0L;
        for (int i = 0; i < count; i++) {
            int cur = values[i];
            int t = mix - acc * mix;
            state ^= t - key;
            // >>> binds before &, so mode is (t >>> (key & 0x1f)) & 3.
            int mode = t >>> (key & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t -= t;
                        } else {
                            state += (t | acc) ^ t & 0x2d5;
                        }
                    } else {
                        state ^= Integer.rotateRight(acc, t & 0x1f);
                    }
                } else {
                    acc = Integer.rotateLeft(t, state & 0x1f);
                }
            } else {
                acc += Integer.rotateRight(acc, key & 0x1f) + (t - cur);
            }
            int u;
            // This is a signed comparison that decides whether acc is also squared into itself.
            if ((Integer.reverse(acc) ^ t) <= t) {
                u = t - (acc + state) * 989;
                acc ^= acc * acc;
            } else {
                u = (Integer.highestOneBit(state) ^ acc) - (t >>> (key & 0x1f));
            }
            acc += Integer.rotateRight(state, key & 0x1f);
            // + binds before ^, so mix is u ^ (u + u).
            mix = u ^ u + u;
            // Each output is the xor of all packed words so far, so out[i] ^ out[i - 1] gives
            // element i's word.
            prev ^= (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Combine two ints with the key into one int. */
    public int combinePair(int first, int second) {
        // The arguments are xored first, but first is used again alone below, so swapping the
        // arguments generally changes the result.
        int mixed = second ^ first ^ key;
        Integer.reverseBytes(mixed);
        int t = 868485288 + mixed;
        // * binds before ^, so u is 868485288 - ((t * 797) ^ (t * 831)).
        int u = 868485288 - (t * 797 ^ t * 831);
        int w = u >>> (first & 0x1f);
        int z = w + (Integer.rotateRight(w, w & 0x1f) + (mixed ^ w));
        // Subtraction binds before ^, so p is mixed ^ (u - first - first * u).
        int p = mixed ^ u - first - first * u;
        int q = p + (Integer.reverseBytes(p) ^ u);
        // Inside the rotation, the operand is (z * z - z * q) ^ (u - (key ^ z)).
        return q ^ Integer.rotateLeft(z * z - z * q ^ u - (key ^ z), 9) ^ z;
    }

    /** Create a running-sum sequence of longs from mixed values. */
    public long[] accumulateHashes(int[] values) {
        int state = key;
        int acc = 0x33c40a35 ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int cur = values[i];
            int t = state + state;
            int u = acc * state + t * state;
            int w = u + (t * 243 - ((state | u) ^ state & 0x4c));
            // * binds before &, so mode is (acc * acc) & 3.
            int mode = acc * acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            w = w & 0x131 ^ (w | w);
                        } else {
                            state = Integer.bitCount(acc) ^ w;
                        }
                    } else {
                        acc ^= (acc + acc) * 543 + acc * w;
                    }
                } else {
                    w = w * acc + (state ^ state);
                }
            } else {
                w ^= Integer.rotateLeft(acc, w & 0x1f) - ((acc | w) ^ acc & 0x349);
            }
            // Only the value's low five bits enter, as shift distances, so values 7 and 39 give
            // the same outputs here.
            int shift = cur & 0x1f;
            int z = acc - (state >>> shift);
            // The arithmetic shift keeps z's sign, whereas the unsigned shift of state above fills
            // with zeros.
            int y = z >> shift;
            acc = z ^ (Integer.rotateRight(z, shift) ^ y);
            // This is a running sum rather than xor: out[i] - out[i - 1] is element i's packed
            // word, and the sum wraps modulo 2^64.
            sum += (long) (Integer.rotateLeft(w, 8) - acc ^ state) << 32 ^ w & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Hash up to 64 characters of a string with a seed. */
    public int hashText(String s, int seed) {
        // The parameter seed shadows the field seed and is mixed with key.
        int mixed = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 868485238;
        int mix = reverseBytes ^ 0x33c40876;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // + and * bind before ^, so t is ((mixed + char) * 241) ^ (acc - mix).
            int t = (mixed + s.charAt(i)) * 241 ^ acc - mix;
            for (int round = 0; round < 4; round++) {
                t = mix + round;
            }
            int u = Integer.highestOneBit(acc) ^ mix;
            int w = acc ^ u + (t ^ key);
            // This is mixed = t - t * w + (mix + key), with wrapping.
            mixed = t - t * w + (mix + key);
            // & binds before ^, so acc is (w & 0x37e) ^ (w | key).
            acc = w & 0x37e ^ (w | key);
        }
        return Integer.rotateLeft(acc, 9) + mix ^ mixed;
    }

    /** Shuffle a single value with the key. */
    public int shuffleInt(int value) {
        int mixed = key ^ value;
        int rev = Integer.reverseBytes(mixed) ^ 0x33c40844;
        // This is a signed comparison of reverseBytes(key) ^ rev with mixed.
        if ((Integer.reverseBytes(key) ^ rev) < mixed) {
            rev = 868485188 - key;
        } else {
            mixed += (key | mixed) ^ mixed & 0xa9;
        }
        int t = rev + (Integer.highestOneBit(value) ^ 0x33c40844);
        // u depends only on constants, so it is the same on every call.
        int u = 868485188 - (Integer.reverse(868485188) ^ 0x33c40844);
        // This equals (key ^ mixed) - mixed in wrapping arithmetic.
        int w = mixed + ((key ^ mixed) - (mixed + mixed));
        // >>> binds before ^, so the result is (w >>> (t & 0x1f)) ^ t ^ w ^ rotateLeft(u, 25).
        return w >>> (t & 0x1f) ^ t ^ (w ^ Integer.rotateLeft(u, 25));
    }

    /** Stir a single value with the key. */
    public int stirInt(int value) {
        int mixed = value ^ key;
        int t = Integer.bitCount(mixed) ^ 0x33c40a8d;
        int u = mixed * 868485773;
        int w = mixed + u;
        // - binds before ^, so z is (t - u) ^ reverse(868485773).
        int z = t - u ^ Integer.reverse(868485773);
        int y = 868485773 - ((z + z) * 393 - (key + w));
        int round = 2;
        do {
            // & binds before ^, so ((w | round) ^ (w & 0x281)) is compared exactly with y, for
            // round = 2 then 1.
            if (((w | round) ^ w & 0x281) == y) {
                w -= y + y + key * w;
            } else {
                w ^= (w ^ z) - (w << (y & 0x1f));
            }
        } while (--round > 0);
        // + binds before ^, so the result is w ^ (rotateLeft(y, 27) + z).
        return w ^ Integer.rotateLeft(y, 27) + z;
    }

    /** Fold a 2D array into a long by iterative mixing. */
    public long hashRows(int[][] rows) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485616;
        int mix = reverse ^ 0x33c409f0;
        int total = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int count = Math.min(row.length, 16);
            for (int j = 0; j < count; j++) {
                int v = rows[i][j];
                int shift = v & 0x1f;
                state ^= Integer.rotateLeft(state, shift) + (acc >>> (acc & 0x1f));
                acc += Integer.rotateRight(mix, shift);
                // This is an exact equality on the wrapped sum v + mix.
                if (v + mix == state) {
                    int t = mix - (key + state) * 561;
                    mix = t - (state ^ t);
                } else {
                    acc += (mix + mix) * 11 - Integer.rotateLeft(acc, mix & 0x1f);
                }
                // After these rounds, acc equals mix + state, using the mix left by the branch
                // above.
                for (int round = 0; round < 3; round++) {
                    acc = mix + state;
                }
                // The arithmetic shift of state by its own low bits keeps its sign.
                int u = mix - (Integer.rotateRight(state, shift) + (state >> (state & 0x1f)));
                mix = u + ((key ^ u) - (u + u) * 515);
            }
        }
        // The high word is (rotateLeft(acc, 23) + mix) ^ state, and the low word is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Merge two ints with the key into one int. */
    public int mergePair(int first, int second) {
        int mixed = second ^ first ^ key;
        int t = Integer.bitCount(mixed) ^ 0x33c40870;
        // The product wraps in 32 bits.
        int u = (mixed + 868485232) * 427;
        int w = 868485232 + (t >> (key & 0x1f));
        int z = u - key * u;
        Integer.bitCount(z);
        Integer.lowestOneBit(key);
        for (int round = 0; round < 3; round++) {
            // w does not change here, so t is shifted right unsigned three times by the same
            // distance d: d = 10 leaves t's top two bits at the bottom, and d = 11 or more clears
            // t.
            t >>>= w & 0x1f;
        }
        int y = z + (key * z - (t - w));
        // The two low bits of t rotated by its own low bits select the update.
        int mode = Integer.rotateLeft(t, t & 0x1f) & 3;
        int delta;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        w ^= (t + y) * 469;
                    } else {
                        y -= (y + t) * 853;
                    }
                } else {
                    y += w - key;
                }
            } else {
                delta = first * y;
                w += delta;
            }
        } else {
            delta = t * w + Integer.rotateRight(w, key & 0x1f);
            w += delta;
        }
        // + binds before ^, so the result is (rotateLeft(w, 25) + t) ^ y.
        return Integer.rotateLeft(w, 25) + t ^ y;
    }

    /** Churn a single value with the key. */
    public int churnInt(int value) {
        int mixed = key ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 868485721;
        int mix = reverse ^ 0x33c40a59;
        for (int pass = 2; pass > 0; pass--) {
            int next = pass - 1;
            // next is 1, then 0; for 0 the test always holds, and for 1 it fails only when mix is
            // Integer.MIN_VALUE, where the subtraction wraps to Integer.MAX_VALUE.
            if (mix - next <= mix) {
                // This sets mixed to mixed - 1346 * mixed, that is -1345 * mixed with wrapping.
                mixed -= (mixed + mixed) * 673;
            } else {
                mix += 868485721 << (key & 0x1f);
            }
        }
        int mode = mix + mix & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    mix += Integer.rotateRight(868485721, key & 0x1f) + (mixed + 868485721);
                } else {
                    acc = 868485721 + mix * mix;
                }
            } else {
                mix ^= (key ^ 0x33c40a59) - (mixed << (value & 0x1f));
            }
        } else {
            mixed += mix - mixed - (key + mix) * 403;
        }
        // Only the low five bits of the long shift expression are used as the distance.
        int t = (mixed << (mix - ((mix >> (mix & 0x1f)) - Integer.rotateRight(mixed, acc & 0x1f)) & 0x1f))
                - ((mixed | mixed) ^ mixed & 0x3a6);
        return mixed ^ Integer.rotateLeft(acc, 15) - (t + (t + mixed) - (mixed + acc) * 297);
    }

    /** Split a reversed string into chunks chosen by the mixing state. */
    public List<String> segmentReversed(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 868485882;
        int mix = bitCount ^ 0x33c40afa;
        // A null string becomes empty, giving an empty list.
        String text;
        if (s == null) {
            text = "";
        } else {
            text = s;
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int shift = c & 0x1f;
            mix -= Integer.rotateRight(state, shift);
            int t = acc + state;
            // t - t and mix ^ mix vanish, so u is state + mix * c.
            int u = state + (t - t) + (mix * c + (mix ^ mix));
            // + and * bind before &, so mode is ((acc + acc) * 841) & 3.
            int mode = (acc + acc) * 841 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc -= acc * mix;
                } else {
                    acc = key * u;
                }
            } else {
                acc += key * acc + Integer.rotateLeft(u, shift);
            }
            int uShift = u & 0x1f;
            Integer.rotateRight(u, uShift);
            // Each round sets acc ^= (acc + mix) - ((acc & 0x312) ^ (acc | u)).
            for (int round = 0; round < 3; round++) {
                acc ^= acc + mix - (acc & 0x312 ^ (acc | u));
            }
            // state becomes u rotated right by u's own low five bits.
            state = Integer.rotateRight(u, uShift);
            sb.append(c);
            // & 5 tests bits 0 and 2 together, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Generate a stepped series of up to 64 longs from a seed. */
    public List<Long> generateSteps(int seed) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 868485849;
        int mix = reverse ^ 0x33c40ad9;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            for (int round = 0; round < 3; round++) {
                // >>> binds before >, so (mixed >>> (acc & 0x1f)) is compared with 24; mix - mix
                // vanishes in both branches.
                if (mixed >>> (acc & 0x1f) > 24) {
                    mixed += mix - i - (mix - mix);
                } else {
                    mixed = mixed * acc - (mix - mix);
                }
            }
            int t = acc - (mixed - mixed - acc * mix);
            // << binds before ^, so mixed becomes mixed ^ t ^ (t << (t & 0x1f)).
            mixed = mixed ^ t ^ t << (t & 0x1f);
            acc = t - ((mix ^ mix) + (mixed << (mixed & 0x1f)));
            int shift = acc & 0x1f;
            mix -= mixed >>> shift;
            // At i = 0 and i = 32, the rotation distance is 0, so this test holds.
            if (Integer.rotateLeft(mixed, i & 0x1f) <= mixed) {
                mix += acc >>> shift ^ ((mixed | mixed) ^ mixed & 0x284);
                acc ^= mix + mixed - (key + mix);
            } else {
                mixed += key ^ mixed;
            }
            // The high word is (rotateLeft(acc, 13) + mix) ^ mixed, and the low word is acc as
            // unsigned.
            out.add((long) (Integer.rotateLeft(acc, 13) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Encode a reversed string into printable characters from the mixing state. */
    public String encodeText(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 868485366;
        int mix = reverse ^ 0x33c408f6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = mix - acc;
            for (int round = 3; round > 0; round--) {
                // t - t is zero and (state | state) is state, so state ^= -(state ^ (state &
                // 0xe)).
                state ^= t - t - ((state | state) ^ state & 0xe);
                acc += t << (state & 0x1f);
            }
            int rotated = Integer.rotateLeft(acc, c & 0x1f);
            // This is t * (c + 1), with wrapping.
            mix = t + c * t;
            state ^= Integer.lowestOneBit(key) ^ rotated;
            acc = rotated + (Integer.highestOneBit(state) ^ mix ^ (key + state) * 525);
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        // The output has one character per processed input character, in reversed order, so its
        // length is min(length, 64).
        return sb.toString();
    }

    /** A short GCD-based mixer for two ints producing a 64-bit value. */
    public long gcdMixShort(int first, int second) {
        // The three inputs are xored, so swapping first and second changes only which one seeds
        // each gcd operand.
        int mixed = first ^ second ^ key;
        int rev = Integer.reverseBytes(mixed) ^ 0x33c4090e;
        int t = mixed ^ key ^ rev;
        int u = t + Integer.rotateRight(t, 14);
        // highestOneBit(u) is 0 only for u = 0; a negative u gives the sign bit.
        int w = 868485390 * u + (Integer.highestOneBit(u) ^ 0x33c4090e);
        // The arithmetic shift of this positive constant fills from the top with zeros.
        int shifted = 868485390 >> (w & 0x1f);
        int p = w + (u + u) * 371;
        int q = key ^ shifted;
        long g = Math.abs((long) first) + (p & 0xff) + 1L;
        // Both operands are at least 1, and longs hold the magnitude of Integer.MIN_VALUE.
        long rem = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For 21 and 14 the pair steps to (14, 7), (7, 0), returning the gcd 7 xored with the
            // tail.
            long prev = g;
            g = rem;
            if (g == 0L) {
                // - binds before ^, so the tail is p ^ (rotateLeft(shifted, 11) - q).
                return prev ^ (p ^ Integer.rotateLeft(shifted, 11) - q);
            }
            rem = prev % g;
        }
    }

    /**
     * Hashes the first 64 characters of input, read back to front, together with value and the
     * field seed into one int; a null input processes no characters, so the result comes from
     * value and seed alone. state, hash and next carry across characters, so each step depends on
     * the ones before it.
     */
    public int mixStringWithSeed(String input, int value) {
        int hash = value ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c201f;
        int acc = 407642143;
        int length = Math.min(input == null ? 0 : input.length(), 64);
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(length - 1 - i);
            int next;
            // The test uses the field seed and the running hash, with wrapping.
            if (seed + hash > 4) {
                // hash ^ hash is zero, so this adds state >>> (ch & 0x1f) to state.
                state -= (hash ^ hash) - (state >>> (ch & 0x1f));
                // + and * bind before ^, so next is hash ^ (rotateRight(hash, hash & 0x1f) + ch *
                // hash).
                next = hash ^ Integer.rotateRight(hash, hash & 0x1f) + ch * hash;
            } else {
                next = hash + (hash + state);
            }
            acc += next ^ next;
            state = state + (state ^ seed) + (next - seed);
            // hash follows state minus next, so the next character sees this step's result.
            hash = state - next;
        }
        return Integer.rotateLeft(acc, 14) - state ^ hash;
    }

    /**
     * Derives a long from two ints and the field seed: several mixing stages produce byte offsets
     * for the two magnitudes, then their gcd is xored with an int tail. left also enters balance
     * and the state updates, so the arguments are not interchangeable.
     */
    public long mixPairToLong(int left, int right) {
        int hash = left ^ right ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c22b6;
        int work = 407642806;
        int balance = hash ^ Integer.highestOneBit(state) ^ hash * left;
        for (int i = 2; i >= 0; i--) {
            // (work | work) is work, so (work ^ (work & 0x13f)) is compared with i = 2, 1, 0.
            if (((work | work) ^ work & 0x13f) > i) {
                work += (state ^ work) + balance * state;
            } else {
                // state ^ state is zero, so state ^= -((work | state) ^ (work & 0x111)).
                state ^= (state ^ state) - ((work | state) ^ work & 0x111);
            }
        }
        int seeded = work ^ Integer.highestOneBit(seed);
        int folded = balance - (seeded >>> (seed & 0x1f) ^ ((state | seed) ^ state & 0x2a8));
        // 3 & the rotation gives 0..3: values 0 and 1 adjust state, and 2 or 3 adjust seeded.
        int wrapped = 3 & Integer.rotateRight(seeded, state & 0x1f);
        if (wrapped == 0) {
            state += (folded >>> (seeded & 0x1f)) + folded * left;
        } else if (wrapped == 1) {
            state -= Integer.rotateLeft(seeded, folded & 0x1f) - Integer.rotateRight(seeded, seeded & 0x1f);
        } else {
            seeded += (seed | seeded) ^ seeded & 0x168;
        }
        int mixed = folded ^ (Integer.reverse(state) ^ folded) - (folded + state) * 351;
        work = state ^ state + mixed - ((seed | mixed) ^ mixed & 0x230);
        // Both magnitudes are at least 1, so the loop below never divides by zero.
        long leftMagnitude = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long rightMagnitude = Math.abs((long) right) + (seeded & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (rightMagnitude != 0L) {
            long carry = leftMagnitude % rightMagnitude;
            leftMagnitude = rightMagnitude;
            rightMagnitude = carry;
        }
        // The gcd is xored with mixed ^ (rotateLeft(seeded, 19) + work), sign-extended to long.
        return leftMagnitude ^ (mixed ^ Integer.rotateLeft(seeded, 19) + work);
    }

    /**
     * Maps up to 32 ints to mixed ints of the same count, starting from the field seed; the local
     * key shadows the field key. acc, x and key carry across elements, so each output depends on
     * the earlier values.
     */
    public int[] mixIntArray(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int acc = 407642372;
        int x = Integer.bitCount(key) ^ 0x184c2104;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // The subtraction wraps; when the test fails, key becomes 2 * key + j.
                if (x - key >= 2) {
                    acc += key ^ x;
                } else {
                    key += key + j;
                }
            }
            // The inner part is key ^ (-172 * (key + seed)), since key + seed - (seed + key) * 173
            // simplifies; then acc rotated by its own low bits is subtracted.
            int mixed = (key ^ key + seed - (seed + key) * 173) - Integer.rotateLeft(acc, acc & 0x1f);
            acc = (x + mixed) * 417;
            x = Integer.bitCount(mixed) ^ acc;
            key = Integer.rotateRight(x, x & 0x1f);
            // The current value enters the choice of update through (acc ^ v) & 3.
            int mode = (acc ^ v) & 3;
            if (mode == 0) {
                // This simplifies to x ^= (x - v).
                x ^= key - v + (x - key);
            } else if (mode == 1) {
                acc *= key;
            } else if (mode == 2) {
                acc -= Integer.lowestOneBit(seed) ^ key;
            } else {
                x += x >>> (seed & 0x1f);
            }
            // + and - bind before ^, so the output is (rotateLeft(acc, 30) - x) ^ key.
            out[i] = Integer.rotateLeft(acc, 30) - x ^ key;
        }
        return out;
    }

    /**
     * Groups up to 32 values into eleven buckets chosen by mixing from the field seed, keeping
     * buckets in first-hit order and storing each value as v ^ y.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        int key = seed;
        int x = 407642137;
        int y = Integer.reverse(key) ^ 0x184c2019;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // & binds before ^, so next is x + ((seed | x) ^ (x & 0xda) ^ (y ^ x)).
            int next = x + ((seed | x) ^ x & 0xda ^ (y ^ x));
            int shift = next & 0x1f;
            int rotated = Integer.rotateLeft(y, shift);
            key = ((key + seed) * 909 ^ rotated) + ((next >>> shift) + ((next | seed) ^ next & 0x34a));
            x = next + Integer.rotateLeft(next, seed & 0x1f);
            int selector = ((key | y) ^ key & 0x186) & 3;
            if (selector == 0) {
                // y ^= y sets y to zero, and y changes nowhere else, so from then on every stored
                // value equals its input.
                y ^= y;
            } else if (selector == 1) {
                x += x + v;
            } else {
                x ^= Integer.rotateLeft(y, seed & 0x1f);
            }
            // The cleared-sign value % 11 gives buckets 0..10; -1 would land in bucket 1.
            int bucket = ((Integer.rotateLeft(x, 10) + y ^ key) & 0x7fffffff) % 11;
            List<Integer> bucket_list = groups.get(bucket);
            if (bucket_list == null) {
                bucket_list = new ArrayList<Integer>();
                groups.put(bucket, bucket_list);
            }
            bucket_list.add(v ^ y);
        }
        return groups;
    }

    /**
     * Mixes up to 32 bytes with the key parameter, which shadows the field, and the field seed;
     * state and total carry across bytes, and a null array gives an empty one.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        int hash = key ^ seed;
        int state = Integer.reverse(hash) ^ 0x184c2310;
        int total = 407642896;
        for (int i = 0; i < count; i++) {
            byte b = values[i];
            int mixed = state ^ (Integer.reverseBytes(total) ^ total);
            total += hash * mixed - (seed + total);
            // This groups as (mixed - (total ^ b)) ^ (hash >> (total & 0x1f)) ^ (b * hash), with b
            // signed.
            state = mixed - (total ^ b) ^ hash >> (total & 0x1f) ^ b * hash;
            for (int j = 0; j < 2; j++) {
                // hash is fixed here, so each round adds reverse(hash) ^ hash and subtracts a term
                // from the current state.
                state += (Integer.reverse(hash) ^ hash) - ((state | total) ^ state & 0x37f);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(total, 13) - state) ^ hash.
            out[i] = (byte) (Integer.rotateLeft(total, 13) - state ^ hash);
        }
        return out;
    }

    /**
     * Produces one printable character per input character, up to 64, from the field seed. The
     * characters are read but not mixed in, so two strings of the same length give the same text.
     */
    public String hashToAsciiString(String value) {
        int count = value == null ? 0 : Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x184c2035;
        for (int i = 0; i < count; i++) {
            value.charAt(count - 1 - i);
            // - binds before ^, so mixed is x ^ ((h >> (seed & 0x1f)) - (0x184c2035 | x)).
            int mixed = x ^ (h >> (seed & 0x1f)) - (0x184c2035 | x);
            x = mixed + (mixed + mixed) * 519;
            // 0 and 1 get their own updates, and 2 and 3 share the last branch.
            int shift = Integer.rotateRight(x, seed & 0x1f) & 3;
            if (shift == 0) {
                x += Integer.lowestOneBit(x) ^ h;
            } else if (shift == 1) {
                h += h >> (h & 0x1f);
            } else {
                h += (x | 0x184c2035) ^ x & 0x85;
            }
            h = Integer.rotateLeft(h, seed & 0x1f) ^ (x ^ 0x184c2035);
            // Six bits plus 32 give a character in the range 32..95.
            sb.append((char) (((Integer.rotateLeft(407642165, 22) - h ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed result equals target, or -1; the start
     * depends on seed ^ target.
     */
    public int findMatchIndex(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        int state = seed ^ target;
        int hashish = 0x184c22ee ^ Integer.reverse(state);
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            int mix = Integer.bitCount(state) ^ state ^ (hashish ^ hashish);
            int mode = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (mode == 0) {
                // mix ^ (bitCount(state) ^ mix) cancels mix, leaving bitCount(state), a value in
                // 0..32.
                mix ^= Integer.bitCount(state) ^ mix;
            } else if (mode == 1) {
                hashish += (hashish >>> (mix & 0x1f)) - ((mix | state) ^ mix & 0x278);
            } else if (mode == 2) {
                hashish ^= (candidate | hashish) ^ hashish & 0x2a1;
            } else {
                hashish = (candidate + state) * 827 - (mix + state);
            }
            int shift = mix & 0x1f;
            int next = hashish - Integer.rotateLeft(state, shift);
            // next ^ next is zero, so hashish is next.
            hashish = next + (next ^ next);
            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(hashish - mix - (hashish >>> shift), 5) + hashish ^ state) == target) {
                matched = i;
            }
        }
        return matched;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f;
     * null tokens hash as 0 and trim to the empty string.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        int key = seed;
        int x = 407642953;
        int y = Integer.reverseBytes(key) ^ 0x184c2349;
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            x ^= (seed ^ x) + (key ^ Integer.reverse(h));
            Integer.rotateRight(x, seed & 0x1f);
            int shift = h & 0x1f;
            int sum = Integer.rotateLeft(y, shift) + ((x | y) ^ x & 0x386);
            if ((sum ^ sum) <= 14) {
                int next = y + (Integer.rotateLeft(y, y & 0x1f) + (x ^ sum));
                y = next - (Integer.rotateLeft(x, x & 0x1f) ^ (x + next) * 861);
            } else {
                x ^= seed * x + (y + sum);
            }
            key = sum + (Integer.rotateLeft(x, seed & 0x1f) + x * sum);
            // - binds before &, so choice is (x - h) & 3.
            int choice = x - h & 3;
            if (choice == 0) {
                key = (Integer.reverse(key) ^ key) - (y - h) ^ key;
            } else if (choice == 1) {
                key = Integer.rotateRight(x, shift) - h * y;
            } else if (choice == 2) {
                key = Integer.rotateLeft(y, seed & 0x1f) + (key - key);
            } else {
                x += y ^ key;
            }
            // Distinct tokens can meet on one key, such as "b" with suffix "1f" and "b1" with
            // suffix "f", and then share a count.
            String token_key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) ^ key ^ y) & 0x1f);
            Integer tallied = tally.get(token_key);
            tally.put(token_key, tallied == null ? 1 : tallied + 1);
        }
        return tally;
    }

    /**
     * Mixes up to 32 values starting from the field seed and returns them sorted ascending, or
     * descending when requested; the local key shadows the field key.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x184c22ae;
        int value = 407642798;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            Integer.rotateRight(key, key & 0x1f);
            for (int j = 0; j < 3; j++) {
                value += (value + key) * 81;
            }
            for (int j = 0; j < 4; j++) {
                // value and key do not change in this loop, so all four passes take the same
                // branch: either acc gains 4 * 491 * (key + item), or acc is set to 2 * key.
                if (value + key >= value) {
                    acc += (key + item) * 491 - (key - key);
                } else {
                    acc = key + key;
                }
            }
            value += (acc | value) ^ acc & 0x158;
            // * binds before ^, so mixed is (acc * value) ^ (acc ^ value).
            int mixed = acc * value ^ (acc ^ value);
            key = mixed - ((Integer.highestOneBit(value) ^ acc) - (mixed + value));
            out[i] = Integer.rotateLeft(value, 30) ^ acc ^ key;
        }
        // insertion sort, largest first when descending is set
        for (int j2 = 1; j2 < out.length; j2++) {
            int current = out[j2];
            int pos = j2 - 1;
            while (pos >= 0) {
                // The strict comparison stops at equal values, so ties keep their mixing order;
                // pos ends one below the slot for current.
                if (descending ? out[pos] < current : out[pos] > current) {
                    out[pos + 1] = out[pos];
                    pos--;
                } else {
                    break;
                }
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Groups up to 32 values into nine buckets; the TreeMap returns the buckets in ascending order
     * 0..8, and each value is stored as v ^ first2.
     */
    public Map<Integer, List<Integer>> groupIntsTreeBucket(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int key = seed;
        int first = 407642096;
        int first2 = Integer.reverseBytes(key) ^ 0x184c1ff0;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // This sets first2 to first + (first + key) * 677, because the old first2 cancels.
            first2 += first - first2 + (first + key) * 677;
            int square = key * key;
            int next = first ^ (Integer.reverseBytes(first) ^ square) + (seed + first);
            first = next ^ ((first2 | next) ^ first2 & 0xb6) - ((next | square) ^ next & 0x9f);
            key = (square + first2) * 851;
            // This fails only when first2 is positive and the shift is nonzero: first2 = 8 with
            // shift 1 compares 4 >= 8, while any negative first2 with a nonzero shift turns
            // non-negative and passes.
            if (first2 >>> (key & 0x1f) >= first2) {
                int mixed = first ^ (first2 + first) * 621;
                first = mixed + ((mixed + mixed) * 405 ^ (Integer.bitCount(mixed) ^ key));
            } else {
                key += (first2 + key) * 357;
            }
            // The cleared-sign value % 9 gives buckets 0..8.
            int bucket = ((Integer.rotateLeft(first, 18) ^ key ^ first2) & 0x7fffffff) % 9;
            List<Integer> hit = groups.get(bucket);
            if (hit == null) {
                hit = new ArrayList<Integer>();
                groups.put(bucket, hit);
            }
            hit.add(v ^ first2);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long, starting from the field seed; x, h
     * and key carry across elements.
     */
    public long foldLongs(long[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int key = seed;
        int x = 407642918;
        int h = Integer.bitCount(key) ^ 0x184c2326;
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // The xor of both halves lands in the low word, then the cast drops the high word:
            // 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            h -= x ^ folded;
            for (int j = 0; j < 3; j++) {
                key += x - x;
            }
            key ^= x - folded;
            // This simplifies to x = key - rotateLeft(x, x & 0x1f).
            x -= x - key + Integer.rotateLeft(x, x & 0x1f);
        }
        // The high word is (rotateLeft(x, 30) - h) ^ key, and the low word is x as unsigned.
        return (long) (Integer.rotateLeft(x, 30) - h ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters from the front into chunks, closing a chunk after a character
     * whenever bit 2 of the mixed state is clear; a null string gives an empty array.
     */
    public String[] splitMixedChunks(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int h = 407641993;
        int h2 = Integer.reverse(key) ^ 0x184c1f89;
        StringBuilder current = new StringBuilder();
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            Integer.rotateLeft(key, ch & 0x1f);
            Integer.rotateRight(h2, h2 & 0x1f);
            Integer.highestOneBit(h2);
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds subtracts reverseBytes(key) ^ key from key.
                key -= Integer.reverseBytes(key) ^ key;
            }
            for (int j = 0; j < 1; j++) {
                int step;
                // This is a signed comparison of the wrapped product; the loop body runs once.
                if (key * h < h2) {
                    int shift = h & 0x1f;
                    step = key << shift ^ Integer.rotateRight(h, shift);
                } else {
                    step = key + h;
                }
                h += step;
            }
            h += h2 ^ Integer.reverseBytes(key);
            // The arithmetic shift of key by its own low bits keeps its sign.
            h2 = key >> (key & 0x1f);
            // append returns the same builder, so the assignment leaves current unchanged.
            current = current.append((char) ch);
            if (((Integer.rotateLeft(h, 29) + h2 ^ key) & 4) == 0) {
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
     * Folds up to 16 rows of 16 ints into a long; null rows are skipped, and r1 and r2 carry
     * across every element.
     */
    public long foldMatrix(int[][] matrix) {
        int r1 = seed;
        int r2 = Integer.reverse(r1) ^ 0x184c233e;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rr = 0; rr < r; rr++) {
            int[] row = matrix[rr];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int i = 0; i < c2; i++) {
                int[] mix = new int[4];
                int v = matrix[rr][i];
                // << 30 keeps only r1's two low bits, moved to the top: r1 = 3 gives 0xC0000000.
                r1 ^= (r1 << 30) + (seed + r2);
                int doubled = (r2 + r2) * 711;
                int next = doubled + ((0x184c233e | doubled) ^ 0x302);
                r2 = next - ((407642942 >>> (next & 0x1f)) + (Integer.lowestOneBit(407642942) ^ next));
                mix[0] = (r2 + v) * 583;
                mix[1] = -210446068;
                mix[2] = v ^ r1;
                mix[3] = 815285884;
                // The four entries update r2 in order as r2 += t ^ r2; two of them are fixed
                // constants.
                for (int t : mix) {
                    r2 += t ^ r2;
                }
            }
        }
        // The low word comes from a fixed constant, so only the high word depends on r1, r2 and
        // thus on the input.
        return (long) (Integer.rotateLeft(407642942, 2) + r2 ^ r1) << 32 ^ 407642942 & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs. count also enters the start value, so count 100
     * yields 64 longs that differ from those for count 64.
     */
    public List<Long> mixSequenceLongs(int count) {
        int m = Math.min(64, Math.max(0, count));
        int cur = seed ^ count;
        int acc = 407642941;
        int tmp = Integer.reverse(cur) ^ 0x184c233d;
        List<Long> result = new ArrayList<Long>();
        for (int i = 0; i < m; i++) {
            // This groups as (cur ^ (cur & 0xb)) - ((acc & 0x28c) ^ (acc | seed)); the first term
            // clears bits 0, 1 and 3, so 15 becomes 4.
            tmp -= ((cur | cur) ^ cur & 0xb) - (acc & 0x28c ^ (acc | seed));
            int step = tmp + i;
            cur = cur * step + (step << (tmp & 0x1f));
            acc = (step + step) * 555 + (tmp - cur);
            // i enters the selection, so equal accumulators can choose differently at different
            // positions.
            int mode = (acc ^ i) & 3;
            if (mode == 0) {
                tmp += seed * acc - (cur + tmp) * 347;
            } else if (mode == 1) {
                cur = (acc + i) * 469;
            } else if (mode == 2) {
                acc = acc * cur ^ Integer.rotateRight(cur, i & 0x1f);
            } else if (mode == 3) {
                acc = cur + cur;
            } else {
                tmp += acc ^ cur;
            }
            // The high word is (rotateLeft(acc, 3) + tmp) ^ cur, and the low word is acc as
            // unsigned.
            result.add((long) (Integer.rotateLeft(acc, 3) + tmp ^ cur) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Combines two ints and the field seed into one int through fixed rounds; left enters workA
     * apart from the xor, so the arguments are not interchangeable.
     */
    public int mixPairInt(int left, int right) {
        int hash = right ^ left ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c229e;
        // - binds before ^, so workA is hash ^ ((bitCount(left) ^ 0x184c229e) -
        // (reverseBytes(left) ^ hash)).
        int workA = hash ^ (Integer.bitCount(left) ^ 0x184c229e) - (Integer.reverseBytes(left) ^ hash);
        int workB = 407642782 - (workA + state) * 411;
        for (int i = 0; i < 3; i++) {
            // << binds before ^, so workA is bitCount(workA) ^ state ^ (workB << (state & 0x1f)).
            workA = Integer.bitCount(workA) ^ state ^ workB << (state & 0x1f);
            workB ^= workB + workA;
        }
        // This is a wrapping test, true for a negative workA when no overflow occurs.
        if (workA + state < state) {
            workB = ((Integer.highestOneBit(workA) ^ workA) - (seed + workB) * 915 ^ workB) - ((workA | workA) ^ workA & 0x2c0);
        } else {
            state ^= workB ^ state ^ (workA ^ workB);
        }
        // This groups as workA ^ (workB >> (workB & 0x1f)) ^ (rotateLeft(workB, 23) - state).
        return workA ^ workB >> (workB & 0x1f) ^ Integer.rotateLeft(workB, 23) - state;
    }

    /**
     * Derives a long from two ints and the field seed: after four rounds of state mixing, byte
     * offsets from the mixed values are added to the magnitudes, and their gcd is xored with a
     * tail.
     */
    public long combinePairLong(int left, int right) {
        int hash = left ^ right ^ seed;
        int state1 = (Integer.bitCount(hash) ^ 0x184c222b) + (Integer.highestOneBit(seed) ^ hash);
        int state2 = 407642667 + (hash << (hash & 0x1f)) ^ state1 >>> (left & 0x1f);
        for (int i = 0; i < 4; i++) {
            // The ternary picks state2 squared or a rotation of state1, then subtracts state1 ^
            // state2; state2 is fixed across the four rounds.
            state1 = (state1 >>> (state2 & 0x1f) <= state1 ? state2 * state2 : Integer.rotateLeft(state1, seed & 0x1f)) - (state1 ^ state2);
        }
        int mixA = hash - ((hash + left) * 805 + (hash - state2));
        int mixB = state2 - (state1 - seed);
        // Both magnitudes are at least 1 and are held in longs, so Integer.MIN_VALUE is handled.
        long leftMagnitude = Math.abs((long) left) + (mixA & 0xff) + 1L;
        long rightMagnitude = Math.abs((long) right) + (mixB & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (rightMagnitude != 0L) {
            long carry = leftMagnitude % rightMagnitude;
            leftMagnitude = rightMagnitude;
            rightMagnitude = carry;
        }
        return leftMagnitude ^ (mixA ^ Integer.rotateLeft(mixB, 27) ^ state1);
    }

    /**
     * Counts up to 32 tokens under the trimmed token plus a mixed hex suffix of 0..1f, in
     * first-seen order; null tokens count as the empty string.
     */
    public Map<String, Integer> hashTokenCounts(String[] tokens) {
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        int key = seed;
        int count2 = 407642362;
        int mix = Integer.reverse(key) ^ 0x184c20fa;
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = mix ^ (Integer.rotateLeft(mix, count2 & 0x1f) ^ (seed ^ mix));
            int y = t + ((count2 + h) * 617 - (t ^ h));
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds adds key << (seed & 0x1f) to count2 and folds count2
                // into y.
                count2 += key << (seed & 0x1f);
                y += (y + count2) * 937;
            }
            mix = y - (y - seed);
            // count2 ^ (reverse(count2) ^ count2) cancels to reverse(count2).
            int x = count2 ^ (Integer.reverse(count2) ^ count2);
            for (int j = 1; j >= 0; j--) {
                // x does not change here, so the two tests, for j = 1 then 0, differ only through
                // j.
                if ((x + j) * 83 > j) {
                    key ^= x - h - (key + key);
                } else {
                    mix -= (seed ^ key) + (x + key) * 131;
                }
            }
            count2 = x - ((mix | key) ^ mix & 0x24a);
            // The suffix is one or two hex digits, so distinct tokens can end with the same key.
            String token_key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(count2, 5) + mix ^ key) & 0x1f);
            Integer tallied = tally.get(token_key);
            tally.put(token_key, tallied == null ? 1 : tallied + 1);
        }
        return tally;
    }

    /**
     * Mixes one int with the field seed through straight-line steps; nothing persists between
     * calls.
     */
    public int mixSingleInt(int value) {
        int hash = seed ^ value;
        int v1 = Integer.bitCount(hash) ^ 0x184c2178;
        // The sums wrap in 32 bits.
        int x = v1 + (1671440448 + (v1 ^ seed));
        int y = hash + (407642488 - value + (x - hash));
        int second_x = x + (407642488 + x) * 247;
        int second_y = 815284976 - y;
        int mode = y - y & 3;
        if (mode == 0) {
            second_y += Integer.rotateRight(second_x, second_x & 0x1f) + (second_x + second_y) * 325;
        } else if (mode == 1) {
            second_y -= Integer.rotateLeft(second_y, seed & 0x1f);
        } else if (mode == 2) {
            second_x -= seed + second_x + (Integer.reverse(value) ^ second_x);
        } else if (mode == 3) {
            second_y ^= (second_x | seed) ^ second_x & 0x2fe;
        } else {
            second_y = y >> (value & 0x1f);
        }
        // The result is rotateLeft(second_y, 22) ^ y ^ second_x.
        return Integer.rotateLeft(second_y, 22) ^ y ^ second_x;
    }

    /**
     * Maps each of the first 64 characters to one printable character in 32..95, front to back,
     * from the field seed; v1 and v2 carry across characters.
     */
    public String hashStringChars(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int v1 = 407642172;
        int v2 = Integer.bitCount(key) ^ 0x184c203c;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            int step = key + (v2 >>> (v2 & 0x1f));
            v2 += Integer.rotateRight(step, v1 & 0x1f);
            v1 -= step + v2;
            for (int j = 0; j < 2; j++) {
                v1 ^= (v2 >>> (v2 & 0x1f)) - step * v1;
            }
            // step - (step - ch) equals ch, so key becomes the current character's code for the
            // next step.
            key = step - (step - ch);
            // Six bits plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(v1, 14) + v2 ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints one to one from the field seed; h and v2 carry across elements, and each
     * item enters once, by xor into h.
     */
    public int[] mixIntsRound(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int h = 407642308;
        int v2 = Integer.reverseBytes(seed) ^ 0x184c20c4;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            // + binds before ^, so mixed is (h + seed) ^ (h * seed).
            int mixed = h + seed ^ h * seed;
            v2 += h - seed;
            int shift = mixed & 0x1f;
            for (int j = 0; j < 4; j++) {
                // This groups as v2 -= (v2 - h) ^ (v2 + mixed).
                v2 -= v2 - h ^ v2 + mixed;
                h = v2 >>> shift ^ Integer.rotateLeft(mixed, v2 & 0x1f);
            }
            // The item enters here as item * v2, plus mixed rotated right.
            h ^= item * v2 + Integer.rotateRight(mixed, shift);
            out[i] = Integer.rotateLeft(h, 18) - v2 ^ mixed;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one, with h advancing four rounds per element before the value is
     * xored in.
     */
    public int[] mixIntsAlt(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int h = Integer.bitCount(key) ^ 0x184c1f8b;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.rotateRight(key, v & 0x1f);
            for (int j = 0; j < 4; j++) {
                // These rounds do not read v, so h advances the same way for every element.
                h += (h + 407641995) * 853 ^ (Integer.highestOneBit(407641995) ^ h);
            }
            int folded = Integer.bitCount(h) ^ h;
            key = folded ^ Integer.rotateRight(407641995, folded & 0x1f);
            // & binds before ^, so h ^= (v | key) ^ (key & 0x1c4).
            h ^= (v | key) ^ key & 0x1c4;
            out[i] = Integer.rotateLeft(407641995, 23) + h ^ key;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a mixed hex string; a null
     * map gives an empty map, a null prefix is empty, and null keys or values become "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int c1 = seed;
        int h = 407642838;
        int f = Integer.reverseBytes(c1) ^ 0x184c22d6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            int choice = (c1 ^ c1) & 3;
            if (choice == 0) {
                c1 ^= f >>> (seed & 0x1f);
            } else if (choice == 1) {
                h += Integer.rotateRight(h, h & 0x1f) - (c1 >> (seed & 0x1f));
            } else if (choice == 2) {
                f += h >> (seed & 0x1f) ^ c1 >>> (c1 & 0x1f);
            } else if (choice == 3) {
                c1 = Integer.rotateLeft(f, f & 0x1f);
            } else {
                h += Integer.rotateRight(f, seed & 0x1f);
            }
            // h ^ h is zero, so mixed is c1 ^ -(f ^ hc).
            int mixed = c1 ^ (h ^ h) - (f ^ hc);
            int next = h - ((mixed >>> (h & 0x1f)) + mixed * h);
            int spread = mixed + (f + next) * 497;
            int gap = spread & 0x1f;
            h = next - (spread >> gap);
            f = (f >>> gap) - (f ^ spread) - (spread + spread - Integer.rotateRight(h, seed & 0x1f));
            c1 = spread ^ (Integer.reverse(hc) ^ spread ^ f * spread);
            // The suffix is unpadded lower-case hex of up to eight digits.
            String hexSalt = Integer.toHexString(Integer.rotateLeft(h, 26) + f ^ c1);
            // If two entries produce the same new key, the later value replaces the earlier one.
            out.put(safe + key + hexSalt, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the field seed: two rounds update the two states, then one long
     * expression combines them.
     */
    public int mixIntTwo(int value) {
        int hash = seed ^ value;
        int state1 = Integer.reverse(hash) ^ 0x184c212d;
        int state2 = 407642413;
        for (int i = 0; i < 2; i++) {
            // This computes state2 -= state2 ^ value.
            state2 -= state2 ^ value;
            state1 ^= (state1 >>> (hash & 0x1f)) - (Integer.lowestOneBit(state2) ^ state2);
        }
        int shift = state1 & 0x1f;
        int mixed = (state1 + state2) * 191 - (state2 >> shift) ^ state2;
        // The expression is rotated left by 9; then state1 is subtracted and hash is xored in.
        return Integer.rotateLeft((mixed + ((mixed + seed) * 475 - (mixed + seed)) ^ hash << shift) - (seed + state1) * 265, 9) - state1 ^ hash;
    }

    /**
     * Folds up to 16 rows of 16 ints, each row read last to first, into a long from the field
     * seed; null rows are skipped.
     */
    public long foldMatrixLong(int[][] matrix) {
        int key = seed;
        int r1 = 407642412;
        int r2 = Integer.bitCount(key) ^ 0x184c212c;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rr = 0; rr < r; rr++) {
            int[] row = matrix[rr];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int i = 0; i < c2; i++) {
                int v = matrix[rr][c2 - 1 - i];
                int next = r1 ^ (r2 ^ v);
                // key ^ key is zero, so r2 ^= -((next + r2) * 863).
                r2 ^= (key ^ key) - (next + r2) * 863;
                key = (key | r2) ^ r2 & 0x174;
                r1 = next + Integer.rotateRight(r2, key & 0x1f);
                for (int j = 0; j < 3; j++) {
                    // Each round sets r1 from the current key and the value, then updates key with
                    // seed; after three rounds r1 holds the last value.
                    r1 = key - v;
                    key ^= key - seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(r1, 31) - r2 ^ key) << 32 ^ r1 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints one to one, front to back; key, h and v2 carry across elements.
     */
    public int[] mixIntsReverse(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int h = 407642381;
        int v2 = Integer.reverse(key) ^ 0x184c210d;
        for (int i = 0; i < count; i++) {
            // This groups as key - ((h - values[i]) ^ (key - h)).
            int mixed = key - (h - values[i] ^ key - h);
            int p = h + ((h << (h & 0x1f)) - (v2 - h));
            key = mixed - (((p | mixed) ^ p & 0x223) - (mixed + mixed));
            h = p ^ key >> (key & 0x1f);
            for (int j = 0; j < 1; j++) {
                // This is exact equality with h; otherwise h is multiplied into itself.
                if (((key | v2) ^ key & 0x30c) == h) {
                    key -= (key + key) * 369 - ((h | key) ^ h & 0x198);
                } else {
                    h ^= (key + h) * 947;
                }
            }
            out[i] = Integer.rotateLeft(h, 11) - v2 ^ key;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed tokens under a mixed hex suffix of 0..1f, in first-seen order; null
     * tokens hash as 0.
     */
    public Map<String, Integer> tallyHashedTokens(String[] tokens) {
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        int key = seed;
        int v2 = 407642085;
        int v1 = Integer.reverseBytes(key) ^ 0x184c1fe5;
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            // This groups as v1 ^ (v1 - key).
            int x = v1 ^ v1 - key;
            int shifted = v2 << (seed & 0x1f);
            int shift = h & 0x1f;
            int y = x - (shifted + Integer.rotateRight(x, shift));
            int z = v2 - (Integer.bitCount(v2) ^ key);
            v2 = z ^ (seed + z) * 51 - (Integer.lowestOneBit(key) ^ z);
            int pickY;
            // This is exact equality on the wrapped product.
            if ((h + y) * 631 == key) {
                pickY = key ^ (y ^ v2) - ((key | key) ^ key & 0x35a);
                v2 ^= Integer.rotateRight(y, shift) - (y ^ pickY);
            } else {
                pickY = Integer.rotateLeft(v2, y & 0x1f);
            }
            v1 = (y - (y >> (seed & 0x1f)) + pickY) * 823 + v2 * pickY;
            key = pickY - (Integer.bitCount(pickY) ^ pickY);
            String token_key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(v2, 4) ^ key ^ v1) & 0x1f);
            Integer tallied = tally.get(token_key);
            tally.put(token_key, tallied == null ? 1 : tallied + 1);
        }
        return tally;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        int state = seed ^ target;
        int mix = 0x184c1fb7 ^ Integer.reverseBytes(state);
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            int v = mix * seed;
            int vv = v * v;
            int mode = (vv ^ mix) & 3;
            if (mode == 0) {
                state ^= seed * mix;
            } else if (mode == 1) {
                vv ^= seed + vv + (Integer.bitCount(mix) ^ vv);
            } else if (mode == 2) {
                mix ^= vv - seed + (seed + state);
            } else if (mode == 3) {
                state ^= (seed + mix) * 345 + Integer.rotateRight(state, mix & 0x1f);
            } else {
                mix += Integer.rotateLeft(state, candidate & 0x1f) ^ (Integer.reverseBytes(seed) ^ state);
            }
            // This is mix * (mix + 1), a product of consecutive numbers, so state2 is always even.
            int state2 = mix + mix * mix;
            // state2 - state2 is zero, so state is (state & 0x16e) ^ (state | vv).
            state = (state & 0x16e ^ (state | vv)) + (state2 - state2);
            mix = state2 - (Integer.lowestOneBit(state) ^ state);
            // - binds before ^, so mixed is (rotateLeft(vv, 26) - mix) ^ state.
            int mixed = Integer.rotateLeft(vv, 26) - mix ^ state;
            if (mixed == target) matched = i;
        }
        return matched;
    }

    /**
     * Counts the first 64 characters, read back to front, into 14 buckets, adding 1..4 per
     * character; a null string gives 14 zeros.
     */
    public int[] toIntArrayHashed(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int[] buckets = new int[14];
        int key = seed;
        int highest = 407642789;
        int second = Integer.reverseBytes(key) ^ 0x184c22a5;
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(length - 1 - i);
            Integer.lowestOneBit(seed);
            Integer.bitCount(key);
            for (int j = 0; j < 4; j++) {}
            int sum = Integer.bitCount(ch) ^ second;
            // sum - sum is zero, so second ^= -(second + second).
            second ^= sum - sum - (second + second);
            key = sum + (Integer.bitCount(sum) ^ second);
            highest += ((key | second) ^ key & 0x31c) + (second - key);
            // The cleared-sign value % 14 gives buckets 0..13.
            buckets[((Integer.rotateLeft(highest, 17) - second ^ key) & 0x7fffffff) % 14] += (second & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running differences: each output is the previous one minus this element's packed
     * long, starting from 0, so out[i - 1] - out[i] recovers element i's word.
     */
    public long[] mixIntsToLongs(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int key = seed;
        int h = 407642950;
        int k = Integer.reverseBytes(key) ^ 0x184c2346;
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // >> binds before &, so mode is (k >> (seed & 0x1f)) & 3.
            int mode = k >> (seed & 0x1f) & 3;
            if (mode == 0) {
                h = h + v + (Integer.reverseBytes(v) ^ k);
            } else if (mode == 1) {
                // key ^ key is zero, so h is -(v + k).
                h = (key ^ key) - (v + k);
            } else if (mode == 2) {
                h ^= k >>> (v & 0x1f) ^ k - v;
            } else {
                key += (key | h) ^ key & 0x55;
            }
            int mixed = key + (seed ^ k ^ Integer.rotateLeft(k, h & 0x1f));
            h -= k ^ seed;
            k += Integer.rotateRight(h, seed & 0x1f) + (mixed ^ mixed);
            key = mixed ^ mixed - k + ((seed | h) ^ h & 0x2d);
            // The subtraction wraps modulo 2^64.
            sum -= (long) (Integer.rotateLeft(h, 11) ^ key ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back with value and the field seed; a null input
     * hashes none.
     */
    public int mixStringInt(String input, int value) {
        int hash = value ^ seed;
        int a = 407641996;
        int b = Integer.bitCount(hash) ^ 0x184c1f8c;
        int length = Math.min(input == null ? 0 : input.length(), 64);
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            int next = a - (Integer.lowestOneBit(hash) ^ hash);
            Integer.reverse(ch);
            int sum = hash + next;
            hash ^= hash * next;
            // + binds before ^, so mixed is (sum + next) ^ (reverse(seed) ^ hash).
            int mixed = sum + next ^ (Integer.reverse(seed) ^ hash);
            a = next + ((ch + hash) * 959 - (seed + mixed));
            b = (hash + hash) * 113 ^ mixed;
        }
        // The result is (rotateLeft(a, 6) - b) ^ hash.
        return Integer.rotateLeft(a, 6) - b ^ hash;
    }

    /**
     * Scales up to 32 doubles: each becomes value * m / (|k| + 1), with m in 1..128 from the mixed
     * state.
     */
    public double[] mixDoubles(double[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int key = seed;
        int h = 407642699;
        int k = Integer.reverseBytes(key) ^ 0x184c224b;
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // (h | h) is h, so h becomes h & ~0x33c; for example 0xFFF becomes 0xCC3.
            h = h & 0x33c ^ (h | h);
            int next = k - (key >>> (k & 0x1f) ^ ((k | k) ^ k & 0x60));
            int diff = next - (h + next);
            key = (h + h) * 69 - (key ^ seed);
            for (int j = 0; j < 3; j++) {
                h += key >> (diff & 0x1f);
                key += (diff >> (j & 0x1f)) + ((diff | diff) ^ diff & 0x94);
            }
            k = diff ^ h * diff;
            // The divisor is at least 1, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h, 19) ^ key ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry under prefix + key + a mixed hex string, with values passed through
     * String.valueOf; a null map gives an empty map, and key collisions keep the later value.
     */
    public Map<String, String> hashMapValues(Map<String, String> values, String prefix) {
        int mix = seed;
        int h = 407642060;
        int k = Integer.bitCount(mix) ^ 0x184c1fcc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            // >>> binds before ^, so gap is h ^ (h >>> (hc & 0x1f)).
            int gap = h ^ h >>> (hc & 0x1f);
            k += Integer.rotateLeft(k, k & 0x1f) - Integer.rotateLeft(k, seed & 0x1f);
            h = gap + ((Integer.lowestOneBit(k) ^ mix) - Integer.rotateLeft(k, gap & 0x1f));
            // * binds before &, so sel is ((h + h) * 495) & 3.
            int sel = (h + h) * 495 & 3;
            if (sel == 0) {
                h -= k >>> (k & 0x1f) ^ mix + h;
            } else if (sel == 1) {
                mix = h ^ k;
            } else {
                mix = h - hc;
            }
            for (int j = 0; j < 2; j++) {
                if ((h + k) * 299 < mix) {
                    mix -= h + hc;
                } else {
                    k += k ^ k;
                }
            }
            String hex = Integer.toHexString(Integer.rotateLeft(h, 14) ^ mix ^ k);
            // The new key is unpadded lower-case hex appended to prefix and name.
            out.put(safe + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums of a packed long per element: out[i] - out[i - 1] is step i's word, and
     * the sum wraps modulo 2^64.
     */
    public long[] mixIntsToLongSums(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int key = seed;
        int h = 407642890;
        int k = Integer.bitCount(key) ^ 0x184c230a;
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(k, key & 0x1f);
            // The product wraps in 32 bits.
            key = (rotated + seed) * 485;
            h += ((h | h) ^ h & 0x185) + k * k;
            k += Integer.rotateRight(key, seed & 0x1f) ^ (k + seed) * 837;
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateRight(key, seed & 0x1f);
            }
            // * binds before &, so mode is ((key + key) * 519) & 3.
            int mode = (key + key) * 519 & 3;
            if (mode == 0) {
                key -= (seed + h) * 545 + ((h | h) ^ h & 0x37c);
            } else if (mode == 1) {
                h ^= seed * key;
            } else if (mode == 2) {
                key += (key + h) * 631;
            } else if (mode == 3) {
                h ^= h * key;
            } else {
                key -= (h + h) * 501 ^ k + k;
            }
            // The high word is rotateLeft(h, 16) ^ key ^ k, and the low word is h as unsigned.
            sum += (long) (Integer.rotateLeft(h, 16) ^ key ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, front to back, into chunks, closing a chunk after a character
     * when bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitHashedChunks(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int h = 407642532;
        int h2 = Integer.reverseBytes(key) ^ 0x184c21a4;
        StringBuilder current = new StringBuilder();
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            int w = ((h | h) ^ h & 0x74) - (key ^ seed);
            int low = Integer.lowestOneBit(h2) ^ h2;
            // + binds before ^, so key is low ^ (h + seed) ^ w.
            key = low ^ h + seed ^ w;
            int v = (Integer.reverseBytes(seed) ^ key) & 3;
            if (v == 0) {
                h ^= h2 - ch;
            } else if (v == 1) {
                key -= key - key;
            } else if (v == 2) {
                h += (h2 + key) * 947 ^ h << (h & 0x1f);
            } else {
                key ^= key * ch - (h2 - h2);
            }
            // + binds before ^, so next is h2 + (rotateLeft(h2, ch & 0x1f) ^ (seed + h)).
            int next = h2 + (Integer.rotateLeft(h2, ch & 0x1f) ^ seed + h);
            h2 = next ^ ((next | key) ^ next & 0x9e);
            current.append((char) ch);
            // & 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(h, 8) ^ key ^ h2) & 5) == 0) {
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
     * Mixes one int with the field seed in straight-line steps; nothing carries over between
     * calls.
     */
    public int mixIntSingle(int value) {
        int hash = value ^ seed;
        int lo = Integer.bitCount(hash) ^ 0x184c22e2;
        int rotated = Integer.rotateRight(hash, hash & 0x1f);
        // + binds before ^, so balance is 407642850 - (rotated ^ (407642850 + seed)).
        int balance = 407642850 - (rotated ^ 407642850 + seed);
        int mix = hash + (hash - lo + hash * hash);
        int acc = lo + (lo >> (balance & 0x1f) ^ (seed ^ mix));
        int tail = balance ^ (balance >>> (mix & 0x1f) ^ (Integer.reverseBytes(mix) ^ balance));
        // This groups as rotateLeft(tail, 15) ^ ((acc << (tail & 0x1f)) + (mix + acc)) ^ acc.
        return Integer.rotateLeft(tail, 15) ^ (acc << (tail & 0x1f)) + (mix + acc) ^ acc;
    }

    /**
     * Combines two ints with the field seed through straight-line steps; left also sets a
     * multiplier and a rotation, so the arguments are not interchangeable.
     */
    public int mixPairIntAlt(int left, int right) {
        int hash = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = reversed ^ 0x184c2123;
        int mix = (hash ^ seed + state + (state + left) * 753) + ((Integer.highestOneBit(state) ^ state) - state * state);
        int expanded = 407642403 + (Integer.rotateLeft(mix, left & 0x1f) ^ reversed) + ((state << 1) - (seed + state) * 763);
        int tail = state * mix + (Integer.reverse(expanded) ^ expanded);
        // - binds before ^, so the last term is rotateLeft(expanded, 12) - tail.
        return Integer.reverse(mix - (expanded ^ mix)) ^ expanded ^ Integer.rotateLeft(expanded, 12) - tail;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findMatchIndexLast(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int mixed = seed ^ target;
        int b = Integer.bitCount(mixed) ^ 0x184c2169;
        int bb = 407642473;
        int matched = -1;
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            int either = mixed | bb;
            int zz = (b + bb ^ candidate ^ (mixed & 0xfe ^ either)) + (mixed + candidate) * 337;
            int mode = (zz + candidate) * 627 & 3;
            if (mode == 0) {
                zz = seed * mixed - (either ^ bb & 0x27c);
            } else if (mode == 1) {
                mixed ^= (zz | bb) ^ zz & 0x22b;
            } else {
                int swapped = Integer.reverseBytes(candidate) ^ zz;
                // swapped is reverseBytes(candidate) ^ zz, so this xor cancels and zz becomes 0.
                zz = zz ^ Integer.reverseBytes(candidate) ^ swapped;
            }
            b = zz ^ ((mixed | bb) ^ mixed & 0x28d);
            // bb drops by reverse(candidate) ^ mixed, carrying the candidate into later steps.
            bb -= Integer.reverse(candidate) ^ mixed;
            int back = Integer.rotateLeft(bb, 28) - b ^ mixed;
            if (back == target) matched = i;
        }
        return matched;
    }

    /**
     * Mixes one int with the field seed; the low five bits of value set rotations and the two low
     * bits of g * value pick a branch.
     */
    public int mixIntWithSeed(int value) {
        int salt = seed ^ value;
        int p = Integer.reverse(salt) ^ 0x184c21f9;
        // + binds before ^, so the last operand is 407642617 + value.
        int v = salt ^ (Integer.lowestOneBit(salt) ^ 0x184c21f9 ^ 407642617 + value);
        int g = v + (v - p);
        int shift = value & 0x1f;
        int x = 0x184c21f9 ^ Integer.rotateRight(407642617, shift);
        int mode = g * value & 3;
        if (mode == 0) {
            g -= Integer.rotateRight(p, shift) ^ seed * g;
        } else if (mode == 1) {
            x -= seed ^ p;
        } else if (mode == 2) {
            x = Integer.rotateRight(x, seed & 0x1f) - (x - value);
        } else {
            x ^= Integer.rotateLeft(x, shift) - ((seed | g) ^ g & 0x2da);
        }
        int s = g ^ x + value;
        for (int j = 0; j < 1; j++) {
            // There is a single pass with j = 0, so the test is whether the wrapped (p + s) * 93
            // is zero or negative.
            if ((p + s) * 93 <= j) {
                s ^= (p | value) ^ p & 0x354;
            } else {
                p = p + x ^ x + j;
            }
        }
        // The result is (rotateLeft(x, 13) + p) ^ s.
        return Integer.rotateLeft(x, 13) + p ^ s;
    }

    /**
     * Creates a new MixingHasher on every call and mixes its mixValue result for value with the
     * field seed.
     */
    public int mixIntDelegated(int value) {
        MixingHasher h = new MixingHasher();
        int seedPart = h.mixValue(value);
        int salt = seed ^ seedPart;
        int bits = Integer.bitCount(salt) ^ 0x184c209b;
        int p1 = bits ^ 407642267 - bits;
        int x1 = salt ^ (p1 - salt ^ Integer.rotateLeft(p1, 27));
        // >> binds before &, so mode is (x1 >> (seedPart & 0x1f)) & 3.
        int mode = x1 >> (seedPart & 0x1f) & 3;
        int q;
        if (mode == 0) {
            q = p1 - Integer.rotateLeft(x1, seed & 0x1f);
        } else if (mode == 1) {
            q = (seed ^ 0x184c209b) + p1;
        } else {
            q = seedPart ^ x1 ^ seed + 407642267 ^ p1;
        }
        int m2 = 407642267 - ((407642267 << (seed & 0x1f)) - (x1 + 407642267));
        // + binds before ^, so the result is x1 ^ (rotateLeft(m2, 31) + (q - (seed ^ q ^ q *
        // m2))).
        return x1 ^ Integer.rotateLeft(m2, 31) + (q - (seed ^ q ^ q * m2));
    }

    /**
     * Derives a long from two ints and the field seed: a mixed hash and spread offset the two
     * magnitudes, and their gcd is xored with a tail.
     */
    public long combinePairLongAlt(int left, int right) {
        int hash = left ^ right ^ seed;
        int mode = 0x184c20aa ^ Integer.bitCount(hash);
        Integer.reverseBytes(mode);
        int a = mode >>> (seed & 0x1f);
        int b = mode * a;
        int spread = (a ^ b) - Integer.rotateRight(hash, a & 0x1f);
        for (int i = 0; i < 4; i++) {
            if (hash + hash < spread) {
                // hash ^ hash is zero, so hash grows by hash >> (seed & 0x1f).
                hash += hash ^ hash ^ hash >> (seed & 0x1f);
            } else {
                b -= Integer.reverse(spread) ^ b;
            }
        }
        long x = Math.abs((long) left) + (hash & 0xff) + 1L;
        long y = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // + binds before ^, so the tail is hash ^ (rotateLeft(spread, 18) + b).
        return x ^ (hash ^ Integer.rotateLeft(spread, 18) + b);
    }

    /**
     * Returns the last index among the first 32 at which the mixed state equals target, or -1,
     * starting from seed ^ target.
     */
    public int findMatchIndexThird(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        int q = seed ^ target;
        int code = 407642396;
        int f = Integer.bitCount(q) ^ 0x184c211c;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int s = code - (f * code + (q + q));
            int shift = s & 0x1f;
            int spread = q ^ s << shift;
            Integer.rotateLeft(s, shift);
            for (int j = 0; j < 3; j++) {
                spread = f * f ^ Integer.rotateLeft(s, shift);
            }
            code = (s >> (f & 0x1f)) - (s & 0x3c6 ^ (s | f));
            // code ^ code is zero, so q is spread ^ ((f + spread) * 463).
            q = spread ^ (f + spread) * 463 + (code ^ code);
            if ((Integer.rotateLeft(code, 3) - f ^ q) == target) index = i;
        }
        return index;
    }

    /**
     * Maps up to 32 ints one to one, front to back; a and b carry across elements.
     */
    public int[] mixIntsForward(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int a = 407642148;
        int b = Integer.bitCount(key) ^ 0x184c2024;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // b grows by b + v plus a term from key, so every value is folded into b.
            b = b + (b + v) + ((key >>> (a & 0x1f)) + ((key | 1) ^ key & 0x19b));
            key ^= key - key;
            int mixed = a ^ ((seed | key) ^ key & 0xca);
            // This groups as (mixed + ((mixed >>> (b & 0x1f)) + (v + mixed) * 693)) ^ key.
            a = mixed + ((mixed >>> (b & 0x1f)) + (v + mixed) * 693) ^ key;
            out[i] = Integer.rotateLeft(a, 2) + b ^ key;
        }
        return out;
    }

    /**
     * Mixes up to 32 values from the field seed, then insertion-sorts them, descending when
     * requested.
     */
    public int[] sortMixedIntsAlt(int[] values, boolean descending) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int a = 407642365;
        int b = Integer.reverse(key) ^ 0x184c20fd;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // This is key * (1 - key); one factor is always even, so vv starts even.
            int vv = key - key * key;
            int mode = (Integer.bitCount(a) ^ b) & 3;
            if (mode == 0) {
                b ^= vv * b - (b + b);
            } else if (mode == 1) {
                vv -= a - vv;
            } else if (mode == 2) {
                a += vv * b + (a >>> (seed & 0x1f));
            } else {
                vv += seed * b;
            }
            int bb = a ^ ((vv | b) ^ vv & 0x2d7);
            int sum = vv + v;
            b += vv - bb ^ sum * 13;
            a = bb + ((bb ^ v) - sum);
            key = vv + (v * b + Integer.rotateRight(vv, a & 0x1f));
            out[i] = Integer.rotateLeft(a, 22) + b ^ key;
        }
        // insertion sort, largest first when descending is set
        for (int j2 = 1; j2 < out.length; j2++) {
            int current = out[j2];
            int pos = j2 - 1;
            while (pos >= 0) {
                // The strict comparison keeps ties in mixing order.
                if (descending ? out[pos] < current : out[pos] > current) {
                    out[pos + 1] = out[pos];
                    pos--;
                } else {
                    break;
                }
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a printable character in 32..95 from the field seed.
     */
    public String mixStringChars(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int t2 = 407642728;
        int p2 = Integer.reverse(key) ^ 0x184c2268;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            int mode = t2 - t2 & 3;
            if (mode == 0) {
                t2 = key * key ^ t2;
            } else if (mode == 1) {
                p2 = Integer.reverseBytes(ch) ^ t2 ^ p2 >> (seed & 0x1f) ^ p2;
            } else if (mode == 2) {
                p2 ^= (t2 + t2) * 123 - Integer.rotateRight(key, key & 0x1f);
            } else {
                p2 += (key + ch) * 429;
            }
            Integer.lowestOneBit(t2);
            // p2 ^ p2 is zero, so diff is p2 - t2.
            int diff = (p2 ^ p2) + (p2 - t2);
            key = diff + ((diff << (seed & 0x1f)) - (diff ^ t2));
            // Six bits plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(t2, 26) ^ key ^ p2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 64 characters, front to back, to a printable character in 32..95; a,
     * b and key carry across characters.
     */
    public String hashStringMix(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int a = 407642427;
        int b = Integer.reverse(key) ^ 0x184c213b;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            // This is a + (b + ch) * 31.
            int next = a + (b + ch) * 31;
            int shift = ch & 0x1f;
            // This is next * (1 + 2^shift) with wrapping: 'A' (65) gives shift 1, so a = 3 * next.
            a = next + (next << shift);
            Integer.rotateLeft(b, shift);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds sets key = (key ^ b) + (lowestOneBit(seed) ^ key).
                key = (key ^ b) + (Integer.lowestOneBit(seed) ^ key);
            }
            if ((b ^ key) <= ch) {
                int sum = a + (a + b);
                a = sum * key ^ ch + sum;
            } else {
                b += Integer.rotateRight(b, key & 0x1f) - (key >>> (a & 0x1f));
            }
            // b drops by b ^ key.
            b -= b ^ key;
            sb.append((char) (((Integer.rotateLeft(a, 8) + b ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 divided by |b| + 1, where b comes from mixing
     * the low 32 bits of each value's bit pattern.
     */
    public double[] mixDoublesAlt(double[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int key = seed;
        int a = 407642364;
        int b = Integer.reverseBytes(key) ^ 0x184c20fc;
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int next;
            if (Integer.rotateLeft(b, 1) > a) {
                next = b * bits;
            } else {
                next = b - (b + a);
            }
            key ^= a * seed ^ next - bits;
            b = next ^ ((seed | next) ^ next & 0x3bf);
            a ^= Integer.rotateRight(b, bits & 0x1f) ^ a - b;
            // The divisor is at least 1, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(a, 15) - b ^ key) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1; state,
     * hidden and b carry across elements.
     */
    public int findMatchIndexFourth(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        int state = seed ^ target;
        int b = 407642839;
        int hidden = Integer.reverse(state) ^ 0x184c22d7;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = b ^ Integer.lowestOneBit(hidden);
            for (int j = 4; j > 0; j--) {
                // The test uses the wrapped state - seed, compared with j = 4, 3, 2, 1.
                if (state - seed < j) {
                    hidden = Integer.rotateLeft(state, value & 0x1f);
                } else {
                    state += hidden ^ mix;
                }
            }
            int spread = hidden ^ ((mix | hidden) ^ mix & 0x5f);
            for (int j = 1; j >= 0; j--) {
                // The test uses a wrapping subtraction; it is true for positive mix unless the
                // subtraction overflows.
                if (state - mix < state) {
                    mix ^= mix + spread;
                } else {
                    mix += (spread + spread) * 777 + (state ^ j);
                }
            }
            b = mix + (Integer.rotateLeft(spread, spread & 0x1f) - mix * spread);
            hidden = spread - (Integer.highestOneBit(b) ^ spread);
            // & binds before ^, so state is (hidden | value) ^ (hidden & 0x3dd) ^ ((value | b) ^
            // (b & 0x367)).
            state = (hidden | value) ^ hidden & 0x3dd ^ ((value | b) ^ b & 0x367);
            if ((Integer.rotateLeft(b, 15) ^ state ^ hidden) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Combines two ints with the field seed through straight-line steps; left also feeds state and
     * a shift, so the arguments are not interchangeable.
     */
    public int mixPairIntThird(int left, int right) {
        int hash = right ^ left ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c1fca ^ (hash ^ left);
        // reverseBytes(0) is 0, so that term reduces to state ^ ((hash + hash) * 729).
        int mix = 407642058 + (Integer.reverseBytes(0) ^ state ^ (hash + hash) * 729)
                + (((seed | hash) ^ hash & 0x1b7) + ((hash | left) ^ hash & 0x338));
        int tail = hash ^ Integer.rotateRight(state, hash & 0x1f);
        // + binds before ^, so tail is xored last.
        return Integer.rotateLeft(mix, 11) + (state - ((mix >>> (left & 0x1f)) + (state + mix) * 387)) ^ tail;
    }

    /**
     * Mixes up to 32 bytes with the key parameter, which shadows the field, and the field seed;
     * total, state and hash carry across bytes.
     */
    public byte[] mixBytesAlt(byte[] values, int key) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        int hash = key ^ seed;
        int total = 407642627;
        int state = Integer.reverse(hash) ^ 0x184c2203;
        for (int i = 0; i < count; i++) {
            byte b = values[i];
            for (int j = 0; j < 4; j++) {
                total ^= state & 0x15 ^ (seed | state);
                // state is overwritten in each pass with hash rotated right by 0..3, ending as
                // rotateRight(hash, 3); total folds in the state left by each previous pass.
                state = Integer.rotateRight(hash, j & 0x1f);
            }
            // hash becomes total - hash.
            hash = total - hash;
            total += (total + b) * 21;
            int mode = (hash ^ seed) & 3;
            if (mode == 0) {
                state += (Integer.reverseBytes(b) ^ state) - (total - total);
            } else if (mode == 1) {
                total ^= seed + total;
            } else if (mode == 2) {
                total = total & 0x114 ^ (total | seed);
            } else {
                int shift = total & 0x1f;
                hash = (state >> shift) - (state << shift);
            }
            state += state << (hash & 0x1f) ^ (state ^ total);
            // The cast keeps the low 8 bits of (rotateLeft(total, 10) - state) ^ hash.
            out[i] = (byte) (Integer.rotateLeft(total, 10) - state ^ hash);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back with value and the field seed; acc, state and
     * hash carry across characters.
     */
    public int mixStringIntAlt(String input, int value) {
        int hash = value ^ seed;
        int acc = 407642936;
        int state = Integer.reverseBytes(hash) ^ 0x184c2338;
        int length = Math.min(input == null ? 0 : input.length(), 64);
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            state ^= acc - acc;
            int shift = hash & 0x1f;
            // << binds before ^, so next is acc - (rotateLeft(state, shift) ^ (state << shift)).
            int next = acc - (Integer.rotateLeft(state, shift) ^ state << shift);
            int charShift = ch & 0x1f;
            acc = next - (Integer.rotateLeft(next, charShift) + next * hash);
            int mode = Integer.rotateRight(hash, acc & 0x1f) & 3;
            if (mode == 0) {
                acc += state;
            } else if (mode == 1) {
                hash -= (Integer.highestOneBit(ch) ^ state) + (state >> charShift);
            } else {
                hash += Integer.highestOneBit(hash) ^ acc;
            }
        }
        // The result is (rotateLeft(acc, 27) - state) ^ hash.
        return Integer.rotateLeft(acc, 27) - state ^ hash;
    }

    /**
     * Derives a long from two ints and the field seed: mix and tail offset the two magnitudes, and
     * their gcd is xored with a tail.
     */
    public long combinePairLongThird(int left, int right) {
        int hash = left ^ right ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c22a6;
        int work = hash + (hash - left + (hash + hash));
        int product = 407642790 * work;
        int mix = state - work + (product + seed);
        Integer.rotateRight(mix, seed & 0x1f);
        Integer.rotateRight(state, mix & 0x1f);
        Integer.bitCount(seed);
        for (int i = 0; i < 4; i++) {
            // seed and state are fixed here, so product grows by 4 * (reverse(seed) ^ state).
            product += Integer.reverse(seed) ^ state;
        }
        int folded = product ^ (state >> (product & 0x1f)) + (product + mix);
        int low = state ^ (Integer.lowestOneBit(seed) ^ folded);
        int tail;
        // This is exact equality with 1; only that value takes the multiply form.
        if ((Integer.reverse(folded) ^ low) == 1) {
            tail = folded + ((low + left) * 481 - (seed + low) * 433);
        } else {
            tail = folded - ((mix | low) ^ mix & 0x2a7);
        }
        long leftMagnitude = Math.abs((long) left) + (mix & 0xff) + 1L;
        long rightMagnitude = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (rightMagnitude != 0L) {
            long carry = leftMagnitude % rightMagnitude;
            leftMagnitude = rightMagnitude;
            rightMagnitude = carry;
        }
        // - binds before ^, so the tail is mix ^ (rotateLeft(tail, 26) - low).
        return leftMagnitude ^ (mix ^ Integer.rotateLeft(tail, 26) - low);
    }
}
