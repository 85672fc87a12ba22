/*
 * Deterministic integer mixing driven by the shared seed. Each public method starts its own local
 * registers (state, mix, acc or key) from seed, and sometimes from an argument. It folds the input
 * through shift, rotate, multiply and xor steps, then turns the final registers into a hash, an
 * array, a list, a map or a string. No method writes to seed or salt, so results depend only on
 * the arguments and the current seed. Inputs are capped at 32 array elements, 64 characters or
 * 16x16 grid cells, and null arrays, strings, maps or grids act like empty ones.
 */
package app.hash122;

import app.hash5.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic pseudo-random mixing routines keyed by {@link #seed}.
 */
public final class HashMixer3 {

    /**
     * Read by the mixing methods as their starting value and inside their rounds; it is public and
     * not final, so assigning it between calls changes later results. With the default value, seed
     * & 0x1f is 31, because 221343 = 32 * 6917 - 1.
     */
    public int seed = 221343;

    /**
     * Fixed by the constructor; inside hashStringReverse the parameter of the same name shadows
     * this field.
     */
    public final long salt;

    /**
     * Leaves seed at its declared default and only sets salt.
     */
    public HashMixer3() {
        salt = 281857983L;
    }

    /**
     * Runs a four-round register mix, picks one of three adjustments from two low bits, then pads
     * both inputs by a mixed byte and takes their greatest common divisor with Euclid's loop. The
     * result is that divisor xored with a value built from the mixed registers.
     */
    public long gcdMix(int x, int y) {
        int base = x ^ y ^ seed;
        int bits = Integer.bitCount(base);
        int mix = 281858859;
        int key = bits ^ 0x10ccd32b;
        // Since & binds tighter than ^, this reads ((key | 0x10ccd32b) ^ (key & 0x257)) minus the
        // last term, so acc starts from key alone.
        int acc = ((key | 0x10ccd32b) ^ key & 0x257) - (base ^ base);
        int rounds = 4;
        // next is computed before the exit test, so the body runs for rounds 4, 3, 2 and 1 and the
        // comparison sees next values 3, 2, 1 and 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((mix ^ acc) != next) {
                acc ^= Integer.bitCount(x) ^ key;
            } else {
                mix ^= key - acc;
            }
            rounds = next;
        }
        // Addition binds tighter than xor, so this is (key + x) ^ mix.
        int sum = key + x ^ mix;
        int seedValue = seed;
        // The shift distance is seed & 0x1f; for the default seed it is 31, so acc >> 31 yields 0
        // or -1 and shifted becomes key or ~key.
        int shifted = key ^ acc >> (seedValue & 0x1f);
        int diff = sum - x;
        int total = diff + sum;
        int blend = diff ^ total * 675 + total * 885;
        // Parsed as (shifted - seedValue) & 3, which stays in 0..3 even for a negative difference:
        // -5 & 3 is 3. Values 2 and 3 both take the first arm.
        int branch = shifted - seedValue & 3;
        if (branch != 0) {
            if (branch != 1) {
                sum += (blend | sum) ^ blend & 0x2c3 ^ (shifted + x) * 23;
            } else {
                shifted -= (sum + sum) * 143;
            }
        } else {
            blend += Integer.rotateLeft(shifted, sum & 0x1f) - ((shifted | x) ^ shifted & 0x2f2);
        }
        // Euclid's algorithm on the adjusted inputs
        long left = Math.abs((long) x) + (blend & 0xff) + 1L;
        // Both operands are at least 1 and at most 2147483904, because abs is taken on the long,
        // so x = Integer.MIN_VALUE gives 2147483648, to which at most 255 + 1 is added. The loop
        // therefore never divides by zero.
        long right = Math.abs((long) y) + (sum & 0xff) + 1L;
        // Trace with left 12 and right 18: prev 12, right 12; prev 18, right 6; prev 12, right 0;
        // then left becomes 0 and prev 6 is the divisor.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended before the xor, so a negative mix sets the
                // upper 32 bits of the returned long.
                return prev ^ (Integer.rotateLeft(sum, 19) + shifted ^ blend);
            }
            right = prev % left;
        }
    }

    /**
     * Counts the first 32 keys under derived names: each trimmed key plus a hex suffix from a
     * running mix of its hash and position. The same key can land under different names at
     * different positions, and distinct keys can share a name, e.g. "a" with suffix "1f" and "a1"
     * with suffix "f" both count toward "a1f".
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858763;
        int acc = reversed ^ 0x10ccd2cb;
        // A null array gives count 0 and an empty map; longer arrays are cut to 32 entries.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // state advances on every key, so the suffix depends on the key's position as well as
            // its hash; a null key contributes hash 0 and the empty name prefix.
            state += (seed + acc) * 811;
            int delta = acc - (mix >> (mix & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc));
            int next = mix + (state >> (hash & 0x1f));
            Integer.rotateLeft(next, delta & 0x1f);
            for (int j = 0; j < 3; j++) {
                next += state << (seed & 0x1f) ^ delta + delta;
            }
            mix = next + (delta & 0x172 ^ (delta | hash));
            acc = Integer.reverseBytes(seed) ^ state ^ hash + state;
            String raw = keys[idx];
            // The suffix is a value in 0..31 written in hex, so it is one or two characters, e.g.
            // 26 becomes "1a".
            String name = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x1f);
            // The LinkedHashMap keeps names in order of first appearance and counts start at 1.
            Integer current = out.get(name);
            int value = 1;
            if (current != null) {
                value = 1 + current.intValue();
            }
            out.put(name, value);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation is that prefix.
     * After each character is appended, the low bit of the mixed registers decides whether the
     * chunk closes. Null or empty input yields an empty array.
     */
    public String[] chunkArray(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 281858261;
        int acc = bits ^ 0x10ccd0d5;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int seedCopy = seed;
            acc -= state * seedCopy - (state >> (mix & 0x1f));
            mix ^= seedCopy * mix;
            // mix | mix is mix, and & binds before ^, so t is mix with the bits of 0xd1 cleared.
            int t = (mix | mix) ^ mix & 0xd1;
            int rounds = 3;
            // ((acc + t) * 649) & 3 picks one of four arms: 1 shifts t, 2 works through left and
            // right, 3 subtracts from t, and 0 mixes the character into mix.
            int branch = (acc + t) * 649 & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    t += t >>> (t & 0x1f);
                } else if (branch != 2) {
                    t -= acc - mix;
                } else {
                    left = t - acc;
                    right = acc - t;
                    mix ^= left + right;
                }
            } else {
                left = acc ^ mix;
                right = (mix | ch) ^ mix & 0x22d;
                mix ^= left + right;
            }
            // Three rounds, each deriving u from t and mix and then replacing t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = (t | mix) ^ mix & 0x2a5;
                t = u - ((Integer.reverseBytes(acc) ^ mix) + Integer.rotateRight(u, u & 0x1f));
                rounds = next;
            }
            state = t ^ Integer.rotateRight(mix, acc & 0x1f) - (acc + acc);
            builder = builder.append(ch);
            // A chunk ends when bit 0 of the mixed value is clear; the builder is replaced so the
            // stored string is not changed afterwards.
            if (((Integer.rotateLeft(mix, 13) + acc ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last boundary form a final chunk; a builder that is empty adds
        // nothing, so no chunk is ever empty.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters into chunks the same way as chunkArray, except that the
     * boundary test uses bit 1 of the mixed value. It returns the ArrayList that was built rather
     * than an array.
     */
    public List<String> chunkList(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x10ccd025;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            // Two passes per character, each rotating a constant by mix's low five bits and
            // subtracting a seed-dependent term from state.
            for (int j = 0; j < 2; j++) {
                mix -= Integer.rotateRight(281858085, mix & 0x1f);
                state -= (seed ^ state) - (state ^ state);
            }
            int t = state - ((mix >> (ch & 0x1f)) - 281858085 * mix);
            mix = (t + 281858085) * 437 + (mix >>> (mix & 0x1f)) - ((t | ch) ^ t & 0xa1);
            int rounds = 4;
            // Each of the four rounds sets t to 281858085 - ch and subtracts 281858085 >>> (seed &
            // 0x1f) from mix, so after the loop t equals that difference and mix has dropped by
            // four times the shifted constant.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = 281858085 - ch;
                mix -= 281858085 >>> (seed & 0x1f);
                rounds = next;
            }
            state = t + (t + ch) * 447;
            builder = builder.append(ch);
            // The chunk closes when bit 1 of (rotated constant - mix) ^ state is zero.
            if (((Integer.rotateLeft(281858085, 30) - mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The caller gets the mutable list itself.
        return chunks;
    }

    /**
     * Mixes an int in two stages: MixHasher.mixInt, a different class from the mixInt in this one,
     * produces derived, and derived then sets acc, a shift distance and the key. Two accumulation
     * passes and one of four branch arms follow before the final fold.
     */
    public int mixDerived(int value) {
        // A fresh MixHasher is created on every call, and its output alone drives the shift
        // distance derived & 0x1f used again in the return expression.
        int derived = new MixHasher().mixInt(value);
        int acc = seed ^ derived;
        int key = Integer.bitCount(acc) ^ 0x10cccfd3;
        int shift = derived & 0x1f;
        int mix = 281858003 + ((281858003 >> shift) + ((key | 0x10cccfd3) ^ key & 0x2d0));
        for (int j = 0; j < 2; j++) {
            acc = acc - (seed + mix) * 923 + (key - key);
        }
        // The shift binds before &, so branch is (key >>> (key & 0x1f)) & 3, in 0..3.
        int branch = key >>> (key & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int left;
                    int right;
                    if (branch != 3) {
                        left = acc + derived;
                        right = acc + seed;
                    } else {
                        left = key ^ key;
                        right = acc ^ Integer.reverseBytes(acc);
                    }
                    acc = right ^ left;
                } else {
                    mix = key - key;
                }
            } else {
                acc -= acc - derived + (key - seed);
            }
        } else {
            key ^= key + key;
        }
        int t = (mix + acc) * 53 ^ (key + (derived ^ mix) ^ mix);
        // Reads acc ^ (rotateLeft(...) + t), since + binds tighter than ^.
        return acc ^ Integer.rotateLeft(mix - ((t ^ acc) - (mix >> shift)) + (acc ^ acc ^ t + acc), 24) + t;
    }

    /**
     * Chunks the first 64 characters read from last to first, with the low bit of the mixed value
     * marking boundaries. For "abc" the chunks are built from "c", "b", "a", so their
     * concatenation is "cba".
     */
    public List<String> chunkListReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858972;
        int acc = reversed ^ 0x10ccd39c;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // len is capped before indexing, so for a 100-character string this reverses
            // characters 0..63, not the last 64.
            char ch = input.charAt(len - 1 - idx);
            if (acc - mix >= mix) {
                state = state * mix ^ Integer.rotateLeft(state, acc & 0x1f);
            } else {
                mix ^= acc >> (seed & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix);
            }
            int[] parts = new int[2];
            int t = state - (acc ^ state);
            parts[0] = (acc | t) ^ acc & 0x129;
            parts[1] = mix * mix;
            for (int j = 0; j < 2; j++) {
                acc += parts[j] + mix;
            }
            state = t - ((t | mix) ^ t & 0x255) ^ (Integer.reverse(acc) ^ acc) - (acc - mix);
            mix += state;
            builder = builder.append(ch);
            // A chunk closes when bit 0 of (rotateLeft(mix, 28) + acc) ^ state is zero.
            if (((Integer.rotateLeft(mix, 28) + acc ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the registers: item * (k + 1) / (|acc|
     * + 1), where k is a 7-bit mixed value, so the multiplier is 1..128. For item 2.0, k = 3 and
     * acc = -7 the result is 2 * 4 / 8 = 1.0.
     */
    public double[] scaleDoubles(double[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858690;
        int acc = reversed ^ 0x10ccd282;
        int count;
        if (items == null) {
            count = 0;
        } else {
            count = Math.min(items.length, 32);
        }
        double[] res = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Casting the raw long bits to int keeps only their low 32 bits; for 1.0 these are all
            // zero.
            int bits = (int) Double.doubleToLongBits(items[idx]);
            int t = mix - mix + (mix >>> (mix & 0x1f));
            acc = acc + (seed + state) * 887 + ((t | state) ^ t & 0x3c2);
            int j = 0;
            int rounds;
            // rounds is reset to 3 on every pass, so after the three j passes it is 3 and the
            // following do-while also runs three times.
            while (true) {
                rounds = 3;
                if (j >= 3) {
                    break;
                }
                state = ((t | acc) ^ t & 0x1a2) + (acc ^ j);
                j++;
            }
            int u = (acc >>> (seed & 0x1f)) + ((acc | bits) ^ acc & 0xe5) ^ t;
            mix = u - (bits * u ^ (state ^ bits));
            // mix - mix == acc holds only when acc is zero; otherwise acc takes the lowest set bit
            // of mix xored with state.
            do {
                if (mix - mix == acc) {
                    state += acc + state;
                } else {
                    acc ^= Integer.lowestOneBit(mix) ^ state;
                }
            } while (--rounds > 0);
            // Math.abs is applied to the double, so acc = Integer.MIN_VALUE gives 2147483648
            // rather than a negative denominator; NaN and infinite items carry through the IEEE
            // arithmetic.
            res[idx] = items[idx] * (((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return res;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex tag from registers updated per
     * entry. Values are stored as their String.valueOf form, and entries follow src's iteration
     * order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858936;
        int acc = swapped ^ 0x10ccd378;
        Map<String, String> out = new LinkedHashMap<>();
        // A null src returns an empty map before the prefix is checked; a null prefix acts as the
        // empty string.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and renames like that
            // text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int seedCopy = seed;
            acc -= (acc + seedCopy) * 615 ^ acc << (seedCopy & 0x1f);
            int rotated;
            // The rare case where state ^ acc equals the key's hash skips updating mix and state
            // and only builds rotated from acc and state.
            if ((state ^ acc) != hash) {
                mix = mix * acc + (seedCopy + acc);
                state = mix - state;
                rotated = Integer.rotateRight(mix, mix & 0x1f);
            } else {
                rotated = (acc | state) ^ acc & 0x175;
            }
            state -= rotated;
            int t = state ^ acc;
            mix = (Integer.reverseBytes(mix) ^ acc) + t + acc - t;
            // toHexString gives 1 to 8 lowercase digits, e.g. -1 becomes "ffffffff". If two
            // entries produce the same new key, the later value replaces the earlier one while the
            // key keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 23) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Turns the first 32 ints into running 64-bit totals: each step packs one mixed int in the
     * high half and mix in the low half, adds the word to total, and stores the sum so far.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 281858961;
        int acc = bits ^ 0x10ccd391;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] res = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx] + acc;
            int t = state ^ (Integer.highestOneBit(mix) ^ state ^ v * 421);
            int u = (acc + acc) * 69;
            for (int j = 0; j < 4; j++) {
                // (acc + u) * 327 may overflow, so either arm can run on any of the four passes.
                if ((acc + u) * 327 <= j) {
                    u += t << (acc & 0x1f);
                } else {
                    int product = seed * t;
                    u = u ^ Integer.highestOneBit(t) ^ product;
                }
            }
            mix = u ^ u;
            state = t + acc ^ v * 511;
            // The cast sign-extends before the shift, and & binds before ^, so the word is (expr
            // << 32) ^ (mix & 0xffffffffL); expr = 1 and mix = -1 give 0x00000001FFFFFFFF.
            total += (long) (Integer.rotateLeft(mix, 25) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            // res[i] is the wrapping sum of words 0..i, so the last element holds the full total.
            res[idx] = total;
        }
        return res;
    }

    /**
     * Chunks the first 64 characters in forward order, closing a chunk when bits 1 and 2 of the
     * mixed value are both zero. Any remainder becomes a final chunk, and the result is copied
     * into an array.
     */
    public String[] chunkArrayReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858124;
        int acc = reversed ^ 0x10ccd04c;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            acc += (state + acc) * 929;
            int t = state - Integer.rotateLeft(state, state & 0x1f) + (Integer.highestOneBit(ch) ^ acc ^ acc * ch);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc - acc == acc holds only when acc is zero, which selects the rotate arm;
                // otherwise mix grows by acc with bits 0x319 cleared plus acc squared.
                mix += acc - acc == acc ? Integer.rotateRight(acc, seed & 0x1f) - ((seed | acc) ^ acc & 0x168)
                        : ((acc | acc) ^ acc & 0x319) + acc * acc;
                rounds = next;
            }
            int u = t + (acc - mix);
            int w = u - (Integer.rotateLeft(mix, u & 0x1f) + (Integer.reverse(u) ^ mix));
            state = w + (mix - seed ^ (w + w) * 831);
            builder = builder.append(ch);
            // The mask 6 tests two bits, so a boundary needs both to be zero.
            if (((Integer.rotateLeft(mix, 18) - acc ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 ints to a mixed value and returns those values sorted, ascending
     * or descending. The original ints are not returned, only their mixed forms.
     */
    public int[] sortIntsSelect(int[] arr, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858217;
        int acc = swapped ^ 0x10ccd0a9;
        int pos = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int t = mix + (seed + mix ^ Integer.rotateLeft(mix, v & 0x1f));
            // (t * state) & 3 picks the arm; state is not reassigned in this method, so it stays
            // equal to seed.
            int branch = t * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (t | v) ^ t & 0x34a;
                    } else {
                        acc ^= acc;
                    }
                } else {
                    int sum = t + acc;
                    acc ^= sum + sum;
                }
            } else {
                t += (state + state) * 723;
            }
            mix = t + (state - state);
            acc += (v | acc) ^ acc & 0x20e;
            // out holds mixed values in input order until the sort below reorders them.
            out[idx] = Integer.rotateLeft(mix, 20) ^ state ^ acc;
        }
        // selection sort on the mixed values
        int next;
        // Each pass finds the smallest (or largest) value from pos to the end and swaps it into
        // pos; [5, 1, 3] ascending becomes [1, 5, 3], then [1, 3, 5].
        for (; pos < count; pos = next) {
            int j;
            next = j = pos + 1;
            int best = pos;
            for (; j < count; j++) {
                // The comparison is strict, so among equal values the first one found stays best,
                // and when best equals pos the swap leaves the array as it was.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed through key, t, mix and u, three multiply-accumulate rounds and a
     * final rotate.
     */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int key = Integer.reverseBytes(acc) ^ 0x10ccd179;
        int t = acc - ((acc ^ 0x10ccd179) - Integer.rotateRight(key, value & 0x1f));
        int mix = 281858425 - (281858425 >> (key & 0x1f));
        int u = key - (mix - t);
        int result = mix - (t - u);
        int w = t - (t ^ u ^ seed * u);
        // Each round reads ((result + w) * 171 + u * value) ^ (w >> (w & 0x1f)), since addition
        // binds tighter than shift and shift tighter than xor.
        for (int j = 0; j < 3; j++) {
            result = (result + w) * 171 + u * value ^ w >> (w & 0x1f);
        }
        // Parsed as (rotateLeft(result, 9) + u) ^ w.
        return Integer.rotateLeft(result, 9) + u ^ w;
    }

    /**
     * Renames each key to prefix + key + a hex tag and stores String.valueOf of the value, like
     * prefixMapKeys. Here the key's hash enters through its bit count and through multiplication
     * in the inner loop. Null src yields an empty map, and a null prefix acts as "".
     */
    public Map<String, String> hashMapKeysSalted(Map<String, String> src, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858855;
        int acc = swapped ^ 0x10ccd327;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = acc + (mix - state - Integer.rotateLeft(acc, acc & 0x1f));
            int u = seed ^ t;
            int rounds = 4;
            // Four rounds with next taking 3, 2, 1 and 0, so the rotate distance in the mix update
            // shrinks each round.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u = u * t ^ t + mix;
                mix += Integer.rotateRight(mix, next & 0x1f) ^ seed + t;
                rounds = next;
            }
            // Only the number of set bits in the hash reaches acc here; the full hash enters
            // through mix and state below.
            acc = t + (Integer.reverseBytes(t) ^ u ^ (Integer.bitCount(hash) ^ t));
            int w = u + ((acc | mix) ^ acc & 0x39b ^ u - acc);
            for (int j = 0; j < 4; j++) {
                // (w + j) * 637 can overflow and turn negative, so either arm may run on any of
                // the four passes.
                if ((w + j) * 637 > 25) {
                    mix = mix * hash - (w << (seed & 0x1f));
                } else {
                    w -= (w | mix) ^ w & 0x67 ^ acc >> (acc & 0x1f);
                }
            }
            state = w ^ w - acc - hash * w;
            // Integer.toHexString of the packed expression gives the tag; a repeated new key
            // overwrites the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 21) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like accumulateLongs but subtracts each packed word, so res[i] is the wrapping negative sum
     * of words 0..i: words 5 and 7 give [-5, -12].
     */
    public long[] accumulateNegLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858714;
        int acc = reversed ^ 0x10ccd29a;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] res = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int t = Integer.bitCount(mix) ^ acc;
            int seedCopy = seed;
            int u = mix ^ (t ^ ((mix | seedCopy) ^ mix & 0x57));
            int w = u - (((acc | u) ^ acc & 0x34b) - Integer.rotateLeft(acc, seedCopy & 0x1f));
            acc = (w | v) ^ w & 0x114;
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) {
                w = (acc | acc) ^ acc & 0x6d;
            }
            state = (state + acc) * 947 ^ acc - v;
            mix = w ^ (v + w) * 519;
            // The int expression goes in the high half after sign-extension and mix & 0xffffffffL
            // in the low half, before the subtraction.
            total -= (long) (Integer.rotateLeft(mix, 9) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Folds the first 32 longs, taken from the last of them back to the first, into one packed
     * 64-bit value. Each long is first reduced to an int by xoring its halves, then stirred into
     * state, acc and mix.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858026;
        int acc = reversed ^ 0x10cccfea;
        int idx = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        for (; idx < count; idx++) {
            // Indexing by count - 1 - idx walks the capped prefix backwards, so a 40-element array
            // is read from index 31 down to 0.
            long value = arr[count - 1 - idx];
            // The low and high 32 bits are xored; 0x0000000300000005L folds to 5 ^ 3 = 6.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            // Four rounds, each feeding a rotated state into state and then state into acc.
            do {
                state += mix - acc + Integer.rotateLeft(state, seed & 0x1f);
                acc ^= state >> (acc & 0x1f);
            } while (--rounds > 0);
            state ^= (Integer.reverseBytes(state) ^ mix) - (Integer.bitCount(seed) ^ state);
            mix = ((mix ^ (folded ^ state)) + acc) * 763 ^ (Integer.highestOneBit(acc) ^ state);
        }
        // High half from the rotated mix xored with state and acc, low half from mix; a null or
        // empty array returns a value built only from the seed-derived starting registers.
        return (long) (Integer.rotateLeft(mix, 21) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first, starting acc from cond ^ seed, so the
     * same text with a different cond gives a different hash.
     */
    public int hashStringSeeded(String str, int cond) {
        int acc = cond ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 281858704;
        int key = bits ^ 0x10ccd290;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Reversal applies to the capped prefix, so characters beyond index 63 never
            // contribute.
            char ch = str.charAt(len - 1 - idx);
            mix += (acc + acc) * 373;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.lowestOneBit(seed);
                rounds = next;
            }
            int t = Integer.lowestOneBit(mix) ^ acc;
            int seedCopy = seed;
            key = t - (t - ch + ((t | seedCopy) ^ t & 0x30e));
            int u = acc + (key ^ seedCopy);
            // seedCopy * key > 1 can flip sign on overflow; the first arm rotates mix by key's low
            // five bits.
            if (seedCopy * key > 1) {
                mix = Integer.rotateLeft(mix, key & 0x1f) - (mix - seed);
            } else {
                u += u - key;
            }
            acc = u - (Integer.reverse(mix) ^ u);
        }
        // Parsed as (rotateLeft(mix, 26) - key) ^ acc.
        return Integer.rotateLeft(mix, 26) - key ^ acc;
    }

    /**
     * Returns the index of the last element among the first 32 whose step leaves a mixed value
     * equal to needle, or -1. The comparison is against registers fed by each element, not against
     * arr[idx] itself, and a later match overwrites an earlier one.
     */
    public int indexOfValue(int[] arr, int needle) {
        int acc = seed ^ needle;
        int reversed = Integer.reverse(acc);
        int mix = 281858692;
        int key = reversed ^ 0x10ccd284;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int t = acc ^ acc + acc;
            acc = t + Integer.rotateRight(key, t & 0x1f);
            int u = mix + (Integer.rotateLeft(acc, mix & 0x1f) + (key + key) * 975);
            int branch = (Integer.reverseBytes(acc) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u -= acc + key + (Integer.reverse(u) ^ acc);
                } else {
                    acc += acc ^ v ^ ((key | key) ^ key & 0x1ae);
                }
            } else {
                key = (u + acc) * 781 - (key & 0xe3 ^ (seed | key));
            }
            mix = u + (key + key) * 949;
            key += (v | mix) ^ mix & 0x15c;
            // Matches at indices 2 and 5 give 5, because found is simply reassigned.
            if ((Integer.rotateLeft(mix, 8) - key ^ acc) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one mixed int per input among the first 32, from registers updated per element.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858867;
        int acc = swapped ^ 0x10ccd333;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = (seed + acc) * 559 - (acc + mix);
            // state is never reassigned in this loop, so it keeps the seed value and shift is seed
            // & 0x1f, which is 31 for the default seed.
            int shift = state & 0x1f;
            int u = t ^ Integer.rotateLeft(t, shift);
            acc = (Integer.rotateLeft(state, shift) ^ mix * state) + u;
            Integer.rotateRight(mix, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix ^= (Integer.reverseBytes(acc) ^ acc) + (acc ^ mix);
            }
            // Parsed as (rotateLeft(mix, 22) + acc) ^ state.
            out[idx] = Integer.rotateLeft(mix, 22) + acc ^ state;
        }
        return out;
    }

    /**
     * Replaces each of the first 64 characters with a printable character from a running mix, so
     * the output length is min(length, 64).
     */
    public String scrambleString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858328;
        int acc = swapped ^ 0x10ccd118;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int rounds = 3;
            // Three rounds stirring state with mix before the character is used.
            do {
                int t = (state + mix) * 569;
                state = t ^ (mix + t) * 357;
            } while (--rounds > 0);
            int seedCopy = seed;
            int u = mix - (mix << (ch & 0x1f)) ^ (state + state) * 541 - (acc + seedCopy) * 953;
            // The first arm runs only when u equals the lowest set bit of seed; otherwise acc is
            // updated instead.
            if ((Integer.lowestOneBit(seedCopy) ^ u) == 0) {
                u += ch * state;
            } else {
                acc += acc >> (u & 0x1f) ^ (seed + acc) * 327;
            }
            mix = u ^ u >> (seed & 0x1f);
            acc += Integer.rotateRight(mix, state & 0x1f);
            // The low six bits plus 32 give a code in 32..95, from space to '_'; a masked value of
            // 1 gives '!'.
            builder.append((char) (((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes each of the first 32 ints into one output int, choosing one of four arms from a
     * rotation of u by the input's low five bits.
     */
    public int[] transformArray(int[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858639;
        int acc = swapped ^ 0x10ccd24f;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int v = data[idx];
            state = state * acc ^ ((state | acc) ^ state & 0x18a);
            int t = acc ^ (acc + mix) * 655;
            int u = t ^ t - state + (seed + state) * 715;
            int shift = v & 0x1f;
            // Arm 0 xors the input into mix, arm 1 rewrites u, arm 2 rewrites mix from a rotated
            // state, and arm 3 doubles and scales state.
            int branch = Integer.rotateRight(u, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (state + state) * 303;
                    } else {
                        mix = Integer.rotateRight(state, shift) + (mix + seed) * 697;
                    }
                } else {
                    u = ((seed | state) ^ state & 0x387) - (u >> (state & 0x1f));
                }
            } else {
                mix ^= ((seed | u) ^ u & 0x12) - (v + u);
            }
            acc = u ^ state - seed + ((mix | state) ^ mix & 0x2be);
            // Parsed as rotateLeft(mix, 31) ^ state ^ acc, all from this element's updated
            // registers.
            out[idx] = Integer.rotateLeft(mix, 31) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, rotating acc by the input's low five bits.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 281858041;
        int acc = bits ^ 0x10cccff9;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int v = values[idx];
            int seedCopy = seed;
            // acc absorbs a shifted state only when the masked mix is at most state.
            if (((mix | seedCopy) ^ mix & 0x1c9) <= state) {
                acc = state >>> (seedCopy & 0x1f) ^ acc;
            } else {
                Integer.rotateLeft(state, state & 0x1f);
            }
            int t = Integer.rotateRight(acc, v & 0x1f) ^ ((acc | mix) ^ acc & 0x1d1);
            mix ^= (acc + mix) * 35;
            state = t ^ Integer.rotateRight(t, mix & 0x1f);
            // Parsed as rotateLeft(mix, 23) ^ state ^ acc.
            out[idx] = Integer.rotateLeft(mix, 23) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets 0..6 chosen by the mixed
     * registers. Each list holds v ^ mix rather than v, in visiting order, and buckets appear in
     * the map in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] vals) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x10ccd1c7;
        int idx = 0;
        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (; idx < count; idx++) {
            // Like the other reversed loops, this reads the capped prefix backwards.
            int v = vals[count - 1 - idx];
            int t = mix - (state - state);
            int u = t - (0x10ccd1c7 ^ t);
            // The seed-and-constant arm runs only when u - state equals 24; otherwise mix becomes
            // u + seed + u.
            mix = u + (u - state == 24 ? (state + 281858503) * 959 + 281858503 * state : seed + u);
            state -= Integer.lowestOneBit(state) ^ 0x10ccd1c7;
            // Clearing the sign bit makes % 7 return 0..6; a masked value of 20 lands in bucket 6.
            int bucket = ((Integer.rotateLeft(281858503, 11) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored number uses mix after this step's update, so the same value at another
            // position is stored differently.
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting acc from the salt parameter
     * xored with seed; this parameter hides the salt field.
     */
    public int hashStringReverse(String input, int salt) {
        int acc = salt ^ seed;
        int key = Integer.reverseBytes(acc) ^ 0x10cccfd5;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int t = key - (Integer.reverse(key) ^ acc);
            int tweak = 281858005 - ch
                    + ((t + (Integer.rotateRight(281858005, 21) - t * 281858005) | 0x10cccfd5) ^ 0x340);
            int seedCopy = seed;
            // branch depends only on seed and a constant, so one arm runs for every character of a
            // call: arm 0 xors in the constant and seed, arm 2 folds tweak into acc, and arms 1
            // and 3 leave acc unchanged.
            int branch = (281858005 + seedCopy) * 421 & 3;
            if (branch != 0) {
                if (branch == 2) {
                    acc += tweak * acc ^ (acc + 281858005) * 809;
                }
            } else {
                acc ^= 0x10cccfd5 ^ seedCopy;
            }
            // key is set from seed alone; for the default seed 281858005 >>> 31 is 0, because the
            // constant is positive.
            key = 281858005 >>> (seedCopy & 0x1f);
        }
        // Parsed as (rotateLeft(281858005, 11) + key) ^ acc.
        return Integer.rotateLeft(281858005, 11) + key ^ acc;
    }

    /**
     * Generates min(64, count) packed longs, none when count is zero or negative, from registers
     * seeded with seed ^ count. The count also enters through rev.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int mix = 281858807;
        int key = bits ^ 0x10ccd2f7;
        List<Long> out = new ArrayList<>();
        // Clamping keeps the list between 0 and 64 entries while acc still mixed in the unclamped
        // count.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // rev counts down from limit - 1 to 0, so the same position gets a different rev for a
            // different limit.
            int rev = limit - 1 - idx;
            int t = acc - (mix * mix ^ mix + mix);
            key ^= (Integer.reverse(key) ^ mix) + (mix - key);
            acc = t + (Integer.rotateLeft(mix, t & 0x1f) - (seed + t));
            int u = mix + (mix + rev);
            int rounds = 3;
            do {
                // Three passes with rounds 3, 2 and 1; the second arm runs only when seed * key
                // equals the current rounds.
                if (seed * key != rounds) {
                    acc += (u + rev) * 15 ^ key >>> (u & 0x1f);
                } else {
                    u ^= key - rounds - (acc + key);
                }
            } while (--rounds > 0);
            mix = u - ((u + key) * 101 + Integer.rotateRight(acc, u & 0x1f));
            // High half from rotateLeft(mix, 3) ^ acc ^ key, low half from mix as an unsigned
            // 32-bit value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) ^ acc ^ key) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order; value ^ seed starts acc, and four
     * per-character parts feed acc through rotations of key.
     */
    public int hashStringForward(String input, int value) {
        int acc = value ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 281858800;
        int key = reversed ^ 0x10ccd2f0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // A fresh parts array per character holds four values derived from key, mix, the
            // character and acc.
            int[] parts = new int[4];
            char ch = input.charAt(idx);
            int t = mix ^ Integer.rotateLeft(key, acc & 0x1f) - (seed + mix);
            mix = t - ((key ^ t) - key * t);
            parts[0] = Integer.highestOneBit(key) ^ key;
            int shift = mix & 0x1f;
            parts[1] = Integer.rotateRight(mix, shift);
            parts[2] = key * ch;
            parts[3] = Integer.reverseBytes(key) ^ acc;
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(key, parts[j] & 0x1f);
            }
            key += acc * mix;
            // After the four xors, the sign of acc rotated by mix's low bits chooses between
            // resetting acc and rewriting key.
            if (Integer.rotateLeft(acc, shift) < 1) {
                acc = (Integer.highestOneBit(ch) ^ mix) + (acc ^ mix);
            } else {
                key ^= (mix + mix) * 967 ^ mix;
            }
        }
        // Parsed as (rotateLeft(mix, 16) - key) ^ acc.
        return Integer.rotateLeft(mix, 16) - key ^ acc;
    }

    /**
     * Maps each of the first 32 ints to a mixed value and returns them sorted with insertion sort;
     * only the mixed values are returned.
     */
    public int[] sortIntsInsert(int[] arr, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int idx = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        int mix = 281858604;
        int pos;
        while (true) {
            // pos is reset to 1 on every pass, including the last one that breaks, so the sort
            // below always starts at index 1.
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = arr[idx];
            int seedCopy = seed;
            int t = state - seedCopy - ((mix | state) ^ mix & 0x313);
            // (t * t) & 3 picks the arm; squaring makes 0 and 1 the only possible values, since
            // odd squares leave 1 and even squares leave 0 modulo 4.
            int branch = t * t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = state - state;
                    } else {
                        state -= state ^ state ^ state * mix;
                    }
                } else {
                    state -= (seedCopy + state) * 965;
                }
            } else {
                t ^= mix + t - Integer.rotateLeft(mix, seedCopy & 0x1f);
            }
            state ^= seed * state;
            // Parsed as (rotateLeft(mix, 10) - t) ^ state.
            out[idx] = Integer.rotateLeft(mix, 10) - t ^ state;
            idx++;
        }
        // insertion sort on the mixed values
        for (; pos < count; pos++) {
            // Larger (or, descending, smaller) values shift one place right until current fits;
            // [4, 2, 3] ascending becomes [2, 4, 3], then [2, 3, 4].
            int current = out[pos];
            int j;
            // Comparisons are strict, so a value equal to current stops the shift.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Produces one mixed value per input among the first 32, then sorts them with the same
     * insertion sort as sortIntsInsert.
     */
    public int[] sortMixedInsert(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858874;
        int acc = reversed ^ 0x10ccd33a;
        int idx = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int v = arr[idx];
            int rounds = 2;
            // Two rounds folding the input into state; acc gains state ^ state in each.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += acc + state + (acc ^ v);
                acc += state ^ state;
                rounds = next;
            }
            mix ^= mix >> (v & 0x1f);
            acc -= (mix | acc) ^ mix & 0x1e5;
            state -= v * mix + (Integer.reverseBytes(seed) ^ mix);
            // Parsed as (rotateLeft(mix, 9) + acc) ^ state.
            out[idx] = Integer.rotateLeft(mix, 9) + acc ^ state;
        }
        // insertion sort on the mixed values
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort starting at index 1; a count of 0 or 1 leaves out unchanged.
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a packed long. Null rows are skipped without
     * touching the registers, and ragged rows are read only to their own length, up to 16.
     */
    public long foldMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858031;
        int acc = reversed ^ 0x10cccfef;
        // Rows past the sixteenth are ignored, so two grids that differ only there hash the same.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[3];
                    int v = grid[r][c];
                    acc += (state | v) ^ state & 0x2e3;
                    mix += mix * state - (mix ^ acc);
                    int t = state - (mix + state);
                    state = t + ((t + t) * 643 - (acc + mix));
                    parts[0] = mix * acc;
                    parts[1] = mix ^ v;
                    parts[2] = Integer.rotateRight(mix, seed & 0x1f);
                    for (int j = 0; j < 3; j++) {
                        mix += (Integer.highestOneBit(acc) ^ acc) + parts[j] * acc;
                    }
                    // (seed * state) & 3 chooses between doubling state with the cell added,
                    // xoring in a shifted mix, and scaling and rotating mix.
                    int branch = seed * state & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state += v + state;
                        } else {
                            state ^= (acc + mix) * 147 ^ mix << (acc & 0x1f);
                        }
                    } else {
                        mix = (mix + mix) * 483 + Integer.rotateLeft(mix, state & 0x1f);
                    }
                }
            }
        }
        // High half (rotateLeft(mix, 23) - acc) ^ state, low half mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read from last to first, as printable characters in 32..95,
     * so "ab" is encoded from 'b' first.
     */
    public String scrambleReversed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 281858775;
        int acc = bits ^ 0x10ccd2d7;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            mix = (mix + acc) * 457 ^ Integer.rotateLeft(mix, seed & 0x1f);
            // Integer.reverse on the char's int value moves its 16 bits into the upper half, e.g.
            // 'A' (0x41) becomes 0x82000000.
            int t = state + ch ^ (Integer.reverse(ch) ^ mix);
            int rounds = 3;
            int branch = (acc + acc) * 27 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= (acc + mix) * 675 - mix * acc;
                    } else if (branch == 3) {
                        t += Integer.rotateRight(t, acc & 0x1f) + (t + t);
                    } else {
                        delta = (ch + acc) * 131 ^ (t + mix) * 341;
                        mix += delta;
                    }
                } else {
                    delta = ch ^ acc;
                    mix += delta;
                }
            } else {
                acc -= seed * t;
            }
            acc += (mix | acc) ^ mix & 0x2d2;
            state = t - mix + t * mix;
            // Three rounds; the first arm runs when (state + next) * 893 exceeds next, with
            // overflow able to flip that.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + next) * 893 > next) {
                    state = (state ^ Integer.reverseBytes(acc)) + (acc << (acc & 0x1f));
                } else {
                    acc += seed + state - acc * acc;
                }
                rounds = next;
            }
            // Same printable range as scrambleString, from the low six bits of the mixed value
            // plus 32.
            builder.append((char) (((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds the first 32 longs in forward order into a packed long; each long is reduced to an int
     * by xoring its halves and added to acc through t.
     */
    public long foldLongsForward(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858044;
        int acc = reversed ^ 0x10cccffc;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = arr[idx];
            // 0x0000000300000005L folds to 6.
            int folded = (int) (value ^ value >>> 32);
            int t = mix * state;
            // A single round: t becomes state + acc when seed ^ state is below 28, otherwise t is
            // reduced by an xor of acc, t and acc - state.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((seed ^ state) < 28) {
                    t = state + acc;
                } else {
                    t -= acc ^ t ^ acc - state;
                }
                rounds = next;
            }
            state -= state;
            acc += folded ^ t;
            int shift = state & 0x1f;
            int u = t ^ state >> shift;
            mix = u ^ (state ^ u) + Integer.rotateRight(u, shift);
        }
        // High half (rotateLeft(mix, 10) + acc) ^ state, low half mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 10) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals needle, or -1; the
     * element enters through acc's rotation and the key updates.
     */
    public int indexOfMixed(int[] arr, int needle) {
        int acc = seed ^ needle;
        int reversed = Integer.reverse(acc);
        int mix = 281858661;
        int key = reversed ^ 0x10ccd265;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            key ^= seed * acc ^ acc >>> (acc & 0x1f);
            int t = mix - Integer.rotateLeft(acc, v & 0x1f);
            // Two passes add the element to key and rebuild t from key and acc rotated by 0 and
            // then 1.
            for (int j = 0; j < 2; j++) {
                key = key + v + (key - seed);
                int shift = j & 0x1f;
                int rotated = Integer.rotateLeft(acc, shift);
                t = Integer.rotateLeft(key, shift) ^ rotated;
            }
            mix = Integer.rotateRight(acc, t & 0x1f);
            acc += acc - seed;
            // The test compares (rotateLeft(mix, 13) - key) ^ acc with needle; a later hit
            // replaces found.
            if ((Integer.rotateLeft(mix, 13) - key ^ acc) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes x, y and seed over two rounds into w and blend, pads |x| and |y| by one mixed byte
     * each plus 1, and xors their greatest common divisor with a mixed term.
     */
    public long pairGcdHash(int x, int y) {
        int base = x ^ y ^ seed;
        int reversed = Integer.reverse(base);
        int mix = 281858458;
        int key = reversed ^ 0x10ccd19a;
        int rounds = 2;
        // The do-while runs twice, each round rotating key by base's low five bits into mix.
        do {
            int t = mix ^ Integer.rotateRight(key, base & 0x1f);
            mix = t + ((t + key) * 627 - Integer.rotateLeft(key, t & 0x1f));
        } while (--rounds > 0);
        int u = base + ((seed + base) * 521 + (Integer.reverse(x) ^ base));
        int w = mix - (Integer.rotateRight(u, u & 0x1f) ^ u * u);
        int blend = u - Integer.rotateRight(w, w & 0x1f);
        // Euclid's algorithm on the adjusted inputs
        long left = Math.abs((long) x) + (blend & 0xff) + 1L;
        // Each operand lies in 1..2147483904, so Euclid's loop never divides by zero, even for
        // Integer.MIN_VALUE.
        long right = Math.abs((long) y) + (w & 0xff) + 1L;
        // With left 12 and right 18 the loop gives remainders 12, 6 and 0 and returns with prev 6.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int term blend ^ (rotateLeft(w, 2) - key) is sign-extended before it is
                // xored with the divisor.
                return prev ^ (blend ^ Integer.rotateLeft(w, 2) - key);
            }
            right = prev % left;
        }
    }

    /**
     * Maps each of the first 32 ints to a mixed value through three rounds per element, then sorts
     * the mixed values by insertion.
     */
    public int[] sortDerivedInsert(int[] arr, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858838;
        int acc = swapped ^ 0x10ccd316;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            // Three passes fold the element into acc and state into mix before t and u are formed.
            for (int j = 0; j < 3; j++) {
                acc -= (acc + v) * 525;
                mix -= (mix + state) * 867;
            }
            int t = mix ^ ((seed | acc) ^ acc & 0x31b);
            int u = acc ^ Integer.highestOneBit(v);
            state -= (Integer.highestOneBit(seed) ^ t) + (t + t);
            mix = t ^ state * v - (state + state);
            acc = u - (Integer.highestOneBit(v) ^ mix);
            out[idx] = Integer.rotateLeft(mix, 13) - acc ^ state;
        }
        // insertion sort on the mixed values
        for (int pos = 1; pos < count; pos++) {
            // Same insertion sort as the other sort methods: strict comparisons and a start at
            // index 1.
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Emits one printable character in 32..95 for each of the first 64 input positions, built from
     * registers stirred in four rounds per position.
     */
    public String maskString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858392;
        int acc = reversed ^ 0x10ccd158;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            input.charAt(idx);
            int t = mix ^ ((acc | state) ^ acc & 0x225);
            state += acc - acc;
            // Four rounds alternately feed acc into state and seed, acc and a shifted acc into t.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (acc >>> (state & 0x1f)) + (acc + t) * 995;
                t += seed ^ acc ^ acc >> (t & 0x1f);
                rounds = next;
            }
            mix = t + (state >>> (t & 0x1f));
            // The low six bits of rotateLeft(mix, 15) ^ state ^ acc, plus 32, give the output
            // character.
            builder.append((char) (((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds running 64-bit totals over the first 32 ints, like accumulateLongs, from a different
     * register path.
     */
    public long[] accumulateRunningLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858340;
        int acc = swapped ^ 0x10ccd124;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] res = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // The rotate arm runs only when acc * state, wrapping, equals exactly 22; otherwise
            // acc grows by mix - state + mix - acc.
            if (acc * state == 22) {
                int t = Integer.highestOneBit(state) ^ acc;
                acc = Integer.rotateRight(acc, seed & 0x1f) ^ t;
                mix += acc * acc + Integer.rotateRight(state, state & 0x1f);
            } else {
                acc += mix - state + (mix - acc);
            }
            int u = state - (mix >>> (seed & 0x1f));
            int w = u & 0x3b4 ^ (u | mix);
            mix -= Integer.reverse(w) ^ w;
            state = w + (mix ^ mix);
            // The packed word has (rotateLeft(mix, 3) - acc) ^ state in its high half and mix in
            // its low half; total wraps on overflow.
            total += (long) (Integer.rotateLeft(mix, 3) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters from last to first, starting acc from value ^ seed and key
     * from acc's bit count.
     */
    public int hashStringBackward(String input, int value) {
        int acc = value ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 281858943;
        int key = bits ^ 0x10ccd37f;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            acc += (mix + key) * 53 ^ ((mix | ch) ^ mix & 0x2e8);
            // Xoring mix with reverseBytes(ch) ^ mix cancels the old mix, so mix becomes the char
            // with its low byte moved to the top: 'A' gives 0x41000000.
            mix ^= Integer.reverseBytes(ch) ^ mix;
            int t = mix - ch ^ ((seed | key) ^ key & 0x37f) ^ key;
            int rounds = 2;
            // Two passes; the first arm replaces mix with a rotated acc when (seed + mix) * 965
            // exceeds rounds.
            do {
                if ((seed + mix) * 965 > rounds) {
                    mix = Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc = Integer.rotateRight(acc, rounds & 0x1f);
                }
            } while (--rounds > 0);
            int passes = 4;
            // Four passes; t - acc <= 3 rewrites acc from a rotated mix, otherwise mix gains t
            // with its top bit cleared.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (t - acc <= 3) {
                    acc = Integer.rotateRight(mix, mix & 0x1f) - (acc - seed);
                } else {
                    mix += Integer.highestOneBit(t) ^ t;
                }
                passes = next;
            }
            key = mix - t;
        }
        // Returns rotateLeft(mix, 14) ^ acc ^ key.
        return Integer.rotateLeft(mix, 14) ^ acc ^ key;
    }

    /**
     * Mixes one int with seed through a key built by bit reversal, two conditional rounds and a
     * final rotate.
     */
    public int scrambleInt(int value) {
        int acc = seed ^ value;
        int key = Integer.reverse(acc) ^ 0x10ccd1fe;
        int t;
        // The arm depends on whether xoring in key leaves acc greater than or equal to its old
        // value.
        if ((acc ^ key) >= acc) {
            t = acc ^ 281858558 * acc;
        } else {
            t = acc - acc - (Integer.reverse(281858558) ^ key);
        }
        int u = 0x10ccd1fe ^ ((seed | t) ^ t & 0xf5);
        int rounds = 2;
        // Two passes; u is rebuilt while t + u >= key, otherwise t is lowered by a shifted key.
        do {
            if (t + u >= key) {
                u ^= t - value + (u + u) * 695;
            } else {
                t -= key >> (t & 0x1f);
            }
        } while (--rounds > 0);
        int shifted = key << (key & 0x1f);
        // Parsed as t ^ (rotateLeft(u + (shifted + u) * 907, 3) - shifted).
        return t ^ Integer.rotateLeft(u + (shifted + u) * 907, 3) - shifted;
    }

    /**
     * Produces one mixed int per input among the first 32; four parts per element rotate mix into
     * acc before the input is xored into mix.
     */
    public int[] deriveInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858102;
        int acc = swapped ^ 0x10ccd036;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // The parts are computed once per element from registers as they were before the
            // accumulation loop, so the loop order does not change them.
            int[] parts = new int[4];
            int t = Integer.lowestOneBit(state) ^ state;
            int seedCopy = seed;
            state -= t - (mix - seedCopy);
            parts[0] = acc * acc;
            parts[1] = mix - acc;
            parts[2] = state - acc;
            parts[3] = (seedCopy | state) ^ state & 0x255;
            for (int j = 0; j < 4; j++) {
                acc += Integer.rotateRight(mix, parts[j] & 0x1f) + (Integer.lowestOneBit(mix) ^ mix);
            }
            mix = mix ^ v ^ (acc + acc) * 213;
            acc += Integer.lowestOneBit(mix) ^ mix;
            // Parsed as (rotateLeft(mix, 23) + acc) ^ state.
            out[idx] = Integer.rotateLeft(mix, 23) + acc ^ state;
        }
        return out;
    }

    /**
     * Combines x and y with seed through two conditional rounds, four fixed parts and a final
     * rotate.
     */
    public int combinePair(int x, int y) {
        int base = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(base);
        int mix = 281858170;
        int key = swapped ^ 0x10ccd07a;
        int rounds = 2;
        // Two rounds with next taking 1 and 0; mix changes only when mix squared equals key, and
        // otherwise base absorbs itself plus next.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (mix * mix == key) {
                mix ^= key - seed ^ Integer.rotateRight(base, x & 0x1f);
            } else {
                base ^= base + next;
            }
            rounds = next;
        }
        // The parts use mix and base as they stand after the rounds.
        int[] parts = {key << (mix & 0x1f), key + mix, base * x, base >> (base & 0x1f)};
        for (int j = 0; j < 4; j++) {
            mix = (Integer.highestOneBit(key) ^ mix) - (mix + parts[j]);
        }
        int t = base ^ (Integer.bitCount(x) ^ key) + Integer.rotateLeft(mix, key & 0x1f);
        int u = (Integer.bitCount(x) ^ mix) + (t ^ key);
        int w = t ^ u << (seed & 0x1f);
        // Parsed as (rotateLeft(u, 8) + key) ^ w.
        return Integer.rotateLeft(u, 8) + key ^ w;
    }

    /**
     * Builds a 14-bucket weighted histogram of the first 64 characters: each character adds 1 to
     * 4, chosen from acc's low two bits, to one bucket chosen by the mixed registers. The counts
     * sum to between len and 4 * len, and empty input leaves all zeros.
     */
    public int[] histogramWide(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858721;
        int acc = reversed ^ 0x10ccd2a1;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        // The bucket count of 14 matches the modulus in the update below.
        int[] counts = new int[14];
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.reverseBytes(mix) ^ state ^ mix + acc;
                mix ^= mix - seed - (state - mix);
                rounds = next;
            }
            int t = state ^ acc + acc;
            int u = mix ^ t + acc;
            int w = u + (Integer.rotateLeft(u, t & 0x1f) ^ seed + u);
            mix = w - (t - w);
            state = t - (mix - ch + (Integer.reverse(mix) ^ acc));
            for (int j = 0; j < 3; j++) {
                if (mix >>> (seed & 0x1f) != 16) {
                    acc ^= Integer.rotateRight(state, mix & 0x1f);
                } else {
                    acc ^= state;
                }
            }
            // Clearing the sign bit keeps the index in 0..13; a masked value of 30 lands in bucket
            // 2, and acc ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(mix, 22) - acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Chunks the first 64 characters in forward order, closing a chunk when bit 2 of the mixed
     * value is zero, and returns the chunks as an array.
     */
    public String[] splitByMix(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858850;
        int acc = swapped ^ 0x10ccd322;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= (state >> (state & 0x1f)) - (Integer.highestOneBit(mix) ^ state);
                mix += state << (acc & 0x1f) ^ ((mix | acc) ^ mix & 0x376);
                rounds = next;
            }
            acc = Integer.reverse(seed) ^ mix;
            int t = state + (Integer.rotateLeft(acc, acc & 0x1f) - (state ^ ch));
            state = t + (mix * ch - (acc + t) * 105);
            // The shift binds before &, so branch is (mix << (mix & 0x1f)) & 3.
            int branch = mix << (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.rotateRight(acc, seed & 0x1f) + mix * mix;
                } else {
                    mix = (state | state) ^ state & 0x62 ^ Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                state ^= (Integer.highestOneBit(mix) ^ state) + (Integer.highestOneBit(acc) ^ state);
            }
            builder = builder.append(ch);
            // The mask 4 tests bit 2 alone; leftover characters form a final chunk.
            if (((Integer.rotateLeft(mix, 26) + acc ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Encodes the first 64 characters into printable characters in 32..95, one per input
     * character, mixing the character in through a rotation of mix by its low five bits.
     */
    public String encodeString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 281858282;
        int acc = swapped ^ 0x10ccd0ea;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t = mix ^ (state + mix) * 443;
            int rounds = 4;
            // Four rounds choosing, on whether state >> (state & 0x1f) is at least state, between
            // shifting acc and adding to state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state >> (state & 0x1f) >= state) {
                    acc -= acc << (acc & 0x1f);
                } else {
                    state += (Integer.highestOneBit(acc) ^ acc) + (Integer.reverse(seed) ^ t);
                }
                rounds = next;
            }
            mix = t + Integer.rotateRight(t, t & 0x1f);
            int u = acc - (acc - acc);
            state -= mix + u + (state ^ mix);
            acc = u - (Integer.rotateLeft(mix, ch & 0x1f) + ((u | u) ^ u & 0x27));
            // Parsed as ((rotateLeft(mix, 30) + acc) ^ state) & 0x3f, plus 32.
            builder.append((char) (((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a 4-bucket weighted histogram of the first 64 characters read from last to first;
     * each character adds 1 to 4 to one bucket chosen by the mixed registers.
     */
    public int[] histogramNarrow(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858357;
        int acc = reversed ^ 0x10ccd135;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[4];
        for (int idx = 0; idx < len; idx++) {
            // Reading the capped prefix backwards means characters beyond index 63 never count.
            char ch = input.charAt(len - 1 - idx);
            int t = mix - (((acc | acc) ^ acc & 0x126) + Integer.rotateLeft(state, acc & 0x1f));
            int charShift = ch & 0x1f;
            int stateShift = state & 0x1f;
            mix = state >> (t - (acc >> charShift ^ t << stateShift) & 0x1f);
            int rounds = 2;
            do {
                if ((acc ^ state) < state) {
                    mix *= state;
                } else {
                    mix += ((mix | mix) ^ mix & 0x153) - Integer.rotateLeft(state, stateShift);
                }
            } while (--rounds > 0);
            state -= Integer.reverseBytes(seed) ^ acc;
            // (acc ^ state) & 3 picks how state or mix absorbs the character, seed or rotated
            // state.
            int branch = (acc ^ state) & 3;
            int left;
            int right;
            if (branch != 0) {
                int rotated;
                if (branch != 1) {
                    if (branch != 2) {
                        left = state - ch;
                        right = acc - seed;
                        mix -= left ^ right;
                    } else {
                        rotated = Integer.rotateLeft(state, charShift);
                        state ^= rotated;
                    }
                } else {
                    rotated = seed ^ acc;
                    state ^= rotated;
                }
            } else {
                left = acc | mix;
                right = acc & 0x34b;
                mix -= left ^ right;
            }
            // The index is in 0..3 after masking the sign bit and taking % 4, and the weight is
            // (acc & 3) + 1.
            counts[((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals needle, or -1, using
     * three conditional rounds per element and a rotation by the element's low bits.
     */
    public int findMatch(int[] arr, int needle) {
        int acc = seed ^ needle;
        int reversed = Integer.reverse(acc);
        int mix = 281858019;
        int key = reversed ^ 0x10cccfe3;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each round either multiplies acc with key when the shifted acc is at most mix,
                // or rebuilds mix from acc and a shifted key.
                if (acc >>> (mix & 0x1f) <= mix) {
                    acc ^= (acc + key) * 881;
                } else {
                    mix = (acc | key) ^ acc & 0xc9 ^ key >>> (next & 0x1f);
                }
                rounds = next;
            }
            int seedCopy = seed;
            int t = key - seedCopy;
            key += seedCopy + mix;
            acc = (key ^ mix) - (mix + key) ^ t + Integer.rotateLeft(mix, v & 0x1f);
            // Later matches overwrite found, so the highest matching index wins.
            if ((Integer.rotateLeft(mix, 13) - key ^ acc) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Generates min(64, count) packed longs, none for count zero or negative, starting from seed ^
     * count and folding in rev, which counts down to 0.
     */
    public List<Long> sequenceLongs(int count) {
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int mix = 281858494;
        int key = swapped ^ 0x10ccd1be;
        List<Long> out = new ArrayList<>();
        // The clamp limits the list size while acc still carries the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int[] parts = new int[2];
            int rev = limit - 1 - idx;
            acc ^= (mix ^ mix) - (key + rev) * 339;
            int t = acc ^ rev;
            int u = mix ^ Integer.rotateRight(key, seed & 0x1f) + t;
            parts[0] = Integer.rotateRight(key, rev & 0x1f);
            parts[1] = t;
            for (int j = 0; j < 2; j++) {
                acc ^= ((parts[j] | acc) ^ acc & 0x5d) - (key >>> (u & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(acc) ^ key) < acc) {
                    u = acc * rev - (u + acc) * 263;
                } else {
                    u += acc - key;
                }
            }
            key += (u ^ acc) - (u + key);
            mix = u - ((u ^ key) - (seed + key));
            // High half (rotateLeft(mix, 28) + key) ^ acc, low half mix as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) + key ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals needle, or -1; the
     * element read here does not enter the registers, which evolve from seed and needle.
     */
    public int locateValue(int[] arr, int needle) {
        int acc = seed ^ needle;
        int swapped = Integer.reverseBytes(acc);
        int mix = 281858626;
        int key = swapped ^ 0x10ccd242;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            acc -= acc ^ mix;
            int t = mix ^ acc - key - (acc - seed);
            key ^= Integer.rotateLeft(acc, t & 0x1f) - (key + key);
            // key * acc >= t compares wrapped products, so the arm can switch when the
            // multiplication overflows.
            if (key * acc >= t) {
                mix = t ^ key - key - (t >>> (acc & 0x1f));
            } else {
                mix = t - ((t | t) ^ t & 0x65 ^ (acc + 1) * 699);
            }
            // The test is rotateLeft(mix, 28) ^ acc ^ key == needle, and a later hit overwrites
            // found.
            if ((Integer.rotateLeft(mix, 28) ^ acc ^ key) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals needle, or -1; each
     * element enters through reverseBytes in three rounds and again in the mix update.
     */
    public int searchMixed(int[] arr, int needle) {
        int acc = seed ^ needle;
        int bits = Integer.bitCount(acc);
        int mix = 281858607;
        int key = bits ^ 0x10ccd22f;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (Integer.reverseBytes(v) ^ mix) + (mix + key) * 607;
                key = (key ^ Integer.reverseBytes(key)) + ((mix | key) ^ mix & 0x39);
                rounds = next;
            }
            key -= mix << (key & 0x1f) ^ (Integer.reverse(mix) ^ mix);
            int t = acc << (mix & 0x1f);
            int u = t ^ ((seed + key) * 47 ^ mix * t);
            acc = u + ((key >>> (key & 0x1f)) - (mix ^ u));
            mix = (mix + acc) * 133 - ((key | v) ^ key & 0x7d);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes picks the rotate arm when (key + key) * 263 is below 14,
                // otherwise the seed-and-key arm.
                mix ^= (key + key) * 263 < 14 ? Integer.reverseBytes(v) ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f)
                        : (seed ^ mix) + (key + mix) * 37;
            }
            // Parsed as (rotateLeft(mix, 8) - key) ^ acc compared with needle.
            if ((Integer.rotateLeft(mix, 8) - key ^ acc) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters from last to first; acc stays at value ^ seed while key and
     * mix evolve per character.
     */
    public int digestReversed(String input, int value) {
        int acc = value ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 281858168;
        int key = swapped ^ 0x10ccd078;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // The character enters t through a rotation of key by its low five bits and through an
            // or with acc.
            char ch = input.charAt(len - 1 - idx);
            int t = mix ^ (acc - mix ^ Integer.rotateRight(key, key & 0x1f))
                    ^ Integer.rotateRight(key, ch & 0x1f) - ((ch | acc) ^ acc & 0x2c6);
            Integer.rotateLeft(t, seed & 0x1f);
            Integer.reverseBytes(t);
            // Two passes multiplying key by acc and adding it back.
            for (int j = 0; j < 2; j++) {
                key += acc * key;
            }
            int shift = acc & 0x1f;
            int u = t - (key - acc - (t << shift));
            mix = u + (u - key - (u << shift));
            key += key << (seed & 0x1f);
        }
        // Returns rotateLeft(mix, 11) ^ acc ^ key.
        return Integer.rotateLeft(mix, 11) ^ acc ^ key;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long; null rows are skipped and rows past
     * the sixteenth are ignored.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 281858577;
        int acc = reversed ^ 0x10ccd211;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Each cell updates t, u and w, then mix, state and acc in that order, so swapping two
            // cells changes the result.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = acc ^ (Integer.rotateLeft(acc, state & 0x1f) ^ ((mix | v) ^ mix & 0x1b6));
                    int u = state + (mix + t) * 779;
                    mix ^= (u >> (t & 0x1f)) + Integer.rotateRight(u, seed & 0x1f);
                    int w = u - (t >>> (v & 0x1f));
                    int extra;
                    // The first arm runs when v + mix, wrapping, exceeds 30; otherwise extra is
                    // the bit-reversed mix xored with mix.
                    if (v + mix > 30) {
                        t -= mix - mix - (w - seed);
                        extra = mix + t;
                    } else {
                        extra = Integer.reverse(mix) ^ mix;
                    }
                    state = w + extra;
                    acc = t - (Integer.reverseBytes(seed) ^ mix ^ t << (t & 0x1f));
                }
            }
        }
        // High half (rotateLeft(mix, 20) - acc) ^ state, low half mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 20) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines x, y and seed through two passes over key and mix, then a rotate of the shifted
     * key.
     */
    public int mixPair(int x, int y) {
        int base = y ^ x ^ seed;
        int bits = Integer.bitCount(base);
        int mix = 281858926;
        int key = bits ^ 0x10ccd36e;
        int shift = x & 0x1f;
        int t = base - Integer.rotateLeft(base, shift);
        int rounds = 2;
        // Two passes; each xors mix with a term from seed's lowest set bit and key, then adds
        // seed's bit count ^ mix to key.
        do {
            mix ^= (Integer.lowestOneBit(seed) ^ key) - (key >> shift);
            key += Integer.bitCount(seed) ^ mix;
        } while (--rounds > 0);
        // The shift distances come from key's low five bits and x's low five bits, the latter
        // fixed in t before the loop.
        return Integer.rotateLeft(key << (key & 0x1f) ^ t - t, 12) - key ^ t;
    }
}
