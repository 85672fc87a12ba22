/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into scrambled numbers,
 * bucket maps, sorted arrays or split pieces. Every method starts from its own fixed constants and
 * reads the shared mutable seed field. No method assigns a field, so results depend only on the
 * arguments and seed, and calls can come in any order. Arrays are capped at 32 elements, text at
 * 64 characters, matrices at 16 rows and 16 columns, and generated sequences at 64 steps. Null
 * arrays, maps and text are treated as empty. Many long results pack a mixed word into the high 32
 * bits and an unsigned working word into the low 32, and several pair methods end with a Euclid
 * gcd of biased magnitudes.
 */
package app.hash50;

import app.hash94.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method works on its own locals plus seed, so one instance can serve any mix of calls, and
 * two instances with equal seeds give equal results for equal inputs.
 */
public final class HashMixer6 {
    /**
     * Public and assignable, and read by every method: as an XOR into the starting key, as a
     * multiplier, and as a shift count through seed & 0x1f. Changing it changes every output. With
     * the default 5929 the shift count is 9, since 5929 = 185 * 32 + 9.
     */
    public int seed = 5929;
    public final long salt = 32981598L;

    /**
     * Builds one output byte per input byte, for at most the first 32 bytes; null input yields an
     * empty array. k = knob ^ seed stays fixed for the whole call, while mask, rot and acc are
     * rebuilt at each position. So the output for a position depends on how many bytes came before
     * it.
     */
    public byte[] mixBytes(byte[] input, int knob) {
        int k = knob ^ seed;
        int rot = 32982139;
        int acc = Integer.reverse(k) ^ 0x1f7447b;
        // The cap sets the output length: a 40-byte input gives 32 output bytes, a 5-byte input
        // gives 5.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int mask = acc ^ k * rot;
            // Picks one of two updates for each byte. The comparison is signed and is made on a
            // wrapped product, so large masks can turn negative and take the else branch.
            if ((mask + seed) * 9 >= rot) {
                rot ^= Integer.rotateLeft(mask, rot & 0x1f) ^ seed * k;
            } else {
                mask ^= rot >>> (seed & 0x1f);
            }
            acc = mask - ((seed + rot) * 405 ^ rot * seed) + ((rot ^ k) + Integer.rotateLeft(k, k & 0x1f));
            // Two arithmetic right shifts by seed's low five bits, 9 bits each with the default
            // seed. The sign of rot is kept, so a negative rot stays negative.
            for (int r = 0; r < 2; r++) {
                rot = (rot >> (seed & 0x1f)) + (rot ^ rot);
            }
            // Precedence gives ((rotl(rot, 6) - acc) ^ k); the byte cast then keeps only the low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(rot, 6) - acc ^ k);
        }
        return out;
    }

    /**
     * Emits one long per value (first 32 only), and each entry is the running total after
     * subtracting that element's packed word. out[i] therefore depends on every value up to i, not
     * only on values[i].
     */
    public long[] foldToLongs(int[] values) {
        int k = seed;
        int rot = 32981605;
        int acc = Integer.reverseBytes(k) ^ 0x1f74265;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long folded = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Three passes that either add t = k ^ acc to rot or rekey k; the rekey only happens
            // when t equals the pass index 0, 1 or 2.
            for (int j = 0; j < 3; j++) {
                int t = k ^ acc;
                if (t != j) {
                    rot += t;
                } else {
                    k += (k | rot) ^ k & 0x2ad ^ (seed + rot) * 243;
                }
            }
            int rounds = 3;
            rot = (Integer.highestOneBit(acc) ^ k) + (k - rot) + seed * k;
            // Runs exactly three times because the pre-decrement test sees 2, 1, then 0. v enters
            // only in the first branch, through its highest set bit.
            do {
                if (acc << (k & 0x1f) < 15) {
                    rot += rot - rot - (Integer.highestOneBit(v) ^ acc);
                } else {
                    k = (rot + acc) * 319 - Integer.rotateLeft(rot, acc & 0x1f);
                }
            } while (--rounds > 0);
            // k for the next element mixes the current value v with rot and a shifted acc, which
            // chains the elements together.
            k = acc >>> (k & 0x1f) ^ (rot ^ v);
            acc ^= acc ^ acc;
            // Precedence makes this (rot & 0xffffffffL) ^ (high << 32). The mask stops a negative
            // rot from sign-extending over the high half. For example, rot = -1 and a high word of
            // 1 pack to 0x00000001FFFFFFFF before the subtraction.
            folded -= rot & 0xffffffffL ^ (long) (Integer.rotateLeft(rot, 28) + acc ^ k) << 32;
            out[i] = folded;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..13. The hash that picks the bucket evolves from
     * element to element, so equal values need not share a bucket. Each list stores v ^ acc, not
     * the raw value. The LinkedHashMap keeps buckets in first-use order, and each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int k = seed;
        int rot = 32981832;
        int acc = Integer.reverseBytes(k) ^ 0x1f74348;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 4; j > 0; j--) {
                // rot + seed is a wrapped sum, so the test can flip between elements as rot grows
                // or wraps.
                if (rot + seed < 29) {
                    k -= k ^ v;
                } else {
                    acc = (acc ^ Integer.bitCount(seed)) + (k - k);
                }
            }
            rot = rot + (rot ^ k) - (seed * acc - (k - acc));
            int t = acc ^ (acc + acc) * 653;
            acc = t ^ ((t | k) ^ t & 0x12f) - k * t;
            // Clearing the sign bit before % keeps the key in 0..13. For example, -15 & 0x7fffffff
            // = 2147483633, and 2147483633 % 14 = 1, whereas -15 % 14 would give -1.
            int bucket = ((Integer.rotateLeft(rot, 22) ^ k ^ acc) & 0x7fffffff) % 14;
            List<Integer> lst = buckets.get(bucket);
            // A bucket's list is created the first time a value lands there, so the map only has
            // keys that were used.
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed into k, rot, acc and a low word, then returns the gcd of two positive
     * numbers built from |a| and |b|, XORed with a mixed word. a also enters after k is formed, so
     * swapping a and b usually changes the result even though k is symmetric.
     */
    public long mixLongPair(int a, int b) {
        int k = a ^ b ^ seed;
        int rot = 32981966;
        int acc = Integer.reverse(k) ^ 0x1f743ce;
        // Three passes; each recomputes rot from k's highest set bit and folds it into acc.
        for (int r = 3; r > 0; r--) {
            rot = Integer.highestOneBit(k) ^ k;
            acc += k + rot - (Integer.lowestOneBit(seed) ^ acc);
        }
        int mixed = k + (rot + k - (Integer.highestOneBit(seed) ^ k)) ^ acc + a;
        if (((mixed | mixed) ^ mixed & 0x30a) == a) {
            Integer.rotateRight(mixed + ((Integer.reverseBytes(seed) ^ rot) - ((acc | rot) ^ acc & 0x1e6)), seed & 0x1f);
        } else {
            int t = acc - mixed;
            acc = t ^ t;
        }
        int low = Integer.lowestOneBit(seed) ^ acc;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. The
        // byte offset plus 1 keeps x in |a|+1..|a|+256, so x and y are never zero when the loop
        // starts.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (rot & 0xff) + 1L;
        // Euclid's gcd of the two biased magnitudes
        while (true) {
            long prev = x;
            x = y;
            // Each pass turns (x, y) into (y, x mod y), and prev holds the old x. When the new x
            // is zero, prev is the gcd. For example, x = 12 and y = 8 step to (8, 4), then (4, 0),
            // so 4 is XORed with the mix and returned.
            if (x == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(rot, 12) + acc);
            }
            y = prev % x;
        }
    }

    /**
     * Follows the same mix-then-gcd shape as mixLongPair with its own constants. The first branch
     * runs only if the wrapped product (32982413 + acc) * 205 equals 3. Otherwise rot is
     * recomputed from seed, acc and k.
     */
    public long hashLongPair(int a, int b) {
        int k = a ^ b ^ seed;
        int rot = 32982413;
        int acc = Integer.reverse(k) ^ 0x1f7458d;
        if ((32982413 + acc) * 205 == 3) {
            acc ^= (acc + k) * 139 + (Integer.bitCount(acc) ^ acc);
        } else {
            rot = 32982413 - (seed + acc + (k + 32982413) * 181);
        }
        int t = k ^ k + k;
        // Four passes. The signed test t ^ acc < acc decides whether t grows by acc - a + x, or
        // acc loses a blend of rot's top bit and t.
        for (int i = 0; i < 4; i++) {
            int x = t ^ acc;
            if (x < acc) {
                t += acc - a + x;
            } else {
                acc -= Integer.highestOneBit(rot) ^ t;
            }
        }
        int spread = acc + ((rot + rot) * 889 - (rot + acc));
        int base = rot - (rot - rot + (t - rot));
        // The shift count spread & 0x1f comes from the mix itself, so small changes in a, b or
        // seed move bits by different amounts.
        int mixed = (t ^ (t << (spread & 0x1f) ^ ((spread | base) ^ spread & 0xca)))
                - ((base | a) ^ base & 0x279 ^ base - seed);
        // Offsets come from the low bytes of mixed and base, so x is |a|+1..|a|+256 and y is
        // |b|+1..|b|+256.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's gcd of the two biased magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Precedence: prev ^ (mixed ^ rotl(base, 8) ^ spread). All three words are XORed
                // onto the gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(base, 8) ^ spread);
            }
            y = prev % x;
        }
    }

    /**
     * Maps up to 32 ints to one int each. k grows by reverseBytes(seed) ^ acc at every step, and
     * acc carries the previous output's state, so the same value at two positions generally maps
     * differently.
     */
    public int[] scrambleInts(int[] values) {
        int k = seed;
        int rot = 32982437;
        int acc = Integer.reverse(k) ^ 0x1f745a5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            k += Integer.reverseBytes(seed) ^ acc;
            // t depends only on rot and seed's lowest set bit; the input value first enters at the
            // rot update below.
            int t = rot + (Integer.lowestOneBit(seed) ^ rot);
            for (int j = 0; j < 4; j++) {
                acc = Integer.rotateLeft(t, seed & 0x1f);
            }
            // v enters only here, through (v | t). After that, acc and the output absorb it as acc
            // * v.
            rot = t - t ^ ((v | t) ^ t & 0x1a8);
            acc = acc + ((acc ^ k) + acc * v) - ((rot | k) ^ rot & 0x211);
            out[i] = Integer.rotateLeft(rot, 24) + acc ^ k;
        }
        return out;
    }

    /**
     * Has no loop state, so the result is fixed by a, b and seed alone. It builds shifted, lifted
     * and folded words and then runs the shared gcd step.
     */
    public long crossLongs(int a, int b) {
        int k = a ^ b ^ seed;
        int acc = 0x1f74366 ^ Integer.bitCount(k);
        // Every shift count is masked to five bits: a & 0x1f, seed & 0x1f and k & 0x1f. This is
        // the range Java itself uses for int shifts, so counts stay within 0..31.
        int shifted = k >>> (a & 0x1f);
        int base = (acc | shifted) ^ shifted & 0x8e;
        int lifted = k << (seed & 0x1f);
        int sum = k + (lifted >> (k & 0x1f));
        int mixed = sum ^ (sum * lifted ^ ((lifted | a) ^ lifted & 0x4e));
        int folded = lifted ^ Integer.reverseBytes(base) ^ ((base | base) ^ base & 0xe5);
        int tail = base + Integer.rotateLeft(folded, base & 0x1f);
        // As in the other pair methods, the +1 bias guarantees both operands are at least 1, and
        // the long widening keeps Math.abs of Integer.MIN_VALUE positive.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's gcd of the two biased magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with mixed ^ (rotl(folded, 24) + tail), so the returned value
                // is generally not itself a divisor of either operand.
                return prev ^ (mixed ^ Integer.rotateLeft(folded, 24) + tail);
            }
            y = prev % x;
        }
    }

    /**
     * Sends v through HashMixer.mixIntValue on a fresh HashMixer instance, XORs in seed, and then
     * applies a fixed chain of reversal, masking, shifting and multiplication.
     */
    public int mixInt(int v) {
        int h = new HashMixer().mixIntValue(v) ^ seed;
        int rot = 32981692;
        int acc = Integer.reverse(h) ^ 0x1f742bc;
        int step = h - (Integer.bitCount(acc) ^ acc);
        int folded = step ^ ((step | step) ^ step & 0x2a5) - ((acc | 0x1f742bc) ^ acc & 0x2bc);
        int mixed = folded ^ (32981692 >>> (seed & 0x1f)) + (folded - folded);
        int result;
        // This branch runs only if the wrapped product equals 32981692. Otherwise rot keeps its
        // constant and result is mixed shifted right by acc's low five bits.
        if ((32981692 + seed) * 691 == 32981692) {
            rot = mixed >> (seed & 0x1f);
            result = mixed - ((acc << (acc & 0x1f)) + (mixed + mixed) * 985);
        } else {
            result = mixed >> (acc & 0x1f);
        }
        int shifted = acc >> (seed & 0x1f);
        int doubled = rot + rot ^ (rot ^ shifted);
        Integer.rotateLeft(shifted, shifted & 0x1f);
        // Precedence: result ^ (rotl(doubled, 7) - ((result + result) * 369 ^ (result << (result &
        // 0x1f)))).
        return result ^ Integer.rotateLeft(doubled, 7) - ((result + result) * 369 ^ result << (result & 0x1f));
    }

    /**
     * Produces one byte per input byte (first 32). Each byte affects acc through the bit count of
     * k - b and affects rot through a rotation by b's low five bits. So every output depends on
     * the bytes before it, and the result is not a plain per-byte XOR with key.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int k = key ^ seed;
        int rot = 32981651;
        int acc = Integer.bitCount(k) ^ 0x1f74293;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A fresh two-slot array per byte holds k - b and a rot/acc blend; only their bit
            // counts, 0..32 each, reach acc.
            int[] tmp = new int[2];
            byte b = input[i];
            tmp[0] = k - b;
            tmp[1] = (acc | rot) ^ acc & 0x125;
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.bitCount(tmp[j]);
            }
            int t = acc - (rot + acc) * 915;
            int u = t - (Integer.rotateLeft(k, k & 0x1f) ^ rot * t);
            // Two passes. Each rotates rot right by the byte's low five bits and adds k + rot,
            // while u absorbs its own bit reversal XOR k.
            for (int r = 2; r > 0; r--) {
                rot += Integer.rotateRight(rot, b & 0x1f) + (k + rot);
                u += Integer.reverse(u) ^ k;
            }
            acc = u + u - (k >> (b & 0x1f));
            rot += (rot ^ rot) + (Integer.reverse(seed) ^ k);
            // This is the only change to k, so the key schedule is key ^ seed rotated right once
            // per byte. With the default seed the step is 9 bits, and since 9 and 32 share no
            // factor, k returns to its start only after 32 bytes.
            k = Integer.rotateRight(k, seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(rot, 2) ^ k ^ acc);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed text plus a hex tag from 0 to 1f taken
     * from the running state. So one string can be counted under several keys, and different
     * strings that trim the same can share a key.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int k = seed;
        int rot = 32982171;
        int acc = Integer.reverse(k) ^ 0x1f7449b;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            // A null item hashes as 0 and uses an empty base key, so it is still counted rather
            // than skipped.
            int h = s == null ? 0 : s.hashCode();
            rot ^= (k ^ k) - acc * k;
            acc = rot + h ^ seed + k;
            // The & 3 limits the selector to 0..3, so one of the four numbered cases runs for
            // every item.
            switch ((Integer.lowestOneBit(h) ^ k) & 3) {
                case 0:
                    k -= Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                case 1:
                    rot -= acc * acc ^ rot - k;
                    break;
                case 2:
                    acc -= rot * rot;
                    break;
                case 3:
                    k ^= (k | k) ^ k & 0x353;
                    break;
                default:
                    acc *= k;
                    break;
            }
            k = k & 0x341 ^ (k | k);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(rot, 9) ^ k ^ acc) & 0x1f);
            Integer exist = counts.get(key);
            // Starts a new key at 1 or adds 1 to its count. Keys stay in the order they were first
            // seen.
            counts.put(key, exist == null ? 1 : exist + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array skips the loop and returns
     * the packed starting state, which depends only on seed.
     */
    public long foldLongs(long[] values) {
        int k = seed;
        int rot = 32982166;
        int acc = Integer.bitCount(k) ^ 0x1f74496;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XORs the high half onto the low half, as Long.hashCode does, so both halves of each
            // long influence the mix.
            int hi = (int) (v ^ v >>> 32);
            int t;
            // Signed comparison of a rotation of rot with acc chooses between a k-heavy update,
            // which also byte-reverses k, and a plain rot - (seed + acc).
            if (Integer.rotateRight(rot, rot & 0x1f) > acc) {
                t = rot - ((k | acc) ^ k & 0x30e ^ k - rot);
                k ^= Integer.reverseBytes(k);
            } else {
                t = rot - (seed + acc);
            }
            rot = acc >>> (seed & 0x1f) ^ (t + k) * 401;
            int u = acc + ((acc | seed) ^ acc & 0x308);
            int r = 4;
            int scaled;
            // Four iterations; u absorbs reverse(hi) ^ rot on each one, so the folded value enters
            // four times.
            do {
                u += Integer.reverse(hi) ^ rot;
                scaled = (rot + seed) * 691;
            } while (--r > 0);
            int w = u - ((u << (u & 0x1f)) - ((seed | rot) ^ rot & 0x3a0));
            k = scaled - (scaled * rot - (w + rot));
            acc = w + (w + k) * 343;
        }
        // Packs (rotl(rot, 23) - acc) ^ k into the high 32 bits over rot taken unsigned in the low
        // 32.
        return (long) (Integer.rotateLeft(rot, 23) - acc ^ k) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Uses the same bucketing pattern as bucketByHash with keys 0..9. It takes the first 32 values
     * and walks them from the last kept one back to index 0. Entries stored are v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int k = seed;
        int rot = 32981817;
        int acc = Integer.reverseBytes(k) ^ 0x1f74339;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the kept prefix backwards; a 40-element array is read from index
            // 31 down to 0.
            int v = values[len - 1 - i];
            int t = rot + (k + rot) * 71;
            int u = acc - (k - k ^ (t + k) * 683);
            acc = u + Integer.rotateRight(u, u & 0x1f);
            rot = t - (((acc | k) ^ acc & 0x1e8) + (acc + seed) * 489);
            // sel 0 adds acc * rot to k, sel 1 subtracts acc ^ rot, and sel 2 or 3 XORs in a
            // shifted blend.
            int sel = ((acc | acc) ^ acc & 0x320) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= (k >>> (seed & 0x1f)) + (acc + rot);
                } else {
                    k -= acc ^ rot;
                }
            } else {
                k += acc * rot;
            }
            // Clearing the sign bit keeps the key non-negative, so % 10 gives 0..9.
            int bucket = ((Integer.rotateLeft(rot, 4) + acc ^ k) & 0x7fffffff) % 10;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed through a branching loop and an overwrite loop, then runs the shared gcd
     * step on the biased magnitudes of a and b.
     */
    public long pairMix(int a, int b) {
        int h = a ^ b ^ seed;
        int rot = 32981705;
        int acc = Integer.reverse(h) ^ 0x1f742c9;
        for (int i = 0; i < 3; i++) {
            // The wrapped product (rot + acc) * 293 is compared, signed, with h to decide whether
            // acc or rot changes in each of the three passes.
            if ((rot + acc) * 293 <= h) {
                acc -= seed + rot + (rot << (h & 0x1f));
            } else {
                rot -= acc ^ rot ^ Integer.rotateRight(h, acc & 0x1f);
            }
        }
        int t = acc + ((h | rot) ^ h & 0xd1 ^ h + acc);
        // next counts 3 down to 0, and each pass overwrites t, so t leaves the loop as rot * 0 -
        // (h >> (rot & 0x1f)), the negated shifted h.
        for (int next = 3; next >= 0; next--) {
            Integer.rotateLeft(rot, h & 0x1f);
            t = rot * next - (h >> (rot & 0x1f));
        }
        int base = rot - (((t | a) ^ t & 0xc) - (t - t));
        int spread = base + (base >> (h & 0x1f) ^ h - t);
        int mixed = t + t ^ spread >>> (t & 0x1f);
        // Biased by the low bytes of mixed and spread, so both gcd operands are at least 1.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's gcd of the two biased magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(spread, 5) - t);
            }
            y = prev % x;
        }
    }

    /**
     * Produces one byte per input byte (first 32). Each byte updates k before the round loop, and
     * k carries over to the next byte, so every output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int k = key ^ seed;
        int rot = 32982439;
        int acc = Integer.reverse(k) ^ 0x1f745a7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            acc += rot ^ seed ^ rot + rot;
            k = k + b - (k & 0x244 ^ (k | b));
            int t = rot ^ (Integer.reverseBytes(seed) ^ rot);
            // Four rounds. The signed comparison of the wrapped product (t + acc) * 855 with t
            // chooses between updating t and updating acc.
            for (int r = 0; r < 4; r++) {
                if ((t + acc) * 855 >= t) {
                    t ^= (acc >>> (seed & 0x1f)) - (t << (b & 0x1f));
                } else {
                    acc ^= (t << (seed & 0x1f)) + (Integer.bitCount(k) ^ acc);
                }
            }
            rot = t + k;
            // The selector is taken from acc shifted left by seed's low five bits. When that shift
            // is 2 or more, as with the default seed's 9, the low two bits are zero, so sel is 0
            // and rot gets the bit-count update.
            int sel = acc << (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (Integer.reverse(b) ^ k) + (rot ^ k);
                } else {
                    rot ^= Integer.bitCount(k) ^ acc;
                }
            } else {
                rot ^= Integer.bitCount(acc) ^ acc;
            }
            // Precedence: ((rotl(rot, 16) + acc) ^ k), with the low 8 bits kept by the cast.
            out[i] = (byte) (Integer.rotateLeft(rot, 16) + acc ^ k);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into new ints, then selection-sorts those mixed ints. The returned
     * array is the sorted mix, not a sorted copy of the input, and the input array is never
     * written.
     */
    public int[] selectionSortInts(int[] values, boolean ascending) {
        int k = seed;
        int rot = 32981811;
        int acc = Integer.bitCount(k) ^ 0x1f74333;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc + ((seed ^ k) + (Integer.reverseBytes(k) ^ k));
            int u = rot + (t - seed);
            rot = u + ((t << (u & 0x1f)) - (t << (k & 0x1f)));
            // sel 0 leaves rot and k alone, sel 1 rekeys k with a squared term, and sel 2 or 3 add
            // t - k to rot.
            int sel = (t ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    rot += t - k;
                } else {
                    k -= (t + rot) * 313 - k * k;
                }
            }
            // v enters only here, as the shift count v & 0x1f, so two inputs with the same low
            // five bits at the same position give the same output.
            int w = k * k - (k << (v & 0x1f)) ^ k;
            k ^= w * w;
            acc = w + (w - rot);
            out[i] = Integer.rotateLeft(rot, 3) ^ k ^ acc;
        }
        // Each pass finds the smallest remaining element, or the largest when ascending is false,
        // and swaps it to index i. The strict comparison keeps the first of equal extremes.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (ascending ? out[j] < out[best] : out[j] > out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int[] insertionSortInts(int[] values, boolean ascending) {
        int k = seed;
        int rot = 32981778;
        int acc = Integer.reverse(k) ^ 0x1f74312;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            rot = Integer.lowestOneBit(acc) ^ k ^ k * k - ((rot | k) ^ k & 0x113);
            k -= (rot + k) * 543;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(acc, k & 0x1f) == 5)
                    rot = (k + v) * 905;
                else
                    rot += (k + k) * 863 - Integer.rotateRight(k, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(rot, 17) + acc ^ k;
        }
        // Shifts elements that belong after key one slot right until key's place is found. Equal
        // elements are not passed, so the sort is stable; this only matters for ints in that it
        // moves fewer elements.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Testing j >= 0 first prevents reading out[-1] when key belongs at the front.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words of elements 0..i, so the last entry reflects every
     * value and a change in one value alters every later entry.
     */
    public long[] accumulateLongs(int[] values) {
        int k = seed;
        int rot = 32981697;
        int acc = Integer.reverseBytes(k) ^ 0x1f742c1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int h = values[i];
            rot += acc - rot;
            // Subtracts k three times, which equals acc -= 3 * k with wraparound.
            for (int j = 0; j < 3; j++) {
                acc -= k;
            }
            int t = k + ((acc << (seed & 0x1f)) - (Integer.bitCount(seed) ^ k));
            int merged = t | h;
            // The selector (t & 0x9d ^ merged) & 3 is always 0..3. Case 0 changes only t, and the
            // other cases change only acc.
            switch ((t & 0x9d ^ merged) & 3) {
                case 0:
                    t = (t ^ acc) - (rot + h) * 243;
                    break;
                case 1:
                    acc += (rot + rot) * 233;
                    break;
                case 2:
                    acc -= rot >>> (acc & 0x1f);
                    break;
                case 3:
                    acc ^= t & 0x25c ^ merged ^ (rot ^ acc);
                    break;
                default:
                    acc += t >> (seed & 0x1f);
                    break;
            }
            // k becomes t ^ h, which carries this element's raw value into the next element's mix.
            k = t ^ h;
            acc64 ^= (long) (Integer.rotateLeft(rot, 10) + acc ^ k) << 32 ^ rot & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Returns one mixed int per value (first 32). v enters only through its low five bits, as the
     * shift in acc >> (v & 0x1f).
     */
    public int[] bucketPairs(int[] values) {
        int k = seed;
        int rot = 32981615;
        int acc = Integer.bitCount(k) ^ 0x1f7426f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 1; j > 0; j--) {
                // acc + k != k is true exactly when acc is nonzero, since adding zero is the only
                // way to leave k unchanged under wraparound.
                if (acc + k != k) {
                    acc += Integer.reverseBytes(rot) ^ acc;
                } else {
                    k += acc + rot;
                }
            }
            k += rot + acc - (k + acc);
            int t = ((rot | k) ^ rot & 0x34c) - (rot >> (seed & 0x1f));
            rot = t + ((t ^ acc) - Integer.rotateRight(k, acc & 0x1f));
            // Three wrapped multiply-adds: each sets rot to rot + (seed + rot) * 637.
            for (int x = 0; x < 3; x++) {
                rot += (seed + rot) * 637;
            }
            int u = (rot + k) * 729 - (acc >> (v & 0x1f));
            acc = u - (k + u);
            out[i] = Integer.rotateLeft(rot, 2) + acc ^ k;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one packed long. Null rows are skipped and
     * ragged rows use their own length. Each row is read from its last kept column back to column
     * 0.
     */
    public long foldMatrix(int[][] matrix) {
        int k = seed;
        int rot = 32982231;
        int acc = Integer.bitCount(k) ^ 0x1f744d7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the kept columns backwards; a 3-wide row is read as index 2,
                // 1, 0, and a 20-wide row as index 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                int t = rot ^ (seed * k ^ ((k | seed) ^ k & 0x33f));
                int u = acc ^ Integer.bitCount(acc) ^ (seed ^ k);
                int w = k ^ t;
                acc = u - (w + w);
                // next runs 3, 2, 1, 0, and reverseBytes(next) adds a different large constant to
                // acc on each pass, while t absorbs acc ^ v.
                for (int next = 3; next >= 0; next--) {
                    t += acc ^ v;
                    acc += Integer.reverseBytes(next) ^ t;
                }
                rot = t + Integer.rotateRight(t, v & 0x1f);
                // Four passes; each shifts rot into k by acc's low five bits and then rebuilds rot
                // from rot, acc, seed and k.
                for (int j = 0; j < 4; j++) {
                    k ^= rot << (acc & 0x1f);
                    rot = (rot + acc) * 179 - (seed + k) * 121;
                }
            }
        }
        return (long) (Integer.rotateLeft(rot, 15) - acc ^ k) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from the last kept one back to the first, over 8
     * counters. Each character adds (acc & 3) + 1, so the counters always sum to between len and 4
     * * len; empty or null text gives eight zeros.
     */
    public int[] hashToBuckets(String text) {
        int k = seed;
        int rot = 32981750;
        int acc = Integer.bitCount(k) ^ 0x1f742f6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            // For text longer than 64 characters this reads index 63 down to 0; characters past 64
            // are ignored.
            char c = text.charAt(len - 1 - i);
            int t = acc + k;
            if ((Integer.lowestOneBit(t) ^ rot) > t) {
                k = Integer.reverseBytes(seed) ^ rot;
            } else {
                t ^= (rot ^ k) + (t ^ c);
            }
            int u = Integer.reverseBytes(c) ^ k;
            int w = rot ^ (Integer.rotateLeft(k, c & 0x1f) ^ u);
            // next runs 2, 1, 0. Each pass multiplies k + w into k and adds a masked and shifted t
            // back into t.
            for (int next = 2; next >= 0; next--) {
                k += (k + w) * 229;
                t += ((t | next) ^ t & 0x4a) + (t << (k & 0x1f));
            }
            acc = t - (((k | t) ^ k & 0x300) + Integer.rotateRight(t, seed & 0x1f));
            k -= k + acc;
            rot = (w ^ Integer.reverse(w)) + (acc + acc);
            // Clearing the sign bit keeps the index in 0..7, so a negative hash cannot produce a
            // negative array index.
            buckets[((Integer.rotateLeft(rot, 21) ^ k ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in reading order, into consecutive non-empty pieces, so
     * joining the list gives that prefix back. A piece ends after the current character whenever
     * bits 0 and 2 of the mix are both zero, since the mask is 5.
     */
    public List<String> splitChunks(String text) {
        int k = seed;
        int rot = 32981807;
        int acc = Integer.reverseBytes(k) ^ 0x1f7432f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = acc - (k + k) * 501;
            for (int j = 1; j > 0; j--) {
                // rot - rot is zero, so this tests t == 0. Only then is k reduced by seed * rot;
                // otherwise rot grows.
                if (rot - rot == t)
                    k -= seed * rot;
                else
                    rot += (seed + k) * 903;
            }
            int scaledIndex = t + (Integer.reverseBytes(seed) ^ k);
            int w = rot - (Integer.rotateRight(k, rot & 0x1f) ^ (Integer.bitCount(scaledIndex) ^ scaledIndex));
            acc = scaledIndex ^ Integer.rotateRight(scaledIndex, seed & 0x1f) - scaledIndex * 529;
            // The character enters both as a shift count (ch & 0x1f) and as a masked operand, so
            // changing the character moves the cut points after it.
            k = (acc << (ch & 0x1f)) + ((w | ch) ^ w & 0x3d5) + Integer.rotateLeft(acc, acc & 0x1f);
            rot = w + ((Integer.highestOneBit(acc) ^ acc) + (Integer.highestOneBit(k) ^ w));
            cur.append(ch);
            if ((5 & (Integer.rotateLeft(rot, 5) + acc ^ k)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any characters after the last cut. Empty or null text adds nothing and yields an
        // empty list.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts;
    }

    /**
     * Straight-line mix of a, b and seed into one int; b enters only through h, while a also
     * enters the mixed, rot and tail steps.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = Integer.bitCount(h) ^ 0x1f74447;
        int rot = 32982087 + Integer.rotateRight(h, 7);
        int mixed = ((rot | a) ^ rot & 0x2a6) + Integer.rotateLeft(rot, rot & 0x1f);
        for (int i = 0; i < 4; i++) {
            // rotateRight by 0 returns mixed unchanged, so the pass with i = 0 always takes the
            // else branch. Later passes grow rot unless mixed equals its own rotation, as 0 or -1
            // do.
            if (Integer.rotateRight(mixed, i & 0x1f) != mixed) {
                rot += rot << (mixed & 0x1f);
            } else {
                acc -= Integer.lowestOneBit(seed) ^ rot ^ mixed * rot;
            }
        }
        // sel 0 updates acc, sel 1 updates mixed, and sel 2 or 3 XOR a shifted mixed into rot.
        int sel = ((acc | rot) ^ acc & 0x2cc) & 3;
        if (sel != 0) {
            if (sel != 1) {
                rot ^= mixed << (a & 0x1f);
            } else {
                mixed ^= rot + seed + (acc << (seed & 0x1f));
            }
        } else {
            acc += (Integer.reverse(acc) ^ acc) + ((mixed | acc) ^ mixed & 0xc9);
        }
        int spread = acc + ((acc | a) ^ acc & 0x344);
        int tail = (a ^ spread) + ((seed | spread) ^ spread & 0x2cc) ^ spread;
        // Precedence: mixed ^ (rotl(rot, 4) + tail).
        return mixed ^ Integer.rotateLeft(rot, 4) + tail;
    }

    /**
     * Buckets the first 32 values, read last to first, into keys 0..4; each list stores v ^ acc in
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketIndexed(int[] values) {
        int k = seed;
        int acc = 0x1f74632 ^ Integer.bitCount(k);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // v enters the state only as acc's rotation amount v & 0x1f.
            int t = acc - ((k + k) * 777 + Integer.rotateRight(acc, v & 0x1f));
            acc = t + t * seed;
            int mixed = (seed | k) ^ k & 0x288;
            k += k - k;
            // Four passes. mixed is rebuilt from two rotations of k, one by seed's low bits and
            // one by acc's, and k is reduced by a masked blend; mixed keeps the last pass's value.
            for (int j = 0; j < 4; j++) {
                mixed = Integer.rotateRight(k, seed & 0x1f) ^ Integer.rotateRight(k, acc & 0x1f);
                k -= (mixed | acc) ^ mixed & 0x3b7;
            }
            int bucket = ((Integer.rotateLeft(mixed, 17) + acc ^ k) & 0x7fffffff) % 5;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from the last kept one back to index 0, so each piece holds
     * characters in reverse order and joining the pieces gives the prefix reversed. For example,
     * "abc" could come back as ["cb", "a"].
     */
    public String[] splitWords(String text) {
        int k = seed;
        int rot = 32982100;
        int acc = Integer.bitCount(k) ^ 0x1f74454;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            for (int j = 3; j > 0; j--) {
                // Three passes. rot is rotated by the character's low five bits only when the
                // masked rot/acc blend equals k; otherwise k absorbs a rotation of rot.
                if (((rot | acc) ^ rot & 0xc0) == k) {
                    rot += Integer.rotateRight(rot, ch & 0x1f);
                } else {
                    k ^= (k | acc) ^ k & 0xc0 ^ Integer.rotateRight(rot, k & 0x1f);
                }
            }
            // The & 3 keeps the selector in 0..3. Cases 1 and 3 leave the state as it is, case 0
            // rekeys k, and case 2 flips acc by k's top bit.
            switch ((Integer.lowestOneBit(ch) ^ k) & 3) {
                case 0:
                    k ^= (rot + k) * 715;
                    break;
                case 1:
                    break;
                case 2:
                    acc ^= Integer.highestOneBit(k);
                    break;
                case 3:
                    break;
                default:
                    Integer.rotateRight(acc, k & 0x1f);
                    break;
            }
            k -= (acc ^ acc) + (k + acc);
            int t = (Integer.reverseBytes(seed) ^ k) - Integer.rotateRight(k, ch & 0x1f);
            rot = t ^ ((acc + acc) * 729 ^ (t ^ t));
            cur.append(ch);
            // A cut follows the current character when bits 1 and 2 of the mix are both zero,
            // since the mask is 6.
            if (((Integer.rotateLeft(rot, 23) - acc ^ k) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * out[i] is the XOR of the packed words for values 0..i, a prefix XOR. Two inputs that share
     * their first n values therefore share their first n outputs.
     */
    public long[] prefixLongs(int[] values) {
        int k = seed;
        int rot = 0x1f74330 ^ Integer.reverseBytes(k);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long s = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.rotateLeft(rot, k & 0x1f);
            Integer.lowestOneBit(seed);
            int t = (k | rot) ^ rot & 0x1fd;
            // v enters through its bit count and as a rotation amount of rot, so values with equal
            // bit counts and equal low five bits give the same tt.
            int tt = t + ((Integer.bitCount(v) ^ t) + Integer.rotateRight(rot, v & 0x1f));
            rot += rot * rot ^ Integer.rotateLeft(rot, tt & 0x1f);
            // k = tt - rot carries the state into the next value.
            k = tt - rot;
            // Packs (rotl(tt, 6) + rot) ^ k into the high half over tt taken unsigned in the low
            // half.
            s ^= (long) (Integer.rotateLeft(tt, 6) + rot ^ k) << 32 ^ tt & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Single-step mix of a, b and seed. The loop body runs once, because i starts at 1.
     */
    public int mixSeeded(int a, int b) {
        int k = b ^ a ^ seed;
        Integer.reverseBytes(k);
        // rot depends only on seed: the constant plus (seed + constant) * 9, with wraparound.
        int rot = 32981934 + (seed + 32981934) * 9;
        for (int i = 1; i > 0; i--) {
            // The else branch runs only when the wrapped product (k + seed) * 631 equals k;
            // otherwise k ^= k - a.
            if ((k + seed) * 631 != k)
                k ^= k - a;
            else
                rot = (rot << (seed & 0x1f)) - Integer.rotateRight(rot, seed & 0x1f);
        }
        int shifted = rot << (seed & 0x1f);
        // Precedence: k ^ (rotl(rot, 27) - shifted), where shifted is rot moved left by seed's low
        // five bits.
        return k ^ Integer.rotateLeft(rot, 27) - shifted;
    }

    /**
     * Running sum of packed words, so out[i] is cumulative over values 0..i. The long sum wraps on
     * overflow and that wrap is part of the result.
     */
    public long[] checksumInts(int[] values) {
        int k = seed;
        int rot = 32982227;
        int acc = Integer.bitCount(k) ^ 0x1f744d3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long c = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int tmp = k + ((acc ^ k) + (seed ^ acc));
            acc += Integer.rotateRight(acc, acc & 0x1f);
            // v enters only through its lowest set bit, so values sharing that bit give the same u
            // at the same state.
            int u = rot ^ (Integer.lowestOneBit(v) ^ tmp) + seed * rot;
            int w = u - (u + acc);
            // A rotation leaves w unchanged when the shift is 0 or when w's bits repeat with that
            // period, for example w = 0 or w = -1 for any shift.
            if (Integer.rotateRight(w, tmp & 0x1f) == w) {
                acc += v ^ w ^ (acc ^ seed);
                k = tmp + ((w | seed) ^ w & 0x210);
            } else {
                k = tmp - (w ^ tmp);
            }
            rot = w - (w + w) * 173;
            c += (long) (Integer.rotateLeft(rot, 6) ^ k ^ acc) << 32 ^ rot & 0xffffffffL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + a hex tag. The tag
     * comes from a state carried from entry to entry, so the input map's iteration order affects
     * every tag after the first. A null map returns an empty map, and a null prefix is treated as
     * "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int k = seed;
        int rot = 32982201;
        int acc = Integer.reverseBytes(k) ^ 0x1f744b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so the output never
            // holds null keys or values.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Two passes with the same k and h, so rot ends as the second pass's value.
            for (int j = 0; j < 2; j++) {
                int t = (k | k) ^ k & 0x1d5 ^ Integer.rotateRight(k, h & 0x1f);
                rot = t ^ (t - k ^ (Integer.highestOneBit(t) ^ k));
            }
            int u = acc + (rot >>> (acc & 0x1f));
            acc = u - (k ^ u ^ (seed ^ u));
            k = rot ^ acc;
            // put overwrites an earlier entry if two inputs produce the same new key, so the
            // output can have fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 24) - acc ^ k),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds one mixed int per position (first 32) and insertion-sorts them. The result is a
     * sorted array of mixed values, and the input array is not written.
     */
    public int[] mixAndSortInts(int[] values, boolean ascending) {
        int k = seed;
        int rot = 32982014;
        int acc = Integer.reverse(k) ^ 0x1f743fe;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Two passes of acc = acc - rot - (k ^ rot).
            for (int j = 2; j > 0; j--) {
                acc = acc - rot - (k ^ rot);
            }
            int t = rot - (acc << (rot & 0x1f));
            rot = t ^ t - acc;
            // The wrapped multiply makes acc zero whenever rot is zero.
            acc *= rot;
            out[i] = Integer.rotateLeft(rot, 29) + acc ^ k;
        }
        for (int i = 1; i < len; i++) { // insertion sort
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal elements, which keeps the sort stable and stops
            // the scan early.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives acc from reverseBytes(seed ^ v) and t from a wrapped multiply. It then combines u
     * shifted right, unsigned, by v's low five bits with rot rotated left by 11.
     */
    public int mixSingle(int v) {
        int rot = 32982461;
        int acc = Integer.reverseBytes(seed ^ v) ^ 0x1f745bd;
        int t = acc - (0 - (acc + v) * 471);
        if (32982461 >> (seed & 0x1f) > 32982461) {
            rot = 0x1f745bd ^ Integer.reverseBytes(32982461);
        }
        int u = t - (t - rot);
        // Precedence: (u >>> (v & 0x1f)) ^ rotl(rot, 11) ^ u; the unsigned shift fills with zeros
        // whatever u's sign.
        return u >>> (v & 0x1f) ^ Integer.rotateLeft(rot, 11) ^ u;
    }

    /**
     * Rekeys every entry as prefix + key + hex tag, carrying state across entries in iteration
     * order. Null map, null prefix and null keys or values are handled as in prefixKeys, and
     * colliding new keys overwrite earlier ones.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int k = seed, acc = Integer.reverseBytes(seed) ^ 0x1f742ab, rot = 32981675;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = rot ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f));
            int u = acc - ((k | k) ^ k & 0x2c1 ^ acc - h);
            // Three passes. Each adds the same masked blend of seed and t plus (k + seed) * 29 to
            // t.
            for (int j = 0; j < 3; j++) {
                t += (seed | t) ^ t & 0x216 ^ (k + seed) * 29;
            }
            acc = u - ((u ^ k) - Integer.rotateLeft(k, h & 0x1f));
            int shift = k & 0x1f;
            // Precedence gives 3 & (acc << shift). When k's low five bits are 2 or more the low
            // two bits are zero and case 0 runs.
            switch (3 & acc << shift) {
                case 0:
                    acc ^= t * acc + h * k;
                    break;
                case 1:
                    acc ^= (k | acc) ^ k & 0x86;
                    break;
                case 2:
                    acc += Integer.rotateLeft(t, shift) + (acc - h);
                    break;
                default:
                    t -= (k >> shift) + (Integer.bitCount(k) ^ t);
                    break;
            }
            rot = t ^ (k ^ t) + (seed ^ t);
            // The hex tag has up to eight lowercase digits and no leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 11) - acc ^ k),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Three rounds, then three derived words combined in a rotation that also adds v directly. v
     * therefore enters both through k = seed ^ v and as a plain term.
     */
    public int mixRounds(int v) {
        int k = seed ^ v;
        int rot = 32982105;
        int acc = Integer.reverseBytes(k) ^ 0x1f74459;
        for (int i = 0; i < 3; i++) {
            // The comparison is signed, so a rotation that sets the sign bit counts as smaller
            // than rot and takes the first branch.
            if (Integer.rotateRight(rot, acc & 0x1f) <= rot) {
                acc ^= rot - seed;
            } else {
                rot -= k ^ i;
            }
        }
        int t = rot + (acc + rot ^ Integer.rotateRight(acc, seed & 0x1f));
        int u = k ^ Integer.rotateLeft(t, acc & 0x1f);
        int w = u ^ ((seed | acc) ^ acc & 0x206 ^ u >> (t & 0x1f));
        return Integer.rotateLeft(t + (v + w), 7) ^ w ^ acc;
    }

    /**
     * Emits one packed long per step. v clamped to 0..64 sets the step count, so negative v gives
     * an empty list and any v above 64 gives 64 entries.
     */
    public List<Long> generateLongs(int v) {
        int k = seed ^ v;
        int rot = 32982465;
        int acc = Integer.reverse(k) ^ 0x1f745c1;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, v));
        for (int i = 0; i < steps; i++) {
            // back counts from steps - 1 down to 0 and sets acc at the end of each step. The same
            // prefix of outputs therefore differs between two calls whose step counts differ.
            int back = steps - 1 - i;
            int[] tmp = new int[2];
            int t = rot - (acc - seed);
            tmp[0] = acc * t;
            tmp[1] = seed * acc;
            // Each pass overwrites acc, so acc leaves the loop rotated by tmp[1], which was
            // computed from acc before the loop.
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateLeft(k, tmp[j] & 0x1f) - (Integer.reverseBytes(seed) ^ k);
            }
            rot = t ^ t + t;
            k = Integer.bitCount(acc - (seed * rot + Integer.rotateLeft(acc, rot & 0x1f))) ^ rot;
            acc = (back + rot) * 693;
            out.add((long) (Integer.rotateLeft(rot, 27) - acc ^ k) << 32 ^ rot & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys of trimmed text plus a hex tag from 0 to 1f taken from the
     * running state; null items count under an empty base with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int k = seed;
        int rot = 32982159;
        int acc = Integer.bitCount(k) ^ 0x1f7448f;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // Runs once: rot takes acc's value and acc then absorbs rot * k ^ rot * rot.
            for (int j = 1; j > 0; j--) {
                rot ^= acc ^ rot;
                acc ^= rot * k ^ rot * rot;
            }
            // The item's hash enters only as the shift count h & 0x1f on acc.
            int t = rot + (k - rot - (acc >> (h & 0x1f)));
            int u = acc + (acc * seed - (k << (acc & 0x1f)));
            rot = t ^ Integer.rotateRight(t, seed & 0x1f);
            acc = u * u - (k >>> (k & 0x1f));
            for (int j = 0; j < 3; j++) {
                acc ^= k - k + ((acc | k) ^ acc & 0x12);
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(rot, 2) ^ k ^ acc) & 0x1f);
            Integer ex = counts.get(key);
            counts.put(key, ex == null ? 1 : ex + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long; each value enters through hi, its high and low
     * halves XORed together.
     */
    public long foldLongArray(long[] values) {
        int k = seed;
        int rot = 32982500;
        int acc = Integer.reverse(k) ^ 0x1f745e4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int hi = (int) (v ^ v >>> 32);
            // Arithmetic shift by seed's low five bits, then a signed compare with k, chooses
            // between mixing hi into acc and k, or mixing seed into rot.
            if (rot >> (seed & 0x1f) > k) {
                acc ^= k + hi;
                k ^= rot - acc;
            } else {
                rot ^= Integer.reverseBytes(seed) ^ k;
            }
            int t = rot - (k + rot) * 135;
            // The low five bits of hi decide how far acc and t are rotated.
            int shift = hi & 0x1f;
            k = Integer.rotateLeft(Integer.rotateLeft(acc, shift), t & 0x1f);
            for (int j = 4; j > 0; j--) {
                k = acc - seed ^ (Integer.reverse(acc) ^ t);
            }
            rot = (acc ^ acc) + Integer.rotateLeft(t, shift);
        }
        // Packs (rotl(rot, 11) + acc) ^ k over rot taken unsigned in the low 32 bits; empty input
        // packs the starting state.
        return (long) (Integer.rotateLeft(rot, 11) + acc ^ k) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 mixed ints in sorted order; the input array is only read.
     */
    public int[] selectionSortCopy(int[] values, boolean ascending) {
        int k = seed;
        int rot = 32982076;
        int acc = Integer.reverseBytes(k) ^ 0x1f7443c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Three passes rekey k from itself, seed and rot, and XOR into acc a blend that
            // includes the pass number j.
            for (int j = 3; j > 0; j--) {
                k ^= k + seed + (rot ^ k);
                acc ^= k + j + ((seed | acc) ^ acc & 0x191);
            }
            int shift = rot & 0x1f;
            int t = acc - ((acc >> shift) - (k << shift));
            acc = t - (rot + t) * 881;
            // v enters only as the shift count v & 0x1f on k.
            rot += k << (v & 0x1f);
            out[i] = Integer.rotateLeft(rot, 22) ^ k ^ acc;
        }
        for (int i = 0; i < len; i++) { // selection sort
            int mm = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps mm at the first extreme found, so equal values are not
                // needlessly swapped.
                if (ascending ? out[j] < out[mm] : out[j] > out[mm])
                    mm = j;
            }
            int tmp = out[i];
            out[i] = out[mm];
            out[mm] = tmp;
        }
        return out;
    }

    /**
     * Multiplies each value by rot with wraparound before mixing. acc, rot and k carry over
     * between positions, so each output depends on all earlier values too.
     */
    public int[] mixScaledInts(int[] values) {
        int k = seed;
        int rot = 32982323;
        int acc = Integer.reverse(k) ^ 0x1f74533;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int scaled = values[i] * rot;
            int t = rot ^ seed ^ scaled;
            int step;
            // Signed test on the wrapped product k * acc; the first branch also pulls acc's top
            // bit out of step.
            if (k * acc <= 29) {
                t -= acc >> (seed & 0x1f) ^ (seed ^ acc);
                step = Integer.highestOneBit(acc) ^ acc;
            } else {
                step = acc + k + (seed + acc);
            }
            acc += step;
            rot = (t + acc) * 899;
            k ^= (seed | acc) ^ acc & 0x21e;
            out[i] = Integer.rotateLeft(rot, 11) + acc ^ k;
        }
        return out;
    }

    /**
     * Straight-line mix of a, b and seed. bits is k's population count, 0..32, and it feeds both
     * acc and rot.
     */
    public int foldIntPair(int a, int b) {
        int k = b ^ a ^ seed;
        int bits = Integer.bitCount(k);
        int acc = bits ^ 0x1f744ed;
        int rot = 32982253 - (bits - (acc + k) * 73);
        int t = acc + (rot - rot ^ (rot ^ k));
        int u = (t + k) * 969 + (t - a);
        Integer.bitCount(u);
        // Four passes each add seed * rot, so k grows by 4 * seed * rot with wraparound.
        for (int j = 0; j < 4; j++) {
            k += seed * rot;
        }
        return Integer.rotateLeft(rot, 5) + u ^ k;
    }

    /**
     * Splits the first 64 characters in reading order into non-empty pieces that join back to that
     * prefix. A cut follows a character when bits 1 and 2 of the mix are zero.
     */
    public String[] splitSegments(String text) {
        int k = seed;
        int rot = 32982219;
        int acc = Integer.bitCount(k) ^ 0x1f744cb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The comparison is signed, so a negative lowestOneBit(k) ^ acc takes the else branch.
            if ((Integer.lowestOneBit(k) ^ acc) > 0) {
                k = (k + rot) * 681;
            } else {
                rot = (rot ^ k) + Integer.rotateLeft(k, k & 0x1f);
            }
            acc ^= (rot + acc) * 321;
            int t = rot + (rot >> (k & 0x1f) ^ (Integer.bitCount(seed) ^ k));
            // The character enters only here, added to t before the wrapped multiply by 317.
            rot = t ^ (t + ch) * 317;
            cur.append(ch);
            if (((Integer.rotateLeft(rot, 25) - acc ^ k) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one packed long per step, v clamped to 0..64 steps, so negative v gives an empty list.
     */
    public List<Long> expandLongs(int v) {
        int k = seed ^ v;
        Integer.bitCount(k);
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, v));
        int rot = 32982242;
        for (int i = 0; i < steps; i++) {
            int spin = Integer.rotateRight(rot, k & 0x1f);
            for (int next = 2; next >= 0; next--) {
                int t;
                // next counts 2, 1, 0. rot is either XORed with seed * rot or reset from k + next,
                // depending on a signed comparison with spin.
                if ((k ^ rot) > spin) {
                    t = seed * rot;
                } else {
                    rot = (k + next) * 991;
                    t = k - spin;
                }
                rot ^= t;
            }
            for (int j = 0; j < 2; j++) {
                int shift = rot & 0x1f;
                // An unsigned right shift by rot's low five bits; a shift of 0 leaves k unchanged,
                // any other shift fills the top with zeros, so k can drain toward 0 over passes.
                k >>>= shift;
                spin -= spin + rot + Integer.rotateLeft(k, shift);
            }
            int u = k + (spin * seed + (rot + seed) * 743) - Integer.rotateLeft(spin, seed & 0x1f);
            k = (u & 0x118 ^ (seed | u)) + (spin + rot) * 631;
            // Precedence: the high word is k ^ (rotl(rot, 19) + spin) and the low word is rot
            // taken unsigned.
            out.add((long) (k ^ Integer.rotateLeft(rot, 19) + spin) << 32 ^ rot & 0xffffffffL);
        }
        return out;
    }

    /**
     * Running difference: each packed word is subtracted from sum, and out[i] records the total
     * after element i. The long subtraction wraps.
     */
    public long[] runningDiffLongs(int[] values) {
        int k = seed;
        int rot = 32981609;
        int acc = Integer.bitCount(k) ^ 0x1f74269;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int r = 2; r > 0; r--) {
                // Two passes compare k - rot, signed and wrapped, with the pass number 2 then 1.
                if (k - rot < r) {
                    rot -= k + acc + (rot + acc) * 875;
                } else {
                    rot ^= Integer.rotateRight(acc, rot & 0x1f);
                }
            }
            int t = (rot - (acc * seed + (acc - acc)) ^ ((k | v) ^ k & 0xf2) + (k << (seed & 0x1f))) + (acc ^ k);
            k += (acc + k) * 855 - (Integer.lowestOneBit(v) ^ k);
            for (int j = 0; j < 2; j++) {
                // Each pass adds t rotated by its own low five bits, then rotates k by that amount
                // and adds seed and acc.
                t += Integer.rotateLeft(t, t & 0x1f);
                k ^= Integer.rotateLeft(k, t & 0x1f) ^ (seed + acc) * 225;
            }
            rot = t - ((v ^ t) + (k >>> (k & 0x1f)));
            sum -= (long) (Integer.rotateLeft(rot, 21) ^ k ^ acc) << 32 ^ rot & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order into non-empty pieces. A cut follows a
     * character when the low three bits of the mix are zero, so pieces tend to be shorter than
     * with the two-bit masks.
     */
    public String[] splitPieces(String text) {
        int k = seed;
        int rot = 32981695;
        int acc = Integer.reverseBytes(k) ^ 0x1f742bf;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // k + acc & 3 parses as (k + acc) & 3, giving 0..3.
            switch (k + acc & 3) {
                case 0:
                    rot -= acc * seed + (seed ^ rot);
                    break;
                case 1:
                    k -= (k + ch) * 91;
                    break;
                case 2:
                    acc ^= acc - seed;
                    break;
                case 3:
                    k -= (Integer.highestOneBit(seed) ^ rot) + (k >> (seed & 0x1f));
                    break;
                default:
                    rot -= Integer.rotateRight(k, seed & 0x1f);
                    break;
            }
            int t = k - (rot ^ acc) + (((acc | acc) ^ acc & 0x80) + acc * rot);
            // Arithmetic shift of rot by its own low five bits keeps the sign, so a negative rot
            // stays negative.
            rot >>= rot & 0x1f;
            acc = t << (ch & 0x1f) ^ rot ^ rot + rot;
            // The alternative k update runs only when seed ^ rot equals 1.
            if ((seed ^ rot) != 1) {
                k = t - acc * acc;
            } else {
                k = t ^ t * rot;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(rot, 10) - acc ^ k) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Straight-line blend of a, b and seed. The single-pass loop picks one of two t updates by
     * comparing k + seed with t.
     */
    public int blendIntPair(int a, int b) {
        int k = b ^ a ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x1f745df;
        // The starting rot depends on k rotated right by a's low five bits, so a enters twice.
        int rot = 32982495 + Integer.rotateRight(k, a & 0x1f);
        for (int j = 0; j < 3; j++) {
            // Three wrapped multiply-subtracts of rot by acc.
            rot -= rot * acc + (Integer.bitCount(acc) ^ k);
        }
        int t = a ^ k;
        int u = k + rot - t * rot ^ rot;
        for (int j = 1; j > 0; j--) {
            if (k + seed != t) {
                t ^= ((u | u) ^ u & 0x173) + (Integer.reverseBytes(u) ^ t);
            } else {
                t = ((u | seed) ^ u & 0x11e) + (k - k);
            }
        }
        return t + ((u | u) ^ u & 0x68)
                ^ (k + (Integer.highestOneBit(u) ^ t) ^ Integer.rotateLeft(u, 8));
    }

    /**
     * Emits one packed long per step, v clamped to 0..64. The step index i enters gate and rot, so
     * each entry differs even when k is unchanged.
     */
    public List<Long> spreadLongs(int v) {
        int k = seed ^ v;
        int rot = 32982276;
        int acc = Integer.reverse(k) ^ 0x1f74504;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, v));
        for (int i = 0; i < steps; i++) {
            int spun = Integer.rotateLeft(k, seed & 0x1f);
            int t = rot + (spun ^ k - seed);
            int base = t - (((t | seed) ^ t & 0x29e) + (t ^ t));
            int mixed = base ^ (k ^ acc) - (acc + base) * 569;
            int gate = (mixed & 0xf9 ^ (mixed | i)) + ((k | acc) ^ k & 0x75);
            for (int j = 1; j > 0; j--) {
                // The signed test on the wrapped product gate * k decides whether k grows or gate
                // is flipped.
                if (gate * k < acc) {
                    k += Integer.highestOneBit(acc) ^ acc;
                } else {
                    gate ^= k + acc + (Integer.bitCount(acc) ^ gate);
                }
            }
            // An unsigned shift of k by gate's low five bits plus gate - i.
            rot = (k >>> (gate & 0x1f)) + (gate - i);
            out.add((long) (Integer.rotateLeft(rot, 12) - acc ^ k) << 32 ^ rot & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits one packed long per step, v clamped to 0..64 steps; the step index is subtracted into
     * t.
     */
    public List<Long> streamLongs(int v) {
        int k = seed ^ v;
        int rot = 32981836;
        int acc = Integer.reverseBytes(k) ^ 0x1f7434c;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, v));
        for (int i = 0; i < steps; i++) {
            for (int next = 1; next >= 0; next--) {
                // Conditional expression: k gains rot ^ k when bitCount(seed) ^ k differs from
                // next, and acc - rot otherwise.
                k += (Integer.bitCount(seed) ^ k) != next ? rot ^ k : acc - rot;
            }
            int t = k - i - Integer.rotateRight(Integer.rotateLeft(acc, seed & 0x1f), acc & 0x1f);
            acc += Integer.lowestOneBit(seed) ^ acc;
            rot = t - t ^ ((seed | acc) ^ acc & 0x18) ^ t;
            out.add((long) (Integer.rotateLeft(rot, 28) + acc ^ k) << 32 ^ rot & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|acc| + 1), where m is 0..127. The factor
     * is always positive, so signs are kept, zero stays zero, and NaN and infinities stay NaN and
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int rot = 32982178;
        int acc = Integer.bitCount(k) ^ 0x1f744a2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern; 1.0 and 2.0, for
            // example, both give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            rot ^= (Integer.bitCount(bits) ^ k) + (k - k);
            int t = acc - ((acc + bits) * 179 - ((seed | k) ^ k & 0x11c));
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(rot) ^ k) == t) {
                    rot += (rot >>> (seed & 0x1f)) + (t - rot);
                } else {
                    rot -= Integer.rotateRight(k, k & 0x1f);
                }
            }
            int u = (Integer.reverseBytes(bits) ^ rot) - (t + k) * 41;
            k = rot ^ bits;
            acc = u - seed * u;
            // Converting acc to double before Math.abs lets Integer.MIN_VALUE become 2147483648.0
            // instead of staying negative, so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(rot, 21) - acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; a also enters acc directly and the result through its
     * lowest set bit.
     */
    public int twistIntPair(int a, int b) {
        int k = b ^ a ^ seed;
        int acc = ((Integer.reverseBytes(k) ^ 0x1f742dd) + a) * 503;
        int rot = 0x1f742dd ^ (k ^ k ^ k + 32981725);
        Integer.bitCount(seed);
        for (int j = 0; j < 4; j++) {
            rot = (seed + acc) * 659;
        }
        for (int j = 0; j < 2; j++) {
            // Two passes; rot changes only when acc - k equals rot, otherwise k is adjusted by
            // acc's bit count and rotation.
            if (acc - k == rot) {
                rot += (Integer.reverseBytes(seed) ^ acc) - (acc + a);
            } else {
                k -= (Integer.bitCount(acc) ^ k) - Integer.rotateRight(acc, rot & 0x1f);
            }
        }
        return Integer.lowestOneBit(a) ^ rot ^ (k ^ Integer.rotateLeft(rot, 8));
    }

    /**
     * Produces one byte per input byte (first 32). The byte enters only when sel is 2 or 3, but k,
     * acc and rot carry over, so later outputs depend on earlier positions.
     */
    public byte[] stirBytes(byte[] input, int key) {
        int k = key ^ seed;
        int rot = 32981673;
        int acc = Integer.reverseBytes(k) ^ 0x1f742a9;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = acc - ((seed | rot) ^ rot & 0x318);
            int u = k - (k + k ^ (t ^ rot));
            int w = t ^ ((u | rot) ^ u & 0x1dd ^ (t + u) * 651);
            // sel comes from u rotated by rot's low five bits and picks one of three formulas for
            // k.
            int sel = Integer.rotateRight(u, rot & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = ((rot | b) ^ rot & 0x289) + Integer.rotateLeft(rot, b & 0x1f);
                } else {
                    k = u - ((seed + w) * 273 + (w - rot));
                }
            } else {
                k = u + w ^ (Integer.reverseBytes(w) ^ w);
            }
            acc = (rot ^ k) - w * w;
            rot ^= acc + acc;
            out[i] = (byte) (Integer.rotateLeft(rot, 10) + acc ^ k);
        }
        return out;
    }

    /**
     * Writes one output character per input character for the first 64, so the length is
     * min(length, 64) and null or empty text gives "".
     */
    public String encodeText(String text) {
        int k = seed;
        int rot = 32982038;
        int acc = Integer.bitCount(k) ^ 0x1f74416;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // bitCount(j) is 0, 1, 1 for j = 0, 1, 2. The signed test therefore compares acc,
                // with its low bit flipped on later passes, against j.
                if ((Integer.bitCount(j) ^ acc) <= j) {
                    k ^= Integer.bitCount(acc) ^ acc ^ rot >> (rot & 0x1f);
                } else {
                    k = Integer.rotateLeft(rot, j & 0x1f) + rot * rot;
                }
            }
            int t = k * acc + (k ^ k);
            k = acc - seed ^ t;
            rot = (t * rot + (t - rot)) * ch - acc * k;
            acc = k * ch ^ k + rot;
            for (int r = 0; r < 2; r++) {
                // Signed test on acc shifted left by k's low five bits; negative or small results
                // rebuild k from seed and acc instead.
                if (acc << (k & 0x1f) >= 20) {
                    rot ^= acc ^ ch;
                } else {
                    k = k - k ^ ((seed | acc) ^ acc & 0x36);
                }
            }
            // maps each character into printable ASCII 32..95
            out.append((char) (((Integer.rotateLeft(rot, 20) + acc ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Buckets the first 32 values, read last to first, into keys 0..8; each list stores v ^ t.
     */
    public Map<Integer, List<Integer>> bucketBackward(int[] values) {
        int k = seed;
        Integer.reverse(k);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int acc = 32982253;
        for (int i = 0; i < len; i++) {
            // A fresh two-slot array per value holds the value's bit count XOR acc and 2 * t, and
            // both are subtracted into t.
            int[] tmp = new int[2];
            int v = values[len - 1 - i];
            int t = k << (k & 0x1f) ^ seed * acc;
            int u = k + ((Integer.reverse(t) ^ k) - (k + k) * 63);
            int w = acc ^ ((acc | u) ^ acc & 0x54);
            acc = w - ((w | u) ^ w & 0x158 ^ (t + v) * 89);
            k = u - (u + acc) * 655;
            tmp[0] = Integer.bitCount(v) ^ acc;
            tmp[1] = t + t;
            for (int j = 0; j < 2; j++) {
                t -= tmp[j] ^ t ^ (acc ^ acc);
            }
            // The sign bit is cleared before % 9 so keys stay in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 11) + t ^ k) & 0x7fffffff) % 9;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ t);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters backwards and returns pieces whose joined text is that prefix
     * reversed. A cut follows whenever bit 0 of the mix is zero.
     */
    public List<String> splitChunksReversed(String text) {
        int k = seed;
        int rot = 32982397;
        int acc = Integer.reverseBytes(k) ^ 0x1f7457d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = rot - (k >>> (rot & 0x1f));
            int u = t ^ ((k | t) ^ k & 0x2dc);
            // The character's low five bits set the shift applied to u here and to rot below.
            int shift = ch & 0x1f;
            acc += (u << shift) - (u >> shift);
            int w = u ^ (u << (seed & 0x1f)) + (u ^ k);
            rot = w ^ acc - w;
            k ^= rot >> shift ^ k + ch;
            cur.append(ch);
            if (((Integer.rotateLeft(rot, 20) + acc ^ k) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts;
    }

    /**
     * Rekeys each entry as prefix + key + hex tag with state carried in iteration order. Null
     * handling and overwriting of colliding new keys follow prefixKeys.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int k = seed;
        int rot = 32982110;
        int acc = Integer.reverse(k) ^ 0x1f7445e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = (rot + acc) * 933 - (acc + acc);
            // The selector comes from the bit count of the key's hash XOR k, so keys with the same
            // bit count take the same branch at the same state.
            int sel = (Integer.bitCount(h) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += t ^ acc;
                } else {
                    k = (t << (h & 0x1f)) + acc * t;
                }
            } else {
                acc -= (t + h) * 237;
            }
            for (int r = 3; r > 0; r--) {
                // t + r < t holds only when adding r wraps past Integer.MAX_VALUE; for example t =
                // Integer.MAX_VALUE and r = 1 gives Integer.MIN_VALUE.
                if (t + r < t) {
                    acc -= acc - k + (k ^ acc);
                } else {
                    acc = t - t + (Integer.reverse(k) ^ t);
                }
            }
            rot = ((acc | k) ^ acc & 0x2bd) + (acc + k) - (acc - h - Integer.rotateLeft(acc, acc & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 25) ^ k ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order into non-empty pieces that join back to that
     * prefix. A cut follows when the low three bits of the mix are zero.
     */
    public String[] splitParts(String text) {
        int k = seed;
        int rot = 32982253;
        int acc = Integer.reverseBytes(k) ^ 0x1f744ed;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            k -= Integer.reverseBytes(acc) ^ k;
            int t = rot + ((seed ^ acc) + Integer.rotateRight(rot, k & 0x1f));
            int u = t - ((acc + ch) * 827 ^ t * t);
            int w = acc - (k ^ k);
            // Signed comparison; without wraparound it means w >= 2 * ch.
            if (w - ch >= ch) {
                k += u + u;
                acc = w - Integer.rotateLeft(k, k & 0x1f);
            } else {
                acc = w + ((u | u) ^ u & 0x3d2);
            }
            rot = u + ((seed + acc) * 355 ^ Integer.rotateLeft(u, acc & 0x1f));
            // Three passes compare k - acc, signed and wrapped, with 3, 2 and 1 to choose whether
            // k absorbs seed ^ rot.
            for (int r = 3; r > 0; r--) {
                if (k - acc < r) {
                    acc -= acc ^ acc;
                } else {
                    k ^= seed ^ rot;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(rot, 21) + acc ^ k) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 by 16 cells into one packed long, skipping null rows and reading each row
     * backwards, as foldMatrix does, but with a different per-cell mix.
     */
    public long foldGrid(int[][] matrix) {
        int k = seed;
        int rot = 32982473;
        int acc = Integer.reverse(k) ^ 0x1f745c9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int t = k & 0xde ^ (k | rot);
                k = t - ((acc | t) ^ acc & 0xd);
                for (int j = 0; j < 3; j++) {
                    k = rot - seed + acc * rot;
                }
                acc -= Integer.rotateRight(k, acc & 0x1f);
                for (int j = 0; j < 4; j++) {
                    // Subtracts the first expression unless the wrapped product (k + acc) * 987
                    // equals 22, repeated four times.
                    rot -= (k + acc) * 987 != 22 ? (Integer.lowestOneBit(seed) ^ rot) + (k + rot) : (k | k) ^ k & 0xe2;
                }
            }
        }
        return (long) (Integer.rotateLeft(rot, 25) ^ k ^ acc) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Produces one mixed int per value (first 32). The value enters k through (acc + v) * 885, and
     * k, acc and rot carry over between positions.
     */
    public int[] mixArray(int[] values) {
        int k = seed;
        int rot = 32982478;
        int acc = Integer.bitCount(k) ^ 0x1f745ce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            k += Integer.reverseBytes(rot) ^ k ^ (acc + v) * 885;
            Integer.rotateLeft(acc, seed & 0x1f);
            rot = seed ^ k;
            for (int j = 2; j > 0; j--) {
                // acc + acc <= acc holds for acc in -2^30..0 and, through wraparound, for acc in
                // 2^30..Integer.MAX_VALUE; acc = 2^30 doubles to Integer.MIN_VALUE.
                if (acc + acc <= acc)
                    acc -= (rot + k) * 929 ^ seed * k;
                else
                    rot ^= rot + rot + (seed + rot) * 541;
            }
            // The wrapped product k * acc equals k when acc is 1, when k is 0, and in some wrapped
            // cases; only then does acc take the else update.
            if (k * acc != k) {
                k ^= rot * v;
                acc += rot - v;
            } else {
                acc ^= rot << (seed & 0x1f) ^ (Integer.bitCount(k) ^ k);
            }
            out[i] = Integer.rotateLeft(rot, 29) + acc ^ k;
        }
        return out;
    }
}
