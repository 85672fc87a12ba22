/*
 * Scrambles, buckets, splits, counts, sorts or folds bounded inputs (bytes, ints, longs, doubles,
 * strings, grids and string maps) into deterministic outputs that depend on the public seed. Each
 * method works alone: it seeds local h, acc and salt words from the seed and fixed constants,
 * walks a capped prefix of its input (32 elements, 64 characters or 16 by 16 cells) updating those
 * words per element, and mostly derives each output from a rotate, add and xor of them. No method
 * assigns a field, so a result depends only on its arguments and the seed at call time, and calls
 * may come in any order. Null arrays, strings, maps and grid rows are handled as empty.
 */
package app.hash137;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are capped to small lengths.
 */
public final class ChecksumMixer {
    /**
     * Read afresh by every method on each call, so assigning a new value changes all later
     * results; with the default, separate instances give identical outputs for identical inputs.
     */
    public int seed = 113514;
    public final long constant;

    /**
     * Assigns the final field once; seed keeps its initializer value, so a fresh instance always
     * starts from the same seed.
     */
    public ChecksumMixer() {
        constant = 320746484L;
    }

    /**
     * Scrambles up to 32 bytes with a keystream derived from the key and seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // k starts as key xor seed and is then rewritten per byte from val, step and the seed, so
        // the keystream depends only on key, seed and position.
        int k = key ^ this.seed;
        Integer.reverseBytes(k);
        // A longer array yields a 32-byte result and null yields an empty one.
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        int val = 320746685;
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int step = (k + k) * 311;
            // Precedence makes this (k + step) & 3; value 0 and 1 each have a branch and values 2
            // and 3 share the last.
            int branch = k + step & 3;
            if (branch == 0) {
                val += this.seed * step;
            } else if (branch == 1) {
                k ^= Integer.rotateRight(val, step & 0x1f) + (this.seed + val) * 201;
            } else {
                step -= val ^ k;
            }
            int folded = k ^ Integer.bitCount(k);
            k = val - this.seed - (folded ^ step);
            // Additive binds tighter than xor, so this is b ^ k ^ (rotl(val, 2) - step); none of
            // k, val or step reads the data, so each byte is xored with a data-independent
            // keystream and calling mixBytes again with the same key and seed restores the input.
            out[idx] = (byte) (b ^ k ^ Integer.rotateLeft(val, 2) - step);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent boundaries.
     */
    public List<String> chunkString(String s) {
        int h = this.seed;
        int acc = 0x131e3583 ^ Integer.bitCount(h);
        String src = s == null ? "" : s;
        // Only the first 64 characters are considered; null becomes the empty string and yields an
        // empty list.
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The index len - 1 - i walks from position len - 1 down to 0, so the first chunk
            // begins with the 64th character, or the last one for shorter strings.
            char c = src.charAt(len - 1 - i);
            int seedValue = this.seed;
            int shifted = h >>> (seedValue & 0x1f);
            int base = shifted + ((acc + shifted) * 619 + ((shifted | h) ^ shifted & 0x3c1));
            int next;
            // Precedence gives ((seedValue | acc) ^ (acc & 0x3e2)) > acc, a signed comparison.
            if (((seedValue | acc) ^ acc & 0x3e2) > acc) {
                int sc = acc & 0x1f;
                // reverseBytes widens the char to int and moves its two bytes to the top of the
                // word.
                h ^= Integer.rotateLeft(acc, sc) - (Integer.reverseBytes(c) ^ acc);
                next = base + (acc * h + (base << sc));
            } else {
                next = base + (base - base + (Integer.lowestOneBit(acc) ^ acc));
            }
            h += acc - h - h * c;
            // Arithmetic shift by the seed's low five bits; with the default seed 113514 that is
            // 113514 & 31 = 10.
            acc = next >> (this.seed & 0x1f);
            cur.append(c);
            // The character is appended before the test, so no chunk is empty and joining the
            // chunks gives the reversed prefix; a boundary falls where the low two bits of the
            // mixed word are zero.
            if (((Integer.rotateLeft(next, 30) ^ h ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes characters that did not end on a boundary.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Scales up to 32 values by factors derived from the seed.
     */
    public double[] scaleDoubles(double[] in) {
        int h = this.seed;
        Integer.reverse(h);
        // At most 32 values are scaled; null gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int acc = 320746637;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int low = Integer.lowestOneBit(this.seed) ^ h;
            int mixed = acc ^ ((h | acc) ^ h & 0x3b2);
            int rounds = 2;
            // rounds-- > 0 runs the body twice, with rounds equal to 1 and then 0 inside it.
            while (rounds-- > 0) {
                // For rounds 0 this is mixed <= 0; for rounds 1 it is also mixed <= 0, except that
                // Integer.MAX_VALUE wraps to a negative sum and takes this branch too.
                if (mixed + rounds <= rounds) {
                    h += (this.seed + h) * 651;
                } else {
                    mixed += (h + low) * 903;
                }
            }
            acc = mixed + ((mixed | mixed) ^ mixed & 0x166);
            h = (this.seed + acc) * 887;
            // The factor is (m + 1) / (|low| + 1) with m the masked 7-bit value, so the numerator
            // runs 1 to 128; casting low to double before Math.abs keeps Integer.MIN_VALUE
            // positive and the divisor at least 1. Example: m = 5, low = 3 gives in[i] * 6 / 4,
            // i.e. 1.5 times the input. Zero stays zero, and NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 10) - low ^ h) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 values by factors derived from the seed and the values' bits.
     */
    public double[] shiftDoubles(double[] in) {
        int h = this.seed;
        int acc = Integer.reverseBytes(h) ^ 0x131e3644;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern; for values such as
            // 1.0, 0.0 or -2.0 those bits are all zero.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // h ^ h is 0, so zero and doubled start at 0 for each element whatever h holds.
            int zero = h ^ h;
            int doubled = zero + zero;
            // With doubled at 0 the shift term is 0, so acc is just xored with a fixed word.
            acc = (doubled >>> (this.seed & 0x1f)) + (acc ^ Integer.reverseBytes(320747076));
            // Since doubled is 0 this tests bits == 0: values whose low word is zero, like 1.0,
            // take the first branch, while others fold their bit-reversed low word into acc.
            if (320747076 * doubled == bits) {
                int adjusted = doubled - Integer.rotateRight(320747076, this.seed & 0x1f);
                doubled = adjusted ^ ((320747076 + adjusted) * 881 ^ (adjusted ^ acc));
            } else {
                acc += Integer.reverse(bits) ^ doubled;
            }
            // Precedence gives doubled - ((acc >>> 4) ^ (doubled + 320747076)).
            h = doubled - (acc >>> 4 ^ doubled + 320747076);
            // Same factor shape as scaleDoubles but divided by |acc| + 1, so a large acc shrinks
            // the value toward zero.
            out[i] = in[i] * (((Integer.rotateLeft(320747076, 1) - acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Distributes masked values, read backwards, into 7 buckets in insertion order.
     */
    public Map<Integer, List<Integer>> bucketIntsSeven(int[] in) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320746551;
        int salt = reversed ^ 0x131e3437;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Values are taken from index len - 1 down to 0.
            int v = in[len - 1 - i];
            // These rounds do not read v; the value reaches the state only through h two lines
            // below, so earlier values steer the rounds of later ones.
            for (int round = 0; round < 3; round++) {
                salt = (salt + acc) * 299 - (h - salt);
                acc ^= acc * round + (acc - h);
            }
            salt += salt ^ h;
            // Rotates acc by its own low five bits before adding it back.
            int folded = acc + Integer.rotateLeft(acc, acc & 0x1f);
            h += folded + v - (salt - v);
            Integer.rotateRight(salt, folded & 0x1f);
            for (int round = 0; round < 3; round++) {
                folded ^= Integer.reverseBytes(folded) ^ salt;
            }
            acc = ((folded ^ (h ^ v)) + v) * 347;
            // Masking with 0x7fffffff clears the sign bit so % 7 lands in 0..6; for example a word
            // of -1 becomes 2147483647, which is 1 mod 7.
            int idx = ((Integer.rotateLeft(acc, 21) - salt ^ h) & 0x7fffffff) % 7;
            // Buckets are created on first use, so only indices that were hit appear, and
            // LinkedHashMap keeps them in order of first hit rather than numeric order; an empty
            // input gives an empty map.
            List<Integer> arr = buckets.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(idx, arr);
            }
            // The stored entry is v xored with the salt of this step, not v itself.
            arr.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Distributes masked values into 3 buckets in insertion order.
     */
    public Map<Integer, List<Integer>> bucketIntsThree(int[] in) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320747372;
        int salt = reversed ^ 0x131e376c;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int diff = h - v;
            int sum = acc + diff;
            // sum - (sum - salt) equals salt in wrapping arithmetic, so acc is set to salt here.
            acc = sum - (sum - salt);
            int rounds = 3;
            while (rounds-- > 0) {
                // acc << (acc & 31) is compared with rounds, which is 2, 1 and then 0 inside the
                // body.
                if (acc << (acc & 0x1f) != rounds) {
                    acc = (acc >> (h & 0x1f)) + (salt + acc);
                } else {
                    acc ^= (acc ^ h) - ((acc | salt) ^ acc & 0x161);
                }
            }
            for (int round = 0; round < 2; round++) {
                int zero = h ^ h;
                // zero is 0, so each pass computes 0 ^ (0 - salt), leaving acc equal to -salt.
                acc = zero * round ^ zero - salt;
            }
            int mixed = h ^ (diff ^ Integer.rotateRight(acc, acc & 0x1f));
            int combined = mixed + v;
            // combined * 495 + combined * 161 is combined * 656 in wrapping arithmetic.
            h = mixed + (combined * 495 + combined * 161);
            // The sign-clearing mask keeps % 3 in 0..2; 2147483647 is 1 mod 3.
            int idx = ((Integer.rotateLeft(acc, 11) - salt ^ h) & 0x7fffffff) % 3;
            List<Integer> arr = buckets.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(idx, arr);
            }
            arr.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Stirs a scalar through rotations keyed by the seed.
     */
    public int mixInt(int x) {
        int keyed = this.seed ^ x;
        int bits = Integer.bitCount(keyed) ^ 0x131e340e;
        // Wrapping arithmetic reduces this to rotl(keyed, 14) - seed.
        int base = 320746510 - (this.seed + 320746510 - Integer.rotateLeft(keyed, 14));
        int acc = base + keyed - (base ^ bits);
        int salt = bits ^ (Integer.lowestOneBit(keyed) ^ bits) + ((x | keyed) ^ keyed & 0x1de);
        // keyed - keyed is 0, so result starts as keyed - rotl(keyed, salt & 31).
        int result = keyed - (Integer.rotateLeft(keyed, salt & 0x1f) - (keyed - keyed));
        int rounds = 2;
        // Two passes, with rounds equal to 1 and then 0 in the body.
        while (rounds-- > 0) {
            acc -= acc ^ salt;
            // Precedence gives (result >> (result & 31)) ^ (salt - rounds).
            result = result >> (result & 0x1f) ^ salt - rounds;
        }
        // Computes (rotl(acc, 27) - salt) and xors it onto result.
        return result ^ Integer.rotateLeft(acc, 27) - salt;
    }

    /**
     * Maps each of the first 64 characters to a printable character (32..95).
     */
    public String hashChars(String s) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320746885;
        int salt = reversed ^ 0x131e3585;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int seedValue = this.seed;
            int step = acc + (h - seedValue - (salt >> (seedValue & 0x1f)));
            // Precedence gives h -= (step + h) ^ ((h + salt) * 835).
            h -= step + h ^ (h + salt) * 835;
            int shift = h & 0x1f;
            acc = step - (Integer.rotateLeft(step, shift) - ((salt | step) ^ salt & 0x36f));
            // sw is fixed by salt and seed; salt changes only in the sw == 1 branch, so once sw is
            // 0, 2 or 3 the same branch repeats for the rest of the string.
            int sw = Integer.rotateLeft(salt, this.seed & 0x1f) & 3;
            if (sw == 0) {
                int seedCopy = this.seed;
                h = seedCopy + salt ^ ((acc | seedCopy) ^ acc & 0x3a6);
            } else if (sw == 1) {
                salt = Integer.rotateRight(acc, c & 0x1f);
            } else if (sw == 2) {
                h -= ((c | h) ^ h & 0x327) - Integer.rotateLeft(salt, salt & 0x1f);
            } else if (sw == 3) {
                h -= Integer.bitCount(acc) ^ salt;
            } else {
                salt = h >>> shift;
            }
            // Six bits plus 32 select the output character; for example a masked value of 33 gives
            // 'A' (65). The output has one character per processed input character.
            out.append((char) (((Integer.rotateLeft(acc, 13) - salt ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Replaces up to 32 values with seed-dependent mixes.
     */
    public int[] mixIntArray(int[] in) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 320746641;
        int salt = bits ^ 0x131e3491;
        // Output length is the capped input length.
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // Picks the update from bits of acc rotated by h; the & 3 keeps sw in 0..3.
            int sw = Integer.rotateLeft(acc, h & 0x1f) & 3;
            if (sw == 0) {
                acc -= salt + h;
            } else if (sw == 1) {
                salt -= (salt << (salt & 0x1f)) + (this.seed + h) * 81;
            } else if (sw == 2) {
                salt -= Integer.rotateLeft(h, acc & 0x1f);
            } else if (sw == 3) {
                h -= Integer.reverseBytes(h) ^ acc ^ (h ^ acc);
            } else {
                h ^= (salt + acc) * 895 - (this.seed ^ acc);
            }
            int folded = acc ^ Integer.rotateRight(salt, h & 0x1f);
            // folded * folded squares in 32-bit arithmetic and wraps on overflow.
            acc = folded - ((folded + folded) * 551 - folded * folded);
            int rounds = 1;
            while (rounds-- > 0) {
                // v enters the state only here, when h + salt <= acc; otherwise the element
                // changes only its own output.
                if (h + salt <= acc) {
                    h = (salt + v) * 483;
                } else {
                    salt ^= Integer.rotateRight(h, salt & 0x1f);
                }
            }
            // salt is rebuilt from acc for each element.
            salt = (acc + acc) * 291;
            out[i] = Integer.rotateLeft(acc, 26) ^ h ^ salt;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent boundaries.
     */
    public List<String> splitWords(String s) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320746725;
        int salt = reversed ^ 0x131e34e5;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            // salt ^= acc ^ salt leaves salt equal to acc.
            salt ^= acc ^ salt;
            int rotated = Integer.rotateRight(salt, h & 0x1f) ^ salt + salt;
            int seedValue = this.seed;
            int step = rotated - (h + seedValue - (salt - seedValue));
            // Precedence gives h ^= (h | salt) ^ (h & 0x306).
            h ^= (h | salt) ^ h & 0x306;
            acc = step + Integer.rotateRight(h, step & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                // salt + salt is even, so when rounds is 1 the first branch runs; rounds is 2, 1,
                // then 0.
                if (salt + salt != rounds) {
                    // h -= h * c is h * (1 - c) in wrapping arithmetic; c = 1 sets h to 0 and c =
                    // 0 leaves it unchanged.
                    h -= h * c;
                } else {
                    salt ^= (salt | salt) ^ salt & 0x2e0;
                }
            }
            cur.append(c);
            // A single bit, bit 1 of the mixed word, decides each boundary; the character is
            // already appended, so chunks are never empty.
            if (((Integer.rotateLeft(acc, 28) ^ h ^ salt) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Maps each of the first 64 characters, read backwards, to a printable character (32..95).
     */
    public String digestChars(String s) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 320746931;
        int salt = bits ^ 0x131e35b3;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int outer = 2;
            // Two passes; shift is recomputed from h each pass, though h does not change inside
            // the loop.
            while (outer-- > 0) {
                int shift = h & 0x1f;
                salt += Integer.rotateLeft(salt, shift);
                // Precedence gives acc += (salt << shift) ^ (acc + acc).
                acc += salt << shift ^ acc + acc;
            }
            // highestOneBit keeps only the top set bit of c; for 'A' (65) that is 64, and for c =
            // 0 it is 0.
            int step = (acc ^ salt + salt) - (Integer.highestOneBit(c) ^ salt);
            int folded = salt - (salt << (h & 0x1f) ^ Integer.rotateLeft(salt, salt & 0x1f));
            int charShift = c & 0x1f;
            acc = step - (Integer.rotateLeft(folded, charShift) ^ h - this.seed);
            salt = folded + (h - folded - Integer.rotateLeft(acc, charShift));
            int accShift = acc & 0x1f;
            // Precedence gives (h << accShift) & 3; a shift of 2 or more clears both low bits,
            // making sw 0, and a shift of 1 yields only 0 or 2.
            int sw = h << accShift & 3;
            if (sw == 0) {
                salt -= acc - salt;
            } else if (sw == 1) {
                acc += h + h;
            } else if (sw == 2) {
                salt = salt * acc ^ salt << accShift;
            } else if (sw == 3) {
                salt = (this.seed + acc) * 81;
            } else {
                h += salt * acc + (this.seed ^ h);
            }
            // Same 32..95 mapping as hashChars, built from acc rotated by 10 plus salt, xored with
            // h.
            out.append((char) (((Integer.rotateLeft(acc, 10) + salt ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Runs Euclid's algorithm on offset absolute values of both arguments and masks the result.
     */
    public long gcdLong(int a, int b) {
        int keyed = a ^ b ^ this.seed;
        int salt = Integer.reverse(keyed) ^ 0x131e36ae;
        int base = 320747182 - (keyed + a) * 553;
        // base - base is 0, so masked equals base.
        int masked = base ^ base - base;
        // Precedence gives ((masked | salt) ^ (masked & 0xaa)) != masked.
        if (((masked | salt) ^ masked & 0xaa) != masked) {
            salt ^= keyed * keyed - (masked - (Integer.rotateRight(keyed, a & 0x1f) ^ (masked + keyed) * 161) + salt);
        }
        // salt | salt is salt, so mask = salt ^ (salt & 0x21d), i.e. salt with bits 0x21d cleared.
        int mask = (salt | salt) ^ salt & 0x21d;
        int mix = keyed ^ (this.seed ^ mask);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648; adding a low
        // byte plus 1 makes both operands at least 1, so % never sees a zero divisor and the loop
        // ends.
        long left = Math.abs((long) a) + (mix & 0xff) + 1L;
        long right = Math.abs((long) b) + (mask & 0xff) + 1L;
        // Euclid with a swap: left 12, right 8 becomes (8, 4), then (4, 0), and on the next pass
        // left is 0 so previous, 4, is returned after masking.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask is sign-extended before the xor, so a negative mask flips all upper
                // 32 bits of the gcd.
                return previous ^ (mix ^ Integer.rotateLeft(mask, 30) ^ salt);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters into chunks at seed-dependent boundaries.
     */
    public List<String> splitQuads(String s) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320747053;
        int salt = reversed ^ 0x131e362d;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh four-entry array of rotation amounts per character.
            int[] shifts = new int[4];
            char c = src.charAt(i);
            salt = Integer.rotateRight(salt, this.seed & 0x1f);
            // salt ^ salt is 0, so the first rotation is by zero and doubles salt.
            shifts[0] = salt ^ salt;
            // Precedence gives (h | c) ^ (h & 0x18e).
            shifts[1] = (h | c) ^ h & 0x18e;
            shifts[2] = h * acc;
            shifts[3] = acc >> (salt & 0x1f);
            for (int k = 0; k < 4; k++) {
                salt += Integer.rotateLeft(salt, shifts[k] & 0x1f);
            }
            int rounds = 3;
            do {
                // do-while runs three times; the ternary compares h rotated by the seed's low five
                // bits with h, as signed ints.
                h += Integer.rotateLeft(h, this.seed & 0x1f) > h ? (acc + h) * 339 : ((acc | acc) ^ acc & 0xdf) - (salt + acc) * 573;
            } while (--rounds > 0);
            int step = acc - (h * salt - Integer.rotateLeft(acc, acc & 0x1f));
            int folded = (salt >>> (step & 0x1f)) - step * h;
            h = (salt + salt) * 249;
            acc = (Integer.reverse(salt) ^ salt) - (Integer.highestOneBit(folded) ^ salt);
            cur.append(c);
            // A boundary falls where bit 2 of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 17) - salt ^ h) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Mixes up to 32 values, then selection-sorts them (largest first when {@code descending}).
     */
    public int[] sortIntsSelection(int[] in, boolean descending) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320746907;
        int salt = reversed ^ 0x131e359b;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // acc ^ acc is 0, so acc becomes -rotr(h, h & 31) and its old value is dropped.
            acc = (acc ^ acc) - Integer.rotateRight(h, h & 0x1f);
            int sum = salt + (h ^ salt);
            int folded = sum + ((Integer.bitCount(acc) ^ sum) + Integer.rotateLeft(acc, this.seed & 0x1f));
            salt = (folded + folded) * 451;
            int rounds = 3;
            do {
                // v enters only as the shift amount v & 31, so 1 and 33 at the same position after
                // the same earlier inputs produce the same mixed value.
                h = this.seed * salt - (acc << (v & 0x1f));
                salt += (acc | acc) ^ acc & 0x76 ^ (Integer.lowestOneBit(acc) ^ acc);
            } while (--rounds > 0);
            // The sort below orders these mixed values, not the inputs.
            out[i] = Integer.rotateLeft(acc, 29) - salt ^ h;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Finds the extreme of the unsorted tail and swaps it into slot i; strict comparison
            // keeps the first of equal candidates, and best == i swaps a slot with itself.
            int best = i;
            int j = i + 1;
            while (j < out.length) {
                // Signed int comparison: descending picks the largest remaining value, ascending
                // the smallest.
                boolean cond = descending ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Distributes masked values, read backwards, into 7 buckets in insertion order.
     */
    public Map<Integer, List<Integer>> bucketIntsEight(int[] in) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320746519;
        int salt = reversed ^ 0x131e3417;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[len - 1 - i];
            // Precedence gives h ^ (reverseBytes(v) ^ salt ^ (salt * salt)).
            int mixed = h ^ (Integer.reverseBytes(v) ^ salt ^ salt * salt);
            // acc shifted left by v's low five bits.
            int shifted = acc << (v & 0x1f);
            salt ^= shifted - (acc + salt) * 189;
            // (salt & 0x2c2) ^ salt is salt with bits 0x2c2 cleared.
            h = mixed + shifted - (salt & 0x2c2 ^ salt);
            int rounds = 1;
            while (rounds-- > 0) {
                acc += (h + h) * 205 + (this.seed + salt) * 599;
                salt ^= (salt + acc) * 171;
            }
            // Sign-clearing mask and % 7 give indices 0..6, kept in order of first hit.
            int idx = ((Integer.rotateLeft(acc, 11) + salt ^ h) & 0x7fffffff) % 7;
            List<Integer> arr = buckets.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(idx, arr);
            }
            arr.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Folds up to 32 values, read backwards, into one 64-bit value.
     */
    public long foldLongs(long[] in) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320747150;
        int salt = reversed ^ 0x131e368e;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long y = in[len - 1 - i];
            // Xors the high half into the low half; for example 0x0000000100000002 folds to 2 ^ 1
            // = 3.
            int word = (int) (y ^ y >>> 32);
            int step = salt ^ (h + acc) * 283 + salt * h;
            h ^= (acc << (h & 0x1f)) + acc * word;
            // acc -= step + acc leaves acc equal to -step.
            acc -= step + acc;
            if ((h + acc) * 307 != word) {
                // step - step is 0, so acc becomes bitCount(seed) ^ step; the default seed 113514
                // has 11 set bits.
                acc = step - step + (Integer.bitCount(this.seed) ^ step);
                salt = step + ((this.seed + step) * 263 + (step - word));
            } else {
                salt = step >> (word & 0x1f);
            }
        }
        // Shifts bind tighter than &, and & tighter than ^, so the mixed int fills the high 32
        // bits and acc, zero-extended, the low 32; for example 1 and -1 pack to
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 25) ^ h ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16x16 cells of a grid into one 64-bit value; null rows are skipped.
     */
    public long foldMatrix(int[][] g) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320746742;
        int salt = reversed ^ 0x131e34f6;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int x = 0; x < rows; x++) {
            // A null row is skipped without touching the state, and each row is capped at 16
            // columns on its own, so jagged grids work.
            int[] row = g[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    int v = g[x][y];
                    int keyed = this.seed ^ salt;
                    // h ^ h is 0 and keyed | keyed is keyed, so step = salt - (keyed with bits
                    // 0x27 cleared).
                    int step = salt - (h ^ h ^ ((keyed | keyed) ^ keyed & 0x27));
                    // Values 0 and 1 have their own branch; 2 and 3 share the last.
                    int sw = (Integer.lowestOneBit(step) ^ h) & 3;
                    if (sw == 0) {
                        h = step * v;
                    } else if (sw == 1) {
                        h -= h * step ^ Integer.rotateLeft(keyed, keyed & 0x1f);
                    } else {
                        step = keyed ^ v;
                    }
                    salt = step - Integer.rotateLeft(h, keyed & 0x1f);
                    acc = (v + keyed) * 727 ^ ((h | salt) ^ h & 0x2de) ^ keyed;
                }
            }
        }
        // Packed like foldLongs; an empty or null grid returns the packed starting state.
        return (long) (Integer.rotateLeft(acc, 30) - salt ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 values by factors derived from the seed.
     */
    public double[] weightDoubles(double[] in) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 320746879;
        int salt = bits ^ 0x131e357f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // Precedence gives salt -= highestOneBit(acc) ^ acc.
            salt -= Integer.highestOneBit(acc) ^ acc;
            int step = acc ^ (h >>> (acc & 0x1f) ^ (salt + acc) * 997);
            h -= (salt + step) * 489;
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                // Precedence gives salt -= step - seedValue - ((salt | h) ^ (salt & 0xa1)).
                salt -= step - seedValue - ((salt | h) ^ salt & 0xa1);
                h += seedValue ^ h;
            }
            int[] terms = new int[4];
            acc = step + (salt + salt);
            // salt ^ salt is 0, so the first term adds nothing to h.
            terms[0] = salt ^ salt;
            terms[1] = Integer.rotateLeft(salt, this.seed & 0x1f);
            terms[2] = h ^ acc;
            terms[3] = h << (acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                h += terms[k] * salt;
            }
            // Same factor shape as scaleDoubles, divided by |salt| + 1.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 13) + salt ^ h) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running total per input position; the input values themselves are not mixed in.
     */
    public long[] runningLongs(int[] in) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320746770;
        int salt = reversed ^ 0x131e3512;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        // Each element subtracts its packed value, so out[i] is minus the sum of the packed values
        // up to i, wrapping on long overflow.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int round = 0; round < 4; round++) {
                // Four passes subtract (salt + salt) * 751 each, with salt fixed during the loop.
                h -= (salt + salt) * 751;
            }
            acc ^= Integer.rotateLeft(acc, h & 0x1f);
            h ^= acc - salt;
            for (int round = 0; round < 2; round++) {
                // h ^ h is 0, so this tests h >= 0.
                if ((h ^ h) <= h) {
                    // The acc terms cancel, so acc becomes highestOneBit(salt) ^ (acc << (salt &
                    // 31)).
                    acc ^= Integer.highestOneBit(salt) ^ acc ^ acc << (salt & 0x1f);
                } else {
                    h ^= h - h;
                }
            }
            int doubled = acc + acc;
            // doubled - doubled * 205 is doubled * -204 in wrapping arithmetic.
            salt = doubled - doubled * 205;
            // The packed value mixes a rotated acc, h and salt in the high half and acc in the low
            // half.
            total -= (long) (Integer.rotateLeft(acc, 6) ^ h ^ salt) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 values, read backwards, into one 64-bit value.
     */
    public long foldLongsReverse(long[] in) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320747379;
        int salt = reversed ^ 0x131e3773;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long y = in[len - 1 - i];
            int word = (int) (y ^ y >>> 32);
            // The & 3 keeps sw in 0..3.
            int sw = (salt ^ acc) & 3;
            if (sw == 0) {
                // acc - (acc - word - acc * salt) leaves acc equal to word + acc * salt.
                acc -= acc - word - acc * salt;
            } else if (sw == 1) {
                acc -= this.seed + h ^ salt >>> (h & 0x1f);
            } else if (sw == 2) {
                acc += h;
            } else if (sw == 3) {
                h = acc >>> (acc & 0x1f);
                h -= (this.seed + salt) * 545;
            } else {
                h -= salt * h ^ (h ^ acc);
            }
            salt += Integer.lowestOneBit(h) ^ acc;
            for (int round = 0; round < 3; round++) {
                // salt ^ 0 equals salt, so round 0 takes the else branch; rounds 1 and 2 depend on
                // the bit flipped.
                if ((salt ^ round) < salt) {
                    h += Integer.bitCount(h) ^ salt;
                } else {
                    h = (h ^ acc) - (this.seed + salt) * 99;
                }
            }
            // Precedence gives h += rotr(salt, word & 31) ^ (salt + salt).
            h += Integer.rotateRight(salt, word & 0x1f) ^ salt + salt;
            // acc - acc is 0, so acc += (seed | salt) ^ (salt & 0x3d1).
            acc = acc + (acc - acc) + ((this.seed | salt) ^ salt & 0x3d1);
        }
        return (long) (Integer.rotateLeft(acc, 11) + salt ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to a printable character (32..95).
     */
    public String encodeChars(String s) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320746525;
        int salt = reversed ^ 0x131e341d;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // c widens to int before subtracting.
            h -= salt + c;
            int rounds = 2;
            while (rounds-- > 0) {
                salt -= h >> (h & 0x1f);
                // h += acc - h sets h to acc, so the second pass shifts salt by acc rather than
                // the old h.
                h += acc - h;
            }
            // Precedence gives acc ^ (rotl(h, acc & 31) - (reverse(c) ^ h)).
            int step = acc ^ Integer.rotateLeft(h, acc & 0x1f) - (Integer.reverse(c) ^ h);
            int bits = Integer.bitCount(step) ^ step;
            int sum = salt + h;
            int mixed = step - (bits ^ sum);
            // Signed comparison with 27; a negative result takes the else branch.
            if ((Integer.reverse(mixed) ^ salt) >= 27) {
                h ^= (this.seed + salt) * 961;
            } else {
                mixed -= h - this.seed ^ sum * 15;
            }
            acc = mixed - (Integer.rotateRight(mixed, salt & 0x1f) - (salt + h));
            // Same 32..95 mapping as hashChars, from acc rotated by 19 xored with h and salt.
            out.append((char) (((Integer.rotateLeft(acc, 19) ^ h ^ salt) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent boundaries.
     */
    public String[] splitToArray(String s) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320747243;
        int salt = reversed ^ 0x131e36eb;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int step = salt - (salt >>> (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                step ^= h * step;
            }
            // Precedence gives step ^ ((seed * step) ^ (step - h)).
            salt = step ^ (this.seed * step ^ step - h);
            int rounds = 4;
            // rounds is 3, 2, 1 and then 0 inside the body.
            while (rounds-- > 0) {
                if (h - salt >= rounds) {
                    // acc - acc is 0, so h is set to acc.
                    h += acc - h + (acc - acc);
                } else {
                    // Arithmetic shift of salt by rounds, keeping its sign.
                    salt += salt >> (rounds & 0x1f);
                }
            }
            acc -= (h + c) * 11;
            cur.append(c);
            // Three low bits must be zero for a boundary.
            if (((Integer.rotateLeft(acc, 31) ^ h ^ salt) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        // An empty or null string gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes up to 32 values, then insertion-sorts them (largest first when {@code descending}).
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320747457;
        int salt = reversed ^ 0x131e37c1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The terms are captured before the loop changes acc, so each uses acc and h from the
            // start of this element.
            int[] terms = {acc + acc, h ^ acc, Integer.bitCount(this.seed) ^ h};
            for (int k = 0; k < 3; k++) {
                acc -= terms[k] * h;
            }
            salt -= (Integer.lowestOneBit(h) ^ acc) + (h ^ Integer.lowestOneBit(salt));
            h = salt + v + (salt - acc);
            // highestOneBit(v) is 0 for v = 0 and Integer.MIN_VALUE for any negative v.
            acc += Integer.highestOneBit(v) ^ h;
            out[i] = Integer.rotateLeft(acc, 31) + salt ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts larger (descending: smaller) elements right one slot until current's place is
            // found; strict comparison keeps equal values in their earlier order. Example
            // ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the insertion point, or at -1, so j is advanced to
            // it.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Scales up to 32 values by factors derived from the seed and the values' bits.
     */
    public double[] scaleDoublesByBits(double[] in) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320746596;
        int salt = reversed ^ 0x131e3464;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Precedence gives acc += ((seed | acc) ^ (acc & 0x3dc)) ^ (h + acc).
            acc += (this.seed | acc) ^ acc & 0x3dc ^ h + acc;
            int rounds = 4;
            while (rounds-- > 0) {
                // acc += acc * salt is acc * (1 + salt) in wrapping arithmetic.
                acc += acc * salt;
                h ^= salt ^ salt;
            }
            for (int round = 0; round < 4; round++) {
                // lowestOneBit of the input's low word; 0 when that word is zero.
                int low = Integer.lowestOneBit(bits) ^ h;
                int same = acc | acc;
                salt -= low - (acc & 0x55 ^ same);
                h ^= acc & 0x2a4 ^ same ^ acc - h;
            }
            // salt ^ (salt - salt) is salt, so salt becomes salt - (reverseBytes(h) ^ acc).
            salt = (salt ^ salt - salt) - (Integer.reverseBytes(h) ^ acc);
            h += salt;
            // Same factor shape as scaleDoubles, divided by |salt| + 1.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 15) - salt ^ h) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a scalar after first passing it through {@link HashMixer5}.
     */
    public int mixWithHelper(int value) {
        // A new HashMixer5 is made on each call; everything below depends on its mixInt result and
        // the seed.
        int helper = new HashMixer5().mixInt(value);
        int reversed = Integer.reverseBytes(this.seed ^ helper);
        int acc = 320746603;
        int salt = reversed ^ 0x131e346b;
        // product depends only on the seed, not on value.
        int product = this.seed * 320746603;
        if (Integer.rotateLeft(product, product & 0x1f) != helper) {
            int combined = product | 0x131e346b;
            salt = product & 0x2d7 ^ combined;
            acc = 0x131e346b ^ salt - helper - (combined ^ product & 0xef);
        } else {
            product -= salt + product + (this.seed ^ salt);
        }
        // Precedence gives acc ^ (acc >> (product & 31)).
        int shifted = acc ^ acc >> (product & 0x1f);
        int mixed = salt ^ ((salt | helper) ^ salt & 0x9f);
        // Precedence gives (shifted - product) & 3; values 2 and 3 share the last branch.
        int sw = shifted - product & 3;
        if (sw == 0) {
            product += Integer.rotateRight(shifted, helper & 0x1f);
        } else if (sw == 1) {
            shifted ^= (product | product) ^ product & 0x13c ^ product - shifted;
        } else {
            mixed += Integer.rotateRight(mixed, this.seed & 0x1f);
        }
        // rotl(shifted * mixed, 13) - mixed, then xored with product.
        return Integer.rotateLeft(shifted * mixed, 13) - mixed ^ product;
    }

    /**
     * Copies the map, turning each key into prefix + key + a hex tag; values become strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320746997;
        int salt = reversed ^ 0x131e35f5;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty LinkedHashMap; otherwise entries follow the input map's
        // iteration order.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, or below a null value, into the text null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            salt -= acc - this.seed + (acc & 0x31a ^ (acc | acc));
            Integer.reverse(salt);
            // h stays at the seed in this method, so acc is seed minus the key's hash code; salt
            // advances per entry from the previous acc, so tags depend on entry order.
            acc = h - hashCode;
            for (int round = 0; round < 2; round++) {
            }
            // Prefix, key and hex tag are joined with no separator, e.g. prefix p, key k and tag
            // 31 give pk1f; if two entries yield the same new key, put keeps the later value in
            // the earlier entry's position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ h ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 values, read backwards, into one 64-bit value.
     */
    public long foldLongsRotated(long[] in) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320747170;
        int salt = reversed ^ 0x131e36a2;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long y = in[len - 1 - i];
            int word = (int) (y ^ y >>> 32);
            salt ^= this.seed + h;
            int rounds = 2;
            while (rounds-- > 0) {
                int seedValue = this.seed;
                // (acc - acc) ^ (acc + seed) is acc + seed, so the two passes add twice the seed.
                acc = acc - acc ^ acc + seedValue;
                salt ^= (h + seedValue) * 523 - ((seedValue | h) ^ h & 0x1a7);
            }
            int rotated = Integer.rotateRight(h, h & 0x1f);
            h = rotated - (Integer.reverseBytes(salt) ^ rotated);
            // The folded input word enters only through this xor.
            acc ^= word;
        }
        return (long) (Integer.rotateLeft(acc, 24) + salt ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Replaces up to 32 values with seed-dependent mixes.
     */
    public int[] scrambleInts(int[] in) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320747001;
        int salt = reversed ^ 0x131e35f9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Unsigned shift of salt by v's low five bits.
            int step = salt - (salt >>> (v & 0x1f));
            // lowestOneBit(v) is 0 for v = 0, otherwise the lowest set bit, e.g. 4 for 12.
            acc ^= Integer.lowestOneBit(v);
            salt = step - (acc + step) * 505;
            Integer.lowestOneBit(h);
            for (int round = 0; round < 4; round++) {
                // Precedence gives salt += seed ^ salt ^ (bitCount(salt) ^ h).
                salt += this.seed ^ salt ^ (Integer.bitCount(salt) ^ h);
            }
            int mixed = h + (this.seed + acc ^ Integer.rotateRight(acc, salt & 0x1f));
            // mixed - acc * mixed is mixed * (1 - acc) in wrapping arithmetic.
            h = mixed - acc * mixed;
            out[i] = Integer.rotateLeft(acc, 15) - salt ^ h;
        }
        return out;
    }

    /**
     * Folds up to 32 values, read backwards, into one 64-bit value.
     */
    public long foldLongsMasked(long[] in) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320746897;
        int salt = reversed ^ 0x131e3591;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long y = in[len - 1 - i];
            int word = (int) (y ^ y >>> 32);
            Integer.rotateLeft(h, this.seed & 0x1f);
            int seedValue = this.seed;
            // acc is reset to salt * seed for each element.
            acc = salt * seedValue;
            int step = salt ^ h * h + ((seedValue | h) ^ h & 0x380);
            for (int round = 0; round < 4; round++) {
                // Signed comparison of h >> round with acc, for round 0 to 3.
                if (h >> (round & 0x1f) >= acc) {
                    // (h | h) ^ (h & 0x2f2) is h with bits 0x2f2 cleared; the input word enters
                    // here, bit-reversed.
                    step += ((h | h) ^ h & 0x2f2) - (Integer.reverse(word) ^ acc);
                } else {
                    // Precedence gives (seed | step) ^ (step & 0x281).
                    h = (this.seed | step) ^ step & 0x281;
                }
            }
            salt = (step >>> (step & 0x1f)) + (this.seed + h);
        }
        return (long) (Integer.rotateLeft(acc, 8) + salt ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map, turning each key into prefix + key + a hex tag; values become strings.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 320747090;
        int salt = bits ^ 0x131e3652;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // salt + (acc - salt) is acc, so sum equals acc.
            int sum = salt + (acc - salt);
            // Precedence gives h ^ (acc - h).
            int step = h ^ acc - h;
            int seedValue = this.seed;
            h = step ^ ((step | step) ^ step & 0x239) ^ (sum << (seedValue & 0x1f) ^ sum - acc);
            salt = sum - (sum - seedValue ^ sum * seedValue);
            for (int round = 0; round < 3; round++) {
                // Precedence gives salt ^ lowestOneBit(hashCode) ^ ((salt | h) ^ (salt & 0x3c1)).
                salt = salt ^ Integer.lowestOneBit(hashCode) ^ ((salt | h) ^ salt & 0x3c1);
                h += acc >>> (salt & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                // Precedence gives acc -= (seed + h) ^ rotr(acc, h & 31).
                acc -= this.seed + h ^ Integer.rotateRight(acc, h & 0x1f);
            }
            // Same key layout and collision rule as prefixKeys, with a tag from acc rotated by 15.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ h ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces up to 64 seed-dependent values; none for a non-positive count.
     */
    public List<Long> sequenceLongs(int count) {
        int keyed = this.seed ^ count;
        int salt = Integer.reverse(keyed) ^ 0x131e36c3;
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64: zero or negative gives an empty list, 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // keyed - keyed is 0, so step = keyed - (salt << (salt & 31)).
            int step = keyed - ((salt << (salt & 0x1f)) + (keyed - keyed));
            int rounds = 3;
            while (rounds-- > 0) {
                salt ^= Integer.reverseBytes(step) ^ step;
                // Precedence gives (step >> 3) ^ (step << rounds), with rounds 2, 1, then 0.
                step = step >> 3 ^ step << (rounds & 0x1f);
            }
            int mixed = step ^ (this.seed ^ 0x131e36c3);
            // keyed carries into the next element's step.
            keyed = Integer.rotateRight(mixed, mixed & 0x1f);
            // The low 32 bits come from a constant rather than the state, so only the high half
            // varies between elements.
            list.add((long) (Integer.rotateLeft(320747203, 26) - salt ^ keyed) << 32 ^ 320747203 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds the shape of up to 16x16 cells of a grid into one 64-bit value; null rows are skipped.
     */
    public long foldMatrixRotated(int[][] g) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320747221;
        int salt = reversed ^ 0x131e36d5;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = g[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    int v = g[x][y];
                    int seedValue = this.seed;
                    // salt - salt is 0 and acc cancels, so step = -(seed + (seed + h) * 169).
                    int step = salt - salt + (acc - (acc + seedValue + (seedValue + h) * 169));
                    int shift = step & 0x1f;
                    h ^= ((salt | h) ^ salt & 0x33a) - Integer.rotateRight(h, shift);
                    int seedCopy = this.seed;
                    // Signed comparison picks between a byte-reversed xor and a seed-keyed
                    // rotation of step.
                    salt += (salt ^ seedCopy) > h ? Integer.reverseBytes(step) ^ step : Integer.rotateLeft(step, seedCopy & 0x1f);
                    int rounds = 4;
                    // do-while runs four times.
                    do {
                        salt += Integer.rotateLeft(h, salt & 0x1f) - Integer.rotateRight(h, shift);
                        h -= salt - step - (Integer.reverseBytes(step) ^ step);
                    } while (--rounds > 0);
                    // Precedence gives ((salt - h) + (h << (salt & 31))) ^ step.
                    acc = salt - h + (h << (salt & 0x1f)) ^ step;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ h ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent boundaries.
     */
    public String[] splitToArrayRotated(String s) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320747472;
        int salt = reversed ^ 0x131e37d0;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int rounds = 2;
            do {
                // Precedence gives ((h | acc) ^ (h & 0x1d5)) <= acc; do-while runs twice.
                if (((h | acc) ^ h & 0x1d5) <= acc) {
                    acc += salt + salt ^ Integer.rotateLeft(acc, h & 0x1f);
                } else {
                    // Precedence gives salt += (h * salt) ^ (seed * h).
                    salt += h * salt ^ this.seed * h;
                }
            } while (--rounds > 0);
            int step = salt + (h + h) * 439;
            int mixed = h + (Integer.highestOneBit(step) ^ h ^ ((h | acc) ^ h & 0x2f8));
            // The character enters the state here, through salt.
            salt = step + (step + c - (Integer.reverse(acc) ^ mixed));
            h = Integer.rotateRight(mixed, mixed & 0x1f);
            cur.append(c);
            // Three low bits must be zero for a boundary.
            if (((Integer.rotateLeft(acc, 17) ^ h ^ salt) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scrambles up to 32 bytes with a keystream derived from the key, seed and data.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int k = key ^ this.seed;
        int reversed = Integer.reverse(k);
        int acc = 320747028;
        int salt = reversed ^ 0x131e3614;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 4;
            while (rounds-- > 0) {
                // Precedence gives ((salt | k) ^ (salt & 0x381)) >= rounds, with rounds 3 down to
                // 0.
                if (((salt | k) ^ salt & 0x381) >= rounds) {
                    // Precedence gives ((k + salt) * 641) ^ (acc + salt).
                    k = (k + salt) * 641 ^ acc + salt;
                } else {
                    k ^= (salt ^ rounds) - Integer.rotateRight(salt, k & 0x1f);
                }
            }
            // b is a signed byte, so 0x80..0xFF enter as -128..-1; the data feeds step and from
            // there acc, salt and k, so later keystream bytes depend on earlier data bytes.
            int step = k * b + Integer.rotateRight(acc, k & 0x1f);
            int shifted = salt - (acc >> (step & 0x1f));
            int diff = acc - (step + b);
            acc = diff ^ (Integer.reverse(this.seed) ^ shifted ^ (b + diff) * 349);
            salt = shifted - (((shifted | shifted) ^ shifted & 0x131) != 13 ? this.seed + shifted + Integer.rotateRight(acc, acc & 0x1f) : shifted << (this.seed & 0x1f));
            k = step - (acc ^ salt);
            // The byte cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ k ^ salt);
        }
        return out;
    }

    /**
     * Mixes two scalars with the seed.
     */
    public int mixPair(int a, int b) {
        // xor makes keyed symmetric in a and b, but a also enters alone below, so swapping the
        // arguments can change the result.
        int keyed = b ^ a ^ this.seed;
        int salt = Integer.reverse(keyed) ^ 0x131e357f;
        int base = keyed - ((Integer.bitCount(320746879) ^ 0x131e357f) - (320746879 - keyed));
        int acc = 320746879 - ((this.seed | base) ^ base & 0x9b ^ Integer.rotateRight(base, 31)) - ((salt << (base & 0x1f)) - (base ^ a));
        int step = base + ((base + acc) * 183 ^ acc - this.seed);
        int sum;
        // Signed comparison; only this branch mixes a in directly.
        if (step + acc <= salt) {
            sum = step + a;
            salt -= Integer.bitCount(acc) ^ sum;
        } else {
            // step + (salt - step) is salt, so sum equals salt here.
            sum = step + (salt - step);
        }
        // Precedence gives sum + (((seed | salt) ^ (salt & 0x1d2)) ^ (salt + sum)).
        int mixed = sum + ((this.seed | salt) ^ salt & 0x1d2 ^ salt + sum);
        for (int round = 0; round < 2; round++) {
            salt = (acc ^ acc) - (salt + acc);
        }
        return Integer.rotateLeft(acc, 9) ^ mixed ^ salt;
    }

    /**
     * Hashes by the length of the string (capped at 64) and the key; the characters are not mixed in.
     */
    public int hashStringReverse(String s, int key) {
        int k = key ^ this.seed;
        int bits = Integer.bitCount(k);
        int acc = 320746721;
        int salt = bits ^ 0x131e34e1;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            // Precedence gives salt -= (k << (salt & 31)) + (k + seed) * 117.
            salt -= (k << (salt & 0x1f)) + (k + this.seed) * 117;
            int step = (acc * salt ^ acc - salt) * acc;
            // Precedence gives ((salt | step) ^ (salt & 0x188)) > step.
            if (((salt | step) ^ salt & 0x188) > step) {
                k = step - (acc & 0x1e0 ^ (acc | salt));
                acc = salt ^ k;
            } else {
                int sum = acc + salt;
                // sum * 435 + sum * 603 is sum * 1038 in wrapping arithmetic.
                k = sum * 435 + sum * 603;
            }
        }
        return Integer.rotateLeft(acc, 21) - salt ^ k;
    }

    /**
     * Counts the first 64 characters, read backwards, into 11 weighted slots.
     */
    public int[] histogramEleven(String s) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320747421;
        int salt = reversed ^ 0x131e379d;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            h += Integer.rotateLeft(salt, acc & 0x1f) ^ (Integer.reverse(acc) ^ h);
            for (int round = 0; round < 2; round++) {
                // Each pass sets acc to salt ^ h and then salt to acc squared, wrapping on
                // overflow.
                acc = salt ^ h;
                salt = acc * acc;
            }
            // h - h is 0, so step equals acc.
            int step = acc + (h - h);
            salt -= salt * h;
            if ((step ^ step) != 4) {
                salt = ((this.seed | h) ^ h & 0x110) * step ^ (h ^ step);
            } else {
                h = c + salt;
            }
            // step ^ (step ^ h) is h, so acc becomes h.
            acc = step ^ (step ^ h);
            // The sign-clearing mask keeps the slot in 0..10 (2147483647 is 1 mod 11); each
            // character adds 1 to 4 from salt's low two bits, so the counts sum to between len and
            // 4 * len.
            counts[((Integer.rotateLeft(acc, 18) + salt ^ h) & 0x7fffffff) % 11] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals the target, or -1.
     */
    public int findLastMatch(int[] in, int target) {
        // target is folded into the starting key, so the same array can match at different indices
        // for different targets.
        int k = this.seed ^ target;
        int reversed = Integer.reverse(k);
        int acc = 320747437;
        int salt = reversed ^ 0x131e37ad;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int round = 0; round < 4; round++) {
                // salt - k is compared with round, 0 to 3.
                if (salt - k != round) {
                    salt -= (salt + k) * 743;
                } else {
                    k -= (salt >>> (this.seed & 0x1f)) - (k + acc);
                }
            }
            // k - k is 0, so step = acc - (salt << (v & 31)).
            int step = acc - ((salt << (v & 0x1f)) + (k - k));
            acc = step - (((salt | k) ^ salt & 0x91) + ((k | step) ^ k & 0x1e0)) + (salt - v - (k + salt) * 887);
            // Precedence gives k -= (v + acc) ^ (seed * salt).
            k -= v + acc ^ this.seed * salt;
            // A match overwrites found without stopping, so the last matching index wins; the
            // state never depends on earlier matches.
            if ((Integer.rotateLeft(acc, 6) - salt ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 64 characters into 8 weighted slots.
     */
    public int[] histogramEight(String s) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320746550;
        int salt = reversed ^ 0x131e3436;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            h ^= acc * acc;
            // (h - h) is 0, so salt += highestOneBit(salt) ^ h.
            salt += h - h ^ (Integer.highestOneBit(salt) ^ h);
            acc ^= c ^ salt;
            for (int round = 0; round < 3; round++) {
                // Precedence gives h += seed + h - ((salt | acc) ^ (salt & 0x3a8)).
                h += this.seed + h - ((salt | acc) ^ salt & 0x3a8);
            }
            // After the mask, % 8 keeps the low three bits; weights run 1 to 4.
            counts[((Integer.rotateLeft(acc, 6) ^ h ^ salt) & 0x7fffffff) % 8] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the key with the last of the first 64 characters.
     */
    public int hashString(String s, int key) {
        int k = key ^ this.seed;
        int salt = Integer.reverseBytes(k) ^ 0x131e355d;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int rounds = 2;
            while (--rounds > 0) {
            }
            // k does not change in the loop, so step depends only on c.
            int step = c + 320746845 - (Integer.bitCount(k) ^ k) + this.seed * 320746845;
            // Precedence gives step - ((0x131e355d ^ step) - 320746564); an empty string leaves
            // salt at its value built from key and seed.
            salt = step - ((0x131e355d ^ step) - 320746564);
        }
        return Integer.rotateLeft(320746845, 26) + salt ^ k;
    }

    /**
     * Distributes masked values, read backwards, into 16 buckets sorted by bucket number.
     */
    public Map<Integer, List<Integer>> bucketIntsSixteen(int[] in) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 320747104;
        int salt = reversed ^ 0x131e3660;
        int len = in == null ? 0 : Math.min(in.length, 32);
        // TreeMap returns buckets in ascending index order, unlike the LinkedHashMap variants.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[len - 1 - i];
            acc += (acc ^ h) - (h - salt);
            h = (Integer.reverseBytes(h) ^ salt) + h * acc;
            // salt changes only by this arithmetic shift, so once it reaches 0 or -1 it stays
            // there for the rest of the array.
            salt >>= acc & 0x1f;
            int seedValue = this.seed;
            // Precedence gives ((salt | seed) ^ (salt & 0x19e)) & 3, in 0..3.
            int sw = ((salt | seedValue) ^ salt & 0x19e) & 3;
            if (sw == 0) {
                acc += h >> (salt & 0x1f);
            } else if (sw == 1) {
                acc += Integer.rotateLeft(acc, seedValue & 0x1f) - (acc + salt) * 997;
            } else if (sw == 2) {
                // Precedence gives salt + h - ((acc & 0x11d) ^ (acc | v)).
                acc = salt + h - (acc & 0x11d ^ (acc | v));
            } else if (sw == 3) {
                h += (h + acc) * 31;
            } else {
                acc = (Integer.bitCount(seedValue) ^ h) + (h - acc);
            }
            // After the mask, % 16 keeps the low four bits, 0..15.
            int idx = ((Integer.rotateLeft(acc, 16) - salt ^ h) & 0x7fffffff) % 16;
            List<Integer> arr = buckets.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(idx, arr);
            }
            arr.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Scales up to 32 values by factors derived from the seed and the values' bits.
     */
    public double[] scaleDoublesShifted(double[] in) {
        int h = this.seed;
        int acc = 0x131e36ea ^ Integer.reverse(h);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Unsigned shift of h by the low five bits of the input's low word.
            h += h >>> (bits & 0x1f);
            int rotated = Integer.rotateLeft(h, acc & 0x1f);
            acc += acc - bits;
            int shift = h & 0x1f;
            int rotatedAcc = Integer.rotateLeft(acc, shift);
            int step = rotated + (Integer.rotateLeft(acc, shift) ^ rotatedAcc);
            int rounds = 3;
            while (rounds-- > 0) {
                // h ^ h is 0, so mixed = step + (reverseBytes(bits) ^ h).
                int mixed = step + (h ^ h ^ (Integer.reverseBytes(bits) ^ h));
                int sum = h + mixed;
                // sum * 401 - sum * 857 is sum * -456 in wrapping arithmetic.
                step = mixed + (sum * 401 - sum * 857);
            }
            for (int round = 0; round < 2; round++) {
                // acc -= h + acc leaves acc equal to -h.
                acc -= h + acc;
                // Precedence gives step += (step >> (acc & 31)) ^ (h << round).
                step += step >> (acc & 0x1f) ^ h << (round & 0x1f);
            }
            // Same factor shape as scaleDoubles, divided by |acc| + 1.
            out[i] = in[i] * (((Integer.rotateLeft(step, 20) - acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with a keystream derived from the key, seed and data.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 320747352;
        int salt = reversed ^ 0x131e3758;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // salt - salt is 0, so k ^= -(acc + acc).
            k ^= salt - salt - (acc + acc);
            // The data byte enters the state here, so later keystream bytes depend on earlier
            // data.
            salt ^= k - b;
            for (int round = 0; round < 2; round++) {
                acc = k - acc ^ salt - this.seed;
                // Round 0 shifts by zero and xors salt with itself, so salt leaves the loop as 0;
                // the byte carries on through acc, set in that first pass.
                salt ^= salt >>> (round & 0x1f);
            }
            // acc - (acc + k) is -k.
            int step = acc - (acc + k);
            acc = step ^ step + step;
            // Only the low eight bits of (rotl(acc, 12) + salt) ^ k are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + salt ^ k);
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells of a grid, each row read backwards, into one 64-bit value.
     */
    public long foldMatrixReverse(int[][] g) {
        int h = this.seed;
        int acc = Integer.reverseBytes(h) ^ 0x131e36c5;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = g[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    // Each capped row is read from its last column backwards; rows stay in forward
                    // order.
                    int v = g[x][cols - 1 - y];
                    int step = acc + (acc ^ h);
                    acc = step + (this.seed ^ 0x131e36c5 ^ (320747205 + step) * 845);
                    // Precedence gives (h ^ (acc + 320747205)) + v * 320747205.
                    h = (h ^ acc + 320747205) + v * 320747205;
                    Integer.lowestOneBit(320747205);
                    for (int round = 0; round < 2; round++) {
                        h ^= (0x131e36c5 | acc) ^ 0x244 ^ (Integer.reverse(320747205) ^ 0x131e36c5);
                    }
                }
            }
        }
        // The low 32 bits come from a constant, so only the high half varies with the grid.
        return (long) (Integer.rotateLeft(320747205, 24) - acc ^ h) << 32 ^ 320747205 & 0xffffffffL;
    }

    /**
     * Stirs a scalar through fixed rounds keyed by the seed.
     */
    public int mixIntRounds(int x) {
        int keyed = this.seed ^ x;
        int reversed = Integer.reverse(keyed);
        int acc = 320746867;
        int salt = reversed ^ 0x131e3573;
        // Precedence gives salt - ((keyed | salt) ^ (keyed & 0x316)).
        int step = salt - ((keyed | salt) ^ keyed & 0x316);
        for (int round = 0; round < 2; round++) {
            // The added term depends only on keyed, so the two passes add it twice.
            step += Integer.highestOneBit(320746867) ^ 0x131e3573 ^ (keyed + 320746867) * 741;
        }
        int mixed = keyed + (Integer.rotateRight(320746867, 19) + 320746867 * x);
        for (int round = 0; round < 3; round++) {
            if (step - step >= acc) {
                acc -= this.seed * mixed;
            } else {
                int seedValue = this.seed;
                // step + seed - (step - seed) is 2 * seed, so step grows by twice the seed.
                step += step + seedValue - (step - seedValue);
            }
        }
        return Integer.rotateLeft(acc + (Integer.reverse(x) ^ acc ^ acc * x) - x * mixed, 23) ^ mixed ^ step;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals the target, or -1.
     */
    public int findLastMatchRotated(int[] in, int target) {
        int k = this.seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int acc = 320746897;
        int salt = reversed ^ 0x131e3591;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int round = 0; round < 4; round++) {
                // Precedence gives salt += rotr(salt, acc & 31) ^ (k * salt).
                salt += Integer.rotateRight(salt, acc & 0x1f) ^ k * salt;
            }
            int step = salt - k * k;
            int rotated = acc ^ Integer.rotateLeft(step, v & 0x1f);
            k ^= (step ^ step) - (k - k);
            // salt becomes rotated squared, wrapping on overflow.
            salt = rotated * rotated;
            // acc is k shifted left by salt's low five bits.
            acc = k << (salt & 0x1f);
            // The last match wins, as in findLastMatch.
            if ((Integer.rotateLeft(acc, 14) + salt ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Distributes masked values, read backwards, into 7 buckets sorted by bucket number.
     */
    public Map<Integer, List<Integer>> bucketIntsSevenSorted(int[] in) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 320747278;
        int salt = reversed ^ 0x131e370e;
        int len = in == null ? 0 : Math.min(in.length, 32);
        // TreeMap keeps bucket indices in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[len - 1 - i];
            int rounds = 1;
            while (rounds-- > 0) {
                int left;
                int right;
                if ((acc ^ salt) <= acc) {
                    // (h | h) ^ (h & 0x88) is h with bits 0x88 cleared.
                    left = (h | h) ^ h & 0x88;
                    right = acc >> (salt & 0x1f);
                } else {
                    left = salt - this.seed;
                    right = Integer.rotateLeft(salt, h & 0x1f);
                }
                acc -= left ^ right;
            }
            // Adds acc shifted left by its own low five bits.
            acc += acc << (acc & 0x1f);
            int step = salt - (Integer.rotateRight(acc, this.seed & 0x1f) ^ (Integer.reverseBytes(acc) ^ salt));
            h -= step;
            // Precedence gives step ^ ((h ^ v) + (acc + h)).
            salt = step ^ (h ^ v) + (acc + h);
            // Sign-clearing mask and % 7 give indices 0..6; each entry stores v xored with that
            // step's salt.
            int idx = ((Integer.rotateLeft(acc, 2) + salt ^ h) & 0x7fffffff) % 7;
            List<Integer> arr = buckets.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(idx, arr);
            }
            arr.add(v ^ salt);
        }
        return buckets;
    }
}
