/*
 * Provides deterministic mixing routines over ints, strings, doubles, byte arrays, string maps and
 * int grids, each keyed by the public seed field. Every method keeps its working state in local
 * variables and builds a fresh result, so calls are independent and can come in any order. Inputs
 * are capped at 32 array elements, 64 characters, 16 rows of 16 cells, or 64 sequence items. Null
 * arrays, strings and maps act as empty. Integer arithmetic wraps silently on overflow throughout.
 */
package app.hash63;

import app.hash73.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {
    /**
     * Every method reads this field and none assigns it, so each result is a function of the
     * arguments and this value. Methods read it repeatedly inside loops, so a change during a call
     * would feed both the old and the new value into one result.
     */
    public int seed = 367119;
    public final long baseKey = 975782240L;

    // Mixes up to 32 values, then selection-sorts the mixed results.
    public int[] sortInts(int[] values, boolean descending) {
        // outerHashCode carries chained state from element to element, so each mixed value depends
        // on all earlier elements. Reordering the input changes the outputs themselves, not just
        // their order.
        int outerHashCode = this.seed;
        int mixA = 0x3a294468 ^ Integer.reverse(outerHashCode);
        // A null array gives length 0 and an empty result. Longer arrays are truncated: 40
        // elements yield 32 outputs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[n];

        for (int readIndex = 0; readIndex < n; readIndex++) {
            int value = values[readIndex];
            // Doubles mixA and adds the state, so mixA advances for every element whatever value
            // is read.
            mixA += mixA + outerHashCode;
            int f2 = outerHashCode + outerHashCode * mixA;
            int f3 = (this.seed + mixA) * 897;
            for (int round = 0; round < 2; round++) {
                // The compare uses a wrapped int sum, so the branch taken in each round depends on
                // overflow as well as on the sign of f3. Both branches only modify f2.
                if (f3 + mixA <= mixA) {
                    f2 -= mixA - this.seed;
                } else {
                    f2 ^= Integer.reverse(round) ^ f3;
                }
            }

            // Java precedence makes this (((value + f3) * 113) - f2 * f3) ^ f3. This is the point
            // where the input value enters the mix.
            int f4 = (value + f3) * 113 - f2 * f3 ^ f3;
            outerHashCode = f2 ^ ((this.seed | f4) ^ f4 & 0x199);
            // Parsed as (rotateLeft(f4, 16) + mixA) ^ outerHashCode, using the state just updated
            // from f4.
            copy[readIndex] = Integer.rotateLeft(f4, 16) + mixA ^ outerHashCode;
        }

        // Selection sort on the mixed copy: each pass finds the smallest remaining value (the
        // largest when descending) and swaps it into place. For example, ascending [5, 1, 3]
        // becomes [1, 5, 3] and then [1, 3, 5]. The quadratic cost is bounded by the 32-element
        // cap.
        for (int outer = 0; outer < n; outer++) {
            int selected = outer;
            for (int inner = outer + 1; inner < n; inner++) {
                // The comparison is strict, so among equal values the first one found stays
                // selected.
                if (descending ? copy[inner] > copy[selected] : copy[inner] < copy[selected]) {
                    selected = inner;
                }
            }
            int swapValue = copy[outer];
            copy[outer] = copy[selected];
            copy[selected] = swapValue;
        }
        return copy;
    }// end of sortInts.

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + a
     * hex tag built from the key's hashCode and the running state. A null source gives an empty
     * map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int outerHashCode = this.seed;
        int mixA = Integer.reverse(outerHashCode) ^ 0x3a29419d;
        int mixB = 975782301;
        Map<String, String> result = new LinkedHashMap<>();

        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(entry.getKey());
            int t1 = key.hashCode();
            // Four rounds advance outerHashCode. mixB does not change inside the loop, so
            // afterwards mixA equals mixB - 3.
            for (int i = 0; i < 4; i++) {
                outerHashCode -= (Integer.reverse(outerHashCode) ^ outerHashCode) - ((mixB | mixB) ^ mixB & 0xad);
                mixA = mixB - i;
            }
            int f4 = outerHashCode * t1;
            int f2 = mixA + (mixA ^ t1) + f4;
            int f3 = outerHashCode + t1;
            mixA = (f2 & 0x3be ^ (f2 | outerHashCode)) + f3 * 625;
            // The state carried to later entries depends on this key's hash. The tag of each entry
            // therefore depends on every key iterated before it and on the source map's iteration
            // order.
            mixB = (mixB ^ f4 + (Integer.lowestOneBit(t1) ^ outerHashCode)) + (f3 - t1 * mixA);

            for (int i = 4; i > 0; --i) {
                mixA += mixB + mixB;
                outerHashCode -= mixB * i - (outerHashCode + outerHashCode) * 425;
            }

            // Parsed as (rotateLeft(mixB, 12) - mixA) ^ outerHashCode. Integer.toHexString prints
            // the value unsigned with no leading zeros, so the tag is 1 to 8 characters: -1 gives
            // ffffffff and 26 gives 1a.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mixB, 12) - mixA ^ outerHashCode);
            // If two entries produce the same new key, put replaces the earlier value and the key
            // keeps its first position in the LinkedHashMap. A null value is stored as the text
            // "null".
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }// end of prefixKeys.

    /**
     * Scales each of up to 32 doubles by a seed-driven ratio: a multiplier of 1 to 128 divided by
     * |mixB| + 1. The chained state advances once per element.
     */
    public double[] mixDoubles(double[] values) {
        int outerHashCode = this.seed;
        int mixA = 975782307;
        int mixB = Integer.reverse(outerHashCode) ^ 0x3a2941a3;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] copy = new double[n];

        for (int readIndex = 0; readIndex < n; readIndex++) {
            Double.doubleToLongBits(values[readIndex]);
            int currentSeed = this.seed;
            int f4 = mixA - (mixB ^ currentSeed);
            outerHashCode *= currentSeed;
            mixB += mixB * f4 - (f4 - mixB);

            for (int j = 0; j < 3; j++) {
                // rotateLeft uses only the low five bits of its distance, and the mask makes that
                // explicit: a distance of 33 would rotate by 1.
                outerHashCode ^= this.seed * outerHashCode + Integer.rotateLeft(mixB, mixB & 0x1f);
            }

            mixA = f4 - ((mixB + outerHashCode) * 983 - (Integer.highestOneBit(this.seed) ^ f4));

            for (int f = 4; f > 0; f--) {
                if (mixB - mixA < mixA) {
                    // The unsigned shift distance is 0 to 31. A zero shift adds mixB unchanged.
                    mixA += mixB >>> (outerHashCode & 0x1f);
                } else {
                    outerHashCode -= Integer.reverse(mixA) ^ mixA;
                }
            }

            // The multiplier is 1 to 128 and the divisor is at least 1, so the result keeps the
            // input's sign, and NaN or infinity stay NaN or infinity. For example, 2.0 with masked
            // bits 5 and mixB -3 gives 2.0 * 6 / 4 = 3.0. Casting to double before abs keeps
            // Integer.MIN_VALUE positive.
            copy[readIndex] = values[readIndex] * (((Integer.rotateLeft(mixA, 31) - mixB ^ outerHashCode) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return copy;
    }// end of mixDoubles.

    /**
     * Encodes up to 64 characters, read from last to first, into one printable character each. The
     * output length is min(length, 64), and null input gives an empty string.
     */
    public String mixString(String input) {
        // Seeding.
        int outerHashCode = this.seed;
        // The bit count of seed is 0 to 32, so XORing it perturbs only the low six bits of the
        // constant.
        int lhf = Integer.bitCount(outerHashCode);
        int rhf = 975782651;
        int mixA = lhf ^ 0x3a2942fb;

        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // scrambling mechanism, reading the input back to front
            outerHashCode = ((input.charAt(limit - 1 - i) | mixA) ^ mixA & 0x27b) + (outerHashCode ^ rhf);
            // The arithmetic shift distance is bounded to 0..31. A shift of 0 makes mixB zero.
            int mixB = mixA - (mixA >> (outerHashCode & 0x1f));

            for (int round = 0; round < 2; round++) {
                outerHashCode = outerHashCode ^ Integer.bitCount(rhf) ^ rhf * rhf;
            }

            // Precedence makes this rhf ^ (mixB - rhf).
            int f4 = rhf ^ mixB - rhf;
            mixA = mixB - (f4 - outerHashCode - (mixB >>> (this.seed & 0x1f)));
            // + binds tighter than ^, so this is f4 ^ (f4 + f4).
            rhf = f4 ^ f4 + f4;
            // Masking to six bits and adding 32 maps every output character into 32..95, the ASCII
            // range from space to underscore.
            char ch = (char) (((Integer.rotateLeft(rhf, 20) - mixA ^ outerHashCode) & 0x3f) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }// end of mixString.

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped and short rows
     * contribute only the cells they have. A null grid returns the digest of the initial state.
     */
    public long digestGrid(int[][] grid) {
        int outerHashCode = this.seed;
        int mixA = 975782561;
        int mixB = Integer.reverse(outerHashCode) ^ 0x3a2942a1;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int f1 = 0; f1 < rows; f1++) {
            int[] r = grid[f1];
            if (r == null) {
                continue;
            }

            int limit = Math.min(r.length, 16);

            for (int f3 = 0; f3 < limit; f3++) {
                int v4 = grid[f1][f3];
                // Compares outerHashCode ^ v4 with v4 as signed ints. The result decides whether
                // the seed-driven rotation branch runs.
                int mode = (outerHashCode ^ v4) > v4 ? 1 : 0;

                if (mode == 1) {
                    mixA ^= Integer.rotateLeft(mixB, this.seed & 0x1f) ^ mixB + outerHashCode;
                    mixB += (this.seed ^ mixB) + Integer.rotateLeft(outerHashCode, mixB & 0x1f);
                } else {
                    mixA += mixA - mixB ^ mixB + mixB;
                }

                // tag keeps two bits: values 0 and 1 have their own branches, and 2 and 3 share
                // the last one.
                int tag = (mixB + outerHashCode) * 509 & 3;

                if (tag == 0) {
                    mixB = outerHashCode + v4 - mixA * mixA;
                } else if (tag == 1) {
                    Integer.lowestOneBit(v4);
                } else {
                    mixB ^= (mixB << (this.seed & 0x1f)) - (Integer.reverseBytes(outerHashCode) ^ mixB);
                }

                // Overwrites the previous outerHashCode with mixB shifted by the cell's low five
                // bits. The state carried forward is rebuilt from mixB and the cell value.
                outerHashCode = mixB << (v4 & 0x1f);
                int l = mixB + (mixB - mixA ^ (this.seed ^ mixB));
                mixB = l ^ (l + outerHashCode) * 961;
            } // end of column loop.
        } // end of row loop.
        // Packs two ints into one long. The first expression, shifted left 32, forms the high
        // word. mixA & 0xffffffffL forms the low word without sign extension: for mixA = -1 it is
        // 0x00000000ffffffff, not all ones. Shift and & bind tighter than ^.
        return (long) (Integer.rotateLeft(mixA, 19) - mixB ^ outerHashCode) << 32 ^ mixA & 0xffffffffL;
    }// digestGrid method ends here.

    /**
     * Scrambles x through a fresh HashMixer4, then runs a two-bit switch and four seed-keyed
     * rounds. No state survives between calls.
     */
    public int mixInt(int x) {
        int y;
        // A new HashMixer4 is created on every call. All later steps use the scrambled x, never
        // the argument as passed.
        x = new HashMixer4().scrambleInt(x);

        int r = this.seed ^ x;
        int s = 0x3a29451f ^ Integer.bitCount(r);

        // The two low bits pick the case. Cases 0 and 1 rewrite s, while 2 and 3 both fall to
        // default, which rewrites r instead.
        switch ((r ^ Integer.bitCount(s)) & 3) {
            case 0: {
                int t = this.seed * r;
                s = Integer.rotateRight(975783199, s & 0x1f) + t;
                break;
            }
            case 1: {
                s = r * x;
                break;
            }
            default: {
                r = r & 0x3a9 ^ (r | x) ^ (975783199 + s) * 77;
                break;
            }
        }
        int t = s - ((0x3a29451f ^ r) - (s << (this.seed & 0x1f)));
        // Unsigned shift by x & 0x1f. When the distance is 0, t becomes 0.
        t = t - (t >>> (x & 0x1f));
        s = 975783199 + (r + r ^ (r + 975783199) * 105);

        // y runs 3, 2, 1, 0, with bit counts 2, 1, 1, 0 XORed into t. The branch taken can change
        // from round to round.
        for (y = 3; y >= 0; y--) {
            int g = Integer.bitCount(y) ^ t;
            if (g > 2) {
                r = ((r | t) ^ r & 0x177) - (this.seed ^ r);
            } else {
                int currentSeed = this.seed;
                s -= t - currentSeed - Integer.rotateRight(s, currentSeed & 0x1f);
            }
        }

        int rotated = Integer.rotateLeft(s, 3);
        // Combines the rotated s with r and t. XOR is associative, so the grouping does not
        // matter.
        return rotated ^ r ^ t;
    }// mixInt ends here.

    /**
     * Hashes the first 64 characters in order. The salt is XORed into the starting state, so
     * different salts give different starting states for the same text. Null input acts as empty
     * and returns a value built from the initial state alone.
     */
    public int hashString(String src, int salt) {
        int state = salt ^ this.seed;
        int hash = Integer.reverse(state) ^ 0x3a2944b4;
        int extra = 975783092;

        if (src == null) {
            src = "";
        }

        int low = Math.min(src.length(), 64);

        for (int i = 0; i < low; i++) {
            char c = src.charAt(i);
            int a, b;
            // Parsed as state ^= ((extra | seed) ^ (extra & 0x227)); & binds before ^, which binds
            // before |.
            state ^= (extra | this.seed) ^ extra & 0x227;
            // The character enters only here, as the arithmetic shift distance c & 0x1f. For
            // example, 'A' (65) shifts by 1.
            b = hash + ((extra >>> (extra & 0x1f)) - (extra >> (c & 0x1f)));
            extra = Integer.rotateLeft(extra, this.seed & 0x1f) - (state >>> (state & 0x1f));
            a = 2;
            // The do-while body runs exactly twice, with a = 2 and then 1.
            do {
                int currentSeed = this.seed;
                state -= extra + currentSeed;
                b += (currentSeed | state) ^ state & 0xc3 ^ state - state;
            } while (--a > 0);

            int d = b - Integer.rotateRight(b, b & 0x1f);
            hash = d + (d - this.seed - d * extra);
        } // outer for blocks ends here.

        int rotated = Integer.rotateLeft(extra, 22);
        return (rotated + hash) ^ state;
    }// hashString method ends here.

    /**
     * Distributes up to 64 characters over three buckets, adding a weight of 1 to 4 per character.
     * Empty or null text gives {0, 0, 0}, and the total is always between limit and 4 * limit.
     */
    public int[] bucketCounts(String text) {
        Integer.bitCount(this.seed);
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[3];
        int p = 975782863;
        int s = 0;

        while (s < limit) {
            char c = source.charAt(s);
            int i;
            int z;
            int m;

            // Parsed as p ^= ((p | c) ^ (p & 0x238)).
            p ^= (p | c) ^ p & 0x238;
            int z0 = (p + c) * 405;
            Integer.rotateRight(p, z0 & 0x1f);
            z = z0 - (p + z0);
            i = 4;

            // Runs four times. p does not change inside the loop, so m ends as seed + p.
            do {
                z ^= Integer.rotateLeft(p, c & 0x1f) - (Integer.reverseBytes(this.seed) ^ p);
                m = this.seed + p;
            } while (--i > 0);

            // Two bits of m ^ c select one of four updates.
            int mode = (m ^ c) & 3;

            if (mode == 0) {
                z -= z - p + (z - c);
            } else if (mode == 1) {
                z ^= z ^ z;
            } else if (mode == 2) {
                int q = c ^ p;
                p -= q ^ q;
            } else {
                z += Integer.rotateRight(p, z & 0x1f);
            }

            // Masking with Integer.MAX_VALUE clears the sign bit, so bIndex % 3 is 0, 1 or 2. In
            // Java a negative left operand would give a negative remainder.
            int bIndex = (Integer.rotateLeft(p, 31) + z ^ m) & Integer.MAX_VALUE;
            // (z & 3) + 1 is the weight added, from 1 to 4.
            buckets[bIndex % 3] += (z & 3) + 1;
            s++;
        } // WHILE loop ends here.

        return buckets;
    }// bucketCounts method ends here.


    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag in 0..1f. The
     * tag depends on the running state, not only on the string. Null entries use an empty base and
     * hash 0.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;  int salt = Integer.bitCount(state);
        int hash = 975782429;
        int code = salt ^ 0x3a29421d;

        int count;

        if (values == null) {count = 0;} else { count = Math.min(values.length, 32);}

        Map<String, Integer> buckets = new LinkedHashMap<>();

        int i = 0;
        while (i < count) {
            String s = values[i];
            int code0 = (s == null ? 0 : s.hashCode());

            // Parsed as code ^ (state >> (state & 0x1f)).
            int zero = code ^ state >> (state & 0x1f);
            // Two bits of the scaled sum select one of four updates below.
            int val2 = (zero + code0) * 581 & 3;

            if (val2 == 0) {
                int sum = hash + state;
                zero -= sum * 453 - sum * 135;
            } else if (val2 == 1) {
                state += Integer.rotateLeft(state, this.seed & 0x1f) + (state ^ state);
            } else if (val2 == 2) {
                hash += (state + zero) * 835;
            } else {
                zero = zero >>> (hash & 0x1f) ^ (zero ^ code0);
            }

            Integer.highestOneBit(state);
            // Four multiply-and-mix rounds chain state with zero and hash.
            for (int round = 0; round < 4; round++) {
                state = state * zero + ((state | hash) ^ state & 0x29d);
            }

            code = zero ^ (Integer.bitCount(hash) ^ hash);
            state -= Integer.rotateRight(state, code0 & 0x1f) - (code - this.seed);
            hash ^= state + code;

            // toHexString of a value masked to 0..31 gives "0" through "1f": 26 gives "1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 30) - code ^ state) & 0x1f);

            // Reads the previous count and stores count + 1, so a key seen twice maps to 2. The
            // LinkedHashMap keeps keys in order of first appearance.
            Integer prev = buckets.get(key);
            int nextCt = ((prev == null) ? 1 : prev + 1);

            buckets.put(key, nextCt);
            i++;
        } // outer while ends here.

        return buckets;
    } // countStrings ends here.

    /**
     * Rescales up to 32 doubles, using the low 32 bits of each input's IEEE bit pattern to steer
     * the state. An element's scale factor depends on its own bits and on all earlier elements.
     */
    public double[] normalizeDoubles(double[] v) {
        int original = this.seed;
        Integer.bitCount(original);
        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[limit];
        int t2 = 975783172;
        int i = 0;

        while (i < limit) {
            long bits = Double.doubleToLongBits(v[i]);
            // The (int) cast keeps only the low 32 bits of the 64-bit pattern. For values such as
            // 1.0 or 0.5 those bits are all zero.
            int b = (int) bits;
            int val3 = Integer.reverse(t2) ^ original;
            // mode is 1 when rotating val3 by the low five bits of b does not make it smaller as a
            // signed int. A rotation distance of 0 always gives 1.
            int mode = (Integer.rotateLeft(val3, b & 0x1f) >= val3) ? 1 : 0;

            if (mode == 1) {
                int shifted = t2 ^ original >>> (val3 & 0x1f);
                t2 = shifted ^ Integer.rotateLeft(val3, original & 0x1f) - (shifted + val3) * 305;
            } else {
                original += ((val3 | val3) ^ val3 & 0x2b1) + (original - b);
            }
            t2 += Integer.rotateRight(val3, original & 0x1f);
            int base = val3 - (val3 + original) * 307;
            int g = base + ((base + t2) * 325 + (Integer.highestOneBit(base) ^ base));

            int term = Integer.rotateLeft(t2, 8) - g ^ original;
            // k is 1 to 128 and denom is at least 1. For example, v[i] = 4.0 with masked term 1
            // and g = 3 gives 4.0 * 2 / 4 = 2.0.
            double k = (term & 0x7f) + 1.0;
            double denom = Math.abs((double) g) + 1.0;
            out[i] = v[i] * k / denom;
            i++;
        } // outer WHILE loop ends here.

        return out;
    }// method normalizeDoubles ends here.

    /**
     * Groups up to 32 values into buckets keyed 0..10, reading the array from its last kept
     * element to its first. Each list stores value ^ high rather than the value. The TreeMap
     * returns keys in ascending order and holds only non-empty buckets.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] values) {
        int outer = this.seed;
        int hash = Integer.reverseBytes(outer);
        int low = 975782825;
        int high = hash ^ 0x3a2943a9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            // Walks backwards: count 3 reads indices 2, 1, 0. With more than 32 elements the walk
            // starts at index 31, not at the end of the array.
            int value = values[count - 1 - i];
            low ^= (this.seed | outer) ^ outer & 0x52;
            int t = outer + ((high | low) ^ high & 0x159);
            high -= t - high ^ Integer.rotateRight(low, t & 0x1f);
            outer = t & 0x149 ^ (t | t) ^ (Integer.bitCount(low) ^ high);
            // Single pass; this is where the value enters high.
            for (int pass = 0; pass < 1; pass++) {
                high += low ^ value;
                outer = low * high;
            }
            int round = 2;
            // Runs with round = 2 and then 1. high rotated right by that amount is compared with
            // 18 as a signed int.
            do {
                if (Integer.rotateRight(high, round & 0x1f) > 18) {
                    high = outer ^ value ^ ((low | value) ^ low & 0x379);
                } else {
                    outer += this.seed * low;
                }
            } while (--round > 0);
            // & 0x7fffffff clears the sign bit, so % 11 gives 0..10.
            int key = ((Integer.rotateLeft(low, 20) ^ outer ^ high) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // The stored number is value XOR this element's final high. Only the XOR is kept; high
            // itself is not returned.
            list.add(Integer.valueOf(value ^ high));
        }
        return buckets;
    } // bucketByModEleven ends here.

    /**
     * Buckets up to 32 values in forward order under keys 0..12. The LinkedHashMap lists keys in
     * order of first use, and each list keeps input order. Stored entries are value ^ high.
     */
    public Map<Integer, List<Integer>> bucketByModThirteen(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975782883;
        int high = reverseBytes ^ 0x3a2943e3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            high ^= (high ^ state) - (state - high);
            for (int round = 0; round < 4; round++) {
                // highestOneBit(round) is 0, 1, 2, 2 for rounds 0..3. The test therefore holds
                // when low is 0 in rounds 0 to 2, or when low is 1 in round 3.
                if ((Integer.highestOneBit(round) ^ low) == round) {
                    low = (low | high) ^ high & 0x187 ^ this.seed + state;
                } else {
                    low += state ^ state;
                }
            }
            int t = low - (state >> (high & 0x1f));
            // The value enters through (t | value) ^ (t & 0x1d8).
            low = t + (Integer.reverse(state) ^ high ^ ((t | value) ^ t & 0x1d8));
            // The sign bit is cleared before % 13, giving 0..12.
            int key = ((Integer.rotateLeft(low, 26) + high ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(value ^ high));
        }
        return buckets;
    }

    /**
     * Walks up to 64 characters from the end toward the start and cuts the reversed text into
     * pieces where two hash bits are zero. Joining the pieces gives the kept characters in
     * reverse: "abc" always joins back to "cba". Null or empty input returns an empty array.
     */
    public String[] splitReversed(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782800;
        int high = bitCount ^ 0x3a294390;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // extras is rebuilt for each character; its two taps feed the loop below.
            int[] extras = new int[2];
            char c = input.charAt(limit - 1 - i);
            // reverseBytes on the char, promoted to int, moves its two bytes into the upper half
            // of the int.
            int t = ((state ^ (high + low) * 289) + this.seed) * 55 + (Integer.reverseBytes(c) ^ low) ^ low;
            state = (high | t) ^ t & 0x27a;
            low = t + ((t + state) * 839 ^ (Integer.highestOneBit(c) ^ state));
            high = state ^ low;
            extras[0] = state - state;
            extras[1] = (state | state) ^ state & 0x20a;
            for (int j = 0; j < 2; j++) {
                int extra = extras[j];
                low ^= (state + extra) * 415 - (Integer.bitCount(extra) ^ low);
            }
            // Appending before the cut test makes every piece non-empty, and the current character
            // ends the piece when the test passes.
            builder.append(c);
            // A cut happens when the two low bits of the mixed value are zero.
            if (((Integer.rotateLeft(low, 21) ^ state ^ high) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that were not followed by a cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives two positive longs from the arguments plus seed-mixed bytes, takes their greatest
     * common divisor with Euclid's algorithm, and XORs it with mixed state.
     */
    public long gcdDigest(int first, int second) {
        int state = first ^ second ^ this.seed;
        int mix = 0x3a2944c3 ^ Integer.reverse(state);
        int t = (state + state) * 109 - ((state | state) ^ state & 0xa4);
        int u = t - (Integer.rotateRight(mix, t & 0x1f) - (state + first)) + (state + mix ^ (Integer.reverseBytes(this.seed) ^ mix));
        // Compares a wrapped product with first. When they are equal, u becomes first, since u -
        // (u - first) = first.
        if ((mix + first) * 679 == first) {
            u -= u - first;
        }
        int v = mix * first ^ ((u | mix) ^ u & 0x282);
        for (int round = 0; round < 3; round++) {
            u = mix - u + (u ^ v);
        }
        // Casting to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0..255
        // and then 1 makes both operands at least 1, so the loop never divides by zero. For
        // example, left 12 and right 18 step to (18, 12), (12, 6), (6, 0) and return 6.
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int expression is sign-extended to long before the XOR. The gcd is below 2^32, so a
        // negative int sets all 32 high bits of the result.
        return left ^ (v ^ Integer.rotateLeft(u, 10) ^ mix);
    }

    /**
     * Produces one byte per position for up to 32 positions, driven by a state started at salt ^
     * seed. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int state = salt ^ this.seed;
        int reverse = Integer.reverse(state);
        int low = 975782439;
        int high = reverse ^ 0x3a294227;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int t = low - state * high;
            int round = 3;
            // Runs three times, with round 3, 2, 1.
            do {
                state += (this.seed | state) ^ state & 0x2c7;
                high += t + state + (high + t) * 21;
            } while (--round > 0);
            int u = t + state * state;
            // Branches on whether highestOneBit(high) ^ u equals 2.
            if ((Integer.highestOneBit(high) ^ u) != 2) {
                u += high + u;
                state = (high + high) * 959 - Integer.rotateLeft(high, u & 0x1f);
            } else {
                high += u * u - (this.seed + high) * 93;
            }
            low = u ^ Integer.rotateRight(u, high & 0x1f);
            state -= Integer.highestOneBit(low) ^ high;
            // The cast keeps only the low eight bits of (rotateLeft(low, 6) + high) ^ state.
            out[index] = (byte) (Integer.rotateLeft(low, 6) + high ^ state);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints with chained state. Each output depends on the earlier
     * elements as well as on its own value.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782679;
        int high = bitCount ^ 0x3a294317;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int pass = 0; pass < 1; pass++) {
                int t = high ^ low - state + (state + state) * 993;
                high = t + t + (state + low);
            }
            int currentSeed = this.seed;
            // Without overflow, state - seed <= state is the same as seed >= 0, but wraparound can
            // flip the result.
            if (state - currentSeed <= state) {
                int t = low - (high * high ^ state - high);
                low = t ^ (high + state) * 645 + (t + value) * 653;
            } else {
                high = (high ^ Integer.bitCount(currentSeed)) + (this.seed ^ state);
            }
            // Only the low five bits of seed set the shift applied to low.
            int u = low + (high + low + (low << (this.seed & 0x1f)));
            state ^= (high + u) * 323;
            // reverseBytes moves the value's low byte to the top: 0x000000ff becomes 0xff000000.
            low = u + (Integer.reverseBytes(value) ^ u);
            // Parsed as (rotateLeft(low, 9) + high) ^ state.
            out[index] = Integer.rotateLeft(low, 9) + high ^ state;
        }
        return out;
    }

    /**
     * Takes the gcd of the two arguments widened by seed-derived bytes. Here t and shift supply
     * the added bytes, and the result XORs in t and the rotated shift plus y.
     */
    public long gcdChecksum(int first, int second) {
        int state = first ^ second ^ this.seed;
        int mix = Integer.bitCount(state) ^ 0x3a2942c0;
        int t = (state ^ Integer.reverseBytes(first)) - 975782592 * mix;
        int u = Integer.reverse(first) ^ t;
        int currentSeed = this.seed;
        int v = mix ^ (u ^ (mix + currentSeed) * 329);
        int w = 975782592 - (((t | 0x3a2942c0) ^ t & 0x38b) + ((v | v) ^ v & 0x30b));
        int shift;
        // (w + w) * 777 >= w compares a wrapped product, so the branch is not a simple sign test.
        if ((w + w) * 777 >= w) {
            shift = w - ((w + first) * 257 - (t << (currentSeed & 0x1f)));
            v += shift * first + (t + first) * 379;
        } else {
            shift = w ^ w * first;
        }
        int x = v + ((v + v) * 795 ^ t + currentSeed);
        int y = x ^ ((x | first) ^ x & 0x227) + (currentSeed + x);
        // t & 0xff and shift & 0xff each add 0..255. For example, first = -5 with t & 0xff = 10
        // gives left = 5 + 10 + 1 = 16.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (shift & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // Parsed as left ^ (t ^ (rotateLeft(shift, 16) + y)), with the int sign-extended to long.
        return left ^ (t ^ Integer.rotateLeft(shift, 16) + y);
    }

    /**
     * Digests up to 16 rows into a long packed from two ints, reading each row from its last kept
     * cell back to its first. Null rows are skipped.
     */
    public long digestRowsReversed(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975783136;
        int high = bitCount ^ 0x3a2944e0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    // For a row of 20 cells, limit is 16, so the walk reads indices 15 down to 0
                    // and ignores 16..19.
                    int value = grid[row][limit - 1 - col];
                    // taps is rebuilt for each cell from high and low before either of them
                    // changes.
                    int[] taps = {Integer.rotateLeft(high, high & 0x1f), Integer.bitCount(low) ^ high};
                    for (int j = 0; j < 2; j++) {
                        state -= ((taps[j] | high) ^ high & 0x3af) + low * low;
                    }
                    int t = (high | state) ^ high & 0x2ce;
                    int u = high - (value ^ state);
                    state ^= state + t;
                    low = t ^ this.seed + state;
                    high = u + (state - u);
                }
            }
        }
        // The high word comes from (rotateLeft(low, 1) - high) ^ state, and the low word from low
        // without sign extension.
        return (long) (Integer.rotateLeft(low, 1) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns a list of non-empty pieces that join to the first 64 characters in reverse order,
     * cutting where three hash bits are zero. Null or empty input gives an empty list.
     */
    public List<String> chunkReversed(String input) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int low = 975782986;
        int high = reverseBytes ^ 0x3a29444a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int t = (high ^ low) + (low + low);
            int u = t - (t + low) * 5;
            // Unsigned shift by low & 0x1f. A distance of 0 doubles high.
            high += high >>> (low & 0x1f);
            int v = u ^ Integer.rotateLeft(u, high & 0x1f);
            // The character enters the state only through (high + c) * 805.
            low = low + (high * v - (high - low)) - ((high + c) * 805 + (v ^ v));
            builder.append(c);
            // & 7 keeps three bits; a cut happens when all three are zero.
            if (((Integer.rotateLeft(low, 19) + high ^ v) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Generates min(count, 64) packed longs, and none when count is zero or negative. count is
     * also XORed into the starting state, so the first items for count 5 and count 10 need not
     * match.
     */
    public List<Long> longSequence(int count) {
        int state = this.seed ^ count;
        int reverse = Integer.reverse(state);
        int low = 975782987;
        int high = reverse ^ 0x3a29444b;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            state = state + ((low | index) ^ low & 0x19) - (high ^ high);
            int t = high - (Integer.rotateLeft(low, low & 0x1f) ^ Integer.rotateRight(low, index & 0x1f));
            int u = state + index;
            int v;
            // Compares a wrapped product with state. When they are equal, state is rewritten
            // before v is derived.
            if (u * 137 == state) {
                state -= state * low ^ (this.seed ^ state);
                v = t + state;
            } else {
                v = t - u;
            }
            high = v - (v - this.seed - ((state | low) ^ state & 0xf4));
            low += high ^ index;
            // Packs (rotateLeft(low, 7) - high) ^ state into the high word and low into the low
            // word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(low, 7) - high ^ state) << 32 ^ low & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives a value for each of up to 32 positions from a chained state seeded with seed ^
     * target. Returns the last index whose derived value equals target, or -1 if none matches or
     * the array is null or empty.
     */
    public int findLastMatch(int[] values, int target) {
        int state = this.seed ^ target;
        int mix = Integer.bitCount(state) ^ 0x3a294470;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int currentSeed = this.seed;
            int shifted = state << (currentSeed & 0x1f);
            int t;
            // a ^ x == x holds only when a is 0, and reverse(seed) is 0 only when seed is 0. Any
            // other seed takes the else branch.
            if ((Integer.reverse(currentSeed) ^ shifted) == shifted) {
                int seedAgain = this.seed;
                shifted = ((mix | mix) ^ mix & 0x19e) - (shifted + seedAgain) * 321;
                t = mix ^ mix + shifted + (seedAgain ^ shifted);
            } else {
                t = mix - -1104432896;
            }
            state = shifted ^ (Integer.bitCount(this.seed) ^ 0x3a294470) + Integer.rotateRight(shifted, t & 0x1f);
            // Over three rounds t gains 3 * (s0 - 975783024) + 3 * 1951566048, where s0 is state
            // on entry, and state ends at s0 + 3 * 1951566048. All of this is wrapped arithmetic.
            for (int round = 0; round < 3; round++) {
                t += state - 975783024;
                state += 1951566048;
            }
            mix = t ^ (state << (state & 0x1f)) + (state - 975783024);
            if ((Integer.rotateLeft(975783024, 24) - mix ^ state) == target) {
                // Later matches overwrite found, so the highest matching index is returned.
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another through one pass of seed-keyed mixing. The same input and seed
     * always give the same output.
     */
    public int scrambleSeeded(int input) {
        int state = this.seed ^ input;
        int mix = Integer.reverseBytes(state) ^ 0x3a29424c;
        int t = 975782476 + (this.seed * state + (mix - input));
        int u = state + (mix + state) * 883;
        for (int pass = 0; pass < 1; pass++) {
            // t >>> k <= t as signed ints holds for any non-negative t. For negative t it holds
            // only when the shift is 0.
            if (t >>> (mix & 0x1f) <= t) {
                mix += (mix + input) * 941 - (Integer.reverse(mix) ^ mix);
            } else {
                mix = ((u | t) ^ u & 0xda) - (Integer.bitCount(u) ^ u);
            }
        }
        // Parsed as (rotateLeft(w, 24) + mix) ^ (u - (u ^ mix)), where w is (u | u) ^ (u & 0x34c).
        return Integer.rotateLeft((u | u) ^ u & 0x34c, 24) + mix ^ u - (u ^ mix);
    }

    /**
     * Folds one int with the seed through three conditional rounds on mix and a final combination
     * with t.
     */
    public int foldInt(int input) {
        int state = this.seed ^ input;
        Integer.reverseBytes(state);
        int mix = (this.seed ^ 0x3a2942a2) + ((0x3a2942a2 | input) ^ 0x202);
        int round = 3;
        do {
            // round takes the values 3, 2, 1. The test needs the wrapped product to equal round.
            if (975782562 * round == round) {
                mix -= (975782562 << (state & 0x1f)) - Integer.rotateRight(mix, 2);
            } else {
                mix ^= 975782562 + state;
            }
        } while (--round > 0);
        int t = state - (input * state - (state + state) * 335);
        // Parsed as ((t + mix) ^ mix) ^ (t ^ rotateLeft(975782562, 20)).
        return t + mix ^ mix ^ (t ^ Integer.rotateLeft(975782562, 20));
    }

    /**
     * Digests up to 32 longs into one packed long, reading from the last kept element to the
     * first.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782706;
        int high = bitCount ^ 0x3a294332;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds the long to an int by XORing its upper half into its lower half:
            // 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            for (int step = 0; step < 1; step++) {
                // With step 0, this tests whether the wrapped product low * 799 is negative.
                if ((low + step) * 799 < step) {
                    high ^= (state + folded) * 587 + Integer.rotateLeft(low, this.seed & 0x1f);
                } else {
                    high += Integer.rotateRight(high, step & 0x1f);
                }
            }
            int round = 4;
            do {
                // round runs 4, 3, 2, 1, with lowestOneBit values 4, 1, 2, 1. The test holds when
                // low is 0 in rounds 4, 2 and 1, or when low is 2 in round 3.
                if ((Integer.lowestOneBit(round) ^ low) == round) {
                    low ^= (this.seed + state) * 227;
                } else {
                    high += Integer.highestOneBit(low) ^ low;
                }
            } while (--round > 0);
            low = (state + state) * 857;
            high -= high ^ low;
            int t = state ^ state - high;
            int currentSeed = this.seed;
            state = t - (Integer.reverseBytes(currentSeed) ^ t ^ high >> (currentSeed & 0x1f)) - (this.seed + high - (low - low));
        }
        // Packs (rotateLeft(low, 1) + high) ^ state over the unsigned low word.
        return (long) (Integer.rotateLeft(low, 1) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters read from last to first, starting from salt ^ seed. Null input
     * acts as empty.
     */
    public int hashReversed(String input, int salt) {
        int state = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975783111;
        int high = reverseBytes ^ 0x3a2944c7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int t = high >>> (high & 0x1f);
            // Parsed as (t - c * high) - t. In wrapped arithmetic t cancels, so low becomes -c *
            // high.
            low = t - c * high - t;
            for (int round = 0; round < 4; round++) {
                state += high * low - (Integer.lowestOneBit(this.seed) ^ state);
                // high takes low plus the round number 0..3, so each round perturbs it
                // differently.
                high ^= low + round;
            }
            high -= Integer.rotateLeft(state, high & 0x1f);
        }
        // Parsed as (rotateLeft(low, 22) + high) ^ state.
        return Integer.rotateLeft(low, 22) + high ^ state;
    }

    /**
     * Rescales up to 32 doubles by a multiplier of 1 to 128 over |high| + 1. The low 32 bits of
     * each input's bit pattern are fed into the state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975782981;
        int high = reverseBytes ^ 0x3a294445;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                state ^= (low | state) ^ low & 0x199;
            }
            low = (low ^ (high + high) * 919) - (this.seed * state ^ high - bits);
            int t = state + (low - state) - low * bits;
            for (int round = 0; round < 3; round++) {
                // For negative high with a non-zero shift, the unsigned shift yields a positive
                // number, which is compared with round 0..2.
                if (high >>> (high & 0x1f) <= round) {
                    high += t * t - (t + t) * 361;
                } else {
                    t = high * high - (t & 0x398 ^ (t | t));
                }
            }
            state = t + (Integer.rotateRight(t, this.seed & 0x1f) + (bits ^ low));
            // For example, 3.0 with masked bits 0 and high = 2 gives 3.0 * 1 / 3 = 1.0. Casting to
            // double before abs keeps Integer.MIN_VALUE positive.
            out[index] = values[index] * (((Integer.rotateLeft(low, 23) ^ state ^ high) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(count, 64) packed longs, and none for counts below 1. count is XORed into the
     * starting state.
     */
    public List<Long> rotatingSequence(int count) {
        int state = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975782504;
        int high = reverseBytes ^ 0x3a294268;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int t = state + Integer.rotateLeft(low, state & 0x1f);
            state = t - (Integer.bitCount(t) ^ low ^ Integer.rotateLeft(low, this.seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                low += high ^ high;
            }
            high += Integer.rotateRight(state, high & 0x1f) + (this.seed + high) * 571;
            // Packs (rotateLeft(low, 15) - high) ^ state into the high word and low into the low
            // word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(low, 15) - high ^ state) << 32 ^ low & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces one running digest per input, up to 32. out[i] is the XOR of the per-element
     * digests 0..i, so out[i] ^ out[i - 1] recovers element i's digest, and out[0] is its own
     * digest.
     */
    public long[] xorChainDigests(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 975783154;
        int high = reverse ^ 0x3a2944f2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            // The value enters only here, through high - (value ^ high).
            int t = high - (values[index] ^ high);
            high = t - ((Integer.lowestOneBit(low) ^ state) + (t ^ t));
            low -= (state + high) * 111;
            for (int pass = 0; pass < 1; pass++) {
                high -= (high ^ high) + high * high;
                state ^= (Integer.lowestOneBit(this.seed) ^ low) + Integer.rotateRight(state, state & 0x1f);
            }
            int u = state + high ^ ((high | high) ^ high & 0xee);
            state = u + ((low ^ low) - u * high);
            // A wrapped product compared with 26 selects which register is updated.
            if ((low + 1) * 207 != 26) {
                low ^= low;
            } else {
                high -= low - state;
            }
            // Packs this element's digest and XORs it into acc, so the chain depends on the order
            // of the inputs.
            acc ^= (long) (Integer.rotateLeft(low, 16) + high ^ state) << 32 ^ low & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Uses the same running-total layout as xorChainDigests but accumulates by addition. out[i] -
     * out[i - 1], with wraparound, gives element i's digest.
     */
    public long[] sumChainDigests(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782931;
        int high = bitCount ^ 0x3a294413;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Two bits of bitCount(seed) ^ low choose one of four updates to high.
            int mode = (Integer.bitCount(this.seed) ^ low) & 3;
            if (mode == 0) {
                high = high - state ^ ((this.seed | high) ^ high & 0x12d);
            } else if (mode == 1) {
                high -= Integer.rotateLeft(high, this.seed & 0x1f) - (low ^ high);
            } else if (mode == 2) {
                Integer.reverseBytes(this.seed);
            } else {
                high ^= (Integer.reverse(this.seed) ^ high) - (Integer.lowestOneBit(this.seed) ^ state);
            }
            low = state * high;
            for (int round = 0; round < 4; round++) {
                Integer.highestOneBit(value);
            }
            state = high * low;
            // The packed digest is added to acc. Overflow wraps within the long.
            acc += (long) (Integer.rotateLeft(low, 13) - high ^ state) << 32 ^ low & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Maps up to 64 characters, taken from last to first, to printable characters 32..95, one
     * output per input.
     */
    public String encodeReversed(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975782686;
        int high = reverseBytes ^ 0x3a29431e;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            for (int round = 0; round < 4; round++) {
                // Four rounds. lowestOneBit(seed) ^ high compared with 25 chooses whether state or
                // high moves.
                if ((Integer.lowestOneBit(this.seed) ^ high) != 25) {
                    state += ((this.seed | high) ^ high & 0xf) + (high + c);
                } else {
                    high += (low | state) ^ low & 0x161;
                }
            }
            high += low >>> (state & 0x1f);
            int t = state ^ (Integer.bitCount(this.seed) ^ low);
            int currentSeed = this.seed;
            int u = low ^ t * low + (high - currentSeed);
            low = u - ((u | u) ^ u & 0x8f) + (high + currentSeed);
            if ((high ^ high) <= c) {
                state = t + currentSeed;
                low = Integer.rotateLeft(high, high & 0x1f);
            } else {
                state = t ^ (high >> (high & 0x1f)) - (t - currentSeed);
            }
            // Six bits plus 32 give an output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(low, 17) - high ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps up to 64 characters, read first to last, into 32..95. Null input gives an empty string.
     */
    public String encodeForward(String input) {
        int state = this.seed;
        int low = 0x3a294352 ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int t = Integer.reverseBytes(state) ^ low;
            for (int round = 0; round < 2; round++) {
                int currentSeed = this.seed;
                // The shifted value can turn negative, and the signed compare then changes the
                // branch.
                if (low << (currentSeed & 0x1f) > state) {
                    low -= (low >>> (c & 0x1f)) - (Integer.highestOneBit(state) ^ t);
                } else {
                    state += (t + round) * 915 + (state >> (currentSeed & 0x1f));
                }
            }
            int u = (Integer.lowestOneBit(state) ^ low) - (state + this.seed);
            int v;
            if ((low + c) * 897 >= u) {
                low = t + t - (Integer.reverse(t) ^ u) ^ low;
                v = t ^ u;
            } else {
                v = t - (low >>> (c & 0x1f) ^ (Integer.lowestOneBit(c) ^ t));
            }
            // Parsed as v ^ (u >>> (c & 0x1f)).
            int w = v ^ u >>> (c & 0x1f);
            state = ((this.seed | w) ^ w & 0x38c ^ Integer.rotateLeft(w, w & 0x1f)) + u;
            // Six masked bits plus 32 keep the output character printable, in 32..95.
            builder.append((char) (((Integer.rotateLeft(w, 5) ^ state ^ low) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Generates min(count, 64) longs whose low 32 bits are always 975782362. Only the high word
     * varies with the evolving state and mix.
     */
    public List<Long> fixedLowSequence(int count) {
        int state = this.seed ^ count;
        int mix = Integer.bitCount(state) ^ 0x3a2941da;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int t = state + (state >>> 26);
            for (int round = 0; round < 3; round++) {
                int currentSeed = this.seed;
                t = t - (((0x3a2941da | currentSeed) ^ 0x1a) + (mix << (mix & 0x1f))) ^ (currentSeed + mix) * 933;
            }
            int u = this.seed + mix + (t + 975782362) * 109;
            state = u - ((mix + 975782362) * 341 + ((0x3a2941da | u) ^ 0x48));
            int round = 4;
            // Runs with round 4, 3, 2, 1. Afterwards mix equals the final state minus 1.
            do {
                state -= mix + this.seed;
                mix = state - round;
            } while (--round > 0);
            // The constant is positive, so masking it leaves it unchanged as the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(975782362, 13) - mix ^ state) << 32 ^ 975782362 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string and a hex tag in 0..1f,
     * with its own state updates. Null entries use an empty base and hash 0.
     */
    public Map<String, Integer> tagStrings(String[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 975782852;
        int high = reverse ^ 0x3a2943c4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int code = value == null ? 0 : value.hashCode();
            // The string's hashCode supplies both the shift distance and the bound in this signed
            // compare.
            if (low >> (code & 0x1f) <= code) {
                state -= (this.seed | state) ^ state & 0x310 ^ low - code;
                high ^= high;
            } else {
                low ^= Integer.rotateRight(low, state & 0x1f);
            }
            int mode = (state ^ state) & 3;
            if (mode == 0) {
                state += (low + state) * 709;
            } else if (mode != 1) {
                Integer.lowestOneBit(state);
            }
            int t = high + state;
            low = state ^ high ^ t;
            state = (state + low) * 65 ^ t;
            high -= code + low + (high ^ state);
            // Parsed as trimmed value + hex of ((rotateLeft(low, 29) + high) ^ state) & 0x1f,
            // giving "0" through "1f".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(low, 29) + high ^ state) & 0x1f);
            Integer prev = buckets.get(key);
            // The first sighting of a key gives 1, and each repeat adds 1. Key order follows first
            // insertion.
            int nextCt = prev == null ? 1 : prev + 1;
            buckets.put(key, nextCt);
        }
        return buckets;
    }

    /**
     * Checksums up to 64 characters, read from last to first, with salt ^ seed as the starting
     * state. Null input acts as empty.
     */
    public int checksumReversed(String input, int salt) {
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782813;
        int high = bitCount ^ 0x3a29439d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            // Parsed as high -= (state * state - high * c).
            high -= state * state - high * c;
            state ^= state * c;
            // Precedence makes this (state | state) ^ (state & 0x386). Two bits choose the update,
            // with 2 and 3 sharing the last one.
            int mode = ((state | state) ^ state & 0x386) & 3;
            if (mode == 0) {
                low -= high - c;
            } else if (mode == 1) {
                high += low * c + c * high;
            } else {
                high -= high >>> (c & 0x1f) ^ (high + state) * 369;
            }
            low ^= state - state;
            for (int round = 0; round < 4; round++) {
                int currentSeed = this.seed;
                // state - seed == state holds only when seed is 0. For any other seed the else
                // branch runs in all four rounds.
                if (state - currentSeed == state) {
                    low += state * state;
                } else {
                    high = (Integer.reverse(currentSeed) ^ low) - (high + low) * 175;
                }
            }
        }
        // XOR is associative, so the three terms combine in any order.
        return Integer.rotateLeft(low, 10) ^ state ^ high;
    }

    /**
     * Rescales up to 32 doubles by a multiplier of 1 to 128 over |high| + 1. The low 32 bits of
     * each input's bit pattern are mixed into the state.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782581;
        int high = bitCount ^ 0x3a2942b5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                high ^= high * low - (high + state) * 129;
                int t = Integer.highestOneBit(low) ^ state;
                low = (low & 0x34d ^ (this.seed | low)) + t;
            }
            // Parsed as (state + ((low >> (state & 0x1f)) - (state - seed))) ^ bitCount(bits).
            int u = state + ((low >> (state & 0x1f)) - (state - this.seed)) ^ Integer.bitCount(bits);
            int v = high ^ low + bits + Integer.rotateLeft(u, low & 0x1f);
            // Parsed as (low * v) & 3, giving four modes.
            int mode = low * v & 3;
            if (mode == 0) {
                Integer.reverse(v);
            } else if (mode == 1) {
                u ^= v ^ u;
            } else if (mode == 2) {
                u = u * v ^ v - this.seed;
            } else {
                low += v & 0x28c ^ (v | bits);
            }
            high = u * low - (Integer.reverseBytes(this.seed) ^ low);
            state = u + ((Integer.lowestOneBit(bits) ^ low) - (bits + low));
            // For example, 5.0 with masked bits 4 and high = 4 gives 5.0 * 5 / 5 = 5.0.
            out[index] = values[index] * (((Integer.rotateLeft(low, 29) + high ^ state) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 values, in input order, into sorted buckets 0..13, storing value ^ high. The
     * key is computed from the running state and does not read the value.
     */
    public Map<Integer, List<Integer>> bucketByModFourteen(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975782775;
        int high = reverseBytes ^ 0x3a294377;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            high ^= this.seed ^ state;
            int t = state & 0x136 ^ (state | high);
            low ^= Integer.highestOneBit(t) ^ high;
            state = t + (high + t);
            Integer.highestOneBit(low);
            Integer.lowestOneBit(low);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each subtracting a seed-rotated copy of low plus a mix of high and
                // state.
                low -= Integer.rotateRight(low, this.seed & 0x1f) + ((high | state) ^ high & 0x396);
            }
            // The sign bit is cleared before % 14, giving 0..13.
            int key = ((Integer.rotateLeft(low, 9) - high ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(value ^ high));
        }
        return buckets;
    }

    /**
     * Spreads up to 64 characters over three counters, adding 1 to 4 per character. The counts
     * total between limit and 4 * limit, and null or empty input gives {0, 0, 0}.
     */
    public int[] spreadCounts(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782971;
        int high = bitCount ^ 0x3a29443b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int t = high + Integer.rotateRight(low, this.seed & 0x1f);
            low = this.seed ^ t;
            for (int step = 0; step < 1; step++) {
                // Single step: whether t equals state chooses which update state gets.
                if (t + step == state) {
                    state -= (t ^ c) + (t + state);
                } else {
                    state ^= (t + low) * 603 - (low ^ state);
                }
            }
            int u = t + (low - this.seed + ((t | low) ^ t & 0x350));
            high = u ^ low + state - (u + c);
            state += state * low + ((c | state) ^ state & 0x2b9);
            // The sign bit is cleared before % 3 so the index stays in 0..2. (high & 3) + 1 is the
            // weight added.
            counts[((Integer.rotateLeft(low, 22) ^ state ^ high) & 0x7fffffff) % 3] += (high & 3) + 1;
        }
        return counts;
    }

    /**
     * Renames every key of source to prefix + key + a hex tag in a new insertion-ordered map. Null
     * source and null prefix are handled as in prefixKeys. The tag depends on the key's hash and
     * on the keys visited before it.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 975783050;
        int high = reverse ^ 0x3a29448a;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // shift is taken before low changes, and the same value is reused in mode 1 below.
            int shift = low & 0x1f;
            high -= Integer.rotateLeft(low, shift);
            int t = state - (state ^ state);
            // Two bits give mode 0, mode 1, and a shared branch for 2 and 3.
            int mode = (Integer.highestOneBit(t) ^ high) & 3;
            int u;
            if (mode == 0) {
                u = t + ((this.seed + high) * 825 + (keyHash + high));
            } else if (mode == 1) {
                u = t ^ Integer.rotateLeft(low, shift) + (Integer.reverse(keyHash) ^ high);
            } else {
                u = t - (Integer.lowestOneBit(keyHash) ^ high);
            }
            low += (high + high) * 61 ^ high >> (u & 0x1f);
            state = u ^ Integer.rotateRight(high, low & 0x1f);
            // Colliding new keys overwrite the earlier value in place. toHexString renders the tag
            // unsigned, 1 to 8 hex digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(low, 27) ^ state ^ high), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts up to 64 characters, in order, into non-empty pieces. Joining them gives the kept
     * prefix unchanged: "abc" joins back to "abc".
     */
    public List<String> chunkForward(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782963;
        int high = bitCount ^ 0x3a294433;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            // Parsed as (low + ((highestOneBit(low) ^ low) - (low - c))) ^ ((high + state) * 181).
            low = low + ((Integer.highestOneBit(low) ^ low) - (low - c)) ^ (high + state) * 181;
            int mode = ((low | low) ^ low & 0x167) & 3;
            if (mode == 0) {
                // Shifts by the character's low five bits. A character such as '@' (64) shifts by
                // 0.
                high <<= c & 0x1f;
            } else if (mode == 1) {
                state -= (high | c) ^ high & 0x4b;
            } else if (mode == 2) {
                low -= (state ^ high) + ((state | high) ^ state & 0xff);
            } else {
                low ^= mode != 3 ? this.seed + low : state * state;
            }
            int t = low >>> (state & 0x1f) ^ (high + low) * 47;
            int shift = low & 0x1f;
            // high shifted by low's five bits is compared with the character code as signed ints.
            if (high << shift >= c) {
                state = t * low;
                low ^= Integer.rotateRight(state, shift);
            } else {
                state = (t + low) * 715 - (low - c);
            }
            int u = (high + c) * 653;
            high = (high ^ Integer.lowestOneBit(low)) + u;
            builder.append(c);
            // 6 & x tests only bits 1 and 2. A cut happens when both are zero, whatever bit 0 is.
            if ((6 & (Integer.rotateLeft(low, 6) - high ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Generates min(count, 64) packed longs, and none for counts below 1. count is XORed into the
     * starting state.
     */
    public List<Long> mixedSequence(int count) {
        int state = this.seed ^ count;
        int mix = 0x3a2944f6 ^ Integer.bitCount(state);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int t = mix ^ state;
            int u = t ^ (state + mix ^ (Integer.reverseBytes(t) ^ state));
            mix ^= mix - state + Integer.rotateRight(mix, this.seed & 0x1f);
            for (int round = 3; round >= 0; round--) {
                // For round 3..0 the ternary uses the multiply-XOR form unless mix * round equals
                // mix as wrapped ints. With round 1 the product always equals mix, so that round
                // always takes the rotation.
                u += mix * round != mix ? mix * u ^ (Integer.lowestOneBit(this.seed) ^ u) : Integer.rotateRight(u, this.seed & 0x1f);
            }
            // The high word is (rotateLeft(u, 12) + mix) ^ state, and the low word is u.
            list.add(Long.valueOf((long) (Integer.rotateLeft(u, 12) + mix ^ state) << 32 ^ u & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to 64 characters in order, starting from salt ^ seed. Null input acts as empty.
     */
    public int hashForward(String input, int salt) {
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782763;
        int high = bitCount ^ 0x3a29436b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            Integer.rotateRight(high, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state and low do not change inside this loop, so high gains the same amount four
                // times.
                high += (state + low) * 825 ^ (this.seed + low) * 215;
            }
            int currentSeed = this.seed;
            int t = state ^ (Integer.bitCount(currentSeed) ^ low ^ (high + currentSeed) * 185);
            state = t - Integer.rotateLeft(low, t & 0x1f);
            int u = (low | high) ^ high & 0xad;
            // The character enters only here, through (c | high) ^ (high & 0xf4).
            low = u + ((Integer.highestOneBit(u) ^ state) - ((c | high) ^ high & 0xf4));
        }
        return Integer.rotateLeft(low, 26) + high ^ state;
    }

    /**
     * Splits up to 64 characters, in order, into non-empty pieces, cutting where three hash bits
     * are zero. Joined, the pieces give the kept prefix unchanged.
     */
    public List<String> splitForward(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975783210;
        int high = reverseBytes ^ 0x3a29452a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int t = high - ((Integer.highestOneBit(low) ^ high) - (Integer.highestOneBit(this.seed) ^ state));
            int u = (this.seed + t) * 933 - Integer.rotateLeft(t, c & 0x1f);
            state += u + c + (Integer.reverseBytes(state) ^ u);
            high = (Integer.lowestOneBit(c) ^ t) - (t ^ t);
            for (int round = 0; round < 2; round++) {
                high += Integer.reverse(u) ^ high;
            }
            int currentSeed = this.seed;
            low = state ^ currentSeed;
            if ((low ^ currentSeed) >= state) {
                low += (high + low) * 911;
                state ^= (high | c) ^ high & 0x234;
            } else {
                high -= high * state - ((currentSeed | high) ^ high & 0x202);
            }
            builder.append(c);
            // & 7 keeps three bits of (rotateLeft(low, 23) - high) ^ state; a cut happens when all
            // three are zero.
            if (((Integer.rotateLeft(low, 23) - high ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Digests up to 16 rows into a packed long, reading each row from its last kept cell back to
     * its first. Null rows are skipped.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int low = 975783185;
        int high = reverse ^ 0x3a294511;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = grid[row][limit - 1 - col];
                    for (int round = 0; round < 2; round++) {
                        // Two rounds. A wrapped product of state + high is compared with low.
                        if ((state + high) * 191 < low) {
                            state ^= state - this.seed;
                        } else {
                            low ^= low - state;
                        }
                    }
                    int currentSeed = this.seed;
                    // Parsed as (state - seed) & 3, giving four modes.
                    int mode = state - currentSeed & 3;
                    if (mode == 0) {
                        high = state + currentSeed;
                    } else if (mode == 1) {
                        low = low - value - Integer.rotateLeft(state, currentSeed & 0x1f);
                    } else if (mode == 2) {
                        high += high >> (value & 0x1f);
                    } else {
                        state ^= state - value - (high + high);
                    }
                    int t = low - (Integer.rotateRight(low, this.seed & 0x1f) - (low + high));
                    high += high - high;
                    low = t - (state - t + (t >>> (value & 0x1f)));
                }
            }
        }
        // Packs (rotateLeft(low, 30) + high) ^ state over the unsigned low word.
        return (long) (Integer.rotateLeft(low, 30) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Fills up to 32 output bytes from a state started at salt ^ seed. A null array gives an empty
     * result.
     */
    public byte[] maskBytes(byte[] bytes, int salt) {
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782932;
        int high = bitCount ^ 0x3a294414;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int t = low ^ low - high;
            state += (high + t) * 843 - (Integer.lowestOneBit(state) ^ t);
            low = t + (Integer.reverse(this.seed) ^ state);
            int round = 2;
            // Runs twice, with round 2 and then 1.
            do {
                int currentSeed = this.seed;
                low -= state * currentSeed ^ ((low | state) ^ low & 0x229);
                state += state >> (currentSeed & 0x1f);
            } while (--round > 0);
            // The cast keeps the low eight bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(low, 29) ^ state ^ high);
        }
        return out;
    }

    /**
     * Keeps a running XOR of per-element digests, as in xorChainDigests, using four taps derived
     * from each value.
     */
    public long[] chainDigests(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int low = 975782313;
        int high = bitCount ^ 0x3a2941a9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            // taps holds four views of t: a masked mix, a rotation by the value's low five bits, a
            // bit reversal XOR high, and seed + high.
            int[] taps = new int[4];
            int value = values[index];
            int t = state + (((high | low) ^ high & 0xe3) + (high + value) * 539);
            taps[0] = (t | high) ^ t & 0x1f2;
            taps[1] = Integer.rotateLeft(t, value & 0x1f);
            taps[2] = Integer.reverse(t) ^ high;
            taps[3] = this.seed + high;
            // Each tap is folded into high, together with t * low.
            for (int j = 0; j < 4; j++) {
                high -= t * low ^ ((taps[j] | t) ^ t & 0x51);
            }
            int round = 3;
            do {
                // round takes the values 3, 2, 1. low - round < 22 compares wrapped ints.
                if (low - round < 22) {
                    high = (this.seed | t) ^ t & 0x89;
                } else {
                    high -= Integer.rotateLeft(low, t & 0x1f) + (low + t);
                }
            } while (--round > 0);
            int u = t - (((this.seed | low) ^ low & 0x30a) + (Integer.highestOneBit(value) ^ high));
            low *= high;
            state = u - (((u | value) ^ u & 0x370) + Integer.rotateLeft(low, low & 0x1f));
            high ^= low ^ low;
            // Packs (rotateLeft(low, 18) - high) ^ state with low and XORs the result into acc.
            acc ^= (long) (Integer.rotateLeft(low, 18) - high ^ state) << 32 ^ low & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through four conditional rounds on low. The same input and seed
     * always give the same output.
     */
    public int twistInt(int input) {
        int state = this.seed ^ input;
        Integer.bitCount(state);
        int rotated = Integer.rotateRight(state, input & 0x1f);
        int low = 975783078;
        int t = rotated - (state + 975783078) * 343;
        int round = 4;
        do {
            // k is seed & 0x1f. low >> k >= low holds when low is zero or negative, or when k is
            // 0. For positive low and a non-zero k it fails.
            if (low >> (this.seed & 0x1f) >= low) {
                low ^= t * t;
            } else {
                low = low & 0x215 ^ (low | low);
            }
        } while (--round > 0);
        int u = ((low | t) ^ low & 0x68) + (low + input) * 395;
        int v = u + (u + input) * 117;
        // Parsed as (rotateLeft(low, 22) - (t + (input + v))) ^ v.
        return Integer.rotateLeft(low, 22) - (t + (input + v)) ^ v;
    }

    /**
     * Generates min(count, 64) packed longs, and none for counts below 1. count is XORed into the
     * starting state.
     */
    public List<Long> walkSequence(int count) {
        int state = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 975782684;
        int high = reverseBytes ^ 0x3a29431c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int rotated = Integer.rotateLeft(low, state & 0x1f);
            state = state * high - (state ^ Integer.reverse(rotated));
            int t = rotated + (Integer.rotateLeft(rotated, rotated & 0x1f) + (Integer.bitCount(this.seed) ^ state));
            for (int round = 0; round < 3; round++) {
                t = (Integer.bitCount(high) ^ high) + (high - state)
                        ^ ((state | state) ^ state & 0x104) + Integer.rotateLeft(high, round & 0x1f);
            }
            // low is rebuilt from t minus (state - seed).
            low = t - (state - this.seed);
            // Packs (rotateLeft(low, 20) - high) ^ state into the high word and low into the low
            // word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(low, 20) - high ^ state) << 32 ^ low & 0xffffffffL));
        }
        return list;
    }
}
