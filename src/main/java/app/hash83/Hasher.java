/*
 * Seeded, deterministic mixing that turns strings, ints, longs, doubles, arrays and string maps
 * into ints, packed longs, scaled doubles, printable strings, chunk lists, bucket tallies and
 * re-keyed maps. Each public method starts from the public seed field and fixed constants, keeps
 * its own local left, right and mix words, and steps them once per input element, so state carries
 * from one element to the next. No method assigns seed or any other field, so calls may come in
 * any order and repeat with equal results while seed is unchanged. Arrays are read up to 32
 * elements, strings up to 64 characters, generators emit at most 64 values, and maps are read
 * whole.
 */
package app.hash83;

import app.hash148.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over strings, numbers, arrays and maps.
 * Array inputs are capped at 32 elements and strings at 64 characters.
 */
public final class Hasher {

    /**
     * Assigned once by the constructor to a fixed value and never changed afterwards.
     */
    public final long salt;
    /**
     * Public and mutable. Every method reads it at call time as the starting point of its state,
     * so changing it between calls changes all later results. No method here assigns it.
     */
    public int seed = 69744;

    /**
     * The only constructor, so seed always starts from its field initializer.
     */
    public Hasher() {
        salt = 323024430L;
    }

    /**
     * Counts array entries under derived keys. A key is the trimmed entry, with null read as
     * empty, followed by one or two hex digits from the running state. The map keeps
     * first-insertion order. Only the first 32 entries count, and a null array gives an empty map.
     * Since the suffix follows the state, equal strings at different positions can get different
     * keys. Suffixes have no separator, so "a" with suffix "11" and "a1" with suffix "1" both give
     * "a11".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 323025332;
        int right = reverseBytes ^ 0x1340f9b4;
        // A 40-element array is read only up to index 31. A null array gives count 0, so the loop
        // never runs.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int h;
            // A null entry hashes as 0, so it still advances the state like any other entry.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int sum = right + mix;
            int spread = ((left ^ (right + right) * 765) + (mix - h) ^ Integer.lowestOneBit(sum)) + Integer.rotateLeft(sum, seed & 0x1f);
            int drift = sum - (mix >>> (sum & 0x1f));
            int shift = drift & 0x1f;
            // Takes bits shift and shift+1 of spread after an arithmetic shift, giving 0 to 3.
            // With shift 30, bits 30 and 31 decide the case.
            int branch = spread >> shift & 3;
            int occurrences = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    drift -= Integer.rotateRight(drift, seed & 0x1f) - Integer.rotateRight(spread, shift);
                } else if (branch != 2) {
                    if (branch != 3) {
                        drift = (drift + mix) * 163 ^ (Integer.lowestOneBit(drift) ^ drift);
                    } else {
                        spread ^= h * drift + (spread - drift);
                    }
                } else {
                    delta = mix + mix - (spread >>> (mix & 0x1f));
                    mix += delta;
                }
            } else {
                delta = (spread + mix) * 63;
                mix += delta;
            }
            // right and left are rebuilt from the updated mix after the case, so the next entry
            // starts from state that includes this one.
            right = drift * mix;
            left = spread - (mix + mix) * 95;
            String raw = arr[i];
            // The mask keeps five bits, so the suffix runs from 0 to 1f in lowercase hex. A masked
            // value of 26 appends "1a", so " ab " becomes "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(left, 8) + right ^ mix) & 0x1f);
            // A repeated key takes its previous count plus one. A put on an existing key keeps
            // that key's original position in the LinkedHashMap.
            Integer cur = m.get(key);
            if (cur != null) {
                occurrences = 1 + cur.intValue();
            }
            m.put(key, occurrences);
        }
        return m;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 13 chosen by the running state. Each stored value is
     * the input xored with the current right word, not the input itself. Buckets appear in the
     * order they are first used, and only non-empty buckets get a key. A null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024855;
        int right = bitCount ^ 0x1340f7d7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            // left takes in the bit-reversed input, so later bucket choices depend on earlier
            // elements.
            left -= mix - right + (Integer.reverse(x) ^ mix);
            int folded = right - (mix ^ x ^ (Integer.bitCount(seed) ^ mix));
            // By xor algebra this assignment leaves right equal to mix.
            right = folded ^ (folded ^ mix);
            // Rotates right by the seed's low five bits, then takes the low two bits to pick one
            // of four cases.
            int branch = Integer.rotateRight(right, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            right -= Integer.highestOneBit(mix) ^ mix;
                        } else {
                            left += Integer.highestOneBit(mix) ^ right;
                        }
                    } else {
                        right ^= Integer.reverse(right) ^ left;
                    }
                } else {
                    left = seed + mix;
                }
            } else {
                mix ^= seed * mix ^ (right + mix) * 675;
            }
            // Clearing the sign bit keeps the remainder in 0 to 13. For a combined value of -1,
            // the masked value 2147483647 gives bucket 1.
            int bucket = ((Integer.rotateLeft(left, 15) + right ^ mix) & 0x7fffffff) % 14;
            List<Integer> out = m.get(bucket);
            if (out == null) {
                out = new ArrayList<>();
                m.put(bucket, out);
            }
            out.add(Integer.valueOf(x ^ right));
        }
        return m;
    }

    /**
     * Maps each of up to 32 ints to an output int at the same index. left, right and mix are
     * threaded through the elements, so each output also depends on every earlier input. A null
     * array gives an empty array.
     */
    public int[] hashInts(int[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024592;
        int right = bitCount ^ 0x1340f6d0;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = arr[i];
            // Java precedence groups this as left ^ ((right | v) ^ (right & 0x25c) ^ (right -
            // right)). The last of these terms is zero.
            int spread = left ^ ((right | v) ^ right & 0x25c ^ right - right);
            int shift = spread & 0x1f;
            mix ^= Integer.bitCount(v) ^ right ^ spread >>> shift;
            right -= (right ^ right) + (spread + right);
            // The loop below runs exactly three times, with next equal to 2, 1 and then 0. It
            // exits when rounds reaches 0.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The comparison is signed, so which word changes depends on the sign of the
                // rotated mix as well as its size.
                if (Integer.rotateLeft(mix, seed & 0x1f) > right) {
                    mix -= Integer.bitCount(spread) ^ spread;
                } else {
                    right -= Integer.rotateRight(right, shift) - (right - seed);
                }
                rounds = next;
            }
            left = spread - (mix - seed);
            out[i] = Integer.rotateLeft(left, 13) ^ mix ^ right;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of input, read from last to first, into chunks. Each
     * character is appended to the current chunk, and the chunk closes whenever bit 1 of a state
     * value is zero. Joining the chunks gives those characters reversed: "abc" yields pieces that
     * join to "cba". Null or empty input gives an empty list, and no chunk is ever empty.
     */
    public List<String> splitChunks(String input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 323024512;
        int right = reverseBytes ^ 0x1340f680;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) walks indexes n-1 down to 0. A 70-character input therefore
            // contributes indexes 63 to 0, and its last six characters never appear.
            char ch = input.charAt(n - 1 - i);
            mix = (mix ^ mix * right) + left * left;
            right += (left + mix) * 843 + (Integer.bitCount(left) ^ right);
            // With rounds set to 1, the loop body runs exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int spread = ((mix | right) ^ mix & 0x178) - (right + mix);
                left = spread + (spread + mix);
                rounds = next;
            }
            // Both steps are computed before the loop adds them. The second step therefore rotates
            // mix as it stood before the first addition.
            int[] steps = {(right + left) * 785, Integer.rotateLeft(mix, mix & 0x1f)};
            for (int j = 0; j < 2; j++) {
                mix += steps[j] + left;
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(left, 10) + right ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept, so every character read ends up in some chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k+1)/(|right|+1), where k runs from 0 to 127 and comes
     * from the running state. Only the low 32 bits of each value's IEEE bit pattern enter the
     * state, so 1.0 and 2.0 both contribute 0. The factor is positive, so signs are kept, zero
     * stays zero, and NaN stays NaN.
     */
    public double[] hashDoubles(double[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024503;
        int right = bitCount ^ 0x1340f677;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            // The cast to int keeps only the low half of the 64-bit pattern.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int base = mix - (mix - seed);
            right -= (left | left) ^ left & 0xca;
            Integer.rotateRight(base, v & 0x1f);
            int spread = left - (left ^ right);
            int rounds = 3;
            // Runs three times, with rounds 3, 2 and 1. mix is overwritten each time from right,
            // which does not change here, so the pass with rounds 1 sets the final mix.
            do {
                int zero = right ^ right;
                mix = zero ^ (right ^ rounds ^ (Integer.highestOneBit(right) ^ zero));
            } while (--rounds > 0);
            left = spread + ((seed | spread) ^ spread & 0x188);
            // right is converted to double before Math.abs. So Integer.MIN_VALUE contributes a
            // magnitude of 2147483648.0, and the denominator is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(left, 1) - right ^ mix) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from seed and n. An n of 0 or below gives an empty list,
     * and an n of 100 gives 64 values. n = 100 and n = 64 still start from different mix words,
     * because the raw n is xored in. offset counts down from count-1 to 0 and steers a rotation.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int left = 323025028;
        int right = bitCount ^ 0x1340f884;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int offset = count - 1 - i;
            int spread = mix ^ (seed ^ right ^ (mix ^ left));
            right ^= Integer.rotateLeft(spread, offset & 0x1f);
            int current = seed;
            // A signed comparison between left ^ seed and left. It is true when the xor lowers the
            // value.
            if ((left ^ current) < left) {
                int step = left + (right * offset - (left - offset));
                left = step ^ spread >>> (step & 0x1f);
            } else {
                left = (left + current) * 723 - ((spread | right) ^ spread & 0x10b);
            }
            mix = spread ^ Integer.rotateRight(right, left & 0x1f);
            // Precedence makes this ((long) high << 32) ^ (left & 0xffffffffL). The high word is
            // the mixed value and the low word is left read as unsigned. Without the mask, a
            // negative left would sign-extend and flip all 32 high bits. With left = -1, the low
            // word is 0xffffffff and the high word is untouched.
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 26) ^ mix ^ right) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals. Each element's packed 64-bit value is subtracted from an
     * accumulator, and the accumulator is stored at that index. So out[i] is minus the sum of the
     * packed values for elements 0 to i, wrapping on overflow. At most 32 elements are read, and a
     * null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024850;
        int right = bitCount ^ 0x1340f7d2;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; i < n; i++) {
            int v = arr[i];
            int spread = mix - ((left + left) * 785 ^ (left ^ v)) + (right * v - ((left | v) ^ left & 0x223));
            mix = spread - (Integer.rotateRight(spread, seed & 0x1f) ^ (Integer.reverse(spread) ^ spread));
            int shifted = left + (((left | left) ^ left & 0x3b) - (left >>> (right & 0x1f)));
            left = shifted + (v + right + ((shifted | shifted) ^ shifted & 0x52));
            int product = right * mix;
            // The low two bits of the wrapped product right*mix pick the case. The value 3 reaches
            // the innermost else.
            int branch = product & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        right -= mix + left - (mix - mix);
                    } else {
                        left = product - (right + mix);
                    }
                } else {
                    delta = (left | right) ^ left & 0x189 ^ left + right;
                    left -= delta;
                }
            } else {
                left = Integer.highestOneBit(mix) ^ mix;
                delta = seed + mix;
                left -= delta;
            }
            // acc is a long and wraps silently modulo 2^64. The subtracted term is packed exactly
            // as in generateLongs.
            acc -= (long) (Integer.rotateLeft(left, 5) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k+1)/(|right|+1) with k from 0 to 127, as hashDoubles does, but
     * from a state started on the bit-reversed seed. Inputs enter the state only through the low
     * 32 bits of their bit patterns.
     */
    public double[] mixDoubles(double[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323024897;
        int right = reverse ^ 0x1340f801;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            // mix >> 1 is an arithmetic shift, so a negative mix stays negative.
            int spread = right - ((right ^ v) + ((left | left) ^ left & 0x30b)) - (mix >> 1);
            int shifted = spread + (left - spread);
            int folded = shifted + ((mix ^ shifted) - (Integer.lowestOneBit(left) ^ shifted));
            right = folded ^ (seed + folded) * 377;
            // Subtracts the wrapped square of right from mix twice, since right does not change
            // inside the loop.
            for (int t = 0; t < 2; t++) {
                mix -= right * right;
            }
            int square = (seed ^ left) - left * left;
            // Groups as (right | v) ^ (right & 0x1b5) ^ (right * square) ^ square.
            left = (right | v) ^ right & 0x1b5 ^ right * square ^ square;
            out[i] = arr[i] * (((Integer.rotateLeft(left, 16) + right ^ mix) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order. Each key is rewritten
     * as prefix + key + the hex of a state value that takes in the key's hashCode. Keys and values
     * pass through String.valueOf, so a null becomes "null". A null source gives an empty map, and
     * a null prefix counts as empty. If two rewritten keys coincide, the later entry's value
     * replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323024734;
        int right = reverse ^ 0x1340f75e;
        Map<String, String> src2 = new LinkedHashMap<>();
        if (src == null) {
            return src2;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // These four passes change mix alone, before the key's hash is used.
            for (int t = 0; t < 4; t++) {
                mix ^= (Integer.lowestOneBit(seed) ^ mix) + (mix + mix);
            }
            int spread = mix + (mix + left ^ (Integer.bitCount(left) ^ left));
            int folded = spread + (spread + kh) * 707;
            int current = seed;
            // Arithmetically shifts folded by the seed's low five bits. The signed comparison with
            // left decides whether left or right takes the key's influence.
            if (folded >> (current & 0x1f) < left) {
                left += (folded | left) ^ folded & 0x204;
            } else {
                right ^= folded >>> (current & 0x1f);
            }
            mix = folded ^ kh * right;
            right ^= (right | mix) ^ right & 0x3a2;
            left += (right + mix) * 45;
            // toHexString prints the value as unsigned lowercase hex without leading zeros, one to
            // eight digits. For example, 255 gives "ff" and -1 gives "ffffffff".
            src2.put(prefix + k + Integer.toHexString(Integer.rotateLeft(left, 5) + right ^ mix), String.valueOf(e.getValue()));
        }
        return src2;
    }

    /**
     * Folds up to 32 longs, taken from the last of them backward, into one long. Its high word
     * mixes all three state words, and its low word is left. For a null or empty array the loop is
     * skipped, and the result depends on seed alone.
     */
    public long hashLongs(long[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024737;
        int right = bitCount ^ 0x1340f761;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (; i < n; i++) {
            // arr[n - 1 - i] walks the first n elements in reverse. With 40 elements, the walk
            // starts at index 31.
            long v = arr[n - 1 - i];
            // Xoring the high half into the low half keeps both halves in play. 1L << 32 folds to
            // 1, while -1L folds to 0.
            int v4 = (int) (v ^ v >>> 32);
            // mix * mix wraps, so the square can come out negative, and the comparison can go
            // either way for large mix.
            if (mix * mix > right) {
                right += Integer.rotateRight(mix, mix & 0x1f) ^ mix + mix;
            } else {
                mix -= right - mix;
            }
            int current = seed;
            left ^= (mix | current) ^ mix & 0x332;
            int spread = mix + ((mix | v4) ^ mix & 0x32 ^ (left + right) * 783);
            // The low two bits of seed ^ spread pick the case. Only the value 3 changes spread
            // itself.
            int branch = (current ^ spread) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread += (v4 ^ spread) - (right ^ spread);
                    } else {
                        right ^= right + right;
                    }
                } else {
                    left += left >>> (spread & 0x1f);
                }
            } else {
                left ^= spread >> (right & 0x1f) ^ (left ^ right);
            }
            mix = spread - (left + right) * 601;
        }
        // Packs the same way as generateLongs: the mixed value goes in the high word and the
        // unsigned left in the low word.
        return (long) (Integer.rotateLeft(left, 15) + right ^ mix) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes one int with seed in straight-line code: one conditional step, then one of three
     * cases.
     */
    public int hashInt(int v) {
        int mix = seed ^ v;
        int bitCount = Integer.bitCount(mix);
        int left = 323024662;
        int right = bitCount ^ 0x1340f716;
        // The addition can overflow. The test holds for mix from 1 to 1824458985. Zero, any
        // negative mix, and any mix above 1824458985 (whose sum wraps negative) take the else
        // case.
        if (mix + 323024662 > 323024662) {
            right = Integer.lowestOneBit(seed) ^ 0x1340f716;
        } else {
            mix += 323024662 * mix ^ (right ^ v);
        }
        int doubled = right - (right + right);
        int spread = doubled - (Integer.lowestOneBit(mix) ^ doubled) + (Integer.highestOneBit(seed) ^ 0x1340f716);
        // Parses as (mix * mix) & 3, the low two bits of the wrapped square.
        int branch = mix * mix & 3;
        if (branch != 0) {
            if (branch != 1) {
                left = mix >>> 22 ^ Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                mix -= seed * spread;
            }
        } else {
            left = 323024662 - (mix + spread ^ mix - seed);
        }
        // Subtraction and multiplication bind tighter than xor. So (v + spread) * 967 is
        // subtracted from the middle term before the xors combine.
        return spread ^ (Integer.highestOneBit(spread) ^ left) - (v + spread) * 967 ^ (mix ^ Integer.rotateLeft(left, 26));
    }

    /**
     * Hashes the first 64 characters of s, in order, under a caller value v xored with seed. A
     * null s hashes like the empty string, and its result then depends only on v and seed.
     */
    public int hashStringSeeded(String s, int v) {
        int mix = v ^ seed;
        int right = Integer.reverseBytes(mix) ^ 0x1340f662;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Both steps are computed from mix and right before either is applied.
            int[] steps = {mix ^ 0x1340f662, Integer.rotateLeft(323024482, right & 0x1f)};
            for (int j = 0; j < 2; j++) {
                mix ^= steps[j] ^ 0x1340f662;
            }
            // mix becomes 2*mix + right, wrapping.
            mix += right + mix;
            int shifted = right - Integer.rotateRight(323024482, ch & 0x1f);
            int spread = shifted & 0x166 ^ (shifted | 0x1340f662);
            // Rotating spread by its own low five bits makes the rotation amount depend on the
            // data.
            right = spread ^ Integer.rotateLeft(spread, spread & 0x1f);
        }
        return Integer.rotateLeft(323024482, 21) ^ mix ^ right;
    }

    /**
     * Follows the same contract as prefixMapKeys: a new insertion-ordered map, String.valueOf on
     * keys and values, an empty map for a null source, and an empty prefix for null. Only the
     * state mixing and the hex suffix differ.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323025268;
        int right = bitCount ^ 0x1340f974;
        Map<String, String> r2 = new LinkedHashMap<>();
        if (src == null) {
            return r2;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> t : src.entrySet()) {
            String f = String.valueOf(t.getKey());
            int f1 = f.hashCode();
            int spread;
            // Groups as ((right | f1) ^ (right & 0x2b7)), compared signed with right.
            if (((right | f1) ^ right & 0x2b7) <= right) {
                spread = right + Integer.rotateLeft(mix, right & 0x1f);
                left += Integer.reverse(spread) ^ spread;
            } else {
                spread = right + (f1 ^ left ^ (mix + right) * 445);
            }
            int rotated = Integer.rotateRight(left, mix & 0x1f) - ((left | spread) ^ left & 0x3c);
            mix = rotated ^ left - rotated ^ (Integer.highestOneBit(left) ^ spread);
            // Takes two bits of mix after an arithmetic shift by spread's low five bits. The
            // values 2 and 3 share the else case.
            int branch = mix >> (spread & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    spread -= ((mix | left) ^ mix & 0xb5) - (left + spread);
                } else {
                    delta = mix >>> (left & 0x1f);
                    mix += delta;
                }
            } else {
                delta = mix * left + spread * left;
                mix += delta;
            }
            right = spread - (seed + mix);
            left ^= left - left - (right - mix);
            // Subtraction binds tighter than xor, so the hex suffix is (rotateLeft(left, 17) -
            // right) ^ mix.
            r2.put(prefix + f + Integer.toHexString(Integer.rotateLeft(left, 17) - right ^ mix), String.valueOf(t.getValue()));
        }
        return r2;
    }

    /**
     * Mixes one int with seed in straight-line code followed by a loop whose body runs exactly
     * once.
     */
    public int mixInt(int v) {
        int mix = seed ^ v;
        int right = Integer.reverseBytes(mix) ^ 0x1340f9e4;
        int base = 0x1340f9e4 ^ seed + mix;
        int product = (mix + right) * 73;
        int spread = base + (product * base + Integer.rotateRight(product, product & 0x1f));
        int acc = product + (spread - right);
        int rounds = 1;
        // With rounds at 1, the body runs once with next = 0. The second check then finds rounds
        // at 0 and returns from inside the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Rotating by v & 0x1f lets the input choose its own rotation, from 0 to 31 bits.
                return v ^ right ^ (acc
                        ^ Integer.rotateLeft(spread ^ (Integer.rotateLeft(acc, v & 0x1f) ^ (Integer.reverse(v) ^ spread)), 24));
            }
            right += spread + spread;
            acc -= spread + next;
            rounds = next;
        }
    }

    /**
     * Produces one int per element, for up to 32 elements, carrying left, right and mix across
     * elements. Before each element, a three-round warmup runs that does not read the element. A
     * null array gives an empty array.
     */
    public int[] mixIntsStateful(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323025208;
        int right = reverse ^ 0x1340f938;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int round = 0;
            int rounds;
            // round takes the values 0, 1 and 2. rounds is reset to 3 at every check, so it is 3
            // when the loop breaks, and the do-while below then runs three times.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                mix += (Integer.reverse(left) ^ right) - Integer.rotateRight(left, right & 0x1f);
                left ^= (left + round) * 13 ^ ((mix | mix) ^ mix & 0x1da);
                round++;
            }
            int spread = left + ((right | right) ^ right & 0x1c7 ^ (seed + right) * 963);
            do {
                int current = seed;
                // spread + seed can overflow, and the comparison sees the wrapped sum.
                if (spread + current <= rounds) {
                    mix -= Integer.bitCount(current) ^ spread ^ (mix + spread) * 501;
                } else {
                    mix += mix * mix ^ (right + spread) * 545;
                }
            } while (--rounds > 0);
            // The input's low five bits pick the amount for the rotation and the shift below.
            int shift = v & 0x1f;
            left = spread - (Integer.rotateRight(mix, shift) - (right ^ spread));
            // Unlike a rotation, left << shift drops the high bits that move past bit 31.
            int shifted = right ^ (left << shift ^ (right ^ right));
            mix += seed + left - ((shifted | shifted) ^ shifted & 0x2b9);
            right = shifted ^ (Integer.bitCount(left) ^ left);
            out[i] = Integer.rotateLeft(left, 22) + right ^ mix;
        }
        return out;
    }

    /**
     * Counts up to 32 entries as countStrings does. Each key is the trimmed entry (null read as
     * empty) plus a hex suffix from 0 to 1f. A repeated key increments its count, and insertion
     * order is kept. The state advances once per entry, including a three-pass update of left.
     */
    public Map<String, Integer> countStringsTrimmed(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024744;
        int right = bitCount ^ 0x1340f768;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int sum = left + right;
            int current = seed;
            left += sum + (right >>> (current & 0x1f));
            right -= right ^ current;
            mix += Integer.rotateLeft(left, current & 0x1f);
            int branch = left * mix & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    left ^= right - mix;
                } else {
                    right += Integer.reverse(mix) ^ mix;
                }
            } else {
                right ^= Integer.rotateRight(left, mix & 0x1f);
            }
            // Each pass sets left to (reverseBytes(mix) ^ left) + left, with wrap.
            for (int k = 0; k < 3; k++) {
                left += Integer.reverseBytes(mix) ^ left;
            }
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 21) - right ^ mix) & 0x1f);
            Integer c2 = m.get(key);
            if (c2 != null) {
                occurrences = 1 + c2.intValue();
            }
            m.put(key, occurrences);
        }
        return m;
    }

    /**
     * Scales doubles by (k+1)/(|right|+1) with k from 0 to 127, on a state started from
     * bitCount(seed). Inputs enter through the low 32 bits of their bit patterns. At most 32
     * elements are read, and a null array gives an empty array.
     */
    public double[] hashDoublesScaled(double[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323025285;
        int right = bitCount ^ 0x1340f985;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int spread = ((mix | right) ^ mix & 0x35f) + (right - left);
            // spread - spread is zero, so mix drops by spread arithmetically shifted by spread's
            // own low five bits.
            mix += spread - spread - (spread >> (spread & 0x1f));
            // Compares a wrapped product with the input's low 32 bits, both as signed ints.
            if ((spread + right) * 625 >= v) {
                right += Integer.rotateLeft(spread, mix & 0x1f) ^ (Integer.reverse(spread) ^ spread);
                spread -= spread ^ right;
            } else {
                mix += (seed + right) * 367 ^ (mix ^ mix);
            }
            left = spread - (((right | mix) ^ right & 0x1d1) - (mix + right));
            right += left + mix;
            int rounds = 3;
            // Three passes, with next equal to 2, 1 and 0. mix * right wraps, so the test depends
            // on overflow as well as on sign.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * right < right) {
                    left ^= right - left;
                } else {
                    left -= right - seed ^ ((mix | next) ^ mix & 0x5f);
                }
                rounds = next;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(left, 20) - right ^ mix) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, from last to first, under v ^ seed. A null s hashes
     * like the empty string. Each character drives three conditional updates of left, then four
     * passes that couple left and right, then a new mix built from the character.
     */
    public int hashStringRounds(String s, int v) {
        int mix = v ^ seed;
        int reverse = Integer.reverse(mix);
        int left = 323025172;
        int right = reverse ^ 0x1340f914;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            right ^= (right + right) * 141 + (Integer.reverse(mix) ^ mix);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // left shifted by next (2, then 1, then 0) is compared with a fixed value. Only
                // exact equality takes the first case.
                if (left << (next & 0x1f) == 27) {
                    left -= left >> (ch & 0x1f);
                } else {
                    left += ((mix | next) ^ mix & 0x2ad) - ((seed | mix) ^ mix & 0xbf);
                }
                rounds = next;
            }
            for (int k = 0; k < 4; k++) {
                left ^= Integer.rotateRight(right, seed & 0x1f);
                right -= (seed | right) ^ right & 0x11d;
            }
            // ch is promoted to int, so the character code enters the state as a value from 0 to
            // 65535.
            mix = ((seed | right) ^ right & 0x3b6) + (ch + left) * 791;
        }
        return Integer.rotateLeft(left, 29) + right ^ mix;
    }

    /**
     * Follows the same contract as prefixMapKeys: insertion-ordered copy, String.valueOf on keys
     * and values, an empty map for a null source, and an empty prefix for null. The key's hashCode
     * steers both the opening case and the four mixing passes.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> src, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 323024667;
        int right = reverseBytes ^ 0x1340f71b;
        Map<String, String> r2 = new LinkedHashMap<>();
        if (src == null) {
            return r2;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> k : src.entrySet()) {
            String s = String.valueOf(k.getKey());
            int sh = s.hashCode();
            // Groups as ((right | mix) ^ (right & 0x2ff)) & 3.
            int branch = ((right | mix) ^ right & 0x2ff) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    right -= left ^ mix;
                } else if (branch == 2) {
                    right = Integer.rotateRight(mix, sh & 0x1f) + (Integer.bitCount(seed) ^ left);
                } else {
                    delta = Integer.highestOneBit(right) ^ mix;
                    left ^= delta;
                }
            } else {
                delta = mix - sh + (Integer.lowestOneBit(seed) ^ left);
                left ^= delta;
            }
            int spread = left ^ ((right | right) ^ right & 0xa5);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // right stays fixed through these four passes, so every pass uses the same shift
                // for its left and arithmetic right shifts.
                int shift = right & 0x1f;
                spread = (spread ^ mix - sh + (spread << shift)) >> shift ^ (Integer.highestOneBit(mix) ^ mix);
                rounds = next;
            }
            right = right >> (mix & 0x1f) ^ mix * spread;
            left = spread ^ mix << (right & 0x1f);
            // The suffix is the unsigned hex of rotateLeft(left, 7) ^ mix ^ right, from one to
            // eight digits.
            r2.put(prefix + s + Integer.toHexString(Integer.rotateLeft(left, 7) ^ mix ^ right), String.valueOf(k.getValue()));
        }
        return r2;
    }

    /**
     * Combines two ints with seed in straight-line code. b enters only through the opening xor. a
     * also feeds diff and picks a shift amount, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int right = Integer.reverseBytes(mix) ^ 0x1340f7c8;
        // base depends on seed alone.
        int base = (0x1340f7c8 | seed) ^ 0x1340f6c0;
        int spread = (mix >>> (right & 0x1f)) - ((base | right) ^ base & 0x1c4 ^ (right + base) * 783);
        int diff = (right ^ a) - (spread + a);
        // Addition and subtraction bind tighter than xor. The result is the rotated term, xored
        // with spread, xored with diff - ((spread >> (a & 0x1f)) - (spread - diff)).
        return Integer.rotateLeft(base + (Integer.rotateLeft(spread, base & 0x1f) + diff * diff), 10) ^ spread
                ^ diff - ((spread >> (a & 0x1f)) - (spread - diff));
    }

    /**
     * Counts up to 32 entries under keys built from the trimmed entry plus a hex suffix from 0 to
     * 1f, as countStrings does. Null entries count under an empty stem. Here the entry's hash
     * drives left through three shifted updates.
     */
    public Map<String, Integer> countStringsShifted(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024692;
        int right = bitCount ^ 0x1340f734;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // mix and right stay fixed during the loop below, and each pass assigns left anew from
            // one of these three shift amounts.
            int[] steps = {right >> (left & 0x1f), (right + h) * 181, Integer.reverseBytes(h) ^ mix};
            for (int j = 0; j < 3; j++) {
                left = mix << (steps[j] & 0x1f) ^ mix >>> (right & 0x1f);
            }
            mix = (mix ^ Integer.highestOneBit(h) ^ Integer.rotateLeft(left, seed & 0x1f)) - (left >>> (left & 0x1f));
            left += mix - right;
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 11) + right ^ mix) & 0x1f);
            Integer prev = out.get(key);
            int occurrences = 1;
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one long. left sits in the low word and a mixed value
     * in the high word. Each long is first cut to 32 bits by xoring its halves, and left takes it
     * in through left ^= left - v4.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323024631;
        int right = reverse ^ 0x1340f6f7;
        int i = 0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        while (i < n) {
            long v = arr[i];
            int v4 = (int) (v ^ v >>> 32);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // left + mix >= left is false when mix is negative or the sum wraps.
                if (left + mix >= left) {
                    left -= Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    Integer.highestOneBit(mix);
                }
                rounds = next;
            }
            left ^= left - v4;
            i++;
            // After any element, right is zero. With no elements, right keeps its starting value.
            right = mix - mix;
        }
        return (long) (Integer.rotateLeft(left, 17) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose derived state value equals
     * target, or -1 if none does. Values past index 31 are never checked. target also seeds mix,
     * so every derived value depends on it.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int left = 323024773;
        int right = bitCount ^ 0x1340f785;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = left - (mix - value) + (mix >> (right & 0x1f));
            int folded = ((spread | right) ^ spread & 0x3a) + (mix + right);
            mix = folded - (((folded | folded) ^ folded & 0x16) - (right - value));
            int shift = mix & 0x1f;
            left = (folded * value ^ spread) >> shift ^ mix << shift;
            // There is no break, so a later match replaces an earlier one. With matches at 3 and
            // 7, the result is 7.
            if ((Integer.rotateLeft(left, 10) + right ^ mix) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Counts up to 32 entries under the trimmed entry plus a five-bit hex suffix, keeping
     * insertion order and incrementing repeated keys. Each entry's hash enters acc inside three
     * conditional rounds.
     */
    public Map<String, Integer> countStringsRotated(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024992;
        int right = bitCount ^ 0x1340f860;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int spread = left >> (left & 0x1f) ^ (seed ^ left);
            int acc = spread + Integer.rotateRight(right, spread & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // Arithmetically shifts right by the seed's low five bits and compares the result
                // with next, which is 2, 1 and then 0.
                if (right >> (current & 0x1f) >= next) {
                    acc -= (acc + h) * 103 + (right >>> (current & 0x1f));
                } else {
                    mix ^= (mix + mix) * 111;
                }
                rounds = next;
            }
            right += h ^ right ^ (acc ^ mix);
            left = acc - ((mix + acc) * 95 + (acc << (acc & 0x1f)));
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 28) - right ^ mix) & 0x1f);
            Integer cur = m.get(key);
            int occurrences = 1;
            if (cur != null) {
                occurrences = 1 + cur.intValue();
            }
            m.put(key, occurrences);
        }
        return m;
    }

    /**
     * Hashes up to 32 ints into a new array, then sorts that array ascending, or descending when
     * the flag is set. The returned values are hashes, not the inputs, and a null array gives an
     * empty one.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int reverse = Integer.reverse(seed);
        int left = 323024445;
        int right = reverse ^ 0x1340f63d;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rotated = Integer.rotateRight(left, right & 0x1f);
            int rotatedRight = Integer.rotateRight(right, rotated & 0x1f);
            int rounds = 3;
            // The low two bits of the rotated right pick one of the four cases.
            int branch = rotatedRight & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            rotated ^= seed;
                        } else {
                            right ^= rotated - left;
                        }
                    } else {
                        right = (left >>> (left & 0x1f)) - (right ^ v);
                    }
                } else {
                    rotated += rotated ^ rotated;
                }
            } else {
                right = rotated - seed;
            }
            int folded = right ^ rotated ^ rotated;
            int spread = folded - (folded << (right & 0x1f)) + (right ^ left);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rotation amount is the low five bits of left - (spread + left) * 977,
                // because & binds looser than - and *.
                left = Integer.rotateLeft(right, left - (spread + left) * 977 & 0x1f) ^ (spread ^ spread);
                rounds = next;
            }
            right = spread ^ spread ^ Integer.rotateLeft(spread, seed & 0x1f);
            out[i] = spread ^ Integer.rotateLeft(left, 9) ^ right;
        }
        // selection sort in-place
        for (int si = 0; si < n; si++) {
            // Each pass finds the smallest remaining value from si onward (largest when
            // descending) and swaps it into position si. Strict comparisons keep the first of
            // equal values as best. Cost is quadratic, with n at most 32.
            int best = si;
            for (int sj = si + 1; sj < n; sj++) {
                if (descending) { if (out[sj] > out[best]) best = sj; }
                else { if (out[sj] < out[best]) best = sj; }
            }
            int t = out[si]; out[si] = out[best]; out[best] = t;
        }
        return out;
    }

    public Map<String, Integer> countStringsSalted(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323025211;
        int right = bitCount ^ 0x1340f93b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int rounds = 3;
            do {
                if (right - right <= 6) {
                    right = left - right ^ mix >>> (left & 0x1f);
                } else {
                    left ^= (mix | mix) ^ mix & 0x280;
                }
            } while (--rounds > 0);
            right += Integer.rotateRight(right, h & 0x1f) + (Integer.lowestOneBit(h) ^ left);
            int spread = left ^ seed + right + ((right | right) ^ right & 0x2b6);
            mix = (mix + h) * 293;
            left = spread ^ (Integer.bitCount(mix) ^ spread ^ Integer.rotateRight(right, mix & 0x1f));
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 23) + right ^ mix) & 0x1f);
            Integer prev = map.get(key);
            int occurrences = 1;
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    public int hashStringCombine(String s, int v) {
        int mix = v ^ seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024708;
        int right = bitCount ^ 0x1340f744;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            left += (left + left) * 527 - (mix + left);
            int lowBits = Integer.highestOneBit(mix) ^ mix;
            int current = seed;
            int spread = right + (lowBits + (mix + current) * 425);
            right = spread - (spread + current);
            if (current + right > left) {
                int folded = right - (Integer.reverse(right) ^ right);
                right = folded ^ (left * folded ^ left + left);
            } else {
                mix = left * ch;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((seed + left) * 911 > 15) {
                    right += Integer.bitCount(mix) ^ right;
                } else {
                    right -= right * mix;
                }
                rounds = next;
            }
            mix -= mix ^ mix;
        }
        return Integer.rotateLeft(left, 22) - right ^ mix;
    }

    /**
     * Turns the first 64 characters of s, read from last to first, into a string of the same
     * length. Every output character lies between space and underscore. A null s gives the empty
     * string.
     */
    public String toPrintableHash(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323025396;
        int right = reverse ^ 0x1340f9f4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            mix += Integer.lowestOneBit(right) ^ mix;
            for (int k = 0; k < 2; k++) {
                // Two passes, with k equal to 0 and then 1. The test compares left - k with mix.
                if (left - k != mix) {
                    left = Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    left = right + right - (left >>> (left & 0x1f));
                }
            }
            int spread = (right ^ ch) + right * left;
            int rounds = 4;
            // rounds takes the values 4, 3, 2 and 1. The else case resets spread from mix and left
            // before the subtraction.
            do {
                int delta;
                if ((spread ^ rounds) > 13) {
                    delta = spread ^ mix;
                } else {
                    spread = mix - left;
                    delta = mix * rounds;
                }
                spread -= delta;
            } while (--rounds > 0);
            right = spread - ch;
            // & 0x3f gives 0 to 63, and +32 shifts that to 32 to 95, ASCII space through
            // underscore. For example, 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(left, 15) ^ mix ^ right) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters of s, read last to first, to as many characters in the range
     * space to underscore. A null s gives the empty string.
     */
    public String toPrintableDigest(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 323024692;
        int right = reverseBytes ^ 0x1340f734;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int spread = right - ((mix | ch) ^ mix & 0x3c1);
            // (mix ^ mix) is zero, so this tests whether spread is non-zero.
            if ((mix ^ mix) != spread) {
                left += left * ch;
            } else {
                mix += (seed + mix) * 215 - ((left | spread) ^ left & 0x123);
            }
            // Parses as (mix + mix) & 3.
            int branch = mix + mix & 3;
            int folded;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        folded = spread - (left + mix - (mix >>> (left & 0x1f)));
                    } else {
                        spread *= left;
                        delta = left * left;
                        folded = spread + delta;
                    }
                } else {
                    delta = (ch + spread) * 985 ^ spread >>> (seed & 0x1f);
                    folded = spread + delta;
                }
            } else {
                folded = spread >>> (ch & 0x1f) ^ spread - spread;
            }
            int product = folded ^ left * folded;
            left -= mix >> (mix & 0x1f);
            mix -= (mix | left) ^ mix & 0x34d;
            right = product + ((product + product) * 757 ^ (Integer.reverseBytes(mix) ^ product));
            // Maps the low six bits of the state to one printable character, as toPrintableHash
            // does.
            sb.append((char) (((Integer.rotateLeft(left, 17) + right ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 ints into a new array, then insertion-sorts the hashes, ascending or
     * descending per the flag. A null array gives an empty array.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int mix = seed;
        int left = 0x1340f6ae ^ Integer.reverseBytes(mix);
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(left, shift);
            int spread = left - (mix ^ v);
            int folded = spread - ((spread | mix) ^ spread & 0x3b9);
            left = mix - rotated;
            // When left differs from rotated, rotated takes a byte-reversed mix and left is reset
            // from folded.
            if (left != rotated) {
                rotated ^= Integer.reverseBytes(rotated) ^ folded;
                left = folded >>> shift;
            }
            int current = seed;
            // Parses as (left << (seed & 0x1f)) & 3. Any shift of 2 or more clears both low bits,
            // so the value is 0.
            int branch = left << (current & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        left -= current;
                    } else if (branch != 3) {
                        delta = current * left;
                        mix -= delta;
                    } else {
                        delta = left ^ v;
                        mix += delta;
                    }
                } else {
                    delta = (left << shift) + (rotated ^ rotated);
                    mix += delta;
                }
            } else {
                delta = (mix >>> shift) - (rotated - v);
                mix -= delta;
            }
            out[i] = Integer.rotateLeft(rotated, 5) + left ^ mix;
        }
        // stable insertion sort in-place
        for (int si = 1; si < n; si++) {
            int key = out[si];
            int sj = si - 1;
            if (descending) {
                // Moves each value that should come after key (smaller ones when descending,
                // larger ones otherwise) one slot right until key's place is found. Equal values
                // are never passed, so ties keep their order.
                while (sj >= 0 && out[sj] < key) { out[sj+1] = out[sj]; sj--; }
            } else {
                while (sj >= 0 && out[sj] > key) { out[sj+1] = out[sj]; sj--; }
            }
            out[sj+1] = key;
        }
        return out;
    }

    /**
     * Maps the first 64 characters of s, in forward order, to a same-length string of characters
     * from space to underscore. A null s gives the empty string.
     */
    public String printableDigest(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323025042;
        int right = reverse ^ 0x1340f892;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sh = right & 0x1f;
            int rotated = Integer.rotateRight(mix, sh);
            right = Integer.rotateRight(left, sh) + rotated;
            int sum = left + right;
            mix -= sum;
            Integer.bitCount(seed);
            // Together with the subtraction above, this adds sum three times in net, with wrap.
            for (int k = 0; k < 4; k++) {
                mix += sum;
            }
            int spread = left ^ (ch ^ right);
            // The arithmetic shifts use mix and spread as amounts, so the bits each one drops
            // depend on the state.
            left = spread - (mix - mix - (mix >>> (spread & 0x1f))) ^ right >>> (mix & 0x1f);
            sb.append((char) (((Integer.rotateLeft(left, 17) + right ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters of s, read from last to first, into chunks that join to those
     * characters reversed. A chunk closes when bits 0 and 2 of a state value are both clear. Null
     * or empty input gives an empty list, and no chunk is empty.
     */
    public List<String> splitByMask(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323025399;
        int right = bitCount ^ 0x1340f9f7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int spread = right ^ Integer.rotateRight(right, mix & 0x1f);
            // Which word changes depends only on the sign of mix.
            if (mix >= 0) {
                spread -= ((mix | spread) ^ mix & 0xaa) + (spread + mix);
            } else {
                mix -= mix ^ spread;
            }
            int folded = spread - (Integer.rotateRight(left, seed & 0x1f) ^ (spread + ch) * 841);
            int current = seed;
            int acc = folded + (folded + folded ^ mix * current);
            int branch = (left ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (mix | current) ^ mix & 0x1dc;
                } else {
                    acc += acc - acc + Integer.rotateRight(left, acc & 0x1f);
                }
            } else {
                left += ch;
            }
            right = acc + (acc >> (ch & 0x1f));
            left += Integer.reverse(right) ^ left;
            sb = sb.append(ch);
            // & 5 tests bits 0 and 2. The chunk closes only when both are clear, as for a value
            // ending in binary 010.
            if (((Integer.rotateLeft(left, 2) + right ^ mix) & 5) == 0) {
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
     * Tallies the first 64 characters of s into eight weights. Each character adds 1 to 4, from
     * acc & 3, to a slot from 0 to 7 chosen by the state. The weights sum to between n and 4n.
     * Null or empty input gives eight zeros.
     */
    public int[] bucketCharCounts(String s) {
        int mix = seed;
        Integer.reverseBytes(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] weights = new int[8];
        int left = 323024529;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            left -= seed * mix;
            // The test compares (bitCount(mix) ^ mix) with mix. Only the else case changes mix.
            if ((Integer.bitCount(mix) ^ mix) == mix) {
                Integer.rotateLeft(left, ch & 0x1f);
            } else {
                mix = mix * mix ^ left - left;
            }
            int spread = seed * mix + (Integer.bitCount(left) ^ mix);
            int acc = spread + ((mix + left) * 483 ^ spread * left);
            mix ^= Integer.highestOneBit(mix) ^ left;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int doubled = acc + (acc - left);
                acc = doubled + (seed + doubled);
                rounds = next;
            }
            // Clearing the sign bit before % 8 keeps the slot in 0 to 7.
            weights[((Integer.rotateLeft(left, 27) ^ mix ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return weights;
    }

    /**
     * Produces min(64, max(0, n)) longs, like generateLongs, from a state started at seed ^ n. r
     * counts down from count-1 to 0. The longs pack left in the low word and a mixed value in the
     * high word.
     */
    public List<Long> generateLongsAlt(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int left = 323025385;
        int right = bitCount ^ 0x1340f9e9;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int r = count - 1 - i;
            int spread = mix + (right - r);
            left = Integer.bitCount(left) ^ spread;
            int folded = right - (r + left);
            int loops = 4;
            // Four passes. folded does not change inside them, so each pass shifts the same folded
            // value by spread's current low five bits.
            while (true) {
                int next = loops - 1;
                if (loops <= 0) {
                    break;
                }
                left = folded >> (spread & 0x1f);
                spread += seed * left ^ Integer.rotateRight(folded, folded & 0x1f);
                loops = next;
            }
            right = folded + (folded + spread) * 533;
            mix = spread - seed * right;
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 9) ^ mix ^ right) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from seed ^ n. The loop index i enters right and
     * the rotation in case 0, so each position draws on a different step.
     */
    public List<Long> generateLongsMixed(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int left = 323025115;
        int right = reverse ^ 0x1340f8db;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int current = seed;
            right += (left + i) * 945 - ((right | current) ^ right & 0x157);
            int spread = mix + (left + current ^ (left ^ current));
            // Parses as (right + spread) & 3. The values 2 and 3 share the first case.
            int branch = right + spread & 3;
            if (branch != 0) {
                if (branch != 1) {
                    left ^= spread ^ current;
                } else {
                    right ^= left - right;
                }
            } else {
                left -= Integer.rotateLeft(spread, i & 0x1f) ^ seed + left;
            }
            int folded = left >> (left & 0x1f) ^ right - left;
            mix = spread + ((right ^ folded) + (folded + spread) * 399);
            left = folded ^ ((right | right) ^ right & 0x1f7);
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 25) ^ mix ^ right) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Tallies the first 64 characters of s, read from last to first, into three buckets. Each
     * character adds 1 to 4 to bucket 0, 1 or 2. Null or empty input gives three zeros.
     */
    public int[] bucketCounts3(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 323025137;
        int right = reverseBytes ^ 0x1340f8f1;
        if (s == null) {
            s = "";
        }
        int k = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int j = 0; j < k; j++) {
            char ch = s.charAt(k - 1 - j);
            int spread = mix + (left ^ Integer.lowestOneBit(seed));
            int current = seed;
            right = ((spread | spread) ^ spread & 0x3a7) + (right + current) * 859;
            int product = (spread + right) * 485 - current * spread;
            // A signed comparison of the rotated product with right. The first case also folds the
            // character into right.
            if (Integer.rotateLeft(product, right & 0x1f) >= right) {
                mix = spread ^ (spread * spread ^ seed * right);
                right += Integer.rotateLeft(right, ch & 0x1f) - (Integer.bitCount(ch) ^ product);
            } else {
                mix = spread - (product + product);
            }
            left = product ^ (right >>> (right & 0x1f)) + seed * product;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each pass chooses between two updates by comparing (lowestOneBit(next) ^ left)
                // with next, for next equal to 2, 1 and 0.
                left ^= (Integer.lowestOneBit(next) ^ left) != next ? Integer.bitCount(left) ^ mix : right + next;
                rounds = next;
            }
            // Clearing the sign bit before % 3 gives bucket 0, 1 or 2. The added weight is 1 to 4,
            // from right's low two bits.
            buckets[((Integer.rotateLeft(left, 22) + right ^ mix) & 0x7fffffff) % 3] += (right & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 13 chosen by the running state. Each stored value is
     * the input xored with right. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsModulo(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323025123;
        int right = reverse ^ 0x1340f8e3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap returns buckets in ascending key order, unlike the first-use order of
        // groupIntsByBucket.
        Map<Integer, List<Integer>> pursued = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes, with next equal to 1 and then 0. The signed test picks whether right
                // or left takes the mixed value.
                if (((mix | right) ^ mix & 0x21e) <= next) {
                    right += Integer.rotateLeft(mix, seed & 0x1f) ^ left + right;
                } else {
                    int current = seed;
                    left += ((right | current) ^ right & 0x20a) - (mix - current);
                }
                rounds = next;
            }
            int spread = left ^ (left ^ mix ^ mix >>> (value & 0x1f));
            int folded = right ^ ((spread | right) ^ spread & 0xa4);
            int current = seed;
            mix -= mix >>> (current & 0x1f);
            left = spread + (((folded | folded) ^ folded & 7) + (spread << (spread & 0x1f)));
            right = folded ^ (Integer.highestOneBit(current) ^ mix) - ((seed | mix) ^ mix & 0x325);
            // Masking the sign bit keeps the bucket in 0 to 13.
            int key = ((Integer.rotateLeft(left, 23) + right ^ mix) & 0x7fffffff) % 14;
            List<Integer> buck = pursued.get(key);
            if (buck == null) {
                buck = new ArrayList<>();
                pursued.put(key, buck);
            }
            buck.add(Integer.valueOf(value ^ right));
        }
        return pursued;
    }

    /**
     * Hashes the first 64 characters of s, in order, under v ^ seed. A null s hashes like the
     * empty string. The character picks no case, but it enters the state through the case updates
     * and through spread.
     */
    public int hashStringFolded(String s, int v) {
        int mix = v ^ seed;
        int reverse = Integer.reverse(mix);
        int left = 323025168;
        int right = reverse ^ 0x1340f910;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parses as (mix - left) & 3.
            int branch = mix - left & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= left - right;
                        } else {
                            // ch is promoted to int, so reverseBytes moves the character's low
                            // byte into the top byte.
                            delta = Integer.reverseBytes(ch) ^ left;
                            left ^= delta;
                        }
                    } else {
                        left |= mix;
                        delta = mix & 0x398;
                        left ^= delta;
                    }
                } else {
                    left += right * ch - left * mix;
                }
            } else {
                right -= (Integer.highestOneBit(mix) ^ mix) + right * mix;
            }
            int spread = left ^ ((ch | mix) ^ mix & 0x2d2 ^ Integer.rotateRight(right, left & 0x1f));
            mix += right + mix - (right - seed);
            int shift = right & 0x1f;
            left = Integer.rotateRight(spread, shift) - ((right + mix) * 355 ^ mix + mix);
            right += Integer.rotateLeft(right, shift) ^ ((mix | mix) ^ mix & 0x19);
        }
        return Integer.rotateLeft(left, 10) - right ^ mix;
    }

    /**
     * First passes v through the mix method of a newly created HashMixer9, then runs the
     * seed-based mixing on that value. The chained value is also used again inside the four-round
     * loop.
     */
    public int mixIntChained(int v) {
        int mixed = new HashMixer9().mix(v);
        int state = seed ^ mixed;
        int right = Integer.reverseBytes(state) ^ 0x1340f6ff;
        Integer.rotateLeft(state, right & 0x1f);
        int spread = Integer.reverse(right) ^ right;
        int current = seed;
        // right << 31 keeps only bit 0 of right, moved into the sign position.
        int base = (0x1340f6ff ^ (right << 31) + right * right) - (spread << (current & 0x1f) ^ right << (current & 0x1f));
        // Three passes, with k equal to 0, 1 and 2. base + k can wrap before the signed
        // comparison.
        for (int k = 0; k < 3; k++) {
            if (base + k < right) {
                spread = seed + spread - (spread + base);
            } else {
                spread = (spread | base) ^ base & 0x372;
            }
        }
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int seedValue = seed;
            // Four passes. right + seed can overflow, and the comparison sees the wrapped sum.
            if (right + seedValue > base) {
                spread ^= base - mixed + (base + right);
            } else {
                right -= ((seedValue | right) ^ right & 0x29f) + (right + next) * 519;
            }
            rounds = next;
        }
        int result = spread + Integer.rotateLeft(base, right & 0x1f);
        return Integer.rotateLeft(base, 4) + right ^ result;
    }

    /**
     * Maps the first 64 characters of s, read from last to first, to a same-length string in the
     * range space to underscore. A null s gives the empty string.
     */
    public String printableHashReversed(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 323024516;
        int right = reverseBytes ^ 0x1340f684;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int spread = left - (Integer.rotateLeft(left, mix & 0x1f) ^ right + mix);
            int current = seed;
            int branch = mix - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // The value 3 takes (spread + spread) * 381.
                        spread += branch != 3 ? (spread + mix) * 835 : (spread + spread) * 381;
                    } else {
                        spread -= right * ch;
                    }
                } else {
                    right += Integer.rotateRight(right, current & 0x1f);
                }
            } else {
                spread ^= (spread + ch) * 193;
            }
            // mix becomes 2*mix - ch, so every character shifts the state even when its case
            // ignores ch.
            mix += mix - ch;
            left = spread + mix;
            sb.append((char) (((Integer.rotateLeft(left, 22) ^ mix ^ right) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 ints into a new array, then insertion-sorts the hashes, ascending or
     * descending per the flag. Ties keep their order. A null array gives an empty array.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323025382;
        int right = bitCount ^ 0x1340f9e6;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int spread = mix - (right + v + ((mix | v) ^ mix & 0x20a));
            for (int k = 0; k < 3; k++) {
                // right + left >= left is false when right is negative or the sum wraps.
                if (right + left >= left) {
                    left += spread - v;
                } else {
                    right -= spread + spread ^ ((spread | spread) ^ spread & 0xec);
                }
            }
            mix = spread * right;
            int rounds = 2;
            // Two passes, with rounds equal to 2 and then 1.
            do {
                right -= left - seed + (mix >>> (right & 0x1f));
                left += (left | rounds) ^ left & 0x128;
            } while (--rounds > 0);
            right += ((mix | right) ^ mix & 0x380) - (v + right);
            out[i] = Integer.rotateLeft(left, 27) ^ mix ^ right;
        }
        // stable insertion sort
        for (int i = 1; i < n; i++) {
            // Same stable insertion sort as in insertionSortInts. key is the value being placed,
            // and j scans left from i - 1.
            int key = out[i], j = i - 1;
            if (descending) { while (j >= 0 && out[j] < key) { out[j+1] = out[j]; j--; } }
            else            { while (j >= 0 && out[j] > key) { out[j+1] = out[j]; j--; } }
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taken from the last of them backward, into one long. left goes in the
     * low word and a mixed value in the high word. A null or empty array gives a result from seed
     * alone.
     */
    public long foldLongsChained(long[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323025345;
        int right = reverse ^ 0x1340f9c1;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (; i < n; i++) {
            long locate = arr[n - 1 - i];
            int x = (int) (locate ^ locate >>> 32);
            int spread = mix ^ right;
            // Compares right, logically shifted by spread's low five bits, with spread as signed
            // ints.
            if (right >>> (spread & 0x1f) <= spread) {
                int sum = mix + ((seed | spread) ^ spread & 0x3da ^ (spread ^ right));
                int xored = sum ^ right;
                // xored ^ xored is zero, so mix becomes sum.
                mix = sum ^ (xored ^ xored);
            } else {
                right -= (mix + right) * 395;
            }
            int acc = spread ^ (Integer.rotateRight(spread, seed & 0x1f) ^ (right ^ x));
            mix ^= mix - acc - (x + mix) * 819;
            left = Integer.rotateLeft(mix, seed & 0x1f) + acc;
        }
        return (long) (Integer.rotateLeft(left, 5) - right ^ mix) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in straight-line code. The opening case depends only on v, through
     * the fixed constant plus v.
     */
    public int mixIntSingle(int v) {
        int mix = seed ^ v;
        int bitCount = Integer.bitCount(mix);
        int left = 323024618;
        int right = bitCount ^ 0x1340f6ea;
        int sum = 323024618 + v;
        int branch = sum & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        left = 323024618 - (((right | 0x1340f6ea) ^ right & 0x29e) + (323024618 + right) * 9);
                    } else {
                        left = (mix + right) * 139 + sum * 343;
                    }
                } else {
                    delta = mix - 323024618;
                    right += delta;
                }
            } else {
                delta = Integer.rotateRight(323024618, right & 0x1f);
                right += delta;
            }
        } else {
            left = 0x1340f6ea ^ mix + v + ((0x1340f6ea | right) ^ 0x82);
        }
        // left ^ left is zero, so this step runs only for positive v.
        if ((left ^ left) < v) {
            mix -= (mix ^ mix) + (mix >> (right & 0x1f));
            right += Integer.rotateLeft(left, mix & 0x1f) + (seed + mix) * 225;
        }
        int word = right + right;
        // A wrapped product with seed. lowestOneBit(v) is 0 for v = 0 and otherwise the lowest set
        // bit of v.
        int bounded = word - (seed * word - (Integer.lowestOneBit(v) ^ word));
        int cap = Integer.rotateLeft(mix, mix & 0x1f);
        return Integer.rotateLeft((bounded << (bounded & 0x1f)) - ((mix | mix) ^ mix & 0x21c), 9) - cap ^ mix;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose derived value equals
     * target, or -1 if none does. target also seeds mix, so every derived value depends on it.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int left = 323025192;
        int right = reverse ^ 0x1340f928;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < count; i++) {
            // hold is allocated for each element and filled before the loop reads it.
            int[] hold = new int[3];
            int value = values[i];
            hold[0] = (mix | right) ^ mix & 0x28b;
            hold[1] = (left | value) ^ left & 0xde;
            hold[2] = seed * right;
            // Each pass reuses the updated mix, so the three terms compound rather than add
            // independently.
            for (int li = 0; li < 3; li++) {
                mix += hold[li] * mix + (left ^ mix);
            }
            int shift = value & 0x1f;
            mix -= (right << shift) - (left ^ value);
            int diff = left - value;
            int next;
            if (Integer.rotateLeft(diff, shift) > left) {
                int sum = left + (left - diff);
                next = sum ^ (Integer.reverse(sum) ^ sum);
            } else {
                next = left - (diff + diff) * 781;
            }
            left = (next ^ mix) + ((mix | diff) ^ mix & 0x33);
            right = diff ^ (Integer.bitCount(left) ^ mix) - (left << (diff & 0x1f));
            // Keeps scanning after a match, so the last matching index wins.
            if ((Integer.rotateLeft(left, 30) ^ mix ^ right) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Folds up to 32 longs, in order, into one long. left goes in the low word and a mixed value
     * in the high word. The folded value enters only through case 0, and the other cases advance
     * the state without it.
     */
    public long hashLongsChained(long[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024533;
        int right = bitCount ^ 0x1340f695;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int v4 = (int) (v ^ v >>> 32);
            int branch = (Integer.highestOneBit(mix) ^ left) & 3;
            int shifted;
            int product;
            if (branch != 0) {
                if (branch != 1) {
                    // The value 3 subtracts the seed-based term, and the value 2 subtracts right -
                    // left.
                    mix -= branch != 2 ? seed + left - ((mix | left) ^ mix & 3) : right - left;
                } else {
                    shifted = left >> (right & 0x1f);
                    product = right * left;
                    right = product ^ shifted;
                }
            } else {
                shifted = v4 ^ left;
                product = (right + left) * 233;
                right = product ^ shifted;
            }
            int spread = left - Integer.rotateRight(mix, left & 0x1f);
            right -= Integer.rotateLeft(right, seed & 0x1f);
            left = spread ^ (mix + right) * 933;
            // Three passes recompute right from left and mix. Only the rotation amount carries
            // over from the previous pass.
            for (int k = 0; k < 3; k++) {
                right = left + mix - Integer.rotateLeft(left, right & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(left, 3) - right ^ mix) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, taken from the last backward, into one long, packed as hashLongs does.
     * A null or empty array gives a result from seed alone.
     */
    public long hashLongsAlt(long[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 323025024;
        int right = reverseBytes ^ 0x1340f880;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (; i < n; i++) {
            long v = arr[n - 1 - i];
            int v4 = (int) (v ^ v >>> 32);
            // A folded value of 0, as from 0L or -1L, sets right to 0, which then takes the first
            // case.
            right *= v4;
            if (right <= 12) {
                mix += left << (seed & 0x1f);
            } else {
                right -= mix * 143 ^ mix;
            }
            left -= Integer.rotateRight(left, v4 & 0x1f) ^ left - mix;
            int spread = Integer.rotateRight(mix, left & 0x1f) + (Integer.highestOneBit(right) ^ right);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(left, next & 0x1f) >= left) {
                    spread = Integer.reverseBytes(right) ^ right;
                } else {
                    right += left + spread;
                }
                rounds = next;
            }
            int acc = spread - (spread + spread ^ (left + right) * 941);
            mix = acc ^ acc * acc;
        }
        return (long) (Integer.rotateLeft(left, 4) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Follows the same contract as prefixMapKeys: insertion-ordered copy, String.valueOf on keys
     * and values, an empty map for a null source, and an empty prefix for null. Later entries
     * whose rewritten key coincides replace earlier ones.
     */
    public Map<String, String> prefixMapKeysSalted(Map<String, String> src, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int left = 323024608;
        int right = bitCount ^ 0x1340f6e0;
        Map<String, String> r2 = new LinkedHashMap<>();
        if (src == null) {
            return r2;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> t : src.entrySet()) {
            String k = String.valueOf(t.getKey());
            int kh = k.hashCode();
            int spread = mix + (Integer.reverseBytes(seed) ^ right ^ mix - left);
            int folded = spread ^ kh + left - (spread + spread) * 401;
            int shifted = folded ^ (Integer.bitCount(right) ^ right) - (folded + left) * 463;
            int acc = shifted ^ (seed + shifted) * 799 + (left ^ left);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes, with next equal to 2, 1 and 0. The test groups as ((right | next)
                // ^ (right & 0x22f)) == next.
                if (((right | next) ^ right & 0x22f) == next) {
                    left ^= Integer.lowestOneBit(seed) ^ left;
                } else {
                    acc = left * right - (acc ^ Integer.lowestOneBit(next));
                }
                rounds = next;
            }
            // A signed test on right ^ left picks whether mix comes from seed or from acc.
            if ((right ^ left) >= 12) {
                mix = seed + left;
                left -= left - left ^ (left + right) * 183;
            } else {
                mix = acc ^ left;
            }
            String digest = prefix + k + Integer.toHexString(Integer.rotateLeft(left, 27) + right ^ mix);
            r2.put(digest, String.valueOf(t.getValue()));
        }
        return r2;
    }

    /**
     * Maps each of up to 32 ints to an int at the same index, carrying left, right and mix across
     * elements. A null array gives an empty array.
     */
    public int[] mixToLongs(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int left = 323024621;
        int right = reverse ^ 0x1340f6ed;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] even = new int[n];
        for (; i < n; i++) {
            int v = arr[i];
            int rounds = 4;
            int current;
            // Four passes that do not read v. current ends up holding seed, which is used again
            // below.
            do {
                mix ^= (Integer.bitCount(mix) ^ mix) - ((mix | mix) ^ mix & 0x1a7);
                current = seed;
                left ^= mix - current - (right - current);
            } while (--rounds > 0);
            int spread = mix + ((left + mix) * 705 + left * mix);
            int product;
            // left << (v & 0x1f) drops high bits and is compared signed, so the input's low five
            // bits steer the case.
            if (left << (v & 0x1f) > 26) {
                product = left * v;
                left += right - v - (right + left) * 125;
            } else {
                product = spread ^ right << (left & 0x1f);
            }
            mix = product ^ left - current - Integer.rotateRight(right, current & 0x1f);
            right ^= (left ^ right) - (mix >> (mix & 0x1f));
            // Subtraction binds tighter than xor, so the output is (rotateLeft(left, 17) - right)
            // ^ mix.
            even[i] = Integer.rotateLeft(left, 17) - right ^ mix;
        }
        return even;
    }

}
