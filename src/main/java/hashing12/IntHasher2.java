/*
 * Hashes ints, longs, byte arrays, strings and maps with fixed rounds of xor, rotate, shift and
 * multiply, always seeded from the public state field. Each method copies state into local
 * registers at entry, and some re-read it inside their loops; no method ever writes it, so calls
 * can come in any order and repeat their results while state is unchanged. Arrays are cut to their
 * first 32 elements and strings to their first 64 characters, and a null input behaves like an
 * empty one. Several methods feed the mixed values into ordinary algorithms: chunk splitting,
 * bucket counting, grouping into maps, tagged counting, Euclid's gcd, and selection or insertion
 * sort.
 */
package hashing12;

import app.hash104.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Non-cryptographic mixing helpers for ints, arrays and strings, driven by a mutable state value. */
public final class IntHasher2 {

    /**
     * Seed read by every method. Because it is public and mutable, a caller who assigns it changes
     * every later result, including bucket choices, chunk boundaries and hex tags.
     */
    public int state = 314800;

    public final long salt = 611558777L;

    /**
     * Mixes one int with state. The input is xored with state and bit-reversed, then multiplied by
     * a step that was derived from the same xored value.
     */
    public int foldInt(final int value) {
        int x = value ^ state;
        int h0 = Integer.reverse(x) ^ 0x2473A63F;
        // derive a step
        int step = 611558975 + ((x | x) ^ x & 0x167);
        // Java binds & tighter than ^, so the added term is (step | step) ^ (step & 0x20C) and not
        // a mask of the whole xor.
        int h = h0 * step + ((step | step) ^ step & 0x20C);

        int i = 3;
        while (i-- > 0) {
            if ((h ^ h) == 14) {
                h ^= (h0 | h0) ^ h0 & 0x2D9;
            } else {
                int current = state;
                h0 -= current ^ h0 ^ step * current;
            }
        }
        // Because - binds tighter than ^, the result is h ^ (rotated value - h0). The rotated
        // value is step ^ ((h + step) * 505), rotated left by 26.
        return h ^ Integer.rotateLeft(step ^ (h + step) * 505, 26) - h0;
    }

