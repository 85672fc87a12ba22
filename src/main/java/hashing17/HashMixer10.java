/*
 * Derives deterministic integer, long, string, map and double results from its inputs using only
 * wrapping 32-bit arithmetic, shifts, rotations and bit counts. Every public method starts from
 * the shared seed field plus its own constants and keeps local registers (usually state, x, y or
 * w) that it updates once per element, so each result depends on the element values and their
 * order. Methods never call one another or keep anything between calls, so calls may come in any
 * order; only a change to seed shifts later results. Inputs are capped (64 characters, 32 array
 * entries, a 16 by 16 matrix, 64 generated items), and null inputs act like empty ones.
 */
package hashing17;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mix math only. No randomness. No clock.
 */
public final class HashMixer10 {

    /**
     * Plain mutable field read by every method as the first mixing input; assigning a new value
     * changes every later result of this instance, and all calls on the same instance share it.
     */
    public int seed = 189456;
    /**
     * Fixed value assigned once in the constructor; the final modifier means it cannot be
     * reassigned afterward.
     */
    public final long stamp;

    /**
     * Runs after the field initializer, so seed already holds its default when stamp is set.
     */
    public HashMixer10() {
        stamp = 155460180L;
    }

    /**
     * Reads the first 64 characters of key backward (index 63 down to 0 for a 100-character key)
     * and cuts them into chunks wherever the running mix says so. Each chunk holds characters in
     * reverse order, so for "abc" joining the pieces gives "cba". A null key is treated as empty
     * and yields an empty array.
     */
    public String[] splitByMix(String key) {
        int state = seed;
        int x = 155460926;
        int y = Integer.bitCount(state) ^ 0x944253e;
        if (key == null) key = "";
        int n = Math.min(key.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = key.charAt(n - 1 - i);
            int step;

            // The first branch runs only when the rotated x equals exactly 15; otherwise step
            // takes the other branch.
            if (Integer.rotateLeft(x, seed & 31) == 15) {
                // Subtraction binds tighter than XOR, so this is y ^ (state - state), which is y ^
                // 0 and therefore just y.
                step = y ^ state - state;
                state ^= (x + step) * 975 ^ (x + state) * 673;
            } else {
                // Under wrapping arithmetic y - (y - seed) always equals seed, whatever y holds.
                step = y - (y - seed);
            }

            // Multiplication happens first, so the character code enters state only through step *
            // c.
            state ^= step + state - step * c;
            int mix = x ^ state * x;
            y = step - ((Integer.reverse(seed) ^ state) + (Integer.highestOneBit(state) ^ state));
            // The unsigned shift amount comes from the freshly updated state, so x depends on all
            // characters read so far.
            x = mix >>> (state & 31) ^ state + mix;
            cur.append(c);

            // Mask 6 tests bits 1 and 2; the current chunk closes only when both are clear, and
            // the character just appended stays in that chunk.
            if (((Integer.rotateLeft(x, 21) - y ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk so no character is dropped; when the last character
        // closed a chunk, cur is empty and nothing extra is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints into one. The opening mix is symmetric, but left enters again later, so
     * swapping the arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int mix = right ^ left ^ seed;
        int x = 155460877;
        // The bit count and the highest set bit of the combined value both feed y before any
        // branching.
        int y = (Integer.bitCount(mix) ^ 0x944250d ^ Integer.highestOneBit(mix)) - (mix + 155460877);

        // Chooses between folding a rotation of y back into mix and replacing x with an arithmetic
        // shift of y. Only one of mix or x changes in each call.
        if (((0x944250d | y) ^ 0x105) >= mix) {
            int rot = Integer.rotateLeft(y, y & 31);
            mix ^= rot + (mix - seed);
            y = mix - seed;
        } else {
            x = y >> (y & 31);
        }

        int p = mix + ((mix + x) * 629 - (seed + y));
        int q = x + (p - y);
        int r = y + (((q | left) ^ q & 0x229) - (Integer.reverseBytes(y) ^ q));
        int u = p + (r ^ left);
        // Subtraction binds tighter than XOR, so this reads r ^ ((u >> (seed & 31)) - (u + 1)).
        int v = r ^ (u >> (seed & 31)) - (u + 1);
        // Evaluated as (rotateLeft(...) + v) ^ u, because addition binds tighter than XOR.
        return Integer.rotateLeft(r - left ^ u - q ^ q, 20) + v ^ u;
    }

    /**
     * Hashes the first 64 characters of key, last character first, with extraSeed XORed into seed.
     * For a null or empty key the loop is skipped, so the result depends only on extraSeed ^ seed
     * and its bit count.
     */
    public int hashStringWithSeed(String key, int extraSeed) {
        int w = extraSeed ^ seed;
        int x = 155460292;
        int y = Integer.bitCount(w) ^ 0x94422c4;
        if (key == null) key = "";
        int n = Math.min(key.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = key.charAt(n - 1 - i);
            int t = x + (seed * y + (x + y) * 191) - ((y | c) ^ y & 0x72) - (w ^ c);
            // w is rebuilt from y on every pass, so the starting extraSeed ^ seed affects only the
            // first iteration directly; later iterations feel it only through x and y.
            w = Integer.rotateLeft(y, y & 31);
            x = t - (y + y) * 53 - ((Integer.lowestOneBit(seed) ^ w) + (Integer.bitCount(y) ^ w));
            y ^= w - seed - (w - c);
        }

        // Addition binds before XOR, so the result is (rotateLeft(x, 6) - y) ^ w.
        return Integer.rotateLeft(x, 6) - y ^ w;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 7, reading them from the last of those entries back to
     * the first. The TreeMap returns bucket keys in ascending order, and only buckets that
     * received a value are present. Each stored element is value ^ y, not the original value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket8(int[] nums) {
        int state = seed;
        int x = 155460203;
        int y = Integer.bitCount(state) ^ 0x944226b;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int value = nums[n - 1 - i];
            int shift = state & 31;
            // Adds the same rotation twice, so mix equals x plus two times rotateLeft(x, shift),
            // with wrapping.
            int mix = x + (Integer.rotateLeft(x, shift) + Integer.rotateLeft(x, shift));

            // y - j - (y + j) simplifies to -2j, so the three passes lower state by 0, 2 and 4, a
            // total of 6. y keeps the value from the last pass, which used state already lowered
            // by 2.
            for (int j = 0; j < 3; j++) {
                y = mix * value + Integer.rotateLeft(state, seed & 31);
                state += y - j - (y + j);
            }

            y -= Integer.lowestOneBit(value) ^ state ^ mix - state;
            x = mix & 0x2c6 ^ (mix | state) ^ y - state;
            // Clearing the sign bit keeps the remainder in 0 to 7; without it Java's % on a
            // negative int would give a negative key.
            int bucket = ((Integer.rotateLeft(x, 25) + y ^ state) & Integer.MAX_VALUE) % 8;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // Recovering the original number would need the y from this exact step, since it is
            // XORed in before storing.
            bucketList.add(value ^ y);
        }

        return buckets;
    }

    /**
     * Counts keys in input order, but each map key is the trimmed key followed by a lowercase hex
     * suffix from 0 to 1f taken from the running mix. Equal keys can therefore land under
     * different suffixes. The LinkedHashMap keeps first-seen order, and a null key counts as ""
     * with hash 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int x = 155461019;
        int y = Integer.reverseBytes(state) ^ 0x944259b;
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // Hashes the untrimmed key, so " a" and "a" feed different values into the mix even
            // though both trim to "a".
            int value = key == null ? 0 : key.hashCode();

            y += y ^ seed;
            int mix = x + ((x + x) * 639 + (state + value) * 667);
            x = mix + ((mix + seed) * 135 + (mix - seed));
            int t = state ^ x + value;

            // The shift distance comes from value, so the same t can take either branch depending
            // on the key's hash.
            if (t << (value & 31) <= 31) {
                t -= x << (t & 31);
                y = (Integer.reverseBytes(t) ^ t) - t * x;
            } else {
                x = ((y | seed) ^ y & 0x205) + ((t | t) ^ t & 0x168);
            }

            state = t - (Integer.rotateRight(y, x & 31) ^ y >> (y & 31));
            // The suffix is one or two hex digits, for example 5 gives "5" and 26 gives "1a".
            // Distinct keys can merge: "a1" with suffix 5 and "a" with suffix 0x15 both produce
            // "a15".
            String trimmed = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) - y ^ state) & 31);

            Integer previous = counts.get(trimmed);
            // A missing entry starts at 1; otherwise the stored count is raised by one.
            counts.put(trimmed, previous == null ? 1 : previous.intValue() + 1);
        }

        return counts;
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to 32 bits by XORing its
     * high and low halves. An empty or null array returns a result built only from seed and the
     * constants.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int x = 155460987;
        int y = Integer.reverse(state) ^ 0x944257b;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            int seam = (int) (value ^ value >>> 32);

            // The product wraps, so the comparison is on the 32-bit result, not on the true
            // product.
            if (y * state >= seam) {
                int shift = seam & 31;
                state += Integer.rotateLeft(x, shift);
                x += (x >> shift) + (Integer.reverse(x) ^ state);
            } else {
                x = Integer.rotateLeft(state, seam & 31);
            }

            int sum = y + seam;
            int mix = (y + seed) * 789 ^ sum;
            // Every term wraps; mix * mix can overflow freely, and the highest set bit of seam
            // adds a value-dependent power of two.
            int t = (Integer.highestOneBit(seam) ^ x) - (mix + (mix * mix + (state ^ seam)) - state) - (seed ^ state);
            y = x * state - (x + t) ^ t;
        }

        // Shift binds tighter than &, and & tighter than ^, so this is ((long) high << 32) ^ (x &
        // 0xffffffffL). The mask stops a negative x from sign-extending and flipping the upper 32
        // bits.
        return (long) (Integer.rotateLeft(x, 31) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 entries whose derived value equals needle, not an
     * index where the entry itself equals needle. The loop never breaks, so later matches
     * overwrite earlier ones, and -1 means no match or an empty array.
     */
    public int findMatchIndex(int[] values, int needle) {
        int w = seed ^ needle;
        int x = 155460716;
        int y = Integer.bitCount(w) ^ 0x944246c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int seam = values[i];
            y = y ^ seam ^ Integer.rotateLeft(x, w & 31);
            int t = w ^ y + w;
            int mix = t - (x * seam + (x + t) * 11);

            // Runs with j equal to 2, 1 and 0, in that order, with y feeding its own next value.
            for (int j = 2; j >= 0; j--) {
                y = mix + j ^ mix * x ^ (mix >> (y & 31)) + Integer.rotateRight(y, x & 31);
            }

            for (int j = 0; j < 4; j++) {
                // (bitCount(seed) ^ mix) differs from mix exactly when bitCount(seed) is nonzero.
                // For any nonzero seed, y is updated all four times; with seed 0, x -= 0 ^ x sets
                // x to 0 on the first pass and it stays 0.
                if ((Integer.bitCount(seed) ^ mix) != mix) {
                    y -= mix + y + ((x | y) ^ x & 0x3b0);
                } else {
                    x -= seed ^ x;
                }
            }

            w = mix - (Integer.rotateLeft(mix, seam & 31) + seam * x);
            // Compares (rotateLeft(x, 25) - y) ^ w against needle, because subtraction binds
            // before XOR.
            if ((Integer.rotateLeft(x, 25) - y ^ w) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Mixes one int through a four-way switch and a final comparison. The switch selector is (w +
     * value) & 3, since + binds tighter than &.
     */
    public int mixInt(int value) {
        int w = seed ^ value;
        int bits = Integer.bitCount(w);
        int y = bits ^ 0x9442439;

        switch (w + value & 3) {
            case 0:
                y += Integer.rotateRight(155460665, 25) ^ (Integer.reverseBytes(y) ^ w);
                break;
            case 1:
                y += w * value - (seed + 155460665) * 881;
                break;
            case 2:
                // Only this case changes w; cases 0 and 1 change y, and the default replaces w
                // outright.
                w += bits ^ (Integer.bitCount(value) ^ y);
                break;
            default:
                w = 155460665 - w + Integer.rotateRight(155460665, w & 31);
                break;
        }

        int t = y - (y * w + (w ^ 0x9442439));
        // Parsed as (rotateRight(...) + (155460665 - w)) ^ 0x9442439, so limit changes with w.
        int limit = Integer.rotateRight(155460665, 25) + (155460665 - w) ^ 0x9442439;
        int u = w + Integer.rotateLeft(t, seed & 31);

        // The comparison is signed, so a u that wrapped negative falls into the first branch.
        if (u <= limit) {
            t ^= (u + value) * 257;
        } else {
            // A rotation by 0 leaves t unchanged, so this is u ^= t.
            u ^= Integer.rotateRight(t, 0);
        }

        int v = u - (value ^ limit) + (Integer.rotateLeft(t, limit & 31) + Integer.rotateLeft(limit, seed & 31));
        return Integer.rotateLeft(limit, 24) - t ^ v;
    }

    /**
     * Copies entries in the input map's iteration order into a new LinkedHashMap. Each key becomes
     * prefix + key + a hex string of the full 32-bit mix, up to eight digits with no leading
     * zeros. Null input gives an empty map, a null prefix becomes "", and null keys or values
     * become the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int x = 155460945;
        int y = Integer.reverseBytes(state) ^ 0x9442551;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = state ^ (seed + y) * 7 + (Integer.bitCount(y) ^ state);
            int u = y ^ y + t;
            x += (u + u) * 383;
            int shift = hash & 31;

            // Reads as (t >> shift) & 3. Cases 0 and 1 each have their own branch, and selectors 2
            // and 3 share the default.
            switch (t >> shift & 3) {
                case 0:
                    // The shift amount comes from t itself, so the left shift distance changes
                    // from entry to entry.
                    u = seed * t + (t << (t & 31));
                    break;
                case 1:
                    x += hash * t;
                    break;
                default:
                    t -= u * x;
                    break;
            }

            y = u - Integer.rotateLeft(u, shift);
            state = t + (seed + x ^ t * t);

            // Two entries that end up with the same built key keep only the later value, because
            // put replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 18) - y ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns a new array of at most 32 entries. Entry i is values[i] times a factor from 1 to
     * 128, divided by |y| + 1. The factor and divisor depend only on seed and position, so equal
     * inputs at the same index scale the same way.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int x = 155460976;
        int y = Integer.bitCount(state) ^ 0x9442570;
        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Each position builds its own three-slot layer from the current x, y and state.
            Double.doubleToLongBits(values[i]);
            int[] layer = new int[3];
            int t = y ^ Integer.lowestOneBit(y);
            x += state << (seed & 31);
            y = t - (x + state - ((seed | state) ^ state & 0x348));
            layer[0] = Integer.lowestOneBit(y) ^ y;
            layer[1] = x ^ state;
            layer[2] = x >>> (seed & 31);

            for (int j = 0; j < 3; j++) {
                x -= layer[j] * y;
            }

            state ^= seed + y - (Integer.reverseBytes(x) ^ state);
            // y is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative. NaN and infinities pass through IEEE 754 arithmetic
            // unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(x, 13) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Same backward chunking as splitByMix, but the cut test uses the low three bits, and the mix
     * comes from a rotation-selected switch.
     */
    public String[] splitByRotate(String key) {
        int state = seed;
        int x = 155460790;
        int y = Integer.reverse(state) ^ 0x94424b6;
        if (key == null) key = "";
        int n = Math.min(key.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = key.charAt(n - 1 - i);
            x ^= Integer.rotateLeft(state, seed & 31) - (y + y);
            int t = (y ^ x) - (x ^ state);

            // The rotation distance is taken from x itself, and only the low two bits of the
            // result pick the case.
            switch (Integer.rotateRight(x, x & 31) & 3) {
                case 0:
                    x += state * t ^ (t + t) * 761;
                    break;
                case 1:
                    t -= t * state;
                    break;
                default:
                    x ^= t + x;
                    break;
            }

            // Subtraction binds first, so the expression is state ^ state ^ 0, which is 0, and y
            // simply becomes t.
            y = t - (state ^ state ^ state - state);
            cur.append(c);

            // Closes a chunk only when bits 0 to 2 of the mix are all clear.
            if (((Integer.rotateLeft(x, 27) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces a running XOR: out[i] holds the XOR of all packed longs from positions 0 through i.
     */
    public long[] accumulateLongs(int[] nums) {
        int x = 155461026;
        int y = Integer.reverseBytes(seed) ^ 0x94425a2;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int value = nums[i];
            // & binds tighter than ^, so this is (x | y) ^ (x & 0x99) ^ (x ^ x), and the last term
            // is 0.
            int t = (x | y) ^ x & 0x99 ^ (x ^ x);
            int u = x ^ (t ^ x);
            int mix = t + (t ^ u);
            x = u - u;

            switch (x - x & 3) {
                case 0:
                    y ^= (seed + x) * 989;
                    break;
                case 1:
                    y -= (mix + y) * 419 + x * y;
                    break;
                case 2:
                    y += y >> (y & 31) ^ (x + y) * 957;
                    break;
                case 3:
                    y -= Integer.reverse(seed) ^ mix;
                    break;
                default:
                    mix ^= (mix << (y & 31)) - (Integer.bitCount(value) ^ mix);
                    break;
            }

            // The cast applies to the whole parenthesized int before the shift. The upper half
            // comes from that expression and the lower half from x masked to 32 bits.
            acc ^= (long) ((y | mix) ^ y & 0x93 ^ mix ^ Integer.rotateLeft(x, 3) + y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character from space (32) to
     * underscore (95), so the output length equals the input length capped at 64. Because state
     * carries over, each output character depends on every earlier input character.
     */
    public String scrambleString(String input) {
        int state = seed;
        int x = 155460827;
        int y = Integer.reverse(state) ^ 0x94424db;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 2; j++) {
                // & binds tighter than ^, so the inner part is (state | x) ^ (state & 0x152).
                int step = x - (((state | x) ^ state & 0x152) + (Integer.reverseBytes(state) ^ x));
                x = step ^ step - j;
            }

            y -= x + c ^ x * x;
            int t = x ^ ((seed | state) ^ state & 0x2b4 ^ ((y | state) ^ y & 0x22b));
            x = t + ((Integer.reverse(t) ^ state) - (state >>> (c & 31)));

            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateLeft(state, x & 31);
                y = (y + y) * 393 - (state - seed);
            }

            // Masking with 0x3f keeps 0 to 63, and adding 32 lands in 32 to 95.
            out.append((char) (((Integer.rotateLeft(x, 4) + y ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Sorts up to 32 ints, in forward order, into buckets 0 to 5. Unlike groupIntsByBucket8, the
     * LinkedHashMap lists buckets in the order they first received a value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket6(int[] nums) {
        int state = seed;
        int x = 155460981;
        int y = Integer.bitCount(state) ^ 0x9442575;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int value = nums[i];
            y += Integer.lowestOneBit(x) ^ state ^ Integer.rotateRight(y, value & 31);
            int t = x - (state ^ y);

            for (int j = 0; j < 2; j++) {
                // t is fully recomputed on each pass, so the value from the line above is replaced
                // before it is read.
                t = (Integer.bitCount(value) ^ state) + (Integer.reverseBytes(y) ^ y);
                y += t * t ^ y + t;
            }

            int rot = Integer.rotateLeft(y, y & 31);
            int mix = t >>> (seed & 31) ^ rot;
            x = mix ^ Integer.rotateLeft(mix, state & 31);
            // The sign bit is cleared before % 6, so keys stay in 0 to 5.
            int bucket = ((Integer.rotateLeft(x, 18) + y ^ state) & Integer.MAX_VALUE) % 6;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(value ^ y);
        }

        return buckets;
    }

    /**
     * Builds a six-slot histogram over the first 64 characters. Each character adds a weight of (y
     * & 3) + 1, from 1 to 4, to one slot, so the slot total lies between n and 4n.
     */
    public int[] histogramMod6(String key) {
        int state = seed;
        int x = 155460556;
        int y = Integer.reverse(state) ^ 0x94423cc;
        String s = key == null ? "" : key;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y + ((x | y) ^ x & 0x3c);
            for (int j = 0; j < 2; j++) {
                t ^= x + x - Integer.rotateRight(t, t & 31);
            }

            // state - (state - state) is just state.
            int base = state - (state - state);
            int u = x - (c + t + (t ^ seed));
            int v = t + ((t >> (seed & 31)) - ((t | seed) ^ t & 0x52));
            // The new state is base * (u + 1), computed as base + base * u with wrapping.
            state = base + base * u;
            y = v ^ v >> (seed & 31);
            x = u ^ (y >>> (state & 31)) + (seed ^ y);

            counts[((Integer.rotateLeft(x, 18) + y ^ state) & Integer.MAX_VALUE) % 6] += (y & 3) + 1;
        }

        return counts;
    }

    /**
     * Generates min(64, max(0, how)) longs: a negative how gives an empty list, and 100 gives 64
     * items. back counts down from size - 1 to 0, so the last item subtracts 0.
     */
    public List<Long> generateMixedLongs(int how) {
        int w = seed ^ how;
        int x = 155460794;
        int y = Integer.reverse(w) ^ 0x94424ba;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, how));

        for (int i = 0; i < size; i++) {
            int back = size - 1 - i;
            for (int j = 0; j < 3; j++) {
                // XOR binds below the shift, so this is (y ^ (w << (y & 31))) - (w >> (seed &
                // 31)).
                y = (y ^ w << (y & 31)) - (w >> (seed & 31));
            }
            for (int j = 0; j < 2; j++) {
                // Both passes test the same w, but y can differ between them only through x; the
                // second pass sees the x set by the first.
                if (w >>> (w & 31) <= y) {
                    x = w - seed;
                } else {
                    x = ((x | x) ^ x & 0x281) - (x + y) * 425;
                }
            }

            y -= back + x;
            x = (x ^ y + x - (x << (x & 31)))
                    + (Integer.rotateLeft(y, seed & 31) ^ (Integer.highestOneBit(seed) ^ w));
            // The upper 32 bits come from rotateLeft(x, 25) ^ w ^ y, and the lower 32 bits from x
            // masked to avoid sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 25) ^ w ^ y) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes one int through four rounds of y updates and two rounds of x and mix updates, then
     * combines them.
     */
    public int mixSeedValue(int value) {
        int w = seed ^ value;
        int y = Integer.bitCount(w) ^ 0x944239d;
        // Addition binds tighter than XOR, so x starts as w ^ (seed + y).
        int x = w ^ seed + y;

        for (int i = 0; i < 4; i++) {
            int t = y - (x * value - (seed ^ y));
            y = t ^ (Integer.bitCount(x) ^ 0x944239d) - (t - 155460509);
        }

        int u = x ^ y;
        int mix = u + ((u >>> (u & 31)) + (x ^ u));

        for (int i = 0; i < 2; i++) {
            x ^= 155460509 >> (seed & 31) ^ 155460509 * mix;
            mix ^= -407929486 + (x << (seed & 31));
        }

        // Evaluated as x ^ (rotateLeft(155460509, 1) - mix).
        return x ^ Integer.rotateLeft(155460509, 1) - mix;
    }

    /**
     * Keeps a running sum, not a running XOR: out[i] is the wrapping sum of all packed longs up to
     * position i.
     */
    public long[] accumulateXorLongs(int[] values) {
        int state = seed;
        int x = 0x94423b9 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            x -= seed ^ state;
            int mix = (state ^ x) + (state + x) * 657;

            for (int j = 2; j > 0; j--) {
                // bitCount(j) is 1 for both j = 2 and j = 1, so both passes compare 1 ^ state with
                // mix.
                if ((Integer.bitCount(j) ^ state) != mix) {
                    x ^= (state << (seed & 31)) - (mix >>> (seed & 31));
                } else {
                    x = (seed | state) ^ state & 0xe4;
                }
            }

            int t = mix + Integer.rotateRight(mix, value & 31);
            // & binds before ^, so the low half is t masked to 32 bits and the high half is the
            // shifted expression. Carries from the addition can still move between halves in acc.
            acc += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 14) + x ^ state) << 32;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Four-slot histogram like histogramMod6, but it reads the first 64 characters backward, and
     * each character adds a weight from 1 to 4.
     */
    public int[] histogramMod4(String key) {
        int state = seed;
        int x = 155460393;
        int y = Integer.reverseBytes(state) ^ 0x9442329;
        String s = key == null ? "" : key;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // The comparison is on the wrapped result of state - x, so overflow can flip which
                // branch runs.
                if (state - x >= state) {
                    x += y;
                } else {
                    x -= x + y ^ Integer.rotateLeft(y, y & 31);
                }
            }

            int t = y + ((Integer.lowestOneBit(y) ^ x) - ((state | state) ^ state & 0x1e3));
            // The unsigned shift makes negative t large, so only small non-negative t after
            // shifting takes this branch.
            if (t >>> (seed & 31) <= 5) {
                t -= Integer.rotateLeft(x, c & 31);
            }

            x += (x ^ x) + (t >> (state & 31));
            y = t ^ Integer.rotateLeft(state, t & 31);
            // Addition binds before XOR; the sign bit is cleared so the slot index stays in 0 to
            // 3.
            counts[((Integer.rotateLeft(x, 1) + y ^ state) & Integer.MAX_VALUE) % 4] += (y & 3) + 1;
        }

        return counts;
    }

    /**
     * Scales like scaleDoubles, but each step mixes in the low 32 bits of the value's IEEE 754 bit
     * pattern. Values such as 0.0, 0.5, 1.0 and 2.0 all have a zero low word, so they feed the
     * same bits into the mix.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int x = 155460785;

        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the 64-bit pattern.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = ((state | low) ^ state & 0x1a7) + (x + state);
            int u = Integer.bitCount(state) ^ state;
            int shift = low & 31;
            int mix = t ^ u - (t >>> shift);
            state = Integer.rotateLeft(state, x & 31) - (x + low) * 703;
            x = state - mix - (state >>> shift) ^ low + mix;

            // Runs with j equal to 1 and then 0; each pass rebuilds state from the previous one.
            for (int j = 1; j >= 0; j--) {
                int v = state - ((mix ^ seed) - (Integer.bitCount(seed) ^ mix));
                state = v ^ ((mix | j) ^ mix & 0x2a8 ^ (x + v) * 505);
            }

            // Divides by |mix| + 1 computed in double, so a mix of Integer.MIN_VALUE does not
            // produce a negative or zero divisor.
            out[i] = values[i] * (((Integer.rotateLeft(x, 3) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Counts keys under trimmed key plus a hex suffix from 0 to 1f, in first-seen order, with null
     * keys treated as "" with hash 0.
     */
    public Map<String, Integer> countKeysWithSuffix(String[] keys) {
        int state = seed;
        int x = 155460490;
        int y = Integer.reverseBytes(state) ^ 0x944238a;
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int value = key == null ? 0 : key.hashCode();

            for (int j = 0; j < 3; j++) {
                y += Integer.rotateLeft(state, value & 31) - ((x | state) ^ x & 0x15);
                x += state + x - state * y;
            }

            int t = x ^ Integer.rotateLeft(x, x & 31);
            // y - y is always 0, so zero stays 0.
            int zero = y - y;
            int shift = t & 31;
            // Equivalent to the negation of state rotated right by shift.
            state = zero - Integer.rotateRight(state, shift);
            x = t - (y + state + Integer.rotateRight(t, shift));

            // The selector is (x + state) & 3; case 0 clears y, case 1 folds the key hash into
            // state, and selectors 2 and 3 share the default.
            switch (3 & x + state) {
                case 0:
                    y = zero;
                    break;
                case 1:
                    state -= value * y - (y - seed);
                    break;
                default:
                    x -= Integer.highestOneBit(seed) ^ y;
                    break;
            }

            String base = key == null ? "" : key.trim();
            int hash = (Integer.rotateLeft(x, 10) + y ^ state) & 31;
            String separatedKey = base + Integer.toHexString(hash);

            Integer prev = out.get(separatedKey);
            out.put(separatedKey, prev == null ? 1 : prev.intValue() + 1);
        }

        return out;
    }

    /**
     * Another one-to-one printable scramble over the first 64 characters, with output characters
     * in 32 to 95.
     */
    public String scrambleChars(String input) {
        int state = seed;
        int x = 155460969;
        int y = Integer.reverse(state) ^ 0x9442569;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Since (a | a) ^ (a & m) equals a & ~m, the first part reduces to state & 0x232 and
            // the second to y & ~0x2e1, so t is their sum.
            int t = state - ((state | state) ^ state & 0x232) + ((y | y) ^ y & 0x2e1);
            x = x - (y >> (c & 31)) - (y + c) * 963;
            state = t + Integer.rotateRight(t, t & 31);

            for (int j = 0; j < 2; j++) {
                // rotateRight by j & 31 is by 0 or 1, and the first branch runs unless that
                // rotation equals j exactly.
                if (Integer.rotateRight(y, j & 31) != j) {
                    y -= state * c;
                } else {
                    state += Integer.rotateRight(x, x & 31) - ((state | state) ^ state & 0x264);
                }
            }

            // The addition happens before XOR, and the result is masked to six bits before the
            // offset of 32.
            out.append((char) (((Integer.rotateLeft(x, 23) + y ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Counts keys under trimmed key plus a hex suffix from 0 to 1f, in first-seen order. The key's
     * hash shapes both state and the switch selector.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int state = seed;
        int x = 155460348;
        int y = Integer.reverseBytes(state) ^ 0x94422fc;
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int value = key == null ? 0 : key.hashCode();

            int t = x - (y + y) * 317;
            y = t * t - ((seed | state) ^ state & 0x17a);
            x = state ^ y ^ ((y | state) ^ y & 0x6c ^ t);
            state ^= (state >> (x & 31)) - ((y | value) ^ y & 0x164);

            // All four values of (x ^ value) & 3 have their own branch, so each key takes exactly
            // one of four updates.
            switch ((x ^ value) & 3) {
                case 0:
                    state -= x >>> (y & 31);
                    break;
                case 1:
                    y = x << (state & 31) ^ y;
                    break;
                case 2:
                    state ^= (value + state) * 849;
                    break;
                default:
                    y -= x ^ y;
                    break;
            }

            String base = key == null ? "" : key.trim();
            int hash = (Integer.rotateLeft(x, 3) - y ^ state) & 31;
            String hexKey = base + Integer.toHexString(hash);

            Integer prev = out.get(hexKey);
            out.put(hexKey, prev == null ? 1 : prev.intValue() + 1);
        }

        return out;
    }

    /**
     * Generates min(64, max(0, how)) longs, with w, x and y carried from one item to the next.
     */
    public List<Long> generateShiftedLongs(int how) {
        int w = seed ^ how;
        int x = 155460437;
        int y = Integer.reverse(w) ^ 0x9442355;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, how));

        for (int i = 0; i < size; i++) {
            int[] parts = new int[2];
            x -= Integer.highestOneBit(seed) ^ w;
            w -= Integer.highestOneBit(y) ^ w;
            // x - x is always 0, so parts[0] is 0 and the first inner pass subtracts w ^ (y + x).
            parts[0] = x - x;
            parts[1] = x + w;

            for (int j = 0; j < 2; j++) {
                // Addition binds before XOR: w -= parts[j] ^ w ^ (y + x).
                w -= parts[j] ^ w ^ y + x;
            }

            Integer.bitCount(x);
            // Equals i * (x - w) with wrapping, so the first item always has y equal to 0.
            y = x * i - w * i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 9) + y ^ w) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes one int through three conditional rounds followed by a fixed combine.
     */
    public int mixIndex(int value) {
        int w = seed ^ value;
        int x = 155460346;
        int y = Integer.bitCount(w) ^ 0x94422fa;

        for (int i = 0; i < 3; i++) {
            // The rotation distance and the compared value both come from x, so the first branch
            // needs an exact bit match.
            if (Integer.rotateLeft(w, x & 31) == x) {
                x ^= w * value;
            } else {
                y ^= (seed + x) * 893 ^ w >>> (seed & 31);
            }
        }

        int t = (value | w) ^ w & 0x153 ^ ((y | seed) ^ y & 0x3a8);
        int u = x - ((Integer.reverseBytes(seed) ^ t) - (y >>> (y & 31)));
        int v = y + (Integer.rotateRight(y, u & 31) ^ (seed + u) * 663);
        // Subtraction binds before XOR, so the result is t ^ (rotateLeft(u, 7) - v).
        return t ^ Integer.rotateLeft(u, 7) - v;
    }

    /**
     * Chunks the first 64 characters in forward order and returns a List instead of an array. A
     * chunk closes when bit 2 of the mix is clear.
     */
    public List<String> splitIntoChunks(String text) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x94422ca;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] piece = new int[4];
            char c = s.charAt(i);
            int t = Integer.rotateLeft(state, 10) + (Integer.reverseBytes(state) ^ x);
            state = (t + t) * 351 - (t - x) ^ t;

            piece[0] = x + c;
            piece[1] = Integer.rotateLeft(state, x & 31);
            // Multiplication wraps, so piece[2] keeps only the low 32 bits of the product.
            piece[2] = 155460298 * state;
            piece[3] = seed + state;

            // Each piece, plus x, is subtracted from state in turn, so all four feed the next x.
            for (int j = 0; j < 4; j++) {
                state -= piece[j] + x;
            }

            x -= state - x;
            cur.append(c);

            int bits = Integer.rotateLeft(155460298, 28) ^ state ^ x;
            boolean endChunk = (bits & 4) == 0;

            if (endChunk) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Four-slot weighted histogram over the first 64 characters, read forward.
     */
    public int[] histogramMod4Ints(String text) {
        int state = seed;
        int x = 155460477;
        int y = Integer.bitCount(state) ^ 0x944237d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y ^ (Integer.rotateLeft(x, c & 31) ^ ((state | state) ^ state & 0x223));
            int u = t + (Integer.reverse(state) ^ t);
            int sum = c + u;

            for (int j = 0; j < 1; j++) {
                state = state & 0xcc ^ (u | state) ^ (Integer.bitCount(seed) ^ sum);
                // With j equal to 0, this is sum ^ sum, so u becomes 0 and the next y equals
                // rotateLeft(x, x & 31).
                u = sum + j ^ (sum ^ j);
            }

            x = Integer.rotateRight(sum, seed & 31);
            y = u ^ Integer.rotateLeft(x, x & 31);
            // The slot index is masked to non-negative before % 4, and the weight is from 1 to 4.
            counts[((Integer.rotateLeft(x, 27) ^ state ^ y) & Integer.MAX_VALUE) % 4] += (y & 3) + 1;
        }

        return counts;
    }

    /**
     * Counts keys under trimmed key plus a hex suffix from 0 to 1f, in first-seen order, with
     * state and x carried across keys.
     */
    public Map<String, Integer> countKeysByHash(String[] keys) {
        int state = seed;
        int x = 0x9442530 ^ Integer.bitCount(state);
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int shift = state & 31;
            Integer.rotateLeft(state, shift);

            for (int j = 0; j < 3; j++) {
                // Each pass XORs x with its own bit reversal, three times in a row.
                x ^= Integer.reverse(x);
            }

            x ^= (x + state) * 453 + (state - seed);
            int shifted = state >>> shift;
            state = Integer.reverseBytes(seed) ^ x;

            for (int j = 0; j < 3; j++) {
                x += Integer.reverse(state) ^ x;
                // shifted ^ shifted is 0, so state becomes rotateLeft(x, shifted & 31).
                state = Integer.rotateLeft(x, shifted & 31) - (shifted ^ shifted);
            }

            String base = key == null ? "" : key.trim();
            // shifted holds state >>> shift from before state was rebuilt, so the suffix mixes the
            // old and new state.
            int hash = (Integer.rotateLeft(shifted, 10) - x ^ state) & 31;
            String bucketKey = base + Integer.toHexString(hash);

            Integer prev = counts.get(bucketKey);
            counts.put(bucketKey, prev == null ? 1 : prev.intValue() + 1);
        }

        return counts;
    }

    /**
     * One-to-one printable scramble over the first 64 characters, with output in 32 to 95, driven
     * by a four-slot q array.
     */
    public String scrambleCharsAlt(String input) {
        int state = seed;
        int x = 155460697;
        int y = Integer.reverse(state) ^ 0x9442459;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int[] q = new int[4];
            q[0] = state - seed;
            q[1] = state * state;
            q[2] = x >>> (seed & 31);
            q[3] = state + y;

            for (int j = 0; j < 4; j++) {
                x = ((q[j] | state) ^ state & 0x21d) + (y >> (q[j] & 31));
            }

            int t = y + (Integer.rotateRight(x, seed & 31) - (y + x));
            // The character enters twice, through t - c and (t + c) * 279, while state * seed adds
            // the seed each step.
            state = state ^ state * seed ^ (t - c ^ (t + c) * 279);
            y = t + (t << (state & 31));

            for (int j = 0; j < 1; j++) {
                // The unsigned shift treats y as non-negative before comparing it with the signed
                // x.
                if (y >>> (seed & 31) >= x) {
                    y ^= x * c - (Integer.bitCount(seed) ^ state);
                } else {
                    int shift = x & 31;
                    state += Integer.rotateLeft(y, shift) ^ y >> shift;
                }
            }

            out.append((char) (((Integer.rotateLeft(x, 17) - y ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Scales like the other scale methods; here the low 32 bits of each value's IEEE 754 pattern
     * enter through mix and y.
     */
    public double[] scaleDoublesByMix(double[] values) {
        int state = seed;
        int x = 155461147;
        int y = Integer.reverse(state) ^ 0x944261b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = y - ((state >>> (state & 31)) - (seed ^ x));

            for (int j = 0; j < 4; j++) {
                // (state | state) ^ state & 0x5f equals state & ~0x5f, added to a rotation of t.
                state ^= ((state | state) ^ state & 0x5f) + Integer.rotateLeft(t, state & 31);
                t -= (x >> (t & 31)) + (x ^ seed);
            }

            int[] layer = new int[4];
            int mix = (x + low) * 825;
            int u = t - seed - state * mix;
            layer[0] = u >> (seed & 31);
            layer[1] = (u | u) ^ u & 0x159;
            layer[2] = u - seed;
            layer[3] = seed + mix;

            for (int j = 0; j < 4; j++) {
                mix ^= Integer.reverseBytes(layer[j]) ^ state;
            }

            x = mix ^ mix - low + (mix ^ u);
            y = u + ((low | state) ^ state & 0xf1);
            // The factor is 1 to 128, and the double cast protects the divisor from
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(x, 13) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Counts keys under trimmed key plus a hex suffix from 0 to 1f, in first-seen order; the key
     * hash also supplies the rotation and shift distance.
     */
    public Map<String, Integer> countKeysByShift(String[] keys) {
        int state = seed;
        int x = 155460780;
        int y = Integer.bitCount(state) ^ 0x94424ac;
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kh = key == null ? 0 : key.hashCode();
            int shift = kh & 31;

            // The rotation distance comes from the key hash, so the same state can select
            // different cases for different keys.
            switch (Integer.rotateLeft(state, shift) & 3) {
                case 0:
                    state ^= (y + kh) * 711 - ((x | y) ^ x & 0x62);
                    break;
                case 1:
                    y = x * x + ((x | x) ^ x & 0x3b);
                    break;
                case 2:
                    y -= (y << shift) + ((seed | x) ^ x & 0x38);
                    break;
                default:
                    state -= (y ^ kh) + (seed ^ y);
                    break;
            }

            int t = y + ((state ^ kh) - y * state);
            int u = state - Integer.rotateLeft(t, shift);
            y = t - (t >> (t & 31));
            x += (u + y) * 73 ^ (Integer.reverse(u) ^ u);

            // The comparison is on wrapped ints, so y - x may overflow before it is compared with
            // u.
            if (y - x > u) {
                state = u - (Integer.rotateLeft(x, u & 31) + (x >>> (x & 31)));
                x -= x * x + (Integer.lowestOneBit(kh) ^ y);
            } else {
                state = u + (u - kh ^ y + kh);
            }

            String base = key == null ? "" : key.trim();
            int hash = (Integer.rotateLeft(x, 20) ^ state ^ y) & 31;
            String idxKey = base + Integer.toHexString(hash);

            Integer prev = out.get(idxKey);
            out.put(idxKey, prev == null ? 1 : prev.intValue() + 1);
        }

        return out;
    }

    /**
     * Mixes one int with no branching beyond a fixed three-pass loop.
     */
    public int mixValue(int value) {
        int w = value ^ seed;
        int y = Integer.reverse(w) ^ 0x944247c;
        int t = y + (w ^ y);
        int u = 155460732 + w * 155460732 - (w << (t & 31));
        int v = t + (w + w ^ (w + t) * 91);
        int mix = u ^ Integer.rotateRight(u, seed & 31);

        // Adds the same v + w three times, so mix grows by 3 * (v + w) with wrapping.
        for (int i = 0; i < 3; i++) {
            mix += v + w;
        }

        return w ^ Integer.rotateLeft(mix, 24) ^ v;
    }

    /**
     * Returns the last index among the first 32 entries whose derived value equals find, or -1.
     * The y sequence depends only on seed and find; each entry affects only the comparison.
     */
    public int findLastMatchIndex(int[] nums, int find) {
        int w = seed ^ find;
        int y = 0x94424a6 ^ Integer.bitCount(w);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int lastIdx = -1;

        for (int i = 0; i < n; i++) {
            int num = nums[i];

            // Subtracts the same quantity four times, which equals y -= 4 * (bitCount(seed) ^ w).
            for (int j = 0; j < 4; j++) {
                y -= Integer.bitCount(seed) ^ w;
            }

            y -= Integer.reverse(y) ^ w;
            // Parsed as rotateLeft((y >> (num & 31)) ^ (seed + w), 13) ^ w ^ y, because + binds
            // before ^.
            if ((Integer.rotateLeft(y >> (num & 31) ^ seed + w, 13) ^ w ^ y) == find) {
                lastIdx = i;
            }
        }

        return lastIdx;
    }

    /**
     * Returns one mixed int per input entry, up to 32, with state, x and y carried forward so each
     * output depends on all earlier entries.
     */
    public int[] mapIntsMix(int[] nums) {
        int state = seed;
        int x = 155460715;
        int y = Integer.reverse(state) ^ 0x944246b;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t = state + y + (x + y);

            for (int j = 0; j < 3; j++) {
                // state >> (state & 31) equals state when the shift is 0 or state is 0 or -1; only
                // those cases take the else branch.
                if (state >> (state & 31) != state) {
                    t ^= (t + state) * 681 - (Integer.highestOneBit(y) ^ t);
                } else {
                    state ^= (y | y) ^ y & 0x19f;
                }
            }

            x = (y ^ value) + t;
            Integer.reverseBytes(y);
            int shift = x & 31;
            Integer.rotateRight(x, shift);

            for (int j = 0; j < 4; j++) {
                // The rotation uses the shift taken from x above, so all four passes rotate x by
                // the same distance.
                y += (y + state) * 739 ^ Integer.rotateRight(x, shift);
            }

            state ^= x;
            int u = y + ((seed + state) * 233 + (state - value));
            // state ^ state is 0, so y becomes u ^ (value + u).
            y = u ^ value + u + (state ^ state);
            out[i] = Integer.rotateLeft(x, 15) - y ^ state;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, how)) longs, with w, x and y carried across items.
     */
    public List<Long> generateRotatedLongs(int how) {
        int w = seed ^ how;
        int x = 155461123;
        int y = Integer.reverse(w) ^ 0x9442603;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, how));

        for (int i = 0; i < size; i++) {
            int t = w + Integer.rotateLeft(y, w & 31);
            x -= Integer.rotateRight(x, x & 31);
            // t + (y - t) always equals y, so w takes the current y.
            w = t + (y - t);
            Integer.reverse(w);

            for (int j = 0; j < 3; j++) {
                // Each pass multiplies x by w and XORs in (y | w) ^ (y & 0x37f).
                x = x * w ^ ((y | w) ^ y & 0x37f);
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 24) ^ w ^ y) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. Each output byte is the low eight bits of a
     * 32-bit mix, so most of the mix is cut off by the byte cast.
     */
    public byte[] mixBytes(byte[] data, int extraSeed) {
        int w = extraSeed ^ seed;
        int x = 155461066;
        int y = Integer.reverse(w) ^ 0x94425ca;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];

            // The byte is sign-extended to int, but & 31 still gives a rotation of 0 to 31.
            if (Integer.rotateLeft(y, value & 31) < x) {
                x += x + y;
                y += Integer.reverse(value) ^ y;
            } else {
                w -= y >>> (w & 31);
            }

            // w ^ (x ^ w) always equals x, so t is a copy of x.
            int t = w ^ (x ^ w);
            y ^= x ^ t ^ (Integer.lowestOneBit(seed) ^ y);
            // Addition binds before XOR: w = t ^ y ^ (value + x).
            w = t ^ y ^ value + x;
            x += (y + y) * 587;
            out[i] = (byte) (Integer.rotateLeft(x, 18) ^ w ^ y);
        }

        return out;
    }

    /**
     * Chunks the first 64 characters in forward order, cutting when bit 2 of the mix is clear, and
     * returns an array like splitByMix.
     */
    public String[] splitByBits(String key) {
        int state = seed;
        int x = 155460556;
        int y = Integer.bitCount(state) ^ 0x94423cc;
        if (key == null) key = "";
        int n = Math.min(key.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = key.charAt(i);

            switch ((Integer.bitCount(state) ^ x) & 3) {
                case 0:
                    x = (x ^ Integer.reverse(x)) + Integer.rotateRight(x, c & 31);
                    break;
                case 1:
                    state -= x * state;
                    break;
                case 2:
                    state -= (seed + y) * 477 + Integer.rotateLeft(state, y & 31);
                    break;
                default:
                    x ^= (x + state) * 81;
                    break;
            }

            int t;
            // The arithmetic shift keeps y's sign, so a negative y always compares at or below any
            // character code.
            if (y >> (state & 31) <= c) {
                t = y - y * y;
                // This branch also resets state to the product of t and the character.
                state = t * c;
            } else {
                t = seed * state - ((x | state) ^ state & 0x7f);
            }

            int u = t >> (seed & 31);
            y = t + (t - c);
            x = u + (Integer.rotateRight(state, c & 31) - (state + c));
            cur.append(c);

            if (((Integer.rotateLeft(x, 19) ^ state ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows, reading each row's first 16 entries from last to first. Null rows are
     * skipped without touching state, x or y, and an empty or null matrix returns a value built
     * only from seed and the constants.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int x = 155460734;
        int y = Integer.bitCount(state) ^ 0x944247e;
        int n = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int value = row[m - 1 - j];
                    int t = y ^ Integer.rotateRight(x, state & 31);

                    for (int k = 0; k < 4; k++) {
                        // lowestOneBit(x) ^ x clears the lowest set bit, and the result is
                        // compared with the loop counter k from 0 to 3.
                        if ((Integer.lowestOneBit(x) ^ x) == k) {
                            state = t * t;
                        } else {
                            x -= (t + t) * 235 + (x ^ k);
                        }
                    }

                    int u = t + t * t;
                    y = u - (state - (x - state) - u);
                    state = (x | value) ^ x & 0x18a;
                }
            }
        }

        // Packs (rotateLeft(x, 19) - y) ^ state into the upper 32 bits and x, masked against sign
        // extension, into the lower 32 bits.
        return (long) (Integer.rotateLeft(x, 19) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Keeps a running difference: out[i] is 0 minus the wrapping sum of all packed longs through
     * position i.
     */
    public long[] accumulateSubtractedLongs(int[] nums) {
        int state = seed;
        int x = 155460639;
        int y = Integer.reverseBytes(state) ^ 0x944241f;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t = state + (Integer.rotateLeft(x, x & 31) - ((x | state) ^ x & 0xca));
            int mix;

            // The selector is (t + y) & 3; cases 0 and 1 are explicit and selectors 2 and 3 share
            // the default, which is the only case that reads value.
            switch (t + y & 3) {
                case 0:
                    mix = t >>> (seed & 31) ^ t;
                    break;
                case 1: {
                    int sum = x + t;
                    mix = (sum * 27 ^ sum * 749) + t;
                    break;
                }
                default:
                    mix = (value + t) * 199 + (t - y);
                    break;
            }

            int u = mix - (y + mix) * 319;
            // y ^ y is 0, so v is x minus rotateLeft(y, seed & 31).
            int v = x - (Integer.rotateLeft(y, seed & 31) ^ (y ^ y));
            x = v - (v ^ y);
            state = (x + u) * 205 ^ u;
            acc -= (long) (Integer.rotateLeft(x, 29) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Keeps a running sum of packed longs, one entry per input, up to 32.
     */
    public long[] accumulateRotatedLongs(int[] nums) {
        int state = seed;
        int x = 155460897;
        int y = Integer.reverse(state) ^ 0x9442521;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int[] layer = new int[3];
            int shift = state & 31;
            layer[0] = Integer.rotateRight(y, shift);
            layer[1] = x >>> (x & 31);
            layer[2] = (y | x) ^ y & 0x267;

            for (int j = 0; j < 3; j++) {
                int t = Integer.highestOneBit(layer[j]) ^ x;
                x = Integer.rotateRight(x, shift) ^ t;
            }

            for (int j = 0; j < 4; j++) {
                // An unsigned shift leaves y unchanged only when the shift is 0 or y is 0, so the
                // else branch usually runs.
                if (y >>> (state & 31) == y) {
                    state = seed + state + (state ^ y);
                } else {
                    x ^= seed * y;
                }
            }

            int u = state - (x + value + (state >> (y & 31)));
            int rot = Integer.rotateLeft(u, value & 31);
            // The final left shift by rot & 31 can clear up to 31 low bits of x.
            x = (x ^ y * value + (u + x) * 533) << (rot & 31);
            state = (rot & 0x2ab ^ (rot | value)) + (y >>> (x & 31));
            acc += (long) (Integer.rotateLeft(x, 25) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts keys under trimmed key plus a hex suffix from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countKeysByDrift(String[] keys) {
        int state = seed;
        int x = 155460712;
        int y = Integer.reverseBytes(state) ^ 0x9442468;
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kh = key == null ? 0 : key.hashCode();

            x -= (Integer.bitCount(x) ^ x) + state * kh;
            int t = state ^ x - y;
            // The unsigned shift by the key hash's low five bits makes y non-negative whenever the
            // shift is nonzero.
            y = x >>> (kh & 31);

            if (y + seed <= x) {
                y ^= (kh | t) ^ t & 0xbd;
                state = (t ^ y) - (t ^ Integer.bitCount(t));
            } else {
                state = t + ((seed + x) * 201 - (x + x) * 815);
            }

            String base = key == null ? "" : key.trim();
            int hash = (Integer.rotateLeft(x, 21) - y ^ state) & 31;
            String driftKey = base + Integer.toHexString(hash);

            Integer prev = out.get(driftKey);
            out.put(driftKey, prev == null ? 1 : prev.intValue() + 1);
        }

        return out;
    }

    /**
     * Sends value through a new Mixer instance, then mixes the result with seed through four parts
     * and a final branch. The Mixer result also supplies the rotation distance.
     */
    public int mixThroughMixer(int value) {
        int[] parts = new int[4];
        int mixed = new Mixer().mix(value);
        int w = seed ^ mixed;
        int y = Integer.reverseBytes(w) ^ 0x944247d;
        int shift = mixed & 31;
        parts[0] = Integer.rotateLeft(w, shift);
        parts[1] = y ^ w;
        parts[2] = seed * 155460733;
        parts[3] = Integer.highestOneBit(155460733) ^ w;

        for (int i = 0; i < 4; i++) {
            y -= (Integer.reverseBytes(parts[i]) ^ w) - Integer.rotateLeft(155460733, y & 31);
        }

        int t = 155460733 - (Integer.rotateRight(155460733, shift) ^ Integer.rotateLeft(155460733, 29));
        int u = t + (mixed + y ^ w + seed);

        // & binds before ^, so the test is (w | seed) ^ (w & 0x316) against w.
        if (((w | seed) ^ w & 0x316) != w) {
            int zero = y - y;
            // zero - zero is 0, so w becomes ((u + y) * 505) ^ (w - u).
            w = zero - zero + ((u + y) * 505 ^ w - u);
        } else {
            y -= (u | seed) ^ u & 0x31f;
        }

        return Integer.rotateLeft((w | u) ^ w & 0x396, 25) ^ w ^ y;
    }

    /**
     * Uses the two inputs only through left ^ right, so mixPairAlt(a, b) always equals
     * mixPairAlt(b, a).
     */
    public int mixPairAlt(int left, int right) {
        int w = left ^ right ^ seed;
        int y = Integer.bitCount(w) ^ 0x94425fd;
        int t = y * y - (w + w);
        int u = (Integer.lowestOneBit(w) ^ t) - 310922234;
        int v = t - (t + 1) * 577;
        int mix = v + (v - u);
        // Evaluated as u ^ (rotateLeft(155461117 + seed * mix, 4) + mix).
        return u ^ Integer.rotateLeft(155461117 + seed * mix, 4) + mix;
    }

    /**
     * Scrambles the first 64 characters backward, so output character i comes from input character
     * n - 1 - i. Each output character is printable, from 32 to 95.
     */
    public String scrambleReversed(String input) {
        int state = seed;
        int x = 155460567;
        int y = Integer.reverse(state) ^ 0x94423d7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // y - (y + c) is always -c, so t is the negated character code.
            int t = y - (y + c);
            x = x ^ (Integer.lowestOneBit(c) ^ x) + (x + state) * 431 ^ t;

            for (int j = 0; j < 4; j++) {
                state += t - c + (x + t);
                // Subtracts a left-shifted copy of x four times. A seed whose low five bits are 0
                // shifts by 0 and makes x zero.
                x -= x << (seed & 31);
            }

            y = t + ((x + c) * 419 + (c + t) * 269);
            out.append((char) (((Integer.rotateLeft(x, 3) ^ state ^ y) & 0x3f) + 32));
        }

        return out.toString();
    }
}
