/*
 * Derives deterministic integers, 64-bit values, byte and character arrays, bucket maps,
 * histograms, counts and string splits by running small per-method hash states over the input.
 * Each method starts from its own fixed constants and local variables, reads the public seed
 * field, and keeps nothing between calls, so calls don't affect each other and may come in any
 * order. Apart from the call into MixHasher, the same seed and input always give the same output.
 * Null arrays, strings and maps are handled as empty inputs, and generated lists are clamped to
 * 0..64 entries.
 */
package app.hash47;

import app.hash81.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixing routines that derive values from an instance seed. Array inputs are capped at
 * 32 elements (16 per dimension for nested arrays) and strings at 64 characters.
 */
public final class HashMixer4 {
    /**
     * Read by every method as a base for its mixing and written by none of them. It is public and
     * mutable, so setting it between two calls changes every later result, and outputs computed
     * under different seeds can't be compared.
     */
    public int seed = 615934;
    public final long salt;

    public HashMixer4() {
        salt = 512449155L;
    }

    /** Groups values, read from the end, into 15 hashed buckets. */
    public Map<Integer, List<Integer>> groupIntsByBucket15(int[] values) {
        // acc, h and bias form the running state; each element's bucket and stored value depend on
        // every element visited before it.
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512450142;
        int bias = reversed ^ 0x1e8b5e5e;
        // lim caps the work at 32 elements, and a null array gives lim 0, so the method returns an
        // empty map instead of throwing.
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            // Elements are visited from the end. With lim 3 the order is values[2], values[1],
            // values[0], so reordering the input changes every bucket.
            int v = values[lim - 1 - i];
            int combined = acc | h;
            // Java precedence makes this ((acc & 0x26a) ^ combined) - ((acc & 0x35c) ^ combined),
            // because & binds tighter than ^.
            int mixed = (acc & 0x26a ^ combined) - (acc & 0x35c ^ combined);
            int rounds = 3;
            // (mixed + v) & 3 selects one of four updates, so the element value steers which part
            // of the state changes.
            int branch = mixed + v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = Integer.rotateLeft(mixed, h & 0x1f) - (bias - v);
                    } else {
                        h ^= bias - mixed;
                    }
                } else {
                    bias = (mixed + h) * 19;
                }
            } else {
                mixed = mixed * bias + (mixed + h);
            }
            int folded = bias + (mixed ^ mixed ^ bias + h);
            acc = (folded >> (h & 0x1f)) + mixed * seed;
            bias = folded + folded;
            // Runs three times: rounds starts at 3, and the pre-decrement stops the loop when it
            // reaches 0.
            do {
                int product = bias * acc;
                h = product - (Integer.rotateRight(product, product & 0x1f) + product);
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit, so the remainder falls in 0..14.
            // Without the mask a negative hash would give a negative key.
            int bucket = ((Integer.rotateLeft(h, 20) - bias ^ acc) & 0x7fffffff) % 15;
            // Each bucket's list is created on first use. TreeMap keeps keys ascending, and only
            // buckets that received at least one value appear.
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // The list stores v xor the current bias, not v itself, so the original values can't
            // be read back without recomputing bias.
            list.add(v ^ bias);
        }
        return m;
    }

    /** Maps each byte to a mixed byte keyed by {@code mode}. */
    public byte[] mixBytes(byte[] data, int mode) {
        // key starts as mode xor seed, so the same data under a different mode or seed yields
        // different bytes.
        int key = mode ^ seed;
        int bitCount = Integer.bitCount(key);
        int h = 512449741;
        int bias = bitCount ^ 0x1e8b5ccd;
        // The output has exactly lim bytes, and input bytes past index 31 are ignored.
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte current = data[i];
            // Additions and multiplications here wrap on int overflow, which is part of the
            // mixing.
            h = (bias + (key + seed) * 773 - (h - seed ^ (Integer.highestOneBit(key) ^ h)) ^ Integer.reverse(seed))
                    + h * seed;
            // current is a signed byte widened to int, so an input byte 0x80 multiplies as -128.
            // The & binds before the ^.
            bias = ((key | key) ^ key & 0x226) - key * current;
            Integer.rotateLeft(key, key & 0x1f);
            // Two passes, each reading the key the previous pass wrote, so the second rotation
            // amount comes from the first result's low five bits.
            for (int k = 0; k < 2; k++) {
                key = Integer.rotateRight(bias, key & 0x1f);
            }
            // (seed + h) & 3 chooses the update. Branches 2 and 3 share the first path, branch 1
            // rewrites key, and branch 0 folds the current byte into bias.
            int branch = seed + h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = key ^ key;
                } else {
                    key = ((h | bias) ^ h & 0x82) + (bias + h) * 437;
                }
            } else {
                bias ^= current ^ h;
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(h, 21) ^ key ^ bias);
        }
        return out;
    }

    /** Scrambles a single int against the seed. */
    public int scrambleInt(int value) {
        // steps holds four intermediate values derived from value and seed, which the loop below
        // reads in index order.
        int[] steps = new int[4];
        steps[0] = 0;
        int bits = seed ^ value;
        int reversed = Integer.reverse(bits);
        int h = 512449761;
        int bias = reversed ^ 0x1e8b5ce1;
        int sum = bits + (bits + bias);
        int scaled = (bias + 512449761) * 915;
        steps[1] = (sum + scaled) * 783;
        int masked = 0x1e8b5ce1 | value;
        steps[2] = masked ^ 0x81;
        steps[3] = (seed + scaled) * 951;
        for (int k = 0; k < 4; k++) {
            scaled = steps[k] * 512449761 + (512449761 - sum);
        }
        // + binds tighter than ^, so this is scaled ^ (256224880 + (masked ^ 0x81)).
        int combined = scaled ^ 256224880 + (masked ^ 0x81);
        int widened = combined | 0x1e8b5ce1;
        int mixed = combined ^ (combined & 0x37f ^ widened) + (widened ^ 0x21);
        // Xoring mixed with its bit-reversal brings high bits into the low two, which pick the
        // case. Case 0 rewrites sum, 1 and 3 subtract a product from mixed, and 2 replaces h.
        int branch = (Integer.reverse(mixed) ^ mixed) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    h = 0x1e8b5ce1 ^ Integer.rotateRight(mixed, value & 0x1f);
                } else {
                    delta = sum * mixed;
                    mixed -= delta;
                }
            } else {
                delta = value * mixed + (mixed ^ mixed);
                mixed -= delta;
            }
        } else {
            sum = mixed + seed;
        }
        // The result combines h, mixed and sum, so whichever variable its case changed reaches the
        // output.
        return Integer.rotateLeft(h + Integer.rotateLeft(mixed, h & 0x1f), 30) ^ sum ^ mixed;
    }

    /** Counts characters, read from the end, into 11 hashed bins. */
    public int[] histogramChars11(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512449709;
        int bias = bitCount ^ 0x1e8b5cad;
        // A null string is treated as empty, which leaves all 11 bins at zero.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, and they are visited backwards. For a 100-character
        // string the loop reads indices 63 down to 0, and characters 64..99 never reach the bins.
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int diff = bias - (h + bias);
            // Parses as (h + rotateRight(h, h & 0x1f)) ^ (acc >>> (c & 0x1f)), so only the
            // character's low five bits set the shift.
            h = h + Integer.rotateRight(h, h & 0x1f) ^ acc >>> (c & 0x1f);
            int rounds = 3;
            do {
                // Three passes. The product with 419 wraps, so the comparison with acc can flip
                // sign unpredictably, which is intended mixing.
                if ((h + diff) * 419 < acc) {
                    diff = diff - diff - (h - acc);
                } else {
                    h = diff >> (seed & 0x1f);
                }
            } while (--rounds > 0);
            bias = diff & 0x2fc ^ (diff | h);
            // The masked remainder gives a bin 0..10, and each character adds (bias & 3) + 1, that
            // is 1 to 4. For example, bias ending in binary 10 adds 3, so the bins always sum to
            // between lim and 4 * lim.
            bins[((Integer.rotateLeft(h, 11) ^ acc ^ bias) & 0x7fffffff) % 11] += (bias & 3) + 1;
        }
        return bins;
    }

    /** Returns a running xor of per-element 64-bit hashes. */
    public long[] prefixHashes(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512449949;
        int bias = reversed ^ 0x1e8b5d9d;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        // acc64 is a running xor, so out[i] is the xor of the per-element words for indices 0..i,
        // and out[i] ^ out[i - 1] recovers element i's own word.
        long acc64 = 0L;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int mixed = bias - (h ^ acc ^ bias + acc);
            int round = 0;
            int rounds;
            // The loop counts round 0, 1, 2 and then breaks, leaving rounds at 3 for the do-while
            // below.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                Integer.rotateLeft(mixed, seed & 0x1f);
                round++;
            }
            Integer.lowestOneBit(mixed);
            Integer.lowestOneBit(v);
            h = acc + acc;
            bias = mixed ^ Integer.rotateRight(acc, v & 0x1f) + (Integer.reverseBytes(v) ^ mixed);
            do {
                int doubled = h + h;
                // The do-while runs with rounds 3, 2, 1, so the h * rounds alternative subtracts
                // 3h, then 2h, then h, depending on which side the comparison picks each pass.
                acc -= doubled * 967 < rounds ? doubled + (seed + bias) : h * rounds;
            } while (--rounds > 0);
            // Shifts bind tighter than ^ and & tighter than ^, so the high 32 bits come from the
            // mixed int and the low 32 bits are h unsigned. With h = -1 the low half is 0xffffffff
            // and is not sign-extended into the high half.
            acc64 ^= (long) (Integer.rotateLeft(h, 6) + bias ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /** Splits the string where the low bit of the running hash is clear. */
    public List<String> splitByLowBit(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449737;
        int bias = reversed ^ 0x1e8b5cc9;
        if (s == null) {
            s = "";
        }
        // Reads the first 64 characters from start to end, and a null string gives an empty list.
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int[] ks = new int[3];
            int t = bias - (Integer.lowestOneBit(acc) ^ bias);
            int shifted = t ^ acc >>> (seed & 0x1f);
            int mixed = shifted + (shifted * h + ((acc | acc) ^ acc & 0xfb));
            ks[0] = h + mixed;
            ks[1] = h ^ h;
            ks[2] = acc << (seed & 0x1f);
            // Three passes that subtract a rotation and an xor of each round key from h in turn,
            // so ks[0], ks[1] and ks[2] are applied in order.
            for (int k = 0; k < 3; k++) {
                h -= Integer.rotateLeft(h, ks[k] & 0x1f) + (ks[k] ^ acc);
            }
            acc += (h ^ mixed) - seed * mixed;
            bias = mixed + (acc - c);
            // The character is appended before the test, so the character that triggers a split
            // ends its part and no part is ever empty.
            cur.append(c);
            if (((Integer.rotateLeft(h, 13) - bias ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added. Joining the parts in order always reproduces the
        // processed prefix exactly: for example, "abcd" split after 'b' gives ["ab", "cd"].
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Scales each value by a hashed factor. */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512450007;
        int bias = bitCount ^ 0x1e8b5dd7;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // Casting the long to int keeps the low 32 bits of the IEEE 754 pattern, and these are
            // zero for values such as 1.0 and 2.0, so those inputs mix with bits 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = bias + (acc + bias ^ bias - bias);
            int rotated = Integer.rotateLeft(mixed, bits & 0x1f) ^ h;
            bias = mixed + (rotated ^ bits ^ (rotated + mixed) * 115);
            acc = Integer.rotateLeft(bias, 1) - seed * rotated - ((Integer.highestOneBit(bits) ^ rotated) - (bias ^ bias));
            h = rotated - (rotated >>> (rotated & 0x1f)) ^ acc >>> (seed & 0x1f);
            // The multiplier is 1..128 divided by |bias| + 1, and bias is widened before Math.abs
            // so Integer.MIN_VALUE becomes positive. The factor is always positive, so signs,
            // zeros, infinities and NaN pass through unchanged in kind. If the masked value is 0
            // and bias is 0, the value is multiplied by 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) + bias ^ acc) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /** Counts trimmed strings with a hashed hex suffix. */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        // At most 32 strings are counted, and a null array gives an empty map.
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int h = 512449682;
        for (int i = 0; i < lim; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            h ^= seed * h;
            int shift = acc & 0x1f;
            int shifted = h >>> shift;
            // Four passes. The else path runs only when h - acc equals the pass index.
            for (int k = 0; k < 4; k++) {
                if (h - acc != k) {
                    h += ((acc | shifted) ^ acc & 0xc8) - (acc - h);
                } else {
                    shifted ^= shifted + h - Integer.rotateLeft(shifted, shift);
                }
            }
            String raw = values[i];
            // A null element counts as "" and others are trimmed. The suffix is 0..31 in lowercase
            // hex, one or two characters, so "a1" with suffix "f" and "a" with suffix "1f" both
            // become "a1f" and share one count.
            String s2 = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 16) ^ acc ^ shifted) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order, and each repeat of a key adds 1 to its
            // stored total.
            Integer existing = m.get(s2);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            m.put(s2, total);
        }
        return m;
    }

    /** Mixes two ints and folds in the gcd of two derived values. */
    public long combineGcd(int first, int second) {
        // bits combines both inputs with seed, so swapping first and second leaves bits unchanged,
        // but later steps read first alone.
        int bits = first ^ second ^ seed;
        int bias = Integer.bitCount(bits) ^ 0x1e8b5c94;
        int t = bits + Integer.rotateLeft(bias, bits & 0x1f);
        int acc = seed;
        int h = 512449684 + bias * acc;
        int doubled = bias + bias;
        // A signed comparison, so a negative first never takes the first path unless doubled is
        // more negative.
        if (doubled < first) {
            t = t - ((Integer.highestOneBit(bias) ^ h) - doubled * 545) + (h >> (h & 0x1f));
        } else {
            h = bias + acc;
        }
        for (int k = 0; k < 2; k++) {
            h = h - t + (h >>> (seed & 0x1f));
            t -= bias + h;
        }
        int folded = t + ((bias << (first & 0x1f)) + Integer.rotateRight(h, seed & 0x1f));
        int spread = folded + ((folded + folded) * 551 ^ Integer.rotateLeft(h, folded & 0x1f));
        int tail = (Integer.reverseBytes(first) ^ h) - (spread ^ Integer.highestOneBit(h));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus a byte from tail keeps x at 1 or more.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm on x and y, both at least 1, so the first pass never returns and the
        // remainders strictly shrink. For x = 12 and y = 8: (8, 4), then (4, 0), then x is 0 and
        // previous is 4, the gcd.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended when xored with the long, so a negative
                // mixed value flips all 32 high bits of the gcd.
                return previous ^ (Integer.rotateLeft(h, 29) + bias ^ tail);
            }
            y = previous % x;
        }
    }

    /** Returns the last index whose running hash equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        int bits = seed ^ target;
        // bias starts from the bit-reversal of seed ^ target, so the target already shapes the
        // state before any element is read.
        int bias = Integer.reverse(bits) ^ 0x1e8b5e35;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int mixed = bias ^ (Integer.lowestOneBit(seed) ^ bias) + (0x1e8b5e35 ^ v);
            int diff = mixed - (0x1e8b5e35 ^ mixed);
            // Integer.bitCount(0) is 0, so this tests whether bits differs from 512450101.
            if ((Integer.bitCount(0) ^ bits) != 512450101) {
                diff = (512450101 >>> (bits & 0x1f)) + 699348350;
            } else {
                bits -= seed * bits + (512450101 + bits) * 957;
            }
            int shift = bits & 0x1f;
            int combined = diff + (Integer.rotateRight(diff, shift) - (bits << (v & 0x1f)));
            if (-600246535 <= combined) {
                bits = Integer.rotateRight(512450101, 21) - (bits + seed);
            } else {
                bits -= Integer.rotateLeft(512450101, shift) ^ ((combined | combined) ^ combined & 0x2de);
            }
            bias = combined + (Integer.rotateRight(combined, combined & 0x1f) + v * bits);
            // Each hit overwrites match, so the last matching index wins. The state carries across
            // elements, so whether index i matches depends on every element before it, and -1
            // means no hit within the first 32.
            if ((Integer.rotateLeft(512450101, 5) + bias ^ bits) == target) {
                match = i;
            }
        }
        return match;
    }

    /** Encodes each byte with a state keyed by {@code mode}. */
    public byte[] encodeBytes(byte[] data, int mode) {
        // The state is keyed by mode ^ seed, so changing either changes every output byte.
        int reversed = Integer.reverseBytes(mode ^ seed);
        int h = 512449492;
        int bias = reversed ^ 0x1e8b5bd4;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            // data[i] is a signed byte widened to int, so bytes 0x80..0xff enter as negative
            // values.
            int squared = bias * bias - (bias - data[i]);
            int mixed = (seed | h) ^ h & 0x38d ^ squared;
            h = (Integer.lowestOneBit(h) ^ bias) - ((bias | mixed) ^ bias & 0x3be);
            // The shift amount is bias's low five bits, and the comparison is against the freshly
            // computed h.
            if (mixed >>> (bias & 0x1f) != h) {
                h += bias ^ mixed;
                bias -= (bias | bias) ^ bias & 0x3a8;
            } else {
                bias += seed ^ h ^ (bias ^ bias);
            }
            // Only the low 8 bits of the mix are kept.
            out[i] = (byte) (mixed ^ Integer.rotateLeft(h, 24) ^ bias);
        }
        return out;
    }

    /** Groups values, read from the end, into 16 hashed buckets. */
    public Map<Integer, List<Integer>> groupIntsByBucket16(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449664;
        int bias = reversed ^ 0x1e8b5c80;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            // Visited from the end, like the 15-bucket version: with lim 2, values[1] is processed
            // before values[0].
            int v = values[lim - 1 - i];
            int shift = v & 0x1f;
            int mixed = bias ^ h >> shift;
            Integer.highestOneBit(h);
            Integer.rotateLeft(h, shift);
            for (int k = 0; k < 3; k++) {
                mixed = (h | acc) ^ h & 0x391;
            }
            // (acc ^ h) & 3 chooses how acc changes. Case 0 sets it, and cases 2 and 3 xor in the
            // reversed mixed value.
            int branch = (acc ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.reverse(mixed) ^ h;
                } else {
                    Integer.rotateLeft(mixed, mixed & 0x1f);
                }
            } else {
                acc = mixed + h;
            }
            h = acc ^ Integer.lowestOneBit(h);
            // bias is seed times acc, so with seed set to 0 the stored values equal the inputs.
            bias = seed * acc;
            // The masked remainder gives keys 0..15, which the TreeMap iterates in ascending
            // order.
            int bucket = ((Integer.rotateLeft(h, 12) ^ acc ^ bias) & 0x7fffffff) % 16;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ bias);
        }
        return m;
    }

    /** Folds the array, read from the end, into a 64-bit value. */
    public long foldLongs(long[] values) {
        // With a null or empty array the loop doesn't run, and the result is built from the
        // initial h, acc and bias, so it still depends on seed.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512449614;
        int bias = bitCount ^ 0x1e8b5c4e;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < lim; i++) {
            long vl = values[lim - 1 - i];
            int mixed;
            // & binds before ^, so this is (seed | h) ^ (h & 0x270), compared as a signed int with
            // 27.
            if (((seed | h) ^ h & 0x270) > 27) {
                mixed = bias - (bias ^ bias);
            } else {
                mixed = bias ^ (Integer.reverseBytes(acc) ^ bias);
            }
            if (Integer.rotateRight(mixed, acc & 0x1f) == 20) {
                h = Integer.bitCount(acc) ^ mixed;
            } else {
                mixed += (acc | mixed) ^ acc & 0x18c;
            }
            h += Integer.rotateRight(mixed, h & 0x1f);
            bias = mixed + (((h | mixed) ^ h & 0x211) - (h + acc) * 283);
            acc ^= (acc ^ h) + (h ^ bias);
        }
        // The high half is the mixed int and the low half is h masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(h, 10) ^ acc ^ bias) << 32 ^ h & 0xffffffffL;
    }

    /** Hashes the values and selection-sorts the result. */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = seed;
        int bias = 0x1e8b5d30 ^ Integer.reverseBytes(acc);
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[lim];
        for (int i = 0; i < lim; i++) {
            // Only the element's low five bits set the rotation amount.
            int rotated = Integer.rotateRight(bias, values[i] & 0x1f);
            if ((acc ^ bias) != 13) {
                rotated = acc << (seed & 0x1f);
            } else {
                acc += (acc + acc) * 813 + (rotated + acc) * 961;
            }
            int mixed = rotated ^ (Integer.lowestOneBit(rotated) ^ bias) + (acc + rotated);
            acc = Integer.rotateLeft(bias, acc & 0x1f);
            // Parses as (rotateLeft(mixed, 14) - bias) ^ acc. The sort below reorders these
            // hashes, not the inputs.
            arr[i] = Integer.rotateLeft(mixed, 14) - bias ^ acc;
        }
        // Selection sort: each pass finds the smallest element of arr[f..lim-1], or the largest
        // when desc is true, and swaps it into position f. Strict comparisons keep the first of
        // equal candidates. With at most 32 elements the quadratic cost stays small.
        for (int f = 0; f < lim; f++) { int best = f; for (int r = f + 1; r < lim; r++) { boolean better = desc ? arr[r] > arr[best] : arr[r] < arr[best]; if (better) { best = r; } } int off = arr[f]; arr[f] = arr[best]; arr[best] = off; } return arr;
    }

    /** Maps each value to a mixed int. */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449783;
        int bias = reversed ^ 0x1e8b5cf7;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] outArr = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // Parses as acc - (lowestOneBit(v) ^ bias ^ (h >>> (h & 0x1f))).
            int t = acc - (Integer.lowestOneBit(v) ^ bias ^ h >>> (h & 0x1f));
            int merged = bias | v;
            acc = t ^ (bias & 0x36d ^ merged);
            // Two passes. Each either lowers h or rescales acc, depending on a signed comparison
            // of rotated acc with h.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(acc, seed & 0x1f) <= h) {
                    h -= (h | v) ^ h & 0x1d6;
                } else {
                    acc = (acc + h) * 235 ^ h - seed;
                }
            }
            int w = h - Integer.rotateRight(h, seed & 0x1f);
            bias ^= (bias & 0x134 ^ merged) + (bias + bias);
            int rounds = 1;
            // Runs exactly once, since rounds goes from 1 to 0.
            while (rounds-- > 0) {
                w = w + (acc + acc + (w ^ w)) + Integer.rotateRight(acc, acc & 0x1f);
            }
            h = w + (Integer.reverse(bias) ^ acc);
            // Each output depends on the running state, so equal inputs at different positions
            // usually give different outputs.
            outArr[i] = Integer.rotateLeft(h, 23) + bias ^ acc;
        }
        return outArr;
    }

    /** Hashes the values and insertion-sorts the result. */
    public int[] insertionSortInts(int[] values, boolean reverse) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449780;
        int bias = reversed ^ 0x1e8b5cf4;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] outArr = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // Parses as h ^ (h - seed - (acc + v)).
            int mix = h ^ h - seed - (acc + v);
            acc ^= acc - bias + (seed ^ acc);
            h = mix + ((v + bias) * 531 ^ mix * bias) - (acc * bias ^ (bias ^ bias));
            int k = 3;
            // Three passes, each updating h and then acc from the new h.
            do {
                h -= acc ^ Integer.bitCount(acc) ^ Integer.rotateLeft(h, bias & 0x1f);
                acc = Integer.rotateRight(bias, h & 0x1f) ^ seed * h;
            } while (--k > 0);
            outArr[i] = Integer.rotateLeft(h, 23) + bias ^ acc;
        }
        // Insertion sort: each key shifts larger elements right, or smaller ones when reverse is
        // true. Strict comparisons keep equal values in their original order. For [3, 1, 2]
        // ascending: key 1 gives [1, 3, 2], then key 2 gives [1, 2, 3].
        for (int a = 1; a < lim; a++) { int key = outArr[a]; int b = a - 1; while (b >= 0) { boolean cond = reverse ? outArr[b] < key : outArr[b] > key; if (!cond) break; outArr[b + 1] = outArr[b]; b--; } outArr[b + 1] = key; } return outArr;
    }

    /** Counts characters into 14 hashed bins. */
    public int[] histogramChars14(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512449602;
        int bias = bitCount ^ 0x1e8b5c42;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // h - h is 0, so this branch runs exactly when h is zero or negative.
            if (h - h >= h) {
                int top = Integer.highestOneBit(seed) ^ acc;
                acc = (acc ^ Integer.lowestOneBit(seed)) + top;
                h = seed * acc;
            } else {
                bias = h - seed - ((h | c) ^ h & 0x156);
            }
            // The shift uses seed's low five bits, so the same amount applies at every character.
            h -= (acc << (seed & 0x1f)) + (h + bias) * 265;
            Integer.rotateRight(acc, seed & 0x1f);
            int t = (h + c) * 29;
            // Parses as t ^ ((c * bias) + (t + seed) * 51), which brings the character in a second
            // time.
            acc = t ^ c * bias + (t + seed) * 51;
            if ((h ^ bias) >= acc) {
                acc = Integer.reverseBytes(seed) ^ bias;
            } else {
                bias += Integer.rotateLeft(h, 0) + seed * acc;
            }
            // Bins 0..13, each character adding 1 to 4.
            bins[((Integer.rotateLeft(h, 27) + bias ^ acc) & 0x7fffffff) % 14] += (bias & 3) + 1;
        }
        return bins;
    }

    /** Reduces a single int against the seed. */
    public int reduceInt(int value) {
        int bias = Integer.reverse(seed ^ value) ^ 0x1e8b5c29;
        int sum = bias + value;
        int acc = 1;
        int rounds = 4;
        while (rounds-- > 0) {
            // Four passes. The product seed * bias wraps, so the comparison can take either path
            // for any bias.
            if (seed * bias <= bias) {
                acc ^= bias - acc ^ sum * bias;
            } else {
                acc += (sum | sum) ^ sum & 0x259;
            }
        }
        int t = bias - ((bias | bias) ^ bias & 0xf3);
        int u = acc - (t - acc - (seed + sum) * 925);
        int w = u - (Integer.lowestOneBit(value) ^ t ^ u - u);
        // A signed comparison, so a negative value always takes the else path when the shifted t
        // is non-negative.
        if (t >> (seed & 0x1f) < value) {
            sum -= value ^ t;
            t -= (sum + w) * 117 + (w - seed);
        } else {
            w -= sum << (value & 0x1f);
        }
        // Parses as (rotateLeft(w, 28) - t) ^ sum.
        return Integer.rotateLeft(w, 28) - t ^ sum;
    }

    /** Folds a matrix, rows read from the end, into a 64-bit value. */
    public long foldMatrix(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512449535;
        int bias = reversed ^ 0x1e8b5bff;
        // At most 16 rows are visited first to last, and null rows are skipped. Within each row
        // its first 16 elements are read from the last of them back to index 0.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int j = 0; j < lim; j++) {
                    int v = m[i][lim - 1 - j];
                    int t;
                    // Parses as ((acc | v) ^ (acc & 0x7c)) < h, a signed comparison.
                    if (((acc | v) ^ acc & 0x7c) < h) {
                        acc = acc + seed + (h + seed);
                        t = bias + (h * v ^ acc >>> (acc & 0x1f));
                    } else {
                        t = bias ^ acc - bias - (bias << (acc & 0x1f));
                    }
                    int w = t + (acc + h) * 265;
                    int shift = v & 0x1f;
                    // The low two bits of w rotated by the element's low five bits select how w or
                    // acc is adjusted before x is formed.
                    int branch = Integer.rotateRight(w, shift) & 3;
                    int rotated;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    h ^= acc >>> (seed & 0x1f);
                                } else {
                                    acc -= v * acc + (w << (seed & 0x1f));
                                }
                            } else {
                                w = acc - seed - (w + seed);
                            }
                        } else {
                            rotated = Integer.rotateLeft(acc, shift);
                            w ^= rotated;
                        }
                    } else {
                        rotated = acc * h - (acc - h);
                        w ^= rotated;
                    }
                    int x = (w | h) ^ h & 0x3cc ^ (acc + acc) * 477;
                    h = h * x ^ x >>> (acc & 0x1f);
                    bias = x + acc * h;
                    // acc is reset from seed's top bit and the new bias, so the carried state runs
                    // mainly through h and bias.
                    acc = Integer.highestOneBit(seed) ^ bias;
                }
            }
        }
        // The high half is the mixed int and the low half is h unsigned. An empty or null matrix
        // returns the packing of the initial state.
        return (long) (Integer.rotateLeft(h, 18) ^ acc ^ bias) << 32 ^ h & 0xffffffffL;
    }

    /** Copies the map with keys prefixed by {@code p} and suffixed by a hashed hex value. */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512449222;
        int bias = reversed ^ 0x1e8b5ac6;
        // The output keeps m's iteration order. A null map returns an empty map before the prefix
        // is examined.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode can be called without a
            // null check.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // (h | bias) ^ (h & 0x104), masked to 0..3, selects which of acc, bias or h is
            // adjusted before the entry's hash is folded in.
            int branch = ((h | bias) ^ h & 0x104) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= seed + h;
                        } else {
                            acc = bias ^ h;
                        }
                    } else {
                        bias ^= (Integer.reverse(h) ^ bias) + Integer.rotateLeft(acc, bias & 0x1f);
                    }
                } else {
                    h -= h >>> (h & 0x1f);
                }
            } else {
                bias -= (seed + h) * 81;
            }
            int t = acc ^ (Integer.bitCount(hashCode) ^ bias) + (bias - h);
            acc = t + (t + seed);
            bias = (acc ^ h) - (acc >> (acc & 0x1f));
            h += Integer.lowestOneBit(seed) ^ bias;
            // The hex suffix is the full int, 1 to 8 lowercase characters. Two entries that
            // produce the same key keep the first position with the later value. Null values
            // become "null".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 17) + bias ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns a running difference of per-element 64-bit hashes. */
    public long[] runningHashes(int[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        int h = 512449354;
        // total is a running difference, so out[i - 1] - out[i] recovers element i's packed word,
        // wrapping in long arithmetic.
        long total = 0L;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int t = seed + acc + (acc + h) * 617;
            int w = acc + (t - v);
            int k = 3;
            // k takes 2, 1, 0 inside the body. The product with 565 wraps, so either path can run.
            while (k-- > 0) {
                if ((h + k) * 565 > k) {
                    h = Integer.rotateRight(h, seed & 0x1f);
                } else {
                    h -= t * k;
                }
            }
            // An arithmetic shift of h by w's low five bits, so a negative h yields a negative
            // acc.
            acc = h >> (w & 0x1f);
            h += (h | acc) ^ h & 0x3e5;
            total -= (long) (Integer.rotateLeft(h, 5) - t ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two derived values. */
    public long combineGcdPair(int first, int second) {
        int bits = first ^ second ^ seed;
        int reversed = Integer.reverse(bits);
        int h = 512450151;
        int bias = reversed ^ 0x1e8b5e67;
        // The branch comes from the low two bits of a wrapped product. Cases 2 and 3 share one
        // rewrite of h.
        int branch = (bits + 512450151) * 849 & 3;
        if (branch != 0) {
            if (branch != 1) {
                h = (Integer.highestOneBit(bias) ^ bits) - (0x1e8b5e67 ^ seed);
            } else {
                h = (bias | first) ^ bias & 0x3a5;
            }
        } else {
            bias = seed ^ bits ^ (0x1e8b5e67 ^ bits);
        }
        int t = Integer.reverse(first) ^ h;
        int shift = bias & 0x1f;
        int mix = h ^ (t ^ Integer.rotateRight(bias, shift)) ^ ((bias | bias) ^ bias & 0x1b5);
        int diff = bits - ((Integer.bitCount(bias) ^ mix) + (bits + first) * 995);
        int w = bias >> shift ^ (diff + first) * 641;
        int k = 2;
        while (k-- > 0) {
            if ((Integer.highestOneBit(mix) ^ w) != w) {
                mix -= diff - w;
            } else {
                w ^= (seed + w) * 863;
            }
        }
        int tail = Integer.rotateRight(mix, first & 0x1f) ^ diff + diff;
        // x and y start at 1 or more: the absolute value of each widened input plus a byte from
        // diff or tail plus 1. This keeps the Euclid loop below terminating.
        long x = Math.abs((long) first) + (diff & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is xored with a sign-extended int, so a negative mix flips all its high
                // bits.
                return previous ^ (diff ^ Integer.rotateLeft(tail, 27) - w);
            }
            y = previous % x;
        }
    }

    /** Mixes two ints and folds in the gcd of two derived values. */
    public long combineGcdWide(int first, int second) {
        int bits = first ^ second ^ seed;
        int bias = 0x1e8b5aa8 ^ Integer.reverse(bits);
        int shift = bits & 0x1f;
        for (int k = 0; k < 2; k++) {
            Integer.rotateRight(bits, shift);
            Integer.rotateRight(bias, shift);
        }
        int acc = seed;
        // h is bits times seed, so with seed 0 it is 0 and the branch below depends on t alone.
        int h = bits * acc;
        int t = h << (bias & 0x1f);
        int branch = t >>> (h & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t -= ((bias | t) ^ bias & 0x200) - (t + bias);
                    } else {
                        h ^= (t + h) * 259;
                    }
                } else {
                    bias = ((bias | t) ^ t & 0x1d1) + (h >> (acc & 0x1f));
                }
            } else {
                bias = Integer.rotateRight(h, first & 0x1f) ^ (t ^ first);
            }
        } else {
            h *= bias;
        }
        // The derived pair is offset by the low bytes of h and t before the gcd is taken, so the
        // result is the gcd of the shifted values, not of first and second.
        long x = Math.abs((long) first) + (h & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (h ^ Integer.rotateLeft(t, 3) ^ bias);
            }
            y = previous % x;
        }
    }

    /** Produces one byte per input byte from a state keyed by {@code key}. */
    public byte[] xorBytes(byte[] data, int key) {
        int z = key ^ seed;
        int reversed = Integer.reverseBytes(z);
        int h = 512449548;
        int bias = reversed ^ 0x1e8b5c0c;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte current = data[i];
            // Parses as h >>> ((bias ^ (bias + bias)) & 0x1f), so bias is rebuilt from h on every
            // byte.
            bias = h >>> ((bias ^ bias + bias) & 0x1f);
            if ((Integer.reverseBytes(bias) ^ z) > bias) {
                bias += Integer.rotateLeft(h, seed & 0x1f);
            } else {
                h += (seed + z) * 433 ^ ((h | seed) ^ h & 0x2ba);
            }
            // h shifts left by seed's low five bits on every byte, and the shift accumulates
            // across bytes.
            h <<= seed & 0x1f;
            // The output byte is the low 8 bits of (rotateLeft(h, 10) - bias) ^ z. The input byte
            // doesn't enter this expression.
            out[i] = (byte) (Integer.rotateLeft(h, 10) - bias ^ z);
        }
        return out;
    }

    /** Splits the reversed string where the low bit of the running hash is clear. */
    public List<String> splitByHash(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449231;
        int bias = reversed ^ 0x1e8b5acf;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // The first 64 characters are visited backwards, so each part holds characters in
            // reverse. For "abc" with a split after 'b' the result is ["cb", "a"].
            char c = s.charAt(lim - 1 - i);
            if ((seed ^ h) == acc) {
                bias ^= Integer.reverseBytes(c);
                acc += h << (acc & 0x1f);
            } else {
                h -= (Integer.highestOneBit(acc) ^ h) - (acc - acc);
            }
            // Parses as ((bias + h) * 957) ^ ((seed | h) ^ (h & 0x21e)).
            bias = (bias + h) * 957 ^ ((seed | h) ^ h & 0x21e);
            int t = h ^ acc >> (c & 0x1f);
            h = t - acc * t;
            cur.append(c);
            // A split happens when the low bit of the mix is zero, and the character just appended
            // ends the part.
            if (((Integer.rotateLeft(h, 18) - bias ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Counts characters into 7 hashed bins. */
    public int[] histogramChars7(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512449584;
        int bias = reversed ^ 0x1e8b5c30;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int k = 3;
            // Three passes, with k going 2, 1, 0. The test compares a wrapped product with acc.
            while (k-- > 0) {
                if ((seed + h) * 837 != acc) {
                    h += bias - h - ((acc | acc) ^ acc & 0x39a);
                } else {
                    h ^= acc + bias;
                }
            }
            int t = (h | seed) ^ h & 0x1a8;
            // The character enters only here, through c times acc.
            h ^= c * acc;
            bias = t - (seed * h ^ (acc + acc) * 975);
            // Bins 0..6, each character adding 1 to 4.
            bins[((Integer.rotateLeft(h, 4) - bias ^ acc) & 0x7fffffff) % 7] += (bias & 3) + 1;
        }
        return bins;
    }

    /** Mixes the value after passing it through {@link MixHasher}. */
    public int mixWithHelper(int seedVal) {
        // A fresh MixHasher is built on each call, and its finalizeInt result replaces seedVal as
        // the value mixed against seed.
        MixHasher mh = new MixHasher();
        int hashed = mh.finalizeInt(seedVal);
        int bits = seed ^ hashed;
        int bias = Integer.reverse(bits) ^ 0x1e8b5ba3;
        // t depends only on the low five bits of bits plus fixed rotations of one constant.
        int t = Integer.rotateLeft(512449443, bits & 0x1f) + Integer.rotateLeft(512449443, 3);
        int sum = hashed + t;
        int acc = bits ^ bits - t - sum * 331;
        int w = t - sum * 495;
        int branch = Integer.rotateRight(acc, bias & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc ^= ((w | acc) ^ w & 0x2e) - (bias - acc);
            } else {
                bias += (acc ^ acc) - Integer.rotateLeft(acc, acc & 0x1f);
            }
        } else {
            acc += (seed | acc) ^ acc & 0x198;
        }
        int x = (seed | bias) ^ bias & 0x2d0 ^ bias;
        // Subtraction binds tighter than ^, so this is bitCount(x) ^ w ^ (x - acc) ^ acc ^
        // rotateLeft(w, 1).
        return Integer.bitCount(x) ^ w ^ x - acc ^ (acc ^ Integer.rotateLeft(w, 1));
    }

    /** Maps the reversed string to printable characters in the range 32..95. */
    public String hashToAsciiString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512450018;
        int bias = reversed ^ 0x1e8b5de2;
        if (s == null) {
            s = "";
        }
        // Output length equals the number of characters read, at most 64. Characters are read
        // backwards, so output position 0 corresponds to input index lim - 1.
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            acc -= (acc + h) * 83 - (seed + acc) * 187;
            int k = 2;
            while (k-- > 0) {
                // Two passes, each xoring into acc and then rebuilding h from the new acc.
                acc ^= (h | seed) ^ h & 0x381 ^ h >> (bias & 0x1f);
                h = (h + acc) * 47 ^ acc - seed;
            }
            bias = (Integer.highestOneBit(acc) ^ bias) - Integer.rotateRight(h, bias & 0x1f);
            int branch = h * bias & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= seed + acc;
                } else {
                    bias = acc - acc ^ bias + acc;
                }
            } else {
                bias += c + bias;
            }
            h = seed + acc;
            // Masking to six bits gives 0..63, and adding 32 maps that to characters 32..95: 0
            // becomes a space and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(h, 29) + bias ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups values into 14 hashed buckets. */
    public Map<Integer, List<Integer>> groupIntsByBucket14(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512449987;
        int bias = reversed ^ 0x1e8b5dc3;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            // Elements are visited first to last, unlike the 15- and 16-bucket versions that read
            // from the end.
            int v = values[i];
            int shifted = acc >> (v & 0x1f);
            bias -= bias * shifted - h * shifted;
            acc = shifted - (shifted - h);
            // (bias + v) & 3 selects the case. Case 3 reaches the middle branch through the
            // else-if chain.
            int branch = bias + v & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    bias = (bias + acc) * 141;
                } else if (branch != 2) {
                    bias = bias * bias ^ h - seed;
                } else {
                    delta = (acc << (h & 0x1f)) - (Integer.bitCount(seed) ^ bias);
                    h -= delta;
                }
            } else {
                delta = (acc + acc) * 437;
                h -= delta;
            }
            int t = h ^ (bias + h) * 589;
            h = t ^ bias + acc + (Integer.lowestOneBit(t) ^ bias);
            // Keys fall in 0..13 and iterate in ascending order. The stored value is v ^ bias
            // after the update.
            int bucket = ((Integer.rotateLeft(h, 13) ^ acc ^ bias) & 0x7fffffff) % 14;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ bias);
        }
        return m;
    }

    /** Splits the reversed string where the low two bits of the running hash are clear. */
    public List<String> splitByMask(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449170;
        int bias = reversed ^ 0x1e8b5a92;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Reads backwards like the other reversed splitters, so each part's characters are
            // reversed.
            char c = s.charAt(lim - 1 - i);
            int k = 1;
            // Runs exactly once, since k goes from 1 to 0.
            while (k-- > 0) {
                int t = (bias | acc) ^ acc & 0x209 ^ bias >> (c & 0x1f);
                bias = t - ((t | h) ^ t & 8);
            }
            bias ^= bias + acc ^ Integer.rotateLeft(bias, acc & 0x1f);
            int w = h - ((h << (seed & 0x1f)) - (h >> (bias & 0x1f)));
            h = w + (seed ^ w ^ (Integer.reverseBytes(w) ^ acc));
            cur.append(c);
            // A split needs both low bits of the mix to be zero, so parts tend to be longer than
            // in the single-bit splitters.
            if (((Integer.rotateLeft(h, 10) + bias ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Mixes two ints against the seed. */
    public int mixPair(int p1, int p2) {
        int bits = p2 ^ p1 ^ seed;
        int reversed = Integer.reverse(bits);
        int h = 512449662;
        int bias = reversed ^ 0x1e8b5c7e;
        int acc = bias + ((seed | bias) ^ bias & 0x22a);
        int t = bits + (acc - bits);
        // Four passes. The xor each pass reads the h written by the one before.
        for (int k = 0; k < 4; k++) {
            h ^= (Integer.reverseBytes(h) ^ acc) - Integer.rotateLeft(t, seed & 0x1f);
        }
        // Shift binds before !=, so the test is (acc >>> (t & 0x1f)) != h. It chooses between two
        // formulas for w.
        int w = acc >>> (t & 0x1f) != h ? t - (Integer.reverseBytes(p1) ^ acc) : t + ((seed + h) * 761 - acc * 623);
        // Parses as (rotateLeft(p1 * h + ((h | h) ^ (h & 0x27c)) ^ h, 18) + acc) ^ w.
        return Integer.rotateLeft(p1 * h + ((h | h) ^ h & 0x27c) ^ h, 18) + acc ^ w;
    }

    /** Folds the array into a 64-bit value. */
    public long foldLongArray(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512450136;
        int bias = bitCount ^ 0x1e8b5e58;
        // With a null or empty array the loop is skipped, and the result comes from the initial
        // state alone.
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < lim; i++) {
            long vl = values[i];
            Integer.highestOneBit(acc);
            // Two passes, each adding acc, bias and the gap between bias and h to h.
            for (int k = 0; k < 2; k++) {
                h += acc + bias + (bias - h);
            }
            bias = h - bias + (acc + bias) * 491;
            int t = Integer.lowestOneBit(h) ^ bias;
            h ^= bias - seed;
            acc = t - bias * h;
        }
        return (long) (Integer.rotateLeft(h, 14) - bias ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Folds a matrix, rows read from the end, into a 64-bit value. */
    public long foldNested(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449490;
        int bias = reversed ^ 0x1e8b5bd2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                // Rows run first to last, and within a row its first 16 elements are read from the
                // last back. Null rows add nothing.
                int lim = Math.min(row.length, 16);
                for (int j = 0; j < lim; j++) {
                    int v = m[i][lim - 1 - j];
                    // bias absorbs each element first, and the branch below reads the updated
                    // bias.
                    bias += acc ^ v ^ (acc + v) * 37;
                    int t = acc - (((bias | bias) ^ bias & 0xb) - (bias >> (seed & 0x1f)));
                    int branch = bias - v & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                t ^= seed * h - (t >>> (v & 0x1f));
                            } else {
                                h -= (bias ^ h) + (t - h);
                            }
                        } else {
                            h -= (Integer.lowestOneBit(seed) ^ h) + ((v | h) ^ h & 0x111);
                        }
                    } else {
                        t += bias << (v & 0x1f) ^ (t + bias) * 779;
                    }
                    // acc combines t, h and t squared, with multiplication wrapping at 32 bits.
                    acc = t + ((t ^ h) - t * t);
                }
            }
        }
        // The high half is the mix and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 13) + bias ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes two ints against the seed. */
    public int mixPairAlt(int p1, int p2) {
        int bits = p2 ^ p1 ^ seed;
        int reversed = Integer.reverse(bits);
        int h = 512449936;
        int bias = reversed ^ 0x1e8b5d90;
        int acc = bits + ((Integer.reverse(512449936) ^ bits) + (bits - bias));
        int k = 4;
        // Four passes. Each adds seed * bias to acc and rebuilds h from the new acc, so only the
        // last pass's h survives.
        while (k-- > 0) {
            acc += seed * bias;
            h = (acc + acc) * 359;
        }
        int t = bias - seed ^ bias;
        int w = t - p1 ^ ((t | t) ^ t & 0x107);
        int x = w - ((t | w) ^ t & 0x1d0 ^ (Integer.reverseBytes(h) ^ h));
        // Both passes compute the same product from h and x.
        for (int round = 0; round < 2; round++) {
            t = h * x;
        }
        return x ^ Integer.rotateLeft(h, 11) + t;
    }

    /** Maps the string to printable characters in the range 32..95. */
    public String scrambleString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449242;
        int bias = reversed ^ 0x1e8b5ada;
        if (s == null) {
            s = "";
        }
        // Reads the first 64 characters forward, and output length matches.
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int k = 4;
            do {
                // Four passes with k going 4, 3, 2, 1. Each either multiplies acc by h or rescales
                // bias, depending on a signed comparison.
                if ((Integer.reverseBytes(seed) ^ bias) >= k) {
                    acc *= h;
                } else {
                    bias = (bias + k) * 787;
                }
            } while (--k > 0);
            acc ^= (bias + acc) * 837 - (h - Integer.rotateRight(acc, h & 0x1f) + acc);
            // The character enters only through the shift bias << (c & 0x1f), so characters with
            // equal low five bits act alike here.
            h = seed + bias - (bias << (c & 0x1f));
            // Six bits plus 32 give characters in 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 12) - bias ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Returns the last index whose running hash equals {@code target}, or -1. */
    public int findIndexByMix(int[] values, int target) {
        int bits = seed ^ target;
        int bitCount = Integer.bitCount(bits);
        int h = 512449910;
        int bias = bitCount ^ 0x1e8b5d76;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int k = 3;
            int branch = ((h | v) ^ h & 0xa0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    bits += (bias | v) ^ bias & 0x11;
                } else {
                    h = bias - seed;
                }
            } else {
                // Parses as bits ^= (bits >>> (bias & 0x1f)) ^ (bits - bias).
                bits ^= bits >>> (bias & 0x1f) ^ bits - bias;
            }
            int t = h - ((bits ^ h) - (h ^ v));
            h = t ^ bias - t;
            bits ^= (Integer.lowestOneBit(v) ^ bias) + (bits + bits) * 841;
            // Three passes, with k going 3, 2, 1.
            do {
                if ((Integer.reverse(bias) ^ bias) < h) {
                    bits ^= (seed | bits) ^ bits & 0x3a8;
                } else {
                    bias += bits + bits - (bits >> (bias & 0x1f));
                }
            } while (--k > 0);
            int w = bias - (Integer.highestOneBit(seed) ^ bits);
            bias = w - (w >>> (bits & 0x1f));
            // Each hit overwrites match, so the last matching index wins, and -1 means none within
            // the first 32.
            if ((Integer.rotateLeft(h, 28) + bias ^ bits) == target) {
                match = i;
            }
        }
        return match;
    }

    /** Groups values into 16 hashed buckets, in order of first use. */
    public Map<Integer, List<Integer>> groupIntsByBucket16Linked(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512449276;
        int bias = bitCount ^ 0x1e8b5afc;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first received a value, not sorted by key.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            h = acc + bias ^ h;
            int t = h * v - (h + bias) * 937;
            int branch = t - bias & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = Integer.rotateRight(t, seed & 0x1f) + (t + v);
                } else {
                    t = t + h - (bias >> (seed & 0x1f));
                }
            } else {
                bias -= (h | bias) ^ h & 0x305;
            }
            // & binds before ^, so the test is ((t | bias) ^ (t & 0x123)) != 1.
            if (((t | bias) ^ t & 0x123) != 1) {
                t -= h * t;
            } else {
                h += Integer.reverse(1) ^ t;
            }
            acc = t * h ^ h >> (h & 0x1f);
            bias -= (h ^ acc) - (h - acc);
            // Keys fall in 0..15. The stored value is v ^ bias after this element's update.
            int bucket = ((Integer.rotateLeft(h, 28) - bias ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ bias);
        }
        return m;
    }

    /** Mixes two ints against the seed. */
    public int mixTwoInts(int p1, int p2) {
        int bits = p2 ^ p1 ^ seed;
        int bias = Integer.reverseBytes(bits) ^ 0x1e8b5b06;
        int acc = bias + (bias - 512449286);
        int t = 0x1e8b5b06 ^ (Integer.bitCount(512449286) ^ 0x1e8b5b06 ^ Integer.rotateLeft(bits, 6));
        // (t + bits) & 3 selects one of three adjustments. Cases 2 and 3 share the first.
        int branch = t + bits & 3;
        if (branch != 0) {
            if (branch != 1) {
                t += (acc | acc) ^ acc & 0x388 ^ (t + acc) * 585;
            } else {
                acc ^= Integer.rotateLeft(acc, acc & 0x1f) ^ acc + acc;
            }
        } else {
            bits -= seed + acc ^ (acc + seed) * 511;
        }
        Integer.rotateRight(t, bits & 0x1f);
        // Four passes of acc += bits + acc, so acc roughly doubles each time and wraps on
        // overflow.
        for (int k = 0; k < 4; k++) {
            acc += bits + acc;
        }
        // Parses as (rotateLeft(t, 31) - acc) ^ (bits - (t + t + (p1 + acc) * 467)).
        return Integer.rotateLeft(t, 31) - acc ^ bits - (t + t + (p1 + acc) * 467);
    }

    /** Folds a matrix into a 64-bit value. */
    public long foldNestedAlt(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512449353;
        int bias = reversed ^ 0x1e8b5b49;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int j = 0; j < lim; j++) {
                    // Rows and columns are both read forward, up to 16 each, and null rows are
                    // skipped.
                    int v = m[i][j];
                    if ((h + bias) * 69 != bias) {
                        acc += (acc + h) * 867;
                        h += (acc | h) ^ acc & 0x2e1;
                    }
                    int t = h * v - Integer.rotateLeft(h, h & 0x1f);
                    int k = 3;
                    // Three passes, each subtracting from acc and then adding back into t.
                    while (k-- > 0) {
                        acc -= Integer.bitCount(v) ^ t;
                        t += (acc ^ h) + (Integer.bitCount(t) ^ acc);
                    }
                    int w = acc ^ h >> (t & 0x1f);
                    acc = w - (Integer.rotateLeft(h, v & 0x1f) ^ ((w | w) ^ w & 0xd));
                    bias = t + acc * t;
                }
            }
        }
        // The high half is the mix and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 17) - bias ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Scales each value by a hashed factor. */
    public double[] scaleDoubleBits(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449604;
        int bias = reversed ^ 0x1e8b5c44;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // Keeps the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shifted = h >> (acc & 0x1f);
            int t = shifted - bits + acc * bias;
            h = shifted - Integer.rotateRight(bias, bias & 0x1f);
            if ((Integer.reverse(t) ^ h) == 23) {
                t += (h | bias) ^ h & 0x135 ^ t - seed;
            } else {
                bias = (Integer.lowestOneBit(t) ^ bias) - (Integer.highestOneBit(0) ^ t) ^ bias;
            }
            acc = (t << (seed & 0x1f)) + (t ^ t) + t;
            // Scaled by 1..128 divided by |bias| + 1, so the sign of each value is preserved.
            out[i] = values[i] * (((Integer.rotateLeft(h, 9) + bias ^ acc) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /** Counts characters into 9 hashed bins. */
    public int[] histogramChars9(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512450109;
        int bias = reversed ^ 0x1e8b5e3d;
        if (s == null) {
            s = "";
        }
        // The first 64 characters are read forward, and null counts as empty.
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int t = h ^ ((bias | bias) ^ bias & 0x1d5 ^ (Integer.reverse(acc) ^ h));
            int w = t - (t - bias);
            int shift = c & 0x1f;
            int x = (acc | bias) ^ bias & 0x1eb ^ Integer.rotateRight(acc, shift);
            // Parses as x ^ ((bias << shift) - ((x | w) ^ (x & 0xf1))).
            acc = x ^ (bias << shift) - ((x | w) ^ x & 0xf1);
            h = w - (bias + c);
            int branch = ((c | bias) ^ bias & 0x11d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    bias += acc;
                } else {
                    acc = seed + h;
                }
            } else {
                acc -= (h + bias) * 471 - bias * h;
            }
            // Bins 0..8, each character adding 1 to 4.
            bins[((Integer.rotateLeft(h, 14) - bias ^ acc) & 0x7fffffff) % 9] += (bias & 3) + 1;
        }
        return bins;
    }

    /** Maps each value to a mixed int. */
    public int[] transformInts(int[] values) {
        // h is the only state carried between elements. acc is reset to the same constant for each
        // element.
        int h = Integer.reverseBytes(seed) ^ 0x1e8b5c19;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            Integer.rotateLeft(512449561, seed & 0x1f);
            int acc = 1508540422;
            int k = 3;
            // k takes 2, 1, 0. The test h + k < k holds only when the addition wraps or h is
            // negative.
            while (k-- > 0) {
                if (h + k < k) {
                    h = acc * acc;
                } else {
                    acc -= (Integer.reverse(acc) ^ h) - (0x1e8b5c19 ^ k);
                }
            }
            int t = acc + seed * 512449561
                    - ((Integer.lowestOneBit(v) ^ 0x1e8b5c19) - Integer.rotateRight(512449561, v & 0x1f));
            // Parses as (rotateLeft(512449561, 16) + h) ^ (t + (t - seed + (seed ^ h))).
            out[i] = Integer.rotateLeft(512449561, 16) + h ^ t + (t - seed + (seed ^ h));
        }
        return out;
    }

    /** Hashes the values and insertion-sorts the result. */
    public int[] insertionSortHashed(int[] values, boolean reverse) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512449599;
        int bias = bitCount ^ 0x1e8b5c3f;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] outArr = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // (bias ^ v) & 3 picks one of four updates, and the innermost default path is reached
            // only when none of 0 to 3 matches.
            int branch = (bias ^ v) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (bias >> (h & 0x1f)) - (acc + bias) * 399;
                        } else {
                            acc ^= v + acc;
                        }
                    } else {
                        acc ^= (acc + h) * 615 - (seed ^ acc);
                    }
                } else {
                    acc += (v + acc) * 61;
                }
            } else {
                bias = bias + bias ^ acc >>> (h & 0x1f);
            }
            int t = acc ^ ((acc | h) ^ acc & 0x271) + (bias - bias);
            int k = 4;
            // Four passes with k going 4, 3, 2, 1. The first path runs only when t ^ h equals t,
            // that is when h is 0.
            do {
                if ((t ^ h) == t) {
                    h -= bias * t;
                } else {
                    bias ^= t << (bias & 0x1f) ^ h + k;
                }
            } while (--k > 0);
            bias ^= h + t;
            int w = t ^ ((bias | h) ^ bias & 0x189 ^ t + t);
            acc = w + (w << (seed & 0x1f) ^ (h ^ seed));
            outArr[i] = Integer.rotateLeft(h, 26) - bias ^ acc;
        }
        // The same stable insertion sort as insertionSortInts, applied to these hashes. reverse
        // true sorts descending.
        for (int a = 1; a < lim; a++) { int key = outArr[a]; int b = a - 1; while (b >= 0) { boolean cond = reverse ? outArr[b] < key : outArr[b] > key; if (!cond) break; outArr[b + 1] = outArr[b]; b--; } outArr[b + 1] = key; } return outArr;
    }

    /** Counts trimmed strings with a hashed hex suffix. */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x1e8b5e26;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = values[i];
            int hashCode;
            // A null element hashes as 0 and is counted under an empty trimmed string.
            if (s == null) {
                hashCode = 0;
            } else {
                hashCode = s.hashCode();
            }
            // (acc - h) & 3 picks the update. Case 3 reaches the middle branch, which folds the
            // string's hash into h.
            int branch = acc - h & 3;
            int total = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = h - 512450086;
                } else if (branch != 2) {
                    h += 531836532 - (acc ^ hashCode);
                } else {
                    delta = (512450086 + h) * 573 + ((acc | acc) ^ acc & 0x2f8);
                    acc -= delta;
                }
            } else {
                delta = (h + h) * 935;
                acc -= delta;
            }
            int t = acc + ((acc | seed) ^ acc & 0x3b2);
            acc = t + (seed ^ t);
            h -= (hashCode | h) ^ h & 0x26;
            String raw = values[i];
            // The suffix is 0..31 in hex, so different trimmed strings can meet on one key and
            // share its count. The map keeps first-seen order.
            String s2 = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(512450086, 8) + h ^ acc) & 0x1f);
            Integer existing = m.get(s2);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            m.put(s2, total);
        }
        return m;
    }

    /** Produces one mixed int per input element. */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449351;
        int bias = reversed ^ 0x1e8b5b47;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // Parses as (h | bias) ^ (bias & 0x1d), so the element doesn't enter until the inner
            // loop.
            int t = (h | bias) ^ bias & 0x1d;
            int w = t + (t - seed - Integer.rotateRight(acc, acc & 0x1f));
            h = w + ((acc | w) ^ acc & 0x2f3) ^ (seed ^ acc);
            bias += h ^ acc;
            int k = 1;
            // Runs once. h - seed >= h holds when seed is zero or negative, or when the
            // subtraction wraps.
            while (k-- > 0) {
                if (h - seed >= h) {
                    acc += acc >>> (h & 0x1f);
                } else {
                    acc -= Integer.rotateRight(bias, h & 0x1f) ^ (Integer.bitCount(acc) ^ acc);
                }
            }
            out[i] = Integer.rotateLeft(h, 18) + bias ^ acc;
        }
        return out;
    }

    /** Folds a matrix, rows read from the end, into a 64-bit value. */
    public long foldGrid(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 512449227;
        int bias = reversed ^ 0x1e8b5acb;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                // Rows run forward, and each row's first 16 elements are read from the last back.
                // Null rows are skipped.
                int lim = Math.min(row.length, 16);
                for (int j = 0; j < lim; j++) {
                    int[] shifts = new int[2];
                    int v = m[i][lim - 1 - j];
                    int t = h + (acc - bias);
                    shifts[0] = (bias + acc) * 289;
                    shifts[1] = Integer.reverseBytes(v) ^ bias;
                    // Two rotations of acc, each by a different key's low five bits. The second
                    // overwrites the first.
                    for (int k = 0; k < 2; k++) {
                        t = Integer.rotateRight(acc, shifts[k] & 0x1f);
                    }
                    int w = bias - (t + v);
                    h = t ^ (acc & 0xa9 ^ (acc | t));
                    acc = ((seed | h) ^ h & 0x331) + ((v | h) ^ h & 0x23f);
                    bias = w ^ (Integer.lowestOneBit(acc) ^ w) - seed * w;
                }
            }
        }
        // The high half is the mix and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 29) - bias ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Copies the map with keys prefixed by {@code p} and suffixed by a hashed hex value. */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String p) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512450029;
        int bias = reversed ^ 0x1e8b5ded;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // Parses as acc ^ ((reverse(seed) ^ acc) - (h >> (hashCode & 0x1f))).
            int t = acc ^ (Integer.reverse(seed) ^ acc) - (h >> (hashCode & 0x1f));
            int w = h ^ (t << (h & 0x1f)) - t * t;
            int shift = w & 0x1f;
            acc = t - (w >> shift ^ Integer.rotateRight(w, shift));
            h = seed * acc;
            // Four passes, each subtracting from bias one of two expressions chosen by whether
            // seed * h equals h.
            for (int k = 0; k < 4; k++) {
                bias -= seed * h == h ? (bias | bias) ^ bias & 0x389 ^ h >> (bias & 0x1f) : bias + h;
            }
            // The key becomes prefix + key + hex of the mix. Duplicate output keys keep the first
            // position with the last value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 6) + bias ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed string where bit 1 of the running hash is clear. */
    public List<String> splitByBitTwo(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449269;
        int bias = reversed ^ 0x1e8b5af5;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Reads the first 64 characters backwards, so each part's characters are reversed.
            char c = s.charAt(lim - 1 - i);
            bias = h - acc + (acc & 0x256 ^ (bias | acc));
            int t = bias - seed ^ bias - bias;
            // Three passes. h is rebuilt from bias alone each time, with rotation amounts 0, 1 and
            // 2.
            for (int k = 0; k < 3; k++) {
                t -= h * t;
                h = bias * bias ^ Integer.rotateLeft(bias, k & 0x1f);
            }
            acc = t - Integer.rotateRight(h, t & 0x1f);
            cur.append(c);
            // The split test checks bit 1 (mask 2), not bit 0.
            if (((Integer.rotateLeft(h, 4) - bias ^ acc) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Generates up to 64 hashed 64-bit values. */
    public List<Long> generateLongs(int count) {
        // bits uses the unclamped count, so counts 64 and 100 both produce 64 values, but
        // different ones.
        int bits = seed ^ count;
        int bitCount = Integer.bitCount(bits);
        int h = 512449662;
        int bias = bitCount ^ 0x1e8b5c7e;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: a negative count returns an empty list, and 100 returns 64
        // entries.
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            // index runs from lim - 1 down to 0 and feeds the branch and a shift amount.
            int index = lim - 1 - i;
            int branch = ((bias | index) ^ bias & 0x266) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    bias = Integer.bitCount(bias) ^ bits;
                } else {
                    h = (h >>> (seed & 0x1f)) - h * h;
                }
            } else {
                h = seed * bias;
            }
            int t = h ^ h * bias + (bits ^ bits);
            int w = bias ^ t >>> (index & 0x1f);
            int x = bits ^ w;
            h = t ^ x + (t + seed) * 763;
            bias = w ^ (w << (h & 0x1f) ^ (seed + bits) * 535);
            bits = (bits + bits) * 275 ^ h + bits;
            // Three passes, each adding bias shifted left by its own low five bits.
            for (int k = 0; k < 3; k++) {
                bias += bias << (bias & 0x1f);
            }
            // The high half is the mix and the low half is h unsigned, boxed into the list.
            list.add((long) (Integer.rotateLeft(h, 10) - bias ^ bits) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /** Returns the last index whose running hash equals {@code target}, or -1. */
    public int findIndexByRotation(int[] values, int target) {
        int bits = seed ^ target;
        int bitCount = Integer.bitCount(bits);
        int h = 512450008;
        int bias = bitCount ^ 0x1e8b5dd8;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int t = h - (Integer.rotateRight(bias, h & 0x1f) ^ (Integer.reverse(seed) ^ bits));
            int product = bits * bias;
            int sum = t + product;
            h = sum - (product - Integer.rotateRight(sum, bias & 0x1f));
            bias -= seed + h ^ (Integer.bitCount(bits) ^ bias);
            // The product with 225 wraps, so either branch can run for any h and bias.
            if ((h + bias) * 225 >= bias) {
                h ^= seed + bias + ((h | bits) ^ h & 0x10b);
            } else {
                bits += h ^ 1;
            }
            bits -= bias + bias;
            // The last matching index wins, and -1 means no match within the first 32.
            if ((Integer.rotateLeft(h, 25) ^ bits ^ bias) == target) {
                match = i;
            }
        }
        return match;
    }

    /** Counts trimmed strings with a hashed hex suffix. */
    public Map<String, Integer> countKeysWithSuffix(String[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = values[i];
            // A null element hashes as 0. The low bits are then forced by the OR constant before
            // the xor.
            int t = ((s == null ? 0 : s.hashCode()) | 0x1e8b5b4f) ^ 0x30a;
            int w = acc + t + (t - 512449359);
            for (int k = 0; k < 2; k++) {
                // Two passes. The first path subtracts a negative constant, which adds to t with
                // wraparound.
                if (512449359 - k > t) {
                    t -= -1024883080;
                } else {
                    t ^= (seed | t) ^ t & 0x254;
                }
            }
            acc = w ^ ((w | w) ^ w & 0x171) + (t & 0x12e ^ (t | t));
            String raw = values[i];
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // The suffix is the low five bits of acc xored with a fixed value, one or two hex
            // characters after the trimmed string.
            String s2 = trimmed + Integer.toHexString((Integer.rotateLeft(512449359, 1) - 1024898718 ^ acc) & 0x1f);
            Integer existing = m.get(s2);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            m.put(s2, total);
        }
        return m;
    }

    /** Scales each value by a hashed factor. */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 512449701;
        int bias = bitCount ^ 0x1e8b5ca5;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int k = 2;
            // Runs twice, with k going 2 and then 1.
            do {
                if ((bias + acc) * 491 == h) {
                    bias -= h + h ^ seed + bias;
                } else {
                    h += (acc | h) ^ acc & 0x1c8;
                }
            } while (--k > 0);
            int t = acc + (acc >>> (bits & 0x1f));
            int w = bias + Integer.rotateRight(t, h & 0x1f);
            acc = t + ((Integer.reverseBytes(bits) ^ t) + seed * t);
            bias = (Integer.lowestOneBit(bits) ^ h) - (w & 0x33 ^ (w | w));
            // Four passes, each rebuilding h from x and bias.
            for (int round = 0; round < 4; round++) {
                int x = h - (h >>> (h & 0x1f));
                h = x - (acc - acc - (x + bias));
            }
            h ^= bias - seed ^ acc >> (seed & 0x1f);
            // The multiplier is 1..128 divided by |bias| + 1, always positive.
            out[i] = values[i] * (((Integer.rotateLeft(h, 21) + bias ^ acc) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /** Generates up to 64 hashed 64-bit values. */
    public List<Long> generateLongsAlt(int count) {
        int bits = seed ^ count;
        int reversed = Integer.reverseBytes(bits);
        int h = 512449621;
        int bias = reversed ^ 0x1e8b5c55;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64 like generateLongs, while bits keeps the unclamped count.
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                bias += seed + bias - (bits + bits) * 871;
            }
            // For i = 0 the product bits * i is 0, so the first element's bits comes only from the
            // OR-and-mask term.
            bits = bits * i ^ ((seed | bits) ^ bits & 0x11d);
            h = h - (Integer.rotateRight(bias, bits & 0x1f) + (bias + bias)) + (seed + bits + (bias ^ i)) - (bits - i);
            // Three passes. The first, with k 0, compares 0 with h.
            for (int k = 0; k < 3; k++) {
                if (bits * k > h) {
                    bias -= (bits | i) ^ bits & 0x2f1;
                } else {
                    h = (bias | bias) ^ bias & 0x1c3 ^ Integer.rotateLeft(bias, seed & 0x1f);
                }
            }
            // The high half is the mix and the low half is h unsigned.
            list.add((long) (Integer.rotateLeft(h, 21) ^ bits ^ bias) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /** Folds a matrix into a 64-bit value. */
    public long foldRows(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 512449732;
        int bias = reversed ^ 0x1e8b5cc4;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int j = 0; j < lim; j++) {
                    // Rows and columns are read forward, up to 16 each, and null rows are skipped.
                    int v = m[i][j];
                    Integer.reverse(h);
                    h -= (h ^ v) + Integer.rotateRight(bias, h & 0x1f);
                    acc = h ^ Integer.lowestOneBit(h);
                    int k = 3;
                    // Three passes. Each reads acc's low five bits once and uses them for both the
                    // rotation and the shift.
                    do {
                        int shift = acc & 0x1f;
                        h -= Integer.rotateLeft(acc, shift) + (bias + v);
                        bias ^= h >>> shift ^ ((seed | h) ^ h & 0x3a7);
                    } while (--k > 0);
                }
            }
        }
        // The high half is the mix and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 31) + bias ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes a single int against the seed. */
    public int mixSingle(int value) {
        int bits = seed ^ value;
        int bitCount = Integer.bitCount(bits);
        int h = 512449781;
        int bias = bitCount ^ 0x1e8b5cf5;
        // (bias + value) & 3 selects the case. Case 2 and case 3 both xor into bias, choosing the
        // term with the inner ternary.
        int branch = bias + value & 3;
        if (branch != 0) {
            if (branch != 1) {
                bias ^= branch != 2 ? Integer.rotateLeft(bits, value & 0x1f) + (Integer.reverseBytes(bias) ^ 0x1e8b5cf5)
                        : 512449781 * value - (Integer.reverseBytes(value) ^ 0x1e8b5cf5);
            } else {
                h = 512449781 + (512449781 << (bits & 0x1f));
            }
        } else {
            h = 512449781 - (bias - seed - (seed + bias));
        }
        int t = bits + (Integer.rotateRight(bias, bias & 0x1f) + (bias >> (bits & 0x1f)));
        int w = bias ^ t >> (seed & 0x1f);
        int x;
        // Compares t rotated by the value's low five bits against w, as signed ints, to choose how
        // x is built.
        if (Integer.rotateLeft(t, value & 0x1f) <= w) {
            x = h * w ^ w;
            t ^= h;
        } else {
            x = Integer.rotateLeft(t, t & 0x1f) + (h + t) + w;
        }
        // Parses as (x - ((seed | x) ^ (x & 0x13f))) ^ (t ^ rotateLeft(h, 12)).
        return x - ((seed | x) ^ x & 0x13f) ^ (t ^ Integer.rotateLeft(h, 12));
    }
}
