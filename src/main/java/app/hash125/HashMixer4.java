/*
 * Implements a family of keyed, stateless-between-calls mixing routines that turn ints, arrays,
 * strings, 2D arrays and string maps into scrambled ints, packed longs, running-state arrays,
 * bucket maps, histograms, chunk lists or sorted arrays. Each method seeds local acc, mix and fold
 * words from the instance field key and fixed constants, then updates them once per input element
 * with wrapping int arithmetic. Most inputs are capped: arrays at 32 elements, strings and
 * sequence lengths at 64, and 2D grids at 16 by 16. The methods share no state except reading key,
 * so they can be called in any order, and changing key changes every result.
 */
package app.hash125;

import app.hash2.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed hash mixers over ints, arrays, strings and maps.
 */
public final class HashMixer4 {
    public final long seed = 128658417L;
    /**
     * Per-instance mixing key; the methods read it but never assign it, so results stay repeatable
     * until a caller changes this public field.
     */
    public int key = 668212;

    /**
     * Hashes up to 32 ints from last to first and groups the transformed values into 14 buckets
     * held in a TreeMap.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = key;
        int mix = 128659319;
        // fold is computed once here and never reassigned in the loop, so every stored entry is
        // value ^ fold with the same fold; XOR-ing an entry with it again recovers the input
        // value.
        int fold = Integer.bitCount(acc) ^ 0x7ab2f77;
        // A null array acts as empty and yields an empty map; a 40-element array is cut to 32 and
        // read from values[31] down to values[0].
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            int base = acc ^ (Integer.highestOneBit(acc) ^ fold);
            int step;
            // Shifting by key & 31 leaves mix unchanged when that amount is 0 or mix is 0; in that
            // case the reverseBytes branch below is taken instead.
            if ((mix << (key & 31)) != mix) {
                // Java binds + and - before ^ and binds & before ^, so this is (base + ((mix |
                // fold) ^ (mix & 0x20b))) ^ bitCount(value) ^ (mix - key).
                step = base + ((mix | fold) ^ mix & 0x20b) ^ Integer.bitCount(value) ^ mix - key;
            } else {
                step = base - (Integer.reverseBytes(value) ^ fold);
            }
            int bits = Integer.bitCount(value) ^ fold;
            int gate = mix + (bits ^ ((mix | key) ^ mix & 0x2dd));
            acc = step + (Integer.rotateRight(step, key & 31) + (fold + step));
            // The shift happens before & 3, so pick is always in 0..3 and selects one of the four
            // numbered cases.
            int pick = gate >> (value & 31) & 3;
            switch (pick) {
                case 0:
                    mix = gate - (gate + fold) * 9;
                    break;
                case 1:
                    mix = (key | acc) ^ acc & 0x223;
                    break;
                case 2:
                    mix = Integer.reverse(acc) ^ acc;
                    break;
                case 3:
                    mix = gate - (gate * acc - ((key | acc) ^ acc & 0x222));
                    break;
                default:
                    mix = ((fold | gate) ^ fold & 0x56) + (gate + value);
                    break;
            }
            // Clearing the sign bit before % keeps the bucket in 0..13; for example, an expression
            // value of -1 becomes 2147483647, and 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(mix, 10) - fold ^ acc) & 0x7FFFFFFF) % 14;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            // Since the map is a TreeMap, iteration runs by ascending bucket number, and each list
            // keeps values in processing order, which is the reverse of input order.
            group.add(value ^ fold);
        }
        return out;
    }

    /**
     * Mixes two ints into a long: it scrambles a and b into step, mix and tail, then XORs them
     * onto the GCD of offset magnitudes of a and b.
     */
    public long mixGcd(int a, int b) {
        int acc = b ^ a ^ key;
        int fold = Integer.bitCount(acc) ^ 0x7ab2fd4;
        int mix = 128659412 - ((0x7ab2fd4 | key) ^ 0x180);
        int step = acc + (acc >>> (key & 31) ^ (mix ^ acc));
        int masked = step | a;
        int tail = fold + ((mix | key) ^ mix & 0x3e1) + (step & 0x33c ^ masked ^ ((mix | step) ^ mix & 0x209))
                ^ (masked ^ step & 0x36d ^ step - a);
        for (int round = 4; round > 0; round--) {
            int t = tail ^ (step ^ a);
            // mix ^ mix is zero, so each of the four rounds sets tail to t - (t ^ round), where
            // round runs 4, 3, 2, 1.
            tail = t - ((mix ^ mix) + (t ^ round));
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1
        // makes both operands at least 1, so Euclid's loop always runs and never divides by zero.
        long g1 = Math.abs((long) a) + (step & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (g2 != 0) {
            // Worked trace: g1 = 16 and g2 = 24 go to (24, 16), then (16, 8), then (8, 0), so g1
            // ends as the GCD, 8.
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // Addition binds before ^, so rotateLeft(mix, 27) + tail is summed first and the sum is
        // XORed with step and then with the GCD.
        return g1 ^ (step ^ Integer.rotateLeft(mix, 27) + tail);
    }

    /**
     * Combines two ints into one, with one branch chosen by comparing mix + a against a constant
     * and a second chosen from the low two bits of key * out.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ key;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2d65;
        int rot = Integer.rotateLeft(128658789, acc & 31);
        int mix = rot + (Integer.rotateLeft(fold, rot & 31) ^ (rot ^ a));
        int base;
        // This is a signed comparison on a wrapping sum, so a large mix can overflow negative and
        // take the else branch.
        if (mix + a >= 128658789) {
            base = (0x7ab2d65 | key) ^ 0x41 ^ fold + 128658789;
            fold ^= mix * mix;
        } else {
            base = 128658789 - ((fold + a) * 191 + ((key | mix) ^ mix & 0x1d3));
        }
        int step = base + fold * fold;
        int out = mix + key;
        int tail = fold - step * key;
        // Multiplication binds before &, so shift is (key * out) & 3 in 0..3; values 2 and 3 both
        // fall through to the default arm.
        int shift = key * out & 3;
        switch (shift) {
            case 0:
                step = (step & 0x23b ^ (step | step)) + (Integer.reverseBytes(a) ^ step);
                break;
            case 1:
                out += Integer.rotateLeft(step, tail & 31) - (tail ^ tail);
                break;
            default:
                out ^= tail + step + ((tail | step) ^ tail & 0x131);
                break;
        }
        // Subtraction binds before ^, so the result is (rotateLeft(step, 11) - tail) ^ out.
        return Integer.rotateLeft(step, 11) - tail ^ out;
    }

    /**
     * Folds two ints into one after four rounds that update either mix or fold, depending on
     * whether fold - acc equals mix.
     */
    public int foldPair(int a, int b) {
        int acc = b ^ a ^ key;
        int mix = 128659291;
        int fold = Integer.reverse(acc) ^ 0x7ab2f5b;
        for (int round = 0; round < 4; round++) {
            if (fold - acc == mix) {
                mix += ((acc | a) ^ acc & 0x12) - (mix - acc);
            } else {
                fold += fold + acc + (acc >>> (key & 31));
            }
        }
        int step = acc ^ mix * a + (fold >> (key & 31));
        int out = fold + ((step ^ fold) - (step + key));
        // The product wraps on overflow, so large sums can turn negative and take this branch; mix
        // -= mix then zeroes mix for the rest of the method.
        if ((step + a) * 645 < 30) {
            mix -= mix;
            step -= (out + a) * 713 - (mix + step);
        } else {
            out ^= step * key + mix * out;
        }
        int tail = mix + (mix - out);
        // Evaluation order: (a + step) * 879 is XORed with step, key is subtracted, and the result
        // is XORed with the masked tail, the rotated tail and out.
        return ((a + step) * 879 ^ step) - key ^ ((tail | tail) ^ tail & 0x26e) ^ Integer.rotateLeft(tail, 21) ^ out;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long whose high word comes from mixed
     * state and whose low word is mix.
     */
    public long foldLongs(long[] values) {
        int acc = key;
        int mix = 128658904;
        int fold = Integer.bitCount(acc) ^ 0x7ab2dd8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[limit - 1 - idx];
            // Folds 64 bits into 32 in the same way as Long.hashCode, so a change in either half
            // of value can affect low.
            int low = (int) (value ^ (value >>> 32));
            mix ^= (mix << (key & 31)) - (mix - key);
            int masked = (key | mix) ^ mix & 0x23e;
            acc = acc - (Integer.rotateLeft(masked, mix & 31) + (Integer.bitCount(low) ^ acc))
                    ^ (Integer.lowestOneBit(key) ^ mix) - (mix >> (low & 31));
            fold = masked - key * acc;
            for (int j = 0; j < 2; j++) {
                fold += (key + acc) * 321 ^ (fold + acc) * 733;
            }
        }
        // The int is cast to long and shifted left 32, so its bits fill the high word exactly and
        // the sign extension is shifted out.
        long result = (long) (Integer.rotateLeft(mix, 1) - fold ^ acc) << 32;
        // Masking with 0xFFFFFFFFL stops a negative mix from sign-extending over the high word;
        // without it, mix = -1 would invert all 32 high bits.
        return result ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Scrambles one int by first passing it through an IntMixer and then running four keyed rounds
     * over the result.
     */
    public int scrambleInt(int value) {
        IntMixer mixer = new IntMixer();
        // value enters the method only through this call, so two inputs that mixInt maps to the
        // same base give the same result; a new IntMixer is created on every call.
        int base = mixer.mixInt(value);
        int acc = key ^ base;
        int fold = Integer.bitCount(acc) ^ 0x7ab2cba;
        int mix = fold ^ (Integer.reverse(key) ^ fold);
        int step = Integer.reverse(128658618 + ((acc >>> (mix & 31)) - (Integer.lowestOneBit(mix) ^ acc))) ^ mix;
        for (int i = 4; i > 0; i--) {
            mix ^= step ^ base;
            acc += Integer.rotateLeft(mix, acc & 31) + Integer.rotateRight(step, key & 31);
        }
        int out = ((mix | mix) ^ mix & 0x2e) - (step ^ key);
        // Precedence makes this (rotateLeft(out, 9) + mix) ^ (acc + (base * acc ^ (out << (out &
        // 31)))).
        return Integer.rotateLeft(out, 9) + mix ^ acc + (base * acc ^ out << (out & 31));
    }

    /**
     * Produces one running long per input element, up to 32, so each out[idx] depends on all
     * elements up to idx.
     */
    public long[] hashArray(int[] values) {
        int mix = 128659252;
        int acc = Integer.reverseBytes(key) ^ 0x7ab2f34;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The output length equals the capped input length, so a null array returns an empty
        // array.
        long[] out = new long[limit];
        long state = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int[] buf = new int[4];
            int base = (mix | mix) ^ mix & 0x3bf;
            int step = acc - base * acc;
            buf[0] = base * base;
            buf[1] = base * mix;
            buf[2] = step + mix;
            buf[3] = step ^ step;
            // Each pass overwrites mix, so only the last element counts; mix ends as buf[3] ^
            // base, and buf[3] is step ^ step.
            for (int b : buf) {
                mix = b ^ base;
            }
            acc = (key + base) * 823 ^ mix - base;
            // This parses as ((long) x << 32) ^ (mix & 0xFFFFFFFFL), and the packed long is added
            // to state with wrapping, not XORed.
            state += (long) (Integer.rotateLeft(mix, 29) - acc ^ base - (base * acc + ((value | mix) ^ mix & 0x13c))) << 32
                    ^ mix & 0xFFFFFFFFL;
            out[idx] = state;
        }
        return out;
    }

    /**
     * Copies a map into a new insertion-ordered map and rewrites each key as prefix + original key
     * + a hex tag derived from key state and the entry's hashCode.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = key;
        int mix = 128659382;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2fb6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as the empty string.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than failing.
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int step = acc + ((acc | h) ^ acc & 0x29d);
            int t = step ^ Integer.rotateLeft(step, mix & 31);
            for (int i = 0; i < 3; i++) {
                t ^= mix + fold;
            }
            acc = t - (h + fold);
            // This reduces to mix = fold, and fold is not changed in the loop, so from the first
            // entry on mix equals fold.
            mix -= mix - fold;
            // For example, prefix "p", key "a" and tag "1f" give "pa1f"; if two built keys match,
            // the later put replaces the earlier value.
            String k2 = p + name + Integer.toHexString(Integer.rotateLeft(mix, 8) + fold ^ acc);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 16 bins, adding a weight of 1 to
     * 4 for each character.
     */
    public int[] charHistogram(String text) {
        int acc = key;
        int mix = 128659312;
        acc = Integer.reverseBytes(acc) ^ 0x7ab2f70;
        String t = text == null ? "" : text;
        // Only the first 64 characters count; charAt(limit - 1 - i) walks that prefix backwards,
        // not the end of a longer string.
        int limit = Math.min(t.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(limit - 1 - i);
            int a = mix << (acc & 31);
            // a is mix shifted by acc & 31, and the low two bits of a - mix choose one of three
            // paths: mix in the char, change nothing, or adjust acc.
            switch ((a - mix) & 3) {
                case 1:
                    a = a * a ^ (ch ^ a);
                    break;
                case 0:
                    break;
                default:
                    acc = acc - ((mix - mix) - (mix & 760 ^ (mix | acc)));
                    break;
            }
            acc = acc ^ (a | acc) ^ (a & 928);
            mix = acc * a ^ (acc ^ a);
            // The bin index is masked non-negative and reduced mod 16, and (acc & 3) + 1 adds
            // 1..4, so the bins sum to between limit and 4 * limit.
            bins[((Integer.rotateRight(a, acc & 31) ^ a ^ Integer.rotateLeft(mix, 4) + acc) & 0x7FFFFFFF) % 16] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 ints, read last to first, into 14 buckets, with fold changing per element so
     * stored values depend on earlier elements.
     */
    public Map<Integer, List<Integer>> groupByBucketLinked(int[] a) {
        int acc = key;
        int mix = 128659209;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2f09;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        // A LinkedHashMap orders buckets by when each first appears, unlike the TreeMap in
        // groupByBucket.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = a[limit - 1 - idx];
            for (int i = 3; i > 0; i--) {
                acc -= (mix + value) * 217 ^ (Integer.bitCount(acc) ^ fold);
                mix -= acc;
            }
            if (Integer.rotateLeft(fold, key & 31) < mix) {
                int base = acc - ((mix | fold) ^ mix & 0x2b8);
                acc = base + (base + value);
            } else {
                mix += Integer.rotateLeft(acc, mix & 31) + (Integer.lowestOneBit(key) ^ fold);
            }
            acc += mix - fold - (mix - mix);
            int step = (fold ^ fold) + key * acc;
            fold = step ^ (Integer.bitCount(mix) ^ mix ^ (step + value) * 459);
            // Masking then % 14 keeps bucket numbers in 0..13.
            int bucket = ((Integer.rotateLeft(mix, 24) + fold ^ acc) & 0x7FFFFFFF) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // fold was just recomputed from this value, so each stored value ^ fold uses its own
            // per-element fold.
            list.add(value ^ fold);
        }
        return out;
    }

    /**
     * Scrambles one int through four conditional rounds and a final combine with key-derived
     * constants.
     */
    public int mixInt(int value) {
        int acc = key ^ value;
        int mix = (Integer.bitCount(acc) ^ 0x7ab2fca) + 128659402 * acc;
        for (int i = 4; i > 0; i--) {
            if ((acc + mix) * 163 > i) {
                mix -= (Integer.highestOneBit(mix) ^ mix) - Integer.rotateLeft(128659402, key & 31);
            } else {
                acc += key + acc - (acc - i);
            }
        }
        int base = (key | 0x7ab2fca) ^ 0x1c2;
        int shift = value & 31;
        // mix ^ (mix ^ value) equals value, so out is value plus the two constant rotations chosen
        // by value & 31.
        int out = (mix ^ (mix ^ value)) + (Integer.rotateRight(128659402, shift) + Integer.rotateLeft(base, shift));
        // Subtraction binds before ^, so the result is (rotateLeft(constant, 5) - out) ^ base.
        return Integer.rotateLeft(128659402, 5) - out ^ base;
    }

    /**
     * Like hashArray, returns the running long state after each of up to 32 elements, with a
     * four-way switch reshaping acc, fold or base per element.
     */
    public long[] prefixHashes(int[] values) {
        int acc = key;
        int mix = 128658599;
        int fold = Integer.reverse(acc) ^ 0x7ab2ca7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long state = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int base;
            if (((fold | key) ^ fold & 0x379) == acc) {
                base = mix ^ fold + key + ((acc | mix) ^ acc & 0x2d8);
                fold -= Integer.rotateLeft(fold, key & 31);
            } else {
                base = fold ^ value;
            }
            switch (((fold | base) ^ fold & 0xee) & 3) {
                case 0:
                    acc = (acc + base) * 883;
                    break;
                case 1:
                    fold -= (key ^ base) - (base + base) * 667;
                    break;
                case 2:
                    base ^= (key ^ acc) + (fold >>> (acc & 31));
                    break;
                default:
                    acc -= key;
                    break;
            }
            int step = fold - ((base >>> (value & 31)) - (key + base) * 87);
            acc ^= value + acc ^ (acc + base) * 65;
            mix = base ^ (acc ^ base);
            fold = step - (acc - acc);
            // The packed high/low long is added into state, so out[idx] depends on every element
            // from 0 to idx.
            state += (long) (Integer.rotateLeft(mix, 8) - fold ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[idx] = state;
        }
        return out;
    }

    /**
     * Digests up to 32 longs, read last to first, into one long, picking a per-element path from
     * the low bits of fold ^ low.
     */
    public long digestLongs(long[] values) {
        int acc = key;
        int mix = 128658924;
        int fold = Integer.reverse(acc) ^ 0x7ab2dec;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            // Reverse reading makes the result depend on element order; swapping two unequal
            // elements generally changes the digest.
            long value = values[limit - 1 - idx];
            int low = (int) (value ^ (value >>> 32));
            mix ^= Integer.rotateRight(mix, key & 31);
            fold += (mix ^ key) + (key ^ mix);
            // The low two bits select one of four arms; case 0 uses braces only to scope merged.
            switch ((fold ^ low) & 3) {
                case 0: {
                    int merged = mix | acc;
                    acc = (acc & 0x358 ^ merged) + (mix & 0x124 ^ merged);
                    break;
                }
                case 1:
                    fold -= (acc | acc) ^ acc & 0x31d ^ fold - mix;
                    break;
                case 2:
                    acc ^= Integer.rotateRight(mix, low & 31);
                    break;
                default:
                    mix += Integer.rotateRight(mix, low & 31) - (mix ^ fold);
                    break;
            }
            int step = acc ^ mix ^ (low + acc) * 439;
            int tail = step - ((step << (key & 31)) + (fold >>> (key & 31)));
            acc = tail ^ (mix ^ fold) - Integer.rotateRight(tail, tail & 31);
        }
        // Packs (rotateLeft(mix, 2) + fold) ^ acc into the high word and the unsigned mix into the
        // low word.
        long out = (long) (Integer.rotateLeft(mix, 2) + fold ^ acc) << 32;
        return out ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Scrambles one int with four rotation rounds, then a branch on whether (rot + value) * 229
     * equals sum.
     */
    public int mixSingle(int value) {
        int acc = key ^ value;
        int fold = Integer.bitCount(acc) ^ 0x7ab2cf7;
        int sum = acc + fold;
        int base = fold - ((Integer.reverse(key) ^ 0x7ab2cf7) + (fold >> (sum & 31)));
        int mix = base + 128658679 ^ 128658679 * base;
        int rounds = 4;
        int rot;
        // The do-while body runs with rounds 4, 3, 2 and 1, so exactly four times, and rot keeps
        // the rotation from the last pass.
        do {
            rot = Integer.rotateLeft(sum, mix & 31);
            mix = rot + key;
        } while (--rounds > 0);
        int folded = mix + ((rot + sum) * 827 + (mix - rot));
        // When the wrapped product differs from sum, sum is rebuilt from folded; otherwise rot is
        // rebuilt, and the return reads both.
        if ((rot + value) * 229 != sum) {
            int scaled = (rot + folded) * 579;
            sum = scaled - folded + scaled;
        } else {
            rot = sum * folded ^ (value + folded) * 903;
        }
        return Integer.rotateRight(folded, key & 31) + (folded + folded) * 113 ^ (sum ^ Integer.rotateLeft(rot, 18));
    }

    /**
     * Returns the index of the last element, among the first 32, whose keyed check value equals
     * target, or -1 if none does.
     */
    public int findMatchIndex(int[] values, int target) {
        int acc = key ^ target;
        int mix = 128658582;
        int fold = Integer.reverse(acc) ^ 0x7ab2c96;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The loop never stops early, so a later match overwrites an earlier index; a null or
        // empty array returns -1.
        int index = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int mixed = mix + (acc << (acc & 31) ^ acc + acc);
            int t = (Integer.reverseBytes(mixed) ^ mixed) + (acc + value) * 543;
            acc = (key ^ t) - Integer.rotateRight(mixed, value & 31);
            fold += ((key | mixed) ^ mixed & 0x354) - fold * fold;
            for (int i = 0; i < 4; i++) {
                fold = fold >>> (mixed & 31) ^ fold * acc;
            }
            for (int round = 2; round >= 0; round--) {
                if (((acc | round) ^ acc & 0x23c) == acc) {
                    mixed = (mixed + value) * 273 ^ Integer.rotateLeft(acc, mixed & 31);
                } else {
                    fold -= mixed + round - (acc + round) * 451;
                }
            }
            mix = mixed - ((mixed ^ acc) + Integer.rotateRight(acc, key & 31));
            int check = Integer.rotateLeft(mix, 5) - fold ^ acc;
            // check depends on the state carried over from earlier elements, not just on
            // values[idx], so the same value can match at one position and not another.
            if (check == target) {
                index = idx;
            }
        }
        return index;
    }

    /**
     * Scrambles one int through a straight-line mix and four rounds that feed out into fold and
     * sum.
     */
    public int scrambleSmall(int value) {
        int acc = key ^ value;
        int mix = Integer.reverseBytes(acc) ^ 0x7ab2d9f;
        int base = (Integer.reverseBytes(acc) ^ mix) - (mix - 128658847) ^ 0x7ab2d9f;
        int fold = (mix | base) ^ mix & 0x110;
        int step = base ^ fold - base - Integer.rotateLeft(fold, base & 31);
        int sum = mix + Integer.rotateRight(fold, step & 31);
        int out = step - (value + sum) * 651;
        // fold and sum update each other in each round, so the order of the two lines matters.
        for (int i = 0; i < 4; i++) {
            fold ^= ((out | fold) ^ out & 0x25b) + (sum << (fold & 31));
            sum += Integer.rotateLeft(out, fold & 31);
        }
        return Integer.rotateLeft(out, 10) - sum ^ fold;
    }

    /**
     * Digests up to 32 longs front to back into one long, with nested rounds whose branch depends
     * on base >>> (acc & 31) > 17.
     */
    public long foldLongsWide(long[] values) {
        int acc = key;
        int mix = 128659061;
        int fold = Integer.reverse(acc) ^ 0x7ab2e75;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            // This version reads elements in forward order, unlike foldLongs and digestLongs.
            long value = values[idx];
            int low = (int) (value ^ (value >>> 32));
            int diff = acc - mix;
            int base = mix ^ acc - low - ((mix | low) ^ mix & 0x272);
            for (int i = 0; i < 2; i++) {
                if (base >>> (acc & 31) > 17) {
                    base += (acc ^ low) - (Integer.lowestOneBit(base) ^ acc);
                } else {
                    diff += acc + diff + (acc + acc) * 389;
                }
            }
            fold = diff - ((acc << (base & 31)) + ((base | diff) ^ base & 0x1ec));
            mix = base + low + (base + base) * 429;
            for (int i = 4; i > 0; i--) {
                int t = fold + ((fold ^ low) - (Integer.reverse(key) ^ mix));
                fold = t - (acc * t - (key + mix) * 203);
            }
        }
        long result = (long) (Integer.rotateLeft(mix, 18) + fold ^ acc) << 32;
        return result ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints, choosing a branch by the signed comparison rotateRight(acc, 13) < acc.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ key;
        Integer.reverse(acc);
        int mix = 128659117;
        int fold = (acc + 128659117) * 445;
        // Rotating can move the sign bit, so this comparison splits inputs by the rotated value's
        // sign and size.
        if (Integer.rotateRight(acc, 13) < acc) {
            fold ^= key ^ fold;
            mix = 128659117 + ((acc | a) ^ acc & 0x22a);
        } else {
            acc -= (128659117 >>> (fold & 31)) + Integer.rotateLeft(128659117, 13);
        }
        int low = Integer.lowestOneBit(a) ^ mix;
        return Integer.rotateLeft(low, 6) - (key * acc ^ (fold + key) * 839) ^ acc;
    }

    /**
     * Generates a list of keyed 64-bit tags whose length is the requested length clamped to 0..64.
     */
    public List<Long> hashSequence(int length) {
        int acc = key ^ length;
        int mix = 128659242;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2f2a;
        List<Long> out = new ArrayList<>();
        // A negative length gives an empty list, and 100 gives 64 tags; because acc starts from
        // key ^ length, tags at the same position differ across lengths.
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx++) {
            // rest counts down from limit - 1 to 0 and mixes each tag's distance from the end into
            // fold.
            int rest = limit - 1 - idx;
            int step = fold - (mix - key + (fold + mix) * 553);
            int base = acc - ((mix | acc) ^ mix & 0x1ef);
            for (int i = 2; i > 0; i--) {
                if (mix - base == 21) {
                    mix -= (base + mix) * 527;
                } else {
                    base = (base ^ step) - ((base | mix) ^ mix & 0x262);
                }
            }
            fold = (mix | rest) ^ mix & 0x1ba ^ ((step | mix) ^ step & 0xa4) + (step - step) - key;
            for (int i = 4; i > 0; i--) {
                if (base * key > base) {
                    base *= base;
                } else {
                    mix = base * key;
                }
            }
            acc = base + (key + base) * 775;
            // The high word is (rotateLeft(mix, 1) + fold) ^ acc, and the low word is mix masked
            // to unsigned.
            long tag = (long) (Integer.rotateLeft(mix, 1) + fold ^ acc) << 32;
            tag = tag ^ (mix & 0xFFFFFFFFL);
            out.add(tag);
        }
        return out;
    }

    /**
     * Digests up to a 16 by 16 grid into one long, skipping null rows and reading each row from
     * its last kept column backwards.
     */
    public long digest2D(int[][] values) {
        int acc = key;
        int mix = Integer.bitCount(acc) ^ 0x7ab2ebe;
        // A null grid makes rows 0, so only the final packing runs.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            // Null rows are skipped without touching state, so a null row and a missing row act
            // the same.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] feed = new int[3];
                // values[i] is the same array as row, and cols - 1 - j walks the first 16 columns
                // in reverse.
                int value = values[i][cols - 1 - j];
                feed[0] = Integer.lowestOneBit(value) ^ mix;
                feed[1] = Integer.highestOneBit(acc) ^ 0x7ab2ebe;
                feed[2] = mix + acc;
                for (int shot : feed) {
                    acc -= shot * acc + ((0x7ab2ebe | acc) ^ 0xc);
                }
                mix = (Integer.highestOneBit(key) ^ acc) + ((value | 0x7ab2ebe) ^ 0xa2);
                acc -= 128659134 + mix;
            }
        }
        long out = (long) (Integer.rotateLeft(128659134, 13) - mix ^ acc) << 32;
        // The low word is always the constant masked here, so only the high 32 bits carry
        // input-dependent state.
        return out ^ (128659134L & 0xFFFFFFFFL);
    }

    /**
     * Like mixGcd, takes the GCD of offset magnitudes of a and b and XORs it with key-driven
     * state.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ key;
        int mix = 128659333;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2f85;
        int masked = (key | fold) ^ fold & 0x2f7;
        int shifted = acc + 128659333;
        int base = fold - (masked + shifted);
        int step = acc - shifted * 729;
        for (int i = 0; i < 3; i++) {
            mix = base >> (key & 31) ^ step - a;
            step = Integer.reverseBytes(step) ^ base;
        }
        for (int round = 0; round < 4; round++) {
            mix ^= (base + round) * 365 <= mix ? base * step ^ (base + a) * 243 : key + step;
        }
        int tail = base - (mix + a) * 593;
        int sum = mix + (step - tail);
        // The offsets keep both operands at least 1, and the long cast keeps Integer.MIN_VALUE
        // positive, so Euclid's loop always ends.
        long g1 = Math.abs((long) a) + (step & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // rotateLeft(sum, 2) + tail is added first and then XORed with step and the GCD.
        return g1 ^ (step ^ Integer.rotateLeft(sum, 2) + tail);
    }

    /**
     * Builds an insertion-ordered copy of the map whose keys are prefix + key + a hex tag, with
     * acc carried from entry to entry.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> map, String prefix) {
        int acc = Integer.reverseBytes(key) ^ 0x7ab2df2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            Integer.rotateLeft(128658930, 18);
            for (int i = 0; i < 4; i++) {
                Integer.rotateLeft(128658930, 18);
            }
            Integer.bitCount(128658930);
            // Only the low five bits of the key's hashCode set the shift used to update acc.
            int shift = h & 31;
            Integer.rotateRight(acc, shift);
            int mixed = 0x7ab2df2 ^ acc;
            acc -= 128658930 * mixed - (acc << shift);
            // Because acc carries across entries, the tag for a given key depends on every entry
            // before it in the input map's iteration order.
            String k = p + name + Integer.toHexString(Integer.rotateLeft(128658930, 13) ^ mixed ^ acc);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 32 longs front to back into one long; acc and mix are rebuilt each element
     * from key, fold and the folded value.
     */
    public long digestLongsWrap(long[] values) {
        int acc = key;
        int mix = 128658825;
        int fold = Integer.bitCount(acc) ^ 0x7ab2d89;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            int low = (int) (value ^ (value >>> 32));
            // & binds before ^, so this is (key | fold) ^ (fold & 0x96); acc depends on the
            // current fold only, not on its previous value.
            acc = (key | fold) ^ fold & 0x96;
            mix = acc + low;
            fold += Integer.rotateLeft(fold, mix & 31);
            // (acc * low) & 3 always falls in 0..3, so one of the four numbered cases runs.
            switch (acc * low & 3) {
                case 0:
                    fold += (Integer.lowestOneBit(key) ^ acc) - (acc - key);
                    break;
                case 1:
                    acc += fold - fold + mix;
                    break;
                case 2:
                    mix += fold - mix - (mix + acc) * 127;
                    break;
                case 3:
                    fold += mix * acc + ((low | fold) ^ fold & 0x386);
                    break;
                default:
                    fold = mix + mix ^ fold;
                    break;
            }
        }
        long out = (long) (Integer.rotateLeft(mix, 17) - fold ^ acc) << 32;
        return out ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Returns a copy of up to 32 doubles, each multiplied by a keyed factor in 1..128 and divided
     * by |fold| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = key;
        int mix = 128659011;
        int fold = Integer.reverse(acc) ^ 0x7ab2e43;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = fold + ((key ^ acc) - Integer.rotateRight(mix, mix & 31));
            mix += (acc + acc) * 801;
            int step = acc - (mix + bits) * 943;
            fold = base + ((mix ^ bits) - step * step);
            for (int i = 0; i < 2; i++) {
                if ((step + fold) * 331 <= 30) {
                    step += step * fold + Integer.rotateRight(step, bits & 31);
                } else {
                    mix += Integer.highestOneBit(fold) ^ fold;
                }
            }
            acc = step - (step - mix - (step + step) * 727);
            // The divisor is at least 1, so there is no division by zero; for example, 2.0 with
            // factor 3 and fold 5 gives 2.0 * 3 / 6 = 1.0, and NaN stays NaN.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 29) - fold ^ acc) & 0x7f) + 1.0) / (Math.abs((double) fold) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose keyed check equals target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int acc = key ^ target;
        int mix = 128659132;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2ebc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int i = 3; i > 0; i--) {
                if (((mix | fold) ^ mix & 0x3d0) != 31) {
                    mix -= key * acc;
                } else {
                    mix += (key | acc) ^ acc & 0x254 ^ mix * mix;
                }
            }
            int base = acc ^ ((mix + mix) * 487 ^ (acc ^ fold));
            int step = mix - (Integer.rotateRight(base, key & 31) ^ Integer.rotateLeft(base, key & 31));
            acc = base ^ ((base | key) ^ base & 0x311) - (fold - key);
            mix = step - ((acc | acc) ^ acc & 0x178);
            // This keeps the previous index on a miss, so the last match wins.
            index = (Integer.rotateLeft(mix, 19) ^ acc ^ fold) == target ? idx : index;
        }
        return index;
    }

    /**
     * Maps up to 32 inputs to keyed hash values and returns those hashes sorted, not the inputs
     * themselves.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = key;
        int mix = 128659412;
        int fold = Integer.bitCount(acc) ^ 0x7ab2fd4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            switch (acc + key & 3) {
                case 0:
                    acc ^= Integer.rotateRight(mix, mix & 31) + (acc + acc);
                    break;
                case 1:
                    mix -= fold * value - (key + acc) * 809;
                    break;
                case 2:
                    mix = acc >> (value & 31);
                    break;
                default:
                    fold *= key;
                    break;
            }
            int gate = ((mix | value) ^ mix & 0x1ce) + (acc << (mix & 31));
            for (int i = 2; i > 0; i--) {
                gate ^= (gate + value) * 375;
                fold -= Integer.rotateLeft(fold, acc & 31);
            }
            mix = (gate | value) ^ gate & 0x163 ^ (fold ^ gate);
            acc = (Integer.reverse(value) ^ mix) + (mix ^ fold ^ fold * fold);
            out[idx] = Integer.rotateLeft(mix, 22) ^ acc ^ fold;
        }
        // A stable insertion sort, ascending unless desc is true; for example, [5, 2, 9] becomes
        // [2, 5, 9].
        for (int i = 1; i < limit; i++) {
            // This local key shadows the field and holds the element being inserted.
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal elements, so equal hashes keep their relative
            // order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Generates up to 64 keyed tags, branching on acc - key < mix and on the low bits of acc *
     * gate.
     */
    public List<Long> hashSequenceB(int length) {
        int acc = key ^ length;
        int mix = 128659130;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2eba;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx++) {
            int rest = limit - 1 - idx;
            int base;
            if (acc - key < mix) {
                fold += key + fold - (fold + rest);
                base = (acc | mix) ^ acc & 0xc4;
            } else {
                base = (mix >> (key & 31)) - mix * mix;
            }
            int diff = mix - base;
            int gate = diff ^ acc + diff;
            // The masked product is in 0..3, so each step takes one of the four numbered cases.
            switch (acc * gate & 3) {
                case 0:
                    acc = gate ^ fold;
                    break;
                case 1:
                    fold ^= Integer.rotateRight(acc, rest & 31);
                    break;
                case 2:
                    acc += (gate + gate) * 469 - (Integer.lowestOneBit(rest) ^ acc);
                    break;
                case 3:
                    fold ^= acc - gate;
                    break;
                default:
                    gate += gate << (rest & 31);
                    break;
            }
            fold -= (Integer.reverseBytes(rest) ^ fold) - (rest + fold) * 543;
            acc -= acc >>> (fold & 31) ^ Integer.rotateRight(acc, gate & 31);
            mix = gate + (key + fold) * 721;
            long tag = (long) (Integer.rotateLeft(mix, 11) - fold ^ acc) << 32;
            tag = tag ^ (mix & 0xFFFFFFFFL);
            out.add(tag);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read front to back, into 16 buckets, stored in a TreeMap so iteration
     * goes by bucket number.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int acc = key;
        int mix = 128659301;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2f65;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // Bucket lists are created lazily, so only buckets that receive at least one value appear
        // as keys.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int i = 0; i < 2; i++) {
                fold = Integer.rotateLeft(fold, mix & 31);
            }
            int base = acc - (mix + key);
            int step;
            if (base << (base & 31) > value) {
                step = fold - ((mix & 0x259 ^ (mix | fold)) - (fold + fold) * 811);
                mix = base * key;
            } else {
                step = fold + ((key | fold) ^ fold & 0x325 ^ (base ^ value));
            }
            acc = base - ((mix ^ mix * step) - step ^ (base ^ value));
            mix = Integer.rotateLeft(acc, value & 31);
            fold = step + ((key + step) * 281 + (step + value));
            // The sign bit is masked before % 16, so buckets fall in 0..15.
            int bucket = ((Integer.rotateLeft(mix, 1) - fold ^ acc) & 0x7FFFFFFF) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // fold was just rebuilt from step and value, so the XOR mask differs from element to
            // element.
            list.add(value ^ fold);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a keyed output in which state carries over, so out[idx]
     * depends on all earlier elements.
     */
    public int[] mixArray(int[] values) {
        int acc = key;
        int mix = 128659331;
        int fold = Integer.reverse(acc) ^ 0x7ab2f83;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int i = 0; i < 4; i++) {
                fold += mix - value;
                acc -= mix + acc;
            }
            // This reduces to mix = -fold with wrapping.
            mix -= mix + fold;
            int base = fold + (value + acc) * 515;
            fold = base + (base + base ^ (mix + acc) * 485);
            // Combines the rotated mix with acc and fold into the output slot.
            out[idx] = Integer.rotateLeft(mix, 8) ^ acc ^ fold;
        }
        return out;
    }

    /**
     * Counts tokens keyed by trimmed token text plus a hex tag in 0..1f, derived from state
     * carried across tokens.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = key;
        int mix = 128659243;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2f2b;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String token = tokens[idx];
            // A null token hashes as 0 and is counted under an empty text part.
            int h = token == null ? 0 : token.hashCode();
            int[] feed = new int[3];
            feed[0] = (mix | key) ^ mix & 0x148;
            feed[1] = mix >>> (mix & 31);
            feed[2] = Integer.rotateLeft(mix, key & 31);
            for (int shot : feed) {
                mix ^= mix - key + (shot ^ acc);
            }
            fold = (fold ^ fold * mix - (acc - h)) + (mix ^ mix ^ acc >> (acc & 31)) + acc ^ (h ^ acc);
            // Only the stored text is trimmed; h was computed from the untrimmed token, so "a" and
            // " a" can get different tags.
            String cleaned = (token == null) ? "" : token.trim();
            // The & 0x1F keeps the tag to one or two hex digits, 0 through 1f.
            String bucket = cleaned + Integer.toHexString((Integer.rotateLeft(mix, 18) + fold ^ acc) & 0x1F);
            Integer prior = out.get(bucket);
            // Equal built keys add to the same count, starting at 1.
            out.put(bucket, prior == null ? 1 : prior + 1);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of text, read last to first, under a caller-supplied salt
     * combined with key.
     */
    public int hashString(String text, int salt) {
        int acc = salt ^ key;
        int mix = Integer.reverse(acc) ^ 0x7ab2fbf;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Reverse reading makes the hash depend on character order within the first 64
            // characters.
            char ch = t.charAt(limit - 1 - idx);
            for (int i = 0; i < 2; i++) {
                if ((Integer.reverseBytes(key) ^ acc) > i) {
                    mix -= acc + ch ^ mix - key;
                } else {
                    mix += 128659391 >>> (mix & 31);
                }
            }
            int step = acc + ((128659391 >>> (key & 31)) + ((ch | 0x7ab2fbf) ^ 0xba));
            mix ^= (128659391 + step) * 207 ^ step >>> (key & 31);
            Integer.rotateRight(128659391, key & 31);
            for (int i = 0; i < 4; i++) {
                step += (step >>> 31) - (key + 128659391) * 817;
            }
            acc = step - (Integer.lowestOneBit(mix) ^ step);
        }
        // Addition binds before ^, so the result is (rotateLeft(constant, 18) + mix) ^ acc.
        return Integer.rotateLeft(128659391, 18) + mix ^ acc;
    }

    /**
     * Generates up to 64 keyed tags; acc is rebuilt from fold at the start of each step.
     */
    public List<Long> hashSequenceC(int length) {
        int acc = key ^ length;
        int mix = 128659026;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2e52;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx++) {
            int rest = limit - 1 - idx;
            // acc - acc is zero, so acc becomes bitCount(fold) ^ fold.
            acc = (Integer.bitCount(fold) ^ fold) + (acc - acc);
            for (int i = 0; i < 4; i++) {
                if ((mix ^ i) != mix) {
                    mix ^= mix >> (acc & 31);
                } else {
                    mix -= acc ^ fold;
                }
            }
            int diff = fold - mix;
            switch (diff & 3) {
                case 0:
                    fold += diff - (fold + acc);
                    break;
                case 1:
                    mix += fold + acc + (acc + acc) * 537;
                    break;
                case 2:
                    acc += acc << (fold & 31);
                    break;
                default:
                    acc = fold - acc - ((acc | fold) ^ fold & 0x372);
                    break;
            }
            mix = mix ^ (acc >> (acc & 31) ^ (key ^ mix)) ^ ((rest | fold) ^ fold & 0x289 ^ fold - rest);
            long tag = (long) (Integer.rotateLeft(mix, 28) ^ acc ^ fold) << 32;
            tag = tag ^ (mix & 0xFFFFFFFFL);
            out.add(tag);
        }
        return out;
    }

    /**
     * Produces a running long for each of up to 32 ints, subtracting each packed value from the
     * tag.
     */
    public long[] hashArrayNeg(int[] values) {
        int acc = key;
        int mix = 128658490;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2c3a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long tag = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int base = fold ^ acc * mix;
            fold = base + base;
            switch ((mix ^ value) & 3) {
                case 0:
                    mix ^= fold;
                    break;
                case 1:
                    fold += Integer.rotateLeft(mix, value & 31) + (acc + mix);
                    break;
                default:
                    mix += key ^ mix;
                    break;
            }
            if (mix - fold >= 1) {
                acc -= (fold + fold) * 421;
            } else {
                mix -= fold * acc - (Integer.bitCount(key) ^ acc);
            }
            acc += acc ^ fold;
            // This parses as tag -= ((long) x << 32) ^ (mix & 0xFFFFFFFFL), with wrapping
            // subtraction.
            tag -= (long) (Integer.rotateLeft(mix, 6) + fold ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[idx] = tag;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints front to back into 7 buckets kept in order of first appearance.
     */
    public Map<Integer, List<Integer>> bucketHash7(int[] values) {
        int acc = key;
        int mix = 128659013;
        int fold = Integer.reverse(acc) ^ 0x7ab2e45;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int base = mix & 0x9c ^ (mix | value) ^ mix * mix;
            for (int i = 0; i < 2; i++) {
                if (base * acc > fold) {
                    base -= base - key - (key ^ fold);
                } else {
                    fold -= ((base | fold) ^ base & 0x3c) - (base << (i & 31));
                }
            }
            fold = (key + base) * 497 ^ Integer.rotateRight(base, acc & 31);
            int step = acc - acc ^ ((key | fold) ^ fold & 0x270);
            mix = step - (step >>> 1);
            acc = acc + value + (fold ^ fold);
            // Masking then % 7 gives buckets 0..6.
            int bucket = ((Integer.rotateLeft(mix, 12) ^ acc ^ fold) & 0x7FFFFFFF) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ fold);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, ending a chunk whenever the low bit
     * of a keyed state expression is 0.
     */
    public List<String> splitByParity(String text) {
        int acc = key;
        int mix = 128658705;
        int fold = Integer.reverse(acc) ^ 0x7ab2d11;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = t.charAt(idx);
            int base = mix - (fold - fold);
            acc += fold + base + (acc << (fold & 31));
            int step = base ^ (Integer.highestOneBit(ch) ^ acc ^ acc + acc);
            for (int i = 3; i > 0; i--) {
                fold ^= acc * ch ^ (fold + acc) * 951;
                acc ^= Integer.rotateRight(acc, fold & 31) - (key ^ acc);
            }
            mix = step + (step ^ fold);
            if (mix * acc < fold) {
                mix -= (mix + mix) * 99 - Integer.rotateLeft(fold, mix & 31);
                acc ^= fold * mix;
            } else {
                fold ^= mix ^ mix;
            }
            // The character is appended before the test, so every chunk is non-empty and ends on
            // the character that triggered the cut.
            buf.append(ch);
            // ^ binds looser than -, so the test reads ((rotateLeft(mix, 28) - fold) ^ acc) & 1.
            if (((Integer.rotateLeft(mix, 28) - fold ^ acc) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any trailing characters become the final chunk, so joining the list gives back the
        // 64-character prefix; empty text gives an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Digests a grid of up to 16 rows and 16 columns into one long; null rows are skipped and each
     * row is read backwards.
     */
    public long digest2DWide(int[][] values) {
        int acc = key;
        int mix = 128658672;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2cf0;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row's first 16 entries are visited from index cols - 1 down to 0.
                int value = values[i][cols - 1 - j];
                int base = acc + ((mix | mix) ^ mix & 0x4c);
                fold -= value + base;
                for (int k = 0; k < 2; k++) {
                    fold = fold * base - (fold ^ fold);
                }
                int step = base ^ (key ^ mix);
                mix -= Integer.rotateRight(fold, fold & 31) ^ (fold + step) * 935;
                acc = step - ((mix + mix) * 371 - (key + mix) * 285);
            }
        }
        long out = (long) (Integer.rotateLeft(mix, 19) + fold ^ acc) << 32;
        return out ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Another 16 by 16 grid digest with a three-way switch on the rotated acc.
     */
    public long digest2DAlt(int[][] values) {
        int acc = key;
        int mix = 128658700;
        int fold = Integer.bitCount(acc) ^ 0x7ab2d0c;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = values[i][cols - 1 - j];
                fold -= Integer.highestOneBit(acc) ^ mix;
                int shift = fold & 31;
                acc -= (fold >> shift) + (mix >>> (mix & 31));
                for (int k = 0; k < 4; k++) {
                    mix += (Integer.lowestOneBit(fold) ^ acc) + ((key | mix) ^ mix & 0x2d1);
                }
                // The low two bits choose among three arms; values 2 and 3 both take the default.
                switch (Integer.rotateRight(acc, shift) & 3) {
                    case 0:
                        mix -= acc - fold;
                        break;
                    case 1:
                        acc *= mix;
                        break;
                    default:
                        fold += (fold | acc) ^ fold & 0xc5;
                        break;
                }
                mix = (mix & 0x320 ^ (mix | acc)) + (acc - fold);
            }
        }
        long out = (long) (Integer.rotateLeft(mix, 26) - fold ^ acc) << 32;
        return out ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Generates up to 64 keyed tags, using idx itself as an input to the acc and fold updates.
     */
    public List<Long> hashSequenceD(int length) {
        int acc = key ^ length;
        int mix = 128659089;
        int fold = Integer.reverse(acc) ^ 0x7ab2e91;
        List<Long> out = new ArrayList<>();
        // Clamping gives 0 tags for a negative length and 64 for anything above 64.
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx++) {
            int low = Integer.lowestOneBit(fold) ^ acc;
            int shift = mix & 31;
            acc += low + (mix << shift);
            int diff = mix - (Integer.rotateRight(fold, shift) - (acc - mix));
            int base = diff - ((acc | diff) ^ acc & 0x1f);
            if (Integer.rotateRight(base, fold & 31) >= fold) {
                acc = acc * base - base * idx;
            } else {
                fold -= (base >> (base & 31)) - (base + base);
            }
            fold -= base >> (idx & 31) ^ (Integer.reverseBytes(acc) ^ acc);
            mix = Integer.rotateRight(acc, fold & 31);
            long tag = (long) (Integer.rotateLeft(mix, 28) - fold ^ acc) << 32;
            tag = tag ^ (mix & 0xFFFFFFFFL);
            out.add(tag);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read front to back, over 6 bins, adding (fold & 3) + 1 for each
     * character.
     */
    public int[] histogram6(String text) {
        int acc = key;
        int mix = 128659342;
        int fold = Integer.reverse(acc) ^ 0x7ab2f8e;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        int[] bins = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            char ch = t.charAt(idx);
            int base = (key + mix) * 347 + mix * acc;
            int step = acc ^ ((acc | base) ^ acc & 0x3a1);
            for (int i = 3; i > 0; i--) {
                if ((Integer.lowestOneBit(step) ^ step) != i) {
                    step += step << (fold & 31);
                } else {
                    step = (base << (base & 31)) + (step ^ key);
                }
            }
            int tail = step - (((fold | step) ^ fold & 0x258) + (key + step) * 135);
            if (fold >>> (base & 31) == fold) {
                fold += fold;
                acc = tail + (base - tail);
            } else {
                acc = tail ^ (tail * base ^ base - base);
            }
            mix = base - ((fold ^ ch) - (base - ch));
            // Masking then % 6 picks a bin in 0..5, and the added weight is 1..4.
            bins[((Integer.rotateLeft(mix, 8) + fold ^ acc) & 0x7FFFFFFF) % 6] += (fold & 3) + 1;
        }
        return bins;
    }

    /**
     * Buckets up to 32 ints, read last to first, into 15 buckets in order of first appearance.
     */
    public Map<Integer, List<Integer>> bucketLinked15(int[] values) {
        int acc = key;
        int mix = 128659333;
        int fold = Integer.bitCount(acc) ^ 0x7ab2f85;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            int base = acc + ((mix ^ mix) + Integer.rotateRight(mix, acc & 31));
            for (int i = 0; i < 3; i++) {
                if (base + key == fold) {
                    mix += (base | fold) ^ base & 0x1c5;
                } else {
                    fold += fold - key + (base + base);
                }
            }
            int step = base + key * fold;
            acc = step + (mix - value + (Integer.reverse(mix) ^ step));
            mix += mix ^ fold ^ fold + acc;
            // Masking then % 15 gives buckets 0..14.
            int bucket = ((Integer.rotateLeft(mix, 14) + fold ^ acc) & 0x7FFFFFFF) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ fold);
        }
        return out;
    }

    /**
     * Scrambles one int in a few straight-line steps.
     */
    public int mixIntSimple(int value) {
        int acc = key ^ value;
        int mix = 0x7ab2f58 ^ Integer.reverseBytes(acc);
        int diff = acc - value;
        Integer.rotateRight(acc, key & 31);
        for (int i = 0; i < 3; i++) {
            diff ^= key + mix;
        }
        // mix - (mix + diff) equals -diff, so the result is (rotateLeft(diff, 4) - diff) ^ (acc +
        // value).
        return Integer.rotateLeft(diff, 4) + (mix - (mix + diff)) ^ acc + value;
    }

    /**
     * Maps up to 32 inputs to keyed hashes, then sorts them with selection sort in ascending or
     * descending order.
     */
    public int[] sortIntsSelection(int[] values, boolean desc) {
        int acc = key;
        int mix = 128659169;
        int fold = Integer.reverseBytes(acc) ^ 0x7ab2ee1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int base = fold + (acc + value + (fold ^ mix));
            Integer.rotateLeft(mix, value & 31);
            for (int i = 3; i > 0; i--) {
                base = mix + mix + ((acc | mix) ^ acc & 0x32);
            }
            int merged = base | mix;
            int step = acc + (base & 0x3a6 ^ merged ^ ((mix | mix) ^ mix & 0xc4));
            acc = step ^ ((base + step) * 325 ^ mix - mix);
            fold = mix & 0xb8 ^ merged;
            mix -= Integer.rotateRight(acc, mix & 31);
            out[idx] = Integer.rotateLeft(mix, 7) ^ acc ^ fold;
        }
        // Each pass finds the smallest (or, for desc, largest) remaining hash and swaps it into
        // position i; this takes O(n^2) comparisons and does not keep equal values in order.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Strict comparisons keep the earliest of several equal candidates as best.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
