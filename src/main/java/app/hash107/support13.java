/*
 * Turns ints, strings, byte, long and double arrays and string maps into mixed values: hashes,
 * scrambled copies, tallies, buckets, sorted outputs, string splits and re-keyed maps. Each method
 * builds its result with its own chain of add, xor, shift and rotate steps that starts from the
 * seed field. Methods keep all working state in locals and never write seed. Apart from what
 * ChecksumMixer adds in hashWithMixer, a result therefore depends only on the arguments and the
 * current seed, and calls need no particular order. Arrays are cut to 32 elements and strings to
 * 64 characters, null counts as empty, and int arithmetic wraps silently.
 */
package app.hash107;

import app.hash113.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class support13 {
    /**
     * Never reassigned. scrambleBytes, hashStringWithSeed, hashWithMixer, digestEntryKeys and
     * saltEntryKeys each declare their own salt parameter or local, which hides this field inside
     * those methods.
     */
    public final long salt = 31355281L;
    /**
     * Starting value for every method below, and none of them writes it. Assigning a new seed
     * changes all later results, while results already returned stay as they were. It is public
     * and mutable, so callers sharing an instance share its value.
     */
    public int seed = 862850;

    /**
     * Maps one int to another through a fixed sequence of xor, byte-reverse and rotate steps, so
     * the same value and seed give the same result.
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1de71a6;
        // The terms cancel under wrapping arithmetic (mixed + C + value - mixed - C), so sum
        // always equals value; for value 5, sum is 5 whatever seed holds.
        int sum = mixed + (31355302 + value - (mixed + 31355302));
        // Java binds + and - tighter than &, & tighter than ^, and ^ tighter than |, so here sum &
        // 0x3e1 is taken before the xor. Every mixed expression in this class reads by these
        // rules.
        int spread = ((sum | 0x1de71a6) ^ sum & 0x3e1) + sum * 31355302;
        int rotated = Integer.rotateRight(31355302, 6) ^ swapped;
        int branch;
        // The branch is picked by comparing a product of rotated with the input itself, so the
        // second formula runs only for the one value that matches. Either way, branch feeds both
        // combined and the returned word.
        if ((31355302 + rotated) * 947 != value) {
            // Rotation counts are masked with 0x1f, matching the 0..31 range Java uses for int
            // shift and rotate distances; a seed ending in binary 100101 rotates by 5.
            branch = (Integer.lowestOneBit(spread) ^ 0x1de71a6) + (Integer.rotateLeft(rotated, seed & 0x1f) ^ rotated >> (rotated & 0x1f));
        } else {
            branch = (value + spread) * 451 ^ spread - value ^ 0x1de71a6;
        }
        int combined = spread + ((rotated | branch) ^ rotated & 0x322);
        return Integer.rotateLeft(branch, 11) ^ combined ^ rotated;
    }

    /**
     * Returns a running total per element: out[k] is the wrapping sum of the 64-bit words built
     * for elements 0..k, so each slot depends on all earlier elements as well as its own.
     */
    public long[] accumulateLongs(final int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 31355331;
        int mix = swapped ^ 0x1de71c3;
        // A null array gives an empty result, and longer inputs are cut to their first 32
        // elements. out has exactly that many slots.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            acc = ((acc ^ acc + acc + (mix >> (mix & 0x1f))) + state) * 515 + ((mix | state) ^ mix & 0x108);
            int fieldSeed = seed;
            int step = mix - ((mix + acc) * 81 - (state ^ fieldSeed));
            // The low two bits of step + state choose the update. Only cases 0 and 2 change acc,
            // and case 2 brings the element in through its rotate distance.
            switch (step + state & 3) {
                case 0:
                    acc = step + acc ^ ((acc | fieldSeed) ^ acc & 0x2d4) ^ acc;
                    break;
                case 1:
                    Integer.highestOneBit(state);
                    Integer.reverseBytes(seed);
                    break;
                case 2:
                    acc -= Integer.rotateRight(step, value & 0x1f) + (step + acc) * 583;
                    break;
                default:
                    Integer.reverse(state);
                    Integer.rotateRight(state, state & 0x1f);
                    break;
            }
            // The element enters mix here only through its lowest set bit, so values such as 4 and
            // 12, which share lowest bit 4, feed mix identically at this step.
            mix = Integer.lowestOneBit(value) ^ acc;
            // Packs a 64-bit word. Casting and then shifting puts the rotated expression in the
            // high 32 bits, and acc & 0xffffffffL puts acc's bits in the low 32 without sign
            // extension. With a high part of 1 and acc of -1 the word is 0x1FFFFFFFF, which is
            // then added to total.
            total += (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[k] = total;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes into the same number of output bytes. The salt parameter, not the
     * field, is combined with seed to form the starting mask.
     */
    public byte[] scrambleBytes(final byte[] bytes, int salt) {
        int mask = salt ^ seed;
        int state = 0x1de74ea ^ Integer.reverse(mask);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = bytes[i];
            // The byte is sign-extended before the xor, so byte -1 contributes 0xFFFFFFFF, not
            // 0xFF.
            int x = mask ^ current;
            if (x + x != 19) {
                int fieldSeed = seed;
                x += x * fieldSeed ^ (state + x) * 257;
                state ^= x - fieldSeed;
            } else {
                state = (x >> (seed & 0x1f)) + ((x | current) ^ x & 0x300);
            }
            int y = x - (x ^ current ^ state + state);
            Integer.rotateLeft(mask, current & 0x1f);
            Integer.rotateLeft(mask, seed & 0x1f);
            // Three rounds each shift mask left by y's low five bits and add mask ^ y, feeding
            // each round's y into the next.
            for (int r = 0; r < 3; r++) {
                y = (mask << (y & 0x1f)) + (mask ^ y);
            }
            // mask is changed after every byte, so the same byte value at two positions generally
            // scrambles to different outputs.
            mask -= Integer.reverseBytes(mask) ^ y;
            // The cast keeps only the low 8 bits of the mixed int, so out[i] stays a byte whatever
            // the intermediate values are.
            out[i] = (byte) (Integer.rotateLeft(y + ((current | state) ^ state & 0xbe ^ (seed + state) * 269), 6) - state ^ mask);
        }
        return out;
    }

    /**
     * Searches the first 32 elements for one whose derived value equals needle. Returns that
     * element's index, or -1 for a null or empty array or no match.
     */
    public int indexOfHashed(final int[] values, int needle) {
        int mixed = seed ^ needle;
        int bits = Integer.bitCount(mixed);
        int acc = 31355446;
        int h = bits ^ 0x1de7236;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // With t = 0, Integer.bitCount(0) is 0 and 0 ^ h equals h, so the first branch runs.
            // With t = 1 the xor flips h's low bit, so the second branch runs. Each element
            // therefore gets exactly one of each update.
            for (int t = 0; t < 2; t++) {
                if ((Integer.bitCount(t) ^ h) == h) {
                    acc += Integer.bitCount(mixed) ^ mixed;
                } else {
                    mixed -= h - t ^ (h ^ mixed);
                }
            }
            acc ^= (h + h) * 31 ^ (seed ^ h);
            // h is rebuilt from the current element, so the state tested at index i carries every
            // earlier element.
            h = (mixed | value) ^ mixed & 0x159;
            if ((Integer.rotateLeft(acc, 8) - h ^ mixed) == needle) {
                // A later match overwrites an earlier one, so matches at indexes 2 and 5 give 5.
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Copies each entry into a new map. The new key is prefix + original key + a hex suffix, and
     * the new value is the original value as a string; the input map is only read.
     */
    public Map<String, String> hashEntryKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 31355621;
        int mix = swapped ^ 0x1de72e5;
        // LinkedHashMap keeps the input map's iteration order. If two entries produce the same new
        // key, put stores the later value but keeps the first key's position.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty result before prefix is examined.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key gets the same base as the
            // string "null"; values are converted the same way when stored.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // The case comes from mix rotated by state's low five bits, and the chosen case then
            // updates state or mix from the key hash.
            switch (Integer.rotateRight(mix, state & 0x1f) & 3) {
                case 0:
                    state ^= Integer.lowestOneBit(state) ^ mix;
                    break;
                case 1:
                    state = mix | hk;
                    state ^= mix & 0x22f;
                    break;
                case 2:
                    // state - (state - hk) cancels to hk, so this case sets state to the key's
                    // hash.
                    state -= state - hk;
                    break;
                default:
                    mix -= mix >> (mix & 0x1f);
                    break;
            }
            int shift = hk & 0x1f;
            int partial = acc + (state >>> shift);
            state ^= (Integer.highestOneBit(mix) ^ mix) + Integer.rotateRight(mix, shift);
            int diff = mix - (state + mix ^ state - state);
            int fieldSeed = seed;
            acc = partial + (state ^ fieldSeed);
            mix = diff - ((diff + hk) * 137 - Integer.rotateLeft(acc, fieldSeed & 0x1f));
            // Runs twice, with t = 1 and then t = 0, comparing state rotated by one bit and then
            // by zero bits against mix.
            for (int t = 1; t >= 0; t--) {
                if (Integer.rotateLeft(state, t & 0x1f) != mix) {
                    state ^= seed ^ acc ^ (Integer.lowestOneBit(hk) ^ acc);
                } else {
                    acc += (seed + acc) * 471;
                }
            }
            // Integer.toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, so -1
            // prints as ffffffff and 26 as 1a. state, acc and mix carry over between entries, so a
            // key's suffix depends on the entries iterated before it.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the derived values for the first 32 elements in sorted order, not the inputs
     * themselves; ascending picks the direction.
     */
    public int[] sortInts(final int[] values, boolean ascending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 31356158;
        int code = reversed ^ 0x1de74fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int fieldSeed = seed;
            int tmp = acc - (state + fieldSeed);
            code += tmp - fieldSeed ^ (tmp + code) * 835;
            int extra = (tmp + v) * 675;
            int q = 2;
            while (q > 0) {
                if ((code + q) * 137 != 30) {
                    code += extra * code - (extra ^ state);
                } else {
                    state -= extra + code - (state + q) * 185;
                }
                q--;
            }
            state -= (extra + seed) * 571 - (state - v);
            for (int k = 0; k < 2; k++) {
                state += seed + state;
            }
            // code - code is 0 and binds before the xor, so acc is just code rotated right by
            // seed's low five bits.
            acc = Integer.rotateRight(code, seed & 0x1f) ^ code - code;
            out[i] = Integer.rotateLeft(acc, 7) ^ state ^ code;
        }
        // Insertion sort: each key slides left past larger entries, or smaller ones when not
        // ascending. For [3, 1, 2] ascending, 1 moves to the front giving [1, 3, 2], then 2 passes
        // 3 and stops at 1, giving [1, 2, 3]. The strict comparison leaves equal values in their
        // order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (ascending ? out[j] > key : out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into consecutive pieces. A piece ends
     * after a character whenever bit 1 of the mixed state is 0.
     */
    public List<String> splitByBits(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 31355473;
        int mix = reversed ^ 0x1de7251;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so for "abc" the pieces joined together read
            // "cba".
            char c = text.charAt(n - 1 - i);
            state ^= Integer.bitCount(acc) ^ mix ^ mix * acc;
            Integer.rotateRight(mix, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                state -= state - seed ^ mix * mix;
            }
            acc += mix - acc ^ state + acc;
            mix -= acc - state ^ mix - state;
            current = current.append(c);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece, so no character is lost; a null or empty text gives an empty
        // list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a one- or two-digit
     * hex tag derived from the running state.
     */
    public Map<String, Integer> countStrings(final String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 31355754;
        int mix = reversed ^ 0x1de736a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String text = values[i];
            // The hash is taken from the untrimmed string, while the key's base drops surrounding
            // whitespace; null hashes as 0 and has the base "".
            int hash = text == null ? 0 : text.hashCode();
            acc = (acc ^ Integer.reverseBytes(acc)) + ((mix | state) ^ mix & 0x51);
            int h = mix ^ (state ^ mix) + (Integer.bitCount(state) ^ mix);
            if (acc >> (state & 0x1f) >= state) {
                Integer.lowestOneBit(h);
                h = acc + hash;
            } else {
                acc -= state ^ h;
            }
            mix = h + (hash ^ h);
            String base = values[i] == null ? "" : values[i].trim();
            // Masking with 0x1f limits the tag to 0..31, printed as "0" to "1f"; 26 gives "1a", so
            // "x" would become "x1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            // The first sight of a key stores 1 and later sights add one; LinkedHashMap keeps
            // first-seen order.
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Combines two ints into a long: a gcd of two offset magnitudes, xored with mixed bits from
     * the seed and both arguments.
     */
    public long combinePair(int a, int b) {
        int reversed = Integer.reverse(a ^ b ^ seed);
        int acc = 31356048;
        int h = reversed ^ 0x1de7490;
        // h | h is h, and & binds before ^, so tmp is h with the bits of 0x272 cleared.
        int tmp = (h | h) ^ h & 0x272;
        Integer.rotateRight(tmp, tmp & 0x1f);
        for (int k = 0; k < 4; k++) {
            // acc ^ (seed ^ acc) cancels acc, so each of the four rounds subtracts the same
            // amount, bitCount(tmp) ^ seed. acc ends as the starting constant minus four times
            // that amount, wrapping on overflow.
            acc -= Integer.bitCount(tmp) ^ acc ^ (seed ^ acc);
        }
        int j = acc - (h + tmp) * 237;
        for (int k = 0; k < 4; k++) {
            j ^= (j + tmp) * 19 ^ j + j;
            h -= tmp * h + (seed + tmp);
        }
        int spread = tmp - (tmp + tmp) * 755;
        int sum = h + (seed + h);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of spread plus 1 makes x at least 1, so the loop below starts from positive
        // values.
        long x = Math.abs((long) a) + (spread & 255) + 1L;
        long y = Math.abs((long) b) + (j & 255) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Standard remainder step: y shrinks each pass until it is 0, leaving the gcd in x.
            // For x = 13 and y = 9, the pairs go (9, 4), (4, 1), (1, 0), so x ends as 1.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is widened with sign extension before the xor, so a negative mix sets
        // all upper 32 bits of the returned long.
        return x ^ (sum ^ (Integer.rotateLeft(j, 20) ^ spread));
    }

    /**
     * Returns one mixed int per input element (first 32), with state, x and tmp chained across
     * elements so each output depends on all earlier inputs.
     */
    public int[] mixArray(final int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 31355567;
        int tmp = swapped ^ 0x1de72af;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int next = x ^ ((state | state) ^ state & 0x222 ^ x - state);
            // >>> shifts without sign extension. The element enters here only through its lowest
            // set bit, so 6 and 2 both contribute 2.
            state = (tmp >>> (tmp & 0x1f)) - (state ^ Integer.lowestOneBit(v));
            x = next ^ (Integer.rotateRight(state, next & 0x1f) ^ Integer.rotateLeft(next, tmp & 0x1f));
            // Multiplying by v brings the full element into tmp; for v = 0 the first product
            // vanishes and tmp becomes seed * state.
            tmp = (tmp ^ ((state | x) ^ state & 0x1d3 ^ state + state)) * v ^ seed * state;
            out[i] = Integer.rotateLeft(x, 25) + tmp ^ state;
        }
        return out;
    }

    /**
     * Same shape as countStrings with a different mixing chain: keys are the trimmed string plus a
     * hex tag in 0..1f, counted in first-seen order.
     */
    public Map<String, Integer> tallyStrings(final String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 31355750;
        int c = swapped ^ 0x1de7366;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int h = str == null ? 0 : str.hashCode();
            int high = c + (Integer.highestOneBit(acc) ^ c);
            // (acc | acc) ^ acc & 0xe1 reduces to acc with the bits of 0xe1 cleared.
            int tmp = ((acc | acc) ^ acc & 0xe1) + (acc ^ high);
            c = (tmp >>> (tmp & 0x1f)) - (high & 0x12e ^ (high | tmp));
            for (int k = 3; k > 0; k--) {
                if (tmp + state > c) {
                    state ^= tmp - seed;
                } else {
                    // c - c is 0, so this adds c ^ tmp to c.
                    c -= c - c - (c ^ tmp);
                }
            }
            // The string's hash enters only as the rotate distance, its low five bits, so hashes 1
            // and 33 rotate alike.
            acc = Integer.rotateLeft(tmp, h & 0x1f);
            String base = values[i] == null ? "" : values[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 20) - c ^ state) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1, with mix evolving from element to element.
     */
    public double[] weightDoubles(final double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 31356079;
        int mix = swapped ^ 0x1de74af;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0 (bits
            // 0x3FF0000000000000) that is 0, so values differing only in their high bits give the
            // same lo.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int x = mix ^ (state ^ lo ^ acc - mix);
            int y = acc + (state - seed);
            for (int r = 1; r > 0; r--) {
                if ((x ^ y) < x) {
                    y ^= x - seed - (x ^ state);
                } else {
                    state ^= Integer.rotateRight(y, state & 0x1f);
                }
            }
            switch ((x ^ x) & 3) {
                case 0:
                    state -= Integer.highestOneBit(state) ^ state;
                    break;
                case 1:
                    y ^= (y | state) ^ y & 0x1c2 ^ (Integer.reverseBytes(lo) ^ state);
                    break;
                default:
                    state += seed * y;
                    break;
            }
            int fieldSeed = seed;
            acc = y ^ (x + fieldSeed) * 613;
            mix = x ^ lo * x - fieldSeed * acc;
            // The masked term lies in 0..127, so the multiplier is 1 to 128, and the divisor is at
            // least 1. Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive. For
            // 2.0 with masked term 3 and mix -7, the output is 2.0 * 4 / 8 = 1.0. NaN and infinite
            // inputs stay NaN or infinite, and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * A third tally: each of the first 32 strings is counted under its trimmed text plus a hex tag
     * in 0..1f from this method's own chain.
     */
    public Map<String, Integer> histogramStrings(final String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 31355885;
        int mix = reversed ^ 0x1de73ed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String text = values[i];
            int hash = text == null ? 0 : text.hashCode();
            // The string's hash is folded into acc first, so it reaches mix and state through the
            // loop and branch below.
            acc ^= (mix + hash) * 777;
            int sum = state + mix;
            int tmp = state & 0x317 ^ (seed | state) ^ sum;
            for (int r = 2; r > 0; r--) {
                acc += (mix | hash) ^ mix & 0x1f1;
                int fieldSeed = seed;
                mix ^= Integer.highestOneBit(fieldSeed) ^ acc ^ tmp >> (fieldSeed & 0x1f);
            }
            // mix - seed differs from mix exactly when seed is not 0, so a zero seed takes the
            // second branch.
            if (mix - seed != mix) {
                int rotated = tmp ^ Integer.rotateRight(acc, tmp & 0x1f);
                tmp = rotated - (rotated ^ mix);
            } else {
                mix = Integer.rotateLeft(tmp, acc & 0x1f);
            }
            // The shift distance is acc's low five bits; a distance of 0 makes state equal tmp +
            // tmp.
            state = tmp + (tmp << (acc & 0x1f));
            String base = values[i] == null ? "" : values[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Turns the first 64 characters, read from the end, into a string of the same length whose
     * characters all lie between space (32) and underscore (95).
     */
    public String hashString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int idx = 31355291;
        int tmp = swapped ^ 0x1de719b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(idx, state & 0x1f) ^ (state + idx) * 569;
            int fieldSeed = seed;
            int mixed = rotated ^ (tmp + fieldSeed) * 523 + (tmp - rotated);
            tmp += mixed ^ mixed;
            idx = mixed ^ (tmp >>> (tmp & 0x1f)) + (fieldSeed ^ mixed);
            for (int q = 0; q < 2; q++) {
                tmp -= Integer.rotateRight(idx, tmp & 0x1f);
            }
            // The character enters only through state, which also feeds the next rotate. Each
            // output character therefore depends on its input character and on every character
            // after it in the input.
            state ^= (c ^ idx) + (state - tmp);
            // Masking with 0x3f gives 0..63, and adding 32 moves that to 32..95, so 0 becomes ' '
            // and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(idx, 10) ^ state ^ tmp) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rebuilds the map as prefix + key + hex suffix mapped to the value's string form, keeping
     * input order; state, base and k carry between entries.
     */
    public Map<String, String> mixEntryKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int base = 31355799;
        int k = reversed ^ 0x1de7397;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // + binds before &, so the case is the low two bits of base + state; values 2 and 3
            // both go to the default.
            switch (base + state & 3) {
                case 0:
                    state ^= ((base | state) ^ base & 0x14d) + base * base;
                    break;
                case 1:
                    state += base << (base & 0x1f) ^ (seed + k) * 363;
                    break;
                default:
                    base += base >> (h & 0x1f) ^ base * k;
                    break;
            }
            int[] parts = new int[2];
            int a = base - (state + k) * 881;
            int b = a - k - (a + seed) * 143;
            k -= b + h;
            // b ^ b is 0, so base is reset to the key hash with its bits reversed, dropping the
            // earlier base.
            base = Integer.reverse(h) ^ b ^ b;
            parts[0] = seed * k;
            parts[1] = Integer.reverse(state) ^ base;
            // Xors both parts, each combined with base, into state. The two base terms cancel,
            // leaving state ^ parts[0] ^ parts[1].
            for (int t = 0; t < 2; t++) {
                state ^= parts[t] ^ base;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(base, 25) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, with user mixed into the start. For null or
     * empty input the loop is skipped and the result depends only on user ^ seed.
     */
    public int hashStringWithSeed(String input, int user) {
        int q = user ^ seed;
        int reversed = Integer.reverse(q);
        int k = 31355747;
        int salt = reversed ^ 0x1de7363;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per character holds the rotate sources, of which only the
            // low five bits are used, as rotate distances for salt.
            int[] r = new int[3];
            char c = input.charAt(n - 1 - i);
            r[0] = k - c;
            r[1] = (k + k) * 831;
            r[2] = salt ^ q;
            for (int j = 0; j < 3; j++) {
                salt += Integer.rotateRight(salt, r[j] & 0x1f);
            }
            k -= salt ^ c;
            // The shift distance comes from the character's low five bits, so 'A' (65) and 'a'
            // (97) both shift q by 1.
            int y = salt - ((q << (c & 0x1f)) - (salt >> (salt & 0x1f)));
            salt = y ^ (y + k) * 197 + (q << (y & 0x1f));
        }
        return Integer.rotateLeft(k, 30) ^ q ^ salt;
    }

    /**
     * Same running-total layout as accumulateLongs: out[i] is the wrapping sum of the 64-bit words
     * for elements 0..i.
     */
    public long[] mixLongs(final int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 31355919;
        int k = bits ^ 0x1de740f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int start = h + ((k | state) ^ k & 0x199);
            int fieldSeed = seed;
            // start cancels, leaving diff = seed - k.
            int diff = start + fieldSeed - (start + k);
            int sz = k + ((diff >>> (fieldSeed & 0x1f)) + (k + v) * 213);
            int mixed;
            // Compares twice diff with state to choose the formula for mixed; only the first
            // branch also rewrites state.
            if (diff + diff == state) {
                state ^= (sz + fieldSeed) * 909 - (state + diff);
                mixed = diff - (state * sz + (Integer.lowestOneBit(fieldSeed) ^ diff));
            } else {
                mixed = diff ^ (sz << (state & 0x1f)) + Integer.rotateRight(state, v & 0x1f);
            }
            h = (state ^ sz) - (state + mixed) ^ mixed;
            // h ^ h is 0, so k simply takes sz.
            k = sz + (h ^ h);
            for (int q = 3; q >= 0; q--) {
                // (k | k) ^ k & 0x3cb is k with the bits of 0x3cb cleared, compared against q for
                // q = 3, 2, 1 and 0.
                if (((k | k) ^ k & 0x3cb) == q) {
                    state ^= Integer.rotateRight(k, h & 0x1f) + (Integer.reverse(seed) ^ state);
                } else {
                    k -= Integer.rotateLeft(k, h & 0x1f) ^ Integer.rotateLeft(h, k & 0x1f);
                }
            }
            // The high word comes from the rotated expression and the low word from h's unsigned
            // bits; the packed word is added to total.
            total += (long) (Integer.rotateLeft(h, 17) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into pieces ending wherever bit 0 of the
     * mixed state is 0. Joined, the pieces give back that prefix.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int q = 31356045;
        int x = bits ^ 0x1de748d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int tmp = state + (Integer.bitCount(state) ^ state);
            int shift = c & 0x1f;
            // The rotation distance is the character's low five bits, so each character changes x
            // before the comparisons below.
            x = Integer.rotateRight(x, shift);
            for (int r = 4; r > 0; r--) {
                if (((seed | tmp) ^ tmp & 0x1aa) < q) {
                    q += (x + q) * 205 - (tmp ^ q);
                } else {
                    tmp += x;
                }
            }
            Integer.rotateRight(tmp, shift);
            for (int r = 0; r < 4; r++) {
                tmp -= q * tmp - (x - q);
            }
            state = tmp - (q - tmp);
            sb = sb.append(c);
            // An even test value closes the current piece after this character; an odd one keeps
            // the piece growing.
            if (((Integer.rotateLeft(q, 18) ^ state ^ x) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The last open piece is added, so an empty text gives an empty array and a nonempty one
        // gives at least one piece.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes user through ChecksumMixer.mixSeed to get salt, then runs a fixed mix with seed; a
     * new mixer object is built on every call.
     */
    public int hashWithMixer(int user) {
        int salt = new ChecksumMixer().mixSeed(user);
        int q = seed ^ salt;
        int reversed = Integer.reverse(q);
        int m = 31355981;
        int extra = reversed ^ 0x1de744d;
        int h = extra ^ extra + salt - (q ^ salt);
        int base = q - (h + 31355981);
        for (int r = 3; r > 0; r--) {
            // base + h != base holds exactly when h is not 0. With h nonzero every round takes the
            // first branch, so m goes h - m0, m0, h - m0 and ends at h minus the starting
            // 31355981.
            if (base + h != base) {
                m = h - m;
            } else {
                h = base + base - (m - h);
            }
        }
        int folded = (base | m) ^ m & 0x221 ^ (h ^ base);
        int sum = m - salt + (folded + folded) * 225;
        int out = sum + ((m | sum) ^ m & 0x37f);
        for (int r = 2; r > 0; r--) {
            int tmp = folded * folded + (folded >>> (seed & 0x1f)) ^ m;
            m = tmp - (tmp + out) * 905;
        }
        // + binds before ^, so the result is out ^ (rotateLeft(m, 23) + folded).
        return out ^ Integer.rotateLeft(m, 23) + folded;
    }

    /**
     * Rebuilds the map with prefix + key + hex suffix keys. salt changes only when the first
     * branch below is taken, while state changes for every entry.
     */
    public Map<String, String> digestEntryKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int sum = 31356277;
        int salt = swapped ^ 0x1de7575;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int base = seed + state;
            int shift = h & 0x1f;
            int x = sum ^ base + Integer.rotateLeft(state, shift);
            // Compares salt, shifted by seed's low five bits, against the key hash as signed ints.
            if (salt << (seed & 0x1f) <= h) {
                x += (x | h) ^ x & 0x212;
                salt = Integer.rotateRight(x, salt & 0x1f);
            } else {
                state -= salt ^ h;
            }
            int partial = state - seed + (x >>> shift);
            state = state + (state << shift ^ salt >> (state & 0x1f)) ^ h + salt - (Integer.highestOneBit(salt) ^ salt);
            sum = partial - ((state << (salt & 0x1f)) + ((seed | salt) ^ salt & 0x97));
            // As in the other key methods, the suffix is unsigned hex of 1 to 8 digits and depends
            // on the entries iterated earlier.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(sum, 29) - salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another pair mix: a gcd of |a| and |b| raised by the low bytes of folded and y, xored with
     * the mixed words.
     */
    public long pairHash(int a, int b) {
        int tmp0 = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(tmp0) ^ 0x1de7482;
        int h = 31356034 - (tmp0 + swapped ^ Integer.rotateLeft(31356034, swapped & 0x1f));
        int x = swapped << (seed & 0x1f) ^ Integer.rotateLeft(h, a & 0x1f);
        int acc = h + a ^ x + a;
        int y = h - (Integer.lowestOneBit(h) ^ h ^ x >>> (x & 0x1f));
        // Four rounds with r = 4, 3, 2 and 1, each adding (x + a) * 131 to acc before changing x
        // by x - r.
        for (int r = 4; r > 0; r--) {
            acc += (x + a) * 131;
            x ^= x - r;
        }
        int folded = acc ^ (Integer.bitCount(seed) ^ y);
        // Both operands are at least 1, so the loop below runs and ends with a positive gcd. a = 5
        // and b = 3 with zero low bytes give xx = 6, yy = 4 and a gcd of 2.
        long xx = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long yy = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm
        while (yy != 0L) {
            long tmp = xx % yy;
            xx = yy;
            yy = tmp;
        }
        return xx ^ (x ^ (folded ^ Integer.rotateLeft(y, 11)));
    }

    /**
     * Running totals again: each slot adds a 64-bit word built from a, h and state to the sum of
     * all previous words.
     */
    public long[] hashLongs(final int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int a = 31355396;
        int h = reversed ^ 0x1de7204;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int fieldSeed = seed;
            int tmp = a + (Integer.lowestOneBit(fieldSeed) ^ state ^ ((h | fieldSeed) ^ h & 0x45));
            a = tmp - (Integer.reverse(tmp) ^ h ^ tmp >> (h & 0x1f));
            for (int k = 0; k < 2; k++) {
                state -= Integer.rotateLeft(h, seed & 0x1f);
                // h is multiplied by state after each subtraction, so a state of 0 at either step
                // zeroes h.
                h *= state;
            }
            // The low two bits of reversed h xor state pick the update; cases 0 and 1 fold the
            // element v in.
            switch ((Integer.reverse(h) ^ state) & 3) {
                case 0:
                    state = state + h + v * a;
                    break;
                case 1:
                    state += a + h ^ (v + a) * 305;
                    break;
                case 2:
                    h += h * state;
                    break;
                case 3:
                    state -= seed * h;
                    break;
                default:
                    h ^= v + a - ((state | a) ^ state & 0x16e);
                    break;
            }
            h -= (state >> (state & 0x1f)) - (a >> (h & 0x1f));
            state ^= a ^ h;
            total += (long) (Integer.rotateLeft(a, 7) - h ^ state) << 32 ^ a & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups values, each transformed as v ^ first, into buckets 0..7 chosen from the running
     * state. TreeMap keeps bucket keys ascending, and only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketInts(final int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int cursor = 31355520;
        int first = reversed ^ 0x1de7280;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int t = 0; t < 3; t++) {
                // Three rounds each add one of two terms to cursor, depending on whether cursor
                // rotated by first's low five bits equals 29.
                cursor += Integer.rotateRight(cursor, first & 0x1f) != 29 ? Integer.reverse(first) ^ first : state + first ^ state - cursor;
            }
            int fieldSeed = seed;
            first -= ((state | state) ^ state & 0x331) + (first + fieldSeed) * 761;
            int x = state ^ ((cursor | fieldSeed) ^ cursor & 0x272 ^ cursor - fieldSeed);
            state = x - (cursor + first + (x - x));
            if (((state | cursor) ^ state & 0xb) > cursor) {
                state -= cursor * first;
                cursor -= first - fieldSeed;
            } else {
                first ^= (fieldSeed + first) * 393;
            }
            cursor = cursor + (Integer.rotateLeft(first, state & 0x1f) ^ ((first | state) ^ first & 0x1b2)) ^ state - v;
            // Masking with 0x7fffffff clears the sign bit, so % 8 gives 0..7; a masked value of 13
            // goes to bucket 5.
            int bucket = ((Integer.rotateLeft(cursor, 24) - first ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), list);
            }
            // The stored number is v xored with the current first, not v itself; within a bucket,
            // entries keep input order.
            list.add(Integer.valueOf(v ^ first));
        }
        return buckets;
    }

    /**
     * Derives one int per element (first 32) and insertion-sorts the results; with ascending
     * false, the largest values come first.
     */
    public int[] sortIntsChecked(final int[] values, boolean ascending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 31356030;
        int ptr = swapped ^ 0x1de747e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h -= (ptr << (v & 0x1f)) + (ptr - v);
            int t = state + ((h >> (seed & 0x1f)) - (ptr - state));
            ptr += t;
            for (int q = 1; q > 0; q--) {
                // seed + h == 17 picks the branch: the first sets ptr to t, and the second mixes
                // ptr - h into t.
                if (seed + h == 17) {
                    ptr += t - ptr;
                } else {
                    t ^= ptr - h;
                }
            }
            state = t ^ (h + ptr) * 585;
            out[i] = Integer.rotateLeft(h, 21) + ptr ^ state;
        }
        // Same insertion sort as sortInts, so equal values keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (ascending ? out[j] > key : out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes p, q and seed into a and acc. Returns the gcd of |p| and |q| raised by the low bytes
     * of a and acc, xored with those mixed words.
     */
    public long pairGcd(int p, int q) {
        int a = p ^ q ^ seed;
        int bits = Integer.bitCount(a) ^ 0x1de735c;
        int tmp = bits - (bits << 28 ^ 31355740 * a);
        int acc = 0x1de735c ^ (31355740 + tmp) * 653;
        for (int i = 0; i < 2; i++) {
            acc = acc + (Integer.reverseBytes(seed) ^ a) + tmp + Integer.rotateRight(tmp, a & 0x1f);
        }
        int folded = tmp ^ (Integer.bitCount(seed) ^ acc);
        for (int i = 0; i < 2; i++) {
            // (folded + i) * 689 is compared with a as a signed int, so overflow in the product
            // can flip the outcome.
            if ((folded + i) * 689 <= a) {
                acc -= folded ^ a;
            } else {
                folded ^= (folded + folded) * 589;
            }
        }
        // Widening before Math.abs avoids the negative result that Math.abs gives for
        // Integer.MIN_VALUE as an int, and x and y start at 1 or more.
        long x = Math.abs((long) p) + (a & 255) + 1L;
        long y = Math.abs((long) q) + (acc & 255) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (a ^ Integer.rotateLeft(acc, 23) ^ folded);
    }

    /**
     * Rebuilds the map with prefix + key + hex suffix keys. The mix here never reads the key, so
     * the suffix comes from seed and the entry's position alone: the third entry gets the same
     * suffix whatever its key.
     */
    public Map<String, String> saltEntryKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int a = 31355964;
        int salt = swapped ^ 0x1de743c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            a -= state * a;
            state = salt << (a & 0x1f);
            for (int q = 1; q > 0; q--) {
                // state + a >= a is a signed test that wraps: with state positive, it fails only
                // when the sum overflows past Integer.MAX_VALUE.
                if (state + a >= a) {
                    a = (a + salt) * 513 + (salt + state);
                } else {
                    state ^= (a | state) ^ a & 0x1f0 ^ (Integer.highestOneBit(salt) ^ salt);
                }
            }
            salt -= a * a + (a - seed);
            for (int i = 0; i < 3; i++) {
                state -= salt - a - (Integer.reverse(seed) ^ state);
                salt ^= (Integer.reverse(salt) ^ a) + salt * state;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(a, 8) - salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 over |b| + 1, with a, b and state
     * chained across elements.
     */
    public double[] scaleDoubles(final double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int a = 31355790;
        int b = bits ^ 0x1de738e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses the low 32 bits of each value's bit pattern.
            int mix = b + (b - (int) Double.doubleToLongBits(values[i]) ^ (a ^ b));
            for (int q = 0; q < 1; q++) {
                a += Integer.bitCount(mix) ^ mix;
                state ^= ((seed | state) ^ state & 0x2fc) - (mix + q) * 895;
            }
            b = (mix | state) ^ state & 0x2c2;
            a ^= b;
            out[i] = values[i] * (((Integer.rotateLeft(a, 30) + b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Pair mix whose gcd part uses |a| and |b| raised by the low bytes of low and high.
     */
    public long pairDigest(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x1de7305;
        int spread = 31355653 - (((mixed | mixed) ^ mixed & 0x344) + Integer.rotateLeft(reversed, seed & 0x1f));
        int low = mixed + (Integer.rotateRight(spread, reversed & 0x1f) ^ mixed - reversed);
        int fieldSeed = seed;
        int rotated;
        // spread - seed < a is a signed, wrapping comparison against the first argument, and it
        // chooses how rotated is formed.
        if (spread - fieldSeed < a) {
            rotated = Integer.rotateRight(reversed, a & 0x1f);
            reversed += rotated ^ rotated;
        } else {
            rotated = spread + ((fieldSeed + low) * 827 ^ (low + low) * 879);
        }
        int high = rotated ^ (Integer.lowestOneBit(reversed) ^ reversed);
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // + binds before ^, so the result is x ^ (low ^ (rotateLeft(high, 22) + reversed)), with
        // the int sign-extended to long.
        return x ^ (low ^ Integer.rotateLeft(high, 22) + reversed);
    }

    /**
     * Rebuilds the map with prefix + key + hex suffix keys, mixing each key's hash into h, a and
     * state, which carry over to later entries.
     */
    public Map<String, String> foldEntryKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 31355508;
        int a = bits ^ 0x1de7274;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // parts holds two key-dependent values that are fed into h over two rounds.
            int[] parts = new int[2];
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            state += seed * a;
            parts[0] = (h | hk) ^ h & 0x26c;
            parts[1] = h - hk;
            for (int q = 0; q < 2; q++) {
                h += ((parts[q] | h) ^ h & 0x1d0) + Integer.rotateRight(h, seed & 0x1f);
            }
            int b = a ^ (h ^ hk) - (state + hk) * 255;
            h += b * b ^ (b + state) * 653;
            a = b - ((state | hk) ^ state & 0xd5);
            for (int q = 1; q >= 0; q--) {
                // Compares a rotated right by 1 and then by 0 bits against 16 as signed ints, so
                // negative values take the second branch.
                if (Integer.rotateRight(a, q & 0x1f) > 16) {
                    state -= (seed ^ state) - a * hk;
                } else {
                    h ^= state - a + state * q;
                }
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 1) ^ state ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rebuilds the map with prefix + key + hex suffix keys. Only t and state carry between
     * entries, and the switch case is chosen by the key hash alone.
     */
    public Map<String, String> tagEntryKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x1de7446;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int sum = t + (t ^ 0x1de7446);
            int m = state - (31355974 * state + (seed | 0x1de7446));
            t = sum ^ ((0x1de7446 | hk) ^ (m ^ sum));
            // The low two bits of the reversed hash xor the constant select the case, so the same
            // key takes the same case at any position.
            switch ((Integer.reverse(hk) ^ 0x1de7446) & 3) {
                case 0:
                    t += Integer.rotateRight(t, 6) ^ (m ^ m);
                    break;
                case 1:
                    t ^= m - m ^ 31355974 - t;
                    break;
                case 2:
                    t ^= Integer.rotateRight(t, m & 0x1f);
                    break;
                default:
                    m += Integer.reverseBytes(hk) ^ m ^ m << (hk & 0x1f);
                    break;
            }
            state = m - ((hk | t) ^ t & 0x92);
            // rotateLeft of a constant is the same for every entry, so the suffix varies only
            // through state and t.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(31355974, 8) ^ state ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per element (first 32) and selection-sorts them, smallest first unless
     * descending is true.
     */
    public int[] selectSortInts(final int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 31355799;
        int mix = reversed ^ 0x1de7397;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int q = 2; q > 0; q--) {
                if (Integer.rotateRight(mix, seed & 0x1f) >= mix) {
                    acc = state - seed ^ mix + mix;
                } else {
                    state = ((state | mix) ^ mix & 0x26f) + (seed + mix) * 837;
                }
            }
            mix -= Integer.rotateRight(mix, mix & 0x1f) - (acc + mix) * 519;
            state = acc - v - (acc - seed);
            for (int r = 0; r < 3; r++) {
                int tmp = state ^ acc - state;
                state = tmp + (Integer.rotateRight(acc, tmp & 0x1f) + (seed + acc) * 755);
            }
            out[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        // Selection sort: each pass finds the smallest value in out[i..n-1], or the largest when
        // descending, and swaps it into position i. For [3, 1, 2] ascending, pass 0 swaps 1
        // forward ([1, 3, 2]) and pass 1 swaps 2 forward ([1, 2, 3]). When best stays i, the swap
        // changes nothing.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the end, over 16 counters. Each character adds 1
     * to 4 to one counter, so the counts sum to between n and 4n.
     */
    public int[] bucketChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 31355852;
        int mix = bits ^ 0x1de73cc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Has 16 slots; null or empty text returns all zeros.
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int r = 3; r >= 0; r--) {
                int tmp = acc ^ state;
                mix += tmp;
                acc -= tmp - (mix + r);
            }
            int[] parts = {state ^ mix, Integer.rotateLeft(mix, mix & 0x1f)};
            for (int k = 0; k < 2; k++) {
                state ^= state - parts[k] + Integer.rotateRight(state, seed & 0x1f);
            }
            int sum = state + (state ^ mix);
            int next = acc - (Integer.rotateLeft(mix, sum & 0x1f) - (mix + c) * 757);
            state = sum + (sum >>> (c & 0x1f));
            mix = (state | c) ^ state & 0x73 ^ next + next;
            acc = next - (state - mix);
            // Clearing the sign bit keeps the index non-negative, and % 16 bounds it to 0..15. The
            // increment (mix & 3) + 1 is 1 to 4, so a mix ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one 64-bit result built from the final acc, state and mix. Null or
     * empty input returns the word formed from the seed-derived starting values.
     */
    public long digestLongs(final long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 31356244;
        int mix = swapped ^ 0x1de7554;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            state = mix * mix;
            // (mix | mix) ^ mix & 0x13a is mix with the bits of 0x13a cleared, and its low two
            // bits select the case.
            switch (((mix | mix) ^ mix & 0x13a) & 3) {
                case 0:
                    state += state - mix + (state + mix) * 3;
                    break;
                case 1:
                    state -= mix >>> (seed & 0x1f) ^ ((acc | seed) ^ acc & 0x244);
                    break;
                case 2:
                    acc ^= Integer.highestOneBit(seed) ^ state;
                    break;
                default:
                    mix ^= state - acc;
                    break;
            }
            int sum = acc + state - (state ^ state);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(sum, mix & 0x1f) != mix) {
                    int fieldSeed = seed;
                    sum += (state ^ fieldSeed) - (fieldSeed ^ mix);
                } else {
                    state = (state & 0x243 ^ (state | sum)) + (sum + k);
                }
            }
            acc = state + state ^ (mix + state) * 943;
        }
        // The high 32 bits come from the rotated expression and the low 32 bits from acc, without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element (first 32) and insertion-sorts them, ascending unless descending
     * is true.
     */
    public int[] orderInts(final int[] values, boolean descending) {
        int state = seed;
        int acc = 0x1de728d ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // acc ^ acc is 0, so x is state ^ v.
            int x = state ^ v ^ (acc ^ acc);
            acc ^= x - state;
            int sum = x + (state + x);
            int y;
            if (acc - acc <= 14) {
                y = sum + (seed + acc - (state + v));
            } else {
                y = (state + sum) * 787 - Integer.rotateLeft(acc, sum & 0x1f);
            }
            // Signed comparison of v's bit count xor state against y. Only the first branch
            // changes state; the second resets y to acc + seed.
            if ((Integer.bitCount(v) ^ state) >= y) {
                int z = state ^ (Integer.reverseBytes(y) ^ state) - (acc << (v & 0x1f));
                state = z + (y ^ z);
            } else {
                y = acc + seed;
            }
            out[i] = Integer.rotateLeft(y, 6) + acc ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Here descending shifts entries smaller than key to the right, so the largest
                // values end up first; ascending shifts larger ones, as in sortInts.
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same scaling formula as weightDoubles: value times 1..128 over |mix| + 1, with the
     * multiplier and divisor taken from a chain driven by seed and the running state.
     */
    public double[] rescaleDoubles(final double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 31356023;
        int mix = swapped ^ 0x1de7477;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // + binds before ^, so tmp = mix ^ (seed + state).
            int tmp = mix ^ seed + state;
            for (int q = 2; q > 0; q--) {
                if (seed * tmp < state) {
                    acc ^= state - state;
                } else {
                    state += tmp * acc;
                }
            }
            acc = (state + tmp) * 809;
            int fieldSeed = seed;
            int spread = tmp ^ ((acc | tmp) ^ acc & 0x1d6) + (state + fieldSeed) * 89;
            switch ((Integer.reverseBytes(fieldSeed) ^ spread) & 3) {
                case 0:
                    state -= spread >>> (acc & 0x1f);
                    break;
                case 1:
                    state -= ((spread | acc) ^ spread & 0x134) - spread * spread;
                    break;
                default:
                    state ^= spread - state;
                    break;
            }
            // mix becomes state with the bits of 0x31 cleared, and it is the base of the divisor
            // below.
            mix = (state | state) ^ state & 0x31;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Buckets the first 32 values, processed from last to first, into keys 0..5. Each stored
     * number is v ^ mix, and TreeMap orders the bucket keys ascending.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(final int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int cursor = 31356232;
        int mix = reversed ^ 0x1de7548;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Because of the reverse order, the numbers within one bucket appear from the end of
            // the input backwards.
            int v = values[n - 1 - i];
            int tmp = cursor - ((Integer.bitCount(mix) ^ state) - ((cursor | v) ^ cursor & 0x392));
            cursor = tmp + (state * v ^ Integer.rotateLeft(tmp, tmp & 0x1f));
            state += state - mix;
            if (cursor >> (mix & 0x1f) >= cursor) {
                mix ^= (seed | state) ^ state & 0x2a0;
                state -= (mix + state) * 751;
            } else {
                mix -= (cursor ^ state) - state * cursor;
            }
            // Clearing the sign bit before % 6 keeps the bucket in 0..5; a masked value of 20
            // lands in bucket 2.
            int bucket = ((Integer.rotateLeft(cursor, 1) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Produces a string of min(length, 64) characters, each between space (32) and underscore
     * (95), from a mixing chain over acc, mix and state.
     */
    public String encodeString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 31355601;
        int mix = reversed ^ 0x1de72d1;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            for (int r = 3; r >= 0; r--) {
                // Four rounds, r = 3 down to 0, each either folding state bits into acc or
                // changing mix, depending on whether mix + acc exceeds 5.
                if (mix + acc > 5) {
                    acc += mix ^ mix ^ ((acc | state) ^ acc & 0xfc);
                } else {
                    mix ^= acc * r - (state >> (acc & 0x1f));
                }
            }
            int rotated = acc + Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                if ((seed ^ rotated) <= rotated) {
                    state = rotated ^ mix;
                } else {
                    mix += rotated - mix;
                }
            }
            // rotated - rotated is 0, so sum = (rotated ^ (rotated + rotated)) + (mix + mix) * 9.
            int sum = (rotated ^ rotated + rotated + (rotated - rotated)) + (mix + mix) * 9;
            acc = sum - Integer.rotateLeft(state, sum & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Pair mix: a gcd of |a| and |b| raised by the low bytes of high and low, xored with shifted
     * mixed words.
     */
    public long pairReduce(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1de7248;
        int base;
        // mixed + mixed <= mixed is a wrapping test. It holds for 0, for -1 and for 0x40000000,
        // whose double wraps to Integer.MIN_VALUE. It fails for 1 and for Integer.MIN_VALUE, whose
        // double wraps to 0.
        if (mixed + mixed <= mixed) {
            int fieldSeed = seed;
            base = 0x1de7248 ^ (31355464 - fieldSeed ^ bits - fieldSeed);
            mixed += bits >>> (mixed & 0x1f) ^ bits * base;
        } else {
            base = 31355464 + (Integer.highestOneBit(bits) ^ 0x1de7248);
        }
        int low = base - seed * base;
        int spread = mixed + ((Integer.lowestOneBit(low) ^ mixed) + (bits << (seed & 0x1f)));
        // The low two bits of reversed low xor bits pick the case, and only case 0 and the default
        // bring in a.
        switch ((Integer.reverse(low) ^ bits) & 3) {
            case 0:
                low += spread + a - Integer.rotateRight(bits, low & 0x1f);
                break;
            case 1:
                low += spread - spread;
                break;
            default:
                bits -= (Integer.lowestOneBit(a) ^ low) + (bits - a);
                break;
        }
        int shifted = (spread << (bits & 0x1f)) + (bits ^ spread);
        int high = Integer.rotateLeft(shifted, a & 0x1f) - (spread + seed) * 545;
        // x and y start at 1 or more, so the remainder loop reaches 0 with a positive gcd left in
        // x.
        long x = Math.abs((long) a) + (high & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (Integer.rotateLeft(low, 24) - shifted ^ high);
    }

    /**
     * Cuts the first 64 characters, in reading order, into pieces that end where bit 2 of the
     * mixed state is 0. The last open piece is flushed at the end, so the joined pieces give back
     * the prefix.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 31355543;
        int mix = bits ^ 0x1de7297;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int tmp = acc + (Integer.lowestOneBit(acc) ^ acc);
            for (int r = 1; r > 0; r--) {
                int step = state + ((seed ^ mix) - (mix + mix) * 917);
                state = step ^ tmp * step + (step ^ mix);
            }
            acc = tmp ^ (Integer.highestOneBit(tmp) ^ tmp) + (tmp ^ tmp);
            int fieldSeed = seed;
            // The character is subtracted as part of acc + c, so it reaches state, and then mix on
            // the next line, before the split test.
            state = state + ((mix | fieldSeed) ^ mix & 0x1fc) + (((fieldSeed | acc) ^ acc & 0x1a7) - (acc + c));
            mix += mix + acc;
            sb = sb.append(c);
            // & 4 tests bit 2, so a test value of 3 (binary 011) closes the piece and 5 (binary
            // 101) does not.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
