/*
 * Turns ints, longs, doubles, strings, byte arrays, string arrays, maps and int matrices into
 * hashed or scrambled results. Each method seeds its own local int states from the public seed
 * field and its arguments, then folds each input element into them in order. No method writes a
 * field, so a call depends only on its arguments and the current seed; mixWithHelper also depends
 * on MixHasher2. Null inputs act as empty, and most array and string inputs are capped at 32
 * elements, 64 characters or 16 by 16 cells, which bounds output sizes. Methods that return a
 * packed long put one derived int in the high 32 bits and the state h0 in the low 32 bits.
 */
package app.hash81;

import app.hash105.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash hub across int, long, string, byte and collection forms.
 */
public final class ChecksumMixer {
    /**
     * Public and mutable, and every method rereads it on each call, so changing it between calls
     * changes all later results. Two instances holding the same seed give the same results for the
     * same arguments, mixWithHelper aside.
     */
    public int seed = 692735;
    @SuppressWarnings("unused")
    public final long baseKey;

    public ChecksumMixer() {
        baseKey = 605239629L;
    }

    /**
     * Replays a derivation over at most the first 32 pool entries and returns the index of the
     * last position whose derived value equals token. It returns -1 when nothing matches or when
     * pool is null or empty. A later match overwrites an earlier one, and a pool of 40 entries is
     * never checked past index 31.
     */
    public int findMatchIndex(int[] pool, int token) {
        int key = seed ^ token;
        int reverse = Integer.reverse(key);
        int h0 = 605239949;
        int h1 = reverse ^ 0x24133a8d;
        int depth = pool == null ? 0 : Math.min(pool.length, 32);
        int idx = -1;
        for (int i = 0; i < depth; i++) {
            int value = pool[i];
            int h2 = h0 + (h1 - key + (Integer.reverse(h1) ^ key));
            int h3 = h1 - (Integer.lowestOneBit(value) ^ h2 ^ h2 - h2);
            // Only the values 1 and 2 of these two low bits change the state here; the values 0
            // and 3 leave h2 and h3 as computed.
            int branch = (h2 ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h3 += (seed | h2) ^ h2 & 0x4a ^ h2 >>> (h2 & 0x1f);
                        }
                    } else {
                        h3 -= key + seed;
                    }
                } else {
                    h2 -= key * h2;
                }
            }
            // key, h1 and h0 carry over to the next position, so the value derived at index i
            // depends on every earlier entry as well as on pool[i].
            key = h3 ^ h2;
            h1 = h3 - (key << (h2 & 0x1f));
            int step = h2 + (h1 - value);
            h0 = step + key * step;
            // Precedence groups this as (rotateLeft(h0, 24) - h1) ^ key, and that int is compared
            // with token.
            if ((Integer.rotateLeft(h0, 24) - h1 ^ key) == token) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 items under keys built from the trimmed item plus an unpadded hex suffix in
     * 0..1f taken from the running state. Equal items can therefore land under different keys, and
     * different items can share a key: "a" with suffix "11" and "a1" with suffix "1" both give
     * "a11".
     */
    public Map<String, Integer> countTokens(String[] items) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605240164;
        int h1 = reverse ^ 0x24133b64;
        int count = items == null ? 0 : Math.min(items.length, 32);
        // A LinkedHashMap keeps the keys in the order they were first counted.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null item contributes hash 0 here and the empty string to its key, so it still
            // adds to a count.
            int hash = items[i] == null ? 0 : items[i].hashCode();
            // Runs three times, with next = 2, 1, 0. The test h1 + next < h1 holds only when the
            // addition overflows, that is, when h1 is within next of Integer.MAX_VALUE. It never
            // holds for next = 0, so that pass always remixes h1.
            for (int next = 2; next >= 0; next--) {
                if (h1 + next < h1) {
                    h0 += Integer.lowestOneBit(this.seed) ^ mix;
                } else {
                    h1 += h1 * mix ^ ((h0 | next) ^ h0 & 0x11a);
                }
            }
            mix += h1 ^ Integer.highestOneBit(mix) ^ h0 - h0;
            h1 = ((mix | hash) ^ mix & 0x146) + (Integer.bitCount(hash) ^ h0);
            h0 += h1 - mix - (mix - h0);
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h0, 25) ^ mix ^ h1) & 0x1f);
            Integer prev = map.get(key);
            // A key seen before has its count raised by one; a new key starts at 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Copies every entry with no size cap, in the input map's iteration order. Each key becomes
     * prefix + String.valueOf(key) + an unpadded hex suffix of up to eight digits, and each value
     * becomes String.valueOf(value), so null keys and values become the text "null". The state
     * carries across entries, so the suffixes depend on iteration order. If two mapped keys
     * coincide, put keeps the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605239978;
        int h1 = reverse ^ 0x24133aaa;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map rather than null.
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        int rounds = 2;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            h0 -= Integer.rotateLeft(h0, this.seed & 0x1f);
            int step;
            // The product may wrap past Integer.MAX_VALUE, and the comparison is made on the
            // wrapped signed value.
            if ((this.seed + h0) * 253 >= hash) {
                step = h1 ^ (h1 ^ mix) + (Integer.bitCount(h1) ^ h1);
                h0 += mix - step;
            } else {
                step = h1 + ((h0 | mix) ^ h0 & 0x181 ^ Integer.rotateRight(h1, h1 & 0x1f));
            }
            h1 = step ^ mix >> (hash & 0x1f);
            // Two fixed rounds; r is added into h1 so the two rounds differ.
            for (int r = 0; r < rounds; r++) {
                mix += (h0 + h0) * 113;
                h1 = Integer.highestOneBit(h1) ^ h0 ^ mix + r;
            }
            mix = h1 << (this.seed & 0x1f);
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(h0, 15) + h1 ^ mix);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) longs, and a negative count gives an empty list. count still
     * enters key unclamped, so counts of 64 and 100 both give 64 entries but start from different
     * keys.
     */
    public List<Long> makeLongSequence(int count) {
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int h0 = 605239810;
        int h1 = bitCount ^ 0x24133a02;
        List<Long> seq = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            h1 += h0 >> (i & 0x1f) ^ (h1 + h0) * 323;
            if (seed + h0 >= h1) {
                h1 = (h1 | key) ^ key & 0x1a2 ^ (Integer.bitCount(i) ^ h0) + ((h0 | h0) ^ h0 & 0x1e8);
            } else {
                key += Integer.reverseBytes(h1) ^ h0;
            }
            int step = h0 ^ (key >> (key & 0x1f) ^ h0 + h1);
            int shifted = key + seed;
            h0 = step + shifted * i;
            key = shifted + (h0 + shifted + Integer.rotateRight(h0, h0 & 0x1f));
            // The high 32 bits hold (rotateLeft(h0, 3) - h1) ^ key and the low 32 bits hold h0.
            // The mask 0xffffffffL stops h0's sign from spreading into the high half.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(h0, 3) - h1 ^ key) << 32 ^ h0 & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Returns a new array of min(length, 32) bytes and only reads data; a null array gives an
     * empty result.
     */
    public byte[] transformBytes(byte[] data, int seedBias) {
        int reverse = Integer.reverse(seedBias ^ this.seed);
        int h0 = 605239849;
        int h1 = reverse ^ 0x24133a29;
        int len = data == null ? 0 : data.length;
        if (len > 32) {
            len = 32;
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int base = h1 * h1 - (h0 - h1);
            int spread = base + ((h1 | base) ^ h1 & 0x18d);
            int folded = spread - (spread + spread + spread * h0);
            int mix = this.seed;
            int blend = h0 ^ h1 + mix + (h0 + mix) * 129;
            h0 = blend - (blend * folded + (mix ^ h1));
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (folded ^ Integer.rotateLeft(h0, 29) - h1);
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters. Each output character lies in
     * 32..95, because the state is masked to 6 bits and then offset by 32: a masked 0 gives a
     * space and 63 gives '_'.
     */
    public String mixChars(String input) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605240059;
        int h1 = reverse ^ 0x24133afb;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step;
            // The comparison is signed, so any negative value of seed ^ h1 takes the else branch.
            if ((this.seed ^ h1) > 31) {
                h1 = Integer.lowestOneBit(c) ^ mix;
                step = mix - (Integer.lowestOneBit(mix) ^ h0);
            } else {
                step = mix ^ ((h1 | h1) ^ h1 & 0x197);
            }
            h0 ^= step;
            int spread = h1 + (Integer.bitCount(h0) ^ h0 ^ step + step);
            int base = this.seed;
            int value = (step + base) * 719 - (spread & 0x285 ^ (spread | spread));
            h1 = value * value - value * h0;
            int branch = (value ^ value) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        value ^= (value ^ base) - (base + h1);
                    } else {
                        h1 -= value - h1 ^ h0 - value;
                    }
                } else {
                    h1 = h1 ^ Integer.highestOneBit(value) ^ value - base;
                }
            } else {
                value ^= ((h1 | c) ^ h1 & 0x2ca) + (h0 >> (h1 & 0x1f));
            }
            // c enters mix here, and mix feeds the next iteration, so each output character
            // depends on every earlier input character.
            mix = value & 0x2f6 ^ (c | value);
            sb.append((char) (((Integer.rotateLeft(h0, 3) ^ mix ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A single-value mix with no loop; each step derives only from value and seed, so the result
     * is a pure function of those two.
     */
    public int mixInt(int value) {
        int key = this.seed ^ value;
        int h1 = Integer.reverseBytes(key) ^ 0x24133c7d;
        int mix = this.seed;
        int h2 = key - (h1 >>> (mix & 0x1f));
        int h3 = h1 + h2 * mix;
        int h0 = 605240445 - (h2 + value);
        int h4;
        // mix * h2 may wrap, and the wrapped product is compared as a signed int to choose how h4
        // and h0 are built.
        if (mix * h2 >= h2) {
            h4 = h2 ^ Integer.lowestOneBit(h2) ^ h3 >> (h0 & 0x1f);
            h0 ^= this.seed ^ h3 ^ h0 << (h4 & 0x1f);
        } else {
            h4 = h2 ^ (Integer.highestOneBit(h0) ^ h2 ^ h2 >>> (this.seed & 0x1f));
        }
        int fold = h3 - (Integer.reverse(value) ^ h4) - (Integer.highestOneBit(h0) ^ h0);
        // Precedence gives (rotated h0 - fold) ^ h4.
        return Integer.rotateLeft(Integer.rotateRight(h0, h0 & 0x1f), 21) - fold ^ h4;
    }

    /**
     * Output has min(length, 32) bytes. Each input byte steers a shift and a branch, and state
     * carries forward, so each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int h0 = 605239960;
        int h1 = reverse ^ 0x24133a98;
        int len = data == null ? 0 : data.length;
        if (len > 32) {
            len = 32;
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int h2 = state ^ (state ^ h1);
            // b is a signed byte. b & 0x1f keeps the shift in 0..31 whatever its sign, while b
            // used directly in arithmetic keeps its sign, so 0xFF acts as -1.
            h1 -= h1 >>> (b & 0x1f);
            h0 += h1 * h0 ^ h2 >> (h0 & 0x1f);
            // Three fixed rounds fold h0 and h2 into each other before the branch.
            for (int r = 0; r < 3; r++) {
                h0 += (h0 | h2) ^ h0 & 0x1d8 ^ (h2 + h1) * 725;
                h2 += h0 ^ h2;
            }
            // Branch values 2 and 3 both subtract b from h2, value 1 subtracts (h1 + b) * 625, and
            // value 0 changes h0 instead of h2.
            int branch = ((h2 | b) ^ h2 & 0x36) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 -= b;
                } else {
                    h2 -= (h1 + b) * 625;
                }
            } else {
                h0 += h0 * h1;
            }
            int folded = h2 ^ (b ^ h2);
            state = folded + (((h1 | folded) ^ h1 & 0x315) - (h0 - folded));
            out[i] = (byte) (Integer.rotateLeft(h0, 8) ^ state ^ h1);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last of them toward the first. Two strings that agree
     * in their first 64 characters therefore hash equal for the same bias.
     */
    public int hashString(String value, int bias) {
        int key = bias ^ seed;
        int reverse = Integer.reverse(key);
        int h0 = 605239636;
        int h1 = reverse ^ 0x24133954;
        String str = value == null ? "" : value;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int h2 = h1 & 0x38 ^ (h1 | key) ^ key - key;
            // The branch depends on key, which two of the branches change, so the path can differ
            // from one character to the next.
            int branch = (seed + key) * 93 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += h2 * h2 ^ (h0 + h0) * 335;
                    } else {
                        h0 += (h2 ^ key) - (h2 >>> (h0 & 0x1f));
                    }
                } else {
                    key ^= h0 - h2;
                }
            } else {
                h0 ^= (key >>> (h0 & 0x1f)) - Integer.rotateRight(h0, c & 0x1f);
            }
            h1 = h0 - (h2 - (h2 + c) ^ key + c);
            key += (c + h0) * 431;
            h0 -= (h1 | h0) ^ h1 & 0x33;
        }
        return Integer.rotateLeft(h0, 1) - h1 ^ key;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the running value after that
     * element, so acc[i] depends on input[0..i]; for example, acc[1] is acc[0] minus the packed
     * term derived from the second element.
     */
    public long[] accumulateLongs(int[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 605240049;
        int h1 = reverseBytes ^ 0x24133af1;
        int len = input == null ? 0 : input.length;
        if (len > 32) {
            len = 32;
        }
        long[] acc = new long[len];
        long rolling = 0L;
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int step = h0 - mix * value;
            mix -= step ^ h1;
            h0 = step + (h1 ^ value);
            h1 = (mix | h0) ^ mix & 0x79;
            // Four rounds, using next = 3, 2, 1, 0 as the rotate distance for h0.
            for (int next = 3; next >= 0; next--) {
                h1 = h1 + (Integer.highestOneBit(value) ^ h1) + Integer.rotateLeft(h0, next & 0x1f);
            }
            // Precedence gives ((long)(...) << 32) ^ (h0 & 0xffffffffL). That packed value is
            // subtracted from rolling, which wraps as a long.
            rolling -= (long) (Integer.rotateLeft(h0, 4) + h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
            acc[i] = rolling;
        }
        return acc;
    }

    /**
     * Reduces up to 32 longs to one packed long; a null or empty array returns a value derived
     * from the seed alone.
     */
    public long foldLongs(long[] input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605240135;
        int h1 = reverse ^ 0x24133b47;
        int len = input == null ? 0 : input.length;
        if (len > 32) {
            len = 32;
        }
        for (int i = 0; i < len; i++) {
            // A fresh array for each element supplies three inputs to the rotate rounds below.
            int[] parts = new int[3];
            long val = input[i];
            // Folds each long to an int by xoring its high half into its low half, as
            // Long.hashCode does; for example, 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (val ^ val >>> 32);
            int step = h1 + (mix ^ h1);
            mix ^= (h0 ^ folded) - (Integer.bitCount(this.seed) ^ mix);
            parts[0] = Integer.reverse(h0) ^ h0;
            parts[1] = h0 >>> (folded & 0x1f);
            parts[2] = (this.seed + h0) * 953;
            for (int j = 0; j < 3; j++) {
                h0 += Integer.rotateLeft(h0, step & 0x1f) + ((parts[j] | step) ^ step & 0x107);
            }
            h1 = step + ((folded + step) * 111 ^ Integer.rotateRight(h0, this.seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(h0, 2) + h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Returns one int per input int, up to 32. value enters h1, and the state carries across
     * positions, so out[i] depends on input[0..i].
     */
    public int[] mixInts(int[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h0 = 605240460;
        int h1 = bitCount ^ 0x24133c8c;
        int len = input == null ? 0 : input.length;
        if (len > 32) {
            len = 32;
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            mix ^= h1 + mix;
            int rounds = 3;
            // This do-while runs three times, with rounds = 3, 2, 1 used as the rotate distance.
            do {
                h1 = h1 + ((h1 + h0) * 653 - (h0 ^ value)) + (h0 - mix + Integer.rotateRight(h0, rounds & 0x1f));
            } while (--rounds > 0);
            int step = h0 - Integer.rotateLeft(h1, h0 & 0x1f);
            h1 ^= step;
            for (int r = 0; r < 4; r++) {
                // h1 + h1 may wrap, so the test is made on the wrapped value; each of the four
                // rounds either subtracts or xors the seed into h1.
                if (h1 + h1 >= 4) {
                    h1 -= this.seed ^ step;
                } else {
                    h1 ^= this.seed;
                }
            }
            h0 = step * h1;
            out[i] = Integer.rotateLeft(h0, 13) ^ mix ^ h1;
        }
        return out;
    }

    /**
     * Derives min(length, 32) ints from a state chained across positions and returns them sorted,
     * ascending unless descending is true.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605240118;
        int h1 = reverse ^ 0x24133b36;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] raw = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            h0 ^= Integer.bitCount(h1) ^ h0;
            h1 += Integer.rotateRight(h0, h1 & 0x1f) ^ ((this.seed | h0) ^ h0 & 0x68);
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                h0 -= h1 + mix;
            }
            mix ^= h0 * h1;
            raw[i] = Integer.rotateLeft(h0, 23) - h1 ^ mix;
        }
        // insertion sort of the derived values
        for (int i = 1; i < raw.length; i++) {
            // The strict comparisons stop shifting at an equal value, so equal values keep their
            // relative order. For ascending [3, 1, 2], the pass with i = 1 gives [1, 3, 2] and the
            // pass with i = 2 gives [1, 2, 3].
            int j = i - 1;
            int key = raw[i];
            while (j >= 0 && (descending ? raw[j] < key : raw[j] > key)) {
                raw[j + 1] = raw[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour is not out of order with key, or 0 when
            // none remains.
            raw[j + 1] = key;
        }
        return raw;
    }

    /**
     * Returns min(length, 32) ints, each read from a state (h0, h1, mix) that is chained across
     * positions.
     */
    public int[] transformInts(int[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h0 = 605240614;
        int h1 = bitCount ^ 0x24133d26;
        int len = input == null ? 0 : input.length;
        if (len > 32) {
            len = 32;
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            // Two shift amounts, each masked to 0..31 where it is used, subtract shifted copies of
            // h1 from h0.
            int[] shifts = {(this.seed + h1) * 977, h0 ^ h1};
            for (int j = 0; j < 2; j++) {
                h0 -= h1 >>> (shifts[j] & 0x1f);
            }
            int base = this.seed;
            mix = h1 * h0 ^ ((((mix | h1) ^ mix & 0x1a9) - (h1 - mix) ^ h0 + base) + base) * 897;
            out[i] = Integer.rotateLeft(h0, 6) + h1 ^ mix;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor in 1..128 and divides by |h1| + 1. A zero
     * stays zero with its sign, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 605239820;
        int h1 = reverseBytes ^ 0x24133a0c;
        int len = input == null ? 0 : input.length;
        if (len > 32) {
            len = 32;
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern; for example,
            // 1.0 (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int base = this.seed;
            int step = mix - (h0 - base);
            if ((step ^ base) >= 5) {
                step += (step | base) ^ step & 0x2c4 ^ step - h1;
            } else {
                h0 -= step * h1 - (h1 + h0);
            }
            int spread = step - ((step + base) * 753 ^ ((step | h0) ^ step & 0x71));
            h1 = (h1 ^ h0 + h1 + spread * bits) + base * spread;
            mix = spread + h1 ^ (Integer.bitCount(bits) ^ h0);
            // h1 is widened to double before abs, so Integer.MIN_VALUE does not stay negative and
            // the divisor is always at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(h0, 19) + h1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64, read in forward order. Like
     * mixChars, each output character lies in 32..95.
     */
    public String hashText(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h0 = 605240255;
        int h1 = bitCount ^ 0x24133bbf;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            int base = this.seed;
            h0 += mix - base + (mix << (base & 0x1f));
            int step = h1 + (((h1 | mix) ^ h1 & 0x292) + (base ^ h0));
            // Four rounds recompute step from mix and h0 alone.
            for (int r = 0; r < 4; r++) {
                int spread = ((mix | h0) ^ mix & 0x1d6) + (mix - step);
                step = spread >>> (spread & 0x1f) ^ mix - spread;
            }
            mix += step >> (step & 0x1f);
            // Two rounds. In each, step gains mix ^ ch or loses a seed-based term, depending on a
            // signed comparison with h0.
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(this.seed) ^ mix) <= h0) {
                    step += mix ^ ch;
                } else {
                    int current = this.seed;
                    step -= (h0 ^ current) + (current + step);
                }
            }
            h1 = step ^ (h0 >> (ch & 0x1f) ^ (Integer.bitCount(this.seed) ^ mix));
            sb.append((char) (((Integer.rotateLeft(h0, 16) - h1 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keys and counts follow the same rules as countTokens. The hex suffix comes from a different
     * state path, so the same items may fall under different keys.
     */
    public Map<String, Integer> countTrimmedTokens(String[] items) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h0 = 605240015;
        int h1 = bitCount ^ 0x24133acf;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = items[i] == null ? 0 : items[i].hashCode();
            int step = h1 - (h1 + hash) * 607;
            int rounds = 4;
            // This do-while runs four times; bitCount(rounds) gives 1, 2, 1, 1 for rounds = 4, 3,
            // 2, 1.
            do {
                h0 += Integer.highestOneBit(step) ^ h0 ^ (Integer.reverseBytes(h0) ^ h0);
                step += step * mix ^ (Integer.bitCount(rounds) ^ step);
            } while (--rounds > 0);
            h1 = step ^ mix - step;
            mix -= h1 * h1 + (Integer.reverseBytes(hash) ^ h1);
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h0, 5) - h1 ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return map;
    }

    /**
     * Hashes the first 64 characters in forward order, unlike hashString. seedBias enters only
     * through the starting key and h1. For empty text, the result is built from those starting
     * values.
     */
    public int digestString(String text, int seedBias) {
        int key = seedBias ^ seed;
        int reverse = Integer.reverse(key);
        int h0 = 605239801;
        int h1 = reverse ^ 0x241339f9;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            int step = h0 + ((h1 | h1) ^ h1 & 0x19b);
            int diff = h1 - ch;
            int spread = diff - (step + step);
            h0 = step + (Integer.rotateLeft(step, seed & 0x1f) + Integer.rotateLeft(step, step & 0x1f));
            // Three rounds, with next = 2, 1, 0 used as an extra right shift of mixed.
            for (int next = 2; next >= 0; next--) {
                int mixed = spread + (h0 >> (h0 & 0x1f) ^ Integer.rotateLeft(h1, spread & 0x1f));
                spread = mixed - ((h0 + h0) * 37 ^ mixed >> (next & 0x1f));
            }
            h1 -= (Integer.lowestOneBit(h1) ^ h0) - diff;
            // key is replaced from spread on each character rather than accumulated.
            key = (seed | spread) ^ spread & 0x3d ^ spread;
        }
        return Integer.rotateLeft(h0, 29) + h1 ^ key;
    }

    /**
     * Keys and counts follow the same rules as countTokens, using a third state path for the
     * suffix.
     */
    public Map<String, Integer> countHashedTokens(String[] items) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605239666;
        int h1 = reverse ^ 0x24133972;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = items[i] == null ? 0 : items[i].hashCode();
            h0 ^= (h1 + hash) * 11;
            h1 = Integer.rotateRight(h1, this.seed & 0x1f) - (mix ^ Integer.reverseBytes(hash));
            mix = h1 * hash ^ (hash ^ h1);
            for (int j = 0; j < 2; j++) {
                h1 ^= (mix | h1) ^ mix & 0x3c3 ^ this.seed + h0;
            }
            // mix - h0 may wrap, and the signed comparison decides whether h1 or mix absorbs the
            // other.
            if (mix - h0 <= h0) {
                h1 ^= mix >>> (h1 & 0x1f);
            } else {
                mix += h0 ^ h1;
            }
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h0, 29) - h1 ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return map;
    }

    /**
     * Returns min(length, 32) bytes from a state that each input byte steers through the shift and
     * the branch.
     */
    public byte[] shiftBytes(byte[] data, int seedBias) {
        int key = seedBias ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h0 = 605240456;
        int h1 = reverseBytes ^ 0x24133c88;
        int len = data == null ? 0 : data.length;
        if (len > 32) len = 32;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int step = key ^ ((h1 | key) ^ h1 & 0x369);
            h0 += step + h1 - (step + seed);
            // b & 0x1f turns the signed byte into a shift count in 0..31.
            int shift = b & 0x1f;
            Integer.rotateLeft(h0, shift);
            key = h0 << shift;
            if ((Integer.bitCount(key) ^ h1) < 11) {
                int spread = key - b * h0;
                key = spread - ((spread | h0) ^ spread & 0x242);
            } else {
                h0 -= Integer.rotateLeft(h0, seed & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(h0, 24) - h1 ^ key);
        }
        return out;
    }

    /**
     * Rewrites keys, not values. Each key becomes prefix + key text + an unpadded hex suffix, and
     * each value becomes its String.valueOf form. Entries are taken in the input map's iteration
     * order, and a colliding mapped key keeps the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605240066;
        int h1 = reverse ^ 0x24133b02;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            h1 = (h1 ^ (this.seed ^ h0)) - (Integer.lowestOneBit(h0) ^ h0);
            h0 ^= (hash ^ h1) - (Integer.lowestOneBit(this.seed) ^ h0);
            int step = Integer.rotateRight(h0, mix & 0x1f) - h0;
            mix = step ^ ((this.seed + h0) * 621 ^ (Integer.highestOneBit(h0) ^ step));
            // Four rounds with next = 3, 2, 1, 0. h1 * next may wrap before the signed comparison
            // with mix.
            for (int next = 3; next >= 0; next--) {
                if (h1 * next < mix) {
                    mix ^= Integer.rotateRight(h0, h1 & 0x1f);
                } else {
                    h0 = h1 + h1 - (mix >> (mix & 0x1f));
                }
            }
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(h0, 27) ^ mix ^ h1);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reverse of the first 64 characters into consecutive non-empty chunks. Joining the
     * chunks gives back that reversed prefix, so "abc" is read as c, b, a. Empty or null text
     * gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int h0 = 0x24133a09 ^ Integer.reverse(mix);
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from index len - 1 down to 0, so only the first 64 characters
            // take part, and in reverse order.
            char c = source.charAt(len - 1 - i);
            int base = this.seed;
            int step = (mix + base) * 375;
            // The left shift can move bits into the sign, so the test is made on the wrapped
            // signed value.
            if (step << (h0 & 0x1f) > 26) {
                h0 = Integer.rotateLeft(step, base & 0x1f) + ((step | c) ^ step & 0x166);
                step -= h0 - h0 - (h0 + step) * 953;
            } else {
                int shift = step & 0x1f;
                mix += Integer.rotateRight(mix, shift) + Integer.rotateLeft(step, shift);
            }
            mix ^= (h0 | h0) ^ h0 & 0x295;
            int spread = ((h0 | c) ^ h0 & 0x2d6) - (step + step);
            h0 += (this.seed | spread) ^ spread & 0x362;
            current.append(c);
            // close a chunk whenever the low two bits of the mixed state are zero
            if (((Integer.rotateLeft(spread, 31) - h0 ^ mix) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing run that no closing test ended, so no character is dropped.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Mixes a and b into a state. It then takes the greatest common divisor of |a| and |b|, each
     * raised by a state-derived bias in 1..256, and xors that divisor with a value derived from
     * the state.
     */
    public long pairHash(int a, int b) {
        int key = a ^ b ^ seed;
        int h1 = 0x24133d1f ^ Integer.reverseBytes(key);
        Integer.reverse(a);
        for (int r = 0; r < 4; r++) {
            key += Integer.rotateRight(h1, key & 0x1f);
        }
        int h0 = key + a;
        for (int r = 0; r < 4; r++) {
            h0 = (h0 ^ key << (h0 & 0x1f)) - (key >> (key & 0x1f));
        }
        int mixed = (h1 + h0) * 87;
        int spread = h1 + (h1 << (h0 & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // keeps both operands at least 1, so div starts non-zero and the loop ends.
        long rem = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long div = Math.abs((long) b) + (h0 & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (div != 0) {
            // For example, with rem 13 and div 26: 13 % 26 = 13, so rem becomes 26 and div 13;
            // then 26 % 13 = 0, leaving rem 13.
            long tmp = rem % div;
            rem = div;
            div = tmp;
        }
        // The int on the right is sign-extended to long before the xor.
        return rem ^ (mixed ^ Integer.rotateLeft(h0, 25) - spread);
    }

    /**
     * Splits the reverse of the first 64 characters into non-empty parts, closing a part whenever
     * bit 2 of the mixed state is clear, and returns them as an array.
     */
    public String[] splitByMask(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605239772;
        int h1 = reverse ^ 0x241339dc;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = source.charAt(len - 1 - i);
            mix -= h0 + h0 + Integer.rotateRight(mix, h0 & 0x1f);
            if (h0 * mix > ch) {
                h1 ^= (h0 | mix) ^ mix & 0x139;
                mix = h1 - this.seed - (mix - h1);
            }
            int step = mix + h1;
            int branch = (Integer.reverseBytes(h1) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.rotateLeft(step, ch & 0x1f);
                } else {
                    mix ^= Integer.highestOneBit(ch);
                }
            } else {
                step -= step >>> (step & 0x1f);
            }
            int spread = step - (((h1 | mix) ^ h1 & 0x1e8) - (mix + ch));
            int folded = spread ^ spread - mix - (Integer.lowestOneBit(h1) ^ spread);
            h0 = folded ^ folded * h1 - h1 * ch;
            current.append(ch);
            if (((Integer.rotateLeft(h0, 2) ^ mix ^ h1) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        String[] arr = new String[parts.size()];
        // toArray fills the presized array, whose length equals the list size.
        return parts.toArray(arr);
    }

    /**
     * Returns the same number of entries as makeLongSequence; lbit runs from n - 1 down to 0
     * across the positions.
     */
    public List<Long> makeLongSequenceAlt(int count) {
        int key = this.seed ^ count;
        int reverse = Integer.reverse(key);
        int h0 = 605240063;
        int h1 = reverse ^ 0x24133aff;
        List<Long> seq = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            int lbit = n - 1 - i;
            // This binds as (seed * h0) & 3, giving branch values 0..3; the values 2 and 3 take
            // the same path.
            int mod = this.seed * h0 & 3;
            if (mod != 0) {
                if (mod != 1) {
                    h0 += (h1 + h0) * 379 + (h1 + key);
                } else {
                    h1 -= (h1 + h1) * 111;
                }
            } else {
                key = (key ^ h0) + Integer.rotateLeft(h0, h0 & 0x1f);
            }
            int base = this.seed;
            int step = key + (key ^ base);
            key = step ^ h0 - step;
            h0 -= base * h0 - (key ^ key);
            for (int j = 0; j < 4; j++) {
                // key - key is 0, so the test holds whenever key is non-zero; only a zero key
                // takes the else branch.
                if (key - key != key) {
                    h1 += (key + lbit) * 551 + (Integer.reverse(key) ^ h1);
                } else {
                    key -= key + h1 + (h0 - key);
                }
            }
            seq.add(Long.valueOf((long) (Integer.rotateLeft(h0, 20) ^ key ^ h1) << 32 ^ h0 & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Follows the same contract as findMatchIndex: it scans at most 32 entries and returns the
     * last matching index, or -1.
     */
    public int findMatchIndexMixed(int[] pool, int token) {
        int key = seed ^ token;
        int bitCount = Integer.bitCount(key);
        int h0 = 605239994;
        int h1 = bitCount ^ 0x24133aba;
        int depth = pool == null ? 0 : Math.min(pool.length, 32);
        int idx = -1;
        for (int i = 0; i < depth; i++) {
            int val = pool[i];
            // Takes the low two bits of the wrapped product to choose one of four state updates.
            int branch = (h0 + val) * 171 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h1 = key << (key & 0x1f);
                    } else {
                        key ^= Integer.lowestOneBit(val) ^ h1;
                    }
                } else {
                    h0 ^= h0 + key;
                }
            } else {
                h0 = h1 >>> (val & 0x1f);
            }
            int step = (h1 ^ key * val - (h1 - val)) - (key + key);
            h1 = step ^ step - val;
            for (int j = 0; j < 3; j++) {
                h0 ^= h1 * h0;
                key += Integer.lowestOneBit(seed) ^ key;
            }
            key += (Integer.lowestOneBit(key) ^ key) + (Integer.bitCount(seed) ^ key);
            if ((Integer.rotateLeft(h0, 8) + h1 ^ key) == token) idx = i;
        }
        return idx;
    }

    /**
     * A single-value scramble with no dependence on earlier calls.
     */
    public int scrambleInt(int value) {
        int key = seed ^ value;
        int h1 = 0x24133b45 ^ Integer.reverse(key);
        int h2 = h1 - (Integer.reverseBytes(h1) ^ h1);
        int top = Integer.highestOneBit(value) ^ key;
        int acc = h2 + (((top | top) ^ top & 0x270) + (top - top));
        for (int i = 0; i < 4; i++) {
            // top * top may wrap, and the signed result is compared with acc in each of the four
            // rounds.
            if (top * top <= acc) {
                acc *= seed;
            } else {
                top ^= (top | top) ^ top & 0x1ff ^ top - acc;
            }
        }
        int folded = Integer.reverseBytes(value) ^ top ^ (key ^ top);
        return folded ^ (key ^ Integer.rotateLeft(top + (folded - folded), 26));
    }

    /**
     * Hashes up to 16 rows and up to 16 columns of each row into one packed long. A null or empty
     * matrix returns a value derived from the seed alone.
     */
    public long hashMatrix(int[][] rows) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 605239870;
        int h1 = reverseBytes ^ 0x24133a3e;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            // A null row is skipped without touching the state, so it has the same effect as an
            // empty row.
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // Reads the first width columns from right to left; for a row of 20 entries, width
                // is 16 and columns 15 down to 0 are read.
                int val = rows[i][width - 1 - j];
                int step = h1 ^ mix ^ h0 + h1;
                if (((mix | h0) ^ mix & 0x266) == h0) {
                    step = mix + h0;
                    h0 += (mix << (this.seed & 0x1f)) + (val + mix);
                } else {
                    mix -= mix ^ mix;
                }
                int[] sval = new int[4];
                int folded = mix ^ (mix ^ mix) + ((mix | mix) ^ mix & 0x34d);
                int base = this.seed;
                mix = folded ^ ((folded | base) ^ folded & 0xb1);
                sval[0] = h0 ^ base;
                sval[1] = step - h0;
                sval[2] = mix ^ step;
                sval[3] = Integer.rotateLeft(h0, base & 0x1f);
                // Four rounds fold each of the four derived values into step.
                for (int k = 0; k < sval.length; k++) {
                    int sv = sval[k];
                    step ^= (mix ^ sv) - Integer.rotateRight(h0, sv & 0x1f);
                }
                h1 = step + (h0 + h0);
            }
        }
        // High half is rotateLeft(h0, 5) ^ mix ^ h1, low half is h0.
        return (long) (Integer.rotateLeft(h0, 5) ^ mix ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes; each input byte steers the branch and the update of h0.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        int reverse = Integer.reverse(key ^ seed);
        int h0 = 605239653;
        int h1 = reverse ^ 0x24133965;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            Integer.rotateRight(h0, seed & 0x1f);
            int step = h1 + (Integer.rotateRight(h0, seed & 0x1f) ^ (h1 ^ h1));
            int spread = (step + h0) * 937 + (step - step);
            // The shifted spread is compared with the signed byte b itself, not with its unsigned
            // value.
            if (spread << (b & 0x1f) == b) {
                h1 = step ^ Integer.rotateLeft(h0, seed & 0x1f);
                spread -= h1 + b;
            } else {
                h1 = step ^ spread;
            }
            h0 -= ((b | spread) ^ spread & 0x21e) - Integer.rotateLeft(h0, spread & 0x1f);
            // Two rounds. Each either reduces h1 or folds the reversed bytes of spread back into
            // spread, depending on a wrapped signed product.
            for (int r = 0; r < 2; r++) {
                if (seed * h1 <= h1) {
                    h1 -= (h0 | h1) ^ h0 & 0x380;
                } else {
                    spread += Integer.reverseBytes(spread) ^ h0;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(h0, 3) ^ spread ^ h1);
        }
        return out;
    }

    /**
     * Uses the same gcd scheme as pairHash, with biases in 1..256 taken from folded and h2.
     */
    public long pairMix(int a, int b) {
        int key = a ^ b ^ this.seed;
        int h1 = 0x24133962 ^ Integer.reverseBytes(key);
        int mix = this.seed;
        int h2 = (key + mix) * 973 ^ (key + key) * 703;
        int h3 = key - (mix ^ h2);
        int h4 = h3 + (h1 - h3);
        for (int i = 0; i < 3; i++) {
            int base = this.seed;
            // Three rounds. When shifting h2 by the seed's low five bits changes it, h4 is reset
            // to h1 + h2; otherwise h2 is reduced.
            if (h2 << (base & 0x1f) != h2) {
                h4 = h1 + h2;
            } else {
                h2 -= h1 - base;
            }
        }
        int folded = h4 ^ h4 + h1;

        // Widening before abs keeps Integer.MIN_VALUE positive, and the + 1 keeps div non-zero at
        // the start of the loop.
        long rem = Math.abs((long) a) + (folded & 0xff) + 1L;
        long div = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (div != 0) {
            long tmp = rem % div;
            rem = div;
            div = tmp;
        }
        return rem ^ (folded ^ Integer.rotateLeft(h2, 27) - h1);
    }

    /**
     * Derives min(length, 32) ints from a chained state and returns them insertion-sorted in the
     * requested direction.
     */
    public int[] sortDerivedInts(int[] input, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 605239667;
        int h1 = reverseBytes ^ 0x24133973;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] raw = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            for (int r = 0; r < 2; r++) {
                int current = this.seed;
                // The wrapped product h0 * seed is compared with mix exactly, and the check
                // repeats for each of the two rounds.
                if (h0 * current == mix) {
                    h0 = mix * mix + ((h1 | mix) ^ h1 & 0x6d);
                } else {
                    h1 += Integer.rotateRight(h1, current & 0x1f) - (this.seed ^ mix);
                }
            }
            int step = h1 ^ (h0 + h1) * 133;
            int base = this.seed;
            mix -= mix * base - mix * step;
            h1 = step ^ (Integer.lowestOneBit(base) ^ mix ^ step - mix);
            raw[i] = Integer.rotateLeft(h0, 24) - h1 ^ mix;
        }
        // insertion sort of the derived values
        for (int i = 1; i < raw.length; i++) {
            // The worst case is reverse-ordered input, which needs at most 32 * 31 / 2 = 496
            // shifts for 32 entries.
            int j = i - 1;
            int key = raw[i];
            while (j >= 0 && (descending ? raw[j] < key : raw[j] > key)) {
                raw[j + 1] = raw[j];
                j--;
            }
            raw[j + 1] = key;
        }
        return raw;
    }

    /**
     * Derives one int per input element, up to 32, then selection-sorts the results in place in
     * the requested direction.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605240464;
        int h1 = reverse ^ 0x24133c90;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int base = this.seed;
            h1 += (h0 | base) ^ h0 & 0x2a0;
            int step = h0 - ((h1 + h1) * 957 + (h0 >> (base & 0x1f)));
            // mix * h1 may wrap. On the else path, mix ^= value ^ mix sets mix to value.
            if (mix * h1 <= h1) {
                h1 += (Integer.reverseBytes(value) ^ h1) + this.seed * h1;
                step ^= mix << (value & 0x1f);
            } else {
                mix ^= value ^ mix;
            }
            h0 = step - (step >>> (mix & 0x1f));
            out[i] = Integer.rotateLeft(h0, 15) ^ mix ^ h1;
        }
        // selection sort of the derived values
        for (int i = 0; i < len; i++) {
            // Finds the smallest remaining value, or the largest when descending, and swaps it
            // into slot i. For descending [2, 5, 3], i = 0 gives [5, 2, 3] and i = 1 gives [5, 3,
            // 2]. The swaps can reorder equal values.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one packed long, reading each row's first 16 columns right
     * to left and skipping null rows.
     */
    public long foldMatrix(int[][] rows) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h0 = 605240082;
        int h1 = reverse ^ 0x24133b12;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int val = rows[i][width - 1 - j];
                mix = mix ^ Integer.reverseBytes(h1) ^ h1 - mix;
                Integer.reverseBytes(this.seed);
                // h0 is rebuilt from val and h1 for every cell, so only h1 and mix carry state
                // between cells. The low half of the result is h0 from the last cell read.
                h0 = Integer.lowestOneBit(val) ^ h1;
                int step;
                if (((mix | h1) ^ mix & 0x21f) >= h1) {
                    h0 = h1 >> (val & 0x1f) ^ mix * mix ^ h0;
                    step = h1 + Integer.rotateRight(h1, h0 & 0x1f);
                } else {
                    step = h1 + Integer.rotateLeft(h1, val & 0x1f);
                }
                h1 = step + (h0 - h0);
            }
        }
        return (long) (Integer.rotateLeft(h0, 25) - h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read in reverse, over 15 buckets and adds 1..4 to one
     * bucket per character. The counts therefore sum to between len and 4 * len, and an empty text
     * gives 15 zeros.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h0 = 605239975;
        int h1 = bitCount ^ 0x24133aa7;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        int buckets = 15;
        int[] counts = new int[buckets];
        for (int i = 0; i < len; i++) {
            char ch = source.charAt(len - 1 - i);
            int branch = h0 - h1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h1 += (h1 | ch) ^ h1 & 0x22d;
                    } else {
                        h1 -= mix >> (h0 & 0x1f);
                    }
                } else {
                    h1 = Integer.rotateLeft(mix, this.seed & 0x1f);
                    h1 -= (mix | mix) ^ mix & 0x2d4;
                }
            } else {
                h0 -= (h1 + h1) * 199;
            }
            for (int r = 0; r < 3; r++) {
                // mix ^ mix is 0, so this tests mix <= 0.
                if ((mix ^ mix) >= mix) {
                    mix ^= (h1 | h1) ^ h1 & 0x1c1;
                } else {
                    h0 ^= h0 << (h1 & 0x1f);
                }
            }
            h1 += (this.seed ^ h0) - Integer.rotateRight(h0, ch & 0x1f);
            int base = this.seed;
            int shifted = h1 << (base & 0x1f);
            mix = (mix + (h0 + h0) ^ h1) - (shifted << (base & 0x1f));
            // Clearing the sign bit before % keeps the bucket in 0..14; for example, a masked
            // value of 31 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(shifted, 10) - h1 ^ mix) & 0x7FFFFFFF) % buckets;
            // (h1 & 3) + 1 adds between 1 and 4.
            counts[bucket] += (h1 & 3) + 1;
            h0 = shifted;
        }
        return counts;
    }

    /**
     * Uses the same gcd scheme as pairHash, with biases in 1..256 taken from folded and h0.
     */
    public long pairReduce(int a, int b) {
        int key = a ^ b ^ seed;
        int bitCount = Integer.bitCount(key);
        int h0 = 605239931;
        int h1 = bitCount ^ 0x24133a7b;
        int h2 = key ^ h1 - key;
        int h3 = h1 ^ Integer.rotateRight(h2, seed & 0x1f) - seed * h2;
        int rounds = 1;
        for (int i = 0; i < rounds; i++) {
            int step = h0 + ((h0 >>> (seed & 0x1f)) - (h0 >>> (h2 & 0x1f)));
            h0 = step - (Integer.rotateRight(h3, step & 0x1f) - (Integer.highestOneBit(h3) ^ h2));
        }
        int spread = h3 + (Integer.rotateLeft(h3, h0 & 0x1f) ^ ((h3 | h2) ^ h3 & 0x358));
        int folded = h2 ^ (Integer.lowestOneBit(seed) ^ spread) - ((spread | spread) ^ spread & 0x2f3);
        // Widening before abs keeps Integer.MIN_VALUE positive, and the + 1 keeps div non-zero at
        // the start of the loop.
        long rem = Math.abs((long) a) + (folded & 0xff) + 1L;
        long div = Math.abs((long) b) + (h0 & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (div != 0) {
            long tmp = rem % div;
            rem = div;
            div = tmp;
        }
        return rem ^ (folded ^ Integer.rotateLeft(h0, 26) + spread);
    }

    /**
     * Follows the same contract as findMatchIndex, with its own state path: at most 32 entries are
     * scanned and the last matching index, or -1, is returned.
     */
    public int locateToken(int[] pool, int token) {
        int key = seed ^ token;
        int reverse = Integer.reverse(key);
        int h0 = 605239931;
        int h1 = reverse ^ 0x24133a7b;
        int depth = pool == null ? 0 : Math.min(pool.length, 32);
        int idx = -1;
        for (int i = 0; i < depth; i++) {
            int val = pool[i];
            int shift = h1 & 0x1f;
            key ^= Integer.rotateLeft(h0, shift) + Integer.rotateRight(h0, shift);
            // Four rounds remix h1 with the seed before the conditional rounds below.
            for (int r = 0; r < 4; r++) {
                h1 ^= (seed + h1) * 727;
            }
            for (int r = 0; r < 4; r++) {
                if (((seed | h1) ^ h1 & 0x20a) >= h1) {
                    key ^= h0 - h1 - ((h1 | key) ^ h1 & 0x382);
                } else {
                    h0 += (h0 + h1) * 581;
                }
            }
            h1 ^= h0 >>> (val & 0x1f) ^ (key + val) * 69;
            h0 = (((h0 + val) * 289 | key) ^ key & 0x28e) + (val ^ key);
            if ((Integer.rotateLeft(h0, 5) + h1 ^ key) == token) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 values into buckets 0..11 of a TreeMap, so keys come out ascending and only
     * buckets that received a value appear. Each list holds value ^ h1 rather than the raw value,
     * in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 605240179;
        int h1 = reverseBytes ^ 0x24133b73;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = input[i];
            // Exact-match test; when h0 ^ value equals h1, mix is reset from h1 instead of h1
            // being remixed.
            if ((h0 ^ value) == h1) {
                mix = h1 >>> (value & 0x1f);
            } else {
                h1 ^= ((mix | h0) ^ mix & 0x79) - mix * h0;
            }
            int step = h0 ^ (mix ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f));
            for (int r = 0; r < 4; r++) {
                mix -= this.seed + h1 ^ h1 - mix;
            }
            int base = this.seed;
            h0 = step ^ ((step | base) ^ step & 0xe5);
            h1 = Integer.bitCount(base) ^ mix;
            // & 0x7fffffff and then % 12 keep the bucket in 0..11; for example, a masked 25 gives
            // 1.
            int bucket = ((Integer.rotateLeft(h0, 4) + h1 ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            // Creates a bucket's list the first time that bucket is hit.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h1));
        }
        return groups;
    }

    /**
     * A single-value mix of value and seed.
     */
    public int mixIntAlt(int value) {
        int key = this.seed ^ value;
        int h1 = Integer.reverseBytes(key) ^ 0x24133a2d;
        int mix = this.seed;
        int h2 = (0x24133a2d ^ (605239853 + h1) * 129 + (key + mix)) + (((key | mix) ^ key & 0x3d7) - h1 * value);
        for (int i = 0; i < 2; i++) {
            h1 = (h2 >>> (h2 & 0x1f)) + (h2 + i) * 341;
        }
        // value & 31 gives a rotate distance in 0..31; at 0, rotateRight returns h2 and h3 becomes
        // 0.
        int x = value & 31;
        int h3 = h2 ^ Integer.rotateRight(h2, x);
        // Compares key shifted by the same distance with h3; key is reassigned only when they are
        // equal.
        if ((key >>> x) != h3) {
            Integer.rotateLeft(this.seed * key - (key + h3), h3 & 0x1f);
        } else {
            key = h1 ^ Integer.bitCount(this.seed);
        }
        return key * key ^ ((key + this.seed) * 655 ^ Integer.rotateLeft(h3, 10));
    }

    /**
     * Count is clamped to 0..64 as in makeLongSequence, and the unclamped count still enters the
     * starting key.
     */
    public List<Long> generateSequence(int count) {
        int key = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int h0 = 605239938;
        int h1 = reverseBytes ^ 0x24133a82;
        List<Long> seq = new ArrayList<Long>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            if (key - h0 == h0) {
                h0 = h1 << (this.seed & 0x1f);
            } else {
                h1 = h0 - this.seed ^ h0 * h0;
            }
            int base = this.seed;
            int step = key ^ (key >>> (base & 0x1f) ^ ((key | base) ^ key & 0x99)) ^ (h0 - base ^ (h1 ^ i));
            key = step * step ^ (Integer.bitCount(h1) ^ step);
            // Two rounds with next = 1, 0 feed h1 into h0 and remix h1.
            for (int next = 1; next >= 0; next--) {
                h0 += Integer.rotateRight(h1, h1 & 0x1f);
                h1 ^= h1 + next;
            }
            seq.add(Long.valueOf((long) (Integer.rotateLeft(h0, 4) ^ key ^ h1) << 32 ^ h0 & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Salts value through a new MixHasher2 on every call, then mixes that salt with the seed, so
     * the result is as repeatable as that helper's hashInt.
     */
    public int mixWithHelper(int value) {
        int salt = new MixHasher2().hashInt(value);
        int bias = seed ^ salt;
        int h1 = (Integer.bitCount(bias) ^ 0x2413398a) - (bias * salt - (605239690 + bias));
        int mix = seed;
        int h2 = h1 - (605239690 - bias + (h1 - mix));
        int x;
        if ((Integer.reverse(mix) ^ bias) != h2) {
            x = h2 ^ salt ^ (seed + h2) * 545;
            bias = (Integer.highestOneBit(bias) ^ h2) + (x >>> (seed & 0x1f));
        } else {
            x = 605239690 + (bias - h2);
        }
        int[] nums = new int[2];
        int spread = bias + ((h2 >>> (salt & 0x1f)) + (x << (h2 & 0x1f)));
        nums[0] = h2 - spread;
        nums[1] = salt ^ spread;
        // Subtracts spread minus each of the two derived values from h2.
        for (int i = 0; i < 2; i++) {
            h2 -= spread - nums[i];
        }
        return Integer.rotateLeft(x, 14) - h2 ^ spread;
    }

}
