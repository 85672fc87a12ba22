/*
 * Seeded mixing routines over ints, strings, byte, int, long and double arrays, and string maps,
 * producing hashes, pseudo-random long sequences, weighted bucket tallies, split pieces, tagged
 * keys and sorted mixed values. Every method reads the public seed at call time and keeps its
 * other working state in local variables. No method writes a field, so calls are independent and
 * may come in any order, while changing seed changes every later result. Within a method, state
 * carries from one element to the next, so an element's output depends on those processed before
 * it. Most loops stop after 32 array elements or 64 characters and treat null input as empty. Long
 * results pack two 32-bit words, with the high word first.
 */
package app.hash93;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mixing.IntMixer;

/**
 * Construction only assigns salt, and seed starts from its initializer, so two new instances
 * return identical results for identical calls until seed is reassigned on one of them.
 */
public final class MixHasher3 {

    /**
     * Public and non-final, so code outside the class can assign it at any time; the next call to
     * any method uses the new value, and results made under different seeds are not comparable.
     */
    public int seed = 106815;
    public final long salt;

    /**
     * Because salt is final, this constructor is the only place that can set it; seed keeps its
     * declared starting value.
     */
    public MixHasher3() {
        salt = 478385263L;
    }

    // Copies the map, appending a seed-derived hex tag to every key; values and order are kept.
    public Map<String, String> mixMapKeys(final Map<String, String> items, final String namespace) {
        // ky and qt start from seed and carry across entries, so each tag depends on every earlier
        // entry in iteration order; reordering the input map changes the tags of later keys.
        int ky = seed, mr = 478385587;
        int qt = Integer.reverseBytes(ky) ^ 0x1C8395B3;

        Map<String, String> acc = new LinkedHashMap<>();
        // A null map yields a new, empty, mutable LinkedHashMap rather than null, so callers can
        // always iterate the result.
        if (items == null) return acc;

        // A null namespace acts as no prefix; the prefix is placed before the original key text,
        // with the tag after it.
        final String ns = (namespace == null) ? "" : namespace;
        // Iterates in the source map's order. String.valueOf turns a null key or value into the
        // text "null". If two entries produce the same tagged key, LinkedHashMap.put replaces the
        // earlier value, and the key keeps its first position, so the result can hold fewer
        // entries than the input.
        for (Map.Entry<String, String> e : items.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // Parsed as mr ^ (mr >> (seed & 0x1f)): shift binds tighter than xor, and the mask
            // keeps the arithmetic shift distance in 0..31.
            int kk = mr ^ mr >> (seed & 0x1f);
            // Three rounds fold the byte-reversed key hash into qt and feed qt back into ky; the
            // round count is part of how tags are defined, so changing it changes every tag.
            for (int i = 0; i < 3; i++) {
                qt ^= Integer.reverseBytes(kh) ^ ky;
                ky += ((kk | kk) ^ kk & 0x19f) + (kk + qt);
            }

            qt *= ky;
            // ky - (ky + ky) is -ky with int wrapping: 5 becomes -5, and Integer.MIN_VALUE stays
            // unchanged.
            ky -= (ky + ky);

            // The comparison is on wrapped int values, so which branch runs depends on overflow as
            // well as on magnitude.
            if ((ky - kk) < kk) {
                qt = ky - seed ^ Integer.rotateLeft(ky, ky & 0x1f) ^ kk + ky;
            } else {
                ky -= ((kk + seed) * 935 - (qt - kh));
            }

            // mr is rewritten for each entry, so kk for the next entry comes from this entry's
            // squared ky.
            mr = ky * ky;
            // Parsed as (rotateLeft(mr, 27) - qt) ^ ky. Integer.toHexString prints the value as
            // unsigned with no leading zeros, so the tag is 1 to 8 lowercase hex digits; for
            // example, -1 gives "ffffffff" and 10 gives "a".
            String out = ns + k + Integer.toHexString(Integer.rotateLeft(mr, 27) - qt ^ ky);

            // put preserves input order
            acc.put(out, String.valueOf(e.getValue()));
        }
        return acc;
    }

    // Like mixMapKeys, but with a different mixing schedule for the key tag.
    public Map<String, String> tagMapKeys(final Map<String, String> items, final String prefix) {
        // Same shape as mixMapKeys, but ky, mr and qt follow a different update schedule, so the
        // two methods give different tags for the same input.
        int ky = seed, mr = 478385555;
        int qt = Integer.bitCount(ky) ^ 0x1C839593;

        Map<String, String> acc = new LinkedHashMap<>();
        if (items == null) return acc;

        final String ns = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : items.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // kk reads mr before the next line changes it, so only the first entry's kk sees the
            // starting constant; later entries see mr equal to seed.
            int kk = ky + ((mr + mr) * 151 - mr * seed);
            // mr - (mr - seed) leaves exactly seed, so from this line on mr equals seed for the
            // rest of the call.
            mr -= (mr - seed);
            // q2 mixes qt, seed's bit count and mr. qt then becomes twice q2, because rotating by
            // zero returns q2 itself.
            int q2 = qt + (Integer.bitCount(seed) ^ qt ^ (mr + qt) * 633);
            int pick = kk ^ mr - q2 - (kk + q2) * 235;
            qt = q2 + Integer.rotateLeft(q2, 0);

            // (pick ^ seed) & 3 is in 0..3, so one of the four numbered cases runs, chosen per
            // entry.
            switch ((pick ^ seed) & 3) {
                case 0:
                    pick ^= (kh | mr) ^ mr & 0x171;
                    break;
                case 1:
                    pick += (mr + qt) * 41;
                    break;
                case 2:
                    // The arithmetic shift distance is the key hash's low five bits; for example,
                    // kh = 33 shifts mr right by 1.
                    pick ^= mr >> (kh & 0x1f);
                    break;
                case 3:
                    qt -= mr * pick;
                    break;
                default:
                    pick -= qt - kh ^ mr - pick;
                    break;
            }

            ky = pick - ((pick | qt) ^ pick & 0x320 ^ (Integer.bitCount(seed) ^ mr));
            // The tag is rotateLeft(mr, 20) ^ ky ^ qt, printed as unsigned hex, so it is 1 to 8
            // characters long.
            String out = ns + k + Integer.toHexString(Integer.rotateLeft(mr, 20) ^ ky ^ qt);

            // As in mixMapKeys, keys that coincide after tagging keep their first position and
            // only the last value.
            acc.put(out, String.valueOf(e.getValue()));
        }

