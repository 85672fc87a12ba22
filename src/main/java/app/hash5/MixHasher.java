/*
 * Computes deterministic, seed-dependent scrambles of ints, longs, doubles, bytes, strings, string
 * maps and small int matrices. The outputs are hashed arrays, packed 64-bit words, bucket counts,
 * string chunks, sorted hash arrays and gcd-mixed values. Each method starts fresh local int
 * registers from seed, a fixed per-method constant and sometimes its arguments. It updates them
 * once per input element with wrapping arithmetic, bit counts, reversals and rotations, and
 * derives each output from the current registers. The methods do not call one another and write no
 * fields, so seed is the only state they share, and no call order is required.
 */
package app.hash5;

import app.hash5.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Every routine caps its input
 * (32 array elements, 16x16 matrix cells, 64 characters) and treats null input as empty.
 */
@SuppressWarnings({"unused", "java:S1118", "java:S3776", "java:S6541", "java:S100"})
public final class MixHasher {
    // Set once in the constructor and final, so it cannot change after construction.
    public final long salt;
    // Public and mutable. The methods read it many times during a call instead of copying it once,
    // so it must stay unchanged while a method runs for results to repeat. Many rotation counts
    // come from its low five bits, which are 27 for the default value.
    public int seed;

    // Both fields get fixed values, so any two freshly built instances give identical outputs for
    // identical inputs.
    public MixHasher() {
        this.salt = 866454802L;
        this.seed = 296987;
    }

