/*
 * Turns ints, longs, doubles, strings, string maps and int matrices into hashes, derived
 * sequences, buckets, histograms, sorted derived values and string chunks. Each method starts its
 * own int registers from the public field state and a fixed constant, folds the inputs into them
 * one element at a time, and finishes by combining a left rotation of one register with the other
 * two. No method writes state, so results depend only on the arguments and the current value of
 * state, and reassigning state can change later results. Inputs are bounded before any loop: null
 * becomes empty, strings stop at 64 characters, arrays at 32 elements, sequences at 64 entries and
 * matrices at 16 rows of 16 cells. mixWithHelper also routes its input through HashMixer9 before
 * mixing.
 */
package app.hash38;

import app.hash12.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over small, bounded inputs
 * (at most 64 characters, 32 array elements or 16x16 matrix cells).
 */
public final class HashMixer6 {

    /**
     * Shared starting value that every method reads; being public and non-final, any caller can
     * reassign it between calls.
     */
    public int state = 0x966;
    public final long salt = 436570161L;

    /**
     * Produces min(64, max(0, n)) packed longs, so n = -3 yields an empty list and n = 100 yields
     * 64 entries; n also enters the starting seed through state ^ n. The round index idx counts
     * down from rounds - 1 to 0, and each round starts from the registers the previous round left,
     * so entries cannot be computed independently.
     */
    public List<Long> hashSequence(int n) {
        int seed = state ^ n;
        int aux = 0x1A0589B1;
        int mix = Integer.bitCount(seed) ^ 0x1A0589B1;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, n));
        for (int i = 0; i < rounds; i++) {
            int idx = rounds - 1 - i;
            // Java precedence groups this as aux ^ (rotateRight(...) + 2 * mix), then subtracts
            // and adds state, and the final ^ applies to that whole sum; & binds tighter than ^,
            // so seed & 0x216 is taken before the xor with seed | idx.
            int step = (aux ^ Integer.rotateRight(seed, mix & 31) + (mix + mix)) - (Integer.reverseBytes(idx) ^ seed) + state
                    ^ ((seed | idx) ^ seed & 0x216);
            seed ^= mix ^ mix ^ (Integer.lowestOneBit(seed) ^ seed);
            int next = mix - (idx ^ step ^ ((seed | mix) ^ seed & 0xE7));
            aux = step + (next ^ next);
            mix = next ^ Integer.rotateLeft(aux, state & 31);
            // The high 32 bits hold rotateLeft(aux, 20) ^ seed ^ mix and the low 32 bits hold aux;
            // masking with 0xFFFFFFFFL stops aux's sign from spreading into the high half, so aux
            // = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            out.add((long) (Integer.rotateLeft(aux, 20) ^ seed ^ mix) << 32 ^ aux & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 11 chosen by the evolving registers; the
     * TreeMap yields buckets in ascending key order and holds only buckets that received a value.
     * Each stored entry is v ^ y with the y of that step, not v itself, and a repeated input is
     * appended again, possibly with a different mask.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] arr) {
        int x = state;
        int z = 0x1A05894A;
        int y = Integer.bitCount(x) ^ 0x1A05894A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // d depends on both the value and the registers, so the same value at another position
            // can land in a different bucket.
            int d = (y ^ (x ^ v)) - (z + v);
            for (int r = 0; r < 2; r++) {
                x ^= z * d ^ (Integer.bitCount(state) ^ z);
                z -= d * d;
            }
            y = d + ((state ^ z) + Integer.rotateLeft(x, x & 31));
            z = z * x ^ y - state;
            x += x - y;
            // Clearing the sign bit keeps the operand non-negative, so % 12 lands in 0..11; a
            // combined value of -5 masks to 2147483643, whose bucket is 3.
            int bucket = ((Integer.rotateLeft(z, 23) ^ x ^ y) & 0x7fffffff) % 12;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return map;
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its halves, mixes that into x, y and z
     * in order, and packs the final registers with z in the low 32 bits; a null or empty array
     * returns the packing of the starting registers.
     */
    public long foldLongs(long[] arr) {
        int x = state;
        int z = 0x1A058A7E;
        int y = Integer.reverseBytes(x) ^ 0x1A058A7E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // >>> shifts in zeros, so the high half lands unchanged on the low half; for v =
            // 0x0000000100000002L the fold is 2 ^ 1 = 3, and the cast keeps the low 32 bits.
            int folded = (int) (v ^ v >>> 32);

            for (int r = 0; r < 1; r++) {
                // The loop runs once with r = 0; & binds before ^, so the test compares (x | r) ^
                // (x & 0x196) with 19.
                if (((x | r) ^ x & 0x196) == 19) z += Integer.rotateLeft(z, state & 31);
                else y -= y + r + y * r;
            }

            y ^= y - state ^ x * z;
            x += (z + folded) * 491 + folded * y;
            int sh = x & 31;
            Integer.rotateRight(z, sh);
            Integer.bitCount(x);
            z = Integer.rotateLeft(x, sh);
        }
        // Same packing as the other long results: the high half is (rotateLeft(z, 22) - y) ^ x and
        // the low half is z without sign extension.
        return (long) (Integer.rotateLeft(z, 22) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of str together with seed; null counts as the empty string,
     * which returns a value built only from seed and state. Per character, pre is derived from h
     * and aux, a branch picked by state * pre adjusts acc or pre, and the character sets the shift
     * that rebuilds h.
     */
    public int hashString(String str, int seed) {
        int h = seed ^ state;
        int acc = 0x1A058AD9;
        int aux = Integer.reverseBytes(h) ^ 0x1A058AD9;

        if (str == null) str = "";
        int maxLen = Math.min(str.length(), 64);

        // characters are consumed from the end of the (truncated) string
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(maxLen - 1 - i);
            int pre = h ^ aux * h;
            aux -= (pre | aux) ^ pre & 0x28F;

            for (int b = 1; b > 0; b--) {
                acc ^= aux ^ acc;
                aux = Integer.highestOneBit(acc) ^ pre;
            }

            // Only the low two bits of state * pre select the branch: 0 updates acc from aux and
            // c, 1 folds the reversed acc into pre, and both 2 and 3 fall to the default that
            // subtracts c's bit count.
            int branch = state * pre & 3;
            switch (branch) {
                case 0:
                    acc ^= aux + aux + ((aux | c) ^ aux & 0xEF);
                    break;
                case 1:
                    pre ^= Integer.reverse(acc) ^ aux;
                    break;
                default:
                    pre -= Integer.bitCount(c) ^ aux;
                    break;
            }

            // Java uses only the low five bits of an int shift count, so c & 31 matches the shift
            // the language applies anyway; for 'A' (65) the shift is 1 and h becomes pre - 2 *
            // pre, that is -pre.
            h = pre - (pre << (c & 31));
            acc -= (state + acc) * 295 + Integer.rotateRight(aux, acc & 31);
        }

        // Parsed as (rotateLeft(acc, 19) - aux) ^ h, since subtraction binds tighter than xor.
        return Integer.rotateLeft(acc, 19) - aux ^ h;
    }

    /**
     * Spreads the first 64 characters, read from the start, over 13 counters; each character adds
     * between 1 and 4 to one counter, so the counters sum to between n and 4n. A null string
     * returns thirteen zeros.
     */
    public int[] charHistogram13(String s) {
        int x = state;
        int key = 0x1A058956 ^ Integer.reverseBytes(x);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] cnt = new int[13];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = key + (Integer.lowestOneBit(state) ^ key);
            key = t ^ (t ^ t);
            // & binds before ^, so this is ((x | x) ^ (x & 0x275)) & 3; value 1 runs the first
            // branch, 2 or 3 the second, and 0 changes neither x nor key.
            int mask = ((x | x) ^ x & 0x275) & 3;
            if (mask == 1) x += x + x - key * x;
            else if (mask != 0) key ^= (key | c) ^ key & 0x137;
            int m = key + key - Integer.rotateRight(x, c & 31);
            x = (m | key) ^ m & 0x290 ^ (c + m) * 53 ^ Integer.bitCount(m);
            // Clearing the sign bit keeps the index in 0..12, and (key & 3) + 1 is the weight 1..4
            // added for this character.
            cnt[((Integer.rotateLeft(m, 21) ^ x ^ key) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return cnt;
    }

    /**
     * Same bucketing scheme as bucketByMod12 but reads the first 32 values from last to first and
     * branches on z - x; the TreeMap lists buckets in ascending order and each stored value is v ^
     * y for that step's y.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] arr) {
        int x = state;
        int z = 0x1A0589C8;
        int y = Integer.reverseBytes(x) ^ 0x1A0589C8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int st = state;
            y -= y ^ z ^ (y ^ st);
            x += z - st;
            // Subtraction binds before &, so this switches on (z - x) & 3.
            switch (z - x & 3) {
                case 0: x ^= y + y; break;
                case 1: x += z >>> (y & 31); break;
                case 2: y += z * st ^ y * z; break;
                case 3: z -= (y ^ st) + (z + z) * 205; break;
                default: z ^= y - x - (y - st); break;
            }
            z += (Integer.lowestOneBit(st) ^ z) - (x - y);
            // Masking away the sign bit before % 12 keeps bucket in 0..11.
            int hash = (Integer.rotateLeft(z, 8) ^ x ^ y) & 0x7fffffff;
            int bucket = hash % 12;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return map;
    }

    /**
     * Hashes up to the first 64 characters, last character first, with its own constants and
     * steps; null counts as empty. The character multiplies into both h and acc, so for '\0' the
     * product with c is zero: h becomes state + acc and the final acc step leaves acc unchanged.
     */
    public int hashStringSeeded(String str, int seed) {
        int h = seed ^ state;
        int acc = 0x1A058BEB;
        int aux = Integer.reverseBytes(h) ^ 0x1A058BEB;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            for (int r = 0; r < 1; r++) {
                // Runs once with r = 0; & binds first, so the test compares (acc | acc) ^ (acc &
                // 0x167) with 16.
                if (((acc | acc) ^ acc & 0x167) > 16) acc += h - aux;
                else acc -= acc + r + (aux ^ h);
            }

            // h >> is an arithmetic shift, so a negative h keeps its sign; the sum with the
            // rotation binds before the xor with h.
            int rot = h ^ (h >> (state & 31)) + Integer.rotateLeft(h, state & 31);
            // Only the low two bits of rot * state choose the case; 2 and 3 both go to default,
            // which brings the character in through aux * c.
            switch (rot * state & 3) {
                case 0: rot ^= (acc ^ aux) + (rot - state); break;
                case 1: aux = (aux + acc) * 861 + acc * acc; break;
                default: rot = Integer.rotateRight(acc, aux & 31) + aux * c; break;
            }

            // Parsed as ((...) * c) ^ (state + acc), because * and + bind before ^.
            h = (rot - (((aux | rot) ^ aux & 0xB1) + (rot >> (rot & 31)))) * c ^ state + acc;
            acc += c * acc;
        }
        return Integer.rotateLeft(acc, 26) + aux ^ h;
    }

    /**
     * Counts the first 32 tokens under keys built from the trimmed token plus a hex suffix derived
     * from the running registers, so equal tokens at different positions can land under different
     * keys. The LinkedHashMap keeps keys in first-insertion order. A null token hashes as 0 and
     * contributes an empty base, leaving the key as just the suffix.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int x = state;
        int z = 0x1A058A55;
        int y = Integer.reverseBytes(x) ^ 0x1A058A55;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = arr[i];
            int h = (tok == null) ? 0 : tok.hashCode();

            int shifted = y >> (h & 31);
            int mixA = y + (shifted + (x ^ state));
            int mixer = x ^ (mixA >>> (state & 31)) - (z ^ mixA);
            // Four rounds each add (mixer | h) ^ (mixer & 0x201) into z and then lower mixer by
            // mixA, so the token hash h reaches z in every round.
            for (int k = 0; k < 4; k++) {
                z += (mixer | h) ^ mixer & 0x201;
                mixer -= mixA;
            }

            x = mixer & 0x10D ^ (mixer | mixA);
            y = mixA + (x - h) ^ Integer.rotateLeft(x, z & 31) + (Integer.lowestOneBit(z) ^ z);

            // key: trimmed token plus a hex digit derived from the state
            String key = (tok == null ? "" : tok.trim())
                       + Integer.toHexString((Integer.rotateLeft(z, 11) ^ x ^ y) & 0x1F);

            // The suffix value is masked to 0..31, so toHexString gives one or two lowercase
            // digits, e.g. 26 gives "1a"; keys from different tokens can coincide, such as "a"
            // with "1f" and "a1" with "f", and their counts then merge. A new key starts at 1.
            Integer c = map.get(key);
            map.put(key, (c == null) ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Like hashSequence, returns min(64, max(0, n)) packed longs with idx running down from rounds
     * - 1 to 0, but each round first branches on whether rotating seed left by mix & 31 makes it
     * smaller, then applies one of four updates chosen by the low two bits of rotateLeft(aux, sh).
     */
    public List<Long> generateLongSeq(int n) {
        int seed = state ^ n;
        int aux = 0x1A058AE6;
        int mix = Integer.reverse(seed) ^ 0x1A058AE6;
        List<Long> result = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, n));

        for (int i = 0; i < rounds; i++) {
            int idx = rounds - 1 - i;
            int t;
            // The comparison is signed: when seed is non-negative and the rotation sets the sign
            // bit, the rotated value is smaller and this branch runs.
            if (Integer.rotateLeft(seed, mix & 31) < seed) {
                mix ^= (aux ^ aux) + (Integer.bitCount(idx) ^ seed);
                int rotated = Integer.rotateRight(seed, seed & 31);
                t = seed >> (state & 31) ^ rotated;
            } else {
                t = seed - (state + mix) * 377;
            }

            int u = mix ^ aux - mix;
            seed = t + (aux ^ idx ^ ((u | idx) ^ u & 0x1A5));
            // sh is the low five bits of the index, so for idx 32..63 it wraps around; idx = 40
            // gives 8.
            int sh = idx & 31;
            mix = u - (u >> sh);
            aux = mix - aux ^ mix - seed;
            switch (Integer.rotateLeft(aux, sh) & 3) {
                case 0: seed ^= Integer.lowestOneBit(idx) ^ mix ^ Integer.rotateRight(aux, sh); break;
                case 1: seed -= seed * mix ^ seed - state; break;
                case 2: mix += mix * aux - (aux + mix); break;
                case 3: aux ^= aux << (state & 31); break;
                default: seed = (seed + seed) * 123 ^ (Integer.reverseBytes(mix) ^ mix); break;
            }

            // High half rotateLeft(aux, 16) ^ seed ^ mix, low half aux masked to its unsigned 32
            // bits.
            result.add((long) (Integer.rotateLeft(aux, 16) ^ seed ^ mix) << 32 ^ aux & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Returns one long per input element, up to 32: each element's packed value is xored into a
     * running accumulator, so out[i] is the xor of the packed values for elements 0 through i and
     * out[0] is the first packed value alone. A null array returns an empty array.
     */
    public long[] prefixHashes(int[] arr) {
        int x = state;
        int y = Integer.reverseBytes(state) ^ 0x1A058BEF;
        // This local salt shadows the salt field, so the field is not read here; the local is
        // reassigned on the else branch below and carries into later elements.
        int salt = 0x1A058BEF;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // y << (y & 31) is a signed int, so any shift result that turns negative also passes
            // the <= 6 test.
            if ((y << (y & 31)) <= 6)
                x ^= Integer.rotateRight(y, x & 31);
            else
                salt = x - state - (salt ^ y);

            // Addition binds tighter than xor, giving x ^ (y + v).
            int t = x ^ y + v;
            y = t << (v & 31);
            x = t + (Integer.reverseBytes(t) ^ salt);

            acc ^= (long) (Integer.rotateLeft(salt, 7) + y ^ x) << 32 ^ salt & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one derived int per input element (first 32), then insertion-sorts those derived
     * values ascending, or descending when desc is true; arr is only read, and the output holds
     * the derived values rather than the inputs.
     */
    public int[] sortedCopy(int[] arr, boolean desc) {
        int x = state;
        int z = 0x1A058856;
        int y = Integer.reverse(x) ^ 0x1A058856;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int k = arr[i];
            for (int r = 4; r > 0; r--) {
                x ^= Integer.bitCount(y);
                y -= x + z;
            }
            for (int p = 3; p > 0; p--) {
                if ((y + p) * 713 <= y) z += (x ^ y) - (state ^ z);
                else z -= (state | y) ^ y & 0x167;
            }
            int t = z - z ^ z;
            y = t ^ k;
            z = t ^ (state + x) * 5 + Integer.rotateRight(t, x & 31);
            x ^= (k | x) ^ x & 0x193 ^ z * k;
            tmp[i] = Integer.rotateLeft(z, 5) - y ^ x;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Strict < and > stop the shift at equal values, so ties keep their original relative
            // order; with n at most 32 the worst case is 496 comparisons.
            int save = tmp[i], j = i - 1;
            while (j >= 0 && (desc ? (tmp[j] < save) : (tmp[j] > save))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = save;
        }

        return tmp;
    }

    /**
     * Returns a running sum: each element's packed long is added to acc with wrapping long
     * arithmetic, so out[i] is the sum of the packed values for elements 0 through i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int x = state;
        int z = 0x1A058884;
        int y = Integer.bitCount(x) ^ 0x1A058884;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int sample = arr[i];
            int[] roll = new int[3];
            int g0 = z + (z - x);
            int g = g0 - (Integer.bitCount(g0) ^ g0 ^ Integer.rotateRight(x, g0 & 31));
            // Three rotation amounts, each masked to 0..31 where used, drive the three additions
            // into x.
            roll[0] = y >> (x & 31);
            roll[1] = (g | g) ^ g & 0x3CB;
            roll[2] = y - y;
            for (int t = 0; t < 3; t++) {
                x += Integer.rotateRight(x, roll[t] & 31) ^ (state + y) * 97;
            }
            int w = g + Integer.rotateLeft(x, y & 31);
            z = w ^ (x >>> (x & 31) ^ w * y);
            // The packed high half is (rotateLeft(z, 4) + y) ^ x with z in the low half, and long
            // overflow in the sum wraps silently.
            acc += (long) (Integer.rotateLeft(z, 4) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Processes the first 32 longs from last to first, folding each to an int by xoring its
     * halves; a switch on (x ^ folded) & 3 and a later rotation test choose how the registers
     * update, and the result packs z into the low 32 bits.
     */
    public long reduceLongs(long[] arr) {
        int x = state;
        int z = 0x1A058B93;
        int y = Integer.reverse(x) ^ 0x1A058B93;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int folded = (int) (val ^ val >>> 32);
            int p = z ^ (Integer.highestOneBit(y) ^ x) + (z + x) * 675;
            int q = Integer.lowestOneBit(folded) ^ p;
            int st = state;
            int w = q - (p + st) * 445;
            // Case 0 rewrites x, case 1 scales w, and values 2 and 3 share the default.
            switch ((x ^ folded) & 3) {
                case 0: x -= x - folded - (w << (st & 31)); break;
                case 1: w = (w + x) * 639; break;
                default: w -= x >> (y & 31) ^ w - folded; break;
            }
            z = w - (w - w);
            // Signed comparison of x, rotated by the fold's low five bits, against folded picks
            // between updating y and x or rebuilding z.
            if (Integer.rotateRight(x, folded & 31) >= folded) {
                y ^= x >> (y & 31);
                x ^= z - z;
            } else {
                z = z + z + (z ^ x) ^ z;
            }
        }
        return (long) (Integer.rotateLeft(z, 31) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Buckets up to the first 32 values into keys 0..6 in a TreeMap, so iteration is by ascending
     * bucket; each stored value is sliceVal ^ y using the y after this step.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] arr) {
        int x = state;
        int z = 0x1A058BF2;
        int y = 0x1A058BF2 ^ Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int sliceVal = arr[i];

            int t = z ^ (x * z ^ x - z);
            y -= Integer.rotateRight(y, sliceVal & 31) - ((x | y) ^ x & 0x1F0);
            z = t & 0x30E ^ (t | sliceVal) ^ x >>> (y & 31);

            for (int j = 0; j < 3; j++) {
                y -= x + x;
            }

            // Clearing the sign bit before % 7 keeps buckets non-negative; a combined value of -1
            // masks to 2147483647, whose remainder mod 7 is 1.
            int bucket = ((Integer.rotateLeft(z, 6) - y ^ x) & 0x7FFFFFFF) % 7;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(sliceVal ^ y);
        }
        return map;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap in in's iteration order, with key pfx + key
     * + hex suffix and the value turned into a string; String.valueOf turns a null key or value
     * into the text "null". A null map returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int x = state;
        int z = 0x1A05885C;
        int y = Integer.reverseBytes(x) ^ 0x1A05885C;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] b = new int[2];
            String key = String.valueOf(e.getKey());
            int khash = key.hashCode();

            // x, y and z carry over between entries, so the suffix for one key depends on every
            // key before it in iteration order.
            x -= z * y;
            y = ((y ^ x << (x & 31)) << (khash & 31)) - (Integer.reverse(state) ^ z);
            b[0] = (state + z) * 267;
            b[1] = y - x;
            for (int k = 0; k < 2; k++) {
                int mirror = Integer.reverse(b[k]) ^ x;
                y = (y ^ state) + mirror;
            }
            int w = Integer.rotateRight(z, y & 31) + (z + x) * 243;
            z = ((w | w) ^ w & 0x11A) + w;

            // toHexString treats the int as unsigned, so the suffix has 1 to 8 lowercase digits,
            // e.g. -1 gives ffffffff; if two entries produce the same new key, the later put
            // replaces the earlier value.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(z, 22) - y ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one packed long; null rows are skipped
     * without touching the registers, and each row is capped by its own length, so ragged rows are
     * handled.
     */
    public long hashMatrix(int[][] mat) {
        int x = state;
        int z = 0x1A058990;
        int y = Integer.reverseBytes(x) ^ 0x1A058990;

        int rr = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rr; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);

            // cells of each row are consumed from the end
            for (int c = 0; c < cc; c++) {
                // mat[r] is row, and cc - 1 - c walks from index cc - 1 down to 0 within the
                // capped length.
                int v = mat[r][cc - 1 - c];

                int[] salts = {x ^ z, y ^ z, y + y};
                for (int t = 0; t < 3; t++) {
                    z = (salts[t] + y) * 705;
                }

                for (int t = 0; t < 2; t++) {
                    // Runs twice and retests z * y against x each time, because either branch
                    // changes x or z.
                    if (z * y != x)
                        x ^= state + y;
                    else
                        z += (Integer.highestOneBit(z) ^ x) + Integer.rotateLeft(x, x & 31);
                }

                int w = y + ((x | x) ^ x & 0x297);
                z += z * w;
                // The cell value affects the hash only here, through the rotation amount v & 31.
                y = w - ((w + x) * 345 - Integer.rotateLeft(z, v & 31));
            }
        }
        return (long) (Integer.rotateLeft(z, 11) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into chunks, taking characters from last to first, so each
     * chunk holds its characters in reverse and joining all chunks gives the reversed prefix; if
     * the only cut falls after 'b', "abc" becomes ["cb", "a"]. Characters after the last cut
     * become the final chunk, and null or empty input gives an empty list.
     */
    public List<String> chunkString(String s) {
        int x = state;
        int z = 0x1A058B11;
        int y = Integer.reverse(x) ^ 0x1A058B11;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            int[] hhmm = new int[2];
            char c = s.charAt(n - 1 - idx);
            int p = x - (z + x + (z >> (y & 31)));
            int q = p - (z + p);
            // Precedence makes this q ^ ((z - q) - (q << (state & 31))).
            int w = q ^ z - q - (q << (state & 31));
            z = w * w;
            x = w - ((z + w) * 495 - (z ^ z));
            hhmm[0] = z ^ c;
            hhmm[1] = y - y;

            for (int k = 0; k < 2; k++) {
                z -= y - state - (Integer.reverseBytes(hhmm[k]) ^ z);
            }

            // The character is appended before the split test, so a cut always ends the chunk just
            // after the current character and no chunk is empty.
            sb.append(c);

            // split whenever the derived state has bit 2 clear
            if (((Integer.rotateLeft(z, 21) ^ x ^ y) & 0x04) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes two ints with state into one int through a single switch and a final branch; a and b
     * enter together through m = b ^ a ^ state, while a alone also sets the rotation sh and enters
     * v, so the two arguments do not play symmetric roles.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ state;
        int z = 0x1A0588FB;
        int y = Integer.reverseBytes(m) ^ 0x1A0588FB;
        int sh = a & 31;
        int t = m ^ (0x1A0588FB ^ m ^ Integer.rotateLeft(m, sh));

        // Subtraction binds before &, so the case is (t - y) & 3; case 0 shifts z by state, case 1
        // adds to z, and 2 and 3 share the default that scales y.
        switch (t - y & 3) {
            case 0:
                z = z - (z >> (state & 31));
                break;
            case 1: {
                int q = y + z;
                z = z + (q ^ q);
                break;
            }
            default:
                y += (y + y) * 813;
                break;
        }

        int w = y + ((y + z) * 737 - y * t) - (z - state + (Integer.bitCount(t) ^ t));
        int u;
        // & binds before ^, so the test is (z | z) ^ (z & 0x396) against 25.
        if (((z | z) ^ z & 0x396) != 25) {
            u = t ^ a ^ t - z;
            z -= Integer.highestOneBit(u) ^ z;
        } else {
            u = w ^ state * t + (w + z);
        }
        int v = u - a - Integer.rotateLeft(t, sh);
        return Integer.rotateLeft(z, 25) ^ t ^ v;
    }

    /**
     * Mixes one int with state through four rounds that each rebuild s from state, x and v and
     * then set x to its highest set bit xored with s; the result combines s, x and z.
     */
    public int mixSingle(int v) {
        int x = state ^ v;
        Integer.reverse(x);
        int z = Integer.lowestOneBit(x) ^ 0x1A058A3E;
        int s = 0;

        for (int i = 4; i > 0; i--) {
            s = (state ^ x) - (x + v);
            x = Integer.highestOneBit(x) ^ s;
        }
        // Parsed as ((reverseBytes(s) ^ z) + (s >>> (x & 31))) ^ s ^ (x ^ rotateLeft(z, 3)); >>>
        // shifts in zeros regardless of sign.
        return (Integer.reverseBytes(s) ^ z) + (s >>> (x & 31)) ^ s ^ (x ^ Integer.rotateLeft(z, 3));
    }

    /**
     * Hashes the first 32 longs from last to first; each is folded to an int by xoring its halves,
     * and the fold reaches x only through a bit count.
     */
    public long hashLongs(long[] arr) {
        int x = state;
        int z = 0x1A0589EC;
        int y = 0x1A0589EC ^ Integer.bitCount(x);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // bitCount returns 0..32, so x becomes a value in that range xored with y.
            x = Integer.bitCount((((int) (v ^ v >>> 32) | z) ^ z & 0x2DC) + (y + z) * 289) ^ y;
            int w = y - (x + y);
            for (int k = 0; k < 2; k++) {
                z += Integer.rotateRight(z, x & 31) - (w ^ w);
            }
            y = w ^ w;
            // Adds z shifted by its own low five bits; a shift count of 0 simply doubles z.
            z += z << (z & 31);
        }

        return (long) (Integer.rotateLeft(z, 20) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Like chunkString, walks the first 64 characters backwards and cuts after any character whose
     * derived value has its two low bits clear, leaving chunks in reversed character order;
     * leftovers form the last chunk and empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int x = state;
        int z = 0x1A058A03;
        int y = Integer.reverseBytes(x) ^ 0x1A058A03;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int g0 = 0; g0 < 3; g0++) {
                x -= Integer.highestOneBit(c) ^ y;
                z ^= x - z;
            }

            int w = y + ((state | y) ^ y & 8);
            z ^= (z + z) * 563 + (Integer.lowestOneBit(x) ^ z);
            // Addition binds before &, so this switches on (x + w) & 3.
            switch (x + w & 3) {
                case 0: x = z - state; break;
                case 1: x ^= z - w + (w + z); break;
                case 2: z += Integer.rotateLeft(z, x & 31); break;
                case 3: w -= (state + z) * 613 ^ Integer.rotateRight(w, w & 31); break;
                default: w = w * state ^ (x ^ w); break;
            }
            x -= Integer.rotateLeft(z, c & 31);
            y = w + z + (z + z);

            sb.append(c);

            // Parsed as (rotateLeft(z, 3) + y) ^ x; a cut happens when bits 0 and 1 are both zero.
            if (((Integer.rotateLeft(z, 3) + y ^ x) & 0x3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Buckets up to the first 32 values, read from last to first, into keys 0..13; the
     * LinkedHashMap lists buckets in the order each was first used, not numerically. Stored values
     * are sample ^ y.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] arr) {
        int x = state;
        int z = 0x1A05896D;
        int y = Integer.bitCount(x) ^ 0x1A05896D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int sample = arr[n - 1 - i];

            y += state ^ x ^ x - y;
            for (int g = 0; g < 2; g++) {
                z ^= (z | y) ^ z & 0x24;
            }

            z -= z - x;
            // x ^= b ^ x leaves x equal to b, so x becomes the bit count of the sample, 0..32.
            x ^= Integer.bitCount(sample) ^ x;

            int hash = Integer.rotateLeft(z, 16) ^ x ^ y;
            // % 14 after clearing the sign bit gives 0..13; a hash of 0x7FFFFFFF (2147483647)
            // lands in bucket 1.
            int bucket = (hash & 0x7FFFFFFF) % 14;

            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(sample ^ y);
        }
        return map;
    }

    /**
     * Buckets up to the first 32 values, in input order, into keys 0..4 of a LinkedHashMap that
     * iterates in order of each bucket's first use; each entry stores sample ^ y, where y is x
     * rotated by an amount that includes the sample.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] arr) {
        int x = state;
        int z = 0x1A058994;
        int y = 0x1A058994 ^ Integer.reverse(x);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int sample = arr[i];

            int w = y + (x - z);
            y = Integer.rotateLeft(x, w + (w + sample) & 31);

            for (int p = 0; p < 3; p++) {
                // >>= is an arithmetic shift, so a negative z stays negative and can reach -1
                // rather than 0.
                z >>= x & 31;
                x -= Integer.highestOneBit(y) ^ z;
            }

            Integer.lowestOneBit(z);

            for (int r = 0; r < 4; r++) {
                z ^= state ^ z;
            }

            int hash = Integer.rotateLeft(z, 4) + y ^ x;
            int bucket = (hash & 0x7FFFFFFF) % 5;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(sample ^ y);
        }
        return map;
    }

    /**
     * Returns min(64, max(0, n)) packed longs like hashSequence, seeding x from state ^ n; each
     * round runs four conditional updates of x, then branches on whether y ^ idx is below 6.
     */
    public List<Long> generateHashes(int n) {
        int x = state ^ n;
        int z = 0x1A058ADA;
        int y = Integer.reverseBytes(x) ^ 0x1A058ADA;
        List<Long> result = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, n));

        for (int i = 0; i < rounds; i++) {
            int idx = rounds - 1 - i;
            int mix = y - (Integer.rotateLeft(x, idx & 31) + (Integer.highestOneBit(z) ^ y));

            for (int k = 0; k < 4; k++) {
                // (x + k) * 969 is a wrapping int product compared signed with k, so a product at
                // or below k, including any that wraps negative, selects the else branch.
                if ((x + k) * 969 > k)
                    x ^= Integer.rotateLeft(mix, mix & 31) - ((mix | idx) ^ mix & 0x2A9);
                else
                    x += (x + z) * 759 + (mix - k);
            }
            z ^= mix + x;
            y = x * idx;
            // y = x * idx is 0 when idx is 0, so the last round always takes this branch, since 0
            // ^ 0 is below 6.
            if ((y ^ idx) < 6) {
                int w = y ^ (x >>> (z & 31)) - (x + x) * 35;
                y = w ^ ((idx + w) * 663 ^ Integer.rotateLeft(x, w & 31));
            } else {
                x ^= y - (x ^ z);
            }
            result.add((long) (Integer.rotateLeft(z, 19) + y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Hashes the first 32 longs from last to first; each long is folded to an int A by xoring its
     * halves, and A enters only as the multiplier in z = y * A at the end of the step, so a fold
     * of 0 resets z to 0.
     */
    public long hashLongPairs(long[] arr) {
        int x = state;
        int z = 0x1A058A8F;
        int y = Integer.reverseBytes(x) ^ 0x1A058A8F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int A = (int) (v ^ (v >>> 32));

            for (int p = 0; p < 3; p++) {
                x -= x - x ^ (x + x) * 751;
            }
            y ^= (Integer.reverse(state) ^ x) - (x + z);

            int w;
            // >>> is a logical shift, so y's vacated top bits are zeros when the result is
            // compared with z.
            if (y >>> (x & 31) == z) {
                w = z - (Integer.bitCount(state) ^ y);
                x -= (y + y) * 235 + ((state | x) ^ x & 0xEA);
            } else {
                w = z - ((state ^ z) + (Integer.bitCount(x) ^ x));
            }

            x += w ^ w;
            z = y * A;
        }

        return (long) (Integer.rotateLeft(z, 24) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to one output int, in order; registers carry from element to
     * element, so out[i] depends on all inputs up to i, and a null array gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int x = state;
        int z = 0x1A058990;
        int y = Integer.reverse(x) ^ 0x1A058990;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int sample = arr[i];

            for (int b = 4; b > 0; b--) {
                x ^= y + x;
                z ^= (Integer.reverseBytes(x) ^ z) - y * y;
            }

            // Java keeps only the low five bits of the shift count, so sample & 31 matches what
            // the shift would use; a sample of 33 shifts x by 1.
            int p = z - (x << (sample & 31));
            int q = x - (y + y - (Integer.highestOneBit(state) ^ p));
            int r = q + (y + p ^ (q + y) * 353);
            int w = p ^ y - r;
            y = y & 0x1BF ^ (y | r) ^ r * y;
            x = r ^ (w + w) * 995 + (y - y);
            z = w - (x >> (y & 31));

            // Parsed as (rotateLeft(z, 6) - y) ^ x.
            out[i] = Integer.rotateLeft(z, 6) - y ^ x;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over four counters; each character
     * adds (y & 3) + 1, between 1 and 4, to the counter chosen by the derived index mod 4, so the
     * total is between n and 4n.
     */
    public int[] countHistogram4(String s) {
        int x = state;
        int z = 0x1A058A13;
        int y = 0x1A058A13 ^ Integer.bitCount(x);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            x += (y | x) ^ y & 0x87;
            int t = y ^ (Integer.rotateLeft(x, x & 31) ^ Integer.rotateLeft(x, state & 31));
            int u = z ^ x;
            int sh = z & 31;

            for (int g = 0; g < 4; g++) {
                t -= z - t;
            }

            // Switches on (bitCount(z) ^ z) & 3: case 0 rescales x, cases 1 and 3 xor into z, and
            // case 2 uses the character's bit count.
            switch ((Integer.bitCount(z) ^ z) & 3) {
                case 0: x = (t + x) * 711 - Integer.rotateLeft(x, sh); break;
                case 1: z ^= t; break;
                case 2: z = (z ^ Integer.bitCount(c)) - (t >> sh); break;
                default: z ^= u; break;
            }

            int w = t ^ z;
            y = w + (c + w ^ z - state);
            int idx = (Integer.rotateLeft(z, 2) + y ^ x) & 0x7FFFFFFF;
            counts[idx % 4] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells in row-major order, skipping null rows; unlike
     * hashMatrix, cells are read first to last and enter x through an or-mask in each of four
     * rounds.
     */
    public long hashMatrixRows(int[][] mat) {
        int x = state;
        int z = 0x1A058986;
        int y = Integer.reverseBytes(x) ^ 0x1A058986;

        int rr = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rr; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cc = Math.min(row.length, 16);

            for (int c = 0; c < cc; c++) {
                int v = mat[r][c];

                x ^= x - z ^ x * x;
                int t = z >>> (state & 31);

                for (int b = 0; b < 4; b++) {
                    t -= Integer.rotateRight(y, t & 31);
                    x += (t | x) ^ t & 0x1B0;
                }

                z = t ^ y * y + (state + y) * 301;

                for (int k = 0; k < 4; k++) {
                    // & binds before ^: (x | v) ^ (x & 0x98).
                    x ^= (x | v) ^ x & 0x98;
                    z = (z & 0x2C5 ^ (z | state)) + Integer.rotateRight(y, state & 31);
                }
            }
        }

        return (long) (Integer.rotateLeft(z, 26) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles: out[i] = arr[i] * f / (|y| + 1) with f =
     * (((rotateLeft(z, 6) - y) ^ x) & 0x7F) + 1, so f lies in 1..128 and the divisor is at least
     * 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = state;
        int z = 0x1A0589CC;
        int y = Integer.reverse(x) ^ 0x1A0589CC;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            z ^= y ^ x;
            int st = state;
            int w = (x | y) ^ y & 0x318 ^ (y ^ st);

            switch (y * z & 3) {
                case 0: w -= Integer.rotateRight(y, st & 31); break;
                case 1: w += y ^ w; break;
                case 2: Integer.reverse(st); break;
                case 3: Integer.highestOneBit(z); break;
                default: z += (y + w) * 547; break;
            }

            y = (state | z) ^ z & 0x227;
            x = w ^ (Integer.highestOneBit(y) ^ y);

            // Casting y to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, giving a divisor of 2147483649.0 there.
            // For arr[i] = 2.0, f = 4 and y = -3 the result is 2.0 * 4 / 4 = 2.0; NaN and infinite
            // inputs follow IEEE 754 rules.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 6) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to an output int, in order; z advances before the element is
     * mixed in, and v enters through x - v in both inner rounds and as a shift count later.
     */
    public int[] transformInts(int[] arr) {
        int x = state;
        int z = 0x1A058AE5;
        int y = Integer.reverseBytes(x) ^ 0x1A058AE5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            z = (z + x) * 899 + x * y;
            for (int k = 0; k < 2; k++) {
                int smear = x - v;
                y = smear + (Integer.reverseBytes(z) ^ smear ^ ((smear | z) ^ smear & 0x133));
            }

            int w = x ^ Integer.rotateRight(y, z & 31);
            y = (z + w) * 143;
            // >>> by v & 31 shifts in zeros; a v of 32 shifts by 0, giving y itself.
            int u = w + (w + y - (y >>> (v & 31)));
            x = u - (u ^ y);

            out[i] = Integer.rotateLeft(z, 2) - y ^ x;
        }

        return out;
    }

    /**
     * Derives two positive longs from a and b plus offsets of 1 to 256 taken from m and s, runs
     * Euclid's algorithm on them, and xors the resulting gcd with an int mix of m, s and rot.
     */
    public long euclidMix(int a, int b) {
        int m = a ^ b ^ state;
        int y = Integer.reverseBytes(m) ^ 0x1A058A68 ^ (Integer.highestOneBit(m) ^ 0x1A058A68);
        int s = 0x1A058A68 + (state + 0x1A058A68) * 377;

        for (int i = 0; i < 3; i++) {
            s += (s ^ y) + (s << (state & 31));
        }
        int rot = Integer.rotateLeft(s, m & 31);
        // Working in long keeps Math.abs of Integer.MIN_VALUE at 2147483648, and the + 1 makes
        // both operands at least 1.
        long xa = Math.abs((long) a) + (m & 0xFF) + 1L;
        long xb = Math.abs((long) b) + (s & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is mixed with the state
        while (true) {
            long prev = xa;
            xa = xb;
            if (xa == 0L) {
                // The int m ^ (rotateLeft(s, 22) + rot) is sign-extended to long before the xor,
                // so a negative mix sets all upper 32 bits of the result.
                return prev ^ (m ^ Integer.rotateLeft(s, 22) + rot);
            }
            // The modulo runs only after the new divisor xa has been checked non-zero. Tracing xa
            // = 12, xb = 18: (12,18) to (18,12) to (12,6) to (6,0), and the return sees xa = 0
            // with prev = 6.
            xb = prev % xa;
        }
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed chunks, cutting after
     * any character whose derived value has bit 0 clear; returns them as an array, with leftovers
     * as the last element and an empty array for null or empty input.
     */
    public String[] splitWords(String s) {
        int x = state;
        int z = 0x1A058A84;
        int y = 0x1A058A84 ^ Integer.reverse(x);

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // Precedence: y ^ (rotateRight(z, c & 31) - (x + x) * 13).
            int t = y ^ Integer.rotateRight(z, c & 31) - (x + x) * 13;
            y = t ^ (x + t) * 99;
            int w = z ^ ((x | y) ^ x & 0x2DF) - y * x;
            x ^= ((w | y) ^ w & 0x244) + (state + w) * 399;
            z = w - Integer.rotateRight(y, y & 31);

            for (int r = 0; r < 4; r++) {
                y -= ((y | x) ^ y & 0x3A5) - (y - y);
                x -= Integer.lowestOneBit(state) ^ z;
            }

            sb.append(c);
            int code = (Integer.rotateLeft(z, 26) ^ x ^ y) & 0x1;
            if (code == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Same Euclid scheme as euclidMix, but the operand offsets come from z and w, and the gcd is
     * xored with z ^ (rotateLeft(w, 16) - y), sign-extended to long.
     */
    public long euclidMixPair(int a, int b) {
        int y = Integer.bitCount(a ^ b ^ state) ^ 0x1A0589B0;
        int z = y - 0x1A0589B0 - (y ^ a);
        int sh = z & 31;
        int s = 0x1A0589B0 - (Integer.rotateLeft(z, sh) ^ (0x1A0589B0 + y) * 619);

        for (int i = 3; i > 0; i--) {
            // Runs three times; z - y == y holds exactly when z equals 2 * y in wrapping int
            // arithmetic.
            if (z - y == y)
                y ^= z >> (s & 31);
            else
                s -= (s | s) ^ s & 0x329;
        }

        int w = s ^ y << sh;

        long xa = Math.abs((long) a) + (z & 0xFF) + 1L;
        long xb = Math.abs((long) b) + (w & 0xFF) + 1L;

        while (true) {
            long prev = xa;
            xa = xb;
            if (xa == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(w, 16) - y);
            }
            xb = prev % xa;
        }
    }

    /**
     * Reversed chunking of the first 64 characters like chunkString, cutting after a character
     * whenever bit 1 of (rotateLeft(z, 29) + y) ^ x is clear.
     */
    public List<String> splitByMask(String s) {
        int x = state;
        int z = 0x1A058B9A;
        int y = Integer.reverse(x) ^ 0x1A058B9A;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int sh = x & 31;
            int w = x ^ (y >> sh ^ z << sh);
            int u = y - (y - y);
            int t = z + w;
            // Since 875 leaves remainder 3 mod 4, the case is (3 * t) & 3; a t ending in binary 01
            // picks case 3.
            switch (t * 875 & 3) {
                case 0: z += ((w | z) ^ z & 0x1A0) + (z + c); break;
                case 1: u += z * c - t * 979; break;
                case 2: Integer.highestOneBit(u); break;
                case 3: z += Integer.rotateRight(u, u & 31) - (z >>> (z & 31)); break;
                default: z = w * z ^ Integer.rotateRight(u, u & 31) ^ z; break;
            }
            y = u ^ z + z;
            x = z - c ^ y - z;

            buf.append(c);

            int mix = Integer.rotateLeft(z, 29) + y ^ x;
            if ((mix & 0x2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value (rotateLeft(z, 5)
     * + y) ^ x equals target, or -1 if none does; target also seeds x, so the derived values
     * themselves depend on what is searched for, and the array elements are never compared
     * directly.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int x = state ^ target;
        int z = 0x1A058942;
        int y = Integer.reverse(x) ^ 0x1A058942;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + ((y >>> (v & 31)) - (y ^ y));
            int j = 4;
            // The do-while runs four times, with j = 4, 3, 2, 1.
            do {
                if ((t ^ j) < t) {
                    t = z + v + (t + t) * 813;
                } else {
                    int u = z + t;
                    z = u * 27 - u * 217;
                }
            } while (--j > 0);
            int w = z ^ (v ^ t);
            x = t - (w << (y & 31));
            z = y >> (w & 31);
            // A later match overwrites lastIdx, so the last matching position wins.
            if ((Integer.rotateLeft(z, 5) + y ^ x) == target) {
                lastIdx = i;
            }
        }

        return lastIdx;
    }

    /**
     * Like sortedCopy: derives one int per element from the first 32 values and insertion-sorts
     * the derived values, ascending unless desc is true; ties keep their relative order.
     */
    public int[] sortedInts(int[] arr, boolean desc) {
        int x = state;
        int z = 0x1A058B2B;
        int y = Integer.bitCount(x) ^ 0x1A058B2B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int c = arr[i];

            Integer.lowestOneBit(z - z - (x - x));
            // state & 31 is the shift count, so when state is a multiple of 32, z is just y.
            z = y << (state & 31);
            x -= (c + x) * 609 ^ (z + z) * 517;
            for (int k = 0; k < 2; k++) {
                z ^= ((z | x) ^ z & 0x120) + (z ^ y);
            }

            out[i] = Integer.rotateLeft(z, 17) + y ^ x;
        }

        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int keyIndex = out[i], j = i - 1;
            while (j >= 0 && (desc ? (out[j] < keyIndex) : (out[j] > keyIndex))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyIndex;
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, with the registers h, acc and aux; null
     * is treated as empty, and each character feeds both the branch choice and the acc update
     * before four mixing rounds.
     */
    public int hashStringMix(String str, int seed) {
        int h = seed ^ state;
        int acc = 0x1A058A91;
        int aux = 0x1A058A91 ^ Integer.bitCount(h);
        String input = (str == null) ? "" : str;
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            // Subtraction binds before &, so the rotation amount is (aux - (acc + aux -
            // rotateRight(h, h & 31))) & 31.
            int sh = aux - (acc + aux - Integer.rotateRight(h, h & 31)) & 31;
            int w = acc - Integer.rotateLeft(h, sh);
            aux = Integer.rotateLeft(h, sh);

            // w ^ w is 0, so the test is 0 >= w and holds when w is zero or negative.
            if ((w ^ w) >= w) {
                h = h * state + (Integer.highestOneBit(aux) ^ w);
                w = w ^ state ^ aux + h;
            } else {
                h += Integer.bitCount(c) ^ h;
            }

            acc = w + (c + h) * 747;

            for (int k = 0; k < 4; k++) {
                acc -= state ^ aux ^ h + h;
                aux ^= aux - acc - (acc + h) * 165;
            }
        }

        return Integer.rotateLeft(acc, 15) - aux ^ h;
    }

    /**
     * Unlike the other splitters, reads the first 64 characters from the start, so chunks keep the
     * original order and joining them gives that prefix; a cut follows any character whose derived
     * value has its three low bits clear, and leftovers form the last chunk.
     */
    public List<String> splitByBits(String s) {
        int x = state;
        int z = 0x1A058C0D;
        int y = Integer.reverse(x) ^ 0x1A058C0D;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int sh = x & 31;
            int temp = y + (x >> sh);

            // x >> (c & 31) keeps the sign, so a negative x always takes this branch.
            if ((x >> (c & 31)) < 28) {
                Integer.rotateRight(x, temp & 31);
                x = temp - c;
            } else {
                z -= Integer.rotateRight(z, sh) ^ temp + z;
            }

            x -= Integer.highestOneBit(c) ^ z ^ z - c;
            y = temp + state + (temp ^ c);

            sb.append(c);

            int gamble = Integer.rotateLeft(z, 26) + y ^ x;
            if ((gamble & 0x7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Runs one mixing step per element of the first 32 longs, updating x, y and z through a
     * two-pass conditional on mix and a rebuild of x from w = (mix + state) * 209, then packs z
     * into the low 32 bits.
     */
    public long foldLongsAlt(long[] arr) {
        int x = state;
        int z = 0x1A058855;
        int y = Integer.reverse(x) ^ 0x1A058855;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            int mix = y ^ z + x - (state + z);

            for (int j = 1; j >= 0; j--) {
                // Signed comparison: a rotation of x that is negative or below 4 rewrites x;
                // otherwise mix changes.
                if (Integer.rotateLeft(x, mix & 31) < 4)
                    x = Integer.rotateLeft(x, x & 31) - (x & 0x383 ^ (state | x));
                else
                    mix += x ^ x ^ (mix ^ j);
            }

            int st = state;
            int w = (mix + st) * 209;
            x = w & 0x134 ^ (w | mix) ^ ((mix | mix) ^ mix & 0x361);
            y = mix ^ x >> (st & 31);
            z += z + z + (y >>> (x & 31));
        }

        return (long) (Integer.rotateLeft(z, 27) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Mixes a and b with state into one int: m = b ^ a ^ state seeds y, a also sets sa and enters
     * w and p directly, and a final loop subtracts y shifted by four amounts taken from the mixes
     * array.
     */
    public int mixTwo(int a, int b) {
        int m = b ^ a ^ state;
        int y = Integer.bitCount(m) ^ 0x1A0588FB;
        int z = state + 0x1A0588FB;
        int sh = y & 31;
        int sa = a & 31;
        int w = m + (z + (0x1A0588FB << sh)) - (Integer.rotateLeft(y, sa) - (0x1A0588FB + a) * 465);
        int p = 0x1A0588FB - (Integer.rotateRight(w, w & 31) ^ (Integer.reverse(a) ^ w));
        int g = p ^ (p ^ w);

        // Runs only when highestOneBit(y) ^ g equals a exactly; otherwise w becomes y - y, which
        // is 0.
        if ((Integer.highestOneBit(y) ^ g) == a) {
            g >>= sh;
            y ^= y * y - state * y;
        } else {
            w = y - y;
        }

        int[] mixes = {
                Integer.reverseBytes(y) ^ w,
                Integer.lowestOneBit(y) ^ y,
                Integer.rotateRight(g, y & 31),
                w >> sa
        };
        // Each shift uses only the low five bits of mixes[i], and >> keeps y's sign.
        for (int i = 0; i < 4; i++) {
            g -= y >> (mixes[i] & 31);
        }
        return Integer.rotateLeft(g, 24) ^ w ^ y;
    }

    /**
     * Reversed chunking of the first 64 characters; a cut follows a character when bits 0 and 2 of
     * (rotateLeft(z, 22) + y) ^ x are both clear, since the mask 0x5 covers exactly those bits.
     */
    public List<String> splitOnMask(String s) {
        int x = state;
        int z = 0x1A058934;
        int y = Integer.reverse(x) ^ 0x1A058934;
        String str = (s == null) ? "" : s;
        int n = java.lang.Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            x -= (Integer.lowestOneBit(x) ^ z) + ((z | z) ^ z & 0x242);
            int t = z + (y * c - y * x);

            for (int k = 4; k > 0; k--) {
                int st = state;
                // The inner loop runs for k = 4 down to 1; x ^ st is compared signed, so a
                // negative value always resets t to st * y.
                if ((x ^ st) <= k) t = st * y;
                else t += y * y;
            }

            y -= Integer.bitCount(x) ^ y;
            int u = t + x;
            int sel = t - (u * 841 ^ u * 629);
            z = sel - (Integer.rotateRight(y, y & 31) ^ y * sel);

            sb.append(c);

            int key = Integer.rotateLeft(z, 22) + y ^ x;
            if ((key & 0x5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Passes input through a new HashMixer9's mixSingle and mixes the returned value A with state
     * and fixed constants, so the result depends on that helper's output as well as on this
     * object's state.
     */
    public int mixWithHelper(int input) {
        int A = new HashMixer9().mixSingle(input);

        int temp = state ^ A;
        int mask = 0x1A0588EA ^ Integer.reverse(temp);
        int folded = mask - (0x1A0588EA - A + Integer.rotateRight(temp, mask & 31));
        Integer.rotateLeft(0x1A0588EA, 10);

        int mixed = folded - (0x1A0588EA ^ state);

        // & binds before ^: (state | mixed) ^ (mixed & 0x3AF), then xored with the rotated
        // constant and with mixed again.
        return (state | mixed) ^ mixed & 0x3AF ^ Integer.rotateLeft(0x1A0588EA, 5) ^ mixed;
    }

    /**
     * Counts the first 32 strings like countTokens: the key is the trimmed string plus the
     * toHexString of a 0..31 value, one or two lowercase digits, kept in first-insertion order,
     * and a null string hashes as 0 with an empty base. Registers carry over between strings, so
     * the same string can count under different keys.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int x = state;
        int z = 0x1A058949;
        int y = Integer.reverseBytes(x) ^ 0x1A058949;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int h = (k == null) ? 0 : k.hashCode();

            int st = state;
            x -= y - st;
            // z + y is compared with 12 in wrapping int arithmetic; any other sum takes the first
            // branch.
            if (z + y != 12) {
                x -= (st + x) * 221;
            } else {
                y -= y * x + ((y | y) ^ y & 0x3DC);
            }
            int rot = Integer.rotateRight(x, x & 31);
            y += h ^ y ^ (y + rot) * 405;
            int w = (x ^ x) - (rot + y);
            z = (x << (y & 31)) + (state + w) + w;

            String mix = ((k == null) ? "" : k.trim())
                       + Integer.toHexString((Integer.rotateLeft(z, 24) + y ^ x) & 0x1F);
            Integer v = map.get(mix);
            map.put(mix, (v == null) ? 1 : (v + 1));
        }
        return map;
    }
}
