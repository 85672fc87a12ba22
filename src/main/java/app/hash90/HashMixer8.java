/*
 * Provides independent seeded routines that run integer mixing (xor, add, multiply, shifts,
 * rotations, bit reversal) over their inputs to produce hashes, long sequences, rescaled arrays,
 * sorted derived keys, grouped or counted maps, split strings and character histograms. Every
 * routine starts its own local state from the public seed field plus fixed constants and carries
 * that state from one element to the next, so an element's contribution depends on everything
 * processed before it. No routine writes to a field, so calls may run in any order; changing seed
 * changes all later results. Null inputs are treated as empty, arrays are capped at 32 elements,
 * and strings and counts at 64.
 */
package app.hash90;

import app.hash29.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing, hashing and grouping routines.
 */
public final class HashMixer8 {

    /** Seed mixed into every routine. */
    public int seed = 26997;

    /**
     * Assigned once in the no-argument constructor; being final it cannot change afterwards,
     * unlike the public seed.
     */
    public final long baseValue;

    /**
     * Sets baseValue and leaves seed at its declared default; seed is public and mutable, so
     * callers may overwrite it after construction.
     */
    public HashMixer8() {
        baseValue = 242802154L;
    }

    /**
     * Builds up to 64 longs, walking the step index backwards.
     */
    public List<Long> reversedLongSequence(int count) {
        // The requested count is folded into h1 together with seed, so count shapes the state and
        // not only the length of the returned list.
        int h1 = this.seed ^ count;
        int reverse = Integer.reverse(h1);
        int h2 = 242802949;
        int h3 = reverse ^ 0xe78e105;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: for example count 100 yields 64 entries, and count -5 or 0 yields
        // an empty list.
        int min = Math.min(64, Math.max(0, count));
        for (int step = 0; step < min; step++) {
            // back runs from min - 1 down to 0; with min 3 the steps see back = 2, 1, 0.
            int back = min - 1 - step;
            // Three rounds update h3 cumulatively, each re-reading seed for its shift distance; &
            // 0x1f keeps shift and rotate distances in 0..31, the same range Java applies to int
            // shifts.
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                h3 = h3 + (h3 * h2 + ((h1 | back) ^ h1 & 0x1ba)) ^ (h1 >>> (current & 0x1f)) + (h2 >>> (current & 0x1f));
            }
            int scaled = h3 * h1;
            h2 ^= h1 + h1;
            h3 = scaled - (Integer.highestOneBit(h1) ^ scaled);
            // back enters h1 here, so each step's reversed index affects every later entry.
            h1 = (h1 - (h3 - back + (h3 >>> (h1 & 0x1f))) >>> (h2 & 0x1f)) - (back + h2);
            // Packs two 32-bit halves into one long: the high half is (rotateLeft(h2, 29) + h3) ^
            // h1 shifted up 32, the low half is h2 masked with 0xffffffffL so its sign extension
            // cannot overwrite the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h2, 29) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines x, y and seed into one int; y enters only through the opening xor, while x is also
     * added into sum and the loop, so swapping the arguments generally changes the result.
     */
    public int mixPair(int x, int y) {
        // reverseBytes moves the low-order bytes of y ^ x ^ seed into the high positions before
        // the constant is xored in.
        int h = Integer.reverseBytes(y ^ x ^ seed) ^ 0xe78e146;
        int sum = h + x;
        int left = h + sum * 293;
        int right = (h + 242803014) * 895 + sum + 485606028;
        for (int round = 0; round < 2; round++) {
            // The subtraction and comparison use wrapped int arithmetic, so which of left or right
            // is rewritten depends on overflowed values; each of the two rounds rewrites only one
            // of them.
            if (242803014 - right >= left) {
                right = (left + x) * 323;
            } else {
                left = right + 242803014 ^ (right ^ right);
            }
        }
        return Integer.rotateLeft(242803014, 31) - left ^ right;
    }

    public int mixPairTable(int x, int y) {
        // A four-entry table is built from h and g, then folded into acc in index order, so the
        // order of the entries matters.
        int[] table = new int[4];
        int reverse = Integer.reverse(y ^ x ^ this.seed);
        int acc = 242802454;
        int h = reverse ^ 0xe78df16;
        int g = (h | 0xe78df16) ^ h & 0x2b8 ^ Integer.rotateRight(h, x & 0x1f);
        table[0] = 242802454 * g;
        table[1] = g * g;
        table[2] = h >> (g & 0x1f);
        table[3] = Integer.rotateRight(g, this.seed & 0x1f);
        for (int k = 0; k < 4; k++) {
            acc -= acc - table[k];
        }
        // The result depends on acc, t, u and v in sequence; t shifts acc by the low five bits of
        // seed, so seeds differing by a multiple of 32 in those bits use the same shift distance.
        int current = this.seed;
        int t = h ^ acc << (current & 0x1f);
        int u = g - ((g ^ t) + (Integer.highestOneBit(current) ^ t));
        int v = (x ^ t) + Integer.rotateLeft(acc, t & 0x1f) ^ u;
        return v ^ Integer.rotateLeft(acc, 21) + (t ^ v - acc - (acc ^ v));
    }

    /**
     * Scales up to 32 values by seeded factors.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242802273;
        int h1 = bitCount ^ 0xe78de61;
        int n;
        // A null array gives an empty result; longer arrays are truncated, so 40 inputs produce 32
        // outputs.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values differing
            // only in their high bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // branch takes 0..3 from h shifted by the current mix; branch 0 rewrites mix from the
            // value bits, branch 1 folds the bits into h.
            int branch = h >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= mix - mix;
                } else {
                    h ^= ((h1 | bits) ^ h1 & 0x1ee) + (mix - this.seed);
                }
            } else {
                mix ^= (this.seed ^ h) + (mix + bits) * 541;
            }
            // h - h is zero, so this flips the bit of h1 at seed's highest set bit; with seed 0
            // highestOneBit is 0 and h1 is unchanged.
            h1 = h - h + (h1 ^ Integer.highestOneBit(this.seed));
            for (int round = 0; round < 2; round++) {
                h ^= (mix | mix) ^ mix & 0x25f;
                h1 -= (h1 + mix) * 641;
            }
            Integer.highestOneBit(h);
            Integer.rotateRight(h, bits & 0x1f);
            h ^= Integer.highestOneBit(bits) ^ h ^ (this.seed ^ h1);
            // mix for the next element is rebuilt from h1 alone, so the state chain runs through
            // h1 between iterations.
            mix = Integer.reverseBytes(h1) ^ h1 ^ h1 >>> (h1 & 0x1f);
            // The multiplier is an integer 1..128 (low seven bits plus one) and the divisor |h1| +
            // 1 is at least 1, so there is no division by zero; abs on a double avoids the
            // Math.abs(int) overflow at Integer.MIN_VALUE. Example: bits 5 and h1 = -3 turn 2.0
            // into 2.0 * 6 / 4 = 3.0. NaN stays NaN.
            result[idx] = values[idx] * (((Integer.rotateLeft(h, 26) + h1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    public byte[] transformBytes(byte[] in, int extra) {
        // extra is xored with seed to start the state, so the same bytes with a different extra
        // give a different output.
        int h1 = extra ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 242802338;
        int h3 = bitCount ^ 0xe78dea2;
        int n;
        // A null array gives an empty result; only the first 32 bytes are transformed.
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // The byte is sign-extended when used as an int, so (byte) 0xFF contributes -1.
            byte value = in[idx];
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(h1) ^ h2) == h1) {
                    h3 = (h3 + h3) * 41 - (Integer.highestOneBit(this.seed) ^ h2);
                } else {
                    // When the test fails h1 is rotated by k, which is a rotation by 0 on the
                    // first pass and by one bit on the second.
                    h1 = Integer.rotateLeft(h1, k & 0x1f);
                }
            }
            // mix is captured from the state before the next loop rewrites h1, and each pass then
            // folds mix[0] and mix[1] in that order.
            int[] mix = {(h1 + h3) * 717, Integer.highestOneBit(h2) ^ h1};
            for (int k = 0; k < 2; k++) {
                h1 = (h3 + h1) * 939 - (h1 + mix[k]);
            }
            int current = this.seed;
            h3 -= h1 + current + (h2 ^ current);
            // h2 is replaced by h1 ^ seed, which links this byte's state to the next one.
            h2 = h1 ^ current;
            int t = h1 - (value + h3 ^ h1 * h1);
            h1 = t ^ (h2 * h2 ^ Integer.rotateLeft(t, h2 & 0x1f));
            // The cast keeps only the low eight bits of the combined value.
            out[idx] = (byte) (Integer.rotateLeft(h2, 23) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Returns the last index whose seeded hash equals hashValue, or -1.
     */
    public int lastIndexOfHash(int[] array, int hashValue) {
        // hashValue also seeds h1, so an element's computed hash depends on the value being
        // searched for as well as on seed.
        int h1 = this.seed ^ hashValue;
        int reverse = Integer.reverse(h1);
        int h2 = 242802476;
        int h3 = reverse ^ 0xe78df2c;
        // Null gives 0 elements and only the first 32 are checked, so the result is always in
        // -1..31.
        int n = array == null ? 0 : Math.min(array.length, 32);
        int last = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = array[idx];
            int[] ctx = new int[2];
            int first = ctx[0] = Integer.rotateRight(h1, h2 & 0x1f) * h3;
            ctx[1] = h2 ^ this.seed;
            for (int k = 0; k < 2; k++) {
                Integer.highestOneBit(ctx[k]);
            }
            int current = this.seed;
            int shifted = h3 >> (value & 0x1f);
            // h3 is advanced only when the low two bits of the rotated h3 are zero; otherwise it
            // keeps its value into the next element.
            if ((Integer.rotateLeft(h3, current & 0x1f) & 3) == 0) {
                h3 += first + (shifted + value);
            }
            // Because h1 and h2 are rebuilt from the current element and the running h3, equal
            // values at different positions may produce different hashes.
            h1 = (shifted | value) ^ shifted & 0x36f;
            h2 = (Integer.reverseBytes(h1) ^ h3) + ((this.seed | h3) ^ h3 & 0x35a) ^ shifted;
            // A later match overwrites last, so the highest matching index is returned; with no
            // match, last stays -1.
            if ((Integer.rotateLeft(h2, 20) - h3 ^ h1) == hashValue) {
                last = idx;
            }
        }
        return last;
    }

