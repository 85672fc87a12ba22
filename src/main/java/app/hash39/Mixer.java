/*
 * Scrambles ints, strings, int arrays, 2-D int grids, doubles and string maps into seeded,
 * deterministic outputs: ints, longs, hex-suffixed keys, tallies, buckets, chunks, histograms and
 * sorted arrays. Every method reads the public seed field and holds the rest of its state in
 * locals. Most methods set up x, y, z and mix from the seed, then run a few rounds of shifts,
 * rotations, xors and wrapping multiplies per element, and fold the state into the result. Inputs
 * are capped: strings at 64 characters, arrays at 32 elements, grids at 16 by 16, and generated
 * lists at 64 entries. No method writes seed, so calls can come in any order, and repeating a call
 * with the same seed and inputs repeats its result, except where mixDerived depends on HashMixer9.
 */
package app.hash39;

import app.hash148.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded scrambling routines for ints, strings, arrays and maps.
 */
public final class Mixer {

    /**
     * Starting state for every method. It is public and mutable, and no method here assigns it, so
     * changing it between calls changes every later result. All arithmetic on it wraps at 32 bits.
     */
    public int seed = 412271;
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer, so every new instance starts with the
     * same seed.
     */
    public Mixer() {
        baseKey = 91302744L;
    }

