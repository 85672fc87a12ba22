/*
 * Deterministic, seeded mixing routines that turn strings, int, long and double arrays, string
 * maps and int matrices into hashes, packed 64-bit values, relabelled or counted maps, chunk
 * lists, bucket tallies and mixed sorted arrays. Each method starts from the instance field seed
 * and its own literal constants, keeps all running state in locals, and walks only a bounded
 * prefix of its input: 64 characters, 32 array elements, or 16 rows by 16 columns. No method
 * writes seed or salt, so, apart from the IntHasher call in mixValue, a result depends only on the
 * arguments and the current seed, and assigning seed changes every later result. Null arguments
 * are treated as empty. The two sequence methods use their int argument both as a seed and as the
 * output count.
 */
package app.hash66;

import app.hash5.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 * Inputs are capped (64 characters, 32 array elements, 16x16 matrices).
 */
public final class MixHasher4 {

    /**
     * Fixed when the instance is built; the constructor sets it to a literal.
     */
    public final long salt;
    /**
     * Public and mutable; every method reads it when a call begins, so reassigning it between
     * calls changes all later outputs.
     */
    public int seed = 842866;

    /**
     * The only constructor; it sets salt, and seed keeps its field initializer until a caller
     * reassigns it.
     */
    public MixHasher4() {
        salt = 887523822L;
    }

    /**
     * Hashes up to 64 characters of the input, read backwards from the end of that prefix.
     */
    public int mixStringHash(String input, int initialSalt) {
        // The caller's salt is folded into the seed here, so the same text hashed with a different
        // initialSalt or seed gives a different result.
        int h1 = initialSalt ^ seed;
        int acc = 887524059;
        int h2 = Integer.bitCount(h1) ^ 0x34e68adb;

        // Null is treated as the empty string: the loop then never runs and the result comes from
        // the initial h1, acc and h2 alone.
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);

        for (int i = 0; i < maxLen; i++) {
            // The prefix is read from its last character to its first. For "abc" the order is c,
            // b, a; for a 70-character input only characters 0 to 63 are used, starting at index
            // 63.
            char c = input.charAt(maxLen - 1 - i);
            int state = seed;
            // Precedence is & then ^ then |, so the inner term is (acc & 0xA7) ^ (acc | state).
            int round = h2 + (acc & 0xA7 ^ (acc | state));
            // The shift amount c & 31 is in 0..31, and >>> fills the vacated high bits with zeros
            // regardless of sign.
            acc = (round >>> (c & 31)) + (h1 - state);

            for (int j = 0; j < 3; j++) {
                // The comparison is signed, so a shift that sets the top bit makes the left side
                // negative and usually sends the loop into the first branch.
                if (round << (seed & 31) < h1) {
                    h1 -= round ^ acc;
                } else {
                    h1 += acc - acc;
                }
            }
            int shift = acc & 31;
            // (h1 | h1) ^ (h1 & 0x2DC) equals h1 with the bits of 0x2DC cleared, since & binds
            // before ^.
            int t = h1 - (Integer.rotateRight(round, shift) - ((h1 | h1) ^ h1 & 0x2DC));
            // >> is an arithmetic shift, so a negative t keeps its sign bits.
            h1 = (t >> shift) - (t - c);
            // The new h2 feeds the next character's round value, chaining every character into the
            // next.
            h2 = round ^ Integer.rotateRight(h1, h1 & 31);
        }