    /**
     * Copies the map with keys rewritten as prefix + key + hex(hash).
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 242802643;
        int h1 = reverseBytes ^ 0xe78dfd3;
        // LinkedHashMap keeps src's iteration order for the rewritten keys; a null src returns
        // this empty map.
        Map out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into "null", so null and "null" keys end up with the
            // same base text.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int k = 0; k < 2; k++) {
                // h1 - h1 is zero, so each pass adds (seed + mix) * 467 to h1.
                h1 += h1 - h1 ^ (this.seed + mix) * 467;
            }
            int shift = h & 0x1f;
            mix = mix - (mix + h1) * 639 + (Integer.rotateRight(h1, shift) + (h >>> shift));
            int t = h + ((Integer.reverseBytes(mix) ^ h) - (h + h1));
            // Signed comparison of a wrapped product chooses how h is rebuilt, so overflow affects
            // the branch.
            if (h1 * mix > t) {
                h = t - this.seed * t;
            } else {
                int u = t - this.seed;
                h = t ^ (Integer.rotateLeft(mix, 0) ^ u);
            }
            // The key's hashCode enters h1 here, so the suffix depends on the key text and on
            // every earlier entry.
            h1 -= h - hashCode;
            // toHexString writes the suffix unsigned without leading zeros (one to eight digits);
            // if two source keys produce the same output key, put keeps the later value. Null
            // values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 21) + h1 ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a seeded 5-bit hex suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] lines) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 242802274;
        int h1 = reverse ^ 0xe78de62;
        // Null gives 0 lines and only the first 32 lines are counted.
        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String line = lines[idx];
            // A null line contributes hash 0.
            int code = line == null ? 0 : line.hashCode();
            int t = h + (this.seed + mix);
            // The line's hashCode enters h through code, with the running state added, so the same
            // text at different positions can get different suffixes.
            h = t + ((code + h1) * 963 + (Integer.highestOneBit(t) ^ h1));
            h1 -= Integer.rotateRight(mix, h1 & 0x1f);
            Integer.rotateLeft(h, h1 & 0x1f);
            for (int k = 0; k < 4; k++) {
                h1 = h1 * mix - (Integer.bitCount(this.seed) ^ mix);
            }
            String text = lines[idx];
            // The key is the trimmed line plus one hex value 0..1f (one or two digits): for
            // example "  ab " with suffix 0x1a becomes "ab1a"; a null line is treated as "".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) - h1 ^ mix) & 0x1f);
            // Equal keys accumulate: the first occurrence stores 1, each repeat stores the
            // previous count plus one, and LinkedHashMap keeps the key at its first insertion
            // position.
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    public int mixDerived(int value) {
        int[] table = new int[2];
        // A new HashMixer6 is created on every call and its mixInt result drives all later steps,
        // so this output depends on that class's computation.
        int derived = new HashMixer6().mixInt(value);
        int h1 = seed ^ derived;
        int h2 = Integer.reverse(h1) ^ 0xe78e1c5;
        int h3 = 242803141 + seed ^ Integer.rotateLeft(h2, derived & 0x1f);
        int h4 = h1 - (h2 - h3);
        // table holds two values derived from h2, h4 and h3 that are folded into h2 in order by
        // the loop below.
        table[0] = (h2 + h4) * 347;
        table[1] = h3 >>> (seed & 0x1f);
        for (int k = 0; k < 2; k++) {
            h2 ^= (Integer.bitCount(h4) ^ h3) - (table[k] ^ h3);
        }
        // derived and seed each enter t through a separate scaled term, and the result combines t,
        // u and h2.
        int t = (derived + h4) * 547 ^ (seed + h4) * 375 ^ h3;
        int u = (Integer.highestOneBit(t) ^ h4) + (h4 ^ t);
        return Integer.rotateLeft(t, 6) ^ u ^ h2;
    }

    /**
     * Groups mixed values into nine seeded buckets.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = this.seed;
        Integer.reverseBytes(mix);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Null gives 0 elements; longer arrays are truncated to their first 32 entries.
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int h = 242802731;
        for (; idx < n; idx++) {
            // Elements are read last to first within the capped range, so with 40 inputs indices
            // 31 down to 0 are processed.
            int value = values[n - 1 - idx];
            int g = (mix + value) * 697 + (this.seed + mix);
            int r = Integer.reverseBytes(mix) ^ h;
            int current = this.seed;
            int t = h - (r + h * current);
            int shift = t & 0x1f;
            // When shift is 2 or more the low two bits shift out as zeros and branch 0 is taken;
            // only shift 0 or 1 can select the other branches.
            int branch = g << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t ^= mix >>> (mix & 0x1f);
                        } else {
                            t += ((mix | mix) ^ mix & 0x1fa) - mix * current;
                        }
                    } else {
                        mix ^= mix - g ^ g * t;
                    }
                } else {
                    g = (g >>> (current & 0x1f)) + mix * mix;
                }
            } else {
                t = mix << shift;
            }
            h = t - ((Integer.lowestOneBit(current) ^ g) + Integer.rotateRight(t, this.seed & 0x1f));
            // Masking with 0x7fffffff clears the sign so % 9 gives 0..8; for example -1 masks to
            // 2147483647, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(h, 8) - g ^ mix) & 0x7fffffff) % 9;
            // Buckets are created on first use, so the map holds only buckets that received
            // values, in order of first appearance.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value ^ g, not the original value.
            list.add(Integer.valueOf(value ^ g));
        }
        return map;
    }

    /**
     * Running sum of seeded 64-bit hashes.
     */
    public long[] runningLongSum(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242802684;
        int h1 = bitCount ^ 0xe78dffc;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Null gives an empty result and only the first 32 values are used.
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; idx < n; idx++) {
            int value = values[idx];
            int g = h ^ h1 * value;
            int rounds = 4;
            // The do-while body runs exactly four times.
            do {
                if ((Integer.reverse(h1) ^ g) <= 21) {
                    g = (g + this.seed) * 623;
                } else {
                    g ^= mix + g + mix * g;
                }
            } while (--rounds > 0);
            mix ^= g - g - (g >>> (value & 0x1f));
            // The branch compares a signed shift of h1 with the value itself, so the exact value
            // decides whether h1 is xored or rebuilt from g.
            if (h1 >> (mix & 0x1f) != value) {
                h1 ^= h1 + value;
                mix += Integer.rotateRight(mix, g & 0x1f);
            } else {
                h1 = this.seed * g;
            }
            int current = this.seed;
            int t = g - ((current + h1) * 861 ^ mix << (current & 0x1f));
            int u = t ^ value * mix + Integer.rotateLeft(h1, t & 0x1f);
            h = u + (mix * mix - (this.seed ^ u));
            // Each element's packed 64-bit hash (high half mixed, low half the unsigned h) is
            // added to sum, with long overflow wrapping silently.
            sum += (long) (Integer.rotateLeft(h, 6) + h1 ^ mix) << 32 ^ h & 0xffffffffL;
            // out holds prefix sums: packed hashes 5 and 7 would give {5, 12}.
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last character first.
     */
    public int hashString(String s, int pad) {
        int h1 = pad ^ seed;
        int h2 = Integer.reverse(h1) ^ 0xe78e0a7;
        // A null string is hashed as empty, giving the value derived from pad and seed alone.
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            // Characters are read from position min - 1 down to 0: "abc" is processed as 'c', 'b',
            // 'a'; characters past index 63 never contribute.
            char c = s.charAt(min - 1 - idx);
            for (int k = 0; k < 4; k++) {
                // h2 - h2 is zero, so the test is h1 != 0; when h1 is zero the other branch
                // doubles and scales it, which keeps it zero.
                if (h2 - h2 != h1) {
                    h2 += h2 * c;
                } else {
                    h1 = (h1 + h1) * 463;
                }
            }
            // h2 takes in seed and the fixed constant after the per-character rounds, and h1 is
            // then rebuilt from both.
            h2 ^= 242802855 + h1 ^ (seed + h2) * 419;
            int t = h1 ^ (h2 + h2) * 693 - (h1 - h1);
            h1 = t + (((h2 | 0xe78e0a7) ^ h2 & 0x227) - ((t | h2) ^ t & 0x3cc));
        }
        return Integer.rotateLeft(242802855, 26) ^ h1 ^ h2;
    }