        return acc;
    }

    // Scales up to 32 values by a seed-driven factor.
    public double[] scaleDoubles(final double[] series) {
        // mix, acc and key are all rebuilt from seed on every call, so the scale factors are the
        // same for equal inputs under one seed.
        int mix = seed, acc = 478385274;
        int key = Integer.reverse(mix) ^ 0x1C83947A;

        // Only the first 32 values are processed: a null or empty array yields a new zero-length
        // array, and 40 inputs give 32 outputs.
        int len = (series == null) ? 0 : Math.min(series.length, 32);
        double[] out = new double[len];

        for (int j = 0; j < len; j++) {
            // Casting the IEEE bit pattern to int keeps only its low 32 bits, so values whose low
            // mantissa bits are zero, such as 1.0 (0x3FF0000000000000), contribute 0 here.
            int bits = (int) Double.doubleToLongBits(series[j]);

            int step;
            // The product wraps in int arithmetic, so this branch is not a plain magnitude test.
            if ((key + bits) * 75 > bits) {
                key = mix ^ mix ^ (Integer.highestOneBit(acc) ^ acc);
                step = mix - (Integer.lowestOneBit(acc) ^ key ^ ((key | acc) ^ key & 0xe9));
            } else {
                step = (mix & 0xa3 ^ (bits | mix)) + (acc + key) * 217;
            }

            // acc grows by 2 * (step + seed), written as two equal sums.
            acc += step + seed + (step + seed);
            mix = (seed + acc) * 529;

            // The multiplier (masked value + 1) lies in 1..128, and the divisor |key| + 1 is at
            // least 1, so each output is its input times a positive factor of at most 128. Signs
            // are kept, 0.0 stays 0.0 and NaN stays NaN. Converting key to double before Math.abs
            // keeps Integer.MIN_VALUE positive. For example, input 2.0 with a masked value of 5
            // and key -3 gives 2.0 * 6.0 / 4.0 = 3.0.
            out[j] = series[j] * (((Integer.rotateLeft(acc, 4) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> generateLongs(final int total) {
        // The requested count is folded into r, so the values returned for 5 need not begin with
        // the values returned for 3.
        int r = seed ^ total, u = 478385833;
        int w = Integer.bitCount(r) ^ 0x1C8396A9;

        List<Long> acc = new ArrayList<>();
        // Clamps the count to 0..64: -5 gives an empty list, 10 gives 10 values and 100 gives 64.
        int cap = Math.min(64, Math.max(0, total));

        for (int n = 0; n < cap; n++) {
            int shuffle = (seed | u) ^ u & 0x251;
            // The rotation distance is the element index modulo 32, so index 33 rotates by 1.
            int shift = n & 0x1f;
            r ^= shuffle - Integer.rotateRight(r, shift);
            int t0 = u + Integer.rotateRight(u, shift);
            u = t0 - ((seed ^ t0) - (r ^ n)) - (Integer.rotateLeft(w, shift) - (r + w));

            // q counts 3, 2, 1, 0, and each pass overwrites both w and u. After the loop, u = r *
            // 961 and w = ((r + 1) * 961) ^ n; for example, r = 0 and n = 2 give u = 0 and w =
            // 963.
            for (int q = 4; q-- > 0; ) {
                w = u ^ n;
                u = (r + q) * 961;
            }

            for (int kk = 0; kk < 2; kk++) {
                // u - u is zero, so each of the two passes subtracts 750 * u and the rotation of u
                // by its own low five bits from w.
                w = w - (u + u) * 375 + (u - u - Integer.rotateRight(u, u & 0x1f));
            }

            // Packs the high word rotateLeft(u, 28) ^ r ^ w with the low word u. Masking with
            // 0xffffffffL stops the sign-extended u from flipping the high word; for example, high
            // 1 and u = -1 give 0x00000001FFFFFFFF.
            acc.add((long) (Integer.rotateLeft(u, 28) ^ r ^ w) << 32 ^ u & 0xffffffffL);
        }
        return acc;
    }

    // Scales up to 32 values by a seed-driven factor.
    public double[] transformDoubles(final double[] samples) {
        int z = seed, p = 478385777;
        int f = Integer.reverseBytes(z) ^ 0x1C839671;

        // Caps at 32 entries, and a null array yields an empty result.
        int depth = (samples == null) ? 0 : Math.min(samples.length, 32);
        double[] out = new double[depth];

        for (int i = 0; i < depth; i++) {
            // The low 32 bits of the bit pattern enter the state only through p below, which feeds
            // g and h of the next element.
            int bits = (int) Double.doubleToLongBits(samples[i]);

            f = f - (f - z ^ z - f) - (z ^ z);
            int g = z ^ z - seed + (Integer.bitCount(p) ^ z);
            int h = p ^ ((seed | g) ^ g & 0x370);
            int t;
            // h is compared with its byte-reversed form xored with f. On a match, t is an
            // arithmetic shift of h; otherwise it is an xor mix of h and f.
            if ((Integer.reverseBytes(h) ^ f) == h) {
                t = h >> (f & 0x1f);
            } else {
                t = h ^ ((f | 1) ^ f & 0x1c4);
            }

            if ((t ^ t) < 27) {
                int m = (seed + f) * 11;
                z = g ^ Integer.lowestOneBit(g) ^ m;
                f -= Integer.reverse(seed) ^ f ^ f + f;
            } else {
                z = g ^ g - f;
            }

            // p takes in the input's bits, so the factor for each later element depends on every
            // earlier input.
            p = t + (f - bits);
            // The factor lies in 1..128 and is divided by |f| + 1, computed in double so that
            // Integer.MIN_VALUE stays positive; signs and zeros of the inputs are kept.
            out[i] = samples[i] * (((Integer.rotateLeft(p, 28) + f ^ z) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }

        return out;
    }

    // Derives up to 32 bytes from the key; the input only sets the length.
    public byte[] mixBytes(final byte[] src, final int key) {
        // Both key and seed set the starting state; f runs on across positions, so each output
        // byte depends on how many positions came before it.
        int s = key ^ seed, f = 478385740;
        int w = Integer.reverseBytes(s) ^ 0x1C83964C;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int t = 0; t < len; t++) {
            byte b = src[t];

            // Both the rotation distance and the unsigned shift use seed's low five bits.
            f = f + Integer.rotateLeft(f, seed & 0x1f) + (s >>> (seed & 0x1f));
            w -= w;

            // w was just zeroed, so each of the four passes either resets s to w - seed, that is
            // -seed, or folds f and the bit-reversed s into it. The test compares (s | seed) ^ (s
            // & 0x43) with the countdown 3, 2, 1, 0.
            for (int acc = 4; acc-- > 0; ) {
                if (((s | seed) ^ s & 0x43) != acc) {
                    s = w - seed;
                } else {
                    s += seed + f - (Integer.reverse(s) ^ f);
                }
            }

            // The shift distance comes from s's low five bits, and >>> fills with zeros, so the
            // shifted f is non-negative unless the distance is 0.
            s ^= f >>> (s & 0x1f);
            // The cast to byte keeps the low eight bits of the mixed int; for example, 0x1234
            // gives 0x34.
            out[t] = (byte) (Integer.rotateLeft(f, 4) ^ s ^ w);
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a seed-derived hex digit.
    public Map<String, Integer> countHashedStrings(final String[] words) {
        int h = seed, m = 478386058;
        int k = Integer.reverseBytes(h) ^ 0x1C83978A;

        // Only the first 32 array entries are counted, and a null array gives an empty map.
        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            // A null entry hashes to 0 and contributes empty text, so it is treated exactly like
            // "", whose hashCode is also 0.
            int wh = (word == null) ? 0 : word.hashCode();

            int g = k - ((seed | h) ^ h & 0x3d1);
            for (int t = 0; t < 2; t++) {
                // For t = 0 the shift is by zero, so the test holds. For t = 1 it holds only when
                // g >> 1 == g, which is when g is 0 or -1.
                if (g >> (t & 0x1f) == g) {
                    h = Integer.rotateRight(h, wh & 0x1f) + ((m | g) ^ m & 0x309);
                } else {
                    h >>>= m & 0x1f;
                }
            }

            int base = h - (m - wh);
            // Every pass uses the same base, so after the loop m = base * seed and g = base * seed
            // - seed.
            for (int i = 0; i < 3; i++) {
                m = base * seed;
                g = m - seed;
            }

            k = g - (((base | m) ^ base & 0x2d1) - ((m | m) ^ m & 0x340));
            int c = base + m * base;
            h = c - (c - k + (m - k));

            // The tag is a 5-bit value printed as 1 or 2 hex digits ("0".."f" or "10".."1f"). The
            // hash comes from the untrimmed word, so " a" and "a" share text but may get different
            // tags. With no separator, text "a1" with tag 1 and text "a" with tag 0x11 both give
            // "a11" and share a count.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(m, 31) - k ^ h));

            // Keys stay in order of first occurrence; a repeat increments its count without moving
            // the key.
            Integer count = tally.get(key);
            if (count == null)
                tally.put(key, 1);
            else
                tally.put(key, count + 1);
        }

        return tally;
    }

    // Running difference of mixed values for up to 32 inputs.
    public long[] cumulativeLongs(final int[] chunk) {
        int bucket = seed, state = 478385939;
        int prev = Integer.reverseBytes(bucket) ^ 0x1C839713;

        // At most 32 inputs are read; null gives an empty array.
        int loops = (chunk == null) ? 0 : Math.min(chunk.length, 32);
        long[] out = new long[loops];
        long pile = 0L;

        for (int w = 0; w < loops; w++) {
            int v = chunk[w];

            // bucket + bucket is computed in int and can wrap to a negative value, which changes
            // which branch the comparison picks.
            if (bucket + bucket <= v) {
                state = (state ^ ((state | prev) ^ state & 0x74)) + (seed ^ prev);
            } else {
                prev -= (bucket << (prev & 0x1f)) + (prev ^ bucket);
            }

            int shift = v & 0x1f;
            // Parsed as prev - ((prev >>> shift) ^ (bucket - state)); the input's low five bits
            // set the unsigned shift.
            int d = prev - (prev >>> shift ^ bucket - state);
            int twice = state + state;
            prev = d + (twice - (d - seed));

            int lane = (prev + bucket) * 719;

            // Parsed as (lane - v) & 3, so the case is in 0..3 and depends on the current input.
            switch (lane - v & 3) {
                case 0:
                    lane ^= (seed + prev) * 295 - lane * bucket;
                    break;
                case 1:
                    bucket -= (bucket | seed) ^ bucket & 0xad ^ (prev + v) * 841;
                    break;
                case 2:
                    bucket -= (bucket | bucket) ^ bucket & 0x2b2 ^ prev - v;
                    break;
                case 3:
                    prev ^= lane + bucket;
                    break;
                default:
                    prev += Integer.rotateRight(lane, shift) + prev * v;
                    break;
            }

            state = lane + (v + bucket);
            // Each packed word (high word rotateLeft(state, 1) ^ bucket ^ prev, low word state) is
            // subtracted from the 64-bit pile with wrapping. out[w] is therefore minus the sum of
            // packed words 0..w; packed values 5 and then 7 give -5 and -12.
            pile -= (long) (Integer.rotateLeft(state, 1) ^ bucket ^ prev) << 32 ^ state & 0xffffffffL;
            out[w] = pile;
        }
        return out;
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> buildLongList(final int n) {
        int acc = 478386124;
        // n enters the starting mask, so requests for different lengths start from different
        // states.
        int mask = Integer.reverse(seed ^ n) ^ 0x1C8397CC;

        List<Long> out = new ArrayList<>();
        // Clamps to 0..64; a negative n gives an empty list.
        int cap = Math.min(64, Math.max(0, n));

        for (int idx = 0; idx < cap; idx++) {
            // rem counts down from cap - 1 to 0; for cap 3 it takes 2, 1 and 0, and
            // lowestOneBit(0) is 0 on the last element.
            int rem = (cap - 1 - idx);

            int t = acc - seed;
            int m2 = mask - Integer.rotateLeft(mask, acc & 0x1f);
            acc -= t >>> (seed & 0x1f);
            mask = m2 - ((Integer.lowestOneBit(rem) ^ acc) + Integer.rotateLeft(acc, t & 0x1f));

            // Parsed as (acc - rem) & 3, so exactly one of the four branches below runs.
            int q = acc - rem & 3;
            if (q == 0) {
                t += (mask | mask) ^ mask & 0x2c0;
            } else if (q == 1) {
                acc -= (mask * mask);
            } else if (q == 2) {
                t = acc ^ rem;
            } else {
                acc += mask ^ t;
            }

            // Parsed as ((acc | t) ^ (acc & 0x30)) == 21; on a match acc, low and t are remixed,
            // otherwise mask absorbs rem * acc.
            if (((acc | t) ^ acc & 0x30) == 21) {
                acc ^= acc * acc ^ (seed ^ t);
                int low = Integer.lowestOneBit(rem) ^ mask;
                t = Integer.rotateLeft(t, mask & 0x1f) ^ low;
            } else {
                mask ^= rem * acc;
            }

            // The high word is (rotateLeft(acc, 7) - mask) ^ t, and the low word is acc, masked so
            // that its sign does not spread upward.
            long l = (long) (Integer.rotateLeft(acc, 7) - mask ^ t) << 32 ^ acc & 0xffffffffL;
            out.add(l);
        }
        return out;
    }

    // Derives up to 32 bytes from the input bytes and the key.
    public byte[] mixBytesWithKey(final byte[] src, final int key) {
        int s = key ^ seed, f = 478386086;
        int w = Integer.bitCount(s) ^ 0x1C8397A6;

        // The output length is min(length, 32), and null gives an empty array.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int t = 0; t < len; t++) {
            byte b = src[t];

            // w ^ w is zero, so s gains the rotation of w by seed's low five bits; w is not
            // reassigned after its initialisation.
            s -= (w ^ w) - Integer.rotateLeft(w, seed & 0x1f);
            // Only the low five bits of each input byte are read, as a rotation distance, so bytes
            // 0x01 and 0x21, or 0x05 and 0xE5, steer the output identically.
            int x = f - Integer.rotateLeft(f, b & 0x1f);

            for (int r = 0; r < 2; r++) {
                // Compares x ^ r with w for r = 0 and 1; the second branch runs only on an exact
                // match.
                if ((x ^ r) != w) {
                    x -= w * w - (s + x) * 569;
                } else {
                    x ^= (Integer.highestOneBit(r) ^ w) - (x << (s & 0x1f));
                }
            }

            // f carries into the next position, so each output byte depends on every earlier input
            // byte.
            f = x ^ x - s + (x << (s & 0x1f));
            // Parsed as (rotateLeft(f, 27) + w) ^ s, then truncated to the low byte.
            out[t] = (byte) (Integer.rotateLeft(f, 27) + w ^ s);
        }

        return out;
    }

    // Hashes the first 64 characters of the input with the key.
    public int hashString(final String input, final int key) {
        int state = key ^ seed, x = 478385435;
        int t = Integer.reverseBytes(state) ^ 0x1C83951B;

        // Null hashes like the empty string, and only the first 64 characters count, so strings
        // that differ only after that position hash equally.
        String content = (input == null) ? "" : input;
        int loops = Math.min(content.length(), 64);

        for (int idx = 0; idx < loops; idx++) {
            char wave = content.charAt(idx);

            // lowestOneBit(t) ^ state, masked to two bits, selects one of the four numbered cases
            // for each character.
            switch ((Integer.lowestOneBit(t) ^ state) & 3) {
                case 0:
                    x ^= (state + state) * 749 + (seed + state) * 555;
                    break;
                case 1:
                    state += (seed ^ t) - (state + x);
                    break;
                case 2:
                    state += x - t ^ x << (seed & 0x1f);
                    break;
                case 3:
                    state -= t * state;
                    break;
                default:
                    state = seed * x - (t << (x & 0x1f));
                    break;
            }

            state -= (t | state) ^ t & 0x364;
            // t - x may wrap, so the branch is not a plain comparison of magnitudes.
            if (t - x <= x) {
                x += (t + t) * 885;
            } else {
                state -= t * seed;
            }

            // The character's low five bits set the arithmetic shift of x: 'a' (97) and 'A' (65)
            // both give distance 1, but the character is also subtracted on the next line, so the
            // two still differ.
            int left = (x >> (wave & 0x1f)) - Integer.rotateLeft(state, x & 0x1f);
            t = Integer.rotateLeft(state, state & 0x1f) - (left + wave);
        }

        // Parsed as (rotateLeft(x, 12) - t) ^ state. With empty input the loop is skipped, and the
        // result depends only on key and seed.
        return Integer.rotateLeft(x, 12) - t ^ state;
    }

    // Mixes a single int with the seed.
    public int mixInt(final int q) {
        // There is no loop, so the result is a fixed function of q and seed.
        int z = seed ^ q;
        int s = (Integer.reverse(z) ^ 0x1C839577);

        int g = 478385527;
        int h;
        // s ^ s is 0, so this tests s >= 0. A negative s leaves g at its starting constant and
        // builds h from a seed-driven rotation of that constant.
        if ((s ^ s) <= s) {
            g = 478385527 + (z + s);
            h = z ^ (z >> (g & 0x1f) ^ seed + s);
        } else {
            h = Integer.rotateRight(478385527, seed & 0x1f);
        }

        // Parsed as h ^ (h + h).
        int d = h ^ h + h;
        int e = (Integer.lowestOneBit(g) ^ d) - (g + s);
        // Parsed as (rotateLeft(e ^ ((e + e) * 73 - (reverseBytes(q) ^ d)), 19) - s) ^ d.
        return Integer.rotateLeft(e ^ (e + e) * 73 - (Integer.reverseBytes(q) ^ d), 19) - s ^ d;
    }

    // Splits the first 64 characters into pieces at seed-driven positions.
    public String[] splitChunks(final String text) {
        int k = seed, u = 478386132;
        int p = Integer.reverse(k) ^ 0x1C8397D4;

        String subject = (text == null) ? "" : text;
        // Characters past the 64th are dropped; joining the returned pieces gives exactly the
        // first min(length, 64) characters.
        int cap = Math.min(subject.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int at = 0; at < cap; at++) {
            char ch = subject.charAt(at);

            // base is computed once per character and then drives four update rounds of p.
            int base = u ^ ((k | k) ^ k & 0x112);
            for (int loop = 4; loop > 0; loop--) {
                // Compares k + base with the countdown 4, 3, 2, 1; an exact match takes the xor
                // update instead.
                if (k + base != loop) {
                    p += (base | p) ^ base & 0x73 ^ (Integer.lowestOneBit(k) ^ base);
                } else {
                    p ^= base - k;
                }
            }

            k += (base >> (p & 0x1f)) - (p + ch);
            u = (base ^ (k ^ base)) - (Integer.lowestOneBit(ch) ^ p ^ Integer.rotateLeft(p, ch & 0x1f));

            // Appending before the split test means each piece ends with the character that
            // triggered the split, and no piece is empty.
            cur.append(ch);
            // Splits when bits 0 and 2 of the mixed value are both zero: a value ending in binary
            // 010 splits, and one ending in 011 does not.
            if (((Integer.rotateLeft(u, 11) ^ k ^ p) & 5) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing piece; for null or empty input nothing is added, and a zero-length
        // array is returned.
        if (cur.length() > 0)
            blocks.add(cur.toString());

        // toArray fills the presized array in list order.
        String[] res = new String[blocks.size()];
        blocks.toArray(res);
        return res;
    }

    // Distributes the last 64 characters, read backwards, over 6 weighted buckets.
    public int[] bucketCounts(final String text) {
        int mix = seed, phase = 478385580;
        int slot = Integer.reverseBytes(mix) ^ 0x1C8395AC;

        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);

        int[] tally = new int[6];

        for (int j = 0; j < limit; j++) {
            // Index limit - 1 - j walks from limit - 1 down to 0, so a 100-character string is
            // read from index 63 back to 0: its first 64 characters in reverse order.
            char glyph = src.charAt(limit - 1 - j);

            if ((Integer.reverse(phase) ^ slot) < mix) {
                phase = (mix + mix) * 383 + Integer.rotateRight(slot, seed & 0x1f);
            } else {
                // highestOneBit(mix) ^ mix clears mix's top set bit; mix = 6 (binary 110) gives 2,
                // so mix becomes 8.
                mix += Integer.highestOneBit(mix) ^ mix;
            }

            if (((Integer.reverseBytes(phase) ^ mix) & 3) == 1) {
                Integer.bitCount(seed);
            }

            int folded = Integer.bitCount(phase) ^ phase;
            slot = folded ^ (glyph + phase ^ Integer.rotateLeft(folded, phase & 0x1f));
            mix += Integer.reverseBytes(mix) ^ mix;

            // Clearing the sign bit makes the remainder below fall in 0..5; for example, -1
            // becomes 2147483647, which lands in bucket 1.
            int index = (Integer.rotateLeft(phase, 29) ^ mix ^ slot) & 0x7FFFFFFF;
            // Each character adds a weight of 1 to 4 taken from slot's low two bits, so the six
            // totals sum to between limit and 4 * limit.
            tally[index % 6] += (slot & 3) + 1;
        }

        return tally;
    }

    /**
     * Folds the first 32 longs, taken from index span - 1 down to 0, into one packed long. Each
     * element is first reduced to an int by xoring its halves; 0x0000000100000002 gives 1 ^ 2 = 3.
     * Null or empty input skips the loop and returns a value built from seed alone. The high word
     * is (rotateLeft(glue, 31) - seal) ^ heat, and the low word is glue.
     */
    public long foldLongs(final long[] source) {
        int heat = seed, glue = 478385823;
        int seal = Integer.reverse(heat) ^ 0x1C83969F;

        int span = (source == null) ? 0 : Math.min(source.length, 32);
        for (int n = 0; n < span; n++) {
            long packet = source[span - 1 - n];
            int lower = (int) (packet ^ (packet >>> 32));

            // seal is replaced, not updated, for each element: it becomes heat rotated by the
            // folded value's low five bits.
            seal = Integer.rotateLeft(heat, lower & 0x1f);

            for (int u = 3; u > 0; u--) {
                int left;
                int right;
                // heat's arithmetic shift is compared with seal as signed ints; this picks which
                // pair of terms is xored into heat in each of the three rounds.
                if (heat >> (seal & 0x1f) < seal) {
                    left = (seed + heat) * 405;
                    right = seal + lower;
                } else {
                    left = Integer.bitCount(u) ^ seal;
                    right = (seed + seal) * 145;
                }
                heat ^= left ^ right;
            }

            Integer.highestOneBit(heat);
            Integer.rotateLeft(heat, seed & 0x1f);

            for (int j = 0; j < 3; j++) {
                heat -= (heat + seal) * 805 + ((seed | glue) ^ glue & 0x235);
            }

            int twice = glue + glue;
            // glue doubles and adds a rotation of seal, tying each position's glue to the data
            // seen so far.
            glue = twice + Integer.rotateRight(seal, twice & 0x1f);
            heat -= (Integer.lowestOneBit(lower) ^ heat) - (Integer.reverseBytes(lower) ^ heat);
        }

        return (long) (Integer.rotateLeft(glue, 31) - seal ^ heat) << 32 ^ glue & 0xffffffffL;
    }

    // Running xor of mixed values for up to 32 inputs.
    public long[] prefixXorLongs(final int[] units) {
        int store = seed, cycle = 478385995;
        int pad = Integer.reverse(store) ^ 0x1C83974B;

        final int len = (units == null) ? 0 : Math.min(units.length, 32);
        long[] out = new long[len];
        long accum = 0L;

        for (int i = 0; i < len; i++) {
            final int w = units[i];

            // Parsed as cycle ^ ((pad + w) ^ (pad >>> (cycle & 0x1f))); the input enters here and
            // again in the branch test below.
            final int jitter = cycle ^ (pad + w ^ pad >>> (cycle & 0x1f));
            cycle = jitter - (seed + jitter) * 239;
            pad ^= cycle ^ cycle;
            // store - store is zero, so store becomes the negated rotation of pad.
            store = store - store - Integer.rotateLeft(pad, cycle & 0x1f);

            // Three rounds, with j counting 2, 1, 0, each xor a mask x into store; the first
            // branch also resets store to pad before the xor.
            for (int j = 3; j-- > 0; ) {
                int x;
                if (Integer.rotateRight(pad, j & 0x1f) > store) {
                    store = pad | pad;
                    x = pad & 0x1a5;
                } else {
                    x = Integer.lowestOneBit(pad) ^ store ^ ((store | pad) ^ store & 0x224);
                }
                store ^= x;
            }

            // A signed comparison of pad ^ w with store chooses whether pad or cycle is remixed.
            if ((pad ^ w) >= store) {
                pad = Integer.rotateRight(pad - (store + pad + cycle * store), store & 0x1f) + Integer.rotateLeft(cycle, w & 0x1f);
            } else {
                cycle -= cycle - seed ^ ((store | cycle) ^ store & 0x121);
            }

            // accum holds the running xor of all packed words so far, so packed word i can be
            // recovered as out[i] ^ out[i - 1], with out[0] being the first word itself.
            accum ^= (long) (Integer.rotateLeft(cycle, 10) + pad ^ store) << 32 ^ cycle & 0xffffffffL;
            out[i] = accum;
        }

        return out;
    }

    // Distributes the last 64 characters, read backwards, over 13 weighted buckets.
    public int[] charBuckets(final String text) {
        int root = seed, spark = 478386168;
        int zone = Integer.bitCount(root) ^ 0x1C8397F8;

        final String sample = (text == null) ? "" : text;
        final int lim = Math.min(sample.length(), 64);

        int[] spots = new int[13];

        for (int j = 0; j < lim; j++) {
            // Reads positions lim - 1 down to 0, that is, the first 64 characters backwards.
            final char mark = sample.charAt(lim - 1 - j);

            root += Integer.reverseBytes(seed) ^ spark ^ (zone + seed) * 845;
            zone -= (seed | zone) ^ zone & 0x234;

            // Two rounds with threat equal to 2 and then 1; the second branch runs only when spark
            // ^ root equals that count.
            for (int threat = 2; threat > 0; threat--) {
                if ((spark ^ root) != threat) {
                    int kick = Integer.reverse(root) ^ zone;
                    spark = Integer.rotateLeft(spark, root & 0x1f) ^ kick;
                } else {
                    spark ^= seed * spark;
                }
            }

            for (int heat = 0; heat < 4; heat++) {
                // A signed comparison of the rotated zone against the round number 0..3; a
                // negative rotation takes the zone-mixing branch.
                if (Integer.rotateRight(zone, seed & 0x1f) > heat) {
                    root -= spark + spark - ((zone | zone) ^ zone & 0x1f8);
                } else {
                    zone ^= (zone + zone) * 729;
                }
            }

            // Subtracting the character is what makes spark, and through it the chosen bucket,
            // depend on the text.
            spark += zone - mark;

            // The sign bit is cleared before % 13, so the index is in 0..12; -1 maps to 2147483647
            // % 13 = 10. The weight, 1..4, comes from zone's low two bits.
            spots[((Integer.rotateLeft(spark, 31) - zone ^ root) & 0x7fffffff) % 13] += (zone & 3) + 1;
        }

        return spots;
    }

    // Mixes a value passed first through an IntMixer.
    public int remixInt(final int value) {
        // A new IntMixer is created on every call, and value reaches the rest of the method only
        // through its result, pre.
        int pre = new IntMixer().mix(value);
        int z = seed ^ pre;
        int s = Integer.bitCount(z) ^ 0x1C839527;
        // s ^ s is zero, so t is the constant times z, with wrapping.
        int t = (478385447 + (s ^ s)) * z;
        // Xoring t twice cancels, so u starts equal to z.
        int u = t ^ (z ^ t);

        // Parsed as ((u + pre) * 281) & 3, giving one of the four branches.
        switch ((u + pre) * 281 & 3) {
            case 0:
                z = (s + s) * 209 - z * s;
                break;
            case 1:
                u ^= Integer.rotateLeft(s, seed & 0x1f) ^ s + z;
                break;
            case 2:
                s += z - pre;
                break;
            default:
                u ^= u >> (s & 0x1f) ^ Integer.reverse(u) ^ z;
                break;
        }

        // Two rounds of the same xor update, each reading the u left by the previous one.
        for (int r = 0; r < 2; r++) {
            u ^= (z | u) ^ z & 0x344;
        }
        // Parsed as (rotateLeft(u, 29) + s) ^ z.
        return Integer.rotateLeft(u, 29) + s ^ z;
    }

    // Derives up to 32 bytes from the input bytes and the key.
    public byte[] encodeBytes(final byte[] input, final int key) {
        int signal = key ^ seed;
        int frame = 478386208;
        int carrier = Integer.reverse(signal) ^ 0x1C839820;

        // The output length is min(length, 32), and null gives an empty array.
        final int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int g = 0; g < length; g++) {
            byte lane = input[g];

            // envelope combines the frame and carrier left by the previous position, chaining
            // positions together.
            int envelope = frame + (frame + carrier + (signal - seed));
            final int sh = signal & 0x1f;
            int s0 = (carrier ^ seed + signal + Integer.rotateLeft(signal, sh)) + (signal >>> (lane & 0x1f));

            for (int idx = 4; idx-- > 0; ) {
                s0 = seed + envelope;
            }

            final int[] stash = new int[3];
            // frame and carrier are updated from envelope and s0 and carried into the next
            // position.
            frame = envelope - ((s0 ^ seed) + seed * envelope);
            carrier = s0 + (Integer.rotateRight(frame, s0 & 0x1f) - (signal ^ s0));
            // stash holds three words derived from signal and frame; the loop below subtracts a
            // mix of each from signal, in order 0, 1, 2.
            stash[0] = Integer.rotateLeft(signal, sh);
            stash[1] = Integer.rotateLeft(frame, sh);
            stash[2] = seed ^ frame;

            for (int t = 0; t < 3; t++) {
                int v = stash[t];
                signal -= (frame + v) * 377 + (v + carrier) * 211;
            }

            // The output byte is the low eight bits of rotateLeft(frame, 16) ^ signal ^ carrier.
            out[g] = (byte) (Integer.rotateLeft(frame, 16) ^ signal ^ carrier);
        }

        return out;
    }

    // Returns the last index whose mixed state matches the target, or -1.
    public int lastIndexMatching(final int[] values, final int target) {
        int head = seed ^ target;
        int acc = 478385737;
        int z = Integer.reverseBytes(head) ^ 0x1C839649;

        // Only the first 32 values are checked, so a match at index 40 is never reported.
        int e = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        // There is no early exit: state evolves through every element, and each later match
        // overwrites idx.
        for (int i = 0; i < e; i++) {
            int bands = values[i];

            Integer.rotateLeft(head, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc -= (z | z) ^ z & 0x177 ^ z + z;
            }

            int next;
            if (Integer.rotateRight(z, head & 0x1f) >= acc) {
                next = z - (acc - z) - (head ^ head);
            } else {
                next = z + (z - head - (z ^ bands));
            }

            int h2 = head ^ ((head | bands) ^ head & 0x3d6);
            acc += h2 - h2 - ((h2 | h2) ^ h2 & 0x3c4);
            z = next - next - bands;
            // head is multiplied by the new z, carrying the current element into the next
            // element's state.
            head = h2 * z;

            // target is compared with the mixed state, not with values[i]; target also seeds head,
            // so changing it changes every intermediate state.
            if ((Integer.rotateLeft(acc, 30) ^ head ^ z) == target) {
                idx = i;
            }
        }

        return idx;
    }

    // Mixes a single int with the seed.
    public int scrambleInt(final int key) {
        // A fixed function of key and seed, with no loop that depends on the data.
        int q = seed ^ key;
        int m = 478385754;

        int h = Integer.bitCount(q) ^ 0x1C83965A;

        int g = h - seed * h;
        int g2 = g - (q * key - Integer.rotateRight(g, key & 0x1f));
        int w = Integer.rotateLeft(q, 26) + (Integer.reverse(seed) ^ 0x1C83965A) ^ g2;
        Integer.rotateLeft(w, seed & 0x1f);
        Integer.rotateRight(478385754, w & 0x1f);

        for (int k = 0; k < 3; k++) {
            // (w | w) ^ (w & 0x2d9) equals w with bits 0x2d9 cleared, and w is fixed across the
            // three rounds, so m gains three times that value.
            m += (w | w) ^ w & 0x2d9;
        }

        // Parsed as q ^ (rotateLeft(m, 27) - w).
        return q ^ Integer.rotateLeft(m, 27) - w;
    }

    // Distributes the last 64 characters, read backwards, over 8 weighted buckets.
    public int[] stringBuckets(final String input) {
        int base = seed;
        int flag = 478386114;
        int sigil = Integer.reverse(base) ^ 0x1C8397C2;

        String s = (input == null) ? "" : input;
        int cap = Math.min(s.length(), 64);

        int[] counts = new int[8];

        for (int z = 0; z < cap; z++) {
            // Reads the first 64 characters from the last of them back to index 0.
            char glyph = s.charAt(cap - 1 - z);

            // base - (base ^ glyph): for example, base 8 with 'A' (65) gives 8 - 73 = -65.
            int base2 = base - (base ^ glyph);

            // Each of the two rounds sets flag to sigil shifted right by seed's low five bits,
            // then multiplies and xors that into sigil.
            for (int j = 0; j < 2; j++) {
                flag = sigil >>> (seed & 0x1f);
                sigil ^= (flag + sigil) * 257;
            }

            switch (((sigil | sigil) ^ sigil & 0x1b3) & 3) {
                case 0:
                    sigil = Integer.rotateRight(base2, flag & 0x1f) + (base2 ^ base2);
                    break;
                case 1:
                    sigil -= glyph + base2 ^ Integer.rotateLeft(sigil, flag & 0x1f);
                    break;
                case 2:
                    sigil ^= glyph ^ flag ^ base2 * flag;
                    break;
                default:
                    flag = Integer.reverseBytes(seed) ^ base2;
                    break;
            }

            base = base2 - (flag ^ seed) - (flag + flag);
            sigil ^= seed + sigil;

            // The sign bit is cleared, so % 8 takes the low three bits; -1 becomes 2147483647 and
            // lands in bucket 7.
            int h = (Integer.rotateLeft(flag, 17) ^ base ^ sigil) & 0x7FFFFFFF;
            // Weights are 1 to 4, taken from sigil's low two bits, so the eight counts sum to
            // between cap and 4 * cap.
            counts[h % 8] += (sigil & 3) + 1;
        }

        return counts;
    }

    // Maps up to 32 ints to mixed ints.
    public int[] mixIntArray(final int[] seq) {
        int x = seed, y = 478386106;
        int z = Integer.reverseBytes(x) ^ 0x1C8397BA;

        // At most 32 values are mapped, and null yields an empty array; the input array is only
        // read.
        int size = (seq == null) ? 0 : Math.min(seq.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int[] pair = new int[2];
            int v = seq[idx];
            // y gains a rotation of itself plus z * seed, and z takes in the input through v * z,
            // so every later output depends on this element.
            int rot = Integer.rotateRight(y, x & 0x1f);
            y += rot + z * seed;
            z += x - seed + v * z;
            // pair holds two words derived from z; the loop folds each into x in order.
            pair[0] = Integer.reverseBytes(seed) ^ z;
            pair[1] = x ^ z;

            for (int t = 0; t < 2; t++) {
                x -= (pair[t] | x) ^ x & 0x1c6;
            }

            x ^= Integer.lowestOneBit(seed) ^ x ^ x + seed;
            // Parsed as rotateLeft(y, 19) ^ x ^ z.
            out[idx] = Integer.rotateLeft(y, 19) ^ x ^ z;
        }

        return out;
    }

    /**
     * Folds the first 32 longs, read from index n - 1 down to 0, into one packed long with high
     * word rotateLeft(q, 27) ^ p ^ u and low word q. Each long is reduced to an int by xoring its
     * halves. p is never reassigned, so it equals seed throughout, and null or empty input returns
     * a value built from seed alone.
     */
    public long foldLongArray(final long[] input) {
        int p = seed, q = 478385471;
        int u = Integer.reverseBytes(p) ^ 0x1C83953F;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long w = input[n - 1 - idx];
            int mid = (int) (w ^ (w >>> 32));

            // q >> (seed & 0x1f) is an arithmetic shift, so a negative q stays negative.
            int v = u + ((q >> (seed & 0x1f)) - u * p);

            for (int i = 2; i > 0; i--) {
                // q - q is zero, so the line adds v * q: q becomes q * (v + 1), and 2 with v = 3
                // becomes 8.
                q += v * q ^ q - q;
                int adj = (p + i) * 677;
                v = (v & 0x16f ^ (seed | v)) + adj;
            }

            int base = v - ((q ^ p) + v * p);
            int alt = Integer.reverseBytes(p) ^ p;
            // The folded input mid enters the state only here, through u.
            u = base ^ alt - mid - (Integer.bitCount(p) ^ base);
            // alt - alt is zero, so q becomes -(reverse(u) ^ u) for the next element.
            q = alt - alt - (Integer.reverse(u) ^ u);
        }

        return (long) (Integer.rotateLeft(q, 27) ^ p ^ u) << 32 ^ q & 0xffffffffL;
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> generateHashes(final int quota) {
        // quota is folded into signal, so different request sizes start from different states.
        int signal = seed ^ quota;
        int offset = 478385337;
        int base = Integer.reverse(signal) ^ 0x1C8394B9;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64; a negative quota gives an empty list.
        final int count = Math.min(64, Math.max(0, quota));

        for (int t = 0; t < count; t++) {
            int[] trip = new int[2];
            // Parsed as base ^ ((signal - t) ^ (base + offset)); the element index t enters here.
            int gate = base ^ (signal - t ^ base + offset);
            int swirl = gate ^ offset * gate;
            // signal ^ signal cancels, so signal becomes offset ^ (seed + offset) and does not
            // carry its previous value.
            signal ^= signal ^ offset ^ seed + offset;
            offset += signal << (signal & 0x1f) ^ ((offset | offset) ^ offset & 0x59);

            // trip[0] and trip[1] supply, through their low five bits, the rotation distances of
            // signal for the two offset updates below.
            trip[0] = swirl >>> (offset & 0x1f);
            trip[1] = (offset | signal) ^ offset & 0x10;

            for (int z = 0; z < 2; z++) {
                offset += swirl * offset + Integer.rotateLeft(signal, trip[z] & 0x1f);
            }

            base = swirl + (((swirl | signal) ^ swirl & 0x331) - (signal - offset));

            // The high word is rotateLeft(offset, 2) ^ signal ^ base, and the low word is offset,
            // masked to 32 bits.
            out.add((long) (Integer.rotateLeft(offset, 2) ^ signal ^ base) << 32 ^ offset & 0xffffffffL);
        }
        return out;
    }

    // Copies the map, appending a seed-derived hex tag to every key; values and order are kept.
    public Map<String, String> rehashMapKeys(final Map<String, String> src, final String prefix) {
        int foo = seed, bar = 478385626;
        int qux = Integer.bitCount(foo) ^ 0x1C8395DA;

        Map<String, String> out = new LinkedHashMap<>();

        // A null source skips the loop, and an empty map is returned.
        if (src != null) {
            String pfx = (prefix == null) ? "" : prefix;

            for (Map.Entry<String, String> ent : src.entrySet()) {
                String keyStr = String.valueOf(ent.getKey());

                // Two bits of the key hash xored with bar choose the step; only the default branch
                // changes foo.
                switch ((keyStr.hashCode() ^ bar) & 3) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        Integer.rotateRight(foo, qux & 0x1f);
                        break;
                    default:
                        foo += (seed + bar) * 583;
                        break;
                }

                // h0, u and v are recomputed per entry from bar and foo, which carry over, so
                // earlier entries steer later tags.
                int h0 = (bar + foo) * 293;
                int u = h0 - ((bar ^ foo) - seed * h0);
                int v = u + foo;

                // bar is updated three times, each rotating the current bar by foo's low five
                // bits.
                for (int i = 0; i < 3; i++) {
                    bar -= Integer.rotateLeft(bar, foo & 0x1f) - (seed ^ u);
                }

                qux = u + (v ^ Integer.rotateRight(foo, foo & 0x1f));
                bar -= Integer.highestOneBit(qux) ^ foo;

                // Parsed as (rotateLeft(bar, 3) - qux) ^ foo, printed as unsigned hex.
                String keyNew = pfx + keyStr + Integer.toHexString(Integer.rotateLeft(bar, 3) - qux ^ foo);

                // Null values become "null"; a key that coincides with an earlier tagged key
                // replaces its value and keeps its position.
                out.put(keyNew, String.valueOf(ent.getValue()));
            }
        }

        return out;
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> generateLongSeq(final int limit) {
        // acc is never reassigned, so seed ^ limit is mixed into every element.
        int acc = seed ^ limit;

        int phase = Integer.bitCount(acc) ^ 0x1C8397B3;
        List<Long> out = new ArrayList<>();

        // Clamps to 0..64; -1 gives an empty list and 200 gives 64 values.
        int cap = Math.min(64, Math.max(0, limit));

        int drift = 478386099;
        for (int i = 0; i < cap; i++) {
            int swirl = drift - (phase + seed - drift * acc);

            int next;
            if (phase + seed >= acc) {
                next = phase - ((swirl >> (phase & 0x1f)) + (phase + acc) * 551);
            } else {
                next = phase - swirl;
            }

            drift = (swirl + seed) * 783;
            phase = (drift ^ next) - (next ^ acc);

            // The high word is (rotateLeft(drift, 21) - phase) ^ acc, and the low word is drift.
            out.add((long) (Integer.rotateLeft(drift, 21) - phase ^ acc) << 32 ^ drift & 0xffffffffL);
        }

        return out;
    }

    // Derives up to 32 bytes from the input bytes and the key.
    public byte[] scrambleBytes(final byte[] seq, final int spice) {
        int sand = spice ^ seed;
        int dune = 478385984;
        int fog = Integer.bitCount(sand) ^ 0x1C839740;

        int count = (seq == null) ? 0 : Math.min(seq.length, 32);
        byte[] warped = new byte[count];

        for (int idx = 0; idx < count; idx++) {
            // Input bytes are signed, so 0xFF enters the arithmetic below as -1 and 0x80 as -128.
            byte lineage = seq[idx];

            // Parsed as (dune - ((sand - lineage) ^ (sand * seed))) ^ ((sand - fog) ^ (fog <<
            // (lineage & 0x1f))).
            int scar = dune - (sand - lineage ^ sand * seed) ^ (sand - fog ^ fog << (lineage & 0x1f));
            fog ^= Integer.highestOneBit(seed);
            dune = scar + ((sand | fog) ^ sand & 0x4f);

            // A wrapping int product is compared with the signed input byte.
            if ((dune + fog) * 967 < lineage) {
                fog = fog ^ sand - sand ^ seed * dune;
            } else {
                sand -= dune >> (seed & 0x1f);
            }

            sand -= Integer.rotateRight(sand, seed & 0x1f);

            // Two rounds, with mark 0 and then 1; the test (fog + fog) * 769 > mark is signed and
            // can wrap.
            for (int mark = 0; mark < 2; mark++) {
                if ((fog + fog) * 769 > mark) {
                    fog += (fog | lineage) ^ fog & 0x27e;
                } else {
                    dune -= fog * mark;
                }
            }

            // Parsed as (rotateLeft(dune, 9) + fog) ^ sand, truncated to its low byte.
            warped[idx] = (byte) (Integer.rotateLeft(dune, 9) + fog ^ sand);
        }

        return warped;
    }

    // Maps up to 32 ints to mixed ints.
    public int[] mixIntSeq(final int[] flux) {
        int mix = seed, acc = 478385911;
        int lambda = Integer.bitCount(mix) ^ 0x1C8396F7;

        int count = (flux == null) ? 0 : Math.min(flux.length, 32);
        int[] stream = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int seedLane = flux[idx];
            // lambda ^= lambda + input mixes the input in before the branch.
            lambda ^= lambda + seedLane;

            int t;
            // A signed test: a rotated mix below 31, including any negative value, takes the first
            // branch, which replaces lambda with the bit-reversed input xored with t.
            if (Integer.rotateLeft(mix, acc & 0x1f) < 31) {
                t = mix + (mix + mix) * 419;
                lambda = Integer.reverse(seedLane) ^ t;
            } else {
                t = Integer.lowestOneBit(acc) ^ lambda;
            }

            // Each pass overwrites acc from t and the countdown k (2, 1, 0), so the k = 0 pass
            // decides it: acc = (t >>> (seed & 0x1f)) ^ t.
            for (int k = 3; k-- > 0; ) {
                acc = t >>> (seed & 0x1f) ^ (t ^ k);
            }

            int d = acc - Integer.rotateRight(lambda, acc & 0x1f);
            mix = t - (lambda * d - (t ^ d));
            Integer.rotateRight(d, seed & 0x1f);
            // acc is reset from the new mix, ready for the next element.
            acc = mix - seed;

            // Parsed as rotateLeft(acc, 11) ^ mix ^ lambda; the output length is min(length, 32).
            stream[idx] = Integer.rotateLeft(acc, 11) ^ mix ^ lambda;
        }

        return stream;
    }

    // Splits the last 64 characters, read backwards, into pieces at seed-driven positions.
    public String[] splitTokens(final String phrase) {
        int sigma = seed, beta = 478385839;
        int zeta = Integer.bitCount(sigma) ^ 0x1C8396AF;

        String text = (phrase == null) ? "" : phrase;
        int bound = Math.min(text.length(), 64);

        List<String> bins = new ArrayList<>();
        StringBuilder carry = new StringBuilder();

        for (int index = 0; index < bound; index++) {
            // Visits positions bound - 1 down to 0, so pieces hold characters in reversed order.
            char token = text.charAt(bound - 1 - index);

            int swirl = beta + (sigma ^ seed);
            int phase = (swirl & 0x2f2 ^ (swirl | token)) + (zeta + seed) * 517;
            sigma ^= phase & 0xa8 ^ (seed | phase) ^ zeta + sigma;
            beta = sigma - token;
            zeta = (zeta + token) * 785 + (beta ^ sigma);

            carry.append(token);
            // Splits when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(beta, 11) + zeta ^ sigma) & 4) == 0) {
                bins.add(carry.toString());
                carry = new StringBuilder();
            }
        }

        // Flushes the remainder; null or empty input returns a zero-length array.
        if (carry.length() > 0) {
            bins.add(carry.toString());
        }

        String[] res = new String[bins.size()];
        bins.toArray(res);
        return res;
    }

    // Mixes both ints, takes the gcd of two derived positive values and folds it with the state.
    public long combineHash(final int alpha, final int beta) {
        // alpha and beta meet in core only as an xor, but alpha is also used on its own, and each
        // supplies its own gcd operand, so swapping them can change the result.
        int core = alpha ^ beta ^ seed;
        int h = Integer.reverseBytes(core) ^ 0x1C83979F;
        int g = h ^ Integer.rotateLeft(core, 31) - (h ^ core);
        int p = core ^ g * g + (g ^ alpha);
        int q = g ^ (Integer.reverseBytes(g) ^ p);
        int sum = p + 478386079;
        int r;
        if (sum <= 8) {
            q ^= 478386079 + alpha - sum;
            r = 478386079 + (seed ^ p ^ (0x1C83979F ^ alpha));
        } else {
            r = 478386079 - ((p + alpha) * 133 ^ ((q | 0x1C83979F) ^ q & 0x133));
        }
        int s = q * alpha ^ (seed + r) * 555;
        int t = r ^ (r + p) * 433 - (s + alpha) * 527;

        // Both gcd operands are at least 1: the long cast keeps Math.abs of Integer.MIN_VALUE
        // positive (2147483648), and the low byte plus 1 is added. The loop below therefore ends
        // with a gcd of at least 1. For example, alpha 0 with p & 0xff = 5 gives x = 6, and beta 0
        // with t & 0xff = 3 gives y = 4; their gcd is 2.
        long x = Math.abs((long) alpha) + (p & 0xff) + 1L;
        long y = Math.abs((long) beta) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // For 6 and 4: rest 2 leaves x = 4, y = 2; rest 0 leaves x = 2, y = 0, and x then
            // holds the gcd.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int on the right is sign-extended to long before the xor. Since x is below 2^32, the
        // result's high 32 bits are all ones when that int is negative and all zeros otherwise.
        return x ^ (p ^ Integer.rotateLeft(t, 24) ^ s);
    }

    // Mixes both ints with the seed.
    public int mixSingle(final int token) {
        // Takes one int; the result is a fixed function of token and seed.
        int alpha = seed ^ token;
        int rho = Integer.reverse(alpha) ^ 0x1C83980B;

        // The constant is added and subtracted, so beta is -2 * alpha with wrapping; alpha = 3
        // gives -6.
        int beta = 478386187 - alpha - (alpha + 478386187);
        int omega;
        // Rotating by zero leaves rho unchanged, so this tests rho >= 12.
        if (Integer.rotateRight(rho, 0) >= 12) {
            // rho - rho is zero, so omega = beta ^ (-(token + rho) * 77).
            omega = beta ^ rho - rho - (token + rho) * 77;
        } else {
            omega = Integer.rotateLeft(rho, 11) + (beta + rho) * 493;
        }

        // rho is xored in twice and cancels, leaving omega ^ rotateLeft(rho, omega & 0x1f).
        int sigma = omega ^ rho ^ Integer.rotateLeft(rho, omega & 0x1f) ^ rho;
        int gamma = (seed ^ 0x1C83980B) + 478619774;
        int delta = gamma + (gamma - omega);

        // Parsed as (omega + (((sigma | omega) ^ (sigma & 0x5f)) - rotateRight(omega, delta &
        // 0x1f))) ^ (rotateLeft(delta, 10) - sigma).
        return omega + (((sigma | omega) ^ sigma & 0x5f) - Integer.rotateRight(omega, delta & 0x1f)) ^ Integer.rotateLeft(delta, 10) - sigma;
    }

    // Returns the last index whose mixed state matches the signal, or -1.
    public int indexOfHash(final int[] list, final int signal) {
        int alpha = seed ^ signal;
        int d = Integer.bitCount(alpha) ^ 0x1C839675;

        int beta = 478385781;
        // Only the first 32 entries are scanned; null gives -1.
        int len = (list == null) ? 0 : Math.min(list.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int ref = list[i];

            int pivot = d - (seed + alpha) * 165;
            // Taken only when the wrapped product beta * alpha equals pivot exactly; only this
            // branch reads the current element.
            if (beta * alpha == pivot) {
                d = pivot ^ (Integer.reverse(ref) ^ beta ^ beta * pivot);
                beta = Integer.rotateRight(beta, alpha & 0x1f) ^ d << (d & 0x1f);
            } else {
                d = pivot - (pivot - beta ^ beta * beta);
            }

            beta = Integer.rotateLeft(beta, seed & 0x1f) + (Integer.reverseBytes(seed) ^ d);
            alpha += (alpha ^ d) + (Integer.lowestOneBit(alpha) ^ beta);

            // Matches are recorded, but the scan continues, so the last match among the first 32
            // wins; no match leaves -1.
            if ((Integer.rotateLeft(beta, 23) ^ alpha ^ d) == signal) {
                found = i;
            }
        }

        return found;
    }

    // Maps the last 64 characters, read backwards, to printable characters in ' '..'_'.
    public String scrambleString(final String sample) {
        int sigma = seed;
        Integer.reverse(sigma);

        String text = (sample == null) ? "" : sample;
        int limit = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();

        int phi = 478385578;

        for (int j = 0; j < limit; j++) {
            // Characters are read from index limit - 1 down to 0, so the output is built from the
            // first 64 characters in reverse.
            char seedChar = text.charAt(limit - 1 - j);

            // state0 depends on the previous character's phi and on the current character.
            int state0 = (phi + seedChar) * 69;
            if ((seedChar ^ sigma) != state0) {
                sigma = (state0 + state0) * 771;
            }

            int state1 = 0;
            // Four rounds, with k counting 4 down to 1, alternating between state1 and state0.
            for (int k = 4; k > 0; k--) {
                state1 = state0 ^ sigma;
                state0 = (state1 ^ k) + Integer.rotateLeft(sigma, k & 0x1f);
            }

            // Parsed as (state0 >>> (state1 & 0x1f)) ^ (sigma - seed).
            phi = state0 >>> (state1 & 0x1f) ^ sigma - seed;

            int fold = (Integer.bitCount(sigma) ^ sigma) + (Integer.bitCount(phi) ^ sigma);
            // Masked to six bits and offset by 32, giving code points 32..95; a masked 33 becomes
            // 65, 'A'. The output length equals min(length, 64).
            out.append((char) (((sigma ^ Integer.rotateLeft(phi, 5) - fold) & 0x3f) + 32));
        }

        return out.toString();
    }

    // Hashes the last 64 characters, read backwards, with the key.
    public int hashStringSeeded(final String input, final int key) {
        int q = key ^ seed, r = 478385740;
        int p = Integer.reverseBytes(q) ^ 0x1C83964C;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            // Reads the first 64 characters from the last of them back to index 0.
            char mark = s.charAt(n - 1 - idx);

            int t = r - Integer.rotateLeft(p, mark & 0x1f) ^ mark;
            q += p ^ p;
            p -= (p + t) * 875;
            // A signed comparison of q ^ t with q chooses whether p and t are remixed or q absorbs
            // them.
            if ((q ^ t) > q) {
                t ^= Integer.rotateLeft(p, p & 0x1f) - (t << (seed & 0x1f));
                p ^= Integer.rotateLeft(p, t & 0x1f);
            } else {
                q -= t << (p & 0x1f) ^ q + p;
            }

            // Parsed as t ^ ((q - t) + (p >>> (seed & 0x1f))).
            r = t ^ q - t + (p >>> (seed & 0x1f));
        }

        // For null or empty input the loop is skipped, and the result depends only on key and
        // seed.
        return Integer.rotateLeft(r, 7) ^ q ^ p;
    }

    // Splits the first 64 characters into pieces at seed-driven positions.
    public List<String> splitWords(final String source) {
        int os = seed, ds = 478386234;
        int fs = Integer.bitCount(os) ^ 0x1C83983A;

        String clip = (source == null) ? "" : source;
        int limit = Math.min(clip.length(), 64);

        List<String> collector = new ArrayList<>();
        StringBuilder glue = new StringBuilder();

        for (int p = 0; p < limit; p++) {
            // Characters are taken in forward order, and only the first 64 are read.
            char token = clip.charAt(p);

            int chainA = fs + (seed * fs + ((fs | token) ^ fs & 0x12e));
            int chainB = os - (chainA ^ token);
            fs = ((chainB | token) ^ chainB & 0x11d) + (chainB - chainA);

            // Two passes, with k equal to 1 and then 0, update ds from chainB, the countdown and
            // ds + fs.
            for (int k = 2; k-- > 0; ) {
                fs ^= ds ^ ds;
                ds -= chainB ^ k ^ (ds + fs) * 231;
            }

            os = chainB ^ (fs + fs) * 455;
            ds += (os << (os & 0x1f)) - (ds - os);

            glue.append(token);
            // Splits when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(ds, 20) + fs ^ os) & 4) == 0) {
                collector.add(glue.toString());
                glue = new StringBuilder();
            }
        }

        // Flushes the last piece; null or empty input returns an empty mutable list.
        if (glue.length() > 0) {
            collector.add(glue.toString());
        }
        return collector;
    }

    // Distributes the first 64 characters over 14 weighted buckets.
    public int[] forwardCharBuckets(final String text) {
        int mix = seed, acc = 478385887;
        int key = Integer.reverseBytes(mix) ^ 0x1C8396DF;

        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);

        int[] buckets = new int[14];

        for (int j = 0; j < limit; j++) {
            // Forward order, limited to the first 64 characters.
            char ch = src.charAt(j);

            for (int r = 0; r < 1; r++) {
                // Parsed as acc ^ (acc * ch + (mix + key) * 143) ^ (key + key).
                acc = acc ^ acc * ch + (mix + key) * 143 ^ key + key;
            }

            mix = (mix ^ ch) - mix * seed;
            acc -= (mix | ch) ^ mix & 0x3c6;

            // Parsed as (key << (seed & 0x1f)) & 3. When seed's low five bits are 2 or more, the
            // two low bits shift in as zeros and case 0 runs every time; when they are 1, only
            // cases 0 and 2 occur.
            switch (key << (seed & 0x1f) & 3) {
                case 0:
                    acc ^= Integer.rotateRight(key, ch & 0x1f);
                    break;
                case 1:
                    key = key - seed - key * mix;
                    break;
                case 2:
                    key += acc + key - Integer.rotateRight(mix, key & 0x1f);
                    break;
                default:
                    acc += Integer.rotateRight(key, seed & 0x1f) + Integer.rotateLeft(key, key & 0x1f);
                    break;
            }

            key = key & 0x1ca ^ (ch | key) ^ ((seed | mix) ^ mix & 0x36d);
            // The sign bit is cleared before % 14, so the index is 0..13 (-1 lands in bucket 1);
            // each character adds 1 to 4 from key's low two bits.
            buckets[((Integer.rotateLeft(acc, 21) - key ^ mix) & 0x7fffffff) % 14] += (key & 3) + 1;
        }

        return buckets;
    }

    // Splits the last 64 characters, read backwards, into pieces at seed-driven positions.
    public List<String> splitReversed(final String text) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x1C8395FC;

        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int j = 0; j < limit; j++) {
            // Reads the first 64 characters backwards, starting from index limit - 1.
            char ch = src.charAt(limit - 1 - j);

            // Parsed as mix ^ (mix + seed).
            int t = mix ^ mix + seed;
            // The amount added depends on seed and on mix through t, not on the current character.
            acc += (Integer.highestOneBit(seed) ^ 0x1C8395FC) - Integer.rotateLeft(478385660, t & 0x1f);
            int u = t ^ (t ^ t) - ((t | acc) ^ t & 0x31c);

            // lowestOneBit(acc) ^ u, masked to two bits; values 2 and 3 share the default branch,
            // which leaves acc as it is.
            switch ((Integer.lowestOneBit(acc) ^ u) & 3) {
                case 0:
                    acc ^= (acc >>> (ch & 0x1f)) - Integer.rotateRight(acc, u & 0x1f);
                    break;
                case 1:
                    u = u ^ Integer.reverseBytes(seed) ^ acc + acc;
                    break;
                default:
                    acc -= acc ^ acc;
                    break;
            }

            mix = u - (478385660 >> (seed & 0x1f));

            builder.append(ch);
            // Splits when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(478385660, 19) ^ mix ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // Scales up to 32 values by a seed-driven factor.
    public double[] mixDoubles(final double[] feed) {
        int z = seed;
        int u = Integer.reverseBytes(z) ^ 0x1C839754;
        int o = 478386004;
        int count = (feed == null) ? 0 : Math.min(feed.length, 32);
        double[] streamOut = new double[count];

        for (int t = 0; t < count; t++) {
            // Keeps only the low 32 bits of the double's bit pattern.
            int sig = (int) Double.doubleToLongBits(feed[t]);

            int k = o & 0x1f;
            // The input sets the left-shift distance of z through its low five bits.
            int shifted = (z << (sig & 0x1f)) + Integer.rotateRight(o, k);
            int xm = u + ((u | sig) ^ u & 0x38a);
            z = Integer.rotateRight(shifted, k) + (Integer.reverseBytes(sig) ^ xm);
            o ^= xm * z;

            // Exact equality of sig + z with xm chooses how u, and possibly o, are updated.
            if (sig + z == xm) {
                u = xm + seed - Integer.rotateRight(z, o & 0x1f);
                o += z + o ^ u - seed;
            } else {
                u = Integer.reverse(z) ^ o;
            }

            // The factor lies in 1..128 and is divided by |u| + 1 in double, so signs are kept and
            // 0.0 stays 0.0.
            streamOut[t] = feed[t] * (((Integer.rotateLeft(o, 21) - u ^ z) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }

        return streamOut;
    }

    // Counts trimmed strings, each tagged with a seed-derived hex digit.
    public Map<String, Integer> countStrings(final String[] values) {
        int site = seed;
        int gene = 478385499;
        int mark = Integer.bitCount(site) ^ 0x1C83955B;

        final int size = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int j = 0; j < size; j++) {
            String value = values[j];
            // Null hashes to 0, and its text below is empty, so it counts under the same key as
            // "".
            int hash = (value == null) ? 0 : value.hashCode();

            int phag = gene ^ Integer.rotateLeft(site, seed & 0x1f) + Integer.rotateLeft(gene, mark & 0x1f);

            for (int round = 0; round < 3; round++) {
                // phag ^ phag is zero, so each of the three rounds subtracts site - hash from
                // phag.
                phag -= site - hash - (phag ^ phag);
                mark += Integer.rotateRight(phag, mark & 0x1f) ^ (site + round) * 323;
            }

            for (int loop = 3; loop-- > 0; ) {
                // Compares site + seed with the countdown 2, 1, 0: site is rewritten only on a
                // match, and mark on every other pass.
                if (site + seed != loop) {
                    mark = phag * site;
                } else {
                    site = phag - seed ^ (phag + loop) * 575;
                }
            }

            site = ((site | phag) ^ phag & 0x19f) + (seed + phag);
            gene = phag + (site ^ phag ^ (site + site) * 71);

            // The tag is 5 bits printed as 1 or 2 hex digits, appended to the trimmed text with no
            // separator, so differently split text and tag pairs can produce the same key.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(gene, 7) + mark ^ site) & 0x1f);
            Integer tally = out.get(key);
            // New keys start at 1 and repeats increment; iteration order records first occurrence.
            out.put(key, tally == null ? 1 : tally + 1);
        }
        return out;
    }

    // Maps up to 32 ints to mixed ints and sorts them with selection sort.
    public int[] selectionSort(final int[] input, final boolean descending) {
        int first = seed, second = 478385300;
        int third = Integer.bitCount(first) ^ 0x1C839494;

        // At most 32 values are used; the input array is only read, and a new array is returned.
        final int size = (input == null) ? 0 : Math.min(input.length, 32);

        int[] buffer = new int[size];
        for (int p = 0; p < size; p++) {
            int node = input[p];

            for (int r = 3; r > 0; r--) {
                // A signed comparison of first, shifted by second's low five bits, with third;
                // each of the three rounds changes either third or first.
                if (first << (second & 0x1f) > third) {
                    third += first + second + Integer.rotateRight(first, first & 0x1f);
                } else {
                    first = (first >> (first & 0x1f)) - (first + first) * 531;
                }
            }

            second = (first - first ^ Integer.rotateRight(first, seed & 0x1f)) + (first - node);
            first = second ^ node;
            // buffer receives mixed values, so the sort below orders these rather than the
            // original inputs.
            buffer[p] = Integer.rotateLeft(second, 9) ^ first ^ third;
        }

        int l = 0;
        // Each pass l finds the smallest value, or the largest when descending, among positions l
        // to size - 1 and swaps it into l; 32 elements take at most 496 comparisons.
        for (; l < size; l++) {
            int i = l, j = l + 1;
            while (j < size) {
                // The strict comparison keeps the first of equal candidates: ascending [3, 1, 1]
                // picks index 1 in the first pass.
                if (descending ? buffer[j] > buffer[i] : buffer[j] < buffer[i]) {
                    i = j;
                }
                j++;
            }
            // When i equals l, the swap leaves the array unchanged.
            int tmp = buffer[l];
            buffer[l] = buffer[i];
            buffer[i] = tmp;
        }
        return buffer;
    }

    // Mixes both ints with the seed.
    public int combineInts(final int u, final int v) {
        // u and v enter q symmetrically, but u also sets base, so combineInts(1, 2) and
        // combineInts(2, 1) share q and can still differ.
        int q = v ^ u ^ seed;

        int z = Integer.reverse(q) ^ 0x1C839622;
        int base = (478385698 + u) * 561;
        int rot = Integer.rotateLeft(q, base & 0x1f);
        int r = q - (rot + (z + seed) * 785);
        int t = z - (((r | seed) ^ r & 0x319) - Integer.rotateLeft(r, z & 0x1f));
        int zero = r ^ r;
        int k = Integer.reverseBytes(seed) ^ t;
        // zero is 0, so this reduces to rotateLeft((k * 465) ^ base, 21) + k.
        return zero ^ Integer.rotateLeft((zero + k) * 465 ^ ((base | zero) ^ zero & 0x2f8), 21) + k;
    }

    // Maps up to 32 ints to mixed ints and sorts them with insertion sort.
    public int[] sortInts(final int[] input, final boolean descending) {
        int state = seed, knob = 478386159;
        int anchor = Integer.bitCount(state) ^ 0x1C8397EF;

        int dim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] vault = new int[dim];

        for (int index = 0; index < dim; ++index) {
            int sig = input[index];

            knob -= state ^ knob;
            state += anchor - knob;
            // anchor grows by seed for each element, acting as a per-position offset in the mix.
            anchor += seed;

            for (int bit = 3; bit > 0; bit--) {
                knob = knob - state + (anchor + sig);
                int skirl = Integer.rotateRight(anchor, knob & 0x1f);
                state = (state ^ Integer.bitCount(bit)) + skirl;
            }
            // Parsed as (rotateLeft(knob, 1) - anchor) ^ state.
            vault[index] = Integer.rotateLeft(knob, 1) - anchor ^ state;
        }

        // Insertion sort: each value moves left past larger neighbours, or smaller ones when
        // descending. The strict comparison keeps equal values in their original order; ascending
        // [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        int track = 1;
        while (track < dim) {
            int value = vault[track];

            int delay = track - 1;
            // delay >= 0 is checked first, so vault[-1] is never read.
            while (delay >= 0 && (descending ? vault[delay] < value : vault[delay] > value)) {
                vault[delay + 1] = vault[delay];
                --delay;
            }

            // delay + 1 is the gap the shifts left; if nothing moved, it is track itself.
            vault[delay + 1] = value;
            track++;
        }
        return vault;
    }

    // Splits the last 64 characters, read backwards, into pieces at seed-driven positions.
    public List<String> splitSegments(final String text) {
        int mix = seed, acc = 478386154;
        int key = Integer.reverseBytes(mix) ^ 0x1C8397EA;

        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int j = 0; j < limit; j++) {
            // Reads the first 64 characters backwards, from index limit - 1.
            char ch = src.charAt(limit - 1 - j);

            // Two rounds of a squaring-based update of key, with wrapping on overflow.
            for (int r = 0; r < 2; r++) {
                int sq = key + key * key;
                key = sq - ((mix + sq) * 279 + sq * mix);
            }

            key += acc + key + (key - mix);
            mix -= (key | seed) ^ key & 0x300;
            acc ^= Integer.lowestOneBit(seed) ^ acc;

            builder.append(ch);
            // Splits when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 25) + key ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the last piece; null or empty input returns an empty mutable list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

}
