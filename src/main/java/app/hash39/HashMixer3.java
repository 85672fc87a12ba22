/*
 * Provides a set of independent, deterministic mixing functions over ints, longs, bytes, doubles,
 * strings and maps. Each one is driven by the public seed field plus its own constants. No method
 * here assigns seed or salt, and all working state (acc, tweak, key, mix) lives in locals, so
 * calls may run in any order; mixOneC's result also depends on what IntMixer.mix returns. Array
 * inputs are capped at 32 items and strings at 64 characters, and null array, string or map inputs
 * give empty results. All int arithmetic wraps on overflow, and shift and rotate distances are
 * masked with 0x1f to 0..31.
 */
package app.hash39;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * HashMixer3 — non-cryptographic hashing toolkit with assorted mixing transformations.
 */
public final class HashMixer3 {

    /** Working seed state. */
    public int seed = 620496;
    /** Salt value set at construction. */
    public final long salt;

    /**
     * Assigns the fixed salt, while seed keeps its field initializer, so every new instance starts
     * from the same state and produces the same outputs until a caller assigns seed.
     */
    public HashMixer3() {
        salt = 390900144L;
    }

    /** Mixes up to 32 bytes with internal transformations. */
    public byte[] scrambleBytes(byte[] data, int k) {
        // The caller's k is folded in with seed here, so the same bytes scrambled under different
        // k values start from a different mix; mix also feeds the final XOR of every output byte.
        int mix = k ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 390900228;
        int tweak = reversed ^ 0x174caa04;
        // At most the first 32 bytes are read and a null array gives a zero-length result; the
        // output has exactly n bytes, one per input byte, in the same order.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            // tweak is never reassigned in this method, so shift is the same in every round; a
            // round updates acc unless mix rotated right by shift equals acc, in which case mix is
            // adjusted instead.
            for (int r = 2; r > 0; r--) {
                int next = r - 1;
                int shift = tweak & 0x1f;
                if (Integer.rotateRight(mix, shift) != acc) {
                    acc ^= tweak >>> shift ^ ((acc | tweak) ^ acc & 0x2a6);
                } else {
                    mix -= mix - next ^ (Integer.bitCount(seed) ^ mix);
                }
            }
            // The low two bits of tweak ^ acc pick the formula for result: 0 uses mix, 1 uses seed
            // * tweak, and 2 or 3 fold in the input byte.
            int sel = (tweak ^ acc) & 3;
            int result;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    // value is a signed byte, so bytes 0x80..0xFF are sign-extended before the
                    // XOR; for example byte 0xFF enters as -1, with all 32 bits set.
                    result = acc + (tweak ^ value ^ seed + acc);
                } else {
                    delta = seed * tweak;
                    result = acc - delta;
                }
            } else {
                delta = mix ^ acc;
                result = acc - delta;
            }
            int folded = (result ^ result) - tweak + (value ^ tweak);
            acc = folded - (folded >>> (tweak & 0x1f));
            // The cast keeps only the low 8 bits; + binds tighter than ^, so the rotated acc is
            // added to tweak before the XOR with mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + tweak ^ mix);
        }
        return out;
    }

    /** Transforms up to 32 ints. */
    public int[] scrambleInts(int[] values) {
        // No caller key is taken here: tweak comes from the bit-reversed seed alone, so the output
        // depends only on seed and the values.
        int reversed = Integer.reverse(seed);
        int acc = 390900251;
        int tweak = reversed ^ 0x174caa1b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int key = seed;
            acc += tweak + value - (acc + key);
            int mix = acc ^ key;
            for (int r = 0; r < 2; r++) {
                // The conditional operator picks between tweak + acc and acc shifted right by
                // seed's low five bits; >> keeps the sign, so a negative acc shifts in ones.
                mix ^= (Integer.reverse(acc) ^ acc) != mix ? tweak + acc : acc >> (seed & 0x1f);
            }
            for (int r = 0; r < 2; r++) {
                mix ^= mix * acc + (acc - tweak);
            }
            // tweak carries into the next element, so each output depends on the values before it
            // as well as its own.
            tweak ^= seed * acc + (value ^ tweak);
            // Rotate acc by 22, add tweak, then XOR with mix, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 22) + tweak ^ mix;
        }
        return out;
    }

    /** Generates a printable hash string from up to 64 characters of input. */
    public String scrambleString(String s) {
        // key starts at seed, and key, acc and tweak all evolve per character, so each output
        // character depends on the current input character and all earlier ones.
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900750;
        int tweak = bitCount ^ 0x174cac0e;
        // A null string is treated as empty and yields an empty result; only the first 64
        // characters are hashed, so the output length is min(length, 64).
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // + binds tighter than ^, so the character is XORed into the whole sum key + (acc +
            // key + key * key).
            int mixed = key + (acc + key + key * key) ^ ch;
            tweak += (Integer.lowestOneBit(mixed) ^ acc) - ((tweak | acc) ^ tweak & 0x173);
            int spread = mixed + (tweak + mixed) * 51;
            int shift = tweak & 0x1f;
            acc = (spread >>> shift) - (acc + spread) * 119;
            key = spread - (tweak >>> shift);
            // Four rounds each compare the bit-reversed acc XOR tweak with key as signed ints to
            // choose a tweak update; key and acc stay fixed during these rounds.
            for (int r = 4; r > 0; r--) {
                if ((Integer.reverse(acc) ^ tweak) < key) {
                    tweak -= Integer.rotateRight(tweak, acc & 0x1f) - (acc + tweak) * 609;
                } else {
                    tweak = (tweak + key) * 681;
                }
            }
            // Masking with 0x3f gives 0..63 and adding 32 maps that into 32..95, space through
            // underscore; for example a masked value of 33 gives 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(acc, 6) - tweak ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Applies a mixed integer operation to scalar input. */
    public int scrambleInt(int v) {
        // v enters through mix, through the shift amount v & 0x1f, and through the byte-reversed
        // term in the return.
        int mix = seed ^ v;
        int tweak = Integer.reverseBytes(mix) ^ 0x174cac32;
        int key = seed;
        int acc = 390900786 - (Integer.rotateLeft(mix, key & 0x1f) ^ (tweak + key) * 273);
        for (int r = 0; r < 2; r++) {
            acc = mix * mix;
            // mix stays fixed inside this loop while tweak accumulates over both rounds.
            tweak += (Integer.highestOneBit(seed) ^ mix) + ((mix | tweak) ^ mix & 3);
        }
        int spread = mix + (mix + acc) * 891;
        // Only the low five bits of v set the shift, so v = 37 and v = 5 both shift acc left by 5.
        int shifted = spread + (acc << (v & 0x1f) ^ spread + tweak);
        int folded = shifted + ((acc ^ tweak) + shifted * tweak);
        int current = seed;
        int result;
        // current is seed; the branch also decides whether tweak changes again before the return,
        // since the else path leaves it as is.
        if (acc + current != tweak) {
            result = acc ^ tweak - tweak;
            tweak -= current + folded ^ (result + v) * 869;
        } else {
            result = acc ^ folded << (current & 0x1f);
        }
        // Byte-reversed input XOR result is rotated by 10, then XORed with folded and the possibly
        // updated tweak.
        return Integer.rotateLeft(Integer.reverseBytes(v) ^ result, 10) ^ folded ^ tweak;
    }

    /** Transforms up to 32 ints with branching mixes. */
    public int[] mixInts(int[] values) {
        int key = seed;
        Integer.reverseBytes(key);
        // A null array gives an empty result and only the first 32 values are mixed; one output
        // per input, in order.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 390900767;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // key is shifted by its own low five bits; for example key = 33 shifts by 1, giving
            // 66.
            int shifted = key << (key & 0x1f);
            int mixed = key ^ (Integer.highestOneBit(seed) ^ key ^ key - seed);
            int result;
            // The signed sum shifted + mixed is compared with 15, so a sum that wraps negative
            // takes the product branch, which also updates acc.
            if (shifted + mixed <= 15) {
                int product = acc * mixed;
                result = shifted - product;
                acc += product ^ (Integer.highestOneBit(mixed) ^ acc);
            } else {
                result = shifted + ((acc ^ value) - acc * mixed);
            }
            key = mixed - Integer.rotateRight(acc, value & 0x1f);
            // Bits 0-1 of reversed seed XOR key choose the update: 0 adjusts result, 1 changes
            // key, and 2 or 3 rotate acc by its own low bits and fold in the byte-reversed value.
            int sel = (Integer.reverse(seed) ^ key) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverseBytes(value) ^ result);
                } else {
                    key ^= key - key ^ ((result | acc) ^ result & 0x374);
                }
            } else {
                result -= (result >>> (seed & 0x1f)) - (key + acc) * 189;
            }
            // key and acc carry into the next element, so each output also depends on earlier
            // values.
            int diff = result - (value + acc);
            out[i] = Integer.rotateLeft(acc, 13) + diff ^ key;
        }
        return out;
    }

    /** Derives a running chain of longs from up to 32 ints. */
    public long[] hashLongs(int[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900254;
        int tweak = bitCount ^ 0x174caa1e;
        // A null array gives an empty result; at most 32 values are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // h is a running XOR chain: out[i] is the XOR of the packed longs for elements 0..i, so
        // out[0] is just the first packed value.
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Four rounds add tweak * value into acc, with next counting 3 down to 0 in the tweak
            // update.
            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                acc += tweak * value;
                tweak ^= (key + next) * 83 ^ (acc ^ acc);
            }
            int sum = key + (seed + acc);
            int masked = acc & 0x13d ^ (acc | sum);
            acc = masked - (((masked | tweak) ^ masked & 0x384) - (value + sum) * 237);
            int spread = sum + (sum + sum) * 661;
            key = spread - (spread >>> (tweak & 0x1f));
            // The cast to long comes before << 32, so the first int fills the high word; acc &
            // 0xffffffffL zero-extends acc into the low word instead of sign-extending it, and the
            // two are XORed.
            h ^= (long) (Integer.rotateLeft(acc, 18) + tweak ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /** Counts strings by derived key. */
    public Map<String, Integer> countStrings(String[] words) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900680;
        int tweak = bitCount ^ 0x174cabc8;
        // At most 32 words are counted and a null array gives an empty map; the LinkedHashMap
        // keeps keys in the order they first appear.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            // A null word hashes as 0 and is later keyed as the empty string plus a suffix.
            int h = word == null ? 0 : word.hashCode();
            int mixed = acc - (acc + key);
            // Precedence makes this (tweak + key) & 3, choosing which of mixed or key is updated;
            // only sel 3 brings the word hash into mixed here.
            int sel = tweak + key & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed = tweak + h - (Integer.highestOneBit(mixed) ^ tweak);
                    } else {
                        key += Integer.rotateRight(key, mixed & 0x1f);
                    }
                } else {
                    key = key + mixed ^ Integer.rotateRight(tweak, seed & 0x1f);
                }
            } else {
                mixed -= Integer.highestOneBit(key) ^ key;
            }
            int current = seed;
            key += Integer.highestOneBit(current) ^ tweak ^ (key + current) * 149;
            int folded = mixed ^ key ^ tweak - tweak;
            tweak += folded + folded;
            acc = tweak + folded - (folded ^ h);
            // The key is the trimmed word plus a hex suffix of 0..31, one or two lowercase digits:
            // 5 gives "5" and 26 gives "1a". The suffix comes from running state, so the same word
            // at different positions may fall under different keys.
            String mapKey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ key ^ tweak) & 0x1f);
            // Counts are kept per combined key: a repeated key increments its stored count, and
            // putting an existing key back keeps its original LinkedHashMap position.
            Integer previous = map.get(mapKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /** Computes the GCD of two salted values, mixed with a hash. */
    public long gcdHash(int a, int b) {
        // a, b and seed are XORed and byte-reversed, so swapping a and b gives the same starting
        // mix, though a alone also sets shift distances later.
        int reverseBytes = Integer.reverseBytes(a ^ b ^ seed);
        int acc = 390900747;
        int mix = (reverseBytes ^ 0x174cac0b) + 390900747 ^ 0x2e995;
        // mix * mix & 3 chooses whether acc or mix is adjusted; * binds tighter than &.
        int sel = mix * mix & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix += Integer.rotateRight(mix, 11);
            } else {
                mix = Integer.rotateLeft(390900747, seed & 0x1f) ^ 0x2e995;
            }
        } else {
            acc = 0x174cac0b ^ (390900747 << (a & 0x1f)) + 781801494;
        }
        int low = (mix >>> (a & 0x1f)) + ((acc | mix) ^ acc & 0x2d2);
        int high = Integer.highestOneBit(acc) ^ low;
        int key = seed;
        int doubled = low + low;
        int folded = acc - (high + (mix ^ key)) ^ doubled * 571;
        int result = folded + (doubled * 201 - (folded - folded));
        // (result ^ 1) > result holds exactly when result is even, since flipping bit 0 adds 1 to
        // an even number and subtracts 1 from an odd one; even results change low and odd results
        // change mix.
        if ((result ^ 1) > result) {
            low -= (low + mix) * 725;
        } else {
            mix = (mix ^ Integer.reverseBytes(key)) + (result - result);
        }
        // Both operands are |x| + (a hash byte) + 1, computed in long, so each is at least 1 and
        // Math.abs cannot overflow even for Integer.MIN_VALUE; the Euclid loop therefore always
        // ends.
        long g = Math.abs((long) a) + (low & 0xff) + 1L;
        long v2 = Math.abs((long) b) + (result & 0xff) + 1L;
        // Euclid's algorithm
        while (v2 != 0) { long t = g % v2; g = v2; v2 = t; }
        // g holds the GCD, e.g. 16 and 24 step (16,24) to (24,16) to (16,8) to (8,0), giving 8;
        // the int on the right is sign-extended to long before the XOR, so a negative value sets
        // the upper 32 bits.
        return g ^ (mix ^ (Integer.rotateLeft(result, 29) ^ low));
    }

    /** Counts strings by a derived hex suffix key. */
    public Map<String, Integer> countHexKeys(String[] words) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 390900961;
        int tweak = reverse ^ 0x174cace1;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            // sel comes from key rotated right by its own low five bits, so the branch depends
            // only on the carried key.
            int sel = Integer.rotateRight(key, key & 0x1f) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key -= (seed | tweak) ^ tweak & 0x65;
                    } else {
                        tweak ^= (acc ^ acc) - acc * acc;
                    }
                } else {
                    acc -= Integer.highestOneBit(h) ^ acc;
                }
            } else {
                acc += (acc ^ tweak) + (h + key) * 593;
            }
            // - binds tighter than ^, so mixed is tweak XOR the difference of the two rotations.
            int mixed = tweak ^ Integer.rotateRight(key, seed & 0x1f) - Integer.rotateRight(tweak, key & 0x1f);
            int scaled = acc - acc + seed * mixed;
            // key only changes in the sel 3 branch, while tweak and acc are rebuilt from scaled
            // for every word and carry into the next.
            tweak = mixed + (scaled * scaled ^ Integer.rotateLeft(scaled, scaled & 0x1f));
            acc = scaled - ((Integer.bitCount(scaled) ^ scaled) - (seed + tweak));
            // Suffix is 0..31 in hex, one or two digits, appended to the trimmed word (empty for
            // null).
            String mapKey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) - tweak ^ key) & 0x1f);
            Integer previous = map.get(mapKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /** Prefixes map keys with a namespace and a hashed suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String ns) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900968;
        int tweak = bitCount ^ 0x174cace8;
        // A fresh LinkedHashMap is returned even for null input; a null namespace is treated as
        // empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (ns == null) {
            ns = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and values go through
            // String.valueOf the same way.
            String name = String.valueOf(e.getKey());
            int hashCode = name.hashCode();
            int current = seed;
            // (acc ^ seed) & 3 chooses which of tweak, key or acc is updated for this entry, so
            // the state path depends on the entry order of the input map.
            int sel = (acc ^ current) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            tweak += acc;
                        } else {
                            acc ^= current + acc ^ (acc ^ acc);
                        }
                    } else {
                        tweak -= Integer.rotateRight(key, hashCode & 0x1f) - (Integer.bitCount(hashCode) ^ acc);
                    }
                } else {
                    key = key * tweak ^ Integer.rotateLeft(key, acc & 0x1f);
                }
            } else {
                tweak += (tweak | tweak) ^ tweak & 0x2b4 ^ acc * hashCode;
            }
            int mixed = tweak ^ seed * tweak;
            for (int r = 0; r < 2; r++) {
                // Two rounds XOR acc with key shifted right, unsigned, by seed's low five bits.
                acc ^= key >>> (seed & 0x1f);
            }
            int folded = mixed ^ hashCode + key + (mixed + acc);
            tweak = folded ^ seed * folded;
            // The suffix is the full 32-bit value in unpadded hex, so negative values give eight
            // digits, e.g. -1 gives "ffffffff". If two entries produce the same output key, the
            // later value replaces the earlier one.
            out.put(ns + name + Integer.toHexString(Integer.rotateLeft(acc, 7) + tweak ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes up to 32 ints and insertion-sorts the result. */
    public int[] sortInts(int[] in, boolean descending) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 390900770;
        int tweak = reverseBytes ^ 0x174cac22;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        // The first pass fills out with mixed values and the sort below orders those mixed values,
        // so output positions do not map back to input positions.
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mixed = acc + seed * tweak;
            int folded = mixed ^ (Integer.reverse(key) ^ key ^ mixed - mixed);
            // key is XORed with its double, e.g. 1 becomes 3 and 3 becomes 5.
            key ^= key + key;
            acc = folded + ((tweak >> (key & 0x1f)) - ((seed | folded) ^ folded & 0xad));
            for (int r = 0; r < 3; r++) {
                if ((tweak ^ tweak) == key) {
                    acc += Integer.rotateRight(key, v & 0x1f) - Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    acc ^= tweak ^ acc ^ key + tweak;
                }
            }
            for (int r = 4; r > 0; r--) {
                tweak -= acc + v;
                acc -= tweak ^ acc;
            }
            out[i] = Integer.rotateLeft(acc, 14) + tweak ^ key;
        }
        // Insertion sort on signed ints: each element moves left past larger (ascending) or
        // smaller (descending) ones, and equal values never pass each other, so the sort is
        // stable; e.g. [3,1,2] ascending becomes [1,3,2] then [1,2,3].
        for (int i = 1; i < n; i++) {
            int cur = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = cur;
        }
        return out;
    }

    /** Computes the GCD of two salted values, mixed with a hash. */
    public long gcdLong(int a0, int b0) {
        int mix = a0 ^ b0 ^ seed;
        int tweak = Integer.reverseBytes(mix) ^ 0x174caa2b;
        int acc = 390900267 + (tweak + tweak);
        int product = acc * tweak;
        // The low two bits of acc * tweak pick one adjustment of tweak or mix before high and low
        // are derived.
        int sel = product & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        mix -= (acc >>> (tweak & 0x1f)) + (tweak ^ acc);
                    } else {
                        acc += mix ^ mix;
                    }
                } else {
                    mix ^= mix - seed - tweak * mix;
                }
            } else {
                tweak = Integer.rotateLeft(tweak, acc & 0x1f) + product;
            }
        } else {
            tweak ^= seed;
        }
        int high = (Integer.highestOneBit(acc) ^ mix) - (acc << (seed & 0x1f));
        int low = mix - ((tweak | a0) ^ tweak & 0x203);
        // Operands are |a0| and |b0| in long plus 1..256 from the low bytes of low and high, so
        // both are at least 1 and the loop ends; e.g. a0 = -5 with low & 0xff = 10 gives 16.
        long g = Math.abs((long) a0) + (low & 0xff) + 1L;
        long v2 = Math.abs((long) b0) + (high & 0xff) + 1L;
        while (v2 != 0) { long t = g % v2; g = v2; v2 = t; }
        // - binds tighter than ^, so rotated high minus tweak is XORed with low, and that int is
        // sign-extended before the XOR with g.
        return g ^ (low ^ Integer.rotateLeft(high, 25) - tweak);
    }

    /** Computes the GCD of two salted values, mixed with a hash. */
    public long gcdMixTwo(int a0, int b0) {
        int mix = a0 ^ b0 ^ seed;
        int tweak = Integer.reverseBytes(mix) ^ 0x174cab4d;
        int key = seed;
        // & binds tighter than ^ and ^ tighter than |, so this is (mix & 0xc0) ^ (mix | key) ^
        // tweak.
        int acc = mix & 0xc0 ^ (mix | key) ^ tweak;
        int folded = Integer.bitCount(key) ^ acc;
        if ((folded + 390900557) * 219 != folded) {
            folded = folded * folded ^ folded + folded;
        } else {
            acc += Integer.rotateLeft(390900557, 13);
        }
        // folded is rotated by its own low five bits, e.g. folded = 35 rotates by 3.
        int rotated = Integer.rotateLeft(folded, folded & 0x1f) + 781801114;
        int high = 0x174cab4d ^ (rotated >> (seed & 0x1f) ^ (acc ^ 0x174cab4d));
        int low = rotated - ((high | rotated) ^ high & 0x27a);
        // Same operand rule as the other GCD methods: absolute value in long plus 1..256, so
        // neither operand is zero.
        long g = Math.abs((long) a0) + (low & 0xff) + 1L;
        long v2 = Math.abs((long) b0) + (high & 0xff) + 1L;
        while (v2 != 0) { long t = g % v2; g = v2; v2 = t; }
        // The int term is sign-extended to long before it is XORed with the GCD.
        return g ^ (acc ^ (low ^ Integer.rotateLeft(high, 12)));
    }

    /** Accumulates a stream of shifted values into longs. */
    public long[] accumulateLongs(int[] shifts) {
        int key = seed;
        int acc = 0x174cad8f ^ Integer.reverseBytes(key);
        int n = shifts == null ? 0 : Math.min(shifts.length, 32);
        long[] out = new long[n];
        // h is a running difference: each step subtracts a packed long, so out[i] is minus the
        // wrapping sum of packed values 0..i.
        long h = 0L;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each entry matter, so shifts of 33 and 1 behave the same.
            int sh = shifts[i] & 0x1f;
            int rotated = Integer.rotateLeft(key, sh);
            int mixed = (seed | acc) ^ acc & 0x316;
            for (int r = 2; r > 0; r--) {
                int next = r - 1;
                // Rotating by next = 1 equals acc only when acc is 0 or -1, so the first round
                // usually multiplies, while rotating by next = 0 always equals acc, so the second
                // round always adds mixed << sh.
                if (Integer.rotateLeft(acc, next & 0x1f) == acc) {
                    acc += mixed << sh;
                } else {
                    acc = (acc + seed) * 103;
                }
            }
            key = rotated + (mixed << sh ^ ((seed | acc) ^ acc & 0x1d8));
            // Precedence: (mixed & 0xffffffffL) ^ ((long) (...) << 32), so mixed fills the low
            // word zero-extended and the rotated mix term the high word.
            h -= mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 23) ^ key ^ acc) << 32;
            out[i] = h;
        }
        return out;
    }

    /** Applies one-way mixing and returns a 32-bit result. */
    public int mixOne(int x0) {
        int mix = seed ^ x0;
        int tweak = Integer.reverseBytes(mix) ^ 0x174caab2;
        // x0 enters acc directly and through tweak, and enters diff again through its bit
        // reversal.
        int acc = 390900402 + ((tweak + x0) * 409 - (mix + tweak));
        int diff = mix - (Integer.reverseBytes(seed) ^ tweak ^ (Integer.reverse(x0) ^ mix));
        int folded = diff & 0x349 ^ (diff | tweak);
        int key = seed;
        // tweak ^ seed is compared with folded as signed ints; the true branch updates folded and
        // acc, the false branch only tweak, and all three feed the return.
        if ((tweak ^ key) <= folded) {
            folded ^= key * acc;
            acc ^= x0 + folded + (acc >>> (folded & 0x1f));
        } else {
            tweak += tweak >>> (x0 & 0x1f);
        }
        return Integer.rotateLeft(acc, 3) - tweak ^ folded;
    }

    /** Returns a list of up to 64 longs derived from an int "level". */
    public List<Long> listLongs(int level) {
        int mix = seed ^ level;
        int bitCount = Integer.bitCount(mix);
        int acc = 390900544;
        int tweak = bitCount ^ 0x174cab40;
        List<Long> list = new ArrayList<>();
        // level both seeds mix and sets the count: negative levels give an empty list and levels
        // above 64 give 64 elements, e.g. level 5 yields 5 longs.
        int n = Math.min(64, Math.max(0, level));
        for (int i = 0; i < n; i++) {
            // i acts as a multiplier, so at i = 0 the product terms are zero and mixed is just
            // tweak.
            int mixed = tweak ^ acc * i + mix * i;
            mix += mix - i - (Integer.lowestOneBit(mixed) ^ mixed);
            int rotated = acc - Integer.rotateRight(acc, seed & 0x1f);
            if ((Integer.bitCount(i) ^ mixed) >= rotated) {
                mix -= mix * rotated;
                tweak = mix * i;
            } else {
                tweak = mixed ^ (rotated * rotated ^ Integer.rotateLeft(mixed, seed & 0x1f));
            }
            acc = rotated - (seed ^ mix);
            for (int r = 3; r > 0; r--) {
                tweak = (Integer.reverseBytes(mix) ^ acc) + tweak * acc - (mix + mix);
            }
            // Packs the rotated term in the high word and acc zero-extended in the low word, then
            // boxes it for the list.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) - tweak ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** Mixes up to 32 bytes with internal transformations. */
    public byte[] scrambleBytesD(byte[] data, int k) {
        int mix = k ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 390900627;
        int tweak = bitCount ^ 0x174cab93;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            // The signed byte is added after the XOR, so tweak accumulates the input bytes, with
            // bytes above 0x7f counting as negative.
            tweak = (tweak ^ ((mix | tweak) ^ mix & 0x2ec)) + value;
            // >>> binds tighter than &, so sel is two bits of acc at a position fixed by seed.
            int sel = acc >>> (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            tweak = Integer.reverse(tweak) ^ mix;
                        } else {
                            mix = (tweak << (value & 0x1f)) + mix * value;
                        }
                    } else {
                        mix ^= mix ^ tweak;
                    }
                } else {
                    tweak *= mix;
                }
            } else {
                mix -= mix - mix;
            }
            // acc is replaced, not accumulated: it becomes mix rotated by tweak's low five bits,
            // and that value decides the next byte's sel.
            acc = Integer.rotateLeft(mix, tweak & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(acc, 25) + tweak ^ mix);
        }
        return out;
    }

    /** Scales up to 32 doubles by a hash-derived factor. */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 390900470;
        int tweak = reverseBytes ^ 0x174caaf6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only
            // in the high word share bits; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = key ^ Integer.rotateLeft(acc, key & 0x1f) - (key - key);
            // * and + bind tighter than &, so this is (acc + bits) & 3.
            int sel = acc + bits & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed += (tweak | tweak) ^ tweak & 0x12e ^ (Integer.highestOneBit(tweak) ^ tweak);
                    } else {
                        acc = (mixed ^ bits) - ((tweak | bits) ^ tweak & 0x225);
                    }
                } else {
                    tweak ^= (Integer.bitCount(tweak) ^ acc) - (mixed + tweak);
                }
            } else {
                mixed -= (mixed ^ mixed) + (Integer.reverse(acc) ^ mixed);
            }
            tweak += bits * acc ^ (acc ^ bits);
            int shift = tweak & 0x1f;
            Integer.rotateRight(mixed, shift);
            Integer.rotateLeft(tweak, shift);
            for (int r = 0; r < 2; r++) {}
            key = ((acc | acc) ^ acc & 0x108) - (seed ^ acc);
            // The factor is 1..128 from seven hash bits, and the divisor |tweak| + 1 is at least
            // 1, computed in double so Integer.MIN_VALUE gives 2147483649.0. Both are positive, so
            // sign, zero and NaN carry through; e.g. 10.0 with factor 4 and tweak -7 gives 10 * 4
            // / 8 = 5.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) - tweak ^ key) & 0x7f) + 1.0) / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /** Counts strings by a derived hex suffix key. */
    public Map<String, Integer> countKeys(String[] words) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900792;
        int tweak = bitCount ^ 0x174cac38;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            int mixed = key + (tweak + tweak);
            int spread = tweak + (mixed + mixed);
            int current = seed;
            // Precedence: ((spread | seed) ^ (spread & 0x362)) is compared with mixed, and the
            // branch changes either mixed or spread.
            if (((spread | current) ^ spread & 0x362) != mixed) {
                mixed = (mixed ^ spread ^ (acc ^ current)) + ((current | spread) ^ spread & 0x281);
            } else {
                spread -= mixed - mixed - ((current | mixed) ^ mixed & 0x1a2);
            }
            tweak = spread + ((h | acc) ^ acc & 0x268 ^ (spread + acc) * 619);
            key = mixed ^ (mixed >> (tweak & 0x1f) ^ (acc + mixed) * 471);
            // Each of four rounds compares seed * tweak with key as wrapping signed ints; when the
            // test fails, tweak is recomputed and the next round compares with the new tweak.
            for (int r = 4; r > 0; r--) {
                if (seed * tweak > key) {
                    acc ^= key ^ key;
                } else {
                    tweak = (key + acc) * 269;
                }
            }
            // Suffix of 0..31 in hex; counts below are kept per combined key, not per word.
            String mapKey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ key ^ tweak) & 0x1f);
            Integer previous = map.get(mapKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /** Counts strings by a derived hex suffix key. */
    public Map<String, Integer> countKeysB(String[] words) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 390900559;
        int tweak = reverse ^ 0x174cab4f;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            // key changes before mixed is built, so even the first word sees an updated key.
            key -= (acc | key) ^ acc & 0x100;
            int mixed = (Integer.bitCount(tweak) ^ acc) + (Integer.lowestOneBit(acc) ^ key);
            int current = seed;
            // Only the true branch brings the word hash h in; on the else path this word's suffix
            // comes from carried state alone.
            if (mixed << (current & 0x1f) != tweak) {
                tweak -= Integer.rotateLeft(key, mixed & 0x1f) - (h ^ key);
                key += (key + tweak) * 731;
            } else {
                tweak -= Integer.rotateLeft(key, current & 0x1f);
            }
            acc = mixed >> (tweak & 0x1f) ^ mixed;
            String mapKey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) + tweak ^ key) & 0x1f);
            Integer previous = map.get(mapKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /** Folds up to 32 longs into a single long hash. */
    public long foldLongs(long[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900894;
        int tweak = bitCount ^ 0x174cac9e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the long to 32 bits by XORing its halves, e.g. 0x0000000100000002 gives 1 ^ 2
            // = 3.
            int folded = (int) (value ^ value >>> 32);
            for (int r = 0; r < 2; r++) {
                tweak ^= Integer.reverseBytes(key) ^ acc;
            }
            tweak = tweak + (tweak * acc ^ (tweak ^ key)) ^ Integer.rotateRight(key, seed & 0x1f) + (Integer.lowestOneBit(acc) ^ acc);
            acc ^= Integer.rotateRight(tweak, seed & 0x1f);
            // folded enters the carried state here through its bit count.
            key = key - (tweak + key) + (Integer.bitCount(folded) ^ acc);
        }
        // For a null or empty array the loop is skipped and the result depends only on seed.
        return (long) (Integer.rotateLeft(acc, 30) - tweak ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Computes the GCD of two salted values, mixed with a hash. */
    public long gcdMixThree(int a0, int b0) {
        int mix = a0 ^ b0 ^ seed;
        int tweak = Integer.reverseBytes(mix) ^ 0x174cabcd;
        // Four rounds mix a0 into mix and r (4 down to 1) into tweak; b0 enters only through the
        // initial XOR and the second GCD operand.
        for (int r = 4; r > 0; r--) {
            mix += tweak * a0;
            tweak -= (mix | r) ^ mix & 0x200 ^ Integer.rotateRight(tweak, 13);
        }
        int diff = 0x174cabcd ^ mix - a0;
        int acc = tweak - diff - (diff & 0x142 ^ (diff | tweak));
        // * and + bind tighter than &, so this is (tweak + tweak) & 3, choosing how acc or tweak
        // is adjusted.
        int sel = tweak + tweak & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    tweak *= a0;
                } else if (sel != 3) {
                    tweak ^= acc ^ tweak;
                } else {
                    delta = tweak * mix;
                    acc += delta;
                }
            } else {
                delta = tweak ^ mix;
                acc += delta;
            }
        } else {
            delta = (mix + a0) * 975 ^ (Integer.highestOneBit(mix) ^ tweak);
            acc += delta;
        }
        int combined = ((mix | acc) ^ mix & 0x154) + ((tweak | a0) ^ tweak & 0x8f);
        int product = tweak + mix * combined;
        int high = combined + ((mix << (a0 & 0x1f)) - mix * a0);
        // The first operand's hash byte comes from mix and the second's from high, each adding
        // 1..256.
        long g = Math.abs((long) a0) + (mix & 0xff) + 1L;
        long v2 = Math.abs((long) b0) + (high & 0xff) + 1L;
        while (v2 != 0) { long t = g % v2; g = v2; v2 = t; }
        // - binds tighter than ^, and the int term is sign-extended before the XOR with g.
        return g ^ (mix ^ Integer.rotateLeft(high, 12) - product);
    }

    /** Mixes two ints into a 32-bit result. */
    public int mixPair(int a0, int b0) {
        int mix = a0 ^ b0 ^ seed;
        int tweak = 0x174caafe ^ Integer.reverse(mix);
        // Precedence: (tweak | mix) ^ (tweak & 0x2be).
        int masked = (tweak | mix) ^ tweak & 0x2be;
        int doubled = tweak + tweak;
        int folded = mix + tweak ^ tweak - masked ^ masked ^ doubled * 411;
        int low = doubled ^ (Integer.lowestOneBit(tweak) ^ tweak);
        // folded + (folded - low) equals 2 * folded - low with wraparound, rotated by 25 before
        // the final XORs.
        return Integer.rotateLeft(folded + (folded - low), 25) ^ low ^ tweak;
    }

    /** Folds up to 32 longs into a single long hash. */
    public long foldLongsB(long[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900658;
        int tweak = bitCount ^ 0x174cabb2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int shifted = tweak << (tweak & 0x1f);
            acc = (tweak ^ shifted) + (tweak + folded) * 833;
            key = shifted - (seed + shifted);
            for (int r = 0; r < 3; r++) {
                // key ^ r differs from key exactly when r is nonzero, so round 0 takes the else
                // branch and updates key while rounds 1 and 2 take the first branch.
                if ((key ^ r) != key) {
                    acc = tweak ^ tweak;
                } else {
                    key += (seed + key) * 465;
                }
            }
            int shift = key & 0x1f;
            // key is rotated by its own low five bits, and the low two bits of that choose which
            // of acc, key or tweak is updated.
            int sel = Integer.rotateLeft(key, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = (folded | acc) ^ acc & 0x1bc ^ acc;
                        } else {
                            key += (Integer.bitCount(key) ^ acc) - (key << shift);
                        }
                    } else {
                        tweak += (Integer.lowestOneBit(key) ^ key) + (folded + acc);
                    }
                } else {
                    acc += ((tweak | folded) ^ tweak & 0x1e6) - folded * key;
                }
            } else {
                acc += folded + acc;
            }
        }
        // Packs the rotated term in the high word and acc zero-extended in the low word.
        return (long) (Integer.rotateLeft(acc, 13) + tweak ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Derives a running sum of longs from up to 32 ints. */
    public long[] accumulateLongsB(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 390901127;
        int tweak = reverseBytes ^ 0x174cad87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // h is a running sum, so out[i] is the wrapping total of the packed longs for elements
        // 0..i.
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mixed = key - ((tweak << (value & 0x1f)) + acc * acc);
            for (int r = 0; r < 2; r++) {
                // (mixed ^ acc) is compared with tweak as signed ints in both rounds, with acc
                // changing between them.
                if ((mixed ^ acc) > tweak) {
                    acc += seed * acc;
                } else {
                    acc ^= Integer.rotateRight(acc, mixed & 0x1f);
                }
            }
            int spread = acc + ((tweak + mixed) * 437 - acc * acc);
            tweak ^= (value | spread) ^ spread & 0x131 ^ (seed + mixed) * 75;
            for (int r = 0; r < 2; r++) {
                mixed ^= mixed * mixed;
            }
            // An arithmetic shift by spread's own low five bits: -64 (low bits 0) stays -64, while
            // 33 shifts by 1 to 16.
            acc = spread >> (spread & 0x1f);
            key = mixed ^ (acc << (acc & 0x1f)) + ((mixed | mixed) ^ mixed & 0x1c1);
            h += (long) (Integer.rotateLeft(acc, 25) ^ key ^ tweak) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /** Splits up to 64 characters into tokens on a hash-driven boundary rule. */
    public List<String> splitTokens(String s) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390901040;
        int tweak = bitCount ^ 0x174cad30;
        if (s == null) {
            s = "";
        }
        // A null string becomes empty and gives an empty list; only the first 64 characters are
        // tokenized.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if ((acc ^ tweak) >= tweak) {
                Integer.bitCount(seed);
            } else {
                key -= key - key ^ tweak + ch;
            }
            int shifted = key << (seed & 0x1f);
            tweak += Integer.rotateLeft(key, shifted & 0x1f) - (shifted ^ tweak);
            int mixed = shifted - (tweak - shifted);
            int current = seed;
            // (key + seed) & 3 chooses whether tweak, mixed or key is adjusted.
            int sel = key + current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    tweak ^= (key + key) * 397 - tweak * tweak;
                } else {
                    mixed ^= Integer.bitCount(current) ^ key;
                }
            } else {
                key ^= (mixed | key) ^ mixed & 0x20e;
            }
            acc = mixed + (Integer.rotateRight(tweak, ch & 0x1f) + (key - key));
            // The character is appended before the boundary test, so every token is non-empty and
            // ends with the character that triggered the split; joined together the tokens give
            // back the first n characters.
            cur.append(ch);
            // A split happens when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 10) ^ key ^ tweak) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial token is kept as the last element.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Distributes up to 64 characters over four hash-selected bins. */
    public int[] hashStringToInts(String s) {
        int acc = Integer.bitCount(seed) ^ 0x174cad04;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // There are always four bins, all zero for an empty or null string.
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int masked = (acc | 0x174cad04) ^ acc & 0x61;
            int shift = ch & 0x1f;
            int mixed = acc ^ (Integer.rotateRight(masked, shift) ^ masked * acc);
            int diff = masked - (Integer.reverseBytes(seed) ^ 0x174cad04);
            Integer.rotateLeft(mixed, shift);
            Integer.rotateRight(mixed, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                mixed -= Integer.lowestOneBit(390900996) ^ diff;
            }
            acc = mixed & 0x258 ^ (seed | mixed) ^ 390900996 - diff - (ch + 390900996);
            // & 0x7fffffff clears the sign bit so % 4 gives 0..3, since Java % keeps a negative
            // dividend's sign. Each character adds 1..4, so the bins total between n and 4n.
            bins[((Integer.rotateLeft(390900996, 30) + acc ^ diff) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return bins;
    }

    /** Mixes up to 32 bytes with internal transformations. */
    public byte[] scrambleBytesB(byte[] data, int k) {
        int mix = k ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 390900380;
        int tweak = reverse ^ 0x174caa9c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int mixed = acc ^ (tweak - value ^ ((mix | value) ^ mix & 0x335));
            for (int r = 2; r > 0; r--) {
                // Each round XORs mix with its bit-reversed self, then adds the doubled value
                // times 937.
                int reflected = mix ^ Integer.reverse(mix);
                mix = reflected ^ (reflected + reflected) * 937;
            }
            int spread = mixed + tweak * tweak;
            mix = spread >>> (spread & 0x1f);
            acc = spread + (mix >>> (value & 0x1f) ^ tweak - spread);
            for (int r = 2; r > 0; r--) {
                int next = r - 1;
                // The first round (next = 1) always takes the else branch since tweak * 1 equals
                // tweak; the second (next = 0) takes the first branch only when tweak, as updated,
                // is negative.
                if (tweak * next > tweak) {
                    tweak += (mix ^ value) - tweak * tweak;
                } else {
                    tweak = ((acc | acc) ^ acc & 0x3ab) - (tweak - next);
                }
            }
            // Low 8 bits of rotated acc plus tweak, XORed with mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + tweak ^ mix);
        }
        return out;
    }

    /** Mixes two ints into a 32-bit result. */
    public int mixPairB(int a0, int b0) {
        // The initial XOR is symmetric, but a0 also enters acc, a shift amount and the final sum,
        // while b0 enters only here.
        int mix = b0 ^ a0 ^ seed;
        int tweak = Integer.reverseBytes(mix) ^ 0x174cac4f;
        int acc = (390900815 + (mix & 0x13a ^ (mix | 0x174cac4f)) + a0) * 719;
        int masked = (seed | tweak) ^ tweak & 0x1c8;
        int shifted = tweak ^ masked >> (a0 & 0x1f);
        for (int r = 0; r < 2; r++) {
            acc ^= Integer.reverseBytes(shifted) ^ shifted ^ (shifted + acc) * 425;
        }
        // + binds tighter than ^, so shifted + a0 is a single operand of the final XOR.
        return Integer.rotateLeft(Integer.reverseBytes(masked) ^ masked, 3) ^ acc ^ shifted + a0;
    }

    /** Applies one-way mixing on top of {@link IntMixer} and returns a 32-bit result. */
    public int mixOneC(int v) {
        // A new IntMixer is created on every call, and its mix of v, XORed with seed, is the
        // starting state.
        int mix = new IntMixer().mix(v) ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 390900192;
        int tweak = reverse ^ 0x174ca9e0;
        for (int r = 0; r < 2; r++) {
            mix ^= tweak - tweak;
            acc ^= (tweak | r) ^ tweak & 0x2f9;
        }
        int combined = mix + (Integer.rotateRight(tweak, acc & 0x1f) + (Integer.reverse(seed) ^ acc));
        // seed + combined is XORed with acc and its highest set bit, the masked combined term is
        // subtracted, and the difference is rotated by 17.
        return combined ^ Integer.rotateLeft((acc ^ Integer.highestOneBit(acc) ^ seed + combined) - ((combined | combined) ^ combined & 0x5a), 17) ^ tweak;
    }

    /** Transforms up to 32 ints. */
    public int[] mixIntsB(int[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 390900642;
        int tweak = reverse ^ 0x174caba2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int r = 3; r > 0; r--) {
                // The product is a wrapping signed int, so a large sum can wrap negative and take
                // the first branch.
                if ((tweak + acc) * 397 <= 3) {
                    tweak += (tweak >> (tweak & 0x1f)) + key * value;
                } else {
                    acc -= ((acc | key) ^ acc & 0x3ca) - (tweak - acc);
                }
            }
            acc += (seed ^ key) + (tweak - key);
            key += (key >> (key & 0x1f)) - (value + acc) * 775;
            tweak += (Integer.reverseBytes(tweak) ^ key) + (acc + acc) * 779;
            // acc, key and tweak all carry into the next element.
            out[i] = Integer.rotateLeft(acc, 2) ^ key ^ tweak;
        }
        return out;
    }

    /** Mixes up to 32 bytes with internal transformations. */
    public byte[] scrambleBytesC(byte[] data, int k) {
        int mix = k ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 390901097;
        int tweak = bitCount ^ 0x174cad69;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            // value is sign-extended before the bit reverse, so a negative byte sets the low bits
            // of the reversed int.
            int mixed = Integer.reverse(value) ^ mix ^ (((tweak | mix) ^ tweak & 0x37c) - (tweak >> (acc & 0x1f))) * mix;
            for (int r = 2; r > 0; r--) {
                mixed ^= mix + mixed ^ (tweak + value) * 67;
                mix += (seed + mixed) * 873;
            }
            for (int r = 0; r < 3; r++) {
                // Round 0 always takes the first branch; rounds 1 and 2 take it only when bit 0 or
                // bit 1 of mixed, respectively, is clear.
                if ((mixed ^ r) >= mixed) {
                    mix ^= (seed + mix) * 513;
                } else {
                    mixed = Integer.rotateRight(tweak, r & 0x1f);
                }
            }
            acc = (mixed + mix) * 919 ^ Integer.rotateRight(mix, mix & 0x1f);
            // Low 8 bits of rotated acc plus tweak, XORed with mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) + tweak ^ mix);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values from in, carrying acc, tweak and key between elements, then
     * orders them in place with a selection sort on signed ints. Only a strictly smaller (or, with
     * descending, larger) value replaces best, but the swap can move an equal value past another,
     * so the order is not stable. A null array gives a zero-length result.
     */
    public int[] sortIntsB(int[] in, boolean descending) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 390900281;
        int tweak = reverseBytes ^ 0x174caa39;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                // Four rounds either rebuild tweak or subtract from acc, depending on whether acc
                // rotated by tweak's low five bits is below 30 as a signed int.
                if (Integer.rotateRight(acc, tweak & 0x1f) < 30) {
                    tweak = (tweak & 0x366 ^ (tweak | tweak)) - (key + acc);
                } else {
                    acc -= tweak - next;
                }
            }
            int mixed = (Integer.reverseBytes(seed) ^ key) - (tweak + key) * 511;
            for (int r = 0; r < 3; r++) {
                // Precedence: ((acc | r) ^ (acc & 0x25d)) is compared with 31.
                if (((acc | r) ^ acc & 0x25d) <= 31) {
                    acc = mixed + key;
                } else {
                    mixed += key - key + (acc ^ r);
                }
            }
            acc -= seed ^ key;
            tweak = mixed + (value + acc) * 763;
            key += (key ^ key) - (key - acc);
            out[i] = Integer.rotateLeft(acc, 12) ^ key ^ tweak;
        }
        // Example: [3,1,2] ascending becomes [1,3,2] after pass 0, then [1,2,3] after pass 1; the
        // last pass swaps the final element with itself.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mixes two ints into a 32-bit result. */
    public int mixPairC(int a0, int b0) {
        int mix = b0 ^ a0 ^ seed;
        Integer.reverseBytes(mix);
        int acc = 390900750;
        // Four rounds: mix absorbs (mix + acc) * 143, then acc gains a positive constant shifted
        // right by mix's low five bits, so zeros shift in.
        for (int r = 4; r > 0; r--) {
            mix -= (mix + acc) * 143;
            acc += Integer.lowestOneBit(acc) ^ mix ^ 48278772 >> (mix & 0x1f);
        }
        int rotated = Integer.rotateRight(acc, 20) - (48278772 + a0) * 753;
        // - binds tighter than ^, and the last term subtracts the constant shifted left by mix's
        // low five bits.
        return Integer.rotateLeft(acc, 30) - rotated ^ mix - (acc * 48278772 - (48278772 << (mix & 0x1f)));
    }

    /** Counts strings by a derived hex suffix key. */
    public Map<String, Integer> countKeysC(String[] words) {
        int key = seed;
        int acc = Integer.reverse(key) ^ 0x174cab25;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            int mixed = key - (seed ^ acc);
            key = mixed - (mixed * h + 12215641);
            for (int r = 0; r < 2; r++) {
                // The rotation equals key only when key is a fixed point of it, such as 0 or -1,
                // or when seed & 0x1f is 0.
                if (Integer.rotateLeft(key, seed & 0x1f) != key) {
                    key -= key + h;
                } else {
                    acc += key * acc;
                }
            }
            acc = acc ^ acc ^ key - h;
            // Trimmed word plus a 0..31 hex suffix built from a rotated constant, key and acc.
            String mapKey = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(390900517, 24) ^ key ^ acc) & 0x1f);
            Integer previous = map.get(mapKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /** Scales up to 32 doubles by a hash-derived factor. */
    public double[] scaleDoublesB(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 390901047;
        int tweak = bitCount ^ 0x174cad37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int high = Integer.highestOneBit(seed) ^ tweak;
            int mixed = high + (high + tweak) * 537;
            // * binds tighter than &, so this is ((seed + mixed) * 877) & 3.
            int sel = (seed + mixed) * 877 & 3;
            // Nested conditional by sel: 0 subtracts an XOR with rotated acc, 1 subtracts a
            // rotated acc and a product, 2 subtracts (acc - mixed), and 3 takes mixed - bits, the
            // only case that uses the input bits here.
            int delta = sel != 0
                    ? sel != 1 ? sel != 2 ? mixed - bits : acc - acc - (acc - mixed)
                    : acc - (Integer.rotateLeft(acc, mixed & 0x1f) + (tweak + acc) * 137)
                    : acc - (tweak ^ mixed ^ Integer.rotateRight(acc, mixed & 0x1f));
            acc = Integer.rotateLeft(mixed, mixed & 0x1f) + delta;
            // bits also enter tweak, which sets the divisor below.
            tweak = (Integer.bitCount(mixed) ^ acc) + (bits + acc) * 673;
            int shifted = mixed << (seed & 0x1f);
            // Factor 1..128 over |tweak| + 1 computed in double, as in scaleDoubles.
            out[i] = values[i] * (((shifted - (tweak + shifted) ^ Integer.rotateLeft(acc, 11) - tweak) & 0x7f) + 1.0)
                    / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /** Transforms up to 32 ints. */
    public int[] mixIntsC(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 390900226;
        int tweak = reverseBytes ^ 0x174caa02;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Precedence: (tweak ^ acc) - ((tweak | acc) ^ (acc & 0xa)).
            tweak = (tweak ^ acc) - ((tweak | acc) ^ acc & 0xa);
            int masked = acc ^ ((seed | acc) ^ acc & 0x47);
            int mixed = masked ^ masked - masked;
            if (mixed - mixed == 0) {
                acc = mixed - (value + mixed);
            } else {
                acc = mixed + (Integer.reverseBytes(tweak) ^ tweak);
            }
            // key is never updated in this loop, so every output is XORed with seed.
            out[i] = Integer.rotateLeft(acc, 4) - tweak ^ key;
        }
        return out;
    }

    /** Reverses up to 64 characters and splits them into tokens on a boundary rule. */
    public String[] splitReverse(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 390900640;
        int tweak = reverse ^ 0x174caba0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks from index n-1 down to 0, so only the first 64 characters are used, in
            // reverse; e.g. "abc" is read c, b, a and the tokens join to "cba".
            char ch = s.charAt(n - 1 - i);
            int masked = key & 0x230 ^ (key | acc);
            int shifted = masked ^ acc << (seed & 0x1f);
            tweak = tweak ^ acc - masked ^ Integer.lowestOneBit(shifted) ^ shifted + ch;
            int mixed = acc + (acc - seed ^ ((tweak | tweak) ^ tweak & 0x317));
            key = shifted + (mixed + ch) * 249;
            acc = mixed - (tweak << (mixed & 0x1f) ^ (mixed + tweak) * 279);
            cur.append(ch);
            // A split happens when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 22) ^ key ^ tweak) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // A null or empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Prefixes map keys with a namespace and a hashed suffix. */
    public Map<String, String> prefixMapKeysB(Map<String, String> in, String ns) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 390900869;
        int tweak = reverseBytes ^ 0x174cac85;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (ns == null) {
            ns = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hashCode = name.hashCode();
            int masked = acc + ((key | acc) ^ key & 0x3c4);
            acc = masked + (masked + tweak + (key << (key & 0x1f)));
            int current = seed;
            int mixed = acc - current ^ acc * current;
            // The key's hash enters here, so entries with equal names at different positions still
            // get different suffixes when the carried state differs.
            key = mixed - (acc - hashCode + (mixed >>> (tweak & 0x1f)));
            for (int r = 2; r > 0; r--) {
                // Two rounds compare acc's byte-reversed value XOR tweak with acc and then either
                // rebuild acc or add to key.
                if ((Integer.reverseBytes(acc) ^ tweak) != acc) {
                    acc = tweak >> (acc & 0x1f) ^ Integer.rotateRight(key, seed & 0x1f);
                } else {
                    key += Integer.reverse(tweak) ^ acc ^ key >> (key & 0x1f);
                }
            }
            tweak -= Integer.lowestOneBit(seed) ^ acc;
            // Full 32-bit unpadded hex suffix; a repeated output key keeps the later value.
            out.put(ns + name + Integer.toHexString(Integer.rotateLeft(acc, 22) + tweak ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scales up to 32 doubles by a hash-derived factor. */
    public double[] scaleDoublesC(double[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 390900147;
        int tweak = reverse ^ 0x174ca9b3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            tweak += Integer.rotateRight(key, acc & 0x1f) ^ ((key | tweak) ^ key & 0x112);
            key -= (acc + bits) * 67 - (key - bits);
            // acc is rotated by tweak's low five bits, and the rotated value drives the branch
            // choice below.
            acc = Integer.rotateRight(acc, tweak & 0x1f);
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit, e.g. 6 gives 2 ^ 6 = 4, so sel
            // 0.
            int sel = (Integer.lowestOneBit(acc) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = seed * acc + (Integer.bitCount(acc) ^ tweak);
                } else {
                    acc ^= acc - key;
                }
            } else {
                key += tweak * tweak;
            }
            // Factor 1..128 over |tweak| + 1 computed in double, so sign, zero and NaN of the
            // input carry through.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 3) + tweak ^ key) & 0x7f) + 1.0) / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /** Groups up to 32 ints (read back to front) into four hash-selected buckets. */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 390900497;
        int tweak = reverseBytes ^ 0x174cab11;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending; only buckets that receive a value appear, so an
        // empty input gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are read back to front, so each bucket list holds values in reverse input
            // order.
            int value = values[n - 1 - i];
            for (int r = 0; r < 2; r++) {
                // acc + key compared with r (0 or 1) decides whether tweak absorbs acc * key or
                // key is rebuilt.
                if (acc + key != r) {
                    tweak += acc * key;
                } else {
                    key = tweak - seed + (key & 0x28a ^ (key | acc));
                }
            }
            tweak += key - tweak ^ (key ^ value);
            int current = seed;
            key = (key ^ current) + ((acc | value) ^ acc & 0x27d) + (Integer.reverse(current) ^ acc);
            // The shift binds tighter than &, so this is (acc >> (acc & 0x1f)) & 3.
            int sel = acc >> (acc & 0x1f) & 3;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    if (sel == 2) {
                        acc = Integer.rotateRight(key, seed & 0x1f);
                    } else if (sel != 3) {
                        key ^= (key + key) * 943 - (key + tweak) * 119;
                    } else {
                        left = Integer.reverseBytes(tweak) ^ acc;
                        right = tweak + tweak;
                        key -= left ^ right;
                    }
                } else {
                    left = tweak | key;
                    right = tweak & 0x242;
                    key -= left ^ right;
                }
            } else {
                acc += tweak * acc + ((key | value) ^ key & 0x3a5);
            }
            // & 0x7fffffff clears the sign bit so % 4 gives a bucket of 0..3.
            int bucket = ((Integer.rotateLeft(acc, 20) - tweak ^ key) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stored values are value ^ tweak using the updated tweak, not the input values
            // themselves.
            list.add(Integer.valueOf(value ^ tweak));
        }
        return map;
    }

    /** Splits up to 64 characters into tokens on a hash-driven boundary rule. */
    public List<String> splitTokensB(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 390901132;
        int tweak = reverse ^ 0x174cad8c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mixed = key ^ key - ch + Integer.rotateRight(key, key & 0x1f);
            tweak += acc + tweak;
            int current = seed;
            int spread = mixed ^ tweak * ch + (tweak + current);
            key = spread - ((tweak >> (spread & 0x1f)) + Integer.rotateLeft(tweak, current & 0x1f));
            for (int r = 0; r < 4; r++) {
                // The test does not involve r, so across the four rounds it changes only through
                // tweak, which both branches rewrite.
                if (((seed | tweak) ^ tweak & 0x105) <= 19) {
                    tweak ^= acc ^ key ^ (acc ^ ch);
                } else {
                    tweak += Integer.rotateRight(acc, r & 0x1f) - Integer.rotateLeft(key, seed & 0x1f);
                }
            }
            // (key + tweak) & 3 chooses one of four updates to key, acc or tweak.
            int sel = key + tweak & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key = acc ^ ch;
                    } else {
                        acc -= tweak - tweak;
                    }
                } else {
                    key = (seed | tweak) ^ tweak & 0x1e8;
                }
            } else {
                tweak -= acc - ch;
            }
            // Appended before the test, so tokens are non-empty and join back to the first n
            // characters.
            cur.append(ch);
            // A split happens when bits 0..2 of the mixed value are all zero.
            if (((Integer.rotateLeft(acc, 26) ^ key ^ tweak) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Counts strings by a derived hex suffix key. */
    public Map<String, Integer> countKeysD(String[] words) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900629;
        int tweak = bitCount ^ 0x174cab95;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            // lowestOneBit keeps only the lowest set bit of the word's hash, e.g. h = 12 gives 4;
            // a null word has h = 0 and gives 0.
            int low = Integer.lowestOneBit(h) ^ acc;
            int current = seed;
            acc ^= low ^ key * current;
            key ^= tweak << (key & 0x1f);
            int product = key * acc;
            // (key - acc) & 3: sel 0 sets acc to product ^ acc, sel 1 subtracts a mixed term, and
            // 2 or 3 leave acc as is.
            int sel = key - acc & 3;
            int count = 1;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= (key ^ current) + (current + acc) * 621;
                }
            } else {
                acc = product ^ acc;
            }
            tweak = key * acc + (Integer.reverse(key) ^ key);
            Integer.rotateRight(tweak, h & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four rounds each add the self-rotated acc XOR (key + acc) to key.
                key += Integer.rotateLeft(acc, acc & 0x1f) ^ key + acc;
            }
            // Trimmed word plus a 0..31 hex suffix; counts are kept per combined key.
            String mapKey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) - tweak ^ key) & 0x1f);
            Integer previous = map.get(mapKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /** Applies a mixed integer operation to scalar input. */
    public int mixOneB(int v) {
        int mix = seed ^ v;
        int tweak = Integer.bitCount(mix) ^ 0x174cacc8;
        int rotated = tweak ^ Integer.rotateLeft(tweak, tweak & 0x1f) - seed * mix;
        int diff = rotated - (Integer.rotateRight(rotated, rotated & 0x1f) - (mix - 390900936));
        int result;
        // When v is 0 or diff is 1 the product equals v and the else branch runs; otherwise the
        // folded branch runs.
        if (diff * v != v) {
            int folded = diff ^ mix * diff;
            result = folded ^ (mix + mix) * 373 + Integer.rotateRight(folded, seed & 0x1f);
        } else {
            result = 390900936 - seed + mix * v;
        }
        int spread = result ^ Integer.rotateLeft(mix, result & 0x1f) - 781801872;
        // base depends only on seed and the constants, not on v.
        int base = 390900936 + ((Integer.reverse(390900936) ^ 0x174cacc8) + seed * 390900936);
        // - binds tighter than ^, so the rotated sum minus spread is XORed with mix.
        return Integer.rotateLeft(base + (Integer.rotateLeft(mix, spread & 0x1f) - Integer.rotateRight(base, v & 0x1f)), 23) - spread
                ^ mix;
    }

    /** Transforms up to 32 ints. */
    public int[] mixIntsD(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 390900332;
        int tweak = reverseBytes ^ 0x174caa6c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // The low five bits of value set both the rotate of acc and the later shift of tweak.
            int shift = value & 0x1f;
            // When value's low five bits are 0, the rotation leaves acc unchanged and acc XOR
            // itself becomes 0.
            acc ^= Integer.rotateLeft(acc, shift);
            tweak -= Integer.bitCount(value) ^ tweak ^ (tweak + tweak) * 573;
            int product = seed * acc;
            int result;
            if (Integer.rotateRight(acc, shift) != product) {
                tweak -= product - tweak;
                result = product ^ Integer.rotateLeft(product, tweak & 0x1f);
            } else {
                result = product - (tweak >> shift);
            }
            // - binds tighter than ^, so result is XORed with rotated acc minus tweak.
            out[i] = result ^ Integer.rotateLeft(acc, 19) - tweak;
        }
        return out;
    }

    /** Counts strings by a derived hex suffix key. */
    public Map<String, Integer> countKeysE(String[] words) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900390;
        int tweak = bitCount ^ 0x174caaa6;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            int count = 1;
            for (int r = 1; r > 0; r--) {
                int mixed = key + ((tweak + key) * 457 + acc * tweak);
                key = mixed + (tweak - mixed);
            }
            int folded = key ^ seed + key;
            acc -= (Integer.highestOneBit(h) ^ acc) - (Integer.reverse(folded) ^ acc);
            key = folded + (Integer.bitCount(folded) ^ acc);
            for (int r = 0; r < 4; r++) {
                // tweak * key is compared with 31 as a wrapping signed int; the first branch
                // shifts tweak left by its own low five bits, the second subtracts from acc, in
                // each of four rounds.
                if (tweak * key <= 31) {
                    tweak <<= tweak & 0x1f;
                } else {
                    acc -= (tweak << (tweak & 0x1f)) - key * key;
                }
            }
            tweak += seed + acc - (Integer.highestOneBit(tweak) ^ acc);
            // Trimmed word plus a 0..31 hex suffix; counts are kept per combined key.
            String mapKey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ key ^ tweak) & 0x1f);
            Integer previous = map.get(mapKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /** Generates a printable hash string from up to 64 characters read back to front. */
    public String scrambleStringB(String s) {
        int key = seed;
        int acc = 0x174cab68 ^ Integer.reverseBytes(key);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n-1-i walks the first 64 characters in reverse, so the output's first
            // character comes from the last character read.
            char ch = s.charAt(n - 1 - i);
            int mixed = key ^ (key ^ key);
            int masked = (mixed | acc) ^ mixed & 0xb5;
            int spread;
            if (acc - acc > acc) {
                spread = masked - ch + masked * masked;
                mixed += mixed ^ mixed;
            } else {
                spread = acc - Integer.rotateRight(acc, seed & 0x1f);
            }
            int shift = mixed & 0x1f;
            key = mixed - (spread >>> shift ^ Integer.rotateRight(spread, shift));
            // The do-while body runs exactly four times (r = 4, 3, 2, 1), each pass shifting key
            // right arithmetically by seed's low five bits.
            int r = 4;
            int current;
            do {
                masked ^= ch;
                current = seed;
                key >>= current & 0x1f;
            } while (--r > 0);
            acc = spread ^ (Integer.rotateLeft(spread, current & 0x1f) ^ masked + spread);
            // Masked to 0..63 plus 32, so every output character is in the range space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(masked, 19) - acc ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes two ints into a 32-bit result. */
    public int mixPairD(int a0, int b0) {
        int mix = b0 ^ a0 ^ seed;
        int tweak = Integer.bitCount(mix) ^ 0x174cad5e;
        int acc = 390901086 + ((mix | tweak) ^ mix & 0x1b);
        int reflected = tweak ^ (Integer.reverse(mix) ^ mix);
        int masked = acc ^ ((acc | reflected) ^ acc & 0x76);
        // (bitCount(mix) ^ masked) & 3 chooses whether masked, mix or reflected is adjusted.
        int sel = (Integer.bitCount(mix) ^ masked) & 3;
        if (sel != 0) {
            int left;
            int right;
            if (sel != 1) {
                if (sel == 2) {
                    masked += seed * masked + (a0 + mix) * 515;
                } else {
                    left = (a0 + mix) * 535;
                    right = (mix + reflected) * 543;
                    mix -= left - right;
                }
            } else {
                left = reflected << (mix & 0x1f);
                right = seed ^ masked;
                mix -= left - right;
            }
        } else {
            reflected ^= masked - seed - Integer.rotateLeft(masked, reflected & 0x1f);
        }
        // A single round with next = 0.
        for (int r = 1; r > 0; r--) {
            int next = r - 1;
            mix = mix - (Integer.reverseBytes(seed) ^ masked) + (reflected + next) * 235;
        }
        int combined = ((masked | mix) ^ masked & 0x3bf) + (reflected + reflected);
        // + binds tighter than ^, so combined is added to the rotated value before the XOR with
        // mix.
        return mix ^ Integer.rotateLeft(masked + (combined ^ masked ^ combined << (seed & 0x1f)), 17) + combined;
    }

    /** Generates a printable hash string from up to 64 characters of input. */
    public String scrambleStringC(String s) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 390900320;
        int tweak = bitCount ^ 0x174caa60;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // tweak is rebuilt from rotated acc plus tweak and key for each character, so earlier
            // characters carry forward.
            tweak = Integer.rotateRight(acc, key & 0x1f) + (tweak + key);
            key ^= Integer.rotateRight(key, ch & 0x1f);
            // (acc + acc) & 3 chooses whether tweak or key is adjusted.
            int sel = acc + acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2 && sel != 3) {
                        tweak += Integer.rotateRight(key, seed & 0x1f);
                    }
                } else {
                    key += Integer.rotateLeft(tweak, key & 0x1f) ^ (acc & 0x291 ^ (acc | key));
                }
            } else {
                Integer.rotateLeft(tweak, tweak & 0x1f);
            }
            // acc is replaced by tweak squared, so that square is all of acc that carries to the
            // next character.
            acc = tweak * tweak;
            // Three rounds with next = 2, 1, 0; in the last round tweak * next is 0, so key is
            // reduced only by its rotation by seed's low bits.
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                int doubled = acc + acc;
                tweak ^= doubled ^ doubled * 627;
                key -= tweak * next ^ Integer.rotateLeft(key, seed & 0x1f);
            }
            // Masked to 0..63 plus 32, giving a printable character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ key ^ tweak) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Computes the GCD of two salted values, mixed with a hash. */
    public long gcdMixFour(int a0, int b0) {
        int mix = a0 ^ b0 ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 390900999;
        int tweak = reverseBytes ^ 0x174cad07;
        // mix rotated by seed's low five bits, masked to two bits, chooses one adjustment of acc,
        // mix or tweak.
        int sel = Integer.rotateLeft(mix, seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc = 0x174cad07 ^ 390900999 + tweak + (390900999 >> (a0 & 0x1f));
                    } else {
                        mix ^= Integer.rotateRight(390900999, 7) - ((seed | tweak) ^ tweak & 0x19d);
                    }
                } else {
                    tweak ^= tweak >> (tweak & 0x1f);
                }
            } else {
                mix -= mix * tweak;
            }
        } else {
            tweak -= Integer.rotateRight(390900999, seed & 0x1f) - (Integer.lowestOneBit(tweak) ^ tweak);
        }
        int high = acc + (Integer.reverseBytes(tweak) ^ acc);
        for (int r = 1; r > 0; r--) {
            int next = r - 1;
            if (tweak + next > tweak) {
                tweak = (Integer.lowestOneBit(tweak) ^ mix) + (mix << (mix & 0x1f));
            } else {
                mix ^= tweak << (mix & 0x1f);
            }
        }
        // Precedence: (high | tweak) ^ (high & 0x190).
        int low = (high | tweak) ^ high & 0x190;
        int folded = tweak + (Integer.reverse(tweak) ^ high ^ (Integer.reverse(tweak) ^ high));
        // Operands are absolute values in long plus 1..256, so neither is zero and the GCD loop
        // ends.
        long g = Math.abs((long) a0) + (low & 0xff) + 1L;
        long v2 = Math.abs((long) b0) + (high & 0xff) + 1L;
        while (v2 != 0) { long t = g % v2; g = v2; v2 = t; }
        // + binds tighter than ^, so rotated high plus folded is XORed with low, then
        // sign-extended before the XOR with g.
        return g ^ (low ^ Integer.rotateLeft(high, 17) + folded);
    }
}