    /**
     * Derives seeded keys and insertion-sorts them.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 242803069;
        int h1 = reverseBytes ^ 0xe78e17d;
        int idx = 0;
        int n;
        // Null gives an empty result; only the first 32 inputs produce keys.
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] keys = new int[n];
        for (; idx < n; idx++) {
            int value = arr[idx];
            int shift = h & 0x1f;
            mix ^= h1 << shift ^ Integer.rotateRight(mix, shift);
            int rounds = 2;
            // This loop runs twice, with next equal to 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The signed comparison against next picks whether mix is rebuilt from the value
                // or h is scaled by mix.
                if (Integer.rotateRight(h1, h1 & 0x1f) > next) {
                    mix = (this.seed + h1) * 509 + (h1 + value);
                } else {
                    h = h + h + mix * next;
                }
                rounds = next;
            }
            h1 = (h1 ^ (Integer.bitCount(value) ^ mix)) - this.seed * mix ^ (value ^ mix ^ (mix + mix) * 383);
            // The returned array holds derived keys, not the input values; arr itself is never
            // written.
            keys[idx] = Integer.rotateLeft(h, 30) ^ mix ^ h1;
        }
        // Standard insertion sort: elements larger (or smaller when descending) shift right one
        // slot, and equal keys are not moved past each other, so the order is stable. Keys {3, 1,
        // 2} ascending become {1, 2, 3}.
        for (int i = 1; i < n; i++) {
            int key = keys[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? keys[j] < key : keys[j] > key); j--) {
                keys[j + 1] = keys[j];
            }
            // The inner loop stops one slot before the insertion point, hence the increment.
            j++;
            keys[j] = key;
        }
        return keys;
    }

    /**
     * Euclid-style remainder loop over seeded values of x and y.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int reverse = Integer.reverse(h);
        int h1 = 242802432;
        int h2 = reverse ^ 0xe78df00;
        int h3;
        // The scaled sum wraps on overflow and is compared as signed, so large inputs can take
        // either branch.
        if ((h + 242802432) * 229 < x) {
            h3 = (h ^ h) - (h2 - h);
            h1 = Integer.reverse(h3) ^ h3;
        } else {
            h3 = h2 ^ (h >>> (h2 & 0x1f) ^ 0xe78df00);
        }
        int g = h1 ^ h1 - h;
        int t = h3 - (seed + h);
        // Four rounds rewrite g either by xor with a t-derived value or from a rotation of t by
        // the round index.
        for (int k = 0; k < 4; k++) {
            if ((g ^ h) == t) {
                g ^= t - h + (h ^ t);
            } else {
                g = Integer.rotateRight(t, k & 0x1f) - ((seed | h) ^ h & 0x2be);
            }
        }
        int u = t + ((g + x) * 849 - (g - t));
        // Widening to long before abs avoids overflow at Integer.MIN_VALUE, and adding the low
        // byte plus one keeps both operands at least 1, so the remainder loop always terminates.
        long first = Math.abs((long) x) + (h & 0xff) + 1L;
        long second = Math.abs((long) y) + (g & 0xff) + 1L;
        // Euclid's algorithm: with operands 12 and 18 it steps to (18, 12), (12, 6), (6, 0) and
        // returns 6 combined with the mix.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix also
                // flips the high 32 bits of the result.
                return previous ^ (h ^ Integer.rotateLeft(g, 8) - u);
            }
            second = previous % first;
        }
    }

    /**
     * Splits the reversed string into chunks at seeded positions.
     */
    public String[] splitChunks(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 242802671;
        int h1 = reverse ^ 0xe78dfef;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used and they are appended last to first, so joining
        // the pieces gives the reverse of that prefix.
        int min = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(min - 1 - idx);
            int g = mix ^ mix + h1 + (Integer.highestOneBit(c) ^ mix);
            // This loop runs once with next 0, so the first branch is taken only when g * g wraps
            // to zero.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (g * g == next) {
                    g = (h + c) * 831;
                } else {
                    h = Integer.reverseBytes(h) ^ g;
                }
                rounds = next;
            }
            h ^= ((g | h) ^ g & 0x216) + Integer.rotateRight(g, h1 & 0x1f);
            for (int k = 0; k < 2; k++) {}
            int t = h * h ^ h << (c & 0x1f);
            mix = t + (t + t) * 647;
            // The character is added before the split test, so every piece is non-empty; a piece
            // ends when bits 1 and 2 of the test value are both zero.
            builder = builder.append(c);
            if (((Integer.rotateLeft(h, 13) + h1 ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial piece is kept, so no character is lost; an empty or null string
        // gives an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs, last first, into one seeded long.
     */
    public long foldLongs(long[] vals) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 242802235;
        int h1 = reverseBytes ^ 0xe78de3b;
        int idx = 0;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        for (; idx < n; idx++) {
            // Elements are read last to first within the first 32.
            long v = vals[n - 1 - idx];
            // Folds the long to 32 bits by xoring its halves: 0x0000000100000002 becomes 3.
            int folded = (int) (v ^ v >>> 32);
            int rounds = 2;
            do {
                if (mix * mix == h1) {
                    h1 -= mix * h;
                } else {
                    mix -= Integer.rotateRight(h1, h & 0x1f);
                }
            } while (--rounds > 0);
            h1 -= Integer.lowestOneBit(h) ^ h;
            // Two low bits of the scaled sum choose one of four updates; branch 0 is the one that
            // uses the folded value.
            int branch = (mix + h1) * 689 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = (h | h1) ^ h1 & 0x246 ^ h1 - h1;
                    } else {
                        mix ^= (Integer.lowestOneBit(this.seed) ^ mix) - (mix - h);
                    }
                } else {
                    h1 ^= Integer.bitCount(h1) ^ h1;
                }
            } else {
                h = (folded + h1) * 523;
            }
            int t = (mix ^ (Integer.bitCount(h) ^ mix ^ h + h)) - (this.seed + h) * 245;
            h ^= (h + h1) * 577;
            mix = t + h * h1;
        }
        // Packs the final state as in the other long routines; empty or null input returns the
        // packing of the initial seeded state.
        return (long) (Integer.rotateLeft(h, 5) - h1 ^ mix) << 32 ^ h & 0xffffffffL;
    }

    public double[] weightDoubles(double[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 242802384;
        int h1 = reverse ^ 0xe78ded0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Null gives an empty result and only the first 32 values are weighted.
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 1;
            // One pass with next 0, so the first branch runs only when mix is negative.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h1 * next > mix) {
                    h = mix - this.seed;
                } else {
                    h += Integer.reverse(this.seed) ^ h;
                }
                rounds = next;
            }
            int g = mix ^ h1 ^ (h1 + h1) * 943;
            // The low 32 bits of the double enter h1 here through (g | bits) ^ (g & 0x137).
            h1 -= h + h1 - ((g | bits) ^ g & 0x137);
            mix = g - (h1 + h1);
            int t = h - (mix - h1 + (h1 + h));
            for (int k = 0; k < 4; k++) {
                if (mix - mix <= k) {
                    h1 -= h1 * t + (this.seed + h1) * 939;
                } else {
                    h1 ^= t + t;
                }
            }
            h = t + ((Integer.reverse(bits) ^ h1) - ((this.seed | h1) ^ h1 & 0x2c2));
            // Same scaling as scaleDoubles: a multiplier 1..128 over |h1| + 1 taken as a double,
            // so the divisor is never zero and never overflows.
            result[idx] = values[idx] * (((Integer.rotateLeft(h, 8) + h1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    /**
     * Groups mixed values into six seeded buckets.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242802427;
        int h1 = bitCount ^ 0xe78defb;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Null gives no elements; longer arrays are truncated to 32.
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; idx < n; idx++) {
            // Elements are read last to first within the capped range.
            int value = values[n - 1 - idx];
            int rounds = 3;
            // Three rounds; whether mix or h1 is rewritten depends on whether mix ^ seed exceeds
            // 14 as a signed int.
            do {
                int current = this.seed;
                if ((mix ^ current) > 14) {
                    mix = h1 - h;
                } else {
                    h1 = h - current - (h - mix);
                }
            } while (--rounds > 0);
            int t = h ^ mix + h1;
            h = t - Integer.rotateRight(t, h1 & 0x1f);
            h1 ^= (mix + h) * 265;
            // Clearing the sign bit before % 6 keeps buckets in 0..5; the map holds only buckets
            // that received values, in first-seen order.
            int bucket = ((Integer.rotateLeft(h, 19) ^ mix ^ h1) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value ^ h1 rather than the original value.
            list.add(Integer.valueOf(value ^ h1));
        }
        return map;
    }

    public int mixInt(int value) {
        int h1 = seed ^ value;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 242802805;
        int h3 = reverseBytes ^ 0xe78e075;
        // Three passes decide, from the masked h2 | h1, whether h2 or h3 is rewritten.
        int rounds = 3;
        do {
            if (((h2 | h1) ^ h2 & 0xd0) < rounds) {
                h2 = Integer.reverse(h2) ^ h3;
            } else {
                h3 = h1 >> (h2 & 0x1f);
            }
        } while (--rounds > 0);
        int g = h2 ^ (h3 + value) * 993 - seed * h1;
        // This loop runs once, applying one of two updates chosen by a signed comparison of the
        // rotated h3 with 26.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (Integer.rotateLeft(h3, seed & 0x1f) >= 26) {
                g ^= seed + h1 ^ h3 * value;
            } else {
                h1 -= (seed + h3) * 451;
            }
            remaining = next;
        }
        // h1 ^ (h1 ^ g) equals g, so t carries g into the final rotation distance.
        int t = h1 ^ (h1 ^ g);
        return Integer.rotateRight((value | g) ^ g & 0x2a0, t & 0x1f) ^ (t ^ Integer.rotateLeft(g, 1));
    }

    /**
     * Histogram of up to 64 characters over 16 seeded bins.
     */
    public int[] histogramChars16(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242802234;
        int h1 = bitCount ^ 0xe78de3a;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are counted; a null or empty string returns sixteen zero
        // bins.
        int min = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(idx);
            h -= h1 >>> (h1 & 0x1f);
            for (int k = 0; k < 3; k++) {
                h += mix * h1 + (h ^ h1);
            }
            int t = mix + ((h1 ^ mix) - (h1 - h1)) + this.seed * h;
            int u = t - ((Integer.bitCount(c) ^ h1) - (t + c) * 289);
            mix = u + (u - c);
            int rounds = 4;
            // Four passes with next 3, 2, 1, 0; each rebuilds h1 from mix, next and h.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h1 = mix ^ next ^ (h + next) * 333;
                rounds = next;
            }
            // The bin index is the masked mix modulo 16 (0..15) and the increment is 1..4 from
            // h1's low two bits, so the bin total lies between min and 4 * min; "ab" totals 2..8.
            bins[((Integer.rotateLeft(h, 24) ^ mix ^ h1) & 0x7fffffff) % 16] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives seeded keys and selection-sorts them.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242802898;
        int h1 = bitCount ^ 0xe78e0d2;
        int start = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            // Null gives an empty result; only the first 32 inputs produce keys.
            n = Math.min(arr.length, 32);
        }
        int[] keys = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int rounds = 2;
            // Two passes fold the value into mix with the current h and h1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix ^ (this.seed + mix) * 665 - mix * value ^ ((h | h1) ^ h & 0x2f2 ^ h * h1);
                rounds = next;
            }
            int t = h - ((this.seed | h1) ^ h1 & 0x118 ^ h1 + mix);
            int u = Integer.bitCount(t) ^ h1;
            int shift = mix & 0x1f;
            h = t ^ u + Integer.rotateLeft(mix, shift);
            mix ^= Integer.rotateRight(h, shift) - (value + h) * 13;
            // Keys are derived from the running state, so the same value at a different position
            // usually yields a different key.
            keys[idx] = Integer.rotateLeft(h, 16) - h1 ^ mix;
        }
        int nextStart;
        // Selection sort: each pass finds the smallest key (largest when descending) in start..n-1
        // and swaps it into start; equal keys keep the earlier index as best, but swaps can still
        // reorder equal keys.
        for (; start < n; start = nextStart) {
            int j;
            nextStart = j = start + 1;
            int best = start;
            for (; j < n; j++) {
                if (descending ? keys[j] > keys[best] : keys[j] < keys[best]) {
                    best = j;
                }
            }
            int tmp = keys[start];
            keys[start] = keys[best];
            keys[best] = tmp;
        }
        return keys;
    }

    /**
     * Running difference of seeded 64-bit hashes.
     */
    public long[] runningLongHash(int[] values) {
        int mix = this.seed;
        Integer.reverse(mix);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Null gives an empty result and only the first 32 values are used.
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        int h = 242802752;
        long sum = 0L;
        for (; idx < n; idx++) {
            int value = values[idx];
            int m = ((mix | h) ^ mix & 0x208) + (Integer.highestOneBit(this.seed) ^ mix);
            int g = h + Integer.rotateRight(mix, value & 0x1f);
            int t = g + (((g | g) ^ g & 0x106) + (this.seed + g) * 197);
            int u = mix - ((mix ^ value) - (Integer.bitCount(m) ^ t));
            int w = m - (((u | value) ^ u & 0x1e2) - (t + m) * 835);
            // t - t is zero, so the first branch runs only for an element equal to 0.
            if (t - t == value) {
                mix = u + (Integer.reverseBytes(this.seed) ^ t);
                w = (w ^ w) + (mix + w) * 295;
            } else {
                mix = u ^ Integer.rotateLeft(t, this.seed & 0x1f) - w * t;
            }
            int shift = mix & 0x1f;
            h = t ^ (mix >> shift ^ Integer.rotateRight(t, shift));
            // Each packed hash is subtracted from sum starting at 0, so hashes 5 and 7 would give
            // {-5, -12}; long overflow wraps silently.
            sum -= (long) (Integer.rotateLeft(h, 14) ^ mix ^ w) << 32 ^ h & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a seeded 5-bit hex suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] lines) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 242802507;
        int h1 = reverseBytes ^ 0xe78df4b;
        // Null gives 0 lines and only the first 32 lines are counted.
        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String line = lines[idx];
            if (line != null) {
                line.hashCode();
            }
            int g = h1 ^ h;
            int rounds = 2;
            // Two passes with next 1 then 0 update h from g and mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = h - (g >>> (mix & 0x1f));
                h = t ^ ((mix | t) ^ mix & 0x30) - (t ^ next);
                rounds = next;
            }
            h1 = g - (h * mix ^ this.seed * mix);
            // (h & 0x37c) ^ h clears in h the bits set in 0x37c.
            h = h & 0x37c ^ (h | h);
            String text = lines[idx];
            // Key is the trimmed line (null as "") plus a 5-bit hex suffix of one or two digits;
            // counting below works as in countHashedStrings.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) - h1 ^ mix) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    public int mixIntShort(int value) {
        int h1 = this.seed ^ value;
        int bitCount = Integer.bitCount(h1);
        int h2 = 242802941;
        int h3 = bitCount ^ 0xe78e0fd;
        // g is computed as h3 - (h3 - 242802941), which in int arithmetic equals the constant
        // regardless of h3.
        int g = h3 - (h3 - 242802941);
        int t = h1 + 1607788930;
        int current = this.seed;
        int u;
        // Signed comparison of a wrapped product: with seed 0 the product is 0 and the else branch
        // always runs.
        if (t * current >= 8) {
            u = t ^ ((0xe78e0fd | value) ^ 0xb1);
            h2 = 242802941 - u * u;
        } else {
            u = t >> 29 ^ (current ^ 0xe78e0fd);
        }
        // value enters twice, through h2 + value and value * g, before the rotation by 29.
        return Integer.rotateLeft((h2 + value) * 989 + value * g, 29) - g ^ u;
    }

    public int mixIntRounds(int value) {
        int h1 = seed ^ value;
        int bitCount = Integer.bitCount(h1);
        int h2 = 242802903;
        int h3 = bitCount ^ 0xe78e0d7;
        int g = h3 + (Integer.reverse(h3) ^ h1);
        // Addition binds tighter than xor here, so h1 is xored with the whole sum (0xe78e0d7 ^ h1)
        // + (g ^ value).
        int t = h1 ^ (0xe78e0d7 ^ h1) + (g ^ value);
        int u = g - (Integer.rotateRight(242802903, g & 0x1f) + 28);
        for (int k = 0; k < 4; k++) {
            // reverse(seed) ^ t equals t only when reverse(seed) is 0, that is when seed is 0;
            // with any other seed all four rounds update h2.
            if ((Integer.reverse(seed) ^ t) == t) {
                u ^= (h2 + h2) * 373 - ((u | u) ^ u & 0x24e);
            } else {
                h2 ^= ((t | k) ^ t & 0x11f) - (Integer.highestOneBit(seed) ^ u);
            }
        }
        int w = u * t - (t - h2);
        // The test compares u without its lowest set bit against value, choosing whether t and w
        // are scaled further or u is rebuilt from t.
        if ((Integer.lowestOneBit(u) ^ u) != value) {
            t += (w >>> (u & 0x1f)) - (seed ^ u);
            w += w + w;
        } else {
            u = t & 0x329 ^ (t | t);
        }
        return Integer.rotateLeft(w, 31) ^ t ^ u;
    }

    /**
     * Hashes up to 64 characters in order.
     */
    public int hashStringForward(String s, int pad) {
        int h1 = pad ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 242803108;
        int h3 = reverseBytes ^ 0xe78e1a4;
        if (s == null) {
            s = "";
        }
        // Characters are processed first to last, unlike hashString; only the first 64 count.
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(idx);
            int g = h3 + h2 * h3;
            int t = h2 + g;
            // Two low bits of t * 175 select the update; branches 0 and 1 fold a value into h2,
            // with branch 1 also mixing in the character.
            int branch = t * 175 & 3;
            int add;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        g ^= (seed ^ h2) - t;
                    } else {
                        g -= Integer.rotateRight(h1, h2 & 0x1f);
                    }
                } else {
                    // (g | g) ^ (g & 0x383) is g with the bits of 0x383 cleared.
                    h2 = (g | g) ^ g & 0x383;
                    add = (g | c) ^ g & 0x154;
                    h2 += add;
                }
            } else {
                add = Integer.rotateRight(g, h1 & 0x1f) - (h1 - g);
                h2 += add;
            }
            h1 ^= (h1 | g) ^ h1 & 0x20f;
            // lowestOneBit(c) enters every iteration, so each character affects the state even
            // when its branch ignores c.
            int u = h2 + ((Integer.lowestOneBit(c) ^ h2) + ((seed | h2) ^ h2 & 0x246));
            h3 = g + (g + g) * 979;
            h2 = u ^ h3;
        }
        return Integer.rotateLeft(h2, 5) + h3 ^ h1;
    }

    public int[] mixInts(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 242802322;
        int h1 = reverse ^ 0xe78de92;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Null gives an empty result and only the first 32 values are mixed.
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int value = values[idx];
            int g = mix + (h1 + h);
            int rounds = 3;
            do {
                h = h - (Integer.bitCount(h) ^ h) - (h1 - g - (this.seed ^ h1));
            } while (--rounds > 0);
            int shift = value & 0x1f;
            int branch = Integer.rotateRight(g, shift) & 3;
            // The nested test does work only when branch is 3, adding g * g to h; branches 0, 1
            // and 2 leave h and h1 as they are.
            if (branch != 0 && branch != 1 && branch != 2) {
                if (branch != 3) {
                    h1 -= h << (h1 & 0x1f);
                } else {
                    h += g * g;
                }
            }
            // mix is rebuilt from the byte-reversed value, so the next element's g depends on this
            // value.
            mix = (Integer.reverseBytes(value) ^ h1) + (h << shift) + (h - h);
            out[idx] = Integer.rotateLeft(h, 1) + h1 ^ mix;
        }
        return out;
    }

    /**
     * Splits the reversed string into tokens at seeded positions.
     */
    public String[] splitTokens(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 242803063;
        int h1 = reverseBytes ^ 0xe78e177;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split, and they are appended last to first.
        int min = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(min - 1 - idx);
            Integer.bitCount(h1);
            Integer.rotateRight(h1, mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                mix ^= (h1 + h) * 91 - (Integer.highestOneBit(mix) ^ h1);
            }
            h += (Integer.bitCount(h) ^ mix) + Integer.rotateRight(mix, c & 0x1f);
            h1 = Integer.highestOneBit(h) ^ h;
            builder = builder.append(c);
            // A token ends when the low three bits of the test value are zero; as in splitChunks
            // the trailing piece is kept and empty input gives an empty array.
            if (((Integer.rotateLeft(h, 17) ^ mix ^ h1) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Copies the map with keys rewritten as prefix + key + hex(hash).
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 242802223;
        int h1 = reverseBytes ^ 0xe78de2f;
        Map out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // A null key becomes "null"; its hashCode then enters h1 on the following lines.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 4;
            // Four rounds with rounds counting 4 down to 1, each also subtracting the round number
            // inside h's update.
            do {
                mix ^= Integer.rotateRight(h, h1 & 0x1f);
                h += Integer.rotateLeft(h1, h & 0x1f) - (h + rounds);
            } while (--rounds > 0);
            mix = Integer.rotateRight(mix, this.seed & 0x1f);
            h1 -= (hashCode | h1) ^ h1 & 0x1a9;
            h -= Integer.lowestOneBit(h1) ^ mix;
            // Output keys are prefix + key + unsigned hex of the mix; src order is kept, and a
            // repeated output key keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 6) ^ mix ^ h1), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds up to 64 longs from a seeded state.
     */
    public List<Long> longSequence(int count) {
        int h1 = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 242802443;
        int h3 = reverseBytes ^ 0xe78df0b;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64 as in reversedLongSequence, but steps run forward, with step
        // itself entering the state.
        int min = Math.min(64, Math.max(0, count));
        for (int step = 0; step < min; step++) {
            int g = h2 + ((h1 + h3) * 127 - (seed + h3) * 405);
            int rounds = 4;
            do {
                // Each of the four rounds adds one of two terms to g, chosen by a signed
                // comparison of lowestOneBit(h1) ^ h3 with the round number.
                g += (Integer.lowestOneBit(h1) ^ h3) >= rounds ? (h3 >> (step & 0x1f)) + ((g | g) ^ g & 0x356)
                        : seed * h1 ^ g * g;
            } while (--rounds > 0);
            h2 = g - ((h3 + step) * 789 ^ h3 >> (step & 0x1f));
            int t = h3 + (h3 * h2 + (h1 >>> (h2 & 0x1f)));
            h3 = t ^ h2 + t - (seed ^ h1);
            // Packs (rotateLeft(h2, 4) - h3) ^ h1 into the high half and unsigned h2 into the low
            // half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h2, 4) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of up to 64 characters, last first, to a printable character from ' ' to '_'.
     */
    public String scrambleString(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 242802966;
        int h1 = reverse ^ 0xe78e116;
        if (s == null) {
            s = "";
        }
        // Output length equals the number of characters processed, at most 64, emitted in reverse
        // input order.
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(min - 1 - idx);
            h -= h - mix + Integer.rotateLeft(h, c & 0x1f);
            // The raw char value is added to mix, so every character affects later output
            // characters.
            mix += c;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h1 = h1 - ((mix | h) ^ mix & 0x2b7) ^ mix;
                rounds = next;
            }
            int current = this.seed;
            int t = h1 - mix - (h1 << (current & 0x1f));
            h1 = t - (h * current - current * t);
            // Six low bits plus 32 give 32..95, the characters ' ' through '_'; masked 33 yields
            // 'A'.
            builder.append((char) (((Integer.rotateLeft(h, 30) + h1 ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts trimmed strings tagged with a seeded 5-bit hex suffix.
     */
    public Map<String, Integer> countKeyedStrings(String[] lines) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242803137;
        int h1 = bitCount ^ 0xe78e1c1;
        // Null gives 0 lines and only the first 32 lines are counted.
        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String line = lines[idx];
            int code;
            if (line == null) {
                code = 0;
            } else {
                code = line.hashCode();
            }
            mix = (mix + h) * 371 ^ (Integer.reverse(h1) ^ mix);
            int current = this.seed;
            int g;
            // Unsigned shift of h1 compared as signed with mix; only the first branch mixes the
            // line's hashCode into g.
            if (h1 >>> (current & 0x1f) <= mix) {
                int t = h + (((h1 | code) ^ h1 & 0xfb) - (h >>> (h1 & 0x1f)));
                g = t - current * t;
            } else {
                g = h + (h - h1 ^ ((mix | mix) ^ mix & 6));
            }
            int rounds = 2;
            do {
                if (g - g < rounds) {
                    g += g - h1 ^ (this.seed + g) * 891;
                } else {
                    h1 += (h1 << (this.seed & 0x1f)) - Integer.rotateRight(h1, rounds & 0x1f);
                }
            } while (--rounds > 0);
            // code enters h again through code * h1 and a shift of g by code's low five bits.
            h = g - (code * h1 ^ g << (code & 0x1f)) + (mix + h1 - (h1 ^ this.seed));
            h1 = Integer.rotateRight(h, h & 0x1f);
            String text = lines[idx];
            // Key format and counting as in countHashedStrings: trimmed text plus a 5-bit hex
            // suffix, with counts incremented per repeat.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) ^ mix ^ h1) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Counts trimmed strings tagged with a seeded 5-bit hex suffix.
     */
    public Map<String, Integer> countTaggedStrings(String[] lines) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242802755;
        int h1 = bitCount ^ 0xe78e043;
        // Null gives 0 lines and only the first 32 lines are counted.
        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String line = lines[idx];
            int code;
            if (line == null) {
                code = 0;
            } else {
                code = line.hashCode();
            }
            // For most states the first branch runs, scaling h1 by seed and folding code into h;
            // the other branch skips code entirely.
            if ((h1 + code) * 477 != mix) {
                h1 *= this.seed;
                h = (h + code) * 311 ^ code * h1;
            } else {
                h1 = h - h1 + ((h1 | h) ^ h & 0x344);
            }
            mix -= (h ^ h) + (h - h);
            int g = Integer.reverseBytes(this.seed) ^ h1;
            int current = this.seed;
            h = g + (mix ^ current) ^ current + h1;
            String text = lines[idx];
            // Key is the trimmed line (null as "") plus a 5-bit hex suffix; repeats increment the
            // stored count.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) + h1 ^ mix) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Histogram of up to 64 characters over 5 seeded bins.
     */
    public int[] histogramChars5(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 242802227;
        int h1 = reverseBytes ^ 0xe78de33;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count; null or empty input returns five zero bins.
        int min = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(idx);
            // ctx captures four views of h1, h and mix before the loop below rewrites h, so all
            // four come from the same prior state.
            int[] ctx = {Integer.rotateLeft(h1, h1 & 0x1f), (h | mix) ^ h & 0x389, h1 ^ mix,
                    Integer.rotateLeft(h1, mix & 0x1f)};
            for (int k = 0; k < 4; k++) {
                int part = ctx[k];
                h += part + h ^ ((h | part) ^ h & 0x1a1);
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h1 = (h1 + c) * 375;
                mix -= h - this.seed - (Integer.reverseBytes(h1) ^ mix);
                rounds = next;
            }
            h1 += h & 0x31 ^ (h | h1);
            int square = h1 * h1;
            h = square ^ (Integer.reverse(mix) ^ square);
            // Masked sign and % 5 give a bin 0..4; each character adds 1..4 from h1's low two
            // bits.
            bins[((Integer.rotateLeft(h, 14) - h1 ^ mix) & 0x7fffffff) % 5] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Euclid-style remainder loop over seeded values of x and y.
     */
    public long combineLongs(int x, int y) {
        int h = x ^ y ^ this.seed;
        int h1 = Integer.bitCount(h) ^ 0xe78df37;
        int g = (h1 & 0x37c ^ (h1 | h)) + 170974673;
        // g ^ (g ^ x) equals x, so t starts as x.
        int t = g ^ (g ^ x);
        int u = 242802487 + ((h | x) ^ h & 0x242 ^ (h ^ x));
        int w = t + (h >> (this.seed & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f));
        if ((h ^ u) <= w) {
            h = h ^ (h + x) * 291 + (Integer.highestOneBit(x) ^ h) ^ (w << (w & 0x1f)) + u * x;
        } else {
            w -= Integer.rotateRight(u, this.seed & 0x1f) - (Integer.reverseBytes(u) ^ w);
        }
        int shift = u & 0x1f;
        int branch = Integer.rotateLeft(u, shift) & 3;
        if (branch != 0) {
            // Branch 1 xors in an unsigned shift of w; branches 2 and 3 both xor in rotateLeft(u,
            // shift) - (h + h) * 455.
            h ^= branch != 1 ? Integer.rotateLeft(u, shift) - (h + h) * 455 : w >>> (h & 0x1f);
        } else {
            int current = this.seed;
            w -= u - current + (Integer.reverseBytes(current) ^ u);
        }
        int v = w - (Integer.reverse(u) ^ h);
        // Widening before abs plus the added low byte and one keep both operands at least 1, so
        // the remainder loop ends as in gcdMix.
        long first = Math.abs((long) x) + (h & 0xff) + 1L;
        long second = Math.abs((long) y) + (u & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Returns the gcd of the adjusted operands xored with a sign-extended mix of h, u
                // and v.
                return previous ^ (h ^ Integer.rotateLeft(u, 23) ^ v);
            }
            second = previous % first;
        }
    }

    /**
     * Splits the reversed string into pieces at seeded positions.
     */
    public List<String> splitByMask(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 242802420;
        int h1 = bitCount ^ 0xe78def4;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split, appended last to first.
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(min - 1 - idx);
            h = Integer.rotateLeft(h, this.seed & 0x1f);
            int g = (mix ^ mix - c + (mix - h1) ^ h >>> (c & 0x1f)) + Integer.rotateLeft(h1, h & 0x1f);
            // g is shifted by h1's low five bits and compared with 1; the usual first branch
            // rebuilds mix and h from g and seed.
            if (g << (h1 & 0x1f) != 1) {
                mix = (g + g) * 947 ^ ((h | g) ^ h & 0x2be);
                int current = this.seed;
                h = (h & 0x37b ^ (h | current)) - (current + h1);
            } else {
                mix = g + (h1 - this.seed);
            }
            h1 ^= Integer.rotateLeft(h1, h & 0x1f);
            builder = builder.append(c);
            // A piece ends when bit 2 of the test value is zero; the trailing piece is kept, and
            // the returned list is a modifiable ArrayList.
            if (((Integer.rotateLeft(h, 19) ^ mix ^ h1) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
