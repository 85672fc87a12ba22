/*
 * Runs fixed integer mixing recipes over ints, longs, bytes, doubles, strings and maps, returning
 * hashes, transformed arrays, chunked strings, grouped maps or match indexes. Most methods keep a
 * few int state words (h, acc, mix) that start from the public seed and from fixed constants,
 * change once per input element, and are folded into each output or into a final result. The
 * methods do not call each other and share no state except seed, so changing seed changes later
 * results of every method. Arrays are read up to their first 32 elements, strings up to their
 * first 64 chars, and generated lists hold at most 64 entries; a null array or string counts as
 * empty. Three pair methods also run Euclid's GCD on adjusted operand magnitudes and XOR the
 * divisor into the result.
 */
package app.hash61;

import app.hash37.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer mixing routines over bounded inputs (at most 32 array elements or 64 characters). */
public final class MixHasher4 {
    /**
     * Public and non-final, so any caller can reassign it. Each method reads it on every call, so
     * results depend on its value at call time; the default 485333 gives seed & 31 == 21 wherever
     * a method uses that shift or rotate amount.
     */
    public int seed = 485333;
    public final long salt;

    public MixHasher4() {
        salt = 315405165L;
    }

    /**
     * Derives t1..t4 from a ^ b ^ seed, refines them in two data-dependent loops, then XORs in the
     * GCD of the two adjusted magnitudes. Arithmetic wraps silently in int, so no input throws.
     */
    public long mixIntPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int t1 = Integer.reverseBytes(mix) ^ 0x12ccb4d2;
        int t2 = mix + (mix - mix);
        int t3 = 0x12ccb4d2 ^ t2 + t1;
        int t4 = t1 + ((seed + t2) * 167 - (Integer.bitCount(t3) ^ t3));
        for (int i = 2; i > 0; i--) {
            // Two rounds; each round updates either t2 or t3, depending on a signed comparison
            // between t3 and t3 rotated right by t2 & 31.
            if (Integer.rotateRight(t3, t2 & 31) <= t3) {
                t2 += (t3 ^ t2) + (t3 ^ t4);
            } else {
                t3 += Integer.rotateLeft(t4, t4 & 31);
            }
        }
        int h2 = (t4 + t3) * 323 + (Integer.lowestOneBit(t2) ^ t3);
        // Java precedence applies: subtraction binds tighter than ^, and ^ binds tighter than |,
        // so this reads t2 - ((t2 - h2) ^ (t3 >>> (seed & 31))).
        int h3 = t2 - (t2 - h2 ^ t3 >>> (seed & 31));
        for (int i = 0; i < 3; i++) {
            // With the default seed the unsigned shift is 21, so only the top 11 bits of h3 take
            // part in the comparison.
            if ((h3 >>> (seed & 31)) > h2) {
                h2 = h2 * h2 ^ Integer.rotateLeft(t3, seed & 31);
            } else {
                h2 += t3 + i ^ (Integer.reverse(h2) ^ h2);
            }
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +
        // 1 keeps both operands at least 1, so the loop below never takes a remainder by zero.
        // Example: a = 0 with h3 & 0xff == 5 gives 6, b = 0 with t3 & 0xff == 3 gives 4; 6 % 4 =
        // 2, 4 % 2 = 0, so gh ends at 2.
        long gh = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long hg = Math.abs((long) b) + (t3 & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (hg != 0) {
            long tmp = gh % hg;
            gh = hg;
            hg = tmp;
        }
        // The int expression h3 ^ (rotateLeft(t3, 8) - h2) is sign-extended to long before it is
        // XORed with the GCD, so a negative int sets all of the upper 32 bits.
        return gh ^ (h3 ^ Integer.rotateLeft(t3, 8) - h2);
    }

    /**
     * Same GCD-and-XOR shape as mixIntPair, but the state comes from a fixed chain of products and
     * shifts with no data-dependent branch.
     */
    public long mixPairWide(int a, int b) {
        int mix = a ^ b ^ seed;
        int t1 = Integer.reverseBytes(mix) ^ 0x12ccb5e2;
        int t2 = 315405794 * t1 ^ t1 >>> (t1 & 31);
        for (int i = 0; i < 2; i++) {
            t2 = (t1 >>> (mix & 31)) + mix * t1;
        }
        int t3 = (t1 ^ a) - (mix + a);
        int t4 = t1 * t1 ^ t2;
        int t5 = t4 - (((t4 | a) ^ t4 & 0x389) + (t1 + t3));
        // The low bytes of t3 and t5 adjust the operands here; both stay at least 1, as in
        // mixIntPair.
        long gh = Math.abs((long) a) + (t3 & 0xff) + 1L;
        long hg = Math.abs((long) b) + (t5 & 0xff) + 1L;
        while (hg != 0) {
            long tmp = gh % hg;
            gh = hg;
            hg = tmp;
        }
        return gh ^ (Integer.rotateLeft(t5, 3) ^ t3 ^ t1);
    }

    /**
     * Folds each element into an int, stirs h, acc and mix through fixed inner rounds, and packs
     * the final state into one long. A null or empty array skips the loop and returns the packed
     * starting state, which depends only on seed.
     */
    public long hashLongs(long[] pos) {
        int h = seed;
        int acc = 315405362;
        int mix = Integer.reverse(h) ^ 0x12ccb432;
        int size = pos == null ? 0 : Math.min(pos.length, 32);
        for (int i = 0; i < size; i++) {
            long val = pos[i];
            // Folding XORs the high word into the low word, and the cast keeps the low 32 bits.
            // Example: 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (val ^ val >>> 32);
            h = (seed + mix) * 551 ^ h;
            for (int k = 3; k > 0; k--) {
                int t = acc ^ h + h;
                acc = t + ((Integer.highestOneBit(seed) ^ t) - ((h | t) ^ h & 0x3dd));
            }
            for (int j = 3; j > 0; j--) {
                h ^= ((seed | mix) ^ mix & 0x9a) + ((h | folded) ^ h & 0x209);
                mix ^= (h >> (h & 31)) + (Integer.reverseBytes(acc) ^ mix);
            }
            int t = mix - h - (acc ^ Integer.reverse(seed));
            acc = Integer.reverse(seed) ^ h ^ (t & 0x308 ^ (t | mix));
        }
        // The high word comes from (rotateLeft(acc, 18) - mix) ^ h and the low word from acc. The
        // 0xffffffffL mask stops sign extension: for acc == -1 it contributes 0xffffffffL instead
        // of -1L, which would otherwise flip the whole high word.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes v through a freshly built SeedHasher's mixInt first, then runs two seed-driven rounds
     * over mix and reverseMix and combines them into the int result.
     */
    public int scrambleInt(int v) {
        // A new SeedHasher is constructed on every call, and it does not see this instance's seed.
        int h = new SeedHasher().mixInt(v);
        int mix = seed ^ h;
        int reverseMix = Integer.reverseBytes(mix) ^ 0x12ccb585;
        for (int i = 2; i > 0; i--) {
            if (reverseMix * seed > mix) {
                reverseMix -= seed * 315405701 - -2136123623;
            } else {
                mix -= 315405701 >>> (reverseMix & 31);
            }
        }
        int t = 315405701 + (315405701 + h + (reverseMix ^ mix));
        int t2 = t + (t - mix - (mix << (mix & 31)));
        Integer.bitCount(h);
        return mix - mix ^ (mix ^ Integer.rotateLeft(t2 - (t2 + mix), 19));
    }

    /**
     * Scans the first 32 elements, evolving state per element, and returns the last index whose
     * derived value equals target, or -1 if none does (including null or empty data).
     */
    public int indexOfMatch(int[] data, int target) {
        int h = seed ^ target;
        int acc = 315405797;
        int mix = Integer.bitCount(h) ^ 0x12ccb5e5;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int v = data[i];
            int tmp = (Integer.reverseBytes(seed) ^ h) - (h + h) * 871;
            int prod = tmp * mix;
            // The element value takes part only in this signed comparison; it picks which of tmp
            // or acc gets updated, and that choice then flows into later state.
            if (prod > v) {
                int t = tmp + (Integer.lowestOneBit(seed) ^ mix);
                tmp = t ^ acc + t;
            } else {
                acc += prod ^ (mix ^ acc);
            }
            int shift = tmp & 31;
            int t2 = Integer.rotateRight(acc, shift) + (seed + tmp) * 367;
            mix = t2 + (acc << shift ^ (Integer.highestOneBit(t2) ^ t2));
            h = tmp + ((acc ^ tmp) + Integer.rotateLeft(mix, mix & 31));
            acc += h - h;
            for (int k = 0; k < 4; k++) {
                h += ((seed | acc) ^ acc & 0x63) + Integer.rotateRight(h, h & 31);
            }
            // found is overwritten on every hit rather than returned at once, so with hits at
            // indexes 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(acc, 28) ^ h ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Branch-driven int mix of a, b and seed with no loops. Both branches depend on signed
     * comparisons, so values near int overflow can flip the path taken.
     */
    public int foldBits(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h) ^ 0x12ccb538;
        int tmp = h ^ 315405624 * h;
        int mix = 315405624 + (315405624 >> (a & 31)) + (seed + bits);
        int shift = bits & 31;
        int result;
        if (Integer.rotateLeft(mix, shift) <= 26) {
            result = bits - (mix >>> (mix & 31));
            tmp += Integer.highestOneBit(result) ^ result;
        } else {
            result = bits - (bits >>> shift);
        }
        if (((mix | mix) ^ mix & 0xbd) > result) {
            mix = (tmp ^ tmp) - ((tmp | tmp) ^ tmp & 0xd3);
        } else {
            result ^= result - mix;
        }
        // Reads as (mix + result) ^ (result * result) ^ tmp ^ rotateLeft(mix, 27) ^ result,
        // because + and * bind tighter than ^.
        return mix + result ^ result * result ^ tmp ^ Integer.rotateLeft(mix, 27) ^ result;
    }

    /**
     * Builds a count per derived key; LinkedHashMap keeps keys in first-seen order. Each key is
     * the trimmed item plus a hex suffix taken from the evolving state, so repeated equal items
     * can land on different keys and get separate counts.
     */
    public Map<String, Integer> countKeys(String[] list) {
        int h = seed;
        int acc = 315406046;
        int mix = Integer.reverse(h) ^ 0x12ccb6de;
        int size = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String item = list[i];
            // A null item counts as hash code 0 for mixing and as "" when the key is built below.
            int code = item == null ? 0 : item.hashCode();
            int[] arr = new int[4];
            acc = Integer.rotateLeft(acc, code & 31) + mix * seed;
            arr[0] = (code + acc) * 71;
            arr[1] = acc ^ seed;
            arr[2] = mix << (acc & 31);
            arr[3] = Integer.rotateLeft(acc, seed & 31);
            for (int j = 0; j < arr.length; j++) {
                h = Integer.rotateRight(mix, arr[j] & 31) + (mix - arr[j]);
            }
            int t = mix + acc ^ mix * acc;
            int t2 = h - Integer.rotateLeft(h, h & 31);
            for (int r = 4; r > 0; r--) {
                if (t - acc != acc) {
                    acc -= Integer.lowestOneBit(t2) ^ t;
                } else {
                    t2 += (t ^ r) + (seed + t2) * 579;
                }
            }
            mix = t + (Integer.highestOneBit(acc) ^ acc);
            h = Integer.reverse(mix) ^ mix;
            // The suffix is a value from 0 to 31 written as "0" through "1f"; for example " ab "
            // with value 26 becomes "ab1a". Keys are plain concatenations, so item "a" with suffix
            // "1f" and item "a1" with suffix "f" both give "a1f" and share a count.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) + mix ^ h) & 31);
            Integer prev = out.get(key);
            // The first sighting stores 1 and each later one adds 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns an array with one entry per processed input (at most 32), each being the input times
     * a state-derived factor from 1 to 128, divided by |mix| + 1. NaN and infinite inputs pass
     * through the arithmetic as the IEEE rules dictate.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int acc = 315405263;
        int mix = Integer.reverseBytes(h) ^ 0x12ccb3cf;
        int size = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // Only the low 32 bits of the IEEE-754 pattern reach the state; for 1.0
            // (0x3FF0000000000000) that gives 0, so doubles that differ only in their upper bits
            // steer the state identically.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t;
            if ((acc ^ bits) < h) {
                t = mix - bits;
                acc += ((acc | acc) ^ acc & 0x5e) + (seed ^ acc);
            } else {
                t = mix - (h >>> (seed & 31));
            }
            h -= h - t - (Integer.reverse(seed) ^ h);
            acc -= (t | acc) ^ t & 0x2e;
            mix = t - (h + h ^ acc >>> (t & 31));
            // The multiplier (x & 0x7f) + 1.0 lies in 1 to 128 and the divisor is at least 1,
            // since mix is widened to double before Math.abs. Example: multiplier 64 and mix == 3
            // give in[i] * 64 / 4.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 5) + mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty chunks whose concatenation equals that
     * prefix; chars past 64 are dropped, and a null or empty string gives an empty array.
     */
    public String[] splitByHash(String s) {
        int h = seed;
        int acc = 315405609;
        int mix = Integer.reverseBytes(h) ^ 0x12ccb529;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            acc -= mix ^ seed;
            int t = h ^ (h << (mix & 31) ^ h - acc);
            // Compares with int wraparound, so the branch depends on the sign of mix and on
            // whether acc + mix overflows.
            if (acc + mix <= acc) {
                acc ^= mix * acc ^ t + acc;
            } else {
                mix += (acc + acc) * 221;
            }
            mix += t - c;
            h = t - (seed + acc);
            sb.append(c);
            // A chunk closes after the current char whenever the low two bits of the derived value
            // are both 0.
            if (((Integer.rotateLeft(acc, 15) + mix ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever follows the last cut becomes the final chunk, so no char inside the prefix is
        // lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Produces one output byte per input byte (at most 32) from a chained state keyed by key ^
     * seed; each byte depends on every earlier byte through mix and acc.
     */
    public byte[] xorBytesWith(byte[] input, int key) {
        int mix = key ^ seed;
        Integer.reverse(mix);
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        int acc = 315405699;
        for (int i = 0; i < size; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1.
            byte b = input[i];
            int tmp = (mix + b) * 625;
            mix += mix ^ seed;
            // Masking with 3 gives a branch number from 0 to 3, which chooses which state word
            // this byte updates.
            int branch = (tmp + seed) * 227 & 3;
            if (branch == 0) {
                acc += (seed ^ mix) - (mix - b);
            } else if (branch == 1) {
                tmp ^= (acc | acc) ^ acc & 0x2f9;
            } else if (branch == 2) {
                tmp = Integer.rotateLeft(mix, mix & 31);
            } else if (branch == 3) {
                mix += b ^ tmp ^ (mix + tmp) * 931;
            } else {
                acc ^= ((mix | mix) ^ mix & 0x172) + Integer.rotateRight(tmp, mix & 31);
            }
            int t = tmp + (Integer.rotateRight(tmp, seed & 31) ^ seed * mix);
            // The cast keeps only the low 8 bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + t ^ mix);
        }
        return out;
    }

    /**
     * Sorts derived values into buckets 0, 1 and 2. LinkedHashMap keeps buckets in the order they
     * first appear, and each bucket lists its entries in input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int acc = 315405648;
        int mix = Integer.reverse(seed) ^ 0x12ccb550;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int v = nums[i];
            int t1 = acc - seed;
            int t2 = acc - (Integer.highestOneBit(t1) ^ acc ^ (acc ^ acc));
            int shift = t2 & 31;
            for (int j = 0; j < 2; j++) {
                mix += t2 - t2 - Integer.rotateLeft(t2, shift);
            }
            int t3 = mix << shift;
            acc = t2 ^ (t3 ^ t3);
            for (int j = 0; j < 4; j++) {
                acc ^= (t1 | acc) ^ t1 & 0x3d ^ (acc + mix) * 625;
                mix += (mix >> (j & 31)) + ((mix | acc) ^ mix & 0x3de);
            }
            mix -= acc ^ v;
            // Clearing the sign bit keeps the remainder non-negative; a negative dividend would
            // give keys -2 to 0. Example: a masked value of 10 lands in bucket 1.
            int mod = ((t1 ^ Integer.rotateLeft(acc, 3) + mix) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(mod, bucket);
            }
            // Each bucket holds v ^ mix, not the input value itself.
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Like hashLongs but walks the truncated array from its last element to its first, with a
     * simpler per-element update and a different packing rotation.
     */
    public long hashLongsReverse(long[] pos) {
        int h = seed;
        int acc = 315405619;
        int mix = Integer.reverse(h) ^ 0x12ccb533;
        int size = pos == null ? 0 : Math.min(pos.length, 32);
        for (int i = 0; i < size; i++) {
            // Indexes run from size - 1 down to 0 of the 32-element prefix, so for a 40-element
            // array positions 31 down to 0 are read and 32 to 39 are ignored.
            long val = pos[size - 1 - i];
            // Same fold as in hashLongs, so both halves of each element reach the state.
            int folded = (int) (val ^ val >>> 32);
            int t = (h ^ folded) + ((seed | mix) ^ mix & 0x303);
            h = t + (t - acc + mix * acc);
            int t2 = acc ^ Integer.rotateRight(acc, mix & 31);
            for (int j = 0; j < 3; j++) {
                mix += (mix | t2) ^ mix & 0x1e3;
            }
            acc = t2 ^ t2 << (h & 31);
        }
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input; each entry is the running XOR of every packed state word so far,
     * so out[i] depends on elements 0 to i.
     */
    public long[] mixToLongs(int[] input) {
        int h = seed;
        int acc = 315405960;
        int mix = Integer.bitCount(h) ^ 0x12ccb688;
        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        long val = 0L;
        for (int i = 0; i < size; i++) {
            // Only these low five bits of each element reach the state, so inputs that are
            // congruent mod 32 (such as 3 and 35) give identical outputs.
            int code = input[i] & 31;
            int t = acc + (h >> code);
            acc = t ^ (t + seed) * 169;
            h = h ^ (h ^ h) ^ acc - seed;
            int branch = seed * acc & 3;
            if (branch == 0) {
                acc ^= mix + mix ^ h - h;
            } else if (branch == 1) {
                acc -= Integer.rotateLeft(h, h & 31);
            } else if (branch == 2) {
                mix = mix + h + (h ^ h);
            } else {
                h = (Integer.bitCount(mix) ^ acc) + Integer.rotateRight(mix, h & 31);
            }
            mix += (acc >> code) + (acc ^ mix);
            // The packed word has acc in its low 32 bits, masked as in hashLongs, and is XORed
            // into val rather than replacing it.
            val ^= (long) (Integer.rotateLeft(acc, 30) + mix ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = val;
        }
        return out;
    }

    /**
     * Maps each input int to one output int through chained state, so changing one element changes
     * its own output and every later one.
     */
    public int[] mixInts(int[] input) {
        int h = seed;
        int acc = 315405684;
        int mix = Integer.bitCount(h) ^ 0x12ccb574;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int code = input[i];
            if ((Integer.lowestOneBit(mix) ^ h) >= mix) {
                mix = mix - (mix + acc) + h + ((acc | acc) ^ acc & 0xd3);
            } else {
                acc -= Integer.highestOneBit(code) ^ acc;
            }
            int t = h - code ^ Integer.rotateRight(acc, acc & 31) ^ mix;
            mix = (acc + t) * 849 - (acc >> (t & 31));
            h = acc - code;
            for (int j = 0; j < 4; j++) {
                h -= (acc ^ acc) - (Integer.bitCount(mix) ^ mix);
            }
            out[i] = Integer.rotateLeft(acc, 20) ^ h ^ mix;
        }
        return out;
    }

    /**
     * Encodes each byte through three inner rounds plus a branch, with state keyed by key ^ seed;
     * outputs chain through mix and acc.
     */
    public byte[] cipherBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int h = 315405296;
        int acc = Integer.reverseBytes(mix) ^ 0x12ccb3f0;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = input[i];
            for (int r = 2; r >= 0; r--) {
                mix -= mix * h + (seed + acc);
                acc ^= (Integer.bitCount(h) ^ acc) + (mix + r) * 253;
            }
            acc += h * h;
            int t = mix ^ (h + b) * 23 + Integer.rotateRight(mix, seed & 31);
            mix = t - (t >>> (t & 31));
            if ((Integer.highestOneBit(h) ^ h) == mix) {
                acc -= ((seed | mix) ^ mix & 0x2b7) + ((b | mix) ^ mix & 0x220);
            } else {
                int t2 = acc + mix;
                mix ^= t2 * 309 ^ t2 * 817;
            }
            // h only ever shifts right here. With the default seed (shift 21), byte 0 sees h =
            // 315405296, byte 1 sees 150, and every later byte sees 0.
            h >>= seed & 31;
            out[i] = (byte) (Integer.rotateLeft(h, 27) - acc ^ mix);
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in src's iteration order, rewriting each key as
     * prefix + key + hex of the state. A null src returns an empty map and a null prefix counts as
     * "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int h = seed;
        int acc = 315405319;
        int mix = Integer.bitCount(h) ^ 0x12ccb407;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key or value into "null", so both take part in hashing
            // and output like any other text.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int t = h - (mix - mix - ((acc | acc) ^ acc & 0x69)) ^ Integer.bitCount(code);
            h = t ^ (t - acc ^ mix << (seed & 31));
            int t2 = mix ^ (Integer.bitCount(h) ^ acc);
            acc = (acc + t2) * 617 + Integer.rotateLeft(h, h & 31);
            for (int j = 0; j < 2; j++) {
                int t3 = t2 ^ (h ^ t2) - (t2 + acc) * 319;
                t2 = t3 - (h - j - (t3 + h) * 869);
            }
            if (h - t2 > code) {
                int t4 = (acc + acc) * 89 - (h + code);
                mix = Integer.rotateRight(h, code & 31) - (t4 ^ Integer.highestOneBit(t4));
            } else {
                mix = t2 + ((t2 | acc) ^ t2 & 0xf5 ^ t2 - acc);
            }
            // The hex suffix has 1 to 8 lowercase digits with no padding. If two rewritten keys
            // match, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same GCD-and-XOR shape as mixIntPair; one signed comparison chooses how t3 and t5 are formed
     * before the GCD runs.
     */
    public long mixPairGcd(int a, int b) {
        int mix = a ^ b ^ seed;
        int t1 = Integer.bitCount(mix) ^ 0x12ccb51b ^ 315405595 + mix - a;
        int t2 = mix - mix * seed;
        int t3 = t2 + t1 * t2;
        int t4 = (t3 | t3) ^ t3 & 0x21f;
        int t5;
        // The product wraps on overflow, so this branch can differ for inputs that look close in
        // magnitude.
        if (t4 * seed >= t4) {
            t3 ^= t1 - a + (Integer.reverse(t3) ^ t1);
            t5 = seed * t4 - (Integer.highestOneBit(t1) ^ t4);
        } else {
            t5 = t3 - seed;
        }
        int t6 = t4 - t5;
        long gh = Math.abs((long) a) + (t3 & 0xff) + 1L;
        long hg = Math.abs((long) b) + (t6 & 0xff) + 1L;
        while (hg != 0) {
            long tmp = gh % hg;
            gh = hg;
            hg = tmp;
        }
        return gh ^ (t3 ^ Integer.rotateLeft(t6, 12) - t1);
    }

    /**
     * Same chunking contract as splitByHash (64-char prefix, chunks concatenate back to it), but
     * returns a mutable ArrayList and uses a different state recipe.
     */
    public List<String> splitToList(String s) {
        int h = seed;
        int acc = 315405778;
        int mix = Integer.reverseBytes(h) ^ 0x12ccb5d2;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            int t = mix | c;
            acc ^= (mix + acc) * 535 ^ (mix & 0xfd ^ t);
            int shift = mix & 31;
            int t2 = h + Integer.rotateRight(h, shift);
            int t3 = t2 + (mix & 0x121 ^ t ^ (Integer.reverseBytes(seed) ^ t2));
            mix = t3 << shift;
            h = (t3 >> (c & 31)) - (acc - mix);
            if ((Integer.bitCount(acc) ^ acc) != h) {
                acc += Integer.highestOneBit(acc) ^ acc;
                h += Integer.rotateLeft(acc, acc & 31) ^ (acc ^ mix);
            } else {
                mix += mix ^ mix ^ h + h;
            }
            sb.append(c);
            // Cuts when bit 1 of the derived value is 0.
            if (((Integer.rotateLeft(acc, 27) - mix ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same chunking contract as splitByHash with its own state recipe.
     */
    public String[] splitByBits(String s) {
        int h = seed;
        int acc = 315405402;
        int mix = Integer.bitCount(h) ^ 0x12ccb45a;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            int t = h - (h ^ acc ^ mix * h);
            int t2 = mix + ((t >> (acc & 31)) + acc * mix);
            h = t ^ ((t | seed) ^ t & 0x11d);
            mix = t2 ^ h * t2;
            if (((mix | 1) ^ mix & 0xd3) < h) {
                h ^= Integer.lowestOneBit(seed) ^ mix;
            } else {
                mix ^= h - 1 ^ mix - 1;
            }
            for (int j = 0; j < 3; j++) {
                // Compares against j = 0, 1, 2 in turn, so the three rounds can take different
                // branches for the same acc.
                if ((acc ^ seed) < j) {
                    h -= (mix >>> (seed & 31)) - (seed + mix) * 155;
                } else {
                    acc += acc * mix;
                }
            }
            sb.append(c);
            // Masking with 5 tests bits 0 and 2, and a chunk closes only when both are 0.
            if (((Integer.rotateLeft(acc, 1) ^ h ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Branch-once int mix of a, b and seed with no loops; the branch comes from a signed, wrapping
     * product of t1 and a.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int t1 = Integer.reverseBytes(mix) ^ 0x12ccb609;
        int t2;
        if (t1 * a > 315405833) {
            t2 = mix * 315405833 - ((t1 ^ (mix - t1 ^ ((mix | 0x12ccb609) ^ mix & 0x2a2))) + mix) * 825;
        } else {
            t2 = (t1 >> (t1 & 31)) - (t1 - seed) + t1;
        }
        int t3 = mix + ((0x12ccb609 | a) ^ 9);
        int t4 = t3 - (seed + t3) * 529 - (315405833 - a);
        // Precedence gives rotateLeft(...) ^ (t4 - (...)) ^ t2, where the inner bracket is (a +
        // t4) * 653 + ((t2 | 0x12ccb609) ^ (t2 & 0x107)).
        return Integer.rotateLeft(315405833, 27) ^ t4 - ((a + t4) * 653 + ((t2 | 0x12ccb609) ^ t2 & 0x107)) ^ t2;
    }

    /**
     * Generates a list of longs from n alone; n both sets the length and seeds mix, so different n
     * give different state from the first entry.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int h = 315406082;
        int acc = Integer.reverseBytes(mix) ^ 0x12ccb702;
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0 to 64: n = -5 gives an empty list and n = 100 gives 64 entries.
        int size = Math.min(64, Math.max(0, n));
        for (int i = 0; i < size; i++) {
            for (int j = 4; j > 0; j--) {
                int t = h + (acc - i ^ h - seed);
                h = t ^ t - mix + Integer.rotateLeft(t, t & 31);
            }
            int t2 = acc + ((Integer.reverseBytes(acc) ^ h) + ((h | acc) ^ h & 0x144));
            int t3 = h + mix;
            acc = t2 + (mix - i - (h ^ t2)) - (t3 * 831 - t3 * 103);
            // Packs a mixed high word over h in the low word, masked to prevent sign extension.
            out.add((long) (Integer.rotateLeft(h, 13) - acc ^ mix) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds each long as hashLongs does, then chains h, mix and acc through a branch, a
     * rotate-driven update and four subtractions, and packs the final state. A null or empty array
     * returns the packed starting state.
     */
    public long chainLongs(long[] items) {
        int h = seed;
        int acc = 315405758;
        int mix = Integer.bitCount(h) ^ 0x12ccb5be;
        int size = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < size; i++) {
            long v = items[i];
            int folded = (int) (v ^ v >>> 32);
            int t;
            if (h - acc >= 29) {
                h -= h ^ seed;
                t = seed * h;
            } else {
                t = seed + h - (h - folded);
            }
            h += t;
            int[] arr = new int[4];
            int t2 = mix + (h * folded ^ Integer.rotateLeft(mix, acc & 31));
            int t3 = t2 ^ (seed + h ^ (Integer.reverse(t2) ^ h));
            int shift = folded & 31;
            mix = t3 ^ Integer.rotateLeft(acc, shift) - (h + t3) * 721;
            acc = Integer.rotateRight(mix, shift) - (mix >> (mix & 31));
            arr[0] = h * acc;
            arr[1] = mix * h;
            arr[2] = Integer.lowestOneBit(h) ^ acc;
            arr[3] = Integer.rotateRight(mix, acc & 31);
            for (int j = 0; j < 4; j++) {
                acc -= arr[j] + h;
            }
        }
        // Packs with acc in the low word and (rotateLeft(acc, 10) + mix) ^ h in the high word.
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Loop-free int mix of a, b and seed apart from two fixed subtraction rounds on t1.
     */
    public int mixTwo(int a, int b) {
        int mix = b ^ a ^ seed;
        int t1 = Integer.reverseBytes(mix) ^ 0x12ccb4fb ^ (mix ^ 0x12ccb4fb) + ((0x12ccb4fb | a) ^ 0x89);
        int t2 = mix - (mix + 315405563) * 977;
        Integer.rotateRight(t2, 27);
        for (int j = 0; j < 2; j++) {
            t1 -= ((seed | 0x12ccb4fb) ^ 0x49) + (t2 + t1);
        }
        int t3 = t1 >> (t1 & 31);
        int t4 = t2 + ((a + 315405563) * 9 - ((seed | t3) ^ t3 & 0x2bd));
        return Integer.rotateLeft(315405563, 2) + t3 ^ t4;
    }

    /**
     * Single-input int mix; the result depends on a through bits, t and t4.
     */
    public int mixSingle(int a) {
        int mix = seed ^ a;
        int bits = Integer.bitCount(mix) ^ 0x12ccb64b;
        int t = 315405899 + ((bits >>> 11) + (315405899 + mix));
        int t2 = t - bits;
        for (int i = 0; i < 2; i++) {
            mix = Integer.rotateRight(bits, mix & 31) - t2;
        }
        int t3 = bits * t;
        int t4 = t3 + (a + t3 + (t + t3) * 699);
        if (t4 - bits == t) {
            t4 += t;
        } else {
            Integer.rotateRight(t, 1);
        }
        int t5 = Integer.reverseBytes(seed) ^ t;
        return t4 ^ Integer.rotateLeft(t, 23) - t5;
    }

    /**
     * Encodes up to 32 bytes with state keyed by key ^ seed; one signed product per byte picks a
     * branch.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int h = 315405950;
        int acc = Integer.reverse(mix) ^ 0x12ccb67e;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = input[i];
            int t = h - ((seed ^ acc) + acc * b);
            int t2 = acc + (t + b - (acc >>> (mix & 31)));
            h = t + (mix + t2);
            // The byte is signed, so negative bytes reverse the sign of the product and change
            // which branch runs.
            if (b * h < 26) {
                mix += t2 - mix;
                t2 = (mix | mix) ^ mix & 0x2d7;
            } else {
                h += h ^ h;
            }
            acc = t2 + ((mix ^ t2) + Integer.rotateRight(mix, h & 31));
            out[i] = (byte) (Integer.rotateLeft(h, 2) - acc ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars with a key; each char enters through a branch and through two
     * inner rounds, and the result combines h, acc and mix. A null string counts as empty and
     * returns a value that depends only on key and seed.
     */
    public int hashStringSeeded(String s, int key) {
        int mix = key ^ seed;
        int h = 315405170;
        int acc = Integer.bitCount(mix) ^ 0x12ccb372;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            h -= mix * seed - (mix + mix);
            int t = acc ^ (Integer.highestOneBit(seed) ^ acc);
            if (h + t > mix) {
                int t2 = mix ^ t + c + ((t | mix) ^ t & 0x104);
                mix = t2 - (seed ^ t2);
            } else {
                h ^= (t >> (t & 31)) + (Integer.lowestOneBit(mix) ^ h);
            }
            mix += (mix ^ t) + (t >> (seed & 31));
            acc = t - ((t + t) * 811 ^ (h + h) * 141);
            for (int r = 1; r >= 0; r--) {
                h += mix + c + (h - h);
                acc -= (mix + r) * 25 - acc * r;
            }
        }
        return Integer.rotateLeft(h, 9) - acc ^ mix;
    }

    /**
     * Reads the 64-char prefix backwards, so the chunks hold reversed text: "abc" gives chunks
     * that concatenate to "cba". Chars past position 64 are dropped before reversing.
     */
    public String[] splitReversed(String s) {
        int h = seed;
        int acc = 315405870;
        int mix = Integer.bitCount(h) ^ 0x12ccb62e;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // size - 1 - i walks the prefix from its end, not the whole string from its end.
            char c = s.charAt(size - 1 - i);
            mix += mix - mix;
            int t = acc ^ (Integer.reverseBytes(mix) ^ acc);
            h = (h ^ (acc ^ h)) + ((t + t) * 539 ^ (seed ^ mix));
            for (int r = 2; r > 0; r--) {
                acc = h >> (seed & 31);
                h ^= Integer.rotateRight(acc, mix & 31);
            }
            sb.append(c);
            // Masking with 6 tests bits 1 and 2, and a cut happens only when both are 0.
            if (((Integer.rotateLeft(acc, 14) - mix ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Keyed hash of the first 64 chars. mix evolves from key and seed alone, and characters enter
     * only through acc.
     */
    public int hashStringAlt(String s, int key) {
        int mix = key ^ seed;
        int acc = Integer.reverse(mix) ^ 0x12ccb3b7;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            int t = mix - (Integer.highestOneBit(315405239) ^ 0x12ccb3b7);
            // Each char is XORed with t and added into acc, so the order of chars matters.
            acc = (acc ^ acc - mix) + (c ^ t);
            mix = t ^ (seed + 315405239) * 617;
            for (int j = 0; j < 3; j++) {
                mix = (mix ^ (mix - 315405239 ^ Integer.rotateRight(mix, seed & 31)))
                        + Integer.rotateRight(315405239, j & 31);
            }
        }
        return Integer.rotateLeft(315405239, 13) - acc ^ mix;
    }

    /**
     * Like groupByModulo but with nine buckets (0 to 8), input read from last element to first,
     * and a TreeMap so buckets iterate in ascending key order.
     */
    public Map<Integer, List<Integer>> groupTreeByModulo(int[] nums) {
        int h = seed;
        int acc = 315405544;
        int mix = Integer.reverseBytes(h) ^ 0x12ccb4e8;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int v = nums[size - 1 - i];
            if ((Integer.bitCount(h) ^ acc) < 10) {
                acc = acc - (Integer.highestOneBit(v) ^ mix) - Integer.rotateLeft(h, v & 31);
            } else {
                h += acc * h ^ ((h | v) ^ h & 0x1a8);
            }
            int t = (h + mix) * 933;
            mix ^= t - (h ^ seed);
            h = (h ^ (seed + mix) * 87) + acc * v;
            if ((mix ^ 1) > acc) {
                acc ^= h;
            } else {
                mix ^= (h + 1) * 641;
            }
            // Clearing the sign bit before % 9 keeps keys in 0 to 8.
            int mod = ((Integer.rotateLeft(acc, 9) - mix ^ h) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(mod, bucket);
            }
            // Values are stored as v ^ mix; because input is read backwards, each bucket lists
            // later input positions first.
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Reverse-reading chunker like splitReversed, with heavier per-char state rounds.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int acc = 315405691;
        int mix = Integer.bitCount(h) ^ 0x12ccb57b;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            for (int r = 0; r < 4; r++) {
                h -= Integer.reverse(seed) ^ h ^ h - seed;
                mix -= h ^ r;
            }
            h -= (seed | acc) ^ acc & 0x58;
            for (int s2 = 4; s2 > 0; s2--) {
                h += acc;
                mix += (h | s2) ^ h & 0x1d0 ^ ((acc | h) ^ acc & 0x215);
            }
            int t = acc ^ Integer.rotateLeft(h, h & 31);
            acc = t + t * h;
            sb.append(c);
            // Cuts when bit 2 of the derived value is 0.
            if (((Integer.rotateLeft(acc, 21) - mix ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Encodes up to 32 bytes keyed by key ^ seed; each byte enters the state only through the
     * rotate amount b & 31 applied to tmp.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int acc = 315405392;
        int tmp = Integer.bitCount(mix) ^ 0x12ccb450;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = input[i];
            Integer.rotateRight(mix, seed & 31);
            for (int j = 0; j < 2; j++) {
                tmp += (Integer.bitCount(mix) ^ acc) - (mix - mix);
            }
            int m;
            if (((mix | tmp) ^ mix & 0x30c) > acc) {
                m = (seed | tmp) ^ tmp & 0x54;
            } else {
                m = acc & 0x246 ^ (acc | tmp);
            }
            acc = m ^ Integer.rotateRight(m, seed & 31);
            tmp ^= Integer.rotateLeft(tmp, b & 31);
            mix = mix & 0xe1 ^ (mix | acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 1) - tmp ^ mix);
        }
        return out;
    }

    /**
     * Like generateLongs with a lighter per-entry update and the same 0 to 64 clamp on n.
     */
    public List<Long> generateLongsAlt(int n) {
        int mix = seed ^ n;
        int h = 315405215;
        int acc = Integer.reverseBytes(mix) ^ 0x12ccb39f;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, n));
        for (int i = 0; i < size; i++) {
            int t = h + (h - acc ^ acc + h);
            int t2 = t ^ (Integer.lowestOneBit(t) ^ acc);
            acc ^= ((seed | t2) ^ t2 & 0x178) - (mix >>> (mix & 31));
            h = (t2 ^ mix) + acc * mix;
            // size - 1 - i counts down to 0, so for n = 3 the terms are 2, 1, 0; entries therefore
            // depend on the clamped length.
            mix ^= mix - (size - 1 - i) + ((h | h) ^ h & 0x23a);
            out.add((long) (Integer.rotateLeft(h, 20) ^ mix ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes keyed by key ^ seed through a four-way branch and a final
     * comparison-driven update.
     */
    public byte[] shuffleBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int acc = 315405361;
        int tmp = Integer.bitCount(mix) ^ 0x12ccb431;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = input[i];
            // tmp - (tmp + b) equals -b under int wraparound, so each byte resets tmp; b = 5 gives
            // tmp = -5.
            tmp -= tmp + b;
            int t = mix - seed;
            // Masking with 3 yields a branch number from 0 to 3.
            int branch = ((tmp | seed) ^ tmp & 0x3cd) & 3;
            if (branch == 0) {
                tmp += acc + acc ^ tmp + t;
            } else if (branch == 1) {
                acc ^= tmp ^ t;
            } else if (branch == 2) {
                acc += ((tmp | t) ^ tmp & 0x37e) - ((acc | t) ^ acc & 0x2b5);
            } else if (branch == 3) {
                tmp = (tmp & 0xb2 ^ (tmp | tmp)) + (b + acc) * 625;
            } else {
                acc ^= t * t - (t + acc) * 211;
            }
            acc = t - acc - tmp * seed;
            mix = t - (t >> (t & 31));
            if (((acc | seed) ^ acc & 0x18c) <= mix) {
                int t2 = tmp * mix;
                acc = (acc ^ tmp + seed + (seed ^ mix)) - (t2 - t2);
            } else {
                tmp ^= mix - acc ^ acc - tmp;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ mix ^ tmp);
        }
        return out;
    }

    /**
     * Int mix of a, b and seed; three rounds either shift-add into mix or rotate-fold t3.
     */
    public int blendInts(int a, int b) {
        int mix = a ^ b ^ seed;
        int t1 = Integer.bitCount(mix) ^ 0x12ccb6a3;
        int t2 = 0x12ccb6a3 ^ Integer.rotateRight(t1, 3);
        int t3 = t1 - (Integer.bitCount(seed) ^ t2 ^ ((mix | t1) ^ mix & 0x76));
        for (int r = 3; r > 0; r--) {
            if (t2 * t3 != 6) {
                mix += mix << (t2 & 31);
            } else {
                t3 ^= Integer.rotateRight(t3, mix & 31) ^ ((mix | t3) ^ mix & 0x1d8);
            }
        }
        int t4 = t2 + (t3 - t3);
        Integer.lowestOneBit(seed);
        Integer.rotateLeft(t3, t4 & 31);
        for (int j = 0; j < 4; j++) {
            // Each pass computes t3 - (t3 - mix), which is mix, so after this loop t3 equals mix.
            t3 -= t3 - mix;
        }
        return mix ^ Integer.rotateLeft(t4, 9) - t3;
    }

    /**
     * Mixes each element into an output slot through chained state, then sorts the outputs in
     * place with insertion sort, at most 32 values.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int h = seed;
        int acc = 315405605;
        int mix = Integer.reverse(h) ^ 0x12ccb525;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(acc, h & 31) < acc ? mix - seed : ((acc | j) ^ acc & 0x32f) + (mix + acc);
            }
            int t = acc ^ ((acc | acc) ^ acc & 0x150) + ((seed | mix) ^ mix & 0x371);
            int t2 = mix - ((t | t) ^ t & 0x252);
            for (int r = 4; r > 0; r--) {
                if ((Integer.lowestOneBit(r) ^ t2) >= r) {
                    int t3 = h >>> (t2 & 31);
                    t -= t3 + t3;
                } else {
                    h ^= t2 * t2 ^ h << (seed & 31);
                }
            }
            acc = t - (t2 >>> (seed & 31));
            mix = t2 * t2;
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ h;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j;
            // Strict comparisons keep equal values in their original relative order. Ascending
            // example [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3 to give [1,
            // 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scans up to 32 elements, mixing each into the state, and returns the last index whose
     * derived value equals target, or -1.
     */
    public int indexOfMixedMatch(int[] data, int target) {
        int mix = seed ^ target;
        int acc = 315405896;
        int tmp = Integer.reverseBytes(mix) ^ 0x12ccb648;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            // Here the element value enters the state directly, unlike indexOfMatch where it only
            // steers a branch.
            int t = acc + (data[i] + mix) * 987;
            int t2 = Integer.rotateRight(t, mix & 31) + (tmp + t) * 985;
            if ((t ^ t2) > tmp) {
                mix = t2 + (seed ^ t ^ t2 + tmp);
            } else {
                mix = t2 + tmp - (tmp + tmp);
            }
            acc = t ^ (seed + t) * 339;
            if ((Integer.rotateLeft(acc, 25) ^ mix ^ tmp) == target) {
                found = i;
            }
        }
        return found;
    }
}
