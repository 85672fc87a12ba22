/*
 * Deterministic integer mixing routines keyed by the public seed field. Each method runs its input
 * through local 32-bit variables using rotations, bit and byte reversals, XORs and wrapping
 * multiplications, then returns a result: an int, a list of packed longs, a string, a histogram, a
 * bucket map or a token count map. The methods share no state except reading seed, which none of
 * them writes, so each output depends only on seed and the arguments, and calls can come in any
 * order. Inputs are capped, with arrays and token lists cut to 32 elements and strings and counts
 * to 64, and null inputs are treated as empty.
 */
package app.hash82;

import codec.IntCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {
    /**
     * Starting key for every method. It is read on each call and never written by the methods
     * here, so assigning a new value changes every later result while leaving already returned
     * values unchanged.
     */
    public int seed = 271023;
    public final long salt;

    public HashMixer12() {
        salt = 437046656L;
    }

    /**
     * Emits one packed long per round, with state, acc and mix carried from round to round, so
     * element i depends on all earlier rounds. The count argument is both the round count and part
     * of the initial state (seed ^ count), so sequences for different counts are not prefixes of
     * one another.
     */
    public List<Long> mixLongSequence(int count) {
        int state = this.seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 437047625;
        int mix = reversed ^ 0x1a0cd149;
        List<Long> out = new ArrayList<Long>();
        // Clamps the round count to 0..64. For example, count -5 gives an empty list, 10 gives ten
        // longs and 500 gives 64.
        int rounds = Math.min(64, Math.max(0, count));
        for (int round = 0; round < rounds; round++) {
            // By Java precedence this subtracts (state >>> (acc & 31)) ^ (mix + round). Only the
            // low five bits of a shift distance matter for an int, so the & 0x1f mask does not
            // change the shift.
            acc -= state >>> (acc & 0x1f) ^ mix + round;
            int base = this.seed;
            int product = (mix + base) * 553 + (mix - base);
            int folded = product - (((product | base) ^ product & 0x27f) + base * product);
            int value = folded + (Integer.highestOneBit(folded) ^ mix);

            // Masking with 3 leaves 0..3. The nested tests then send 0, 1, 2 and 3 to the branches
            // at the bottom, middle and top, each perturbing value, mix or acc in a different way.
            int selector = Integer.rotateRight(acc, round & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            value ^= (mix ^ round) + (value - this.seed);
                        } else {
                            acc ^= acc * mix ^ value * mix;
                        }
                    } else {
                        mix -= Integer.reverseBytes(acc) ^ acc;
                    }
                } else {
                    value -= value * round + Integer.rotateLeft(mix, value & 0x1f);
                }
            } else {
                value -= (acc ^ acc) - (value + value) * 761;
            }

            // Runs twice, with k = 1 and then 0, so acc grows by exactly 1 per round apart from
            // its effect on mix.
            for (int k = 1; k >= 0; k--) {
                mix -= acc * acc;
                acc += k;
            }

            // Feeds the round's value back into state. This is what chains the next round to this
            // one.
            state = value - (value ^ acc);
            // Casts the high word to long before shifting, then XORs in acc as an unsigned low
            // word. For example, a high word of -1 and acc = 5 give 0xFFFFFFFF00000005.
            long packed = (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Combines two ints into one. x is symmetric in first and second, but merged and the later
     * terms use first alone, so swapping the arguments generally changes the result.
     */
    public int mixIntPair(int first, int second) {
        int x = second ^ first ^ seed;
        int k = 0x1A0CCEB4 ^ Integer.reverse(x);
        int shift = k & 31;
        int acc = Integer.rotateRight(x, shift) - (x - x);
        int passes = 2;
        do {
            // Runs with passes = 2 and then 1. The XOR update applies only in a pass where the
            // rotated acc equals the current pass number, so for most inputs acc is unchanged
            // here.
            if (Integer.rotateRight(acc, acc & 31) == passes) {
                acc ^= (acc + acc) * 87 + Integer.rotateRight(acc, shift);
            }
        } while (--passes > 0);
        int merged = first | k;
        int t = k & 0xFE ^ merged ^ k - k;
        int rotated = acc ^ Integer.rotateRight(t, acc & 31);
        // Parsed as rotated - ((rotated >> shift) ^ ((seed + t) * 115)) + (merged ^ (k & 0x15E) ^
        // (t >>> (t & 31))), because + and - bind tighter than ^ and & binds tighter than ^.
        int result = rotated - (rotated >> shift ^ (seed + t) * 115) + (merged ^ k & 0x15E ^ t >>> (t & 31));
        return Integer.rotateLeft(t, 15) + k ^ result;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix and whose values are
     * the stringified originals, preserving the input's iteration order. h1, h2 and acc carry over
     * from entry to entry, so a key's suffix depends on every entry before it. The same key in a
     * map with a different order can therefore get a different suffix.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int acc = 437047018;
        int h2 = reversed ^ 0x1A0CCEEA;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map even when the prefix is also null, because this check
        // comes before the prefix is normalised.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot
            // throw.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // The low five bits of the key's hash become the shift distance, 0..31, used in the
            // next two updates.
            int n = hk & 31;
            h1 = Integer.rotateLeft(h1 - (h1 ^ h2), h2 & 31) + (acc << n);
            int c = acc - ((h2 ^ acc) + Integer.rotateRight(h1, n));
            Integer.reverse(h2);
            for (int i = 0; i < 2; i++) {
                c ^= ((h1 | h2) ^ h1 & 0x71) + (seed + h1) * 65;
            }
            acc = c + hk;
            // toHexString prints the int as unsigned lowercase hex with no padding, so the suffix
            // is 1 to 8 characters long, e.g. "0" for zero and "ffffffff" for -1.
            String derived = Integer.toHexString(Integer.rotateLeft(acc, 18) - h2 ^ h1);
            // If two entries produce the same derived key, the later value replaces the earlier
            // one. The key keeps the position where it was first inserted.
            out.put(prefix + k + derived, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Searches at most the first 32 values for a position whose mixed state, combined with t,
     * equals target. Every match overwrites idx, so the last matching position wins, and -1 means
     * no match or a null array.
     */
    public int findHashIndex(int[] values, int target) {
        int t = seed ^ target;
        int rot = 0x1A0CD155 ^ Integer.bitCount(t);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // rot is chained from the previous element, so a position's mixed value depends on all
            // earlier positions, not just on values[i].
            int mixed = rot + (Integer.reverse(rot) ^ rot);
            int s = t & 31;
            int rotated = Integer.rotateRight(mixed, s);
            int passes = 4;
            do {
                // (t + t) * 61 == t means 122t ≡ t, that is 121t ≡ 0 mod 2^32. Since 121 is odd
                // this holds only for t == 0, i.e. only when target equals seed, and only then
                // does v enter the mixing.
                if ((t + t) * 61 == t) {
                    rotated -= (Integer.highestOneBit(seed) ^ t) + (mixed >> (v & 31));
                } else {
                    mixed ^= (rotated | rotated) ^ rotated & 0xF3;
                }
            } while (--passes > 0);
            rot = mixed ^ Integer.rotateRight(mixed, s) + rotated * rotated;
            // ^ binds looser than +, so this compares (rotateLeft(rotated, 13) + rot) ^ t with
            // target.
            if ((Integer.rotateLeft(rotated, 13) + rot ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Another two-int mix. After the shared start x = second ^ first ^ seed, the branch chosen and
     * the final result also use first alone, so the argument order matters.
     */
    public int mixIntPairAlt(int first, int second) {
        int x = second ^ first ^ seed;
        int t = Integer.reverseBytes(x) ^ 0x1A0CD09E;
        int t2 = 437047454 + x;
        int t3 = x + 874094908 + Integer.rotateLeft(t, 30);
        int t4 = 437047454 + (seed + t3) * 271;
        // Four rounds with i = 4..1. t3 stays fixed while t4 and t2 evolve; t2 feeds both the
        // rotation and itself.
        for (int i = 4; i > 0; i--) {
            t4 -= t3 * t3 - Integer.rotateLeft(t2, t3 & 31);
            int base = seed;
            t2 += t2 - base ^ t2 - base;
        }
        int base = seed;
        int t5 = t3 ^ (t2 ^ base);
        int result;
        // Compares the wrapped 32-bit product with t2. Because of overflow, this cannot be read as
        // a test on the sign of t4.
        if (t2 * t4 < t2) {
            t2 ^= t4 + t2;
            result = first ^ t2 ^ (base + t5) * 267;
        } else {
            result = ((first | t5) ^ t5 & 0x390) + Integer.rotateLeft(t4, first & 31);
        }
        int diff = t2 - t5;
        // Evaluated as (rotateLeft(result, 9) + t5) ^ diff.
        return Integer.rotateLeft(result, 9) + t5 ^ diff;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix of 0..1f taken from
     * state that evolves per position. Equal tokens at different positions can land under
     * different keys, and different tokens can share one. Only the first 32 tokens are read, and
     * insertion order follows first appearance.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int r = 437047570;
        int h = bits ^ 0x1A0CD112;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> by = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null token contributes hash 0 and, further down, an empty string before the
            // suffix.
            String s = tokens[i]; int hk = s == null ? 0 : s.hashCode();
            int c = r * h ^ h - seed;
            base += (h + hk) * 167;
            // Chooses between two updates of h. The first branch also shifts c by the low five
            // bits of seed, so a seed whose low five bits are zero leaves c unchanged.
            if ((Integer.reverse(c) ^ base) <= base) {
                c >>= seed & 31;
                h = Integer.lowestOneBit(hk) ^ base;
            } else {
                h -= h * base ^ (base ^ h);
            }
            for (int k = 0; k < 2; k++) {
                h += base ^ base ^ (h ^ c);
            }
            r = h - (c ^ (c + hk) * 761 - (Integer.lowestOneBit(hk) ^ h)) ^ (Integer.lowestOneBit(base) ^ base);
            // The suffix is (…) & 31 in hex, one or two characters. For example, the token " ab "
            // with a masked value of 26 gives the key "ab1a".
            String hsz = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(r, 30) + h ^ base) & 31);
            // Adds one to the existing count, starting from 0 when the key is new, so repeated
            // keys accumulate rather than overwrite.
            Integer prev = by.get(hsz); by.put(hsz, (prev == null ? 0 : prev) + 1);
        }
        return by;
    }

    /**
     * Same shape as the other long-sequence methods: up to 64 packed longs, an empty list for v <=
     * 0, and v also mixed into the starting state m. j runs down from n - 1 to 0 and takes part in
     * the branch test and in one shift.
     */
    public List<Long> hashLongSequence(int v) {
        int m = seed ^ v;
        int reversed = Integer.reverseBytes(m);
        int b = 437046999;
        int mix = reversed ^ 0x1A0CCED7;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, v));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            mix ^= b - m;
            int t = m + (b * mix + ((m | mix) ^ m & 0xCA));
            int sh = t & 31;
            b -= mix >> sh ^ ((b | b) ^ b & 0x3AF);
            int z;
            // b + b is even, so this takes the second branch only when j is even and equals 2b
            // under wrapping arithmetic. Most rounds take the first branch.
            if (b + b != j) {
                mix >>= mix & 31;
                z = (b >>> sh) + (b >>> (j & 31));
            } else {
                z = t ^ (mix + mix) * 59 - (seed + t);
            }
            int w = z + (seed + mix) * 157;
            // Parsed as w ^ (w - mix). This becomes the m for the next round, chaining the
            // outputs.
            m = w ^ w - mix;
            long key = (long) (Integer.rotateLeft(b, 17) ^ m ^ mix) << 32 ^ b & 0xFFFFFFFFL;
            out.add(key);
        }
        return out;
    }

    /**
     * Puts each of up to 32 values into one of 13 buckets, 0..12. It reads the first n values from
     * last to first, so for a longer array elements 31 down to 0 are used. Each stored entry is v
     * ^ acc rather than v itself, and buckets appear in the map in the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketByHashMod13(int[] values) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int mix = 437047236;
        int acc = reversed ^ 0x1A0CCFC4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int r = acc + (Integer.rotateLeft(acc, v & 31) ^ (acc ^ v));
            // base -= base + r leaves base = -r under wrapping arithmetic. The next line's shift
            // then uses the low bits of -r.
            base -= base + r;
            acc = r + (r << (base & 31) ^ mix - v);
            for (int k = 0; k < 4; k++) {
                int current = seed;
                // Four passes. Each pass either clears the low set bit from mix or reshapes base,
                // depending on the wrapped product mix * seed.
                if (mix * current >= base) { mix -= Integer.lowestOneBit(mix) ^ mix; }
                else { base = base ^ current ^ base + mix; }
            }
            mix -= (Integer.lowestOneBit(seed) ^ mix) - Integer.rotateLeft(base, seed & 31);
            // Clearing the sign bit keeps the remainder non-negative. For example, a mixed value
            // of -1 becomes 2147483647, and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(mix, 16) ^ base ^ acc) & 0x7FFFFFFF) % 13;
            List<Integer> lst = b.get(bucket); if (lst == null) { lst = new ArrayList<Integer>(); b.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return b;
    }

    /**
     * Maps each of the first 64 characters, taken last to first, to one output character. The
     * result has the same length as the input prefix, and a null or empty text gives an empty
     * string. acc and t carry between characters, so each output character depends on every later
     * input character.
     */
    public String hashToText(String text) {
        int acc = seed; Integer.reverseBytes(acc);
        if (text == null) text = ""; int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int t = 437047570;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int mix = (t + c) * 613;
            // Four rounds that rewrite mix from acc and t while folding mix back into t. The
            // character enters only through the initial mix.
            for (int k = 0; k < 4; k++) {
                mix = (acc >>> (t & 31)) - (mix & 0x23A ^ (mix | t));
                t += (acc + mix) * 873 ^ seed * t;
            }
            // Tests whether shifting t by the character's low five bits changes it. This is false
            // only for special t values, such as 0 or any shift that reproduces t.
            if (t << (c & 31) != t) {
                acc = acc + (mix - acc) + (mix ^ mix);
            } else {
                mix = t ^ Integer.bitCount(mix);
            }
            int u = t - (acc - t - (t - t));
            int base = seed;
            int w = mix + (mix ^ base ^ (u + u) * 383);
            t = u + ((w ^ acc) - (base + u));
            // The low six bits plus 32 give codes 32..95, so every output character lies between
            // the space (' ') and '_' inclusive.
            int code = ((Integer.rotateLeft(t, 22) ^ acc ^ w) & 63) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Like the other bucketing methods but with 4 buckets. The values are read last to first, and
     * a TreeMap returns the buckets in ascending key order 0..3, listing only buckets that
     * received a value. Each stored entry is v ^ x.
     */
    public Map<Integer, List<Integer>> bucketSortedMod4(int[] values) {
        int base = seed;
        int x = Integer.reverse(base) ^ 0x1A0CD15D;
        int y = 437047645;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tmp = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = x - x * base;
            x = t + (Integer.bitCount(y) ^ y ^ ((t | base) ^ t & 0x349)) + (base << (y & 31));
            int shift = base & 31;
            // x >>> shift is never negative, so this tests whether it is at least 2. With a zero
            // shift, any negative x passes.
            if (x >>> shift >= 2) {
                x += (y + v) * 225 + (y - seed);
            } else {
                y -= base + x + ((base | y) ^ base & 0x1E2);
            }
            y ^= x << shift;
            base ^= (x | base) ^ x & 0x2CE ^ (Integer.reverse(base) ^ y);
            // The masked remainder is 0..3. For example, a mixed value of -1 gives 2147483647 % 4
            // = 3.
            int vv = ((Integer.rotateLeft(y, 12) + x ^ base) & 0x7FFFFFFF) % 4;
            List<Integer> lst = tmp.get(vv); if (lst == null) { lst = new ArrayList<Integer>(); tmp.put(vv, lst); }
            lst.add(v ^ x);
        }
        return tmp;
    }

    /**
     * Counts the trimmed tokens, each suffixed with a 0..1f hex tag taken from state carried
     * across positions. This is the same key scheme as countHashedTokens but with different
     * mixing, so the tags differ for the same input.
     */
    public Map<String, Integer> countTrimmedHashes(String[] tokens) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1A0CD08E;
        int base = 437047438;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i]; int hv = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 3; k++) {
                // For k = 0 the test reduces to 0 > base, i.e. base is negative. For k = 1 and 2
                // the wrapped product decides.
                if (base * k > base) { state -= base - state; }
                else { state ^= Integer.rotateLeft(base, base & 31) - (state << (k & 31)); }
            }
            // (acc ^ acc) is 0, so t is -(acc + hv), the negated sum of the carried accumulator
            // and the token hash.
            int t = (acc ^ acc) - (acc + hv);
            state -= t << (t & 31);
            acc = state ^ state ^ t;
            base = (base + base - base * state ^ base) + (state - acc + (state + acc));
            // Two tokens that trim to the same text still get separate counts if their tags
            // differ. For example, "x" and " x" at different positions may become "x3" and "x1c".
            String hsz = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 2) + acc ^ state) & 31);
            Integer prev = m.get(hsz); m.put(hsz, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Builds an 8-bin weighted histogram of the first 64 characters in forward order. Each
     * character adds a weight of 1 to 4 to one bin, so the bins sum to between n and 4n. A null or
     * empty string gives eight zeros.
     */
    public int[] charHistogram8(String s) {
        int t = seed; int r = Integer.reverse(t) ^ 0x1A0CCEDC;
        if (s == null) s = ""; int lim = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int base = seed;
            t -= (437047004 << (base & 31)) + (r << (base & 31));
            for (int k = 0; k < 2; k++) {
                int nn = 437047004 - ch;
                t = nn ^ (nn ^ 0x1A0CCEDC) + (874094008 - ch);
            }
            int sum = seed + t;
            int u = sum + ((ch | t) ^ t & 0x19A ^ sum + sum);
            r = u ^ (u + 437047004) * 841;
            // The masked remainder is 0..7. For example, a mixed value of -1 lands in bin
            // 2147483647 % 8 = 7.
            int idx = ((Integer.rotateLeft(437047004, 23) + r ^ t) & 0x7FFFFFFF) % 8;
            // (r & 3) + 1 gives a weight of 1..4, so the bins record weighted hits rather than
            // plain character counts.
            bins[idx] = bins[idx] + ((r & 3) + 1);
        }
        return bins;
    }

    /**
     * A 6-bin version that reads the first 64 characters last to first. acc, t and r carry between
     * characters, so the bin of one character depends on the characters after it in the string.
     */
    public int[] charHistogram6(String s) {
        int t = seed;
        int r = 437047007;
        int acc = Integer.reverse(t) ^ 0x1A0CCEDF;
        if (s == null) s = ""; int lim = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int base = seed;
            int nn = acc & 0x2A6 ^ (acc | base);
            int u;
            // Compares the rotated value with the original as signed ints. When seed's low five
            // bits are zero the rotation is the identity, the test is false and the second branch
            // always runs.
            if (Integer.rotateRight(nn, base & 31) < nn) {
                u = r + (t ^ ch);
                t ^= (Integer.reverseBytes(ch) ^ u) + (t >>> (nn & 31));
            } else {
                u = (r & 0xE6 ^ (r | r)) + ((nn | nn) ^ nn & 0x257);
            }
            int mul = nn + ((nn | u) ^ nn & 0x13B);
            r = u ^ u - ch - Integer.rotateRight(mul, t & 31);
            Integer.rotateRight(mul, r & 31);
            // Four rounds that mix r into mul through wrapping multiplications. mul then sets acc,
            // which chooses both the next bin weight and part of the index.
            for (int k = 0; k < 4; k++) {
                mul -= (r + mul) * 537 - r * mul;
            }
            acc = mul ^ (Integer.lowestOneBit(ch) ^ mul ^ seed + t);
            // The remainder is 0..5. For example, a mixed value of -1 gives 2147483647 % 6 = 1.
            int idx = ((Integer.rotateLeft(r, 20) + acc ^ t) & 0x7FFFFFFF) % 6;

            bins[idx] = bins[idx] + ((acc & 3) + 1);
        }
        return bins;
    }

    /**
     * Linear scan over at most 32 values. Each value changes t, s and r, and a position matches
     * when the derived value equals target. The last match wins, and -1 is returned when nothing
     * matches or values is null.
     */
    public int findMatchIndex(int[] values, int target) {
        int t = seed ^ target;
        int r = Integer.reverse(t) ^ 0x1A0CD0B4;
        int s = 437047476;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int g = s ^ (seed + t ^ ((s | t) ^ s & 0x2C5));
            int w = Integer.reverse(v) ^ t;
            int base = seed;
            int u = r + (w - (t - base));
            t ^= ((t | u) ^ t & 0x1D7) - (t + base);
            // Picks between two updates. The first one also rewrites t, which every later position
            // reads, so one branch choice changes all matches after it.
            if (((u | base) ^ u & 0x334) < t) {
                t -= Integer.rotateLeft(u, base & 31) + Integer.rotateLeft(t, g & 31);
                s = g * g;
            } else {
                s = g + (u << (u & 31) ^ (Integer.bitCount(t) ^ g));
            }
            r = u ^ v * u;
            if ((Integer.rotateLeft(s, 21) - r ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Forward-order bucketing into 15 buckets, 0..14, with keys in ascending TreeMap order. Each
     * value is stored as v ^ acc, where acc is the accumulator after that value's own updates.
     */
    public Map<Integer, List<Integer>> bucketSortedMod15(int[] values) {
        int base = seed;
        int acc = Integer.bitCount(base) ^ 0x1A0CCF58;
        int mix = 437047128;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix = mix - (Integer.rotateRight(mix, mix & 31) - (acc ^ v));
            acc = acc + mix + mix + (mix + v);
            // Three rounds where acc absorbs mix shifted by v's low five bits and mix absorbs base
            // - acc. base stays equal to seed for the whole method.
            for (int k = 0; k < 3; k++) {
                acc = acc + (mix >>> (v & 31));
                mix = mix ^ (base - acc);
            }
            // The sign bit is masked before the modulo. For example, -1 becomes 2147483647, whose
            // remainder by 15 is 7.
            int bucket = ((Integer.rotateLeft(mix, 24) - acc ^ base) & 0x7FFFFFFF) % 15;
            List<Integer> lst = m.get(bucket); if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return m;
    }

    /**
     * Emits up to 64 packed longs for a positive seedValue and an empty list otherwise. t starts
     * from seed ^ seedValue; t, u and v chain between rounds, and v fills the low word of each
     * long.
     */
    public List<Long> mixLongSequenceB(int seedValue) {
        int t = this.seed ^ seedValue;
        int u = Integer.reverse(t) ^ 0x1A0CD077;
        int v = 437047415;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            // Parsed as t - (v - t - v * t). The result is a temporary used by this round's
            // branches before it becomes t.
            int tt = t - (v - t - v * t);
            int s = (u + u) * 127 & 3;
            if (s != 0) {
                if (s != 1) {
                    u ^= v << (i & 31);
                } else {
                    tt -= tt + v;
                }
            } else {
                u -= Integer.rotateLeft(tt, tt & 31) ^ ((tt | v) ^ tt & 0x30);
            }
            // v is rotated by u's low five bits and added to itself, so v drives both the next
            // round and this round's low word.
            v = v + Integer.rotateRight(v, u & 31);
            t = tt - (u + u);
            u = (u + v) * 477 - (t ^ v);
            long k = (long) (Integer.rotateLeft(v, 30) ^ t ^ u) << 32 ^ v & 0xffffffffL;
            res.add(k);
        }
        return res;
    }

    /**
     * Same contract as prefixHashKeys, with a different mixing chain. A null map gives an empty
     * map, a null prefix becomes empty, keys get a hex suffix, values are stringified, and entries
     * keep the input order, with a later colliding key replacing the earlier value.
     */
    public Map<String, String> prefixHashKeysAlt(Map<String, String> m, String pref) {
        int state = seed;
        int acc = 437047596;
        int b = Integer.reverse(state) ^ 0x1A0CD12C;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey()); int h = k.hashCode();
            int sum = state + (state + acc);
            int t = b * h + (acc - ((sum + h) * 535 - (acc + sum)) ^ sum);
            acc = t - (sum * t - t * b);
            // The second branch runs only when sum equals 2b under wrapping arithmetic, so the
            // first branch is the common case.
            if (sum - b != b) {
                b = (sum ^ h) + (b + sum) * 179;
                Integer.reverse(acc);
            } else {
                b -= Integer.bitCount(h) ^ b;
            }
            state = b * b;
            // Four rounds, round = 3..0, each setting acc from b with its top bit flipped and then
            // advancing b. Only the last round's acc survives into the suffix.
            for (int round = 3; round >= 0; round--) {
                acc = b ^ Integer.highestOneBit(b);
                b += (b + round) * 215 - (acc + acc) * 207;
            }
            String key = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 31) - b ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A third two-int mix. The branch test and several terms use first alone, so the arguments are
     * not interchangeable.
     */
    public int mixIntPairC(int first, int second) {
        int state = second ^ first ^ seed;
        int key = Integer.bitCount(state) ^ 0x1A0CCE7B;
        int t;
        if (((key | first) ^ key & 0x2B8) > 437046907) {
            t = key - (((0x1A0CCE7B | state) ^ 0x69) + 136343718);
            // Keeps only the top five bits of state, leaving a value in 0..31 for the z
            // computation below.
            state >>>= 27;
        } else {
            t = key ^ (state >> (first & 31)) - (0x1A0CCE7B ^ first);
        }
        int u = 437046907 + 437046907 * first;
        int v = t - Integer.rotateLeft(u, t & 31);
        int w = v - (Integer.reverseBytes(first) ^ v ^ u - first);
        int z = (u | state) ^ u & 0x27F ^ state;
        // + binds tighter than ^, so this returns z ^ (rotateLeft(…, 31) + w).
        return z ^ Integer.rotateLeft(z >> (u & 31) ^ (z ^ w) ^ u, 31) + w;
    }

    /**
     * Mixes a single int with seed and returns an int. The loop runs four passes over base and t,
     * both of which stay fixed during the loop.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int key = ((Integer.reverse(state) ^ 0x1A0CCE85) + value) * 721 - 13657716;
        int t = state - ((key | key) ^ key & 0x3AF);
        int base = 437046917 + (t - t);
        int acc = key + key * t;
        for (int k = 0; k < 4; k++) {
            // base is the constant, since t - t is 0. So the test compares constant + k with t for
            // k = 0..3, and the branch can differ between passes only when t lies in that narrow
            // range.
            if (base + k > t) {
                acc += (base >>> (seed & 31)) + (base ^ base);
            } else {
                acc = base - k;
            }
        }
        // Parsed as (rotateLeft(base, 6) - acc) ^ (t - ((base + acc) * 141 + (acc >> (value &
        // 31)))).
        return Integer.rotateLeft(base, 6) - acc ^ t - ((base + acc) * 141 + (acc >> (value & 31)));
    }

    /**
     * Forward-order bucketing into 8 buckets, 0..7, with keys in ascending TreeMap order. base,
     * mix and acc carry across values, and each value is stored as v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketSortedMod8(int[] values) {
        int base = seed;
        int mix = 437046864;
        int acc = Integer.reverse(base) ^ 0x1A0CCE50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = (base + acc) * 733;
            int q = p ^ (Integer.lowestOneBit(1) ^ p);
            int w = q + v;
            int x = (mix ^ mix * mix) - w;
            int y = q ^ (q >>> (v & 31)) + w;
            mix = x ^ (Integer.bitCount(v) ^ x);
            // The wrapped product (mix + acc) * 473 decides whether acc or y changes. The other
            // variable keeps its value for this element.
            if ((mix + acc) * 473 >= mix) {
                acc += Integer.highestOneBit(y) ^ mix;
            } else {
                y -= mix ^ mix ^ seed + y;
            }
            base = y + (mix + acc - (mix << (mix & 31)));
            // The masked remainder by 8 equals the low three bits of the mixed value. For example,
            // -1 lands in bucket 7.
            int bucket = ((Integer.rotateLeft(mix, 29) - acc ^ base) & 0x7FFFFFFF) % 8;
            List<Integer> lst = m.get(bucket); if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at points chosen by the mixed state.
     * Concatenating the chunks in order gives back exactly those characters, and a null or empty
     * text gives an empty list.
     */
    public List<String> splitText(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        int acc = 437047405;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int shift = state & 31;
            int t = Integer.rotateRight(acc, shift) - (acc << shift);
            int u = acc ^ t;
            int base = seed;
            // Either rewrites t and u or folds t into acc. The state for the boundary test below
            // is derived from t and the character's bit count.
            if ((u ^ base) <= acc) {
                t ^= Integer.reverseBytes(base) ^ u ^ t - acc;
                u ^= u >> (c & 31);
            } else {
                acc ^= base ^ t;
            }
            state = t ^ (Integer.bitCount(c) ^ t);
            builder = builder.append(c);
            // Close the current chunk when the mixed state selects a boundary
            if (((state ^ Integer.rotateLeft(acc, 2) + u) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps any characters after the last boundary as a final chunk. For example, "abc" with a
        // boundary after 'b' yields ["ab", "c"], and no chunk is ever empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Up to 64 packed longs, with j counting down from rounds - 1 to 0. The count also seeds
     * state, and an empty list is returned when count <= 0.
     */
    public List<Long> mixLongSequenceC(int count) {
        int state = seed ^ count;
        int acc = 437046714;
        int mix = Integer.bitCount(state) ^ 0x1A0CCDBA;
        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int j = rounds - 1 - i;
            int t = acc * j;
            int u;
            // The branch depends on comparing seed ^ state with state as signed ints, so it turns
            // on seed's bits and state's sign.
            if ((seed ^ state) <= state) {
                t += j;
                u = mix ^ (Integer.reverseBytes(state) ^ t ^ ((state | j) ^ state & 0x3C5));
            } else {
                u = state - t;
            }
            // Parsed as (u + t) & 3, giving 0..3, which chooses one of the nested updates below.
            int selector = u + t & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector == 3) {
                            t += state + j - (t << (t & 31));
                        } else {
                            state ^= state >>> (seed & 31);
                        }
                    } else {
                        state ^= Integer.lowestOneBit(t) ^ state ^ u * j;
                    }
                } else {
                    u -= t << (u & 31);
                }
            } else {
                u -= ((seed | u) ^ u & 0x122) - (Integer.reverseBytes(t) ^ state);
            }
            // state ^ state is 0, so acc becomes this round's t. acc is then the low word of the
            // packed output.
            acc = t ^ (state ^ state);
            int w = u - (seed + u) * 41;
            mix = w ^ (Integer.rotateRight(state, j & 31) ^ (w + w) * 707);
            out.add((long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts trimmed tokens under a hex tag of 0..1f. The tag comes from state and acc, which
     * evolve with the position only and never read the token text, so equal tokens at the same
     * position index always get the same tag.
     */
    public Map<String, Integer> countTokensB(String[] tokens) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1A0CD153;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state + (acc + acc) * 597;
            int u = acc ^ t >> (t & 31);
            // The ternary chooses between reflecting t about the constant and rotating it right by
            // 19, depending on a masked comparison with seed.
            state = t + (((seed | t) ^ t & 0x168) > 437047635 ? 437047635 - t : Integer.rotateRight(t, 19));
            acc = u - ((seed | 0x1A0CD153) ^ 0x100);
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(437047635, 14) ^ state ^ acc) & 31);
            Integer prev = counts.get(key); counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Computes the greatest common divisor of the adjusted magnitudes of the two arguments, then
     * XORs it with a mixed int. The mixing before the loop only decides the adjustments and the
     * final mask.
     */
    public long gcdMixA(int first, int second) {
        int state = first ^ second ^ seed;
        Integer.reverseBytes(state);
        int acc = 437046736;
        int passes = 2;
        do {
            // acc ^= … ^ acc sets acc to highestOneBit(state), i.e. the top set bit of state, or 0
            // when state is 0.
            acc ^= Integer.highestOneBit(state) ^ acc;
            state ^= state + passes;
        } while (--passes > 0);
        int base = seed;
        int mix = state ^ acc;
        int sum = base + mix;
        int t = sum + ((sum ^ first) + sum * mix);
        for (int k = 3; k >= 0; k--) {
            // Four passes. acc - (seed ^ acc) is applied unless acc ^ t equals 11 at that moment.
            if ((acc ^ t) != 11) {
                acc -= seed ^ acc;
            } else {
                acc += (acc >> (seed & 31)) - (Integer.lowestOneBit(k) ^ acc);
            }
        }
        // Taking the absolute value as a long avoids overflow for Integer.MIN_VALUE, whose
        // magnitude 2147483648 does not fit in an int. Adding (mix & 0xff) + 1 makes x at least 1,
        // so the first modulo never divides by zero.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            // The loop ends when the divisor reaches 0, and prev then holds the gcd. For example,
            // x = 12 and y = 8 step through (8, 4) and (4, 0), giving 4, which is XORed with the
            // mixed value.
            if (x == 0L) {
                // The mixed term is an int widened to long, so a negative term sets all 32 high
                // bits of the result.
                return prev ^ (mix ^ Integer.rotateLeft(acc, 20) - t);
            }
            y = prev % x;
        }
    }

    /**
     * Same gcd scheme as gcdMixA, but the adjustments come from mix and w, and the final mask is
     * mix ^ (rotateLeft(w, 10) - key).
     */
    public long gcdMixB(int first, int second) {
        int state = first ^ second ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x1A0CCDE4;
        int base = seed;
        int t = 0x1A0CCDE4 ^ (0x1A0CCDE4 ^ base) - (key + first);
        int u = t - (state * first - ((state | t) ^ state & 0x21E));
        int v;
        if ((state ^ base) != u) {
            v = state - (u & 0x105 ^ (u | base));
        } else {
            v = state + (((key | base) ^ key & 0x11) - ((state | base) ^ state & 0x96));
        }
        int w = key + base ^ (base ^ v);
        int z = (Integer.bitCount(key) ^ w) - Integer.rotateLeft(v, first & 31);
        int mix = (z | z) ^ z & 0x21E ^ z;
        // Both adjusted magnitudes are at least 1 and at most 2147483648 + 256, so they fit easily
        // in a long. For example, first = -7 and mix & 0xff = 3 give x = 11.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(w, 10) - key);
            }
            y = prev % x;
        }
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes, so the output length is
     * min(length, 32) and a null array gives an empty array. state, acc and mix carry forward, so
     * each output byte depends on all earlier input bytes and on key.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int acc = 437047633;
        int mix = Integer.reverseBytes(state) ^ 0x1A0CD151;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t;
            // Takes the second branch only when mix rotated by its own low five bits equals state,
            // which is the rare case.
            if (Integer.rotateLeft(mix, mix & 31) != state) {
                mix += acc ^ state ^ (state + acc) * 213;
                t = state + ((seed | mix) ^ mix & 0x2E7 ^ (state ^ b));
            } else {
                t = state - (Integer.rotateRight(acc, state & 31) - ((acc | state) ^ state & 0x2F7));
            }
            acc = (mix | t) ^ mix & 0x39D ^ t - seed;
            int shift = t & 31;
            int u = mix - (Integer.rotateLeft(acc, shift) + (mix + mix) * 705);
            Integer.rotateRight(u, shift);
            Integer.rotateRight(acc, shift);
            // Two identical passes over u, so the result equals applying that update twice.
            for (int k = 0; k < 2; k++) {
                u = u & 0x2F3 ^ (u | u) ^ t << shift;
            }
            mix = u + ((Integer.reverseBytes(b) ^ t) + b * u);
            state = t + (t + acc);
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) + mix ^ state);
        }
        return out;
    }

    /**
     * Up to 64 packed longs, with j counting down. acc is XORed four times with a term that stays
     * fixed during that loop, so the loop changes acc only when that term is non-zero, and then
     * only by it or not at all.
     */
    public List<Long> mixLongSequenceD(int count) {
        int state = seed ^ count;
        int acc = 437047577;
        int mix = Integer.bitCount(state) ^ 0x1A0CD119;
        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int j = rounds - 1 - i;
            int t = state + (mix + j) * 963;
            for (int k = 0; k < 4; k++) {
                acc ^= (mix >>> (t & 31)) - (mix << (mix & 31));
            }
            int passes = 4;
            acc -= mix * j + (seed + t);
            // Four passes that multiply mix by t, except in a pass where mix rotated by seed's low
            // five bits equals t, which instead scrambles t.
            do {
                if (Integer.rotateLeft(mix, seed & 31) != t) {
                    mix *= t;
                } else {
                    t ^= t * t + (mix >> (t & 31));
                }
            } while (--passes > 0);
            state = t + (mix ^ j);
            mix ^= j * acc ^ ((acc | state) ^ acc & 0x10B);
            out.add((long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, so an empty or null array returns the packing of
     * the initial state. The order of the values matters because state, acc and mix carry from one
     * value to the next.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 437047089;
        int mix = Integer.reverseBytes(state) ^ 0x1A0CCF31;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds a long into an int by XORing its high and low halves. For example,
            // 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            mix ^= Integer.rotateRight(acc, state & 31);
            int t = acc ^ (Integer.lowestOneBit(folded) ^ mix);
            acc = t + (Integer.highestOneBit(t) ^ t);
            int shift = mix & 31;
            state -= Integer.rotateRight(mix, shift) + (mix - folded);
            // The low two bits of mix, rotated by state, choose one of four state or mix updates
            // for this value.
            int selector = Integer.rotateRight(mix, state & 31) & 3;
            if (selector == 0) {
                int base = seed;
                mix = (mix + base) * 891 - Integer.rotateRight(state, base & 31);
            } else if (selector == 1) {
                state = mix + acc;
                state ^= Integer.rotateLeft(acc, shift);
            } else if (selector == 2) {
                state ^= (state << (acc & 31)) + ((mix | acc) ^ mix & 0x2C0);
            } else {
                state -= acc - state ^ mix + acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * A variant of foldLongs with different mixing. It folds each value the same way and returns
     * its own packing of acc, mix and state.
     */
    public long foldLongsB(long[] values) {
        int state = seed;
        int acc = 437046734;
        int mix = Integer.bitCount(state) ^ 0x1A0CCDCE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = state ^ (mix + state) * 375 - (state + acc) * 823;
            // True when adding folded to t grows it without wrapping. For example, t =
            // Integer.MAX_VALUE with folded = 1 wraps to a negative sum and takes the else branch.
            if (t + folded > t) {
                mix += t * t;
                t -= (t + t) * 165 - ((acc | mix) ^ acc & 0x275);
            } else {
                acc += acc * folded - Integer.rotateRight(acc, folded & 31);
            }
            state = t - (mix * t - (acc - mix));
            // The selector uses seed's low bits as the rotation, not per-value data. mix still
            // varies between values, so the chosen update can change.
            int selector = Integer.rotateRight(mix, seed & 31) & 3;
            if (selector == 0) {
                mix -= Integer.rotateRight(acc, folded & 31);
            } else if (selector == 1) {
                mix += acc + mix + (state ^ state);
            } else if (selector == 2) {
                mix += state - acc ^ Integer.rotateRight(mix, acc & 31);
            } else {
                state -= ((acc | state) ^ acc & 0x2FC) + acc * state;
            }
            acc -= (mix ^ acc) - (mix >> (state & 31));
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Single-int mix. key and its derived shift are fixed, and only acc and mix change across four
     * passes.
     */
    public int mixIntB(int value) {
        int state = value ^ seed;
        int key = 0x1A0CCEFF ^ Integer.reverse(state);
        int shift = key & 31;
        int acc = (state >> shift) + (key << shift);
        int mix = (key | key) ^ key & 0x38A;
        int passes = 4;
        do {
            // (mix ^ mix) is 0, so each pass adds bitCount(mix) ^ acc to mix.
            mix -= (mix ^ mix) - (Integer.bitCount(mix) ^ acc);
            acc = acc + key + Integer.rotateRight(key, seed & 31);
        } while (--passes > 0);
        int t = mix * acc ^ seed * mix;
        return acc ^ Integer.rotateLeft(mix, 1) ^ t;
    }

    /**
     * Same chunking contract as splitText, returned as an array. The chunks reproduce the first 64
     * characters in order, and an empty or null text gives a zero-length array.
     */
    public String[] splitTextToArray(String text) {
        int state = seed;
        int acc = 437047131;
        int mix = Integer.reverse(state) ^ 0x1A0CCF5B;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            Integer.rotateLeft(state, mix & 31);
            for (int k = 0; k < 4; k++) {
                acc = seed ^ mix;
            }
            state = mix - acc;
            mix ^= Integer.bitCount(c);
            int t = acc ^ Integer.bitCount(seed);
            // The wrapped product (state + c) * 977 is compared with mix as signed ints to pick
            // which of mix or state is reshaped.
            if ((state + c) * 977 <= mix) {
                int u = mix + ((Integer.bitCount(c) ^ t) + (t - mix));
                mix = u + (u * u + ((seed | u) ^ u & 0x2C1));
            } else {
                state ^= Integer.lowestOneBit(seed) ^ t;
            }
            acc = t * mix - (mix << (c & 31));
            builder = builder.append(c);
            // A boundary falls after the current character when bits 1 and 2 of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Forward-order bucketing into 3 buckets, 0..2, with buckets appearing in first-hit order.
     * Each value is stored as v ^ mix, where mix is the value after that element's updates.
     */
    public Map<Integer, List<Integer>> bucketByHashMod3(int[] values) {
        int state = seed;
        int acc = 437046736;
        int mix = Integer.reverse(state) ^ 0x1A0CCDD0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] terms = new int[2];
            state ^= (mix | acc) ^ mix & 0x31B;
            terms[0] = Integer.rotateLeft(state, state & 31);
            terms[1] = Integer.lowestOneBit(seed) ^ state;
            for (int k = 0; k < 2; k++) {
                // Two passes adding each precomputed term XOR acc. lowestOneBit(acc) ^ acc is acc
                // with its lowest set bit cleared.
                mix += terms[k] ^ acc ^ (Integer.lowestOneBit(acc) ^ acc);
            }
            Integer.reverse(acc);
            acc = mix * state - (state ^ v);
            // The sign-bit mask keeps the remainder in 0..2. For example, -1 becomes 2147483647,
            // which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> lst = m.get(bucket); if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Returns one mixed int per input for at most the first 32 values. state is never updated
     * inside the loop, so it stays equal to seed, and the chaining between elements runs through
     * acc and mix.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 437046851;
        int mix = Integer.reverseBytes(state) ^ 0x1A0CCE43;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix ^ Integer.rotateLeft(state, mix & 31);
            int passes = 3;
            do {
                // Three passes with passes = 3, 2, 1. The first branch runs when the wrapped (acc
                // + state) * 857 is below the pass number, which includes every negative product.
                if ((acc + state) * 857 < passes) {
                    acc ^= (t + state) * 497 + (Integer.bitCount(t) ^ state);
                } else {
                    acc += (t ^ state) - ((acc | state) ^ acc & 0x197);
                }
            } while (--passes > 0);
            int base = seed;
            // Parsed as (acc - (…)) >> (base & 31). The arithmetic right shift by seed's low five
            // bits keeps the sign of the difference.
            acc = acc - ((acc | base) ^ acc & 0x2F9) >> (base & 31);
            mix = Integer.rotateRight(state, state & 31) - t * t;
            // The value v read above does not enter this expression, so out[i] depends on i only
            // through the carried acc and mix.
            out[i] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        return out;
    }

    /**
     * Another trimmed-token counter with a 0..1f hex tag. The tag comes from x, y and state
     * evolving per position, not from the token text.
     */
    public Map<String, Integer> countTokensAlt(String[] toks) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1A0CCE80;
        int y = 437046912;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = toks[i];
            if (token != null) {
                token.hashCode();
            }
            // state - (state - seed) is seed under wrapping arithmetic, so base is always seed.
            int base = state - (state - seed);
            x = (Integer.reverseBytes(x) ^ y ^ base + y) + y * y;
            int g = base ^ x * base - (y ^ base);
            for (int k = 1; k >= 0; k--) {
                // Two passes, k = 1 and 0. y is rotated by seed's low five bits and compared with
                // 29 to decide whether y or x is rewritten.
                if (Integer.rotateRight(y, seed & 31) < 29) { y ^= Integer.rotateLeft(y, y & 31) ^ (Integer.highestOneBit(y) ^ g); }
                else { x ^= g + k - Integer.rotateRight(x, seed & 31); }
            }
            state = g - (((x | y) ^ x & 0x248) + y * g);
            String key = (toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 1) ^ state ^ x) & 31);
            Integer prev = m.get(key); m.put(key, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Reads up to 32 values last to first into 12 buckets, 0..11, in first-hit order. Each value
     * is stored as v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByHashMod12(int[] values) {
        int state = seed;
        int acc = 437046702;
        int mix = Integer.reverse(state) ^ 0x1A0CCDAE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = mix * acc;
            // lowestOneBit(t) ^ t clears the lowest set bit of t, so this selector takes the low
            // two bits of t with that bit removed. For t = 6 (binary 110) that is 100, giving
            // selector 0.
            int selector = (Integer.lowestOneBit(t) ^ t) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state ^= Integer.rotateRight(state, state & 31);
                        } else {
                            state += state - acc ^ Integer.rotateLeft(state, seed & 31);
                        }
                    } else {
                        state += seed ^ state;
                    }
                } else {
                    acc = state ^ v;
                }
            } else {
                t += acc * state;
            }
            for (int k = 1; k >= 0; k--) {
                if (t * t <= acc) {
                    t += Integer.rotateLeft(state, seed & 31) ^ Integer.rotateLeft(t, acc & 31);
                } else {
                    acc += (acc + k) * 267;
                }
            }
            int base = seed;
            mix = t - (((acc | acc) ^ acc & 0x3A5) + (t ^ base));
            state ^= acc ^ base;
            // The masked remainder by 12 is 0..11. For example, -1 becomes 2147483647, which lands
            // in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> lst = m.get(bucket); if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Like the other index searches: at most 32 values, the last matching position wins, and -1
     * means no match. A match means the value derived from acc, mix and state after processing
     * values[i] equals target.
     */
    public int findIndexB(int[] values, int target) {
        int state = seed ^ target;
        int acc = 437046978;
        int mix = Integer.reverse(state) ^ 0x1A0CCEC2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + ((state << (seed & 31)) + Integer.rotateLeft(acc, mix & 31));
            int u = state ^ (Integer.rotateLeft(state, seed & 31) ^ state << (seed & 31));
            mix = (t >>> (v & 31)) - ((acc | u) ^ acc & 0x251);
            // Four rounds that alternately feed mix into acc and wear mix down by a term built
            // only from u. u stays fixed during the loop.
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.rotateRight(mix, seed & 31) - u * acc;
                mix -= (u >>> (u & 31)) + (Integer.bitCount(u) ^ u);
            }
            state = u - (mix + acc + (seed + u));
            if ((Integer.rotateLeft(acc, 27) + mix ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Single-int mix with one comparison. It returns state combined with a branch-dependent t,
     * seed's reversed bytes and a rotated constant.
     */
    public int mixIntC(int value) {
        int state = seed ^ value;
        Integer.reverse(state);
        for (int k = 0; k < 4; k++) {
        }
        int product = state * value;
        int t;
        // Unless the rotated product hits the constant exactly, t becomes the constant minus seed,
        // so for most inputs t does not depend on value.
        if (Integer.rotateRight(product, state & 31) != 437047443) {
            int diff = state - value;
            state ^= diff - diff;
            t = 437047443 - seed;
        } else {
            t = product ^ 0x341;
        }
        return state - (Integer.reverseBytes(seed) ^ t) ^ Integer.rotateLeft(437047443, 29) - t;
    }

    /**
     * First maps value through IntCodec.transform on a fresh codec instance. All later mixing uses
     * the coded value, so the result depends on value only through that transform.
     */
    public int mixIntD(int value) {
        int coded = new IntCodec().transform(value);
        int state = seed ^ coded;
        int key = 0x1A0CCEB5 ^ Integer.reverseBytes(state);
        int t = Integer.highestOneBit(key) ^ state;
        int u = key - ((Integer.highestOneBit(state) ^ t) + (t ^ state)) - (coded + t);
        int w = t + u ^ Integer.rotateLeft(u, t & 31) ^ u;
        // (t ^ t) is 0, so the rotated term is t - seed. The return is state ^ (rotateLeft(t -
        // seed, 22) + w).
        return state ^ Integer.rotateLeft((t ^ t) + (t - seed), 22) + w;
    }

    /**
     * Up to 64 packed longs with j counting down, the count also in the initial state, and an
     * empty list when count <= 0. Each round's branch, its four-pass acc/mix loop and its final
     * updates all chain into the next round.
     */
    public List<Long> mixLongSequenceE(int count) {
        int state = seed ^ count;
        int acc = 437047125;
        int mix = Integer.bitCount(state) ^ 0x1A0CCF55;
        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int j = rounds - 1 - i;
            int t;
            // The first branch also shifts mix by seed's low five bits before mixing in t * acc.
            if (state + j < mix) {
                t = state ^ acc * state;
                mix = mix << (seed & 31) ^ t * acc;
            } else {
                t = state - ((state + mix) * 49 ^ ((acc | state) ^ acc & 0x221));
            }
            int passes = 4;
            do {
                acc ^= Integer.rotateLeft(t, acc & 31);
                // acc - acc is 0, so each pass adds t * acc to mix, using the acc just updated on
                // the line above.
                mix += t * acc ^ acc - acc;
            } while (--passes > 0);
            int rotated = Integer.rotateRight(t, mix & 31);
            int base = seed;
            int u = rotated - (t + base) * 359;
            acc = acc + ((acc | t) ^ acc & 0x264) ^ (u << (j & 31)) + (Integer.highestOneBit(base) ^ t);
            mix = u + (t * j + (j + u) * 621);
            state = t ^ (acc << (mix & 31)) + t * acc;
            out.add((long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Single-int mix combining reversed state, rotations by state- and value-derived amounts, and
     * a two-pass acc update.
     */
    public int mixIntE(int value) {
        int state = seed ^ value;
        int acc = 437046760;
        int key = Integer.reverse(state) ^ 0x1A0CCDE8 ^ (seed + state) * 949;
        // & binds looser than +, so the rotation amount is the low five bits of state + (state +
        // value + (state ^ constant)).
        int t = key - Integer.rotateLeft(key, state + (state + value + (state ^ 0x1A0CCDE8)) & 31);
        int u = Integer.rotateLeft(t, value & 31) - (Integer.reverseBytes(seed) ^ t);
        for (int k = 0; k < 2; k++) {
            // For k = 0 this is always true. For k = 1 it is false only when u is
            // Integer.MIN_VALUE, since u - 1 then wraps to Integer.MAX_VALUE.
            if (u - k <= u) {
                acc += (acc << (seed & 31)) - Integer.rotateLeft(u, acc & 31);
            } else {
                u += (seed | acc) ^ acc & 0x1B8;
            }
        }
        return u + (t + t) * 171 ^ Integer.rotateLeft(acc, 8) ^ t;
    }

    /**
     * Same gcd scheme as gcdMixA, with x and y adjusted by the low bytes of acc and mix. acc comes
     * from eight mixing rounds that depend on first, second and seed only through state.
     */
    public long gcdMixC(int first, int second) {
        int state = first ^ second ^ seed;
        int key = Integer.reverse(state) ^ 0x1A0CD102;
        int t = state - ((key | key) ^ key & 0x3BD);
        int acc = t ^ 109261888 - (key >>> (t & 31));
        for (int k = 0; k < 4; k++) {
            int u = acc + ((0x1A0CD102 | key) ^ 0x100);
            acc = u ^ seed * u + (437047554 + u) * 357;
        }
        for (int k = 0; k < 4; k++) {
            acc = (acc + acc) * 129 + key + seed * key;
        }
        int mix = 437047554 * acc;
        // The adjustments keep both operands at least 1. For example, first = 0 with acc & 0xff =
        // 0 gives x = 1, and the gcd is then 1.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(mix, 6) - 874095108);
            }
            y = prev % x;
        }
    }

    /**
     * Four-input-free mix of two ints. A state-and-mix phase is followed by two rounds updating t
     * and acc, and the three results are XORed together at the end.
     */
    public int mixIntPairD(int first, int second) {
        int state = first ^ second ^ seed;
        int acc = 437047028;
        int mix = (Integer.reverse(state) ^ 0x1A0CCEF4) + seed * state;
        for (int k = 3; k >= 0; k--) {
            int base = seed;
            // Shifting state left by seed's low five bits and comparing with k = 3..0 chooses, on
            // each pass, whether state or acc changes.
            if (state << (base & 31) > k) {
                state = state - acc + (state - mix);
            } else {
                acc -= base * mix;
            }
        }
        int t = state + ((acc | acc) ^ acc & 0xDC ^ Integer.rotateRight(state, acc & 31));
        int u = (mix ^ (acc + acc ^ state * acc)) + ((t + t) * 273 + (acc >> (seed & 31)));
        int w = u - (Integer.bitCount(u) ^ t ^ Integer.rotateRight(acc, t & 31));
        for (int k = 0; k < 2; k++) {
            int base = seed;
            t = (w + acc) * 487 - (t + base);
            acc += (base + acc) * 361;
        }
        return t ^ Integer.rotateLeft(acc, 25) ^ w;
    }

    /**
     * At most 32 values, the last match wins, and -1 otherwise. The selector and the two-pass loop
     * below decide which of state, acc and mix each value perturbs before the match test.
     */
    public int findIndexC(int[] values, int target) {
        int state = seed ^ target;
        int acc = 437047205;
        int mix = Integer.reverse(state) ^ 0x1A0CCFA5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (mix << (state & 31)) & 3. Any shift of 2 or more clears both low bits and
            // gives selector 0.
            int selector = mix << (state & 31) & 3;
            if (selector != 0) {
                acc -= selector != 1 ? state - seed + (state + mix) : (mix >> (v & 31)) - (acc - state);
            } else {
                state -= acc >> (seed & 31);
            }
            int t = mix - (seed + state);
            mix = t - Integer.rotateLeft(t, v & 31);
            acc -= (v + acc) * 603 - Integer.rotateLeft(acc, acc & 31);
            int passes = 2;
            do {
                int base = seed;
                if ((state ^ base) > state) {
                    state = state - mix + (state >> (base & 31));
                } else {
                    // passes is 2 or 1 here, so reverseBytes puts 2 or 1 into the top byte before
                    // XORing with acc.
                    mix = Integer.reverseBytes(passes) ^ acc;
                }
            } while (--passes > 0);
            if ((Integer.rotateLeft(acc, 30) - mix ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * A 16-bin weighted histogram over the first 64 characters, read last to first. Each character
     * adds a weight of 1..4 chosen from mix, and the bins sum to between n and 4n.
     */
    public int[] charHistogram16(String text) {
        int state = seed;
        int acc = 437047486;
        int mix = Integer.reverse(state) ^ 0x1A0CD0BE;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int[] terms = {mix + acc, (seed | acc) ^ acc & 0x11D, Integer.rotateRight(mix, state & 31), (acc | mix) ^ acc & 0x193};
            for (int k = 0; k < 4; k++) {
                // Four passes. acc + (mix - acc) is mix, so each pass sets acc to mix + (terms[k]
                // + mix) * 211, and only the last term decides acc.
                acc += mix - acc + (terms[k] + mix) * 211;
            }
            int t = mix ^ (seed + acc) * 967 + ((state | state) ^ state & 0x110);
            int u = state ^ (Integer.highestOneBit(acc) ^ t) + (acc - acc);
            int base = seed;
            mix = t + ((t >> (base & 31)) + ((base | acc) ^ acc & 0x20));
            for (int k = 0; k < 4; k++) {
                acc = mix << (mix & 31);
                u += mix + acc - (seed + acc) * 857;
            }
            // The character enters the chain here, through state. The bin index below and every
            // later character's mixing depend on it.
            state = u - c;
            acc ^= mix << (mix & 31);
            // The masked remainder by 16 is the low four bits of the mixed value. For example, -1
            // lands in bin 15.
            int idx = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7FFFFFFF) % 16;
            bins[idx] = bins[idx] + ((mix & 3) + 1);
        }
        return bins;
    }

    /**
     * Chunks the reverse of the first 64 characters. For "abc" with one boundary after 'b' of the
     * reversed text, the result is ["cb", "a"]. Joining the chunks gives the reversed prefix, and
     * a null or empty text gives an empty list.
     */
    public List<String> splitReversedText(String text) {
        int state = seed;
        int acc = 437047644;
        int mix = Integer.reverseBytes(state) ^ 0x1A0CD15C;
        String source;
        if (text == null) {
            source = "";
        } else {
            source = text;
        }
        int n = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = source.charAt(n - 1 - i);
            int t = state + Integer.rotateLeft(acc, seed & 31);
            if (acc << (t & 31) <= acc) {
                int u = t + seed - (acc + acc);
                t = u ^ ((u | u) ^ u & 0x157) + (Integer.highestOneBit(c) ^ acc);
            } else {
                mix = mix + acc + (t + c) * 773;
            }
            int[] terms = new int[4];
            acc += ((mix | t) ^ mix & 0x1E) - acc * acc;
            int shift = c & 31;
            state = t - (Integer.rotateRight(t, shift) - seed * acc);
            // terms[0] and terms[1] receive the same value, so that term counts twice in the
            // four-pass mix update below.
            terms[1] = terms[0] = state ^ mix;
            terms[2] = state + acc;
            terms[3] = Integer.lowestOneBit(acc) ^ state;
            for (int k = 0; k < 4; k++) {
                mix += (mix ^ acc) - ((terms[k] | state) ^ state & 0x7F);
            }
            mix -= (state >>> shift) - (mix >> (seed & 31));
            builder = builder.append(c);
            // A boundary falls after the current character when bits 0 and 2 of the mixed value
            // are both zero, a different mask from the forward splitters.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs, read last to first, into a packed long whose low word is acc. acc is
     * recomputed from state at the start of each iteration.
     */
    public long foldLongsC(long[] values) {
        int state = seed;
        int acc = 437047507;
        int mix = Integer.reverseBytes(state) ^ 0x1A0CD0D3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            acc = (seed + state) * 667;
            if (Integer.rotateLeft(mix, state & 31) >= acc) {
                Integer.reverseBytes(mix);
            } else {
                state ^= mix - state - (mix ^ Integer.reverse(state));
            }
            int t = state - (Integer.bitCount(state) ^ state);
            mix = acc * t;
            state = t - (seed + t);
        }
        // The high word is (rotateLeft(acc, 3) - mix) ^ state, and the low word is acc as an
        // unsigned value.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Single-int mix in which four passes either grow acc from t or shrink t by a mix-derived
     * constant. The choice depends on t XOR the bit-reversed pass index.
     */
    public int mixIntF(int value) {
        int state = value ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 437047369;
        int mix = 437047297 - ((bits ^ 0x1A0CD049) + seed);
        int t = state + (state + 437047369 ^ (state ^ state));
        for (int k = 0; k < 4; k++) {
            // reverse(k) puts k's bits at the top, so for k = 1, 2 and 3 the XOR flips high bits
            // of t. That can turn a large t negative and make the < 13 test pass.
            if ((Integer.reverse(k) ^ t) < 13) {
                acc += (t + t) * 659;
            } else {
                t -= (mix | mix) ^ mix & 0x13F;
            }
        }
        return t ^ (acc + mix) * 927 ^ Integer.rotateLeft(acc, 21) ^ mix;
    }
}
