/*
 * Turns numbers, arrays, strings and maps into reproducible scrambled results: hashes, scrambled
 * copies, sorted scrambled values, chunked strings, bucket groupings and index searches. Every
 * routine starts its local accumulators from the public seed field and a fixed constant. Routines
 * that take an array or string then walk it element by element, some from the last element back,
 * and update those accumulators as they go, so each output is shaped by what was read before it.
 * No routine writes seed or any other field, so results depend only on the arguments and the
 * current seed, and assigning a new seed between calls changes every result. One routine also
 * draws on MixHasher3.mixValue from the companion package.
 */
package app.hash70;

import app.hash17.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines over numbers, arrays, strings and maps.
 * Arrays are capped at 32 elements (16 per dimension for matrices) and strings at 64 characters.
 */
public final class MixHasher5 {
    /** Mixing seed shared by all routines. */
    public int seed = 760465;
    /** Fixed base value set at construction. */
    public final long base;

    /**
     * Only base is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same seed until a caller overwrites it.
     */
    public MixHasher5() {
        base = 318903187L;
    }

    /**
     * Returns a new array of up to 32 scaled copies of the inputs, and an empty array for null.
     * Each element is multiplied by a factor of 1 to 128 and divided by |key| + 1, both taken from
     * state that carries across elements, so output i is shaped by the elements before it. The
     * factor and divisor are finite and positive, so zero, NaN and infinities keep their kind and
     * sign.
     */
    public double[] scrambleDoubles(double[] dvals) {
        int state = seed;
        int mix = 318903219;
        int key = Integer.reverse(state) ^ 0x130213b3;
        int count = dvals == null ? 0 : Math.min(dvals.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            // Casting the raw long bits to int keeps only the low 32 bits, where the mantissa's
            // low part lives; 1.0 and 2.0 both give 0 here and differ in the result only through
            // the multiplication below.
            int bits = (int) Double.doubleToLongBits(dvals[index]);
            int step = mix + (Integer.rotateRight(state, key & 0x1f) + (Integer.reverse(seed) ^ key));
            // & binds tighter than ^, so this reads (step | step) ^ (step & 0x2fb); the same
            // precedence applies to every masked term in the class.
            int acc = key - ((step | step) ^ step & 0x2fb);
            mix = step + (Integer.rotateLeft(acc, acc & 0x1f) ^ (acc ^ state));
            parts[0] = (mix + mix) * 477;
            parts[1] = acc ^ bits;
            parts[2] = Integer.lowestOneBit(bits) ^ acc;
            parts[3] = seed + acc;
            // The four parts are folded into acc in index order, and each step reads the acc left
            // by the previous one, so reordering parts changes the result.
            for (int part = 0; part < 4; part++) {
                acc -= (parts[part] | acc) ^ acc & 0x31a;
            }
            state += seed + acc + (acc >>> (bits & 0x1f));
            key = acc ^ ((mix | state) ^ mix & 0x3d6);
            // The 0x7f mask gives 0..127, so the factor is 1..128. Casting key to double before
            // Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE). Example: input 2.0,
            // masked value 3 and key -9 give 2.0 * 4.0 / 10.0 = 0.8.
            result[index] = dvals[index] * (((Integer.rotateLeft(mix, 14) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Scrambles up to 32 values into a new array and then sorts those scrambled values, so output
     * positions carry no link to input positions; null gives an empty array. state, mix and key
     * carry across elements in the first loop, and flag only picks the sort direction afterwards.
     */
    public int[] sortScrambledInts(int[] values, boolean flag) {
        int state = seed;
        int mix = 318903403;
        int key = Integer.reverseBytes(state) ^ 0x1302146b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int acc = mix + key * mix - seed;
            // The input is compared against a value derived from key and state. On a match it is
            // folded into acc; otherwise key and state are stirred, and on that step the input
            // takes part only through this comparison.
            if (((key | state) ^ key & 0x1a5) != value) {
                state ^= Integer.rotateLeft(key, state & 0x1f);
                key ^= seed * state ^ (key ^ seed);
            } else {
                acc ^= acc * value - (acc - value);
            }
            state += key - acc;
            int scaled = (acc + state) * 273;
            mix = Integer.rotateLeft(key, acc & 0x1f) + scaled;
            result[index] = Integer.rotateLeft(mix, 6) - key ^ state;
        }
        // selection sort: largest first when flag is set, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                // The comparison is strict, so among equal values the earliest candidate stays
                // best, and when best is still start the swap below exchanges an element with
                // itself.
                if (flag ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when none
     * does or values is null or empty. target is compared against a value mixed from the running
     * accumulators, not against values[index] itself, and acc starts from seed ^ target. The same
     * array can therefore match at different indexes for different targets or seeds.
     */
    public int indexOfScrambled(int[] values, int target) {
        int acc = seed ^ target;
        int mix = 318903371;
        int key = Integer.bitCount(acc) ^ 0x1302144b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int doubled = key + key;
            int next;
            // This multiplication and the others in the class wrap on int overflow, which Java
            // defines exactly, so results repeat on any JVM.
            if (doubled * 349 == value) {
                next = acc - (acc + acc);
                key ^= Integer.rotateLeft(key, key & 0x1f);
            } else {
                next = acc ^ doubled * 789 - (mix + value);
            }
            mix ^= mix + key;
            key ^= seed ^ key;
            acc = next - (Integer.highestOneBit(value) ^ mix ^ (mix ^ next));
            for (int round = 0; round < 2; round++) {
                if (key >> (acc & 0x1f) > 8) {
                    acc ^= (key ^ mix) - (key ^ acc);
                } else {
                    key += acc;
                }
            }
            // found is overwritten by every later match, so matches at indexes 2 and 5 return 5.
            if ((Integer.rotateLeft(mix, 8) + key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts derived keys for up to 32 strings. Each key is the trimmed string, or "" for null,
     * followed by the lowercase hex form of a 5-bit value. LinkedHashMap keeps the order in which
     * each key first appeared, and a repeated key only raises its count. Because the suffix is one
     * or two characters long, different inputs can land on one key: "a1" with suffix "a" and "a"
     * with suffix "1a" both give "a1a" and share a count.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int state = seed;
        int mix = 318903586;
        int key = Integer.reverseBytes(state) ^ 0x13021522;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String current = strings[index];
            if (current != null) {
                current.hashCode();
            }
            for (int round = 4; round > 0; round--) {
                if (key + round > 20) {
                    state -= seed + mix;
                } else {
                    key ^= (seed | key) ^ key & 0x1e7;
                }
            }
            int shifted = state ^ state >>> (key & 0x1f);
            Integer.rotateRight(key, shifted & 0x1f);
            for (int round = 0; round < 3; round++) {
                key += key - key;
            }
            mix ^= key * shifted - (shifted + shifted);
            int folded = shifted ^ (mix - shifted ^ key - seed);
            state = (folded + key) * 177 ^ (Integer.reverseBytes(folded) ^ key);
            // Masking with 0x1f keeps 0..31, so toHexString yields "0" through "1f"; a value of 26
            // becomes "1a", turning "ab " into "ab1a".
            String entry = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) ^ state ^ key) & 0x1f);
            // getOrDefault supplies 0 the first time a key appears, so a first occurrence stores
            // 1.
            counts.put(entry, counts.getOrDefault(entry, 0) + 1);
        }
        return counts;
    }

    /**
     * Produces one scrambled int per input, up to 32, in input order; null gives an empty array.
     * mix, key and state carry across iterations, so result i is computed from the state left by
     * earlier elements as well as from element i.
     */
    public int[] scrambleIntsA(int[] values) {
        int state = seed;
        int mix = 318904078;
        int key = Integer.bitCount(state) ^ 0x1302170e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.reverseBytes(state);
            for (int round = 0; round < 3; round++) {
                mix += key * key ^ (Integer.highestOneBit(seed) ^ key);
            }
            // The subtraction can wrap, so this is a signed test of the wrapped difference, not of
            // state against value + key.
            if (state - value <= key) {
                mix = (mix ^ (key ^ key ^ (mix + seed) * 359)) + (Integer.reverseBytes(seed) ^ key);
            } else {
                mix -= (value | state) ^ state & 0x209;
            }
            int shifted = state + (Integer.rotateRight(key, state & 0x1f) - key * key);
            int folded = shifted ^ (Integer.reverse(key) ^ shifted);
            key ^= folded * seed;
            state = folded + mix ^ ((seed | folded) ^ folded & 0x262);
            result[index] = Integer.rotateLeft(mix, 13) + key ^ state;
        }
        return result;
    }

    /**
     * Returns the gcd of two positive operands derived from a and b, XORed with a mixed int. Each
     * operand is |a| or |b| widened to long, plus a low byte of mixed state, plus 1. Both
     * therefore lie between 1 and 2^31 + 256, and the Euclid loop ends. The mixed int is
     * sign-extended when it is XORed into the long, so a negative value sets all 32 upper bits of
     * the result.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = 318903209;
        int key = (Integer.reverseBytes(acc) ^ 0x130213a9) - (acc + acc) * 919;
        // The product is computed first and then masked, so the case is chosen by the low two bits
        // of the wrapped product.
        switch ((key + a) * 337 & 3) {
        case 0:
            acc ^= Integer.rotateRight(318903209, a & 0x1f) - ((acc | a) ^ acc & 0x305);
            break;
        case 1:
            key -= Integer.rotateRight(key, 9);
            break;
        case 2:
            acc += Integer.rotateLeft(key, seed & 0x1f);
            break;
        case 3:
            key ^= (acc | key) ^ acc & 0x264;
            break;
        default:
            key ^= (acc >>> (a & 0x1f)) + seed * key;
            break;
        }
        int[] parts = new int[3];
        int spread = 318903209 - seed - (acc ^ key);
        parts[0] = spread ^ a;
        parts[1] = 318902305;
        parts[2] = spread * spread;
        // The three parts are folded in order, each step reading the mix left by the one before.
        for (int part = 0; part < 3; part++) {
            mix -= mix * key - (parts[part] + key) * 497;
        }
        int tail = key + ((spread ^ mix) - seed * key);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes 2147483648
        // instead of overflowing back to a negative int.
        long gcd = Math.abs((long) a) + (spread & 0xff) + 1L;
        long remainder = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm: operands 12 and 18 go (12,18) -> (18,12) -> (12,6) -> (6,0), leaving
        // gcd 6.
        while (remainder != 0L) {
            long tmp = gcd;
            gcd = remainder;
            remainder = tmp % remainder;
        }
        return gcd ^ (Integer.rotateLeft(mix, 12) + tail ^ spread);
    }

    /**
     * Scrambles up to 32 ints in input order into a new array; null gives an empty array. Four
     * pre-rounds stir mix and key before each element is read, and the three post-rounds feed
     * state back into both, so every result is computed from the state left by all earlier
     * elements.
     */
    public int[] scrambleIntsRotate(int[] values) {
        int state = seed;
        int mix = 318903592;
        int key = Integer.reverseBytes(state) ^ 0x13021528;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                mix ^= (Integer.bitCount(key) ^ state) - Integer.rotateRight(key, key & 0x1f);
                key += mix - mix;
            }
            key += seed + mix ^ (key ^ seed);
            // state ^ (value ^ state) equals value, so the input enters as itself, rotated left by
            // the low five bits of mix, plus a masked term.
            int rotated = Integer.rotateLeft(state ^ (value ^ state), mix & 0x1f) + ((seed | mix) ^ mix & 0x27b);
            state = rotated - (Integer.highestOneBit(rotated) ^ mix);
            for (int round = 0; round < 3; round++) {
                key ^= state - key + (state ^ mix);
                mix ^= (key + state) * 43 + (key + round) * 717;
            }
            result[index] = Integer.rotateLeft(mix, 22) ^ state ^ key;
        }
        return result;
    }

    /**
     * Splits the first 64 characters of text into consecutive chunks whose concatenation is
     * exactly that prefix; null counts as empty and gives an empty list. A chunk is closed only
     * right after a character is appended, and the tail is flushed only when non-empty, so no
     * chunk is empty.
     */
    public List<String> splitHashedChunks(String text) {
        int state = seed;
        int mix = 318903392;
        int key = Integer.reverseBytes(state) ^ 0x13021460;
        if (text == null) {
            text = "";
        }
        // Characters are read as UTF-16 units, so a surrogate pair can be split between two chunks
        // or cut at the 64-character limit.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int step = (mix + seed) * 159;
            for (int round = 0; round < 4; round++) {
                if ((seed + key) * 347 <= key) {
                    key = (key | state) ^ state & 0x1e0;
                } else {
                    key = (state ^ state) - (step << (round & 0x1f));
                }
            }
            state = (step + step) * 845;
            mix = step + (Integer.lowestOneBit(seed) ^ step);
            builder.append(c);
            // A clear bit 1 in the derived value closes the chunk; the fresh StringBuilder starts
            // the next chunk empty.
            if (((Integer.rotateLeft(mix, 9) - key ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters that no bit test closed; without this step they would be
        // lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 64 characters of text together with n into one int; null text hashes like "".
     * Characters are read in order and steer which accumulator changes through the switch, so both
     * content and order matter. With empty text the loop never runs and the result comes from n,
     * seed and the starting constants alone.
     */
    public int hashStringSeeded(String text, int n) {
        int acc = n ^ seed;
        int mix = 318903588;
        int key = Integer.bitCount(acc) ^ 0x13021524;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // + binds tighter than &, so this selects on (mix + key) & 3.
            switch (mix + key & 3) {
            case 0:
                mix = ((key | c) ^ key & 0x3a5) - ((key | acc) ^ key & 0x25);
                break;
            case 1:
                acc += ((key | acc) ^ key & 0x268) + ((key | key) ^ key & 0xad);
                break;
            case 2:
                acc += acc - mix;
                break;
            case 3:
                key = seed + acc ^ ((mix | c) ^ mix & 0x160);
                break;
            default:
                acc = key * c;
                acc += mix - seed;
                break;
            }
            // The shift count is acc's own low five bits; Java masks int shift counts to five bits
            // anyway, so the mask just makes the 0..31 range explicit.
            acc ^= acc >>> (acc & 0x1f);
            if (acc * acc < mix) {
                key -= key + acc - (mix + acc) * 507;
            } else {
                acc += Integer.rotateRight(acc, acc & 0x1f);
            }
            key = mix * mix + (key ^ Integer.reverseBytes(key)) + (c + acc) * 529;
            // << binds tighter than ^, so mix is XORed with a copy of itself shifted left by its
            // own low five bits.
            int shifted = mix ^ mix << (mix & 0x1f);
            mix = Integer.rotateRight(shifted, shifted & 0x1f) - (shifted + key);
        }
        return Integer.rotateLeft(mix, 21) + key ^ acc;
    }

    /**
     * Maps each of the first 64 characters of s to one printable character, so the output length
     * equals min(s.length(), 64); null gives "". state and key carry across characters, so each
     * output character is shaped by every earlier input character as well as the current one.
     */
    public String hashToPrintable(String s) {
        int state = seed;
        int mix = 318903510;
        int key = Integer.reverseBytes(state) ^ 0x130214d6;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            int acc = state + (state + c);
            for (int round = 4; round > 0; round--) {
                // The test compares the wrapped sum, so its outcome depends on overflow as well as
                // on the sign of mix.
                if (mix + acc >= acc) {
                    acc = acc * mix - (acc + key);
                } else {
                    key ^= (acc >>> (round & 0x1f)) + seed * key;
                }
            }
            // Without brackets, key - c and seed + key are computed first and then XORed with acc
            // in turn.
            state = acc ^ key - c ^ seed + key;
            key += Integer.rotateRight(mix, c & 0x1f);
            mix ^= state ^ state;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 7) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Sorts up to 32 values into buckets 0 to 12 and returns them in a TreeMap, so bucket numbers
     * iterate in ascending order and buckets without members are absent. Values are read from last
     * to first, so each list holds its members in reverse input order. Each member is stored as
     * acc ^ value, not as the original value. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int mix = 318903659;
        for (int index = 0; index < count; index++) {
            // count - 1 - index walks backwards: with count 3 it reads indexes 2, 1, 0.
            int value = values[count - 1 - index];
            int shift = value & 0x1f;
            int acc = mix & 0x39e ^ (mix | value);
            int spread = state - state;
            for (int round = 0; round < 2; round++) {
                state += acc * spread + (state ^ state);
                spread += Integer.lowestOneBit(acc) ^ acc;
            }
            if (state - state < spread) {
                acc -= (acc ^ state) - state * seed;
                spread += state - seed + (state >>> (spread & 0x1f));
            } else {
                state -= Integer.rotateRight(spread, shift);
            }
            mix = (state >> shift) + (state + spread) * 267 ^ spread;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..12; a masked value
            // of 30 goes to bucket 4.
            int bucket = ((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7fffffff) % 13;
            // A bucket's list is created on first use and reused afterwards, so all members of one
            // bucket share one list.
            List<Integer> members = groups.get(bucket);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(bucket, members);
            }
            members.add(acc ^ value);
        }
        return groups;
    }

    /**
     * Encodes up to 64 characters of s into the same number of characters, each built from the low
     * six bits of a value mixed from the current character and the state left by earlier ones;
     * null encodes as "".
     */
    public String encodeToAlphabet(String s) {
        int state = seed;
        int mix = 318904123;
        int key = Integer.bitCount(state) ^ 0x1302173b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            // + binds tighter than ^, so mix is XORed with the sum of the two bracketed terms, not
            // added to the second.
            int acc = mix ^ ((key | c) ^ key & 0x111) + ((mix | state) ^ mix & 0x2f1);
            switch (state + seed & 3) {
            case 0:
                acc -= key - key;
                break;
            case 1:
                state ^= acc * acc ^ (key ^ key);
                break;
            case 2:
                key ^= Integer.rotateLeft(acc, c & 0x1f) - (acc ^ state);
                break;
            case 3:
                state -= (key | state) ^ key & 0x340;
                break;
            default:
                key ^= key - seed;
                break;
            }
            // The arithmetic shift keeps the sign of state, so a negative state never exceeds c,
            // which is in 0..65535.
            if (state >> (key & 0x1f) > c) {
                state ^= state * key;
                key += (state + acc) * 793;
            } else {
                state ^= state + key;
            }
            int shift = acc & 0x1f;
            key -= key - state - (state >> shift);
            mix = acc + (key << shift ^ key * state);
            // The 0x3f mask keeps 0..63, and adding 32 moves it to 32..95, the printable ASCII run
            // from space to underscore.
            builder.append((char) (((Integer.rotateLeft(mix, 28) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one mixed byte per input byte, up to 32; null gives an empty array. acc starts from
     * salt ^ seed, so the same bytes give different output under a different salt.
     */
    public byte[] scrambleBytes(byte[] vals, int salt) {
        int acc = salt ^ seed;
        int mix = 318903515;
        int key = Integer.reverse(acc) ^ 0x130214db;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = vals[index];
            int step = (acc | mix) ^ mix & 0x30a ^ key;
            int shift = step & 0x1f;
            int scaled = (step + step) * 267 - Integer.rotateRight((mix ^ mix) - (mix >>> shift), value & 0x1f);
            acc = scaled ^ scaled ^ scaled;
            int next = mix - (((step | 1) ^ step & 0x266) - (acc >> shift));
            key = step - (step - next);
            mix = next ^ key - key;
            // The byte cast keeps only the low eight bits of the mixed int; 0x1234 becomes 0x34.
            result[index] = (byte) (Integer.rotateLeft(mix, 6) + key ^ acc);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of message into consecutive non-empty pieces whose
     * concatenation is that prefix, and returns them as an array. null counts as empty and yields
     * a zero-length array.
     */
    public String[] splitHashedArray(String message) {
        int state = seed;
        int mix = 318903193;
        int key = Integer.reverseBytes(state) ^ 0x13021399;
        if (message == null) {
            message = "";
        }
        int length = Math.min(message.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = message.charAt(index);
            int step = mix ^ (mix * state ^ Integer.rotateLeft(state, mix & 0x1f));
            int spread = state ^ key - seed - (key ^ state);
            int acc = (step ^ Integer.rotateRight(spread, key & 0x1f) - (key ^ step)) - seed;
            for (int round = 0; round < 2; round++) {
                key -= (key + key) * 549;
                acc -= (Integer.highestOneBit(acc) ^ key) + (key + acc);
            }
            mix = acc ^ (Integer.rotateLeft(spread, key & 0x1f) ^ ((acc | acc) ^ acc & 0x1e2));
            state = (mix + c) * 595 ^ key * key;
            builder.append(c);
            // & 6 == 0 needs bits 1 and 2 both clear; a derived value of 9 (binary 1001) passes,
            // so the piece closes after the current character.
            if (((Integer.rotateLeft(mix, 24) + key ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Passing a presized array lets toArray fill it directly; three pieces give a
        // three-element array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one mixed byte per input, up to 32; null gives an empty array. salt ^ seed seeds
     * acc, and acc is multiplied on every step, so the salt shapes every output byte.
     */
    public byte[] scrambleBytesSeeded(byte[] vals, int salt) {
        int acc = salt ^ seed;
        int mix = 318903436;
        int key = Integer.reverseBytes(acc) ^ 0x1302148c;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = vals[index];
            int step = key ^ Integer.rotateLeft(acc, key & 0x1f) ^ ((acc | mix) ^ acc & 0x8d);
            // The byte is widened to int with sign extension before reverseBytes: -128 becomes
            // 0xffffff80 and then 0x80ffffff, so negative bytes fill the upper bytes with ones.
            mix = Integer.rotateLeft(mix ^ (Integer.reverseBytes(value) ^ mix), acc & 0x1f) + (Integer.reverse(acc) ^ acc);
            key = step - seed;
            acc -= (acc + acc) * 971;
            result[index] = (byte) (Integer.rotateLeft(mix, 20) - key ^ acc);
        }
        return result;
    }

    /**
     * Scrambles up to 32 values with state carried across elements, then sorts the scrambled
     * values; output positions no longer match input positions, and the direction comes from flag
     * alone.
     */
    public int[] sortScrambledIntsDesc(int[] values, boolean flag) {
        int state = seed;
        int mix = 318903304;
        int key = Integer.bitCount(state) ^ 0x13021408;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = state & 0x1f;
            int next;
            // rotateRight keeps every bit and only moves them, so this is a signed comparison of
            // the rotated mix with state.
            if (Integer.rotateRight(mix, shift) >= state) {
                key -= ((state | state) ^ state & 0x2cb) - (seed + state) * 627;
                next = mix - (Integer.reverseBytes(value) ^ mix);
            } else {
                next = mix + ((state | mix) ^ state & 0x3d ^ state - seed);
            }
            mix = next + Integer.rotateLeft(state, seed & 0x1f);
            state = state + ((state >> shift) - (key + mix) * 597) ^ mix >>> (mix & 0x1f);
            key += (Integer.reverseBytes(seed) ^ key) - (state + mix);
            result[index] = Integer.rotateLeft(mix, 18) ^ state ^ key;
        }
        // selection sort: largest first when flag is set, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (flag ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Builds counts keyed by the trimmed string plus a hex suffix from "0" to "1f", with keys in
     * first-seen order. Each string's hashCode feeds the mixing here, so the suffix depends on the
     * text as well as on its position and seed.
     */
    public Map<String, Integer> tallyHashedStrings(String[] values) {
        int state = seed;
        int mix = 318903224;
        int key = Integer.reverseBytes(state) ^ 0x130213b8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String current = values[index];
            // null uses hash 0, the same as "".hashCode(), and both are trimmed to "" below, so at
            // the same position null and "" produce the same entry.
            int hash = current == null ? 0 : current.hashCode();
            int acc = key + (mix - hash + (state ^ key));
            for (int round = 3; round > 0; round--) {
                int step = mix + round;
                if (step * 911 <= mix) {
                    mix -= seed * state + (state ^ acc);
                } else {
                    state -= step * 637 + (mix ^ mix);
                }
            }
            state ^= hash + mix + (acc >>> (state & 0x1f));
            int folded = Integer.reverseBytes(acc) ^ acc;
            key = acc * seed + folded;
            int delta;
            // This reads ((key | seed) ^ (key & 0xe)) == 12, since & binds tighter than ^.
            if (((key | seed) ^ key & 0xe) == 12) {
                mix -= (state ^ mix) - (mix - mix);
                delta = (mix | key) ^ mix & 0x1f0 ^ key * key;
            } else {
                delta = (key + key) * 299;
            }
            mix += delta;
            String entry = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 17) + key ^ state) & 0x1f);
            counts.put(entry, counts.getOrDefault(entry, 0) + 1);
        }
        return counts;
    }

    /**
     * Builds a new MixHasher3 on each call and starts from its mixValue(value) result XORed with
     * seed, so the output changes whenever that helper's result does. Two rounds then stir acc and
     * mix, and two more spread the folded value before the final rotate.
     */
    public int mixThroughHelper(int value) {
        int acc = new MixHasher3().mixValue(value) ^ seed;
        int mix = 318903588;
        int key = Integer.reverse(acc) ^ 0x13021524;
        for (int round = 0; round < 2; round++) {
            acc ^= key - acc ^ mix * acc;
            mix += mix * mix - (acc + key) * 477;
        }
        int folded = acc ^ acc * acc - acc * mix;
        int spread = mix + seed + folded * key;
        for (int round = 0; round < 2; round++) {
            spread += (spread + spread) * 653 + ((seed | spread) ^ spread & 0x1d4);
        }
        return folded ^ Integer.rotateLeft(spread + (folded + spread ^ Integer.rotateRight(spread, key & 0x1f)), 7) ^ key;
    }

    /**
     * Deterministic 64-bit hash over a jagged int matrix; null rows are skipped.
     */
    public long hashMatrix(int[][] rows) {
        // At most 16 rows and 16 cells per row are visited, so longer rows and extra rows add
        // nothing; state, mix and key are advanced once per visited cell.
        int state = seed;
        int mix = 318903549;
        int key = Integer.reverse(state) ^ 0x130214fd;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    int cell = rows[row][column];
                    int acc = mix - (mix + state);
                    int branch = state - state & 3;
                    if (branch == 2) {
                        acc ^= (key + acc) * 609 ^ (Integer.reverse(seed) ^ acc);
                    } else if (branch != 0 && branch != 1 && branch != 3) {
                        state ^= state + acc;
                    }
                    key = Integer.lowestOneBit(acc) ^ state;
                    mix = acc - (acc >> (state & 0x1f));
                    int shift = key & 0x1f;
                    state = (state - (Integer.rotateLeft(state, shift) ^ state + state) + mix) * 591 - (mix >>> shift);
                    for (int round = 0; round < 4; round++) {
                        // The inner rounds compound state with itself through the product with
                        // mix, and the arithmetic right shift of mix by round adds a slightly
                        // different term on each of the four passes.
                        state = state + (state * mix - (Integer.bitCount(seed) ^ mix)) + (mix >> (round & 0x1f));
                    }
                }
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so the mixed int fills the upper 32
        // bits and mix, masked with 0xffffffffL to stop sign extension, fills the lower 32. For
        // mix = -1 the low half is 0xffffffff and the high half is left unchanged.
        return (long) (Integer.rotateLeft(mix, 26) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 values with mix, key and state carried across elements, then sorts the
     * scrambled array in the direction flag picks; null gives an empty array.
     */
    public int[] sortScrambledIntsB(int[] values, boolean flag) {
        int state = seed;
        int mix = 318903563;
        int key = Integer.reverseBytes(state) ^ 0x1302150b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix += key + state - (key + mix) * 697;
            for (int round = 0; round < 3; round++) {
                // mix - mix is 0, so this tests whether key is 0.
                if (mix - mix == key) {
                    key ^= mix * key + (key + key);
                } else {
                    key = (state + mix) * 747;
                }
            }
            // The two parts are 0 and twice mix, each folded into key in turn with a multiply by
            // state.
            int[] parts = {mix - mix, mix + mix};
            for (int part = 0; part < 2; part++) {
                key = key * state ^ (parts[part] ^ key);
            }
            int next = key - seed;
            int shift = mix & 0x1f;
            state = next ^ mix >> shift;
            key ^= key << shift;
            result[index] = Integer.rotateLeft(mix, 26) + key ^ state;
        }
        // selection sort: largest first when flag is set, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (flag ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 6 in a TreeMap, reading from the last element back,
     * so members appear in reverse input order. Each member is stored as value ^ key, using the
     * key reached at that element. Empty buckets are absent, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketMod7(int[] values) {
        int state = seed;
        int mix = 318903354;
        int key = Integer.reverse(state) ^ 0x1302143a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = mix ^ (state + key) * 665;
            int spread = key + (step + state) * 931;
            key = spread + (step + spread - step * state);
            if ((Integer.reverseBytes(step) ^ key) != step) {
                mix = step + ((key + step) * 827 ^ seed * key);
                key -= key * value ^ (key + mix) * 213;
            } else {
                mix = seed ^ key;
            }
            for (int round = 0; round < 3; round++) {
                key += (state ^ key) - (mix ^ state);
            }
            int folded = state ^ (mix ^ value) - (mix + state);
            state = folded + ((folded + mix) * 309 - ((folded | folded) ^ folded & 0x1b1));
            // Clearing the sign bit before % 7 keeps buckets in 0..6; a masked value of 20 goes to
            // bucket 6.
            int bucket = ((Integer.rotateLeft(mix, 3) - key ^ state) & 0x7fffffff) % 7;
            List<Integer> members = groups.get(bucket);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(bucket, members);
            }
            members.add(value ^ key);
        }
        return groups;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into a 64-bit value built like the one from
     * hashMatrix. A null or empty array skips the loop and returns the value formed from the
     * starting state.
     */
    public long hashLongs(long[] nums) {
        int state = seed;
        int mix = 318903265;
        int key = Integer.reverseBytes(state) ^ 0x130213e1;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        for (int index = 0; index < count; index++) {
            long value = nums[count - 1 - index];
            // Folds the long to int by XORing its high and low words: 0x0000000100000002 gives 1 ^
            // 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // The post-decrement in the test runs the body twice, with round 1 and then round 0.
            for (int round = 2; round-- > 0;) {
                if ((state + round) * 249 >= 26) {
                    key += state * key;
                } else {
                    mix += (seed + mix) * 91;
                }
            }
            state -= key * state;
            Integer.lowestOneBit(mix);
            int product = seed * mix - (mix + state) * 551;
            int rotated = Integer.rotateRight(mix, folded & 0x1f);
            key = product ^ product + state;
            mix = rotated + (folded + rotated) - (state * state + (Integer.reverse(seed) ^ state));
        }
        return (long) (Integer.rotateLeft(mix, 1) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 values with chained state and sorts the scrambled values afterwards in
     * the direction flag picks; null gives an empty array.
     */
    public int[] sortScrambledIntsE(int[] values, boolean flag) {
        int state = seed;
        int mix = 318903796;
        int key = Integer.bitCount(state) ^ 0x130215f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state + (Integer.reverse(mix) ^ mix);
            int acc = mix + ((step ^ key) - (step + step) * 757);
            state = step + (acc * seed - (seed ^ acc));
            for (int round = 0; round < 2; round++) {
                if (state + acc < key) {
                    key ^= seed * key;
                } else {
                    acc -= (key | acc) ^ key & 0x1dc;
                }
            }
            int spread = acc + (Integer.highestOneBit(seed) ^ acc);
            // The rotate moves bits without losing any, so the branch depends on key's low five
            // bits and on the signed order of the rotated state and key.
            if (Integer.rotateRight(state, key & 0x1f) >= key) {
                int scaled = (state + state) * 869 ^ (state + key) * 325;
                int shift = scaled & 0x1f;
                mix = Integer.rotateLeft(scaled, shift) ^ scaled << shift;
            } else {
                mix = spread + (state * spread ^ Integer.rotateRight(state, seed & 0x1f));
            }
            key ^= Integer.highestOneBit(key) ^ key;
            result[index] = Integer.rotateLeft(mix, 18) ^ state ^ key;
        }
        // selection sort: largest first when flag is set, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (flag ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, read from last to first, each folded to an int from its two halves,
     * and returns the mixed int in the upper 32 bits and mix in the lower 32.
     */
    public long hashLongsXor(long[] nums) {
        int state = seed;
        int mix = 318903697;
        int key = Integer.reverse(state) ^ 0x13021591;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        for (int index = 0; index < count; index++) {
            long value = nums[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            mix ^= key ^ folded;
            int acc = key - ((mix | folded) ^ mix & 0x137);
            // Cases 0 and 1 adjust mix, while the default covers low bits 2 and 3 and adjusts acc
            // instead.
            switch (acc - mix & 3) {
            case 0:
                mix -= (state ^ state) - (acc - state);
                break;
            case 1:
                mix -= (Integer.reverseBytes(seed) ^ acc) + (Integer.bitCount(state) ^ acc);
                break;
            default:
                acc -= mix >> (acc & 0x1f);
                break;
            }
            state ^= mix - acc ^ acc - mix;
            // The unsigned shift fills with zeros, so key is non-negative whenever the shift count
            // is above 0.
            key = acc >>> (folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 25) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 for no match
     * or a null or empty array. acc starts from seed ^ target, and each element updates acc, key
     * and mix, so a match depends on every earlier element as well.
     */
    public int indexOfSeededMatch(int[] values, int target) {
        int acc = seed ^ target;
        int mix = 318903747;
        int key = Integer.reverse(acc) ^ 0x130215c3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = key * key ^ ((seed | acc) ^ acc & 0x222);
            for (int round = 0; round < 3; round++) {
                mix += (seed + acc) * 511 ^ (Integer.reverse(spread) ^ mix);
                spread += acc << (round & 0x1f) ^ (mix ^ round);
            }
            // shift is taken once from mix and used both to shift spread and to rotate spread into
            // the new key.
            int shift = mix & 0x1f;
            int step = (mix ^ value) + (spread >>> shift);
            acc = step ^ Integer.rotateLeft(step, value & 0x1f) - (spread << (spread & 0x1f));
            int masked = (seed | spread) ^ spread & 0x214;
            key = Integer.rotateLeft(spread, shift) + masked;
            if ((Integer.rotateLeft(mix, 15) + key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scrambles up to 32 ints in input order into a new array; null gives an empty array. Each
     * result is formed from state, mix and key after they have absorbed the current value and
     * carried over from earlier ones.
     */
    public int[] scrambleIntsPlain(int[] values) {
        int state = seed;
        int mix = 318903203;
        int key = Integer.reverseBytes(state) ^ 0x130213a3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state ^ key + value - Integer.rotateRight(mix, seed & 0x1f);
            int spread = key + (mix * value ^ step - value);
            int acc = step + (((spread | value) ^ spread & 0x3b7) + (spread + mix) * 145);
            state = acc + (mix + acc);
            mix -= mix * mix - seed * mix;
            // This reads (acc >> (value & 0x1f)) & 0x1f, so mix is shifted left by 0..31 places;
            // mix - mix adds 0.
            key = (mix << (acc >> (value & 0x1f) & 0x1f)) + (mix - mix);
            result[index] = Integer.rotateLeft(mix, 23) ^ state ^ key;
        }
        return result;
    }

    /**
     * Scrambles up to 32 values with chained state, then sorts the scrambled array in the
     * direction flag picks; null gives an empty array.
     */
    public int[] sortScrambledIntsI(int[] values, boolean flag) {
        int state = seed;
        int mix = 318903254;
        int key = Integer.bitCount(state) ^ 0x130213d6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 4; round > 0; round--) {
                if ((mix ^ round) != mix) {
                    key ^= key - value + (mix ^ value);
                } else {
                    mix ^= state >> (round & 0x1f) ^ mix - mix;
                }
            }
            int acc = mix ^ ((mix | seed) ^ mix & 0x3b0 ^ (state ^ seed));
            int spread = state ^ state * key;
            // Selects on the low two bits of key ^ seed; cases 1 to 3 leave acc as it is.
            switch ((key ^ seed) & 3) {
            case 0:
                acc -= (acc >>> (seed & 0x1f)) - (spread + value) * 415;
                break;
            case 1:
                Integer.reverseBytes(key);
                break;
            case 2:
                acc += spread - spread;
                break;
            case 3:
                break;
            default:
                acc ^= (acc | acc) ^ acc & 0xf0;
                break;
            }
            // The rotate count comes from value's low five bits, so the input shapes the new key
            // even on paths where the switch ignored it.
            key = Integer.rotateLeft(acc, value & 0x1f) ^ ((seed | acc) ^ acc & 0x372);
            state = spread ^ acc * spread + (spread + key) * 781;
            int merged = key | state;
            mix = (key & 0x242 ^ merged) - (merged ^ state & 0xe4);
            result[index] = Integer.rotateLeft(mix, 21) + key ^ state;
        }
        // selection sort: largest first when flag is set, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (flag ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1. Only
     * Integer.lowestOneBit of each element enters the mixing, so 12 and 4 (both giving 4) behave
     * alike, and 0 gives 0. State carries across elements, so a match also depends on the elements
     * before it.
     */
    public int indexOfMatchChain(int[] values, int target) {
        int acc = seed ^ target;
        int mix = 318903876;
        int key = Integer.bitCount(acc) ^ 0x13021644;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int step = acc - (Integer.lowestOneBit(values[index]) ^ mix);
            for (int round = 0; round < 3; round++) {
                if (mix >> (mix & 0x1f) >= step) {
                    step += step - seed;
                } else {
                    mix = Integer.rotateLeft(mix, key & 0x1f) + (mix - step);
                }
            }
            acc = step - ((mix ^ mix) + (step >>> (step & 0x1f)));
            key = ((key - ((mix + acc) * 303 - (key - acc)) ^ (Integer.bitCount(mix) ^ mix ^ acc - acc)) + mix) * 637
                    + (Integer.reverseBytes(seed) ^ mix);
            if ((Integer.rotateLeft(mix, 22) ^ acc ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Like gcdMix, this returns the gcd of two positive operands built from |a|, |b| and low bytes
     * of mixed state, XORed with a sign-extended mixed int.
     */
    public long mixPairGcd(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = 318903521;
        int key = Integer.reverse(acc) ^ 0x130214e1;
        // The post-decrement in the test runs the body exactly once, with round 0.
        for (int round = 1; round-- > 0;) {
            int mixShift = mix & 0x1f;
            if (key >> mixShift < 27) {
                acc -= Integer.rotateLeft(mix, mixShift) ^ key + a;
            } else {
                mix ^= ((acc | round) ^ acc & 0x1e4) - (mix + acc);
            }
        }
        int accShift = acc & 0x1f;
        int spread = (key << (key & 0x1f)) - Integer.rotateLeft(key, accShift);
        int offset = (mix ^ mix) - (acc - a);
        int masked = ((seed | offset) ^ offset & 0x35a) - (acc << (offset & 0x1f));
        int sum = spread + (acc - spread);
        switch ((Integer.bitCount(acc) ^ sum) & 3) {
        case 0:
            masked ^= seed * masked;
            break;
        case 1:
            acc += acc << accShift;
            break;
        case 2:
            acc += (sum | a) ^ sum & 0x2a3;
            break;
        default:
            acc -= masked * a;
            break;
        }
        int tail = (masked | a) ^ masked & 0xd8;
        // Each operand is at least 1, so the loop below never divides by zero and the gcd is at
        // least 1.
        long gcd = Math.abs((long) a) + (acc & 0xff) + 1L;
        long remainder = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (remainder != 0L) {
            long tmp = gcd;
            gcd = remainder;
            remainder = tmp % remainder;
        }
        return gcd ^ (acc ^ Integer.rotateLeft(tail, 14) + sum);
    }

    /**
     * Returns the gcd of two positive operands, |m| and |n| each raised by a low byte of mixed
     * state plus 1, XORed with a sign-extended mixed int.
     */
    public long mixPairEuclid(int m, int n) {
        int acc = m ^ n ^ seed;
        int mix = 318903226;
        // The subtraction binds tighter than ^, so this is reverse(acc) ^ 0x130213ba ^ (318903226
        // - acc).
        int key = Integer.reverse(acc) ^ 0x130213ba ^ 318903226 - acc;
        int state = seed;
        int spread = acc + (key ^ 0x130213ba ^ acc >> (state & 0x1f));
        switch (key + key & 3) {
        case 0:
            key += Integer.rotateRight(318903226, state & 0x1f);
            break;
        case 1:
            key ^= key * 318903226;
            break;
        case 2:
            spread ^= (Integer.bitCount(spread) ^ key) + (spread << (key & 0x1f));
            break;
        default:
            spread ^= ((0x130213ba | key) ^ 0x1b0) + (spread - m);
            break;
        }
        for (int round = 0; round < 2; round++) {
            // mix ^ (mix ^ key) equals key, so after this loop mix holds key.
            mix ^= mix ^ key;
        }
        int folded = spread + ((spread | mix) ^ spread & 0x384 ^ (Integer.bitCount(spread) ^ mix));
        int tail = key ^ Integer.rotateLeft(mix, folded & 0x1f) - (mix ^ folded);
        long gcd = Math.abs((long) m) + (folded & 0xff) + 1L;
        long remainder = Math.abs((long) n) + (mix & 0xff) + 1L;
        while (remainder != 0L) {
            long tmp = gcd;
            gcd = remainder;
            remainder = tmp % remainder;
        }
        return gcd ^ (folded ^ Integer.rotateLeft(mix, 11) - tail);
    }

    /**
     * Scrambles up to 32 values with chained state, then sorts them in the direction flag picks;
     * null gives an empty array.
     */
    public int[] sortScrambledIntsM(int[] values, boolean flag) {
        int state = seed;
        int mix = 318903331;
        int key = Integer.reverseBytes(state) ^ 0x13021423;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key ^= (state + state) * 415;
            state = state - ((mix >>> (state & 0x1f)) - (mix + state) * 755) + (mix ^ value);
            mix ^= Integer.rotateRight(mix, value & 0x1f) ^ Integer.rotateLeft(state, key & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateRight(key, key & 0x1f);
                key ^= (mix | state) ^ mix & 0x304;
            }
            // + binds tighter than ^, so the rotated mix plus key is XORed with state.
            result[index] = Integer.rotateLeft(mix, 3) + key ^ state;
        }
        // selection sort: largest first when flag is set, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (flag ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Spreads up to 64 characters over 8 counters and returns them. Each character adds 1 to 4 to
     * one counter, so the total lies between the character count and four times it; null or empty
     * text gives eight zeros.
     */
    public int[] hashCharsToBuckets(String text) {
        int state = seed;
        int mix = 318904091;
        int key = Integer.reverse(state) ^ 0x1302171b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            switch (((mix | state) ^ mix & 0x376) & 3) {
            case 0:
                key ^= mix - seed;
                break;
            case 1:
                key -= Integer.rotateRight(state, state & 0x1f);
                break;
            case 2:
                mix -= (key | mix) ^ key & 0x84;
                break;
            case 3:
                state += state * key;
                break;
            default:
                state ^= Integer.rotateRight(key, state & 0x1f);
                break;
            }
            int step = state - key * mix;
            mix = (mix + c) * 193;
            key += (mix >>> (c & 0x1f)) + key * step;
            state = step ^ step * key + (Integer.reverse(mix) ^ mix);
            for (int round = 0; round < 4; round++) {
                if (state + state > state) {
                    key ^= (mix >> (state & 0x1f)) + (key + mix) * 639;
                } else {
                    key += mix;
                }
            }
            // The sign bit is cleared before % 8, so the index is 0..7; a masked value of 13 adds
            // (key & 3) + 1 to counter 5.
            buckets[((Integer.rotateLeft(mix, 17) ^ state ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles up to 32 ints in input order into a new array; null gives an empty array. key and
     * state carry over between elements, so each result is computed from everything read before
     * it.
     */
    public int[] scrambleIntsChain(int[] values) {
        int state = seed;
        int mix = 318903736;
        int key = Integer.reverseBytes(state) ^ 0x130215b8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = key + (mix ^ key);
            key = step ^ (mix ^ Integer.reverseBytes(step) ^ state << (seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (((state | key) ^ state & 0x1c5) >= key) {
                    state ^= state + key;
                }
            }
            int scaled = (state + key) * 23;
            for (int round = 2; round > 0; round--) {
                // The left shift can move bits out of range or into the sign bit, so this compares
                // a wrapped value against 2.
                if (scaled << (key & 0x1f) <= 2) {
                    key ^= seed + state - (scaled - value);
                } else {
                    state ^= key - round - (state - key);
                }
            }
            mix = scaled - ((value + key) * 297 - (scaled + scaled) * 205);
            result[index] = Integer.rotateLeft(mix, 7) + key ^ state;
        }
        return result;
    }

    /**
     * Scrambles up to 32 values with chained state, then sorts the scrambled array in the
     * direction flag picks; null gives an empty array.
     */
    public int[] sortScrambledIntsP(int[] values, boolean flag) {
        int state = seed;
        int mix = 318903540;
        int key = Integer.bitCount(state) ^ 0x130214f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += key << (state & 0x1f);
            int step = (mix ^ seed) + (state - state);
            key = step - (state >>> (step & 0x1f));
            mix -= key * key ^ mix + mix;
            // The unsigned shift is applied before the mask, so the case comes from bits of key
            // just above the seed-chosen shift.
            switch (key >>> (seed & 0x1f) & 3) {
            case 0:
                key -= value + state;
                break;
            case 1:
                key += (state >>> (value & 0x1f)) + mix * mix;
                break;
            case 2:
                state -= (state ^ key) + (key - state);
                break;
            default:
                // Shifting key left by value's low five bits replaces state entirely, so the
                // previous state does not carry into this element's result.
                state = key << (value & 0x1f);
                break;
            }
            result[index] = Integer.rotateLeft(mix, 6) + key ^ state;
        }
        // selection sort: largest first when flag is set, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (flag ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Hashes up to 64 characters of text, read from the last one back, together with n into one
     * int; null hashes like "".
     */
    public int hashStringChain(String text, int n) {
        int acc = n ^ seed;
        int mix = 318903246;
        int key = Integer.reverse(acc) ^ 0x130213ce;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // length - 1 - index walks backwards, so for "abc" the order is c, b, a.
            char c = text.charAt(length - 1 - index);
            acc += (acc + c) * 335;
            // mix ^ c equals c only when mix is 0, so the second branch is taken just for a zero
            // mix.
            if ((mix ^ c) != c) {
                int diff = key - c;
                mix = diff + (diff * c - seed * diff);
            } else {
                key += acc * key - (key - acc);
            }
            mix += acc + key + (c + mix);
            key ^= key * mix;
        }
        return Integer.rotateLeft(mix, 2) - key ^ acc;
    }

    /**
     * Copies every entry of input into a new LinkedHashMap in input iteration order. Each key
     * becomes prefix + key text + a hex tag from the running state, and each value becomes its
     * String.valueOf form. There is no 32-entry cap here. null input returns an empty map before
     * prefix is checked, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 318903310;
        int key = Integer.reverseBytes(state) ^ 0x1302140e;
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key hashes and
            // prefixes like that text.
            String keyText = String.valueOf(entry.getKey());
            int hash = keyText.hashCode();
            switch (key << (key & 0x1f) & 3) {
            case 0:
                key = (key + hash) * 321;
                break;
            case 1:
                state = ((mix | hash) ^ mix & 0x75) + (mix + mix) * 335;
                break;
            case 2:
                state -= (state | mix) ^ state & 0xde ^ (state ^ hash);
                break;
            default:
                state = key >> (seed & 0x1f);
                break;
            }
            int masked = (key | state) ^ key & 0x305;
            int step = state ^ (mix ^ Integer.lowestOneBit(hash) ^ masked);
            int sum = ((key | key) ^ key & 0x333) + (step ^ seed);
            state = sum >> (step & 0x1f);
            mix = sum - (Integer.rotateLeft(state, seed & 0x1f) - (key + key));
            // toHexString prints the int unsigned in lowercase, so -1 becomes "ffffffff". A key
            // whose full text repeats an earlier one replaces that entry's value and keeps its
            // position.
            map.put(prefix + keyText + Integer.toHexString(Integer.rotateLeft(mix, 27) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Spreads up to 64 characters, read from the last one back, over 15 counters, each character
     * adding 1 to 4 to one of them; null or empty text gives fifteen zeros.
     */
    public int[] hashStringBuckets(String text) {
        int state = seed;
        int mix = 318903340;
        int key = Integer.bitCount(state) ^ 0x1302142c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int step = key + (Integer.reverseBytes(state) ^ mix);
            int spread = step - ((seed + step) * 405 ^ (Integer.lowestOneBit(step) ^ state));
            key = spread ^ (Integer.lowestOneBit(spread) ^ mix) + (state >> (state & 0x1f));
            switch ((Integer.highestOneBit(seed) ^ state) & 3) {
            case 0:
                key -= key - key;
                break;
            case 1:
                mix = mix ^ state ^ Integer.rotateLeft(key, seed & 0x1f);
                break;
            default:
                state ^= (state + key) * 7 - (mix ^ mix);
                break;
            }
            Integer.highestOneBit(c);
            for (int round = 0; round < 2; round++) {
                state += (mix + key) * 145 - (state + key);
            }
            int folded = mix ^ (state + state ^ key * mix);
            mix = (state >> (folded & 0x1f)) + c * folded;
            // With the sign bit cleared, % 15 gives 0..14; a masked value of 31 adds (key & 3) + 1
            // to counter 1.
            buckets[((Integer.rotateLeft(mix, 6) - key ^ state) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed: key is scaled through four doubling rounds, then rebuilt four times
     * from mix, value and spread, and the result combines a rotated mix, key and spread.
     */
    public int mixSingle(int value) {
        int acc = seed ^ value;
        int mix = 318903715;
        int key = Integer.reverseBytes(acc) ^ 0x130215a3;
        Integer.rotateLeft(318903715, acc - (acc + acc) * 895 & 0x1f);
        // spread is multiplied by value, so a value of 0 makes spread 0.
        int spread = (((key | value) ^ key & 0x2b6) - (key >>> ((Integer.lowestOneBit(key) ^ key) & 0x1f))) * value;
        for (int round = 4; round > 0; round--) {
            if (key * key != 29) {
                key = (key + key) * 391;
            } else {
                mix ^= mix >>> (seed & 0x1f);
            }
        }
        for (int round = 4; round > 0; round--) {
            key = mix - mix - (mix << (mix & 0x1f)) ^ (key * value + (spread >>> (seed & 0x1f)) ^ key);
        }
        return Integer.rotateLeft(mix, 19) + key ^ spread;
    }

    /**
     * Mixes one int with seed through one of two step formulas, chosen by comparing the lowest set
     * bit of mix with key, followed by two rounds that fold key and value back in.
     */
    public int mixSingleAlt(int value) {
        int acc = seed ^ value;
        int key = Integer.reverse(acc) ^ 0x13021652;
        int mix = 318903890 - (Integer.bitCount(key) ^ key ^ key - value);
        int step;
        if ((Integer.lowestOneBit(mix) ^ key) <= mix) {
            int sum = acc + value;
            key ^= sum - (mix - seed);
            step = sum * 701 + Integer.rotateRight(key, seed & 0x1f);
        } else {
            step = (seed + acc) * 279 + mix;
        }
        // + binds tighter than >>>, so the whole sum is shifted right, unsigned, by acc's low five
        // bits.
        int shifted = step + ((Integer.bitCount(step) ^ step) + ((step | key) ^ step & 0x17e)) >>> (acc & 0x1f);
        int folded = Integer.bitCount(key) ^ shifted;
        for (int round = 0; round < 2; round++) {
            int next = shifted + (key + value ^ shifted - key);
            shifted = next - (seed * key ^ next << (seed & 0x1f));
        }
        return Integer.rotateLeft(folded, 14) - key ^ shifted;
    }

    /**
     * Scales up to 32 doubles with a factor of 1 to 128 over |key| + 1, using chained state; null
     * gives an empty array, and zero, NaN and infinities keep their kind and sign.
     */
    public double[] scrambleDoublesAlt(double[] dvals) {
        int state = seed;
        int mix = 318903599;
        int key = Integer.bitCount(state) ^ 0x1302152f;
        int count = dvals == null ? 0 : Math.min(dvals.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of each double's raw bits reach the mixing, so values whose
            // bits differ only in the high word give the same bits here.
            int bits = (int) Double.doubleToLongBits(dvals[index]);
            int acc = mix + ((mix + key) * 739 - (seed + state) * 341);
            for (int round = 3; round-- > 0;) {
                state = seed ^ key;
                acc += key + key ^ acc + round;
            }
            key += seed ^ key;
            int sum = acc + (key + bits + (key - acc));
            if ((Integer.reverseBytes(bits) ^ state) < key) {
                int product = sum * key;
                mix = product ^ (Integer.lowestOneBit(bits) ^ product ^ product - product);
            } else {
                mix = sum + ((Integer.highestOneBit(seed) ^ sum) + (bits ^ state));
            }
            // The sign bit is dropped by the 0x7f mask, so the factor is 1..128; a masked value of
            // 0 gives factor 1.0.
            result[index] = dvals[index] * (((Integer.rotateLeft(mix, 17) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Maps up to 64 characters to printable characters in 32..95, reading the input from the end,
     * so output character i comes from input character length - 1 - i; null gives "".
     */
    public String hashStringToText(String text) {
        int state = seed;
        int mix = 318903687;
        int key = Integer.bitCount(state) ^ 0x13021587;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int acc = key - (((key | state) ^ key & 0x17d) + Integer.rotateLeft(state, state & 0x1f));
            for (int round = 3; round-- > 0;) {
                if (Integer.rotateRight(acc, mix & 0x1f) != mix) {
                    mix *= acc;
                } else {
                    state = mix + round - (state + mix);
                }
            }
            for (int round = 0; round < 2; round++) {
                if ((acc + acc) * 95 > state) {
                    acc -= acc - c + Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    mix ^= (mix + mix) * 719;
                }
            }
            key = acc & 0x35c ^ (acc | mix);
            state = state ^ key ^ (mix + key) * 651;
            builder.append((char) (((Integer.rotateLeft(mix, 8) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index whose derived value equals target, or -1. key is computed once from
     * seed ^ target and never changes in the loop, so each element is tested on its own and
     * reordering the array only moves the indexes that match.
     */
    public int findMatchingIndex(int[] values, int target) {
        int key = Integer.bitCount(seed ^ target) ^ 0x13021451;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateRight(0, key & 0x1f);
            // The multiply by 997 wraps on overflow, so the element's effect on the comparison
            // follows exact 32-bit arithmetic.
            int mixed = (rotated ^ (rotated - 318903377 ^ key + 318903377)) - (value + key) * 997 + (seed + key) * 913;
            if ((Integer.rotateLeft(318903377, 25) - key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes n with seed through a reversed key and one rotate-and-fold step into a single int.
     */
    public int mixIntLoop(int n) {
        int acc = n ^ seed;
        int key = 0x13021573 ^ Integer.reverse(acc);
        int step = key - seed + acc * seed;
        for (int round = 0; round < 4; round++) {
        }
        int tail = Integer.rotateLeft(step, key & 0x1f) - (seed + key);
        return Integer.rotateLeft(tail ^ key * key, 28) ^ (key ^ tail ^ step) ^ key;
    }

    /**
     * Hashes up to 64 characters of str, read in order, together with salt into one int; null
     * hashes like "". Four rounds per character rotate mix by acc and fold key * mix into acc
     * before the character itself enters.
     */
    public int hashStringSeededAlt(String str, int salt) {
        int acc = salt ^ seed;
        int mix = 318903960;
        int key = Integer.reverseBytes(acc) ^ 0x13021698;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateRight(mix, acc & 0x1f);
                acc ^= key * mix;
            }
            int step = mix ^ key * c + (Integer.reverseBytes(key) ^ acc);
            // key >> (c & 0x1f) is an arithmetic shift by the character's low five bits, applied
            // before the final XOR.
            mix = step - (Integer.rotateLeft(step, seed & 0x1f) + (key + c)) ^ key >> (c & 0x1f);
        }
        return Integer.rotateLeft(mix, 1) ^ acc ^ key;
    }
}
