/*
 * Provides a set of independent, deterministic mixing transforms over strings, bytes, ints,
 * doubles, int matrices, token arrays and string maps, each driven by the mutable seed. Every
 * method keeps its own local acc, state, mix or key values, starting from seed (and from a caller
 * key or argument where one is taken) and from fixed constants. It walks a bounded part of the
 * input: at most 64 characters, 32 array elements, 16 by 16 matrix cells, or 64 generated values.
 * Each element is pushed through wrapping 32-bit arithmetic, and the method returns per-element
 * outputs or one folded value. No method assigns seed or salt, and no working state survives
 * between calls, so the order of calls does not matter. Null inputs are treated as empty.
 */
package app.hash26;

import app.hash63.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler {

    /**
     * Public and mutable. Every method reads it when called, as a starting value or a mixing term,
     * so assigning a new value between calls changes all later outputs. No method in this class
     * assigns it.
     */
    public int seed = 391851;
    public final long salt;

    public Scrambler() {
        salt = 535433984L;
    }

    /**
     * Emits one character per input character for the first min(length, 64) characters, so null or
     * empty input gives an empty string. Each output character depends on all characters processed
     * before it, because acc, state and mix carry over between iterations.
     */
    public String digestString(String input) {
        int acc = seed;
        int state = 535434406;
        int mix = Integer.bitCount(acc) ^ 0x1fea14a6;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The index limit - 1 - i walks the bounded prefix backwards. For "abc", limit is 3
            // and the characters are read as c, b, a. For a 100-character string, only the first
            // 64 characters are read, from index 63 down to 0.
            char ch = data.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            // Compares a left rotation of acc with acc itself as signed ints. For a character
            // whose low five bits are zero, such as a space, the rotation is by 0 and equals acc,
            // so the first branch runs.
            if (Integer.rotateLeft(acc, shift) <= acc) {
                acc -= (ch + acc) * 729;
                // Java precedence applies >>> before ^, and the two mix terms cancel. Mix
                // therefore ends up as state ^ (acc >>> (seed & 0x1f)).
                mix ^= state ^ mix ^ acc >>> (seed & 0x1f);
            } else {
                Integer.rotateRight(acc, seed & 0x1f);
            }
            state = mix - seed - Integer.rotateLeft(mix, mix & 0x1f);
            acc ^= mix * acc;
            // + binds tighter than &, so sel is (acc + state) & 3, which picks one of the four
            // update cases below.
            int sel = acc + state & 3;
            switch (sel) {
                case 0:
                    state ^= state >>> (state & 0x1f);
                    break;
                case 1:
                    acc -= acc * acc - (seed + acc);
                    break;
                case 2:
                    mix = Integer.rotateLeft(acc, shift);
                    break;
                default:
                    acc -= (state ^ mix) + (state - state);
                    break;
            }
            mix -= (acc + state) * 815 + Integer.rotateLeft(state, state & 0x1f);
            // + runs before ^, and the & 0x3f keeps six bits (0..63). Adding 32 puts every emitted
            // character in 32..95, from space through underscore.
            sb.append((char) (((Integer.rotateLeft(state, 23) + mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 bytes to one output byte using running state, so out.length is
     * min(data.length, 32) and null gives an empty array. A given k, seed and input give the same
     * bytes on every call.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        // The caller key is combined with seed by XOR, so k equal to seed starts key at 0.
        int key = k ^ seed;
        int state = 535434049;
        int mix = Integer.reverse(key) ^ 0x1fea1341;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = state + key * mix;
            // & binds before ^, so this is t - ((b | t) ^ (t & 0x346)). The byte is sign-extended
            // to int first, so a negative byte sets all upper bits of b | t.
            state = t - ((b | t) ^ t & 0x346);
            for (int r = 0; r < 2; r++) {
                // The product is computed in wrapping 32-bit arithmetic before the signed
                // comparison. Each of the two rounds either reduces state or grows key, depending
                // on that comparison.
                if ((key + mix) * 249 > state) {
                    state -= mix * mix - (key >>> (mix & 0x1f));
                } else {
                    key += key - key + (state - seed);
                }
            }
            mix += seed + key - (mix + key) * 969;
            // The subtraction runs before ^, and the (byte) cast keeps only the low eight bits of
            // the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 26) - mix ^ key);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128, divided by |tweak| + 1.
     * Because both parts are positive, a value's sign is kept: zero stays zero, NaN stays NaN, and
     * an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int tweak = Integer.reverse(acc) ^ 0x1fea16c8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits. For values such as
            // 1.0, 2.0 and 0.5 those bits are all zero, so such inputs feed identical bits into
            // the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateRight(535434952, acc & 0x1f);
            int base = rotated - (535434952 + seed);
            int mixed;
            // The left side is computed with wrapping int multiplication before the comparison, so
            // overflow decides the branch as much as magnitude does.
            if ((535434952 + base) * 213 < 535434952) {
                mixed = base ^ (535434952 + tweak) * 625 - ((base | 0x1fea16c8) ^ base & 0x119);
                tweak ^= seed ^ 0x1fea16c8;
            } else {
                mixed = base ^ (Integer.rotateLeft(base, 8) ^ (Integer.lowestOneBit(bits) ^ 0x1fea16c8));
            }
            int sum = mixed + (bits + mixed);
            acc = sum - ((0x1fea16c8 | sum) ^ 0x208);
            // & 0x7f keeps seven bits, giving a multiplier from 1.0 to 128.0. Tweak is cast to
            // double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 rather than
            // staying negative, and the divisor is at least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(535434952, 24) + tweak ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another using only x and seed, with no input loop. The intermediate values
     * key, mix, base and folded feed one final XOR chain.
     */
    public int mixInt(int x) {
        int key = seed ^ x;
        int mix = Integer.reverseBytes(key) ^ 0x1fea15d7;
        int shift = key & 0x1f;
        int base = (Integer.rotateLeft(535434711, shift) ^ key + mix) + ((seed ^ key) + (key >>> shift));
        // Each pass changes key. Base is rewritten from key on every pass, and the last pass has r
        // = 0, so after the loop base equals the final key.
        for (int r = 2; r >= 0; r--) {
            key -= (key << (seed & 0x1f)) - (mix >>> (seed & 0x1f));
            base = key - r;
        }
        int folded = base - (key ^ mix ^ key >> (seed & 0x1f));
        int last = mix - (folded * x + Integer.rotateLeft(key, x & 0x1f));
        // Java evaluates the shifts, sums and rotation first, then last & 0xda, then the XOR
        // chain. Only x | last is grouped explicitly.
        return (x | last) ^ last & 0xda ^ (Integer.bitCount(key) ^ last) ^ key ^ Integer.rotateLeft(folded, 1) - last;
    }

    /**
     * Reads the first 32 numbers from last to first and sorts them into buckets keyed 0..3. Each
     * bucket holds the derived values in the order they were read. Buckets that receive nothing
     * are absent, and the LinkedHashMap lists keys in the order each bucket was first used.
     */
    public Map<Integer, List<Integer>> groupIntegers(int[] numbers) {
        int acc = seed;
        int state = 535434372;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea1484;
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int p = numbers[limit - 1 - i];
            int t = acc + (Integer.reverse(seed) ^ mix);
            // Parsed as ((t | p) ^ (t & 0x3d2)) == 28. Only that exact value selects the longer
            // formula for u; otherwise u is t shifted right, unsigned, by state's low five bits.
            int u = ((t | p) ^ t & 0x3d2) == 28
                    ? mix - (Integer.rotateLeft(mix, t & 0x1f) ^ mix - t) - (Integer.reverse(state) ^ t)
                    : t >>> (state & 0x1f);
            acc = t ^ Integer.rotateLeft(state, p & 0x1f) - (state + p) * 379;
            mix = u ^ p;
            state += Integer.rotateRight(acc, seed & 0x1f);
            // Clearing the sign bit with 0x7fffffff before % 4 keeps the key in 0..3. Without the
            // mask, a negative value would give a remainder as low as -3.
            int bucket = ((Integer.rotateLeft(state, 15) ^ acc ^ mix) & 0x7fffffff) % 4;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Mix was just set to u ^ p, so p ^ mix equals u. The stored entry is the derived u,
            // not the input number.
            bucketList.add(p ^ mix);
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. The key comes from k and seed, and
     * state and mix carry from each byte to the next, so changing one byte changes every later
     * output byte.
     */
    public byte[] encodeBytes(byte[] data, int k) {
        int key = k ^ seed;
        int state = 535434209;
        int mix = Integer.reverseBytes(key) ^ 0x1fea13e1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            if ((key ^ state) >= key) {
                Integer.rotateRight(mix, seed & 0x1f);
                Integer.lowestOneBit(seed);
            }
            // * and - bind tighter than ^, so t is ((state + key) * 815) ^ (state - b), with b
            // sign-extended.
            int t = (state + key) * 815 ^ state - b;
            int u = state + (((t | state) ^ t & 0x28e) + (t + t) * 233);
            mix = t ^ seed * u - (key + t);
            state = u ^ u + mix;
            // Two passes of mix -= key amount to subtracting 2 * key with int wraparound.
            for (int r = 0; r < 2; r++) {
                mix -= key;
            }
            // The (byte) cast keeps the low eight bits of the rotated state XORed with key and
            // mix.
            out[i] = (byte) (Integer.rotateLeft(state, 3) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Folds up to the first 16 rows, and up to the first 16 cells of each row, into one long. Null
     * rows are skipped without touching state. A null, empty or all-null matrix returns a value
     * built only from the starting acc, state and mix.
     */
    public long hashMatrix(int[][] input) {
        int acc = seed;
        int state = 535434581;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea1555;
        int h = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < h; i++) {
            int[] arr = input[i];
            if (arr == null) {
                continue;
            }
            int w = Math.min(arr.length, 16);
            for (int j = 0; j < w; j++) {
                int v = input[i][j];
                // The multiplications wrap in 32 bits, so each cell value v pushes state in a way
                // that depends on all earlier cells.
                state = (state + v) * 169 - (state + seed) * 945;
                int shift = state & 0x1f;
                int t = acc ^ ((acc + mix) * 623 ^ state >>> shift);
                int m = mix + seed * mix;
                // * binds before &, so choice is ((t + m) * 73) & 3, which selects one of four
                // ways to update state or m.
                int choice = (t + m) * 73 & 3;
                switch (choice) {
                    case 0:
                        state = (m | state) ^ m & 0x2cf;
                        break;
                    case 1:
                        state = ((t | m) ^ t & 0x390) - (Integer.reverse(state) ^ state) ^ state;
                        break;
                    case 2:
                        state += Integer.rotateRight(m, v & 0x1f) ^ state - v;
                        break;
                    default:
                        m -= m << shift;
                        break;
                }
                acc = t - state + (m ^ t);
                mix = m ^ acc + acc;
            }
        }
        // The high 32 bits hold rotateLeft(state, 7) - mix XOR acc, and the low 32 bits hold
        // state. Masking with 0xffffffffL after widening stops state's sign extension from
        // overwriting the high half.
        return (long) (Integer.rotateLeft(state, 7) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives up to 32 ints from the input and running state, then sorts those derived values, not
     * the inputs. A null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = seed;
        int state = 535434357;
        int mix = Integer.reverse(acc) ^ 0x1fea1475;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int r = 0; r < 1; r++) {
                // Parsed as (state & 0x111) ^ (seed | state).
                state = state & 0x111 ^ (seed | state);
                acc ^= (acc ^ acc) - state * mix;
            }
            mix ^= Integer.lowestOneBit(state) ^ acc ^ ((mix | v) ^ mix & 0x129);
            Integer.bitCount(mix);
            Integer.rotateRight(state, acc & 0x1f);
            for (int r = 0; r < 4; r++) {
                // State is set here from acc and mix alone, neither of which changes in the loop,
                // so its value afterwards is (acc | mix) ^ (acc & 0x294) regardless of its
                // previous value.
                state = (acc | mix) ^ acc & 0x294;
            }
            int shift = v & 0x1f;
            int t = acc - ((state ^ acc) - Integer.rotateLeft(mix, shift));
            state ^= (state + v) * 831 + (mix >>> shift);
            acc = t + t ^ mix - v;
            out[i] = Integer.rotateLeft(state, 1) ^ acc ^ mix;
        }
        // selection sort
        for (int i = 0; i < out.length - 1; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                // When desc is true, the test finds the largest remaining value, so the array ends
                // in descending order. The comparison is strict, so among equal values min stays
                // at the earliest index found.
                boolean less = desc ? out[j] > out[min] : out[j] < out[min];
                if (less) {
                    min = j;
                }
            }
            // The swap also runs when min == i, where it leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Returns min(max(w, 0), 64) longs, so zero or negative w gives an empty list and any w above
     * 64 gives 64 values. W also enters key, so it affects the values as well as the count.
     */
    public List<Long> generateLongs(int w) {
        int key = seed ^ w;
        int state = 535434949;
        int mix = Integer.reverseBytes(key) ^ 0x1fea16c5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, w));
        for (int i = 0; i < limit; i++) {
            // Mix - mix contributes nothing, so key becomes key * 2 * 997 with int wraparound.
            key = (key + key) * 997 + (mix - mix);
            mix ^= key * mix;
            int rotated = Integer.rotateLeft(state + (mix * i + ((key | mix) ^ key & 0x1b3)), seed & 0x1f);
            state = rotated ^ key << (seed & 0x1f);
            Integer.rotateRight(key, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                mix -= Integer.rotateRight(key, mix & 0x1f);
            }
            // Each long packs two ints. The high half is rotateLeft(state, 17) - mix XOR key, and
            // the low half is state, masked so its sign bit does not spread into the high half.
            out.add((long) (Integer.rotateLeft(state, 17) - mix ^ key) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces the same count of longs as generateLongs, min(max(w, 0), 64). It starts from
     * different constants and feeds a counting-down index into the mix.
     */
    public List<Long> generateLongsReversed(int w) {
        int key = seed ^ w;
        int state = 535434339;
        int mix = Integer.reverse(key) ^ 0x1fea1463;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, w));
        for (int i = 0; i < limit; i++) {
            // X runs from limit - 1 down to 0. With w = 3, it takes the values 2, 1, 0 in turn.
            int x = limit - 1 - i;
            int t = key - ((mix + mix) * 551 + (mix ^ key));
            if (mix - mix == 7) {
                key = t + (t - state);
            } else {
                key = t - (Integer.rotateLeft(mix, state & 0x1f) + (seed + state));
            }
            state = Integer.rotateLeft(state + ((seed | state) ^ state & 0x392), key & 0x1f);
            int u = mix + (key + key ^ seed + key);
            // & binds before ^, so u is reduced by (x | u) ^ (u & 0x28e), which mixes the
            // descending index into mix.
            mix = u - ((x | u) ^ u & 0x28e);
            out.add((long) (Integer.rotateLeft(state, 15) - mix ^ key) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag from running state. Values
     * are converted with String.valueOf, so null keys and values become the text "null". A null
     * input gives an empty map, and a null prefix counts as empty. Output order follows the input
     * map's iteration order, which also decides each tag.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 535434901;
        int mix = Integer.reverse(acc) ^ 0x1fea1695;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // H is the hash code of the key's string form, so a null key hashes the same as the
            // string "null".
            int h = k.hashCode();
            int t = mix - ((mix >>> (seed & 0x1f)) - (state + mix) * 123);
            int u = state + seed;
            for (int i = 0; i < 2; i++) {
                t -= acc * acc + (acc + u) * 987;
                u -= (acc + t) * 635;
            }
            state = (t ^ Integer.rotateRight(t, h & 0x1f)) + acc;
            mix = (h + acc) * 347;
            // Integer.toHexString prints the tag as unsigned, lower-case hex without leading
            // zeros, one to eight characters. If two entries build the same mapped key, the later
            // put replaces the earlier value.
            String mappedKey = p + k + Integer.toHexString(Integer.rotateLeft(state, 4) ^ acc ^ mix);
            out.put(mappedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<Long> generateLongsAlt(int w) {
        int key = seed ^ w;
        int state = 535434304;
        int mix = Integer.bitCount(key) ^ 0x1fea1440;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, w));
        for (int i = 0; i < limit; i++) {
            mix += state * i + (mix - state);
            for (int r = 2; r > 0; r--) {
                int t = state + mix;
                if (t * 795 <= r) {
                    key = (Integer.reverse(state) ^ state) - (mix - seed);
                } else {
                    state += t * 115 + key * key;
                }
            }
            for (int r = 0; r < 4; r++) {
                state = ((mix | key) ^ mix & 0x1bc) - (state & 0x23b ^ (state | key));
            }
            key = key + (state - seed - (mix + i)) - (state << (state & 0x1f)) - state;
            out.add((long) (Integer.rotateLeft(state, 1) + mix ^ key) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives two positive longs from x, y and seed, finds their greatest common divisor with the
     * loop below, and XORs it with a mixed int.
     */
    public long combineModulo(int x, int y) {
        int key = x ^ y ^ seed;
        // The same constant appears twice and cancels under XOR, leaving bitCount(key) ^ key.
        int mix = Integer.bitCount(key) ^ 0x1fea13de ^ (0x1fea13de ^ key);
        // Subtraction binds before ^. Both mix - mix and key ^ key are 0, so t equals seed ^ key,
        // which is x ^ y.
        int t = mix - mix ^ (seed ^ key) - (key ^ key);
        Integer.rotateRight(mix, t & 0x1f);
        int h = Integer.highestOneBit(x) ^ key ^ t + x;
        int u = key - ((seed | h) ^ h & 0x1de);
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| representable. Adding (u &
        // 0xff) + 1 keeps first at least 1, and second likewise, so the loop never divides by
        // zero. Example: with x = 12, y = 18 and low bytes 3 and 5, first = 16 and second = 24,
        // and the loop ends with 8.
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        int result = u ^ Integer.rotateLeft(t, 28) + h;
        // Result is sign-extended to long before the XOR, so a negative result flips all of the
        // upper 32 bits of the divisor.
        return first ^ result;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes. Key and mix evolve with each
     * byte, so each output depends on every earlier byte.
     */
    public byte[] scrambleBytesAlt(byte[] data, int k) {
        int key = k ^ seed;
        int mix = Integer.bitCount(key) ^ 0x1fea1424;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // - binds before ^, so the term is (key - b) ^ (lowestOneBit(key) ^ constant), added
            // to key.
            int t = key + (key - b ^ (Integer.lowestOneBit(key) ^ 0x1fea1424));
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds either doubles t and subtracts mix, or reflects mix
                // against a fixed constant. The choice is a signed comparison of reversed mix XOR
                // t with t.
                if ((Integer.reverse(mix) ^ t) < t) {
                    t += t - mix;
                } else {
                    mix = 535434276 - mix;
                }
            }
            int u = mix ^ (b + t) * 763;
            // Because t | t is t, the inner part is t ^ (t & 0x271), which is t with those bits
            // cleared. The fixed offset is then subtracted.
            key = t + (((t | t) ^ t & 0x271) - 1070868552);
            mix = u - (Integer.reverseBytes(u) ^ u);
            out[i] = (byte) (Integer.rotateLeft(535434276, 19) - mix ^ key);
        }
        return out;
    }

    /**
     * Combines x and y through one key, so swapping x and y gives the same key and the same
     * result.
     */
    public int mixPair(int x, int y) {
        int key = x ^ y ^ seed;
        int state = 535434403;
        int mix = Integer.reverseBytes(key) ^ 0x1fea14a3;
        Integer.rotateRight(key, seed & 0x1f);
        int shift = mix & 0x1f;
        for (int r = 0; r < 3; r++) {
            // Key and mix do not change in this loop, so state grows by three times ((key | mix) ^
            // (key & 0x13d)).
            state += (key | mix) ^ key & 0x13d;
        }
        int t = key - (Integer.bitCount(key) ^ key);
        if ((t ^ t) != 29) {
            mix -= Integer.rotateRight(mix, shift);
        } else {
            Integer.rotateLeft(t, t & 0x1f);
        }
        // Evaluated as (state * mix) ^ (state ^ state) ^ (rotateLeft(state, 6) + mix). The middle
        // term is 0.
        return state * mix ^ (state ^ state) ^ Integer.rotateLeft(state, 6) + mix;
    }

    /**
     * Rebuilds the map as prefix + key + hex tag, with the same null handling as prefixKeys. Its
     * state starts from a constant combined with seed's bit count.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 0x1fea1421 ^ Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state - state;
            state += t * t;
            // Compares highestOneBit(state) ^ acc with the key's hash as signed ints. The first
            // branch also rescales acc by 657.
            if ((Integer.highestOneBit(state) ^ acc) <= h) {
                acc = (acc + state) * 657;
                state -= (t >> (acc & 0x1f)) - (state - seed);
            } else {
                t -= state << (acc & 0x1f) ^ (t ^ h);
            }
            // Acc -= acc - r sets acc to r, so after the final pass (r = 0) acc is 0 and state is
            // t + h.
            for (int r = 1; r >= 0; r--) {
                state = t + h;
                acc -= acc - r;
            }
            int u = acc ^ (state + t) * 773;
            acc = u + (u * t + (u - u));
            // The tag uses t, the final acc and state. toHexString prints it unsigned, without
            // leading zeros.
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(t, 4) ^ acc ^ state);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like hashMatrix, this walks up to 16 rows and 16 cells per row and skips null rows. It reads
     * each row's bounded cells from right to left.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1fea1394;
        int h = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < h; i++) {
            int[] arr = matrix[i];
            if (arr == null) {
                continue;
            }
            int w = Math.min(arr.length, 16);
            for (int j = 0; j < w; j++) {
                // W - 1 - j reverses the bounded part of the row. For a row of 20 cells, w is 16
                // and cells 15 down to 0 are read.
                int v = matrix[i][w - 1 - j];
                int t = seed + 535434132;
                acc = t ^ (state + t) * 229;
                for (int r = 3; r >= 0; r--) {
                    // The product wraps in 32 bits. Across the four rounds, each either folds v
                    // into state or toggles acc with the constant.
                    if (535434132 * acc < r) {
                        state ^= state >>> (acc & 0x1f) ^ ((state | v) ^ state & 0x3ad);
                    } else {
                        acc ^= 0x1fea1394;
                    }
                }
                state ^= (state + state) * 113 ^ (Integer.reverse(acc) ^ state);
            }
        }
        return (long) (Integer.rotateLeft(535434132, 11) ^ acc ^ state) << 32 ^ 535434132 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. After each character, a piece closes
     * when the low bit of a mixed value is 0. Joining the pieces gives back that prefix, and empty
     * or null input gives an empty list.
     */
    public List<String> splitString(String input) {
        int acc = seed;
        int state = 535434587;
        int mix = Integer.reverse(acc) ^ 0x1fea155b;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            for (int r = 0; r < 2; r++) {
                acc ^= (mix + state) * 135 - state * state;
                state = (mix | acc) ^ mix & 0x256;
            }
            int t = state ^ (state >>> (seed & 0x1f) ^ state >> (mix & 0x1f));
            int u = mix ^ Integer.reverse(ch) ^ (acc + t) * 353;
            // The char is widened to int before reverseBytes, so its low byte moves to the top
            // byte of the word.
            acc ^= Integer.reverseBytes(ch) ^ u ^ ((t | t) ^ t & 0x203);
            mix = u + (t + u);
            // & binds first, so this compares (acc | mix) ^ (acc & 0x383) with the character's
            // code. A match takes a different state update.
            if (((acc | mix) ^ acc & 0x383) == ch) {
                state = t ^ Integer.reverse(ch);
                acc -= acc * acc;
            } else {
                state = t + (mix >> (seed & 0x1f));
            }
            sb.append(ch);
            if (((Integer.rotateLeft(state, 27) ^ acc ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing characters after the last cut. No empty piece is ever added, because
        // each piece holds at least the character that closed it.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Maps one int using seed and x only. Three rounds either rebuild mix or fold a masked term
     * into result.
     */
    public int mixSeed(int x) {
        int key = seed ^ x;
        int mix = 0x1fea1346 ^ Integer.bitCount(key);
        int t = mix - seed + (key << (key & 0x1f));
        int base = t - (Integer.bitCount(t) ^ mix);
        int prod = base * seed;
        int result = (seed + prod) * 689 ^ prod >>> (prod & 0x1f);
        for (int i = 0; i < 3; i++) {
            // True when base's low five bits are zero (shift by 0), or when mix is 0 or -1,
            // because an arithmetic shift leaves those values unchanged.
            if (mix >> (base & 0x1f) == mix) {
                mix = seed * base + (mix + x) * 559;
            } else {
                result ^= (base | result) ^ base & 0x306;
            }
        }
        return Integer.rotateLeft(result, 15) - mix ^ base;
    }

    /**
     * Places derived values for the first 32 numbers into buckets keyed 0..12. The TreeMap returns
     * keys in ascending order, not in order of first use.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] nums) {
        int acc = seed;
        int state = 535434166;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea13b6;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int p = nums[i];
            int t = (mix ^ Integer.reverseBytes(mix)) + (acc >> (seed & 0x1f));
            for (int r = 0; r < 3; r++) {
                int u = state ^ ((seed | state) ^ state & 0x2b0);
                state = u ^ ((acc + u) * 223 ^ u >>> (u & 0x1f));
            }
            mix = t ^ state;
            int diff = acc - state;
            acc = diff ^ Integer.rotateRight(state, diff & 0x1f) - (mix + mix) * 787;
            state ^= acc - p + ((state | acc) ^ state & 0x94);
            // Parsed as ((state | p) ^ (state & 0x3b0)) < 12, a signed test. Negative values take
            // the first branch as well.
            if (((state | p) ^ state & 0x3b0) < 12) {
                int shift = state & 0x1f;
                int rotated = Integer.rotateLeft(acc, shift);
                int m = mix + (Integer.rotateLeft(mix, shift) ^ rotated);
                mix = m ^ (seed ^ m ^ m + m);
            } else {
                acc -= acc * p;
            }
            // Masking off the sign bit before % 13 keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(state, 18) - mix ^ acc) & 0x7fffffff) % 13;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(p ^ mix);
        }
        return buckets;
    }

    /**
     * Derives up to 32 ints from the input, as sortInts does, then orders the derived values by
     * insertion sort.
     */
    public int[] sortIntsOrder(int[] values, boolean desc) {
        int acc = seed;
        int state = 535434428;
        int mix = Integer.reverse(acc) ^ 0x1fea14bc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int p = values[i];
            int shift = acc & 0x1f;
            Integer.rotateLeft(mix, shift);
            Integer.rotateRight(state, shift);
            for (int r = 0; r < 4; r++) {
                mix -= state - seed ^ (state ^ seed);
            }
            int t = mix + ((state + mix) * 439 ^ ((seed | mix) ^ mix & 0x2b6));
            state = Integer.rotateRight(t, shift);
            mix = t - (seed + acc) * 677;
            acc -= mix - p - (p + acc);
            for (int r = 0; r < 1; r++) {
                // The loop runs once. The ternary picks the first form unless mix ^ state equals
                // state, which happens only when mix is 0.
                mix += (mix ^ state) != state ? acc - mix + ((state | acc) ^ state & 0x2c0) : Integer.reverseBytes(acc) ^ state;
            }
            out[i] = Integer.rotateLeft(state, 2) - mix ^ acc;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Elements shift right only while strictly out of order, so the scan stops at an
                // equal value. Example: {3, 1, 2} ascending becomes {1, 3, 2} after i = 1 and {1,
                // 2, 3} after i = 2.
                boolean more = desc ? out[j] < key : out[j] > key;
                if (!more) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps one int using seed and x. A branch, then a four-way switch on rotated mix, decide how
     * diff and mix feed the final fold.
     */
    public int mixIntAlt(int x) {
        int key = seed ^ x;
        int state = 535434056;
        int mix = Integer.reverse(key) ^ 0x1fea1348;
        int base = key - ((Integer.lowestOneBit(mix) ^ mix) - (seed + key) * 733);
        int other;
        // Base - base is 0, so the first branch runs for any nonzero x and the second only for x
        // == 0.
        if (base - base != x) {
            base += (535434056 >> (x & 0x1f)) - ((0x1fea1348 | base) ^ 0x308);
            other = base ^ x;
        } else {
            other = mix + x ^ Integer.rotateLeft(mix, base & 0x1f);
        }
        int diff = base - other;
        // Rotating mix right by x's low five bits and keeping two bits picks the case, so x shapes
        // the path as well as the values.
        int sel = Integer.rotateRight(mix, x & 0x1f) & 3;
        switch (sel) {
            case 0:
                mix = Integer.rotateLeft(diff, seed & 0x1f) ^ 535434056 * x;
                break;
            case 1:
                diff -= mix - mix;
                break;
            case 2:
                // Subtracting a negative constant adds its magnitude, with int wraparound.
                mix -= -367835136;
                break;
            default:
                diff = diff ^ 0x1fea1348 ^ mix << 8;
                break;
        }
        int step = diff - ((state | seed) ^ state & 0xf4);
        int folded = step - ((mix ^ seed) + (mix << (step & 0x1f)));
        int last = folded + (folded - x - (mix - seed));
        return Integer.rotateLeft(state - (((last | state) ^ last & 0x33a) + (last + mix) * 623), 14) - mix ^ last;
    }

    /**
     * Maps up to 32 bytes one to one. Only seed and the running state drive the mix here, because
     * k does not enter any retained value.
     */
    public byte[] scrambleBytesThird(byte[] data, int k) {
        Integer.bitCount(k ^ seed);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        int state = 535434957;
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int prod = state * b;
            int sum = prod + b;
            int base;
            // Sum - b == sum holds only when b is 0, since b is limited to -128..127. Zero bytes
            // take the first branch.
            if (sum - b == sum) {
                base = prod & 0x219 ^ (prod | prod);
                sum += base;
            } else {
                base = (prod + prod) * 923;
            }
            int shift = sum & 0x1f;
            // Base - base is 0, so rotated is rotateLeft(sum, sum & 0x1f).
            int rotated = base - base ^ Integer.rotateLeft(sum, shift);
            state = sum ^ (seed + rotated) * 603 + (base >>> shift);
            for (int t = 0; t < 1; t++) {
                // The left side is 0, so the first branch runs when base <= 0. Otherwise, with t =
                // 0, state is doubled.
                if (state - state >= base) {
                    base += (seed + rotated) * 953;
                } else {
                    state = state + state - state * t;
                }
            }
            out[i] = (byte) (base ^ Integer.rotateLeft(state, 15) + rotated);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |state| + 1. Like
     * scaleDoubles, it uses only the low 32 bits of each value's bit pattern, and it keeps each
     * value's sign.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int state = 0x1fea1648 ^ Integer.reverseBytes(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ (Integer.reverseBytes(state) ^ acc);
            int u = t ^ state;
            // Two bits of state ^ bits choose how u or state is adjusted, so the input's bits
            // steer the path as well as the values.
            int sel = (state ^ bits) & 3;
            switch (sel) {
                case 0:
                    u = state >> (t & 0x1f);
                    break;
                case 1:
                    state ^= Integer.highestOneBit(u) ^ u;
                    break;
                case 2:
                    int sum = t + u;
                    u -= sum * 439 ^ sum * 475;
                    break;
                default:
                    u += t - t;
                    break;
            }
            int rotated = Integer.rotateLeft(u, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                // The addition wraps, so the comparison can fail when state + rotated overflows.
                // Three rounds fold bits into state or rework u.
                if (state + rotated > rotated) {
                    state += rotated * bits;
                } else {
                    u ^= (u ^ rotated) + (rotated - seed);
                }
            }
            acc = (state >> (state & 0x1f)) + (state - bits);
            out[i] = values[i] * (((Integer.rotateLeft(u, 6) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the total after the first i + 1 elements. Each element's
     * packed long is subtracted with 64-bit wraparound.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int state = 535434581;
        int mix = Integer.reverse(acc) ^ 0x1fea1555;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            mix ^= Integer.rotateRight(state, state & 0x1f);
            int sel = Integer.rotateLeft(state, mix & 0x1f) & 3;
            switch (sel) {
                case 0:
                    state -= (acc ^ mix) + (state - state);
                    break;
                case 1:
                    acc += (mix + acc) * 771 - ((mix | state) ^ mix & 0x22d);
                    break;
                case 2:
                    mix ^= state - mix;
                    break;
                default:
                    state += acc + acc - (Integer.reverseBytes(mix) ^ acc);
                    break;
            }
            int t = state ^ (acc - acc ^ state * mix);
            for (int r = 0; r < 2; r++) {
                mix ^= (acc | acc) ^ acc & 0x10a;
            }
            state = t - (acc - seed + (t - mix));
            // The subtraction makes the totals negated sums. For example, packed words 5 and 7
            // give out = {-5, -12}.
            total -= (long) (Integer.rotateLeft(state, 26) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 cells per row, right to left within each row, skipping null rows,
     * and folds them into one long.
     */
    public long hashMatrixThird(int[][] input) {
        int acc = seed;
        int state = 535434459;
        int mix = Integer.bitCount(acc) ^ 0x1fea14db;
        int h = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < h; i++) {
            int[] arr = input[i];
            if (arr == null) {
                continue;
            }
            int w = Math.min(arr.length, 16);
            for (int j = 0; j < w; j++) {
                int v = input[i][w - 1 - j];
                int t = acc + (((state | state) ^ state & 0x2a6) - (state - mix));
                int u = (mix << (seed & 0x1f)) + (state & 0x154 ^ (seed | state));
                for (int r = 3; r >= 0; r--) {
                    // Four rounds each either lower t by a rotation of mix or raise u by t - r,
                    // depending on a signed comparison.
                    if (Integer.rotateRight(u, u & 0x1f) < t) {
                        t -= Integer.rotateRight(mix, t & 0x1f);
                    } else {
                        u += t - r;
                    }
                }
                acc = t ^ mix * mix;
                int shifted = u >> (mix & 0x1f) ^ u;
                state = shifted ^ shifted + shifted;
            }
        }
        return (long) (Integer.rotateLeft(state, 2) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints one to one. Every output depends on the earlier inputs through acc, state
     * and mix.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int state = 535434657;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea15a1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Two bits of mix, rotated by the value's low five bits, choose the update. Cases 2
            // and 3 share the default branch.
            int sel = Integer.rotateRight(mix, v & 0x1f) & 3;
            switch (sel) {
                case 0:
                    mix = mix * seed - (state - acc);
                    break;
                case 1:
                    acc -= Integer.rotateRight(state, seed & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    mix += (state >> (seed & 0x1f)) - (seed ^ acc);
                    break;
            }
            Integer.rotateLeft(mix, seed & 0x1f);
            int high = Integer.highestOneBit(v) ^ state;
            int t = acc + (v * acc ^ state >> (seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                state = (state ^ Integer.bitCount(high)) + t * t;
            }
            int sum = state + high;
            acc = t - sum;
            // Shift binds after +/-, so this is high ^ ((acc << (acc & 0x1f)) - sum * 89).
            mix = high ^ (acc << (acc & 0x1f)) - sum * 89;
            out[i] = Integer.rotateLeft(state, 9) + mix ^ acc;
        }
        return out;
    }

    /**
     * Rebuilds the map as prefix + key + hex tag, with the same null handling as prefixKeys, using
     * a four-round mix update per entry.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 535434923;
        int mix = Integer.bitCount(acc) ^ 0x1fea16ab;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.lowestOneBit(state);
            for (int r = 0; r < 4; r++) {
                mix -= Integer.rotateLeft(acc, state & 0x1f) - (state ^ acc);
            }
            mix = mix + mix + (Integer.reverse(acc) ^ acc);
            // & binds before ^, so state loses (h | state) ^ (state & 0x238) and gains
            // bitCount(mix) ^ acc.
            state = state - ((h | state) ^ state & 0x238) + (Integer.bitCount(mix) ^ acc);
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(state, 14) - mix ^ acc);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like the other key methods, this places the prefix before the original key and the hex tag
     * after it. It differs in its four-way state update.
     */
    public Map<String, String> suffixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 535434359;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea1477;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix -= state ^ h ^ acc + h;
            // + binds before &, so sel is (mix + seed) & 3.
            int sel = mix + seed & 3;
            switch (sel) {
                case 0:
                    acc += state * mix;
                    break;
                case 1:
                    acc ^= seed;
                    break;
                case 2:
                    mix -= (state >> (state & 0x1f)) - (state + state) * 393;
                    break;
                default:
                    mix -= Integer.lowestOneBit(h) ^ acc;
                    break;
            }
            int t = state - ((Integer.highestOneBit(h) ^ state) + Integer.rotateLeft(mix, seed & 0x1f));
            state = t - (seed ^ t);
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(state, 14) ^ acc ^ mix);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag from running
     * state. A null token becomes "" plus a tag. Counts start at 1 on first sight and go up by 1
     * on each repeat of the same key.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        Integer.bitCount(acc);
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int state = 535434104;
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int t = state + h;
            int u = t + (Integer.bitCount(h) ^ acc ^ (t ^ acc));
            int d = state - ((u >> (state & 0x1f)) + (Integer.lowestOneBit(h) ^ acc));
            int e;
            if (Integer.rotateRight(acc, acc & 0x1f) > h) {
                u ^= d * acc;
                e = h * acc;
            } else {
                e = u ^ d ^ acc + d;
            }
            state = d ^ e;
            Integer.rotateRight(u, u & 0x1f);
            for (int r = 0; r < 3; r++) {
                acc += u + acc + (u - state);
            }
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 30) - u ^ acc) & 0x1f);
            // The map is read, then written back with the incremented count. LinkedHashMap keeps
            // each key at the place of its first insertion.
            Integer count = counts.get(key);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            counts.put(key, n);
        }
        return counts;
    }

    /**
     * Walks up to 16 rows and 16 cells per row, left to right, skipping null rows, and packs
     * state, mix and acc into one long.
     */
    public long hashMatrixFourth(int[][] input) {
        int acc = seed;
        int state = 535434566;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea1546;
        int h = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < h; i++) {
            int[] arr = input[i];
            if (arr == null) {
                continue;
            }
            int w = Math.min(arr.length, 16);
            for (int j = 0; j < w; j++) {
                int v = input[i][j];
                int t = acc + (Integer.highestOneBit(v) ^ acc ^ ((mix | acc) ^ mix & 0x2e1));
                if (state * mix > t) {
                    Integer.rotateRight(mix, state & 0x1f);
                }
                // State is rebuilt from t alone, so state from earlier cells reaches later cells
                // only through acc and mix.
                state = (t + t) * 27;
                int u = mix ^ (Integer.reverseBytes(state) ^ mix);
                if ((state ^ state) <= 4) {
                    u ^= (t + state) * 645;
                    acc = (Integer.highestOneBit(v) ^ state) - (Integer.reverse(v) ^ state);
                } else {
                    acc = u - v - (t + state) * 829;
                }
                mix = u ^ ((state | state) ^ state & 0x1e0);
            }
        }
        return (long) (Integer.rotateLeft(state, 23) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32. Each byte passes through four candidate terms
     * built from key, mix, t and the byte.
     */
    public byte[] encodeBytesAlt(byte[] data, int k) {
        int key = k ^ seed;
        int state = 535434892;
        int mix = Integer.bitCount(key) ^ 0x1fea168c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = state + (Integer.lowestOneBit(key) ^ key) - (key ^ b) - (mix >> (b & 0x1f));
            int shift = key & 0x1f;
            // The candidates are folded into t in index order, so reordering them changes the
            // output.
            final int[] cand = {key << shift, mix * t, Integer.highestOneBit(b) ^ mix, t >> shift};
            for (int r = 0; r < 4; r++) {
                int c = cand[r];
                t += (key ^ c) - (Integer.lowestOneBit(c) ^ t);
            }
            state = t ^ (Integer.lowestOneBit(b) ^ mix) + (t + t) * 205;
            out[i] = (byte) (Integer.rotateLeft(state, 17) - mix ^ key);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. Key is rewritten on each byte, so later bytes
     * depend on all earlier ones.
     */
    public byte[] scrambleBytesFourth(byte[] data, int k) {
        int key = k ^ seed;
        int state = 535434101;
        int mix = Integer.bitCount(key) ^ 0x1fea1375;
        int h = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[h];
        for (int i = 0; i < h; i++) {
            byte b = data[i];
            // The product wraps in 32 bits. Usually the first branch updates both key and state.
            if ((mix + mix) * 753 != state) {
                key -= key * key ^ state + state;
                state ^= mix - b - (mix + key);
            } else {
                mix ^= key + state;
            }
            int t = mix - (state * key + (key - b));
            int u = t - key + Integer.rotateLeft(t, key & 0x1f);
            mix = u + state - (state + state) * 29 ^ u;
            out[i] = (byte) (Integer.rotateLeft(state, 16) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Returns running XOR totals. Out[i] is the XOR of the packed words of the first i + 1
     * elements, so packed words 5 and 3 give {5, 6}.
     */
    public long[] accumulateLongsXor(int[] values) {
        int acc = seed;
        int state = 535434959;
        int mix = Integer.bitCount(acc) ^ 0x1fea16cf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = state - (Integer.rotateLeft(mix, state & 0x1f) - mix * mix);
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds rebuilds t from acc and a rotation of mix, so only the
                // last round's t is used afterwards.
                t = ((acc | acc) ^ acc & 0x13) + Integer.rotateRight(mix, v & 0x1f);
                mix -= Integer.bitCount(mix) ^ mix;
            }
            mix ^= Integer.lowestOneBit(v) ^ acc;
            int sel = 3 & Integer.rotateRight(mix, mix & 0x1f);
            switch (sel) {
                case 0:
                    acc -= (t | v) ^ t & 0xe8;
                    break;
                case 1:
                    t ^= t - t;
                    break;
                default:
                    mix ^= acc - t + (acc ^ acc);
                    break;
            }
            state = t + (Integer.rotateRight(t, seed & 0x1f) - ((v | t) ^ t & 0x228));
            total ^= (long) (Integer.rotateLeft(state, 10) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row right to left and skipping null rows, into one
     * long.
     */
    public long hashMatrixFifth(int[][] input) {
        int acc = seed;
        int state = 535434957;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea16cd;
        int h = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < h; i++) {
            int[] arr = input[i];
            if (arr == null) {
                continue;
            }
            int w = Math.min(arr.length, 16);
            for (int j = 0; j < w; j++) {
                int v = input[i][w - 1 - j];
                for (int r = 0; r < 2; r++) {
                    acc ^= mix - mix - (state >>> (acc & 0x1f));
                    mix -= state >>> (mix & 0x1f);
                }
                int t = acc ^ acc - state;
                acc = t - (t ^ t);
                int u = state ^ Integer.rotateRight(mix, mix & 0x1f);
                state = u ^ (Integer.lowestOneBit(mix) ^ acc) + (Integer.highestOneBit(v) ^ u);
                for (int r = 0; r < 3; r++) {
                    // Three rounds of acc += acc * acc, with int wraparound.
                    acc += acc * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 23) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in order with a key from k and seed, and returns one int.
     * Null input counts as empty.
     */
    public int hashString(String input, int k) {
        int key = k ^ seed;
        int state = 535434511;
        int mix = Integer.reverseBytes(key) ^ 0x1fea150f;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            key ^= key - state;
            int t = state * seed ^ (state ^ key);
            for (int r = 3; r >= 0; r--) {
                // Compares mix shifted left by r (3 down to 0) with key. On a mismatch, t gains
                // (mix + ch) * 363.
                if (mix << (r & 0x1f) != key) {
                    t += (mix + ch) * 363;
                } else {
                    mix += key - r ^ t - seed;
                }
            }
            // + binds before >>, so the sum t + (key - seed) is shifted right arithmetically by
            // the character's low five bits.
            state = t + (key - seed) >> (ch & 0x1f);
            mix += seed;
        }
        return Integer.rotateLeft(state, 17) - mix ^ key;
    }

    /**
     * Returns min(max(w, 0), 64) longs built from key, mix and state. Key is reset by the switch
     * and by the loop below.
     */
    public List<Long> generateLongsFourth(int w) {
        int key = seed ^ w;
        int state = 535434901;
        int mix = Integer.bitCount(key) ^ 0x1fea1695;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, w));
        for (int i = 0; i < limit; i++) {
            mix = (mix ^ state - state - (state + key) * 541) + ((seed | state) ^ state & 0x2ea);
            int t = state + (((key | state) ^ key & 0x279) + (Integer.lowestOneBit(key) ^ state));
            int sel = Integer.rotateRight(t, mix & 0x1f) & 3;
            switch (sel) {
                case 0:
                    mix -= t + key + (t ^ key);
                    break;
                case 1:
                    key = t - seed;
                    break;
                default:
                    // Shifts key left by its own low five bits. A key whose low five bits are zero
                    // is unchanged.
                    key <<= key & 0x1f;
                    break;
            }
            for (int r = 0; r < 3; r++) {
                mix -= (mix | key) ^ mix & 0x46;
                // Key ^ t ^ key is t, so each pass sets key to t.
                key ^= t ^ key;
            }
            state = t ^ key + key;
            out.add((long) (Integer.rotateLeft(state, 7) + mix ^ key) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Sorts derived values for the first 32 numbers into buckets keyed 0..15, keeping first-use
     * order.
     */
    public Map<Integer, List<Integer>> groupMod16(int[] nums) {
        int acc = seed;
        int state = 535434338;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea1462;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int p = nums[i];
            int shift = p & 0x1f;
            state = state + (Integer.rotateRight(state, shift) - (acc >>> shift)) - (Integer.bitCount(mix) ^ mix);
            for (int r = 0; r < 3; r++) {
                // State ^ state is 0, so the test holds only when state is 0.
                if ((state ^ state) == state) {
                    state = (mix | acc) ^ mix & 0x128;
                } else {
                    mix += (state + mix) * 599 - (acc ^ mix);
                }
            }
            mix += Integer.reverse(seed) ^ acc;
            // Sel depends only on seed and acc, not on p.
            int sel = 3 & (Integer.reverse(seed) ^ acc);
            switch (sel) {
                case 0:
                    mix += Integer.rotateLeft(state, seed & 0x1f) + (Integer.bitCount(state) ^ acc);
                    break;
                case 1:
                    state = acc + acc;
                    break;
                case 2:
                    state -= (seed + mix) * 467 ^ state * mix;
                    break;
                default:
                    state = Integer.reverse(mix) ^ acc;
                    state -= (mix | p) ^ mix & 0x3ba;
                    break;
            }
            // Masking off the sign bit before % 16 keeps the key in 0..15.
            int bucket = ((Integer.rotateLeft(state, 30) ^ acc ^ mix) & 0x7fffffff) % 16;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(p ^ mix);
        }
        return buckets;
    }

    /**
     * Key uses y ^ x, so swapping x and y gives the same key. X still enters the shifts and
     * highestOneBit separately, so the result can differ.
     */
    public int mixPairAlt(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.bitCount(key) ^ 0x1fea132e;
        int base = 535434030 + key * key;
        if (key - base < 19) {
            base -= mix * key ^ key - seed;
        } else {
            mix *= base;
        }
        int shifted = key + (key << (x & 0x1f));
        int t = base - (base >>> (seed & 0x1f) ^ mix + base);
        int u = t ^ (t << (seed & 0x1f)) + (Integer.highestOneBit(x) ^ t);
        // U ^ u cancels and u | u is u, leaving u ^ (u & 0x2c3), which is u with those bits
        // cleared.
        int v = u ^ u ^ ((u | u) ^ u & 0x2c3);
        int shift = shifted & 0x1f;
        int w;
        if (Integer.rotateLeft(v, shift) < 12) {
            v ^= Integer.rotateRight(v, shift);
            w = mix - ((shifted + shifted) * 211 - (shifted ^ mix));
        } else {
            w = mix ^ (v << (v & 0x1f) ^ v * v);
        }
        return Integer.rotateLeft(v, 22) - w ^ shifted;
    }

    /**
     * Cuts the first 64 characters into pieces like splitString. Here a piece closes when bits 0
     * and 2 of the mixed value are both clear, so pieces may be longer.
     */
    public List<String> splitStringAlt(String input) {
        int acc = seed;
        int state = 535434980;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea16e4;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            acc -= (acc | state) ^ acc & 0x15f;
            state += mix * seed - (acc + seed) * 261;
            int t;
            if ((state ^ state) != acc) {
                t = mix ^ Integer.bitCount(seed) ^ state - seed - (state >> (acc & 0x1f));
            } else {
                t = mix - (state * acc + Integer.rotateRight(acc, state & 0x1f));
            }
            for (int r = 3; r > 0; r--) {
                if ((Integer.reverseBytes(acc) ^ t) > acc) {
                    acc ^= t << (ch & 0x1f);
                } else {
                    t += (state | r) ^ state & 0x6a;
                }
            }
            mix = t + ((acc + ch) * 637 - (acc ^ state));
            sb.append(ch);
            // & 5 tests bits 0 and 2 together. Both must be zero to end the current piece.
            if (((Integer.rotateLeft(state, 18) - mix ^ acc) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Counts tokens like countTokens, with a different per-token mix. Keys are the trimmed token
     * plus a 0..31 hex tag.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int acc = seed;
        int state = 535434461;
        int mix = Integer.bitCount(acc) ^ 0x1fea14dd;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            for (int r = 4; r > 0; r--) {
                if (mix * mix >= r) {
                    mix = ((mix | state) ^ mix & 0xc2) + (Integer.reverse(mix) ^ state);
                } else {
                    mix -= acc ^ r;
                }
            }
            int t = acc + (state * h - (acc << (h & 0x1f)));
            mix += state - h + (Integer.reverseBytes(seed) ^ state);
            acc = t - (t ^ state);
            for (int r = 2; r >= 0; r--) {
                state += mix + mix;
                mix = (acc >>> (state & 0x1f)) - acc * r;
            }
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 12) - mix ^ acc) & 0x1f);
            Integer count = counts.get(key);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            counts.put(key, n);
        }
        return counts;
    }

    /**
     * Scales up to 32 values by a factor from 1 to 128 over |mix| + 1, keeping each value's sign.
     */
    public double[] scaleDoublesThird(double[] values) {
        int acc = seed;
        int state = 535434079;
        int mix = Integer.reverse(acc) ^ 0x1fea135f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(acc, mix & 0x1f);
            // Four passes multiply state by seed each time, which equals multiplying by seed to
            // the fourth power modulo 2^32.
            for (int r = 0; r < 4; r++) {
                state *= seed;
            }
            int t = state + (state + bits);
            int u = (acc + t) * 355 + ((bits | t) ^ t & 0x2f1) ^ t;
            int prod = acc * seed;
            mix = prod - u;
            acc = prod ^ ((seed | u) ^ u & 0x2a7);
            int w = u + ((Integer.bitCount(mix) ^ mix) + (u >>> (u & 0x1f)));
            state = (seed ^ w) + (acc ^ w) + w;
            out[i] = values[i] * (((Integer.rotateLeft(state, 25) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Sorts derived values for the first 32 numbers into buckets keyed 0..6, with the TreeMap
     * returning keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupMod7(int[] nums) {
        int acc = seed;
        int state = 535434811;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea163b;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int p = nums[i];
            // XOR of a value with itself is 0, so d equals acc.
            int zero = state ^ state;
            int d = acc - zero;
            int t;
            if ((state + d) * 89 >= p) {
                t = Integer.reverseBytes(p) ^ state;
            } else {
                t = d + (mix * d - (d ^ p));
            }
            mix = (mix ^ state - seed + (state ^ p)) + (state ^ t ^ state << (p & 0x1f));
            acc = t - ((Integer.highestOneBit(mix) ^ state) + zero);
            state += (Integer.reverse(seed) ^ acc) - Integer.rotateLeft(mix, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                if (((seed | mix) ^ mix & 0x340) <= mix) {
                    mix ^= acc ^ p;
                } else {
                    acc ^= Integer.bitCount(state) ^ acc;
                }
            }
            // Masking off the sign bit before % 7 keeps the key in 0..6.
            int bucket = ((Integer.rotateLeft(state, 5) ^ acc ^ mix) & 0x7fffffff) % 7;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(p ^ mix);
        }
        return buckets;
    }

    /**
     * Maps one int with seed and x. The branch depends on comparing seed plus a constant with
     * reversed key mixed with a constant.
     */
    public int mixIntThird(int x) {
        int key = seed ^ x;
        int state = 535434530;
        int mix = Integer.reverse(key) ^ 0x1fea1522;
        if (seed + 535434530 <= mix) {
            key = Integer.rotateRight(mix, key & 0x1f);
            state = 535434530 - Integer.rotateLeft(mix, x & 0x1f);
        } else {
            mix += (mix + mix) * 793;
        }
        int t = key ^ (state + x) * 685 - (mix ^ x);
        for (int r = 2; r > 0; r--) {
            int u = state + (t << (mix & 0x1f) ^ t - x);
            state = u ^ u - mix - (t >>> (r & 0x1f));
        }
        int w = (state + t) * 229;
        return Integer.rotateLeft(w + Integer.rotateLeft(w, seed & 0x1f), 3) - mix ^ t - (t ^ seed);
    }

    public int mixPairThird(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x1fea14e9;
        int base;
        // The square wraps in 32 bits. Key values 0 and ±1 give 0 or 1 and take the first branch.
        if (key * key <= 1) {
            base = ((seed | 0x1fea14e9) ^ 0xa9) - (key >>> 9);
        } else {
            base = mix ^ 535434473 >> (key & 0x1f);
        }
        int t = key - (535434281 + (key ^ seed));
        int u = 0x1fea14e9 ^ ((t | x) ^ t & 0x306) - (seed + t);
        int w = t + (t * u - Integer.rotateLeft(t, x & 0x1f));
        return Integer.rotateLeft(u, 30) ^ w ^ base - base * x;
    }

    /**
     * Combines x and y like combineModulo. It finds the greatest common divisor of two derived
     * positive longs, both at least 1, then XORs it with a sign-extended mixed int.
     */
    public long combineModuloAlt(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverse(key) ^ 0x1fea162e;
        int t = (key + mix) * 277 ^ (Integer.highestOneBit(535434798) ^ mix);
        int u = t + ((mix + mix) * 169 ^ t * t);
        int w;
        // Holds at least when u's low five bits are zero, because rotating by 0 leaves u
        // unchanged.
        if (Integer.rotateLeft(u, u & 0x1f) == u) {
            mix -= u * u - (Integer.bitCount(seed) ^ u);
            w = u;
        } else {
            w = (u >>> (mix & 0x1f)) + u;
        }
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        int result = u ^ Integer.rotateLeft(w, 30) + mix;
        return first ^ result;
    }

    public int mixIntFourth(int x) {
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0x1fea15c0;
        int t = 0x1fea15c0 ^ (535434688 << (x & 0x1f) ^ (Integer.reverse(mix) ^ 0x1fea15c0));
        int u = mix - key ^ (t + key) * 5;
        for (int r = 0; r < 4; r++) {
            if ((t ^ t) > t) {
                u = (t + x) * 917;
            } else {
                t += t - t ^ Integer.rotateLeft(u, u & 0x1f);
            }
        }
        int w = Integer.lowestOneBit(u) ^ u;
        for (int r = 0; r < 2; r++) {
            if (mix - seed > u) {
                u -= ((mix | w) ^ mix & 0x1e5) + (mix - w);
            } else {
                w ^= (Integer.reverseBytes(r) ^ w) - u * w;
            }
        }
        return Integer.rotateLeft((w | mix) ^ mix & 0x27b ^ u << (mix & 0x1f), 11) - mix ^ u;
    }

    public int mixPairFourth(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = 0x1fea13bb ^ Integer.reverseBytes(key);
        int acc = 0;
        Integer.rotateLeft(mix, 0);
        int shifted = key >> (x & 0x1f);
        for (int r = 0; r < 3; r++) {
            int t = acc + ((acc | acc) ^ acc & 0x1f6);
            acc = t + ((t << (shifted & 0x1f)) - seed * t);
        }
        int w = x * key ^ key;
        return w ^ Integer.rotateLeft(w ^ acc ^ acc, 27) ^ shifted;
    }

    public Map<String, Integer> countTokensThird(String[] tokens) {
        int acc = seed;
        int state = 535434931;
        int mix = Integer.reverse(acc) ^ 0x1fea16b3;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int t = state - ((state | acc) ^ state & 0x3ab) + (Integer.rotateRight(acc, mix & 0x1f) - (acc + h));
            int u = t ^ (mix + t) * 269 - (mix - acc);
            mix = (mix ^ mix) - Integer.rotateRight(mix, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                u += ((acc | acc) ^ acc & 0x309) < mix ? Integer.rotateRight(acc, u & 0x1f)
                        : (Integer.lowestOneBit(u) ^ mix) + u * acc;
            }
            state = u - h;
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 6) ^ acc ^ mix) & 0x1f);
            Integer count = counts.get(key);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            counts.put(key, n);
        }
        return counts;
    }

    /**
     * Same divisor-then-XOR shape as combineModulo. Q and z supply the low bytes that offset |x|
     * and |y|.
     */
    public long combineModuloThird(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverse(key) ^ 0x1fea14a3;
        int t = 0x1fea14a3 ^ (key >>> (key & 0x1f)) + (535434403 - key);
        int u;
        // >> uses t's own low five bits. The signed comparison with x picks how t and u are set.
        if (t >> (t & 0x1f) <= x) {
            t = mix ^ key;
            u = key - (t ^ mix);
        } else {
            u = key + (t - key ^ (t + key) * 591);
        }
        int w = t + (mix >> (u & 0x1f));
        int z = w + ((mix >> (seed & 0x1f)) + ((w | x) ^ w & 0x32e));
        int q = mix - seed ^ w >>> (seed & 0x1f);
        long first = Math.abs((long) x) + (q & 0xff) + 1L;
        long second = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        int result = q ^ Integer.rotateLeft(z, 31) - mix;
        return first ^ result;
    }

    /**
     * Same divisor-then-XOR shape. Mix is rebuilt four times from t and u, which do not change, so
     * the same amount is added each pass.
     */
    public long combineModuloFourth(int x, int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(key);
        int mix = reversed ^ 0x1fea165a;
        int t = 0x1fea165a ^ (mix << (mix & 0x1f)) + reversed;
        int u = key + (t >>> (key & 0x1f)) ^ (Integer.bitCount(x) ^ t) + (t ^ t);
        for (int r = 0; r < 4; r++) {
            mix = mix + ((t + t) * 177 - (t - u)) + ((t | u) ^ t & 0x392);
        }
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        int result = u ^ Integer.rotateLeft(t, 23) + mix;
        return first ^ result;
    }

    public int mixWithIntMixer(int x) {
        // A new HashMixer2 is created per call. Its mixInt output replaces x as the input to all
        // later steps, and x itself is not read again.
        int mixed = new HashMixer2().mixInt(x);
        int key = seed ^ mixed;
        int state = 535434620;
        int mix = Integer.bitCount(key) ^ 0x1fea157c;
        for (int r = 3; r > 0; r--) {
            if ((Integer.reverse(mix) ^ mix) == mix) {
                mix += key >> (mixed & 0x1f);
            } else {
                mix = mix - r - (Integer.reverseBytes(535434620) ^ 0x1fea157c);
            }
        }
        int t = key ^ (Integer.lowestOneBit(seed) ^ 0x1fea157c) - key * 535434620;
        int u = mix + (535434620 + mixed) * 87;
        for (int r = 3; r >= 0; r--) {
            // Signed comparison against 21. Each of four rounds either folds u and state into t or
            // lowers state by a rotation of u.
            if ((Integer.highestOneBit(u) ^ t) <= 21) {
                t ^= (u | state) ^ u & 0x210 ^ t >> (t & 0x1f);
            } else {
                state -= Integer.rotateRight(u, r & 0x1f);
            }
        }
        int w = Integer.rotateLeft(t, mixed & 0x1f) ^ u;
        return t ^ Integer.rotateLeft(Integer.rotateRight(w, t & 0x1f) ^ t << (w & 0x1f) ^ state, 30) + w;
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds reversed text. For
     * "abc", the characters arrive as c, b, a, and the pieces join to "cba".
     */
    public List<String> splitStringReversed(String input) {
        int acc = seed;
        int state = 535434040;
        int mix = Integer.reverseBytes(acc) ^ 0x1fea1338;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int t = mix - (acc + mix);
            state += (acc << (ch & 0x1f)) - (Integer.bitCount(state) ^ t);
            mix = t - (acc ^ acc);
            for (int r = 0; r < 2; r++) {
                mix += mix * state + (Integer.lowestOneBit(ch) ^ acc);
                state += mix - mix;
            }
            sb.append(ch);
            // + binds before ^, so the test is ((rotateLeft(state, 11) + mix) ^ acc) & 3. Both low
            // bits must be zero to close a piece.
            if (((Integer.rotateLeft(state, 11) + mix ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns min(max(w, 0), 64) longs. State is rebuilt each step as u ^ i, so the index enters
     * every value.
     */
    public List<Long> generateLongsFifth(int w) {
        int key = seed ^ w;
        int state = 535434482;
        int mix = Integer.bitCount(key) ^ 0x1fea14f2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, w));
        for (int i = 0; i < limit; i++) {
            int t = key ^ key - i;
            int d = mix - state;
            // BitCount(0) is 0, so the last term is d, and u is d ^ (t + state + d).
            int u = d ^ t + state + (Integer.bitCount(0) ^ d);
            if ((state + seed) * 403 == u) {
                key = u << (t & 0x1f) ^ t + u;
                Integer.rotateLeft(state, i & 0x1f);
            } else {
                key = t ^ Integer.rotateRight(t, seed & 0x1f);
            }
            state = u ^ i;
            mix = u + (((key | state) ^ key & 0x15a) + (state + state));
            out.add((long) (Integer.rotateLeft(state, 23) - mix ^ key) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    public List<Long> generateLongsSixth(int w) {
        int key = seed ^ w;
        int mix = 0x1fea145f ^ Integer.bitCount(key);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, w));
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            int t = key - mix;
            // The square wraps, but its low two bits match those of the true square. They are 0
            // for even key and 1 for odd key.
            int sel = key * key & 3;
            if (sel != 0) {
                mix -= sel != 1 ? ((mix | t) ^ mix & 0x2ce) + mix * mix : key ^ key;
            } else {
                t = mix << (rev & 0x1f);
            }
            int u = mix - t + t * key;
            int z = u + ((seed + key) * 469 + (key + u) * 895);
            // Z supplies the low half directly, and the high half is rotateLeft(z, 3) - mix XOR
            // key.
            out.add((long) (Integer.rotateLeft(z, 3) - mix ^ key) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps one int with x and seed. Seed enters only through the bit count of seed ^ x and one
     * sum, so different seeds can give the same mix.
     */
    public int mixIntFifth(int x) {
        int mix = Integer.bitCount(seed ^ x) ^ 0x1fea1518;
        int base = (535434520 + x) * 781 + 1637675584;
        int t = 535434520 - (base + base + (seed + mix));
        int u = base - (base * x + (t >>> (x & 0x1f)));
        for (int r = 0; r < 4; r++) {
            // The product wraps in 32 bits. Each of the four rounds either multiplies u by t or
            // subtracts a term that grows with r.
            if ((u + t) * 867 < u) {
                u = u * t ^ (mix ^ x);
            } else {
                u -= Integer.highestOneBit(r) ^ mix ^ u * r;
            }
        }
        for (int r = 0; r < 3; r++) {
            // Parsed as (t & 0x18c) ^ (t | mix), repeated three times.
            t = t & 0x18c ^ (t | mix);
        }
        return Integer.rotateLeft(t, 16) - mix ^ u;
    }
}