    // Produces one 64-bit word per input int. The element enters through its reversed bytes and
    // through a shift count taken from its low five bits. out[i] is a running total, holding the
    // sum of the packed words for elements 0 through i.
    public long[] hashToLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455249;
        int acc32 = bitCount ^ 0x33a50ed1;
        // For example, a 40-element array yields 32 longs and elements 32 to 39 are never read; an
        // empty array yields an empty result.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long accLong = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc2 += Integer.rotateLeft(acc32, seed & 0x1f) + acc32 * acc;
            int rotated = Integer.rotateRight(acc32, acc2 & 0x1f);
            acc32 = rotated - (acc2 + seed);
            // Because * binds tighter than - and +, those tighter than >>, and >> tighter than ^,
            // this parses as acc ^ (seed * acc) ^ (reversed-bytes term - reversed-seed term) ^
            // (acc2 >> (v & 0x1f)).
            int mixed = acc ^ seed * acc ^ (Integer.reverseBytes(v) ^ acc32) - (Integer.reverse(seed) ^ acc2) ^ acc2 >> (v & 0x1f);
            // This is a signed comparison on a wrapped difference. With a positive seed it holds
            // unless acc2 - seed wraps below Integer.MIN_VALUE. For example, acc2 =
            // Integer.MIN_VALUE with seed 296987 gives a large positive difference, so the else
            // branch runs.
            if (acc2 - seed < acc2) {
                acc32 = (acc2 | mixed) ^ acc2 & 0x28f;
                acc = mixed - ((v + mixed) * 735 + acc32 * mixed);
            } else {
                acc = mixed - ((Integer.highestOneBit(mixed) ^ mixed) - (acc32 - v));
            }
            // Precedence makes this ((long) high << 32) ^ (acc2 & 0xffffffffL). The shifted high
            // half has zero low bits and the mask zero-extends acc2, so the halves do not overlap.
            // The word is then added to accLong, and long overflow wraps.
            accLong += (long) (Integer.rotateLeft(acc2, 28) ^ acc ^ acc32) << 32 ^ acc2 & 0xffffffffL;
            out[i] = accLong;
        }
        return out;
    }

    // Maps each element to one int at the same index. Each output combines the rotated acc2
    // register, acc32 and acc, and acc32 is recomputed from the current element on every pass.
    public int[] mixInts(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int acc2 = 866455737;
        int acc32 = reverse ^ 0x33a510b9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed = acc32 ^ (acc ^ v) - (acc2 ^ acc2);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                mixed = acc - acc;
            }
            int step = acc2 + (Integer.reverseBytes(acc2) ^ acc2);
            int folded = mixed - (Integer.rotateRight(step, seed & 0x1f) ^ step * seed);
            acc2 = step + (acc << (folded & 0x1f));
            acc32 = folded + ((folded + folded) * 669 + ((v | acc) ^ acc & 0x141));
            // Precedence groups this as (rotateLeft(acc2, 20) + acc32) ^ acc.
            out[i] = Integer.rotateLeft(acc2, 20) + acc32 ^ acc;
        }
        return out;
    }

    // Scrambles a single value with seed through a bit count, a highest-one-bit term and a right
    // shift by a data-dependent count. One of four branches, chosen by two bits, then adjusts r or
    // m before everything is folded into a rotated result.
    public int mixInt(int v) {
        int state = seed ^ v;
        int bc = Integer.bitCount(state);
        int r = 866455742;
        int m = (bc ^ 0x33a510be) - (Integer.highestOneBit(v) ^ 0x33a510be);
        // 866455742 - m <= 1 is a signed test on a wrapped difference. When it holds, seed is
        // subtracted from state; otherwise m rotated left by one is subtracted.
        int shifted = state - (866455742 - m <= 1 ? seed : Integer.rotateLeft(m, 1));
        int mixed = (shifted >>> (m & 0x1f)) + (shifted - m);
        // Reversing seed, XORing with mixed and keeping two low bits gives a selector from 0 to 3;
        // for example, a masked value of 2 runs the third branch. Branches 0, 2 and 3 replace r
        // and branch 1 replaces m, so r keeps its start value only on branch 1.
        int sel = (Integer.reverse(seed) ^ mixed) & 3;
        if (sel == 0) {
            r = 0x33a510be ^ (m + 866455742) * 221;
        } else if (sel == 1) {
            m = (m + m) * 127 ^ ((0x33a510be | mixed) ^ 0x3c);
        } else if (sel == 2) {
            r = 0x33a510be ^ (seed * m ^ m + m);
        } else {
            r = 866455742 + seed;
        }
        int er = mixed + m ^ mixed;
        // Inside the rotation this groups as r ^ (r + r + (m - er)) ^ ((er + v) * 269 + (er >>>
        // shift)). The rotated value is then added to m, and the sum is XORed with er.
        return Integer.rotateLeft(r ^ r + r + (m - er) ^ (er + v) * 269 + (er >>> (v & 0x1f)), 7) + m ^ er;
    }

    // Uses v both as mixing input and as the requested length of the returned list.
    public List<Long> mixToLongList(int v) {
        int state = seed ^ v;
        int reverse = Integer.reverse(state);
        int m = 866455576;
        int r = reverse ^ 0x33a51018;
        List<Long> out = new ArrayList<>();
        // The length is v clamped to 0..64: v = -3 gives an empty list, v = 5 gives five longs and
        // v = 100 gives 64.
        int count = Math.min(64, Math.max(0, v));
        for (int i = 0; i < count; i++) {
            int x = state ^ (r >>> (m & 0x1f)) - m * state;
            r += (x | r) ^ x & 0x24b ^ x << (i & 0x1f);
            int y = x - ((Integer.reverse(i) ^ x) + (Integer.lowestOneBit(m) ^ m));
            int z = m + (Integer.reverse(i) ^ m ^ y * y);
            // r + y <= 13 is a signed test on a wrapped sum. It decides between two paths: rebuild
            // state from y, z and r and re-rotate r, or set state to (r + z) * 683 and leave r
            // unchanged.
            if (r + y <= 13) {
                state = y - ((z + r) * 233 + (Integer.reverse(z) ^ y));
                r = Integer.rotateRight(state, r & 0x1f);
            } else {
                state = (r + z) * 683;
            }
            m = z - (z - seed);
            // The high half is (rotateLeft(m, 7) + r) ^ state and the low half is m zero-extended.
            // Each element is written on its own, with no running total.
            long l = (long) (Integer.rotateLeft(m, 7) + r ^ state) << 32 ^ m & 0xffffffffL;
            out.add(l);
        }
        return out;
    }

    // Spreads weight over three buckets, feeding the characters into the registers from last to
    // first.
    public int[] charBucketCounts(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455604;
        int acc32 = bitCount ^ 0x33a51034;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix backwards. For a 100-character string this is indices 63
            // down to 0, so characters from index 64 on are never seen.
            char c = s.charAt(len - 1 - i);
            int x = acc32 ^ (Integer.lowestOneBit(c) ^ acc32) - (seed + acc2) * 283;
            int y = acc - ((acc2 ^ acc) + acc * c);
            int z = y ^ (Integer.highestOneBit(y) ^ y);
            acc = z + ((c + acc2) * 641 ^ ((acc2 | z) ^ acc2 & 0x270));
            if (x * acc2 != acc2) {
                int w = ((seed | x) ^ x & 0x2be) + (acc2 & 0x372 ^ (acc2 | acc2));
                acc2 = w - Integer.rotateRight(x, w & 0x1f);
            } else {
                acc2 += x - seed;
            }
            acc32 = x ^ ((x | x) ^ x & 0x304);
            // Masking with Integer.MAX_VALUE clears the sign bit before %, so idx is 0, 1 or 2
            // even when the mix is negative. For example, -7 becomes 2147483641, and 2147483641 %
            // 3 is 1.
            int idx = ((Integer.rotateLeft(acc2, 16) + acc32 ^ acc) & Integer.MAX_VALUE) % 3;
            // Each character adds between 1 and 4 to one bucket, so the three totals sum to
            // between len and 4 * len. A null or empty string gives {0, 0, 0}.
            buckets[idx] += (acc32 & 3) + 1;
        }
        return buckets;
    }

    // Produces one byte per input byte, with v ^ seed as the starting acc. For each byte, one of
    // four register updates is chosen by two low bits of a rotated acc32.
    public byte[] mixBytes(byte[] data, int v) {
        int acc = v ^ seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455414;
        int acc32 = bitCount ^ 0x33a50f76;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int low = acc - (Integer.lowestOneBit(acc) ^ acc);
            acc32 += acc32 >>> (seed & 0x1f);
            int diff = acc32 - acc2;
            acc = low ^ (seed + acc32) * 533 + diff;
            int x = acc2 + ((acc2 | acc32) ^ acc2 & 0xa6 ^ diff);
            switch (Integer.rotateLeft(acc32, acc32 & 0x1f) & 3) {
                // b is a signed byte promoted to int. A negative byte such as -1 sign-extends to
                // 0xFFFFFFFF, which makes acc | b equal to -1.
                case 0 -> acc ^= ((acc | b) ^ acc & 0x3c7) + Integer.rotateRight(x, x & 0x1f);
                case 1 -> acc32 += ((acc | b) ^ acc & 0x3e5) - ((acc32 | b) ^ acc32 & 0x136);
                case 2 -> acc = Integer.reverseBytes(b) ^ x;
                case 3 -> acc32 += acc - x ^ acc32 << (seed & 0x1f);
                default -> x -= acc - seed;
            }
            acc2 = x ^ (acc32 - b ^ x * x);
            // The cast keeps only the low eight bits of the mixed int, so out[i] can be negative.
            out[i] = (byte) (Integer.rotateLeft(acc2, 27) - acc32 ^ acc);
        }
        return out;
    }

    // Folds the capped array into one long. It reads from index count - 1 down to 0, and the three
    // registers carry over from one element to the next.
    public long foldLongs(long[] array) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455492;
        int acc32 = reverseBytes ^ 0x33a50fc4;
        int count = (array == null) ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < count; i++) {
            long v = array[(count - 1) - i];
            // >>> binds tighter than ^, so the high half is XORed into the low half before the int
            // cast. For example, v = 0x0000000100000002L gives 1 ^ 2 = 3.
            int x = acc + ((int) (v ^ v >>> 32) + acc32) * 787;
            acc = x - (x ^ acc2) + (acc32 + acc2 + (Integer.highestOneBit(seed) ^ acc32));
            acc32 += acc * seed;
            acc2 -= (acc >> (seed & 0x1f)) - (Integer.highestOneBit(acc) ^ acc32);
            int r1 = acc * acc;
            int r2 = acc32 + acc;
            // Applies the XOR-rotate twice, first with a count taken from acc * acc and then from
            // acc32 + acc. The small array only serves to loop over these two counts.
            for (int r : new int[]{r1, r2}) {
                acc2 ^= Integer.rotateRight(acc, r & 0x1f);
            }
        }
        // The high half is rotateLeft(acc2, 20) ^ acc ^ acc32 and the low half is acc2
        // zero-extended. Null or empty input returns this packing of the start registers.
        return (long) (Integer.rotateLeft(acc2, 20) ^ acc ^ acc32) << 32 ^ acc2 & 0xffffffffL;
    }

    // Has the same fold-to-long shape as the reverse-order fold but walks the array forwards, with
    // two fixed-count inner loops per element.
    public long foldLongsAlt(long[] array) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455309;
        int acc32 = reverseBytes ^ 0x33a50f0d;
        int count = (array == null) ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < count; i++) {
            long v = array[i];
            int x = (int) (v ^ (v >>> 32));
            int rot = Integer.rotateLeft(acc, acc & 0x1f) ^ acc2;
            acc += Integer.rotateLeft(acc, x & 0x1f);
            int y = acc - x - Integer.rotateLeft(acc, seed & 0x1f);
            acc2 = rot ^ Integer.rotateLeft(rot, y & 0x1f);
            acc32 = y ^ seed + acc2;
            // Three passes overwrite acc2 from acc and the pass index u while subtracting
            // acc-derived terms from acc32.
            for (int u = 0; u < 3; u++) {
                int both = acc | acc;
                acc32 -= (acc & 0x33e ^ both) + (both ^ acc & 0x24a);
                acc2 = (acc | u) ^ acc & 0x5f;
            }
            for (int u = 2; u > 0; u--) {
                acc32 -= acc * x;
                acc ^= acc + u + ((acc2 | u) ^ acc2 & 0x164);
            }
        }
        // With null or empty input the loop is skipped, so the result depends only on seed.
        return (long) (Integer.rotateLeft(acc2, 16) ^ acc ^ acc32) << 32 ^ acc2 & 0xffffffffL;
    }

    // Copies every entry into a new insertion-ordered map. Each new key is pref, then the original
    // key, then a hex tag from the evolving registers; each value is passed through
    // String.valueOf.
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pref) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455488;
        int acc32 = bitCount ^ 0x33a50fc0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still produces
            // an entry. Null values are handled the same way when they are stored.
            String k = String.valueOf(en.getKey());
            int x = acc32 ^ acc >> (seed & 0x1f);
            int rot = Integer.rotateLeft(acc2, acc2 & 0x1f);
            int shift = x & 0x1f;
            acc ^= rot - (acc >>> shift);
            int r1 = acc2 - acc;
            int r2 = Integer.rotateRight(acc, seed & 0x1f);
            for (int r : new int[]{r1, r2}) {
                acc2 = (acc2 + r) * 287 + (acc2 >> shift);
            }
            acc32 = x ^ acc2 * x;
            acc2 = acc2 * acc ^ ((acc32 | acc) ^ acc32 & 0x66);
            // Integer.toHexString treats the int as unsigned and does not pad: 255 gives "ff" and
            // -1 gives "ffffffff". If two entries produce the same final key, the later put
            // replaces the earlier value. Entries are visited in the input map's own iteration
            // order.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(acc2, 25) - acc32 ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    // Folds the capped array, last element first, into one long. Only acc and acc32 carry state
    // from one element to the next.
    public long foldLongsReverse(long[] array) {
        int acc = seed;
        int acc32 = Integer.bitCount(acc) ^ 0x33a50f5d;
        int count = (array == null) ? 0 : Math.min(array.length, 32);
        for (int j = 0; j < count; j++) {
            long v = array[(count - 1) - j];
            // Each long is reduced to an int by XORing its high half into its low half before the
            // cast.
            int x = (int) (v ^ (v >>> 32));
            int y = acc + acc32 ^ acc32 + acc32;
            // Two passes. Each recomputes y from the folded element and acc32 and adds the
            // reversed-bytes mix into acc32.
            for (int t = 0; t < 2; t++) {
                y = 866455389 + x ^ (Integer.reverse(866455389) ^ acc32);
                acc32 += Integer.reverseBytes(acc32) ^ y;
            }
            acc = y ^ Integer.rotateRight(y, y & 0x1f) - (Integer.bitCount(x) ^ acc32);
            acc32 ^= acc32 ^ acc;
        }
        return (long) (Integer.rotateLeft(866455389, 15) + acc32 ^ acc) << 32 ^ 866455389 & 0xffffffffL;
    }

    // Multiplies each value by a hash-derived factor, (7-bit mix + 1) / (|acc32| + 1), and returns
    // the results in input order.
    public double[] scaleDoublesByHash(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455061;
        int acc32 = bitCount ^ 0x33a50e15;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern. For example, 1.0 is
            // 0x3FF0000000000000, so h is 0 because all its set bits lie in the high half.
            int h = (int) Double.doubleToLongBits(values[i]);
            int x = acc32 ^ (Integer.bitCount(acc2) ^ acc32);
            acc ^= seed ^ acc2;
            acc2 -= (acc2 >> (acc & 0x1f)) + (x + acc2);
            Integer.bitCount(h);
            for (int t = 0; t < 3; t++) {
                acc += ((seed | acc2) ^ acc2 & 0x15) - (acc + acc2);
            }
            acc32 = x - (acc2 * x + Integer.rotateRight(x, h & 0x1f));
            // The numerator factor is 1 to 128 and the divisor is at least 1; converting acc32 to
            // double before Math.abs keeps Integer.MIN_VALUE positive. For example, a masked value
            // of 5 with acc32 = -3 gives values[i] * 6 / 4, which is 1.5 times the input. NaN
            // stays NaN and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc2, 13) ^ acc ^ acc32) & 0x7f) + 1.0) / (Math.abs((double) acc32) + 1.0);
        }
        return out;
    }

    // Mixes one int with seed through a bit count, a highest-one-bit XOR and two branches, and
    // returns x * w ^ (w ^ rotateLeft(z, 7)).
    public int mixSingle(int x) {
        int acc = seed ^ x;
        int bitCount = Integer.bitCount(acc) ^ 0x33a510ed;
        int y = acc + (bitCount >> (acc & 0x1f));
        int z = 0x33a510ed ^ (Integer.highestOneBit(y) ^ y);
        int w;
        // The else branch runs only when (z + z) * 763, with wraparound, equals x exactly.
        if ((z + z) * 763 != x) {
            w = y + (bitCount * x - Integer.rotateRight(z, z & 0x1f));
            z += z << (w & 0x1f);
        } else {
            w = y - ((bitCount ^ z) - ((z | z) ^ z & 0x150));
        }
        return x * w ^ (w ^ Integer.rotateLeft(z, 7));
    }

    // Uses the same output formula as the first double scaler. The registers absorb h through XOR,
    // sums and lowest set bits, and the mix rotates acc2 by 17.
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455107;
        int acc32 = bitCount ^ 0x33a50e43;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            acc += (acc | acc) ^ acc & 0xfa;
            // The three values are computed before the loop, so all three come from acc2 as it was
            // before any of the three updates to acc2.
            int[] sums = new int[]{Integer.rotateLeft(acc2, seed & 0x1f), acc2 ^ h, acc2 + h};
            for (int x : sums) {
                acc2 += Integer.lowestOneBit(x) ^ acc32 ^ Integer.rotateLeft(acc32, seed & 0x1f);
            }
            acc2 += (acc32 | h) ^ acc32 & 0x106;
            acc32 += h ^ acc;
            out[i] = values[i] * (((Integer.rotateLeft(acc2, 17) ^ acc ^ acc32) & 0x7f) + 1.0) / (Math.abs((double) acc32) + 1.0);
        }
        return out;
    }

    // Counts tokens made of each trimmed word plus a hex tag of 0 to 31. Equal words can therefore
    // be counted under different keys, one per distinct tag, with at most 32 keys for one word
    // text.
    public Map<String, Integer> countStrings(String[] words) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455177;
        int acc32 = reverseBytes ^ 0x33a50e89;
        int count = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String w = words[i];
            // A null word contributes hash 0 and an empty text part, so nulls are counted under
            // bare tags.
            int h = (w == null) ? 0 : w.hashCode();
            // Multiplying by 885 and masking gives 0 to 3; selectors 2 and 3 both take the default
            // branch.
            switch ((acc + acc32) * 885 & 3) {
                case 0 -> acc = acc * acc32 ^ acc2 * h;
                case 1 -> acc2 = (acc | acc32) ^ acc & 0x2d1;
                default -> acc32 ^= Integer.reverse(h) ^ acc32;
            }
            int word = (acc32 + acc32) * 447 + (acc2 ^ h);
            acc = Integer.highestOneBit(acc) ^ word;
            int x = word - (h + acc32) * 829;
            for (int t = 0; t < 2; t++) {
                if (acc * acc != 26) {
                    acc -= acc ^ acc32 ^ seed * acc32;
                } else {
                    x = (x + x) * 647 - (x + seed);
                }
            }
            acc2 = (Integer.bitCount(seed) ^ acc32) + (x - acc);
            // The tag is the 5-bit mix written in hex, one or two characters: 10 gives "a" and 26
            // gives "1a". Trimming means " cat" and "cat" share the same text part.
            String token = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc2, 16) - acc32 ^ acc) & 0x1f);
            Integer prev = freq.get(token);
            // Starts a new key at 1 or adds 1 to its count. LinkedHashMap keeps keys in order of
            // first appearance.
            int inc = (prev == null) ? 1 : prev + 1;
            freq.put(token, inc);
        }
        return freq;
    }

    // Splits the capped string, read left to right, into consecutive chunks. A chunk ends after a
    // character whenever two low bits of the mix are zero.
    public String[] splitHashed(String s) {
        int acc = seed;
        int acc32 = 0x33a51041 ^ Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = acc32 - acc32;
            acc32 = step * acc32 - ((acc32 | step) ^ step & 0x27c);
            int x = acc - ((Integer.lowestOneBit(step) ^ acc) - (acc32 - c));
            acc = x + ((Integer.highestOneBit(seed) ^ x) - (step + step)) - c - (step ^ step);
            if ((Integer.highestOneBit(step) ^ acc) != acc) {
                acc = acc * step ^ (Integer.lowestOneBit(acc) ^ acc);
                step ^= Integer.rotateLeft(step, step & 0x1f) ^ Integer.rotateRight(acc32, seed & 0x1f);
            } else {
                acc32 = Integer.bitCount(seed) ^ acc32 ^ Integer.rotateLeft(acc, acc32 & 0x1f);
            }
            cur.append(c);
            // check is the two low bits of (rotateLeft(step, 27) + acc32) ^ acc. A zero closes the
            // chunk, which already includes c.
            int check = ((Integer.rotateLeft(step, 27) + acc32 ^ acc) & 3);
            if (check == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk. Joining the returned pieces gives back the first 64
        // characters, and a null or empty string gives an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Hashes each element into out and then sorts those hashes. The returned array holds hashes in
    // sorted order, not the original values.
    public int[] selectionSortInts(int[] values, boolean desc) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int acc2 = 866455528;
        int acc32 = reverse ^ 0x33a50fe8;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = values[i];
            acc += (acc2 ^ x) + ((acc32 | acc) ^ acc32 & 0x12a);
            acc32 ^= seed ^ acc32;
            for (int k = 2; k > 0; k--) {
                acc32 -= (acc | x) ^ acc & 0x1c3;
                acc -= (seed | acc) ^ acc & 0x200;
            }
            acc2 += ((acc32 | acc) ^ acc32 & 0x15d) + (acc32 ^ acc32);
            out[i] = Integer.rotateLeft(acc2, 12) ^ acc ^ acc32;
        }
        for (int i = 0; i < count; i++) {
            int idx = i;
            for (int j = i + 1; j < count; j++) {
                // With desc true each pass picks the largest remaining hash, otherwise the
                // smallest; the strict comparison keeps the first of equal candidates. For
                // example, hashes {5, -2, 9} come back as {-2, 5, 9} ascending or {9, 5, -2}
                // descending.
                if ((desc ? (out[j] > out[idx]) : (out[j] < out[idx]))) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    // Has the same counting shape as the first token counter with a different register schedule.
    // The branch comes from acc32 shifted by its own low five bits, and acc is reset for each word
    // from acc32 and seed.
    public Map<String, Integer> countHashedStrings(String[] words) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455678;
        int acc32 = reverseBytes ^ 0x33a5107e;
        int count = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();
            switch ((acc32 >> (acc32 & 0x1f)) & 3) {
                case 0:
                    acc32 = acc32 * seed + (acc + acc32) * 437;
                    break;
                case 1:
                    acc32 += acc32 - acc2 + (acc2 >>> (seed & 0x1f));
                    break;
                case 2:
                    acc += ((acc2 | h) ^ acc2 & 0x2c1) + (Integer.bitCount(acc) ^ acc32);
                    break;
                default:
                    acc32 = Integer.rotateLeft(acc2, acc & 0x1f);
            }
            acc2 += (acc32 + acc32) * 151;
            for (int t = 1; t > 0; t--) {
                acc2 = (acc2 ^ ((acc32 | acc) ^ acc32 & 0xd1)) - (seed ^ acc ^ acc >> (acc & 0x1f));
            }
            acc = (acc32 + seed) * 231;
            // Apart from branch 2, this is where the word's hash enters the state used by the tag
            // and by later words.
            acc32 = acc - h;
            String token = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc2, 19) ^ acc ^ acc32) & 0x1f);
            Integer prev = freq.get(token);
            int inc = (prev == null) ? 1 : prev + 1;
            freq.put(token, inc);
        }
        return freq;
    }

    // Chunks the string left to right like the other splitters. It is driven largely by reg, which
    // starts from a constant and becomes 2 * reg - seed at every character.
    public List<String> splitMixed(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int reg = 866455518;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rot = Integer.rotateLeft(reg, reg & 0x1f);
            int charShift = c & 0x1f;
            int x = rot - Integer.rotateRight(reg, charShift);
            reg += reg - seed;
            int xShift = x & 0x1f;
            // Groups as (reg >> xShift) & 3, giving a selector from 0 to 3.
            switch (reg >> xShift & 3) {
                case 0 -> x -= x + acc - (acc + acc) * 393;
                case 1 -> acc ^= acc << (seed & 0x1f) ^ Integer.rotateLeft(x, xShift);
                case 2 -> acc ^= seed ^ reg;
                case 3 -> {
                    int shifted = acc << charShift;
                    x += shifted ^ shifted;
                }
                default -> x -= Integer.bitCount(x) ^ acc;
            }
            // Four passes, u = 3 down to 0. Each pass either subtracts a shifted x from acc or
            // XORs in a value derived from reg, depending on an equality test against reg.
            for (int u = 3; u >= 0; u--) {
                if (((x | u) ^ x & 0x298) == reg) {
                    acc -= x >> charShift;
                } else {
                    acc ^= (reg | u) ^ reg & 0x73;
                }
            }
            int y = x + (x << charShift ^ seed * acc);
            cur.append(c);
            // A chunk closes when the two low bits of (rotateLeft(reg, 6) + y) ^ acc are zero.
            if (((Integer.rotateLeft(reg, 6) + y ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // Encodes each byte using one running register seeded from key and seed. The output byte
    // depends on acc32 after the byte is absorbed and on low, which carries the byte itself.
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int acc32 = Integer.reverse(key ^ seed) ^ 0x33a50d21;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int j = 0; j < count; j++) {
            byte b = data[j];
            // b sign-extends when promoted to int. For example, b = 0x10 gives 0x33a50d31, while
            // any negative byte sets all upper bits, so b = -1 gives -1. low then flips the
            // constant's low bits with ^ 0x21.
            int high = 0x33a50d21 | b;
            int low = high ^ 0x21;
            for (int t = 0; t < 2; t++) {
                if ((acc32 ^ low) != low) {
                    acc32 -= (0x33a50d00 ^ high) - (seed + acc32) * 499;
                } else {
                    acc32 = (Integer.lowestOneBit(seed) ^ low) - (low >>> (acc32 & 0x1f));
                }
            }
            int y = acc32 - (acc32 + b);
            acc32 = y + (b + y) * 839;
            // This is (rotateLeft(constant, 5) - acc32) ^ (low + the constant shifted both ways by
            // seed's low five bits). The byte cast keeps only the low eight bits.
            out[j] = (byte) (Integer.rotateLeft(866454817, 5) - acc32
                    ^ low + ((866454817 << (seed & 0x1f)) + (866454817 >> (seed & 0x1f))));
        }
        return out;
    }

    // Hashes up to 64 characters, read left to right, into one int, starting acc from x ^ seed.
    public int hashStringWithSeed(String s, int x) {
        int acc = x ^ seed;
        int reverse = Integer.reverse(acc);
        int acc2 = 866454865;
        int acc32 = reverse ^ 0x33a50d51;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shift;
            int r1 = 4;
            // The body runs four times (r1 = 4, 3, 2, 1). shift keeps its value from the last
            // pass, and the rotation after the loop uses it.
            do {
                acc32 ^= acc2 - c;
                shift = acc & 0x1f;
                acc2 ^= acc32 << shift;
            } while (--r1 > 0);
            acc32 = Integer.rotateLeft(acc32, shift);
            acc ^= Integer.rotateLeft(acc, c & 0x1f) ^ acc32 - acc;
            // Two passes, i3 = 1 then 0. Each pass either pulls the character's reversed bytes
            // into acc2 or sets acc32 to twice itself plus i3.
            for (int i3 = 1; i3 >= 0; i3--) {
                if (((acc2 | i3) ^ acc2 & 0x3c4) == acc) {
                    acc2 -= Integer.rotateLeft(acc32, seed & 0x1f) - (Integer.reverseBytes(c) ^ acc2);
                } else {
                    acc32 += acc32 + i3;
                }
            }
            int y = acc ^ c;
            acc2 = (acc2 ^ acc) + (y - y);
        }
        // For a null or empty string the loop is skipped, so the result depends only on x and
        // seed.
        return Integer.rotateLeft(acc2, 4) + acc32 ^ acc;
    }

    // Folds a matrix row by row, left to right, into one long. Null rows are skipped and rows may
    // have different lengths.
    public long foldMatrix(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int acc2 = 866455225;
        int acc32 = reverse ^ 0x33a50eb9;
        int mat = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < mat; i++) {
            int[] row = matrix[i];
            if (row != null) {
                // Each row is capped on its own. A 3-row matrix with rows of 20 cells, null and 5
                // cells feeds 16 + 0 + 5 = 21 cells.
                int colLen = Math.min(row.length, 16);
                for (int j = 0; j < colLen; j++) {
                    int val = matrix[i][j];
                    // Two bits of acc, rotated right by its own low five bits, pick the branch.
                    // Selector values 2 and 3 both reset acc32 from acc2 and then use val as a
                    // shift count.
                    int s = Integer.rotateRight(acc, acc & 0x1f) & 3;
                    int x;
                    if (s == 0) {
                        x = acc32 + ((seed | acc) ^ acc & 0xc8 ^ Integer.rotateLeft(acc32, acc32 & 0x1f));
                    } else if (s == 1) {
                        x = acc32 + val ^ (val + acc) * 511;
                    } else {
                        acc32 = (acc2 | acc2) ^ acc2 & 0x1a3;
                        x = acc32 + (acc2 << (val & 0x1f));
                    }
                    int y = x - (acc + x - acc2 * x);
                    int z = acc2 - (Integer.rotateRight(acc2, acc2 & 0x1f) + ((y | acc2) ^ y & 0x194));
                    acc2 = z + ((acc ^ acc) + (seed + z) * 497);
                    acc32 = y ^ (Integer.bitCount(acc) ^ acc2 ^ (Integer.bitCount(y) ^ acc));
                    acc -= acc - acc + (acc32 + acc) * 399;
                }
            }
        }
        // Null input, an empty matrix or only null rows return the packing of the start registers.
        return (long) (Integer.rotateLeft(acc2, 24) + acc32 ^ acc) << 32 ^ acc2 & 0xffffffffL;
    }

    // Combines two ints with seed. a and b first meet through a ^ b, so swapping them changes only
    // the terms that use a alone.
    public int mixTwoInts(int a, int b) {
        int x = b ^ a ^ seed;
        int acc32 = Integer.reverse(x) ^ 0x33a50ff9;
        int t = x + ((866455545 + x) * 693 ^ 866455545 + a);
        int k = acc32 ^ 27144234 + acc32;
        int d = t - a - (k >> (k & 0x1f));
        int prod = d * a;
        // d * a equals d when d is 0 or a is 1, among other wrapped cases; in that case k is
        // adjusted instead of t.
        if (prod != d) {
            int m = k - d ^ prod ^ d;
            t = m & 0x2b5 ^ (m | a) ^ k - a;
        } else {
            k ^= d >> (a & 0x1f) ^ (t ^ d);
        }
        // Rotates t left by k's low five bits and then by 29 more, subtracts k and XORs the result
        // with t.
        return Integer.rotateLeft(Integer.rotateLeft(t, k & 0x1f), 29) - k ^ t;
    }

    // Mixes a pair of ints with seed. a also sets x to the constant shifted right by a's low five
    // bits; for example, a = 3 divides the constant by 8.
    public int mixIntPair(int a, int b) {
        int reverseBytes = Integer.reverseBytes(b ^ a ^ seed);
        int acc2 = 866455097;
        int acc32 = reverseBytes ^ 0x33a50e39;
        int x = 866455097 >>> (a & 0x1f);
        for (int i = 1; i > 0; i--) {
            acc2 ^= acc2 >>> (seed & 0x1f) ^ (x + x) * 251;
            acc32 = (acc32 + acc2) * 191 ^ acc2 >>> (x & 0x1f);
        }
        // x * a & 3 picks one of four updates; a selector of 3 takes the default branch.
        switch (x * a & 3) {
            case 0 -> acc2 += acc32 - acc32 + (Integer.lowestOneBit(acc32) ^ x);
            case 1 -> x = seed + acc32 + (acc2 >> (x & 0x1f));
            case 2 -> x += a * acc32 ^ (Integer.reverseBytes(seed) ^ acc2);
            default -> acc32 += acc2 >>> (x & 0x1f);
        }
        int shift = x & 0x1f;
        int y = acc32 >> shift;
        int z = Integer.rotateLeft(acc2, shift) ^ y;
        return z + (acc2 + z) * 143 ^ (Integer.rotateLeft(acc2, 10) ^ x);
    }

    // Hashes each element and insertion-sorts the hashes, so like the selection-sort variant it
    // returns sorted hashes rather than the inputs.
    public int[] sortInts(int[] values, boolean desc) {
        int acc = seed;
        int acc32 = Integer.reverseBytes(acc) ^ 0x33a50ec5;
        int k = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[k];
        for (int i = 0; i < k; i++) {
            int x = values[i];
            int t = acc32 ^ 0x33a50ec5;
            for (int r = 1; r >= 0; r--) {
                acc = acc + t ^ t - acc ^ (Integer.highestOneBit(r) ^ 0x33a50ec5) - (t + r);
            }
            Integer.lowestOneBit(t);
            // acc32 is rebuilt from seed and the current element only. acc carries over between
            // elements through the two-pass loop, which reads the previous acc32.
            acc32 = (seed + 866455237) * 923 - (x + 866455237) * 233;
            out[i] = Integer.rotateLeft(866455237, 27) + acc32 ^ acc;
        }
        for (int i2 = 1; i2 < k; i2++) {
            int key = out[i2];
            int j = i2 - 1;
            // Moves larger entries right, or smaller ones when desc is true. The strict comparison
            // stops at equal keys, so equal hashes keep their order. For example, {4, 1, 3}
            // ascending becomes {1, 4, 3} and then {1, 3, 4}.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Hashes up to 64 characters, read last to first, into one int, starting acc from x ^ seed.
    public int hashStringLoop(String s, int x) {
        int acc = x ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455450;
        int acc32 = reverseBytes ^ 0x33a50f9a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int y = acc2 - (acc >> (acc32 & 0x1f));
            int z = acc ^ ((acc | c) ^ acc & 0x15e) + Integer.rotateLeft(y, c & 0x1f);
            acc2 = y - (z - z);
            acc = z - (z + z);
            // Four self-updates of acc32 per character. Each uses acc and acc32's own low five
            // bits as a shift count, and none reads c directly.
            for (int i2 = 0; i2 < 4; i2++) {
                int s2 = acc32 & 0x1f;
                int w = acc32 - ((acc >> s2) - Integer.rotateRight(acc32, s2));
                acc32 = w - (w >>> (w & 0x1f));
            }
        }
        return Integer.rotateLeft(acc2, 12) + acc32 ^ acc;
    }

    // Splits the string into chunks while reading it backwards, so characters come back in reverse
    // order. For example, "abc" could come back as ["cb", "a"], and joining the list gives "cba".
    public List<String> chunkStringAlt(String s) {
        int acc = seed;
        int acc2 = 0x33a51006 ^ Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc2 = acc - acc2;
            acc += Integer.rotateLeft(acc, seed & 0x1f) + (acc2 ^ c);
            int x = acc2 - seed + ((acc2 | c) ^ acc2 & 0x23b);
            if ((seed + x) * 747 > acc2) {
                acc = Integer.rotateLeft(acc2, x & 0x1f);
            } else {
                x += (acc ^ acc) + (x + x);
            }
            int sel = acc2 + acc2 & 3;
            if (sel == 0) {
                acc2 += (x << (x & 0x1f)) + (x + acc2) * 993;
            } else if (sel == 1) {
                x -= (seed | acc2) ^ acc2 & 0x3c2 ^ x * acc;
            } else {
                acc2 = (acc2 << (acc & 0x1f)) - (acc2 + acc) * 773;
            }
            cur.append(c);
            // Masking with 4 tests a single bit, bit 2, and the chunk closes when that bit is
            // clear.
            int check = ((Integer.rotateLeft(x, 19) - acc2 ^ acc) & 4);
            if (check == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // Rewrites keys, not values: each key becomes pref, the original key and a hex tag, while each
    // value only passes through String.valueOf.
    public Map<String, String> prefixMapValues(Map<String, String> map, String pref) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866454959;
        int acc32 = bitCount ^ 0x33a50daf;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            acc32 ^= seed ^ acc2;
            acc2 += acc ^ acc32 ^ (Integer.bitCount(acc32) ^ acc);
            int t1 = Integer.rotateRight(acc2, acc2 & 0x1f);
            int t2 = (acc + seed) * 285;
            int t3 = (seed + acc) * 617;
            // Three successive updates acc32 ^= acc32 - t, with the t values taken from acc2 and
            // acc as they were before the loop.
            for (int t : new int[]{t1, t2, t3}) {
                acc32 ^= acc32 - t;
            }
            acc -= acc ^ acc2;
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(acc2, 29) - acc32 ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    // Mixes a single int. v enters both through seed ^ v and through its bit reversal, and one of
    // four updates, chosen by two bits of the reversed r1, adjusts r1 or ret1.
    public int mixIntTwo(int v) {
        int acc = seed ^ v;
        int acc32 = Integer.reverse(acc) ^ 0x33a50dc4;
        int x = acc - (Integer.reverse(v) ^ 0x33a50dc4);
        int y = acc32 + (866454980 + x);
        int r1 = x - (Integer.rotateLeft(y, seed & 0x1f) - (x ^ x));
        int ret1 = y - Integer.rotateLeft(y, 4);
        switch ((Integer.reverse(r1) ^ 0x33a50dc4) & 3) {
            case 0 -> r1 = (ret1 >> 4) + (ret1 << (seed & 0x1f));
            case 1 -> r1 -= ret1 ^ 0x33a50dc4;
            case 2 -> ret1 -= (Integer.reverse(866454980) ^ 0x33a50dc4) + (v + ret1);
            case 3 -> ret1 ^= (Integer.highestOneBit(seed) ^ 0x33a50dc4) + (r1 >>> (r1 & 0x1f));
            default -> ret1 *= r1;
        }
        // The result is (rotateLeft(866454980 - seed * ret1, 22) + ret1) ^ r1.
        return Integer.rotateLeft(866454980 - seed * ret1, 22) + ret1 ^ r1;
    }

    // Rewrites keys with a hex tag. Here each key's own hashCode steers a rotation and, in one
    // branch, acc32, so the tag depends on the key text as well as on the state built from earlier
    // entries.
    public Map<String, String> hashMapKeys(Map<String, String> map, String pref) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455448;
        int acc32 = reverseBytes ^ 0x33a50f98;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            // k cannot be null here, since String.valueOf has already turned a null key into
            // "null".
            int h = k.hashCode();
            int x = acc32 - (seed * acc - (acc32 + acc2) * 69);
            int y = x - (acc2 ^ x);
            int z = acc2 + acc2 * y;
            acc2 = z - (z + y) * 345;
            int shift = y & 0x1f;
            if (Integer.rotateRight(acc2, shift) > y) {
                acc = (seed | acc2) ^ acc2 & 0x8c;
            } else {
                y -= y >> shift ^ (Integer.bitCount(acc2) ^ acc2);
            }
            acc -= Integer.rotateRight(y, h & 0x1f) ^ acc * acc;
            // Holds when the rotation leaves acc unchanged, for example when acc is 0 or -1, or
            // when seed's low five bits are 0.
            if (Integer.rotateLeft(acc, seed & 0x1f) == acc) {
                acc2 -= (y ^ Integer.bitCount(seed)) - (acc2 >> (acc2 & 0x1f));
                acc32 = h * acc2;
            } else {
                acc32 = seed + acc2;
            }
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(acc2, 25) + acc32 ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    public int mixIntThree(int v) {
        int acc = seed ^ v;
        int r = Integer.reverse(acc) ^ 0x33a5107c;
        // & binds tighter than ^, so the 0x150 mask applies to acc before the XOR. Selector values
        // 2 and 3 both take the default branch.
        switch (((acc | r) ^ acc & 0x150) & 3) {
            case 0 -> r = acc - v;
            case 1 -> r += 866455676 << (acc & 0x1f);
            default -> acc = Integer.rotateLeft(r, acc & 0x1f) + (v + r);
        }
        int x = r + Integer.rotateLeft(acc, acc & 0x1f);
        int y = (acc << (seed & 0x1f)) - (x ^ acc);
        int z = acc ^ Integer.rotateRight(x, x & 0x1f);
        // The result is (rotateLeft(y, 29) - x) ^ z.
        return Integer.rotateLeft(y, 29) - x ^ z;
    }

    // Reads the string backwards like the alternate chunker, so chunks come back in reverse order.
    // The close test masks with 6, so a chunk ends only when bits 1 and 2 of the mix are both
    // zero.
    public List<String> splitStringByHash(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455089;
        int acc32 = reverseBytes ^ 0x33a50e31;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int x = acc ^ acc32 * acc + acc2 * acc2;
            // Takes one of two paths: rebuild acc2 from x and the character, or fold x into acc32.
            if ((Integer.highestOneBit(acc32) ^ acc2) != acc32) {
                acc2 = x * x + (acc32 - c);
            } else {
                acc32 += x >>> 1 ^ (acc2 + acc2) * 765;
            }
            acc32 += (acc2 + c) * 585 + (x ^ x);
            acc = x ^ Integer.rotateRight(x, c & 0x1f);
            cur.append(c);
            int check = ((Integer.rotateLeft(acc2, 7) + acc32 ^ acc) & 6);
            if (check == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // Uses the same scaling formula as the other double scalers with a rotation of 30. Its
    // register updates read only the registers and seed, so the factor at position i depends on
    // seed and i, not on the values.
    public double[] scaleDoublesThird(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455737;
        int acc32 = reverseBytes ^ 0x33a510b9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            acc32 += Integer.rotateLeft(acc, acc2 & 0x1f);
            for (int j = 2; j > 0; j--) {
                if (acc32 + seed >= 2) {
                    acc32 ^= acc2 * acc;
                } else {
                    acc2 ^= ((acc32 | acc32) ^ acc32 & 0x226) + (acc32 + acc) * 521;
                }
            }
            acc2 -= (acc32 + acc32) * 721 + (acc >> (seed & 0x1f));
            acc ^= (acc | acc2) ^ acc & 0x34b;
            // As in the other scalers, the factor is 1 to 128 divided by |acc32| + 1, and the cast
            // to double happens before Math.abs.
            out[i] = values[i] * (((Integer.rotateLeft(acc2, 30) - acc32 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc32) + 1.0);
        }
        return out;
    }

    // Splits left to right, closing a chunk whenever bit 1 of the final mix is clear.
    public List<String> splitCharsHashed(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455352;
        int acc32 = reverseBytes ^ 0x33a50f38;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            acc32 ^= Integer.rotateLeft(acc32, acc & 0x1f);
            // Two passes, j = 2 then 1, each adding acc2 ^ c to acc and updating acc2 with acc32
            // shifted by j.
            for (int j = 2; j > 0; j--) {
                acc += acc2 ^ c;
                acc2 -= acc * acc2 - (acc32 << (j & 0x1f));
            }
            for (int r = 0; r < 4; r++) {
                acc2 = acc2 + ((Integer.lowestOneBit(c) ^ acc2) - (Integer.reverse(acc32) ^ acc))
                        - (Integer.highestOneBit(acc32) ^ acc ^ (acc ^ acc32));
            }
            int x = acc2 ^ (acc32 + acc2) * 601;
            acc2 = x ^ (x >> (x & 0x1f)) - x * x;
            cur.append(c);
            int check = ((Integer.rotateLeft(acc2, 22) ^ acc ^ acc32) & 2);
            if (check == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // Splits left to right and returns an array, closing a chunk whenever bit 2 of the final mix
    // is clear.
    public String[] splitStringsHashed(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866454949;
        int acc32 = reverseBytes ^ 0x33a50da5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int x = acc2 - acc32 * acc32;
            int y = acc32 ^ (x & 0x20b ^ (seed | x));
            acc2 = Integer.rotateRight(y, c & 0x1f);
            int z = y - (y + acc) * 949;
            // Both passes compute acc from the same acc2 and z, so the second pass gives the same
            // value as the first.
            for (int t = 0; t < 2; t++) {
                acc = (acc2 + z) * 687 ^ (z ^ acc2);
            }
            acc32 = z - ((acc2 << (seed & 0x1f)) + (seed + acc) * 381);
            cur.append(c);
            int test = ((Integer.rotateLeft(acc2, 13) ^ acc ^ acc32) & 4);
            if (test == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // Folds a matrix into a long, reading each row right to left within its own 16-cell cap. For a
    // 20-cell row this means indices 15 down to 0.
    public long foldMatrixAlt(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int acc2 = 866455431;
        int acc32 = reverse ^ 0x33a50f87;
        int mat = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < mat; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int colLen = Math.min(row.length, 16);
                for (int j = 0; j < colLen; j++) {
                    int val = matrix[i][colLen - 1 - j];
                    int both = acc32 | acc;
                    // & binds tighter than ^, so this is ((acc32 & 0x1ce) ^ (acc32 | acc)) & 3, a
                    // selector from 0 to 3.
                    switch ((acc32 & 0x1ce ^ both) & 3) {
                        case 0 -> acc32 ^= acc2 >> (val & 0x1f);
                        case 1 -> acc += acc - acc32;
                        case 2 -> acc32 -= (acc32 + acc32) * 197 - (Integer.lowestOneBit(acc32) ^ acc);
                        case 3 -> acc2 -= acc & 0x17a ^ both;
                        default -> acc += Integer.reverse(acc2) ^ acc;
                    }
                    for (int z = 0; z < 4; z++) {
                        int t = acc2 - (acc2 * acc ^ (Integer.lowestOneBit(acc32) ^ acc32));
                        acc2 = t + (t - t);
                    }
                    int y = acc2 + (((acc | acc32) ^ acc & 0x111) - (acc2 + acc32));
                    int w = acc ^ acc32;
                    acc32 ^= w - w ^ (Integer.reverse(w) ^ w);
                    acc = w ^ y * w;
                    acc2 = y - Integer.rotateRight(acc32, y & 0x1f);
                }
            }
        }
        // Null input, an empty matrix or only null rows return the packing of the start registers.
        return (long) (Integer.rotateLeft(acc2, 7) - acc32 ^ acc) << 32 ^ acc2 & 0xffffffffL;
    }

    // Starts from the value a fresh IntHasher returns for v and mixes it with seed. The result
    // depends on that returned value as well as on seed.
    public int mixIntWithHelper(int v) {
        int hashed = new IntHasher().mixInt(v);
        int acc = seed ^ hashed;
        int bc = Integer.bitCount(acc) ^ 0x33a5108f;
        int m = 866455695 + ((acc | 0x33a5108f) ^ acc & 0x352);
        switch ((bc ^ acc) & 3) {
            case 0 -> acc += (seed | acc) ^ acc & 0x287;
            case 1 -> acc ^= m * m + (Integer.bitCount(m) ^ acc);
            case 2 -> m += (m + bc) * 693;
            default -> acc = bc >> (acc & 0x1f) ^ bc * bc;
        }
        int a = bc - ((Integer.highestOneBit(bc) ^ m) + (m + hashed));
        int d = a + (Integer.bitCount(hashed) ^ acc ^ m - a);
        // Three passes, each rotating d by its own low five bits and folding the result into m,
        // then folding m back into d.
        for (int i = 3; i > 0; i--) {
            int ra = Integer.rotateLeft(d, d & 0x1f);
            m = Integer.rotateLeft(m, seed & 0x1f) ^ ra;
            d ^= m - seed;
        }
        return Integer.rotateLeft(m, 10) - (d - (hashed + d)) ^ acc;
    }

    // Emits one long per element as a running XOR, so out[i] is out[i - 1] XOR the packed word for
    // element i.
    public long[] hashIntsToLongs(int[] values) {
        int acc = Integer.bitCount(seed) ^ 0x33a50fb6;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long accLong = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.highestOneBit(acc);
            int acc32 = Integer.highestOneBit(866455478) ^ acc;
            for (int t = 0; t < 2; t++) {
                // Both passes set acc from the constant rotated by v's low five bits. Here v
                // reaches the state only through those bits, so 33 and 1 rotate the constant
                // alike.
                acc = Integer.rotateLeft(866455478, v & 0x1f);
                acc32 -= (acc + acc32) * 869;
            }
            acc -= 866455478 - seed;
            int mix = acc32 - (Integer.bitCount(seed) ^ 0x33a50fb6);
            // The running word is XORed in place rather than added, with the same high/low packing
            // as the other long builders.
            accLong ^= (long) (Integer.rotateLeft(866455478, 16) + acc ^ mix) << 32 ^ 866455478 & 0xffffffffL;
            out[i] = accLong;
        }
        return out;
    }

    // Returns one int per element. acc and acc32 carry over between elements, and each element
    // enters through its reversed bytes, a shift and XORs.
    public int[] mixIntsAlt(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866455701;
        int acc32 = reverseBytes ^ 0x33a51095;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = acc32 & 0x1f;
            int t = acc - (acc32 >> shift);
            Integer.rotateRight(t, v & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc2 = (acc32 + t) * 825;
            }
            int x = t ^ (t << (t & 0x1f) ^ (Integer.reverseBytes(v) ^ acc2));
            int y = acc32 - (x << shift ^ ((x | seed) ^ x & 0x191));
            int z = y ^ (x >>> (acc2 & 0x1f) ^ (y ^ v));
            acc2 -= (acc2 | v) ^ acc2 & 0x16;
            acc = x - ((z ^ x) - (seed + x) * 665);
            acc32 = acc ^ v;
            // The output is (rotateLeft(acc2, 25) - acc32) ^ acc.
            out[i] = Integer.rotateLeft(acc2, 25) - acc32 ^ acc;
        }
        return out;
    }

    // Mixes a, b and seed into registers, then runs Euclid's algorithm on |a| and |b|, each offset
    // by 1 to 256 taken from the registers. The gcd is then XORed with a final register mix.
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int acc32 = Integer.bitCount(acc) ^ 0x33a50d41;
        Integer.lowestOneBit(acc * acc32 ^ acc32 >> (acc32 & 0x1f));
        int acc2 = acc32 + acc32;
        int r = 866454849 + ((acc2 + acc2) * 451 - Integer.rotateLeft(866454849, seed & 0x1f));
        switch (acc2 >>> (r & 0x1f) & 3) {
            case 0 -> acc32 += (r + acc2) * 699 + Integer.rotateLeft(r, acc2 & 0x1f);
            case 1 -> acc32 += seed;
            case 2 -> r += acc32 ^ a;
            default -> r = Integer.lowestOneBit(seed) ^ acc2;
        }
        int h = r - ((acc32 | acc32) ^ acc32 & 0x348);
        if ((h ^ seed) <= 1) {
            acc32 ^= (acc2 + a) * 613 + (seed + h) * 61;
        } else {
            h++;
            h *= 469;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 instead of
        // overflowing. The offset makes both operands at least 1, so the loop ends and x is at
        // least 1.
        long x = Math.abs((long) a) + (acc2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        long t;
        // Euclid's loop: for example, x = 14 and y = 21 go to (21, 14), then (14, 7), then (7, 0),
        // leaving the gcd 7 in x.
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the XOR with x, so a negative mix
        // sets all 32 upper bits of the result.
        return x ^ (acc2 ^ Integer.rotateLeft(h, 28) - acc32);
    }

    // Splits left to right, closing a chunk when the low three bits of the mix are all zero.
    public String[] splitHashedStrings(String s) {
        int acc = seed;
        int acc2 = Integer.reverse(acc) ^ 0x33a50f29;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = Integer.highestOneBit(acc2) ^ 0x33a50f29 ^ acc + c;
            int x = t - (t * t ^ (Integer.lowestOneBit(seed) ^ t));
            for (int j = 0; j < 1; j++) {
                if ((seed ^ x) >= 31) {
                    acc += 866454537;
                } else {
                    x = 866455337 - x + (Integer.bitCount(j) ^ x);
                }
            }
            acc2 = x ^ (acc >> (c & 0x1f)) + ((acc | acc) ^ acc & 0x239);
            cur.append(c);
            int check = ((Integer.rotateLeft(866455337, 13) + acc2 ^ acc) & 7);
            if (check == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // Folds the array in reverse order. On each step acc is rebuilt as acc2 + acc2 and acc32 is
    // rebuilt from the reversed folded element XOR acc2.
    public long foldLongsThird(long[] array) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int acc2 = 866454816;
        int acc32 = reverseBytes ^ 0x33a50d20;
        int count = (array == null) ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < count; i++) {
            long v = array[(count - 1) - i];
            int x = (int) (v ^ (v >>> 32));
            int w = acc + (acc + acc32) * 811;
            // Four passes, each either folding w into acc32 or scaling w by seed, depending on a
            // wrapped equality test.
            for (int t = 0; t < 4; t++) {
                if ((acc32 + seed) * 37 == acc32) {
                    acc32 -= Integer.reverseBytes(seed) ^ w ^ acc2 * w;
                } else {
                    w -= seed * w;
                }
            }
            acc = acc2 + acc2;
            acc32 = Integer.reverse(x) ^ acc2;
            acc2 -= acc * acc32 - (acc ^ acc);
        }
        return (long) (Integer.rotateLeft(acc2, 30) + acc32 ^ acc) << 32 ^ acc2 & 0xffffffffL;
    }

    // Hashes the elements and then selection-sorts the hashes, like the first sorting variant but
    // with a different per-element mix.
    public int[] sortIntsAlt(int[] values, boolean desc) {
        int acc = seed;
        int acc2 = Integer.reverseBytes(acc) ^ 0x33a51030;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t1 = 271581184;
            int t2 = acc * seed;
            int t3 = acc2 - seed;
            // Applies acc2 += t ^ acc2 three times. t2 and t3 are fixed from acc and acc2 before
            // the loop, so the updates to acc2 do not change them.
            for (int t : new int[]{t1, t2, t3}) {
                acc2 += t ^ acc2;
            }
            int x = acc - (-18478848 + (acc - v));
            int y = (v ^ 0x33a51030) + (acc2 ^ x);
            acc2 = y - (x - x + (y - y));
            acc = x - Integer.rotateRight(acc2, 16);
            out[i] = Integer.rotateLeft(866455600, 23) ^ acc ^ acc2;
        }
        for (int i = 0; i < count; i++) {
            int idx = i;
            for (int j = i + 1; j < count; j++) {
                if ((desc ? (out[j] > out[idx]) : (out[j] < out[idx]))) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    // A ten-bucket counter reading characters left to right; each character adds 1 to 4 to one
    // bucket.
    public int[] bucketCountsChars(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455431;
        int acc32 = bitCount ^ 0x33a50f87;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int both = acc2 | acc;
            int x = acc32 - (acc2 & 0x149 ^ both) ^ (acc + acc2) * 985 - (acc + seed) * 33;
            acc32 = x - (c * acc2 - ((x | x) ^ x & 0xd8));
            acc2 ^= acc & 0x294 ^ both;
            acc *= acc2;
            switch ((acc32 + seed) * 139 & 3) {
                case 0 -> acc2 += seed * acc2 - (acc32 + acc) * 471;
                case 1 -> acc32 = ((acc2 | acc) ^ acc2 & 0xc7) - (acc32 ^ acc2);
                default -> acc2 -= acc2;
            }
            // Clearing the sign bit keeps the index in 0..9. For example, a mix of -7 becomes
            // 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc2, 2) - acc32 ^ acc) & Integer.MAX_VALUE) % 10;
            buckets[bucket] += (acc32 & 3) + 1;
        }
        return buckets;
    }

    // Folds a matrix row by row, left to right, into a long. val enters through shift counts,
    // through a bit count in one branch and through val * acc2.
    public long foldMatrixBeta(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455638;
        int acc32 = bitCount ^ 0x33a51056;
        int mat = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < mat; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int colLen = Math.min(row.length, 16);
                for (int j = 0; j < colLen; j++) {
                    int val = matrix[i][j];
                    acc32 ^= (acc32 ^ acc) + (acc2 ^ acc2);
                    int u = acc + (acc * acc32 - (acc32 + acc2));
                    int w;
                    if (acc2 - acc32 == 24) {
                        acc32 ^= (seed + acc32) * 89 ^ acc32 * seed;
                        w = u ^ (Integer.bitCount(val) ^ acc2 ^ Integer.rotateRight(acc32, u & 0x1f));
                    } else {
                        w = u - (Integer.rotateLeft(u, acc2 & 0x1f) - (u >> (val & 0x1f)));
                    }
                    acc2 += acc32 + w ^ (w ^ w);
                    // Groups as w ^ ((acc2 >>> (val & 0x1f)) + val * acc2).
                    acc = w ^ (acc2 >>> (val & 0x1f)) + val * acc2;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc2, 26) ^ acc ^ acc32) << 32 ^ acc2 & 0xffffffffL;
    }

    // Mixes one int through a rotation-based branch and a four-pass loop, and returns acc ^
    // (rotateLeft(x, 14) - y).
    public int mixIntFour(int v) {
        int acc = seed ^ v;
        int acc32 = Integer.bitCount(acc) ^ 0x33a50e2d;
        int shift = acc & 0x1f;
        int acc2 = 866455085 - Integer.rotateLeft(866455085, shift);
        int r;
        // A signed comparison of acc rotated by its own low five bits against acc32.
        if (Integer.rotateLeft(acc, shift) >= acc32) {
            acc2 ^= Integer.rotateRight(acc32, v & 0x1f);
            r = acc32 + ((acc2 | acc2) ^ acc2 & 0x21c);
        } else {
            r = acc32 ^ (Integer.highestOneBit(acc32) ^ acc2 ^ acc2 - acc);
        }
        int x = acc2 - (acc2 << (acc2 & 0x1f));
        int y = acc ^ r ^ seed * r ^ r;
        for (int i = 0; i < 4; i++) {
            if (x >> (i & 0x1f) <= x) {
                x += x ^ x ^ y + x;
            } else {
                y ^= x - acc - (y - seed);
            }
        }
        return acc ^ Integer.rotateLeft(x, 14) - y;
    }

    // Folds a matrix, reading each row right to left, with a three-pass inner loop per cell.
    public long foldMatrixGamma(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 866455382;
        int acc32 = bitCount ^ 0x33a50f56;
        int mat = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < mat; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int colLen = Math.min(row.length, 16);
                for (int j = 0; j < colLen; j++) {
                    int val = matrix[i][colLen - 1 - j];
                    int t = acc2 - (acc32 - acc2 ^ acc >>> (acc & 0x1f));
                    int u = acc32 - acc32 * acc32;
                    for (int z = 3; z > 0; z--) {
                        if ((Integer.reverse(t) ^ t) >= z) {
                            u ^= t - acc + (t >>> (seed & 0x1f));
                        } else {
                            t += (t | u) ^ t & 0x250;
                        }
                    }
                    // acc + u <= u is a signed, wrapping test; when the sum does not overflow it
                    // amounts to acc <= 0.
                    if (acc + u <= u) {
                        acc += acc >> (u & 0x1f);
                        acc2 = t ^ (u >> (acc & 0x1f)) - (t - val);
                    } else {
                        acc2 = t - (Integer.reverseBytes(val) ^ acc);
                    }
                    acc32 = u - (u * acc2 ^ (acc2 + acc2) * 259);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc2, 12) - acc32 ^ acc) << 32 ^ acc2 & 0xffffffffL;
    }

    // Builds registers from a ^ b ^ seed, then runs the same Euclid step as the first gcd mixer on
    // offset absolute values.
    public long gcdMixLong(int a, int b) {
        int acc2 = (Integer.reverseBytes(a ^ b ^ seed) ^ 0x33a50f2d)
                + ((seed ^ 0x33a50f2d) - Integer.rotateRight(866455341, a & 0x1f));
        int doubled = acc2 + acc2;
        int base = doubled * 217 - 2129153513;
        int step = 866455341 + (doubled * 799 - Integer.rotateRight(866455341, seed & 0x1f));
        int acc = base + Integer.rotateRight(base, seed & 0x1f);
        int acc32 = step - seed * acc2;
        for (int t = 0; t < 3; t++) {
            // acc32 and acc2 stay fixed inside the loop, so the three passes subtract 3 * acc32 *
            // acc2 with wraparound.
            acc -= acc32 * acc2;
        }
        // As in the first gcd mixer, widening before Math.abs and adding 1 to 256 keep both
        // operands positive.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc32 & 0xff) + 1L;
        long t;
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        return x ^ (acc ^ Integer.rotateLeft(acc32, 14) + acc2);
    }

    // Mixes a, b and seed, then runs Euclid's loop on offset absolute values and XORs the gcd with
    // a register mix.
    public long gcdMixAlt(int a, int b) {
        int acc = a ^ b ^ seed;
        int acc32 = Integer.reverse(acc) ^ 0x33a50ebc;
        int acc2 = 866455228 - (Integer.rotateLeft(acc32, seed & 0x1f) ^ (acc + 866455228) * 275);
        for (int i = 3; i > 0; i--) {
            // Each pass makes a signed, wrapping comparison of seed * acc32 with acc32 to decide
            // which amount to subtract from acc32.
            acc32 -= seed * acc32 < acc32 ? acc2 + acc2 ^ (Integer.reverse(acc) ^ acc2) : Integer.rotateRight(acc, acc2 & 0x1f);
        }
        int h = acc2 >>> (acc32 & 0x1f) ^ (seed ^ acc);
        int z = acc32 + (Integer.reverseBytes(a) ^ acc32);
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        long t;
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended to long before the XOR with the gcd.
        return x ^ (acc ^ Integer.rotateLeft(h, 22) - z);
    }

    // Groups hashed elements into at most 11 buckets keyed 0 to 10.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int acc2 = 866455139;
        int acc32 = reverse ^ 0x33a50e63;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int x = acc2 ^ (Integer.reverse(acc2) ^ acc ^ (seed ^ acc32));
            int y = acc32 + (acc32 >> (acc32 & 0x1f) ^ acc32 + acc32);
            int shift = v & 0x1f;
            acc2 = x - (acc << shift ^ (x ^ acc));
            for (int j = 2; j > 0; j--) {
                int step = y - acc2;
                if (step >= acc2) {
                    step = (acc2 ^ y) + acc * v;
                }
                y += step;
            }
            int z = y ^ (acc2 >> shift ^ (y ^ y));
            acc32 = z - (Integer.highestOneBit(acc2) ^ z);
            // Masking clears the sign bit, so the index is 0 to 10. For example, a mix of -7
            // becomes 2147483641, which gives 6.
            int idx = ((Integer.rotateLeft(acc2, 25) - acc32 ^ acc) & Integer.MAX_VALUE) % 11;
            // Stores v ^ acc32, not v itself. computeIfAbsent creates a bucket's list on first
            // use, so only buckets in use appear, in order of first use, and each list keeps input
            // order.
            b.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ acc32);
        }
        return b;
    }
}
