/*
 * Derives seeded, repeatable scrambles of ints, int, long and byte arrays, strings, string arrays,
 * string maps and an int matrix from the seed field plus fixed per-method constants. Each method
 * walks its input once, advancing a few local int accumulators per position. It then emits a
 * result shaped like the input (a new array, buckets, tag counts, renamed keys, an encoded string
 * or chunks) or a single number, and the sort, bucket and count methods arrange the derived values
 * afterwards. Inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null input is
 * treated as empty. Calls share no state beyond seed, which every method reads and no method
 * writes after construction, so calls can run in any order.
 */
package app.hash146;

import app.hash30.ValueHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer and array hasher with distinct structural transforms.
 */
public final class IntHasher {
    /**
     * Every method mixes this value in. It is public and non-final, so each result depends on
     * whatever value it holds when the method runs.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean every new instance begins with the same seed and salt.
     */
    public IntHasher() {
        this.seed = 640610;
        this.salt = 862635846L;
    }

    /**
     * Places each of the first 32 values into one of seven buckets chosen by a running hash, and
     * stores it XOR-masked. The LinkedHashMap lists buckets in the order they first receive a
     * value.
     */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] data) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862635953;
        int state = bitCount ^ 0x336ac7b1;

        // A null array gives an empty map, and longer arrays are cut to their first 32 values, so
        // the work per call is bounded.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {
            // Walks the kept values from last to first, so each bucket list holds its values in
            // reverse input order. For data {5, 6, 7}, the 7 is hashed and placed first.
            int rawValue = data[length - 1 - i];
            h ^= h + mix;
            // Since & binds tighter than ^, this reads (h | h) ^ (h & 0x170). rawValue enters only
            // as a rotation distance, so only its low five bits steer mix.
            mix = ((h | h) ^ h & 0x170) + Integer.rotateLeft(mix, rawValue & 0x1f) - (this.seed ^ state ^ ((h | state) ^ h & 0x87));
            for (int round = 0; round < 2; round++) {
                h -= this.seed ^ mix;
            }
            // Clearing the sign bit before % keeps the bucket in 0..6 even when the mixed value is
            // negative. For example, a mixed -1 becomes 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(mix, 27) - state ^ h) & 0x7fffffff) % 7;

            // A bucket list is created on its first value. The map therefore never holds an empty
            // list, and a bucket that no value reaches has no key.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(bucket, list);
            }
            // The stored element is the input XOR state, not the input itself. state is not
            // changed inside the loop, so XORing a stored element with the same state gives back
            // the original value.
            list.add(rawValue ^ state);
        }

        return result;
    }

    /**
     * Combines two ints and the seed into one int through a fixed sequence of adds, rotations and
     * XORs. x and y enter only as x ^ y, so mix2(1, 2), mix2(2, 1) and mix2(0, 3) all give the
     * same result.
     */
    public int mix2(int x, int y) {
        int h = x ^ y ^ this.seed;
        Integer.bitCount(h);
        int acc = 862635947;
        int mix = 862635947 + h + Integer.rotateLeft(862635947, this.seed & 0x1f);

        // Runs twice with the same subtrahend, because h, mix and seed do not change inside the
        // loop.
        for (int round = 0; round < 2; round++) {
            acc -= Integer.rotateLeft(h, this.seed & 0x1f) - ((mix | mix) ^ mix & 0x26b);
        }

        int current = this.seed;
        int result = h - acc - (mix & 0xc7 ^ (mix | current));
        // Precedence groups this as (result - current) ^ (rotateLeft(acc, 15) + result).
        return result - current ^ Integer.rotateLeft(acc, 15) + result;
    }

    /**
     * Maps each of the first 32 values to a derived int, then insertion-sorts the derived ints,
     * ascending unless descending is true. The result is a new array and data is only read.
     */
    public int[] sortIntsOrdered(int[] data, boolean descending) {
        int h = this.seed;
        Integer.reverseBytes(h);

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] array = new int[count];

        int m = 862636665;
        for (int i = 0; i < count; i++) {
            int original = data[i];
            for (int round = 0; round < 4; round++) {}
            // h keeps the value of seed for the whole loop. shift therefore changes between
            // elements only because m carries the previous element's result forward.
            int shift = Integer.rotateRight(m, this.seed & 0x1f) ^ h - this.seed;
            // m chains each input into the next element's shift, so each derived value depends on
            // every earlier input as well as its own.
            m = (original + shift) * 387 + (shift ^ shift);
            // Precedence reads h ^ (rotateLeft(m, 31) + shift). Rotating left by 31 equals
            // rotating right by 1.
            array[i] = h ^ Integer.rotateLeft(m, 31) + shift;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = array[i];
            int j;
            // Shifts each larger element (smaller when descending) one slot right. The strict
            // comparison stops at equal keys, so equal values keep their order. For {3, 1, 2}
            // ascending, key 1 moves 3 right giving {1, 3, 2}, then key 2 moves 3 right giving {1,
            // 2, 3}.
            for (j = i - 1; j >= 0 && (descending ? array[j] < key : array[j] > key); j--) {
                array[j + 1] = array[j];
            }
            // The scan stops one slot left of the gap, so j steps back up before the key is
            // placed. With j at -1 the key lands at index 0.
            j++;
            array[j] = key;
        }

        return array;
    }

    /**
     * Builds a 64-bit word per kept value and keeps a wrapping running sum. Element i is the sum
     * of words 0..i, so subtracting neighbouring elements recovers each word.
     */
    public long[] cumulativeLongs(int[] data) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862636252;
        int state = reverse ^ 0x336ac8dc;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] transformed = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            int value = data[i];

            int y = h & 0x381 ^ (h | state);
            int doubled = state + state;
            int z = mix ^ doubled * 987;
            int w = y - ((state ^ state) - (y << (z & 0x1f)));
            int current = this.seed;
            h = w - (((z | current) ^ z & 0x31e) - (z + w) * 771);
            int t;
            // The branch depends on seed and state, not on value. The first path folds value into
            // state and the second folds it into t.
            if ((Integer.lowestOneBit(current) ^ state) >= state) {
                t = (Integer.bitCount(state) ^ h) - doubled;
                // t >> (t & 0x1f) is an arithmetic shift, so a negative t subtracts a negative
                // amount here.
                state -= state - value + (t >> (t & 0x1f));
            } else {
                t = state * value + (h + state) * 105;
            }

            // The do-while body runs exactly three times: guard goes 3, 2, 1, and --guard > 0
            // fails once it reaches 0.
            int guard = 3;
            do {
                h -= (h ^ h) + (state - state);
                t ^= (h + h) * 113;
            } while (--guard > 0);

            mix = t ^ (value + state ^ t + value);
            // The shift binds before ^ and & binds before ^. The high 32 bits therefore come from
            // (rotateLeft(mix, 13) - state) ^ h, and the low 32 bits are mix zero-extended by the
            // mask. For example, a high half of 1 and a mix of -1 give 0x00000001ffffffff.
            acc += (long) (Integer.rotateLeft(mix, 13) - state ^ h) << 32 ^ mix & 0xffffffffL;
            // Each slot holds the total after i + 1 words, so the last slot is the sum of all of
            // them.
            transformed[i] = acc;
        }

        return transformed;
    }

    /**
     * Scrambles one int with the seed. x enters at the start, in two of the branch updates and
     * again in the final expression.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int y = Integer.bitCount(h) ^ 0x336aca55;
        int z = (h + h) * 805;
        int w = (y + z) * 509;
        // branch is in 0..3. Value 0 rotates w by its own low bits, 1 adds a multiple of x to w,
        // and 2 and 3 both rewrite z.
        int branch = (0x336aca55 ^ z) & 3;

        if (branch != 0) {
            if (branch != 1) {
                z ^= 862636629 + z - (z >> (x & 0x1f));
            } else {
                w += 862636629 * x;
            }
        } else {
            w = Integer.rotateLeft(w, w & 0x1f);
        }

        int m = (0x336aca55 | seed) ^ 0x45;
        int n = m - (m + z);
        // Precedence groups this as (rotateLeft(n, 22) + w) ^ ((z ^ x) + (x + n) * 669).
        return Integer.rotateLeft(n, 22) + w ^ (z ^ x) + (x + n) * 669;
    }

    /**
     * Counts how many of the first 32 strings yield each tag, where a tag is the trimmed string
     * plus a hex suffix of five mixed bits. Tags keep their order of first appearance. The mix
     * state carries over between items, so the same string can get different suffixes at different
     * positions.
     */
    public Map<String, Integer> countHashKeys(String[] items) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862636840;
        int state = reverse ^ 0x336acb28;

        int length = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String part = items[i];
            // A null item hashes as 0 and trims to empty text below, so it still yields a tag
            // instead of throwing.
            int keyValue = (part == null) ? 0 : part.hashCode();

            int current = this.seed;
            int left = h - (mix - current - (mix ^ state));
            int right = left - (left - left);
            int rotated;

            // This path runs only when the product exactly equals the string's hash. Otherwise
            // rotated is built from state, mix and right alone.
            if ((right + state) * 347 == keyValue) {
                mix += (right + mix) * 611;
                rotated = (mix + current) * 281;
            } else {
                rotated = state - ((mix ^ mix) + (right - state));
            }

            // The two low bits of (mix + keyValue) * 109 pick one of the updates below.
            int branch = (mix + keyValue) * 109 & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            right += ((current | right) ^ right & 0x1e4) - Integer.rotateRight(rotated, keyValue & 0x1f);
                        } else {
                            rotated += ((mix | mix) ^ mix & 0x36a) + (Integer.reverse(keyValue) ^ right);
                        }
                    } else {
                        mix = mix + current + rotated * keyValue;
                    }
                } else {
                    right = Integer.rotateRight(rotated, keyValue & 0x1f) ^ mix >>> (this.seed & 0x1f);
                }
            } else {
                mix -= right - mix - right * keyValue;
            }

            mix += ((keyValue | mix) ^ mix & 0x2d8) - right * mix;
            h = right + ((this.seed | right) ^ right & 0x266);
            state = rotated ^ ((mix | mix) ^ mix & 0x1d);

            String text = items[i];
            // toHexString of a value in 0..31 gives one or two lowercase digits, 0 to f or 10 to
            // 1f. For example, text " ab " with bits 26 becomes the tag ab1a. Different texts can
            // land on one tag this way: a1 with suffix 0 and a with suffix 10 both give a10.
            String value = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 11) ^ h ^ state) & 0x1f);
            Integer prior = result.get(value);
            if (prior != null) {
                // A repeated tag is stored with one more than its prior count. Putting an existing
                // key keeps that key's original position in the LinkedHashMap.
                count = 1 + prior.intValue();
            }

            result.put(value, count);
        }

        return result;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + key + a hex hash that
     * evolves from entry to entry. Keys and values go through String.valueOf, so null ones become
     * the text null.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 862636283;
        int m = reverseBytes ^ 0x336ac8fb;

        Map<String, String> result = new LinkedHashMap<String, String>();
        // A null map gives an empty result. A null prefix is replaced by empty text so that it is
        // not concatenated as the text null.
        if (input == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the input map's own iteration order. That order also decides
        // which value survives when two new keys coincide, because the later put overwrites the
        // earlier one.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int state = m ^ (h ^ mix);
            int rounds = 3;
            int branch = (h ^ h) & 3;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    t = Integer.reverseBytes(mix) ^ state;
                } else {
                    h = h & 0x149 ^ (h | keyHash);
                    t = (mix | state) ^ mix & 0x8f;
                }
                h ^= t;
            } else {
                mix -= state ^ mix;
            }

            int next = mix + ((mix + mix) * 201 - (h >>> (state & 0x1f)));
            m = state - (h * state - (state >>> (this.seed & 0x1f)));

            // This loop form runs the body three times: rounds 3, 2 and 1 pass the check, and the
            // loop breaks once rounds reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // seed + h wraps on overflow, so a large positive sum can turn negative and select
                // the second form.
                m -= this.seed + h > 27 ? Integer.bitCount(next) ^ m ^ Integer.rotateLeft(h, keyHash & 0x1f)
                        : ((m | m) ^ m & 0x6f) + ((next | next) ^ next & 0x329);
                rounds = remaining;
            }

            mix = next + Integer.rotateLeft(m, h & 0x1f);

            // toHexString prints the int as unsigned without leading zeros, so the suffix has 1 to
            // 8 digits. For example, -1 gives ffffffff and 255 gives ff.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 1) + m ^ h);
            result.put(newKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Combines two ints and the seed into one int. a enters through a ^ b and again through h * a
     * and highestOneBit(a), so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int reverse = Integer.reverse(h);
        int acc = 862636484;
        int x = reverse ^ 0x336ac9c4;
        int current = this.seed;
        int y = x ^ x + h + ((x | current) ^ x & 0x3ce);
        int z = y ^ (h >>> (h & 0x1f) ^ ((y | current) ^ y & 0x276));
        Integer.highestOneBit(current);

        for (int round = 0; round < 2; round++) {
            // acc becomes acc + acc * acc twice, with wraparound. It starts from a constant and
            // reads nothing else, so it has the same value on every call.
            acc += acc * acc;
        }

        int guard = 4;
        // Runs four times. z, seed and acc are fixed inside, so only h feeds back.
        do {
            h = h & 0x175 ^ (h | z) ^ this.seed * z - (acc + z);
        } while (--guard > 0);

        int w = z ^ (Integer.rotateRight(z, h & 0x1f) ^ h * a);
        // highestOneBit keeps only the top set bit: 12 gives 8, 0 gives 0, and any negative a
        // gives Integer.MIN_VALUE.
        int v = w + (Integer.highestOneBit(a) ^ w);
        return Integer.rotateLeft(acc, 20) ^ h ^ v;
    }

    /**
     * Emits one packed word per kept position and combines the words by XOR. Element i is the XOR
     * of words 0..i, and adjacent elements XOR to word i.
     */
    public long[] prefixSumLongs(int[] data) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636140;
        int state = bitCount ^ 0x336ac86c;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] prefix = new long[length];
        long total = 0L;

        for (int index = 0; index < length; index++) {
            int value = data[index];
            int guard = 2;

            // Runs twice, adding state + h into mix and then folding a rotation of h into state.
            do {
                mix += state + h;
                state ^= Integer.rotateLeft(h, this.seed & 0x1f) + (mix - mix);
            } while (--guard > 0);

            int left = h ^ ((this.seed | mix) ^ mix & 0x32e) + (Integer.bitCount(h) ^ mix);
            int right = (mix >>> (state & 0x1f)) + (this.seed + mix) * 455;
            state = right + (left >>> (right & 0x1f));
            h = left ^ (Integer.reverse(state) ^ state);

            // Packs the high and low halves as in cumulativeLongs, but folds the word in with XOR
            // instead of addition.
            total ^= (long) (Integer.rotateLeft(mix, 1) - state ^ h) << 32 ^ mix & 0xffffffffL;
            prefix[index] = total;
        }

        return prefix;
    }

    /**
     * Produces one output byte per kept input byte from a state seeded by seedValue ^ seed. Each
     * byte feeds the state used for the bytes after it.
     */
    public byte[] xorBytes(byte[] data, int seedValue) {
        int h = seedValue ^ seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636734;
        int state = bitCount ^ 0x336acabe;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            // raw is a signed byte, so 0x80 to 0xff enter the arithmetic as -128 to -1 through
            // sign extension.
            byte raw = data[i];

            int y = h + (Integer.reverse(mix) ^ mix);
            int y2;
            if (Integer.rotateLeft(y, mix & 0x1f) < state) {
                y2 = state + (y - raw + (Integer.highestOneBit(mix) ^ mix));
                y ^= mix - y2 + (mix + y);
            } else {
                y2 = (state + y) * 515;
            }

            // Runs once: guard starts at 1, passes the check, becomes 0, and the next check
            // breaks.
            int guard = 1;
            while (true) {
                int remaining = guard - 1;
                if (guard <= 0) {
                    break;
                }
                y ^= y * y2;
                mix -= mix + y + seed * y2;
                guard = remaining;
            }

            // Precedence reads y - ((y - raw) + (seed + y)), which with wraparound equals raw -
            // seed - y.
            h = y - (y - raw + (seed + y));
            state = y2 + h + (y2 + mix);
            // x ^= v ^ x sets x to v, so mix becomes reverseBytes(h) here.
            mix ^= Integer.reverseBytes(h) ^ mix;
            result[i] = (byte) (Integer.rotateLeft(mix, 12) - state ^ h);
        }

        return result;
    }

    /**
     * Passes seedValue through a fresh ValueHasher's mixWithShifts, then combines that result with
     * the seed through two feedback rounds and a final mix.
     */
    public int scrambleWithScrambler(int seedValue) {
        int hashed = new ValueHasher().mixWithShifts(seedValue);
        int h = seed ^ hashed;
        int t = (Integer.reverseBytes(h) ^ 0x336ac76f) + (h ^ 0x336ac76f);
        int y = 862635887 + (Integer.reverse(t) ^ h);

        int guard = 2;
        // The body runs twice. The return fires on the third check, once guard has reached 0.
        while (true) {
            int remaining = guard - 1;
            if (guard <= 0) {
                return (Integer.reverse(y) ^ y) - (Integer.bitCount(y) ^ t) ^ h
                        ^ Integer.rotateLeft(y - ((t ^ t) + (y + y)), 8) - t;
            }
            t = Integer.rotateRight(t, t & 0x1f) + ((h | hashed) ^ h & 0x2b);
            h -= Integer.rotateRight(t, y & 0x1f);
            guard = remaining;
        }
    }

    /**
     * Groups the first 32 values, walked from last to first, into sixteen buckets and stores each
     * value XOR the current state. The TreeMap returns buckets in ascending key order, not in
     * order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] data) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int mix = 862635959;
        int state = reverseBytes ^ 0x336ac7b7;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {
            int raw = data[length - 1 - i];

            // highestOneBit(raw) is 0 for 0 and Integer.MIN_VALUE for any negative raw, so both
            // sign and magnitude reach x.
            int x = Integer.highestOneBit(raw) ^ mix ^ (state ^ raw);
            int y = state + (x * raw + (mix + state));
            if ((mix ^ mix) == mix) {
                x += ((y | x) ^ y & 0x3b5) - (mix << (raw & 0x1f));
            } else {
                int current = this.seed;
                mix += y - current + (current + mix) * 63;
            }
            // state is updated before the key and the stored value are computed. Each stored value
            // therefore carries its own mask, and undoing it needs the same sequence of states.
            state = y + (y + mix);

            // & 0x7fffffff followed by % 16 leaves the low four bits of the mixed value. For
            // example, a mixed -1 goes to bucket 15.
            int bucketKey = ((x ^ Integer.rotateLeft(mix, 21) ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = result.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(bucketKey, bucket);
            }

            bucket.add(raw ^ state);
        }

        return result;
    }

    /**
     * Counts tags as countHashKeys does, but with a different mixer. A comparison between the
     * reversed hash and the hash decides how state and h advance.
     */
    public Map<String, Integer> countHashKeysMasked(String[] items) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636813;
        int state = bitCount ^ 0x336acb0d;

        int length = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String part = items[i];
            int code = (part == null) ? 0 : part.hashCode();

            // For a null item code is 0, so the test holds exactly when h is zero or negative.
            if ((Integer.reverse(code) ^ h) <= code) {
                state = Integer.highestOneBit(this.seed) ^ h;
                h -= (state + h) * 337 ^ ((state | h) ^ state & 0x28b);
            } else {
                state = (state >>> (h & 0x1f)) + (state - state);
            }

            int mixed = h + (state * state ^ (this.seed + h) * 543) ^ code * mix;
            mix -= (Integer.reverse(mix) ^ mixed) + (Integer.highestOneBit(mix) ^ mixed);
            // This is a logical shift by the low five bits of seed, so the distance is the same
            // for every item in a call.
            h = mixed ^ mixed >>> (this.seed & 0x1f);

            String text = items[i];
            String keyValue = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) + state ^ h) & 0x1f);

            Integer oldValue = result.get(keyValue);
            int count = 1;
            if (oldValue != null) {
                count = 1 + oldValue.intValue();
            }
            result.put(keyValue, count);
        }

        return result;
    }

    /**
     * Adds one packed word per kept value into a wrapping running total and records the total
     * after each element. The low half of each word is sacc.
     */
    public long[] longAccumulate(int[] data) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int sacc = 862636213;
        int seeded = bitCount ^ 0x336ac8b5;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] sums = new long[length];
        long total = 0L;

        for (int i = 0; i < length; i++) {
            int value = data[i];

            if ((h + h) * 377 <= sacc) {
                h = sacc >> (h & 0x1f);
            } else {
                seeded += Integer.rotateRight(seeded, h & 0x1f) - (Integer.bitCount(h) ^ sacc);
            }

            int mixed = h + (Integer.rotateLeft(seeded, this.seed & 0x1f) + (Integer.bitCount(h) ^ h));
            sacc += (seeded + mixed) * 359;
            int next = seeded + (Integer.bitCount(sacc) ^ mixed);
            // Under wraparound this holds exactly when value is 0. A zero element takes the first
            // path, and every other element rotates mixed.
            if (sacc + value == sacc) {
                int t = mixed - value - (this.seed + mixed);
                next = t ^ (t ^ sacc);
            } else {
                mixed = Integer.rotateRight(mixed, mixed & 0x1f) ^ sacc - sacc;
            }

            // Precedence reads next ^ (sacc + sacc).
            seeded = next ^ sacc + sacc;
            h = mixed + seeded * mixed;

            total += (long) (Integer.rotateLeft(sacc, 13) ^ h ^ seeded) << 32 ^ sacc & 0xffffffffL;
            sums[i] = total;
        }

        return sums;
    }

    /**
     * Counts tags as the other count methods do. Here seeded is squared in a three-step loop, and
     * the string hash is subtracted into sacc.
     */
    public Map<String, Integer> countHashKeysShift(String[] items) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int sacc = 862636199;
        int seeded = bitCount ^ 0x336ac8a7;

        int length = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String part = items[i];
            int value = (part == null) ? 0 : part.hashCode();

            int mixed = h + (h - seeded + Integer.rotateRight(seeded, value & 0x1f));
            int guard = 3;
            do {
                if ((seeded + sacc) * 79 == guard) {
                    mixed ^= seeded >> (seeded & 0x1f);
                } else {
                    seeded += seeded * seeded;
                }
            } while (--guard > 0);

            // Precedence reads mixed ^ (seeded * mixed - sacc * seeded).
            h = mixed ^ seeded * mixed - sacc * seeded;
            sacc += seeded - value;

            int next = 1;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                sacc ^= h - h;
                // Runs once with remaining at 0, so reverseBytes(remaining) is 0 in that pass.
                seeded = (seeded << (h & 0x1f)) - (Integer.reverseBytes(remaining) ^ sacc);
                rounds = remaining;
            }

            String text = items[i];
            String tag = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(sacc, 26) + seeded ^ h) & 0x1f);
            Integer oldCount = result.get(tag);
            if (oldCount != null) {
                // next starts at 1 and becomes one more than the stored count when the tag
                // repeats.
                next = 1 + oldCount.intValue();
            }
            result.put(tag, next);
        }

        return result;
    }

    /**
     * Returns a byte array as long as the capped input, derived from seedVal ^ seed.
     */
    public byte[] xorBytesWithKey(byte[] data, int seedVal) {
        int seeded = seedVal ^ seed;
        int h = Integer.reverse(seeded) ^ 0x336aca22;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            byte bv = data[i];

            int mix = h - h;
            // seeded advances by a fixed formula of its own bytes, so each position takes the next
            // value in a sequence set by the starting key.
            seeded += (Integer.reverseBytes(seeded) ^ 0x336aca22) - Integer.rotateRight(862636578, 2);

            for (int round = 0; round < 2; round++) {
                // Runs twice. Each rotation distance comes from the current low five bits of mix.
                mix ^= Integer.rotateLeft(862636578, mix & 0x1f);
            }

            h = mix - (((mix | 0x336aca22) ^ mix & 0x254) + 862636544);
            // The cast keeps only the low eight bits of (rotateLeft(862636578, 23) + h) ^ seeded.
            result[i] = (byte) (Integer.rotateLeft(862636578, 23) + h ^ seeded);
        }

        return result;
    }

    /**
     * Returns the greatest common divisor of two positive values built from x and y, XORed with
     * seed-mixed bits. The int part is sign-extended to long before the XOR.
     */
    public long gcdMix(int x, int y) {
        int z = x ^ y ^ this.seed;
        int reverse = Integer.reverse(z);
        int coeffA = 862636811;
        int seeded = reverse ^ 0x336acb0b;

        int guard = 3;
        do {
            // Runs three times. Precedence reads (coeffA * z) ^ (coeffA + z), and coeffA squared
            // then accumulates into seeded.
            coeffA = coeffA * z ^ coeffA + z;
            seeded += coeffA * coeffA;
        } while (--guard > 0);

        int m = coeffA + (z * x ^ coeffA - z);
        int n = seeded ^ z * z;
        int p = m - (((n | n) ^ n & 0x3df) - (m - m));
        int current = this.seed;
        int q = n ^ (p * p ^ (z ^ current));
        int rot = p - (q >>> (current & 0x1f));

        // Widening to long before Math.abs gives 2147483648 for Integer.MIN_VALUE instead of an
        // overflowed negative int. Adding the low byte of z plus 1 makes a at least 1.
        long a = Math.abs((long) x) + (z & 0xff) + 1L;
        // b is formed the same way from y and the low byte of rot, so it lies in 1..2147483904.
        long b = Math.abs((long) y) + (rot & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // Each pass turns (a, b) into (b, a % b). When the new a is 0, previous holds the gcd.
            // For a = 12 and b = 8 the pairs go (8, 4) then (4, 0), and 4 is mixed and returned.
            long previous = a;
            a = b;
            if (a == 0L) {
                return previous ^ (z ^ Integer.rotateLeft(rot, 6) ^ q);
            }
            // a was checked against 0 just above, so the remainder is always defined.
            b = previous % a;
        }
    }

    /**
     * Turns each kept byte into an output byte through the evolving values seeded, state and hi.
     * The byte enters sub, a shift distance and seeded, so each output also depends on the bytes
     * before it.
     */
    public byte[] transformBytes(byte[] data, int seedVal) {
        int seeded = seedVal ^ this.seed;
        int reverse = Integer.reverse(seeded);
        int hi = 862636368;
        int state = reverse ^ 0x336ac950;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            byte bv = data[i];

            state += seeded - this.seed;
            // A byte of 0x80 or above sign-extends, so (hi | bv) then has all of its upper 24 bits
            // set.
            int sub = seeded ^ ((hi | bv) ^ hi & 0x2ac);
            int v1 = ((state | state) ^ state & 0x360) + (hi - state);

            // In each of four steps, either v1 grows when a rotation of sub matches state exactly,
            // or state loses a step-dependent amount.
            for (int step = 0; step < 4; step++) {
                if (Integer.rotateRight(sub, v1 & 0x1f) == state) {
                    v1 += state >>> (bv & 0x1f) ^ (this.seed + v1) * 551;
                } else {
                    state -= (sub | step) ^ sub & 0x7e;
                }
            }

            int current = this.seed;
            seeded = sub ^ bv * state - (sub ^ current);
            // The two low bits of bitCount(seed) ^ v1 choose one of four updates to state, seeded
            // or v1.
            int branch = (Integer.bitCount(current) ^ v1) & 3;

            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (seeded | seeded) ^ seeded & 0x359;
                    } else {
                        seeded -= state >> (v1 & 0x1f);
                    }
                } else {
                    int v4 = Integer.reverseBytes(seeded) ^ v1;
                    seeded = seeded ^ this.seed ^ v4;
                }
            } else {
                v1 ^= seeded - this.seed;
            }

            int latest = this.seed;
            hi = v1 - ((v1 >>> (latest & 0x1f)) + (latest + seeded));
            // The cast keeps only the low eight bits of (rotateLeft(hi, 31) + state) ^ seeded.
            result[i] = (byte) (Integer.rotateLeft(hi, 31) + state ^ seeded);
        }
        return result;
    }

    /**
     * Subtracts one packed word per kept value from a total that starts at 0, so element i is
     * minus the sum of words 0..i.
     */
    public long[] negativeRunningLongs(int[] data) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862636176;
        int state = reverse ^ 0x336ac890;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] sums = new long[length];
        long total = 0L;

        for (int i = 0; i < length; i++) {
            // Only data[i] & 0x1f is used, so values that differ by a multiple of 32, such as 1
            // and 33, give the same output.
            h = Integer.rotateLeft(h, data[i] & 0x1f);
            int t = mix ^ (state ^ state) - mix * h;
            // Four rounds fold t and seed into h, while t stays fixed.
            for (int round = 0; round < 4; round++) {
                h += Integer.highestOneBit(t) ^ t ^ (this.seed ^ h);
            }
            state += Integer.rotateLeft(h, h & 0x1f) - (Integer.bitCount(state) ^ state);
            mix = t ^ Integer.lowestOneBit(state);

            // Subtracting makes each total the negation, with wraparound, of what adding would
            // give. sums[0] equals minus the first word.
            total -= (long) (Integer.rotateLeft(mix, 29) ^ h ^ state) << 32 ^ mix & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Produces one output byte per kept input byte. The byte enters only through its count of set
     * bits, so bytes with equal counts, such as 3 and 5, act alike.
     */
    public byte[] mixBytes(byte[] data, int val) {
        int h = val ^ seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862635857;
        int state = bitCount ^ 0x336ac751;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            byte bv = data[i];

            int t = state - (mix + h + (h - mix));
            state = t + (h >>> (t & 0x1f));
            // bitCount sees the byte after sign extension to int, so a negative byte counts 24
            // extra set bits and -1 counts 32.
            h = Integer.rotateRight(state, mix & 0x1f) - (Integer.bitCount(bv) ^ mix);

            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h ^= mix + h;
                mix = (Integer.highestOneBit(mix) ^ h) - (mix & 0x191 ^ (seed | mix));
                rounds = remaining;
            }

            // Only the low eight bits of rotateLeft(mix, 9) ^ h ^ state survive the cast.
            result[i] = (byte) (Integer.rotateLeft(mix, 9) ^ h ^ state);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, visiting cells row by row.
     */
    public long hashMatrix(int[][] rows) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862636493;
        int state = reverse ^ 0x336ac9cd;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // A null row is skipped while the state carries on, so a null row and an empty row
            // give the same result.
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int value = rows[r][c];
                    // The value's low five bits set two rotation and shift amounts, and the full
                    // value multiplies h.
                    int shift = value & 0x1f;
                    for (int round = 0; round < 2; round++) {
                        // Runs twice with the same increment, since seed and state do not change
                        // inside.
                        h += (Integer.reverse(this.seed) ^ state) - (Integer.lowestOneBit(this.seed) ^ state);
                    }
                    mix = Integer.rotateRight(mix - ((h >> shift) + (h >>> (mix & 0x1f))), shift) ^ h * value;
                    state = state + ((Integer.lowestOneBit(mix) ^ state) - (value + state) * 785) ^ (Integer.bitCount(h) ^ h);
                }
            }
        }
        // Packs the final values once, in the same layout as the running-word methods. A null or
        // empty matrix returns the packing of the starting values.
        return (long) (Integer.rotateLeft(mix, 23) + state ^ h) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scans the first 32 positions and returns the last index whose derived value equals target.
     * It returns -1 when nothing matches or the array is null or empty. target also seeds h.
     */
    public int findMatchIndex(int[] data, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int mix = 862635980;
        int state = reverse ^ 0x336ac7cc;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < length; i++) {
            int value = data[i];
            int guard = 3;
            do {
                // Three steps. In the else path the shift distance is the loop counter guard,
                // which is 3, 2 and then 1.
                if (mix + h < 9) {
                    mix -= Integer.rotateLeft(h, h & 0x1f);
                } else {
                    state += (mix >> (guard & 0x1f)) - mix * h;
                }
            } while (--guard > 0);

            int t = h + ((mix + h) * 571 - (seed + mix));
            for (int round = 0; round < 3; round++) {
                mix = (mix + t) * 59 - (state >>> (state & 0x1f));
                state ^= t - mix;
            }

            int u = t + (t + t) * 599;
            h = u ^ (Integer.reverseBytes(seed) ^ u) - (Integer.bitCount(seed) ^ state);
            // There is no break, so a later match overwrites result and the highest matching index
            // wins.
            if ((Integer.rotateLeft(mix, 28) ^ h ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Derives one int per kept value with its own mixer, then sorts the derived ints with the same
     * stable, direction-controlled insertion loop as sortIntsOrdered.
     */
    public int[] sortIntsInsertion(int[] data, boolean descending) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636307;
        int state = bitCount ^ 0x336ac913;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] array = new int[count];

        for (int i = 0; i < count; i++) {
            int value = data[i];
            // Precedence reads mix ^ (rotateLeft(state, mix & 0x1f) + (h << (h & 0x1f))).
            int t = mix ^ Integer.rotateLeft(state, mix & 0x1f) + (h << (h & 0x1f));
            int branch = (h ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h -= Integer.rotateLeft(state, state & 0x1f) - ((state | state) ^ state & 0x2f6);
                } else {
                    state = state & 0x100 ^ (this.seed | state) ^ (h + t) * 781;
                }
            } else {
                t += (this.seed + state) * 715 - Integer.rotateLeft(state, t & 0x1f);
            }
            int u = h - value + (Integer.reverse(t) ^ state);
            mix = t + u;
            h = u - (mix >>> (u & 0x1f));
            // The value that gets sorted is (rotateLeft(mix, 26) - state) ^ h.
            array[i] = Integer.rotateLeft(mix, 26) - state ^ h;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = array[i];
            int j;
            // As in sortIntsOrdered, the strict comparisons leave equal values in their original
            // order.
            for (j = i - 1; j >= 0 && (descending ? array[j] < key : array[j] > key); j--) {
                array[j + 1] = array[j];
            }
            j++;
            array[j] = key;
        }

        return array;
    }

    /**
     * Sorts the first 32 values, walked from last to first, into four buckets and stores each as
     * value XOR state. Buckets appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] data) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 862636250;
        int state = reverseBytes ^ 0x336ac8da;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {
            int raw = data[length - 1 - i];
            mix += Integer.rotateLeft(h, this.seed & 0x1f) ^ h + state;
            int t = h - (state ^ state);
            int current = this.seed;
            state = mix >> (state & 0x1f) ^ mix - current;
            int u = t + current * mix;
            // Precedence reads (state | raw) ^ (state & 0x2db). A mismatch with u rewrites mix and
            // state, and a match only adjusts u.
            if (((state | raw) ^ state & 0x2db) != u) {
                mix ^= u + mix;
                state ^= Integer.rotateLeft(mix, raw & 0x1f) - (this.seed + mix) * 171;
            } else {
                u += (state + raw) * 935;
            }

            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= this.seed + mix;
                u = ((u | state) ^ state & 0x18b) + Integer.rotateLeft(state, state & 0x1f);
                rounds = remaining;
            }

            h = u + ((u ^ u) - mix * mix);
            // & 0x7fffffff followed by % 4 leaves the low two bits of the mixed value, giving keys
            // 0..3.
            int bucketKey = ((Integer.rotateLeft(mix, 26) - state ^ h) & 0x7fffffff) % 4;
            List<Integer> bucket = result.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(bucketKey, bucket);
            }
            bucket.add(raw ^ state);
        }
        return result;
    }

    /**
     * Derives one int per kept position, then selection-sorts them. Each pass finds the smallest
     * remaining element, or the largest when descending, and swaps it into place.
     */
    public int[] sortIntsSelection(int[] data, boolean descending) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 862636625;
        int state = reverseBytes ^ 0x336aca51;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] array = new int[count];

        for (int i = 0; i < count; i++) {
            int value = data[i];
            for (int round = 0; round < 4; round++) {
                mix ^= (state | state) ^ state & 0x1d9;
            }
            int t = state - ((this.seed + h) * 787 - Integer.rotateRight(state, mix & 0x1f));
            h -= (t | h) ^ t & 0xbc;
            int guard = 3;
            do {
                if (h - h > guard) {
                    mix ^= h ^ mix;
                } else {
                    h += this.seed + mix;
                }
            } while (--guard > 0);
            mix += (mix + mix) * 797 - (mix - mix);
            state = t + this.seed;
            array[i] = Integer.rotateLeft(mix, 12) ^ h ^ state;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of several equal candidates as best.
                if (descending ? array[j] > array[best] : array[j] < array[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back. For {3, 1, 2} ascending,
            // pass 0 gives {1, 3, 2} and pass 1 gives {1, 2, 3}.
            int tmp = array[i];
            array[i] = array[best];
            array[best] = tmp;
        }
        return array;
    }

    /**
     * Encodes up to the first 64 characters, read from last to first, into a string of the same
     * length.
     */
    public String encodeChars(String text) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862635929;
        int state = reverse ^ 0x336ac799;

        // Null is treated as empty, which gives an empty result.
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < min; i++) {
            // The first output character comes from the last kept character, so for abc the c is
            // processed first.
            char ch = text.charAt(min - 1 - i);
            int t = mix ^ mix * mix;
            int guard = 4;
            do {
                // ch enters only as a shift distance through ch & 0x1f. Characters equal in their
                // low five bits, such as A and a, therefore act alike.
                h += ((h | state) ^ h & 0xc4) + (t >>> (ch & 0x1f));
                t += state * t;
            } while (--guard > 0);
            int u = h ^ (h + h ^ t - t);
            // x ^= x ^ t sets x to t, so state becomes t.
            state ^= state ^ t;
            h = u ^ (u ^ state);
            mix = t - (h - this.seed);
            // & 0x3f gives 0..63, and + 32 moves that to codes 32..95. So 0 becomes a space and 63
            // an underscore.
            builder.append((char) (((Integer.rotateLeft(mix, 30) - state ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a string as long as the kept prefix of up to 64 characters, each character in codes
     * 32..95, using a mixer distinct from encodeChars.
     */
    public String encodeCharsRotated(String text) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 862636693;
        int state = reverseBytes ^ 0x336aca95;

        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < min; i++) {
            text.charAt(min - 1 - i);
            int t = mix ^ Integer.rotateRight(h, state & 0x1f);
            int u = h ^ Integer.rotateRight(t, h & 0x1f);
            int v = u ^ ((t | t) ^ t & 0x13f) - (Integer.bitCount(t) ^ u);

            for (int round = 0; round < 3; round++) {
                t ^= state - t;
            }
            mix = t ^ Integer.rotateRight(t, t & 0x1f);
            h = v * mix;

            for (int round = 0; round < 3; round++) {
                // The comparison wraps on overflow and decides in each of three rounds whether mix
                // or state absorbs the other.
                if ((this.seed + state) * 73 < mix) {
                    mix += Integer.rotateLeft(mix, state & 0x1f) ^ state >> (mix & 0x1f);
                } else {
                    state ^= (mix << (state & 0x1f)) + state * state;
                }
            }
            builder.append((char) (((Integer.rotateLeft(mix, 23) - state ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a new array with one derived int per kept value. Through mix, state and h, each
     * result also depends on all earlier values.
     */
    public int[] mixIntArray(int[] data) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862636464;
        int state = reverse ^ 0x336ac9b0;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            int value = data[i];
            // Precedence groups this as (state - seed) ^ (mix + value).
            mix ^= state - this.seed ^ mix + value;
            for (int round = 0; round < 2; round++) {
                h ^= h + state;
            }
            state += (h >>> (this.seed & 0x1f)) + (h + state) * 205;
            // Precedence reads h -= (value | state) ^ (state & 0x158).
            h -= (value | state) ^ state & 0x158;
            result[i] = Integer.rotateLeft(mix, 21) + state ^ h;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character
     * where two derived bits are both zero. The chunks concatenate back to the kept prefix and
     * none is empty. Empty or null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int h = this.seed;
        int state = Integer.reverse(h) ^ 0x336acab1;

        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(i);
            int guard = 2;
            int current;
            // Runs twice and adds seed to h each time. current is assigned inside, so it holds
            // seed afterwards.
            do {
                state = (state ^ Integer.lowestOneBit(state)) + (h - 862636721);
                current = this.seed;
                h += current;
            } while (--guard > 0);
            h = h - (h * current - (state - h)) + (((0x336acab1 | current) ^ 0x11) - (Integer.reverseBytes(current) ^ 0x336acab1));
            state -= (state >> (state & 0x1f)) + (state - this.seed);
            builder = builder.append(ch);
            // The cut test reads only seed-derived values, so the cut positions depend on the seed
            // and the character index, not on the characters.
            if (((Integer.rotateLeft(862636721, 22) + state ^ h) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk. If the text ended exactly at a cut,
        // nothing more is added.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * XORs one packed word per kept value into a running total, so sums[i] ^ sums[i - 1] gives
     * word i.
     */
    public long[] xorRunningLongs(int[] data) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 862636285;
        int state = reverseBytes ^ 0x336ac8fd;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] sums = new long[length];
        long total = 0L;

        for (int i = 0; i < length; i++) {
            int value = data[i];
            for (int round = 0; round < 4; round++) {
                // Four rounds fold state and mix into h.
                h = h ^ state + h ^ state + mix + (state ^ state);
            }
            int diff = state - state;
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = diff;
                    } else {
                        state += Integer.lowestOneBit(mix) ^ state;
                    }
                } else {
                    mix *= this.seed;
                }
            } else {
                h ^= mix >> (state & 0x1f);
            }
            int t = state + (Integer.bitCount(state) ^ h);
            int shift = value & 0x1f;
            h -= Integer.rotateRight(t, shift);
            // Precedence reads mix -= value ^ mix ^ (h >> shift), with an arithmetic shift.
            mix -= value ^ mix ^ h >> shift;
            state = t ^ (mix * t ^ mix + t);
            total ^= (long) (Integer.rotateLeft(mix, 8) - state ^ h) << 32 ^ mix & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Renames keys as prefixMapKeys does. The suffix comes from a mixer that runs four rounds over
     * the key hash before updating state and four more afterwards.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> input, String prefix) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636086;
        int state = bitCount ^ 0x336ac836;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int rotated = Integer.rotateRight(state, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Precedence reads t = mix - ((h << (keyHash & 0x1f)) + mix * keyHash).
                int t = mix - ((h << (keyHash & 0x1f)) + mix * keyHash);
                mix = t - Integer.rotateRight(t, t & 0x1f);
            }
            // Precedence groups this as (mix + keyHash) ^ (h + rotated).
            mix = mix + keyHash ^ h + rotated;
            h = rotated + mix;
            state = (mix + h) * 257 ^ (h ^ keyHash);
            for (int round = 0; round < 4; round++) {
                // seed * h wraps on overflow, so the outcome can flip between rounds as h changes.
                if (this.seed * h >= state) {
                    h -= state >> (keyHash & 0x1f);
                } else {
                    state += mix + h;
                }
            }
            // The suffix is (rotateLeft(mix, 25) + state) ^ h printed unsigned, with 1 to 8
            // digits. A later entry with an equal new key replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 25) + state ^ h), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys the same way. Here state absorbs the key hash, and a three-round loop decides
     * each round whether h or mix changes.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> input, String prefix) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862636032;
        int state = reverse ^ 0x336ac800;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            h -= (h | mix) ^ h & 0xb6;
            state = state - (Integer.rotateRight(h, h & 0x1f) ^ (h + keyHash) * 321)
                    - (((mix | keyHash) ^ mix & 0xde) - Integer.rotateRight(h, mix & 0x1f));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The test uses remaining (2, 1, then 0) as well as mix, so the three rounds can
                // take different paths.
                if (((mix | remaining) ^ mix & 0xb) == 10) {
                    h ^= (this.seed + state) * 169 + Integer.rotateRight(mix, keyHash & 0x1f);
                } else {
                    mix -= state ^ h ^ ((this.seed | h) ^ h & 0x360);
                }
                rounds = remaining;
            }
            // The suffix is (rotateLeft(mix, 10) - state) ^ h in unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 10) - state ^ h), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys with a suffix built around a single int, mix, that carries over from entry to
     * entry. t and u are rebuilt from it and the key hash for each entry.
     */
    public Map<String, String> prefixMapKeysReversed(Map<String, String> input, String prefix) {
        int mix = Integer.reverse(seed) ^ 0x336acaed;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Precedence reads bitCount(seed) ^ mix ^ reverseBytes(keyHash) ^ (mix + keyHash).
            int t = Integer.bitCount(seed) ^ mix ^ Integer.reverseBytes(keyHash) ^ mix + keyHash;
            int u = (Integer.reverseBytes(mix) ^ mix) + (t << (keyHash & 0x1f) ^ (seed ^ mix));
            // One pass, with remaining equal to 0 inside.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= Integer.reverseBytes(seed) ^ u ^ mix >> (seed & 0x1f);
                u ^= (u ^ remaining) + (u - t);
                rounds = remaining;
            }
            // The suffix is rotateLeft(u, 7) ^ t ^ mix in unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(u, 7) ^ t ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts tags as the other count methods do. Here two derived ints, y shifted left and y -
     * state, are folded into state one after the other.
     */
    public Map<String, Integer> countHashKeysPaired(String[] items) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636766;
        int state = bitCount ^ 0x336acade;

        int length = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String part = items[i];
            int code = (part == null) ? 0 : part.hashCode();
            int[] pair = new int[2];
            state = (state | h) ^ h & 0x13b;
            int x = h - ((code + mix) * 997 - (h - state));
            int y = mix ^ ((x | state) ^ x & 0x40);
            // The shift distance is the low five bits of x, so pair[0] can drop the high bits of
            // y.
            pair[0] = y << (x & 0x1f);
            pair[1] = y - state;
            for (int k = 0; k < 2; k++) {
                int p = pair[k];
                // Precedence reads state ^= (x + p) + (state << (p & 0x1f)).
                state ^= x + p + (state << (0x1f & p));
            }
            h = x + y;
            mix = y - Integer.rotateRight(h, state & 0x1f);

            String text = items[i];
            // The suffix is five bits of (rotateLeft(mix, 31) + state) ^ h.
            String tag = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 31) + state ^ h) & 0x1f);
            Integer oldCount = result.get(tag);
            int next = 1;
            if (oldCount != null) {
                next = 1 + oldCount.intValue();
            }
            result.put(tag, next);
        }
        return result;
    }

    /**
     * Produces one output byte per kept input byte. The byte is subtracted into state, so it
     * affects this output and, through state, all later ones.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int h = seedVal ^ seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636284;
        int state = bitCount ^ 0x336ac8fc;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            byte bv = data[i];
            // Precedence reads t = h ^ (state + h).
            int t = h ^ state + h;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (mix + state) * 375 - (mix & 0x1c8 ^ (mix | t));
                state -= ((t | state) ^ t & 0x273) - (mix - state);
                rounds = remaining;
            }
            h = t * mix;
            mix = mix & 0x227 ^ (mix | state);
            // Precedence reads state ^= (mix - bv) ^ (highestOneBit(seed) ^ h).
            state ^= mix - bv ^ (Integer.highestOneBit(seed) ^ h);
            // The cast keeps the low eight bits of (rotateLeft(mix, 29) - state) ^ h.
            result[i] = (byte) (Integer.rotateLeft(mix, 29) - state ^ h);
        }
        return result;
    }

    /**
     * Groups the first 32 values, walked from last to first, into nine buckets and stores each as
     * value XOR u, where u differs per element. The TreeMap orders the keys 0..8 ascending.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] data) {
        int h = this.seed;
        Integer.reverseBytes(h);

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();
        int mix = 862636309;

        for (int i = 0; i < length; i++) {
            int raw = data[length - 1 - i];
            // Precedence reads h + mix + (h ^ mix ^ (mix + raw)).
            int t = h + mix + (h ^ mix ^ mix + raw);
            Integer.reverseBytes(mix);
            Integer.bitCount(raw);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds sets mix to 2 * mix - h.
                mix += mix - h;
            }
            h = this.seed * t + (Integer.reverse(raw) ^ t);
            int u = t ^ h * h;
            // Keys fall in 0..8. For example, a mixed -1 lands in bucket 1, because 2147483647 % 9
            // is 1.
            int bucketKey = ((Integer.rotateLeft(mix, 5) + u ^ h) & 0x7fffffff) % 9;
            List<Integer> bucket = result.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(bucketKey, bucket);
            }
            bucket.add(raw ^ u);
        }
        return result;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals value, or -1. value
     * seeds h, and seq and h advance at each position while state stays fixed.
     */
    public int indexOfMatch(int[] data, int value) {
        int h = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(h);
        int seq = 862636301;
        int state = reverseBytes ^ 0x336ac90d;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < length; i++) {
            int x = data[i];
            // A fresh four-slot array per position holds the amounts folded into h below.
            int[] steps = new int[4];
            int t = seq + (Integer.rotateLeft(h, state & 0x1f) ^ state + seq);
            int diff = state - t;
            seq = t + (diff ^ diff);
            int current = this.seed;
            int square = state * state;
            h = h + seq ^ state << (current & 0x1f) ^ (seq + state) * 225 + square;
            steps[0] = current + h;
            int doubled = state + state;
            steps[1] = doubled * 699;
            steps[2] = doubled;
            steps[3] = square;
            // h feeds back after each step, so the order of the four steps matters.
            for (int k = 0; k < 4; k++) {
                int step = steps[k];
                h ^= (h ^ step) - (Integer.highestOneBit(step) ^ seq);
            }
            // There is no break, so the last match wins.
            if ((Integer.rotateLeft(seq, 5) ^ h ^ state) == value) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces one output byte per kept input byte. The byte reaches h directly in branch 0 and
     * reaches every element through the mix and h updates after the branch.
     */
    public byte[] foldBytes(byte[] data, int seedVal) {
        int h = seedVal ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 862636674;
        int state = reverse ^ 0x336aca82;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            byte bv = data[i];
            for (int step = 0; step < 4; step++) {
                // h and seed are fixed across the four steps, so the test has the same outcome
                // each time and one path runs all four times.
                if (Integer.rotateLeft(h, seed & 0x1f) <= 4) {
                    state += Integer.lowestOneBit(mix) ^ state;
                } else {
                    state -= (mix + step) * 775;
                }
            }
            // The two low bits of (mix + state) * 651 pick one of four updates.
            int branch = (mix + state) * 651 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (state + h) * 165 - seed * mix;
                        } else {
                            mix = state >> (mix & 0x1f);
                        }
                    } else {
                        mix -= h + mix;
                    }
                } else {
                    mix = (state >> (seed & 0x1f)) + (state ^ h);
                }
            } else {
                h -= (h ^ bv) + state * mix;
            }
            int t = h - (h + state + (mix >> (state & 0x1f)));
            state += state * t;
            // reverse(bv) moves the sign-extended byte's bits to the opposite end of the int.
            mix += (Integer.reverse(bv) ^ state) + Integer.rotateRight(mix, mix & 0x1f);
            h = t ^ (bv + t) * 623 + (mix ^ t);
            // The cast keeps the low eight bits of (rotateLeft(mix, 6) - state) ^ h.
            result[i] = (byte) (Integer.rotateLeft(mix, 6) - state ^ h);
        }
        return result;
    }

    /**
     * Subtracts one packed word per kept value from a running total. h keeps the value of seed
     * throughout.
     */
    public long[] decrementingLongs(int[] data) {
        int h = this.seed;
        Integer.reverseBytes(h);

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] sums = new long[length];
        int mix = 862636209;
        long total = 0L;

        for (int i = 0; i < length; i++) {
            int value = data[i];
            int t = mix * h;
            // The comparison wraps on overflow and decides whether t or mix is perturbed.
            if (mix - t <= 0) {
                int current = this.seed;
                t ^= current + mix ^ mix * current;
            } else {
                mix ^= h - mix;
            }
            // x ^= v ^ x sets x to v, so mix becomes the input value and the low 32 bits of each
            // word equal that value.
            mix ^= value ^ mix;
            int u = t - Integer.rotateLeft(t, this.seed & 0x1f);
            // Subtraction leaves the low half of sums[i] equal to minus the sum of data[0..i]
            // modulo 2^32. For data {5}, that half is 0xfffffffb.
            total -= (long) (Integer.rotateLeft(mix, 9) - u ^ h) << 32 ^ mix & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long.
     */
    public long foldLongs(long[] values) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int mix = 862636623;
        int state = bitCount ^ 0x336aca4f;

        int length = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // The cast keeps the low 32 bits of value ^ (value >>> 32), which is the low half XOR
            // the high half. For 0x0000000100000002 this gives 3.
            int folded = (int) (value ^ value >>> 32);
            int t = (mix - (mix - mix)) * state + Integer.rotateLeft(h, this.seed & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = h + ((Integer.reverseBytes(this.seed) ^ t) + Integer.rotateLeft(state, this.seed & 0x1f));
                h = (u & 0x278 ^ (u | state)) - (state >> (t & 0x1f));
                rounds = remaining;
            }
            // Only the low five bits of folded set this shift.
            state -= state << (folded & 0x1f);
            mix = t - ((folded | h) ^ h & 0x207 ^ h * h);
        }
        // Packs the final values in the same layout as the array methods. Null or empty input
        // returns the packing of the starting values.
        return (long) (Integer.rotateLeft(mix, 16) - state ^ h) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, under key ^ seed into one
     * int.
     */
    public int hashString(String text, int key) {
        int h = key ^ seed;
        int state = Integer.reverse(h) ^ 0x336aca07;

        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            // In round 0 the product is 0, so state is always updated then. In later rounds the
            // wrapped product decides.
            for (int round = 0; round < 4; round++) {
                if (862636551 * round <= round) {
                    state = (state >>> (ch & 0x1f)) - (state + state) * 11;
                } else {
                    Integer.rotateLeft(state, 7);
                }
            }
            // Precedence reads ((ch + 862636551) * 537) ^ (state - seed).
            int t = (ch + 862636551) * 537 ^ state - seed;
            h = t - (state ^ t);
        }
        // Empty or null text returns this expression over the starting h and state.
        return Integer.rotateLeft(862636551, 10) ^ h ^ state;
    }

    /**
     * Splits like splitChunks but returns the ArrayList itself, cutting after a character when
     * bits 1 and 2 of the mixed value are both zero. Here the characters feed h, t and state, so
     * they affect where the cuts fall.
     */
    public List<String> splitChunkList(String text) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int mix = 862636686;
        int state = reverse ^ 0x336aca8e;

        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(i);
            // Precedence reads h -= lowestOneBit(mix) ^ h.
            h -= Integer.lowestOneBit(mix) ^ h;
            int t = mix - h * ch;
            int u = t - ((t >>> (ch & 0x1f)) - t * state);
            for (int round = 0; round < 2; round++) {
                state ^= (h + h) * 679 ^ (h + u) * 141;
                u ^= state >> (round & 0x1f);
            }
            mix = h ^ h;
            builder = builder.append(ch);
            // & 6 tests bits 1 and 2. For example, a mixed 9 (binary 1001) cuts and a mixed 2 does
            // not.
            if (((Integer.rotateLeft(mix, 1) ^ h ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }
}
