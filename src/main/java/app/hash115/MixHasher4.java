/*
 * Deterministic scrambling routines that turn ints, longs, byte arrays, strings, int matrices and
 * string maps into mixed ints, packed longs, byte or int arrays, bucket maps, counted or suffixed
 * keys, or text split at pseudo-random points. Each method starts a few local int accumulators
 * from the seed field and fixed constants, folds its input into them one element or character at a
 * time, and derives its output from their final or running values. The methods share no state
 * except seed, which they only read, so they can be called in any order, but reassigning seed
 * changes every later result; scramble also depends on MixHasher.mixSingle. Most loops stop after
 * 32 elements, 64 characters or a 16 by 16 block, and null arrays, strings and maps are treated as
 * empty.
 */
package app.hash115;

import app.hash7.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Java precedence matters throughout: + and - bind before shifts, shifts before &, and & before ^
 * and |, so (seed | acc) ^ acc & 0x1de means (seed | acc) ^ (acc & 0x1de), and rotateLeft(x, 23) -
 * mix ^ state means (rotateLeft(x, 23) - mix) ^ state.
 */
public final class MixHasher4 {
    /**
     * A fixed public constant; several methods declare local variables named salt, which shadow
     * this field inside them.
     */
    public final long salt = 129509163L;
    /**
     * Public and non-final, so two calls with equal arguments agree only while seed is unchanged.
     * Many methods use only seed & 0x1f as a shift or rotate distance: for 752179 that is 19,
     * since 752179 = 32 * 23505 + 19.
     */
    public int seed = 752179;

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + hex suffix and turning each value into its String.valueOf text. The suffix
     * comes from state, acc and mix, which advance once per entry without reading the key or
     * value, so the n-th entry always gets the same suffix for a given seed. If two new keys are
     * equal, the later entry's value is kept.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 129509911;
        int mix = bits ^ 0x7b82a17;
        Map<String, String> res2 = new LinkedHashMap<>();
        if (map == null) return res2;
        final String p = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so that entry is kept rather
            // than dropped.
            String key2 = String.valueOf(entry.getKey());
            int rotated = state ^ Integer.rotateRight(acc, seed & 0x1f);
            acc += mix ^ acc;
            int step = rotated + ((seed | acc) ^ acc & 0x1de);
            int spread = step + (Integer.rotateRight(mix, mix & 0x1f) - (step << (seed & 0x1f)));
            // Doubling is a left shift by one in 32-bit arithmetic, so after 32 entries every
            // starting bit of mix has been shifted out and mix is 0.
            mix += mix;
            state = spread * mix - ((acc | mix) ^ acc & 0x212) + (acc >> (acc & 0x1f));
            // toHexString is unsigned and drops leading zeros, so the suffix is one to eight
            // digits and -1 prints as ffffffff.
            String mappedKey = p + key2 + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix);
            res2.put(mappedKey, String.valueOf(entry.getValue()));
        }
        return res2;
    }

    /**
     * Mixes one int: it takes MixHasher.mixSingle(x), xors it with seed, applies one of four
     * adjustments chosen by two bits, runs four conditional rounds and folds mixed, mix, res,
     * derived and tail into the result.
     */
    public int scramble(int x) {
        int derived = new MixHasher().mixSingle(x);
        int mixed = seed ^ derived;
        int reversed = Integer.reverse(mixed);
        int res = 129509177;
        int mix = reversed ^ 0x7b82739;
        // The low two bits give 0..3: sect 0 rewrites res, 1 and 2 replace mixed, and 3 replaces
        // mix.
        int sect = (Integer.reverse(129509177) ^ mix) & 3;

        if (sect == 0) {
            res = 0x7b82739 ^ (Integer.reverseBytes(mix) ^ mixed);
        } else if (sect == 1) {
            mixed = 129509177 >> (mixed & 0x1f);
        } else if (sect == 2) {
            mixed = Integer.rotateRight(129509177, derived & 0x1f) - 259018354;
        } else {
            mix = reversed ^ 0x320;
        }

        for (int round = 0; round < 4; round++) {
            // highestOneBit(mixed) is 0 or one set bit (Integer.MIN_VALUE for a negative mixed);
            // when its xor with res is at most the round index 0..3, including any negative value,
            // res is bit-reversed and xored with mix.
            if ((Integer.highestOneBit(mixed) ^ res) <= round) {
                res = Integer.reverse(res) ^ mix;
            } else {
                mix ^= res - res;
            }
        }

        int step = res - (seed * res ^ Integer.rotateLeft(mix, res & 0x1f));
        int spread = step - (seed + step) * 449;
        int tail = mixed - ((spread >> (mix & 0x1f)) - (spread << (derived & 0x1f)));
        // Evaluates as (rotateLeft(spread, 31) - (mix - (derived ^ tail))) ^ tail; rotating left
        // by 31 equals rotating right by 1.
        return Integer.rotateLeft(spread, 31) - (mix - (derived ^ tail)) ^ tail;
    }

    /**
     * Sorts up to 32 ints into buckets 0..3 chosen by the running state. Each stored entry is val
     * ^ mix, not val itself. Buckets appear in first-use order, and only buckets that receive a
     * value are present.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 129510110;
        int mix = bits ^ 0x7b82ade;
        int max = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        // values are visited from the end of the array
        for (int i = 0; i < max; i++) {
            // With max = 3 the reads are indices 2, 1, 0; with a 40-element array they start at
            // index 31, and indices 32..39 are never read.
            int val = nums[(max - 1) - i];
            int step = (acc - (mix ^ acc)) * mix;
            for (int round = 4; round > 0; round--) {
                if (step << (seed & 0x1f) >= state) {
                    step ^= (seed + step) * 557 - mix * mix;
                } else {
                    mix += (step << (seed & 0x1f)) - (mix ^ state);
                }
            }
            acc = step ^ (mix + state) * 813 - (step - mix);
            // Clearing the sign bit keeps the operand non-negative, so % 4 gives 0..3; without the
            // mask a negative fold could give a bucket such as -3.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            // mix is updated from acc, seed and state only, never from an element, so xoring a
            // stored number with the mix of its position gives val back.
            list.add(val ^ mix);
        }

        return res;
    }

    /**
     * Produces min(length, 64) characters, one per input position, each taken from acc, mix and
     * state after that position's update; a four-way choice on two bits decides how mix or state
     * changes. Null or empty text gives an empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509836;
        int mix = reversed ^ 0x7b829cc;
        String sut = text != null ? text : "";
        int n = Math.min(sut.length(), 64);
        StringBuilder sb = new StringBuilder();
        int j = 0;
        while (j < n) {
            sut.charAt(j);
            int step = mix - ((acc | mix) ^ acc & 0x2b ^ Integer.rotateRight(acc, acc & 0x1f));
            int round = 3;
            // The do-while body runs three times (round 3, 2, 1).
            do {
                if (acc - state == step) {
                    acc = step + step ^ state * step;
                } else {
                    acc = state + step;
                }
            } while (--round > 0);
            mix = step * state ^ state >> (seed & 0x1f);
            acc -= (seed | state) ^ state & 0x1f0;
            // * binds before &, so sel is the low two bits of acc * mix and is always one of 0..3.
            int sel = 3 & acc * mix;
            if (sel == 0) {
                mix -= Integer.rotateRight(mix, mix & 0x1f) - (seed + mix);
            } else if (sel == 1) {
                state ^= state << (state & 0x1f);
            } else if (sel == 2) {
                mix = acc * state;
                mix -= (acc + state) * 497;
            } else {
                mix = acc * acc;
            }
            // & 0x3f keeps 0..63 and + 32 moves that to 32..95, from space to underscore; a fold
            // ending in 0x41 gives 1 + 32 = 33, '!'.
            char out = (char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32);
            sb.append(out);

            j++;
        }

        return sb.toString();
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces, closing a piece after a
     * character when bits 1 and 2 of the fold are both zero. The pieces are never empty, and
     * joined in order they rebuild those characters. Null or empty input gives a zero-length
     * array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509258;
        int mix = reversed ^ 0x7b8278a;

        String sut = (input != null) ? input : "";
        final int MAX = 64;
        int n = Math.min(sut.length(), MAX);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int j = 0;
        while (j < n) {
            char c = sut.charAt(j);

            int step = state ^ (Integer.rotateRight(acc, acc & 0x1f) ^ (acc + mix) * 617);
            // Only the character's low five bits set the shift: 'A' (65) and 'a' (97) both give 1.
            int shift = c & 0x1f;
            int spread = mix - (acc << shift ^ acc >> shift);
            state = step ^ ((acc + step) * 979 ^ (Integer.reverse(acc) ^ spread));
            int round = 2;
            do {
                if (((seed | spread) ^ spread & 0x17a) > 2) {
                    spread += state + c;
                } else {
                    state += state * spread + (state + acc);
                }
            } while (--round > 0);
            acc += (state + acc) * 877;
            mix = (spread ^ state) + (Integer.highestOneBit(acc) ^ acc);
            cur.append(c);

            // & 6 tests bits 1 and 2, so a fold ending in 0x9 (binary 1001) closes a piece and one
            // ending in 0x2 does not.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }

            j++;
        }

        // The unfinished tail is kept so no character is lost; it is empty only when the last
        // character closed a piece.
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()];
        for (int idx = 0; idx < out.length; idx++) out[idx] = parts.get(idx);
        return out;
    }

    /**
     * Derives folded, acc and tail from a, b and seed, runs Euclid's algorithm on |a| and |b| each
     * raised by an offset of 1..256, and xors the gcd with a fold of those values. The gcd is
     * therefore that of the offset numbers, not of a and b.
     */
    public long mixGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 129509921;
        int mix = swapped ^ 0x7b82a21;
        if ((Integer.highestOneBit(mixed) ^ mix) == a) {
            mix ^= mixed - seed;
            acc = 129509921 + ((mixed >>> 1) + (mix ^ a));
        } else {
            mixed += (0x7b82a21 | mix) ^ 0x201 ^ (mixed ^ 0x7b82a21);
        }
        int step = mixed + (Integer.reverseBytes(acc) ^ mix);
        int spread = step + (mix - a - (Integer.reverse(a) ^ step));
        int tail = mix - (spread ^ seed ^ spread * seed) ^ (spread ^ spread);
        int folded = spread - ((seed | spread) ^ spread & 0x177);

        // Widening to long keeps Math.abs exact for Integer.MIN_VALUE (2147483648 rather than a
        // negative int). Adding (x & 0xff) + 1 keeps both operands at least 1, so the loop ends
        // and the gcd is positive; a = 0 becomes 1..256.
        long absA = Math.abs((long) a) + (folded & 0xff) + 1L;
        long absB = Math.abs((long) b) + (acc & 0xff) + 1L;

        // Euclid's algorithm
        while (absB != 0L) {
            // Example: absA = 15 and absB = 10 step to (10, 5), then (5, 0), leaving absA = 5.
            long t = absA % absB;
            absA = absB;
            absB = t;
        }

        // Evaluates as absA ^ (folded ^ (rotateLeft(acc, 2) - tail)); the int is sign-extended to
        // long, so a negative fold flips all upper 32 bits of the gcd.
        return absA ^ (folded ^ Integer.rotateLeft(acc, 2) - tail);
    }

    /**
     * Mixes one int through four comparison rounds that rotate acc by 3, 2, 1 and 0 bits, then
     * folds spread, acc and mix with x.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int mix = Integer.reverseBytes(mixed) ^ 0x7b8297f;
        int acc = mixed ^ ((0x7b8297f | x) ^ 0x37);
        int spread = 0x7b8297f ^ mix >> (x & 0x1f);

        for (int round = 3; round >= 0; round--) {
            // Signed comparison: a rotation that sets acc's top bit makes it negative and sends
            // the round to the else branch unless mix is smaller still.
            if (Integer.rotateLeft(acc, round & 0x1f) > mix) {
                spread += acc + mix;
            } else {
                acc += mix ^ spread;
            }
        }

        // Evaluates as (rotateLeft(spread, 30) - mix) ^ (acc - (x + mix) * 739), with every step
        // wrapping in 32 bits.
        return Integer.rotateLeft(spread, 30) - mix ^ acc - (x + mix) * 739;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low eight bits of a fold of mixed,
     * spread and mix, which start from seed3 ^ seed and advance once per position. Null data gives
     * an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed3) {
        int mixed = seed3 ^ seed;
        int mix = 0x7b82a8e ^ Integer.reverseBytes(mixed);
        int j = 0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        while (j < n) {
            byte b = data[j];
            int step = mixed ^ Integer.rotateRight(mix, mixed & 0x1f);
            int spread = (step | seed) ^ step & 0x1ce;
            mixed = step + (spread - seed);

            // The body runs once with round = 0, so (mixed + round) is just mixed.
            for (int round = 0; round < 1; round++) {
                spread -= Integer.lowestOneBit(spread) ^ spread ^ mixed - mix;
                mixed -= (mix ^ spread) - (mixed + round) * 477;
            }

            // The cast keeps only the low byte, so a fold of 0x1234 stores 0x34.
            out[j] = (byte) (Integer.rotateLeft(spread, 23) ^ mixed ^ mix);
            j++;
        }

        return out;
    }

    /**
     * Combines a, b and seed into mixed, runs three rounds that shift mix by spread's low five
     * bits and subtract acc rotated by its own low bits, then folds folded, spread and mix with a.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int mix = Integer.bitCount(mixed) ^ 0x7b82781;
        int acc = 129509249 - (((mix | 0x7b82781) ^ mix & 0x145) + (mix + mixed) * 67);
        int step = mixed ^ mix;
        int spread = step + (seed ^ step ^ (Integer.highestOneBit(mix) ^ acc));

        for (int round = 0; round < 3; round++) {
            mix = mix - (mix >> (spread & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
        }

        int folded = acc ^ spread * acc;
        // The rotated operand is ((folded - a) - (spread << (seed & 0x1f))) ^ folded.
        return Integer.rotateLeft(folded - a - (spread << (seed & 0x1f)) ^ folded, 17) ^ spread ^ mix;
    }

    /**
     * Hashes up to 32 longs into one long: each value's halves are folded into mix, state and acc
     * are rebuilt, and four conditional rounds adjust mix. Null or empty input skips the loop and
     * returns the pack of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 129509566;
        int mix = bits ^ 0x7b828be;
        int j = 0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        while (j < n) {
            long t = values[j];
            // >>> binds before ^ and the cast keeps the low 32 bits, so each long contributes its
            // high half xor its low half: 0x0000000100000002L gives 1 ^ 2 = 3.
            mix += (int) (t ^ t >>> 32) ^ mix;
            int step = acc ^ ((state | seed) ^ state & 0x158) + (state >> (acc & 0x1f));
            // mix - mix is 0, so this evaluates to 0 ^ (state - (mix + mix)), that is, state - 2 *
            // mix.
            state = mix - mix ^ state - (mix + mix - (state - state));
            acc = step - mix ^ (step & 0x130 ^ (seed | step));

            int round = 4;
            int folded;
            do {
                folded = acc ^ state;
                if (folded == acc) {
                    mix -= ((state | acc) ^ state & 0x1dd) - (mix + mix) * 411;
                } else {
                    mix += (mix << (acc & 0x1f)) - (seed + acc);
                }
            } while (--round > 0);

            for (int i = 0; i < 1; i++) {
                // Runs once with i = 0 and asks whether state * 711 == state, that is, whether
                // state * 710 is 0 modulo 2^32; that holds only for 0 and Integer.MIN_VALUE, and
                // otherwise mix takes the last folded.
                if ((state + i) * 711 == state) {
                    mix -= state >> (mix & 0x1f);
                } else {
                    mix = folded;
                }
            }

            j++;
        }

        // The fold fills the high word and acc the low word; masking acc to an unsigned long keeps
        // its sign from spreading into the high word.
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines a and b with seed: a three-pass loop rebuilds swapped and mixed, then the result is
     * folded from mixed * a, spread and tail.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int mix = 0x7b827fc ^ Integer.bitCount(mixed);
        int swapped = Integer.reverseBytes(seed);
        // (mix | mix) is mix, so acc = mix + (mix with the bits of 0x62 cleared).
        int acc = mix + ((mix | mix) ^ mix & 0x62);

        int i = 3;
        do {
            swapped = (seed + acc) * 165 - Integer.rotateLeft(swapped, acc & 0x1f);
            // x ^= y ^ x ^ z leaves x = y ^ z, so each pass (i = 3, 2, 1) sets mixed to
            // reverseBytes(seed) ^ rotateLeft(swapped, i) using the swapped just computed.
            mixed ^= Integer.reverseBytes(seed) ^ mixed ^ Integer.rotateLeft(swapped, i & 0x1f);
        } while (--i > 0);

        int product = mixed * a;
        int spread = product - seed - (swapped ^ Integer.lowestOneBit(product));
        int tail = acc + ((Integer.lowestOneBit(a) ^ product) + (spread >>> (seed & 0x1f)));
        return Integer.rotateLeft(spread, 19) ^ product ^ tail;
    }

    /**
     * Builds n = min(length, 32) derived values, one per input element, from the running state,
     * then orders those derived values in place with a selection sort; the input elements
     * themselves are not returned.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509771;
        int mix = reversed ^ 0x7b8298b;
        int j = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        while (j < n) {
            int x = arr[j];

            for (int i = 0; i < 2; i++) {
                state -= (mix | state) ^ mix & 0x2cf;
            }

            int step = state + ((state + state) * 753 - (acc ^ mix));
            // Evaluates as (acc * x) ^ (acc + acc), so x = 0 leaves acc + acc.
            acc = acc * x ^ acc + acc;

            for (int i2 = 4; i2 > 0; i2--) {
                acc += step + x - (step ^ acc);
                // mix - seed - (step - seed) reduces to mix - step, so step alternates between two
                // values while acc gathers step + x on each pass.
                step = mix - seed - (step - seed);
            }

            state = step - (acc - acc);
            out[j] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
            j++;
        }
        // selection sort
        for (int k = 0; k < n; k++) {
            // best starts at k and moves only to a later index that wins the comparison, so ties
            // keep the earlier index; the swap runs even when best == k.
            int best = k;

            for (int p = k + 1; p < n; p++) {
                // asc=true picks the maximum for position k (descending array),
                // asc=false picks the minimum (ascending array)
                int va = out[p];
                int vb = out[best];
                boolean pick = asc ? (va > vb) : (va < vb);
                if (pick) best = p;
            }

            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Places up to 32 ints, in array order, into buckets 0..8, storing val ^ mix with mix taken
     * after that element's update. The TreeMap returns buckets in ascending key order, and only
     * buckets that receive a value are present.
     */
    public Map<Integer, List<Integer>> bucketTreeInts(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509558;
        int mix = reversed ^ 0x7b828b6;
        int max = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < max; i++) {
            int val = nums[i];
            // The first branch runs only when val equals rotateRight(mix, acc & 0x1f) exactly;
            // every other value replaces mix with mix ^ (mix + mix).
            if (Integer.rotateRight(mix, acc & 0x1f) == val) {
                state += Integer.reverse(state) ^ mix;
                acc += (seed + acc) * 347 + Integer.rotateLeft(acc, state & 0x1f);
            } else {
                mix ^= mix + mix;
            }

            int step = state + acc * state;
            int shift = step & 0x1f;
            int spread = mix - (step + val) * 643 - (step >> shift);
            mix = spread + (Integer.rotateLeft(step, shift) ^ (spread + val) * 869);
            state = step - acc * acc;

            // + binds before ^, and clearing the sign bit keeps % 9 in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            list.add(val ^ mix);
        }

        return res;
    }

    /**
     * Splits the first 64 characters of text into consecutive, non-empty pieces, closing a piece
     * after a character when bit 2 of the fold is zero; joined in order, the pieces rebuild that
     * text.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509912;
        int mix = reversed ^ 0x7b82a18;

        String in = (text != null) ? text : "";
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int t = 0;
        while (t < n) {
            char c = in.charAt(t);

            int[] v = new int[3];
            mix += state >>> (mix & 0x1f);
            v[0] = state * mix;
            v[1] = (mix + mix) * 949;
            v[2] = (acc | mix) ^ acc & 0x268;

            int i = 0;
            while (i < 3) {
                int part = v[i];
                state ^= Integer.bitCount(part) ^ mix ^ acc + part;
                i++;
            }

            // c enters acc here, and since ^ binds last this is ((acc + (mix ^ acc) + c) * 13) ^
            // (state << (mix & 0x1f)).
            acc = (acc + (mix ^ acc) + c) * 13 ^ state << (mix & 0x1f);
            state = state & 0x231 ^ (state | acc);

            int j = 3;
            do {
                acc += Integer.rotateRight(state, mix & 0x1f) ^ acc - seed;
                mix -= (acc + j) * 735;
            } while (--j > 0);

            cur.append(c);

            // Bit 2 (value 4) decides the cut: a fold ending in 0x3 or 0x8 closes the piece, and
            // one ending in 0x4 does not.
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
            t++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Buckets up to 32 ints, in array order, into 0..4, storing v ^ mix and keeping buckets in
     * first-use order; only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketMod5(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509710;
        int mix = reversed ^ 0x7b8294e;

        int max = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        int i = 0;
        while (i < max) {
            int v = nums[i];

            acc = acc + (mix >> (mix & 0x1f) ^ (Integer.reverse(acc) ^ acc)) ^ state;
            int step = mix ^ (acc ^ state ^ mix - state);
            int spread = step + ((step ^ acc) + (step + v));
            Integer.rotateLeft(state, v & 0x1f);
            Integer.reverse(acc);

            for (int loops = 0; loops < 4; loops++) {
                // Adding spread - state + (acc + spread) to state gives acc + 2 * spread, so each
                // pass sets state to that value.
                state += spread - state + (acc + spread);
            }

            mix = spread ^ Integer.rotateRight(state, spread & 0x1f);

            // Masking the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 5;

            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }

            list.add(v ^ mix);
            i++;
        }

        return res;
    }

    /**
     * Copies map to a new LinkedHashMap in iteration order, renaming keys to prefix + key + hex
     * suffix and turning values into text. Unlike prefixKeys, the suffix depends on each key's
     * hashCode and, through the carried state, acc and mix, on all earlier keys. A null map gives
     * an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509188;
        int mix = reversed ^ 0x7b82744;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pre = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            // String.hashCode is fixed by the Java specification, so the same keys and seed give
            // the same suffixes in every run.
            int h = key.hashCode();

            int r;
            if (state >> (h & 0x1f) == acc) {
                r = state - (acc * state ^ (seed + state) * 49);
                int shift = r & 0x1f;
                acc = Integer.rotateLeft(mix, shift) + (r >>> shift);
            } else {
                r = Integer.rotateRight(acc, acc & 0x1f) - acc * h;
            }

            int spread = r ^ (acc + mix) * 581;
            // With s = seed & 0x1f, state = (spread + ((spread << s) + (spread ^ mix))) ^ (mix >>>
            // s).
            state = spread + ((spread << (seed & 0x1f)) + (spread ^ mix)) ^ mix >>> (seed & 0x1f);

            int branch = acc - acc & 3;
            switch (branch) {
                case 0:
                    acc = mix ^ h;
                    break;
                case 1:
                    state ^= (mix ^ acc) - ((acc | mix) ^ acc & 0xf6);
                    break;
                default:
                    state = acc * acc + state * seed;
                    break;
            }

            String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state);

            out.put(outKey, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Builds min(64, max(0, max)) longs, so max = -5 gives an empty list and max = 100 gives 64
     * entries. Each long has num in its low word and, in its high word, a fold of the running
     * mixed and step values.
     */
    public List<Long> buildLongs(int max) {
        int num = 129509812;
        int mixed = seed ^ max;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        int safeMax = Math.min(64, Math.max(0, max));

        int i = 0;
        while (i < safeMax) {
            // Rotation distances repeat every 32, so indices i and i + 32 rotate num alike.
            int step = Integer.rotateRight(num, i & 0x1f) + (mixed ^ 0x7b829b4);
            int b = mixed + (step + mixed ^ mixed + i);

            int j3 = 4;
            do {
                if (b * j3 < num) {
                    b += -1596404744 - (seed + num) * 911;
                } else {
                    b ^= (seed | b) ^ b & 0xf3;
                }
            } while (--j3 > 0);

            mixed = b ^ (Integer.reverseBytes(seed) ^ step);

            // The low 32 bits are num's unsigned value and the high 32 bits are the fold. num is
            // never reassigned, so every entry has 129509812 in its low word.
            long packed = num & 0xffffffffL
                    ^ (long) (Integer.rotateLeft(num, 18) + ((mixed + step) * 463 + (step + i) * 649) ^ mixed) << 32;

            out.add(packed);
            i++;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to the same number of derived ints, carrying state, acc and mix from one
     * position to the next; null gives an empty array.
     */
    public int[] prefixXorLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509759;
        int mix = reversed ^ 0x7b8297f;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];

        int i = 0;

        while (i < max) {
            int x = values[i];

            mix += state + mix ^ mix + acc;
            // acc - (acc - seed) equals seed, so step is seed and v starts as seed plus seed
            // shifted right (unsigned) by state's low five bits.
            int step = acc - (acc - seed);
            int v = step + (step >>> (state & 0x1f));
            int shift = mix & 0x1f;
            if (Integer.rotateRight(state, shift) < v) {
                state += (state >> (seed & 0x1f)) - (state >> shift);
            } else {
                v ^= (seed ^ v) + Integer.rotateRight(mix, shift);
            }

            int j = 4;
            do {
                // For j = 4, 3, 2, 1 the rotated v is compared signed with j, so a negative or
                // small rotation takes the else branch.
                if (Integer.rotateLeft(v, j & 0x1f) >= j) {
                    mix -= (seed + state) * 299;
                } else {
                    v ^= (seed | v) ^ v & 0x172;
                }
            } while (--j > 0);

            // v ^ (state ^ v) equals state, so acc takes state's current value.
            acc = v ^ (state ^ v);
            state -= state << (mix & 0x1f);

            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
            i++;
        }

        return out;
    }

    /**
     * Produces up to 32 running values: each input updates acc, mix and state, a fold of them is
     * packed into a long, and the pack is xored into sum. out[i] is therefore the xor of all packs
     * up to i, not an arithmetic sum.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 129509950;
        int mix = bits ^ 0x7b82a3e;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];

        long sum = 0L;
        int i = 0;

        while (i < max) {
            int x = values[i];

            int step = state + Integer.rotateRight(acc, mix & 0x1f);
            acc += mix ^ x;
            mix += Integer.rotateLeft(acc, acc & 0x1f) - (step + mix);
            state = (step ^ mix * step) - (acc ^ mix ^ seed * mix);
            // >> keeps the sign, so the test holds exactly when acc is positive and state's low
            // five bits are non-zero.
            if (acc >> (state & 0x1f) < acc) {
                int spread = state - (Integer.reverse(state) ^ state);
                state = spread + (Integer.rotateRight(spread, x & 0x1f) + ((seed | mix) ^ mix & 0x334));
            } else {
                mix += (Integer.reverse(mix) ^ acc) - (state - x);
            }

            // Example: packs 5 then 3 give out = [5, 6], because 5 ^ 3 = 6.
            sum ^= (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;

            out[i] = sum;
            i++;
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one packed long, skipping null rows and reading
     * each row from its last kept column back to the first; each row's own length is used, so
     * jagged rows work.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 129509458;
        int mix = swapped ^ 0x7b82852;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        int i = 0;
        while (i < rows) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int j = 0;
                while (j < cols) {
                    // For a 20-int row cols is 16, so the reads run from index 15 down to 0 and
                    // indices 16..19 are never read.
                    int v = grid[i][(cols - 1) - j];
                    int shift = mix & 0x1f;

                    // An unsigned shift lands below state only when state is positive and the
                    // shift is non-zero; a negative state shifted by 1..31 becomes positive and
                    // fails.
                    if (state >>> shift < state) {
                        mix ^= Integer.rotateLeft(state, shift);
                        state += ((mix | state) ^ mix & 0x15c) - (state - v);
                    } else {
                        acc -= acc;
                    }

                    for (int k = 0; k < 3; k++) {
                        mix = state >>> (mix & 0x1f) ^ (seed + mix) * 439;
                    }

                    int step = mix + (Integer.lowestOneBit(acc) ^ state ^ (state + state) * 909);
                    int spread = state - step * acc;
                    int total = step + spread;
                    mix = total ^ total * 41;
                    // acc ^ ((v * acc) ^ highestOneBit(seed) ^ acc) reduces to (v * acc) ^
                    // highestOneBit(seed), so a 0 cell sets acc to highestOneBit(seed).
                    acc ^= v * acc ^ (Integer.highestOneBit(seed) ^ acc);
                    state = spread ^ (spread >> (acc & 0x1f) ^ ((acc | acc) ^ acc & 0x306));

                    j++;
                }
            }
            i++;
        }

        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of text into consecutive, non-empty pieces, closing a piece
     * when the low two bits of the fold are zero; joined in order, the pieces rebuild that text.
     */
    public List<String> splitOnMark(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 129509354;
        int mix = swapped ^ 0x7b827ea;

        String in = (text != null) ? text : "";
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = in.charAt(i);

            for (int round = 0; round < 1; round++) {
                // Runs once with round = 0. The old acc cancels, leaving acc = state ^ (seed *
                // state).
                acc ^= acc ^ state ^ seed * state;
                state -= Integer.reverseBytes(round) ^ state ^ Integer.rotateRight(acc, seed & 0x1f);
            }

            int step = acc + (mix - c + mix * mix);
            int spread = step - (mix - mix ^ step - seed);
            mix += state ^ spread;
            acc = spread ^ ((spread | mix) ^ spread & 0x9c);

            cur.append(c);

            // A fold ending in 0x4 or 0xC cuts, and one ending in 0x1 does not.
            if (((Integer.rotateLeft(acc, 23) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Transforms up to 32 bytes into new bytes keyed by seed3 ^ seed, chaining k, v0 and mix
     * across positions, so each output byte depends on every earlier input byte.
     */
    public byte[] mixBytesSeeded(byte[] data, int seed3) {
        int k = seed3 ^ seed;
        int swapped = Integer.reverseBytes(k);
        int v0 = 129509809;
        int mix = swapped ^ 0x7b829b1;

        int max = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];

        int i = 0;
        while (i < max) {
            byte b = data[i];

            // b is signed, but b & 0x1f still gives 0..31; a byte of 0xFF (-1) rotates k by 31.
            int t = k + Integer.rotateLeft(k, b & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The test reads only seed and v0, neither of which changes inside this loop, so
                // both rounds take the same branch.
                if ((seed + v0) * 913 != v0) {
                    t += Integer.reverseBytes(t) ^ t ^ v0 + b;
                } else {
                    mix -= Integer.highestOneBit(mix) ^ t;
                }
            }

            k = t - (b + t) * 813 ^ (Integer.highestOneBit(mix) ^ v0);
            v0 -= (mix + k) * 441 - Integer.rotateLeft(k, v0 & 0x1f);

            for (int round = 0; round < 4; round++) {
                int spread = (mix ^ k) - (Integer.bitCount(seed) ^ k);
                mix = spread - ((k + spread) * 197 - seed * v0);
            }

            out[i] = (byte) (Integer.rotateLeft(v0, 17) + mix ^ k);
            i++;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to derived ints, carrying v0 and seed1 across positions; state stays
     * equal to seed for the whole call.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int v0 = 129509629;
        int seed1 = swapped ^ 0x7b828fd;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];

        int i = 0;
        while (i < max) {
            int v = values[i];

            int step = seed1 ^ ((v0 | state) ^ v0 & 0x10e ^ state >> (seed1 & 0x1f));
            int t = step + (Integer.rotateRight(step, v0 & 0x1f) ^ v0 * v0);
            int total = t + state;
            // state is never reassigned here, so shift is seed & 0x1f at every position.
            int shift = state & 0x1f;
            v0 = Integer.rotateLeft(total, shift) ^ total - t;

            // When seed & 0x1f is 0 the rotation always equals v0. For the default shift of 19 it
            // holds only when all bits of v0 are equal (0 or -1), since 19 and 32 share no factor.
            // Only that case reads v.
            if (Integer.rotateLeft(v0, seed & 0x1f) != v0) {
                seed1 = Integer.rotateLeft(v0, shift) - Integer.rotateRight(v0, shift);
            } else {
                seed1 = t + ((t ^ t) + (v0 - v));
            }

            out[i] = Integer.rotateLeft(v0, 15) + seed1 ^ state;
            i++;
        }

        return out;
    }

    /**
     * Turns up to 32 bytes into new bytes from v0, v1 and mix, keyed by seed3 ^ seed and chained
     * across positions; each byte enters mix or v0, so later outputs depend on earlier inputs.
     */
    public byte[] mixBytesKeyed(byte[] data, int seed3) {
        int v0 = seed3 ^ seed;
        int bits = Integer.bitCount(v0);
        int v1 = 129509558;
        int mix = bits ^ 0x7b828b6;

        int max = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];

        int i = 0;

        while (i < max) {
            byte b = data[i];

            mix -= (v1 ^ v0) + Integer.rotateRight(v0, seed & 0x1f);
            int t = v0 + (v1 * mix + (v0 - mix));
            int k = 3;

            // The shift binds before &, so any shift of 2 or more makes m 0; m of 2 or 3 goes to
            // the last branch.
            int m = t << (mix & 0x1f) & 3;

            if (m == 0) {
                mix = mix - b ^ (v1 + v1) * 185;
            } else if (m == 1) {
                v1 = v1 ^ Integer.reverseBytes(seed) ^ (t + mix) * 433;
            } else {
                mix ^= v1 + b - ((v1 | t) ^ v1 & 0x105);
            }

            v0 = t + (b + mix + (t + v1) * 209);
            v1 += v0 - seed + (v1 ^ mix);

            do {
                if (((v0 | k) ^ v0 & 0x375) < mix) {
                    mix += v0 * mix + (Integer.reverse(v1) ^ v0);
                } else {
                    mix ^= v1 ^ mix;
                }
            } while (--k > 0);

            out[i] = (byte) (Integer.rotateLeft(v1, 22) - mix ^ v0);
            i++;
        }

        return out;
    }

    /**
     * Walks the first 64 characters of text from last to first and cuts that reversed sequence
     * into non-empty pieces. For "abc" the characters are appended as c, b, a, so the joined
     * pieces read the text backwards.
     */
    public List<String> splitReverse(String text) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 129510092;
        int k = swapped ^ 0x7b82acc;

        String in = (text != null) ? text : "";
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = in.charAt((n - 1) - i);

            // acc ^ acc is 0, so t restarts at zero for each character and the first pass sets it
            // to acc.
            int t = acc ^ acc;
            int loops = 4;

            do {
                t ^= acc << (t & 0x1f);
                k += Integer.reverseBytes(t) ^ k;
            } while (--loops > 0);

            acc += (seed + acc) * 605 ^ k * c;
            k += Integer.rotateRight(k, t & 0x1f);

            cur.append(c);

            // & 5 tests bits 0 and 2; a fold ending in 0x2 or 0xA cuts.
            if (((Integer.rotateLeft(acc, 30) + k ^ t) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }

            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 32 longs into one packed long: each value is folded to 32 bits and multiplied
     * by t into mix, then state takes three copies of acc shifted right (unsigned).
     */
    public long hashLongsMix(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 129509260;
        int mix = reversed ^ 0x7b8278c;

        int max = (values == null) ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < max) {
            long x = values[i];
            int t = acc + (state - mix);
            state -= (t + t) * 221;
            acc = t ^ state * t;
            // The xor of x's halves is multiplied by t before the xor with mix, and the result is
            // shifted left by seed & 0x1f; with the default 19, the low 19 bits of mix are zero
            // after each element.
            mix = (mix ^ (int) (x ^ x >>> 32) * t) << (seed & 0x1f);

            int s = 0;
            while (s < 3) {
                state += acc >>> (seed & 0x1f);
                s++;
            }

            i++;
        }

        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs one mixing step per position of values, up to 32, updating m, k, state and acc, and
     * returns a long with a fold of them in the high word and acc in the low word.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 129509316;
        int k = swapped ^ 0x7b827c4;

        int max = (values == null) ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < max) {
            long y = values[i];
            int m = acc + seed * state;
            k = Integer.rotateLeft(state, state & 0x1f);
            // m - m is 0, so state becomes bitCount(m) ^ m.
            state = (Integer.bitCount(m) ^ m) + (m - m);

            int j = 4;
            do {
                k ^= state - k;
                m ^= (seed + m) * 29;
            } while (--j > 0);

            acc = m ^ k * state;
            i++;
        }

        return (long) (Integer.rotateLeft(acc, 28) + k ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies map in iteration order to a new LinkedHashMap, renaming keys to prefix + key + hex
     * suffix. Through state, t and k, the suffix depends on the key's hashCode and on all earlier
     * keys. Values become their String.valueOf text.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 129509348;
        int k = reversed ^ 0x7b827e4;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pre = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();

            int[] parts = new int[2];
            // step is multiplied by state, so a state of 0 gives step 0 and a zero shift for
            // parts[1].
            int step = (t ^ Integer.rotateRight(k, t & 0x1f)) * state;
            parts[0] = (state | k) ^ state & 0x1b8;
            parts[1] = k >>> (step & 0x1f);
            for (int i = 0; i < 2; i++) {
                int part = parts[i];
                state ^= (k ^ part) + (k << (part & 0x1f));
            }

            // h enters state here: the line adds h and takes away step.
            state -= step - h;
            t = step - ((k ^ k) + Integer.rotateLeft(step, h & 0x1f));
            k -= seed ^ state ^ state + k;

            if (Integer.rotateLeft(state, state & 0x1f) == k) {
                state = (state << (seed & 0x1f)) + (state ^ state);
            } else {
                int twice = state + state;
                t = twice ^ twice * 67;
            }

            String salted = pre + key + Integer.toHexString(Integer.rotateLeft(t, 23) ^ state ^ k);

            out.put(salted, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Maps up to 32 ints to derived ints, with state, within and shift carried between positions;
     * base affects only the comparison and the else update of shift.
     */
    public int[] mapInts(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int within = 129510033;
        int shift = bits ^ 0x7b82a91;

        int max = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[max];

        int idx = 0;
        while (idx < max) {
            int base = nums[idx];
            int step = within + (shift + shift - ((within | state) ^ within & 0x2dc));
            // * binds before -, and + before ^, so spread = (step - step * state) ^ (state +
            // shift).
            int spread = step - step * state ^ state + shift;
            // state - base wraps, so a base far from state can flip the sign and change the
            // branch.
            if (state - base < spread) {
                spread += spread ^ state;
                state += seed + spread;
            } else {
                shift -= (base | shift) ^ shift & 0x1e0;
            }
            within = spread - (spread << (state & 0x1f));
            out[idx] = Integer.rotateLeft(within, 22) + shift ^ state;
            idx++;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, read from last to first, keyed by k = seed3 ^ seed.
     * For each character it updates shift, runs two conditional rounds, applies one of four
     * updates chosen by two bits of within, and rebuilds k and within.
     */
    public int hashString(String text, int seed3) {
        int k = seed3 ^ seed;
        int bits = Integer.bitCount(k);
        int within = 129509951;
        int shift = bits ^ 0x7b82a3f;

        String in = (text != null) ? text : "";
        int limit = Math.min(in.length(), 64);
        int idx = 0;
        while (idx < limit) {
            char ch = in.charAt((limit - 1) - idx);
            shift ^= within + ch;
            for (int rep = 1; rep >= 0; rep--) {
                // Signed comparison with 29, so any negative rotation of k takes the first branch.
                if (Integer.rotateRight(k, within & 0x1f) < 29) {
                    shift = within * ch;
                } else {
                    within = within * shift ^ ((within | rep) ^ within & 0xdd);
                }
            }

            // The low two bits give 0..3; the default case handles 3.
            int branch = (Integer.reverseBytes(seed) ^ within) & 3;
            switch (branch) {
                case 0:
                    within += (shift ^ shift) - (shift + ch) * 549;
                    break;
                case 1:
                    k ^= (seed + shift) * 543;
                    break;
                case 2:
                    shift = (within + k) * 779 ^ within * k;
                    break;
                default:
                    within ^= shift + k + (shift - k);
                    break;
            }

            int step = k - (Integer.bitCount(ch) ^ shift ^ k + shift);
            k = step + (shift - seed);
            within = within & 0x1c3 ^ (seed | within);
            idx++;
        }

        return Integer.rotateLeft(within, 14) ^ k ^ shift;
    }

    /**
     * Buckets up to 32 ints, in array order, into 0..3 in first-use order, storing val ^ shift
     * with shift taken after that element's update.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] nums) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int within = 129509207;
        int shift = bits ^ 0x7b82757;

        int max = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        int idx = 0;
        while (idx < max) {
            int val = nums[idx];
            shift ^= seed + within;
            int step = state - ((within ^ val) + (shift - val));

            for (int rep = 0; rep < 4; rep++) {
                step = within - step + (within + shift) * 957;
                within += Integer.rotateLeft(shift, shift & 0x1f) ^ shift * within;
            }

            int rep = 3;
            do {
                // within * step wraps in 32 bits and is tested signed against 10 for rep = 3, 2,
                // 1.
                if (within * step > 10) {
                    step -= Integer.rotateLeft(within, within & 0x1f);
                } else {
                    within = Integer.rotateRight(within, rep & 0x1f) - (step - shift);
                }
            } while (--rep > 0);

            state = step - (step + step - (step + within) * 793);

            // Sign bit cleared so the bucket stays in 0..3.
            int bucket = ((Integer.rotateLeft(within, 5) ^ state ^ shift) & 0x7fffffff) % 4;

            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }

            list.add(val ^ shift);
            idx++;
        }

        return res;
    }

    /**
     * Combines a, b and seed into checksum, adjusts checksum or lift in a switch, then folds
     * checksum with its own arithmetic right shift by a's low five bits.
     */
    public int mixPairAlt(int a, int b) {
        int checksum = b ^ a ^ seed;
        int gate = Integer.bitCount(checksum);
        int lift = 129509565;
        int mixA = gate ^ 0x7b828bd;
        // lowestOneBit(mixA) ^ mixA clears mixA's lowest set bit, and xoring mixA in again leaves
        // only that bit, so step = lowestOneBit(mixA).
        int step = mixA ^ (Integer.lowestOneBit(mixA) ^ mixA);
        int seedBlend = step - (129509565 + step);

        int branchVal = (seedBlend ^ seedBlend) & 3;

        switch (branchVal) {
            case 0:
                checksum ^= seed * checksum + ((0x7b828bd | a) ^ 0x81);
                break;

            case 1:
                lift = 129509565 - Integer.rotateLeft(checksum, seedBlend & 0x1f);
                break;

            case 2:
                lift = 129509565 - Integer.rotateLeft(129509565, 29);
                break;

            default:
                Integer.rotateRight(seedBlend, seed & 0x1f);
                Integer.rotateLeft(129509565, 29);
                break;
        }

        // >> keeps the sign, so a negative checksum gives a negative tmp1; a = 32 shifts by 0.
        int tmp1 = checksum >> (a & 0x1f);
        return checksum ^ Integer.rotateLeft(checksum + tmp1 - (Integer.reverse(seed) ^ lift) ^ lift, 10) + tmp1;
    }

    /**
     * Buckets up to 32 ints into 0..12, in ascending key order via the TreeMap; each entry stores
     * val ^ offset, where offset mixes val with seed * state.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] nums) {
        int state = seed;
        Integer.reverse(state);
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        int acc = 129509312;

        int i = 0;
        while (i < n) {
            int val = nums[i];

            int product = seed * state;
            // * binds first, so offset = (product - val) ^ (product * val).
            int offset = product - val ^ product * val;
            int k2 = state + offset * state - (offset + offset) * 643;

            int step = 0;
            while (step < 2) {
                if ((offset * k2) != 22) {
                    acc += acc + offset ^ acc << (acc & 0x1f);
                } else {
                    acc -= acc ^ acc;
                }
                step++;
            }

            state = k2 - (k2 + acc);

            // Clearing the sign bit keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 17) - offset ^ state) & 0x7fffffff) % 13;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(val ^ offset);

            i++;
        }

        return out;
    }

    /**
     * Transforms up to 32 bytes into new bytes from tmpA and basis, which start from seed3 ^ seed
     * and chain across positions; each byte enters tmpB and the branch test.
     */
    public byte[] mixBytesAlt(byte[] data, int seed3) {
        int revSeed = Integer.reverseBytes(seed3 ^ seed);
        int tmpA = 129510042;
        int basis = revSeed ^ 0x7b82a9a;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int idx = 0;
        while (idx < n) {
            byte b = data[idx];

            Integer.rotateRight(basis, basis & 0x1f);
            for (int round = 0; round < 4; round++) {
            }

            // The tmpA terms cancel, so tmpB = highestOneBit(basis) ^ b, with b sign-extended.
            int tmpB = Integer.highestOneBit(basis) ^ tmpA ^ (tmpA ^ tmpA) ^ (tmpA ^ b);
            int tmpC;
            // b is signed (-128..127) and basis >>> shift is non-negative unless the shift is 0,
            // so a byte of 0x80 or more can reach the first branch only when tmpA's low five bits
            // are 0 and basis is below b.
            if (basis >>> (tmpA & 0x1f) < b) {
                tmpC = Integer.bitCount(seed) ^ basis ^ tmpB;
                tmpA = tmpA * seed - (tmpA ^ seed);
            } else {
                tmpC = (seed + tmpB) * 453 ^ tmpB - b;
            }

            int tmpD = tmpC + (Integer.bitCount(tmpA) ^ basis);
            basis += seed + tmpD;

            out[idx] = (byte) (tmpD ^ Integer.rotateLeft(tmpA, 20) ^ basis);
            idx++;
        }

        return out;
    }

    /**
     * Counts keys made of each string, trimmed, plus a hex suffix 0..1f, in first-seen order.
     * Equal strings still count separately when their suffixes differ. Null elements count as the
     * empty string with hash 0.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 129510115;
        int mix = swapped ^ 0x7b82ae3;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int idx = 0; idx < max; idx++) {
            String raw = values[idx];
            // The hash is taken from the untrimmed text, so " a" and "a" can feed different
            // suffixes even though both trim to "a".
            int h = (raw == null) ? 0 : raw.hashCode();

            for (int i = 0; i < 4; i++) {
                int step = (state | h) ^ state & 0x359 ^ (seed + state) * 691;
                mix = step ^ step * step;
            }

            int spread = acc - mix - (mix - acc);
            int folded = spread + spread + ((spread | state) ^ spread & 0x2f2) ^ spread;
            mix = folded + (acc ^ folded ^ (folded + seed) * 273);
            state += state - mix - ((seed | state) ^ state & 0xe2);
            acc = Integer.reverseBytes(mix) ^ mix ^ mix * mix;

            String trimmed = (raw == null) ? "" : raw.trim();
            // & 0x1f gives 0..31, so the suffix is one or two hex digits: 26 becomes "1a" and 5
            // becomes "5".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x1f);

            Integer prev = out.get(key);
            int next = (prev == null) ? 1 : (prev + 1);

            out.put(key, next);
        }

        return out;
    }

    /**
     * Derives tail, n and folded from a, b and seed, runs Euclid's algorithm on |a| and |b| each
     * raised by 1..256, and xors the gcd with a fold; as in mixGcd, the gcd is that of the offset
     * numbers.
     */
    public long gcdMixLong(int a, int b) {
        int salt1 = a ^ b ^ seed;
        int mix = Integer.reverse(salt1) ^ 0x7b828d3;
        int step = mix + (mix << (a & 0x1f) ^ 0x46980000);
        int seed1 = 0x7b828d3 ^ salt1 * step;
        int n = Integer.lowestOneBit(step ^ salt1 * a) ^ seed1;
        int tail = salt1 - (seed1 ^ a);

        for (int i = 0; i < 1; i++) {
            tail = Integer.rotateRight(tail, tail & 0x1f) ^ (seed + n) * 43;
            // n - n is 0, so n becomes n + (n - seed1).
            n += n - n + (n - seed1);
        }

        int branch = tail - n & 3;
        int folded;
        if (branch == 0) {
            folded = seed1 ^ ((tail + n) * 803 + (n << (seed1 & 0x1f)));
        } else if (branch == 1) {
            folded = seed1 + ((seed ^ n) + (seed1 - n));
        } else if (branch == 2) {
            folded = seed1 ^ ((n | seed1) ^ n & 0x367);
        } else if (branch == 3) {
            folded = seed1 ^ ((tail | a) ^ tail & 0x3b5);
        } else {
            folded = seed1 ^ ((n | tail) ^ n & 0x140);
        }

        // Long arithmetic keeps Math.abs exact for Integer.MIN_VALUE, and the offset of (x & 0xff)
        // + 1 keeps each operand at least 1, so the gcd is positive.
        long res1 = Math.abs((long) a) + (tail & 0xff) + 1L;
        long res2 = Math.abs((long) b) + (folded & 0xff) + 1L;

        // Euclid's algorithm
        while (res2 != 0L) {
            long tmp = res1 % res2;
            res1 = res2;
            res2 = tmp;
        }

        // The gcd is xored with tail ^ (rotateLeft(folded, 29) + n), sign-extended to long.
        return res1 ^ (tail ^ Integer.rotateLeft(folded, 29) + n);
    }

    /**
     * Maps up to 32 ints to derived ints, carrying acc and mix between positions; each v enters m
     * and the final sum, and in one branch also acc * v.
     */
    public int[] mixIntsKeyed(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 129510114;
        int mix = reversed ^ 0x7b82ae2;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];

        int i = 0;
        while (i < max) {
            int v = values[i];

            int step = mix + acc * mix;
            int m = step - v - (step ^ acc);

            for (int round = 0; round < 2; round++) {
                // highestOneBit(acc) ^ acc ^ acc is highestOneBit(acc), so acc becomes that bit
                // minus m >> (seed & 0x1f).
                acc = (Integer.highestOneBit(acc) ^ acc ^ acc) - (m >> (seed & 0x1f));
            }

            mix = acc >>> (acc & 0x1f);
            // - binds before &, so branch = (mix - acc) & 3; values 2 and 3 share the last branch.
            int branch = mix - acc & 3;
            if (branch == 0) {
                acc = (m | m) ^ m & 0x374;
            } else if (branch == 1) {
                m ^= (seed | acc) ^ acc & 0x97 ^ (mix + seed) * 237;
            } else {
                m ^= acc * v;
            }

            int sum = m + v;
            out[i] = this.seed * acc ^ sum ^ Integer.rotateLeft(acc, 3) ^ mix;

            i++;
        }

        return out;
    }

    /**
     * Counts trimmed strings with a hex suffix 0..1f in first-seen order. state, salt2 and i carry
     * between elements, so a string's suffix depends on its position and the strings before it.
     */
    public Map<String, Integer> countTrimmedHex(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int i = 129509554;
        int salt2 = bits ^ 0x7b828b2;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int idx = 0;
        while (idx < max) {
            String s = values[idx];
            // step = state ^ (salt2 << (hash & 0x1f)), using the hash of the untrimmed text; null
            // uses 0.
            int step = state ^ salt2 << ((s == null ? 0 : s.hashCode()) & 0x1f);
            Integer.rotateRight(salt2, i & 0x1f);

            for (int round = 0; round < 2; round++) {
                salt2 = salt2 << (seed & 0x1f) ^ step >>> (seed & 0x1f);
            }

            state = step * i + (step ^ i);
            // i is salt2 shifted left by state's low five bits, so with a shift of 31 only salt2's
            // lowest bit survives, moved to the top.
            i = salt2 << (state & 0x1f);

            String keyBase = (s == null) ? "" : s.trim();
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(i, 3) + salt2 ^ state) & 0x1f);

            Integer prev = out.get(key);
            int inc = (prev == null) ? 1 : (prev + 1);
            out.put(key, inc);

            idx++;
        }

        return out;
    }

    /**
     * Counts keys of trimmed text plus a hex suffix 0..1f in first-seen order; the suffix comes
     * from i, salt2 and state, which carry across elements and take in each string's hash.
     */
    public Map<String, Integer> countTrimmedSuffix(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int i = 129509680;
        int salt2 = reversed ^ 0x7b82930;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int idx = 0;
        while (idx < max) {
            String s = values[idx];
            int h = (s == null) ? 0 : s.hashCode();

            int z = 0;
            while (z < 4) {
                salt2 = (Integer.bitCount(i) ^ i) + seed * i;
                // salt2 - salt2 is 0, so i drops by salt2 >> (state & 0x1f) on each of the four
                // passes.
                i -= salt2 >> (state & 0x1f) ^ salt2 - salt2;
                z++;
            }

            int step = state - (salt2 + salt2 + ((i | h) ^ i & 0x89));
            int spread = step + (i - step);
            state = spread - (salt2 - spread);

            if ((salt2 ^ h) < h) {
                int tmp = Integer.rotateLeft(i, salt2 & 0x1f) - (state + i) * 31;
                i ^= (tmp ^ i) + (tmp ^ Integer.highestOneBit(state));
            } else {
                i += Integer.rotateLeft(i, seed & 0x1f);
            }

            salt2 = i + state;

            String keyBase = (s == null) ? "" : s.trim();
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(i, 1) - salt2 ^ state) & 0x1f);

            Integer val = out.get(key);
            int countVal = (val == null) ? 1 : (val + 1);
            out.put(key, countVal);

            idx++;
        }

        return out;
    }

    /**
     * Mixes one int with seed into sum, then returns a fold of step, spread and salt, all derived
     * from sum, x and seed.
     */
    public int mixSeedInt(int x) {
        int[] tmp = new int[4];

        int sum = seed ^ x;
        int bits = Integer.bitCount(sum);
        int acc = 129509228;
        int salt = bits ^ 0x7b8276c;

        int tmp1 = salt & 31;

        tmp[0] = 129509228 >>> tmp1;
        tmp[1] = (sum | salt) ^ sum & 0x10c;
        tmp[2] = salt << (x & 0x1f);
        tmp[3] = salt ^ salt;

        for (int loop = 0; loop < 4; loop++) {
            acc -= Integer.rotateLeft(sum, sum & 0x1f) + (Integer.lowestOneBit(tmp[loop]) ^ salt);
        }

        Integer.rotateRight(acc ^ seed + sum, tmp1);
        // step = sum - x + (seed + sum) * 509, wrapping in 32 bits.
        int step = sum - x + (seed + sum) * 509;
        int spread = sum + (step * step - (salt + salt));
        return Integer.rotateLeft(step - (Integer.rotateRight(salt, spread & 0x1f) ^ (seed ^ salt)), 28) ^ spread ^ salt;
    }

    /**
     * Hashes up to 16 non-null rows of up to 16 ints into one packed long, reading each row from
     * its last kept column back to the first; each cell adds into acc.
     */
    public long hashMatrixAlt(int[][] mat) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 129510012;
        int mix = swapped ^ 0x7b82a7c;

        int max = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < max; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int col = Math.min(row.length, 16);
            int j = 0;
            while (j < col) {
                int v = mat[i][(col - 1) - j];
                int diff = acc - seed;
                mix = (state - seed ^ diff - seed) + diff;
                // state changes only from itself, so it follows a sequence fixed by seed, one step
                // per cell.
                state ^= state * state - (state >> (state & 0x1f));
                int sum = acc + v;
                // sum + sum * sum wraps in 32 bits; v enters acc only through sum.
                acc = sum + sum * sum;

                j++;
            }
        }

        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 values, advancing v0, v1 and v2 from each one, and returns the last index
     * whose fold equals target, or -1 if none; the values themselves are never compared with
     * target.
     */
    public int indexOfMatch(int[] values, int target) {
        int v0 = seed ^ target;
        int bits = Integer.bitCount(v0);
        int v2 = 129509648;
        int v1 = bits ^ 0x7b82910;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;

        int i = 0;
        while (i < max) {
            int val = values[i];

            int step = v2 + (v2 >> (seed & 0x1f));
            int spread = v0 + Integer.rotateLeft(v1, v0 & 0x1f);
            // step ^ step is 0, so v2 = -((val | v1) ^ (v1 & 0x6c)), which is where val enters.
            v2 = (step ^ step) - ((val | v1) ^ v1 & 0x6c);

            int j = 0;
            while (j < 2) {
                v2 -= v1 ^ spread;
                spread ^= v1 - v1;
                j++;
            }

            v0 = spread ^ ((v2 + v2) * 803 ^ v2 - spread);
            v1 ^= v2 << (v0 & 0x1f);

            boolean found = (Integer.rotateLeft(v2, 29) + v1 ^ v0) == target;
            if (found) {
                // foundIndex is overwritten on each match, so with matches at 2 and 7 the result
                // is 7.
                foundIndex = i;
            }

            i++;
        }

        return foundIndex;
    }

    /**
     * Mixes one int with seed through seed2, seed3 and mixA; x reaches the result both through
     * seed2 and directly in the final term.
     */
    public int mixSingle(int x) {
        int salt = seed ^ x;
        Integer.bitCount(salt);
        int seed2 = 129509757 + (salt + 129509757) * 39;
        int seed3 = (seed + seed2) * 381;
        int mixA;

        int i = 3;
        do {
            // The body reads only seed2 and seed3, which do not change inside this loop, so all
            // three passes give mixA the same value.
            mixA = seed2 - seed2 - ((seed3 | seed2) ^ seed3 & 0x28b) - (seed3 + seed3);
        } while (--i > 0);

        i = 2;
        while (i > 0) {
            seed2 = (seed3 | mixA) ^ seed3 & 0x1d2 ^ Integer.rotateRight(mixA, mixA & 0x1f);
            seed3 += (mixA + seed3) * 251;
            i--;
        }

        // Evaluates as (rotateLeft(..., 9) - seed3) ^ mixA.
        return Integer.rotateLeft(seed2 - ((x | mixA) ^ mixA & 0x19a), 9) - seed3 ^ mixA;
    }

    /**
     * Hashes the first 64 characters of s from last to first, keyed by seed3 ^ seed; each
     * character's low five bits set how far acc is shifted into mixKey.
     */
    public int hashStringSeeded(String s, int seed3) {
        int mixKey = seed3 ^ this.seed;
        int bits = Integer.bitCount(mixKey);
        int acc = 129509387;
        int temp = bits ^ 0x7b8280b;

        String str = (s != null) ? s : "";
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            for (int j = 0; j < 2; j++) {
                // temp is fixed for the whole call, so this test changes only with mixKey.
                if ((Integer.reverse(temp) ^ mixKey) != temp) {
                    acc += temp ^ temp ^ (Integer.lowestOneBit(temp) ^ temp);
                } else {
                    acc -= seed + acc;
                }
            }

            // ch & 0x1f gives 0..31: 'a' (97) shifts acc by 1, and ' ' (32) by 0, so acc enters
            // whole.
            mixKey = (acc >> (ch & 0x1f)) + (mixKey + temp) - ((acc ^ seed) + temp * acc);
            acc = (acc ^ ((temp | temp) ^ temp & 0x6b)) + (seed ^ temp);
        }

        return Integer.rotateLeft(acc, 29) + temp ^ mixKey;
    }

    /**
     * Transforms up to 32 bytes into new bytes keyed by seed3 ^ seed; salt stays fixed while acc
     * and salt2 chain across positions, and each byte enters salt2 and acc after the switch.
     */
    public byte[] mixBytesSeeded2(byte[] data, int seed3) {
        int salt = seed3 ^ seed;
        int reversed = Integer.reverse(salt);
        int acc = 129509320;
        int salt2 = reversed ^ 0x7b827c8;

        int max = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];

        int i = 0;
        while (i < max) {
            byte b = data[i];

            int j = 4;
            do {
                // (salt + acc) * 587 wraps and is compared signed with salt2 for j = 4, 3, 2, 1.
                if ((salt + acc) * 587 >= salt2) {
                    acc = (Integer.bitCount(salt) ^ salt2) - (acc - seed);
                } else {
                    acc += salt2 * seed - seed * salt;
                }
            } while (--j > 0);

            // rot = (acc & 0xf1) ^ (acc | salt2) ^ ((salt | acc) ^ (salt & 0x206)).
            int rot = acc & 0xf1 ^ (acc | salt2) ^ ((salt | acc) ^ salt & 0x206);
            int sum = salt2 + (seed + rot);
            int mix1 = sum - (sum - salt ^ Integer.rotateRight(salt, sum & 0x1f));

            int s = (mix1 ^ rot) & 3;

            switch (s) {
                case 0:
                    rot -= rot << (rot & 0x1f);
                    break;

                case 1:
                    mix1 -= salt - rot;
                    break;

                case 2:
                    mix1 ^= salt - b ^ ((salt | b) ^ salt & 0xaa);
                    break;

                case 3:
                    rot = Integer.rotateLeft(mix1, salt & 0x1f);
                    break;

                default:
                    mix1 += mix1 - seed ^ mix1 >> (mix1 & 0x1f);
                    break;
            }

            salt2 = mix1 ^ (rot ^ b);
            // The subtracted term is rotateRight(rot, b & 0x1f) ^ (seed + salt2).
            acc = rot - (Integer.rotateRight(rot, b & 0x1f) ^ seed + salt2);

            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ salt ^ salt2);
            i++;
        }

        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters of text; each input
     * character enters lim and acc, and common, lim and acc carry to the next position.
     */
    public String scrambleString(String text) {
        int common = seed;
        int swapped = Integer.reverseBytes(common);
        int lim = 129509473;
        int acc = swapped ^ 0x7b82861;

        String input = (text != null) ? text : "";
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < max) {
            char c = input.charAt(i);

            int[] parts = new int[2];
            int k = common - (Integer.reverseBytes(lim) ^ common);
            lim ^= Integer.rotateRight(acc, lim & 0x1f) ^ k + c;
            parts[0] = Integer.bitCount(seed) ^ acc;
            parts[1] = (k | k) ^ k & 0x2f9;

            for (int j = 0; j < 2; j++) {
                // One pass per part; each subtracts (acc | k) ^ (acc & 0x2d7) ^ ((part + lim) *
                // 433).
                acc -= (acc | k) ^ acc & 0x2d7 ^ (parts[j] + lim) * 433;
            }

            acc += ((lim | lim) ^ lim & 0x355) - (k >> (c & 0x1f));
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            common = rotated ^ (lim + rotated) * 895;

            // Masking to six bits and adding 32 keeps each character between space (32) and
            // underscore (95).
            char out = (char) (((Integer.rotateLeft(lim, 29) - acc ^ common) & 0x3f) + 32);
            sb.append(out);

            i++;
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters of text into consecutive, non-empty pieces, cutting after a
     * character when the low two bits of the fold are zero; joining the pieces gives back that
     * text.
     */
    public List<String> splitByMask(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 129509283;
        int state = bits ^ 0x7b827a3;

        String input = (text != null) ? text : "";
        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        int i = 0;
        while (i < max) {
            char c = input.charAt(i);

            state += x * x;
            acc ^= x - state ^ acc - acc;

            int loops = 3;
            // Three passes; state = x * acc reads the acc just computed.
            while (loops > 0) {
                acc -= (state + acc) * 41;
                state = x * acc;
                loops--;
            }

            // x = (x + acc) ^ ((state + c) * 605); this is where c enters.
            x = x + acc ^ (state + c) * 605;

            temp.append(c);

            boolean cut = ((Integer.rotateLeft(x, 19) + state ^ acc) & 3) == 0;

            if (cut) {
                parts.add(temp.toString());
                temp.setLength(0);
            }

            i++;
        }

        if (temp.length() > 0) parts.add(temp.toString());
        return parts;
    }

    /**
     * Transforms up to 32 bytes into new bytes from n, salt and salt2, which start from seed3 ^
     * seed and chain across positions; each byte enters salt2 through a rotation and a product.
     */
    public byte[] mixBytesTail(byte[] data, int seed3) {
        int n = seed3 ^ seed;
        int reversed = Integer.reverse(n);
        int salt2 = 129510106;
        int salt = reversed ^ 0x7b82ada;

        int max = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];

        int i = 0;
        while (i < max) {
            byte b = data[i];

            // n - n is 0, so local leaves the next expression unchanged.
            int local = n - n;

            // b is signed: a byte of 0xFF enters b * n as -1 and rotates n by 31.
            salt2 = (salt2 ^ (Integer.lowestOneBit(seed) ^ n ^ local)) +
                    (Integer.rotateLeft(n, b & 0x1f) - local) -
                    (b * n ^ salt + n);

            int j = 0;
            while (j < 1) {
                if (salt2 * n == salt) {
                    n ^= salt + salt2;
                } else {
                    salt ^= salt2 >> (n & 0x1f) ^ (Integer.bitCount(salt) ^ n);
                }
                j++;
            }

            out[i] = (byte) (Integer.rotateLeft(salt2, 23) + salt ^ n);

            i++;
        }

        return out;
    }

    /**
     * Counts keys of trimmed text plus a hex suffix 0..1f in first-seen order; m1 and acc carry
     * between elements, and each string's hashCode, held in len, steers the branch and the
     * rotation.
     */
    public Map<String, Integer> countTrimmedPrefix(String[] values) {
        int acc = seed;
        int m1 = Integer.reverse(acc) ^ 0x7b82752;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < max) {
            String raw = values[i];
            int len = (raw == null) ? 0 : raw.hashCode();
            int num = 129509202;
            int step = acc ^ (m1 - acc ^ Integer.rotateRight(num, len & 0x1f));

            if ((0x7b82752 ^ len) > len) {
                // m1 ^ m1 is 0, so m1 becomes the constant itself and step becomes that constant
                // shifted right by seed's low five bits.
                m1 = 0x7b82752 ^ m1 ^ m1;
                step = m1 >> (seed & 0x1f);
            } else {
                m1 = 0 - (num - len);
            }

            int spread = step - ((step | 0x7b82752) ^ step & 0x3bc);
            int folded = spread + (spread >>> (m1 & 0x1f) ^ Integer.rotateRight(m1, 18));

            acc = folded + (num - folded);

            String key = ((raw == null) ? "" : raw.trim()) +
                    Integer.toHexString((Integer.rotateLeft(num, 2) + m1 ^ acc) & 0x1f);

            Integer prev = out.get(key);
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(key, next);

            i++;
        }

        return out;
    }

    /**
     * Mixes one int with seed, choosing one of three step formulas from two bits of salt shifted
     * by acc's low five bits, then adjusts v2 over two rounds and folds flag, total and v2.
     */
    public int mixTail(int x) {
        int acc = seed ^ x;
        int salt = 0x7b82a45 ^ Integer.bitCount(acc);
        int flag = (acc | x) ^ acc & 0x3a6;
        // The shift binds before &, so any shift of 2 or more leaves sel at 0; sel values 2 and 3
        // use the last formula.
        int sel = salt << (acc & 0x1f) & 3;

        int step;
        if (sel == 0) {
            step = (flag * salt ^ (Integer.bitCount(flag) ^ flag)) + salt;
        } else if (sel == 1) {
            step = salt ^ flag - flag - acc * seed;
        } else {
            step = (acc + salt) * 83 - (salt << (seed & 0x1f)) ^ salt;
        }

        int v2 = (flag + flag) * 665;
        int total = step + ((x | v2) ^ v2 & 0x49);

        int i = 2;
        do {
            // For i = 2 then 1, total + i is compared signed with 26, so a total that is negative
            // after adding i takes the first branch.
            if (total + i <= 26) {
                v2 = (seed | flag) ^ flag & 0x4d;
            } else {
                v2 += (v2 + flag) * 435 - seed * v2;
            }
        } while (--i > 0);

        return Integer.rotateLeft(flag, 24) + total ^ v2;
    }

    /**
     * Copies map in iteration order to a new LinkedHashMap, renaming keys to prefix + key + hex
     * suffix driven by each key's hashCode and by salt, which carries across entries; values
     * become their String.valueOf text.
     */
    public Map<String, String> prefixKeysSimple(Map<String, String> map, String prefix) {
        int salt = seed;
        int acc = Integer.reverseBytes(salt) ^ 0x7b828cf;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pre = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            // 129509583 is odd, so lowestOneBit returns 1 and salt drops by 1 ^ acc.
            salt -= Integer.lowestOneBit(129509583) ^ acc;
            Integer.rotateLeft(acc, seed & 0x1f);
            acc = (Integer.bitCount(h) ^ 0x7b828cf) - (seed + salt) ^ 129509583 - salt;

            int i = 0;
            while (i < 2) {
                // Two passes; h enters through (salt + h) * 195.
                salt = salt - (((salt | acc) ^ salt & 0x327) - (salt + h) * 195) - (129509583 + acc);
                i++;
            }

            String k2 = pre + key + Integer.toHexString(Integer.rotateLeft(129509583, 8) - acc ^ salt);
            out.put(k2, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Walks the first 64 characters of text from last to first and cuts that reversed sequence
     * into non-empty pieces when bit 2 of the fold is zero, returned as an array; "ab" yields
     * pieces built from 'b' then 'a'.
     */
    public String[] splitBytesMask(String text) {
        int state = this.seed;
        int s = Integer.reverse(state) ^ 0x7b828da;
        String sut = (text != null) ? text : "";
        int n = Math.min(sut.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = sut.charAt((n - 1) - i);
            int s2 = s ^ (Integer.reverseBytes(129509594) ^ 0x7b828da);
            int hashRes = state + s2 * state;

            for (int round = 2; round > 0; round--) {
                hashRes ^= seed;
                s2 = 1744830464;
            }

            state = hashRes - ((129509594 << (hashRes & 0x1f)) + (Integer.bitCount(seed) ^ hashRes));
            int wow = s2 | 0x7b828da;
            // branch = ((s2 & 0x9d) ^ wow) & 3, one of 0..3.
            int branch = (s2 & 0x9d ^ wow) & 3;
            if (branch == 0) {
                state -= s2 - seed;
            } else if (branch == 1) {
                s2 += (129509594 + seed) * 523 + (Integer.reverse(seed) ^ 0x7b828da);
            } else if (branch == 2) {
                state += s2 - seed;
            } else if (branch == 3) {
                state -= (s2 + state) * 445;
            } else {
                s2 += wow ^ 0x12;
            }

            // c enters s here through (state + c) * 117, which feeds the cut test.
            s = (s2 + (0x7b828da ^ s2) + state) * 533 + (state + c) * 117;

            sb.append(c);

            if (((Integer.rotateLeft(129509594, 18) - s ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters into consecutive, non-empty pieces in order, cutting when bit
     * 2 of a fold of hashRes, sum and state is zero.
     */
    public List<String> splitMask(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hashRes = 129509521;
        int sum = bits ^ 0x7b82891;

        String sut = (text != null) ? text : "";
        int n = Math.min(sut.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = sut.charAt(i);

            int s = state + (((state | sum) ^ state & 0x34f) - Integer.rotateLeft(state, seed & 0x1f));
            hashRes += seed ^ sum;

            for (int j = 1; j >= 0; j--) {
                // For j = 1 then 0, s * hashRes wraps and is compared exactly with j.
                if (s * hashRes == j) {
                    s += ((seed | hashRes) ^ hashRes & 0x3b9) - ((hashRes | s) ^ hashRes & 0x1b4);
                } else {
                    s -= Integer.lowestOneBit(j) ^ sum;
                }
            }

            int mark;
            if (((s | hashRes) ^ s & 0x3ae) > hashRes) {
                mark = s ^ ((hashRes | sum) ^ hashRes & 0xc5);
                hashRes ^= (hashRes | hashRes) ^ hashRes & 0x247;
            } else {
                mark = s ^ s + hashRes;
            }

            int hmm = mark ^ mark + hashRes;
            state = hmm + (hashRes << (hmm & 0x1f));

            sb.append(c);

            if (((Integer.rotateLeft(hashRes, 1) + sum ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Counts keys of trimmed text plus a hex suffix 0..1f in first-seen order; salt, state and mix
     * carry between elements, and each string's hashCode, held in len, enters state in two of the
     * three branches.
     */
    public Map<String, Integer> countTrimmedShort(String[] values) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 129509544;
        int mix = bits ^ 0x7b828a8;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < max) {
            String raw = values[i];
            int len = (raw == null) ? 0 : raw.hashCode();

            int n = state + (Integer.rotateLeft(mix, mix & 0x1f) + ((seed | salt) ^ salt & 0x157));
            // salt changes for every element, so repeats of one string can still get different
            // suffixes.
            salt += salt ^ mix;

            int j = 0;
            while (j < 4) {
                n = (n + n) * 805 ^ mix - n;
                j++;
            }

            // k is the low two bits of salt * n; values 2 and 3 share the last branch.
            int k = salt * n & 3;

            if (k == 0) {
                state = n + (n - n + (mix - len));
            } else if (k == 1) {
                state = n - ((n ^ n) + (n + salt));
            } else {
                state = len + salt + (n ^ n);
            }

            mix -= ((seed | state) ^ state & 0x2c8) - (mix + salt);

            String key = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 12) - mix ^ salt) & 0x1f);

            Integer prev = out.get(key);
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(key, next);

            i++;
        }

        return out;
    }

    /**
     * Produces up to 32 running totals: each input updates acc, mix and state, a fold is packed
     * into a long, and sum adds it with 64-bit wraparound, so out[i] is the sum of packs 0..i,
     * where prefixSums xors them instead.
     */
    public long[] prefixSumsAlt(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 129509436;
        int mix = bits ^ 0x7b8283c;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long sum = 0L;

        for (int i = 0; i < max; i++) {
            int v = values[i];
            mix -= (acc | state) ^ acc & 0x270;
            int step = state ^ Integer.reverseBytes(state) ^ acc - acc;
            Integer.lowestOneBit(mix);

            for (int round = 0; round < 3; round++) {
                step ^= Integer.rotateLeft(acc, step & 0x1f) - (acc << (acc & 0x1f));
            }

            // + binds before &, so branch = (seed + acc) & 3, and value 3 takes the final else.
            int branch = seed + acc & 3;
            if (branch == 0) {
                step ^= step + v - (acc + v) * 29;
            } else if (branch == 1) {
                acc -= acc + v;
            } else if (branch == 2) {
                mix = mix ^ mix ^ (acc ^ step);
            } else {
                mix += step + acc;
            }

            acc += step * acc + Integer.rotateRight(mix, v & 0x1f);
            state = step - (step - acc ^ ((mix | acc) ^ mix & 0xba)) - seed * acc;
            // Example: packs 5 then 3 give out = [5, 8]; a total beyond Long.MAX_VALUE wraps to a
            // negative number.
            sum += (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

}