        // + binds tighter than ^, so this is (rotateLeft(acc, 13) + h2) ^ h1.
        return Integer.rotateLeft(acc, 13) + h2 ^ h1;
    }

    /**
     * Copies the entries, each key extended by the prefix and a mixed hex suffix.
     */
    public Map<String, String> hashEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 887524723;
        int mix = Integer.bitCount(state) ^ 0x34e68d73;
        // LinkedHashMap keeps the output in the input map's iteration order.
        Map<String, String> output = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is normalized; a null prefix is then
        // treated as empty.
        if (input == null) return output;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a
            // suffix; values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int h1 = acc - (acc + mix) * 265;
            int h2 = h1 - (Integer.reverse(keyHash) ^ h1 ^ h1 + mix);
            int h3 = h2 - (state * keyHash ^ h2 - mix);
            int swap = keyHash & 31;
            int shifted;
            // The shift amount and the comparison both come from the key's hashCode, so the branch
            // taken depends on the key text.
            if (state << swap < keyHash) {
                state ^= state >>> (mix & 31);
                h3 -= state;
                shifted = state << swap;
            } else {
                shifted = mix * state;
            }
            int sum = h3 + shifted;
            // state carries into the next entry, so the suffix depends on every earlier key as
            // well as this one; reordering the input map changes the suffixes.
            state += state * mix;
            acc = sum - sum;
            // + and - bind before ^, so the hashed value is (rotateLeft(acc, 31) - mix) ^ state;
            // toHexString prints it unsigned, lower-case, without leading zeros, so the suffix is
            // 1 to 8 characters.
            String entryHash = Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state);
            // If two entries build the same composed key, put replaces the earlier value and keeps
            // the first insertion position.
            output.put(prefix + key + entryHash, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Mixes a single integer with the seed.
     */
    public int mixInt(int value) {
        int h1 = value ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x34e68d67;

        for (int r = 0; r < 3; r++) {
            // h2 ^ h2 is zero, so each of the three rounds subtracts (reverseBytes of the literal)
            // ^ h2 from h2.
            h2 -= Integer.reverseBytes(887524711) ^ h2 ^ (h2 ^ h2);
        }

        int tail = h2 + (Integer.reverseBytes(h2) ^ h1);

        // The rotated operand is (887524711 + (h2 - h2)) ^ h1, because + binds before ^; the
        // result xors h1, that rotated value and tail.
        return h1 ^ Integer.rotateLeft(887524711 + (h2 - h2) ^ h1, 17) ^ tail;
    }

    /**
     * Counts trimmed strings, each extended by a mixed hex digit.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        // A null array gives zero iterations and an empty map; at most the first 32 elements are
        // counted.
        int limit = input == null ? 0 : Math.min(input.length, 32);
        // Keys appear in the order of their first occurrence.
        Map<String, Integer> output = new LinkedHashMap<>();
        int acc = 887524597;

        for (int i = 0; i < limit; i++) {
            String value = input[i];
            if (value != null) {
                value.hashCode();
            }
            // h1, h2 and h3 are built only from state, acc and seed, so the suffix digit for an
            // element depends on its position and the seed, not on its text.
            int h1 = Integer.rotateRight(state, seed & 31) - ((acc | seed) ^ acc & 0x3A3);
            int h2 = state & 0x33F ^ (state | state) ^ (acc ^ state) ^ acc;
            int h3 = (h1 >> (seed & 31)) - Integer.rotateLeft(h1, h2 & 31);
            int pass = 4;
            // Runs four times, for pass 4, 3, 2 and 1.
            do {
                h3 -= h1 - h2 - ((h3 | h1) ^ h3 & 0x242);
                // h2 ^ (bitCount(h1) ^ h2) cancels to bitCount(h1), a value from 0 to 32.
                h2 ^= Integer.bitCount(h1) ^ h2;
            } while (--pass > 0);
            acc = h2 - (h2 - h1 - (Integer.lowestOneBit(h1) ^ h2));
            state = h3 - (((h3 | acc) ^ h3 & 0x272) + (h3 - h1));
            // The digit is (state ^ (rotateLeft(acc, 11) - h1)) & 31, so the suffix is "0" to
            // "1f". A null element contributes "" and its key is the suffix alone; "  x " with
            // digit 26 becomes "x1a".
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((state ^ Integer.rotateLeft(acc, 11) - h1) & 31);
            // getOrDefault starts a new key at 0, so each occurrence of the same composed key adds
            // one.
            output.put(key, output.getOrDefault(key, 0) + 1);
        }

        return output;
    }

    /**
     * Produces up to 64 mixed 64-bit values.
     */
    public List<Long> hashSequence(int seedValue) {
        int state = seed ^ seedValue;
        int acc = 887524571;
        int inv = Integer.reverse(state) ^ 0x34e68cdb;
        List<Long> output = new ArrayList<>();
        // seedValue also sets the length: it is clamped to 0..64, so -5 yields an empty list and
        // 100 yields 64 values.
        int n = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < n; i++) {
            state += (acc ^ state) - (inv - state);
            int round = 3;
            int h;
            // Runs three times, for round 3, 2 and 1; h keeps acc ^ state from before the last
            // update of acc.
            do {
                h = acc ^ state;
                acc ^= (state | acc) ^ state & 0x111 ^ state * round;
            } while (--round > 0);
            // Same as acc * (1 - i): at i = 0 acc is unchanged, at i = 1 it becomes 0, and at i =
            // 2 it becomes -acc.
            acc -= acc * i;
            // Shifts bind before &, so mode is ((h >>> (state & 31)) & 3), always 0..3.
            int mode = h >>> (state & 31) & 3;
            if (mode == 0) {
                state += (Integer.lowestOneBit(h) ^ h) - (Integer.lowestOneBit(seed) ^ acc);
            } else if (mode == 1) {
                acc = Integer.rotateLeft(state, h & 31) - acc * state;
            } else if (mode == 2) {
                h += seed * h;
            } else {
                // This branch is reached only with mode 3, so the conditional takes its second
                // arm.
                h -= mode != 3 ? (h | acc) ^ h & 0xD1 : ((h | i) ^ h & 0x339) + (state - seed);
            }
            inv = h - seed * h;
            // The int expression (rotateLeft(acc, 11) + inv) ^ state becomes the high 32 bits. acc
            // & 0xFFFFFFFFL zero-extends acc into the low 32 bits; without the mask a negative acc
            // would sign-extend and flip all the high bits. The low half of the shifted value is
            // zero, so the ^ acts like an |.
            output.add((long) (Integer.rotateLeft(acc, 11) + inv ^ state) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return output;
    }

    /**
     * Counts trimmed strings, each extended by a mixed hex digit.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int state = seed;
        int acc = 887524079;
        int h = Integer.bitCount(state) ^ 0x34e68aef;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String value = input[i];
            // A null element hashes to 0 here and contributes "" to its key below.
            int hash = value == null ? 0 : value.hashCode();
            int h1 = (state ^ state) - Integer.rotateLeft(acc, state & 31);
            int pass = 2;
            do {
                // Signed comparison: any shifted value of 21 or more squares acc into itself, and
                // smaller or negative values fold into h instead.
                if ((h << (h & 31)) >= 21) {
                    acc += acc * acc;
                } else {
                    h += Integer.rotateRight(h1, pass & 31) ^ acc * acc;
                }
            } while (--pass > 0);
            h = (acc >> (seed & 31)) - ((acc | h1) ^ acc & 0x33B);
            // The element's hashCode enters only through this rotation, so the suffix digit
            // depends on the element text. The value is (seed * h1 - rotateRight(h, hash & 31)) ^
            // h1, since ^ binds after the arithmetic.
            state = seed * h1 - Integer.rotateRight(h, hash & 31) ^ h1;

            // Same 0..31 digit scheme as countStrings, but mixed from this method's registers;
            // identical trimmed texts may still differ in suffix at different positions.
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - h ^ state) & 31);
            output.put(key, output.getOrDefault(key, 0) + 1);
        }

        return output;
    }

    /**
     * Produces up to 64 mixed 64-bit values.
     */
    public List<Long> mixSequence(int seedValue) {
        int state = seed ^ seedValue;
        int h1 = 887524421;
        int h2 = Integer.reverse(state) ^ 0x34e68c45;
        List<Long> output = new ArrayList<>();
        // Same clamping as hashSequence: seedValue gives both the seed and a count from 0 to 64.
        int n = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < n; i++) {
            int j = 3;
            // j-- > 0 starting at 3 runs the body three times.
            while (j-- > 0) {
                // & binds before ^, so masked is (seed | h2) ^ (h2 & 0xFD).
                int masked = (seed | h2) ^ h2 & 0xFD;
                h2 = Integer.rotateRight(h2, h1 & 31) ^ masked;
                h1 = Integer.reverseBytes(h2) ^ h2 ^ ((h2 | state) ^ h2 & 0x11F);
            }
            int t = h2 + Integer.rotateLeft(h2, state & 31);
            state -= (t + seed) * 331 + (h1 ^ i);
            h2 = (t + h1) * 827 - (h1 + seed) * 611;
            h1 -= seed + h2;
            // Packed like hashSequence: the mixed int is the high half and h1, zero-extended, is
            // the low half.
            output.add((long) (Integer.rotateLeft(h1, 22) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL);
        }

        return output;
    }

    /**
     * Mixes each value and returns the results sorted (descending if requested).
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int h1 = seed;
        int acc = 887524714;
        int h2 = Integer.reverse(h1) ^ 0x34e68d6a;
        // Input past 32 elements is dropped, and a null array gives an empty result; the output
        // length is len.
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int value = nums[i];
            // The selector is (h2 >>> (h1 & 31)) & 3, in 0..3, so exactly one of the four cases
            // changes a register per element.
            switch ((h2 >>> (h1 & 31)) & 3) {
                case 0:
                    h2 ^= (h2 ^ h2) + (Integer.bitCount(h2) ^ h1);
                    break;
                case 1:
                    h2 = h2 * acc - Integer.rotateLeft(h1, seed & 31);
                    break;
                case 2:
                    h1 -= (Integer.lowestOneBit(acc) ^ h1) + ((acc | h2) ^ acc & 0x321);
                    break;
                case 3:
                    h2 += h2 + value + (h2 + h1);
                    break;
                default:
                    acc -= seed + h1;
            }
            // << binds before ^, so this adds rotateRight(acc, h2 & 31) ^ (h1 << (value & 31)).
            h2 += Integer.rotateRight(acc, h2 & 31) ^ h1 << (value & 31);
            // - binds before &, so the shift amount is (acc - (h2 << (acc & 31))) & 31.
            int mix = h1 + (h2 >> (acc - (h2 << (acc & 31)) & 31));
            int sum = h2 + value;
            acc = sum - (mix + h2) * 459;
            // (h2 | h2) ^ (h2 & 0x221) is h2 with bits 0, 5 and 9 cleared, so the test is true
            // when h2 has any of those bits set. With h2 = 1, the result 0 differs from 1 and the
            // first branch runs.
            if (((h2 | h2) ^ h2 & 0x221) != h2) {
                h1 = mix + sum * 103;
                acc = Integer.highestOneBit(h1) ^ acc ^ (value ^ acc) ^ acc;
            } else {
                h1 = mix ^ ((acc + acc) * 199 ^ Integer.rotateLeft(acc, mix & 31));
            }
            output[i] = Integer.rotateLeft(acc, 24) - h2 ^ h1;
        }

        // Insertion sort over at most 32 values. Ascending shifts larger values right and
        // descending shifts smaller ones; [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2,
        // 3]. After sorting, positions no longer match the input order.
        for (int i = 1; i < len; i++) {
            int key = output[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? output[j] < key : output[j] > key;
                // Stops at the first element that is not out of order, so equal values stop the
                // shift.
                if (!cond) break;
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }

        return output;
    }

    /**
     * Folds up to 32 longs into one 64-bit value.
     */
    public long hashLongs(long[] nums) {
        int state = seed;
        int acc = 887524208;
        int h = Integer.bitCount(state) ^ 0x34e68b70;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long v = nums[i];
            // >>> binds before ^, and the cast keeps the low 32 bits, so lo is the low half xor
            // the high half; 0x0000000100000002L gives lo = 3.
            int lo = (int) (v ^ v >>> 32);
            int mix = state + ((h + state) * 707 ^ acc + state);
            // & binds before ^ and ^ before |, so the added term is (mix | h) ^ (mix & 0x34B) ^
            // rotateRight(acc, mix & 31).
            acc += (mix | h) ^ mix & 0x34B ^ Integer.rotateRight(acc, mix & 31);
            for (int r = 0; r < 2; r++) {
                // mix and seed are fixed inside this loop, so the two passes subtract 2 * (seed ^
                // mix), wrapping modulo 2^32.
                h -= seed ^ mix;
            }
            // Under wrapping arithmetic h + (acc - h) equals acc.
            int t = h + (acc - h);
            state = mix + ((Integer.reverseBytes(lo) ^ acc) - Integer.rotateLeft(mix, t & 31));
            // - binds before ^, so h becomes t ^ (t - lo).
            h = t ^ t - lo;
        }
        // Packed like hashSequence; a null or empty array packs the initial registers.
        return (long) (Integer.rotateLeft(acc, 7) + h ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 values to a mixed value.
     */
    public int[] hashInts(int[] nums) {
        int state = seed;
        int acc = 887524384;
        int h = Integer.reverseBytes(state) ^ 0x34e68c20;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int v = nums[i];
            // + binds before ^, so mix is state ^ (((seed | acc) ^ (acc & 0x48)) + (state + v) *
            // 501).
            int mix = state ^ ((seed | acc) ^ acc & 0x48) + (state + v) * 501;
            Integer.rotateLeft(h, v & 31);
            for (int r = 0; r < 3; r++) {
                // acc and h do not change inside this loop, so mix loses the same rotation three
                // times.
                mix -= Integer.rotateRight(acc, h & 31);
            }
            int t = mix ^ mix * h;
            acc += Integer.rotateLeft(t, seed & 31) + t * t;
            for (int r = 0; r < 4; r++) {
                // Four passes; each replaces acc by acc ^ (acc + h).
                acc ^= acc + h;
                t ^= t << (r & 31);
            }
            state = t - ((t << (seed & 31)) - Integer.rotateRight(acc, acc & 31));
            // + binds before ^, so the output is (rotateLeft(acc, 27) + h) ^ state.
            output[i] = Integer.rotateLeft(acc, 27) + h ^ state;
        }

        return output;
    }

    /**
     * Maps each of up to 32 values to a mixed value.
     */
    public int[] scrambleInts(int[] nums) {
        int h = Integer.bitCount(seed) ^ 0x34e68d63;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            // Multiplication wraps, so large inputs keep only the low 32 bits of the product.
            int v = nums[i] * h;
            // The conditional picks either a rotation of h or a mix with the reversed input; the
            // chosen value then loses two seed-derived amounts.
            h = (887524707 * h != 1 ? Integer.rotateLeft(h, seed & 31) : h + (Integer.reverse(v) ^ h))
                    - (seed + 887524707) * 391 - 1812319159;
            int j = 3;
            while (j-- > 0) {
                // h does not change inside this loop, so v gains three times the same rotation.
                v += Integer.rotateLeft(h, seed & 31);
            }
            // + binds before ^, so the output is v ^ (rotateLeft(887524707, 19) + h).
            output[i] = v ^ Integer.rotateLeft(887524707, 19) + h;
        }

        return output;
    }

    /**
     * Folds up to 32 longs into one 64-bit value.
     */
    public long foldLongs(long[] nums) {
        int state = seed;
        int acc = 887524701;
        int h = Integer.bitCount(state) ^ 0x34e68d5d;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long v = nums[i];
            int lo = (int) (v ^ v >>> 32);
            int sum = state + seed;
            // >> is arithmetic, so a negative state keeps its sign bits after the shift.
            int r = state >> (sum & 31);
            int t = r + lo;
            acc = sum - (sum * seed + t);
            // mode is in 0..3; modes 2 and 3 both take the last branch.
            int mode = (Integer.lowestOneBit(seed) ^ r) & 3;
            if (mode == 0) {
                r -= (r + r) * 183 - (h ^ r);
            } else if (mode == 1) {
                h += t * 209 - Integer.rotateRight(acc, r & 31);
            } else {
                r = r - h ^ ((seed | r) ^ r & 0x3A3);
            }
            // - binds before ^, so state becomes r ^ ((reverseBytes(seed) ^ h) - (lo + acc)).
            state = r ^ (Integer.reverseBytes(seed) ^ h) - (lo + acc);
        }
        // Packed like hashSequence, rotating acc by 14.
        return (long) (Integer.rotateLeft(acc, 14) + h ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into chunks at hash-chosen points.
     */
    public String[] splitString(String input) {
        int state = seed;
        int h1 = 887524245;
        int h2 = Integer.reverse(state) ^ 0x34e68b95;
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // Characters are taken from the end of the 64-character prefix backwards, so the
            // chunks hold reversed text.
            char c = input.charAt(maxLen - 1 - i);
            // sw is in 0..3, so one of the first four branches runs for each character.
            int sw = (h1 ^ c) & 3;
            if (sw == 0) {
                h1 = Integer.rotateLeft(h2, state & 31) + (h2 ^ c);
            } else if (sw == 1) {
                h2 ^= (h2 + seed) * 643 - (h2 >>> (seed & 31));
            } else if (sw == 2) {
                state = state + h2 - (state & 0x2AE ^ (state | h2));
            } else if (sw == 3) {
                h2 = h2 * h2 + h2 * h1;
            } else {
                h1 ^= h1 - state ^ Integer.rotateRight(h1, state & 31);
            }

            // h2 ^ h2 cancels, leaving h1 >>> (c & 31).
            int t = h2 ^ h2 ^ h1 >>> (c & 31);
            state -= (t + state) * 19;
            // (t | t) ^ (t & 0xBA) is t with those bits cleared, so h2 becomes t & 0xBA.
            h2 = t - ((t | t) ^ t & 0xBA);
            h1 = h2 << (h2 & 31);
            // The character is appended before the cut test, so each chunk is non-empty and ends
            // at a cut point.
            current.append(c);

            int marker = 2;
            // A chunk is closed when the bit with value 2 of (rotateLeft(h1, 30) - h2) ^ state is
            // zero. Concatenating all chunks gives the reversed prefix; "abc" could give ["c",
            // "ba"].
            if (((Integer.rotateLeft(h1, 30) - h2 ^ state) & marker) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk; an empty or null input gives an empty array.
        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output.toArray(new String[0]);
    }

    /**
     * Mixes a value after passing it through {@link IntHasher}.
     */
    public int mixValue(int value) {
        // A new IntHasher is created on each call; its mixIntRounds result is the only input to
        // the mixing below, together with seed.
        int x = new IntHasher().mixIntRounds(value);
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x34e68cba;
        int alt = 887524538 + seed;
        // - binds before ^, so the inner term is (alt - alt) ^ ((bits | alt) ^ (bits & 0x37A)).
        int mix = alt - (alt - alt ^ ((bits | alt) ^ bits & 0x37A));
        int spread = (Integer.highestOneBit(mix) ^ h) - (bits + bits) * 321;
        int diff = h - (h + spread);
        int shifted;
        // The first branch runs only when seed + spread wraps to exactly 16.
        if (seed + spread == 16) {
            shifted = spread + (diff << (spread & 31));
            diff -= Integer.rotateLeft(shifted, shifted & 31) + (Integer.highestOneBit(x) ^ diff);
        } else {
            shifted = spread - ((diff >> (diff & 31)) + (spread ^ x));
        }
        int tail = shifted - (Integer.reverse(x) ^ mix);
        // ^ is associative, so the three terms may be read in any order.
        return Integer.rotateLeft(mix, 4) ^ diff ^ tail;
    }

    /**
     * Folds up to 16x16 matrix cells, row by row, into one 64-bit value.
     */
    public long hashMatrix(int[][] input) {
        int state = seed;
        int acc = 887524809;
        int h = Integer.reverse(state) ^ 0x34e68dc9;
        // At most 16 rows and 16 columns per row are read, row by row; rows may differ in length.
        int rows = input == null ? 0 : Math.min(input.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            // A null row is skipped without touching the registers, so it hashes the same as an
            // absent row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = input[i][j];
                for (int r = 0; r < 4; r++) {
                    // << binds before <, so this compares (h << (seed & 31)) with h, signed.
                    if (h << (seed & 31) < h) {
                        state += acc;
                    } else {
                        h = (Integer.highestOneBit(seed) ^ acc) - (h ^ state);
                    }
                }
                int mix = h + (state << (h & 31));
                int t;
                // Signed test: any negative value and the values 0 to 2 take the second branch.
                if ((Integer.reverse(acc) ^ mix) > 2) {
                    int rotated = Integer.rotateLeft(acc, state & 31);
                    state = Integer.rotateLeft(state, seed & 31) ^ rotated;
                    t = acc * v - (mix ^ state);
                } else {
                    t = mix - (acc + state);
                }
                int next = t - (state + state);
                acc = Integer.rotateRight(state, seed & 31);
                h = next + (next - seed);
            }
        }

        // Packed like hashSequence, with (rotateLeft(acc, 14) + h) ^ state as the high half.
        return (long) (Integer.rotateLeft(acc, 14) + h ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 values by a hash-derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = 0x34e68dab ^ Integer.reverseBytes(h1);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 or 2.0 those
            // bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int diff = seed ^ h1;
            int mix = bits + diff ^ diff;
            int prev = h2 ^ (h2 ^ mix);
            for (int r = 0; r < 4; r++) {
                // Each pass sets mix to 2 * mix + h1, wrapping.
                mix += h1 + mix;
            }
            h2 = prev ^ h1 + mix + (mix + prev) * 173;
            int t = 3;
            do {
                // Three passes, for t 3, 2 and 1.
                if (mix - t != 22) {
                    mix += mix - h1;
                } else {
                    h2 += h2 >>> (h1 & 31) ^ Integer.rotateRight(h1, seed & 31);
                }
            } while (--t > 0);
            mix = mix + (Integer.rotateRight(mix, mix & 31) ^ h2 - mix);
            // & 127 then + 1 keeps the factor in 1..128.
            int noise = ((Integer.rotateLeft(mix, 12) ^ h1 ^ h2) & 127) + 1;
            // The denominator is at least 1, and the double cast means Math.abs cannot overflow on
            // Integer.MIN_VALUE. The sign of the input is kept, and NaN or infinities pass
            // through; 2.0 with noise 5 and h2 = -3 gives 2.0 * 5 / 4 = 2.5.
            output[i] = values[i] * noise / (Math.abs((double) h2) + 1.0);
        }

        return output;
    }

    /**
     * Mixes two integers with the seed.
     */
    public int mixPair(int left, int right) {
        int mix = right ^ left ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x34e68c4a;
        // * binds before ^, so h2 is the literal xor (mix * 887524426), wrapping.
        int h2 = 0x34e68c4a ^ mix * 887524426;
        int h1 = mix + ((Integer.reverse(left) ^ bits) - Integer.rotateLeft(h2, h2 & 31));
        int t = 4;
        // Four passes, for t 4, 3, 2 and 1; both comparison sides are signed.
        do {
            if (Integer.rotateRight(bits, t & 31) >= h1) {
                // (h1 | h1) ^ (h1 & 0x368) is h1 with the bits of 0x368 cleared.
                h1 += (bits + bits) * 293 + ((h1 | h1) ^ h1 & 0x368);
            } else {
                h2 += (Integer.reverseBytes(bits) ^ bits) + (h2 >> (seed & 31));
            }
        } while (--t > 0);
        // The right operand of ^ is h1 - (h1 - left), which reduces to left. The left operand is
        // rotateLeft(...) - bits, because - binds before ^.
        return Integer.rotateLeft((h2 ^ seed * bits) - (bits >> (left & 31)), 3) - bits ^ h1 - (h1 - left);
    }

    /**
     * Hashes up to 64 characters of the input, front to back.
     */
    public int hashStringSeeded(String input, int seedValue) {
        int h1 = seedValue ^ seed;
        int acc = 887524020;
        int h2 = Integer.bitCount(h1) ^ 0x34e68ab4;
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);

        for (int i = 0; i < maxLen; i++) {
            // Unlike mixStringHash, characters are read front to back.
            char c = input.charAt(i);
            int rot = Integer.reverseBytes(h2) ^ h2;
            // h2 ^ h2 is zero, so rot2 is h2 ^ (h1 + h1).
            int rot2 = h2 ^ (h1 + h1 ^ (h2 ^ h2));
            int rot3 = rot2 & 0x5C ^ (rot2 | h1);
            // The conditional compares (rot3 + seed) * 121 with rot, signed and after wrapping, to
            // pick which term is subtracted from rot3.
            h2 = rot3 - ((rot3 + seed) * 121 <= rot ? rot3 ^ rot : Integer.reverse(seed) ^ rot3 ^ (h1 + 1) * 483);
            // With k = seed & 31 this multiplies h1 by 1 - 2^k modulo 2^32; k = 3 multiplies it by
            // -7.
            h1 -= h1 << (seed & 31);
            acc = rot - (c + h2);
        }

        // - binds before ^, so the result is (rotateLeft(acc, 22) - h2) ^ h1.
        return Integer.rotateLeft(acc, 22) - h2 ^ h1;
    }

    /**
     * Mixes each value and returns the results sorted (descending if requested).
     */
    public int[] sortedCopy(int[] nums, boolean descending) {
        int h1 = 887523989;
        int h2 = Integer.reverseBytes(seed) ^ 0x34e68a95;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            // & binds before ^ and ^ before |, so v is (h1 & 0x22F) ^ (nums[i] | h1) ^ (h2 with
            // the bits of 0x14A cleared).
            int v = h1 & 0x22F ^ (nums[i] | h1) ^ ((h2 | h2) ^ h2 & 0x14A);
            int mix = v ^ v;
            h1 = mix - ((v >>> (mix & 31)) + (v - h2));
            int t = 4;
            // t-- > 0 starting at 4 runs the body four times.
            while (t-- > 0) {
                if (v - v > 3) {
                    h2 ^= Integer.highestOneBit(h1) ^ h2;
                } else {
                    h1 += (v + h1) * 171 ^ seed + h1;
                }
            }
            // The mixed value is stored first; the sort below then reorders the whole output.
            output[i] = v ^ Integer.rotateLeft(h1, 29) ^ h2;
        }

        // Same insertion sort as sortInts.
        for (int i = 1; i < len; i++) {
            int key = output[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? output[j] < key : output[j] > key;
                if (!cond) break;
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }

        return output;
    }

    /**
     * Distributes weights over 8 buckets, one step per character (up to 64).
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int h1 = 887524095;
        int h2 = Integer.reverseBytes(state) ^ 0x34e68aff;
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        // Eight buckets, all zero until characters are processed; an empty or null input returns
        // all zeros.
        int[] buckets = new int[8];

        for (int i = 0; i < maxLen; i++) {
            input.charAt(maxLen - 1 - i);
            for (int j = 0; j < 2; j++) {
                h1 ^= h1 * h2;
                state = Integer.rotateLeft(state, state & 31) ^ ((h1 | j) ^ h1 & 0x3D4);
            }
            int t = 4;
            // Four passes, for t 4, 3, 2 and 1.
            do {
                state ^= state + h2 ^ (Integer.reverse(h2) ^ h2);
                h2 ^= (state + t) * 5;
            } while (--t > 0);
            state = state + (((h1 | state) ^ h1 & 0x41) + ((h2 | h2) ^ h2 & 0x19C)) - (h2 * h2 + (h2 ^ h2));
            h1 = (h1 >> (h2 & 31)) - (Integer.highestOneBit(h1) ^ h2);
            int mix = Integer.rotateLeft(h1, 21) - h2 ^ state;
            // Clearing the sign bit first keeps the index in 0..7, since % on a negative int is
            // negative; mix = -5 becomes 2147483643, and 2147483643 % 8 = 3.
            int bucket = (mix & 0x7FFFFFFF) % buckets.length;
            // Each character adds 1 to 4, so the bucket total lies between the processed length
            // and four times it.
            buckets[bucket] += (h2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Greatest common divisor of two offset magnitudes, xored with a mixed value.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x34e68c9e;

        for (int i = 0; i < 4; i++) {
            int d = h2 - a;
            h1 = d + (Integer.rotateLeft(h2, d & 31) ^ (Integer.bitCount(h2) ^ h2));
        }

        int low = h1 - ((0x34E68C9E | h1) ^ 0x8A ^ h2 - h2);
        int rot = 0x34E68C9E ^ (Integer.rotateLeft(h2, low & 31) ^ h2 * a);
        int folded = rot + ((rot | low) ^ rot & 0x301);

        for (int i = 3; i > 0; i--) {
            low = low + (h2 - low) - seed;
        }

        int high = folded - (folded + h2);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // overflowing. Both operands get an extra 1 to 256, so each is at least 1 and the loop
        // terminates.
        long g = Math.abs((long) a) + (low & 0xFF) + 1L;
        long x = Math.abs((long) b) + (high & 0xFF) + 1L;
        // Euclid's algorithm by remainders: g = 12, x = 18 gives 12 % 18 = 12, then 18 % 12 = 6,
        // then 12 % 6 = 0, leaving g = 6.
        while (x != 0) {
            long t = g % x;
            g = x;
            x = t;
        }
        // The int term low ^ (rotateLeft(high, 22) - h2) is sign-extended to long before the xor,
        // so a negative term sets all of the upper 32 bits of the result.
        return g ^ (low ^ Integer.rotateLeft(high, 22) - h2);
    }

    /**
     * Folds up to 16x16 matrix cells, row by row, into one 64-bit value.
     */
    public long hashMatrixRows(int[][] input) {
        int state = seed;
        int acc = 887524421;
        int h = Integer.reverse(state) ^ 0x34e68c45;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = input[i][j];
                int mix = h + (Integer.rotateLeft(state, state & 31) - ((v | h) ^ h & 0x16E));
                // * binds before &, so mode is (seed * acc) & 3; only modes 2 and 3 change state.
                int mode = seed * acc & 3;
                if (mode != 0) {
                    if (mode != 1) {
                        state = Integer.rotateLeft(mix, mix & 31);
                    } else {
                        Integer.rotateRight(acc, acc & 31);
                    }
                }
                // h is rebuilt each cell from the bit count of acc and the current state.
                h = Integer.bitCount(acc) ^ state;
                acc = acc + h ^ Integer.rotateLeft(h, state & 31);
            }
        }
        // Packed like hashSequence, with rotateLeft(acc, 1) ^ state ^ h as the high half.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16x16 matrix cells, each row read from its end, into one 64-bit value.
     */
    public long hashMatrixColumns(int[][] input) {
        int state = seed;
        int acc = 887524753;
        int h = Integer.reverse(state) ^ 0x34e68d91;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns within each row are read from the last capped column back to the first;
                // rows are still taken top to bottom.
                int v = input[i][cols - 1 - j];
                // & binds before ^ and ^ before |, so the last term is (v | acc) ^ (acc & 0x146).
                int mix = h ^ state ^ ((v | acc) ^ acc & 0x146);
                state = state - (acc * seed + (seed ^ acc)) ^ ((acc | mix) ^ acc & 0x219);
                Integer.bitCount(acc);
                for (int r = 0; r < 2; r++) {
                    state = (acc + mix) * 107;
                }
                // h and acc both take the state just computed, carrying each cell into the next.
                h = mix ^ (acc ^ state);
                acc ^= (state | h) ^ state & 0x1FE;
            }
        }
        // Packed like hashSequence, with rotateLeft(acc, 13) ^ state ^ h as the high half.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Copies the entries, each key extended by the prefix and a mixed hex suffix.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 887524138;
        int h = Integer.reverseBytes(state) ^ 0x34e68b2a;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A fresh four-value array per entry; only vals[1] depends on the key.
            int[] vals = new int[4];
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            vals[0] = acc >>> (seed & 31);
            vals[1] = state - keyHash;
            vals[2] = (acc | seed) ^ acc & 0x1CD;
            vals[3] = seed + state;
            for (int i = 0; i < 4; i++) {
                // state is fixed in this loop, so acc gains the four values plus 4 * state.
                acc += vals[i] + state;
            }
            for (int i = 0; i < 4; i++) {
                // For the first entry state equals seed, so only i = 0 takes the first branch and
                // i = 1 to 3 take the second.
                if (state - seed == i) {
                    h ^= state ^ keyHash;
                } else {
                    acc += (h ^ seed) - ((seed | h) ^ h & 0x266);
                }
            }
            h ^= (keyHash + acc) * 501;
            acc ^= (h | state) ^ h & 0x2F2;
            state -= seed + acc - (h + state);
            String mix = Integer.toHexString(Integer.rotateLeft(acc, 12) - h ^ state);
            // The key text is the prefix, the original key and the hex of (rotateLeft(acc, 12) -
            // h) ^ state; colliding composed keys overwrite earlier values.
            output.put(prefix + key + mix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Groups mixed values into up to 11 buckets keyed by a hash-derived index.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int acc = 887524280;
        int h = Integer.reverseBytes(state) ^ 0x34e68bb8;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap iterates buckets in ascending order, from 0 up to 10.
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int base = acc + Integer.rotateLeft(h, state & 31);
            int mix = base + base * v;
            // Rotating state by mix & 31 leaves it unchanged when the amount is 0, or when state
            // is 0 or -1; those cases take the second branch.
            if (Integer.rotateRight(state, mix & 31) != state) {
                mix = ((mix | h) ^ h & 0xBC) + (h + v) * 173;
                state -= (seed | h) ^ h & 0x3BA ^ ((h | h) ^ h & 0x2CB);
            } else {
                h -= ((state | mix) ^ state & 0xF0) - Integer.rotateRight(mix, v & 31);
            }
            acc = mix + ((h + mix) * 285 + (h - h));
            state ^= state + acc;
            h = acc ^ state;
            // The sign bit is cleared so that % 11 below yields a bucket in 0..10.
            int mixed = (Integer.rotateLeft(acc, 18) - h ^ state) & 0x7FFFFFFF;
            int bucket = mixed % 11;
            List<Integer> list = output.get(bucket);
            // A list is created only for a bucket that receives a value, so empty buckets have no
            // entry.
            if (list == null) {
                list = new ArrayList<>();
                output.put(bucket, list);
            }
            // The stored value is v ^ h, not the input itself; within a bucket values keep input
            // order.
            list.add(v ^ h);
        }
        return output;
    }

    /**
     * Mixes two integers with the seed.
     */
    public int mixPairAlt(int left, int right) {
        int mix = right ^ left ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x34e68b0d;
        // a is mix - mix * mix plus a literal, all wrapping modulo 2^32.
        int a = mix - mix * mix + 941418254;
        int b = bits - (Integer.highestOneBit(bits) ^ a ^ (bits ^ left));
        int c;
        // The product wraps, so the signed test depends on overflow and not only on the sign of
        // left.
        if ((887524109 + left) * 289 >= 23) {
            b = a + left;
            // & binds before ^ and ^ before |, so c is a - ((left | b) ^ (b & 0x10A) ^ (seed ^
            // a)).
            c = a - ((left | b) ^ b & 0x10A ^ (seed ^ a));
        } else {
            c = a ^ ((left | b) ^ b & 0x160);
        }
        int d = c + (Integer.reverseBytes(seed) ^ c);
        int shift = d & 31;
        // + binds before ^, so the rotated operand is 0x34E68B0D ^ (rotateRight(b, shift) +
        // rotateLeft(b, shift)); the result is (rotateLeft(...) - b) ^ d.
        return Integer.rotateLeft(0x34E68B0D ^ Integer.rotateRight(b, shift) + Integer.rotateLeft(b, shift), 31) - b ^ d;
    }

    /**
     * Copies the entries, each key extended by the prefix and a mixed hex suffix.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 887524398;
        int h = Integer.reverse(state) ^ 0x34e68c2e;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int spread = h - ((state + acc) * 717 - (acc << (seed & 31)));
            int i = 4;
            do {
                // Four passes, for i 4, 3, 2 and 1; both registers grow by wrapping
                // multiplication.
                spread += (spread + acc) * 911;
                acc += (state + acc) * 629;
            } while (--i > 0);
            // acc ^ (lowestOneBit(state) ^ acc) cancels, so acc becomes lowestOneBit(state), which
            // is zero or a single power of two.
            acc ^= Integer.lowestOneBit(state) ^ acc;
            int t = state - (((state | seed) ^ state & 0x2C7) - (spread + seed));
            h = acc * acc;
            Integer.reverseBytes(acc);
            for (i = 0; i < 4; i++) {
                acc ^= Integer.rotateLeft(t, seed & 31) + t * t;
            }
            // The key's hashCode enters only through its highest set bit here, and state carries
            // into the next entry.
            state = t + (Integer.highestOneBit(keyHash) ^ h);
            String mix = Integer.toHexString(Integer.rotateLeft(acc, 31) - h ^ state);
            // Composed as prefix, key and hex suffix; colliding composed keys overwrite earlier
            // values.
            output.put(prefix + key + mix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into chunks at hash-chosen points.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int h1 = 887524494;
        int h2 = Integer.reverseBytes(state) ^ 0x34e68c8e;
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char c = input.charAt(maxLen - 1 - i);
            // The condition decrements before the body, so the body sees t = 1 and then t = 0.
            for (int t = 2; t-- > 0;) {
                h2 = ((h2 | t) ^ h2 & 0x177) < state
                        ? (h1 << (seed & 31))
                        : (h2 - (h2 + h1 - (Integer.highestOneBit(seed) ^ h2)));
            }
            int next = h1 + ((h2 >>> (seed & 31)) - (state + seed));
            // + binds before &, so sw is (state + next) & 3; values 2 and 3 both take the last
            // branch.
            int sw = state + next & 3;
            if (sw == 0) {
                h2 -= (seed + next) * 257;
            } else if (sw == 1) {
                h2 ^= ((next | seed) ^ next & 0x19A) - (seed + h2);
            } else {
                int merged = state | h2;
                h2 = (state & 0x258 ^ merged) - (h2 & 0x5D ^ merged);
            }
            h1 = next + (h2 * next + ((state | state) ^ state & 0x22E));
            state += state ^ state;
            current.append(c);
            int mix = Integer.rotateLeft(h1, 29) ^ state ^ h2;
            // A chunk closes when the bit with value 4 of mix is zero, after the character has
            // been appended, so every chunk is non-empty and the chunks rebuild the reversed
            // prefix.
            if ((mix & 4) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output.toArray(new String[0]);
    }

    /**
     * Mixes two integers with the seed.
     */
    public int mixTwo(int left, int right) {
        int mix = right ^ left ^ seed;
        int bits = Integer.reverseBytes(mix) ^ 0x34e68d96;
        int a = mix * bits;
        int b = 887524758 - (bits - a + 211);
        int c = bits ^ (seed ^ a ^ a * left);
        // sw is in 0..3; 2 and 3 both take the last branch.
        int sw = Integer.rotateRight(a, b & 31) & 3;
        if (sw == 0) {
            c = a + left - left * b;
        } else if (sw == 1) {
            b ^= c >>> (seed & 31);
        } else {
            a ^= (b + c) * 707 - (a ^ c);
        }
        int d = (b + b) * 199;
        // >>> fills with zeros, so a negative a still shifts to a non-negative value unless the
        // shift is 0.
        int e = b - (d - (a >>> (seed & 31)));
        // Signed test, so any negative xor takes the second branch.
        if ((Integer.reverse(seed) ^ e) > 20) {
            a += (e >>> (a & 31)) - Integer.rotateLeft(a, c & 31);
            e -= a ^ c;
        } else {
            c ^= (a + a) * 353;
        }
        // + binds before ^, so the result is (rotateLeft(e, 17) + c) ^ a.
        return Integer.rotateLeft(e, 17) + c ^ a;
    }

    /**
     * Copies the entries, each key extended by the given text and a mixed hex suffix.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String salt) {
        int state = seed;
        int acc = 887524604;
        int h = Integer.reverse(state) ^ 0x34e68cfc;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;
        // The parameter salt hides the salt field, so here salt is the caller's text; null is
        // treated as empty.
        if (salt == null) salt = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Signed test: negative rotations and values up to 1 multiply state, and all others
            // fold into h.
            if (Integer.rotateRight(h, state & 31) <= 1) {
                state += h * state;
            } else {
                h ^= (state + h) * 205;
            }
            state += Integer.rotateRight(h, state & 31);
            int mix = h - Integer.rotateRight(acc, acc & 31);
            int t = acc - mix * mix;
            // sw is in 0..3 and mixes the key's hashCode in; 2 and 3 both take the last branch.
            int sw = (mix ^ keyHash) & 3;
            if (sw == 0) {
                state -= (mix + mix) * 471;
            } else if (sw == 1) {
                t = (t + mix) * 7 ^ (keyHash + t) * 613;
            } else {
                Integer.bitCount(keyHash);
            }
            h = t + state + (state ^ state);
            acc = t + Integer.rotateLeft(h, t & 31);
            String m = Integer.toHexString(Integer.rotateLeft(acc, 11) - h ^ state);
            // The key is the given text, the original key and the hex suffix; colliding keys
            // overwrite earlier values.
            output.put(salt + key + m, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Distributes weights over 4 buckets, one step per character (up to 64).
     */
    public int[] histogram4(String input) {
        int state = seed;
        int acc = 887524559;
        int h = Integer.bitCount(state) ^ 0x34e68ccf;
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < maxLen; i++) {
            char c = input.charAt(i);
            // Three passes, for t 3, 2 and 1, each folding the current character into h through
            // the rotation amount.
            int t = 3;
            do {
                int next = h + (Integer.rotateRight(h, c & 31) ^ h + state);
                h = next ^ acc + t - (next + t);
            } while (--t > 0);
            int mix = state + Integer.rotateLeft(state, seed & 31);
            int s = 1;
            // s-- > 0 starting at 1 runs the body once, with s already 0 inside it.
            while (s-- > 0) {
                if (Integer.rotateLeft(acc, mix & 31) > h) {
                    mix = (mix & 0x37 ^ (mix | acc)) - ((acc | h) ^ acc & 0x362);
                } else {
                    acc ^= mix ^ s;
                }
            }
            acc += (Integer.highestOneBit(mix) ^ mix) - acc * h;
            state = mix + acc;
            // Clearing the sign bit keeps the index in 0..3.
            int idx = ((Integer.rotateLeft(acc, 29) + h ^ state) & 0x7FFFFFFF) % hist.length;
            // Each character adds 1 to 4 to one of the four counts; an empty or null input returns
            // all zeros.
            hist[idx] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters into chunks at hash-chosen points.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int acc = 887524498;
        int h = Integer.bitCount(state) ^ 0x34e68c92;
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // Characters are read front to back, so concatenating the returned chunks gives the
            // 64-character prefix in order; "hello" could give ["he", "llo"].
            char c = input.charAt(i);
            int mix = h - (h + c - (seed ^ acc));
            // sw is in 0..3, so one of the first four branches runs.
            int sw = Integer.rotateRight(state, state & 31) & 3;
            int steps = 2;
            if (sw == 0) {
                acc += (Integer.lowestOneBit(state) ^ acc) + state * state;
            } else if (sw == 1) {
                state ^= (state | c) ^ state & 0x27;
            } else if (sw == 2) {
                mix += ((acc | mix) ^ acc & 0x397) - (mix >> (mix & 31));
            } else if (sw == 3) {
                state = (mix << (c & 31)) + (acc + acc) * 647;
            } else {
                state ^= (acc + state) * 705;
            }
            state += (Integer.reverseBytes(state) ^ state) - (state << (state & 31));
            // Two passes, with steps 2 and then 1; steps & 31 is just steps.
            do {
                if (state * steps == acc) {
                    state -= (seed | mix) ^ mix & 0x369;
                } else {
                    int shift = steps & 31;
                    state ^= acc >>> shift ^ mix << shift;
                }
            } while (--steps > 0);
            h = mix + (mix - state - (seed + acc));
            current.append(c);
            int bits = Integer.rotateLeft(acc, 21) - h ^ state;
            // A chunk closes when the bit with value 4 of (rotateLeft(acc, 21) - h) ^ state is
            // zero, after the character has been appended.
            if ((bits & 4) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output;
    }

    /**
     * Folds up to 16x16 matrix cells, each row read from its end, into one 64-bit value.
     */
    public long hashMatrixReverse(int[][] input) {
        int state = seed;
        int acc = 887524570;
        int h = Integer.reverseBytes(state) ^ 0x34e68cda;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Like hashMatrixColumns, each row is read from its last capped column back to the
                // first.
                int v = input[i][cols - 1 - j];
                int mix = state + (h ^ h);
                // - binds before the compound ^=, so acc is xored with (acc * v) - (mix >>> (v &
                // 31)).
                acc ^= acc * v - (mix >>> (v & 31));
                for (int r = 0; r < 4; r++) {
                    // Four passes; the signed test either folds h into acc or rebuilds mix from h.
                    if ((acc + acc) * 455 > h) {
                        acc ^= h;
                    } else {
                        mix = h << (acc & 31);
                    }
                }
                state = mix - (acc - h + (acc - mix));
            }
        }
        // Packed like hashSequence, with (rotateLeft(acc, 9) - h) ^ state as the high half.
        return (long) (Integer.rotateLeft(acc, 9) - h ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 values by a hash-derived factor.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int acc = 887524464;
        int h = Integer.reverse(state) ^ 0x34e68c70;
        // A null array is replaced by an empty one, so the result is then empty.
        if (values == null) values = new double[0];
        int len = Math.min(values.length, 32);
        double[] output = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern are mixed in, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // sw is in 0..3, so one of the four branches updates acc or state for each element.
            int sw = (acc ^ h) & 3;
            if (sw == 0) {
                acc = (acc & 0x92 ^ (acc | bits)) + (state - h);
            } else if (sw == 1) {
                state += ((h | h) ^ h & 0x1C0) - Integer.rotateRight(state, acc & 31);
            } else if (sw == 2) {
                state -= seed * acc;
            } else {
                acc = Integer.rotateLeft(acc, bits & 31);
            }
            int mix = h + ((h ^ bits) - acc * bits);
            h = mix ^ acc ^ (seed + state) * 835;
            acc ^= Integer.rotateLeft(h, acc & 31);
            state += Integer.rotateRight(state, h & 31) - (bits + h) * 841;
            // The factor (... & 0x7F) + 1.0 lies in 1..128.
            double scaled = values[i] * (((Integer.rotateLeft(acc, 25) + h ^ state) & 0x7F) + 1.0);
            // The denominator is at least 1, and the double cast keeps Math.abs from overflowing;
            // 3.0 with factor 4 and h = 5 gives 12.0 / 6.0 = 2.0.
            output[i] = scaled / (Math.abs((double) h) + 1.0);
        }
        return output;
    }
}
