/*
 * Turns ints, longs, doubles, strings, byte arrays, maps and int matrices into scrambled ints,
 * 64-bit digests, histograms, bucket maps, token lists and scaled copies. All of these are
 * independent methods that share no state except the seed field, which every method reads and none
 * assigns, so a result depends only on the arguments and the seed at call time. Each method copies
 * seed and its arguments into local accumulators. It walks its input once, chaining those
 * accumulators through rotations, shifts, xors and wrapping multiplication, and then folds them
 * into the return value. Null input counts as empty. Arrays are capped at 32 elements, strings at
 * 64 characters and matrices at 16 by 16. Inputs are only read and outputs are newly allocated.
 */
package app.hash43;

import static java.lang.Integer.bitCount;
import static java.lang.Integer.highestOneBit;
import static java.lang.Integer.lowestOneBit;
import static java.lang.Integer.reverse;
import static java.lang.Integer.reverseBytes;
import static java.lang.Integer.rotateLeft;
import static java.lang.Integer.rotateRight;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Mixed into every method except the constructor, often read several times within one call, so
     * a caller who assigns it changes all later results; a value changed by another thread during
     * a call can mix two seeds into one result.
     */
    public int seed = 319075;
    public final long seedKey;

    public HashMixer8() {
        seedKey = 161443703L;
    }

    /**
     * Sorts up to 32 values into at most four buckets keyed 0 to 3. TreeMap keeps keys ascending,
     * and only buckets that received an element appear, so null or empty input gives an empty map.
     * Each list keeps input order and stores v ^ hash for that step, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int localSeed = seed;
        int reversed = reverseBytes(localSeed);
        int mixer = 161444377;
        int hash = reversed ^ 0x99f7219;
        int n = values != null
                ? Math.min(values.length, 32)
                : 0;
        Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int fieldSeed = seed;
            // hash and mixer carry over from element to element, so the same value lands
            // differently depending on its position.
            int next = hash + mixer * fieldSeed + ((mixer >> (localSeed & 31)) + (mixer ^ fieldSeed));
            mixer += rotateRight(localSeed, fieldSeed & 31);
            hash = next + (highestOneBit(seed) ^ next);
            for (int r = 0; r < 3; ++r) {
                int rot = rotateLeft(localSeed, localSeed & 31);
                if (rot == hash) {
                    localSeed ^= (localSeed + v) * 201;
                } else {
                    localSeed += seed + localSeed;
                }
            }
            // The sign bit is cleared before % 4 so the key is 0 to 3. For example, -7 masks to
            // 2147483641, and 2147483641 % 4 is 1. Additive operators bind tighter than ^, so the
            // mixed value is (rotateLeft(mixer, 16) + hash) ^ localSeed.
            int cidx = ((rotateLeft(mixer, 16) + hash ^ localSeed) & 0x7FFFFFFF) % 4;
            List<Integer> list = res.get(cidx);
            if (list == null) {
                list = new ArrayList<Integer>();
                res.put(cidx, list);
            }
            list.add(v ^ hash);
        }
        return res;
    }

    /**
     * Mixes one int with seed into another int without touching any field.
     */
    public int mixBits(int value) {
        int masked = seed ^ value;
        int hash = (reverse(masked) ^ 0x99f70c8) - (0x99f70 ^ rotateRight(161444040, 8));
        for (int r = 0; r < 2; ++r) {
            hash = (0x99f70c8 ^ value) + ((0x99f70c8 | value) ^ 0x80) + rotateLeft(161444040, r & 31);
        }
        int localSeed = seed;
        int mixer = masked - (masked - localSeed + ((hash | localSeed) ^ hash & 0x1b7));
        int core = ((0x99f70c8 ^ hash + localSeed | hash) ^ hash & 0x1ef) - (hash << (hash & 31));
        int result;
        // The shift is arithmetic, so this branch runs whenever the shifted mixer is zero or
        // negative. That covers any negative mixer and any non-negative mixer below 2 to the
        // shift. With a shift of 4, mixer 15 gives 0 and takes this branch, while 16 gives 1 and
        // takes the other.
        if (mixer >> (localSeed & 31) < 1) {
            result = core - (core + value ^ ((mixer | core) ^ mixer & 0x29a));
            mixer -= highestOneBit(value) ^ mixer;
        } else {
            result = core + (value ^ mixer);
        }
        // Parsed as (rotateLeft(result, 27) + hash) ^ mixer; on the first branch mixer was changed
        // after result was computed, so the updated mixer is used here.
        return rotateLeft(result, 27) + hash ^ mixer;
    }

    /**
     * Returns one derived int per input element, up to 32. tag carries the bit count of each
     * element into the next step, so output i depends on element i and, through step, on earlier
     * elements.
     */
    public int[] transformInts(int[] values) {
        int curSeed = seed;
        int tag = reverseBytes(curSeed) ^ 0x99f6f9d;
        int populated = values != null
                ? Math.min(values.length, 32)
                : 0;
        int[] out = new int[populated];
        int idx = 0;
        while (idx < populated) {
            int v = values[idx];
            curSeed -= curSeed;
            int step = (161443741 >> (tag & 31)) - (tag - tag);
            // The sign of step, rotated by the seed's low five bits, decides the branch; only the
            // negative case multiplies the current element into step.
            if (rotateRight(step, seed & 31) < 0) {
                step += 161443741 * v - seed * step;
            } else {
                curSeed >>>= 29;
            }
            tag = bitCount(v) ^ step;
            // Parsed as (rotateLeft(161443741, 6) - tag) ^ curSeed.
            out[idx] = rotateLeft(161443741, 6) - tag ^ curSeed;
            ++idx;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into a 64-bit digest. Null rows are skipped and each row
     * uses its own length, so ragged matrices work.
     */
    public long digestMatrix(int[][] m) {
        int localSeed = seed;
        int reversed = reverse(localSeed);
        int agg = 161443714;
        int z = reversed ^ 0x99f6f82;
        int rows = m != null ? Math.min(m.length, 16) : 0;
        for (int r = 0; r < rows; r++) {
            int[] col = m[r];
            if (col == null) continue;
            int cols = Math.min(col.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left: cols - 1 - c runs from cols - 1 down to 0 within
                // the capped width.
                int v = m[r][cols - 1 - c];
                int steps = 3;
                int t = 3;
                // Runs exactly three times, with t equal to 3, 2 and 1.
                do {
                    if (rotateLeft(localSeed, z & 31) <= 27) {
                        z -= z * v - (localSeed ^ v);
                    } else {
                        agg -= z ^ t;
                    }
                } while (--t > 0);
                int rot = rotateRight(agg, localSeed & 31);
                // Post-decrement runs the body three times, seeing steps as 2, 1 and 0. rot * rot
                // wraps, so a large rot can pass the test: 65536 squares to 2 to the 32, which
                // wraps to 0.
                while (steps-- > 0) {
                    if (rot * rot <= 2) {
                        agg -= seed ^ agg;
                    } else {
                        rot = (rot + steps) * 219 - (rot ^ lowestOneBit(seed));
                    }
                }
                z = rot - ((localSeed << (rot & 31)) - (reverseBytes(seed) ^ rot));
                localSeed = seed * z - (agg + agg);
            }
        }
        int q = rotateLeft(agg, 30) - z ^ localSeed;
        long res = agg & 0xffffffffL;
        // Puts q in the upper 32 bits and agg in the lower 32. The shift leaves the low half zero,
        // and the mask stops agg's sign from filling the high half, so q = 1 and agg = -1 give
        // 0x00000001FFFFFFFF.
        return (long) q << 32 ^ res;
    }

    /**
     * Starts from Mixer's mix of value and then folds in seed, so the result depends on both.
     */
    public int spreadInt(int value) {
        int mixed = new Mixer().mix(value);
        int masked = seed ^ mixed;
        int reversed = reverse(masked);
        int refer = 161444299;
        int flip = reversed ^ 0x99f71cb;
        // If the rotated flip reaches the constant, masked absorbs flip and reversed and refer
        // keeps the constant. Otherwise masked is unchanged and refer becomes the constant's
        // lowest set bit.
        if (rotateLeft(flip, seed & 31) >= 161444299)
            masked = masked ^ (flip - 161444299) ^ reversed;
        else refer = lowestOneBit(161444299);
        int cur = masked + ((flip | masked) ^ flip & 0x222);
        int step = refer - (cur * cur - (cur + cur));
        int rot = flip + rotateLeft(cur, step & 31);
        int acc = (mixed + rot) * 789 - (rot - cur);
        int k = 2;
        int localSeed;
        // Runs exactly twice. Because a do-while body always executes, localSeed is definitely
        // assigned before the return reads it, as Java requires.
        do {
            step -= step * cur + (acc + acc);
            int cut = rotateLeft(acc, step & 31);
            localSeed = seed;
            cur ^= cut + (acc + localSeed);
        } while (--k > 0);
        return cur ^ rotateLeft(step + (localSeed + acc) * 347, 14) + acc;
    }

    /**
     * a and b first meet in b ^ a ^ seed, which is symmetric. a is used alone only when combo -
     * acc equals 17, so swapping the arguments gives the same result unless that branch runs.
     */
    public int combineInts(int a, int b) {
        int masked = b ^ a ^ seed;
        int flip = reverse(masked);
        int combo = masked + flip;
        int low = 161483555 - combo ^ 0x99f712c;
        int acc = (flip ^ 0x99f712c) - ((reverseBytes(low) ^ low) - seed * combo);
        int k = 2;
        // The body runs twice, seeing k already decremented to 1 and then 0.
        while (k-- > 0) {
            if (combo - acc == 17) {
                acc = acc - a + rotateRight(low, seed & 31);
            } else {
                low ^= lowestOneBit(low) ^ acc ^ (acc ^ k);
            }
        }
        int tail = acc + (rotateRight(low, combo & 31) + (low + acc) * 309);
        // Parsed as (rotateLeft(low, 13) + tail) ^ combo.
        return rotateLeft(low, 13) + tail ^ combo;
    }

    /**
     * Produces one byte per input byte, up to 32. combo and flip carry across iterations, so each
     * output byte depends on key, seed and every byte before it.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int masked = key ^ seed;
        int mixed = reverseBytes(masked);
        int flip = 161444306;
        int combo = mixed ^ 0x99f71d2;
        int n = data != null
                ? Math.min(data.length, 32)
                : 0;
        byte[] result = new byte[n];
        int i = 0;
        while (i < n) {
            // Java bytes are signed, so 0xF0 arrives as -16 and is sign-extended wherever value
            // meets int arithmetic.
            byte value = data[i];
            int expanded = combo - (combo - combo ^ combo * value);
            int localSeed = seed;
            int spread = ((masked ^ (expanded ^ value) + (flip + localSeed) * 23) + value) * 473
                    + ((flip | expanded) ^ flip & 0x2c4);
            int probe = expanded - ((expanded ^ localSeed) + (spread + value));
            if (((probe | probe) ^ probe & 0x2e9) > probe) {
                int rot = rotateLeft(spread, probe & 31);
                combo = spread ^ seed ^ rot ^ flip - value;
            } else {
                combo = probe >> (localSeed & 31);
            }
            masked = bitCount(flip) ^ flip;
            int p = 4;
            // Four passes; each either lowers masked or rescrambles flip, depending on how combo
            // shifted by its own low bits compares with flip.
            do {
                if (combo >> (combo & 31) <= flip) {
                    masked -= combo ^ combo ^ flip + value;
                } else {
                    flip ^= (seed + masked) * 741;
                }
            } while (--p > 0);
            // The byte cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (rotateLeft(flip, 9) - combo ^ masked);
            ++i;
        }
        return result;
    }

    /**
     * Returns computed ints, one per input position and up to 32, not the input elements in a new
     * order. Output i is derived from element i and the state left by earlier elements.
     */
    public int[] shuffleInts(int[] values) {
        int sd = seed;
        int reversed = reverseBytes(sd);
        int base = 161443906;
        int cur = reversed ^ 0x99f7042;
        int num = values != null
                ? Math.min(values.length, 32)
                : 0;
        int[] res = new int[num];
        int idx = 0;
        while (idx < num) {
            int v = values[idx];
            int p = 4;
            // Four rounds stir sd and cur before the element is read; they use only the running
            // state and seed.
            do {
                sd -= bitCount(cur) ^ base;
                cur ^= rotateLeft(sd, seed & 31) + (highestOneBit(base) ^ base);
            } while (--p > 0);
            int shifted = base - (cur >> (base & 31));
            // The element enters here, added to seed, sd and shifted before the rotation.
            cur = cur + (seed + sd + (v + shifted)) + rotateLeft(sd, sd & 31);
            int mid = shifted - ((cur + cur) * 609 ^ ((seed | cur) ^ cur & 0x97));
            base = mid - ((mid + mid) * 557 - sd * sd);
            // Parsed as (rotateLeft(base, 30) + cur) ^ sd.
            res[idx] = rotateLeft(base, 30) + cur ^ sd;
            ++idx;
        }
        return res;
    }

    /**
     * Walks the first 64 characters from last to first and adds a weight of 1 to 4 to one of 11
     * counters for each. The counts therefore sum to between the length and four times it; null or
     * empty text gives eleven zeros.
     */
    public int[] hashCounts(String str) {
        int seedLocal = seed;
        int dct = bitCount(seedLocal);
        int mix = 161444068;
        int i = dct ^ 0x99f70e4;
        String s = (str != null) ? str : "";
        int length = Math.min(s.length(), 64);
        int[] counts = new int[11];
        int k = 0;
        while (k < length) {
            char c = s.charAt(length - 1 - k);
            // Only selectors 0 and 1 change state; 2 and 3 fall through the switch and leave
            // seedLocal and i as they are.
            switch ((lowestOneBit(seedLocal) ^ i) & 3) {
                case 0:
                    seedLocal ^= seedLocal + c;
                    break;
                case 1:
                    i = (i + mix) * 725 + (seedLocal + c);
                    break;
            }
            int m = 2;
            int folded;
            do {
                folded = (i | seedLocal) ^ i & 0x2d6;
            } while (--m > 0);
            int fieldSeed = seed;
            seedLocal = (folded + fieldSeed) * 901;
            mix = folded - (fieldSeed * folded ^ ((c | folded) ^ folded & 0x1a1));
            i += highestOneBit(seedLocal) ^ i;
            // Clearing the sign bit keeps the index within 0 to 10; (i & 3) + 1 is the weight
            // added.
            counts[((rotateLeft(mix, 26) + i ^ seedLocal) & 0x7FFFFFFF) % 11] += (i & 3) + 1;
            ++k;
        }
        return counts;
    }

    /**
     * Builds a new map whose keys are prefix, then the original key, then a hex tag from the
     * running hash. Values are converted with String.valueOf, and LinkedHashMap keeps the source's
     * iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int seedLocal = seed;
        int dct = bitCount(seedLocal);
        int mix = 161444476;
        int i = dct ^ 0x99f727c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source yields a new empty map, and a null prefix acts as empty.
        if (source == null) return out;
        String base = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> ent : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so that text is hashed and
            // copied into the new key.
            String key = String.valueOf(ent.getKey());
            int h = key.hashCode();
            seedLocal ^= mix ^ h;
            int r = 4;
            do {
                seedLocal = (seedLocal ^ ((mix | i) ^ mix & 0x262)) + mix;
            } while (--r > 0);
            i -= rotateRight(seedLocal, seed & 31);
            int pick;
            if (h * i == 31) {
                seedLocal -= seed * i;
                pick = rotateLeft(i, mix & 31) ^ ((i | mix) ^ i & 0x38b);
            } else {
                pick = mix ^ (bitCount(mix) ^ seedLocal ^ (seed ^ mix));
            }
            mix = pick - seedLocal * seedLocal;
            // toHexString prints the int as unsigned lowercase hex without leading zeros: -1 as
            // ffffffff, 26 as 1a. If two entries build the same key, put keeps the later value at
            // the earlier position.
            out.put(base + key + Integer.toHexString(rotateLeft(mix, 1) + i ^ seedLocal), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s, read last to first, starting from b ^ seed. Each
     * character is xored into n before four rounds of mixing.
     */
    public int hashStringInt(String s, int b) {
        int n = b ^ seed;
        int reversed = reverseBytes(n);
        int acc = 161443718;
        int h = reversed ^ 0x99f6f86;
        String str = (s != null) ? s : "";
        int len = Math.min(str.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            n ^= str.charAt(len - 1 - pos);
            for (int rounds = 0; rounds < 4; rounds++) {
                int prod = acc * n;
                // prod wraps on overflow, so the comparison uses the 32-bit product.
                if (prod >= n) {
                    // Parsed as (acc - seed) ^ (n << (acc & 31)), since shift binds tighter than
                    // ^.
                    h -= acc - seed ^ n << (acc & 31);
                } else {
                    n += (n + h) * 311 + prod;
                }
            }
            n -= (n + h) * 491;
            acc -= ((seed | h) ^ h & 0x39b) + (acc << (h & 31));
            h += (n | acc) ^ n & 0x1f4 ^ n - acc;
        }
        return rotateLeft(acc, 28) + h ^ n;
    }

    /**
     * Reads up to 64 characters in order and adds a weight of 1 to 4 to one of 16 bins per
     * character. A character reaches the state only through its low five bits, used as a shift, so
     * 'A' (65) and 'a' (97), both 1 in those bits, affect the histogram identically.
     */
    public int[] charHistogram(String s) {
        int seedLocal = seed;
        int h = bitCount(seedLocal);
        int dct = 161443840;
        h = h ^ 0x99f7000;
        String str = (s != null) ? s : "";
        int dctLen = Math.min(str.length(), 64);
        int[] hist = new int[16];
        for (int pos = 0; pos < dctLen; pos++) {
            int shift = str.charAt(pos) & 31;
            h -= rotateRight(dct, shift) - seedLocal * seed;
            if (((h ^ h) & 3) == 1) {
                rotateLeft(h, dct & 31);
            }
            seedLocal = (h >>> shift) + (dct + h) * 207;
            dct -= seedLocal + dct;
            // Clearing the sign bit before % 16 keeps the bin within 0 to 15.
            int bidx = ((rotateLeft(dct, 3) ^ seedLocal ^ h) & 0x7FFFFFFF) % 16;
            hist[bidx] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds two positive longs from q, d and mixed values, takes their greatest common divisor,
     * and xors a mixed int into it.
     */
    public long euclidMix(int q, int d) {
        int s = q ^ d ^ seed;
        int bits = bitCount(s);
        int k = 161444161;
        int mix = bits ^ 0x99f7141;
        // The low two bits select the path: 0 resets mix, 1 adjusts mix, and 2 or 3 rework k
        // instead.
        switch ((0x99f7141 ^ s) & 3) {
            case 0: {
                mix = seed + 161444161;
                break;
            }
            case 1: {
                mix -= lowestOneBit(161444161) ^ mix;
                break;
            }
            default: {
                int rot = rotateRight(s, s & 31);
                int half = s >> 1;
                k = 161444161 - (rot - half);
                break;
            }
        }
        int delta = mix - mix;
        int tPrime = s ^ delta * q;
        int t = k - (rotateRight(tPrime, tPrime & 31) + rotateRight(tPrime, k & 31));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding (x &
        // 0xFF) + 1 makes both operands at least 1, so b starts non-zero and % never divides by
        // zero.
        long a = Math.abs((long) q) + (tPrime & 0xFF) + 1L;
        long b = Math.abs((long) d) + (t & 0xFF) + 1L;
        // Euclid's algorithm: a ends up as the gcd
        while (b != 0) {
            // With a = 12 and b = 18 the pair goes to (18, 12), (12, 6), then (6, 0), leaving a =
            // 6.
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int on the right, tPrime ^ (rotateLeft(t, 21) + delta), is sign-extended to long, so
        // a negative value flips all upper 32 bits of the gcd.
        return a ^ (tPrime ^ rotateLeft(t, 21) + delta);
    }

    /**
     * Folds up to 32 longs, read last to first, into a 64-bit digest, carrying dct, mix and acc
     * across elements.
     */
    public long digestLongs(long[] data) {
        int dct = seed;
        int bits = bitCount(dct);
        int mix = 161444040;
        int acc = bits ^ 0x99f70c8;
        int k = data == null ? 0 : Math.min(data.length, 32);
        int r = 0;
        while (r < k) {
            long x = data[k - 1 - r];
            // Xoring the two halves reduces each long to 32 bits, so 0x0000000100000002 gives 3.
            // lo is read only in case 0.
            int lo = (int) (x ^ (x >>> 32));
            int setup = 3 & rotateLeft(acc, seed & 31);
            // setup is the low two bits of the rotated acc; 2 and 3 both take default.
            switch (setup) {
                case 0: {
                    int rev = reverse(lo) ^ dct;
                    dct = dct ^ reverseBytes(acc) ^ rev;
                    break;
                }
                case 1: {
                    mix = mix * acc ^ rotateLeft(acc, dct & 31);
                    break;
                }
                default: {
                    acc -= dct - mix;
                    break;
                }
            }
            mix -= (lowestOneBit(dct) ^ dct) + ((mix | acc) ^ mix & 0x2aa);
            int folded = acc ^ ((acc | dct) ^ acc & 0x1ee ^ acc * dct);
            int spread = folded + (((folded | mix) ^ folded & 0x8b) + dct * mix);
            acc = spread + (mix - spread ^ (seed ^ mix));
            for (int j = 0; j < 2; ++j) {
                mix ^= dct ^ acc;
                dct ^= (lowestOneBit(j) ^ dct) - (seed + acc);
            }
            ++r;
        }
        int z = rotateLeft(mix, 3) + acc;
        int result = z ^ dct;
        // Result goes in the upper half and mix's unsigned low 32 bits in the lower half.
        long out = (long) result << 32;
        long low = mix & 0xFFFFFFFFL;
        return out ^ low;
    }

    /**
     * Mixes a single int with seed; v's low five bits set both acc's shift and the final rotation.
     */
    public int mixOne(int v) {
        int seedMixed = seed ^ v;
        int h = bitCount(seedMixed) ^ 0x99f7011 ^ (seedMixed ^ 0x99f7011) + rotateRight(161443857, 17);
        int acc = ((seedMixed | seedMixed) ^ seedMixed & 0x155) - (161443857 - seed);
        int shift = v & 31;
        int cur = seedMixed - ((acc >>> shift) + (seedMixed >>> (h & 31)));
        // Each of the four rounds rotates acc by cur's current low five bits, so the distance
        // changes as cur shrinks.
        for (int k = 0; k < 4; k++) {
            cur -= rotateRight(acc, cur & 31);
        }
        int rot = rotateLeft(cur, shift);
        int tail = cur - ((reverseBytes(v) ^ acc) + (rot - seed));
        return rotateLeft(acc, 30) + rot ^ tail;
    }

    /**
     * Hashes up to 64 characters, last to first, from seedV ^ seed. Each character sets rotation
     * distances through c & 31 and is multiplied into mix.
     */
    public int hashStringSeeded(String str, int seedV) {
        int base = seedV ^ seed;
        int mix = reverseBytes(base) ^ 0x99f7218;
        String text = (str != null) ? str : "";
        int guard = Math.min(text.length(), 64);
        for (int pos = 0; pos < guard; pos++) {
            char c = text.charAt(guard - 1 - pos);
            int rot = c & 31;
            int step = mix ^ mix >>> rot;
            int count = 4;
            // Runs four times; count is already decremented when the body runs.
            while (count-- > 0) {
                base += step + 161444376 - rotateRight(base, rot);
                step += rotateRight(base, 24);
            }
            mix = step - (base >>> rot);
            // The three xors of base leave one base, so this is base ^= seed * mix.
            base ^= base ^ base ^ seed * mix;
            for (int f = 0; f < 2; f++) {
                mix += mix * c ^ (161444376 + mix) * 525;
            }
        }
        // Parsed as (rotateLeft(161444376, 16) - mix) ^ base.
        return rotateLeft(161444376, 16) - mix ^ base;
    }

    /**
     * Scales each of up to 32 values by a factor of 1 to 128 and divides by |accum| + 1. marker,
     * curSeed and accum evolve from seed alone, so the factors depend on position and seed, not on
     * the values.
     */
    public double[] scaleDoubles(double[] values) {
        int curSeed = seed;
        int reversed = reverseBytes(curSeed);
        int marker = 161444426;
        int accum = reversed ^ 0x99f724a;
        int len = values != null
                ? Math.min(values.length, 32)
                : 0;
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int folded = marker ^ lowestOneBit(curSeed) ^ (accum ^ marker);
            int fieldSeed = seed;
            marker = folded - (curSeed << (fieldSeed & 31) ^ accum * accum) ^ (accum ^ curSeed);
            curSeed ^= fieldSeed * marker + (reverseBytes(curSeed) ^ marker);
            rotateLeft(marker, accum & 31);
            rotateLeft(accum, curSeed & 31);
            for (int j = 0; j < 4; j++) {
                accum = accum & 0x1b2 ^ (accum | marker) ^ seed * accum;
            }
            // Masking with 0x7f gives 0 to 127, so the multiplier is 1.0 to 128.0 and the
            // denominator is at least 1. Value 2.0 with masked bits 5 and accum -3 gives 2.0 * 6.0
            // / 4.0 = 3.0. NaN stays NaN and infinities keep their sign.
            out[i] = values[i] * (((rotateLeft(marker, 22) ^ curSeed ^ accum) & 0x7f) + 1.0)
                    / (Math.abs((double) accum) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into 64 bits, columns right to left, carrying a, h and acc across
     * all cells; null rows are skipped.
     */
    public long digestRows(int[][] mat) {
        int a = seed;
        int reversed = reverse(a);
        int acc = 161444428;
        int h = reversed ^ 0x99f724c;
        int rows = (mat != null) ? Math.min(mat.length, 16) : 0;
        for (int y = 0; y < rows; y++) {
            int[] row = mat[y];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int cell = mat[y][cols - 1 - x];
                int pole = acc * a ^ ((a | h) ^ a & 0x15d);
                int value = a + pole * h;
                // A cell affects the state only here, through its low five bits as a shift, so
                // cells equal in those bits act alike.
                if ((value >>> (cell & 31)) < pole) {
                    h -= h - h + (value + pole) * 57;
                    a = value ^ (pole ^ value ^ (pole ^ pole));
                } else {
                    a = value + (h >> (seed & 31) ^ value >> (pole & 31));
                }
                // Two rounds that fold a and pole into h.
                for (int t = 0; t < 2; t++) {
                    int fieldSeed = seed;
                    h = a * pole + (h + fieldSeed) * 195 ^ fieldSeed + a;
                }
                acc = pole + ((pole | h) ^ pole & 0x129);
                h += (seed | h) ^ h & 0x20d;
            }
        }
        int m = rotateLeft(acc, 27) + h ^ a;
        // m goes in the upper half and acc's unsigned low 32 bits in the lower half.
        long hi = (long) m << 32;
        long lo = acc & 0xffffffffL;
        return hi ^ lo;
    }

    /**
     * Maps each of the first 64 characters to one from space (32) to underscore (95), so the
     * output has the capped input's length.
     */
    public String scrambleString(String s) {
        int localSeed = seed;
        int x = reverse(localSeed) ^ 0x99f7177;
        String txt = (s != null) ? s : "";
        int L = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = txt.charAt(i);
            int rounds = 3;
            do {
                // Three rounds. localSeed is flipped by the same constant each time, so it ends
                // flipped once, while x sees it in both states.
                x ^= (highestOneBit(localSeed) ^ x) - seed * 161444215;
                localSeed ^= 0x14ed2f32;
            } while (--rounds > 0);
            int agg = localSeed - (rotateLeft(localSeed, 23) ^ x >> (x & 31));
            int folded = agg ^ (x * agg ^ rotateRight(161444215, seed & 31));
            // The character enters the state here and influences every later character.
            localSeed = folded - (folded * folded + (c ^ folded));
            int rotated = rotateLeft(161444215, 26) + x;
            // Six bits give 0 to 63, and adding 32 gives 32 to 95; mapped 33 becomes 'A'.
            int mapped = (rotated ^ localSeed) & 0x3f;
            char out = (char) (mapped + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Produces one masked byte per input byte, up to 32, from mask, seed and the bytes so far
     * through w and v.
     */
    public byte[] maskBytes(byte[] src, int mask) {
        int key = mask ^ seed;
        int bits = bitCount(key);
        int w = 161444616;
        int v = bits ^ 0x99f7308;
        int dlen = src != null
                ? Math.min(src.length, 32)
                : 0;
        byte[] dst = new byte[dlen];
        for (int i = 0; i < dlen; i++) {
            byte b = src[i];
            for (int p = 0; p < 3; p++) {
                key -= key;
            }
            // b is a signed byte, so 0x80 and above enter as negative ints.
            v += w ^ b;
            w -= seed * w;
            int spread = key + (key + w) + ((w | b) ^ w & 0x399 ^ ((v | v) ^ v & 0xc1));
            key = spread >> (w & 31) ^ spread >> (b & 31);
            // The cast keeps only the low 8 bits.
            dst[i] = (byte) (rotateLeft(w, 6) - v ^ key);
        }
        return dst;
    }

    /**
     * Combines a and b with seed; bits 17 and 18 of v pick one of three adjustments before a final
     * spread.
     */
    public int combinePair(int a, int b) {
        int m = b ^ a ^ seed;
        int bits = bitCount(m);
        int w = 161444273;
        int v = bits ^ 0x99f71b1;
        int p = m ^ ((m | 0x99f71b1) ^ m & 0x39f);
        // Shift binds tighter than &, so the selector is (v >> 17) & 3; 2 and 3 both take default.
        switch (v >> 17 & 3) {
            case 0:
                w = 0x99f71b1 ^ v - v;
                break;
            case 1:
                v ^= v - a ^ ((p | v) ^ p & 0x397);
                break;
            default:
                w = (0x99f71b1 | a) ^ 0x30 ^ p - seed;
        }
        int spread = p ^ (v + p) * 317;
        // lowestOneBit isolates the lowest set bit, turning 12 into 4, and returns 0 when the
        // product is 0.
        int low = lowestOneBit(seed * spread) ^ w;
        for (int r = 0; r < 2; r++) {
            w += rotateLeft(spread, spread & 31) - (spread >> (a & 31));
            spread -= low + low;
        }
        // Parsed as rotateLeft(w, 19) ^ spread ^ (low - (w - spread)).
        return rotateLeft(w, 19) ^ spread ^ low - (w - spread);
    }

    /**
     * Generates one value per element, up to 32, from seed and chained state, then returns those
     * values sorted in the requested direction.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int a = seed;
        int reversed = reverse(a);
        int c = 161444056;
        int b = reversed ^ 0x99f70d8;
        int len = nums != null
                ? Math.min(nums.length, 32)
                : 0;
        int[] buf = new int[len];
        for (int i = 0; i < len; i++) {
            int p = nums[i];
            a -= b + a ^ (reverse(seed) ^ b);
            if (a * b == c) {
                int t = b + rotateRight(c, seed & 31);
                b = t ^ ((a | c) ^ a & 0x3c7) - (t >> (seed & 31));
            } else {
                a += rotateLeft(b, c & 31);
            }
            b ^= a - seed - (lowestOneBit(a) ^ c);
            int d = c - (b >> (b & 31));
            c = d + ((a ^ d) - ((a | b) ^ a & 0x25));
            buf[i] = rotateLeft(c, 14) + b ^ a;
        }

        // selection sort of the generated values
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparisons keep the earliest of equal candidates. Ascending on 3, 1, 2
                // gives 1, 3, 2 after the first pass and 1, 2, 3 after the second.
                boolean better = descending ? (buf[j] > buf[best]) : (buf[j] < buf[best]);
                if (better) best = j;
            }
            // A swap where best equals i leaves the array unchanged; with 32 elements there are at
            // most 496 comparisons.
            int t = buf[i];
            buf[i] = buf[best];
            buf[best] = t;
        }
        return buf;
    }

    /**
     * Turns up to 32 bytes into as many output bytes. key, acc and s carry forward, so each byte
     * depends on k, seed and every earlier byte.
     */
    public byte[] cipherBytes(byte[] in, int k) {
        int key = k ^ seed;
        int reversed = reverse(key);
        int acc = 161444557;
        int s = reversed ^ 0x99f72cd;
        int count = in != null
                ? Math.min(in.length, 32)
                : 0;
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = in[i];
            int shift = acc & 31;
            // Even for signed bytes, v & 31 is 0 to 31; -1 gives 31.
            int low = v & 31;
            key = key + (key >> shift ^ s >> low) ^ (s ^ v) + rotateRight(s, shift);
            int diff = acc ^ s;
            // diff is a full int compared with a byte from -128 to 127, so this branch needs diff
            // below v.
            if (diff < v) {
                int t = s - (diff - (key ^ acc));
                s = t - ((reverseBytes(v) ^ t) - rotateLeft(acc, seed & 31));
            } else {
                acc -= v * s ^ ((seed | acc) ^ acc & 0xac);
            }
            acc -= (key << low) + (key >> (acc & 31));
            int mix = rotateLeft(acc, 27) - s;
            int emit = mix ^ key;
            // Only the low 8 bits of emit are stored.
            out[i] = (byte) emit;
        }
        return out;
    }

    /**
     * Reads up to 64 characters, last to first, and adds a weight of 1 to 4 to one of 9 bins per
     * character.
     */
    public int[] wordHistogram(String s) {
        int acc = seed;
        int reversed = reverseBytes(acc);
        int y = 161444058;
        int x = reversed ^ 0x99f70da;
        String s0 = (s != null) ? s : "";
        int m = Math.min(s0.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < m; i++) {
            char ch = s0.charAt(m - 1 - i);
            int base = acc - (rotateLeft(x, acc & 31) - (seed ^ y));
            for (int t = 0; t < 4; t++) {
                y ^= y ^ base;
            }
            // The character enters the state here through x.
            x ^= base - ch;
            y += highestOneBit(y) ^ y;
            int fieldSeed = seed;
            acc = (base ^ y >>> (fieldSeed & 31)) + ((fieldSeed ^ x) + (x ^ y));
            switch ((x ^ x) & 3) {
                case 0:
                    y ^= (x + acc) * 343;
                    break;
                case 1:
                    y = x << (y & 31);
                    break;
                case 2:
                    x -= (ch ^ y) - (y << (y & 31));
                    break;
                case 3:
                    y += acc;
                    break;
                default:
                    acc -= (acc + acc) * 473;
            }
            // Clearing the sign bit keeps the index within 0 to 8.
            int idx = ((rotateLeft(y, 4) - x ^ acc)
                    & 0x7fffffff) % 9;
            bins[idx] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f
     * drawn from running state. Equal keys accumulate, and a key's first appearance fixes its
     * position.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int cur = seed;
        int reversed = reverseBytes(cur);
        int z = 161444294;
        int h = reversed ^ 0x99f71c6;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = arr[i];
            // A null token hashes as 0 and is counted under an empty string plus its tag.
            int hash = (token == null) ? 0 : token.hashCode();
            int pick = cur - cur * cur;
            for (int s = 0; s < 4; s++) {
                if ((reverseBytes(pick) ^ z) <= z) {
                    pick = z * h;
                } else {
                    z += z ^ pick;
                }
            }
            int shift = hash & 31;
            int mixed = (pick ^ ((z | hash) ^ z & 0x382)) - rotateRight(h, shift);
            cur = mixed ^ (reverseBytes(seed) ^ h ^ mixed - z);
            // Two bits of z, taken at a position set by the token's hash, pick the adjustment.
            int mode = (z >>> shift) & 3;
            switch (mode) {
                case 0:
                    cur -= h - cur;
                    break;
                case 1:
                    cur = cur & 0x10e ^ (cur | h);
                    break;
                case 2:
                    z = h << shift ^ (h + h) * 867;
                    break;
                case 3:
                    z += seed;
                    break;
                default:
                    z -= h ^ h;
            }
            String raw = arr[i];
            String normalized = raw == null ? "" : raw.trim();
            // Five bits give 0 to 31, printed as 0 to 1f; 26 becomes 1a.
            int suffix = (rotateLeft(z, 30) + h ^ cur) & 0x1f;
            String keyStr = normalized + Integer.toHexString(suffix);

            // prev is null the first time a key appears, so its count starts at 1; each later hit
            // adds one.
            Integer prev = tally.get(keyStr);
            int add = 1;
            if (prev != null) {
                add = 1 + prev.intValue();
            }
            tally.put(keyStr, add);
        }

        return tally;
    }

    /**
     * Walks up to 64 characters from last to first, appending each to the current token and
     * closing it when bit 1 of the mixed state is zero. Tokens hold reversed text, and joining
     * them in order gives the capped input reversed with no character dropped.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int bits = bitCount(a);
        int g = 161444375;
        int j = bits ^ 0x99f7217;
        String x = (s != null) ? s : "";
        int m = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = x.charAt(m - 1 - i);
            int v1 = j + (j - j);
            int drift = a - seed;
            int shift = a & 31;
            int p0 = g - (drift ^ rotateRight(a, shift));
            int p1 = v1 - rotateLeft(v1, v1 & 31);
            int p2 = p0 - (((a | ch) ^ a & 0x2fd) + (reverseBytes(p1) ^ p1));
            int p3 = p2 + (a + p2) * 751;
            g = p3 - (p1 >>> (p3 & 31));
            j = p1 + rotateLeft(g, shift);
            cur.append(ch);
            if (((rotateLeft(g, 11) ^ a ^ j) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // A trailing partial token is kept; null or empty input yields an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, read last to first, into a 64-bit digest of a, b and c.
     */
    public long digestLongArray(long[] values) {
        int a = seed;
        int bits = bitCount(a);
        int b = 161443969;
        int c = bits ^ 0x99f7081;
        int len = (values != null
                ? Math.min(values.length, 32)
                : 0);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Xoring the halves gives 32 bits, so 0x0000000100000002 yields 3.
            int lo = (int) (v ^ (v >>> 32));
            c = (c + c) * 265 ^ (highestOneBit(lo) ^ c);
            a ^= rotateLeft(c, b & 31) ^ c * a;
            int t = b + ((c ^ a) - (b - c));
            b = t - (seed * c - (t + t));
            int k = 0;
            // Two passes. With k = 0, a * k is 0, so the first branch needs a of at most 0. With k
            // = 1, a >= a holds, so the second pass always lowers b by c - lo.
            while (k < 2) {
                if (a * k >= a) {
                    b -= c - lo;
                } else a = rotateLeft(a, seed & 31);
                ++k;
            }
        }
        int out = rotateLeft(b, 27) + c ^ a;
        long high = ((long) out) << 32;
        long low = b & 0xffffffffL;
        // out goes in the upper half and b's unsigned low 32 bits in the lower half.
        return high ^ low;
    }

    /**
     * Reads up to 64 characters, last to first, and adds a weight of 1 to 4, from z2 & 3, to one
     * of 5 counters each.
     */
    public int[] charCounts(String str) {
        int z1 = seed;
        int reversed = reverseBytes(z1);
        int x = 161444487;
        int z2 = reversed ^ 0x99f7287;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        int[] cnt = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The char widens to int and z2 * c wraps, so the test uses the 32-bit product.
            if (z2 * c > z1) {
                z2 ^= z1 * x + rotateRight(x, c & 31);
                x ^= (z2 + c) * 259 - (seed + z2);
            } else {
                z2 -= z1 - seed;
            }
            int fieldSeed = seed;
            int v = z1 * fieldSeed;
            if ((z2 ^ x) <= z2) {
                x = v >>> (v & 31);
            } else {
                v -= ((x | x) ^ x & 0x34) + (v >>> (x & 31));
            }
            z1 = v - ((v >> (z2 & 31)) + (x ^ x));
            x = (z1 + c) * 509 - (c + z2) + (z2 - z2 + fieldSeed * z1);
            int rot = rotateLeft(x, 6) + z2;
            int outv = rot ^ z1;
            // Clearing the sign bit keeps the index within 0 to 4.
            int idx = (outv & 0x7FFFFFFF) % 5;
            cnt[idx] += (z2 & 3) + 1;
        }
        return cnt;
    }

    /**
     * Scales each of up to 32 values by a factor of 1 to 128 over |u| + 1. Here each value's bits
     * feed the state, so the factors depend on the current and earlier values.
     */
    public double[] weighDoubles(double[] w) {
        int s0 = seed;
        int reversed = reverseBytes(s0);
        int f = 161443970;
        int u = reversed ^ 0x99f7082;
        int n = w != null
                ? Math.min(w.length, 32)
                : 0;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE pattern, the low mantissa bits, which are
            // all zero for 1.0 and 0.0.
            int bits = (int) Double.doubleToLongBits(w[i]);
            int mixed = s0 + (f * f ^ (lowestOneBit(bits) ^ f));
            int spread = mixed - ((u + bits) * 203 ^ (f ^ mixed));
            reverse(spread);
            for (int k = 0; k < 4; k++) {
                u -= f - f;
            }
            s0 = (reverse(seed) ^ u) + (spread >> (spread & 31));
            f = seed ^ s0;
            // Parsed as ((u | u) ^ (u & 0x48)) & 3; 2 and 3 both take default.
            switch (((u | u) ^ u & 0x48) & 3) {
                case 0:
                    f -= bitCount(bits) ^ s0 ^ ((s0 | bits) ^ s0 & 0xee);
                    break;
                case 1:
                    f = f - bits + (s0 - s0);
                    break;
                default:
                    s0 = (f | bits) ^ f & 0x129;
            }
            // The multiplier is 1.0 to 128.0 and the denominator at least 1.0, so NaN stays NaN
            // and infinities keep their sign.
            out[i] = w[i] * (((rotateLeft(f, 7) + u ^ s0) & 0x7f) + 1.0)
                    / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose computed value equals target, or -1. arr[i]
     * is matched indirectly as it feeds z, and the scan runs to the end, so a later match replaces
     * an earlier one.
     */
    public int indexOfMatch(int[] arr, int target) {
        int g = seed ^ target;
        int reversed = reverseBytes(g);
        int c = 161444122;
        int z = reversed ^ 0x99f711a;
        int n = arr != null ? Math.min(arr.length, 32) : 0;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            int d = z - (g + c);
            // Two low bits of reverseBytes(g) ^ g pick one of three updates; 2 and 3 share the
            // last.
            int sel = (reverseBytes(g) ^ g) & 3;
            if (sel == 0) {
                g += g - d - rotateLeft(c, d & 31);
            } else if (sel == 1) {
                c = (c & 0x89 ^ (c | d)) + (c + d);
            } else {
                c += g << (c & 31);
            }
            z = d + (((d | item) ^ d & 0x390) + (d ^ item)) + rotateRight(c, item & 31);
            int shift = c & 31;
            int t = z >>> shift ^ rotateLeft(g, shift);
            c = t + (t - z);
            // Parsed as (rotateLeft(c, 1) + z) ^ g.
            if ((rotateLeft(c, 1) + z ^ g) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes a with seed. The start depends only on how many bits of seed ^ a are set, and a enters
     * again in the branch test and in z.
     */
    public int mixTwo(int a) {
        int bits = bitCount(seed ^ a);
        int c = 161444585;
        int y = bits ^ 0x99f72e9;
        int m = y * 161444585 - ((y | 0x99f72e9) ^ y & 0x2ab);
        int k = m - (y >>> (m & 31));
        // The product wraps, so equality is tested on 32-bit values.
        if ((y + a) * 215 != a) {
            c = 161444585 - (seed + y);
            int r = rotateRight(c, c & 31);
            k = k * seed + r;
        } else {
            y -= (bitCount(k) ^ 0x99f72e9) - ((k | k) ^ k & 0x2a1);
        }
        int z = (k + a) * 927;
        // Parsed as (rotateLeft(..., 18) - y) ^ z.
        return rotateLeft(c ^ ((c | y) ^ c & 0x43 ^ (y ^ y)), 18) - y ^ z;
    }

    /**
     * Folds up to 16 by 16 cells, columns left to right, into 64 bits; null rows are skipped.
     */
    public long digestGrid(int[][] g) {
        int a = seed;
        int reversed = reverseBytes(a);
        int d = 161444537;
        int c = reversed ^ 0x99f72b9;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = g[r][k];
                int fieldSeed = seed;
                c ^= (c + fieldSeed) * 665 - (lowestOneBit(fieldSeed) ^ a);
                // The cell enters the state only here, added into d.
                d = (d ^ (d + d ^ a - a)) - (c >> (c & 31)) + v;
                rotateLeft(c, seed & 31);
                lowestOneBit(d);
                // Three rounds rotate c by its own low five bits and xor the rotation back in.
                for (int q = 0; q < 3; q++) {
                    c ^= rotateLeft(c, c & 31) ^ d - d;
                }
            }
        }
        int tail = rotateLeft(d, 29) - c ^ a;
        long result = ((long) tail) << 32;
        long low = d & 0xFFFFFFFFL;
        // tail goes in the upper half and d's unsigned low 32 bits in the lower half.
        return result ^ low;
    }
}
