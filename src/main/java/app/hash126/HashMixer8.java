/*
 * Runs numbers, byte arrays, doubles, strings, string arrays, maps and int matrices through keyed
 * integer mixing and returns hashes, rescaled or rehashed copies, sorted hash arrays, bucket
 * counts, groupings, token counts or text chunks. Each method seeds its local state from the
 * instance field key, often with a caller seed, and from fixed constants. It then carries that
 * state from one element to the next, so results depend on the order of the input. Arrays are cut
 * to 32 elements, strings to 64 characters and matrices to 16 by 16, and null input is treated as
 * empty. No method assigns a field, so calls can be made in any order and repeat their results for
 * the same key and arguments, apart from what hashWithMixer gets back from Digester.
 */
package app.hash126;

import app.hash144.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {

    /**
     * Read by the methods as the base of their state, and often re-read mid-loop. It is public and
     * not final, so assigning it changes the results of later calls.
     */
    public int key = 637851;
    public final long salt;

    public HashMixer8() {
        salt = 963317626L;
    }

    /**
     * Returns one byte for each of the first 32 input bytes; a null array gives an empty array.
     * The seed enters only through seed ^ key. acc, mix and tweak carry from byte to byte, so a
     * change in an early byte can alter later outputs.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mix = seed ^ this.key;
        int reversed = Integer.reverse(mix);
        int acc = 963317945;
        int tweak = reversed ^ 0x396b10b9;
        // A 40-byte array gives len 32, and bytes 32..39 never take part. A null array gives len
        // 0, so the loop is skipped and an empty array, not null, is returned.
        int i = 0, len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        while (i < len) {
            byte b = data[i];
            // Shift binds tighter than &, so this is (acc >> (b & 0x1f)) & 3, a selector in 0..3.
            // b is signed, but & 0x1f keeps only its low five bits; for example b = -1 gives a
            // shift of 31.
            int t = acc >> (b & 0x1f) & 3;
            if (t != 0) {
                if (t != 1) {
                    acc += tweak ^ b;
                } else {
                    mix = acc - this.key - (acc ^ acc);
                }
            } else {
                // Integer.reverseBytes(b) widens the signed byte to int first, so a negative byte
                // such as -2 becomes 0xFFFFFFFE before its bytes are swapped.
                tweak = (Integer.reverseBytes(this.key) ^ mix) - (Integer.reverseBytes(b) ^ acc);
            }
            int step = mix + (Integer.reverseBytes(tweak) ^ acc ^ ((mix | b) ^ mix & 0x135));
            int folded = step ^ tweak - step;
            int blend = tweak ^ ((b | folded) ^ folded & 0x35b) - (Integer.reverse(acc) ^ acc);
            int keyNow = this.key;
            tweak = blend + (acc * folded ^ (folded + keyNow) * 39);
            if (acc >>> (acc & 0x1f) != tweak) {
                tweak ^= folded - keyNow + acc * acc;
                mix = folded ^ tweak;
            } else {
                mix = folded ^ (folded + keyNow) * 19 + Integer.rotateLeft(acc, keyNow & 0x1f);
            }
            // The cast keeps only the low eight bits of the mixed int; for example 0x1234ABCD
            // becomes (byte) 0xCD, which is -51.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ mix ^ tweak);
            i++;
        }
        return out;
    }

    /**
     * Derives two ints, low and high, from x, y and key. It adds their low bytes to |x| and |y|,
     * takes the greatest common divisor of the two results, and XORs that gcd with a mix of low,
     * high and s.
     */
    public long gcdMixLong(int x, int y) {
        int key1 = x ^ y ^ key;
        int key2 = Integer.reverse(key1) ^ 0x396b1178;
        int key3 = key1 - ((key2 | key1) ^ key2 & 0x230);
        int sel = (Integer.bitCount(963318136) ^ 0x396b1178) & 3;
        if (sel != 0) {
            if (sel != 1) {
                key2 -= key3 * 963318136;
            } else {
                key3 -= (963318136 + x) * 627 - (key3 + key3) * 43;
            }
        } else {
            key2 ^= 0x396b1178 ^ key3 ^ ((key | key3) ^ key3 & 0x379);
        }
        int low = key3 - ((key2 | x) ^ key2 & 0xab);
        int high = 963318136 - (key + 963318136) * 315;
        int s = key2 + ((high + low) * 915 ^ key2 - key2) + (low ^ high ^ high - x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes both operands at least 1, so the first % never divides by zero. Example: x = 15
        // with low & 0xff = 0 gives a = 16, and y = 18 with high & 0xff = 5 gives b = 24.
        long a = Math.abs((long) x) + (low & 0xff) + 1L;
        long b = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (b != 0L) {
            // Trace with a = 16 and b = 24: 16 % 24 = 16, which swaps them to (24, 16). Then 24 %
            // 16 = 8 gives (16, 8), and 16 % 8 = 0 leaves a = 8. When a < b, the first pass only
            // swaps the pair.
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int in parentheses is sign-extended to long before the XOR. When that int is
        // negative, the upper 32 bits of the gcd are all inverted.
        return a ^ (low ^ Integer.rotateLeft(high, 6) ^ s);
    }

    /**
     * Returns a copy of at most the first 32 values, each multiplied by a factor taken from the
     * running hash. The hash reads only the low 32 bits of each value's IEEE 754 bit pattern,
     * since the (int) cast drops the high word.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963318481;
        int mix = reverseBytes ^ 0x396b12d1;
        int i = 0, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        while (i < len) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = (Integer.reverse(v) ^ acc) & 3;
            if (t != 0) {
                if (t != 1) {
                    mix = ((acc | acc) ^ acc & 0x1b8) + (acc + state) * 751;
                } else {
                    mix = (acc | state) ^ acc & 0x65;
                }
            } else {
                acc ^= Integer.rotateLeft(state, v & 0x1f) - state * state;
            }
            int step = mix - ((Integer.bitCount(state) ^ mix) - (state + acc));
            int product = acc * step;
            state = product ^ product * acc;
            // Four rounds for each element feed the element bits v into acc and state. The left
            // shift of state uses only the low five bits of step as its distance.
            for (int round = 0; round < 4; round++) {
                acc += step * v + ((state | state) ^ state & 0x3d1);
                state += key * acc ^ state << (step & 0x1f);
            }
            mix = step + (Integer.lowestOneBit(acc) ^ acc);
            // The numerator lies in 1..128 and the denominator |mix| + 1.0 is at least 1, so each
            // factor is positive and at most 128. Example: masked 5 and mix -3 give arr[i] * 6 /
            // 4, or 1.5 * arr[i]. Casting mix to double before Math.abs keeps Integer.MIN_VALUE
            // positive. NaN and infinite inputs pass through the multiplication as NaN and
            // infinity.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one 64-bit value. Each long is first collapsed to 32 bits. The
     * result packs a mix of acc, state and mix into the high word and acc into the low word.
     */
    public long foldLongs(long[] arr) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963317957;
        int mix = bitCount ^ 0x396b10c5;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // XORs the two halves: val = 0x0000000100000002L folds to 1 ^ 2 = 3. Two values that
            // differ only by swapping their halves fold to the same f.
            int f = (int) (val ^ val >>> 32);
            int step;
            if ((Integer.reverseBytes(key) ^ state) >= 22) {
                step = mix - key + (mix - f);
            } else {
                step = acc - Integer.rotateRight(acc, mix & 0x1f);
            }
            acc = step ^ Integer.rotateRight(step, step & 0x1f);
            int doubled = mix + (mix ^ mix);
            int keyNow = key;
            mix = doubled ^ (doubled << (state & 0x1f) ^ (state + keyNow) * 541) ^ (state + acc) * 165;
            state ^= (keyNow + state) * 711;
        }
        // Shift binds before &, and & before ^, so this is (high << 32) ^ (acc & 0xffffffffL). The
        // mask stops sign extension. With acc = -1 the low word becomes 0x00000000FFFFFFFFL;
        // unmasked, all 64 bits would be set and the high word would be inverted.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over three counters, walking from the last of them back to
     * the first. Each character adds 1 to 4 to one counter, so the three counts sum to between L
     * and 4 * L. A null or empty string gives {0, 0, 0}.
     */
    public int[] hashToTriple(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963318533;
        int mix = reverseBytes ^ 0x396b1305;
        String txt = (s == null) ? "" : s;
        int L = Math.min(txt.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < L; i++) {
            // With a 100-character string, L is 64, so indices 63 down to 0 are read and
            // characters from index 64 on never take part.
            char w = txt.charAt(L - 1 - i);
            int keyNow = key;
            int base = mix * keyNow - (acc ^ state);
            int t = base ^ (Integer.rotateLeft(base, keyNow & 0x1f) ^ Integer.rotateRight(state, w & 0x1f));
            int step = t - key - ((t | t) ^ t & 0x284);
            if (Integer.rotateLeft(t, step & 0x1f) <= step) {
                int sum = t + ((state + state) * 253 + (key + step));
                acc = sum ^ ((state | sum) ^ state & 0x246 ^ (step + step) * 857);
            } else {
                acc = t + ((Integer.lowestOneBit(t) ^ step) + (state - w));
            }
            mix = step - ((step + step) * 317 - (acc + step) * 777);
            state += Integer.bitCount(w) ^ acc;
            // Clearing the sign bit keeps % 3 in 0..2. A hash of -5 masks to 2147483643, and
            // 2147483643 % 3 = 0. The amount added is (mix & 3) + 1; for example mix & 3 = 2 adds
            // 3.
            counts[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, read front to back, over nine counters. Each character adds
     * 1 to 4 to one of them, and a null or empty string yields nine zeros.
     */
    public int[] bucketCountsNine(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 963317922;
        int mix = reverse ^ 0x396b10a2;
        String txt = (s == null) ? "" : s;
        int L = Math.min(txt.length(), 64);
        int[] out = new int[9];
        int i = 0;
        while (i < L) {
            char ch = txt.charAt(i);
            int t = acc ^ acc - mix - (state + ch);
            int rounds = 1;
            // rounds-- > 0 tests the old value, so starting from 1 the body runs exactly once,
            // with rounds already 0 inside it.
            while (rounds-- > 0) {
                int keyNow = key;
                if ((mix ^ keyNow) <= mix) {
                    state ^= Integer.reverse(state) ^ mix;
                } else {
                    mix += t - keyNow + ((t | state) ^ t & 0x1d7);
                }
            }
            int step = mix - (state * t - (state + mix) * 755);
            state ^= step - state - (t - t);
            mix = step + (t & 0x271 ^ (t | state));
            acc = state - ch - ((ch | mix) ^ mix & 0x2b1);
            // The 0x7fffffff mask keeps the index in 0..8: a hash of -5 becomes 2147483643, and
            // 2147483643 % 9 = 6.
            out[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
            i++;
        }
        return out;
    }

    /**
     * Returns at most 32 rescaled copies, as scaleDoubles does, but through its own state path.
     * acc, state and mix persist across elements, so reordering the input changes each element's
     * factor.
     */
    public double[] weightDoubles(double[] arr) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963318055;
        int mix = reverseBytes ^ 0x396b1127;
        int i = 0, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        while (i < len) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            state ^= Integer.bitCount(mix) ^ mix;
            int step = mix - (state - mix - Integer.rotateLeft(acc, key & 0x1f));
            acc ^= step << (step & 0x1f);
            int j = 2;
            // The do-while runs with j = 2 and then j = 1 and stops once --j reaches 0. acc is
            // therefore rotated right by 2 in the first pass and by 1 in the second.
            do {
                step = step + (state * state ^ (Integer.reverse(v) ^ acc)) + Integer.rotateRight(acc, j & 0x1f);
            } while (--j > 0);
            mix = step + ((step + acc) * 577 - acc * step);
            // The factor ((... & 0x7f) + 1.0) / (|mix| + 1.0) is positive and at most 128. For
            // example, masked 0 with mix 0 leaves arr[i] unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Puts each of the first 32 ints into one of four buckets and stores it XORed with the current
     * mix, not its raw value. Buckets appear as map keys in the order they are first hit, and each
     * list keeps input order. Null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 963318299;
        int mix = reverse ^ 0x396b121b;
        int t = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        while (i < t) {
            int k = arr[i];
            // The wrapped sum decides the branch. state = 5 with mix = -1 gives 4 >= 5, which is
            // false. state = 2147483647 with mix = 1 wraps to -2147483648 and is false as well.
            if (state + mix >= state) {
                mix = (mix + (mix + mix ^ ((mix | k) ^ mix & 0xa1)) << (key & 0x1f)) + acc * state;
            } else {
                acc = (state + state) * 497 - (Integer.reverseBytes(k) ^ mix);
            }
            int merged = state | acc;
            mix ^= (state & 0x36c ^ merged) - (Integer.reverse(mix) ^ acc);
            int spread = state ^ (merged ^ acc & 0x32 ^ (key + acc) * 81);
            int step = spread + (((mix | spread) ^ mix & 0x187) + acc * spread);
            if (Integer.rotateLeft(step, mix & 0x1f) != 1) {
                state = step - (acc - mix);
            } else {
                state = step ^ (Integer.highestOneBit(acc) ^ acc);
            }
            // Clearing the sign bit before % 4 keeps bucket keys in 0..3, so the map holds at most
            // four lists.
            int bucket = ((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> b = out.get(bucket);
            // Lists are created only when a bucket is first hit, so a bucket with no values never
            // appears in the map.
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(bucket, b);
            }
            // The stored value is k ^ mix, using mix as updated for this element; k can be
            // recovered only by replaying the same state.
            b.add(k ^ mix);
            i++;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under a derived key: the trimmed token text followed by a hex suffix
     * taken from the running hash. The same token can therefore land under different keys
     * depending on the tokens before it.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 963318388;
        int mix = reverse ^ 0x396b1274;
        int t = 0;
        // A null array leaves t at 0 and returns an empty map; a longer array is cut to 32 tokens.
        if (tokens != null) {
            t = tokens.length;
            if (t > 32) {
                t = 32;
            }
        }
        int i = 0;
        Map<String, Integer> out = new LinkedHashMap<>();
        while (i < t) {
            String tk = tokens[i];
            // A null token hashes as 0 here and is keyed by the empty string plus the suffix, so
            // null and blank tokens can end up under the same key.
            int op = ((tk == null ? 0 : tk.hashCode()) ^ mix) & 3;
            int count = 1;
            if (op == 0) {
                state ^= key ^ mix ^ acc >>> (state & 0x1f);
            } else if (op == 1) {
                state -= state * acc;
            } else if (op == 2) {
                mix -= state * acc;
            } else if (op == 3) {
                acc = acc + mix ^ (key + state) * 517;
            } else {
                state += (state >> (state & 0x1f)) - acc * acc;
            }
            mix = (mix ^ state - mix) - (Integer.reverseBytes(key) ^ state);
            state ^= (acc + mix) * 211;
            // Integer.toHexString of a value in 0..31 gives one digit for 0..15 and two for
            // 16..31. Token " ab " with value 26 becomes "ab1a". Token "a" with 17 and token "a1"
            // with 1 both give "a11" and share a count.
            String trimmed = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x1f);
            Integer prev = out.get(trimmed);
            // A repeated key raises its stored count by one. A first occurrence stores 1 and keeps
            // its insertion position in the LinkedHashMap.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(trimmed, count);
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit value, visiting them from the last of those elements
     * back to index 0.
     */
    public long foldLongsReverse(long[] arr) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963317810;
        int mix = reverseBytes ^ 0x396b1032;
        int t = arr == null ? 0 : Math.min(arr.length, 32), i = 0;
        while (i < t) {
            // With 40 elements, t is 32, so indices 31 down to 0 are read and elements 32..39
            // never take part.
            long v = arr[t - 1 - i];
            int f = (int) (v ^ v >>> 32);
            int keyNow = key;
            // By precedence this is (mix * keyNow) ^ ((X + Y) >>> (state & 0x1f)), where X and Y
            // are the two parenthesized groups. The unsigned shift applies only to their sum.
            int step = mix * keyNow ^ (acc ^ (mix << (mix & 0x1f)) - (mix ^ state)) + (state + state ^ ((state | mix) ^ state & 0x248)) >>> (state & 0x1f);
            mix = state * state;
            // sel is (state << n) & 3 with n = step & 0x1f. For n >= 2 the low two bits are zero
            // and sel is 0. For n = 1, sel is 0 or 2. Only n = 0 can give 1 or 3.
            int sel = state << (step & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= step >> (mix & 0x1f);
                } else if (sel == 2) {
                    mix ^= state * step;
                } else if (sel != 3) {
                    mix += Integer.bitCount(f) ^ mix;
                } else {
                    int rot = Integer.rotateRight(state, mix & 0x1f);
                    step ^= rot;
                }
            } else {
                int rot = step ^ keyNow;
                step ^= rot;
            }
            acc = step + (Integer.rotateRight(state, state & 0x1f) + (mix >>> (step & 0x1f)));
            i++;
        }
        // Packs (rotateLeft(acc, 1) - mix) ^ state into the high word and acc, masked against sign
        // extension, into the low word.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines a, b and key into one int. Both arguments enter through b ^ a ^ key, but a is also
     * used alone when s is 3, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int M = b ^ a ^ key;
        int bits = Integer.bitCount(M) ^ 0x396b1016;
        int mixed = M + (((M | M) ^ M & 0x169) - -2019198300);
        int L = 963317782 + ((bits >>> 22) + (key + 963317782));
        // mixed does not change between the two passes, so the same amount, mixed with its top set
        // bit cleared, is subtracted from bits twice.
        for (int i = 0; i < 2; i++) {
            bits -= Integer.highestOneBit(mixed) ^ mixed;
        }
        // Two-bit selector: 3 mixes a itself into mixed, 2 adjusts mixed from bits and key, 1
        // replaces L, and 0 adds a rotation of mixed to L.
        int s = Integer.rotateLeft(bits, key & 0x1f) & 3;
        if (s != 0) {
            if (s != 1) {
                if (s != 2) {
                    mixed ^= a * L ^ L - L;
                } else {
                    mixed -= Integer.rotateLeft(bits, L & 0x1f) ^ (key ^ mixed);
                }
            } else {
                L = bits ^ mixed;
            }
        } else {
            L += Integer.rotateRight(mixed, mixed & 0x1f) + ((bits | bits) ^ bits & 0x3d6);
        }
        return Integer.rotateLeft(L + (mixed + bits) * 487, 3) + bits ^ mixed;
    }

    /**
     * Maps the first 64 characters, read from last to first, to one printable character each. The
     * output length is min(length, 64), and null gives an empty string.
     */
    public String scrambleString(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963317645;
        int mix = reverseBytes ^ 0x396b0f8d;
        String txt = (s == null) ? "" : s;
        int L = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < L) {
            char c = txt.charAt(L - 1 - i);
            int step;
            // Compares a wrapped product, so the branch depends on overflow as well as sign; for
            // example acc = 3 with state = -1 gives -3 < 3 and takes the first branch.
            if (acc * state < acc) {
                step = acc ^ (mix * mix ^ ((acc | c) ^ acc & 0xec));
                state += state + state;
            } else {
                step = (acc + mix) * 531 - (acc ^ acc);
            }
            int rotated = Integer.rotateLeft(state, step & 0x1f);
            int keyNow = key;
            int folded = step ^ (rotated ^ mix >> (keyNow & 0x1f));
            acc = folded - ((c + folded) * 787 - (mix - state));
            mix ^= Integer.rotateLeft(mix, keyNow & 0x1f) - (Integer.highestOneBit(state) ^ mix);
            // & 0x3f then + 32 gives codes 32..95, from space through underscore; for example 0x3f
            // yields 95, which is '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Mixes one int with key into another int through fixed rounds.
     */
    public int mixInt(int x) {
        int s0 = key ^ x;
        int s1 = 0x396b117b ^ Integer.reverse(s0);
        int s2 = s0 - (s1 - s0 + ((s1 | s0) ^ s1 & 0x290));
        int s3 = 67405966 + (s2 >>> (x & 0x1f));
        int k = 1;
        // k starts at 1, so the body runs once and sees k = 0. Integer.rotateLeft(s3, k & 0x1f) is
        // then a rotation by zero.
        while (k-- > 0) {
            s3 ^= s1 ^ s3;
            s2 -= (s3 ^ s2) - Integer.rotateLeft(s3, k & 0x1f);
        }
        // Subtraction and addition bind before ^, so the rotated argument is (s2 - s1) ^ (s3 +
        // (...)). The rotated value is then XORed with s2 and s1.
        return Integer.rotateLeft(s2 - s1 ^ s3 + ((s1 + s3) * 201 - ((s2 | s2) ^ s2 & 0x3c1)), 20) ^ s2 ^ s1;
    }

    /**
     * Returns sorted hashes, not the caller's values. Each of the first 32 inputs is first hashed
     * into shadow, and those hashes are then insertion-sorted ascending, or descending when the
     * flag is set. The input array is never written.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963318465;
        int mix = reverseBytes ^ 0x396b12c1;
        int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] shadow = new int[n];
        while (i < n) {
            int v = arr[i];
            int step = state - (Integer.lowestOneBit(mix) ^ mix ^ (Integer.bitCount(mix) ^ state));
            state = step ^ step + step + ((step | step) ^ step & 0x18e);
            int rounds = 3;
            while (rounds-- > 0) {
                acc ^= (acc + state) * 831 + acc * v;
                mix += acc ^ acc;
            }
            acc = mix * state;
            shadow[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
            i++;
        }
        int ii = 1;
        while (ii < n) {
            int key2 = shadow[ii];
            int j = ii - 1;
            // Strict comparisons stop at equal values, so equal hashes keep their order. Trace
            // ascending on [5, 2, 9]: key2 = 2 shifts 5 right and lands at index 0, giving [2, 5,
            // 9]. key2 = 9 stops at once, because 5 > 9 is false.
            while (j >= 0 && (descending ? shadow[j] < key2 : shadow[j] > key2)) {
                shadow[j + 1] = shadow[j];
                j--;
            }
            // After the scan, j + 1 is the slot just past the last element not shifted, which
            // keeps shadow[0..ii] in order.
            shadow[j + 1] = key2;
            ii++;
        }
        return shadow;
    }

    /**
     * Combines a, b and key into one int. a is used again on its own in the final term, so the two
     * arguments are not interchangeable.
     */
    public int combineInts(int a, int b) {
        int key1 = b ^ a ^ key;
        Integer.bitCount(key1);
        int key2 = key1 - key;
        for (int k = 0; k < 2; k++) {
            key1 = 963317881 + key2;
        }
        int key3 = key1 - key2 - (0x396b1079 ^ Integer.lowestOneBit(key));
        int key4 = key1 + Integer.rotateRight(key1, key & 0x1f);
        // Minus and plus bind before ^, so the result is (rotated - key2) ^ (key4 + (a * key4 ^
        // key2 * key2)).
        return Integer.rotateLeft(key3 + (((key2 | key3) ^ key2 & 0x3d6) + (key1 + key2) * 727), 15) - key2 ^ key4 + (a * key4 ^ key2 * key2);
    }

    /**
     * Mixes a, b and key into one int by reversing bytes, a multiply-add and a final rotation.
     */
    public int hashPair(int a, int b) {
        int s = b ^ a ^ key;
        int t = 0x396b121f ^ Integer.reverseBytes(s);
        int mix = t + ((a ^ s) + (key + t) * 845);
        int x = 1270691361 - ((mix | s) ^ mix & 0x290);
        int tail = s - (Integer.lowestOneBit(x) ^ s ^ x - x);
        for (int k = 0; k < 2; k++) {
            // highestOneBit(mix) ^ mix clears the top set bit of mix; for example 0b1011 becomes
            // 0b0011, and mix = 0 stays 0.
            tail = Integer.highestOneBit(mix) ^ mix;
        }
        // A left rotation by 31 equals a right rotation by one. Minus binds before ^, so this is
        // (rotated - mix) ^ tail.
        return Integer.rotateLeft(x, 31) - mix ^ tail;
    }

    /**
     * Works like gcdMixLong, with a different derivation of low, high and s. The gcd operands are
     * again |value| + low byte + 1, so both are at least 1.
     */
    public long gcdMixLongAlt(int x, int y) {
        int key1 = x ^ y ^ key;
        int key2 = Integer.bitCount(key1) ^ 0x396b1082;
        int shift = x & 0x1f;
        // The arithmetic shift keeps a negative key1 negative, and the shifted value is compared
        // with x itself.
        if (key1 >> shift < x) {
            key1 += 963317890 - ((key2 | key1) ^ key2 & 0x91) ^ key1;
        } else {
            Integer.rotateLeft(key2, shift);
        }
        int key3 = key1 + key1 + key1 * key1;
        int s = key2 ^ ((key1 | key1) ^ key1 & 0x3a1);
        int low = key1 + key3 * x;
        int high = ((key3 | x) ^ key3 & 0x185) - Integer.rotateLeft(key3, shift);
        long a = Math.abs((long) x) + (low & 0xff) + 1L;
        long b = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (b != 0L) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // Minus binds before ^, so this is low ^ (rotateLeft(high, 19) - s). That int is
        // sign-extended before the XOR with the gcd.
        return a ^ (low ^ Integer.rotateLeft(high, 19) - s);
    }

    /**
     * Returns one int for each of the first 32 inputs, each a mix of acc, state and mix after
     * taking in that element. All three carry over, so output i can depend on elements 0..i.
     */
    public int[] mixRunningInts(int[] arr) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 963318010;
        int mix = reverse ^ 0x396b10fa;
        int i = 0, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[len];
        while (i < len) {
            acc ^= (state + state) * 111 - (acc - arr[i]);
            int step = mix - ((mix | acc) ^ mix & 0x1bc);
            int s = 4;
            int shift;
            // Four passes. acc does not change inside the loop, so shift has the same value in
            // every pass, and that value is reused by the >>> on the line after the loop.
            do {
                shift = acc & 0x1f;
                state = state + (state + acc) * 63 ^ step << shift;
            } while (--s > 0);
            mix = step - (acc >>> shift ^ step + state);
            outArr[i] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
            i++;
        }
        return outArr;
    }

    /**
     * Hashes the first 64 characters, from last to first, under seed ^ key into one int.
     */
    public int hashStringSeeded(String s, int seed) {
        int K = seed ^ key;
        int reverse = Integer.reverse(K);
        int A = 963317677;
        int B = reverse ^ 0x396b0fad;
        String txt = (s == null) ? "" : s;
        int N = Math.min(txt.length(), 64), i = 0;
        while (i < N) {
            char ch = txt.charAt(N - 1 - i);
            // K is never reassigned in the loop, so t is fixed for the whole call and all three
            // rotations use the same distance.
            int t = K & 0x1f;
            A = B + ch ^ Integer.rotateLeft(Integer.rotateLeft(B, t) - Integer.rotateLeft(K, t), t);
            B = (K + ch) * 57;
            // Addition binds before &, so sel is (A + ch) & 3.
            int sel = A + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        B += B ^ ch ^ A - K;
                    } else {
                        A -= A;
                    }
                } else {
                    B -= A * A;
                }
            } else {
                B ^= K * B ^ (K + A) * 557;
            }
            int u = 4;
            // Four passes. A - B >= B is evaluated with wrapping subtraction, so a large
            // difference can overflow and flip the test.
            while (u-- > 0) {
                if (A - B >= B) {
                    A ^= A - ch ^ (A ^ B);
                } else {
                    B -= (A + A) * 223 ^ (Integer.lowestOneBit(A) ^ B);
                }
            }
            i++;
        }
        return Integer.rotateLeft(A, 25) ^ K ^ B;
    }

    /**
     * Hashes the first 32 inputs into outArr and then insertion-sorts those hashes in place. Each
     * input reaches the hash only as the shift distance arr[i] & 0x1f, so 3 and 35 act alike.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963318582;
        int mix = reverseBytes ^ 0x396b1336;
        int i = 0, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[len];
        while (i < len) {
            state = acc - state + (acc << (arr[i] & 0x1f));
            int rounds = 1;
            while (rounds-- > 0) {
                mix = mix + mix ^ mix * state;
                state ^= acc - mix + (state + acc) * 263;
            }
            if ((state ^ state) == 22) {
                mix = acc + acc ^ (Integer.highestOneBit(state) ^ acc);
            } else {
                mix = mix - state - Integer.rotateRight(acc, mix & 0x1f);
            }
            int step = acc ^ (Integer.reverse(key) ^ mix);
            int keyNow = key;
            acc = step - ((step + keyNow) * 693 - (keyNow + mix));
            outArr[i] = Integer.rotateLeft(acc, 31) - mix ^ state;
            i++;
        }
        int j = 1;
        while (j < len) {
            int kk = outArr[j];
            int p = j - 1;
            // The same stable insertion pass as in sortIntsInsertion; descending reverses the
            // strict comparison, so equal values stay in order either way.
            while (p >= 0 && (descending ? outArr[p] < kk : outArr[p] > kk)) {
                outArr[p + 1] = outArr[p];
                p--;
            }
            outArr[p + 1] = kk;
            j++;
        }
        return outArr;
    }

    /**
     * Hashes the first 32 inputs into sorted and then sorts the hashes with selection sort,
     * ascending or descending.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int K = key;
        int reverseBytes = Integer.reverseBytes(K);
        int A = 963317802;
        int M = reverseBytes ^ 0x396b102a;
        int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[n];
        while (i < n) {
            int v = arr[i];
            // Subtraction binds before the compound XOR: A becomes A ^ (A - v - rotateLeft(M, v &
            // 0x1f)).
            A ^= A - v - Integer.rotateLeft(M, v & 0x1f);
            for (int r = 0; r < 4; r++) {
                // K and A stay fixed inside the loop, so each of the four passes adds the same
                // amount to M; M grows by four times that amount, modulo 2^32.
                M += Integer.rotateLeft(K, key & 0x1f) + (A + K) * 883;
            }
            int keyNow = key;
            int step = (K ^ A - keyNow) + (M - M + A * A);
            M += A ^ keyNow ^ A >> (keyNow & 0x1f);
            K = step - ((keyNow | A) ^ A & 0x58);
            sorted[i] = Integer.rotateLeft(A, 23) - M ^ K;
            i++;
        }
        i = 0;
        while (i < n) {
            // Pass i finds the extreme value of sorted[i..n-1] and swaps it into slot i. Ascending
            // trace on [4, 1, 3]: i = 0 picks 1, giving [1, 4, 3]. i = 1 picks 3, giving [1, 3,
            // 4]. i = 2 swaps slot 2 with itself.
            int best = i;
            int j = i + 1;
            while (j < n) {
                // The strict test keeps the first of equal candidates, yet the swap can move an
                // equal element behind its twin. With [2a, 2b, 1] ascending, the first swap gives
                // [1, 2b, 2a].
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
                j++;
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
            i++;
        }
        return sorted;
    }

    /**
     * Produces an output array of up to 32 bytes, matching the input length, with state seeded by
     * seed ^ key.
     */
    public byte[] mixBytesKeyed(byte[] data, int seed) {
        int K = seed ^ key;
        int reverseBytes = Integer.reverseBytes(K);
        int I = 963318029;
        int M = reverseBytes ^ 0x396b110d;
        int i = 0, len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] outArr = new byte[len];
        while (i < len) {
            byte b = data[i];
            int mix = I + (M + I) * 739;
            int step = M + (mix + K - (mix << (mix & 0x1f)));
            I = K ^ step;
            int r = 3;
            // The do-while runs with r = 3, 2 and 1, three passes.
            do {
                K = K - (I >> (I & 0x1f)) - (key ^ I);
            } while (--r > 0);
            for (int j = 0; j < 2; j++) {
                I = I + (step + K) - (Integer.rotateLeft(step, key & 0x1f) + (step ^ K));
            }
            M = step - (I >> (key & 0x1f));
            K += (Integer.lowestOneBit(M) ^ M) + (K + K) * 963;
            // Minus binds before ^. The cast keeps the low eight bits of (rotateLeft(I, 9) - M) ^
            // K.
            outArr[i] = (byte) (Integer.rotateLeft(I, 9) - M ^ K);
            i++;
        }
        return outArr;
    }

    /**
     * Passes v through a new Digester's mixInt and then mixes that result with key into one int.
     * The result depends on whatever Digester.mixInt returns.
     */
    public int hashWithMixer(int v) {
        int res = new Digester().mixInt(v);
        int a = key ^ res;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 963317743;
        int m = reverseBytes ^ 0x396b0fef;
        // This c exists only within the for statement; the int c declared below it is a separate
        // variable. The two passes subtract a ^ b from b with a held fixed.
        for (int c = 0; c < 2; c++) {
            b -= a ^ b;
        }
        int c = (m | m) ^ m & 0x2e9 ^ (key ^ m) ^ b;
        // By precedence the result is (c * c) ^ (rotateLeft(c, 18) + ((c >> (c & 0x1f)) ^ (m +
        // res) * 371)). The >> is an arithmetic shift.
        return c * c ^ Integer.rotateLeft(c, 18) + (c >> (c & 0x1f) ^ (m + res) * 371);
    }

    /**
     * Returns running sums: outArr[i] is the wrapping 64-bit sum of the per-element hashes for
     * elements 0..i. outArr[0] is the first element's own hash, and a null input gives an empty
     * array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int k1 = 963318561;
        int k2 = bitCount ^ 0x396b1321;
        int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long acc = 0L;
        long[] outArr = new long[n];
        while (i < n) {
            int v = arr[i];
            int j = 2;
            while (j-- > 0) {
                // With key positive, this holds only when k1 - key wraps around, as with k1 =
                // Integer.MIN_VALUE. With key = 0 it always holds.
                if (k1 - key >= k1) {
                    k2 += Integer.rotateLeft(k1, k2 & 0x1f) ^ Integer.rotateRight(k1, v & 0x1f);
                } else {
                    k2 ^= (k2 | k1) ^ k2 & 0x58;
                }
            }
            int keyNow = key;
            int step = k1 + (state >> (k2 & 0x1f) ^ k1 - keyNow);
            k1 = step - (state * state + (step - keyNow));
            k2 = k2 + ((k2 + k2) * 841 + (Integer.highestOneBit(v) ^ k1)) + (state + state) * 621;
            // The per-element value puts a mix in the high word and k1 in the low word; the masked
            // low word avoids sign extension. The long sum wraps on overflow without error.
            acc += (long) (Integer.rotateLeft(k1, 6) ^ state ^ k2) << 32 ^ k1 & 0xffffffffL;
            outArr[i] = acc;
            i++;
        }
        return outArr;
    }

    /**
     * Copies a map into a new LinkedHashMap. Each key becomes prefix + original key + a hex hash
     * suffix, and each value is converted with String.valueOf. Hash state carries from entry to
     * entry, so a key's suffix depends on the entries before it in the source map's iteration
     * order.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int key1 = key;
        int reverseBytes = Integer.reverseBytes(key1);
        int acc = 963318611;
        int key2 = reverseBytes ^ 0x396b1353;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is looked at; a null prefix is treated
        // as empty.
        if (m == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key into the text "null"; null values are likewise
            // stored as "null", never as null.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int i = 3;
            int t = 3;
            // Runs three times with t = 3, 2 and 1; the else branch reads t through (acc | t).
            do {
                if (Integer.rotateRight(key2, key1 & 0x1f) < key1) {
                    key1 += Integer.rotateLeft(key1, key2 & 0x1f) ^ key2 + acc;
                } else {
                    key2 = (acc | t) ^ acc & 0x274;
                }
            } while (--t > 0);
            key1 = key2 + key2 - (h ^ key2);
            // i starts at 3, and i-- > 0 runs the body three times.
            while (i-- > 0) {
                int keyNow = key;
                key1 -= key1 + keyNow;
                key2 ^= keyNow * key2;
            }
            int mix = acc ^ (acc + acc) * 891;
            acc = mix + ((Integer.highestOneBit(key2) ^ mix) + (key1 << (key2 & 0x1f)));
            // Integer.toHexString prints the suffix as unsigned hex without leading zeros, 1 to 8
            // digits. If two source keys build the same string, the later put replaces the earlier
            // value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ key1 ^ key2),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens with the same keying scheme as countTokens, trimmed text plus a one-
     * or two-digit hex suffix, but through a different hash path.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int seed = key;
        int bitCount = Integer.bitCount(seed);
        int p = 963318217;
        int q = bitCount ^ 0x396b11c9;
        int i = 0, n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        while (i < n) {
            String tk = tokens[i];
            int h = (tk == null ? 0 : tk.hashCode());
            int[] add = new int[2];
            add[0] = p + p;
            add[1] = p ^ h;
            // add is filled before the loop, so the second pass uses p ^ h computed from p as it
            // was before the first pass changed it.
            for (int k = 0; k < 2; k++) {
                p = p * add[k] ^ Integer.rotateRight(seed, q & 0x1f);
            }
            int step = q - (p + p) * 597;
            seed ^= (key + step) * 149 - (seed - p);
            q = Integer.rotateRight(step, h & 0x1f) ^ seed * p;
            int t = 4;
            while (t-- > 0) {
                // t-- > 0 starting from 4 runs four passes that see t = 3, 2, 1 and 0, so
                // bitCount(t) is 2, 1, 1 and 0 in turn.
                if (seed * q >= p) {
                    p ^= p ^ h;
                } else {
                    seed += Integer.bitCount(t) ^ q;
                }
            }
            String rid = ((tk == null ? "" : tk.trim())) + Integer.toHexString((Integer.rotateLeft(p, 14) ^ seed ^ q) & 0x1f);
            Integer prev = out.get(rid);
            // A present count is unboxed and raised by one; a first occurrence stores 1.
            out.put(rid, (prev == null ? 0 : prev) + 1);
            i++;
        }
        return out;
    }

    /**
     * Returns running sums of per-element 64-bit hashes, like cumulativeHashes but with its own
     * state path; hash[i] covers elements 0..i.
     */
    public long[] accumulateHashes(int[] arr) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963318584;
        int key2 = bitCount ^ 0x396b1338;
        int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long k = 0L;
        long[] hash = new long[n];
        while (i < n) {
            int v = arr[i];
            // Both passes reassign key2 from acc and state, so only the change to acc carries from
            // the first pass into the second.
            for (int t = 0; t < 2; t++) {
                key2 = (acc >> (key & 0x1f)) - state * v;
                acc += Integer.bitCount(acc) ^ key2;
            }
            int mix = acc + v + (key2 - (key2 ^ acc ^ (Integer.highestOneBit(acc) ^ key2))) * acc;
            key2 = Integer.rotateLeft(state, state & 0x1f) + mix;
            int tt = acc - (key * key2 ^ state + v);
            acc = tt + ((v | state) ^ state & 0x388 ^ ((state | tt) ^ state & 5));
            // Packs (rotateLeft(acc, 9) - key2) ^ state high and acc low; the long sum k wraps on
            // overflow.
            k += (long) (Integer.rotateLeft(acc, 9) - key2 ^ state) << 32 ^ acc & 0xffffffffL;
            hash[i] = k;
            i++;
        }
        return hash;
    }

    /**
     * Mixes one int with key through a bit count, shifts and two conditional passes.
     */
    public int mixIntAlt(int x) {
        int s0 = key ^ x;
        int s2 = Integer.bitCount(s0) ^ 0x396b101e;
        int s3 = 0x396b101e ^ (963317790 >>> (x & 0x1f)) - (x + s0) * 757 ^ (s0 + s0) * 735;
        int k = 2;
        // k-- > 0 starting from 2 gives two passes; each pass either lowers s2 or XORs s3,
        // depending on an unsigned shift of s0.
        while (k-- > 0) {
            if (s0 >>> (s2 & 0x1f) >= s2) {
                s2 -= (s2 | s2) ^ s2 & 0x2c3;
            } else {
                s3 ^= s2 - s0;
            }
        }
        // Addition binds before ^, so the result is rotateLeft(s3, 2) ^ (s0 + (s3 + s2)) ^ s2.
        return Integer.rotateLeft(s3, 2) ^ s0 + (s3 + s2) ^ s2;
    }

    /**
     * Produces an int from seed, key and min(length, 64). Two strings of the same clamped length
     * give the same result for the same seed and key.
     */
    public int hashStringLength(String s, int seed) {
        int base = seed ^ key;
        int reverse = Integer.reverse(base);
        int acc = 963318118;
        int mix = reverse ^ 0x396b1166;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        // Each pass updates base and mix from their previous values. For an empty or null string
        // the loop is skipped and the result comes straight from the seeded base and mix.
        for (int i = 0; i < len; i++) {
            txt.charAt(i);
            for (int round = 0; round < 4; round++) {
                int zero = mix - mix;
                if (zero != acc) {
                    Integer.highestOneBit(acc);
                } else {
                    acc ^= zero;
                }
            }
            base = mix - acc;
            int step = mix ^ acc + acc;
            mix = step ^ acc * acc + key * step;
        }
        return Integer.rotateLeft(acc, 26) ^ base ^ mix;
    }

    /**
     * Returns one int for each of the first 32 inputs; acc, state and mix persist across elements.
     */
    public int[] mixIntArray(int[] arr) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963317961;
        int mix = bitCount ^ 0x396b10c9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rounds = 4;
            // rounds counts down inside the body as 3, 2, 1 and 0, so the arithmetic shift of
            // state uses those distances in turn.
            while (rounds-- > 0) {
                int keyNow = key;
                mix -= state + keyNow;
                acc -= Integer.reverseBytes(keyNow) ^ acc ^ state >> (rounds & 0x1f);
            }
            acc += state * state ^ (Integer.reverseBytes(key) ^ mix);
            int step = mix + Integer.rotateRight(state, acc & 0x1f);
            state += (Integer.lowestOneBit(step) ^ step) + state * acc;
            mix = step ^ (Integer.bitCount(acc) ^ state ^ (Integer.lowestOneBit(acc) ^ step));
            // Addition binds before ^, so the stored value is (rotateLeft(acc, 3) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }
        return out;
    }

    /**
     * Another gcd mix. low, high and tail come from their own derivation plus a two-pass
     * adjustment, while the gcd operands and the final sign-extended XOR follow gcdMixLong.
     */
    public long gcdMixLongShifted(int x, int y) {
        int base = x ^ y ^ key;
        int rev = Integer.reverse(base) ^ 0x396b10d3;
        int mixed = 0x396b10d3 ^ (Integer.reverseBytes(rev) ^ base ^ Integer.rotateRight(963317971, key & 0x1f));
        Integer.rotateRight(base, rev & 0x1f);
        for (int round = 0; round < 4; round++) {
            rev ^= base * base;
        }
        int tail = rev + (Integer.reverse(x) ^ base);
        int t = base - ((base + x) * 101 ^ ((base | mixed) ^ base & 0x326));
        int low = t + (t << (t & 0x1f));
        int high = mixed + (low - mixed - (tail + x) * 75);
        int rounds = 2;
        // Two passes with rounds = 2 and then 1. The test multiplies high by tail with wrapping,
        // so its outcome can flip on overflow.
        do {
            if (high * tail < rounds) {
                low -= tail - high;
            } else {
                tail ^= high + rounds;
            }
        } while (--rounds > 0);
        long a = Math.abs((long) x) + (low & 0xff) + 1L;
        long b = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (b != 0L) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (low ^ Integer.rotateLeft(high, 5) ^ tail);
    }

    /**
     * Combines per-element hashes with XOR rather than addition, so out[i] is the XOR of the
     * hashes for elements 0..i, and two equal per-element values cancel.
     */
    public long[] xorAccumulateHashes(int[] arr) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 963318132;
        int mix = reverse ^ 0x396b1174;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc += state - acc;
            // & 3 keeps sel in 0..3, choosing one of four updates; sel == 3 XORs the element
            // itself into acc.
            int sel = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (sel == 0) {
                mix += Integer.lowestOneBit(state) ^ acc ^ (state ^ state);
            } else if (sel == 1) {
                state += Integer.rotateRight(mix, acc & 0x1f) - (Integer.highestOneBit(mix) ^ mix);
            } else if (sel == 2) {
                acc -= (acc | acc) ^ acc & 0x5b ^ (Integer.reverseBytes(key) ^ mix);
            } else if (sel == 3) {
                acc ^= v;
            } else {
                acc ^= key * state;
            }
            int masked = (key | state) ^ state & 0x2f4;
            int shift = mix & 0x1f;
            state = state + (masked ^ acc << shift) ^ mix + v;
            Integer.highestOneBit(mix);
            Integer.rotateRight(acc, shift);
            int valueShift = v & 0x1f;
            // acc and state do not change inside the loop, so all four passes give mix the same
            // value.
            for (int round = 0; round < 4; round++) {
                mix = acc + acc - (state - acc);
            }
            // An arithmetic right shift by the low five bits of v, so a negative mix keeps its
            // sign; for example -16 >> 2 is -4.
            mix >>= valueShift;
            total ^= (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in original order. A chunk ends after
     * any character where the low three bits of the running hash are zero, and any remainder forms
     * the last chunk. Joining the list gives back the first min(length, 64) characters; null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 963318005;
        int mix = reverse ^ 0x396b10f5;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            int low = Integer.lowestOneBit(ch) ^ mix;
            int keyNow = key;
            mix += low ^ (state ^ keyNow);
            state = (state ^ ((acc | acc) ^ acc & 0x17c) + keyNow * state) + Integer.rotateRight(mix, acc & 0x1f);
            int rounds = 4;
            do {
                state ^= (mix | ch) ^ mix & 0x2aa ^ (state ^ state);
                int rotated = Integer.rotateRight(acc, key & 0x1f);
                acc = Integer.rotateLeft(acc, state & 0x1f) + rotated;
            } while (--rounds > 0);
            int passes = 2;
            while (passes-- > 0) {
                mix += state * state;
                acc -= state - acc + ((mix | mix) ^ mix & 0x233);
            }
            // The character is appended before the boundary test, so every closed chunk holds at
            // least one character. For example, "abcdef" with boundaries after 'b' and 'e' yields
            // ["ab", "cde", "f"].
            sb.append(ch);
            // close the current chunk when the hash selects a boundary
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last boundary are kept as a final chunk; an empty builder is not
        // added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns running wrapping sums: out[i] is the sum of the per-element 64-bit hashes for
     * elements 0..i.
     */
    public long[] cumulativeHashesAlt(int[] arr) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963317895;
        int mix = reverseBytes ^ 0x396b1087;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateLeft(state, mix & 0x1f);
            int blend = state ^ (v + acc) * 69;
            int rounds = 4;
            while (rounds-- > 0) {
                // The whole conditional is added to acc. rot - acc == acc holds exactly when rot
                // equals 2 * acc modulo 2^32.
                acc += rot - acc == acc ? Integer.bitCount(blend) ^ acc ^ blend * acc : blend ^ blend;
            }
            Integer.bitCount(rot);
            Integer.rotateRight(rot, blend & 0x1f);
            // Each pass assigns the same value, so rot ends as lowestOneBit(key) ^ blend.
            for (int round = 0; round < 4; round++) {
                rot = Integer.lowestOneBit(key) ^ blend;
            }
            state = blend ^ acc * blend;
            mix = rot - (acc + state) * 115;
            total += (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one int for each of the first 32 inputs. acc carries across elements, while sum is
     * rebuilt from parts for each element.
     */
    public int[] mixIntsTriple(int[] arr) {
        int state = key;
        int acc = 0x396b1087 ^ Integer.reverseBytes(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int[] parts = new int[3];
            int keyNow = key;
            int masked = acc ^ keyNow;
            int high = Integer.highestOneBit(keyNow) ^ masked ^ masked;
            int sum = high + (key + high);
            parts[0] = (sum + acc) * 775;
            parts[1] = Integer.lowestOneBit(state) ^ sum;
            parts[2] = state >>> (acc & 0x1f);
            // Each pass doubles sum and adds parts[k]. Starting at 1 with parts 2, 3 and 4, sum
            // becomes 4, then 11, then 26, wrapping on overflow.
            for (int k = 0; k < 3; k++) {
                sum += parts[k] + sum;
            }
            acc ^= (v + state) * 745 + Integer.rotateRight(acc, state & 0x1f);
            // Addition binds before ^, so the stored value is (rotateLeft(sum, 24) + acc) ^ state.
            out[i] = Integer.rotateLeft(sum, 24) + acc ^ state;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one 64-bit value. Null rows are skipped, rows
     * may differ in length, and each row is read from the last of its first 16 columns back to
     * column 0.
     */
    public long foldMatrix(int[][] rows) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963317803;
        int mix = bitCount ^ 0x396b102b;
        // Rows past the 16th are ignored. A null matrix gives rowCount 0, so the result is the
        // packing of the seeded acc, state and mix.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // columns are read from last to first
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][cols - 1 - c];
                    if (mix << (mix & 0x1f) < 31) {
                        mix = mix + (state * v + state * acc) - (acc + v);
                    } else {
                        acc -= Integer.rotateRight(acc, key & 0x1f);
                    }
                    int sel = mix >>> (key & 0x1f) & 3;
                    // sel is in 0..3. With 0, mix becomes state ^ acc. With 1, a rotation of mix
                    // is XORed in. With 2 or 3, the (mix + acc) * 161 form is XORed in. v is then
                    // subtracted in every case.
                    mix = (sel != 0 ? mix ^ (sel != 1 ? acc ^ acc ^ (mix + acc) * 161 : Integer.rotateLeft(mix, acc & 0x1f)) : state ^ acc)
                            - v;
                    int shift = state & 0x1f;
                    int rotated = Integer.rotateRight(mix, shift) + (acc >> shift);
                    acc = state - key ^ rotated ^ (v ^ state) - (mix ^ mix);
                }
            }
        }
        // Packs rotateLeft(acc, 27) ^ state ^ mix into the high word and the masked acc into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into at most nine buckets keyed 0..8 and stores v ^ mix. The
     * LinkedHashMap keeps buckets in first-hit order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucketNine(int[] arr) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963318256;
        int mix = bitCount ^ 0x396b11f0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int keyNow = key;
            if ((state ^ keyNow) < 31) {
                mix += Integer.rotateRight(mix, state & 0x1f);
                state += (state ^ mix) - (state - state);
            } else {
                state ^= (keyNow + mix) * 573;
            }
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            int rounds = 2;
            while (rounds-- > 0) {
                // The product wraps, so the test depends on overflow; for example state = 2 with
                // rotated = 1 gives 2 <= 2 and takes the first branch.
                if (state * rotated <= state) {
                    state = (state | rotated) ^ rotated & 0x30;
                } else {
                    acc -= key * state ^ ((state | rotated) ^ state & 0x1ce);
                }
            }
            int step = rotated - ((acc + state) * 601 - (Integer.highestOneBit(state) ^ state));
            mix = step ^ (Integer.rotateLeft(state, step & 0x1f) ^ (key ^ acc));
            // Clearing the sign bit keeps % 9 in 0..8; for example a hash of -5 becomes
            // 2147483643, which is bucket 6.
            int bucket = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> b = out.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                out.put(bucket, b);
            }
            b.add(v ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks, so chunk text comes
     * out reversed. Joining the array gives the reverse of the first min(length, 64) characters. A
     * chunk closes where bit 1 of the hash is zero.
     */
    public String[] splitReversedToArray(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963317886;
        int mix = bitCount ^ 0x396b107e;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            // highestOneBit(ch) is 0 only for the character with code 0. & 3 then keeps the two
            // low bits of acc XOR that bit.
            if (((acc ^ Integer.highestOneBit(ch)) & 3) == 3) {
                state = (state + mix) * 767;
            }
            acc = mix * ch;
            int step = mix - Integer.rotateRight(state, state & 0x1f);
            mix = step - (step + state);
            sb.append(ch);
            // close the current chunk when the hash selects a boundary
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // toArray fills a new array of the exact size, and an empty input returns a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like scrambleString, maps the first 64 characters in reverse order to one printable
     * character each, with codes 32..95.
     */
    public String scrambleStringAlt(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963318094;
        int mix = bitCount ^ 0x396b114e;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            int step = mix + Integer.rotateRight(mix, mix & 0x1f);
            int folded;
            // For a nonzero acc, a shift of 1..31 always changes it. Only a zero acc or a
            // character whose code is a multiple of 32, such as space (32) or '@' (64), reaches
            // the else branch.
            if (acc << (ch & 0x1f) != acc) {
                step = (step + state) * 377 ^ key * acc;
                folded = acc ^ (state + acc ^ (Integer.reverse(state) ^ step));
            } else {
                folded = step - step;
            }
            int blend = folded ^ ((folded | state) ^ folded & 0x129) - (step ^ step);
            for (int round = 0; round < 4; round++) {
                // The test multiplies step by state with wrapping. A round that takes the else
                // branch changes state and can flip the test for the next round.
                if (step * state >= 14) {
                    blend = state * ch;
                } else {
                    state = (blend | round) ^ blend & 0x133 ^ step - key;
                }
            }
            state += Integer.rotateLeft(state, state & 0x1f);
            int keyNow = key;
            acc = blend ^ keyNow ^ state >>> (keyNow & 0x1f);
            mix = step - Integer.rotateRight(acc, acc & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 elements at which the running hash equals
     * target, or -1 when none does or the array is null or empty. base is seeded from target, so
     * the target also shapes the hash it is compared with.
     */
    public int findMatchIndex(int[] arr, int target) {
        int base = key ^ target;
        int bitCount = Integer.bitCount(base);
        int acc = 963317765;
        int mix = bitCount ^ 0x396b1005;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mix = Integer.rotateRight(mix, mix & 0x1f) - acc * base;
            acc ^= (v ^ acc) + (base + base);
            int step = base + (base - mix);
            int rounds = 1;
            while (rounds-- > 0) {
                acc = mix - step - (step - step);
            }
            int shifted = mix << (step & 0x1f) ^ acc >> (key & 0x1f);
            base = shifted - (shifted + mix) * 495;
            // remember the last position whose hash equals the target
            if ((Integer.rotateLeft(acc, 26) + mix ^ base) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Chunks the first 64 characters in reverse order, like splitReversedToArray, and returns a
     * list. A chunk closes only where bits 1 and 2 of the hash are both zero.
     */
    public List<String> splitReversed(String s) {
        int state = key;
        int acc = 0x396b121e ^ Integer.reverseBytes(state);
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            int step = Integer.rotateRight(state, ch & 0x1f) ^ (state + state) * 471;
            int rounds = 3;
            // Addition binds before &, so sel is (acc + acc) & 3.
            int sel = acc + acc & 3;
            if (sel == 0) {
                int keyNow = key;
                step = step - keyNow + step * keyNow;
            } else if (sel == 1) {
                step += (Integer.highestOneBit(step) ^ acc) - (Integer.reverseBytes(step) ^ step);
            } else if (sel == 2) {
                // The arithmetic shift keeps the sign of acc while dropping its low bits.
                acc >>= key & 0x1f;
            } else if (sel == 3) {
                step ^= acc << (key & 0x1f);
            } else {
                acc += (acc | ch) ^ acc & 0x95;
            }
            int rotated = step ^ Integer.rotateRight(acc, key & 0x1f);
            state = Integer.rotateLeft(acc, key & 0x1f);
            int blend = rotated - (Integer.lowestOneBit(ch) ^ rotated ^ state - state);
            while (rounds-- > 0) {
                if (state >> (blend & 0x1f) >= blend) {
                    state ^= (state | blend) ^ state & 0x177;
                } else {
                    acc += (state | blend) ^ state & 0x20d;
                }
            }
            sb.append(ch);
            // close the current chunk when the hash selects a boundary
            if (((Integer.rotateLeft(blend ^ blend - state, 19) ^ state ^ acc) & 6) == 0) {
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
     * Chunks the first 64 characters in original order. A chunk closes after any character where
     * the lowest bit of the hash is zero, and any leftover text forms the last chunk.
     */
    public List<String> splitChunksAlt(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 963318458;
        int mix = bitCount ^ 0x396b12ba;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            int step = (acc + state) * 337;
            // Addition binds before &, so sel is (state + ch) & 3, choosing one of four updates.
            int sel = state + ch & 3;
            if (sel == 0) {
                step -= state ^ state;
            } else if (sel == 1) {
                state = Integer.rotateRight(step, state & 0x1f);
            } else if (sel == 2) {
                state += step + state;
            } else if (sel == 3) {
                state ^= state + mix ^ mix * ch;
            } else {
                mix = Integer.rotateLeft(state, mix & 0x1f) + (state - ch);
            }
            int blend;
            if (mix - step <= state) {
                blend = state + ((mix | mix) ^ mix & 0x17b);
                mix += step - step;
            } else {
                blend = (state | step) ^ step & 0x2e ^ (mix ^ step);
            }
            state = blend + ((key | mix) ^ mix & 0x89);
            int zero = step ^ step;
            int rev = zero ^ (Integer.reverseBytes(mix) ^ zero);
            acc = rev - ((state + rev) * 75 - (Integer.lowestOneBit(ch) ^ state));
            sb.append(ch);
            // close the current chunk when the hash selects a boundary
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 1) == 0) {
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
     * Hashes the first 64 characters, front to back, under seed ^ key into one int.
     */
    public int hashStringForward(String s, int seed) {
        int base = seed ^ key;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 963318420;
        int mix = reverseBytes ^ 0x396b1294;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            int step = mix - (acc + base);
            int rounds = 2;
            do {
                // base is never reassigned in the loop. For a nonzero acc, the shift changes the
                // value unless base & 0x1f is 0, so the branch depends only on base and acc.
                if (acc << (base & 0x1f) != acc) {
                    step += (acc | acc) ^ acc & 0x1c1;
                } else {
                    acc -= key;
                }
            } while (--rounds > 0);
            // Integer.reverseBytes(ch) moves the char's low byte to the top of the int; for
            // example 'A' (0x41) becomes 0x41000000.
            mix = step ^ (step ^ ch) + (Integer.reverseBytes(ch) ^ step);
            acc ^= (ch + acc) * 781 + Integer.rotateRight(mix, key & 0x1f);
        }
        return Integer.rotateLeft(acc, 29) + mix ^ base;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over nine counters. Each character
     * adds 1 to 4 to one counter.
     */
    public int[] bucketCountsNineReversed(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 963318114;
        int mix = reverse ^ 0x396b1162;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            int step = acc ^ mix - ch;
            if ((key + step) * 773 > step) {
                step ^= mix + step + (Integer.highestOneBit(step) ^ step);
            } else {
                mix += state & 0x37f ^ (state | step);
            }
            acc = step ^ mix >>> (mix & 0x1f);
            // An arithmetic shift by the low five bits of the character; for example 'a' (97)
            // shifts by 1.
            state = mix >> (ch & 0x1f);
            // The masked hash % 9 selects a counter in 0..8, and the counter grows by (mix & 3) +
            // 1, between 1 and 4.
            out[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Combines a, b and key into one int, using a alone in several terms besides the shared b ^ a
     * ^ key.
     */
    public int mixPairAlt(int a, int b) {
        int base = b ^ a ^ key;
        int rev = Integer.reverseBytes(base) ^ 0x396b0fcc;
        int mixed = base - (963317708 + rev) * 143;
        int shift = mixed & 0x1f;
        int rotated = Integer.rotateLeft(rev, shift) ^ Integer.highestOneBit(a);
        int sum = rev + (rev + a);
        int tail = mixed ^ ((mixed | a) ^ mixed & 0x37d) - Integer.rotateLeft(sum, shift);
        int rounds = 1;
        while (rounds-- > 0) {
            rotated = (rotated + sum ^ rotated) - (tail >>> (sum & 0x1f));
        }
        Integer.lowestOneBit(a);
        Integer.rotateRight(rotated, rotated & 0x1f);
        // rotated and sum do not change inside the loop, so every pass gives tail the same value.
        for (int round = 0; round < 4; round++) {
            tail = (rotated ^ sum) - (rotated - rotated);
        }
        return Integer.rotateLeft(rotated, 20) - sum ^ tail;
    }

    /**
     * Maps the first 64 characters, in reverse order, to printable characters with codes 32..95,
     * one output character for each input character.
     */
    public String scrambleStringMixed(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 963318500;
        int mix = reverseBytes ^ 0x396b12e4;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            for (int round = 0; round < 4; round++) {
                // This groups as acc -= (state + state >= state ? ... : state - round). The test
                // holds when doubling state does not lower it under wrapping: state = 5 gives 10
                // >= 5, which is true, and state = -1 gives -2 >= -1, which is false.
                acc -= state + state >= state ? (mix + ch) * 203 - Integer.rotateLeft(mix, acc & 0x1f) : state - round;
            }
            state ^= mix + mix;
            int step = mix + ((mix ^ mix) - (key ^ acc));
            int rounds = 2;
            do {
                int keyNow = key;
                if (step - keyNow == state) {
                    state = step - step;
                } else {
                    state ^= (keyNow + acc) * 651;
                }
            } while (--rounds > 0);
            mix = step + Integer.rotateLeft(step, step & 0x1f);
            // Addition binds before ^. & 0x3f plus 32 keeps the character between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with key using bit and byte reversal, a conditional step and a final rotation
     * of acc.
     */
    public int mixIntReversed(int x) {
        int base = key ^ x;
        int reverse = Integer.reverse(base);
        int acc = 963318470;
        int step;
        if ((reverse + x) * 69 == 15) {
            step = reverse - (reverse ^ reverse);
            acc = Integer.reverse(963318470);
        } else {
            step = reverse + (Integer.reverseBytes(base) ^ 0x396b12c6 ^ base >>> (reverse & 0x1f));
        }
        int blend = step ^ (Integer.highestOneBit(x) ^ base) + (Integer.reverse(x) ^ step);
        return blend ^ (base - ((blend ^ acc) + (base - base)) ^ Integer.rotateLeft(acc, 22));
    }

    /**
     * Spreads the first 64 characters, front to back, over eight counters. Each character adds (s2
     * & 3) + 1, between 1 and 4, to one counter.
     */
    public int[] bucketCountsEight(String s) {
        int bitCount = Integer.bitCount(key);
        int s1 = 963318550;
        int s2 = bitCount ^ 0x396b1316;
        String txt = (s == null) ? "" : s;
        int L = Math.min(txt.length(), 64), i = 0;
        int[] out = new int[8];
        while (i < L) {
            char ch = txt.charAt(i);
            int t = (s2 + ch) * 79 + (s2 >> (s2 & 0x1f));
            int step = s1 + (Integer.rotateRight(t, ch & 0x1f) - (t + s2) * 35);
            s1 = step ^ s2 >>> (step & 0x1f);
            int s3 = t - Integer.rotateRight(t, t & 0x1f);
            s2 = s2 - (s1 + s1) * 705 ^ (key ^ s3) + (ch + s1);
            // The mask clears the sign bit, so b is non-negative and b % 8 is in 0..7.
            int b = (Integer.rotateLeft(s1, 7) ^ s3 - (s3 ^ s2 ^ s2 * s3) ^ s2) & 0x7fffffff;
            out[b % 8] += (s2 & 3) + 1;
            i++;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, front to back, under seed ^ key. K, A and B are all updated
     * for each character.
     */
    public int hashStringKeyed(String s, int seed) {
        int K = seed ^ key;
        int bitCount = Integer.bitCount(K);
        int A = 963318039;
        int B = bitCount ^ 0x396b1117;
        String txt = (s == null) ? "" : s;
        int N = Math.min(txt.length(), 64), i = 0;
        while (i < N) {
            // & binds before ^, so the first part is (ch | K) ^ (K & 0x154). The second part is
            // built from B and K before the loop below changes B.
            int[] parts = {(txt.charAt(i) | K) ^ K & 0x154, (B + K) * 875};
            for (int u = 0; u < 2; u++) {
                B -= (key ^ A) - (parts[u] ^ A);
            }
            int step = B + (key + B);
            K ^= Integer.reverseBytes(A) ^ step;
            B = step ^ (Integer.reverseBytes(A) ^ K);
            A ^= K - A - K * K;
            i++;
        }
        return Integer.rotateLeft(A, 6) + B ^ K;
    }

    /**
     * Folds up to 32 longs into one 64-bit value. Each long is collapsed to 32 bits by XORing its
     * halves before it is mixed.
     */
    public long foldLongsKeyed(long[] arr) {
        int g = key;
        int reverse = Integer.reverse(g);
        int s = 963318602;
        int k = reverse ^ 0x396b134a;
        int i = 0, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        while (i < len) {
            long v = arr[i];
            int f = (int) (v ^ v >>> 32);
            // m, the low five bits of f, is the shift distance used by the branches below.
            int m = f & 0x1f;
            Integer.rotateLeft(s, k & 0x1f);
            int t = s - k;
            t = k + (((t | f) ^ t & 0x194) - ((t | k) ^ k & 0x31d));
            k = t + (Integer.rotateLeft(s, s & 0x1f) + (t ^ f));
            int r = s + s;
            // mod is in 0..3, and each value picks one update to r, s or k.
            int mod = (Integer.reverseBytes(s) ^ s) & 3;
            if (mod == 0) {
                r += key ^ k;
            } else if (mod == 1) {
                s -= (s >> m) + (r + s) * 563;
            } else if (mod == 2) {
                s -= k - f ^ s - s;
            } else if (mod == 3) {
                r += k << m;
            } else {
                k = r >> m ^ (key + r) * 761;
            }
            g = (f + k) * 795 ^ ((r | k) ^ r & 0x23a) ^ r;
            i++;
        }
        // Packs (rotateLeft(s, 5) + k) ^ g into the high word and the masked s into the low word.
        return (long) (Integer.rotateLeft(s, 5) + k ^ g) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under trimmed text plus a hex suffix of 0..1f, as countTokens does,
     * through its own state path.
     */
    public Map<String, Integer> countTokensKeyed(String[] tokens) {
        int k = key;
        int reverseBytes = Integer.reverseBytes(k);
        int s = 963317685;
        int m = reverseBytes ^ 0x396b0fb5;
        int i = 0, len = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        while (i < len) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();

            m += s - h;

            // & binds before ^, so this is ((key | s) ^ (s & 0x7b)) & 3, which selects one of four
            // updates.
            int mix = ((key | s) ^ s & 0x7b) & 3;
            int count = 1;

            if (mix == 0) {
                s = (m | m) ^ m & 0x154;
            } else if (mix == 1) {
                s += Integer.rotateLeft(m, s & 0x1f);
            } else if (mix == 2) {
                m ^= m >>> (s & 0x1f);
            } else if (mix == 3) {
                k = (m + h) * 885;
            } else {
                m += k ^ h;
            }
            k += (key | s) ^ s & 0x389;
            s = s - h - Integer.rotateLeft(s, h & 0x1f);

            // The suffix comes from the state after this token is mixed in, so equal tokens at
            // different positions can be counted under different keys.
            String rid = ((tk == null ? "" : tk.trim())) + Integer.toHexString((Integer.rotateLeft(s, 13) ^ k ^ m) & 0x1f);

            Integer v = out.get(rid);
            if (v != null) {
                count = 1 + v.intValue();
            }

            out.put(rid, count);

            i++;
        }

        return out;
    }

    /**
     * Mixes one int with key. shift and rotated are computed once and reused by all three
     * conditional passes.
     */
    public int mixIntLoop(int x) {
        int h = x ^ key;
        int s0 = Integer.reverse(h) ^ 0x396b12af;
        int s1 = 0x396b12af ^ s0 * 963318447;
        int s2 = h + (h >>> (s1 & 0x1f));
        int s3 = s2 + (s1 ^ s0 ^ s2 << (key & 0x1f));
        int shift = s3 & 0x1f;
        int rotated = Integer.rotateLeft(s0, shift);
        int j = 3;
        while (j-- > 0) {
            // s3 and shift are fixed inside the loop, so only s0 changes between passes and
            // decides the branch.
            if (s3 << shift > s0) {
                s0 = s0 * rotated ^ (s3 ^ rotated);
            } else {
                s0 += key * s3;
            }
        }
        return s3 ^ Integer.rotateLeft(rotated, 10) - (s3 ^ s3);
    }

    /**
     * Returns n longs, where n is x clamped to 0..64. A negative x gives an empty list, and x =
     * 100 gives 64 values.
     */
    public List<Long> hashSequence(int x) {
        int s0 = key ^ x;
        int bitCount = Integer.bitCount(s0);
        int s1 = 963318543;
        int s2 = bitCount ^ 0x396b130f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));
        int i = 0;
        while (i < n) {
            // t counts down from n - 1 to 0; for example x = 3 visits t = 2, 1 and 0. The shift
            // distance and the bit counts come from t.
            int t = n - 1 - i;
            int shift = t & 0x1f;
            s2 ^= s1 >>> shift ^ (Integer.lowestOneBit(t) ^ s1);
            int step = s1 + (s2 ^ s2);
            s1 = step ^ (step >> shift) + (Integer.bitCount(t) ^ s0);
            int s2Shift = s2 & 0x1f;
            for (int round = 0; round < 4; round++) {
                s1 -= Integer.rotateLeft(s2, key & 0x1f) ^ s0 - s2;
            }
            int blend = s0 ^ ((key + s1) * 559 ^ (Integer.reverseBytes(s1) ^ s1));
            int tail;
            // highestOneBit(t) ^ blend < 1 holds when that XOR is zero or negative, which includes
            // any case where only one of the two has its sign bit set.
            if ((Integer.highestOneBit(t) ^ blend) < 1) {
                s1 += blend >> (s1 & 0x1f) ^ (s1 ^ s2);
                tail = ((blend | s2) ^ blend & 0x26b) + (Integer.lowestOneBit(blend) ^ blend);
            } else {
                tail = (s1 + s2) * 215 - Integer.rotateLeft(s2, s2Shift);
            }
            s0 = blend ^ tail;
            // Each element packs rotateLeft(s1, 4) + s2 ^ s0 high and s1, masked to avoid sign
            // extension, low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s1, 4) + s2 ^ s0) << 32 ^ s1 & 0xffffffffL));
            i++;
        }
        return out;
    }

}