    /**
     * Folds salt and up to the first 64 characters of s into one int. Null counts as the empty
     * string, so for null or "" the loop is skipped and the result is built only from salt ^ seed
     * and its bit-reversal. Characters past the 64th never change the result.
     */
    public int mixStringHash(String s, int salt) {
        // In Java, +, - and shifts bind tighter than &, ^ and |, so expressions here such as a ^ b
        // - c mean a ^ (b - c). Every formula in this class follows that grouping.
        int x = salt ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 91303227;
        int z = reverse ^ 0x5712d3b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            int t = x ^ y - y;
            int mix = this.seed;
            int u;
            // The branch follows the signed value of t ^ mix, so any negative result takes the
            // first arm.
            if ((t ^ mix) < 10) {
                y -= t * mix;
                u = z + (y - mix);
            } else {
                u = z - ((z | mix) ^ z & 0xbf ^ z - mix);
            }
            int w = u - ((t ^ mix) + u * u);
            // Only the low five bits are kept, giving a shift of 0 to 31, the same range Java
            // itself uses for int shifts.
            int shift = y & 0x1f;
            x = Integer.rotateLeft(y, shift);
            if (y < 11) {
                w += (w << shift) - x * x;
            } else {
                x = x - x ^ w - x;
            }
            // The character enters only through c & 0x1f as a shift amount. For example 'A' (65)
            // and 'a' (97) are both 1 mod 32 and feed identical values, so strings that differ
            // only in such characters give the same result.
            z = w ^ y << (c & 0x1f);
        }
        // The result combines all three state words, so an empty input still gives a seed- and
        // salt-dependent value.
        return Integer.rotateLeft(y, 21) ^ x ^ z;
    }

    /**
     * Mixes one int through three rounds, then builds three derived values p, q and r and combines
     * them. value acts twice: xored into the starting state, and as the rotation amount for p
     * through its low five bits.
     */
    public int mixBits(int value) {
        int x = seed ^ value;
        // bitCount returns 0 to 32, so z starts from a small number xored into a fixed pattern.
        int z = Integer.bitCount(x) ^ 0x5712cab;
        int rounds = 3;
        // The loop runs with rounds equal to 3, 2 and 1. It exits at the top once rounds reaches
        // 0, because next is taken before the test.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((0x5712cab ^ x) == x) {
                x = seed ^ 0x5712cab;
            } else {
                z ^= (seed ^ x) - (z >> (x & 0x1f));
            }
            rounds = next;
        }
        Integer.rotateLeft(91303083, 11);
        // The (z + x) * 307 product wraps at 32 bits. value & 0x1f picks a rotation of 0 to 31, so
        // for example value 33 rotates by 1.
        int p = Integer.rotateLeft(x, value & 0x1f) ^ (z + x) * 307;
        // Integer.lowestOneBit(z) ^ z clears the lowest set bit of z. For z = 12 (binary 1100)
        // that gives 8, so q = 20.
        int q = z + (Integer.lowestOneBit(z) ^ z);
        int r = x - (x + x + Integer.rotateRight(q, q & 0x1f));
        // Groups as (rotateLeft(p, 29) + q) ^ r.
        return Integer.rotateLeft(p, 29) + q ^ r;
    }

    /**
     * Returns a new insertion-ordered map and only reads the input. Each new key is prefix +
     * String.valueOf(key) + a hex suffix, and each value is String.valueOf(value), so null keys or
     * values become the text "null". A null map gives an empty map, and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91303064;
        int z = bitCount ^ 0x5712c98;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // State carries from one entry to the next and never reads the key, so the suffix depends
        // only on the seed and the entry's position. The n-th entry gets the same suffix whatever
        // its key. If two built keys match, the later put replaces the earlier value and the map
        // shrinks.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int shift = mix & 0x1f;
            y += Integer.rotateRight(mix, shift) + (mix - y);
            int t = z + (mix + y) * 247;
            // Compares signed ints, so wrap-around in y - mix decides which arm runs as much as
            // the magnitudes do.
            if (y - mix > t) {
                y = t >>> (seed & 0x1f) ^ y;
                mix = Integer.rotateRight(t, shift);
            } else {
                t += Integer.highestOneBit(t) ^ t ^ (seed + y) * 947;
            }
            int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
            mix = (mix ^ Integer.reverseBytes(seed)) + rotateLeft;
            int u = t - (mix ^ t);
            z = u - (u << (u & 0x1f));
            // Integer.toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, for
            // example 0 gives "0" and -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 19) + z ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tallies up to the first 32 words under keys made of the trimmed word plus a one- or
     * two-digit hex tag. A null array gives an empty map. A null word hashes as 0 and uses "" as
     * its base.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91303152;
        int z = bitCount ^ 0x5712cf0;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                // The hash comes from the untrimmed word, while the key uses the trimmed one, so "
                // a" and "a" share a base but feed different hashes into the state.
                hash = word.hashCode();
            }
            int t = y ^ z - z;
            int rotateLeft;
            if (t << (z & 0x1f) > t) {
                z -= Integer.rotateRight(mix, hash & 0x1f) + (mix >> (seed & 0x1f));
                rotateLeft = Integer.rotateLeft(t, z & 0x1f);
            } else {
                // x ^= x always yields 0, so this arm clears mix before rotateLeft is subtracted.
                mix ^= mix;
                rotateLeft = t + hash;
            }
            mix -= rotateLeft;
            // The low two bits choose the step: 0 adjusts t, 1 moves z toward hash, and 2 or 3
            // take the reverse-based update.
            int branch = (seed ^ z) & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    z ^= (z ^ t) - (Integer.reverse(z) ^ t);
                } else {
                    z -= z - hash;
                }
            } else {
                t += (z << (hash & 0x1f)) - (mix ^ hash);
            }
            y = t + (Integer.highestOneBit(hash) ^ t) ^ hash + z;
            String raw = words[index];
            // The tag is the state masked to 0..31, so it prints as "0" to "f" or "10" to "1f".
            // For example 26 gives "1a". The same word at two positions can get different tags and
            // so be counted under separate keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 27) + z ^ mix) & 0x1f);
            // The tally is 1 for a new key and one more than the stored count otherwise. Putting
            // an existing key again keeps its first insertion position in the LinkedHashMap.
            Integer previous = map.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Puts up to the first 32 values into buckets 0 to 8. Each bucket lists the values xored with
     * the z of that step, not the original values. Buckets appear in the order first used, and
     * empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91302871;
        int z = bitCount ^ 0x5712bd7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Groups as ((mix | z) ^ (mix & 0x4c)) > value, a signed comparison that decides
            // whether mix or z is updated.
            if (((mix | z) ^ mix & 0x4c) > value) {
                mix = mix - (((seed | mix) ^ mix & 0x2a3) + (Integer.bitCount(y) ^ mix)) + (z >> (y & 0x1f));
            } else {
                z ^= z << (y & 0x1f);
            }
            // Each of the three taps folds a different view of y (offset by value, rotated by
            // value, rotated by mix) into mix, one after another.
            int[] taps = new int[3];
            taps[0] = y - value;
            int shift = value & 0x1f;
            taps[1] = Integer.rotateLeft(y, shift);
            taps[2] = Integer.rotateRight(y, mix & 0x1f);
            for (int tap = 0; tap < 3; tap++) {
                mix += (mix >> (taps[tap] & 0x1f)) + (seed + z) * 569;
            }
            int t = mix - mix * z;
            // The unsigned shift reuses value's low five bits, so a value with low bits 0 leaves y
            // unchanged here.
            y ^= y >>> shift;
            mix = t ^ (z - t ^ (y ^ t));
            // Masking with 0x7fffffff clears the sign bit before % 9, because Java's % keeps the
            // sign of a negative dividend. For example, a masked value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(y, 16) ^ mix ^ z) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ z));
        }
        return map;
    }

    /**
     * Combines two ints through seed-based state. Both enter symmetrically through second ^ first
     * ^ seed, but first also sets the shift and the final branch test, so swapping the arguments
     * generally changes the result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int reverse = Integer.reverse(x);
        int y = 91303409;
        int z = reverse ^ 0x5712df1;
        if (91303409 >>> (z & 0x1f) <= 91303409) {
            // Sets x to 2x plus the constant, wrapping at 32 bits.
            x += 91303409 + x;
        } else {
            y = 91303409 + (z << 17 ^ 0x5712df1);
        }
        int shift = first & 0x1f;
        int p = x ^ (z >> shift) + Integer.rotateRight(y, shift);
        int q = p + (seed + p);
        int r = Integer.bitCount(y) ^ q;
        int w = y - Integer.rotateLeft(q, seed & 0x1f);
        // Compares the wrapping product q * first with first. When first is 0 the test is 0 <= 0,
        // so the first arm runs.
        if (q * first <= first) {
            q = w - r - r * w;
        } else {
            w ^= q + r;
        }
        // Groups as rotateLeft(w, 31) ^ q ^ r. A left rotation by 31 equals a right rotation by 1.
        return Integer.rotateLeft(w, 31) ^ q ^ r;
    }

    /**
     * Same tallying layout as tallyStrings, with up to 32 words, a trimmed word plus a 0..1f hex
     * tag as key, and counts per key, but with its own mixing steps and its own rotation for the
     * tag.
     */
    public Map<String, Integer> tallyStrings2(String[] words) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91303438;
        int z = bitCount ^ 0x5712e0e;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            y ^= y - hash + (mix + z);
            // The rotation amount comes from mix, and the signed comparison with mix decides
            // whether z and y are reset or mix absorbs y.
            if (Integer.rotateLeft(y, mix & 0x1f) <= mix) {
                z ^= mix - z;
                y = Integer.lowestOneBit(y) ^ z;
            } else {
                mix ^= (seed | y) ^ y & 0x136;
            }
            mix ^= Integer.reverseBytes(mix) ^ y;
            int t = z + (y + mix) * 527;
            // t * t wraps at 32 bits, and hash enters only through (hash | y) here and through the
            // earlier update of y.
            z = t + ((hash | y) ^ y & 0x23 ^ t * t);
            String raw = words[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 21) ^ mix ^ z) & 0x1f);
            Integer previous = map.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Mixes one int by building w from value's shifted bits, running four rounds that update
     * either w or z, and combining the result with x. value enters through x = seed ^ value and as
     * the left-shift count of x.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int z = Integer.reverseBytes(x) ^ 0x5712bbe;
        int shift = x & 0x1f;
        // shift comes from x while the second shift count comes from value. Both are cut to 0..31.
        int w = (Integer.rotateRight(91302846, shift) ^ (91302846 + x) * 299) - (x << (value & 0x1f));
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // highestOneBit(w) ^ w clears w's top set bit, so the left side is never negative. For
            // w = 5 (binary 101) it is 1. In the round where next is 3, 1 > 3 fails, so z is
            // updated instead of w.
            if ((Integer.highestOneBit(w) ^ w) > next) {
                w ^= w >>> (z & 0x1f);
            } else {
                z += x >>> (w & 0x1f);
            }
            rounds = next;
        }
        int t = (z << shift) - Integer.rotateLeft(z, z & 0x1f) ^ z;
        // Groups as x ^ (rotateLeft(w, 13) - t).
        return x ^ Integer.rotateLeft(w, 13) - t;
    }

    /**
     * Returns the index of the last position among the first 32 where the mixed state matches
     * target, or -1 if none does or values is null or empty. The search does not stop at the first
     * hit. Each value changes the state for every later index, so a hit at index i depends on all
     * values up to i.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int z = Integer.bitCount(x) ^ 0x5712c46;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Groups as x ^ (x + value). Like every int step here, it wraps at 32 bits.
            x ^= x + value;
            int t = z + (Integer.bitCount(seed) ^ z) + (seed ^ x);
            if ((Integer.reverse(91302982) ^ t) != value) {
                int u = t - (t + t + ((value | 0x5712c46) ^ 2));
                z = u ^ ((seed + u) * 125 ^ 0xd9742324);
            } else {
                z = t - (91302982 - value);
            }
            // Groups as ((rotateLeft(constant, 30) + z) ^ x) == target. A later hit overwrites
            // found.
            if ((Integer.rotateLeft(91302982, 30) + z ^ x) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Like indexOfMatch, scans the first 32 values with state carried forward and returns the last
     * index whose mixed state equals target, or -1.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 91303072;
        int z = reverseBytes ^ 0x5712ca0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Groups as ((x | z) ^ (x & 0x2d9)) == y. If it fails, x is reset from y and seed
            // alone.
            if (((x | z) ^ x & 0x2d9) == y) {
                int t = z - x;
                x += t & 0x384 ^ (seed | t);
            } else {
                x = y - seed;
            }
            int rounds = 2;
            int product;
            // The do-while body runs exactly twice. product is recomputed from z and value each
            // time.
            do {
                product = z * value;
                z -= z ^ z;
            } while (--rounds > 0);
            // x ^ x is 0, so y becomes (0 - (z ^ product)) ^ product.
            y = (x ^ x) - (z ^ product) ^ product;
            z = z - (Integer.reverseBytes(z) ^ z) + (value + y);
            // found is overwritten on each hit, so the largest matching index wins.
            if ((Integer.rotateLeft(y, 8) ^ x ^ z) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one output character for each of the first 64 input characters, so the output
     * length is min(length, 64). Every output character lies between code 32 (space) and 95 ('_'),
     * because the masked value is 0 to 63 plus 32.
     */
    public String scrambleText(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 91303132;
        int z = reverseBytes ^ 0x5712cdc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            s.charAt(index);
            int rounds = 4;
            // Four rounds with next running 3, 2, 1, 0. Each round folds next into z through (y +
            // next) * 553.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = z + ((z << (seed & 0x1f)) - (z + z));
                z = step ^ (y + next) * 553 + (Integer.reverse(step) ^ step);
                rounds = next;
            }
            for (int round = 0; round < 3; round++) {
                mix = (Integer.reverseBytes(seed) ^ y) + ((z | y) ^ z & 0x16c);
            }
            // The products wrap at 32 bits, and y feeds the next character's rounds, so each
            // output character depends on every earlier step.
            int t = z + mix + (y + seed * y) * mix;
            int u = t + z;
            y = u * 675 - u * 305 + t;
            mix = y + z;
            Integer.reverse(z);
            // & 0x3f keeps six bits (0 to 63), and adding 32 shifts them into printable ASCII. For
            // example, a masked 33 gives 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(y, 26) - z ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints. first enters the symmetric start first ^ second ^ seed and also seeds w
     * and is subtracted each round, so argument order matters.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int z = Integer.bitCount(x) ^ 0x5712b89;
        int w = 0x5712b89 ^ first;
        int acc = (z + w) * 527;
        // x - (x - w) equals w under wrapping arithmetic, so v starts equal to w.
        int v = x - (x - w);
        int rounds = 4;
        // The do-while runs four times. Each round lowers v by w + first and grows w by a left
        // shift taken from v's low five bits.
        do {
            v -= w + first;
            w += w << (v & 0x1f);
        } while (--rounds > 0);
        int passes = 1;
        // With passes starting at 1, this body runs once, with next equal to 0.
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                break;
            }
            if (((v | next) ^ v & 0xd9) <= v) {
                acc += Integer.rotateRight(w, v & 0x1f);
            } else {
                v = (w | w) ^ w & 0x302;
            }
            passes = next;
        }
        int total = acc + w + (w >> (seed & 0x1f));
        // Groups as (rotateLeft(w, 19) - total) ^ ((v + first) * 9).
        return Integer.rotateLeft(w, 19) - total ^ (v + first) * 9;
    }

    /**
     * Tallies up to 32 words under trimmed-word-plus-hex-tag keys, like tallyStrings. The word's
     * hashCode enters only through its low five bits, as a shift count, so words whose hashes
     * share those bits start the step alike.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 91303591;
        int z = reverseBytes ^ 0x5712ea7;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int t = y - (y << ((word == null ? 0 : word.hashCode()) & 0x1f));
            int u = mix - (z + t);
            int rounds = 3;
            int current;
            // The do-while runs three times, each reading the seed into current and rebuilding z
            // from u, t and its own shifted value.
            do {
                current = this.seed;
                z = z ^ u * current + (z << (t & 0x1f)) ^ (u << (current & 0x1f)) - u * t;
            } while (--rounds > 0);
            mix = u - (t + current) * 507;
            y = t + (z - z ^ (mix + current) * 309);
            z += current * z;
            String raw = words[index];
            // The tag is the state masked to 0..31 and printed in hex, one or two characters.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 7) ^ mix ^ z) & 0x1f);
            Integer previous = map.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Folds two ints. A two-bit branch picks one initial adjustment, four rounds of doubling and
     * xoring follow, and the rest is combined with shifts.
     */
    public int foldPair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 91303272;
        int z = reverseBytes ^ 0x5712d68;
        // Groups as ((x | z) ^ (x & 0x381)) & 3, a value from 0 to 3.
        int branch = ((x | z) ^ x & 0x381) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        y = 91303272 * first;
                    } else {
                        y = 91303272 >> (z & 0x1f);
                    }
                } else {
                    z ^= x ^ z;
                }
            } else {
                y = 91303272 - (x + 91303272) * 821;
            }
        } else {
            x = x * this.seed + z * z;
        }
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Doubling four times multiplies x by 16, a left shift by 4 that drops the top four
            // bits. For example, 1 becomes 16.
            x += x;
            // next runs 3, 2, 1, 0, so the last round xors z with 0.
            z ^= y * next;
            rounds = next;
        }
        int mix = this.seed;
        int t = z + (y >> (mix & 0x1f) ^ (z ^ mix));
        int shift = x & 0x1f;
        Integer.rotateRight(t, shift);
        int u = x >> (t & 0x1f);
        int w = t - Integer.rotateRight(t, shift) - (u ^ u);
        // Groups as (rotateLeft(u, 2) - w) ^ x.
        return Integer.rotateLeft(u, 2) - w ^ x;
    }

    /**
     * Returns 16 weighted counters built from up to the first 64 characters. Each character adds 1
     * to 4 (the low two bits of z plus one) to one counter, so the total is between limit and four
     * times limit. Null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 91302860;
        int z = reverseBytes ^ 0x5712bcc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            // The character's full code enters here, multiplied by z. The product wraps at 32
            // bits.
            int t = y + (z * c + (Integer.bitCount(mix) ^ z));
            z ^= (z + z) * 11;
            y = t + (t >>> (mix & 0x1f) ^ ((t | z) ^ t & 0x39a));
            for (int round = 0; round < 3; round++) {
                // Compares the wrapping product seed * z with the round number 0, 1 or 2, choosing
                // each round whether z or y changes.
                if (this.seed * z <= round) {
                    z += (mix | c) ^ mix & 0x1b9;
                } else {
                    y += z << (round & 0x1f);
                }
            }
            mix -= z * mix ^ (this.seed ^ mix);
            // The low two bits of reverse(z) ^ mix choose one of four updates. Each value 0 to 3
            // has its own arm.
            int branch = (Integer.reverse(z) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z ^= mix;
                        } else {
                            z = mix ^ mix;
                        }
                    } else {
                        y ^= y ^ y;
                    }
                } else {
                    mix = Integer.rotateLeft(y, z & 0x1f);
                }
            } else {
                y = (y ^ z) - (y ^ mix);
            }
            // Clearing the sign bit keeps % 16 in 0..15. For example, a masked 35 goes to counter
            // 3, and if z & 3 is 2 that counter grows by 3.
            counts[((Integer.rotateLeft(y, 10) ^ mix ^ z) & 0x7fffffff) % 16] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs value through a new HashMixer9's mix, then uses that result as the starting point for
     * seed-based mixing. The output therefore depends on HashMixer9 as well as on seed and value.
     */
    public int mixDerived(int value) {
        int derived = new HashMixer9().mix(value);
        int x = this.seed ^ derived;
        int z = Integer.reverse(x) ^ 0x5712d7c;
        int mix = this.seed;
        // Groups as 0x5712d7c ^ (91303292 + mix + (91303292 + z) * 763) ^ (z ^ x).
        int t = 0x5712d7c ^ 91303292 + mix + (91303292 + z) * 763 ^ (z ^ x);
        int w = x - ((x << (t & 0x1f)) + (t >>> (z & 0x1f)));
        int u = w - mix - (t - mix);
        int v = z - (Integer.highestOneBit(mix) ^ u);
        int vShift = v & 0x1f;
        // w ^ w is 0, so each round adds u - v and the loop adds three times u - v in total. For
        // example, if u - v is 2, w grows by 6.
        for (int round = 0; round < 3; round++) {
            w += (w ^ w) + (u - v);
        }
        int derivedShift = derived & 0x1f;
        // The two low bits after rotating u by the derived shift choose one of the arms. The first
        // arm rebuilds w from u and the derived value's top bit.
        int branch = Integer.rotateRight(u, derivedShift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        u = Integer.rotateLeft(v, vShift) + ((u | u) ^ u & 0x230);
                    } else {
                        w -= Integer.rotateRight(u, this.seed & 0x1f) + (Integer.reverse(w) ^ w);
                    }
                } else {
                    w = (Integer.reverse(derived) ^ v) - Integer.rotateLeft(v, this.seed & 0x1f);
                }
            } else {
                u -= u - v - Integer.rotateRight(u, u & 0x1f);
            }
        } else {
            int highBits = Integer.highestOneBit(derived) ^ u;
            w = Integer.rotateLeft(u, derivedShift) ^ highBits;
        }
        // Groups as (rotateLeft(u, 30) + v) ^ w.
        return Integer.rotateLeft(u, 30) + v ^ w;
    }

    /**
     * Returns count longs, with count clamped to 0..64, so a negative count gives an empty list
     * and 100 gives 64. count is also xored into the starting state, so the list for 3 need not be
     * a prefix of the list for 4.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 91303433;
        int z = reverseBytes ^ 0x5712e09;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0 and is folded into t and u each step.
            int remaining = limit - 1 - index;
            int t = z - y + (z >> (this.seed & 0x1f));
            int rounds = 3;
            // Three rounds. Each changes t from its unsigned shift and remaining, then folds a
            // rotation of z into x.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= (t >>> (z & 0x1f)) - (t + remaining);
                x ^= Integer.rotateLeft(z, t & 0x1f) + (z >>> (this.seed & 0x1f));
                rounds = next;
            }
            int u = z + ((x << (t & 0x1f)) - ((remaining | t) ^ t & 0x2a2));
            int passes = 4;
            int mix;
            // Four passes. Each rotates u by its own low bits and stirs x with u and the seed.
            do {
                u = Integer.rotateLeft(u, u & 0x1f);
                mix = this.seed;
                x ^= (x + u) * 509 - (x ^ mix);
            } while (--passes > 0);
            int w = t + (Integer.bitCount(u) ^ u ^ (mix + t) * 643);
            y = w ^ ((w | x) ^ w & 0x72) - (u ^ w);
            z = u + ((x + y) * 129 ^ u - u);
            // The high 32 bits hold the int (rotateLeft(y, 27) + z) ^ x, and the low 32 bits hold
            // y as unsigned, because & binds tighter than ^. For a high int of -1 and y = 5 the
            // long is 0xFFFFFFFF00000005.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes one int: a branch on the low bits of t adjusts x, y or z, four taps built from them
     * are folded into x, and the pieces are combined with value again at the end.
     */
    public int mixRounds(int value) {
        int x = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 91303522;
        int z = reverseBytes ^ 0x5712e62;
        int t = z - 91303522;
        // t & 3 picks the arm: 0 adjusts x, 1 adjusts z, and 2 or 3 both reset y.
        int branch = t & 3;
        if (branch != 0) {
            if (branch != 1) {
                y = 91303522 + (t + (this.seed + z));
            } else {
                z ^= (this.seed + z) * 719 - 91303008;
            }
        } else {
            x -= ((x | z) ^ x & 0x18) - Integer.rotateLeft(91303522, 2);
        }
        int[] taps = new int[4];
        taps[0] = z + z;
        taps[1] = Integer.lowestOneBit(y) ^ z;
        int mix = this.seed;
        taps[2] = (y + mix) * 435;
        taps[3] = Integer.rotateRight(x, mix & 0x1f);
        for (int tap = 0; tap < 4; tap++) {
            // Groups as x ^= ((taps[tap] | y) ^ (y & 0x44)), applied once for each tap in order.
            x ^= (taps[tap] | y) ^ y & 0x44;
        }
        int u = y + ((x ^ value) - (z ^ value));
        int w = x + (z << (u & 0x1f));
        // Groups as w ^ (rotateLeft(u, 1) - (((value + w) * 409) ^ (u << (z & 0x1f)) ^ z)).
        return w ^ Integer.rotateLeft(u, 1) - ((value + w) * 409 ^ u << (z & 0x1f) ^ z);
    }

    /**
     * Maps each of the first 64 characters to one character between code 32 and 95, so the output
     * length is min(length, 64). Each input character enters only through its low five bits, as a
     * shift count.
     */
    public String transformText(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303463;
        int z = reverse ^ 0x5712e27;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            int current = this.seed;
            int t = (y ^ y * current) >>> (z & 0x1f);
            int u = z + (current + t) * 631;
            // u - (u - u) is just u, so z takes u's value.
            z = u - (u - u);
            int rounds = 3;
            do {
                // The do-while runs three times. Each round either lowers t by seed ^ mix or, if t
                // + mix equals z, stirs z.
                if (t + mix != z) {
                    t -= this.seed ^ mix;
                } else {
                    z += (t + z) * 451 ^ ((t | z) ^ t & 0x375);
                }
            } while (--rounds > 0);
            // Shifting t right by c & 0x1f means characters that share their low five bits, such
            // as 'A' and 'a', produce the same y.
            y = t - (t >> (c & 0x1f));
            builder.append((char) (((Integer.rotateLeft(y, 24) ^ mix ^ z) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 16 rows and up to 16 cells of each row into a long. Null rows are skipped and
     * rows can differ in length. A null or empty grid packs the initial state alone. Each cell
     * xors into y, which feeds the next cell's t, so earlier cells affect all later ones.
     */
    public long hash2D(int[][] grid) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 91303597;
        int z = reverseBytes ^ 0x5712ead;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    int t = (z - this.seed ^ Integer.rotateRight(y, y & 0x1f)) + y;
                    z ^= t << (this.seed & 0x1f);
                    int rounds = 4;
                    // The do-while runs four times. The round counter 4, 3, 2, 1 enters through
                    // its byte-reversed value.
                    do {
                        mix ^= z << (z & 0x1f);
                        z -= (z | t) ^ z & 0x23b ^ (Integer.reverseBytes(rounds) ^ mix);
                    } while (--rounds > 0);
                    y = Integer.rotateLeft(t, this.seed & 0x1f) ^ cell;
                }
            }
        }
        // Same packing as generateLongs: the high int is rotateLeft(y, 3) ^ mix ^ z, and the low
        // 32 bits are y taken as unsigned.
        return (long) (Integer.rotateLeft(y, 3) ^ mix ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Like prefixMapKeys, returns a new insertion-ordered map with keys prefix + key + hex suffix
     * and String.valueOf values, an empty map for a null map, and "" for a null prefix. Here the
     * suffix also mixes in the key's hashCode, together with state carried across entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91303079;
        int z = bitCount ^ 0x5712ca7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = mix - ((Integer.highestOneBit(y) ^ z) - (this.seed ^ z));
            int passes = 1;
            // With passes starting at 1, this body runs once.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                z -= y * t - (this.seed + t);
                t ^= (Integer.reverse(z) ^ y) + ((y | y) ^ y & 0x1f5);
                passes = next;
            }
            int u = ((z | z) ^ z & 0x2c5) - (t + z);
            z -= u >> (y & 0x1f);
            int w = u + ((u | hashCode) ^ u & 0x3a7 ^ (Integer.reverseBytes(z) ^ u));
            mix = (Integer.reverse(y) ^ z) + w;
            int rounds = 4;
            // Four rounds. Each spreads the key's byte-reversed hash into z and folds z and the
            // round number into y.
            do {
                int spread = Integer.reverseBytes(hashCode) ^ y;
                z = Integer.rotateLeft(z, this.seed & 0x1f) + spread;
                y = (y + z) * 725 - ((z | rounds) ^ z & 0x2af);
            } while (--rounds > 0);
            // If two built keys match, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 24) + z ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits min(length, 64) characters into chunks, reading from index limit - 1 down to 0. For a
     * 100-character string that covers indexes 63 to 0, not the tail. Joining the chunks gives
     * those characters in reverse. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91303647;
        int z = bitCount ^ 0x5712edf;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // walks the string from its last character backwards
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            int t = y - (y + y);
            mix ^= this.seed + mix + (mix + c) * 183;
            for (int round = 0; round < 3; round++) {
                t = z + z;
            }
            z += ((mix | z) ^ mix & 0x39f) + mix * mix;
            int current = this.seed;
            y = t - (mix >>> (mix & 0x1f) ^ (z ^ current));
            // Groups as (z - c) & 3. Each value from 0 to 3 picks its own update.
            int branch = z - c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z += current + y - (y + y) * 977;
                        } else {
                            mix -= Integer.rotateRight(z, y & 0x1f) ^ (this.seed ^ mix);
                        }
                    } else {
                        z = mix >> (c & 0x1f);
                    }
                } else {
                    mix += (z ^ current) + ((z | c) ^ z & 0x28d);
                }
            } else {
                y = mix ^ c ^ z + c;
            }
            builder.append(c);
            // A chunk ends after this character when bits 1 and 2 of the mixed state are both
            // zero. Leftover characters become the last chunk.
            if (((Integer.rotateLeft(y, 18) - z ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scans the first 32 values with carried state and returns the last index whose mixed state
     * equals target, or -1 if none does or values is null.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 91302964;
        int z = reverseBytes ^ 0x5712c34;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Groups as z ^ (z * value). The product wraps at 32 bits.
            int t = z ^ z * value;
            int u = y + (x - t + (Integer.highestOneBit(value) ^ x));
            for (int round = 0; round < 2; round++) {
                // Two rounds. Each shrinks x by a product with u unless the unsigned shift of x
                // leaves less than 10.
                if (x >>> (u & 0x1f) >= 10) {
                    x -= x * u + (Integer.bitCount(seed) ^ u);
                } else {
                    x += x - x;
                }
            }
            x += Integer.rotateLeft(t, seed & 0x1f);
            y = u + (Integer.rotateRight(t, t & 0x1f) - (t + x));
            z = t - (y + t) * 147;
            // Groups as ((rotateLeft(y, 19) - z) ^ x) == target. Later hits replace earlier ones.
            if ((Integer.rotateLeft(y, 19) - z ^ x) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Same traversal as hash2D: up to 16 rows and 16 cells each, null rows skipped, and the result
     * packed into a long. Each cell enters only through y = t + (z ^ cell).
     */
    public long checksum2D(int[][] grid) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91303153;
        int z = bitCount ^ 0x5712cf1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    // Groups as y ^ (y - mix + (mix ^ mix)), and mix ^ mix is 0.
                    int t = y ^ y - mix + (mix ^ mix);
                    Integer.reverseBytes(z);
                    for (int round = 0; round < 3; round++) {
                        t += mix >> (z & 0x1f);
                    }
                    int current = this.seed;
                    int u = t + current - (current ^ t);
                    int rounds = 4;
                    // Four rounds. The comparison with the count 4, 3, 2, 1 chooses between the
                    // two rebuilds of t.
                    do {
                        if (((t | z) ^ t & 0x2c) <= rounds) {
                            t = (t ^ Integer.highestOneBit(t)) + u * u;
                        } else {
                            t = (t | u) ^ u & 0x2b3 ^ z * z;
                        }
                    } while (--rounds > 0);
                    y = t + (z ^ cell);
                    mix = u - (Integer.rotateRight(u, u & 0x1f) + (u - this.seed));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 3) ^ mix ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes one int: x and a popcount-based z set the state, w runs three rounds, and the final
     * sum and xor combine y, w and t, with value also choosing the rotation of w.
     */
    public int mixSingle(int value) {
        int x = this.seed ^ value;
        int z = Integer.bitCount(x) ^ 0x5712b97;
        int y = 91302807 - (91302807 + z ^ z >>> (z & 0x1f));
        int w = x - (Integer.reverse(x) ^ x ^ x - this.seed);
        for (int round = 0; round < 3; round++) {
            // z * w wraps at 32 bits. Integer.reverse(w) ^ w is 0 only when w's bit pattern is a
            // palindrome.
            w ^= z * w + (Integer.reverse(w) ^ w);
        }
        int t = z ^ this.seed;
        int rotateRight = Integer.rotateRight(w, value & 0x1f);
        int mix = this.seed;
        // Groups as rotateLeft(y, 4) ^ (w + (rotateRight - (y << (mix & 0x1f)))) ^ (t + (0 + (mix
        // + y) * 449)).
        return Integer.rotateLeft(y, 4) ^ w + (rotateRight - (y << (mix & 0x1f))) ^ t + ((y ^ y) + (mix + y) * 449);
    }

    /**
     * Tallies up to 32 words under trimmed-word-plus-hex-tag keys, as in tallyStrings, using a
     * four-way branch to vary how each word's hash enters the state.
     */
    public Map<String, Integer> countWords(String[] words) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303223;
        int z = reverse ^ 0x5712d37;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int yShift = y & 0x1f;
            int t = y ^ Integer.rotateLeft(y, yShift) - (mix >>> yShift);
            int zShift = z & 0x1f;
            mix += (mix << zShift) + (t ^ hash);
            int u = t ^ mix - z;
            // Groups as ((z | u) ^ (z & 0x167)) & 3. Value 1 and value 2 take their own arms, and
            // value 3 takes the last arm, which rebuilds mix from u, z and the popcount of u.
            int branch = ((z | u) ^ z & 0x167) & 3;
            int tally = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    u ^= u * hash + (hash ^ u);
                } else if (branch == 2) {
                    z += hash ^ z;
                } else if (branch != 3) {
                    u = (mix << zShift) - (u & 0xb3 ^ (hash | u));
                } else {
                    mix = u - z;
                    delta = Integer.bitCount(u) ^ z;
                    mix += delta;
                }
            } else {
                delta = Integer.rotateLeft(mix, zShift) - (z + mix) * 829;
                mix += delta;
            }
            y = (u + z) * 623;
            String raw = words[index];
            // The tag is five bits of state, 0 to 1f in hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 13) + z ^ mix) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Another key-suffixing copy of a string map with the same null and prefix rules as
     * prefixMapKeys. A branch on mix * hashCode picks how y, mix and the key's hash form the state
     * that the suffix comes from.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303374;
        int z = reverse ^ 0x5712dce;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // (mix * hashCode) & 3: value 1 takes the rotation arm, 2 or 3 take the shift arm, and
            // 0 takes the or/xor arm.
            int branch = mix * hashCode & 3;
            int left;
            int right;
            int mixed;
            if (branch != 0) {
                if (branch == 1) {
                    mixed = y + (Integer.rotateRight(z, mix & 0x1f) - (z - hashCode));
                } else {
                    left = (y + mix) * 363;
                    right = y << (hashCode & 0x1f);
                    mixed = y ^ (left ^ right);
                }
            } else {
                left = (mix | y) ^ mix & 0x2a6;
                right = this.seed + mix;
                mixed = y ^ (left ^ right);
            }
            int current = this.seed;
            z = Integer.rotateLeft(z * current, current & 0x1f) + Integer.rotateLeft(mixed, this.seed & 0x1f);
            int t = mixed - (Integer.rotateLeft(mix, hashCode & 0x1f) + ((mix | z) ^ mix & 0x110));
            mix += (t >>> (z & 0x1f)) + (Integer.highestOneBit(hashCode) ^ z);
            y = t - t * z;
            // The suffix is (rotateLeft(y, 18) - z) ^ mix in unsigned hex. Keys that collide keep
            // the last value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 18) - z ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Blends two ints. A rotation of t picks one of four adjustments, then x, t and y are
     * combined.
     */
    public int blendPair(int first, int second) {
        int x = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 91303115;
        int z = bitCount ^ 0x5712ccb;
        int mix = this.seed;
        int t = (z - (z - mix) + (mix ^ 0x5712ccb)) * x - (91303115 + x) * 393;
        // Rotating t by its own low five bits before & 3 lets high bits of t choose the arm.
        int branch = Integer.rotateLeft(t, t & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        x ^= t + x ^ (x ^ x);
                    } else {
                        x += 91303115 * t + Integer.rotateRight(x, 11);
                    }
                } else {
                    t ^= Integer.rotateRight(t, this.seed & 0x1f);
                }
            } else {
                x -= (this.seed | x) ^ x & 0x13b;
            }
        } else {
            y = 91303115 + (this.seed + t) * 135;
        }
        // Groups as (x + x * t) ^ (rotateLeft(y, 24) + t).
        return x + x * t ^ Integer.rotateLeft(y, 24) + t;
    }

    /**
     * Mixes one int over two rounds that update y and x from w, then an optional step on t, and a
     * final combine with value.
     */
    public int mixThree(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 91303320;
        int z = reverseBytes ^ 0x5712d98;
        int w = z + (Integer.rotateLeft(x, z & 0x1f) + (x - seed));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            y -= w + x ^ (w ^ y);
            x -= Integer.rotateRight(w, next & 0x1f) + (y << (y & 0x1f));
            rounds = next;
        }
        int t = x ^ Integer.rotateRight(w, seed & 0x1f);
        int u;
        // (t | t) ^ (t & 0x240) is t with bits 0x200 and 0x40 cleared. For t = 22 neither bit is
        // set, so the test holds and the first arm runs.
        if (((t | t) ^ t & 0x240) == 22) {
            t -= Integer.rotateRight(t, value & 0x1f);
            u = w + (y * value ^ y + w);
        } else {
            u = w ^ t;
        }
        // Groups as rotateLeft((y + value) * 5, 4) ^ t ^ u.
        return Integer.rotateLeft((y + value) * 5, 4) ^ t ^ u;
    }

    /**
     * Combines two ints in one straight pass. first also sets the rotation of z, so argument order
     * matters.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ seed;
        int z = Integer.reverse(x) ^ 0x5712d13;
        int w = 91303187 - (Integer.rotateLeft(z, first & 0x1f) ^ 0xae25a26);
        int doubled = w + w;
        int t = z - doubled * 817;
        int u = t + (doubled - (w ^ Integer.bitCount(t)));
        int v = u + (u << (u & 0x1f));
        // v >> (x & 0x1f) is an arithmetic shift, so a negative v keeps its sign bits before
        // rotating.
        return Integer.rotateLeft(v >> (x & 0x1f), 1) ^ x ^ v;
    }

    /**
     * Returns count longs clamped to 0..64, packed like generateLongs: high int (rotateLeft(y, 24)
     * - z) ^ x, and low 32 bits y unsigned.
     */
    public List<Long> generateLongList(int count) {
        int x = this.seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 91303557;
        int z = reverse ^ 0x5712e85;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            int mix = this.seed;
            int t = z - (z + mix);
            y ^= (mix + t) * 357;
            z = t + t * y;
            // (z + z) * 477 wraps at 32 bits, so the signed test against 18 can go either way for
            // large z.
            if ((z + z) * 477 > 18) {
                z += y ^ remaining ^ (Integer.highestOneBit(y) ^ z);
                x += remaining + x - this.seed * z;
            } else {
                y -= Integer.rotateRight(y, z & 0x1f);
            }
            x += (x + z) * 689 + ((x | y) ^ x & 0x184);
            // Four rounds that feed byte-reversed y into x and then fold x back into z.
            for (int round = 0; round < 4; round++) {
                x += Integer.reverseBytes(y) ^ x;
                z -= (y | x) ^ y & 0x162 ^ this.seed + z;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters, in order, into chunks. Joining the chunks gives those
     * characters back. Null or empty input gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int mix = this.seed;
        int z = Integer.reverseBytes(mix) ^ 0x5712cd3;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            // Groups as (mix - 91303123) & 3, a value from 0 to 3.
            int branch = mix - 91303123 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int base = this.seed;
                            z = z * base + ((0x5712cd3 | base) ^ 0x10);
                        } else {
                            z = (0x5712cd3 | c) ^ 0x50;
                        }
                    } else {
                        mix -= Integer.rotateRight(mix, 19);
                    }
                } else {
                    z ^= Integer.rotateRight(mix, 19) ^ 91303123 + mix;
                }
            } else {
                mix ^= Integer.bitCount(91303123);
            }
            int t = z ^ 0xae259a6;
            int u = mix ^ t >>> (t & 0x1f);
            int bits = Integer.bitCount(91303123) ^ 0x5712cd3;
            int current = this.seed;
            int w = t + (bits - (u + current) * 99);
            mix = u ^ (w + c) * 919 + (u - u);
            if ((current + w) * 195 != 25) {
                z = w + (Integer.highestOneBit(91303123) ^ 0x5712cd3 ^ mix * mix) ^ 0xae;
            } else {
                z = w ^ (w + w) * 527;
            }
            builder.append(c);
            // A chunk ends when the low three bits of the mixed state are zero. Any remainder
            // becomes the last chunk.
            if (((Integer.rotateLeft(91303123, 19) + z ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Builds up to 32 mixed ints from the seeded state, one for each input position, then sorts
     * them. The returned array holds these mixed values, not the inputs. A null array gives an
     * empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int z = 0x5712e31 ^ Integer.reverse(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = mix + z;
            int u = t + (mix ^ Integer.highestOneBit(mix) ^ t + mix);
            mix = z ^ u;
            int w = u ^ (u + u ^ (Integer.lowestOneBit(u) ^ mix));
            int doubled = z + z;
            // doubled * 629 wraps at 32 bits. Only when it equals z does value feed into w.
            if (doubled * 629 == z) {
                z -= doubled;
                w -= Integer.rotateRight(mix, this.seed & 0x1f) + value * z;
            } else {
                z ^= (this.seed + z) * 185 ^ w >>> (z & 0x1f);
            }
            result[index] = Integer.rotateLeft(w, 28) + z ^ mix;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            // Each pass finds the smallest, or with descending the largest, remaining value and
            // swaps it to start. Strict comparisons keep the first such index on ties. With at
            // most 32 elements this is at most 496 comparisons.
            int best = start;
            for (int scan = start + 1; scan < count; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            // When best equals start the swap leaves the array unchanged.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Tallies up to 32 words under trimmed-word-plus-hex-tag keys like the other counters. Before
     * the tag is formed, a two-bit branch and three rounds stir each word's hash into u and z.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303274;
        int z = reverse ^ 0x5712d6a;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int t = y + ((mix + mix) * 401 ^ Integer.rotateRight(z, hash & 0x1f));
            int current = this.seed;
            int u = t - (z * hash - (z - current)) ^ z >>> (current & 0x1f);
            int rounds = 3;
            // (mix ^ current) & 3 picks the arm: 0 clears mix, 1 changes z, and 2 or 3 add z -
            // hash to u.
            int branch = (mix ^ current) & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    u += z - hash;
                } else {
                    z -= (Integer.reverseBytes(hash) ^ mix) + (z << (u & 0x1f));
                }
            } else {
                mix -= mix;
            }
            do {
                // mix * mix wraps, so the signed test against mix decides each round whether z or
                // u changes.
                if (mix * mix < mix) {
                    z += z >> (this.seed & 0x1f);
                } else {
                    u ^= (u << (mix & 0x1f)) + (z >> (u & 0x1f));
                }
            } while (--rounds > 0);
            y = u + (hash + z);
            String raw = words[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 20) + z ^ mix) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles. Each result is the input times a multiplier of 1 to 128, divided by
     * |z| + 1, where z comes from the mixed state. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303616;
        int z = reverse ^ 0x5712ec0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Narrowing the long keeps only the low 32 bits of the IEEE-754 encoding, so inputs
            // that differ only in their high bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Each value of (mix ^ z) & 3 picks its own update of mix or z.
            int branch = (mix ^ z) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    z ^= this.seed * mix ^ ((y | bits) ^ y & 0x2b1);
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix -= this.seed + y + (mix ^ mix);
                    } else {
                        delta = y ^ mix;
                        mix += delta;
                    }
                } else {
                    delta = mix - this.seed;
                    mix += delta;
                }
            } else {
                delta = (mix | mix) ^ mix & 0x211;
                mix += delta;
            }
            int t = z ^ (Integer.reverseBytes(y) ^ z) + (mix - bits);
            int u = t + (t + t) * 943;
            int w = u ^ bits;
            y ^= w;
            if (u + y >= y) {
                mix -= (u + u) * 585;
                u ^= (y | mix) ^ y & 0x24d;
            } else {
                mix -= w - (Integer.reverseBytes(bits) ^ y);
            }
            z = (u + this.seed) * 201;
            // Casting z to double before Math.abs keeps Integer.MIN_VALUE positive. The divisor is
            // at least 1, so it is never zero. For a multiplier of 64 and z = 3 the result is 16
            // times the input. NaN stays NaN, and 0.0 stays zero.
            result[index] = values[index] * (((Integer.rotateLeft(y, 25) + z ^ mix) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into chunks whose joined text gives those
     * characters back. Null or empty input gives an empty list.
     */
    public List<String> splitChunksMasked(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303409;
        int z = reverse ^ 0x5712df1;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            int shift = z & 0x1f;
            // mix ^ mix is 0, so t is mix plus y unsigned-shifted by the low five bits of z.
            int t = mix + (y >>> shift ^ (mix ^ mix));
            mix = (t & 0x3c3 ^ (t | y)) + (t - z);
            int u = z ^ z >>> shift;
            Integer.reverseBytes(c);
            Integer.rotateRight(mix, u & 0x1f);
            // Four rounds folding seed, mix and u into y.
            for (int round = 0; round < 4; round++) {
                y ^= ((this.seed | mix) ^ mix & 0x35) + (y ^ u);
            }
            z = u - (mix >>> (y & 0x1f));
            builder.append(c);
            // A chunk ends when bit 2 of the mixed state is zero. Any remainder becomes the last
            // chunk.
            if (((Integer.rotateLeft(y, 2) ^ mix ^ z) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns count longs clamped to 0..64, packed like generateLongs: high int rotateLeft(y, 2) ^
     * x ^ z, and low 32 bits y unsigned.
     */
    public List<Long> generateLongsAlt(int count) {
        int x = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 91302770;
        int z = reverseBytes ^ 0x5712b72;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Both taps are taken before either update, so the second tap uses x as it was when
            // the step began.
            int[] taps = {Integer.highestOneBit(x) ^ z, x >> (this.seed & 0x1f)};
            for (int tap = 0; tap < 2; tap++) {
                x += z >> (taps[tap] & 0x1f);
            }
            // z - z is 0, so the first arm runs whenever z is not zero, and the second only when z
            // is 0.
            if (z - z != z) {
                int mix = this.seed;
                y -= x + mix;
                x -= x >> (mix & 0x1f);
            } else {
                z ^= (z + y) * 253 ^ (y + x) * 971;
            }
            int t = x - (((y | x) ^ y & 0x2de) + (x + z));
            int u = t + ((Integer.bitCount(z) ^ t) - (Integer.lowestOneBit(this.seed) ^ z));
            int w = u - (Integer.rotateLeft(u, u & 0x1f) - (u >> (z & 0x1f))) - (y - z);
            x = w - (Integer.reverse(w) ^ w);
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 2) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes salt and the first 64 characters into an int, with null counting as empty. Unlike
     * mixStringHash, each character's full code enters through (y + c) * 365.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int y = 91302965;
        int z = reverse ^ 0x5712c35;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(index);
            int t = x ^ ((y + c) * 365 ^ (z + y) * 427);
            // Four rounds. y is rotated by z's low five bits and grown by t + y each time.
            for (int round = 0; round < 4; round++) {
                y = Integer.rotateLeft(y, z & 0x1f) + (t + y);
            }
            x = (t + (seed + t) * 417) * y;
            // z + x <= x holds when adding z wraps or z is not positive, and then x absorbs the
            // character again. Otherwise z grows by y << 1.
            if (z + x <= x) {
                x += ((x | x) ^ x & 0x34b) + ((c | y) ^ y & 0x3c6);
            } else {
                z += y << 1;
            }
        }
        return Integer.rotateLeft(y, 31) ^ x ^ z;
    }

    /**
     * Maps up to 32 ints to mixed ints, one for each position, with state carried forward, so each
     * output depends on all earlier values. A null array gives an empty result.
     */
    public int[] transformInts(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 91303394;
        int z = reverseBytes ^ 0x5712de2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // (z * mix) & 3: 1 changes y, 2 rebuilds z, and 3 and 0 each lower z by their own
            // delta.
            int branch = z * mix & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    y ^= mix + value + (y ^ y);
                } else if (branch == 2) {
                    z = z + z + (y - this.seed);
                } else if (branch != 3) {
                    y += ((mix | value) ^ mix & 0x301) - (mix & 0x211 ^ (mix | z));
                } else {
                    delta = (this.seed + z) * 587;
                    z -= delta;
                }
            } else {
                delta = (mix ^ Integer.highestOneBit(mix)) - (z ^ value);
                z -= delta;
            }
            int current = this.seed;
            y += y << (current & 0x1f);
            mix = y - value;
            z -= Integer.bitCount(current) ^ z ^ (y + z) * 649;
            // Groups as (rotateLeft(y, 1) - z) ^ mix.
            result[index] = Integer.rotateLeft(y, 1) - z ^ mix;
        }
        return result;
    }

    /**
     * Offsets both arguments by small mixed amounts, takes their greatest common divisor, and
     * returns it xored with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int z = 0x5712bb3 ^ Integer.bitCount(x);
        for (int round = 0; round < 2; round++) {
            x += (x + x) * 339;
        }
        int t = z * z + (z - first + z);
        int u = x ^ ((x | x) ^ x & 0x184) - x * z;
        int w = u - (seed + z ^ (Integer.highestOneBit(u) ^ t));
        // Working in long keeps Math.abs of Integer.MIN_VALUE at 2147483648. Both operands come
        // out at least 1, so the loop below never starts with a zero divisor.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            // For left 12 and right 18, the pairs go (18, 12), (12, 6), (6, 0), and 6 is returned,
            // xored with the mixed term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression w ^ (rotateLeft(t, 21) + z) is sign-extended to long, so a
                // negative term also flips the high 32 bits of the gcd.
                return previous ^ (w ^ Integer.rotateLeft(t, 21) + z);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes two ints through straight-line steps, then two rounds in which w and v absorb shifts
     * and rotations of p, and returns their combination. first also sets the shift of t.
     */
    public int mixSeeds(int first, int second) {
        int x = second ^ first ^ this.seed;
        int z = Integer.bitCount(x) ^ 0x5712d88;
        int mix = this.seed;
        int t = (x + z) * 395 ^ z + mix;
        int u = 0x5712d88 ^ ((z | mix) ^ z & 0x37e ^ 91303304 - z);
        int v = z - (t - mix ^ t - u);
        int w = u - ((u | mix) ^ u & 0xc0 ^ t - t);
        int p = t - (mix + w - (t << (first & 0x1f)));
        int rounds = 2;
        // The loop returns from inside once rounds reaches 0, after two rounds.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(w, 8) ^ p ^ v;
            }
            w -= p << (w & 0x1f);
            v += Integer.rotateLeft(p, p & 0x1f);
            rounds = next;
        }
    }

    /**
     * Splits min(length, 64) characters read from index limit - 1 down to 0, as splitChunks does.
     * Joining the chunks gives those characters in reverse.
     */
    public List<String> splitOnParity(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int y = 91303704;
        int z = bitCount ^ 0x5712f18;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            y -= (mix + y) * 401 - ((z ^ mix * z) - y + c);
            int rounds = 2;
            do {
                z = (Integer.reverse(y) ^ mix) + (y - c);
                mix ^= (y | mix) ^ y & 0x5f;
            } while (--rounds > 0);
            int t;
            if (z * c >= y) {
                y -= (Integer.highestOneBit(this.seed) ^ mix) - (mix - this.seed);
                t = Integer.highestOneBit(mix) ^ y ^ y - mix;
            } else {
                t = y - mix;
            }
            mix ^= t;
            builder.append(c);
            // A chunk ends when the low bit of the mixed state is zero. Any remainder becomes the
            // last chunk.
            if (((Integer.rotateLeft(y, 30) ^ mix ^ z) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Puts up to 32 values into buckets 0 to 13, storing each as value ^ z at that step. Buckets
     * appear in the order first used.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 91303701;
        int z = reverseBytes ^ 0x5712f15;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                z -= Integer.rotateLeft(mix, z & 0x1f);
            }
            y = (y ^ (Integer.lowestOneBit(this.seed) ^ z)) + (mix + mix) * 203 ^ ((z + z) * 987 ^ this.seed * z);
            z ^= (y | value) ^ y & 0x22;
            int shift = z & 0x1f;
            // Groups as (mix >>> shift) & 3. Each value from 0 to 3 picks its own update.
            int branch = mix >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z += Integer.rotateRight(z, y & 0x1f);
                    } else {
                        y ^= z >> (value & 0x1f);
                    }
                } else {
                    z ^= z ^ z;
                }
            } else {
                mix = mix ^ z ^ Integer.rotateLeft(z, shift);
            }
            // Clearing the sign bit keeps % 14 in 0..13. For example, a masked 30 lands in bucket
            // 2.
            int bucket = ((Integer.rotateLeft(y, 13) + z ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ z));
        }
        return map;
    }

    /**
     * Maps up to 32 ints to mixed ints, one for each position. A null array gives an empty result.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303059;
        int z = reverse ^ 0x5712c93;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = y - (mix + y);
            y = t + ((Integer.reverseBytes(mix) ^ z) + (t >>> (z & 0x1f))) + (mix ^ z);
            int branch = y * z & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y += Integer.bitCount(z) ^ y;
                } else {
                    y ^= z - z ^ (value + z) * 321;
                }
            } else {
                Integer.highestOneBit(z);
            }
            mix = Integer.bitCount(y) ^ z;
            // z + y < z holds when y is negative and the sum does not wrap, or when a positive y
            // makes it wrap.
            if (z + y < z) {
                z = Integer.reverse(y) ^ y;
            } else {
                y ^= mix ^ y;
            }
            z += Integer.rotateRight(y, y & 0x1f) - ((y | mix) ^ y & 0xc4);
            result[index] = Integer.rotateLeft(y, 1) ^ mix ^ z;
        }
        return result;
    }

    /**
     * Scans the first 32 values with carried state and returns the last index whose mixed state
     * equals target, or -1.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 91302976;
        int z = reverse ^ 0x5712c40;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = (z & 0x22d ^ (z | y)) + (Integer.rotateRight(x, seed & 0x1f) + (seed + x) * 837);
            for (int round = 0; round < 4; round++) {
                // Four rounds. Each either mixes value into t or lowers x, depending on an
                // unsigned shift of y.
                if (y >>> (x & 0x1f) > round) {
                    t ^= t * value ^ ((x | value) ^ x & 0x307);
                } else {
                    x -= ((y | t) ^ y & 0x143) + Integer.rotateLeft(x, round & 0x1f);
                }
            }
            int u = (x + t) * 935;
            int w = t + (((t | u) ^ t & 0x185) - ((y | t) ^ y & 0xe5));
            // w - w is 0, so the first arm runs when u is positive.
            if (w - w < u) {
                z = w + (y + w);
                y ^= (u | u) ^ u & 0x226 ^ u - z;
            } else {
                z = w + (Integer.reverseBytes(value) ^ y);
            }
            x = u + (z >> (y & 0x1f) ^ y - seed);
            if ((Integer.rotateLeft(y, 9) - z ^ x) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns four weighted counters from up to the first 64 characters, read from index limit - 1
     * down to 0. Each character adds 1 to 4 to one counter, so null or empty input gives all
     * zeros.
     */
    public int[] reverseCharHistogram(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int y = 91303388;
        int z = reverse ^ 0x5712ddc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            int current = this.seed;
            int t = y + (((y | current) ^ y & 0x19f) + (mix + current) * 329);
            int u;
            if (mix - current > mix) {
                u = t ^ ((c | z) ^ z & 0x182) - (t + mix);
                mix ^= (z ^ current) - (u + z);
            } else {
                u = t - mix ^ Integer.rotateRight(z, current & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Each round subtracts mix >> (z & 0x1f), unless (mix + round) * 925 equals mix,
                // in which case it subtracts u * u - z * round.
                z -= (mix + round) * 925 != mix ? mix >> (z & 0x1f) : u * u - z * round;
            }
            y = this.seed + z;
            z -= (z | z) ^ z & 0x2b1;
            mix = mix >> (mix & 0x1f) ^ (Integer.lowestOneBit(z) ^ z);
            // Clearing the sign bit keeps % 4 in 0..3, and (z & 3) + 1 adds 1 to 4.
            counts[((Integer.rotateLeft(y, 15) ^ mix ^ z) & 0x7fffffff) % 4] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with two taps folded into y, then a few straight-line steps. taps[1] is z - z,
     * which is 0.
     */
    public int foldInt(int value) {
        int[] taps = new int[2];
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 91303674;
        int z = reverse ^ 0x5712efa;
        taps[0] = z ^ value;
        taps[1] = z - z;
        for (int tap = 0; tap < 2; tap++) {
            int current = taps[tap];
            // Groups as y += ((current + x) ^ (x >>> (current & 0x1f))).
            y += current + x ^ x >>> (current & 0x1f);
        }
        int t = x + (Integer.reverse(seed) ^ y);
        int u = z - (t + y ^ ((seed | z) ^ z & 0x49));
        // t - t ^ (t ^ t) is 0 ^ 0, so w is t.
        int w = t - (t - t ^ (t ^ t));
        int v = u + (((u | value) ^ u & 0x297) - Integer.rotateLeft(w, y & 0x1f));
        // Groups as (rotateLeft(y - ((reverse(value) ^ w) - (y >>> (w & 0x1f))), 29) + v) ^ w.
        return Integer.rotateLeft(y - ((Integer.reverse(value) ^ w) - (y >>> (w & 0x1f))), 29) + v ^ w;
    }
}
