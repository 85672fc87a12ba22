/*
 * Provides deterministic scrambling routines keyed by the public seed field. They turn ints,
 * strings, byte and double arrays, and string maps into mixed ints, longs, strings, bucket counts,
 * grouped lists and keyed tallies. The methods over sequences keep their running mix in local
 * variables such as h1, h2, state and x, and carry it from one element to the next. Every method
 * reads seed and none writes it, so calls need no particular order. Null arrays, strings and maps
 * are read as empty; strings are capped at 64 characters, arrays at 32 elements and counts at 64.
 * All int arithmetic wraps silently.
 */
package hashing20;

import app.hash21.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {

    /**
     * Read by every method, often several times per call. Changing it changes the starting state
     * of each routine and so every output.
     */
    public int seed = 88278;
    public final long baseKey = 624163227L;

    /**
     * Splits the first 64 characters of input, read from last to first, into consecutive pieces.
     * Joining the returned pieces gives that reversed prefix, so "abc" yields pieces that join to
     * "cba". A null or empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 624164163;
        int h2 = reversed ^ 0x2533fd43;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards through the capped prefix, so i = 0 reads position
            // len - 1 of that prefix, not the last character of a longer string.
            char c = txt.charAt(len - 1 - i);
            int t = h1 - (state - h2);
            int rounds = 3;
            // The do-while runs its body exactly three times: the pre-decrement takes rounds from
            // 3 to 2, then 1, then 0, and the loop stops at 0.
            do {
                t = Integer.reverseBytes(t ^ (state ^ state)) ^ state;
            } while (--rounds > 0);
            h1 = t + (t + h2 ^ h2 + c);
            state = h1 ^ h2;
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateLeft(h1, h1 & 0x1f) - (h1 >> (state & 0x1f));
            }
            current.append(c);
            // A piece ends after this character when bits 0 and 2 of the mixed value are both
            // clear; the mask 5 tests only those two bits. Whether a cut happens depends on the
            // running h1, h2 and state, not on the position.
            if (((Integer.rotateLeft(h1, 22) + h2 ^ state) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as a final, possibly short piece; the length
        // check prevents an empty trailing piece.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns a new array of at most 32 elements. Each input value is multiplied by a factor from
     * 1 to 128 and divided by |h2| + 1. Because h1, h2 and state carry over between elements, each
     * factor depends on the earlier values too.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 624163591;
        int h2 = reversed ^ 0x2533fb07;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, which are low mantissa
            // bits; for 1.0 (0x3FF0000000000000) bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (state << (h1 & 0x1f)) - (h2 ^ bits);
            // & binds tighter than ^, so the mask applies to t alone: (t | bits) ^ (t & 0x2ea).
            // The comparison with t is signed.
            if (((t | bits) ^ t & 0x2ea) < t) {
                h1 += Integer.rotateRight(h2, seed & 0x1f);
            } else {
                // By Java precedence this is (t - t) ^ (h1 >>> (h2 & 0x1f)), so h2 is XORed with
                // h1 shifted right unsigned by h2's low five bits.
                h2 ^= t - t ^ h1 >>> (h2 & 0x1f);
            }
            int product = h2 * h1;
            state = product + (Integer.highestOneBit(product) ^ product);
            // The post-decrement runs the body three times with rounds at 2, 1 and 0; reverseBytes
            // moves that small count into the top byte, e.g. 1 becomes 0x01000000.
            for (int rounds = 3; rounds-- > 0; ) {
                if ((Integer.reverseBytes(rounds) ^ h2) <= 6) {
                    h1 ^= (state | h2) ^ state & 0x2dc;
                } else {
                    h2 ^= Integer.lowestOneBit(h2) ^ h2;
                }
            }
            h2 = h2 + Integer.rotateRight(h2, h1 & 0x1f) ^ state - seed - (bits ^ state);
            // The factor (mix & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1. Casting
            // h2 to double before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0, where
            // the int Math.abs would stay negative. NaN and infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 25) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose step makes the mixed
     * check equal target. It returns -1 when no value matches or values is null. Because x, h1 and
     * h2 carry across elements, a match at i depends on every earlier value as well as values[i].
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int h1 = 624163369;
        int h2 = swapped ^ 0x2533fa29;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = x ^ Integer.rotateLeft(h1, seed & 0x1f) + (x - v);
            int r;
            if ((Integer.reverse(t) ^ t) != 1) {
                r = (t + v) * 645 - h1 * h2;
            } else {
                r = t + ((Integer.bitCount(1) ^ h1) - h2 * h2);
            }
            // The two low bits of bitCount(h1) ^ r pick the update. Branch 0 XORs h1 with a term
            // shifted by r's low bits, 1 rebuilds h1 from r, and 2 or 3 adjust r instead.
            int branch = (Integer.bitCount(h1) ^ r) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    r -= h1 - h1 ^ (Integer.reverseBytes(h2) ^ h2);
                } else {
                    // Subtraction binds before ^, so this is (r - r) ^ ((seed + r) * 961), which
                    // equals (seed + r) * 961 in wrapping arithmetic.
                    h1 = r - r ^ (seed + r) * 961;
                }
            } else {
                int shift = r & 0x1f;
                h1 ^= (h2 >> shift) - Integer.rotateRight(r, shift);
            }
            x = r - (Integer.reverse(r) ^ h1 ^ Integer.rotateRight(r, v & 0x1f));
            h2 -= (seed + h2) * 365 + h1 * h1;
            h1 ^= Integer.lowestOneBit(v);
            // found is overwritten on every match and the loop never stops early, so the last
            // matching index wins.
            if ((Integer.rotateLeft(h1, 27) - h2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 64 characters, read last to first, into 12 buckets. Each character adds a
     * weight of 1 to 4 to one bucket, so the bucket total lies between len and 4 * len. Null or
     * empty input leaves all twelve counts at zero.
     */
    public int[] hashBuckets(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 624163651;
        int h2 = bits ^ 0x2533fb43;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        int modulo = 12;
        int[] buckets = new int[modulo];
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(len - 1 - i);
            int mark = state - (h2 >>> (h1 & 0x1f));
            for (int k = 0; k < 2; k++) {
                h1 += seed * mark;
            }
            // k-- > 0 compares before decrementing, so the body runs twice, with k equal to 1 and
            // then 0.
            for (int k = 2; k-- > 0; ) {
                int t = h1 + (h2 - seed);
                h1 = t + (t >>> (mark & 0x1f));
            }
            // Subtraction binds before ^, so state becomes mark ^ (mark - c); this is the only
            // place the character enters the mix.
            state = mark ^ mark - c;
            // XORing h2 with seed ^ h2 cancels the old h2, so from the first character on h2
            // equals seed.
            h2 ^= seed ^ h2;
            // Clearing the sign bit with 0x7fffffff makes the remainder 0..11, a valid index.
            // Inside the parentheses, + binds before ^, so rotateLeft(h1, 10) + h2 is formed
            // first.
            int h = ((Integer.rotateLeft(h1, 10) + h2 ^ state) & 0x7fffffff) % modulo;
            // (h2 & 3) + 1 is a weight of 1 to 4. With h2 equal to seed, the default 88278 gives
            // 88278 & 3 = 2, so each character adds 3.
            buckets[h] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales at most 32 values by a factor of 1..128 over |h2| + 1. Here state is reset to seed
     * for every element, so only h1 and h2 carry earlier values forward.
     */
    public double[] weightDoubles(double[] values) {
        int seedBits = Integer.bitCount(seed);
        int h1 = 624163418;
        int h2 = seedBits ^ 0x2533fa5a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // h2 ^ h2 is 0, so t is h2 rotated right by the low five bits of the value's pattern;
            // for 1.0 those bits are 0 and t equals h2.
            int t = h2 ^ h2 ^ Integer.rotateRight(h2, bits & 0x1f);
            int state = seed;
            h1 += t - state;
            int u = t - ((h1 + bits) * 961 ^ (h2 ^ state));
            // Shift binds tighter than &, so branch is bits s and s+1 of h2, where s is u's low
            // five bits. Branch 0 adds bits to u, 1 subtracts seed from u, and 2 or 3 rescramble
            // h2.
            int branch = h2 >>> (u & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 ^= (h2 + h2) * 877;
                } else {
                    u -= state;
                }
            } else {
                u += bits;
            }
            out[i] = values[i] * (((Integer.rotateLeft(h1, 19) + h2 ^ u) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Passes value through MixingHasher.mixInt, then folds the result with seed through h and m.
     * The return combines m, the hasher output and a rotated h, so it depends on both seed and the
     * hasher's result.
     */
    public int mixInt(int value) {
        // A new MixingHasher is created on each call. Its result is used twice: XORed with seed
        // here, and multiplied into the returned value.
        int mixed = new MixingHasher().mixInt(value);
        int x = seed ^ mixed;
        int h = Integer.bitCount(x) ^ 0x2533fc28;
        int m = x - (Integer.lowestOneBit(mixed) ^ h);
        // The body runs once with rounds already 0, so m * rounds is 0 and the comparison uses 0
        // >= 18.
        for (int rounds = 1; rounds-- > 0; ) {
            if (m * rounds >= 18) {
                h = 629326432;
            } else {
                h ^= m * 624163880;
            }
        }
        // (m + m) * 555 wraps, so this signed test can hold for some positive m. For m = 1 it
        // reads 1110 < 1, false, and h is rebuilt in the else branch.
        if ((m + m) * 555 < m) {
            int t = m + Integer.rotateLeft(624163880, seed & 0x1f);
            m = t - (((h | h) ^ h & 0x22c) - (Integer.lowestOneBit(t) ^ t));
        } else {
            // & binds tighter than ^, so h becomes (m | 0x2533fc28) ^ (m & 0x3dd), replacing the h
            // from the loop above.
            h = (m | 0x2533fc28) ^ m & 0x3dd;
        }
        // * and + bind before ^, so the result is m ^ (624163880 * mixed) ^ (rotateLeft(..., 11) +
        // h), all with int wraparound.
        return m ^ 624163880 * mixed ^ Integer.rotateLeft(Integer.rotateLeft(h, seed & 0x1f) ^ 0x4a67f848, 11) + h;
    }

    /**
     * Mixes a and b through x = a ^ b ^ seed. The result depends on the two arguments only through
     * a ^ b, so swapping them gives the same value, and (5, 3) and (6, 0) both give x = 6 ^ seed.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int h = 624163606;
        int shift = x & 0x1f;
        int rotated = Integer.rotateLeft(reversed ^ 0x2533fb16, shift);
        Integer.rotateRight(rotated, a & 0x1f);
        Integer.reverseBytes(seed);
        for (int k = 0; k < 4; k++) {
            h ^= (rotated << shift) - (Integer.reverse(x) ^ x);
        }
        // Shift distances use only the low five bits, so h >> (rotated & 0x1f) is an arithmetic
        // shift of 0..31 that copies the sign bit.
        int m = (h >> (rotated & 0x1f)) - (Integer.highestOneBit(seed) ^ x) ^ rotated;
        // Each of the three passes adds to m its own value with the top set bit cleared
        // (highestOneBit(m) ^ m), then folds that m into h. As a result, h absorbs three
        // successive m values.
        for (int k = 3; k-- > 0; ) {
            m += Integer.highestOneBit(m) ^ m;
            h ^= m + h + (Integer.lowestOneBit(h) ^ x);
        }
        int current = seed;
        int doubled = (h + h) * 897;
        // By precedence the result is (rotateLeft(h, 5) + doubled) ^ ((((h | doubled) ^ (h &
        // 0x338))) - ((current | doubled) ^ (doubled & 0x234))).
        return Integer.rotateLeft(h, 5) + doubled ^ ((h | doubled) ^ h & 0x338) - ((current | doubled) ^ doubled & 0x234);
    }

    /**
     * Folds value and seed into one int. x = seed ^ value drives one conditional update of h1 or
     * h2, then m mixes value back in. The returned value is XORed with doubled = 2 * m.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int h1 = 624163875;
        int h2 = reversed ^ 0x2533fc23;
        for (int rounds = 1; rounds-- > 0; ) {
            // The body runs once. It compares (seed + h2) * 935 with x in wrapping arithmetic;
            // when they differ, it adds x shifted right unsigned by h2's low five bits to h1.
            if ((seed + h2) * 935 == x) {
                h2 += Integer.rotateLeft(h2, value & 0x1f) - ((h2 | h2) ^ h2 & 0xdc);
            } else {
                h1 += x >>> (h2 & 0x1f);
            }
        }
        // The shift uses only x's low five bits; when they are 0, h1 << 0 is h1 and m reduces to
        // h1 + value.
        int m = h1 + (value + h1 - (h1 << (x & 0x1f)));
        int shift = m & 0x1f;
        Integer.rotateLeft(h2, shift);
        for (int k = 0; k < 3; k++) {}
        int doubled = m + m;
        // + and >>> bind before ^, so t is lowestOneBit(doubled) ^ h2 ^ (m + (m >>> shift)).
        int t = Integer.lowestOneBit(doubled) ^ h2 ^ m + (m >>> shift);
        int current = seed;
        return Integer.rotateLeft(t, 26) + (h2 - ((t ^ current) - (t >> (current & 0x1f)))) ^ doubled;
    }

    /**
     * Maps the first 64 characters, in order, to the same number of output characters. Each output
     * is a 6-bit value plus 32, so it lies between space (32) and underscore (95). Null or empty
     * input returns an empty string.
     */
    public String mixText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 624163855;
        int h2 = bits ^ 0x2533fc0f;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // & binds tighter than ^, so h1 is reduced by (h2 | state) ^ (h2 & 0xb).
            h1 -= (h2 | state) ^ h2 & 0xb;
            // The body runs once with rounds equal to 0, so state >>> (rounds & 0x1f) is state
            // unshifted.
            for (int rounds = 1; rounds-- > 0; ) {
                h1 = (Integer.highestOneBit(h1) ^ state) + (h2 ^ h2);
                h2 -= state >>> (rounds & 0x1f) ^ (Integer.lowestOneBit(state) ^ h1);
            }
            // h1 * c wraps. For c = 0 the test is 0 >= 0, so that character always takes the first
            // branch and h2 becomes a self-rotation of h1.
            if (h1 * c >= c) {
                h2 = Integer.rotateLeft(h1, h1 & 0x1f);
            } else {
                state -= h1 - c;
            }
            int t = (h2 ^ state) + (state + state) * 25;
            state -= (c + t) * 407 + (state ^ h1);
            h2 = t + (((state | t) ^ state & 0x4e) + (state + t));
            // Masking with 0x3f gives 0..63 and adding 32 shifts it into the printable range
            // 32..95.
            out.append((char) (((Integer.rotateLeft(h1, 19) ^ state ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Places the first 32 values into up to 14 lists keyed 0..13 by the running hash, storing x ^
     * h2 rather than x. LinkedHashMap keeps keys in the order each bucket was first used. Null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 624163535;
        int h2 = reversed ^ 0x2533facf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int current = seed;
            state -= h2 ^ current;
            h2 = (((h2 ^ (h1 * h2 ^ ((h1 | h1) ^ h1 & 0x2c8)) | state) ^ state & 0x348) + state) * 815 ^ (current + state) * 135;
            for (int k = 0; k < 2; k++) {
                // h1 - h1 is 0, so the test is state < 0; that branch adds h2 - h2, which is zero,
                // and the other branch reshapes h1 from seed's top bit.
                if (h1 - h1 > state) {
                    h2 += h2 - h2;
                } else {
                    h1 -= Integer.highestOneBit(seed) ^ h1;
                }
            }
            // After the sign bit is cleared, % 14 gives keys 0..13; boxed Integer keys are
            // compared by value, so map.get finds the existing list.
            int h = ((Integer.rotateLeft(h1, 20) + h2 ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = map.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(h, bucket);
            }
            // Each stored entry is the input XORed with the h2 current at that element; duplicate
            // inputs stay as separate entries.
            bucket.add(x ^ h2);
        }
        return map;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus one or two hex digits
     * from the running hash. The same string can land under different keys at different positions,
     * and a null element counts as the empty string. Keys come back in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 624163287;
        int h2 = bits ^ 0x2533f9d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            // A null element contributes hash 0. String.hashCode is defined by the language, so
            // equal inputs give the same state on every run.
            state = (state ^ ((str == null ? 0 : str.hashCode()) ^ state ^ (state + h1) * 247)) + (seed + h1) * 163;
            int t = Integer.reverse(h2) ^ h2;
            h1 = Integer.rotateLeft(h1, h2 & 0x1f) ^ t;
            // The comparison is signed: any negative rotation takes the first branch, as do
            // positive values up to 22.
            if (Integer.rotateLeft(state, h1 & 0x1f) <= 22) {
                h2 = state - h1;
                state ^= (Integer.reverse(seed) ^ h2) + (h2 + state) * 407;
            } else {
                h2 ^= (h1 | state) ^ h1 & 0x188;
            }
            // & 0x1f keeps 0..31, which toHexString writes as "0" to "1f" without padding; " ab "
            // with suffix value 26 gives key "ab1a".
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 8) ^ state ^ h2) & 0x1f);
            Integer count = map.get(key);
            // An absent key starts at 1. A repeated key is incremented in place, and re-putting it
            // does not move it in LinkedHashMap's insertion order.
            map.put(key, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Copies every entry of source, with no size cap, into a new LinkedHashMap in source's
     * iteration order. Each key becomes prefix + key + a hex hash suffix, and each value is passed
     * through String.valueOf. A null source returns an empty map, and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 624163473;
        int h2 = swapped ^ 0x2533fa91;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still produce an
            // entry.
            String key = String.valueOf(entry.getKey());
            int t = h1 ^ h2 - h2 + (h1 + h1);
            int rounds = 4;
            // Runs four times; state -= t + state leaves state equal to -t on each pass, and h2
            // absorbs that value each time.
            do {
                state -= t + state;
                h2 -= (state + h2) * 849;
            } while (--rounds > 0);
            h1 = t + ((state | h2) ^ state & 0x1c0);
            h2 ^= Integer.bitCount(h2) ^ h2;
            // The body runs once with r = 0. It takes the first branch unless shift is 0 and state
            // is negative, since an unsigned shift by 1..31 is never negative.
            for (int r = 1; r-- > 0; ) {
                int shift = state & 0x1f;
                if (state >>> shift >= r) {
                    state -= (Integer.bitCount(seed) ^ h2) + Integer.rotateRight(h1, shift);
                } else {
                    int current = seed;
                    h2 = state >> (current & 0x1f) ^ (state ^ current);
                }
            }
            // toHexString writes the full unsigned 32-bit value as 1 to 8 digits. If two entries
            // build the same key, the later put replaces the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h1, 5) ^ state ^ h2), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int from each of the first 32 inputs, then sorts those derived values. The
     * returned array holds mixes, not the inputs, in ascending order, or in descending order when
     * descending is set. Null input returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int h = 0x2533fc94 ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = (seed + h) * 411;
            int combined = h | t;
            state -= h & 0x19e ^ combined;
            // Shift binds tighter than &, so branch is the low two bits of t after the shift; any
            // shift distance of 2 or more makes branch 0.
            int branch = t << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h += Integer.rotateLeft(state, t & 0x1f);
                    } else if (branch == 3) {
                        t -= h & 0x228 ^ combined;
                    } else {
                        state ^= x + state;
                    }
                } else {
                    state ^= state * t;
                }
            } else {
                t = h & 0x14d ^ (x | h);
            }
            int u = h - ((state | t) ^ state & 0x293);
            h = u - (Integer.reverse(seed) ^ u);
            out[i] = Integer.rotateLeft(t, 8) ^ state ^ h;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the best element from i onward and swaps it into i. The strict
            // comparison keeps the earlier index on ties. Ascending on [5, -2, 9], pass 0 swaps -2
            // to the front, giving [-2, 5, 9], and the later passes swap elements with themselves.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public long pairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int h1 = 624163611;
        int h2 = reversed ^ 0x2533fb1b;
        int m = h2 ^ (Integer.highestOneBit(h2) ^ x ^ (x + x) * 351);
        for (int rounds = 2; rounds-- > 0; ) {
            x ^= (seed | x) ^ x & 0x119;
            m -= Integer.rotateLeft(x, 27);
        }
        Integer.rotateRight(624163611, x & 0x1f);
        int sum = x + m;
        for (int k = 0; k < 3; k++) {
            // x - x is 0, so each of the three passes shifts h1 right arithmetically by seed's low
            // five bits. With seed 88278 the distance is 22: 624163611 >> 22 is 148, and the next
            // shift gives 0.
            h1 = (h1 >> (seed & 0x1f)) - (x - x);
        }
        int combined = h1 + sum;
        int t = x + ((x ^ x) - Integer.rotateRight(m, seed & 0x1f));
        int offset = seed + combined;
        int mixed = Integer.rotateLeft(t, t & 0x1f) ^ offset;
        // Math.abs on the long avoids int overflow: a = Integer.MIN_VALUE gives 2147483648. Adding
        // a byte 0..255 plus 1 makes p and q at least 1, so the loop never divides by zero.
        long p = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) b) + (combined & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // - binds before ^. The int mix is sign-extended when XORed with the long p, so a negative
        // mix sets all upper 32 bits of the result.
        return p ^ (mixed ^ Integer.rotateLeft(combined, 27) - m);
    }

    /**
     * Scales at most 32 values by a factor of 1..128 over |h2| + 1. Each factor comes from h1, h2
     * and state, which carry over between elements; the value's low 32 bits feed the shift and
     * branch choices.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int seedBits = Integer.bitCount(state);
        int h1 = 624163811;
        int h2 = seedBits ^ 0x2533fbe3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 0x1f;
            int t = state ^ h1 + state - (state >> shift);
            for (int k = 0; k < 3; k++) {
                // The same comparison runs three times. While h2 is unchanged, each pass folds h1
                // into t through t & 0x190 ^ (t | h1).
                if ((Integer.reverseBytes(h2) ^ t) != h2) {
                    t = t & 0x190 ^ (t | h1);
                } else {
                    h2 ^= Integer.reverse(h1) ^ h1 ^ ((h1 | h1) ^ h1 & 0x3d0);
                }
            }
            // h2 - h2 and h1 ^ h1 are both 0, so h2 is 0 at this point whatever the loop did.
            h2 = h2 - h2 + (h1 ^ h1);
            int u = t ^ Integer.rotateRight(h1, seed & 0x1f) + Integer.rotateLeft(h2, seed & 0x1f);
            h1 = (h2 ^ h1) + Integer.rotateLeft(h1, h2 & 0x1f);
            // * binds tighter than &, so branch is the low two bits of bits * h1; only branch 1
            // changes h2 before the scaling.
            int branch = bits * h1 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    h2 ^= Integer.rotateRight(u, shift) ^ u - h1;
                } else {
                    h1 += h1 ^ h1;
                }
            } else {
                h1 += h2 - h2;
            }
            state = u + (h1 + h1) * 119;
            out[i] = values[i] * (((Integer.rotateLeft(h1, 3) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Produces one long for each of the first 32 inputs. acc XORs each new packed value into all
     * earlier ones, so out[i] is the XOR of the packed values for elements 0 through i.
     */
    public long[] hashToLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 624163875;
        int h2 = bits ^ 0x2533fc23;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Each input is read only through its low five bits, as a rotate distance, so inputs 3
            // and 35 feed the same distance.
            int t = h1 + (Integer.rotateRight(h2, values[i] & 0x1f) ^ (h1 ^ h2));
            int shift = state & 0x1f;
            h2 = Integer.rotateRight(h2, shift) - (Integer.bitCount(state) ^ t);
            int u = t - (t ^ t);
            int v = u ^ u + state + (Integer.lowestOneBit(state) ^ state);
            h1 = v + Integer.rotateRight(h2, v & 0x1f);
            Integer.rotateLeft(h2, shift);
            Integer.bitCount(h2);
            for (int k = 0; k < 3; k++) {
                h2 -= h1 - h1;
            }
            // << and & bind before ^, so the mix fills the high 32 bits and h1 masked with
            // 0xffffffffL fills the low 32. The mask stops a negative h1 from sign-extending over
            // the high half.
            acc ^= (long) (Integer.rotateLeft(h1, 12) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) longs from a state started at seed ^ count, so a negative
     * count gives an empty list. Because count also sets the starting state, each count gives its
     * own sequence.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int h1 = 624163548;
        int h2 = reversed ^ 0x2533fadc;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int k = 0; k < limit; k++) {
            // k is below 64, so reverseBytes(k) has all-zero low bits and the branch comes from
            // h1's two low bits alone. Branch 0 shifts x, 1 rotates h2 down, 2 folds x into h1,
            // and 3 updates x.
            int branch = (Integer.reverseBytes(k) ^ h1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h2 ^= h2 - k + (h2 ^ x);
                        } else {
                            x += x - k ^ h2 >>> (k & 0x1f);
                        }
                    } else {
                        h1 += x >>> (h2 & 0x1f) ^ (Integer.highestOneBit(x) ^ x);
                    }
                } else {
                    h2 -= Integer.rotateRight(h2, x & 0x1f);
                }
            } else {
                x >>= k & 0x1f;
            }
            int t = h2 + (Integer.rotateLeft(x, x & 0x1f) + (x >> (h2 & 0x1f)));
            int u = x + (seed + h1 + (Integer.highestOneBit(k) ^ h1));
            h2 = (t + t) * 41 ^ Integer.rotateLeft(h1, h1 & 0x1f);
            // h1 ^ h1 is 0, so this is h1 shifted right arithmetically by seed's low five bits, 22
            // for the default seed.
            h1 = (h1 ^ (h1 ^ h1)) >> (seed & 0x1f);
            x = u - (((u | u) ^ u & 0xf) + (h2 + k) * 47);
            // Packs (rotateLeft(h1, 27) + h2) ^ x into the high 32 bits and h1, masked so it does
            // not sign-extend, into the low 32.
            list.add((long) (Integer.rotateLeft(h1, 27) + h2 ^ x) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns the last index among the first 32 at which the running check equals target, or -1
     * when there is no match or values is null. found is overwritten on each match.
     */
    public int findLastMatch(int[] values, int target) {
        int x = seed ^ target;
        int h = Integer.bitCount(x) ^ 0x2533fc31;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so each pass adds (h | 0x2533fc31) ^ (h & 0x76) to h.
                h += (h | 0x2533fc31) ^ h & 0x76;
            }
            int t = x + ((Integer.highestOneBit(seed) ^ 0x2533fc31) + (624163889 - h));
            // t ^ t is 0, so x becomes t ^ h.
            x = t ^ (t ^ t) ^ h;
            int current = seed;
            h = current * 624163889 ^ x >>> (current & 0x1f);
            if ((Integer.rotateLeft(624163889, 21) - h ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns as many bytes as the first 32 input bytes, each taken from the low 8 bits of a mix.
     * key and seed set the starting x, and each byte updates x, h1 and h2 for the next, so output
     * byte i depends on input bytes 0 through i.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int h1 = 624163811;
        int h2 = reversed ^ 0x2533fbe3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so b is -128..127 and sign-extends in each int expression; b
            // & 0x1f still yields 0..31.
            byte b = data[i];
            int t = x + (h2 >> (h1 & 0x1f));
            h1 -= t - h1;
            int u = h2 ^ h1 - t;
            x = t ^ Integer.rotateLeft(t, u & 0x1f) - (u >>> (b & 0x1f));
            for (int k = 0; k < 3; k++) {
                // The check is repeated for k = 0, 1, 2 with x and u possibly changed by the
                // previous pass; x - u wraps before the signed comparison.
                if (x - u < k) {
                    x -= (x + b) * 439 ^ (h1 + u) * 585;
                } else {
                    u += (x | u) ^ x & 0x37c;
                }
            }
            // The comparison is signed, so any negative reverse(seed) ^ h1 takes the else branch.
            if ((Integer.reverse(seed) ^ h1) >= 26) {
                h1 ^= (Integer.bitCount(u) ^ h1) - ((h1 | u) ^ h1 & 0x34f);
                u ^= x * x - (x + b) * 623;
            } else {
                x = ((seed | x) ^ x & 0x169) + (x + u);
            }
            h2 = u - (b ^ u);
            // - binds before ^, and the byte cast keeps only the low 8 bits of (rotateLeft(h1, 16)
            // - h2) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h1, 16) - h2 ^ x);
        }
        return out;
    }

    /**
     * Returns as many bytes as the first 32 input bytes. Each output byte is the low 8 bits of
     * rotateLeft(h1, 1) ^ x ^ h2. The state starts from key ^ seed and is updated by every byte in
     * turn.
     */
    public byte[] diffuseBytes(byte[] data, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int h1 = 624164215;
        int h2 = swapped ^ 0x2533fd77;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A fresh array per byte holds four terms, each multiplied by h1 and added to t, so
            // terms from earlier bytes never enter the sum.
            int[] terms = new int[4];
            byte b = data[i];
            int t = x + (x + b ^ h1 * h2);
            terms[0] = Integer.rotateLeft(h2, seed & 0x1f);
            terms[1] = Integer.reverse(b) ^ h1;
            terms[2] = h2 << (seed & 0x1f);
            // Uses t as it was before the loop; a zero byte makes this term 0.
            terms[3] = t * b;
            for (int k = 0; k < 4; k++) {
                t += terms[k] * h1;
            }
            int u = t ^ ((h1 | h2) ^ h1 & 0x315);
            h1 -= Integer.lowestOneBit(b) ^ h2 ^ h1 - seed;
            // bitCount sees the sign-extended int, so b = -1 counts 32 bits rather than 8.
            int branch = (Integer.bitCount(b) ^ h2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u += Integer.highestOneBit(b) ^ h2 ^ (h2 ^ h2);
                } else {
                    h1 ^= (h1 + h1) * 775 ^ ((u | h1) ^ u & 0x13e);
                }
            } else {
                u -= (Integer.reverseBytes(seed) ^ h1) - (seed + h1) * 115;
            }
            x = u ^ (seed + h1) * 295;
            out[i] = (byte) (Integer.rotateLeft(h1, 1) ^ x ^ h2);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in order, into 9 buckets. Each character adds a weight of 1
     * to 4, and null or empty input leaves all nine at zero.
     */
    public int[] charBuckets(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 624163484;
        int h2 = bits ^ 0x2533fa9c;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            char c = txt.charAt(i);
            int shift = c & 0x1f;
            int t = h1 - Integer.rotateRight(h2, shift);
            state = state + (Integer.rotateRight(t, h2 & 0x1f) ^ (h2 ^ h2)) - (seed ^ t);
            terms[0] = h2 >>> (state & 0x1f);
            terms[1] = Integer.reverseBytes(c) ^ h2;
            terms[2] = (h2 | c) ^ h2 & 0x21d;
            // Each pass overwrites h2, so h2 leaves the loop as terms[2] + t.
            for (int k = 0; k < 3; k++) {
                h2 = terms[k] + t;
            }
            int product = state * c;
            // h2 * state wraps before the signed comparison with c, so large products can become
            // negative and take the first branch.
            if (h2 * state < c) {
                int u = product + (product + h2 + ((c | product) ^ product & 0x7d));
                h1 = u ^ u * h2 + (u >>> shift);
            } else {
                h1 = (h2 >> (product & 0x1f)) - (state + h2) * 351;
            }
            // After the sign bit is cleared, % 9 gives an index 0..8; the weight (h2 & 3) + 1 is 1
            // to 4.
            buckets[((Integer.rotateLeft(h1, 17) ^ state ^ h2) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-digit keys, like countStrings but
     * with a different state walk, so the suffix for a given string differs between the two. Null
     * elements count as the empty string.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 624163591;
        int h2 = bits ^ 0x2533fb07;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String str = values[i];
            int hash = str == null ? 0 : str.hashCode();
            int shift = h1 & 0x1f;
            int t = h2 ^ (h1 * state ^ Integer.rotateRight(state, shift));
            int sum = h1 + hash;
            // sum & 3 picks the update. Branch 0 folds hash into t, 1 replaces t with a rotation
            // of h1, 2 XORs t with sum * 555, and 3 changes h1 instead.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= state ^ state;
                        } else {
                            h1 += (state >>> (state & 0x1f)) + (h1 >>> (seed & 0x1f));
                        }
                    } else {
                        t ^= sum * 555;
                    }
                } else {
                    t = Integer.rotateRight(h1, shift);
                }
            } else {
                t += (hash | t) ^ t & 0x354 ^ (state + hash) * 505;
            }
            h1 -= seed + t;
            state -= Integer.reverse(state) ^ h1;
            h2 = t - Integer.rotateRight(t, state & 0x1f);
            // & 0x1f keeps 0..31, so the suffix is "0" to "1f" and the key carries one or two
            // extra characters.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 27) ^ state ^ h2) & 0x1f);
            Integer count = map.get(key);
            map.put(key, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Groups the first 32 values, stored as x ^ h2, into up to four lists keyed 0..3. TreeMap
     * returns the keys in ascending order whatever the input order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 624163933;
        int h2 = bits ^ 0x2533fc5d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = h1 - ((h1 | h1) ^ h1 & 0x192);
            h2 -= (seed + h2) * 931;
            for (int k = 0; k < 3; k++) {
                int current = seed;
                // t * seed is compared with k = 0, 1, 2 in wrapping arithmetic. Whenever they
                // differ, state is replaced by t rotated right by seed's low five bits.
                if (t * current != k) {
                    state = Integer.rotateRight(t, current & 0x1f);
                } else {
                    t -= (state ^ state) + ((t | k) ^ t & 0x39d);
                }
            }
            h1 = t + seed;
            // + binds before &, so branch is the low two bits of state + x. Branch 0 changes h2, 1
            // sets state to h2 * h1, and 2 or 3 add (h2 + x) * 61 to state.
            int branch = state + x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (h2 + x) * 61;
                } else {
                    state = h2 * h1;
                }
            } else {
                h2 ^= h2 >>> (x & 0x1f) ^ h2 - h2;
            }
            int index = ((Integer.rotateLeft(h1, 8) - h2 ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(index);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(index, bucket);
            }
            bucket.add(x ^ h2);
        }
        return map;
    }

    /**
     * Returns min(max(count, 0), 64) longs. Apart from seed, only count enters, through
     * reverseBytes(seed ^ count) in the starting h2.
     */
    public List<Long> chainLongs(int count) {
        int swapped = Integer.reverseBytes(seed ^ count);
        int h1 = 624163570;
        int h2 = swapped ^ 0x2533faf2;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int k = 0; k < limit; k++) {
            // lowestOneBit(h1) ^ h1 clears h1's lowest set bit; for h1 = 12 (binary 1100) it gives
            // 8.
            int t = Integer.lowestOneBit(h1) ^ h1;
            for (int r = 3; r-- > 0; ) {
                h2 += seed + t + (h1 - h1);
                h1 ^= (h1 | t) ^ h1 & 0x229;
            }
            int rounds = 4;
            do {
                h1 -= h1 ^ h1;
                h2 ^= h2 - h1;
            } while (--rounds > 0);
            h2 ^= t + h1 ^ (h1 ^ h1);
            // - binds before ^, so the high word is (h1 - h2) ^ (rotateLeft(h1, 10) - h2); the low
            // word is h1 masked to 32 unsigned bits.
            list.add((long) (h1 - h2 ^ Integer.rotateLeft(h1, 10) - h2) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes value and seed in one straight pass with one conditional step, returning
     * (rotateLeft(m, 9) - h) ^ t.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0x2533fd18;
        int combined = x | h;
        int t = (x & 0x36 ^ combined) + (combined ^ h & 0x37f);
        int m = (0x2533fd18 ^ (0x2533fd18 | h) + (seed + t) * 223) + (t * t - Integer.rotateLeft(h, value & 0x1f));
        // (h ^ value) == value holds only when h is 0.
        if ((h ^ value) == value) {
            int u = Integer.reverseBytes(m) ^ m ^ t - value;
            t = seed * h + ((u | u) ^ u & 0x2e9) ^ u;
        } else {
            m ^= value + t ^ (Integer.reverse(m) ^ h);
        }
        return Integer.rotateLeft(m, 9) - h ^ t;
    }

    /**
     * Scales at most 32 values by a factor of 1..128 over |h2| + 1. h1, h2 and u are carried from
     * element to element, so the factor sequence follows from seed and the element's position, not
     * from the values.
     */
    public double[] scaleDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int h1 = 624164034;
        int h2 = reversed ^ 0x2533fcc2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // h2 - h2 is 0 and h1 | h1 is h1, so t is the negation of h1 ^ (h1 & 0x183), which is
            // h1 with the bits in 0x183 cleared.
            int t = h2 - h2 - ((h1 | h1) ^ h1 & 0x183);
            h1 = Integer.rotateLeft(h1, t & 0x1f);
            for (int rounds = 1; rounds-- > 0; ) {
                h1 = h1 + (Integer.reverse(seed) ^ t) + (Integer.highestOneBit(h2) ^ t);
            }
            int u = t - ((seed + t) * 251 ^ t << (h2 & 0x1f));
            h2 += Integer.rotateLeft(h1, u & 0x1f);
            out[i] = values[i] * (((u ^ Integer.rotateLeft(h1, 10) ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values, stored as x ^ h2, into up to 15 lists keyed 0..14, in first-use
     * order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 624163257;
        int h2 = swapped ^ 0x2533f9b9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // h1 * x wraps; for x = 0 the test is 0 >= 0, so zeros always take the first branch.
            if (h1 * x >= x) {
                int t = h2 - ((Integer.lowestOneBit(h2) ^ h1) + (state + h2));
                h2 = t - state * t;
            } else {
                state ^= state * h1;
            }
            for (int k = 0; k < 2; k++) {
                h1 ^= Integer.rotateLeft(h2, h1 & 0x1f) ^ h2 - h1;
            }
            int u = h1 - (h1 >>> (h2 & 0x1f));
            state = state - (((h2 | h2) ^ h2 & 0x386) + h2 * h1) + (u >>> (x & 0x1f));
            h2 ^= (h2 << (seed & 0x1f)) + (Integer.highestOneBit(h2) ^ u);
            h1 = (Integer.reverse(u) ^ h2) + ((state | x) ^ state & 0x2c3);
            // After the sign bit is cleared, % 15 gives keys 0..14.
            int index = ((Integer.rotateLeft(h1, 2) - h2 ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(index);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(index, bucket);
            }
            bucket.add(x ^ h2);
        }
        return map;
    }

    /**
     * Returns min(max(count, 0), 64) longs. y = x + k mixes the step number into each element, and
     * x carries the result forward to the next step.
     */
    public List<Long> walkLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int h1 = 624163688;
        int h2 = bits ^ 0x2533fb68;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int k = 0; k < limit; k++) {
            int y = x + k;
            int t = h1 ^ h2 >> (seed & 0x1f);
            // (t + h2) * 811 wraps before the signed comparison with y; in the first branch y is
            // also rotated by k's low five bits.
            if ((t + h2) * 811 >= y) {
                h1 = t + (y ^ t);
                y = Integer.rotateLeft(y, k & 0x1f);
            } else {
                h1 = t + (((t | k) ^ t & 0x7a) + Integer.rotateLeft(h2, y & 0x1f));
            }
            h2 += h1 - h1 + (h2 - seed);
            Integer.bitCount(h2);
            for (int j = 0; j < 2; j++) {
                // h1 ^ (h1 ^ y) is y, so after either pass h1 equals y.
                h1 ^= h1 ^ y;
            }
            x = y ^ (h2 + h2) * 627 - (y ^ k);
            list.add((long) (Integer.rotateLeft(h1, 22) - h2 ^ x) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Combines first, second and seed. Beyond the symmetric x = second ^ first ^ seed, first also
     * enters t and u directly, so the two arguments play different roles.
     */
    public int blendInts(int first, int second) {
        int x = second ^ first ^ seed;
        int h = Integer.reverse(x) ^ 0x2533fcbb;
        int current = seed;
        int t = (0x2533fcbb ^ ((x | current) ^ x & 0x28e)) + first;
        int m = h - ((t + x) * 929 - ((current | t) ^ t & 0x399));
        // The body runs once; the product x * t is folded into m and then added, with a rotation
        // of t, into x.
        for (int rounds = 1; rounds-- > 0; ) {
            int product = x * t;
            m ^= product;
            x += product + Integer.rotateRight(t, m & 0x1f);
        }
        int u = m * x - (first + x);
        int rotated = Integer.rotateLeft(x, u & 0x1f);
        return x ^ Integer.rotateLeft(u, 2) - rotated;
    }

    /**
     * Maps the first 64 characters, taken from last to first, to the same number of output
     * characters, each in the range 32..95. Null or empty input returns an empty string.
     */
    public String encodeReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 624163630;
        int h2 = reversed ^ 0x2533fb2e;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(len - 1 - i);
            // state + state * state wraps; for state = 0 it is 0.
            int t = state + state * state;
            int u;
            // The comparison is signed after wraparound, so a negative h1 + t takes the first
            // branch.
            if (h1 + t <= 28) {
                u = t - h2 * t;
                h1 -= Integer.lowestOneBit(u) ^ h1;
            } else {
                u = t ^ Integer.rotateLeft(h2, t & 0x1f);
            }
            // The character enters the state only through w, which feeds the next h1.
            int w = h1 + (c + h1);
            // u ^ u is 0, so state becomes u ^ (seed + u).
            state = u ^ (seed + u ^ (u ^ u));
            h1 = h2 * state - ((w | state) ^ state & 0x42);
            out.append((char) (((Integer.rotateLeft(h1, 8) ^ state ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 values, stored as x ^ h2, into up to four lists keyed 0..3.
     * LinkedHashMap keeps the keys in first-use order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInOrder(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 624163609;
        int h2 = reversed ^ 0x2533fb19;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = h1 + (h1 + x) * 669;
            int u = t + ((Integer.highestOneBit(state) ^ h2) + (t + t));
            // Four passes each add reverse(x) ^ state and subtract seed ^ u, using the same x,
            // state and u every time.
            for (int rounds = 4; rounds-- > 0; ) {
                h2 = h2 + (Integer.reverse(x) ^ state) - (seed ^ u);
            }
            for (int k = 0; k < 3; k++) {
                u += Integer.highestOneBit(u) ^ h2 ^ Integer.rotateRight(h2, h2 & 0x1f);
            }
            int v = (state ^ x) - (h2 + h2) * 709;
            h1 = v - ((state + state) * 705 ^ h2 + v);
            h2 -= (h1 | state) ^ h1 & 0xbb;
            int index = ((Integer.rotateLeft(h1, 20) ^ state ^ h2) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(index);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(index, bucket);
            }
            bucket.add(x ^ h2);
        }
        return map;
    }

    /**
     * Returns min(max(count, 0), 64) longs whose state starts from seed ^ count. x is recomputed
     * from u and h2 on each step and feeds the next one.
     */
    public List<Long> stepLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int h1 = 624163804;
        int h2 = reversed ^ 0x2533fbdc;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int k = 0; k < limit; k++) {
            int current = seed;
            int t = (x ^ h2 << (current & 0x1f)) + (h1 >>> (current & 0x1f));
            int u = t + Integer.rotateLeft(t, k & 0x1f);
            // (h1 + h2) * 823 wraps before the signed comparison with u.
            if ((h1 + h2) * 823 > u) {
                h2 -= Integer.rotateLeft(u, h1 & 0x1f) ^ (h1 + h1) * 925;
            } else {
                u ^= (u | 1) ^ u & 0x392;
            }
            h1 ^= (u + h2) * 631 - (h2 + h1) * 979;
            // The body runs twice, with r equal to 1 and then 0; u may change in the first pass
            // and alter the second test.
            for (int r = 2; r-- > 0; ) {
                if ((h2 + r) * 419 < u) {
                    h1 += h2 >>> (h1 & 0x1f);
                } else {
                    u ^= u - h1 ^ (h2 + u) * 433;
                }
            }
            x = u + (u - h2);
            list.add((long) (Integer.rotateLeft(h1, 11) ^ x ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Counts the first 64 characters, read last to first, into four buckets. Each character adds
     * the weight (h & 3) + 1, which is 1 to 4.
     */
    public int[] smallBuckets(String input) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2533facb;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            // & binds tighter than ^, so the character is ORed with h and then XORed with h &
            // 0x23a before the running state is subtracted.
            state = ((txt.charAt(len - 1 - i) | h) ^ h & 0x23a) - (state ^ Integer.reverseBytes(seed));
            int current = seed;
            int t = (h ^ state + current + (current + h) * 693) + ((state | state) ^ state & 0x3ca);
            // The body runs once with r = 0, so the else branch's rotation by r & 0x1f leaves t
            // unrotated.
            for (int r = 1; r-- > 0; ) {
                if (state - r <= t) {
                    t += (t + 624163531) * 483;
                } else {
                    t -= t - 624163531 - Integer.rotateLeft(t, r & 0x1f);
                }
            }
            h = t - (624163531 - state - (Integer.lowestOneBit(624163531) ^ state));
            // After the sign bit is cleared, % 4 gives a bucket 0..3.
            buckets[((Integer.rotateLeft(624163531, 15) ^ state ^ h) & 0x7fffffff) % 4] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 64 characters, read last to first, into 12 buckets with weights 1 to 4.
     * Null or empty input leaves all twelve at zero.
     */
    public int[] reverseBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 624164028;
        int h2 = reversed ^ 0x2533fcbc;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(len - 1 - i);
            // Both passes assign the same product, so state equals h1 * h2 afterward and the state
            // from the previous character is replaced.
            for (int k = 0; k < 2; k++) {
                state = h1 * h2;
            }
            int t = h2 ^ (Integer.highestOneBit(h2) ^ state) + (Integer.highestOneBit(state) ^ h1);
            state -= Integer.rotateRight(t, h1 & 0x1f) - (Integer.bitCount(seed) ^ t);
            for (int rounds = 4; rounds-- > 0; ) {
                // seed * state wraps before the comparison. The four passes each test the state
                // that the previous pass may have changed.
                if (seed * state < state) {
                    h1 ^= (state ^ c) - h1 * t;
                } else {
                    state += h1 + state - (Integer.lowestOneBit(h1) ^ state);
                }
            }
            h2 = t - ((seed | state) ^ state & 0x17);
            h1 ^= (Integer.highestOneBit(c) ^ h2) + Integer.rotateLeft(h1, state & 0x1f);
            // After the sign bit is cleared, % 12 gives an index 0..11, and (h2 & 3) + 1 adds 1 to
            // 4.
            buckets[((Integer.rotateLeft(h1, 2) + h2 ^ state) & 0x7fffffff) % 12] += (h2 & 3) + 1;
        }
        return buckets;
    }
}
