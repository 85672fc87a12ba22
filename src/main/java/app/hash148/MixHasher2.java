/*
 * Deterministic integer mixers that turn ints, longs, doubles, bytes, strings, string arrays and
 * string maps into scrambled outputs driven by the mutable seed field. Each public method is
 * self-contained: it derives local registers (state, acc, mix or hash) from seed and a fixed
 * constant, walks at most 32 array elements or 64 characters, folds each element into those
 * registers, and emits either one result per element or a single final value. Nothing is shared
 * between calls except the seed and salt fields, so calls may come in any order, but several
 * methods read seed again inside their loops, so seed should not change during a call. digest is
 * the one method that first passes its input through ChecksumMixer. Null arrays, strings and maps
 * are treated as empty.
 */
package app.hash148;

import app.hash105.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines over ints, bytes, strings and maps,
 * keyed by {@link #seed}. Inputs are capped at 32 elements or 64 characters.
 */
public final class MixHasher2 {

    /**
     * Public and mutable: every method mixes in the value seed holds at call time, so changing it
     * changes every later result, and two instances with equal seeds give equal outputs for equal
     * inputs.
     */
    public int seed = 672989;
    public final long salt;

    public MixHasher2() {
        salt = 672238645L;
    }

    /**
     * Returns a running 64-bit sum: out[i] is the total of the packed values for elements 0..i, so
     * each entry depends on every earlier element as well as the current one. The output length is
     * min(values.length, 32), and a null array gives an empty array.
     */
    public long[] hashLongs(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672238952;
        int mix = rev ^ 0x28118D68;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Throughout this class, expressions of the form (x | y) ^ x & K parse as (x | y) ^ (x
            // & K), because & binds tighter than ^; additions and shifts bind tighter still.
            int current = state + (mix + acc + ((mix | v) ^ mix & 0x227));
            int seedNow = this.seed;
            acc = (acc + seedNow) * 399 ^ ((mix | seedNow) ^ mix & 0x30A);
            int rounds = 2;
            int seedLast;
            do {
                // Rotation distances are masked with & 31; Java rotations use only the low five
                // bits anyway, so the mask only makes the range 0..31 explicit.
                int rotated = Integer.rotateRight(current, this.seed & 31);
                seedLast = this.seed;
                current = rotated + (mix & 0x253 ^ (mix | seedLast));
                acc -= mix * mix;
            } while (--rounds > 0);
            // mix -= mix - seedLast leaves mix equal to seedLast, the seed value read in the last
            // round of the do-while loop above.
            mix -= mix - seedLast;
            int branch = (mix ^ seedLast) & 3;
            if (branch == 0) {
                mix -= (Integer.reverse(v) ^ current) + ((mix | current) ^ mix & 0x34);
            } else if (branch == 1) {
                current += Integer.rotateRight(current, acc & 31);
            } else if (branch == 2) {
                mix += (Integer.reverseBytes(current) ^ mix) + (acc - mix);
            } else {
                mix ^= seedLast + mix;
            }
            state = current + (((acc | acc) ^ acc & 0x16A) + (acc + mix) * 11);
            // Packs two ints into one long: the high 32 bits come from (rotateLeft(acc, 5) - mix)
            // ^ state, and the low 32 bits come from acc masked with 0xFFFFFFFFL so its sign does
            // not spread into the high half. The sum is then added to total and may wrap silently.
            total += (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds one derived int per input element, then sorts those derived values; the result holds
     * sorted hash values, not the inputs, and it no longer shows which input produced which value.
     * At most 32 elements are used.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672238867;
        int mix = rev ^ 0x28118D13;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            mix ^= state ^ v;
            state ^= ((state | mix) ^ state & 0x1AD) + (state + mix);
            int current = acc - (((state | acc) ^ state & 0x203) + Integer.rotateLeft(mix, acc & 31));
            for (int k = 0; k < 3; k++) {
                mix ^= mix - v;
                current = (current ^ this.seed) + (mix + state);
            }
            // A fresh two-slot scratch array each iteration; both slots are folded into acc by the
            // loop below, so neither value carries into the next element.
            int[] temp = new int[2];
            int seedNow = this.seed;
            acc = current + ((seedNow | mix) ^ mix & 0x264 ^ (state ^ seedNow));
            temp[0] = state - v;
            temp[1] = (acc + acc) * 193;
            for (int w = 0; w < 2; w++) {
                acc += this.seed ^ state ^ (temp[w] + mix) * 157;
            }
            // Stores (rotateLeft(acc, 13) - mix) ^ state; the subtraction happens before the XOR
            // because of operator precedence.
            out[i] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int idx;
            // Shifts larger entries right (or smaller ones when descending) until the slot for key
            // is found. Equal values are never shifted past each other, so the sort is stable;
            // with at most 32 entries the quadratic cost stays small.
            for (idx = i - 1; idx >= 0 && (descending ? out[idx] < key : out[idx] > key); idx--) {
                out[idx + 1] = out[idx];
            }
            // The loop stops one position below the insertion slot, or at -1. For example,
            // ascending [5, 3]: key 3, out[0] = 5 moves to index 1, idx becomes -1, idx++ gives 0,
            // and out becomes [3, 5].
            idx++;
            out[idx] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose boundaries come from the hash
     * state; joining the returned chunks in order gives back exactly those characters. A null or
     * empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 672239266;
        int mix = bits ^ 0x28118EA2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The char c widens to its int code point here, so each character's value feeds state,
            // acc and mix, and the boundary pattern depends on the text as well as on seed.
            int next = state + ((state | mix) ^ state & 0x1E9 ^ acc + c);
            state = next + (mix - c ^ ((next | acc) ^ next & 0x121));
            acc += state * c ^ (mix ^ c);
            // The do-while body runs twice, with round equal to 2 and then 1; round is mixed into
            // acc as well as counting.
            int round = 2;
            do {
                mix ^= Integer.rotateRight(state, this.seed & 31) - (state + c) * 821;
                acc += (state + acc) * 847 ^ (state ^ round);
            } while (--round > 0);
            cur.append(c);
            // A chunk closes when bit 1 of (rotateLeft(acc, 16) - mix) ^ state is clear. The test
            // happens only after c has been appended, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last chunk, whose closing test never fired; without this, trailing
        // characters would be lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Distributes the first 32 values into up to 16 buckets keyed 0..15. The map keeps buckets in
     * order of first use, and each list stores v ^ mix, the value XORed with that step's mix, not
     * the raw value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672238729;
        int mix = rev ^ 0x28118C89;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[2];
            int v = values[i];
            int seedNow = this.seed;
            mix += (state + seedNow) * 147;
            acc -= ((state | seedNow) ^ state & 0x1FD) - (state - v);
            shifts[0] = state >>> (seedNow & 31);
            // acc - acc is zero, so the second pass of the loop below shifts by nothing and sets
            // acc to (mix + state) * 645.
            shifts[1] = acc - acc;
            for (int k = 0; k < 2; k++) {
                acc -= (acc >>> (shifts[k] & 31)) - (mix + state) * 645;
            }
            state -= Integer.rotateLeft(acc, this.seed & 31);
            // Masking with Integer.MAX_VALUE clears the sign bit before % 16, because a negative
            // remainder would give a negative key. Example: a mixed value of -5 becomes
            // 2147483643, and 2147483643 % 16 is 11.
            int bucket = ((Integer.rotateLeft(acc, 24) + mix ^ state) & Integer.MAX_VALUE) % 16;
            // Get-or-create: the first value that lands in a bucket creates and registers its
            // list, and later values append to the same list.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return out;
    }

    /**
     * The inputs enter only through host = a ^ b ^ seed, so mixPair(a, b) equals mixPair(b, a),
     * and any two pairs with the same a ^ b give the same result.
     */
    public int mixPair(int a, int b) {
        int host = a ^ b ^ seed;
        int mask = 0x28118E14 ^ Integer.reverseBytes(host);
        int tmp = mask * mask;
        int doubled = mask + mask;
        int mixed = host + Integer.rotateLeft(tmp, doubled & 31);
        // Only doubled changes across the two rounds; mixed and tmp are fixed before the loop and
        // are combined with the final doubled in the return.
        for (int i = 0; i < 2; i++) {
            int step = doubled + ((seed | mixed) ^ mixed & 0x309);
            doubled = step - ((Integer.reverse(tmp) ^ step) - (tmp + step) * 833);
        }
        return mixed ^ Integer.rotateLeft(tmp, 10) ^ doubled;
    }

    /**
     * Unlike mixPair, left is also used on its own in the mod == 1 branch and in the final
     * rotation, so swapping left and right can change the result.
     */
    public int mixBits(int left, int right) {
        int val = right ^ left ^ seed;
        int bits = Integer.bitCount(val);
        int base = 672238713;
        int acc = bits ^ 0x28118C79;
        int seedNow = this.seed;
        // acc is shifted left by seed & 31 before the & 3, so a shift of 2 or more clears the low
        // bits and mod becomes 0. With the default seed 672989, seed & 31 is 29, so the first
        // branch is taken.
        int mod = acc << (seedNow & 31) & 3;
        if (mod == 0) {
            // Parsed as 0x28118C79 ^ (seedNow + acc), because + binds tighter than ^.
            base = 0x28118C79 ^ seedNow + acc;
        } else if (mod == 1) {
            base = 672238713 + (Integer.rotateRight(672238713, left & 31) ^ ((0x28118C79 | left) ^ 0x31));
        } else {
            // This branch replaces acc instead of base, so base keeps its initial value and acc
            // becomes the multiplier used in scaled.
            acc = (672238713 + val) * 243;
        }
        int shift = base & 31;
        // Parsed as (val >> shift) ^ (base << shift) added to val, then multiplied by acc; the
        // arithmetic shift copies val's sign bit.
        int scaled = (val + (val >> shift ^ base << shift)) * acc;
        int zero = acc ^ acc;
        int top = Integer.highestOneBit(base) ^ acc ^ zero;
        int result = scaled + (this.seed * scaled ^ acc >> (top & 31));
        return Integer.rotateRight(top, left & 31) ^ result ^ Integer.rotateLeft(top, 23) - acc;
    }

    /**
     * Produces one output byte per input position for the first 32 bytes, starting from seedVal
     * XOR seed; a null array yields an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int val = seedVal ^ this.seed;
        int rev = Integer.reverseBytes(val);
        int hash = 672239201;
        int mix = rev ^ 0x28118E61;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte cur = data[i];
            hash ^= (mix + mix) * 661;
            int next = val - ((this.seed ^ mix) + (val + val) * 615);
            mix ^= hash;
            val = next & 0x382 ^ (next | mix);
            for (int j = 0; j < 1; j++) {
                int seedNow = this.seed;
                val += (val + seedNow) * 905;
                hash -= (mix + hash) * 207 - (val >>> (seedNow & 31));
            }
            // The cast to byte keeps only the low 8 bits of (rotateLeft(hash, 22) + mix) ^ val.
            out[i] = (byte) (Integer.rotateLeft(hash, 22) + mix ^ val);
        }
        return out;
    }

    /**
     * Like scrambleBytes, but the key is bit-reversed, and each step branches on a comparison
     * between the hash registers.
     */
    public byte[] mixBytes(byte[] data, int seedVal) {
        int val = seedVal ^ this.seed;
        int rev = Integer.reverse(val);
        int hash = 672238851;
        int mix = rev ^ 0x28118D03;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // data[i] is sign-extended when widened to int, so byte 0xFF enters the sum as -1, not
            // 255.
            int cur = hash + (mix - data[i]);
            for (int j = 0; j < 2; j++) {
                val += (this.seed | mix) ^ mix & 0x62;
                cur += cur ^ mix;
            }
            int tmp = Integer.rotateLeft(mix, this.seed & 31) + Integer.rotateLeft(val, this.seed & 31);
            // cur - (cur + mix) simplifies to -mix under two's-complement wrap-around, so hash
            // becomes the negation of the current mix.
            hash = cur - (cur + mix);
            int seedNow = this.seed;
            mix += tmp - seedNow - ((tmp | tmp) ^ tmp & 0x14B);
            val = tmp ^ ((mix | seedNow) ^ mix & 0x23F) + ((tmp | mix) ^ tmp & 0x2E7);
            // The comparison is signed and hash - val may wrap, so which arm runs follows the
            // wrapped difference, not the mathematical one.
            if (hash - val <= mix) {
                mix = mix + (hash + val) - (hash * hash + (Integer.bitCount(hash) ^ hash));
            } else {
                hash -= mix * hash + seedNow * mix;
            }
            out[i] = (byte) (Integer.rotateLeft(hash, 18) + mix ^ val);
        }
        return out;
    }

    /**
     * Folds the first 64 characters into one int keyed by seedVal XOR seed. A null or empty string
     * returns rotateLeft(672239090, 15) ^ val ^ mix computed from the key alone.
     */
    public int hashString(String s, int seedVal) {
        int val = seedVal ^ this.seed;
        int rev = Integer.reverse(val);
        int acc = 672239090;
        int mix = rev ^ 0x28118DF2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Picks one of four updates from two bits of val rotated by mix, so the operation
            // order changes with the key.
            int op = Integer.rotateRight(val, mix & 31) & 3;
            if (op == 0) {
                acc ^= (acc + acc) * 415 - Integer.rotateRight(mix, this.seed & 31);
            } else if (op == 1) {
                // Only the low five bits of the character choose the shift; for 'A' (65), c & 31
                // is 1.
                acc += mix << (c & 31);
            } else if (op == 2) {
                int seedOp = this.seed;
                mix -= ((acc | seedOp) ^ acc & 0x70) - ((seedOp | acc) ^ acc & 0x33C);
            } else {
                // mix ^= mix ^ c sets mix to the character code c.
                mix ^= mix ^ c;
            }
            int seedNow = this.seed;
            int step = val ^ (Integer.reverseBytes(seedNow) ^ mix ^ val * seedNow);
            mix ^= Integer.rotateRight(mix, step & 31);
            // acc -= acc - c sets acc to c, so after each character acc holds that character's
            // code before the next iteration.
            acc -= acc - c;
            val = step - Integer.rotateRight(acc, this.seed & 31);
        }
        return Integer.rotateLeft(acc, 15) ^ val ^ mix;
    }

    /**
     * Picks one of four preliminary updates from the low two bits of bitCount(base) ^ seedVal,
     * then runs three conditional rounds and a final fold in which left is used on its own.
     */
    public int combineBits(int left, int right) {
        int seedVal = right ^ left ^ this.seed;
        int base = Integer.bitCount(seedVal) ^ 0x28118F6C;
        int mod = (Integer.bitCount(base) ^ seedVal) & 3;
        if (mod == 0) {
            seedVal ^= base - 672239468 - Integer.rotateLeft(seedVal, 12);
        } else if (mod == 1) {
            base += (seedVal | left) ^ seedVal & 0x29D;
        } else if (mod == 2) {
            seedVal = base | left;
            seedVal ^= base & 0x312;
        } else {
            base += (base + left) * 993 ^ base >> (this.seed & 31);
        }
        int seedNow = this.seed;
        int sa = 672239468 + (seedVal ^ seedNow);
        // base - base adds zero, so sb is just (base | seedNow) ^ (base & 0x350).
        int sb = ((base | seedNow) ^ base & 0x350) + (base - base);
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds either shifts sb right (arithmetic, by base & 31) when the
            // signed, possibly wrapped sum sa + sb is below 10, or otherwise adds sa shifted left
            // by sb & 31 to sa.
            if (sa + sb < 10) {
                sb >>= base & 31;
            } else {
                sa += sa << (sb & 31);
            }
        }
        int folded = sb + sa ^ (Integer.highestOneBit(left) ^ sb);
        int flipped = Integer.reverse(left) ^ base;
        int seedLast = this.seed;
        // Parsed as flipped ^ (folded - seedLast) ^ folded; subtraction binds tighter than XOR.
        int out = flipped ^ folded - seedLast ^ folded;
        return out ^ Integer.rotateLeft(sa - ((seedLast + sa) * 405 + (out ^ base)), 20) - base;
    }

    /**
     * mix is updated only from itself and state only from itself and mix, so both sequences depend
     * on seed and position alone; each input value reaches the output only through acc, which
     * carries it forward to later elements.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672239035;
        int mix = rev ^ 0x28118DBB;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = acc ^ (state >> (acc & 31)) + (Integer.highestOneBit(mix) ^ acc);
            int cur = step + (state - step - (this.seed + state) * 221);
            for (int k = 0; k < 2; k++) {
                cur ^= (this.seed + mix) * 817 - mix * mix;
            }
            mix -= (mix + mix) * 473;
            // (mix | mix) ^ mix & 0x305 equals mix ^ (mix & 0x305), which is mix with the bits of
            // 0x305 cleared; that is what gets XORed into state.
            state ^= (mix | mix) ^ mix & 0x305;
            acc = (cur ^ mix) + (v + cur) * 929;
            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scatters the first 64 characters into 7 counters: each character adds 1 to 4 (from mix & 3)
     * to one bucket, so the bucket total lies between the character count and four times it.
     */
    public int[] countCharBuckets(String s) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672239372;
        int mix = rev ^ 0x28118F0C;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // When rotateLeft(acc, mix & 31) equals mix, delta takes the short form mix - (acc +
            // mix); otherwise it mixes in state, a shifted mix and the character.
            int delta = mix - (Integer.rotateLeft(acc, mix & 31) != mix
                    ? (state ^ mix >>> (acc & 31) ^ Integer.highestOneBit(mix)) + ((mix | c) ^ mix & 0x318) : acc + mix);
            acc ^= (delta | c) ^ delta & 0xFE;
            state = delta - this.seed ^ acc + acc;
            int next = delta - (acc + state);
            mix = next - (next << (state & 31));
            // The sign bit is cleared before % 7 so the index stays within 0..6.
            buckets[((Integer.rotateLeft(acc, 20) + mix ^ state) & Integer.MAX_VALUE) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 64 characters from last to first through charAt(len - 1 - i), so reversed
     * input gives a different fold than the original.
     */
    public int foldString(String s, int seedVal) {
        int val = seedVal ^ seed;
        int rev = Integer.reverseBytes(val);
        int acc = 672239435;
        int state = rev ^ 0x28118F4B;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each character set the left shift of val, so characters
            // whose codes differ by a multiple of 32 shift val by the same amount.
            int mix = state + ((val << (s.charAt(len - 1 - i) & 31)) - (Integer.reverse(state) ^ acc));
            // Parsed as acc ^ (val - acc).
            int step = acc ^ val - acc;
            int shift = val & 31;
            acc = (step >>> (step & 31)) + Integer.rotateRight(val, shift);
            Integer.rotateRight(val, shift);
            // Four rounds fold val and mix into acc; mix is fixed for the iteration, so only acc
            // changes between rounds.
            for (int k = 0; k < 4; k++) {
                acc = acc + val ^ ((acc | mix) ^ acc & 0x37F);
            }
            int folded = mix ^ Integer.rotateLeft(val, mix & 31);
            state = folded ^ Integer.rotateLeft(val, folded & 31) - (acc - seed);
        }
        return Integer.rotateLeft(acc, 5) - state ^ val;
    }

    /**
     * Mixes a and b with seed, then runs Euclid's algorithm on two positive numbers derived from
     * |a| and |b|, and XORs the resulting divisor with the mixed registers.
     */
    public long mixEuclid(int a, int b) {
        int v = a ^ b ^ seed;
        int r = Integer.reverseBytes(v) ^ 0x28118E04;
        int acc = r - (r * v ^ (Integer.lowestOneBit(672239108) ^ v));
        for (int i = 0; i < 4; i++) {
            // Compares the unsigned right shift of the constant with v as signed ints, so a
            // negative v sends every round to the else arm until v changes sign.
            if (672239108 >>> (v & 31) < v) {
                acc += acc * 672239108 - Integer.rotateRight(acc, acc & 31);
            } else {
                v -= acc ^ v;
            }
        }
        int mixed = (acc & 0x35B ^ (acc | v)) + 2129076160;
        int folded = v ^ mixed ^ (seed ^ v);
        int top = v + ((folded >>> (mixed & 31)) + (Integer.lowestOneBit(mixed) ^ mixed));
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE);
        // adding 1 to 256 keeps x and y at least 1, so the loop below ends and its result is at
        // least 1.
        long x = Math.abs((long) a) + (top & 0xFF) + 1L;
        long y = Math.abs((long) b) + (folded & 0xFF) + 1L;
        // Euclid's algorithm: for x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving x = 6, the greatest common divisor.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // flips all 32 high bits of the divisor.
        return x ^ (top ^ Integer.rotateLeft(folded, 20) + mixed);
    }

    /**
     * Maps each of the first 32 values to one derived int, choosing among three updates by the low
     * two bits of v ^ step.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672239397;
        int mix = rev ^ 0x28118F25;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if (acc * acc == state) {
                state += state >>> (this.seed & 31);
            } else {
                mix += (acc + mix) * 159;
            }
            acc -= Integer.highestOneBit(state) ^ mix;
            int seedNow = this.seed;
            int step = mix - ((state << (seedNow & 31)) + (mix - seedNow));
            // acc - acc is zero, so this adds step ^ acc to state.
            state += acc - acc + (step ^ acc);
            int blended = v ^ step;
            int branch = blended & 3;
            if (branch == 0) {
                acc += step - acc + blended;
            } else if (branch == 1) {
                // Adds zero: for branch 1, acc keeps its value and only state and mix move on.
                acc += state - state;
            } else {
                int left;
                int right;
                // The else arm covers branches 2 and 3; here branch != 2 means branch 3, which
                // uses seed-based operands, while branch 2 uses state-based ones.
                if (branch != 2) {
                    left = step ^ seedNow;
                    right = seedNow * state;
                } else {
                    left = (state | step) ^ state & 0x2D1;
                    right = state << (state & 31);
                }
                state += left - right;
            }
            mix = step ^ acc + step - (Integer.reverseBytes(acc) ^ state);
            out[i] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex suffix from the hash state; values become String.valueOf(value), so a null value is
     * stored as "null". Distinct source keys that build the same new key overwrite each other, and
     * a null map returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672239569;
        int mix = rev ^ 0x28118FD1;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // state ^ state is zero, so step starts as the current acc.
            int step = acc + (state ^ state);
            // (state | state) ^ state & 0x187 equals state with the bits of 0x187 cleared.
            state += ((state | state) ^ state & 0x187) + Integer.rotateRight(state, state & 31);
            acc = step + (state << (hash & 31));
            mix = acc + state + (mix >>> (acc & 31));
            int round = 3;
            do {
                if (mix >> (round & 31) < acc) {
                    acc ^= mix;
                } else {
                    acc -= this.seed + state;
                }
            } while (--round > 0);
            // Signed comparison of the wrapped product seed * state with the key's hashCode
            // decides whether state and mix are reworked or left as they are.
            if (this.seed * state >= hash) {
                state -= (Integer.reverse(hash) ^ state) + this.seed * acc;
                mix = (state | acc) ^ state & 0x1FE ^ mix;
            } else {
                acc -= state - state;
            }
            // Integer.toHexString prints negative numbers as their 32-bit two's-complement form,
            // so -1 gives "ffffffff"; the suffix has from 1 to 8 lowercase hex digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first; the low five bits of each character pick
     * the rotation and shift amounts, so only those bits of each character affect the result.
     */
    public int hashWithSeed(String input, int seedVal) {
        int acc = seedVal ^ seed;
        int rev = Integer.reverseBytes(acc);
        int hash = 672239552;
        int state = rev ^ 0x28118FC0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // For 'A' (65), 65 & 31 is 1, so state rotates by one bit and shifts right by one in
            // each inner round.
            int shift = input.charAt(len - 1 - i) & 31;
            hash ^= Integer.rotateRight(state, shift);
            int diff = acc - (state + hash);
            int cur = diff ^ hash - diff;
            for (int k = 0; k < 4; k++) {
                // Four arithmetic right shifts by the same amount: with a nonzero shift, state
                // moves toward 0 or -1 depending on its sign, and a shift of 0 leaves it
                // unchanged.
                state >>= shift;
                cur += state + hash;
            }
            int folded = cur ^ (hash >>> (state & 31)) - (hash + cur);
            acc = folded + (Integer.bitCount(state) ^ hash ^ folded >>> shift);
        }
        return Integer.rotateLeft(hash, 4) ^ acc ^ state;
    }

    /**
     * Works like groupByHash but with 15 buckets in a TreeMap, so the returned keys come back in
     * ascending numeric order, not in order of first use.
     */
    public Map<Integer, List<Integer>> groupSortedByHash(int[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 672239438;
        int mix = rev ^ 0x28118F4E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = ((acc | mix) ^ mix & 0x380) + ((mix | state) ^ mix & 0x127);
            // Only the low five bits of v set the shift, so v = 1 and v = 33 shift step by the
            // same amount.
            state -= step << (v & 31);
            int cur = Integer.highestOneBit(step ^ mix - v) ^ mix;
            int round = 3;
            do {
                // Rotating left by round and comparing signed values decides whether mix is
                // doubled plus state or cur is reduced; the do-while runs for round 3, 2 and 1.
                if (Integer.rotateLeft(state, round & 31) <= state) {
                    mix += mix + state;
                } else {
                    cur -= (mix + round) * 51;
                }
            } while (--round > 0);
            acc = cur + (this.seed * cur - (cur + v));
            int bucket = ((Integer.rotateLeft(acc, 13) - mix ^ state) & Integer.MAX_VALUE) % 15;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a scale from 1 to 128 and divides by |mix| + 1.
     * NaN and infinities pass through the arithmetic unchanged in kind, and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 672239566;
        int mix = bits ^ 0x28118FCE;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            // Only the low 32 bits of the IEEE 754 bit pattern are kept, so doubles that differ
            // only in sign, exponent or high mantissa bits give the same raw.
            int raw = (int) Double.doubleToLongBits(values[i]);
            acc = acc ^ state - raw - (Integer.lowestOneBit(mix) ^ mix) ^ (mix ^ state);
            state -= (mix + acc) * 449 ^ raw + acc;
            // acc - acc is zero, so mix restarts at 0 for every element and is rebuilt only by the
            // else arm of the loop below.
            mix = acc - acc;
            parts[0] = Integer.bitCount(acc) ^ state;
            parts[1] = this.seed + acc;
            parts[2] = mix ^ acc;
            parts[3] = acc - state;
            for (int k = 0; k < 4; k++) {
                acc ^= (parts[k] | state) ^ state & 0x308;
            }
            int round = 4;
            do {
                if ((Integer.bitCount(round) ^ state) == round) {
                    acc += Integer.bitCount(state) ^ acc ^ (state + acc) * 773;
                } else {
                    mix += Integer.rotateLeft(state, round & 31) + (acc + acc);
                }
            } while (--round > 0);
            // Masking with 0x7F gives 0..127, so scale is between 1.0 and 128.0.
            double scale = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7F) + 1.0;
            // The cast to double comes before Math.abs, so mix = Integer.MIN_VALUE becomes
            // 2147483648.0 and the divisor is at least 1.0, never zero.
            out[i] = values[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same derive-then-sort pattern as sortInts, but the derived values are ordered by selection
     * sort.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672239272;
        int mix = rev ^ 0x28118EA8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = state ^ (this.seed + acc) * 929 - (Integer.lowestOneBit(v) ^ state);
            mix += acc + step;
            int cur;
            if ((step + v) * 585 != acc) {
                mix ^= step - v ^ (Integer.highestOneBit(mix) ^ step);
                cur = acc ^ Integer.rotateRight(step, acc & 31);
            } else {
                cur = acc + (mix - step - (Integer.reverse(v) ^ acc));
            }
            int scaled = cur - cur * step;
            acc = scaled - ((Integer.reverse(mix) ^ scaled) - (this.seed + mix) * 325);
            state = step - ((acc | step) ^ acc & 0x1FF);
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first of equal values as the candidate; since
                // the elements are plain ints, the instability of swapping has no visible effect.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // The swap runs even when idx == i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Counts tokens by a key made of the trimmed token plus a hex suffix from the running hash.
     * Equal tokens at different positions may get different suffixes and so be counted apart,
     * while a null token contributes an empty prefix.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int state = this.seed;
        Integer.reverse(state);
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 672239389;
        for (int idx = 0; idx < len; idx++) {
            String t = tokens[idx];
            int h = t == null ? 0 : t.hashCode();
            int cur = this.seed + state;
            // mix is local to each token; only state and acc carry from one token to the next.
            int mix = state ^ (cur + state) * 327;
            for (int i = 0; i < 3; i++) {
                cur = (cur * acc ^ acc * h) - Integer.rotateRight(mix, mix & 31);
            }
            int folded = cur ^ cur - acc;
            int round = 4;
            do {
                mix -= acc * acc;
                // Each of the four rounds replaces acc with a value built from mix and folded
                // rotated by round, so acc after the loop depends on the last round and on mix.
                acc = (mix + mix) * 317 ^ Integer.rotateRight(folded, round & 31);
            } while (--round > 0);
            state = mix ^ folded + h - (Integer.highestOneBit(mix) ^ mix);
            String token = tokens[idx];
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 21) + (acc ^ acc)) & 31);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // counts.put with the incremented value updates an existing key in place, so the map
            // keeps the order in which each key first appeared.
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Runs value through a new ChecksumMixer's checksumInt first, then scrambles the checksum with
     * seed through three conditional rounds.
     */
    public int digest(int value) {
        int checked = new ChecksumMixer().checksumInt(value);
        int val = this.seed ^ checked;
        int mix = Integer.reverse(val) ^ 0x28118CC7;
        int cur = val + ((checked + mix) * 403 ^ (mix + val) * 887);
        int seedNow = this.seed;
        int acc = 672238791 + (cur * seedNow - (cur + seedNow) * 911);
        int state = cur ^ acc + acc + (mix - seedNow);
        for (int i = 0; i < 3; i++) {
            if (((acc | state) ^ acc & 0xF3) >= mix) {
                mix += (acc + state) * 227 ^ (Integer.reverse(this.seed) ^ acc);
            } else {
                mix -= mix * acc;
            }
        }
        // Parsed as state ^ (state >>> (mix & 31)) ^ (rotateLeft(acc, 2) + mix).
        return state ^ state >>> (mix & 31) ^ Integer.rotateLeft(acc, 2) + mix;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1; the loop
     * does not stop at a match, so later matches replace earlier ones.
     */
    public int indexOfMatch(int[] values, int target) {
        int val = seed ^ target;
        int bits = Integer.bitCount(val);
        int acc = 672238661;
        int mix = bits ^ 0x28118C45;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // val does not change inside the loop, so the branch choice depends only on how mix
            // has evolved.
            int sum = mix + val;
            int mod = sum & 3;
            int next;
            if (mod == 0) {
                next = acc ^ (acc - val);
            } else if (mod == 1) {
                next = acc - (sum ^ ((acc | acc) ^ acc & 0x10B));
            } else {
                next = acc ^ (Integer.bitCount(seed) ^ acc ^ Integer.rotateRight(val, val & 31));
            }
            int doubled = val + val;
            int cur = next ^ Integer.reverse(val) ^ doubled;
            // val ^ val is zero, so this is mix -= mix * v; v = 0 leaves mix unchanged, and v = 1
            // sets mix to zero.
            mix += (val ^ val) - mix * v;
            acc = (cur ^ v + mix) + (val + mix);
            if ((Integer.rotateLeft(acc, 22) - mix ^ val) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Like hashLongs, returns running sums of packed longs: high half from (rotateLeft(acc, 21) +
     * mix) ^ state, low half from acc unsigned.
     */
    public long[] foldToLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 672238861;
        int mix = bits ^ 0x28118D0D;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long res = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                mix = mix + state * state + (Integer.reverseBytes(this.seed) ^ acc);
            }
            int cur = state >> (mix & 31) ^ ((mix | mix) ^ mix & 0xCB);
            mix -= ((acc | acc) ^ acc & 0x319) - (acc + v);
            int rotated = Integer.rotateRight(cur, v & 31);
            int seedNow = this.seed;
            state = cur - (rotated - (acc + seedNow));
            // Signed, wrapping comparison of acc - mix with mix picks whether acc and state absorb
            // v or mix does.
            if (acc - mix <= mix) {
                acc += (v | state) ^ state & 0x233;
                state = Integer.rotateRight(acc, state & 31);
            } else {
                mix ^= ((v | acc) ^ acc & 0x195) - (acc - seedNow);
            }
            res += (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = res;
        }
        return out;
    }

    /**
     * Scrambles a and b through one conditional fold and two rounds; a is also used on its own, so
     * the result is not symmetric in its arguments.
     */
    public int chainMix(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rev = Integer.reverse(mixed);
        int base = rev ^ 0x28118DB0;
        int shifted = mixed - (672239024 << (base & 31));
        int folded;
        // The branch runs only when (672239024 + base) * 915 wraps to exactly 672239024; otherwise
        // folded combines shifted squared with the bit count of a.
        if ((672239024 + base) * 915 == 672239024) {
            int inner = base - (rev ^ ((base | base) ^ base & 0x3AD));
            folded = inner - (0x28118DB0 ^ shifted ^ inner - shifted);
        } else {
            folded = base ^ shifted * shifted + (Integer.bitCount(a) ^ base);
        }
        int next = (folded ^ 0x28118DB0) + (Integer.highestOneBit(a) ^ shifted);
        int spread = folded + (((next | folded) ^ next & 0x13) + Integer.rotateRight(folded, next & 31));
        int acc = next ^ (seed + next) * 327;
        for (int i = 0; i < 2; i++) {
            if (spread - shifted >= acc) {
                // shifted ^ shifted is zero, so this subtracts acc + a from shifted.
                shifted += (shifted ^ shifted) - (acc + a);
            } else {
                int shift = shifted & 31;
                acc = spread >>> shift ^ Integer.rotateRight(spread, shift);
            }
        }
        return Integer.rotateLeft(acc, 26) + ((spread + acc) * 543 - (a + shifted)) ^ shifted;
    }

    /**
     * Counts keys in the same way as countStrings: the trimmed key plus a hex suffix from 0 to 1f,
     * with null keys counted under the suffix alone.
     */
    public Map<String, Integer> countKeysHex(String[] keys) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 672239436;
        int mix = rev ^ 0x28118F4C;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String k = keys[idx];
            int h = k == null ? 0 : k.hashCode();
            int step = acc ^ (state - this.seed ^ (Integer.highestOneBit(acc) ^ state));
            int branch = (state ^ state) & 3;
            int count = 1;
            if (branch == 0) {
                mix += (state + state) * 407;
            } else if (branch == 1) {
                mix += (step >>> (mix & 31)) + (this.seed ^ mix);
            } else if (branch == 2) {
                state -= step * step;
            } else if (branch == 3) {
                step ^= (this.seed + state) * 687;
            } else {
                mix ^= (state + state) * 581 - (Integer.highestOneBit(step) ^ step);
            }
            mix ^= ((mix | mix) ^ mix & 0xD1) - ((state | h) ^ state & 0x3DF);
            // Only the low five bits of the key's hashCode set the rotation of mix, so keys whose
            // hash codes agree in those bits rotate mix by the same amount.
            acc = step - Integer.rotateLeft(mix, h & 31);
            String token = keys[idx];
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 31);
            Integer cur = out.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Returns one printable ASCII character per input position for the first 64 positions; each
     * output character is ((...) & 0x3F) + 32, so it lies between space (32) and underscore (95).
     */
    public String encodeAscii(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 672238918;
        int mix = bits ^ 0x28118D46;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            mix = acc + state + (mix + state) * 387;
            for (int remaining = 2; remaining >= 0; remaining--) {
                int seedNow = this.seed;
                // state - seedNow is a signed, possibly wrapped difference compared with
                // remaining, which counts down 2, 1, 0 over the three rounds.
                if (state - seedNow > remaining) {
                    mix = (mix >> (acc & 31)) + (state + acc) * 729;
                } else {
                    state -= seedNow;
                }
            }
            for (int k = 0; k < 4; k++) {
                // acc ^ acc is zero, so the condition 0 >= k holds only for k = 0: the first round
                // XORs in seed ^ state, and the other three XOR in (seed + mix) * 525.
                mix ^= (acc ^ acc) >= k ? this.seed ^ state : (this.seed + mix) * 525;
            }
            acc ^= state << (this.seed & 31);
            state += state * acc;
            out.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Like countCharBuckets but with 9 counters; each position adds 1 to 4 to one bucket, chosen
     * from the sign-cleared mixed value modulo 9.
     */
    public int[] bucketCharCounts(String text) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 672239489;
        int mix = rev ^ 0x28118F81;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                int step = mix ^ acc + state;
                mix = step + step * state;
            }
            int shiftBits = mix & 31;
            // (state | state) ^ state & 0x298 equals state with the bits of 0x298 cleared.
            int cur = ((state | state) ^ state & 0x298) - Integer.rotateRight(mix, shiftBits);
            acc = cur ^ (state >>> shiftBits ^ cur - this.seed);
            state ^= Integer.lowestOneBit(mix) ^ acc;
            buckets[((Integer.rotateLeft(acc, 2) - mix ^ state) & Integer.MAX_VALUE) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one character in 32..95 per position for the first 64 positions, using the same
     * output range as encodeAscii but a different register schedule.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 672239515;
        int mix = rev ^ 0x28118F9B;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            int cur = state ^ (this.seed + mix) * 227;
            for (int k = 0; k < 3; k++) {
                // mix ^ mix is zero, so each round XORs acc with -(acc + mix).
                acc ^= (mix ^ mix) - (acc + mix);
            }
            state = cur ^ (acc + mix) * 141;
            mix = ((state | state) ^ state & 0x39) - (mix ^ this.seed);
            for (int k = 0; k < 4; k++) {
                // In each of the four rounds, acc is rotated down by mix unless rotating state
                // left by k gives exactly mix, in which case state is reworked instead.
                if (Integer.rotateLeft(state, k & 31) != mix) {
                    acc -= Integer.rotateRight(mix, acc & 31);
                } else {
                    state ^= ((state | k) ^ state & 0x32B) + Integer.rotateLeft(acc, acc & 31);
                }
            }
            out.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Same pattern as mixEuclid: registers from a, b and seed, then the greatest common divisor of
     * |a| and |b| offset by 1..256 each, XORed with the registers.
     */
    public long mixGcd(int a, int b) {
        int v = a ^ b ^ seed;
        int bits = Integer.bitCount(v) ^ 0x28118FF7;
        int base = bits - ((0x28118FF7 | bits) ^ 0x396 ^ ((bits | v) ^ bits & 0x36E));
        int cur = 672239607 + ((Integer.reverseBytes(a) ^ v) - (Integer.reverseBytes(base) ^ base));
        int acc = v - seed * cur;
        int shifted;
        // cur - acc != cur holds exactly when acc is nonzero.
        if (cur - acc != cur) {
            shifted = cur >> (cur & 31);
            acc -= (shifted | a) ^ shifted & 0x3D9 ^ base << (a & 31);
        } else {
            shifted = cur + ((base ^ base) - (base >> (cur & 31)));
        }
        int mixed = shifted ^ (acc + a) * 97 - Integer.rotateLeft(base, a & 31);
        // Two rounds, with remaining equal to 1 and then 0; remaining only matters when base is
        // replaced in the else arm.
        for (int remaining = 1; remaining >= 0; remaining--) {
            if ((Integer.highestOneBit(base) ^ acc) > acc) {
                mixed ^= ((mixed | mixed) ^ mixed & 0x2A8) - ((seed | acc) ^ acc & 0x181);
            } else {
                base = (acc | remaining) ^ acc & 0x1B8;
            }
        }
        // The & 0xFF offsets keep x and y between |a| + 1 and |a| + 256 (and likewise for b), so
        // neither is zero and the modulo below never divides by zero.
        long x = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long y = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        return x ^ (acc ^ Integer.rotateLeft(mixed, 11) - base);
    }

    /**
     * Same contract as prefixKeys, a new insertion-ordered map with prefix + key + hex suffix and
     * String.valueOf values, but the suffix comes from a different register schedule keyed on the
     * key's hashCode.
     */
    public Map<String, String> prefixHexKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x28118DAC;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            int step = ((this.seed | 0x28118DAC) ^ 8) - state * acc;
            acc = Integer.rotateRight(acc, acc & 31) + 672238848 + (step ^ 0x28118DAC ^ (step ^ step));
            state = step * acc - (step & 0x354 ^ (step | t));
            // The loop body runs once, with round = 1 and remaining = 0.
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                if (state + 672239020 == 7) {
                    state ^= Integer.rotateRight(acc, t & 31) - (acc >>> (this.seed & 31));
                } else {
                    acc -= ((state | 0x28118DAC) ^ state & 0x132) - (state ^ remaining);
                }
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(672239020, 14) - acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mirror of foldToLongs that subtracts each packed long instead of adding it, so out[i] is
     * minus the sum of the packed values for elements 0..i, with silent wrap-around.
     */
    public long[] foldToLongsDown(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 672238808;
        int mix = bits ^ 0x28118CD8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long res = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // Signed comparison after a wrapping multiply by 55 decides, for each k from 0 to
                // 2, whether state absorbs v or acc is rotated by seed.
                if ((acc + k) * 55 <= acc) {
                    state = state * acc - ((mix | v) ^ mix & 0x3D9);
                } else {
                    acc ^= Integer.rotateRight(acc, this.seed & 31);
                }
            }
            int cur = state ^ Integer.rotateRight(acc, v & 31);
            acc -= (Integer.reverseBytes(acc) ^ acc) + (cur + acc);
            int seedNow = this.seed;
            int next = cur - ((acc + seedNow) * 309 - ((acc | acc) ^ acc & 0x4F));
            state = next - (next << (seedNow & 31));
            for (int round = 2; round > 0; round--) {
                int remaining = round - 1;
                // When acc ^ state is at most 10 (signed), acc gains a squared-and-shifted term;
                // otherwise it gains acc - mix - (state ^ remaining).
                acc += (acc ^ state) <= 10 ? acc * acc ^ acc >> (state & 31) : acc - mix - (state ^ remaining);
            }
            res -= (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = res;
        }
        return out;
    }

    /**
     * Like groupByHash but it reads the values from last to first and uses 12 buckets; the map
     * order follows first use in that reversed walk, and lists hold v ^ mix.
     */
    public Map<Integer, List<Integer>> groupReversedByHash(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 672238855;
        int mix = rev ^ 0x28118D07;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int cur = state ^ (this.seed ^ mix) - (Integer.bitCount(acc) ^ mix);
            for (int round = 2; round > 0; round--) {
                int remaining = round - 1;
                if ((Integer.bitCount(this.seed) ^ cur) != acc) {
                    acc ^= mix ^ v;
                } else {
                    mix ^= cur >> (remaining & 31);
                }
            }
            // acc ^ acc is zero, so next equals cur.
            int next = cur ^ (acc ^ acc);
            mix = (this.seed | next) ^ next & 0xD8;
            state = next + (Integer.highestOneBit(mix) ^ next ^ mix + next);
            int bucket = ((Integer.rotateLeft(acc, 11) - mix ^ state) & Integer.MAX_VALUE) % 12;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a three-way branch and three conditional rounds.
     */
    public int mixSingle(int value) {
        int val = seed ^ value;
        int rev = Integer.reverseBytes(val);
        int acc = 672239064;
        int mix = rev ^ 0x28118DD8;
        // val ^ (0x28118DD8 ^ val) cancels val, so base equals 0x28118DD8 for every input.
        int base = val ^ (0x28118DD8 ^ val);
        int spread = mix ^ mix + base + (mix ^ base);
        int cur = base + (0x28118DD8 ^ value ^ (base + base) * 357);
        // Parsed as (cur - value) & 3.
        int branch = cur - value & 3;
        if (branch == 0) {
            acc = 0x28118DD8 ^ Integer.rotateRight(672239064, seed & 31);
        } else if (branch == 1) {
            cur -= cur >> (value & 31);
        } else {
            acc = 672239064 + (branch != 2 ? Integer.rotateRight(spread, cur & 31) : spread - value);
        }
        for (int i = 0; i < 3; i++) {
            // cur ^ cur is zero, so acc is updated when spread is zero or negative, and spread is
            // recomputed from cur otherwise.
            if ((cur ^ cur) >= spread) {
                acc = (seed + spread) * 287 ^ acc;
            } else {
                spread = (cur >>> (cur & 31)) + (Integer.reverse(cur) ^ acc);
            }
        }
        return Integer.rotateLeft(acc, 18) ^ cur ^ spread;
    }

    /**
     * Produces one byte per input position for the first 32 bytes, keyed by seedVal XOR seed
     * bit-reversed; each input byte enters through cur and the else arm.
     */
    public byte[] shuffleBytes(byte[] data, int seedVal) {
        int val = seedVal ^ this.seed;
        int rev = Integer.reverse(val);
        int hash = 672238775;
        int mix = rev ^ 0x28118CB7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            val ^= hash;
            // b is sign-extended, so byte 0x80 contributes -128 to both products.
            int cur = hash - (mix * b ^ (hash + b) * 827);
            for (int k = 0; k < 3; k++) {
                mix ^= val * cur - (val - val);
            }
            int seedNow = this.seed;
            int shifted = val >> (seedNow & 31);
            hash = shifted + (shifted * val + ((mix | val) ^ mix & 0x3E5));
            // seedNow * hash == hash holds, under 32-bit wrap-around, when hash is 0, when seed is
            // 1, or whenever hash * (seed - 1) is a multiple of 2^32.
            if (seedNow * hash == hash) {
                val ^= val * mix;
                mix -= val ^ mix;
            } else {
                hash = val * hash - (val - b) ^ hash;
            }
            out[i] = (byte) (Integer.rotateLeft(hash, 1) ^ val ^ mix);
        }
        return out;
    }

    /**
     * Works like splitChunks but reads the first 64 characters from last to first, so each chunk
     * holds reversed text, and the chunks joined in order give the reverse of those characters.
     */
    public String[] splitChunksReversed(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 672238987;
        int mix = bits ^ 0x28118D8B;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int k = 0; k < 1; k++) {
                state = (state ^ Integer.rotateRight(acc, mix & 31) - (state >>> (c & 31))) + (acc + mix) * 29;
            }
            int step = mix - (state + acc) * 661;
            mix = step - (state + state ^ acc * step);
            int next = state + (mix - this.seed + (mix - acc));
            acc -= (acc >>> (c & 31)) + (Integer.bitCount(mix) ^ next);
            state = next - (acc ^ mix ^ (this.seed ^ next));
            cur.append(c);
            // A chunk closes after the current character when bit 1 of (rotateLeft(acc, 12) - mix)
            // ^ state is clear, so every chunk has at least one character.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same scaling rule as scaleDoubles, a factor from 1 to 128 divided by |mix| + 1, with another
     * register schedule; the low 32 bits of each value enter only through lowestOneBit(raw).
     */
    public double[] rescaleDoubles(double[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 672239495;
        int mix = rev ^ 0x28118F87;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int cur = state - ((mix + acc) * 827 - ((this.seed | acc) ^ acc & 0x96));
            for (int round = 4; round > 0; round--) {
                int remaining = round - 1;
                cur += this.seed * cur - cur * acc;
                // remaining runs 3, 2, 1, 0, so acc is shifted left by six bits in total over the
                // four rounds, dropping its top six bits.
                acc <<= remaining & 31;
            }
            int seedNow = this.seed;
            int next = cur + (acc - seedNow);
            acc = acc ^ mix ^ (acc + next) * 487;
            state = next - (seedNow ^ next);
            mix -= Integer.lowestOneBit(raw) ^ acc;
            double scale = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7F) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long packed with acc in the low
     * half; an empty or null array returns the packed initial registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 672239099;
        int mix = rev ^ 0x28118DFB;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long l = values[len - 1 - i];
            // XORs the upper 32 bits into the lower 32 before truncating, the same folding that
            // Long.hashCode uses, so both halves of each long count.
            int folded = (int) (l ^ l >>> 32);
            for (int k = 0; k < 4; k++) {
                acc = state + state + state * folded;
                state ^= (Integer.reverseBytes(state) ^ acc) - (this.seed + state) * 423;
            }
            int shift = mix & 31;
            int cur = state - (state >> shift ^ acc - state);
            acc = (acc + (((cur | mix) ^ cur & 0x389) + Integer.rotateRight(acc, acc & 31))) * cur ^ (cur + cur) * 833;
            if (cur - this.seed >= 10) {
                Integer.rotateRight(acc, shift);
            }
            state = Integer.rotateLeft(acc, folded & 31) + mix ^ (mix ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed, then returns the greatest common divisor of |a| + 1..256 and |b| +
     * 1..256 XORed with the mixed registers, as in mixEuclid.
     */
    public long mixDivisor(int a, int b) {
        int val = a ^ b ^ seed;
        int bits = Integer.bitCount(val);
        int base = 672239377;
        int acc = bits ^ 0x28118F11;
        for (int i = 0; i < 3; i++) {
            int step = acc - val * a;
            acc = step ^ (Integer.reverse(step) ^ step ^ 0x28118E11);
        }
        // acc - acc is zero, so the first arm runs when val = a ^ b ^ seed is zero or positive,
        // and the second when it is negative.
        if (acc - acc <= val) {
            acc -= (Integer.lowestOneBit(acc) ^ acc) - (val + val) * 487;
        } else {
            base = 0x28118F11 ^ (Integer.bitCount(seed) ^ 0x28118F11) + (acc + val);
        }
        int cur = val - (base + acc) * 79;
        int left = (Integer.reverseBytes(seed) ^ cur) + (acc ^ a);
        int right = cur + (acc + a) + a;
        int mixed = (acc + acc) * 449 ^ (left + right) * 935;
        // The offsets come from the low byte of right and of left, so the pair fed to Euclid's
        // loop depends on the mixed state as well as on a and b.
        long x = Math.abs((long) a) + (right & 0xFF) + 1L;
        long y = Math.abs((long) b) + (left & 0xFF) + 1L;
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        return x ^ (right ^ Integer.rotateLeft(left, 7) + mixed);
    }

    /**
     * Produces one byte per position for the first 32 bytes; the key enters only through the
     * reversed-byte form of seedVal XOR seed.
     */
    public byte[] whitenBytes(byte[] data, int seedVal) {
        int rev = Integer.reverseBytes(seedVal ^ this.seed);
        int hash = 672239359;
        int mix = rev ^ 0x28118EFF;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int cur = Integer.rotateLeft(mix, hash & 31) + (hash & 0x2B8 ^ (hash | mix));
            hash = (mix + cur) * 515 ^ cur - this.seed;
            for (int k = 0; k < 3; k++) {
                cur = hash ^ Integer.bitCount(this.seed);
                int seedNow = this.seed;
                mix = hash + seedNow - (seedNow + cur) * 271;
            }
            // cur ^ cur is zero, so mix loses cur rotated left by its own low five bits.
            mix -= (cur ^ cur) + Integer.rotateLeft(cur, cur & 31);
            out[i] = (byte) (cur ^ Integer.rotateLeft(hash, 8) - mix);
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last index whose derived value equals target, or -1, but with
     * a different register schedule in which val also changes.
     */
    public int findMatch(int[] values, int target) {
        int val = seed ^ target;
        int rev = Integer.reverse(val);
        int acc = 672239580;
        int mix = rev ^ 0x28118FDC;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int cur = acc ^ (val >>> (seed & 31) ^ (Integer.reverse(mix) ^ acc));
            if ((val + cur) * 661 != v) {
                cur ^= ((seed | cur) ^ cur & 0x32C) + (Integer.reverse(cur) ^ mix);
                // cur - cur is zero, so val gains (mix | val) ^ (mix & 0x72).
                val += cur - cur + ((mix | val) ^ mix & 0x72);
            } else {
                // mix - mix - (...) sets mix to the negation of mix ^ bitCount(cur).
                mix = mix - mix - (mix ^ Integer.bitCount(cur));
            }
            acc = val - cur;
            val -= (Integer.bitCount(val) ^ val) - (acc >> (mix & 31));
            for (int k = 0; k < 2; k++) {
                mix = Integer.rotateLeft(val, seed & 31) ^ acc * val;
            }
            if ((Integer.rotateLeft(acc, 1) - mix ^ val) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long; each value's folded
     * halves set mix, state comes from mix shifted right by seed & 31, and acc absorbs mix over
     * three rounds.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 672238762;
        int mix = rev ^ 0x28118CAA;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long l = values[len - 1 - i];
            mix = state - (int) (l ^ l >>> 32);
            Integer.rotateRight(mix, acc & 31);
            int seedNow = this.seed;
            state = mix >> (seedNow & 31);
            Integer.rotateLeft(state, seedNow & 31);
            for (int k = 0; k < 3; k++) {
                // acc ^= acc * mix three times; when mix is 0, acc stays unchanged.
                acc ^= acc * mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per position for the first 32 bytes, keyed by the bit count of seedVal XOR
     * seed; each input byte enters next and hash.
     */
    public byte[] stirBytes(byte[] data, int seedVal) {
        int val = seedVal ^ this.seed;
        int bits = Integer.bitCount(val);
        int hash = 672239310;
        int mix = bits ^ 0x28118ECE;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int k = 0; k < 3; k++) {
                if (mix - this.seed != k) {
                    // hash & 0x33A ^ (hash | hash) ^ (hash ^ val) reduces to (hash & 0x33A) ^ val,
                    // because the two plain hash terms cancel.
                    hash = hash & 0x33A ^ (hash | hash) ^ (hash ^ val);
                } else {
                    val += val + hash + ((hash | k) ^ hash & 0x5D);
                }
            }
            int cur = hash * mix + (Integer.lowestOneBit(mix) ^ val);
            // Parsed as hash + ((hash + b) ^ rotateRight(cur, val & 31)); b is sign-extended
            // before the addition.
            int next = hash + (hash + b ^ Integer.rotateRight(cur, val & 31));
            int seedNow = this.seed;
            mix = (next >> (seedNow & 31)) - (cur + seedNow) * 311;
            hash = next + ((b | val) ^ val & 0x3D9);
            out[i] = (byte) (Integer.rotateLeft(hash, 14) ^ val ^ mix);
        }
        return out;
    }
}
