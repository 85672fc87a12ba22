/*
 * Keyed integer mixing routines. Each public method turns its input (ints, longs, bytes, doubles,
 * strings, arrays or maps) into one of several results: hashed numbers, scrambled copies, sorted
 * or bucketed values, or split strings. A few local int accumulators do the work, starting from
 * the seed field and fixed constants. The methods never call one another; only finalizeInt calls
 * out, passing its input through HashMixer.mixValue first. No method writes a field, so each call
 * starts from seed alone and results never depend on call order. Arrays are cut to their first 32
 * elements, strings to their first 64 characters, and null inputs count as empty.
 */
package app.hash9;

import app.hash47.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    /**
     * Every method reads seed and none assigns it, so changing this public field between calls
     * changes every later result for the same inputs.
     */
    public int seed = 730785;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long baseKey;

    public HashMixer9() {
        baseKey = 465262004L;
    }

    // Returns the index of the last element whose mixed value equals target, or -1.
    public int findIndex(int[] values, int target) {
        // Folding target into mix makes the per-element mixing depend on target too, so the same
        // array can match at different positions for different targets.
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 465262515;
        int key = reverse ^ 0x1bbb57b3;
        // A null array gives count 0, the loop never runs and the method returns -1; elements past
        // index 31 are never examined.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // step carries acc from the previous element, so each element's mixed value depends on
            // every earlier element and reordering the array changes which index matches.
            int step = acc + (seed * mix + (value ^ key));
            int rounds = 3;
            // The body runs exactly three times, with rounds 3, 2 and 1. key and seed do not
            // change inside the call, so only rounds can flip the branch, and only when key - seed
            // is 1, 2 or 3.
            do {
                int current = seed;
                if (key - current <= rounds) {
                    mix = (mix + current) * 761;
                } else {
                    // Both rotate and shift distances are masked to 0..31; the subtraction binds
                    // tighter than the XOR, so the rotated value is XORed with step >>> distance
                    // before being subtracted.
                    step -= Integer.rotateRight(step, step & 0x1f) ^ step >>> (seed & 0x1f);
                }
            } while (--rounds > 0);
            int shift = mix & 0x1f;
            // Additive operators bind tighter than shifts, so this is (step - (key << shift)) >>
            // shift with sign-extending shift; for shift 0 it reduces to step - key.
            acc = step - (key << shift) >> shift;
            // Parsed as ((rotateLeft(acc, 8) + key) ^ mix) == target; a later match overwrites
            // found.
            if ((Integer.rotateLeft(acc, 8) + key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 465262542;
        int mix = reverseBytes ^ 0x1bbb57ce;
        // out has exactly count slots, so a null array gives an empty result and an array longer
        // than 32 yields 32 values.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            // A value minus itself is always 0 in int arithmetic, even on overflow, so every term
            // with zero below drops out.
            int zero = state - state;
            int step = acc + ((acc + zero) * 471 ^ Integer.rotateRight(mix, value & 0x1f));
            // With zero = 0, (zero | step) ^ zero & 0x2c7 is just step, so next = step - (step -
            // value + step) = value - step.
            int next = step - (step - value + ((zero | step) ^ zero & 0x2c7));
            // This doubles next, since zero adds nothing.
            acc = next + (zero + next);
            // & binds tighter than ^, so (acc | 0) ^ acc & 0x106 is acc with bits 0x106 cleared,
            // and state becomes the negation of that.
            state = zero - ((acc | zero) ^ acc & 0x106);
            // Two passes; seed does not change, but state and mix do, so the test can give
            // different answers on each pass.
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(mix, seed & 0x1f) != state) {
                    state = state + mix + (Integer.reverse(seed) ^ mix);
                } else {
                    mix -= (state | mix) ^ state & 0x10 ^ acc + mix;
                }
            }
            // Four passes with round 3, 2, 1, 0 compared against a value built from mix and acc.
            for (int k = 4; k > 0; k--) {
                int round = k - 1;
                if (((mix | acc) ^ mix & 0xaf) != round) {
                    state ^= state - seed ^ state - mix;
                } else {
                    mix ^= acc * round;
                }
            }
            // Parsed as (rotateLeft(acc, 3) - mix) ^ state; the array holds these mixed values,
            // not the inputs.
            out[i] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop the shift at equal values; descending flips the test. For
            // mixed values [5, 1, 3] ascending gives [1, 3, 5] and descending gives [5, 3, 1].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int salt) {
        // salt only enters through this XOR with seed, so salt and seed are interchangeable.
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 465262065;
        int key = reverseBytes ^ 0x1bbb55f1;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // A byte is sign-extended when used in int arithmetic, so 0xFF takes part as -1.
            byte current = data[i];
            // (key | key) ^ key & 0x2d2 is key with bits 0x2d2 cleared; step adds that to acc and
            // subtracts mix - key.
            int step = acc + (((key | key) ^ key & 0x2d2) - (mix - key));
            for (int k = 3; k > 0; k--) {
                // key ^ key cancels, so each pass sets key to the sign-extended current byte; mix
                // ^= step - mix is not idempotent and does change on each of the three passes.
                key ^= key ^ current;
                mix ^= step - mix;
            }
            int rotated = mix - Integer.rotateLeft(mix, seed & 0x1f);
            acc = Integer.rotateLeft(step, step & 0x1f) - ((current | rotated) ^ rotated & 0x1bf);
            mix = rotated - ((rotated + acc) * 483 ^ rotated << (acc & 0x1f));
            // Parsed as (rotateLeft(acc, 4) + key) ^ mix; the byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + key ^ mix);
        }
        return out;
    }

    public int[] bucketCounts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 465262512;
        int mix = reverse ^ 0x1bbb57b0;
        if (s == null) {
            s = "";
        }
        // Characters beyond the 64th are ignored; an empty or null string returns seven zero
        // counts.
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int step = state + (acc + state - (seed + mix));
            for (int k = 4; k > 0; k--) {
                // Four passes; the test compares mix + acc to step, and step or acc changes each
                // time, so later passes may take the other branch.
                if (mix + acc != step) {
                    step ^= mix * step;
                } else {
                    acc ^= ((step | acc) ^ step & 0x2dd) + Integer.rotateRight(step, acc & 0x1f);
                }
            }
            // acc is reset from mix and the character alone, dropping its value from the passes
            // above.
            acc = mix - c;
            state = step ^ (Integer.reverseBytes(c) ^ mix);
            mix -= Integer.rotateLeft(mix, c & 0x1f) ^ acc - mix;
            // Masking with 0x7fffffff clears the sign bit before the remainder, because % on a
            // negative int gives a negative result; bucket always lies in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 7;
            // Each character adds a weight of 1 to 4 taken from mix's low two bits, so the counts
            // together sum to between the number of characters read and four times that.
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int mixPair(int x, int y) {
        // x and y enter only through x ^ y, so mixPair(x, y) equals mixPair(y, x), and any pairs
        // with the same XOR give the same result.
        int mix = x ^ y ^ seed;
        int key = 0x1bbb5698 ^ Integer.reverse(mix);
        int acc = Integer.highestOneBit(seed) ^ key;
        for (int k = 0; k < 2; k++) {
            acc += key - key;
            // First pass (k = 0): mix ^ (mix & ~0x95) leaves mix & 0x95. Second pass (k = 1) sets
            // bit 0. After the loop mix is (original & 0x95) | 1.
            mix ^= (mix | k) ^ mix & 0x95;
        }
        // step = acc - (2 * mix + acc * acc), with int overflow wrapping.
        int step = acc - (mix + mix + acc * acc);
        // The shift binds tighter than ^, so this is mix ^ (step << (key & 0x1f)).
        int result = mix ^ step << (key & 0x1f);
        for (int k = 2; k > 0; k--) {
            // Parsed as result ^ key ^ (key >> (step & 0x1f)) being subtracted from result; step
            // changes on the next line, so the second pass shifts by a different amount.
            result -= result ^ key ^ key >> (step & 0x1f);
            step -= (step | result) ^ step & 0x19d;
        }
        // (step | key) ^ step & 0xec is (step | key) XOR the 0xec bits of step.
        int folded = result - ((step + key) * 189 ^ ((step | key) ^ step & 0xec));
        // Parsed as folded ^ ((folded + step) * 419) ^ (rotateLeft(step, 15) - key).
        return folded ^ (folded + step) * 419 ^ Integer.rotateLeft(step, 15) - key;
    }

    public Map<String, Integer> countStrings(String[] userList) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 465262784;
        int mix = reverse ^ 0x1bbb58c0;
        int count = userList == null ? 0 : Math.min(userList.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = userList[i];
            // A null element hashes as 0 and later becomes the empty string in the key.
            int sHash = (s == null ? 0 : s.hashCode());
            // step = acc - ((acc + acc) ^ (acc * acc)).
            int step = acc - (acc + acc ^ acc * acc);
            mix -= step * step ^ (seed ^ state);
            // Masking with 3 gives a selector in 0..3.
            switch ((Integer.bitCount(state) ^ mix) & 3) {
                case 0:
                    state ^= (state >>> (step & 0x1f)) - Integer.rotateRight(mix, sHash & 0x1f);
                    break;
                case 1:
                    mix += seed + step;
                    break;
                case 2:
                    mix -= mix - mix - Integer.rotateLeft(state, step & 0x1f);
                    break;
                case 3:
                    state = Integer.rotateRight(step, step & 0x1f);
                    break;
                default:
                    step = state << (seed & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f);
                    break;
            }
            int[] extra = new int[3];
            int folded = step ^ (step + mix) * 825;
            // Three XORs of folded leave one, so acc = folded ^ ((folded | sHash) ^ (folded &
            // 0x380)).
            acc = folded ^ (folded ^ folded ^ ((folded | sHash) ^ folded & 0x380));
            extra[0] = seed + acc;
            extra[1] = mix - state;
            extra[2] = sHash * mix;
            for (int k = 0; k < 3; k++) {
                // Three passes fold in extra[0..2]; each is parsed as (acc + extra[k]) ^ (state +
                // mix).
                acc = acc + extra[k] ^ state + mix;
            }
            // The key is the trimmed string plus one hex suffix from "0" to "1f", taken from the
            // running state. The same string at two positions can land under two keys, while " a"
            // and "a" share a trimmed text but differ in sHash.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-insertion order; a repeated key increments its
            // existing count.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public int mixInt(int x) {
        int[] rotations = new int[4];
        int mix = seed ^ x;
        // bitCount returns 0..32, so bits differs from the constant only in its low six bits, and
        // x affects it only through the number of set bits in seed ^ x.
        int bits = Integer.bitCount(mix) ^ 0x1bbb5616;
        int acc = (mix + bits) * 193 ^ ((mix | 0x1bbb5616) ^ mix & 0x258);
        int low = 465262102 - (Integer.lowestOneBit(bits) ^ acc);
        rotations[0] = seed ^ bits;
        rotations[1] = acc * bits;
        rotations[2] = (low + bits) * 97;
        rotations[3] = Integer.highestOneBit(bits) ^ low;
        for (int k = 0; k < 4; k++) {
            Integer.rotateRight(bits, rotations[k] & 0x1f);
        }
        // Parsed as (x * bits) ^ ((low + x) * 693), with int overflow wrapping.
        int result = x * bits ^ (low + x) * 693;
        int diff = bits - (result ^ bits);
        // diff is shifted right with sign extension by result's low five bits before the
        // comparison with low.
        if (diff >> (result & 0x1f) < low) {
            diff -= result;
            result = (diff + diff) * 19;
        } else {
            low -= low * diff;
        }
        // Parsed as result ^ (seed + low) ^ (rotateLeft(low, 7) + diff).
        return result ^ seed + low ^ Integer.rotateLeft(low, 7) + diff;
    }

    public List<Long> longSequence(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int acc = 465262947;
        int hash = reverse ^ 0x1bbb5963;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64, so a negative n gives an empty list and n = 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // pos counts down from count - 1 to 0 while i counts up, and it scales acc when base
            // is formed below.
            int pos = count - 1 - i;
            // Parsed as hash ^ ((reverse(hash) ^ hash) + (acc << (mix & 0x1f))).
            int step = hash ^ (Integer.reverse(hash) ^ hash) + (acc << (mix & 0x1f));
            for (int k = 3; k > 0; k--) {
                int current = seed;
                // Parsed as mix ^ ((mix >> s) + ((step | current) ^ (step & 0x28f))), where s is
                // seed's low five bits; the three passes differ only through mix.
                int shifted = mix ^ (mix >> (current & 0x1f)) + ((step | current) ^ step & 0x28f);
                mix = shifted ^ shifted - current;
            }
            int base = mix - acc * pos;
            int offset = pos ^ acc;
            hash = step - (offset - (Integer.reverse(acc) ^ base));
            mix = base + (acc * hash + (base + acc));
            acc ^= offset;
            // Shifting the long by 32 puts the mixed int in the high half; acc is masked to 32
            // bits so its sign extension cannot flip that half. For acc = -1 the low half is
            // 0xffffffff and the high half is unchanged.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - hash ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    public long euclidMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int key = Integer.reverse(mix) ^ 0x1bbb57d3;
        int step = mix * x ^ (key + 465262547) * 269 - Integer.rotateLeft(465262547, x & 0x1f);
        int lowPart = mix - ((mix ^ step) - (step + x) * 357);
        // Parsed as step ^ (lowPart + lowPart).
        int highPart = step ^ lowPart + lowPart;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte and 1 makes num1 at least 1, and num2 likewise.
        long num1 = Math.abs((long) x) + (lowPart & 0xff) + 1L;
        long num2 = Math.abs((long) y) + (highPart & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = num1;
            num1 = num2;
            if (num1 == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // value flips all 32 high bits of the divisor.
                return t ^ (lowPart ^ Integer.rotateLeft(highPart, 21) ^ key);
            }
            num2 = t % num1;
        }
    }

    public byte[] transformBytes(byte[] data, int salt) {
        // salt is used only here, so salts differing from seed in the same number of bits give
        // identical output; there are at most 33 behaviours per seed.
        int bitCount = Integer.bitCount(salt ^ seed);
        int acc = 465262379;
        int mix = bitCount ^ 0x1bbb572b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = data[i];
            // The byte is sign-extended before being added.
            int step = (mix * acc + current) * 881;
            int out;
            // step - acc == step holds exactly when acc is 0, since int subtraction wraps.
            if (step - acc == step) {
                int square = mix * mix;
                out = square + (Integer.rotateRight(mix, square & 0x1f) - ((square | current) ^ square & 0x3dc));
            } else {
                out = acc ^ (acc ^ step ^ Integer.rotateLeft(acc, acc & 0x1f));
            }
            // The loop body runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                if (((step | out) ^ step & 0x345) < mix) {
                    mix += (mix + mix) * 421 ^ seed * step;
                } else {
                    int shift = (k - 1) & 0x1f;
                    out -= step << shift ^ Integer.rotateLeft(step, shift);
                }
            }
            // Parsed as mix += (mix * step) ^ rotateLeft(step, mix & 0x1f).
            mix += mix * step ^ Integer.rotateLeft(step, mix & 0x1f);
            // Parsed as out ^ (current + step); acc carries into the next byte.
            acc = out ^ current + step;
            // Only the low 8 bits of (rotateLeft(acc, 6) - mix) ^ step are kept.
            result[i] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ step);
        }
        return result;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 465262079;
        int mix = reverse ^ 0x1bbb55ff;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // The first 32 elements are read from last to first, so reversing them changes the
            // hash.
            long val = values[count - 1 - i];
            // XORing the high word into the low word before the int cast folds all 64 bits into
            // 32.
            int part = (int) (val ^ val >>> 32);
            for (int k = 0; k < 2; k++) {
                // seed * acc wraps on overflow, so the sign of the product, not of acc alone,
                // picks the branch.
                if (seed * acc >= 6) {
                    mix -= state + state - (Integer.bitCount(part) ^ mix);
                } else {
                    int sum = state + k;
                    // A value XORed with itself is 0, so this path resets acc to 0.
                    acc = sum ^ sum;
                }
            }
            int current = seed;
            acc = acc ^ (state + current) * 99 ^ Integer.rotateLeft(state, current & 0x1f);
            // mix - mix is 0, so state becomes state - (part ^ state).
            state += mix - mix - (part ^ state);
        }
        // Same packing as elsewhere: the mixed int fills the high 32 bits and acc, masked so it
        // does not sign-extend, fills the low 32.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 465262693;
        int mix = reverseBytes ^ 0x1bbb5865;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] changes = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // + binds tighter than &, so this switches on the low two bits of state + acc.
            switch (state + acc & 3) {
                case 0:
                    state += (state | mix) ^ state & 0xc5;
                    break;
                case 1: {
                    int current = seed;
                    state -= (acc >>> (current & 0x1f)) - (mix - current);
                    break;
                }
                case 2:
                    mix -= Integer.lowestOneBit(mix) ^ acc;
                    break;
                default:
                    state += state - acc;
                    break;
            }
            // zero is always 0, so it only drops out of the XOR below.
            int zero = mix ^ mix;
            int current = seed;
            // state ^= (mix | seed) ^ (mix & 0x1d3).
            state ^= zero ^ ((mix | current) ^ mix & 0x1d3);
            int step = acc + (acc + acc - (state - current));
            // One pass with round = 0; highestOneBit(0) is 0, so the else arm of the ternary
            // yields step.
            for (int k = 1; k > 0; k--) {
                int round = k - 1;
                state ^= state + round >= 8 ? step << (mix & 0x1f) : Integer.highestOneBit(round) ^ step;
            }
            acc = step ^ (state ^ mix);
            // The multiplier is 1..128 from seven mixed bits, and the divisor |mix| + 1 is at
            // least 1. So each result keeps the input's sign, has magnitude at most 128 times the
            // input, and NaN, infinities and zero stay as they are.
            changes[i] = values[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return changes;
    }

    public String scrambleString(String raw) {
        // Only the number of set bits in seed seeds mix here.
        int bitCount = Integer.bitCount(seed);
        int acc = 465262121;
        int mix = bitCount ^ 0x1bbb5629;
        if (raw == null) {
            raw = "";
        }
        int count = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < count; pos++) {
            // Characters are read from index count - 1 down to 0, so the output mirrors the first
            // 64 characters.
            char c = raw.charAt(count - 1 - pos);
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            // (acc | acc) ^ acc & 0x6b is acc with bits 0x6b cleared, and that is subtracted from
            // acc >>> (acc & 0x1f).
            acc ^= (acc >>> (acc & 0x1f)) - ((acc | acc) ^ acc & 0x6b);
            // Additive binds tighter than ^, so the character is XORed into the sum of the
            // rotation and the masked term, not added.
            mix += Integer.rotateRight(mix, shift) + ((acc | mix) ^ acc & 0x92) ^ c;
            for (int k = 1; k > 0; k--) {
                // rotated is compared before the update below, and the else branch rebuilds it
                // from seed and acc.
                if (rotated >>> (rotated & 0x1f) == acc) {
                    acc += (mix + mix) * 31 + ((rotated | acc) ^ rotated & 0xef);
                } else {
                    rotated = (Integer.reverseBytes(seed) ^ rotated) - (seed + acc);
                }
            }
            // Six mixed bits plus 32 give a char from ' ' (32) to '_' (95), and the output has one
            // char per character read.
            sb.append((char) (((Integer.rotateLeft(acc, 9) ^ rotated ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int hashString(String input, int extra) {
        // acc = extra ^ seed, so extra and seed are interchangeable.
        int acc = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 465262156;
        int hash = reverseBytes ^ 0x1bbb564c;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = input.charAt(i);
            int step = mix + (Integer.reverse(hash) ^ mix);
            // next = hash - (seed + step) * 863.
            int next = hash - (seed + step) * 863;
            // c is added both with masked bits of next and with its bit-reversed form.
            hash = next + (((next | c) ^ next & 0x187) + (Integer.reverse(c) ^ next));
            mix = step - (Integer.reverseBytes(step) ^ acc);
            int scaled = acc + acc * c;
            // scaled * c < scaled depends on wrapping and sign; for c = 0 it holds exactly when
            // scaled is positive, and for c = 1 it never holds.
            if (scaled * c < scaled) {
                hash ^= (Integer.highestOneBit(scaled) ^ mix) + (hash ^ scaled);
                acc = scaled ^ (Integer.lowestOneBit(mix) ^ scaled) - (mix + mix) * 761;
            } else {
                // hash - hash is 0 and is evaluated before the XORs, so acc = scaled +
                // (bitCount(c) ^ hash).
                acc = scaled + (Integer.bitCount(c) ^ hash ^ hash - hash);
            }
        }
        // Parsed as (rotateLeft(mix, 19) + hash) ^ acc.
        return Integer.rotateLeft(mix, 19) + hash ^ acc;
    }

    public long ratioMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1bbb57a9;
        int hash = (Integer.reverse(seed) ^ acc) - (465262505 + mix) * 243;
        // The selector is the low two bits of lowestOneBit(seed) ^ hash, so it is 0..3.
        switch ((Integer.lowestOneBit(seed) ^ hash) & 3) {
            case 0:
                acc = hash + mix;
                break;
            case 1:
                hash -= mix + hash - (acc - mix);
                break;
            case 2:
                mix += mix + acc + (mix - seed);
                break;
            case 3:
                hash += acc + hash;
                break;
            default:
                hash += acc - mix;
                break;
        }
        int[] steps = new int[4];
        int current = seed;
        steps[0] = acc + current;
        steps[1] = acc ^ mix;
        steps[2] = acc * current;
        // steps holds four values derived from acc, mix and seed; acc then subtracts each times
        // mix in order.
        steps[3] = Integer.reverse(current) ^ mix;
        for (int k = 0; k < 4; k++) {
            acc -= steps[k] * mix;
        }
        // acc ^ acc is 0 and + binds tighter than ^, so folded = acc - 2 * mix.
        int folded = acc - (mix + mix ^ (acc ^ acc));
        // hash - hash is 0, so sum = seed + folded.
        int sum = seed + folded - (hash - hash);
        int product = sum * sum ^ (folded + sum) * 233;
        // As in euclidMix, both operands are at least 1, so the remainder loop below ends with
        // their greatest common divisor in t.
        long first = Math.abs((long) x) + (product & 0xff) + 1L;
        long second = Math.abs((long) y) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = first;
            first = second;
            if (first == 0L) {
                // Parsed as t ^ (product ^ (rotateLeft(hash, 9) - folded)), with the int
                // sign-extended to long.
                return t ^ (product ^ Integer.rotateLeft(hash, 9) - folded);
            }
            second = t % first;
        }
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 465262760;
        int mix = bitCount ^ 0x1bbb58a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Elements are taken from last to first among the first 32.
            long val = values[count - 1 - i];
            int part = (int) (val ^ val >>> 32);
            for (int k = 0; k < 2; k++) {
                acc ^= state ^ part;
                // Subtraction binds tighter than ^, so state -= (state - acc) ^ (state - seed).
                state -= state - acc ^ state - seed;
            }
            int step = state * acc - (state << (acc & 0x1f));
            int next = (mix ^ Integer.bitCount(part)) + ((seed | step) ^ step & 0x2d8);
            acc = step - (Integer.highestOneBit(next) ^ step ^ Integer.rotateLeft(next, next & 0x1f));
            mix = next - ((state | next) ^ state & 0x313);
            // The test holds when mix | part, with mix's 0x125 bits flipped, equals mix.
            if (((mix | part) ^ mix & 0x125) == mix) {
                acc -= state >> (seed & 0x1f);
                state = (state + mix) * 119;
            } else {
                mix ^= acc << (state & 0x1f) ^ acc - mix;
            }
        }
        // The mixed int goes into the high 32 bits and acc, masked so it is not sign-extended,
        // into the low 32.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 465262803;
        int mix = bitCount ^ 0x1bbb58d3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; the result is always a new LinkedHashMap, and the input
        // is left unchanged.
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so keyHash is never taken on
            // null; values are converted the same way on insertion.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // The selector is (acc >> (state & 0x1f)) & 3, so it is 0..3.
            switch (acc >> (state & 0x1f) & 3) {
                case 0:
                    state ^= Integer.rotateRight(state, keyHash & 0x1f) ^ (seed + acc) * 789;
                    break;
                case 1:
                    state += mix - keyHash;
                    break;
                case 2:
                    acc += Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 3:
                    state -= (mix + state) * 831 + acc * state;
                    break;
                default:
                    state = state >>> (mix & 0x1f) ^ acc * keyHash;
                    break;
            }
            mix += (Integer.bitCount(mix) ^ mix) + (acc + acc);
            // acc gains the lowest set bit of state XORed with mix, so each entry's key hash feeds
            // later entries through state.
            acc = acc - ((seed ^ mix) - Integer.rotateRight(mix, mix & 0x1f)) + (Integer.lowestOneBit(state) ^ mix);
            for (int n = 2; n > 0; n--) {
                mix = mix + (state - keyHash) - acc;
            }
            // state ^ ((bitCount(keyHash) ^ state) - (keyHash + acc)), plus acc with bits 0x316
            // cleared and reverse(seed) ^ mix.
            state = (state ^ (Integer.bitCount(keyHash) ^ state) - (keyHash + acc))
                    + (((acc | acc) ^ acc & 0x316) + (Integer.reverse(seed) ^ mix));
            // The suffix is the full int in unpadded lowercase hex (1 to 8 digits), so "ab" with
            // suffix 1 and "a" with suffix b1 would both give "ab1"; a later entry replaces an
            // earlier one with the same new key.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int rollMix(int x, int y) {
        int mix = y ^ x ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 465262851;
        int perturb = bitCount ^ 0x1bbb5903;
        // An int squared is 0 mod 4 when even and 1 mod 4 when odd, even with overflow; the
        // constant is odd, so the selector is 0 when mix has an odd number of set bits and 1 when
        // even.
        switch (perturb * perturb & 3) {
            case 0:
                mix ^= perturb - 465262851;
                break;
            case 1:
                acc = 465262851 + (x + perturb);
                break;
            case 2:
                acc = 465262851 + (mix * mix ^ (Integer.reverse(mix) ^ mix));
                break;
            case 3:
                perturb ^= Integer.highestOneBit(seed);
                break;
            default:
                acc = 465262851 - ((x | mix) ^ mix & 0x33d);
                break;
        }
        // mix ^ mix cancels, so candidate is highestOneBit(mix): 0 or a single bit.
        int candidate = Integer.highestOneBit(mix) ^ mix ^ mix;
        int off = acc - (acc * candidate + Integer.rotateRight(perturb, seed & 0x1f));
        // seed * off wraps, so the branch depends on the sign and size of the wrapped product.
        if (seed * off > 1) {
            candidate += off >>> (off & 0x1f);
        } else {
            off ^= (Integer.highestOneBit(candidate) ^ candidate) - candidate;
        }
        // Parsed as candidate ^ (rotateLeft(off - (perturb >>> s), 11) + perturb), where s is
        // candidate's low five bits.
        return candidate ^ Integer.rotateLeft(off - (perturb >>> (candidate & 0x1f)), 11) + perturb;
    }

    public Map<String, Integer> countTrimmedStrings(String[] list) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 465262025;
        int mix = reverseBytes ^ 0x1bbb55c9;
        int count = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = list[idx];
            // The hash uses the untrimmed item, but the key below is built from the trimmed one.
            int itemHash = item == null ? 0 : item.hashCode();
            int shift = acc & 0x1f;
            state ^= (mix >>> shift) - Integer.rotateLeft(mix, state & 0x1f);
            for (int k = 3; k > 0; k--) {
                // The comparison picks the amount subtracted; the three passes can differ because
                // mix changes the rotate distance.
                mix -= Integer.rotateRight(acc, mix & 0x1f) != acc ? acc - mix : acc - seed + (state << shift);
            }
            // acc cancels out, so folded always equals Integer.reverse(seed).
            int folded = acc ^ (Integer.reverse(seed) ^ acc);
            acc = (folded & 0x25 ^ (folded | state)) - ((itemHash | mix) ^ mix & 0x352);
            // The key is the trimmed string, or "" for null, plus a hex suffix from "0" to "1f"
            // from the running state; equal strings at different positions can count under
            // different keys.
            String key = (list[idx] == null ? "" : list[idx].trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 465262332;
        int mix = reverse ^ 0x1bbb56fc;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Characters come from the end backwards, so joining the returned pieces gives the
            // first 64 characters reversed.
            char c = text.charAt(count - 1 - i);
            // seed * acc wraps before it is compared with mix.
            if (seed * acc != mix) {
                int step = state + acc ^ (mix ^ acc);
                state = step - ((acc + step) * 743 + (mix + mix));
            } else {
                mix = Integer.rotateRight(mix, mix & 0x1f) ^ acc - state;
            }
            // (mix | mix) ^ mix & 0x386 is mix with bits 0x386 cleared.
            int folded = (mix | mix) ^ mix & 0x386;
            int current = seed;
            acc = folded + (folded << (current & 0x1f));
            mix -= (current | state) ^ state & 0x302;
            state ^= mix * mix;
            sb.append(c);
            // The character is appended before the test, so no piece is empty; a piece closes when
            // bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 5) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters form a last piece; an empty or null text yields an empty array.
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    public int combine(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 465262072;
        int part = (reverseBytes ^ 0x1bbb55f8) + 86941760;
        int acc = mix + (465262072 + first) * 187;
        // Parsed as acc ^ ((highestOneBit(first) ^ part) + ((0x1bbb55f8 | acc) ^ 0x1a8)).
        int out = acc ^ (Integer.highestOneBit(first) ^ part) + ((0x1bbb55f8 | acc) ^ 0x1a8);
        int dist;
        // The test depends only on seed, so for a given seed every call takes the same branch.
        if ((Integer.bitCount(seed) ^ 0x1bbb55f8) > 21) {
            hash = part ^ first;
            int current = seed;
            dist = part - (Integer.rotateLeft(hash, current & 0x1f) ^ part - current);
        } else {
            dist = part + (465262072 + out) * 483;
        }
        // Parsed as (rotateLeft(hash, 15) + dist) ^ out; first and second are not interchangeable,
        // since first also feeds acc and out.
        return Integer.rotateLeft(hash, 15) + dist ^ out;
    }

    public int tweakInts(int x, int y) {
        Integer.reverse(y ^ x ^ seed);
        int acc = 465262739;
        // The constant is positive, so the sign-extending shift only drops low bits; x affects the
        // result only through its low five bits.
        int part = 465262739 >> (x & 0x1f);
        int hash = 1891155090;
        // The loop body runs once, with round = 0.
        for (int k = 1; k > 0; k--) {
            int round = k - 1;
            if (hash + round <= 21) {
                hash += acc - hash;
            } else {
                // (acc | acc) is acc, so this is acc with bits 0x346 cleared, XORed with seed ^
                // part.
                acc = acc & 0x346 ^ (acc | acc) ^ (seed ^ part);
            }
        }
        int doubled = acc + acc;
        int mix = part ^ (doubled ^ doubled * 891);
        // spread = (2 * mix) * 267 - (hash ^ mix); its low five bits pick the inner rotation
        // below.
        int spread = (mix + mix) * 267 - (hash ^ mix);
        return mix ^ (Integer.rotateLeft(acc ^ Integer.rotateLeft(mix, spread & 0x1f), 24) ^ spread);
    }

    public long hashLongsMixed(long[] listIn) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 465262567;
        int acc = reverseBytes ^ 0x1bbb57e7;
        int count = listIn == null ? 0 : Math.min(listIn.length, 32);
        for (int i = 0; i < count; i++) {
            long big = listIn[i];
            // XORing the high word into the low word folds each long to 32 bits; elements are read
            // in array order.
            int part = (int) (big ^ big >>> 32);
            int step = (hash + mix) * 153 - (mix + part) * 603;
            for (int k = 2; k > 0; k--) {
                // acc -= reverse(part) ^ acc; each of the two passes sees the acc left by the one
                // before.
                acc -= Integer.reverse(part) ^ acc;
                step ^= Integer.highestOneBit(seed) ^ mix;
            }
            // Parsed as step ^ (seed + step + (reverseBytes(mix) ^ acc)).
            int next = step ^ seed + step + (Integer.reverseBytes(mix) ^ acc);
            // next cancels out, so hash = (mix << (next & 0x1f)) - acc.
            hash = next - (next + acc - (mix << (next & 0x1f)));
        }
        return (long) (Integer.rotateLeft(hash, 7) ^ mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> bucketIntsByHash(int[] listIn) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int count = listIn == null ? 0 : Math.min(listIn.length, 32);
        Map<Integer, List<Integer>> hm = new LinkedHashMap<>();
        int acc = 465262770;
        for (int i = 0; i < count; i++) {
            int num = listIn[i];
            int twice = mix + mix - (Integer.reverse(acc) ^ mix);
            // twice - twice is 0, so step = (mix + num) * 777.
            int step = (mix + num) * 777 + (twice - twice);
            // highestOneBit(acc) ^ acc clears acc's top set bit, so acc becomes
            // highestOneBit(acc); acc changes only here, so it keeps that single-bit value for
            // every element.
            acc -= (Integer.highestOneBit(acc) ^ acc) + (step - step);
            // step ^ step cancels, so hash is highestOneBit(step): 0 or one bit.
            int hash = Integer.highestOneBit(step) ^ step ^ step;
            int next;
            if ((Integer.reverse(mix) ^ hash) >= acc) {
                int shift = acc & 0x1f;
                Integer.rotateRight(mix, shift);
                Integer.rotateLeft(mix, shift);
                next = hash * num;
            } else {
                next = mix ^ acc << (hash & 0x1f);
            }
            mix = next ^ (seed ^ acc);
            // The sign bit is masked before % 6, so keys are 0..5; only keys that receive a value
            // appear, in first-use order.
            int key = ((Integer.rotateLeft(acc, 22) ^ mix ^ hash) & 0x7fffffff) % 6;
            List<Integer> list = hm.get(key);
            if (list == null) {
                list = new ArrayList<>();
                hm.put(key, list);
            }
            // hash is 0 or a single bit, so each stored value differs from num in at most one bit.
            list.add(num ^ hash);
        }
        return hm;
    }

    public int hashStringWithSeed(String text, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 465262102;
        int hash = reverseBytes ^ 0x1bbb5616;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            // hash | hash is hash.
            int merged = hash | hash;
            // (hash & 0xc0) ^ merged is hash with bits 0xc0 cleared.
            mix -= (hash ^ c) + (hash & 0xc0 ^ merged);
            int step = acc - ((hash | c) ^ hash & 0x186);
            // step * mix wraps before it is compared with the character code.
            if (step * mix == c) {
                step = step - ((hash & 0x391 ^ merged) - ((seed | step) ^ step & 0x116)) ^ Integer.bitCount(c);
            } else {
                hash ^= mix * hash ^ (mix ^ step);
            }
            acc = (c ^ hash) - (Integer.highestOneBit(step) ^ hash);
            // hash -= (seed + hash) * 763, so seed is added back on every character.
            hash -= (seed + hash) * 763;
        }
        // Parsed as (rotateLeft(acc, 24) - hash) ^ mix.
        return Integer.rotateLeft(acc, 24) - hash ^ mix;
    }

    // Returns the index of the last element whose mixed value equals target, or -1.
    public int indexOfChecksum(int[] arr, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 465262113;
        int part = reverse ^ 0x1bbb5621;
        // A null array gives count 0 and the method returns -1.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int num = arr[i];
            acc ^= (Integer.lowestOneBit(mix) ^ part) - Integer.rotateLeft(mix, part & 0x1f);
            // acc - acc is 0, so step equals mix.
            int step = mix + (acc - acc);
            // The test holds when (part | num) ^ (part & 0xc6) is exactly 31.
            if (((part | num) ^ part & 0xc6) == 31) {
                acc = acc - seed ^ (Integer.highestOneBit(step) ^ step ^ Integer.rotateLeft(step, step & 0x1f));
            } else {
                part -= (Integer.highestOneBit(num) ^ part) + (step << (step & 0x1f));
            }
            // part ^ part is 0, so the fourth rotation is by 0 and that pass subtracts acc
            // unrotated.
            int[] rotations = {acc - step, seed ^ step, (acc | part) ^ acc & 0x18c, part ^ part};
            for (int k = 0; k < 4; k++) {
                part -= Integer.rotateRight(acc, rotations[k] & 0x1f);
            }
            // mix is rebuilt from step, num and part, and it is the value compared below.
            mix = step - ((num | part) ^ part & 0x213);
            // Parsed as ((rotateLeft(acc, 17) - part) ^ mix) == target; the last match wins.
            if ((Integer.rotateLeft(acc, 17) - part ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public int mixString(String s, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int hash = 465262742;
        int acc = reverse ^ 0x1bbb5896;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            // Characters are consumed from the end of the first 64 backwards.
            char c = s.charAt(count - 1 - i);
            // mix is shifted right with sign extension by hash's low five bits before the
            // comparison.
            if (mix >> (hash & 0x1f) <= hash) {
                int step = hash - ((mix ^ Integer.lowestOneBit(c)) - (hash - acc));
                hash = step + acc * step;
            } else {
                acc = hash * mix;
            }
            int zero = hash - hash;
            int current = seed;
            // zero is 0, so shifted = hash - seed.
            int shifted = zero ^ hash - current;
            // current + shifted is hash again, so mix = (hash - seed) ^ hash ^ rotateRight(hash,
            // hash & 0x1f).
            mix = shifted ^ (current + shifted ^ Integer.rotateRight(hash, hash & 0x1f));
            hash ^= hash * mix - (acc >>> (acc & 0x1f));
            acc ^= hash >> (mix & 0x1f) ^ acc * acc;
            for (int k = 4; k > 0; k--) {
                // hash does not change inside this loop, so all four passes take the same branch:
                // either mix is set to hash, or acc adds a rotation of mix four times.
                if ((hash + hash) * 937 <= hash) {
                    mix ^= hash ^ mix;
                } else {
                    acc += Integer.rotateRight(mix, acc & 0x1f);
                }
            }
        }
        // Parsed as (rotateLeft(hash, 22) + acc) ^ mix.
        return Integer.rotateLeft(hash, 22) + acc ^ mix;
    }

    public long mixLongPair(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1bbb5669;
        int hash = 465262185 + (mix ^ 0x1bbb5669);
        int step = hash - (Integer.highestOneBit(acc) ^ acc);
        int current = seed;
        // (seed | step) ^ (step & 0x19b).
        int masked = (current | step) ^ step & 0x19b;
        int folded = masked - (Integer.reverse(step) ^ masked);
        // Both operands are at least 1, so the remainder loop below ends with their greatest
        // common divisor in t.
        long num1 = Math.abs((long) x) + (folded & 0xff) + 1L;
        long num2 = Math.abs((long) y) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = num1;
            num1 = num2;
            if (num1 == 0L) {
                // Parsed as t ^ (folded ^ (rotateLeft(step, 13) + acc)), with the int
                // sign-extended to long.
                return t ^ (folded ^ Integer.rotateLeft(step, 13) + acc);
            }
            num2 = t % num1;
        }
    }

    // Returns the index of the last element whose mixed value equals given, or -1.
    public int matchIndex(int[] array, int given) {
        int mix = seed ^ given;
        int bitCount = Integer.bitCount(mix);
        int hash = 465262142;
        int acc = bitCount ^ 0x1bbb563e;
        // A null array gives count 0, so -1 is returned.
        int count = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int num = array[i];
            for (int p = 1; p > 0; p--) {
                int current = seed;
                // For a positive seed, mix + seed < mix only when the sum wraps past
                // Integer.MAX_VALUE, so that case takes the else branch.
                if (mix + current >= mix) {
                    hash -= ((acc | acc) ^ acc & 0x213) - ((current | mix) ^ mix & 0x2d8);
                } else {
                    acc ^= Integer.bitCount(current) ^ hash;
                }
            }
            int doubled = acc + acc;
            // doubled is even and 227 is odd, so the low two bits are 0 when acc is even and 2
            // when acc is odd.
            switch (doubled * 227 & 3) {
                case 0:
                    // mix becomes three times itself.
                    mix += mix + mix;
                    break;
                case 1:
                    hash = mix | num;
                    hash ^= mix & 0x39c;
                    break;
                case 2:
                    acc ^= (mix + hash) * 653 + Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case 3:
                    hash ^= num * mix ^ (hash + acc) * 845;
                    break;
                default:
                    acc -= doubled * 705;
                    break;
            }
            // mix - mix is 0 and binds tighter than ^, so mix += seed + acc.
            mix += mix - mix ^ seed + acc;
            hash *= hash;
            // acc -= 2 * acc * 523, so acc becomes -1045 * acc, wrapping.
            acc -= (acc + acc) * 523;
            // Parsed as ((rotateLeft(hash, 14) - acc) ^ mix) == given.
            if ((Integer.rotateLeft(hash, 14) - acc ^ mix) == given) {
                idx = i;
            }
        }
        return idx;
    }

    public int[] countCharBuckets(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int hash = 465262972;
        int acc = reverse ^ 0x1bbb597c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] shifts = new int[2];
            int step = hash - (mix - hash);
            // (acc | step) ^ (acc & 0xde); only the low five bits of each shift value are used.
            shifts[0] = (acc | step) ^ acc & 0xde;
            shifts[1] = acc << (step & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= acc >>> (shifts[k] & 0x1f);
            }
            hash = step - (seed + acc);
            mix += (acc + mix) * 885;
            acc += (hash ^ mix) + (c ^ acc);
            // Clearing the sign bit and taking % 8 gives 0..7, the low three bits of the mixed
            // value.
            int bucket = ((Integer.rotateLeft(hash, 13) - acc ^ mix) & 0x7fffffff) % 8;
            // Each character adds 1 to 4 to its bucket, from acc's low two bits.
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    public Map<String, String> prefixMapEntries(Map<String, String> values, String prefix) {
        int mix = seed;
        int hash = 0x1bbb5810 ^ Integer.bitCount(mix);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result map; a null prefix acts as "".
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(hash, shift);
            // rotated cancels out, so diff = -(hash + (mix ^ keyHash)).
            int diff = rotated - (rotated + hash + (mix ^ keyHash));
            int current = seed;
            int acc;
            // mix is never reassigned in this method and still equals seed, so this tests whether
            // diff is 0.
            if (mix - current == diff) {
                // Zeroing hash here carries into every later entry, since hash persists across the
                // loop.
                hash = mix - mix;
                acc = diff - keyHash * mix;
            } else {
                acc = diff + ((diff >> (current & 0x1f)) + (hash + hash));
            }
            // Parsed as (rotateLeft(...) + hash) ^ mix, then written in unpadded lowercase hex;
            // colliding new keys keep the later value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc - ((mix + acc) * 531 + Integer.rotateRight(acc, shift)),
                    4) + hash ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 465262862;
        int acc = reverseBytes ^ 0x1bbb590e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Values are read from the end of the first 32 backwards.
            int v = values[count - 1 - i];
            // mix - mix is 0, so step starts as hash.
            int step = hash + (mix - mix);
            // The low two bits of mix ^ acc pick the branch; values 2 and 3 both take the default.
            switch ((mix ^ acc) & 3) {
                case 0:
                    acc = (acc + mix) * 603;
                    break;
                case 1:
                    // Parsed as step ^ acc ^ (mix << (seed & 0x1f)).
                    step = step ^ acc ^ mix << (seed & 0x1f);
                    break;
                default:
                    step = Integer.reverseBytes(v) ^ acc;
                    break;
            }
            int next = step + ((step | acc) ^ step & 0x138 ^ (step ^ v));
            // next cancels, so hash becomes mix.
            hash = next ^ (next ^ mix);
            acc = acc + ((acc >>> (next & 0x1f)) - ((mix | next) ^ mix & 0x234)) ^ hash * v;
            // Keys are 0..15 after clearing the sign bit.
            int key = ((Integer.rotateLeft(hash, 4) ^ mix ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            // The list keeps v ^ acc, not v itself.
            list.add(v ^ acc);
        }
        return m;
    }

    public long mixLongArray(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 465262703;
        int hash = reverseBytes ^ 0x1bbb586f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Values are taken from last to first among the first 32.
            long v = values[count - 1 - i];
            int part = (int) (v ^ v >>> 32);
            for (int n = 0; n < 2; n++) {
                acc -= acc + acc;
            }
            int step = ((hash | acc) ^ hash & 0x36f) + (hash - mix);
            int sum = part + acc;
            // The low two bits of part + acc choose the branch; 2 and 3 share the default.
            switch (sum & 3) {
                case 0:
                    // hash minus hash with bits 9 cleared leaves hash & 9.
                    hash -= (hash | hash) ^ hash & 9;
                    break;
                case 1:
                    acc = (seed | step) ^ step & 0x256;
                    break;
                default:
                    hash = sum * 731;
                    break;
            }
            // - step + step cancels, so mix takes acc.
            mix = acc - step + step;
            // hash -= hash - seed sets hash to seed at the end of each element.
            hash -= hash - seed;
        }
        return (long) (Integer.rotateLeft(acc, 15) - hash ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int key = Integer.reverseBytes(mix) ^ 0x1bbb5850;
        int acc = mix - (key << (seed & 0x1f));
        for (int k = 4; k > 0; k--) {
            // Four passes of acc ^= (acc << (key & 0x1f)) + (seed + acc) * 863.
            acc ^= (acc << (key & 0x1f)) + (seed + acc) * 863;
        }
        int current = seed;
        // Parsed as key ^ (key + seed).
        int sum = key ^ key + current;
        int shifted = 0x1bbb5850 ^ acc - current;
        int result = sum + (current * sum - (shifted << (x & 0x1f)));
        // Parsed as (x | result) ^ (result & 0x39) ^ result ^ ((acc - rotateRight(...) - (shifted
        // >>> ...)) ^ rotateLeft(shifted, 12)).
        return (x | result) ^ result & 0x39 ^ result
                ^ (acc - Integer.rotateRight(acc, result & 0x1f) - (shifted >>> (shifted & 0x1f)) ^ Integer.rotateLeft(shifted, 12));
    }

    public String scrambleChars(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 465262818;
        int hash = reverse ^ 0x1bbb58e2;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int product = hash * acc;
            // mix is recomputed from hash and acc for every character and is not carried over.
            int mix = product - (hash ^ product);
            int shift = c & 0x1f;
            // Arithmetic right shift never raises a non-negative value and moves a negative one
            // toward -1, so this holds only for hash below -1 and a nonzero shift from the
            // character's low five bits.
            if (hash >> shift > hash) {
                acc ^= (acc + acc) * 779;
                mix += Integer.rotateLeft(hash, shift) - (seed + hash) * 711;
            } else {
                acc = mix * mix;
            }
            // Six mixed bits plus 32 give a char from ' ' to '_'; one output char per input
            // character, in order.
            sb.append((char) ((((mix >> (mix & 0x1f)) - (acc - mix) ^ Integer.rotateLeft(acc, 25) ^ hash) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int finalizeInt(int x) {
        // x first passes through mixValue of a newly built HashMixer, and that result XORed with
        // seed drives the rest.
        int mix = new HashMixer().mixValue(x) ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 465262632;
        int hash = reverse ^ 0x1bbb5828;
        int current = seed;
        int part = mix - ((465262632 + current) * 317 - (mix << (current & 0x1f)));
        // Parsed as part ^ (465262624 + ((part | 0x1bbb5828) ^ (part & 0xf3))).
        int state = part ^ 465262624 + ((part | 0x1bbb5828) ^ part & 0xf3);
        for (int k = 0; k < 4; k++) {
            // state does not change inside this loop, so the product is fixed and only k, 0..3,
            // varies in the test.
            if ((state + state) * 217 > k) {
                acc = hash - seed;
            } else {
                acc ^= Integer.rotateRight(acc, k & 0x1f) + ((acc | state) ^ acc & 0x2dd);
            }
        }
        int latest = seed;
        // The selector is the low two bits of (state | seed) ^ (state & 0x2ff), so it is 0..3.
        switch (((state | latest) ^ state & 0x2ff) & 3) {
            case 0:
                state ^= latest ^ hash;
                break;
            case 1:
                acc ^= hash >>> (hash & 0x1f);
                break;
            case 2:
                state ^= latest * state;
                break;
            case 3:
                acc -= state + hash + acc * state;
                break;
            default:
                acc ^= (Integer.reverseBytes(acc) ^ hash) - (hash << (seed & 0x1f));
                break;
        }
        return state - ((Integer.lowestOneBit(acc) ^ hash) - (Integer.reverse(acc) ^ acc)) ^ Integer.rotateLeft(acc, 24) ^ hash;
    }

    public int tweakInt(int x) {
        int mix = seed ^ x;
        int bitCount = Integer.bitCount(mix);
        int acc = 465262476;
        int hash = bitCount ^ 0x1bbb578c;
        int part = mix + (465262476 * mix + (465262476 - seed));
        int shift = x & 0x1f;
        int step = (part ^ hash) + (hash >>> shift);
        // total = part - (465262476 + step - 266 * step), with int overflow wrapping.
        int total = part - (465262476 + step - (step + step) * 133);
        for (int remaining = 4; remaining > 0; remaining--) {
            int round = remaining - 1;
            if (remaining + 465262475 < 19) {
                step -= Integer.reverse(465262476) ^ 0x1bbb578c;
            } else {
                // When this branch runs on all four passes, total grows by 4 * step - 6, since
                // round goes 3, 2, 1, 0.
                total += step - round;
            }
        }
        // The comparison is signed, so any negative total also takes this branch.
        if (113589 > total) {
            acc = (total ^ 0x1bbb578c) - ((0x1bbb578c | step) ^ 0x30c);
            step -= x + acc;
        } else {
            // step - step is 0 and binds tighter than ^, so total -= rotateRight(total, shift).
            total -= Integer.rotateRight(total, shift) ^ step - step;
        }
        // Parsed as (rotateLeft(acc + rotateRight(acc, step & 0x1f), 7) - step) ^ (total + (total
        // >>> shift)).
        return Integer.rotateLeft(acc + Integer.rotateRight(acc, step & 0x1f), 7) - step ^ total + (total >>> shift);
    }

    public long mixLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 465262827;
        int mix = reverseBytes ^ 0x1bbb58eb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int part = (int) (value ^ value >>> 32);
            // acc -= acc ^ state.
            acc -= acc ^ state;
            for (int k = 3; k > 0; k--) {
                // An unsigned shift of a negative state is non-negative and so not below it, and a
                // zero shift leaves it equal; the test holds only for a positive state shifted by
                // 1 to 31.
                if (state >>> (mix & 0x1f) < state) {
                    state ^= state - state;
                } else {
                    acc -= Integer.reverseBytes(state) ^ state;
                }
            }
            // mix changes only by this multiplication, so once a folded value of 0 appears, mix
            // stays 0 for every later element, and even parts keep adding factors of two.
            mix *= part;
            // Parsed as state ^= (mix << (seed & 0x1f)) ^ ((state + acc) * 761).
            state ^= mix << (seed & 0x1f) ^ (state + acc) * 761;
        }
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1bbb571e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = data[i];
            // step is mix shifted right with sign extension by seed's low five bits.
            int step = mix >> (seed & 0x1f);
            for (int round = 4; round > 0; round--) {
                step ^= Integer.bitCount(current) ^ 0x1bbb571e;
                // acc ^= acc * round for round 4, 3, 2, 1.
                acc ^= acc * round;
            }
            // Parsed as (current | step) ^ (step & 0xbd) ^ rotateLeft(465262366, 30), with current
            // sign-extended.
            acc += (current | step) ^ step & 0xbd ^ Integer.rotateLeft(465262366, 30);
            mix = step - (0x1bbb571e ^ step ^ Integer.rotateRight(step, seed & 0x1f));
            // Only the low 8 bits of (rotateLeft(465262366, 9) + acc) ^ mix are stored.
            out[i] = (byte) (Integer.rotateLeft(465262366, 9) + acc ^ mix);
        }
        return out;
    }

    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int acc = 465262128;
        int hash = reverse ^ 0x1bbb5630;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64; negative n gives an empty list.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // acc ^ acc cancels, so step = acc * (1 - i): acc at i = 0 and 0 at i = 1.
            int step = acc - (acc ^ acc ^ acc * i);
            // The selector is the low two bits of step shifted right with sign extension by hash's
            // low five bits; 2 and 3 share the default.
            switch (step >> (hash & 0x1f) & 3) {
                case 0:
                    hash -= Integer.reverseBytes(mix) ^ step;
                    break;
                case 1:
                    hash -= Integer.rotateLeft(mix, step & 0x1f);
                    break;
                default:
                    mix -= mix + hash + (step ^ hash);
                    break;
            }
            hash -= step >>> (step & 0x1f);
            int current = seed;
            // acc = hash - seed - seed * mix.
            acc = hash - current - current * mix;
            // The high 32 bits hold (rotateLeft(acc, 17) + hash) ^ mix; the low 32 hold acc
            // masked, so it does not sign-extend.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) + hash ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    public int hashStringKeyed(String s, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 465262916;
        int hash = reverseBytes ^ 0x1bbb5944;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // Parsed as hash ^ (rotateLeft(acc, seed & 0x1f) ^ ((mix | c) ^ (mix & 0x109))).
            int folded = hash ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ ((mix | c) ^ mix & 0x109));
            int step = mix - ((acc | c) ^ acc & 0x283);
            // The selector is the low two bits of (step + folded) * 49.
            int selector = (step + folded) * 49 & 3;
            // Selector 0 adds lowestOneBit(step) ^ step to folded; 1 XORs folded with (acc >>>
            // (step & 0x1f)) - (reverseBytes(c) ^ step); 2 and 3 XOR folded with acc - step.
            hash = selector != 0 ? folded ^ (selector != 1 ? acc - step : (acc >>> (step & 0x1f)) - (Integer.reverseBytes(c) ^ step))
                    : folded + (Integer.lowestOneBit(step) ^ step);
            int rounds = 2;
            int current;
            // Two passes, each adding acc ^ c to acc and seed to step; current ends as seed.
            do {
                acc += acc ^ c;
                current = seed;
                step += current;
            } while (--rounds > 0);
            // mix = step + rotateLeft(hash, seed & 0x1f).
            mix = step + Integer.rotateLeft(hash, current & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 8) - hash) ^ mix.
        return Integer.rotateLeft(acc, 8) - hash ^ mix;
    }

    public int blendPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 465262370;
        int hash = reverseBytes ^ 0x1bbb5722;
        // mix - mix is 0 before masking, so the selector is 0 and acc is set from hash, x and mix.
        switch (mix - mix & 3) {
            case 0:
                acc = 465262370 - ((hash ^ x) + (0x1bbb5722 ^ mix));
                break;
            case 1:
                hash += 465262370 * mix + (mix + 465262370) * 629;
                break;
            case 2:
                mix = 465262370 - hash ^ hash >>> (hash & 0x1f);
                break;
            case 3:
                hash = mix ^ mix;
                break;
            default:
                hash -= Integer.rotateLeft(465262370, 2);
                break;
        }
        // One pass; hash's low five bits choose the shift used in both branches.
        for (int k = 1; k > 0; k--) {
            int shift = hash & 0x1f;
            if (mix >>> shift > 1) {
                mix -= (acc + mix) * 283;
            } else {
                acc -= hash >>> shift;
            }
        }
        Integer.rotateRight(mix, x & 0x1f);
        // step = (acc + mix) * 111 + (lowestOneBit(mix) ^ mix).
        int step = (acc + mix) * 111 + (Integer.lowestOneBit(mix) ^ mix);
        // Parsed as (mix - ((acc with bits 0x42 cleared) + (step << (mix & 0x1f)))) ^
        // (rotateLeft(acc, 16) + step).
        return mix - (((acc | acc) ^ acc & 0x42) + (step << (mix & 0x1f))) ^ Integer.rotateLeft(acc, 16) + step;
    }

    public List<String> splitReversed(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1bbb563d;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Characters are read backwards from the end of the first 64.
            char c = s.charAt(count - 1 - i);
            int sum = acc + 465262141 * state;
            int high = (Integer.highestOneBit(sum) ^ 0x1bbb563d) - (state ^ Integer.reverse(state));
            acc = sum - c;
            // Parsed as (seed * high + (acc << (c & 0x1f))) ^ high.
            state = seed * high + (acc << (c & 0x1f)) ^ high;
            for (int round = 4; round > 0; round--) {
                // Four passes with round 4..1; the test compares (acc | round) ^ (acc & 0x9d) with
                // acc.
                if (((acc | round) ^ acc & 0x9d) <= acc) {
                    acc ^= (acc + acc) * 419;
                } else {
                    int total = acc + state;
                    // total ^ total is 0, so this path resets acc to 0.
                    acc = total ^ total;
                }
            }
            sb.append(c);
            // The character is appended first, so pieces are never empty; a piece closes when the
            // low three mixed bits are zero.
            if (((Integer.rotateLeft(465262141, 12) ^ state ^ acc) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any leftover characters form the last piece; empty input gives an empty list.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 465262497;
        int mix = bitCount ^ 0x1bbb57a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // step = acc - (((seed + state) * 847) ^ ((mix | value) ^ (mix & 0x2ad))).
            int step = acc - ((seed + state) * 847 ^ ((mix | value) ^ mix & 0x2ad));
            if (mix >>> (state & 0x1f) < state) {
                // step -= step + mix leaves step = -mix.
                step -= step + mix;
            } else {
                Integer.rotateLeft(state, step & 0x1f);
            }
            // Parsed as (mix | step) ^ (mix & 0x1a8) ^ rotateRight(step, seed & 0x1f).
            state = (mix | step) ^ mix & 0x1a8 ^ Integer.rotateRight(step, seed & 0x1f);
            // value's low five bits set the sign-extending shift of step.
            mix += (step >> (value & 0x1f)) - (value ^ step);
            acc = (step & 0x314 ^ (step | mix)) + (Integer.lowestOneBit(mix) ^ mix);
            // Parsed as (rotateLeft(acc, 16) + mix) ^ state; state, mix and acc carry over, so
            // each output depends on all earlier inputs.
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 465262580;
        int mix = reverse ^ 0x1bbb57f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern. For 1.0, 2.0 or
            // 0.5 those bits are 0, so such values reduce this step to mix ^= (acc + mix) * 597
            // and mix the same way.
            mix ^= (int) Double.doubleToLongBits(values[i]) * mix ^ (acc + mix) * 597;
            // Parsed as (acc << (state & 0x1f)) ^ rotateLeft(acc, seed & 0x1f) ^ acc.
            acc = acc << (state & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f) ^ acc;
            // Parsed as (acc + mix) ^ (seed + acc).
            state = acc + mix ^ seed + acc;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(mix, seed & 0x1f) >= acc) {
                    // acc -= acc + acc leaves -acc.
                    acc -= acc + acc;
                } else {
                    state ^= state * state;
                }
            }
            for (int k = 2; k > 0; k--) {
                int shift = acc & 0x1f;
                // A non-negative mix is never raised by an unsigned right shift; a negative one
                // passes only when the shift is 0.
                if (mix >>> shift <= mix) {
                    state -= Integer.rotateLeft(state, shift) ^ acc * acc;
                } else {
                    acc ^= Integer.reverseBytes(state) ^ mix ^ (Integer.lowestOneBit(acc) ^ mix);
                }
            }
            // As in scaleDoubles, the factor is 1..128 over |mix| + 1, so the sign is kept and
            // magnitude is at most 128 times the input.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public List<String> splitPieces(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 465262419;
        int mix = reverse ^ 0x1bbb5753;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Characters are read backwards from the end of the first 64.
            char c = s.charAt(count - 1 - i);
            acc -= acc >>> (mix & 0x1f);
            mix = Integer.rotateLeft(mix, seed & 0x1f);
            // Selector 1 leaves mix as rotated; 0 and the other two values change it.
            switch (state + seed & 3) {
                case 0:
                    // mix - (mix + c - 1578 * mix) gives mix = 1578 * mix - c.
                    mix -= mix + c - (mix + mix) * 789;
                    break;
                case 1:
                    break;
                default:
                    mix -= Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            state = mix ^ acc;
            sb.append(c);
            // A piece closes whenever the lowest mixed bit is zero, after the character is
            // appended.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }
}