    // Maps each character (read back to front) to a printable character in 32..95.
    public String scrambleText(final String s) {
        // A null input becomes the empty string, so the loop is skipped and "" is returned.
        String in = s == null ? "" : s;
        int acc = state;
        int mul = 611559383;
        int state2 = Integer.reverseBytes(acc) ^ 0x2473A7D7;
        // Only the first 64 characters are used, and they are read from index n-1 down to 0. The
        // prefix is therefore walked in reverse: "abc" is processed as c, b, a, and for a
        // 100-character string index 63 is read first.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int current = state;

            // The selector is masked to 0..3, so one of the four numbered cases updates exactly
            // one of state2, acc or mul on each character.
            switch ((state2 * current) & 3) {
                case 0:
                    state2 += (Integer.bitCount(current) ^ state2) + Integer.rotateRight(acc, mul & 0x1F);
                    break;
                case 1:
                    acc = (acc + mul) * 995 + (Integer.reverseBytes(state2) ^ mul);
                    break;
                case 2:
                    mul -= ch + acc ^ (acc + mul) * 723;
                    break;
                case 3:
                    state2 -= state2 + current - (acc - current);
                    break;
                default:
                    mul += Integer.rotateLeft(mul, ch & 0x1F);
                    break;
            }

            int rotA = Integer.rotateRight(acc, acc & 0x1F);
            int rotB = Integer.rotateRight(mul, rotA & 0x1F);
            state2 = state2 - ((mul ^ rotA) - rotB) + (rotA ^ Integer.bitCount(state));

            int square = mul * mul;
            // Under wrapping arithmetic, state2 - mul equals state2 only when mul is 0. That zero
            // case resets mul and takes acc from state2 instead of from the square.
            if (state2 - mul == state2) {
                mul = Integer.lowestOneBit(state) ^ mul ^ mul;
                acc = state2 >>> (state & 0x1F);
            } else {
                acc = square ^ (state + mul) * 827;
            }

            int t = Integer.rotateLeft(mul, 24);
            int u = t + state2;
            // Masking with 63 and adding 32 keeps every output character in 32..95. For example,
            // (u ^ acc) & 63 = 1 gives char 33, '!'.
            char outCh = (char) (32 + ((u ^ acc) & 63));
            sb.append(outCh);
        }
        // The output has exactly as many characters as were read, min(length, 64).
        return sb.toString();
    }

    // Returns the last position whose mixed value equals the given value, or -1.
    public int indexOfValue(final int[] arr, final int value) {
        int x = state ^ value;
        int mix = 611559733;
        int key = Integer.bitCount(x) ^ 0x2473A935;

        // A null array gives len 0, so the loop never runs and -1 is returned. Elements past index
        // 31 are never examined.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // The selector is rebuilt for each element from the running key, mix, x and state, so
            // earlier elements influence later comparisons.
            int selector = mix + (key - mix - state * x);

            int k = 2;
            while (k-- > 0) {
                // Each of the two inner rounds either multiplies x by the selector or scrambles
                // the selector. The choice depends only on key minus the round counter.
                if (key - k < 29) {
                    x *= selector;
                } else {
                    selector ^= (selector + k) * 413;
                }
            }

            // selector appears twice in the xor and cancels, so this is highestOneBit(key) ^ key.
            // When key is nonzero, that is key with its top set bit cleared.
            mix = Integer.highestOneBit(selector ^ (key ^ selector)) ^ key;

            int k2 = 3;
            while (k2-- > 0) {
                x = x - (state * key);
                mix = mix + (Integer.bitCount(mix) ^ key);
            }

            int h = Integer.rotateLeft(mix, 9) + key ^ x;

            // found is overwritten on every hit, so the highest matching index wins.
            if (h == value) {
                found = i;
            }
        }
        return found;
    }

    // Returns the last position whose mixed value equals the given value, or -1.
    public int lastIndexOfValue(final int[] arr, final int value) {
        int x = state ^ value;
        int mask = Integer.reverse(x) ^ 0x2473A5C3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The rotation amount comes from the mask of the previous element, which chains the
            // positions together.
            int t0 = Integer.rotateLeft(x, mask & 0x1F);

            // Only the low five bits of v serve as the shift count. The branch depends on whether
            // shifting mask by that count reproduces v exactly.
            if ((mask << (v & 0x1F)) != v) {
                mask = (mask & 0x2FC) ^ (mask | v) ^ t0 + mask;
                t0 += t0 * v ^ t0 >> (t0 & 0x1F);
            } else {
                mask = mask ^ (mask + t0) ^ state * mask;
            }

            int t1 = t0 * x ^ (t0 - state);
            int mixed = x - (Integer.highestOneBit(state) ^ x);

            int r = 4;
            while (r-- > 0) {
                // This is a signed comparison, so masks with the sign bit set compare as negative.
                // Each of the four rounds changes either mask or mixed, never both.
                if ((Integer.reverseBytes(state) ^ mixed) > mask) {
                    mask ^= Integer.bitCount(state) ^ mask ^ ((t1 | v) ^ t1 & 0x373);
                } else {
                    mixed += Integer.rotateRight(t1, t1 & 0x1F);
                }
            }

            // x carries over to the next element and feeds its rotation and products.
            x = mixed ^ (mixed - mask);

            int h2 = Integer.rotateLeft(t1, 12) ^ x ^ mask;
            // The hit test compares against the caller's raw value, not against the value xored
            // with state. As in indexOfValue, a later hit replaces an earlier one.
            if (h2 == value) {
                found = i;
            }
        }
        return found;
    }

    // Copies the map, prefixing each key and appending a hex tag; keeps insertion order.
    public Map<String, String> prefixKeys(final Map<String, String> m, final String prefix) {
        int seed = state;
        Integer.reverse(seed);
        // The result is a fresh LinkedHashMap, so output entries follow the source map's iteration
        // order.
        Map<String, String> out = new LinkedHashMap<>();

        // A null map yields the empty map created above and not null.
        if (m == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still produce an entry.
            // Null values are converted the same way below.
            String kRaw = String.valueOf(en.getKey());
            int kh = kRaw.hashCode();

            // tag and seed advance once per entry, so the hex suffix depends on the entry's
            // position as well as on its key.
            int tag = 611559477 * seed;
            seed = seed & 0x3DB ^ (seed | tag);
            Integer.rotateLeft(seed, state & 0x1F);

            int s = 4;
            while (s-- > 0) {
                tag = tag + (state ^ 0x2473A835);
            }

            int mix = (tag ^ ((0x2473A835 | tag) ^ 0x24)) - ((seed >>> (kh & 0x1F)) - kh * seed);
            int code = 611559477 - state ^ (mix ^ mix) ^ mix;

            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // so -1 becomes "ffffffff". If two entries produce the same final key, the later value
            // replaces the earlier one in its original slot.
            out.put(p + kRaw + Integer.toHexString(Integer.rotateLeft(611559477, 29) ^ seed ^ code),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive chunks. Joining the
     * chunks rebuilds that prefix exactly, and null or empty input returns an empty array.
     */
    public String[] splitOnBits(final String s) {
        int acc = state;
        int tag = Integer.reverse(acc) ^ 0x2473A6F0;
        int mix = 611559152;

        String in = s == null ? "" : s;

        int limit = Math.min(in.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(i);

            // bitCount(ch) ^ acc is added back to acc, so x changes for each character even when
            // acc does not.
            int x = acc + (Integer.bitCount(ch) ^ acc);

            // (tag ^ x) & 3 selects among four updates; the default branch handles the value 3.
            switch ((tag ^ x) & 3) {
                case 0:
                    tag -= (mix | x) ^ mix & 0x35B;
                    break;
                case 1: {
                    int inj = (tag | mix) ^ tag & 0x104;
                    x ^= (mix >> (tag & 0x1F)) + inj;
                    break;
                }
                case 2: {
                    int inj = (x | ch) ^ x & 0x2AD;
                    x ^= inj + (tag ^ mix);
                    break;
                }
                default:
                    mix ^= x * ch ^ (Integer.bitCount(mix) ^ x);
                    break;
            }

            acc = x + ((Integer.highestOneBit(tag) ^ x) - (state + x));
            Integer.lowestOneBit(acc);

            int k = 2;
            while (k-- > 0) {
                // Two rounds fold acc and tag into mix, and mix then decides the chunk boundary.
                mix -= (acc + mix) * 121 + (mix ^ tag);
            }

            mix -= acc + tag ^ (acc ^ tag);
            cur.append(ch);

            // boundary marker: low two bits are zero
            if (((Integer.rotateLeft(mix, 17) - tag ^ acc) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last boundary become a final chunk, but no empty trailing chunk is
        // ever added.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    // Splits the reversed text into chunks at mixed-bit boundaries.
    public String[] splitChunks(final String s) {
        // Produces the same kind of chunk list as splitOnBits, but over the first 64 characters
        // reversed.
        int x = state;
        int tag = Integer.reverse(x) ^ 0x2473A65E;
        String in = s == null ? "" : s;

        int limit = Math.min(in.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int base = 611559006;

        for (int i = 0; i < limit; i++) {
            // Reading from limit-1 down to 0 reverses the text. For "abc", with a single boundary
            // after the second character read, the result is ["cb", "a"].
            char ch = in.charAt(limit - 1 - i);

            int v = base + (((base | ch) ^ base & 0x12B) - (Integer.reverseBytes(tag) ^ base));
            // tag is multiplied by v with wrapping, which carries every earlier character into the
            // next v.
            tag ^= tag * v;
            base = x - v;

            for (int k = 0; k < 3; k++) {
                // The test is ((x | tag) ^ (x & 0x1DA)) <= x, a signed comparison. Depending on
                // it, each of the three rounds changes either base or tag.
                if (((x | tag) ^ x & 0x1DA) <= x) {
                    base ^= Integer.rotateRight(tag, tag & 0x1F) ^ tag + ch;
                } else {
                    tag = tag + x - (base + k) * 863;
                }
            }

            cur.append(ch);

            int boundary = Integer.rotateLeft(base, 11) - tag ^ x;
            // An even boundary value closes the current chunk right after the character just
            // appended.
            if ((boundary & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with state and returns an int; the value enters both through x and directly,
     * in the fold multiplication.
     */
    public int mixOnce(final int value) {
        int x = value ^ state;
        int mix = 611559656;
        int acc = Integer.reverseBytes(x) ^ 0x2473A8E8;

        // The shift count is value & 31, so value 33 shifts x by 1.
        int noise = x << (value & 0x1F);
        int t = x + noise;

        // The subtraction wraps, so the sign test selects a branch from the difference bits, not
        // from a true numeric comparison.
        if (mix - t <= 0) {
            acc ^= (acc + t) * 659;
        } else {
            mix ^= t + acc ^ ((acc | t) ^ acc & 0x191);
        }
        // The acc - acc term cancels, so t grows by acc ^ value.
        t = t + (acc - acc + (acc ^ value));

        int fold = t - ((mix | t) ^ mix & 0x1F6 ^ ((acc | state) ^ acc & 0x1D1));
        // fold is squared-and-xored, multiplied by the input value, and offset by state + mix. A
        // value of 0 leaves only the state + mix term.
        fold = (fold ^ fold * fold) * value + (state + mix);

        int c = 4;
        while (c-- > 0) {
            if ((mix ^ fold) == 6) {
                mix ^= Integer.reverse(acc);
            } else {
                acc += acc ^ acc ^ (mix + acc) * 789;
            }
        }

        int rot = Integer.rotateLeft(mix, 15);
        return rot ^ fold ^ acc;
    }

    // Counts characters into 8 buckets chosen by the mixed state.
    public int[] hashBuckets8(final String s) {
        int x = state;
        int seed = 0x2473A77A ^ Integer.reverse(x);

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);

        // Every bin starts at 0. The bins together gain between 1 and 4 per character read.
        int[] bins = new int[8];
        int i = 0;
        while (i < limit) {
            char ch = in.charAt(i);

            // x is replaced at the end of each pass, so this shift uses the previous character's
            // mix; on the first pass x is state.
            int shifted = x >>> (state & 0x1F);
            int h0 = seed ^ shifted;

            int c = 2;
            while (c-- > 0) {
                seed -= (h0 + seed) * 735;
            }

            seed ^= (seed | h0) ^ seed & 0x178;
            x = (h0 >> (ch & 0x1F)) + Integer.rotateRight(seed, state & 0x1F) ^ h0;

            int key = Integer.rotateLeft(shifted, 28) ^ x ^ seed;
            // Clearing the sign bit before % 8 keeps the index in 0..7. A key of -5 becomes
            // 2147483643, which is bin 3. The increment (seed & 3) + 1 is 1..4.
            bins[(key & 0x7FFFFFFF) % 8] += (seed & 3) + 1;

            i++;
        }
        return bins;
    }

    // Running sum of mixed 64-bit values.
    public long[] accumulateLongs(final int[] arr) {
        int x = state;
        int n = Integer.reverse(x) ^ 0x2473A6DB;
        int seq = 611559131;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        // The output array has one slot per processed element and is empty for a null or empty
        // input.
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int shift = n & 31;
            // Shift amounts are masked to 0..31, so Java's own shift-count masking never changes
            // the intended count.
            seq = (seq ^ (seq << shift) - (seq >>> (state & 31))) + ((n >>> shift) - (n + x));
            int t = n - Integer.rotateLeft(x, seq & 31);

            // Under wrapping, seq + seq < seq holds exactly when bits 31 and 30 of seq differ. For
            // example, 0x40000000 doubles to 0x80000000, which is negative, so this branch reseeds
            // from v.
            if (seq + seq < seq) {
                seq = Integer.reverseBytes(v) ^ t;
                x += (Integer.reverse(t) ^ x) + v * t;
            } else {
                t -= (state | seq) ^ seq & 0xDC;
            }

            int current = state;
            n = t - (seq * current + Integer.rotateRight(x, current & 31));
            x += n + x;

            int s = 3;
            while (s-- > 0) {
                x = state ^ seq ^ Integer.rotateRight(n, seq & 31);
            }

            // The cast binds to the parenthesised int, so the mixed int fills the high 32 bits.
            // seq & 0xFFFFFFFFL fills the low 32 bits, and the two are xored before being added to
            // the running sum, which wraps on overflow.
            acc += (long) (Integer.rotateLeft(seq, 1) + n ^ x) << 32 ^ seq & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Running difference of mixed 64-bit values.
    public long[] cumulativeLongs(final int[] arr) {
        int x = state;
        int seed = 0x2473A959 ^ Integer.bitCount(x);

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;

        int i = 0;
        while (i < len) {
            int v = arr[i];

            // Each step begins from the previous seed, so the output depends on element order.
            int t = seed ^ (Integer.lowestOneBit(state) ^ x);
            int current = state;
            int m = x ^ current;
            x = (current | m) ^ m & 0x331;
            // << binds tighter than ^, so this is t ^ (m << (v & 31)). Only the low five bits of v
            // act as the shift.
            seed = t ^ m << (v & 0x1F);

            // tag 0 mixes v into seed, tag 1 squares seed into x, and tags 2 and 3 both grow m.
            int tag = Integer.rotateRight(seed, x & 0x1F) & 3;
            if (tag != 0) {
                if (tag != 1) {
                    m += m + x;
                } else {
                    x = seed * seed ^ x;
                }
            } else {
                seed ^= seed - v;
            }

            // The running value starts at 0 and each term is subtracted from it, so a first term
            // of 5 gives out[0] = -5. The high half comes from the mixed int and the low half from
            // m.
            acc -= (((long) (Integer.rotateLeft(m, 26) + seed ^ x)) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = acc;

            i = i + 1;
        }
        return out;
    }

    // Groups mixed values (read back to front) into 15 buckets; keeps first-seen order.
    public Map<Integer, List<Integer>> groupByBucket(final int[] arr) {
        int x = state;
        int bias = 611558885;

        int seed = Integer.reverseBytes(x) ^ 0x2473A5E5;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Elements are read from the last processed index back to 0.
            int v = arr[(len - 1) - i];

            int acc = bias ^ (x ^ x);
            bias = acc - (acc ^ seed);

            int idx;
            int j = 4;
            // The do-while body runs exactly four times, and idx keeps the value from the last
            // pass for use below.
            do {
                idx = bias & 31;
                if (Integer.rotateLeft(seed, idx) == bias) {
                    seed = x * x ^ bias << (state & 31);
                } else {
                    x += state * x + (Integer.reverse(x) ^ seed);
                }
            } while (--j > 0);

            for (int j2 = 0; j2 < 2; j2++) {
                if (((bias | bias) ^ bias & 536) < x) {
                    x ^= x - x - (bias >> (x & 31));
                } else {
                    x -= Integer.rotateRight(bias, idx) ^ state * bias;
                }
            }

            seed ^= (seed | seed) ^ seed & 285;
            x -= Integer.rotateLeft(x, x & 31) ^ (seed + x) * 249;

            // Masking the sign bit before % 15 keeps the bucket in 0..14.
            int h = ((Integer.rotateLeft(bias, 26) - seed ^ x) & 0x7FFFFFFF) % 15;

            // Only buckets that receive a value appear. The LinkedHashMap orders them by first
            // use.
            List<Integer> cur = buckets.get(h);
            if (cur == null) {
                cur = new ArrayList<>();
                buckets.put(h, cur);
            }
            // The stored value is the element xored with the current seed, not the element itself.
            cur.add(v ^ seed);
        }
        return buckets;
    }

    // Counts trimmed strings, each suffixed with a hex tag.
    public Map<String, Integer> countOccurrences(final String[] arr) {
        int base = state;
        int m = 0x2473A7D5 ^ Integer.reverseBytes(base);

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Null entries hash as 0 and, below, are counted under the empty string plus a tag.
            int key = (arr[i] == null) ? 0 : arr[i].hashCode();
            Integer.rotateLeft(m, base & 31);

            int idx = key & 31;
            int u = base - state;
            u = u - (m >>> idx ^ m * key);

            base += u ^ m;
            int t = u + Integer.rotateLeft(u, idx);

            // The product wraps, so the branch depends on the low 32 bits of m * base.
            if (m * base >= 17) {
                int mix = m ^ key * base + (m + t) * 179;
                m = mix ^ (base >>> idx) + ((mix | base) ^ mix & 0x383);
            } else {
                t ^= (m ^ m) - (key + base) * 487;
            }

            int h = Integer.rotateLeft(t, 18) + m ^ base;
            // o is in 0..31, so its hex form is "0" through "1f".
            int o = h & 31;

            // The key is the trimmed string plus the tag. " x " with o = 26 becomes "x1a". Equal
            // strings at different positions can receive different tags and be counted separately.
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(o);

            Integer cur = map.get(k);
            // A new key starts at 1 and a repeated key adds 1, in insertion order.
            int next = (cur == null) ? 1 : (cur + 1);
            map.put(k, next);
        }
        return map;
    }

    /**
     * Combines two ints with state. Beyond the shared xor, first also drives the shift count and
     * the later sums on its own.
     */
    public int mixPair(final int first, final int second) {
        int acc = second ^ first ^ state;
        int twist = Integer.bitCount(acc) ^ 0x2473A6B5;
        int h = 611559093;

        // The unsigned shift by first & 31 fills from the left with zeros.
        twist >>>= first & 31;
        h += twist ^ twist ^ h - acc;

        int t = twist + (acc - twist ^ twist - first);
        int u = h - (h ^ h);

        // The multiplication wraps, so the test selects on the low bits of (state + t) * 885.
        if ((state + t) * 885 <= 21) {
            t -= u * u + (t << (acc & 31));
            acc -= t - t;
        } else {
            u += (t + acc) * 13 ^ (acc + acc) * 345;
        }

        int w = t + (first + acc);
        return Integer.rotateLeft(u, 4) - w ^ acc;
    }

    // Mixes both inputs, then takes the gcd of two derived positive values.
    public long gcdLong(final int first, final int second) {
        // Mixes both inputs and state into e, u and d1. These set small offsets for the gcd and
        // the final xor.
        int x = first ^ second ^ state;
        int t = 0x2473A795 ^ Integer.bitCount(x);

        int u;
        int r = 3;
        do {
            Integer.reverseBytes(x);
            u = Integer.reverseBytes(x) ^ t;
        } while (--r > 0);

        // - binds tighter than &, so tag is (t - u) & 3.
        int tag = t - u & 3;
        if (tag != 0) {
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        u += u - first - u * first;
                    }
                } else {
                    x = (x + x) * 141;
                }
            } else {
                x -= (t + u) * 779;
            }
        }

        int d0 = x - (u >>> (first & 31) ^ x * first);
        int d1 = (x | u) ^ x & 0x375 ^ Integer.rotateLeft(d0, u & 31);
        int e = d0 + ((Integer.highestOneBit(first) ^ u) + ((d1 | d1) ^ d1 & 0x393));

        // Each operand is |input| + 0..255 + 1, so both are at least 1 and the loop ends. Math.abs
        // on a long keeps Integer.MIN_VALUE positive as 2147483648.
        long g = Math.abs((long) first) + (e & 0xFF) + 1L;
        long h = Math.abs((long) second) + (u & 0xFF) + 1L;

        // Euclid
        while (h != 0) {
            // Example with first = 12, second = 18, e & 0xFF = 0 and u & 0xFF = 5: operands 13 and
            // 24 step through 24,13 → 13,11 → 11,2 → 2,1 → 1,0, giving gcd 1.
            long p = g % h;
            g = h;
            h = p;
        }
        // The right side is computed as an int and sign-extended before the xor, so a negative mix
        // also flips the upper 32 bits of the gcd.
        return g ^ (e ^ Integer.rotateLeft(u, 17) + d1);
    }

    public long euclidFold(final int first, final int second) {
        int acc = first ^ second ^ state;
        int mix = 611559398;
        int h = Integer.reverseBytes(acc) ^ 0x2473A7E6;

        // + binds tighter than ^, so the last term is h + first. 611559398 * acc wraps.
        int t = acc ^ (Integer.reverse(acc) ^ h ^ 611559398 * acc) ^ h + first;
        int u = t - (t * h + (611559398 << (h & 0x1F)));

        for (int i = 0; i < 2; i++) {
            int d;
            // On the first pass i = 0, so the test is 0 != h and the first branch runs unless h is
            // 0.
            if (mix * i != h) {
                mix = u + h;
                d = u - h;
            } else {
                d = Integer.reverseBytes(i) ^ h ^ (h + i) * 559;
            }
            mix -= d;
        }

        int w = mix ^ mix * mix;

        // As in gcdLong, both operands are at least 1, so Euclid ends with their gcd in L.
        long L = Math.abs((long) first) + (u & 0xFF) + 1L;
        long R = Math.abs((long) second) + (w & 0xFF) + 1L;

        // Euclid's algorithm
        while (R != 0) {
            long T = L % R;
            L = R;
            R = T;
        }

        // u ^ (rotateLeft(w, 24) - h) is an int that is sign-extended before it is xored into the
        // gcd.
        return L ^ (u ^ Integer.rotateLeft(w, 24) - h);
    }

    // Groups mixed values (read back to front) into 4 buckets, sorted by bucket.
    public Map<Integer, List<Integer>> groupSorted(final int[] arr) {
        int x = state;
        int seed = Integer.reverse(x) ^ 0x2473A7E2;

        int bias = 611559394;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);

        // TreeMap keeps the bucket keys in ascending order, 0 to 3, whatever order they are filled
        // in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Elements are read back to front, so each bucket list holds values in reverse input
            // order.
            int v = arr[(limit - 1) - i];

            for (int k = 0; k < 2; k++) {
                seed += Integer.reverse(bias) ^ seed;
                x += seed >> (seed & 31);
            }

            int current = state;
            x += bias + current;
            bias += current + bias ^ bias + v;
            seed ^= seed + seed - ((bias | v) ^ bias & 0x1B6);

            int k = 4;
            while (k-- > 0) {
                bias ^= x - state ^ (x ^ seed);
                x = bias ^ k ^ seed * bias;
            }

            // Clearing the sign bit keeps key non-negative, so key % 4 is always 0..3.
            int key = (Integer.rotateLeft(bias, 4) - seed ^ x) & 0x7FFFFFFF;
            int bucket = key % 4;

            List<Integer> cur = buckets.get(bucket);
            if (cur == null) {
                cur = new ArrayList<>();
                buckets.put(bucket, cur);
            }
            // The stored value is v ^ seed, not the element.
            cur.add(v ^ seed);
        }

        return buckets;
    }

    public int combineHash(final int first, final int second) {
        int x = first ^ second ^ state;
        int t = Integer.reverseBytes(x) ^ 0x2473A634;
        int h = x ^ Integer.highestOneBit(611558964);
        int acc = 611558964 + ((Integer.bitCount(t) ^ 0x2473A634) - (t >>> (t & 31)));

        // Four rounds with i = 4, 3, 2, 1. t stays fixed and only acc accumulates.
        for (int i = 4; i > 0; i--) {
            acc = acc + (Integer.reverseBytes(t) ^ t) ^ t - i + (Integer.lowestOneBit(t) ^ h);
        }

        // The shifted sum is rotated by 14, then t is subtracted before the xor with h.
        return h ^ Integer.rotateLeft(h + h + (acc ^ Integer.lowestOneBit(state)), 14) - t;
    }

    /**
     * Like splitOnBits, this splits the first 64 characters in order, so concatenating the chunks
     * gives that prefix back.
     */
    public String[] splitSegments(final String s) {
        int acc = state;
        Integer.reverse(acc);

        String in = s == null ? "" : s;

        int limit = Math.min(in.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int base = 611558783;

        int i = 0;
        while (i < limit) {
            char ch = in.charAt(i);

            // delta links the character to the previous acc; on the first pass acc is still state.
            int delta = acc - ch;
            int state2 = Integer.highestOneBit(base) ^ delta;
            int current = state;
            int mix = state2 - (delta - current) ^ (delta + delta) * 837 - acc * base;

            // always zero; the other branches never run
            int tag = delta - delta & 3;
            if (tag != 0) {
                if (tag == 1) {
                    delta -= delta - mix;
                } else if (tag == 2) {
                    base ^= (mix | delta) ^ mix & 0x270;
                } else if (tag == 3) {
                    delta += current + base;
                } else {
                    mix += Integer.rotateRight(base, mix & 31);
                }
            } else {
                mix += (base >>> (delta & 31)) + (mix + mix) * 837;
            }

            int current2 = state;
            int motif;
            int extra;
            // The shift by state & 31 and the signed comparison choose how motif and extra are
            // built.
            if ((delta << (current2 & 31)) > mix) {
                mix -= delta - base + (mix - mix);
                motif = Integer.reverse(current2) ^ base;
                extra = state * delta;
            } else {
                motif = (mix | mix) ^ mix & 324;
                extra = (delta | ch) ^ delta & 710;
            }

            acc = mix - (motif - extra);

            cur.append(ch);

            // An even value here ends the chunk after the current character.
            if (((Integer.rotateLeft(base, 8) + delta ^ acc) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }

            i = i + 1;
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with state through a single four-way branch, then xors the result with a
     * rotated noise term and k.
     */
    public int mixIntAlt(final int value) {
        int x = state ^ value;
        int noise = 611559035;
        int reversed = Integer.reverse(x);
        int t = reversed ^ 0x2473A67B;

        // Precedence gives ((x >> n) + ((x & 0x260) ^ (x | value))) ^ ((t ^ state) - (t ^ value)).
        int e = (x >> (t & 31)) + (x & 0x260 ^ (x | value)) ^ (t ^ state) - (t ^ value);
        int k = reversed ^ 0xB2B61962;

        // tag is the low two bits of (e | k) ^ (e & 112). Value 3 adjusts e from state, 2 replaces
        // noise, 1 scales e, and 0 adds a rotation of e.
        int tag = ((e | k) ^ e & 112) & 3;
        if (tag != 0) {
            if (tag != 1) {
                if (tag != 2) {
                    e ^= (Integer.bitCount(state) ^ 0x2473A67B) - (value + k) * 343;
                } else {
                    noise = 0x2473A67B ^ (Integer.lowestOneBit(611559035) ^ k) + (611559035 << (k & 31));
                }
            } else {
                e = (e + value) * 111;
            }
        } else {
            e = e + Integer.rotateLeft(e, e & 31);
        }

        return Integer.rotateLeft(noise, 4) ^ e ^ k;
    }

    public int mixIntOnce(final int value) {
        // The input first goes through a freshly created HashMixer8, and only its mixValue output
        // is combined with state.
        int mixed = new HashMixer8().mixValue(value);
        int x = state ^ mixed;
        int rev = Integer.reverseBytes(x) ^ 0x2473A6EB;

        int base = rev + ((state | x) ^ x & 0x321);
        int mul = 611559147 - (rev - mixed ^ (x ^ 0x2473A6EB)) + Integer.rotateRight(x, mixed & 31);

        // Four rounds run with k = 3, 2, 1, 0. In the last one x * k is 0, so mul is left as it
        // is.
        for (int k = 3; k >= 0; k--) {
            x = x + mul ^ mul * mul;
            mul ^= x * k;
        }

        // Two more rounds, with k = 2 and 1, fold mul into x and add k.
        for (int k = 2; k > 0; k--) {
            int t = x ^ x * mul - (mul >>> (x & 31));
            x = t ^ t + k;
        }

        int hash = Integer.rotateLeft(mul, 25) + (base + base * x);
        return hash ^ x;
    }

    // Sorted copy (does not mutate input).
    public int[] sortArrayCopy(final int[] arr, final boolean descending) {
        int x = state;
        int h0 = Integer.bitCount(x) ^ 0x2473A761;

        int var = 611559265;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // out receives a mixed value per element, not the elements themselves, so the input array
        // is only read.
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            int e = h0 ^ (h0 - v);
            var = var + (x - (x ^ state));

            for (int t = 0; t < 2; t++) {
                if (Integer.rotateRight(x, t & 31) > x) {
                    int shift = e & 31;
                    x = x - ((x << shift) + Integer.rotateLeft(var, shift));
                } else {
                    x = x + var * x;
                }
            }

            x = x + ((Integer.highestOneBit(v) ^ x) - (x ^ x));
            int sum = var + x;

            h0 = e ^ ((sum * 769) ^ ((var + e) * 705));

            // tag = sum & 3 chooses which of var or x is rebuilt for the next element.
            int tag = sum & 3;
            if (tag == 0) {
                var = x + h0;
            } else if (tag == 1) {
                var = sum * 869 - (x - v);
            } else if (tag == 2) {
                x = x + (Integer.highestOneBit(v) ^ var ^ sum * 221);
            } else {
                x = var - var;
            }

            out[i] = Integer.rotateLeft(var, 11) + h0 ^ x;
        }

        // Selection sort: each position takes the extreme of the remaining suffix. With strict
        // comparisons, ties keep the earliest index. Ascending [3,1,2] becomes [1,3,2], then
        // [1,2,3].
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Selection sort of mixed values. Input untouched.
    public int[] selectionSortInts(final int[] arr, final boolean descending) {
        int x = state;
        int h0 = Integer.reverse(x) ^ 0x2473A94E;
        int var = 611559758;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // A new three-slot array is filled for each element and only feeds the var update
            // below.
            int[] taps = new int[3];
            // Precedence groups this as ((x ^ inner) + (h0 ^ var) | var) ^ (var & 0x2C0), where
            // inner is reverseBytes(var) ^ var ^ (h0 + x).
            x = ((x ^ (Integer.reverseBytes(var) ^ var ^ h0 + x)) + (h0 ^ var) | var) ^ var & 0x2C0;
            taps[0] = var >> (var & 31);
            taps[1] = Integer.reverse(x) ^ h0;
            taps[2] = var >>> (state & 31);

            for (int t = 0; t < 3; t++) {
                var ^= (taps[t] + x) * 341;
            }

            var += var - v ^ state * h0;
            out[i] = Integer.rotateLeft(var, 27) + h0 ^ x;
        }

        // Selection sort over the mixed values, ascending unless descending is set. It costs
        // O(len²), which stays small because len is at most 32.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Produces at most 32 bytes, each computed from the byte at the same position, the caller's
     * seed, state and the running registers.
     */
    public byte[] scrambleBytes(final byte[] data, final int seed) {
        int x = seed ^ state;
        int key = Integer.reverseBytes(x) ^ 0x2473A92C;
        int h = 611559724;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            h += Integer.rotateRight(h, state & 31);
            // This is equality under wrapping arithmetic. On a miss, h is scrambled from key
            // instead.
            if (x - key == h) {
                x += (key << (x & 31)) + Integer.rotateRight(x, state & 31);
                key -= (Integer.bitCount(v) ^ x) + key * v;
            } else {
                h ^= Integer.rotateRight(key, x & 31) + (Integer.highestOneBit(key) ^ key);
            }

            int held = x - (x - x);
            key ^= (v | key) ^ key & 0x69;

            // Four rounds with r = 3..0; r & 31 equals r here, so held is shifted by at most 3.
            for (int r = 3; r >= 0; r--) {
                if (held << (r & 31) == 14) {
                    h -= state ^ h;
                } else {
                    key = (key ^ held) + h * r;
                }
            }

            x = (held + (Integer.lowestOneBit(h) ^ held ^ state * h) + h) * 373 ^ h + h;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 20) ^ x ^ key);
        }
        return out;
    }

    // Counts characters (read back to front) into 12 buckets chosen by the mixed state.
    public int[] hashBuckets12(final String s) {
        int acc = state;
        int mix = 611558843;
        int key = Integer.reverse(acc) ^ 0x2473A5BB;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);

        // Twelve bins start at 0; each character read adds between 1 and 4 to one of them.
        int[] bins = new int[12];
        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit-1 down to 0.
            char ch = in.charAt(limit - 1 - i);

            int step = key + ((Integer.highestOneBit(acc) ^ key) - state * key);
            int square = step ^ step * step;

            // The ternary compares square + acc with mix. When they differ, acc is xored with a
            // term built from mix and the reversed character.
            acc ^= square + acc != mix
                    ? (mix << (mix & 0x1F)) - (Integer.reverseBytes(ch) ^ acc)
                    : (acc ^ mix) + (square + square) * 463;

            int current = state;
            key = square ^ square + current - (acc + acc) * 405;
            mix += acc * acc - current * mix;

            for (int k = 0; k < 3; k++) {
                mix = (mix | key) ^ key & 0x1D1 ^ ((acc | acc) ^ acc & 0x74);
                key -= mix << (state & 0x1F) ^ (key ^ mix);
            }

            // Clearing the sign bit before % 12 keeps the index in 0..11. For example, -1 becomes
            // 2147483647, which is bin 7.
            bins[((Integer.rotateLeft(mix, 21) + key ^ acc) & 0x7FFFFFFF) % 12] += (key & 3) + 1;
        }
        return bins;
    }

    public int scrambleInt(final int value) {
        int x = state ^ value;
        int mix = 611559016;
        int key = Integer.reverse(x) ^ 0x2473A668;

        // The product binds before &, so tag is the low two bits of 611559016 * x.
        int tag = 611559016 * x & 3;
        // tag 0 rewrites x, tag 1 and tag 3 replace mix, and tag 2 leaves both as they are.
        if (tag != 0) {
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        mix = 611559016 + (key + value);
                    } else {
                        mix = x ^ x ^ (x ^ 0x2473A668);
                    }
                }
            } else {
                mix = 611559016 - (state + x - 765135424);
            }
        } else {
            x = x & 0x176 ^ (x | x);
        }

        int square = x * x;
        int folded = square ^ ((square | square) ^ square & 0x171) - (square ^ square);
        int t = Integer.bitCount(value) ^ folded;
        int u;
        // This is a signed comparison. Both branches set u from folded, and the first also
        // replaces t with twice mix - value.
        if ((state ^ mix) < folded) {
            int diff = mix - value;
            t = diff + diff;
            u = folded + ((mix | folded) ^ mix & 0x368);
        } else {
            u = folded ^ (t ^ mix);
        }

        int w = u + (mix + u);
        // value is multiplied by mix with wrapping, and the result is then xored with t, a 30-bit
        // rotation of mix and w.
        return value * mix ^ t ^ Integer.rotateLeft(mix, 30) ^ w;
    }

    // Insertion sort of mixed values. Input untouched.
    public int[] insertionSortInts(final int[] arr, final boolean descending) {
        int acc = state;
        int mix = 611559735;
        int key = Integer.reverseBytes(acc) ^ 0x2473A937;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // out holds one mixed value per element and is sorted below. arr is only read.
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step = key + (key << (v & 0x1F));
            int sum = step + mix;

            // tag = sum & 3 chooses the update of mix or acc; tag 1 leaves mix unchanged because
            // acc - acc is 0.
            int tag = sum & 3;
            if (tag == 0) {
                mix += mix - step - (mix - mix);
            } else if (tag == 1) {
                mix -= acc - acc;
            } else if (tag == 2) {
                acc -= (acc ^ v) + (Integer.highestOneBit(state) ^ mix);
            } else {
                mix -= (state + mix) * 493 - sum * 563;
            }

            mix += (step + step) * 745;
            key = step ^ mix >> (acc & 0x1F);
            out[i] = Integer.rotateLeft(mix, 30) - key ^ acc;
        }

        // Insertion sort: larger elements (smaller ones when descending) shift right. Equal values
        // are not moved, so their order is kept. [3,1,2] ascending becomes [1,3,2], then [1,2,3].
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Combines two ints with state. The branch depends on key * first and the rotation on first,
     * so first also enters on its own.
     */
    public int foldPair(final int first, final int second) {
        int x = second ^ first ^ state;
        int swapped = Integer.reverseBytes(x);
        int mix = 611559185;
        int key = swapped ^ 0x2473A711;

        // tag is the low two bits of key * first. Tag 0 adjusts x, tag 1 replaces mix, and tags 2
        // and 3 rewrite key.
        int tag = key * first & 3;
        if (tag != 0) {
            if (tag != 1) {
                if (tag != 2) {
                    key += 611559185 + first + (key + key);
                } else {
                    key = (x ^ 0x2473A711) - (key + 611559185);
                }
            } else {
                mix = 611559185 + (((state | 0x2473A711) ^ 0x111) - swapped);
            }
        } else {
            x += Integer.rotateLeft(611559185, first & 0x1F);
        }

        int folded = x + Integer.rotateRight(key, x & 0x1F);
        Integer.reverseBytes(state);
        int shift = folded & 0x1F;

        // Four rounds that rebuild key from its lowest set bit, its own value and state.
        for (int i = 0; i < 4; i++) {
            key -= key - state - (Integer.lowestOneBit(key) ^ key);
        }

        int tail = key + (Integer.highestOneBit(mix) ^ mix);
        // Precedence gives (rotateLeft(..., 9) + tail) ^ folded, where folded >>> shift is
        // unsigned.
        return Integer.rotateLeft(mix - ((first + mix) * 371 + (folded >>> shift)), 9) + tail ^ folded;
    }

    // Folds the values (read back to front) into one 64-bit value.
    public long foldLongs(final long[] arr) {
        int acc = state;
        int mix = 611558782;
        int key = Integer.bitCount(acc) ^ 0x2473A57E;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            // Elements are read back to front from the last processed index.
            long value = arr[len - 1 - i];
            // The high and low halves are xored into one int, so 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int step = key + mix ^ ((key | key) ^ key & 0x1DF);

            // tag is (key << (folded & 31)) & 3. A shift of 2 or more clears both low bits, so tag
            // can be nonzero only when folded & 31 is 0 or 1.
            int tag = key << (folded & 0x1F) & 3;
            if (tag != 0) {
                if (tag != 1) {
                    step -= tag != 2
                            ? Integer.rotateRight(key, state & 0x1F) - ((step | key) ^ step & 0x20D)
                            : (folded | mix) ^ mix & 0x283 ^ state * step;
                } else {
                    mix -= folded * step ^ mix + mix;
                }
            } else {
                mix += key - step;
            }

            for (int k = 0; k < 4; k++) {
                // Each of the four rounds either reduces step or reduces key, depending on a
                // signed comparison of mix - k with key.
                if (mix - k >= key) {
                    step -= (mix + mix) * 597;
                } else {
                    key -= key ^ k ^ step >>> (key & 0x1F);
                }
            }

            mix += key * step ^ ((key | mix) ^ key & 0xD1);
            acc = (mix >> (step & 0x1F)) + Integer.rotateLeft(key, state & 0x1F) ^ step;
            key -= ((key | acc) ^ key & 0xA8) + (mix - mix);
        }
        // The high 32 bits hold rotateLeft(mix, 16) ^ acc ^ key and the low 32 bits hold mix. An
        // empty array returns this built from the starting registers.
        return (long) (Integer.rotateLeft(mix, 16) ^ acc ^ key) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints with state in two loops of three rounds, one reworking mix and one
     * reworking key or x, then a final rotate-and-xor.
     */
    public int blendPair(final int first, final int second) {
        int x = second ^ first ^ state;
        int mix = 611559226;
        int key = Integer.bitCount(x) ^ 0x2473A73A;

        for (int i = 0; i < 3; i++) {
            int current = state;
            // The signed test x - current >= 7 uses wrapping subtraction. It chooses between
            // scaling mix by state and an offset-and-rotate update.
            mix ^= x - current >= 7 ? current * mix : (current + mix) * 497 - Integer.rotateLeft(mix, mix & 0x1F);
        }

        for (int i = 0; i < 3; i++) {
            int current = state;
            // The bound is checked on (x | state) ^ (x & 0xEF). When it passes, key is rebuilt
            // from x; otherwise x becomes key + mix.
            if (((x | current) ^ x & 0xEF) <= 30) {
                key = Integer.rotateRight(x, first & 0x1F) + (current + x);
            } else {
                x = key + mix;
            }
        }

        int t = x + (state ^ mix);
        int u = first + t ^ mix;
        int v = key - (Integer.rotateLeft(t, u & 0x1F) + (t - key));
        int last = state;
        int w = Integer.rotateLeft(v, last & 0x1F) ^ (v + last) * 95;
        return Integer.rotateLeft(u, 13) ^ w ^ v;
    }

    // Running xor of mixed 64-bit values.
    public long[] xorAccumulateLongs(final int[] arr) {
        int x = state;
        int mix = 611558783;
        int key = Integer.reverse(x) ^ 0x2473A57F;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            // The stored element is ored with key, which sets every bit set in key before mixing.
            int v = arr[i] | key;
            for (int k = 0; k < 3; k++) {
                mix = (x | key) ^ x & 0x302;
            }

            int t = (key | mix) ^ key & 0x3C7;
            // tag is in 0..3, and each value updates key or mix in its own way.
            int tag = (t ^ mix) & 3;
            if (tag == 0) {
                key ^= Integer.highestOneBit(t) ^ key;
            } else if (tag == 1) {
                int d = mix + mix;
                key += d * 659 - d;
            } else if (tag == 2) {
                key ^= (state + key) * 283;
            } else if (tag == 3) {
                mix += v ^ key & 0x2FB;
            } else {
                int shift = mix & 0x1F;
                t ^= (t >>> shift) - Integer.rotateRight(mix, shift);
            }

            x = t + t - (mix >> (state & 0x1F));
            key += mix * x;
            // acc starts at 0 and each combined long is xored in. out[i] is therefore the xor of
            // all terms so far.
            acc ^= (long) (Integer.rotateLeft(mix, 27) ^ x ^ key) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a hex tag.
    public Map<String, Integer> countTagged(final String[] arr) {
        int acc = state;
        int mix = 611559551;
        int key = Integer.bitCount(acc) ^ 0x2473A87F;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = arr[i];
            int hash = item == null ? 0 : item.hashCode();

            int t = key - (acc ^ acc);
            int sum = mix + t;
            // The signed test sum < 8 either advances mix or reduces t by a mask of state.
            if (sum < 8) {
                mix = mix + sum + (t - acc);
            } else {
                t -= (state | t) ^ t & 0x13A;
            }

            int u = t - (mix + t);
            // tag = (acc - hash) & 3. Value 3 grows mix, 2 changes nothing, 1 rewrites acc, and 0
            // reduces mix.
            int tag = acc - hash & 3;
            int next = 1;
            if (tag != 0) {
                if (tag != 1) {
                    if (tag != 2) {
                        mix += mix ^ acc;
                    }
                } else {
                    acc = u - u - ((acc | mix) ^ mix & 0x165);
                }
            } else {
                mix -= u ^ state;
            }

            mix *= acc;
            key = (mix | acc) ^ mix & 0xDF;

            // The suffix is a hex tag in "0".."1f". null items count under "" plus that tag, and
            // equal items can land under different tags.
            String k = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 5) + key ^ acc) & 0x1F);
            Integer cur = map.get(k);
            // An existing count is raised by 1; otherwise next keeps its starting value of 1.
            if (cur != null) {
                next = 1 + cur.intValue();
            }
            map.put(k, next);
        }
        return map;
    }

    /**
     * Mixes one int with state: byte-reversed key terms, two mixing rounds on mix, one branch
     * update of w, then a rotate-and-xor.
     */
    public int twistInt(final int value) {
        int x = state ^ value;
        int mix = 611559706;
        int key = Integer.reverseBytes(x) ^ 0x2473A91A;

        int t = x ^ ((key | key) ^ key & 0x45);
        // >> binds tighter than ^, so u is t ^ (t >> (t & 31)), an arithmetic shift that copies
        // the sign bit.
        int u = t ^ t >> (t & 0x1F);
        int current = state;
        int v = key - current - (u ^ u);
        int w = Integer.rotateRight(key, current & 0x1F) - (0x2473A91A ^ value);

        for (int i = 0; i < 2; i++) {
            // Two rounds; the + i term makes the rounds differ even when the other terms repeat.
            mix = mix ^ (v ^ value) - (w << (mix & 0x1F)) ^ w + i;
        }

        // always zero; the other branches never run
        int tag = mix - mix & 3;
        if (tag != 0) {
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        v = (Integer.highestOneBit(value) ^ w) - (value + w) * 873;
                    } else {
                        mix += w - w;
                    }
                } else {
                    v -= w - v ^ (w + mix) * 649;
                }
            } else {
                w ^= (mix | mix) ^ mix & 0x235;
            }
        } else {
            // state enters here only through bitCount, so states with the same number of set bits
            // add the same amount.
            w ^= ((mix | v) ^ mix & 0x25B) + (Integer.bitCount(state) ^ w);
        }

        // (w + mix) * 769 ^ mix is rotated left by 5 and then xored with v and w.
        return Integer.rotateLeft((w + mix) * 769 ^ mix, 5) ^ v ^ w;
    }

    // Selection sort of mixed values. Input untouched.
    public int[] sortMixedInts(final int[] arr, final boolean descending) {
        int x = state;
        int mix = 611559646;
        int key = Integer.reverseBytes(x) ^ 0x2473A8DE;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // x - x cancels, so this adds (key + mix) * 891 to x, with wrapping.
            x -= x - x - (key + mix) * 891;

            for (int k = 0; k < 2; k++) {
                // lowestOneBit(0) is 0, so this test holds exactly when key is nonzero. Then key
                // is replaced by mix >>> (state & 31).
                if ((Integer.lowestOneBit(key) ^ x) != x) {
                    key = mix >>> (state & 0x1F);
                } else {
                    mix ^= (mix | key) ^ mix & 0x3B3 ^ key + x;
                }
            }

            key ^= ((key | key) ^ key & 0x28) + (Integer.reverse(v) ^ key);

            // A signed comparison of key ^ mix with 11 picks whether key or mix takes state in.
            if ((key ^ mix) > 11) {
                key -= mix + x - (x - state);
            } else {
                mix = mix + state ^ ((mix | mix) ^ mix & 0x320);
            }

            mix -= ((v | x) ^ x & 0x205) + (x + x) * 671;
            out[i] = Integer.rotateLeft(mix, 14) + key ^ x;
        }

        // Selection sort like sortArrayCopy, placing the extreme remaining value at position i.
        // Ties keep the earliest index.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
