/*
 * Turns ints, strings, arrays, grids, doubles and maps into deterministic pseudo-random ints,
 * longs, buckets, counts, chunks or sorted arrays. Every method keeps its state in local variables
 * and reads only the seed field. Calls therefore do not affect each other and may run in any
 * order. Collection inputs are capped at 32 elements, 64 chars or a 16 by 16 grid, and null is
 * handled like empty input. Each element or char advances a small state machine, and its final
 * state picks a bucket, a hex suffix, a chunk boundary or a value. Most 64-bit outputs put one
 * 32-bit mix in the high half and acc, unsigned, in the low half.
 */
package app.hash17;

import app.hash86.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers driven by {@link #seed}.
 */
public final class BitMixer {
    /**
     * Read by every method and assigned by none, so seed and the arguments fully decide each
     * result; it is public and mutable, so changing it between calls changes all later results.
     * With the default, seed & 0x1f is 29, the shift count many methods use.
     */
    public int    seed = 183421;
    public final long tag  = 0x304cb86fL;

    /**
     * Scrambles left, right and seed into acc, mix1 and multB, then XORs in the gcd of two
     * operands built from |left| and |right|. Each operand is first offset by a low byte of those
     * mixes, so the gcd is not that of the raw inputs.
     */
    public long mixPair(int left, int right) {
        int mix0 = left ^ right ^ seed;
        int bits = Integer.bitCount(mix0);
        int multA = 810334531;
        int base = bits ^ 0x304cb943;
        int acc = (base >>> (base & 0x1f) ^ (mix0 + left) * 225) - (mix0 >> (seed & 0x1f));
        for (int round = 0; round < 2; round++) {
            mix0 = (mix0 >>> (acc & 0x1f)) - (multA + seed);
            multA -= seed ^ multA;
        }
        int mix1 = mix0 - (Integer.rotateLeft(acc, mix0 & 0x1f) ^ (acc ^ acc));
        int multB = multA + (acc - mix1);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather
        // than staying negative), and adding the low byte plus 1 keeps both operands at least 1,
        // so the gcd left in acc0 is always at least 1.
        long acc0 = Math.abs((long) left) + (mix1 & 0xff) + 1L;
        long rem = Math.abs((long) right) + (multB & 0xff) + 1L;
        // Euclid's algorithm on the two widened operands
        while (rem != 0) { long t = acc0; acc0 = rem; rem = t % rem; }
        // The int mix is sign-extended when XORed into the long gcd, so a negative mix sets all 32
        // high bits of the result.
        return acc0 ^ (mix1 ^ Integer.rotateLeft(multB, 31) ^ acc);
    }

    /**
     * Hashes at most the first 64 chars of s from left to right under salt and seed. Null is
     * handled like the empty string, and then the loop is skipped, so the result comes straight
     * from the starting mixes of salt and seed.
     */
    public int hashString(String s, int salt) {
        int mix0 = salt ^ seed;
        int rev  = Integer.reverse(mix0);
        int acc = 810334838;
        int bits = rev ^ 0x304cba76;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc += Integer.rotateRight(mix0, mix0 & 0x1f);
            // mix0 - mix0 is 0, so this branch runs only while acc is negative. Only the other
            // branch reads ch, rotating bits by the char's low five bits, so a step taken while
            // acc is negative ignores its char.
            if (mix0 - mix0 > acc) {
                acc += bits ^ acc + bits - (seed + acc) * 997 ^ Integer.lowestOneBit(acc);
            } else {
                mix0 += Integer.rotateLeft(bits, ch & 0x1f);
            }
            // bits and mix0 are refreshed after the branch on every step, so the next char sees
            // both updates.
            bits = mix0 + seed;
            mix0 += seed + acc;
        }
        // By precedence, the rotated acc minus bits is computed first and then XORed with mix0.
        return Integer.rotateLeft(acc, 15) - bits ^ mix0;
    }

    // Bucketing values into mod-13 Map<Integer, List<Integer>>
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        // Runs a state machine over at most the first 32 values and stores x ^ mix, not x itself,
        // under a key from 0 to 12. The TreeMap returns keys in ascending order and holds only
        // keys that received a value, so null or empty input gives an empty map.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 810335034;
        int mix = swapped ^ 0x304cbb3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            int x = values[i];
            int step = acc + ((seed | acc) ^ acc & 0xd8 ^ Integer.rotateLeft(state, mix & 0x1f));
            mix = (mix ^ Integer.reverse(state)) + (step >>> (state & 0x1f));
            tmp[0] = mix * mix;
            int diff = tmp[1] = mix - x;
            tmp[2] = step * step;
            // step absorbs the three tmp terms in order, and each term is combined with the step
            // value left by the one before, so reordering tmp changes step.
            for (int j = 0; j < 3; j++) {
                step += (tmp[j] ^ mix) - (Integer.lowestOneBit(seed) ^ step);
            }
            acc = step - (Integer.highestOneBit(step) ^ step);
            // (mix + x) & 3 picks one of four updates, each changing mix or state before the key
            // is formed; for example, mix + x = 6 selects branch 2.
            int branch = mix + x & 3;
            if (branch == 0) {
                mix ^= seed + acc - diff;
            } else if (branch == 1) {
                state ^= mix >>> (seed & 0x1f);
            } else if (branch == 2) {
                state += state * mix ^ ((acc | acc) ^ acc & 0x359);
            } else {
                mix = state | state;
                mix ^= state & 0xcb;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 13 stays within 0 to 12; a mix of
            // -1 becomes 2147483647, which gives key 10.
            int key = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 13;
            // computeIfAbsent creates a bucket list on first use, and values inside one bucket
            // keep input order.
            out.computeIfAbsent(key, bucket -> new ArrayList<>()).add(x ^ mix);
        }
        return out;
    }

    /**
     * Mixes x with salt and seed in constant time, with no loops. A switch on a derived selector
     * and then a test on acc decide which intermediates change before all of them are folded into
     * one rotated int.
     */
    public int scramble(int x, int salt) {
        int y = salt ^ x ^ seed;
        int bits = Integer.bitCount(y);
        int acc = 810335307;
        int d = bits ^ 0x304cbc4b;
        int b = y - bits;
        // The selector is masked to two bits, so it picks among cases 0 to 3.
        switch ((b + 810335307) * 25 & 3) {
            case 0: d += d + 810335307 + (d + d) * 499; break;
            case 1: acc = 810335307 + (b << 11); break;
            case 2: d = (b | seed) ^ b & 0x1f ^ 810335307 - seed; break;
            case 3: acc = 810335307 + b * b; break;
            default: d -= (seed + b) * 53;
        }
        // The product wraps on overflow, so this compares 32-bit modular values, not true
        // products.
        if ((b + acc) * 181 != acc) {
            int t = acc << (d & 0x1f) ^ acc - b;
            d = t * x + t;
        } else {
            b += (d | b) ^ d & 0x2f4;
        }
        // By precedence, the rotated sum minus d is computed first and then XORed with b.
        return Integer.rotateLeft(acc - ((Integer.highestOneBit(acc) ^ b) - x * d) + ((seed | d) ^ d & 0x276), 29)
                - d ^ b;
    }

    // Bucket values, taken in reverse order, into three groups
    public Map<Integer, List<Integer>> bucketReversedMod3(int[] arr) {
        // Visits the first min(length, 32) values from the last of them back to the first and
        // stores x ^ acc under a key from 0 to 2 in an ascending TreeMap. With 40 values, i = 0
        // reads arr[31], and elements past index 31 are never read.
        int state = seed;
        int acc = 0x304cb9ed ^ Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i]; // reverse order on the fly
            acc ^= Integer.highestOneBit(acc) ^ state;
            int twice = acc + acc;
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds compares the shifted acc with twice and subtracts one of
                // two terms from state, so state depends on how many rounds took each branch.
                state -= acc << (state & 0x1f) != twice ? Integer.rotateLeft(twice, twice & 0x1f) : state + acc ^ ((twice | acc) ^ twice & 0x1a7);
            }
            state -= acc * twice - (acc - acc);
            for (int k = 0; k < 4; k++) {
                acc ^= state ^ state;
            }
            // Clearing the sign bit keeps the % 3 key nonnegative; -1 maps to 2147483647, whose
            // key is 1.
            int key = ((Integer.rotateLeft(twice, 13) - acc ^ state) & 0x7fffffff) % 3;
            out.computeIfAbsent(key, bucket -> new ArrayList<>()).add(x ^ acc);
        }
        return out;
    }

    // Count occurrences of trimmed strings, each keyed with a derived hex suffix
    public Map<String, Integer> countStringHashes(String[] words) {
        // Counts the first 32 words under keys made of the trimmed word plus a lowercase hex
        // suffix from 0 to 1f taken from the mix state. The LinkedHashMap keeps first-insertion
        // order, and each repeat of a key adds 1. State carries from word to word, so the same
        // word at different positions can get different suffixes and be counted separately.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 810334865;
        int mix = bits ^ 0x304cba91;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null word hashes as 0 and is keyed from the empty string.
            String s = words[i]; int h = s == null ? 0 : s.hashCode();
            int sum = acc + h;
            int m0 = state - (sum * 781 ^ ((seed | state) ^ state & 0xae));
            Integer.rotateRight(mix, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                m0 ^= (m0 | acc) ^ m0 & 0x188;
            }
            int m1 = m0 ^ (sum * 165 ^ mix * mix);
            acc += m1 - mix;
            // The else branch runs only when acc + seed is exactly 1. In the usual branch, t - (t
            // - seed) equals seed even with wrap-around, so state is reset to seed.
            if (acc + seed != 1) {
                int t = m1 - h ^ acc >> (m1 & 0x1f);
                state = t - (t - seed);
            } else {
                state = m1 + (m1 * mix ^ Integer.rotateRight(m1, seed & 0x1f));
            }
            String base = (s == null ? "" : s.trim());
            // The & 0x1f mask limits the suffix to one or two hex chars; for example, 27 gives
            // "1b", so the word "a " becomes key "a1b".
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x1f);
            // getOrDefault starts a new key at 0, so its first sighting stores 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Histogram of the first 64 characters over 9 bins
    public int[] histogramMod9(String s) {
        // Spreads at most the first 64 chars of s over nine bins. Each char adds a weight of (mix
        // & 3) + 1, so weights run from 1 to 4 and the bin total lies between n and 4n. Null input
        // is handled as empty and gives nine zeros.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 810334528;
        int mix = bits ^ 0x304cb940;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = mix + (mix * state + (seed + acc) * 799);
            acc -= (state + state) * 991 + (ch ^ t);
            int shift;
            int rounds = 2;
            // The do-while runs its body exactly twice, with rounds 2 and then 1. It always runs
            // at least once, which is what makes shift definitely assigned before it is used after
            // the loop.
            do {
                shift = state & 0x1f;
                acc ^= (acc ^ acc) - (t << shift);
                t ^= state ^ seed ^ (acc ^ seed);
            } while (--rounds > 0);
            mix = t - ((acc | seed) ^ acc & 0x3b7);
            // shift still holds its value from the final round, the low five bits of state at that
            // point.
            state ^= (state >> shift) - (acc >> (seed & 0x1f));
            // The sign bit is cleared before % 9, so the index stays within 0 to 8; -1 maps to bin
            // 1.
            bins[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Passes value through scrambleInt on a new Hasher2 instance, then mixes the result with seed.
     * The scrambled value's bit count, masked to 0 to 3, picks whether acc or extra changes before
     * the final rotate.
     */
    public int twist(int value) {
        int scrambled = new Hasher2().scrambleInt(value);
        int mix = seed ^ scrambled;
        Integer.bitCount(mix);
        int extra = 0;
        for (int k = 0; k < 2; k++) {}
        int acc = 810334522;
        int diff = mix - 810334522 * scrambled;
        // Worked: a scrambled value with 5 set bits gives sel 1, which sets acc from seed * diff;
        // with 6 set bits, sel 2 sets extra, and with 4 set bits, sel 0 subtracts the scrambled
        // value from the constant.
        int sel = Integer.bitCount(scrambled) & 3;
        if (sel != 0) {
            if (sel != 1) {
                extra = 0 - (diff * diff ^ 810334522 >> (diff & 0x1f));
            } else {
                acc = 810334522 + seed * diff;
            }
        } else {
            acc = 810334522 - scrambled;
        }
        // By precedence, the rotation plus extra is XORed with diff; extra stays 0 unless sel was
        // 2 or 3.
        return Integer.rotateLeft(acc - (Integer.lowestOneBit(seed) ^ acc), 28) + extra ^ diff;
    }

    /**
     * Same counting contract as the other trimmed-key counters: at most the first 32 entries, keys
     * are the trimmed text plus a hex suffix from 0 to 1f, insertion order is kept, and a null
     * entry counts as the empty string with hash 0.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 810335213;
        int mix = swapped ^ 0x304cbbed;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int h = s == null ? 0 : s.hashCode();
            // sel is the low two bits of seed * acc. Values 2 and 3 both rotate acc into mix by
            // the hash's low five bits, 1 XORs state with its own bit reversal, and 0 subtracts
            // twice acc from mix.
            int sel = seed * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = Integer.rotateLeft(acc, h & 0x1f);
                } else {
                    state ^= Integer.reverse(state);
                }
            } else {
                mix -= acc + acc;
            }
            acc -= acc * acc;
            mix += (acc | h) ^ acc & 0xa3;
            int t = state - mix * acc;
            int u;
            if (acc - seed == 13) {
                u = t + (mix << (t & 0x1f));
                mix += Integer.rotateLeft(mix, u & 0x1f) - ((mix | acc) ^ mix & 0x243);
            } else {
                u = t - (Integer.rotateRight(mix, t & 0x1f) - (acc + t) * 793);
            }
            // Shifting acc by the low five bits of seed and of the hash ties state to both the key
            // text and seed before the suffix is formed.
            state = u + ((acc << (seed & 0x1f)) - (acc << (h & 0x1f)));
            String core = (s == null ? "" : s.trim());
            String salt = core + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            map.put(salt, map.getOrDefault(salt, 0) + 1);
        }
        return map;
    }

    /**
     * Returns one long per input value, for at most the first 32 values. Each entry is the XOR of
     * every packed step value so far, so out[i] summarises vals[0..i], and a later value never
     * changes an earlier entry.
     */
    public long[] prefixMix(int[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 810334400;
        int salt = rev ^ 0x304cb8c0;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            acc += (Integer.lowestOneBit(x) ^ acc) + (salt << (seed & 0x1f));
            // acc * acc wraps and can be negative, so this signed test can pass even for small or
            // negative x.
            if (acc * acc <= x) {
                acc ^= salt * acc + ((salt | salt) ^ salt & 0x38b);
                state ^= x * state;
            } else {
                salt = salt + acc - (state ^ acc);
            }
            salt -= (acc + acc) * 371 ^ ((state | acc) ^ state & 0x3d7);
            state ^= (acc | acc) ^ acc & 0x1ba;
            // The high 32 bits come from the rotate and XOR mix and the low 32 bits from acc
            // masked as unsigned; without the mask, a negative acc would sign-extend and flip the
            // high half. For example, a high mix of 1 and acc of -1 give 0x00000001FFFFFFFF.
            running ^= (long) (Integer.rotateLeft(acc, 4) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
            // Stored after the XOR, so entry i already includes step i.
            out[i] = running;
        }
        return out;
    }

    // Bucket values, taken in reverse order, into 14 groups
    public Map<Integer, List<Integer>> bucketByMod14(int[] arr) {
        // Walks the first 32 values backwards and groups x ^ salt under keys from 0 to 13. It uses
        // a LinkedHashMap, so keys come out in order of first use, not sorted as in the TreeMap
        // bucketers.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 810334928;
        int salt = swapped ^ 0x304cbad0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i]; // reversed order
            // A single pass in which salt is taken from the old state before state is replaced by
            // a rotation of acc.
            for (int k = 0; k < 1; k++) {
                salt = state + x;
                state = Integer.rotateRight(acc, state & 0x1f);
            }
            int t = Integer.rotateRight(salt, seed & 0x1f) + (salt >> (x & 0x1f));
            int sel = t << (t & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t = (t | salt) ^ salt & 0x115 ^ (acc + t) * 411;
                } else {
                    salt += (salt + t) * 813 + (Integer.reverseBytes(seed) ^ t);
                }
            } else {
                t = seed ^ salt;
            }
            salt ^= (salt | t) ^ salt & 0x62;
            acc = (salt | seed) ^ salt & 0x2d3;
            state = seed * t - (salt << (t & 0x1f));
            // The key stays within 0 to 13 after the sign bit is cleared; -1 maps to 1.
            int key = ((Integer.rotateLeft(acc, 23) ^ state ^ salt) & 0x7fffffff) % 14;
            buckets.computeIfAbsent(key, bucket -> new ArrayList<>()).add(x ^ salt);
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, start)) packed longs, so a zero or negative start gives an empty
     * list and 100 gives 64. j counts down from steps - 1 to 0 and enters every step.
     */
    public List<Long> sequenceLongs(int start) {
        int mix = seed ^ start;
        int rev = Integer.reverse(mix);
        int acc = 810334458;
        int c = rev ^ 0x304cb8fa;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, start));
        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            int t = (c + mix ^ c * c) - Integer.rotateRight(acc, seed & 0x1f)
                    ^ ((mix | j) ^ mix & 0x3bf) + (mix >> (j & 0x1f));
            // The products wrap, so this is a signed compare of 32-bit results.
            if ((acc + acc) * 267 >= t) {
                t = (Integer.reverseBytes(acc) ^ acc) - (Integer.reverse(mix) ^ acc);
                mix -= t << (acc & 0x1f);
            } else {
                acc -= acc + mix ^ ((mix | t) ^ mix & 0x3cc);
            }
            // The low two bits choose the update: 0 rebuilds acc from mix, 1 folds j into mix, and
            // 2 and 3 subtract from t.
            int sel = (acc + t) * 111 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= Integer.reverseBytes(acc) ^ mix ^ (Integer.bitCount(t) ^ acc);
                } else {
                    mix ^= (t | j) ^ t & 0xf9;
                }
            } else {
                acc = mix - acc + acc * acc;
            }
            int u = t + (Integer.rotateRight(t, seed & 0x1f) ^ ((acc | j) ^ acc & 0x29a));
            c = u - (j * acc ^ (Integer.highestOneBit(acc) ^ u));
            // Each step is packed with the mixed value in the high half and acc unsigned in the
            // low half; entries are independent, not a running XOR.
            out.add((long) (Integer.rotateLeft(acc, 29) ^ mix ^ c) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines l and r with seed in constant time. acc depends only on l and r enters only through
     * mix, so sum and the threshold test on total are where the two inputs meet.
     */
    public int combinePair(int l, int r) {
        int mix = Integer.reverseBytes(r ^ l ^ seed) ^ 0x304cba99;
        int acc = 810334873 + l + l * 810334873;
        int sum = ((acc + acc) * 503 ^ mix) + (810334873 + seed) * 77;
        int total = acc + sum;
        int result;
        // total is compared signed after wrap-around. The low branch also multiplies sum by acc,
        // so the final addition uses a different sum.
        if (total <= 810334873) {
            result = 0x304cba99 ^ ((acc | seed) ^ acc & 0x3cc) + total * 579;
            sum *= acc;
        } else {
            result = (810334873 + acc) * 269;
        }
        // By precedence, the rotated acc is XORed with the rotated result plus sum.
        return Integer.rotateLeft(acc, seed & 0x1f) ^ Integer.rotateLeft(result, 8) + sum;
    }

    /**
     * Mixes x with seed. The outcome turns on whether rotating c by sum's low five bits leaves c
     * unchanged, which happens for a zero rotation or for a c whose bit pattern repeats, such as 0
     * or -1.
     */
    public int shuffleBits(int x) {
        int mix = seed ^ x;
        int c = Integer.bitCount(mix) ^ 0x304cba2f;
        int acc = 810334767 + Integer.rotateRight(c, x & 0x1f);
        Integer.reverse(acc);
        for (int k = 0; k < 3; k++) {
            // Shift counts are masked to 0 to 31, matching Java's use of only the low five bits of
            // an int shift count; each unsigned shift brings in zeros from the top.
            mix >>>= seed & 0x1f;
        }
        int sum = acc + c;
        int result;
        if (Integer.rotateLeft(c, sum & 0x1f) == c) {
            sum += Integer.rotateLeft(c, c & 0x1f);
            result = c - sum ^ c - c;
        } else {
            result = x * c + Integer.rotateRight(c, mix & 0x1f) ^ mix;
        }
        // By precedence, this is result XOR (sum - c - (result + c)) XOR (the rotated sum plus c).
        return result ^ sum - c - (result + c) ^ Integer.rotateLeft(sum, 27) + c;
    }

    /**
     * Folds x and seed through a chain of derived values, then a four-way branch on (mirror2 ^
     * seed) & 3 updates c, mirror2 or c2 before they are combined.
     */
    public int foldBits(int x) {
        int mirror1 = seed ^ x;
        int bits = Integer.bitCount(mirror1);
        int c = 810334711;
        int base = bits ^ 0x304cb9f7;
        int t = bits ^ base << (seed & 0x1f) ^ base;
        int m = mirror1 ^ (mirror1 ^ t);
        int mirror2 = Integer.rotateRight(t, m & 0x1f);
        int u = m - ((m ^ x) - ((0x304cb9f7 | seed) ^ 0x1f5));
        int c2 = u - ((u ^ mirror2) - mirror2 * mirror2);
        int acc = (mirror2 ^ seed) & 3;
        if (acc == 0) {
            c = seed;
        } else if (acc == 1) {
            // mirror2 XOR (highestOneBit(x) XOR mirror2) leaves mirror2 equal to the highest set
            // bit of x, or 0 when x is 0.
            mirror2 ^= Integer.highestOneBit(x) ^ mirror2;
        } else if (acc == 2) {
            c2 += ((c2 | mirror2) ^ c2 & 0x24e) + (0x304cb9f7 ^ c2);
        } else if (acc == 3) {
            c2 ^= (mirror2 ^ c2) - (seed + c2);
        } else {
            c = 810334711 - (x * mirror2 + (seed + mirror2) * 317);
        }
        // By precedence, the rotated c minus mirror2 is XORed with c2.
        return Integer.rotateLeft(c, 8) - mirror2 ^ c2;
    }

    /**
     * A forward pass over the first 32 values that stores x ^ mirror under keys from 0 to 9 in an
     * ascending TreeMap. acc, mirror and state carry between values, so a value's key depends on
     * all earlier values.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 810335284;
        int mirror = swapped ^ 0x304cbc34;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int x2 = acc * mirror + state * x;
            int t = (state >> (seed & 0x1f)) - state * x2;
            acc = (x2 | mirror) ^ x2 & 0xff ^ x2;
            mirror = mirror + mirror + Integer.rotateRight(acc, mirror & 0x1f);
            state = t + (mirror + mirror) * 987;
            // The test decrements after comparing, so the body runs three times, seeing ix as 2, 1
            // and then 0.
            for (int ix = 3; ix-- > 0; ) {
                // The test holds only when acc and mirror differ in exactly bit 3.
                if ((acc ^ mirror) == 8) {
                    state -= (mirror | mirror) ^ mirror & 0x17d;
                } else {
                    acc -= ((mirror | mirror) ^ mirror & 0x2f6) + (state + ix);
                }
            }
            // The sign bit is cleared before % 10, so -1 maps to key 7.
            int key = ((Integer.rotateLeft(acc, 1) + mirror ^ state) & 0x7fffffff) % 10;
            buckets.computeIfAbsent(key, bucket -> new ArrayList<>()).add(x ^ mirror);
        }
        return buckets;
    }

    /**
     * Walks at most 16 rows and 16 cells per row, skips null rows and reads each row right to
     * left, stepping acc, salt and state once per cell before packing them into one long. Rows may
     * differ in length, and each uses its own m.
     */
    public long digest2d(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 810335049;
        int salt = swapped ^ 0x304cbb49;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i]; if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // m - 1 - j reverses only the first m cells, so a row of 20 is read starting at
                // index 15.
                int v = grid[i][m - 1 - j]; // reverse order left-to-right
                // The test holds when acc * salt wraps back to salt, for example when acc is 1 or
                // salt is 0, and picks the branch that also changes state.
                if (acc * salt == salt) {
                    acc -= seed * acc;
                    state ^= acc * salt;
                } else {
                    salt += acc - seed + (acc + salt);
                }
                acc -= acc + acc;
                for (int k = 0; k < 1; k++) {
                    acc = seed * state;
                    salt -= acc;
                }
                salt += Integer.rotateLeft(salt, state & 0x1f) ^ state + state;
                state = acc ^ salt;
            }
        }
        // Packed with the rotated mix in the high half and acc unsigned in the low half.
        return (long) (Integer.rotateLeft(acc, 30) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 chars of str from the last back to the first, starting from salt
     * XOR seed. Null is handled as empty, which returns the starting mixes combined.
     */
    public int rollChars(String str, int salt) {
        int base = salt ^ this.seed;
        int mirror1 = Integer.reverse(base);
        int acc = 810334585;
        int mirror0 = mirror1 ^ 0x304cb979;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int cada = acc - (mirror0 - ch);
            // cada * mirror0 wraps, so the test is on signed 32-bit values. The taken branch
            // rebuilds base from cada and the char, and the other adjusts mirror0 from base.
            if (cada * mirror0 < mirror0) {
                cada -= mirror0 + ch ^ seed * cada;
                base = Integer.rotateLeft(cada, base & 0x1f) ^ (cada + ch) * 857;
            } else {
                mirror0 -= (base >>> (seed & 0x1f)) - (Integer.reverseBytes(base) ^ base);
            }
            int t = cada - base ^ (Integer.reverseBytes(base) ^ mirror0);
            int u = t - (mirror0 * t - ch * t);
            mirror0 += mirror0 - u + (mirror0 ^ seed);
            // By precedence, cada is XORed with the shifted cada minus u * cada.
            acc = cada ^ (cada >>> (seed & 0x1f)) - u * cada;
            int sq = u * u;
            base = sq - ((sq ^ acc) + (Integer.lowestOneBit(mirror0) ^ mirror0));
        }
        return Integer.rotateLeft(acc, 14) + mirror0 ^ base;
    }

    /**
     * Walks a grid the same way as digest2d, with at most 16 rows of 16 cells, null rows skipped
     * and each row read right to left. Its per-cell update is different and ends with two extra
     * acc rounds.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 810335006;
        int salt = bits ^ 0x304cbb1e;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i]; if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][m - 1 - j];
                int zero = state ^ state;
                salt ^= ((salt | state) ^ salt & 0x276) + zero;
                int t = state ^ (zero ^ ((seed | acc) ^ acc & 0x1ab));
                acc -= (t ^ acc) + (Integer.reverseBytes(acc) ^ salt);
                state = t - acc * acc;
                for (int k = 0; k < 2; k++) {
                    acc -= (salt + state) * 661 - seed * salt;
                }
            }
        }
        // Packed with the rotated mix in the high half and acc unsigned in the low half.
        return (long) (Integer.rotateLeft(acc, 23) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Index of the last value whose running hash equals target, or -1
    public int findMatchIndex(int[] values, int target) {
        // Replays the running mix over the first 32 values and compares each step's result with
        // target. A later match overwrites found, so the last matching index wins, and null, empty
        // input or no match returns -1. target also seeds mix, so the same values give different
        // running results for different targets.
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 810334949;
        int c = bits ^ 0x304cbae5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 2; k++) {
                acc += (mix ^ x) - ((mix | mix) ^ mix & 0x255);
                c += mix + mix;
            }
            acc ^= c;
            int t = acc ^ x;
            c ^= t - t;
            int u = mix & 0xf2 ^ (mix | acc);
            int rounds = 4;
            // Four rounds, counting rounds from 4 down to 1, fold c into acc and grow u; u then
            // feeds the next mix together with x.
            do {
                acc ^= Integer.reverse(c) ^ c;
                u += ((u | acc) ^ u & 0x11e) - (u + u) * 555;
            } while (--rounds > 0);
            mix = u + (((x | c) ^ c & 0x315) + (c ^ acc));
            // The scan never stops early, which is why found ends on the last hit rather than the
            // first.
            if ((Integer.rotateLeft(acc, 8) - c ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * A single-pass mix of x with seed. The test c - c == acc is acc == 0, which picks the path
     * that rebuilds acc from result instead of folding x back into result.
     */
    public int mixShift(int x) {
        int mix = seed ^ x;
        int c = Integer.bitCount(mix) ^ 0x304cbc21;
        int acc = 0x304cbc21 ^ mix * c;
        int t = mix - ((Integer.lowestOneBit(x) ^ c) + acc * x);
        int shifted = c >>> (seed & 0x1f);
        int result = Integer.rotateRight(t, t & 0x1f) ^ shifted;
        if (c - c == acc) {
            acc = result + c + c * result + (Integer.highestOneBit(result) ^ c ^ acc);
        } else {
            result ^= (c ^ x) - (x + acc) * 957;
        }
        // Both unsigned shifts bring in zeros; c >>> (c & 0x1f) shifts c by its own low five bits.
        return Integer.rotateLeft(acc + (acc >>> (seed & 0x1f) ^ c >>> (c & 0x1f)), 18) - c ^ result;
    }

    // Split the reversed first 64 characters into chunks
    public String[] splitToArray(String s) {
        // Cuts at most the first 64 chars of s, taken in reverse, into consecutive chunks. A chunk
        // closes after a char whose mix has bit 1 clear, and a trailing partial chunk is added at
        // the end. Joining the chunks gives the reversed prefix, so "abc" always joins back to
        // "cba", and null or empty input gives an empty array.
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 810335061;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = acc - ch;
            acc += d * d ^ (acc ^ ch);
            // acc *= ch runs only when the rotated state is not above acc, and the multiplication
            // wraps on overflow.
            if (Integer.rotateLeft(state, seed & 0x1f) <= acc) {
                acc *= ch;
            }
            int t = (Integer.highestOneBit(seed) ^ acc) - (Integer.reverseBytes(state) ^ acc) + (acc - state);
            state = (state ^ (Integer.reverse(acc) ^ t) + ((acc | acc) ^ acc & 0x159)) + (acc + acc) * 699;
            sb.append(ch);
            // A fresh StringBuilder after each flush keeps chunks from sharing text.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ t) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Without this flush, the last chars would be dropped whenever the final char did not
        // close a chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // Copy the map with each key prefixed and given a derived hex suffix
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Copies map into a new LinkedHashMap in the input's iteration order, rewriting each key
        // as prefix + key + a hex suffix of 1 to 8 chars from the mix state. Values go through
        // String.valueOf, so a null value becomes "null". A null map returns an empty map, and a
        // null prefix is handled as empty.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 810334888;
        int mix = bits ^ 0x304cbaa8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode can be called on every key.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            acc ^= ((state | mix) ^ state & 0x316) - (mix ^ acc);
            int t = state - ((acc ^ state) + (Integer.highestOneBit(state) ^ state));
            int shift = h & 0x1f;
            int u = t + (mix - mix ^ Integer.rotateLeft(acc, shift));
            Integer.bitCount(u);
            Integer.rotateLeft(u, shift);
            for (int k = 0; k < 4; k++) {
                acc ^= (u + u) * 895 + (mix << (acc & 0x1f));
            }
            state = u - (h + acc);
            for (int k = 0; k < 1; k++) {
                if ((Integer.reverseBytes(acc) ^ state) >= state) {
                    acc += state >>> (state & 0x1f);
                } else {
                    state += (state + seed) * 873 - (acc - seed);
                }
            }
            // The suffix is not masked, so its length varies; if two entries produce the same full
            // key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks at most the first 64 chars of s from the last back to the first under salt and seed,
     * updating acc and mix once per char; null is handled as empty.
     */
    public int hashReversed(String s, int salt) {
        int mix = salt ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x304cb99f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            char ch = s.charAt(n - 1 - i);
            acc = acc + (mix + acc) - Integer.rotateRight(mix, 31);
            terms[0] = (acc | acc) ^ acc & 0x9b;
            terms[1] = mix - ch;
            terms[2] = mix << (mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = 810334623 >> (seed & 0x1f) ^ mix - terms[k];
            }
            int t = mix ^ (0x304cb99f ^ mix);
            mix = t ^ (Integer.highestOneBit(t) ^ acc);
        }
        return Integer.rotateLeft(810334623, 20) ^ mix ^ acc;
    }

    // Split the reversed first 64 characters into chunks
    public List<String> splitReversed(String s) {
        // Chunks the reversed first 64 chars like splitToArray but returns a List. A chunk closes
        // when bits 0 and 2 of the final mix are both clear.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 810334793;
        int mix = bits ^ 0x304cba49;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = Integer.reverse(ch) ^ mix;
            int u = state - (t ^ mix - seed);
            acc += ((acc | acc) ^ acc & 0x70) + (seed + mix) * 459;
            state = u ^ (u + u) * 91;
            for (int k = 0; k < 3; k++) {
                mix -= acc + mix;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the remainder so the last chars are not lost when the final char did not close a
        // chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one long per value, for at most the first 32 values. out[i] is the running total
     * after subtracting each step's packed long with wrap-around, so entries form a running
     * difference, not a running XOR.
     */
    public long[] runningHashAlt(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 810334646;
        int mix = bits ^ 0x304cb9b6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            for (int k = 0; k < 3; k++) {
                int sum = state + acc;
                // state + acc equals acc exactly when state is 0, even with wrap-around.
                if (sum == acc) {
                    acc ^= (state >> (x & 0x1f)) - sum;
                } else {
                    acc = mix * mix - (mix - seed);
                }
            }
            int[] terms = new int[4];
            int tripled = state + (state + state);
            acc += seed + acc ^ (Integer.reverse(acc) ^ acc);
            int t = tripled ^ (tripled >> (x & 0x1f) ^ (mix + tripled) * 351) ^ acc - mix;
            terms[0] = acc ^ mix;
            terms[1] = (mix | mix) ^ mix & 0x2ab;
            terms[2] = mix ^ mix;
            terms[3] = t >>> (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                t += terms[k] + mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            state = t ^ acc - acc - (mix + acc);
            // The packed step value has the mix in the high half and acc unsigned in the low half;
            // subtraction wraps within the long.
            running -= (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its halves, so 0x0000000100000002 folds
     * to 3. It walks them from the last back to the first and packs acc, state and c into one
     * long.
     */
    public long digestLongsAlt(long[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 810334501;
        int c = bits ^ 0x304cb925;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i]; int lo = (int)(v ^ (v >>> 32));
            int term;
            // A signed compare after wrap-around; the first branch shifts state right by the
            // folded value's low five bits.
            if (state - acc <= acc) {
                state >>>= lo & 0x1f;
                term = state >>> (acc & 0x1f);
            } else {
                term = c - ((lo + acc) * 125 - ((seed | state) ^ state & 0x1c2));
            }
            int t = acc & 0x386 ^ (acc | state);
            int fold = state + (term - seed + (term + term) * 215);
            acc = t - fold;
            state = fold - (((term | acc) ^ term & 0x2ad) + (acc ^ fold));
            c = term + (seed + term);
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ c) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills ten bins over up to 64 steps along s, each step adding a weight of (c & 3) + 1, from 1
     * to 4; null or empty input gives ten zeros.
     */
    public int[] histogramMod10(String s) {
        int mirror = seed;
        int c = Integer.bitCount(mirror) ^ 0x304cbabe;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = c - (c - seed);
            int u = mirror ^ mirror + t;
            int acc = u + (u - seed + ((u | 0x304cbabe) ^ u & 0x2b8));
            int w = ((t | acc) ^ t & 0x175) - (t & 0x224 ^ (seed | t));
            int rot = Integer.rotateRight(w, 30);
            int y = rot + acc * seed ^ w;
            c = y ^ ((0x304cbabe | y) ^ 0x22a);
            mirror = acc + (acc >>> (seed & 0x1f) ^ 810334910 + seed);
            // The sign bit is cleared before % 10, so -1 lands in bin 7.
            hist[((Integer.rotateLeft(810334910, 16) ^ mirror ^ c) & 0x7fffffff) % 10] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Chunks the reversed first 64 chars. Every char is appended, a chunk closes when bits 0 and 2
     * of the mix are clear, and the remainder is flushed at the end.
     */
    public List<String> splitByParity(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int diff = 810334676;
        int c = swapped ^ 0x304cb9d4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The char widens to int before reverseBytes, so its two bytes move to the top of the
            // word; 'A' (0x41) becomes 0x41000000.
            if ((Integer.reverseBytes(ch) ^ diff) == ch) {
                int t = acc + ((acc | acc) ^ acc & 0x2cc);
                acc = t + ((seed | t) ^ t & 0x248 ^ (c + diff) * 653);
            } else {
                c += (diff + diff) * 647 + (diff - diff);
            }
            int t = acc + c * ch;
            acc = t ^ (c << (t & 0x1f) ^ ((c | c) ^ c & 0x2c2));
            // By precedence, this is (acc - seed) & 3, a selector from 0 to 3.
            int x = acc - seed & 3;
            if (x != 0) {
                if (x != 1) {
                    acc -= Integer.rotateRight(c, seed & 0x1f) - (seed ^ c);
                } else {
                    diff -= Integer.rotateRight(c, c & 0x1f);
                }
            } else {
                diff ^= acc + diff ^ acc * ch;
            }
            diff -= Integer.rotateRight(diff, diff & 0x1f) ^ (Integer.lowestOneBit(seed) ^ diff);
            sb.append(ch);
            if (((Integer.rotateLeft(diff, 24) + c ^ acc) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives one int per input value, for at most the first 32 values, and returns those derived
     * values sorted, not the inputs. descending true puts greater values first; false sorts
     * ascending.
     */
    public int[] sortCopy(int[] in, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 810334645;
        int c = rev ^ 0x304cb9b5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = state + (in[i] + acc);
            int y;
            // c ^ c is 0, so this branch runs when c is zero or negative.
            if ((c ^ c) >= c) {
                x = (x + x) * 987;
                int t = acc * c;
                y = t ^ t;
            } else {
                y = acc + (acc - x);
            }
            c = (c ^ c * seed + (y - seed)) - (x + y) * 249;
            acc = y - (x ^ x);
            state = x ^ c + x - (acc ^ c);
            arr[i] = Integer.rotateLeft(acc, 26) + c ^ state;
        }
        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it into
        // place, and a swap with itself when best == i changes nothing. At 32 entries this is at
        // most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (arr[j] > arr[best]) : (arr[j] < arr[best])) best = j;
            }
            int t = arr[i]; arr[i] = arr[best]; arr[best] = t;
        }
        return arr;
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its halves and walks them from the last
     * back to the first, packing c0, r and state into one long.
     */
    public long digestLongsB(long[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int c0 = 810334482;
        int r = rev ^ 0x304cb912;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i]; int lo = (int)(v ^ (v >>> 32));
            state = (c0 + lo) * 775 + ((c0 | c0) ^ c0 & 0xa5);
            int t = c0 - (r ^ state);
            // Taken when r ^ t equals the folded input; state is then replaced by
            // reverseBytes(lo), since XOR with state twice cancels, and r is adjusted.
            if ((r ^ t) == lo) {
                state ^= Integer.reverseBytes(lo) ^ state;
                r += seed * t - (state ^ r);
            } else {
                t -= (t + r) * 91;
            }
            r = lo * t - (state - state) ^ r + (t - r ^ r >> (r & 0x1f));
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(r, state & 0x1f) >= t) {
                    r -= state + r;
                } else {
                    t -= r + t;
                }
            }
            c0 = t - ((state << (t & 0x1f)) + (state >> (seed & 0x1f)));
        }
        // Packed with the rotated mix in the high half and c0 unsigned in the low half.
        return (long) (Integer.rotateLeft(c0, 6) - r ^ state) << 32 ^ c0 & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 chars from the last back to the first, starting from salt XOR
     * seed. c goes through three rounds per char, and d, derived from c, base and seed, folds the
     * char into base and c0.
     */
    public int foldString(String s, int salt) {
        int base = salt ^ this.seed;
        int swapped = Integer.reverseBytes(base);
        int c0 = 810334401;
        int c = swapped ^ 0x304cb8c1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int a = c0 - (Integer.bitCount(base) ^ c);
            Integer.lowestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                c ^= a - base - a * c;
            }
            int d = a ^ Integer.rotateLeft(c, a & 0x1f) - (seed ^ base);
            // By precedence, (d | ch) is XORed with (d & 8).
            base += (d | ch) ^ d & 8;
            c0 = d - (d * c - (d >> (ch & 0x1f)));
        }
        return Integer.rotateLeft(c0, 13) - c ^ base;
    }

    /**
     * Walks at most the first 64 chars from the last back to the first. The low two bits of b,
     * shifted by b's own low five bits, choose how m0 is formed, and values 2 and 3 share the
     * default.
     */
    public int foldStringAlt(String s, int salt) {
        int base = salt ^ this.seed;
        int b = Integer.reverse(base) ^ 0x304cbb29;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m0;
            switch (b >> (b & 0x1f) & 3) {
                case 0: m0 = base * b - (b + 810335017) * 627; break;
                case 1: m0 = b ^ b - ch; break;
                default: {
                    int t = base ^ 0x304cbb29;
                    m0 = b + (t ^ t);
                }
            }
            int aux = m0 ^ base - seed;
            b = base - aux ^ 810335017 + aux;
            // base drops on every char by the constant shifted by seed's low five bits.
            base -= 810335017 >> (seed & 0x1f);
        }
        return Integer.rotateLeft(810335017, 4) ^ base ^ b;
    }

    /**
     * The flag alone sets the direction: true sorts greater-first and false ascending. It derives
     * one int per input position and sorts those derived values with the same selection sort as
     * sortCopy.
     */
    public int[] sortDescending(int[] in, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 810335150;
        int c = swapped ^ 0x304cbbae;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int d = state * seed + (b + b) * 931;
            int sq = d * d;
            c ^= Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                state += (state + sq) * 647 ^ c - sq;
                sq -= Integer.rotateRight(state, state & 0x1f) - (state - seed);
            }
            int a = sq + (sq ^ sq);
            Integer.rotateRight(a, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                a ^= (a | state) ^ a & 0x3a0;
            }
            b = (state >>> (a & 0x1f) ^ ((state | a) ^ state & 0xcc)) + a;
            arr[i] = Integer.rotateLeft(b, 27) + c ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (arr[j] > arr[best]) : (arr[j] < arr[best])) best = j;
            }
            int t = arr[i]; arr[i] = arr[best]; arr[best] = t;
        }
        return arr;
    }

    /**
     * Same counting contract as the other counters: at most 32 entries, keys are the trimmed text
     * plus a hex suffix from 0 to 1f, insertion order is kept, and a null entry counts as the
     * empty string with hash 0.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mirror = 810334486;
        int c = rev ^ 0x304cb916;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int h = s == null ? 0 : s.hashCode();
            int c0 = c + (Integer.rotateLeft(mirror, state & 0x1f) + Integer.rotateRight(state, mirror & 0x1f));
            for (int j = 0; j < 4; j++) {
                // Compares mirror's bit reversal XOR mirror with the round number 0 to 3, and
                // otherwise shrinks state by its own shifted copy.
                if ((Integer.reverse(mirror) ^ mirror) != j) {
                    state -= state >>> (seed & 0x1f);
                } else {
                    mirror = (state | c0) ^ state & 0xfe;
                }
            }
            // The low two bits pick one update, and only case 0 folds in the word's hash h
            // directly.
            switch (((c0 | mirror) ^ c0 & 0xfb) & 3) {
                case 0: c0 += h * mirror ^ Integer.rotateRight(c0, seed & 0x1f); break;
                case 1: mirror += c0 * state; break;
                case 2: c0 ^= (state + mirror) * 771 ^ mirror << (seed & 0x1f); break;
                case 3: state += state + c0; break;
                default: c0 ^= Integer.rotateLeft(c0, c0 & 0x1f) + (Integer.bitCount(c0) ^ c0);
            }
            c = c0 - (mirror * mirror + (mirror ^ Integer.bitCount(seed)));
            mirror = seed * c;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mirror, 9) - c ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mirror0| + 1), with k from 0 to 127. The
     * factor is positive, so each value keeps its sign, zero stays zero, and NaN and infinity pass
     * through. A very large finite value can still overflow to infinity in the multiply.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int mirror0 = Integer.reverse(state) ^ 0x304cbb38;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            for (int k = 0; k < 1; k++) {
                int t = state - ((0x304cbb38 | state) ^ 0x320);
                state = t + (t ^ mirror0);
            }
            int u = state - (((state | state) ^ state & 0xc4) - -1233707056);
            int mirror = u + u * 810335032;
            mirror0 += mirror * 810335032 ^ (810335032 + mirror) * 501;
            for (int k = 0; k < 2; k++) {
                // Each round XORs mirror with itself shifted left 24, so only its top byte
                // changes.
                mirror ^= mirror << 24;
            }
            state = mirror ^ 810335032 + mirror0 + (810335032 >> (seed & 0x1f));
            // Worked: 2.0 with k = 3 and mirror0 = -9 gives 2.0 * 4 / 10 = 0.8. Casting mirror0 to
            // double before Math.abs avoids the int absolute value of Integer.MIN_VALUE staying
            // negative.
            out[i] = vals[i] * (((Integer.rotateLeft(810335032, 24) - mirror0 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mirror0) + 1.0);
        }
        return out;
    }

    /**
     * Visits at most 16 rows of 16 cells, skipping null rows and reading each row left to right,
     * then packs c and state into the high half of the result.
     */
    public long digest2dB(int[][] grid) {
        int state = seed;
        int c = Integer.reverse(state) ^ 0x304cbc2f;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i]; if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                for (int k = 0; k < 2; k++) {
                    state += c - c + (state << (seed & 0x1f));
                }
                int t = state + c * seed;
                c += 39966633 - c;
                state = (t << (seed & 0x1f)) - c * 810335279;
            }
        }
        return (long) (Integer.rotateLeft(810335279, 23) + c ^ state) << 32 ^ 810335279 & 0xffffffffL;
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its halves and walks them in order. A
     * switch on the low two bits of (c0 + lo) * 541 chooses which of c, x or c0 absorbs the value
     * before four y rounds.
     */
    public long digestLongs(long[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int c0 = 810334543;
        int c = rev ^ 0x304cb94f;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i]; int lo = (int)(v ^ (v >>> 32));
            int x = state + ((c + state) * 283 ^ (c0 ^ c));
            switch ((c0 + lo) * 541 & 3) {
                case 0: c += (c0 + c) * 567 ^ (Integer.reverseBytes(lo) ^ c); break;
                case 1: x = seed + c; break;
                case 2: x += (c + c0) * 923 ^ ((x | lo) ^ x & 0x357); break;
                case 3: c0 ^= (Integer.reverse(c) ^ c) + c0 * c0; break;
                default: c0 += ((x | c0) ^ x & 0x373) - (x << (x & 0x1f));
            }
            int y = c0 - ((x + c0) * 935 + Integer.rotateRight(c0, seed & 0x1f));
            for (int k = 0; k < 4; k++) {
                // By precedence, y is shifted by its own low five bits and XORed with c - lo, and
                // c then absorbs a rotation of y.
                y = y >> (y & 0x1f) ^ c - lo;
                c -= Integer.rotateLeft(y, x & 0x1f);
            }
            state = x ^ y + seed;
            c0 = (c ^ state) - Integer.rotateRight(c, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(c0, 18) + c ^ state) << 32 ^ c0 & 0xffffffffL;
    }

    /**
     * out[i] is the wrap-around running total after subtracting each step's packed long, for at
     * most the first 32 values.
     */
    public long[] runningHash(int[] in) {
        int mirror0 = seed;
        int swapped = Integer.reverseBytes(mirror0);
        int c0 = 810334826;
        int mirror = swapped ^ 0x304cba6a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int m2 = mirror + (c0 * mirror0 - (c0 - mirror0));
            switch (c0 - c0 & 3) {
                case 0: {
                    int t = c0 ^ mirror0;
                    m2 = t - t;
                    break;
                }
                case 1: m2 = (m2 ^ mirror0) + (m2 << (seed & 0x1f)); break;
                case 2: mirror0 += Integer.rotateLeft(c0, seed & 0x1f) ^ c0 * seed; break;
                default: c0 = mirror0 + x + ((mirror0 | m2) ^ mirror0 & 0x1cf);
            }
            int z0 = c0 - ((m2 ^ x) - (mirror0 - seed));
            c0 = z0 ^ z0 * x;
            int rounds = 4;
            do {
                int t = c0 + (m2 - mirror0);
                // Subtracting (lowestOneBit(t) ^ t) from t leaves only the lowest set bit of t: t
                // = 12 gives 12 - 8 = 4, and t = 0 gives 0.
                c0 = t - (Integer.lowestOneBit(t) ^ t);
            } while (--rounds > 0);
            mirror = m2 - x + (c0 ^ x);
            acc -= (long) (Integer.rotateLeft(c0, 31) ^ mirror0 ^ mirror) << 32 ^ c0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes value with seed in constant time. The branch compares the constant plus seed with
     * base, and value enters again directly in the final expression.
     */
    public int mixInt(int value) {
        int mix0 = seed ^ value;
        int base = Integer.reverse(mix0) ^ 0x304cba61;
        int alt;
        if (810334817 + seed != base) {
            alt = 0x304cba61 ^ base * 810334817;
            mix0 -= Integer.rotateRight(mix0, alt & 0x1f) ^ ((base | alt) ^ base & 0x41);
        } else {
            alt = 810334817 - seed * base;
        }
        int k = mix0 + mix0 ^ (Integer.reverseBytes(alt) ^ alt);
        int shift = k & 0x1f;
        int t = ((alt - base ^ Integer.rotateRight(alt, shift)) - Integer.rotateRight(k, shift) + base) * 603 ^ (base ^ base);
        int u = seed ^ k;
        int w = Integer.rotateRight(k, t & 0x1f) ^ u;
        // By precedence, the rotated w minus base is XORed with k plus ((value ^ base) - (base +
        // w)).
        return Integer.rotateLeft(w, 26) - base ^ k + ((value ^ base) - (base + w));
    }

    /**
     * Uses the same scaling shape as scaleDoubles. Only the low 32 bits of each double's bit
     * pattern feed the mix, so doubles differing only in their upper bits start from the same lo.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int rev = Integer.reverse(seed);
        int c0 = 810334352;
        int c = rev ^ 0x304cb890;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(vals[i]);
            int t = (c0 + lo) * 965 ^ c * lo;
            int u = c0 + ((t | lo) ^ t & 0xf);
            int w = t ^ (seed + c) * 383 - (u - t);
            c0 = u ^ u << (lo & 0x1f);
            int y = w ^ (c0 + c0) * 983 + w * w;
            int rounds = 3;
            // Runs three times, with rounds 3, 2 and 1; the test compares c0 rotated by its own
            // low five bits with the round number.
            do {
                if (Integer.rotateLeft(c0, c0 & 0x1f) != rounds) {
                    c0 = c0 + seed ^ c0 * lo;
                } else {
                    c *= c;
                }
            } while (--rounds > 0);
            // The factor is (k + 1) / (|c| + 1), with k from 0 to 127, so it is positive and the
            // input's sign is kept.
            out[i] = vals[i] * (((Integer.rotateLeft(c0, 10) ^ y ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n0)) packed longs, empty for a zero or negative n0. j counts down to
     * 0 and enters both mirror and c0 on each step.
     */
    public List<Long> hashSequence(int n0) {
        int mirror = seed ^ n0;
        int swapped = Integer.reverseBytes(mirror);
        int c0 = 810335010;
        int c = swapped ^ 0x304cbb22;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            int m2 = c ^ seed * mirror;
            int t = Integer.rotateLeft(mirror, mirror & 0x1f) ^ (m2 ^ c0);
            mirror = t - ((seed + t) * 473 ^ t * j);
            c = m2 & 0x1cc ^ (m2 | m2) ^ (m2 + c0) * 165;
            c0 += c - j;
            for (int k = 0; k < 1; k++) {
                // A signed compare in which the shift can push bits out of c and flip its sign.
                if (c << (seed & 0x1f) <= c0) {
                    c -= (seed + mirror) * 271 - (c0 - mirror);
                } else {
                    c = Integer.reverse(mirror) ^ mirror;
                }
            }
            out.add((long) (Integer.rotateLeft(c0, 28) + c ^ mirror) << 32 ^ c0 & 0xffffffffL);
        }
        return out;
    }

    // Insertion sort of the derived values; descending when the flag is set
    public int[] sortInts(int[] in, boolean descending) {
        // Derives one int per input, for at most the first 32 values, and insertion-sorts those
        // derived values. Strict comparisons stop at equal values, so equal entries keep their
        // derived order.
        int state = seed;
        int mirror = Integer.bitCount(state) ^ 0x304cbb51;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 2; k++) {
                if (state - 810335057 == mirror) {
                    state -= mirror - seed ^ 810335057 - mirror;
                } else {
                    mirror -= (0x304cbb51 ^ mirror) - Integer.rotateRight(state, seed & 0x1f);
                }
            }
            int rot = Integer.rotateLeft(mirror, x & 0x1f);
            int shift = mirror & 0x1f;
            int c0;
            // A signed compare of the rotated mirror with the input value picks which formula
            // builds c0.
            if (Integer.rotateRight(mirror, shift) < x) {
                mirror ^= Integer.reverseBytes(mirror);
                c0 = rot ^ rot * rot + (x ^ rot);
            } else {
                c0 = rot - ((810335057 << shift) + (mirror + rot));
            }
            int t = 810335057 + c0 - (mirror ^ Integer.reverseBytes(seed));
            mirror = Integer.rotateLeft(t, 17) ^ t;
            int u = Integer.reverse(c0) ^ c0;
            state = Integer.rotateRight(c0, mirror & 0x1f) ^ u;
            a[i] = Integer.rotateLeft(810335057, 4) + mirror ^ state;
        }
        // Starts at index 1, so arrays of length 0 or 1 are returned as derived, and each key is
        // shifted left past larger (or, when descending, smaller) entries.
        for (int i = 1; i < a.length; i++) {
            int key = a[i]; int j = i - 1;
            while (j >= 0 && (descending ? (a[j] < key) : (a[j] > key))) { a[j + 1] = a[j]; j--; }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Produces min(64, max(0, start)) packed longs. Each step runs four rounds mixing j and mix
     * into base and shifting mirror1 by base's low five bits.
     */
    public List<Long> sequenceMixed(int start) {
        int mix = seed ^ start;
        int bits = Integer.bitCount(mix);
        int base = 810334477;
        int mirror1 = bits ^ 0x304cb90d;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, start));
        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            int c = base ^ mirror1 << (mix & 0x1f);
            int t = mirror1 - ((c | mirror1) ^ c & 0x317);
            mirror1 = t - (((t | c) ^ t & 0x1e1) + (t + t) * 491);
            base = c - ((mirror1 | mix) ^ mirror1 & 0x15d ^ mirror1 << (j & 0x1f));
            for (int k = 0; k < 4; k++) {
                base ^= (mix + j) * 369 + (base + mix) * 399;
                mirror1 ^= mirror1 << (base & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(base, 17) + mirror1 ^ mix) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    // Selection sort copy; descending when the flag is set
    public int[] selectionSortInts(int[] a, boolean descending) {
        // Derives one int per input like sortCopy, then selection-sorts those values. It tracks
        // the best value in best0 and swaps only when a different index won.
        int mix0 = seed;
        int swapped = Integer.reverseBytes(mix0);
        int acc = 810334579;
        int mirror = swapped ^ 0x304cb973;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int tx = a[i];
            int t = acc - (mirror + tx);
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(mirror, seed & 0x1f);
                mirror = rot ^ rot + seed + (mix0 + rot) * 327;
            }
            int twice = t + t;
            // t + t equals t only when t is 0, since doubling any other value, including
            // Integer.MIN_VALUE, gives a different 32-bit result.
            if (twice == t) {
                int u = mirror - (mirror - tx ^ mix0 * mix0);
                mirror = u + (u * tx ^ (mix0 ^ t));
            } else {
                t = (mix0 ^ tx) + twice * 47;
            }
            int w = mix0 ^ ((tx | t) ^ t & 0x72);
            acc = t ^ w << (seed & 0x1f);
            int y = w + seed;
            mix0 = y ^ (y + y) * 555 + (y >>> (y & 0x1f));
            r[i] = Integer.rotateLeft(acc, 6) + mirror ^ mix0;
        }
        for (int i2 = 0; i2 < n; i2++) {
            int bestIdx = i2; int best0 = r[i2];
            for (int j = i2 + 1; j < n; j++) {
                int v = r[j];
                boolean better = descending ? (v > best0) : (v < best0);
                if (better) { best0 = v; bestIdx = j; }
            }
            if (bestIdx != i2) { int tmp2 = r[i2]; r[i2] = r[bestIdx]; r[bestIdx] = tmp2; }
        }
        return r;
    }

    // Count occurrences of trimmed strings, each keyed with a derived hex suffix
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        // Same counting contract as the other counters, with at most 32 entries, trimmed text plus
        // a hex suffix from 0 to 1f, and insertion order kept. Each word's hash feeds acc, and a
        // four-way selector on sum * 909 picks a further update.
        int mix0 = seed;
        int rev = Integer.reverse(mix0);
        int acc = 810335295;
        int mirror = rev ^ 0x304cbc3f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            mirror -= (seed + mix0) * 869;
            // XORing mix0 with (its highest set bit ^ mix0) leaves only that highest bit; 12
            // becomes 8.
            mix0 ^= Integer.highestOneBit(mix0) ^ mix0;
            acc ^= mix0 - seed + (mix0 ^ h);
            int sum = acc + mix0;
            int sel = sum * 909 & 3;
            if (sel == 0) {
                int first = (acc | acc) ^ acc & 0x3d5;
                int second = Integer.rotateLeft(mix0, acc & 0x1f);
                acc ^= first + second;
            } else if (sel == 1) {
                int first = (mix0 + mirror) * 819;
                int second = mirror - mix0;
                acc ^= first + second;
            } else if (sel == 2) {
                mix0 ^= mirror - h - (seed ^ mix0);
            } else {
                acc ^= (Integer.reverse(seed) ^ mix0) - sum * 579;
            }
            // The test decrements after comparing, so the body runs twice with left equal to 1 and
            // then 0.
            for (int left = 2; left-- > 0; ) {
                // The unsigned shift makes the value nonnegative, so < 25 tests an unsigned
                // result.
                if (mirror >>> (left & 0x1f) < 25) {
                    mix0 -= Integer.rotateRight(mix0, mirror & 0x1f);
                } else {
                    acc += ((mirror | mirror) ^ mirror & 0x36e) - (acc - acc);
                }
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) + mirror ^ mix0) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes the argument, named mirror, with seed. Four rounds update seed2 depending on a test
     * against acc, and then acc, seed2 and mirror fold into one int.
     */
    public int mixKey(int mirror) {
        int seed2 = seed ^ mirror;
        int bits = Integer.bitCount(seed2) ^ 0x304cb9a8;
        int base = bits + (seed2 ^ 0x304cb9a8 ^ (Integer.reverse(seed) ^ bits));
        int acc = (base ^ (810334632 - base ^ Integer.rotateRight(base, base & 0x1f))) + Integer.rotateLeft(810334632, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            if ((acc ^ 0x304cb9a8) < acc) {
                seed2 ^= (Integer.reverse(seed) ^ 0x304cb9a8) + 810334632 * mirror;
            } else {
                seed2 -= seed ^ seed2;
            }
        }
        return Integer.rotateLeft(810334632 - (acc ^ 0x304cb9a8), 24) + acc
                ^ seed2 - (((acc | acc) ^ acc & 0xc) + (mirror + seed2) * 35);
    }

    /**
     * Produces min(64, max(0, x)) packed longs. k is the countdown limit - 1 - i offset by the
     * current mirror0, so it shifts as mirror0 changes.
     */
    public List<Long> sequenceWide(int x) {
        int mirror = seed ^ x;
        int swapped = Integer.reverseBytes(mirror);
        int c = 810335005;
        int mirror0 = swapped ^ 0x304cbb1d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i + mirror0;
            int m0 = c ^ (c * mirror0 ^ k);
            c = m0 ^ (k * 707 ^ mirror0 * m0);
            int shift = mirror & 0x1f;
            if (mirror0 << shift == c) {
                mirror0 = mirror0 - (mirror0 - mirror0 ^ ((c | mirror) ^ c & 0x1cc)) + Integer.rotateRight(c, shift);
            } else {
                c += (mirror0 + mirror0) * 991;
            }
            mirror0 ^= (c + c) * 259 + Integer.rotateLeft(c, mirror0 & 0x1f);
            for (int j = 0; j < 4; j++) {
                // An arithmetic shift keeps the sign, so the test always holds for nonnegative
                // mirror; for negative mirror it holds only when the shift is 0 or mirror is -1.
                if (mirror >> (mirror & 0x1f) <= mirror) {
                    int t = Integer.reverseBytes(c) ^ c;
                    mirror0 = mirror0 + seed ^ t;
                } else {
                    mirror = (Integer.bitCount(mirror0) ^ mirror0) - (c >> (c & 0x1f));
                }
            }
            out.add((long) (Integer.rotateLeft(c, 18) + mirror0 ^ mirror) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses the same scaling shape as the other double scalers. Only the low 32 bits of each
     * double's bit pattern feed the mix, and the divisor is |c| + 1 cast to double.
     */
    public double[] scaleDoublesB(double[] vals) {
        int mirror = seed;
        int swapped = Integer.reverseBytes(mirror);
        int r = 810334486;
        int c = swapped ^ 0x304cb916;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(vals[i]);
            int z = c ^ c * mirror + (mirror << (seed & 0x1f));
            r += r ^ mirror;
            c = z ^ (Integer.highestOneBit(lo) ^ mirror) - (Integer.reverse(z) ^ z);
            for (int j = 0; j < 2; j++) {
                c -= r + mirror;
            }
            out[i] = vals[i] * (((Integer.rotateLeft(r, 26) + c ^ mirror) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Chunks at most the first 64 chars of s in forward order, closing a chunk when the low three
     * bits of the mix are clear and flushing any remainder.
     */
    public List<String> splitAdaptive(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int r = 810335033;
        int k = rev ^ 0x304cbb39;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int t = r - (k >> shift ^ Integer.rotateLeft(k, shift));
            int u = t + t * state;
            int x = k + ((Integer.reverse(ch) ^ u) - (u + ch) * 557);
            if (state - seed > x) {
                x ^= u & 0x22 ^ (u | u);
                Integer.bitCount(seed);
            }
            r = (state + state) * 571;
            k = x & 0x12 ^ (x | ch);
            int branch = (Integer.reverse(r) ^ r) & 3;
            if (branch == 0) {
                state += state >>> shift;
            } else if (branch == 1) {
                k -= Integer.rotateLeft(k, state & 0x1f) ^ r - seed;
            } else if (branch == 2) {
                k -= (Integer.highestOneBit(ch) ^ r) - k * state;
            } else if (branch == 3) {
                // Shifts state left by its own low five bits, which can push out all of its high
                // bits.
                state <<= state & 0x1f;
            } else {
                state -= (k + ch) * 93 - (k - k);
            }
            sb.append(ch);
            // The & 7 test closes a chunk on roughly one char in eight when the mix bits are
            // evenly spread.
            if (((Integer.rotateLeft(r, 3) - k ^ state) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines a, b and seed. A do-while runs with i = 3, 2 and 1 and, on each pass, changes
     * either c1 or c2 depending on the test.
     */
    public int combineTwo(int a, int b) {
        int mirror = a ^ b ^ seed;
        int c0 = (Integer.reverseBytes(mirror) ^ 0x304cbab3) - (810334899 >> (mirror & 0x1f) ^ 0x60997566);
        int c1 = mirror + (c0 * mirror - (810334899 >> (seed & 0x1f)));
        int c2 = 810334899 + (0x304cbab3 ^ c1);
        int x = c0 - ((Integer.highestOneBit(c0) ^ c1) + (c0 >>> (c1 & 0x1f)));
        int i = 3;
        do {
            // Compares the wrapped product: for i = 1 the test never passes, since x * 1 is x, and
            // for larger i it depends on sign and overflow.
            if (x * i < x) {
                c1 -= (seed + c2) * 785;
            } else {
                c2 ^= (Integer.bitCount(x) ^ x) + (c1 ^ i);
            }
        } while (--i > 0);
        // By precedence, c1 is XORed with the rotated c2 plus x.
        return c1 - (c1 - c1) ^ Integer.rotateLeft(c2, 5) + x;
    }

    /**
     * Mixes x with seed through two branches in sequence: the first compares a rotation with x and
     * updates mirror and c0 or mirror1, and the second updates c0 or mirror.
     */
    public int mixTail(int x) {
        int mirror = seed ^ x;
        Integer.reverseBytes(mirror);
        int c0 = 810334708;
        int mirror1 = Integer.reverse(810334708) ^ mirror;
        if (Integer.rotateRight(mirror1, 20) > x) {
            mirror ^= (mirror1 | 0x304cb9f4) ^ mirror1 & 0x165;
            c0 = 810334708 + (mirror1 + mirror) * 315;
        } else {
            mirror1 ^= (Integer.reverseBytes(810334708) ^ mirror) - seed * mirror;
        }
        if (((mirror1 | mirror1) ^ mirror1 & 0x2e6) < c0) {
            c0 += Integer.rotateLeft(mirror1, c0 & 0x1f) - (mirror1 + mirror1);
        } else {
            mirror += Integer.highestOneBit(mirror1) ^ mirror1;
        }
        int m = mirror1 + (mirror + mirror);
        return Integer.rotateLeft((c0 | mirror1) ^ c0 & 0x377, 8) + m ^ mirror;
    }

    /**
     * Simple nonlinear mix with rotates.
     */
    public int mixRotate(int x) {
        // The rotation-equality test decides whether c is rebuilt from mirror or mirror0 is reset.
        // a0 then rotates c by a count taken from mirror and the shifted c.
        int mirror = x ^ seed;
        int swapped = Integer.reverseBytes(mirror);
        int mirror0 = 810334467;
        int c = swapped ^ 0x304cb903;
        if (Integer.rotateLeft(mirror, seed & 0x1f) == c) {
            int mirror1 = c + (mirror + 810334467 - (810334467 >>> (seed & 0x1f)));
            c = mirror1 + ((Integer.highestOneBit(mirror) ^ mirror) + (seed + mirror1) * 695);
        } else {
            mirror0 = 810334467 - ((0x304cb903 | c) ^ 0x103);
        }
        // & 0x1f keeps the rotation count within 0 to 31.
        int a0 = Integer.rotateLeft(c, (mirror ^ c << (mirror0 & 0x1f)) & 0x1f);
        int a1 = c - ((seed ^ mirror0) - (Integer.reverseBytes(c) ^ a0));
        return a0 - (a0 + a1 - (a0 - seed)) ^ Integer.rotateLeft(mirror0, 16) + a1;
    }

    /**
     * Hashes at most the first 64 chars of str in forward order, starting from x XOR seed; null is
     * handled as empty.
     */
    public int rollCharsForward(String str, int x) {
        int mirror = x ^ seed;
        int rev = Integer.reverse(mirror);
        int mirror0 = 810335271;
        int c = rev ^ 0x304cbc27;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            if (c >>> (mirror & 0x1f) != mirror0) {
                c = (c >>> (mirror0 & 0x1f)) + (mirror0 >>> (c & 0x1f)) ^ c;
            } else {
                mirror0 += (mirror0 | mirror0) ^ mirror0 & 0x2dd;
            }
            mirror0 += seed ^ c ^ ch + c;
            int a = Integer.rotateRight(c, c & 0x1f) + ((mirror0 | c) ^ mirror0 & 0x355);
            // a - (a - mirror0) equals mirror0 even with wrap-around, so each step ends with
            // mirror equal to mirror0.
            mirror = a - (a - mirror0);
        }
        return Integer.rotateLeft(mirror0, 1) ^ mirror ^ c;
    }

}
