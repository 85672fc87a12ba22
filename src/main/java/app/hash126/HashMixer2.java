/*
 * Deterministic integer mixing routines that turn strings, int, long and double arrays, string
 * maps and int pairs into derived strings, arrays, maps, counts and packed longs, all keyed by the
 * public seed field. Each method starts from seed combined with its own constants and carries
 * local mix, acc, state or carry values through per-element rounds of shifts, rotations,
 * multiplications and XORs, so what a later element produces depends on every element before it.
 * Methods keep nothing between calls and share only seed. Sequence inputs are capped at 64
 * characters, 32 array elements or 64 list items, and null inputs act as empty. Only mixViaHelper
 * calls outside the class, into HashMixer5.
 */
package app.hash126;

import app.hash25.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer 2 -> variations on hashing and mixing.
 *
 * <p>
 * Integer mixing routines over primitive arrays, strings and maps, all driven by {@link #seed}.
 * </p>
 */
public final class HashMixer2 {
    /**
     * Read by every method at call time rather than captured at construction, so assigning a new
     * value changes every later result; no method writes it.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two fresh instances hold the same seed and salt and need no
     * further setup before any method is called.
     */
    public HashMixer2() {
        this.seed = 737693;
        this.salt = 778651487L;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces whose concatenation is exactly
     * that prefix; null acts as an empty string. Each character is appended before the close test,
     * so no chunk is ever empty, and the test uses state carried from all earlier characters, so
     * the same character can end a chunk in one string and not in another. An empty or null input
     * gives a zero-length array.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778652079;
        int state = reverseBytes ^ 0x2e6949af;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Integer.highestOneBit(c) is where the character enters the state; for 'a' (97) it
            // contributes 64, so characters sharing a top bit feed the same value here.
            int t = (state < acc ? mix + (acc * acc ^ ((state | acc) ^ state & 0x6d)) : (mix & 0x3c3 ^ (mix | acc)) + (state >>> (mix & 0x1f)))
                    ^ (Integer.highestOneBit(c) ^ state);
            state = state >>> (acc & 0x1f) ^ t + acc;
            mix = t - (t ^ state);
            // Parses as (acc * state) & 3, a value from 0 to 3; 2 and 3 both fall to the default
            // branch.
            switch (acc * state & 3) {
                case 0:
                    mix ^= state - seed;
                    break;
                case 1:
                    mix -= acc ^ mix ^ mix - acc;
                    break;
                default:
                    acc = seed ^ mix;
            }
            acc ^= (state | acc) ^ state & 0x244;
            cur.append(c);
            // close the current chunk whenever bit 2 of the mixed value is clear
            if (((Integer.rotateLeft(acc, 30) + state ^ mix) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk; when the last character closed a chunk, cur is empty
        // and nothing extra is added.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces up to 32 running totals: each step derives one long from the carried mix, acc and
     * state and adds it to sum, so out[i] is out[i-1] plus step i, and long overflow wraps as Java
     * addition does. A null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778651582;
        int state = reverseBytes ^ 0x2e6947be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = acc + (mix - seed - (state >>> (mix & 0x1f)));
            state += state + t - mix * mix;
            int rounds = 2;
            do {
                t ^= t ^ mix;
                mix += (seed | state) ^ state & 0x237 ^ state + seed;
            } while (--rounds > 0);
            // Java & binds looser than the rotation call, so this is a 0 to 3 selector; 2 and 3
            // share the default branch.
            switch (Integer.rotateLeft(mix, state & 0x1f) & 3) {
                case 0:
                    state = (t + mix) * 399;
                    break;
                case 1:
                    state ^= (mix | state) ^ mix & 0x2b1;
                    break;
                default:
                    t += ((mix | seed) ^ mix & 0x6d) - seed * t;
            }
            acc = (state >> (seed & 0x1f)) - (t - state);
            // Precedence makes this ((long) high << 32) ^ (acc & 0xffffffffL): high word from the
            // rotated mix, low word acc read as unsigned. Casting before the shift matters, since
            // an int shift by 32 is a shift by 0. Example: high 1 and acc -1 pack to 0x1FFFFFFFF.
            sum += (long) (Integer.rotateLeft(acc, 27) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |state| + 1,
     * which is at least 1, so each output keeps its input's sign and has at most 128 times its
     * magnitude; zero stays zero, NaN stays NaN and infinities stay infinite. A null array gives
     * an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 778651909;
        int state = reverseBytes ^ 0x2e694905;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern, so 0.0, 1.0
            // (0x3FF0000000000000) and 2.0 all give 0 here and feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state + state;
            for (int p = 0; p < 2; p++) {
                t ^= t * acc ^ t - state;
            }
            // Both the input's bit count and t steer which of the four updates runs for this
            // element.
            switch ((Integer.bitCount(bits) ^ t) & 3) {
                case 0:
                    t -= (seed | acc) ^ acc & 0xe8;
                    break;
                case 1:
                    t ^= t + state;
                    break;
                case 2:
                    acc *= t;
                    acc -= t * t;
                    break;
                case 3:
                    acc -= Integer.rotateRight(state, seed & 0x1f);
                    break;
                default:
                    state ^= acc * acc + (seed + acc);
            }
            state -= acc - acc - ((bits | state) ^ state & 0x226);
            acc += state - seed;
            // Masking with 0x7f and adding 1.0 gives a factor from 1.0 to 128.0: masked 0
            // multiplies by 1, masked 127 by 128. Dividing by Math.abs of the state as a double
            // avoids the int overflow that Math.abs(Integer.MIN_VALUE) would hit.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ t + ((state + t) * 599 - (acc ^ t)) ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map, rewriting the key as prefix + key
     * + a hex suffix from the carried mix; a null map gives an empty map and a null prefix counts
     * as empty. String.valueOf turns null keys and values into the text "null". The suffix depends
     * on entries already visited, so the iteration order of in changes the keys; if two rewritten
     * keys coincide, the later value replaces the earlier one while the key keeps its first
     * position.
     */
    public Map<String, String> tagEntries(Map<String, String> in, String prefix) {
        int mix = seed;
        int acc = 0x2e694a2f ^ Integer.reverseBytes(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            mix += acc * mix;
            int t = mix - seed;
            for (int r = 0; r < 4; r++) {
                // r stays below 4, so the mask leaves it unchanged; the comparison is signed.
                if (Integer.rotateRight(mix, r & 0x1f) >= t) {
                    int merged = acc | mix;
                    mix += (acc & 0x2d4 ^ merged) + (merged ^ acc & 0xee);
                } else {
                    t = ((mix | r) ^ mix & 0x61) + (t - seed);
                }
            }
            acc ^= (seed | acc) ^ acc & 0x18b;
            // toHexString reads the int as unsigned, so the suffix is 1 to 8 hex digits; -1
            // becomes "ffffffff".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 13) - acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running totals like cumulativeLongs, but each step's packed long is subtracted from sum, so
     * out[0] is the negated first step and out[i] is out[i-1] minus step i. Each value x enters
     * state only after the step's rounds, so it first shows in its own step's packed long and then
     * in every later one.
     */
    public long[] runningDifferences(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 778651637;
        int state = bitCount ^ 0x2e6947f5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = mix ^ (Integer.bitCount(mix) ^ mix) + (seed + state) * 33;
            int u = acc + (Integer.bitCount(state) ^ state);
            int v = u ^ u - state;
            int w = t ^ Integer.rotateLeft(t, seed & 0x1f) + t;
            acc = v * v;
            for (int p = 0; p < 4; p++) {
                // Java masks int shift counts to 0..31 anyway; the explicit & 0x1f keeps that
                // visible.
                state -= ((acc | acc) ^ acc & 0x24d) - (state << (seed & 0x1f));
            }
            mix = w + ((w ^ state) + (state + w));
            // Where the input value joins the carried state; earlier lines of this step do not see
            // x.
            state ^= state + x - (x ^ state);
            sum -= (long) (Integer.rotateLeft(acc, 5) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts the first 32 keys under labels made of the trimmed key (null as "") plus a hex suffix
     * from 0 to 1f taken from state carried across positions. Equal keys can land under different
     * labels, and distinct keys can share one label: "a1" with suffix "f" and "a" with suffix "1f"
     * both read "a1f" and share a count. Counts start at 1 and rise by 1 per repeat, with labels
     * kept in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 778652035;
        int state = bitCount ^ 0x2e694983;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int t = mix + ((mix ^ acc) - ((mix | mix) ^ mix & 0x1e9));
            acc = Integer.rotateLeft(state, acc & 0x1f) - (acc - seed);
            Integer.rotateLeft(acc, state & 0x1f);
            Integer.highestOneBit(seed);
            for (int p = 0; p < 4; p++) {
                acc -= (Integer.bitCount(acc) ^ t) + (Integer.reverse(acc) ^ state);
            }
            int u = t - (Integer.reverseBytes(t) ^ t ^ Integer.rotateLeft(acc, seed & 0x1f));
            mix = u + (u * acc + ((u | acc) ^ u & 0x176));
            // Masking to 0..31 gives suffixes "0" to "1f"; 26 becomes "1a".
            String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + state ^ mix) & 0x1f);
            Integer prev = out.get(label);
            int next = prev == null ? 1 : prev + 1;
            out.put(label, next);
        }
        return out;
    }

    /**
     * Same trimming, hex suffixing and counting as countKeys, driven by a different mixing
     * schedule over mix, acc and state.
     */
    public Map<String, Integer> countSegments(String[] keys) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 778652269;
        int state = bitCount ^ 0x2e694a6d;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kc = key == null ? 0 : key.hashCode();
            int shift = mix & 0x1f;
            int t = state - (acc - mix + Integer.rotateRight(state, shift));
            int u = t ^ (seed ^ acc) + (t + acc) * 911;
            switch (Integer.rotateLeft(u, shift) & 3) {
                case 0:
                    acc += (mix + mix) * 959 - (acc ^ u);
                    break;
                case 1: {
                    int keyShift = kc & 0x1f;
                    int rotated = Integer.rotateRight(acc, keyShift);
                    // Both operands are the same rotation of acc, so their XOR is 0 and mix
                    // restarts from zero in this branch before the shared update below.
                    mix = Integer.rotateRight(acc, keyShift) ^ rotated;
                    break;
                }
                case 2:
                    acc ^= (acc + acc) * 37;
                    break;
                default:
                    acc >>>= u & 0x1f;
            }
            mix ^= (mix << (acc & 0x1f)) + (Integer.reverse(u) ^ mix);
            state = u ^ ((seed | mix) ^ mix & 0x294) - (u + mix) * 207;
            String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ mix ^ state) & 0x1f);
            Integer prev = out.get(label);
            int next = prev == null ? 1 : prev + 1;
            out.put(label, next);
        }
        return out;
    }

    /**
     * Passes x through a new HashMixer5's mixIntTwo, folds that result with seed into state, carry
     * and acc, applies one of four updates and three conditional rounds, then rotates by 17 and
     * XORs two intermediates into the result. The helper's output feeds state, carry and v, so any
     * change in mixIntTwo changes the values returned here.
     */
    public int mixViaHelper(int x) {
        HashMixer5 helper = new HashMixer5();
        int helped = helper.mixIntTwo(x);
        int state = seed ^ helped;
        int carry = 0x2e694b17 ^ Integer.bitCount(state);
        int acc = 778651922 - (Integer.reverse(seed) ^ state);
        switch (acc + state & 3) {
            case 0:
                acc += state * carry;
                break;
            case 1:
                carry += (state ^ helped) - acc * carry;
                break;
            case 2:
                acc ^= seed ^ carry;
                break;
            case 3:
                acc ^= carry * state;
                break;
            default:
                state -= (seed ^ carry) - (state + helped);
        }
        int t = state & 0x1fe ^ (state | state) ^ acc + acc;
        for (int i = 0; i < 3; i++) {
            // Re-evaluated each round because t changes; the loop index i enters only the else
            // branch, via (carry + i) * 167.
            if (acc >>> (acc & 0x1f) < t) {
                t = (Integer.reverseBytes(carry) ^ acc) + (Integer.lowestOneBit(carry) ^ acc);
            } else {
                t ^= (carry + i) * 167 - (Integer.lowestOneBit(seed) ^ carry);
            }
        }
        int u = carry ^ (t >>> (seed & 0x1f)) - (Integer.highestOneBit(carry) ^ acc);
        int v = t + ((seed ^ t) + helped * acc);
        return Integer.rotateLeft(acc - (u + v) * 321, 17) ^ v ^ u;
    }

    /**
     * Tallies the first 64 characters into four weighted buckets. state is not reassigned in the
     * loop, so every character adds the same weight (state & 3) + 1, between 1 and 4, and the four
     * buckets sum to n times that weight; 10 characters at weight 2 total 20. Null or empty input
     * gives four zeros.
     */
    public int[] bucketCounts(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 778651780;
        int state = bitCount ^ 0x2e694884;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            mix -= (acc + c) * 491 + (acc >> (acc & 0x1f));
            int t = (acc + mix) * 841;
            int rounds = 3;
            do {
                // rounds counts 3, 2, 1 and takes part in both the comparison and the rotation in
                // the else branch.
                mix += (Integer.lowestOneBit(state) ^ t) > rounds ? seed * mix + Integer.rotateLeft(mix, c & 0x1f)
                        : (t >>> (state & 0x1f)) - Integer.rotateRight(mix, rounds & 0x1f);
            } while (--rounds > 0);
            acc = t + mix * mix;
            // Clearing the sign bit keeps the following % from returning a negative index.
            int bucket = (Integer.rotateLeft(acc, 31) + state ^ mix) & 0x7fffffff;
            buckets[bucket % buckets.length] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads up to 32 values over bucket keys 0 to 13; each list holds v ^ state for the state at
     * that step, in input order. Keys appear in the order they are first hit and buckets never hit
     * are absent rather than empty; a null array gives an empty map. Getting an original value
     * back needs the same per-step state.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778651505;
        int state = reverseBytes ^ 0x2e694771;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((Integer.lowestOneBit(acc) ^ state) > 26) {
                int shift = state & 0x1f;
                mix = mix - (acc >> shift) - (state << shift);
            } else {
                // Parses as (mix - mix) ^ (mix ^ acc), which is mix ^ acc.
                state -= mix - mix ^ (mix ^ acc);
            }
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            int t = acc - ((seed ^ state) + ((rotated | rotated) ^ rotated & 0x265));
            int rotation = t & 0x1f;
            mix = rotated + (Integer.rotateLeft(rotated, rotation) + (state - seed));
            acc = t ^ mix * mix + (mix >>> rotation);
            int bucket = (Integer.rotateLeft(acc, 26) + state ^ mix) & 0x7fffffff;
            // bucket is non-negative after the mask, so idx lies in 0..13.
            int idx = bucket % 14;
            List<Integer> bucketList = buckets.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(idx, bucketList);
            }
            // The stored value is masked with the current state, not the raw input.
            bucketList.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters back to front and emits one character for each, so the output
     * has min(length, 64) characters; for a 100-character string, characters 63 down to 0 are used
     * and the rest never count. Each output character is 32 plus a 6-bit value, so many inputs
     * give the same output. Null gives "".
     */
    public String scrambleText(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 778652301;
        int state = bitCount ^ 0x2e694a8d;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            int t = rotated + (state & 0x2ff ^ (state | seed));
            int u = t - ((t | c) ^ t & 0x375);
            state = u - mix + (acc + u) * 237 ^ u;
            acc += seed * state;
            int rounds = 2;
            do {
                // The character's low five bits set the arithmetic shift of state in both rounds.
                int v = state >> (c & 0x1f) ^ acc + mix;
                state = v + (v + rounds);
            } while (--rounds > 0);
            // Masking with 0x3f and adding 32 maps 0 to ' ' and 63 to '_', so output stays within
            // printable ASCII 32 to 95.
            out.append((char) (((Integer.rotateLeft(acc, 27) + state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same reversed, 64-character, 32..95 output scheme as scrambleText with another mixing
     * schedule.
     */
    public String twistText(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778652363;
        int state = reverseBytes ^ 0x2e694acb;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = acc ^ acc - c;
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.reverseBytes(mix);
            Integer.rotateRight(mix, shift);
            for (int r = 0; r < 3; r++) {
                t = (Integer.bitCount(state) ^ state) - Integer.rotateLeft(state, mix & 0x1f);
            }
            // The character enters mix here through (c + t) * 831, and through mix reaches acc and
            // every later output character.
            mix ^= (c + t) * 831;
            acc = t ^ t - t + Integer.rotateLeft(mix, t & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 2) ^ mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same reversed, 64-character, 32..95 output scheme as scrambleText; here the start state uses
     * the bit-reversed seed.
     */
    public String stirText(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 778652197;
        int state = reverse ^ 0x2e694a25;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = state ^ (Integer.bitCount(mix) ^ state);
            state = t ^ (Integer.reverseBytes(seed) ^ t);
            int u;
            // c is never negative, so any negative state ^ mix takes the else branch under this
            // signed comparison.
            if ((state ^ mix) >= c) {
                u = (Integer.highestOneBit(c) ^ state) + state * c;
                state += mix ^ u ^ ((c | state) ^ state & 0x321);
            } else {
                u = acc - state;
            }
            acc = u ^ state - seed;
            // The extra term is added unless the masked value is exactly 27.
            if (((state | acc) ^ state & 0x323) != 27) {
                acc += (seed | state) ^ state & 0x32a;
            }
            mix = (acc + acc) * 373 ^ (state ^ state);
            out.append((char) (((Integer.rotateLeft(acc, 4) + state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one byte for each of the first 32 positions of in, with bias folded into the
     * starting state together with seed; null gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int bias) {
        int state = bias ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 778651947;
        int carry = bitCount ^ 0x2e69492b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = state + ((acc & 0x3ac ^ (acc | state)) + (seed + state) * 233);
            // q counts 3 down to 0 because the test decrements before each body.
            for (int q = 4; q-- > 0;) {
                if ((t ^ t) == q) {
                    Integer.rotateRight(t, carry & 0x1f);
                }
            }
            state = t + (carry ^ carry);
            acc = (carry | carry) ^ carry & 0x124;
            // The byte cast keeps only the low 8 bits of the mixed int, so 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + carry ^ state);
        }
        return out;
    }

    /**
     * Builds one mixed int for each of the first 32 positions, then sorts out ascending or, when
     * descending is true, descending. values itself is only read; null gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 778651651;
        int state = reverse ^ 0x2e694803;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(state - ((values[i] + mix) * 679 ^ ((mix | mix) ^ mix & 0x2cd)), seed & 0x1f);
            acc ^= mix + acc;
            state = acc << (seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 27) - state ^ mix;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Strict comparison keeps the earliest of equal values as best; ascending [3, 1, 2]
            // becomes [1, 3, 2] and then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Same shape as selectionSortInts with its own mixing, followed by an insertion sort of out.
     * Strict comparisons in the shift loop stop at equal values, so equal elements keep their
     * generation order.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 778651897;
        int state = reverse ^ 0x2e6948f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            if (mix + state <= acc) {
                state += ((state | acc) ^ state & 0x244) + (state >>> (state & 0x1f));
                mix -= (state + state) * 525 ^ Integer.rotateLeft(state, mix & 0x1f);
            } else {
                mix = (Integer.bitCount(seed) ^ acc) + Integer.rotateRight(acc, state & 0x1f);
            }
            int p = 2;
            do {
                // Java & binds tighter than ^, so this is (acc | p) ^ (acc & 0x1fb), compared
                // signed with mix; p takes 2 then 1.
                if (((acc | p) ^ acc & 0x1fb) >= mix) {
                    state -= mix - seed;
                } else {
                    mix += Integer.rotateRight(mix, acc & 0x1f);
                }
            } while (--p > 0);
            acc = mix ^ state ^ (state ^ seed) ^ ((seed + state) * 613 ^ state << (state & 0x1f));
            out[i] = Integer.rotateLeft(acc, 14) + state ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first so out[-1] is never read. Ascending with out = [5, 2], key 2
            // shifts 5 to index 1 and lands at index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Rewrites keys like tagEntries with its own mixing; here each key's hashCode feeds state and
     * mix, so the suffix depends on the key text as well as on entries visited before it. A null
     * map gives an empty map, a null prefix counts as empty, and colliding rewritten keys keep the
     * later value.
     */
    public Map<String, String> saltEntries(Map<String, String> in, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 778652109;
        int state = reverse ^ 0x2e6949cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            acc -= (mix >> (mix & 0x1f)) - (seed ^ acc);
            int rounds = 1;
            // rounds-- tests 1 and then decrements, so the body runs once with rounds already 0,
            // making mix + rounds equal to mix.
            while (rounds-- > 0) {
                acc += ((mix | acc) ^ mix & 0x259) + (state ^ acc);
                mix += Integer.rotateRight(state, seed & 0x1f) ^ (mix + rounds) * 531;
            }
            int t = Integer.rotateRight(mix, mix & 0x1f) - (state + acc) * 261;
            state = t - (mix & 0x11a ^ (mix | t) ^ (t ^ kc));
            mix = state + kc;
            for (int r = 0; r < 2; r++) {
                // Re-tested each of the two rounds because the taken branch changes state or acc.
                if (mix + acc != state) {
                    state -= seed ^ mix;
                } else {
                    acc -= ((acc | mix) ^ acc & 0x3ae) + (state ^ mix);
                }
            }
            String frag = p + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ mix ^ state);
            out.put(frag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another key rewriter in the style of tagEntries: the key's hashCode sets the shift used by
     * the switch and by its first case, and feeds t in the else branch of the later test, so key
     * text shapes the suffix.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778651814;
        int state = reverseBytes ^ 0x2e6948a6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            acc ^= (seed | acc) ^ acc & 0xcd ^ Integer.rotateLeft(mix, state & 0x1f);
            int shift = kc & 0x1f;
            // The rotated mix selects one of three updates; values 2 and 3 share the default.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0:
                    state -= state << shift;
                    break;
                case 1:
                    acc += (state + acc) * 81 ^ seed + state;
                    break;
                default:
                    acc ^= mix ^ mix;
            }
            int t;
            if ((Integer.highestOneBit(seed) ^ state) < 2) {
                int u = mix + ((Integer.highestOneBit(acc) ^ acc) + (mix + state));
                t = u - ((u | acc) ^ u & 0x47);
            } else {
                t = (mix >> (mix & 0x1f)) + (kc ^ mix);
            }
            state -= (t | state) ^ t & 0x29b ^ Integer.rotateLeft(state, state & 0x1f);
            mix = t - ((seed | t) ^ t & 0x6a);
            // Suffix is the unsigned hex of the final mix of acc, state and mix, between 1 and 8
            // digits.
            String frag = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - state ^ mix);
            out.put(frag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same reversed, 64-character, 32..95 output scheme as scrambleText, with a four-way switch
     * and three rotation rounds per character.
     */
    public String churnText(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 778652161;
        int state = bitCount ^ 0x2e694a01;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            mix = (Integer.reverseBytes(seed) ^ state) - (mix ^ c);
            switch (mix + acc & 3) {
                case 0:
                    acc -= ((state | acc) ^ state & 0xd6) + (acc + state);
                    break;
                case 1:
                    mix = state & 0x324 ^ (state | mix);
                    break;
                case 2: {
                    int t = state | mix;
                    state -= (state & 0x97 ^ t) - (t ^ state & 0x3aa);
                    break;
                }
                default:
                    state = (state + acc) * 101 ^ (Integer.reverse(seed) ^ acc);
            }
            int rounds = 3;
            // Runs three times, testing 3, 2, 1 before each decrement; state takes a rotation of
            // mix by the character's low five bits each time.
            while (rounds-- > 0) {
                state = Integer.rotateLeft(mix, c & 0x1f);
                mix += mix - mix + (acc >> (mix & 0x1f));
            }
            acc -= (acc + c) * 51;
            state = state - ((Integer.lowestOneBit(seed) ^ acc) + ((state | c) ^ state & 0x18f))
                    ^ ((c | acc) ^ acc & 0xe7 ^ mix >>> (acc & 0x1f));
            out.append((char) (((Integer.rotateLeft(acc, 19) + state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans the first 32 values and returns the index of the last position whose derived value
     * equals needle, or -1 when none does or values is null or empty. The loop does not stop at a
     * match, so every step updates the carried state and a later match replaces an earlier one.
     * needle also enters the starting state, so derived values depend on it as well as on values.
     */
    public int findMatchIndex(int[] values, int needle) {
        int state = seed ^ needle;
        int bitCount = Integer.bitCount(state);
        int acc = 778651969;
        int carry = bitCount ^ 0x2e694941;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int t = acc ^ ((carry | v) ^ carry & 0x267) + Integer.rotateRight(state, shift);
            acc = t + ((v + state) * 211 + t * state);
            int rounds = 3;
            do {
                carry += state * carry;
                acc ^= carry + acc;
            } while (--rounds > 0);
            Integer.rotateRight(carry, seed & 0x1f);
            state -= Integer.rotateLeft(acc, shift);
            // The comparison runs before carry is reset to acc, so the match test sees this step's
            // state.
            if ((Integer.rotateLeft(acc, 3) - acc ^ state) == needle) {
                found = i;
            }
            carry = acc;
        }
        return found;
    }

    /**
     * Same trimming, hex suffixing and counting as countKeys, driven by a bit-reversed seed and
     * its own mixing.
     */
    public Map<String, Integer> countLabels(String[] keys) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 778651543;
        int state = reverse ^ 0x2e694797;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            state += seed + mix ^ state - state;
            int t = acc - (Integer.rotateLeft(acc, state & 0x1f) + (Integer.lowestOneBit(mix) ^ acc)) ^ mix << (seed & 0x1f);
            acc = t + Integer.rotateLeft(state, t & 0x1f);
            mix = mix ^ mix - mix ^ state;
            String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - state ^ mix) & 0x1f);
            Integer prev = out.get(label);
            int next = prev == null ? 1 : prev + 1;
            out.put(label, next);
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, so negative n gives an empty list and n = 100 gives
     * 64 entries. n also enters the starting state, and back runs from limit - 1 down to 0 inside
     * the rounds.
     */
    public List<Long> listMixedLongs(int n) {
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int acc = 778652317;
        int carry = reverse ^ 0x2e694a9d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            switch (carry + seed & 3) {
                case 0:
                    acc ^= (acc ^ back) - (Integer.lowestOneBit(acc) ^ state);
                    break;
                case 1:
                    acc = (acc + seed) * 899;
                    break;
                default:
                    carry += Integer.rotateLeft(carry, back & 0x1f) ^ ((state | state) ^ state & 0x2f);
            }
            state = Integer.rotateRight(state + (state - acc - (acc - carry)) ^ (carry ^ acc ^ carry * acc), carry & 0x1f) - (acc << (back & 0x1f));
            carry = (acc | back) ^ acc & 0xd6;
            // Packs high and low words as in cumulativeLongs: rotated acc minus carry, XOR state,
            // on top, acc unsigned below.
            out.add((long) (Integer.rotateLeft(acc, 28) - carry ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Single-value mixer: folds x with seed into state and carry, applies one of four updates
     * chosen by t & 3, and combines. x enters both through state and directly through (carry + x)
     * * 59.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int carry = Integer.reverse(state) ^ 0x2e69498c;
        int sum = state + carry;
        int acc = 778652044 + (carry * 778652044 + sum);
        int t = state + acc;
        switch (t & 3) {
            case 0:
                acc -= (state | carry) ^ state & 0x22;
                break;
            case 1:
                carry ^= state + state - Integer.rotateLeft(acc, state & 0x1f);
                break;
            case 2:
                state -= sum * 579 - (seed + acc);
                break;
            case 3:
                acc -= acc * carry ^ sum * 225;
                break;
            default:
                state = state - carry ^ t * 607;
        }
        int u = carry - state + (carry + x) * 59;
        // acc ^ acc is 0, so v is u shifted right without sign by seed's low five bits.
        int v = (acc ^ acc) + (u >>> (seed & 0x1f));
        return u ^ Integer.rotateLeft(acc, 11) - v;
    }

    /**
     * Folds up to 32 longs into one. Each long is first reduced to an int by XORing its halves, so
     * -1L gives 0 and 1L << 32 gives 1, and longs with equal folds feed the same value. Null or
     * empty input returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778652162;
        int state = reverseBytes ^ 0x2e694a02;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            int v = (int) (raw ^ (raw >>> 32));
            int t;
            // Signed inequality between the carried mix ^ acc and the folded input chooses how t
            // is formed.
            if ((mix ^ acc) != v) {
                state += acc - seed + (state - state);
                t = (seed + state) * 539;
            } else {
                t = (Integer.highestOneBit(v) ^ acc) + (state ^ state);
            }
            state += t;
            int u = acc - state - (state ^ state);
            int w = mix + (((mix | u) ^ mix & 0x107) - (seed + state) * 821);
            acc = u - u * u;
            mix = w - ((v | w) ^ w & 0x17);
        }
        // High word from rotated acc ^ mix ^ state, low word acc unsigned, as in cumulativeLongs.
        return (long) (Integer.rotateLeft(acc, 3) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running sums like cumulativeLongs over up to 32 steps, with wrapping overflow. Each step's
     * low word is a fixed constant, so only the high word of each step varies with the carried
     * state.
     */
    public long[] expandLongs(int[] values) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x2e694acd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = acc - 778652365 * acc;
            mix ^= mix + t;
            for (int r = 0; r < 2; r++) {
                mix -= 778652365 >> (mix & 0x1f);
            }
            acc = t ^ seed * t;
            sum += (long) (Integer.rotateLeft(778652365, 15) + acc ^ mix) << 32 ^ 778652365 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public long digestLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778652341;
        int state = reverseBytes ^ 0x2e694ab5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            // Same half-folding as foldLongs: the top 32 bits are XORed into the bottom 32 before
            // the int cast.
            int v = (int) (raw ^ (raw >>> 32));
            int t = state + (state + mix);
            // Signed comparison of t with its byte-reversed XOR against acc picks the update.
            if ((Integer.reverseBytes(t) ^ t) > acc) {
                mix += t ^ t;
                t ^= mix + t;
            } else {
                acc ^= Integer.rotateRight(mix, mix & 0x1f);
            }
            state = t + ((Integer.lowestOneBit(seed) ^ mix) - (t ^ v));
            int u = (mix + acc) * 667;
            int w = u ^ (v ^ u);
            mix = w + (w - seed);
        }
        return (long) (Integer.rotateLeft(acc, 31) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The parameter seed shadows the field, so HashMixer2.this.seed reaches the instance seed and
     * a plain seed means the argument. Both are XORed into the start state, so swapping their
     * values gives the same start state, but the later branch steps read only the field. Hashes up
     * to 64 characters front to back; null acts as empty.
     */
    public int digestTextSeeded(String s, int seed) {
        int state = seed ^ HashMixer2.this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 778652008;
        int carry = reverseBytes ^ 0x2e694968;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            acc += (acc + c) * 45;
            for (int q = 0; q < 4; q++) {
                int shift = state & 0x1f;
                acc = (acc >>> shift) + (carry ^ carry);
                state = Integer.rotateRight(carry, shift);
            }
            carry += (state >>> (c & 0x1f)) + ((state | state) ^ state & 0x82);
            int t;
            int fold = (acc | c) ^ acc & 0x188;
            // fold is compared signed, so negative values take the else branch.
            if (fold > 22) {
                carry -= (acc + state) * 197;
                t = (carry >>> (HashMixer2.this.seed & 0x1f)) + (state ^ Integer.highestOneBit(c));
            } else {
                t = carry << (HashMixer2.this.seed & 0x1f) ^ (HashMixer2.this.seed ^ acc);
            }
            state = carry << (t & 0x1f) ^ (c + acc) * 377;
        }
        return Integer.rotateLeft(acc, 5) + carry ^ state;
    }

    /**
     * Three rounds update carry and acc from seed and their own values; x enters through state,
     * through carry's start value and directly in carry - x.
     */
    public int mixValue(int x) {
        int state = seed ^ x;
        int carry = Integer.reverseBytes(state) ^ 0x2e694929;
        int acc = 778651945 - (seed + 778651945) * 213;
        int rounds = 3;
        while (rounds-- > 0) {
            carry -= seed ^ acc;
            acc += ((acc | carry) ^ acc & 0xa) - Integer.rotateRight(acc, carry & 0x1f);
        }
        int t = acc - ((acc ^ carry) - (seed + carry) * 755);
        int shift = carry & 0x1f;
        int u = state - (t - state + Integer.rotateRight(t, shift));
        int v = carry - (Integer.rotateLeft(carry, shift) + (carry - x));
        return Integer.rotateLeft(t, 15) + v ^ u;
    }

    /**
     * Same labelled counting as countKeys, but each key's hashCode (0 for null) feeds state, acc
     * and mix, so the suffix depends on the key text too.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 778652385;
        int state = reverse ^ 0x2e694ae1;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kc = key == null ? 0 : key.hashCode();
            int t = acc ^ state + state + (Integer.reverse(acc) ^ mix);
            int u = mix - (t * mix ^ (mix + mix) * 85);
            if (Integer.rotateRight(t, state & 0x1f) > 12) {
                t = Integer.highestOneBit(u) ^ state ^ (Integer.highestOneBit(state) ^ state);
                state -= Integer.reverseBytes(seed) ^ t;
            } else {
                state ^= state << (kc & 0x1f);
            }
            acc = t + ((u ^ state * kc) - kc);
            int rounds = 3;
            int v;
            do {
                // rounds runs 3, 2, 1; v keeps its last value for the mix update after the loop.
                v = (state >>> (state & 0x1f)) - (acc - kc);
                state ^= (v | state) ^ v & 8;
            } while (--rounds > 0);
            mix = (state ^ acc) - (kc + state) + v;
            String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + state ^ mix) & 0x1f);
            Integer prev = out.get(label);
            int next = prev == null ? 1 : prev + 1;
            out.put(label, next);
        }
        return out;
    }

    /**
     * Same scaling rule as scaleDoubles: factor 1 to 128 over |state| + 1, so sign is kept and
     * magnitude grows at most 128 times.
     */
    public double[] normalizeDoubles(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778652073;
        int state = reverseBytes ^ 0x2e6949a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            state += acc + state - (acc + mix) * 29;
            int t = acc + ((acc ^ bits) - (Integer.reverseBytes(seed) ^ state));
            int u = t + (t + state);
            // The product can overflow int and wrap; the signed comparison uses the wrapped value.
            if ((bits + state) * 241 > mix) {
                acc = u >> (mix & 0x1f);
                mix = acc ^ state;
            } else {
                acc = u + ((Integer.highestOneBit(u) ^ u) + (mix - seed));
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 22) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Same reversed, 64-character, 32..95 output scheme as scrambleText; each character runs three
     * rounds that feed v and state into mix.
     */
    public String foldText(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 778651860;
        int state = reverse ^ 0x2e6948d4;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = mix + state;
            int u = acc ^ t;
            int v = u ^ ((u | mix) ^ u & 0x32c) - (mix + mix) * 521;
            if (state + state != c) {
                v = v + (mix - c) ^ (t ^ seed * mix);
            } else {
                state += v + c;
            }
            for (int q = 0; q < 3; q++) {
                int w = mix - ((v >>> (v & 0x1f)) + ((mix | v) ^ mix & 0x3be));
                mix = w - (state >>> (w & 0x1f));
            }
            state ^= (c + v) * 989 ^ mix >>> (c & 0x1f);
            acc = v - state * state;
            mix ^= (acc | acc) ^ acc & 0x372 ^ (mix ^ mix);
            out.append((char) (((Integer.rotateLeft(acc, 29) + state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * One mixed int for each of the first 32 values, read in input order rather than reversed;
     * each value steers the round shifts and the final state update.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778652476;
        int state = reverseBytes ^ 0x2e694b3c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 4;
            do {
                // rounds counts 4 down to 1, choosing between the two updates and entering the
                // products in the second.
                state ^= acc - mix < rounds ? (Integer.lowestOneBit(mix) ^ state) - (acc >>> (v & 0x1f))
                        : (mix + rounds) * 811 + (acc + rounds) * 449;
            } while (--rounds > 0);
            int t = mix * state;
            acc ^= t;
            int z = mix ^ (t ^ Integer.rotateRight(state, seed & 0x1f));
            // The low two bits of highestOneBit(state) ^ acc select one of four updates.
            switch ((Integer.highestOneBit(state) ^ acc) & 3) {
                case 0:
                    acc = Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 1:
                    z += z - seed;
                    break;
                case 2:
                    acc ^= ((state | z) ^ state & 0x23c) - (state - acc);
                    break;
                default:
                    state -= z * state;
            }
            mix = z + ((z ^ acc) + (z ^ z));
            state += Integer.rotateRight(state, mix & 0x1f) - (v ^ mix);
            out[idx] = Integer.rotateLeft(acc, 15) + state ^ mix;
        }
        return out;
    }

    /**
     * Same reversed, 64-character, 32..95 output scheme as scrambleText, with two conditional
     * rounds on mix for each character.
     */
    public String garbleText(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 778651638;
        int state = bitCount ^ 0x2e6947f6;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = acc + (state + c - (seed ^ mix));
            for (int r = 0; r < 2; r++) {
                if (state + state <= mix) {
                    mix = (t ^ seed) + (mix >>> (seed & 0x1f));
                } else {
                    mix += mix - mix;
                }
            }
            int u = t - (t ^ c);
            state -= (u + mix) * 537 + mix * state;
            acc = u + (c + mix) * 785;
            out.append((char) (((Integer.rotateLeft(acc, 8) ^ mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same scaling rule as scaleDoubles with factor 1 to 128 over |state| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778651900;
        int state = reverseBytes ^ 0x2e6948fc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            if (Integer.rotateRight(state, bits & 0x1f) <= bits) {
                t = acc + mix;
                state += Integer.highestOneBit(bits) ^ mix;
            } else {
                t = acc + (state + mix ^ (acc + state) * 591);
            }
            acc = t - Integer.rotateLeft(state, mix & 0x1f);
            // mix changes only by this doubling, so at step i it equals seed shifted left by i
            // within 32 bits; seed 3 gives 3, 6, 12 and so on.
            mix += mix;
            state -= state + acc;
            Integer.highestOneBit(state);
            for (int r = 0; r < 3; r++) {
                state = (acc | acc) ^ acc & 0x334;
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Derives u, folded and extra from both arguments and seed, sets x and y to each argument's
     * absolute value plus a low byte of u or folded plus 1, and returns their gcd XORed with a mix
     * term. Taking the absolute value as a long avoids overflow at Integer.MIN_VALUE, and the +1
     * keeps x and y at least 1, so the loop ends.
     */
    public long combinePair(int first, int second) {
        int reverseBytes = Integer.reverseBytes(first ^ second ^ seed);
        int acc = 778652258;
        int state = reverseBytes ^ 0x2e694a62;
        int t = state ^ state - first;
        int u = (0x2e694a62 | t) ^ 0x42;
        int rounds = 3;
        do {
            // u - u is 0, so this tests u < 0; u is not changed inside the loop, so all three
            // rounds take the same branch.
            if (u - u > u) {
                t += Integer.rotateRight(acc, first & 0x1f);
            } else {
                acc -= seed + u - (t + rounds) * 989;
            }
        } while (--rounds > 0);
        int v = acc & 0x31f ^ (acc | first) ^ u * t;
        if (u >>> (v & 0x1f) == v) {
            int high = Integer.highestOneBit(v) ^ v;
            t = (t ^ Integer.reverseBytes(t)) + high;
            u = Integer.highestOneBit(seed) ^ v ^ ((t | seed) ^ t & 0x3c7);
        } else {
            v ^= v + v + v * t;
        }
        int shift = u & 0x1f;
        int folded = v - (Integer.rotateLeft(v, shift) - (t >>> shift));
        int extra = (seed | folded) ^ folded & 0x1c3;
        // Example: first = 4 with u & 0xff = 0 gives x = 5; with y = 7 the loop passes (5,7),
        // (7,5), (5,2), (2,1), (1,0) and returns prev = 1 combined with the mix term.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm; the gcd ends up in prev
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term makes
                // the whole result negative.
                return prev ^ (u ^ Integer.rotateLeft(folded, 9) + extra);
            }
            y = prev % x;
        }
    }

    /**
     * Returns min(max(count, 0), 64) packed longs; count also enters the starting state, and the
     * index i feeds t, the shift and carry for each step.
     */
    public List<Long> listLongs(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 778651743;
        int carry = bitCount ^ 0x2e69485f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = carry + (state + i + Integer.rotateLeft(acc, acc & 0x1f));
            // i & 0x1f keeps the shift in 0..31, repeating from i = 32 on.
            acc -= t >> (i & 0x1f);
            for (int r = 0; r < 2; r++) {
                state -= (acc + state) * 519;
                acc = Integer.rotateLeft(state, seed & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f);
            }
            state += t - state + (state - acc);
            int rounds = 4;
            do {
                state ^= t + t;
                t += t * acc;
            } while (--rounds > 0);
            carry = t ^ (Integer.reverseBytes(i) ^ acc);
            out.add((long) (Integer.rotateLeft(acc, 28) ^ state ^ carry) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same gcd construction as combinePair with a different derivation of u, folded and extra; x
     * and y stay at least 1, so the loop ends.
     */
    public long blendPair(int first, int second) {
        int state = first ^ second ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 778651890;
        int carry = bitCount ^ 0x2e6948f2;
        int rounds = 3;
        do {
            state ^= Integer.rotateLeft(carry, 18);
            carry ^= (seed + state) * 653;
        } while (--rounds > 0);
        int t = state - (Integer.reverseBytes(state) ^ 0x2e6948f2);
        // 778651890 - first can wrap for large negative first, for example Integer.MIN_VALUE, and
        // the signed comparison sees the wrapped value.
        if (778651890 - first > first) {
            t += (carry + 778651890) * 329 - (t >> (carry & 0x1f));
            acc = 778651890 >> (seed & 0x1f);
        } else {
            carry += carry + seed + (carry << (seed & 0x1f));
        }
        int u = acc + (t ^ carry);
        int v = t + (u + t - Integer.rotateLeft(t, t & 0x1f));
        int w = v + u;
        int extra = carry ^ w - w * 373;
        int folded = v - ((u | first) ^ u & 0x2fc);
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm; the gcd ends up in prev
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // As in combinePair, the int term is sign-extended before the XOR with the long
                // gcd.
                return prev ^ (folded ^ Integer.rotateLeft(u, 5) ^ extra);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 64 characters front to back, with tweak XORed with seed to form the start
     * state; null acts as empty. Each character builds three candidates, and the rounds below step
     * acc through them before state and carry are updated.
     */
    public int hashTextSeeded(String s, int tweak) {
        int state = tweak ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 778651691;
        int carry = bitCount ^ 0x2e69482b;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = input.charAt(i);
            parts[0] = (acc | state) ^ acc & 0x3df;
            parts[1] = Integer.highestOneBit(c) ^ acc;
            parts[2] = acc - c;
            for (int r = 0; r < 3; r++) {
                // acc -= acc - parts[r] leaves acc equal to parts[r], so the loop ends with acc
                // holding parts[2], the step's starting acc minus c.
                acc -= acc - parts[r];
            }
            int t = carry + (Integer.bitCount(c) ^ carry);
            acc += (state | state) ^ state & 0x2d7 ^ acc - seed;
            state = (state ^ (t ^ acc)) - acc * acc;
            carry = t ^ (Integer.lowestOneBit(state) ^ t);
        }
        return Integer.rotateLeft(acc, 22) ^ state ^ carry;
    }

    /**
     * Same gcd construction as combinePair, with extra and folded formed from first ^ second ^
     * seed; x and y stay at least 1.
     */
    public long foldPair(int first, int second) {
        int t = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int acc = 778651811;
        int state = reverseBytes ^ 0x2e6948a3;
        int u = t * t - (0x2e6948a3 ^ first);
        int rounds = 1;
        // Runs once, since rounds-- tests 1 and then drops to 0.
        while (rounds-- > 0) {
            u ^= seed + u ^ (state ^ first);
            acc ^= u - u;
        }
        int v = u - ((Integer.highestOneBit(acc) ^ acc) + ((acc | u) ^ acc & 0x3be));
        int w = acc ^ state << (state & 0x1f);
        int folded = w + ((w + state) * 193 + ((seed | state) ^ state & 0x250));
        int extra = v + state;
        long x = Math.abs((long) first) + (extra & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm; the gcd ends up in prev
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // rotateLeft(folded, 25) + state is computed before the XOR with extra, and the
                // int is sign-extended to long before the XOR with the gcd.
                return prev ^ (extra ^ Integer.rotateLeft(folded, 25) + state);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 32 longs, each first reduced by XORing its halves as in foldLongs, and packs the
     * final acc, state and mix. Null or empty input returns the packed starting state.
     */
    public long reduceLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 778651501;
        int state = reverseBytes ^ 0x2e69476d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            int v = (int) (raw ^ (raw >>> 32));
            int t = acc ^ mix + v - (mix ^ v);
            int u = state - (state - state);
            int rounds = 4;
            do {
                if ((t + mix) * 419 <= mix) {
                    t -= (mix | u) ^ mix & 0x3af;
                } else {
                    mix += mix ^ t;
                }
            } while (--rounds > 0);
            int w;
            // With wrapping int addition, t + u equals t only when u is 0, so this branch runs
            // whenever u is non-zero.
            if (t + u != t) {
                int inner = u + (t - seed - Integer.rotateLeft(u, mix & 0x1f));
                w = inner - (mix + seed - (seed ^ inner));
            } else {
                w = mix - seed + t * t;
            }
            acc = Integer.rotateLeft(mix, t & 0x1f);
            state = ((w | v) ^ w & 0x3ca) + w;
        }
        // High word from rotated acc plus state XOR mix, low word acc unsigned, as in
        // cumulativeLongs.
        return (long) (Integer.rotateLeft(acc, 23) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
