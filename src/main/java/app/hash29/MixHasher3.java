/*
 * Provides deterministic scrambling routines that turn ints, longs, doubles, strings, string maps
 * and int matrices into hashes, transformed copies, chunked splits, bucketed groups or counts.
 * Every method starts from the seed field plus its own constant. It then runs a small int state
 * (usually s, k and mix) through rounds for each element and derives its output from that state.
 * No method assigns seed or keeps working state in fields, so calls can be made in any order and
 * never affect each other. Inputs are capped (32 array elements, 16x16 matrices, 64 characters, 64
 * generated values), and null inputs behave as empty.
 */
package app.hash29;

import app.hash87.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines keyed by the seed field.
public final class MixHasher3 {

    /**
     * Public and mutable. Every method reads it, often repeatedly inside its loops, and none
     * assigns it, so changing it changes the output of every later call.
     */
    public int seed = 231131;
    public final long baseKey;

    /**
     * Assigns the final baseKey exactly once; seed keeps its field initializer.
     */
    public MixHasher3() {
        baseKey = 637558111L;
    }

    /**
     * Returns scaled copies of at most the first 32 values, or an empty array for null. Each
     * element is multiplied by a factor from 1 to 128 and divided by |mix| + 1. So a result is
     * never more than 128 times its input in magnitude, and zeros, signs, infinities and NaN keep
     * their kind. The state advances per element, so equal inputs at different positions can scale
     * differently.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int k = 637558859;
        int mix = Integer.reverse(s) ^ 0x2600604b;
        // Caps the work at 32 elements: a 40-element array yields a 32-element result.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                s ^= (k | k) ^ k & 0x76;
                k -= s >>> (k & 0x1f);
            }
            int t = k + s;
            int u = mix ^ (t * 619 ^ (seed + s) * 779);
            mix = u + (t * 99 ^ (Integer.reverse(u) ^ s));
            k += Integer.highestOneBit(seed) ^ mix;
            s += s + mix ^ ((k | mix) ^ k & 0x338);
            // The low 7 bits plus 1.0 give a multiplier in 1..128. Casting mix to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of a negative int, so the
            // divisor is always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(k, 17) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 32 longs, visiting them from last to first. Each long is folded to an int,
     * and the final k, s and mix are packed into one long. Null or empty input returns the packing
     * of the initial state.
     */
    public long hashLongs(long[] input) {
        int s = seed;
        int k = 637558521;
        int mix = Integer.bitCount(s) ^ 0x26005ef9;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];
            // Folds the high word onto the low word: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            Integer.rotateRight(s, mix & 0x1f);
            s = mix - mix;
            mix = (Integer.highestOneBit(seed) ^ mix) - (Integer.highestOneBit(mix) ^ k);
            // The low 5 bits of the folded value pick a rotation of 0..31.
            int shift = folded & 0x1f;
            k += (k ^ mix) - Integer.rotateRight(s, shift);
            for (int j = 0; j < 3; j++) {
                mix += k * seed - ((seed | mix) ^ mix & 0xd6);
                k = s + s - k * s;
            }
            // Branches 1 and 2 use continue, so they skip the mix += delta at the end of the loop.
            // Only branch 0 and branch 3 reach it.
            int branch = s * s & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    k = (mix ^ s) + (mix + s) ^ k;
                    continue;
                }
                if (branch == 2) {
                    s = Integer.rotateLeft(s, shift) - (seed ^ k);
                    continue;
                }
                delta = (mix << (k & 0x1f)) - folded * mix;
            } else {
                delta = Integer.bitCount(k) ^ k;
            }
            mix += delta;
        }
        // Shifts take precedence over & and ^, so this is (high << 32) ^ (k & 0xffffffffL). The
        // mask stops k's sign from spreading: with k = -1 the low word is 0xffffffff and the high
        // word is left untouched.
        return (long) (Integer.rotateLeft(k, 31) ^ s ^ mix) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs: a count of -3 gives an empty list and 100
     * gives 64. count is also xored into the starting s, so lists for different counts start from
     * different states rather than one being a prefix of the other.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int k = 637558173;
        int mix = Integer.reverseBytes(s) ^ 0x26005d9d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The shift amounts come from the low 5 bits of seed and mix, since Java masks int
            // shift counts to 0..31 anyway.
            int t = k + (k >>> (seed & 0x1f) ^ mix << (mix & 0x1f));
            s += (s + mix) * 545 ^ (Integer.reverseBytes(s) ^ s);
            int u = mix ^ s << (i & 0x1f);
            mix = u ^ (u + t) * 783 - (u + i);
            // The product wraps on int overflow, so this signed test can go either way for large s
            // and t. It picks between two ways of rebuilding k.
            if ((t + s) * 459 < 17) {
                k = t + (s - t - (s + s) * 439);
                mix -= mix + mix;
            } else {
                k = t ^ (Integer.reverseBytes(s) ^ t);
            }
            for (int j = 0; j < 3; j++) {
                if (((mix | seed) ^ mix & 0x319) > mix) {
                    mix -= (s + i) * 359 ^ Integer.rotateRight(mix, k & 0x1f);
                } else {
                    s = k - seed + (Integer.bitCount(seed) ^ mix);
                }
            }
            // Packs the rotated mix/s value as the high word and k as the unsigned low word, as in
            // hashLongs.
            out.add((long) (Integer.rotateLeft(k, 26) + mix ^ s) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece ends whenever
     * bit 0 of the derived value is zero, and any trailing remainder becomes the last piece.
     * Joined together, the pieces equal the reversed prefix: "abc" always rejoins to "cba". Null
     * or empty input gives an empty array.
     */
    public String[] chunkString(String in) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0x26005f01;
        String str = in == null ? "" : in;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = mix ^ s + s;
            s ^= (t | s) ^ t & 0x2e4;
            mix = t + (s >> (seed & 0x1f));
            Integer.highestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                // mix - (mix - seed) equals seed, so each pass leaves mix equal to seed.
                mix -= mix - seed;
            }
            sb.append(c);
            // Only the low bit matters here, so each character either closes the current piece or
            // extends it.
            if (((Integer.rotateLeft(637558529, 15) + mix ^ s) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps characters collected after the last split; without this they would be dropped.
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Copies the map into a LinkedHashMap, preserving the source's iteration order. Each new key
     * is prefix + key + a hex suffix from the running state, and each value becomes its
     * String.valueOf form, so a null value becomes "null". A null map gives an empty map, and a
     * null prefix acts as "". If two entries produce the same new key, the later put wins.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String px) {
        int s = seed;
        int k = 637559028;
        int mix = Integer.reverse(s) ^ 0x260060f4;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        String prefix = px == null ? "" : px;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null" and is hashed as such.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = Integer.rotateLeft(k, s & 0x1f) + (s - mix);
            int u = t * s ^ k;
            // Signed compare on wrapped sums picks whether u is remixed or s is replaced by t + u.
            if (seed + t >= u) {
                u = u - (((s | u) ^ s & 0x379) + (s + u) * 327) + ((t | t) ^ t & 0x299);
            } else {
                s = t + u;
            }
            k = u + (s & 0x3a7 ^ (s | h) ^ t - h);
            int w = Integer.lowestOneBit(k) ^ k ^ t << (k & 0x1f);
            mix = k + w - (Integer.bitCount(k) ^ k) + w;
            Integer.rotateRight(mix, h & 0x1f);
            s = (Integer.reverse(1) ^ k) - (k - 1);
            // Integer.toHexString gives unpadded lowercase digits, and negative values give all 8
            // digits: 26 becomes "1a" and -1 becomes "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 7) - mix ^ s), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Same contract as prefixMapKeys (ordered copy, stringified values, null map gives empty,
     * later collisions win), but with its own state update and suffix rotation of 15.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String tag) {
        int s = seed;
        int k = 637558637;
        int mix = Integer.bitCount(s) ^ 0x26005f6d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Rebuilt for every entry from the current s and mix and the key's hash, so each
            // entry's k update depends on all earlier entries.
            int[] adds = { s - mix, seed ^ s, Integer.rotateRight(mix, h & 0x1f), mix + mix };
            for (int i = 0; i < 4; i++)
                k += adds[i] * mix ^ ((mix | mix) ^ mix & 0x198);
            k -= mix + s - (mix + k) * 229;
            int t = k * mix;
            int u = mix - (t + t);
            mix = u - (u + seed + seed * k);
            // Runs for i = 2 and then i = 1. It compares k, with its top set bit cleared, against
            // i.
            for (int i = 2; i > 0; i--) {
                if ((Integer.highestOneBit(k) ^ k) == i)
                    k = k ^ s ^ mix + mix;
                else
                    s = mix - mix;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 15) + mix ^ s), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Pure function of seed and input with a fixed four rounds; there is no data loop, so the cost
     * is constant.
     */
    public int mixInt(int input) {
        int s = seed ^ input;
        int k = 637558559;
        int mix = Integer.reverseBytes(s) ^ 0x26005f1f;
        for (int i = 0; i < 4; i++) {
            // The rotation distance is input's low 5 bits: an input of 37 rotates by 5.
            s += Integer.rotateLeft(s, input & 0x1f);
            k = k ^ i ^ Integer.rotateLeft(mix, i & 0x1f);
        }
        int t = s - ((s | k) ^ s & 0xe4);
        int u = mix + ((seed | mix) ^ mix & 0xb0);
        return Integer.rotateLeft(k - ((k ^ mix) + (t + k)), 26) - u ^ t + (t - input + input * mix);
    }

    /**
     * Maps at most the first 32 inputs to derived ints, then insertion-sorts those derived values.
     * The result holds the derived ints, not the inputs. With asc true the loop shifts smaller
     * elements right, giving largest first, and asc false gives smallest first: derived values
     * [3,1,2] with asc true become [3,2,1]. The comparison is strict, so equal values keep their
     * relative order.
     */
    public int[] sortInts(int[] in, boolean asc) {
        int s = seed;
        int k = 637558462;
        int mix = Integer.reverseBytes(s) ^ 0x26005ebe;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each element's derived value depends on the state left by the previous elements, so
            // reordering the input changes the values as well as their order.
            int val = in[i];
            int t = s - (k ^ mix);
            for (int j = 0; j < 4; j++) {
                mix = t + val;
                t = (k | k) ^ k & 6;
            }
            mix = (mix & 0x266 ^ (seed | mix)) + ((t | val) ^ t & 0x189);
            for (int step = 4; step > 0; step--) {
                mix ^= seed * mix;
                k = mix - step;
            }
            s = t + ((k ^ t) - (k + k) * 773);
            out[i] = Integer.rotateLeft(k, 3) + mix ^ s;
        }
        for (int i = 1; i < n; i++) {
            int v = out[i], j = i - 1;
            // Moves elements one slot right until the insertion point for v is found; j ends at -1
            // when v belongs at the front.
            while (j >= 0 && (asc ? out[j] < v : out[j] > v)) { out[j+1] = out[j]; j--; }
            out[j+1] = v;
        }
        return out;
    }

    /**
     * Emits exactly one character per input character (at most 64), each from space (32) to
     * underscore (95). A low 6-bit value of 33 maps to 65, 'A'. Null gives an empty string.
     */
    public String scrambleString(String in) {
        int s = seed;
        int k = 637558743;
        int mix = Integer.reverse(s) ^ 0x26005fd7;
        String src = in == null ? "" : in;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = k - (mix ^ c);
            int shift = t & 0x1f;
            int u = mix ^ Integer.rotateRight(mix, shift);
            for (int j = 0; j < 3; j++) {
                s += Integer.rotateRight(s, shift) + (s ^ s);
                u -= t - t - ((t | u) ^ t & 0x36e);
            }
            int w = (t ^ c) - (t + s) * 983;
            mix = u ^ ((u | seed) ^ u & 0x64);
            // Compares mix xor seed with the character's code; the rarely taken else branch
            // remixes mix instead of s.
            if ((mix ^ seed) != c) {
                s += (w + (w - seed)) * seed;
            } else {
                mix -= (s << (c & 0x1f)) + (mix >> (seed & 0x1f));
            }
            k = (mix | s) ^ mix & 0x3b4;
            // Masking to 6 bits and adding 32 keeps every output character printable ASCII.
            sb.append((char) (((Integer.rotateLeft(k, 23) + mix ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints with seed. a enters again through t and the rotation distances, so
     * swapping a and b generally changes the result even though the starting s is symmetric.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int k = 637558637;
        int mix = (Integer.reverse(s) ^ 0x26005f6d) + (s >> (s & 0x1f));
        int t = mix ^ a;
        // Runs exactly once; the branch tests k ^ seed against 6.
        for (int i = 0; i < 1; i++) {
            if ((k ^ seed) > 6) mix += Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(k, a & 0x1f);
            else k ^= Integer.rotateRight(t, seed & 0x1f) + (Integer.reverse(mix) ^ k);
        }
        int v = t >>> (mix & 0x1f) ^ (t ^ Integer.highestOneBit(mix));
        int u = Integer.rotateRight(v, k & 0x1f) ^ (k + v) * 711;
        int w = mix ^ Integer.rotateRight(v, seed & 0x1f);
        return v ^ Integer.rotateLeft(u, 28) - w;
    }

    /**
     * Builds one output character per input character, reading the first 64 characters from last
     * to first. So output position i comes from input position n-1-i, and every output character
     * is in 32..95.
     */
    public String transformString(String input) {
        int s = seed;
        int k = 637558135;
        int mix = Integer.reverse(s) ^ 0x26005d77;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = s + k;
            int u = s ^ (t * 887 ^ t * 43);
            // The else branch runs only when mix squared, wrapped to 32 bits, equals u exactly.
            if (mix * mix != u) {
                k = (k + seed) * 721 + ((mix | c) ^ mix & 0x22b);
                u ^= u - c ^ Integer.rotateRight(u, mix & 0x1f);
            } else {
                mix ^= Integer.reverseBytes(u) ^ k ^ ((seed | k) ^ k & 0x14b);
            }
            s = u - Integer.rotateLeft(k, seed & 0x1f);
            k += Integer.reverseBytes(seed) ^ s ^ mix * s;
            for (int j = 3; j > 0; j--) {
                if ((Integer.reverse(mix) ^ s) >= k) {
                    k = ((seed | mix) ^ mix & 0x325) - k * mix;
                } else {
                    k += k ^ mix ^ Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            // Same 6-bit, offset-32 mapping as scrambleString, with a rotation of 16.
            sb.append((char) (((Integer.rotateLeft(k, 16) + mix ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts keys built from at most the first 32 strings: trimmed text plus a hex suffix of a
     * 5-bit value ("0" to "1f"). The suffix depends on position, so equal strings can land under
     * different keys. Different strings can also share a key: "a" with suffix "1f" and "a1" with
     * suffix "f" both give "a1f". Null entries count under "" plus a suffix. The LinkedHashMap
     * keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int s = seed;
        int mix = 0x2600604d ^ Integer.reverse(s);
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null entry hashes as 0 instead of throwing.
            int h = (in[i] == null) ? 0 : in[i].hashCode();
            int t = mix - seed - Integer.rotateRight(mix, h & 0x1f) + (s - mix);
            int u = s - (seed + mix - (s >> (s & 0x1f)));
            mix ^= u * u - (u + u) * 491;
            s = u - (mix + t) * 871;
            int w = t + (Integer.highestOneBit(h) ^ s);
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(w, 19) - mix ^ s) & 0x1f);
            // getOrDefault supplies 0 for a new key, so the first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Groups at most 32 ints, visited from last to first, into buckets 0..6. The TreeMap returns
     * the bucket keys in ascending order. Each list holds val ^ mix, not the raw value, in
     * visiting order; empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        int s = seed;
        int k = 637558296;
        int mix = Integer.bitCount(s) ^ 0x26005e18;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[n - 1 - i];
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(mix, s & 0x1f) < s) mix ^= mix * val;
                else s = (Integer.reverseBytes(seed) ^ mix) + (mix >> (mix & 0x1f));
            }
            for (int j = 0; j < 3; j++) {
                mix += (s + k) * 605;
                s += mix ^ j;
            }
            k ^= mix - mix;
            s -= s * k;
            int t = mix + (s >>> (val & 0x1f));
            mix = t ^ (t - t ^ s - t);
            // Clearing the sign bit keeps the remainder non-negative: -1 becomes 2147483647, and
            // 2147483647 % 7 is 1.
            int b = ((Integer.rotateLeft(k, 29) + mix ^ s) & 0x7fffffff) % 7;
            // computeIfAbsent creates a bucket's list the first time it is hit.
            out.computeIfAbsent(b, x -> new ArrayList<>()).add(val ^ mix);
        }
        return out;
    }

    /**
     * Pure function of seed and x. mix gets four fixed rounds, then k or base is adjusted three
     * times (i = 2, 1, 0), depending on whether k - base is at most i.
     */
    public int mixValue(int x) {
        int s = seed ^ x;
        Integer.reverseBytes(s);
        int base = 1448699960 - seed;
        int mix = s ^ (base ^ x) - (base + base) * 389;
        Integer.bitCount(x);
        Integer.reverse(base);
        for (int i = 0; i < 4; i++) mix ^= mix - 637558665 ^ (637558665 + mix) * 141;
        int k = 637558665;
        for (int i = 2; i >= 0; i--) {
            if (k - base <= i) k += (Integer.highestOneBit(x) ^ mix) + (mix + mix) * 117;
            else base += (mix | k) ^ mix & 0x211;
        }
        // ^ binds looser than + and *, so this is ((mix + seed) * 571) ^ (base * k) ^ (k - k).
        int t = (mix + seed) * 571 ^ base * k ^ k - k;
        int u = t - ((t + base) * 875 - Integer.rotateLeft(base, x & 0x1f));
        return Integer.rotateLeft(k, 26) + base ^ u;
    }

    /**
     * Groups at most the first 32 ints, in order, into buckets 0..5 in a TreeMap. Each value is
     * stored as val ^ mix, using mix after it has been updated for that element. Null input gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] in) {
        int k = 637558471;
        int mix = Integer.bitCount(seed) ^ 0x26005ec7;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = in[i];
            int t = (k ^ val) - (mix >> (seed & 0x1f));
            int shift = mix & 0x1f;
            int u = t + (t >> shift);
            for (int j = 0; j < 4; j++) {
                int w = k ^ (u ^ mix ^ ((u | mix) ^ u & 0x1e8));
                // shift is taken from mix once per element, so all four rounds use the same shift
                // amount.
                k = (w << shift) - (w ^ seed);
            }
            mix ^= (k | val) ^ k & 0xdb;
            int r = u - ((k | mix) ^ k & 0x138);
            k ^= mix * mix;
            // Masks off the sign bit before % 6 so bucket numbers stay in 0..5.
            int b = ((r ^ Integer.rotateLeft(k, 2) ^ mix) & 0x7fffffff) % 6;
            out.computeIfAbsent(b, x -> new ArrayList<>()).add(val ^ mix);
        }
        return out;
    }

    /**
     * Maps at most 32 inputs to derived ints, then selection-sorts them. Each pass finds the
     * largest remaining value when asc is true and the smallest when false, so asc true gives
     * descending order: [1,3,2] becomes [3,2,1]. The swaps can reorder equal values.
     */
    public int[] selectionSortInts(int[] in, boolean asc) {
        int s = seed;
        int k = 637558288;
        int mix = Integer.reverse(s) ^ 0x26005e10;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int t = s ^ k * k + (s - val);
            k -= Integer.rotateRight(mix, val & 0x1f);
            int h = k - val + (mix - mix);
            s = t + Integer.rotateRight(k, seed & 0x1f);
            for (int j = 2; j >= 0; j--) {
                h -= k * val ^ (h ^ k);
                s = k * j;
            }
            if (((h | h) ^ h & 0xc6) >= h) {
                k -= (val + k) * 855;
                mix = (s | s) ^ s & 0x6a ^ h;
            } else {
                mix = ((h | val) ^ h & 0x1d3) + (k - s);
            }
            out[i] = Integer.rotateLeft(k, 20) ^ s ^ mix;
        }
        for (int i = 0; i < out.length; i++) {
            int minIdx = i, j = i;
            while (j < out.length) {
                // minIdx tracks the extreme remaining value; the strict comparison keeps the first
                // one found among ties.
                if (asc ? out[j] > out[minIdx] : out[j] < out[minIdx]) minIdx = j;
                j++;
            }
            // Swaps even when minIdx == i, which then changes nothing.
            int tmp = out[i]; out[i] = out[minIdx]; out[minIdx] = tmp;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, or none for null. seedX is xored with seed to form the
     * starting mix.
     */
    public byte[] mixBytes(byte[] b, int seedX) {
        int mix = Integer.reverseBytes(seedX ^ seed) ^ 0x26005eef;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = b[i];
            int zero = mix - mix;
            mix -= Integer.reverseBytes(zero) ^ mix;
            int h = zero - (zero + 637558511) * 677;
            for (int j = 3; j >= 0; j--) {
                h = Integer.rotateRight(mix, j & 0x1f) - (637558511 >> ((mix + 637558511) * 543 & 0x1f));
            }
            // The (byte) cast keeps only the low 8 bits: 0x1FF becomes (byte) 0xFF, which is -1.
            r[i] = (byte) (h ^ Integer.rotateLeft(637558511, 26) ^ mix);
        }
        return r;
    }

    /**
     * Combines two ints with seed. a also feeds q, the final branch and a shift, so the result is
     * not symmetric in a and b.
     */
    public int mixTwoInts(int a, int b) {
        int s = b ^ a ^ seed;
        int mix = Integer.reverse(s) ^ 0x2600611e;
        int masked = (seed | s) ^ s & 0x1d8;
        int rotated = Integer.rotateLeft(637559070, mix & 0x1f) ^ masked;
        int spread = (s + s) * 133 ^ (Integer.lowestOneBit(seed) ^ mix);
        int k = rotated - ((rotated ^ seed) + ((seed | mix) ^ mix & 0x3d9));
        int h = spread + (Integer.reverseBytes(spread) ^ mix ^ k * k);
        int q = mix - (h * a ^ ((mix | a) ^ mix & 0x7c));
        int r;
        // The else branch runs only when k ^ h equals a exactly.
        if ((k ^ h) != a) {
            r = q ^ (Integer.bitCount(h) ^ k) - (k >> (q & 0x1f));
            k = ((r | k) ^ r & 0x341) - (k ^ a);
        } else {
            r = q + k;
        }
        // + binds before &, so this is (k + h) & 3, a value from 0 to 3. Values 2 and 3 change r,
        // 1 changes h and 0 changes k.
        int branch = k + h & 3;
        if (branch != 0) {
            if (branch != 1) r -= r * h - (a + k);
            else h ^= k >> (seed & 0x1f);
        } else {
            k ^= r << (a & 0x1f);
        }
        return Integer.rotateLeft(k, 26) ^ h ^ r;
    }

    /**
     * Maps at most the first 32 ints to new ints, position by position. The state carries over
     * between elements, so out[i] depends on all earlier inputs as well as in[i].
     */
    public int[] transformInts(int[] in) {
        int s = seed;
        int k = 637559103;
        int mix = Integer.bitCount(s) ^ 0x2600613f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int t = mix - (s + seed - (Integer.highestOneBit(seed) ^ k));
            s -= k;
            mix = t ^ ((t | s) ^ t & 0x76) + (k ^ t);
            int rotated = Integer.rotateRight(k, s & 0x1f);
            // Only the input's lowest set bit enters k here: 12 contributes 4, and 0 contributes
            // 0.
            k = k ^ Integer.lowestOneBit(val) ^ rotated;
            for (int j = 0; j < 2; j++) {
                mix = s >> (seed & 0x1f) ^ (s & 0x30d ^ (s | s));
                s = (Integer.lowestOneBit(mix) ^ k) + (Integer.bitCount(k) ^ mix);
            }
            Integer.rotateRight(mix, s & 0x1f);
            Integer.reverseBytes(k);
            for (int j = 0; j < 2; j++) {
                mix -= (Integer.reverse(seed) ^ s) - (s >>> (mix & 0x1f));
            }
            // + and - bind before ^, so this is (rotateLeft(k, 4) - mix) ^ s.
            out[i] = Integer.rotateLeft(k, 4) - mix ^ s;
        }
        return out;
    }

    /**
     * Groups at most 32 ints, visited from last to first, into buckets 0..12. The TreeMap keeps
     * keys ascending, and each list holds val ^ mix in visiting order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder13(int[] in) {
        int s = seed;
        int k = 637558630;
        int mix = Integer.reverse(s) ^ 0x26005f66;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[n - 1 - i];
            mix = k - mix;
            k -= (s + mix) * 629;
            for (int j = 0; j < 1; j++) {
                int t = s ^ (seed + k) * 433 - (k + k);
                s = t ^ ((mix | t) ^ mix & 0xdb ^ mix + t);
            }
            s += k - val - (seed + mix) * 411;
            // The sign-bit mask before % 13 keeps bucket numbers in 0..12.
            int b = ((Integer.rotateLeft(k, 19) - mix ^ s) & 0x7fffffff) % 13;
            out.computeIfAbsent(b, x -> new ArrayList<>()).add(val ^ mix);
        }
        return out;
    }

    /**
     * Works like countStrings: trimmed text plus a 5-bit hex suffix, counted in first-seen order.
     * Its own state update means equal strings can get different suffixes, and the string's hash
     * feeds both t and a rotation.
     */
    public Map<String, Integer> countHashedStrings(String[] in) {
        int s = seed;
        int k = 637558495;
        int mix = Integer.reverseBytes(s) ^ 0x26005edf;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = (in[i] == null) ? 0 : in[i].hashCode();
            int t = s ^ k - h;
            int u = k ^ (Integer.rotateRight(t, h & 0x1f) ^ k + mix);
            s = t ^ (mix * t ^ mix >>> (u & 0x1f));
            k = u + mix * s;
            int shift = k & 0x1f;
            // shift is computed once, so all three rounds add the same s >>> shift term.
            for (int j = 0; j < 3; j++) mix += k - mix + (s >>> shift);
            String key = (in[i] == null ? "" : in[i].trim())
                         + Integer.toHexString((Integer.rotateLeft(k, 29) + mix ^ s) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Hashes at most a 16x16 corner of the matrix in row-major order. Null rows are skipped, and
     * ragged rows use their own length up to 16. A null or empty matrix returns the packing of the
     * initial state.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int k = 637558640;
        int mix = Integer.bitCount(s) ^ 0x26005f70;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                Integer.highestOneBit(val);
                // Both passes compute the same expression from seed, mix and k.
                for (int z = 0; z < 2; z++) s = (seed | mix) ^ mix & 0x151 ^ ((k | seed) ^ k & 0x28b);
                k += mix + s + Integer.rotateRight(mix, mix & 0x1f);
                for (int z = 0; z < 3; z++) k = mix * s;
                mix = mix - (k + k) * 927 - (val ^ s ^ (Integer.highestOneBit(seed) ^ k));
            }
        }
        // Packs the rotated value as the high word and k, masked to unsigned, as the low word.
        return (long) (Integer.rotateLeft(k, 27) + mix ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Creates a new HashMixer12 on every call and feeds its mixOnce(x) result in as the starting
     * s. From there on x enters only through that helper value.
     */
    public int mixViaHelper(int x) {
        int helper = new HashMixer12().mixOnce(x);
        int s = seed ^ helper;
        int mix = Integer.reverseBytes(s) ^ 0x26005f95;
        // The middle entry is 0, so that round rotates the constant by 0.
        int[] vals = { (seed | s) ^ s & 0x11f, 0, mix >>> (mix & 0x1f) };
        for (int i = 0; i < 3; i++) mix ^= 637558677 - seed ^ Integer.rotateRight(637558677, vals[i] & 0x1f);
        int h = s + (mix - (helper * s + (s + seed) * 255) + seed);
        return (h | 0x26005f95) ^ h & 0x1f4 ^ (h ^ Integer.rotateLeft(637558677, 24));
    }

    /**
     * Folds at most the first 32 longs in order, each reduced to high word xor low word. It
     * returns the packed final k and s, with mix subtracted in the high word.
     */
    public long foldLongs(long[] input) {
        int s = seed;
        int k = 637558765;
        int mix = Integer.reverseBytes(s) ^ 0x26005fed;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int t = s * k ^ (k ^ seed) - (k ^ seed);
            // Because of wraparound, t - (folded + t) equals -folded.
            int acc = t - ((int) (v ^ v >>> 32) + t);
            // Picks between adjusting k by a rotation of acc and remixing acc; either way, the acc
            // that reaches the next line drives s.
            if (((k | mix) ^ k & 0x388) > 2) k -= (acc ^ acc) - Integer.rotateRight(acc, k & 0x1f);
            else acc ^= k * 123 ^ acc - seed;
            s = acc - (((acc | seed) ^ acc & 0x28f) + seed * acc);
            k = Integer.reverse(k) ^ s;
        }
        return (long) (Integer.rotateLeft(k, 16) - mix ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Like hashMatrix (16x16 cap, null rows skipped), but columns are read right to left within
     * each row. A 20-wide row is read at indices 15 down to 0, so columns past 16 are never seen.
     */
    public long hashMatrixReversed(int[][] m) {
        int s = seed;
        int k = 637558989;
        int mix = Integer.bitCount(s) ^ 0x260060cd;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][cols - 1 - j];
                int t = k + val;
                mix = (mix ^ seed) - t;
                int u = s + t;
                s = u - (t * 675 + (u + u) * 129);
                // Masking with & 3 selects one of cases 0..3 from the wrapped product.
                switch ((mix + seed) * 857 & 3) {
                    case 0 -> k -= (val | k) ^ k & 0x5e ^ mix + mix;
                    case 1 -> s -= k >>> (s & 0x1f) ^ mix >> (k & 0x1f);
                    case 2 -> s += k * s;
                    case 3 -> s ^= mix >> (val & 0x1f) ^ s << (s & 0x1f);
                    default -> k ^= k ^ seed ^ Integer.rotateRight(mix, mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 19) ^ s ^ mix) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Folds at most the first 32 longs in order. The rarely true test k + seed == s picks an extra
     * remix of s and mix; otherwise k is perturbed. A 2-bit switch then adjusts s, mix or t before
     * k, mix and s are rebuilt.
     */
    public long foldLongsMixed(long[] input) {
        int s = seed;
        int k = 637558875;
        int mix = Integer.reverseBytes(s) ^ 0x2600605b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int acc = (int) (v ^ v >>> 32);
            if (k + seed == s) {
                int shift = acc & 0x1f;
                s ^= (seed + mix) * 289 ^ s >> shift;
                mix += mix << (s & 0x1f) ^ s << shift;
            } else {
                k ^= (s >> (s & 0x1f)) + (k ^ s);
            }
            int t = k + (mix + k) * 473;
            // & 3 keeps the selector in 0..3, matching the four explicit cases.
            switch ((mix + s) * 941 & 3) {
                case 0 -> s += Integer.rotateRight(mix, t & 0x1f);
                case 1 -> mix -= mix - acc - (t >>> (mix & 0x1f));
                case 2 -> s ^= mix * acc ^ Integer.rotateRight(s, t & 0x1f);
                case 3 -> t ^= Integer.lowestOneBit(t) ^ s;
                default -> {
                    s = t - acc;
                    s ^= (mix | mix) ^ mix & 0x41;
                }
            }
            int u = t - (Integer.reverse(t) ^ s);
            k = u + u + (Integer.reverseBytes(mix) ^ s);
            mix += (s << (s & 0x1f)) - Integer.rotateLeft(s, seed & 0x1f);
            // & binds before ^ and |, so this is (s & 0x94) ^ (acc | s).
            s = s & 0x94 ^ (acc | s);
        }
        return (long) (Integer.rotateLeft(k, 16) ^ s ^ mix) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes with seedIn xored into the field seed, so one instance can produce independent hash
     * families. It runs one round group per character, up to 64.
     */
    public int hashStringWithSeed(String str, int seedIn) {
        int s = seedIn ^ seed;
        int k = 637558356;
        int mix = Integer.reverse(s) ^ 0x26005e54;
        String str2 = str == null ? "" : str;
        int n = Math.min(str2.length(), 64);
        for (int i = 0; i < n; i++) {
            str2.charAt(i);
            mix += s + k;
            k -= seed + mix;
            // mix - mix is zero, so each pass sets s to s - 2s * 657 with 32-bit wraparound.
            for (int j = 0; j < 3; j++) s += mix - mix - (s + s) * 657;
            int t = s ^ k;
            s ^= t ^ t;
            for (int j = 0; j < 2; j++) {
                s = s >>> (s & 0x1f) ^ (Integer.reverseBytes(mix) ^ k);
                mix ^= (k >> (mix & 0x1f)) + (s + s) * 607;
            }
        }
        return Integer.rotateLeft(k, 27) + mix ^ s;
    }

    /**
     * Groups at most 32 ints, visited from last to first, into buckets 0..4. The TreeMap keeps
     * keys ascending, and each value is stored as val ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] in) {
        int s = seed;
        int k = 637558830;
        int mix = Integer.reverseBytes(s) ^ 0x2600602e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[n - 1 - i];
            s += Integer.rotateRight(s, mix & 0x1f);
            k ^= (s + mix) * 191 ^ Integer.rotateRight(s, k & 0x1f);
            mix += Integer.reverseBytes(seed) ^ s;
            // Only the default branch brings val into mix before bucketing; the other cases remix
            // from state alone.
            switch (k - s & 3) {
                case 0 -> mix += mix - seed;
                case 1 -> s ^= k - mix;
                case 2 -> mix -= (mix + mix) * 295 + (Integer.lowestOneBit(mix) ^ s);
                default -> {
                    mix = k ^ k;
                    mix += s - val;
                }
            }
            for (int j = 0; j < 3; j++) {
                int t = (k + mix) * 451;
                k = t + ((s ^ t) + (Integer.reverse(mix) ^ t));
            }
            int b = ((Integer.rotateLeft(k, 11) + mix ^ s) & 0x7fffffff) % 5;
            out.computeIfAbsent(b, x -> new ArrayList<>()).add(val ^ mix);
        }
        return out;
    }

    /**
     * Returns the last position, among the first 32, where the derived value equals target. Later
     * matches overwrite idx. Null input, empty input or no match gives -1. target also seeds s, so
     * the derived sequence changes with target.
     */
    public int indexOfValue(int[] in, int target) {
        int s = seed ^ target;
        Integer.bitCount(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        int k = 637558181;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (k + s) * 391;
            for (int j = 0; j < 1; j++) {
                if (t >>> (seed & 0x1f) > j) k -= t - t ^ ((s | t) ^ s & 0x276);
                else s -= t << (t & 0x1f);
            }
            int u = s - t;
            for (int j = 0; j < 2; j++) {
                u -= Integer.highestOneBit(seed) ^ u;
                k ^= k - k + ((u | j) ^ u & 0x63);
            }
            int h = u - u * u;
            k = Integer.rotateRight(k, seed & 0x1f) ^ ((h | seed) ^ h & 0x232);
            s = h + (((k | k) ^ k & 0x140) - (Integer.lowestOneBit(k) ^ t));
            // + and - bind before ^, so this is s ^ (rotateLeft(k, 8) - t).
            if ((s ^ Integer.rotateLeft(k, 8) - t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces. A piece closes whenever bit 0
     * of the derived value is zero, and the remainder is appended at the end. Joined together, the
     * pieces reproduce the prefix exactly. Null or empty input gives an empty list.
     */
    public List<String> splitStringParity(String str) {
        int s = seed;
        int k = 637558177;
        int mix = Integer.reverse(s) ^ 0x26005da1;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = k ^ (k << (s & 0x1f)) + (Integer.reverse(c) ^ k);
            mix = mix + c ^ (Integer.lowestOneBit(c) ^ t);
            // s * c & 3 picks 0..3, and each case updates a different part of the state.
            switch (s * c & 3) {
                case 0 -> t -= Integer.reverseBytes(s) ^ mix;
                case 1 -> mix ^= Integer.highestOneBit(mix) ^ t;
                case 2 -> s = (s + c) * 851;
                case 3 -> t ^= (t << (t & 0x1f)) + t * t;
                default -> mix = Integer.reverseBytes(s) ^ s;
            }
            for (int j = 0; j < 4; j++) {
                // This comparison against 27 picks, on each of the four passes, whether t or mix
                // is remixed.
                if (((seed | s) ^ s & 0x2a7) != 27) t ^= (s + mix) * 735;
                else mix ^= mix >>> (mix & 0x1f) ^ t * j;
            }
            int u = s - (seed + s);
            k = t + ((t | t) ^ t & 0xa4);
            s = u ^ ((mix | u) ^ mix & 0x289) - Integer.rotateLeft(u, k & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(k, 10) + mix ^ s) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, so joined pieces give the reversed
     * prefix. A piece closes when bits 1 and 2 of the derived value are both clear: 9 (1001 in
     * binary) splits, 2 does not.
     */
    public List<String> splitStringMask(String str) {
        int s = seed;
        int k = 637559095;
        int mix = Integer.reverse(s) ^ 0x26006137;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int t = k + ((Integer.highestOneBit(s) ^ mix) + Integer.rotateRight(k, seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                mix ^= s;
                t += Integer.rotateLeft(t, seed & 0x1f) - (t - j);
            }
            // t ^ t is zero, so this reduces to (s + c) ^ (t + mix).
            k = s + c ^ (t ^ t) + (t + mix);
            sb.append(c);
            if (((Integer.rotateLeft(k, 22) + mix ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups at most the first 32 ints into buckets 0..8. It uses a LinkedHashMap, so buckets
     * appear in the order first hit, not sorted. Each value is stored as val ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] in) {
        int s = seed;
        int k = 637558852;
        int mix = Integer.bitCount(s) ^ 0x26006044;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[i];
            switch ((Integer.reverseBytes(seed) ^ mix) & 3) {
                case 0 -> k -= (s ^ mix) - (k - k);
                case 1 -> mix += Integer.rotateLeft(k, s & 0x1f);
                case 2 -> k = s + s ^ mix - s;
                default -> s ^= seed ^ s ^ s >>> (seed & 0x1f);
            }
            // The shift is taken from mix's low 5 bits, and the signed compare with val picks
            // whether mix and s or only k take this element.
            if (k << (mix & 0x1f) > val) {
                mix -= mix ^ val;
                s >>= seed & 0x1f;
            } else {
                k += mix - val;
            }
            int t = mix + k * s;
            k -= t * val;
            int u = t + ((seed | k) ^ k & 0x30b);
            s += k * u + k * val;
            mix = u + s ^ (s ^ s);
            // The sign-bit mask before % 9 keeps bucket numbers in 0..8.
            int b = ((Integer.rotateLeft(k, 12) - mix ^ s) & 0x7fffffff) % 9;
            out.computeIfAbsent(b, x -> new ArrayList<>()).add(val ^ mix);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into h and q, runs Euclid's algorithm on two offsets of |x| and |y|, and
     * xors the gcd with a value built from h and q.
     */
    public long gcdMix(int x, int y) {
        int s = x ^ y ^ seed;
        int mix = Integer.reverseBytes(s) ^ 0x26005d98;
        int k = mix + ((637558168 >>> (seed & 0x1f)) - ((s | mix) ^ s & 0x385));
        for (int i = 0; i < 2; i++) s ^= (k | k) ^ k & 0x268;
        int t = k ^ (637558168 >> (k & 0x1f) ^ ((0x26005d98 | x) ^ 0x110));
        int h = s ^ ((s | 0x26005d98) ^ s & 0x296) + (s + s) * 959;
        int u = t - ((Integer.bitCount(seed) ^ 0x26005d98) + (t << (t & 0x1f)));
        int q = u + (Integer.rotateLeft(u, 24) + (637558168 + u));
        // The cast to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding (h &
        // 0xff) + 1 keeps a at least 1: x = 0 with h & 0xff = 5 gives a = 6.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        // b is |y| + 153, so it is at least 153 and the loop always starts with non-zero operands:
        // y = 0 gives 153, and with a = 6 the loop ends at gcd 3.
        long b = Math.abs((long) y) + 152 + 1L;
        // Euclid's algorithm
        while (b != 0) { long tmp = b; b = a % b; a = tmp; }
        // + binds before ^, so this is h ^ (rotated constant + q). That int is sign-extended to
        // long before being xored with the gcd.
        return a ^ (h ^ Integer.rotateLeft(637558168, 29) + q);
    }

    /**
     * Maps at most the first 32 ints to new ints. The state runs through four passes that test a
     * wrapped product against the counter, then two passes that adjust t, before the output is
     * formed.
     */
    public int[] transformIntsAlt(int[] in) {
        int s = seed;
        int k = 637559040;
        int mix = Integer.reverseBytes(s) ^ 0x26006100;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int t = mix - (Integer.rotateRight(mix, k & 0x1f) + ((k | s) ^ k & 0x1ef));
            for (int j = 4; j > 0; j--) {
                if ((k + s) * 749 != j)
                    s ^= (t + k) * 99;
                else
                    k += t - s;
            }
            for (int j = 0; j < 2; j++) {
                if (((k | seed) ^ k & 0x224) < s) t -= seed;
                else t = (t + k) * 259 + (k + k);
            }
            mix = t ^ s - k;
            k ^= mix - k;
            // Only bits of val outside the mask, merged with mix, enter s here.
            s += (val | mix) ^ mix & 0x2f;
            out[i] = Integer.rotateLeft(k, 22) + mix ^ s;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece closes when
     * bits 1 and 2 of the derived value are clear, so the joined pieces give the reversed prefix.
     * Null gives an empty array.
     */
    public String[] splitStringSixBits(String str) {
        int s = seed;
        int k = 637558524;
        int mix = Integer.reverseBytes(s) ^ 0x26005efc;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // For each of three passes, the signed test on s with its top bit cleared, xored
                // with k, picks which expression is xored into s.
                s ^= (Integer.highestOneBit(s) ^ k) >= 16 ? (s + mix) * 539 : s >> (mix & 0x1f) ^ s - k;
            }
            int t = Integer.rotateLeft(s, mix & 0x1f) - (mix + mix);
            // Rotating k by seed's low bits and comparing with 22 rarely holds; the usual path
            // sets k to k ^ 2k.
            if (Integer.rotateLeft(k, seed & 0x1f) == 22) {
                int u = mix + ((t | k) ^ t & 0x2ff);
                mix = u + ((u + k) * 803 + Integer.rotateRight(k, t & 0x1f));
            } else {
                k ^= k + k;
            }
            s = t + ((seed | mix) ^ mix & 0x30b ^ (Integer.reverse(k) ^ t));
            mix = Integer.reverse(mix) ^ k;
            sb.append(c);
            if (((Integer.rotateLeft(k, 22) - mix ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps at most the first 32 ints, position by position. k runs three conditional rounds, and
     * then val enters through u before the rotate-and-subtract output.
     */
    public int[] mixInts(int[] in) {
        int s = seed;
        int k = 637558328;
        int mix = Integer.reverseBytes(s) ^ 0x26005e38;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int t = s - (((mix | mix) ^ mix & 0x11d) + ((seed | s) ^ s & 0x1b1));
            for (int j = 0; j < 3; j++) {
                k -= (Integer.bitCount(mix) ^ k) >= 12 ? t * k : k - mix + (t - k);
            }
            mix += (mix | t) ^ mix & 0x29f;
            int u = k ^ (mix ^ val);
            int rotated;
            // The product wraps, so this signed compare can take either branch for large values;
            // it decides whether rotated comes from t or from mix * u.
            if ((mix + u) * 77 > mix) {
                t -= t - u;
                rotated = Integer.rotateLeft(t, t & 0x1f);
            } else {
                rotated = mix * u;
            }
            k = u - rotated;
            s = t ^ mix - val;
            out[i] = Integer.rotateLeft(k, 4) - mix ^ s;
        }
        return out;
    }

    /**
     * Like scaleDoubles, but the state is driven by each value's bit pattern. Every element is
     * multiplied by a factor in 1..128 and divided by |mix| + 1, at least 1, so zeros, signs,
     * infinities and NaN keep their kind.
     */
    public double[] scaleDoublesMixed(double[] in) {
        int s = seed;
        int k = 637559037;
        int mix = Integer.reverseBytes(s) ^ 0x260060fd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0
            // (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = k & 0xc3 ^ (k | bits) ^ (mix ^ s);
            k = t + ((s + bits) * 125 - (t >> (bits & 0x1f)));
            int u = mix + (mix + s) * 115;
            for (int j = 0; j < 4; j++) s = u + k + (u + u);
            mix = u + ((seed ^ u) - (u >> (u & 0x1f)));
            s -= mix + s;
            int[] addends = { mix ^ mix, Integer.rotateLeft(s, s & 0x1f), bits * k };
            // Each pass overwrites k, so only the last addend, bits * k, survives into k.
            for (int j = 0; j < 3; j++) k = addends[j] ^ mix;
            out[i] = in[i] * (((Integer.rotateLeft(k, 20) ^ s ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first. A piece closes when bits 0 and 2 of
     * the derived value are clear: 10 (1010 in binary) splits, 4 does not. Joined pieces give the
     * reversed prefix.
     */
    public String[] splitStringMask5(String str) {
        int s = seed;
        int k = 637558575;
        int mix = Integer.bitCount(s) ^ 0x26005f2f;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int t = k + (Integer.rotateLeft(mix, seed & 0x1f) + (mix ^ mix));
            int u = t - (mix - c - Integer.rotateRight(t, seed & 0x1f));
            s = s * mix - (mix + mix) * 633;
            int w;
            // A signed compare on the wrapped product picks whether s absorbs the character and
            // how w is built.
            if (s * seed <= u) {
                s ^= u - c;
                w = (u ^ Integer.lowestOneBit(seed)) - ((seed | mix) ^ mix & 0x1df);
            } else {
                w = Integer.reverseBytes(u) ^ mix;
            }
            k = w + (w - mix - (w ^ s));
            sb.append(c);
            if (((Integer.rotateLeft(k, 24) - mix ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds at most 32 longs, visiting them from last to first. Each is reduced to high word xor
     * low word, and k, mix and s are updated before the final pack.
     */
    public long foldLongsSimple(long[] input) {
        int s = seed;
        int k = 637558407;
        int mix = Integer.reverse(s) ^ 0x26005e87;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long q = input[n - 1 - i]; int val = (int) (q ^ q >>> 32);
            for (int j = 0; j < 1; j++) {
                // With j = 0 the test is 0 == s, so mix is remixed only when s is zero; otherwise
                // s advances.
                if (k * j == s) mix ^= (k >> (val & 0x1f)) + (mix ^ k);
                else s += (k + mix) * 935;
            }
            mix -= (k | k) ^ k & 0x2c1;
            k += (k >>> (mix & 0x1f)) + (s + s);
            Integer.rotateRight(k, seed & 0x1f);
            s = (k + mix) * 123;
        }
        return (long) (Integer.rotateLeft(k, 11) + mix ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Pure function of seed and x. k starts from a constant plus the top 7 bits of s (0..127),
     * followed by three conditional rounds on t and k.
     */
    public int mixIntSimple(int x) {
        int s = seed ^ x;
        int mix = Integer.bitCount(s) ^ 0x26005d99;
        int k = 637558169 + (s >>> 25);
        int t = mix ^ (k + x) * 47 + seed * mix;
        for (int i = 0; i < 3; i++) {
            if (s * k > t) t ^= Integer.reverseBytes(seed) ^ t ^ (seed ^ s);
            else k += k * t;
        }
        int u = t ^ ((seed | s) ^ s & 0x2b0) - ((x | t) ^ t & 0x125);
        int w = k - s;
        return u ^ (s ^ Integer.rotateLeft(w + w ^ k, 20));
    }

    /**
     * Builds one output character per input character, in forward order, for up to 64 characters.
     * Each character is in 32..95, taken from the low 6 bits of the final mix.
     */
    public String transformStringAlt(String str) {
        int s = seed;
        int k = 637558399;
        int mix = Integer.reverseBytes(s) ^ 0x26005e7f;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // The character's bits, with k and a mask, adjust k before it drives t.
            k -= (k | c) ^ k & 0x16d;
            int t = s + (k >> (c & 0x1f) ^ (mix ^ k));
            for (int j = 0; j < 3; j++) {
                t += (k | seed) ^ k & 0x232 ^ mix >> (seed & 0x1f);
                k += Integer.rotateRight(t, seed & 0x1f) ^ (k ^ t);
            }
            for (int j = 2; j > 0; j--) {
                mix -= (t ^ k) + (mix + t);
                t ^= seed * t - Integer.rotateLeft(k, t & 0x1f);
            }
            s = t ^ (t + mix) * 525;
            sb.append((char) (((Integer.rotateLeft(k, 26) + mix ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Works like countStrings, but k starts from bitCount(seed) and each entry's hash enters
     * through the coefficient array. Keys are trimmed text plus a 5-bit hex suffix, counted in
     * first-seen order.
     */
    public Map<String, Integer> countStringsSalted(String[] in) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x26005fca;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = in[i] == null ? 0 : in[i].hashCode();
            s += Integer.rotateRight(k, 10);
            int[] coeffs = { (seed + s) * 373, (s + k) * 611, 637558730 >>> (s & 0x1f), 637558730 + h };
            // Each coefficient is multiplied by the same constant and added into k, wrapping on
            // overflow.
            for (int j = 0; j < coeffs.length; j++) k += coeffs[j] * 637558730;
            int t = k + (Integer.rotateLeft(637558730, k & 0x1f) - (h + k) * 269);
            int u = 637558730 + s;
            k = (t ^ u) - (u - (637558730 - s));
            String base = in[i] == null ? "" : in[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(637558730, 27) ^ s ^ k) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first. A piece closes when bits 0 and 2 of
     * the derived value are clear, so the joined pieces give the reversed prefix.
     */
    public String[] splitStringMask3(String str) {
        int s = seed;
        int k = 637558153;
        int mix = Integer.reverseBytes(s) ^ 0x26005d89;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            for (int j = 2; j >= 0; j--) {
                int t = s ^ Integer.rotateRight(mix, mix & 0x1f) + s * k;
                s = t + (t + j);
            }
            int u = mix ^ s - k;
            int w = k + (seed + k + Integer.rotateLeft(u, s & 0x1f));
            Integer.highestOneBit(c);
            for (int j = 0; j < 4; j++) {
                w = ((w | s) ^ w & 0x179) - (w + s) * 969;
            }
            int h = w - (s << (u & 0x1f) ^ w - u);
            mix = u ^ (h + u ^ u * u);
            // The character enters k through s * c, and k then drives the split test.
            k = h ^ s * c + h * s;
            sb.append(c);
            if (((Integer.rotateLeft(k, 23) + mix ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same contract as prefixMapKeys (ordered copy, stringified values, null map gives empty,
     * collisions keep the later entry), with a simpler state update per entry.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String px) {
        int s = seed;
        int k = 637558575;
        int mix = Integer.reverseBytes(s) ^ 0x26005f2f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        String prefix = (px == null) ? "" : px;
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            for (int i = 1; i > 0; i--) {
                s += k * k + (k + mix);
                k -= mix - mix - Integer.rotateLeft(mix, mix & 0x1f);
            }
            // s ^ s ^ k equals k, so this sets s to k.
            s ^= s ^ k;
            int y = mix - (mix + hk) * 209;
            mix = y - (hk + y);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 30) - mix ^ s), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from state seeded by seed ^ count. Each step
     * uses the index i, so the outputs differ even if the state repeats.
     */
    public List<Long> generateLongsAlt(int count) {
        int s = seed ^ count;
        int k = 637558225;
        int mix = Integer.reverseBytes(s) ^ 0x26005dd1;
        List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix -= Integer.rotateLeft(s, i & 0x1f) - k * mix;
            int a = mix + i;
            // Masking with & 3 gives 0..3, and values 2 and 3 both take the default branch. In
            // case 1, mix *= i makes mix zero when i is 0.
            switch ((seed + a) * 679 & 3) {
                case 0 -> s = (Integer.lowestOneBit(a) ^ mix) + (mix << (a & 0x1f));
                case 1 -> mix *= i;
                default -> mix += (s >>> (a & 0x1f)) + (s + i) * 497;
            }
            s -= (mix + i) * 871 - Integer.rotateLeft(a, mix & 0x1f);
            k = a + (mix * mix + (mix - i));
            out.add((long) (Integer.rotateLeft(k, 1) + mix ^ s) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. Each step runs four conditional rounds on mix
     * and s, then rebuilds k from t.
     */
    public List<Long> generateLongsSwap(int count) {
        int s = seed ^ count;
        int k = 637558566;
        int mix = Integer.reverseBytes(s) ^ 0x26005f26;
        List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 4; j > 0; j--) {
                if ((Integer.highestOneBit(mix) ^ k) == k) mix += (s + k) * 757;
                else s -= k + mix;
            }
            int t = k ^ mix * mix;
            k = t - (s + t);
            int shift = s & 0x1f;
            // shift is taken from s once and used for both the rotation and the arithmetic shift.
            mix ^= Integer.rotateLeft(mix, shift) ^ s >> shift;
            out.add((long) (Integer.rotateLeft(k, 24) + mix ^ s) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds at most 32 longs, visiting them from last to first. The four conditional rounds set s
     * from mix, folded or k, and then k, s and mix are advanced before the pack.
     */
    public long foldLongsAlt(long[] input) {
        int s = seed;
        int k = 637558375;
        int mix = Integer.reverseBytes(s) ^ 0x26005e67;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            Integer.highestOneBit(mix);
            Integer.rotateLeft(s, folded & 0x1f);
            // All four passes assign the same value, seed * s.
            for (int j = 0; j < 4; j++) mix = seed * s;
            for (int j = 4; j > 0; j--) {
                if ((s ^ mix) <= k) s = mix ^ folded;
                else s = k >>> (k & 0x1f);
            }
            k += (k ^ folded) + (k - mix);
            s ^= Integer.lowestOneBit(folded);
            mix += (folded + mix) * 17 + (s << (k & 0x1f));
        }
        return (long) (Integer.rotateLeft(k, 2) - mix ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Groups at most the first 32 ints into buckets 0..7, kept in a LinkedHashMap in the order
     * first hit. With the sign bit cleared, % 8 equals the low three bits. Values are stored as
     * val ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] in) {
        int s = seed;
        int mix = Integer.reverseBytes(s) ^ 0x260060e4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int t = s - (mix * mix - (Integer.lowestOneBit(s) ^ 0x260060e4));
            int u = t ^ ((t | mix) ^ t & 0x4e) - (637559012 + t);
            int[] coeffs = { mix - 637559012, (u | u) ^ u & 0x290, seed * 637559012 };
            // Each pass overwrites u, so only the last coefficient shapes it.
            for (int j = 0; j < 3; j++) u = Integer.reverseBytes(mix) ^ mix ^ coeffs[j] * 637559012;
            s = u ^ u >> (seed & 0x1f);
            int b = ((Integer.rotateLeft(637559012, 14) + mix ^ s) & 0x7fffffff) % 8;
            out.computeIfAbsent(b, x -> new ArrayList<>()).add(val ^ mix);
        }
        return out;
    }

    /**
     * Like hashMatrixReversed (16x16 cap, null rows skipped, columns right to left), with a single
     * comparison that picks how k and s are updated.
     */
    public long hashMatrixAlt(int[][] m) {
        int s = seed;
        int k = 637558883;
        int mix = Integer.reverseBytes(s) ^ 0x26006063;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int t = k + (k * v + (Integer.reverse(v) ^ mix));
                int u = mix + (mix - mix ^ t - seed) + (Integer.bitCount(seed) ^ s);
                // The else branch runs only when reverse(s) ^ u equals the cell value exactly.
                if ((Integer.reverse(s) ^ u) != v) {
                    int w = s ^ u;
                    k = t - w;
                    s = w - u * u;
                } else {
                    k = (s | v) ^ s & 0x3df;
                }
                mix = u + (v + u) * 271;
            }
        }
        return (long) (Integer.rotateLeft(k, 21) + mix ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Groups at most the first 32 ints into buckets 0..9, kept in a LinkedHashMap in first-hit
     * order. Unlike the other bucket methods, it stores val ^ k.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] in) {
        int s = seed;
        int k = 0x26005f30 ^ Integer.reverseBytes(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int t = (s ^ Integer.reverse(s)) - ((k | k) ^ k & 0xb4);
            int u = k >>> (seed & 0x1f);
            int shift = t & 0x1f;
            int w = u + (t >> shift);
            int h = w - Integer.rotateLeft(w, w & 0x1f);
            int r = k - Integer.rotateLeft(t, shift);
            if (((h | val) ^ h & 0x67) > r) {
                k = Integer.reverse(seed) ^ h;
                h = (k + t) * 971;
            } else {
                k = r ^ t - seed + (r << (val & 0x1f));
            }
            // Every pass computes the same expression from h and k, so t ends with that single
            // value.
            for (int j = 0; j < 4; j++) t = Integer.rotateLeft(h, seed & 0x1f) + (k - seed - (h + k));
            s = t + (k - t);
            int b = ((Integer.rotateLeft(h, 5) + k ^ s) & 0x7fffffff) % 10;
            out.computeIfAbsent(b, x -> new ArrayList<>()).add(val ^ k);
        }
        return out;
    }

    /**
     * Returns running totals: result[i] is the sum of the packed longs for elements 0..i. The long
     * addition wraps on overflow. Null input gives an empty array.
     */
    public long[] accumulateInts(int[] in) {
        int s = seed;
        int k = 637558120;
        int mix = Integer.reverse(s) ^ 0x26005d68;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] result = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            mix ^= (k + k) * 163 + Integer.rotateLeft(k, mix & 0x1f);
            k -= (mix << (mix & 0x1f)) + (mix >>> (val & 0x1f));
            int t = s - ((mix + mix) * 895 ^ s * k);
            int shift = k & 0x1f;
            int[] parts = { Integer.rotateLeft(mix, shift), t >>> shift };
            for (int j = 0; j < 2; j++) k += t * t + (parts[j] + k);
            // & 3 gives 0..3, and values 2 and 3 share the default branch.
            switch ((t + mix) * 947 & 3) {
                case 0 -> k ^= t >> (seed & 0x1f);
                case 1 -> t *= k;
                default -> k -= k - t + t * t;
            }
            s = t ^ k >> (t & 0x1f);
            acc += (long) (Integer.rotateLeft(k, 4) - mix ^ s) << 32 ^ k & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Folds at most 32 longs, visiting them from last to first. The folded value enters only
     * through u, which then drives mix and s.
     */
    public long foldLongsChained(long[] input) {
        int s = seed;
        int k = 637558781;
        int mix = Integer.bitCount(s) ^ 0x26005ffd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int t = k + (Integer.highestOneBit(s) ^ k);
            k = t - ((Integer.reverse(mix) ^ t) - (t << (seed & 0x1f)));
            mix = Integer.rotateLeft(s, mix & 0x1f);
            // The fold is added to s and scaled before mix and k are subtracted.
            int u = (s + (int) (v ^ v >>> 32)) * 395 - (mix + k);
            for (int j = 4; j > 0; j--) {
                if (k - u != mix) u += seed ^ k ^ k >> (k & 0x1f);
                else u ^= (mix | j) ^ mix & 0x2c1;
            }
            for (int j = 2; j >= 0; j--) {
                u += (seed | k) ^ k & 0x84 ^ mix - seed;
                mix = (u >> (j & 0x1f)) + (k - u);
            }
            s = u + ((seed + u) * 493 ^ u >> (u & 0x1f));
        }
        return (long) (Integer.rotateLeft(k, 25) ^ s ^ mix) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first. A piece closes only when the low
     * three bits of the derived value are all clear: 8 splits, 12 does not.
     */
    public List<String> splitStringMask7(String str) {
        int s = seed;
        int k = 637558193;
        int mix = Integer.reverseBytes(s) ^ 0x26005db1;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            k += mix + mix - (Integer.lowestOneBit(mix) ^ k);
            int[] parts = { s << (mix & 0x1f), k - seed };
            for (int j = 0; j < 2; j++) k -= (parts[j] | s) ^ s & 0x3c1;
            // (s ^ c) & 3 selects one of cases 0..3; case 1 sets k to zero, since k ^ k is 0.
            switch ((s ^ c) & 3) {
                case 0 -> k ^= seed + k + (s - mix);
                case 1 -> k ^= k;
                case 2 -> mix += Integer.reverseBytes(s) ^ s;
                case 3 -> s = (s + k) * 81;
                default -> s ^= (mix + seed) * 939 - (s >> (seed & 0x1f));
            }
            s ^= Integer.highestOneBit(k);
            int t = mix ^ mix + mix + (mix ^ s);
            mix = t - ((seed | t) ^ t & 0x3db);
            sb.append(c);
            if (((Integer.rotateLeft(k, 27) + mix ^ s) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Pure function of seed and x. A 2-bit switch on t and mix adjusts t or k once, and x enters
     * again through u and the reverse in w.
     */
    public int mixIntAlt(int x) {
        int s = seed ^ x;
        int mix = Integer.reverseBytes(s) ^ 0x26005eb6;
        int k = 637558454 + (seed ^ s ^ ((0x26005eb6 | s) ^ 0x214));
        int t = s + (Integer.lowestOneBit(x) ^ s);
        switch (((t | mix) ^ t & 0x2cd) & 3) {
            case 0 -> t ^= (t << (t & 0x1f)) + (mix ^ k);
            case 1 -> k -= mix + x + Integer.rotateRight(k, k & 0x1f);
            case 2 -> t += (Integer.highestOneBit(seed) ^ mix) - (k ^ mix);
            case 3 -> t ^= (mix >>> (t & 0x1f)) - (k ^ t);
            default -> k += Integer.lowestOneBit(seed) ^ k;
        }
        int u = k ^ k + x + Integer.rotateLeft(mix, t & 0x1f);
        int w = t + (Integer.rotateRight(t, seed & 0x1f) ^ (Integer.reverse(x) ^ u));
        return ((x | u) ^ u & 0x2f8) - (w & 0x395 ^ (w | u)) ^ Integer.rotateLeft(u, 23) + mix;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. rev counts down from n-1 to 0 and scales s
     * into u, so each step's position shapes the value.
     */
    public List<Long> generateLongsChained(int count) {
        int s = seed ^ count;
        int k = 637558527;
        int mix = Integer.reverseBytes(s) ^ 0x26005eff;
        List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int t = mix + ((Integer.bitCount(mix) ^ s) + (s ^ mix));
            int u = k + s * rev;
            if ((s ^ t) >= u) {
                s -= Integer.highestOneBit(seed) ^ t;
                u ^= rev * t;
            } else {
                s -= (s << (u & 0x1f)) + (s + s) * 309;
            }
            int w = t >>> (t & 0x1f);
            int h = u ^ w + (t + seed);
            mix = t + (((s | seed) ^ s & 0x3ad) - Integer.rotateLeft(t, seed & 0x1f));
            k = h - (h - h + (s - mix));
            out.add((long) (Integer.rotateLeft(k, 27) - mix ^ s) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns ten counters. For each of the first 64 characters, one bucket chosen from the
     * running state gains (mix & 3) + 1, a value from 1 to 4. So the counters always sum to
     * between n and 4n: a 3-character string adds 3 to 12 in total. Null or empty input gives all
     * zeros.
     */
    public int[] countCharBuckets(String str) {
        int s = seed;
        int k = 637558167;
        int mix = Integer.reverse(s) ^ 0x26005d97;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            src.charAt(i);
            for (int j = 0; j < 3; j++) {
                if (k << (seed & 0x1f) == mix) k += Integer.highestOneBit(mix) ^ s;
                else s *= mix;
            }
            k = s ^ mix;
            int shift = s & 0x1f;
            mix = (k >> shift) - (mix >> shift);
            // The sign-bit mask keeps the index in 0..9, so the bucket lookup never goes out of
            // bounds.
            buckets[((Integer.rotateLeft(k, 20) + mix ^ s) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }
}
