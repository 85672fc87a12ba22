/*
 * Scrambles ints, longs, doubles, bytes, strings, string arrays, maps and int grids with fixed
 * integer arithmetic whose starting point is the instance field state. Each method copies state,
 * sometimes combined with an argument, into locals. It then walks a capped prefix of its array,
 * string or grid input and carries accumulators from one element to the next, so a result can
 * depend on earlier elements and not only its own. Results come back as new arrays, lists, maps,
 * encoded strings, split pieces or one long packed from two ints. No method here assigns state or
 * salt, so one call does not disturb the next, but changing the public state field changes later
 * results. Null arrays, strings, maps and grid rows are treated as empty or skipped.
 */
package app.hash45;

import app.hash3.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines seeded by the instance state.
 */
public final class MixHasher2 {

    public final long salt;
    /**
     * Seed read by the methods below. It is public and mutable, so a caller that changes it
     * between calls changes every later output. Methods copy it into locals and never write it
     * back.
     */
    public int state;

    /**
     * Both fields get fixed values, so two freshly built instances produce identical results for
     * identical arguments.
     */
    public MixHasher2() {
        this.salt = 924420003L;
        this.state = 0x000A8E2B;
    }

    /**
     * Returns a running fold rather than per-element values: out[i] holds the fold after elements
     * 0..i, so a change in one input alters that slot and every slot after it.
     */
    public long[] accumulateLongs(int[] values) {
        int s = state;
        int acc = Integer.reverse(s) ^ 0x371988e4;
        // A null array gives a zero-length result, and anything past 32 elements is ignored; 40
        // inputs yield 32 outputs.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long fold = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = acc + Integer.rotateLeft(924420324, acc & 0x1f);
            acc = t - (s - t ^ ((t | v) ^ t & 0xac));
            s -= (Integer.reverse(s) ^ s) + (state + 924420324) * 961;
            if (acc * acc != 924420324) {
                acc -= s * 924420324 - (acc + 924420324) * 773;
            } else {
                s += 924420324 - s - Integer.rotateRight(acc, 0);
            }
            // Two shift counts are derived from v + acc; each is masked to 0..31 in the loop below
            // before shifting s.
            int[] mixes = new int[] { ((v + acc) * 565), ((v + acc) * 203) };
            for (int k = 0; k < mixes.length; k++) {
                acc -= s << (mixes[k] & 31);
            }
            // Shift binds tighter than ^, and & tighter than ^, so the subtracted long has the
            // mixed int in its high 32 bits and the positive literal in its low 32 bits. Borrows
            // from the low half can still reach the high half of fold.
            fold -= (long) (Integer.rotateLeft(924420324, 7) + acc ^ s) << 32 ^ 924420324 & 0xffffffffL;
            out[i] = fold;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces whose boundaries come from the evolving mix state
     * rather than from the text itself.
     */
    public List<String> splitChunks(String input) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420538;
        int mix = reversed ^ 0x371989ba;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped prefix backwards, so "abc" is visited
            // as c, b, a. The pieces therefore hold reversed text, and concatenating them gives
            // the reverse of the prefix.
            char ch = value.charAt(limit - 1 - i);
            int t = acc - mix;
            Integer.rotateLeft(acc, acc & 31);
            for (int k = 0; k < 4; k++) {
                acc ^= (s + acc) * 443 + s * t;
            }
            mix = acc ^ acc ^ state + s;
            s ^= s - s;
            cur.append(ch);
            // A piece closes after the current character whenever the low three bits of the mixed
            // value are all zero.
            if (((Integer.rotateLeft(acc, 25) ^ s ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing partial piece so no character is dropped. An empty or null input
        // returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, read back to front, over three counters. Each character
     * adds a weight of 1 to 4 to one counter, so 10 characters give totals summing to between 10
     * and 40.
     */
    public int[] countBuckets(String input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 924420540;
        int mix = bits ^ 0x371989bc;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int t = s + ((mix + acc) * 587 - ((mix | acc) ^ mix & 0x27f));
            mix += state * t;
            Integer.highestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                acc -= t - state;
            }
            s = (acc + mix) * 613;
            // The sign bit is cleared before % 3 because Java's remainder of a negative int is
            // negative; the masked value gives an index of 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 16) ^ s ^ mix) & 0x7FFFFFFF) % 3;
            counts[bucket] = counts[bucket] + ((mix & 3) + 1);
        }
        return counts;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus a hash-derived suffix. The suffix
     * depends on the running state, so the same token can land under different keys at different
     * positions. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420600;
        int mix = reversed ^ 0x371989f8;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // s ^ acc xored into s cancels s, so this step sets s to acc.
            s ^= s ^ acc;
            int shift = mix & 31;
            Integer.rotateRight(s, shift);
            Integer.rotateRight(acc, shift);
            for (int k = 0; k < 2; k++) {
                mix += acc >>> (acc & 31) ^ acc * acc;
            }
            acc ^= acc * s - hash * s;
            mix -= s - s - (mix ^ mix);
            int round = 4;
            // Runs four times, with round taking 4, 3, 2 and 1, and then exits when the
            // predecrement reaches 0.
            do {
                s = s + ((acc ^ s) - (mix >> (mix & 31))) - (acc + round) * 31;
            } while (--round > 0);
            String raw = tokens[i];
            // The suffix is a 5-bit value printed in hex, "0" to "1f". A null token contributes an
            // empty base and a hash of 0.
            String normalized = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ s) & 31);
            Integer prior = counts.get(normalized);
            // A first sighting stores 1; a repeated key increments its count.
            counts.put(normalized, prior == null ? 1 : prior + 1);
        }
        return counts;
    }

    /**
     * Produces one printable character per input character, up to 64, with input read from the
     * last capped character backwards. The output length equals min(length, 64).
     */
    public String encodeChars(String input) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x37198957;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int t = acc ^ acc * 924420439;
            s -= t - 924420439 - (s - state);
            int pivot = Integer.rotateRight(924420439, t & 31);
            // Signed comparison, so a pivot that came out negative after rotation sends most
            // values to the else branch.
            if (((s | ch) ^ s & 0x3aa) <= pivot) {
                s ^= Integer.rotateRight(pivot, s & 31);
                acc = (pivot | 0x37198957) ^ 0x57;
            } else {
                acc = pivot ^ (Integer.rotateLeft(924420439, ch & 31) ^ ((pivot | pivot) ^ pivot & 0x201));
            }
            // Masking to 6 bits and adding 32 keeps every output character in the range ' ' (32)
            // to '_' (95).
            out.append((char) (((Integer.rotateLeft(924420439, 2) - acc ^ s) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one int per input slot, up to 32, from a state that mix and acc carry along the
     * array.
     */
    public int[] mixInts(int[] values) {
        int reversed = Integer.reverseBytes(state);
        int acc = 924420574;
        int mix = reversed ^ 0x371989de;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(acc, mix & 31);
            int t = (acc | rot) ^ acc & 0x33e;
            int r = rot ^ (Integer.reverse(t) ^ acc ^ (rot + t) * 327);
            mix = t - (t + t);
            acc = acc + state + (mix ^ r);
            for (int k = 0; k < 3; k++) {
                mix = Integer.highestOneBit(acc) ^ r;
            }
            // Addition binds tighter than ^, so r is xored with the sum of the rotated acc and
            // mix.
            out[i] = r ^ Integer.rotateLeft(acc, 30) + mix;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long. With null or empty input, the result comes only from the
     * initial locals built from state.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 924420357;
        int mix = reversed ^ 0x37198905;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Folds the long to an int by xoring its halves; 0x0000000100000002L becomes 1 ^ 2 =
            // 3.
            int folded = (int) (v ^ v >>> 32);
            int base = acc - (Integer.rotateRight(acc, state & 31) + (acc ^ acc));
            int t = s - ((mix ^ base) + (mix + base));
            for (int k = 4; k > 0; k -= 1) {
                // state + t equals t only when state is 0, so with any nonzero state the first
                // branch runs on all four passes.
                if (state + t != t) {
                    mix += (mix + mix) * 459 - (mix << (folded & 31));
                } else {
                    t ^= mix ^ mix ^ Integer.rotateRight(t, base & 31);
                }
            }
            Integer.reverse(t);
            for (int k = 0; k < 4; k++) {
                base = (base + t) * 159;
            }
            int sum = t + base;
            s = t ^ sum - sum * 569;
            int mixed = base ^ (s ^ mix);
            acc = mixed - ((Integer.highestOneBit(mix) ^ mix) + (mix ^ mixed));
        }
        // The high 32 bits come from the final mixed int. acc & 0xffffffffL zero-extends acc into
        // the low 32 bits, so a negative acc does not fill the high half with ones.
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates a list of packed longs whose count comes from len; len is also xored into the
     * seed, so different lengths give different sequences and not just longer or shorter ones.
     */
    public List<Long> generateLongs(int len) {
        int s = state ^ len;
        int reversed = Integer.reverse(s);
        int acc = 924420706;
        int mix = reversed ^ 0x37198a62;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: a negative len gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t = mix - (mix + i) * 583;
            int d = s - acc;
            int r;
            // s + t < s holds when t is negative and the sum does not wrap, or when a positive t
            // wraps the sum past Integer.MAX_VALUE.
            if (s + t < s) {
                s -= (s + i) * 647;
                r = d + ((state + t) * 419 - (d + t) * 357);
            } else {
                r = d - Integer.rotateLeft(s, state & 31);
            }
            int base = state;
            int w = r ^ s + base;
            mix = t ^ (s ^ s) - (s - t);
            acc = w - ((base | w) ^ w & 0x21b ^ w * i);
            // Same packing as the fold methods: the mixed int fills the high word and acc
            // zero-extended fills the low word.
            long value = (long) (Integer.rotateLeft(acc, 31) - mix ^ s) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Combines two ints through one four-way choice followed by three mixes. Swapping a and b
     * leaves s unchanged, but a also enters the product and the shift, so the result is
     * order-sensitive.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ state;
        Integer.bitCount(s);
        int acc = 924420140;
        int product = 924420140 * a;
        int diff = s + (Integer.highestOneBit(product) ^ product ^ (0x3719882c ^ a));
        int r;
        // >> is arithmetic, so the selected two bits come from diff shifted by a's low five bits,
        // with the sign bit copied in for large shifts. The value 0, 1 or 2 picks a case, and 3
        // falls to default.
        switch (diff >> (a & 31) & 3) {
            case 0: r = 924420140 - a; break;
            case 1: r = acc ^ ((state | product) ^ product & 0x2cb); break;
            case 2: r = 924420140 - (Integer.bitCount(diff) ^ 0x3719882c); break;
            // Only this branch replaces acc, and the new acc is used to build r.
            default: acc = diff | a; r = acc ^ (diff & 0x2c6); break;
        }
        int mix1 = r - ((Integer.reverse(a) ^ diff) - (r + r) * 17);
        int mix2 = diff + ((Integer.lowestOneBit(product) ^ product) + (a + diff));
        int mix3 = product + (state + mix2) * 7;
        // Rotating mix1 by 19 before the xor stops its bits from lining up directly with those of
        // mix2 and mix3.
        return Integer.rotateLeft(mix1, 19) ^ mix2 ^ mix3;
    }

    /**
     * Hashes up to 64 characters, read from the end backwards, with the caller's seed folded into
     * the starting state. Equal strings with different seeds or different state give different
     * results.
     */
    public int hashStringWith(String input, int seed) {
        int s = seed ^ state;
        int bits = Integer.bitCount(s);
        int acc = 924420102;
        int mix = bits ^ 0x37198806;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int base = state;
            int t = acc - (Integer.bitCount(base) ^ acc ^ acc + base);
            // The loop body runs once with k = 0, so the test reduces to t != 0.
            for (int k = 0; k < 1; k++) {
                if ((t ^ k) != k) {
                    mix += (state | t) ^ t & 0x15f ^ (t ^ ch);
                } else {
                    s ^= Integer.reverse(state);
                }
            }
            int d = t ^ Integer.rotateRight(mix, ch & 31);
            for (int k = 0; k < 2; k++) {
                // Signed comparison on values that may wrap, so s - d >= d does not imply s >= 2d.
                if (s - d >= d) {
                    d = Integer.rotateRight(s, mix & 31);
                } else {
                    s += s ^ s ^ d * s;
                }
            }
            acc = d + (d + d) * 597;
        }
        return Integer.rotateLeft(acc, 2) ^ s ^ mix;
    }

    /**
     * Starts from the result of IntMixer.mixValue on raw, xored with state, and then runs a fixed
     * sequence with one data-dependent branch.
     */
    public int mixWithHelper(int raw) {
        // A new IntMixer is built on each call, so this method shares no mixer between calls.
        int s = new IntMixer().mixValue(raw) ^ state;
        int acc = Integer.reverse(s) ^ 0x37198806;
        int t = 924420102 + (Integer.rotateRight(s, s & 31) ^ (acc + 924420102) * 359);
        // t + t can overflow to a negative value, which then takes the else branch even when t
        // itself is large.
        if (t + t >= 25) {
            t = t - s + (t ^ s);
        } else {
            s += acc - state ^ (Integer.reverseBytes(t) ^ s);
        }
        int base = Integer.reverse(s) ^ s;
        int twice = acc + acc;
        int h = t ^ (base ^ twice);
        return s ^ (acc + s ^ twice) ^ Integer.rotateLeft(h - ((acc + h) * 713 - (Integer.lowestOneBit(s) ^ h)), 17)
                ^ acc;
    }

    /**
     * Encodes up to 64 characters, read back to front, into printable characters; mix, acc and s
     * carry over from character to character.
     */
    public String encodeString(String input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 924420010;
        int mix = reversed ^ 0x371987aa;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // mix does not change inside this loop, so acc gains the same term three times.
            for (int k = 0; k < 3; k++) {
                acc += Integer.reverseBytes(mix) ^ mix;
            }
            int mixed = s - (acc - ch ^ s + s);
            s = mixed + (mixed + ch - (ch + acc) * 875) ^ Integer.rotateLeft(mix, acc & 31);
            mix ^= mix * acc + (acc - mix);
            // The 6-bit mask plus 32 keeps each output character between ' ' and '_'.
            out.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ s) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Unlike the other encoders, this reads characters front to back, so an input's first output
     * character depends only on that first character and state.
     */
    public String encodeText(String input) {
        int s = Integer.reverseBytes(state) ^ 0x37198ad7;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int t = (s << 23) + Integer.rotateRight(s, state & 31);
            int acc = t ^ (Integer.reverse(ch) ^ t ^ s >>> 23);
            // Two bits of the rotated state pick the step: 0 and 1 have their own cases, and 2 and
            // 3 both reach default.
            switch (Integer.rotateRight(s, 23) & 3) {
                case 0: s ^= s << (state & 31); break;
                case 1: acc = (acc ^ state) - (s + 924420823) * 911; break;
                default: s -= Integer.reverseBytes(924420823) ^ 0x37198ad7; break;
            }
            s = s + ch + ch * acc - (Integer.reverseBytes(state) ^ acc);
            Integer.reverse(s);
            for (int k = 0; k < 3; k++) {
                acc -= ((0x37198ad7 | s) ^ 6) - (s + s) * 273;
            }
            // Each output character falls in the 32..95 range because of the mask and offset.
            out.append((char) (((Integer.rotateLeft(924420823, 24) ^ acc ^ s) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by a denominator of at least
     * 1. The sign of each value is kept, zero stays zero, and NaN or infinite inputs stay NaN or
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420840;
        int mix = reversed ^ 0x37198ae8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            s -= ((acc | mix) ^ acc & 0x21c) + (Integer.bitCount(mix) ^ acc);
            if (s - bits <= s) {
                mix ^= Integer.lowestOneBit(acc - (acc * bits - (s + s) * 873)) ^ mix ^ ((bits | mix) ^ mix & 0x1e2);
            } else {
                s -= state + mix;
            }
            int high = Integer.highestOneBit(s) ^ s;
            acc = high - ((state + high) * 945 + (mix - mix));
            for (int k = 3; k >= 0; k--) {
                if (acc - s >= mix) {
                    s = (s ^ mix) - (mix + acc) * 563;
                } else {
                    s ^= (mix ^ mix) + Integer.rotateRight(acc, k & 31);
                }
            }
            mix += (mix + acc) * 617;
            // Converting to double before Math.abs avoids the int overflow that
            // abs(Integer.MIN_VALUE) would cause, so denom is at least 1.0. With mix = -4, denom =
            // 5.0.
            double denom = Math.abs((double) mix) + 1.0;
            // The masked term is 0..127, so the multiplier is 1 to 128. For input 2.0 with
            // multiplier 10 and denom 5.0, the output is 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) - mix ^ s) & 0x7f) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Straight-line mix with no loop: input enters through s, through t, and through the
     * byte-reversed acc.
     */
    public int mixValue(int input) {
        int s = state ^ input;
        int acc = Integer.reverseBytes(s) ^ 0x37198a2b;
        int base = state;
        int t = input + acc ^ acc << (base & 31) ^ 0x37198a2b;
        int masked = s & 0x2e1 ^ (s | acc);
        int mixed = masked - (masked - acc);
        int product = t ^ (mixed * base ^ (acc + t) * 157);
        int outVal = product + (product + mixed) * 313;
        // + binds tighter than ^, so the rotated sum has acc added before the final xor with
        // mixed.
        return Integer.rotateLeft(outVal + ((outVal ^ acc) + (Integer.highestOneBit(base) ^ outVal)), 7) + acc ^ mixed;
    }

    /**
     * Like countOccurrences, counts tokens under trimmed-token keys with a 5-bit hex suffix; the
     * tokens' hashes steer a four-way state update.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 924420515;
        int mix = reversed ^ 0x371989a3;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int shift = acc & 31;
            int rounds = 3;
            // & 3 yields 0 to 3, and each value has an explicit case.
            switch (Integer.rotateRight(s, shift) & 3) {
                case 0: s ^= acc ^ mix; break;
                case 1: mix = (acc << (mix & 31)) - Integer.rotateLeft(s, hash & 31); break;
                case 2: mix -= (state + acc) * 285 ^ (mix ^ mix); break;
                case 3: acc -= s ^ mix ^ (mix + hash) * 13; break;
                default: mix = Integer.rotateRight(s, shift); break;
            }
            int t = s - (s + s);
            // t ^ t is 0, so zero holds 0 in the expressions that follow.
            int zero = t ^ t;
            acc -= zero - (Integer.bitCount(acc) ^ acc);
            // Runs three times, with rounds at 3, 2 and 1.
            do {
                if (acc + state < rounds) {
                    mix = t >>> (hash & 31);
                } else {
                    mix = mix - acc ^ acc >> (acc & 31);
                }
            } while (--rounds > 0);
            s = (zero ^ state) + (Integer.reverseBytes(hash) ^ acc) ^ zero;
            String raw = tokens[i];
            // The key suffix is "0" to "1f". A null token uses an empty base, and its repeated
            // occurrences share keys only when the suffixes match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - mix ^ s) & 31);
            Integer prior = counts.get(key);
            counts.put(key, prior == null ? 1 : prior + 1);
        }
        return counts;
    }

    /**
     * Copies each entry under a new key made of prefix, original key and a hex tag. Iteration
     * follows the input map's order, and a null map gives an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 924420629;
        int mix = bits ^ 0x37198a15;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key or value into "null", so null entries are copied
            // rather than rejected.
            String key = String.valueOf(e.getKey());
            int base = key.hashCode();
            // (s + s) & 3 is 0 when s is even and 2 when s is odd. s is not updated in this loop,
            // so every entry takes the same branch.
            switch (s + s & 3) {
                case 0: mix -= acc >>> (base & 31); break;
                case 1: acc ^= mix + acc; break;
                default: mix -= Integer.rotateLeft(mix, s & 31); break;
            }
            int t = acc + (mix - base ^ (mix ^ mix));
            int sum = s + mix;
            mix -= Integer.highestOneBit(base) ^ t ^ sum;
            acc = t - (t >> (mix & 31));
            // The tag is the full int in hex, up to eight digits, and a negative int prints in
            // two's complement, so -1 becomes "ffffffff". Two entries that produce the same key
            // leave only the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read back to front, into pieces and returns them as an array.
     * Concatenating the pieces gives the reversed prefix.
     */
    public String[] splitSegments(String input) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420275;
        int mix = reversed ^ 0x371988b3;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                if ((state ^ acc) >= mix) {
                    s += Integer.rotateLeft(mix, mix & 31) - (mix - mix);
                } else {
                    mix = Integer.rotateLeft(s, s & 31);
                }
            }
            int square = acc * acc;
            mix ^= square;
            s = ((square - mix * mix ^ acc) + mix) * 127 ^ ((mix | ch) ^ mix & 0x21);
            acc = Integer.lowestOneBit(mix) ^ s ^ s * mix - (mix - s);
            cur.append(ch);
            // Mask 5 tests bits 0 and 2, and a piece ends when both are zero.
            if (((Integer.rotateLeft(acc, 28) ^ s ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // A trailing partial piece has already been flushed, so empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds at most 16 rows of at most 16 ints into one long, so cells beyond either bound have no
     * effect. Rows can differ in length.
     */
    public long foldMatrix(int[][] rows) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 924420074;
        int mix = bits ^ 0x371987ea;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            // Null rows are skipped and leave the state untouched.
            if (rows[i] == null) {
                continue;
            }
            int colCount = Math.min(rows[i].length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = rows[i][j];
                int base = state;
                int t = (s >>> (base & 31)) - (mix ^ base);
                // sel is 0 to 3. 0 mixes v into t, 1 sets acc to mix + v, and 2 or 3 rebuild acc
                // from t and state.
                int sel = ((t | acc) ^ t & 0x2be) & 3;
                if (sel != 0) {
                    acc = sel != 1 ? (t + base) * 365 - (t - base) ^ acc : mix + v;
                } else {
                    t += (t >> (t & 31)) + v * t;
                }
                mix = (t | base) ^ t & 4;
                s = t + (t + mix) * 531;
            }
        }
        // Packs the mixed int into the high word and acc, zero-extended, into the low word.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    public int mixSingle(int a) {
        int s = state ^ a;
        int acc = Integer.reverse(s) ^ 0x371987d2;
        // s ^ s is 0, so t = 924420050 - 1848840100 = -924420050 for any input.
        int t = 924420050 - (1848840100 - (s ^ s));
        int v = t - (s - state + ((t | a) ^ t & 0x36e));
        // Four passes. s is set to v + a each time because s - s is 0, and acc becomes 2*acc - k.
        // Starting from acc = 1, the passes give -1, -4, -9 and -18.
        for (int k = 3; k >= 0; k--) {
            s = v + a - (s - s);
            acc += acc - k;
        }
        return Integer.rotateLeft(v, 2)
                ^ ((acc | v) ^ acc & 0x115) - (s + (s + a) * 391 ^ v >>> (a & 31)) * a ^ acc;
    }

    /**
     * Rekeys entries with prefix, original key and a hex tag, carrying s, acc and mix from entry
     * to entry. A null map gives an empty map.
     */
    public Map<String, String> rehashEntries(Map<String, String> entries, String prefix) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420899;
        int mix = reversed ^ 0x37198b23;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int base = key.hashCode();
            int horizon = s ^ (mix + s ^ (state + s) * 911);
            int t = (Integer.lowestOneBit(base) ^ acc) + (horizon << (acc & 31));
            acc = mix + t;
            int sum = acc + mix;
            s = t + sum * 277;
            // acc - acc is 0, so this branch runs when the key's hashCode is zero or negative.
            if (acc - acc >= base) {
                mix = (state + acc) * 33 - (acc + acc);
                s += Integer.bitCount(base) ^ acc;
            } else {
                acc = ((mix | mix) ^ mix & 0x171) + sum * 91;
            }
            // The tag is the unmasked int in hex. Colliding generated keys keep the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Replaces each of up to 32 inputs with a derived value and then sorts the derived values, so
     * the returned array holds those derived ints and not the inputs.
     */
    public int[] insertionSort(int[] a, boolean desc) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 924420395;
        int mix = bits ^ 0x3719892b;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        int[] copy = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = a[i];
            if ((acc + acc) * 733 <= v) {
                mix ^= Integer.rotateLeft(acc, mix & 31) + Integer.rotateRight(s, s & 31);
                s = mix * mix;
            } else {
                s += (s + v) * 605 - (Integer.lowestOneBit(v) ^ acc);
            }
            int t = mix - Integer.rotateRight(s, mix & 31);
            int u = acc - ((acc ^ v) + (t ^ acc));
            acc = u + (t - u ^ s - t);
            int base = state;
            switch (((s | base) ^ s & 0x1d) & 3) {
                case 0: acc ^= (t + base) * 27 - (acc ^ base); break;
                case 1: t = acc - acc - (t + t) * 115; break;
                case 2: acc -= t + base - (acc ^ base); break;
                case 3: t ^= v * acc; break;
                default: s ^= s - v; break;
            }
            mix = t - (s ^ base);
            copy[i] = Integer.rotateLeft(acc, 26) - mix ^ s;
        }
        // Insertion sort. Strict comparisons mean equal values keep their relative order, and desc
        // flips the comparison. For [5, 2, 9] ascending, i = 1 shifts 5 right and places 2 at 0,
        // giving [2, 5, 9].
        for (int i = 1; i < limit; i++) {
            int key = copy[i];
            int j = i - 1;
            while (j >= 0 && (desc ? copy[j] < key : copy[j] > key)) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = key;
        }
        return copy;
    }

    /**
     * Groups up to 32 inputs by a derived key of 0 to 5. The stored item is v ^ mix, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 924420403;
        int mix = reversed ^ 0x37198933;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the bucket keys in ascending order. Each bucket's list is in input order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = mix ^ mix * acc - (s ^ state);
            int u = s - (t ^ state);
            acc = acc ^ Integer.lowestOneBit(t) ^ state + u;
            int w;
            if ((u ^ state) > v) {
                t += acc >>> (t & 31);
                w = u - (Integer.reverseBytes(u) ^ u);
            } else {
                w = t + state + (t - state);
            }
            s = w + (acc >>> (state & 31));
            mix = t ^ (s ^ v);
            switch (acc - v & 3) {
                case 0: s += s ^ mix; break;
                case 1: mix += Integer.rotateLeft(acc, mix & 31) ^ state * s; break;
                default: mix = s * acc; break;
            }
            int h = (Integer.rotateLeft(acc, 23) - mix ^ s) & 0x7FFFFFFF;
            // The sign bit is cleared before % 6 so the key is never negative.
            int key = h % 6;
            // computeIfAbsent creates a bucket's list only on its first use. Buckets that receive
            // nothing are absent from the map rather than empty.
            buckets.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, up to 32, seeded by x and state together.
     */
    public byte[] transformBytes(byte[] data, int x) {
        int s = x ^ state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420228;
        int mix = reversed ^ 0x37198884;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int shift = s & 31;
            // When shift is 0, acc << 0 ^ acc >>> 0 is 0, so t equals acc.
            int t = acc + (acc << shift ^ acc >>> shift);
            if ((Integer.reverseBytes(mix) ^ mix) != mix) {
                mix -= Integer.rotateRight(t, b & 31) - (mix ^ mix);
            } else {
                t = t * mix ^ mix + mix;
            }
            int u = mix ^ Integer.lowestOneBit(s) ^ s >>> shift;
            int w;
            // Signed int comparison on a product that may wrap.
            if (state * t < u) {
                u += s + b ^ (t ^ t);
                w = s ^ (Integer.highestOneBit(s) ^ s);
            } else {
                w = s + ((u + s) * 229 + (s + t) * 961);
            }
            acc = t - (t + u) * 31;
            s = w ^ u ^ Integer.rotateRight(u, state & 31);
            mix = Integer.rotateLeft(s, b & 31);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ s ^ mix);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the same factor-over-denominator form as scaleDoubles: a
     * multiplier of 1 to 128 and a denominator of at least 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 924420790;
        int mix = reversed ^ 0x37198ab6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            mix = Integer.rotateRight(mix, s & 31) + state * mix ^ mix;
            acc ^= Integer.rotateLeft(mix, acc & 31);
            s = (acc + mix) * 205 + (Integer.lowestOneBit(acc) ^ acc);
            for (int k = 0; k < 3; k++) {
                // mix * mix can wrap, so the test can pass for large mix as well as small. The
                // then-branch sets s to acc.
                if (mix * mix <= 16) {
                    s ^= acc ^ s;
                } else {
                    mix -= mix + acc;
                }
            }
            double denom = Math.abs((double) mix) + 1.0;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) - mix ^ s) & 0x7f) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Only the count of bits that differ between state and v enters s. v itself appears again only
     * in case 0.
     */
    public int scrambleInt(int v) {
        int s = Integer.bitCount(state ^ v) ^ 0x371987a9;
        int acc = s + 924420009;
        // Subtraction binds tighter than shift, and shift tighter than ^, so the inner term is (s
        // - s) ^ (s << (acc & 31)), which is s shifted left.
        int t = 924420009 + (s - s ^ s << (acc & 31));
        switch ((Integer.reverse(acc) ^ acc) & 3) {
            case 0: s -= acc - state - (v ^ s); break;
            case 1: acc = (state + t) * 281; break;
            default: t ^= Integer.rotateRight(s, t & 31); break;
        }
        for (int k = 0; k < 3; k++) {
            t -= (acc + s) * 463;
        }
        int u = s - ((s >> (t & 31)) - (Integer.reverse(t) ^ t));
        return Integer.rotateLeft(t + (acc - state + t * u), 12) - u ^ acc;
    }

    /**
     * Mixes two ints. Because they enter s through a ^ b, swapping them changes only the case-2
     * step, which uses a directly.
     */
    public int combinePair(int a, int b) {
        int s = b ^ a ^ state;
        int reversed = Integer.reverse(s);
        int acc = 924420524;
        int mix = reversed ^ 0x371989ac;
        int t = s ^ Integer.rotateRight(924420524, state & 31);
        // mix ^ mix is 0, so case 0 runs and acc is set from mix.
        switch ((mix ^ mix) & 3) {
            case 0: acc = 0x37198924 ^ (0x371989ac | mix); break;
            case 1: t = 0; break;
            case 2: mix ^= a + t ^ mix * t; break;
            default: t = t ^ mix ^ ((mix | t) ^ mix & 0x24d); break;
        }
        int base = (mix + mix) * 249 ^ ((mix | acc) ^ acc & 0x245) ^ Integer.rotateRight(acc, state & 31);
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(t, t & 31) == 25) {
                t ^= Integer.reverseBytes(t) ^ t ^ ((state | acc) ^ acc & 0x32b);
            } else {
                acc = base - base ^ acc;
            }
        }
        return t & 0x172 ^ (state | t) ^ Integer.rotateLeft(acc, 30) - base;
    }

    /**
     * Derives two positive operands from a, b and the mixed state, takes their greatest common
     * divisor, and xors it with the mixed ints.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ state;
        int bits = Integer.bitCount(s);
        int acc = 924420689;
        int mix = bits ^ 0x37198a51;
        int round = 2;
        do {
            if (Integer.rotateRight(mix, state & 31) != round) {
                acc ^= mix ^ a;
            } else {
                acc -= state * acc ^ (Integer.bitCount(mix) ^ mix);
            }
        } while (--round > 0);
        int t = s + mix * acc;
        for (int k = 0; k < 2; k++) {
            if (Integer.rotateLeft(mix, acc & 31) < 3) {
                t -= Integer.reverseBytes(acc) ^ acc ^ Integer.rotateRight(t, state & 31);
            } else {
                mix -= acc;
            }
        }
        int u = acc ^ Integer.rotateLeft(t, mix & 31) - (mix ^ a);
        int w = mix ^ (u >> (u & 31)) - (t + t);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1 to 256 makes both operands at least 1. With a = 4, b = 6 and both low bytes 0,
        // va = 5 and vb = 7, and the loop ends with va = 1.
        long va = Math.abs((long) a) + (t & 0xff) + 1L;
        long vb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (vb != 0) {
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }
        // The int xor is sign-extended to long before being xored with va, so a negative mix fills
        // the high half with ones.
        return va ^ (t ^ Integer.rotateLeft(u, 26) ^ w);
    }

    /**
     * Produces one int per input, up to 32. The branch is chosen per element by comparing a
     * shifted acc with s.
     */
    public int[] transformInts(int[] values) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 924420323;
        int mix = reversed ^ 0x371988e3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t;
            // Unsigned shift by v's low five bits; equality with s selects the branch that also
            // resets acc to twice s + v.
            if (acc >>> (v & 31) == s) {
                t = mix + (acc & 0x48 ^ (acc | s));
                int sum = s + v;
                acc = sum + sum;
            } else {
                t = mix - (Integer.lowestOneBit(v) ^ s);
            }
            for (int k = 0; k < 3; k++) {
                acc = acc ^ v ^ Integer.rotateRight(t, t & 31);
                t -= (s | t) ^ s & 0x7d;
            }
            acc -= (t ^ acc) - (acc - v);
            s += Integer.bitCount(s) ^ s;
            mix = t - (t - s ^ s * s);
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ s;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, skipping null rows, through s and acc.
     */
    public long foldNested(int[][] grid) {
        int s = state;
        int acc = Integer.bitCount(s) ^ 0x3719888e;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowCount; i++) {
            if (grid[i] == null) {
                continue;
            }
            int colCount = Math.min(grid[i].length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = grid[i][j];
                int t = acc - ((acc << (s & 31)) + state * 924420238);
                Integer.reverse(s);
                for (int k = 0; k < 3; k++) {
                    s ^= t + 924420238 + ((s | s) ^ s & 0x20b);
                }
                // The pivot is t offset by a fixed amount and then shifted by s's low bits inside
                // the next expression.
                int piv = t - 1767882792;
                acc = piv - ((s ^ ((s + v) * 481 ^ piv >> (s & 31))) * v ^ (v ^ 0x3719888e));
                s = 924420238 - acc;
            }
        }
        // Only the high word varies: the low 32 bits are the literal masked to its unsigned value.
        return (long) (Integer.rotateLeft(924420238, 19) ^ s ^ acc) << 32 ^ 924420238 & 0xffffffffL;
    }

    /**
     * Returns the index of the last position whose derived value equals target, because later
     * matches overwrite found. It returns -1 when nothing matches or the input is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int s = state ^ target;
        int bits = Integer.bitCount(s);
        int acc = 924420626;
        int mix = bits ^ 0x37198a12;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                acc += Integer.rotateRight(mix, mix & 31);
                s = mix - k + ((acc | mix) ^ acc & 0x17);
            }
            mix ^= s << (acc & 31);
            acc -= acc + acc;
            s += (acc | mix) ^ acc & 0x329 ^ (mix + s) * 975;
            int outVal = Integer.rotateLeft(acc, 28) ^ s ^ mix;
            if (outVal == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte, up to 32. Bytes are sign-extended when multiplied, so 0xFF
     * counts as -1.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int s = x ^ state;
        int bits = Integer.bitCount(s);
        int acc = 924420558;
        int mix = bits ^ 0x371989ce;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int product = data[i] * acc;
            int base = state;
            mix = s - base - (mix - (product ^ s * base) << (base & 31));
            acc += acc + acc ^ ((s | mix) ^ s & 0x29a);
            for (int k = 3; k >= 0; k--) {
                // s ^ s is 0, so this branch runs when acc is negative.
                if ((s ^ s) > acc) {
                    s ^= s * mix + state * mix;
                } else {
                    acc += (mix ^ k) - Integer.rotateLeft(acc, mix & 31);
                }
            }
            int t = s - ((acc | s) ^ acc & 0x281);
            s = t - ((acc + t) * 609 ^ (mix ^ mix));
            // The byte cast keeps the low 8 bits of the mixed result.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ s);
        }
        return out;
    }

    /**
     * Splits up to 64 characters into pieces, reading front to back, so joining the pieces gives
     * the original prefix.
     */
    public String[] splitWords(String input) {
        int s = state;
        Integer.reverseBytes(s);
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 924420444;
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int low = Integer.lowestOneBit(acc) ^ acc;
            int t = s ^ (Integer.rotateLeft(s, ch & 31) ^ low);
            t ^= acc + t;
            Integer.rotateRight(t, 0);
            int u = t ^ (t + ch) * 679;
            acc -= acc + u;
            int zero = u - u;
            int w = u ^ (zero >> (u & 31)) - (u ^ u);
            s = w + ((Integer.reverseBytes(ch) ^ w) + (Integer.highestOneBit(state) ^ acc));
            cur.append(ch);
            // zero is 0, and mask 6 tests bits 1 and 2; a piece ends when both are zero.
            if (((Integer.rotateLeft(acc, 25) + zero ^ s) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one int per input, up to 32. s drifts by a term built from v and acc on each
     * element.
     */
    public int[] scanInts(int[] values) {
        int s = state;
        Integer.reverse(s);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int acc = 924420875;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = acc << (v & 31);
            int u = acc + (Integer.highestOneBit(v) ^ acc ^ acc + t);
            acc = u + (Integer.rotateLeft(t, u & 31) + (u ^ u));
            Integer.bitCount(t);
            for (int k = 0; k < 4; k++) {
                // Four passes. Each pass subtracts state * s less an unsigned shift of acc whose
                // count comes from t's current low five bits.
                t -= state * s - (acc >>> (t & 31));
            }
            s -= ((v | acc) ^ acc & 0x254) - (t ^ t);
            out[i] = Integer.rotateLeft(acc, 15) - t ^ s;
        }
        return out;
    }

    /**
     * Rekeys entries with prefix, key and a hex tag, in input iteration order. A null map gives an
     * empty map, and colliding keys keep the later value.
     */
    public Map<String, String> tagEntries(Map<String, String> entries, String prefix) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 924420351;
        int mix = reversed ^ 0x371988ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int base = key.hashCode();
            // (mix + 1) * 433 can wrap, so the comparison with mix does not follow the sign of mix
            // alone.
            int t = ((mix + 1) * 433 > mix) ? (acc + (Integer.highestOneBit(base) ^ s)) : (acc - s - ((mix | 1) ^ mix & 0x96));
            mix ^= Integer.rotateRight(t, base & 31);
            acc = t - ((state | mix) ^ mix & 0x2d7);
            s ^= (base + s) * 227;
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like accumulateLongs, out[i] is the running fold after elements 0..i, so later slots depend
     * on all earlier inputs.
     */
    public long[] accumulateHashes(int[] values) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420684;
        int mix = reversed ^ 0x37198a4c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long fold = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.reverse(s);
            }
            int shifted = mix >>> (v & 31);
            int t = shifted ^ (Integer.rotateLeft(shifted, mix & 31) ^ (mix ^ shifted));
            int u = acc - ((Integer.lowestOneBit(mix) ^ acc) - (acc ^ t));
            int base = state;
            int w = u ^ (mix + t) * 399 + (u + base);
            mix ^= (mix + mix) * 191;
            acc = (w << (base & 31)) - (w >> (base & 31));
            s = t - (base * mix + Integer.rotateLeft(acc, mix & 31));
            // Packed as elsewhere: the mixed int in the high word and acc, zero-extended, in the
            // low word, then subtracted from the fold.
            fold -= (long) (Integer.rotateLeft(acc, 14) - mix ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = fold;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, seeded by x and state.
     */
    public byte[] shuffleBytes(byte[] data, int x) {
        int s = x ^ state;
        int acc = Integer.reverseBytes(s) ^ 0x371987bf;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int base = acc + (((s | b) ^ s & 0x1b1) - (Integer.reverse(acc) ^ s));
            int t = s - (base - s);
            // base - (base - C) equals C even with wraparound, so acc restarts from the literal
            // for each byte before the loop.
            acc = base - (base - 924420031);
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(t, t & 31) <= k) {
                    acc += t - b ^ state * t;
                } else {
                    t += (acc >>> (k & 31)) + 924420031 * k;
                }
            }
            s = t - (t - acc ^ Integer.rotateLeft(acc, state & 31));
            // The low 8 bits of the final mix form the output byte.
            out[i] = (byte) (Integer.rotateLeft(924420031, 14) - acc ^ s);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, skipping null rows, into one packed long.
     */
    public long foldGrid(int[][] grid) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 924420380;
        int mix = reversed ^ 0x3719891c;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowCount; i++) {
            if (grid[i] == null) {
                continue;
            }
            int colCount = Math.min(grid[i].length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = grid[i][j];
                int t = ((acc | s) ^ acc & 0x136) + (mix - acc);
                acc -= t + acc ^ state + acc;
                for (int k = 0; k < 3; k++) {
                    s = (Integer.reverseBytes(state) ^ t) - (Integer.bitCount(acc) ^ t);
                    // (t | t) ^ t & 0x38f equals t & ~0x38f, and subtracting it leaves t & 0x38f.
                    // The first pass therefore reduces t to those mask bits, and the later passes
                    // leave it unchanged.
                    t -= (t | t) ^ t & 0x38f;
                }
                int mixed = t + (v + s + (state + acc));
                for (int k = 0; k < 2; k++) {
                    acc -= Integer.reverseBytes(s) ^ s ^ ((s | mixed) ^ s & 0x24);
                    mixed += acc >>> (s & 31) ^ (Integer.reverseBytes(mixed) ^ acc);
                }
                mix = mixed - ((acc ^ acc) - (s ^ acc));
            }
        }
        // High word from the mixed int, low word from acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

}
