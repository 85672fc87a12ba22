/*
 * Deterministic integer, double and string scramblers that all start from the mutable seed field,
 * so any change to seed changes later results for the same inputs. None of the methods assigns
 * seed, and each keeps its working state in locals, so calls do not affect one another. Array
 * inputs are read up to 32 elements, matrices up to 16 by 16, strings up to 64 characters, and
 * generated sequences hold at most 64 values. Several two-argument mixers end by running Euclid's
 * algorithm on offset absolute values and XOR that divisor into the mixed bits. The string
 * splitters return consecutive pieces whose concatenation is the first 64 characters, in input or
 * reversed order.
 */
package app.hash8;

import app.hash122.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    public final long salt = 855657384L;
    /**
     * Public and mutable. Every method seeds its local mixing state from this value, so callers
     * that change it between calls get different outputs for identical arguments.
     */
    public int seed = 631026;

    /**
     * Mixes up to 32 values with the seeded state and returns them
     * insertion sorted, largest first when {@code descending} is set.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int state = seed;
        int mixer = Integer.reverse(state) ^ 0x33004ed9;
        int key = 855658201;
        // A null array yields an empty result, and longer arrays are cut to their first 32 values;
        // the same guard appears in every array method below.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int k = state + ((Integer.bitCount(key) ^ key) + state * v);
            int current = seed;
            // Because 129 is one more than a multiple of 4, the product keeps the low two bits of
            // k + seed, so r is (k + seed) & 3; for example k + seed = 6 gives 774 & 3 = 2 and
            // takes case 2.
            int r = (k + current) * 129 & 3;
            switch (r) {
                case 0:
                    k += (mixer - mixer) ^ (current + key);
                    break;
                case 1:
                    k = (key + mixer) * 283;
                    k += (key | v) ^ (key & 0x356);
                    break;
                case 2:
                    key = key - v + mixer * k;
                    break;
                default:
                    key -= Integer.rotateRight(key, key & 31);
                    break;
            }
            key -= key - key;
            mixer += (k - (k ^ v) ^ Integer.reverse(key)) + (seed ^ key);
            // Zeroes state before the next element, so from the second element on, k gets no
            // contribution from the previous element's state term.
            state = mixer - mixer;
            out[i] = Integer.rotateLeft(key, 15) + mixer ^ state;
        }
        // Insertion sort on the mixed values, which is stable and does nothing for arrays of
        // length 0 or 1; ascending {3,1,2} becomes {1,3,2} after i = 1 and {1,2,3} after i = 2.
        for (int i = 1; i < out.length; i++) {
            int current = out[i];
            int j = i - 1;
            // Compare using the requested direction
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            // j has stopped just past the last element that must stay in front of current, so
            // current drops into the gap left by the shifted run.
            out[j + 1] = current;
        }
        return out;
    }

    public int mixInt(int x) {
        // A new HashMixer14 is built on every call, and x reaches the rest of the method only
        // through the value its rotateMix returns.
        int r = new HashMixer14().rotateMix(x);
        int state = seed ^ r;
        int mixer = Integer.reverse(state) ^ 0x33004E77;
        // Four rounds, with the mixer term rotated left by 0, 1, 2 and 3 bits in turn; all
        // arithmetic wraps on int overflow.
        for (int i = 0; i < 4; i++) {
            state = state - ((seed + 855658103) * 531 ^ state * r) - (mixer * 855658103 - Integer.rotateLeft(mixer, i & 31));
        }
        int folded = mixer - (Integer.rotateLeft(mixer, seed & 31) ^ mixer * mixer) - (Integer.highestOneBit(seed) ^ state);
        int high = Integer.highestOneBit(855658103) ^ folded;
        int current = seed;
        int spread = folded + (high - (855658103 + current) * 127);
        int result = state + (current + state - (Integer.reverse(spread) ^ state));
        // Subtraction binds tighter than XOR, so this is (rotateLeft(855658103, 5) - spread) ^
        // result.
        return Integer.rotateLeft(855658103, 5) - spread ^ result;
    }

    public long pairMixLong(int a, int b) {
        // a and b enter symmetrically here, but a is also used alone further down, so swapping the
        // arguments can change the result.
        int mixed = a ^ b ^ seed;
        int key = 855658319;
        int mixer = Integer.bitCount(mixed) ^ 0x33004F4F;
        int state = (mixed ^ mixer) - (mixer & 0x3d7 ^ (mixer | a));
        int spread = Integer.reverseBytes(state) ^ state ^ Integer.rotateRight(state, a & 31);
        int left;
        int right;
        // The product wraps on overflow and the comparison is signed, so large spread values can
        // land on either branch.
        if ((spread + a) * 91 <= state) {
            // Under two's complement wraparound this works out to -a; for example a = 5 gives key
            // = -5.
            key = 855658319 - (855658319 + a);
            left = Integer.highestOneBit(seed) ^ spread;
            // The arithmetic shift copies the sign bit, so a negative key stays negative.
            right = key >> (state & 31);
        } else {
            left = spread * 855658319;
            // The constant is twice 855658319, matching the multiplier used for left in this
            // branch.
            right = 1711316638;
        }
        int low = key - (left + right);
        int hash = state ^ Integer.reverse(spread);
        int tail = (seed ^ low) - (Integer.reverse(a) ^ low);
        // Taking the absolute value of the widened long keeps Integer.MIN_VALUE positive
        // (2147483648), and the +1 makes both operands at least 1, so the loop below ends with a
        // divisor of at least 1.
        long acc = Math.abs((long) a) + (hash & 0xff) + 1L;
        long seedMix = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (seedMix != 0L) {
            // Example: a = -12 and b = 20, with both low bytes equal to 3, give acc = 16 and
            // seedMix = 24; the pairs run (24,16), (16,8), (8,0), so acc ends at 8.
            long temp = acc;
            acc = seedMix;
            seedMix = temp % seedMix;
        }
        // The int expression is sign-extended to long before the XOR, so a negative int sets all
        // 32 high bits of the result.
        return acc ^ (hash ^ Integer.rotateLeft(low, 26) ^ tail);
    }

    public int pairMixInt(int a, int b) {
        int[] parts = new int[2];
        // Symmetric in a and b, but the rotation amount at the end comes from a alone.
        int mixer = b ^ a ^ seed;
        int acc = 855658031;
        int t = Integer.bitCount(mixer) ^ 0x33004e2f;
        int v = mixer ^ ((0x33004e2f | mixer) ^ 0x2c ^ (Integer.reverse(mixer) ^ 0x33004e2f));
        parts[0] = t * 855658031;
        parts[1] = Integer.rotateLeft(t, t & 31);
        // Two passes, which amounts to subtracting 2 * 855658031 - parts[0] - parts[1] from v with
        // wraparound.
        for (int i = 0; i < 2; i++) {
            v -= 855658031 - parts[i];
        }
        // The unsigned shift by seed & 31 fills with zeros, so for a seed whose low five bits are
        // zero the whole of v is added.
        int k = t + ((v + v) * 973 + (v >>> (seed & 31)));
        for (int j = 2; j > 0; j--) {
            // v ^ j equals j only when v is zero, and v does not change inside this loop, so both
            // passes take the same branch.
            if ((v ^ j) == j) {
                acc = acc * k ^ (k + v) * 955;
            } else {
                // & binds tighter than ^, so this XORs k with (k | j) ^ (k & 0x2cf).
                k ^= (k | j) ^ k & 0x2cf;
            }
        }
        int folded = acc - (k + k) * 987;
        int rotated = Integer.rotateRight(folded, a & 31);
        int current = seed;
        // Shifts bind tighter than XOR and + binds tighter than XOR, so the rotated value is added
        // to k before the final XOR with v.
        return Integer.rotateLeft(rotated ^ folded << (current & 31) ^ folded ^ v << (current & 31), 25) + k ^ v;
    }

    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int mixer = 855658291;
        int seedMix = Integer.bitCount(state) ^ 0x33004f33;
        // A null array gives an empty result and at most 32 inputs are scaled.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern, so doubles that
            // differ only in sign, exponent or high mantissa bits feed the same value; 1.0 and 2.0
            // both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int k = mixer + (Integer.rotateRight(seedMix, seedMix & 31) + seedMix * bits);
            int t = (Integer.lowestOneBit(bits) ^ k) + ((state ^ mixer + seedMix) - seedMix);
            int bitShift = bits & 31;
            seedMix = ((t + 1 ^ seedMix) + t) * 899 - Integer.rotateLeft(t, bitShift);
            int mixShift = seedMix & 31;
            int rotated = Integer.rotateLeft(seedMix, mixShift);
            int tShift = t & 31;
            mixer = k - (rotated ^ Integer.rotateRight(seedMix, tShift));
            // Holds when shifting t right by the input's low five bits reproduces the input bits;
            // bitShift 0 reduces it to t == bits.
            if (t >>> bitShift == bits) {
                state = t - (t >>> mixShift ^ (t + mixer) * 845);
                seedMix -= state - bits;
            } else {
                state = Integer.highestOneBit(seed) ^ t ^ mixer >> tShift ^ t;
            }
            // The multiplier ((…) & 0x7f) + 1 lies in 1..128 and the divisor |seedMix| + 1 is at
            // least 1, so zero stays zero, NaN stays NaN, and the sign of each input is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(mixer, 9) + seedMix ^ state) & 0x7f) + 1.0) / (Math.abs((double) seedMix) + 1.0);
        }
        return out;
    }

    public long[] foldIntsToLongs(int[] arr) {
        int state = seed;
        int mixer = 855657448;
        int seedMix = Integer.reverseBytes(state) ^ 0x33004be8;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[k];
        long acc = 0L;
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            // + binds tighter than ^, so t is mixer XOR twice seedMix.
            int t = mixer ^ seedMix + seedMix;
            seedMix += state * v;
            int shift = v & 31;
            mixer = (t ^ v) + (t << shift);
            int j = 3;
            // The do-while body runs exactly three times as j counts 3, 2, 1.
            do {
                state -= (state | state) ^ state & 0x2ab;
                seedMix += (seed + mixer) * 213;
            } while (--j > 0);
            for (int r = 0; r < 4; r++) {
                mixer += seed * state - Integer.rotateRight(seedMix, shift);
                // Expanding the subtraction leaves seedMix equal to -mixer after each pass.
                seedMix -= seedMix - r + (mixer + r);
            }
            // Masking mixer with 0xffffffffL stops sign extension from reaching the high word,
            // which holds the rotated expression; XOR accumulation makes out[i] the XOR of every
            // packed word up to i, for example {w0, w0 ^ w1}.
            acc ^= (long) (Integer.rotateLeft(mixer, 15) - seedMix ^ state) << 32 ^ mixer & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long pairMixLongAlt(int a, int b) {
        int mixer = a ^ b ^ seed;
        int t = Integer.reverse(mixer) ^ 0x33004deb;
        Integer.highestOneBit(855657963);
        for (int i = 0; i < 4; i++) {
            // Four passes; t is rebuilt each time from its own bits plus mixer ^ 0x33004deb.
            t = (t & 0x9b ^ (t | t)) + (mixer ^ 0x33004deb);
        }
        int acc = t * a - (t + 855657963) * 713;
        int v = mixer + (acc * mixer ^ (Integer.reverse(acc) ^ 0x33004deb));
        int current = seed;
        int seedMix = v ^ ((acc | current) ^ acc & 6);
        int low = ((current | 0x33004deb) ^ 0x43) - (seedMix + a) * 769 ^ 0x33004deb;
        int high = seedMix + ((acc >>> (low & 31)) + (acc + low));
        // As in pairMixLong, both gcd operands are at least 1, so the loop terminates with a
        // positive divisor.
        long primary = Math.abs((long) a) + (high & 0xff) + 1L;
        long secondary = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (secondary != 0L) {
            long tmp = primary;
            primary = secondary;
            secondary = tmp % secondary;
        }
        // The int part is sign-extended before it is XORed into the long divisor.
        return primary ^ (high ^ Integer.rotateLeft(low, 31) ^ acc);
    }

    public int mixPairInt(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x33004E60;
        // & and ^ group as ((a | 0x33004e60) ^ 0x60), and that value is subtracted from key.
        int pair = key - ((a | 0x33004e60) ^ 0x60);
        int state;
        // Only a rotated pair exactly equal to 29 takes the squaring branch.
        if (Integer.rotateRight(pair, seed & 31) != 29) {
            int current = seed;
            state = (mix ^ pair - current) - (current + pair) * 653;
        } else {
            state = (mix ^ Integer.reverseBytes(mix)) + mix * mix;
        }
        int shift = state & 31;
        int curr = (855658080 - ((pair << shift) + pair * state) ^ seed) - Integer.rotateLeft(pair, shift);
        for (int i = 0; i < 2; i++) {
            // If the first pass changes pair, curr and state stay the same, so the second pass
            // also changes pair; the other branch changes state, so the second pass may switch.
            if (curr - state <= 19) {
                pair -= (curr | pair) ^ curr & 0xb;
            } else {
                state += seed ^ state ^ state * pair;
            }
        }
        int tail = state + Integer.rotateLeft(curr, pair & 31);
        // + binds tighter than ^, so the rotated curr plus tail is XORed with pair.
        return Integer.rotateLeft(curr, 19) + tail ^ pair;
    }

    public String[] splitChunks(String s) {
        int state = seed;
        int key = 855657683;
        int mix = Integer.reverseBytes(state) ^ 0x33004cd3;
        // Null is treated as an empty string, and only the first 64 characters are read.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // After the first pass state is zero, so the later passes set key to mix; when the
            // loop ends, key equals mix.
            for (int j = 4; j > 0; j--) {
                key = (state | mix) ^ state & 0x7f;
                state = mix - mix;
            }
            // state was left at zero above, so here it becomes the negated character code.
            state -= c;
            int current = seed;
            int folded = mix - ((state | current) ^ state & 0x346);
            mix = folded + (key ^ current ^ folded - c);
            Integer.reverse(current);
            Integer.rotateRight(key, mix & 31);
            for (int j = 0; j < 3; j++) {
                state ^= key ^ mix;
            }
            // The character is appended before the boundary test, so the character that triggers a
            // boundary ends its chunk and no chunk is ever empty.
            temp.append(c);
            // End a chunk whenever the masked bits of the mixed state are clear
            if (((Integer.rotateLeft(key, 26) + mix ^ state) & 6) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so every read character appears in exactly one
        // chunk; an empty input yields an empty array.
        if (temp.length() > 0) result.add(temp.toString());
        return result.toArray(new String[0]);
    }

    public List<String> tokenize(String s) {
        int state = seed;
        int mix = 855658183;
        int key = Integer.bitCount(state) ^ 0x33004EC7;
        // Null becomes the empty string and at most 64 characters are tokenized.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int seedMix = key - (((mix | key) ^ mix & 0x157) + ((seed | mix) ^ mix & 0x1b9));
            key = state ^ seedMix ^ Integer.rotateLeft(state, seedMix & 31);
            state = mix * mix;
            if (((seed | mix) ^ mix & 0x349) == key) {
                state = Integer.lowestOneBit(state) ^ mix;
            } else {
                // The two mix terms cancel, so this sets mix to state.
                mix ^= state ^ mix;
            }
            // The & 3 keeps the value in 0..3, so the default branch handles 3.
            int switchVal = ((state | key) ^ state & 0x1b3) & 3;
            switch (switchVal) {
                case 0:
                    mix = mix - key + (mix ^ state);
                    break;
                case 1:
                    mix ^= seed * state;
                    break;
                case 2:
                    state = (mix ^ c) + (seed ^ mix);
                    break;
                default:
                    state = (mix - mix) + (mix + c) * 889;
                    break;
            }
            mix -= Integer.reverseBytes(seed) ^ mix;
            temp.append(c);
            // A token ends when bits 1 and 2 of the mixed value are both clear; the current
            // character is already in temp.
            if (((Integer.rotateLeft(mix, 15) ^ state ^ key) & 6) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        // Returns the ArrayList directly; an empty or null input gives an empty list.
        if (temp.length() > 0) result.add(temp.toString());
        return result;
    }

    public long[] mixToLongs(int[] arr) {
        int state = seed;
        int key = 855657501;
        int mixer = Integer.bitCount(state) ^ 0x33004c1d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Each element is scaled by the running mixer and offset by the previous element's
            // state, so output i depends on every earlier input.
            int v = state + arr[i] * mixer;
            mixer += Integer.rotateRight(mixer, v & 31);
            int shifted;
            // The else branch runs only when v + key wraps to exactly mixer; the first branch also
            // replaces mixer with v ^ key.
            if (v + key != mixer) {
                mixer = v ^ key;
                shifted = v - (key << (mixer & 31));
            } else {
                shifted = v ^ Integer.lowestOneBit(key);
            }
            int folded = key ^ ((seed | mixer) ^ mixer & 0x49);
            int blended = shifted ^ ((mixer | folded) ^ mixer & 0x2de);
            key = folded ^ Integer.rotateLeft(blended, folded & 31);
            // Integer.highestOneBit(0) returns 0, so state becomes blended ^ key.
            state = blended ^ (Integer.highestOneBit(0) ^ key);
            // The high word holds the rotated expression and the low word holds key as an unsigned
            // value; out[i] is the XOR of all packed words so far.
            acc ^= (long) (Integer.rotateLeft(key, 25) + mixer ^ state) << 32 ^ key & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public String[] chunkText(String s) {
        int state = seed;
        int key = 855658073;
        int mixer = Integer.bitCount(state) ^ 0x33004e59;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = key ^ (seed ^ mixer);
            for (int j = 0; j < 2; j++) {
                // The product wraps on overflow; it must be exactly 27 for the second branch to
                // run.
                if ((mixer + state) * 435 != 27) {
                    int current = seed;
                    mixer -= Integer.rotateRight(state, current & 31) ^ ((mixer | current) ^ mixer & 0x32b);
                } else {
                    mixer += ((mixer | t) ^ mixer & 0x136) - Integer.rotateLeft(mixer, state & 31);
                }
            }
            int x = state + (state - mixer ^ t * state);
            int pass = 1;
            // pass starts at 1, so the body runs once, with remaining equal to 0.
            while (pass > 0) {
                int remaining = pass - 1;
                int current = seed;
                mixer ^= (mixer + current) * 497 + (mixer & 0x391 ^ (mixer | x));
                t ^= mixer ^ remaining ^ (current + mixer) * 585;
                pass = remaining;
            }
            // * and + bind tighter than ^, so state is x ^ (t * x + (mixer + x) * 475).
            state = x ^ t * x + (mixer + x) * 475;
            int current = seed;
            key = mixer + current;
            mixer ^= (key >>> (mixer & 31)) - (key << (current & 31));
            temp.append(c);
            // A chunk ends whenever the low bit of the mixed value is zero.
            if (((Integer.rotateLeft(key, 16) - mixer ^ state) & 1) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        if (temp.length() > 0) result.add(temp.toString());
        // An empty or null input yields an empty array.
        return result.toArray(new String[0]);
    }

    public long[] foldToLongs(int[] arr) {
        int state = seed;
        int mixer = 0x33004D95 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int diff = state - mixer;
            // + binds tighter than ^, so this is mixer ^ ((diff + state) ^ (mixer + k)).
            int t = mixer ^ (diff + state ^ mixer + k);
            int distinct = diff + (seed + diff + (state + state) * 569);
            Integer.reverse(k);
            // Four passes that fold state and t into distinct; neither of them changes inside the
            // loop.
            for (int j = 0; j < 4; j++) {
                distinct -= (state ^ t) - (distinct - t);
            }
            mixer = t ^ (seed ^ t ^ ((t | distinct) ^ t & 0x3e));
            // Equality holds when (mixer | distinct) ^ (mixer & 0x2c8) reproduces distinct; only
            // then are mixer and distinct shifted, otherwise state is squared and offset.
            if (((mixer | distinct) ^ mixer & 0x2c8) == distinct) {
                mixer += mixer >> (mixer & 31) ^ mixer << (state & 31);
                distinct += distinct << (mixer & 31);
            } else {
                state = state * state ^ state + mixer;
            }
            // distinct fills the low word as unsigned and the rotated expression the high word;
            // out[i] is the running XOR.
            acc ^= distinct & 0xffffffffL ^ (long) (Integer.rotateLeft(distinct, 3) + mixer ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int key = 855657758;
        int mix = Integer.bitCount(state) ^ 0x33004D1E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            // Shift binds below + and -, so this is key ^ ((key >>> (mix & 31)) - (state + mix) *
            // 645).
            int t = key ^ (key >>> (mix & 31)) - (state + mix) * 645;
            int j = 4;
            int current;
            // Four passes; each sets state to -seed, since state - (state + seed) cancels state.
            do {
                int folded = mix & 0xbd ^ (mix | t);
                current = seed;
                mix += folded - (mix ^ current);
                state -= state + current;
            } while (--j > 0);
            int[] arr2 = new int[4];
            int distinct = state ^ (state + state) * 567 + (state ^ mix);
            // current still holds seed from the last pass of the loop above.
            state = distinct + (t - distinct + (current + mix));
            int spread = t + (Integer.rotateLeft(state, t & 31) ^ ((mix | mix) ^ mix & 0x2fa));
            key = spread * spread;
            arr2[0] = k * mix;
            arr2[1] = key - mix;
            int sum = mix + state;
            arr2[2] = sum * 251;
            arr2[3] = sum * 881;
            // Each step sets key to 2 * key - arr2[j], so all four parts feed key in order.
            for (j = 0; j < 4; j++) {
                key += key - arr2[j];
            }
            // Uses + instead of ^, so out[i] is a wrapping running sum of the packed words.
            acc += (long) (Integer.rotateLeft(key, 26) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public String[] splitSegments(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x33004d7a;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = str.charAt(i);
            // - binds tighter than ^, so state - state is zero and seg is bitCount(state) ^ mix.
            int seg = state - state ^ (Integer.bitCount(state) ^ mix);
            // Only the character's low five bits set the rotation; 'A' (65) gives 1.
            int shift = c & 31;
            int p1 = seg - (seg + seg - Integer.rotateLeft(855657850, shift));
            int p2 = p1 + ((p1 | 0x33004d7a) ^ p1 & 0x41);
            parts[0] = mix >> shift;
            parts[1] = (855657850 + p2) * 897;
            for (int j = 0; j < 2; j++) {
                // Two passes add each part times mix plus a constant shifted by mix & 31.
                p2 += parts[j] * mix + (855657850 >> (mix & 31));
            }
            state = p2 - mix * mix;
            temp.append(c);
            // mix is not reassigned inside this loop, so the boundary depends on state; a segment
            // ends when bit 1 of the value is clear.
            if (((Integer.rotateLeft(855657850, 12) + mix ^ state) & 2) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        if (temp.length() > 0) result.add(temp.toString());
        return result.toArray(new String[0]);
    }

    public String[] splitReversed(String s) {
        int state = seed;
        int mix = 855657801;
        int mixer = Integer.reverseBytes(state) ^ 0x33004d49;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the truncated string, so "abc" is visited as c,
            // b, a and each piece holds reversed text.
            char c = str.charAt(n - 1 - i);
            int x = state + (seed * state - (mixer ^ Integer.reverse(mixer)));
            // Resets mixer to zero, so the next line adds the character code to mix.
            mixer = mix ^ mix;
            mix += (mixer | c) ^ mixer & 0xd2;
            int pass = 1;
            // Runs once: pass starts at 1 and remaining is 0.
            while (pass > 0) {
                int remaining = pass - 1;
                if ((Integer.lowestOneBit(seed) ^ x) != remaining) {
                    mix = Integer.rotateRight(x, seed & 31);
                } else {
                    mixer += (Integer.reverse(mix) ^ mix) - (mix + mixer) * 937;
                }
                pass = remaining;
            }
            // Only when mix + x wraps to exactly 2 are mixer and mix reworked; otherwise x is
            // adjusted.
            if (mix + x == 2) {
                mixer -= (Integer.reverseBytes(mixer) ^ x) + (Integer.reverseBytes(mixer) ^ mix);
                mix += x * mixer ^ (mixer + mix) * 835;
            } else {
                x -= Integer.rotateLeft(mixer, x & 31) - (mix + mix) * 933;
            }
            int diff = mix - mix;
            int current = seed;
            state = x + (diff + ((x | current) ^ x & 0xf3)) + current;
            temp.append(c);
            // A piece ends whenever the low bit of the mixed value is zero.
            if (((Integer.rotateLeft(mix, 16) + mixer ^ state) & 1) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        if (temp.length() > 0) result.add(temp.toString());
        return result.toArray(new String[0]);
    }

    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int state = Integer.reverseBytes(mix) ^ 0x33004c5e;
        List<Long> result = new ArrayList<>();
        // n is clamped to 0..64, so a negative or zero n gives an empty list.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            mix ^= mix + mix + 855657566 * state;
            for (int j = 0; j < 2; j++) {
                mix = mix - (Integer.highestOneBit(seed) ^ 0x33004c5e ^ mix - seed) ^ ((0x33004c5e | state) ^ 0x58);
            }
            int x = 2;
            // Two passes; when highestOneBit(seed) ^ mix exceeds 855657566, state keeps only its
            // low two bits, at the top of the word, before the shifted constant is subtracted.
            do {
                if ((Integer.highestOneBit(seed) ^ mix) <= 855657566) {
                    state += seed + 855657566;
                } else {
                    state = (state << 30) - (855657566 << (state & 31));
                }
            } while (--x > 0);
            int t = state + (Integer.reverseBytes(855657566) ^ 0x33004c5e);
            state = t + (t >> (t & 31));
            // The mask applies to the constant, so every element has 855657566 as its low 32 bits
            // and the mixed value in the high word.
            long endPart = (long) (Integer.rotateLeft(855657566, 1) + state ^ mix) << 32 ^ 855657566 & 0xFFFFFFFFL;
            result.add(endPart);
        }
        return result;
    }

    public int mixSingle(int a) {
        int mix = seed ^ a;
        int key = Integer.reverseBytes(mix) ^ 0x33004c9d;
        int t = 0x33004c9d ^ seed * key - key * key;
        int alt = key * t ^ t;
        int mixer = ((mix | alt) ^ mix & 0x3d) - (Integer.reverseBytes(mix) ^ mix);
        int spread = mix ^ (mix ^ alt);
        // Four passes with i = 4, 3, 2, 1; the wrapping product must equal exactly 10 for alt to
        // change.
        int i = 4;
        do {
            if ((spread + i) * 205 == 10) {
                alt += (Integer.lowestOneBit(a) ^ alt) - (mixer ^ alt);
            } else {
                mixer = Integer.rotateLeft(spread, spread & 31) ^ (seed + spread) * 929;
            }
        } while (--i > 0);
        // Subtraction inside, then + before ^, so the rotated value plus mixer is XORed with
        // spread.
        return Integer.rotateLeft(alt - (spread + spread), 24) + mixer ^ spread;
    }

    /**
     * The parameter named seed shadows the field, so the field is always written this.seed here.
     */
    public int hashStringSeeded(String s, int seed) {
        // When the argument equals the field the starting state is zero.
        int state = seed ^ this.seed;
        int key = 855658065;
        int mix = Integer.bitCount(state) ^ 0x33004e51;
        String str = s == null ? "" : s;
        // Null is hashed as the empty string, which returns a value derived only from the initial
        // state, key and mix.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            state = (state ^ this.seed) + ((key | key) ^ key & 0x1e9);
            key = state * mix - (key + state * c + mix);
            for (int j = 0; j < 4; j++) {
                mix -= (Integer.lowestOneBit(mix) ^ state) - this.seed * key;
            }
            for (int j = 4; j > 0; j--) {
                // Each of the four passes checks the sign of a wrapping product, then XORs key
                // with mix rotated by the character's low five bits or with state rotated by its
                // own low bits.
                key ^= (mix + state) * 799 >= 12
                    ? Integer.rotateLeft(mix, c & 31)
                    : Integer.rotateLeft(state, state & 31);
            }
        }
        return Integer.rotateLeft(key, 25) + mix ^ state;
    }

    public List<String> splitTokens(String s) {
        int state = seed;
        int mix = 855657745;
        int mixer = Integer.reverseBytes(state) ^ 0x33004D11;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int pass = 3;
            // Three passes with remaining = 2, 1, 0; state is not changed inside, so the test
            // differs between passes only through the remaining bound.
            while (pass > 0) {
                int remaining = pass - 1;
                if ((Integer.bitCount(seed) ^ state) <= remaining) {
                    mix += seed ^ mix ^ (mixer + c) * 281;
                } else {
                    mixer += mix - remaining - (mix + state) * 399;
                }
                pass = remaining;
            }
            if ((mix ^ state) >= 8) {
                mixer = (mixer ^ ((mix + state) * 621 ^ state >>> (c & 31))) + ((state | c) ^ state & 0x380);
            } else {
                int rotated = Integer.rotateLeft(mix, state & 31);
                state += mix ^ Integer.bitCount(state) ^ rotated;
            }
            int sum = state + mixer;
            state = sum + sum * 909;
            // state - state is zero, so mix becomes state * c.
            mix = state * c - (state - state);
            temp.append(c);
            // A token ends when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 30) + mixer ^ state) & 2) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        if (temp.length() > 0) result.add(temp.toString());
        return result;
    }

    public int[] transformInts(int[] arr) {
        int state = seed;
        int key = 855657584;
        int mixer = Integer.reverseBytes(state) ^ 0x33004C70;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // Rotation leaves state unchanged when seed & 31 is 0 or when state is 0 or -1; only
            // then is key reset from seed.
            if (Integer.rotateRight(state, seed & 31) == state) {
                key = seed ^ state;
                state -= state << (key & 31);
            } else {
                state ^= (Integer.lowestOneBit(mixer) ^ state) + (key << (x & 31));
            }
            key += key * mixer;
            // Runs once.
            for (int j = 1; j > 0; j--) {
                key ^= Integer.rotateRight(state, x & 31);
                state ^= Integer.rotateLeft(state, mixer & 31);
            }
            int folded = mixer * seed ^ (mixer ^ mixer);
            mixer = folded ^ (Integer.lowestOneBit(x) ^ state) + (folded + state);
            // Subtraction before XOR: (rotateLeft(key, 21) - mixer) ^ state.
            tmp[i] = Integer.rotateLeft(key, 21) - mixer ^ state;
        }
        return tmp;
    }

    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int key = 855657831;
        for (int i = 0; i < limit; i++) {
            // Elements are visited from the last to the first, so LinkedHashMap buckets appear in
            // the order each bucket is first reached in that reverse walk.
            int val = arr[limit - 1 - i];
            int t = ((seed | key) ^ key & 0x1a3) * key + (key ^ mix);
            for (int j = 0; j < 3; j++) {
                key = Integer.rotateLeft(t, seed & 31);
                mix ^= t + j;
            }
            // Compares val with its byte-reversed form XOR mix, choosing whether mix or t absorbs
            // the element.
            if ((Integer.reverseBytes(val) ^ mix) != val) {
                int diff = mix - (t ^ val);
                mix = diff + key * diff;
            } else {
                t -= t * key + (Integer.lowestOneBit(mix) ^ key);
            }
            int rotated = Integer.rotateLeft(key, val & 31);
            mix = mix ^ seed ^ rotated;
            int offset = t + (key - val);
            // Clearing the sign bit keeps the remainder in 0..10; without it a negative value
            // would give a negative bucket.
            int bucket = ((Integer.rotateLeft(key, 22) + offset ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Lists store val ^ offset rather than the raw input value.
            list.add(val ^ offset);
        }
        return groups;
    }

    public List<Long> walkLongs(int n) {
        int mix = seed ^ n;
        int key = 855658181;
        int state = Integer.bitCount(mix) ^ 0x33004EC5;
        List<Long> result = new ArrayList<>();
        // n is clamped to 0..64; n also enters the starting mix through seed ^ n.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            mix = mix >>> (key & 31) ^ (mix + key) * 937;
            int t = state ^ ((state | i) ^ state & 0x217);
            if (((key | i) ^ key & 0x21b) >= key) {
                key -= mix - seed;
                mix ^= t ^ i;
            } else {
                key ^= key - key - (key + i) * 707;
            }
            state = t - (mix - i);
            // Low word is key as unsigned, high word the rotated difference XOR mix.
            long val = (long) (Integer.rotateLeft(key, 22) - state ^ mix) << 32 ^ key & 0xFFFFFFFFL;
            result.add(val);
        }
        return result;
    }

    public Map<Integer, List<Integer>> bucketByMod6(int[] arr) {
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x33004EA3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the input backwards, as bucketByMod11 does.
            int val = arr[(n - 1 - i)];
            // val never enters t, mix or key, so the bucket sequence depends only on seed and the
            // position in the walk.
            int t = mix ^ 855658147 * key;
            for (int j = 0; j < 4; j++) {
                t ^= key << (t & 31) ^ seed * t;
            }
            int current = seed;
            mix = t - (t + 855658147 ^ (t + current) * 509);
            key ^= (key | 0x33004EA3) ^ key & 0x25b ^ current * key;
            // Masking the sign bit keeps buckets in 0..5.
            int bucket = ((Integer.rotateLeft(855658147, 7) - key ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores val XORed with the freshly updated key.
            list.add(val ^ key);
        }
        return groups;
    }

    /**
     * Mixes up to 32 values with the seeded state and returns them
     * selection sorted, largest first when {@code descending} is set.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int mix = seed;
        int key = 855658119;
        int mixer = Integer.bitCount(mix) ^ 0x33004E87;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            mixer = (mixer + mixer) * 987;
            int switchVal = mixer * mixer & 3;
            switch (switchVal) {
                case 0:
                    mixer ^= Integer.rotateLeft(key, seed & 31);
                    break;
                case 1:
                    mixer -= (mix + key) * 355 + (key ^ Integer.lowestOneBit(key));
                    break;
                case 2:
                    Integer.reverseBytes(mixer);
                    break;
                default:
                    break;
            }
            int t = mix + (Integer.lowestOneBit(seed) ^ mix ^ ((mix | x) ^ mix & 0x353));
            key = mixer + mixer + (mixer + t);
            mix = (t & 0x3e0 ^ (t | x)) + Integer.rotateRight(mixer, x & 31);
            out[i] = Integer.rotateLeft(key, 3) + mixer ^ mix;
        }
        // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it
        // into idx; ascending {3,1,2} becomes {1,3,2} then {1,2,3}. Swaps make it unstable, which
        // matters only for equal values.
        int idx = 0;
        while (idx < limit) {
            int best = idx;
            int j = idx + 1;
            while (j < limit) {
                // Strict comparisons keep the earliest index as best among equal values.
                boolean betterLess = !descending && out[j] < out[best];
                boolean betterMore = descending && out[j] > out[best];
                if (betterLess || betterMore) {
                    best = j;
                }
                j++;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
            idx++;
        }
        return out;
    }

    public List<String> splitByMask(String s) {
        int state = seed;
        int key = 855657683;
        int mix = Integer.reverse(state) ^ 0x33004cd3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // state is overwritten from key and mix only, and neither changes in the loop, so each
            // of the four passes produces the same value.
            for (int j = 0; j < 4; j++) {
                Integer.highestOneBit(state);
                state = key + mix - Integer.rotateRight(key, mix & 31);
            }
            int shifted = key << (state & 31);
            int t = (seed + mix) * 991 + ((shifted | shifted) ^ shifted & 0x1ce);
            key = shifted ^ ((mix | c) ^ mix & 0x2c8);
            state = t ^ ((t | c) ^ t & 0x1d1);
            temp.append(c);
            // A piece ends only when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(key, 18) - mix ^ state) & 7) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        if (temp.length() > 0) result.add(temp.toString());
        return result;
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = 855658346;
        int state = Integer.reverseBytes(seed) ^ 0x33004F6A;
        // A TreeMap returns buckets in ascending key order, unlike the insertion-ordered maps in
        // the other bucketing methods.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            int t = Integer.rotateRight(state, seed & 31) ^ ((state | state) ^ state & 0x1df) + Integer.rotateLeft(mix, mix & 31);
            int diff = state - (mix + t);
            int loop = 2;
            // Two passes; each folds diff into mix and then subtracts diff's arithmetic right
            // shift by its own low five bits.
            do {
                mix += diff ^ mix;
                diff -= diff >> (diff & 31);
            } while (--loop > 0);
            state = diff + (mix ^ mix);
            mix -= (seed | t) ^ t & 0x4a;
            int shift = mix & 31;
            int switchVal = Integer.rotateRight(mix, shift) & 3;
            switch (switchVal) {
                case 0:
                    t -= seed ^ t;
                    break;
                case 1:
                    mix = t - t;
                    break;
                case 2:
                    // Only this case lets the input value change mix, and through it the bucket
                    // and later iterations.
                    mix += val;
                    break;
                case 3:
                    t += Integer.rotateRight(mix, seed & 31) + (state << shift);
                    break;
                default:
                    state = seed + mix - (t - state);
                    break;
            }
            // + binds tighter than ^; the sign bit is cleared so the remainder stays in 0..5.
            int bucket = ((t ^ Integer.rotateLeft(mix, 5) + state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Lists hold val ^ state rather than the raw input.
            list.add(val ^ state);
        }
        return groups;
    }

    public int mixRound(int a) {
        int mixer = seed ^ a;
        Integer.reverse(mixer);
        int product = seed * mixer;
        // product ^ product cancels, leaving mixer ^ rotateRight(product, mixer & 31).
        int intermediate = mixer ^ (product ^ product ^ Integer.rotateRight(product, mixer & 31));
        int accumulator = 855657880 + ((product + a) * 967 - (product + product) * 837);
        int spread = accumulator - (seed * accumulator - (intermediate + a) * 743);
        int folded = intermediate - (intermediate ^ spread ^ ((product | product) ^ product & 0x3dd));
        Integer.reverseBytes(a);
        Integer.reverse(seed);
        Integer.reverse(a);
        for (int i = 0; i < 4; i++) {
            product ^= (folded ^ spread) + (spread >>> (spread & 31));
        }
        int i = 3;
        do {
            // For i = 3, 2, 1, adds seed + spread while 2 * spread is at least i (with
            // wraparound), otherwise the folded term XOR the byte-reversed counter.
            product += spread + spread >= i ? seed + spread : (folded + spread) * 275 ^ (Integer.reverseBytes(i) ^ folded);
        } while (--i > 0);
        return Integer.rotateLeft(spread, 4) + product ^ folded;
    }

    public int combineInts(int a, int b) {
        int mix = a ^ b ^ seed;
        int key = 855657406;
        int intermediate = Integer.bitCount(mix) ^ 0x33004bbe ^ mix;
        int acc = intermediate + ((seed | intermediate) ^ intermediate & 0x21a);
        // + binds tighter than ^, so this is acc ^ (855657406 + acc).
        int t = acc ^ 855657406 + acc;
        int spread = t + ((mix << 30) + (t + t));
        // Three passes; key is rebuilt from the latest mix each time, so only the last value is
        // used.
        for (int i = 0; i < 3; i++) {
            mix ^= (spread + spread) * 535;
            key = seed + mix;
        }
        // + binds tighter than ^: mix ^ (rotateLeft(key, 22) + spread).
        return mix ^ Integer.rotateLeft(key, 22) + spread;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int mix = 855657391;
        int key = Integer.bitCount(state) ^ 0x33004BAF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // Null entries hash to 0 here and are counted under an empty base string below.
            int hash = str == null ? 0 : str.hashCode();
            key -= state >> (state & 31);
            int t = state + ((Integer.lowestOneBit(hash) ^ key) + mix * key);
            int u = mix + (mix * mix ^ (Integer.lowestOneBit(key) ^ mix));
            int w = u ^ (key - u ^ key << (hash & 31));
            mix = w - (t - w ^ t + key);
            int current = seed;
            // Holds for a non-negative seed unless mix + seed overflows, and for a negative seed
            // only when the sum wraps.
            if (mix + current >= mix) {
                key += Integer.bitCount(current) ^ mix ^ Integer.rotateLeft(t, mix & 31);
                state = t >>> (seed & 31);
            } else {
                state = t + ((current + t) * 737 - (hash + t) * 581);
            }
            String base = arr[i] == null ? "" : arr[i];
            // The suffix is one or two lowercase hex digits for 0..31; "ab " with mixed value 26
            // becomes "ab1a".
            String entry = base.trim() + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ state ^ key) & 31);
            // Equal entries increment one count, and the LinkedHashMap keeps first-seen order.
            int count = counts.containsKey(entry) ? counts.get(entry) : 0;
            counts.put(entry, count + 1);
        }
        return counts;
    }

    public List<String> splitReversedTokens(String s) {
        int state = seed;
        int key = 855658275;
        int mixer = Integer.reverseBytes(state) ^ 0x33004f23;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the truncated string, so tokens hold reversed
            // text in reverse order.
            char c = str.charAt(n - 1 - i);
            int t = mixer ^ Integer.rotateLeft(mixer, mixer & 31);
            int j = 3;
            do {
                state += t ^ state ^ t + key;
                int folded = seed ^ t;
                t = (t ^ Integer.bitCount(j)) + folded;
            } while (--j > 0);
            int[] parts = new int[4];
            // The char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            int shift = t - (seed + key - (Integer.reverseBytes(c) ^ key));
            parts[0] = (key + state) * 519;
            parts[1] = state * c;
            parts[2] = state << (shift & 31);
            parts[3] = (key | c) ^ key & 0x164;
            // Four passes, each mixing one part into key in index order.
            for (int p = 0; p < 4; p++) {
                key -= (parts[p] + key) * 91;
            }
            key ^= (state | c) ^ state & 0x237;
            int bits = state & 31;
            mixer = (key >>> bits) + (Integer.rotateLeft(state, bits) ^ (Integer.highestOneBit(state) ^ key));
            temp.append(c);
            // A token ends whenever the low bit of the mixed value is zero.
            if (((Integer.rotateLeft(key, 6) + mixer ^ state) & 1) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }
        if (temp.length() > 0) result.add(temp.toString());
        return result;
    }

    public long gcdMixLong(int a, int b) {
        int mixer = Integer.reverse(a ^ b ^ seed) ^ 0x33004E8A;
        int mix = Integer.bitCount(855658122) ^ mixer;
        int rotated = Integer.rotateLeft(855658122, mixer & 31) ^ mixer + mixer;
        // mix ^ mix is zero, so mixed equals mix.
        int mixed = mix + (mix ^ mix);
        int spread = rotated - (rotated * rotated ^ (Integer.highestOneBit(mixed) ^ rotated)) ^ ((seed | mixed) ^ mixed & 0x172);
        int low = mixed - (1192800494 + spread);
        long primary = Math.abs((long) a) + (low & 0xFF) + 1L;
        // The offset here is fixed at 139; b = -1 gives 140.
        long secondary = Math.abs((long) b) + 138 + 1L;
        // Euclid's algorithm on the two offset operands
        while (secondary != 0) {
            long temp = primary;
            primary = secondary;
            secondary = temp % secondary;
        }
        // + binds tighter than ^, and the int is sign-extended before it is XORed with the gcd.
        return primary ^ (low ^ Integer.rotateLeft(855658122, 27) + spread);
    }

    public long hashMatrix(int[][] m) {
        int acc = seed;
        int key = 855657783;
        int x = Integer.bitCount(acc) ^ 0x33004d37;
        // A null matrix is hashed from the initial state; at most 16 rows are read, and null rows
        // are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            // Each row uses its own length capped at 16, so ragged rows are allowed; columns are
            // read right to left.
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[4];
                int val = m[i][cols - 1 - j];
                int k = key + (((key | val) ^ key & 0x20e) - ((key | key) ^ key & 0x50));
                int current = seed;
                int t = (k | current) ^ k & 0x18c;
                parts[0] = x ^ t;
                parts[1] = k ^ x;
                parts[2] = k * val;
                parts[3] = current + t;
                // Four passes fold each part, offset by t, into x.
                for (int p = 0; p < 4; p++) {
                    x ^= (parts[p] + t) * 509 ^ t << (seed & 31);
                }
                int drop;
                // Only when shifting k by val's low five bits gives back val does the doubled-t
                // penalty enter key.
                if (k << (val & 31) != val) {
                    t = Integer.rotateRight(t, t & 31) + val * x;
                    drop = k ^ k;
                } else {
                    drop = (t + t) * 759;
                }
                key = k - drop;
                int folded = t >> (t & 31) ^ (Integer.bitCount(t) ^ key) ^ t;
                acc = folded + (x * folded - (x ^ x));
                x = x ^ key ^ (Integer.bitCount(x) ^ acc);
            }
        }
        // key fills the low word as unsigned; the high word is (rotateLeft(key, 24) - x) ^ acc.
        return (long) (Integer.rotateLeft(key, 24) - x ^ acc) << 32 ^ key & 0xFFFFFFFFL;
    }

    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int x = 855657735, y = Integer.reverse(state) ^ 0x33004D07;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            // Works out to -y.
            int t = y - (y + y);
            int shift = t & 31;
            // Signed comparison of x rotated by t's low five bits against state picks whether x
            // and state absorb t.
            if (Integer.rotateLeft(x, shift) >= state) {
                x += Integer.rotateLeft(t, shift) + ((t | t) ^ t & 0x2fe);
                state -= t;
            } else {
                t -= x - x;
            }
            state = (state ^ (k ^ x)) + (t * t ^ (x ^ x));
            y = t - ((x ^ t) + ((seed | x) ^ x & 0x27f));
            // Each output depends on the input so far only through x, y and state.
            out[i] = Integer.rotateLeft(x, 15) ^ state ^ y;
        }
        return out;
    }

    public long gcdMixLongAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int key = Integer.reverse(mix) ^ 0x33004edd;
        // Subtracting the negative constant adds 1610612736 to seed ^ mix before the result is
        // taken from 855658205.
        int t = 855658205 - ((seed ^ mix) - -1610612736);
        int u = mix - Integer.rotateRight(t, key & 31);
        int spread = t + ((key | u) ^ key & 0xa9 ^ t << (seed & 31));
        int low = u + ((u | spread) ^ u & 0x1d4);
        for (int i = 0; i < 2; i++) {
            low ^= seed + low ^ (spread ^ key);
        }
        // Both operands are at least 1, so Euclid's loop ends with a positive divisor.
        long a1 = Math.abs((long) a) + (low & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (b1 != 0L) {
            long tmp = a1;
            a1 = b1;
            b1 = tmp % b1;
        }
        // Subtraction before XOR, and the int is sign-extended before it meets the long divisor.
        return a1 ^ (low ^ Integer.rotateLeft(spread, 23) - key);
    }
}
