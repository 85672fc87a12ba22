/*
 * Derives deterministic ints, longs, byte arrays, buckets, labelled counts, scaled doubles, sorted
 * derived arrays and match positions from strings, arrays, maps and int pairs. Every method seeds
 * its local registers from the public state field, plus any seed, salt, target or pair it
 * receives, and fixed constants. It then threads those registers through a per-element loop, so
 * later outputs depend on earlier elements. No method here writes state, so calls do not affect
 * one another, but assigning state changes every result. String and array inputs are capped (64
 * characters, 32 elements, 16 by 16 cells, 64 sequence values), and null strings, arrays and maps
 * are treated as empty.
 */
package app.hash19;

import app.hash23.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    public final long salt = 392113596L;
    /**
     * Shared seed that every method folds into its starting registers and often into its
     * per-element steps. It is public and mutable, and no method here assigns it, so results for
     * given inputs change only when a caller sets it.
     */
    public int state = 772417;

    /**
     * Distributes the first 64 characters of text over 11 buckets, walking from the last of those
     * characters back to the first. Each character picks one of four update rules for key or mix
     * and runs four rounds on step. It then adds 1 to 4 (the low two bits of key plus one) to the
     * bucket it lands in, so the bucket total lies between n and 4n.
     */
    public int[] bucketStringBits(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 392114252;
        int key = reverse ^ 0x175f304c;
        // With null treated as empty, the loop body never runs and the result is 11 zero buckets.
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int j = 0; j < n; j++) {
            // With n capped at 64, a 100-character string contributes characters 63, 62, ... 0 in
            // that order; characters past index 63 are ignored.
            char phiChar = text.charAt(n - 1 - j);
            int rot = phiChar & 0x1f;
            int step = acc ^ (Integer.rotateRight(key, rot) ^ Integer.rotateRight(acc, rot));
            // The mask keeps the value in 0..3, which selects one of the four numbered rules; the
            // rotate amount comes from key, so the chosen rule shifts as key evolves.
            int pivot = Integer.rotateRight(mix, key & 0x1f) & 3;
            if (pivot == 0) {
                key ^= mix * state + (state + key) * 569;
            } else if (pivot == 1) {
                key -= (Integer.reverse(phiChar) ^ key) + Integer.rotateLeft(step, state & 0x1f);
            } else if (pivot == 2) {
                mix ^= mix * mix;
            } else if (pivot == 3) {
                key -= key - phiChar - mix * key;
            } else {
                key += Integer.rotateRight(step, rot);
            }

            for (int i = 0; i < 4; i++) {
                // Precedence matters here: & binds tighter than ^, so key & 0x1b0 is masked before
                // the xor, and + binds tighter than ^ on both sides of the outer xor.
                step = step + (step + step - ((state | key) ^ key & 0x1b0)) ^ (mix + mix ^ ((key | key) ^ key & 0x2ce));
            }
            mix += key * step + (mix ^ key);
            acc = step + (Integer.reverse(step) ^ key) - (phiChar + mix) * 453;
            // Clearing the sign bit before % 11 keeps the index in 0..10; a negative hash would
            // otherwise give a negative remainder and an out-of-range index.
            int idx = ((Integer.rotateLeft(acc, 13) + key ^ mix) & 0x7fffffff) % 11;
            buckets[idx] = buckets[idx] + ((key & 3) + 1);
        }
        return buckets;
    }

    /**
     * Hashes one int against state without loops: y is x xored with state, a two-bit selector
     * picks one of four formulas for t, and three more straight-line steps produce the result.
     */
    public int mixInt(int x) {
        int y = x ^ state;
        int bits = Integer.bitCount(y) ^ 0x175f30cd;
        // Shift binds tighter than &, so this is (bits << (y & 31)) & 3, a value in 0..3.
        int mix = bits << (y & 0x1f) & 3;
        // Reading the nested conditional: selector 0 takes the last arm, 1 the subtraction using
        // the lowest set bit of y, 2 yields 0, and 3 the sum of products. The chosen value is then
        // xored with the byte-reversal term as a whole.
        int t = (mix != 0
                ? mix != 1 ? mix != 2 ? 392114381 + (bits * 392114381 + state * 392114381) : 0
                : 392114381 - (Integer.lowestOneBit(y) ^ bits)
                : 0x175f30cd ^ Integer.rotateRight(bits, bits & 0x1f) + (392114381 - y))
                ^ (Integer.reverseBytes(y) ^ y) - ((y | bits) ^ y & 0x284);
        int u = (t >> (bits & 0x1f)) + (t + state) * 233;
        int v = u - (Integer.lowestOneBit(u) ^ bits ^ (Integer.reverseBytes(bits) ^ bits));
        int w = y + (y - bits - (state + y) * 553);
        int z = bits + ((Integer.highestOneBit(v) ^ w) + (state + v));
        // Evaluates as w ^ (rotateLeft(v, 24) + z), because + binds tighter than ^.
        return w ^ Integer.rotateLeft(v, 24) + z;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces, ending a piece after any
     * character whose running parity bit is zero. Concatenating the returned pieces in order gives
     * back those characters. Every piece is non-empty, and null or empty input gives an empty
     * array.
     */
    public String[] splitOnParity(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 392114055;
        int key = reverse ^ 0x175f2f87;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            // Characters are read front to back here, unlike the reverse walks in the bucket, fold
            // and histogram methods.
            char phiChar = text.charAt(j);
            for (int i = 0; i < 3; i++) {
                // Three rounds of the same test; the else arm changes mix, which can flip the test
                // for the next round.
                if (key - mix != mix) {
                    int t = acc + phiChar;
                    acc -= t + t * 833;
                } else {
                    mix += acc * mix;
                }
            }
            key += mix + phiChar - ((key | acc) ^ key & 9);
            acc = acc ^ key ^ ((key | key) ^ key & 0x2d4);
            mix ^= (Integer.reverse(key) ^ acc) + ((acc | mix) ^ acc & 0x1ff);
            if (Integer.rotateLeft(acc, key & 0x1f) <= mix) {
                mix += (mix | acc) ^ mix & 0xe2;
            } else {
                key = Integer.rotateRight(acc, acc & 0x1f);
            }
            // The character is appended before the parity check so it belongs to the piece that
            // check may close.
            sb.append(phiChar);
            int parity = Integer.rotateLeft(acc, 30) ^ mix ^ key;
            if ((parity & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes any tail left open after the last character so no character is dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one output byte per input position, up to 32, from registers seeded by the salt
     * parameter (which shadows the field of the same name) xored with state. Null data gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int key = salt ^ state;
        int reverse = Integer.reverse(key);
        int acc = 392114014;
        int mix = reverse ^ 0x175f2f5e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bval = data[i];
            // Two rounds, j = 2 then 1; j only feeds the shift amount in the else arm.
            for (int j = 2; j > 0; j--) {
                if (mix >> (key & 0x1f) < key) {
                    acc -= mix - mix;
                } else {
                    mix ^= (key >> (j & 0x1f)) + (Integer.reverse(acc) ^ acc);
                }
            }
            key += (mix ^ acc) - (Integer.lowestOneBit(key) ^ key);
            mix = state * acc + (Integer.bitCount(acc) ^ key);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 26) + mix) ^ key, since + binds
            // tighter than ^.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) + mix ^ key);
        }
        return out;
    }

    /**
     * Caps output at 32 bytes like the other byte methods, but here each input byte's low five
     * bits choose the rotation that decides which register is updated, so the byte contents steer
     * the chain.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int key = salt ^ state;
        int reverse = Integer.reverse(key);
        int acc = 392114265;
        int mix = reverse ^ 0x175f3059;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bval = data[i];
            int t = (key + acc) * 761 + (state + acc) * 965;
            int rot = mix & 0x1f;
            int z = t - (Integer.rotateRight(acc, rot) - (state + mix) * 251);
            int shift = bval & 0x1f;
            // Compares acc rotated by the byte-derived shift with acc itself; for a byte whose low
            // five bits are 0 the two are equal and the first arm runs.
            if (Integer.rotateRight(acc, shift) >= acc) {
                Integer.rotateLeft(acc, rot);
                mix = Integer.rotateLeft(z, shift) ^ acc - state;
            } else {
                acc ^= acc ^ z;
            }
            // Only the low five bits of state set the shift, matching the masking Java applies to
            // int shift counts anyway.
            key = z + (z << (state & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + mix ^ key);
        }
        return out;
    }

    /**
     * Folds the first 64 characters of text, last to first, into one int under a caller seed xored
     * with state. Each character first gets four rounds that stir acc and mix without it, then
     * enters acc through an or-and-xor step. A null or empty string skips the loop and returns the
     * mix of the starting registers.
     */
    public int foldString(String text, int seed) {
        int key = seed ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 392114252;
        int mix = bitCount ^ 0x175f304c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int j = 0; j < n; j++) {
            char phiChar = text.charAt(n - 1 - j);
            for (int i = 0; i < 4; i++) {
                acc ^= mix * acc + acc * acc;
                mix = Integer.lowestOneBit(mix) ^ key ^ ((acc | key) ^ acc & 0x220);
            }
            int t = Integer.reverseBytes(state) ^ mix;
            int u = acc + (state + mix - (mix - t));
            // Precedence gives (phiChar | u) ^ (u & 0x299), so only the or term carries the
            // character's bits.
            acc = u + ((phiChar | u) ^ u & 0x299);
            key = t + (mix + mix);
        }
        // Reads as (rotateLeft(acc, 18) + mix) ^ key.
        return Integer.rotateLeft(acc, 18) + mix ^ key;
    }

    /**
     * Emits one byte per input position, up to 32, where a two-bit selector from acc and key picks
     * how key or mix changes; the rules for selectors 0 and 3 read the input byte itself.
     */
    public byte[] whitenBytes(byte[] data, int seed) {
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 392113886;
        int mix = reverseBytes ^ 0x175f2ede;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bval = data[i];
            // Unsigned shift followed by & 3 yields 0..3 for any acc and key.
            int step = acc >>> (key & 0x1f) & 3;
            if (step == 0) {
                key = Integer.highestOneBit(acc) ^ mix;
                key -= mix >> (bval & 0x1f);
            } else if (step == 1) {
                mix ^= (Integer.bitCount(mix) ^ key) - (state ^ mix);
            } else if (step == 2) {
                key -= mix * acc + (acc - key);
            } else if (step == 3) {
                mix -= bval + key;
            } else {
                acc ^= Integer.rotateRight(mix, acc & 0x1f) + (mix ^ key);
            }
            int t = acc + (acc << (key & 0x1f));
            int buf = t - (key * t ^ mix - mix);
            key ^= key ^ buf ^ (state ^ mix);
            // The unsigned shift fills vacated high bits with zeros rather than copies of the sign
            // bit.
            mix ^= mix >>> (buf & 0x1f);
            acc = buf & 0x155 ^ (buf | mix);
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ key);
        }
        return out;
    }

    /**
     * Hashes an ordered pair into a long. It derives x, y, z and w from a, b and state, then
     * combines them with the greatest common divisor of |a| and |b|, each raised by a byte taken
     * from x or z plus one.
     */
    public long pairHash(int a, int b) {
        int k = a ^ b ^ state;
        int bitCount = Integer.bitCount(k);
        int y = bitCount ^ 0x175f2ddc;
        int twice = y + y;
        int x = k - twice;
        for (int i = 2; i >= 0; i--) {
            if (392113628 << (i & 0x1f) >= i) {
                x += 0x175f2ddc ^ a ^ ((state | y) ^ y & 0x364);
            } else {
                x = Integer.reverse(x) ^ 0x175f2ddc;
            }
        }
        int z = bitCount + twice * 39;
        for (int i = 4; i > 0; i--) {
            // Four rounds; each either folds z * a into x or shifts z into y, depending on how the
            // byte-reversed x compares with x.
            if ((Integer.reverseBytes(x) ^ y) < x) {
                x ^= z * a;
            } else {
                y ^= z << (z & 0x1f);
            }
        }
        int w = (Integer.rotateRight(y, z & 0x1f) + (x + y) * 691 ^ y) - (Integer.reverseBytes(state) ^ x);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 keeps both operands at least 1, so the loop below cannot divide by zero on its first
        // step.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm: aa ends as the greatest common divisor
        while (bb != 0L) {
            // Example: with aa = 13 and bb = 25 the pairs go (25, 13), (13, 12), (12, 1), (1, 0),
            // leaving aa = 1.
            long rest = aa % bb;
            aa = bb;
            bb = rest;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix sets all
        // of the high 32 bits.
        return aa ^ (x ^ Integer.rotateLeft(z, 11) ^ w);
    }

    /**
     * Mixes one int with state through a fixed-length chain; the do-while runs exactly twice (r
     * goes 2, 1, 0), each pass adding to acc.
     */
    public int scrambleInt(int x) {
        int y = state ^ x;
        int bits = Integer.bitCount(y) ^ 0x175f2eb8;
        int t = bits + Integer.rotateRight(bits, y & 0x1f);
        Integer.rotateRight(y, 24);
        int u = t - ((x | 0x175f2eb8) ^ 0x88);
        int acc = 784227136;
        int r = 2;
        int w;
        do {
            w = (state + u) * 859;
            acc += (Integer.reverseBytes(u) ^ w) - (Integer.reverseBytes(state) ^ acc);
        } while (--r > 0);
        // Evaluates as (rotateLeft(highestOneBit(acc) ^ w, 19) - u) ^ w.
        return Integer.rotateLeft(Integer.highestOneBit(acc) ^ w, 19) - u ^ w;
    }

    /**
     * Returns the first 32 inputs turned into derived values and then sorted, not the inputs
     * themselves. The first loop threads acc, mix and key through the elements so each derived
     * value depends on earlier ones; the second loop is a selection sort in ascending or
     * descending order.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 392114352;
        int key = reverse ^ 0x175f30b0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc - (mix - v - ((key | key) ^ key & 0x21a));
            int u = (key << (t & 0x1f)) + (key ^ v);
            int w = t ^ (t ^ key);
            mix = u - ((w | u) ^ w & 0x160);
            int d = w - (w + mix);
            int shift = d & 0x1f;
            // Arithmetic shift then & 3 gives 0..3, and values 2 and 3 share the last arm.
            int r = key >> shift & 3;
            if (r == 0) {
                acc = d ^ Integer.rotateRight(mix, v & 0x1f);
            } else if (r == 1) {
                acc = d + (((mix | d) ^ mix & 0xf3) - (mix << shift));
            } else {
                acc = d ^ (Integer.lowestOneBit(v) ^ d ^ key * mix);
            }
            work[i] = Integer.rotateLeft(acc, 25) ^ mix ^ key;
        }
        for (int i = 0; i < n; i++) {
            int minIdx = i;
            for (int j = i + 1; j < n; j++) {
                // In descending mode the scan keeps the largest remaining value, so minIdx names
                // the selected position either way. Example, ascending: [5, 2, 9] swaps 2 into
                // slot 0, giving [2, 5, 9].
                if (descending ? work[j] > work[minIdx] : work[j] < work[minIdx]) {
                    minIdx = j;
                }
            }
            int tmp = work[i];
            work[i] = work[minIdx];
            work[minIdx] = tmp;
        }
        return work;
    }

    /**
     * Counts the first 64 characters of txt, read from last to first, into 8 bins, adding 1 to 4
     * per character, so the total weight lies between n and 4n.
     */
    public int[] histogramChars(String txt) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392114049;
        int key = reverseBytes ^ 0x175f2f81;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char phiChar = txt.charAt(n - 1 - i);
            // Subtraction binds tighter than &, so this is (mix - state) & 3, and 2 and 3 both
            // take the last arm.
            int sel = mix - state & 3;
            if (sel == 0) {
                mix += (acc << (mix & 0x1f)) + (mix + phiChar);
            } else if (sel == 1) {
                acc += mix - state;
            } else {
                mix -= key * mix - (Integer.reverseBytes(state) ^ mix);
            }
            // The four shift sources are captured once here, so updating key in the loop below
            // does not change them.
            int[] shifts = {Integer.rotateLeft(acc, acc & 0x1f), key * phiChar, mix << (key & 0x1f), acc + mix};
            for (int j = 0; j < 4; j++) {
                key ^= key << (shifts[j] & 0x1f);
            }
            int w3 = acc - (key - phiChar);
            mix ^= (w3 | w3) ^ w3 & 0x2e7 ^ mix >> (mix & 0x1f);
            acc = w3 + ((key | mix) ^ key & 0x215);
            // Dropping the sign bit keeps idx non-negative for the % 8 below, giving bins 0..7.
            int idx = (Integer.rotateLeft(acc, 26) + key ^ mix) & 0x7fffffff;
            hist[idx % 8] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts labels built from each of the first 32 strings plus a one- or two-digit hex suffix (0
     * to 1f) taken from the running registers. Because the suffix depends on everything processed
     * before, the same string can appear under different labels. The map keeps first-insertion
     * order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392114288;
        int key = reverseBytes ^ 0x175f3070;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is labelled as the empty string plus suffix, so it
            // does not throw.
            int hash = (s == null ? 0 : s.hashCode());
            for (int j = 0; j < 2; j++) {
                if (state * mix <= acc) {
                    acc -= acc * mix + (mix + acc);
                } else {
                    key ^= Integer.highestOneBit(acc) ^ acc;
                }
            }
            // r is masked to 0..3, selecting one of the four numbered rules.
            int r = ((mix | key) ^ mix & 0x306) & 3;
            if (r == 0) {
                key -= ((acc | hash) ^ acc & 0x3c7) - Integer.rotateRight(mix, state & 0x1f);
            } else if (r == 1) {
                mix -= state * acc ^ key * state;
            } else if (r == 2) {
                key += key - mix;
            } else if (r == 3) {
                key ^= mix >> (state & 0x1f) ^ (Integer.reverseBytes(hash) ^ key);
            } else {
                acc ^= mix >> (mix & 0x1f) ^ ((acc | key) ^ acc & 0x3ad);
            }
            int t = acc ^ Integer.rotateRight(acc, state & 0x1f);
            mix = mix ^ Integer.reverse(state) ^ key + key;
            acc = t + (hash * key ^ t + mix);
            // trim() drops surrounding whitespace, so " a " and "a" share a label when their
            // suffixes match.
            String label = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 12) + key ^ mix) & 0x1f);
            // getOrDefault starts a new label at 0, so its first occurrence stores 1.
            map.put(label, map.getOrDefault(label, 0) + 1);
        }
        return map;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor between 1/(|key|+1) and 128/(|key|+1).
     * Both the factor and key come from the running registers and the low 32 bits of each value's
     * IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392114458;
        int key = reverseBytes ^ 0x175f311a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, so values that differ
            // only in their high bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            mix -= (key + mix) * 321 - Integer.rotateLeft(acc, mix & 0x1f);
            int t = acc + (key - acc + key * key);
            int u = key + t;
            int r = u & 3;
            if (r == 0) {
                t ^= u + (Integer.reverse(bits) ^ key);
            } else if (r == 1) {
                t += u * 763;
            } else if (r == 2) {
                key -= (mix + t) * 231 + state * t;
            } else {
                key ^= t - bits - (mix - mix);
            }
            // int addition wraps, so t + state can be negative even when both are positive.
            if (t + state > 0) {
                t ^= Integer.rotateRight(key, mix & 0x1f);
            } else {
                mix -= state + key - key;
            }
            int w = t + ((bits ^ key) - (state + key));
            acc = w ^ (Integer.bitCount(key) ^ w);
            key -= (acc | mix) ^ acc & 0x35c ^ key + acc;
            // The masked term is 0..127, so the numerator factor is 1..128. The denominator is at
            // least 1 and is computed in double, so |Integer.MIN_VALUE| does not overflow.
            // Example: a mask of 3 and key -4 give 4/5, turning 10.0 into 8.0. Zero, infinities
            // and NaN stay zero, infinite and NaN under a finite positive factor.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element from the first 32 inputs through chained registers, then
     * insertion-sorts those derived values ascending or, when descending is true, descending.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 392114316;
        int key = bitCount ^ 0x175f308c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (Integer.reverse(key) ^ acc) + Integer.rotateRight(acc, v & 0x1f);
            key ^= (key + v) * 807 - (t - key);
            int u = key + mix + (t >>> (state & 0x1f));
            // Three rounds (j = 2, 1, 0) feed back into mix; j only sets the shift of key.
            for (int j = 2; j >= 0; j--) {
                int w = mix + (mix + key - (Integer.reverseBytes(mix) ^ u));
                mix = w - ((key >> (j & 0x1f)) - (w + u));
            }
            mix -= state * mix;
            acc = u + (key - v);
            buf[i] = Integer.rotateLeft(acc, 16) - key ^ mix;
        }
        for (int i = 1; i < n; i++) {
            for (int j = i; j > 0; j--) {
                int v = buf[j - 1];
                int c = buf[j];
                // Swaps only on strict order, so equal neighbours stay put and the sort is stable;
                // the break ends the inner walk once the new value is in place.
                int swap = descending ? (v < c ? 1 : 0) : (v > c ? 1 : 0);
                if (swap == 0) break;
                buf[j] = v;
                buf[j - 1] = c;
            }
        }
        return buf;
    }

    /**
     * Twists one int with state: a selector from rotated z picks one of four starting tweaks to
     * acc or z, then three subtract rounds refine r before the final combine.
     */
    public int twistInt(int x) {
        int y = state ^ x;
        int bitCount = Integer.bitCount(y);
        int acc = 392114298;
        int z = bitCount ^ 0x175f307a;
        int w = Integer.rotateLeft(z, y & 0x1f) & 3;
        if (w == 0) {
            z += y ^ x ^ state * z;
        } else if (w == 1) {
            acc = 392114298 + ((Integer.lowestOneBit(z) ^ 0x175f307a) - (z - state));
        } else if (w == 2) {
            z += y;
        } else if (w == 3) {
            acc = 392114298 - (((y | state) ^ y & 0x81) + (state + 392114298) * 499);
        } else {
            acc = 0x175f307a ^ Integer.rotateLeft(y, z & 0x1f);
        }
        // Parses as (z - y) ^ (acc << (z & 31)).
        int r = z - y ^ acc << (z & 0x1f);
        int m = z ^ state + z + (r ^ x);
        for (int j = 0; j < 3; j++) {
            // m ^ m is zero, so the first option applies whenever r is non-zero, and state ^ acc
            // is subtracted only when r is zero.
            r -= (m ^ m) != r ? Integer.rotateLeft(r, x & 0x1f) ^ m - acc : state ^ acc;
        }
        return Integer.rotateLeft(state + acc ^ acc, 18) ^ r ^ m;
    }

    /**
     * Scales each of the first 32 doubles the same way as the other scaling method, with its own
     * register chain: three key rounds per element, then acc, mix and key absorb the low 32 bits
     * of the value's bit pattern.
     */
    public double[] warpDoubles(double[] arr) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392114001;
        int key = reverseBytes ^ 0x175f2f51;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 3; j > 0; j--) {
                key = key + (acc * acc + (acc >> (state & 0x1f))) - mix * acc;
            }
            acc += (acc + acc) * 663 + (acc >> (bits & 0x1f));
            mix ^= key + mix;
            key ^= bits + key ^ acc + key;
            // The numerator factor is 1..128 from the masked seven bits; the denominator |key| + 1
            // is computed in double.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 25) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Builds trimmed-string labels with a hex suffix from 0 to 1f and counts how often each label
     * occurs among the first 32 elements, in first-seen order.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 392114267;
        int key = reverse ^ 0x175f305b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null ? 0 : s.hashCode());
            int t = ((acc | hash) ^ acc & 0x108) + ((acc | mix) ^ mix & 0x16c);
            int u = t + ((mix >>> (state & 0x1f)) + (mix ^ state));
            acc = Integer.reverseBytes(state) ^ u ^ (u ^ mix);
            int w = mix - (Integer.bitCount(hash) ^ acc);
            // (acc | acc) is just acc, so this compares acc ^ (acc & 0x366) with 27.
            if (((acc | acc) ^ acc & 0x366) == 27) {
                key += Integer.bitCount(acc) ^ acc;
                acc -= w >>> (hash & 0x1f);
            } else {
                key = acc ^ acc ^ key;
            }
            for (int j = 0; j < 3; j++) {
                mix = ((state | acc) ^ acc & 0x36c) + key * acc;
            }
            String label = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 30) ^ mix ^ key) & 0x1f);
            map.put(label, map.getOrDefault(label, 0) + 1);
        }
        return map;
    }

    /**
     * Generates a list of longs from state and seed. The list length is the seed clamped to 0..64,
     * so a negative seed yields an empty list and 100 yields 64.
     */
    public List<Long> longSequence(int seed) {
        int ls = state ^ seed;
        int reverseBytes = Integer.reverseBytes(ls);
        int ms = 392114167;
        int mix = reverseBytes ^ 0x175f2ff7;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        for (int t = 0; t < iters; t++) {
            ls = ls + (ms ^ mix) - (Integer.reverseBytes(mix) ^ mix ^ (ms + mix) * 507);
            ms ^= ls * mix;
            // Two rounds; ms is reset from state and mix each time, so only mix carries change
            // across them.
            for (int i = 0; i < 2; i++) {
                ms = Integer.highestOneBit(state) ^ mix;
                mix -= ((ms | ls) ^ ms & 0x4c) + (ms >> (0x1f & state));
            }
            // Shift and & bind tighter than ^, so the upper 32 bits hold the mixed int and the
            // lower 32 bits hold ms unchanged.
            out.add((long) (Integer.rotateLeft(ms, 31) + mix ^ ls) << 32 ^ ms & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a new HashMixer on every call and feeds its mixIntAlt result through this
     * instance's state.
     */
    public int mixWithHelper(int x) {
        int v = new HashMixer().mixIntAlt(x) ^ state;
        int aux = Integer.reverseBytes(v) ^ 0x175f2f90;
        int aux2;
        // Compares v rotated by 16 with a small fixed value; every other value takes the first
        // arm, which uses only aux and a constant.
        if (Integer.rotateLeft(v, 16) != 14) {
            aux2 = 392114064 + (392114064 >> (aux & 0x1f));
        } else {
            aux2 = ((aux | 0x175f2f90) ^ 0x210) - Integer.rotateLeft(v, state & 0x1f);
        }
        int t = (aux2 >>> (aux2 & 0x1f)) + aux2 * v;
        int u = t - (t - aux2 ^ ((v | t) ^ v & 0x15)) + Integer.rotateLeft(aux2, v & 0x1f);
        return state ^ aux2 ^ Integer.rotateLeft(aux2, 30) ^ u;
    }

    /**
     * Emits one byte per input position, up to 32, from salt xored with state. Each byte's lowest
     * and highest set bits steer the selector and the ring value carried to the next position.
     */
    public byte[] rotateBytes(byte[] data, int salt) {
        int key = salt ^ state;
        int ringS = Integer.bitCount(key) ^ 0x175f314b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bval = data[i];
            int s = ringS - (ringS >> (bval & 0x1f));
            for (int j = 3; j >= 0; j--) {
                // Four passes, j = 3 down to 0, each replacing key from a test on key times the
                // constant. After the last pass key is either state plus the constant or the hex
                // literal, depending on whether that product is 0.
                key = key * 392114507 == j ? state + 392114507 : 0xeed5694b ^ j;
            }
            int sel = (Integer.lowestOneBit(bval) ^ key) & 3;
            int rotated;
            if (sel == 0) {
                rotated = key - ((0x175f314b ^ s) + (s - key));
            } else if (sel == 1) {
                rotated = Integer.rotateRight(s, 11);
            } else if (sel == 2) {
                rotated = key - ((s | s) ^ s & 0x270);
            } else {
                rotated = key - key * key;
            }
            int sum = rotated - (191462 + Integer.rotateLeft(rotated, rotated & 0x1f));
            // A negative byte sign-extends to a negative int, so highestOneBit gives the sign bit
            // (Integer.MIN_VALUE); a zero byte gives 0.
            ringS = s ^ Integer.highestOneBit(bval);
            key = sum ^ Integer.rotateLeft(sum, 11);
            // Evaluates as (rotateLeft(constant, 13) - ringS) ^ key, truncated to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(392114507, 13) - ringS ^ key);
        }
        return out;
    }

    /**
     * Groups transformed values of the first 32 elements into buckets 0..9, each list holding v ^
     * local2 in input order. The map lists buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] arr) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int j = 392114483;
        int local2 = bitCount ^ 0x175f3133;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix -= j - mix + Integer.rotateLeft(local2, state & 0x1f);
            int t = local2 - (((local2 | mix) ^ local2 & 0xcd) - mix * mix);
            for (int k = 2; k >= 0; k--) {
                // Three rounds with k = 2, 1, 0; k enters only through its byte reversal.
                if ((Integer.reverseBytes(k) ^ t) >= t) {
                    j = (j >> (state & 0x1f)) + t * j;
                } else {
                    mix += j >>> (state & 0x1f);
                }
            }
            if ((mix ^ j) < v) {
                mix = mix + (t + j) * 959 + t;
            } else {
                j ^= (state + t) * 293 - (mix ^ t);
            }
            j ^= j >> (state & 0x1f);
            local2 = t + ((mix + t) * 619 - (j - v));
            // Masking with Integer.MAX_VALUE clears the sign bit, so idx % 10 lies in 0..9.
            int idx = (Integer.rotateLeft(j, 31) - local2 ^ mix) & Integer.MAX_VALUE;
            // computeIfAbsent creates a bucket's list on first use; the stored value is the input
            // xored with the updated local2, not the input itself.
            map.computeIfAbsent((idx % 10), x -> new ArrayList<>()).add(v ^ local2);
        }
        return map;
    }

    /**
     * Scans the first 32 elements and returns the position of the last one whose derived value
     * equals target, or -1 if none matches or the array is null or empty. The derivation depends
     * on earlier elements, so the same int can match at one position and not at another.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int bitCount = Integer.bitCount(state ^ target);
        int y = 392114535;
        int z = bitCount ^ 0x175f3167;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.bitCount(y) ^ y ^ y + y;
            for (int j = 2; j >= 0; j--) {
                t ^= t + v - state * y;
                y = (y & 0x18c ^ (y | y)) + ((t | j) ^ t & 0x320);
            }
            int pur;
            if ((Integer.reverseBytes(y) ^ t) <= 6) {
                z ^= Integer.rotateLeft(z, state & 0x1f) - (z - z);
                pur = t - t - (z >> (z & 0x1f));
            } else {
                int sum = y + z;
                pur = sum - sum;
            }
            int w = t + pur;
            z -= w - state - (z + y) * 165;
            // Overwriting idx on every match makes the last match win; elements past index 31 are
            // never checked.
            if ((z + z ^ w ^ Integer.rotateLeft(y, 2) + z) == target) idx = i;
        }
        return idx;
    }

    /**
     * Scans the first 32 elements with registers seeded from target and state, recording a
     * position whenever the derived value equals target.
     */
    public int firstMatchIndex(int[] arr, int target) {
        int x = state ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 392114311;
        int y = reverseBytes ^ 0x175f3087;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y ^= ((acc | acc) ^ acc & 0x1d0) - (y - y);
            for (int j = 4; j > 0; j--) {
                acc -= (y ^ x) + (y >> (v & 0x1f));
                y += Integer.rotateRight(x, acc & 0x1f);
            }
            acc -= (Integer.lowestOneBit(state) ^ y) - (y >> (v & 0x1f));
            x = (acc | y) ^ acc & 0x1e4 ^ state + acc;
            // idx is overwritten on each match, so the result is the last matching position within
            // the first 32 elements, or -1.
            if ((Integer.rotateLeft(acc, 3) + y ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts labels made of each trimmed string and a hex suffix 0..1f among the first 32
     * elements; four inner rounds per element stir local with the string's hash before the suffix
     * is taken.
     */
    public Map<String, Integer> countStringsPlain(String[] arr) {
        int mix = state;
        int local = Integer.bitCount(mix) ^ 0x175f2f82;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null ? 0 : s.hashCode());
            // Parses as mix ^ (local - hash).
            int scope = mix ^ local - hash;
            for (int j = 0; j < 4; j++) {
                int t = local - ((scope + 392114050) * 491 - (local >>> (state & 0x1f)));
                local = t + (Integer.rotateLeft(t, 2) ^ Integer.rotateRight(scope, t & 0x1f));
            }
            mix = (scope ^ Integer.reverseBytes(scope)) + (Integer.lowestOneBit(state) ^ local)
                    ^ Integer.rotateLeft(392114050, hash & 0x1f);
            local -= (Integer.bitCount(mix) ^ 0x175f2f82) - (Integer.bitCount(hash) ^ mix);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(392114050, 13) - local ^ mix) & 0x1f);
            // A repeated label increments its count, and LinkedHashMap keeps labels in first-seen
            // order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Digests one int with state. Three rounds update ms from the top set bit of x and w9 by
     * rotation, then a masked test chooses how key is formed before the final rotate-and-add.
     */
    public int digestInt(int x) {
        int local = state ^ x;
        int z = Integer.reverseBytes(local) ^ 0x175f2ef8;
        // Parses as local ^ (z + x + (bitCount(local) ^ constant)).
        int w9 = local ^ z + x + (Integer.bitCount(local) ^ 0x175f2ef8);
        int ms = 392113912 - z;
        for (int s = 3; s > 0; s--) {
            // x does not change across the rounds, so this xor toggles the same bit three times.
            ms ^= Integer.highestOneBit(x);
            w9 -= Integer.rotateLeft(w9, s & 0x1f) ^ (Integer.lowestOneBit(state) ^ z);
        }
        int key;
        if (((x | ms) ^ ms & 0x15d) >= 2) {
            ms ^= state * z - (z - w9);
            key = (z << (z & 0x1f)) + ((z | z) ^ z & 0x25a) ^ w9;
        } else {
            key = (Integer.reverse(z) ^ w9) + w9;
        }
        // Parses as key ^ (rotateLeft(..., 10) + z).
        return key ^ Integer.rotateLeft(ms + ((Integer.highestOneBit(ms) ^ ms) + Integer.rotateRight(z, key & 0x1f)), 10)
                + z;
    }

    /**
     * Combines two ints with state: three rounds (s = 2, 1, 0) grow v unless v - s equals s, in
     * which case v restarts from k and s.
     */
    public int combinePair(int a, int b) {
        int k = a ^ b ^ state;
        int base = 0x175f3019 ^ Integer.reverse(k);
        int rotated = Integer.rotateLeft(base, base & 0x1f);
        int v = base + (rotated + state) - (rotated - state);
        for (int s = 2; s >= 0; s--) {
            if (v - s != s) {
                v += (k + v) * 675 + v * rotated;
            } else {
                v = (k + s) * 441;
            }
        }
        // Parses as (v << (state & 31)) ^ (rotateLeft(rotated, 28) + 3v), where v + (v + v) is
        // three times v modulo 2^32.
        return v << (state & 0x1f) ^ Integer.rotateLeft(rotated, 28) + (v + (v + v));
    }

    /**
     * Returns the last position among the first 32 elements whose derived hash equals target, or
     * -1. w starts as target xored with state and is rebuilt each step from local6.
     */
    public int lastIndexOfHash(int[] arr, int target) {
        int w = state ^ target;
        int bitCount = Integer.bitCount(w);
        int ww = 392114450;
        int uu = bitCount ^ 0x175f3112;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int local6 = w ^ (Integer.reverse(w) ^ ww) - Integer.rotateLeft(uu, w & 0x1f);
            int shift = v & 0x1f;
            for (int j = 0; j < 2; j++) {
                uu -= ww;
            }
            // Parses as (uu + v) & 3, so the element value shifts which of the four rules runs.
            int sel = uu + v & 3;
            if (sel == 0) {
                ww += Integer.reverse(v) ^ uu ^ local6 + v;
            } else if (sel == 1) {
                local6 ^= (uu << shift) + ((state | local6) ^ local6 & 0x17a);
            } else if (sel == 2) {
                local6 -= ww * uu;
            } else {
                ww -= local6 + v + Integer.rotateLeft(uu, local6 & 0x1f);
            }
            int t = (ww | v) ^ ww & 0xfd;
            w = local6 - (t - (ww + state) * 321);
            int q = (ww ^ ww) - (uu + state) * 749;
            int tmp0 = q ^ v + q + (ww >> shift);
            uu = tmp0 + (Integer.rotateLeft(w, ww & 0x1f) - tmp0 * tmp0);
            // Each match overwrites idx, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(ww, 6) ^ w ^ uu) == target) idx = i;
        }
        return idx;
    }

    /**
     * Blends two ints with state: three derived values in states are folded into v, then w and z
     * are formed and combined by rotations.
     */
    public int blendPair(int a, int b) {
        int[] states = new int[3];
        int k = b ^ a ^ state;
        int t = Integer.reverseBytes(k) ^ 0x175f3120;
        int v = 0x175f3120 ^ (392114464 + a) * 401;
        int u = t ^ (state ^ t);
        states[0] = (u + a) * 953;
        states[1] = Integer.rotateRight(k, k & 0x1f);
        states[2] = k >>> (v & 0x1f);
        // Each pass xors in (states[i] | u) ^ (u & 0x18a).
        for (int i = 0; i < states.length; i++) {
            v ^= (states[i] | u) ^ u & 0x18a;
        }
        // The product can overflow, so the comparison is on the wrapped int value.
        int w = ((k + k) * 737 < u)
                ? (u - (k - u))
                : u ^ ((k | v) ^ k & 0x75);
        int z = v - (a + w + (w + w) * 565);
        return Integer.rotateLeft(w, w & 0x1f) ^ k ^ Integer.rotateLeft(z, 4) ^ w;
    }

    /**
     * Groups the first 32 elements, read from last to first, into buckets 0..8, storing v ^ key,
     * so each bucket's list holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModulo9(int[] arr) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int local2 = 392113712;
        int key = reverseBytes ^ 0x175f2e30;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With three elements [a, b, c] the visit order is c, b, a.
            int v = arr[n - 1 - i];
            if (local + local <= local2) {
                int t = local2 - (local2 >> (key & 0x1f));
                local2 = t + ((t >>> (v & 0x1f)) + (key ^ local));
            } else {
                local -= Integer.rotateLeft(local, local & 0x1f);
            }
            local2 -= (Integer.reverseBytes(v) ^ key) + (local - local);
            int u = key - ((local2 >>> (key & 0x1f)) - ((local2 | key) ^ local2 & 0x1e1));
            key = u - ((u + local2) * 497 + Integer.rotateLeft(local2, local2 & 0x1f));
            // Four rounds recompute local from local2 and key, neither of which changes inside the
            // loop.
            for (int j = 4; j > 0; j--) {
                int w = (state + local2) * 83;
                int bitsOr = local2 | key;
                local = w - (local2 & 0x275 ^ bitsOr) - ((bitsOr ^ local2 & 0x158) - (local2 ^ key));
            }
            int idx = (Integer.rotateLeft(local2, 2) + key ^ local) & Integer.MAX_VALUE;
            // idx has its sign bit cleared, so the remainder is 0..8.
            int bucket = idx % 9;
            int value = v ^ key;
            map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(value);
        }
        return map;
    }

    /**
     * Mixes two ints with state in straight-line steps; the loop body runs once, with s = 0.
     */
    public int mixTwo(int x, int y) {
        int k = y ^ x ^ state;
        int u = Integer.reverse(k) ^ 0x175f3075;
        int w = 392114293 - (Integer.rotateLeft(k, 21) - ((k | k) ^ k & 0x261));
        int v = k - ((u | u) ^ u & 0x6b);
        for (int s = 0; s < 1; s++) {
            // With s = 0 this tests whether u differs from state.
            if ((state ^ u) != s) {
                u += (w | v) ^ w & 0x377;
            } else {
                w += v;
            }
        }
        // Parses as x ^ u ^ (v + v) ^ v ^ (rotateLeft(w, 5) + u).
        return x ^ u ^ v + v ^ v ^ Integer.rotateLeft(w, 5) + u;
    }

    /**
     * Derives x, z and u from the pair and state, then mixes them with the greatest common divisor
     * of |a| and |b|, each raised by a byte of x or z plus one.
     */
    public long pairHashLong(int a, int b) {
        int k = a ^ b ^ state;
        int u = Integer.bitCount(k) ^ 0x175f2e60;
        int aa = Integer.rotateLeft(392113760, u & 0x1f) + (u - k);
        for (int i = 0; i < 4; i++) {
            int t = aa - ((state | aa) ^ aa & 0x2fd);
            aa = t + ((u ^ t) - (t ^ 0x175f2e60));
        }
        int x = 0x175f2e60 ^ aa;
        int z = (0x175f2e60 | x) ^ x & 0x1b2 ^ (392113760 + u) * 167;
        // Long arithmetic avoids overflow on |Integer.MIN_VALUE|, and the +1 makes both values at
        // least 1. Example: a = 4 and b = 6 with low bytes 1 and 3 give 6 and 10, whose greatest
        // common divisor is 2.
        long aa2 = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm: aa2 ends as the greatest common divisor
        while (bb != 0L) {
            long rest = aa2 % bb;
            aa2 = bb;
            bb = rest;
        }
        // Parses as aa2 ^ (x ^ (rotateLeft(z, 14) + u)), with the int sign-extended to long.
        return aa2 ^ (x ^ Integer.rotateLeft(z, 14) + u);
    }

    /**
     * Copies map into a new insertion-ordered map whose keys become prefix + original key + a hex
     * tag from the running registers, with values copied as strings. A null map returns an empty
     * map and a null prefix acts as empty. Entries are visited in the source map's iteration
     * order, which determines the tags.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int local = state;
        int reverse = Integer.reverse(local);
        int local2 = 392114394;
        int tweak = reverse ^ 0x175f30da;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> it : map.entrySet()) {
            // String.valueOf on a null key gives "null", so a null key gets a label instead of
            // throwing.
            String key = String.valueOf(it.getKey());
            int h = key.hashCode();
            int t = local2 + (local2 - tweak ^ (local + state) * 213);
            if (t + local != h) {
                tweak = Integer.bitCount(t) ^ tweak + tweak + (tweak ^ state);
            } else {
                t ^= t ^ tweak ^ ((local | tweak) ^ local & 0x1f);
            }
            int u = tweak - (Integer.bitCount(local) ^ t);
            local2 = t + local;
            local -= h ^ local ^ (local ^ local);
            tweak = u ^ state + local;
            // toHexString prints the int as unsigned, in 1 to 8 digits; if two entries produce the
            // same label, the later put replaces the earlier value.
            String lab = prefix + key + Integer.toHexString(Integer.rotateLeft(local2, 28) ^ local ^ tweak);
            // Values go through String.valueOf too, so a null value is stored as "null".
            out.put(lab, String.valueOf(it.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long. Each value is reduced to 32 bits by xoring its
     * halves, local and local2 are stirred, and the result packs a mixed int above the final
     * local2.
     */
    public long foldLongs(long[] arr) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int local2 = 392114246;
        int key = reverseBytes ^ 0x175f3046;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int mixStart = (int) (v ^ (v >>> 32));
            int alt = state + local;
            for (int j = 1; j > 0; j--) {
                int bitsOr = local | alt;
                if ((local & 0x298 ^ bitsOr) < local2) {
                    local += Integer.lowestOneBit(state) ^ local ^ local + local;
                } else {
                    local2 -= bitsOr ^ alt & 0x239;
                }
            }
            // Four squaring rounds; sq & 31 picks the rotation applied to alt.
            for (int k = 0; k < 4; k++) {
                int sq = local2 * local2;
                local2 = sq + Integer.rotateLeft(alt, sq & 0x1f);
            }
            int t = alt ^ (local ^ alt);
            key = t + (Integer.bitCount(t) ^ local);
            local2 += (mixStart ^ local2) - ((local | local2) ^ local & 0x340);
        }
        // The int is shifted into the high half and local2, masked as unsigned, fills the low
        // half, so the | cannot spread sign bits upward.
        return ((long) (Integer.rotateLeft(local2, 10) ^ local ^ key) << 32) | (local2 & 0xffffffffL);
    }

    /**
     * Returns the last position among the first 32 elements whose derived value equals target, or
     * -1. The registers start from target xored with state and carry over between elements.
     */
    public int lastIndexOfMix(int[] arr, int target) {
        int key = state ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 392113864;
        int mix = reverseBytes ^ 0x175f2ec8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The product wraps on overflow, so the branch depends on the wrapped value.
            if ((mix + acc) * 33 >= acc) {
                int product = acc * v;
                key = product ^ product;
            } else {
                mix ^= Integer.reverseBytes(acc) ^ key;
            }
            // acc -= acc - v - state * mix leaves acc = v + state * mix, replacing its previous
            // value.
            acc -= acc - v - state * mix;
            int t = mix ^ Integer.rotateRight(key, key & 0x1f);
            mix = t - ((key | state) ^ key & 0x32e);
            key += (key | mix) ^ key & 0x1d6;
            // * binds tighter than &, so this is (key * mix) & 3, and 2 and 3 share the last arm.
            int sel = key * mix & 3;
            if (sel == 0) {
                acc = acc - v + Integer.rotateRight(mix, state & 0x1f);
            } else if (sel == 1) {
                key += (key | acc) ^ key & 0x12b ^ state * key;
            } else {
                key ^= (mix ^ mix) - (key + key) * 425;
            }
            if ((Integer.rotateLeft(acc, 16) + mix ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups the first 32 elements into buckets 0..11, storing v ^ key in input order within each
     * bucket; buckets appear in the order they are first filled.
     */
    public Map<Integer, List<Integer>> groupByModulo12(int[] arr) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 392113630;
        int key = reverse ^ 0x175f2dde;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix += acc * acc ^ (key ^ mix);
            acc ^= key + v;
            // The mask gives 0..3, picking one of the four numbered rules.
            int sel = Integer.rotateLeft(acc, key & 0x1f) & 3;
            if (sel == 0) {
                key -= acc ^ key;
            } else if (sel == 1) {
                acc ^= acc * acc;
            } else if (sel == 2) {
                mix ^= key >>> (state & 0x1f);
            } else if (sel == 3) {
                acc = mix - key;
            } else {
                mix -= key - acc + acc * mix;
            }
            int t = mix - key ^ (acc ^ mix);
            Integer.rotateRight(t, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                t ^= t;
            }
            key = t - (mix + v);
            // Clearing the sign bit before % 12 keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(acc, 11) + key ^ mix) & 0x7fffffff) % 12;
            int value = v ^ key;
            map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(value);
        }
        return map;
    }

    /**
     * Runs one round of acc, mix and key updates per element, up to 32, and packs a mixed int
     * above acc.
     */
    public long mixLongs(long[] arr) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 392114134;
        int key = reverse ^ 0x175f2fd6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            mix += (mix + key) * 879 - mix * key;
            int rot = mix & 0x1f;
            int t = key ^ Integer.rotateRight(acc, rot);
            key = t ^ mix * state + ((state | t) ^ t & 0x29c);
            Integer.reverse(mix);
            for (int j = 0; j < 2; j++) {
                acc ^= (Integer.reverse(mix) ^ acc) - (mix << (state & 0x1f));
            }
            acc ^= Integer.rotateLeft(key, rot);
        }
        // The high half holds the mixed int; masking acc with 0xffffffffL keeps its sign from
        // filling the high half.
        return ((long) (Integer.rotateLeft(acc, 8) ^ mix ^ key) << 32) | (acc & 0xffffffffL);
    }

    /**
     * Digests a table of ints row by row, reading at most 16 rows and 16 columns per row; null
     * rows are skipped and shorter rows contribute only their own cells.
     */
    public long digest2D(int[][] table) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int local2 = 392114149;
        int key = reverseBytes ^ 0x175f2fe5;
        int rows = table == null ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = table[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // table[i][j] is the same element as row[j].
                int v = table[i][j];
                local2 = local2 ^ (local2 << (local & 0x1f));
                int t = (local ^ Integer.highestOneBit(local)) - (key - state);
                for (int k = 0; k < 4; k++) {
                    // Four rounds subtract the same product, for a total of 4 * state * local2
                    // modulo 2^32.
                    t -= state * local2;
                }
                local = t - ((v | key) ^ key & 0x46);
            }
        }
        return ((long) (Integer.rotateLeft(local2, 22) ^ local ^ key) << 32) | (local2 & 0xffffffffL);
    }

    /**
     * Mixes one int with state: m comes from constants, y and rotated t, z grows over three
     * bit-count rounds, and the result combines them with a shift by the low five bits of x.
     */
    public int mixIntSecond(int x) {
        int y = state ^ x;
        int z = Integer.reverseBytes(y) ^ 0x175f317b;
        int t = 0x175f317b ^ state + 392114555;
        int m = t ^ (y - x ^ Integer.rotateRight(t, z & 0x1f));
        int shift = x & 0x1f;
        Integer.rotateRight(m, state & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each round adds bitCount(y) ^ z to z.
            z += Integer.bitCount(y) ^ z;
        }
        // Parses as rotateLeft(m, 8) ^ (y + ((m << shift) + (y ^ y))) ^ z, where y ^ y is zero.
        return Integer.rotateLeft(m, 8) ^ y + ((m << shift) + (y ^ y)) ^ z;
    }

    /**
     * Walks the first 32 longs from last to first, folding each into 32 bits by xoring its halves
     * and threading the result through local and local2.
     */
    public long digestLongs(long[] arr) {
        int local = state;
        int local2 = Integer.bitCount(local) ^ 0x175f3103;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = (Integer.reverse(local2) ^ local2) - (state + local2);
            int mix = (((int) (v ^ (v >>> 32)) | t) ^ t & 0x19a) + ((local2 | t) ^ local2 & 0x1fd) ^ local2;
            local2 = mix + 392114435 * mix;
            for (int s = 0; s < 2; s++) {
                // The constant plus t wraps, so the test is on the wrapped sum.
                if (392114435 + t != s) {
                    t -= local2 ^ 0x175f3103;
                } else {
                    local2 = local2 ^ 0x175f3103 ^ ((state | local2) ^ local2 & 0x53);
                }
            }
            local = t - (392114435 >>> (local2 & 0x1f) ^ local2 + t);
        }
        return ((long) (Integer.rotateLeft(392114435, 11) ^ local ^ local2) << 32) | (392114435 & 0xffffffffL);
    }

    /**
     * Builds a list whose length is seed clamped to 0..64, each entry packing a mixed int above u;
     * k counts down from iters - 1 to 0 and drives the shifts.
     */
    public List<Long> longSequenceAlt(int seed) {
        int local2 = state ^ seed;
        int reverseBytes = Integer.reverseBytes(local2);
        int u = 392113724;
        int mix = reverseBytes ^ 0x175f2e3c;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iters; i++) {
            int k = iters - 1 - i;
            int t = local2 * u - (local2 ^ u);
            int w = t + (t ^ state);
            mix ^= (u ^ w) - ((u | state) ^ u & 0x341);
            // Parses as ((w | k) ^ (w & 0x170)) compared with w.
            if (((w | k) ^ w & 0x170) <= w) {
                int s1 = w + mix;
                int s2 = u * state - s1;
                u = s2 - (s1 * 173 ^ s2 >>> (k & 0x1f));
            } else {
                w = mix >>> (state & 0x1f);
            }
            // Parses as (u + w) ^ w.
            local2 = u + w ^ w;
            int n = (u + local2) * 41;
            u ^= Integer.rotateLeft(local2, k & 0x1f) ^ n;
            out.add(((long) (Integer.rotateLeft(u, 19) ^ local2 ^ mix) << 32) | (u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints with state; three rounds (i = 3, 2, 1) alternate updates to w and v, each
     * reading the other's latest value.
     */
    public int combineTwo(int x, int y) {
        int k = y ^ x ^ state;
        int u = Integer.bitCount(k) ^ 0x175f2fec;
        int w = (k + (state ^ k) + u) * 651 ^ u - 392114156;
        int v = 392114156 + (w - x);
        int r = u + (Integer.rotateRight(u, x & 0x1f) ^ (v ^ w));
        for (int i = 3; i > 0; i--) {
            // w -= w + v leaves w equal to -v.
            w -= w + v;
            v -= Integer.rotateLeft(w, r & 0x1f) ^ v + i;
        }
        int res = r + (v - r - (state ^ v));
        // Evaluates as (rotateLeft(v, 5) + res) ^ w.
        return Integer.rotateLeft(v, 5) + res ^ w;
    }

    /**
     * Derives one int per element from the first 32 inputs, then insertion-sorts the derived
     * values; the input array is only read.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int local2 = 392114300;
        int key = bitCount ^ 0x175f307c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as ((local | v) ^ (local & 0x35d)) & 3, and 2 and 3 share the last arm.
            int local3 = ((local | v) ^ local & 0x35d) & 3;
            if (local3 == 0) {
                local2 ^= local * local + state * local;
            } else if (local3 == 1) {
                local ^= (local | local) ^ local & 0x187;
            } else {
                local2 += (key + key) * 591 ^ key - key;
            }
            for (int j = 2; j >= 0; j--) {
                if (key >> (local2 & 0x1f) >= 30) {
                    key ^= local * v;
                } else {
                    local2 += (local >> (j & 0x1f)) + (Integer.lowestOneBit(key) ^ local);
                }
            }
            int t = local + (Integer.rotateRight(local, local & 0x1f) ^ local * local);
            int sum = key + local2;
            local = (t ^ sum * 919 + (Integer.reverse(key) ^ key)) - (sum ^ (Integer.bitCount(key) ^ key));
            buf[i] = Integer.rotateLeft(local2, 9) - key ^ local;
        }
        for (int i = 1; i < n; i++) {
            for (int j = i; j > 0; j--) {
                int v = buf[j - 1];
                int c = buf[j];
                // gt is true when the pair is out of order for the chosen direction; equal values
                // stop the walk, keeping the sort stable.
                boolean gt = descending ? (v < c) : (v > c);
                if (!gt) break;
                buf[j] = v;
                buf[j - 1] = c;
            }
        }
        return buf;
    }

    /**
     * Copies map into a new insertion-ordered map, renaming each key to prefix + key + a hex tag
     * from registers that carry across entries, with values copied as strings. A null map gives an
     * empty result and a null prefix acts as empty.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int local = state;
        int reverse = Integer.reverse(local);
        int local2 = 392114256;
        int key = reverse ^ 0x175f3050;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> it : map.entrySet()) {
            String s = String.valueOf(it.getKey());
            int t = (key - local2 + state) * 635;
            local2 = t ^ Integer.rotateLeft(local, t & 0x1f) - (local - t);
            for (int j = 0; j < 3; j++) {
                // Arithmetic shift by local2's own low five bits, compared with j = 0, 1, 2 in
                // turn.
                if (local2 >> (local2 & 0x1f) < j) {
                    local2 ^= local + key ^ ((key | local2) ^ key & 0x363);
                } else {
                    local2 += (state | key) ^ key & 0x3da;
                }
            }
            // String.valueOf turns a null key or value into "null"; if labels collide, the later
            // value is kept.
            out.put(prefix + s + Integer.toHexString(Integer.rotateLeft(local2, 1) + key ^ local), String.valueOf(it.getValue()));
        }
        return out;
    }
}
