/*
 * Turns ints, arrays, strings, byte arrays and int matrices into seeded pseudo-random values:
 * fixed-width hashes, derived lists, bucket counts, groupings and split strings. Every method
 * starts from constants mixed with the seed field and walks its input once. Along the way it
 * threads a few local int registers (state, key, mult, acc, low, high) through shifts, rotations
 * and wrapping multiplications, then folds them into its result. No method writes a field, so for
 * a given seed each call depends only on its arguments and calls can come in any order. Inputs are
 * capped at 64 characters, 32 elements or 16 by 16 cells, and null inputs behave like empty ones.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransform;

/**
 * Seeded integer, array and string mixing helpers.
 */
public final class support8 {

    /**
     * Read by every method and written by none of them, so changing it changes every result.
     * Wherever it picks a shift or rotation amount, only its low five bits (seed & 0x1f) count.
     */
    public int seed = 248417;
    public final long salt = 865310859L;

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. key is built
     * from the raw count, not the clamped n, so counts 64 and 100 both give 64 elements but
     * different values.
     */
    public List<Long> mixLongs(int count) {
        int key = Integer.reverseBytes(seed ^ count) ^ 0x33939a81;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // ai counts down from n - 1 to 0, so the first list element is built from the highest
            // index.
            int ai = (n - 1) - i;
            int base = seed;
            // key, base, sum and mix do not change between iterations; only ai brings variation
            // into step and low.
            int sum = key + base;
            int mix = (Integer.reverse(base) ^ sum) + sum;
            // Because - binds tighter than ^, the inner sum - sum ^ key >>> (key & 0x1f) reads as
            // 0 ^ (key >>> (key & 0x1f)), leaving just the shifted key inside the parentheses.
            int step = sum + (sum - sum ^ key >>> (key & 0x1f)) ^ (mix + ai) * 125 + (Integer.bitCount(mix) ^ mix);
            int low;
            // & binds tighter than ^, and ^ tighter than the comparison, so the test is ((step |
            // ai) ^ (step & 0x279)) >= step, a signed int comparison.
            if (((step | ai) ^ step & 0x279) >= step) {
                low = Integer.rotateLeft(step - (Integer.reverseBytes(ai) ^ step), ai & 0x1f) ^ (key ^ mix);
            } else {
                low = (ai + step) * 85 + step;
            }
            // Packs two ints into a long. The shift applies to the widened high value, and ^ with
            // low & 0xffffffffL fills the low 32 bits with low zero-extended. A high word 1 and
            // low -1 give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(low, 1) ^ key) << 32 ^ low & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds one derived int per input element (first 32 only; null gives an empty array) and
     * returns those derived values sorted, not the inputs. Each derived value depends on the
     * element and on key, state and mult carried over from all earlier elements, so reordering the
     * input changes the output set.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mult = 865311350;
        int key = reverse ^ 0x33939a76;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = a[i];
            int doubled = key + key;
            int mixed = state ^ doubled;
            // branch is in 0..3 and picks whether mult or key takes this step's update; only
            // branch 0 reads the element value here.
            int branch = mixed * mult & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mult *= key;
                        } else {
                            mult -= (key + mixed) * 439;
                        }
                    } else {
                        mult += mixed + key - doubled;
                    }
                } else {
                    key -= (mixed + key) * 795;
                }
            } else {
                key = (mult + value) * 757 - (key + seed) * 803;
            }
            state = mixed ^ (mult + key) * 883;
            // The element's low five bits choose the rotation, which ties mult to the value before
            // the inner round.
            mult = Integer.rotateRight(key, value & 0x1f);
            // rounds starts at 1, so the body runs exactly once: next is computed before the check
            // and rounds reaches 0 after one pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                key -= state >>> (mult & 0x1f) ^ key << (base & 0x1f);
                state = Integer.rotateRight(mult, base & 0x1f);
                rounds = next;
            }
            // key takes the value's bytes in reverse order; a negative value keeps its sign bits,
            // now in the low byte.
            key ^= (Integer.reverseBytes(value) ^ state) + ((value | mult) ^ mult & 0x65);
            out[i] = Integer.rotateLeft(mult, 25) + key ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first of several equal values as best. When best
                // stays i, the swap below exchanges out[i] with itself. Sorting 32 values costs
                // 496 comparisons.
                boolean cond = descending ? out[j] > out[best] : out[j] < out[best];
                if (cond) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns gcd(|a| + (low & 0xff) + 1, |b| + (state & 0xff) + 1) XORed with a mask built from
     * low, state and acc. Widening to long before Math.abs keeps Integer.MIN_VALUE positive
     * (2147483648), and both operands are at least 1, so the Euclid loop always ends.
     */
    public long gcdMixLong(int a, int b) {
        int mix = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 865311630;
        int key = reverseBytes ^ 0x33939b8e;
        int acc = key - (865311630 - key + (mix + mix));
        int rounds = 1;
        // Runs once; the update to mix reads the initial state, and only then is state reset from
        // seed and acc.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mix -= state ^ mix ^ ((acc | state) ^ acc & 0x223);
            state = seed ^ acc;
            rounds = next;
        }
        int folded = mix ^ acc * mix;
        // Since - binds tighter than ^, the two identical bracketed terms cancel to 0 and low
        // equals folded.
        int low = folded ^ (Integer.lowestOneBit(acc) ^ folded) - (Integer.lowestOneBit(acc) ^ folded);
        // The branch gives state or acc one last adjustment; x and y below read low and state
        // after it.
        int branch = acc * acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state ^= (seed + state) * 403;
                } else {
                    acc -= state >> (seed & 0x1f) ^ low + low;
                }
            } else {
                state -= (seed | state) ^ state & 0x180;
            }
        } else {
            state += (acc | low) ^ acc & 0x3ac;
        }
        // The + 1 keeps both operands above zero. For example, a = 4 and b = 6 with low & 0xff = 3
        // and state & 0xff = 1 give x = 8 and y = 8.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm over the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            // When the divisor reaches zero, prev holds the last nonzero value, the gcd. In the
            // example, 8 % 8 = 0, so the next pass returns 8 ^ mask.
            if (x == 0L) {
                // The mask is low ^ (rotateLeft(state, 22) - acc). It is an int, sign-extended
                // when XORed with the long, so a negative mask also flips all 32 high bits of the
                // gcd.
                return prev ^ (low ^ Integer.rotateLeft(state, 22) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes x, y and seed into one int. mix is symmetric in x and y, but key, shift and the loop
     * term read x alone, so swapping the arguments generally changes the result.
     */
    public int mixPairXor(int x, int y) {
        int mix = y ^ x ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x3393991d;
        int key = bits ^ (Integer.reverseBytes(x) ^ bits) + bits * mix;
        // shift is fixed from x's low five bits and reused in all four rounds below.
        int shift = x & 0x1f;
        for (int k = 0; k < 2; k++) {
            // mix & 0x1f sets the arithmetic shift, so the amount changes each pass as mix
            // changes.
            mix ^= (mix >> (mix & 0x1f)) - (mix + key);
        }
        // Parsed as 0x3393991d ^ (865311005 - mix), since - binds tighter than ^.
        int tail = 0x3393991d ^ 865311005 - mix;
        for (int round = 0; round < 4; round++) {
            // Neither seed nor key changes in this loop, so all four rounds take the same arm.
            if (seed * key != 15) {
                mix -= mix >>> shift ^ ((key | x) ^ key & 0x2bb);
            } else {
                mix = mix & 0x3b6 ^ (mix | tail);
            }
        }
        return mix ^ (seed ^ tail) + (tail - x) ^ (tail + key) * 401 ^ Integer.rotateLeft(tail, 3) ^ key;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long. Its low word is low, and its high word
     * folds low, high and state. Registers carry across rows, and a null row leaves them
     * untouched, just as an empty row does.
     */
    public long hashMatrixSum(int[][] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int low = 865310976;
        int high = reverseBytes ^ 0x33939900;
        int m = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < m; i++) {
            int[] row = a[i];
            if (row == null) { continue; }
            // Each row is capped on its own, so rows of different lengths are each read up to 16
            // cells.
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = a[i][j];
                for (int k = 0; k < 4; k++) {
                    if (low * k != 29) {
                        low ^= low ^ v;
                    } else {
                        state = Integer.rotateLeft(low, state & 0x1f);
                    }
                }
                // low - (low + low) is -low with wraparound: low = 5 gives -5, and
                // Integer.MIN_VALUE stays Integer.MIN_VALUE.
                int neg = low - (low + low);
                int base = seed;
                // Mixes the cell in through state * v, so a zero cell drops that product and
                // leaves only neg ^ base.
                high ^= neg ^ base ^ state * v;
                state -= neg - base + (state >>> (neg & 0x1f));
                low = neg - (v ^ neg ^ ((base | neg) ^ neg & 0x2db));
            }
        }
        // Same packing as elsewhere: high word from the parenthesised fold, low word from low
        // zero-extended.
        return (long) (Integer.rotateLeft(low, 4) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. Each output byte depends on its input byte and
     * on registers carried over from all earlier bytes, so changing one byte changes it and
     * generally every later one. seedExtra enters only through key.
     */
    public byte[] transformBytes(byte[] data, int seedExtra) {
        int key = seedExtra ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865311357;
        int acc = reverseBytes ^ 0x33939a7d;
        int length = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // branch reads only seed and state, not the byte; branches 2 and 3 share the rotate
            // arm.
            int branch = seed * state & 3;
            int rotated;
            int mixed;
            if (branch != 0) {
                if (branch == 1) {
                    mixed = key + (key ^ acc ^ (state + state) * 503);
                } else {
                    // b & 0x1f takes the byte's low five bits; a negative byte still gives 0..31
                    // because & clears the sign-extended bits.
                    rotated = Integer.rotateLeft(key, b & 0x1f);
                    mixed = key ^ rotated;
                }
            } else {
                rotated = acc >> (acc & 0x1f);
                mixed = key ^ rotated;
            }
            int shift = b & 0x1f;
            // A signed comparison. When it fails, mixed is replaced by a value from acc and the
            // byte, while acc and state wait for the common lines below.
            if (Integer.rotateRight(state, shift) <= acc) {
                acc += mixed + mixed ^ Integer.rotateRight(state, state & 0x1f);
                state ^= mixed << shift;
            } else {
                mixed = (acc | b) ^ acc & 0x337;
            }
            int diff = state - acc * acc;
            key = mixed + (Integer.reverse(mixed) ^ mixed);
            state = diff ^ Integer.rotateLeft(acc, key & 0x1f) + b * key;
            // The cast keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(state, 15) - acc ^ key);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and adds a weight of 1 to 4 to one of five
     * buckets per character, so the bucket total lies between length and 4 * length. A null or
     * empty string returns five zeros.
     */
    public int[] countCharBuckets(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mult = 865311716;
        int key = reverseBytes ^ 0x33939be4;
        String s = (value == null ? "" : value);
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < length; i++) {
            int idx = length - 1 - i;
            char c = s.charAt(idx);
            // The character enters through key * c, so the same character gives different mixes at
            // different positions because state, mult and key keep changing.
            int mixed = state ^ ((state + mult) * 353 ^ key * c);
            mult = ((mixed | mult) ^ mixed & 0x2b2) - (mult + c) * 973;
            Integer.rotateRight(mixed, key & 0x1f);
            for (int k = 0; k < 3; k++) {
                mixed += (mult | key) ^ mult & 0x2e9;
            }
            int folded = mixed ^ (Integer.bitCount(mixed) ^ mixed);
            int shift = mult & 0x1f;
            // The unsigned shift makes the left side nonnegative unless shift is 0; the comparison
            // with key is still signed.
            if (folded >>> shift <= key) {
                key ^= Integer.rotateRight(key, folded & 0x1f) + (c ^ key);
                state = folded ^ (Integer.highestOneBit(folded) ^ folded) + ((key | folded) ^ key & 0x32d);
            } else {
                state = folded - (Integer.rotateRight(key, shift) + (key << (c & 0x1f)));
            }
            // & 0x7fffffff clears the sign so % 5 yields 0..4 even for a negative mixed value;
            // (key & 3) + 1 is the weight added.
            buckets[((Integer.rotateLeft(mult, 23) + key ^ state) & 0x7fffffff) % 5] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like mixLongs, returns min(64, max(0, count)) longs, but key, state and acc change from
     * element to element, so each value depends on every earlier one. The raw count, not the
     * clamped n, seeds key.
     */
    public List<Long> mixLongsAlt(int count) {
        int key = seed ^ count;
        int reverse = Integer.reverse(key);
        int state = 865311677;
        int acc = reverse ^ 0x33939bbd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // f counts down from n - 1, so the first element uses the largest index in its shift.
            int f = (n - 1 - i);
            int mix = acc ^ ((state | acc) ^ state & 0xe8) + (state >>> (f & 0x1f));
            int mixed = mix ^ key - f - (Integer.highestOneBit(mix) ^ key);
            key ^= Integer.rotateLeft(state, mixed & 0x1f);
            state = (state + key) * 987 - state * mixed;
            // With wraparound, mixed - (mixed - key) always equals key, so acc holds the key just
            // computed.
            acc = mixed - (mixed - key);
            // High word is rotateLeft(state, 16) ^ key ^ acc; low word is state zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 16) ^ key ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in order, ending a piece after a
     * character whenever the low three bits of a mixed value are zero. Joining the pieces gives
     * back the truncated input; a null or empty string gives an empty array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rotated = 865311339;
        int key = reverseBytes ^ 0x33939a6b;
        String s = (text == null ? "" : text);
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            if ((key + key) * 81 <= rotated) {
                Integer.rotateRight(rotated ^ (Integer.lowestOneBit(state) ^ state ^ (Integer.highestOneBit(key) ^ rotated)), ch & 0x1f);
                Integer.rotateLeft(state, seed & 0x1f);
            } else {
                state ^= state + key - (key << (key & 0x1f));
            }
            // Three passes feed state through itself; key stays fixed during them.
            for (int t = 0; t < 3; t++) {
                state ^= state + key;
            }
            // key takes the seed's bit count and the new state, so each character changes the
            // registers used for the next boundary test.
            key ^= Integer.bitCount(seed) ^ state;
            rotated = Integer.rotateLeft(state, ch & 0x1f);
            cur.append(ch);
            // - binds tighter than ^, so the tested value is (rotateLeft(rotated, 15) - key) ^
            // state, and & 7 keeps its low three bits.
            if (((Integer.rotateLeft(rotated, 15) - key ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that never reached a boundary; without it the last characters
        // would be dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 bytes to output bytes; key (from seedExtra and seed) and state both carry from
     * byte to byte.
     */
    public byte[] scrambleBytes(byte[] data, int seedExtra) {
        int key = seedExtra ^ seed;
        Integer.reverseBytes(key);
        int length = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[length];
        int state = 865310912;
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // sum is taken once before the inner loop and not updated in it, so the loop compares
            // against a fixed value while key may change.
            int sum = key + state;
            int rounds = 3;
            // The do-while runs three times: --rounds gives 2, 1, then 0, which stops it.
            do {
                if ((Integer.reverseBytes(seed) ^ key) != sum) {
                    // The byte is sign-extended before reverseBytes: b = 1 gives 0x01000000, and b
                    // = -1 gives -1.
                    state -= Integer.reverseBytes(b) ^ key;
                } else {
                    key ^= seed + sum;
                }
            } while (--rounds > 0);
            int base = seed;
            // sum & 0x1f picks the left shift of state; a shift of 0 adds state unchanged.
            int mixed = sum + ((state << (sum & 0x1f)) + (key - base));
            key = mixed + mixed ^ (Integer.reverse(base) ^ state);
            // Only the low eight bits of the result reach out[i].
            out[i] = (byte) (Integer.rotateLeft(state, 12) + mixed ^ key);
        }
        return out;
    }

    /**
     * Puts each of the first 32 elements, read from last to first, into one of eight buckets. The
     * list stores v ^ key, with key as updated for that element, not the raw value. The TreeMap
     * returns buckets in ascending order and holds only buckets that got at least one element;
     * inside a bucket, values keep processing order, so later inputs come first.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mult = 865311012;
        int key = reverseBytes ^ 0x33939924;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = a[len - 1 - i];
            key += mult * state - (key + mult);
            mult = mult ^ mult + key - (Integer.reverse(state) ^ key) ^ key + state + Integer.rotateLeft(key, key & 0x1f);
            int rounds = 2;
            // Two passes; the second sees rounds = 1 in (state + rounds).
            do {
                if ((Integer.highestOneBit(state) ^ state) >= mult) {
                    mult = (Integer.reverseBytes(key) ^ state) + (mult + state);
                } else {
                    key ^= (state + rounds) * 21 ^ (key ^ state);
                }
            } while (--rounds > 0);
            state += Integer.highestOneBit(state) ^ state ^ Integer.rotateLeft(state, key & 0x1f);
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(mult, 22) - key ^ state) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created the first time that bucket is hit, so empty buckets never
            // appear as keys.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ key));
        }
        return groups;
    }

    /**
     * Same bucket-and-store scheme with twelve buckets, but elements are read in input order.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] a) {
        int state = seed;
        int key = 0x33939ab9 ^ Integer.reverse(state);
        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // The rotation amount comes from seed alone, so it is the same for every element.
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int mixed = state ^ rotated * key - (key ^ rotated);
            int sum = rotated + (Integer.highestOneBit(v) ^ mixed);
            int rounds = 3;
            // Three passes that update only mixed; key and seed stay fixed.
            do {
                mixed = mixed + (key << (key & 0x1f)) ^ (seed + key) * 897;
            } while (--rounds > 0);
            int product = sum - mixed * sum;
            state = mixed + (Integer.reverse(product) ^ key);
            int bucket = ((Integer.rotateLeft(product, 24) + key ^ state) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // key is never reassigned in this method, so every stored value is v ^ key for one
            // fixed key, and XORing with key again recovers the input.
            list.add(Integer.valueOf(v ^ key));
        }
        return groups;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 and divides by |key| + 1, where
     * key is the running register. Factor and divisor are both positive, so signs are kept: zero
     * stays zero with its sign, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mult = 865311810;
        int key = reverseBytes ^ 0x33939c42;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Uses only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are all
            // zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Expands to key = mult - key + bits with wraparound.
            key += mult - key - (key - bits);
            for (int k = 0; k < 4; k++) {
                // Four passes. mult changes in the first arm, so the test can switch arms between
                // passes.
                if ((Integer.reverse(state) ^ mult) != state) {
                    mult += (seed + state) * 491;
                } else {
                    key = state + k;
                }
            }
            int mixed = state ^ ((state | state) ^ state & 0x3d5) + (Integer.bitCount(state) ^ mult);
            if ((Integer.reverseBytes(bits) ^ mixed) >= mixed) {
                mult -= mult - bits + ((seed | mult) ^ mult & 0xc0);
                key ^= key ^ bits ^ (mult + mixed) * 119;
            } else {
                mixed += mult + mixed - ((mult | key) ^ mult & 0xbe);
            }
            mult += mult >> (bits & 0x1f) ^ key * mixed;
            state = mixed ^ ((mult | key) ^ mult & 0x4f ^ Integer.rotateRight(mult, mult & 0x1f));
            // key is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0,
            // not a negative divisor. The divisor is always at least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(mult, 5) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells row by row into a long; every register carries over across rows,
     * and null rows are skipped.
     */
    public long hashMatrixMix(int[][] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int low = 865311494;
        int high = bitCount ^ 0x33939b06;
        int m = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < m; i++) {
            int[] row = a[i];
            if (row == null) { continue; }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = a[i][j];
                // low ^ low is 0, so this is high ^ ((high + v) * 901).
                int mixed = high ^ (high + v) * 901 + (low ^ low);
                int base = seed;
                int folded = mixed ^ (low >>> (base & 0x1f)) + ((mixed | v) ^ mixed & 0x231);
                // low - (state + low) leaves low equal to -state with wraparound, so the old low
                // is dropped here.
                low -= state + low;
                high = folded + ((low | low) ^ low & 0x96 ^ (folded ^ base));
                state = low + base;
                int shift = low & 0x1f;
                // state >> shift is an arithmetic shift that fills with the sign bit; branch is
                // its low two bits, 0..3.
                int branch = state >> shift & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            if (branch != 3) {
                                state = (high >>> (high & 0x1f)) + (Integer.highestOneBit(v) ^ high);
                            } else {
                                low -= Integer.rotateLeft(state, shift) + (high - state);
                            }
                        } else {
                            high -= high ^ low ^ (base + high) * 141;
                        }
                    } else {
                        state -= low - v;
                    }
                } else {
                    state = (state + high) * 263 - state * v;
                }
            }
        }
        // Packs the fold of low, high and state into the high word and low into the low word.
        return (long) (Integer.rotateLeft(low, 26) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to output bytes. seedExtra enters through key and through bitCount(key),
     * which seeds acc.
     */
    public byte[] maskBytes(byte[] data, int seedExtra) {
        int key = seedExtra ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 865311803;
        int acc = bitCount ^ 0x33939c3b;
        int length = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int mixed = key - (state << (key & 0x1f) ^ acc - state);
            // mixed ^ mixed is 0, so this subtracts acc + b. The byte is signed: b = -1 adds 1 to
            // state.
            state -= acc + b ^ (mixed ^ mixed);
            // For a negative byte, highestOneBit of the sign-extended value is Integer.MIN_VALUE.
            key = mixed - (Integer.highestOneBit(b) ^ acc ^ acc * state);
            int rounds = 1;
            // The body runs once per byte.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // | and ^ bind more loosely than arithmetic: the parenthesised value is (acc -
                // (acc + key) * 835) | key, then ^ (key & 0x378).
                acc = (acc - (acc + key) * 835 | key) ^ key & 0x378;
                rounds = next;
            }
            // The low eight bits of rotateLeft(state, 8) ^ key ^ acc become the output byte.
            out[i] = (byte) (Integer.rotateLeft(state, 8) ^ key ^ acc);
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through a fixed number of steps.
     */
    public int mixInt(int x) {
        int key = seed ^ x;
        int acc = Integer.bitCount(key) ^ 0x33939a19;
        // Parsed as 865311257 + ((key | x) ^ (key & 0x31d) ^ (key ^ x)).
        int state = 865311257 + ((key | x) ^ key & 0x31d ^ (key ^ x));
        for (int k = 0; k < 2; k++) {
            // Two passes; key stays fixed and state changes only in the first arm.
            if (key * key != state) {
                int rotateRight = Integer.rotateRight(key, x & 0x1f);
                state = Integer.rotateLeft(state, state & 0x1f) ^ rotateRight;
            } else {
                acc = (acc + state) * 447 + (seed + state) * 209;
            }
        }
        int diff = acc - (state + state);
        // A signed test on the wrapped product (state + x) * 797.
        if ((state + x) * 797 >= x) {
            int mixed = state - (Integer.rotateRight(diff, seed & 0x1f) + (key + state) * 763);
            state = mixed ^ (diff >>> (mixed & 0x1f)) + (Integer.lowestOneBit(x) ^ key);
        } else {
            diff ^= key * diff + (seed + diff) * 919;
        }
        // key ^ (key & 0x229) clears those mask bits, and key minus that leaves exactly key &
        // 0x229.
        int tail = key - ((key | key) ^ key & 0x229);
        // The inner expression reduces to (state >>> (state & 0x1f)) - state before the rotation.
        return Integer.rotateLeft(state - (state + state - (state >>> (state & 0x1f))), 23) - diff ^ tail;
    }

    /**
     * Mixes x, y and seed into one int. state accumulates in the first loop, key in the second,
     * and shifted and folded combine them at the end.
     */
    public int mixPairRotate(int x, int y) {
        int mix = y ^ x ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 865311130;
        int key = reverse ^ 0x3393999a;
        for (int k = 0; k < 4; k++) {
            // The rotation amount comes from state, which changes each pass, so the arm can differ
            // between passes; each arm adds its own fixed amount.
            state += Integer.rotateRight(key, state & 0x1f) != 16 ? (key + x) * 587 : (key + mix) * 579;
        }
        // Parsed as (key << (key & 0x1f)) + ((seed | mix) ^ (mix & 0x188)).
        int shifted = (key << (key & 0x1f)) + ((seed | mix) ^ mix & 0x188);
        for (int round = 0; round < 2; round++) {
            // shifted is fixed here, so both passes add mix and XOR the same constant into key.
            key = key + mix ^ (Integer.reverseBytes(shifted) ^ shifted);
        }
        int folded = key ^ (mix ^ key) + (key - seed);
        // The right operand reduces to x + (mix ^ shifted), which is XORed with
        // rotateLeft(shifted, 2) + folded.
        return Integer.rotateLeft(shifted, 2) + folded ^ mix - (mix - x - (mix ^ shifted));
    }

    /**
     * Mixes x, y and seed into one int. Four rounds update either acc or key, then both fold with
     * mix and x.
     */
    public int mixPairReverse(int x, int y) {
        int mix = y ^ x ^ seed;
        int key = Integer.reverse(mix) ^ 0x339399c5;
        int acc = 0x339399c5 ^ mix * x;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Signed comparison; mix stays fixed, and key changes only in the second arm, so once
            // the first arm is taken it repeats.
            if ((mix ^ key) > mix) {
                acc += seed ^ key ^ Integer.rotateRight(mix, mix & 0x1f);
            } else {
                key ^= (seed ^ mix) + ((mix | key) ^ mix & 0xa);
            }
            rounds = next;
        }
        int base = seed;
        // Parsed as mix ^ ((acc + base) ^ (base + key)).
        int folded = mix ^ (acc + base ^ base + key);
        int tail = x ^ folded;
        return Integer.rotateLeft(tail, 11) + (key + (key ^ tail)) ^ folded;
    }

    /**
     * Splits the first 64 characters in order into consecutive pieces, ending one when the low two
     * bits of a mixed value are zero; returns a list, empty for null or empty input.
     */
    public List<String> splitForward(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = (text == null ? "" : text);
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mult = 865311574;
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // state ^ state is 0, so square is state * state with wraparound.
            int square = (state ^ state) + state * state;
            int diff;
            // Holds exactly when 0 <= square <= Integer.MAX_VALUE - ch: a negative square or an
            // overflowing sum fails the test.
            if (square + ch >= ch) {
                diff = square - seed;
                square -= mult >> (diff & 0x1f);
            } else {
                diff = state - (state + mult ^ mult >> (seed & 0x1f));
            }
            state = diff - (square >>> (ch & 0x1f));
            // mult - mult is 0, so mult becomes mult * state - (seed + square) * 483.
            mult = mult * state + (mult - mult) - (seed + square) * 483;
            cur.append(ch);
            // & 3 tests the low two bits of (rotateLeft(mult, 10) + square) ^ state.
            if (((Integer.rotateLeft(mult, 10) + square ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail so no character is lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds characters in reverse
     * order. Joining the list gives the truncated input reversed: "abc" with no boundary yields
     * ["cba"].
     */
    public List<String> splitByMask(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mult = 865311092;
        int key = reverseBytes ^ 0x33939974;
        String s = (text == null ? "" : text);
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt((length - 1) - i);
            int mixed = ((key | key) ^ key & 0x24c) + (mult * ch - seed * key);
            int rotated;
            // Signed comparison of the wrapped sum with the character code.
            if (mult + key > ch) {
                rotated = mult - ((mult + ch) * 489 + (key + mixed));
                mixed += Integer.rotateRight(rotated, key & 0x1f) - (key + rotated);
            } else {
                rotated = Integer.rotateLeft(mixed, key & 0x1f);
            }
            int folded = mixed + (Integer.lowestOneBit(rotated) ^ rotated);
            mult = rotated - (key - seed);
            cur.append(ch);
            // & 7 ends a piece when the low three bits of (rotateLeft(mult, 16) + key) ^ folded
            // are zero.
            if (((Integer.rotateLeft(mult, 16) + key ^ folded) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns one long per element (first 32). h accumulates by XOR, so out[i] is the XOR of the
     * per-element longs for elements 0..i, and out[i] ^ out[i - 1] isolates element i.
     */
    public long[] hashIntsToLongs(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int low = 865310896;
        int high = reverse ^ 0x339398b0;
        int m = (a == null ? 0 : Math.min(a.length, 32));
        long[] out = new long[m];
        long h = 0L;
        for (int i = 0; i < m; i++) {
            int v = a[i];
            int base = seed;
            // Parsed as high ^ base ^ (low >>> (v & 0x1f)) ^ low: the element picks the unsigned
            // shift of low.
            int mixed = high ^ base ^ low >>> (v & 0x1f) ^ low;
            int acc = (state | v) ^ state & 0x361 ^ (state + mixed) * 695;
            // (mixed - mixed) is 0 and ^ binds after +, so this is state += state + acc, that is
            // state = 2 * state + acc.
            state += mixed - mixed ^ state + acc;
            low = Integer.highestOneBit(base) ^ acc;
            int rounds = 2;
            // Two passes, each feeding low into acc and then acc back into low.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                low ^= (state | acc) ^ state & 0x193;
                acc += Integer.highestOneBit(acc) ^ low ^ low * state;
                rounds = next;
            }
            high = acc ^ state - low;
            // The per-element long is packed like the other hashes and XORed into h before out[i]
            // is written.
            h ^= (long) (Integer.rotateLeft(low, 1) + high ^ state) << 32 ^ low & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, ending a piece whenever a mixed value is even;
     * returns an array, empty for null or empty input.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mult = 865311772;
        int key = reverseBytes ^ 0x33939c1c;
        String s = (text == null ? "" : text);
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int mixed = state ^ (mult * key ^ (Integer.lowestOneBit(mult) ^ mult));
            int rounds = 4;
            // Four passes with next taking 3, 2, 1, 0. The test mixed * mixed >= next is on the
            // wrapped square.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mixed * mixed >= next) {
                    mult -= key * mult;
                } else {
                    mult ^= (Integer.bitCount(next) ^ mult) + (key - mixed);
                }
                rounds = next;
            }
            // key ^ key is 0, so diff equals mult.
            int diff = mult - (key ^ key);
            key ^= key * diff;
            mult = diff - key ^ Integer.rotateLeft(diff, key & 0x1f);
            state = mixed ^ mult * mixed;
            cur.append(ch);
            // & 1 ends a piece when (rotateLeft(mult, 15) + key) ^ state is even.
            if (((Integer.rotateLeft(mult, 15) + key ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in order, ending a piece when the low two bits of
     * rotateLeft(mult, 9) ^ state ^ key are zero.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mult = 865311129;
        int key = bitCount ^ 0x33939999;
        String chunk = (text == null ? "" : text);
        int length = Math.min(chunk.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = chunk.charAt(i);
            int mixed = mult ^ state * key - (key + state) * 773;
            int rounds = 2;
            // Two passes with rounds 2 then 1, so mixed is shifted right by 2 and then by 1.
            do {
                state = state ^ Integer.rotateLeft(mixed, state & 0x1f) ^ mixed >> (rounds & 0x1f);
            } while (--rounds > 0);
            int shifted = mixed - (state << (key & 0x1f));
            int base = seed;
            // Parsed as shifted + ((shifted | base) ^ (shifted & 0x1d3)).
            mult = shifted + ((shifted | base) ^ shifted & 0x1d3);
            state = (Integer.reverseBytes(base) ^ mult) + Integer.rotateRight(mult, seed & 0x1f);
            cur.append(c);
            // key is not updated in this loop, so it acts as a fixed mask on the boundary value.
            if (((Integer.rotateLeft(mult, 9) ^ state ^ key) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads the first 64 characters in order and adds a weight of 1 to 4 to one of 15 buckets per
     * character; null or empty input returns fifteen zeros.
     */
    public int[] countHashBuckets(String value) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mult = 865311069;
        int key = reverseBytes ^ 0x3393995d;
        String s = (value == null ? "" : value);
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int product = key * mult;
            int mixed = product + (product - ch);
            int next;
            // The first arm needs an exact match with the character code, so the second arm is the
            // usual path.
            if ((mult + mixed) * 241 == ch) {
                next = key - (mixed - mult);
                int base = seed;
                mult = (mixed + base) * 399 - (mult ^ base);
            } else {
                next = key ^ ((mixed | ch) ^ mixed & 0x36e);
            }
            key = next - (seed + next) * 635;
            mult += (ch + mixed) * 45;
            // Clearing the sign bit keeps the index in 0..14; (key & 3) + 1 is the weight.
            buckets[((Integer.rotateLeft(mult, 30) ^ mixed ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Puts each of the first 32 elements, in input order, into one of five buckets in an ascending
     * TreeMap and stores v ^ key, with key as updated for that element.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mult = 865311686;
        int key = bitCount ^ 0x33939bc6;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int base = seed;
            state -= (mult << (base & 0x1f)) - (Integer.reverseBytes(base) ^ mult);
            int diff = key + (key - v);
            int snapshot = seed;
            int rounds = 3;
            // & binds after -, so branch is (state - snapshot) & 3.
            int branch = state - snapshot & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        diff = mult >> (mult & 0x1f);
                    } else {
                        state ^= state >>> (diff & 0x1f);
                    }
                } else {
                    state += Integer.rotateRight(mult, v & 0x1f) + (Integer.highestOneBit(seed) ^ diff);
                }
            } else {
                state -= snapshot + state ^ ((mult | mult) ^ mult & 0x27c);
            }
            // key is rebuilt from diff and mult, so the value stored for this element depends on
            // both.
            key = diff - (mult * diff ^ ((mult | mult) ^ mult & 0x31e));
            // Three passes. mult ^= key ^ mult sets mult to key, so after the loop mult equals
            // key.
            do {
                int product = (state + key) * 603;
                state = state + seed ^ product;
                mult ^= key ^ mult;
            } while (--rounds > 0);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(mult, 6) + key ^ state) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ key));
        }
        return groups;
    }

    /**
     * Returns a string of min(length, 64) characters, each in 32..95 because the value is masked
     * to six bits and offset by 32: 0 gives a space and 63 gives '_'.
     */
    public String encodePrintable(String text) {
        int state = seed;
        Integer.bitCount(state);
        String s = (text == null ? "" : text);
        int length = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int mult = 865311161;
        for (int i = 0; i < length; i++) {
            s.charAt(length - 1 - i);
            int rotateRight = Integer.rotateRight(mult, seed & 0x1f);
            state += mult ^ state;
            mult = ((rotateRight | state) ^ rotateRight & 0x342) + (seed + state);
            // Two passes. The test reads the wrapped state * state, and state changes only in the
            // second arm.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state * state >= 13) {
                    int base = seed;
                    mult -= mult * base - Integer.rotateLeft(rotateRight, base & 0x1f);
                } else {
                    state += Integer.reverse(seed) ^ state;
                }
                rounds = next;
            }
            // - binds before ^, so the value is state ^ (rotateLeft(mult, 8) - rotateRight) before
            // masking.
            out.append((char) (((state ^ Integer.rotateLeft(mult, 8) - rotateRight) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed into one int through a fixed sequence of steps.
     */
    public int mixIntReverse(int x) {
        int key = seed ^ x;
        int reverse = Integer.reverse(key);
        int state = 865311455;
        int acc = reverse ^ 0x33939adf;
        // acc - acc is 0, so mixed is acc - 865311455 + x.
        int mixed = acc - (865311455 - x - (acc - acc));
        Integer.highestOneBit(x);
        // Three passes. mixed >>> 31 is 0 or 1, so each pass sets mixed to key >> (seed & 0x1f),
        // minus 1 if the previous mixed was negative.
        for (int k = 0; k < 3; k++) {
            mixed = (key >> (seed & 0x1f)) - (mixed >>> 31);
        }
        // The body runs once: state drops by seed + mixed, then key takes the new state.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state -= seed + mixed;
            key += mixed - state;
            rounds = next;
        }
        int base = seed;
        int sum = state + (key - base);
        int folded = (mixed >>> (mixed & 0x1f)) - ((state | key) ^ state & 0x300) + (Integer.reverse(base) ^ key);
        // Parsed as key ^ (rotateLeft(sum - (sum >> (sum & 0x1f)), 30) - folded).
        return key ^ Integer.rotateLeft(sum - (sum >> (sum & 0x1f)), 30) - folded;
    }

    /**
     * Puts each of the first 32 elements, in input order, into one of five buckets in an ascending
     * TreeMap and stores v ^ key.
     */
    public Map<Integer, List<Integer>> groupByMod5Shift(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mult = 865310950;
        int key = bitCount ^ 0x339398e6;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // state ^ state is 0; & binds tighter than ^, so the first term is (key | state) ^
            // (key & 0x368).
            int mixed = ((key | state) ^ key & 0x368) - (mult + key) - (key + key - (state + v)) - (state ^ state);
            int rounds = 1;
            // The body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed += state;
                key -= mixed ^ key;
                rounds = next;
            }
            // The unsigned shift makes key nonnegative unless the shift amount is 0.
            key = state >>> (key & 0x1f);
            mult = (state ^ key) - (key >> (state & 0x1f)) ^ mixed - (seed + mixed);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(mult, 12) ^ state ^ key) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ key));
        }
        return groups;
    }

    /**
     * Maps up to 32 bytes to output bytes. key, state and acc carry from byte to byte, and the
     * byte itself enters only at the output step.
     */
    public byte[] shuffleBytes(byte[] data, int seedExtra) {
        int key = seedExtra ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 865310908;
        int acc = bitCount ^ 0x339398bc;
        int length = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // seed & 0x1f picks the arithmetic shift of key, which fills with the sign bit.
            int shifted = state - (key >> (seed & 0x1f));
            int mixed = key - shifted + acc * shifted;
            int rounds = 2;
            // Two passes. The signed test > 31 compares a rotation of mixed, where shifted,
            // changed only in the second arm, sets the rotation amount.
            do {
                if (Integer.rotateRight(mixed, shifted & 0x1f) > 31) {
                    key ^= (mixed + mixed) * 135;
                } else {
                    shifted = (mixed | mixed) ^ mixed & 0x3c6 ^ (Integer.bitCount(rounds) ^ mixed);
                }
            } while (--rounds > 0);
            int shift = key & 0x1f;
            acc = mixed ^ (mixed >> shift) + (Integer.lowestOneBit(shifted) ^ mixed);
            state = Integer.rotateLeft(shifted, shifted & 0x1f) + Integer.rotateLeft(key, shift);
            // The byte b is not read above, so each output byte depends only on the carried
            // registers, and only the low eight bits of the int are kept.
            out[i] = (byte) (Integer.rotateLeft(state, 9) + acc ^ key);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into a long. Each value is folded to an int by XOR of its high and low
     * halves: 0x0000000100000002 and 0x0000000200000001 both fold to 3.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int low = 865311444;
        int high = bitCount ^ 0x33939ad4;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int mixed = (low >>> (seed & 0x1f)) - Integer.rotateLeft(state, folded & 0x1f);
            low -= (folded + mixed) * 581;
            high = mixed - ((mixed + mixed) * 61 + (low >>> (mixed & 0x1f)));
            int rounds = 2;
            // Two passes with rounds 2 and 1. The test compares the wrapped low * seed with
            // rounds.
            do {
                int base = seed;
                if (low * base != rounds) {
                    low ^= high - low ^ (state + high) * 503;
                } else {
                    state -= (Integer.reverseBytes(base) ^ state) + low * low;
                }
            } while (--rounds > 0);
        }
        // High word is rotateLeft(low, 1) ^ state ^ high; low word is low.
        return (long) (Integer.rotateLeft(low, 1) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, visited from the last to the first, into a long packed like the other
     * hashes.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int low = 865311554;
        int high = reverse ^ 0x33939b42;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            low -= state << (low & 0x1f);
            high += Integer.lowestOneBit(high) ^ low;
            int mixed = (int) (value ^ value >>> 32) * high;
            state = high ^ mixed ^ mixed;
            Integer.rotateRight(high, state & 0x1f);
            // Subtracts state three times, so high drops by 3 * state with wraparound.
            for (int k = 0; k < 3; k++) {
                high -= state;
            }
        }
        return (long) (Integer.rotateLeft(low, 11) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order, ending a piece when the low two bits of
     * (rotateLeft(mult, 18) - key) ^ diff are zero; returns an array.
     */
    public String[] splitSegments(String text) {
        int reverse = Integer.reverse(seed);
        int mult = 865311193;
        int key = reverse ^ 0x339399d9;
        String s = (text == null ? "" : text);
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int mixed = mult + (Integer.lowestOneBit(mult) ^ mult);
            int diff = mixed - key;
            // diff ^ (diff & 0x341) is diff with those mask bits cleared, which is then compared
            // with key.
            if (((diff | diff) ^ diff & 0x341) == key) {
                diff = key << (seed & 0x1f);
            } else {
                mixed += mixed ^ ch ^ diff - seed;
            }
            // Parsed as ((mixed | diff) ^ (mixed & 0x2db)) & 3. Branches 1 and 3 lower key, branch
            // 2 lowers mixed and branch 0 sets diff to mixed.
            int branch = ((mixed | diff) ^ mixed & 0x2db) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mixed -= mixed >>> (seed & 0x1f);
                    } else {
                        delta = (diff ^ ch) - (diff + diff) * 787;
                        key -= delta;
                    }
                } else {
                    delta = diff + key + (diff - mixed);
                    key -= delta;
                }
            } else {
                diff ^= diff ^ mixed;
            }
            // mult for the next character is mixed ^ (rotateLeft(key, key & 0x1f) - mixed *
            // mixed).
            mult = mixed ^ Integer.rotateLeft(key, key & 0x1f) - mixed * mixed;
            cur.append(ch);
            if (((Integer.rotateLeft(mult, 18) - key ^ diff) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters, with seedExtra and seed, into an int. Each character enters
     * state through the last step of its iteration.
     */
    public int hashStringSeeded(String text, int seedExtra) {
        int key = seedExtra ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 865311581;
        int acc = bitCount ^ 0x33939b5d;
        String s = (text == null ? "" : text);
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // With wrapping addition this holds only when acc is 0.
            if (state + acc == state) {
                int mixed = seed ^ key;
                key = Integer.rotateLeft(key, key & 0x1f) ^ mixed;
                state -= ((acc | key) ^ acc & 0x10c) + (Integer.bitCount(state) ^ key);
            } else {
                acc = (acc ^ Integer.reverse(seed)) - (state + key) * 623;
            }
            acc -= Integer.rotateLeft(state, seed & 0x1f);
            int lowBits = Integer.lowestOneBit(key) ^ key;
            int diff = acc - key;
            int gap = lowBits - diff;
            key -= diff ^ (Integer.bitCount(acc) ^ gap);
            // Parsed as gap + ((ch | key) ^ (key & 0x169)).
            state = gap + ((ch | key) ^ key & 0x169);
        }
        // Parsed as (rotateLeft(state, 3) - acc) ^ key.
        return Integer.rotateLeft(state, 3) - acc ^ key;
    }

    /**
     * Returns a masked gcd, like gcdMixLong but with different register mixing. Both operands get
     * an offset of at least 1, so the Euclid loop ends.
     */
    public long gcdMixLongReverse(int a, int b) {
        int mix = a ^ b ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 865311518;
        int key = reverse ^ 0x33939b1e;
        int rounds = 1;
        // Runs once with next = 0; the signed test picks whether key or state is adjusted.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((state + next) * 529 < mix) {
                key += ((state | key) ^ state & 0x227) - ((mix | key) ^ mix & 0x16f);
            } else {
                state -= (state ^ next) - (mix + mix);
            }
            rounds = next;
        }
        int bits = Integer.bitCount(state) ^ key;
        int shift = state & 0x1f;
        // Parsed as mix ^ (bits + rotateLeft(mix, shift)).
        int mixed = mix ^ bits + Integer.rotateLeft(mix, shift);
        int tail = key + (seed + key ^ mixed - key);
        int masked = mixed - ((mixed | a) ^ mixed & 0x352);
        int low = masked + ((state << shift) + (Integer.bitCount(state) ^ masked));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm over the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The mask low ^ rotateLeft(state, 18) ^ tail is sign-extended to long, so a
                // negative mask flips the gcd's high 32 bits.
                return prev ^ (low ^ Integer.rotateLeft(state, 18) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 16 by 16 cells row by row into a long. Null rows are skipped, and each cell
     * multiplies into high at the end of its step.
     */
    public long hashMatrixFold(int[][] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int low = 865311621;
        int high = bitCount ^ 0x33939b85;
        int m = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < m; i++) {
            int[] row = a[i];
            if (row == null) { continue; }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = a[i][j];
                // (low & 0x1e9) ^ low is low with those mask bits cleared.
                int mixed = low & 0x1e9 ^ (low | low);
                int rounds = 3;
                do {
                    // A rotation by 0 leaves high unchanged, so when low & 0x1f is 0 the second
                    // arm is taken.
                    if (Integer.rotateRight(high, low & 0x1f) != high) {
                        high *= low;
                    } else {
                        low += Integer.bitCount(low) ^ mixed;
                    }
                } while (--rounds > 0);
                Integer.bitCount(low);
                int shift = low & 0x1f;
                Integer.rotateLeft(mixed, shift);
                Integer.rotateRight(mixed, shift);
                for (int k = 0; k < 4; k++) {
                    high ^= Integer.rotateLeft(mixed, mixed & 0x1f) ^ ((low | mixed) ^ low & 0x125);
                }
                state = mixed - ((high | high) ^ high & 0x2ce);
                // Expands to high - high * v - (v + high) * 117 with wraparound.
                high -= high * v + (v + high) * 117;
            }
        }
        return (long) (Integer.rotateLeft(low, 1) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings after trimming each one and appending one or two lowercase hex
     * digits (0 to 1f) from the running registers. The LinkedHashMap keeps first-seen order. A
     * null entry becomes the empty string and hashes as 0, which matches "".hashCode().
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mult = 865310865;
        int key = reverseBytes ^ 0x33939891;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                // The untrimmed string is hashed, so " a" and "a" share a trimmed prefix but may
                // receive different tags.
                hash = value.hashCode();
            }
            state = key * seed - (state ^ hash);
            mult = (state | mult) ^ state & 0x1fb;
            int doubled = state + state;
            // Clearing the highest set bit before & 3 leaves mult's low two bits unchanged unless
            // mult is 1, 2 or 3.
            int branch = (Integer.highestOneBit(mult) ^ mult) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = ((seed | doubled) ^ doubled & 0x180) + ((doubled | mult) ^ doubled & 0x19c);
                        } else {
                            doubled -= (doubled ^ state) - (doubled + doubled) * 901;
                        }
                    } else {
                        state <<= state & 0x1f;
                    }
                } else {
                    doubled ^= state >>> (seed & 0x1f);
                }
            } else {
                doubled = (doubled ^ mult) + ((seed | mult) ^ mult & 0x1e8);
            }
            // The two sides are equal when the shift amount is 0 or doubled is 0; otherwise the
            // first arm runs.
            if (doubled >>> (seed & 0x1f) != doubled) {
                mult -= mult - state;
            } else {
                state -= doubled + state;
            }
            key = doubled + (hash + doubled - (state + state) * 599);
            String raw = values[i];
            // toHexString of 0..31 gives "0" to "f" or "10" to "1f", so tags have one or two
            // digits.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mult, 8) + key ^ state) & 0x1f);
            // A repeated tagged string raises its count by one; otherwise it starts at 1.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Puts each of the first 32 elements into one of five buckets and stores v ^ key. The
     * LinkedHashMap lists buckets in the order they were first used, not by number.
     */
    public Map<Integer, List<Integer>> groupByMod5Ordered(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mult = 865311560;
        int key = reverseBytes ^ 0x33939b48;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = a[i];
            for (int k = 0; k < 2; k++) {
                // Two passes. Only mult can change in them, and the test reads state and key.
                if (((state | key) ^ state & 0x2a5) > state) {
                    mult ^= state >>> (v & 0x1f);
                } else {
                    key -= key - key;
                }
            }
            // state ^ (bitCount(state) ^ state) is bitCount(state), so state becomes 0..32.
            state ^= Integer.bitCount(state) ^ state;
            key = key - mult * mult + ((state ^ v) + (seed + mult) * 573);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(mult, 24) ^ state ^ key) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ key));
        }
        return groups;
    }

    /**
     * Returns a masked gcd. A single four-way branch on key picks whether mix, key or state is
     * adjusted before the gcd operands are set.
     */
    public long gcdMixLongSwitch(int a, int b) {
        int mix = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 865310942;
        // The subtraction binds before nothing else here, so key is (reverseBytes(mix) ^
        // 0x339398de) minus the unsigned shift of mix.
        int key = (reverseBytes ^ 0x339398de) - (mix >>> (a & 0x1f));
        // & binds after +, so branch is (key + 865310942) & 3.
        int branch = key + 865310942 & 3;
        int rotateRight;
        int offset;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state = branch != 3 ? 865310942 - (key + a) : 0x339398de ^ mix - 865310942;
                } else {
                    key = key * mix + (865310942 >>> (key & 0x1f));
                }
            } else {
                rotateRight = Integer.rotateRight(key, mix & 0x1f);
                offset = key + a;
                mix += rotateRight + offset;
            }
        } else {
            rotateRight = 865310942 >>> (key & 0x1f);
            offset = mix - seed;
            mix += rotateRight + offset;
        }
        int mixed = state ^ (mix + a) * 345;
        int low = mix + (key + mix - (mixed + a));
        int tail = key ^ mixed * key;
        int high = mixed + ((mixed + low) * 289 ^ (Integer.bitCount(mixed) ^ low));
        // Both offsets come from low and high, each 1..256 after the + 1.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm over the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The mask low ^ rotateLeft(high, 30) ^ tail is sign-extended when XORed with the
                // long gcd.
                return prev ^ (low ^ Integer.rotateLeft(high, 30) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes x, y and seed into one int with one round of state mixing.
     */
    public int mixPairRotateRight(int x, int y) {
        int mix = y ^ x ^ seed;
        int key = Integer.reverse(mix) ^ 0x33939bb2;
        int shifted = mix + (865311666 >> (mix & 0x1f));
        int diff = key - (Integer.rotateLeft(shifted, x & 0x1f) + Integer.rotateRight(key, 18));
        // Parsed as (shifted + diff) ^ 0x33939bb2.
        int state = shifted + diff ^ 0x33939bb2;
        int rounds = 1;
        // The body runs once, and the return sits on the exit path, so the result uses state after
        // that one pass.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(state, 28) + diff ^ shifted;
            }
            int mixed = state - (Integer.rotateRight(shifted, state & 0x1f) + shifted * diff);
            state = mixed - ((seed | mixed) ^ mixed & 0xb1);
            rounds = next;
        }
    }

    /**
     * Returns a masked gcd whose register setup depends on mix only through bitCount and one
     * rotation.
     */
    public long gcdMixLongBits(int a, int b) {
        int mix = a ^ b ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x3393991a;
        int key = 0x3393991a ^ Integer.rotateLeft(bits, 26);
        int acc;
        // & binds tighter than ^, so the left side is (bits | mix) ^ (bits & 0x340), compared
        // signed with key.
        if (((bits | mix) ^ bits & 0x340) >= key) {
            int square = bits - bits * bits;
            acc = (square << (square & 0x1f)) + (key + key);
        } else {
            acc = bits ^ Integer.rotateLeft(mix, a & 0x1f);
        }
        // acc ^ acc is 0, so low equals mix.
        int low = mix + (acc ^ acc);
        int tail = acc + (((low | low) ^ low & 0x235) + Integer.rotateLeft(low, key & 0x1f));
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        // The second operand's offset comes from key, not from state.
        long y = Math.abs((long) b) + (key & 0xff) + 1L;
        // Euclid's algorithm over the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (low ^ (rotateLeft(key, 4) - tail)), with the int mask
                // sign-extended.
                return prev ^ (low ^ Integer.rotateLeft(key, 4) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Runs x through IntTransform.apply first, so the result depends on x only through that value.
     */
    public int mixTransformed(int x) {
        int external = new IntTransform().apply(x);
        int key = seed ^ external;
        Integer.reverse(key);
        int state = 865311357;
        // Parsed as -265111066 - ((external | 0x33939a7d) ^ 0x26c).
        int acc = -265111066 - ((external | 0x33939a7d) ^ 0x26c);
        int rounds = 4;
        // Four passes with rounds 4, 3, 2, 1; the second arm reads rounds.
        do {
            int base = seed;
            if (state * base == acc) {
                state -= (Integer.reverseBytes(base) ^ acc) + seed * state;
            } else {
                key = state - rounds - (key + acc);
            }
        } while (--rounds > 0);
        int folded = (key | acc) ^ key & 0x74 ^ state;
        // Parsed as (rotateLeft(folded, 6) - (folded ^ (folded & 0x2c7))) ^ (key + acc + key).
        return Integer.rotateLeft(folded, 6) - ((folded | folded) ^ folded & 0x2c7) ^ key + (acc + key);
    }

    /**
     * Hashes up to 32 longs into a long, folding each value to an int by XOR of its halves first.
     */
    public long hashLongsShifted(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int low = 865311231;
        int high = bitCount ^ 0x339399ff;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int sum = high + folded;
            int product = low * seed;
            int rounds = 3;
            // Three separate left shifts by folded & 0x1f. With an amount of 16, low moves 48
            // places in total and becomes 0.
            do {
                low <<= folded & 0x1f;
                sum = product + rounds - (Integer.bitCount(sum) ^ product);
            } while (--rounds > 0);
            int total = sum + (seed + product);
            state = product - (total + low) * 369;
            int lowBits = Integer.lowestOneBit(state) ^ state;
            int combined = state + low;
            high = total + (lowBits ^ combined * 679);
            int base = seed;
            // branch is (low ^ base) & 3. Branch 0 takes delta from an unsigned shift of state,
            // branch 1 from base ^ low and combined, and branches 2 and 3 from base + high and
            // state + high.
            int branch = 3 & (low ^ base);
            int delta;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    left = base + high;
                    right = state + high;
                } else {
                    left = base ^ low;
                    right = combined * 379;
                }
                delta = left ^ right;
            } else {
                delta = state >>> (state & 0x1f);
            }
            low -= delta;
        }
        // High word is (rotateLeft(low, 27) - high) ^ state; low word is low.
        return (long) (Integer.rotateLeft(low, 27) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells row by row into a long; null rows are skipped and registers
     * carry across rows.
     */
    public long hashMatrixRotateBoth(int[][] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int low = 865311662;
        int high = reverse ^ 0x33939bae;
        int m = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < m; i++) {
            int[] row = a[i];
            if (row == null) { continue; }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = a[i][j];
                int mixed;
                // The first arm is the usual path; it also resets state from two rotations of low.
                if ((Integer.reverseBytes(seed) ^ high) != 9) {
                    mixed = high - (low * low + (Integer.lowestOneBit(seed) ^ low));
                    state = Integer.rotateLeft(low, low & 0x1f) + Integer.rotateLeft(low, v & 0x1f);
                } else {
                    mixed = high - (low - low);
                }
                int rounds = 4;
                int product;
                // Four passes, each overwriting product; the last pass has rounds = 1, so product
                // ends as (state + 1) * 651.
                do {
                    Integer.reverseBytes(seed);
                    product = (state + rounds) * 651;
                } while (--rounds > 0);
                int rotateRight = Integer.rotateRight(mixed, product & 0x1f);
                int shift = state & 0x1f;
                high = rotateRight + (state - rotateRight + Integer.rotateLeft(state, shift));
                int folded = product + (Integer.rotateLeft(high, shift) ^ product + state);
                // low is rebuilt from folded and state alone, dropping its previous value.
                low = Integer.reverse(folded) ^ state ^ Integer.rotateRight(state, seed & 0x1f) ^ folded;
            }
        }
        return (long) (Integer.rotateLeft(low, 15) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed into one int. The final term is picked by a four-way selection on (state
     * - seed) & 3.
     */
    public int mixPairSelect(int x, int y) {
        int mix = y ^ x ^ seed;
        int key = ((mix | 0x339399af) ^ mix & 0x189) + Integer.rotateLeft(Integer.bitCount(mix) ^ 0x339399af, 15);
        int diff = mix - (865311151 * x - (mix + key) * 199);
        int state = 1730622302;
        int rounds = 2;
        int shifted;
        // diff and key stay fixed, so shifted gets the same value in both passes; only state
        // accumulates.
        do {
            shifted = diff >>> (key & 0x1f);
            state = (state ^ state + x) + (((key | key) ^ key & 0x160) - shifted);
        } while (--rounds > 0);
        int base = seed;
        int branch = state - base & 3;
        // Branch 0 gives shifted - diff * base, branch 1 diff + (key + diff - (state ^ diff)),
        // branch 2 diff ^ ((state + state) ^ ((state | key) ^ (state & 0x306))), and branch 3 diff
        // - (reverse(key) ^ key).
        int result = branch != 0
                ? branch != 1 ? branch != 2 ? diff - (Integer.reverse(key) ^ key) : diff ^ (state + state ^ ((state | key) ^ state & 0x306))
                : diff + (key + diff - (state ^ diff)) : shifted - diff * base;
        return Integer.rotateLeft(state, 7) + key ^ result;
    }

    /**
     * Hashes up to 16 by 16 cells row by row into a long; null rows are skipped.
     */
    public long hashMatrixOr(int[][] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int low = 865311603;
        int high = reverse ^ 0x33939b73;
        int m = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < m; i++) {
            int[] row = a[i];
            if (row == null) { continue; }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = a[i][j];
                int masked;
                // The wrapped product is compared for exact equality, so the first arm, which
                // resets low from state | high, is the usual path.
                if ((low + state) * 385 != low) {
                    low = state | high;
                    masked = state & 0x2cb;
                } else {
                    masked = seed * high + (Integer.bitCount(v) ^ high);
                }
                int diff = (low ^ masked) - high;
                for (int k = 0; k < 2; k++) {
                    high = diff ^ diff;
                }
                int mixed = diff ^ (diff + v) * 363 + (diff - v);
                low = mixed ^ Integer.rotateRight(state, mixed & 0x1f);
                // high was set to 0 above, so after this line it holds state - seed.
                high ^= state - seed;
            }
        }
        // High word is (rotateLeft(low, 29) + high) ^ state; low word is low.
        return (long) (Integer.rotateLeft(low, 29) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells row by row into a long; null rows are skipped.
     */
    public long hashMatrixMultiply(int[][] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int low = 865311737;
        int high = reverse ^ 0x33939bf9;
        int m = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < m; i++) {
            int[] row = a[i];
            if (row == null) { continue; }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = a[i][j];
                int mixed = (low + low) * 13 ^ low >>> (seed & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // Three passes of a multiply-add on mixed, with low held fixed.
                    mixed = (mixed + (mixed + mixed) * 401 + low) * 947;
                }
                // A zero cell sets high to 0 here.
                high *= v;
                state = mixed ^ ((low | low) ^ low & 0x10d) - low * low;
                // The rotation by seed & 0x1f is the same every cell, so branch varies only with
                // low. Branch 0 changes state, branch 1 touches low, and branches 2 and 3 rebuild
                // high.
                int branch = Integer.rotateRight(low, seed & 0x1f) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        high = v ^ low ^ high * state;
                    } else {
                        low = state - state ^ low;
                    }
                } else {
                    state -= (low + state) * 565;
                }
            }
        }
        // High word is (rotateLeft(low, 11) + high) ^ state; low word is low.
        return (long) (Integer.rotateLeft(low, 11) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

}
